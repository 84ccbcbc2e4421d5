/*
 * Local model of a dial consult detail, filled by ApiOrderDetailInfo.convertToLocalDialDetail,
 * which picks status from the lawyer-side order status, or STATUS_INITIAL when the viewer is not a
 * lawyer.
 */
package com.finance.lawyer.consult.bean;

import com.finance.lawyer.request.BaseBean;

/**
 * 拨号详情实体类
 *
 */

public class DialDetailInfo extends BaseBean {
    /**
     * These values differ from FastDetailInfo's constants of the same name: FINISH is 3 here but 1
     * there, so the two sets must not be mixed.
     */
    public static final int STATUS_INITIAL = 0;
    public static final int STATUS_WAIT_REPLIED = 1;
    public static final int STATUS_REPLIED = 2;
    public static final int STATUS_FINISH = 3;

    public String orderNo = "";
    public String userMemId = "";
    public String portrait = "";
    public String name = "";
    public String date = "";
    public String categoryCode = "";
    public String categoryName = "";
    public String charge = "";
    public String question = "";
    public int status;
    public String additionalContent = "";  // 补充内容

    // 以下为拨号独有

    public String needPayMoney; /* 订单总金额 */
    public boolean commented; // 是否已评价
    public int otherCount;  // 看过其他人数
    public int duration; // 通话时长
    public int timeLeft;  // 剩余时间
}
