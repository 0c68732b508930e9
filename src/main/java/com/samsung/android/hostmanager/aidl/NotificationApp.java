/*
 * Holds one app's notification state for a given user, and carries it across process boundaries as
 * a Parcelable. writeToParcel and readFromParcel must keep the same field order, and
 * markBeforeGreyOut is never parcelled, so it comes back as null after a round trip. Equality and
 * hashCode use only the package name and user id. The nested Key hashes the same pair the same
 * way. setMarkFromWhere changes the mark and can stamp lastUpdateTime with a source prefix plus
 * the current time from getCurrentTime.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class NotificationApp implements Parcelable {

    /**
     * Log tag used by getCurrentTime.
     */
    private static final String TAG = "NotificationApp";

    private int userId;
    private String packageName;
    private String label;
    private int appId;
    private int appType;
    private int maxByte;
    private boolean mark;
    private boolean managedInWhiteList;
    private boolean greyOut;
    private String gearIconImageFileName = null;
    private String lastUpdateTime;
    private boolean virtualApp;
    private String realPackageName;

    /**
     * Three states: null means no value recorded, otherwise the stored Boolean. It is not written
     * to the parcel and readFromParcel resets it to null.
     */
    private Boolean markBeforeGreyOut = null;

    // Default value of MAX is 25.
    public static final int DEFAULT_MAX_BYTE = 25;
    public static final int GEAR_APP_MAX_BYTE = Integer.MAX_VALUE;

    /**
     * Leaves every int at 0 and every String at null, unlike the other constructors, which set
     * appId and appType to -1 and realPackageName to an empty string.
     */
    public NotificationApp() {
        markBeforeGreyOut = null;
    }

    /**
     * Reached through CREATOR; all state comes from the parcel.
     */
    protected NotificationApp(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Base constructor the others chain to: user 0, appId and appType -1, every flag false, not
     * virtual, realPackageName "", and lastUpdateTime and the icon file name left null.
     */
    public NotificationApp(String packageName, String label, int maxbyte) {
        this.packageName = packageName;
        this.label = label;
        this.appId = -1;
        this.appType = -1;
        this.maxByte = maxbyte;
        this.mark = false;
        this.userId = 0;
        this.managedInWhiteList = false;
        this.greyOut = false;
        markBeforeGreyOut = null;
        virtualApp = false;
        realPackageName = "";
    }

    public NotificationApp(int userId, String packageName, String label, int maxbyte) {
        // Chains to the base constructor first, then replaces its user 0 with the given user.
        this(packageName, label, maxbyte);
        this.userId = userId;
    }

    public NotificationApp(int userId, String packageName, String label, String lastUpdateTime, int maxbyte) {
        this(packageName, label, maxbyte);
        this.userId = userId;
        this.lastUpdateTime = lastUpdateTime;
    }

    public NotificationApp(String packageName, String label, int maxbyte, String gearFitIconImageFileName) {
    	this(packageName, label, maxbyte);
    	this.gearIconImageFileName = gearFitIconImageFileName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is a contract with readFromParcel; adding, removing or reordering a
        // write without the matching read shifts every later value.
        dest.writeInt(userId);
        dest.writeString(packageName);
        dest.writeString(label);
        dest.writeInt(appId);
        dest.writeInt(appType);
        dest.writeInt(maxByte);
        // Booleans travel as one byte, 1 or 0; the read side treats only 1 as true.
        dest.writeByte((byte) (mark ? 1 : 0));
        dest.writeByte((byte) (greyOut ? 1 : 0));
        dest.writeString(gearIconImageFileName);
        dest.writeString(lastUpdateTime);
        dest.writeByte((byte) (managedInWhiteList ? 1 : 0));
        dest.writeByte((byte) (virtualApp ? 1 : 0));
        dest.writeString(realPackageName);
    }

    public void readFromParcel(Parcel source) {
        this.userId = source.readInt();
        this.packageName = source.readString();
        this.label = source.readString();
        this.appId = source.readInt();
        this.appType = source.readInt();
        this.maxByte = source.readInt();
        this.mark = (source.readByte() == 1);
        this.greyOut = (source.readByte() == 1);
        this.gearIconImageFileName = source.readString();
        this.lastUpdateTime = source.readString();
        this.managedInWhiteList = (source.readByte() == 1);
        // Consumes nothing from the parcel; it clears the unparcelled field so stale state does
        // not survive a reuse of this object.
        this.markBeforeGreyOut = null;
        this.virtualApp = source.readByte() == 1;
        this.realPackageName = source.readString();
    }

    public static final Parcelable.Creator<NotificationApp> CREATOR = new Parcelable.Creator<NotificationApp>() {
        public NotificationApp createFromParcel(Parcel source) {
            return new NotificationApp(source);
        }

        public NotificationApp[] newArray(int size) {
            return new NotificationApp[size];
        }
    };

    /**
     * Lookup key on the same (packageName, userId) pair that NotificationApp uses for equality,
     * with an identical hash, so it can index apps without building a full object.
     */
    public static class Key {
        final String packageName;
        final int userId;

        public Key(String packageName, int userId) {
            this.packageName = packageName;
            this.userId = userId;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Key)) return false;
            Key other = (Key)o;
            return packageName.equals(other.packageName) && userId == other.userId;
        }

        @Override
        public int hashCode() {
            // Hashes the joined string, e.g. package "pkg" and user 10 hash as "pkg@10".
            return (packageName+"@"+userId).hashCode();
        }
    }

    /**
     * Builds a new formatter on each call and formats the current local time as month-day and
     * 24-hour time with seconds, with no year. java.sql.Date extends java.util.Date, so the
     * formatter accepts it.
     */
    public static String getCurrentTime() {
        Date timestamp = new Date(System.currentTimeMillis());
        SimpleDateFormat simpledateformat = new SimpleDateFormat("MM-dd HH:mm:ss");
        String strTime = simpledateformat.format(timestamp);
        Log.d(TAG, "getCurrentTime() - " + strTime);
        return strTime;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * Prefixes the current time with a source tag: 1 gives "U_", 2 "A_", 3 "C_", 4 "R_". For
     * example, fromWhere 3 stores "C_" followed by the formatted time, and the same string is
     * returned.
     */
    private String setLastUpdateTime(int fromWhere) {
        String strFrom = null;
        switch(fromWhere) {
            case 1:
                strFrom = "U_";
                break;
            case 2:
                strFrom = "A_";
                break;
            case 3:
                strFrom = "C_";
                break;
            case 4:
                strFrom = "R_";
                break;
        }
        lastUpdateTime = strFrom + getCurrentTime();
        return lastUpdateTime;
    }

    public int getMaxByte() {
        return maxByte;
    }

    public void setMaxByte(int maxByte) {
        this.maxByte = maxByte;
    }

    public boolean getMark() {
        return mark;
    }

    public void setMark(boolean mark) {
        this.mark = mark;
    }

    /**
     * Returns the new timestamp, or "" when none was written. The stamp is skipped only when the
     * mark does not change and fromWhere is 1. Example: with mark true, (true, 1) returns "" and
     * keeps lastUpdateTime, while (true, 3) still stamps "C_…".
     */
    public String setMarkFromWhere(boolean newMark, int fromWhere) {
        String lastUpdateTimeString = "";
        if (!(mark == newMark && fromWhere == 1))
            lastUpdateTimeString = setLastUpdateTime(fromWhere);
        // The mark is assigned after the unchanged check, so the check sees the old value.
        mark = newMark;
        return lastUpdateTimeString;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public boolean getGreyOut() {
        return greyOut;
    }

    public void setGreyOut(boolean greyOut) {
        this.greyOut = greyOut;
    }

    public void setGearIconImageFileName(String fileName) {
        this.gearIconImageFileName = fileName;
    }

    public String getGearIconImageFileName() {
        return this.gearIconImageFileName;
    }

    public void setIsManagedInWhiteList(boolean managedInWhiteList) {
        this.managedInWhiteList = managedInWhiteList;
    }

    public boolean isManagedInWhiteList() {
        return this.managedInWhiteList;
    }

    public void setMarkBeforeGreyOut(Boolean markBeforeGreyOut) {
        this.markBeforeGreyOut = markBeforeGreyOut;
    }

    public Boolean getMarkBeforeGreyOut() {
        return this.markBeforeGreyOut;
    }

    /**
     * Only 1 maps to true; 0, 2 or -1 all give false.
     */
    public void setMarkDB(int mark) {
        setMark(mark == 1);
    }

    public int getMarkDB() {
        return mark ? 1 : 0;
    }

    /**
     * Stores the string as given, with no prefix or time added.
     */
    public void setLastUpdateTimeDb(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public boolean isVirtualApp() {
        return virtualApp;
    }

    public String getRealPackageName() {
        return this.realPackageName;
    }

    /**
     * Moves the current packageName into realPackageName, then puts the argument in packageName.
     * Because equals and hashCode use packageName, an instance already in a hash-based collection
     * changes its hash.
     */
    public void setVirtualPackageName(String virtualPackage) {
        this.realPackageName = this.packageName;
        this.packageName = virtualPackage;
        this.virtualApp = true;
    }

    /**
     * Unlike setVirtualPackageName, packageName is left as is; only the real name and the virtual
     * flag change.
     */
    public void setRealPackageName(String realPackage) {
        this.realPackageName = realPackage;
        this.virtualApp = true;
    }

    public String toString() {
        // Pads mark to 5 characters, userId to 3 and appId to 6 so that rows line up in logs.
        return String.format("[%5s]%3d | %6d, %s / %s | %s | greyOut: %s | oMark: %s | whietList: %s", mark, userId, appId, label, packageName, lastUpdateTime, greyOut, markBeforeGreyOut, managedInWhiteList);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof  NotificationApp)) return false;
        NotificationApp other = (NotificationApp)o;
        // Only package name and user id count; label, mark and every other field are ignored.
        return this.getPackageName().equals(other.getPackageName()) && this.getUserId() == other.getUserId();
    }

    @Override
    public int hashCode() {
        return (packageName+"@"+userId).hashCode();
    }

}
