/*
 * Robolectric tests of MainActivity and its first fragment, HomeFragment, running against the
 * local HTTP server that Backend.start runs. Each test signs in first, because the activity reads
 * the session when it is created, then opens the screen. It then clicks a view or grid tab, or
 * calls a HomeFragment method directly, and uses TestApp.waitFor to run the main looper until the
 * reply has been applied. Assertions read view texts, text colours, grid item ids, the latest
 * AlertDialog or toast, and the next activity the shadow recorded. The server keeps its data for
 * the whole JVM, so a change one test makes there stays for later tests.
 */
package com.lanvenor;

import static com.lanvenor.TestApp.openHome;
import static com.lanvenor.TestApp.signIn;
import static com.lanvenor.TestApp.text;
import static com.lanvenor.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.home.HomeFragment;

import com.lanvenor.activity.LoginActivity;
import com.lanvenor.activity.MainActivity;

import in.co.eko.ekopay.EkoPayActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import pe.BannerData;

import session.SessionManager;

/** The home screen, opened from the launcher with the backend stand-in running. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Color.parseColor gives full alpha for a six-digit colour, so this int compares directly with
     * getCurrentTextColor.
     */
    private static final int GREEN = Color.parseColor("#259b24");

    /**
     * getCurrentTextColor is the colour the view's ColorStateList resolves to for its current
     * state, so it can be compared with GREEN or Color.RED.
     */
    private static int colour(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    /**
     * A refresh counts as over only when both its effects are undone: the loading indicator is
     * GONE and the window no longer carries FLAG_NOT_TOUCHABLE. The refresh tests check this is
     * false straight after the click, then wait for it to turn true.
     */
    private static boolean released(MainActivity activity) {
        return activity.findViewById(R.id.aviLoadingIndicatorView).getVisibility() == View.GONE
                && (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0;
    }

    private static HomeFragment home(MainActivity activity) {
        // Assumes HomeFragment is the fragment at index 0; any other fragment there makes the cast
        // throw.
        return (HomeFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    private static String dialogText() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Title and message are joined with " / " so one assertEquals checks both. For example,
        // the title "Oops…" and the message "Limit reached" give "Oops… / Limit reached".
        return shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage();
    }

    @Test
    public void opensWithTheSessionsMarqueeTargetsTabsAndLastRecharge() throws Exception {
        signIn("ravi", "tok-ravi-1");
        MainActivity activity = openHome();
        // The marquee, targets and last-recharge values come from the profile in the server's
        // balance reply for this user, which signIn requested.
        assertEquals("Recharge mobiles, DTH and bills here. 2% cashback this week!", text(activity, R.id.marqueetext));
        assertEquals("Recharge & Pay Bills", text(activity, R.id.textbox));
        assertEquals("50000 12500", text(activity, R.id.saletarget) + " " + text(activity, R.id.remainingtarget));
        assertEquals("Airtel 9876543210 \u20B9 199", text(activity, R.id.recharge_provider) + " "
                + text(activity, R.id.recharge_mn) + " " + text(activity, R.id.recharge_amount));
        // The server's time is parsed and shown again with the weekday and a colon before AM/PM.
        // In the next test a time in another format is shown unchanged.
        assertEquals("Mon 14 December 2026 10:30:AM", text(activity, R.id.recharge_time));
        assertEquals("SUCCESS", text(activity, R.id.recharge_status));
        assertEquals(GREEN, colour(activity, R.id.recharge_status));
        // Item ids of the home grid in display order. The list depends on the signed-in user: the
        // refund test's user gets a shorter one without 511, 2 and 8.
        assertEquals(Arrays.asList(511L, 510L, 1L, 2L, 3L, 8L, 1000L, 1003L), TestApp.tabIds(activity.findViewById(R.id.gridviewtab)));
    }

    @Test
    public void showsATimeThatDoesNotParseAsItIs() throws Exception {
        signIn("sunil", "tok-sunil-1");
        // This user's record holds a time the app cannot parse, and the card shows it exactly as
        // received.
        assertEquals("14/12/2026 10:30", text(openHome(), R.id.recharge_time));
    }

    @Test
    public void showsRefundInRedOnOpenAndAfterARefresh_andHidesAOneCharacterMarquee() throws Exception {
        // The marquee is overwritten in the session after sign-in and before the activity opens,
        // so the screen reads "!". A marquee of one character is hidden rather than shown.
        signIn("meena", "tok-meena-1").store(new JSONObject().put("marquee", "!"));
        MainActivity activity = openHome();
        assertEquals(View.GONE, activity.findViewById(R.id.marqueetext).getVisibility());
        assertEquals(Color.RED, colour(activity, R.id.recharge_status));
        assertEquals(Arrays.asList(510L, 1L, 3L, 1000L, 1003L), TestApp.tabIds(activity.findViewById(R.id.gridviewtab)));

        // The refresh asks again for the status of the session's last transaction. The status must
        // still be red afterwards, so REFUND is coloured the same on both paths.
        activity.findViewById(R.id.refresh_fab).performClick();
        waitFor(() -> released(activity));
        assertEquals("REFUND", text(activity, R.id.recharge_status));
        assertEquals(Color.RED, colour(activity, R.id.recharge_status));
    }

    @Test
    public void showsTheStandInsBanners() throws Exception {
        signIn("ravi", "tok-ravi-1");
        MainActivity activity = openHome();
        List<String> urls = new ArrayList<>();
        // BannerData.bannerList is filled from the banners reply. Backend lists its banner keys in
        // sorted order, so the URLs come back in alphabetical order, and a name containing a space
        // is passed through as it is.
        for (BannerData banner : BannerData.bannerList) {
            urls.add(banner.getBannerurl());
        }
        assertEquals(Arrays.asList("http://localhost:8089/banners/cashback.png", "http://localhost:8089/banners/offer one.png"), urls);
        ViewGroup slider = activity.findViewById(R.id.banner_slider1);
        assertEquals(2, slider.getChildCount());
        // Passes once the image loader has fetched and decoded the PNG that Backend paints for the
        // second banner. This shows the URL with the space still loads.
        waitFor(() -> ((ImageView) slider.getChildAt(1)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void refreshBlocksTouchesThenRedrawsTheCardFromTheStandInsRecord() throws Exception {
        // The stored txn id is the one the refresh asks about. The server has a different record
        // under it, so the card must switch from the record loaded on open to that one, shown with
        // FAILED in red.
        signIn("ravi", "tok-ravi-1").store(new JSONObject().put("last_recharge_txnid", "TXN0999"));
        MainActivity activity = openHome();
        activity.findViewById(R.id.refresh_fab).performClick();
        // Checked before the looper runs, so the click itself must show the indicator and block
        // touches at once.
        assertFalse(released(activity));
        waitFor(() -> released(activity));
        assertEquals("Jio 9123456780 \u20B9 349 FAILED", text(activity, R.id.recharge_provider) + " " + text(activity, R.id.recharge_mn)
                + " " + text(activity, R.id.recharge_amount) + " " + text(activity, R.id.recharge_status));
        assertEquals(Color.RED, colour(activity, R.id.recharge_status));
    }

    @Test
    public void refreshOfAnUnknownTxnShowsTheStandInsError() throws Exception {
        // No record exists for this id, so the server answers ERROR and its status text becomes
        // the dialog's message. The card keeps the values it had on open.
        signIn("ravi", "tok-ravi-1").store(new JSONObject().put("last_recharge_txnid", "TXN404"));
        MainActivity activity = openHome();
        activity.findViewById(R.id.refresh_fab).performClick();
        waitFor(() -> released(activity));
        assertEquals("Oops\u2026 / No recharge with txn id TXN404", dialogText());
        assertEquals("Airtel", text(activity, R.id.recharge_provider));
    }

    @Test
    public void balanceTabShowsTheProgressDialogAndRefreshesTheCardFromTheSession() throws Exception {
        signIn("ravi", "tok-ravi-1");
        MainActivity activity = openHome();
        // A second SessionManager on the same preferences. Stale values are written after the
        // screen opened, so the checks below pass only if balance tab 1000 wrote fresh values into
        // both the session and the card.
        SessionManager session = new SessionManager(activity);
        session.store(new JSONObject().put("last_recharge_provider", "stale").put("marquee", "stale"));
        TestApp.clickTab(activity.findViewById(R.id.gridviewtab), 1000);
        // The fragment's own dialog: it must be showing straight after the click, before the reply
        // is run, and hidden once the reply is handled.
        AlertDialog progress = home(activity).progressDialog;
        assertTrue(progress.isShowing());
        waitFor(() -> !progress.isShowing());
        assertEquals("Airtel", text(activity, R.id.recharge_provider));
        assertEquals("Airtel", session.getLastRechargeProvider());
        assertTrue(text(activity, R.id.marqueetext).startsWith("Recharge mobiles"));
    }

    @Test
    public void settlementOpensEkoPayWithTheStandInsValues_andItsResultRefreshesTheStatus() throws Exception {
        signIn("ravi", "tok-ravi-1").store(new JSONObject().put("last_recharge_txnid", "TXN0999"));
        MainActivity activity = openHome();
        // Requests the server's settlement reply; on success the fragment starts EkoPayActivity
        // for a result, with the reply's fields as extras.
        home(activity).openSettlement();
        ShadowActivity shadow = shadowOf(activity);
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        Intent eko = shadow.getNextStartedActivityForResult().intent;
        assertEquals(EkoPayActivity.class.getName(), eko.getComponent().getClassName());
        assertEquals("uat settlement dev-lanvenor-0001 9000000001 20810200 lanvenor", eko.getStringExtra("environment") + " "
                + eko.getStringExtra("product") + " " + eko.getStringExtra("developer_key") + " " + eko.getStringExtra("initiator_id")
                + " " + eko.getStringExtra("user_code") + " " + eko.getStringExtra("partner_name"));
        // The key is the Base64 of a 32-byte HMAC-SHA256 value, which is 11 groups of four
        // characters, 44 in all. Its content changes with the timestamp, so only the length is
        // checked.
        assertEquals(44, eko.getStringExtra("secret_key").length());
        assertNotNull(eko.getStringExtra("secret_key_timestamp"));
        assertNotNull(eko.getStringExtra("callback_url"));
        assertNotNull(eko.getStringExtra("initiator_logo_url"));

        // The activity is built from the same intent so it sets its result, and that result is
        // handed back to MainActivity as if it had returned. The status refresh that follows uses
        // the stored txn id, so the card turns to that record.
        EkoPayActivity ekoPay = Robolectric.buildActivity(EkoPayActivity.class, eko).create().get();
        shadow.receiveResult(eko, shadowOf(ekoPay).getResultCode(), shadowOf(ekoPay).getResultIntent());
        waitFor(() -> text(activity, R.id.recharge_provider).equals("Jio"));
        // Waited for after the card has changed, because the refresh after the result must also
        // unblock the screen.
        waitFor(() -> released(activity));
    }

    @Test
    public void settlementThatTheStandInRefusesShowsItsStatusText() throws Exception {
        // This user has no settlement key in the server data, so the reply is ERROR. Its status
        // text must arrive as a toast, and the progress dialog must be closed again.
        signIn("meena", "tok-meena-1");
        MainActivity activity = openHome();
        home(activity).openSettlement();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Settlement is not set up for this account.", ShadowToast.getTextOfLatestToast());
        assertFalse(home(activity).progressDialog.isShowing());
    }

    @Test
    public void anUnknownSessionTokenResetsTheLoginAndOpensTheLoginScreen() throws Exception {
        SessionManager session = signIn("ravi", "tok-ravi-1");
        // A token the server does not list, so every API call from the screen is answered with
        // LOGOUT.
        session.setLoginState(true, "tok-unknown", "ravi");
        // Built directly instead of with openHome, because the banner reply is also LOGOUT and the
        // slider would never fill.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(activity::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // LOGOUT clears the stored token before the login screen opens. LOGINOTP in
        // otherRepliesTakeTheirBranches also opens that screen but keeps the token.
        assertEquals("", session.getSessionToken());
    }

    @Test
    public void withoutANetworkEachRequestShowsTheDialogInstead() throws Exception {
        signIn("ravi", "tok-ravi-1");
        Context context = RuntimeEnvironment.getApplication();
        // With no active network the app refuses each request before sending it and shows the
        // no-internet dialog instead.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Oops\u2026 / No internet connection. Please check your network.", dialogText());
        // Clears the recorded dialog, so the next check can only pass if the refresh showed a
        // dialog of its own.
        ShadowAlertDialog.reset();
        activity.findViewById(R.id.refresh_fab).performClick();
        // True at once after the click: with no network the refresh leaves the screen released.
        assertTrue(released(activity));
        assertEquals("Oops\u2026 / No internet connection. Please check your network.", dialogText());
        // The banners were never requested, so the slider stays empty.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.banner_slider1)).getChildCount());
    }

    @Test
    public void aReplyThatArrivesAfterTheHomeScreenClosedIsDropped() throws Exception {
        signIn("ravi", "tok-ravi-1");
        // The controller is kept so the activity can be taken through pause, stop and destroy.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ViewGroup slider = controller.get().findViewById(R.id.banner_slider1);
        waitFor(() -> slider.getChildCount() > 0);
        HomeFragment home = home(controller.get());
        controller.pause().stop().destroy();
        // Calls the fragment after its activity is destroyed, as a late reply would. The test
        // passes only if this returns without throwing.
        home.onStatusResult("SUCCESS", "");
    }

    @Test
    public void otherRepliesTakeTheirBranches() throws Exception {
        signIn("ravi", "tok-ravi-1");
        MainActivity activity = openHome();
        HomeFragment home = home(activity);
        // CALL uses the status itself as the dialog title with the message below. A numeric code
        // shows the message under "Oops…". An unknown code shows a fixed server-error text and
        // drops the message. LOGINOTP finishes the screen and opens login while keeping the token.
        home.onStatusResult("CALL", "We will call you");
        assertEquals("CALL / We will call you", dialogText());
        home.onStatusResult("101", "Limit reached");
        assertEquals("Oops\u2026 / Limit reached", dialogText());
        home.onStatusResult("TEAPOT", "ignored");
        assertEquals("Oops\u2026 / Something went wrong on the server. Please try again.", dialogText());
        home.onStatusResult("LOGINOTP", "");
        assertTrue(activity.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("tok-ravi-1", new SessionManager(activity).getSessionToken());
    }
}
