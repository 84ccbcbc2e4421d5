/*
 * Supplies a RecyclerView as the content of PullToRefreshBase, with over-scroll effects turned
 * off. It reports the list as ready for a pull only when the list cannot scroll further up.
 */
package com.eldavan.lib.widget.ptr;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 下拉刷新的RecyclerView
 */
public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {

    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        return recyclerView;
    }

    @Override
    protected boolean isReadyForPull() {
        // canScrollVertically(-1) is false at the top and also for a list too short to scroll, so
        // both allow a pull.
        return !getRefreshableView().canScrollVertically(-1);
    }
}
