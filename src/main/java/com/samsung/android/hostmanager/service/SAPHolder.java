/*
 * Static helpers that ask IUHostManager to connect or disconnect a device, read per-device
 * connection state from the sockets held by JSONSender, and a nested receiver that turns connect,
 * disconnect and auto-switch broadcasts into those calls. Connection queries look up the
 * HMSAPSASocket for a device ID and fall back to -1 or false when none is registered. Every
 * connect or disconnect request goes through manageConnectionInfo with a numeric code. A
 * RemoteException is printed and swallowed, so callers get no failure signal. mHMConnType is
 * process-wide static state, set from outside through setHostManagerConnectionType and read by
 * isGearFirstConnection.
 */
package com.samsung.android.hostmanager.service;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import androidx.core.app.JobIntentService;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.connection.HMSAPSASocket;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;

import java.util.Set;

public class SAPHolder {

    private static final String TAG = SAPHolder.class.getSimpleName();

    public static final String WATCHMANAGER_CLASS_NAME = "com.samsung.android.app.watchmanager.setupwizard.SetupWizardWelcomeActivity";

    /**
     * Per-instance flag, false until setIsEulaPassed is called; unlike the other state here it is
     * not static.
     */
    private boolean mIsEulaPassedDevice = false;

    public static boolean isLogOutState = false;


    public static final int DISCONNECT_FROM_HMCONNECT = 1; // HostManager call
    public static final int DISCONNECT_FROM_DEVICELIST = 2; // user action, Device List
    public static final int DISCONNECT_FROM_UPDATE = 3; // Update Apk

    public void setIsEulaPassed(boolean isPassed){
        mIsEulaPassedDevice = isPassed;
    }

    public boolean getIsEulaPassed(){
        return mIsEulaPassedDevice;
    }

    /**
     * Forwards the reason code unchanged. If the remote call throws, the exception is printed and
     * the method still returns normally, so a caller cannot tell whether the request reached the
     * service.
     */
    public static void disconnectDevice(String deviceId, int disconnectReason) {
        Log.d(TAG, "disconnectDevice()::" + deviceId);
        try {
            IUHostManager.getInstance().manageConnectionInfo(deviceId, disconnectReason);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    /**
     * One-argument form used by the receiver when a disconnect request carries no reason extra; it
     * passes DISCONNECT_FROM_DEVICELIST.
     */
    public static void disconnectDevice(String deviceId) {
        disconnectDevice(deviceId, DISCONNECT_FROM_DEVICELIST);
    }

    /**
     * Same remote call as disconnectDevice but with the fixed code 9; the receiver uses it for
     * request reasons 1 and 2.
     */
    public static void disconnectDeviceSwitch(String deviceId) {
        Log.d(TAG, "disconnectDeviceSwitch()::" + deviceId);
        try {
            IUHostManager.getInstance().manageConnectionInfo(deviceId, 9);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests a connection through the same manageConnectionInfo entry point, using code 1. The
     * receiver calls it when IUHostManager is valid but not yet connected to the address.
     */
    public static void connectDevice(String deviceAddress) {
        Log.d(TAG, "AutoSwitch::connectDevice()::" + deviceAddress);
        try {
            IUHostManager.getInstance().manageConnectionInfo(deviceAddress, 1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an explicit launcher intent for the setup wizard activity inside the package returned
     * by getTuhmPackageName. The intent carries the address, its Bluetooth name and the
     * auto-switch markers. is_auto_switch is a String "true" while isFromPlugin and switching are
     * booleans, so the receiving activity has to read each with the matching getter.
     */
    private static void sendSwitchIntent(Context context, String deviceId) {
        Intent mIntent = new Intent(Intent.ACTION_MAIN);
        ComponentName comp = new ComponentName(HMApplication.getTuhmPackageName(), WATCHMANAGER_CLASS_NAME);

        String targetDeviceName = CommonUtils.getBTName(deviceId);
        Log.d(TAG, "Switching to " + targetDeviceName);
        mIntent.putExtra("bt_addr", deviceId);
        mIntent.putExtra("MODEL_NAME", targetDeviceName);
        mIntent.putExtra("is_auto_switch", "true");
        mIntent.putExtra("launch_mode", 1006);
        mIntent.putExtra("isFromPlugin", true);
        mIntent.putExtra("switching", true);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   // need this flag starting watchmanager in host manager context
        Log.d(TAG, "startActivity for Auto Switch Gear Device!");

        mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mIntent.setComponent(comp);
        try {
            // Any start failure, for example no activity matching the component, is only logged
            // and the switch silently does not happen.
            context.startActivity(mIntent);
        } catch (Exception e) {
            Log.d(TAG, "startActivity exception");
        }
    }

    /**
     * Delegates to the JSONSender singleton; callers in this class treat a null result as having
     * no socket for the device.
     */
    public static HMSAPSASocket getSocketByDeviceId(String deviceId) {
        return JSONSender.getInstance().getSocketByDeviceId(deviceId);
    }

    public static Set<HMSAPSASocket> getAllSockets() {
        return JSONSender.getInstance().getSockets();
    }

    /**
     * Chains lookup and naming: a device with no socket yields -1, which getConnectedType(int)
     * maps to "Unknown Type".
     */
    public static String getConnectedType(String deviceId) {
        return getConnectedType(getCMConnectType(deviceId));
    }

    /**
     * Returns -1 when no socket is registered for the ID, otherwise the socket's own connect type,
     * e.g. 2, which getConnectedType(int) names TRANSPORT_BT.
     */
    public static int getCMConnectType(String deviceId) {
        int cmConnectType = -1;

        HMSAPSASocket socket = getSocketByDeviceId(deviceId);
        if (socket != null) {
            cmConnectType = socket.getConnectType();
        }

        Log.d(TAG, "CM::getCMConnectType [" + deviceId + "] = " + cmConnectType);

        return cmConnectType;
    }

    /**
     * 16 is the code getConnectedType(int) names TRANSPORT_SCS; a missing socket gives -1 and so
     * false.
     */
    public static boolean isSCSConnection(String deviceId) {
        if (16 == getCMConnectType(deviceId)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 2 is the code getConnectedType(int) names TRANSPORT_BT; a missing socket gives -1 and so
     * false.
     */
    public static boolean isBTConnection(String deviceId) {
        if (2 == getCMConnectType(deviceId)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * False both for an unknown device and for a socket whose isInitialedGear flag is not yet set.
     */
    public static boolean isGearInitialed(String deviceId) {
        HMSAPSASocket socket = getSocketByDeviceId(deviceId);
        return socket != null && socket.isInitialedGear;
    }

    /**
     * Reads the transport from the connected peer agent's accessory rather than from the socket's
     * connect type used by getCMConnectType; -1 when no socket exists.
     */
    public static int getTransportType(String deviceId) {
        HMSAPSASocket socket = getSocketByDeviceId(deviceId);
        if (socket == null) {
            return -1;
        }
        int transportType = socket.getConnectedPeerAgent().getAccessory().getTransportType();
        return transportType;
    }

    /**
     * True only when a socket exists and its own isConnected flag is set; being registered alone
     * is not enough.
     */
    public static boolean isConnectedByCM(String deviceId) {
        HMSAPSASocket socket = getSocketByDeviceId(deviceId);
        return socket != null && socket.isConnected;
    }

    /**
     * Process-wide and -1 until setHostManagerConnectionType runs; within this class only
     * isGearFirstConnection reads it, comparing it to 4.
     */
    private static int mHMConnType = -1;
    public static void setHostManagerConnectionType(int type) {
        mHMConnType = type;
        Log.d(TAG, "cm::setHostManagerConnectionType() set mHMConnType = " + mHMConnType);
    }

    /**
     * True when any condition holds: an initialised socket while mHMConnType is 4, a socket not
     * yet initialised, or an initialised socket while one of the three named activities is
     * running. Example: an initialised socket, mHMConnType still -1 and none of those activities
     * running gives false.
     */
    public static boolean isGearFirstConnection(String deviceId) {
        boolean result = false;
        HMSAPSASocket socket = getSocketByDeviceId(deviceId);
        if ((isGearInitialed(deviceId) && mHMConnType == 4)
            || (!socket.isInitialedGear)
            || (socket.isInitialedGear && CommonUtils.isActivityRunning(HMApplication.getAppContext(), "HMSecondFragmentActivity"))
            || (socket.isInitialedGear && CommonUtils.isActivityRunning(HMApplication.getAppContext(), "SetupWizardTutorialActivity"))
            || (socket.isInitialedGear && CommonUtils.isActivityRunning(HMApplication.getAppContext(), "HMLaunchActivity"))
            ) {
            result = true;
        }
        Log.i(TAG, "isGearFirstConnection : " + result);
        return result;
    }

    /**
     * Names the connect-type codes returned by getCMConnectType; any other value, including the -1
     * used for a missing socket, becomes "Unknown Type".
     */
    public static String getConnectedType(int connectedType) {
        String sResult;

        switch (connectedType){
            case 1:
                sResult = "TRANSPORT_WIFI";
                break;
            case 2:
                sResult = "TRANSPORT_BT";
                break;
            case 4:
                sResult = "TRANSPORT_BLE";
                break;
            case 16:
                sResult = "TRANSPORT_SCS";
                break;
            case 8:
                sResult = "TRANSPORT_USB";
                break;
            default:
                sResult = "Unknown Type";
                break;
        }

        return sResult;
    }

    /**
     * deviceid is an instance field, so an intent without a device_address extra reuses whatever
     * an earlier intent set on the same receiver instance, or null if none did.
     */
    public static class ExternalDisconnectListener extends BroadcastReceiver {
        String deviceid = null;
        public static final String ACTION_AUTO_SWITCH_REQUEST = "com.samsung.android.hostmanager.ACTION_AUTO_SWITCH_REQUEST";
        public static final String ACTION_HM_REQUEST_DISCONNECT = "com.samsung.android.watchmanager.ACTION_HM_REQUEST_DISCONNECT";
        public static final String ACTION_HM_REQUEST_CONNECT = "com.samsung.android.watchmanager.ACTION_HM_REQUEST_CONNECT";
        private static final String ACTION_START_BACKGROUND_AUTOSWITCH = "com.samsung.uhm.action.AUTO_SWITCH";
        private static final String ACTION_NOTIFY_AUTO_SWITCH = "com.samsung.android.gearoplugin.NOTIFY_AUTO_SWITCH";

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "AutoSwitch::action = " + intent.getAction());
            String action = intent.getAction();
            // The field is only overwritten when the extra is present.
            if(intent.hasExtra("device_address")){
                deviceid = intent.getStringExtra("device_address");
                Log.d(TAG, "AutoSwitch::receive action = " + action + ", device_address = " + deviceid);
            }

            // The requesting package is only logged; it does not affect what is done.
            if(ACTION_HM_REQUEST_DISCONNECT.equals(action)){
                if (intent.hasExtra("request_app_package_name")) {
                    String request_app_package_name = intent.getStringExtra("request_app_package_name");
                    Log.d(TAG, "Disconnect is requsted from (" + request_app_package_name + ").");
                }
                else {
                    Log.d(TAG, "Disconnect is requsted from Unknown...It may be tUHM.");
                }

                // With no device address known, a disconnect request does nothing beyond the
                // logging above.
                if(null != deviceid){
                    boolean isConnectedWithCM = IUHostManager.getInstance().isConnectedWithCM(deviceid);
                    if(isConnectedWithCM){
                        if(intent.hasExtra("reason")){
                            int disconnnectReason = intent.getIntExtra("reason", -1);
                            Log.d(TAG, "G1G2switch::disconnnectReason = " + disconnnectReason);

                            // Reasons 1 and 2 map to code 9 through disconnectDeviceSwitch and
                            // reason 3 to code 11. Any other value, including the -1 default for
                            // an unreadable extra, disconnects nothing.
                            switch (disconnnectReason) {
                                case 1:
                                case 2:
                                    disconnectDeviceSwitch(deviceid);
                                    break;
                                case 3:
                                    disconnectDevice(deviceid, 11);
                                    break;
                                default:
                                    break;
                            }
                        }else{
                            // No reason extra falls back to DISCONNECT_FROM_DEVICELIST.
                            disconnectDevice(deviceid);
                        }
                    }else{
                        Log.d(TAG, "Gear(" + deviceid + ") is already DISCONNECTED state.");
                        // Even though nothing is disconnected, the backup-complete broadcast is
                        // still sent, limited to holders of the named permission, so the requester
                        // still gets a completion signal.
                        BroadcastHelper.sendBroadcast(context,
                                new Intent("com.samsung.android.watchmanager.ACTION_BROADCAST_HM_BACKUP_COMPLETE"),
                                "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER");
                    }
                }


            }else if(ACTION_HM_REQUEST_CONNECT.equals(action)){
                if (intent.hasExtra("is_auto_switch") && intent.getStringExtra("is_auto_switch") != null) {
                    // Stores the string value as given in the hm_common_temp_pref file so it
                    // outlives this intent.
                    PrefUtils.setPreferenceWithFilename(context, "", "hm_common_temp_pref", "is_auto_switch", intent.getStringExtra("is_auto_switch"));
                    android.util.Log.d(TAG, "AutoSwitch::is_auto_switch included = " + intent.getStringExtra("is_auto_switch"));
                }
                // If the IUHostManager instance is not valid, the service in this package is
                // started with the address to connect, and the connection is left to it. Otherwise
                // the device is connected directly unless it already is.
                if(!IUHostManager.getInstance().isValid()){
                    Intent mIntent = new Intent("com.samsung.android.hostmanager.service.IUHostManager");
                    mIntent.setPackage(context.getPackageName());
                    mIntent.putExtra("device_address_to_connect", deviceid);
                    ServiceHelper.startService(context, mIntent);
                }else if(!IUHostManager.getInstance().isConnectedWithCM(deviceid)){
                    // connect
                    SAPHolder.connectDevice(deviceid);
                }else{
                    Log.d(TAG, "Gear(" + deviceid + ") is already CONNECTED state.");
                }
            }else if(ACTION_AUTO_SWITCH_REQUEST.equals(action)){
                // Foreground switch when the plugin package is the top activity; otherwise the
                // switch is handed to a background service in the package returned by
                // getTuhmPackageName.
                if (CommonUtils.isTopActivity(context, "com.samsung.android.gearoplugin")) { // plugin is on top: switch in the foreground
                    Log.d(TAG, "CM::AutoSwitch::plugin process is running. foreground switch");
                    sendSwitchIntent(context, deviceid);
                }
                else { // plugin is not on top: switch in the background
                    Log.d(TAG, "CM::AutoSwitch::plugin process is not running. background switch");

                    // start AutoSwitchIntentService service
                    Intent intent_autoswitch = new Intent(ACTION_START_BACKGROUND_AUTOSWITCH);
                    String tHM_pkg_name = HMApplication.getTuhmPackageName();
                    intent_autoswitch.setPackage(tHM_pkg_name);
                    intent_autoswitch.putExtra("device_address", deviceid);
                    intent_autoswitch.putExtra("device_model_name", CommonUtils.getBTName(deviceid));
                    intent_autoswitch.putExtra("is_auto_switch", "true");

                    // When that package targets API 26 or higher, the work is enqueued through
                    // JobIntentService with job ID 4444 against the named service class, since
                    // such apps cannot rely on startService from the background. Older targets get
                    // a plain startService whose failure is only logged.
                    if(CommonUtils.getTargetSDKVersion(HMApplication.getTuhmPackageName()) >= 26){
                        JobIntentService.enqueueWork(context,
                                new ComponentName(HMApplication.getTuhmPackageName(), "com.samsung.android.app.twatchmanager.autoswitch.AutoSwitchIntentService"),
                                4444,
                                intent_autoswitch);
                    }else{
                        try{
                            context.startService(intent_autoswitch);
                        }catch(Exception e){
                            Log.w(TAG, "Auto switch startService()", e);
                        }
                    }
                }
                // Runs after both the foreground and the background path: updates the device's
                // last-launch registry data, then broadcasts the auto-switch notice with the
                // device address.
                new RegistryDbManagerWithProvider().updateDeviceLastLaunchRegistryData(deviceid, context);

                // Notify Gear Plugin of auto switch
                Intent i = new Intent(ACTION_NOTIFY_AUTO_SWITCH);
                i.putExtra("device_address", deviceid);
                BroadcastHelper.sendBroadcast(context, i, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER");
            }

        }
    }
}
