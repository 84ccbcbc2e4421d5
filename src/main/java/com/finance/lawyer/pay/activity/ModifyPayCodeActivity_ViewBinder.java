/*
 * Assigns ModifyPayCodeActivity's passwordInput and nextButton from their view ids, and nulls both
 * in unBindView.
 */
package com.finance.lawyer.pay.activity;

import android.widget.TextView;

import com.finance.lawyer.R;
import com.finance.lawyer.pay.widget.PasswordInputView;
import com.eldavan.lib.base.annotation.ViewBinder;
import com.eldavan.lib.base.annotation.ViewFinder;

public class ModifyPayCodeActivity_ViewBinder implements ViewBinder<ModifyPayCodeActivity> {
    @Override
    public void bindView(final ModifyPayCodeActivity target, Object source, ViewFinder finder) {
        // These casts must agree with the field types declared in ModifyPayCodeActivity.
        target.passwordInput = (PasswordInputView) finder.findView(source, R.id.piv_modify_pay_input);
        target.nextButton = (TextView) finder.findView(source, R.id.tv_modify_pay_next);
    }

    @Override
    public void unBindView(ModifyPayCodeActivity target) {
        target.passwordInput = null;
        target.nextButton = null;
    }
}
