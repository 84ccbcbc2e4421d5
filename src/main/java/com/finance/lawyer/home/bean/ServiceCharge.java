/*
 * Builds the request body for the lawyer's price settings, one ServiceCharge per service with its
 * list of fee options. Each factory returns a one-element list with valid set to "YES" or "NO".
 * Fees are filled only when the service is enabled and has input; otherwise fees stays null.
 */
package com.finance.lawyer.home.bean;

import android.text.TextUtils;

import com.finance.lawyer.home.widget.DialCharSelectView;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户设置的服务价格
 *
 */
public class ServiceCharge {

    public final static String FREE = "FREE";
    public final static String TEXT = "TEXT";
    public final static String MOBILE = "MOBILE";
    public final static String REWARD = "REWARD";

    public String serviceType = "";
    public String serviceName = "";
    public String valid = ""; // -> YES / NO
    public List<ChargeItem> fees;

    /**
     * Example: price "50" and enable true give one ChargeItem with code "50", quality "1" and name
     * "50元/次". A disabled service or an empty price gives valid "NO" or a null fees list.
     */
    public static List<ServiceCharge> makeFastCharge(String price, boolean enable) {
        List<ServiceCharge> list = new ArrayList<>();

        ServiceCharge serviceCharge = new ServiceCharge();
        serviceCharge.serviceType = ServiceCharge.TEXT;
        serviceCharge.serviceName = "付费咨询";
        serviceCharge.valid = enable ? "YES" : "NO";
        // The price is checked only for empty, not for being numeric; it is used as given in both
        // code and name.
        if (enable && !TextUtils.isEmpty(price)) {
            serviceCharge.fees = new ArrayList<>();
            ChargeItem item = new ChargeItem(price, "1", price + "元/次");
            serviceCharge.fees.add(item);
        }
        list.add(serviceCharge);
        return list;
    }

    /**
     * Each selector item becomes one fee in input order. Its description goes into code, its price
     * into quality and its title into name. A null itemList with isEnable true gives valid "YES"
     * and null fees.
     */
    public static List<ServiceCharge> makeDialCharge(List<DialCharSelectView.Item> itemList, boolean isEnable) {
        List<ServiceCharge> list = new ArrayList<>();

        ServiceCharge serviceCharge = new ServiceCharge();
        serviceCharge.serviceType = ServiceCharge.MOBILE;
        serviceCharge.serviceName = "电话咨询";
        serviceCharge.valid = isEnable ? "YES" : "NO";
        if (isEnable && itemList != null) {
            serviceCharge.fees = new ArrayList<>();
            for (DialCharSelectView.Item item : itemList) {
                ChargeItem chargeItem = new ChargeItem(String.valueOf(item.description), String.valueOf(item.price), item.title);
                serviceCharge.fees.add(chargeItem);
            }
        }
        list.add(serviceCharge);
        return list;
    }

    /**
     * A plain holder with three string fields; the no-arg constructor keeps the "" defaults.
     */
    public static class ChargeItem {

        public String code = "";
        public String quality = "";
        public String name = "";

        public ChargeItem() {
        }

        public ChargeItem(String code, String quality, String name) {
            this.code = code;
            this.quality = quality;
            this.name = name;
        }
    }
}
