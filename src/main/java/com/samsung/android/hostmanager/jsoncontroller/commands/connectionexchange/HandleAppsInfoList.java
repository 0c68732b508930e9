/*
 * Stores the app, clock, font, input-method and widget lists that the watch sends in one JSON
 * message, then drives the next step of the connection sync. The widget list is saved first for
 * every message; when the stored "sync_required" flow is 3, a MGR_APPS_ICON_RES broadcast is the
 * only further action. Otherwise the remaining lists and the setting and result files go into the
 * device data folder through the device's SetupManager. Icon requests and an internal initial-done
 * step follow for flows 1 and 2, a watchface request is sent, and package data is resynchronised
 * from the setup files.
 */
package com.samsung.android.hostmanager.jsoncontroller.commands.connectionexchange;

import android.content.Intent;
import android.content.SharedPreferences;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.constant.PMConstant;
import com.samsung.android.hostmanager.jsoncontroller.IConnectionExchangeJSONReceiver;
import com.samsung.android.hostmanager.jsoncontroller.JSONControllerUtils;
import com.samsung.android.hostmanager.jsoncontroller.commands.JSONCommand;
import com.samsung.android.hostmanager.jsonmodel.connectionexchange.AppsInfo;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.message.MsgUtil;
import com.samsung.android.hostmanager.message.modules.Watchfaces;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.setup.SetupManager;
import com.samsung.android.hostmanager.utils.ClockUtils;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.utils.PMUtils;

import org.json.JSONObject;

public class HandleAppsInfoList extends JSONCommand {
    private static final String TAG = HandleAppsInfoList.class.getSimpleName();

    private final JSONObject mData;
    private final String mDeviceId;
    private final IConnectionExchangeJSONReceiver mConnectionExchangeJSONReceiver;

    public HandleAppsInfoList(final String deviceId, final JSONObject data,
            final IConnectionExchangeJSONReceiver connectionExchangeJSONReceiver) {
        mDeviceId = deviceId;
        mData = data;
        mConnectionExchangeJSONReceiver = connectionExchangeJSONReceiver;
    }

    @Override
    public boolean execute() {
        final SharedPreferences bnrPref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("bnr_deviceinfo", 0);
        // -1 is the default when no flow is stored; flows 1, 2 and 3 get special handling, while
        // any other value only stores the lists and sends the watchface request.
        final int syncRequired = bnrPref.getInt("sync_required", -1);
        Log.d(TAG, "handleAppsInfoList() sync_required: " + syncRequired);
        final AppsInfo appsInfo = AppsInfo.fromJson(mData);
        appsInfo.setDeviceId(mDeviceId);
        // Runs before the flow check, so the widget list is saved even in the flow that returns
        // early below.
        saveWidgetDataIntoFile(mDeviceId, appsInfo);

        // widget-only sync: nothing else is stored
        if (syncRequired == 3) {
            BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), new Intent("MGR_APPS_ICON_RES"));
            // Returns false although the widget list was saved; callers see the same value as for
            // a missing SetupManager.
            return false;
        }

        Log.d(TAG, "handleAppsInfoList() Apps list transferred by the watch: " + appsInfo.getWappList());
        final SetupManager setupMgr = ManagerUtils.getSetupMgr(mDeviceId);
        if (setupMgr != null) {
            // Each list becomes its own XML file in the device data folder.
            setupMgr.writeFileToDeviceDataFolder("clocklist.xml", appsInfo.getClockList());
            setupMgr.writeFileToDeviceDataFolder("wapplist.xml", appsInfo.getWappList());
            setupMgr.writeFileToDeviceDataFolder("fontlist.xml", appsInfo.getFontList());
            setupMgr.writeFileToDeviceDataFolder("imelist.xml", appsInfo.getImeList());
            // The false flag is used for the setting and result files; HandleClockList passes true
            // only for its image files.
            JSONControllerUtils.writeFileData(setupMgr, appsInfo.getSettingNameStringArray(), appsInfo.getSettingDataStringArray(), false);

            JSONControllerUtils.writeFileData(setupMgr, appsInfo.getResultNameStringArray(), appsInfo.getResultDataStringArray(), false);

            // Flow 1 requests app icons unless the device is on an SCS connection; flow 2 does the
            // same and then also completes the initial step internally.
            if (syncRequired == 1) {
                if (ICHostManager.getInstance().isSCSConnection(mDeviceId) == false) {
                    mConnectionExchangeJSONReceiver.requestAppsIconRequest(mDeviceId, IConnectionExchangeJSONReceiver.AppsIconReqType.NORMAL_FULL_SYNC);
                }
            }
            else if (syncRequired == 2) {
                if (ICHostManager.getInstance().isSCSConnection(mDeviceId) == false) {
                    mConnectionExchangeJSONReceiver.requestAppsIconRequest(mDeviceId, IConnectionExchangeJSONReceiver.AppsIconReqType.NORMAL_FULL_SYNC);
                }
                // Called even on an SCS connection, where no icon request is made.
                JSONControllerUtils.callInitialDoneInternally(mDeviceId);
            }

            // WC1 devices are asked to create their watchface list and all others are asked for
            // the clocks order; one of the two is sent for every flow that reaches here.
            if (ClockUtils.isWC1(mDeviceId)) {
                final JSONObject json = MsgUtil.toJSON(Watchfaces.MGR_CREATE_WATCHFACE_LIST_REQ, mDeviceId);
                JSONSender.getInstance().sendNotSecureMessage(json.toString());
            }
            else {
                final JSONObject json = MsgUtil.toJSON(Watchfaces.MGR_CLOCKS_ORDER_REQ, mDeviceId);
                JSONSender.getInstance().sendNotSecureMessage(json.toString());
            }

            // Runs after every file above is written, so it reads this message's lists.
            PMUtils.synchronizeWithSetupManagerFile(mDeviceId, PMConstant.TYPE.ALL);

            return true;
        }
        else {
            // Nothing beyond the widget step is stored and no request is sent.
            Log.e(TAG, "handleAppsInfoList() setupmgr is null!!!");
            return false;
        }
    }

    /**
     * Writes the widget list to widgetlist.xml and reloads the device setup from that file; a null
     * list or a missing SetupManager leaves both the file and the setup untouched.
     */
    private void saveWidgetDataIntoFile(final String deviceId, final AppsInfo appsInfo) {
        final String widgetData = appsInfo.getWidgetList();
        Log.d(TAG, "saveWidgetDataIntoFile() widget list transferred by the watch: " + widgetData);

        final SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceId);

        if (setupMgr != null) {
            if (widgetData != null) {
                Log.d(TAG, "handleAppsInfoList() XML_WIDGETLIST data: " + widgetData);
                setupMgr.writeFileToDeviceDataFolder("widgetlist.xml", widgetData);
                final SetupManager.DeviceSetup deviceSetup = setupMgr.getDeviceSetup();
                Log.d(TAG, "handleAppsInfoList() DeviceSetup: " + deviceSetup);
                // Must follow the write above, since it reads the file just written.
                deviceSetup.setSetupDataFromFile("widgetlist.xml");
            }
        } else {
            Log.d(TAG, "SetupManager is NULL!!");
        }
    }

}
