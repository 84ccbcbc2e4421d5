package com.finance.lawyer.center.activity;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.eldavan.lib.base.annotation.ViewBinder;
import com.eldavan.lib.base.annotation.ViewFinder;

public class DepositActivity_ViewBinder implements ViewBinder<DepositActivity> {
    @Override
    public void bindView(DepositActivity paramT, Object source, ViewFinder viewFinder) {
        paramT.balanceView = (TextView) viewFinder.findView(source, R.id.tv_deposit_balance);
        paramT.limitView = (TextView) viewFinder.findView(source, R.id.tv_deposit_limit);
        paramT.bindRootLayout = (LinearLayout) viewFinder.findView(source, R.id.ll_bind_root);
        paramT.nameView = (TextView) viewFinder.findView(source, R.id.tv_name);
        paramT.accountView = (TextView) viewFinder.findView(source, R.id.tv_account);
        paramT.bindNowView = (TextView) viewFinder.findView(source, R.id.tv_bind_now);
        paramT.amountInput = (EditText) viewFinder.findView(source, R.id.et_deposit_input);
        paramT.commitView = (TextView) viewFinder.findView(source, R.id.tv_deposit_commit);
    }

    /**
     * Clears every bound view so the activity keeps no view references after unbinding.
     */
    @Override
    public void unBindView(DepositActivity paramT) {
        paramT.balanceView = null;
        paramT.limitView = null;
        paramT.bindRootLayout = null;
        paramT.nameView = null;
        paramT.accountView = null;
        paramT.bindNowView = null;
        paramT.amountInput = null;
        paramT.commitView = null;
    }
}
