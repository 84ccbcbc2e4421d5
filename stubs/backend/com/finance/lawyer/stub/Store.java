package com.finance.lawyer.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The in-memory store of the backend stand-in (see BackendServer): lawyers and their sessions,
 * SMS codes, images, orders with their answers and ratings, bills, messages, and the service's
 * own configuration that the app reads through common.config and consult.config.
 */
class Store {

    static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static class User {
        String memberId, phone, password, payPassword, useSign;
        String trueName = "", gender = "", memo = "", userImageId = "", certReceiveDate = "", lawyerOffice = "", cityCode = "";
        String status = "UNACTIVE", statusMessage = "", online = "NO", newsNotify = "YES", replyNotify = "YES";
        String attendanceDay = "", shareDay = "";
        boolean needVerify = true, payResetAllowed;
        long payVerifiedAt;
        int credit, goodValuationCount, monthGoodValuationCount, consultCount;
        BigDecimal balance = BigDecimal.ZERO, historyTotalBalance = BigDecimal.ZERO;
        List<String> domainCodes = new ArrayList<>();
        JSONArray certImages = new JSONArray();
        JSONObject bankAccount;
        Map<String, JSONObject> serviceFees = new LinkedHashMap<>();
        Set<String> withdrawOrders = new HashSet<>();
    }

    static class Order {
        String orderNo, clientId, clientName, clientPicUrl = "", target, domain, domainName, content, additional = "";
        String createTime, effectiveTime = "", chosen, settle = "";
        int consultType, consultMethod, payMode, viewTimes, callTimes, talkTime;
        boolean finished, valuated;
        BigDecimal price, totalAmount;
        JSONObject valuation;
        // 律师 memberId -> orderStatusForLawyer
        Map<String, Integer> statusForLawyer = new LinkedHashMap<>();
        List<JSONObject> answers = new ArrayList<>();
    }

    static class Image {
        String key, url, contentType, purpose, owner;
        byte[] bytes;
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> sessions = new HashMap<>();
    // phone + "/" + bizType -> {code, expiry}
    final Map<String, String[]> smsCodes = new HashMap<>();
    final Map<String, Image> images = new HashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    // memberId -> 账单 / 消息, oldest first; paymentId and id grow across the store
    final Map<String, List<JSONObject>> bills = new HashMap<>();
    final Map<String, List<JSONObject>> messages = new HashMap<>();
    final List<String> feedback = new ArrayList<>();
    final List<String> tracks = new ArrayList<>();
    long nextId = 1000;
    String lastSmsCode;

    // 应用版本与安装包
    String appVersion = "1.0.0", appForce = "N", appRemark = "";
    byte[] apk;

    final JSONObject config = new JSONObject(true);
    final JSONObject orderConfig = new JSONObject(true);
    final JSONArray helpItems = new JSONArray();

    Store() {
        config.put("agreement", "");
        config.put("aboutUs", "");
        config.put("scoreRule", items("1", "很不满意", "2", "不满意", "3", "一般", "4", "满意", "5", "非常满意"));
        config.put("yesNo", items("YES", "是", "NO", "否"));
        config.put("lawyerDomains", groups("category", "domains", new Object[][]{
                {"C1", "民事", items("D101", "婚姻家庭", "D102", "债权债务", "D103", "房产纠纷")},
                {"C2", "刑事", items("D201", "刑事辩护", "D202", "取保候审")},
                {"C3", "经济", items("D301", "劳动纠纷", "D302", "合同纠纷", "D303", "公司经营")}}));
        config.put("provinces", groups("province", "cities", new Object[][]{
                {"110000", "北京", items("110100", "北京市")},
                {"310000", "上海", items("310100", "上海市")},
                {"440000", "广东", items("440100", "广州市", "440300", "深圳市")}}));
        config.put("contact", obj("email", "service@lawyer.example", "phone", "400-000-0000"));
        config.put("lawyerCredit", obj("freeConsultCredit", "1", "registerCredit", "10", "valuationCredit", "2",
                "creditToValuation", "5", "attendanceCredit", "1", "shareCredit", "2", "verifyCredit", "20"));

        JSONArray mobile = new JSONArray();
        mobile.add(obj("value", "10分钟30元", "cost", "30", "unit", 1));
        mobile.add(obj("value", "20分钟50元", "cost", "50", "unit", 1));
        mobile.add(obj("value", "每分钟3元", "cost", "3", "unit", 2));
        orderConfig.put("mobileCosts", mobile);
        orderConfig.put("textCosts", items2("28", "38", "58", "88"));
        orderConfig.put("minPrice", obj("value", "最低价格", "key", "28"));
        orderConfig.put("commissionInfo", obj("commissionMap", obj("reward", "20%", "mobile", "20%", "text", "20%")));

        helpItems.add(obj("code", "如何抢单？", "name", "认证通过后，在抢单页选择订单并回答或拨打电话。", "extend", false));
        helpItems.add(obj("code", "收入何时到账？", "name", "订单完成并结算后，收入进入钱包余额。", "extend", false));
        helpItems.add(obj("code", "如何提现？", "name", "绑定支付宝账户并设置支付密码后，在钱包中申请提现。", "extend", false));
    }

    static String now() {
        return ZonedDateTime.now(ZONE).format(TIME);
    }

    static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static JSONObject obj(Object... keyValues) {
        JSONObject object = new JSONObject(true);
        for (int i = 0; i < keyValues.length; i += 2) {
            object.put((String) keyValues[i], keyValues[i + 1]);
        }
        return object;
    }

    static JSONArray items(String... codeNames) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < codeNames.length; i += 2) {
            array.add(obj("code", codeNames[i], "name", codeNames[i + 1]));
        }
        return array;
    }

    private static JSONArray items2(String... keys) {
        JSONArray array = new JSONArray();
        for (String key : keys) {
            array.add(obj("value", key + "元/次", "key", key));
        }
        return array;
    }

    private static JSONArray groups(String head, String list, Object[][] rows) {
        JSONArray array = new JSONArray();
        for (Object[] row : rows) {
            array.add(obj(head, obj("code", row[0], "name", row[1]), list, row[2]));
        }
        return array;
    }

    /** code -> name of a domain (lawyerDomains) or a city (provinces); the province name under "p:"+code. */
    Map<String, String> names() {
        Map<String, String> map = new HashMap<>();
        for (Object o : config.getJSONArray("lawyerDomains")) {
            for (Object d : ((JSONObject) o).getJSONArray("domains")) {
                map.put(((JSONObject) d).getString("code"), ((JSONObject) d).getString("name"));
            }
        }
        for (Object o : config.getJSONArray("provinces")) {
            for (Object c : ((JSONObject) o).getJSONArray("cities")) {
                map.put(((JSONObject) c).getString("code"), ((JSONObject) c).getString("name"));
                map.put("p:" + ((JSONObject) c).getString("code"), ((JSONObject) o).getJSONObject("province").getString("name"));
            }
        }
        return map;
    }

    int credit(String name) {
        return Integer.parseInt(config.getJSONObject("lawyerCredit").getString(name));
    }

    User byPhone(String phone) {
        for (User user : users.values()) {
            if (user.phone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    void message(String memberId, String type, String text, String orderNo, String actionType) {
        messages.computeIfAbsent(memberId, k -> new ArrayList<>()).add(obj("id", String.valueOf(nextId++), "memberId", memberId,
                "messageType", type, "message", text, "orderId", orderNo == null ? "" : orderNo, "createdTime", now(),
                "actionType", actionType, "read", false));
    }

    void bill(String memberId, BigDecimal amount, String memo, String paymentType, String statusMessage, int colorType) {
        bills.computeIfAbsent(memberId, k -> new ArrayList<>()).add(obj("paymentId", String.valueOf(nextId++), "status", "SUCCESS",
                "statusMessage", statusMessage, "createTime", now(), "amount", money(amount.abs()),
                "displayAmount", (amount.signum() < 0 ? "-" : "+") + money(amount.abs()), "memo", memo,
                "paymentType", paymentType, "colorType", colorType));
    }
}
