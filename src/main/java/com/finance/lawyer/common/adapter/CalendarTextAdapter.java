/*
 * Feeds a wheel view with numbered items from minValue to maxValue and records every view it hands
 * out. Index i shows minValue + i, so with 1 and 12 there are 12 items reading 1 to 12. The item
 * at currentItem gets 16 dp text instead of 14.
 */
package com.finance.lawyer.common.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.eldavan.lib.base.utils.ExConvertUtils;
import com.eldavan.lib.widget.wheelview.WheelViewAdapter;

import java.util.ArrayList;

/**
 * 日期滚轮的数字适配器，显示minValue到maxValue的数字。
 */
public class CalendarTextAdapter implements WheelViewAdapter {

    private Context context;
    private int currentItem;
    private int minValue;
    private int maxValue;

    /**
     * 已创建的各项View
     */
    private ArrayList<View> itemViews = new ArrayList<>();

    public CalendarTextAdapter(Context context, int currentItem, int minValue, int maxValue) {
        this.context = context;
        this.currentItem = currentItem;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Reused views are restyled in full, size included, since a view can move onto or off
        // currentItem.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setHeight(ExConvertUtils.dpToPx(40.0F));
        textView.setTextColor(context.getResources().getColor(R.color.color_black));
        // 当前项字号稍大
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, index == currentItem ? 16 : 14);
        textView.setText(String.valueOf(minValue + index));
        // Each distinct TextView is stored once, even when the wheel reuses it for other indexes.
        if (!itemViews.contains(textView)) {
            itemViews.add(textView);
        }
        return textView;
    }

    public ArrayList<View> getItemViews() {
        return itemViews;
    }
}
