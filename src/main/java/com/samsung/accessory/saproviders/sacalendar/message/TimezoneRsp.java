/*
 * Response form of the home timezone message; only its msgId differs from the indication.
 */
package com.samsung.accessory.saproviders.sacalendar.message;

import android.content.Context;

public class TimezoneRsp extends TimezoneSendMessage {

    public TimezoneRsp(final Context context) {
        super(context);
        mMsgId = "calendar-home-timezone-rsp";
    }
}
