/*
 * Binds PayPwdInputActivity's six @ViewInject fields from their view ids in source, and nulls all
 * of them in unBindView.
 */
package com.finance.lawyer.pay.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.finance.lawyer.pay.widget.CustomKeyboard;
import com.finance.lawyer.pay.widget.PasswordInputView;
import com.eldavan.lib.base.annotation.ViewBinder;
import com.eldavan.lib.base.annotation.ViewFinder;

public class PayPwdInputActivity_ViewBinder implements ViewBinder<PayPwdInputActivity> {
    @Override
    public void bindView(final PayPwdInputActivity target, Object source, ViewFinder finder) {
        // Each id and cast mirror the matching @ViewInject annotation and field type in the
        // activity.
        target.closeButton = (ImageView) finder.findView(source, R.id.iv_pay_pwd_input_close);
        target.messageText = (TextView) finder.findView(source, R.id.tv_pay_pwd_input_message);
        target.passwordInput = (PasswordInputView) finder.findView(source, R.id.piv_pay_pwd_input_frame);
        target.forgetButton = (TextView) finder.findView(source, R.id.tv_pay_pwd_input_forget);
        target.keyboard = (CustomKeyboard) finder.findView(source, R.id.ck_keyboard);
        // This lookup alone has no cast, since loadingView is declared as a plain View.
        target.loadingView = finder.findView(source, R.id.fl_loading);
    }

    @Override
    public void unBindView(PayPwdInputActivity target) {
        // Clearing every field drops the binder's references to the views.
        target.closeButton = null;
        target.messageText = null;
        target.passwordInput = null;
        target.forgetButton = null;
        target.keyboard = null;
        target.loadingView = null;
    }
}
