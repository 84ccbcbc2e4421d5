/*
 * One screen serves two flows, chosen by an int extra. The forget flow resets a forgotten password
 * for any phone number typed in. The modify flow changes the logged-in user's password and locks
 * the phone field to the stored number. Text watchers copy each field into a string and re-enable
 * the submit button whenever all four are non-empty. Submit then checks phone format, minimum
 * length and matching passwords before handing the values to the reset or update model. Code
 * requests are throttled by a timestamp in shared preferences, a successful send starts a
 * 60-second countdown on the code button, and update closes the page after a successful reset or
 * change.
 */
package com.finance.lawyer.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.finance.lawyer.account.model.ResetPwdModel;
import com.finance.lawyer.account.model.SendSmsModel;
import com.finance.lawyer.account.model.UpdatePasswordModel;
import com.finance.lawyer.application.AppAdminUser;
import com.finance.lawyer.application.base.XyBaseActivity;
import com.finance.lawyer.common.helper.VisitorDialogHelper;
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

/**
 * a single activity to reset a forgotten password or modify the password
 */
public class ForgetPasswordActivity extends XyBaseActivity {

    /**
     * Intent extra key holding pageTypeForget or pageTypeModify.
     */
    public static final String argPageType = "arg_page_type";
    private static final int pageTypeForget = 0;
    private static final int pageTypeModify = 1;
    /**
     * Seconds shown on the code button right after a send, matching the 60 000 ms countdown task.
     */
    private final static int resendIntervalSeconds = 60;
    @ViewInject(id = R.id.tv_forget_verification_get)
    public TextView getCodeButton;
    @ViewInject(id = R.id.tv_forget_submit)
    public TextView submitButton;
    private int pageType;
    private SendSmsModel sendSmsModel;
    private UpdatePasswordModel updatePasswordModel;
    private ResetPwdModel resetPwdModel;
    /**
     * Current countdown task; it is replaced on each successful send and disposed in onDestroy.
     */
    private TimeTask countDownTimer;
    @ViewInject(id = R.id.et_forget_phone)
    public ClearEditText phoneInput;
    @ViewInject(id = R.id.et_forget_set_password)
    public ClearEditText setPasswordInput;
    @ViewInject(id = R.id.et_forget_repeat_password)
    public ClearEditText repeatPasswordInput;
    @ViewInject(id = R.id.et_forget_verification_input)
    public EditText verificationInput;

    /**
     * 来自用户输入
     */
    private String phone = "";
    private String password = "";
    private String repeatPassword = "";
    private String verificationCode = "";

    /**
     * 输入监听器
     */
    private ClearEditText.OnTextWatcher phoneWatcher = new ClearEditText.OnTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void onBeforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onAfterTextChanged(Editable s) {
            phone = s.toString();
            // Only non-emptiness is checked while typing; the format, length and match rules wait
            // for submit.
            ForgetPasswordActivity.this.submitButton.setEnabled(isFormValid());
        }
    };
    private ClearEditText.OnTextWatcher passwordWatcher = new ClearEditText.OnTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void onBeforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onAfterTextChanged(Editable s) {
            password = s.toString();
            ForgetPasswordActivity.this.submitButton.setEnabled(isFormValid());
        }
    };
    private ClearEditText.OnTextWatcher repeatPasswordWatcher = new ClearEditText.OnTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void onBeforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onAfterTextChanged(Editable s) {
            repeatPassword = s.toString();
            ForgetPasswordActivity.this.submitButton.setEnabled(isFormValid());
        }
    };
    private TextWatcher verificationCodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            verificationCode = s.toString();
            ForgetPasswordActivity.this.submitButton.setEnabled(isFormValid());
        }
    };

    /**
     * Opens the reset flow; a null activity is ignored.
     */
    public static void startForgetPassword(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ForgetPasswordActivity.class);
        intent.putExtra(ForgetPasswordActivity.argPageType, pageTypeForget);
        activity.startActivity(intent);
    }

    public static void startModifyPassword(Activity activity) {
        if (activity == null) {
            return;
        }
        // Visitors get the VisitorDialogHelper dialog instead of the page, because modify mode
        // fills the phone from the logged-in user.
        if (!AppAdminUser.getInstance().isLoggedIn()) {
            new VisitorDialogHelper(activity, "modify_password").showDialog(false);
            return;
        }
        Intent intent = new Intent(activity, ForgetPasswordActivity.class);
        intent.putExtra(ForgetPasswordActivity.argPageType, pageTypeModify);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected void addModels(List<BaseModel> models) {
        updatePasswordModel = new UpdatePasswordModel();
        resetPwdModel = new ResetPwdModel();
        sendSmsModel = new SendSmsModel();
        models.add(updatePasswordModel);
        models.add(resetPwdModel);
        models.add(sendSmsModel);
    }

    @Override
    protected void initData(Bundle args, Intent intent) {
        super.initData(args, intent);
        // A missing extra falls back to pageTypeForget; initNavigation and initView branch on the
        // value stored here.
        pageType = intent.getIntExtra(argPageType, pageTypeForget);
    }

    @Override
    protected void initNavigation(ExNavigation navigation) {
        super.initNavigation(navigation);
        int titleRes = pageType == pageTypeForget ? R.string.forget_title_forget : R.string.forget_title_modify;
        navigation.setTitle(titleRes);
    }

    @Override
    protected void initView() {
        // Only the forget flow listens to the phone field. In modify mode phone is assigned
        // directly from AppAdminUser and the field is disabled, so it stays equal to the stored
        // number.
        if (pageType == pageTypeForget) {
            phoneInput.setOnTextWatcher(phoneWatcher);
        } else {
            phone = AppAdminUser.getInstance().getUserPhone();
            phoneInput.setText(phone);
            phoneInput.setEnabled(false);
            phoneInput.setCLearEnable(false);
        }
        setPasswordInput.setOnTextWatcher(passwordWatcher);
        repeatPasswordInput.setOnTextWatcher(repeatPasswordWatcher);
        verificationInput.addTextChangedListener(verificationCodeWatcher);
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks go through only when ExUtils.canClick(1500L) allows them, which damps
                // rapid repeated taps.
                if (ExUtils.canClick(1500L)) {
                    requestVerificationCode();
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    protected boolean isTitleHidden() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown task is disposed with the page so that it is not left running.
        if (countDownTimer != null) {
            countDownTimer.dispose();
        }
    }

    /**
     * viewModel update listener
     *
     * @param o   viewModel
     * @param arg data container　
     */
    @Override
    public void update(Observable o, Object arg) {
        // arg is cast without a check, so every model added in addModels must report a
        // BaseModel.UpdateInfo.
        BaseModel.UpdateInfo updateInfo = (BaseModel.UpdateInfo) arg;
        if (updatePasswordModel == o) {
            hideLoading();
            if (updateInfo.success) {
                ExToastUtils.show(R.string.forget_update_success);
                closePage();
            }
        } else if (resetPwdModel == o) {
            hideLoading();
            if (updateInfo.success) {
                ExToastUtils.show(R.string.forget_reset_success);
                closePage();
            }
        } else if (sendSmsModel == o) {
            // No loading indicator is shown for an SMS request, so this branch hides none; a
            // failed send leaves the button enabled and the timestamp unchanged.
            if (updateInfo.success) {
                startCountDown();
                // The send time is kept in shared preferences, so the 60-second throttle in
                // requestVerificationCode still holds when this page is opened again.
                ExSpUtils.putLong("app_sp_send_sms_cod_timestamp", System.currentTimeMillis());
            }
        }
    }

    private void submitModifyPassword() {
        showLoading();
        updatePasswordModel.setUpdatePasswordParams(password, verificationCode);
    }

    private void submitResetPassword() {
        showLoading();
        resetPwdModel.setResetPwdParams(phone, password, verificationCode);
    }

    private void requestVerificationCode() {
        if (!ExRegularUtils.isPhoneNumber(phone)) {
            ExToastUtils.show(R.string.register_toast_wrong_phone);
        } else {
            long sendTime = ExSpUtils.getLong("app_sp_send_sms_cod_timestamp");
            long now = System.currentTimeMillis();
            // Example: a code sent at 1 000 000 ms blocks requests until 1 060 000 ms, so a tap at
            // 1 030 000 ms only shows the too-frequent toast.
            if (now < sendTime + 60 * 1000) {
                ExToastUtils.show(R.string.register_verification_send_too_frequent);
            } else {
                sendSmsModel.setSmsParams(phone, "RESET_PASSWORD");
            }
        }
    }

    private void submit() {
        if (!ExRegularUtils.isPhoneNumber(phone)) {
            ExToastUtils.show(R.string.register_toast_wrong_phone);
        } else if (TextUtils.isEmpty(password) || password.length() < 6) {
            ExToastUtils.show(R.string.register_toast_wrong_pwd);
        } else if (!TextUtils.equals(password, repeatPassword)) {
            ExToastUtils.show(R.string.register_toast_wrong_repeat_pwd);
        } else {
            if (pageType == pageTypeForget) {
                submitResetPassword();
            } else {
                submitModifyPassword();
            }
        }
    }

    /**
     * Looser than submit, since it only needs all four fields non-empty: phone "1" with matching
     * passwords and any code enables the button.
     */
    private boolean isFormValid() {
        return !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(repeatPassword) && !TextUtils.isEmpty(verificationCode);
    }

    private void startCountDown() {
        // A running countdown is disposed first so that two tasks never drive the button at once.
        if (countDownTimer != null) {
            countDownTimer.dispose();
        }
        // The current time is appended to the task name, so each countdown gets a distinct name.
        countDownTimer = ExTimerUtils.getInstance().createTask("code" + System.currentTimeMillis(), 60 * 1000);
        countDownTimer.setListener(new TimeTask.TimerListener() {
            @Override
            public void onTick(long leftMilliseconds) {

            }

            @Override
            public void onSecond(int second) {
                // Each second disables the button and shows the seconds left; at 0 the second call
                // turns it back into the enabled resend button.
                updateCodeButton(false, second);
                if (second == 0) {
                    updateCodeButton(true, 0);
                }
            }
        });
        countDownTimer.start();
        // Sets the 60-second label at once rather than waiting for the first onSecond callback.
        updateCodeButton(false, resendIntervalSeconds);
    }

    private void updateCodeButton(boolean enabled, int second) {
        // getCodeButton is null once the view binder's unBindView has run, and the update is
        // skipped in that case.
        if (getCodeButton != null) {
            getCodeButton.setEnabled(enabled);
            if (enabled) {
                getCodeButton.setText(R.string.register_verification_resend);
            } else {
                getCodeButton.setText(getString(R.string.register_verification_timer, second));
            }
        }
    }
}
