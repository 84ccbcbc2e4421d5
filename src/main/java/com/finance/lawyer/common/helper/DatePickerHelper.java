/*
 * Shows a bottom popup with year, month and day wheels that start at today's date and reports the
 * chosen date with a 1-based month and day. Wheel positions are offsets: the year index plus
 * minYear gives the year, while the month and day indexes plus 1 give their numbers. Changing the
 * year or month rebuilds the day adapter so the day range matches getDaysInMonth. While the popup
 * is open the window is dimmed to half alpha, and full alpha returns on dismiss.
 */
package com.finance.lawyer.common.helper;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.finance.lawyer.common.adapter.CalendarTextAdapter;
import com.eldavan.lib.base.utils.ExConvertUtils;
import com.eldavan.lib.base.utils.ExViewUtils;
import com.eldavan.lib.widget.wheelview.OnWheelChangedListener;
import com.eldavan.lib.widget.wheelview.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 日期选择帮助类
 */

public class DatePickerHelper {
    private Context context;
    private CalendarTextAdapter dayAdapter;
    private CalendarTextAdapter monthAdapter;
    private CalendarTextAdapter yearAdapter;

    // 滚动的月份：大月份、小月份和二月份
    private String[] bigMonths = {"1", "3", "5", "7", "8", "10", "12"};
    private String[] smallMonths = {"4", "6", "9", "11"};
    private List<String> bigMonthList = Arrays.asList(bigMonths);
    private List<String> smallMonthList = Arrays.asList(smallMonths);
    /**
     * Lowest year on the wheel; index 0 maps to this value.
     */
    private static int minYear = 1960;
    private static int maxYear = 2050;
    private PopupWindow popupWindow;

    public DatePickerHelper(Context context) {
        this.context = context;
    }

    public void show(View parent, OnSelectDateListener dateListener) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_datapicker_wheel_selector, null);
        final WheelView wheel_date_year = contentView.findViewById(R.id.wheel_date_year);
        wheel_date_year.setCyclic(false);
        final WheelView wheel_date_month = contentView.findViewById(R.id.wheel_date_month);
        final WheelView wheel_date_day = contentView.findViewById(R.id.wheel_date_day);
        TextView tv_date_picker_confirm = contentView.findViewById(R.id.tv_date_picker_confirm);
        TextView tv_date_picker_cancel = contentView.findViewById(R.id.tv_date_picker_cancel);

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Static, and overwritten on every show, so the year wheel ends at the current year.
        maxYear = year;
        // The year is selected by index year - minYear; a current year of 2000 gives index 40, the
        // last entry.
        yearAdapter = new CalendarTextAdapter(context, year - minYear, minYear, maxYear);
        wheel_date_year.setViewAdapter(yearAdapter);
        wheel_date_year.setCurrentItem(year - minYear);

        // Calendar.MONTH is 0-based, so it serves directly as the wheel index for months 1 to 12.
        monthAdapter = new CalendarTextAdapter(context, month, 1, 12);
        wheel_date_month.setViewAdapter(monthAdapter);
        wheel_date_month.setCurrentItem(month);

        // month + 1 converts back to the 1-based month that getDaysInMonth expects.
        int days = getDaysInMonth(year, month + 1);

        // DAY_OF_MONTH is 1-based, so day - 1 gives its wheel index.
        dayAdapter = new CalendarTextAdapter(context, day - 1, 1, days);
        wheel_date_day.setViewAdapter(dayAdapter);
        wheel_date_day.setCurrentItem(day - 1);

        final OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Converts the index back to a calendar year so that February in a leap year gets
                // 29 days.
                int year_num = newValue + minYear;
                // A new adapter is built with the current day index as its selection instead of
                // modifying the old one.
                dayAdapter = new CalendarTextAdapter(context,
                        wheel_date_day.getCurrentItem(),
                        1,
                        getDaysInMonth(year_num, wheel_date_month.getCurrentItem() + 1));
                wheel_date_day.setViewAdapter(dayAdapter);
            }
        };
        final OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int month_num = newValue + 1;
                //判断大小月及是否闰年,用来确定"日"的数据
                dayAdapter = new CalendarTextAdapter(context,
                        wheel_date_day.getCurrentItem(),
                        1,
                        getDaysInMonth(wheel_date_year.getCurrentItem() + minYear, month_num));
                // Clamps the day when the new month is shorter. For example, day 31 (index 30)
                // moved to a 30-day month becomes index 29.
                if (wheel_date_day.getCurrentItem() + 1 > getDaysInMonth(wheel_date_year.getCurrentItem() + minYear, month_num)) {
                    wheel_date_day.setCurrentItem(getDaysInMonth(wheel_date_year.getCurrentItem() + minYear, month_num) - 1);
                }
                wheel_date_day.setViewAdapter(dayAdapter);
            }
        };

        // Listeners are attached after the initial positions are set, so those setCurrentItem
        // calls can't trigger them.
        wheel_date_year.addChangingListener(wheelListener_year);
        wheel_date_month.addChangingListener(wheelListener_month);
        tv_date_picker_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dateListener != null) {
                    // Converts the wheel indexes back to the year, a 1-based month and a 1-based
                    // day before notifying, and dismisses afterwards.
                    dateListener.onDateSelected(
                            wheel_date_year.getCurrentItem() + minYear,
                            wheel_date_month.getCurrentItem() + 1,
                            wheel_date_day.getCurrentItem() + 1);
                }
                popupWindow.dismiss();
            }
        });
        tv_date_picker_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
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
        // Dims the window to half alpha; the dismiss listener restores full alpha on every close
        // path.
        ExViewUtils.setWindowAlpha(context, 0.5f);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Takes a 1-based month and returns 31, 30, or 28/29 for February; for example, (2000, 2)
     * returns 29 and (1900, 2) returns 28.
     */
    private int getDaysInMonth(int year, int month) {
        int days;
        if (bigMonthList.contains(String.valueOf(month))) {
            days = 31;
        } else if (smallMonthList.contains(String.valueOf(month))) {
            days = 30;
        } else {
            // 平年2月28天,闰年2月29天
            if (isLeapYear(year)) {
                days = 29;
            } else {
                days = 28;
            }
        }
        return days;
    }

    /**
     * Gregorian rule: a year divisible by 4 but not by 100, or divisible by 400, is a leap year;
     * 2000 is a leap year and 1900 is not.
     */
    private boolean isLeapYear(int year) {
        return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);
    }

    private void highlightItem(String month, CalendarTextAdapter adapter) {
        ArrayList<View> arrayList = adapter.getItemViews();
        int len = arrayList.size();
        for (int i = 0; i < len; i++) {
            TextView view = (TextView) arrayList.get(i);
            if (month.equals(view.getText().toString())) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            } else {
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            }
        }
    }

    /**
     * Receives the picked date with the month and day both 1-based.
     */
    public interface OnSelectDateListener {
        void onDateSelected(int year, int month, int day);
    }
}
