/*
 * Each repeating alarm broadcast triggers one TrackAdmin upload pass. Exceptions are caught and
 * printed so a failing upload doesn't escape onReceive.
 */
package com.finance.lawyer.application.track;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 定时器接收广播
 */

public class TrackAlarmReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        try
        {
            TrackAdmin.getInstance().uploadTracks();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
