/*
 * Holds the row data for the paid text-consultation list, filled by
 * ApiMyAnswerListInfo.convertToLocalFastInfo. type and status on each FastItem take the constants
 * declared here.
 */
package com.finance.lawyer.home.bean;

import com.finance.lawyer.request.BaseBean;

import java.util.List;

public class FastListInfo extends BaseBean {

    public final static int TYPE_EXCLUSIVE = 0; // 专属
    public final static int TYPE_REWARD = 1; // 抢单

    public final static int STATUS_UNDERWAY = 1; // 回答中， 已被抢单/待回复
    /**
     * 0 doubles as the value of any lawyer status code the converter does not map.
     */
    public final static int STATUS_FINISH = 0; // 已结束/已回复
    public final static int STATUS_WAIT_SELECT = 2; // 待接单
    public final static int STATUS_NOT_SELECT = 3; // 未被选中

    public List<FastItem> fastList;

    public static class FastItem {

        public String orderNo = "";
        public String memberId = "";

        public String portrait = "";
        public String name = "";
        public String charge = "";
        public String question = "";
        public String category = "";
        public String date;

        public int type;
        public int status;
        /**
         * 已评价
         */
        public boolean commented = false;
    }
}
