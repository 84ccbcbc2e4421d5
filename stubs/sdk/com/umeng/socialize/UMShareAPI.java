package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for the Umeng share SDK: routes the answer of the target app to the listener of the
 * share in flight (one at a time, as the user is in the other app).
 */
public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private SHARE_MEDIA pendingPlatform;
    private UMShareListener pendingListener;

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    synchronized void setPending(SHARE_MEDIA platform, UMShareListener listener) {
        pendingPlatform = platform;
        pendingListener = listener;
    }

    /**
     * QQ answers here: RESULT_OK is success, RESULT_CANCELED a cancel, any other code an error.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != ShareAction.REQUEST_QQ_SHARE && requestCode != ShareAction.REQUEST_QZONE_SHARE) {
            return;
        }
        int code = resultCode == Activity.RESULT_OK ? 0 : resultCode == Activity.RESULT_CANCELED ? -2 : resultCode;
        finish(code, data == null ? null : data.getStringExtra("errStr"), SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);
    }

    /**
     * WeChat's answer: errCode 0 success, -2 cancelled, anything else an error.
     */
    public void onWeixinResp(int errCode, String errStr) {
        finish(errCode, errStr, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    private void finish(int code, String desc, SHARE_MEDIA first, SHARE_MEDIA second) {
        SHARE_MEDIA platform;
        UMShareListener listener;
        synchronized (this) {
            if (pendingPlatform != first && pendingPlatform != second) {
                return;
            }
            platform = pendingPlatform;
            listener = pendingListener;
            pendingPlatform = null;
            pendingListener = null;
        }
        if (listener == null) {
            return;
        }
        if (code == 0) {
            listener.onResult(platform);
        } else if (code == -2) {
            listener.onCancel(platform);
        } else {
            listener.onError(platform, new Throwable("错误码：" + code + " 错误信息：" + desc));
        }
    }
}
