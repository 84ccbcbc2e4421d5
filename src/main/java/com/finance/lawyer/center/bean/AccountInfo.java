package com.finance.lawyer.center.bean;

import com.finance.lawyer.request.BaseBean;

/**
 * 账户信息bean
 */

public class AccountInfo extends BaseBean {

    /**
     * 账户信息
     */
    public Account account;

    /**
     * 账户信息内部类
     */
    public static class Account {
        /**
         * 账户编号
         */
        public String accountNo = "";

        /**
         * 账户名称
         */
        public String accountName = "";

        /**
         * 用户ID
         */
        public String memberId = "";

        /**
         * 账户类型
         */
        public String accountType = "";

        /**
         * 余额
         */
        public String balance = "";

        /**
         * 历史收入总额
         */
        public String historyTotalBalance = "";

        /**
         * 可提现金额
         */
        public String withdrawBalance = "";
    }
}
