/*
 * Holds one buddy entry, made of a contact id, a raw id and an order number, and lets it be
 * written to and rebuilt from an Android Parcel through writeToParcel and CREATOR.
 */
package com.samsung.accessory.goproviders.sabuddy;

import android.os.Parcel;
import android.os.Parcelable;

public class BuddyInfo implements Parcelable{
    public String id;
    public String raw_id;
    public int order;

    public BuddyInfo(String id, String rawId, int order){
        this.id = id;
        this.raw_id = rawId;
        this.order = order;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the order id, raw_id, order, and createFromParcel reads them back
        // in that same order, so changing one side alone would mix up the values.
        dest.writeString(id);
        dest.writeString(raw_id);
        dest.writeInt(order);
    }

    public static final Parcelable.Creator<BuddyInfo> CREATOR = new Parcelable.Creator<BuddyInfo>(){

        @Override
        public BuddyInfo createFromParcel(Parcel source) {
            String id = source.readString();
            String raw_id = source.readString();
            int order = source.readInt();
            return new BuddyInfo(id,raw_id,order);
        }

        @Override
        public BuddyInfo[] newArray(int size) {
            return new BuddyInfo[size];
        }
    };
}
