/*
 * Overrides onReply, so onSuccess never runs and settlement replies never touch the session.
 */
package jd;

import android.content.Context;

import de.ApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the backend for the user's settlement (Eko) settings. Every reply but LOGOUT reaches the
 * listener as status "100" with the reply's JSON as the message.
 */
public class SettlementApi extends ApiRequest {
    private SettlementApi(Context context) {
        super(context);
    }

    public static SettlementApi getInstance(Context context) {
        return new SettlementApi(context);
    }

    @Override
    protected String[] onReply(JSONObject reply) throws JSONException {
        // A missing statuscode throws and ends as ERROR. LOGOUT alone gets the base pair, with the
        // status text as the message; SUCCESS and every other status become 100 with the whole
        // JSON.
        if (reply.getString("statuscode").equals("LOGOUT")) {
            return super.onReply(reply);
        }
        return new String[]{"100", reply.toString()};
    }
}
