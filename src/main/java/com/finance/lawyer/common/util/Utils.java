/*
 * Static helpers that format durations and numbers, parse timestamps in a fixed GMT+8 zone, and
 * write, delete and downsample image files. decodeSampledBitmap first reads only the image bounds.
 * It then picks a power-of-two sample size from the screen size before doing the real decode.
 */
package com.finance.lawyer.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.eldavan.lib.base.utils.ExViewUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Utils {

    public static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Splits a count of seconds into h:m:s. For example, 3725 gives 1 hour with 125 seconds left,
     * then 2 minutes and 5 seconds, which formats as "01:02:05". Hours are not capped at 24.
     */
    public static String formatDuration(int duration) {
        int hours = duration / 3600;
        duration = duration - hours * 3600;
        int minutes = duration / 60;
        duration = duration - minutes * 60;
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, duration);
    }

    /**
     * Reads the text as GMT+8 wall time in the yyyy-MM-dd HH:mm:ss pattern. Text that cannot be
     * parsed returns the current time instead of throwing.
     */
    public static long parseDateTime(String time) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN, Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        long timestamp;
        try {
            Date date = format.parse(time);
            timestamp = date.getTime();
        } catch (ParseException e) {
            timestamp = System.currentTimeMillis();
            e.printStackTrace();
        }
        return timestamp;
    }

    /**
     * The division truncates toward zero; for example, 119999 ms gives 1.
     */
    public static int millisToMinutes(long millis) {
        return (int) (millis / 60000d);
    }

    public static void saveBitmap(String path, Bitmap bitmap, int quality) {
        if (TextUtils.isEmpty(path) || bitmap == null) return;

        BufferedOutputStream bos = null;
        File file = new File(path);

        // Any existing file is deleted first so the new image replaces it.
        if (file.exists()) {
            file.delete();
        }
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            // For PNG, Bitmap.compress ignores the quality hint because the format is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, quality, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void deleteFile(String path){
        if (path == null){
            return;
        }
        File file = new File(path);
        if (file.exists()){
            file.delete();
        }
    }

    public static Bitmap decodeSampledBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass fills outWidth and outHeight without allocating pixels. The second pass
        // then decodes at the chosen sample size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        options.inSampleSize = calculateSampleSize(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private static int calculateSampleSize(int width, int height) {
        int inSampleSize = 1;
        final int limitWidth = (int) (ExViewUtils.getScreenWidth() * 1.5f);
        final int limitHeight = (int) (ExViewUtils.getScreenHeight() * 1.5f);
        // Keeps doubling until both scaled sides fit within 1.5 times the screen. For example, a
        // 4000px-wide image on a 1080px screen (limit 1620) goes to 2 (2000px) and then to 4
        // (1000px).
        while (width / inSampleSize > limitWidth || height / inSampleSize > limitHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * 格式化为一位小数，无法解析时原样返回
     */
    public static String formatOneDecimal(String percent){
        try{
            double percentD = Double.parseDouble(percent);
            // The output uses the default locale, so 3.14159 becomes "3.1" in a locale with a dot
            // separator but "3,1" in one that uses a comma.
            percent = String.format(Locale.getDefault(),"%.1f",percentD);
        } catch (NumberFormatException e){
            e.printStackTrace();
        }
        return percent;
    }

}
