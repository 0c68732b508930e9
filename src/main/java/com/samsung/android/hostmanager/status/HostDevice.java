/*
 * Builds the host phone's status report for a paired wearable and gathers per-app feature data.
 * requestGetHostStatus fills a DeviceInfo with Bluetooth identity, build fields, carrier codes,
 * screen size, a feature map of string flags and a list of host apps that the wearable's apps
 * require. It then saves that DeviceInfo to HostStatus.xml through StatusParser and returns it
 * wrapped in a HostStatus. The required-app list comes from getHostAppInfo, which reads the
 * wearable's last status from the IStatusManager resolved once in the constructor.
 * parseAppFeatureXMLFile works on its own, flattening the children of the first features element
 * of an XML stream into a map the caller supplies.
 */
package com.samsung.android.hostmanager.status;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.view.Surface;
import android.view.WindowManager;

import com.samsung.android.hostmanager.aidl.AppInfo;
import com.samsung.android.hostmanager.aidl.CallForwardSetup;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.callforward.CallForwardParser;
import com.samsung.android.hostmanager.exception.DeviceNotSupportedException;
import com.samsung.android.hostmanager.manager.IStatusManager;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.log.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class HostDevice {
    private static final String TAG = HostDevice.class.getSimpleName();
    private static final boolean FEATURE_HOSTSTATUS_APPINFO = false;
    /**
     * Checked alongside the retail package name from CommonUtils; if either is installed,
     * telephony and messaging are reported as supported without querying the system.
     */
    private static final String RETAIL_MODE_APP = "kr.co.rightbrain.RetailModeB2Provider";

    private final Context mContext;
    private final String mDeviceId;
    /**
     * Resolved once from WearableDeviceFactory for mDeviceId and stays null when that device is
     * not supported, in which case getHostAppInfo returns an empty list.
     */
    private IStatusManager mStatusManager;

    public HostDevice(Context context, String deviceID) {
        super();
        mContext = context;
        mDeviceId = deviceID;
        mStatusManager = null;

        // DeviceNotSupportedException is only printed, so construction still succeeds and the null
        // status manager is handled later.
        try {
            mStatusManager = WearableDeviceFactory.getInstance().getDeviceManager(mDeviceId).getStatusManager();
        } catch (DeviceNotSupportedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs every probe on the calling thread and writes HostStatus.xml as a side effect, so each
     * call both refreshes the saved file and returns a new HostStatus.
     */
    public HostStatus requestGetHostStatus() {
        Log.i(TAG, "ST::requestGetHostStatus()");

        DeviceInfo deviceInfo = new DeviceInfo();
        HostStatus hostStatus = new HostStatus();

        String localDeviceAddr = null;
        String localDeviceName = null;

        // get Host's device address and name
        BluetoothAdapter localBTAdapter = BluetoothAdapter.getDefaultAdapter();

        // getDefaultAdapter returns null on a device without Bluetooth; the resulting
        // NullPointerException, like a failing getAddress or getName, is caught here, leaving the
        // address null and the name set to "none" below.
        try {
            localDeviceAddr = localBTAdapter.getAddress();
            localDeviceName = localBTAdapter.getName();
        } catch (Exception e) {
            Log.i(TAG, "ST::requestGetHostStatus() = " + e.getMessage());
        }

        deviceInfo.setDeviceID(localDeviceAddr);

        if (localDeviceName != null) {
            deviceInfo.setDeviceName(localDeviceName);
        } else {
            deviceInfo.setDeviceName("none");
        }

        deviceInfo.setDevicePlatform("android");
        deviceInfo.setDevicePlatformVersion(Build.VERSION.RELEASE);
        deviceInfo.setModelNumber(Build.MODEL);
        deviceInfo.setSwVersion(Build.DISPLAY);
        deviceInfo.setSalesCode(CommonUtils.getSalesCode());
        deviceInfo.setCountryCode(StatusUtils.getCountryCode());
        deviceInfo.setDeviceType("Host");

        // getHostAppInfo returns a list that may be empty but is never null, so the list is always
        // set.
        ArrayList<AppInfo> appInfoList = getHostAppInfo(mContext);
        if (appInfoList != null) {
            deviceInfo.setAppInfoList(appInfoList);
        }

        // MCC and MNC are read here, before the call-forward lookup further down, which uses both
        // to pick the carrier entry.
        String mcc = SharedCommonUtils.getMCC(mContext);
        Log.d(TAG, "ST::requestGetHostStatus::MCC=" + mcc);
        deviceInfo.setMCC(mcc);

        String mnc = SharedCommonUtils.getMNC(mContext);
        Log.d(TAG, "ST::requestGetHostStatus::MNC=" + mnc);
        deviceInfo.setMNC(mnc);

        deviceInfo.setSDKVersion(String.valueOf(Build.VERSION.SDK_INT));

        // get Host's screen resolution
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            int rotation;
            Point point = new Point();
            String resolution = "";
            wm.getDefaultDisplay().getRealSize(point);
            rotation = wm.getDefaultDisplay().getRotation();
            // getRealSize reports the size in the current orientation, so at 90 and 270 degrees
            // width and height are swapped back; for example a landscape size of 2340x1080 at
            // ROTATION_90 becomes "1080x2340", keeping the string in natural-orientation order.
            if ((rotation == Surface.ROTATION_0) || (rotation == Surface.ROTATION_180)) {
                resolution = String.format("%dx%d", point.x, point.y);
            } else {
                resolution = String.format("%dx%d", point.y, point.x);
            }
            deviceInfo.setResolution(resolution);
            com.samsung.android.hostmanager.log.Log.e(TAG, "device resolution : " + resolution);
        } else {
            com.samsung.android.hostmanager.log.Log.e(TAG, "fail to get WindowManager, Can't get Window Resolution");
        }

        HashMap<String, String> deviceFeatureList=new HashMap<String, String>();

        // If any of the three conditions holds, telephony and messaging are forced to "true";
        // otherwise StatusUtils probes the device. Flags are stored as strings because the feature
        // map is String to String.
        if (SharedCommonUtils.isInstalledApplication(mContext, RETAIL_MODE_APP) || SharedCommonUtils.isInstalledApplication(mContext, CommonUtils.getRetailPackageName()) || Build.MODEL.equals("SM-G900X")) {
            Log.i(TAG, "ST::requestGetHostStatus:: LDU Device found");
            // RetailMode Application found or Device is LDU, set the values true with out calling the system API.
            deviceFeatureList.put("telephony", "true");
            deviceFeatureList.put("messaging", "true");

        } else {
            deviceFeatureList.put("telephony", "" + StatusUtils.supportTelephony(mContext));
            deviceFeatureList.put("messaging", "" + StatusUtils.supportMessaging(mContext));
        }

        deviceFeatureList.put("tablet", "" + SharedCommonUtils.isTablet());
        deviceFeatureList.put("vendor", getVendor());

        deviceFeatureList.put("smartrelay", "" + StatusUtils.supportSmartRelay(mContext));

        deviceFeatureList.put("safetyassistance", "" + StatusUtils.supportSafetyAssistance(mContext));

        //DEVICE_FEATURE_HOST_AUTOLOCK
        if (SharedCommonUtils.isSamsungDevice() && CommonUtils.isAdminUser(mContext)
                && !CommonUtils.isSmartLockSupport(mContext) && !CommonUtils.isMassModel()) {

            // Autolock is "true" only when all four checks hold: the vendor check passes, the
            // current user is an admin, smart lock is not supported and the model is not a mass
            // model.
            deviceFeatureList.put("autolock", "true");
            Log.d(TAG, "DEVICE_FEATURE_HOST_AUTOLOCK :: TRUE");
        } else {
            deviceFeatureList.put("autolock", "false");
            Log.d(TAG, "DEVICE_FEATURE_HOST_AUTOLOCK :: FALSE");
        }

        // DEVICE_FEATURE_HOST_PHONENUMBER
        if (deviceFeatureList.get("telephony").equalsIgnoreCase("true")) {
            // The telephony entry always exists here because both branches above put it. The
            // "phonenumber" key is added only when telephony is "true" and a number is found, so
            // it may be absent.
            String phoneNumber = StatusUtils.getPhoneNumber(mContext);
            if (phoneNumber != null) {
                deviceFeatureList.put("phonenumber", phoneNumber);
                CommonUtils.printPhoneNumber(TAG, "ST::requestGetHostStatus:: success to get phonenumber of host", phoneNumber);
            } else {
                Log.e(TAG, "ST::requestGetHostStatus:: phoneNumber is null");
            }
        }

        deviceFeatureList.put("support.ime.wordstransfer", "" + StatusUtils.supportSwiftKey(mContext));


        /*
         * Call forward support, from the CallForwardSetup info for the current MCC/MNC.
         */
        CallForwardParser cfParser = CallForwardParser.getInstance();
        // The call-forward table stream is matched against the MCC and MNC read above; a null
        // result means no matching entry and selects the defaults in the else branch.
        CallForwardSetup cfSetup = cfParser.parseCallForwardSetupInfo(cfParser.getInputStreamCF(), mcc, mnc);

        if (cfSetup != null) {

            boolean supportCallForward = cfSetup.getCfSupport();
            boolean supportMultiSIM = cfSetup.getMultiSim();
            boolean supportPrimary = cfSetup.getSupportPrimary();
            String primaryNumber = cfSetup.getPrimaryNum();
            String carrier = cfSetup.getCarrier();
            // For the one carrier name tested here, on devices that pass the vendor check, the
            // carrier is replaced with the sales code before it is sent.
            if (SharedCommonUtils.isSamsungDevice() && "ATT".equalsIgnoreCase(carrier)){
                carrier = CommonUtils.getSalesCode();
                Log.d(TAG, "It needs to change carrier for numbersync. - carrier : " + carrier);
            }

            Log.d(TAG, "ST::requestGetHostStatus::supportCallForward : " + supportCallForward);
            Log.d(TAG, "ST::requestGetHostStatus::supportMultiSIM : " + supportMultiSIM);
            Log.d(TAG, "ST::requestGetHostStatus::supportPrimary : " + supportPrimary);
            Log.d(TAG, "ST::requestGetHostStatus::carrier : " + carrier);
            Log.d(TAG, "ST::requestGetHostStatus::primaryNumber : " + primaryNumber);

            deviceFeatureList.put("support.callforward", String.valueOf(supportCallForward));
            // Multi-SIM, primary support and primary number come from the setup only on devices
            // that pass the vendor check; elsewhere they fall back to "false", "false" and "none",
            // the same values as the no-entry defaults below. support.callforward and the carrier
            // are always taken from the setup.
            deviceFeatureList.put("support.callforward.multisim",
                    SharedCommonUtils.isSamsungDevice() ? String.valueOf(supportMultiSIM) : "false");
            deviceFeatureList.put("support.callforward.primary",
                    SharedCommonUtils.isSamsungDevice() ? String.valueOf(supportPrimary) : "false");
            deviceFeatureList.put("support.callforward.carrier", carrier);
            deviceFeatureList.put("support.callforward.primarynum",
                    SharedCommonUtils.isSamsungDevice() ? primaryNumber : "none");
        } else {

            Log.d(TAG, "ST::requestGetHostStatus::callForwardSetup is null. default set");

            // Without a matching entry, call forwarding is still reported as supported, with the
            // carrier set to "open".
            deviceFeatureList.put("support.callforward", "true");
            deviceFeatureList.put("support.callforward.multisim", "false");
            deviceFeatureList.put("support.callforward.primary", "false");
            deviceFeatureList.put("support.callforward.carrier", "open");
            deviceFeatureList.put("support.callforward.primarynum", "none");
        }

        deviceFeatureList.put("support.doublepressing.lastapp", "true");

        deviceFeatureList.put("support.watchface.specialedition", "true");

        deviceFeatureList.put("support.texttemplate.default.vp1", "true");

        // support the sharesocialnetwork

        deviceFeatureList.put("support.health.socialnetworksharing", "true");

        deviceFeatureList.put("support.app.nodisplay", "true");


        // e-mail sync support; defaults to true when no device id is known
        if (mDeviceId == null) {
            // With no device id, the e-mail sync flag defaults to "true" instead of asking
            // StatusUtils.
            Log.e(TAG, "ST::getHostAppInfo:: deviceID is null");
            deviceFeatureList.put("support.email.sync", "true");
        } else {
            deviceFeatureList.put("support.email.sync", (StatusUtils.supportEMailSync(mDeviceId)) ? "true" : "false");
        }

        deviceFeatureList.put("release.version", StatusUtils.checkGearReleaseVersion(mContext, mDeviceId));

        deviceFeatureList.put("support.esim.activation", "true");

        deviceFeatureList.put("support.samsungpay", "true");

        deviceFeatureList.put("support.push", "true");

        deviceInfo.setDeviceFeature(deviceFeatureList);

        // The feature map is attached before saving, so HostStatus.xml holds the same data as the
        // returned object.
        StatusParser.SaveDeviceStatusToXML(mContext, deviceInfo, "HostStatus.xml");

        // The filled DeviceInfo is handed to HostStatus through setHostStatus rather than being
        // built as a HostStatus directly.
        hostStatus.setHostStatus(deviceInfo);
        return hostStatus;
    }

    /**
     * Builds one AppInfo per required-package feature declared by any app in the wearable's last
     * reported status. Each AppInfo records the host's installed version, whether the package is
     * installed and which wearable package requires it. Returns an empty list when there is no
     * status manager, no wearable status, no device id or a null status.
     */
    private ArrayList<AppInfo> getHostAppInfo(Context context) {
        Log.i(TAG, "ST::getHostAppInfo()");

        long startTime = System.currentTimeMillis();

        ArrayList<AppInfo> appInfoList = new ArrayList<AppInfo>();
        PackageManager mgr = context.getPackageManager();

        if (mStatusManager != null && mStatusManager.hasWearableStatus()) {

            if (mDeviceId == null) {
                Log.e(TAG, "ST::getHostAppInfo:: deviceID is null");
            } else {
                DeviceInfo gearDeviceInfo = mStatusManager.getWearableStatus();

                Log.i(TAG, "ST::getHostAppInfo:: Checking RequiredPackage");

                if (gearDeviceInfo == null) {
                    Log.e(TAG, "ST::getHostAppInfo:: wearablestatus is null");
                } else {
                    // Every app and every feature key is visited without merging, so a package
                    // required by two wearable apps yields two AppInfo entries, each with a
                    // different RequiringPackage value.
                    for (int i = 0; i < gearDeviceInfo.getAppInfoList().size(); i++) {

                        Iterator<String> nameIter = gearDeviceInfo.getAppInfoList().get(i).getFeatures().keySet().iterator();
                        while (nameIter.hasNext()) {
                            String key = nameIter.next();
                            StringBuffer log = new StringBuffer().append("ST::getHostAppInfo::");

                            // Keys are matched by prefix in either capitalisation, so both
                            // "requiredPackage" and "RequiredPackage2" count.
                            if (key.startsWith("requiredPackage") || key.startsWith("RequiredPackage")) {
                                // The feature value is itself a map, and the package name is
                                // stored in it under the same key as the outer entry.
                                String requiredPackage = (String) gearDeviceInfo.getAppInfoList().get(i).getFeatures().get(key).get(key);
                                AppInfo appInfo = new AppInfo();
                                appInfo.setPackageName(requiredPackage);
                                log.append(" [RequiredPackage]=[").append(requiredPackage).append("]");

                                try {
                                    // Uses the installed package's versionCode; if the package is
                                    // missing, NameNotFoundException leaves the version unset and
                                    // the Installed flag below carries the result.
                                    appInfo.setVersion("" + mgr.getPackageInfo(requiredPackage, PackageManager.GET_PERMISSIONS).versionCode);
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }

                                boolean installed = SharedCommonUtils.isInstalledApplication(context, requiredPackage);
                                // installed app status from phone

                                HashMap<String, String> inst = new HashMap<String, String>();
                                // Each added feature is a one-entry map keyed by its own name,
                                // matching the nested shape read from the wearable's app features.
                                inst.put("Installed", "" + installed);
                                appInfo.getFeatures().put("Installed", inst);
                                log.append(" [installed]=").append(installed);

                                HashMap<String, String> reqPackage = new HashMap<String, String>();
                                String requiringPackage = gearDeviceInfo.getAppInfoList().get(i).getPackageName();
                                reqPackage.put("RequiringPackage", requiringPackage);
                                appInfo.getFeatures().put("RequiringPackage", reqPackage);
                                log.append(" [RequiringPackage]=[").append(requiringPackage).append("]");


                                Log.d(TAG, log.toString());
                                appInfoList.add(appInfo);
                            }
                        }
                    }
                }
            }
        }

        // Elapsed time is logged in seconds; for example, 250 ms prints as 0.25.
        long endTime = System.currentTimeMillis();
        Log.d(TAG, "ST::getHostAppInfo:: done, Elapsed time ::" + ((double) (endTime - startTime) / 1000.0));

        return appInfoList;
    }


    /**
     * Parse given XML stream and save the attributes in HashMap
     *
     * @param context
     */
    public void parseAppFeatureXMLFile(final Context context, final InputStream inputStreamHAF, HashMap<String, HashMap<String, String>> pluginFeatureList) {
        // The finally block closes the caller's stream, so the stream cannot be reused after this
        // call. Errors are logged and not thrown, and entries put before a failure stay in
        // pluginFeatureList.
        Log.i(TAG, "ST::parseAppFeatureXMLFile()");

        InputStream inputStream = null;

        try {
            // get the InputStream
            inputStream = inputStreamHAF;

            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(inputStream, null);

            if (doc != null) {
                // Only the first features element is read. If there is none, item(0) is null and
                // the NullPointerException reaches the RuntimeException handler. The child count
                // includes whitespace text nodes, which the #text check below drops.
                int attrCount = doc.getElementsByTagName("features").item(0).getChildNodes().getLength();

                for (int x = 0; x < attrCount; x++) {
                    String key = doc.getElementsByTagName("features").item(0).getChildNodes().item(x).getNodeName();
                    String value = doc.getElementsByTagName("features").item(0).getChildNodes().item(x).getTextContent();

                    HashMap<String, String> item = new HashMap<String, String>();
                    // Each entry maps the element name to its text, and the element's attributes
                    // are then added to the same map. For example, <clock style="a">on</clock>
                    // gives clock -> {clock=on, style=a}, and an attribute named like the element
                    // would overwrite the text.
                    item.put(key, value);

                    Node node = doc.getElementsByTagName("features").item(0).getChildNodes().item(x);
                    NamedNodeMap attrs;

                    int numAttrs;
                    Attr attr;

                    if (node.hasAttributes()) {
                        // get attributes names and values
                        attrs = node.getAttributes();
                        numAttrs = attrs.getLength();

                        for (int i = 0; i < numAttrs; i++) {
                            attr = (Attr) attrs.item(i);

                            if (attr != null) {
                                item.put(attr.getName(), attr.getValue());
                            }
                        }
                    }

                    // Whitespace between elements parses as #text nodes and is skipped; a repeated
                    // element name replaces the earlier entry.
                    if (!"#text".equals(key)) {
                        pluginFeatureList.put(key, item);
                    }
                }
            }
        } catch (RuntimeException e) { // protect runtime error
            Log.e(TAG, "ST::parseAppFeatureXMLFile::RuntimeException");
            e.printStackTrace();
        } catch (Exception e) {
            Log.e(TAG, "ST::parseAppFeatureXMLFile::failed to remove uninstalled app's notification.");
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns Build.MANUFACTURER unchanged unless one of two overrides applies. The manufacturer
     * and brand pair tested first maps to a fixed combined vendor string. Mass models on devices
     * that pass the vendor check get either the plain or the mass vendor string, depending on a
     * StatusUtils check of mDeviceId.
     */
    private String getVendor() {
        String vendor = android.os.Build.MANUFACTURER;
        String brand = android.os.Build.BRAND;
        Log.d(TAG, "ST::getVendor() manufacturer=" + vendor + " brand=" + brand);
        // The pair test runs first, so a device that matches it never reaches the mass-model
        // check.
        if (vendor.equalsIgnoreCase("samsung") && brand.equalsIgnoreCase("google"))
            vendor = "samsungGED";
        else if (SharedCommonUtils.isSamsungDevice() && CommonUtils.isMassModelforPlugin()) {
            if (StatusUtils.isNeedtoHandleATTMass(mDeviceId))
                vendor = "samsung";
            else
                vendor = "samsungMass";
        }

        return vendor;
    }
}
