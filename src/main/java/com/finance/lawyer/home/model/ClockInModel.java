/*
 * Reports whether the user is online by turning a boolean into the string "YES" or "NO", keeping
 * it in onlineState and calling execute(), with fillParams sending it as "online" to the online
 * API path.
 */
package com.finance.lawyer.home.model;

import android.support.v4.util.ArrayMap;

import com.finance.lawyer.application.AppNetConfig;
import com.finance.lawyer.request.BaseBean;
import com.finance.lawyer.request.BaseModel;

/**
 * 签到
 */

public class ClockInModel extends BaseModel<BaseBean> {

    private String onlineState;

    public void setOnline(boolean isOnline) {
        // Stored before execute() so that fillParams reads the new state.
        onlineState = isOnline ? "YES" : "NO";
        execute();
    }

    @Override
    protected void resetFields() {
        onlineState = null;
    }

    @Override
    protected String getApiPath() {
        return AppNetConfig.wirelessApi.online;
    }

    @Override
    protected ArrayMap<String, Object> fillParams(ArrayMap<String, Object> paramsMap) {
        paramsMap.put("online", onlineState);
        return paramsMap;
    }
}
