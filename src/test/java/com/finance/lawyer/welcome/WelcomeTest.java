/*
 * Launches WelcomeActivity through Host and follows each activity it starts. It checks the remote
 * config fetched during the splash and the route taken after the splash delay, to the guide or
 * straight to Home. The second test sets the stored launched flag and version by hand to decide
 * that route. The last test presses back during the splash and checks that nothing is started.
 */
package com.finance.lawyer.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.finance.lawyer.application.AppAdminUser;
import com.finance.lawyer.home.activity.HomeActivity;
import com.finance.lawyer.testsupport.Host;
import com.finance.lawyer.welcome.activity.GuideActivity;
import com.finance.lawyer.welcome.activity.WelcomeActivity;
import com.eldavan.lib.base.utils.ExSpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

/** W1 splash and route, AP2 remote config, W2 guide: from the launcher on a first start, then again. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    /**
     * Runs 2000 ms of virtual time, the splash delay, and then expects the splash to be finishing;
     * Host.next gives back the activity it started.
     */
    private static Activity routeOf(WelcomeActivity splash) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(splash.isFinishing());
        return Host.next(splash);
    }

    @Test
    public void firstStartShowsGuideThenHomeAndTheNextStartGoesHome() throws Exception {
        WelcomeActivity splash = Host.launch(WelcomeActivity.class);
        // AP2: the splash loads the remote config into the session and its preferences (the
        // clock stands still meanwhile, so the 2 s route waits).
        for (int i = 0; i < 500 && !AppAdminUser.getInstance().isConfigLoaded(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The same number must appear both in the session's config and in the JSON stored under
        // app_config, so both copies are written.
        assertEquals("400-000-0000", AppAdminUser.getInstance().getConfigInfo().contact.phone);
        assertTrue(ExSpUtils.getString("app_config").contains("400-000-0000"));
        // Nothing has been started yet because virtual time has not reached the 2 s delay.
        assertNull(shadowOf(splash).peekNextStartedActivity());

        GuideActivity guide = (GuideActivity) routeOf(splash);
        assertTrue(Host.texts(guide).containsAll(Arrays.asList("跳过", "在线接单", "图文咨询、电话咨询随时抢单")));
        // Skip finishes the guide at once without waiting for the last page's countdown.
        guide.skipText.performClick();
        assertTrue(guide.isFinishing());
        HomeActivity home = (HomeActivity) Host.next(guide);
        assertTrue(home.isTabSelected(1));

        // The launched flag is kept: the next start goes straight to Home on the workstation tab.
        Activity next = routeOf(Host.launch(WelcomeActivity.class));
        assertEquals(HomeActivity.class, next.getClass());
        assertTrue(((HomeActivity) next).isTabSelected(1));
    }

    @Test
    public void guideComesBackOnlyAfterAnUpgradeOrWithoutTheLaunchedFlag() {
        // The launched flag is set, but the stored version 0.9.9 is older than the running one, so
        // the guide shows. That launch then stores the running version name, 1.0.0, so the next
        // start with the same flag goes Home.
        ExSpUtils.putBoolean("app_sp_has_launched", true);
        ExSpUtils.putString("app_sp_version", "0.9.9");
        assertEquals(GuideActivity.class, routeOf(Host.launch(WelcomeActivity.class)).getClass());
        assertEquals("1.0.0", ExSpUtils.getString("app_sp_version"));

        assertEquals(HomeActivity.class, routeOf(Host.launch(WelcomeActivity.class)).getClass());

        // A version name with fewer than three parts counts as 0, so the guide shows again.
        ExSpUtils.putString("app_sp_version", "1.0");
        assertEquals(GuideActivity.class, routeOf(Host.launch(WelcomeActivity.class)).getClass());
        // Two-digit parts count in full: 0.11.0 is older than 1.0.0.
        ExSpUtils.putString("app_sp_version", "0.11.0");
        assertEquals(GuideActivity.class, routeOf(Host.launch(WelcomeActivity.class)).getClass());

        // With the flag cleared, the guide shows even though the stored version now matches the
        // running one.
        ExSpUtils.putBoolean("app_sp_has_launched", false);
        assertEquals(GuideActivity.class, routeOf(Host.launch(WelcomeActivity.class)).getClass());
    }

    @Test
    public void backDuringTheSplashCancelsTheRoute() {
        Host.backend();
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity splash = controller.get();
        splash.onBackPressed();
        controller.pause().stop().destroy();
        // 3000 ms is past the 2 s delay, so a route that was still pending after back and destroy
        // would have started an activity by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }
}
