/*
 * Lookup tables that map wearable sales codes to cp types for SAWeather_DeviceCheck, plus a host
 * manager preference file name.
 */
package com.samsung.accessory.saweather.common;

public class SAWeather_Constants_HostManager {

	public static final String[] SALES_CODE_EUR = { "BTU", "XEF" };
	public static final String[] SALES_CODE_USA = { "ATT", "XAR", "SPR", "TMB", "VZW" };
	public static final String[] SALES_CODE_CHN = { "CHC" };
	public static final String[] SALES_CODE_KOR = { "SKC", "SKO", "KOO" };
	
	// CP_LIST[i] is the cp type for the sales codes in SALES_CODES[i]
	public static final String[][] SALES_CODES = { SALES_CODE_CHN, SALES_CODE_KOR };
	/**
	 * Must stay as long as SALES_CODES. Codes in neither group, such as the EUR and USA lists,
	 * keep the ACCU default.
	 */
	public static final String[] CP_LIST = { SAWeather_Constants.PHONE_CP_TYPE_CMA, SAWeather_Constants.PHONE_CP_TYPE_KOREA };
	
    /**
     * Preferences file that isUltraPowerSavingMode reads.
     */
    public static final String BNR_HM_SHARED_PREFERENCE = "bnr_hm_shared_preference";
}
