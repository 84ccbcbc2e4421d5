package com.finance.lawyer.center.bean;

import com.finance.lawyer.request.BaseBean;

import java.util.List;

/**
 * 律师排行实体
 */

public class LawyerRankInfo extends BaseBean {

    /**
     * 排行列表
     */
    public List<RankItem> topItems;

    /**
     * 排名单元实体
     */
    public static class RankItem {
        /**
         * 律师编号
         */
        public String memberId = "";

        /**
         * 真实姓名
         */
        public String trueName = "";

        /**
         * 脱敏的手机号
         */
        public String maskPhone = "";

        /**
         * 咨询次数
         */
        public String consultCount = "";

        /**
         * 好评数量
         */
        public String goodValuationCount = "";

        /**
         * 月好评数量
         */
        public String monthGoodValuationCount = "";

        /**
         * 用户图像
         */
        public String imageUrl = "";
    }
}
