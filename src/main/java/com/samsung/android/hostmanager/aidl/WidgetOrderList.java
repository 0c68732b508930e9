package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Position of one widget on the watch, with whether it is loaded (1) or not.
 */
public class WidgetOrderList implements Parcelable {
    private String mPackageName;
    private String mWidgetID;
    private String mUID;
    private int mOrder;
    private int mIsLoaded;

    public WidgetOrderList(String packageName, String widgetID, String UID, int order, int isLoaded) {
        this.mPackageName = packageName;
        this.mWidgetID = widgetID;
        this.mUID = UID;
        this.mOrder = order;
        this.mIsLoaded = isLoaded;
    }

    protected WidgetOrderList(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads the fields in the order that writeToParcel writes them.
     */
    public void readFromParcel(Parcel in) {
        mPackageName = in.readString();
        mWidgetID = in.readString();
        mUID = in.readString();
        mOrder = in.readInt();
        mIsLoaded = in.readInt();
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getWidgetID() {
        return mWidgetID;
    }

    public String getUID() {
        return mUID;
    }

    public int getIsLoaded() {
        return mIsLoaded;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPackageName);
        dest.writeString(mWidgetID);
        dest.writeString(mUID);
        dest.writeInt(mOrder);
        dest.writeInt(mIsLoaded);
    }

    public static final Creator<WidgetOrderList> CREATOR = new Creator<WidgetOrderList>() {
        @Override
        public WidgetOrderList createFromParcel(Parcel in) {
            return new WidgetOrderList(in);
        }

        @Override
        public WidgetOrderList[] newArray(int size) {
            return new WidgetOrderList[size];
        }
    };
}
