/*
 * Login request: setLoginParams stores mobile and password and immediately calls execute().
 * fillParams then adds them, with the current member type as userType, to the request map for the
 * login API path.
 */
package com.finance.lawyer.account.model;

import android.support.v4.util.ArrayMap;

import com.finance.lawyer.account.bean.LoginInfo;
import com.finance.lawyer.application.AppAdminUser;
import com.finance.lawyer.application.AppNetConfig;
import com.finance.lawyer.request.BaseModel;

public class LoginModel extends BaseModel<LoginInfo> {

    private String mobile;
    private String password;

    public void setLoginParams(String mobile, String password) {
        this.mobile = mobile;
        this.password = password;

        execute();
    }

    @Override
    protected void resetFields() {
        mobile = "";
        password = "";
    }

    @Override
    protected String getApiPath() {
        return AppNetConfig.wirelessApi.login;
    }

    @Override
    protected ArrayMap<String, Object> fillParams(ArrayMap<String, Object> params) {
        // Values go through putIfNotEmpty here, unlike RegisterModel, which puts each value
        // directly.
        putIfNotEmpty(params, "mobile", mobile);
        putIfNotEmpty(params, "password", password);
        putIfNotEmpty(params, "userType", AppAdminUser.getInstance().getMemberType());
        return params;
    }
}
