package com.tencent.imsdk;

/**
 * Stand-in for the Tencent IM SDK (TIM): SDK settings given to TIMManager.init.
 */
public class TIMSdkConfig {
    private int sdkAppId;
    private boolean crashReport = true;
    private boolean logPrint = true;

    public TIMSdkConfig(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    public int getSdkAppId() {
        return sdkAppId;
    }

    public TIMSdkConfig enableCrashReport(boolean enable) {
        crashReport = enable;
        return this;
    }

    public TIMSdkConfig enableLogPrint(boolean enable) {
        logPrint = enable;
        return this;
    }
}
