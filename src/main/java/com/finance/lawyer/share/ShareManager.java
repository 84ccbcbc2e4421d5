/*
 * Configures the social sharing SDK from manifest meta-data and shares a titled web link with a
 * thumbnail to WeChat chat, WeChat Moments, QQ or Qzone. init() must run first; it registers the
 * app key and the platform credentials that the share methods rely on. Each share method builds
 * the same web payload from a UMShareData and reports the outcome through toasts. All but the
 * Qzone method also report it through OnShareListener. One instance is kept through a lazily
 * loaded holder class.
 */
package com.finance.lawyer.share;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.eldavan.lib.base.utils.ExAppUtils;
import com.eldavan.lib.base.utils.ExToastUtils;

public class ShareManager {

    /**
     * targetUrl is the shared link, imageUrl its thumbnail, and title serves as both the link
     * title and the share text. The share methods here do not read channel, remark or shareTag.
     */
    public static class UMShareData {
        public String title;
        public String description;
        public String imageUrl;
        public String targetUrl;
        public String channel;
        public String remark;
        public String shareTag;
    }

    /**
     * Receives 1 when the share succeeds and 0 when it fails or is cancelled.
     */
    public interface OnShareListener {
        void onShareFinished(int code);
    }

    /**
     * 只有Holder.INSTANCE真正被调用才会创建一个ShareManager对象
     *
     * @return ShareManager的单例实现
     */
    public static ShareManager getInstance() {
        return Holder.INSTANCE;
    }

    public void init(Context context) {
        // The app key comes from the manifest meta-data. The channel is the fixed string "umeng"
        // and no push secret is given.
        UMConfigure.init(context, ExAppUtils.getMetaData("UMENG_APPKEY"), "umeng", 1, "");

        // 配置微信/QQ平台参数
        String weiXinAppId = ExAppUtils.getMetaData("WEIXIN_APPID");
        String weiXinAppSecret = ExAppUtils.getMetaData("WEIXIN_APPSECRET");
        // A platform is registered only when both its id and its secret or key are present;
        // otherwise sharing to it has no credentials from this class.
        if (!TextUtils.isEmpty(weiXinAppId) && !TextUtils.isEmpty(weiXinAppSecret)) {
            PlatformConfig.setWeixin(weiXinAppId, weiXinAppSecret);
        }

        String qqAppId = ExAppUtils.getMetaData("TENCENT_APPID");
        String qqAppKey = ExAppUtils.getMetaData("TENCENT_APPKEY");
        if (!TextUtils.isEmpty(qqAppId) && !TextUtils.isEmpty(qqAppKey)) {
            // A manifest value of "qq" followed by digits is passed on with only the digits.
            if (qqAppId.startsWith("qq")) {
                qqAppId = qqAppId.substring(2);
            }

            PlatformConfig.setQQZone(qqAppId, qqAppKey);
        }
    }

    /**
     * If any exception is thrown while the payload is being built or the share started, it is
     * swallowed: nothing is shared, no toast is shown, and the listener is not called.
     */
    public void shareToWeixin(Activity activity, final UMShareData data, final OnShareListener listener) {
            try {
                UMWeb web = new UMWeb(data.targetUrl);
                web.setThumb(new UMImage(activity, data.imageUrl));// 缩略图
                web.setDescription(data.description);
                web.setTitle(data.title);

                new ShareAction(activity)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .withText(data.title)
                        .withMedia(web)
                        .setCallback(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {
                            }

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {
                                // Success shows a toast and then reports 1.
                                ExToastUtils.show("分享成功");
                                if (listener != null) {
                                    listener.onShareFinished(1);
                                }
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                // The listener is told 0 before the toast. The toast text is
                                // chosen by matching the SDK's not-installed error message and
                                // naming WeChat.
                                if (listener != null) {
                                    listener.onShareFinished(0);
                                }

                                if (throwable.getMessage().contains("错误码：2008 错误信息：没有安装应用")) {
                                    ExToastUtils.show("您未安装微信，无法分享");
                                } else {
                                    ExToastUtils.show(throwable.getMessage());
                                }
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {
                                // Cancel shows a toast and then reports 0, the same code as an
                                // error.
                                ExToastUtils.show("分享取消");
                                if (listener != null) {
                                    listener.onShareFinished(0);
                                }
                            }
                        })
                        .share();
            } catch (Exception e) {
            }
    }

    /**
     * Same flow as shareToWeixin, sent to WeChat Moments instead of chat.
     */
    public void shareToWeixinCircle(Activity activity, final UMShareData data, final OnShareListener listener) {
            try {
                UMWeb web = new UMWeb(data.targetUrl);
                web.setThumb(new UMImage(activity, data.imageUrl));
                web.setDescription(data.description);
                web.setTitle(data.title);

                new ShareAction(activity)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withText(data.title)
                        .withMedia(web)
                        .setCallback(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {
                            }

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {
                                ExToastUtils.show("分享成功");
                                if (listener != null) {
                                    listener.onShareFinished(1);
                                }
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                if (listener != null) {
                                    listener.onShareFinished(0);
                                }

                                if (throwable.getMessage().contains("错误码：2008 错误信息：没有安装应用")) {
                                    ExToastUtils.show("您未安装微信，无法分享");
                                } else {
                                    ExToastUtils.show(throwable.getMessage());
                                }
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {
                                ExToastUtils.show("分享取消");
                                if (listener != null) {
                                    listener.onShareFinished(0);
                                }
                            }
                        })
                        .share();
            } catch (Exception e) {
            }
    }

    /**
     * Same flow as shareToWeixin, sent to QQ; the not-installed toast names QQ.
     */
    public void shareToQq(Activity activity, final UMShareData data, final OnShareListener listener) {
            try {
                UMWeb web = new UMWeb(data.targetUrl);
                web.setThumb(new UMImage(activity, data.imageUrl));
                web.setDescription(data.description);
                web.setTitle(data.title);

                new ShareAction(activity)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .withText(data.title)
                        .withMedia(web)
                        .setCallback(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {
                            }

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {
                                ExToastUtils.show("分享成功");
                                if (listener != null) {
                                    listener.onShareFinished(1);
                                }
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                if (listener != null) {
                                    listener.onShareFinished(0);
                                }

                                if (throwable.getMessage().contains("错误码：2008 错误信息：没有安装应用")) {
                                    ExToastUtils.show("您未安装QQ，无法分享");
                                } else {
                                    ExToastUtils.show(throwable.getMessage());
                                }
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {
                                ExToastUtils.show("分享取消");
                                if (listener != null) {
                                    listener.onShareFinished(0);
                                }
                            }
                        })
                        .share();
            } catch (Exception e) {
            }
    }

    /**
     * Takes no listener. Success and cancel are silent, and only errors show a toast that names
     * Qzone when the app is not installed.
     */
    public void shareToQzone(Activity activity, final UMShareData data) {
            try {
                UMWeb web = new UMWeb(data.targetUrl);
                web.setThumb(new UMImage(activity, data.imageUrl));// 缩略图
                web.setDescription(data.description);
                web.setTitle(data.title);

                new ShareAction(activity)
                        .setPlatform(SHARE_MEDIA.QZONE)
                        .withText(data.title)
                        .withMedia(web)
                        .setCallback(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {
                            }

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                if (throwable.getMessage().contains("错误码：2008 错误信息：没有安装应用")) {
                                    ExToastUtils.show("您未安装QQ空间，无法分享");
                                } else {
                                    ExToastUtils.show(throwable.getMessage());
                                }
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {
                            }
                        })
                        .share();
            } catch (Exception e) {
            }
    }

    private ShareManager() {
    }

    /**
     * The JVM initializes this class once, on the first getInstance() call, and that creates the
     * single ShareManager.
     */
    private static class Holder {
        private static final ShareManager INSTANCE = new ShareManager();
    }
}
