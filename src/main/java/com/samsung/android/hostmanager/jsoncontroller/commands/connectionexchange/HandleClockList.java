/*
 * Stores a clock list sent by the watch and reports back whether it arrived complete. The parsed
 * ClocksList is written into the device data folder as clocklist.xml plus setting, image and
 * result files through the device's SetupManager. The command then checks that clocklist.xml and
 * every named image file exist and answers with a MGR_CLOCKS_LIST_RES of "success" or "failure".
 * Finally it sends MGR_APPS_ICON_RES when no sync flow is stored.
 */
package com.samsung.android.hostmanager.jsoncontroller.commands.connectionexchange;

import android.content.Intent;
import android.content.SharedPreferences;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.jsoncontroller.JSONControllerUtils;
import com.samsung.android.hostmanager.jsoncontroller.commands.JSONCommand;
import com.samsung.android.hostmanager.jsonmodel.connectionexchange.ClocksList;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.message.MsgUtil;
import com.samsung.android.hostmanager.message.modules.Watchfaces;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.setup.SetupManager;

import org.json.JSONObject;

public class HandleClockList extends JSONCommand {
    private static final String TAG = HandleClockList.class.getSimpleName();

    private final String mDeviceId;
    private final JSONObject mData;

    public HandleClockList(final String deviceId, final JSONObject data) {
        mDeviceId = deviceId;
        mData = data;
    }

    @Override
    public boolean execute() {
        final ClocksList clocksList = ClocksList.fromJson(mData);
        Log.d(TAG, "HandleClockList() - clocklist : " + clocksList.getClockList());
        // With no SetupManager these starting values stay, and isClockExists being false leads to
        // a failure reply.
        boolean isClockExists = false;
        boolean imageFileChecker = true;

        final SetupManager setupMgr = ManagerUtils.getSetupMgr(mDeviceId);
        if (setupMgr != null) {
            setupMgr.writeFileToDeviceDataFolder("clocklist.xml", clocksList.getClockList());
            JSONControllerUtils.writeFileData(setupMgr, clocksList.getSettingNameStringArray(), clocksList.getSettingDataStringArray(), false);

            try {
                // The only write here with the flag set to true. An IllegalArgumentException from
                // it ends the command: a "success" reply is sent and false is returned, skipping
                // the result files, the existence checks and the closing broadcast.
                JSONControllerUtils.writeFileData(setupMgr, clocksList.getImageNameStringArray(), clocksList.getImageDataStringArray(), true);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                Log.e(TAG, "fail to receive clock data");
                Log.e(TAG, "PLM issue - P150825-02308");
                final JSONObject json = MsgUtil.toJSON(Watchfaces.MGR_CLOCKS_LIST_RES, mDeviceId, "success", 0);
                JSONSender.getInstance().sendNotSecureMessage(json.toString());
                return false;
            }

            JSONControllerUtils.writeFileData(setupMgr, clocksList.getResultNameStringArray(), clocksList.getResultDataStringArray(), false);

            isClockExists = setupMgr.isFileExists("clocklist.xml");
            // A null image name array counts as zero images, so the image check passes.
            final int imageListLength = (clocksList.getImageNameStringArray() != null) ? clocksList.getImageNameStringArray().length : 0;

            imageFileChecker = true;
            // Stops at the first missing image, since one is enough for a failure reply. Example:
            // names [a.png, b.png] with only a.png present set the flag false at i = 1.
            for (int i = 0; i < imageListLength; i++) {
                if (!setupMgr.isFileExists(clocksList.getImageNameStringArray()[i])) {
                    imageFileChecker = false;
                    break;
                }
            }
        }

        Log.d(TAG, "isClockExists : " + isClockExists + ", imageFileChecker : " + imageFileChecker);

        // Success needs both the clock list file and every image file.
        if (isClockExists && imageFileChecker) {
            com.samsung.android.hostmanager.log.Log.d(TAG, "clock data received successfully");
            final JSONObject json = MsgUtil.toJSON(Watchfaces.MGR_CLOCKS_LIST_RES, mDeviceId, "success", 0);
            JSONSender.getInstance().sendNotSecureMessage(json.toString());
        }
        else {
            com.samsung.android.hostmanager.log.Log.e(TAG, "fail to receive clock data");
            final JSONObject json = MsgUtil.toJSON(Watchfaces.MGR_CLOCKS_LIST_RES, mDeviceId, "failure", 0);
            JSONSender.getInstance().sendNotSecureMessage(json.toString());
        }

        // HandleAppsInfoList sends this broadcast for sync_required 3; here it is sent when no sync flow is set
        final SharedPreferences bnrPref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("bnr_deviceinfo", 0);
        final int syncRequired = bnrPref.getInt("sync_required", -1);

        // Any stored flow, including 3, skips the broadcast here.
        if(syncRequired == -1){
            BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), new Intent("MGR_APPS_ICON_RES"));
        }

        // Returns true on every path past the image write, whether the reply was success or
        // failure.
        return true;
    }
}
