package com.samsung.accessory.goproviders.sanotificationservice.others;

import android.app.Notification;
import android.os.Bundle;

import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes the two text lines of a posted notification from its extras: the title is line 1, the
 * text (or the big text when there is no text) line 2.
 */
public class ParseAlgorithm {
    private static final String TAG = "ParseAlgorithm";

    private final Notification mNotification;

    public ParseAlgorithm(Notification notification) {
        mNotification = notification;
    }

    public void parse(StringBuffer line1, StringBuffer line2) {
        Bundle extras = mNotification == null ? null : mNotification.extras;
        if (extras == null) {
            return;
        }
        CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);
        if (text == null) {
            text = extras.getCharSequence(Notification.EXTRA_BIG_TEXT);
        }
        if (title != null) {
            line1.append(title);
        }
        if (text != null) {
            line2.append(text);
        }
    }

    /**
     * For notifications whose lines are empty: every text the extras hold is put, under its key,
     * into the JSON object that becomes the unit's extra extender.
     */
    public void parseForCustom(NotificationUnit noti) {
        JSONObject extender = new JSONObject();
        try {
            if (noti.getExtraExtender() != null) {
                extender = new JSONObject(noti.getExtraExtender());
            }
            Bundle extras = mNotification == null ? null : mNotification.extras;
            if (extras != null) {
                for (String key : extras.keySet()) {
                    Object value = extras.get(key);
                    if (value instanceof CharSequence) {
                        extender.put(key, value.toString());
                    }
                }
            }
        } catch (JSONException e) {
            NSLog.e(TAG, "parseForCustom : " + e.getMessage());
        }
        noti.setExtraExtender(extender.toString());
    }
}
