/*
 * Indication form of the home timezone message, reading the same preferences as the response.
 */
package com.samsung.accessory.saproviders.sacalendar.message;

import android.content.Context;

public class TimezoneInd extends TimezoneSendMessage {

    public TimezoneInd(final Context context) {
        super(context);
        mMsgId = "calendar-home-timezone-ind";
    }
}
