/*
 * Holds the metadata of one watch app: names, image, setting file, widget, preload and removable
 * flags, version and category, set through the full constructor and read through the BPackageInfo
 * getters. Parceling carries only appName: writeToParcel writes it, and the Parcel constructor
 * reads it back through readFromParcel, so all other fields of a parceled copy keep their Java
 * defaults.
 */
package com.samsung.android.hostmanager.br;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.android.hostmanager.log.Log;

public class WatchAppsInfo implements Parcelable,BPackageInfo  {
    public String appName;
    public String packageName;
    private String appImageName;
    private String className;
    private String settingFileName;
    private boolean isPreload;
    private boolean isAppWidget;
    private boolean precheckSettingCondition;
    private String version;
    private String mAppCategory;
    private boolean IsRemovable ;

    private static final String TAG = WatchAppsInfo.class.getSimpleName();



	/**
	 * The appType argument is stored as isAppWidget and returned by getAppType.
	 */
	public WatchAppsInfo(String appName, String packageName, String className,
			String appImageName, String settingFileName,boolean appType, boolean isPreload,
			boolean precheckSettingCondition, String version,String appCategory, boolean removable) {
		super();
		this.appName = appName;
		this.packageName = packageName;
		this.className = className;
		this.appImageName = appImageName;
        this.settingFileName = settingFileName;
        this.isAppWidget = appType;
		this.isPreload = isPreload;
        this.precheckSettingCondition = precheckSettingCondition;
        this.version = version;
        this.mAppCategory= appCategory;
        this.IsRemovable=removable;
	}

	@Override
	public String getName() {
		return appName;
	}

	@Override
	public String getPackageName() {
		return packageName;
	}

	@Override
	public String getClassName() {
		return className;
	}

	@Override
	public String getImageName() {
		return appImageName;
	}

	@Override
	public void setPreloadState(boolean preloadState) {
	}

    @Override
    public boolean getPreloadState() {
        return isPreload;
    }

    @Override
    public boolean getAppType() {
        return isAppWidget;
    }

    /**
     * Always throws IllegalStateException, so callers holding a BPackageInfo must not ask this
     * type for its shown state.
     */
    @Override
    public boolean getShownState() {
        throw new IllegalStateException();
    }



    /**
     * Always throws IllegalStateException, like getShownState.
     */
    @Override
    public String getGroup() {
        throw new IllegalStateException();
    }

	/**
	 * Writes only appName; flags is only logged. The write order must match readFromParcel.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Log.w(TAG,"writeToParcel..."+flags);
		dest.writeString(appName);

	}

	/**
	 * Rebuilds instances through the Parcel constructor, so only appName survives the round trip.
	 */
	public static final Parcelable.Creator<WatchAppsInfo> CREATOR = new Parcelable.Creator<WatchAppsInfo>() {
		public WatchAppsInfo createFromParcel(Parcel in) {
			return new WatchAppsInfo(in);
		}

		public WatchAppsInfo[] newArray(int size) {
			return new WatchAppsInfo[size];
		}
	};

	/**
	 * Reads the single string written by writeToParcel; both must change together.
	 */
	public void readFromParcel(Parcel in) {
		appName = in.readString();
	}

	public WatchAppsInfo(Parcel in) {

		readFromParcel(in);
	}

	/**
	 * Leaves every field null or false until set.
	 */
	public WatchAppsInfo() {
	}

    @Override
    public void setShownState(boolean shownState) {

    }

    @Override
    public String getSettingFileName() {
        return settingFileName;
    }

    public boolean getPrecheckSetting() {
        return precheckSettingCondition;
    }

	/**
	 * Always returns null.
	 */
	public String getExplain() {
		return null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getVersion() {
		return version;
	}

	@Override
	public String getAppCategory() {
		return mAppCategory;
	}

	public boolean getIsRemovable() {
		return IsRemovable;
	}
}
