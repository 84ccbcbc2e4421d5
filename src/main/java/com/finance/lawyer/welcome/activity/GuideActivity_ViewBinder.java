/*
 * Fills GuideActivity's pager, indicator and skip text fields with views found by id in the
 * source, and clears them on unbind. The ids must match the @ViewInject ids.
 */
package com.finance.lawyer.welcome.activity;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.eldavan.lib.base.annotation.ViewBinder;
import com.eldavan.lib.base.annotation.ViewFinder;
import com.eldavan.lib.widget.carousel.IndicatorView;

public class GuideActivity_ViewBinder implements ViewBinder<GuideActivity> {

    @Override
    public void bindView(GuideActivity activity, Object source, final ViewFinder finder) {
        activity.viewPager = (ViewPager) finder.findView(source, R.id.vp_page);
        activity.indicatorView = (IndicatorView) finder.findView(source, R.id.iv_indicator);
        activity.skipText = (TextView) finder.findView(source, R.id.tv_skip);
    }

    @Override
    public void unBindView(GuideActivity activity) {
        // The fields are null after unbinding, so the activity must not touch these views
        // afterwards.
        activity.viewPager = null;
        activity.indicatorView = null;
        activity.skipText = null;
    }
}
