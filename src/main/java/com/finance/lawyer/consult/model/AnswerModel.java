/*
 * Sends a comment for an order to the order-comments API. submit stores the order number and text
 * and calls execute, and fillParams copies both fields into the request parameters.
 */
package com.finance.lawyer.consult.model;

import android.support.v4.util.ArrayMap;

import com.finance.lawyer.application.AppNetConfig;
import com.finance.lawyer.request.BaseBean;
import com.finance.lawyer.request.BaseModel;

public class AnswerModel extends BaseModel<BaseBean> {
    private String orderNo;
    private String comments;

    public void submit(String orderNo, String comments) {
        this.orderNo = orderNo;
        this.comments = comments;

        execute();
    }

    @Override
    protected void resetFields() {
        // Resets to empty strings rather than null, so a request built after a reset carries empty
        // strings.
        orderNo = "";
        comments = "";
    }

    @Override
    protected String getApiPath() {
        return AppNetConfig.wirelessApi.orderComments;
    }

    @Override
    protected ArrayMap<String, Object> fillParams(ArrayMap<String, Object> map) {
        map.put("orderNo", orderNo);
        map.put("comments", comments);
        return map;
    }
}
