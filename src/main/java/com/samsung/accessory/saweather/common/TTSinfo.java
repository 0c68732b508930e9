/*
 * Builds spoken accessibility strings for weather screens from string resources: temperature
 * phrases, a city card summary, and select-all and edit-mode labels. The temperature helpers share
 * one three-way wording rule and end their phrase with a comma separator, and getGridCityListTTS
 * chains them into one sentence. getSelectAllCheckBoxTTS writes its text straight into the view's
 * content description instead of returning it.
 */
package com.samsung.accessory.saweather.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.samsung.accessory.saweather.R;
import com.samsung.android.weather.common.features.WeatherFloatingFeature;
import com.samsung.android.weather.common.utils.DeviceUtil;

public class TTSinfo {

    /**
     * Puts the current-temperature label first, then picks a wording: exactly 1 uses the singular
     * degree string, and any negative value uses the minus string with the magnitude, so -3
     * formats 3. Zero or anything above 1 uses the plural string.
     */
    public static String getCurrentTempTTS(Context context, int unit, int currentTemp) {
        StringBuilder sb = new StringBuilder();
        sb.append(context.getResources().getString(R.string.current_tmep_tts));
        sb.append(", ");
        if (currentTemp == 1) {
            sb.append(context.getResources().getString(R.string.degree_tts));
        } else if (currentTemp < 0) {
            sb.append(String.format(context.getResources().getString(R.string.degree_minus_tts), Math.abs(currentTemp)));
        } else {
            sb.append(String.format(context.getResources().getString(R.string.degree_plural_tts), currentTemp));
        }
        sb.append(", ");
        return sb.toString();
    }

    /**
     * Uses the same wording rule as getCurrentTempTTS but adds no label, so -5 gives the minus
     * form formatted with 5, and 0 or 24 gives the plural form.
     */
    public static String getHourlyTempTTS(Context context, int currentTemp) {
        StringBuilder sb = new StringBuilder();
        if (currentTemp == 1) {
            sb.append(context.getResources().getString(R.string.degree_tts));
        } else if (currentTemp < 0) {
            sb.append(String.format(context.getResources().getString(R.string.degree_minus_tts), Math.abs(currentTemp)));
        } else {
            sb.append(String.format(context.getResources().getString(R.string.degree_plural_tts), currentTemp));
        }
        sb.append(", ");
        return sb.toString();
    }

    /**
     * Speaks the high and then the low, each behind its own label and each worded by the singular,
     * minus or plural rule; for high 1 and low -2 that is the singular string, then the minus
     * string formatted with 2.
     */
    public static String getHighLowTempTTS(Context context, int unit, int highTemp, int lowTemp) {
        StringBuilder sb = new StringBuilder();
        sb.append(context.getResources().getString(R.string.highest_tmep_tts));
        sb.append(", ");
        int tempHigh = highTemp;
        if (tempHigh == 1) {
            sb.append(context.getResources().getString(R.string.degree_tts));
        } else if (tempHigh < 0) {
            sb.append(String.format(context.getResources().getString(R.string.degree_minus_tts), Math.abs(tempHigh)));
        } else {
            sb.append(String.format(context.getResources().getString(R.string.degree_plural_tts), tempHigh));
        }
        sb.append(", ");
        sb.append(context.getResources().getString(R.string.lowest_tmep_tts));
        sb.append(", ");
        int tempLow = lowTemp;
        if (tempLow == 1) {
            sb.append(context.getResources().getString(R.string.degree_tts));
        } else if (tempLow < 0) {
            sb.append(String.format(context.getResources().getString(R.string.degree_minus_tts), Math.abs(tempLow)));
        } else {
            sb.append(String.format(context.getResources().getString(R.string.degree_plural_tts), tempLow));
        }
        sb.append(", ");
        return sb.toString();
    }


    /** get Grid general cardview information */
    public static String getGridCityListTTS(Context context, int unit, String city, String state,
                                            String time, int currentTemp, int highTemp, int lowTemp,
                                            String weatherText, String probability) {
        StringBuilder sb = new StringBuilder();
        sb.append(city);
        // The state is spoken only when it is present and differs from the city text, so a state
        // field that repeats the city name is not read twice.
        if (!TextUtils.isEmpty(state) && !city.equals(state)) {
            sb.append(", " + state);
        }
        sb.append(", " + time);
        // 999 marks a missing current temperature
        if (999.0F != currentTemp) {
            sb.append(", " + getCurrentTempTTS(context, unit, currentTemp));
        }

        sb.append(", " + getHighLowTempTTS(context, unit, highTemp, lowTemp));

        if (!TextUtils.isEmpty(weatherText)) {
            sb.append(weatherText);
        }
        // probability is spoken on any non-Samsung device, but on a Samsung device only when the
        // mass feature is on and the device is not a tablet.
        if (DeviceUtil.isSamsungDevice(context)) {
            boolean isMassFeature = WeatherFloatingFeature.getMassFeature();
            if (isMassFeature && !DeviceUtil.isTablet(context)) {
                sb.append(probability);
            }
        } else {
            sb.append(probability);
        }
        return sb.toString();
    }

    /**
     * The count text is built up front but used only in the two non-zero branches, which differ in
     * the double-tap hint and in the selected state read last.
     */
    public static void getSelectAllCheckBoxTTS(Context context, View view, boolean isSelectAll, int numOfItem) {
        StringBuilder description = new StringBuilder();
        String nSelected = String.format(context.getString(R.string.n_selected), numOfItem);
        // A count of 0 is checked before isSelectAll, so with no items the box always reads as
        // nothing selected and offers select all.
        if (numOfItem == 0) {
            description.append(context.getString(R.string.nothing_selected) + ", ");
            description.append(context.getString(R.string.double_tab_to_select_all_tts) + ", ");
            description.append(context.getString(R.string.tick_box_tts) + ", ");
            description.append(context.getString(R.string.not_selected) + " ");
        } else {
            if (isSelectAll) {    // select all
                description.append(nSelected + ", ");
                description.append(context.getString(R.string.double_tab_to_deselect_all_tts) + ", ");
                description.append(context.getString(R.string.tick_box_tts) + ", ");
                description.append(context.getString(R.string.selected) + " ");
            } else {    // deselect all
                description.append(nSelected + ", ");
                description.append(context.getString(R.string.double_tab_to_select_all_tts) + ", ");
                description.append(context.getString(R.string.tick_box_tts) + ", ");
                description.append(context.getString(R.string.not_selected) + " ");
            }
        }

        view.setContentDescription(description);
    }

    /**
     * The result starts with a comma separator so it reads as a continuation of preceding speech;
     * the selected state comes first, then the reorder and button hints.
     */
    public static String getCityListEditModeTTS(Context context, boolean isSelected) {
        StringBuilder sb = new StringBuilder();
        String selected = (isSelected) ? context.getString(R.string.selected) : context.getString(R.string.not_selected);
        sb.append(", " + selected);
        sb.append(", " +  context.getString(R.string.reorder_tts));
        sb.append(", " + context.getString(R.string.button_tts));

        return sb.toString();
    }
}
