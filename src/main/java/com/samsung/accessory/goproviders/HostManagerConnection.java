package com.samsung.accessory.goproviders;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.samsung.android.hostmanager.aidl.AdvancedFeatures;
import com.samsung.android.hostmanager.aidl.IUHostManagerInterface;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.utils.CommonUtils;

/**
 * A binding of a provider to the host manager service. Type 1 adds the count that was set to the
 * app rating of the connected watch once the service is bound, then unbinds.
 */
public class HostManagerConnection {
    private static final String TAG = "HostManagerConnection";

    public static final int TYPE_APP_RATING = 1;

    private static final String BINDER_NAME = "com.samsung.android.hostmanager.service.IUHostManager";

    private final Context mContext;
    private final int mType;
    private int mCountNumber = 0;
    private IUHostManagerInterface mIUHostManager = null;
    private boolean mBound = false;

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "onServiceConnected : " + name);
            mIUHostManager = IUHostManagerInterface.Stub.asInterface(service);
            if (mType == TYPE_APP_RATING) {
                increaseAppRatingCount();
                unbindHostManager();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "onServiceDisconnected : " + name);
            mIUHostManager = null;
        }
    };

    public HostManagerConnection(Context context, int type) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mType = type;
    }

    public void setCountNumber(int count) {
        mCountNumber = count;
    }

    public boolean bindHostManager() {
        Intent intent = new Intent(BINDER_NAME);
        intent.putExtra("binderName", BINDER_NAME);
        intent.setPackage(mContext.getPackageName());
        mBound = mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        Log.d(TAG, "bindHostManager type : " + mType + ", bound : " + mBound);
        return mBound;
    }

    public void unbindHostManager() {
        if (mBound) {
            mContext.unbindService(mServiceConnection);
            mBound = false;
        }
        mIUHostManager = null;
    }

    public boolean isConnected() {
        return mIUHostManager != null;
    }

    /**
     * Returns null while the service is not bound or the call fails.
     */
    public AdvancedFeatures getAdvancedFeatures() {
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.getAdvancedFeatures();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "getAdvancedFeatures : " + e);
        }
        return null;
    }

    private void increaseAppRatingCount() {
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        Log.d(TAG, "increaseAppRatingCount count : " + mCountNumber);
        if (deviceId != null && mCountNumber > 0) {
            CommonUtils.increaseAppRatingCount(deviceId, mCountNumber, false);
        }
    }
}
