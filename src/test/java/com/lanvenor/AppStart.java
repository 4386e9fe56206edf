/*
 * Drives the app under Robolectric through TestApp: signIn and openHome prepare a user and a
 * MainActivity, whose views the test reads by id and prints. The click on fab_report starts
 * nothing for real. The shadow records the intent, which is then used to build and set up the
 * services activity.
 */
package com.lanvenor;

import static com.lanvenor.TestApp.text;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.GridView;

import com.lanvenor.activity.MainActivity;
import com.lanvenor.activity.ReportServicesActivity;
import com.lanvenor.model.HomeTabBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): signs in as ravi of the backend stand-in's data, opens the launcher activity
 * and prints what the home screen shows, then opens the services screen with the reports button and
 * prints it. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * Reads each tab straight from the adapter's items, so the grid must hold an adapter whose
     * items are HomeTabBean, such as HomeTabAdapter, or the cast fails.
     */
    private static List<String> tabs(GridView grid) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Trimmed so that titles padded with spaces print plainly.
            titles.add(((HomeTabBean) grid.getAdapter().getItem(i)).getTitle().trim());
        }
        return titles;
    }

    @Test
    public void start() throws Exception {
        TestApp.signIn("ravi", "tok-ravi-1");
        MainActivity home = TestApp.openHome();
        System.out.println("\nHome screen");
        System.out.println("  marquee:        " + text(home, R.id.marqueetext));
        System.out.println("  banners:        " + ((ViewGroup) home.findViewById(R.id.banner_slider1)).getChildCount());
        System.out.println("  " + text(home, R.id.textbox));
        System.out.println("  sale target:    " + text(home, R.id.saletarget) + ", remaining " + text(home, R.id.remainingtarget));
        System.out.println("  last recharge:  " + text(home, R.id.recharge_provider) + " " + text(home, R.id.recharge_mn) + " "
                + text(home, R.id.recharge_amount) + " " + text(home, R.id.recharge_time) + " " + text(home, R.id.recharge_status));
        System.out.println("  tabs:           " + tabs(home.findViewById(R.id.gridviewtab)));

        home.findViewById(R.id.fab_report).performClick();
        // getNextStartedActivity gives the intent that the click started, and setup runs the
        // activity through create, start and resume before its views are read.
        ReportServicesActivity services = Robolectric.buildActivity(ReportServicesActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        System.out.println("\n" + services.getSupportActionBar().getTitle() + " screen (reports button)");
        System.out.println("  tabs:           " + tabs(services.findViewById(R.id.gridviewtabmore)) + "\n");
    }
}
