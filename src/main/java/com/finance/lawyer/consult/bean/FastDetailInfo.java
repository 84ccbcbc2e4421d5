/*
 * Local model of a fast-consult detail, filled by ApiOrderDetailInfo.convertToLocalFastDetail;
 * answered and myAnswers are set together only when the response holds the viewer's own answers.
 */
package com.finance.lawyer.consult.bean;

import com.finance.lawyer.request.BaseBean;

import java.util.List;

/**
 * 快速咨询详情实体类
 *
 */

public class FastDetailInfo extends BaseBean {
    /**
     * Chosen by decideFastOrderStatus; STATUS_INITIAL is also the value for any non-lawyer viewer.
     */
    public static final int STATUS_INITIAL = 0;
    public static final int STATUS_FINISH = 1;
    public static final int STATUS_UNDERWAY = 2;
    public static final int STATUS_WAIT_SELECT = 3;
    public static final int STATUS_NO_SELECT = 4;

    public String orderNo = "";
    public String lawyerId = "";
    public String lawyerName = "";
    public String lawyerPicUrl = "";
    public String userMemId = "";
    public String portrait = "";
    public String name = "";
    public String date = "";
    public String charge = "";
    public String categoryCode = "";
    public String categoryName = "";
    public String question = "";

    // 以下为抢单独有

    public String additionalContent = "";  // 补充内容
    public boolean isFree; // 是否免费
    public long startTime;    // 起始固定时间
    public boolean commented; // 是否已评价

    public int status;
    public List<String> myAnswers; //存放我的评论
    public boolean answered;    // 是否已做出我的评论
    public int answerTotalCount;     // 全部答案总数
    /**
     * Holds the same list reference as otherLawyerImgList in the response, so it is null when the
     * response has none.
     */
    public List<String> answerPortraits;
}
