/*
 * Connects the eight @ViewInject fields of DepositActivity to views found through the supplied
 * ViewFinder, and clears them again. Each lookup is cast to the field's type: TextView,
 * LinearLayout or EditText.
 */
package com.finance.lawyer.center.activity;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.eldavan.lib.base.annotation.ViewBinder;
import com.eldavan.lib.base.annotation.ViewFinder;

public class DepositActivity_ViewBinder implements ViewBinder<DepositActivity> {
    @Override
    public void bindView(DepositActivity target, Object source, ViewFinder viewFinder) {
        // Ids must match the field annotations. ll_bind_root must really be a LinearLayout and
        // et_deposit_input an EditText, or the cast throws.
        target.balanceView = (TextView) viewFinder.findView(source, R.id.tv_deposit_balance);
        target.limitView = (TextView) viewFinder.findView(source, R.id.tv_deposit_limit);
        target.bindRootLayout = (LinearLayout) viewFinder.findView(source, R.id.ll_bind_root);
        target.nameView = (TextView) viewFinder.findView(source, R.id.tv_name);
        target.accountView = (TextView) viewFinder.findView(source, R.id.tv_account);
        target.bindNowView = (TextView) viewFinder.findView(source, R.id.tv_bind_now);
        target.amountInput = (EditText) viewFinder.findView(source, R.id.et_deposit_input);
        target.commitView = (TextView) viewFinder.findView(source, R.id.tv_deposit_commit);
    }

    @Override
    public void unBindView(DepositActivity target) {
        // Nulls the same eight fields. After this, activity code that touches them would hit null.
        target.balanceView = null;
        target.limitView = null;
        target.bindRootLayout = null;
        target.nameView = null;
        target.accountView = null;
        target.bindNowView = null;
        target.amountInput = null;
        target.commitView = null;
    }
}
