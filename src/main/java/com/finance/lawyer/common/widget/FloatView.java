/*
 * Arranges its children left to right in rows, starting a new row when the next child would pass
 * the available width and stopping after maxLines rows. onMeasure measures each visible child,
 * groups the children into Line objects held in lines, and then sums row heights and spacing for
 * its own size. onLayout walks the same lines to place each child, so it depends on the measure
 * pass that ran before it. setAdapter replaces the children with views built by an Adapter and
 * asks for a new layout.
 */
package com.finance.lawyer.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FloatView extends ViewGroup {

    /**
     * Gap in pixels between children in a row; it also counts toward the row width when deciding
     * to wrap.
     */
    private int horizontalSpacing = 20;//设置水平距离
    /**
     * Gap in pixels between rows.
     */
    private int verticalSpacing = 10;//设置垂直距离

    /**
     * Rows built by the last onMeasure and read by onLayout.
     */
    private List<Line> lines;
    private Line currentLine;
    /**
     * Rows allowed; once the last allowed row is closed, measuring stops and later children are
     * not placed in any row.
     */
    private int maxLines = Integer.MAX_VALUE;
    /**
     * Set by setAdapter and by each onMeasure, which rebuilds the lines. onLayout repositions
     * children only when this or the changed flag is true.
     */
    boolean needsLayout = true;
    /**
     * Running width of currentLine, including the spacing after each child.
     */
    private int currentLineWidth = 0;

    private Adapter adapter;

    public FloatView(Context context) {
        super(context);
        lines = new ArrayList<>();
    }

    public FloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        lines = new ArrayList<>();
    }

    public void setAdapter(Adapter adapter) {
        // Existing children are always removed, so a null adapter leaves the view empty.
        removeAllViews();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                // Only getCount and the getView that takes a parent are called here.
                View view = adapter.getView(i, this);
                addView(view);
            }
        }
        needsLayout = true;
        requestLayout();
    }

    /**
     * Stores the value without requesting layout, so it takes effect at the next measure.
     */
    public void setHorizontalSpacing(int horizontalSpacing) {
        if (this.horizontalSpacing != horizontalSpacing) {
            this.horizontalSpacing = horizontalSpacing;
        }
    }

    public void setVerticalSpacing(int verticalSpacing) {
        if (this.verticalSpacing != verticalSpacing) {
            this.verticalSpacing = verticalSpacing;
        }
    }

    /**
     * Like the spacing setters, a new limit applies from the next measure.
     */
    public void setMaxLines(int maxLines) {
        if (this.maxLines != maxLines) {
            this.maxLines = maxLines;

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int hSize = MeasureSpec.getSize(widthMeasureSpec) -getPaddingRight()-getPaddingLeft();//获取的是一行可允许占用的最大宽度数值
        int vSize = MeasureSpec.getSize(heightMeasureSpec)-getPaddingTop()-getPaddingBottom();//可用的高度
        int hMode = MeasureSpec.getMode(widthMeasureSpec);
        int vMode = MeasureSpec.getMode(heightMeasureSpec);

        reset();//首先进行重置,清空容器及一些标记变量
        needsLayout = true;
        int count = getChildCount();
        if (count == 0) {
            setMeasuredDimension(0, 0);
            return;
        }
        for (int index = 0; index < count; index++) {
            final View child = getChildAt(index);
            if (child.getVisibility() != GONE) {
                // An EXACTLY width or height is passed on as AT_MOST so children may be smaller
                // than the row instead of filling it.
                child.measure(MeasureSpec.makeMeasureSpec(hSize, hMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : hMode), MeasureSpec.makeMeasureSpec(vSize, vMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : vMode));
                //计算每个子View的实际需求

                if (currentLine == null) {
                    currentLine = new Line();
                }
                int childWidth = child.getMeasuredWidth();
                // Width is added before the fit test. E.g. with space 300, spacing 20 and widths
                // 100, 120, 90, the first two fit (running width 260 with spacing), but the third
                // brings it to 350 and goes to a new row whose width becomes 110.
                currentLineWidth += childWidth;
                if (currentLineWidth <= hSize) {//如果小于最大的范围
                    currentLine.addView(child);
                    currentLineWidth += horizontalSpacing;
                    // A row whose width plus trailing spacing reaches the limit is closed at once,
                    // e.g. 240 in a 240 space.
                    if (currentLineWidth >= hSize) {
                        if (!addCurrentLine()) {
                            break;// Don't continue to next line
                        }
                    }
                } else {//换行
                    // An empty row can overflow only when one child alone is wider than the space;
                    // that child gets a row of its own rather than being skipped.
                    if (currentLine.getViewCount() == 0) {
                        // Single view too big
                        currentLine.addView(child);
                        if (!addCurrentLine()) {
                            break;// Don't continue to next line
                        }
                    } else {
                        // Create a new line
                        if (!addCurrentLine()) {
                            break;// Don't continue to next line
                        }
                        currentLine.addView(child);
                        // addCurrentLine reset the width to 0, so the new row starts with just
                        // this child and its spacing.
                        currentLineWidth += childWidth + horizontalSpacing;
                    }
                }
            }
        }
        if (currentLine != null && currentLine.getViewCount() > 0) {
            // After a break, addCurrentLine has already added currentLine without replacing it, so
            // this check keeps that row from being added twice.
            if (!lines.contains(currentLine)) {
                lines.add(currentLine);
            }
        }
        int vPadding = 0;
        int lineCount = lines.size();
        for (int i = 0; i < lineCount; i++) {
            Line line = lines.get(i);
            vPadding += line.height;
        }
        // Spacing sits between rows only, e.g. three rows get two gaps.
        vPadding += verticalSpacing * (lineCount - 1);//将间距计算进去
        int desireHeight = vPadding + getPaddingTop() + getPaddingBottom();
        // By default the width fills the spec size; a single row under AT_MOST shrinks to its
        // content, e.g. widths 100 and 120, spacing 20 and padding 10 on each side give 260.
        int desireWidth = MeasureSpec.getSize(widthMeasureSpec);
        //只有一行且宽度为AT_MOST时, 宽度按内容计算
        if (lineCount == 1 && hMode == MeasureSpec.AT_MOST) {
            Line line = lines.get(0);
            int contentWidth = 0;
            for (int i = 0; i < line.views.size(); i++) {
                contentWidth += line.views.get(i).getMeasuredWidth();
                if (i < line.views.size() - 1) {
                    contentWidth += horizontalSpacing;
                }
            }
            desireWidth = contentWidth + getPaddingLeft() + getPaddingRight();
        }
        // resolveSize clamps the height to the height spec.
        setMeasuredDimension(desireWidth, resolveSize(desireHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Skipped when neither flag is set, keeping the positions from the last pass.
        if (needsLayout || changed) {
            needsLayout = false;
            int x = getPaddingLeft();
            int y = getPaddingTop();
            // Layout each line
            for (int i = 0; i < lines.size(); i++) {
                Line line = lines.get(i);
                // Children are top-aligned within their row, and each row starts at the left
                // padding.
                line.layoutViews(x, y);
                y += line.height + verticalSpacing;
            }
        }
    }

    private void reset() {
        // Lines && current line
        lines.clear();
        currentLine = new Line();
        currentLineWidth = 0;
    }

    /**
     * Returns false when the row just added reaches maxLines, and then currentLine still points at
     * that row; e.g. with maxLines 2 the first call returns true and the second false.
     */
    private boolean addCurrentLine() {
        boolean isLineAdded = false;

        // Add current line to lines
        lines.add(currentLine);

        // Check max lines
        if (lines.size() < maxLines) {
            // Create new current line
            currentLine = new Line();
            currentLineWidth = 0;

            isLineAdded = true;
        }
        return isLineAdded;
    }

    /**
     * One row of measured children; width sums the child widths without spacing and height is that
     * of the tallest child.
     */
    private class Line {

        int width = 0;
        int height = 0;
        List<View> views;

        public Line() {
            this.views = new ArrayList<>();

            this.width = 0;
            this.height = 0;
        }

        private void addView(View view) {
            views.add(view);

            width += view.getMeasuredWidth();

            int viewHeight = view.getMeasuredHeight();
            height = height >= viewHeight ? height : viewHeight;
        }

        private int getViewCount() {
            return views.size();
        }

        private void layoutViews(int x, int y) {
            int count = getViewCount();
            for (int i = 0; i < count; i++) {
                View view = views.get(i);
                int viewWidth = view.getMeasuredWidth();
                int left = x;
                int top = y;
                int right = left + viewWidth;
                int bottom = top + view.getMeasuredHeight();
                view.layout(left, top, right, bottom);
                x += viewWidth + horizontalSpacing;
            }
        }
    }

    /**
     * Source of the children built by setAdapter.
     */
    public interface Adapter {
        int getCount();

        View getView(int position);

        View getView(int position, ViewGroup parent);
    }

}
