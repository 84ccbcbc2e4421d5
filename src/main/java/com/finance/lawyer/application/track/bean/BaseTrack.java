/*
 * Common header for every analytics event: the constructor stamps app, device, network, platform
 * and session data into public string fields once, at creation. The session id comes from shared
 * static state in TrackUtils, so events built in one session carry the same id.
 */
package com.finance.lawyer.application.track.bean;

import com.finance.lawyer.application.track.TrackUtils;
import com.eldavan.lib.base.common.ExAppID;
import com.eldavan.lib.base.utils.ExAppUtils;
import com.eldavan.lib.base.utils.ExDeviceUtils;
import com.eldavan.lib.base.utils.ExNetUtils;
import com.eldavan.lib.base.utils.ExUtils;

public class BaseTrack {
    public String appId = ExAppID.getAppId();
    public String sessionId;
    public String timestamp;

    public String trackChannel;
    public String trackUserKey;

    public String userId;
    public String deviceId;
    public String platform;

    public String appVersion;
    public String channelCode;
    public String networkType;

    public BaseTrack() {
        // Starts a session lazily on the first event if none exists yet.
        if (ExUtils.isEmpty(TrackUtils.sessionId)) {
            TrackUtils.refreshSession();
        }
        sessionId = TrackUtils.sessionId;
        timestamp = String.valueOf(System.currentTimeMillis());

        platform = "android";
        appVersion = ExAppUtils.getVersionName();
        deviceId = ExDeviceUtils.getDeviceId();
        networkType = String.valueOf(ExNetUtils.getNetworkType());
        trackChannel = TrackUtils.getGpsInfo();
        trackUserKey = TrackUtils.getFirstLaunchTime();
    }
}
