package com.samsung.accessory.goproviders.sanotificationservice;

import android.annotation.SuppressLint;
import android.app.PendingIntent;

import java.util.HashMap;
import java.util.List;

@SuppressLint("UseSparseArrays")
class SANotificationServiceActionHandler {

    private static final String TAG = "SANotificationServiceActionHandler";

    private static HashMap<String, List<SANotificationServiceNotificationAction>> actionMap = null;

    public SANotificationServiceActionHandler() {
        if (actionMap == null) {
            actionMap = new HashMap<String, List<SANotificationServiceNotificationAction>>();
        }
    }

    public void destroy() {
        if (actionMap != null) {
            actionMap.clear();
            actionMap = null;
        }
    }

    public PendingIntent getIntentByActionIdAndWindowId(int actionId, String windowId) {

        List<SANotificationServiceNotificationAction> tempActionArr = null;
        tempActionArr = actionMap.get(windowId);
        PendingIntent retVal = null;

        if (tempActionArr == null || tempActionArr.size() == 0) {
            SANotificationServiceLogger.d(TAG, "No action found for Notification having WINDOW_ID: "
                + windowId);
            return null;
        }

        for (int loopVar = 0; loopVar < tempActionArr.size(); loopVar++) {

            if (tempActionArr.get(loopVar).getId() == actionId) {

                retVal = tempActionArr.get(loopVar).getPendingIntent();
                SANotificationServiceLogger.d(TAG, "Pending Intent found for windowId: " + windowId
                    + " action ID :" + actionId);
                break;
            }

        }

        return retVal;

    }

    public boolean addActions(List<SANotificationServiceNotificationAction> actions, String windowId) {

        boolean retVal = false;

        if (actions != null && actions.size() > 0 && windowId != null) {

            actionMap.put(windowId, actions);
            SANotificationServiceLogger.d(TAG, "Actions added successfully for windowId: " + windowId);
            retVal = true;

        }
        return retVal;
    }

    public boolean deleteActionsByWindowId(String windowId) {

        boolean retVal = false;

        if (actionMap.containsKey(windowId)) {
            actionMap.remove(windowId);
            SANotificationServiceLogger.d(TAG, "Actions deleted for windowId: " + windowId);
            retVal = true;

        } else {
            SANotificationServiceLogger.d(TAG, "!!No actions found for windowId: " + windowId);
        }
        return retVal;

    }

}
