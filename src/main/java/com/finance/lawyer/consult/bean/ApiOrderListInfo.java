/*
 * Converts an order list response into the OrderListInfo used by the list adapter. Each response
 * item is mapped by consultMethod: 1 and 3 become fast items whose browse count is the comment
 * count, 2 becomes a dial item whose browse count is the view count, and any other method is
 * dropped, so the result can be shorter than the response. The returned list is always non-null,
 * and it is empty when orders or its list is missing.
 */
package com.finance.lawyer.consult.bean;

import android.text.TextUtils;

import com.finance.lawyer.request.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 抢单列表实体解析类(请求返回值转换)
 * <p>
 */

public class ApiOrderListInfo extends BaseBean {
    public Order orders;

    public OrderListInfo convertToLocalBean() {
        OrderListInfo listInfo = new OrderListInfo();
        listInfo.list = new ArrayList<>();
        if (orders != null && orders.list != null) {
            // Response order is kept; a dropped item just leaves no entry.
            for (OrderItem item : orders.list) {
                OrderListInfo.OrderItem oi = new OrderListInfo.OrderItem();
                // 按咨询方式区分，未知方式跳过
                switch (item.consultMethod) {
                    case 1: // 抢单(收费）
                        oi.type = OrderListInfo.TYPE_FAST;
                        oi.browseCount = item.commentsNum;
                        oi.free = false;
                        break;
                    case 2: // 拨号
                        oi.type = OrderListInfo.TYPE_DIAL;
                        oi.browseCount = item.viewTimes;
                        oi.free = false;
                        break;
                    case 3: // 抢单(免费)
                        oi.type = OrderListInfo.TYPE_FAST;
                        oi.browseCount = item.commentsNum;
                        oi.free = true;
                        break;
                    default:
                        // Inside the switch, continue applies to the enclosing for loop, so
                        // unknown methods skip the shared assignments and the add below.
                        continue;
                }
                // 公共信息
                oi.name = TextUtils.isEmpty(item.memberName) ? item.memberId : item.memberName;
                oi.categoryCode = item.consultDomain;
                oi.categoryName = item.consultDomainName;
                oi.date = item.createTime;
                oi.charge = item.priceDesc;
                oi.question = item.consultContent;
                oi.orderNo = item.orderNo;

                oi.portrait = item.memberPicUrl;
                listInfo.list.add(oi);
            }
        }
        return listInfo;
    }

    /**
     * Only list is read by convertToLocalBean; hasNextPage stays on this object and is not copied
     * into OrderListInfo.
     */
    public static class Order {
        public List<OrderItem> list;
        public boolean hasNextPage;
    }

    /**
     * commentsNum feeds browseCount for methods 1 and 3, and viewTimes feeds it for method 2.
     */
    public static class OrderItem {
        public String amount = "";
        public String totalAmount = "";
        public String consultContent = "";
        public String consultDomain = "";
        public String consultDomainName = "";
        public String createTime = "";
        public String gmtModified = "";
        public String memberId = "";
        public String memberName = "";
        public String orderNo = "";
        public String srcOrderNo = "";
        public String memberImgId = "";
        public String price = "";
        public String priceDesc = "";
        public String memberPicUrl = "";
        public int commentsNum;
        public int callTimes;

        public int consultType; /* 咨询类型 */
        
        public int consultMethod; /* 咨询方式，1：抢单(收费） 2：拨号 3：抢单(免费) */
        
        public int orderStatusForLawyer; /* 订单状态 */
        
        public int viewTimes; /* 查看数 */
        
        public int payMode; /* 用户支付方式 */
        
        public int paymentMethod; /* 付款方式 */
        
        public int quantity; /* 数量 */
        
        public int quantityLeft; /* 剩余数量 */
        
        public boolean valuated; /* 是否已评价 */
    }
}
