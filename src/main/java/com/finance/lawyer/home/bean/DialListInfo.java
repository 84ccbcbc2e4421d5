/*
 * Holds the row data for the phone-consultation list. ApiMyAnswerListInfo.convertToLocalDialInfo
 * fills dialList. Each DialItem carries the type and status constants declared here.
 */
package com.finance.lawyer.home.bean;

import com.finance.lawyer.request.BaseBean;

import java.util.List;

/**
 * 电话咨询列表的数据源
 *
 */
public class DialListInfo extends BaseBean {

    public final static int TYPE_EXCLUSIVE = 0; // 专属
    public final static int TYPE_REWARD = 1; //抢单

    public final static int STATUS_WAIT_REPLY = 2; // 待回复
    /**
     * 0 is also the value an order gets when its lawyer status code is not one the dial converter
     * maps.
     */
    public final static int STATUS_FINISH = 0; // 已结束/已回复
    public final static int STATUS_REPLIED = 1; // 已沟通

    public List<DialItem> dialList;

    public static class DialItem {

        public String orderNo = "";
        public String memberId = "";
        public String portrait = "";
        public String name = "";
        public String category = "";
        public String charge = "";
        public String question = "";
        /**
         * Unlike the other strings it starts as null; the converter sets it from createTime.
         */
        public String date;

        public int type;
        public int status;
        /**
         * 沟通时长
         */
        public int duration;
        /**
         * 已评价
         */
        public boolean commented;
        /**
         * 允许转单
         */
        public boolean changeOrder;

        /**
         * 是否是按分钟收费
         */
        public boolean isMinute;
    }
}
