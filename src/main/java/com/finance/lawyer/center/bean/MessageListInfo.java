/*
 * One page of messages: the items plus a maxMessageId string. The ACTION_ constants hold the
 * actionType strings known to the code, and each MessageItem carries its own actionType and
 * orderId.
 */
package com.finance.lawyer.center.bean;

import com.finance.lawyer.request.BaseBean;

import java.util.List;

/**
 * 消息列表
 */

public class MessageListInfo extends BaseBean {

    public static final String ACTION_USR_REQ_CONSULT = "USR_REQ_CONSULT"; // 发布咨询请求
    public static final String ACTION_LW_BID = "LW_BID"; // 律师抢单
    public static final String ACTION_LW_REPLY = "LW_REPLY"; // 追问回复
    public static final String ACTION_LW_ANSWER = "LW_ANSWER"; // 问答回复
    /**
     * The constant's name says USER but its value is "USR_CONSULT", matching the USR_ prefix of
     * the consult request action.
     */
    public static final String ACTION_USER_CONSULT = "USR_CONSULT"; // 用户普通消息
    public static final String ACTION_ACC_DETAIL = "ACC_DETAIL"; // 账户消息

    /**
     * 消息列表
     */
    public List<MessageItem> items;

    /**
     * 最大消息id
     */
    public String maxMessageId = "";

    /**
     * Each message; every string field starts as an empty string rather than null.
     */
    public static class MessageItem {
        /**
         * 消息编号
         */
        public String id = "";

        /**
         * 消息接收者编号
         */
        public String memberId = "";

        /**
         * 消息类型
         */
        public String messageType = "";

        /**
         * 消息内容
         */
        public String message = "";

        /**
         * 订单编号
         */
        public String orderId = "";

        /**
         * 创建时间
         */
        public String createdTime = "";

        /**
         * 动作
         */
        public String actionType = "";
    }
}
