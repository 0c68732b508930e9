/*
 * Keeps the watch's free storage in megabytes. The constructor registers a reply receiver with the
 * MessageManager and then sends an available-space request. When the reply arrives, the receiver
 * parses it, converts bytes to megabytes, marks the value as set and saves it through
 * TransferPreferenceUtils. checkFreeSpace asks again only after a reply has come in whose value is
 * zero or still the default.
 */
package com.samsung.accessory.goproviders.samusictransfer.service;

import android.content.Context;

import com.samsung.accessory.goproviders.samusictransfer.service.message.AvailableSpaceMessage;
import com.samsung.accessory.goproviders.samusictransfer.service.message.FreeSpaceMessage;
import com.samsung.accessory.goproviders.samusictransfer.utils.TransferPreferenceUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;

import org.json.JSONException;

class FreeSpaceManager {

    private static final String TAG = FreeSpaceManager.class.getSimpleName();
    private final MessageManager mMessageManager;
    private Context mContext;

    /// default value until the watch reports its free space (in MB)
    private int mFreeSpace = 67108864;

    /**
     * Becomes true once a reply has been parsed, and never goes back to false.
     */
    private boolean mSetSpace = false;

    public FreeSpaceManager(Context context, MessageManager messageManager) {
        mContext = context;
        mMessageManager = messageManager;
        mMessageManager.registerMessageReceiver(mMessageReceiver);
        requestFreeSpace();
    }

    private void requestFreeSpace() {
        iLog.d(TAG, "requestFreeSpace");

        AvailableSpaceMessage message = new AvailableSpaceMessage("musictransfer-available-space-req");
        mMessageManager.send(message);
    }

    public void checkFreeSpace() {
        iLog.d(TAG, "checkFreeSpace - mSetSpace :" + mSetSpace + ", mFreeSpace : " + mFreeSpace);
        // Before any reply arrives this sends nothing, even while the default is still in place.
        if (mSetSpace && (mFreeSpace == 67108864 || mFreeSpace == 0)) {
            requestFreeSpace();
        }
    }

    private final MessageManager.MessageReceiver mMessageReceiver = new MessageManager.MessageReceiver() {

        @Override
        public void onReceive(MessageManager messageManager, String message) {
            iLog.d(TAG, "onReceive - message :" + message);
            try {
                FreeSpaceMessage available = new FreeSpaceMessage(getMessageId());
                available.fromJSON(message);
                // Bytes are divided down to whole megabytes. For example, 3221225472 bytes becomes
                // 3072, and any remainder below 1 MB is dropped.
                mFreeSpace = (int)(available.getFreeSpace() / 1024L / 1024L);
                mSetSpace = true;
                TransferPreferenceUtils.setFreeSpace(mContext, mFreeSpace);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public String getMessageId() {
            return "musictransfer-available-space-rsp";
        }

    };
}
