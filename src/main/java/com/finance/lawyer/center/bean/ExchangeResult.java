/*
 * Exchange response: status holds one of the three result strings, and goodValuationCount the
 * good-review count after the exchange.
 */
package com.finance.lawyer.center.bean;

import com.finance.lawyer.request.BaseBean;

/**
 * 兑换成功实体
 */

public class ExchangeResult extends BaseBean {

    /*
     * 兑换结果
     */
    public static final String SUCCESS = "SUCCESS";
    public static final String FAILED = "FAILED";
    public static final String PROCESSING = "PROCESSING";

    /**
     * 兑换后好评数量
     */
    public int goodValuationCount;

    /**
     * 兑换结果
     */
    public String status = "";
}
