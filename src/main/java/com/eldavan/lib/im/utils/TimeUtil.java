/*
 * Turns a message timestamp in seconds into a Chinese chat label relative to the device's current
 * time, in the default time zone and locale. Both methods build a Calendar for the message and
 * move a second Calendar back from "now" through a series of boundaries, returning at the first
 * boundary the message falls after: today, yesterday, start of year, then earlier years. The short
 * form gives the time, "昨天", month and day, or the full date. The detailed form adds hours and
 * minutes to the yesterday and older cases. A value of 0 means no time and gives an empty string.
 */
package com.eldavan.lib.im.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    private TimeUtil(){}

    /**
     * 按照IM的展示时间格式。
     * 晚于今天23:59  显示完整日期，如2015年01月05日
     * 今天           显示具体时间，如11:20
     * 昨天           显示昨天
     * 本年之内       显示月日，如6月18日
     * 非本年         显示完整日期，如2015年01月05日
     * @param time 秒
     * @return 格式化后的时间，time为0时返回空字符串
     */
    public static String formatChatTime(long time) {

        if (time == 0) {
            return "";
        }
        //因为这里传的秒所以要乘1000
        Calendar mCalendar = Calendar.getInstance();
        // Seconds become milliseconds, e.g. 1700000000 becomes 1700000000000.
        mCalendar.setTimeInMillis(time * 1000);
        Date date = mCalendar.getTime();

        //当前时间
        Calendar mNowCalendar = Calendar.getInstance();

        //消息时间在今天00:00之后，显示具体时间
        SimpleDateFormat hourMin = null;

        //else 消息时间在昨天00:00之后，显示昨天
        String yesterday = "昨天";

        //else 消息时间在本年之内，显示日期
        SimpleDateFormat dateFormat = null;

        //else 消息时间非本年之内，显示年月日
        SimpleDateFormat yearDateFormat = null;


        //今天23:59
        mNowCalendar.set(Calendar.HOUR_OF_DAY, 23);
        // Seconds and milliseconds keep their current values, so at 10:15:30 the boundary is today
        // 23:59:30, and only messages after it count as later than today.
        mNowCalendar.set(Calendar.MINUTE, 59);


        // before is strict, so a message exactly at the boundary falls through to the checks
        // below.
        if (mNowCalendar.before(mCalendar)) {
            //消息时间在今天23:59之后
            //格式:2015年01月05日
            yearDateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
            return yearDateFormat.format(date);
        }


        //今天00:00
        mNowCalendar.set(Calendar.HOUR_OF_DAY, 0);
        mNowCalendar.set(Calendar.MINUTE, 0);
        mNowCalendar.set(Calendar.SECOND, 0);
        mNowCalendar.set(Calendar.MILLISECOND, 0);

        // A message at exactly 00:00:00.000 today is not after midnight, so it is labelled
        // yesterday.
        if (mNowCalendar.before(mCalendar)) {
            //消息时间在今天00:00之后
            //格式：11:20
            hourMin = new SimpleDateFormat("HH:mm", Locale.getDefault());
            return hourMin.format(date);
        }

        //昨天00:00
        mNowCalendar.add(Calendar.DATE, -1);

        // After stepping back one day the calendar holds yesterday at 00:00, and add rolls across
        // month and year ends, e.g. March 1 becomes the last day of February.
        if (mNowCalendar.before(mCalendar)) {
            //消息时间在昨天00:00之后
            //格式：昨天

            return yesterday;
        }


        //本年1月1日
        mNowCalendar.set(Calendar.DAY_OF_MONTH, 1);


        //一月份为0
        mNowCalendar.set(Calendar.MONTH, 0);

        // Setting the day to 1 and the month to 0 moves the calendar to January 1, 00:00, of the
        // year it holds, and anything at or before that gets the full date.
        if (mNowCalendar.before(mCalendar)) {
            //消息时间在本年之内
            //格式:6月18日
            dateFormat = new SimpleDateFormat("M月d日", Locale.getDefault());
            return dateFormat.format(date);
        } else {
            //消息时间非本年之内
            //格式:2015年01月05日
            yearDateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
            return yearDateFormat.format(date);
        }


    }

    /**
     * 带具体时分的消息时间显示格式
     *
     * @param time 秒
     * @return 格式化后的时间，time为0时返回空字符串
     */
    public static String formatChatTimeDetailed(long time) {
        // An empty string for 0 matches formatChatTime, so callers can treat both methods the same
        // way.
        if (time == 0) {
            return "";
        }
        //因为这里传的秒所以要乘1000
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(time * 1000);
        Date date = mCalendar.getTime();

        //当前时间
        Calendar mNowCalendar = Calendar.getInstance();

        //消息时间不早于当前时间
        if (!mNowCalendar.after(mCalendar)) {
            //格式:2015年01月05日
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
            // after is strict, so a timestamp equal to now or later than now lands here and shows
            // only the date, with no time.
            return dateFormat.format(date);
        }


        //消息时间在今天00:00之后，显示具体时间
        SimpleDateFormat hourMin = null;

        //else 消息时间在昨天00:00之后，显示昨天和具体时间
        String yesterday = "昨天";
        SimpleDateFormat dateFormat = null;

        //今天00:00

        mNowCalendar.set(Calendar.HOUR_OF_DAY, 0);
        mNowCalendar.set(Calendar.MINUTE, 0);
        mNowCalendar.set(Calendar.SECOND, 0);
        mNowCalendar.set(Calendar.MILLISECOND, 0);


        // Today's messages show only hours and minutes on a 24-hour clock, e.g. 11:20.
        if (mNowCalendar.before(mCalendar)) {
            //消息时间在今天00:00之后
            // 格式： 11:20
            hourMin = new SimpleDateFormat("HH:mm", Locale.getDefault());
            return hourMin.format(date);
        }

        //昨天00:00
        mNowCalendar.add(Calendar.DATE, -1);

        if (mNowCalendar.before(mCalendar)) {
            //消息时间在昨天00:00之后
            //格式：昨天 11:20

            SimpleDateFormat yesterdayFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
            // Yesterday's messages join the word and the time with one space, e.g. "昨天 11:20".
            return yesterday + " " + yesterdayFormat.format(date);

        }


        //本年1月1日
        mNowCalendar.set(Calendar.DAY_OF_MONTH, 1);

        //一月份为0
        mNowCalendar.set(Calendar.MONTH, 0);

        if (mNowCalendar.before(mCalendar)) {
            //消息时间在本年之内
            //格式:6月18日 12:20
            dateFormat = new SimpleDateFormat("M月d日 HH:mm", Locale.getDefault());
            // Within the year, month and day are not zero-padded, e.g. "6月18日 12:20", while older
            // messages get a padded year, month and day.
            return dateFormat.format(date);
        } else {
            //消息时间非本年之内
            //格式:2015年01月05日 12:20
            SimpleDateFormat yearDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault());
            return yearDateFormat.format(date);
        }

    }

}
