package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * Stand-in for the Umeng share SDK: one share. share() opens the target app with the card; when
 * that app is not installed the listener gets error 2008 at once. The target app's answer comes
 * back through UMShareAPI (WeChat through WXCallbackActivity, QQ through onActivityResult).
 */
public class ShareAction {
    static final int REQUEST_QQ_SHARE = 10103;
    static final int REQUEST_QZONE_SHARE = 10104;

    private Activity activity;
    private SHARE_MEDIA platform;
    private String text;
    private UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        final UMShareListener callback = listener;
        final SHARE_MEDIA target = platform;
        if (callback != null) {
            callback.onStart(target);
        }
        boolean installed;
        try {
            activity.getPackageManager().getPackageInfo(target.getPackageName(), 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        if (!installed) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(target, new Throwable("错误码：2008 错误信息：没有安装应用"));
                    }
                }
            });
            return;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(target.getPackageName());
        intent.setType("text/plain");
        intent.putExtra("appid", PlatformConfig.getAppId(target));
        intent.putExtra("scene", target.name());
        intent.putExtra(Intent.EXTRA_SUBJECT, web != null ? web.getTitle() : text);
        intent.putExtra(Intent.EXTRA_TEXT, web != null ? web.getDescription() + "\n" + web.toUrl() : text);
        if (web != null && web.getThumbImage() != null) {
            intent.putExtra("thumb", web.getThumbImage().toUrl());
        }
        UMShareAPI.get(activity).setPending(target, callback);
        if (target == SHARE_MEDIA.QQ || target == SHARE_MEDIA.QZONE) {
            activity.startActivityForResult(intent, target == SHARE_MEDIA.QQ ? REQUEST_QQ_SHARE : REQUEST_QZONE_SHARE);
        } else {
            activity.startActivity(intent);
        }
    }
}
