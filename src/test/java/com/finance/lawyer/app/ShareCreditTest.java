/*
 * Checks that a share started from Home's centre tab and answered RESULT_OK raises the shown
 * credit number by 2. The test reads the number, clicks share, and hands RESULT_OK back to
 * HomeActivity. It then opens a fresh Home on the centre tab and compares the two values.
 */
package com.finance.lawyer.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.finance.lawyer.center.activity.HelpActivity;
import com.finance.lawyer.center.fragment.CenterFragment;
import com.finance.lawyer.home.activity.HomeActivity;
import com.finance.lawyer.testsupport.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** S2: a share from the centre tab that comes back OK earns the day's share credit. */
@RunWith(RobolectricTestRunner.class)
public class ShareCreditTest {
    @Test
    public void sharedFromCenterEarnsCredit() {
        Host.login();
        CenterFragment center = centerOf(openCenter());
        String before = center.creditNumberView.getText().toString();
        center.shareLayout.performClick();
        HomeActivity home = (HomeActivity) center.getActivity();
        Intent share = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("com.finance.lawyer.share.activity.ShareActivity", share.getComponent().getClassName());
        // The result is delivered to HomeActivity, the activity that started the share. The
        // following run gives the credit request time to finish.
        shadowOf(home).receiveResult(share, Activity.RESULT_OK, null);
        Host.run(1000);

        CenterFragment again = centerOf(openCenter());
        // Both texts are parsed as doubles. For example, "10" before must become 12.0 after,
        // within 0.001.
        assertEquals(Double.parseDouble(before) + 2, Double.parseDouble(again.creditNumberView.getText().toString()), 0.001);
    }

    private static HomeActivity openCenter() {
        Activity from = Host.launch(HelpActivity.class);
        HomeActivity.startCenterTab(from);
        HomeActivity home = (HomeActivity) Host.next(from);
        // The test waits for a visible centre fragment with a non-empty credit number, so the
        // before value is never read from an empty view.
        Host.until(() -> centerOf(home) != null && centerOf(home).creditNumberView.getText().length() > 0);
        return home;
    }

    private static CenterFragment centerOf(HomeActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            // Only a visible CenterFragment counts, and null comes back when none is visible.
            if (fragment instanceof CenterFragment && fragment.isVisible()) {
                return (CenterFragment) fragment;
            }
        }
        return null;
    }
}
