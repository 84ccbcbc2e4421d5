/*
 * The application Robolectric runs in place of XyApplication. It prepares the package and native
 * loading before the app's own onCreate, and afterwards resets static state that Robolectric
 * carries from one test to the next. Private fields that have no setter are written by reflection.
 */
package com.finance.lawyer.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import java.lang.reflect.Field;

import com.eldavan.lib.base.utils.ExUtils;
import com.facebook.soloader.SoLoader;
import com.finance.lawyer.application.AppAdminUser;
import com.finance.lawyer.application.XyApplication;
import com.finance.lawyer.home.activity.HomeActivity;

/**
 * The manifest's XyApplication plus the host part that Android gives an installed app and Robolectric
 * lacks: the package's signing certificate that PackageManager reports, and SoLoader's test mode that
 * Fresco needs (Robolectric leaves nativeLibraryDir null). Set in robolectric.properties.
 */
public class HostApplication extends XyApplication {
    @Override
    public void onCreate() {
        // This has to run before super.onCreate, so that any native loading started there uses
        // test mode.
        SoLoader.setInTestMode();
        PackageInfo info = shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName());
        // The signature is installed before super.onCreate, so code there that reads the package's
        // signatures finds one.
        info.signatures = new Signature[]{new Signature("3082010a0282010100c0ffee".getBytes())};
        super.onCreate();
        // This runs after super.onCreate, so that nothing done in it undoes the reset.
        newProcess();
    }

    /**
     * Robolectric keeps static state from test to test, where Android would start a new process: no click
     * seen yet, no session and no config in memory, no home page up and no login expiry handled.
     */
    private static void newProcess() {
        try {
            set(ExUtils.class, "lastClickTime", null, 0L);
            // The session and the loaded config are cleared, so every test starts logged out and
            // has to load config again.
            AppAdminUser.getInstance().clearSession();
            set(AppAdminUser.class, "configInfo", AppAdminUser.getInstance(), null);
            set(AppAdminUser.class, "configLoaded", AppAdminUser.getInstance(), false);
            HomeActivity.currentActivity = null;
            HomeActivity.isForeground = false;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A null target works for static fields, such as lastClickTime. An unknown name throws
     * NoSuchFieldException.
     */
    private static void set(Class<?> type, String name, Object target, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
