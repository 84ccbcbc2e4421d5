package com.finance.lawyer.center.bean;

import com.finance.lawyer.request.BaseBean;

import java.util.List;

/**
 * 帮助实体
 */

public class HelpInfo extends BaseBean {

    /**
     * 帮助详情列表
     */
    public List<HelpItem> items;

    /**
     * 帮助详情实体
     */
    public static class HelpItem {
        /**
         * 问题编号
         */
        public String code = "";

        /**
         * 问题名称
         */
        public String name = "";

        /**
         * 是否扩展
         */
        public boolean extend;
    }
}
