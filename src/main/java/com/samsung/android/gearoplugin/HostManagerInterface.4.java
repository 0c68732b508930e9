package com.samsung.android.gearoplugin;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.FontsSetup;
import com.samsung.android.hostmanager.aidl.IMESetup;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;
import java.util.ArrayList;

/**
 * Keeps one Handler slot per UI listener and forwards requests to mIUHostManager from the base
 * class. Each setter overwrites the previous handler, and passing null clears it. Remote failures
 * are printed and never thrown to callers.
 */
public class HostManagerInterface extends BaseHostManagerInterface {

	private Handler mSettingListener;
	private Handler mUpsOnOffResponseListener;
	private Handler mBackupRestoreListener;
	private Handler mRestoreListener;
	private Handler mUPSHandlerListener;
	private Handler mESimActivationListener;
	private Handler mMainActivitySetupListener;
	private Handler mPairedDeviceSetupListener;
	private Handler mCMBondStateChangedSetupListener2;
	private Handler mCMBondStateChangedSetupListener;
	private Handler mCMScanFinishedSetupListener;
	private Handler mCMDeviceScanResultSetupListener;
	private Handler mControlRemotelyFMGSetupListener;
	private Handler mFindMyWearableSetupListener;
	private Handler mConnectionsGroupListener;
	private Handler mClockSettingsMainListener;
	private Handler mSmartManagerSetupListener;
	private Handler mRamCleanedListener;
	private Handler mRamUsageSetupListener;
	private Handler mSmartManagerBatteryListener;
	private Handler mBatteryUsageSetupListener;
	private Handler mBatteryCardInfoListener;
	private Handler mADTCheckListener;
	private Handler mSmartManagerBatteryDetailListener;
	private Handler mSmartManagerInfoListener;
	private Handler mSettingsSetupListener;
	private Handler mCallForwardingListener;
	private Handler mIMESetupListener;
	private Handler mFontsSetupListener;
	private Handler mAppsPageListener;
	private Handler mMainPageListener;
	private Handler mListUpdateListener;
	private Handler mClockPreviewUpdateListener;
	private Handler mClockSetupListener;
	private Handler watchFaceChangedHandler;
	private Handler mConnectListener;
	private Handler mConnectSetupListener;
	private Handler mWatchFaceUninstallListener;
	private Handler mSetDateStringListener;
	private Handler mGetAppIconListener;
	private Handler mGetWidgetIconListener;
	private Handler mLocaleChangedSetupListener;
	private Handler mMyAppsSetupListener;
	private Handler mMyAppsXMLSetupListener;
	private static final String TAG = HostManagerInterface.class
            .getSimpleName();

	public void setSettingHandler(Handler h) {
		Log.d(TAG, "setSettingHandler = " + h);
		mSettingListener = h;
	}

	public void setUPSHandlerListener(Handler h) {
		Log.d(TAG, "setUPSHandlerListener = " + h);
		mUPSHandlerListener = h;
	}

	public void setWatchFaceChangedHandler(Handler h) {
		Log.d(TAG, "setWatchFaceChangedHandler = " + h);
		watchFaceChangedHandler = h;
	}

    /**
     * Does nothing when no handler is registered. Otherwise it posts a message to that handler's
     * thread whose what field is messageID, with no arg or obj attached.
     */
    public void notifyWatchfaceChanged(int messageID) {
        Log.d(TAG, "notifyWatchfaceChanged: ");
        if (watchFaceChangedHandler != null) {
            Log.d(TAG, "notifyWatchfaceChanged: notifying to handler!");
            Message msg = Message.obtain(watchFaceChangedHandler, messageID);
            msg.sendToTarget();
        }
    }

	public void setUpsModeOnOffResponseListener(Handler h) {
		Log.d(TAG, "setUpsModeOnOffResponseListener = " + h);
		mUpsOnOffResponseListener = h;
	}

	public void setBackupHandlerListener(Handler h) {
		Log.d(TAG, "mBackupListener = " + h);
		mBackupRestoreListener = h;
	}

	public void setRestoreHandlerListener(Handler h) {
		Log.d(TAG, "mRestoreListener = " + h);
		mRestoreListener = h;
	}

	public void setESimActivationSetupListener(Handler h) {
		Log.d(TAG, "mESimActivationListener = " + h);
		mESimActivationListener = h;
	}

	public void setMainActivitySetupListener(Handler h) {
		Log.d(TAG, "mMainActivitySetupListener = " + h);
		mMainActivitySetupListener = h;
	}

	public void setPairedDeviceSetupListener(Handler h) {
		Log.d(TAG, "SCS::UI::setPairedDeviceSetupListener = " + h);
		mPairedDeviceSetupListener = h;
	}

	public void setCMBondStateChangedSetupListener2(Handler h) {
		Log.d(TAG, "setCMScanFinishedSetupListener2 = " + h);
		mCMBondStateChangedSetupListener2 = h;
	}

	public void setCMBondStateChangedSetupListener(Handler h) {
		Log.d(TAG, "setCMScanFinishedSetupListener = " + h);
		mCMBondStateChangedSetupListener = h;
	}

	public void setCMScanFinishedSetupListener(Handler h) {
		Log.d(TAG, "setCMScanFinishedSetupListener = " + h);
		mCMScanFinishedSetupListener = h;
	}

	public void setCMDeviceScanResultSetupListener(Handler h) {
		Log.d(TAG, "setCMDeviceScanResultSetupListener = " + h);
		mCMDeviceScanResultSetupListener = h;
	}

	public void setControlRemotelyFMGSetupListener(Handler h) {
		Log.d(TAG, "mControlRemotelyFMGSetupListener = " + h);
		mControlRemotelyFMGSetupListener = h;
	}

	public void setFindMyWearableSetupListener(Handler h) {
		Log.d(TAG, "mFindMyWearableSetupListener = " + h);
		mFindMyWearableSetupListener = h;
	}

	public void setConnectionsGroupListener(Handler h) {
		Log.d(TAG, "mConnectionsGroupListener = " + h);
		mConnectionsGroupListener = h;
	}

	public void setClockSettingsMainListener(Handler h) {
		Log.d(TAG, "mClockSettingsMainListener = " + h);
		mClockSettingsMainListener = h;
	}

	public void setSmartManagerSetupListener(Handler h) {
		Log.d(TAG, "setSmartManagerSetupListener = " + h);
		mSmartManagerSetupListener = h;
	}

	public void setRamCleanedListener(Handler h) {
		Log.d(TAG, "setRamCleanedListener = " + h);
		mRamCleanedListener = h;
	}

	public void setRamUsageSetupListener(Handler h) {
		Log.d(TAG, "setRamUsageSetupListener = " + h);
		mRamUsageSetupListener = h;
	}

	public void setSmartManagerBatteryListener(Handler h) {
		Log.d(TAG, "setSmartManagerBatteryListener = " + h);
		mSmartManagerBatteryListener = h;
	}

	public void setBatteryUsageSetupListener(Handler h) {
		Log.d(TAG, "setBatteryUsageSetupListener = " + h);
		mBatteryUsageSetupListener = h;
	}

	public void setBatteryCardInfoListener(Handler h) {
		Log.d(TAG, "setBatteryCardInfoListener = " + h);
		mBatteryCardInfoListener = h;
	}

	public void setADTCheckListenerListener(Handler h) {
		Log.d(TAG, "mADTCheckListener = " + h);
		mADTCheckListener = h;
	}

	public void setSmartManagerBatteryDetailListener(Handler h) {
		Log.d(TAG, "setSmartManagerBatteryDetailListener = " + h);
		mSmartManagerBatteryDetailListener = h;
	}

	/**
	 * Clears the slot only when the caller passes the same Handler instance that is registered. A
	 * screen that unregisters late therefore cannot remove a newer handler that another screen has
	 * set since.
	 */
	public void removeSmartManagerBatteryDetailListener(Handler h) {
		Log.d(TAG, "removeSmartManagerBatteryCardListener = " + h);
		if (mSmartManagerBatteryDetailListener == h) {
			Log.d(TAG, "removeSmartManagerBatteryCardListener removing");
			mSmartManagerBatteryDetailListener = null;
		}
	}

	public void setSmartManagerCardInfoListener(Handler h) {
		Log.d(TAG, "setSmartManagerCardInfoListener = " + h);
		mSmartManagerInfoListener = h;
	}

	/**
	 * Identity check as above, so only the current owner can clear this listener.
	 */
	public void removeSmartManagerCardInfoListener(Handler h) {
		Log.d(TAG, "removeSmartManagerCardInfoListener = " + h);
		if (mSmartManagerInfoListener == h) {
			Log.d(TAG, "removeSmartManagerCardInfoListener removing");
			mSmartManagerInfoListener = null;
		}
	}

	/**
	 * Identity check as above, so only the current owner can clear this listener.
	 */
	public void removeSmartManagerSetupListener(Handler h) {
		Log.d(TAG, "removeSmartManagerBatteryCardListener = " + h);
		if (mSmartManagerSetupListener == h) {
			Log.d(TAG, "removeSmartManagerBatteryCardListener removing");
			mSmartManagerSetupListener = null;
		}
	}

	public void setSettingsSetupListener(Handler h) {
		Log.d(TAG, "mSettingsSetupListener = " + h);
		mSettingsSetupListener = h;
	}

	public void setCallForwardingListener(Handler h) {
		Log.i(TAG, "mCallForwardingListener = " + h);
		mCallForwardingListener = h;
	}

	public void setIMESetupListener(Handler h) {
		Log.d(TAG, "mIMESetupListener = " + h);
		mIMESetupListener = h;
	}

	public void setFontsSetupListener(Handler h) {
		Log.d(TAG, "mFontsSetupListener = " + h);
		mFontsSetupListener = h;
	}

	public void setAppsPageListener(Handler h) {
		Log.d(TAG, "setAppsPageListener = " + h);
		mAppsPageListener = h;
	}

	public void setMainPageListener(Handler h) {
		Log.d(TAG, "setMainPageListener = " + h);
		mMainPageListener = h;
	}

	public void setUpListUpdateListener(Handler h) {
		Log.d(TAG, "mListUpdateHandler = " + h);
		mListUpdateListener = h;
	}

	public void setMyAppsSetupListener(Handler h) {
		Log.d(TAG, "mMyAppsSetupListener = " + h);
		mMyAppsSetupListener = h;
	}

	public void setClockPreviewUpdateListener(Handler h) {
		Log.d(TAG, "mClockPreviewUpdateListener = " + h);
		mClockPreviewUpdateListener = h;
	}

	public void setClockSetupListener(Handler h) {
		Log.d(TAG, "mClockSetupListener = " + h);
		mClockSetupListener = h;
	}

	public void setWatchFaceUninstallListener(Handler h) {
		Log.d(TAG, "setWatchFaceUninstallListener = " + h);
		mWatchFaceUninstallListener = h;
	}

	public void setDateStringListener(Handler h) {
		Log.d(TAG, "setDateStringListener = " + h);
		mSetDateStringListener = h;
	}

	public void setLocaleChagnedSetupListener(Handler h) {
		Log.d(TAG, "mLocaleChangedSetupListener = " + h);
		mLocaleChangedSetupListener = h;
	}

	public void setMyAppsXMLSetupListener(Handler h) {
		Log.d(TAG, "mMyAppsXMLSetupListener = " + h);
		mMyAppsXMLSetupListener = h;
	}

	public void setConnectListener(Handler h) {
		Log.d(TAG, "mConnectListener = " + h);
		mConnectListener = h;
	}

	public void setConnectSetupListener(Handler h) {
		Log.d(TAG, "mMainSetupListener");
		mConnectSetupListener = h;
	}

	public void setGetAppIconListener(Handler h) {
		Log.d(TAG, "setGetAppIconListener = " + h);
		mGetAppIconListener = h;
	}

	public void setGetWidgetIconListener(Handler h) {
		Log.d(TAG, "setGetWidgetIconListener = " + h);
		mGetWidgetIconListener = h;
	}

	/**
	 * If the binder is null, the resulting NullPointerException is caught and the fonts list is
	 * silently dropped. Nothing is queued for a later connection.
	 */
	public void setFontsSetup(String hostID, ArrayList<FontsSetup> obj) {
		try {
			Log.d(TAG, "(App)HostManagerInterface.java::setFontsSetup()");
			mIUHostManager.setFontsSetup(hostID, obj);
		} catch (android.os.RemoteException e) {
			e.printStackTrace();
		} catch (NullPointerException ne) {
			ne.printStackTrace();
		}
	}

	/**
	 * Same as setFontsSetup: an unbound binder drops the IME list without any retry.
	 */
	public void setIMESetup(String hostID, ArrayList<IMESetup> obj) {
		try {
			Log.d(TAG, "(App)HostManagerInterface.java::setIMESetup()");
			mIUHostManager.setIMESetup(hostID, obj);
		} catch (android.os.RemoteException e) {
			e.printStackTrace();
		} catch (NullPointerException ne) {
			ne.printStackTrace();
		}
	}

	/**
	 * Used when the host manager binder is not yet available. The message is wrapped in a one-shot
	 * callback and queued, then a connection is started with the application context, so the send
	 * happens once the connection is reported.
	 */
	protected void connectHostManager(final String deviceID,
            final int messageID, final String data) {

        Log.d(TAG,
                "connectHostManager()" + " starts it is for sending json message");
        OnConnectedCb cb = new OnConnectedCb() {

            @Override
            public void onConnected() {
                Log.d(TAG,
                        "onConnected()::mIUHostManager.sendJSONDataFromApp()"
                                + " - messageID : " + messageID);

                // Resends through the three-argument overload, so the retry never carries the id
                // given to sendJSONDataFromAppWithId. If the binder is still null at this point,
                // another connect attempt is queued rather than the data being dropped.
                HostManagerInterface.this.sendJSONDataFromApp(deviceID, messageID, data);
            }
        };
        // The callback is queued before init is called, so it is already waiting whenever the
        // connection completes.
        addConnCallbackToQ(cb, 0);

        init(HostManagerApplication.getAppContext());
    }

	/**
	 * Skipped silently when not bound, so it must be called again once a connection exists.
	 */
	public void initObserver() {
		if (mIUHostManager != null) {
			try {
				mIUHostManager.initObserver();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Unlike the settings-result and setup calls below, this send is not lost when unbound: a null
	 * binder triggers connectHostManager, which replays the same deviceID, messageID and data
	 * after connecting. A RemoteException from a bound binder is only printed, with no retry.
	 */
	public void sendJSONDataFromApp(String deviceID, int messageID, String data) {
        Log.d(TAG, "(App)HostManagerInterface.java::sendJSONDataFromApp()"
                    + " deviceID = " + deviceID + " messageID = " + messageID
                    + " data = " + data);
        try {
            if (mIUHostManager != null) {
                mIUHostManager.sendJSONDataFromApp(deviceID, messageID, data);
            } else {
                Log.e(TAG, "mIUHostManager is null");
                connectHostManager(deviceID, messageID, data);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * Same fallback as the three-argument version, but the queued resend drops id.
	 */
	public void sendJSONDataFromApp(int id, String deviceID, int messageID,
            String data) {
        Log.d(TAG,
                "sendJSONDataFromAppWithId (App)HostManagerInterface.java::sendJSONDataFromApp()"
                        + " deviceID = " + deviceID + " messageID = "
                        + messageID + " data = " + data);
        try {
            if (mIUHostManager != null) {
                mIUHostManager.sendJSONDataFromAppWithId(id, deviceID,
                        messageID, data);
            } else {
                Log.e(TAG, "mIUHostManager is null");
                connectHostManager(deviceID, messageID, data);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

	public void requestAppinfoAgain(String deviceID, final int messageID) {
        Log.d(TAG,
                "(App)HostManagerInterface.java::requestAppinfoAgain()"
                        + " deviceID = " + deviceID + " messageID = "
                        + messageID);
    }
	
	/**
	 * Sent only while bound. When the binder is null, nothing is sent, queued or logged.
	 */
	public void sendSettingResultJSONDataFromAppForInstall(String deviceID, int messageID, String clockType, String packageName, String label, String watchapk) {
        Log.d(TAG,
                "(App)HostManagerInterface.java::sendSettingResultJSONDataFromAppForInstall() deviceID = "
                        + deviceID + " messageID = " + messageID + " clockType = " + clockType+ " packageName = " + packageName + " label = " + label+ " fileName = " + watchapk);
        
        try {
            if (mIUHostManager != null) {
                mIUHostManager.sendSettingResultJSONDataFromAppForInstall(deviceID, messageID, clockType, packageName, label, watchapk);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * Sent only while bound, like the install variant. A null binder discards the result silently.
	 */
	public void sendSettingResultJSONDataFromAppForModify(String deviceID, int messageID, String clockType, String packageName, String label, String watchapk) {
        Log.d(TAG,
                "(App)HostManagerInterface.java::sendSettingResultJSONDataFromAppForModify() deviceID = "
                        + deviceID + " messageID = " + messageID + " clockType = " + clockType+ " packageName = " + packageName + " label = " + label+ " fileName = " + watchapk);
        
        try {
            if (mIUHostManager != null) {
                mIUHostManager.sendSettingResultJSONDataFromAppForModify(deviceID, messageID, clockType, packageName, label, watchapk);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
