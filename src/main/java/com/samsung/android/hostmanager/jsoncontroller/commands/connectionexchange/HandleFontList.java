/*
 * Handles a font-list message for one device. It parses the JSON into a FontList and uses that
 * device's SetupManager to store the list and the paired setting and image files in the device
 * data folder. It then checks that the list and every named image file exist, and sends back a
 * success or failure font-list response. The command returns false only when the list is absent or
 * no SetupManager exists for the device; otherwise it returns true whichever response it sent.
 */
package com.samsung.android.hostmanager.jsoncontroller.commands.connectionexchange;

import android.util.Base64;

import com.samsung.android.hostmanager.jsoncontroller.JSONControllerUtils;
import com.samsung.android.hostmanager.jsoncontroller.commands.JSONCommand;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.jsonmodel.connectionexchange.FontList;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.setup.SetupManager;
import com.samsung.android.hostmanager.log.Log;

import org.json.JSONObject;

public class HandleFontList extends JSONCommand {
    private static final String TAG = HandleFontList.class.getSimpleName();
    private final JSONObject mData;
    private final String mDeviceId;

    public HandleFontList(String deviceID, JSONObject jsonObject) {
        mDeviceId = deviceID;
        mData = jsonObject;
    }

    @Override
    public boolean execute() {
        SetupManager setupMgr;
        boolean isFontExists = false;
        boolean imageFileChecker = false;
        FontList fontListResponse = FontList.fromJson(mData);
        if (fontListResponse.getFontList() != null) {
            Log.d(TAG, "handleFontList() Fontlist = " + fontListResponse.getFontList());
            fontListResponse.printSettingList(TAG);
            fontListResponse.printImageList(TAG);
            setupMgr = ManagerUtils.getSetupMgr(mDeviceId);
            if (setupMgr == null) {
                Log.e(TAG, "handleFontList() setupmgr is null!!!");
                return false;
            }
            // The list is written before the other files so the existence check further down can
            // confirm it was stored.
            setupMgr.writeFileToDeviceDataFolder("fontlist.xml", fontListResponse.getFontList());
            // Setting and image entries are written only when both name arrays exist and have the
            // same length, because index i of one is paired with index i of the other. A length
            // mismatch skips every entry without any log.
            if (!(fontListResponse.getSettingNameStringArray() == null || fontListResponse.getImageNameStringArray() == null)) {
                if (fontListResponse.getSettingNameStringArray().length == fontListResponse.getImageNameStringArray().length) {
                    Log.d(TAG, "handleFontList() setting_name.length = " + fontListResponse.getSettingNameStringArray().length);
                    int count = fontListResponse.getSettingNameStringArray().length;
                    for (int i = 0; i < count; i++) {
                        // A setting name equal to the literal text "null" means that index has no
                        // setting file; the image at the same index is still written.
                        if (!fontListResponse.getSettingNameStringArray()[i].equals("null")) {
                            android.util.Log.d(TAG, "handleFontList() TTS : have setting file");
                            setupMgr.writeFileToDeviceDataFolder(fontListResponse.getSettingNameStringArray()[i], fontListResponse.getSettingDataStringArray()[i]);
                        }
                        // Image data arrives Base64 encoded and is decoded with the default flags
                        // before it is written as bytes.
                        setupMgr.writeFileToDeviceDataFolder(fontListResponse.getImageNameStringArray()[i], Base64.decode(fontListResponse.getImageDataStringArray()[i], 0));
                    }
                }
            }
            JSONControllerUtils.writeFileData(setupMgr, fontListResponse.getResultNameStringArray(),
                    fontListResponse.getResultDataStringArray(), false);
            isFontExists = setupMgr.isFileExists("fontlist.xml");
            int imageCount = 0;
            if (fontListResponse.getImageNameStringArray() != null) {
                imageCount = fontListResponse.getImageNameStringArray().length;
            }
            // imageFileChecker starts true, so an absent or empty image list counts as complete.
            // For example, with two image names and the second file missing, the loop sets it
            // false at index 1 and stops.
            imageFileChecker = true;
            for (int i2 = 0; i2 < imageCount; i2++) {
                if (!setupMgr.isFileExists(fontListResponse.getImageNameStringArray()[i2])) {
                    imageFileChecker = false;
                    break;
                }
            }
            Log.d(TAG, "handleFontList() isFontExists-" + isFontExists + ", imageFilechecker-" + imageFileChecker);
            // Both responses carry the number 0; only the status text differs between them.
            if (isFontExists && imageFileChecker) {
                Log.d(TAG, "handleFontList() Font data received successfully");
                JSONObject mgrFontListRes;
                Log.d(TAG, "handleFontList() COPYING setting files to SD card..");
                mgrFontListRes = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_FONT_LIST_RES, mDeviceId, "success", Integer.valueOf(0));
                JSONSender.getInstance().sendNotSecureMessage(mgrFontListRes.toString());
            } else {
                Log.d(TAG, "handleFontList() fail to receive Font data");
                JSONObject mgrFontListRes = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_FONT_LIST_RES, mDeviceId, "failure", Integer.valueOf(0));
                JSONSender.getInstance().sendNotSecureMessage(mgrFontListRes.toString());
            }
            return true;
        }
        Log.e(TAG, "handleFontList() fontlist is null!!!");
        return false;
    }
}
