/*
 * Fragment that loads the address passed under the bundle key URL into the library's web view.
 * initWebView sets a single-column, wide-viewport layout and creates an AppBridge. The bridge
 * serves both as the JavaScript interface named FNJSBridge and as an observable this fragment
 * subscribes to. The client also receives a map from image suffix to MIME type. Cookies for the
 * address are synced before the first load and on each resume, and loading-state messages from the
 * bridge show or dismiss a loading dialog keyed to this fragment.
 */
package com.finance.lawyer.application.base;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.finance.lawyer.application.html5.AppBridge;
import com.finance.lawyer.application.html5.AppWebViewClient;
import com.finance.lawyer.common.loading.Loading;
import com.eldavan.lib.base.ExWebFragment;
import com.eldavan.lib.base.utils.ExUtils;
import com.eldavan.lib.base.webview.ExWebView;

import java.util.LinkedHashMap;
import java.util.Observable;
import java.util.Observer;

/**
 * 加载网页的Fragment
 */

public class XyWebFragment extends ExWebFragment implements Observer {

    private String url;
    private AppBridge appBridge;
    /**
     * Read only in initWebView, so setScrollListener must be called before the web view is set up
     * for the listener to take effect.
     */
    private ExWebView.ScrollListener scrollListener;

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);

        //加载数据信息
        url = bundle.getString("URL");
    }

    @Override
    protected void initWebView(ExWebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        appBridge = new AppBridge(webView);
        AppWebViewClient client = new AppWebViewClient(appBridge);

        // 图片资源后缀与MIME类型的对应关系
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        // Keys are file suffixes including the dot, and LinkedHashMap hands them to the client in
        // this insertion order.
        map.put(".webp", "image/webp");
        map.put(".jpg", "image/jpeg");
        map.put(".png", "image/png");
        map.put(".gif", "image/gif");
        client.setResourceMap(map);

        //设置WebViewClient
        webView.setWebViewClient(client);

        //添加js交互代码
        webView.addJavascriptInterface(appBridge, "FNJSBridge");
        //添加数据绑定
        appBridge.addObserver(this);

        //滑动事件处理
        if (scrollListener != null) {
            webView.setScrollListener(scrollListener);
        }
    }

    @Override
    protected void onWebViewLoad(WebView webView) {
        if (appBridge != null) {
            // Cookies are synced for url before the page loads, and again in onResume().
            appBridge.syncCookies(url);
        }

        //加载页面信息
        if (!ExUtils.isEmpty(url)) {
            // Nothing is loaded when ExUtils.isEmpty reports the address empty.
            webView.loadUrl(url);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        //重新同步Cookies信息
        if (appBridge != null) {
            appBridge.syncCookies(url);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        if (!ExUtils.isEmpty(arg)) {
            // arg is turned into text and parsed, so an Integer message code such as
            // MSG_LOADING_STATE reaches its case; any other code falls through with no action.
            switch (Integer.parseInt(String.valueOf(arg))) {
                case AppBridge.MSG_LOADING_STATE:
                    // A true state shows the loading dialog, and false dismisses it.
                    if (appBridge.bridgeBean.state) {
                        Loading.getInstance().show(this, Loading.DEFAULT_MESSAGE_RES);
                    } else {
                        Loading.getInstance().dismiss(this, false);
                    }
                    break;
            }
        }
    }

    public void setScrollListener(ExWebView.ScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (appBridge != null) {
            // Removes every observer of the bridge, this fragment included, so no later bridge
            // message reaches the destroyed fragment.
            appBridge.deleteObservers();
        }
    }
}
