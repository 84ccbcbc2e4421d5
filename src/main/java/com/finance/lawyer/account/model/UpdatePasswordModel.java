/*
 * Password-change request: setUpdatePasswordParams stores the new password and SMS code and calls
 * execute(). fillParams then adds both for the updatePwd API path.
 */
package com.finance.lawyer.account.model;

import android.support.v4.util.ArrayMap;

import com.finance.lawyer.application.AppNetConfig;
import com.finance.lawyer.request.BaseBean;
import com.finance.lawyer.request.BaseModel;

public class UpdatePasswordModel extends BaseModel<BaseBean> {

    private String password;
    private String smsCode;

    public void setUpdatePasswordParams(String password, String smsCode) {
        this.password = password;
        this.smsCode = smsCode;

        execute();
    }

    @Override
    protected void resetFields() {
        password = "";
        smsCode = "";
    }

    @Override
    protected String getApiPath() {
        return AppNetConfig.wirelessApi.updatePwd;
    }

    @Override
    protected ArrayMap<String, Object> fillParams(ArrayMap<String, Object> params) {
        // Unlike ResetPwdModel, no mobile or userType is added; only these two keys go into the
        // map.
        params.put("password", password);
        params.put("smsCode", smsCode);
        return params;
    }

}
