/*
 * Queries valuation data for one order. loadComments stores the user and order ids and calls
 * execute, and fillParams sends them with the logged-in member id as lawyerId.
 */
package com.finance.lawyer.consult.model;

import android.support.v4.util.ArrayMap;

import com.finance.lawyer.application.AppAdminUser;
import com.finance.lawyer.application.AppNetConfig;
import com.finance.lawyer.consult.bean.ClientCommentInfo;
import com.finance.lawyer.request.BaseModel;

public class ClientCommentModel extends BaseModel<ClientCommentInfo> {
    private String userId;
    private String orderId;

    public void loadComments(String userId, String orderId) {
        this.userId = userId;
        this.orderId = orderId;

        execute();
    }

    @Override
    protected void resetFields() {
        // Both ids become null on reset, so a request built afterwards sends null userId and
        // orderId.
        userId = null;
        orderId = null;
    }

    @Override
    protected String getApiPath() {
        return AppNetConfig.wirelessApi.valuationQuery;
    }

    @Override
    protected ArrayMap<String, Object> fillParams(ArrayMap<String, Object> map) {
        map.put("lawyerId", AppAdminUser.getInstance().getMemId());
        map.put("userId", userId);
        map.put("orderId", orderId);
        // maxId is sent as null and limit as 1, asking for a single record.
        map.put("maxId", null);
        map.put("limit", 1);
        return map;
    }
}
