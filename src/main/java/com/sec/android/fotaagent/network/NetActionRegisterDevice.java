/*
 * Sends this device's registration to the server as an add, update or delete. The mode picks the
 * HTTP verb (POST, PUT or DELETE), whether the device id is appended to the URI, and whether the
 * XML built from the provider and consumer info goes in the body. needRetry may change the mode,
 * so the getters can answer differently on later calls.
 */
package com.sec.android.fotaagent.network;

import com.sec.android.fota.feature.FotaFeature;
import com.samsung.android.fotaagent.network.ObjectRequest;
import com.samsung.android.fotaagent.network.osp.OSPResponse;
import com.samsung.android.fotaprovider.deviceinfo.ConsumerInfo;
import com.samsung.android.fotaprovider.log.Log;
import com.sec.android.fotaprovider.common.ProviderInfo;

public class NetActionRegisterDevice extends NetAction{
    private static final String URL_OSP_SERVER = ".ospserver.net";
    private static final String URL_FUMO_DEVICE = "/device/fumo/device/";
    /**
     * Mode values passed to the constructor. getMethod, getURI and getBody treat any other value
     * like MODE_ADD.
     */
    public static final int MODE_ADD = 0;
    public static final int MODE_UPDATE = 1;
    public static final int MODE_DELETE = 2;
    
    private XmlDevice mDeviceXML = null;
    private ConsumerInfo mConsumerInfo = null;
    private int mDeviceMode = MODE_ADD;
        
    public NetActionRegisterDevice(int aDeviceMode, ProviderInfo aProviderInfo, 
            ConsumerInfo aConsumerInfo)
    {
        mConsumerInfo = aConsumerInfo;
        mDeviceMode = aDeviceMode;
        // The XML is built once here. Only getBody reads it, and not in delete mode.
        mDeviceXML = new XmlDevice(aProviderInfo, aConsumerInfo);
    }

    @Override
    public ObjectRequest.HttpMethod getMethod() {
        ObjectRequest.HttpMethod aMethod;
        
        switch (mDeviceMode) {
            case MODE_ADD:
                aMethod = ObjectRequest.HttpMethod.POST;
                break;
            case MODE_UPDATE:
                aMethod = ObjectRequest.HttpMethod.PUT;
                break;
            case MODE_DELETE:
                aMethod = ObjectRequest.HttpMethod.DELETE;
                break;
            // Unknown modes fall back to POST, the same as the add case.
            default:
                aMethod = ObjectRequest.HttpMethod.POST;
                break;
        }
        return aMethod;
    }

    @Override
    public String getURI() {
        String uri;
        
        if (mDeviceMode == MODE_DELETE) {
            // Delete addresses a single device, so its id is appended after the fumo device path.
            // Add and update use the bare path.
            uri = "https://" + FotaFeature.getUrlPrefix() + URL_OSP_SERVER + URL_FUMO_DEVICE + mConsumerInfo.getDeviceId();
        } else {
            uri = "https://" + FotaFeature.getUrlPrefix() + URL_OSP_SERVER + URL_FUMO_DEVICE;
        }
        
        return uri;
    }

    @Override
    public String getBody() {      
        String xml = null;
        
        if (mDeviceMode == MODE_DELETE) {
            // A DELETE carries no body.
            xml = null;
        } else {
            xml = mDeviceXML.getXML();
        }
        
        return xml;
    }

    @Override
    public NetResult getResult(OSPResponse response) {
        NetResultRegisterDevice aResult = new NetResultRegisterDevice();
        aResult.setResponse(response);
        aResult.analyzeContent();
        return aResult;
    }

    @Override
    public boolean needRetry(NetError err) {
        boolean isRetry = false;

        if (err != null) {
            // Only PROCESS errors are retried, and only while mRetryCount is below 3. Any other
            // state, or a null error, gives false.
            if (err.getErrorState() == NetError.PROCESS && mRetryCount < 3) {
                Log.D("Error Code Check: " + err.getErrorCode());
                // An update rejected with the not-registered code is turned into an add. Later
                // calls to the getters then give POST, the bare path and the device XML.
                if (mDeviceMode == MODE_UPDATE && NetError.ERRORCODE_DEVICE_NOT_REGISTERED.equals(err.getErrorCode())) {
                    mDeviceMode = MODE_ADD;
                }
                isRetry = true;
            }
        }
        return isRetry;
    }  
}
