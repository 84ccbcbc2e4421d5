/*
 * Binds or unbinds a payout account, by holder name and account, depending on the hasBind flag
 * passed to start. In bind mode the user types the values and they are checked locally before
 * BindAccountModel is called; in unbind mode the passed name and account are shown read-only and
 * sent back as they are. The model's reply arrives in update, and success closes the page.
 */
package com.finance.lawyer.center.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.finance.lawyer.application.base.XyBaseActivity;
import com.finance.lawyer.center.model.BindAccountModel;
import com.finance.lawyer.request.BaseModel;
import com.eldavan.lib.annotation.inject.ViewInject;
import com.eldavan.lib.base.bean.ExNavigation;
import com.eldavan.lib.base.utils.ExRegularUtils;
import com.eldavan.lib.base.utils.ExToastUtils;

import java.util.List;
import java.util.Observable;

public class BindAliActivity extends XyBaseActivity {
    /**
     * Intent extra keys written by start and read back in initData.
     */
    private static final String ARG_HAS_BIND = "arg_has_bind";
    private static final String ARG_NAME = "arg_name";
    private static final String ARG_ACCOUNT = "arg_account";

    private boolean hasBind;
    private String bindName;
    private String bindAccount;

    @ViewInject(R.id.et_bind_name)
    public EditText etBindName;
    @ViewInject(R.id.et_bind_account)
    public EditText etBindAccount;
    @ViewInject(R.id.tv_bind_confirm)
    public TextView tvBindConfirm;

    private BindAccountModel accountModel;

    public static void start(Activity sender, boolean hasBind, String name, String account) {
        if (sender != null) {
            Intent intent = new Intent(sender, BindAliActivity.class);
            intent.putExtra(ARG_HAS_BIND, hasBind);
            intent.putExtra(ARG_NAME, name);
            intent.putExtra(ARG_ACCOUNT, account);
            sender.startActivity(intent);
        }
    }

    @Override
    protected void addModels(List<BaseModel> models) {
        super.addModels(models);
        accountModel = new BindAccountModel();
        models.add(accountModel);
    }

    @Override
    protected void initData(Bundle savedState, Intent arguments) {
        super.initData(savedState, arguments);
        // A missing flag means not bound; the name and account extras may be null.
        hasBind = arguments.getBooleanExtra(ARG_HAS_BIND, false);
        bindName = arguments.getStringExtra(ARG_NAME);
        bindAccount = arguments.getStringExtra(ARG_ACCOUNT);
    }

    @Override
    protected void initNavigation(ExNavigation navigation) {
        super.initNavigation(navigation);
        navigation.setTitle(R.string.bind_title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_ali;
    }

    @Override
    protected void initView() {
        // Bound: the fields show the current account and are locked, and the button turns into
        // unbind.
        if (hasBind) {
            etBindName.setText(bindName);
            etBindName.setEnabled(false);
            etBindAccount.setText(bindAccount);
            etBindAccount.setEnabled(false);
            tvBindConfirm.setText(R.string.bind_unbind);
        } else {
            tvBindConfirm.setText(R.string.bind_bind);
        }

        tvBindConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasBind) {
                    /**
                     * 有绑定的时候，点击是解绑
                     */
                    submitUnbind();
                } else {
                    /**
                     * 没绑定的时候，点击是绑定
                     */
                    submitBind();
                }
            }
        });
    }

    @Override
    protected boolean isTitleHidden() {
        return false;
    }

    /**
     * Only replies from accountModel are handled; any such reply hides the loading indicator, and
     * a failure leaves the page open for another try.
     */
    @Override
    public void update(Observable observable, Object arg) {
        super.update(observable, arg);
        BaseModel.UpdateInfo updateInfo = (BaseModel.UpdateInfo) arg;
        if (accountModel == observable) {
            hideLoading();
            if (updateInfo.success) {
                // hasBind still holds the mode the page opened in, which picks the matching
                // success text.
                ExToastUtils.show(hasBind ? R.string.bind_toast_success_unbind : R.string.bind_toast_success_bind);
                onBindSuccess();
            }
        }
    }

    private void submitUnbind() {
        showLoading();
        // Uses the values from the intent, not the locked text fields.
        accountModel.unbindAccount(bindName, bindAccount);
    }

    private void submitBind() {
        // These locals shadow the fields, so the fields keep the intent values.
        String bindName = etBindName.getText().toString().trim();
        // The trimmed name must pass the real-name rule before the account is checked.
        if (!ExRegularUtils.isRealName(bindName)) {
            ExToastUtils.show(R.string.bind_toast_error_name);
            return;
        }

        String bindAccount = etBindAccount.getText().toString().trim();
        boolean isPhone = ExRegularUtils.isPhoneNumber(bindAccount);
        boolean isEmail = ExRegularUtils.isEmail(bindAccount);
        // The account is accepted if it is either a phone number or an email address.
        if (!isPhone && !isEmail) {
            ExToastUtils.show(R.string.bind_toast_error_account);
            return;
        }
        // The loading indicator is shown only once both checks pass.
        showLoading();
        accountModel.bindAccount(bindName, bindAccount);
    }

    /**
     * 绑定（解绑）成功，关闭页面，上一页在 onResume 中重新获取账户
     */
    private void onBindSuccess() {
        closePage();
    }
}
