/*
 * Static helpers for tracking. Page views become Track entries that carry a JSON device
 * description and are queued in TrackAdmin. A session id is kept that changes after 30 seconds of
 * inactivity. The first launch time and the GPS text are read from shared preferences.
 * trackPageView refreshes the session before building its track; the device query runs on a
 * worker, and the track is filled in the callback.
 */
package com.finance.lawyer.application.track;

import android.os.Build;

import com.finance.lawyer.application.track.bean.Track;
import com.eldavan.lib.base.common.ExAppID;
import com.eldavan.lib.base.common.ExThread;
import com.eldavan.lib.base.definition.OperationTask;
import com.eldavan.lib.base.definition.TaskCallback;
import com.eldavan.lib.base.utils.ExConvertUtils;
import com.eldavan.lib.base.utils.ExDeviceUtils;
import com.eldavan.lib.base.utils.ExSpUtils;
import com.eldavan.lib.base.utils.ExUtils;
import com.eldavan.lib.base.utils.ExViewUtils;

import java.util.HashMap;
import java.util.Map;

public class TrackUtils
{
    /**
     * Set when the class loads, and this value seeds the first session id.
     */
    public static long lastActiveTime = System.currentTimeMillis();
    /**
     * Null until refreshSession first runs; AppBridge copies it into web cookies as xy_session_id.
     */
    public static String sessionId;

    public static void addTrack(Track track)
    {
        TrackAdmin.getInstance().addTrack(track);
    }

    public static void trackPageView(final String currentPage)
    {
        refreshSession();
        // Created before the worker runs so the callback can fill in this final reference.
        final Track track = new Track();
        ExThread.getInstance().execute(new OperationTask()
        {
            @Override
            public Object doTask()
            {
                return ExDeviceUtils.queryDeviceInfo();
            }
        }, new TaskCallback()
        {
            @Override
            public void onResult(Object result)
            {
                Map<String, Map<String, String>> map = new HashMap<>();
                Map<String, String> deviceMap = new HashMap<>();
                deviceMap.put("android_ver", Build.VERSION.RELEASE);
                deviceMap.put("model", Build.MODEL);
                deviceMap.put("brand", Build.BRAND);
                deviceMap.put("identifier", ExAppID.getAppId());
                deviceMap.put("systemName", "");
                deviceMap.put("systemVersion", "");
                deviceMap.put("carrierName", ExDeviceUtils.getCarrierName());
                deviceMap.put("resolution", ExViewUtils.getScreenResolution());
                deviceMap.put("mac", ExDeviceUtils.getMacAddress());
                try
                {
                    ExUtils.isEmpty(result);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                // The params JSON has the shape {"device": {...}} with the fields set above.
                map.put("device", deviceMap);
                // If building the track throws, the partly filled track is still queued.
                try
                {
                    track.setLabel(PageCol.PAGE_CODE)
                            .setAction("2")
                            .setRef(currentPage)
                            .setPage(PageID.PAGE_ID)
                            .setParams(ExConvertUtils.toJson(map));
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                TrackAdmin.getInstance().addTrack(track);
            }
        });
    }

    public static void onAppExit()
    {
        TrackAdmin.getInstance().stopAndPersist();
        onAppResume();
    }

    public static void onAppResume()
    {


    }

    /**
     * Example: with lastActiveTime 1000 and now 40000 the gap is 39000, which is over 30000, so
     * the id becomes the app id followed by 1000 (the start of the idle gap) and lastActiveTime
     * moves to 40000. Within 30 s only the timestamp advances.
     */
    public static void refreshSession()
    {
        // The first call builds the id without updating lastActiveTime.
        if (ExUtils.isEmpty(sessionId))
        {
            sessionId = ExAppID.getAppId() + lastActiveTime;
            return;
        }

        long now = System.currentTimeMillis();
        // 超过30秒未活动则开启新会话
        if (now - lastActiveTime > 30000L)
            sessionId = ExAppID.getAppId() + lastActiveTime;
        lastActiveTime = now;
    }


    public static String getFirstLaunchTime()
    {
        // 0 means unset. The first call stores the current time, so every later call returns that
        // same value.
        long firstLaunch = ExSpUtils.getLong("FIRSTTIME", 0);
        if (firstLaunch == 0)
        {
            firstLaunch = System.currentTimeMillis();
            ExSpUtils.putLong("FIRSTTIME", firstLaunch);
        }
        return Long.toString(firstLaunch);
    }

    public static String getGpsInfo()
    {
        return ExSpUtils.getString("GPS");
    }
}
