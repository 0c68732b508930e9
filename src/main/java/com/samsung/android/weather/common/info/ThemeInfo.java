/*
 * Holds one theme location's descriptive data: code, type, category, region, place, location id
 * and coordinates, plus English forms of type, category, region and place. All twelve fields are
 * strings with plain getters and setters that do no checking or conversion. It crosses component
 * boundaries as a Parcelable, and the parcel constructor reads the strings in exactly the order
 * writeToParcel writes them.
 */
package com.samsung.android.weather.common.info;

import android.os.Parcel;
import android.os.Parcelable;

public class ThemeInfo implements Parcelable {

    public static final Creator<ThemeInfo> CREATOR = new Creator<ThemeInfo>() {
        @Override
        public ThemeInfo createFromParcel(Parcel in) {
            return new ThemeInfo(in);
        }

        @Override
        public ThemeInfo[] newArray(int size) {
            return new ThemeInfo[size];
        }
    };

    private String mThemeCode;
    private String mType;
    private String mCategory;
    private String mRegion;
    private String mPlace;
    private String mLocationId;
    /**
     * Coordinates are kept as strings, so whatever format the caller supplies passes through
     * unparsed and unvalidated.
     */
    private String mLatitude;
    private String mLongitude;


    /**
     * English counterparts of type, category, region and place, kept separately from the values
     * above.
     */
    private String mTypeEng;
    private String mCategoryEng;
    private String mRegionEng;
    private String mPlaceEng;

    /**
     * Leaves every field null until its setter is called.
     */
    public ThemeInfo() {
    }

    public String getThemeCode() {
        return mThemeCode;
    }

    public void setThemeCode(String themeCode) {
        this.mThemeCode = themeCode;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String category) {
        this.mCategory = category;
    }

    public String getRegion() {
        return mRegion;
    }

    public void setRegion(String region) {
        this.mRegion = region;
    }

    public String getPlace() {
        return mPlace;
    }

    public void setPlace(String place) {
        this.mPlace = place;
    }

    public String getLocationId() {
        return mLocationId;
    }

    public void setLocationId(String locationId) {
        this.mLocationId = locationId;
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


    public String getTypeEng() {
        return mTypeEng;
    }

    public void setTypeEng(String typeEng) {
        this.mTypeEng = typeEng;
    }

    public String getCategoryEng() {
        return mCategoryEng;
    }

    public void setCategoryEng(String categoryEng) {
        this.mCategoryEng = categoryEng;
    }

    public String getRegionEng() {
        return mRegionEng;
    }

    public void setRegionEng(String regionEng) {
        this.mRegionEng = regionEng;
    }

    public String getPlaceEng() {
        return mPlaceEng;
    }

    public void setPlaceEng(String placeEng) {
        this.mPlaceEng = placeEng;
    }


    /**
     * Used by CREATOR. Its twelve readString calls must stay in step with writeToParcel, since a
     * field added to one but not the other at the same position shifts every later value.
     */
    protected ThemeInfo(Parcel in) {
        mThemeCode = in.readString();
        mType = in.readString();
        mCategory = in.readString();
        mRegion = in.readString();
        mPlace = in.readString();
        mLocationId = in.readString();
        mLatitude = in.readString();
        mLongitude = in.readString();
        mTypeEng = in.readString();
        mCategoryEng = in.readString();
        mRegionEng = in.readString();
        mPlaceEng = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are written and read back as null, so unset fields survive the round trip.
        dest.writeString(mThemeCode);
        dest.writeString(mType);
        dest.writeString(mCategory);
        dest.writeString(mRegion);
        dest.writeString(mPlace);
        dest.writeString(mLocationId);
        dest.writeString(mLatitude);
        dest.writeString(mLongitude);
        dest.writeString(mTypeEng);
        dest.writeString(mCategoryEng);
        dest.writeString(mRegionEng);
        dest.writeString(mPlaceEng);

    }

    @Override
    public int describeContents() {
        // Only strings are written, so there are no file descriptors to report.
        return 0;
    }
}
