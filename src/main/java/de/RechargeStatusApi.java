/*
 * Fills in the session token, the client and the txnid, then uses the base request, so a SUCCESS
 * reply's data is stored key by key.
 */
package de;

import android.content.Context;

import config.AppConstants;

import id.ResponseListener;

import java.util.Map;

/**
 * Asks the backend for the status of a recharge by its txn id; the record it answers, and the
 * marquee, go into the session.
 */
public class RechargeStatusApi extends ApiRequest {
    private RechargeStatusApi(Context context) {
        super(context);
    }

    public static RechargeStatusApi getInstance(Context context) {
        return new RechargeStatusApi(context);
    }

    /** The type and loader arguments that the home screen passes are not read. */
    public void sendRequest(ResponseListener listener, String txnId, String type, boolean loader, String url, Map<String, String> params) {
        // The caller's map is changed in place and must accept put; these keys replace any the
        // caller set under the same names.
        params.put(AppConstants.KEY_SESSION_TOKEN, session.getSessionToken());
        params.put(AppConstants.KEY_CLIENT, AppConstants.CLIENT);
        params.put("txnid", txnId);
        sendRequest(listener, url, params);
    }
}
