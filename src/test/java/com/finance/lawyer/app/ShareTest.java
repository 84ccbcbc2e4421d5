/*
 * Drives the ShareActivity panel, opened for result with request code 160. Clicking a target whose
 * package is missing toasts and keeps the panel open. Once the package is installed in the shadow
 * PackageManager, the click starts an activity for result, and the code fed back decides the toast
 * and whether the panel closes with its own result. install() must therefore run before any click
 * that needs the package.
 */
package com.finance.lawyer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.finance.lawyer.R;
import com.finance.lawyer.center.activity.HelpActivity;
import com.finance.lawyer.share.activity.ShareActivity;
import com.finance.lawyer.testsupport.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** S1, S3: the share panel over the Umeng stand-in, with the card from common.share.info. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /** WeChat missing, then installed: a cancel keeps the panel, a success closes it with OK. */
    @Test
    public void shareToWeixin() {
        Activity caller = Host.launch(HelpActivity.class);
        ShareActivity.startForResult(caller, 160);
        ShareActivity panel = (ShareActivity) Host.next(caller);
        Host.run(500);
        panel.findViewById(R.id.ll_wx_friend).performClick();
        // Nothing is installed yet, so the friend target answers with the not-installed toast and
        // starts nothing.
        Host.until(() -> "您未安装微信，无法分享".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(panel.isFinishing());

        // From here the circle and friend clicks find the package and start an activity for
        // result, which answer() completes.
        install("com.tencent.mm");
        panel.findViewById(R.id.ll_wx_circle).performClick();
        // A RESULT_CANCELED answer shows the cancel toast, and the panel stays open for another
        // try.
        answer(panel, Activity.RESULT_CANCELED);
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
        assertFalse(panel.isFinishing());

        panel.findViewById(R.id.ll_wx_friend).performClick();
        answer(panel, Activity.RESULT_OK);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // A RESULT_OK answer makes the panel finish with RESULT_OK as its own result.
        Host.until(panel::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(panel).getResultCode());
    }

    /** A QQ error shows its message and keeps the panel; the cancel button closes it with CANCELED. */
    @Test
    public void shareToQqErrorThenCancel() {
        install("com.tencent.mobileqq");
        Activity caller = Host.launch(HelpActivity.class);
        ShareActivity.startForResult(caller, 160);
        ShareActivity panel = (ShareActivity) Host.next(caller);
        Host.run(500);
        panel.findViewById(R.id.ll_qq_friend).performClick();
        // Code 5 is neither OK nor CANCELED, so it takes the error path: the toast includes the
        // code and the panel stays.
        answer(panel, 5);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("5"));
        assertFalse(panel.isFinishing());
        // The cancel button closes the panel with RESULT_CANCELED even though no share has run.
        panel.findViewById(R.id.tv_cancel).performClick();
        Host.until(panel::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(panel).getResultCode());
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static void answer(Activity panel, int resultCode) {
        // The reply goes to the last intent the panel started for result. If the click started
        // nothing, getNextStartedActivityForResult gives null and this line throws.
        shadowOf(panel).receiveResult(shadowOf(panel).getNextStartedActivityForResult().intent, resultCode, null);
    }
}
