package com.samsung.android.gearoplugin.esim.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.esim.android.model.MobileNetworksInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** The carrier's subscription page: the first POST is sent by the app itself, the sign-in answer ends the page. */
@RunWith(RobolectricTestRunner.class)
public class SetupWizardNetworkSubscriptionActivityTest {
    private static final String WATCH = "AA:BB:CC:DD:EE:04";
    private HttpServer server;
    private String receivedBody;
    private String receivedHeader;
    private String url;

    @Before
    public void setUp() throws Exception {
        // the carrier's entitlement server, on this machine
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/subscribe", exchange -> {
            receivedBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            receivedHeader = exchange.getRequestHeaders().getFirst("X-Carrier-Token");
            byte[] page = "<html><body>Choose a plan</body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, page.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(page);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/subscribe";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private Activity open(MobileNetworksInfo info) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.launchNetworkSubscriptionActivity(caller, WATCH, "setupwizard", info);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(SetupWizardNetworkSubscriptionActivity.class, intent).setup().get();
    }

    private static WebResourceRequest request(String url, String method) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return method; }
            @Override public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    private static MobileNetworksInfo info(String url, int webviewType, int entryPoint) {
        MobileNetworksInfo info = new MobileNetworksInfo();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Carrier-Token", "tok-1");
        info.setWebviewURLData("POST", url, headers, "{\"imei\":\"35000\"}");
        info.setWebviewInfo(webviewType, entryPoint);
        return info;
    }

    @Test
    public void carrierPageIsPostedWithItsHeadersAndShown() {
        Activity activity = open(info(url, 1, 1));
        WebView webView = activity.findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(url, shadow.getLastLoadedUrl());
        WebViewClient client = shadow.getWebViewClient();

        client.shouldInterceptRequest(webView, request(url, "POST"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("{\"imei\":\"35000\"}", receivedBody);
        assertEquals("tok-1", receivedHeader);
        ShadowWebView.LoadDataWithBaseURL page = shadow.getLastLoadDataWithBaseURL();
        assertEquals(url, page.baseUrl);
        assertEquals("text/html", page.mimeType);
        assertTrue(page.data.contains("Choose a plan"));

        // sent once: the page's own later request goes to the web view
        receivedBody = null;
        client.shouldInterceptRequest(webView, request(url, "POST"));
        assertNull(receivedBody);
    }

    @Test
    public void serverThatCannotBeReachedEndsThePageWithATimeout() {
        server.stop(0);
        Activity activity = open(info(url, 1, 1));
        WebView webView = activity.findViewById(R.id.web_view);
        shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, request(url, "POST"));

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().hasExtra("connection_timeout"));
    }

    @Test
    public void signInRedirectWithCodeAndStateEndsThePage() {
        MobileNetworksInfo info = info(url, 2, 2);
        info.setMobileNetworksInfo(true, true, false, false, true, false, 1);
        Activity activity = open(info);
        WebView webView = activity.findViewById(R.id.web_view);

        boolean handled = shadowOf(webView).getWebViewClient()
                .shouldOverrideUrlLoading(webView, "https://carrier.example/cb?code=abc&state=xyz");

        assertTrue(handled);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("openID_auth", false));
    }
}
