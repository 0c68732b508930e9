/*
 * Bundles text-to-speech settings into a Parcelable for AIDL transfer: the available and
 * downloadable voice lists, a speech rate and a selected index. writeToParcel and the Parcel
 * constructor share one field order, with the selected index first and the speech rate last, and
 * CREATOR rebuilds the value from that order.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TTSSettings implements Parcelable {
    private ArrayList<AvailableTTS> mAvailableTTSList;
    private ArrayList<DownloadableTTS> mDownloadableTTSList;
    private int mSpeechRate;
    private int mSelectedIndex = 0;

    /**
     * Mirrors writeToParcel exactly. Each typed list needs its element CREATOR because
     * writeTypedList stores no class names.
     */
    protected TTSSettings(Parcel in) {
        mSelectedIndex = in.readInt();
        mAvailableTTSList = in.createTypedArrayList(AvailableTTS.CREATOR);
        mDownloadableTTSList = in.createTypedArrayList(DownloadableTTS.CREATOR);
        mSpeechRate = in.readInt();
    }

    public static final Creator<TTSSettings> CREATOR = new Creator<TTSSettings>() {
        @Override
        public TTSSettings createFromParcel(Parcel in) {
            return new TTSSettings(in);
        }

        @Override
        public TTSSettings[] newArray(int size) {
            return new TTSSettings[size];
        }
    };

    public ArrayList<AvailableTTS> getAvailableTTSList() {
        return mAvailableTTSList;
    }

    public void setAvailableTTSList(ArrayList<AvailableTTS> mAvailableTTSList) {
        this.mAvailableTTSList = mAvailableTTSList;
    }

    public ArrayList<DownloadableTTS> getDownloadableTTSList() {
        return mDownloadableTTSList;
    }

    public void setDownloadableTTSList(ArrayList<DownloadableTTS> mDownloadableTTSList) {
        this.mDownloadableTTSList = mDownloadableTTSList;
    }

    public int getSpeechRate() {
        return mSpeechRate;
    }

    public void setSpeechRate(int mSpeechRate) {
        this.mSpeechRate = mSpeechRate;
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    public void setSelectedIndex(int mSelectedIndex) {
        this.mSelectedIndex = mSelectedIndex;
    }

    /**
     * Lists are kept by reference, so later changes the caller makes to them show up in this
     * object.
     */
    public TTSSettings(int mSelectedIndex, ArrayList<AvailableTTS> mAvailableTTSList, ArrayList<DownloadableTTS> mDownloadableTTSList, int mSpeechRate) {
        this.mSelectedIndex = mSelectedIndex;
        this.mAvailableTTSList = mAvailableTTSList;
        this.mDownloadableTTSList = mDownloadableTTSList;
        this.mSpeechRate = mSpeechRate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor: int, AvailableTTS list, DownloadableTTS
        // list, int.
        dest.writeInt(mSelectedIndex);
        dest.writeTypedList(mAvailableTTSList);
        dest.writeTypedList(mDownloadableTTSList);
        dest.writeInt(mSpeechRate);
    }
}
