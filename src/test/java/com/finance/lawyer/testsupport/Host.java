/*
 * Static helpers that every test uses to reach the app. It covers a BackendServer started on first
 * use, with its URL put in the lawyer.gateway system property, logging in through the real login
 * page, launching whatever an activity started, and wait loops that pump Robolectric's main looper
 * while real time passes. Real time matters because replies are produced away from the main looper
 * and only show once it runs again. The view helpers walk the visible view tree so that tests read
 * text as a user would see it.
 */
package com.finance.lawyer.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.finance.lawyer.account.activity.LoginActivity;
import com.finance.lawyer.application.AppAdminUser;
import com.finance.lawyer.stub.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test and start helpers: the backend stand-in on loopback, the main looper run in real time, the screen's texts. */
public final class Host {
    /**
     * Created on the first backend() call and kept from then on.
     */
    private static BackendServer server;
    /**
     * A counter added to the clock value, so two phone numbers asked for in the same microsecond
     * still differ.
     */
    private static int phones;

    private Host() {
    }

    /** Starts the backend stand-in once per sandbox and points the app's gateway and upload URLs at it. */
    public static synchronized BackendServer backend() {
        // The null check runs under the class lock, so only one server is started. A failure to
        // start becomes an IllegalStateException.
        if (server == null) {
            try {
                server = new BackendServer().start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // Set only when the server starts. Later calls return the same server and leave the
            // property unchanged.
            System.setProperty("lawyer.gateway", server.url());
        }
        return server;
    }

    /** A phone number no other test has used. */
    public static synchronized String newPhone() {
        // Microseconds from nanoTime plus the counter, cut to 8 digits by % 100000000 and
        // zero-padded. For example, a value of 1234 gives 13800001234.
        return String.format("138%08d", (System.nanoTime() / 1000 + phones++) % 100000000);
    }

    /** Adds a certified lawyer to the stand-in and logs in as that lawyer on the login page; returns the phone. */
    public static String login() {
        // The lawyer is added as certified, and the password is the one that login(String) types.
        String phone = newPhone();
        backend().addLawyer(phone, "abc12345", "张律师", true);
        return login(phone);
    }

    /** Logs in on the login page as a lawyer the stand-in already has; returns the phone. */
    public static String login(String phone) {
        // The earlier member id is kept so that the wait ends only once a different user is logged
        // in, not while a previous session still counts as logged in.
        String before = AppAdminUser.getInstance().getMemId();
        LoginActivity page = launch(LoginActivity.class);
        page.phoneInput.setText(phone);
        page.passwordInput.setText("abc12345");
        page.confirmButton.performClick();
        until(() -> AppAdminUser.getInstance().isLoggedIn() && !AppAdminUser.getInstance().getMemId().equals(before));
        return phone;
    }

    /** Runs the main looper in real time for the given milliseconds. */
    public static void run(long millis) {
        // Each step sleeps 20 ms and then moves the looper on by 20 ms, so replies have time to be
        // posted and the looper's clock keeps pace with real time.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Runs the main looper in real time until the condition holds, at most 10 s. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before each step, so a condition that already holds returns at
        // once without running the looper.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    public static <T extends Activity> T launch(Class<T> type) {
        return launch(type, null);
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // backend() is called first so that the gateway property is set before any activity is
        // created.
        backend();
        ActivityController<T> controller = intent == null
                ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent);
        // setup() takes the activity through create, start and resume. The idle then runs what
        // those steps posted.
        T activity = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Opens the activity that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    public static Activity next(Activity from) {
        // getNextStartedActivity takes the intent off the queue, so each start can be followed
        // only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("nothing started from " + from.getClass().getSimpleName());
        }
        try {
            return launch((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts the user sees on a screen, in view order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        for (View shown : views(view)) {
            // TextViews with no text are skipped.
            if (shown instanceof TextView && ((TextView) shown).length() > 0) {
                out.add(((TextView) shown).getText().toString());
            }
        }
        return out;
    }

    /** The first shown TextView under root whose text contains the given text, or null. */
    public static TextView find(View root, String text) {
        for (View shown : views(root)) {
            // The match uses contains, so a short text can match a longer label, and the first
            // match in view order wins.
            if (shown instanceof TextView && ((TextView) shown).getText().toString().contains(text)) {
                return (TextView) shown;
            }
        }
        return null;
    }

    /** The views the user sees under root, root first, in view order. */
    public static List<View> views(View root) {
        List<View> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<View> out) {
        // A view that is not VISIBLE is dropped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        out.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Sets the interrupt flag again. The caller's loop keeps running after that.
            Thread.currentThread().interrupt();
        }
    }
}
