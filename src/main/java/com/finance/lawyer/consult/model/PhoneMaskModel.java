/*
 * Requests a masked phone number for an order from the mask-mobile API. queryMaskPhone builds the
 * request with its own callback and with toasts turned off. That callback adds the phone string it
 * was given as extra on both success and failure updates, so observers can match each result to
 * the number asked about.
 */
package com.finance.lawyer.consult.model;

import android.support.v4.util.ArrayMap;

import com.finance.lawyer.application.AppNetConfig;
import com.finance.lawyer.consult.bean.MaskPhoneInfo;
import com.finance.lawyer.request.BaseModel;
import com.finance.lawyer.request.XyRequest;
import com.eldavan.lib.base.http.ResponseCallback;

public class PhoneMaskModel extends BaseModel<MaskPhoneInfo> {
    private String orderNo;

    public void queryMaskPhone(String orderNo, String phone) {
        this.orderNo = orderNo;

        XyRequest.Builder builder = buildRequest();
        // A new callback per query keeps that query's phone, so overlapping queries report their
        // own numbers.
        builder.setCallback(new PhoneResponse(phone));
        builder.setShowToast(false);

        startRequest(builder);
    }

    @Override
    protected void resetFields() {
        this.orderNo = null;
    }

    @Override
    protected String getApiPath() {
        return AppNetConfig.wirelessApi.maskMobile;
    }

    @Override
    protected ArrayMap<String, Object> fillParams(ArrayMap<String, Object> map) {
        map.put("orderNo", orderNo);
        // fillParams sends lawyerCall as true on each query from this model.
        map.put("lawyerCall", true);
        return map;
    }

    private class PhoneResponse extends ResponseCallback<MaskPhoneInfo> {
        private String phone;

        private PhoneResponse(String phone) {
            this.phone = phone;
        }

        @Override
        public void onSuccess(int requestCode, MaskPhoneInfo data) {
            UpdateInfo info = new UpdateInfo(requestCode, data);
            info.extra = phone;
            notifyUpdate(info);
        }

        @Override
        public void onFailure(int requestCode, int code, String msg) {
            UpdateInfo info = new UpdateInfo(requestCode, code, msg);
            info.extra = phone;
            notifyUpdate(info);
        }
    }
}
