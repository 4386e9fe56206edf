/*
 * Tests of ReportServicesActivity's tab grid and of the screens its tabs and the home grid start.
 * Each test signs in as one of the server's users and reaches the screen in one of two ways:
 * through the home screen's report button, which openServices also checks, or by building it
 * directly. It then clicks tabs by item id and reads the intent the shadow recorded. Some tests
 * build the target activity from that intent to check its title or content. The logout tests end
 * tokens in the server's data, which lasts for the JVM, so they use tokens that no other test
 * signs in with.
 */
package com.lanvenor;

import static com.lanvenor.TestApp.clickTab;
import static com.lanvenor.TestApp.openHome;
import static com.lanvenor.TestApp.signIn;
import static com.lanvenor.TestApp.tabIds;
import static com.lanvenor.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.GridView;

import com.lanvenor.activity.HistoryActivity;
import com.lanvenor.activity.KycActivity;
import com.lanvenor.activity.LoginActivity;
import com.lanvenor.activity.MainActivity;
import com.lanvenor.activity.MainProfileActivity;
import com.lanvenor.activity.OperatorsActivity;
import com.lanvenor.activity.PolicyActivity;
import com.lanvenor.activity.ProfileActivity;
import com.lanvenor.activity.ReportServicesActivity;
import com.lanvenor.activity.UserListActivity;
import com.lanvenor.model.HomeTabBean;

import config.AppConstants;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import session.SessionManager;

/** The services screen, opened from the home screen's reports button, and the screens both grids open. */
@RunWith(RobolectricTestRunner.class)
public class ServicesScreenTest {
    /**
     * The ids every user's list ends with, after a leading part that depends on the user. One
     * user's list is exactly this, and another's follows four leading ids.
     */
    private static final List<Long> SHARED = Arrays.asList(0L, 2L, 9L, 11L, 7L, 4L, 5L, 13L, 14L, 15L, 16L, 19L, 21L, 22L, 23L, 18L, 17L, 20L, 200L);

    /**
     * Builds the screen from the intent the button started, so any extras set by the home screen
     * reach it.
     */
    private static ReportServicesActivity openServices(MainActivity home) {
        home.findViewById(R.id.fab_report).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ReportServicesActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ReportServicesActivity.class, intent).setup().get();
    }

    private static Intent click(Activity activity, int grid, long tab) {
        clickTab(activity.findViewById(grid), tab);
        // getNextStartedActivity removes the intent it returns, and gives null when the click
        // started nothing, for example when it only showed a dialog.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Signs in afresh, which clears the session, so each call reflects only the given user.
     */
    private static List<Long> tabs(String user, String token) throws Exception {
        signIn(user, token);
        return tabIds(Robolectric.buildActivity(ReportServicesActivity.class).setup().get().findViewById(R.id.gridviewtabmore));
    }

    @Test
    public void opensTitledWithTheTabsOfTheUsersTypeAndFlags() throws Exception {
        signIn("ravi", "tok-ravi-1");
        ReportServicesActivity services = openServices(openHome());
        assertEquals("Services", services.getSupportActionBar().getTitle());
        // For this user the list starts with the seven ids 101 to 107, then 0 and 25. Position 1
        // therefore holds id 25, whose title is checked below.
        assertEquals(Arrays.asList(101L, 102L, 103L, 104L, 105L, 106L, 107L, 0L, 25L, 1L, 2L, 3L, 6L, 9L, 10L, 11L, 12L, 7L, 8L,
                4L, 5L, 13L, 14L, 15L, 16L, 19L, 21L, 22L, 23L, 18L, 17L, 20L, 200L), tabIds(services.findViewById(R.id.gridviewtabmore)));
        GridView grid = services.findViewById(R.id.gridviewtabmore);
        assertEquals("Credit / Debit", ((HomeTabBean) grid.getAdapter().getItem(1)).getTitle());

        List<Long> mdealer = tabs("meena", "tok-meena-1");
        // Only the first eight are checked. This user lacks 103, 105, 106 and 25, among others.
        assertEquals(Arrays.asList(101L, 102L, 104L, 107L, 0L, 1L, 2L, 9L), mdealer.subList(0, 8));
        List<Long> dealer = tabs("kiran", "tok-kiran-1");
        assertEquals(Arrays.asList(101L, 105L, 106L, 107L), dealer.subList(0, 4));
        assertEquals(SHARED, dealer.subList(4, dealer.size()));
        // The whole list is SHARED, so this user has none of the leading ids and none of 1, 3, 6,
        // 8, 10, 12 or 25.
        assertEquals(SHARED, tabs("sunil", "tok-sunil-1"));
    }

    @Test
    public void tabsOpenTheirScreensWithTheirExtras() throws Exception {
        signIn("ravi", "tok-ravi-1");
        MainActivity home = openHome();
        // Tab 1 starts OperatorsActivity with the mobile type, and that activity takes its title
        // from the type.
        Intent mobile = click(home, R.id.gridviewtab, 1);
        assertEquals(AppConstants.TYPE_MOBILE, mobile.getStringExtra(AppConstants.EXTRA_TYPE));
        assertEquals("Mobile Recharge", Robolectric.buildActivity(OperatorsActivity.class, mobile).setup().get().getTitle());
        Intent whatsApp = click(home, R.id.gridviewtab, 1003);
        // Tab 1003 starts an intent whose data is a chat link built from a phone number; only its
        // data string is checked.
        assertEquals("https://api.whatsapp.com/send?phone=919876500001", whatsApp.getDataString());

        ReportServicesActivity services = openServices(home);
        Intent terms = click(services, R.id.gridviewtabmore, 21);
        PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class, terms).setup().get();
        assertEquals("Terms & Conditions", policy.getTitle());
        // PolicyActivity puts a WebView as the first child of its content view. The URL it loaded
        // must be the server's terms page.
        WebView page = (WebView) ((ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://localhost:8089/terms-conditions", shadowOf(page).getLastLoadedUrl());
        Intent users = click(services, R.id.gridviewtabmore, 103);
        assertEquals(UserListActivity.class.getName(), users.getComponent().getClassName());
        // Tab 103 names the user type "MDealer" in its extra.
        assertEquals("MDealer", users.getStringExtra(AppConstants.USER_TYPE));
        assertEquals("Recharge History", Robolectric.buildActivity(HistoryActivity.class,
                click(services, R.id.gridviewtabmore, 2)).setup().get().getTitle());
    }

    @Test
    public void kycAndProfileTabsFollowTheSession() throws Exception {
        signIn("ravi", "tok-ravi-1");
        ReportServicesActivity services = Robolectric.buildActivity(ReportServicesActivity.class).setup().get();
        // The same tab ids lead to different screens depending on the session. For this user tab 1
        // opens KycActivity and tab 14 opens ProfileActivity.
        assertEquals(KycActivity.class.getName(), click(services, R.id.gridviewtabmore, 1).getComponent().getClassName());
        assertEquals(ProfileActivity.class.getName(), click(services, R.id.gridviewtabmore, 14).getComponent().getClassName());

        signIn("meena", "tok-meena-1");
        services = Robolectric.buildActivity(ReportServicesActivity.class).setup().get();
        // For this user tab 1 starts nothing and shows a dialog titled KYC APPROVED instead, and
        // tab 14 opens MainProfileActivity.
        assertNull(click(services, R.id.gridviewtabmore, 1));
        assertEquals("KYC APPROVED", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertEquals(MainProfileActivity.class.getName(), click(services, R.id.gridviewtabmore, 14).getComponent().getClassName());
    }

    /**
     * Shared steps of both logout tests. The services screen finishes at once, while the home
     * screen finishes only after the server's LOGOUT reply. Login is then started, the stored
     * token cleared, and a later balance request with that token gets LOGOUT because the server
     * has dropped it.
     */
    private static void logOut(String user, String token, long tab) throws Exception {
        signIn(user, token);
        MainActivity home = openHome();
        ReportServicesActivity services = openServices(home);
        clickTab(services.findViewById(R.id.gridviewtabmore), tab);
        assertTrue(services.isFinishing());
        waitFor(home::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", new SessionManager(home).getSessionToken());
        assertEquals("LOGOUT", TestApp.balance(token));
    }

    @Test
    public void logoutEndsThisSessionAtTheStandInAndOpensTheLoginScreen() throws Exception {
        // Tab 20 ends only the token in use: the same user's other token still gets SUCCESS.
        logOut("ravi", "tok-ravi-2", 20);
        assertEquals("SUCCESS", TestApp.balance("tok-ravi-1"));
    }

    @Test
    public void logoutAllEndsEverySessionOfTheUser() throws Exception {
        // Tab 200 empties the user's whole token list, so the token not used here is ended too.
        logOut("asha", "tok-asha-1", 200);
        assertEquals("LOGOUT", TestApp.balance("tok-asha-2"));
    }

    @Test
    public void backAndTheToolbarArrowCloseTheScreen() throws Exception {
        signIn("ravi", "tok-ravi-1");
        ReportServicesActivity services = Robolectric.buildActivity(ReportServicesActivity.class).setup().get();
        services.onBackPressed();
        assertTrue(services.isFinishing());
        // A new screen is built because the first one is already finishing.
        services = Robolectric.buildActivity(ReportServicesActivity.class).setup().get();
        ViewGroup toolbar = services.findViewById(R.id.toolbar);
        // The toolbar's up arrow is an ImageButton child. Clicking every ImageButton found presses
        // it without depending on its position.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(services.isFinishing());
    }
}
