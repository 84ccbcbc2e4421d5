/*
 * Assigns the four @ViewInject fields of CreditExchangeActivity from views found in source by id,
 * cast to their declared types, and unBindView clears them to null.
 */
package com.finance.lawyer.center.activity;

import android.widget.EditText;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.eldavan.lib.base.annotation.ViewBinder;
import com.eldavan.lib.base.annotation.ViewFinder;

public class CreditExchangeActivity_ViewBinder implements ViewBinder<CreditExchangeActivity> {
    @Override
    public void bindView(CreditExchangeActivity activity, Object source, ViewFinder finder) {
        activity.countView = (TextView) finder.findView(source, R.id.tv_credit_exchange_count);
        activity.tipView = (TextView) finder.findView(source, R.id.tv_credit_score_exchange_tip);
        activity.creditInput = (EditText) finder.findView(source, R.id.et_credit_exchange);
        activity.confirmButton = (TextView) finder.findView(source, R.id.tv_credit_exchange_confirm);
    }

    @Override
    public void unBindView(CreditExchangeActivity activity) {
        activity.countView = null;
        activity.tipView = null;
        activity.creditInput = null;
        activity.confirmButton = null;
    }
}
