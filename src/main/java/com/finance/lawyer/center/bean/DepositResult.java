/*
 * Deposit result whose status string is one of five state constants.
 */
package com.finance.lawyer.center.bean;

import android.text.TextUtils;

import com.finance.lawyer.request.BaseBean;

/**
 * 充值结果
 */

public class DepositResult extends BaseBean {

    /**
     * 充值状态 创建，提交，成功，扣款，失败
     */
    public static final String CREATED = "CREATED";
    public static final String SUBMITTED = "SUBMITTED";
    public static final String SUCCESS = "SUCCESS";
    public static final String CHARGED = "CHARGED";
    public static final String FAILED = "FAILED";

    // 状态
    public String status = "";

    /**
     * 是否失败
     */
    public boolean isFail() {
        // Only an exact FAILED counts as failure; null, CREATED, CHARGED or any unknown value
        // returns false.
        return TextUtils.equals(status, FAILED);
    }
}
