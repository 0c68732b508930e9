/*
 * Builds the GET request that fetches the polling version file and turns its response into a
 * NetResultGetPolling. getURI takes the base URL from the polling info and the path from the
 * consumer info. needRetry can set isOrginUrl, so any getURI call made after a 404 builds the URL
 * from the original pre-URL instead.
 */
package com.sec.android.fotaagent.network;

import com.samsung.android.fotaagent.network.ObjectRequest;
import com.samsung.android.fotaagent.network.osp.OSPResponse;
import com.welveza.db.file.XDBPollingInfo;
import com.samsung.android.fotaprovider.deviceinfo.ConsumerInfo;
import com.samsung.android.fotaprovider.log.Log;

public class NetActionGetPolling extends NetAction{

    /**
     * Starts false and is set true only by needRetry on a NOT_FOUND error. Nothing resets it, so
     * the switch to the original base URL lasts for the life of this object.
     */
    private boolean isOrginUrl = false; // if url is not working, use default url 
    XDBPollingInfo mPollingInfo = null;
    ConsumerInfo mDevInfo = null;
    
    public NetActionGetPolling(XDBPollingInfo aPollingInfo, ConsumerInfo aDevInfo) {
        mPollingInfo = aPollingInfo;
        mDevInfo = aDevInfo;
    }

    @Override
    public ObjectRequest.HttpMethod getMethod() {
        return ObjectRequest.HttpMethod.GET;
    }

    @Override
    public String getURI() {
        String uri = "";
        // Without polling info there is no base URL, so an empty URI is returned.
        if (mPollingInfo == null) {
            Log.W("PollinInfo is null.");
            return uri;
        }
        // The URI is base + sales code + "/" + model number + "/" + version file name. No
        // separator is added after the base.
        uri = (isOrginUrl ? mPollingInfo.getOrgPreUrl() : mPollingInfo.getPreUrl()) + mDevInfo.getSalesCode()
            + "/" + mDevInfo.getModelNumber() + "/" + mPollingInfo.getVersionFileName();
        Log.H("PollingInfo URL: " + uri);
        return uri;
    }

    @Override
    public String getBody() {
        return null;
    }

    @Override
    public NetResult getResult(OSPResponse response) {
        NetResultGetPolling aResult = new NetResultGetPolling();
        aResult.setResponse(response);
        aResult.analyzeContent();
        return aResult;
    }

    @Override
    public boolean needRetry(NetError err) {
        if (err != null) {
            // Retries only while mRetryCount is below 3. Other error states, or a null error, fall
            // through to false.
            if (mRetryCount < 3) {
                if (err.getErrorState() == NetError.NOT_FOUND) {
                    isOrginUrl = true;
                    return true;
                } else if (err.getErrorState() == NetError.PROCESS) {
                    return true;
                }
            }
        }
        Log.I("No need to retry");
        
        return false;
    }
}
