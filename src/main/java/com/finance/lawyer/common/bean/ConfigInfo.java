/*
 * App configuration data: agreement and about-us text, code-name lists for score rules and yes/no
 * options, lawyer domains grouped under categories, provinces with their cities, support contact
 * details and credit values. Text fields default to empty strings, while lists and nested objects
 * stay null until set.
 */
package com.finance.lawyer.common.bean;

import com.finance.lawyer.request.BaseBean;

import java.util.List;

/**
 * 配置信息
 */
public class ConfigInfo extends BaseBean {
    public String agreement = "";
    public String aboutUs = "";
    public List<Item> scoreRule;
    public List<Item> yesNo;
    public List<AdeptItem> lawyerDomains;
    public List<ProvinceItem> provinces;//省市数据
    public Contact contact;
    public LawyerCredit lawyerCredit;

    public static class LawyerCredit {
        public String freeConsultCredit;
        public String registerCredit;
        public String valuationCredit;
        public String creditToValuation;
        public String attendanceCredit;
        public String shareCredit;
        public String verifyCredit;
    }

    public static class Contact {
        public String email;
        public String phone;
    }

    public static class ProvinceItem {
        public Item province;
        public List<Item> cities;
    }

    public static class AdeptItem {
        public Item category;
        public List<Item> domains;
    }

    /**
     * Code and name pair that every list in this class uses, with both values defaulting to empty
     * strings.
     */
    public static class Item {
        public String code = "";
        public String name = "";

    }

}
