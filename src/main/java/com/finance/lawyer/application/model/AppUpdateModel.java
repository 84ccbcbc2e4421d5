/*
 * Request model for the app update check. It calls the configured app-info API with the client's
 * app type and parses the reply into AppUpdateInfo.
 */
package com.finance.lawyer.application.model;

import android.support.v4.util.ArrayMap;

import com.finance.lawyer.application.AppNetConfig;
import com.finance.lawyer.application.bean.AppUpdateInfo;
import com.finance.lawyer.request.BaseModel;

public class AppUpdateModel extends BaseModel<AppUpdateInfo>
{
    @Override
    public void refresh()
    {
        super.refresh();
    }

    /**
     * The model has no fields of its own to reset.
     */
    @Override
    protected void resetFields()
    {

    }

    @Override
    protected String getApiPath()
    {
        return AppNetConfig.wirelessApi.appInfoApi;
    }

    @Override
    protected ArrayMap<String, Object> fillParams(ArrayMap<String, Object> params)
    {
        // Identifies this client type to the update service.
        params.put("appType", "ANDROID_LW");
        return params;
    }
}
