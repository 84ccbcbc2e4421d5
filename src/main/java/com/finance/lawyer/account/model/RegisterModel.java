/*
 * Registration request: setRegisterParams stores mobile, password and SMS code and then calls
 * execute(). fillParams copies them, plus the current member type as userType, into the request
 * map for the register API path.
 */
package com.finance.lawyer.account.model;

import android.support.v4.util.ArrayMap;

import com.finance.lawyer.account.bean.RegisterInfo;
import com.finance.lawyer.application.AppAdminUser;
import com.finance.lawyer.application.AppNetConfig;
import com.finance.lawyer.request.BaseModel;

public class RegisterModel extends BaseModel<RegisterInfo> {

    private String mobile;
    private String password;
    private String smsCode;

    public void setRegisterParams(String mobile, String password, String smsCode) {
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
        return AppNetConfig.wirelessApi.register;
    }

    @Override
    protected ArrayMap<String, Object> fillParams(ArrayMap<String, Object> params) {
        // Each key is put directly, so it is added to the map even when its value is empty;
        // resetFields sets them all to empty strings.
        params.put("userType", AppAdminUser.getInstance().getMemberType());
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("smsCode", smsCode);
        return params;
    }

}
