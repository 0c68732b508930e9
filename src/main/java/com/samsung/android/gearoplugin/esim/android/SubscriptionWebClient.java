/*
 * Drives a WebView through a mobile-network subscription flow whose URL, HTTP method, headers,
 * body and page type come from a MobileNetworksInfo. Links that are not http or https are handed
 * to another app through an ACTION_VIEW intent. On the authentication page with extended
 * authentication, redirect URLs carrying OpenID code and state, an access token or an
 * authorization code are parsed and passed to the hosting activity through LoadUrlListener. When
 * the configured method is POST, the first request to the configured URL is sent through
 * RestHelper instead. The response is loaded into the WebView on the main thread, and the method
 * type is cleared so the POST happens only once.
 */
package com.samsung.android.gearoplugin.esim.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.gearoplugin.esim.android.model.MobileNetworksInfo;
import com.samsung.android.gearoplugin.esim.android.webview.RestHelper;
import com.samsung.android.gearoplugin.esim.android.webview.model.PostData;

import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.util.HashMap;

import okhttp3.HttpUrl;
import okhttp3.ResponseBody;

import retrofit2.Response;

public class SubscriptionWebClient extends WebViewClient {
    public static final String TAG = SubscriptionWebClient.class.getSimpleName();

    private WebView mWebView;
    private MobileNetworksInfo mMobileNetworksInfo;
    private String mMethodType;
    private String mUrl;
    private HashMap<String, String> mHeaders = new HashMap<>();
    private String mBody;
    private Handler mHandler;
    private Context mContext;
    private Activity mParent;
    private int mWebviewType;
    /**
     * The hosting activity, reached through the casts in the constructor; it receives the parsed
     * redirect values.
     */
    private LoadUrlListener listener;

    /**
     * The context must be a SetupWizardNetworkSubscriptionActivity, since it is cast both to that
     * type and to Activity. The handler targets the context's main looper so WebView calls can be
     * made from background callbacks.
     */
    public SubscriptionWebClient(Context context, WebView webView, MobileNetworksInfo mMobileNetworksInfo) {
        mWebView = webView;
        listener = (SetupWizardNetworkSubscriptionActivity) context;
        this.mMobileNetworksInfo = mMobileNetworksInfo;
        mMethodType = this.mMobileNetworksInfo.getMethodType();
        mUrl = this.mMobileNetworksInfo.getUrl();
        mHeaders = this.mMobileNetworksInfo.getHeaders();
        mBody = this.mMobileNetworksInfo.getBody();
        mHandler = new Handler(context.getMainLooper());
        mContext = context;
        mParent = (Activity) context;
        mWebviewType = this.mMobileNetworksInfo.getWebviewType();
        EsimLog.dw(TAG, "SubscriptionWebClient() -  mMobileNetworksInfo.getExtendedAuthSupport() : " + this.mMobileNetworksInfo.getExtendedAuthSupport()  + ", mWebviewType : " + mWebviewType);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        EsimLog.dw(TAG,"shouldOverrideUrlLoading() - host : " + Uri.parse(url).getHost());

        // Non-network schemes cannot be loaded by the WebView, so they are offered to other apps
        // instead.
        if (!URLUtil.isNetworkUrl(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing the component and selector means the intent is resolved only from its
            // action, category and data.
            intent.setComponent(null);
            intent.setSelector(null);
            try {
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                EsimLog.dw(TAG, "shouldOverrideUrlLoading() - no activity to handle link");
            }
            // Returns true whether or not an app was found, so the WebView never tries to load
            // such a URL itself.
            return true;
        } else {
            // webview type 2 is the authentication page
            if (mMobileNetworksInfo.getWebviewType() == 2 && mMobileNetworksInfo.getExtendedAuthSupport() == true) {
                // For a URL ending in "cb?code=abc&state=xyz", the text after "code=" is cut at
                // the first "&" to give "abc", and the text after "state=" gives "xyz". Both
                // markers must be present as "name=" before the data is sent.
                if(url.contains("code") && url.contains("state")) {
                    int codeIndex = url.indexOf("code=");
                    int stateIndex = url.indexOf("state=");

                    EsimLog.dw(TAG, "shouldInterceptRequest() - codeIndex : " + codeIndex + ", stateIndex : " + stateIndex );
                    if (codeIndex > -1 && stateIndex > -1 ) {
                        String code = url.substring(codeIndex + 5).split("&")[0];
                        String state = url.substring(stateIndex + 6).split("&")[0];
                        EsimLog.dw(TAG, "code and state received");

                        listener.sendOpenIDData(code, state, url);
                        return true;
                    }
                }
                // Everything after the marker up to the end of the URL is taken, so
                // "access_token=t1&x=1" yields "t1&x=1". Unlike the code/state case, this does not
                // return early.
                if(url.contains("access_token")) {
                    String access_token = url.substring(url.indexOf("access_token=") + "access_token=".length());
                    EsimLog.dw(TAG, "success access_token received");
                    listener.sendUrlData("access_token", access_token);
                } else if (url.contains("authorization_code")) {
                    String authorization_code = url.substring(url.indexOf("authorization_code=") + "authorization_code=".length());
                    EsimLog.dw(TAG, "success authorization_code received");
                    listener.sendUrlData("authorization_code", authorization_code);
                }
            }

            // Network URLs that were not consumed above, including those whose token was
            // forwarded, fall through to the default handling, which lets the WebView load them.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }


    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        EsimLog.dw(TAG, "onPageStarted() - host : " + Uri.parse(url).getHost());
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        EsimLog.dw(TAG, "onPageFinished() - host : " + Uri.parse(url).getHost());
        super.onPageFinished(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        String method = request.getMethod();
        EsimLog.dw(TAG,"shouldInterceptRequest - method : " + method + ", host : " + request.getUrl().getHost());

        // Only a request whose URL exactly matches the configured one is intercepted, and only
        // while the method type is still "POST".
        if ("POST".equals(mMethodType) && mUrl.equals(url)) {
            try {
                // This runs on a WebView background thread, so the synchronous network call does
                // not block the UI thread.
                Response<ResponseBody> response = RestHelper.syncPostRequest(url, mHeaders, mBody);
                final String data = response.body().string();

                final HttpUrl finalUrl = response.raw().request().url();
                EsimLog.dw(TAG, "shouldInterceptRequest: finalUrl host " + finalUrl.host());
                EsimLog.dw(TAG, "shouldInterceptRequest: data " + data);

                // Keeps only the media type, so "text/html; charset=utf-8" becomes "text/html".
                // The default is "text/html" when the header is absent.
                String mimeType = response.raw().header("Content-Type", "text/html").split(";")[0].trim();
                EsimLog.dw(TAG, "shouldInterceptRequest: mimeType " + mimeType);

                // Falls back to "utf-8" when the response has no content-encoding header.
                String encoding = response.raw().header("content-encoding", "utf-8");
                EsimLog.dw(TAG, "shouldInterceptRequest: encoding " + encoding);

                final PostData postData = new PostData(finalUrl.toString(), data, mimeType, encoding);

                // The WebView must be driven from the main thread, so the response is loaded
                // there. Its final URL is used as the base URL so relative links resolve against
                // the page that actually answered.
                mHandler.post(new Runnable() {
                    public void run() {
                        mWebView.loadDataWithBaseURL(postData.getUrl(),
                                postData.getData(),
                                postData.getMimeType(),
                                postData.getEncoding(),
                                null);
                    }
                });

                // Clearing the method type stops later requests to the same URL, including ones
                // the loaded page triggers, from being posted again.
                mMethodType = "";
                // Null leaves this request to the WebView's own loading, while the posted load
                // replaces the page with the POST result.
                return null;
            } catch (ConnectException e) {
                EsimLog.dw(TAG, "ConnectException: " + e.toString());
                Log.d(TAG, "Exception : " + e.toString());

                Intent i = new Intent();
                i.putExtra("connection_timeout", "");
                mParent.setResult(mParent.RESULT_CANCELED, i);
                mParent.finish();
            } catch (MalformedURLException | ProtocolException e) {
                EsimLog.dw(TAG, "MalformedURLException | ProtocolException: " + e.toString());
                Log.d(TAG, "Exception : " + e.toString());
            } catch (IOException e) {
                EsimLog.dw(TAG, "Fail send post method on WebView");
                Log.d(TAG, "Exception : " + e.toString());
            } catch (Exception e) {
                EsimLog.dw(TAG, "Exception " + e.toString());
            }
        }

        return super.shouldInterceptRequest(view, request);
    }


}
