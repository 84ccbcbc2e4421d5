/*
 * A countdown entry tied to the ExTimerUtils passed to its constructor. updateRemaining stores the
 * remaining milliseconds and passes them to an optional listener, both as raw milliseconds and as
 * rounded seconds. stop and dispose change the task's state and then call back into that timer,
 * while start only sets the enabled flag again.
 */
package com.eldavan.lib.base.utils;

/**
 * 依附于TimerUtils的TimeTask类
 * TimeTask执行时间的时间单位为毫秒
 *
 */

public class TimeTask {
    public boolean enabled = true; //标识是否执行
    public long remainingMillis; //剩余的毫秒时间
    private ExTimerUtils timer; //上级TimeUtils对象
    public String name; //事件
    private TimerListener listener;

    public interface TimerListener {
        /**
         * 每次更新时以秒为单位回调
         *
         * @param seconds 触发时间（单位:秒）
         */
        void onSecond(int seconds);

        /**
         * 每次更新均执行一次
         *
         * @param millis 触发时间（单位:毫秒）
         */
        void onTick(long millis);
    }

    public TimeTask(ExTimerUtils timer) {
        this.timer = timer;
    }

    /**
     * 暂停任务
     */
    public void stop() {
        this.enabled = false;
        // The flag is cleared before the owning timer is notified, so a timer that reads enabled
        // during onTaskStopped finds it false.
        this.timer.onTaskStopped();
    }

    /**
     * 开始任务
     */
    public void start() {
        this.enabled = true;
    }

    /**
     * 从计时器上移除该任务
     */
    public void dispose() {
        // The task is re-enabled and its listener dropped before removal, so later updateRemaining
        // calls reach no listener.
        this.start();
        this.listener = null;
        this.timer.removeTask(this);
    }

    /**
     * 更新当前任务的剩余时间
     *
     * @param time 剩余时间（单位：毫秒）
     */
    public void updateRemaining(long time) {
        this.remainingMillis = time;
        if (this.listener != null) {
            //每次更新均执行一次
            listener.onTick(time);
            // Seconds are rounded to the nearest whole value: 1499 ms gives 1 and 1500 ms gives 2.
            // onTick always runs before onSecond.
            this.listener.onSecond(Math.round(time / 1000f));
        }
    }

    public void setListener(TimerListener listener) {
        this.listener = listener;
    }
}
