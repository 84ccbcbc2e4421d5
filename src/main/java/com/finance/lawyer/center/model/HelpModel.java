/*
 * Requests the helperInfo API path for a HelpInfo and always sends the lawyer member type. refresh
 * only passes through to the base class, and resetFields has no fields to clear.
 */
package com.finance.lawyer.center.model;

import android.support.v4.util.ArrayMap;

import com.finance.lawyer.application.AppNetConfig;
import com.finance.lawyer.center.bean.HelpInfo;
import com.finance.lawyer.request.BaseModel;

public class HelpModel extends BaseModel<HelpInfo> {

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    protected void resetFields() {
    }

    @Override
    protected String getApiPath() {
        return AppNetConfig.wirelessApi.helperInfo;
    }

    @Override
    protected ArrayMap<String, Object> fillParams(ArrayMap<String, Object> map) {
        map.put("memberType", "LAWYER");// 会员类型：律师（LAWYER）
        return map;
    }
}
