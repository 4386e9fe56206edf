/*
 * Each call runs post and then onReply on its own background thread, and posts the resulting pair
 * to the listener through the main looper. Subclasses change the outcome by overriding onSuccess,
 * which runs only for SUCCESS, or onReply, which sees every reply.
 */
package de;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import id.ResponseListener;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

import session.SessionManager;

/**
 * What the request classes share: posts the params as a form to the URL on a background thread,
 * reads the backend's JSON reply ({"statuscode", "status", "data"}) and hands a status and message to
 * the listener on the main thread. The reply's statuscode is the status and its status text the
 * message; on SUCCESS onSuccess stores the reply first. A backend that cannot be reached, or a reply
 * that cannot be read, gives ERROR with the reason.
 */
public abstract class ApiRequest {
    protected final SessionManager session;

    protected ApiRequest(Context context) {
        session = new SessionManager(context);
    }

    /**
     * Starts a new thread for every call with no queue, so two requests may answer in either
     * order.
     */
    public void sendRequest(final ResponseListener listener, final String url, final Map<String, String> params) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String[] result;
                // Any failure on the way becomes status ERROR with the exception's class and
                // message: the connection, an HTTP error status, an unreadable body, a missing
                // statuscode or a subclass's onSuccess.
                try {
                    result = onReply(new JSONObject(post(url, params)));
                } catch (Exception e) {
                    result = new String[]{"ERROR", e.toString()};
                }
                final String[] reply = result;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStatusResult(reply[0], reply[1]);
                    }
                });
            }
        }).start();
    }

    /** Returns the status and message that the listener gets. */
    protected String[] onReply(JSONObject reply) throws JSONException {
        String status = reply.getString("statuscode");
        // Only SUCCESS reaches onSuccess; any other statuscode, such as LOGOUT, goes to the
        // listener unchanged.
        if (status.equals("SUCCESS")) {
            status = onSuccess(reply);
        }
        // The message is always the reply's status text, even when onSuccess replaced the status;
        // BannerApi, for example, yields 899 with that text.
        return new String[]{status, reply.optString("status")};
    }

    /** Stores the reply's data in the session, where the home screen reads it, and returns SUCCESS. */
    protected String onSuccess(JSONObject reply) throws JSONException {
        // A missing data field, or one that is not an object, stores nothing yet still counts as
        // SUCCESS.
        JSONObject data = reply.optJSONObject("data");
        if (data != null) {
            session.store(data);
        }
        return "SUCCESS";
    }

    private static String post(String url, Map<String, String> params) throws Exception {
        // Builds the form body in the map's iteration order; for example, txnid "A 1" encodes as
        // txnid=A+1.
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        try (InputStream in = connection.getInputStream()) {
            // The \A delimiter makes the whole body a single token; an empty body throws and ends
            // as ERROR.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            connection.disconnect();
        }
    }
}
