/*
 * Collects a payment password on a custom number keyboard and reports the verification outcome to
 * the caller through the activity result. The caller passes a pay type and an amount, which are
 * read in initData; initView needs them already read to build its message. Keyboard digits go into
 * a PasswordInputView, and when it reports completion the password goes to VerifyPayCodeModel
 * behind a loading overlay. Success returns RESULT_OK and failure clears the entry for another
 * try, while the close button returns RESULT_CANCELED. The forget link opens ForgetPayCodeActivity
 * without closing this page.
 */
package com.finance.lawyer.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.finance.lawyer.application.base.XyBaseBottomActivity;
import com.finance.lawyer.pay.model.VerifyPayCodeModel;
import com.finance.lawyer.pay.widget.CustomKeyboard;
import com.finance.lawyer.pay.widget.PasswordInputView;
import com.finance.lawyer.request.BaseModel;
import com.eldavan.lib.annotation.inject.ViewInject;
import com.eldavan.lib.base.bean.ExNavigation;

import java.util.List;
import java.util.Observable;

/**
 * description : 支付密码输入页面
 */
public class PayPwdInputActivity extends XyBaseBottomActivity {
    /**
     * Only TYPE_ALIBABA is tested explicitly; any other payType value gets the wechat_pay string
     * in the message.
     */
    public final static int TYPE_ALIBABA = 0;   // 阿里巴巴支付
    public final static int TYPE_WECHAT = 1;    // 微信支付
    private final static String EXTRA_TYPE = "arg_type";
    private final static String EXTRA_AMOUNT = "arg_amount";

    private VerifyPayCodeModel verifyPayCodeModel;

    @ViewInject(R.id.iv_pay_pwd_input_close)
    public ImageView closeButton;
    @ViewInject(R.id.tv_pay_pwd_input_message)
    public TextView messageText;
    @ViewInject(R.id.piv_pay_pwd_input_frame)
    public PasswordInputView passwordInput;
    @ViewInject(R.id.tv_pay_pwd_input_forget)
    public TextView forgetButton;
    @ViewInject(R.id.ck_keyboard)
    public CustomKeyboard keyboard;
    @ViewInject(R.id.fl_loading)
    public View loadingView;

    /**
     * Defaults that stay in effect when the intent lacks the extras.
     */
    private int payType = TYPE_ALIBABA;
    private double amount = 0.0;

    public static void start(Activity activity, int payType, double amount, int requestCode) {
        if (activity != null) {
            Intent intent = new Intent(activity, PayPwdInputActivity.class);
            intent.putExtra(EXTRA_TYPE, payType);
            intent.putExtra(EXTRA_AMOUNT, amount);
            // The caller receives RESULT_OK or RESULT_CANCELED for this requestCode.
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected boolean isTitleHidden() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_pwd_input;
    }

    @Override
    protected void initData(Bundle savedInstanceState, Intent intent) {
        super.initData(savedInstanceState, intent);
        payType = intent.getIntExtra(EXTRA_TYPE, TYPE_ALIBABA);
        amount = intent.getDoubleExtra(EXTRA_AMOUNT, 0);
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
        navigation.hideNavigation();
    }

    @Override
    protected void initView() {
        // Registering a listener makes the overlay clickable, so it takes taps while verification
        // runs; onClick here has no branch for its id.
        loadingView.setOnClickListener(this);

        closeButton.setOnClickListener(this);

        // 设置消息内容
        String payPlatform = getString(payType == TYPE_ALIBABA ? R.string.alibaba_pay : R.string.wechat_pay);
        // The amount is formatted with String.valueOf, so 12.5 shows as "12.5" and 10 shows as
        // "10.0".
        messageText.setText(getString(R.string.pay_pwd_input_content, payPlatform, String.valueOf(amount)));

        forgetButton.setOnClickListener(this);

        // Digits come from the CustomKeyboard listener below through appendText and deleteLast,
        // not from typing into the view.
        passwordInput.setDirectInput(false);
        passwordInput.setOnChangeListener(new PasswordInputView.OnContentChangeListener() {
            @Override
            public void onContentChanged(@NonNull String content) {
            }

            @Override
            public void onInputComplete(String content) {
                // Verification starts as soon as the entry is complete; there is no confirm
                // button.
                verifyPassword(content);
            }
        });

        keyboard.setOnKeyClickListener(new CustomKeyboard.OnKeyClickListener() {
            @Override
            public void onNumberClick(int number) {
                passwordInput.appendText(String.valueOf(number));
            }

            @Override
            public void onDeleteClick() {
                passwordInput.deleteLast();
            }
        });
    }

    @Override
    public void update(Observable observable, Object arg) {
        super.update(observable, arg);
        if (verifyPayCodeModel == observable) {
            // The overlay is hidden on every result so the user regains control either way.
            loadingView.setVisibility(View.GONE);
            BaseModel.UpdateInfo updateInfo = (BaseModel.UpdateInfo) arg;
            if (updateInfo.success) {
                finishWithResult(RESULT_OK);
            } else {
                // A failed check clears the entry and keeps the page open, so the user can type
                // again at once.
                passwordInput.clearText();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_pay_pwd_input_close) { // 关闭页面
            finishWithResult(RESULT_CANCELED);

        } else if (id == R.id.tv_pay_pwd_input_forget) { // 忘记密码
            // No result is set and this page stays open underneath the recovery flow.
            ForgetPayCodeActivity.start(activity);

        }
    }

    /**
     * 验证支付密码
     */
    private void verifyPassword(String payPassword) {
        loadingView.setVisibility(View.VISIBLE);
        verifyPayCodeModel.submit(payPassword);
    }

    /**
     * 输出结果并且退出
     */
    private void finishWithResult(int result) {
        // The result is set before the exit so the caller sees it.
        setResult(result);
        exitWithAnimation();
    }
}
