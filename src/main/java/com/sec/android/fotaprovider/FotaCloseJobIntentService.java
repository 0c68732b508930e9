/*
 * Runs a delayed background job that waits, can ask the accessory backend agent to close its
 * socket connection, and then copies logs to the SD card. The two static entry points put the wait
 * time and the socket flag into an Intent and enqueue it under job id 3. onHandleWork reads those
 * extras back on the service's worker thread. When the extras are absent, it waits 5000 ms and
 * does not close the socket.
 */
package com.sec.android.fotaprovider;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;

import com.samsung.accessory.fotaprovider.controller.sap.backend.FotaSAAgentController;
import com.samsung.android.fotaprovider.log.Log;
import com.samsung.android.fotaprovider.util.FotaProviderUtil;

public class FotaCloseJobIntentService extends JobIntentService {
    /**
     * Wait used when the intent has no wait-time extra.
     */
    private final long DEFAULT_WAIT_TIME_MILLISECONDS = 5000;
    /**
     * Extra pause after a close request, so log copying starts at least 2000 ms after the socket
     * close was asked for.
     */
    private final long DELAY_FOR_SOCKET_CLOSE_MILLISECONDS = 2000;

    private static final String WAIT_TIME = "waitingTime";
    private static final String NEED_TO_CLOSE_SOCKET = "needToCloseSocket";

    /**
     * JobIntentService calls this on a background thread, so the sleeps here do not block the main
     * thread.
     */
    @Override
    public void onHandleWork(@NonNull Intent intent) {
        long waitingTime = intent.getLongExtra(WAIT_TIME, DEFAULT_WAIT_TIME_MILLISECONDS);
        boolean needToCloseSocket = intent.getBooleanExtra(NEED_TO_CLOSE_SOCKET, false);

        // The wait always comes first; for example, callKiller(ctx, name, 5000) delays the log
        // copy by at least 5000 ms.
        sleepInMilliseconds(waitingTime);

        if (needToCloseSocket) {
            Log.D("socket will be closed and copy logs after " + waitingTime);
            closeSocketConnection();
        } else {
            Log.D("it only will copy logs after " + waitingTime);
        }

        // Logs are copied in both branches, after the extra socket delay when a close was
        // requested.
        FotaProviderUtil.copyLogToSdcard(FotaCloseJobIntentService.class.getSimpleName());
        // JobIntentService will be stopped when onHandleWork finished.
    }

    private void closeSocketConnection() {
        FotaSAAgentController agent = FotaSAAgentController.getInstance();

        // If no backend agent is available, nothing is closed and the 2000 ms pause is skipped.
        if (agent.isBackendAgentAvailable()) {
            agent.closeSocketConnection();
            sleepInMilliseconds(DELAY_FOR_SOCKET_CLOSE_MILLISECONDS);
        } else {
            Log.W("cannot close socket connection");
        }
    }

    /**
     * An interrupt is logged and swallowed, so the caller carries on early as if the wait had
     * finished.
     */
    private void sleepInMilliseconds(long waitingTime) {
        try {
            Thread.sleep(waitingTime);
        } catch (InterruptedException e) {
            Log.W("InterruptedException : " + e.toString());
        }
    }

    /**
     * Returns right away; only log copying is scheduled, with the socket left open.
     */
    public static void callKiller(Context content, String callerName, long waitingTime) {
        callFotaCloseJobIntentService(content, callerName, waitingTime, false);
    }

    public static void callKillerWithSocketClose(Context content, String callerName, long waitingTime) {
        callFotaCloseJobIntentService(content, callerName, waitingTime, true);
    }

    private static void callFotaCloseJobIntentService(Context content, String callerName, long waitingTime, boolean needTOCloseSocket) {
        // With a null context, only a warning is logged and no work is enqueued.
        if (content == null) {
            Log.W("Content is null!!");
            return;
        }

        Log.I("called by [" + callerName + "]");

        Intent intent = new Intent(content, FotaCloseJobIntentService.class);
        intent.putExtra(WAIT_TIME, waitingTime);
        intent.putExtra(NEED_TO_CLOSE_SOCKET, needTOCloseSocket);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // JobIntentService expects the same job id for every enqueue of one service class, so 3
        // must stay the same for both entry points.
        enqueueWork(content, FotaCloseJobIntentService.class, 3, intent);
    }
}
