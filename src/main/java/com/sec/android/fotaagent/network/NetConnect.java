/*
 * Runs one NetAction as an HTTP request on a background AsyncTask and hands the outcome to the
 * action's receiver. The background step first checks connectivity through NetCondition. If that
 * reports no error, it builds the request from the action's URI, method and body, sends it,
 * converts each response with getResult, and asks needRetry whether to send again. onPostExecute
 * then delivers the last result and error, which the two steps share through fields.
 */
package com.sec.android.fotaagent.network;

import android.content.Context;
import android.os.AsyncTask;

import com.samsung.android.fotaagent.network.ObjectRequest;
import com.samsung.android.fotaagent.network.osp.OSPResponse;
import com.samsung.android.fotaagent.network.osp.OSPRestClient;
import com.samsung.android.fotaprovider.log.Log;

public class NetConnect {

    private Context mContext = null;
    private static final String APPID = "YOUR_APP_ID";
    private static final String APPSECRET = "YOUR_APP_SECRET";
    private NetAction mNetAction = null;
    private NetResult mNetResult = null;
    private NetError mNetError = null;
    
    public void onRequest(Context aContext,NetAction action) {
        Log.I("Request Network Connection");
        this.mContext = aContext;
        mNetAction = action;
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // Starting with an empty result means the receiver still gets a non-null
                    // result when the network check fails and no request is sent.
                    mNetResult = new NetResult();

                    // check if the network is available, if not, mNetError object has error information
                    mNetError = NetCondition.isNetworkConnected(mContext);
                    if (mNetError == null) { // start connect network
                        OSPResponse aResponse = null;

                        // The URI, method and body are read only here, before the loop, so every
                        // attempt resends this same request.
                        ObjectRequest aRequest = new ObjectRequest(mNetAction.getURI(),
                                mNetAction.getMethod().toString());
                        aRequest.setBody(mNetAction.getBody());

                        OSPRestClient aClient = new OSPRestClient(mContext, APPID, APPSECRET);

                        do {
                            try {
                                aResponse = aClient.run(aRequest);
                            } catch (Exception e) {
                                Log.printStackTrace(e);
                            } finally {
                                // Runs even when run throws, so each attempt yields a result, and
                                // mRetryCount is raised before needRetry sees the error. If the
                                // count starts at zero, the shown actions' test of mRetryCount < 3
                                // allows counts 1 and 2 to retry and stops at 3, giving at most
                                // three attempts.
                                mNetResult = mNetAction.getResult(aResponse);
                                if (mNetResult.isSuccess()) {
                                    mNetError = null;
                                } else {
                                    mNetError = NetError.createErrorbyResult(mContext, mNetResult);
                                    mNetAction.mRetryCount++;
                                }
                            }
                        } while (mNetError != null && mNetAction.needRetry(mNetError));
                    }
                } catch (RuntimeException e) {
                    // Any unchecked exception ends the task with an UNKNOWN error, keeping
                    // whatever result was last set.
                    mNetError = new NetError(NetError.UNKNOWN);
                }
                return null;
            }
            @Override
            protected void onPostExecute(Void result) {
                Log.I("Response Network Connection");
                // Runs on the main thread. With no receiver set, the outcome is dropped.
                if(mNetAction.getNetReceiver() != null)
                    mNetAction.getNetReceiver().onResponse(mNetResult, mNetError);
            }
        };
        task.execute();
    }
}
