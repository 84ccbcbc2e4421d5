/*
 * Application class that, in the base class's onInit hook, fixes the locale to China and turns
 * debug mode off. It then sets up the signature and starts push, Fresco image loading, emoji
 * matching and sharing, each given this application. On release it tells the tracking layer the
 * app is exiting, so uploads stop and unsent data is stored.
 */
package com.finance.lawyer.application;

import android.content.Context;

import com.finance.lawyer.application.track.TrackUtils;
import com.finance.lawyer.chat.ChatManager;
import com.finance.lawyer.share.ShareManager;
import com.eldavan.lib.base.ExApplication;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.eldavan.lib.im.emoji.EmojiManager;

import java.util.Locale;

public class XyApplication extends ExApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    protected void onInit() {
        super.onInit();

        setLocale(Locale.CHINA);

        // 调试模式=false
        XyAppConfig.setDebugMode(false);
        AppEnvironment.initSignature();

        //初始化推送
        ChatManager.getInstance().initPush(this);
        //初始化图片加载(SimpleDraweeView)
        Fresco.initialize(this);
        //初始化emoji进行匹配
        EmojiManager.getInstance().init(this);

        //初始化分享
        ShareManager.getInstance().init(this);
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        //停止埋点上传并存储未上传数据
        TrackUtils.onAppExit();
    }
}
