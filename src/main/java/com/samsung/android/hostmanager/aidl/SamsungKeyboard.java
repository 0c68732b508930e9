package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The watch keyboard's settings: keyboards, languages, handwriting and typing options.
 */
public class SamsungKeyboard implements Parcelable {
    private KeyboardList mKeyboardList;
    private ArrayList<Keyboard> mDownloadedLanguageList;
    private ArrayList<InputLanguages> mInputLanguageList;
    private HandWriting mHandWriting;
    private KeytapSound mKeytapSound;
    private boolean mPredictiveText;
    private boolean mAutoSpacing;
    private boolean mAutoCapital;
    private boolean mAutoPunctuate;
    private boolean mKeytapVibration;

    public SamsungKeyboard(KeyboardList keyboardList, ArrayList<Keyboard> downloadedLanguageList,
            ArrayList<InputLanguages> inputLanguageList, HandWriting handWriting, KeytapSound keytapSound,
            boolean predictiveText, boolean autoSpacing, boolean autoCapital, boolean autoPunctuate,
            boolean keytapVibration) {
        this.mKeyboardList = keyboardList;
        this.mDownloadedLanguageList = downloadedLanguageList;
        this.mInputLanguageList = inputLanguageList;
        this.mHandWriting = handWriting;
        this.mKeytapSound = keytapSound;
        this.mPredictiveText = predictiveText;
        this.mAutoSpacing = autoSpacing;
        this.mAutoCapital = autoCapital;
        this.mAutoPunctuate = autoPunctuate;
        this.mKeytapVibration = keytapVibration;
    }

    protected SamsungKeyboard(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads the fields in the order that writeToParcel writes them.
     */
    public void readFromParcel(Parcel in) {
        mKeyboardList = in.readParcelable(KeyboardList.class.getClassLoader());
        mDownloadedLanguageList = in.createTypedArrayList(Keyboard.CREATOR);
        mInputLanguageList = in.createTypedArrayList(InputLanguages.CREATOR);
        mHandWriting = in.readParcelable(HandWriting.class.getClassLoader());
        mKeytapSound = in.readParcelable(KeytapSound.class.getClassLoader());
        mPredictiveText = in.readInt() != 0;
        mAutoSpacing = in.readInt() != 0;
        mAutoCapital = in.readInt() != 0;
        mAutoPunctuate = in.readInt() != 0;
        mKeytapVibration = in.readInt() != 0;
    }

    public KeyboardList getKeyboardList() {
        return mKeyboardList;
    }

    public ArrayList<Keyboard> getDownloadedLanguageList() {
        return mDownloadedLanguageList;
    }

    public ArrayList<InputLanguages> getInputLanguageList() {
        return mInputLanguageList;
    }

    public HandWriting getHandWriting() {
        return mHandWriting;
    }

    public KeytapSound getKeytapSound() {
        return mKeytapSound;
    }

    public boolean isPredictiveText() {
        return mPredictiveText;
    }

    public boolean isAutoSpacing() {
        return mAutoSpacing;
    }

    public boolean isAutoCapital() {
        return mAutoCapital;
    }

    public boolean isAutoPunctuate() {
        return mAutoPunctuate;
    }

    public boolean isKeytapVibration() {
        return mKeytapVibration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mKeyboardList, flags);
        dest.writeTypedList(mDownloadedLanguageList);
        dest.writeTypedList(mInputLanguageList);
        dest.writeParcelable(mHandWriting, flags);
        dest.writeParcelable(mKeytapSound, flags);
        dest.writeInt(mPredictiveText ? 1 : 0);
        dest.writeInt(mAutoSpacing ? 1 : 0);
        dest.writeInt(mAutoCapital ? 1 : 0);
        dest.writeInt(mAutoPunctuate ? 1 : 0);
        dest.writeInt(mKeytapVibration ? 1 : 0);
    }

    public static final Creator<SamsungKeyboard> CREATOR = new Creator<SamsungKeyboard>() {
        @Override
        public SamsungKeyboard createFromParcel(Parcel in) {
            return new SamsungKeyboard(in);
        }

        @Override
        public SamsungKeyboard[] newArray(int size) {
            return new SamsungKeyboard[size];
        }
    };
}
