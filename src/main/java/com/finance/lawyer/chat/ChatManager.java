/*
 * Wraps the Tencent IM SDK behind one shared instance, so the rest of the app reaches TIMManager
 * only through these methods. initPush registers the offline push listener. initSdk initializes
 * TIMManager, builds a user config with logging-only status and connection listeners, then wraps
 * it in a message extension that is passed through RefreshEvent and MessageEvent before being
 * installed. The login methods, logout and isLoggedIn act on the session of that same TIMManager
 * instance, so they follow initSdk.
 */
package com.finance.lawyer.chat;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.finance.lawyer.R;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushListener;
import com.tencent.imsdk.TIMOfflinePushNotification;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.ext.message.TIMUserConfigMsgExt;
import com.tencent.qalsdk.sdk.MsfSdkUtils;
import com.eldavan.lib.base.utils.ExConvertUtils;
import com.eldavan.lib.base.utils.ExLogUtils;
import com.eldavan.lib.im.event.MessageEvent;
import com.eldavan.lib.im.event.RefreshEvent;
import com.eldavan.lib.im.utils.Foreground;

/**
 * 描述：将IM sdk的使用限制在该类中
 */
public class ChatManager {
    /**
     * Log tag used by the status and connection listeners in initSdk.
     */
    private static final String TAG = "wyym_im";

    /**
     * Class initialization of Holder runs once, so every call returns the same object, created on
     * first use.
     */
    public static ChatManager getInstance() {
        return Holder.INSTANCE;
    }

    private ChatManager() {
    }

    /**
     * 初始化push
     */
    public void initPush(final Application application) {
        Foreground.init(application);

        // The offline push listener is registered only in the app's main process; other processes
        // of the app skip it.
        if (MsfSdkUtils.isMainProcess(application)) {
            TIMManager.getInstance().setOfflinePushListener(new TIMOfflinePushListener() {
                @Override
                public void handleNotification(TIMOfflinePushNotification notification) {
                    // Only messages whose group receive option is ReceiveAndNotify produce a
                    // system notification, with the launcher icon; every other option is dropped
                    // without notifying.
                    if (notification.getGroupReceiveMsgOpt() == TIMGroupReceiveMessageOpt.ReceiveAndNotify) {
                        //消息被设置为需要提醒
                        notification.doNotify(application.getApplicationContext(), R.mipmap.ic_launcher);
                    }
                }
            });
        }
    }

    public void initSdk(Context context, String appId) {
        // appId is converted to an int by ExConvertUtils.toInt, with 0 passed as the default
        // value; crash reporting and log printing are both turned off.
        TIMSdkConfig config = new TIMSdkConfig(ExConvertUtils.toInt(appId, 0))
                .enableCrashReport(false)
                .enableLogPrint(false);
        TIMManager.getInstance().init(context, config);

        // The status and connection callbacks below only write debug logs; a forced offline or an
        // expired signature triggers no re-login here.
        TIMUserConfig userConfig = new TIMUserConfig();
        userConfig.setUserStatusListener(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                //被踢下线
                ExLogUtils.debug(TAG, "onForceOffline");
            }

            @Override
            public void onUserSigExpired() {
                //用户签名过期了，需要刷新userSig重新登录IM sdk
                ExLogUtils.debug(TAG, "onUserSigExpired");
            }
        });

        userConfig.setConnectionListener(new TIMConnListener() {
            @Override
            public void onConnected() {
                ExLogUtils.debug(TAG, "onConnected");
            }

            @Override
            public void onDisconnected(int code, String desc) {
                ExLogUtils.debug(TAG, "onDisconnected");
            }

            @Override
            public void onWifiNeedAuth(String name) {
                ExLogUtils.debug(TAG, "onWifiNeedAuth");
            }
        });

        // The extension wraps userConfig, turns local message storage off and read receipts on.
        TIMUserConfigMsgExt msgExt = new TIMUserConfigMsgExt(userConfig)
                .enableStorage(false)
                .enableReadReceipt(true);

        RefreshEvent.getInstance().init(msgExt);
        // The config returned by MessageEvent is the one installed, not the local userConfig, so
        // setUserConfig has to come after both event initializers.
        TIMUserConfig finalUserConfig = MessageEvent.getInstance().init(msgExt);
        TIMManager.getInstance().setUserConfig(finalUserConfig);
    }

    /**
     * Login whose only outcome is a debug log line for success or for the error code and text.
     */
    public void login(String imId, String imSig) {
        loginWithCallback(imId, imSig, new TIMCallBack() {
            @Override
            public void onSuccess() {
                ExLogUtils.debug("im login success");
            }

            @Override
            public void onError(int code, String desc) {
                ExLogUtils.debug("im login error** code =" + code + " msg = " + desc);
            }
        });

    }

    public void loginWithCallback(String imId, String imSig, TIMCallBack callback) {
        // When either id or signature is null the SDK is not called and the callback never fires,
        // so a caller waiting on it gets no answer; empty strings are still passed on.
        if (imId != null && imSig != null) {
            TIMManager.getInstance().login(imId, imSig, callback);
        }
    }

    public void logout() {
        // Both outcomes of the logout are ignored.
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int code, String desc) {

            }
        });
    }

    public boolean isLoggedIn() {
        // A null or empty login user counts as logged out.
        return !TextUtils.isEmpty(TIMManager.getInstance().getLoginUser());
    }

    /**
     * Holds the lazily created instance for getInstance.
     */
    private static class Holder {
        private static ChatManager INSTANCE = new ChatManager();
    }
}
