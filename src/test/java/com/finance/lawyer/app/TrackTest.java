package com.finance.lawyer.app;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.finance.lawyer.application.track.TrackAlarmReceiver;
import com.finance.lawyer.center.activity.HelpActivity;
import com.finance.lawyer.testsupport.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** T1–T3: a page view makes a track; the upload alarm's broadcast sends the batch to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TrackTest {
    @Test
    public void pageViewIsUploadedOnAlarm() {
        int before = Host.backend().tracks().size();
        Host.launch(HelpActivity.class);
        Host.run(300);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(RuntimeEnvironment.getApplication(), TrackAlarmReceiver.class));
        Host.until(() -> Host.backend().tracks().size() > before);
        List<String> tracks = Host.backend().tracks();
        JSONObject track = JSON.parseArray(tracks.get(tracks.size() - 1)).getJSONObject(0);
        assertTrue(track.toJSONString(), "android".equals(track.getString("platform"))
                && "2".equals(track.getString("action"))
                && JSON.parseObject(track.getString("params")).getJSONObject("device").containsKey("android_ver"));
    }
}
