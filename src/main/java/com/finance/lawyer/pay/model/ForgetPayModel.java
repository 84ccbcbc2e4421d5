/*
 * Sends a phone number and SMS verification code to the smsVerify endpoint, tagged with bizType
 * "RESET_PAYPWD". submit stores both values and calls execute, which reads them through fillParams
 * while building the request and then blanks them via resetFields.
 */
package com.finance.lawyer.pay.model;

import android.support.v4.util.ArrayMap;

import com.finance.lawyer.application.AppNetConfig;
import com.finance.lawyer.request.BaseBean;
import com.finance.lawyer.request.BaseModel;

public class ForgetPayModel extends BaseModel<BaseBean> {
    private String phone;
    private String verifyCode;

    public void submit(String phone, String verifyCode) {
        this.phone = phone;
        this.verifyCode = verifyCode;
        execute();
    }

    @Override
    protected void resetFields() {
        phone = "";
        verifyCode = "";
    }

    @Override
    protected String getApiPath() {
        return AppNetConfig.wirelessApi.smsVerify;
    }

    @Override
    protected ArrayMap<String, Object> fillParams(ArrayMap<String, Object> params) {
        params.put("phone", phone);
        params.put("verifyCode", verifyCode);
        // A fixed value, so every request from this model carries the same business type alongside
        // the user's inputs.
        params.put("bizType", "RESET_PAYPWD");
        return params;
    }

}
