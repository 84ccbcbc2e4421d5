/*
 * Request model for the consultation pricing config: it targets the consultConfig API path and
 * asks for configType consultPrice, with no per-request fields to reset.
 */
package com.finance.lawyer.common.model;

import android.support.v4.util.ArrayMap;

import com.finance.lawyer.application.AppNetConfig;
import com.finance.lawyer.common.bean.OrderConfigInfo;
import com.finance.lawyer.request.BaseModel;

public class OrderConfigModel extends BaseModel<OrderConfigInfo> {
    @Override
    protected void resetFields() {

    }

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    protected String getApiPath() {
        return AppNetConfig.wirelessApi.consultConfig;
    }

    @Override
    protected ArrayMap<String, Object> fillParams(ArrayMap<String, Object> map) {
        map.put("configType","consultPrice");
        return map;
    }
}
