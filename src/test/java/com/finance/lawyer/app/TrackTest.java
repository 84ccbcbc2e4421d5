package com.finance.lawyer.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.finance.lawyer.application.XyAppConfig;
import com.finance.lawyer.application.track.TrackAdmin;
import com.finance.lawyer.application.track.TrackAlarmReceiver;
import com.finance.lawyer.center.activity.HelpActivity;
import com.finance.lawyer.center.activity.SettingsActivity;
import com.finance.lawyer.testsupport.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** T1–T3: a page view makes a track; the upload alarm's broadcast sends the batch to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TrackTest {
    /** A page's track is kept on disk when the next page opens; the alarms send it once, with its page. */
    @Test
    public void pageViewIsUploadedOnceOnAlarm() {
        // Earlier tests' tracks go first: all to disk, then one file an alarm.
        TrackAdmin.getInstance().persistTracks();
        Host.run(300);
        // The disk is emptied before the count is taken, so leftovers from earlier tests fall
        // before the index.
        sendKept();
        int before = Host.backend().tracks().size();
        Host.launch(HelpActivity.class);
        Host.run(300);
        Host.launch(SettingsActivity.class);
        Host.run(300);
        // Opening Settings keeps Help's track on disk. This alarm and the drain after it then send
        // everything still kept.
        alarm();
        sendKept();
        List<String> sent = new ArrayList<>();
        JSONObject page = null;
        // Each batch is a JSON array. A track whose string form turns up twice across the new
        // batches fails at once.
        for (String batch : Host.backend().tracks().subList(before, Host.backend().tracks().size())) {
            for (Object track : JSON.parseArray(batch)) {
                assertFalse("sent twice: " + track, sent.contains(track.toString()));
                sent.add(track.toString());
                // The last track whose ref is HelpActivity is kept for the check below.
                page = "HelpActivity".equals(((JSONObject) track).getString("ref")) ? (JSONObject) track : page;
            }
        }
        // The Help track must say platform "android" and action "2". Its params, itself a JSON
        // string, must hold a device object with an android_ver key.
        assertTrue(sent.toString(), page != null && "android".equals(page.getString("platform"))
                && "2".equals(page.getString("action"))
                && JSON.parseObject(page.getString("params")).getJSONObject("device").containsKey("android_ver"));
    }

    private static void sendKept() {
        File[] kept;
        // The loop runs until the track directory is missing or empty. Each alarm has to add a
        // batch, or Host.until does not meet its condition.
        while ((kept = new File(XyAppConfig.appDir + "/track").listFiles()) != null && kept.length > 0) {
            alarm();
        }
    }

    private static void alarm() {
        int before = Host.backend().tracks().size();
        // An explicit intent to the receiver class stands in for the scheduled alarm firing.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(RuntimeEnvironment.getApplication(), TrackAlarmReceiver.class));
        Host.until(() -> Host.backend().tracks().size() > before);
    }
}
