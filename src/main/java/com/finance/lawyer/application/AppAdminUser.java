package com.finance.lawyer.application;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.finance.lawyer.R;
import com.finance.lawyer.account.activity.LoginActivity;
import com.finance.lawyer.application.broadcast.AppMonitor;
import com.finance.lawyer.center.bean.UserInfo;
import com.finance.lawyer.chat.ChatManager;
import com.finance.lawyer.common.bean.ConfigInfo;
import com.finance.lawyer.home.activity.HomeActivity;
import com.eldavan.lib.base.utils.ExAppUtils;
import com.eldavan.lib.base.utils.ExConvertUtils;
import com.eldavan.lib.base.utils.ExSpUtils;
import com.eldavan.lib.base.utils.ExToastUtils;
import com.eldavan.lib.base.utils.ExUtils;
import com.eldavan.lib.dialog.MaterialDialog;

public class AppAdminUser {

    private static class FMAdminUserHolder {
        private static final AppAdminUser instance = new AppAdminUser();
    }

    private AppAdminUser() {}

    public static AppAdminUser getInstance() {
        return FMAdminUserHolder.instance;
    }

    // 当前用户信息
    private UserInfo userInfo;

    private String userPhone;
    private static String token     = "";
    private String memberType       = "";           // 用户类型
    private String memId            = "";           // 用户ID
    private String imUserSign       = "";           // im用户sign

    private ConfigInfo configInfo;
    private boolean configLoaded    = false;
    
    public UserInfo getUserInfo() {
        return userInfo;
    }
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
    public void setMemId(String memId) {
        this.memId = memId;
        ExSpUtils.putString(AppConstants.SP.KEY_MEM_ID, memId);
    }

    public String getMemId() {
        if (TextUtils.isEmpty(memId)) {
            memId = ExSpUtils.getString(AppConstants.SP.KEY_MEM_ID);
        }
        return memId;
    }

    public void setImUserSign(String imUserSign) {
        this.imUserSign = imUserSign;
        ExSpUtils.putString(AppConstants.SP.KEY_IM_USER_SIGN, imUserSign);
    }

    public String getImUserSign() {
        if (TextUtils.isEmpty(imUserSign)) {
            imUserSign = ExSpUtils.getString(AppConstants.SP.KEY_IM_USER_SIGN);
        }
        return imUserSign;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
        ExSpUtils.putString(AppConstants.SP.KEY_USER_PHONE, this.userPhone);
    }

    public String getUserPhone() {
        if (TextUtils.isEmpty(userPhone)) {
            userPhone = ExSpUtils.getString(AppConstants.SP.KEY_USER_PHONE);
        }
        return userPhone;
    }

    public void setToken(String token) {
        AppAdminUser.token = token;
        ExSpUtils.putString(AppConstants.SP.KEY_TOKEN, AppAdminUser.token);
    }

    public String getToken() {
        if (ExUtils.isEmpty(token)) {
            token = ExSpUtils.getString(AppConstants.SP.KEY_TOKEN);
        }
        return token;
    }

    public void setMemberType(String memberType) {
        this.memberType = memberType;
        ExSpUtils.putString(AppConstants.SP.KEY_MEMBER_TYPE, this.memberType);
    }

    public String getMemberType() {
        if (TextUtils.isEmpty(memberType)) {
            memberType = ExSpUtils.getString(AppConstants.SP.KEY_MEMBER_TYPE);
        }
        if (TextUtils.isEmpty(memberType)) {
            setMemberType(AppConstants.ENUM_TYPE.TYPE_LAWYER);
        }
        return memberType;
    }

    public void setConfigInfo(ConfigInfo configInfo) {
        if (configInfo == null) {
            return;
        }
        this.configInfo = configInfo;
        configLoaded = true;
        ExSpUtils.putString(AppConstants.SP.KEY_CONFIG, ExConvertUtils.toJson(configInfo));
    }

    public ConfigInfo getConfigInfo() {
        if (configInfo == null) {
            String configSp = ExSpUtils.getString(AppConstants.SP.KEY_CONFIG);
            if (!TextUtils.isEmpty(configSp)) {
                configInfo = ExConvertUtils.jsonToObject(configSp, ConfigInfo.class);
            }
        }
        return configInfo;
    }

    public boolean isConfigLoaded() {
        return configLoaded;
    }

    public boolean isLoggedIn() {
        boolean result = !ExUtils.isEmpty(getToken()) && !ExUtils.isEmpty(getMemId());
        if (!result) {
            clearSession();
        }
        return result;
    }

    public boolean checkLogin(Activity activity) {
        if (!getInstance().isLoggedIn()) {
            LoginActivity.start(activity);
            return false;
        }
        return true;
    }

    public boolean checkLoginForResult(Activity activity, int requestCode) {
        return checkLoginForResultWithExtras(activity, requestCode, "", null);
    }

    public boolean checkFragmentLoginForResult(Fragment fragment, int requestCode) {
        return checkFragmentLoginForResultWithExtras(fragment, requestCode, "", null);
    }

    public boolean checkLoginForResultWithExtras(Activity activity, int requestCode, String name, Bundle bundle) {
        if (!getInstance().isLoggedIn()) {
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivityForResult(intent, requestCode);
            return false;
        }
        return true;
    }

    public boolean checkFragmentLoginForResultWithExtras(Fragment fragment, int requestCode, String name, Bundle bundle) {
        if (!getInstance().isLoggedIn()) {
            Intent intent = new Intent(fragment.getActivity(), LoginActivity.class);
            fragment.startActivityForResult(intent, requestCode);
            return false;
        }
        return true;
    }

    public void logout() {
        clearSession();
        AppMonitor.getInstance().notifyAccountOut();
    }

    public void clearSession(){
        getInstance().setToken("");
        getInstance().setMemId("");
        getInstance().setUserPhone("");
        getInstance().setMemberType("");
        getInstance().setUserInfo(null);
        ChatManager.getInstance().logout();
    }

    public void handleLoginExpired() {
        logout();

        if (!HomeActivity.isForeground) {
            if (HomeActivity.currentActivity != null) {
                HomeActivity.isForeground = true;
                new MaterialDialog.Builder(HomeActivity.currentActivity)
                        .title(R.string.common_login_status_expire_title)
                        .content(R.string.common_login_status_expire_message_re_login)
                        .canceledOnTouchOutside(false)
                        .positiveText(R.string.confirm)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                HomeActivity.isForeground = false;
                                LoginActivity.startNewTask(HomeActivity.currentActivity);
                            }
                        })
                        .dismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                HomeActivity.isForeground = false;
                            }
                        })
                        .show();
            } else {
                ExToastUtils.show(ExAppUtils.getString(R.string.common_login_status_expire_message));
                LoginActivity.startNewTask(ExAppUtils.getContext());
            }
        }
    }

}
