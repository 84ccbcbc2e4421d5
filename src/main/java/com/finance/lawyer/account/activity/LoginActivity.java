/*
 * Logs a user in with phone and password. Watchers keep the trimmed phone and the password in
 * fields and enable the confirm button only when both are non-empty. Confirm checks the phone
 * format and passes both values to LoginModel. On a successful result with data, update stores the
 * member id, chat signature, token, phone and member type in AppAdminUser, logs into chat, tells
 * AppMonitor about the login and closes with RESULT_OK. The close button returns RESULT_CANCELED
 * instead, and links lead to the forgot-password and register screens.
 */
package com.finance.lawyer.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.finance.lawyer.account.bean.LoginInfo;
import com.finance.lawyer.account.model.LoginModel;
import com.finance.lawyer.application.AppAdminUser;
import com.finance.lawyer.application.base.XyBaseActivity;
import com.finance.lawyer.application.broadcast.AppMonitor;
import com.finance.lawyer.chat.ChatManager;
import com.finance.lawyer.common.widget.ClearEditText;
import com.finance.lawyer.request.BaseModel;
import com.eldavan.lib.annotation.inject.ViewInject;
import com.eldavan.lib.base.bean.ExNavigation;
import com.eldavan.lib.base.utils.ExRegularUtils;
import com.eldavan.lib.base.utils.ExToastUtils;

import java.util.List;
import java.util.Observable;

public class LoginActivity extends XyBaseActivity {
    /**
     * Intent extra key for the address handed to AppMonitor.notifyLoginSuccess after a successful
     * login.
     */
    private final static String argRefreshUrl = "arg_refresh_url";
    private LoginModel loginModel;
    @ViewInject(id = R.id.iv_login_close)
    public ImageView closeButton;
    @ViewInject(id = R.id.et_login_phone)
    public ClearEditText phoneInput;
    @ViewInject(id = R.id.et_login_password)
    public ClearEditText passwordInput;
    @ViewInject(id = R.id.tv_login_confirm)
    public TextView confirmButton;
    @ViewInject(id = R.id.tv_login_forget_password)
    public TextView forgetPasswordButton;
    @ViewInject(id = R.id.tv_login_register_account)
    public TextView registerButton;
    private String refreshUrl = "";
    private String phone = "";
    private String password = "";
    /**
     * Only the phone format is checked here; the password just has to be non-empty, which the
     * button's enabled state already ensures.
     */
    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!ExRegularUtils.isPhoneNumber(phone)) {
                ExToastUtils.show(R.string.login_toast_phone_error);
            } else {
                login();
            }
        }
    };
    private ClearEditText.OnTextWatcher phoneWatcher = new ClearEditText.OnTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void onBeforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onAfterTextChanged(Editable s) {
            // The phone is trimmed, so leading or trailing spaces count neither toward the format
            // check nor toward the stored phone; the password is kept exactly as typed.
            phone = s.toString().trim();
            updateConfirmButton();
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
            updateConfirmButton();
        }
    };

    public static void start(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }

    /**
     * For callers that need the outcome: finishWithResult reports RESULT_OK after a login and
     * RESULT_CANCELED from the close button.
     */
    public static void startForResult(Activity activity, int requestCode) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startNewTask(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, LoginActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a Context that is not
        // an Activity, such as an application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void addModels(List<BaseModel> models) {
        super.addModels(models);
        loginModel = new LoginModel();
        models.add(loginModel);
    }

    @Override
    protected void initData(Bundle args, Intent intent) {
        super.initData(args, intent);
        // getStringExtra returns null when the extra is absent, so refreshUrl can reach
        // notifyLoginSuccess as null.
        refreshUrl = intent.getStringExtra(argRefreshUrl);
    }

    @Override
    protected void initNavigation(ExNavigation navigation) {
        super.initNavigation(navigation);
        navigation.hideNavigation();
    }

    @Override
    protected void initView() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(RESULT_CANCELED);
            }
        });
        confirmButton.setOnClickListener(confirmClickListener);
        forgetPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgetPasswordActivity.startForgetPassword(activity);
            }
        });
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterActivity.start(activity);
            }
        });
        phoneInput.setOnTextWatcher(phoneWatcher);
        passwordInput.setOnTextWatcher(passwordWatcher);
    }

    @Override
    protected boolean isTitleHidden() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        //清空朕的输入
        phoneInput.setText("");
        passwordInput.setText("");
    }

    @Override
    public void update(Observable o, Object arg) {
        if (loginModel == o) {
            hideLoading();
            BaseModel.UpdateInfo updateInfo = (BaseModel.UpdateInfo) arg;
            // A failure, or a success without data, only hides the loading indicator and leaves
            // the page open for another try.
            if (updateInfo.success && updateInfo.data != null) {
                LoginInfo loginInfo = (LoginInfo) updateInfo.data;
                AppAdminUser.getInstance().setMemId(loginInfo.memberId);
                AppAdminUser.getInstance().setImUserSign(loginInfo.useSign);
                AppAdminUser.getInstance().setToken(loginInfo.token);
                // The phone saved is the one typed on this page, not a value from the response.
                AppAdminUser.getInstance().setUserPhone(phone);
                AppAdminUser.getInstance().setMemberType(loginInfo.memberType);

                //登录 im 账号
                ChatManager.getInstance().login(loginInfo.memberId, loginInfo.useSign);
                //登录成功，通知监听登录状态变化的页面
                AppMonitor.getInstance().notifyLoginSuccess(refreshUrl);
                finishWithResult(RESULT_OK);
            }
        }
    }

    private void login() {
        // The loading indicator shown here is hidden again in update when loginModel reports back.
        showLoading();
        loginModel.setLoginParams(phone, password);
    }

    private void updateConfirmButton() {
        // Example: a phone of only spaces trims to empty, so the button stays disabled whatever
        // the password is.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
            confirmButton.setEnabled(false);
        } else {
            confirmButton.setEnabled(true);
        }
    }

    private void finishWithResult(int resultCode) {
        // The result is set before closePage runs, so a caller that used startForResult receives
        // it.
        setResult(resultCode);
        closePage();
    }
}
