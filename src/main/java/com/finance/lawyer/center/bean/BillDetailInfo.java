/*
 * Bill detail response: a list of BillItem entries plus a maxPaymentId string. The four TYPE_
 * codes are int values that pair receipt or deposit with success or failure, the same int kind as
 * BillItem.colorType.
 */
package com.finance.lawyer.center.bean;

import android.text.TextUtils;

import com.finance.lawyer.request.BaseBean;

import java.util.List;

/**
 * 账单详情Bean
 */

public class BillDetailInfo extends BaseBean {

    // 成功收入
    public static final int TYPE_RECEIPT_SUCCESS = 11;
    // 失败收入
    public static final int TYPE_RECEIPT_FAIL = 12;
    // 成功充值
    public static final int TYPE_DEPOSIT_SUCCESS = 21;
    // 失败充值
    public static final int TYPE_DEPOSIT_FAIL = 22;

    /**
     * 列表结果
     */
    public List<BillItem> items;

    /**
     * 最大流水ID
     */
    public String maxPaymentId = "";

    /**
     * 账单详情
     */
    public static class BillItem {
        /**
         * 账单状态
         */
        public String status = "";

        /**
         * 显示的状态
         */
        public String statusMessage = "";

        /**
         * 创建时间
         */
        public String createTime = "";

        /**
         * 账单金额
         */
        public String amount = "";

        /**
         * 账单显示的金额
         */
        public String displayAmount = "";

        /**
         * 备注
         */
        public String memo = "";

        /**
         * 账单类型，FO为充值
         */
        public String paymentType = "";

        /**
         * 对于视图的类型，根据大模块和状态的不同，规定字体颜色
         */
        public int colorType;

        /**
         * 是否是充值
         *
         * @return 充值返回true，否则返回false
         */
        public boolean isDeposit() {
            // TextUtils.equals handles null, so an unset paymentType gives false; the match is
            // exact and case-sensitive, so "fo" is not a deposit.
            return TextUtils.equals(paymentType, "FO");
        }
    }
}
