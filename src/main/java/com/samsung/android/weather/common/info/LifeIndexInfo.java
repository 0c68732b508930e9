/*
 * Represents one life-index entry, made of a type code, text, numeric value, priority and level,
 * that can be parcelled and sorted. The kind constants and the LEVEL constants are plain ints
 * stored in mType and mLevel without any validation. compareTo orders entries by priority and then
 * by the last digit of the level, so sorting a list of these applies those two keys in that order.
 * Parcelling writes and reads the five fields in one fixed order.
 */
package com.samsung.android.weather.common.info;

import android.os.Parcel;
import android.os.Parcelable;

public class LifeIndexInfo implements Parcelable, Comparable<LifeIndexInfo> {

    /**
     * compareTo uses only the units digit of these codes (level % 10), so at equal priority
     * LEVEL_LOW (11), LEVEL_GOOD (21) and LEVEL_LITTLE (31) all rank the same, and LEVEL_DANGER
     * (15) ranks alongside LEVEL_VERY_BAD (25) and LEVEL_VERY_MUCH (35).
     */
    public static final int LEVEL_NONE = 0;
    public static final int LEVEL_LOW = 11;
    public static final int LEVEL_NORMAL = 12;
    public static final int LEVEL_HIGH = 13;
    public static final int LEVEL_VERY_HIGH = 14;
    public static final int LEVEL_DANGER = 15;
    public static final int LEVEL_GOOD = 21;
    public static final int LEVEL_INTEREST = 22;
    public static final int LEVEL_CAUTION = 23;
    public static final int LEVEL_WARNING = 24;
    public static final int LEVEL_VERY_BAD = 25;
    public static final int LEVEL_BAD = 34;
    public static final int LEVEL_LITTLE = 31;
    public static final int LEVEL_SOME_BAD = 33;
    public static final int LEVEL_MUCH = 43;
    public static final int LEVEL_VERY_MUCH = 35;


    /**
     * A separate code space from the LEVEL values, stored in mType; DRY_SKIN and LEVEL_LOW are
     * both 11 but belong to different fields.
     */
    public static final int PRECIPITATION = 0;
    public static final int UV = 1;
    public static final int FOOD_POISONING = 2;
    public static final int EXCESSIVE_HEAT = 3;
    public static final int PUTREFACTION = 4;
    public static final int DISCOMFORT = 5;
    public static final int SENSORY_TEMP = 6;
    public static final int FREEZE_BURST = 7;
    public static final int FROSTBITE = 8;
    public static final int COLD = 9;
    public static final int POLLEN = 10;
    public static final int DRY_SKIN = 11;
    public static final int HEAT_STROKE = 12;
    public static final int SUNRISE = 13;
    public static final int SUNSET = 14;
    public static final int AIR_DUST = 15;
    public static final int PM10 = 16;
    public static final int PM2_5 = 17;
    public static final int WIND_SPEED = 18;
    public static final int DRESS = 19;
    public static final int SPORTS = 20;
    public static final int CAR_WASH = 21;
    public static final int MAKEUP = 22;
    public static final int COMFORT = 23;
    public static final int VISIBILITY = 24;
    public static final int RAIN = 25;

    private int mType;
    private String mText;
    private float mValue;
    private int mPriority;
    private int mLevel;

    public LifeIndexInfo() {
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        this.mText = text;
    }

    public float getValue() {
        return mValue;
    }

    public void setValue(float value) {
        this.mValue = value;
    }

    public int getPriority() {
        return mPriority;
    }

    public void setPriority(int priority) {
        this.mPriority = priority;
    }

    public int getLevel() {
        return mLevel;
    }

    public void setLevel(int level) {
        this.mLevel = level;
    }

    public static final Creator<LifeIndexInfo> CREATOR = new Creator<LifeIndexInfo>() {
        @Override
        public LifeIndexInfo createFromParcel(Parcel in) {
            return new LifeIndexInfo(in);
        }

        @Override
        public LifeIndexInfo[] newArray(int size) {
            return new LifeIndexInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order is int, string, float, int, int; readFromParcel must keep exactly this sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mType);
        dest.writeString(mText);
        dest.writeFloat(mValue);
        dest.writeInt(mPriority);
        dest.writeInt(mLevel);
    }

    public void readFromParcel(Parcel source) {
        mType = source.readInt();
        mText = source.readString();
        mValue = source.readFloat();
        mPriority = source.readInt();
        mLevel = source.readInt();
    }

    public LifeIndexInfo(Parcel source) {
        this.readFromParcel(source);
    }

    /**
     * sort by priority, importance
     */
    @Override
    public int compareTo(LifeIndexInfo another) {
        // Ascending by priority, so a smaller mPriority sorts first; on a tie the larger level
        // units digit sorts first. Example at equal priority: LEVEL_DANGER 15 gives 5 and
        // LEVEL_HIGH 13 gives 3, so the danger entry returns -1 and comes ahead, while LEVEL_NONE
        // 0 gives 0 and sorts after both. The argument must not be null, since its getters are
        // called.
        int ret = 0;
        if (this.mPriority > another.getPriority()) {
            ret = 1;
        } else if (this.mPriority < another.getPriority()) {
            ret = -1;
        } else {
            // Java's remainder keeps the sign, so a negative level would give a negative
            // importance and rank below LEVEL_NONE.
            int importance1 = this.mLevel % 10;
            int importance2 = another.getLevel() % 10;
            if (importance1 > importance2) {
                ret = -1;
            } else if (importance1 < importance2) {
                ret = 1;
            } else {
                ret = 0;
            }
        }
        return ret;
    }
}
