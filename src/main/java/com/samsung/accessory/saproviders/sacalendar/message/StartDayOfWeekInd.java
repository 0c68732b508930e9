/*
 * Indication variant of the first-day-of-week message; only its msgId differs from the response.
 */
package com.samsung.accessory.saproviders.sacalendar.message;

public class StartDayOfWeekInd extends StartDayOfWeekSendMessage {

    public StartDayOfWeekInd(final String startDayOfWeek) {
        super(startDayOfWeek);
        mMsgId = "calendar-firstdayofweek-ind";
    }
}
