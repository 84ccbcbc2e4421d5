/*
 * Requests the lawyerTop API path for a LawyerRankInfo and adds no parameters of its own. refresh
 * only passes through to the base class, and resetFields has no fields to clear.
 */
package com.finance.lawyer.center.model;

import android.support.v4.util.ArrayMap;

import com.finance.lawyer.application.AppNetConfig;
import com.finance.lawyer.center.bean.LawyerRankInfo;
import com.finance.lawyer.request.BaseModel;

public class RankModel extends BaseModel<LawyerRankInfo> {

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    protected void resetFields() {
    }

    @Override
    protected String getApiPath() {
        return AppNetConfig.wirelessApi.lawyerTop;
    }

    @Override
    protected ArrayMap<String, Object> fillParams(ArrayMap<String, Object> map) {
        return map;
    }
}
