/*
 * Drives a Wi-Fi display connection through DisplayManager methods it looks up by name, and starts
 * the camera app with a from_watch extra. The constructor stores its context in a static field
 * that every other method, static ones included, reads, so an instance must be built with a
 * non-null context first. Connection state is read fresh on each check through
 * getActiveDisplayState, and any reflection failure there reads as not connected. The static
 * isPaused and isWfdFeatureOn flags track the last pause/resume/disconnect and feature on/off
 * calls. The provider service arrives asynchronously and is kept in a static field.
 */
package com.samsung.accessory.saproviders.sacameracontrolprovider;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.Display;

import com.samsung.android.sdk.accessory.SAAgentV2;

import com.samsung.android.app.watchmanager.plugin.selibrary.ReflectUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WifiDisplayCtrl {

    private final String CAMERA_APP = "com.sec.android.app.camera";
    /**
     * Stays null until the agent request from setProviderServiceImpl reports back, so
     * getProviderServiceImpl can return null before then.
     */
    private static ProviderServiceImpl mProviderServiceImpl = null;

    /**
     * Written only by getWifiDrectFrequency; it keeps its previous value (0 at start) when no
     * context or no WifiInfo is available.
     */
    public static int wifiDirectFrequency;
    /**
     * Static and shared by all instances, so the latest successful constructor call decides which
     * context every method uses.
     */
    private static Context appContext = null;

    DisplayManager mDisplayManager = null;
    /**
     * Set only by pauseWifiDisplay and cleared by resumeWifiDisplay and disconnectWifiDisplay, so
     * it records what this class asked for, not what the display reports.
     */
    public static boolean isPaused = false;
    /**
     * Reflects the last feature on/off call even when the settings write behind it failed.
     */
    public static boolean isWfdFeatureOn = false;

    /**
     * Built lazily in wifiDisplayLaunchCamera and reset to null at its end, so it is null outside
     * that method.
     */
    Intent intentForActivity = null;
    /**
     * Non-null only while the post-connect timer runs; its onFinish clears it so a later connect
     * can start a new one.
     */
    CountDownTimer countDownTimer = null;


    // ================================================================================================
    // Constructor
    // ================================================================================================

    public WifiDisplayCtrl(Context context) {
        Debug.logd(new Exception(),"");

        // With a null context the static context and mDisplayManager stay unset, so the state
        // checks below return false.
        if (context == null) {
            Debug.loge(new Exception(),"appContext is not existed. So, It cannot make init.");
            return;
        }

        appContext = context;

        mDisplayManager = (DisplayManager) appContext.getSystemService(Context.DISPLAY_SERVICE);
        // Presentation-category displays are only counted for the log; the array is not kept.
        Display[] displays = mDisplayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
        Debug.logd(new Exception(),"display num:" + displays.length);

    }

    // ================================================================================================
    // normal function
    // ================================================================================================

    public boolean isCameraForegroundApp() {
        // Stays empty and unused when there is no context, in which case the method returns false.
        String strPackage = "";
        if (appContext != null) {
            ActivityManager mActivityManager = (ActivityManager) appContext.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            // Asks for at most one task, the most recent, and treats its top activity as the
            // foreground app.
            ActivityManager.RunningTaskInfo safeActivity = mActivityManager.getRunningTasks(1).get(0);
            strPackage = safeActivity.topActivity.getPackageName();
            if (CAMERA_APP.equals(strPackage)) {
                Debug.logd(new Exception(), "isForegroundApp strPackage - " + strPackage);
                return true;
            } else {
                Debug.logd(new Exception(), "isForegroundApp strPackage - " + strPackage + ", PackageName : " + appContext.getPackageName());
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Refreshes the static wifiDirectFrequency from the current WifiInfo rather than returning it.
     */
    public void getWifiDrectFrequency() {
        Debug.logd(new Exception(),"");

        if (appContext != null) {
            WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                wifiDirectFrequency = wifiInfo.getFrequency();
            } else {
                Debug.logd(new Exception(),"wifiInfo is null");
            }
        }

        // A reading of -1 is stored as 0; any other value, such as 5180, is kept unchanged.
        if (wifiDirectFrequency == -1) {
            Debug.logd(new Exception(),"Frequency get from wifiInfo is -1, set the wifiDirectFrequency as 0.");
            wifiDirectFrequency = 0;
        }

        Debug.logd(new Exception(),"wifiDirectFrequency : " + wifiDirectFrequency);
    }

    /**
     * Calls a no-argument ActivityManager method found by name; when it is absent or fails, only
     * an error is logged and the camera launch goes on.
     */
    private void invokeSecureCamera() {
        Debug.logd(new Exception(),"");
        ActivityManager mActivityManager =  (ActivityManager) appContext.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

        try{
            Class c = mActivityManager.getClass();
            Method sClientKeyguardManager = c.getMethod("semKeepKeyguardWaitingForActivityDrawn");
            sClientKeyguardManager.invoke(mActivityManager);
            Debug.logd(new Exception(),"call semKeepKeyguardWaitingForActivityDrawn");
        }catch(NoSuchMethodException e){
            Debug.loge(new Exception(),"NoSuchMethodException");
        } catch (java.lang.IllegalAccessException e) {
            Debug.loge(new Exception(),"IllegalAccessException");
        } catch (java.lang.reflect.InvocationTargetException e) {
            Debug.loge(new Exception(),"InvocationTargetException");
        }
    }

    /**
     * The order matters: launch flags depend on whether the camera already holds the top task, the
     * keyguard checks run before startActivity, and the intent is dropped afterwards so the next
     * call rebuilds it.
     */
    public void wifiDisplayLaunchCamera()
    {
        Debug.logd(new Exception(),"Launch Camera start => ");

        if ( intentForActivity == null ) {
            intentForActivity = new Intent(Intent.ACTION_MAIN);
            Debug.logd(new Exception(),"new Intent()");
        }

        Bundle mBundle = new Bundle();

        // When the camera is not on top, NEW_TASK with CLEAR_TASK starts it in a fresh task.
        if(!isCameraForegroundApp()) {
            intentForActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            Debug.logd(new Exception(),"  setFlags: Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK");
        } else {
            // When the camera is already on top, CLEAR_TOP with SINGLE_TOP hands the intent to the
            // existing instance instead of stacking a new one; setFlags replaces any earlier
            // flags.
            intentForActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP );
            Debug.logd(new Exception(),"  setFlags: Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP");
        }

        intentForActivity.setClassName("com.sec.android.app.camera", "com.sec.android.app.camera.Camera");
        Debug.logd(new Exception(),"  setClassName: com.sec.android.app.camera" + ", " + "com.sec.android.app.camera.Camera");

        intentForActivity.addCategory(Intent.CATEGORY_LAUNCHER);
        Debug.logd(new Exception(),"  addCategory: " + "CATEGORY_LAUNCHER");

        mBundle.putBoolean("from_watch",true);
        intentForActivity.putExtras(mBundle);
        Debug.logd(new Exception(),"  putExtras: " + "from_watch, true");

        // isSecureKeyguardLocked reports whether a secure lock is set up, so the keyguard method
        // runs whenever one is configured, and also for a plain locked keyguard.
        if(isSecureKeyguardLocked() || isScreenLocked()) {
            invokeSecureCamera();
        }

        // Only the secure-lock check adds isSecure; a locked but non-secure keyguard gets no such
        // extra.
        if(isSecureKeyguardLocked()) {
            intentForActivity.putExtra("isSecure", true);
            Debug.logd(new Exception(),"  putExtras: isSecure, true");
        }

        // Any launch failure is caught and logged, so callers get no signal that the camera did
        // not start.
        try{
            appContext.startActivity(intentForActivity);
            Debug.logd(new Exception(),"  startActivity");
        }catch(Exception e){
            Debug.loge(new Exception(),"Activity is not found");
        }

        intentForActivity = null;
        Debug.logd(new Exception(),"<= Launch Camera end");
    }

    /**
     * Writes wifi_display_on as 1 to global settings; a failed write is logged at debug level and
     * the flag below is still set.
     */
    public void wifiDisplayFeatureOn() {

        Debug.logd(new Exception(),"[WifiDisplay] SEM_WIFI_DISPLAY_ON -> 1");
        try {
            Settings.Global.putInt(appContext.getContentResolver(),"wifi_display_on",1);
        } catch (Exception e) {
            Debug.logd(new Exception(),e.toString());
        }

        isWfdFeatureOn = true;
    }

    /**
     * Asynchronous: the request returns at once and the field is filled later in onAgentAvailable.
     * While a request is still pending the field is null, so a second call sends another request.
     */
    public static void setProviderServiceImpl() {
        Debug.logw(new Exception(),"");

        if (mProviderServiceImpl == null) {
            Debug.logw(new Exception(),"mProviderServiceImpl is null, requestAgent.");
            SAAgentV2.requestAgent(appContext, ProviderServiceImpl.class.getName(), new SAAgentV2.RequestAgentCallback() {
                @Override
                public void onAgentAvailable(SAAgentV2 agent) {
                    Debug.logd(new Exception(),"onAgentAvailable()");

                    // The cast result is null only if the agent passed in was null; the null check
                    // just logs that case.
                    mProviderServiceImpl = (ProviderServiceImpl) agent;
                    if (mProviderServiceImpl == null) {
                        Debug.logd(new Exception(),"===========mProviderServiceImpl is null");
                    }

                }

                @Override
                public void onError(int i, String s) {
                    // The error code and message are not used, and the field stays null.
                    Debug.logd(new Exception(),"onError");
                }
            });
        } else {
            Debug.logw(new Exception(),"mProviderServiceImpl is not null");
        }
    }

    /**
     * isInteractive is the power manager's notion of the screen being on.
     */
    public boolean isScreenOn() {

        PowerManager powerManager = (PowerManager)appContext.getSystemService(Context.POWER_SERVICE);
        if (powerManager.isInteractive()) {
            Debug.logd(new Exception(),"Screen on");
            return true;
        } else {
            Debug.logd(new Exception(),"Screen off");
            return false;
        }
    }


    /**
     * True whenever the keyguard is secured with a credential, whether or not it is showing right
     * now.
     */
    public boolean isSecureKeyguardLocked() {
        boolean is_locked = false;
        KeyguardManager km = (KeyguardManager)appContext.getSystemService(Context.KEYGUARD_SERVICE);

        if (km != null && km.isKeyguardSecure()) {
            is_locked = true;
        }

        return is_locked;
    }

    /**
     * True only while the keyguard is showing, secure or not.
     */
    public boolean isScreenLocked() {
        boolean is_locked = false;
        KeyguardManager mKeyguardManager = (KeyguardManager) appContext.getSystemService(Context.KEYGUARD_SERVICE);
        if(mKeyguardManager != null && mKeyguardManager.isKeyguardLocked()) {
            is_locked = true;
        }
        return is_locked;
    }

    /**
     * Mirror of wifiDisplayFeatureOn, writing 0 and clearing the flag regardless of whether the
     * write succeeds.
     */
    public void wifiDisplayFeatureOff() {
        Debug.logd(new Exception(),"wifiDisplayFeatureOff()");

        Debug.logd(new Exception(),"[WifiDisplay] SEM_WIFI_DISPLAY_ON -> 0");
        try {
            Settings.Global.putInt(appContext.getContentResolver(),"wifi_display_on",0);
        } catch (Exception e) {
            Debug.logd(new Exception(),e.toString());
        }
        isWfdFeatureOn = false;
    }

    /**
     * Passes 1 as the only argument to the scan method called by name.
     */
    public void startSearchWifiDisplayDevice() {
        Debug.logtemp(new Exception(),"[WifiDisplay] semStartScanWifiDisplays(1)");
        ReflectUtil.callMethod(mDisplayManager, "semStartScanWifiDisplays", new Class<?>[]{int.class}, new Object[]{1});
    }

    public void stopSearchWifiDisplayDevice() {
        Debug.logtemp(new Exception(),"[WifiDisplay] semStopScanWifiDisplays()");
        ReflectUtil.callMethod(mDisplayManager, "semStopScanWifiDisplays");
    }

    public void disconnectWifiDisplay() {
        Debug.logtemp(new Exception(),"[WifiDisplay] semDisconnectWifiDisplay()");
        // Reset before the disconnect so a later connection starts unpaused and pauseWifiDisplay
        // can act again.
        isPaused = false;
        ReflectUtil.callMethod(mDisplayManager, "semDisconnectWifiDisplay");
    }

    public void pauseWifiDisplay() {
        Debug.logd(new Exception(),"");

        // Pausing needs a fully connected state (2); while connecting it returns without touching
        // isPaused.
        if(isConnected() == false) {
            Debug.logd(new Exception(),"wfd is not connected , can't pause");
            return;
        }

        // Guards against a second pause call while already paused, so the platform method runs
        // once per pause.
        if(!isPaused) {
            Debug.logd(new Exception(),"[WifiDisplay] semPauseWifiDisplay()");
            isPaused = true;
            ReflectUtil.callMethod(mDisplayManager, "semPauseWifiDisplay");
        }
    }

    /**
     * Returns true only when a pause recorded here was lifted; a display that is connected but not
     * paused gives false.
     */
    public boolean resumeWifiDisplay() {
        Debug.logd(new Exception(),"");

        if(isConnected() == false) {
            Debug.logd(new Exception(),"wfd is not connected , can't resume");
            return false;
        }

        if(isPaused) {
            Debug.logd(new Exception(),"[WifiDisplay] semResumeWifiDisplay()");
            isPaused = false;
            ReflectUtil.callMethod(mDisplayManager, "semResumeWifiDisplay");
            return true;
        }
        return false;
    }

    public void connectWifiDisplay(String macAddressOfPeer) {
        Debug.logd(new Exception(),"connectWifiDisplay()");

        if(macAddressOfPeer == null){
            Debug.logtemp(new Exception(),"macAddressOfPeer is null, return!");
            return;
        }
        // Read once, so a state change after this point is not seen until the next call.
        int state = getActiveDisplayState();
        Debug.logtemp(new Exception(),"[WifiDisplay] semGetWifiDisplayStatus: " + state);
        // Connecting (1) and connected (2) both fall into the same no-op branch, so repeat calls
        // do not restart a link in progress.
        switch (state) {
            case 2: // DISPLAY_STATE_CONNECTED
                // wfd connected
            case 1: // DISPLAY_STATE_CONNECTING
                // connecting State
                Debug.logd(new Exception(),"[WifiDisplay] DISPLAY_STATE_CONNECTING or DISPLAY_STATE_CONNECTED, do nothing...");
                break;
            case 0: // DISPLAY_STATE_NOT_CONNECTED
                Debug.logd(new Exception(),"[WifiDisplay] DISPLAY_STATE_NOT_CONNECTED, start connection...");
                // if not both "WifiConnecting" or "WifiConnected", then start connect process.

                Debug.logtemp(new Exception(),"semConnectWifiDisplay(15, macAddressOfPeer)");
                // The connect call receives 15 and the peer address as passed; its result is not
                // checked.
                ReflectUtil.callMethod(mDisplayManager, "semConnectWifiDisplay", new Class<?>[]{int.class, String.class}, new Object[]{15, macAddressOfPeer});

                // Started only when no camera launch intent is pending and no timer is running, so
                // connects in quick succession share one 500 ms timer.
                if ( intentForActivity == null && countDownTimer == null) {
                    countDownTimer = new CountDownTimer(500, 500) {
                        @Override
                        public void onTick(long l) {
                            Debug.logd(new Exception(),"");
                        }

                        @Override
                        public void onFinish() {
                            // The field is cleared here so the next connect can start a fresh
                            // timer.
                            if (countDownTimer != null) {
                                Debug.logtemp(new Exception(),"!!!!! startActivity() !!!!!");
                                countDownTimer = null;
                            }
                        }
                    }.start();
                }

                break;
            default:
                break;
        }
    }

    public boolean isConnecting() {
        Debug.logd(new Exception(),"");
        if ( mDisplayManager == null) {
            Debug.logd(new Exception(),"mDisplayManager is null. So, It is not possible to check wifi display connecting state.");
            return false;
        }

        int state = getActiveDisplayState();
        Debug.logd(new Exception(),"[WifiDisplay] semGetWifiDisplayStatus: " + state);
        // Unlike isConnected, a connecting state (1) counts as true here.
        switch (state) {
            case 1: // DISPLAY_STATE_CONNECTING
            case 2: // DISPLAY_STATE_CONNECTED
                Debug.logd(new Exception(),"DISPLAY_STATE_CONNECTING or DISPLAY_STATE_CONNECTED, return ture.");
                return true;
            case 0: // DISPLAY_STATE_NOT_CONNECTED
            default:
                return false;
        }
    }

    /**
     * True only for state 2; connecting, not connected and any other value give false.
     */
    public boolean isConnected() {
        Debug.logd(new Exception(),"");

        if ( mDisplayManager == null) {
            Debug.logd(new Exception(),"mDisplayManager is null. So, It is not possible to check wifi display connecting state.");
            return false;
        }

        int state = getActiveDisplayState();
        Debug.logd(new Exception(),"[WifiDisplay] semGetWifiDisplayStatus: " + state);
        switch (state) {
            case 2: // DISPLAY_STATE_CONNECTED
                Debug.logd(new Exception(),"DISPLAY_STATE_CONNECTED, return ture.");
                return true;
            case 1: // DISPLAY_STATE_CONNECTING
            case 0: // DISPLAY_STATE_NOT_CONNECTED
            default:
                return false;
        }
    }

    /**
     * True only when a display is connected and its key differs from the peer address given.
     */
    public boolean isMirroredWithOtherDevice(String macAddressOfPeer) {
        Debug.logd(new Exception(), "check the mirroring state with phone");


        if ( mDisplayManager == null) {
            Debug.logd(new Exception(),"mDisplayManager is null. So, It is not possible to check wifi display connecting state.");
            return false;
        }

        // Checked before the state read so a missing address never triggers the display status
        // lookup.
        if(macAddressOfPeer == null){
            Debug.logd(new Exception(), "mac address was not send to provider yet.");
            return false;
        }

        int state = getActiveDisplayState();
        Debug.logd(new Exception(),"[WifiDisplay] semGetWifiDisplayStatus: " + state);

        switch (state) {
            case 2: // DISPLAY_STATE_CONNECTED
                Debug.logd(new Exception(),"DISPLAY_STATE_CONNECTED");

                String connectedDeviceKey = getConnectedDeviceKey();
                Debug.logd(new Exception(), "connected device keyvalue: " + connectedDeviceKey);

                // A matching key falls through to the cases below and returns false, meaning the
                // link is with the given peer.
                if(!macAddressOfPeer.equals(connectedDeviceKey)) {
                    Debug.logd(new Exception(), "mirrored to other device");
                    return true;
                }
            case 1: // DISPLAY_STATE_CONNECTING
            case 0: // DISPLAY_STATE_NOT_CONNECTED
            default:
                return false;
        }
    }

    /**
     * Static and dependent on appContext set by a constructor; every exception, including a null
     * context, is printed and the empty starting value is returned.
     */
    public static String getConnectedDeviceKey() {

        String keyvalue = "";

        // SemDeviceInfo and semGetActiveDevice are reached through reflection
        DisplayManager displayManager = (DisplayManager)appContext.getSystemService(Context.DISPLAY_SERVICE);
        try {
            // Both classes are loaded by name, so on a platform without them the catch returns the
            // empty key.
            Class<?> cSemDeviceInfo = Class.forName("android.hardware.display.SemDeviceInfo");

            Class<?> cTemp = Class.forName("android.hardware.display.DisplayManager");
            Method getSemActiveDevice = cTemp.getMethod("semGetActiveDevice");
            Object semDeviceInfo = getSemActiveDevice.invoke(displayManager);

            // With no active device the key stays empty rather than null.
            if ( semDeviceInfo != null ) {
                Debug.logd(new Exception(),"semDeviceInfo is not null");
                Method getSemDeviceP2pMacAddress = cSemDeviceInfo.getMethod("getP2pMacAddress");
                keyvalue = (String)getSemDeviceP2pMacAddress.invoke(semDeviceInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return keyvalue;
    }

    public static ProviderServiceImpl getProviderServiceImpl() {
        return mProviderServiceImpl;
    }

    /**
     * Passes 7 to the sharing status method; setSreenSharingStatusResume below passes 6. Neither
     * value is checked here.
     */
    public void setSreenSharingStatusPause() {
        invokeSreenSharingStatus(7);
    }

    public void setSreenSharingStatusResume() {
        invokeSreenSharingStatus(6);
    }

    private void invokeSreenSharingStatus(int status) {
        Debug.logd(new Exception(),"");
        // This local shadows the field and is fetched through the application context, so it works
        // even when the constructor left the field null.
        DisplayManager mDisplayManager =  (DisplayManager) appContext.getApplicationContext().getSystemService(Context.DISPLAY_SERVICE);

        try{
            Class c = mDisplayManager.getClass();
            // Looked up on the runtime class with one int parameter; any of the three reflection
            // failures is only logged.
            Method sSreenSharingStatus = c.getMethod("semSetScreenSharingStatus", int.class);
            sSreenSharingStatus.invoke(mDisplayManager, status);
            Debug.logd(new Exception(),"call invokeSreenSharingStatus");
        }catch(NoSuchMethodException e){
            Debug.loge(new Exception(),"NoSuchMethodException");
        } catch (IllegalAccessException e) {
            Debug.loge(new Exception(),"IllegalAccessException");
        } catch (java.lang.reflect.InvocationTargetException e) {
            Debug.loge(new Exception(),"InvocationTargetException");
        }
    }

    /** semGetWifiDisplayStatus().getActiveDisplayState(), called by name; 0 where absent. */
    private int getActiveDisplayState() {
        Object status = ReflectUtil.callMethod(mDisplayManager, "semGetWifiDisplayStatus");
        // A null status skips the second call, so both a missing method and a null result end as
        // 0, the not-connected case.
        Object state = status == null ? null : ReflectUtil.callMethod(status, "getActiveDisplayState");
        return state instanceof Integer ? (Integer) state : 0;
    }
}
