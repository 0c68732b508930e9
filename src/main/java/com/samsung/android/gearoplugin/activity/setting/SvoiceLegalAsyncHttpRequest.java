package com.samsung.android.gearoplugin.activity.setting;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.samsung.android.gearoplugin.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * Looks up the address of the voice input privacy policy for (country, language, watch model) at
 * the terms service, off the main thread, and hands it to the caller's processFinish ("" when the
 * service gives none or can't be reached).
 */
public class SvoiceLegalAsyncHttpRequest extends AsyncTask<String, Void, String> {
    private static final String TAG = SvoiceLegalAsyncHttpRequest.class.getSimpleName();
    private static final String TERMS_URL = "https://tos.samsung-svoice.com/getTermsVersion";
    private static final int TIMEOUT_MS = 10000;

    private final SvoiceAsyncResponse mDelegate;

    public SvoiceLegalAsyncHttpRequest(SvoiceAsyncResponse delegate) {
        mDelegate = delegate;
    }

    @Override
    protected String doInBackground(String... params) {
        String country = params.length > 0 ? params[0] : "";
        String language = params.length > 1 ? params[1] : "";
        String model = params.length > 2 ? params[2] : "";
        HttpURLConnection connection = null;
        try {
            String url = TERMS_URL + "?countryCode=" + encode(country) + "&cultureCode=" + encode(language)
                    + "&deviceModel=" + encode(model);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("GET");
            String body;
            try (InputStream in = connection.getInputStream()) {
                Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
                body = scanner.hasNext() ? scanner.next() : "";
            }
            return findPolicyUrl(body);
        } catch (Exception e) {
            Log.e(TAG, "doInBackground " + e);
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The url of the "PP" (privacy policy) term of the service's answer, else "".
     */
    static String findPolicyUrl(String body) {
        try {
            JSONArray terms = new JSONObject(body).getJSONArray("terms");
            for (int i = 0; i < terms.length(); i++) {
                JSONObject term = terms.getJSONObject(i);
                if (TextUtils.equals("PP", term.optString("extra")) && term.has("url")) {
                    return term.getString("url");
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "findPolicyUrl " + e);
        }
        return "";
    }

    private static String encode(String value) throws java.io.UnsupportedEncodingException {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    @Override
    protected void onPostExecute(String result) {
        if (mDelegate != null) {
            mDelegate.processFinish(result == null ? "" : result);
        }
    }
}
