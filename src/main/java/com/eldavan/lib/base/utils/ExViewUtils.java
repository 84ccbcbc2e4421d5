/*
 * Static helpers for views, the screen and colours: they measure views, read on-screen positions
 * and display size, capture an activity's window as a bitmap, dim a window, blend two RGB colours,
 * hand out view ids and pick a density bucket. Screen size, resolution, capture and density reach
 * the window manager or resources through ExAppUtils.getContext(), so that context must be ready
 * before they are called. The id counter is the only mutable state, and every generateId caller
 * shares it.
 */
package com.eldavan.lib.base.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * view 相关帮助类
 */
public class ExViewUtils {
    private static final float BASE_DENSITY_DPI = 160;
    private static final float SCALE_1X = 1;
    private static final float SCALE_1_5X = 1.5f;
    private static final float SCALE_2X = 2;
    private static final float SCALE_3X = 3;
    private static final float SCALE_4X = 4;
    /**
     * Next id to hand out, starting at 1. It only changes through compareAndSet in generateId, so
     * concurrent callers get distinct values within one pass of the range.
     */
    private static final AtomicInteger idCounter = new AtomicInteger(1);

    // don't let anyone instantiate this utility class
    private ExViewUtils() {
        // Throwing here also stops instances made through reflection, which can get past the
        // private modifier.
        throw new UnsupportedOperationException("You shouldn't instantiate this!!!");
    }

    private static WindowManager getWindowManager() {
        return (WindowManager) ExAppUtils.getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * get focus on target view
     *
     * @param view target view
     */
    public static void focusView(View view) {
        view.setFocusable(true);
        // In touch mode, requestFocus only succeeds on views that are focusable in touch mode, so
        // both flags are set before asking.
        view.setFocusableInTouchMode(true);
        //请求焦点
        view.requestFocus();
    }

    //压缩模式（不关心父容器是否有限制）
    public static int measureHeight(View view) {
        return measureHeight(view, View.MeasureSpec.UNSPECIFIED);
    }

    public static int measureHeight(View view, int mode) {
        int height = 0;
        if (view != null) {
            // Both dimensions get size 0 with the given mode. Under UNSPECIFIED the view reports
            // the size it wants, whatever its parent allows. The call overwrites the view's stored
            // measurement, and a null view gives 0.
            view.measure(View.MeasureSpec.makeMeasureSpec(0, mode), View.MeasureSpec.makeMeasureSpec(0, mode));
            height = view.getMeasuredHeight();
        }
        return height;
    }

    //压缩模式（不关心父容器是否有限制）
    public static int measureWidth(View view) {
        return measureWidth(view, View.MeasureSpec.UNSPECIFIED);
    }

    public static int measureWidth(View view, int mode) {
        int width = 0;
        if (view != null) {
            // Uses the same zero-sized spec for both axes as measureHeight, so the two helpers run
            // an equivalent measure pass; a null view gives 0.
            view.measure(View.MeasureSpec.makeMeasureSpec(0, mode), View.MeasureSpec.makeMeasureSpec(0, mode));
            width = view.getMeasuredWidth();
        }
        return width;
    }

    /**
     * get view location of x on screen
     *
     * @param view target view
     * @return x on screen
     */
    public static int getScreenX(View view) {
        int[] location = new int[2];
        // getLocationOnScreen fills the array as {x, y} in pixels.
        view.getLocationOnScreen(location);
        return location[0];
    }

    /**
     * get view location of y on screen
     *
     * @param view target view
     * @return y on screen
     */
    public static int getScreenY(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1];
    }

    /**
     * get device screen resolution
     *
     * @return resolution, width * height
     */
    public static String getScreenResolution() {
        // Stays empty if reading the display throws. On success it looks like 1080×1920, joined by
        // a multiplication sign.
        String str = "";
        try {
            Point point = new Point();
            getWindowManager().getDefaultDisplay().getSize(point);
            str = point.x + "×" + point.y;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * get screen width 屏幕的宽度
     *
     * @return integer type
     */
    public static int getScreenWidth() {
        Point point = new Point();
        // Display.getSize reports the area available to the app, which can be smaller than the
        // physical panel when system bars are left out.
        getWindowManager().getDefaultDisplay().getSize(point);
        return point.x;
    }

    /**
     * get screen height 屏幕的高度
     *
     * @return integer type
     */
    public static int getScreenHeight() {
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        return point.y;
    }

    public static Bitmap captureScreen(Activity activity) {
        Bitmap bp = null;
        try {
            View v = activity.getWindow().getDecorView();
            // The decor view's drawing cache holds the whole window, including the status bar area
            // that is cropped off below.
            v.setDrawingCacheEnabled(true);
            v.buildDrawingCache();
            bp = v.getDrawingCache();
            //获取顶部的状态栏高度
            Rect frame = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            int top = frame.top;
            Point point = new Point();
            getWindowManager().getDefaultDisplay().getSize(point);
            // Cropping drops the rows above the visible frame. On a 1080×1920 display with
            // frame.top 63, the result is 1080×1857 taken from y = 63. Any exception, such as a
            // null cache, ends in the catch and gives null.
            bp = Bitmap.createBitmap(bp, 0, top, point.x, point.y - top);
            // Released only after cropping, so the crop reads its pixels from a live cache.
            v.destroyDrawingCache();
        } catch (Exception e) {
            e.printStackTrace();
            bp = null;
        }
        return bp;
    }

    public static void setWindowAlpha(Context context, float alpha) {
        // Only an Activity has a window to change here; a null context or any other context is
        // ignored.
        if (context != null && context instanceof Activity) {
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.alpha = alpha;
            // Full opacity clears the dim-behind flag; any other value sets it. For example, 0.5f
            // both fades the window and dims what lies behind it. setAttributes then applies the
            // changed alpha.
            if (alpha == 1) {
                ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            ((Activity) context).getWindow().setAttributes(lp);
        }
    }

    /**
     * @param l0         当fraction等于0时,l0是传出去的颜色
     * @param l1         当fraction等于1.0时,l1是传出去的颜色
     * @param fraction   表示值在当前数值的占比
     * @return 返回当前l0和l1的过渡值（不透明）
     */
    public static int blendColor(int l0, int l1, float fraction) {
        // Only the red, green and blue bytes are read; the alpha byte of each input is discarded.
        final int rA = (l0 >> 16) & 0xff;
        final int gA = (l0 >> 8) & 0xff;
        final int bA = l0 & 0xff;

        final int rB = (l1 >> 16) & 0xff;
        final int gB = (l1 >> 8) & 0xff;
        final int bB = l1 & 0xff;

        // Each channel is computed as a + (b − a) × fraction, truncated by the int cast, and
        // repacked with alpha forced to 0xff. Example: red 0x00 to 0xff at fraction 0.5 gives
        // 127.5, stored as 0x7f. The fraction is used as given, without clamping.
        return (int) ((rB - rA) * fraction + rA) << 16
                | 0xff000000
                | (int) ((gB - gA) * fraction + gA) << 8
                | (int) ((bB - bA) * fraction + bA);
    }

    /**
     * 给APP所有组件生成一个id
     **/
    public static int generateId() {
        // Lock-free loop: it reads the counter, computes the next value, and retries if another
        // thread changed the counter between the read and compareAndSet.
        for (; ; ) {
            final int result = idCounter.get();
            int newValue = result;
            //16777215 0x00FFFFFF，零到九，a-f
            if (++newValue > 0x00FFFFFF) {
                // Wrapping to 1 keeps ids in the range 1 to 0x00FFFFFF and never hands out 0.
                // After 0x00FFFFFF is returned, the next call returns 1.
                newValue = 1;
            }
            if (idCounter.compareAndSet(result, newValue)) {
                // The value read before the step is returned, so the first call ever gives 1.
                return result;
            }
        }
    }

    public static float getDensityScale() {
        int densityDpi = ExAppUtils.getContext().getResources().getDisplayMetrics().densityDpi;
        // Density is taken relative to 160 dpi; for example, 480 dpi gives 3.0.
        float scale = densityDpi / BASE_DENSITY_DPI;
        // Rounds up to a bucket of 1.5, 2, 3 or 4. 400 dpi (2.5) gives 3 and 560 dpi (3.5) gives
        // 4. Anything at or below 1.5, such as 120 dpi, gives 1.5.
        return scale <= SCALE_1_5X
                ? SCALE_1_5X
                : scale <= SCALE_2X
                ? SCALE_2X
                : scale <= SCALE_3X
                ? SCALE_3X
                : SCALE_4X;
    }
}
