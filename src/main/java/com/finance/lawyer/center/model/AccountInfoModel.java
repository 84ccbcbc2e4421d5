/*
 * Requests account information for either the credit or the balance account. Each load method sets
 * accountType and then calls execute, and fillParams sends that type under accountType.
 * resetFields sets it to null rather than back to its empty starting value.
 */
package com.finance.lawyer.center.model;

import android.support.v4.util.ArrayMap;

import com.finance.lawyer.application.AppNetConfig;
import com.finance.lawyer.center.bean.AccountInfo;
import com.finance.lawyer.request.BaseModel;

public class AccountInfoModel extends BaseModel<AccountInfo> {
    private String accountType = "";

    public void loadCreditAccount() {
        accountType = "CREDIT";
        execute();
    }

    public void loadBalanceAccount() {
        accountType = "BALANCE";
        execute();
    }

    @Override
    protected void resetFields() {
        accountType = null;
    }

    @Override
    protected String getApiPath() {
        return AppNetConfig.wirelessApi.accountQuery;
    }

    @Override
    protected ArrayMap<String, Object> fillParams(ArrayMap<String, Object> map) {
        // Sends whatever type the most recent load method set; before any load this is the empty
        // string.
        map.put("accountType", accountType);
        return map;
    }
}
