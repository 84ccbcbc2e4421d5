/*
 * Connects MyWalletActivity's six annotated view fields to the layout. bindView finds each one by
 * the same id its ViewInject annotation names and casts it to the field's type, and unBindView
 * sets all six back to null. menuButton is not bound here, because the activity takes it from the
 * navigation bar.
 */
package com.finance.lawyer.center.activity;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.eldavan.lib.base.annotation.ViewBinder;
import com.eldavan.lib.base.annotation.ViewFinder;

public class MyWalletActivity_ViewBinder implements ViewBinder<MyWalletActivity> {

    @Override
    public void bindView(MyWalletActivity target, Object source, ViewFinder finder) {
        target.balanceText = (TextView) finder.findView(source, R.id.tv_wallet_balance);
        target.totalIncomeText = (TextView) finder.findView(source, R.id.tv_wallet_total_income);
        target.depositLayout = (LinearLayout) finder.findView(source, R.id.ll_wallet_deposit);
        target.notIntoAccountLayout = (LinearLayout) finder.findView(source, R.id.ll_wallet_not_into_account);
        target.bindLayout = (LinearLayout) finder.findView(source, R.id.ll_wallet_bind_root);
        target.walletBindText = (TextView) finder.findView(source, R.id.tv_wallet_bind);
    }

    /**
     * Clears every field that bindView set.
     */
    @Override
    public void unBindView(MyWalletActivity target) {
        target.balanceText = null;
        target.totalIncomeText = null;
        target.depositLayout = null;
        target.notIntoAccountLayout = null;
        target.bindLayout = null;
        target.walletBindText = null;
    }
}
