/*
 * Connects the home screen's container, tab bar and shadow view fields to the layout and clears
 * them again. bindView finds each id under the passed object through the ViewFinder, and
 * unBindView sets the same three fields to null.
 */
package com.finance.lawyer.home.activity;

import android.widget.FrameLayout;

import com.finance.lawyer.R;
import com.finance.lawyer.home.widget.HomeTabView;
import com.eldavan.lib.base.annotation.ViewBinder;
import com.eldavan.lib.base.annotation.ViewFinder;

public class HomeActivity_ViewBinder implements ViewBinder<HomeActivity> {

    @Override
    public void unBindView(HomeActivity activity) {
        activity.containerLayout = null;
        activity.tabView = null;
        activity.shadowView = null;
    }


    @Override
    public void bindView(HomeActivity activity, Object object, ViewFinder finder) {
        activity.containerLayout = (FrameLayout) finder.findView(object, R.id.fl_home_container);
        activity.tabView = (HomeTabView) finder.findView(object, R.id.htv_home_tab);
        // The shadow view is stored as a plain View, so it needs no cast.
        activity.shadowView = finder.findView(object, R.id.view_home_shadow);
    }

}
