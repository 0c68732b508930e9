/*
 * Picks one weather variant from the CSC CP type on first use and exposes what it supports through
 * IVariant. Each VARIANT constant builds UI and menu bit masks in the enum constructor: its own
 * setUIFlag and setMenuFlag overrides add the variant-specific bits, then the constructor adds the
 * menu bits every variant shares. The isSupport methods test single bits of the UI mask.
 */
package com.samsung.android.weather.common.utils;

import com.samsung.android.weather.common.features.WeatherCscFeature;

public final class VariantState {

	/**
	 * Stays null until the first getVariant call, which fills it.
	 */
	private static VARIANT sVariant = null;
	/**
	 * Any CP type other than CMA, KOR or JPN, including null, keeps the ACCU default.
	 */
	private static void makeVariantSetting() {
		String cp = WeatherCscFeature.getConfigCpType();

		//Default Variant is ACCU
		sVariant = VARIANT.ACCU;
		if ("CMA".equals(cp)) {
			sVariant = VARIANT.CMA;
		} else if ("KOR".equals(cp)) {
			sVariant = VARIANT.WNI;
		} else if ("JPN".equals(cp)) {
			sVariant = VARIANT.WJP;
		}
	}

	private VariantState() {
	}

	/**
	 * Lazy: only the first call reads the CSC value; later calls return the cached constant.
	 */
	public static IVariant getVariant() {
		if (sVariant == null) {
			makeVariantSetting();
		}
		return sVariant;
	}

	public interface IVariant {
		boolean isSupportCurrentTemp();
		boolean isSupportDetailInformation();
		boolean isSupportLifeIndexTitle();
		boolean isSupportThemeInfo();
		boolean isSupportAQIIndex();
		boolean isSupportGlobalLanguage();
		boolean isSupportRainProbability();
		boolean isSupportCPInfo();
	}

	/**
	 * Each constant overrides the two abstract flag methods; the constructor calls them, so the
	 * variant-specific bits are fixed when the enum is initialized.
	 */
	enum VARIANT implements IVariant {
		ACCU {
			@Override
			int setUIFlag(int flag) {
				return flag | SUPPORT_CURRENT_TEMPER |
						SUPPORT_GLOBAL_LANGUAGE;
			}

			@Override
			int setMenuFlag(int flag) {
				return flag | MENU_REPORT_WRONG_NAME;
			}
		},
		CMA {
			@Override
			int setUIFlag(int flag) {
				return flag | SUPPORT_AQI_INDEX;
			}

			@Override
			int setMenuFlag(int flag) {
				return flag;
			}
		},
		WNI {
			@Override
			int setUIFlag(int flag) {
				return flag | SUPPORT_CURRENT_TEMPER | SUPPORT_THEME_INFO |
						SUPPORT_LIFE_INDEX_TITLE | SUPPORT_DETAIL_INFORMATION |
						SUPPORT_RAIN_PROBABILITY | SUPPORT_CP_INFO;
			}

			@Override
			int setMenuFlag(int flag) {
				return flag | MENU_THEME_LIST | MENU_THEME | MENU_CITY | MENU_BROADCAST;
			}
		},
		WJP {
			@Override
			int setUIFlag(int flag) {
				return flag | SUPPORT_CURRENT_TEMPER | SUPPORT_LIFE_INDEX_TITLE;
			}

			@Override
			int setMenuFlag(int flag) {
				return flag;
			}
		},
		;

		/**
		 * Every constant in this group is a distinct single bit, so the flags combine with OR
		 * without overlap. Because these are compile-time constants, the enum constructor can use
		 * them.
		 */
		private static final int SUPPORT_CURRENT_TEMPER		= 0x00000001;
		private static final int SUPPORT_THEME_INFO			= 0x00000002;
		private static final int SUPPORT_AQI_INDEX			= 0x00000004;
		private static final int SUPPORT_DETAIL_INFORMATION	= 0x00000008;
		private static final int SUPPORT_LIFE_INDEX_TITLE	= 0x00000010;
		private static final int SUPPORT_GLOBAL_LANGUAGE	= 0x00000020;
		private static final int SUPPORT_RAIN_PROBABILITY	= 0x00000040;
		private static final int SUPPORT_CP_INFO			= 0x00000080;

		private static final int MENU_CITY_LIST				= 0x00000001;
		private static final int MENU_CITY					= 0x00000002;
		private static final int MENU_THEME_LIST			= 0x00000004;
		private static final int MENU_THEME					= 0x00000008;
		private static final int MENU_ADD					= 0x00000010;
		private static final int MENU_EDIT					= 0x00000020;
		private static final int MENU_MAP					= 0x00000040;
		private static final int MENU_BROADCAST				= 0x00000080;
		private static final int MENU_SETTING				= 0x00000100;
		private static final int MENU_REPORT_WRONG_NAME		= 0x00000200;


		/**
		 * Built once in the constructor and never changed afterwards.
		 */
		private int mFlagUI = 0;
		private int mFlagMenu = 0;

		VARIANT() {
			// The abstract calls dispatch to the constant's own body. For WNI this gives a UI mask
			// of 0x01|0x02|0x10|0x08|0x40|0x80 = 0xDB.
			mFlagUI = setUIFlag(mFlagUI);
			mFlagMenu = setMenuFlag(mFlagMenu);

			//Global support menu
			mFlagMenu |= MENU_CITY_LIST;
			mFlagMenu |= MENU_ADD;
			mFlagMenu |= MENU_EDIT;
			mFlagMenu |= MENU_MAP;
			mFlagMenu |= MENU_SETTING;
		}

		abstract int setUIFlag(int flag);

		abstract int setMenuFlag(int flag);


		@Override
		public boolean isSupportCurrentTemp() {
			// ACCU's UI mask is 0x21, so this is true for it and isSupportAQIIndex (bit 0x04) is
			// false.
			return (mFlagUI & SUPPORT_CURRENT_TEMPER) != 0;
		}

		@Override
		public boolean isSupportDetailInformation() {
			return (mFlagUI & SUPPORT_DETAIL_INFORMATION) != 0;
		}

		@Override
		public boolean isSupportLifeIndexTitle() {
			return (mFlagUI & SUPPORT_LIFE_INDEX_TITLE) != 0;
		}

		@Override
		public boolean isSupportThemeInfo() {
			return (mFlagUI & SUPPORT_THEME_INFO) != 0;
		}

		@Override
		public boolean isSupportAQIIndex() {
			return (mFlagUI & SUPPORT_AQI_INDEX) != 0;
		}

		@Override
		public boolean isSupportGlobalLanguage() {
			return (mFlagUI & SUPPORT_GLOBAL_LANGUAGE) != 0;
		}

		@Override
		public boolean isSupportRainProbability() {
			return (mFlagUI & SUPPORT_RAIN_PROBABILITY) != 0;
		}

		@Override
		public boolean isSupportCPInfo() {
			return (mFlagUI & SUPPORT_CP_INFO) != 0;
		}
	}
}
