/*
 * Carries a device's sound settings as one Parcelable value so it can pass across an AIDL binder
 * call. Most settings are held as strings, two as int indexes, and two as lists: plain strings for
 * vibration intensity and RingTone entries for ringtones. writeToParcel and the Parcel constructor
 * walk the fields in the same fixed order, and that shared order is the whole wire format. CREATOR
 * is how the receiving side rebuilds the object. Getters and setters read and replace fields
 * directly with no checks.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SoundSetting implements Parcelable{
    private String mSoundMode;
    private String mVibWithSound;
    private String mRingtone;
    private String mMedia;
    private String mNotification;
    private String mSystem;
    private String mLongvibration;
    private String mRingtoneVibration;
    private String mNotificationSound;
    private String mNotificationVibration;
    private String mTouchSound;
    private String mAccessibility;
    private String mBixby;
    private int mVibrationIntensityIndex;
    private ArrayList<String> mVibrationIntensityList;
    private String mHIghLightOnly;
    private int mRingtoneIndex;
    private ArrayList<RingTone> mRingtoneList;

    /**
     * Reads fields in exactly the order writeToParcel writes them. Reordering, adding or removing
     * a read here without the matching write shifts every later field onto the wrong value. A list
     * written as null comes back as null from createStringArrayList and createTypedArrayList.
     */
    protected SoundSetting(Parcel in) {
        mSoundMode = in.readString();
        mVibWithSound = in.readString();
        mRingtone = in.readString();
        mAccessibility = in.readString();
        mMedia = in.readString();
        mNotification = in.readString();
        mSystem = in.readString();
        mBixby = in.readString();
        mVibrationIntensityIndex = in.readInt();
        mVibrationIntensityList = in.createStringArrayList();
        mLongvibration = in.readString();
        mRingtoneIndex = in.readInt();
        // Relies on RingTone.CREATOR to rebuild each entry, so RingTone's own write and read order
        // must agree as well.
        mRingtoneList = in.createTypedArrayList(RingTone.CREATOR);
        mHIghLightOnly = in.readString();
        mRingtoneVibration = in.readString();
        mNotificationSound = in.readString();
        mNotificationVibration = in.readString();
        mTouchSound = in.readString();
    }

    /**
     * Used by the Android framework to unmarshal SoundSetting values, and arrays of them, from a
     * Parcel.
     */
    public static final Creator<SoundSetting> CREATOR = new Creator<SoundSetting>() {
        @Override
        public SoundSetting createFromParcel(Parcel in) {
            return new SoundSetting(in);
        }

        @Override
        public SoundSetting[] newArray(int size) {
            return new SoundSetting[size];
        }
    };

    public String getAccessibility(){
        return mAccessibility;
    }

    public void setAccessibility(String mAccessibility){
        this.mAccessibility  = mAccessibility;
    }

    public String getBixbyVoice(){
        return mBixby;
    }

    public void setBixbyVoice(String mBixby){
        this.mBixby = mBixby;
    }

    public int getVibrationIntensityIndex(){
        return mVibrationIntensityIndex;
    }

    public void setVibrationIntensityIndex(int mVibrationIntensityIndex){
        this.mVibrationIntensityIndex = mVibrationIntensityIndex;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it change this object too;
     * getRingtoneList behaves the same way.
     */
    public ArrayList<String> getVibrationIntensityList() {
        return mVibrationIntensityList;
    }

    public void setVibrationIntensitiyList(ArrayList<String> mVibrationIntensityList) {
        this.mVibrationIntensityList = mVibrationIntensityList;
    }

    public String getHIghLightOnly(){
        return mHIghLightOnly;
    }

    public void setHIghLightOnly(String mHIghLightOnly){
        this.mHIghLightOnly = mHIghLightOnly;
    }

    public int getRingtoneIndex(){
        return mRingtoneIndex;
    }

    public void setRingtoneIndex(int mRingtoneIndex){
        this.mRingtoneIndex = mRingtoneIndex;
    }

    public ArrayList<RingTone> getRingtoneList(){
        return mRingtoneList;
    }

    public void setRingtoneList(ArrayList<RingTone> mRingtoneList){
        this.mRingtoneList = mRingtoneList;
    }

    /**
     * Argument order differs from the Parcel order: here mHIghLightOnly comes before
     * mRingtoneList, while the Parcel carries the list first. Match callers by parameter position,
     * not by writeToParcel. Lists are stored by reference, not copied.
     */
    public SoundSetting(String mSoundMode, String mVibWithSound, String mRingtone,String mAccessibility, String mMedia,
                String mNotification, String mSystem, String mBixby, int mVibrationIntensityIndex,ArrayList<String> mVibrationIntensityList,
                String mLongvibration, int mRingtoneIndex,String mHIghLightOnly,ArrayList<RingTone> mRingtoneList,String mRingtoneVibration, String mNotificationSound, String mNotificationVibration, String mTouchSound) {
        this.mSoundMode = mSoundMode;
        this.mVibWithSound = mVibWithSound;
        this.mRingtone = mRingtone;
        this.mAccessibility = mAccessibility;
        this.mMedia = mMedia;
        this.mNotification = mNotification;
        this.mSystem = mSystem;
        this.mBixby = mBixby;
        this.mVibrationIntensityIndex = mVibrationIntensityIndex;
        this.mVibrationIntensityList = mVibrationIntensityList;
        this.mLongvibration = mLongvibration;
        this.mRingtoneIndex = mRingtoneIndex;
        this.mHIghLightOnly = mHIghLightOnly;
        this.mRingtoneList = mRingtoneList;
        this.mRingtoneVibration = mRingtoneVibration;
        this.mNotificationSound = mNotificationSound;
        this.mNotificationVibration = mNotificationVibration;
        this.mTouchSound = mTouchSound;
    }

    public String getSoundMode() {
        return mSoundMode;
    }

    public void setSoundMode(String mSoundMode) {
        this.mSoundMode = mSoundMode;
    }

    /**
     * Returns the stored string rather than a boolean despite the is prefix; isLongvibration and
     * isTouchSound do the same.
     */
    public String isVibWithSound() {
        return mVibWithSound;
    }

    public void setVibWithSound(String mVibWithSound) {
        this.mVibWithSound = mVibWithSound;
    }

    public String getRingtone() {
        return mRingtone;
    }

    public void setRingtone(String mRingtone) {
        this.mRingtone = mRingtone;
    }

    public String getMedia() {
        return mMedia;
    }

    public void setMedia(String mMedia) {
        this.mMedia = mMedia;
    }

    public String getNotification() {
        return mNotification;
    }

    public void setNotification(String mNotification) {
        this.mNotification = mNotification;
    }

    public String getSystem() {
        return mSystem;
    }

    public void setSystem(String mSystem) {
        this.mSystem = mSystem;
    }

    public String isLongvibration() {
        return mLongvibration;
    }

    public void setLongvibration(String mLongvibration) {
        this.mLongvibration = mLongvibration;
    }

    public String getRingtoneVibration() {
        return mRingtoneVibration;
    }

    public void setRingtoneVibration(String mRingtoneVibration) {
        this.mRingtoneVibration = mRingtoneVibration;
    }

    public String getNotificationSound() {
        return mNotificationSound;
    }

    public void setNotificationSound(String mNotificationSound) {
        this.mNotificationSound = mNotificationSound;
    }

    public String getNotificationVibration() {
        return mNotificationVibration;
    }

    public void setNotificationVibration(String mNotificationVibration) {
        this.mNotificationVibration = mNotificationVibration;
    }

    public String isTouchSound() {
        return mTouchSound;
    }

    public void setTouchSound(String mTouchSound) {
        this.mTouchSound = mTouchSound;
    }

    @Override
    public String toString(){
        return "";
    }

    @Override
    public int describeContents() {
        // Reports no special contents because only strings, ints and lists are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order here is the wire format and must match the Parcel constructor field for
        // field, with both ints and both lists at the same positions. For example, after eight
        // strings comes the intensity index int, so a reader that skipped one string would take
        // the following bytes as that int.
        dest.writeString(mSoundMode);
        dest.writeString(mVibWithSound);
        dest.writeString(mRingtone);
        dest.writeString(mAccessibility);
        dest.writeString(mMedia);
        dest.writeString(mNotification);
        dest.writeString(mSystem);
        dest.writeString(mBixby);
        dest.writeInt(mVibrationIntensityIndex);
        dest.writeStringList(mVibrationIntensityList);
        dest.writeString(mLongvibration);
        dest.writeInt(mRingtoneIndex);
        // writeTypedList writes each RingTone through its own writeToParcel without a class name,
        // which is why the reader names RingTone.CREATOR explicitly.
        dest.writeTypedList(mRingtoneList);
        dest.writeString(mHIghLightOnly);
        dest.writeString(mRingtoneVibration);
        dest.writeString(mNotificationSound);
        dest.writeString(mNotificationVibration);
        dest.writeString(mTouchSound);
    }
}
