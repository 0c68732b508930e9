/*
 * String identifiers for the home-screen cards. Fixed names sit next to names taken from the
 * simple class names of the nine settings card classes, so renaming one of those classes changes
 * its identifier. BATTERY_CARD matches the literal name BatteryCard gives its GearCard, so the two
 * must change together. SAMSUNG_PAY and SAMSUNG_HEALTH are card names like the rest.
 */
package com.samsung.android.gearoplugin.cards;

import com.samsung.android.gearoplugin.cards.setting.SettingsCard1;
import com.samsung.android.gearoplugin.cards.setting.SettingsCard2;
import com.samsung.android.gearoplugin.cards.setting.SettingsCard3;
import com.samsung.android.gearoplugin.cards.setting.SettingsCard4;
import com.samsung.android.gearoplugin.cards.setting.SettingsCard5;
import com.samsung.android.gearoplugin.cards.setting.SettingsCard6;
import com.samsung.android.gearoplugin.cards.setting.SettingsCard7;
import com.samsung.android.gearoplugin.cards.setting.SettingsCard8;
import com.samsung.android.gearoplugin.cards.setting.SettingsCard9;

public class CardsName {

    public static final String FEATURED_APP_CARD = "Featured App Card";
    public static final String SETTING_CARD = "SettingsCard";
    public static final String FEATURED_WATCH_CARD = "Featured Watch Card";
    public static final String TIPS_CARD = "Tips Card";
    public static final String PPMT_CARD = "PPMT Card";
    public static final String BATTERY_CARD = "Battery Card";
    public static final String SMART_CARD = "Smart Manager Card";
    public static final String ADDITIONAL_INFO_CARD = "Additional Info Card";
    public static final String SAMSUNG_PAY = "Samsung Pay";
    public static final String BANNER_CARD = "Banner Card";
    public static final String BIXBY = "Bixby Card";

    /**
     * Each value equals the class name, for example "SettingsCard1", and is resolved when this
     * class loads.
     */
    public static final String SETTING_CARD1 = SettingsCard1.class.getSimpleName();
    public static final String SETTING_CARD2 = SettingsCard2.class.getSimpleName();
    public static final String SETTING_CARD3 = SettingsCard3.class.getSimpleName();
    public static final String SETTING_CARD4 = SettingsCard4.class.getSimpleName();
    public static final String SETTING_CARD5 = SettingsCard5.class.getSimpleName();
    public static final String SETTING_CARD6 = SettingsCard6.class.getSimpleName();
    public static final String SETTING_CARD7 = SettingsCard7.class.getSimpleName();
    public static final String SETTING_CARD8 = SettingsCard8.class.getSimpleName();
    public static final String SETTING_CARD9 = SettingsCard9.class.getSimpleName();
    public static final String SAMSUNG_HEALTH = "Shealth Card";
}
