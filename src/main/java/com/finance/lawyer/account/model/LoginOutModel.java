/*
 * Logout request against the logout API path with no parameters of its own. It holds no fields, so
 * resetFields has nothing to clear, and refresh only delegates to the base.
 */
package com.finance.lawyer.account.model;

import android.support.v4.util.ArrayMap;

import com.finance.lawyer.application.AppNetConfig;
import com.finance.lawyer.request.BaseBean;
import com.finance.lawyer.request.BaseModel;

public class LoginOutModel extends BaseModel<BaseBean> {

    @Override
    protected void resetFields() {

    }

    @Override
    protected String getApiPath() {
        return AppNetConfig.wirelessApi.logout;
    }

    @Override
    protected ArrayMap<String, Object> fillParams(ArrayMap<String, Object> params) {
        return params;
    }

    @Override
    public void refresh() {
        super.refresh();
    }
}
