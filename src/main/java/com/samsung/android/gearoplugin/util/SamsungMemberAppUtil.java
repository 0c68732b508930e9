package com.samsung.android.gearoplugin.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.samsung.android.hostmanager.utils.CommonUtils;

/**
 * The members app that takes the user's "contact us" feedback.
 */
public class SamsungMemberAppUtil {
    private static final String CONTACT_US_URI = "voc://view/contactUs?actionType=sendFeedback";

    public static boolean isInstalled(Context context) {
        return CommonUtils.isSamsungMembersInstalled(context);
    }

    /** True when the installed members app opens the feedback page that the drawer links to. */
    public static boolean isSupportedVersion(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(CONTACT_US_URI));
        return context.getPackageManager().resolveActivity(intent, 0) != null;
    }
}
