package com.eldavan.lib.widget.wheelview;

/**
 * 滚轮滚动的监听
 */
public interface OnWheelScrollListener {
    /**
     * 滚动开始
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 滚动结束
     */
    void onScrollingFinished(WheelView wheel);
}
