/*
 * Helpers for both test classes. signIn prepares the server and the session, balance sends one
 * request through the app's BalanceApi, and openHome starts MainActivity and waits for it. waitFor
 * drives the main looper, and the grid helpers read and click tabs by item id. Replies from the
 * network are delivered through the main looper, so every check on a reply has to go through
 * waitFor.
 */
package com.lanvenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import backend.Backend;

import com.lanvenor.activity.MainActivity;

import config.AppConstants;

import de.BalanceApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import session.SessionManager;

/**
 * What the tests and the start share: the backend stand-in, signing in as a user of its data, opening
 * the app from its launcher, waiting for replies and the tabs of a grid.
 */
public final class TestApp {
    private TestApp() {
    }

    /**
     * Starts the stand-in and leaves the session as the login screen would: cleared, the user's token,
     * then the user's profile from the stand-in's reply to the balance request.
     */
    public static SessionManager signIn(String user, String token) throws Exception {
        // Returns at once when the port is already bound, so the server and its data last for
        // every test in the JVM.
        Backend.start();
        // commit writes at once, so the SessionManager created next sees empty preferences and
        // nothing from an earlier test remains.
        RuntimeEnvironment.getApplication().getSharedPreferences("session", Context.MODE_PRIVATE).edit().clear().commit();
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        session.setLoginState(true, token, user);
        // Fails here if the server does not know the token, before any screen is opened.
        assertEquals("SUCCESS", balance(token));
        return session;
    }

    /** The status of the stand-in's reply to a balance request with the token. */
    public static String balance(String token) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Map<String, String> params = new HashMap<>();
        params.put(AppConstants.KEY_SESSION_TOKEN, token);
        // The array gives the lambda a place to write to. It stays null until the callback runs,
        // which is what waitFor polls for.
        final String[] status = new String[1];
        BalanceApi.getInstance(context).sendRequest((result, message) -> status[0] = result, AppConstants.BALANCE_URL, params);
        waitFor(() -> status[0] != null);
        return status[0];
    }

    /** Opens the launcher activity and waits until the banner reply has filled the slider. */
    public static MainActivity openHome() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup slider = activity.findViewById(R.id.banner_slider1);
        // A filled slider shows that the banner reply arrived and was applied.
        waitFor(() -> slider.getChildCount() > 0);
        return activity;
    }

    /** Lets the main looper run until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is ten seconds from now. Each round sleeps 10 ms so network threads can
        // deliver, then runs everything posted to the main looper. The loop always runs at least
        // once, even when the condition already holds.
        long end = System.currentTimeMillis() + 10000;
        do {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        } while (!condition.getAsBoolean() && System.currentTimeMillis() < end);
        // Checked once more after the loop, so a condition still false at the deadline fails with
        // "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static List<Long> tabIds(GridView grid) {
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Adapter item ids rather than positions, in display order.
            ids.add(grid.getAdapter().getItemId(i));
        }
        return ids;
    }

    public static void clickTab(GridView grid, long id) {
        // The position comes from the id and the view passed is null, so the listener may use only
        // the position and id. An id that is not in the grid gives position -1, which is passed on
        // as it is.
        grid.performItemClick(null, tabIds(grid).indexOf(id), id);
    }
}
