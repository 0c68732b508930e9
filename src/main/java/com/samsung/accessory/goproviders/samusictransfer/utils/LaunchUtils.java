package com.samsung.accessory.goproviders.samusictransfer.utils;

import android.content.Context;
import android.content.Intent;

import com.samsung.accessory.goproviders.samusictransfer.SAMusicTransferSendActivity;

/**
 * Opens the transfer screens.
 */
public class LaunchUtils {

    /**
     * The screen with the progress of the transfer that is running.
     */
    public static void launchTransferWithSend(Context context) {
        Intent intent = new Intent(context, SAMusicTransferSendActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
}
