package com.samsung.android.hostmanager.jsoncontroller;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.message.Msg;
import com.samsung.android.hostmanager.message.MsgUtil;
import com.samsung.android.hostmanager.message.modules.Watchfaces;
import com.samsung.android.hostmanager.service.HMSetupHandler;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.setup.SetupManager;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CategoryNewClockAdapter;
import com.samsung.android.hostmanager.utils.ClockUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.FileUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;
import com.samsung.android.hostmanager.wallpaper.WallpaperManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONObject;

// Handles incoming clock-related JSON messages (order lists, date and time strings,
// idle clock and widget requests) and sends clock setting and install results.
public class ClockSettingsJSONReceiver extends JSONReceiver2 {
    private static final String TAG = ClockSettingsJSONReceiver.class.getSimpleName();
    /**
     * The flag is static, so every instance shares it. It is true only for the one-second window
     * opened by a widget request.
     */
    private static boolean mbWaitingClockSetIdleRes = false;

    private void handleNotifyWatchFaceSetting(String deviceid) {
        Log.i(TAG, "handleNotifyWatchFaceSetting()");
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceid);
        Message msg = HMSetupHandler.getInstance().obtainMessage(1003);
        msg.setData(bundle);
        HMSetupHandler.getInstance().sendMessage(msg);
    }

    /**
     * The order list is written to clocklist_order.xml before setup is reloaded from that file, so
     * the reload sees the new order. Message 1007 is sent even when no SetupManager exists for the
     * device.
     */
    private void handleClockOrderList(JSONObject data, String deviceid) {
        String clock_order_list_str;

        if (data != null) {
            Log.d(TAG, "handleClockOrderList() - data.length : " + data.length());
            clock_order_list_str = (String) JSONUtil.fromJSON(data, "data");

        } else {
            Log.e(TAG, "data is null!!!");
            return;
        }

        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceid);
        if (setupMgr != null) {
            setupMgr.writeFileToDeviceDataFolder("clocklist_order.xml", clock_order_list_str);
            setupMgr.getDeviceSetup().setSetupDataFromFile("clocklist_order.xml");
        }

        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceid);
        Message msg = HMSetupHandler.getInstance().obtainMessage(1007);
        msg.setData(bundle);
        HMSetupHandler.getInstance().sendMessage(msg);
    }

    /**
     * Message 1008 carries the sort-by-recents flag after it has been saved to the device's watch
     * face preferences.
     */
    private void handleClockOrderTypeInfoData(JSONObject data, String deviceid) {
        boolean isRecentReorder;
        int messageId = 1008;

        if (data != null) {
            Log.d(TAG, "handleClockOrderTypeInfoData() - data.length : " + data.length());
            Msg msg = Watchfaces.MGR_CLOCKS_ORDER_TYPE_REQ;
            Log.i(TAG, "handleClockOrderTypeInfoData() - messageId: " + messageId + ", msg:" + msg.getMsgId());
            // The flag is cast and unboxed directly, so this path expects the key to be present.
            isRecentReorder = (Boolean) JSONUtil.fromJSON(data, "isWatchSortByRecentsEnabled");
            Log.i(TAG, "handleClockOrderTypeInfoData() - isRecentReorder: " + isRecentReorder);
        } else {
            Log.e(TAG, "data is null!!!");
            return;
        }

        String prefsFileName = ClockUtils.getWatchfacePrefFileName(deviceid);
        PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceid, prefsFileName,
                "isWatchSortByRecentsEnabled", isRecentReorder);

        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceid);
        bundle.putBoolean("isWatchSortByRecentsEnabled", isRecentReorder);
        Message msg = HMSetupHandler.getInstance().obtainMessage(messageId);
        msg.setData(bundle);
        HMSetupHandler.getInstance().sendMessage(msg);
    }

    /**
     * Only a present flag is stored and forwarded as message 1009. A missing flag is stored as
     * false and no message is sent.
     */
    public void handleClockOrderSyncInitRes(JSONObject data, String deviceid) {
        if (data != null) {
            Log.d(TAG, "handleClockOrderSyncInitRes() - data.length : " + data.length());
        } else {
            Log.e(TAG, "data is null!!!");
            return;
        }
        JSONUtil.HMMessage msg = JSONUtil.HMMessage.MGR_SYNC_INIT_SETTING_RES;
        Boolean isRecentReorder = (Boolean) JSONUtil.fromJSON(data, "isWatchSortByRecentsEnabled");
        Log.d(TAG, "handleClockOrderSyncInitRes() - isWatchSortByRecentsEnabled: " + isRecentReorder);

        if (isRecentReorder != null) {
            int messageId = 1009;
            Log.i(TAG, "handleClockOrderSyncInitRes() - messageId: " + messageId + ", msg:" + msg.getMsgId());

            String prefsFileName = ClockUtils.getWatchfacePrefFileName(deviceid);
            PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceid, prefsFileName,
                    "isWatchSortByRecentsEnabled", isRecentReorder.booleanValue());

            Bundle bundle = new Bundle();
            bundle.putString("deviceId", deviceid);
            bundle.putBoolean("isWatchSortByRecentsEnabled", isRecentReorder);
            Message appListMsg = HMSetupHandler.getInstance().obtainMessage(messageId);
            appListMsg.setData(bundle);
            HMSetupHandler.getInstance().sendMessage(appListMsg);
        } else {
            String prefsFileName = ClockUtils.getWatchfacePrefFileName(deviceid);
            PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceid, prefsFileName,
                    "isWatchSortByRecentsEnabled", false);
        }
    }

    /**
     * Passing a null string to putString removes the key, so a missing value clears the stored
     * date. The handler is notified only when a value exists.
     */
    private void handleClockDateString(JSONObject data) {
        String formattedstring = (String) JSONUtil.fromJSON(data, "formattedstring");
        Log.i(TAG, "handleClockDateString() - formattedstring : " + formattedstring);

        SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("com.samsung.android.gearoplugin.digitaldatestring", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("digital_date_str", formattedstring);
        // apply() writes to disk asynchronously, and later reads from this editor's preferences
        // already see the new value.
        editor.apply();

        if (formattedstring != null) {
            Bundle bundle = new Bundle();
            bundle.putString("formattedstring", formattedstring);
            Message msg = HMSetupHandler.getInstance().obtainMessage(1001);
            msg.setData(bundle);
            HMSetupHandler.getInstance().sendMessage(msg);
        }
    }

    /**
     * The time string is kept in the same preferences file as the date string, under its own key,
     * and follows the same null rule.
     */
    private void handleTimeString(JSONObject data) {
        String formattedstring = (String) JSONUtil.fromJSON(data, "formattedstring");
        Log.i(TAG, "handleTimeString() - formattedstring : " + formattedstring);

        SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("com.samsung.android.gearoplugin.digitaldatestring", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("digital_time_str", formattedstring);
        editor.apply();

        if (formattedstring != null) {
            Bundle bundle = new Bundle();
            bundle.putString("formattedstring", formattedstring);
            Message msg = HMSetupHandler.getInstance().obtainMessage(1010);
            msg.setData(bundle);
            HMSetupHandler.getInstance().sendMessage(msg);
        }
    }

    /**
     * The requested package becomes the idle clock locally before the watch answers, and it stops
     * being listed as a new clock.
     */
    private void handleClockSetWidgetRequest(JSONObject data, String deviceid) {
        String idleClockPackageName = (String) JSONUtil.fromJSON(data, "pkgName");
        Log.i(TAG, "handleClockSetWidgetRequest() - idleClockPackageName : " + idleClockPackageName);

        SetupManager mgr_inst = ManagerUtils.getSetupMgr(deviceid);
        mgr_inst.changeIdleClock(idleClockPackageName, false);

        Message msg = HMSetupHandler.getInstance().obtainMessage(1005);
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceid);
        msg.setData(bundle);
        // The refresh message goes out 200 ms late, so the handler runs after changeIdleClock has
        // had time to take effect rather than in the same pass.
        HMSetupHandler.getInstance().sendMessageDelayed(msg, 200);

        // Marks that an idle clock response is expected for the next second
        mbWaitingClockSetIdleRes = true;
        // The countdown length equals its tick interval, so onTick does no work. onFinish clears
        // the flag about one second after it was set, and a second request inside that window
        // starts another timer.
        new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                mbWaitingClockSetIdleRes = false;
            }
        }.start();

        CategoryNewClockAdapter addNewClock = CategoryNewClockAdapter.getInstance();
        addNewClock.removeNewClock(HMApplication.getAppContext(), idleClockPackageName, deviceid);
    }

    /**
     * A confirmed idle clock is applied locally and forwarded as message 1006 together with its
     * package name, then dropped from the new-clock list.
     */
    private void handleClockSetIdleRes(JSONObject data, String deviceid) {
        String resIdleClockPackageName = (String) JSONUtil.fromJSON(data, "pkgName");
        Log.i(TAG, "handleClockSetIdleRes() - resIdleClockPackageName : " + resIdleClockPackageName + " / payload : " + data.toString());

        SetupManager mgr_inst = ManagerUtils.getSetupMgr(deviceid);
        mgr_inst.changeIdleClock(resIdleClockPackageName, false);

        Message msg = HMSetupHandler.getInstance().obtainMessage(1006);
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceid);
        bundle.putString("pkgName", resIdleClockPackageName);
        msg.setData(bundle);
        HMSetupHandler.getInstance().sendMessage(msg);

        CategoryNewClockAdapter addNewClock = CategoryNewClockAdapter.getInstance();
        addNewClock.removeNewClock(HMApplication.getAppContext(), resIdleClockPackageName, deviceid);
    }

    /**
     * Registers the package as a new clock for this device. The key here is "packagename", not the
     * "pkgName" used by the idle clock messages.
     */
    private void handleNewClockDataListAdd(JSONObject data, String deviceid) {
        Log.d(TAG, "handleNewClockDataListAdd() data : " + data.toString() + " deviceId : " + deviceid);

        String packageName = (String) JSONUtil.fromJSON(data, "packagename");

        CategoryNewClockAdapter addNewClock = CategoryNewClockAdapter.getInstance();
        addNewClock.addNewClock(HMApplication.getAppContext(), packageName, deviceid);
    }

    /**
     * Updates the device clock list and deletes the per-clock files for a package that was
     * removed. A RemoteException while fetching leaves the list null; the rewrite is then skipped,
     * but the files are still deleted.
     */
    private void removeClocksSetupFromList(String removedClockPackage, String deviceId) {
        Log.i(TAG, "removeClocksSetupFromList() : " + removedClockPackage);

        ArrayList<ClocksSetup> clockList = null;
        try {
            clockList = IUHostManager.getInstance().getClocksSetup(deviceId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        ClocksSetup idleClock = null;
        if (clockList != null) {
            for (ClocksSetup clock : clockList) {
                if (clock.getPackageName().equals(removedClockPackage)) {
                    // Only the My Photo clock also clears its stored photo background history
                    // before it leaves the list.
                    if (removedClockPackage.equals("com.samsung.watch-face-editor-digital-my-photo")) {
                        Log.d(TAG, "removeClocksSetupFromList() - My Photo Clock");
                        WallpaperManager.getInstance().deleteAllHistoryBG(deviceId, "photo", WallpaperManager.getInstance().getHistoryBGPath(deviceId, "photo"), false);
                    }
                    // Removing from the list during the for-each is only valid because the loop
                    // breaks right after. Continuing to iterate would throw
                    // ConcurrentModificationException.
                    clockList.remove(clock);
                    Log.d(TAG, "[" + removedClockPackage + "] watchface removed");
                    break;
                }
            }

            // The new idle clock is the first remaining entry whose shown state is true. If the
            // removed clock was the only shown one, no entry matches and clock.xml is left
            // unwritten.
            for (ClocksSetup clock : clockList) {
                if (clock.getShownState()) {
                    Log.d(TAG, "idleClock is " + clock.getPackageName());
                    idleClock = clock;
                    break;
                }
            }
        }

        if (idleClock != null) {
            try {
                IUHostManager.getInstance().setClocksSetup(deviceId, clockList, idleClock.getPackageName());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "could not re-write clock.xml");
        }
        // The three deletes below run whether or not the list was rewritten. For package "p" they
        // remove p.png, p_settings.xml and p_result.xml under files dir / address path + device
        // type /.
        String standardPath = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getFilesDir() + File.separator + CommonUtils.getAddressPath(HMApplication.getAppContext(), true) + StatusUtils.getDeviceType(deviceId) + File.separator;
        String deleteFile;
        deleteFile = standardPath + removedClockPackage + ".png";
        deleteFile(deleteFile);
        deleteFile = standardPath + removedClockPackage + "_settings.xml";
        deleteFile(deleteFile);
        deleteFile = standardPath + removedClockPackage + "_result.xml";
        deleteFile(deleteFile);
    }

    public void sendSettingResultXML_Install(final String clockType, final String packageName, final String label, String filename, String deviceID) {
        Log.i(TAG, "sendSettingResultXML_Install() - clockType : " + clockType + " / packageName : " + packageName + " / label : " + label + " / fileName : " + filename + " / deviceID : " + deviceID);

        // A "pre-unique" clock sends no settings file. It sends an add request, then asks for it
        // to become the idle clock.
        if (clockType.equals("pre-unique")) {

            JSONObject uniqueInstallReq = MsgUtil.toJSON(Watchfaces.MGR_UNIQUE_CLOCK_ADD_REQ, deviceID, packageName);
            JSONSender.getInstance().sendNotSecureMessage(uniqueInstallReq.toString());

            reqSetIdleClock(packageName, deviceID);

        } else {

            StringBuilder sb = null;

            InputStream is = null;
            FileInputStream fis = null;

            try {
                File settingsFile = new File(StatusUtils.getDataFileDirAsType(HMApplication.getAppContext(), filename, deviceID));

                if (settingsFile.exists()) {
                    fis = new FileInputStream(settingsFile);
                    is = new BufferedInputStream(fis);
                } else {
                    return;
                }

                // available() serves as the file length here, and the whole buffer is sized from
                // it. The limit below is 10,000,000 bytes, about 9.54 MiB; a larger file sends
                // nothing.
                int isSize = is.available();
                final int SETTINGSFILE_MAX_SIZE = 10000000; // ~9.5MB
                if (isSize <= SETTINGSFILE_MAX_SIZE) {
                    byte[] temp = new byte[isSize];
                    sb = new StringBuilder();
                    while ((is.read(temp)) > 0) {
                        sb.append(new String(temp, "UTF-8"));
                    }
                } else {
                    Log.e(TAG, "sendSettingResultXML_Install() InputStream too large !!!!!! Failed to send sendSettingResultXML_Install... isSize = " + isSize);
                    is.close();
                    fis.close();
                    return;
                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (is != null)
                        is.close();

                    if (fis != null)
                        fis.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // sb stays null when the file is missing or reading fails, and in that case no install
            // request is sent.
            if (sb != null) {
                final StringBuilder finalSb = sb;
                String encodedImage = encodeImage(packageName, deviceID);

                JSONObject installReq = MsgUtil.toJSON(Watchfaces.MGR_WATCHFACE_INSTALL_REQ,
                        deviceID, packageName, finalSb.toString(), label, encodedImage);
                JSONSender.getInstance().sendNotSecureMessage(installReq.toString());
            }
        }

    }

    public void sendSettingResultXML_Modify(final String clockType, final String packageName, final String label, String filename, final String deviceID) {

        Log.i(TAG, "sendSettingResultXML_Modify() - clockType : " + clockType + " / packageName : " + packageName + " / label : " + label + " / fileName : " + filename + " / deviceID : " + deviceID);

        StringBuilder sb = null;

        InputStream is = null;
        FileInputStream fis = null;

        try {
            File settingsFile = new File(StatusUtils.getDataFileDirAsType(HMApplication.getAppContext(), filename, deviceID));

            // A missing file only logs. sb stays null, and the delayed task below then sends
            // nothing.
            if (settingsFile.exists()) {
                fis = new FileInputStream(settingsFile);
                is = new BufferedInputStream(fis);

                int isSize = is.available();
                final int SETTINGSFILE_MAX_SIZE = 10000000; // ~9.5MB
                if (isSize <= SETTINGSFILE_MAX_SIZE) {
                    byte[] temp = new byte[isSize];
                    sb = new StringBuilder();
                    while ((is.read(temp)) > 0) {
                        sb.append(new String(temp, "UTF-8"));
                    }
                } else {
                    Log.e(TAG, "sendSettingResultXML_Modify() InputStream too large !!!!!! Failed to send sendSettingResultXML_Modify... isSize = " + isSize);
                    is.close();
                    fis.close();
                    return;
                }
            } else {
                Log.e(TAG, "file is null!!!");
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null)
                    is.close();

                if (fis != null)
                    fis.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        final StringBuilder finalSb = sb;
        // The request is built one second later on the main thread. encodeImage, and its file
        // read, run at that time rather than now.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                String encodedImage = encodeImage(packageName, deviceID);

                if (finalSb != null) {
                    if (clockType.equals("pre-unique")) {

                        JSONObject uniqueSettingReq = MsgUtil.toJSON(Watchfaces.MGR_UNIQUE_CLOCK_SETTING_REQ,
                                deviceID, packageName, label, finalSb.toString(), encodedImage);
                        JSONSender.getInstance().sendNotSecureMessage(uniqueSettingReq.toString());

                    } else {

                        JSONObject modifyReq = MsgUtil.toJSON(Watchfaces.MGR_WATCHFACE_MODIFY_REQ,
                                deviceID, packageName, finalSb.toString(), label, encodedImage);
                        JSONSender.getInstance().sendNotSecureMessage(modifyReq.toString());
                    }
                }
            }
        }, 1000);
    }

    /**
     * Returns the Base64 text of "<packageName>.png" in the device data folder, or null if the
     * file cannot be read. Base64.DEFAULT inserts line breaks, so the text is multi-line, and
     * callers pass null on into the request.
     */
    private String encodeImage(String packageName, String deviceID) {

        Log.i(TAG, "encodeImage()");

        File image = new File(StatusUtils.getDataFileDirAsType(HMApplication.getAppContext(), packageName + ".png", deviceID));

        String encodedImg = null;
        try {
            byte[] bArray = FileUtils.getBytesFromFile(image);
            if (bArray != null) {
                encodedImg = Base64.encodeToString(bArray, Base64.DEFAULT);
            } else {
                Log.e(TAG, "byte array is null!!!, image path is " + image);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return encodedImg;
    }

}
