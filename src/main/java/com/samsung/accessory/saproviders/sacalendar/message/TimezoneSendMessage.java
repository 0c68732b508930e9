/*
 * Snapshots the home timezone preferences when constructed, reading them through
 * CalendarPrefsUtils with a false or empty default, and toJSON reports them under the same
 * preference key names.
 */
package com.samsung.accessory.saproviders.sacalendar.message;

import android.content.Context;

import com.samsung.accessory.saproviders.sacalendar.utils.CalendarPrefsUtils;

import org.json.JSONException;
import org.json.JSONObject;

abstract class TimezoneSendMessage implements SendMessage {

    private Boolean mHomeTimezoneEnabled = null;
    private String mHomeTimezone = null;
    private String mTodayTimezone = null;
    String mMsgId;

    TimezoneSendMessage(final Context context) {

        // Preferences are read only once here, so a later change is not reflected in an already
        // built message.
        mHomeTimezoneEnabled = CalendarPrefsUtils.getPreference(
                context, "preferences_home_tz_enabled", false);
        mHomeTimezone = CalendarPrefsUtils.getPreference(context, "preferences_home_tz", "");
        mTodayTimezone = CalendarPrefsUtils.getPreference(context, "preferences_today_tz", "");
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject j = new JSONObject();

        j.put("msgId", mMsgId);
        j.put("preferences_home_tz_enabled", mHomeTimezoneEnabled);
        // The two timezone strings are sent only when the home timezone is enabled; otherwise only
        // the flag is written.
        if (mHomeTimezoneEnabled != null && mHomeTimezoneEnabled) {
            j.put("preferences_home_tz", mHomeTimezone);
            j.put("preferences_today_tz", mTodayTimezone);
        }

        return j;
    }
}
