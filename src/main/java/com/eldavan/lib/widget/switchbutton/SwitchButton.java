/*
 * CompoundButton that paints itself as a rounded track and a circular thumb. The track uses one
 * colour when checked and another when unchecked, and the thumb sits at the right end when checked
 * and the left end otherwise. Clicking toggles the state through CompoundButton, and setChecked is
 * overridden to force a redraw. The default size is 50 by 30 dp, with no background or button
 * drawable.
 */
package com.eldavan.lib.widget.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮，点击切换选中状态
 */
public class SwitchButton extends CompoundButton {
    private static final int COLOR_ON = 0xFF4E86EA;
    private static final int COLOR_OFF = 0xFFDDDDDD;
    private static final int COLOR_THUMB = 0xFFFFFFFF;

    private Paint paint;
    private RectF rect = new RectF();
    private float density;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        density = getResources().getDisplayMetrics().density;
        setClickable(true);
        setFocusable(true);
        // Removing the background and button drawables leaves only the shapes drawn in onDraw.
        setBackgroundDrawable(null);
        setButtonDrawable(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the 50x30dp default unless the parent demands an exact size or sets a
        // smaller maximum.
        int width = resolveSize((int) (50 * density), widthMeasureSpec);
        int height = resolveSize((int) (30 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft();
        float top = getPaddingTop();
        // A radius of half the inner height makes the track ends semicircles; for example, 30dp at
        // density 2 is 60px, giving a radius of 30.
        float radius = height / 2;

        paint.setColor(isChecked() ? COLOR_ON : COLOR_OFF);
        rect.set(left, top, left + width, top + height);
        canvas.drawRoundRect(rect, radius, radius, paint);

        float inset = 2 * density;
        // The thumb is 2dp smaller than the end cap; at density 2 that is 30 - 4 = 26px.
        float thumbRadius = radius - inset;
        // The thumb centre sits one radius in from the chosen edge, so it shares a centre with
        // that end cap.
        float cx = isChecked() ? left + width - radius : left + radius;
        paint.setColor(COLOR_THUMB);
        canvas.drawCircle(cx, top + radius, thumbRadius, paint);
    }
}
