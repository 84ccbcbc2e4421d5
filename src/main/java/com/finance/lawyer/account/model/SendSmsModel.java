/*
 * SMS code request: setSmsParams stores the phone and business type and calls execute().
 * fillParams then adds both to the map for the smsSend API path.
 */
package com.finance.lawyer.account.model;

import android.support.v4.util.ArrayMap;

import com.finance.lawyer.application.AppNetConfig;
import com.finance.lawyer.request.BaseBean;
import com.finance.lawyer.request.BaseModel;

public class SendSmsModel extends BaseModel<BaseBean> {

    private String phone;
    private String bizType;

    /**
     * RegisterActivity passes "REGISTER" as bizType, and the value goes into the map unchanged.
     */
    public void setSmsParams(String phone,String bizType) {
        this.phone = phone;
        this.bizType = bizType;

        execute();
    }

    @Override
    protected void resetFields() {
        phone = "";
        bizType = "";
    }

    @Override
    protected String getApiPath() {
        return AppNetConfig.wirelessApi.smsSend;
    }

    @Override
    protected ArrayMap<String, Object> fillParams(ArrayMap<String, Object> params) {
        params.put("phone", phone);
        params.put("bizType",bizType);
        return params;
    }

}
