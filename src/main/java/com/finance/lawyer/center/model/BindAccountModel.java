/*
 * Sends a bind or unbind request for a payout account. Both public methods store the name and
 * number, set operatorType to BIND or UNBOUND, and call execute. fillParams then adds these with
 * bankCode fixed to alipay.
 */
package com.finance.lawyer.center.model;

import android.support.v4.util.ArrayMap;

import com.finance.lawyer.application.AppNetConfig;
import com.finance.lawyer.request.BaseBean;
import com.finance.lawyer.request.BaseModel;

// 绑定和解绑支付宝帐号
public class BindAccountModel extends BaseModel<BaseBean> {
    private String accountName;
    private String accountNo;
    private String operatorType;

    public void bindAccount(String accountName, String accountNo) {
        this.accountName = accountName;
        this.accountNo = accountNo;
        operatorType = "BIND";
        execute();
    }

    public void unbindAccount(String accountName, String accountNo) {
        this.accountName = accountName;
        this.accountNo = accountNo;
        operatorType = "UNBOUND";
        execute();
    }

    @Override
    protected void resetFields() {
        // Only the number and operation type are cleared; accountName keeps its value here, and
        // each bind or unbind call overwrites it before execute.
        accountNo = null;
        operatorType = null;
    }

    @Override
    protected String getApiPath() {
        return AppNetConfig.wirelessApi.bankAccountSet;
    }

    @Override
    protected ArrayMap<String, Object> fillParams(ArrayMap<String, Object> map) {
        // The same literal bank code is sent whichever operation runs.
        map.put("bankCode", "alipay");
        map.put("bankAccountNo", accountNo);
        map.put("bankAccountName", accountName);
        map.put("operatorType", operatorType);
        return map;
    }
}
