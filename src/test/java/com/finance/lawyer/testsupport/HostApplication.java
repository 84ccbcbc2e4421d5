package com.finance.lawyer.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.facebook.soloader.SoLoader;
import com.finance.lawyer.application.XyApplication;

/**
 * The manifest's XyApplication plus the host part that Android gives an installed app and Robolectric
 * lacks: the package's signing certificate that PackageManager reports, and SoLoader's test mode that
 * Fresco needs (Robolectric leaves nativeLibraryDir null). Set in robolectric.properties.
 */
public class HostApplication extends XyApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        PackageInfo info = shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName());
        info.signatures = new Signature[]{new Signature("3082010a0282010100c0ffee".getBytes())};
        super.onCreate();
    }
}
