/*
 * Vertical picker that draws items from a WheelViewAdapter in a box five item-heights tall. The
 * current item sits between two divider lines, and the neighbours above and below fade with
 * distance. Dragging adds to scrollOffset; each time the offset passes half an item, the current
 * item steps by one and the offset shifts by a full item, so motion looks continuous. On release,
 * a 150 ms animator eases the offset back to 0. Item views are requested once per index and
 * cached, then measured and laid out by hand and drawn straight onto the canvas. Listeners hear
 * item changes as they happen, and scroll start and finish around each drag.
 */
package com.eldavan.lib.widget.wheelview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件，上下拖动选择当前项
 */
public class WheelView extends View {
    /**
     * 可见的项数
     */
    private static final int VISIBLE_ITEMS = 5;

    private WheelViewAdapter viewAdapter;
    /**
     * Adapter index of the item in the centre slot; setCurrentItem and invalidateWheel keep it
     * within 0..count-1.
     */
    private int currentItem;
    private boolean cyclic;
    /**
     * 0 means not yet known. It is set from the first item's measured height and cleared when the
     * adapter changes.
     */
    private int itemHeight;
    /**
     * 当前项相对中心的偏移，单位px
     */
    private int scrollOffset;
    private float lastTouchY;
    /**
     * True from the first MOVE until finishScrolling runs.
     */
    private boolean scrolling;
    private ValueAnimator justifyAnimator;
    /**
     * Cache keyed by adapter index. convertView is always passed as null, so each index is created
     * once until the cache is cleared.
     */
    private final SparseArray<View> itemViews = new SparseArray<>();
    /**
     * This FrameLayout is never attached; it is only passed to the adapter as the parent argument.
     */
    private final FrameLayout itemParent;
    private final Paint linePaint;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemParent = new FrameLayout(context);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(0xFFE5E5E5);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        // Clearing the cached height makes the new adapter's first item be measured again.
        itemHeight = 0;
        invalidateWheel(true);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // The index wraps in both directions: with count 10, -3 becomes (-3 % 10 + 10) % 10 =
            // 7, and 12 becomes 2.
            index = ((index % count) + count) % count;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // Listeners run synchronously, before the redraw, and only when the index actually
            // changes.
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
        }
        // The offset is always cleared here, so a direct call snaps the wheel;
        // setCurrentItemKeepOffset restores the offset afterwards.
        scrollOffset = 0;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    /**
     * 停止正在进行的滚动
     */
    public void stopScrolling() {
        if (justifyAnimator != null) {
            // Cancelling an animator also delivers onAnimationEnd, so finishScrolling runs and
            // sends the scroll-finished event.
            justifyAnimator.cancel();
            justifyAnimator = null;
        }
        scrollOffset = 0;
        invalidate();
    }

    /**
     * 数据变化后重绘，clearCaches为true时重新从adapter获取View
     */
    public void invalidateWheel(boolean clearCaches) {
        if (clearCaches) {
            itemViews.clear();
        }
        int count = getItemsCount();
        // This clamps the index when the data shrank; an empty adapter gives 0.
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        requestLayout();
        invalidate();
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private View getItemView(int index, int width) {
        View view = itemViews.get(index);
        if (view == null) {
            view = viewAdapter.getItem(index, null, itemParent);
            if (view == null) {
                return null;
            }
            itemViews.put(index, view);
        }
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        // Until itemHeight is known, the height is unconstrained so the item reports its natural
        // height; after that, every item is forced to that height.
        int heightSpec = itemHeight > 0 ? MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        // Items are laid out at the origin; onDraw places them by translating the canvas.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }

    private int getItemHeight() {
        if (itemHeight > 0) {
            return itemHeight;
        }
        if (getItemsCount() > 0) {
            // The width is at least 1 because this can run during measure, before the view has a
            // width.
            View view = getItemView(0, Math.max(getWidth(), 1));
            if (view != null && view.getMeasuredHeight() > 0) {
                itemHeight = view.getMeasuredHeight();
                return itemHeight;
            }
        }
        // The 40dp fallback is not cached, so a real item height is tried again on the next call.
        return (int) (40 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // An unspecified width falls back to the suggested minimum width.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = getSuggestedMinimumWidth();
        }
        // Example: 120px items ask for 600px of height.
        int height = resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        if (count == 0 || getWidth() == 0) {
            return;
        }
        int height = getItemHeight();
        int centerTop = (getHeight() - height) / 2;
        // Rows drawn on each side of the centre, plus one extra so rows scrolling into view are
        // painted; 600 / 120 / 2 + 1 = 3, so i runs from -3 to 3.
        int half = getHeight() / height / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= count) {
                if (!cyclic) {
                    continue;
                }
                index = ((index % count) + count) % count;
            }
            View view = getItemView(index, getWidth());
            if (view == null) {
                continue;
            }
            // A positive scrollOffset moves every row down.
            int top = centerTop + i * height + scrollOffset;
            canvas.save();
            canvas.translate(0, top);
            // 远离中心的项变淡
            int alpha = Math.max(60, 255 - Math.abs(i) * 70);
            // Alpha is 255 at the centre, 185 at ±1, 115 at ±2 and 60 at ±3 (255 - 210 is floored
            // to 60). The layer also clips each item to one row height.
            canvas.saveLayerAlpha(0, 0, getWidth(), height, alpha);
            view.draw(canvas);
            // The first restore pops the alpha layer, the second pops the translation.
            canvas.restore();
            canvas.restore();
        }
        // The divider lines are drawn after the items so they stay on top of them.
        canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
        canvas.drawLine(0, centerTop + height, getWidth(), centerTop + height, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // This keeps parent containers from taking over a vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (justifyAnimator != null) {
                    // Cancelling here runs finishScrolling through onAnimationEnd, so a touch
                    // during the settle animation snaps the offset to 0.
                    justifyAnimator.cancel();
                    justifyAnimator = null;
                }
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling) {
                    scrolling = true;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                // Only the change since the last event is applied, truncated to whole pixels.
                scrollBy((int) (event.getY() - lastTouchY));
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap with no MOVE still runs justify; it animates 0 to 0 and sends no scroll
                // events, because scrolling was never set.
                justify();
                break;
        }
        // Every event is consumed so that MOVE and UP keep arriving.
        return true;
    }

    /**
     * 拖动dy像素，超过半项时切换当前项
     */
    private void scrollBy(int dy) {
        int height = getItemHeight();
        int count = getItemsCount();
        scrollOffset += dy;
        // Example: with 120px items, an offset of 70 exceeds 60, so it becomes -50 and the
        // previous item becomes current. A long drag loops through several steps.
        while (scrollOffset > height / 2) {
            if (!cyclic && currentItem <= 0) {
                // At the first item of a non-cyclic wheel, the offset is capped at half an item.
                scrollOffset = Math.min(scrollOffset, height / 2);
                break;
            }
            scrollOffset -= height;
            setCurrentItemKeepOffset(currentItem - 1, count);
        }
        while (scrollOffset < -height / 2) {
            // At the last item of a non-cyclic wheel, the offset is capped at minus half an item.
            if (!cyclic && currentItem >= count - 1) {
                scrollOffset = Math.max(scrollOffset, -height / 2);
                break;
            }
            scrollOffset += height;
            setCurrentItemKeepOffset(currentItem + 1, count);
        }
        invalidate();
    }

    private void setCurrentItemKeepOffset(int index, int count) {
        int offset = scrollOffset;
        // setCurrentItem would clear the offset, so the offset is saved and restored; the modulo
        // turns -1 into count-1 for cyclic wheels.
        setCurrentItem(((index % count) + count) % count);
        scrollOffset = offset;
    }

    /**
     * 松手后回到当前项的位置
     */
    private void justify() {
        justifyAnimator = ValueAnimator.ofInt(scrollOffset, 0);
        justifyAnimator.setDuration(150);
        justifyAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each animation frame writes the interpolated offset and redraws.
                scrollOffset = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        justifyAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finishScrolling();
            }
        });
        justifyAnimator.start();
    }

    /**
     * Reached at the natural end of the animation, and also through cancel in stopScrolling or on
     * a new DOWN.
     */
    private void finishScrolling() {
        justifyAnimator = null;
        scrollOffset = 0;
        invalidate();
        if (scrolling) {
            scrolling = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
    }
}
