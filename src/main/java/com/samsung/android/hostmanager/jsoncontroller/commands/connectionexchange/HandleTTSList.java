/*
 * Stores a TTS list sent by the connected device in that device's data folder, then replies with a
 * success or failure result. The raw "ttslist" string is saved as ttslist.xml, paired setting and
 * image entries are written next to it, and result files follow, each name first screened by
 * isInDataFolder. Success depends only on what the folder holds afterward: ttslist.xml and every
 * listed image must exist, or a failure reply is sent.
 */
package com.samsung.android.hostmanager.jsoncontroller.commands.connectionexchange;

import android.util.Base64;

import com.samsung.android.hostmanager.jsoncontroller.JSONControllerUtils;
import com.samsung.android.hostmanager.jsoncontroller.commands.JSONCommand;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.jsonmodel.connectionexchange.TTSList;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.setup.SetupManager;
import com.samsung.android.hostmanager.log.Log;

import org.json.JSONObject;

import java.io.File;

public class HandleTTSList extends JSONCommand {
    private static final String TAG = HandleTTSList.class.getSimpleName();
    private final JSONObject mData;
    private final String mDeviceId;

    public HandleTTSList(String deviceId, JSONObject data) {
        mDeviceId = deviceId;
        mData = data;
    }

    @Override
    public boolean execute() {
        TTSList list = TTSList.fromJson(mData);
        Log.d(TAG, "handleTTSList() TTSlist = " + list.getTTSList());

        // The unparsed XML string is read from the same payload so it can be saved verbatim as
        // ttslist.xml, apart from the parsed TTSList.
        String tts_xml_ = (String)JSONUtil.fromJSON(JSONUtil.HMMessage.MGR_TTS_LIST_REQ, this.mData, "ttslist");

        list.printSettingList(TAG);
        list.printImageList(TAG);
        list.printResultList(TAG);

        SetupManager mgr = ManagerUtils.getSetupMgr(mDeviceId);
        mgr.writeFileToDeviceDataFolder("ttslist.xml",tts_xml_);

        // One index i addresses a setting and an image together, so both name arrays must exist
        // and match in length. The data arrays are read at the same index, so they must be at
        // least that long.
        if(list.getSettingNameStringArray() != null && list.getImageNameStringArray() != null) {
            if (list.getSettingNameStringArray().length ==
                list.getImageNameStringArray().length) {
                Log.d(TAG, "handleTTSList() setting_name.length = " + list.getSettingNameStringArray().length);
                for (int i = 0, j = list.getSettingNameStringArray().length; i < j; i++) {
                    // A setting slot whose name is the literal text "null" carries no file and is
                    // skipped; image slots have no such marker.
                    if (!list.getSettingNameStringArray()[i].equals("null")
                            && isInDataFolder(list.getSettingNameStringArray()[i])) {
                        android.util.Log.d(TAG, "handleTTSList() TTS : have setting file");
                        mgr.writeFileToDeviceDataFolder(list.getSettingNameStringArray()[i], list.getSettingDataStringArray()[i]);
                    }
                    if (isInDataFolder(list.getImageNameStringArray()[i])) {
                        // Image data arrives as Base64 text and is decoded to bytes before
                        // writing, while setting data is written as received.
                        byte[] bytemapval = Base64.decode(list.getImageDataStringArray()[i], Base64.DEFAULT);
                        mgr.writeFileToDeviceDataFolder(list.getImageNameStringArray()[i], bytemapval);
                    }
                }
            }
        }
        // Result files are written all or nothing: one failing name rejects the whole batch, while
        // a null name array counts as valid.
        if (areInDataFolder(list.getResultNameStringArray())) {
            JSONControllerUtils.writeFileData(mgr, list.getResultNameStringArray(),
                    list.getResultDataStringArray(), false);
        } else {
            Log.d(TAG, "handleTTSList() invalid result file name");
        }

        boolean isTTSExists = mgr.isFileExists("ttslist.xml");

        boolean imageFilechecker = true;
        int imageCount = 0;
        if(list.getImageNameStringArray() != null) {
            imageCount = list.getImageNameStringArray().length;
        }

        // Every listed image must exist now. If the lengths differed above, none were written
        // here, so this passes only if those files were already in the folder.
        for (int i = 0; i < imageCount; i++) {
            if (!mgr.isFileExists(list.getImageNameStringArray()[i])) {
                imageFilechecker = false;
                break;
            }
        }
        Log.d(TAG, "handleTTSList() isTTSExists-" + isTTSExists + ", imageFilechecker-"
                + imageFilechecker);

        if ((isTTSExists && imageFilechecker)) {
            Log.d(TAG, "handleTTSList() TTS data received successfully");
            Log.d(TAG, "handleTTSList() COPYING setting files to SD card..");
            JSONObject object = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_TTS_LIST_RES, mDeviceId,
                    "success", 0);
            JSONSender.getInstance().sendNotSecureMessage(object.toString());
        } else {
            Log.d(TAG, "handleTTSList() fail to receive TTS data");
            JSONObject object = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_TTS_LIST_RES, mDeviceId,
                    "failure", 0);
            JSONSender.getInstance().sendNotSecureMessage(object.toString());
        }

        return true;
    }

    /**
     * Accepts a name only if it is non-null, relative, and has no ".." segment when split on
     * either slash. For example "img/a.png" passes, while "/a.png", "../a.png" and "img\..\a.png"
     * fail.
     */
    private static boolean isInDataFolder(String name) {
        if (name == null || new File(name).isAbsolute()) {
            return false;
        }
        for (String part : name.split("[/\\\\]")) {
            if ("..".equals(part)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true for a null array, so a payload without result files is not reported as invalid;
     * otherwise one failing name fails the whole array.
     */
    private static boolean areInDataFolder(String[] names) {
        if (names == null) {
            return true;
        }
        for (String name : names) {
            if (!isInDataFolder(name)) {
                return false;
            }
        }
        return true;
    }

}
