/*
 * Holds a snapshot of watch feature settings and carries it between processes as a Parcelable.
 * Most settings are kept as strings. The public constructor or the setters fill the fields.
 * writeToParcel flattens them in one fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order. The double-press options travel as a typed list of
 * DoublePressItem, and two values, the double-press index and the theater-mode index, are ints.
 * Every other field is a String, which may be null.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AdvancedFeatures implements Parcelable {

    private int mDoublePressFeaturesIndex;
    /**
     * May be null; writeTypedList and createTypedArrayList carry a null list through the parcel as
     * null, not as an empty list.
     */
    private ArrayList<DoublePressItem> mDoublePressList;
    private String mDnDEnabled;
    private String mDnDDate;
    private String mDnDStartTime;
    private String mDnDEndTime;
    private String mWaterLockMode;
    private String mDnDLastModified;
    private String mTouchSensitivity;
    private String mTouchWakeUp;
    private String mScreenCapture;
    private String mEndTimeDisplay;
    private String mEndTime;
    private String mIsWakeupGesture;
    private String mIsBezelWakup;
    private String mIsTheaterMode;
    private String mIsTurnOnNowEnabled;
    private String mIsGoodNightMode;
    private String mIsDndScheduledEnabled;
	private String mTheaterModeEndTime;
    /**
     * Unlike the string theater-mode flag and end time, this is an int. It sits between
     * mIsDndScheduledEnabled and mTheaterModeEndTime in the parcel, so both sides must use
     * writeInt/readInt at that position.
     */
    private int mTheaterModeIndex;
    private String mTouchBezel;

    public ArrayList<DoublePressItem> getDoublePressList() {
        return mDoublePressList;
    }

    public void setDoublePressList(final ArrayList<DoublePressItem> doublePressList) {
        this.mDoublePressList = doublePressList;
    }

    /**
     * Returns the index set by the constructor or setDoublePressFeaturesIndex; the getter keeps
     * the m in its name, so callers must use it as spelled.
     */
    public int getmDoublePressFeaturesIndex() {
        return mDoublePressFeaturesIndex;
    }

    public void setDoublePressFeaturesIndex(final int doublePressFeaturesIndex) {
        this.mDoublePressFeaturesIndex = doublePressFeaturesIndex;
    }

    public String getDnDDate() {
        return mDnDDate;
    }

    /**
     * Stored as given, with no parsing or format check; the DnD start and end times are likewise
     * plain strings.
     */
    public void setDnDDate(String mDnDDate) {
        this.mDnDDate = mDnDDate;
    }

    public String getDnDStartTime() {
        return mDnDStartTime;
    }

    public void setDnDStartTime(String mDnDStartTime) {
        this.mDnDStartTime = mDnDStartTime;
    }

    public String getDnDEndTime() {
        return mDnDEndTime;
    }

    public void setDnDEndTime(String mDnDEndTime) {
        this.mDnDEndTime = mDnDEndTime;
    }

    /**
     * Returns the raw string, not a boolean, despite the is prefix; this holds for each is-named
     * getter here, and callers must compare or parse the value themselves and allow for null.
     */
    public String isWaterLockMode() {
        return mWaterLockMode;
    }

    public void setWaterLockMode(String mWaterLockMode) {
        this.mWaterLockMode = mWaterLockMode;
    }

    public String isTouchSensitivity() {
        return mTouchSensitivity;
    }

    public void setTouchSensitivity(String mTouchSensitivity) {
        this.mTouchSensitivity = mTouchSensitivity;
    }

    public String isScreenCapture() {
        return mScreenCapture;
    }

    public void setScreenCapture(String mScreenCapture) {
        this.mScreenCapture = mScreenCapture;
    }

    public String getDnDLastModified() {
        return mDnDLastModified;
    }

    public void setDnDLastModified(String mDnDLastModified) {
        this.mDnDLastModified = mDnDLastModified;
    }

    public String isTouchWakeUp() {
        return mTouchWakeUp;
    }

    public void setTouchWakeUp(String mTouchWakeUp) {
        this.mTouchWakeUp = mTouchWakeUp;
    }

    public String getEndTimeDisplay() {
        return mEndTimeDisplay;
    }
    public void setEndTimeDisplay(String mEndTimeDisplay) {
        this.mEndTimeDisplay = mEndTimeDisplay;
    }
    public String getEndTime() {
        return mEndTime;
    }
    public void setEndTime(String mEndTime) {
        this.mEndTime = mEndTime;
    }

    public String getIsTheaterMode() {
        return mIsTheaterMode;
    }
    public void setIsTheaterMode(String mIsTheaterMode) {
        this.mIsTheaterMode = mIsTheaterMode;
    }

    public String getIsWakeupGesture() {
        return mIsWakeupGesture;
    }
    public void setIsWakeupGesture(String mIsWakeupGesture) {
        this.mIsWakeupGesture = mIsWakeupGesture;
    }

    public String getIsBezelWakup() {
        return mIsBezelWakup;
    }
    public void setIsBezelWakup(String mIsBezelWakup) {
        this.mIsBezelWakup = mIsBezelWakup;
    }

    public String getIsTurnOnNowEnabled() {
        return mIsTurnOnNowEnabled;
    }
    public void setIsTurnOnNowEnabled(String mIsTurnOnNowEnabled) {
        this.mIsTurnOnNowEnabled = mIsTurnOnNowEnabled;
    }

    public String getIsDndScheduledEnabled() {
        return mIsDndScheduledEnabled;
    }
    public void setIsDndScheduledEnabled(String mIsDndScheduledEnabled) {
        this.mIsDndScheduledEnabled = mIsDndScheduledEnabled;
    }
    public String getIsGoodNightMode() {
        return mIsGoodNightMode;
    }
    public void setIsGoodNightMode(String mIsGoodNightMode) {
        this.mIsGoodNightMode = mIsGoodNightMode;
    }

    public int getTheaterModeIndex() {
        return mTheaterModeIndex;
    }
    public void setTheaterModeIndex(final int TheaterModeIndex) {
        this.mTheaterModeIndex = TheaterModeIndex;
    }
    public String getTheaterModeEndTime() {
        return mTheaterModeEndTime;
    }
    public void setTheaterModeEndTime(String theaterModeEndTime) {
        this.mTheaterModeEndTime = theaterModeEndTime;
    }

    public String getTouchBezel() {
        return mTouchBezel;
    }

    public void setTouchBezel(String mTouchBezel) {
        this.mTouchBezel = mTouchBezel;
    }

    /**
     * The parameter order here differs from the parcel order, so adding a field means updating
     * this constructor, writeToParcel and the Parcel constructor separately.
     */
    public AdvancedFeatures(final int doublePressFeaturesIndex,
            final ArrayList<DoublePressItem> doublePressList, final String isWakeupGesture,
            final String isTouchWakeUp, final String isBezelWakup, String isWaterLockMode, String isTouchSensitivity,
                            String isTurnOnNowEnabled, String endTime, String endTimeDisplay, String isDndScheduledEnabled,
                            String dnDDate, String dnDStartTime, String dnDEndTime, String theaterModeEndTime, int theaterModeIndex,
                            String isTheaterMode, String isGoodNightMode, String isScreenCapture, String dnDLastModified, String touchBezel)
    {
        mDoublePressFeaturesIndex = doublePressFeaturesIndex;
        // Keeps the caller's list reference, so later changes the caller makes to that list show
        // through this object.
        mDoublePressList = doublePressList;
        mIsWakeupGesture = isWakeupGesture;
        mTouchWakeUp = isTouchWakeUp;
        mIsBezelWakup = isBezelWakup;
        mWaterLockMode = isWaterLockMode;
        mTouchSensitivity = isTouchSensitivity;
        mIsTurnOnNowEnabled = isTurnOnNowEnabled;
        mEndTime = endTime;
        mEndTimeDisplay = endTimeDisplay;
        mIsDndScheduledEnabled = isDndScheduledEnabled;
        mDnDDate=dnDDate;
        mDnDStartTime=dnDStartTime;
        mDnDEndTime=dnDEndTime;
        mTheaterModeEndTime=theaterModeEndTime;
        mTheaterModeIndex=theaterModeIndex;
        mIsTheaterMode=isTheaterMode;
        mIsGoodNightMode=isGoodNightMode;
        mScreenCapture=isScreenCapture;
        mDnDLastModified=dnDLastModified;
        mTouchBezel = touchBezel;
    }

    /**
     * Reads values in exactly the order writeToParcel writes them; a mismatch in order, or an int
     * read where a string was written, shifts every later field.
     */
    protected AdvancedFeatures(Parcel in) {

        mDoublePressFeaturesIndex = in.readInt();
        // Rebuilds each element with DoublePressItem.CREATOR; the -1 length written for a null
        // list yields null here.
        mDoublePressList = in.createTypedArrayList(DoublePressItem.CREATOR);
        mDnDEnabled = in.readString();
        mDnDDate = in.readString();
        mDnDStartTime = in.readString();
        mDnDEndTime = in.readString();
        mWaterLockMode = in.readString();
        mDnDLastModified = in.readString();
        mTouchSensitivity = in.readString();
        mTouchWakeUp = in.readString();
        mScreenCapture = in.readString();
        mEndTimeDisplay = in.readString();
        mEndTime = in.readString();
        mIsWakeupGesture = in.readString();
        mIsBezelWakup = in.readString();
        mIsTheaterMode = in.readString();
        mIsTurnOnNowEnabled = in.readString();
        mIsGoodNightMode = in.readString();
        mIsDndScheduledEnabled = in.readString();
        // This readInt matches the writeInt at the same position in writeToParcel.
        mTheaterModeIndex = in.readInt();
        mTheaterModeEndTime = in.readString();
        mTouchBezel = in.readString();



    }

    /**
     * Used by the Parcel framework to rebuild instances; newArray only allocates an array of nulls
     * for the given size.
     */
    public static final Creator<AdvancedFeatures> CREATOR = new Creator<AdvancedFeatures>() {
        @Override
        public AdvancedFeatures createFromParcel(Parcel in) {
            return new AdvancedFeatures(in);
        }

        @Override
        public AdvancedFeatures[] newArray(int size) {
            return new AdvancedFeatures[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is the wire format: one int, the typed list, 17 strings, the theater-mode
     * index int, then the theater-mode end time and touch bezel strings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(mDoublePressFeaturesIndex);
        // A null list is written as length -1 and comes back as null.
        dest.writeTypedList(mDoublePressList);
        dest.writeString(mDnDEnabled);
        dest.writeString(mDnDDate);
        dest.writeString(mDnDStartTime);
        dest.writeString(mDnDEndTime);
        dest.writeString(mWaterLockMode);
        dest.writeString(mDnDLastModified);
        dest.writeString(mTouchSensitivity);
        dest.writeString(mTouchWakeUp);
        dest.writeString(mScreenCapture);
        dest.writeString(mEndTimeDisplay);
        dest.writeString(mEndTime);
        dest.writeString(mIsWakeupGesture);
        dest.writeString(mIsBezelWakup);
        dest.writeString(mIsTheaterMode);
        dest.writeString(mIsTurnOnNowEnabled);
        dest.writeString(mIsGoodNightMode);
        dest.writeString(mIsDndScheduledEnabled);
        dest.writeInt(mTheaterModeIndex);
        dest.writeString(mTheaterModeEndTime);
        dest.writeString(mTouchBezel);

    }

}
