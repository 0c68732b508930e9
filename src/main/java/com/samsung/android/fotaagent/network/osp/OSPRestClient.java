package com.samsung.android.fotaagent.network.osp;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.fotaagent.network.ObjectRequest;
import com.samsung.android.fotaprovider.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends an ObjectRequest to the OSP server over HTTP(S) and returns its answer. The server's
 * address stays as the caller names it; the system property {@value #PROPERTY_SERVER} (for
 * example "http://127.0.0.1:8080") replaces its scheme, host and port for a run.
 */
public class OSPRestClient {
    public static final String PROPERTY_SERVER = "fota.osp.server";
    private static final int TIMEOUT = 30 * 1000;

    private final Context mContext;
    private final String mAppId;

    public OSPRestClient(Context context, String appId, String appSecret) {
        mContext = context;
        mAppId = appId;
    }

    static String resolve(String uri) {
        String server = System.getProperty(PROPERTY_SERVER);
        if (TextUtils.isEmpty(server) || uri == null) {
            return uri;
        }
        int start = uri.indexOf("://");
        int path = start < 0 ? -1 : uri.indexOf('/', start + 3);
        return server + (path < 0 ? "" : uri.substring(path));
    }

    public OSPResponse run(ObjectRequest request) throws IOException {
        String uri = resolve(request.getUri());
        Log.H("OSP request: " + request.getMethod() + " " + uri);
        HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod(request.getMethod());
            connection.setRequestProperty("x-osp-appId", mAppId);
            connection.setRequestProperty("x-osp-timestamp", String.valueOf(OSPTimePref.instance.getServerTime(mContext)));
            String body = request.getBody();
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            long date = connection.getDate();
            if (date > 0) {
                OSPTimePref.instance.setServerTime(mContext, date);
            }
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            return new OSPResponse(code, read(in), connection.getHeaderField("retry"), connection.getURL().toString());
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = stream.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        }
    }
}
