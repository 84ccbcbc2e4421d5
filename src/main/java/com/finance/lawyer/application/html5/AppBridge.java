/*
 * Connects a WebView page to native code. Scripts call a callHandler overload with a method name,
 * which is looked up on this class by reflection and run only if annotated with
 * JavascriptInterface; an optional script callback is then posted back to the WebView. setTitle
 * and setLoadingState copy fields into the shared bridgeBean and notify Observers with MSG_TITLE
 * or MSG_LOADING_STATE. AppWebViewClient calls handleUrl to send wyym links to AppRouter and tel
 * links to the dialer, while the cookie methods push login, device and tracking values into the
 * WebView cookie store or return them as JSON.
 */
package com.finance.lawyer.application.html5;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.finance.lawyer.application.AppAdminUser;
import com.finance.lawyer.application.AppRouter;
import com.finance.lawyer.application.bean.AppCookie;
import com.finance.lawyer.application.bean.BridgeBean;
import com.finance.lawyer.application.track.TrackUtils;
import com.eldavan.lib.base.common.ExAppID;
import com.eldavan.lib.base.common.ExThread;
import com.eldavan.lib.base.utils.ExAppUtils;
import com.eldavan.lib.base.utils.ExConvertUtils;
import com.eldavan.lib.base.utils.ExDeviceUtils;
import com.eldavan.lib.base.utils.ExNetUtils;
import com.eldavan.lib.base.utils.ExUtils;

import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Observable;
import java.util.regex.Pattern;

public class AppBridge extends Observable
{
    /**
     * Message codes passed to observers as the notifyObservers argument, with the values 1, 2 and
     * 3.
     */
    public static final int MSG_TITLE = 1;
    public static final int MSG_LOADING_STATE = MSG_TITLE + 1;
    public static final int MSG_OTHER = MSG_LOADING_STATE + 1;

    public static final String SCHEME = "wyym";

    /**
     * Accepts dotted identifiers such as app.onDone or $cb and rejects parentheses, quotes or
     * spaces, so only a bare function reference is ever placed into the javascript: URL.
     */
    private static final Pattern JS_FUNCTION_NAME = Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");


    /**
     * Shared state that observers read after a change notification; each setter overwrites its
     * field.
     */
    public BridgeBean bridgeBean = new BridgeBean();
    /**
     * Null when the no-argument constructor is used; script callbacks and wyym routing are then
     * skipped.
     */
    private WebView webView;
    /**
     * Set by callers; AppWebViewClient clears the page history on the next history update and
     * resets this flag to false.
     */
    public boolean needClearHistory = false;

    public AppBridge()
    {
    }

    public AppBridge(WebView webView)
    {
        this.webView = webView;
    }

    /**
     * 调用js2native 方法
     *
     * @param method           方法名
     * @param nativeCallbackFun back函数名，不为空时，调用该js函数
     * @return result or exception
     */
    @JavascriptInterface
    public String callHandler(final String method, final String nativeCallbackFun)
    {
        if (ExUtils.isEmpty(method))
            return "";
        String result = "";
        try
        {
            // getMethod finds only public methods with no parameters; an unknown name throws
            // NoSuchMethodException, which is caught below and returned as its message.
            Method bridgeMethod = getClass().getMethod(method);
            // The annotation check keeps scripts from invoking public methods that aren't bridge
            // methods, such as handleUrl or clearCookies.
            if (bridgeMethod == null || !bridgeMethod.isAnnotationPresent(JavascriptInterface.class))
                return "";
            Object jsObj = bridgeMethod.invoke(this);
            result = jsObj == null ? "" : jsObj.toString();
            // The callback runs only after the method returned without throwing.
            runJsCallback(method, nativeCallbackFun);
        } catch (Exception e)
        {
            e.printStackTrace();
            result = e.getMessage();
        }
        return result;
    }

    /**
     * 调用js2native 方法
     *
     * @param method           方法名
     * @param param            js param
     * @param nativeCallbackFun back函数名，不为空时，调用该js函数
     * @return result or exception
     */
    @JavascriptInterface
    public String callHandler(String method, String param, String nativeCallbackFun)
    {
        if (ExUtils.isEmpty(method))
            return "";
        // With no param the call falls back to the no-argument lookup, so callHandler("getCookie",
        // "", "cb") behaves like callHandler("getCookie", "cb").
        if (ExUtils.isEmpty(param))
            return callHandler(method, nativeCallbackFun);
        try
        {
            // Looks up a public method taking exactly one BridgeBean, such as setTitle. The JSON
            // in param is converted to a BridgeBean before invocation.
            Method bridgeMethod = getClass().getMethod(method, BridgeBean.class);
            if (bridgeMethod == null || !bridgeMethod.isAnnotationPresent(JavascriptInterface.class))
                return "";
            Object jsObj = bridgeMethod.invoke(this, ExConvertUtils.jsonToObject(param, BridgeBean.class));
            Object result = jsObj == null ? "" : jsObj.toString();
            runJsCallback(method, nativeCallbackFun);
            return result.toString();
        } catch (Exception e)
        {
            e.printStackTrace();
            return e.getMessage();
        }
    }

    /**
     * 调用js回调函数
     *
     * @param method    js接口方法名
     * @param jsFunName js回调函数名
     */
    private void runJsCallback(String method, final String jsFunName)
    {
        if (webView == null)
            return;
        if (ExUtils.isEmpty(jsFunName))
            return;
        if (!JS_FUNCTION_NAME.matcher(jsFunName).matches())
            return;
        // The callback always receives an empty string, not the method result: for jsFunName
        // "onDone" this loads javascript:onDone('');.
        final String url = "javascript:" + jsFunName + "('');";
        // loadUrl is posted through ExThread instead of being called here, because
        // JavascriptInterface methods run on a WebView background thread.
        ExThread.getInstance().post(new Runnable()
        {
            @Override
            public void run()
            {
                webView.loadUrl(url);
            }
        });
    }

    private void postChange(int what)
    {
        // setChanged must come first; without it, notifyObservers does nothing.
        setChanged();
        notifyObservers(what);
    }

    /**
     * js通过调用{@code setTitle(BridgeBean bridgeBean)}来设置标题
     */
    @JavascriptInterface
    public void setTitle(BridgeBean bridgeBean)
    {
        // Only title is copied; the other fields of the incoming bean are ignored.
        this.bridgeBean.title = bridgeBean.title;
        postChange(MSG_TITLE);
    }

    /**
     * js通过调用{@code setLoadingState(BridgeBean bridgeBean)}来设置加载状态
     */
    @JavascriptInterface
    public void setLoadingState(BridgeBean bridgeBean)
    {
        this.bridgeBean.state = bridgeBean.state;
        postChange(MSG_LOADING_STATE);
    }

    /**
     * 处理h5 url
     * handled返回true,否则false
     *
     * @param url
     */
    public boolean handleUrl(String url)
    {
        if (ExUtils.isEmpty(url))
            return false;
        boolean handled = false;
        try
        {
            Uri uri = Uri.parse(url);
            if (SCHEME.equals(uri.getScheme()))
            {
                handled = handleWyymUri(uri);
            }
            // 拨号
            else if (url.contains("tel:"))
            {
                // The check matches "tel:" anywhere in the URL, not just as the scheme, and the
                // dial intent only prefills the number. NEW_TASK is needed because the application
                // context, not an Activity, starts it.
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ExAppUtils.getContext().startActivity(intent);
                handled = true;
            }
        } catch (Exception e)
        {
            // Any parse or start failure leaves handled false, so the WebView loads the URL
            // itself.
            e.printStackTrace();
        }
        return handled;
    }

    /**
     * Routing needs an Activity, so this returns false when there is no WebView or its context
     * isn't an Activity.
     */
    private boolean handleWyymUri(Uri uri)
    {
        // 交给原生页面路由处理
        return webView != null && webView.getContext() instanceof Activity
                && AppRouter.route((Activity) webView.getContext(), uri.toString());
    }

    //region cookie 方法

    /**
     * 同步cookie到h5
     * domain - 忽略port
     * path - 所有path
     * secure - none
     */
    public void syncCookies(String url)
    {
        if (ExUtils.isEmpty(url))
            return;
        try
        {
            // Only the host is kept, so the cookies apply to the host regardless of port or path.
            // On a parse failure url stays unchanged and is used as given.
            URI uri = new URI(url);
            url = uri.getHost();
        } catch (URISyntaxException e)
        {
            e.printStackTrace();
        }
        if (ExUtils.isEmpty(url))
            return;

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Each value is set as a separate name=value cookie; a null sessionId or GPS string is
        // written as the text "null".
        cookieManager.setCookie(url, "xy_islogin=" + AppAdminUser.getInstance().isLoggedIn());
        cookieManager.setCookie(url, "xy_deviceId=" + ExAppID.getAppId());
        cookieManager.setCookie(url, "xy_version=" + ExAppUtils.getVersionName());
        cookieManager.setCookie(url, "xy_session_id=" + TrackUtils.sessionId);
        cookieManager.setCookie(url, "xy_ip=" + ExDeviceUtils.getIpAddress());
        cookieManager.setCookie(url, "xy_gps=" + TrackUtils.getGpsInfo());
        cookieManager.setCookie(url, "xy_network=" + ExNetUtils.getNetworkType());
        // CookieSyncManager.sync flushes the cookie store to persistent storage.
        CookieSyncManager.createInstance(ExAppUtils.getContext()).sync();
    }

    @JavascriptInterface
    public String getCookie()
    {
        // A fresh AppCookie is built so the values reflect the state at call time.
        AppCookie cookie = new AppCookie();
        return ExConvertUtils.toJson(cookie);
    }

    public void clearCookies()
    {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookie();
        CookieSyncManager.createInstance(ExAppUtils.getContext()).sync();
    }
    // endregion
}
