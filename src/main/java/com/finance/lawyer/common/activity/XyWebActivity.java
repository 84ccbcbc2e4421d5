/*
 * A web page container that loads a URL passed in with a title. It installs AppBridge as the
 * JavaScript interface together with a web view client that has an image MIME map. It observes the
 * bridge to update the title and show or hide loading. Cookies are synced before the first load
 * and on every resume. A login-success broadcast either navigates to a refresh URL or reloads the
 * page.
 */
package com.finance.lawyer.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.finance.lawyer.R;
import com.finance.lawyer.application.broadcast.XyActionListener;
import com.finance.lawyer.application.html5.AppBridge;
import com.finance.lawyer.application.html5.AppWebViewClient;
import com.finance.lawyer.common.loading.Loading;
import com.eldavan.lib.base.ExWebActivity;
import com.eldavan.lib.base.bean.ExNavigation;
import com.eldavan.lib.base.utils.ExUtils;

import java.util.LinkedHashMap;
import java.util.Observable;
import java.util.Observer;

public class XyWebActivity extends ExWebActivity implements Observer {

    private static final String ARG_URL_KEY = "arg_url";
    private static final String ARG_TITLE_KEY = "arg_title";

    private String url;
    private String title;
    /**
     * Created in onWebViewSetup and null before that, which is why later uses check it.
     */
    private AppBridge bridge;

    public static void start(Activity activity, String url, String title) {
        if (activity != null) {
            Intent intent = new Intent(activity, XyWebActivity.class);
            intent.putExtra(ARG_URL_KEY, url);
            intent.putExtra(ARG_TITLE_KEY, title);
            activity.startActivity(intent);
        }
    }

    /**
     * Replaces the base class's listener setup with nothing.
     */
    @Override
    protected void initListeners() {
        // do nothing
    }

    @Override
    protected void onWebViewSetup(WebView webView) {
        initWebSettings();
        bridge = new AppBridge(webView);
        AppWebViewClient webViewClient = new AppWebViewClient(bridge);
        // Maps file extensions to MIME types for the client. LinkedHashMap keeps the insertion
        // order.
        LinkedHashMap<String, String> resourceMap = new LinkedHashMap<>();
        resourceMap.put(".webp", "image/webp");
        resourceMap.put(".jpg", "image/jpeg");
        resourceMap.put(".png", "image/png");
        resourceMap.put(".gif", "image/gif");
        webViewClient.setResourceMap(resourceMap);
        webView.setWebViewClient(webViewClient);
        // The page's JavaScript calls the bridge under this name.
        webView.addJavascriptInterface(bridge, "FNJSBridge");
        // This activity receives the bridge's messages in update until onDestroy removes all
        // observers.
        bridge.addObserver(this);
    }

    @Override
    protected void onWebViewLoad(WebView webView) {
        if (bridge != null) {
            // Cookies are synced before loading, so the first request carries them.
            bridge.syncCookies(url);
        }
        // An empty URL leaves the web view blank.
        if (!ExUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState, Intent intent) {
        url = intent.getStringExtra(ARG_URL_KEY);
        title = intent.getStringExtra(ARG_TITLE_KEY);
    }

    @Override
    protected void initNavigation(ExNavigation navigation) {
        super.initNavigation(navigation);
        navigation.setTitle(title);
        navigation.setBackIcon(R.drawable.top_back);
        navigation.getNavigationView().setBackgroundColor(getResources().getColor(R.color.color_line_F2F2F2));
    }

    @Override
    protected void loadData() {
        super.loadData();
        // 注册监听
        addActionListener(new XyActionListener("LOGIN_SUCCESS_TAG") {
            @Override
            public void onLoginSuccess(String refreshUrl) {
                super.onLoginSuccess(refreshUrl);
                // With a refresh URL, the web view steps back one history entry if it can, or
                // otherwise flags the bridge to clear its history, and then loads the URL. Without
                // one, it reloads the current page.
                if (webView != null) {
                    if (!ExUtils.isEmpty(refreshUrl)) {
                        if (webView.canGoBack()) {
                            webView.goBack();
                        } else {
                            bridge.needClearHistory = true;
                        }
                        webView.loadUrl(refreshUrl);
                    } else {
                        webView.reload();
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cookies are synced again on each resume, for example after returning from a login
        // screen.
        if (bridge != null) {
            bridge.syncCookies(url);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bridge != null) {
            bridge.deleteObservers();
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // arg must be a number or its string form, because Integer.parseInt throws on anything
        // else. Unknown message codes are ignored.
        if (arg == null) {
            return;
        }
        switch (Integer.parseInt(String.valueOf(arg))) {
            case AppBridge.MSG_TITLE://页面 title变化
                if (navigation != null) {
                    navigation.setTitle(bridge.bridgeBean.title);
                }
                break;
            case AppBridge.MSG_LOADING_STATE:
                // The bridge state true shows the shared loading dialog, and false dismisses it.
                if (bridge.bridgeBean.state) {
                    Loading.getInstance().show(activity, Loading.DEFAULT_MESSAGE_RES);
                } else {
                    Loading.getInstance().dismiss(activity, false);
                }
                break;

            default:
                break;
        }
    }
}
