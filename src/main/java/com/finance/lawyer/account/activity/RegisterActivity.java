/*
 * Registration screen: collects phone, password, repeated password and SMS code, requests a
 * verification code through SendSmsModel and submits the form through RegisterModel. Text watchers
 * copy each input into a field and enable the submit button only while all four are non-empty.
 * Both models report back through update(). After a successful send, update() starts a 60-second
 * countdown on the code button and stores a send timestamp that sendSms checks to refuse new
 * requests within the next minute. After a successful registration, update() closes the page.
 */
package com.finance.lawyer.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.finance.lawyer.account.model.RegisterModel;
import com.finance.lawyer.account.model.SendSmsModel;
import com.finance.lawyer.application.base.XyBaseActivity;
import com.finance.lawyer.common.widget.ClearEditText;
import com.finance.lawyer.request.BaseModel;
import com.eldavan.lib.annotation.inject.ViewInject;
import com.eldavan.lib.base.bean.ExNavigation;
import com.eldavan.lib.base.utils.ExRegularUtils;
import com.eldavan.lib.base.utils.ExSpUtils;
import com.eldavan.lib.base.utils.ExTimerUtils;
import com.eldavan.lib.base.utils.ExToastUtils;
import com.eldavan.lib.base.utils.ExUtils;
import com.eldavan.lib.base.utils.TimeTask;

import java.util.List;
import java.util.Observable;

public class RegisterActivity extends XyBaseActivity {

    /**
     * Length of the resend countdown in seconds; startCountdown turns it into 60 * 1000 = 60000 ms
     * for the timer task and also shows it as the first button label.
     */
    private static final int COUNTDOWN_SECONDS = 60;

    private RegisterModel registerModel;
    private SendSmsModel sendSmsModel;

    /**
     * Current countdown task; it is replaced on each successful send and disposed in onDestroy so
     * its listener stops touching the button.
     */
    private TimeTask countdownTimer;

    /**
     * Latest text of each input, copied in by the watchers below; these stay null until the first
     * text change, which TextUtils.isEmpty treats as empty.
     */
    private String phone;
    private String password;
    private String repeatPassword;
    private String smsCode;

    /**
     * These fields are assigned directly by RegisterActivity_ViewBinder from another class, so
     * they cannot be private.
     */
    @ViewInject(id = R.id.iv_register_close)
    public ImageView closeView;
    @ViewInject(id = R.id.et_register_phone)
    public ClearEditText phoneInput;
    @ViewInject(id = R.id.et_register_set_password)
    public ClearEditText passwordInput;
    @ViewInject(id = R.id.et_register_repeat_password)
    public ClearEditText repeatPasswordInput;
    @ViewInject(id = R.id.et_register_verification_input)
    public EditText codeInput;
    @ViewInject(id = R.id.tv_register_verification_get)
    public TextView codeButton;

    @ViewInject(id = R.id.tv_register_submit)
    public TextView submitButton;
    @ViewInject(id = R.id.tv_register_agreement)
    public TextView agreementView;


    /**
     * Does nothing when activity is null.
     */
    public static void start(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, RegisterActivity.class));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void addModels(List<BaseModel> models) {
        super.addModels(models);

        // update() tells the two results apart by identity against these instances, so they must
        // be the exact objects added to the list.
        registerModel = new RegisterModel();
        sendSmsModel = new SendSmsModel();
        models.add(registerModel);
        models.add(sendSmsModel);
    }

    @Override
    protected void initNavigation(ExNavigation naviBar) {
        super.initNavigation(naviBar);

        naviBar.hideNavigation();
    }

    @Override
    protected void initView() {
        // The activity itself handles all four clicks in onClick, and the watchers registered next
        // keep the form fields current.
        closeView.setOnClickListener(this);
        codeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        agreementView.setOnClickListener(this);

        phoneInput.setOnTextWatcher(phoneWatcher);
        passwordInput.setOnTextWatcher(passwordWatcher);
        repeatPasswordInput.setOnTextWatcher(repeatPasswordWatcher);
        codeInput.addTextChangedListener(smsCodeWatcher);
    }

    @Override
    protected boolean isTitleHidden() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing the timer stops further onSecond callbacks once the screen is gone.
        if (countdownTimer != null) {
            countdownTimer.dispose();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_register_close:
                closePage();
                break;
            case R.id.tv_register_verification_get:
                // ExUtils.canClick(1500L) gates repeated taps on the code button; sendSms
                // runs only when it allows.
                if (ExUtils.canClick(1500L)) {
                    sendSms();
                }
                break;
            case R.id.tv_register_submit:
                submit();
                break;
            case R.id.tv_register_agreement:
                openAgreement();
                break;
        }
    }

    @Override
    public void update(Observable observable, Object result) {
        if (registerModel == observable) {
            // Loading is hidden whether or not the request succeeded; on failure the page simply
            // stays open.
            hideLoading();

            BaseModel.UpdateInfo info = (BaseModel.UpdateInfo) result;
            if (info.success) {
                ExToastUtils.show(R.string.register_toast_success);
                closePage();
            }
        } else if (sendSmsModel == observable) {
            BaseModel.UpdateInfo info = (BaseModel.UpdateInfo) result;
            if (info.success) {
                startCountdown();
                // The timestamp is written only after a send succeeds, so a failed request does
                // not start the one-minute lockout checked in sendSms.
                ExSpUtils.putLong("app_sp_send_sms_cod_timestamp", System.currentTimeMillis());
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure: phone format, then a password of at least
     * 6 characters ("12345" is rejected, "123456" passes), then an exact match with the repeat.
     * The SMS code is not checked here; only isFormFilled, which drives the submit button's
     * enabled state, requires it to be non-empty.
     */
    private void submit() {
        if (!ExRegularUtils.isPhoneNumber(phone)) {
            ExToastUtils.show(R.string.register_toast_wrong_phone);
        } else if (TextUtils.isEmpty(password) || password.length() < 6) {
            ExToastUtils.show(R.string.register_toast_wrong_pwd);
        } else if (!TextUtils.equals(password, repeatPassword)) {
            ExToastUtils.show(R.string.register_toast_wrong_repeat_pwd);
        } else {
            doRegister();
        }
    }

    private void doRegister() {
        // Loading is shown before the request and hidden in update() when registerModel reports
        // back.
        showLoading();

        registerModel.setRegisterParams(phone, password, smsCode);
    }

    private void sendSms() {
        if (!ExRegularUtils.isPhoneNumber(phone)) {
            ExToastUtils.show(R.string.register_toast_wrong_phone);
        } else {
            // A new code may be requested at most once per minute
            long timestamp = ExSpUtils.getLong("app_sp_send_sms_cod_timestamp");
            // With a stored time of 1,000,000 ms, a tap at 1,030,000 is refused because it is
            // below 1,060,000, and a tap at 1,060,000 goes through.
            if (System.currentTimeMillis() < (timestamp + 60 * 1000)) {
                ExToastUtils.show(R.string.register_verification_send_too_frequent);
            } else {
                // "REGISTER" is passed to SendSmsModel, which puts it into the request as the
                // bizType parameter.
                sendSmsModel.setSmsParams(phone,"REGISTER");
            }

        }
    }

    private void startCountdown() {
        // Any running task is disposed first so two timers never drive the same button.
        if (countdownTimer != null) {
            countdownTimer.dispose();
        }

        // The current time is appended to the task name, so each countdown is created under a new
        // name.
        countdownTimer = ExTimerUtils.getInstance().createTask("code" + System.currentTimeMillis(), COUNTDOWN_SECONDS * 1000);
        countdownTimer.setListener(new TimeTask.TimerListener() {
            @Override
            public void onTick(long duration) {
            }

            @Override
            public void onSecond(int remaining) {
                updateCodeButton(false, remaining);
                // At zero, the disabled label written just above is immediately replaced by the
                // enabled resend text.
                if (remaining == 0) {
                    updateCodeButton(true, 0);
                }
            }
        });
        countdownTimer.start();

        // Shows the disabled 60-second label at once, before the first onSecond callback arrives.
        updateCodeButton(false, COUNTDOWN_SECONDS);
    }

    private void updateCodeButton(boolean enable, int remaining) {
        // codeButton becomes null once RegisterActivity_ViewBinder.unBindView runs, so this check
        // keeps a late timer callback from throwing.
        if (codeButton != null) {
            codeButton.setEnabled(enable);
            if (enable) {
                codeButton.setText(R.string.register_verification_resend);
            } else {
                // The timer string is formatted with the remaining seconds, for example 42.
                codeButton.setText(getString(R.string.register_verification_timer, remaining));
            }
        }
    }

    private void openAgreement() {
        AgreementActivity.start(activity);
    }


    /**
     * True only when all four inputs are non-empty; format and length checks run later in
     * submit().
     */
    private boolean isFormFilled() {
        return !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password)
                && !TextUtils.isEmpty(repeatPassword) && !TextUtils.isEmpty(smsCode);
    }


    /**
     * Each watcher copies the new text into its field and recomputes the submit button state. The
     * ClearEditText inputs use that widget's own OnTextWatcher, while the plain code input uses
     * the standard TextWatcher.
     */
    private ClearEditText.OnTextWatcher phoneWatcher = new ClearEditText.OnTextWatcher() {
        @Override
        public void onBeforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void onAfterTextChanged(Editable s) {
            RegisterActivity.this.phone = s.toString();
            submitButton.setEnabled(isFormFilled());
        }
    };

    private ClearEditText.OnTextWatcher passwordWatcher = new ClearEditText.OnTextWatcher() {
        @Override
        public void onBeforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void onAfterTextChanged(Editable s) {
            RegisterActivity.this.password = s.toString();
            submitButton.setEnabled(isFormFilled());
        }
    };

    private ClearEditText.OnTextWatcher repeatPasswordWatcher = new ClearEditText.OnTextWatcher() {
        @Override
        public void onBeforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void onAfterTextChanged(Editable s) {
            RegisterActivity.this.repeatPassword = s.toString();
            submitButton.setEnabled(isFormFilled());
        }
    };

    /**
     * Same pattern as the ClearEditText watchers, attached with addTextChangedListener in
     * initView.
     */
    private TextWatcher smsCodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            RegisterActivity.this.smsCode = s.toString();
            submitButton.setEnabled(isFormFilled());
        }
    };

}
