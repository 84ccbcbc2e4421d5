/*
 * Drives GuideActivity on Robolectric's paused main looper, moving virtual time with idleFor, and
 * reads the skip label after each page change or lifecycle step. It checks that the label counts
 * down from 3 s on page 2, that leaving and re-entering that page restarts the count, and that the
 * count stops while the activity is stopped. Once the count ends, the guide finishes and starts
 * HomeActivity on tab 1.
 */
package com.finance.lawyer.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.finance.lawyer.home.activity.HomeActivity;
import com.finance.lawyer.testsupport.Host;
import com.finance.lawyer.welcome.activity.GuideActivity;
import com.eldavan.lib.base.utils.ExSpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** W2: the guide's countdown runs on the last page only and holds while the app is in the background. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    /**
     * Advances the main looper's clock by the given time and runs every task due by then; with 0
     * it only runs what is already due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The looper is idled after switching pages so that the label reflects the new page before it
     * is read.
     */
    private static String page(GuideActivity guide, int index) {
        guide.viewPager.setCurrentItem(index);
        idle(0);
        return guide.skipText.getText().toString();
    }

    @Test
    public void countdownOnTheLastPageOpensHome() {
        Host.backend();
        ActivityController<GuideActivity> controller = Robolectric.buildActivity(GuideActivity.class).setup();
        GuideActivity guide = controller.get();
        // Just opening the guide stores the launched flag, which is what lets WelcomeTest's second
        // start go straight to Home.
        assertTrue(ExSpUtils.getBoolean("app_sp_has_launched"));
        // The first pages wait for the user.
        idle(5000);
        assertEquals("跳过", guide.skipText.getText().toString());
        assertNull(shadowOf(guide).peekNextStartedActivity());

        // Index 2 is the last page: the label gains the 3 s count, and one second of virtual time
        // later it reads 2 s.
        assertEquals("跳过 3s", page(guide, 2));
        idle(1000);
        assertEquals("跳过 2s", guide.skipText.getText().toString());
        // Back to a first page: the countdown stops.
        assertEquals("跳过", page(guide, 1));
        idle(5000);
        assertNull(shadowOf(guide).peekNextStartedActivity());

        // On the last page again it starts over from 3 s; in the background it holds.
        assertEquals("跳过 3s", page(guide, 2));
        controller.pause().stop();
        idle(5000);
        assertNull(shadowOf(guide).peekNextStartedActivity());
        assertFalse(guide.isFinishing());
        // The held count resumes from 3 s after restart and resume, so 3000 ms of idling is enough
        // for it to run out and open Home.
        controller.restart().resume();
        idle(3000);
        assertTrue(guide.isFinishing());
        Intent home = shadowOf(guide).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // A default of -1 makes a missing extra fail the check; tab index 1 is the same tab that
        // WelcomeTest checks with isTabSelected(1).
        assertEquals(1, home.getIntExtra("home_arg_tab_index", -1));
    }
}
