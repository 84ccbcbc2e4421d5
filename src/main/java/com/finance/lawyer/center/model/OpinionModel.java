/*
 * Submits a feedback text: submitFeedback stores it and calls execute, and fillParams sends it
 * under feedback.
 */
package com.finance.lawyer.center.model;

import android.support.v4.util.ArrayMap;

import com.finance.lawyer.application.AppNetConfig;
import com.finance.lawyer.request.BaseBean;
import com.finance.lawyer.request.BaseModel;

public class OpinionModel extends BaseModel<BaseBean> {
    private String feedback;

    public void submitFeedback(String feedback) {
        this.feedback = feedback;
        execute();
    }

    @Override
    protected void resetFields() {
        // Reset to the empty string rather than null, so a request built after a reset sends an
        // empty feedback value.
        feedback = "";
    }

    @Override
    protected String getApiPath() {
        return AppNetConfig.wirelessApi.feedback;
    }

    @Override
    protected ArrayMap<String, Object> fillParams(ArrayMap<String, Object> map) {
        map.put("feedback", feedback);
        return map;
    }
}
