/*
 * Order settings: extra cost options for phone and text consultations, a minimum price entry, and
 * commission amounts for reward, phone and text.
 */
package com.finance.lawyer.common.bean;

import com.finance.lawyer.request.BaseBean;

import java.util.List;

/**
 * 订单配置信息
 */

public class OrderConfigInfo extends BaseBean {
    public List<MobileCostItem> mobileCosts;//电话沟通附加消费
    public List<TextCostItem> textCosts;//文字沟通附加消费
    /**
     * Reuses the TextCostItem shape to hold the single minimum amount.
     */
    public TextCostItem minPrice;//最小金额要求
    public CommissionInfo commissionInfo;//推荐分润信息

    public static class MobileCostItem {
        public String value = "";
        public String cost;
        public int unit;
    }

    public static class TextCostItem {
        public String value = "";
        public String key;
    }

    public static class CommissionInfo {
        public Commission commissionMap;
    }

    public static class Commission {
        public String reward = "";
        public String mobile = "";
        public String text = "";
    }
}
