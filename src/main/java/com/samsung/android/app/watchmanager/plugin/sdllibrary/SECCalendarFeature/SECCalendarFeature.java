package com.samsung.android.app.watchmanager.plugin.sdllibrary.SECCalendarFeature;

import com.samsung.android.app.watchmanager.plugin.libfactory.floatingfeature.CscFeatureFactory;
import com.samsung.android.app.watchmanager.plugin.libinterface.SECCalendarFeature.SECCalendarFeatureInterface;

/**
 * The lunar calendar comes with the carrier's (CSC) calendar feature.
 */
public class SECCalendarFeature implements SECCalendarFeatureInterface {
    private static final String CSC_LUNAR_CALENDAR = "CscFeature_Calendar_EnableLocalHoliday";

    @Override
    public boolean isLunarCalendarSupported() {
        String holiday = CscFeatureFactory.get().getString(CSC_LUNAR_CALENDAR, "");
        return holiday != null && (holiday.contains("CHINA") || holiday.contains("KOREA") || holiday.contains("HKTW")
                || holiday.contains("VIETNAM"));
    }
}
