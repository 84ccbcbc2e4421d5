/*
 * Shows a countdown to a consultation's deadline in a TextView as hh:mm:ss inside a string
 * resource, and calls an optional listener once zero is shown. The constructor fixes the deadline
 * from the creation time. start builds a task from the shared timer utility, and that task's
 * per-second callback redraws the text. stop disposes the task, and start and stop share the one
 * timer field.
 */
package com.finance.lawyer.consult.helper;

import android.content.Context;
import android.content.res.Resources;
import android.widget.TextView;

import com.eldavan.lib.base.utils.ExTimerUtils;
import com.eldavan.lib.base.utils.TimeTask;

public class ConsultTimerHelper {
    private Context context;
    private Resources resources;
    private TextView timeView;
    private int textResId;
    private long startTime;
    private TimeTask timer; // 定义定时器
    private String timeFormat = "%02d:%02d:%02d";
    private long endTime;
    private OnTimeEndListener endListener;

    public ConsultTimerHelper(Context context, TextView timeView, int textId, long createAt, boolean isImmediate) {
        this.context = context;
        this.resources = context.getResources();
        this.timeView = timeView;
        this.textResId = textId;
        this.startTime = createAt;
        // immediate consultations run for 6 hours, others for 24 hours
        this.endTime = createAt + (isImmediate ? 6 * 3600 * 1000 : 24 * 3600 * 1000);
    }

    public void start() {
        if (timer != null) {
            timer.dispose();
        }
        // Remaining time in milliseconds. At or past the deadline no task is created and 00:00:00
        // is drawn at once, which also fires the end listener, so set the listener before calling
        // start.
        long time = this.endTime - System.currentTimeMillis();
        if (time <= 0) {
            updateText(0);
            return;
        }

        timer = ExTimerUtils.getInstance().createTask("consult" + toString(), time);
        timer.setListener(new TimeTask.TimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onSecond(int second) {
                updateText(second);
            }
        });
        if (timeView != null) {
            // Draws the first value before the first tick. Milliseconds are truncated, so 90,500
            // ms shows 00:01:30.
            int seconds = (int) (time / 1000);
            updateText(seconds);
        }
        timer.start();
    }

    public void stop() {
        if (timer != null) {
            timer.dispose();
        }
    }

    /**
     * Splits seconds into fields: 3725 gives 1 hour, 2 minutes and 5 seconds, shown as 01:02:05.
     * The end listener is only reached when timeView is not null.
     */
    private void updateText(int second) {
        if (timeView != null) {
            int hour = second / 3600;
            int min = (second - hour * 3600) / 60;
            int sec = second - hour * 3600 - min * 60;
            String text = resources.getString(textResId, String.format(timeFormat, hour, min, sec));
            timeView.setText(text);

            if (second == 0 && endListener != null) {
                endListener.onTimeEnd();
            }
        }
    }

    public void setOnTimeEndListener(OnTimeEndListener listener) {
        this.endListener = listener;
    }

    public interface OnTimeEndListener {
        void onTimeEnd();
    }

}
