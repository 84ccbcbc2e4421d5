/*
 * Sends a withdrawal request for a card number and an amount, both passed through as strings. Each
 * fillParams call adds a newly generated order number and the fixed bank code alipay.
 */
package com.finance.lawyer.center.model;

import android.support.v4.util.ArrayMap;

import com.finance.lawyer.application.AppNetConfig;
import com.finance.lawyer.center.bean.DepositResult;
import com.finance.lawyer.request.BaseModel;

import java.util.UUID;

public class DepositModel extends BaseModel<DepositResult> {
    private String cardNo;
    private String amount;

    public void deposit(String cardNo, String amount) {
        this.cardNo = cardNo;
        this.amount = amount;
        execute();
    }

    @Override
    protected void resetFields() {
        cardNo = null;
        amount = null;
    }

    @Override
    protected String getApiPath() {
        return AppNetConfig.wirelessApi.withdraw;
    }

    @Override
    protected ArrayMap<String, Object> fillParams(ArrayMap<String, Object> map) {
        map.put("cardNo", cardNo);
        map.put("amount", amount);
        // A new order number is made on each fillParams call, so a repeated request carries a
        // different number.
        map.put("srcWithdrawOrderNo", generateOrderNo());
        map.put("bankCode", "alipay");
        return map;
    }

    /**
     * Joins the first four dash-separated parts of a random UUID, which have 8, 4, 4 and 4 hex
     * digits, into a 20-character string and drops the last 12-digit part; on any exception it
     * returns the empty string.
     */
    private String generateOrderNo() {
        String orderNo = "";
        try {
            String randomStr = UUID.randomUUID().toString();
            String[] tmp = randomStr.split("-");
            orderNo = tmp[0] + tmp[1] + tmp[2] + tmp[3];
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return orderNo;
    }
}
