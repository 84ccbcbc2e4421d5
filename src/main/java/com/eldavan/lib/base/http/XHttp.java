/*
 * Builds HTTP requests, runs them through a cache layer and an OkHttp-based actuator, and turns
 * the response code into callback events. A Builder holds the URL, method, headers, tag, id,
 * config and callback. executeAsync and executeSingleThread run the work on background executors
 * and report through the callback in TaskCallback.onResult, while fetchBytes runs on the calling
 * thread and returns raw bytes. Each path first asks getCachedResponse for a cached answer and
 * calls the actuator only when there is none, then passes the result through handleCacheResponse,
 * which may swap in or store cached data. Requests started by executeAsync are registered with
 * HttpTrack, where the static cancelByUrl and cancelByTag look for them.
 */
package com.eldavan.lib.base.http;

import android.text.TextUtils;

import com.eldavan.lib.base.common.ExHttpThread;
import com.eldavan.lib.base.common.ExSingleThread;
import com.eldavan.lib.base.definition.OperationTask;
import com.eldavan.lib.base.definition.TaskCallback;
import com.eldavan.lib.base.http.definition.HttpActuator;
import com.eldavan.lib.base.http.definition.HttpCallback;
import com.eldavan.lib.base.utils.ExConvertUtils;
import com.eldavan.lib.base.utils.ExNetUtils;
import com.eldavan.lib.base.utils.ExToastUtils;
import com.eldavan.lib.base.utils.ExUtils;

import java.nio.charset.Charset;
import java.util.LinkedList;

/**
 * 网络请求统一的类 收口
 */
public class XHttp {
    /**
     * Created on the first execute call, with retry count, retry delay and redirect flag copied
     * from the builder's config when it has one, and reused by later calls on the same instance.
     */
    private HttpConfig httpConfig;
    /**
     * The Builder itself, not a copy, so setter calls made on it after build() change what later
     * execute calls send.
     */
    private Builder builder;

    /**
     * Charset used to decode response bodies into Strings for callbacks and to encode bodies
     * before storing them as cache strings.
     */
    public static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Returns OKHttpRequest's instance for the lazily built httpConfig; used for ordinary requests
     * that do not ask for OkHttp directly.
     */
    private HttpActuator newConfiguredActuator() {
        return OKHttpRequest.getInstance(httpConfig);
    }

    /**
     * Used for bitmap requests and fetchBytes. When the config's useConfigured flag is set, it
     * picks the instance tied to that config, otherwise the shared default instance. Because it
     * reads the flag from config, it needs a non-null config.
     */
    private HttpActuator selectActuator(HttpConfig config) {
        return config.useConfigured ? OKHttpRequest.getInstance(config) : OKHttpRequest.getDefaultInstance();
    }

    /**
     * Creates a fresh OKHttpRequest for each call instead of reusing an instance; chosen when the
     * request reports useOkHttp().
     */
    private HttpActuator newOkHttpActuator() {
        return new OKHttpRequest(httpConfig);
    }

    private XHttp(Builder builder) {
        this.builder = builder;
    }

    /**
     * Returns the tracked HttpRequest handle at once, while the network work runs later on
     * ExHttpThread and the outcome reaches the builder's callback in onResult.
     */
    public HttpRequest executeAsync() {
        // With no URL it returns a placeholder request of method 0, empty URL and tag, and id 0,
        // without calling onStart or any other callback.
        if (TextUtils.isEmpty(builder.url)) {
            return new HttpRequest(0, "", "", 0);
        }

        // Only the first call copies retry and redirect settings, because after that httpConfig is
        // no longer null.
        if (builder.config != null && httpConfig == null) {
            httpConfig = new HttpConfig();
            httpConfig.retryCount = builder.config.retryCount;
            httpConfig.retryDelay = builder.config.retryDelay;
            httpConfig.followRedirects=builder.config.followRedirects;
        }

        if (httpConfig == null) {  //选用默认配置
            httpConfig = new HttpConfig();
        }


        //改变超时时间
        if (builder.config != null && builder.config.getTimeout() > 0) {
            httpConfig.connectTimeout = builder.config.getTimeout();
            httpConfig.writeTimeout = builder.config.getTimeout();
            httpConfig.readTimeout = builder.config.getTimeout();
        }

        // The request is tracked before any work is queued, so cancelByUrl and cancelByTag can
        // find it while it is pending.
        final HttpRequest httpRequest = new HttpRequest(builder.method, builder.url, builder.tag, builder.requestId);
        HttpTrack.getInstance().track(httpRequest);

        if (builder.callback != null) {
            builder.callback.onStart(builder.requestId);
            if (builder.config != null) {
                // Copying the callback into the config must happen before the task runs, because
                // getCachedResponse and handleCacheResponse read the callback type from the config
                // to choose between bytes and string cache entries.
                builder.config.setCallback(builder.callback);
            }
        }

        ExHttpThread.getInstance().execute(new OperationTask() {
            @Override
            public Object doTask() {
                HttpResponse response = null;
                try {
                    // Headers and config are attached on the worker thread, just before the cache
                    // lookup that reads them.
                    httpRequest.setHeaders(builder.headers);
                    httpRequest.setConfig(builder.config);
                    // A non-null cached response skips the network call entirely. This happens
                    // when offline with policy 1001 and a cache hit, or with policy 1005 and a
                    // cache hit.
                    response = getCachedResponse(httpRequest);
                    if (null == response) {
                        // CORE HTTP REQUEST
                        HttpActuator actuator;
                        // Bitmap callbacks take the config-selected actuator; other requests get a
                        // new OkHttp actuator or the shared configured one depending on
                        // useOkHttp().
                        if (builder.callback instanceof BitmapCallback) {//bitmap
                            actuator = selectActuator(builder.config);
                        } else if (httpRequest.useOkHttp()) {
                            actuator = newOkHttpActuator();
                        } else {
                            actuator = newConfiguredActuator();
                        }
                        response = actuator.execute(httpRequest);
                        // The raw network result, which may be null, goes through the cache rules,
                        // which can replace a timeout or a failure with cached data or store a
                        // good body.
                        response = handleCacheResponse(response, httpRequest);
                    }
                } catch (Exception e) {
                    // On an exception the request is untracked and onFinish is called here. The
                    // null response then still reaches onResult, which reports failure code -1 and
                    // runs its finally block.
                    HttpTrack.getInstance().untrack(httpRequest);
                    if (null != builder.callback) {
                        builder.callback.onFinish(builder.requestId);
                    }
                    e.printStackTrace();
                }
                return response;
            }
        }, new TaskCallback() {
            @Override
            public void onResult(Object response) {
                try {
                    if (builder.callback != null) {
                        if (null != response) {
                            // The task returns an HttpResponse or null, so this cast matches what
                            // doTask produced.
                            HttpResponse httpResponse = (HttpResponse) response;
                            int responseCode = httpResponse.getCode();
                            switch (responseCode) {
                                // The body is converted by callback type: a Bitmap decoded from
                                // the bytes for BitmapCallback, the raw bytes for FileCallback,
                                // and otherwise a UTF-8 String.
                                case 200://200：一切正常
                                    if (builder.callback instanceof BitmapCallback) {
                                        builder.callback.onSuccess(builder.requestId, ExConvertUtils.bytesToBitmap(httpResponse.getBody()));
                                    } else if (builder.callback instanceof FileCallback) {
                                        builder.callback.onSuccess(builder.requestId, httpResponse.getBody());
                                    } else {
                                        builder.callback.onSuccess(builder.requestId, new String(httpResponse.getBody(), UTF8));
                                    }
                                    break;
                                // A 206 partial-content response produces neither success nor
                                // failure; only onFinish in the finally block reaches the
                                // callback.
                                case 206://206 断点续传
                                    break;
                                case 204://204：无内容
                                    // 204 reports success with a null result, so callbacks must
                                    // accept null data.
                                    builder.callback.onSuccess(builder.requestId, null);
                                    break;
                                case 304://304：未更新
                                // 800 is the code getCachedResponse and handleCacheResponse use
                                // for data served from the cache. It and 304 are delivered like a
                                // 200.
                                case 800://本地有缓存
                                    if (builder.callback instanceof BitmapCallback) {
                                        builder.callback.onSuccess(builder.requestId, ExConvertUtils.bytesToBitmap(httpResponse.getBody()));
                                    } else if (builder.callback instanceof FileCallback) {
                                        builder.callback.onSuccess(builder.requestId, httpResponse.getBody());
                                    } else {
                                        builder.callback.onSuccess(builder.requestId, new String(httpResponse.getBody(), UTF8));
                                    }
                                    break;
                                case 400://400：错误请求
                                case 401://401：未授权
                                case 403://403：禁止
                                case 404://404：未找到
                                case 408://408：请求超时
                                // -100 is grouped with the HTTP error codes. The message is the
                                // same text with the code appended, for example 404 gives
                                // onFailure(id, 404, text + "404") for every callback type.
                                case -100:
                                case 500://500：服务器内部错误
                                case 503://503：服务不可用
                                    if (builder.callback instanceof BitmapCallback) {
                                        builder.callback.onFailure(builder.requestId, responseCode, "请求超时" + responseCode);
                                    } else if (builder.callback instanceof FileCallback) {
                                        builder.callback.onFailure(builder.requestId, responseCode, "请求超时" + responseCode);
                                    } else {
                                        builder.callback.onFailure(builder.requestId, responseCode, "请求超时" + responseCode);
                                    }
                                    break;
                                // -1 is reported the same way, with the timeout text and the code.
                                case -1:
                                    if (builder.callback instanceof BitmapCallback) {
                                        builder.callback.onFailure(builder.requestId, responseCode, "请求超时" + responseCode);
                                    } else if (builder.callback instanceof FileCallback) {
                                        builder.callback.onFailure(builder.requestId, responseCode, "请求超时" + responseCode);
                                    } else {
                                        builder.callback.onFailure(builder.requestId, responseCode, "请求超时" + responseCode);
                                    }
                                    break;
                                // -1000 is reported with the cancellation text instead of the
                                // timeout text.
                                case -1000://http请求取消
                                    if (builder.callback instanceof BitmapCallback) {
                                        builder.callback.onFailure(builder.requestId, responseCode, "请求取消" + responseCode);
                                    } else if (builder.callback instanceof FileCallback) {
                                        builder.callback.onFailure(builder.requestId, responseCode, "请求取消" + responseCode);
                                    } else {
                                        builder.callback.onFailure(builder.requestId, responseCode, "请求取消" + responseCode);
                                    }
                                    break;
                                // 801 only shows a toast; the callback gets no success or failure,
                                // just onFinish.
                                case 801://801 certification failed
                                    ExToastUtils.show("CERTIFICATE_FAILED");
                                    break;
                                default:
                                    // Any other code, for example 302 or 502, is treated as a
                                    // failure with the timeout text.
                                    if (builder.callback instanceof BitmapCallback) {
                                        builder.callback.onFailure(builder.requestId, responseCode, "请求超时" + responseCode);
                                    } else if (builder.callback instanceof FileCallback) {
                                        builder.callback.onFailure(builder.requestId, responseCode, "请求超时" + responseCode);
                                    } else {
                                        builder.callback.onFailure(builder.requestId, responseCode, "请求超时" + responseCode);
                                    }
                                    break;
                            }
                            // The URL is recorded with HttpTrack for every non-null response,
                            // whatever the code.
                            trackUrl(httpResponse.getUrl());
                        } else {
                            // A null response from doTask, from an exception or a null network
                            // result that no cache rule replaced, is reported as failure code -1.
                            builder.callback.onFailure(builder.requestId, -1, "请求超时！");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The finally block runs even when the callback throws, so onFinish and
                    // untracking always follow onResult.
                    if (builder.callback != null) {
                        builder.callback.onFinish(builder.requestId);
                    }
                    HttpTrack.getInstance().untrack(httpRequest);
                }
            }
        });
        return httpRequest;
    }

    /**
     * 同步请求
     */
    public byte[] fetchBytes() {
        // Stays null when the URL is empty or when neither cache nor network yields a response.
        byte[] bytes = null;
        if (TextUtils.isEmpty(builder.url)) {
            // With no URL it only shows a toast and returns null.
            ExToastUtils.show("url is null");
        } else {
            // Request id is fixed to 0 here, and the request is never tracked, so the cancel
            // methods cannot reach it.
            HttpRequest request = new HttpRequest(builder.method, builder.url, builder.tag, 0);
            request.setHeaders(builder.headers);
            request.setConfig(builder.config);
            // The cache rules are the same as in the async paths, but they read the callback type
            // from the config, which this method does not set.
            HttpResponse httpResponse = getCachedResponse(request);
            if (httpResponse != null) {
                bytes = httpResponse.getBody();
            } else {
                // Always uses the config-selected actuator, whatever useOkHttp() says.
                HttpActuator actuator = selectActuator(builder.config);
                httpResponse = actuator.execute(request);
                httpResponse = handleCacheResponse(httpResponse, request);
                if (httpResponse != null) {
                    bytes = httpResponse.getBody();
                }
            }
        }
        return bytes;
    }

    /**
     * Unlike executeAsync, this path does not track the request, ignores the config timeout, and
     * always delivers bodies as UTF-8 strings.
     */
    public HttpRequest executeSingleThread() {
        // With no URL it reports failure -1 with an empty message and returns null instead of a
        // placeholder request.
        if (TextUtils.isEmpty(builder.url)) {
            if (builder.callback != null) {
                builder.callback.onFailure(builder.requestId, -1, "");
            }
            return null;
        }

        if (builder.config != null && httpConfig == null) {
            httpConfig = new HttpConfig();
            httpConfig.retryCount = builder.config.retryCount;
            httpConfig.retryDelay = builder.config.retryDelay;
            httpConfig.followRedirects = builder.config.followRedirects;
        }

        if (httpConfig == null) {  //选用默认配置
            httpConfig = new HttpConfig();
        }

        final HttpRequest httpRequest = new HttpRequest(builder.method, builder.url, builder.tag, builder.requestId);
        if (builder.callback != null) {
            builder.callback.onStart(builder.requestId);
            if (builder.config != null) {
                builder.config.setCallback(builder.callback);
            }
        }

        ExSingleThread.getInstance().execute(new OperationTask() {
            @Override
            public Object doTask() {
                HttpResponse response = null;
                httpRequest.setHeaders(builder.headers);
                httpRequest.setConfig(builder.config);
                // This task has no try block here, so how an exception from the cache or actuator
                // is handled depends on ExSingleThread.
                response = getCachedResponse(httpRequest);
                if (null == response) {
                    // CORE HTTP REQUEST
                    HttpActuator actuator = httpRequest.useOkHttp() ? newOkHttpActuator() : newConfiguredActuator();
                    response = actuator.execute(httpRequest);
                    response = handleCacheResponse(response, httpRequest);
                }
                return response;
            }
        }, new TaskCallback() {
            @Override
            public void onResult(Object response) {
                try {
                    if (builder.callback != null) {
                        if (null != response) {
                            HttpResponse httpResponse = (HttpResponse) response;
                            int responseCode = httpResponse.getCode();
                            // Failures carry an empty message. Codes 206, 801, -1000 and any other
                            // unlisted code fall to the default branch, which gives only onFinish.
                            switch (responseCode) {
                                case 200:
                                    builder.callback.onSuccess(builder.requestId, new String(httpResponse.getBody(), UTF8));
                                    break;
                                case 204:
                                    builder.callback.onSuccess(builder.requestId, null);
                                    break;
                                case 304:
                                case 800:
                                    builder.callback.onSuccess(builder.requestId, new String(httpResponse.getBody(), UTF8));
                                    break;
                                case 400:
                                case 401:
                                case 403:
                                case 404:
                                case 408:
                                case 500:
                                case 503:
                                    builder.callback.onFailure(builder.requestId, responseCode, "");
                                    break;
                                case -100:
                                case -1:
                                    builder.callback.onFailure(builder.requestId, responseCode, "");
                                    break;
                                default:
                                    break;
                            }
                            trackUrl(httpResponse.getUrl());
                        } else {
                            builder.callback.onFailure(builder.requestId, -1, "");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // This finally block calls onFinish but does no untracking, which matches the
                    // request never being tracked.
                    if (builder.callback != null) {
                        builder.callback.onFinish(builder.requestId);
                    }
                }
            }
        });
        return httpRequest;
    }

    /**
     * Forwards the URL to HttpTrack's record of answered URLs.
     */
    private void trackUrl(String url) {
        HttpTrack.getInstance().recordUrl(url);
    }

    /**
     * Cancels every tracked request whose URL equals the given one; a null url throws
     * NullPointerException from equals.
     */
    public static void cancelByUrl(String url) {
        LinkedList<HttpRequest> requests = HttpTrack.getInstance().getRequests();
        if (!ExUtils.isEmpty(requests)) {
            int size = requests.size();
            for (int i = 0; i < size; i++) {
                HttpRequest httpRequest = requests.get(i);
                // requests.get(i) on a LinkedList walks the list, so each lookup costs time in
                // proportion to the index.
                if (url.equals(httpRequest.getUrl())) {
                    httpRequest.cancel();
                    HttpTrack.getInstance().untrack(httpRequest);
                    // If untrack removes the entry from this same list, the next element shifts
                    // into slot i. Re-reading size and stepping i back makes the loop check that
                    // slot again. For example, with three requests for the same URL, i stays at 0
                    // while size drops from 3 to 0.
                    size = requests.size();
                    i--;
                }
            }
        }
    }

    /**
     * Same loop as cancelByUrl, matching on tag.equals, so a null tag throws NullPointerException
     * and tracked requests with a null tag never match.
     */
    public static void cancelByTag(Object tag) {
        LinkedList<HttpRequest> requests = HttpTrack.getInstance().getRequests();
        if (!ExUtils.isEmpty(requests)) {
            int size = requests.size();
            for (int i = 0; i < size; i++) {
                HttpRequest httpRequest = requests.get(i);
                if (tag.equals(httpRequest.getTag())) {
                    httpRequest.cancel();
                    HttpTrack.getInstance().untrack(httpRequest);
                    size = requests.size();
                    i--;
                }
            }
        }
    }

    /**
     * Returns null unless the request has a config with a cache. Policy 1001 returns cached data
     * as code 800 only when offline and the entry is non-empty. Otherwise policy 1005 returns it
     * as code 304. For example, with both policies set and an entry present, going offline yields
     * 800 and being online yields 304, and either result skips the network call.
     */
    private static HttpResponse getCachedResponse(HttpRequest request) {
        HttpResponse cachedResponse = null;
        RequestConfig config = request.getConfig();
        if (config != null) {
            HttpCache cache = config.getCache();
            if (cache != null) {
                // The callback type stored in the config decides whether the cache is read as
                // bytes (BitmapCallback) or as a string.
                HttpCallback callback = config.getCallback();

                if (cache.hasPolicy(1001)) {//优先使用请求的缓存
                    if (!ExNetUtils.isConnected()) {
                        if (callback instanceof BitmapCallback) {
                            byte[] bytes = cache.getBytes(cache.getKey());
                            if (!ExUtils.isEmpty(bytes)) {
                                // Returns at once, so the 1005 branch below is not consulted when
                                // the offline hit succeeds.
                                return new HttpResponse(request.getUrl(), 800, bytes, null, request.headers);
                            }
                        } else {
                            String cacheBody = cache.getString(cache.getKey());
                            if (!ExUtils.isEmpty(cacheBody)) {
                                return new HttpResponse(request.getUrl(), 800, cacheBody.getBytes(), null, request.headers);
                            }
                        }
                    }
                }

                // Reached online, or offline when the 1001 lookup found nothing, so 1005 can still
                // serve a 304 from the cache.
                if (cache.hasPolicy(1005)) {//以304返回缓存
                    if (callback instanceof BitmapCallback) {
                        byte[] bytes = cache.getBytes(cache.getKey());
                        if (!ExUtils.isEmpty(bytes)) {
                            cachedResponse = new HttpResponse(request.getUrl(), 304, bytes, null, request.headers);
                        }
                    } else {
                        String cacheBody = cache.getString(cache.getKey());
                        if (!ExUtils.isEmpty(cacheBody)) {
                            cachedResponse = new HttpResponse(request.getUrl(), 304, cacheBody.getBytes(), null, request.headers);
                        }
                    }
                }
            }
        }
        return cachedResponse;
    }

    /**
     * Applies post-network cache rules and returns the response, possibly replaced. When the
     * request has no config or cache, the response comes back unchanged.
     */
    private static HttpResponse handleCacheResponse(HttpResponse response, HttpRequest request) {
        RequestConfig config = request.getConfig();
        if (config != null) {
            HttpCache cache = config.getCache();
            if (cache != null) {
                HttpCallback callback = config.getCallback();
                if (response != null) {
                    // A 408 with policy 1002 returns the cached entry as code 800 at once, which
                    // also skips the storing step below.
                    if (response.getCode() == 408) {//请求超时
                        if (cache.hasPolicy(1002)) {//请求失败，使用缓存
                            if (callback instanceof BitmapCallback) {
                                return new HttpResponse(request.getUrl(), 800, cache.getBytes(cache.getKey()), null, request.headers);
                            } else {
                                return new HttpResponse(request.getUrl(), 800, cache.getString(cache.getKey()).getBytes(), null, request.headers);
                            }
                        }
                    }
                    if (response.getCode() == 304) {
                        // 服务器返回304且无内容时使用缓存
                        if (cache.hasPolicy(1004) && ExUtils.isEmpty(response.getBody())) {
                            if (callback instanceof BitmapCallback) {
                                response = new HttpResponse(request.getUrl(), 304, cache.getBytes(cache.getKey()), null, request.headers);
                            } else {
                                response = new HttpResponse(request.getUrl(), 304, cache.getString(cache.getKey()).getBytes(), null, request.headers);
                            }
                        }
                    }
                    // Stores a non-empty body of a 200 or 304 under the single cache key, so an
                    // error page never replaces the cached data.
                    if (cache.shouldStore() && (response.getCode() == 200 || response.getCode() == 304) && !ExUtils.isEmpty(response.getBody())) {
                        if (callback instanceof BitmapCallback) {
                            cache.putBytes(cache.getKey(), response.getBody());
                        } else {
                            cache.putString(cache.getKey(), new String(response.getBody(), UTF8));
                        }
                    }
                } else {// 请求失败
                    // A null response, which means the network call gave nothing, becomes a code
                    // 800 response from the cache under policy 1003 and otherwise stays null.
                    if (cache.hasPolicy(1003)) {
                        if (callback instanceof BitmapCallback) {
                            response = new HttpResponse(request.getUrl(), 800, cache.getBytes(cache.getKey()), null, request.headers);
                        } else {
                            response = new HttpResponse(request.getUrl(), 800, cache.getString(cache.getKey()).getBytes(), null, request.headers);
                        }
                    }
                }
            }
        }
        return response;
    }

    /**
     * Plain mutable holder of request settings. requestId and method default to 0, and the other
     * fields default to null until a setter runs.
     */
    public static final class Builder {
        private RequestHeader headers;
        private RequestConfig config;
        private HttpCallback callback;
        private String url;
        private Object tag;
        private int requestId;
        private int method;

        public Builder(String url) {
            this.url = url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTag(Object tag) {
            this.tag = tag;
        }

        public void setRequestId(int requestId) {
            this.requestId = requestId;
        }

        public void setCallback(HttpCallback callback) {
            this.callback = callback;
        }

        public void setMethod(int method) {
            this.method = method;
        }

        public void setConfig(RequestConfig config) {
            this.config = config;
        }

        public void setHeaders(RequestHeader headers) {
            this.headers = headers;
        }

        /**
         * Hands this Builder to the new XHttp by reference, so one Builder used for several builds
         * shares its settings among all of them.
         */
        public XHttp build() {
            return new XHttp(this);
        }
    }
}
