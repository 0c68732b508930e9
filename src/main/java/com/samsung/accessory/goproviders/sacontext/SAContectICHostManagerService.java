/*
 * Binds to a host manager service and reads package names through its ICHostManagerInterface
 * binder. An implicit action is turned into an explicit intent naming the first matching service,
 * and that intent is bound. The constructor binds at once. When a handler has been set,
 * onServiceConnected sends it message 0 and then unbinds through close(), which clears the
 * interface.
 */
package com.samsung.accessory.goproviders.sacontext;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.samsung.android.hostmanager.aidl.ICHostManagerInterface;

import java.util.List;

public class SAContectICHostManagerService implements ServiceConnection {

    private static final String TAG = "SAContectICHostManagerService";

    private Service mService;
    private ICHostManagerInterface mICHostManager;
    /**
     * True only after bindService reported success and before close runs; close checks it so it
     * never unbinds a connection that was not made.
     */
    private boolean isHostManagerAvailable = false;
    private Handler mHandler;

    public SAContectICHostManagerService(Service service) {
        mService = service;
        // Binding starts here, so a handler set later with setHandler is seen only if it arrives
        // before the connection callback.
        bind(service);
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * Flags of 0 omit BIND_AUTO_CREATE, so the service is not started by this bind; a false result
     * or no matching service both leave isHostManagerAvailable false.
     */
    public void bind(Service service) {
        Intent intent = new Intent("com.samsung.android.hostmanager.service.ICHostManager");
        Intent explicitIntent = convertImplicitToExplicitIntent(mService, intent);
        if (explicitIntent == null) {
            isHostManagerAvailable = false;
            return;
        }
        isHostManagerAvailable = service.bindService(explicitIntent, this, 0);
    }

    public void close() {
        if (mService != null && isHostManagerAvailable) {
            mService.unbindService(this);
            mICHostManager = null;
            isHostManagerAvailable = false;
        }
    }

    /**
     * Returns null when no interface is connected or the remote call throws.
     */
    public String getPackageName(int id) {
        Log.i(TAG, "getPackageName starts");
        String packageName = null;
        if(mICHostManager==null){
            Log.e(TAG,"mICHostManager IS NULL");
        }
        else{
            try {
                packageName = mICHostManager.getPackageName(null,id);
                Log.i(TAG, "getPackageName packageName = " + packageName);

            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return packageName;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder iBinder) {

        Log.i(TAG,"onServiceConnected");
        mICHostManager = ICHostManagerInterface.Stub.asInterface(iBinder);
        if (mHandler != null) {
            // notify that the host manager is connected
            mHandler.sendEmptyMessage(0);
            close();
            Log.i(TAG, "unbindService");
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.e(TAG, "onServiceDisconnected");
        // Only the interface is cleared; the binding and isHostManagerAvailable stay as they were.
        mICHostManager = null;
    }

    /**
     * Returns null when no service answers the action; with several matches only the first is
     * used, and the copied intent keeps the original action and extras.
     */
    private Intent convertImplicitToExplicitIntent(Context c, Intent implictIntent) {
        Log.d(TAG, "convertImplicitToExplicitIntent");
        PackageManager pm = c.getPackageManager();
        List<ResolveInfo> resolveInfo = pm.queryIntentServices(implictIntent, 0);
        if (null == resolveInfo || resolveInfo.isEmpty())
            return null;
        Log.d(TAG, "resolveInfo has size [" + resolveInfo.size() + "]");
        // check only the first found
        ResolveInfo serviceInfo = resolveInfo.get(0);
        String packageName = serviceInfo.serviceInfo.packageName;
        String className = serviceInfo.serviceInfo.name;
        ComponentName component = new ComponentName(packageName, className);
        Log.d(TAG, "packageName [" + packageName + "] and className [" + className + "]");
        Intent explicitIntent = new Intent(implictIntent);
        explicitIntent.setComponent(component);
        return explicitIntent;
    }


}
