/*
 * Fills ForgetPayCodeActivity's four @ViewInject fields by looking up each view id in source and
 * casting it, and clears them again in unBindView.
 */
package com.finance.lawyer.pay.activity;

import android.widget.EditText;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.finance.lawyer.common.widget.ClearEditText;
import com.eldavan.lib.base.annotation.ViewBinder;
import com.eldavan.lib.base.annotation.ViewFinder;

public class ForgetPayCodeActivity_ViewBinder implements ViewBinder<ForgetPayCodeActivity> {
    @Override
    public void bindView(final ForgetPayCodeActivity target, Object source, ViewFinder finder) {
        // Each id and cast here must match the field's @ViewInject id and declared type in the
        // activity, or the cast fails when binding.
        target.phoneEdit = (ClearEditText) finder.findView(source, R.id.cet_forget_pay_code_phone);
        target.verifyEdit = (EditText) finder.findView(source, R.id.et_forget_pay_code_verify);
        target.getVerifyButton = (TextView) finder.findView(source, R.id.tv_forget_pay_code_get_verify);
        target.submitButton = (TextView) finder.findView(source, R.id.tv_forget_pay_code_submit);
    }

    @Override
    public void unBindView(ForgetPayCodeActivity target) {
        target.phoneEdit = null;
        target.verifyEdit = null;
        target.getVerifyButton = null;
        target.submitButton = null;
    }
}
