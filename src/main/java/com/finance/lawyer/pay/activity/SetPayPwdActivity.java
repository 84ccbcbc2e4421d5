/*
 * Sets a new payment password by asking for it twice in two PasswordInputViews. Change listeners
 * copy each entry into password and repeatPassword and enable the complete button only when both
 * hold six characters. Finishing the first entry moves focus to the second. Tapping complete
 * compares the two, then either shows a mismatch toast or sends password to SetPayCodeModel. A
 * successful update shows a success toast and closes the page. ModifyPayCodeActivity and
 * ForgetPayCodeActivity open it after their own checks succeed.
 */
package com.finance.lawyer.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.finance.lawyer.application.base.XyBaseActivity;
import com.finance.lawyer.pay.model.SetPayCodeModel;
import com.finance.lawyer.pay.widget.PasswordInputView;
import com.finance.lawyer.request.BaseModel;
import com.eldavan.lib.annotation.inject.ViewInject;
import com.eldavan.lib.base.bean.ExNavigation;
import com.eldavan.lib.base.utils.ExToastUtils;

import java.util.List;
import java.util.Observable;

/**
 * description : 设置支付密码独立Activity
 */
public class SetPayPwdActivity extends XyBaseActivity {
    private SetPayCodeModel setPayCodeModel;

    @ViewInject(R.id.piv_set_pay_code)
    public PasswordInputView passwordInput;
    @ViewInject(R.id.piv_set_pay_code_repeat)
    public PasswordInputView repeatPasswordInput;
    @ViewInject(R.id.tv_set_pay_code_complete)
    public TextView completeButton;

    /**
     * Both start empty so the length checks and the equality test never see null.
     */
    private String password = "";
    private String repeatPassword = "";

    public static void start(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(activity, SetPayPwdActivity.class);
            activity.startActivity(intent);
        }
    }

    @Override
    protected boolean isTitleHidden() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_pay_pwd;
    }

    /**
     * Overridden with no body and no super call, so nothing is loaded when the page opens.
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected void addModels(List<BaseModel> models) {
        super.addModels(models);
        setPayCodeModel = new SetPayCodeModel();
        models.add(setPayCodeModel);
    }

    @Override
    protected void initNavigation(ExNavigation navigation) {
        super.initNavigation(navigation);
        navigation.setTitle(R.string.set_pay_code_title);
    }

    @Override
    protected void initView() {
        completeButton.setOnClickListener(this);

        passwordInput.setOnChangeListener(new PasswordInputView.OnContentChangeListener() {
            @Override
            public void onContentChanged(@NonNull String content) {
                password = content;

                updateCompleteEnabled();
            }

            @Override
            public void onInputComplete(String content) {
                // Once the first entry is complete, input moves to the confirmation field.
                passwordInput.clearInputFocus();
                repeatPasswordInput.focusInput();
            }
        });
        repeatPasswordInput.setOnChangeListener(new PasswordInputView.OnContentChangeListener() {
            @Override
            public void onContentChanged(@NonNull String content) {
                repeatPassword = content;

                updateCompleteEnabled();
            }

            // Completing the confirmation does nothing; the user still has to tap complete.
            @Override
            public void onInputComplete(String content) {

            }
        });
    }

    @Override
    public void update(Observable observable, Object arg) {
        super.update(observable, arg);
        BaseModel.UpdateInfo updateInfo = (BaseModel.UpdateInfo) arg;
        if (setPayCodeModel == observable) {
            // Loading is hidden on any result; on failure the page stays open with both entries
            // intact.
            hideLoading();
            if (updateInfo.success) {
                ExToastUtils.show(R.string.set_pay_code_toast_success);
                closePage();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_set_pay_code_complete) {
            checkAndSubmit();

        }
    }

    private void submit() {
        showLoading();
        // Only password is sent; repeatPassword is used only for the check in checkAndSubmit.
        setPayCodeModel.submit(password);
    }

    private void checkAndSubmit() {
        // Compares contents, so "123456" against "123465" shows the not-same toast and nothing is
        // sent.
        if (!TextUtils.equals(password, repeatPassword)) {
            ExToastUtils.show(R.string.set_pay_code_toast_not_same);
        } else {
            submit();
        }
    }

    private void updateCompleteEnabled() {
        // Both entries must be exactly six long; lengths of six and five keep the button disabled.
        completeButton.setEnabled(password.length() == 6 && repeatPassword.length() == 6);
    }
}
