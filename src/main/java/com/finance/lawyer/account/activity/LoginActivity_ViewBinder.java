/*
 * Connects LoginActivity's six @ViewInject fields to views found by id through the ViewFinder,
 * casting each to its field's type, and clears them to null on unbind. LoginActivity uses these
 * fields in initView, onResume and updateConfirmButton without null checks, so those methods
 * depend on bindView having run and unBindView not yet having run.
 */
package com.finance.lawyer.account.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.finance.lawyer.common.widget.ClearEditText;
import com.eldavan.lib.base.annotation.ViewBinder;
import com.eldavan.lib.base.annotation.ViewFinder;

public class LoginActivity_ViewBinder implements ViewBinder<LoginActivity> {
    @Override
    public void bindView(LoginActivity target, Object source, ViewFinder finder) {
        target.closeButton = (ImageView) finder.findView(source, R.id.iv_login_close);
        target.phoneInput = (ClearEditText) finder.findView(source, R.id.et_login_phone);
        target.passwordInput = (ClearEditText) finder.findView(source, R.id.et_login_password);
        target.confirmButton = (TextView) finder.findView(source, R.id.tv_login_confirm);
        target.forgetPasswordButton = (TextView) finder.findView(source, R.id.tv_login_forget_password);
        target.registerButton = (TextView) finder.findView(source, R.id.tv_login_register_account);
    }

    @Override
    public void unBindView(LoginActivity target) {
        target.closeButton = null;
        target.phoneInput = null;
        target.passwordInput = null;
        target.confirmButton = null;
        target.forgetPasswordButton = null;
        target.registerButton = null;
    }
}
