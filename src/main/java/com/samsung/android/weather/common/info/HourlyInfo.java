/*
 * Holds one hour's forecast, namely a time, a day/night flag, temperatures, icon numbers, rain
 * probability, wind direction and speed, humidity, a text and a URL, and parcels it for transfer
 * between components. The thirteen fields are written by writeToParcel and read back by
 * readFromParcel in one fixed order, and CREATOR reaches readFromParcel through the Parcel
 * constructor. isDay interprets the stored integer flag, while getIsDayOrNight returns the raw
 * value.
 */
package com.samsung.android.weather.common.info;

import android.os.Parcel;
import android.os.Parcelable;

public class HourlyInfo implements Parcelable {
    private long mTime;
    /**
     * Stored as an int so it can be parcelled with writeInt; isDay treats only the value 1 as day.
     */
    private int mIsDayOrNight;
    private float mCurrentTemp;
    private float mHighTemp;
    private float mLowTemp;
    private int mIconNum;
    private int mConvertedIconNum;
    private int mRainProbability;
    private String mWindDirection;
    private int mWindSpeed;
    private int mHumidity;
    private String mWeatherText;
    private String mUrl;

    public HourlyInfo() {
    }

    public long getTime() {
        return mTime;
    }

    public void setTime(long time) {
        this.mTime = time;
    }

    public int getIsDayOrNight() {
        return mIsDayOrNight;
    }

    /**
     * Any value other than 1 yields false, including the default 0; for example 2 gives false and
     * 1 gives true.
     */
    public boolean isDay() {
        return mIsDayOrNight == 1 ? true : false;
    }

    /**
     * Stores the value unchecked, so any int can later reach isDay and the parcel.
     */
    public void setIsDayOrNight(int dayOrNight) {
        this.mIsDayOrNight = dayOrNight;
    }

    public float getCurrentTemp() {
        return mCurrentTemp;
    }

    public void setCurrentTemp(float temp) {
        this.mCurrentTemp = temp;
    }

    public float getHighTemp() {
        return mHighTemp;
    }

    public void setHighTemp(float temp) {
        this.mHighTemp = temp;
    }

    public float getLowTemp() {
        return mLowTemp;
    }

    public void setLowTemp(float temp) {
        this.mLowTemp = temp;
    }

    public int getIconNum() {
        return mIconNum;
    }

    public void setIconNum(int num) {
        this.mIconNum = num;
    }

    public int getConvertedIconNum() {
        return mConvertedIconNum;
    }

    public void setConvertedIconNum(int num) {
        this.mConvertedIconNum = num;
    }

    public int getRainProbability() {
        return mRainProbability;
    }

    public void setRainProbability(int probability) {
        this.mRainProbability = probability;
    }

    public String getWindDirection() {
        return mWindDirection;
    }

    public void setWindDirection(String direction) {
        this.mWindDirection = direction;
    }

    public int getWindSpeed() {
        return mWindSpeed;
    }

    public void setWindSpeed(int speed) {
        this.mWindSpeed = speed;
    }

    public int getHumidity() {
        return mHumidity;
    }

    public void setHumidity(int humidity) {
        this.mHumidity = humidity;
    }

    public String getWeatherText() {
        return mWeatherText;
    }

    public void setWeatherText(String text) {
        this.mWeatherText = text;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public static final Creator<HourlyInfo> CREATOR = new Creator<HourlyInfo>() {
        @Override
        public HourlyInfo createFromParcel(Parcel in) {
            return new HourlyInfo(in);
        }

        @Override
        public HourlyInfo[] newArray(int size) {
            return new HourlyInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mixes long, int, float and string slots; each read call must match the type at the same
     * position, or every later field is misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mTime);
        dest.writeInt(mIsDayOrNight);
        dest.writeFloat(mCurrentTemp);
        dest.writeFloat(mHighTemp);
        dest.writeFloat(mLowTemp);
        dest.writeInt(mIconNum);
        dest.writeInt(mConvertedIconNum);
        dest.writeInt(mRainProbability);
        dest.writeString(mWindDirection);
        dest.writeInt(mWindSpeed);
        dest.writeInt(mHumidity);
        dest.writeString(mWeatherText);
        dest.writeString(mUrl);
    }

    /**
     * Mirrors writeToParcel field by field; a new field needs the same position and the same type
     * of call in both methods.
     */
    public void readFromParcel(Parcel source) {
        mTime = source.readLong();
        mIsDayOrNight = source.readInt();
        mCurrentTemp = source.readFloat();
        mHighTemp = source.readFloat();
        mLowTemp = source.readFloat();
        mIconNum = source.readInt();
        mConvertedIconNum = source.readInt();
        mRainProbability = source.readInt();
        mWindDirection = source.readString();
        mWindSpeed = source.readInt();
        mHumidity = source.readInt();
        mWeatherText = source.readString();
        mUrl = source.readString();
    }

    public HourlyInfo(Parcel source) {
        this.readFromParcel(source);
    }

}
