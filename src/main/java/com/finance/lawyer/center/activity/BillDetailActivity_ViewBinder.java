/*
 * Fills the RecyclerView field marked @ViewInject in BillDetailActivity by looking up
 * R.id.rv_bill_detail_list through the given finder, and nulls it on unbind so the activity keeps
 * no view reference.
 */
package com.finance.lawyer.center.activity;

import android.support.v7.widget.RecyclerView;

import com.finance.lawyer.R;
import com.eldavan.lib.base.annotation.ViewBinder;
import com.eldavan.lib.base.annotation.ViewFinder;

public class BillDetailActivity_ViewBinder implements ViewBinder<BillDetailActivity> {
    @Override
    public void bindView(BillDetailActivity billDetailActivity, Object source, ViewFinder finder) {
        billDetailActivity.recyclerView = (RecyclerView) finder.findView(source, R.id.rv_bill_detail_list);
    }

    @Override
    public void unBindView(BillDetailActivity target) {
        target.recyclerView = null;
    }
}
