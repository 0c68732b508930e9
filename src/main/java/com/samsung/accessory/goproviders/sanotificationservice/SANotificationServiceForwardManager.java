/*
 * Caches notifications captured on the phone in a database and forwards them to a connected
 * wearable, then acts on what comes back: confirmations, removals, requests for full data, action
 * requests and rich image requests. Per-app NotificationInfo records from the service API decide
 * whether a row is sent at once or left pending for a later resend or sync. Outgoing messages are
 * components from the notification constructor, queued on the shared forward scheduler. All
 * instances share a one-permit semaphore around database work and a map of PendingIntents by
 * window ID; bShouldLock parameters let callers that already hold the permit skip acquiring it.
 */
package com.samsung.accessory.goproviders.sanotificationservice;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.support.annotation.NonNull;
import android.telephony.SmsManager;
import android.util.Base64;

import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.aidl.NotificationInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Each instance owns its own notification constructor, service API and action handler. The lock
 * and the pending-intent map are static, so every instance in the process shares them.
 */
class SANotificationServiceForwardManager {

    private static final String TAG = "SANotificationServiceForwardManager";
    /**
     * Fair semaphore with one permit, used as a mutex around database work. A Semaphore is not
     * reentrant, so a thread that already holds the permit must not acquire it again; that is why
     * inner helpers are called with bShouldLock set to false. Release is not tied to the acquiring
     * thread, so each path has to release exactly as many times as it acquired.
     */
    private static final Semaphore __dbLock = new Semaphore(1, true);
    /**
     * Maps a notification's window ID to its content PendingIntent. Entries are added when a
     * notification is cached, read back when a pending or re-requested notification is resent or
     * opened from the wearable, and removed on confirmation. Destroy sets the field to null and
     * the posting path recreates an empty map, so intents stored before Destroy are gone.
     */
    @SuppressLint("UseSparseArrays")
    private static HashMap<String, PendingIntent> pending_intent_list = new HashMap<>(); 
    
    // Guards pending_intent_list between posting notifications and Destroy()
    private static final Object sync = new Object();

    /**
     * The field initializers that set these three to null run before this body, so the assignments
     * here are the values that remain.
     */
    public SANotificationServiceForwardManager() {
        __serviceAPI = new SANotificationServiceNotificationServiceAPI();
        __notificationConstructor = new SANotificationServiceNotiConstructor();
        __actionHandler = new SANotificationServiceActionHandler();
    }

    /**
     * Clears and drops the static pending-intent map for every instance. It holds sync so that it
     * does not interleave with the null check and re-creation in the posting path. Stored intents
     * cannot be recovered afterwards, so opening an older notification through showOnDevice falls
     * back to launching its app by package name.
     */
    public void Destroy () {
        synchronized (sync) {
            SANotificationServiceLogger.d(TAG, "Destroy()");
            if (pending_intent_list != null) {
                pending_intent_list.clear();
                pending_intent_list = null;
            }
        } // sync
    }

    private SANotificationServiceNotiConstructor __notificationConstructor = null;
    private SANotificationServiceNotificationServiceAPI __serviceAPI = null;
    private SANotificationServiceActionHandler __actionHandler = null;

    /**
     * Concatenating with an empty string means the result is never null: a null ID becomes the
     * text "null". Callers therefore rely on an empty string to mean that no device is connected.
     */
    private String getConnectedDevId(){
        String devID = "" + SANotificationServiceNotificationServiceAPI.getConnectedDeviceID();
        return devID;
    }

    /**
     * Sends one cached notification to the device named in notificationInfo. The status check
     * reads the unit's in-memory status: values 0 to 2 are raised to 3 in the database before
     * sending, while 3 and above, such as the 4 set for pop-ups, are left alone. A resend from
     * receiveAdditionalInfoRequest therefore keeps a stored 4. Without a constructor nothing is
     * queued and the status does not change.
     */
    private void forwardNotification(NotificationInfo notificationInfo, SANotificationServiceNotificationUnit sNotification, int notificationSequenceNumber) {
    	if(__notificationConstructor != null) {
            
            if(sNotification.getStatus() < 3) {
                SANotificationServiceConfig.gDbProvider.updateNotificationStatus(notificationSequenceNumber, 3);
            }
            
            // The sequence number placed in the component is the same key that receiveConfirmed,
            // receiveAdditionalInfoRequest and forwardRemoved use later to find this database row.
            SANotificationServiceNotiComponent component = __notificationConstructor.makeForwardNotificationComponent(notificationInfo, notificationSequenceNumber, sNotification);
            // Type 0 is the scheduler type this class uses for notifications. Pending syncs use 1,
            // app data uses 8 and acknowledgements use 16.
            SANotificationServiceForwardScheduler.getInstance().pushScheduler(0, notificationInfo.getDeviceId(), sNotification, component, -1, -1, null, null, null);
    	}
        else {
            SANotificationServiceLogger.e(TAG, "__notificationConstructor == null");
        }
    }
    
    /**
     * Error-toast counterpart of the private forward above. It uses the same scheduler type and
     * target device, but it leaves the database status alone and builds the error-toast component
     * for a row that was already sent.
     */
    private void forwardRichNotificaitonErrorToast(NotificationInfo notificationInfo, SANotificationServiceNotificationUnit sNotification, int notificationSequenceNumber) {
    	if(__notificationConstructor != null) {            
            
            SANotificationServiceNotiComponent component = __notificationConstructor.makeForwardRichNotificationErrorToastComponent(notificationInfo, notificationSequenceNumber, sNotification);
            SANotificationServiceForwardScheduler.getInstance().pushScheduler(0, notificationInfo.getDeviceId(), sNotification, component, -1, -1, null, null, null);
    	}
        else {
            SANotificationServiceLogger.e(TAG, "__notificationConstructor == null");
        }
    }

    
    /**
     * Entry point for a newly captured notification. It ensures the host binding, waits for the
     * device's list and fetches the app's settings. Under the lock it then inserts the unit,
     * records its actions, extender data and pending intent by window ID, and either sends it now
     * or leaves it pending. A rejection for missing settings or duplication stores nothing, but an
     * exception after the insert leaves the row in place.
     */
    @SuppressLint("UseSparseArrays")
    public void forwardNotification(SANotificationServiceNotificationUnit notificationUnit) {
        boolean bLocked = false;
        try {
            SANotificationServiceLogger.d(TAG, "forwardNotification(" + (notificationUnit.getPackage()) + "), Source = " + notificationUnit.getSource());

            bindHostManager();
            // Wait until the HM list for the connected device is created
            String connectedDevice = getConnectedDevId();

            if(connectedDevice != null && connectedDevice.length() >0){
                // Polls every 500 ms. Because the counter is tested with a post-decrement, the
                // break happens when it reads 0, which is after 51 sleeps, about 25.5 seconds. On
                // timeout the method carries on as if the list existed and lets the settings
                // lookup below succeed or fail. With no connected ID there is no wait at all.
                int cnt = 50; //25 seconds
                while (!SANotificationServiceNotificationServiceAPI.isListCreated(connectedDevice)) {
                    SystemClock.sleep(500L);
                    SANotificationServiceLogger.v(TAG,"Waiting for HM list created "+cnt);
                    if(cnt-- == 0){
                        break;
                    }
                }
            }
            else {
                SANotificationServiceLogger.v(TAG,"device not connected - can't wait list creation");
            }

            NotificationInfo notificationInfo;
            List <NotificationInfo> _notiList = null;
            if (__serviceAPI != null) {
                // Only the first returned record is used. Its device ID is where the notification
                // is sent, and its flags drive the show rules below. The source-type helper
                // further down picks 4 or 2 for this lookup.
                _notiList = __serviceAPI.getAppNotificationLevel(notificationUnit.getNotificationUserId(), notificationUnit.getPackage(),getGearManagerSourceType(notificationUnit));
            }
            if(_notiList != null && !_notiList.isEmpty()){
                SANotificationServiceLogger.d(TAG,"info list size = " + _notiList.size());
                notificationInfo = _notiList.get(0);
            } else {
                SANotificationServiceLogger.d("Noti rejected since appInfo is not available.");
                // This return happens before the lock is taken, so bLocked is still false and the
                // finally block releases nothing.
                return;
            }

            // acquire lock
            __dbLock.acquire();
            // bLocked is set only after acquire returns, so an interrupt while waiting does not
            // make the finally block release a permit this call never got.
            bLocked = true;
            SANotificationServiceLogger.v(TAG, "Lock acquired");
            int notificationSequenceNumber = 0;
            if (SANotificationServiceConfig.gDbProvider != null) {
                // Duplicate detection applies to source 5 only. It runs before insertion, so a
                // repeated notification never gets a row. Returning here still runs the finally
                // block, which releases the lock.
                if(notificationUnit.getSource() == 5 && SANotificationServiceConfig.gDbProvider.checkDuplicationNotification(notificationUnit)){
                    SANotificationServiceLogger.d(TAG, "Lock ReleasedDuplicate MEssage Discarded");
                    return;
                }
                // The database assigns the sequence number, which becomes the unit's identity for
                // every later call. For source 7 the window ID gets "#" and that number appended;
                // for example, window "abc" with sequence 12 becomes "abc#12". Every map filled
                // below is keyed by the suffixed ID.
                notificationSequenceNumber = SANotificationServiceConfig.gDbProvider.addNotification(notificationUnit); //Cache DB에 Insert

                notificationUnit.setSequenceNumber(notificationSequenceNumber);
                if(notificationUnit.getSource() == 7){//Seq id is appended to the window id
                    notificationUnit.setWindowID(notificationUnit.getWindowID()+"#"+notificationSequenceNumber);
                }

                // Rich notification
                if(notificationUnit.getSource() == 5)
                {
                	// Runs only after the sequence number is stored on the unit, because it writes
                	// the updated JSON back to that row. A JSONException thrown here falls into
                	// the generic catch, so the row stays inserted but is not forwarded.
                	saveTempImagesToCache(notificationUnit, notificationInfo);
                }
                if (notificationUnit.getWearExtender() != null && notificationUnit.getWearExtender().length() > 0){
                    // Keyed by window ID so that clearPendingIntents can drop the extender entry
                    // when the notification is confirmed.
                    SANotificationServiceConfig.gExtenderManager.mapSeqNumberToWearableActions(notificationUnit.getWindowID(),notificationUnit.getWearExtender());
                }

                List<SANotificationServiceNotificationAction> actions = notificationUnit.getActions();
                if (actions != null && actions.size() > 0) {
                    // The action handler keeps each action's PendingIntent by window ID, and
                    // executePanelNotiActionReq later looks it up by action ID and window ID. A
                    // failed add is only logged, and the notification is still forwarded.
                    if (__actionHandler.addActions(actions, notificationUnit.getWindowID())) {
                        SANotificationServiceLogger.v(TAG,"actions added successfully");
                    } else {
                        SANotificationServiceLogger.d(TAG, "Fail to add actions");
                    }
                } else {
                    SANotificationServiceLogger.v(TAG, "actions not found");
                }

                if (notificationUnit.getPendingIntent() != null) {
                    // The map is recreated here if Destroy dropped it. The null check runs under
                    // sync so it does not interleave with Destroy.
                    synchronized (sync) {
                        if (pending_intent_list == null){
                            SANotificationServiceLogger.e(TAG,"pending_intent_list is null");
                            pending_intent_list = new HashMap<>();
                        }
                    }
                    pending_intent_list.put(notificationUnit.getWindowID(), notificationUnit.getPendingIntent());
                    SANotificationServiceLogger.d(TAG,"setting pending intent," + notificationUnit.getPendingIntent().getCreatorPackage());
                }

                SANotificationServiceLogger.d(TAG, "Forward() pushed to DB nID =  " + notificationUnit.getNotificationID() + ", seq ID = " + notificationSequenceNumber);
            } else {
                SANotificationServiceLogger.e(TAG, "DB Provider == null");
            }
            if (SANotificationServiceConfig.gDbProvider != null) {
                // Sending requires a connected device; otherwise the row stays cached for the
                // pending path in forwardPendingNotificationsToNewDevice.
                if(connectedDevice!= null && connectedDevice.length() > 0){

                    //  Make a component and send (or enqueue if not connected)
                    SANotificationServiceLogger.v(TAG,"connectedDevice = " + connectedDevice + "forwarding notification = " + notificationUnit.getSequenceNumber() + " to device " + connectedDevice);

                    SANotificationServiceLogger.d(TAG, "[show] showWhile Using Phone : " + notificationInfo.getShowWhileUsingPhone());
                    // When the app's show-while-using-phone setting is off and the phone is
                    // active, nothing is sent now. The pending path sends rows it fetches with
                    // status 0 once bFromSap is set, the setting allows it, or the phone is no
                    // longer active.
                    if(!notificationInfo.getShowWhileUsingPhone() && SANotificationServiceConfig.isDeviceActive()){
                        SANotificationServiceLogger.d(TAG,"Noti limited for dev ID " + notificationInfo.getDeviceId() +",  It will be forwarded when device is not awake.");
                    }// Checking SAP status
                    else if (SANotificationServiceConfig.gMainServiceContext != null && ((SANotificationServiceMain) SANotificationServiceConfig.gMainServiceContext).bIsSocketAvailable()){
                        boolean isShowWhileWearingGear = true;
                        if(__serviceAPI != null) {
                            isShowWhileWearingGear = __serviceAPI.getShowWhileWearingGear();
                        }
                        else {
                            SANotificationServiceLogger.d(TAG, "__serviceAPI null : failed to retrieve showWhileWearingGear");
                        }

                        SANotificationServiceLogger.d(TAG, "[show] isGearOnHand : " + notificationInfo.getIsGearOnHand());
                        SANotificationServiceLogger.d(TAG, "[show] showWhileWearingGear : " + isShowWhileWearingGear);
                        // The notification is sent when the on-hand flag is set or the
                        // show-while-wearing setting is off; it is held back only when the setting
                        // is on and the device is not on hand. If __serviceAPI is null, the
                        // setting defaults to on.
                        if(notificationInfo.getIsGearOnHand() || !isShowWhileWearingGear) { // Forward the noti if Gear is on hand or 'show while wearing' is turned off
                            forwardNotification(notificationInfo, notificationUnit, notificationSequenceNumber);
                            
                            // Pop-ups are marked with status 4 after sending. The private forward
                            // has just raised the status to 3, so this later write wins. A resend
                            // through receiveAdditionalInfoRequest reads the 4 back and restores
                            // the pop-up flag.
                            if (notificationUnit.getIsPopUp()) {
                                SANotificationServiceLogger.d(TAG, "Type = 1 status saved");
                                SANotificationServiceConfig.gDbProvider.updateNotificationStatus(notificationSequenceNumber, 4);
                            }
                        }
                        else {
                            SANotificationServiceLogger.d(TAG, "*** Show While Wearing Gear && Gear not on hand, noti pending ***");
                        }
                    }else {
                        SANotificationServiceLogger.d(TAG,"eSAP socket not available. So noti will be pending.");
                    }

                } else {
                    SANotificationServiceLogger.d(TAG,"No connected wearable device");
                    int countOfNotiInDB = SANotificationServiceConfig.gDbProvider.getNotificationsCount();
                    // Caps the backlog while no device is connected. Once the table holds more
                    // than 1000 rows, counted after this insert, the new row is deleted again. For
                    // example, 1001 rows brings the table back to 1000, while exactly 1000 keeps
                    // the row.
                    if(countOfNotiInDB > 1000){
                        SANotificationServiceLogger.d(TAG,"Current Count of Noti = " + countOfNotiInDB + "Noti rejected since too many is pending.");
                        SANotificationServiceConfig.gDbProvider.deleteNotificationbySequenceNumber(notificationSequenceNumber);
                    }
                }
                _notiList.clear();
            } else {
                SANotificationServiceLogger.e(TAG, "SANotificationServiceConfig.gDbProvider == null");
            }

        } catch (InterruptedException e) {
            SANotificationServiceLogger.e(TAG, "InterruptedException : " + e.getMessage());
        } catch (Exception ex) {
            SANotificationServiceLogger.e(TAG, "Exception" + ex.getMessage());
            ex.printStackTrace();
        } finally {
            if (bLocked) {
                __dbLock.release();
                SANotificationServiceLogger.d(TAG, "Lock released");
            }
        }
    }

    /**
     * Copies the unit's temporary images into the cache through setIconUriByCacheDb, one call per
     * image kind present (1 small icon, 2 large icon, 3 big large icon, 4 big picture), each under
     * the app ID from notificationInfo. Each resulting URL is written into the matching key of the
     * unit's JSON. When bUpdateBundle ends true, the new JSON is stored on the unit and in its
     * database row by sequence number. JSON that does not parse throws before any image is
     * handled.
     */
    private void saveTempImagesToCache(SANotificationServiceNotificationUnit notificationUnit, NotificationInfo notificationInfo) throws JSONException {
    	String jsonStr = notificationUnit.getJsonString();
    	JSONObject jsonObj = new JSONObject(jsonStr);
    	boolean bUpdateBundle = false;
    	
    	SANotificationServiceLogger.d(TAG, "saveTempImagesToCache() start");
    	if( notificationUnit.getSmallIcon() != null )
    	{
	        notificationUnit.setIconUriByCacheDb(1, notificationInfo.getAppId());
	        bUpdateBundle = notificationUnit.updateStringToJsonObject(jsonObj, "SMALL_ICON_URI", notificationUnit.getsmallIconURL());
    	}
    	if( notificationUnit.getLargeIcon() != null )
    	{
	        notificationUnit.setIconUriByCacheDb(2, notificationInfo.getAppId());
	        bUpdateBundle = notificationUnit.updateStringToJsonObject(jsonObj, "LARGE_ICON_URI", notificationUnit.getlargeIconURL());
    	}
    	if( notificationUnit.getBigLargeIcon() != null )
    	{
	        notificationUnit.setIconUriByCacheDb(3, notificationInfo.getAppId());
	        bUpdateBundle = notificationUnit.updateStringToJsonObject(jsonObj, "BIG_LARGE_ICON_URI", notificationUnit.getbigLargeIconURL());
    	}
    	if( notificationUnit.getBigpicture() != null )
    	{
	        notificationUnit.setIconUriByCacheDb(4, notificationInfo.getAppId());
	        bUpdateBundle = notificationUnit.updateStringToJsonObject(jsonObj, "BIG_PICTURE_URI", notificationUnit.getBigPictureURL());
    	}
    	if( bUpdateBundle ) {
        	notificationUnit.setJsonString(jsonObj.toString());
    		SANotificationServiceConfig.gDbProvider.updateNotificationJsonString (notificationUnit.getSequenceNumber(), jsonObj.toString());
    	}
    	SANotificationServiceLogger.d(TAG, "saveTempImagesToCache() end");
    }
    
    
    /**
     * Sends an error toast for a rich notification that was already sent. The sent row is found by
     * UUID and package, and the first match supplies the sequence number; nothing happens if there
     * is no match. Unlike forwardNotification, this checks every settings record, not just the
     * first. The lock is held throughout.
     */
    public void forwardRichNotificaitonErrorToast(SANotificationServiceNotificationUnit notificationUnit) {
        int notificationSequenceNumber = 0;
        try {
            SANotificationServiceLogger.d(TAG, "forwardRichNotificaitonErrorToast(" + (notificationUnit.getPackage()) + "), Source = " + notificationUnit.getSource());

            bindHostManager();
            // acquire lock
            __dbLock.acquire();
            SANotificationServiceLogger.v(TAG, "Lock acquired");
            if (SANotificationServiceConfig.gDbProvider != null) {
                List<Integer> notificationSentList = SANotificationServiceConfig.gDbProvider.getDBIDByUUIDAndPackage(notificationUnit.getUuid().toString(), notificationUnit.getPackage());
                boolean isSentNoti = false;
                if (notificationSentList != null && notificationSentList.size() > 0)
                    isSentNoti = true;
                
                if(isSentNoti) {
                    SANotificationServiceLogger.d(TAG, "notificationSentList size : " + notificationSentList.size());

                    notificationSequenceNumber = notificationSentList.get(0);
                    if (__serviceAPI != null && SANotificationServiceConfig.gDbProvider != null){
                        String connectedDevice = getConnectedDevId();
                        
                        SANotificationServiceLogger.v(TAG,"device ID - " + connectedDevice);
                        List <NotificationInfo> _notiList = __serviceAPI.getAppNotificationLevel(notificationUnit.getNotificationUserId(), notificationUnit.getPackage(),getGearManagerSourceType(notificationUnit));
                        if(_notiList != null && _notiList.size() > 0) {
                            SANotificationServiceLogger.d(TAG,"info list size = " + _notiList.size());
                            // The list can hold several records. A toast goes to each record whose
                            // device ID equals the connected ID, and only while the socket is
                            // available.
                            for ( int i=0; i<_notiList.size(); i++) {
                                NotificationInfo notiInformation = _notiList.get(i);
                                if(notiInformation.getDeviceId().equals(connectedDevice)){
                                    SANotificationServiceLogger.d(TAG,"forwarding notification = " + notificationUnit.getUuid().toString() + " to device " + connectedDevice);
                                    if (SANotificationServiceConfig.gMainServiceContext != null && ((SANotificationServiceMain) SANotificationServiceConfig.gMainServiceContext).bIsSocketAvailable()){
                                        // passing the cache DB sequence number of the sent notification
                                        forwardRichNotificaitonErrorToast(notiInformation, notificationUnit, notificationSequenceNumber);
                                    }// Checking SAP status
                                    else {
                                        SANotificationServiceLogger.d(TAG,"eSAP socket not available. So noti will be pending.");
                                    }
                                }
                            } // for loop
                             _notiList.clear();
                        } // null check 
                        else {
                            SANotificationServiceLogger.d(TAG,"Noti list is null or count is 0");
                        }
                    }
                }

            } else {
                SANotificationServiceLogger.e(TAG, "DB Provider == null");
            }

        } catch (InterruptedException e) {
            SANotificationServiceLogger.e(TAG, "InterruptedException : " + e.getMessage());
        } catch (Exception ex) {
            SANotificationServiceLogger.e(TAG, "Exception" + ex.getMessage());
            ex.printStackTrace();
        } finally {
            __dbLock.release();
            SANotificationServiceLogger.d(TAG, "Lock released");
        }
    }
    
    /**
     * Returns the source type passed to the settings lookups. It returns 4 for source 7, for
     * source 5 when its routing condition is true, and for any source of 3 or below; otherwise it
     * returns 2. For example, source 5 without the routing condition, source 4 and source 6 all
     * give 2, while source 0 gives 4.
     */
    private int getGearManagerSourceType(SANotificationServiceNotificationUnit notiUnit){
        int val = 2;
        if(notiUnit.getSource() == 7 ||
                (notiUnit.getSource() == 5 &&
                        notiUnit.getRoutingCondition()) ||
                notiUnit.getSource() <= 3)
            val = 4;
        return val;
    }

    /**
     * Resends cached rows of status 0 to the connected device. It returns without the lock when
     * the API, the database or the connected ID is missing, or when initialization has not
     * finished, and it waits for the device's list the way forwardNotification does. Rows whose
     * app has no settings record for this device are deleted; the rest pass the same on-hand and
     * show-while-wearing gate. With bFromSap set, the show-while-using-phone limit is ignored and
     * one row is sent as a pop-up.
     */
    public void forwardPendingNotificationsToNewDevice(boolean bFromSap) {
        boolean bLocked = false;
        try {
            bindHostManager();
            SANotificationServiceLogger.d(TAG, "forwardPendingNotificationsToNewDevice() bFromSap : " + bFromSap);
            if (__serviceAPI == null) {
                SANotificationServiceLogger.e(TAG, "__serviceAPI is null!");
                return;
            }
            if (SANotificationServiceConfig.gDbProvider == null) {
                SANotificationServiceLogger.e(TAG, "gDbProvider is null!");
                return;
            }

            String wDeviceId = getConnectedDevId();
            if (wDeviceId== null || wDeviceId.length() == 0) {
                SANotificationServiceLogger.e(TAG, "No Device Connected");
                return;
            }

            // Wait until the HM list for the device is created
            int cnt = 50; //25 seconds
            // Same 500 ms poll as in forwardNotification: at most 51 sleeps, after which the
            // method continues anyway.
            while (!SANotificationServiceNotificationServiceAPI.isListCreated(wDeviceId)) {
                SystemClock.sleep(500L);
                SANotificationServiceLogger.e(TAG, "Waiting for HM list created");
                if(cnt-- == 0){
                    break;
                }
            }
            
            if (!SANotificationServiceConfig.gIsInitDone) {
                SANotificationServiceLogger.d(TAG, "gIsInitDone is false.");
                return;
            }

            // acquire lock
            __dbLock.acquire();
            bLocked = true;
            SANotificationServiceLogger.v(TAG, "Lock acquired");

            int lastIndex = 0;
            // This first pass only finds the index of the last status-0 row that has a settings
            // record for this device, so that row becomes the pop-up. lastIndex starts at 0, so if
            // no row qualifies, row 0 is marked; it has no record, so it is deleted rather than
            // sent.
            if(bFromSap){
                List<SANotificationServiceNotificationUnit> pendingNotificationsList = SANotificationServiceConfig.gDbProvider.getNotificationsByStatus(0);
                SANotificationServiceLogger.d(TAG, "forwardPendingNotificationsToNewDevice(" + wDeviceId + ") : #pendingNotificationsList = " + pendingNotificationsList.size());
                for (int i = 0, size = pendingNotificationsList.size(); i < size; i++) {
                    SANotificationServiceNotificationUnit sNotification = pendingNotificationsList.get(i);
                    NotificationInfo _notiInfo = __serviceAPI.getDeviceNotificationLevel(wDeviceId, sNotification.getNotificationUserId(), sNotification.getPackage(), getGearManagerSourceType(sNotification));
                    if(_notiInfo != null){
                        lastIndex = i;
                    }
                }
            }

            // The list is read again and the first pass's index is applied to it, so both reads
            // have to return the same rows in the same order. Holding the lock across both reads
            // keeps the other locked paths from changing the table in between.
            List<SANotificationServiceNotificationUnit> pendingNotificationsList = SANotificationServiceConfig.gDbProvider.getNotificationsByStatus(0);

            for (int i = 0, size = pendingNotificationsList.size(); i < size; i++) {

                SANotificationServiceNotificationUnit sNotification = pendingNotificationsList.get(i);
                // Restores the unit's fields from its stored JSON before sending. The pending
                // intent is looked up in the static map by window ID and reattached when present.
                SANotificationServiceNotificationUnit.updateSNotiFromJson (sNotification);
                
            	PendingIntent pIntent = getStoredPendingIntent(sNotification.getWindowID());
                if (pIntent != null) {
                	sNotification.setPendingIntent(pIntent);
                }
                
                // the last forwardable pending noti is sent as pop-up
                if(i == lastIndex && bFromSap){
                    sNotification.setIsPopUp(true);
                }

                SANotificationServiceLogger.d(TAG, "sending pending noti, seq = " + sNotification.getSequenceNumber());

                NotificationInfo _notiInfo = __serviceAPI.getDeviceNotificationLevel(wDeviceId, sNotification.getNotificationUserId(), sNotification.getPackage(),getGearManagerSourceType(sNotification));


                if (_notiInfo != null){
                    // The row is sent when bFromSap is set, when the app allows showing while the
                    // phone is in use, or when the phone is not active. For example, a row from an
                    // app with that setting off, while the phone is active and bFromSap is false,
                    // stays at status 0 for a later call.
                    if(bFromSap || _notiInfo.getShowWhileUsingPhone() || !SANotificationServiceConfig.isDeviceActive()){
                        boolean isShowWhileWearingGear = true;
                        if(__serviceAPI != null) {
                            isShowWhileWearingGear = __serviceAPI.getShowWhileWearingGear();
                        } else {
                            SANotificationServiceLogger.d(TAG, "__serviceAPI null : failed to retrieve showWhileWearingGear");
                        }

                        SANotificationServiceLogger.d(TAG, "[show] isGearOnHand : " + _notiInfo.getIsGearOnHand());
                        SANotificationServiceLogger.d(TAG, "[show] showWhileWearingGear : " + isShowWhileWearingGear);

                        if(_notiInfo.getIsGearOnHand() || !isShowWhileWearingGear) { // Forward the noti if Gear is on hand or 'show while wearing' is turned off
                            forwardNotification(_notiInfo, sNotification, sNotification.getSequenceNumber());
                        }
                        else {
                            SANotificationServiceLogger.d(TAG, "Show While Wearing Gear && Gear not on hand, noti pending");

                        }
                    }
                    else{
                        SANotificationServiceLogger.d(TAG, "no SAP or Noti limited");
                    }
                }
                else {
                    SANotificationServiceLogger.d(TAG,"No noti_info returned by HM for devID = "+wDeviceId +" and package "+sNotification.getPackage()+" Remove this notification from DB.");
                    // A row with no settings record for this device is deleted here rather than
                    // retried on the next call.
                    SANotificationServiceConfig.gDbProvider.deleteNotificationbySequenceNumber(sNotification.getSequenceNumber());
                }
            }
            pendingNotificationsList.clear();
        } 
        catch (InterruptedException e) {
            SANotificationServiceLogger.d(TAG, e.getMessage());
        } 
        catch (Exception ex) {
            SANotificationServiceLogger.d(TAG, ex.getMessage());
            ex.printStackTrace();
        } 
        finally {
            if (bLocked) {
                __dbLock.release();
                SANotificationServiceLogger.v(TAG, "Lock released");
            }
        }
    }

    /**
     * Blocks each listed app and then deletes its cached rows by app ID; the delete runs whether
     * or not the block succeeded. Nothing happens when the database provider is null, and a null
     * list is only logged.
     */
    public void handleBlockApps(ArrayList<Integer> block_app_list) {
        if (SANotificationServiceConfig.gDbProvider != null){
            if (block_app_list != null){
                for (int appId: block_app_list){
                    blockApp(appId);
                    SANotificationServiceConfig.gDbProvider.deleteNotificationbyAppId(appId);
                }
            }
            else {
                SANotificationServiceLogger.e(TAG, "handleBlockApps() block_app_list is null!");
            }
        }
    }

    /**
     * Blocks the app through the service API. On success, it removes from the system panel every
     * active notification that matches one of the app's cached rows. A match needs the same
     * package, user and notification ID, and either a null tag on the panel entry or a tag equal
     * to the row's. The API 19+ listener is used on those versions and the older listener
     * otherwise. The API's result is returned even when the app record or the active list is
     * missing.
     */
    private boolean blockApp(int appId){
        boolean bRet = SANotificationServiceNotificationServiceAPI.blockApp(appId);
        
        if (bRet) {
            NotificationApp notificationApp = SANotificationServiceNotificationServiceAPI.getNotificationAppByAppId(appId);
            if (notificationApp != null) {
                List<SANotificationServiceNotificationUnit> notifications = SANotificationServiceConfig.gDbProvider.getNotificationsByPackageName(notificationApp.getPackageName(), notificationApp.getUserId());
                StatusBarNotification[] activeNotifications = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) ? SANotificationServiceConfig.gSystemListener19.getActiveNotifications() : SANotificationServiceConfig.gSystemListener.getActiveNotifications();
                if (activeNotifications != null) {
                    for ( SANotificationServiceNotificationUnit unit : notifications) {
                        for (StatusBarNotification sbn : activeNotifications){
                            if (sbn.getPackageName().equals(unit.getPackage()) && sbn.getUserId() == unit.getNotificationUserId() && sbn.getId() == unit.getNotificationID() && 
                            ( ( sbn.getTag() == null) || sbn.getTag().equals(unit.getTag()) ) 
                                    ){
                                if (( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
                            		SANotificationServiceConfig.gSystemListener19.clearNotificationFromPanel(sbn);
                            	} else {
                            		SANotificationServiceConfig.gSystemListener.clearNotificationFromPanel(sbn);
                            	}
                            }
                        }
                    }
                }
            }
    	        
        }
        return bRet;
    }
    
    /**
     * Marks every cached row of the user with status 2 and then runs a locked pending sync, which
     * turns those rows into dismiss messages and deletes them. The status updates themselves run
     * without the lock. Without an available socket, the rows stay at status 2 until a later sync.
     */
    public void forwardRemovedbyUserId(int userId){
        SANotificationServiceLogger.i(TAG, "forwardRemovedbyUserId(UserId " + userId + ")");
        
        List<SANotificationServiceNotificationUnit> unitList = SANotificationServiceConfig.gDbProvider.getNotificationByUserId(userId);
        if(unitList != null){
            for(SANotificationServiceNotificationUnit unit : unitList){
            	SANotificationServiceConfig.gDbProvider.updateNotificationStatus(unit.getSequenceNumber(), 2);

            }
        }
        forwardPendingSync(true, false);
    }

    /**
     * Flushes rows whose status is 1, 2 or 5 to the connected device as sync or dismiss messages,
     * deleting each row as it goes. When no socket is available it does nothing, not even take the
     * lock, so those rows wait for a later call. bShouldLock has to be false when the caller
     * already holds the permit, as in forwardConfirmed(unit, false).
     */
    public void forwardPendingSync(boolean bShouldLock, boolean isForPended) {

        // Placeholder unit handed to the scheduler with each sync; only its package name, "NA", is
        // set.
        SANotificationServiceNotificationUnit sNoti = new SANotificationServiceNotificationUnit();
        sNoti.setPackageName("NA");

        if (SANotificationServiceConfig.gMainServiceContext != null && ((SANotificationServiceMain) SANotificationServiceConfig.gMainServiceContext).bIsSocketAvailable()) {

            try {
                SANotificationServiceLogger.d(TAG, "forwardPendingSync() - Start " + "  bShouldLock : " + bShouldLock);


                if(bShouldLock) {
                    // acquire lock
                    __dbLock.acquire();
                }
                SANotificationServiceLogger.v(TAG, "Lock acquired");

                String wDeviceId = getConnectedDevId();

                List<Integer> list_of_seq_ids = new ArrayList<>();

                // Statuses are handled in this order, and each status's rows are sent before the
                // next status is read. sendSyncs empties the shared id list after each batch, so a
                // batch never includes ids of an earlier status. Example: rows 7 and 9 at status 1
                // and row 8 at status 2 give a sync batch with 7 and 9, then a dismiss batch with
                // 8.
                int[] status = {1, 2, 5};

                // An empty device ID skips all statuses and leaves the rows for a later call.
                if (SANotificationServiceConfig.gDbProvider != null && wDeviceId.length() > 0) {
                    for (int st:status){
                        HashMap<Integer, String> seqno_windowid_pair = SANotificationServiceConfig.gDbProvider.getSequencesByStatus(st);

                        if(seqno_windowid_pair != null) {

                            Iterator<Integer> itr = seqno_windowid_pair.keySet().iterator();
                            while (itr.hasNext()) {
                                Integer key = (Integer) itr.next();
                                list_of_seq_ids.add(key);
                            }

                            sendSyncs(sNoti, seqno_windowid_pair, wDeviceId, list_of_seq_ids, st);

                        }
                    }
                }
            } catch (InterruptedException e) {
                SANotificationServiceLogger.d(TAG, e.getMessage());
            } catch (Exception ex) {
                SANotificationServiceLogger.d(TAG, ex.getMessage());
                ex.printStackTrace();
            } finally {
                if(bShouldLock) {
                    __dbLock.release();
                }
                SANotificationServiceLogger.v(TAG, "Lock released");
            }
        }
        else {
            SANotificationServiceLogger.d(TAG,"There is no socket available. So it will remain pending again.");
        }
    }

    /**
     * Deletes each listed row and queues a message for it with scheduler type 1: a dismiss
     * component for status 2, a sync component for the other statuses. The window ID comes from
     * the map read before the deletes, so deleting first does not lose it. Without a constructor
     * nothing is deleted or sent, but the list is still cleared so the caller can reuse it.
     */
    private void sendSyncs(SANotificationServiceNotificationUnit sNoti, HashMap<Integer, String> seqno_windowid_pair, String wDeviceId, List<Integer> list_of_seq_ids, int status ) {

        if (list_of_seq_ids != null) {
            SANotificationServiceLogger.d(TAG, "Pending " + SANotificationServiceConstants.NotificationSyncStatus.toString(status) + " Sync # : " + list_of_seq_ids.size());
            for(int i=0; i< list_of_seq_ids.size(); i++) {
                if (__notificationConstructor != null) {
                    SANotificationServiceLogger.d(TAG, "Forward pending sync. seq = " + String.valueOf(list_of_seq_ids.get(i)));
                    SANotificationServiceConfig.gDbProvider.deleteNotificationbySequenceNumber(list_of_seq_ids.get(i));

                    SANotificationServiceNotiComponent component;
                    if(status == 2 ) {
                        component = __notificationConstructor.makeDismissNotificationComponent( list_of_seq_ids.get(i), seqno_windowid_pair.get(list_of_seq_ids.get(i)));
                    }
                    else {
                        component = __notificationConstructor.makeSyncNotificationComponent(list_of_seq_ids.get(i), seqno_windowid_pair.get(list_of_seq_ids.get(i)));
                    }
                    SANotificationServiceForwardScheduler.getInstance().pushScheduler(1, wDeviceId, sNoti, component, -1, -1, null, null, null);
                } else {
                    SANotificationServiceLogger.e(TAG, "__notificationConstructor == null");
                }
            }
            list_of_seq_ids.clear();
        }
    }
    
    /**
     * Handles a confirmation that names a notification by ID and package rather than by sequence
     * number. Under the lock it takes the first matching row and confirms it only when the row's
     * source is below 5; rich sources are left alone. The inner forwardConfirmed is told not to
     * lock because the permit is already held.
     */
    public void forwardAlertConfirmd(SANotificationServiceNotificationUnit unit)
    {
        try {
            // acquire lock
            __dbLock.acquire();
            SANotificationServiceLogger.v(TAG, "Lock acquired");

            String packageName = unit.getPackage();
            int nID = unit.getNotificationID();

            if (packageName != null && packageName.length()>0) {
                List<Integer> _list = SANotificationServiceConfig.gDbProvider.getDBIDByNotificationIDAndPackage(nID, packageName);
                if (_list != null && _list.size() > 0 ) {

                    SANotificationServiceNotificationUnit sNoti = SANotificationServiceConfig.gDbProvider.getNotificationByDBID(_list.get(0));
                    if(sNoti != null && sNoti.getSource() < 5) {
                        forwardConfirmed (sNoti, false);
                    }
                }
                else {
                    SANotificationServiceLogger.d(TAG,"no noti present for nID = " + nID + " and package " + packageName);
                }
            }
            else {
                SANotificationServiceLogger.d(TAG,"failed to get params for receiveConfirm");
            }

        } catch (Exception e) {
            SANotificationServiceLogger.e(TAG, "Exception forwardAlertConfirm " + e.getMessage());
            e.printStackTrace();
        } finally {
        	__dbLock.release();
            SANotificationServiceLogger.v(TAG, "Lock released");
        }
    }

    /**
     * Confirms the row with the same window ID as syncNoti, then every rich row associated with
     * syncNoti's notification ID, package and tag. Everything runs under one acquisition, so each
     * inner call passes false. Each inner call ends with its own pending sync: the first one
     * flushes the status-1 rows present then, and later ones send only rows set to status 1 since.
     */
    public void forwardConfirmed (SANotificationServiceNotificationUnit syncNoti) {

        SANotificationServiceLogger.d(TAG,"In forwardConfirmed(syncNoti) for Noti ID: " + syncNoti.getNotificationID() + " and Package Name: " + syncNoti.getPackage());  
        
        try {
            // acquire lock
            __dbLock.acquire();
            SANotificationServiceLogger.v(TAG, "Lock acquired in forwardConfirmed");

            if (SANotificationServiceConfig.gDbProvider != null) {
                
                SANotificationServiceNotificationUnit unit = SANotificationServiceConfig.gDbProvider.getNotificationbyWindowId(syncNoti.getWindowID());
                if(unit != null)
                    forwardConfirmed(unit, false);
                
                // Also confirm rich notifications associated with this notification
                List<SANotificationServiceNotificationUnit> richNotiList = SANotificationServiceConfig.gDbProvider.getRichNotiByAssociatedNotiIDPackageAndTag(syncNoti.getNotificationID(), syncNoti.getPackage(), syncNoti.getTag());

                if (richNotiList != null && richNotiList.size() > 0){
                    SANotificationServiceLogger.d(TAG, "richNotiList != null");
                    for (int i = 0; i < richNotiList.size(); i++){
                        forwardConfirmed(richNotiList.get(i), false);
                        SANotificationServiceLogger.d(TAG, "richNoti deleted: seq# " + richNotiList.get(i).getSequenceNumber());
                    }
                }
                else{
                    SANotificationServiceLogger.d(TAG, "richNotiList == null");
                }

                    
            }

        } catch (InterruptedException ex) {
            SANotificationServiceLogger.d(TAG,"InterruptedException forwardConfirmed(syncNoti) " + ex.getMessage());
        } catch (Exception e) {
            SANotificationServiceLogger.d(TAG,"Exception forwardConfirmed(syncNoti) " + e.getMessage());
        } finally {
        	__dbLock.release();
            SANotificationServiceLogger.v(TAG, "Lock released in forwardConfirmed");
        }
        
    }
    
    /**
     * Marks the notification as read. Rows in its group get status 1 first, then the row itself.
     * Its window's pending intent, actions and extender entry are dropped, and a pending sync
     * sends and deletes the status-1 rows. The same bShouldLock value is passed on to
     * forwardPendingSync, and every call in this class passes false because the permit is already
     * held.
     */
    void forwardConfirmed (@NonNull SANotificationServiceNotificationUnit unit, boolean bShouldLock) {
        SANotificationServiceLogger.i(TAG,"forwardConfirmed(seqNum : " + unit.getSequenceNumber() + ", lock =" + bShouldLock + ")");
        try {
            if(bShouldLock){
                __dbLock.acquire();
                SANotificationServiceLogger.v(TAG,"Lock acquired");
            }

            // Group members are updated before the unit, so all of them have status 1 when the
            // sync below collects that status.
            List<Integer> groupNotificationSeqNums = getGroupNotificationSeqNums(unit);

            // mark the other notifications of the same group as read
            for (Integer aSeqNum:groupNotificationSeqNums) {
            	SANotificationServiceConfig.gDbProvider.updateNotificationStatus(aSeqNum, 1);
            }

            clearPendingIntents(unit);

            SANotificationServiceConfig.gDbProvider.updateNotificationStatus(unit.getSequenceNumber(), 1);
            forwardPendingSync(bShouldLock, false);
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if(bShouldLock){
                __dbLock.release();
                SANotificationServiceLogger.v(TAG,"Lock released");
            }
        }
    }

    /**
     * Copies the static field into a local once, so a Destroy between the null check and the
     * lookup cannot cause a NullPointerException. An unknown window ID or a null map gives null.
     */
    private static PendingIntent getStoredPendingIntent(String windowId) {
        HashMap<String, PendingIntent> hashMap = pending_intent_list;
        return hashMap != null ? hashMap.get(windowId) : null;
    }

    /**
     * Drops everything kept in memory for the window: the stored content intent, the action
     * intents and the extender mapping. The map check covers the case where Destroy has already
     * set it to null.
     */
    private void clearPendingIntents(@NonNull SANotificationServiceNotificationUnit unit) {
    	if(pending_intent_list != null) {
    		pending_intent_list.remove(unit.getWindowID());
    	}
        __actionHandler.deleteActionsByWindowId(unit.getWindowID());
        SANotificationServiceConfig.gExtenderManager.remove(unit.getWindowID());

    }

    @NonNull
    private List<Integer> getGroupNotificationSeqNums(SANotificationServiceNotificationUnit unit) {
        List<Integer> list_of_seq_ids = new ArrayList<>();

        // Collects the sequence numbers of cached notifications of the same package
        // that share the group key of the given notification.
        if(unit.getSource() == 5 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT){
            String groupKeySynced = null;

            try {
                groupKeySynced = SANotificationServiceNotificationUnit.getStringFromJsonObject(new JSONObject( unit.getJsonString()), "NOTI_GROUP_KEY", "");
            } catch (JSONException e) {
                SANotificationServiceLogger.d(TAG,"error getting string" + e.toString());
            }

            if (groupKeySynced != null && !groupKeySynced.isEmpty()) {
                SANotificationServiceLogger.i(TAG, "notification already removed from DB or sent by sidechannel. Search by groupkey.");
                List <SANotificationServiceNotificationUnit> notifications = SANotificationServiceConfig.gDbProvider.
                        getNotificationsByPackageName(unit.getPackage(), unit.getNotificationUserId());
                if (notifications != null) {
                    for (SANotificationServiceNotificationUnit notiToBeCompared : notifications) {
                        String groupKeyToBeCompared = null;
                        try {
                            groupKeyToBeCompared = new JSONObject(notiToBeCompared.getJsonString()).getString("NOTI_GROUP_KEY");
                        } catch (JSONException e) {
                            SANotificationServiceLogger.d(TAG,"error getting string" + e.toString());
                        }

                        SANotificationServiceLogger.i(TAG, "SeqID : " + notiToBeCompared.getSequenceNumber() + " GroupKey : " + groupKeyToBeCompared + " groupKeySynced : " + groupKeySynced);
                        if (groupKeyToBeCompared != null && !groupKeyToBeCompared.isEmpty() &&
                                groupKeyToBeCompared.equals(groupKeySynced) &&
                                !list_of_seq_ids.contains(notiToBeCompared.getSequenceNumber())) {
                            list_of_seq_ids.add(notiToBeCompared.getSequenceNumber());
                        }
                    }
                }  
            }
        }
        return list_of_seq_ids;
    }
    
    /**
     * Marks the row with status 2 when it exists and then runs a pending sync, which turns it into
     * a dismiss message and deletes it. The lookup and update run without the lock; bShouldLock
     * applies only to the sync. A missing row still triggers the sync.
     */
    public void forwardRemoved(int seqNumber, boolean bShouldLock) {
        SANotificationServiceLogger.i(TAG,"forwardRemoved(seqNum : " + seqNumber + ", lock =" + bShouldLock + ")");
        SANotificationServiceNotificationUnit unit = SANotificationServiceConfig.gDbProvider.getNotificationByDBID(seqNumber);
        if(unit != null){
        	SANotificationServiceConfig.gDbProvider.  updateNotificationStatus( unit.getSequenceNumber(), 2);           
        }
        forwardPendingSync(bShouldLock, false);

    }

    /**
     * Shows a received notification locally with ID 0 and no tag, so each call replaces the
     * previous notification instead of stacking a new one. Title, text and time come from the
     * unit, and the thumbnail, when present, is decoded into the large icon.
     */
    public void receiveNotification(SANotificationServiceNotificationUnit sNotification) {

        NotificationManager __notiManager =  (NotificationManager) SANotificationServiceConfig.gMainServiceContext.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder builder;
        builder = new Notification.Builder(SANotificationServiceConfig.gMainServiceContext);
        builder.setSmallIcon(android.R.drawable.ic_dialog_info);
        builder.setContentTitle(sNotification.getLine1());
        builder.setContentText(sNotification.getLine2());
        builder.setWhen(sNotification.getTime());

        // Create a large icon from the byte array
        if (sNotification.getThumbnail() != null)
            builder.setLargeIcon(SANotificationServiceConvertUtil.byteArrayToBitmap(sNotification.getThumbnail()));

        Notification notification = builder.build();
        __notiManager.notify(0, notification);
    }

    /**
     * Answers a request for a notification's full data by sequence number. Under the lock the row
     * is loaded, rehydrated from its JSON and resent through the private forward to the device in
     * the settings record. For sources other than 7, the app's stored data for this device is
     * cleared and all images are flagged for sending; for source 7 the rich image packet is built
     * instead. A stored status 4 restores the pop-up flag, and the stored content intent is
     * reattached.
     */
    public void receiveAdditionalInfoRequest(int sequenceNumber) {
        try {
            bindHostManager();

            // acquire lock
            __dbLock.acquire();
            SANotificationServiceLogger.v(TAG, "Lock acquired");

            if (SANotificationServiceConfig.gDbProvider != null){
                SANotificationServiceNotificationUnit responseNotification = SANotificationServiceConfig.gDbProvider.getNotificationByDBID(sequenceNumber);
                if (responseNotification != null){
                	SANotificationServiceNotificationUnit.updateSNotiFromJson(responseNotification);
                    if (__serviceAPI != null){
                        
                        String wDeviceSrc = getConnectedDevId();
                        SANotificationServiceLogger.e(TAG,"receiveAdditionalInfoRequest(" + sequenceNumber  + ", " + wDeviceSrc + ")");
                        SANotificationServiceLogger.d(TAG, "receiveAdditionalInfoRequest color : " + responseNotification.getColor() + "(" + Integer.toHexString(responseNotification.getColor()) + ")");
                                                
                        NotificationInfo notiInfo = __serviceAPI.getDeviceNotificationLevel(wDeviceSrc, responseNotification.getNotificationUserId(), responseNotification.getPackage(), getGearManagerSourceType(responseNotification));
                        if (notiInfo != null){
                            if (responseNotification.getSource() != 7){
                                // In the normal case both arguments are non-empty, and only this
                                // app's data for the device is deleted. An empty connected ID
                                // would instead take clearAppData's other branch and queue
                                // app-data messages for every stored app.
                                clearAppData(wDeviceSrc, Integer.toString(notiInfo.getAppId()) );
                                responseNotification.setSendAllImage(true);
                            }
                            else{
                                responseNotification = makeImageAttributeData(responseNotification, true);
                            }
                            
                            if (responseNotification.getStatus() == 4){
                                SANotificationServiceLogger.d(TAG, "Type = 1 status found");
                                responseNotification.setIsPopUp(true);
                            }
                            
                            PendingIntent pIntent = getStoredPendingIntent(responseNotification.getWindowID());
                            if (pIntent != null) {
                                responseNotification.setPendingIntent(pIntent);
                            }

                            forwardNotification (notiInfo, responseNotification, sequenceNumber);
                        }
                        else{
                            SANotificationServiceLogger.e(TAG, "notiInfo == null" );
                        }
                    }
                    else{
                        SANotificationServiceLogger.e(TAG, "__serviceAPI == null" );
                    }
                }
                else{
                    SANotificationServiceLogger.e(TAG, "responseNotificaiton == null" );
                }
            }
            else{
                SANotificationServiceLogger.e(TAG, "Config.gDbProvider == null" );
            }

        } catch (InterruptedException e) {
            SANotificationServiceLogger.d(TAG, e.getMessage());
        } catch (Exception ex) {
            SANotificationServiceLogger.d(TAG, ex.getMessage());
            ex.printStackTrace();
        } finally {
            __dbLock.release();
            SANotificationServiceLogger.d(TAG, "Lock released");
        }

    }
    
    /**
     * Processes a confirmation for one row. If the row exists and was sent, it is deleted, removed
     * from the panel for source 5, and reported with broadcast code 2 for sources below 5. A row
     * whose JSON has ASSOCIATED_NOTI_ID also has the associated panel entry cleared. Source-7 rows
     * get a rich broadcast for syncType, and a missing row counts as already synced. syncAll calls
     * this with bShouldLock false because it already holds the permit.
     */
    public void receiveConfirmed(int sequenceNumber, boolean bShouldLock, int syncType){
        SANotificationServiceLogger.d(TAG, "receiveConfirmed(" + sequenceNumber  + ", " + syncType + ")");

        try {
            if(bShouldLock){
                // acquire lock
                __dbLock.acquire();
                SANotificationServiceLogger.v(TAG, "Lock acquired");
	        }


            if (SANotificationServiceConfig.gDbProvider != null) {
                // remove the notificaiton from DB
                SANotificationServiceNotificationUnit noti = SANotificationServiceConfig.gDbProvider.getNotificationByDBID(sequenceNumber);

                if (noti != null ){
                	SANotificationServiceNotificationUnit.updateSNotiFromJson(noti); // update fields from json data

                    // Example: source 7 with syncType 2 keeps its row and only broadcasts the read
                    // action type. Source 7 with syncType 1, or any other source, is deleted if
                    // sent info exists.
                    if((noti.getSource() != 7 || syncType != 2) && SANotificationServiceConfig.gDbProvider.getSentInfoExists(noti)) {
                        SANotificationServiceLogger.d(TAG, "receiveConfirmed(SyncInfoDeleted) : source = " + noti.getSource());
                        SANotificationServiceConfig.gDbProvider.deleteNotificationbySequenceNumber(sequenceNumber);
                        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
                            if (SANotificationServiceConfig.gSystemListener19 != null && noti.getSource() == 5) {

                                SANotificationServiceLogger.d(TAG, "noti.getSource() == NotificationSource.NOTIFICATION_SOURCE_43_PANEL ");
                                SANotificationServiceConfig.gSystemListener19.clearNotificationFromPanel(noti.getNotificationID(), noti);
                            }
                        } else {
                            if (SANotificationServiceConfig.gSystemListener != null && noti.getSource() == 5) {

                                SANotificationServiceLogger.d(TAG, "noti.getSource() == NotificationSource.NOTIFICATION_SOURCE_43_PANEL ");
                                SANotificationServiceConfig.gSystemListener.clearNotificationFromPanel(noti.getNotificationID(), noti);
                            }

                        }

                        if (SANotificationServiceConfig.gMainServiceContext != null && noti.getSource() < 5) {
                            ((SANotificationServiceMain) SANotificationServiceConfig.gMainServiceContext).sendBroadcastInfo(noti, 2);
                        }
                    }

                    // Clear associated notification as well
                    JSONObject notiJsonObj = new JSONObject(noti.getJsonString());
                    // The JSON is parsed from the in-memory unit, which is still intact after the
                    // row was deleted above.
                    if (notiJsonObj != null && notiJsonObj.has("ASSOCIATED_NOTI_ID")) {
                        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
                            if (SANotificationServiceConfig.gSystemListener19 != null) {
                                SANotificationServiceConfig.gSystemListener19.clearNotificationFromPanel(noti.getAssociatedNotiID(), noti.getPackage(), noti.getAssociatedNotiTag());
                            }
                        } else {
                            if (SANotificationServiceConfig.gSystemListener != null) {
                                SANotificationServiceConfig.gSystemListener.clearNotificationFromPanel(noti.getAssociatedNotiID(), noti.getPackage(), noti.getAssociatedNotiTag());
                            }

                        }
                    }

                    // 전달완료 BroadCast(Rich Notification)
                    if (noti.getSource() == 7) {
                        sendBroadcastSync(noti, syncType);
                    }
                } else {
                    SANotificationServiceLogger.d(TAG, "receiveConfirmed, already synced");
                }
            } else {
                SANotificationServiceLogger.e(TAG, "Config.gDbProvider == null");
            }

        } catch (InterruptedException e) {
            SANotificationServiceLogger.d(TAG, "interrupted receiveConfirmed " + e.getMessage());
        } catch (Exception ex) {
            SANotificationServiceLogger.d(TAG, "exception receiveConfirmed " + ex.getMessage());
            ex.printStackTrace();
        } finally {
            if(bShouldLock){
                __dbLock.release();
                SANotificationServiceLogger.d(TAG, "Lock released");
            }
        }

        
    }

    /**
     * Sets the rows returned by getNotificationsLargerThan(-1, last_seq_num) back to status 0 so
     * the pending path resends them, and appends their sequence numbers to lst for the caller.
     * When last_qp_seq_num is at least 229377, rows from getNotificationsLargerThan(5,
     * last_qp_seq_num) get the same treatment. The explicit release inside the try clears bLocked,
     * so the finally block does not release a second time.
     */
    public void handleLastForward(ArrayList<Integer> lst, int last_seq_num, int last_qp_seq_num) {
    	SANotificationServiceLogger.d(TAG, "handleLastForward list size = "+ lst.size() +" and last_seq_num : " + last_seq_num);
        boolean bLocked = false;
        try {
            bindHostManager();
            // acquire lock
            __dbLock.acquire();
            bLocked = true;
            SANotificationServiceLogger.v(TAG, "Lock acquired");

            if (SANotificationServiceConfig.gDbProvider != null){
                List<SANotificationServiceNotificationUnit> notifications = SANotificationServiceConfig.gDbProvider.getNotificationsLargerThan(-1, last_seq_num);
                for (int i = 0, size =  notifications.size(); i < size; i++){
                    int currentSeqNum = notifications.get(i).getSequenceNumber();
                    SANotificationServiceConfig.gDbProvider.updateNotificationStatus(currentSeqNum, 0);
                    lst.add(currentSeqNum);
                }

                if (last_qp_seq_num >= 229377){
                    notifications = SANotificationServiceConfig.gDbProvider.getNotificationsLargerThan(5, last_qp_seq_num);
                    for (int i = 0, size =  notifications.size(); i < size; i++){
                        int currentSeqNum = notifications.get(i).getSequenceNumber();
                        SANotificationServiceConfig.gDbProvider.updateNotificationStatus(currentSeqNum, 0);
                        lst.add(currentSeqNum);
                    }
                }
            }
            __dbLock.release();
            bLocked = false;
        } catch (Exception e) {
            SANotificationServiceLogger.d(TAG,e.getMessage());
        } finally {
            if(bLocked){
                __dbLock.release();
                SANotificationServiceLogger.v(TAG, "lock released");
            }
        }
    }

    /**
     * Removes one sent notification; callers hold the permit, so inner confirmations pass false.
     * For source 5 with a panel listener, the package's highest cached sequence number decides
     * between only deleting the row and confirming it plus clearing it from the panel. Sources
     * below 5 are confirmed and broadcast with code 2. Source 7 is confirmed, its associated panel
     * entry is cleared and a deleted broadcast is sent.
     */
    private void processNotificationDelete(SANotificationServiceNotificationUnit sNotification, int lastSequenceNumber)
    {
        int sequenceNumber = sNotification.getSequenceNumber();
        SANotificationServiceLogger.d(TAG, "processNotificationDelete(" + sequenceNumber + ") : source = " + sNotification.getSource());
        if (( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
            if (SANotificationServiceConfig.gSystemListener19 != null && sNotification.getSource() == 5) {
                int maxSeq = SANotificationServiceConfig.gDbProvider.getMaxDbIdByPackageName(sNotification.getPackage());
                SANotificationServiceLogger.d(TAG, "maxSeq = " + maxSeq + ", lastSequenceNumber = " + lastSequenceNumber);
                // Example with lastSequenceNumber 40: a highest cached number of 45 means the
                // package has rows numbered above 40, so only this row is deleted. A value of 38
                // leads to confirming the row and clearing it from the panel, and 0 or less also
                // only deletes.
                if (maxSeq <= 0 || maxSeq > lastSequenceNumber) {
                    SANotificationServiceConfig.gDbProvider.deleteNotificationbySequenceNumber(sequenceNumber);
                }
                else {
                    forwardConfirmed(sNotification, false);
                    SANotificationServiceLogger.v(TAG, "noti.getSource() == NotificationSource.NOTIFICATION_SOURCE_43_PANEL ");
                    SANotificationServiceConfig.gSystemListener19.clearNotificationFromPanel(sNotification.getNotificationID(), sNotification);

                }

            }
        }
        else{

            // Same rule as above, using the older listener below API 19.
            if (SANotificationServiceConfig.gSystemListener != null && sNotification.getSource() == 5){
                int maxSeq = SANotificationServiceConfig.gDbProvider.getMaxDbIdByPackageName(sNotification.getPackage());
                SANotificationServiceLogger.d(TAG, "maxSeq = " + maxSeq + ", lastSequenceNumber = " + lastSequenceNumber);
                if(maxSeq <= 0 || maxSeq > lastSequenceNumber){
                    SANotificationServiceConfig.gDbProvider.deleteNotificationbySequenceNumber(sequenceNumber);
                }
                else{
                    forwardConfirmed(sNotification, false);
                    SANotificationServiceLogger.v(TAG, "noti.getSource() == NotificationSource.NOTIFICATION_SOURCE_43_PANEL ");
                    SANotificationServiceConfig.gSystemListener.clearNotificationFromPanel(sNotification.getNotificationID(),sNotification);
                }
            }
        }

        if (SANotificationServiceConfig.gMainServiceContext != null && sNotification.getSource() < 5){
            forwardConfirmed (sNotification, false);

            ((SANotificationServiceMain) SANotificationServiceConfig.gMainServiceContext).sendBroadcastInfo(sNotification, 2);
        }
        
        // Clear associated notification as well       
        if (sNotification.getSource() == 7)
        {
            // Source 7 is confirmed before the broadcast. forwardConfirmed's pending sync then
            // sends and deletes the row, while the in-memory unit still supplies the JSON and UUID
            // used below.
            forwardConfirmed(sNotification, false);
            
            JSONObject notiJsonObj = null;
			try {
				notiJsonObj = new JSONObject(sNotification.getJsonString());
			} catch (JSONException e) {
				SANotificationServiceLogger.d(TAG,"error creating object" + e.toString());
			}
            
            if( notiJsonObj != null && notiJsonObj.has("ASSOCIATED_NOTI_ID"))
            {
                SANotificationServiceLogger.d(TAG, "noti.getAssociatedNotiID() = " + sNotification.getAssociatedNotiID());
                if (( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
                    if (SANotificationServiceConfig.gSystemListener19 != null) {
                        SANotificationServiceConfig.gSystemListener19.clearNotificationFromPanel(sNotification.getAssociatedNotiID(), sNotification.getPackage(), sNotification.getAssociatedNotiTag());
                    }
                } else {
                    if (SANotificationServiceConfig.gSystemListener != null)
                        SANotificationServiceConfig.gSystemListener.clearNotificationFromPanel(sNotification.getAssociatedNotiID(), sNotification.getPackage(), sNotification.getAssociatedNotiTag());

                }
            }

            // 전달완료 BroadCast(Rich Notification)
            sendBroadcastSync(sNotification, 1);
        }
    }

    /**
     * Reconciles the wearable's report with the cache under the lock. Without bClearAll, it
     * deletes sent rows of the listed packages and listed numbers that were sent, and sends a
     * forced sync for each unread number with no row, unless in companion mode. Sent rows outside
     * source 5 that are missing from lstUnread get their associated panel entry cleared, and
     * source-7 rows also get the read broadcast. With bClearAll, every sent row goes through
     * processNotificationDelete instead.
     */
    public void receivePendingSyncList(@NonNull ArrayList<Integer> lstUnread, ArrayList<Integer> clearNotiList, ArrayList<String> packageNameList, boolean bClearAll, int lastSequenceNumber) {
        SANotificationServiceLogger.d(TAG, "receivePendingSyncList( list size = " + lstUnread.size() + ")");
        try {
            bindHostManager();
            String wDeviceId = "";
            if(__serviceAPI != null) {
                wDeviceId = getConnectedDevId();
            }

            __dbLock.acquire();
            SANotificationServiceLogger.v(TAG, "Lock acquired");
            if(SANotificationServiceConfig.gDbProvider == null) {
                // This return still runs the finally block, which releases the permit taken just
                // above.
                return;
            }

            SANotificationServiceLogger.v(TAG, "clear all start");
            if( !bClearAll ) {
                SANotificationServiceLogger.v(TAG, "Clear category start");
                if (packageNameList != null && packageNameList.size() > 0)
                {
                    List<SANotificationServiceNotificationUnit> sentNotifications = SANotificationServiceConfig.gDbProvider.getSentNotifications();
                    for (SANotificationServiceNotificationUnit sentNoti: sentNotifications)
                    {
                        SANotificationServiceLogger.d(TAG, "sentNoti.getPackage() = " + sentNoti.getPackage());
                        if( packageNameList.contains(sentNoti.getPackage()) )
                        {
                            SANotificationServiceNotificationUnit.updateSNotiFromJson(sentNoti);
                            processNotificationDelete(sentNoti, lastSequenceNumber);
                        }
                    }
                }
                if(clearNotiList != null && clearNotiList.size() > 0) {
                    SANotificationServiceLogger.d(TAG, "clear noti list start, size : " + clearNotiList.size());
                    // on confirmation delete all noti of this type
                    for (int sequenceNum : clearNotiList) {
                        SANotificationServiceLogger.d(TAG, "seq no : " + sequenceNum);
                        SANotificationServiceNotificationUnit sNotiTemp = SANotificationServiceConfig.gDbProvider.getNotificationByDBID(sequenceNum);
                        if (sNotiTemp != null) {

                            // A listed number whose row was never sent is left in place and only
                            // logged.
                            if (SANotificationServiceConfig.gDbProvider.getSentInfoExists(sNotiTemp)) {
                            	SANotificationServiceNotificationUnit.updateSNotiFromJson(sNotiTemp); // update fields from json data
                                processNotificationDelete(sNotiTemp, lastSequenceNumber);
                            } else {
                                SANotificationServiceLogger.d(TAG, "seq = " + sequenceNum + " was never sent to deviceID = " + wDeviceId);
                            }
                        }
                    }
                }
                else {
                    SANotificationServiceLogger.d(TAG, "clear noti list empty, size : 0 or null");
                }


                if (!((SANotificationServiceMain) SANotificationServiceConfig.gMainServiceContext).isCompanionMode()) {
                    // A number listed as unread that no longer has a row gets a sync component
                    // built from the number alone, queued with type 1 and no unit.
                    for (int sq_no : lstUnread) {
                        SANotificationServiceNotificationUnit sNoti = SANotificationServiceConfig.gDbProvider.getNotificationByDBID(sq_no);
                        if (sNoti == null) {
                            SANotificationServiceLogger.d(TAG, "Sending Forced Sync (probably due to SAP timing issue), seq_id = " + sq_no);
                            SANotificationServiceNotiComponent component = __notificationConstructor.makeSyncNotificationComponent(sq_no);
                            SANotificationServiceForwardScheduler.getInstance().pushScheduler(1, wDeviceId, null, component, -1, -1, null, null, null);
                        }
                        else {
                            SANotificationServiceLogger.d(TAG, "sNoti != null");
                        }
                    }
                }

                List<SANotificationServiceNotificationUnit> sentNotifications = SANotificationServiceConfig.gDbProvider.getSentNotifications();
                SANotificationServiceLogger.d(TAG, "#sentNotifications = " + sentNotifications.size());
                for (SANotificationServiceNotificationUnit sentNotification : sentNotifications) {


                    if (sentNotification.getSource() != 5)
                    {
                        int sequenceNumber = sentNotification.getSequenceNumber();
                        // lstUnread holds Integer objects; sequenceNumber is boxed and contains
                        // compares with equals, so values match numerically. Example: a sent
                        // source-7 row 12 that is absent from the list gets the read broadcast,
                        // while row 12 present in the list is left alone.
                        if (!lstUnread.contains(sequenceNumber)) // on confirmation sync noti of this type
                        {
                        	SANotificationServiceNotificationUnit.updateSNotiFromJson(sentNotification); // update fields from json data
                            JSONObject notiJsonObj = null;
                			try {
                				notiJsonObj =  new JSONObject(sentNotification.getJsonString());
                			} catch (JSONException e) {
                				SANotificationServiceLogger.d(TAG,"error creating object" + e.toString());
                			}

                            if( notiJsonObj != null && notiJsonObj.has("ASSOCIATED_NOTI_ID"))
                            {
                                SANotificationServiceLogger.d(TAG, "noti.getAssociatedNotiID() = " + sentNotification.getAssociatedNotiID());
                                if (( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
                                    if (SANotificationServiceConfig.gSystemListener19 != null)
                                        SANotificationServiceConfig.gSystemListener19.clearNotificationFromPanel(sentNotification.getAssociatedNotiID(), sentNotification.getPackage(), sentNotification.getAssociatedNotiTag());
                                }
                                else {
                                	if(SANotificationServiceConfig.gSystemListener != null)
                                		SANotificationServiceConfig.gSystemListener.clearNotificationFromPanel(sentNotification.getAssociatedNotiID(), sentNotification.getPackage(), sentNotification.getAssociatedNotiTag());
                                }
                            }

                            // 전달완료 BroadCast(Rich Notification)
                            if(sentNotification.getSource() == 7) {
                                sendBroadcastSync(sentNotification, 2);
                            }
                        }

                    }

                }
            }
            else{
                // Clear-all: every sent row is deleted, or confirmed and cleared, by
                // processNotificationDelete under the same lastSequenceNumber rule.
                List<SANotificationServiceNotificationUnit> sentNotifications = SANotificationServiceConfig.gDbProvider.getSentNotifications();
                for (SANotificationServiceNotificationUnit sNotification : sentNotifications){
                	SANotificationServiceNotificationUnit.updateSNotiFromJson(sNotification); // update fields from json data
                    processNotificationDelete(sNotification, lastSequenceNumber);
                }
            }

        } catch (InterruptedException e) {
            SANotificationServiceLogger.d(TAG, "interrupted receivePendingSyncList " + e.getMessage());
        } catch (Exception ex) {
            SANotificationServiceLogger.d(TAG, "exception receivePendingSyncList " + ex.getMessage());
            ex.printStackTrace();
        } finally {
            __dbLock.release();
            SANotificationServiceLogger.v(TAG, "Lock released");
        }
    }

    /**
     * 전달완료 or 완료 BroadCast(Rich Notification)
     */
    void sendBroadcastSync(SANotificationServiceNotificationUnit noti, int syncType){
        // Builds the rich-notification broadcast with the package name and UUID. syncType 1 or 9
        // sets action type 1, which the code logs as deleted; 2 or 8 sets 0, which it logs as
        // read. Any other value is broadcast without an action type. getUuid must not return null
        // here, since toString is called on it.
        SANotificationServiceLogger.d(TAG, "sendBroadcastSync(" + syncType + ")");

        Intent intent = new Intent("com.samsung.notifications.rich.ACTION_RICH_NOTIFICATION_BACKWARD");
        intent.putExtra("notification.sdk.packagename", noti.getPackage());
        intent.putExtra("uuid",noti.getUuid().toString());
        
        SANotificationServiceLogger.d(TAG, "package name : " + noti.getPackage() + ")uuid : " + noti.getUuid().toString()  + ")");
        // 전달완료 or 완료 BroadCast(Rich Notification)
        switch(syncType)
        {
        	case 1:
            case 9:
        		{
	        		SANotificationServiceLogger.d(TAG, "Action Type : NOTIFICATION_DELETED");
	        		intent.putExtra("notification.sdk.actiontype", 1);
        		}
        		break;
        	case 2:
            case 8:

        		{
        		SANotificationServiceLogger.d(TAG, "Action Type : NOTIFICATION_READ");
        		intent.putExtra("notification.sdk.actiontype", 0);
        		}
        		break;
        	default:
        		break;
        }
        SANotificationServiceConfig.gMainServiceContext.sendBroadcast(intent);        
    }
    
    /**
     * Confirms cached rows under one acquisition: all of them when packageName is null or empty,
     * otherwise only rows of that package. Each row goes through receiveConfirmed with bShouldLock
     * false, because the permit is already held, and with the given syncType. pName only keeps the
     * log line readable.
     */
    public void syncAll(String packageName, int syncType) {

        String pName;
        if (packageName != null) {
            pName = packageName;
        }
        else {
            pName = "NULL";
        }
        SANotificationServiceLogger.d(TAG, "syncAll(" + pName + ")");
        try {

            // acquire lock
            __dbLock.acquire();
            SANotificationServiceLogger.d(TAG, "Lock acquired");

            List <SANotificationServiceNotificationUnit> notiList = SANotificationServiceConfig.gDbProvider.getAllNotifications(); 
            if(notiList != null) {
                for( int i = 0; i< notiList.size(); i++) {
                    SANotificationServiceNotificationUnit sNoti = notiList.get(i);
                    if(packageName != null &&  packageName.length() > 0) {
                        if(packageName.equals(sNoti.getPackage())) {
                            receiveConfirmed(sNoti.getSequenceNumber(), false, syncType);
                        }
                    } else {
                        receiveConfirmed(sNoti.getSequenceNumber(), false, syncType);
                    }
                }
                notiList.clear();
            }
        } catch (InterruptedException e) {
            SANotificationServiceLogger.d(TAG, "interrupted syncAll " + e.getMessage());
        } catch (Exception ex) {
            SANotificationServiceLogger.d(TAG, "exception syncAll " + ex.getMessage());
            ex.printStackTrace();
        } finally {
            // release lock
            __dbLock.release();
            SANotificationServiceLogger.d(TAG, "Lock released");
        }

    }

    /**
     * Opens the notification for appID and sequenceNumber on the phone. The app ID is resolved to
     * a package, and one specific package also triggers broadcast code 4. When sequenceNumber is 0
     * or more, the row's stored content intent is launched after waking the screen, and the
     * matching panel entry, matched as in blockApp, is cleared. If no intent was launched, the app
     * itself is started by package name.
     */
    public void showOnDevice(int appID, int sequenceNumber) {

        SANotificationServiceLogger.d(TAG, "showOnDevice(" + + appID + ", " + sequenceNumber + ")");
        try {
            boolean bPendingLaunched = false;
            if (__serviceAPI != null){
                
                String packageName = SANotificationServiceNotificationServiceAPI.getPackageNameFromAppID(appID);
                
                if (packageName != null && packageName.length() > 0){
                    
                    // The cover check returns before anything is launched or cleared. A null or
                    // empty package skips both this check and the broadcast, but a stored intent
                    // can still be launched.
                    if( Arrays.asList(SANotificationServiceConstants.packegesWithCoverCondition).contains(packageName) && !SANotificationServiceConfig.gIsCoverOpen){
                    	SANotificationServiceLogger.i(TAG,"Cover state : Closed");
                        return;
                    }

                    // Broadcast about the notification for any 3rd party app to subscribe.
                    if (packageName.equals("com.sec.spp.push"))
                    {
                        SANotificationServiceNotificationUnit sNotification = new SANotificationServiceNotificationUnit();
                        sNotification.setPackageName(packageName);

                        if (SANotificationServiceConfig.gMainServiceContext != null) {
                            ((SANotificationServiceMain) SANotificationServiceConfig.gMainServiceContext).sendBroadcastInfo(sNotification, 4);
                        }
                    }
                }


                // A negative sequence number skips the intent and panel steps, so only the app
                // launch below can happen.
                if (sequenceNumber >= 0) {
        	        SANotificationServiceNotificationUnit sNotification = SANotificationServiceConfig.gDbProvider.getNotificationByDBID(sequenceNumber);
        	        PendingIntent pIntent = null;
        	        if (sNotification != null){
        	            pIntent = getStoredPendingIntent(sNotification.getWindowID());
        	        }
			        if (pIntent != null) {						        	
			        	SANotificationServiceLogger.d(TAG,"Launching pending intent, creator package = " + pIntent.getCreatorPackage());
        	            SANotificationServiceConfig.wakeUpScreen();
			        	bPendingLaunched = SANotificationServiceConfig.launchPendingIntent(pIntent);
			        }

	    	        
	    	        // find matching notification in android notification panel
	    	        if (sNotification != null) {
	    	            StatusBarNotification[] activeNotifications = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) ? SANotificationServiceConfig.gSystemListener19.getActiveNotifications() : SANotificationServiceConfig.gSystemListener.getActiveNotifications();
	    	            if (activeNotifications != null) {
	    	                for (StatusBarNotification sbn : activeNotifications){
	                            if (sbn.getPackageName().equals(sNotification.getPackage()) && sbn.getUserId() == sNotification.getNotificationUserId() && sbn.getId() == sNotification.getNotificationID() && 
	                            ( ( sbn.getTag() == null) || sbn.getTag().equals(sNotification.getTag()) )
	                                    ){
	                                if (( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
	                            		SANotificationServiceConfig.gSystemListener19.clearNotificationFromPanel(sbn);
	                            	} else {
	                            		SANotificationServiceConfig.gSystemListener.clearNotificationFromPanel(sbn);
	                            	}
	                            }
	                        }

	    	            }
	                }
		    	           
        	    }
	    	    // Also reached when the intent launch failed, because bPendingLaunched holds
	    	    // launchPendingIntent's result.
	    	    if (bPendingLaunched == false){	            
        	        if (packageName != null && packageName.length() > 0){
	    	            SANotificationServiceLogger.d(TAG,"LaunchAppFromPackageName, package = " + packageName);
			            
			            SANotificationServiceConfig.LaunchAppFromPackageName(packageName);
			        }
		            else{
		                SANotificationServiceLogger.d(TAG,"PackageName is NULL");
		            }
    	        }
            }
            else{
                SANotificationServiceLogger.d(TAG,"Service API is null");
            }
        } catch (Exception e) {
            SANotificationServiceLogger.d(TAG, "exception " + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Launches the unit's launch application unless it is "NO_LAUNCH", in which case the screen is
     * only woken, and then sends broadcast code 4. A null launch application throws on equals, and
     * since the exception is only logged, the broadcast is skipped.
     */
    public void showOnDevice(SANotificationServiceNotificationUnit sNotification) {
        SANotificationServiceLogger.d(TAG, "showOnDevice(sNotification)");
        if (sNotification != null){
            String packageName = sNotification.getLaunchApplication();
            try {

                if(packageName.equals("NO_LAUNCH")== false){
                    SANotificationServiceConfig.LaunchAppFromPackageName(packageName);
                    SANotificationServiceLogger.d(TAG,"LaunchAppFromPackageName, package = " + packageName);
                }
                else{
                    SANotificationServiceConfig.wakeUpScreen();
                }

                if (SANotificationServiceConfig.gMainServiceContext!= null) {
                    ((SANotificationServiceMain) SANotificationServiceConfig.gMainServiceContext).sendBroadcastInfo(sNotification, 4);
                }

            }
            catch (Exception e) {
                SANotificationServiceLogger.d(TAG, "exception " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs an action requested for sNoti, reading request_string and request_action_type from the
     * bundle. Category 0 runs either a notification action (type 17) or an extender action and
     * then queues an acknowledgement. Category 18 hands the string to executeRichNotiActionReq,
     * and other categories do nothing. JSON errors in the request propagate to the caller.
     */
    public void executeActionReq(@NonNull SANotificationServiceNotificationUnit sNoti,int categoryID, @NonNull Bundle request) throws JSONException {
        if (sNoti == null) {
            SANotificationServiceLogger.d(TAG, "!!! sNoti is NULL");
        } else if (request == null) {
            SANotificationServiceLogger.d(TAG, "!!! request is NULL");
        } else {
            String requestString = request.getString("request_string");
            int actionType = request.getInt("request_action_type");

            if (requestString != null && !requestString.isEmpty()){
                SANotificationServiceLogger.d(TAG, "executeActionReq() requestString : " + requestString + "  actionType : " + actionType);
                boolean ack = false;
                if(categoryID == 0) { //wear extender action
                   
                    int actionId;
                    // Type 17: the action is looked up by action_id together with the cached row's
                    // window ID; if the row is gone, the request's window_id is used. Example:
                    // action_id 3 with a cached row runs action 3 of that row's window, and
                    // without the row but with window_id "w" it runs action 3 of "w". A missing
                    // action_id gives -1, runs nothing and is acknowledged as false with -1.
                    if (actionType == 17) // check for action event
                    {
                        JSONObject actionReq = (JSONObject)new JSONTokener(requestString).nextValue();
                        SANotificationServiceLogger.d(TAG, "actionReq : " + actionReq + " / " + sNoti.getSequenceNumber());
                        SANotificationServiceNotificationUnit notification = SANotificationServiceConfig.gDbProvider.getNotificationByDBID(sNoti.getSequenceNumber());
                        
                        actionId = actionReq.optInt("action_id", -1);

                      if (actionId > -1 && notification != null)
                          ack = executePanelNotiActionReq(notification.getWindowID(), actionId, null);    
                      else
                      {
                     	   String windowId = actionReq.optString("window_id", "");
                     	   if( actionId > -1 && !"".equals(windowId))
                     		   ack = executePanelNotiActionReq(windowId, actionId, null);  
                     	   else
                     	       SANotificationServiceLogger.d(TAG,"Action ID or windw id is not valid");
                           
                      }

                    } else {// execute extender actions
                        // Extender actions go to the extender manager as JSON text. action_id is
                        // then read with getInt, so a request without it throws before any
                        // acknowledgement is queued.
                        JSONObject json = new JSONObject(requestString);
                        SANotificationServiceLogger.d(TAG, "Extender execute : " + json.toString());
                        ack = SANotificationServiceConfig.gExtenderManager.execute(json.toString());
                        JSONObject results = new JSONObject(json.toString());
                        actionId = results.getInt("action_id");
                    }
                   
                   // The acknowledgement carries the ack result, the row's sequence number and the
                   // action ID, and is queued with scheduler type 16 and an empty device ID.
                   SANotificationServiceForwardScheduler.getInstance().pushScheduler(16,"",null, 
                           __notificationConstructor.makeAckComponent(ack, sNoti.getSequenceNumber(),actionId), 0, -1, null, null, null);
                
                }
                else if(categoryID == 18) {
                    sNoti.setStringActionFromRemote(requestString);
                    executeRichNotiActionReq(sNoti);
                }
            }
            else{
                SANotificationServiceLogger.d(TAG, "!!! requestString is null or empty");

            }
        }
    }

    /**
     * Runs a rich notification action. The request JSON must contain action_id, data, uri and
     * error, or getString and getInt throw. An sms: URI sends data as a text message and then
     * empties the URI. If the stored SDK version is 2 or less, the URI holds a Base64 Parcel of an
     * Intent, which is rebuilt and started. Later versions go through the stored action intents,
     * as in executeActionReq. Both branches acknowledge with action_id parsed as an int.
     */
    void executeRichNotiActionReq(SANotificationServiceNotificationUnit sNoti) throws JSONException
    {  
        
        int sdk_version = SANotificationServiceConfig.gDbProvider.getVersionCode(sNoti.getSequenceNumber());
        SANotificationServiceLogger.d(TAG,"SDK version---"+sdk_version);
        JSONObject json = new JSONObject(sNoti.getStringActionFromRemote());                

        String action_id = json.getString("action_id");
        String data = json.getString("data");
        String actionIntentRawData = json.getString("uri");
        int err_code = json.getInt("error");
        
        String requestString = sNoti.getStringActionFromRemote();
        boolean ack = false;
        
        SANotificationServiceLogger.d(TAG, "json : "+json+"action_id : "+action_id+"data : "+data+"error : "+err_code+"intent raw data : "+actionIntentRawData);
        if ( !actionIntentRawData.isEmpty() && actionIntentRawData.startsWith("sms:") ) {
            SmsManager smsMgr = SmsManager.getDefault();
            // split on ":" takes the second piece as the destination; for example, "sms:12345"
            // gives "12345".
            smsMgr.sendTextMessage( actionIntentRawData.split(":")[1], null, data, null, null);
            actionIntentRawData = "";
        }

        // The Parcel is filled from the decoded bytes and rewound to position 0 before the Intent
        // reads it; unmarshall leaves the position at the end of the data, so without the rewind
        // nothing would be read.
        if( sdk_version <= 2 )
        {         
            Parcel parcel = Parcel.obtain();  
            byte[] byteArray = Base64.decode(actionIntentRawData, Base64.NO_WRAP);
         
            parcel.unmarshall(byteArray, 0, byteArray.length);  
            parcel.setDataPosition(0);
                      
            SANotificationServiceLogger.d(TAG, "byet array size : " + byteArray.length);
            Intent actionIntent = new Intent();  
            actionIntent.readFromParcel(parcel);   
            actionIntent.putExtra("extra_action_data", data);
            
            Bundle extraBundle = actionIntent.getExtras();   
                     
            // The callback type extra selects how the Intent is started, and it is removed before
            // starting so the target does not receive it. data reaches the target as
            // extra_action_data.
            String intentType = extraBundle.getString("RICH_NOTIFICATION_CALLBACK_INTENT_TYPE");        
            
            actionIntent.removeExtra("RICH_NOTIFICATION_CALLBACK_INTENT_TYPE");
            
            parcel.recycle();  
            
            SANotificationServiceLogger.d(TAG,"data : "+data+"intent : "+actionIntent+"intentType : "+intentType+"extraBundle : "+actionIntent.getExtras().toString());
 
            
          try {
  
          // "a" starts an activity, and starting one from a non-Activity context requires
          // FLAG_ACTIVITY_NEW_TASK. "b" broadcasts and "s" starts a service. Any other type
          // launches nothing but is still acknowledged as true.
          if (("a").equals(intentType)) {

              SANotificationServiceLogger.d(TAG,"startActivity()");             
              actionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              SANotificationServiceConfig.gMainServiceContext.startActivity(actionIntent);            
          } 

          else if (("b").equals(intentType)) {

            SANotificationServiceLogger.d(TAG,"sendBroadcast()");
            SANotificationServiceConfig.gMainServiceContext.sendBroadcast(actionIntent);
          } 

          else if (("s").equals(intentType)) {

           SANotificationServiceLogger.d(TAG,"startService()");
           SANotificationServiceConfig.gMainServiceContext.startService(actionIntent);
          }
 
              SANotificationServiceForwardScheduler.getInstance().pushScheduler(16,"",null, 
                      __notificationConstructor.makeAckComponent(true, sNoti.getSequenceNumber(),Integer.parseInt(action_id)), 0, -1, null, null, null);
          }
       
          catch (Exception e) {  
              // A failure to start the Intent, or to parse action_id, is logged, and no
              // acknowledgement is queued.
              SANotificationServiceLogger.e(TAG, "Exception start action : " + e.getMessage(), e);  
           }
        }

        else
        {
            // Newer SDK versions use the same lookup as the type-17 case in executeActionReq, but
            // pass data so the intent is launched with extras.
            JSONObject actionReq = (JSONObject)new JSONTokener(requestString).nextValue();
            SANotificationServiceLogger.d(TAG, "actionReq : " + actionReq + " / " + sNoti.getSequenceNumber());
            SANotificationServiceNotificationUnit notification = SANotificationServiceConfig.gDbProvider.getNotificationByDBID(sNoti.getSequenceNumber());
            
            int actionId = actionReq.optInt("action_id", -1);
            
            SANotificationServiceLogger.d(TAG,"actionReq : id:"+actionReq.optInt("ID", -1)+"---action_id:"+actionReq.optInt("action_id", -1));
            if (actionId > -1 && notification != null)
                ack = executePanelNotiActionReq(notification.getWindowID(), actionId, data);    
            else
            {
           	   String windowId = actionReq.optString("window_id", "");
           	   if( actionId > -1 && !"".equals(windowId))
           		   ack = executePanelNotiActionReq(windowId, actionId, data);  
           	   else
           	       SANotificationServiceLogger.d(TAG,"Action ID or windw id is not valid");
                 
            }
            SANotificationServiceForwardScheduler.getInstance().pushScheduler(16,"",null, 
                    __notificationConstructor.makeAckComponent(ack, sNoti.getSequenceNumber(),Integer.parseInt(action_id)), 0, -1, null, null, null);
        }
    }

    /**
     * Finds the PendingIntent stored for action_Id and windowId, wakes the screen and launches it,
     * with data as extras when data is non-null. It returns true only when the launch reports
     * success; a null window ID, a missing intent, a failed launch or an exception all give false.
     */
    boolean executePanelNotiActionReq(String windowId, int action_Id, String data)
    {
        SANotificationServiceLogger.d(TAG,"executePanelNotiActionReq()  windowId : " + windowId + " action_Id : " + action_Id);

        try {
            if (windowId != null ) {
                
                PendingIntent pIntent = __actionHandler.getIntentByActionIdAndWindowId(action_Id, windowId);
                
                if (pIntent != null){
                    SANotificationServiceLogger.v(TAG,"Launching pending intent, creator package = " + pIntent.getCreatorPackage());
                    SANotificationServiceConfig.wakeUpScreen();
                    if( data == null ) {

                        if(SANotificationServiceConfig.launchPendingIntent(pIntent)) {
                            SANotificationServiceLogger.d(TAG,"successfully launched pending intent");
                            return true;
                        }
                        else{
                            SANotificationServiceLogger.d(TAG,"Failed to launch pending intent");
                        }
                    }
                    else {// launch the intent with extras
                        if(SANotificationServiceConfig.launchPendingIntentWithExtras(pIntent, data)) {
                            SANotificationServiceLogger.d(TAG,"successfully launched pending intent with extras");
                            return true;
                        }
                        else{
                            SANotificationServiceLogger.d(TAG,"Failed to launch pending intent with extras");
                        }
                    }
                }
                else {
                    SANotificationServiceLogger.e(TAG, "pIntent is NULL");
                }
            }
        }
        catch (Exception e) {
            SANotificationServiceLogger.d(TAG, "exception " + e.getMessage());
            e.printStackTrace();
        }
        
        return false;
    }

    /**
     * Blocks the app and queues an acknowledgement with scheduler type 16 that carries the block
     * result, the sequence number and the app ID.
     */
    public void executeBlockApp(int sequenceNum, int appId){
        bindHostManager();
        boolean ret = blockApp(appId);

        SANotificationServiceForwardScheduler.getInstance().pushScheduler(16, "",null,
                __notificationConstructor.makeAckComponent(14, ret

                        , sequenceNum, 0,appId), sequenceNum, -1, null, null, null);
    }

    /**
     * With both IDs non-empty, deletes the stored app data of that app on that device. Otherwise,
     * for each stored app-data record whose app ID resolves to a package, it queues an app-data
     * component with scheduler type 8 to that record's device, with a placeholder unit holding
     * only the package name. The records themselves are not deleted on this path.
     */
    public void clearAppData(String deviceId, String appID )
    {
        if( deviceId.length() > 0 && appID.length() > 0 )
        {
            SANotificationServiceConfig.gDbProvider.deleteAppDatabyDeviceIDAndAppID(deviceId, appID);
        }
        // to clear other Apps data and send clear info about them on the gear
        else
        {
            SANotificationServiceLogger.d(TAG, "wDeviceId.length() <= 0 || appID.length() <= 0");
            List<SANotificationServiceAppData> appDataList = SANotificationServiceConfig.gDbProvider.getAllAppData();

            for (int i = 0; appDataList != null && i < appDataList.size(); i++)
            {
                SANotificationServiceLogger.d(TAG, "i == " + i);
                SANotificationServiceAppData appData = appDataList.get(i);
                SANotificationServiceNotificationUnit sNoti = new SANotificationServiceNotificationUnit();
                String package_name = null;
                if(__serviceAPI != null) {
                    // App IDs are stored as strings and parsed here, so a non-numeric ID throws
                    // NumberFormatException out of this method.
                    package_name = SANotificationServiceNotificationServiceAPI.getPackageNameFromAppID(Integer.parseInt(appData.getAppId()));
                    SANotificationServiceLogger.d(TAG, "App. ID : " + (appData.getAppId() == null ? "null" : appData.getAppId() )+ ", package name : " + (package_name == null ? "null" : package_name));
                }
                else{
                    SANotificationServiceLogger.e(TAG,"__serviceAPI == null" );
                }
                if (package_name != null && package_name.length() > 0 )
                {
                    if(__notificationConstructor != null) {
                        sNoti.setPackageName(package_name);
                        SANotificationServiceNotiComponent nComp = __notificationConstructor.makeAppDataComponent(Integer.parseInt(appData.getAppId()));
                        SANotificationServiceForwardScheduler.getInstance().pushScheduler(8, appData.getDeviceID(), sNoti, nComp, -1, -1, null, null, null);
                    }
                    else {
                        SANotificationServiceLogger.e(TAG,"__notificationConstructor == null");
                    }
                }
            }

            if (appDataList != null && appDataList.size() >0)
            {
                appDataList.clear();
            }
        }
    }

    public void clearAppDataByPackageName(String packageName){
        SANotificationServiceConfig.gDbProvider.deleteAppDatabyPackageName(packageName);
        SANotificationServiceLogger.d(TAG," data cleared for package = " + packageName);
    }

    /**
     * Deletes all stored app data of the connected device; an empty ID deletes nothing.
     */
    public void clearAppDataForConnectedDevice(){
        String devID = getConnectedDevId();
        if (devID != null && devID.length() > 0){
            SANotificationServiceConfig.gDbProvider.deleteAppDatabyDeviceID(devID);
            SANotificationServiceLogger.d(TAG,"data cleared for device = " + devID);
        }
    }

    /**
     * Asks the main service to bind only while the shared host interface is unset, so once it is
     * set, a call from an entry point costs a single null check.
     */
    private void bindHostManager(){
        if ( null == SANotificationServiceConfig.gHMInterface ) {
            SANotificationServiceLogger.d(TAG, "Binding HM");
            final SANotificationServiceMain service = (SANotificationServiceMain) SANotificationServiceConfig.gMainServiceContext;
            service.bindHostManager();
        }
    }
    
    
    /**
     * Builds the rich image response. The JSON's image URIs are read through the rich provider,
     * each image's bytes are fetched from the database, and everything is packed into one byte
     * array stored on the unit. Images with no data, URIs whose encoded form exceeds 65535 bytes,
     * and failed fetches are skipped. If the JSON does not parse, the packet is a single zero
     * byte.
     */
    public SANotificationServiceNotificationUnit makeImageAttributeData(SANotificationServiceNotificationUnit sNoti, boolean isRequestFromB3) {
        
        SANotificationServiceLogger.i (TAG, "makeImageAttributeData");
      
        final String jsonStr = sNoti.getRichjson();
        
        int packageLength = 1;
        int totalAddedImageCount = 0;
        final LinkedList<byte[]> imageUriBytes = new LinkedList<byte[]>();
        
        try {
        	
            // 100 is only the initial capacity; more URIs still fit.
            List<Uri> imageUris = new ArrayList<Uri>(100);
            JSONObject jsonObj = new JSONObject(jsonStr);
            SANotificationServiceRichProvider.retrieveImageUris(jsonObj, imageUris, isRequestFromB3);
            
            SANotificationServiceLogger.v(TAG, "Uri count : " + imageUris.size());
            
            for (final Uri uri : imageUris) {                
                SANotificationServiceLogger.v(TAG, "Uri : " + uri);
                try {
                                                            
                    final byte[] imageData = SANotificationServiceConfig.gDbProvider.getRichNotificationImage(uri);
                    if (imageData == null) {
                        SANotificationServiceLogger.w(TAG,"Query image result is null.");
                        continue;
                    }
                    final byte[] encodedUri = SANotificationServiceConvertUtil.stringToByte(uri.toString());
                    // The URI length is written in two bytes, so 0xFFFF is the largest length that
                    // fits. Casting to short keeps the low 16 bits, so lengths from 32768 to 65535
                    // become negative shorts with the same bits.
                    if (encodedUri.length > 0x0000FFFF) {
                        SANotificationServiceLogger.e(TAG, "encoded uri length is too long : " + encodedUri.length);
                        continue;
                    }

                    // packageLength starts at 1 for the count byte and grows by 2 plus the URI and
                    // image lengths for each image. Example: URIs of 30 and 40 bytes with images
                    // of 1000 and 2000 bytes give 1 + 1032 + 2042 = 3075 bytes.
                    packageLength += 2;
                    packageLength += encodedUri.length;
                    packageLength += imageData.length;
                    imageUriBytes.add(SANotificationServiceConvertUtil.shortToByte((short)encodedUri.length));
                    imageUriBytes.add(encodedUri);
                    imageUriBytes.add(imageData);
                    ++totalAddedImageCount;
                    
                } catch (final Exception e) {
                    SANotificationServiceLogger.w(TAG,"Query image failed for " + uri, e);
                }
            }
        } catch (final JSONException e) {
            SANotificationServiceLogger.w(TAG, e.getMessage(), e);
        }
        
        SANotificationServiceLogger.d(TAG, "Sending image count : " + totalAddedImageCount);
        
        // Packet layout: [count] then per image [uri length (2 bytes)][uri][image data]
        final byte[] packet = new byte[packageLength];
        // Only the low 8 bits of the count fit in the first byte. The pieces follow it in the
        // order they were added (length, URI, image for each image), and curr_it ends at
        // packageLength.
        packet[0] = (byte)totalAddedImageCount;
        int curr_it = 1;
        for (int i = 0; i < imageUriBytes.size(); ++i) {
            final byte[] data = imageUriBytes.get(i);
            System.arraycopy(data, 0, packet, curr_it, data.length);
            curr_it += data.length;
        }
        sNoti.setRichImageUriResponse(packet);
        
        return sNoti;
   
    }
   
}
