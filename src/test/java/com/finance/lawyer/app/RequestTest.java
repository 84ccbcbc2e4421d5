package com.finance.lawyer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.finance.lawyer.account.activity.LoginActivity;
import com.finance.lawyer.application.model.AppUpdateModel;
import com.finance.lawyer.request.BaseModel;
import com.finance.lawyer.request.XyRequest;
import com.eldavan.lib.base.http.ResponseCallback;
import com.finance.lawyer.request.SignUtils;
import com.finance.lawyer.testsupport.Host;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** AP3: what any request gives its caller: offline toast, bad envelope, bad sign, bad data (the server message toast: AccountTest's refused login). */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {

    /** Offline, the request is not sent and "网络未连接" shows. */
    @Test
    public void loginShowsOfflineToast() {
        LoginActivity page = Host.launch(LoginActivity.class);
        page.phoneInput.setText(Host.newPhone());

        // A null active network is what makes the app treat itself as offline. It is set after the
        // phone number and before the password and click.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        page.passwordInput.setText("abc12345");
        page.confirmButton.performClick();
        Host.run(300);
        assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());
        // The failed send leaves the login page open.
        assertFalse(page.isFinishing());
    }

    /** Replies the gateway cannot trust: 10001 unreadable envelope, 10000 bad sign, 10002 bad data; none toasts. */
    @Test
    public void badRepliesFailWithLocalCodes() throws Exception {
        String good = Host.backend().url();
        // The three bodies are non-JSON text, an envelope whose sign does not match, and a null
        // placeholder. The third reply is built inside the loop, because its sign has to come from
        // SignUtils.
        String[] replies = {"<html>", "{\"apiName\":\"x\",\"sign\":\"AAAA\",\"data\":\"{\\\"code\\\":0}\"}", null};
        // Port 0 lets the system pick a free loopback port, which the gateway property then reads
        // back.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A one-element array lets the handler lambda, running on the server's thread, read the
        // reply each pass of the loop sets.
        final String[] reply = new String[1];
        server.createContext("/", exchange -> {
            byte[] body = reply[0].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            System.setProperty("lawyer.gateway", "http://127.0.0.1:" + server.getAddress().getPort());
            int[] codes = new int[3];
            for (int i = 0; i < 3; i++) {
                // the third: a correctly signed envelope whose data is no JSON object
                reply[0] = replies[i] != null ? replies[i] : "{\"sign\":\"" + SignUtils.sign("not json") + "\",\"data\":\"not json\"}";
                // Toasts are cleared so the null check at the end of the pass concerns this
                // request only.
                ShadowToast.reset();
                List<Object> got = new ArrayList<>();
                AppUpdateModel model = new AppUpdateModel();
                // The observer collects whatever the model notifies. Only the first item is
                // checked, and it must be a failed UpdateInfo carrying a local code.
                model.addObserver((o, arg) -> got.add(arg));
                model.refresh();
                Host.until(() -> !got.isEmpty());
                BaseModel.UpdateInfo info = (BaseModel.UpdateInfo) got.get(0);
                assertFalse(info.success);
                codes[i] = info.errorCode;
                assertNull(ShadowToast.getTextOfLatestToast());
            }
            assertEquals(10001, codes[0]);
            assertEquals(10000, codes[1]);
            assertEquals(10002, codes[2]);
        } finally {
            // The finally block runs even when an assertion fails, so a failure here cannot leave
            // the gateway pointing at a stopped server.
            System.setProperty("lawyer.gateway", good);
            server.stop(0);
        }
    }

    /** A download cancelled in flight (U3 runs one to its end) hands nothing on and does not crash. */
    @Test
    public void cancelledDownloadIsDropped() {
        List<Object> got = new ArrayList<>();
        XyRequest.Builder builder = new XyRequest.Builder(Host.backend().url());
        builder.setCallback(new ResponseCallback() {
            @Override
            public void onFinish(int requestCode) {
                got.add(requestCode);
            }
        });
        XyRequest request = builder.build();
        // Cancel comes straight after the start, while the transfer is in flight. Across the
        // following 1000 ms, onFinish must never add its request code.
        request.executeDownload();
        request.cancel();
        Host.run(1000);
        assertTrue(got.isEmpty());
    }
}
