/*
 * Builds a GET request for the polling file, whose URL comes from the stored polling info plus the
 * device sales code and model number. The response is parsed into a NetResultGetPolling, and
 * failures retry only for a few error states.
 */
package com.samsung.android.fotaagent.network.action;

import com.welveza.db.file.XDBPollingAdp;
import com.samsung.android.fotaagent.network.ObjectRequest;
import com.samsung.android.fotaagent.network.osp.OSPResponse;
import com.welveza.db.file.XDBPollingInfo;
import com.samsung.android.fotaprovider.deviceinfo.ConsumerInfo;
import com.samsung.android.fotaprovider.log.Log;

public class PollingAction extends NetworkAction {

    @Override
    public ObjectRequest.HttpMethod getMethod() {
        return ObjectRequest.HttpMethod.GET;
    }

    @Override
    public String getURI() {
        XDBPollingInfo pi = XDBPollingAdp.xdbGetPollingInfo();
        ConsumerInfo ci = new ConsumerInfo();
        // For example, a prefix "p/", code "XAA", model "M1" and file "v.xml" give
        // "p/XAA/M1/v.xml"; no slash is added after the prefix.
        String url = pi.getPreUrl()
                + ci.getSalesCode() + "/"
                + ci.getModelNumber() + "/"
                + pi.getVersionFileName();
        Log.H("PollingInfo URL: " + url);

        return url;
    }

    @Override
    public NetResult getResult(OSPResponse response) {
        NetResultGetPolling netResult = new NetResultGetPolling();
        // Must precede analyzeContent, which parses only after setResponse has marked a 200
        // response.
        netResult.setResponse(response);
        netResult.analyzeContent();
        return netResult;
    }

    @Override
    public String getBody() {
        // GET request has no body
        return null;
    }

    @Override
    boolean needToRetry(int errorState, String errorCode) {

        // Error states 0, 500 and 510 retry; every other state does not, and the error code is
        // ignored.
        switch (errorState){
            case 0:
            case 500:
            case 510:
                return true;
            default:
                return false;
        }
    }
}
