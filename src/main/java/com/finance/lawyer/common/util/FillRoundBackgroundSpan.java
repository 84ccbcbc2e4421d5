/*
 * Replaces a text range with a filled rounded rectangle and draws the same text on top at a fixed
 * 11dp size. getSize and draw both set that size on the paint first, so the width reserved in the
 * line matches the width drawn. The box is the text width plus 2dp of padding on each side. It is
 * centred vertically in the line, with 0.5dp extra above and below. The span changes the size and
 * colour of the paint it is given.
 */
package com.finance.lawyer.common.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.text.style.ReplacementSpan;

import com.eldavan.lib.base.utils.ExConvertUtils;

public class FillRoundBackgroundSpan extends ReplacementSpan {

    /*背景左侧的偏移*/
    private static final int gap = ExConvertUtils.dpToPx(0.5f);
    /*文字大小*/
    private static final int textSize = ExConvertUtils.dpToPx(11);
    /*文字左右的间隔,背景边界与文字内容的间隔*/
    private static final int horizontalPadding = ExConvertUtils.dpToPx(2);
    /*文字上下的间隔,背景边界与文字内容的间隔*/
    private static final int verticalPadding = ExConvertUtils.dpToPx(0.5f);

    /**
     * Colour used to fill the rounded box. The radius is used for both the x and y corner radii.
     */
    private int backgroundColor;
    private int textColor;
    private float radius;

    public FillRoundBackgroundSpan(int backgroundColor, int textColor, float radius) {
        super();
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.radius = radius;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The width is measured at the 11dp size that draw uses, with the padding on both sides.
        paint.setTextSize(textSize);
        return Math.round(measureTextWidth(paint, text, start, end) + 2 * horizontalPadding);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        paint.setTextSize(textSize);
        float textWidth = measureTextWidth(paint, text, start, end);

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Ascent is negative in font metrics, so descent - ascent gives the full glyph height.
        float textHeight = fontMetrics.descent - fontMetrics.ascent;

        // Centres the text box in the line. With bottom - top = 40 and textHeight = 14, the
        // baseline is at top + (40 + 14) / 2 - descent = top + 27 - descent.
        float baseLineY = top + (bottom - top + textHeight) / 2 - fontMetrics.descent;
        // The box top uses the same centred offset, less verticalPadding. For example, bottom -
        // top = 40 and textHeight = 14 give top + 13 - verticalPadding.
        float rectTopY = top + (bottom - top - textHeight) / 2 - verticalPadding;
        float rectBottomY = rectTopY + textHeight + 2 * verticalPadding;

        // The left edge starts gap in from x, while the right edge reaches the full width that
        // getSize reserves, so the box is gap narrower than the reserved space.
        RectF behindRectF = new RectF(x + gap, rectTopY, x + textWidth + 2 * horizontalPadding, rectBottomY);
        //绘制背景
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(behindRectF, radius, radius, paint);

        //绘制文字
        paint.setColor(textColor);
        // The text starts horizontalPadding from x, which leaves that padding on each side of the
        // measured width.
        canvas.drawText(text, start, end, x + horizontalPadding, baseLineY, paint);
    }

    private float measureTextWidth(Paint paint, CharSequence text, int start, int end) {
        return paint.measureText(text, start, end);
    }
}
