/*
 * Connects the twelve @ViewInject TextView fields of CreditScoreActivity to views found through
 * the supplied ViewFinder, and clears them again. bindView casts every lookup to TextView, so a
 * layout element of another type under one of these ids would throw ClassCastException. After
 * unBindView, any activity code touching these fields would hit null.
 */
package com.finance.lawyer.center.activity;

import android.widget.TextView;

import com.finance.lawyer.R;
import com.eldavan.lib.base.annotation.ViewBinder;
import com.eldavan.lib.base.annotation.ViewFinder;

public class CreditScoreActivity_ViewBinder implements ViewBinder<CreditScoreActivity> {
    @Override
    public void bindView(CreditScoreActivity target, Object source, ViewFinder viewFinder) {
        // Each id here must match the @ViewInject id on the same field. Changing one without the
        // other leaves the field bound to the wrong view.
        target.countView = (TextView) viewFinder.findView(source, R.id.tv_credit_score_count);
        target.phoneStateView = (TextView) viewFinder.findView(source, R.id.tv_credit_score_phone_state);
        target.certificateStateView = (TextView) viewFinder.findView(source, R.id.tv_credit_score_certificate_state);
        target.signStateView = (TextView) viewFinder.findView(source, R.id.tv_credit_score_sign_state);
        target.shareStateView = (TextView) viewFinder.findView(source, R.id.tv_credit_score_share_state);
        target.exchangeTopTipView = (TextView) viewFinder.findView(source, R.id.tv_credit_score_exchange_top_tip);
        target.phoneScoreView = (TextView) viewFinder.findView(source, R.id.tv_credit_score_phone_score);
        target.certificateScoreView = (TextView) viewFinder.findView(source, R.id.tv_credit_score_certificate_score);
        target.signScoreView = (TextView) viewFinder.findView(source, R.id.tv_credit_score_sign_score);
        target.shareScoreView = (TextView) viewFinder.findView(source, R.id.tv_credit_score_share_score);
        target.freeTipView = (TextView) viewFinder.findView(source, R.id.tv_credit_score_free_tip);
        target.exchangeTipView = (TextView) viewFinder.findView(source, R.id.tv_credit_score_exchange_tip);
    }

    @Override
    public void unBindView(CreditScoreActivity target) {
        // Nulls the same twelve fields bound above. A view field added to the activity needs a
        // line in both methods.
        target.countView = null;
        target.phoneStateView = null;
        target.certificateStateView = null;
        target.signStateView = null;
        target.shareStateView = null;
        target.exchangeTopTipView = null;
        target.phoneScoreView = null;
        target.certificateScoreView = null;
        target.signScoreView = null;
        target.shareScoreView = null;
        target.freeTipView = null;
        target.exchangeTipView = null;
    }
}
