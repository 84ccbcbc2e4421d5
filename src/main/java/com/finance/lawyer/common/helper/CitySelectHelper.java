/*
 * Shows a bottom popup with a province wheel and a city wheel built from SelectItem entries, where
 * each province's subItems are its cities. The provinces and cities lists are fields cleared and
 * refilled on each show. When the province wheel stops scrolling, cities is refilled from the
 * chosen province and the city wheel returns to its first entry. Confirm passes the selected
 * province and city to OnSelectListener, and the window is dimmed while the popup is open.
 */
package com.finance.lawyer.common.helper;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.finance.lawyer.R;
import com.finance.lawyer.center.bean.SelectItem;
import com.finance.lawyer.common.adapter.CitySelectAdapter;
import com.eldavan.lib.base.utils.ExAppUtils;
import com.eldavan.lib.base.utils.ExConvertUtils;
import com.eldavan.lib.base.utils.ExUtils;
import com.eldavan.lib.base.utils.ExViewUtils;
import com.eldavan.lib.widget.wheelview.OnWheelScrollListener;
import com.eldavan.lib.widget.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 省份城市选择帮助类
 */

public class CitySelectHelper {
    private Context context;
    private PopupWindow popupWindow;
    /**
     * Entries for the current popup; they are handed to the wheel adapters and read by the
     * listeners.
     */
    private List<SelectItem> provinces = new ArrayList<>();
    private List<SelectItem> cities = new ArrayList<>();

    public CitySelectHelper(Context context) {
        this.context = context;
    }

    public void show(List<SelectItem> configProvinces, View parent, OnSelectListener selectListener) {
        // An empty province list shows no popup, and the later provinces.get(0) relies on at least
        // one entry being present.
        if (ExUtils.isEmpty(configProvinces)) {
            return;
        }
        // Clearing first stops a repeated show call from appending to entries left over from the
        // previous one.
        provinces.clear();
        cities.clear();
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_city_select, null);
        final WheelView wheelView_province = contentView.findViewById(R.id.wv_city_select_province);
        final WheelView wheelView_city = contentView.findViewById(R.id.wv_city_select_city);
        View tv_city_select_cancel = contentView.findViewById(R.id.tv_city_select_cancel);
        View tv_city_select_confirm = contentView.findViewById(R.id.tv_city_select_confirm);
        // build CitySelect data.
        CitySelectAdapter provincesAdapter = new CitySelectAdapter(context);
        provinces.addAll(configProvinces);
        provincesAdapter.setData(provinces);
        provincesAdapter.setTextColor(ExAppUtils.getColor(R.color.color_black));
        wheelView_province.stopScrolling();
        wheelView_province.setViewAdapter(provincesAdapter);
        wheelView_province.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            // Refills the cities only once scrolling ends, not at each intermediate position.
            @Override
            public void onScrollingFinished(WheelView wheel) {
                // 省份滚动结束后刷新城市列表
                SelectItem selectItem = provinces.get(wheelView_province.getCurrentItem());
                cities.clear();
                cities.addAll(selectItem.subItems);
                // Redraws the city wheel for its new contents and resets the index to 0, because
                // the old index may exceed the new province's city count.
                wheelView_city.invalidateWheel(true);
                wheelView_city.setCurrentItem(0);
            }
        });
        CitySelectAdapter cityAdapter = new CitySelectAdapter(context);
        // Before any scroll, the city wheel shows the first province's cities.
        cities.addAll(provinces.get(0).subItems);
        cityAdapter.setData(cities);
        cityAdapter.setTextColor(ExAppUtils.getColor(R.color.color_black));
        wheelView_city.setViewAdapter(cityAdapter);

        // listener.
        tv_city_select_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        tv_city_select_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed first; the wheels still report their positions
                // afterwards.
                popupWindow.dismiss();
                if (selectListener != null) {
                    SelectItem provinceItem = provinces.get(wheelView_province.getCurrentItem());
                    // The city is taken from the province's subItems by the city wheel index. For
                    // example, province index 2 with city index 0 yields the first city of the
                    // third province.
                    SelectItem cityItem = provinceItem.subItems.get(wheelView_city.getCurrentItem());
                    selectListener.onSelect(provinceItem, cityItem);
                }
            }
        });
        // Focusable popup as wide as the screen and 205 dp tall, converted to pixels.
        popupWindow = new PopupWindow(contentView,
                ExViewUtils.getScreenWidth(),
                ExConvertUtils.dpToPx(205.0f),
                true);
        popupWindow.setAnimationStyle(R.style.BottomSheetDialogAnim);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ExViewUtils.setWindowAlpha(context, 1f);
            }
        });
        // Dims the window to half alpha; the dismiss listener above restores full alpha on every
        // close path.
        ExViewUtils.setWindowAlpha(context, 0.5f);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Receives the picked province entry and one of its subItems.
     */
    public interface OnSelectListener {
        void onSelect(SelectItem province, SelectItem city);
    }
}
