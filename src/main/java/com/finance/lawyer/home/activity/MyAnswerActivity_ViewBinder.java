/*
 * Connects the answer list screen's filter bar, pull-to-refresh list, filter container and list
 * view fields to the layout and clears them again. bindView looks up each id under the passed
 * object through the ViewFinder and casts it. unBindView sets the same four fields to null.
 */
package com.finance.lawyer.home.activity;

import android.widget.FrameLayout;

import com.finance.lawyer.R;
import com.finance.lawyer.home.widget.FilterView;
import com.eldavan.lib.base.annotation.ViewBinder;
import com.eldavan.lib.base.annotation.ViewFinder;
import com.eldavan.lib.widget.ptr.PullToRefreshRecyclerView;

public class MyAnswerActivity_ViewBinder implements ViewBinder<MyAnswerActivity> {

    @Override
    public void unBindView(MyAnswerActivity activity) {
        activity.filterView = null;
        activity.pullRefreshList = null;
        activity.filterContainer = null;
        activity.listView = null;
    }


    @Override
    public void bindView(MyAnswerActivity activity, Object object, ViewFinder finder) {
        activity.filterView = (FilterView) finder.findView(object, R.id.fv_my_answer_filter);
        activity.pullRefreshList = (PullToRefreshRecyclerView) finder.findView(object, R.id.ptr_my_answer_list);
        activity.filterContainer = (FrameLayout) finder.findView(object, R.id.fl_my_answer_filter_container);
        // The list view is stored as a plain View with no cast. It is passed to PullViewHelper
        // together with the filter container.
        activity.listView = finder.findView(object, R.id.view_my_answer_list);
    }

}
