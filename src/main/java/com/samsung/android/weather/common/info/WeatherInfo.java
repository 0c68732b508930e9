/*
 * Holds one location's weather snapshot (place names, coordinates, clock and sun times,
 * temperatures, day and night precipitation odds and amounts) together with hourly, daily and
 * life-index collections, and moves it between components as a Parcelable. Most members are plain
 * accessors; a few derive values: isDay falls back to comparing the current time with the stored
 * sunrise and sunset, isCurrentLocation tests the key, and getTopLifeIndexInfo ranks life-index
 * entries by level modulo ten. Life-index entries live in a SparseArray keyed by their type, so at
 * most one entry per type is kept. writeToParcel and readFromParcel must walk the fields in
 * exactly the same order.
 */
package com.samsung.android.weather.common.info;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.android.volley.weather.response.ParserUtil;

import java.util.ArrayList;
import java.util.List;

public class WeatherInfo implements Parcelable {
    /**
     * DAY and NIGHT are the values of mIsDayOrNight that isDay trusts directly; DAY is also
     * compared with the result of ParserUtil.checkDayOrNight.
     */
    public static final int DAY = 1;
    public static final int NIGHT = 2;
    /**
     * isDay treats UNSPECIFIED the same as any other value that is neither DAY nor NIGHT,
     * including the default 0 of a new object, and computes day or night from the sun times
     * instead.
     */
    public static final int UNSPECIFIED = 3;

    /**
     * Android calls createFromParcel when unparcelling; it delegates to the Parcel constructor,
     * which reads fields in the order writeToParcel wrote them.
     */
    public static final Parcelable.Creator<WeatherInfo> CREATOR = new Parcelable.Creator<WeatherInfo>() {
        public WeatherInfo createFromParcel(Parcel source) {
            return new WeatherInfo(source);
        }

        public WeatherInfo[] newArray(int size) {
            return new WeatherInfo[size];
        }
    };

    /**
     * Identifier of the location; the exact value "cityId:current" is what isCurrentLocation looks
     * for.
     */
    private String mKey;
    private String mName;
    private String mNameEng;
    private String mState;
    private String mStateEng;
    private String mCountry;
    private String mCountryEng;
    private String mLocation;
    private String mLatitude;
    private String mLongitude;
    private String mThemeCode;
    private long mTime;
    private String mTimeZone;
    /**
     * Kept as an int (1 or 0) so it can be written with writeInt; isDaylightSaving reports true
     * only for exactly 1, so any other number read from a parcel counts as false.
     */
    private int mIsDaylightSaving;
    private long mUpdateTime;
    private long mSunRiseTime;
    private long mSunSetTime;
    /**
     * Holds DAY, NIGHT or anything else; anything else makes isDay compute the answer from the
     * clock on every call.
     */
    private int mIsDayOrNight;
    private float mCurrentTemp;
    private float mHighTemp;
    private float mLowTemp;
    private float mYesterdayHighTemp;
    private float mYesterdayLowTemp;
    private int mIconNum;
    private int mConvertedIconNum;
    private String mWeatherText;
    private int mAQIIndex;
    private String mForecastText;
    private int mDayRainProbability;
    private int mDaySnowProbability;
    private int mDayHailProbability;
    private int mDayPrecipitationProbability;
    private double mDayRainAmount;
    private double mDaySnowAmount;
    private double mDayHailAmount;
    private double mDayPrecipitationAmount;
    private int mNightRainProbability;
    private int mNightSnowProbability;
    private int mNightHailProbability;
    private int mNightPrecipitationProbability;
    private double mNightRainAmount;
    private double mNightSnowAmount;
    private double mNightHailAmount;
    private double mNightPrecipitationAmount;
    private String mUrl;
    private int mOrder;

    /**
     * The three collections are created once per object and never reassigned; setters copy into
     * them and getHourlyInfoList and getDailyInfoList hand out the live lists, so callers' edits
     * to those lists change this object.
     */
    private List<HourlyInfo> mHourlyInfoList = new ArrayList<>();
    private List<DailyInfo> mDailyInfoList = new ArrayList<>();
    /**
     * Keyed by LifeIndexInfo.getType(); adding an entry whose type is already present replaces the
     * old one.
     */
    private SparseArray<LifeIndexInfo> mLifeIndexInfoArray = new SparseArray<>();

    public WeatherInfo() {
        // do nothing.
    }

    /**
     * Field initializers run before readFromParcel, so the collections already exist as empty
     * containers when the parcel's lists are appended to them.
     */
    public WeatherInfo(Parcel source){
        readFromParcel(source);
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        this.mKey = key;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getNameEng() {
        return mNameEng;
    }

    public void setNameEng(String nameEng) {
        this.mNameEng = nameEng;
    }

    public String getState() {
        return mState;
    }

    public void setState(String state) {
        this.mState = state;
    }

    public String getStateEng() {
        return mStateEng;
    }

    public void setStateEng(String stateEng) {
        this.mStateEng = stateEng;
    }

    public String getCountry() {
        return mCountry;
    }

    public void setCountry(String country) {
        this.mCountry = country;
    }

    public String getCountryEng() {
        return mCountryEng;
    }

    public void setCountryEng(String countryEng) {
        this.mCountryEng = countryEng;
    }

    public String getLocation() {
        return mLocation;
    }

    public void setLocation(String location) {
        this.mLocation = location;
    }

    public String getLatitude() {
        return mLatitude;
    }

    public void setLatitude(String latitude) {
        this.mLatitude = latitude;
    }

    public String getLongitude() {
        return mLongitude;
    }

    public void setLongitude(String longitude) {
        this.mLongitude = longitude;
    }

    public String getThemeCode() {
        return mThemeCode;
    }

    public void setThemeCode(String themeCode) {
        this.mThemeCode = themeCode;
    }

    public long getTime() {
        return mTime;
    }

    public void setTime(long time) {
        this.mTime = time;
    }

    public String getTimeZone() {
        return mTimeZone;
    }

    public void setTimeZone(String timeZone) {
        this.mTimeZone = timeZone;
    }

    /**
     * Only the stored value 1 yields true.
     */
    public boolean isDaylightSaving() {
        return mIsDaylightSaving == 1;
    }

    /**
     * Normalises the flag to 1 or 0 so it can be parcelled as an int and decoded by
     * isDaylightSaving.
     */
    public void setIsDaylightSaving(boolean isDaylightSaving) {
        if(isDaylightSaving) {
            this.mIsDaylightSaving = 1;
        } else {
            this.mIsDaylightSaving = 0;
        }
    }

    public long getUpdateTime() {
        return mUpdateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.mUpdateTime = updateTime;
    }

    public long getSunRiseTime() {
        return mSunRiseTime;
    }

    public void setSunRiseTime(long sunRiseTime) {
        this.mSunRiseTime = sunRiseTime;
    }

    public long getSunSetTime() {
        return mSunSetTime;
    }

    public void setSunSetTime(long sunSetTime) {
        this.mSunSetTime = sunSetTime;
    }

    public int getIsDayOrNight() {
        return mIsDayOrNight;
    }

    /**
     * An explicit NIGHT or DAY wins; otherwise the answer depends on the current time. For
     * example, with mIsDayOrNight left at 0, the result is true only while
     * ParserUtil.checkDayOrNight reports DAY for the present moment against mSunRiseTime and
     * mSunSetTime, so two calls minutes apart can differ.
     */
    public boolean isDay() {
        if(mIsDayOrNight == NIGHT) {
            return false;
        } else if(mIsDayOrNight == DAY) {
            return true;
        } else {
            // Uses the device clock rather than mTime, so the stored snapshot time plays no part
            // in this fallback.
            return ParserUtil.checkDayOrNight(System.currentTimeMillis(), mSunRiseTime, mSunSetTime) == DAY;
        }
    }

    /**
     * No range check: any int is stored, and values other than DAY or NIGHT switch isDay to the
     * clock-based fallback.
     */
    public void setIsDayOrNight(int isDayOrNight) {
        mIsDayOrNight = isDayOrNight;
    }

    public float getCurrentTemp() {
        return mCurrentTemp;
    }

    public void setCurrentTemp(float currentTemp) {
        mCurrentTemp = currentTemp;
    }

    public float getHighTemp() {
        return mHighTemp;
    }

    public void setHighTemp(float highTemp) {
        this.mHighTemp = highTemp;
    }

    public float getLowTemp() {
        return mLowTemp;
    }

    public void setLowTemp(float lowTemp) {
        this.mLowTemp = lowTemp;
    }

    public float getYesterdayHighTemp() {
        return mYesterdayHighTemp;
    }

    public void setYesterdayHighTemp(float yesterdayHighTemp) {
        this.mYesterdayHighTemp = yesterdayHighTemp;
    }

    public float getYesterdayLowTemp() {
        return mYesterdayLowTemp;
    }

    public void setYesterdayLowTemp(float yesterdayLowTemp) {
        this.mYesterdayLowTemp = yesterdayLowTemp;
    }

    public int getIconNum() {
        return mIconNum;
    }

    public void setIconNum(int iconNum) {
        this.mIconNum = iconNum;
    }

    public int getConvertedIconNum() {
        return mConvertedIconNum;
    }

    public void setConvertedIconNum(int convertedIconNum) {
        this.mConvertedIconNum = convertedIconNum;
    }

    public String getWeatherText() {
        return mWeatherText;
    }

    public void setWeatherText(String weatherText) {
        this.mWeatherText = weatherText;
    }

    public int getAQIIndex() {
        return mAQIIndex;
    }

    public void setAQIIndex(int AQIIndex) {
        this.mAQIIndex = AQIIndex;
    }

    public String getForecastText() {
        return mForecastText;
    }

    public void setForecastText(String forecastText) {
        this.mForecastText = forecastText;
    }

    public int getDayRainProbability() {
        return mDayRainProbability;
    }

    public void setDayRainProbability(int dayRainProbability) {
        this.mDayRainProbability = dayRainProbability;
    }

    public int getDaySnowProbability() {
        return mDaySnowProbability;
    }

    public void setDaySnowProbability(int daySnowProbability) {
        this.mDaySnowProbability = daySnowProbability;
    }

    public int getDayHailProbability() {
        return mDayHailProbability;
    }

    public void setDayHailProbability(int dayHailProbability) {
        this.mDayHailProbability = dayHailProbability;
    }

    public int getDayPrecipitationProbability() {
        return mDayPrecipitationProbability;
    }

    public void setDayPrecipitationProbability(int dayPrecipitationProbability) {
        this.mDayPrecipitationProbability = dayPrecipitationProbability;
    }

    public double getDayRainAmount() {
        return mDayRainAmount;
    }

    public void setDayRainAmount(double dayRainAmount) {
        this.mDayRainAmount = dayRainAmount;
    }

    public double getDaySnowAmount() {
        return mDaySnowAmount;
    }

    public void setDaySnowAmount(double daySnowAmount) {
        this.mDaySnowAmount = daySnowAmount;
    }

    public double getDayHailAmount() {
        return mDayHailAmount;
    }

    public void setDayHailAmount(double dayHailAmount) {
        this.mDayHailAmount = dayHailAmount;
    }

    public double getDayPrecipitationAmount() {
        return mDayPrecipitationAmount;
    }

    public void setDayPrecipitationAmount(double dayPrecipitationAmount) {
        this.mDayPrecipitationAmount = dayPrecipitationAmount;
    }

    public int getNightRainProbability() {
        return mNightRainProbability;
    }

    public void setNightRainProbability(int nightRainProbability) {
        this.mNightRainProbability = nightRainProbability;
    }

    public int getNightSnowProbability() {
        return mNightSnowProbability;
    }

    public void setNightSnowProbability(int nightSnowProbability) {
        this.mNightSnowProbability = nightSnowProbability;
    }

    public int getNightHailProbability() {
        return mNightHailProbability;
    }

    public void setNightHailProbability(int nightHailProbability) {
        this.mNightHailProbability = nightHailProbability;
    }

    public int getNightPrecipitationProbability() {
        return mNightPrecipitationProbability;
    }

    public void setNightPrecipitationProbability(int nightPrecipitationProbability) {
        this.mNightPrecipitationProbability = nightPrecipitationProbability;
    }

    public double getNightRainAmount() {
        return mNightRainAmount;
    }

    public void setNightRainAmount(double nightRainAmount) {
        this.mNightRainAmount = nightRainAmount;
    }

    public double getNightSnowAmount() {
        return mNightSnowAmount;
    }

    public void setNightSnowAmount(double nightSnowAmount) {
        this.mNightSnowAmount = nightSnowAmount;
    }

    public double getNightHailAmount() {
        return mNightHailAmount;
    }

    public void setNightHailAmount(double nightHailAmount) {
        this.mNightHailAmount = nightHailAmount;
    }

    public double getNightPrecipitationAmount() {
        return mNightPrecipitationAmount;
    }

    public void setNightPrecipitationAmount(double nightPrecipitationAmount) {
        this.mNightPrecipitationAmount = nightPrecipitationAmount;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public int getOrder() {
        return mOrder;
    }

    public void setOrder(int order) {
        this.mOrder = order;
    }

    /**
     * The literal is the receiver of equals, so a null key returns false instead of throwing.
     */
    public boolean isCurrentLocation() {
        return "cityId:current".equals(mKey);
    }

    public List<HourlyInfo> getHourlyInfoList() { return mHourlyInfoList; }

    /**
     * Copies the elements into the existing list instead of keeping the argument, so later changes
     * to the caller's list are not seen here; a null argument makes addAll throw
     * NullPointerException.
     */
    public void setHourlyInfoList(List<HourlyInfo> hourlyInfoList) {
        mHourlyInfoList.clear();
        mHourlyInfoList.addAll(hourlyInfoList);
    }

    /**
     * Appends without any duplicate check, unlike life-index entries, which are keyed by type.
     */
    public void addHourlyInfoList(HourlyInfo hourlyInfo) {
        mHourlyInfoList.add(hourlyInfo);
    }

    public List<DailyInfo> getDailyInfoList() {
        return mDailyInfoList;
    }

    /**
     * Same copy-into-existing-list behaviour as setHourlyInfoList, including the
     * NullPointerException on null.
     */
    public void setDailyInfoList(List<DailyInfo> dailyInfoList) {
        mDailyInfoList.clear();
        mDailyInfoList.addAll(dailyInfoList);
    }

    /**
     * Appends to the end; the list keeps insertion order with no de-duplication.
     */
    public void addDailyInfoList(DailyInfo dailyInfo) {
        mDailyInfoList.add(dailyInfo);
    }

    /**
     * Builds a fresh list on every call, in the SparseArray's ascending key order, i.e. ascending
     * type; adding to or removing from the returned list does not change the stored entries.
     */
    public List<LifeIndexInfo> getLifeIndexInfoList() {
        int size = mLifeIndexInfoArray.size();
        List<LifeIndexInfo> lifeIndexInfoList = new ArrayList<>();
        for(int i = 0; i < size; i++) {
            lifeIndexInfoList.add(mLifeIndexInfoArray.valueAt(i));
        }
        return lifeIndexInfoList;
    }

    /**
     * Clears first, then keys each entry by getType(); if two entries share a type, the later one
     * in the list replaces the earlier. A null element throws when getType() is called on it.
     */
    public void setLifeIndexInfoList(List<LifeIndexInfo> lifeIndexInfoList) {
        mLifeIndexInfoArray.clear();
        for(LifeIndexInfo lifeIndexInfo : lifeIndexInfoList) {
            mLifeIndexInfoArray.put(lifeIndexInfo.getType(), lifeIndexInfo);
        }
    }

    /**
     * Returns null when no entry of that type has been stored.
     */
    public LifeIndexInfo getLifeIndexInfo(int type) {
        return mLifeIndexInfoArray.get(type);
    }

    /**
     * Picks the entry with the largest level % 10, scanning in ascending type order. Example:
     * levels 13, 25 and 7 give 3, 5 and 7, so the entry with level 7 wins. The comparison is
     * strict, so with levels 15 and 25 (both 5) the one with the lower type is kept.
     */
    public LifeIndexInfo getTopLifeIndexInfo() {
        // Starting at 0 means an entry is chosen only if its remainder is at least 1; levels such
        // as 10 or 20 (remainder 0), or negative levels (Java's % keeps the sign), are never
        // picked, and an empty or all-zero set returns null.
        int maxTop = 0;

        LifeIndexInfo topLifeIndexInfo = null;
        List<LifeIndexInfo> lifeIndexInfoList = getLifeIndexInfoList();
        for(LifeIndexInfo lifeIndexInfo : lifeIndexInfoList) {
            int level = lifeIndexInfo.getLevel() % 10; // level mod 10
            if(maxTop < level) {
                maxTop = level;
                topLifeIndexInfo = lifeIndexInfo;
            }
        }

        return topLifeIndexInfo;
    }

    /**
     * Uses the same type key as setLifeIndexInfoList, so an entry of an existing type replaces it
     * rather than being added alongside.
     */
    public void addLifeIndexList(LifeIndexInfo lifeIndexInfo){
        mLifeIndexInfoArray.put(lifeIndexInfo.getType(), lifeIndexInfo);
    }

    /**
     * Removes every life-index entry; hourly and daily lists are left untouched.
     */
    public void cleanLifeIndexList(){
        mLifeIndexInfoArray.clear();
    }

    /**
     * 0 declares that the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mKey);
        dest.writeString(this.mName);
        dest.writeString(this.mNameEng);
        dest.writeString(this.mState);
        dest.writeString(this.mStateEng);
        dest.writeString(this.mCountry);
        dest.writeString(this.mCountryEng);
        dest.writeString(this.mLocation);
        dest.writeString(this.mLatitude);
        dest.writeString(this.mLongitude);
        dest.writeString(this.mThemeCode);
        dest.writeLong(this.mTime);
        dest.writeString(this.mTimeZone);
        dest.writeInt(this.mIsDaylightSaving);
        dest.writeLong(this.mUpdateTime);
        dest.writeLong(this.mSunRiseTime);
        dest.writeLong(this.mSunSetTime);
        dest.writeInt(this.mIsDayOrNight);
        dest.writeFloat(this.mCurrentTemp);
        dest.writeFloat(this.mHighTemp);
        dest.writeFloat(this.mLowTemp);
        dest.writeFloat(this.mYesterdayHighTemp);
        dest.writeFloat(this.mYesterdayLowTemp);
        dest.writeInt(this.mIconNum);
        dest.writeInt(this.mConvertedIconNum);
        dest.writeString(this.mWeatherText);
        dest.writeInt(this.mAQIIndex);
        dest.writeString(this.mForecastText);
        dest.writeInt(this.mDayRainProbability);
        dest.writeInt(this.mDaySnowProbability);
        dest.writeInt(this.mDayHailProbability);
        dest.writeInt(this.mDayPrecipitationProbability);
        dest.writeDouble(this.mDayRainAmount);
        dest.writeDouble(this.mDaySnowAmount);
        dest.writeDouble(this.mDayHailAmount);
        dest.writeDouble(this.mDayPrecipitationAmount);
        dest.writeInt(this.mNightRainProbability);
        dest.writeInt(this.mNightSnowProbability);
        dest.writeInt(this.mNightHailProbability);
        dest.writeInt(this.mNightPrecipitationProbability);
        dest.writeDouble(this.mNightRainAmount);
        dest.writeDouble(this.mNightSnowAmount);
        dest.writeDouble(this.mNightHailAmount);
        dest.writeDouble(this.mNightPrecipitationAmount);
        dest.writeString(this.mUrl);
        dest.writeInt(this.mOrder);
        // writeList records each element together with its runtime type, so HourlyInfo and
        // DailyInfo elements must be of a type Parcel knows how to write.
        dest.writeList(this.mHourlyInfoList);
        dest.writeList(this.mDailyInfoList);
        // The SparseArray is flattened to a plain list in ascending type order; the keys are not
        // written, since readFromParcel rebuilds them from each entry's getType().
        dest.writeList(getLifeIndexInfoList());
    }

    /**
     * Reads values in exactly the order writeToParcel writes them. The collections are appended
     * to, not replaced, so calling this on an object that already holds hourly or daily entries
     * keeps the old ones in front of the new; life-index entries of the same type are replaced
     * instead.
     */
    public void readFromParcel(Parcel source){
        this.mKey = source.readString();
        this.mName = source.readString();
        this.mNameEng = source.readString();
        this.mState = source.readString();
        this.mStateEng = source.readString();
        this.mCountry = source.readString();
        this.mCountryEng = source.readString();
        this.mLocation = source.readString();
        this.mLatitude = source.readString();
        this.mLongitude = source.readString();
        this.mThemeCode = source.readString();
        this.mTime = source.readLong();
        this.mTimeZone = source.readString();
        // Stored as read, without normalising to 1 or 0, so isDaylightSaving still treats anything
        // but 1 as false.
        this.mIsDaylightSaving = source.readInt();
        this.mUpdateTime = source.readLong();
        this.mSunRiseTime = source.readLong();
        this.mSunSetTime = source.readLong();
        this.mIsDayOrNight = source.readInt();
        this.mCurrentTemp = source.readFloat();
        this.mHighTemp = source.readFloat();
        this.mLowTemp = source.readFloat();
        this.mYesterdayHighTemp = source.readFloat();
        this.mYesterdayLowTemp = source.readFloat();
        this.mIconNum = source.readInt();
        this.mConvertedIconNum = source.readInt();
        this.mWeatherText = source.readString();
        this.mAQIIndex = source.readInt();
        this.mForecastText = source.readString();
        this.mDayRainProbability = source.readInt();
        this.mDaySnowProbability = source.readInt();
        this.mDayHailProbability = source.readInt();
        this.mDayPrecipitationProbability = source.readInt();
        this.mDayRainAmount = source.readDouble();
        this.mDaySnowAmount = source.readDouble();
        this.mDayHailAmount = source.readDouble();
        this.mDayPrecipitationAmount = source.readDouble();
        this.mNightRainProbability = source.readInt();
        this.mNightSnowProbability = source.readInt();
        this.mNightHailProbability = source.readInt();
        this.mNightPrecipitationProbability = source.readInt();
        this.mNightRainAmount = source.readDouble();
        this.mNightSnowAmount = source.readDouble();
        this.mNightHailAmount = source.readDouble();
        this.mNightPrecipitationAmount = source.readDouble();
        this.mUrl = source.readString();
        this.mOrder = source.readInt();
        // The class loaders let Parcel instantiate the element classes when each list entry is
        // read back.
        source.readList(mHourlyInfoList, HourlyInfo.class.getClassLoader());
        source.readList(mDailyInfoList, DailyInfo.class.getClassLoader());
        // The life-index entries arrive as a plain list, so they are read into a temporary list
        // and then re-keyed by type one by one.
        List<LifeIndexInfo> lifeIndexInfoList = new ArrayList<>();
        source.readList(lifeIndexInfoList, LifeIndexInfo.class.getClassLoader());
        for(LifeIndexInfo lifeIndexInfo : lifeIndexInfoList) {
            // Going through addLifeIndexList keeps the one-entry-per-type rule: if the parcel held
            // two entries of the same type, the later one stays.
            addLifeIndexList(lifeIndexInfo);
        }
    }

    @Override
    public String toString(){
        return "WeatherInfo{" +
                "mKey='" + mKey + '\'' +
                ", mName='" + mName + '\'' +
                ", mNameEng='" + mNameEng + '\'' +
                ", mState='" + mState + '\'' +
                ", mStateEng='" + mStateEng + '\'' +
                ", mCountry='" + mCountry + '\'' +
                ", mCountryEng='" + mCountryEng + '\'' +
                ", mLocation='" + mLocation + '\'' +
                ", mLatitude='" + mLatitude + '\'' +
                ", mLongitude='" + mLongitude + '\'' +
                ", mThemeCode='" + mThemeCode + '\'' +
                ", mTime=" + mTime +
                ", mTimeZone='" + mTimeZone + '\'' +
                ", mIsDaylightSaving=" + mIsDaylightSaving +
                ", mUpdateTime=" + mUpdateTime +
                ", mSunRiseTime=" + mSunRiseTime +
                ", mSunSetTime=" + mSunSetTime +
                ", mIsDayOrNight=" + mIsDayOrNight +
                ", mCurrentTemp=" + mCurrentTemp +
                ", mHighTemp=" + mHighTemp +
                ", mLowTemp=" + mLowTemp +
                ", mYesterdayHighTemp=" + mYesterdayHighTemp +
                ", mYesterdayLowTemp=" + mYesterdayLowTemp +
                ", mIconNum=" + mIconNum +
                ", mConvertedIconNum=" + mConvertedIconNum +
                ", mWeatherText='" + mWeatherText + '\'' +
                ", mAQIIndex=" + mAQIIndex +
                ", mForecastText='" + mForecastText + '\'' +
                ", mDayRainProbability=" + mDayRainProbability +
                ", mDaySnowProbability=" + mDaySnowProbability +
                ", mDayHailProbability=" + mDayHailProbability +
                ", mDayPrecipitationProbability=" + mDayPrecipitationProbability +
                ", mDayRainAmount=" + mDayRainAmount +
                ", mDaySnowAmount=" + mDaySnowAmount +
                ", mDayHailAmount=" + mDayHailAmount +
                ", mDayPrecipitationAmount=" + mDayPrecipitationAmount +
                ", mNightRainProbability=" + mNightRainProbability +
                ", mNightSnowProbability=" + mNightSnowProbability +
                ", mNightHailProbability=" + mNightHailProbability +
                ", mNightPrecipitationProbability=" + mNightPrecipitationProbability +
                ", mNightRainAmount=" + mNightRainAmount +
                ", mNightSnowAmount=" + mNightSnowAmount +
                ", mNightHailAmount=" + mNightHailAmount +
                ", mNightPrecipitationAmount=" + mNightPrecipitationAmount +
                ", mUrl='" + mUrl + '\'' +
                ", mOrder=" + mOrder +
                ", mHourlyInfoList=" + mHourlyInfoList +
                ", mDailyInfoList=" + mDailyInfoList +
                ", mLifeIndexInfoArray=" + mLifeIndexInfoArray +
                '}';
    }
}
