/*
 * Exchanges a number of credit points: exchangeCredit stores the count and calls execute, and
 * fillParams sends the count along with a fixed memo.
 */
package com.finance.lawyer.center.model;

import android.support.v4.util.ArrayMap;

import com.finance.lawyer.application.AppNetConfig;
import com.finance.lawyer.center.bean.ExchangeResult;
import com.finance.lawyer.request.BaseModel;

public class ExchangeCreditModel extends BaseModel<ExchangeResult> {
    private int credit;

    public void exchangeCredit(int credit) {
        this.credit = credit;
        execute();
    }

    @Override
    protected void resetFields() {
        credit = 0;
    }

    @Override
    protected String getApiPath() {
        return AppNetConfig.wirelessApi.creditValuation;
    }

    @Override
    protected ArrayMap<String, Object> fillParams(ArrayMap<String, Object> map) {
        map.put("credit", credit);
        // The same memo text goes with every exchange request.
        map.put("memo", "积分换好评");
        return map;
    }
}
