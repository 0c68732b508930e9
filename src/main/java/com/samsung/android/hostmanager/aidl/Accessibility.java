package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The watch's accessibility settings; each on/off value travels as "true" or "false".
 */
public class Accessibility implements Parcelable {
    private String mDarkScreen;
    private String mGreyscale;
    private String mMonoAudio;
    private String mMuteAllSounds;
    private String mNegativeColors;
    private String mNotificationReminderEnabled;
    private int mNotificationReminderIntervalIndex;
    private ArrayList<String> mNotificationReminderIntervalList;
    private String mNotificationReminderVibrate;
    private String mUsageHints;
    private String mVibrationWatch;
    private String mVoiceAssistant;
    private String mZoom;

    public Accessibility(String darkScreen, String greyscale, String monoAudio, String muteAllSounds,
            String negativeColors, String notificationReminderEnabled, int notificationReminderIntervalIndex,
            ArrayList<String> notificationReminderIntervalList, String notificationReminderVibrate,
            String usageHints, String vibrationWatch, String voiceAssistant, String zoom) {
        this.mDarkScreen = darkScreen;
        this.mGreyscale = greyscale;
        this.mMonoAudio = monoAudio;
        this.mMuteAllSounds = muteAllSounds;
        this.mNegativeColors = negativeColors;
        this.mNotificationReminderEnabled = notificationReminderEnabled;
        this.mNotificationReminderIntervalIndex = notificationReminderIntervalIndex;
        this.mNotificationReminderIntervalList = notificationReminderIntervalList;
        this.mNotificationReminderVibrate = notificationReminderVibrate;
        this.mUsageHints = usageHints;
        this.mVibrationWatch = vibrationWatch;
        this.mVoiceAssistant = voiceAssistant;
        this.mZoom = zoom;
    }

    protected Accessibility(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads the fields in the order that writeToParcel writes them.
     */
    public void readFromParcel(Parcel in) {
        mDarkScreen = in.readString();
        mGreyscale = in.readString();
        mMonoAudio = in.readString();
        mMuteAllSounds = in.readString();
        mNegativeColors = in.readString();
        mNotificationReminderEnabled = in.readString();
        mNotificationReminderIntervalIndex = in.readInt();
        mNotificationReminderIntervalList = in.createStringArrayList();
        mNotificationReminderVibrate = in.readString();
        mUsageHints = in.readString();
        mVibrationWatch = in.readString();
        mVoiceAssistant = in.readString();
        mZoom = in.readString();
    }

    public String getDarkScreen() {
        return mDarkScreen;
    }

    public String getGreyscale() {
        return mGreyscale;
    }

    public String getMonoAudio() {
        return mMonoAudio;
    }

    public void setMonoAudio(String monoAudio) {
        this.mMonoAudio = monoAudio;
    }

    public String getMuteAllSounds() {
        return mMuteAllSounds;
    }

    public void setMuteAllSounds(String muteAllSounds) {
        this.mMuteAllSounds = muteAllSounds;
    }

    public String getNegativeColors() {
        return mNegativeColors;
    }

    public String getNotificationReminderEnabled() {
        return mNotificationReminderEnabled;
    }

    public int getNotificationReminderIntervalIndex() {
        return mNotificationReminderIntervalIndex;
    }

    public ArrayList<String> getNotificationReminderIntervalList() {
        return mNotificationReminderIntervalList;
    }

    public String getNotificationReminderVibrate() {
        return mNotificationReminderVibrate;
    }

    public String getUsageHints() {
        return mUsageHints;
    }

    public String getVibrationWatch() {
        return mVibrationWatch;
    }

    public String getVoiceAssistant() {
        return mVoiceAssistant;
    }

    public String getZoom() {
        return mZoom;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDarkScreen);
        dest.writeString(mGreyscale);
        dest.writeString(mMonoAudio);
        dest.writeString(mMuteAllSounds);
        dest.writeString(mNegativeColors);
        dest.writeString(mNotificationReminderEnabled);
        dest.writeInt(mNotificationReminderIntervalIndex);
        dest.writeStringList(mNotificationReminderIntervalList);
        dest.writeString(mNotificationReminderVibrate);
        dest.writeString(mUsageHints);
        dest.writeString(mVibrationWatch);
        dest.writeString(mVoiceAssistant);
        dest.writeString(mZoom);
    }

    public static final Creator<Accessibility> CREATOR = new Creator<Accessibility>() {
        @Override
        public Accessibility createFromParcel(Parcel in) {
            return new Accessibility(in);
        }

        @Override
        public Accessibility[] newArray(int size) {
            return new Accessibility[size];
        }
    };
}
