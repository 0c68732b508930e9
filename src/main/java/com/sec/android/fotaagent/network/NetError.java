/*
 * Classifies failures into integer error states for the network layer. createErrorbyNetwork maps
 * connectivity and roaming to a state, or to null when there is no problem. createErrorbyResult
 * maps an HTTP status to a state and then may refine it from the server's XML error code. The
 * actions' needRetry methods read getErrorState and getErrorCode, so the state chosen here decides
 * whether a request is retried.
 */
package com.sec.android.fotaagent.network;

import android.content.Context;
import android.text.TextUtils;

import com.sec.android.fota.feature.FotaFeature;
import com.samsung.android.fotaagent.network.osp.OSPTimePref;
import com.samsung.android.fotaprovider.log.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This class is to manage Error states during execution.
 * It defines possible error codes which can cause to stop work.
 *
 */
public class NetError {

    /** Network errors
     * 
     */
    private int mErrorState = UNKNOWN;
    /// error for unacceptable user's setting about mobile network
    public static final int NETWORK = 400;
    /// error for limited working or showing MSG on roaming
    public static final int LIMIT_MSG_ROAMING = 420;
    /// error for unacceptable user's setting about wifi network on roaming
    public static final int WIFIONLY_IN_ROAMING = 410;
    /// error for parameter problem
    public static final int PARAMETER = 100;
    /// error for connection with server
    public static final int PROCESS = 500;
    /// error for 404 not found
    public static final int NOT_FOUND = 510;
    /// error for xml parsing or response message interpreting
    public static final int PARSING = 520;
    /// error for Device not register case
    public static final int NOT_EXIST = 440;
    /**
     * Used for HTTP 400.
     */
    public static final int BAD_REQUEST = 430;

    /**
     * Default state for any HTTP status not listed in createErrorbyResult. This includes 0, which
     * NetResult keeps when there was no response.
     */
    public static final int UNKNOWN = 600;
    
    /**
     * Stays empty until parseErrorXml finds a code element. An empty code skips the code-based
     * refinement in createErrorbyResult.
     */
    private String mErrorCode = "";
    private String mErrorMessage = "";

    /**
     * Error code
     */
    public static final String ERRORCODE_CODE_INVAILD_PARAMETER = "FUD_1101";
    /**
     * Maps to NOT_EXIST. NetActionRegisterDevice also compares against it to turn an update into
     * an add.
     */
    public static final String ERRORCODE_DEVICE_NOT_REGISTERED = "FUD_3000";
    /**
     * Treated the same as the not-registered code and maps to NOT_EXIST.
     */
    public static final String ERRORCODE_MODEL_CC_NOT_EXIST = "FUD_3007";
    public static final String ERRORCODE_ID_INVAILD_PARAMETER = "FUD_1111";
    /**
     * Maps to PROCESS, so the shown actions retry it, and also triggers a reset of the stored
     * server time.
     */
    public static final String ERRORCODE_INVALID_TIMESTAMP = "SSO_8005";

    /**
     * Matched as a substring, so any code containing it, such as FUD_1101, FUD_1111 or FUD_1000,
     * becomes PARAMETER. This test runs before the other code checks.
     */
    public static final String ERRORCODE_INVAILD_PARAMETER = "FUD_1";
    public static final String ERRORCODE_MISSING_INVAILD_PARAMETER = "FUD_1000";
    public static final String ERRORCODE_DUAL_PUSH_NOT_SUPPORTED = "FUD_3016";
    public static final String ERRORCODE_WRONG_INVAILD_PARAMETER = "FUD_1002";


    public NetError(int aErrorState) {
        super();
        this.mErrorState = aErrorState;

    }

    /**
     * check error related with Mobile Network,
     * if there is any error, create error object
     * @return error object which has error information
     */
    public static NetError createErrorbyNetwork(boolean isNetworkConnected, boolean isWiFiConnected, boolean isRoaming) {

        // Null means no network problem. NetConnect goes on with the request only on null.
        NetError aError = null;

        // Mobile network is not connected
        if (isNetworkConnected == false) {
            // roaming state
            if (isRoaming) {
                // if check wifi only mode
                if (FotaFeature.isWiFionlyOnRoaming()) {
                    aError = new NetError(NetError.WIFIONLY_IN_ROAMING);
                    return aError;
                } else if (FotaFeature.isUnableMessageOnRoaming()) {
                    aError = new NetError(NetError.LIMIT_MSG_ROAMING);
                    return aError;
                }
            }
            aError = new NetError(NetError.NETWORK);
        } else {
            // Being connected on a non-Wi-Fi network while roaming is an error only when wifi-only
            // on roaming is set. Otherwise the null return lets the request proceed.
            if (!isWiFiConnected && isRoaming) {
                // if check wifi only mode
                if (FotaFeature.isWiFionlyOnRoaming()) {
                    aError = new NetError(NetError.WIFIONLY_IN_ROAMING);
                    return aError;
                }
            }
        }

        return aError;
    }

    /**
     * check error related with http request,
     * ErrorState is made based on http states, result's status
     * @return error object which has error information
     */
    public static NetError createErrorbyResult(Context context, NetResult aResult) {

        NetError aError = null;
        
        // Example: 401, 500 and 501 all give PROCESS, which both shown actions retry, while 404
        // gives NOT_FOUND.
        switch (aResult.getStatusCode()) {
            case 400:  // Bad Request
                aError = new NetError(NetError.BAD_REQUEST);
                break;
            case 401:
            case 500:
            case 501:
                aError = new NetError(NetError.PROCESS);
                break;
            case 404:
                aError = new NetError(NetError.NOT_FOUND);
                break;
            default:
                aError = new NetError(NetError.UNKNOWN);
                break;
        }

        // The status-based state is changed only when a body exists. If isParsing is true, the XML
        // code may replace the state. If isParsing is false, the state becomes PARSING. A 404
        // whose XML code is FUD_3007 ends as NOT_EXIST, not NOT_FOUND. An unmatched code, or XML
        // that fails to parse, keeps the status-based state.
        if (aResult.getContent() != null) {
            if (aResult.isParsing()) {
                if (aError.parseErrorXml(aResult.getContent())) {
                    String errorCode = aError.getErrorCode();
                    if (!TextUtils.isEmpty(errorCode)) {
                        if (errorCode.contains(ERRORCODE_INVAILD_PARAMETER)) {
                            aError.setErrorState(NetError.PARAMETER);
                        } else if (ERRORCODE_DEVICE_NOT_REGISTERED.equals(errorCode) || ERRORCODE_MODEL_CC_NOT_EXIST.equals(errorCode)) {
                            aError.setErrorState(NetError.NOT_EXIST);
                        } else if (ERRORCODE_INVALID_TIMESTAMP.equals(errorCode)) {
                            aError.setErrorState(NetError.PROCESS);
                            OSPTimePref.instance.resetServerTime(context);
                        }
                    }
                }
            } else {
                aError.setErrorState(NetError.PARSING);
            }
        }
        return aError;
    }

    /**
     * Private, so only createErrorbyResult can change the state after construction.
     */
    private void setErrorState(int aErrorState) {
        mErrorState = aErrorState;
    }

    public int getErrorState() {
        return mErrorState;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    /**
     * Reads the first code element and the first message element found anywhere under the root
     * into the fields. Returns false for null content or a parse failure; an unsupported encoding
     * surfaces as an IOException. Returns true for any well-formed document, even if neither
     * element is present, and then leaves the fields unchanged.
     */
    public boolean parseErrorXml(String content) {
        Element codeelement = null;
        NodeList codeNode = null;
        NodeList messageNode = null;
        DocumentBuilderFactory dbFactory = null;
        DocumentBuilder dBuilder = null;
        Document doc = null;
        InputSource is = null;
        
        try {
            if (content == null) {
                Log.W("content is null");
                return false;
            }
            dbFactory = DocumentBuilderFactory.newInstance();
            dBuilder = dbFactory.newDocumentBuilder();
            is = new InputSource(new ByteArrayInputStream(content.getBytes("utf-8")));
            doc = dBuilder.parse(is);
            
            if (doc != null) {
                codeelement = doc.getDocumentElement();
                if (codeelement != null) {
                    codeNode = codeelement.getElementsByTagName("code");
                    messageNode = codeelement.getElementsByTagName("message");

                    // Only the first match is used if the server sends several code elements.
                    if ((codeNode != null) && (codeNode.getLength() > 0)) {
                        mErrorCode = codeNode.item(0).getTextContent();
                        Log.W("error code:" + mErrorCode);
                    }

                    if ((messageNode != null) && (messageNode.getLength() > 0)) {
                        mErrorMessage = messageNode.item(0).getTextContent();
                        Log.W("error message:" + mErrorMessage);
                    }
                    
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (ParserConfigurationException e) {
            Log.printStackTrace(e);
            return false;
        } catch (SAXException e) {
            Log.printStackTrace(e);
            return false;
        } catch (IOException e) {
            Log.printStackTrace(e);
            return false;
        } 
        
        return true;
    }
}
