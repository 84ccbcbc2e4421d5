/*
 * Builds, signs and sends API requests through XHttp, then checks and unwraps the responses for
 * the caller. A caller fills a Builder, calls build(), and then calls execute() for API calls or
 * executeDownload() for file transfers. execute() merges the fixed device fields, the login token
 * and the caller's params into one JSON string, signs it, and sends it with the API name. The
 * reply is parsed as a BaseApiResponse, its signature is checked, its data is parsed into the
 * caller's responseClass, and the result is routed by code. The Builder is shared state: execute()
 * can change its skipParams and ignoredCodes, and cancel() clears its callback.
 */
package com.finance.lawyer.request;

import android.graphics.Bitmap;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.finance.lawyer.R;
import com.finance.lawyer.application.AppAdminUser;
import com.finance.lawyer.application.AppEnvironment;
import com.eldavan.lib.base.common.ExAppID;
import com.eldavan.lib.base.http.BitmapCallback;
import com.eldavan.lib.base.http.FileCallback;
import com.eldavan.lib.base.http.HttpCache;
import com.eldavan.lib.base.http.HttpRequest;
import com.eldavan.lib.base.http.RequestConfig;
import com.eldavan.lib.base.http.ResponseCallback;
import com.eldavan.lib.base.http.XHttp;
import com.eldavan.lib.base.http.definition.HttpCallback;
import com.eldavan.lib.base.utils.ExAppUtils;
import com.eldavan.lib.base.utils.ExConvertUtils;
import com.eldavan.lib.base.utils.ExLogUtils;
import com.eldavan.lib.base.utils.ExNetUtils;
import com.eldavan.lib.base.utils.ExToastUtils;
import com.eldavan.lib.base.utils.ExUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * <P>
 *  发送网络请求
 * </P>
 */
public class XyRequest {
    /**
     * densityDpi divided by 160 gives the screen scale factor. The size constants become the
     * imageSizeType string: SIZE_MEDIUM is a float and turns into "1.5", while the others turn
     * into whole numbers such as "2".
     */
    private static final float BASE_DENSITY = 160.0f;
    private static final int SIZE_SMALL = 1;
    private static final float SIZE_MEDIUM = 1.5f;
    private static final int SIZE_LARGE = 2;
    private static final int SIZE_XLARGE = 3;
    private static final int SIZE_XXLARGE = 4;

    /**
     * 网络请求参数
     */
    public static final class Builder {
        /**
         * When the lawyer.gateway system property is set, a URL that starts with the fixed API
         * prefix has that prefix replaced by the gateway. A null URL, or any other URL, is kept as
         * given.
         */
        public Builder(String url) {
            // -Dlawyer.gateway=http://host:port 把 https://api.example 换成测试服务的地址
            String gateway = System.getProperty("lawyer.gateway");
            // The prefix is cut without its trailing slash, so the path keeps its leading "/". A
            // gateway of host:port plus "/user/login" becomes host:port/user/login, so the gateway
            // should not end with a slash.
            this.url = gateway != null && url != null && url.startsWith("https://api.example/") ? gateway + url.substring("https://api.example".length()) : url;
        }

        /**
         * The gateway rewrite from the constructor is not applied here; the URL is stored exactly
         * as given.
         */
        public void setUrl(String url) {
            this.url = url;
        }

        public void setApiName(String apiName){
            this.apiName = apiName;
        }

        public void setParams(ArrayMap<String, Object> params) {
            this.params = params;
        }

        public void setRequestCode(int requestCode) {
            this.requestCode = requestCode;
        }

        public void setCallback(HttpCallback callback) {
            this.callback = callback;
        }

        /**
         * When true, execute() sends no apiName, data or sign map. Bitmap callbacks force this to
         * true on the Builder itself, so it stays set for later executions from the same Builder.
         */
        public void setSkipParams(boolean skipParams) {
            this.skipParams = skipParams;
        }

        public void setResponseClass(Class responseClass) {
            this.responseClass = responseClass;
        }

        /**
         * The default of -1 lets execute() choose 105, or 0 for bitmaps. executeDownload() passes
         * this value unchanged, including -1.
         */
        public void setMode(int mode) {
            this.mode = mode;
        }

        /**
         * Only read when ignoredCodes is non-empty, because that is the only case in which
         * buildConfig creates an HttpCache.
         */
        public void setCacheTime(long cacheTime) {
            this.cacheTime = cacheTime;
        }

        public void setFile(File file) {
            this.file = file;
        }

        public void setFiles(File[] files) {
            this.files = files;
        }

        public void setBody(Object body) {
            this.body = body;
        }

        /**
         * Sent next to data in the request map, but it is not part of the string that SignUtils
         * signs.
         */
        public void setExtra(String extra) {
            this.extra = extra;
        }

        public void setProgressEnabled(boolean progressEnabled) {
            this.progressEnabled = progressEnabled;
        }

        public void setTag(String tag) {
        }

        /**
         * 是否显示Toast错误信息
         */
        public void setShowToast(boolean showToast) {
            this.showToast = showToast;
        }

        /**
         * 设置自定义请求超时时间
         */
        public void setTimeout(long timeout) {
            this.timeout = timeout;
        }

        /**
         * 1000 只设置标记，其它值加入列表
         */
        public void addIgnoredCode(int code) {
            // The handled flag stops execute() from adding 1005 for bitmap requests. Any other
            // code makes ignoredCodes non-empty, and that alone turns on response caching in
            // buildConfig.
            if (code == 1000) {
                handled = true;
                return;
            }

            if (ignoredCodes == null) {
                ignoredCodes = new ArrayList<>();
            }

            ignoredCodes.add(code);
        }

        /**
         * Each call creates a new XyRequest with its own common params but the same Builder. Only
         * the latest one is kept in the request field.
         */
        public XyRequest build() {
            request = new XyRequest(this);
            return request;
        }

        private XyRequest request;

        private String url;
        private String apiName;
        private String tag;
        private ArrayMap<String, Object> params;
        private int requestCode;
        private HttpCallback callback;
        private boolean skipParams;
        private Class responseClass;
        private ArrayList<Integer> ignoredCodes;
        private int mode = -1;
        private long cacheTime;
        private File file;
        private File[] files;
        private Object body;
        private String extra = null;
        private boolean handled = false;
        private boolean mock = false;
        private boolean showToast = true;
        /**
         * Only a positive value reaches RequestConfig; -1 or 0 leaves the framework's own timeout
         * in place.
         */
        private long timeout = -1;
        private boolean progressEnabled;
    }

    /**
     * The device fields are read once, here, so networkType and imageSizeType reflect the state at
     * construction and not at the time execute() is called.
     */
    private XyRequest(Builder builder) {
        this.builder = builder;
        commonParams.put("deviceId", ExAppID.getAppId());
        commonParams.put("networkType", getNetworkType());
        commonParams.put("osType", "ANDROID");
        commonParams.put("imageSizeType", getImageSizeType());
    }

    public void setCallback(ResponseCallback callback) {
        this.responseCallback = callback;
    }

    /**
     * Sends the request asynchronously and returns the XHttp handle. Results reach the Builder's
     * callback through the wrapper callbacks built below.
     */
    public HttpRequest execute() {
        ExLogUtils.e(builder.url);

        final HttpRequest request;

        // 网络已断开
        if (!ExNetUtils.isConnected()) {
            // When offline, the caller gets onFailure and then onFinish synchronously, before
            // execute() returns, and never gets onStart.
            ExToastUtils.show(R.string.network_disconnect);

            if (builder.callback != null) {
                builder.callback.onFailure(builder.requestCode, AppNetCode.CODE_FAILURE, ExAppUtils.getString(R.string.network_disconnect));
                builder.callback.onFinish(builder.requestCode);
            }

            // This HttpRequest is built here from the request code without calling XHttp, so no
            // network work is attached to it.
            request = new HttpRequest(0, "", "", builder.requestCode);

        } else {
            // 图片请求不拼装公共参数
            if (builder.callback instanceof BitmapCallback) {
                builder.skipParams = true;
            }

            if (builder.skipParams) {
                // With skipParams set, the XHttp tag below becomes null.
                requestParams = null;
            } else {
                // 如果已登录，携带token
                if(!TextUtils.isEmpty(AppAdminUser.getInstance().getToken())){
                    // The token stays in commonParams for the life of this instance, so it is sent
                    // again on later execute() calls even if the user has since logged out.
                    commonParams.put("token", AppAdminUser.getInstance().getToken());
                }

                // 添加自定义参数
                if (!ExUtils.isEmpty(builder.params)) {
                    // This runs after the fixed fields, so a caller param with the same key, such
                    // as deviceId, replaces the fixed value.
                    commonParams.putAll((Map<String, Object>) builder.params);
                }

                // Null values are kept in the JSON. The same string is both sent as data and
                // signed, so nothing may change it after this point.
                String data = ExConvertUtils.toJsonWithNullValues(commonParams);

                if (requestParams == null) {
                    requestParams = new ArrayMap<>();
                }

                requestParams.put("apiName",builder.apiName);
                requestParams.put("apiVersion","1.0");
                requestParams.put("data", data);
                // The signature covers only the data string, not apiName, apiVersion, file or
                // extra.
                requestParams.put("sign", SignUtils.sign(data));

                if (builder.file != null) {
                    requestParams.put("file", builder.file);
                }

                if (builder.extra != null) {
                    requestParams.put("extra", builder.extra);
                }

                ExLogUtils.debug(builder.url + " request", data);
            }

            // Mode resolution: the default is 105, a bitmap callback switches it to 0, and a
            // Builder mode other than -1 overrides both. For example, a bitmap request with
            // setMode(2) is sent with mode 2.
            int mode = 105;
            if (builder.callback instanceof BitmapCallback) {
                mode = 0;
                if (!builder.handled) {
                    // This runs on every execute() of a bitmap request and adds 1005 to the
                    // Builder's list. The non-empty list then makes buildConfig set up a cache for
                    // the request.
                    builder.addIgnoredCode(1005);
                }
            }

            if (builder.mode != -1) {
                mode = builder.mode;
            }

            // Must come after the ignored-code step above, or a bitmap request's cache decision
            // would miss 1005.
            RequestConfig config = buildConfig();

            // 构建请求参数
            XHttp.Builder builder = new XHttp.Builder(this.builder.url);
            // This local builder is the XHttp builder and shadows the field. The Builder's values
            // are reached through this.builder and XyRequest.this.builder.
            builder.setMethod(mode);
            // The tag is the signed parameter map instance, or null; cancelByTag only matches that
            // same instance.
            builder.setTag(requestParams);
            builder.setRequestId(this.builder.requestCode);
            builder.setConfig(config);

            builder.setCallback(this.builder.callback instanceof BitmapCallback ? new BitmapCallback() {
                // The bitmap wrapper forwards only success and failure to the caller. Start,
                // finish and progress go no further than the BitmapCallback base class.
                @Override
                public void onSuccess(int requestCode, Bitmap result) {
                    super.onSuccess(requestCode, result);
                    if (XyRequest.this.builder.callback != null) {
                        ((BitmapCallback) XyRequest.this.builder.callback).onSuccess(requestCode, result);
                    }
                }

                @Override
                public void onFailure(int requestCode, int code, String message) {
                    super.onFailure(requestCode, code, message);
                    if (XyRequest.this.builder.callback != null) {
                        XyRequest.this.builder.callback.onFailure(requestCode, code, message);
                    }
                }
            } : new HttpCallback() {
                @Override
                public void onStart(int requestCode) {
                    if (XyRequest.this.builder.callback != null) {
                        XyRequest.this.builder.callback.onStart(requestCode);
                    }
                }

                // Response pipeline: parse the envelope, verify the signature, parse data into
                // responseClass, then route by business code. Each failing step reports a failure
                // and stops.
                @Override
                public void onSuccess(int requestCode, Object data) {
                    // A null body triggers no success or failure callback at all; the caller only
                    // sees onFinish if the framework delivers it.
                    if (data != null) {
                        ExLogUtils.e(XyRequest.this.builder.url + " response", data.toString());

                        // 解析公共结构
                        BaseApiResponse baseApiResponse = null;
                        try {
                            // Parse exceptions are swallowed, which leaves baseApiResponse null
                            // and leads to the 10001 failure below.
                            baseApiResponse = ExConvertUtils.jsonToObject(data.toString(), BaseApiResponse.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // mock数据
                        if (XyRequest.this.builder.mock) {
                            // In mock mode the raw body is wrapped as the data of a new envelope,
                            // so a body that failed to parse still goes on.
                            baseApiResponse = new BaseApiResponse();
                            baseApiResponse.apiName = XyRequest.this.builder.apiName;
                            baseApiResponse.apiVersion = "mock";
                            baseApiResponse.sign = "mock";
                            baseApiResponse.data = data.toString();
                        }

                        if(null == baseApiResponse ){
                            //解析失败
                            if (XyRequest.this.builder.callback != null){
                                XyRequest.this.builder.callback.onFailure(requestCode,10001, ExAppUtils.getString(R.string.request_general_error));
                            }
                            return;
                        }

                        //验签失败
                        boolean verified = SignUtils.verify(baseApiResponse.sign, baseApiResponse.data);
                        // Signature failure is ignored in mock mode, because the mock envelope
                        // carries no real signature.
                        if (!XyRequest.this.builder.mock && !verified) {
                            if (XyRequest.this.builder.callback != null){
                                XyRequest.this.builder.callback.onFailure(requestCode,10000, "Illegal response");
                            }
                            return;
                        }

                        //解析具体结构
                        BaseBean baseBean = null;
                        // Without a responseClass, baseBean stays null and every reply ends as
                        // CODE_PARSE_ERROR.
                        if (XyRequest.this.builder.responseClass != null) {
                            try {
                                // The class must extend BaseBean. A ClassCastException here is
                                // caught like any parse error and leads to CODE_PARSE_ERROR.
                                baseBean = (BaseBean) ExConvertUtils.jsonToObject(baseApiResponse.data, XyRequest.this.builder.responseClass);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (null == baseBean){
                            if (XyRequest.this.builder.callback != null){
                                XyRequest.this.builder.callback.onFailure(requestCode,AppNetCode.CODE_PARSE_ERROR, "error data");
                            }
                            return;
                        }

                        //根据返回，回调结果
                        switch (baseBean.code) {
                            case AppNetCode.CODE_SUCCESS:
                                if (XyRequest.this.builder.callback != null) {
                                    XyRequest.this.builder.callback.onSuccess(requestCode, baseBean);
                                }
                                break;
                            // An expired session calls neither onSuccess nor onFailure; the login
                            // handling replaces the caller's result.
                            case AppNetCode.CODE_SESSION_INVALID:
                                AppAdminUser.getInstance().handleLoginExpired();
                                break;
                            default:
                                if (XyRequest.this.builder.callback != null) {
                                    XyRequest.this.builder.callback.onFailure(requestCode, baseBean.code, baseBean.message);
                                }

                                // The toast comes after the failure callback, and only when
                                // showToast is still true (its default) and the server message is
                                // non-empty.
                                if (XyRequest.this.builder.showToast && !TextUtils.isEmpty(baseBean.message)) {
                                    ExToastUtils.show(baseBean.message);
                                }
                                break;
                        }
                    }
                }

                @Override
                public void onFailure(int requestCode, int code, String message) {
                    // Transport-level failures are passed on unchanged, with no toast, unlike
                    // business errors.
                    if (XyRequest.this.builder.callback != null) {
                        XyRequest.this.builder.callback.onFailure(requestCode, code, message);
                    }
                }

                @Override
                public void onFinish(int requestCode) {
                    if (XyRequest.this.builder.callback != null) {
                        XyRequest.this.builder.callback.onFinish(requestCode);
                    }
                }

                @Override
                public void onProgress(long current, long total, boolean done) {
                    if (XyRequest.this.builder.callback != null) {
                        XyRequest.this.builder.callback.onProgress(current, total, done);
                    }
                }
            });

            request = builder.build().executeAsync();
        }

        return request;
    }

    /**
     * Unlike execute(), this sends the raw params as the tag, with no common fields, token, JSON
     * or signature. All five FileCallback events are forwarded.
     */
    public HttpRequest executeDownload() {
        final HttpRequest request;

        // 网络已断开
        if (!ExNetUtils.isConnected()) {
            ExToastUtils.show(R.string.network_disconnect);

            if (builder.callback != null) {
                builder.callback.onFailure(builder.requestCode, AppNetCode.CODE_FAILURE, ExAppUtils.getString(R.string.network_disconnect));
                builder.callback.onFinish(builder.requestCode);
            }

            request = new HttpRequest(0, "", "", builder.requestCode);

        } else {
            // 给框架设置请求参数
            RequestConfig config = buildConfig();

            // 构建请求参数
            XHttp.Builder builder = new XHttp.Builder(this.builder.url);
            // Not resolved like in execute(): an unset mode arrives at XHttp as -1.
            builder.setMethod(this.builder.mode);
            builder.setTag(this.builder.params);
            builder.setRequestId(this.builder.requestCode);
            builder.setConfig(config);
            builder.setCallback(new FileCallback() {
                @Override
                public void onStart(int requestCode) {
                    if (XyRequest.this.builder.callback != null) {
                        XyRequest.this.builder.callback.onStart(requestCode);
                    }
                }

                @Override
                public void onSuccess(int requestCode, Object data) {
                    if (XyRequest.this.builder.callback != null) {
                        XyRequest.this.builder.callback.onSuccess(requestCode, data);
                    }
                }

                @Override
                public void onFailure(int requestCode, int code, String message) {
                    if (XyRequest.this.builder.callback != null) {
                        XyRequest.this.builder.callback.onFailure(requestCode, code, message);
                    }
                }

                @Override
                public void onFinish(int requestCode) {
                    if (XyRequest.this.builder.callback != null) {
                        XyRequest.this.builder.callback.onFinish(requestCode);
                    }
                }

                @Override
                public void onProgress(long current, long total, boolean done) {
                    if (XyRequest.this.builder.callback != null) {
                        XyRequest.this.builder.callback.onProgress(current, total, done);
                    }
                }
            });

            request = builder.build().executeAsync();
        }

        return request;
    }

    /**
     * Worked values: 160 dpi gives 1.0 and "1", 240 gives 1.5 and "1.5", 320 gives "2", 480 gives
     * "3", and 640 gives 4.0 and "4". Each upper bound is inclusive.
     */
    private static String getImageSizeType() {
        float density = ExAppUtils.getResources().getDisplayMetrics().densityDpi / BASE_DENSITY;

        String imageSizeType = String.valueOf(SIZE_XXLARGE);
        if (density <= 1.0f) {
            imageSizeType = String.valueOf(SIZE_SMALL);
        } else if (density > 1.0f && density <= 1.5f) {
            imageSizeType = String.valueOf(SIZE_MEDIUM);
        } else if (density > 1.5f && density <= 2.0f) {
            imageSizeType = String.valueOf(SIZE_LARGE);
        } else if (density > 2.0f && density <= 3.0f) {
            imageSizeType = String.valueOf(SIZE_XLARGE);
        } else if (density > 3.0f) {
            imageSizeType = String.valueOf(SIZE_XXLARGE);
        }

        return imageSizeType;
    }

    /**
     * The callback is cleared first, so the null checks in the execute() and executeDownload()
     * wrappers drop any result still in flight. Cancellation matches by URL, so every pending
     * request to the same URL is cancelled as well.
     */
    public void cancel() {
        builder.setCallback(null);
        XHttp.cancelByUrl(builder.url);
    }

    /**
     * The name is matched as a URL, so it must equal the request URL exactly, including any
     * gateway rewrite.
     */
    public static void cancelByName(String name) {
        XHttp.cancelByUrl(name);
    }

    /**
     * This only matches when given the same map instance that was passed to setTag, meaning
     * requestParams or the raw download params.
     */
    public static void cancelByTag(Object tag) {
        XHttp.cancelByTag(tag);
    }

    /**
     * 给框架设置请求参数
     */
    private RequestConfig buildConfig() {
        // Builds the per-request framework options: cache, certificates in the Online environment,
        // progress, mock and timeout.
        RequestConfig config = new RequestConfig();

        // 是否缓存响应数据
        if (!ExUtils.isEmpty(builder.ignoredCodes)) {
            // The cache key is the URL plus the JSON of the caller's params, or an empty string
            // when there are no params. Common fields and the token are not part of the key.
            String params = "";
            if (!ExUtils.isEmpty(builder.params)) {
                params = ExConvertUtils.toJson(builder.params);
            }
            HttpCache cache = new HttpCache(builder.url, params);
            cache.setIgnoredCodes(builder.ignoredCodes);
            cache.setCacheTime(builder.cacheTime);
            config.setCache(cache);
        }

        // Certificates and the default environment are set only when currentEnvironment is exactly
        // "Online".
        if ("Online".equals(AppEnvironment.currentEnvironment)) {
            config.certificates = AppEnvironment.getCertificates();
            config.defaultEnvironment = AppEnvironment.getDefaultEnvironment();
        }

        config.setProgressEnabled(builder.progressEnabled);

        // 是否使用Mock数据(外网关闭Mock)
        if (builder.mock && !TextUtils.equals(AppEnvironment.currentEnvironment, "Online")) {
            config.setMockEnabled(true);
            config.setFilePath(builder.tag);
        }

        // 请求超时时间
        if (builder.timeout > 0) {
            config.setTimeout(builder.timeout);
        }

        return config;
    }

    private static String getNetworkType() {
        // Network codes 0, 1 and 2 map to fixed strings. Any other code falls through to "OTHER".
        switch (ExNetUtils.getNetworkType()) {
            case 0:
                return "OTHER";
            case 1:
                return "WIFI";
            case 2:
                return "MONET";
        }
        return "OTHER";
    }

    private Builder builder;
    /**
     * Non-null at start, set to null by a skipParams execution, and created again on a later
     * signed execution.
     */
    private ArrayMap<String, Object> requestParams = new ArrayMap<>();
    /**
     * Filled by the constructor and by execute(). It is never cleared, so the token and caller
     * params pile up across repeated execute() calls.
     */
    private ArrayMap<String, Object> commonParams = new ArrayMap<>();
    private ResponseCallback responseCallback;
}
