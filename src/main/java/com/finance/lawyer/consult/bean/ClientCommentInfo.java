/*
 * Holds a list of client reviews, each with an avatar image URL, a review date, review text and
 * three separate integer scores for consultation, profession and service.
 */
package com.finance.lawyer.consult.bean;

import com.finance.lawyer.request.BaseBean;

import java.util.List;

/**
 * 用户评论的bean
 *
 */

public class ClientCommentInfo extends BaseBean {
    public List<CommentItem> valuations;    /* 用户评论 */

    public static class CommentItem {
        public String imageUrl = "";    /* 头像图片 url */
        
        public String valuateDate = "";    /* 评论时间 */
        
        public String valuateText = "";   /* 评论内容 */
        
        public int consultScore;     /* 咨询分 */
        
        public int professionScore; /* 业务分 */
        
        public int serviceScore; /* 服务分 */
    }
}
