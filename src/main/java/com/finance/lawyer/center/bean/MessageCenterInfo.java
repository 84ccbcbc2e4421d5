/*
 * Unread message counts for three categories.
 */
package com.finance.lawyer.center.bean;

import com.finance.lawyer.request.BaseBean;

/**
 * 消息中心bean
 */

public class MessageCenterInfo extends BaseBean {

    /**
     * 系统消息数量
     */
    public int system;

    /**
     * 咨询消息数量
     */
    public int consult;

    /**
     * 账户消息数量
     */
    public int account;

    public int getTotalCount() {
        // Plain int sum, e.g. 2 system, 5 consult and 0 account give 7.
        return system + consult + account;
    }
}
