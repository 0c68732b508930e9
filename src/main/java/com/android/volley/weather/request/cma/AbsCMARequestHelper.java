/*
 * Base for the CMA request helpers: each subclass supplies the host, path and query of one
 * endpoint through getUrl(UrlC.Builder), and this class adds the date and app id, signs the URL,
 * and holds the status code, headers and parsed result that subclasses store from parseGSon.
 * getUrl() builds the endpoint URL twice from one timestamp. The first build uses the long app id
 * and only serves to produce a signature; the second uses the short app id and adds that signature
 * as the key parameter. After a response, getNextRequest lets a helper pass its result to the next
 * helper in a chain, and the base version returns null, which ends the chain.
 */
package com.android.volley.weather.request.cma;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Base64;

import com.android.volley.weather.request.IRequestHelper;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.common.R;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public abstract class AbsCMARequestHelper<T> implements IRequestHelper<T> {
    protected static final String HOST = "webapi.weather.com.cn";
    protected static final String HOST_FOR_GEO = "geo.weather.com.cn";
    protected static final String HOST_FOR_SWA = "open.weather.com.cn";
    protected static final int SSL_PORT = 443;

    protected static final String API_KEY = "YOUR_CMA_APP_ID";
    protected static final String API_SHORT_KEY = "YOUR_CMA_SHORT_APP_ID";
    protected static final String DATE_FORAMT = "yyyyMMddHHmm";

    // Set true if this request supports multi datas
    private static final boolean MULTI_REQUEST_SUPPORT = true;
    private Context mAppContext;

    // Volley Result
    private T mResult;
    private int mStatusCode;
    private Map<String, String> mHeader;

    AbsCMARequestHelper(Context context) {
        mAppContext = context;
    }

    @Override
    public Context getAppContext() {
        return mAppContext;
    }

    protected abstract String getUrl(UrlC.Builder builder);

    @Override
    public String getUrl() {
        // One timestamp serves both builders, so the signed URL and the sent URL carry the same
        // date even if the minute changes between the two builds.
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORAMT);
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String timestamp = format.format(System.currentTimeMillis());

        UrlC.Builder builderAtFirst = new UrlC.Builder("http");
        builderAtFirst.appendParamAtLast("date", timestamp);
        builderAtFirst.appendParamAtLast("appid", API_KEY);
        // Subclass getUrl(builder) runs twice per call, so it must add the same host, path and
        // params each time.
        String urlAtFirst = getUrl(builderAtFirst);

        UrlC.Builder builder = new UrlC.Builder("http");
        builder.appendParamAtLast("date", timestamp);
        builder.appendParamAtLast("appid", API_SHORT_KEY);
        // The key signs the first URL, which matches the sent one except for its appid value and
        // the missing key param.
        builder.appendParamAtLast("key", generateKey(urlAtFirst));
        return getUrl(builder);
    }

    @Override
    public void parseResponse(int statusCode, Map<String, String> headers,
            String response) {
        parseGSon(statusCode, headers, response);
    }

    protected void parseGSon(int statusCode, Map<String, String> headers,
            String gSon) {
        // Helpers that receive responses override this; without an override, any response throws
        // here.
        throw new UnsupportedOperationException();
    }

    @Override
    public IRequestHelper getNextRequest() {
        return null;
    }

    /***
     * CMA Security Impl:
     * Signs the given url with a MAC whose key and algorithm come from
     * the cma_generate_string resource, and returns it Base64 and URI encoded.
     */
    private String generateKey(String url) {
        Resources res = getAppContext().getResources();
        String[] keys = res.getStringArray(R.array.cma_generate_string);
        // keys[0] gives the key bytes, and keys[1] gives the algorithm name used for both the key
        // spec and Mac.getInstance.
        byte[] data = keys[0].getBytes();
        SecretKey key = new SecretKeySpec(data, keys[1]);

        byte[] raw = url.getBytes();
        try {
            Mac mac = Mac.getInstance(keys[1]);
            mac.init(key);
            raw = mac.doFinal(raw);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        // Base64.DEFAULT ends its output with a line break, which trim drops before Uri.encode
        // escapes characters such as '+', '/' and '=' for the query.
        return Uri.encode(new String(Base64.encode(raw, Base64.DEFAULT)).trim());
    }

    @Override
    public T getResult() {
        return mResult;
    }

    protected void setResult(Object result) {
        this.mResult = (T) result;
    }

    @Override
    public int getStatusCode() {
        return mStatusCode;
    }

    public void setStatusCode(int statusCode) {
        this.mStatusCode = statusCode;
    }

    @Override
    public Map<String, String> getHeader() {
        return mHeader;
    }

    public void setHeader(Map<String, String> headers) {
        this.mHeader = headers;
    }

    @Override
    public final boolean IsMultiRequestSupport() {
        return MULTI_REQUEST_SUPPORT;
    }
}
