/*
 * Vertical LinearLayout that puts a header holding a ThreeBallsView above a content view built by
 * the subclass, and turns a downward drag started while the content is at its top into a refresh.
 * The header's height follows half the finger travel. Once that height reaches the header height,
 * releasing the finger switches to REFRESHING, holds the header open, starts the balls and calls
 * the refresh listener. All touches are ignored while refreshing, until onRefreshComplete
 * collapses the header and returns to RESET. Every state change goes through setState, which
 * notifies the pull-event listener once per real change.
 */
package com.eldavan.lib.widget.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.eldavan.lib.widget.ptr.custom.ThreeBallsView;

/**
 * 下拉刷新基类：顶部为刷新头，下面是可刷新的View
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * During a gesture the state goes from RESET to PULL_TO_REFRESH. It can swap with
     * RELEASE_TO_REFRESH while dragging, and on release ends in REFRESHING or back in RESET.
     */
    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    /**
     * Only one mode exists; it is passed unchanged with every pull event.
     */
    public enum Mode {
        PULL_FROM_START
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    /**
     * 下拉距离与手指移动距离之比
     */
    private static final float FRICTION = 2.0f;

    private T refreshableView;
    private FrameLayout headerLayout;
    private ThreeBallsView headerBalls;
    /**
     * A single value serves as the pull threshold for RELEASE_TO_REFRESH and as the header's open
     * height while refreshing.
     */
    private int headerHeight;
    private int touchSlop;
    private float initialY;
    private boolean beingDragged;
    private State state = State.RESET;
    private OnRefreshListener<T> onRefreshListener;
    private OnPullEventListener<T> onPullEventListener;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60dp, for example 180px at density 3.
        headerHeight = (int) (60 * getResources().getDisplayMetrics().density);

        headerLayout = new FrameLayout(context);
        headerBalls = new ThreeBallsView(context);
        headerLayout.addView(headerBalls, new FrameLayout.LayoutParams(headerHeight, headerHeight, Gravity.CENTER));
        // The header starts at height 0, so it is hidden; it is shown by changing its layout
        // height rather than by scrolling.
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        // This is called from the base constructor before the subclass's own field initialisers
        // run, so an implementation must not depend on subclass instance fields.
        refreshableView = createRefreshableView(context, attrs);
        // Height 0 with weight 1 makes the content fill the remaining height, so it shrinks as the
        // header grows.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    /**
     * 创建可刷新的View
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * 可刷新的View是否已滚动到顶部
     */
    protected abstract boolean isReadyForPull();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.onRefreshListener = listener;
    }

    public void setOnPullEventListener(OnPullEventListener<T> listener) {
        this.onPullEventListener = listener;
    }

    public boolean isRefreshing() {
        return state == State.REFRESHING;
    }

    /**
     * 刷新结束，收起刷新头
     */
    public void onRefreshComplete() {
        // When the state is already RESET this does nothing, so extra calls send no new event.
        if (state != State.RESET) {
            setState(State.RESET);
            headerBalls.stopBalls();
            setHeaderScroll(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false while refreshing leaves every touch to the content view.
        if (state == State.REFRESHING) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The start Y is recorded here because, once this view intercepts, later MOVE
                // events reach onTouchEvent without a DOWN.
                initialY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - initialY;
                // Only a downward move past the touch slop, made while the content is at its top,
                // starts a pull; upward moves stay with the content.
                if (!beingDragged && dy > touchSlop && isReadyForPull()) {
                    beingDragged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
        }
        // Returning true takes the rest of the gesture away from the content view.
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (state == State.REFRESHING) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                // This DOWN path runs when no child took the touch; claiming it only at the top
                // keeps the later MOVE events coming here.
                return isReadyForPull();
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged && event.getY() - initialY > touchSlop && isReadyForPull()) {
                    beingDragged = true;
                }
                if (beingDragged) {
                    // Finger travel is divided by FRICTION and clamped at 0. Example: 400px down
                    // gives a 200px header; with a 180px header height that is RELEASE_TO_REFRESH,
                    // and dragging back below 180 returns to PULL_TO_REFRESH.
                    int distance = Math.max(0, Math.round((event.getY() - initialY) / FRICTION));
                    setHeaderScroll(distance);
                    setState(distance >= headerHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    // A refresh starts only if the last MOVE left the state past the threshold;
                    // CANCEL is handled the same way as UP.
                    if (state == State.RELEASE_TO_REFRESH) {
                        setState(State.REFRESHING);
                        setHeaderScroll(headerHeight);
                        headerBalls.playBalls();
                        if (onRefreshListener != null) {
                            onRefreshListener.onRefresh(this);
                        }
                    } else {
                        setState(State.RESET);
                        setHeaderScroll(0);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    private void setHeaderScroll(int height) {
        LayoutParams params = (LayoutParams) headerLayout.getLayoutParams();
        // setLayoutParams is skipped when the height is unchanged, so a MOVE that does not change
        // the distance causes no relayout.
        if (params.height != height) {
            params.height = height;
            headerLayout.setLayoutParams(params);
        }
    }

    private void setState(State newState) {
        // Repeated MOVE events in the same state send no duplicate events to the listener.
        if (state != newState) {
            state = newState;
            if (onPullEventListener != null) {
                onPullEventListener.onPullEvent(this, newState, Mode.PULL_FROM_START);
            }
        }
    }
}
