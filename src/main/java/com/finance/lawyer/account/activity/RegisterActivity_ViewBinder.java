/*
 * Binds RegisterActivity's view fields. bindView looks up each id in the container through the
 * given ViewFinder, casts the result to the field's declared type and assigns it, and unBindView
 * sets the same eight fields back to null. The ids match the @ViewInject annotations on the
 * activity.
 */
package com.finance.lawyer.account.activity;

import com.finance.lawyer.R;
import com.eldavan.lib.base.annotation.ViewBinder;
import com.eldavan.lib.base.annotation.ViewFinder;

public class RegisterActivity_ViewBinder implements ViewBinder<RegisterActivity> {

    /**
     * If a view in the layout has a different type from the cast here, a ClassCastException is
     * thrown at bind time.
     */
    public void bindView(RegisterActivity target, Object container, ViewFinder finder) {

        target.closeView = (android.widget.ImageView) finder.findView(container, R.id.iv_register_close);

        target.phoneInput = (com.finance.lawyer.common.widget.ClearEditText) finder.findView(container, R.id.et_register_phone);

        target.passwordInput = (com.finance.lawyer.common.widget.ClearEditText) finder.findView(container, R.id.et_register_set_password);

        target.repeatPasswordInput = (com.finance.lawyer.common.widget.ClearEditText) finder.findView(container, R.id.et_register_repeat_password);

        target.codeInput = (android.widget.EditText) finder.findView(container, R.id.et_register_verification_input);

        target.codeButton = (android.widget.TextView) finder.findView(container, R.id.tv_register_verification_get);

        target.submitButton = (android.widget.TextView) finder.findView(container, R.id.tv_register_submit);

        target.agreementView = (android.widget.TextView) finder.findView(container, R.id.tv_register_agreement);
    }

    /**
     * After this runs, activity code that touches these fields must handle null, as
     * updateCodeButton does.
     */
    public void unBindView(RegisterActivity target) {

        target.closeView = null;

        target.phoneInput = null;

        target.passwordInput = null;

        target.repeatPasswordInput = null;

        target.codeInput = null;

        target.codeButton = null;

        target.submitButton = null;

        target.agreementView = null;
    }
}
