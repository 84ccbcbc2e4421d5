/*
 * Shows an image that the user positions under a centred square frame for cropping. Layout first
 * fits the image to cover the frame, then one-finger drags translate it and pinches scale it.
 * After every change fitFrame scales up and shifts the image so the frame never shows empty space.
 * One Matrix holds the whole transform; it is applied to the view for display and replayed by clip
 * on a frame-sized canvas to produce a square or circular bitmap.
 */
package com.eldavan.lib.widget.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 头像裁剪的图片：可拖动、双指缩放，图片始终铺满中间的裁剪框
 */
public class ClipImageView extends ImageView {
    /**
     * The single image transform; touch handling, fitFrame and clip all read or change it.
     */
    private final Matrix matrix = new Matrix();
    private final RectF rect = new RectF();
    private ScaleGestureDetector scaleDetector;
    /**
     * Pixels; 0 or less makes the frame the view's shorter side.
     */
    private int frameSize;
    private boolean clipRoundImage = true;
    private float lastX;
    private float lastY;
    /**
     * Reset when the bitmap or the frame size changes, so the next layout recomputes the initial
     * fit.
     */
    private boolean initialized;

    public ClipImageView(Context context) {
        this(context, null);
    }

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX makes setImageMatrix control drawing directly.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scales around the pinch focus, and fitFrame then scales back up and shifts the
                // image if it no longer covers the frame.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                fitFrame();
                return true;
            }
        });
    }

    /**
     * 裁剪框的边长，单位px
     */
    public void setFrameSize(int frameSize) {
        this.frameSize = frameSize;
        initialized = false;
        // requestLayout makes onLayout run again and redo the initial fit.
        requestLayout();
    }

    /**
     * 是否裁剪为圆形
     */
    public void setClipRoundImage(boolean clipRoundImage) {
        this.clipRoundImage = clipRoundImage;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        initialized = false;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Needs a drawable and a measured width, so until both exist the fit waits for a later
        // layout pass.
        if (!initialized && getDrawable() != null && getWidth() > 0) {
            initialized = true;
            Drawable d = getDrawable();
            float size = getFrameSize();
            // The larger ratio makes the image cover the frame in both directions: a 400x200 image
            // with a 300 px frame gets max(0.75, 1.5) = 1.5 and becomes 600x300.
            float scale = Math.max(size / d.getIntrinsicWidth(), size / d.getIntrinsicHeight());
            matrix.reset();
            matrix.postScale(scale, scale);
            // Centres the scaled image: in a 300x500 view that 600x300 image shifts by (-150,
            // 100).
            matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * scale) / 2,
                    (getHeight() - d.getIntrinsicHeight() * scale) / 2);
            setImageMatrix(matrix);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return false;
        }
        // Every event reaches the scale detector first so it can track pinches, and the switch
        // below handles drags.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_DOWN:
                // When a finger goes down or up the anchor is reset to pointer 0, so the next move
                // does not jump by the distance between fingers.
                lastX = event.getX(0);
                lastY = event.getY(0);
                break;
            case MotionEvent.ACTION_MOVE:
                // Drags only with one finger and no pinch in progress, but the anchor is updated
                // regardless, so a drag after a pinch starts from the current position.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    fitFrame();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        // Returning true keeps the view receiving the rest of the gesture.
        return true;
    }

    /**
     * 限制缩放和位移，使图片始终盖住裁剪框
     */
    private void fitFrame() {
        Drawable d = getDrawable();
        float size = getFrameSize();
        rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // rect now holds the image's on-screen bounds under the current matrix.
        matrix.mapRect(rect);
        if (rect.width() < size || rect.height() < size) {
            // Scales up about the view centre until the shorter side matches the frame: a 200x240
            // mapped image with a 300 px frame gets max(1.5, 1.25) = 1.5.
            float scale = Math.max(size / rect.width(), size / rect.height());
            matrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
            // The bounds are mapped again because the scale has moved them.
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(rect);
        }
        // The frame is centred in the view, the same offset clip uses.
        float frameLeft = (getWidth() - size) / 2;
        float frameTop = (getHeight() - size) / 2;
        float dx = 0;
        float dy = 0;
        // Since the image now covers the frame, at most one side per axis can show a gap, and the
        // shift closes it: with frameLeft 50 and rect.left 80, dx is -30.
        if (rect.left > frameLeft) {
            dx = frameLeft - rect.left;
        } else if (rect.right < frameLeft + size) {
            dx = frameLeft + size - rect.right;
        }
        if (rect.top > frameTop) {
            dy = frameTop - rect.top;
        } else if (rect.bottom < frameTop + size) {
            dy = frameTop + size - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    private float getFrameSize() {
        return frameSize > 0 ? frameSize : Math.min(getWidth(), getHeight());
    }

    /**
     * 裁剪出裁剪框中的图片，没有图片时返回null
     */
    public Bitmap clip() {
        Drawable d = getDrawable();
        int size = (int) getFrameSize();
        // The size is 0 before layout when no frame size is set, because the view is still 0x0.
        if (d == null || size <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Moving the frame's top-left corner to the bitmap origin lets the same matrix reproduce
        // exactly what lies under the frame.
        canvas.translate(-(getWidth() - size) / 2f, -(getHeight() - size) / 2f);
        canvas.concat(matrix);
        d.draw(canvas);
        if (!clipRoundImage) {
            return bitmap;
        }
        Bitmap round = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas roundCanvas = new Canvas(round);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        roundCanvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        // The circle is drawn first, and SRC_IN then keeps only the image pixels that land inside
        // it, leaving the corners transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        roundCanvas.drawBitmap(bitmap, 0, 0, paint);
        // The square intermediate is recycled, so only the round bitmap comes back.
        bitmap.recycle();
        return round;
    }
}
