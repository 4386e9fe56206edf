/*
 * Adds nothing to ApiRequest, so a SUCCESS reply's data goes into the session like any other;
 * getInstance makes a new object per call.
 */
package de;

import android.content.Context;

/**
 * Sends the session to the transactions URLs (logout, logout all) and hands the reply on.
 */
public class TransactionApi extends ApiRequest {
    private TransactionApi(Context context) {
        super(context);
    }

    public static TransactionApi getInstance(Context context) {
        return new TransactionApi(context);
    }
}
