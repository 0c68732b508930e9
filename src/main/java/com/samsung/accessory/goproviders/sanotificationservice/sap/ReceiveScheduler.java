/*
 * Receives requests from the peer device and routes each one onward. Notification units,
 * additional-info requests and show-on-device requests go to this object's own ForwardManager.
 * Responses, sync-all, action and block-app requests are queued on the shared ForwardScheduler,
 * with pushScheduler getting a fixed leading code for each request kind.
 */
package com.samsung.accessory.goproviders.sanotificationservice.sap;

import android.os.Bundle;

import com.samsung.accessory.goproviders.sanotificationservice.others.NotificationUnit;
import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;

public class ReceiveScheduler {
    
    private static String TAG = "ReceiveScheduler";
    private ForwardManager mFowardManager = null;
    
    public ReceiveScheduler() {
        mFowardManager = new ForwardManager();
    }
    
    
    public void receiveNotification(NotificationUnit unit) {
        NSLog.d(TAG, "receiveNotification(String wDeviceSrc, SamsungNotification sNotification)");
        mFowardManager.receiveNotification(unit);
    }
    
    
    public void receiveNotificationResponse(int notificationID, int actionType) {
        
        NSLog.d(TAG, "receiveNotificationResponse(" + notificationID + ", " + actionType + ")");
        
        // The null arguments are not used for this request, and the notification ID and action
        // type fill the two int slots.
        ForwardScheduler.getInstance().pushScheduler(2, null, null, null, notificationID, actionType, null);
    }
    
    
    public void receiveSyncAll(String deviceID, int requestType, int listSize) {
        
        // A null or empty deviceID is sent as "", so the scheduler is never given a null ID. Here
        // listSize fills the first int slot and requestType the second.
        if( deviceID != null && deviceID.length() > 0 ) {
            NSLog.d(TAG, "receiveSyncAll(" + deviceID + ", " + requestType + ", " + listSize + ")");
            ForwardScheduler.getInstance().pushScheduler(5, null, null, null, listSize, requestType, deviceID);
        } else {
            NSLog.d(TAG, "receiveSyncAll(NULL, " + requestType + ", " + listSize + ")");
            ForwardScheduler.getInstance().pushScheduler(5, null, null, null, listSize, requestType, "");
        }
        
    }
    
    
    public void receiveAdditionalInfoRequest(int notificationID) {
        
        NSLog.d(TAG, "receiveAdditionalInfoRequest(" + notificationID + ")");
        
        mFowardManager.receiveAdditionalInfoRequest(notificationID);
    }
    
    
    public void receiveShowOnDevice(int notificationID, int result, NotificationUnit unit) {
        
        NSLog.d(TAG, "receiveShowOnDevice(" + notificationID + ")");
        
        // unit is dereferenced before any null check, so it must not be null. A non-empty launch
        // application selects the unit-based overload, and otherwise the ID and result are used.
        if (unit.getLaunchApplication() != null && unit.getLaunchApplication().length() > 0 ) {
            mFowardManager.showOnDevice(unit);
        } else {
            mFowardManager.showOnDevice(notificationID, result);
        }
    }

    public void receiveActionReq(NotificationUnit unit, int cmdID, Bundle execDetails) {
        // Only a non-null unit with cmdID 0 is queued, and any other request is dropped without
        // logging.
        if (unit != null && cmdID == 0 )
            ForwardScheduler.getInstance().pushActionRequest(unit, cmdID, execDetails);
    }

    public void receiveBlockApp(NotificationUnit unit,int blockUid){

        NSLog.d(TAG, "receiveBlockApp appId : "+blockUid);
        ForwardScheduler.getInstance().pushBlockAppRequest(unit, blockUid);

    }
}
