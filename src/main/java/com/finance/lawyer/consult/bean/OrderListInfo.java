/*
 * List model consumed by OrderListAdapter, built by ApiOrderListInfo.convertToLocalBean from
 * consult methods 1, 2 and 3.
 */
package com.finance.lawyer.consult.bean;

import com.finance.lawyer.request.BaseBean;

import java.util.List;

/**
 * 订单列表实体类
 * <p>
 */

public class OrderListInfo extends BaseBean {
    /**
     * The adapter treats TYPE_FAST as fast and every other value as dial; methods 1 and 3 map to
     * TYPE_FAST and 2 maps to TYPE_DIAL.
     */
    public static final int TYPE_FAST = 0;
    public static final int TYPE_DIAL = 1;

    public List<OrderItem> list;

    public static class OrderItem {
        // 接口类型
        public int type; // 拨号 抢单
        // 公共内容
        public String name = "";
        public String categoryCode = "";
        public String categoryName = "";
        public String date = "";
        public String charge = "";
        public String question = "";
        public String orderNo = "";
        public String portrait = "";
        // 拨号独有
        public String phoneNo = "";

        // 抢单独有
        public int browseCount;
        public boolean free;
    }
}
