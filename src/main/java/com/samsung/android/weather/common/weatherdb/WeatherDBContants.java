package com.samsung.android.weather.common.weatherdb;

/**
 * <p>Weather DB 관련 Constant 값을 모아놓는 객체</> <br/>
 * DB명, DB Table 명, DB 항목 명 정보
 */
public class WeatherDBContants {
	// DB 명
    public static final String DB_NAME_WEATHER			 = "WeatherClock";
    /**
     * The database layer sees the string values, not the constant names. Only the world city name
     * ends in ".db". The weather name is used exactly as written, so adding or dropping a suffix
     * on either one gives a different database name.
     */
    public static final String DB_NAME_WORLD_CITY		 = "WeatherWorldCity.db";
    
    // DB Table 정보
    public static final String TABLE_WEATHER_INFO		 = "TABLE_WEATHER_INFO";	// 날씨 종합 현황 테이블
    public static final String TABLE_HOURLY_INFO		 = "TABLE_HOURLY_INFO";		// 시간별 날씨 상세 현황 테이블
    public static final String TABLE_DAILY_INFO			 = "TABLE_DAILY_INFO";		// 일별 날씨 상세 현황 테이블
    public static final String TABLE_LIFE_INDEX_INFO	 = "TABLE_LIFE_INDEX_INFO";	// Life Index 정보 테이블
    public static final String TABLE_SETTING_INFO		 = "TABLE_SETTING_INFO";	// 날씨 setting 정보 테이블
    /**
     * For the CMA and WJP tables the word order of the value is reversed from the constant name:
     * TABLE_CITY_LIST_CMA holds "CMA_CITY_LIST". When searching stored schemas or queries, search
     * for the value, not the identifier.
     */
    public static final String TABLE_CITY_LIST_CMA		 = "CMA_CITY_LIST";			// CMA(Chinese Meteorological Administration) City 정보 테이블
    public static final String TABLE_MAP_LIST_CMA		 = "CMA_MAP_LIST";			// CMA(Chinese Meteorological Administration) Map 정보 테이블
    public static final String TABLE_CITY_LIST_WJP		 = "WJP_CITY_LIST";			// WJP City 정보 테이블
    
    //COL for Weather Table
    public static final String COL_WEATHER_KEY				 						= "COL_WEATHER_KEY";							// Weather table primary key
    public static final String COL_WEATHER_LOCATION			 						= "COL_WEATHER_LOCATION";						// 검색된 Location의 코드 값.
    public static final String COL_WEATHER_NAME			 							= "COL_WEATHER_NAME";							// 검색된 Location의 지역명
    public static final String COL_WEATHER_NAME_ENG									= "COL_WEATHER_NAME_ENG";						// Location Name of English
    public static final String COL_WEATHER_STATE			 						= "COL_WEATHER_STATE";							// 주 또는 행정구역
    public static final String COL_WEATHER_STATE_ENG								= "COL_WEATHER_STATE_ENG";						// State of English
    public static final String COL_WEATHER_COUNTRY		 							= "COL_WEATHER_COUNTRY";						// 국가명
    public static final String COL_WEATHER_COUNTRY_ENG		 						= "COL_WEATHER_COUNTRY_ENG";					// Country Name of English
	public static final String COL_WEATHER_LATITUDE		 							= "COL_WEATHER_LATITUDE";						// Location의 위도
	public static final String COL_WEATHER_LONGITUDE		 						= "COL_WEATHER_LONGITUDE";						// Location의 경도
	public static final String COL_WEATHER_TIMEZONE			 						= "COL_WEATHER_TIMEZONE";						// Timezone string value
	public static final String COL_WEATHER_CURRENT_TEMP								= "COL_WEATHER_CURRENT_TEMP";					// 현재온도
	public static final String COL_WEATHER_HIGH_TEMP								= "COL_WEATHER_HIGH_TEMP";						// 오늘 최고온도
	public static final String COL_WEATHER_LOW_TEMP			 						= "COL_WEATHER_LOW_TEMP";						// 오늘 최저온도
	public static final String COL_WEATHER_YESTERDAY_HIGH_TEMP						= "COL_WEATHER_YESTERDAY_HIGH_TEMP";			// 어제 최고온도
	public static final String COL_WEATHER_YESTERDAY_LOW_TEMP	 					= "COL_WEATHER_YESTERDAY_LOW_TEMP";				// 어제 최저온도	
	public static final String COL_WEATHER_WEATHER_TEXT								= "COL_WEATHER_WEATHER_TEXT";					// 날씨 설명
	public static final String COL_WEATHER_IS_DAY_OR_NIGHT		 					= "COL_WEATHER_IS_DAY_OR_NIGHT";				// Day and Night의 정보를 나타내는 flag
	public static final String COL_WEATHER_IS_DAYLIGHT_SAVING		 				= "COL_WEATHER_IS_DAYLIGHT_SAVING";				// Daylight Saving 적용 여부를 나타내는 flag
	public static final String COL_WEATHER_ICON_NUM					 				= "COL_WEATHER_ICON_NUM";						// 날씨 아이콘 numbering value
	/**
	 * The weather, hourly and daily tables each store both the raw icon number and a converted
	 * one. Code that reads an icon must pick one of the pair explicitly.
	 */
	public static final String COL_WEATHER_CONVERTED_ICON_NUM						= "COL_WEATHER_CONVERTED_ICON_NUM";				// 년중 24절기의 구/신판에 따른 변환된 Weather Icon number
	public static final String COL_WEATHER_URL						 				= "COL_WEATHER_URL";							// Forecast에 연결되는 Web Url
	public static final String COL_WEATHER_THEME_CODE				 				= "COL_WEATHER_THEME_CODE";						// Weather Local Theme Code
	public static final String COL_WEATHER_TIME						 				= "COL_WEATHER_TIME";							// 현재 시간
	public static final String COL_WEATHER_AQI_INDEX				 				= "COL_WEATHER_AQI_INDEX";						// AQI Index
	public static final String COL_WEATHER_SUNRISE_TIME								= "COL_WEATHER_SUNRISE_TIME";					// 일출 시간
	public static final String COL_WEATHER_SUNSET_TIME				 				= "COL_WEATHER_SUNSET_TIME";					// 일몰 시간	
	public static final String COL_WEATHER_UPDATE_TIME		 						= "COL_WEATHER_UPDATE_TIME";					// 정보 업데이트된 시간	
	public static final String COL_WEATHER_ORDER			 						= "COL_WEATHER_ORDER";							// SMALL VIEWPAGER ORDER NUMBER
	public static final String COL_WEATHER_FORECAST_TEXT							= "COL_WEATHER_FORECAST_TEXT";					// Forecast Text
	/**
	 * The probability and amount columns come in day/night pairs for snow, rain, hail and total
	 * liquid precipitation. That gives eight probability columns and eight amount columns. A new
	 * precipitation kind needs four new constants to keep the pattern.
	 */
	public static final String COL_WEATHER_DAY_SNOW_PROBABILITY						= "COL_WEATHER_DAY_SNOW_PROBABILITY";			// 낮 강수 강설 확률(%)
	public static final String COL_WEATHER_NIGHT_SNOW_PROBABILITY					= "COL_WEATHER_NIGHT_SNOW_PROBABILITY";			// 밤 강수 강설 확률(%)
	public static final String COL_WEATHER_DAY_RAIN_PROBABILITY						= "COL_WEATHER_DAY_RAIN_PROBABILITY";			// 낮 강수 비 확률(%)
	public static final String COL_WEATHER_NIGHT_RAIN_PROBABILITY					= "COL_WEATHER_NIGHT_RAIN_PROBABILITY";			// 밤 강수 비 확률(%)
	public static final String COL_WEATHER_DAY_HAIL_PROBABILITY						= "COL_WEATHER_DAY_HAIL_PROBABILITY";			// 낮 강수 우박 확률(%)
	public static final String COL_WEATHER_NIGHT_HAIL_PROBABILITY					= "COL_WEATHER_NIGHT_HAIL_PROBABILITY";			// 밤 강수 우박 확률(%)
	public static final String COL_WEATHER_DAY_PRECIPITATION_PROBABILITY			= "COL_WEATHER_DAY_PRECIPITATION_PROBABILITY";	// 낮 Total Liquid 강수 확률(%)
	public static final String COL_WEATHER_NIGHT_PRECIPITATION_PROBABILITY			= "COL_WEATHER_NIGHT_PRECIPITATION_PROBABILITY";// 밤 Total Liquid 강수 확률(%)
	public static final String COL_WEATHER_DAY_SNOW_AMOUNT							= "COL_WEATHER_DAY_SNOW_AMOUNT";				// 낮 강수 강설 강수량(mm)
	public static final String COL_WEATHER_NIGHT_SNOW_AMOUNT						= "COL_WEATHER_NIGHT_SNOW_AMOUNT";				// 밤 강수 강설 강수량(mm)
	public static final String COL_WEATHER_DAY_RAIN_AMOUNT							= "COL_WEATHER_DAY_RAIN_AMOUNT";				// 낮 강수 비 강수량(mm)
	public static final String COL_WEATHER_NIGHT_RAIN_AMOUNT						= "COL_WEATHER_NIGHT_RAIN_AMOUNT";				// 밤 강수 비 강수량(mm)
	public static final String COL_WEATHER_DAY_HAIL_AMOUNT							= "COL_WEATHER_DAY_HAIL_AMOUNT";				// 낮 강수 우박 강수량(mm)
	public static final String COL_WEATHER_NIGHT_HAIL_AMOUNT						= "COL_WEATHER_NIGHT_HAIL_AMOUNT";				// 밤 강수 우박 강수량(mm)
	public static final String COL_WEATHER_DAY_PRECIPITATION_AMOUNT					= "COL_WEATHER_DAY_PRECIPITATION_AMOUNT";		// 낮 Total Liquid 강수 강수량(mm)
	public static final String COL_WEATHER_NIGHT_PRECIPITATION_AMOUNT				= "COL_WEATHER_NIGHT_PRECIPITATION_AMOUNT";		// 밤 Total Liquid 강수 강수량(mm)
	
	//COL for Hourly Table
	public static final String COL_HOURLY_TIME						 				= "COL_HOURLY_TIME";							// 특정 시간의 값(결과적으로 만들어진 값 double to long)
	public static final String COL_HOURLY_CURRENT_TEMP							 	= "COL_HOURLY_CURRENT_TEMP";					// 특정 시간의 온도
	public static final String COL_HOURLY_IS_DAY_OR_NIGHT							= "COL_HOURLY_IS_DAY_OR_NIGHT";					// 특정 시간의 주야간 Flag 값
	public static final String COL_HOURLY_ICON_NUM									= "COL_HOURLY_ICON_NUM";						// 특정 시간의 날씨 아이콘 값
	public static final String COL_HOURLY_CONVERTED_ICON_NUM						= "COL_HOURLY_CONVERTED_ICON_NUM";				// 년중 24절기의 구/신판에 따른 변환된 Weather Icon number
	public static final String COL_HOURLY_RAIN_PROBABILITY							= "COL_HOURLY_RAIN_PROBABILITY";				// 특정 시간의 강수 확률
	public static final String COL_HOURLY_HIGH_TEMP									= "COL_HOURLY_HIGH_TEMP";						// 특정 시간의 시간 최고 온도
	public static final String COL_HOURLY_LOW_TEMP									= "COL_HOURLY_LOW_TEMP";						// 특정 시간의 시간 최저 온도
	public static final String COL_HOURLY_WIND_SPEED								= "COL_HOURLY_WIND_SPEED";						// 특정 시간의 풍속 값
	public static final String COL_HOURLY_WIND_DIRECTION							= "COL_HOURLY_WIND_DIRECTION";					// 특정 시간의 풍향 값
	public static final String COL_HOURLY_HUMIDITY									= "COL_HOURLY_HUMIDITY";						// 특정 시간의 습도 값
	public static final String COL_HOURLY_WEATHER_TEXT								= "COL_HOURLY_WEATHER_TEXT";					// 특정 시간의 날씨
	public static final String COL_HOURLY_URL										= "COL_HOURLY_URL";								// 특정 시간의 Web Url값
	
	//COL for Daily Table
	public static final String COL_DAILY_TIME						 				= "COL_DAILY_TIME";								// 특정 시간의 값(결과적으로 만들어진 값 double to long)
	public static final String COL_DAILY_CURRENT_TEMP								= "COL_DAILY_CURRENT_TEMP";						// 특정 시간의 온도(업데이트 당시 온도)
	public static final String COL_DAILY_ICON_NUM									= "COL_DAILY_ICON_NUM";							// 특정 시간의 날씨 아이콘 값
	public static final String COL_DAILY_CONVERTED_ICON_NUM							= "COL_DAILY_CONVERTED_ICON_NUM";				// 년중 24절기의 구/신판에 따른 변환된 Weather Icon number
	public static final String COL_DAILY_HIGH_TEMP									= "COL_DAILY_HIGH_TEMP";						// 일 중의 최고 온도 값
	public static final String COL_DAILY_LOW_TEMP									= "COL_DAILY_LOW_TEMP";							// 일 중의 최저 온도
	public static final String COL_DAILY_WEATHER_TEXT								= "COL_DAILY_WEATHER_TEXT";						// 특정 시간의 날씨
	public static final String COL_DAILY_URL										= "COL_DAILY_URL";								// 특정 시간의 Web Url값

	//COL for LifeIndex Table
	public static final String COL_LIFE_INDEX_TYPE						 			= "COL_LIFE_INDEX_TYPE";						// 라이프 인덱스 타입
	public static final String COL_LIFE_INDEX_VALUE									= "COL_LIFE_INDEX_VALUE";						// 라이프 인덱스 수치값
	public static final String COL_LIFE_INDEX_LEVEL									= "COL_LIFE_INDEX_LEVEL";						// 라이프 인덱스 level
	public static final String COL_LIFE_INDEX_TEXT									= "COL_LIFE_INDEX_TEXT";						// 라이프 인덱스 텍스트 값
	public static final String COL_LIFE_INDEX_PRIORITY								= "COL_LIFE_INDEX_PRIORITY";					// 라이프 인덱스 우선 표시 순서
	
    //COL for Setting Table
	public static final String COL_SETTING_DEFAULT_LOCATION			 				= "COL_SETTING_DEFAULT_LOCATION";				// 기본 선택된 Location의 코드 값
	public static final String COL_SETTING_CURRENT_LOCATION_ERROR					= "COL_SETTING_CURRENT_LOCATION_ERROR";			// Current Location Set Error 팝업 유지 여부
	public static final String COL_SETTING_AUTO_REFRESH_TIME		 				= "COL_SETTING_AUTO_REFRESH_TIME";				// 자동 날씨 업데이트 설정 값
	public static final String COL_SETTING_LAST_UPDATED_TIME_OF_NAME_LIST			= "COL_SETTING_LAST_UPDATED_TIME_OF_NAME_LIST";	// Locale put 설정시 마지막 업데이트 시간 값
	public static final String COL_SETTING_LAST_UPDATED_VERSION_OF_NAME_LIST		= "COL_SETTING_LAST_UPDATED_VERSION_OF_NAME_LIST";// Locale put 설정시 마지막 업데이트 할 때 적용되었던 버전의 값
	public static final String COL_SETTING_SHOW_USE_LOCATION_POPUP			 		= "COL_SETTING_SHOW_USE_LOCATION_POPUP";		// Setting 할 때 Location 이용 팝업 유지 여부
	public static final String COL_SETTING_TEMP_SCALE			 					= "COL_SETTING_TEMP_SCALE";						// 온도를 출력하는 온도 단위 설정 값
	public static final String COL_SETTING_REFRESH_ENTERING								= "COL_SETTING_REFRESH_ENTERING";				// Launch시 자동 업데이트 설정 값
	public static final String COL_SETTING_REFRESH_ROAMING								= "COL_SETTING_REFRESH_ROAMING";				// 로밍시 자동 업데이트 설정 값
	public static final String COL_SETTING_NOTIFICATION			 					= "COL_SETTING_NOTIFICATION";					// 기상 특보 노티 설정 값
	public static final String COL_SETTING_AUTO_REF_NEXT_TIME						= "COL_SETTING_AUTO_REF_NEXT_TIME";				// 다음 자동 업데이트 설정 시간
	public static final String COL_SETTING_NOTIFICATION_SET_TIME					= "COL_SETTING_NOTIFICATION_SET_TIME";			// 노티 설정 timestamp
	public static final String COL_SETTING_SMART_PAGE			 					= "COL_SETTING_SMART_PAGE";						// Smart Page 노출 설정 값
	public static final String COL_SETTING_S_PLANNER			 					= "COL_SETTING_S_PLANNER";						// S Planner 노출 설정 값
	public static final String COL_SETTING_LOCKSCREEN_AND_S_VIEW_COVER				= "COL_SETTING_LOCKSCREEN_AND_S_VIEW_COVER";	// 잠금화면/S View Cover 노출 설정 값
	public static final String COL_SETTING_EDGE_SCREEN			 					= "COL_SETTING_EDGE_SCREEN";					// Edge Screen 노출 설정 값
	public static final String COL_SETTING_AUTO_SCROLL			 					= "COL_SETTING_AUTO_SCROLL";					// 자동 페이지 스크롤
	public static final String COL_SETTING_WIDGET_COUNT								= "COL_SETTING_WIDGET_COUNT";					// 위젯 카운트
	public static final String COL_SETTING_LAST_SEL_LOCATION			 			= "COL_SETTING_LAST_SEL_LOCATION";				// 마지막 선택된 Location의 코드 값
	/**
	 * Unlike every other setting column, this value has no "COL_" prefix: it is
	 * "DAEMON_DIVISION_CHECK". Any code that builds a setting column name by adding that prefix to
	 * a short name will not match this column.
	 */
	public static final String COL_SETTING_DAEMON_DIVISION_CHECK					= "DAEMON_DIVISION_CHECK";						// 날씨 데몬 새/구 구분
	public static final String COL_SETTING_THEME_VERSION							= "COL_SETTING_THEME_VERSION";					// 날씨 데몬 현재 버전
	public static final String COL_SETTING_LOCATION_SERVICES						= "COL_SETTING_LOCATION_SERVICES";				// 현재 위치 설정시 현재 호출 중 체크
	public static final String COL_SETTING_CHECK_CURRENT_CITY_LOCATION	 			= "COL_SETTING_CHECK_CURRENT_CITY_LOCATION";	// 현재 위치 도시 확인 설정 값

	//COL for City Weather DB
	public static final String COL_CITY_CMA_AREAID								= "AREAID";										// AREAID 값 (Weather의  COL_WEATHER_LOCATION와 같은 값)
	public static final String COL_CITY_CMA_NAME_EN								= "NAMEEN";										// City Name of English
	public static final String COL_CITY_CMA_NAME_CN								= "NAMECN";										// City Name of Chinese
	public static final String COL_CITY_CMA_PROV_EN								= "PROVEN";										// State Name of English
	public static final String COL_CITY_CMA_PROV_CN								= "PROVCN";										// State Name of Chinese
	public static final String COL_CITY_CMA_COUNTRY_EN							= "COUNTRYEN";									// Country Name of English
	public static final String COL_CITY_CMA_COUNTRY_CN							= "COUNTRYCN";									// Country Name of Chinese
	public static final String COL_CITY_CMA_OBSERVE								= "OBSERVE";									// Observe Value
	/**
	 * This holds the same value as COL_CITY_CMA_AREAID, so the CMA city and map tables both name
	 * this column "AREAID". Each table has its own constant, so one table's column name can change
	 * without touching the other's.
	 */
	public static final String COL_MAP_CMA_AREAID								= "AREAID";										// AREAID 값 (Weather의  COL_WEATHER_LOCATION와 같은 값)
	
	/**
	 * WJP names come in pairs of a plain name and a "_JA" name for the city, state and country.
	 * ZOOMLV has no pair.
	 */
	public static final String COL_CITY_WJP_LOC_CODE							= "LOCCODE";
	public static final String COL_CITY_WJP_CITY_NAME							= "CITYNAME";
	public static final String COL_CITY_WJP_CITY_NAME_JA						= "CITYNAME_JA";
	public static final String COL_CITY_WJP_ZOOMLV								= "ZOOMLV";
	public static final String COL_CITY_WJP_STATE								= "STATE";
	public static final String COL_CITY_WJP_STATE_JA							= "STATE_JA";
	public static final String COL_CITY_WJP_COUNTRY_NAME						= "COUNTRYNAME";
	public static final String COL_CITY_WJP_COUNTRY_NAME_JA						= "COUNTRYNAME_JA";
}
