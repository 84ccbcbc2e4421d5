/*
 * Binds the help page's recycler view by its layout id into the activity's public field, and on
 * unbind sets it back to null so the activity no longer holds the view.
 */
package com.finance.lawyer.center.activity;

import android.support.v7.widget.RecyclerView;

import com.finance.lawyer.R;
import com.eldavan.lib.base.annotation.ViewBinder;
import com.eldavan.lib.base.annotation.ViewFinder;

public class HelpActivity_ViewBinder implements ViewBinder<HelpActivity> {

    @Override
    public void bindView(final HelpActivity target, Object source, ViewFinder finder) {
        target.recyclerView = ((RecyclerView) finder.findView(source, R.id.recycler_view));
    }

    @Override
    public void unBindView(final HelpActivity target) {
        target.recyclerView = null;
    }
}
