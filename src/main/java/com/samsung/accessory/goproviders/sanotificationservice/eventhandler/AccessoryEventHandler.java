/*
 * Tracks whether the device's cover is open and keeps the cover flag in NotificationData in step
 * with it. On construction it reads the initial state: below KitKat through WindowManagerFactory,
 * otherwise through the Scover SDK. On the SDK path it also registers itself as a ScoverManager
 * listener, so later changes arrive in onCoverStateChanged. Broadcasts with the cover-open action
 * arrive instead through onReceivedEvent, which EventHandler dispatches for the ACCESSORY event.
 * Both paths meet in onCoverStateChange, which also queues a pending sync on ForwardScheduler when
 * the cover closes.
 */
package com.samsung.accessory.goproviders.sanotificationservice.eventhandler;

import android.content.Intent;
import android.os.Build;
import android.os.Message;

import com.samsung.accessory.goproviders.sanotificationservice.data.NotificationData;
import com.samsung.accessory.goproviders.sanotificationservice.sap.ForwardScheduler;
import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;
import com.samsung.android.app.watchmanager.plugin.libfactory.windowmanager.WindowManagerFactory;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.cover.Scover;
import com.samsung.android.sdk.cover.ScoverManager;
import com.samsung.android.sdk.cover.ScoverState;

public class AccessoryEventHandler extends ScoverManager.StateListener implements EventCallback{
    private static final String TAG = "AccessoryEventHandler";

    private NotificationData mNotiData = null;
    private ScoverManager mScoverManager = null;

    public AccessoryEventHandler() {
        mNotiData = NotificationData.getInstance();
        registerScoverCallback();
    }

    /**
     * Returns true only when the SDK path initialized and the listener was registered; below
     * KitKat it returns false even though the state was read. Every SDK failure sets the flag to
     * open, so an unusable cover API leaves notifications treated as if the cover were open.
     */
    private boolean registerScoverCallback() {
        final String METHOD = "registerScoverCallback";
        NSLog.d(TAG, METHOD);

        boolean result = false;

        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            NSLog.d(TAG, "under KK - use Reflection");
            boolean isCoverOpen = WindowManagerFactory.get().isCoverOpen();
            mNotiData.setCoverOpen(isCoverOpen);
        } else {

            NSLog.d(TAG, "Use SCover SDK");
            Scover scover = new Scover();
            try {
                scover.initialize(mNotiData.getContext());
                mScoverManager = new ScoverManager(mNotiData.getContext());
                ScoverState state = mScoverManager.getCoverState();
                // A null state leaves the cover flag at whatever NotificationData already holds.
                if (state != null) {
                    mNotiData.setCoverOpen(state.getSwitchState());
                }
                // Registration follows the initial read; an exception on any earlier line skips
                // registration and leaves result false.
                mScoverManager.registerListener(this);
                result = true;
            } catch (IllegalArgumentException e) {
                mNotiData.setCoverOpen(true);
                NSLog.d(TAG, "IllegalArgumentException Exception");
            } catch (SsdkUnsupportedException e) {
                // this error signals that the Scover class was not able to be initialized
                // device does not support the Scover API
                mNotiData.setCoverOpen(true);
                NSLog.d(TAG, "SsdkUnsupportedException Exception");
            } catch (Exception e1) {
                // unexpected error
                mNotiData.setCoverOpen(true);
                NSLog.d(TAG, "Exception Exception");
            }
        }
        return result;
    }

    @Override
    public void onCoverStateChanged(ScoverState coverState) {
        boolean coverOpen = coverState.getSwitchState();
        onCoverStateChange(Boolean.valueOf(coverOpen));
    }

    @Override
    public void onReceivedEvent(Message msg) {
        Intent intent = (Intent)msg.obj;
        if("com.samsung.cover.OPEN".equals(intent.getAction())) {
            processScoverOpenChanged(intent);
        } else {
            //Not reach here - Receive invalid event to handle
            NSLog.d(TAG, "must not enter here. Itent api is not defined");
        }
    }

    private void processScoverOpenChanged(Intent data) {
        NSLog.d(TAG, "processScoverOpenChanged");
        // A missing coverOpen extra defaults to true, so the cover is treated as open.
        onCoverStateChange(Boolean.valueOf(data.getBooleanExtra("coverOpen", true)));
    }

    /**
     * Closing the cover is the only transition that triggers doPendingSync; opening only updates
     * the flag.
     */
    private void onCoverStateChange(boolean coverOpen) {
        NSLog.d(TAG, "onCoverStateChange - internal");
        if(coverOpen) {
            NSLog.d(TAG, "coverOpen true");
            mNotiData.setCoverOpen(true);
        } else {
            NSLog.d(TAG, "coverOpen false");
            mNotiData.setCoverOpen(false);
            doPendingSync();
        }
    }

    private void doPendingSync() {
        // Queues request code 19 on the ForwardScheduler singleton, with every other argument null
        // or -1.
        ForwardScheduler.getInstance().pushScheduler(19, null, null, null, -1, -1, null);
    }

}
