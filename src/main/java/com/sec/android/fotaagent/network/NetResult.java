package com.sec.android.fotaagent.network;

import com.samsung.android.fotaagent.network.osp.OSPResponse;
import com.samsung.android.fotaprovider.log.Log;

/**
 * It has result parameters and methods required after executing NetAction.
 * do executing NetAction and make Result object.
 *
 */
public class NetResult {

    protected int mStatusCode = 0;      // http status code
    public String mContent = null;    // http response message body
    public boolean bSuccess = false;    // success flag of the request
    protected boolean retry = false;    // retry
    public boolean bParsing = true;
    protected String responseURI = null;

    /**
     * check http status code and set result which is success of fail
     */
    public void setResponse(OSPResponse response) {

        if (response != null) {
            mStatusCode = response.getHttpCode();
            Log.D("Http status code: " + mStatusCode);
            mContent = response.getBody();
            Log.D("HTTP Content" + mContent);
            if ("Y".equals(response.getRetry())) {
                retry = true;
            }
            responseURI = response.getResponseURI();

            if (mStatusCode == 200) {
                Log.D("success true!!");
                this.bSuccess = true;
                return;
            }
        } else {
            Log.W("response is null");
        }
        this.bSuccess = false;    // in case of fail
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public String getContent() {
        return mContent;
    }

    public boolean isSuccess() {
        return bSuccess;
    }

    public boolean isParsing() {
        return bParsing;
    }

    public void analyzeContent() {
        // override
    }

    public boolean isNeedUpdate() {
        return false;
    }
}
