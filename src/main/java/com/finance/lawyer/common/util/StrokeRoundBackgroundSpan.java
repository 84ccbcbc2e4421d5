/*
 * Draws a text range as an outlined rounded box, with the text inside at a fixed 11dp size. The
 * box is sized and centred the same way as in FillRoundBackgroundSpan, but it is stroked 0.5dp
 * wide instead of filled. draw switches the given paint to STROKE for the outline and back to FILL
 * for the text. getSize and draw set the same text size, so the reserved width and the drawn width
 * agree.
 */
package com.finance.lawyer.common.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.text.style.ReplacementSpan;

import com.eldavan.lib.base.utils.ExConvertUtils;

public class StrokeRoundBackgroundSpan extends ReplacementSpan {

    /*文字大小*/
    private static final int textSize = ExConvertUtils.dpToPx(11);
    /*描边宽度*/
    private static final int strokeWidth = ExConvertUtils.dpToPx(0.5f);
    /*文字左右的间隔,背景边界与文字内容的间隔*/
    private static final int horizontalPadding = ExConvertUtils.dpToPx(2);
    /*文字上下的间隔,背景边界与文字内容的间隔*/
    private static final int verticalPadding = ExConvertUtils.dpToPx(0.5f);

    private int strokeColor;
    private int textColor;
    private float radius;

    public StrokeRoundBackgroundSpan(int strokeColor, int textColor, float radius) {
        super();
        this.strokeColor = strokeColor;
        this.textColor = textColor;
        this.radius = radius;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The 11dp size is set here as well as in draw, so the measured width matches what draw
        // produces.
        paint.setTextSize(textSize);
        return Math.round(measureTextWidth(paint, text, start, end) + 2 * horizontalPadding);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        //绘制背景
        paint.setTextSize(textSize);
        float textWidth = measureTextWidth(paint, text, start, end);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float textHeight = fontMetrics.descent - fontMetrics.ascent;
        // For example, with a 40px line and a 14px text height, the baseline falls at top + 27 -
        // descent, which centres the glyph box.
        float baseLineY = top + (bottom - top + textHeight)/2 - fontMetrics.descent;
        float rectTopY = top + (bottom - top - textHeight)/2 - verticalPadding;
        float rectBottomY = rectTopY + textHeight + 2 * verticalPadding;
        // The left edge is inset by strokeWidth. The right edge sits at x + textWidth + 2 *
        // horizontalPadding, which matches the width getSize reports.
        RectF roundRect = new RectF(x + strokeWidth, rectTopY, x + textWidth + 2 * horizontalPadding, rectBottomY);
        //描边背景
        paint.setColor(strokeColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawRoundRect(roundRect, radius, radius, paint);
        //绘制文字
        paint.setColor(textColor);
        // FILL must be restored before drawText; otherwise the glyphs would be drawn as outlines.
        // The paint is also left in FILL afterwards.
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(text, start, end, x + horizontalPadding, baseLineY, paint);
    }


    private float measureTextWidth(Paint paint, CharSequence text, int start, int end) {
        // OR-ing the four values gives a negative result when any one of them is negative. One
        // test therefore catches start < 0, end < 0, end < start, or end past the text. For
        // example, start 2 and end 1 give end - start = -1 and a width of 0.
        if ((start | end | (end - start) | (text.length() - end)) < 0) {
            // 区间越界时宽度为0
            return 0;
        }
        return paint.measureText(text, start, end);
    }
}
