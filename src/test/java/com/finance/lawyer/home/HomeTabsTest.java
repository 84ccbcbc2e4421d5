/*
 * Checks HomeActivity's tab switching as a visitor, with no lawyer logged in. The checks cover
 * which fragment is visible on each tab, found by tag, and which tab title is coloured. Tabs are
 * picked by the launch intent's extra, by tapping the bar, or by new intents from the start
 * methods. The last test takes the network away, so that no config can be fetched.
 */
package com.finance.lawyer.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.finance.lawyer.home.activity.HomeActivity;
import com.finance.lawyer.testsupport.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** H1: Home's tab bar and its three fragments, the visitor gate on tab 0, and Home without a config. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    @Before
    public void visitor() {
        // Only touches the backend and never logs in, so every test here runs as a visitor.
        Host.backend();
    }

    private static Fragment shown(HomeActivity home, String tag) {
        // A fragment counts as shown only if it was added under the tag and is visible, so a
        // fragment that is added but hidden reads as null.
        Fragment fragment = home.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment != null && fragment.isVisible() ? fragment : null;
    }

    private static void tap(HomeActivity home, int id) {
        home.findViewById(id).performClick();
        // The 100 ms let the tap's effects settle before the fragment and colour checks.
        Host.run(100);
    }

    private static int colour(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void visitorSwitchesTabsAndTabZeroAsksForALogin() {
        HomeActivity home = Host.launch(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("home_arg_tab_index", 1));
        // The selected tab's title takes the main blue, while any other tab title has a different
        // colour.
        int blue = home.getResources().getColor(R.color.color_main_3180E8);
        assertNotNull(shown(home, "home_workstation"));
        assertEquals(blue, colour(home, R.id._tv_home_tab_workstation_title));
        assertFalse(blue == colour(home, R.id.tv_home_tab_scramble_title));

        tap(home, R.id.ll_home_tab_center);
        assertNotNull(shown(home, "home_center"));
        assertNull(shown(home, "home_workstation"));
        assertEquals(blue, colour(home, R.id.tv_home_tab_center_title));

        tap(home, R.id.ll_home_tab_workstation);
        assertNotNull(shown(home, "home_workstation"));
        assertNull(shown(home, "home_center"));

        // Tab 0 is gated for a visitor: the login prompt shows and the tab stays.
        tap(home, R.id.ll_home_tab_scramble);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(home.getString(R.string.visitor_dialog_message_look),
                ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        // No fragment is ever created under the scramble tag, and tab 1 stays selected.
        assertNull(home.getSupportFragmentManager().findFragmentByTag("home_scramble"));
        assertTrue(home.isTabSelected(1));
        dialog.findViewById(R.id.tv_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void startsAndNewIntentsPickTheirTabs() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        Host.run(100);
        // Created with no tab: the workstation; a new intent with no tab: the scramble tab.
        assertTrue(home.isTabSelected(1));
        controller.newIntent(new Intent(home, HomeActivity.class));
        Host.run(100);
        assertNotNull(shown(home, "home_scramble"));
        assertNull(shown(home, "home_workstation"));

        HomeActivity.startCenterTab(home);
        // The intent that startCenterTab queued is handed back as a new intent to the same
        // instance.
        controller.newIntent(shadowOf(home).getNextStartedActivity());
        Host.run(100);
        assertNotNull(shown(home, "home_center"));
        assertNull(shown(home, "home_scramble"));

        HomeActivity.startTab(home, 3);
        // Tab 3 lies past the three tabs, so startTab starts nothing.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void withoutAnyConfigHomeClosesWithAToast() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the config can't be fetched, so the page finishes and shows the
        // config error toast.
        shadowOf(network).setActiveNetworkInfo(null);
        HomeActivity home = Host.launch(HomeActivity.class);
        Host.until(home::isFinishing);
        assertTrue(ShadowToast.showedToast(home.getString(R.string.common_config_request_error)));
    }
}
