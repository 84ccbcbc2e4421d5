package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for the Umeng share SDK: routes the target app's result to the listener of the share
 * in flight (one at a time, as the user is in the other app).
 */
public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private SHARE_MEDIA pendingPlatform;
    private UMShareListener pendingListener;

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    void setPending(SHARE_MEDIA platform, UMShareListener listener) {
        pendingPlatform = platform;
        pendingListener = listener;
    }

    /**
     * RESULT_OK is success, RESULT_CANCELED a cancel, any other code an error with that code.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores requestCode and data, unlike Umeng, which hands them to the platform's handler.
        UMShareListener listener = pendingListener;
        pendingListener = null;
        if (listener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            listener.onResult(pendingPlatform);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel(pendingPlatform);
        } else {
            listener.onError(pendingPlatform, new Throwable("错误码：" + resultCode));
        }
    }
}
