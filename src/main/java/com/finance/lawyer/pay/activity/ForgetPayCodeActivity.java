/*
 * Runs the first step of recovering a payment password: the user enters a phone number, requests
 * an SMS code and submits both. Text watchers copy each field into phone and code and toggle the
 * submit button. Clicks go to sendVerifyCode or submit, which hand the values to the two models.
 * Results come back through update, which tells the models apart by reference. A successful SMS
 * send starts a 60-second countdown on the code button and stores the send time. A successful
 * submit opens SetPayPwdActivity and closes this page.
 */
package com.finance.lawyer.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.finance.lawyer.account.model.SendSmsModel;
import com.finance.lawyer.application.base.XyBaseActivity;
import com.finance.lawyer.common.widget.ClearEditText;
import com.finance.lawyer.pay.model.ForgetPayModel;
import com.finance.lawyer.request.BaseModel;
import com.eldavan.lib.annotation.inject.ViewInject;
import com.eldavan.lib.base.bean.ExNavigation;
import com.eldavan.lib.base.utils.ExRegularUtils;
import com.eldavan.lib.base.utils.ExSpUtils;
import com.eldavan.lib.base.utils.ExTimerUtils;
import com.eldavan.lib.base.utils.ExToastUtils;
import com.eldavan.lib.base.utils.TimeTask;

import java.util.List;
import java.util.Observable;

/**
 * description : 忘记支付密码第一步
 */
public class ForgetPayCodeActivity extends XyBaseActivity {
    private ForgetPayModel forgetPayModel;
    private SendSmsModel sendSmsModel;

    @ViewInject(R.id.cet_forget_pay_code_phone)
    public ClearEditText phoneEdit;
    @ViewInject(R.id.et_forget_pay_code_verify)
    public EditText verifyEdit;
    @ViewInject(R.id.tv_forget_pay_code_get_verify)
    public TextView getVerifyButton;
    @ViewInject(R.id.tv_forget_pay_code_submit)
    public TextView submitButton;

    /**
     * Copies of the two input fields, kept current by the watchers in initView; they start empty
     * so the length checks never see null.
     */
    private String phone = "";
    private String code = "";

    /**
     * Countdown for the code button, replaced on each successful send and disposed in onDestroy;
     * null until the first send succeeds.
     */
    private TimeTask timeTask;
    private final static int COUNTDOWN_SECONDS = 60;

    public static void start(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(activity, ForgetPayCodeActivity.class);
            activity.startActivity(intent);
        }
    }

    @Override
    protected boolean isTitleHidden() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_pay_code;
    }

    @Override
    protected void addModels(List<BaseModel> models) {
        super.addModels(models);
        // Both models are kept in fields because update identifies which one reported by comparing
        // the observable against them.
        forgetPayModel = new ForgetPayModel();
        models.add(forgetPayModel);

        sendSmsModel = new SendSmsModel();
        models.add(sendSmsModel);
    }

    @Override
    protected void initNavigation(ExNavigation navigation) {
        super.initNavigation(navigation);
        navigation.setTitle(R.string.forget_pay_code_title);
    }

    @Override
    protected void initView() {
        getVerifyButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        phoneEdit.setOnTextWatcher(new ClearEditText.OnTextWatcher() {
            @Override
            public void onBeforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onAfterTextChanged(Editable editable) {
                phone = editable.toString();
                // Re-checked on every edit so the submit button always reflects both fields
                // together.
                updateSubmitEnabled();
            }
        });

        verifyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                code = editable.toString();
                updateSubmitEnabled();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timeTask != null) {
            timeTask.dispose();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_forget_pay_code_get_verify) { // 点击发送验证码
            sendVerifyCode();

        } else if (id == R.id.tv_forget_pay_code_submit) {  // 点击提交
            submit();
        }
    }

    @Override
    public void update(Observable observable, Object arg) {
        super.update(observable, arg);
        BaseModel.UpdateInfo updateInfo = (BaseModel.UpdateInfo) arg;
        if (forgetPayModel == observable) {
            // Only submit shows the loading indicator, so only this branch hides it; on failure
            // the page stays open for another attempt.
            hideLoading();
            if (updateInfo.success) {
                SetPayPwdActivity.start(activity);
                closePage();
            }
        } else if (sendSmsModel == observable) {    // 短信发送情况
            if (updateInfo.success) {
                startCountdown();
                // Stored only after a successful send, under the same key sendVerifyCode reads, so
                // the 60-second limit also holds outside this instance's fields.
                ExSpUtils.putLong("app_sp_send_sms_cod_timestamp", System.currentTimeMillis());
            }
        }
    }

    /**
     * 提交找回支付密码之前的校验
     */
    private void submit() {
        // Only the phone format is checked here; the code is held only to the
        // more-than-one-character rule through the button state.
        if (!ExRegularUtils.isPhoneNumber(phone)) {
            ExToastUtils.show(R.string.register_toast_wrong_phone);
            return;
        }

        showLoading();
        forgetPayModel.submit(phone, code);
    }

    private void sendVerifyCode() {
        if (!ExRegularUtils.isPhoneNumber(phone)) {
            ExToastUtils.show(R.string.register_toast_wrong_phone);
        } else {
            long lastSendTime = ExSpUtils.getLong("app_sp_send_sms_cod_timestamp");
            // With COUNTDOWN_SECONDS * 1000 = 60000, a last send at time T means a tap at T+30000
            // shows the too-frequent toast and a tap at T+60000 goes on to send.
            if (System.currentTimeMillis() < lastSendTime + COUNTDOWN_SECONDS * 1000) {
                ExToastUtils.show(R.string.register_verification_send_too_frequent);
                return;
            }

            //发送验证码
            sendSmsModel.setSmsParams(phone, "RESET_PAYPWD");
        }
    }

    private void startCountdown() {
        // Disposing the old task first keeps a single timer driving the button when a send
        // succeeds again.
        if (timeTask != null) {
            timeTask.dispose();
        }

        // The task name carries the current time, so each countdown gets a distinct name.
        timeTask = ExTimerUtils.getInstance().createTask("code" + System.currentTimeMillis(), COUNTDOWN_SECONDS * 1000);

        timeTask.setListener(new TimeTask.TimerListener() {
            @Override
            public void onTick(long remainMillis) {
            }

            @Override
            public void onSecond(final int remainSecond) {
                updateCountdownButton(false, remainSecond);

                // At zero the button is first set to the disabled countdown text and then
                // immediately re-enabled with the resend label.
                if (remainSecond == 0) {
                    updateCountdownButton(true, 0);
                }
            }
        });
        timeTask.start();

        // Shows 60 on the button at once instead of waiting for the first onSecond callback.
        updateCountdownButton(false, COUNTDOWN_SECONDS);
    }

    private void updateCountdownButton(boolean enabled, int remainSeconds) {
        getVerifyButton.setEnabled(enabled);

        if (enabled) {
            getVerifyButton.setText(R.string.register_verification_resend);
        } else {
            getVerifyButton.setText(getString(R.string.register_verification_timer, remainSeconds));
        }
    }

    /**
     * 更新提交按钮状态
     */
    private void updateSubmitEnabled() {
        // Needs at least two characters in each field; a one-digit code keeps the button disabled.
        submitButton.setEnabled(phone.length() > 1 && code.length() > 1);
    }
}
