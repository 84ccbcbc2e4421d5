/*
 * Requests the queryProfile API path for a UserInfo and adds no parameters of its own. refresh is
 * overridden to call execute directly, and resetFields has no fields to clear.
 */
package com.finance.lawyer.center.model;

import android.support.v4.util.ArrayMap;

import com.finance.lawyer.application.AppNetConfig;
import com.finance.lawyer.center.bean.UserInfo;
import com.finance.lawyer.request.BaseModel;

public class CenterModel extends BaseModel<UserInfo> {

    @Override
    public void refresh() {
        execute();
    }

    @Override
    protected void resetFields() {

    }

    @Override
    protected String getApiPath() {
        return AppNetConfig.wirelessApi.queryProfile;
    }

    @Override
    protected ArrayMap<String, Object> fillParams(ArrayMap<String, Object> map) {
        return map;
    }
}
