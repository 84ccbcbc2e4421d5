/*
 * Draws a horizontal row of count equal-size dots centred in the view, the dot at currentIndex
 * drawn with the selected drawable and all others with the normal one. setup loads both drawables
 * and the layout values, then asks for a new measure and a redraw. setCurrentIndex only moves the
 * highlight and redraws. onMeasure and onDraw compute the same dot size, the larger of the two
 * drawables' sizes, so the measured width matches what is drawn.
 */
package com.eldavan.lib.widget.carousel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播图的页码指示器，横向排列count个圆点
 */
public class IndicatorView extends View {
    private Drawable selectedDrawable;
    private Drawable normalDrawable;
    private int currentIndex;
    private int count;
    private int spacing;

    public IndicatorView(Context context) {
        super(context);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param selectedRes 选中的圆点
     * @param normalRes   未选中的圆点
     * @param startIndex  初始选中位置
     * @param count       圆点个数
     * @param spacing     圆点间距，单位px
     */
    public void setup(int selectedRes, int normalRes, int startIndex, int count, int spacing) {
        this.selectedDrawable = getResources().getDrawable(selectedRes);
        this.normalDrawable = getResources().getDrawable(normalRes);
        this.currentIndex = startIndex;
        this.count = count;
        this.spacing = spacing;
        // requestLayout is needed because count, spacing and drawable sizes all change the
        // measured width; invalidate alone would keep the old size.
        requestLayout();
        invalidate();
    }

    public void setCurrentIndex(int index) {
        // Out-of-range or unchanged indexes are ignored, so a call before setup, while count is 0,
        // does nothing.
        if (index >= 0 && index < count && index != currentIndex) {
            currentIndex = index;
            invalidate();
        }
    }

    private int getDotSize(Drawable drawable) {
        // The dot size is the larger intrinsic side. A null drawable, or one with no intrinsic
        // size (-1), falls back to 6dp, which is 18px at density 3.
        int size = drawable == null ? -1 : Math.max(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return size > 0 ? size : (int) (6 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int dot = Math.max(getDotSize(selectedDrawable), getDotSize(normalDrawable));
        // Example: 5 dots of 18px with 10px spacing give 5*18 + 4*10 = 130px, before horizontal
        // padding is added.
        int width = count > 0 ? count * dot + (count - 1) * spacing : 0;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(dot + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count <= 0 || selectedDrawable == null || normalDrawable == null) {
            return;
        }
        int dot = Math.max(getDotSize(selectedDrawable), getDotSize(normalDrawable));
        int total = count * dot + (count - 1) * spacing;
        // Dots are centred in the whole view width, so padding only affects the measured size. If
        // the view is narrower than total, left becomes negative.
        int left = (getWidth() - total) / 2;
        int top = (getHeight() - dot) / 2;
        for (int i = 0; i < count; i++) {
            // startIndex from setup is not range-checked; if it lies outside 0..count-1, no dot is
            // drawn as selected.
            Drawable drawable = i == currentIndex ? selectedDrawable : normalDrawable;
            drawable.setBounds(left, top, left + dot, top + dot);
            drawable.draw(canvas);
            left += dot + spacing;
        }
    }
}
