package com.samsung.android.gearoplugin;

import android.os.Handler;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

public class HostManagerInterface extends BaseHostManagerInterface {
    /**
     * Public string keys. Any reader and writer must use these exact literal values to match.
     */
    public final static String PACKAGE_NAME = "packageName";
    public final static String PACKAGE_SIZE = "packageSize";

    private static final String TAG = HostManagerInterface.class.getSimpleName();

    private static final int DB_CONNECTED = 2;

    /**
     * Message "what" codes for handler messages. The values must stay distinct, or a handler
     * switching on "what" cannot tell install, sync and refresh apart.
     */
    public static final int APP_INSTALL_WHAT = 102;
    public static final int APP_SYNC_WHAT = 101;
    public static final int REFRESH_APPS_WHAT = 100;

    /**
     * Hex codes in the 0x1000 range, so 0x1002 is 4098, well clear of the 100–102 codes above.
     * Keep both groups from overlapping.
     */
    public static final int RESTORE_SETTINGS_PROGRESS_UPDATE = 0x1002;
    public static final int RESTORE_COMPLETE = 0x1003;
    public static final int SCLOUD_DATA_RECEIVED = 0x1004;

    /**
     * Same type as the imported Handler, written with its full name.
     */
    private android.os.Handler mUninstallHandler;
    private android.os.Handler mUninstallWappHandler;
    private android.os.Handler mUninstallIMEHandler;
    private android.os.Handler mUninstallFontHandler;

    /**
     * Public and not set in this class, so each stays null until some caller assigns it.
     */
    public clockUninstallResultReceiver mClockUninstallResultReceiver;
    public wappsUninstallResultReceiver mWappsUninstallResultReceiver;
    public TTSUninstallResultReceiver mTtsUninstallResultReceiver;
    public IMEUnistallResultReceiver imeUnistallResultReceiver;
    public FontUninstallResultReceiver mFontUninstallResultReceiver;

    /**
     * Private handlers, null by default until assigned.
     */
    private Handler mInstallListener;
    private Handler mListUpdateListener;
    private Handler mUninstallListener;
    private Handler mWatchFaceUninstallListener;
    private Handler mClockSettingsMainListener;
    private Handler mSettingListener;
    private Handler mNotiTickerListener;
    private Handler mSetDateStringListener;
    private Handler mClockPreviewUpdateListener;
    private Handler mUpsOnOffResponseListener;
    private Handler mSmartManagerInfoListener;
    private Handler mSmartManagerBatteryListener;
    private Handler mUpdateBadgeHandler;
    private Handler mUpdateFOTABadgeCountHandler;
    private Handler watchFaceChangedHandler;
    private Handler mSmartManagerBatteryDetailListener;
    private Handler syncGearWatchFaceInfoListener;
    private Handler syncGearAppsForYouInfoListener;
    private Handler syncAppsyncCompletedInfoListener;
    private Handler syncAppSuggestion;
    private Handler mSOSContactsListListener;
    private Handler mLocationHandler;
    private Handler mBatteryCardInfoListener;
    private Handler mRestoreHandler;
    private Handler mRestoreListener;
    private Handler mCMScanFinishedSetupListener;
    private Handler mCMDeviceScanResultSetupListener;
    private Handler mCMBondStateChangedSetupListener;
    private Handler mCMBondStateChangedSetupListener2;
    private Handler mUPSHandlerListener;
    private Handler mGetAppIconListener;
    private Handler mGetWidgetIconListener;
    private Handler mADTCheckListener;
    private Handler mWaitForOperatorInfoHandler;
    private Handler mCallForwardingListener;
    private Handler mESimActivationListener;
    private Handler mWidgetVisibilityUpdateHandler;
    private Handler mRamUsageSetupListener;
    private Handler mMyAppsXMLSetupListener;
    private Handler mMyAppsSetupListener;
    private Handler mRamCleanedListener;
    private Handler mBackupRestoreListener;
    private Handler mAppsPageListener;
    private Handler mBatteryUsageSetupListener;
    private Handler mClockSetupListener;
    private Handler mConnectListener;
    private Handler mConnectSetupListener;
    private Handler mConnectionsGroupListener;
    private Handler mControlRemotelyFMGSetupListener;
    private Handler mFindMyWearableSetupListener;
    private Handler mFontsSetupListener;
    private Handler mIMESetupListener;
    private Handler mLocaleChangedSetupListener;
    private Handler mMainActivitySetupListener;
    private Handler mMainPageListener;
    private Handler mPairedDeviceSetupListener;
    private Handler mSettingsSetupListener;
    private Handler mSmartManagerSetupListener;

    /**
     * Each uninstall callback below has the same shape, a package name and an int status. They are
     * separate types, so a receiver of one kind cannot be passed where another is expected. No
     * status range is checked here.
     */
    public interface wappsUninstallResultReceiver {
        void onWappsUninstallResultReceived(String packageName, int status);
    }

    public interface TTSUninstallResultReceiver {
        void onTTSUninstallResultReceived(String packageName, int status);
    }
    public interface IMEUnistallResultReceiver {
        void onIMEUninstallResultReceived(String packageName, int status);
    }
    public interface FontUninstallResultReceiver {
        void onFontUninstallResultReceived(String packageName, int status);
    }
    public interface clockUninstallResultReceiver {
        void onClockUninstallResultReceived(String packageName, int status);
    }

}
