/*
 * A WebViewClient that serves some requests through a suffix table instead of the normal loading
 * path. Both shouldInterceptRequest overloads look for the first suffix in resourceMap that the
 * lower-cased URL ends with. A match is fetched through XHttp with an HttpImgCache and wrapped in
 * a WebResourceResponse carrying the mapped MIME type. Unmatched or failed lookups fall through to
 * the base client. It also turns on automatic image loading when a page finishes, and cancels
 * loads that hit an SSL error.
 */
package com.eldavan.lib.base.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eldavan.lib.base.http.BitmapCallback;
import com.eldavan.lib.base.http.HttpImgCache;
import com.eldavan.lib.base.http.RequestConfig;
import com.eldavan.lib.base.http.XHttp;
import com.eldavan.lib.base.utils.ExConvertUtils;
import com.eldavan.lib.base.utils.ExUtils;

import java.io.InputStream;
import java.util.LinkedHashMap;

public class ExWebViewClient extends WebViewClient {
    //本地资源，key为url后缀，value为mime类型
    private LinkedHashMap<String, String> resourceMap;

    /**
     * Keys are checked against a lower-cased URL, so only lower-case keys can match. A
     * LinkedHashMap is iterated in insertion order, so when several suffixes could match, the
     * first one inserted wins.
     */
    public void setResourceMap(LinkedHashMap<String, String> resourceMap) {
        this.resourceMap = resourceMap;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        //页面加载完成自动开启图片加载
        if (!view.getSettings().getLoadsImagesAutomatically()) {
            // Once the page has finished, image loading is switched on if it was off, so images
            // held back during loading are then fetched.
            view.getSettings().setLoadsImagesAutomatically(true);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse response = null;
        // An empty URL skips the table and goes straight to the base client.
        if (!ExUtils.isEmpty(url)) {
            response = findLocalResponse(url);
            if (!ExUtils.isEmpty(response)) {
                return response;
            }
        }
        response = super.shouldInterceptRequest(view, url);
        return response;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse response = null;
        // WebResourceRequest exists only from API 21, so this overload is guarded by that level,
        // and older devices use the String overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && request != null && request.getUrl() != null) {
            response = findLocalResponse(request.getUrl().toString());
            if (!ExUtils.isEmpty(response)) {
                return response;
            }
        }
        response = super.shouldInterceptRequest(view, request);
        return response;
    }

    private WebResourceResponse findLocalResponse(String url) {
        WebResourceResponse response = null;
        //url转为小写后再比较后缀
        final String formatUrl = url.toLowerCase();
        if (!ExUtils.isEmpty(resourceMap)) {
            for (String key : resourceMap.keySet()) {
                if (formatUrl.endsWith(key)) {
                    response = loadImageResponse(url, resourceMap.get(key));
                    break;
                }
            }
        }
        return response;
    }

    private WebResourceResponse loadImageResponse(String url, String type) {
        WebResourceResponse response = null;
        try {
            RequestConfig config = new RequestConfig();
            config.setCallback(new BitmapCallback());
            HttpImgCache cache = new HttpImgCache(url, type);
            cache.setCacheMode(1005);
            config.setCache(cache);
            config.progressEnabled = false;
            XHttp.Builder builder = new XHttp.Builder(url);
            builder.setMethod(0);
            builder.setConfig(config);
            // The body is fetched before this method returns, so the WebView waits for it; Android
            // calls shouldInterceptRequest off the UI thread.
            InputStream stream = ExConvertUtils.toInputStream(builder.build().fetchBytes());
            if (!ExUtils.isEmpty(stream)) {
                // The mapped MIME type is declared with UTF-8 encoding. Any exception leaves the
                // response null, so the caller falls back to the base client.
                response = new WebResourceResponse(type, "UTF-8", stream);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        //证书有误时取消当前请求
        if (handler != null) {
            // cancel stops the load instead of continuing past the certificate error.
            handler.cancel();
        }
    }
}
