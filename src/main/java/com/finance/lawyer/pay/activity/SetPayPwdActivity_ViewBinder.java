/*
 * Binds SetPayPwdActivity's two password inputs and its complete button by view id, and nulls them
 * in unBindView.
 */
package com.finance.lawyer.pay.activity;

import android.widget.TextView;

import com.finance.lawyer.R;
import com.finance.lawyer.pay.widget.PasswordInputView;
import com.eldavan.lib.base.annotation.ViewBinder;
import com.eldavan.lib.base.annotation.ViewFinder;

public class SetPayPwdActivity_ViewBinder implements ViewBinder<SetPayPwdActivity> {
    @Override
    public void bindView(final SetPayPwdActivity target, Object source, ViewFinder finder) {
        // The first and confirmation inputs use distinct ids; swapping them would swap the roles
        // of password and repeatPassword.
        target.passwordInput = (PasswordInputView) finder.findView(source, R.id.piv_set_pay_code);
        target.repeatPasswordInput = (PasswordInputView) finder.findView(source, R.id.piv_set_pay_code_repeat);
        target.completeButton = (TextView) finder.findView(source, R.id.tv_set_pay_code_complete);
    }

    @Override
    public void unBindView(SetPayPwdActivity target) {
        target.passwordInput = null;
        target.repeatPasswordInput = null;
        target.completeButton = null;
    }
}
