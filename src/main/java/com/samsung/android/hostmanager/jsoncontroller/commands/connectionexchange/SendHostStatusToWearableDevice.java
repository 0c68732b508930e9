/*
 * Loads the host's HostStatus.xml from a per-address "hmStatus" folder under encrypted-storage
 * files. It sends the file text to the wearable as an MGR_HOST_STATUS_RES secure message, along
 * with the requested type and a "finished" flag from preferences. It returns false only when the
 * file exceeds the size limit. A missing or unreadable file is printed and still returns true,
 * without sending anything.
 */
package com.samsung.android.hostmanager.jsoncontroller.commands.connectionexchange;

import android.content.Context;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.jsoncontroller.commands.JSONCommand;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.log.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SendHostStatusToWearableDevice extends JSONCommand {

    private static final String TAG = SendHostStatusToWearableDevice.class.getSimpleName();

    private final String mDeviceId;
    /**
     * Type value echoed unchanged into the response message.
     */
    private final String mType;

    public SendHostStatusToWearableDevice(String deviceID, String type) {

        mDeviceId = deviceID;
        mType = type;
    }

    @Override
    public boolean execute() {
        StringBuilder jsonStrLoadFile = new StringBuilder();

        Context secEncContext = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext());
        // The path is files dir, then the address path from CommonUtils, then
        // "hmStatus/HostStatus.xml".
        String filePath = secEncContext.getFilesDir().getAbsolutePath()+File.separator+CommonUtils.getAddressPath(HMApplication.getAppContext(), true)+"hmStatus"+File.separator+"HostStatus.xml";

        File xmlFile = new File(filePath);
        Log.d(TAG, "ST::SendHostStatusToWearableDevice::filePath=" + filePath + " " + xmlFile.exists());

        InputStream inputStream = null;
        try {

            int available;

            inputStream = new BufferedInputStream(new FileInputStream(xmlFile));
            // The value from available() serves both as the size checked against the limit and as
            // the read buffer length.
            available = inputStream.available();

            // refuse to send files over 10,000,000 bytes
            if (available > 10000000) {
                Log.e(TAG, "SendHostStatusToWearableDevice:: InputStream too large !!!!!! Failed to send apps order...");
                inputStream.close();
                return false;
            }

            byte[] data = new byte[available];

            int numRead = 0;
            // Each chunk is decoded separately with the platform default charset and appended
            // until read returns no more bytes.
            while ((numRead = inputStream.read(data)) > 0) {
                jsonStrLoadFile.append(new String(data, 0, numRead));
            }

            // Defaults to true when the preference is absent, and is sent as the text "true" or
            // "false".
            boolean isFinished = secEncContext.getSharedPreferences("preapkinstall", Context.MODE_PRIVATE).getBoolean("finished", true);

            JSONSender.getInstance().sendSecureMessage(
                    JSONUtil.toJSON(JSONUtil.HMMessage.MGR_HOST_STATUS_RES, mDeviceId, jsonStrLoadFile.toString(), mType, isFinished + "").toString());

        } catch (IOException e) {
            // A missing file raises FileNotFoundException here, so no message is sent and the
            // method still returns true.
            e.printStackTrace();
        } finally {
            // Runs on every exit, including the oversized-file return, so the stream is always
            // released.
            try {

                if (inputStream != null) {
                    inputStream.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return true;
    }

}
