/*
 * Runs HttpRequest objects synchronously on OkHttp and turns each outcome into an HttpResponse
 * carrying a status code, body bytes, content type and headers. Each instance builds one client,
 * either from an HttpConfig (timeouts, connection pool, certificates, logging) or with defaults,
 * and two static slots hold one instance of each kind. execute builds an OkHttp Request from the
 * url, tag, headers and body type. It runs that request on the shared client or on a per-call copy
 * with progress, gzip and mock interceptors, registers the call on the request so it can be
 * cancelled, and maps failures to fixed codes instead of throwing.
 */
package com.eldavan.lib.base.http;

import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.eldavan.lib.base.http.definition.HttpActuator;
import com.eldavan.lib.base.http.definition.HttpCallback;
import com.eldavan.lib.base.utils.ExConvertUtils;
import com.eldavan.lib.base.utils.ExFileUtils;
import com.eldavan.lib.base.utils.ExLogUtils;
import com.eldavan.lib.base.utils.ExUtils;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSession;

import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.GzipSink;
import okio.Okio;
import okio.Source;

public class OKHttpRequest implements HttpActuator {

    /**
     * Built once in a constructor and not replaced afterwards. Requests without a config run on
     * it, and per-call clients are made from it with newBuilder, so they share its connection
     * pool, dispatcher and SSL setup.
     */
    private OkHttpClient client;

    /**
     * Each slot is filled on its first access and then returned unchanged; nothing here clears it,
     * so one instance of each kind serves the whole process.
     */
    private static OKHttpRequest defaultInstance;
    private static OKHttpRequest configuredInstance;

    /**
     * Timeouts and keep-alive duration are all read as seconds, e.g. connectTimeout 15 means 15 s.
     * SSLHelper.create throws AssertionError when TLS or the platform trust store can't be set up,
     * so construction then fails instead of yielding a client.
     */
    public OKHttpRequest(HttpConfig config) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //超时设置
        builder.connectTimeout(config.connectTimeout, TimeUnit.SECONDS);
        builder.readTimeout(config.readTimeout, TimeUnit.SECONDS);
        builder.writeTimeout(config.writeTimeout, TimeUnit.SECONDS);
        //连接池设置
        ConnectionPool pool = new ConnectionPool(config.maxIdleConnections, config.keepAliveDuration, TimeUnit.SECONDS);
        builder.connectionPool(pool);
        //SSL设置
        SSLHelper ssl = SSLHelper.create(config.certificates,config.bksFiles,config.password);
        builder.sslSocketFactory(ssl.socketFactory, ssl.trustManager);
        builder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String s, SSLSession sslSession) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
            }
        });
        // As an application interceptor set at build time, it stays ahead of any gzip or mock
        // interceptor a per-call client appends, so it logs the uncompressed request and whatever
        // response those return.
        if (config.logEnabled) {
            builder.addInterceptor(new LoggingInterceptor());
        }
        client = builder.build();
    }

    /**
     * No timeouts or pool settings are given, so OkHttp's defaults apply; trust comes from the
     * system store alone and no client certificate is offered.
     */
    private OKHttpRequest() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //SSL设置
        SSLHelper ssl = SSLHelper.create(null,null,null);
        builder.sslSocketFactory(ssl.socketFactory, ssl.trustManager);
        builder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String s, SSLSession sslSession) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
            }
        });
        client = builder.build();
    }

    /**
     * The config is read only by the call that finds the slot empty; later calls get that same
     * instance whatever config they pass.
     */
    public static OKHttpRequest getInstance(HttpConfig config) {

        if(configuredInstance == null){
            configuredInstance = new OKHttpRequest(config);
        }
        return configuredInstance;
    }

    public static OKHttpRequest getDefaultInstance(){
        if(defaultInstance == null){
            defaultInstance = new OKHttpRequest();
        }
        return defaultInstance;
    }

    /**
     * Blocks the calling thread until the exchange ends and never throws for network trouble. It
     * returns -1 when the request can't be built or fails for another reason, -1000 when
     * cancelled, 408 on a socket timeout, 801 on a failed TLS handshake, and otherwise the
     * server's status code.
     */
    @Override
    public HttpResponse execute(HttpRequest request) {
        HttpResponse result = null;
        //构造Request
        Request okRequest = null;
        try {
            // Any exception here, such as a malformed url or a body that isn't an ArrayMap for the
            // form or multipart types, returns -1 before any network call.
            okRequest = buildRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
            return new HttpResponse(request.getUrl(), -1, null, null, request.requestId);
        }
        //设置拦截器
        OkHttpClient callClient = client;
        if (request.hasConfig()) {
            // A client of this call's own holds this request's interceptors; the shared client
            // stays as it is.
            callClient = applyRequestConfig(request);
        }
        try {
            Call call = callClient.newCall(okRequest);
            // Stored before execute so another thread can cancel through the request while this
            // one blocks; a cancel then shows up either as the flag below or as an IOException.
            request.setCall(new OKHttpCall(call));
            Response response = call.execute();
            // Checked first because a call cancelled after its response arrived still returns that
            // response; the call is then reported as -1000 and the body is not read.
            if (call.isCanceled()) {
                result = new HttpResponse(request.getUrl(), -1000, null, null, request.requestId);
            } else if (response != null) {
                result = toHttpResponse(request, response);
                response.close();
            }
        }catch (SocketTimeoutException e){
            result = new HttpResponse(request.getUrl(), 408, null, null, request.requestId);
        } catch (SSLHandshakeException e){
            result = new HttpResponse(request.getUrl(), 801, null, null, request.requestId);
        }catch (IOException e) {
            //手动取消一个请求，将抛出异常“Canceled”
            if ("Canceled".equals(e.getMessage())) {
                result = new HttpResponse(request.getUrl(), -1000, null, null, request.requestId);
            } else {
                result = new HttpResponse(request.getUrl(), -1, null, null, request.requestId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = new HttpResponse(request.getUrl(), -1, null, null, request.requestId);
        }
        return result;
    }

    /**
     * Headers come from RequestHeader's map, one value per name. The body type picks the POST
     * body; any value other than 101 to 105 adds no body, so OkHttp sends a GET.
     */
    private Request buildRequest(HttpRequest request) {
        Request.Builder builder = new Request.Builder();
        builder.url(request.getUrl()).tag(request.getTag());

        //处理RequestHeader
        RequestHeader header = request.getHeader();
        if (header != null) {
            ArrayMap<String, String> headerMap = header.getHeaders();
            for (String name : headerMap.keySet()) {
                builder.addHeader(name, headerMap.get(name));
            }
        }

        //处理请求body
        Object body = request.getBody();
        switch(request.getBodyType()) {
            // The body becomes fastjson text sent with a form-urlencoded content type; a body that
            // ExUtils.isEmpty judges empty posts an empty string.
            case 101:
                String strObject;
                if(ExUtils.isEmpty(body)){
                    strObject = "";
                }else{
                    strObject = JSON.toJSONString(body);
                }
                builder.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), strObject));
                break;
            // body.toString() runs when OkHttp writes the request, not here, so it reflects the
            // object at send time; no length is given, so the body goes out chunked.
            case 102:
                if (body != null) {
                    builder.post(new RequestBody() {
                        @Override
                        public MediaType contentType() {
                            return MediaType.parse("application/octet-stream; charset=utf-8");
                        }

                        @Override
                        public void writeTo(BufferedSink bufferedSink) throws IOException {
                            bufferedSink.writeUtf8(body.toString());
                        }
                    });
                } else {
                    builder.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), ""));
                }
                break;
            // The body is cast to an ArrayMap; null values are skipped and the rest are sent as
            // their toString text, e.g. {a=1, b=null} posts a=1.
            case 103:
                if (body != null) {
                    FormBody.Builder formBuilder = new FormBody.Builder();
                    ArrayMap<String, Object> bodyMap = (ArrayMap<String, Object>) body;
                    for (String key : bodyMap.keySet()) {
                        Object value = bodyMap.get(key);
                        if (value != null) {
                            formBuilder.add(key, value.toString());
                        }
                    }
                    builder.post(formBuilder.build());
                } else {
                    builder.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), ""));
                }
                break;
            case 105:
                String strJson;
                if(ExUtils.isEmpty(body)){
                    strJson = "";
                }else{
                    strJson = ExConvertUtils.toJson(body);
                }
                builder.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strJson));
                break;
            // With no null check, a null body or a map whose values are all null (OkHttp rejects a
            // multipart body with no parts) throws, and execute returns -1. A File becomes a part
            // named after the file with its detected MIME type, each File in a File[] becomes its
            // own part under the same key, and any other value becomes a text part.
            case 104:
                MultipartBody.Builder multiBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                ArrayMap<String, Object> multiMap = (ArrayMap<String, Object>) body;
                for (String key : multiMap.keySet()) {
                    Object value = multiMap.get(key);
                    if (value != null) {
                        if (value instanceof File) {
                            File f = (File) value;
                            String type = ExFileUtils.getMimeType(f);
                            multiBuilder.addFormDataPart(key, f.getName(), RequestBody.create(MediaType.parse(type), f));
                        } else if (value instanceof File[]) {
                            File[] files = (File[]) value;
                            for (File f : files) {
                                String type = ExFileUtils.getMimeType(f);
                                multiBuilder.addFormDataPart(key, f.getName(), RequestBody.create(MediaType.parse(type), f));
                            }
                        } else {
                            multiBuilder.addFormDataPart(key, value.toString());
                        }
                    }
                }
                builder.post(multiBuilder.build());
                break;
        }

        return builder.build();
    }

    /**
     * If reading the body fails, the result is a -1 error response, as in execute.
     */
    private HttpResponse toHttpResponse(HttpRequest req, Response res) {
        HttpResponse httpResponse = null;
        try {
            String type = res.header("Content-Type");
            // bytes() loads the whole body into memory at once; with progress enabled, this read
            // is what drives the progress callbacks.
            httpResponse = new HttpResponse(req.getUrl(), res.code(), res.body().bytes(), type, req.requestId);

            //抽取ResponseHeader
            ResponseHeader header = new ResponseHeader();
            // header(name) gives only the last value of a name, so repeated headers such as
            // several Set-Cookie lines keep just the last one.
            for (String name : res.headers().names()) {
                String value = res.header(name);
                header.set(name, value);
            }
            httpResponse.setHeader(header);
        } catch (IOException e) {
            e.printStackTrace();
            httpResponse = new HttpResponse(req.getUrl(), -1, null, null, req.requestId);
        }

        return httpResponse;
    }

    /**
     * Derives a new client from the current one with the progress, gzip and mock interceptors this
     * config asks for, and returns it for this request alone.
     */
    private OkHttpClient applyRequestConfig(HttpRequest request) {
        OkHttpClient.Builder builder = client.newBuilder();
        //设置进度回调
        RequestConfig config = request.getConfig();
        // A network interceptor wraps the body as it comes off the wire; a mock response never
        // reaches it, because the mock interceptor answers before the network stage.
        if (config.isProgressEnabled()) {
            HttpCallback callback = config.getCallback();
            if (callback != null) {
                try {
                    builder.addNetworkInterceptor(new ProgressInterceptor(callback));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        //设置gzip
        if (config.isGzipEnabled()) {
            builder.addInterceptor(new GzipRequestInterceptor());
        }

        //设置mock
        if (config.isMockEnabled()) {
            builder.addInterceptor(new MockInterceptor(config));
        }

        return builder.build();
    }

    /**
     * Logs through ExLogUtils.e before and after proceeding. The request line shows the body
     * length, which is -1 when there is no body or its length is unknown, and elapsed nanoTime is
     * printed in ms, e.g. 12,500,000 ns prints 12.5ms.
     */
    final static class LoggingInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();

            long t1 = System.nanoTime();
            ExLogUtils.e(String.format("Sending request %s on %s%n%s",
                    request.url(), request.body() != null ? request.body().contentLength() : -1L, request.headers()));

            Response response = chain.proceed(request);

            long t2 = System.nanoTime();
            ExLogUtils.e(String.format("Received response for %s in %.1fms%n%s",
                    response.request().url(), (t2 - t1) / 1e6d, response.headers()));

            return response;
        }
    }

    /**
     * Requests with no body, or that already name a Content-Encoding, pass through untouched, so a
     * body is never compressed twice or sent with two encodings.
     */
    final static class GzipRequestInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            if (originalRequest.body() == null || originalRequest.header("Content-Encoding") != null) {
                return chain.proceed(originalRequest);
            }
            Request compressedRequest = originalRequest.newBuilder().header("Content-Encoding", "gzip")
                    .method(originalRequest.method(), gzipBody(originalRequest.body())).build();
            return chain.proceed(compressedRequest);
        }

        private RequestBody gzipBody(final RequestBody body) {
            return new RequestBody() {
                @Override
                public MediaType contentType() {
                    return body.contentType();
                }

                // The compressed size is unknown until it is written, so -1 makes OkHttp send the
                // body chunked.
                @Override
                public long contentLength() {
                    return -1;
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                    body.writeTo(gzipSink);
                    // Closing writes the gzip trailer; without it the server would get a truncated
                    // stream.
                    gzipSink.close();
                }
            };
        }
    }

    /**
     * Progress is reported only as the body is read, not when the headers arrive, so a caller that
     * never reads the body gets no callbacks.
     */
    static final class ProgressInterceptor implements Interceptor {
        private HttpCallback callback;

        public ProgressInterceptor(HttpCallback callback) {
            this.callback = callback;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Response response = chain.proceed(chain.request());
            return response.newBuilder()
                    .body(new ProgressResponseBody(response.body(), callback))
                    .build();
        }
    }

    private static class ProgressResponseBody extends ResponseBody {
        private final ResponseBody body;
        private HttpCallback callback;
        private BufferedSource source;

        public ProgressResponseBody(ResponseBody body, HttpCallback callback) {
            this.body = body;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (source == null) {
                source = Okio.buffer(wrapSource(body.source()));
            }
            return source;
        }

        private Source wrapSource(Source source) {
            return new ForwardingSource(source) {
                long totalBytes = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // End of stream returns -1 and adds nothing, and only that call reports done.
                    // E.g. a 1000-byte body read as 600 then 400 reports (600,1000,false), then
                    // (1000,1000,false), then (1000,1000,true); with no Content-Length the middle
                    // value is -1.
                    totalBytes += (bytesRead != -1) ? bytesRead : 0;
                    //1.已经读取的数据，
                    //2.文件大小，
                    //3.是否读取完成。
                    callback.onProgress(totalBytes, body.contentLength(), bytesRead == -1);
                    return bytesRead;
                }
            };
        }
    }

    /**
     * Builds a 200 response with message "mock data", the mock data as body and the request body's
     * content type (none for a request without a body). If building fails, the exception is
     * printed and null is returned.
     */
    private static class MockInterceptor implements Interceptor {

        private RequestConfig config;

        private MockInterceptor(RequestConfig config) {
            this.config = config;
        }

        @Override
        public Response intercept(Chain chain) {
            Response mockResponse = null;
            try {
                Request request = chain.request();
                // The asset is read anew on each intercept, so a filePath changed on the config
                // applies to the next call.
                String mockData = config.getMockData();
                mockResponse = new Response.Builder().request(request).protocol(Protocol.get("http/1.1"))
                        .code(200).message("mock data")
                        .body(ResponseBody.create(request.body() != null ? request.body().contentType() : null, mockData))
                        .build();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mockResponse;
        }
    }

}
