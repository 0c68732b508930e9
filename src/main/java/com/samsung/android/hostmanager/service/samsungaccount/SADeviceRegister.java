/*
 * Registers the currently connected Gear wearable with a user profile server by POSTing an XML
 * description of it. registerDeviceToSAServer reads the stored user id, server host and access
 * token, and looks up the wearable's DeviceInfo through its status manager. It then passes those
 * fields to getXML to build the request body. getXML writes a fixed sequence of elements and, when
 * the host phone is not reported as a Samsung device, calls addOtherDeviceInformation to nest a
 * block describing the phone inside the still-open root element. Failures are logged or printed
 * and never passed on to the caller.
 */
package com.samsung.android.hostmanager.service.samsungaccount;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Xml;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.exception.DeviceNotSupportedException;
import com.samsung.android.hostmanager.log.HMLog;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.manager.IStatusManager;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlSerializer;

public class SADeviceRegister {
    public static final String TAG = "SA::" + SADeviceRegister.class.getSimpleName();

    /**
     * Runs synchronously and blocks the calling thread until the response has been read. It
     * returns early, before any network traffic, when no status manager or wearable status is
     * available.
     */
    public static void registerDeviceToSAServer()
    {
        HMLog.getInstance().u(TAG, "registerDeviceToSAServer()", "starts...");

        // The user id, server host and token come from the "scs_pref_HM" store. A missing key
        // reads as an empty string, and that empty value is still used to build the URL and the
        // headers.
        SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext())
                .getSharedPreferences("scs_pref_HM", 0);

        String userId = pref.getString("user_id","");
        String apiServerUrl = pref.getString("api_server_url","");
        String accessToken = pref.getString("access_token","");
        // The same connected-device id selects the status manager below and is later sent as
        // deviceNetworkAddressText.
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");

        IStatusManager statusManager = null;
        try
        {
            // A device type that the manager lookup rejects ends the registration here, with
            // nothing sent.
            statusManager = ManagerUtils.getStatusManager(deviceId);
        }
        catch (DeviceNotSupportedException e)
        {
            HMLog.getInstance().e(TAG, "registerDeviceToSAServer()", "fail to get statusManager of "+deviceId);
            e.printStackTrace();
            return;
        }

        if (statusManager == null)
        {
            HMLog.getInstance().e(TAG, "registerDeviceToSAServer()", "statusManager is null");
            return;
        }

        DeviceInfo wearableDeviceInfo = statusManager.getWearableStatus();

        if (wearableDeviceInfo == null)
        {
        	HMLog.getInstance().e(TAG, "registerDeviceToSAServer()", "wearableDeviceInfo is null");
            return;
        }

        String wearable_appId = "YOUR_SA_APP_ID";
        String wearable_CSC = wearableDeviceInfo.getSalesCode();
        // The unique id and the physical address both carry the serial number behind an "SNID:"
        // prefix; for example, serial ABC1234 gives "SNID:ABC1234" for both elements.
        String wearable_deviceUniqueId = "SNID:" + wearableDeviceInfo.getSerialNumber();
        String wearable_devicePhysicalAddressText = "SNID:" + wearableDeviceInfo.getSerialNumber();
        String wearable_deviceNetworkAddressText = deviceId;
        String wearable_MCC = wearableDeviceInfo.getMCC();
        String wearable_MNC = wearableDeviceInfo.getMNC();
        String wearable_gear_sw_version = wearableDeviceInfo.getSwVersion();
        String wearable_model_number = wearableDeviceInfo.getModelNumber();

        // Logs the server host and the wearable fields but not the user id or the token. The
        // values are joined with no separators between them.
        HMLog.getInstance().i(TAG, "registerDeviceToSAServer()",
                "api_server_url = "+apiServerUrl+
                "wearable_CSC = "+wearable_CSC+
                "wearable_MCC = "+wearable_MCC+
                "wearable_MNC = "+wearable_MNC+
                "wearable_gear_sw_version = "+wearable_gear_sw_version+
                "wearable_model_number = "+wearable_model_number
        );

        HttpURLConnection conn = null;
        OutputStream outputStream = null;
        InputStream inputStream = null;

        try {
            // Targets the path /v2/profile/user/<userId>/devices on the stored host, over HTTPS.
            URL url = new URL("https://" + apiServerUrl + "/v2/profile/user/" + userId + "/devices");

            conn  = (HttpURLConnection) url.openConnection();

            if (conn != null)
            {
                conn.setRequestMethod("POST");
                // Output must be enabled before getOutputStream is called below to write the XML
                // body.
                conn.setDoOutput(true);

                // Identifies the caller with the user id and app id headers and authorizes the
                // request with the stored token as a bearer credential.
                conn.setRequestProperty("x-osp-userId", userId);
                conn.setRequestProperty("x-osp-appId", "YOUR_SA_APP_ID");
                conn.setRequestProperty("Authorization", "Bearer " + accessToken);
                conn.setRequestProperty("x-osp-clientmodel", android.os.Build.MODEL);

                // If the package lookup fails, the client version header is sent as an empty
                // string and the request still goes out.
                String versionName = "";
                try
                {
                    versionName = HMApplication.getAppContext().getPackageManager().getPackageInfo(HMApplication.getAppContext().getApplicationInfo().packageName, 0).versionName;
                }
                catch (PackageManager.NameNotFoundException e)
                {
                    e.printStackTrace();
                }

                conn.setRequestProperty("x-osp-clientversion", versionName);
                // Declares the body as XML to match what getXML produces.
                conn.setRequestProperty("Content-Type", "text/xml");

                // create xml for data send
                String xmlData = getXML(wearable_appId, wearable_model_number, wearable_deviceUniqueId, wearable_devicePhysicalAddressText, wearable_deviceNetworkAddressText, wearable_MCC, wearable_MNC, wearable_CSC, wearable_gear_sw_version, "N/A");

                int idxSNID = xmlData.indexOf("SNID:");
                if (idxSNID > 0)
                {
                    // mask serial number
                    int maskingStart = idxSNID + "SNID:".length();
                    int maskingEnd = idxSNID + "SNID:".length() + 7;
                    String strWearableDeviceUniqueID = xmlData.substring(maskingStart, maskingEnd);
                    xmlData.replace(strWearableDeviceUniqueID, "#######");
                }

                outputStream = conn.getOutputStream();

                // The body is encoded as UTF-8, which matches the encoding that getXML declares in
                // the XML header.
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                writer.write(xmlData);
                writer.flush();
                writer.close();

                // Reading the response completes the exchange, and its content is discarded. For
                // an error status, HttpURLConnection throws an IOException here, which lands in
                // the catch below.
                inputStream = conn.getInputStream();
                SharedCommonUtils.convertStreamToString(inputStream);
            }
        } catch (Exception e) {

            // Any failure, such as a bad URL, a network error or an error status, is only printed.
            // The method returns normally, so callers cannot tell success from failure.
            e.printStackTrace();
        } finally {
            // Disconnects first, then closes each stream in its own try, so a failure closing one
            // stream does not skip closing the other.
            if (conn != null) {
                conn.disconnect();
            }

            if (inputStream != null)
            {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (outputStream != null)
            {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the userDeviceCreate document in a fixed element order, taking each element's text
     * directly from the matching argument. Returns the whole XML as a string, or null if the
     * serializer throws one of the caught exceptions.
     */
    private static String getXML(String wearable_appId, String wearable_model_number, String wearable_deviceUniqueId, String wearable_devicePhysicalAddressText
                                        , String wearable_deviceNetworkAddressText, String wearable_MCC, String wearable_MNC, String wearable_CSC,
                                            String wearable_gear_sw_version, String mainDevicePhysicalAddressText)
    {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();

        try
        {
            serializer.setOutput(writer);
            // The declaration states UTF-8 and standalone, in line with the UTF-8 writer used to
            // send the body.
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", "userDeviceCreate");

            serializer.startTag("", "originalAppID");
            serializer.text(wearable_appId);
            serializer.endTag("", "originalAppID");

            serializer.startTag("", "deviceTypeCode");
            // The device type is always WEARABLE, whatever the arguments are.
            serializer.text("WEARABLE");
            serializer.endTag("", "deviceTypeCode");

            serializer.startTag("", "deviceModelID");
            serializer.text(wearable_model_number);
            serializer.endTag("", "deviceModelID");

            serializer.startTag("", "deviceUniqueID");
            serializer.text(wearable_deviceUniqueId);
            serializer.endTag("", "deviceUniqueID");

            serializer.startTag("", "devicePhysicalAddressText");
            serializer.text(wearable_devicePhysicalAddressText);
            serializer.endTag("", "devicePhysicalAddressText");

            serializer.startTag("", "deviceNetworkAddressText");
            serializer.text(wearable_deviceNetworkAddressText);
            serializer.endTag("", "deviceNetworkAddressText");

            serializer.startTag("", "mobileCountryCode");
            serializer.text(wearable_MCC);
            serializer.endTag("", "mobileCountryCode");

            serializer.startTag("", "mobileNetworkCode");
            serializer.text(wearable_MNC);
            serializer.endTag("", "mobileNetworkCode");

            serializer.startTag("", "customerCode");
            serializer.text(wearable_CSC);
            serializer.endTag("", "customerCode");

            serializer.startTag("", "softwareVersion");
            serializer.text(wearable_gear_sw_version);
            serializer.endTag("", "softwareVersion");

            serializer.startTag("", "mainDevicePhysicalAddressText");
            serializer.text(mainDevicePhysicalAddressText);
            serializer.endTag("", "mainDevicePhysicalAddressText");

            serializer.startTag("", "serviceRequired");
            // serviceRequired is always sent as N.
            serializer.text("N");
            serializer.endTag("", "serviceRequired");

            // Only when the host is not reported as a Samsung device does the root get an extra
            // otherCompanyDevice child. It has to be added here, before the root tag is closed
            // below.
            if (!SharedCommonUtils.isSamsungDevice())
            {
                    serializer = addOtherDeviceInformation(serializer);
            }

            serializer.endTag("", "userDeviceCreate");

            serializer.endDocument();

            // endDocument flushes any pending output, so the StringWriter is read only after that
            // call.
            return writer.toString();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        catch (IllegalStateException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Appends an otherCompanyDevice element describing the host phone to a serializer whose root
     * tag is still open, and returns that same serializer. Each value has a fallback: an empty MAC
     * when there is no WiFi info, N/A for the serial when the wearable lookup fails, and an empty
     * country code with network code 00 when no operator is known.
     */
    private static XmlSerializer addOtherDeviceInformation(XmlSerializer serializer)
    {
        WifiInfo wifiInfo = ((WifiManager) HMApplication.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        String macAddress = "";

        if (wifiInfo != null)
        {
            macAddress = wifiInfo.getMacAddress();
        }

        // Repeats the caller's wearable lookup, so the serial number written here belongs to the
        // connected Gear device, not to the phone.
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");

        IStatusManager statusManager = null;
        try
        {
            statusManager = ManagerUtils.getStatusManager(deviceId);
        }
        catch (DeviceNotSupportedException e)
        {
            // An unsupported device is not fatal here; it only leaves the serial number at N/A.
            e.printStackTrace();
        }
        DeviceInfo deviceInfo = null;

        if (statusManager != null)
        {
            deviceInfo = statusManager.getWearableStatus();
        }

        String deviceSerialNumberText = "N/A";

        if (deviceInfo != null)
        {
            deviceSerialNumberText = deviceInfo.getSerialNumber();
        }

        // The model, device name and software version come from the phone's Build constants.
        String deviceModelID = android.os.Build.MODEL;
        String deviceName = android.os.Build.DEVICE;
        String softwareVersion = android.os.Build.ID;
        String mobileCountryCode = "";
        String mobileNetworkCode = "00";

        String networkOperator = ((TelephonyManager) HMApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();

        if (networkOperator != null && networkOperator.length() > 0)
        {
            Log.d(TAG, "SCS:: networkOperator = " + networkOperator);

            // The operator string holds the MCC digits followed by the MNC digits. The first three
            // digits are the country code and the rest the network code; for example, 310260 gives
            // 310 and 260.
            mobileCountryCode = networkOperator.substring(0, 3);
            mobileNetworkCode = networkOperator.substring(3);
        }

        HMLog.getInstance().i(TAG, "addOtherDeviceInformation()",
                                "deviceNetworkAddressText = "+macAddress+
                                "deviceSerialNumberText = "+deviceSerialNumberText+
                                "deviceModelID = "+deviceModelID+
                                "deviceName = "+deviceName+
                                "softwareVersion = "+softwareVersion+
                                "mobileCountryCode = "+mobileCountryCode+
                                "mobileNetworkCode = "+mobileNetworkCode);

        try
        {
            serializer.startTag("", "otherCompanyDevice");
            serializer.startTag("", "deviceNetworkAddressText");
            serializer.text(macAddress);
            serializer.endTag("", "deviceNetworkAddressText");
            serializer.startTag("", "deviceSerialNumberText");
            serializer.text(deviceSerialNumberText);
            serializer.endTag("", "deviceSerialNumberText");
            serializer.startTag("", "deviceModelID");
            serializer.text(deviceModelID);
            serializer.endTag("", "deviceModelID");
            serializer.startTag("", "deviceName");
            serializer.text(deviceName);
            serializer.endTag("", "deviceName");
            serializer.startTag("", "softwareVersion");
            serializer.text(softwareVersion);
            serializer.endTag("", "softwareVersion");
            serializer.startTag("", "mobileCountryCode");
            serializer.text(mobileCountryCode);
            serializer.endTag("", "mobileCountryCode");
            serializer.startTag("", "mobileNetworkCode");
            serializer.text(mobileNetworkCode);
            serializer.endTag("", "mobileNetworkCode");
            serializer.startTag("", "customerCode");
            // customerCode is always N/A for the phone block.
            serializer.text("N/A");
            serializer.endTag("", "customerCode");
            serializer.endTag("", "otherCompanyDevice");
        }
        catch (IOException e)
        {
            // An IOException is only printed, and the serializer is still returned to getXML.
            e.printStackTrace();
        }

        return serializer;
    }

}
