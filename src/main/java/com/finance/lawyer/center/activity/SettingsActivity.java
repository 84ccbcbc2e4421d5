/*
 * Settings page of the personal center: rows open sub-pages, the version row shows the app version
 * name and starts an update check, and the bottom text either opens login or starts logout. Logout
 * goes from a tap through a confirmation dialog to logout(), which shows loading and refreshes
 * loginOutModel. The model then reports back through update() as an Observable, and only a
 * successful result clears the local login in AppAdminUser and closes the page. loginOutModel is
 * created and registered in addModels, which has to happen before logout() can refresh it.
 */
package com.finance.lawyer.center.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.finance.lawyer.account.activity.ForgetPasswordActivity;
import com.finance.lawyer.account.activity.LoginActivity;
import com.finance.lawyer.account.model.LoginOutModel;
import com.finance.lawyer.application.AppAdminUser;
import com.finance.lawyer.application.base.XyBaseAccountActivity;
import com.finance.lawyer.application.update.AppVersionUpdate;
import com.finance.lawyer.request.BaseModel;
import com.eldavan.lib.annotation.inject.ViewInject;
import com.eldavan.lib.base.bean.ExNavigation;
import com.eldavan.lib.base.utils.ExAppUtils;
import com.eldavan.lib.dialog.MaterialDialog;

import java.util.List;
import java.util.Observable;

/**
 * 个人中心 设置界面
 */
public class SettingsActivity extends XyBaseAccountActivity {

    /**
     * Row that opens the notification settings page.
     */
    @ViewInject(id = R.id.ll_settings_notification)
    public LinearLayout notificationLayout;
    /* 修改密码 */
    @ViewInject(id = R.id.ll_settings_modify_password)
    public LinearLayout modifyPasswordLayout;
    /* 帮助中心 */
    @ViewInject(id = R.id.ll_settings_help)
    public LinearLayout helpLayout;
    /* 意见反馈 */
    @ViewInject(id = R.id.ll_settings_opinion)
    public LinearLayout opinionLayout;
    /* 关于 */
    @ViewInject(id = R.id.ll_settings_about)
    public LinearLayout aboutLayout;
    /* 检查更新 */
    @ViewInject(id = R.id.ll_settings_version)
    public LinearLayout versionLayout;
    /**
     * Filled in initView with the installed version name.
     */
    @ViewInject(id = R.id.tv_settings_version_code)
    public TextView versionCodeText;
    /**
     * One text with two roles: onResume sets it to login or logout from the current login state,
     * and the click handler checks that state again.
     */
    @ViewInject(id = R.id.tv_settings_login)
    public TextView loginText;

    /**
     * Sends the logout request; because it is added to the models list, its results arrive in
     * update().
     */
    private LoginOutModel loginOutModel;

    /**
     * A null activity makes this a silent no-op rather than a crash.
     */
    public static void start(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, SettingsActivity.class);
        activity.startActivity(intent);
    }

    /**
     * False keeps the title bar shown, so the title set in initNavigation is visible.
     */
    @Override
    protected boolean isTitleHidden() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected void initNavigation(ExNavigation navigation) {
        super.initNavigation(navigation);
        navigation.setTitle(R.string.settings_title);
    }

    @Override
    protected void addModels(List<BaseModel> models) {
        // Calling super first keeps whatever models the base class registers, and this one is
        // appended after them.
        super.addModels(models);
        loginOutModel = new LoginOutModel();
        models.add(loginOutModel);
    }

    @Override
    protected void initView() {
        /* 通知设置 */
        notificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationSettingActivity.start(activity);
            }
        });
        /* 修改密码 */
        modifyPasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgetPasswordActivity.startModifyPassword(activity);
            }
        });
        /* 帮助中心 */
        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpActivity.start(activity);
            }
        });
        /* 意见反馈 */
        opinionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpinionActivity.start(activity);
            }
        });
        /* 关于 */
        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutActivity.start(activity);
            }
        });
        versionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new AppVersionUpdate and runs one check.
                new AppVersionUpdate(activity, true).checkUpdate();
            }
        });
        versionCodeText.setText(ExAppUtils.getVersionName());
        loginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login state is read at tap time, so the action is correct even if the label has
                // not been refreshed yet.
                if (AppAdminUser.getInstance().isLoggedIn()) {
                    showLogoutDialog();
                } else {
                    LoginActivity.start(activity);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time the page comes back to the front, for example after LoginActivity, so
        // the label follows the login state.
        if (AppAdminUser.getInstance().isLoggedIn()) {
            loginText.setText(R.string.settings_login_out);
        } else {
            loginText.setText(R.string.settings_login);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        super.update(o, arg);
        // update() is called for every registered model, so only notifications from the logout
        // model are handled here.
        if (loginOutModel == o) {
            // Loading is hidden before the success check, so a failed logout does not leave the
            // spinner on screen.
            hideLoading();
            BaseModel.UpdateInfo info = (BaseModel.UpdateInfo) arg;
            // The local session is cleared only after the server reports success; on failure the
            // user stays logged in and the page stays open.
            if (info.success) {
                AppAdminUser.getInstance().logout();
                onLogoutSuccess();
            }
        }
    }

    /**
     * 退出登录成功，关闭设置页面
     */
    private void onLogoutSuccess() {
        closePage();
    }

    private void logout() {
        // The loading shown here is hidden again in update() when the model reports back.
        showLoading();
        loginOutModel.refresh();
    }

    private void showLogoutDialog() {
        new MaterialDialog.Builder(activity)
                .title(R.string.prompt)
                .content(R.string.settings_login_out_message)
                .negativeText(R.string.cancel)
                .positiveText(R.string.confirm)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        // The dialog is dismissed before the request starts, so only the loading
                        // indicator remains on screen.
                        dialog.dismiss();
                        logout();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        // Cancel only closes the dialog, and the login state does not change.
                        super.onNegative(dialog);
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
