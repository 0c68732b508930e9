/*
 * Holds one snapshot of a set of settings as plain fields, alongside a ContentValues map of the
 * columns changed since the last clearChanges call. Each tracked setter updates its field and also
 * puts the new value under a fixed column key. A caller can therefore set a few values and later
 * apply only those columns, taken from getContentValues. The whole object, pending changes
 * included, crosses process boundaries as a Parcelable. writeToParcel and readFromParcel walk the
 * fields in one fixed order, and CREATOR rebuilds instances through the private Parcel
 * constructor.
 */
package com.samsung.android.weather.common.base.info;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class SettingInfo implements Parcelable {
    /**
     * Each field below mirrors one settings value. The int fields hold whatever flag or count a
     * caller stores, because no setter in this class checks ranges or rejects negative numbers.
     */
    private int mTempScale;
    private int mAutoRefreshTime;
    private long mAutoRefNextTime;
    private int mAutoScroll;
    private int mRefreshEntering;
    private int mCheckCurrentCityLocation;
    private int mNotification;
    private long mNotificationSetTime;
    private String mLastSelLocation;
    private int mRefreshRoaming;
    private int mShowUseLocationPopup;
    private int mWidgetCount;
    private int mLocationServices;
    private String mDaemonDivisionCheck;
    private int mEdgeScreen;
    private int mLockscreenSviewcover;
    private int mSPlanner;
    private int mLastUpdatedVersion;
    private String mLastUpdatedTime;
    private int mCurrentLocationError;
    private String mPpGrantVersion;
    /**
     * Set only through setChangedUri and never recorded as a column change. It still travels in
     * the parcel, so a receiver sees the same Uri, and it stays null until set.
     */
    private Uri mChangedUri = null;
    /**
     * Pending changes keyed by column name. A later put under the same key replaces the earlier
     * value, so setting one field twice leaves only the last value. The map starts empty and is
     * emptied again only by clearChanges, while readFromParcel replaces it outright with the
     * parceled map.
     */
    private ContentValues mContentValues = new ContentValues();
    private String mThemeVersion;
    private int mPinnedLocation;
    private int mWidgetBackground;
    private String mInitialCpType;
    private int mShowMobilePopup;
    private int mShowWlanPopup;
    private int mShowChargerPopup;

    /**
     * Factory Android uses to rebuild instances from a Parcel. createFromParcel delegates to the
     * private constructor, which reads fields in exactly the order writeToParcel wrote them.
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

    /**
     * A new instance has every numeric field at zero, every String and the Uri null, and no
     * pending changes, so getContentValues returns an empty map until a tracked setter runs.
     */
    public SettingInfo() {
        super();
    }

    /**
     * Used only by CREATOR. The parcel's read position must sit at the start of data written by
     * writeToParcel, or each field receives bytes meant for another.
     */
    private SettingInfo(Parcel parcel) {
        super();
        readFromParcel(parcel);
    }

    public int getTempScale() {
        return mTempScale;
    }

    /**
     * Pattern for the tracked setters below: the field and the pending change are updated
     * together, so getContentValues mirrors every tracked setter call since the last clearChanges.
     * For example, setTempScale(1) on a fresh instance leaves one entry, COL_SETTING_TEMP_SCALE
     * mapped to 1; a second call with 2 replaces it, so the map still holds one entry, now 2.
     */
    public void setTempScale(int tempScale) {
        this.mTempScale = tempScale;
        mContentValues.put("COL_SETTING_TEMP_SCALE", tempScale);
    }

    public int getAutoRefreshTime() {
        return mAutoRefreshTime;
    }

    public void setAutoRefreshTime(int autoRefreshTime) {
        this.mAutoRefreshTime = autoRefreshTime;
        mContentValues.put("COL_SETTING_AUTO_REFRESH_TIME", autoRefreshTime);
    }

    public long getAutoRefNextTime() {
        return mAutoRefNextTime;
    }

    /**
     * The value is a long, so the put uses the Long overload of ContentValues and the full 64-bit
     * value is kept in the change.
     */
    public void setAutoRefNextTime(long autoRefNextTime) {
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
    }

    public int getCheckCurrentCityLocation() {
        return mCheckCurrentCityLocation;
    }

    public void setCheckCurrentCityLocation(int checkCurrentCityLocation) {
        this.mCheckCurrentCityLocation = checkCurrentCityLocation;
        mContentValues.put("COL_SETTING_CHECK_CURRENT_CITY_LOCATION", checkCurrentCityLocation);
    }

    public int getNotification() {
        return mNotification;
    }

    public void setNotification(int notification) {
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

    /**
     * A null argument is stored as well: ContentValues keeps a null entry under the key, so the
     * change still counts as pending and a consumer sees the column set to null.
     */
    public void setLastSelLocation(String lastSelLocation) {
        this.mLastSelLocation = lastSelLocation;
        mContentValues.put("COL_SETTING_LAST_SEL_LOCATION", lastSelLocation);
    }

    public int getRefreshRoaming() {
        return mRefreshRoaming;
    }

    public void setRefreshRoaming(int refreshRoaming) {
        this.mRefreshRoaming = refreshRoaming;
        mContentValues.put("COL_SETTING_REFRESH_ROAMING", refreshRoaming);
    }

    public int getShowUseLocationPopup() {
        return mShowUseLocationPopup;
    }

    public void setShowUseLocationPopup(int showUseLocationPopup) {
        this.mShowUseLocationPopup = showUseLocationPopup;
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
        this.mLocationServices = locationServices;
        mContentValues.put("COL_SETTING_LOCATION_SERVICES", locationServices);
    }

    public String getDaemonDivisionCheck() {
        return mDaemonDivisionCheck;
    }

    public void setDaemonDivisionCheck(String daemonDivisionCheck) {
        this.mDaemonDivisionCheck = daemonDivisionCheck;
        // Recorded as DAEMON_DIVISION_CHECK without the COL_SETTING_ prefix the other setters use,
        // so code reading this change from getContentValues must look it up under that exact name.
        mContentValues.put("DAEMON_DIVISION_CHECK", daemonDivisionCheck);
    }

    public int getEdgeScreen() {
        return mEdgeScreen;
    }

    public void setEdgeScreen(int edgeScreen) {
        this.mEdgeScreen = edgeScreen;
        mContentValues.put("COL_SETTING_EDGE_SCREEN", edgeScreen);
    }

    public int getLockScreenSViewCover() {
        return mLockscreenSviewcover;
    }

    public void setLockScreenSViewCover(int lockscreenSviewcover) {
        this.mLockscreenSviewcover = lockscreenSviewcover;
        mContentValues.put("COL_SETTING_LOCKSCREEN_AND_S_VIEW_COVER", lockscreenSviewcover);
    }

    public int getSPlanner() {
        return mSPlanner;
    }

    public void setSPlanner(int sPlanner) {
        this.mSPlanner = sPlanner;
        mContentValues.put("COL_SETTING_S_PLANNER", sPlanner);
    }

    public int getWidgetBackground() {
        return mWidgetBackground;
    }

    public void setWidgetBackground(int widgetBackground) {
        this.mWidgetBackground = widgetBackground;
        mContentValues.put("COL_SETTING_WIDGET_BACKGROUND", widgetBackground);
    }

    public int getPinnedLocation() {
        return mPinnedLocation;
    }

    public void setPinnedLocation(int pinnedLocation) {
        this.mPinnedLocation = pinnedLocation;
        mContentValues.put("COL_SETTING_PINNED_LOCATION", pinnedLocation);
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

    public String getPpGrantVersion() {
        return mPpGrantVersion;
    }

    public void setPpGrantVersion(String ppGrantVersion) {
        this.mPpGrantVersion = ppGrantVersion;
        // Recorded under COL_SETTING_DEFAULT_LOCATION, so a reader of getContentValues finds this
        // value under that key, not under one derived from the field's name.
        mContentValues.put("COL_SETTING_DEFAULT_LOCATION", ppGrantVersion);
    }

    public void setChangedUri(Uri uri) {
        this.mChangedUri = uri;
    }

    public Uri getChangedUri() {
        return mChangedUri;
    }

    /**
     * Stored only in the field, with no column change recorded. A theme version set here reaches
     * another process through the parcel but never appears in getContentValues.
     */
    public void setThemeVersion(String version) {
        this.mThemeVersion = version;
    }

    public String getThemeVersion() {
        return mThemeVersion;
    }

    public String getInitialCpType() {
        return mInitialCpType;
    }

    public void setInitialCpType(String initialCpType) {
        this.mInitialCpType = initialCpType;
        mContentValues.put("COL_SETTING_INITIAL_CP_TYPE", initialCpType);
    }

    public int getShowMobilePopup() {
        return mShowMobilePopup;
    }

    public void setShowMobilePopup(int showMobilePopup) {
        this.mShowMobilePopup = showMobilePopup;
        mContentValues.put("COL_SETTING_SHOW_MOBILE_POPUP", showMobilePopup);
    }

    public int getShowWlanPopup() {
        return mShowWlanPopup;
    }

    public void setShowWlanPopup(int showWlanPopup) {
        this.mShowWlanPopup = showWlanPopup;
        mContentValues.put("COL_SETTING_SHOW_WLAN_POPUP", showWlanPopup);
    }

    public int getShowChargerPopup() {
        return mShowChargerPopup;
    }

    public void setShowChargerPopup(int showChargerPopup) {
        this.mShowChargerPopup = showChargerPopup;
        mContentValues.put("COL_SETTING_SHOW_CHARGER_POPUP", showChargerPopup);
    }

    /**
     * Empties only the pending-change map, and every field keeps its current value. Call it after
     * the recorded changes have been applied, or the next getContentValues returns them again
     * along with any new ones.
     */
    public void clearChanges() {
        mContentValues.clear();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, so no special content flags are
        // reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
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
        dest.writeInt(mLastUpdatedVersion);
        dest.writeString(mLastUpdatedTime);
        dest.writeInt(mCurrentLocationError);
        dest.writeString(mPpGrantVersion);
        // writeParcelable writes a null marker when the Uri is null, and readParcelable then
        // returns null, so an unset Uri round-trips as null.
        dest.writeParcelable(mChangedUri, 0);
        dest.writeParcelable(mContentValues, 0);
        dest.writeString(mThemeVersion);
        dest.writeInt(mPinnedLocation);
        dest.writeString(mInitialCpType);
        dest.writeInt(mWidgetBackground);
        dest.writeInt(mShowMobilePopup);
        dest.writeInt(mShowWlanPopup);
        dest.writeInt(mShowChargerPopup);
    }

    /**
     * Public, so it can also refill an existing instance. Every field is overwritten, and that
     * includes the pending-change map, which is swapped for the parceled one rather than merged
     * with the current one.
     */
    public void readFromParcel(Parcel source) {
        this.mTempScale = source.readInt();
        this.mAutoRefreshTime = source.readInt();
        this.mAutoRefNextTime = source.readLong();
        this.mAutoScroll = source.readInt();
        this.mRefreshEntering = source.readInt();
        this.mCheckCurrentCityLocation = source.readInt();
        this.mNotification = source.readInt();
        this.mNotificationSetTime = source.readLong();
        this.mLastSelLocation = source.readString();
        this.mRefreshRoaming = source.readInt();
        this.mShowUseLocationPopup = source.readInt();
        this.mWidgetCount = source.readInt();
        this.mLocationServices = source.readInt();
        this.mDaemonDivisionCheck = source.readString();
        this.mEdgeScreen = source.readInt();
        this.mLockscreenSviewcover = source.readInt();
        this.mSPlanner = source.readInt();
        this.mLastUpdatedVersion = source.readInt();
        this.mLastUpdatedTime = source.readString();
        this.mCurrentLocationError = source.readInt();
        this.mPpGrantVersion = source.readString();
        // Class loaders taken from the framework types let readParcelable locate the Uri and
        // ContentValues creators when unparceling.
        this.mChangedUri = source.readParcelable(Uri.class.getClassLoader());
        this.mContentValues = source.readParcelable(ContentValues.class.getClassLoader());
        this.mThemeVersion = source.readString();
        this.mPinnedLocation = source.readInt();
        this.mInitialCpType = source.readString();
        this.mWidgetBackground = source.readInt();
        this.mShowMobilePopup = source.readInt();
        this.mShowWlanPopup = source.readInt();
        this.mShowChargerPopup = source.readInt();
    }

    /**
     * Returns the live map, not a copy. A caller that modifies it changes this object's pending
     * changes, and a later clearChanges also empties any reference the caller still holds.
     */
    public ContentValues getContentValues() {
        return mContentValues;
    }

    @Override
    public String toString() {
        // Lists every field and the pending-change map on a single line. It is meant for logs, not
        // for parsing back into an object.
        return "SettingInfo{" +
                "mTempScale=" + mTempScale +
                ", mAutoRefreshTime=" + mAutoRefreshTime +
                ", mAutoRefNextTime=" + mAutoRefNextTime +
                ", mAutoScroll=" + mAutoScroll +
                ", mRefreshEntering=" + mRefreshEntering +
                "', mCheckCurrentCityLocation=" + mCheckCurrentCityLocation +
                ", mNotification=" + mNotification +
                ", mNotificationSetTime=" + mNotificationSetTime +
                ", mLastSelLocation='" + mLastSelLocation +
                ", mRefreshRoaming=" + mRefreshRoaming +
                "', mShowUseLocationPopup=" + mShowUseLocationPopup +
                ", mWidgetCount=" + mWidgetCount +
                ", mLocationServices=" + mLocationServices +
                ", mDaemonDivisionCheck='" + mDaemonDivisionCheck +
                ", mEdgeScreen=" + mEdgeScreen +
                "', mLockscreenSviewcover=" + mLockscreenSviewcover +
                ", mSPlanner=" + mSPlanner +
                ", mLastUpdatedVersion=" + mLastUpdatedVersion +
                ", mLastUpdatedTime='" + mLastUpdatedTime +
                ", mCurrentLocationError=" + mCurrentLocationError +
                "', mPpGrantVersion='" + mPpGrantVersion +
                ", mChangedUri=" + mChangedUri +
                ", mThemeVersion='" + mThemeVersion +
                ", mPinnedLocation=" + mPinnedLocation +
                "', mWidgetBackground=" + mWidgetBackground +
                "', mContentValues=" + mContentValues +
                ", mInitialCpType=" + mInitialCpType +
                ", mShowMobilePopup=" + mShowMobilePopup +
                ", mShowWlanPopup=" + mShowWlanPopup +
                ", mShowChargerPopup=" + mShowChargerPopup +
                '}';
    }
}
