/*
 * Covers the view with shadowColor and leaves a transparent disc in the middle, so an image
 * underneath shows through only inside the circle. On each onDraw it makes a new ARGB bitmap the
 * size of the view, fills it with the colour, then draws a circle with a DST_IN paint whose alpha
 * is 0. That keeps existing pixels only where the circle's alpha is non-zero, so the disc becomes
 * fully clear. The bitmap is then copied onto the screen canvas. Neither setter calls invalidate,
 * so a new radius or colour appears only on the next redraw.
 */
package com.eldavan.lib.widget.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.View;

/**
 * <p>
 * 一个圆形头像,外边多余加阴影透明的 View
 *
 */
public class ClipView extends View {
    private Paint paint;
    private Canvas bufferCanvas;
    /**
     * The radius is in pixels and is not limited to the view's size; a radius larger than half the
     * view clears the whole layer.
     */
    private int circleRadius = 100;
    /**
     * 0 is transparent black in ARGB, so until setShadowColor is called nothing visible surrounds
     * the circle.
     */
    private int shadowColor = 0;

    public ClipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    public ClipView(Context context) {
        this(context, null);
        initPaint(context);
    }

    public ClipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initPaint(context);
    }

    private void initPaint(Context context) {
        paint = new Paint();
        paint.setAlpha(0);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        bufferCanvas = new Canvas();
    }

    public void setCircleRadius(int circleRadius) {
        this.circleRadius = circleRadius;
    }

    public void setShadowColor(@ColorInt int shadowColor) {
        this.shadowColor = shadowColor;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Needs a laid-out view with non-zero width and height, because createBitmap rejects zero
        // sizes.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        bufferCanvas.setBitmap(bitmap);
        bufferCanvas.drawColor(shadowColor);
        // The centre uses integer division, so a width of 301 puts it at x 150.
        bufferCanvas.drawCircle(getWidth() / 2, getHeight() / 2, circleRadius, paint);
        canvas.drawBitmap(bitmap, 0, 0, null);
    }
}
