package com.samsung.accessory.goproviders.sanotificationservice.others;

import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;
import com.samsung.accessory.goproviders.sanotificationservice.define.NotificationAction;

import android.annotation.SuppressLint;
import android.app.PendingIntent;

import androidx.core.app.RemoteInput;

import java.util.HashMap;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class ActionHandler {

    private static final String TAG = "ActionHandler";

    private static HashMap<String, List<NotificationAction>> actionMap = null;

    public ActionHandler() {
        if (actionMap == null) {
            actionMap = new HashMap<String, List<NotificationAction>>();
        }
    }

    public void destroy() {
        if (actionMap != null) {
            actionMap.clear();
            actionMap = null;
        }
    }

    public PendingIntent getIntentByActionIdAndWindowId(int actionId, String windowId) {

        List<NotificationAction> tempActionArr = null;
        tempActionArr = actionMap.get(windowId);
        PendingIntent retVal = null;

        if (tempActionArr == null || tempActionArr.size() == 0) {
            NSLog.d(TAG, "No action found for Notification having WINDOW_ID: "
                + windowId);
            return null;
        }

        for (int loopVar = 0; loopVar < tempActionArr.size(); loopVar++) {

            if (tempActionArr.get(loopVar).getId() == actionId) {

                retVal = tempActionArr.get(loopVar).getPendingIntent();
                NSLog.d(TAG, "Pending Intent found for windowId: " + windowId
                    + " action ID :" + actionId);
                break;
            }

        }

        return retVal;

    }

    public boolean addActions(List<NotificationAction> actions, String windowId) {

        boolean retVal = false;

        if (actions != null && actions.size() > 0 && windowId != null) {

            actionMap.put(windowId, actions);
            NSLog.d(TAG, "Actions added successfully for windowId: " + windowId);
            retVal = true;

        }
        return retVal;
    }

    public boolean deleteActionsByWindowId(String windowId) {

        boolean retVal = false;

        if (actionMap.containsKey(windowId)) {
            actionMap.remove(windowId);
            NSLog.d(TAG, "Actions deleted for windowId: " + windowId);
            retVal = true;

        } else {
            NSLog.d(TAG, "!!No actions found for windowId: " + windowId);
        }
        return retVal;

    }


    /**
     * The remote inputs of the action with this id in the notification's actions, or null.
     */
    public RemoteInput[] getRemoteInputs(int actionId, String windowId) {
        List<NotificationAction> actions = actionMap == null ? null : actionMap.get(windowId);
        if (actions == null) {
            return null;
        }
        for (NotificationAction action : actions) {
            if (action.getId() == actionId) {
                return action.getRemoteInputs();
            }
        }
        return null;
    }

}
