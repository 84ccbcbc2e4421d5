/*
 * Connects DepositSuccessActivity's two TextView fields, the tip and the back-to-wallet view,
 * through the supplied ViewFinder, and nulls both on unbind. The ids must match the fields'
 * @ViewInject annotations.
 */
package com.finance.lawyer.center.activity;

import android.widget.TextView;

import com.finance.lawyer.R;
import com.eldavan.lib.base.annotation.ViewBinder;
import com.eldavan.lib.base.annotation.ViewFinder;

public class DepositSuccessActivity_ViewBinder implements ViewBinder<DepositSuccessActivity> {
    @Override
    public void bindView(DepositSuccessActivity target, Object source, ViewFinder viewFinder) {
        target.tipView = (TextView) viewFinder.findView(source, R.id.tv_tip);
        target.backWalletView = (TextView) viewFinder.findView(source, R.id.tv_back_wallet);
    }

    @Override
    public void unBindView(DepositSuccessActivity target) {
        target.tipView = null;
        target.backWalletView = null;
    }
}
