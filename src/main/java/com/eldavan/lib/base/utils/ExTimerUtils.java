/*
 * Runs countdowns on the main thread: a single tick Runnable re-posts itself every second while
 * the task list is non-empty, and on each pass hands every enabled task its remaining time minus
 * one second, stopping the task once that reaches zero. createTask adds a task and schedules the
 * tick, and removeTask drops one and cancels the tick when none remain.
 */
package com.eldavan.lib.base.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * 倒计时器：有任务时在主线程每秒把每个执行中的TimeTask的剩余时间(remainingMillis)减少一秒并回调
 * updateRemaining，到0时暂停该任务
 */
public class ExTimerUtils {

    private static final long INTERVAL = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<TimeTask> tasks = new ArrayList<>();

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A copy, because a callback may stop, dispose or create tasks.
            for (TimeTask task : new ArrayList<>(tasks)) {
                // Membership is checked again because a callback earlier in this same pass may
                // have removed the task from the live list.
                if (task.enabled && tasks.contains(task)) {
                    // Clamped at zero: with 1500 ms left, the first tick passes 500 and the next
                    // passes 0 rather than -500.
                    long left = Math.max(0, task.remainingMillis - INTERVAL);
                    task.updateRemaining(left);
                    // enabled is read again because updateRemaining may already have stopped the
                    // task.
                    if (left == 0 && task.enabled) {
                        task.stop();
                    }
                }
            }
            // The tick re-posts only while tasks remain, so the loop ends once the list empties
            // and the next createTask starts it again.
            if (!tasks.isEmpty()) {
                handler.postDelayed(this, INTERVAL);
            }
        }
    };

    private ExTimerUtils() {
    }

    public static ExTimerUtils getInstance() {
        return Holder.instance;
    }

    /**
     * 创建倒计时任务
     *
     * @param name           任务名称
     * @param durationMillis 倒计时长(毫秒)
     */
    public TimeTask createTask(String name, long durationMillis) {
        TimeTask task = new TimeTask(this);
        task.name = name;
        task.remainingMillis = durationMillis;
        tasks.add(task);
        // Restarted on every new task, so ticking resumes even if an earlier run was cleared.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, INTERVAL);
        return task;
    }

    public void removeTask(TimeTask task) {
        tasks.remove(task);
        if (tasks.isEmpty()) {
            handler.removeCallbacks(tick);
        }
    }

    /**
     * 任务暂停时由TimeTask.stop调用。计时在有任务时一直进行，暂停的任务只是不再减少，start后继续
     */
    public void onTaskStopped() {
    }

    /**
     * Holder is loaded on the first getInstance call, which gives one lazily created instance
     * without locking.
     */
    private static class Holder {
        private static final ExTimerUtils instance = new ExTimerUtils();
    }
}
