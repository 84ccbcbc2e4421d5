/*
 * Request model for the app configuration: it supplies the wireless config API path and a
 * parameter map with a configType entry, and keeps no per-request fields to reset.
 */
package com.finance.lawyer.common.model;

import android.support.v4.util.ArrayMap;

import com.finance.lawyer.application.AppNetConfig;
import com.finance.lawyer.common.bean.ConfigInfo;
import com.finance.lawyer.request.BaseModel;

/**
 * 应用配置model
 */

public class ConfigModel extends BaseModel<ConfigInfo> {

    @Override
    protected void resetFields() {

    }

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    protected String getApiPath() {
        return AppNetConfig.wirelessApi.config;
    }

    @Override
    protected ArrayMap<String, Object> fillParams(ArrayMap<String, Object> map) {
        // The key is put with a null value rather than left out, so the map still holds a
        // configType entry.
        map.put("configType", null);
        return map;
    }
}
