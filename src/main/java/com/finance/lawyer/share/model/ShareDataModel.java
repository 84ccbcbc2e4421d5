/*
 * Fetches share info from the shareInfo API path, always sending type "register". Observers such
 * as ShareActivity receive the result as a ShareInfo.
 */
package com.finance.lawyer.share.model;

import android.support.v4.util.ArrayMap;

import com.finance.lawyer.application.AppNetConfig;
import com.finance.lawyer.request.BaseModel;
import com.finance.lawyer.share.bean.ShareInfo;

/**
 * 分享数据模型
 */
public class ShareDataModel extends BaseModel<ShareInfo> {
    @Override
    protected void resetFields() {

    }

    @Override
    protected String getApiPath() {
        return AppNetConfig.wirelessApi.shareInfo;
    }

    @Override
    protected ArrayMap<String, Object> fillParams(ArrayMap<String, Object> params) {
        params.put("type", "register");
        return params;
    }

    @Override
    public void refresh() {
        super.refresh();
    }
}
