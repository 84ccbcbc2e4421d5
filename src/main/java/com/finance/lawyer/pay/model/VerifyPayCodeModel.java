/*
 * Sends an entered payment password to the verifyPayPwd endpoint under the key "payPassword", and
 * observers receive the result as a BaseBean inside BaseModel's UpdateInfo. The field holds the
 * value only until the request starts, when resetFields blanks it.
 */
package com.finance.lawyer.pay.model;

import android.support.v4.util.ArrayMap;

import com.finance.lawyer.application.AppNetConfig;
import com.finance.lawyer.request.BaseBean;
import com.finance.lawyer.request.BaseModel;

/**
 * 验证支付密码
 */

public class VerifyPayCodeModel extends BaseModel<BaseBean> {
    private String payPassword;

    public void submit(String payPassword) {
        this.payPassword = payPassword;
        execute();
    }

    @Override
    protected void resetFields() {
        payPassword = "";
    }

    @Override
    protected String getApiPath() {
        return AppNetConfig.wirelessApi.verifyPayPwd;
    }

    @Override
    protected ArrayMap<String, Object> fillParams(ArrayMap<String, Object> params) {
        params.put("payPassword", payPassword);
        return params;
    }
}
