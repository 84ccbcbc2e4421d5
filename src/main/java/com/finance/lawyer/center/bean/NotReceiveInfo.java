/*
 * Response bean for orders not yet received. The list sits two levels down, in orders.list, and
 * each FundItem describes one order with its customer, consultation subject, price text and
 * status. Type, status, method and talk time are ints, while the display texts are strings that
 * start empty.
 */
package com.finance.lawyer.center.bean;

import com.finance.lawyer.request.BaseBean;

import java.util.List;

/**
 * 未接单列表实体
 */

public class NotReceiveInfo extends BaseBean {

    /**
     * Both orders and orders.list start as null, so readers need to check each before iterating.
     */
    public Fund orders;

    /**
     * 列表详情
     */
    public static class Fund {
        /**
         * 列表
         */
        public List<FundItem> list;
    }

    /**
     * 列表详情对象
     */
    public static class FundItem {
        /**
         * 订单号
         */
        public String orderNo = "";

        /**
         * 客户图片
         */
        public String memberPicUrl = "";

        /**
         * 客户昵称
         */
        public String memberName = "";

        /**
         * 客户编号
         */
        public String memberId = "";

        /**
         * 咨询类型
         */
        public int consultType;

        /**
         * 主题
         */
        public String consultDomainName = "";

        /**
         * 订单时间
         */
        public String createTime = "";

        /**
         * 价格描述
         */
        public String priceDesc = "";

        /**
         * 咨询内容
         */
        public String consultContent = "";

        /**
         * 订单状态
         */
        public int orderStatus;

        /**
         * 订单状态描述
         */
        public String settleMessage = "";

        /**
         * 订单状态给律师显示
         */
        public int orderStatusForLawyer;

        /**
         * 咨询方式
         */
        public int consultMethod;

        /**
         * 预留时间，通话长短
         */
        public int talkTime;
    }
}
