/*
 * Holds a snapshot of the weather settings as typed fields and records each change made through a
 * persisted setter in a ContentValues keyed by column name, so a caller can write only the changed
 * columns. Some setters also raise a broadcast flag, which callers read through isNeedBroadcast.
 * clearChanges empties the pending values and lowers the flag, so it belongs after those changes
 * are applied. The object crosses process or component boundaries as a Parcelable, and
 * writeToParcel and readFromParcel must keep the same field order and types.
 */
package com.samsung.android.weather.common.info;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class SettingInfo implements Parcelable {

    /**
     * Unparcelling goes through the private constructor, which hands the whole job to
     * readFromParcel.
     */
    public static final Creator<SettingInfo> CREATOR = new Creator<SettingInfo>() {
        @Override
        public SettingInfo createFromParcel(Parcel source) {
            return new SettingInfo(source);
        }

        @Override
        public SettingInfo[] newArray(int size) {
            return new SettingInfo[size];
        }
    };

    private int mTempScale;                    // degree mark

    private int mAutoRefreshTime;            // auto refresh
    private long mAutoRefNextTime;            // auto refresh next time

    private int mAutoScroll;                // auto scroll

    private int mRefreshEntering;            // Refresh on entering

    private int mCheckCurrentCityLocation;    // Check current city location

    private int mNotification;                // notification

    private long mNotificationSetTime;        // notification set time

    private String mLastSelLocation;        // last city location code

    private int mRefreshRoaming;                        // Refresh while roaming

    private int mShowUseLocationPopup;

    private int mWidgetCount;

    private int mLocationServices;

    private String mDaemonDivisionCheck;

    private int mEdgeScreen;

    private int mLockscreenSviewcover;

    private int mSPlanner;

    private int mSmartPage;

    private int mLastUpdatedVersion;                    // The last place list updated new version
    private String mLastUpdatedTime;                // The last place list updated data time

    private int mCurrentLocationError;
    private String mDefaultLocation;

    /**
     * Pending column changes. Each persisted setter puts its value here under its column key, and
     * a second call for the same key replaces the earlier value. setThemeVersion and setChangedUri
     * never touch it.
     */
    private ContentValues mContentValues;

    /**
     * Raised by nine setters: temp scale, auto refresh time, refresh entering, check current city
     * location, refresh roaming, edge screen, lockscreen and cover, planner and smart page. No
     * setter lowers it. Only clearChanges, or reading a parcel, sets it back to false.
     */
    private boolean mNeedBroadcast;

    private Uri mChangedUri;

    private String mThemeVersion;

    /**
     * Numeric fields start at 0 and strings at null. The change map is created empty here so
     * setters can put into it at once.
     */
    public SettingInfo() {
        mContentValues = new ContentValues();
        mChangedUri = null;
    }

    /**
     * No ContentValues is made here. readFromParcel takes the one carried in the parcel.
     */
    private SettingInfo(Parcel source) {
        readFromParcel(source);
    }

    public int getTempScale() {
        return mTempScale;
    }

    public void setTempScale(int tempScale) {
        // The usual setter pattern is to update the field, queue the column value, then mark the
        // change for broadcast. The order does not matter, because nothing is read back in
        // between.
        mTempScale = tempScale;
        mContentValues.put("COL_SETTING_TEMP_SCALE", tempScale);
        setNeedBroadcast(true);
    }


    public int getAutoRefreshTime() {
        return mAutoRefreshTime;
    }

    public void setAutoRefreshTime(int autoRefreshTime) {
        this.mAutoRefreshTime = autoRefreshTime;
        mContentValues.put("COL_SETTING_AUTO_REFRESH_TIME", autoRefreshTime);
        setNeedBroadcast(true);
    }


    public long getAutoRefNextTime() {
        return mAutoRefNextTime;
    }

    public void setAutoRefNextTime(long autoRefNextTime) {
        // Queued for writing but, unlike setAutoRefreshTime, it does not raise the broadcast flag.
        this.mAutoRefNextTime = autoRefNextTime;
        mContentValues.put("COL_SETTING_AUTO_REF_NEXT_TIME", autoRefNextTime);
    }

    public int getAutoScroll() {
        return mAutoScroll;
    }

    public void setAutoScroll(int autoScroll) {
        this.mAutoScroll = autoScroll;
        mContentValues.put("COL_SETTING_AUTO_SCROLL", autoScroll);
    }

    public int getRefreshEntering() {
        return mRefreshEntering;
    }

    public void setRefreshEntering(int refreshEntering) {
        this.mRefreshEntering = refreshEntering;
        mContentValues.put("COL_SETTING_REFRESH_ENTERING", refreshEntering);
        setNeedBroadcast(true);
    }

    public int getCheckCurrentCityLocation() {
        return mCheckCurrentCityLocation;
    }

    public void setCheckCurrentCityLocation(int checkCurrentCityLocation) {
        this.mCheckCurrentCityLocation = checkCurrentCityLocation;
        mContentValues.put("COL_SETTING_CHECK_CURRENT_CITY_LOCATION", checkCurrentCityLocation);
        setNeedBroadcast(true);
    }

    public int getNotification() {
        return mNotification;
    }

    public void setNotification(int notification) {
        // Notification and its set time are persisted without raising the broadcast flag.
        this.mNotification = notification;
        mContentValues.put("COL_SETTING_NOTIFICATION", notification);
    }

    public long getNotificationSetTime() {
        return mNotificationSetTime;
    }

    public void setNotificationSetTime(long notificationSetTime) {
        this.mNotificationSetTime = notificationSetTime;
        mContentValues.put("COL_SETTING_NOTIFICATION_SET_TIME", notificationSetTime);
    }

    public String getLastSelLocation() {
        return mLastSelLocation;
    }

    public void setLastSelLocation(String lastSelLocation) {
        // A null string is queued as a null column value, not skipped, so the column would be
        // written as null.
        this.mLastSelLocation = lastSelLocation;
        mContentValues.put("COL_SETTING_LAST_SEL_LOCATION", lastSelLocation);
    }

    public int getRefreshRoaming() {
        return mRefreshRoaming;
    }

    public void setRefreshRoaming(int refreshRoaming) {
        this.mRefreshRoaming = refreshRoaming;
        mContentValues.put("COL_SETTING_REFRESH_ROAMING", refreshRoaming);
        setNeedBroadcast(true);
    }

    public int getShowUseLocationPopup() {
        return mShowUseLocationPopup;
    }

    public void setShowUseLocationPopup(int showUseLocationPopup) {
        mShowUseLocationPopup = showUseLocationPopup;
        mContentValues.put("COL_SETTING_SHOW_USE_LOCATION_POPUP", showUseLocationPopup);
    }

    public int getWidgetCount() {
        return mWidgetCount;
    }

    public void setWidgetCount(int widgetCount) {
        this.mWidgetCount = widgetCount;
        mContentValues.put("COL_SETTING_WIDGET_COUNT", widgetCount);
    }

    public int getLocationServices() {
        return mLocationServices;
    }

    public void setLocationServices(int locationServices) {
        mLocationServices = locationServices;
        mContentValues.put("COL_SETTING_LOCATION_SERVICES", locationServices);
    }

    public String getDaemonDivisionCheck() {
        return mDaemonDivisionCheck;
    }

    public void setDaemonDivisionCheck(String daemonDivisionCheck) {
        mDaemonDivisionCheck = daemonDivisionCheck;
        // This key has no COL_SETTING_ prefix, and callers reading the change map must use it
        // exactly as written here.
        mContentValues.put("DAEMON_DIVISION_CHECK", daemonDivisionCheck);
    }

    public int getEdgeScreen() {
        return mEdgeScreen;
    }

    public void setEdgeScreen(int edgeScreen) {
        mEdgeScreen = edgeScreen;
        mContentValues.put("COL_SETTING_EDGE_SCREEN", edgeScreen);
        setNeedBroadcast(true);
    }

    public int getLockScreenSViewCover() {
        return mLockscreenSviewcover;
    }

    public void setLockScreenSViewCover(int lockscreenSViewcover) {
        mLockscreenSviewcover = lockscreenSViewcover;
        mContentValues.put("COL_SETTING_LOCKSCREEN_AND_S_VIEW_COVER", lockscreenSViewcover);
        setNeedBroadcast(true);
    }

    public int getSPlanner() {
        return mSPlanner;
    }

    public void setSPlanner(int sPlanner) {
        mSPlanner = sPlanner;
        mContentValues.put("COL_SETTING_S_PLANNER", sPlanner);
        setNeedBroadcast(true);
    }

    public int getSmartPage() {
        return mSmartPage;
    }

    public void setSmartPage(int smartPage) {
        mSmartPage = smartPage;
        mContentValues.put("COL_SETTING_SMART_PAGE", smartPage);
        setNeedBroadcast(true);
    }

    public int getLastUpdatedVersion() {
        return mLastUpdatedVersion;
    }

    public void setLastUpdatedVersion(int lastUpdatedVersion) {
        this.mLastUpdatedVersion = lastUpdatedVersion;
        mContentValues.put("COL_SETTING_LAST_UPDATED_VERSION_OF_NAME_LIST", lastUpdatedVersion);
    }

    public String getLastUpdatedTime() {
        return mLastUpdatedTime;
    }

    public void setLastUpdatedTime(String lastUpdatedTime) {
        this.mLastUpdatedTime = lastUpdatedTime;
        mContentValues.put("COL_SETTING_LAST_UPDATED_TIME_OF_NAME_LIST", lastUpdatedTime);
    }

    public int getCurrentLocationError() {
        return mCurrentLocationError;
    }

    public void setCurrentLocationError(int currentLocationError) {
        this.mCurrentLocationError = currentLocationError;
        mContentValues.put("COL_SETTING_CURRENT_LOCATION_ERROR", currentLocationError);
    }

    public String getDefaultLocation() {
        return mDefaultLocation;
    }

    public void setDefaultLocation(String location) {
        this.mDefaultLocation = location;
        mContentValues.put("COL_SETTING_DEFAULT_LOCATION", location);
    }

    /**
     * Private, so the flag can only be raised through the setters listed on mNeedBroadcast and
     * lowered through clearChanges.
     */
    private void setNeedBroadcast(boolean needBroadcast) {
        mNeedBroadcast = needBroadcast;
    }

    public boolean isNeedBroadcast() {
        return mNeedBroadcast;
    }

    /**
     * Stored beside the changes only. It is not queued, does not raise the broadcast flag and
     * survives clearChanges.
     */
    public void setChangedUri(Uri changedUri) {
        mChangedUri = changedUri;
    }

    public Uri getChangedUri() {
        return mChangedUri;
    }

    /**
     * Only the pending state is reset. The typed fields and the changed Uri keep their values, so
     * getters still report the last settings.
     */
    public void clearChanges() {
        mContentValues.clear();
        setNeedBroadcast(false);
    }

    /**
     * Not queued as a column and not a broadcast trigger, but it is still carried through the
     * parcel.
     */
    public void setThemeVersion(String themeVersion) {
        this.mThemeVersion = themeVersion;
    }

    public String getThemeVersion() {
        return mThemeVersion;
    }



    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the wire format. readFromParcel reads the same fields in the same
        // order, so adding or moving a field here without the same change there shifts every later
        // value.
        dest.writeInt(mTempScale);
        dest.writeInt(mAutoRefreshTime);
        dest.writeLong(mAutoRefNextTime);
        dest.writeInt(mAutoScroll);
        dest.writeInt(mRefreshEntering);
        dest.writeInt(mCheckCurrentCityLocation);
        dest.writeInt(mNotification);
        dest.writeLong(mNotificationSetTime);
        dest.writeString(mLastSelLocation);
        dest.writeInt(mRefreshRoaming);
        dest.writeInt(mShowUseLocationPopup);
        dest.writeInt(mWidgetCount);
        dest.writeInt(mLocationServices);
        dest.writeString(mDaemonDivisionCheck);
        dest.writeInt(mEdgeScreen);
        dest.writeInt(mLockscreenSviewcover);
        dest.writeInt(mSPlanner);
        dest.writeInt(mSmartPage);
        dest.writeInt(mLastUpdatedVersion);
        dest.writeString(mLastUpdatedTime);
        dest.writeInt(mCurrentLocationError);
        dest.writeString(mDefaultLocation);
        // The flag travels as 1 or 0, and on reading only 1 counts as true.
        dest.writeInt(mNeedBroadcast ? 1 : 0);
        // writeParcelable allows null, so a missing Uri comes back as null. The pending change map
        // travels too, so the receiver can still apply the same changes.
        dest.writeParcelable(mChangedUri, 0);
        dest.writeParcelable(mContentValues, 0);
        dest.writeString(mThemeVersion);
    }

    /**
     * Public so an existing object can be refilled. Every field is overwritten, including the
     * change map, which is replaced by the sender's copy rather than merged.
     */
    public void readFromParcel(Parcel source) {
        mTempScale = source.readInt();
        mAutoRefreshTime = source.readInt();
        mAutoRefNextTime = source.readLong();
        mAutoScroll = source.readInt();
        mRefreshEntering = source.readInt();
        mCheckCurrentCityLocation = source.readInt();
        mNotification = source.readInt();
        mNotificationSetTime = source.readLong();
        mLastSelLocation = source.readString();
        mRefreshRoaming = source.readInt();
        mShowUseLocationPopup = source.readInt();
        mWidgetCount = source.readInt();
        mLocationServices = source.readInt();
        mDaemonDivisionCheck = source.readString();
        mEdgeScreen = source.readInt();
        mLockscreenSviewcover = source.readInt();
        mSPlanner = source.readInt();
        mSmartPage = source.readInt();
        mLastUpdatedVersion = source.readInt();
        mLastUpdatedTime = source.readString();
        mCurrentLocationError = source.readInt();
        mDefaultLocation = source.readString();
        mNeedBroadcast = source.readInt() == 1;
        // Each readParcelable call uses the class loader of the expected framework class to
        // rebuild its value.
        mChangedUri = source.readParcelable(Uri.class.getClassLoader());
        mContentValues = source.readParcelable(ContentValues.class.getClassLoader());
        mThemeVersion = source.readString();
    }

    /**
     * Returns the field itself, so changes a caller makes to it alter this object's pending
     * changes.
     */
    public ContentValues getContentValues() {
        return mContentValues;
    }

    @Override
    public String toString() {
        // Lists every field plus the pending changes, which makes it useful when checking what a
        // save would write.
        return "SettingInfo{" +
                "mTempScale=" + mTempScale +
                ", mAutoRefreshTime=" + mAutoRefreshTime +
                ", mAutoRefNextTime=" + mAutoRefNextTime +
                ", mAutoScroll=" + mAutoScroll +
                ", mRefreshEntering=" + mRefreshEntering +
                ", mCheckCurrentCityLocation=" + mCheckCurrentCityLocation +
                ", mNotification=" + mNotification +
                ", mNotificationSetTime=" + mNotificationSetTime +
                ", mLastSelLocation='" + mLastSelLocation + '\'' +
                ", mRefreshRoaming=" + mRefreshRoaming +
                ", mShowUseLocationPopup=" + mShowUseLocationPopup +
                ", mWidgetCount=" + mWidgetCount +
                ", mLocationServices=" + mLocationServices +
                ", mDaemonDivisionCheck='" + mDaemonDivisionCheck + '\'' +
                ", mEdgeScreen=" + mEdgeScreen +
                ", mLockscreenSviewcover=" + mLockscreenSviewcover +
                ", mSPlanner=" + mSPlanner +
                ", mSmartPage=" + mSmartPage +
                ", mLastUpdatedVersion=" + mLastUpdatedVersion +
                ", mLastUpdatedTime='" + mLastUpdatedTime + '\'' +
                ", mCurrentLocationError=" + mCurrentLocationError +
                ", mDefaultLocation='" + mDefaultLocation + '\'' +
                ", mNeedBroadcast=" + mNeedBroadcast +
                ", mChangedUri=" + mChangedUri +
                ", mThemeVersion='" + mThemeVersion + '\'' +
                ", mContentValues=" + mContentValues +
                '}';
    }
}
