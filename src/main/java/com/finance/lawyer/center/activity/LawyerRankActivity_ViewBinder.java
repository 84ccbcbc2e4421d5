/*
 * Finds the ranking list and the two header text views by the same layout ids used in the
 * activity's ViewInject annotations and assigns them to its public fields. unBindView sets all
 * three fields back to null, so the activity keeps no view references after teardown.
 */
package com.finance.lawyer.center.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.eldavan.lib.base.annotation.ViewBinder;
import com.eldavan.lib.base.annotation.ViewFinder;

public class LawyerRankActivity_ViewBinder implements ViewBinder<LawyerRankActivity> {

    @Override
    public void bindView(final LawyerRankActivity target, Object source, ViewFinder finder) {
        target.rankList = ((RecyclerView) finder.findView(source, R.id.rv_rank_list));
        target.myStarText = ((TextView) finder.findView(source, R.id.tv_lawyer_rank_my_star));
        target.monthOrderText = ((TextView) finder.findView(source, R.id.tv_lawyer_rank_month_order));
    }

    @Override
    public void unBindView(final LawyerRankActivity target) {
        target.rankList = null;
        target.myStarText = null;
        target.monthOrderText = null;
    }
}
