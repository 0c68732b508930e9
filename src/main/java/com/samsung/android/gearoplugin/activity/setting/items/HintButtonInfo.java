package com.samsung.android.gearoplugin.activity.setting.items;

import com.samsung.android.gearoplugin.activity.Navigator;

/**
 * One "related" link of a HintView: its label, the screen it opens, the analytics screen id,
 * event id and detail logged on a tap, and what the link puts into the opening intent.
 */
public class HintButtonInfo {
    public final String title;
    public final Class<?> targetClass;
    public final String screenId;
    public final long eventId;
    public final String detail;
    public final Navigator.IntentHandler intentHandler;

    public HintButtonInfo(String title, Class<?> targetClass, String screenId, long eventId, String detail,
            Navigator.IntentHandler intentHandler) {
        this.title = title;
        this.targetClass = targetClass;
        this.screenId = screenId;
        this.eventId = eventId;
        this.detail = detail;
        this.intentHandler = intentHandler;
    }
}
