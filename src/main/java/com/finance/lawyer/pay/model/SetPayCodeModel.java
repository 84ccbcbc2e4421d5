/*
 * Submits a new payment password to the setPayPwd endpoint. submit stores it and calls execute,
 * which reads it in fillParams while building the request and then clears it through resetFields,
 * so each submit must pass the value again.
 */
package com.finance.lawyer.pay.model;

import android.support.v4.util.ArrayMap;

import com.finance.lawyer.application.AppNetConfig;
import com.finance.lawyer.request.BaseBean;
import com.finance.lawyer.request.BaseModel;

public class SetPayCodeModel extends BaseModel<BaseBean> {
    private String password;

    public void submit(String password) {
        this.password = password;
        execute();
    }

    @Override
    protected void resetFields() {
        password = "";
    }

    @Override
    protected String getApiPath() {
        return AppNetConfig.wirelessApi.setPayPwd;
    }

    @Override
    protected ArrayMap<String, Object> fillParams(ArrayMap<String, Object> params) {
        params.put("password", password);
        return params;
    }

}
