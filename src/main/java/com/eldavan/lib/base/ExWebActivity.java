/*
 * Activity that hosts an ExWebView built in code inside the webViewFrame of its layout. initView
 * creates the view, installs ExWebChromeClient and calls onWebViewSetup. initData calls
 * onWebViewLoad, and exceptions from both hooks are printed rather than thrown. The chrome client
 * stores a page's file chooser callback in a field and starts an image picker for result;
 * onActivityResult then answers and clears that callback. Page titles are shown in the navigation
 * and stacked in titleHistory, so the back key can restore the previous title while the web view
 * steps back. onDestroy tears the view down.
 */
package com.eldavan.lib.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.eldavan.lib.base.bean.ExNavigation;
import com.eldavan.lib.base.webview.ExWebView;

import java.util.ArrayList;

/**
 * Webview容器
 */
public abstract class ExWebActivity extends ExActivity {

    /**
     * Request codes that onActivityResult matches to decide which pending callback to answer.
     */
    public static final int REQUEST_FILE_CHOOSER = 1;
    public static final int REQUEST_IMAGE_CHOOSER = 2;

    /**
     * Pending single-result callback from openFileChooser; it is answered once in onActivityResult
     * and then cleared.
     */
    public ValueCallback<Uri> filePathCallback;
    /**
     * Pending multi-result callback from onShowFileChooser; it is answered once with an array and
     * then cleared.
     */
    public ValueCallback<Uri[]> filePathCallbacks;
    protected FrameLayout webViewFrame;
    protected ExWebView webView;
    // 这个主要用于主动设置title用，否则会默认获取html的title标签内容作为导航栏标题！
    protected ExNavigation navigation;

    /**
     * Titles pushed by onReceivedTitle and popped by onBackPressed, newest last.
     */
    private ArrayList<String> titleHistory = new ArrayList<>();

    @Override
    protected boolean restoreState(Bundle savedInstanceState) {
        return false;
    }

    @Override
    protected void initParams(Bundle savedInstanceState) {

    }

    @Override
    protected void initNavigation(ExNavigation navigation) {
        super.initNavigation(navigation);
        // Kept so onReceivedTitle and onBackPressed can change the shown title.
        this.navigation = navigation;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ex_base_web;
    }

    @Override
    protected void initView() {
        webViewFrame = findViewById(R.id.webViewFrame);
        // Built in code, not from the layout, and added as a child of webViewFrame.
        webView = new ExWebView(this);
        webViewFrame.addView(webView);
        // Installed before onWebViewSetup, so a subclass can replace the client there.
        webView.setWebChromeClient(new ExWebChromeClient());
        // A failing subclass hook is printed and swallowed, so it does not abort initView.
        try {
            onWebViewSetup(webView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置WebSettings，子类在onWebViewSetup中调用
     */
    @SuppressWarnings({"NullableProblems", "deprecation"})
    protected void initWebSettings() {
        // Not called from this class; the web view must exist, so it only works after initView has
        // created it.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setSupportZoom(true);
        settings.setAppCacheEnabled(true);
        // The app cache is enabled, but LOAD_NO_CACHE makes loads go to the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setGeolocationEnabled(true);

        // These two calls exist only from API 21, hence the version guards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        // Below API 19, images are not loaded automatically and three named JavaScript interfaces
        // are removed from the view.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            settings.setLoadsImagesAutomatically(false);
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        } else {
            settings.setLoadsImagesAutomatically(true);
        }
    }

    @Override
    protected void initData() {
        try {
            onWebViewLoad(webView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected boolean isTitleHidden() {
        return false;
    }

    @Override
    protected void onDestroy() {
        try {
            if (webView != null) {
                // Empties the whole window content before the web view itself is torn down.
                ViewGroup viewGroup = (ViewGroup) getWindow().getDecorView();
                if (viewGroup != null) {
                    viewGroup.removeAllViews();
                }
                webView.setVisibility(View.GONE);
                // Passing true clears the disk cache files as well.
                webView.clearCache(true);
                webView.removeAllViews();
                try {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    webView.destroy();
                    webView = null;
                }
                if (webViewFrame != null) {
                    webViewFrame.removeAllViews();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // super.onDestroy runs even if any teardown step throws.
            super.onDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_FILE_CHOOSER) {
            if (null == filePathCallback) return;
            // A cancelled pick or missing data gives null here.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            filePathCallback.onReceiveValue(result);
            // Cleared so later results with this code stop at the null check.
            filePathCallback = null;
        } else if (requestCode == REQUEST_IMAGE_CHOOSER) {
            if (null == filePathCallbacks) return;
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            if (result != null) {
                // The array callback gets one URI on success and an empty array otherwise, never
                // null.
                filePathCallbacks.onReceiveValue(new Uri[]{result});
            } else {
                filePathCallbacks.onReceiveValue(new Uri[]{});
            }
            filePathCallbacks = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Example: with history [A, B], going back drops B and shows A. An empty history or an
        // empty top title leaves the title unchanged.
        if (webView.canGoBack()) {
            webView.goBack();
            if (!titleHistory.isEmpty()) {
                titleHistory.remove(titleHistory.size() - 1);
            }
            String title = titleHistory.isEmpty() ? null : titleHistory.get(titleHistory.size() - 1);
            if (!TextUtils.isEmpty(title) && navigation != null) {
                navigation.setTitle(title);
            }
        } else {
            // With no page history, the back key closes the activity.
            finish();
        }
    }

    protected abstract void onWebViewSetup(WebView webView);

    protected abstract void onWebViewLoad(WebView webView);

    public class ExWebChromeClient extends WebChromeClient {

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            launchFileChooser(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            launchFileChooser(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            launchFileChooser(uploadMsg);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // Returning true tells WebView that the callback will be answered, which
            // onActivityResult does.
            launchImageChooser(filePathCallback);
            return true;
        }

        private void launchFileChooser(ValueCallback<Uri> uploadMsg) {
            // Stored before the picker starts, so onActivityResult can find it.
            filePathCallback = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_FILE_CHOOSER);
        }

        private void launchImageChooser(ValueCallback<Uri[]> filePathCallback) {
            // Qualified because the parameter shadows the field of the same name.
            ExWebActivity.this.filePathCallbacks = filePathCallback;
            Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
            getContentIntent.addCategory(Intent.CATEGORY_OPENABLE);
            getContentIntent.setType("image/*");
            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, getContentIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
            startActivityForResult(chooserIntent, REQUEST_IMAGE_CHOOSER);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // newProgress runs from 0 to 100 and is passed on unchanged.
            updateProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // A title contained in the current URL is neither shown nor pushed. For example, a URL
            // ending in /help with the title "help" is skipped.
            if (null != title && !webView.getUrl().contains(title)) {
                navigation.setTitle(title);
                titleHistory.add(title);
            }
        }
    }

}
