/*
 * Runs an HTTP server on a loopback port picked by the system, so start must run before url, port
 * or stop. handle routes each request by method and path, and reply checks the request's signature
 * over its data string. call then dispatches on the API name against the Store while holding the
 * Store's lock. Session tokens map to member ids, and any API outside PUBLIC_APIS needs a valid
 * one. The public methods after the HTTP part change the same Store under the same lock, moving
 * orders through answering, choosing, calls, finishing, settling and rating between requests.
 */
package com.finance.lawyer.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eldavan.ndk.SignC;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static com.finance.lawyer.stub.Store.money;
import static com.finance.lawyer.stub.Store.now;
import static com.finance.lawyer.stub.Store.obj;

/**
 * Stand-in for the lawyer app's backend: the JSON gateway behind BaseModel (POST /gateway), the
 * multipart image upload of ImageUpV2Model (POST /upload), the images and the APK it serves back
 * (GET /img/KEY, GET /download/lawyer.apk) and a tracking sink (POST /track). The app reaches it
 * with -Dlawyer.gateway=url(). Requests and replies are signed SHA256withRSA with the test pair of
 * stubs/keys, as SignUtils does; a reply's data is a JSON string computed from the Store.
 * The public entries below the HTTP part stand for the customers' side and the service's staff.
 */
public class BackendServer {

    private static final List<String> PUBLIC_APIS = Arrays.asList("common.config", "common.app.info", "common.sms.send",
            "common.sms.verify", "user.register", "user.login", "user.reset.pwd", "common.share.info",
            "common.helper.info", "lawyer.top");

    private final Store store = new Store();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private ExecutorService executor;
    private PrivateKey privateKey;
    private PublicKey publicKey;

    public BackendServer start() throws Exception {
        KeyFactory factory = KeyFactory.getInstance("RSA");
        privateKey = factory.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(SignC.getPrivateKey(null, true))));
        publicKey = factory.generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(SignC.getPublicKey(null, true))));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if ("POST".equals(exchange.getRequestMethod()) && "/gateway".equals(path)) {
                JSONObject request = JSON.parseObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
                reply(exchange, request.getString("apiName"), request.getString("data"), request.getString("sign"), null);
            } else if ("POST".equals(exchange.getRequestMethod()) && "/upload".equals(path)) {
                Map<String, Object[]> parts = multipart(exchange);
                reply(exchange, text(parts, "apiName"), text(parts, "data"), text(parts, "sign"), parts.get("file"));
            } else if ("POST".equals(exchange.getRequestMethod()) && "/track".equals(path)) {
                // TrackAdmin's batch: the signed common data plus the tracks JSON as extra; the reply is a signed envelope
                JSONObject request = JSON.parseObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
                boolean signed = request.getString("data") != null && request.getString("sign") != null
                        && verify(request.getString("sign"), request.getString("data"));
                if (signed && request.getString("extra") != null) {
                    synchronized (store) {
                        store.tracks.add(request.getString("extra"));
                    }
                }
                String out = (signed ? ok() : fail(1001, "签名校验失败")).toJSONString();
                JSONObject envelope = obj("apiName", "track", "apiVersion", "1.0", "data", out, "sign", sign(out));
                send(exchange, 200, "application/json; charset=utf-8", envelope.toJSONString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/") && store.images.containsKey(path.substring(5))) {
                Store.Image image = store.images.get(path.substring(5));
                send(exchange, 200, image.contentType, image.bytes);
            } else if ("/download/lawyer.apk".equals(path) && store.apk != null) {
                send(exchange, 200, "application/vnd.android.package-archive", store.apk);
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void reply(HttpExchange exchange, String apiName, String data, String sign, Object[] file) throws Exception {
        JSONObject result;
        if (data == null || sign == null || !verify(sign, data)) {
            result = fail(1001, "签名校验失败");
        } else {
            synchronized (store) {
                result = call(apiName, JSON.parseObject(data), file);
            }
        }
        String out = result.toJSONString();
        JSONObject envelope = obj("apiName", apiName, "apiVersion", "1.0", "data", out, "sign", sign(out));
        send(exchange, 200, "application/json; charset=utf-8", envelope.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private String sign(String data) throws Exception {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(privateKey);
        signature.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    private boolean verify(String sign, String data) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(publicKey);
            signature.update(data.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.getDecoder().decode(sign));
        } catch (Exception e) {
            return false;
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** name -> {filename or null, content type, bytes} of a multipart/form-data body. */
    private static Map<String, Object[]> multipart(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, Object[]> parts = new HashMap<>();
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, boundary, start + boundary.length);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            String name = attribute(head, "name"), filename = attribute(head, "filename");
            String partType = "application/octet-stream";
            for (String line : head.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-type:")) {
                    partType = line.substring(13).trim();
                }
            }
            parts.put(name, new Object[]{filename, partType, Arrays.copyOfRange(body, headEnd + 4, next - 2)});
            start = next;
        }
        return parts;
    }

    private static String attribute(String head, String key) {
        int i = head.indexOf("; " + key + "=\"");
        return i < 0 ? null : head.substring(i + key.length() + 4, head.indexOf('"', i + key.length() + 4));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String text(Map<String, Object[]> parts, String name) {
        return parts.containsKey(name) ? new String((byte[]) parts.get(name)[2], StandardCharsets.UTF_8) : null;
    }

    private static JSONObject ok() {
        return obj("code", 0, "message", "");
    }

    private static JSONObject fail(int code, String message) {
        return obj("code", code, "message", message);
    }

    // ---------------------------------------------------------------- APIs

    private JSONObject call(String api, JSONObject d, Object[] file) {
        Store.User me = store.users.get(store.sessions.get(d.getString("token")));
        if (me == null && !PUBLIC_APIS.contains(api)) {
            return fail(1200, "登录已失效，请重新登录");
        }
        JSONObject r = ok();
        switch (String.valueOf(api)) {
            case "common.config":
                if ("consultPrice".equals(d.getString("configType"))) {
                    r.putAll(store.orderConfig);
                } else {
                    r.putAll(store.config);
                }
                return r;
            case "consult.config":
                r.putAll(store.orderConfig);
                return r;
            case "common.app.info":
                return put(r, "type", d.getString("appType"), "version", store.appVersion, "forceUpdate", store.appForce,
                        "remark", store.appRemark, "url", store.apk == null ? "" : url() + "/download/lawyer.apk");
            case "common.sms.send": {
                String phone = d.getString("phone"), biz = d.getString("bizType");
                if (phone == null || !phone.matches("1\\d{10}")) {
                    return fail(2001, "手机号格式不正确");
                }
                if ("REGISTER".equals(biz) == (store.byPhone(phone) != null)) {
                    return fail(2002, "REGISTER".equals(biz) ? "该手机号已注册" : "该手机号未注册");
                }
                store.lastSmsCode = String.format("%06d", random.nextInt(1000000));
                store.smsCodes.put(phone + "/" + biz, new String[]{store.lastSmsCode, String.valueOf(System.currentTimeMillis() + 5 * 60000)});
                System.out.println("[sms] " + phone + " " + biz + " code " + store.lastSmsCode);
                return r;
            }
            case "common.sms.verify": {
                Store.User user = store.byPhone(d.getString("phone"));
                if (user == null || (me != null && me != user)) {
                    return fail(2003, "手机号与账户不符");
                }
                if (!useCode(d.getString("phone"), d.getString("bizType"), d.getString("verifyCode"))) {
                    return fail(2004, "验证码错误或已过期");
                }
                user.payResetAllowed = "RESET_PAYPWD".equals(d.getString("bizType"));
                return r;
            }
            case "user.register": {
                String phone = d.getString("mobile"), password = d.getString("password");
                if (store.byPhone(phone) != null) {
                    return fail(2002, "该手机号已注册");
                }
                if (password == null || password.length() < 6) {
                    return fail(2005, "密码至少6位");
                }
                if (!useCode(phone, "REGISTER", d.getString("smsCode"))) {
                    return fail(2004, "验证码错误或已过期");
                }
                Store.User user = addUser(phone, password);
                return put(r, "mobile", phone, "memberId", user.memberId, "memberType", "LAWYER", "token", session(user));
            }
            case "user.login": {
                Store.User user = store.byPhone(d.getString("mobile"));
                if (user == null || !user.password.equals(d.getString("password"))
                        || (d.getString("userType") != null && !"LAWYER".equals(d.getString("userType")))) {
                    return fail(2006, "手机号或密码错误");
                }
                return put(r, "memberId", user.memberId, "token", session(user), "memberType", "LAWYER", "useSign", user.useSign);
            }
            case "user.reset.pwd":
            case "user.update.pwd": {
                Store.User user = "user.update.pwd".equals(api) ? me : store.byPhone(d.getString("mobile"));
                if (user == null) {
                    return fail(2002, "该手机号未注册");
                }
                if (d.getString("password") == null || d.getString("password").length() < 6) {
                    return fail(2005, "密码至少6位");
                }
                if (!useCode(user.phone, "RESET_PASSWORD", d.getString("smsCode"))) {
                    return fail(2004, "验证码错误或已过期");
                }
                user.password = d.getString("password");
                return r;
            }
            case "user.logout":
                store.sessions.remove(d.getString("token"));
                return r;
            case "user.query.profile":
                return profile(me, r);
            case "user.update.profile":
                return updateProfile(me, d, r);
            case "common.img.upload":
            case "common.img.upload.v2": {
                byte[] bytes = file != null ? (byte[]) file[2] : d.getString("imageData") == null ? new byte[0]
                        : Base64.getDecoder().decode(d.getString("imageData"));
                if (bytes.length == 0) {
                    return fail(2007, "图片为空");
                }
                Store.Image image = new Store.Image();
                image.key = "img" + store.nextId++;
                image.url = url() + "/img/" + image.key;
                image.contentType = file != null ? (String) file[1] : "image/png";
                image.bytes = bytes;
                image.purpose = d.getString("imagePurpose");
                image.owner = me.memberId;
                store.images.put(image.key, image);
                return put(r, "key", image.key, "url", image.url, "hash", Integer.toHexString(Arrays.hashCode(bytes)));
            }
            case "common.feedback":
                if (d.getString("feedback") == null || d.getString("feedback").trim().isEmpty()) {
                    return fail(2008, "反馈内容不能为空");
                }
                store.feedback.add(me.memberId + ": " + d.getString("feedback"));
                return r;
            case "lawyer.fee.set": {
                if (!"NORMAL".equals(me.status)) {
                    return fail(2009, "请先完成律师认证");
                }
                for (Object fee : d.getJSONArray("serviceFees")) {
                    me.serviceFees.put(((JSONObject) fee).getString("serviceType"), (JSONObject) fee);
                }
                return r;
            }
            case "user.online":
                me.online = "YES".equals(d.getString("online")) ? "YES" : "NO";
                return r;
            case "user.notify.set":
                me.newsNotify = "YES".equals(d.getString("newsNotify")) ? "YES" : "NO";
                me.replyNotify = "YES".equals(d.getString("replyNotify")) ? "YES" : "NO";
                return r;
            case "user.account.query":
                return put(r, "account", obj("accountNo", "A" + me.memberId, "accountName", me.trueName, "memberId", me.memberId,
                        "accountType", d.getString("accountType"), "balance", money(me.balance),
                        "historyTotalBalance", money(me.historyTotalBalance), "withdrawBalance", money(me.balance)));
            case "user.bank.account.set":
                if ("UNBOUND".equals(d.getString("operatorType"))) {
                    me.bankAccount = null;
                } else if (empty(d.getString("bankAccountNo")) || empty(d.getString("bankAccountName"))) {
                    return fail(2010, "请填写完整的账户信息");
                } else {
                    me.bankAccount = obj("bankCode", d.getString("bankCode"), "bankName", "支付宝",
                            "bankAccountNo", d.getString("bankAccountNo"), "bankAccountName", d.getString("bankAccountName"));
                }
                return r;
            case "user.verify.paypwd":
                if (me.payPassword == null || !me.payPassword.equals(d.getString("payPassword"))) {
                    return fail(2011, me.payPassword == null ? "尚未设置支付密码" : "支付密码错误");
                }
                me.payVerifiedAt = System.currentTimeMillis();
                return r;
            case "user.set.paypwd": {
                String password = d.getString("password");
                if (password == null || !password.matches("\\d{6}")) {
                    return fail(2012, "支付密码须为6位数字");
                }
                if (me.payPassword != null && !me.payResetAllowed && !payVerified(me)) {
                    return fail(2013, "请先验证原支付密码或短信验证码");
                }
                me.payPassword = password;
                me.payResetAllowed = false;
                me.payVerifiedAt = 0;
                return r;
            }
            case "user.withdraw":
                return withdraw(me, d, r);
            case "user.bill":
                return page(r, store.bills.get(me.memberId), "paymentId", d.getString("paymentId"), d.getIntValue("limit"),
                        "items", "maxPaymentId", false);
            case "user.attendance": {
                String today = LocalDate.now(Store.ZONE).toString();
                if (today.equals(me.attendanceDay)) {
                    return fail(2014, "今天已签到");
                }
                me.attendanceDay = today;
                me.credit += store.credit("attendanceCredit");
                return r;
            }
            case "user.share": {
                String today = LocalDate.now(Store.ZONE).toString();
                if (!today.equals(me.shareDay)) {
                    me.shareDay = today;
                    me.credit += store.credit("shareCredit");
                }
                return r;
            }
            case "lawyer.credit.valuation": {
                int credit = d.getIntValue("credit"), rate = store.credit("creditToValuation");
                if (credit < rate || credit % rate != 0 || credit > me.credit) {
                    return put(r, "status", "FAILED", "message", "积分不足或数量不正确", "goodValuationCount", me.goodValuationCount);
                }
                me.credit -= credit;
                me.goodValuationCount += credit / rate;
                me.monthGoodValuationCount += credit / rate;
                return put(r, "status", "SUCCESS", "goodValuationCount", me.goodValuationCount);
            }
            case "lawyer.top": {
                List<Store.User> top = new ArrayList<>();
                for (Store.User user : store.users.values()) {
                    if ("NORMAL".equals(user.status)) {
                        top.add(user);
                    }
                }
                top.sort((a, b) -> a.monthGoodValuationCount != b.monthGoodValuationCount
                        ? b.monthGoodValuationCount - a.monthGoodValuationCount : b.goodValuationCount - a.goodValuationCount);
                JSONArray items = new JSONArray();
                for (Store.User user : top) {
                    items.add(obj("memberId", user.memberId, "trueName", user.trueName,
                            "maskPhone", user.phone.substring(0, 3) + "****" + user.phone.substring(7),
                            "consultCount", String.valueOf(user.consultCount), "goodValuationCount", String.valueOf(user.goodValuationCount),
                            "monthGoodValuationCount", String.valueOf(user.monthGoodValuationCount), "imageUrl", imageUrl(user.userImageId)));
                }
                return put(r, "topItems", items);
            }
            case "common.share.info":
                return put(r, "type", d.getString("type"), "title", "邀请律师入驻", "description", "注册成为认证律师，在线解答法律咨询",
                        "iconUrl", "", "detailUrl", url() + "/share/" + d.getString("type"));
            case "common.helper.info":
                return put(r, "items", store.helpItems);
            case "message.count": {
                Map<String, Integer> counts = new HashMap<>();
                for (JSONObject message : store.messages.getOrDefault(me.memberId, Collections.emptyList())) {
                    if (!message.getBooleanValue("read")) {
                        counts.merge(message.getString("messageType"), 1, Integer::sum);
                    }
                }
                return put(r, "system", counts.getOrDefault("SYSTEM", 0), "consult", counts.getOrDefault("CONSULT", 0),
                        "account", counts.getOrDefault("ACCOUNT", 0));
            }
            case "message.query": {
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject message : store.messages.getOrDefault(me.memberId, Collections.emptyList())) {
                    if (message.getString("messageType").equals(d.getString("messageType"))) {
                        list.add(message);
                    }
                }
                page(r, list, "id", "-1".equals(d.getString("maxMessageId")) ? null : d.getString("maxMessageId"),
                        d.getIntValue("limit"), "items", "maxMessageId", true);
                return r;
            }
            case "order.serviceWait":
            case "order.lawyerOrder":
                return orderList(api, me, d, r);
            case "order.detail":
                return orderDetail(me, d, r);
            case "order.comments":
                return answer(me, d, r);
            case "order.mask.mobile":
                return maskMobile(me, d, r);
            case "lawyer.valuation.query": {
                Store.Order order = store.orders.get(d.getString("orderId"));
                if (order == null || !order.statusForLawyer.containsKey(me.memberId)) {
                    return fail(2020, "订单不存在");
                }
                JSONArray valuations = new JSONArray();
                if (order.valuation != null) {
                    valuations.add(order.valuation);
                }
                return put(r, "valuations", valuations);
            }
            default:
                return fail(404, "未知接口 " + api);
        }
    }

    private static JSONObject put(JSONObject r, Object... keyValues) {
        r.putAll(obj(keyValues));
        return r;
    }

    private static boolean empty(String value) {
        return value == null || value.trim().isEmpty();
    }

    private boolean useCode(String phone, String bizType, String code) {
        String[] saved = store.smsCodes.get(phone + "/" + bizType);
        if (saved == null || !saved[0].equals(code) || System.currentTimeMillis() > Long.parseLong(saved[1])) {
            return false;
        }
        store.smsCodes.remove(phone + "/" + bizType);
        return true;
    }

    private static boolean payVerified(Store.User user) {
        return System.currentTimeMillis() - user.payVerifiedAt < 5 * 60000;
    }

    private String session(Store.User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        store.sessions.put(token, user.memberId);
        return token;
    }

    private Store.User addUser(String phone, String password) {
        Store.User user = new Store.User();
        user.memberId = String.valueOf(store.nextId++);
        user.phone = phone;
        user.password = password;
        user.useSign = UUID.randomUUID().toString();
        user.credit = store.credit("registerCredit");
        store.users.put(user.memberId, user);
        return user;
    }

    private String imageUrl(String key) {
        Store.Image image = key == null ? null : store.images.get(key);
        return image == null ? "" : image.url;
    }

    private JSONObject profile(Store.User me, JSONObject r) {
        Map<String, String> names = store.names();
        JSONArray domains = new JSONArray();
        for (String code : me.domainCodes) {
            domains.add(obj("code", code, "name", names.get(code)));
        }
        JSONArray fees = new JSONArray();
        fees.addAll(me.serviceFees.values());
        put(r, "memberId", me.memberId, "memberName", me.phone, "identity", "", "trueName", me.trueName, "memo", me.memo,
                "phoneNo", me.phone, "credit", String.valueOf(me.credit), "userImageId", me.userImageId,
                "userImageUrl", imageUrl(me.userImageId), "gender", me.gender, "status", me.status,
                "statusMessage", me.statusMessage, "certReceiveDate", me.certReceiveDate, "lawyerOffice", me.lawyerOffice,
                "cityCode", me.cityCode, "cityName", names.getOrDefault(me.cityCode, ""),
                "provinceName", names.getOrDefault("p:" + me.cityCode, ""), "online", me.online,
                "hasPayPwd", me.payPassword != null ? "YES" : "NO", "consultCount", String.valueOf(me.consultCount),
                "goodValuationCount", String.valueOf(me.goodValuationCount),
                "monthGoodValuationCount", String.valueOf(me.monthGoodValuationCount), "newsNotify", me.newsNotify,
                "replyNotify", me.replyNotify, "canAttendance", !LocalDate.now(Store.ZONE).toString().equals(me.attendanceDay),
                "hasBankAccount", me.bankAccount != null, "needVerify", me.needVerify, "domainCodes", domains,
                "serviceFees", fees, "certImages", me.certImages);
        if (me.bankAccount != null) {
            r.put("bankAccounts", Collections.singletonList(me.bankAccount));
        }
        return r;
    }

    /** Takes the UserInfo names, or the names of PersonalActivity's arguments. */
    private JSONObject updateProfile(Store.User me, JSONObject d, JSONObject r) {
        String cityCode = d.getString("cityCode");
        Map<String, String> names = store.names();
        if (!names.containsKey(cityCode)) {
            return fail(2015, "请选择执业城市");
        }
        String trueName = d.containsKey("trueName") ? d.getString("trueName") : null;
        if (empty(trueName) || empty(d.getString("lawyerOffice"))) {
            return fail(2016, "请填写完整的认证资料");
        }
        me.userImageId = first(d, "userImageId", "imageId");
        me.trueName = trueName;
        me.gender = d.getString("gender");
        me.memo = first(d, "memo", "intro");
        me.certReceiveDate = first(d, "certReceiveDate", "licenseDate");
        me.lawyerOffice = d.getString("lawyerOffice");
        me.cityCode = cityCode;
        me.domainCodes.clear();
        JSONArray codes = d.getJSONArray(d.containsKey("domainCodes") ? "domainCodes" : "adeptIds");
        for (Object code : codes == null ? new JSONArray() : codes) {
            String value = code instanceof JSONObject ? ((JSONObject) code).getString("code") : String.valueOf(code);
            if (names.containsKey(value) && !me.domainCodes.contains(value)) {
                me.domainCodes.add(value);
            }
        }
        me.certImages = new JSONArray();
        JSONArray certs = d.getJSONArray("certImages");
        for (Object cert : certs == null ? new JSONArray() : certs) {
            JSONObject c = (JSONObject) cert;
            String url = imageUrl(c.getString("imageId"));
            me.certImages.add(obj("imageType", c.getString("imageType"), "imageId", c.getString("imageId"),
                    "imageUrl", url.isEmpty() ? c.getString("imageUrl") : url));
        }
        me.status = "AUDITING";
        me.statusMessage = "资料审核中";
        me.needVerify = false;
        return r;
    }

    private static String first(JSONObject d, String name, String alias) {
        String value = d.getString(name);
        return value != null ? value : d.getString(alias) == null ? "" : d.getString(alias);
    }

    private JSONObject withdraw(Store.User me, JSONObject d, JSONObject r) {
        BigDecimal amount;
        try {
            amount = new BigDecimal(d.getString("amount"));
        } catch (RuntimeException e) {
            return fail(2017, "提现金额不正确");
        }
        if (me.bankAccount == null || !me.bankAccount.getString("bankAccountNo").equals(d.getString("cardNo"))) {
            return fail(2018, "请先绑定提现账户");
        }
        if (!payVerified(me)) {
            return fail(2013, "请先验证支付密码");
        }
        if (empty(d.getString("srcWithdrawOrderNo")) || !me.withdrawOrders.add(d.getString("srcWithdrawOrderNo"))) {
            return fail(2019, "重复的提现申请");
        }
        me.payVerifiedAt = 0;
        if (amount.signum() <= 0 || amount.compareTo(me.balance) > 0) {
            return put(r, "status", "FAILED", "message", "可提现余额不足");
        }
        me.balance = me.balance.subtract(amount);
        store.bill(me.memberId, amount.negate(), "提现到支付宝 " + d.getString("cardNo"), "FO", "提现成功", 21);
        store.message(me.memberId, "ACCOUNT", "您申请的提现 " + money(amount) + " 元已提交", null, "ACC_DETAIL");
        return put(r, "status", "SUBMITTED", "message", "提现申请已提交，预计1-3个工作日到账");
    }

    /** Newest first; cursor = the id of the last item of the previous page (null for the first). */
    private static JSONObject page(JSONObject r, List<JSONObject> all, String idKey, String cursor, int limit,
                                   String listKey, String cursorKey, boolean markRead) {
        JSONArray items = new JSONArray();
        List<JSONObject> list = new ArrayList<>(all == null ? Collections.<JSONObject>emptyList() : all);
        Collections.reverse(list);
        for (JSONObject item : list) {
            if ((empty(cursor) || Long.parseLong(item.getString(idKey)) < Long.parseLong(cursor)) && items.size() < Math.max(limit, 1)) {
                if (markRead) {
                    item.put("read", true);
                }
                items.add(item);
            }
        }
        return put(r, listKey, items, cursorKey, items.isEmpty() ? "" : ((JSONObject) items.get(items.size() - 1)).getString(idKey));
    }

    // ---------------------------------------------------------------- orders

    private JSONObject orderList(String api, Store.User me, JSONObject d, JSONObject r) {
        boolean grab = "order.serviceWait".equals(api), notReceived = !grab && d.get("consultMethodList") == null;
        if (grab && !"NORMAL".equals(me.status)) {
            return fail(2009, "请先完成律师认证");
        }
        JSONArray methods = d.getJSONArray("consultMethodList"), domains = d.getJSONArray("domains");
        String status = d.getString("orderStatus");
        List<Store.Order> all = new ArrayList<>(store.orders.values());
        Collections.reverse(all);
        JSONArray list = new JSONArray();
        int skip = Math.max(d.getIntValue("pageNum") - 1, 0) * d.getIntValue("pageSize"), matched = 0;
        for (Store.Order o : all) {
            Integer mine = o.statusForLawyer.get(me.memberId);
            boolean show = grab ? !o.finished && o.chosen == null && (o.target == null || o.target.equals(me.memberId))
                    : notReceived ? mine != null && o.chosen != null && o.chosen.equals(me.memberId)
                    && (o.settle.equals("WAIT_PAY") || o.settle.equals("WAIT_SETTLE")) && (status == null || status.equals(o.settle))
                    : mine != null && (status == null || status.equals(String.valueOf(mine)));
            show &= (methods == null || methods.isEmpty() || methods.contains(String.valueOf(o.consultMethod)))
                    && (domains == null || domains.isEmpty() || domains.contains(o.domain));
            if (show && matched++ >= skip && list.size() < d.getIntValue("pageSize")) {
                JSONObject item = orderItem(o, me);
                if (notReceived) {
                    put(item, "orderStatus", "WAIT_PAY".equals(o.settle) ? 1 : 2,
                            "settleMessage", "WAIT_PAY".equals(o.settle) ? "待用户支付" : "待结算");
                }
                list.add(item);
            }
        }
        return put(r, "orders", obj("list", list, "hasNextPage", matched > skip + list.size()));
    }

    private JSONObject orderItem(Store.Order o, Store.User me) {
        return obj("orderNo", o.orderNo, "srcOrderNo", o.orderNo, "memberId", o.clientId, "memberName", o.clientName,
                "memberImgId", "", "memberPicUrl", o.clientPicUrl, "consultContent", o.content, "consultDomain", o.domain,
                "consultDomainName", o.domainName, "createTime", o.createTime, "gmtModified", o.createTime,
                "price", money(o.price), "priceDesc", priceDesc(o), "amount", money(o.price), "totalAmount", money(o.totalAmount),
                "commentsNum", o.answers.size(), "callTimes", o.callTimes, "viewTimes", o.viewTimes, "consultType", o.consultType,
                "consultMethod", o.consultMethod, "orderStatusForLawyer", o.statusForLawyer.getOrDefault(me.memberId, 0),
                "payMode", o.payMode, "paymentMethod", 1, "quantity", 1, "quantityLeft", o.chosen == null ? 1 : 0,
                "talkTime", o.talkTime, "sub", false, "valuated", o.valuated);
    }

    private static String priceDesc(Store.Order o) {
        return o.consultMethod == 3 ? "免费" : money(o.price) + (o.consultMethod == 2 && o.payMode == 1 ? "元/分钟" : "元");
    }

    private JSONObject orderDetail(Store.User me, JSONObject d, JSONObject r) {
        Store.Order o = store.orders.get(d.getString("orderNo"));
        if (o == null) {
            return fail(2020, "订单不存在");
        }
        JSONArray all = new JSONArray(), mine = new JSONArray(), others = new JSONArray();
        for (JSONObject answer : o.answers) {
            all.add(answer);
            if (answer.getString("lawyerId").equals(me.memberId)) {
                mine.add(answer);
            } else {
                String url = imageUrl(store.users.get(answer.getString("lawyerId")).userImageId);
                if (!url.isEmpty() && !others.contains(url)) {
                    others.add(url);
                }
            }
        }
        Store.User lawyer = o.chosen == null ? null : store.users.get(o.chosen);
        JSONObject detail = orderItem(o, me);
        put(detail, "lawyerId", lawyer == null ? "" : lawyer.memberId, "lawyerName", lawyer == null ? "" : lawyer.trueName,
                "lawyerPicUrl", lawyer == null ? "" : imageUrl(lawyer.userImageId), "effectiveTime", o.effectiveTime,
                "status", o.finished ? 3 : o.chosen != null ? 2 : 1, "comments", obj("list", all, "total", all.size()),
                "myComments", obj("list", mine, "total", mine.size()), "otherLawyerImgList", others,
                "additionalInfo", obj("additionalContent", o.additional));
        return put(r, "consultOrderInfo", detail);
    }

    private JSONObject answer(Store.User me, JSONObject d, JSONObject r) {
        Store.Order o = store.orders.get(d.getString("orderNo"));
        String text = d.getString("comments");
        if (o == null || o.consultMethod == 2) {
            return fail(2020, "订单不存在");
        }
        if (!"NORMAL".equals(me.status)) {
            return fail(2009, "请先完成律师认证");
        }
        if (o.finished || (o.target != null && !o.target.equals(me.memberId)) || (o.chosen != null && !o.chosen.equals(me.memberId))) {
            return fail(2021, "该订单已结束或已由其他律师服务");
        }
        if (text == null || text.trim().length() < 10) {
            return fail(2022, "回答内容至少10个字");
        }
        o.answers.add(obj("id", String.valueOf(store.nextId++), "orderNo", o.orderNo, "lawyerId", me.memberId,
                "comments", text, "createTime", now(), "gmtModified", now(), "gmtModifiedUser", me.memberId));
        if (!o.statusForLawyer.containsKey(me.memberId)) {
            o.statusForLawyer.put(me.memberId, 6);
            store.message(me.memberId, "CONSULT", "您已回答咨询“" + brief(o.content) + "”，等待用户选择", o.orderNo, "LW_ANSWER");
        }
        return r;
    }

    private JSONObject maskMobile(Store.User me, JSONObject d, JSONObject r) {
        Store.Order o = store.orders.get(d.getString("orderNo"));
        if (o == null || o.consultMethod != 2) {
            return fail(2020, "订单不存在");
        }
        if (!"NORMAL".equals(me.status)) {
            return fail(2009, "请先完成律师认证");
        }
        if (o.finished || (o.chosen != null && !o.chosen.equals(me.memberId))) {
            return fail(101, "该用户正在通话中");
        }
        if (o.chosen == null) {
            o.chosen = me.memberId;
            o.statusForLawyer.put(me.memberId, 9);
            o.viewTimes++;
            store.message(me.memberId, "CONSULT", "您已接下电话咨询“" + brief(o.content) + "”，请尽快回电", o.orderNo, "LW_REPLY");
        }
        o.callTimes++;
        return put(r, "dstVirtualNum", "170" + String.format("%08d", Math.abs(o.orderNo.hashCode()) % 100000000));
    }

    private static String brief(String text) {
        return text.length() > 12 ? text.substring(0, 12) + "…" : text;
    }

    // ---------------------------------------------------------------- customers' side and staff

    /** The SMS code issued last (the stand-in's "phone"); null before any. */
    public String lastSmsCode() {
        synchronized (store) {
            return store.lastSmsCode;
        }
    }

    /** A lawyer account, as if registered; verified ones are certified (NORMAL). Returns the memberId. */
    public String addLawyer(String phone, String password, String trueName, boolean verified) {
        synchronized (store) {
            Store.User user = addUser(phone, password);
            user.trueName = trueName;
            if (verified) {
                review(phone, true, "");
            }
            return user.memberId;
        }
    }

    /** The service's review of a lawyer's certification: NORMAL (with verifyCredit) or REJECT with the reason. */
    public void review(String phone, boolean approved, String reason) {
        synchronized (store) {
            Store.User user = store.byPhone(phone);
            user.status = approved ? "NORMAL" : "REJECT";
            user.statusMessage = approved ? "" : reason;
            user.needVerify = false;
            if (approved) {
                user.credit += store.credit("verifyCredit");
            }
            store.message(user.memberId, "SYSTEM", approved ? "您的律师认证已通过" : "您的律师认证未通过：" + reason, null, "");
        }
    }

    /**
     * A client posts a consultation. consultMethod 1 paid text, 2 phone (perMinute: price per minute),
     * 3 free text; lawyerPhone non-null makes it exclusive to that lawyer. Returns the orderNo.
     */
    public String postConsult(String clientName, int consultMethod, String domainCode, String content, String price,
                              boolean perMinute, String lawyerPhone) {
        synchronized (store) {
            Store.Order o = new Store.Order();
            o.orderNo = "C" + store.nextId++;
            o.clientId = "U" + Math.abs(clientName.hashCode());
            o.clientName = clientName;
            o.consultMethod = consultMethod;
            o.domain = domainCode;
            o.domainName = store.names().getOrDefault(domainCode, "");
            o.content = content;
            o.price = consultMethod == 3 ? BigDecimal.ZERO : new BigDecimal(price);
            o.totalAmount = consultMethod == 2 ? BigDecimal.ZERO : o.price;
            o.payMode = perMinute ? 1 : 0;
            o.createTime = now();
            if (lawyerPhone != null) {
                Store.User lawyer = store.byPhone(lawyerPhone);
                o.consultType = 1;
                o.target = o.chosen = lawyer.memberId;
                o.effectiveTime = o.createTime;
                o.statusForLawyer.put(lawyer.memberId, consultMethod == 2 ? 9 : 4);
                store.message(lawyer.memberId, "CONSULT", clientName + " 向您发起了专属咨询", o.orderNo,
                        consultMethod == 2 ? "LW_REPLY" : "LW_ANSWER");
            } else {
                // an open consultation: the certified lawyers get a notice to bid for it
                for (Store.User lawyer : store.users.values()) {
                    if ("NORMAL".equals(lawyer.status)) {
                        store.message(lawyer.memberId, "CONSULT", "有新的咨询待抢单：" + brief(content), o.orderNo, "LW_BID");
                    }
                }
            }
            store.orders.put(o.orderNo, o);
            return o.orderNo;
        }
    }

    /** The client adds to the question. */
    public void addInfo(String orderNo, String text) {
        synchronized (store) {
            store.orders.get(orderNo).additional = text;
        }
    }

    /** The client picks one answering lawyer of a text order: that one goes to 4 (chat), the others to 7. */
    public void choose(String orderNo, String lawyerPhone) {
        synchronized (store) {
            Store.Order o = store.orders.get(orderNo);
            Store.User lawyer = store.byPhone(lawyerPhone);
            if (o.chosen != null || !o.statusForLawyer.containsKey(lawyer.memberId)) {
                throw new IllegalStateException("order taken or lawyer has not answered");
            }
            o.chosen = lawyer.memberId;
            o.effectiveTime = now();
            for (String id : o.statusForLawyer.keySet()) {
                o.statusForLawyer.put(id, id.equals(o.chosen) ? 4 : 7);
                store.message(id, "CONSULT", id.equals(o.chosen) ? "用户选择了您的回答，请在会话中继续沟通" : "用户选择了其他律师的回答",
                        orderNo, "LW_ANSWER");
            }
        }
    }

    /** A phone consultation's call ended after the given seconds: 9 -> 8, the amount due is set (WAIT_PAY). */
    public void callEnded(String orderNo, int seconds) {
        synchronized (store) {
            Store.Order o = store.orders.get(orderNo);
            if (o.chosen == null || o.statusForLawyer.get(o.chosen) != 9) {
                throw new IllegalStateException("no lawyer waiting to call");
            }
            o.statusForLawyer.put(o.chosen, 8);
            o.talkTime = seconds;
            o.totalAmount = o.payMode == 1 ? o.price.multiply(BigDecimal.valueOf((seconds + 59) / 60)) : o.price;
            o.settle = "WAIT_PAY";
        }
    }

    /** The client ends the consultation (and pays a phone one): the serving lawyer goes to 5, paid work waits for settling. */
    public void finish(String orderNo) {
        synchronized (store) {
            Store.Order o = store.orders.get(orderNo);
            if (o.consultMethod == 2 && (o.chosen == null || o.statusForLawyer.get(o.chosen) != 8)) {
                throw new IllegalStateException("call not ended");
            }
            o.finished = true;
            for (String id : o.statusForLawyer.keySet()) {
                o.statusForLawyer.put(id, id.equals(o.chosen) ? 5 : 7);
            }
            if (o.chosen != null) {
                store.users.get(o.chosen).consultCount++;
                o.settle = o.totalAmount.signum() > 0 ? "WAIT_SETTLE" : "";
            }
        }
    }

    /** The service settles a finished paid order: the lawyer's share (less the 20% commission) reaches the balance. */
    public void settle(String orderNo) {
        synchronized (store) {
            Store.Order o = store.orders.get(orderNo);
            if (!"WAIT_SETTLE".equals(o.settle)) {
                throw new IllegalStateException("nothing to settle");
            }
            Store.User lawyer = store.users.get(o.chosen);
            BigDecimal income = o.totalAmount.multiply(new BigDecimal("0.8"));
            lawyer.balance = lawyer.balance.add(income);
            lawyer.historyTotalBalance = lawyer.historyTotalBalance.add(income);
            o.settle = "SETTLED";
            store.bill(lawyer.memberId, income, "咨询收入 " + orderNo, "ORDER", "已入账", 11);
            store.message(lawyer.memberId, "ACCOUNT", "订单 " + orderNo + " 收入 " + money(income) + " 元已入账", orderNo, "ACC_DETAIL");
        }
    }

    /** The client rates a finished order; scores are 1-based into config.scoreRule, an average of 4 or more is a good rating. */
    public void rate(String orderNo, int consultScore, int professionScore, int serviceScore, String text) {
        synchronized (store) {
            Store.Order o = store.orders.get(orderNo);
            int max = store.config.getJSONArray("scoreRule").size();
            if (!o.finished || o.valuated || o.chosen == null || Math.min(consultScore, Math.min(professionScore, serviceScore)) < 1
                    || Math.max(consultScore, Math.max(professionScore, serviceScore)) > max) {
                throw new IllegalStateException("cannot rate this order");
            }
            o.valuated = true;
            o.valuation = obj("imageUrl", o.clientPicUrl, "valuateDate", now(), "valuateText", text,
                    "consultScore", consultScore, "professionScore", professionScore, "serviceScore", serviceScore);
            if (consultScore + professionScore + serviceScore >= 12) {
                Store.User lawyer = store.users.get(o.chosen);
                lawyer.goodValuationCount++;
                lawyer.monthGoodValuationCount++;
                lawyer.credit += store.credit("valuationCredit");
            }
        }
    }

    /** Publishes a new app version with its APK, served at url()/download/lawyer.apk. */
    public void publishApp(String version, byte[] apk, boolean force, String remark) {
        synchronized (store) {
            store.appVersion = version;
            store.apk = apk;
            store.appForce = force ? "Y" : "N";
            store.appRemark = remark;
        }
    }

    /** Track batches posted to /track. */
    public List<String> tracks() {
        synchronized (store) {
            return new ArrayList<>(store.tracks);
        }
    }
}
