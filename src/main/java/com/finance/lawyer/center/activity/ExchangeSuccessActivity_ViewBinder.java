/*
 * Connects ExchangeSuccessActivity's message and get-order TextView fields through the supplied
 * ViewFinder, and nulls both on unbind. The ids here must match the fields' @ViewInject
 * annotations.
 */
package com.finance.lawyer.center.activity;

import android.widget.TextView;

import com.finance.lawyer.R;
import com.eldavan.lib.base.annotation.ViewBinder;
import com.eldavan.lib.base.annotation.ViewFinder;

public class ExchangeSuccessActivity_ViewBinder implements ViewBinder<ExchangeSuccessActivity> {
    @Override
    public void bindView(ExchangeSuccessActivity target, Object source, ViewFinder viewFinder) {
        target.messageView = (TextView) viewFinder.findView(source, R.id.tv_exchange_message);
        target.getOrderView = (TextView) viewFinder.findView(source, R.id.tv_exchange_success_get_order);
    }

    @Override
    public void unBindView(ExchangeSuccessActivity target) {
        target.messageView = null;
        target.getOrderView = null;
    }
}
