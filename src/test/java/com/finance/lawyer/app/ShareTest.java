package com.finance.lawyer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.finance.lawyer.R;
import com.finance.lawyer.center.activity.HelpActivity;
import com.finance.lawyer.share.activity.ShareActivity;
import com.finance.lawyer.testsupport.Host;
import com.finance.lawyer.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** S1, S3: the share panel over the Umeng stand-in, with the card from common.share.info. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /** WeChat missing, then installed: the card goes out with its title; a cancel keeps the panel, a success closes it with OK. */
    @Test
    public void shareToWeixin() {
        Activity caller = Host.launch(HelpActivity.class);
        ShareActivity.startForResult(caller, 160);
        ShareActivity panel = (ShareActivity) Host.next(caller);
        Host.run(500);
        panel.findViewById(R.id.ll_wx_friend).performClick();
        Host.until(() -> "您未安装微信，无法分享".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(panel.isFinishing());

        install("com.tencent.mm");
        panel.findViewById(R.id.ll_wx_circle).performClick();
        Intent card = shadowOf(panel).getNextStartedActivity();
        assertEquals("com.tencent.mm", card.getPackage());
        assertEquals("wx_app_id", card.getStringExtra("appid"));
        assertEquals("邀请律师入驻", card.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(card.getStringExtra(Intent.EXTRA_TEXT).startsWith("注册成为认证律师，在线解答法律咨询\n"));
        weixinAnswers(-2);
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
        assertFalse(panel.isFinishing());

        panel.findViewById(R.id.ll_wx_friend).performClick();
        weixinAnswers(0);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        Host.until(panel::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(panel).getResultCode());
    }

    /** QQ answers through onActivityResult: an error shows its message; cancel button closes with CANCELED. */
    @Test
    public void shareToQqErrorThenCancel() {
        install("com.tencent.mobileqq");
        Activity caller = Host.launch(HelpActivity.class);
        ShareActivity.startForResult(caller, 160);
        ShareActivity panel = (ShareActivity) Host.next(caller);
        Host.run(500);
        panel.findViewById(R.id.ll_qq_friend).performClick();
        Intent card = shadowOf(panel).getNextStartedActivityForResult().intent;
        assertEquals("1100000001", card.getStringExtra("appid"));
        shadowOf(panel).receiveResult(card, 5, new Intent().putExtra("errStr", "网络异常"));
        assertEquals("错误码：5 错误信息：网络异常", ShadowToast.getTextOfLatestToast());
        assertFalse(panel.isFinishing());
        panel.findViewById(R.id.tv_cancel).performClick();
        Host.until(panel::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(panel).getResultCode());
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static void weixinAnswers(int errCode) {
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("_wxapi_baseresp_errcode", errCode)).setup();
        Host.run(50);
    }
}
