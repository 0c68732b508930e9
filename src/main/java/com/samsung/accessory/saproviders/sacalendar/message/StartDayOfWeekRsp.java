/*
 * Response variant of the first-day-of-week message, sharing its payload and toJSON with the base.
 */
package com.samsung.accessory.saproviders.sacalendar.message;

public class StartDayOfWeekRsp extends StartDayOfWeekSendMessage {

    public StartDayOfWeekRsp(final String startDayOfWeek) {
        super(startDayOfWeek);
        mMsgId = "calendar-firstdayofweek-rsp";
    }
}
