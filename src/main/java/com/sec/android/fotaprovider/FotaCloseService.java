/*
 * Schedules the shutdown of the provider process through intents handled in onStartCommand.
 * callKiller sends an intent with the "closed" flag set, a wait time and a socket flag, while
 * stopToClose sends one with the flag cleared, which only stops the service. When the flag is set,
 * an AsyncTask sleeps for the wait time on a background thread. It then closes the socket if asked
 * and releases the controller's agent when one is available, waits two more seconds and stops the
 * service. If the device changed, it also resets the data. Back on the main thread it copies the
 * log and kills this package's background processes when this process is ranked at background
 * importance or below.
 */
package com.sec.android.fotaprovider;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;

import com.samsung.accessory.fotaprovider.controller.sap.backend.FotaSAAgentController;
import com.samsung.android.fotaprovider.FotaProviderApplication;
import com.sec.android.fotaagent.FotaIntentInterface;
import com.sec.android.fotaprovider.common.FotaProviderState;
import com.samsung.android.fotaprovider.log.Log;
import com.samsung.android.fotaprovider.util.FotaProviderUtil;

import java.util.List;

/**
 * After a delay, releases the backend FotaSAAgent, optionally closing its connection first,
 * then tries to kill this process if it is in the background.
 */
public class FotaCloseService extends Service implements FotaIntentInterface {
    public static final String PROCESS_CLOSED = "closed";
    public static final String WAIT_TIME = "waitingTime";
    public static final String NEED_TO_CLOSE_SOCKET = "needToCloseSocket";
    /**
     * Wait used when an intent has no "waitingTime" extra: 5 * 1000 = 5000 ms.
     */
    public static final long DEFAULT_WAIT_TIME = 5 * 1000;
    /**
     * Fixed pause after the agent is released and before the service stops itself: 2 * 1000 = 2000
     * ms.
     */
    public static final long DEFAULT_STOP_TIME = 2 * 1000;
    /**
     * These fields are written by each onStartCommand and read later from the AsyncTask's
     * background thread, so a newer start command changes what an earlier, still-sleeping task
     * sees.
     */
    private boolean mNeedToCloseService;
    private boolean mNeedToCloseSocket;
    private long mSleepTime;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent stops the service without scheduling any work.
        if(intent == null){
            Log.W("Intent is null");
            stopSelf();
            return START_NOT_STICKY;
        }else{
            mNeedToCloseService = intent.getBooleanExtra(PROCESS_CLOSED, false);
            mSleepTime = intent.getLongExtra(WAIT_TIME, DEFAULT_WAIT_TIME);
            mNeedToCloseSocket = intent.getBooleanExtra(NEED_TO_CLOSE_SOCKET, false);
        }

        // This is the stopToClose path: the service stops at once and no task is started.
        if (!mNeedToCloseService) {
            Log.I("Do not close service and BT socket");
            stopSelf();
        } else {
            // The AsyncTask keeps both sleeps off the main thread, and onPostExecute runs back on
            // the main thread when doInBackground returns.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void ... params) {
                    Thread.currentThread().setName("AST:FotaCloseService");
                    try {
                        // An interrupt only cuts the wait short; the release steps below still
                        // run.
                        Thread.sleep(mSleepTime);
                    } catch (InterruptedException iX) {
                        Log.W("InterruptedException : " + iX.toString());
                    }
                    FotaSAAgentController mService = FotaSAAgentController.getInstance();

                    // The flag is read again after the sleep, so a stopToClose sent during the
                    // wait clears it and the agent is not released.
                    if (mService.isBackendAgentAvailable() && mNeedToCloseService) {
                        if (mNeedToCloseSocket) {
                            Log.D("Socket connection close");
                            // The connection is closed before the backend agent is released.
                            mService.closeSocketConnection();
                            mNeedToCloseSocket = false;
                        } else {
                            Log.D("No socket connection close");
                        }
                        Log.I("Release FotaSAAgent");
                        mService.releaseFotaSAAgent();
                    } else {
                        Log.D("No service and socket connection close");
                    }
                    try {
                        Thread.sleep(DEFAULT_STOP_TIME);
                    } catch (InterruptedException iX) {
                        Log.W("InterruptedException : " + iX.toString());
                    }
                    // stopSelf() without a start id stops the service even if newer start requests
                    // arrived, but this task keeps running to its end.
                    stopSelf();
                    if(FotaProviderState.isChangedDevice()) {
                        // The flag is cleared before resetData, so the reset and the broadcast
                        // happen once for each device change.
                        FotaProviderState.setChangedDevice(false);
                        Log.D("execute resetData because device is changed");
                        FotaProviderState.resetData(FotaProviderApplication.getContext());
                        Log.D("re-register after resetData");
                        // As the log line above states, this broadcast is what leads to
                        // re-registration after the reset.
                        Intent intent = new Intent("com.sec.android.app.secwmanagersetupwizard.WSETUPWIZARD_COMPLETE");
                        sendBroadcast(intent);
                    }
                    Thread.currentThread().setName("AST:FOTA");
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    Log.D("copy log to sdcard when call close service");
                    // Runs on the main thread only after all of doInBackground has finished,
                    // including the 2000 ms pause.
                    FotaProviderUtil.copyLogToSdcard();
                    killProcess();
                }
            }.execute();
        }

        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Searches the running processes for the entry whose name equals this app's process name. It
     * returns true only when killBackgroundProcesses was called for this package, and false for a
     * null manager, an empty name, a null list or no match.
     */
    private boolean killProcess(){
        ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);

        if(am == null){
            Log.W("ActivityManager is null!!");
            return false;
        }

        String currentProcessName = getApplicationInfo().processName;
        if(TextUtils.isEmpty(currentProcessName)) {
            Log.W("Current Process Name is null!!");
            return false;
        }

        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        if(list == null){
            return false;
        }

        for(ActivityManager.RunningAppProcessInfo rai : list){
            // A null entry ends the search with false, even if the matching process comes later in
            // the list.
            if(rai == null){
                return false;
            }
            if(currentProcessName.equals(rai.processName)){
                Log.D("Process Importance state: "+rai.importance);
                // Larger importance values mean less important processes. For example, a
                // foreground process at 100 is below IMPORTANCE_BACKGROUND (400) and is left
                // running.
                if(rai.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND){
                    Log.D("Remove FotaProvider Process");
                    am.killBackgroundProcesses(getPackageName());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same as the four-argument form, with the socket kept open.
     */
    public static void callKiller(Context context, String from, long sleeptime) {
        Log.I("service close only");
        callKiller(context, from, sleeptime, false);
    }

    /**
     * sleeptime is in milliseconds and becomes the task's first wait. A null context sends
     * nothing.
     */
    public static void callKiller(Context context, String from, long sleeptime, boolean needToCloseSocket) {
        if(context == null){
            Log.W("Content is null!!");
            return;
        }
        if(needToCloseSocket){
            Log.I("service and socket will be closed by " + from + " after " + sleeptime);
        }else{
            Log.I("service will be closed by " + from + " after " + sleeptime);
        }
        Intent intentKill = new Intent(context, FotaCloseService.class);
        intentKill.putExtra(PROCESS_CLOSED, true);
        intentKill.putExtra(WAIT_TIME, sleeptime);
        intentKill.putExtra(NEED_TO_CLOSE_SOCKET, needToCloseSocket);
        intentKill.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.startService(intentKill);
    }

    /**
     * Sends "closed" as false, so the service stops without closing anything. Because the fields
     * are shared, a close task that is still waiting will then skip releasing the agent.
     */
    public static void stopToClose(Context context, String from) {
        long sleeptime = 100L;
        Log.I("stop to close by " + from + " after " + sleeptime);
        Intent intentStopKill = new Intent(context, FotaCloseService.class);
        intentStopKill.putExtra(PROCESS_CLOSED, false);
        intentStopKill.putExtra(WAIT_TIME, sleeptime);
        intentStopKill.putExtra(NEED_TO_CLOSE_SOCKET, false);
        intentStopKill.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.startService(intentStopKill);
    }
}
