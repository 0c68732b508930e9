/*
 * Display settings for the watch, wrapped as a Parcelable so they can cross an AIDL call. Most
 * values are kept as strings, and only the screen timeout index is an int, stored next to a list
 * of timeout entries. The Parcel constructor and writeToParcel handle the seven fields in the same
 * fixed order, and CREATOR links the two when the framework unparcels an object. toString renders
 * part of the settings as an XML document.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DisplaySetting implements Parcelable {

    private String mBrightness;
    private String mOutdoorMode;
    private String mIsAutoLowBrightness;
    private int    mTimeoutIndex;
    private String mShowLastApp;
    private String mBackgroundStyle;

    private ArrayList<String> mScreenTimeoutList;

    public int getTimeoutIndex() {
        return mTimeoutIndex;
    }

    public void setTimeoutIndex(int mTimeOutIndex) {
        this.mTimeoutIndex = mTimeOutIndex;
    }

    /**
     * Returns the stored list itself, so a caller that changes it also changes this object.
     */
    public ArrayList<String> getScreenTimeoutList() {
        return mScreenTimeoutList;
    }

    public boolean isOutdoorMode()
    {
        // Boolean.valueOf(String) is true only for "true" in any letter case. "TRUE" gives true,
        // while "1", "on" or null give false.
        return Boolean.valueOf(mOutdoorMode);
    }

    public void setScreenTimeoutList(ArrayList<String> mScreenTimeoutList) {
        // Keeps the caller's list by reference rather than copying it.
        this.mScreenTimeoutList = mScreenTimeoutList;
    }

    public DisplaySetting(String brightness, String OutdoorMode, String autoLowBrightness, int timeoutIndex, ArrayList<String> timeoutList, String showLastApp, String backgroundStyle) {
        this.mBrightness = brightness;
        this.mOutdoorMode = OutdoorMode;
        this.mIsAutoLowBrightness = autoLowBrightness;
        this.mTimeoutIndex = timeoutIndex;
        this.mScreenTimeoutList = timeoutList;
        this.mShowLastApp = showLastApp;
        this.mBackgroundStyle = backgroundStyle;
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them. A mismatch shifts every
     * later read and corrupts the object.
     */
    protected DisplaySetting(Parcel in) {
        mBrightness = in.readString();
        mOutdoorMode = in.readString();
        mIsAutoLowBrightness = in.readString();
        mTimeoutIndex = in.readInt();
        // Pairs with writeStringList in writeToParcel, so a null list is read back as null.
        mScreenTimeoutList = in.createStringArrayList();
        mShowLastApp = in.readString();
        mBackgroundStyle = in.readString();
    }

    @Override
    public String toString() {

        // Writes only brightness, auto low brightness, last app and background style. String
        // concatenation turns a null field into the text "null" inside its tag.
        return  "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                "<displaySetting>\n" +
                "\t<Brightness>"     + mBrightness + "</Brightness>\n" +
                "\t<autoLowBrightness>"   + mIsAutoLowBrightness   + "</autoLowBrightness>\n" +
                "\t<ShowLastApp>"     + mShowLastApp + "</ShowLastApp>\n" +
                "\t<BackgroundStyle>" + mBackgroundStyle + "</BackgroundStyle>\n" +
                "</displaySetting>";
    }

    public String getBrightness() {
        return this.mBrightness;
    }

    public void setBrightness(String brightness) {
        this.mBrightness = brightness;
    }

    /**
     * Returns the raw string as stored, unlike isOutdoorMode, which converts its string into a
     * boolean.
     */
    public String IsAutoLowBrightness() {
        return this.mIsAutoLowBrightness;
    }

    public void setIsAutoLowBrightness(String autoLowBrightness) {
        this.mIsAutoLowBrightness = autoLowBrightness;
    }

    public String getShowLastApp() {
        return this.mShowLastApp;
    }

    public void setShowLastApp(String showLastApp) {
        this.mShowLastApp = showLastApp;
    }

    public String getBackgroundStyle() {
        return this.mBackgroundStyle;
    }

    public void setBackgroundStyle(String backgroundStyle) {
        this.mBackgroundStyle = backgroundStyle;
    }

    /**
     * Write order must stay in line with the Parcel constructor, field for field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mBrightness);
        dest.writeString(mOutdoorMode);
        dest.writeString(mIsAutoLowBrightness);
        dest.writeInt(mTimeoutIndex);
        dest.writeStringList(mScreenTimeoutList);
        dest.writeString(mShowLastApp);
        dest.writeString(mBackgroundStyle);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    /**
     * The framework uses this static CREATOR field to rebuild objects through the Parcel
     * constructor and to make typed arrays.
     */
    public static final Creator<DisplaySetting> CREATOR = new Creator<DisplaySetting>() {
        @Override
        public DisplaySetting createFromParcel(Parcel in) {
            return new DisplaySetting(in);
        }

        @Override
        public DisplaySetting[] newArray(int size) {
            return new DisplaySetting[size];
        }
    };
}
