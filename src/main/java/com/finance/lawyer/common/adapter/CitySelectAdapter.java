/*
 * Feeds a wheel picker with one centred text row per SelectItem, showing the item's name. The list
 * is stored as given, and the text colour is applied to every row built afterwards. Both setters
 * only store values and do not redraw anything themselves.
 */
package com.finance.lawyer.common.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.finance.lawyer.center.bean.SelectItem;
import com.eldavan.lib.base.utils.ExConvertUtils;
import com.eldavan.lib.base.utils.ExUtils;
import com.eldavan.lib.widget.wheelview.WheelViewAdapter;

import java.util.List;

/**
 * 省份/城市滚轮适配器，显示SelectItem的名称。
 * 持有传入的列表本身，列表内容变化后由滚轮invalidateWheel刷新。
 */
public class CitySelectAdapter implements WheelViewAdapter {

    private Context context;
    private List<SelectItem> data;
    private int textColor;

    public CitySelectAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<SelectItem> data) {
        this.data = data;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    @Override
    public int getItemsCount() {
        return ExUtils.getSize(data);
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is a TextView; otherwise a new one is made. Every
        // style is set again either way, so a reused row keeps nothing from its last item.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setHeight(ExConvertUtils.dpToPx(40.0F));
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // The index must be below getItemsCount, so data cannot be null while the wheel has rows
        // to draw.
        textView.setText(data.get(index).name);
        return textView;
    }
}
