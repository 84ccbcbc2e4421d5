/*
 * Loads one order's detail: loadDetail stores the order number and calls execute, and fillParams
 * sends it with lawyer set to true.
 */
package com.finance.lawyer.consult.model;

import android.support.v4.util.ArrayMap;

import com.finance.lawyer.application.AppNetConfig;
import com.finance.lawyer.consult.bean.ApiOrderDetailInfo;
import com.finance.lawyer.request.BaseModel;

public class OrderDetailModel extends BaseModel<ApiOrderDetailInfo> {
    private String orderNo;

    public void loadDetail(String orderNo) {
        this.orderNo = orderNo;

        execute();
    }

    @Override
    protected void resetFields() {
        // After a reset, fillParams would send a null orderNo until loadDetail sets a new one.
        this.orderNo = null;
    }

    @Override
    protected String getApiPath() {
        return AppNetConfig.wirelessApi.orderDetail;
    }

    @Override
    protected ArrayMap<String, Object> fillParams(ArrayMap<String, Object> map) {
        map.put("orderNo", orderNo);
        map.put("lawyer", true);
        return map;
    }
}
