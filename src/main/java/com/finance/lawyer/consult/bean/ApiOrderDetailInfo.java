/*
 * Holds a consult order detail response and converts it into a local fast-consult model or a local
 * dial model. Both converters read consultOrderInfo directly, so it must be set before either is
 * called. They copy the shared fields the same way: the member id is used when the member name is
 * empty, and additional content is copied only when it is non-empty. Each converter maps
 * orderStatusForLawyer through its own status table, and that table returns the initial status
 * whenever isLawyer is false.
 */
package com.finance.lawyer.consult.bean;

import android.text.TextUtils;

import com.finance.lawyer.common.util.Utils;
import com.finance.lawyer.request.BaseBean;
import com.eldavan.lib.base.utils.ExUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 抢单详情实体解析类(请求返回值转换)
 * <p>
 */

public class ApiOrderDetailInfo extends BaseBean {
    public ConsultDetail consultOrderInfo;

    /**
     * Builds the fast detail; besides the shared fields it carries the lawyer fields, the free
     * flag, the parsed start time and the answer data taken from myComments and comments.
     */
    public FastDetailInfo convertToLocalFastDetail(boolean isLawyer) {
        FastDetailInfo detailInfo = new FastDetailInfo();
        detailInfo.orderNo = consultOrderInfo.orderNo;
        // 律师相关
        detailInfo.lawyerId = consultOrderInfo.lawyerId;
        detailInfo.lawyerName = consultOrderInfo.lawyerName;
        detailInfo.lawyerPicUrl = consultOrderInfo.lawyerPicUrl;
        // 用户相关
        detailInfo.userMemId = consultOrderInfo.memberId;
        // 状态设置
        detailInfo.commented = consultOrderInfo.valuated;
        // The status depends on the viewer as well as the server value: a non-lawyer always gets
        // STATUS_INITIAL whatever orderStatusForLawyer holds.
        detailInfo.status = decideFastOrderStatus(consultOrderInfo.orderStatusForLawyer, isLawyer);
        detailInfo.portrait = consultOrderInfo.memberPicUrl;
        // Example: memberName "" and memberId "m1" gives name "m1"; a non-empty memberName is
        // always used as is.
        detailInfo.name = TextUtils.isEmpty(consultOrderInfo.memberName) ? consultOrderInfo.memberId : consultOrderInfo.memberName;
        detailInfo.date = consultOrderInfo.createTime;
        detailInfo.categoryCode = consultOrderInfo.consultDomain;
        detailInfo.categoryName = consultOrderInfo.consultDomainName;
        detailInfo.question = consultOrderInfo.consultContent;
        detailInfo.startTime = Utils.parseDateTime(consultOrderInfo.effectiveTime);
        // consultMethod 等于 3 为抢单(免费)
        detailInfo.isFree = consultOrderInfo.consultMethod == 3;
        // 补充内容
        if (consultOrderInfo.additionalInfo != null && !ExUtils.isEmpty(consultOrderInfo.additionalInfo.additionalContent)) {
            detailInfo.additionalContent = consultOrderInfo.additionalInfo.additionalContent;
        }

        detailInfo.charge = consultOrderInfo.priceDesc;

        // myAnswers is only created when myComments has a non-empty list, so otherwise it stays
        // null and answered stays false; each entry is the comments text of one AnswerItem, in
        // list order.
        if (consultOrderInfo.myComments != null && !ExUtils.isEmpty(consultOrderInfo.myComments.list)) {
            detailInfo.myAnswers = new ArrayList<>();
            for (AnswerItem item : consultOrderInfo.myComments.list) {
                detailInfo.myAnswers.add(item.comments);
            }
            detailInfo.answered = true;
        }
        // Only the total is taken from comments; when comments is null the count stays 0.
        if (consultOrderInfo.comments != null) {
            detailInfo.answerTotalCount = consultOrderInfo.comments.total;
        }
        detailInfo.answerPortraits = consultOrderInfo.otherLawyerImgList;
        return detailInfo;
    }

    /**
     * Maps the lawyer-side status code for fast orders: 4 gives STATUS_UNDERWAY, 6 gives
     * STATUS_WAIT_SELECT, 7 gives STATUS_NO_SELECT, and every other value, 0 included, falls to
     * STATUS_FINISH.
     */
    private int decideFastOrderStatus(int orderStatus, boolean isLawyer) {
        int status = FastDetailInfo.STATUS_INITIAL;
        if (!isLawyer) {
            return status;
        }
        switch (orderStatus) {
            case 4:
                status = FastDetailInfo.STATUS_UNDERWAY;
                break;
            case 6:
                status = FastDetailInfo.STATUS_WAIT_SELECT;
                break;
            case 7:
                status = FastDetailInfo.STATUS_NO_SELECT;
                break;
            default:
                status = FastDetailInfo.STATUS_FINISH;
                break;
        }
        return status;
    }


    /**
     * Builds the dial detail; besides the shared fields it copies the total amount, view count,
     * talk time and the valuated flag, and reads no answer or lawyer data.
     */
    public DialDetailInfo convertToLocalDialDetail(boolean isLawyer) {
        DialDetailInfo detailInfo = new DialDetailInfo();
        detailInfo.orderNo = consultOrderInfo.orderNo;
        detailInfo.userMemId = consultOrderInfo.memberId;
        detailInfo.status = decideDialOrderStatus(consultOrderInfo.orderStatusForLawyer, isLawyer);
        detailInfo.portrait = consultOrderInfo.memberPicUrl;
        detailInfo.name = TextUtils.isEmpty(consultOrderInfo.memberName) ? consultOrderInfo.memberId : consultOrderInfo.memberName;
        detailInfo.date = consultOrderInfo.createTime;
        detailInfo.categoryCode = consultOrderInfo.consultDomain;
        detailInfo.categoryName = consultOrderInfo.consultDomainName;
        detailInfo.question = consultOrderInfo.consultContent;
        detailInfo.needPayMoney = consultOrderInfo.totalAmount;
        detailInfo.commented = consultOrderInfo.valuated;
        detailInfo.otherCount = consultOrderInfo.viewTimes;
        detailInfo.duration = consultOrderInfo.talkTime;
        // 补充内容
        if (consultOrderInfo.additionalInfo != null && !ExUtils.isEmpty(consultOrderInfo.additionalInfo.additionalContent)) {
            detailInfo.additionalContent = consultOrderInfo.additionalInfo.additionalContent;
        }
        detailInfo.charge = consultOrderInfo.priceDesc;
        return detailInfo;
    }

    /**
     * Maps the lawyer-side status code for dial orders: 8 gives STATUS_REPLIED, 9 gives
     * STATUS_WAIT_REPLIED, and any other value gives STATUS_FINISH.
     */
    private int decideDialOrderStatus(int orderStatus, boolean isLawyer) {
        int status = DialDetailInfo.STATUS_INITIAL;
        if (!isLawyer) {
            return status;
        }
        switch (orderStatus) {
            case 8:
                status = DialDetailInfo.STATUS_REPLIED;
                break;
            case 9:
                status = DialDetailInfo.STATUS_WAIT_REPLIED;
                break;
            default:
                status = DialDetailInfo.STATUS_FINISH;
                break;
        }
        return status;
    }

    /**
     * Payload of the detail response. Its String fields start as empty strings; the list and
     * object fields start as null, and the converters check the object fields before reading them.
     */
    public static class ConsultDetail {
        public String orderNo = "";
        public String memberId = "";
        public String memberName = "";
        public String memberImgId = "";
        public String memberPicUrl = "";
        public String lawyerId = "";
        public String lawyerName = "";
        public String lawyerPicUrl = "";
        public String consultContent = "";
        public String consultDomain = "";
        public String consultDomainName = "";
        public String amount = "";
        public String totalAmount = "";
        public String createTime = "";
        public String price = "";
        public String priceDesc = "";
        public String effectiveTime = "";

        public Answer comments;     // 全部评论
        public Answer myComments;   // 我的评论

        public int status;
        public int consultType; /* 咨询类型 */

        public int consultMethod; /* 咨询方式，1：抢单(收费）2：拨号 3：抢单(免费) */

        public int orderStatusForLawyer; /* 订单状态 */

        public AdditionInfo additionalInfo;  /* 补充信息 */

        public int talkTime; /* 通话时长 */

        public boolean valuated; /* 是否已评价 */

        public int viewTimes; /* 查看数 */
        public List<String> otherLawyerImgList;
    }

    public static class AdditionInfo {
        public String additionalContent = "";  /* 补充内容 */
    }

    /**
     * The converters read total from comments and list from myComments.
     */
    public static class Answer {
        public List<AnswerItem> list;
        public int total;
    }

    public static class AnswerItem {
        public String id = "";
        public String orderNo = "";
        public String lawyerId = "";
        public String comments = "";
        public String createTime = "";
        public String gmtModified = "";
        public String gmtModifiedUser = "";
    }
}
