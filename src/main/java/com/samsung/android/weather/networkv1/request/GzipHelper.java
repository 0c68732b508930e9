/*
 * Detects gzip-encoded network responses by their Content-Encoding header and inflates their
 * bodies into one string. getInputString runs isGZipStream first, so only gzip responses are
 * decoded and anything else gives null. The header value must be exactly the lowercase text gzip.
 */
package com.samsung.android.weather.networkv1.request;

import com.samsung.android.volley.NetworkResponse;
import com.samsung.android.weather.common.slog.SLog;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

public class GzipHelper {

    /**
     * Tries the canonical header name first and then the all-lowercase one, so either key form in
     * the headers map is found. A value such as "GZIP" or "gzip, deflate" does not match, because
     * the comparison is exact. A null response gives false.
     */
    public boolean isGZipStream(NetworkResponse response) {
        boolean isGZip = false;
        if (response != null) {
            String encoding = response.headers.get("Content-Encoding");
            if (encoding == null) {
                encoding = response.headers.get("content-encoding");
            }
            if (encoding != null && encoding.equals("gzip")) {
                isGZip = true;
            }
        }
        return isGZip;
    }

    // Returns null when the response is not gzip encoded
    public String getInputString(NetworkResponse response) {
        String xmldata = "";

        if (response != null && isGZipStream(response)) {
            GZIPInputStream gis = null;
            InputStreamReader isr = null;
            BufferedReader in = null;

            try {
                // Decompresses the whole body held in response.data. InputStreamReader is built
                // without a charset, so the text is decoded with the platform default charset.
                gis = new GZIPInputStream(new ByteArrayInputStream(response.data));
                isr = new InputStreamReader(gis);
                in = new BufferedReader(isr);

                String line;
                // readLine strips line terminators, so the result is the body with its newlines
                // removed: lines "<a>" and "</a>" become "<a></a>".
                while ((line = in.readLine()) != null) {
                    xmldata += line;
                }
            } catch (IOException e) {
                SLog.d("", "" + e.getLocalizedMessage());
            } finally {
                if (isr != null) {
                    try {
                        isr.close();
                    } catch (IOException e) {
                        SLog.d("", "" + e.getLocalizedMessage());
                    }
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        SLog.d("", "" + e.getLocalizedMessage());
                    }
                }
                if (gis != null) {
                    try {
                        gis.close();
                    } catch (IOException e) {
                        SLog.d("", "" + e.getLocalizedMessage());
                    }
                }
            }
            return xmldata;
        }
        return null;
    }
}
