package com.finance.lawyer.center.activity;

import android.widget.TextView;

import com.finance.lawyer.R;
import com.eldavan.lib.base.annotation.ViewBinder;
import com.eldavan.lib.base.annotation.ViewFinder;

public class CreditScoreActivity_ViewBinder implements ViewBinder<CreditScoreActivity> {
    @Override
    public void bindView(CreditScoreActivity paramT, Object source, ViewFinder viewFinder) {
        paramT.countView = (TextView) viewFinder.findView(source, R.id.tv_credit_score_count);
        paramT.phoneStateView = (TextView) viewFinder.findView(source, R.id.tv_credit_score_phone_state);
        paramT.certificateStateView = (TextView) viewFinder.findView(source, R.id.tv_credit_score_certificate_state);
        paramT.signStateView = (TextView) viewFinder.findView(source, R.id.tv_credit_score_sign_state);
        paramT.shareStateView = (TextView) viewFinder.findView(source, R.id.tv_credit_score_share_state);
        paramT.exchangeTopTipView = (TextView) viewFinder.findView(source, R.id.tv_credit_score_exchange_top_tip);
        paramT.phoneScoreView = (TextView) viewFinder.findView(source, R.id.tv_credit_score_phone_score);
        paramT.certificateScoreView = (TextView) viewFinder.findView(source, R.id.tv_credit_score_certificate_score);
        paramT.signScoreView = (TextView) viewFinder.findView(source, R.id.tv_credit_score_sign_score);
        paramT.shareScoreView = (TextView) viewFinder.findView(source, R.id.tv_credit_score_share_score);
        paramT.freeTipView = (TextView) viewFinder.findView(source, R.id.tv_credit_score_free_tip);
        paramT.exchangeTipView = (TextView) viewFinder.findView(source, R.id.tv_credit_score_exchange_tip);
    }

    /**
     * Clears every bound view so the activity keeps no view references after unbinding. Any view
     * access after this sees null.
     */
    @Override
    public void unBindView(CreditScoreActivity paramT) {
        paramT.countView = null;
        paramT.phoneStateView = null;
        paramT.certificateStateView = null;
        paramT.signStateView = null;
        paramT.shareStateView = null;
        paramT.exchangeTopTipView = null;
        paramT.phoneScoreView = null;
        paramT.certificateScoreView = null;
        paramT.signScoreView = null;
        paramT.shareScoreView = null;
        paramT.freeTipView = null;
        paramT.exchangeTipView = null;
    }
}
