/*
 * Points a BaseModel at the share endpoint from AppNetConfig.wirelessApi; it sends request
 * parameters unchanged, refresh only defers to the base class, and there are no fields to reset.
 */
package com.finance.lawyer.center.model;

import android.support.v4.util.ArrayMap;

import com.finance.lawyer.application.AppNetConfig;
import com.finance.lawyer.request.BaseBean;
import com.finance.lawyer.request.BaseModel;

/**
 * @description 个人中心model层
 */

public class ShareModel extends BaseModel<BaseBean> {

    @Override
    protected String getApiPath() {
        return AppNetConfig.wirelessApi.share;
    }

    @Override
    protected ArrayMap<String, Object> fillParams(ArrayMap<String, Object> params) {
        // Returns the given map as is, so this model adds no request parameters of its own.
        return params;
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    protected void resetFields() {

    }
}
