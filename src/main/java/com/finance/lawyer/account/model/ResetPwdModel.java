/*
 * Password-reset request: setResetPwdParams stores mobile, new password and SMS code and calls
 * execute(). fillParams then adds them to the map for the resetPwd API path.
 */
package com.finance.lawyer.account.model;

import android.support.v4.util.ArrayMap;

import com.finance.lawyer.application.AppNetConfig;
import com.finance.lawyer.request.BaseBean;
import com.finance.lawyer.request.BaseModel;

public class ResetPwdModel extends BaseModel<BaseBean> {

    private String mobile;
    private String password;
    private String smsCode;

    public void setResetPwdParams(String mobile, String password, String smsCode) {
        this.mobile = mobile;
        this.password = password;
        this.smsCode = smsCode;

        execute();
    }

    @Override
    protected void resetFields() {
        mobile = "";
        password = "";
        smsCode = "";
    }

    @Override
    protected String getApiPath() {
        return AppNetConfig.wirelessApi.resetPwd;
    }

    @Override
    protected ArrayMap<String, Object> fillParams(ArrayMap<String, Object> params) {
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("smsCode", smsCode);
        // userType is the fixed string "LAWYER" here, whereas LoginModel and RegisterModel read it
        // from AppAdminUser.
        params.put("userType", "LAWYER");
        return params;
    }

}
