/*
 * Detects gzip-encoded NetworkResponse bodies from the Content-Encoding header and inflates them
 * into one String. getInputString checks the header first and inflates only when it says gzip.
 */
package com.samsung.android.weather.network.v1.request;

import com.samsung.android.volley.NetworkResponse;
import com.samsung.android.weather.common.slog.SLog;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

public class GzipHelper {

    public boolean isGZipStream(NetworkResponse response) {
        if (response == null) {
            return false;
        }

        // Two spellings of the header name are checked. The value must equal "gzip" exactly, so
        // values such as "GZIP" or "gzip, deflate" count as not compressed.
        String contentEncoding = response.headers.get("Content-Encoding");
        if (contentEncoding == null) {
            contentEncoding = response.headers.get("content-encoding");
        }

        return contentEncoding != null && contentEncoding.equals("gzip");
    }

    public String getInputString(NetworkResponse response) {
        if (response == null) {
            return null;
        }

        // A null or non-gzip response gives null. An IOException while reading gives whatever text
        // was read before the failure, which may be "".
        if (!isGZipStream(response)) {
            return null;
        }

        GZIPInputStream gzipInputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;

        String line;
        String result = "";
        try {
            gzipInputStream = new GZIPInputStream(new ByteArrayInputStream(
                    response.data));
            // No charset is given, so bytes are decoded with the platform default charset.
            inputStreamReader = new InputStreamReader(gzipInputStream);
            bufferedReader = new BufferedReader(inputStreamReader);

            // readLine strips line terminators, so the lines are joined without them: "a\nb"
            // becomes "ab".
            while ((line = bufferedReader.readLine()) != null) {
                result += line;
            }

        } catch (IOException e) {
            SLog.d("", e.getLocalizedMessage() + "");

        } finally {
            // Each close has its own try, so a failure while closing one reader is logged and the
            // next close still runs.
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    SLog.d("", e.getLocalizedMessage() + "");
                }
            }

            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    SLog.d("", e.getLocalizedMessage() + "");
                }
            }

            if (gzipInputStream != null) {
                try {
                    gzipInputStream.close();
                } catch (IOException e) {
                    SLog.d("", e.getLocalizedMessage() + "");
                }
            }

        }

        return result;
    }
}
