/*
 * Wires an AppBridge into WebView navigation: URLs the bridge handles are consumed, all others
 * load normally, and a pending history-clear request is carried out once.
 */
package com.finance.lawyer.application.html5;

import android.webkit.WebView;

import com.eldavan.lib.base.webview.ExWebViewClient;

/**
 * 在{@code webView}中处理自定义url,并按需清除历史记录
 */

public class AppWebViewClient extends ExWebViewClient
{
    private AppBridge bridge;

    public AppWebViewClient(AppBridge bridge)
    {
        this.bridge = bridge;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        return bridge.handleUrl(url);
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload)
    {
        super.doUpdateVisitedHistory(view, url, isReload);
        // This runs after the new entry is recorded, so the page just loaded becomes the only item
        // left in history.
        if (bridge.needClearHistory)
        {
            bridge.needClearHistory = false;
            view.clearHistory();
        }
    }
}
