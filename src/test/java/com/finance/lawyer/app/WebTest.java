/*
 * Tests XyWebActivity and its WebView setup: cookies written for the page's host, JavaScript and
 * DOM storage turned on, the FNJSBridge interface, link handling, the file chooser, the reload
 * after login, and image fetches through shouldInterceptRequest. find() takes the first WebView in
 * the page's view tree. The shadow WebView records loads, reloads, clients and registered
 * interfaces, which the assertions read. web() builds the launch intent with the arg_url and
 * arg_title extras.
 */
package com.finance.lawyer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.finance.lawyer.account.activity.AgreementActivity;
import com.finance.lawyer.application.html5.AppBridge;
import com.finance.lawyer.center.activity.HelpActivity;
import com.finance.lawyer.common.activity.XyWebActivity;
import com.finance.lawyer.common.loading.Loading;
import com.finance.lawyer.testsupport.Host;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** WB1–WB10: the web page host, its cookies and the FNJSBridge, links, file chooser, refresh after login. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {
    /**
     * This is the page Help's first row opens and the page web() passes. Cookies are looked up
     * under its host.
     */
    private static final String SERVICE = "https://hw.company.example/service.html";

    /** Help's first row opens the service page: cookies set, JS on, and the bridge's getCookie/setTitle/setLoadingState. */
    @Test
    public void helpOpensServicePageWithCookiesAndBridge() {
        Host.login();
        HelpActivity help = Host.launch(HelpActivity.class);
        Host.until(() -> help.recyclerView.getChildCount() > 0);
        // The click goes to the title root of the first list row, which is the row that leads to
        // the service page.
        help.recyclerView.getChildAt(0).findViewById(com.finance.lawyer.R.id.ll_title_root).performClick();
        XyWebActivity page = (XyWebActivity) Host.next(help);
        WebView web = find(page);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(SERVICE, shadow.getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled() && web.getSettings().getDomStorageEnabled());
        String cookies = CookieManager.getInstance().getCookie("hw.company.example");
        // The cookies for the page's host carry the login flag, the device id and the app version
        // 1.0.0.
        assertTrue(cookies, cookies.contains("xy_islogin=") && cookies.contains("xy_deviceId=") && cookies.contains("xy_version=1.0.0"));

        AppBridge bridge = (AppBridge) shadow.getJavascriptInterface("FNJSBridge");
        // getCookie answers synchronously with the auth values. Running the looper then loads the
        // named callback with an empty string argument.
        String auth = bridge.callHandler("getCookie", "app.onCookie");
        assertTrue(auth, auth.contains("AUTH_TOKEN") && auth.contains("xy_deviceId"));
        Host.run(100);
        assertEquals("javascript:app.onCookie('');", shadow.getLastLoadedUrl());

        // This is the three-argument form: handler name, JSON params and an empty callback, so the
        // test reads its effect from the page's texts.
        bridge.callHandler("setTitle", "{\"title\":\"网页标题\"}", "");
        Host.run(100);
        assertTrue(Host.texts(page).contains("网页标题"));
        bridge.callHandler("setLoadingState", "{\"state\":true}", "");
        Host.run(100);
        assertTrue(Loading.getInstance().isShowing());
        // Off and on at once: the first dialog's late dismiss leaves the second one up.
        bridge.callHandler("setLoadingState", "{\"state\":false}", "");
        bridge.callHandler("setLoadingState", "{\"state\":true}", "");
        Host.run(100);
        assertTrue(Loading.getInstance().isShowing());
        bridge.callHandler("setLoadingState", "{\"state\":false}", "");
        Host.run(100);
        assertFalse(Loading.getInstance().isShowing());
        // WB8: the page's <title> shows unless the address contains it
        shadow.getWebChromeClient().onReceivedTitle(web, "服务条款");
        assertTrue(Host.texts(page).contains("服务条款"));
    }

    /** WB5: what the bridge answers a bad call, and that the JS callback runs only after a good one. */
    @Test
    public void bridgeErrors() {
        XyWebActivity page = Host.launch(XyWebActivity.class, web(SERVICE));
        ShadowWebView shadow = shadowOf(find(page));
        AppBridge bridge = (AppBridge) shadow.getJavascriptInterface("FNJSBridge");
        // An empty handler name and clearCookies both answer an empty string. An unknown handler,
        // or setTitle with empty params, answers text naming the handler.
        assertEquals("", bridge.callHandler("", "cb"));
        assertEquals("", bridge.callHandler("clearCookies", "cb"));
        assertTrue(bridge.callHandler("noSuch", "cb").contains("noSuch"));
        assertTrue(bridge.callHandler("setTitle", "", "cb").contains("setTitle"));
        Host.run(100);
        // None of the bad calls loaded a callback URL, so the last load is still the page itself.
        assertEquals(SERVICE, shadow.getLastLoadedUrl());
        // A callback name that is not a plain JS name is never loaded, even though getCookie
        // itself succeeds.
        bridge.callHandler("getCookie", "bad name()");
        Host.run(100);
        assertEquals(SERVICE, shadow.getLastLoadedUrl());
    }

    /** WB6, WB7: tel: links dial; wyym:// links open the routed page; other links load in the page. */
    @Test
    public void telAndAppLinks() {
        Host.login();
        XyWebActivity page = Host.launch(XyWebActivity.class, web(SERVICE));
        WebView web = find(page);
        // tel: is taken over and starts ACTION_DIAL. The dial intent is read from the
        // application's shadow, not the page's.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:4008001234"));
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "wyym://opinion"));
        assertTrue(shadowOf(page).getNextStartedActivity().getComponent().getClassName().endsWith(".OpinionActivity"));
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "wyym://nowhere"));
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://hw.company.example/b.html"));
    }

    /** WB9: a file input opens the image chooser and the picked Uri goes back to the page. */
    @Test
    public void fileChooserReturnsPickedImage() {
        XyWebActivity page = Host.launch(XyWebActivity.class, web(SERVICE));
        WebView web = find(page);
        List<Uri[]> picked = new ArrayList<>();
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, picked::add, null));
        Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        Uri image = Uri.parse("content://media/external/images/1");
        // The picked Uri reaches the page's callback exactly once, as a one-element array.
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(1, picked.size());
        assertEquals(image, picked.get(0)[0]);
    }

    /** WB10: a visitor on a web page logs in; the page reloads. The agreement fragment host loads its page. */
    @Test
    public void pageReloadsAfterLoginAndAgreementLoads() {
        XyWebActivity page = Host.launch(XyWebActivity.class, web(SERVICE));
        ShadowWebView shadow = shadowOf(find(page));
        // Logging in while the page is open causes exactly one reload and no more.
        Host.login();
        Host.run(100);
        assertEquals(1, shadow.getReloadInvocations());

        AgreementActivity agreement = Host.launch(AgreementActivity.class);
        WebView web = find(agreement);
        // The agreement host loads its fixed address with JavaScript on and the bridge registered.
        assertEquals("https://app.example/aggrement.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(shadowOf(web).getJavascriptInterface("FNJSBridge") instanceof AppBridge);
    }

    /** Removing the agreement's web fragment leaves the rest of the page, its title included. */
    @Test
    public void removedWebFragmentLeavesPage() {
        AgreementActivity agreement = Host.launch(AgreementActivity.class);
        android.support.v4.app.FragmentManager fm = agreement.getSupportFragmentManager();
        // commitNow removes the fragment in fl_container synchronously, so the title check sees
        // the page without it.
        fm.beginTransaction().remove(fm.findFragmentById(com.finance.lawyer.R.id.fl_container)).commitNow();
        assertTrue(Host.texts(agreement).contains("委托协议"));
    }

    /** A page image the server fails once is fetched again next time, not served from the failure. */
    @Test
    public void failedImageIsNotCached() throws Exception {
        WebView web = find(Host.launch(XyWebActivity.class, web(SERVICE)));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        int[] calls = {0};
        server.createContext("/", exchange -> {
            // The first request gets a 500 with "oops", and every later one gets a 200 with "img".
            // The post-increment makes calls[0] equal 1 during the first request, and that is what
            // selects the 500 status.
            byte[] body = (calls[0]++ == 0 ? "oops" : "img").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(calls[0] == 1 ? 500 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // nanoTime in the path keeps the URL unique, so no earlier cached entry can answer it.
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/logo" + System.nanoTime() + ".png";
            shadowOf(web).getWebViewClient().shouldInterceptRequest(web, url);
            // The second intercept must return "img", proving the first failed response was not
            // kept. getData() is read whole with InputStream.readAllBytes.
            byte[] second = shadowOf(web).getWebViewClient().shouldInterceptRequest(web, url).getData().readAllBytes();
            assertEquals("img", new String(second, StandardCharsets.UTF_8));
        } finally {
            server.stop(0);
        }
    }

    private static Intent web(String url) {
        return new Intent(RuntimeEnvironment.getApplication(), XyWebActivity.class).putExtra("arg_url", url).putExtra("arg_title", "帮助");
    }

    private static WebView find(Activity activity) {
        // The view order from Host.views decides which WebView counts as first. A page with none
        // fails with an AssertionError instead of returning null.
        for (android.view.View view : Host.views(activity.getWindow().getDecorView())) {
            if (view instanceof WebView) {
                return (WebView) view;
            }
        }
        throw new AssertionError("no WebView");
    }
}
