package com.finance.lawyer.center.activity;

import android.widget.TextView;

import com.finance.lawyer.R;
import com.eldavan.lib.base.annotation.ViewBinder;
import com.eldavan.lib.base.annotation.ViewFinder;

public class ExchangeSuccessActivity_ViewBinder implements ViewBinder<ExchangeSuccessActivity> {
    @Override
    public void bindView(ExchangeSuccessActivity paramT, Object source, ViewFinder viewFinder) {
        paramT.messageView = (TextView) viewFinder.findView(source, R.id.tv_exchange_message);
        paramT.getOrderView = (TextView) viewFinder.findView(source, R.id.tv_exchange_success_get_order);
    }

    @Override
    public void unBindView(ExchangeSuccessActivity paramT) {
        paramT.messageView = null;
        paramT.getOrderView = null;
    }
}
