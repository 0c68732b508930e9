package com.samsung.accessory.saproviders.samessage.utils;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.samsung.accessory.saproviders.SAProvidersApp;

import java.util.List;

/**
 * Addresses of the chat threads of the Android Messages app, whose address list holds the
 * phone's own number beside the other parties.
 */
public class AddressUtil {

    private AddressUtil() {
    }

    /** A chat with more than one other party. */
    public static boolean isAmGroupChat(List<String> addresses) {
        if (addresses == null) {
            return false;
        }
        String self = getAmRcsSelfPhoneNumber(addresses);
        int others = 0;
        for (String address : addresses) {
            if (!TextUtils.isEmpty(address) && (self.isEmpty() || !PhoneNumberUtils.compare(address, self))) {
                others++;
            }
        }
        return others > 1;
    }

    /** The phone's own number as the list holds it, or "" when it isn't there or unknown. */
    public static String getAmRcsSelfPhoneNumber(List<String> addresses) {
        String line = getLine1Number();
        if (addresses == null || TextUtils.isEmpty(line)) {
            return "";
        }
        for (String address : addresses) {
            if (!TextUtils.isEmpty(address) && PhoneNumberUtils.compare(address, line)) {
                return address;
            }
        }
        return "";
    }

    private static String getLine1Number() {
        Context context = SAProvidersApp.getContext();
        if (context == null) {
            return null;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }
}
