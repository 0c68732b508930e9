/*
 * Reads and writes the weather content provider's info, hour, city and setting tables, and
 * converts between provider rows and WeatherInfo or SettingInfo objects through ConvertInfoHelper.
 * Rows are matched on the LOCATION column. The value matched is the info key, except under the JPN
 * CP type, where any key other than "cityId:current" is replaced by the location. Writes keep
 * shared state in step: inserts append at the next WEATER_ORDER, single deletes renumber the
 * remaining rows from 1, and adding or removing the current-location row switches the setting's
 * current-city check flag, which the list read then uses to hide or include that row.
 */
package com.samsung.android.weather.common.convert;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.android.weather.common.features.WeatherCscFeature;
import com.samsung.android.weather.common.info.HourlyInfo;
import com.samsung.android.weather.common.info.SettingInfo;
import com.samsung.android.weather.common.info.WeatherInfo;
import com.samsung.android.weather.common.slog.SLog;
import com.samsung.android.weather.common.weatherdb.WeatherContentObserver;
import com.samsung.android.weather.common.weatherdb.WeatherDBUriInfo;
import com.samsung.android.weather.common.weatherdb.WeatherQueryHelper;

import java.util.ArrayList;
import java.util.List;

/****
 * ContentResolver 역할을 하는 클래스입니다.
 */
public class ConvertContentResolver {
    private static final String LOG_TAG = ConvertContentResolver.class
            .getSimpleName();

    /***************************************************************************
     * public interface
     **************************************************************************/

    /***
     * 현재 Weather Client에 들어있는 CP 개수를 반환합니다.
     * 
     * @param context
     * @return 현재 들어있는 CP 개수
     */
    public int getCityCount(Context context) {

        // The list comes from getWeatherInfo(Context), which returns null when the context or the
        // setting row is missing, so the count is then 0.
        List<WeatherInfo> weatherInfoList = getWeatherInfo(context);
        if(weatherInfoList == null) {
            SLog.w(LOG_TAG, "Weather information is null!");
            return 0;
        }
        int retCount = weatherInfoList.size();

        // 현재 위치 확인 flag가 0이면 현재 위치 항목은 카운트에서 뺀다.
        SettingInfo settingInfo = getSettingInfo(context);
        if(settingInfo != null) {
            if(settingInfo.getCheckCurrentCityLocation() == 0) {
                // At most one current-location entry is subtracted, because the loop stops at the
                // first one found.
                for(WeatherInfo item : weatherInfoList) {
                    if(item.isCurrentLocation()) {
                        retCount--;
                        break;
                    }
                }
            }
        } else {
            // Without a setting row the plain list size is returned with no deduction.
            SLog.e(LOG_TAG, "Setting information is null!");
        }
        
        return retCount;
    }

    /***
     * Weather Client의 CP List가 가득찼는 지 알려줍니다
     * 
     * @param context
     * @return true = 가득참, false = 가득차지 않음
     */
    public boolean isFull(Context context) {

        // Stays false when the list cannot be read, so a missing context or setting row reports
        // not full.
        boolean ret = false;
        List<WeatherInfo> weatherInfoList = getWeatherInfo(context);
        if(weatherInfoList != null) {
            int cnt = weatherInfoList.size();

            // 현재 위치 확인 flag가 1이면 현재 위치 항목은 카운트에서 뺀다.
            SettingInfo settingInfo = getSettingInfo(context);
            if(settingInfo != null) {
                // The deduction here depends on the flag being 1, and at most one current-location
                // entry is removed from the count.
                if(1 == settingInfo.getCheckCurrentCityLocation()) {
                    for (WeatherInfo info : weatherInfoList) {
                        if(info.isCurrentLocation()) {
                            cnt--;
                            break;
                        }
                    }
                    
                }
            } else {
                SLog.e(LOG_TAG, "Setting information is null!");
            }

            // Ten entries after the deduction count as full. For example, 11 rows with flag 1 and
            // one current-location row give cnt 10 and true, while 10 such rows give 9 and false.
            if(cnt >= 10)
                ret = true;
        }
        return ret;
    }

    /***
     * 이미 존재하는 CP를 추가하면 갱신 아니면 추가를 하도록 합니다.
     * 
     * @param context
     * @param info
     *            cp
     * @return 0 = 디비에 변화 없음 , -1 = update or insert fail, 1 = update or insert 성공
     */
    public int update(Context context, WeatherInfo info) {
        int ret = 0;
        String strLocation;

        // JPN 의 경우 현재 위치가 아니면 location 값을 키로 사용한다.
        strLocation = info.getKey();
        // Under the JPN CP type, stored rows are keyed by location instead of the info key, except
        // the current-location entry, which keeps "cityId:current". The same rule is repeated in
        // every method here that builds a LOCATION selection, so reads and writes find the same
        // row.
        if("JPN".equals(WeatherCscFeature.getConfigCpType()) && !"cityId:current".equals(strLocation)) {
            strLocation = info.getLocation();
        }

        // Whether a row with the resolved LOCATION exists decides between update and insert, so
        // writing the same city twice updates it rather than adding a duplicate.
        if(isExistCity(context, strLocation)) {
            ret = updateInfo(context, info);
        } else {
            ret = insertInfo(context, info);
        }
        return ret;
    }

    /***
     * CP List를 추가하면 갱신 아니면 추가를 하도록 합니다.
     * 
     * @param context
     * @param list
     * @return 항상 0
     */
    public int update(Context context, List<WeatherInfo> list) {
        int ret;
        ArrayList<WeatherInfo> arList = new ArrayList<WeatherInfo>();
        // The entries are copied into a new ArrayList and that copy is what the loop walks.
        arList.addAll(list);
        ret = 0;
        if(context == null) {
            SLog.e(LOG_TAG, "update: context is null");
        } else {
            for (WeatherInfo info : arList) {
                // Each per-entry result is dropped, so the method returns 0 whether the writes
                // succeed or fail, and returns 0 without writing when the context is null.
                update(context, info);
            }
        }
        return ret;
    }

    /***
     * 이미 존재하는 CP를 갱신합니다.
     * 
     * @param context
     * @param info
     *            cp
     * @return 0 =디비에 변화 없음 , -1 = update fail, 1 = update 성공
     */
    private int updateInfo(Context context, WeatherInfo info) {
        int ret = 0;
        if(context == null) {
            SLog.e(LOG_TAG, "updateInfo: context is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            SettingInfo settingInfo = getSettingInfo(context);
            if(cp != null) {
                String strLocation;
                strLocation = info.getKey();
                if ("JPN".equals(WeatherCscFeature.getConfigCpType()) && !"cityId:current".equals(strLocation))
                    strLocation = info.getLocation();

                String strWhere = "LOCATION=?";
                String[] whereArgs = new String[] { String.valueOf(strLocation) };
                // The temperature scale defaults to 1 when no setting row exists. The same scale
                // goes to both the info and hour converters, so both tables are written in one
                // scale.
                int iTempScale = 1;
                if(settingInfo != null) {
                    iTempScale = settingInfo.getTempScale();
                }

                // Weather Info DB update
                ContentValues weatherValues = ConvertInfoHelper.getWeatherConvertContentValues(context, info, iTempScale);
                // At least one matched info row gives 1 and no match gives -1. The hour update
                // below runs in either case, and its result does not change what this method
                // returns.
                int retRow = cp.update(WeatherDBUriInfo.WEATHER_INFO_URI, weatherValues, strWhere, whereArgs);
                if(retRow > 0) {
                    ret = 1;
                } else {
                    ret = -1;
                }

                // Weather Hour DB update
                updateHoulyInfo(context, info, iTempScale);
            }
        }
        return ret;
    }

    /**
     * Writes the hour data for one entry, matched by the same LOCATION rule as the info row.
     * Returns 1 when an existing hour row was updated, otherwise whatever insertHoulyInfo returns,
     * which is 0 when the entry has no hourly list.
     */
    private int updateHoulyInfo(Context context, WeatherInfo info, int iTempScale) {

        int ret = 0;
        if(context == null) {
            SLog.e(LOG_TAG, "updateInfo: context is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            if(cp != null) {
                String strLocation;
                strLocation = info.getKey();
                if ("JPN".equals(WeatherCscFeature.getConfigCpType()) && !"cityId:current".equals(strLocation))
                    strLocation = info.getLocation();

                String strWhere = "LOCATION=?";
                String[] whereArgs = new String[] { String.valueOf(strLocation) };

                // Weather Hour DB update
                ContentValues hourlyValues = ConvertInfoHelper.getHourConvertContentValues(info, iTempScale);
                // This updates an existing hour row, and inserts one when no row matches.
                int retRow = cp.update(WeatherDBUriInfo.WEATHER_HOUR_URI, hourlyValues, strWhere, whereArgs);
                if(retRow > 0) {
                    ret = 1;
                } else {
                    ret = insertHoulyInfo(context, info, iTempScale);
                }
            }
        }
        return ret;
    }

    /***
     * CP DB에 추가 합니다.
     * 
     * @param context
     * @param info
     * @return 0=디비에 변화 없음 , -1=insert fail, 1= insert 성공
     */
    private int insertInfo(Context context, WeatherInfo info) {
        int ret = 0;
        if(context == null) {
            SLog.e(LOG_TAG, "insertInfo: context is null");
        } else {

            String strLocation;
            ContentResolver cp = context.getContentResolver();
            // getLastOrder returns 0 for an empty table, so the first city gets order 1. With
            // stored orders 1 to 3, the new entry gets 4. The order is set on the info before
            // conversion so that it goes out in the same insert.
            int iOrder = getLastOrder(context) + 1;
            info.setOrder(iOrder);

            if(cp != null) {
                SettingInfo settingInfo = getSettingInfo(context);
                int iTempScale = 1;
                if(settingInfo != null) {
                    iTempScale = settingInfo.getTempScale();
                }

                // Weather Info DB insert
                ContentValues weatherValues = ConvertInfoHelper.getWeatherConvertContentValues(context, info, iTempScale);
                try {
                    Uri retUri = cp.insert(WeatherDBUriInfo.WEATHER_INFO_URI, weatherValues);

                    if(retUri != null) {
                        ret = 1;
                    } else {
                        ret = -1;
                    }

                    // The location rule is applied after the insert only to recognise the
                    // current-location entry.
                    strLocation = info.getKey();
                    if ("JPN".equals(WeatherCscFeature.getConfigCpType()) && !"cityId:current".equals(strLocation))
                        strLocation = info.getLocation();

                    // 현재 위치가 추가되면 설정의 현재 위치 확인 flag를 켠다.
                    if(strLocation != null && strLocation.equals("cityId:current")) {
                        SettingInfo setInfo = getSettingInfo(context);
                        setInfo.setCheckCurrentCityLocation(1);
                        setSettingInfo(context, setInfo);
                    }
                } catch (Exception e) {
                    // Any exception from the insert or the setting write makes the result -1, but
                    // the hour insert below still runs.
                    SLog.d(LOG_TAG, "Exception " + e.getMessage());
                    ret = -1;
                }

                // Weather Hour DB insert
                insertHoulyInfo(context, info, iTempScale);
            }
        }
        return ret;
    }

    /**
     * Inserts one hour row built from the whole entry, and only when the entry has an hourly list.
     * A null list leaves the table untouched and returns 0. Unlike the other writers, it checks
     * neither the context nor the resolver for null.
     */
    private int insertHoulyInfo(Context context, WeatherInfo info, int iTempScale) {
        int ret = 0;
        ContentResolver cp = context.getContentResolver();
        // Weather Hour insert
        List<HourlyInfo> hourInfo = info.getHourlyInfoList();
        if(hourInfo != null) {
            ContentValues hourlyValues = ConvertInfoHelper.getHourConvertContentValues(info, iTempScale);
            try {
                Uri retUri = cp.insert(WeatherDBUriInfo.WEATHER_HOUR_URI, hourlyValues);
                if(retUri != null) {
                    ret = 1;
                } else {
                    ret = -1;
                }
            } catch (Exception e) {
                SLog.d(LOG_TAG, "Exception " + e.getMessage());
                ret = -1;
            }
        }
        return ret;
    }

    /***
     * CP DB에서 order 오름차순으로 sort하여 가장 마지막 값을 추출 합니다.
     * 
     * @param context
     * @return DB에 저장 된 Order 값.
     */
    private int getLastOrder(Context context) {
        int iRet = 0;
        if(context == null) {
            SLog.e(LOG_TAG, "getLastOrder: context is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            if (cp != null) {
                Cursor cursor = cp.query(WeatherDBUriInfo.WEATHER_INFO_URI, new String[] { "WEATER_ORDER" }, null, null, "WEATER_ORDER ASC");

                if(cursor != null) {
                    // The cursor is sorted ascending, so its last row holds the highest order. On
                    // an empty cursor the count check keeps iRet at 0.
                    cursor.moveToLast();
                    if(cursor.getCount() > 0) {
                        iRet = cursor.getInt(cursor.getColumnIndex("WEATER_ORDER"));
                    }
                    cursor.close();
                }
            }
        }
        return iRet;
    }

    /***
     * CP를 삭제합니다.
     * 
     * @param context
     * @param key
     *            CP id값을 키로 사용
     * @return int
     */
    public int delete(Context context, String key) {
        // The key is matched against LOCATION as given, with no JPN rewrite, so callers must pass
        // the already-resolved value, as the list deletes below do.
        int ret = 0;
        if(context == null) {
            SLog.e(LOG_TAG, "remove: context is null");
        } else {
            ContentResolver cp = context.getContentResolver();

            if(cp != null) {

                String strWhere = "LOCATION=?";
                String[] whereArgs = new String[] { String.valueOf(key) };
                try {
                    // 현재 위치가 삭제되면 설정의 현재 위치 확인 flag를 끈다.
                    if(key != null && key.equals("cityId:current")) {
                        SettingInfo setInfo = getSettingInfo(context);
                        if (setInfo == null) {
                            SLog.e(LOG_TAG, "Setting information is null!");
                            return ret;
                        }
                        setInfo.setCheckCurrentCityLocation(0);
                        setSettingInfo(context, setInfo);
                    }

                    // 삭제.
                    ret = cp.delete(WeatherDBUriInfo.WEATHER_INFO_URI, strWhere, whereArgs);
                    // ret is overwritten by this call, so the method returns the number of hour
                    // rows removed, not the number of info rows.
                    ret = cp.delete(WeatherDBUriInfo.WEATHER_HOUR_URI, strWhere, whereArgs);
                    
                } catch (Exception e) {
                    // A failed delete is only logged, and the renumbering below still runs.
                    SLog.d(LOG_TAG, "Exception " + e.getMessage());
                }

                // 삭제 후 sort.
                List<WeatherInfo> list = getWeatherInfo(context);
                updateOrder(context, list);
            }
        }
        return ret;
    }

    /**
     * Deletes each given entry except the current-location one, resolving its LOCATION value by
     * the JPN rule. Each delete renumbers the rows that remain. The return is the result of the
     * last delete, or 0 when nothing was deleted.
     */
    public int delete(Context context, List<WeatherInfo> weatherInfoList) {
        int ret = 0;
 
        for (WeatherInfo info : weatherInfoList) {
            if(!info.getLocation().equals("cityId:current")) {
                String strId = info.getKey();
                if("JPN".equals(WeatherCscFeature.getConfigCpType()) && !"cityId:current".equals(strId))
                    strId = info.getLocation();

                ret = delete(context, strId);
            }
        }
        return ret;
    }

    /**
     * Deletes every stored city except the current location, using the list from
     * getWeatherInfo(Context), so nothing is removed when that list is null.
     */
    public int delete(Context context) {
        int ret = 0;
        List<WeatherInfo> weatherInfoList = this.getWeatherInfo(context);
        if(weatherInfoList != null) {
            for (WeatherInfo info : weatherInfoList) {
                if(!info.getLocation().equals("cityId:current")) {
                    String strId = info.getKey();
                    if("JPN".equals(WeatherCscFeature.getConfigCpType())&& !"cityId:current".equals(strId))
                        strId = info.getLocation();

                    ret = delete(context, strId);
                }
            }
        } else {
            SLog.e(LOG_TAG, "Weather information is null!");
        }
        return ret;
    }

    /***
     * CP에서 세부 정보(Info, HourlyInfo)를 얻어옵니다
     * 
     * @param context
     * @param key
     *            CP id를 key로 사용
     * @return WeatherInfo
     */
    public WeatherInfo getWeatherInfo(Context context, String key) {
        // Returns null when the context is null or no info row matches. Otherwise the hour data is
        // attached and, under JPN, the key and English name may be rebuilt.
        WeatherInfo weatherInfo = null;
        if(context == null) {
            SLog.e(LOG_TAG, "getInfo: context is null");
        } else {
            weatherInfo = getInfo(context, key);
            if(weatherInfo != null) {
                weatherInfo = getHourlyInfo(context, weatherInfo);
                if("JPN".equals(WeatherCscFeature.getConfigCpType())&& !"cityId:current".equals(weatherInfo.getKey()))
                    getCityAndUpdateInfoWJP(context, weatherInfo);
            }
        }
        return weatherInfo;
    }

    /****
     * CP에서 가져온 값을 WeatherInfo에 대입 합니다.
     * 
     * @param context
     * @return WeatherInfo
     */
    public List<WeatherInfo> getWeatherInfo(Context context) {
        // Returns null rather than an empty list when the context or settings are missing. An
        // empty list means the settings were read but no rows came back from the info table.
        List<WeatherInfo> weatherInfoList = null;

        if(context == null) {
            SLog.e(LOG_TAG, "getAllInfo: context is null");
        } else {
            // 현재 위치 항목을 포함할 지 확인하는 flag를 가진 설정값.
            SettingInfo settingInfo = getSettingInfo(context);
            if(settingInfo == null) {
                SLog.e(LOG_TAG, "Setting information is null!");
            } else {
                weatherInfoList = new ArrayList<WeatherInfo>();

                List<WeatherInfo> list = getInfo(context);
                if(list != null) {
                    String strCpType = WeatherCscFeature.getConfigCpType();

                    for (WeatherInfo info : list) {
                        // With the check flag at 0, current-location rows are skipped, so callers
                        // see the list without them.
                        if(settingInfo.getCheckCurrentCityLocation() == 0 && info.isCurrentLocation()) {
                            continue;
                        }

                        // getHourlyInfo fills this same object in place, so its return value is
                        // not needed here.
                        getHourlyInfo(context, info);

                        if("JPN".equals(strCpType)&& !"cityId:current".equals(info.getKey()))
                            getCityAndUpdateInfoWJP(context, info);
                        weatherInfoList.add(info);
                    }
                }
            }
        }

        return weatherInfoList;
    }

    /***
     * CP branch의 Info table 에서 정보를 가져옵니다.
     * 
     * @param context
     * @param key
     *            id key로 사용
     * @return WeatherInfo
     */
    private WeatherInfo getInfo(Context context, String key) {
        ContentResolver cp = context.getContentResolver();
        String strWhere = "LOCATION=?";
        String[] whereArgs = new String[] { String.valueOf(key) };
        // The cursor, including an empty result, is turned into a single WeatherInfo by
        // ConvertInfoHelper. The ascending sort only matters if several rows share a location.
        Cursor cursor = cp.query(WeatherDBUriInfo.WEATHER_INFO_URI, null, strWhere, whereArgs, "WEATER_ORDER ASC");
        WeatherInfo weatherInfo = ConvertInfoHelper.convertToWeatherInfo(cursor);
        return weatherInfo;
    }

    /***
     * CP branch의 Info table 에서 리스트 형태로 정보를 가져옵니다. CP DB에서 orderd 순서 대로 sort 합니다.
     * 
     * @param context
     * @return List< WeatherInfo >
     */
    private List<WeatherInfo> getInfo(Context context) {
        ContentResolver cp = context.getContentResolver();
        Cursor cursor = cp.query(WeatherDBUriInfo.WEATHER_INFO_URI, null, null, null, "WEATER_ORDER ASC");
        List<WeatherInfo> weatherInfoList = ConvertInfoHelper.convertToWeatherInfoList(cursor);
        return weatherInfoList;
    }

    /***
     * CP weather city에서 영문 도시명을 얻어 와 info의 key와 영문 이름을 갱신합니다.
     * 
     * @param context
     * @param info
     */
    private void getCityAndUpdateInfoWJP(Context context, WeatherInfo info) {
        ContentResolver cp = context.getContentResolver();

        String sCityName;
        String sLocCode;

        sCityName = info.getName();
        sLocCode = info.getLocation();

        String sCityNameEn = sCityName;

        // A key that already contains a colon is left as it is, so the key is built only once per
        // entry even though this runs on every read.
        if(!info.getKey().contains(":")) {
            if(isJapanese(sCityName)) {

                String[] projection = { "LOCCODE", "CITYNAME" };
                String selection = "LOCCODE=? AND CITYNAME_JA=?";
                String[] selectionArgs = new String[] { sLocCode, sCityName };

                Cursor cursor = cp.query(WeatherDBUriInfo.WEATHER_CITY_URI, projection, selection, selectionArgs, null);
                // For a name with Japanese characters, the city table is searched by location code
                // and Japanese name to get the English name. Any other name is used unchanged as
                // the English name.
                sCityNameEn = ConvertInfoHelper.convertNameEngForWJP(cursor);
            }

            // The key becomes the location code and the English name joined by a colon. For
            // example, location code "A1" with English name "Foo" gives the key "A1:Foo".
            info.setKey(sLocCode + ":" + sCityNameEn);
            info.setNameEng(sCityNameEn);
        }
    }

    /**
     * Returns true as soon as any character falls in the CJK Unified Ideographs, Hiragana or
     * Katakana block, so mixed text such as a Latin name containing one kana counts. Null or empty
     * input returns false.
     */
    private static boolean isJapanese(String s) {
        boolean retFlag = false;
        if(s != null && s.length() > 0) {
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                Character.UnicodeBlock unicodeBolck = Character.UnicodeBlock.of(c);

                // chinese
                if(unicodeBolck.equals(Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS)) {
                    retFlag = true;
                    break;
                }
                // Japanese Hiragana
                else if(unicodeBolck.equals(Character.UnicodeBlock.HIRAGANA)) {
                    retFlag = true;
                    break;
                }
                // Japanese Katakana
                else if(unicodeBolck.equals(Character.UnicodeBlock.KATAKANA)) {
                    retFlag = true;
                    break;
                }
            }
        } else {
            SLog.d("", "isJapanese(): s is empty");
        }

        SLog.d("", "isJapanese():" + retFlag);
        return retFlag;
    }

    /***
     * CP branch의 Hour table에서 정보를 가져옵니다.
     * 
     * @param context
     * @param info
     * @return WeatherInfo
     */
    private WeatherInfo getHourlyInfo(Context context, WeatherInfo info) {
        ContentResolver cp = context.getContentResolver();

        String strLocation = info.getKey();
        if ("JPN".equals(WeatherCscFeature.getConfigCpType()) && !"cityId:current".equals(strLocation))
            strLocation = info.getLocation();

        String strWhere = "LOCATION=?";
        String[] whereArgs = new String[] { String.valueOf(strLocation) };
        // Hour rows are selected by the same LOCATION rule used when writing them. The converter
        // fills the passed info in place, and that same object is returned.
        Cursor cursor = cp.query(WeatherDBUriInfo.WEATHER_HOUR_URI, null, strWhere, whereArgs, null);
        ConvertInfoHelper.convertToHourlyInfo(info, cursor);
        return info;
    }

    /**
     * Looks up the entry whose LOCATION equals the stored last-selected location, through the full
     * single-entry read including hour data. Returns null when no setting row can be read.
     */
    public WeatherInfo getLastSelectWeatherInfo(Context context) {
        WeatherInfo weatherInfo = null;
        SettingInfo settingInfo = getSettingInfo(context);
        if(settingInfo == null) {
            SLog.e(LOG_TAG, "Setting information is null!");
        } else {
            weatherInfo = getWeatherInfo(context, settingInfo.getLastSelLocation());
        }
        return weatherInfo;
    }

    /***
     * Setting 값을 반환합니다.
     * 
     * @param context
     * @return SettingInfo
     */
    public SettingInfo getSettingInfo(Context context) {
        SettingInfo settingInfo = null;
        if(context == null) {
            SLog.e(LOG_TAG, "getSettingInfo: context is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            if(cp != null) {
                // The setting table is read with no selection, and ConvertInfoHelper builds one
                // SettingInfo from the cursor.
                Cursor cursor = cp.query(WeatherDBUriInfo.WEATHER_SETTING_URI, null, null, null, null);
                settingInfo = ConvertInfoHelper.convertToSettingInfo(cursor);
                if(settingInfo != null) {
                    settingInfo.clearChanges();
                }
            }
        }
        return settingInfo;
    }

    /***
     * Setting 값을 변경합니다.
     * 
     * @param context
     * @param info
     *            변경할 값을 가져온 SettingInfo
     * @return 0 변화 없음 -1 update fail 1 = update 성공
     */
    public int setSettingInfo(Context context, SettingInfo info) {
        int ret = 0;
        if(context == null) {
            SLog.e(LOG_TAG, "setSettingInfo: context is null");
        } else {
            // The stored settings are read before the update so that WeatherQueryHelper can
            // compare them with the caller's values and build a notify URI for what changed. That
            // is why this read must come before the write below.
            SettingInfo settingInfo = this.getSettingInfo(context);
            Uri changeUri = WeatherQueryHelper.getSettingChangeNotifyUri(settingInfo, info.getContentValues());

            ContentValues values = ConvertInfoHelper.getSettingConvertContentValues(info);
            ContentResolver cp = context.getContentResolver();
            if(cp != null) {
                try {
                    // The setting row set is updated with no selection. An exception leaves ret at
                    // 0, and the notification below still follows if a URI was built.
                    ret = cp.update(WeatherDBUriInfo.WEATHER_SETTING_URI, values, null, null);
                } catch (Exception e) {
                    SLog.d(LOG_TAG, "Exception " + e.getMessage());
                }
            }

            // Observers are notified only when a change URI was produced, with
            // WeatherContentObserver passed as the observer that made the change.
            if(changeUri != null && context != null)
                context.getContentResolver().notifyChange(changeUri, WeatherContentObserver.getInstance(context));
        }

        return ret;
    }

    /***
     * Order를 변경합니다.
     * 
     * @param context
     * @param weatherInfoList
     *            순서를 변경할 리스트
     * @return 0 변화 없음 -1 update fail 1 = update 성공
     */
    public int updateOrder(Context context, List<WeatherInfo> weatherInfoList) {
        int ret = 0;
        if(context == null) {
            SLog.e(LOG_TAG, "context is null");
        } else {
            // Orders are set in memory first, starting at 1 in list order, then written row by
            // row. Rows are matched by the same location rule as update(). ret reflects only the last row, and an empty list
            // returns 0.
            int order = 1;

            for (WeatherInfo info : weatherInfoList) {
                info.setOrder(order++);
            }

            ContentResolver cp = context.getContentResolver();

            if(cp != null) {
                for (WeatherInfo info : weatherInfoList) {
                    // Only the order values of each entry are converted, so the rest of the row is
                    // left as stored.
                    ContentValues values = ConvertInfoHelper.getUpdateOrderConvertContentValues(info);

                    String strLocation = info.getKey();
                    if ("JPN".equals(WeatherCscFeature.getConfigCpType()) && !"cityId:current".equals(strLocation))
                        strLocation = info.getLocation();

                    String strWhere = "LOCATION=?";
                    String[] whereArgs = new String[] { String.valueOf(strLocation) };
                    int retRow = cp.update(WeatherDBUriInfo.WEATHER_INFO_URI, values, strWhere, whereArgs);

                    if(retRow > 0) {
                        ret = 1;
                    } else {
                        ret = -1;
                    }
                }
            }
        }

        return ret;
    }

    /***
     * CP가 디비에 존재 하는 지 확인 합니다.
     * 
     * @param context
     * @param key
     *            CP ID를 key값으로 사용
     * @return true or false
     */
    public boolean isExistCity(Context context, String key) {
        ContentResolver cp = context.getContentResolver();
        Boolean bExist = false;
        String[] projection = new String[] { "LOCATION" };
        String strWhere = "LOCATION=?";
        String[] whereArgs = new String[] { String.valueOf(key) };
        Cursor cursor = cp.query(WeatherDBUriInfo.WEATHER_INFO_URI, projection, strWhere, whereArgs, null);
        int count = 0;
        // count stays 0 unless the cursor has a first row, so a null or empty cursor reports
        // false. Any positive count reports true, including when rows are duplicated.
        if(cursor != null) {
            if(cursor.moveToFirst()) {
                count = cursor.getCount();
            }
            cursor.close();
        }

        if(count > 0)
            bExist = true;
        return bExist;
    }
}
