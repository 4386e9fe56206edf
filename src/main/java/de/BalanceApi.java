/*
 * Adds nothing to ApiRequest; getInstance builds a fresh object on each call, each with its own
 * SessionManager over the shared file.
 */
package de;

import android.content.Context;

/**
 * Asks the backend for the user's balance and profile; the reply refreshes the session.
 */
public class BalanceApi extends ApiRequest {
    private BalanceApi(Context context) {
        super(context);
    }

    public static BalanceApi getInstance(Context context) {
        return new BalanceApi(context);
    }
}
