package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The watch's settings as its settings XML and messages give them.
 */
public class SettingsSetup implements Parcelable {
    private boolean mSmart;
    private boolean mAlwayscOnClock;
    private boolean mMusicController;
    private int mClockColor;
    private boolean mContacts;
    private boolean mLogs;
    private int mGearWearOnOff;
    private boolean mSafety;
    private String mWakeup;
    private String mPDPressing;

    public SettingsSetup() {
    }

    protected SettingsSetup(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads the fields in the order that writeToParcel writes them.
     */
    public void readFromParcel(Parcel in) {
        mSmart = in.readInt() != 0;
        mAlwayscOnClock = in.readInt() != 0;
        mMusicController = in.readInt() != 0;
        mClockColor = in.readInt();
        mContacts = in.readInt() != 0;
        mLogs = in.readInt() != 0;
        mGearWearOnOff = in.readInt();
        mSafety = in.readInt() != 0;
        mWakeup = in.readString();
        mPDPressing = in.readString();
    }

    public boolean getSmart() {
        return mSmart;
    }

    public void setSmart(boolean smart) {
        this.mSmart = smart;
    }

    public void setAlwayscOnClock(boolean alwayscOnClock) {
        this.mAlwayscOnClock = alwayscOnClock;
    }

    public void setMusicController(boolean musicController) {
        this.mMusicController = musicController;
    }

    public void setClockColor(int clockColor) {
        this.mClockColor = clockColor;
    }

    public void setContacts(boolean contacts) {
        this.mContacts = contacts;
    }

    public void setLogs(boolean logs) {
        this.mLogs = logs;
    }

    public int getGearWearOnOff() {
        return mGearWearOnOff;
    }

    public void setGearWearOnOff(int gearWearOnOff) {
        this.mGearWearOnOff = gearWearOnOff;
    }

    public void setSafety(boolean safety) {
        this.mSafety = safety;
    }

    public String getWakeup() {
        return mWakeup;
    }

    public void setWakeup(String wakeup) {
        this.mWakeup = wakeup;
    }

    public String getPDPressing() {
        return mPDPressing;
    }

    public void setPDPressing(String PDPressing) {
        this.mPDPressing = PDPressing;
    }

    public void initSettingsSetup(boolean smart, boolean alwayscOnClock, boolean musicController, int clockColor,
            boolean contacts, boolean logs) {
        this.mSmart = smart;
        this.mAlwayscOnClock = alwayscOnClock;
        this.mMusicController = musicController;
        this.mClockColor = clockColor;
        this.mContacts = contacts;
        this.mLogs = logs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mSmart ? 1 : 0);
        dest.writeInt(mAlwayscOnClock ? 1 : 0);
        dest.writeInt(mMusicController ? 1 : 0);
        dest.writeInt(mClockColor);
        dest.writeInt(mContacts ? 1 : 0);
        dest.writeInt(mLogs ? 1 : 0);
        dest.writeInt(mGearWearOnOff);
        dest.writeInt(mSafety ? 1 : 0);
        dest.writeString(mWakeup);
        dest.writeString(mPDPressing);
    }

    public static final Creator<SettingsSetup> CREATOR = new Creator<SettingsSetup>() {
        @Override
        public SettingsSetup createFromParcel(Parcel in) {
            return new SettingsSetup(in);
        }

        @Override
        public SettingsSetup[] newArray(int size) {
            return new SettingsSetup[size];
        }
    };
}
