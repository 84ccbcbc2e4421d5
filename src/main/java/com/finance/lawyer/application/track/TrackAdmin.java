/*
 * Collects tracking events in memory, uploads them in batches on a repeating one-minute alarm, and
 * spills them to JSON files in the app's track directory when uploads fail or the app exits. New
 * tracks go into unSendList. uploadTracks sends that list, or, when it is empty, reads one cached
 * file on a worker and sends its contents. Failed batches collect in unSaveTrackList and are
 * written to disk once 50 build up or when persistTracks runs. A failed write moves the tracks
 * back to unSendList for the next upload.
 */
package com.finance.lawyer.application.track;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.finance.lawyer.application.XyAppConfig;
import com.finance.lawyer.application.track.bean.Track;
import com.finance.lawyer.request.BaseBean;
import com.finance.lawyer.request.XyRequest;
import com.eldavan.lib.base.common.ExThread;
import com.eldavan.lib.base.definition.OperationTask;
import com.eldavan.lib.base.definition.TaskCallback;
import com.eldavan.lib.base.http.ResponseCallback;
import com.eldavan.lib.base.utils.ExAppUtils;
import com.eldavan.lib.base.utils.ExConvertUtils;
import com.eldavan.lib.base.utils.ExFileUtils;
import com.eldavan.lib.base.utils.ExUtils;

import java.io.File;
import java.util.ArrayList;

public class TrackAdmin
{
    /**
     * app 间隔为1分钟
     */
    private static final long UPLOAD_INTERVAL_MS = 60000L;

    /**
     * 最大缓存条数
     */
    private static final int MAX_CACHE_SIZE = 50;

    /**
     * Created in the constructor if it is missing; files written to it are named with the write
     * time in milliseconds.
     */
    private String trackDir;

    /**
     * 待上传数据
     */
    private ArrayList<Track> unSendList;


    /**
     * 未存储到磁盘的数据
     */
    private ArrayList<Track> unSaveTrackList;

    private static class TrackAdminHolder
    {
        private static final TrackAdmin instance;

        static
        {
            instance = new TrackAdmin();
        }
    }

    /**
     * Because the alarm is started here, the first getInstance call schedules the uploads.
     */
    private TrackAdmin()
    {
        trackDir = XyAppConfig.appDir + "/track";
        unSaveTrackList = new ArrayList<>();
        File file = new File(trackDir);
        if (!file.exists())
            file.mkdirs();
        unSendList = new ArrayList<>();

        setAlarmEnabled(true);
    }

    public static TrackAdmin getInstance()
    {
        return TrackAdminHolder.instance;
    }

    /**
     * Reads only the first file that listFiles returns, so when several are cached, one is
     * consumed per idle tick. The file is deleted only after it parses to a non-empty list; an
     * empty or unparsable file is kept and an empty list is returned.
     */
    private ArrayList<Track> loadCachedTracks()
    {
        ArrayList<Track> cachedTracks;
        File[] files = new File(trackDir).listFiles();
        if (ExUtils.isEmpty(files))
            cachedTracks = new ArrayList<>();
        else
        {
            File trackFile = files[0];
            if (ExUtils.isEmpty(trackFile))
                cachedTracks = new ArrayList<>();
            else
            {
                String jsonTrack = ExFileUtils.readFileToString(trackFile.getPath());
                if (ExUtils.isEmpty(jsonTrack))
                    cachedTracks = new ArrayList<>();
                else
                {
                    // Tab characters are removed before the JSON is parsed.
                    cachedTracks = (ArrayList<Track>) ExConvertUtils.jsonToList(jsonTrack.replace("\t", ""), Track.class);
                    if (ExUtils.isEmpty(cachedTracks))
                        cachedTracks = new ArrayList<>();
                    else
                        trackFile.delete();
                }
            }
        }
        return cachedTracks;
    }


    /**
     * 添加一个track
     *
     * @param track
     */
    public void addTrack(Track track)
    {
        unSendList.add(track);
    }

    /**
     * app退出时调用，停止定时上传并将内存中追踪记录存入磁盘
     */
    public void stopAndPersist()
    {
        setAlarmEnabled(false);
        persistTracks();
    }

    /**
     * 将未上传的记录存储到磁盘上以便下次启动上传
     */
    public void persistTracks()
    {
        // Tracks pass through unSaveTrackList so that writeTracksToFile saves them in one file
        // together with any failed batches still in memory.
        unSaveTrackList.addAll(unSendList);
        unSendList.clear();
        writeTracksToFile();
    }

    /**
     * 定时调用，上传一次；内存中无数据时读取磁盘缓存
     */
    public void uploadTracks()
    {
        // Disk is read only when nothing new is waiting, so fresh tracks are sent first and cached
        // files are drained on idle ticks.
        if (ExUtils.isEmpty(unSendList))
        {
            ExThread.getInstance().execute(new OperationTask()
            {
                @Override
                public Object doTask()
                {
                    return loadCachedTracks();
                }
            }, new TaskCallback()
            {
                @Override
                public void onResult(Object result)
                {
                    if (result != null)
                        uploadBatch((ArrayList<Track>) result);
                }
            });
        } else
        {
            // A copy is sent and the live list is cleared, so tracks added during the upload wait
            // for the next tick.
            ArrayList<Track> tracks = (ArrayList<Track>) unSendList.clone();
            unSendList.clear();
            uploadBatch(tracks);
        }
    }

    private void uploadBatch(final ArrayList<Track> tracks)
    {
        if (ExUtils.isEmpty(tracks))
            return;
        // The batch is serialized to JSON and attached through setExtra.
        XyRequest.Builder builder = new XyRequest.Builder("https://api.example/track");
        builder.setExtra(ExConvertUtils.toJson(tracks));
        builder.setResponseClass(BaseBean.class);
        builder.setCallback(new ResponseCallback()
        {
            @Override
            public void onFailure(int requestType, int httpCode, String errorMsg)
            {
                // Example: with 30 tracks already waiting, a failed batch of 25 brings the list to
                // 55, which is at least 50, so all 55 are written to one file. Only failures are
                // handled, so a successful batch is simply dropped from memory.
                super.onFailure(requestType, httpCode, errorMsg);
                // 上传失败时，将此批数据存入待存储队列
                unSaveTrackList.addAll(tracks);
                // 达到50条时才存入sdcard
                if (unSaveTrackList.size() >= MAX_CACHE_SIZE)
                    writeTracksToFile();
            }
        });
        builder.build().execute();
    }

    /**
     * 将数据缓存到sdcard
     */
    private void writeTracksToFile()
    {
        if (ExUtils.isEmpty(unSaveTrackList))
            return;
        // The list is copied and cleared before the background write, so new failures can keep
        // accumulating while it runs.
        final ArrayList<Track> tracks = (ArrayList<Track>) unSaveTrackList.clone();
        unSaveTrackList.clear();
        ExThread.getInstance().execute(new OperationTask()
        {
            @Override
            public Object doTask()
            {
                byte[] bytes = ExConvertUtils.toJson(tracks).getBytes();
                return ExFileUtils.saveBytesToFile(bytes, trackDir, System.currentTimeMillis() + "");
            }
        }, new TaskCallback()
        {
            @Override
            public void onResult(Object result)
            {
                // A failed save returns the tracks to unSendList so the next tick tries to upload
                // them again.
                if (!(boolean) result)
                    unSendList.addAll(tracks);
            }
        });
    }


    /**
     * 开启或取消定时上传
     *
     * @param enabled
     */
    private void setAlarmEnabled(boolean enabled)
    {
        // The same intent and request code 0 yield a matching PendingIntent each time, which is
        // what lets cancel find the alarm scheduled earlier.
        Intent intent = new Intent(ExAppUtils.getContext(), TrackAlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ExAppUtils.getContext(), 0, intent, 0);
        AlarmManager manager = (AlarmManager) ExAppUtils.getContext().getSystemService(Context.ALARM_SERVICE);
        if (manager == null)
            return;

        // RTC alarms don't wake the device, so ticks due during sleep wait until it wakes; the
        // alarm repeats every UPLOAD_INTERVAL_MS.
        if (enabled)
            manager.setRepeating(AlarmManager.RTC, UPLOAD_INTERVAL_MS, UPLOAD_INTERVAL_MS, pendingIntent);
        else
            manager.cancel(pendingIntent);
    }
}
