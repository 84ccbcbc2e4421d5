/*
 * Fills each view field of a ScrambleFragment from the given source by resource id, and sets the
 * fields back to null on unbind.
 */
package com.finance.lawyer.consult.fragment;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.finance.lawyer.home.widget.FilterView;
import com.eldavan.lib.base.annotation.ViewBinder;
import com.eldavan.lib.base.annotation.ViewFinder;
import com.eldavan.lib.widget.ptr.PullToRefreshRecyclerView;

public class ScrambleFragment_ViewBinder implements ViewBinder<ScrambleFragment> {
    @Override
    public void bindView(ScrambleFragment host, Object source, ViewFinder finder) {
        // Each cast must match the widget type the layout assigns to that id. If it does not,
        // binding fails with ClassCastException before the fragment uses any view.
        host.ivTopService = (ImageView) finder.findView(source, R.id.iv_top_service);
        host.ivTopMessage = (ImageView) finder.findView(source, R.id.iv_top_message);
        host.tvMessageCount = (TextView) finder.findView(source, R.id.tv_message_count);
        host.flCertificateRoot = (FrameLayout) finder.findView(source, R.id.fl_certificate_root);
        host.tvCertificationGo = (TextView) finder.findView(source, R.id.tv_scramble_certification_go);
        host.flScrambleListRoot = (FrameLayout) finder.findView(source, R.id.fl_scramble_list_root);
        host.filterView = (FilterView) finder.findView(source, R.id.fv_scramble_filter);
        host.ptrConsultList = (PullToRefreshRecyclerView) finder.findView(source, R.id.ptr_scramble_consult_list);
        host.flFilterContainer = (FrameLayout) finder.findView(source, R.id.fl_scramble_filter_container);
    }

    @Override
    public void unBindView(ScrambleFragment host) {
        // After this, fragment code that reads these fields before the next bindView would get
        // null and throw NullPointerException, so view callbacks must not outlive the unbind.
        host.ivTopService = null;
        host.ivTopMessage = null;
        host.tvMessageCount = null;
        host.flCertificateRoot = null;
        host.tvCertificationGo = null;
        host.flScrambleListRoot = null;
        host.filterView = null;
        host.ptrConsultList = null;
        host.flFilterContainer = null;
    }
}
