/*
 * Turns one page of the lawyer's orders from the server into the list models used by the "my
 * answers" screens. convertToLocalFastInfo builds FastListInfo rows and convertToLocalDialInfo
 * builds DialListInfo rows. Both walk the same orders.list and copy mostly the same fields. They
 * differ only in which lawyer-side status codes they recognise and in the extra call fields the
 * dial rows carry. Neither converter changes the response, so both can be called on the same
 * instance.
 */
package com.finance.lawyer.home.bean;

import android.text.TextUtils;

import com.finance.lawyer.request.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页的我的回答
 *
 */
public class ApiMyAnswerListInfo extends BaseBean {

    /**
     * May be null, or have a null list; both converters then return a model whose list is empty,
     * never null.
     */
    public Order orders;

    /**
     * Builds one FastItem per order, in server order, so row positions match orders.list.
     */
    public FastListInfo convertToLocalFastInfo() {
        FastListInfo info = new FastListInfo();
        info.fastList = new ArrayList<>();
        if (orders != null && orders.list != null) {
            for (OrderItem item : orders.list) {
                FastListInfo.FastItem fastItem = new FastListInfo.FastItem();
                // Only consultType 1 counts as exclusive; 0, 2 or any other value becomes
                // TYPE_REWARD.
                fastItem.type = item.consultType == 1 ? FastListInfo.TYPE_EXCLUSIVE : FastListInfo.TYPE_REWARD;

                // Codes 4 to 7 are mapped; any other code, such as 8, leaves status at its int
                // default 0, which equals FastListInfo.STATUS_FINISH.
                switch (item.orderStatusForLawyer) {
                    case 4:
                        fastItem.status = FastListInfo.STATUS_UNDERWAY;
                        break;
                    case 5:
                        fastItem.status = FastListInfo.STATUS_FINISH;
                        break;
                    case 6:
                        fastItem.status = FastListInfo.STATUS_WAIT_SELECT;
                        break;
                    case 7:
                        fastItem.status = FastListInfo.STATUS_NOT_SELECT;
                        break;
                }

                fastItem.orderNo = item.orderNo;
                fastItem.memberId = item.memberId;

                fastItem.portrait = item.memberPicUrl;
                // TextUtils.isEmpty covers both null and "", so a member with no name is shown by
                // memberId.
                fastItem.name = TextUtils.isEmpty(item.memberName) ? item.memberId : item.memberName;
                fastItem.date = item.createTime;
                fastItem.charge = item.priceDesc;
                fastItem.question = item.consultContent;
                fastItem.category = item.consultDomainName;
                fastItem.commented = item.valuated;
                info.fastList.add(fastItem);
            }
        }
        return info;
    }

    /**
     * Same loop as the fast converter, plus call duration, transfer permission and billing mode
     * per row.
     */
    public DialListInfo convertToLocalDialInfo() {
        DialListInfo info = new DialListInfo();
        info.dialList = new ArrayList<>();
        if (orders != null && orders.list != null) {
            for (OrderItem item : orders.list) {
                DialListInfo.DialItem dialItem = new DialListInfo.DialItem();
                dialItem.type = item.consultType == 1 ? DialListInfo.TYPE_EXCLUSIVE : DialListInfo.TYPE_REWARD;

                // Only 5, 8 and 9 are mapped here; codes 4, 6 and 7, which the fast converter
                // knows, leave status at 0, equal to DialListInfo.STATUS_FINISH.
                switch (item.orderStatusForLawyer) {
                    case 5:
                        dialItem.status = DialListInfo.STATUS_FINISH;
                        break;
                    case 8:
                        dialItem.status = DialListInfo.STATUS_REPLIED;
                        break;
                    case 9:
                        dialItem.status = DialListInfo.STATUS_WAIT_REPLY;
                        break;
                }

                dialItem.orderNo = item.orderNo;
                dialItem.memberId = item.memberId;
                dialItem.portrait = item.memberPicUrl;
                dialItem.name = TextUtils.isEmpty(item.memberName) ? item.memberId : item.memberName;
                dialItem.category = item.consultDomainName;
                dialItem.date = item.createTime;
                dialItem.charge = item.priceDesc;
                dialItem.question = item.consultContent;
                dialItem.commented = item.valuated;

                // talkTime is copied unchanged as an int, with no unit conversion.
                dialItem.duration = item.talkTime;
                dialItem.changeOrder = item.sub;
                // Only payMode exactly 1 gives per-minute billing; 0, 2 or any other value gives
                // false.
                dialItem.isMinute = item.payMode == 1; // 1 按分钟数
                info.dialList.add(dialItem);
            }
        }

        return info;
    }

    /**
     * One page of orders; neither converter reads hasNextPage, so paging is left to the caller.
     */
    public static class Order {

        public boolean hasNextPage;
        public List<OrderItem> list;
    }

    /**
     * Raw order fields as sent by the server; only some of them are copied into the list models,
     * and fields such as amount, price and quantity are not read here.
     */
    public static class OrderItem {

        public int consultType;
        public int consultMethod;

        public int payMode; // 1 按分钟数
        public String amount = "";
        public String totalAmount = "";

        public String consultContent = "";
        public String consultDomain = "";
        public String consultDomainName = "";
        public String createTime = "";
        public String gmtModified = "";
        public String memberId = "";
        public String memberName = "";
        public String memberImgId = "";
        public String memberPicUrl = "";

        public int orderStatusForLawyer;
        public String orderNo = "";
        public String srcOrderNo = "";
        public int paymentMethod;
        public String price = "";
        public String priceDesc = "";
        public int quantity;

        public int talkTime;
        public boolean sub; // 是否允许转单 false 不允许，true 允许
        public boolean valuated; // 是否已评价，true 已评价，false 未评价
    }
}
