package com.eldavan.lib.widget.wheelview;

import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮的数据适配器
 */
public interface WheelViewAdapter {
    /**
     * 数据项个数
     */
    int getItemsCount();

    /**
     * 返回index位置的View
     */
    View getItem(int index, View convertView, ViewGroup parent);
}
