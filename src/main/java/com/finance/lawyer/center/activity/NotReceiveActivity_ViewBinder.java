/*
 * Binds NotReceiveActivity's four view fields by their layout ids and releases them. bindView
 * casts the filter bar, the pull-to-refresh list and the filter container, and unBindView sets all
 * four to null.
 */
package com.finance.lawyer.center.activity;

import android.widget.FrameLayout;

import com.finance.lawyer.R;
import com.finance.lawyer.home.widget.FilterView;
import com.eldavan.lib.base.annotation.ViewBinder;
import com.eldavan.lib.base.annotation.ViewFinder;
import com.eldavan.lib.widget.ptr.PullToRefreshRecyclerView;

public class NotReceiveActivity_ViewBinder implements ViewBinder<NotReceiveActivity> {

    @Override
    public void bindView(NotReceiveActivity target, Object source, ViewFinder finder) {
        target.filterView = (FilterView) finder.findView(source, R.id.fv_not_receive_filter);
        target.listView = (PullToRefreshRecyclerView) finder.findView(source, R.id.ptr_not_receive_list);
        // No cast is needed because the field is a plain View.
        target.shadowView = finder.findView(source, R.id.view_shadow);
        target.filterContainer = (FrameLayout) finder.findView(source, R.id.fl_filter_container);
    }

    @Override
    public void unBindView(NotReceiveActivity target) {
        target.filterView = null;
        target.listView = null;
        target.shadowView = null;
        target.filterContainer = null;
    }
}
