package com.finance.lawyer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.eldavan.lib.base.common.AppCrashHandler;
import com.eldavan.lib.base.ExAppConfig;
import com.eldavan.lib.im.utils.Foreground;
import com.finance.lawyer.application.AppRouter;
import com.finance.lawyer.center.activity.HelpActivity;
import com.finance.lawyer.testsupport.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

/** AP6 routes, AP7 crash report, AP8 foreground state. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /** AP6: every wyym:// route opens its page (the visitor's way there: AccountTest); other hosts, schemes, null, no host and a bad page type are refused. */
    @Test
    public void everyRouteOpensItsPage() {
        // The user is logged in first, so every route below opens its page directly.
        Host.login();
        Activity from = Host.launch(HelpActivity.class);
        // Each pair is an address and the simple class name its started intent must end with. The
        // my_answer_reply address is built with a numeric arg_page_type, and the same route with
        // "all" is refused further down. scramble_order lands on HomeActivity rather than on a
        // page of its own.
        String[][] routes = {
                {"wyym://message_center", "MessageCenterActivity"},
                {"wyym://my_wallet", "MyWalletActivity"},
                {AppRouter.buildUrl("my_answer_reply", Arrays.asList(new AppRouter.ParamPair("x", "y"), new AppRouter.ParamPair("arg_page_type", "1"))), "MyAnswerActivity"},
                {"wyym://credit_score", "CreditScoreActivity"},
                {"wyym://scramble_order", "HomeActivity"},
                {"wyym://charge_setting", "ChargeSettingActivity"},
                {"wyym://notification_set", "NotificationSettingActivity"},
                {"wyym://modify_password", "ForgetPasswordActivity"},
                {"wyym://opinion", "OpinionActivity"}};
        for (String[] route : routes) {
            assertTrue(route[0], AppRouter.route(from, route[0]));
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent its own route started. A route that answers true but starts nothing gives
            // null here, and the next line throws.
            Intent next = shadowOf(from).getNextStartedActivity();
            assertTrue(route[0] + " -> " + next.getComponent(), next.getComponent().getClassName().endsWith("." + route[1]));
        }
        // The refusals are an unknown host, a non-wyym scheme, null, an address with no "//" host
        // part, and a page type that is not a number.
        assertFalse(AppRouter.route(from, "wyym://nowhere"));
        assertFalse(AppRouter.route(from, "https://message_center"));
        assertFalse(AppRouter.route(from, null));
        assertFalse(AppRouter.route(from, "wyym:opinion"));
        assertFalse(AppRouter.route(from, "wyym://my_answer_reply?arg_page_type=all"));
        // The loop drained every started intent, so null here proves that none of the refused
        // addresses started anything.
        assertNull(shadowOf(from).getNextStartedActivity());
    }

    /** AP7: the application installs the crash handler, and a crash leaves its report in the files dir. */
    @Test
    public void crashHandlerWritesReport() throws Exception {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(String.valueOf(handler), handler instanceof AppCrashHandler);
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom-t8"));
        // Only names shaped like date_time.txt count, for example 2020-01-02_03-04-05.txt. Exactly
        // one must exist, so a report left from an earlier crash in the same directory would fail
        // the count.
        File[] logs = new File(ExAppConfig.filesDir).listFiles((dir, name) -> name.matches("\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d\\.txt"));
        assertEquals(1, logs.length);
        String report = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        // The report must carry the message line, the version name and the exception's own
        // toString line.
        assertTrue(report, report.contains("Message: boom-t8") && report.contains("Version Name: 1.0.0")
                && report.contains("java.lang.IllegalStateException: boom-t8"));
    }

    /** AP8: foreground while a page is resumed; background only 500 ms after the last pause. */
    @Test
    public void foregroundFollowsPages() {
        Host.backend();
        ActivityController<HelpActivity> page = Robolectric.buildActivity(HelpActivity.class).setup();
        assertTrue(Foreground.getInstance().isForeground());
        // The pause starts the delay: 400 ms later the app is still foreground, and at 600 ms in
        // total it is past the 500 ms mark and in the background.
        page.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(Foreground.getInstance().isForeground());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(Foreground.getInstance().isForeground());
        // Resuming switches back to foreground at once, with no looper time needed.
        page.resume();
        assertTrue(Foreground.getInstance().isForeground());
    }
}
