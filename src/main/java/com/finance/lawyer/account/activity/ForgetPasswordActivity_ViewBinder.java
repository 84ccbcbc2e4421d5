/*
 * Fills the six @ViewInject fields of ForgetPasswordActivity by looking up each view id in the
 * given source through the ViewFinder and casting it to the field's type. unBindView sets the same
 * six fields back to null. The ids repeat those in the activity's @ViewInject annotations, so a
 * layout change must be made in both places.
 */
package com.finance.lawyer.account.activity;

import android.widget.EditText;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.finance.lawyer.common.widget.ClearEditText;
import com.eldavan.lib.base.annotation.ViewBinder;
import com.eldavan.lib.base.annotation.ViewFinder;

public class ForgetPasswordActivity_ViewBinder implements ViewBinder<ForgetPasswordActivity> {
    @Override
    public void bindView(ForgetPasswordActivity target, Object source, ViewFinder finder) {
        target.phoneInput = (ClearEditText) finder.findView(source, R.id.et_forget_phone);
        target.setPasswordInput = (ClearEditText) finder.findView(source, R.id.et_forget_set_password);
        target.repeatPasswordInput = (ClearEditText) finder.findView(source, R.id.et_forget_repeat_password);
        target.verificationInput = (EditText) finder.findView(source, R.id.et_forget_verification_input);
        target.getCodeButton = (TextView) finder.findView(source, R.id.tv_forget_verification_get);
        target.submitButton = (TextView) finder.findView(source, R.id.tv_forget_submit);
    }

    @Override
    public void unBindView(ForgetPasswordActivity target) {
        target.phoneInput = null;
        target.setPasswordInput = null;
        target.repeatPasswordInput = null;
        target.verificationInput = null;
        target.getCodeButton = null;
        target.submitButton = null;
    }
}
