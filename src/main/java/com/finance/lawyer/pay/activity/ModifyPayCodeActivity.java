/*
 * Runs the first step of changing the payment password. The user types the current password into a
 * PasswordInputView, and the next button, enabled only at exactly six characters, sends it to
 * VerifyPayCodeModel. When update reports success for that model, the page opens SetPayPwdActivity
 * and closes itself. On failure it only hides the loading indicator and stays open.
 */
package com.finance.lawyer.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.finance.lawyer.application.base.XyBaseActivity;
import com.finance.lawyer.pay.model.VerifyPayCodeModel;
import com.finance.lawyer.pay.widget.PasswordInputView;
import com.finance.lawyer.request.BaseModel;
import com.eldavan.lib.annotation.inject.ViewInject;
import com.eldavan.lib.base.bean.ExNavigation;

import java.util.List;
import java.util.Observable;

/**
 * description : 修改支付密码第一步
 */
public class ModifyPayCodeActivity extends XyBaseActivity {
    private VerifyPayCodeModel verifyPayCodeModel;

    @ViewInject(R.id.piv_modify_pay_input)
    public PasswordInputView passwordInput;
    @ViewInject(R.id.tv_modify_pay_next)
    public TextView nextButton;

    /**
     * Latest content of passwordInput; starts empty so the next button begins disabled.
     */
    private String password = "";

    public static void start(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(activity, ModifyPayCodeActivity.class);
            activity.startActivity(intent);
        }
    }

    @Override
    protected boolean isTitleHidden() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_pay_code;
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
        verifyPayCodeModel = new VerifyPayCodeModel();
        models.add(verifyPayCodeModel);
    }

    @Override
    protected void initNavigation(ExNavigation navigation) {
        super.initNavigation(navigation);
        navigation.setTitle(R.string.modify_pay_code_title);
    }

    @Override
    protected void initView() {
        passwordInput.setOnChangeListener(new PasswordInputView.OnContentChangeListener() {
            @Override
            public void onContentChanged(@NonNull String content) {
                password = content;

                // Five digits disable the button and six enable it; any edit back below six
                // disables it again.
                nextButton.setEnabled(password.length() == 6);
            }

            // Completion is ignored here; verification waits for a tap on next.
            @Override
            public void onInputComplete(String content) {
            }
        });

        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_modify_pay_next) { // 点击下一步
            submit();
        }
    }

    @Override
    public void update(Observable observable, Object arg) {
        super.update(observable, arg);
        BaseModel.UpdateInfo updateInfo = (BaseModel.UpdateInfo) arg;
        // The reference check makes sure only this page's model can trigger navigation.
        if (verifyPayCodeModel == observable) {
            hideLoading();
            if (updateInfo.success) {
                SetPayPwdActivity.start(activity);
                closePage();
            }
        }
    }

    /**
     * 提交修改支付密码第一步
     */
    private void submit() {
        // The loading shown here is hidden in update when the model reports back.
        showLoading();
        verifyPayCodeModel.submit(password);
    }
}
