/*
 * Checks, under Robolectric, the state the created application leaves behind: the default locale
 * is China, ExAppConfig.enabled is off, and AppEnvironment holds the hash of the package
 * signature. It also checks that Fresco is initialised and that the first emoji can be drawn. The
 * second test strips the package's signatures and expects AppEnvironment.initSignature to throw
 * with a fixed message.
 */
package com.finance.lawyer.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.finance.lawyer.application.AppEnvironment;
import com.eldavan.lib.base.ExAppConfig;
import com.eldavan.lib.im.emoji.EmojiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Locale;

/** AP1: what XyApplication.onInit leaves behind when Android creates the app. */
@RunWith(RobolectricTestRunner.class)
public class AppStartupTest {

    @Test
    public void startSetsUpLocaleSignatureImagesAndEmoji() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(Locale.CHINA, Locale.getDefault());
        assertFalse(ExAppConfig.enabled);
        // The expected value is built from the first signature only, as its char string encoded in
        // UTF-8.
        String cert = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SIGNATURES)
                .signatures[0].toCharsString();
        // BigInteger(1, ...) reads the digest as a positive number, and %032x pads it with leading
        // zeros, so a digest with a small first byte still gives 32 lower-case hex digits.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(cert.getBytes("UTF-8"))));
        // The field is private and static, so it is opened by reflection and read with a null
        // receiver.
        Field signature = AppEnvironment.class.getDeclaredField("signature");
        signature.setAccessible(true);
        assertEquals(md5, signature.get(null));
        assertTrue(Fresco.hasBeenInitialized());
        // The emoji come out of assets/emoji.zip.
        assertNotNull(EmojiManager.getInstance().getDrawableByIndex(app, 0));
    }

    @Test
    public void anUnsignedPackageStopsTheStart() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's mutable PackageInfo is the one the shadow package manager hands out, so
        // emptying its signatures here is what initSignature meets.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[0];
        try {
            AppEnvironment.initSignature();
            // fail() throws an AssertionError, which is not a RuntimeException, so reaching this
            // line fails the test instead of being caught below.
            fail();
        } catch (RuntimeException e) {
            assertEquals("GET APP SIGNATURE FAILED", e.getMessage());
        }
    }
}
