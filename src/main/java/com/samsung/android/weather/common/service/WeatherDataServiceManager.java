/*
 * Shares one connection to the weather data service across the process. Callers either register an
 * IWeatherServiceConnection through bindService(Context, conn), which is notified from a
 * Broadcastable snapshot on connect and disconnect, or block in getFuture until the handle
 * appears. The static mService and isBindProcessing are shared by every path, keeping one bind
 * request outstanding. On a DeadObjectException or NullPointerException, handleRemoteException
 * stores a job id and schedules an unbind and rebind.
 */
package com.samsung.android.weather.common.service;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.weather.common.slog.SLog;

import java.util.concurrent.TimeoutException;

public class WeatherDataServiceManager extends Broadcastable<IWeatherServiceConnection> implements ServiceConnection {

    private final static String LOG_TAG = WeatherDataServiceManager.class.getSimpleName();

    public final static int CONN_MINTIME   = 200;

    private static boolean isBindProcessing = false;
    private static WeatherDataServiceManager mInstance = null;
    private static IWeatherDataService mService;

    /**
     * -1 means no job. getPendingJob returns the stored value and resets it to -1, so each job is
     * handed out once.
     */
    private int mPendingJob = -1;

    private ComponentName mComponentName = null;

    private Context mAppContext = null;

    private WeatherDataServiceManager(Context context) {
        mAppContext = context;
        mComponentName = new ComponentName(WeatherDataServiceManager.class.getPackage().getName(), WeatherDataService.class.getName());
    }

    public static WeatherDataServiceManager getInstance(Context context) {

        Context ctx = null;
        
        if (context != null) {
            // Only the first call creates the instance, so later callers' contexts are ignored.
            ctx = context.getApplicationContext();
        }
        
        if (mInstance == null) {
            mInstance = new WeatherDataServiceManager(ctx);
        }
        return mInstance;
    }

    private boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void bindService() {
        Intent it;

        SLog.d(LOG_TAG, "---bindService--- isBinding : " + isBindProcessing);
                
        // Blocks a second bind request while one is in flight; the flag is cleared on connect, on
        // disconnect, or when binding fails here.
        if (!isBindProcessing) {
            isBindProcessing = true;
            
            it = new Intent();
            it.setClassName(WeatherDataServiceConstant.WEATHER_DATA_SERVICE_PACKAGE_NAME, WeatherDataServiceConstant.WEATHER_DATA_SERVICE_CLASS_NAME);
            
            try {
                // A false return or a SecurityException means no connection callback will come, so
                // the flag is reset to let a later call retry.
                if (!mAppContext.bindService(it, this, Context.BIND_AUTO_CREATE)) {
                    isBindProcessing = false;
                }
            } catch (SecurityException e) {
                isBindProcessing = false;
                e.printStackTrace();
            }
        }
    }

    public void unbindService(IWeatherServiceConnection conn) {
        unregisterCallback(conn);
    }

    public IWeatherDataService getService() {
        return mService;
    }

    public int getPendingJob() {
        int temp = mPendingJob;
        mPendingJob = -1;
        return temp;
    }

    public void setPendingJob(int pendingJob) {
        mPendingJob = pendingJob;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        SLog.d(LOG_TAG, "---onServiceConnected---");

        isBindProcessing = false;

        mService = IWeatherDataService.Stub.asInterface(service);
        
        try {
            // Listeners are walked over a snapshot, so one that unregisters inside its callback
            // does not disturb this loop.
            beginBroadcast();
            
            for (IWeatherServiceConnection conn : getActives()) {
                conn.onServiceConnected(mComponentName, mService);
            }
            
            finishBroadcast();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        SLog.d(LOG_TAG, "---onServiceDisconnected---");

        mService = null;
        isBindProcessing = false;
        
        try {
            beginBroadcast();
            
            for (IWeatherServiceConnection conn : getActives()) {
                conn.onServiceDisconnected(mComponentName);
            }
            
            finishBroadcast();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    // drops the dead connection and binds again
    private Handler mExceptionHandler = new Handler(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper()) {
        // Runs on the looper of the thread that created the manager, or on the main looper when
        // that thread has none.
        @Override
        public void handleMessage(Message msg) {
            SLog.d(LOG_TAG, "---handleExceptionMessage---");
            
            try {
                // Unbinds only while a handle is held, and the IllegalArgumentException catch lets
                // the rebind below still run.
                if (mService != null) {
                    mAppContext.unbindService(WeatherDataServiceManager.this);
                    mService = null;
                }
            } catch(IllegalArgumentException e) {
                e.printStackTrace();
            }
            
            bindService();
        }
    };

    public void handleRemoteException(Context context, Exception e, int pendingJob) {
        if (e instanceof DeadObjectException || e instanceof NullPointerException) {
            SLog.d(LOG_TAG, "---handleRemoteException---");
            
            mPendingJob = pendingJob;
            
            // Clearing queued messages first collapses a burst of failures into one rebind, 300 ms
            // after the last call.
            mExceptionHandler.removeMessages(0);
            mExceptionHandler.sendEmptyMessageDelayed(0, 300L);
        }
    }

    /**
     * Synchronized because wait needs the monitor. Each pass waits up to 100 ms; with timeout 250,
     * time goes 100, 200, 300, so at most three waits, then TimeoutException if mService is still
     * null.
     */
    public synchronized IWeatherDataService getFuture(Context context, long timeout) throws TimeoutException, InterruptedException {

        long time = 0;
        
        if (mService == null) {
            bindService();
            // poll until the service is connected or the timeout passes
            while(time < timeout) {
                wait(100);
                time += 100;
                if(mService != null) {
                    break;
                }
            }

            if (mService == null) {
                throw new TimeoutException();
            } else {
                return mService;
            }
        } else {
            return mService;
        }
    }

    public void bindService(Context context, IWeatherServiceConnection conn) {
        if (mService == null) {
            bindService();
            registerCallback(conn);
        } else {
            // A held handle is used only if ActivityManager still lists the service. Otherwise it
            // rebinds and registers; when the service is listed, conn is called at once and not
            // registered.
            if (!isServiceRunning(context, WeatherDataService.class)) {
                bindService();
                registerCallback(conn);
            } else {
                conn.onServiceConnected(mComponentName, mService);
            }
        }
    }
}
