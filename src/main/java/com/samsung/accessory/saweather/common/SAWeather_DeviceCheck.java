/*
 * Singleton that binds to the host manager interface service in this app's own package, and
 * through it queries the first connected wearable. From that wearable's status it picks a cp type
 * and sales code, saves them via SAWeatherCscFeature, and may upgrade the database. The binder is
 * kept in a static field shared by all calls. A lookup started before the binder arrives triggers
 * a bind and returns at once, and the connection callback then reruns the lookup.
 * isUltraPowerSavingMode is a separate static check that reads a preference.
 */
package com.samsung.accessory.saweather.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.RemoteException;

import com.samsung.accessory.saweather.convert.ConvertUpgradeDBHelper;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.IUHostManagerInterface;
import com.samsung.android.weather.common.slog.SLog;
import com.samsung.android.weather.common.utils.DeviceUtil;
import com.samsung.android.weather.common.utils.GearUtil;
import com.samsung.android.weather.common.utils.Util;

import java.util.List;

public class SAWeather_DeviceCheck {
    private Context mContext;
    /**
     * Holds the status from the last successful lookup, which getWearableSalesCode reads later.
     */
    private DeviceInfo mWearableInfo;
    boolean mIsBound = false;
    private static IUHostManagerInterface mIUHostManager;
    /**
     * The first context passed to getInstance is kept for good; later context arguments are
     * ignored.
     */
    private static SAWeather_DeviceCheck instance = null;

    private final ServiceConnection mHMServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            SLog.d("", "mHMServiceConn_onServiceDisconnected]");
            mIUHostManager = null;
            // Unbinding on disconnect drops the binding, so a later lookup must bind again through
            // doBindService.
            mContext.unbindService(mHMServiceConn);
            mIsBound = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            SLog.d("", "mHMServiceConn_onServiceConnected]");
            mIUHostManager = IUHostManagerInterface.Stub.asInterface(service);
            mIsBound = true;

            // Reruns the lookup once the binder is ready. A null failValue means nothing is
            // returned to a caller here; the work is the preference updates.
            getAppFeatureWearable(null);
        }
    };

    private SAWeather_DeviceCheck(Context Ctx) {
        SLog.d("", "SAWeather_DeviceCheck] calling constructor register listener of Manager");
        mContext = Ctx;
    }

    public static synchronized SAWeather_DeviceCheck getInstance(Context context) {
        if (instance == null)
            instance = new SAWeather_DeviceCheck(context);
        return instance;
    }

    public void doBindService() {
        Intent service = new Intent("com.samsung.android.hostmanager.service.IUHostManager");
        service.setPackage(mContext.getPackageName());

        SLog.d("", "doBindService] mIsBound = " + mIsBound);
        // Binds only when not already bound or when no interface has arrived yet, so repeated
        // lookups before connection do not stack binds.
        if (!mIsBound || mIUHostManager == null) {
            SLog.d("", "doBindService] do bind service");
            mIsBound = mContext.bindService(service, mHMServiceConn, Context.BIND_AUTO_CREATE);
        }
    }

    public void doUnbindService() {
        SLog.d("", "doUnbindService] unbind called");

        if (mIsBound && (mContext != null)) {
            try {
                // The flag is cleared before unbinding, so it reads false even if unbindService
                // throws.
                mIsBound = false;
                SLog.d("", "doUnbindService] do unbind");
                mContext.unbindService(mHMServiceConn);
            } catch (Exception e) {
                SLog.d("", "doUnbindService] " + e.getMessage());
            }
        }
    }

    public String getAppFeatureWearable(String failValue) {
        return getAppFeatureWearable(failValue, true);
    }

    public String getAppFeatureWearable(String failValue, boolean setPhoneCpType) {
        SLog.d("", "getAppFeatureWearable]");

        if (mIUHostManager == null) {
            SLog.e("", "getAppFeatureWearable] mIUHostManager IS NULL");
            // Binding is asynchronous. This call returns failValue, and the flag is reset until
            // the connection arrives, so an unbind before then leaves the bind to run the lookup.
            doBindService();
            mIsBound = false;
            return failValue;
        }

        List<DeviceInfo> deviceList = null;
        String value = null;

        try {
            // A RemoteException is printed and leaves the list null, which then returns failValue.
            deviceList = mIUHostManager.getAllWearableStatus();

        } catch (RemoteException e) {
            e.printStackTrace();
        }

        if (deviceList == null) {
            SLog.d("", "getAppFeatureWearable] Unable to retrieve device list, so return");
            return failValue;
        }

        // An empty list skips all updates and falls through to return null rather than failValue.
        if (deviceList.size() > 0) {
            try {
                // Only the first wearable in the list is queried.
                mWearableInfo = mIUHostManager.getWearableStatus(deviceList.get(0).getDeviceID());

                if (mWearableInfo == null) {
                    SLog.d("", "getAppFeatureWearable] Unable to retrieve deviceInfo, so return");
                    return failValue;
                }

                if (!DeviceUtil.isSamsungDevice(mContext)) { // If model is not samsung model,
                    // ACCU is written first as the default, then replaced if the sales code
                    // matches a table entry.
                    SAWeatherCscFeature.setCpTypePref(mContext, SAWeather_Constants.PHONE_CP_TYPE_ACCU);
                    String mSalesCode = mWearableInfo.getSalesCode();
                    SAWeatherCscFeature.setSalesCodePref(mContext, mSalesCode);
                    SLog.d("", "getAppFeatureWearable] mSalesCode = " + mSalesCode);

                    boolean cpIsInitialized = false;
                    // Matching ignores case and uses the raw sales code. For example, "sko"
                    // matches SALES_CODES[1][1], so CP_LIST[1] (K_WEATHER) is stored and both
                    // loops stop.
                    for (int i = 0; i < SAWeather_Constants_HostManager.SALES_CODES.length; i++) {
                        for (int j = 0; j < SAWeather_Constants_HostManager.SALES_CODES[i].length; j++) {
                            if (SAWeather_Constants_HostManager.SALES_CODES[i][j].equalsIgnoreCase(mSalesCode)) {
                                SLog.d("", "getAppFeatureWearable] setSAPCpType : " + SAWeather_Constants_HostManager.CP_LIST[i]);
                                SAWeatherCscFeature.setCpTypePref(mContext, SAWeather_Constants_HostManager.CP_LIST[i]);
                                cpIsInitialized = true;
                                break;
                            }
                        }
                        if (cpIsInitialized) {
                            break;
                        }
                    }
                    SLog.d("", "getAppFeatureWearable] need to upgrade DB");
                    // On this branch the database upgrade runs on every successful lookup.
                    ConvertUpgradeDBHelper.upgradeDB(mContext);

                } else { // If model is samsung model
                    // Here the cp type comes from the daemon, and the stored sales code is reset
                    // by passing null through SalesUtil.
                    String cpType = GearUtil.getCPTypeUsingDaemon(mContext);
                    SAWeatherCscFeature.setCpTypePref(mContext, cpType);
                    SAWeatherCscFeature.setSalesCodePref(mContext, null);
                    SLog.d("", "getAppFeatureWearable] cpType=" + cpType);

                    String daemonVersion = Util.getDaemonVersion(mContext);
                    // The upgrade runs only when no daemon version is found.
                    if(daemonVersion == null) {
                        SLog.d("", "getAppFeatureWearable] need to upgrade DB");
                        ConvertUpgradeDBHelper.upgradeDB(mContext);
                    }
                }

            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }

        // value is never assigned, so a completed lookup returns null and its results live only in
        // the preferences and holders.
        return value;
    }

	/**
	 * Returns null until a lookup has stored a wearable status.
	 */
	public String getWearableSalesCode() {
		if (mWearableInfo != null) {
			return mWearableInfo.getSalesCode();
		}
		
		return null;
	}
	
	public static boolean isUltraPowerSavingMode() {
        SharedPreferences sp = HMApplication.getAppContext().getSharedPreferences(
        		SAWeather_Constants_HostManager.BNR_HM_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        // Defaults to "0" when the key is absent.
        String data = sp.getString("ups_mode_status_pref", "0");
		
        // A stored value that is not an integer makes parseInt throw NumberFormatException.
        // Numeric values compare as follows: "2" gives true, while "1" and the default "0" give
        // false.
        int m = Integer.parseInt(data);
        
        return (m > 1);
	}
}
