/*
 * Forwards status-bar notifications to a main service in the same app and, on API 19 and 20,
 * relays music metadata and play state as broadcasts. onCreate binds to the main service through
 * mConnection and registers broadcastReceiver. Once connected, the Messenger mService carries a
 * registration message and then a replay of the active notifications that pass isSendableNoti.
 * After that, onNotificationPosted and onNotificationRemoved forward each change. Every send
 * checks mService, so changes that happen while it is null are dropped rather than queued. The
 * three clearNotificationFromPanel overloads let callers cancel shown notifications, with separate
 * paths for API 21 and up and for older versions.
 */
package com.samsung.accessory.goproviders.sanotificationservice;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RemoteController;
import android.media.session.MediaSession;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.util.Base64;
import android.util.Log;

import com.samsung.android.hostmanager.utils.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Implements RemoteController.OnClientUpdateListener so the controller registered in
 * remoteControllerInit can deliver playback callbacks to this same instance.
 */
public class SANotificationServiceSystemNotificationListenerWithMusic extends
        NotificationListenerService implements RemoteController.OnClientUpdateListener{
    private static final String TAG = "SANotificationServiceNotificationListener";
    private static final String PREF_FIRST_LISTENER_INSTALLED = "first_listener_installed";
    /**
     * Static, so the value outlives a single service instance in the process. It is set only when
     * a plugin-change broadcast triggers a rebind, and is read only for the log in
     * onServiceConnected.
     */
    private static boolean bSendPluginReceived = false;

    /**
     * Null until onServiceConnected and again after onServiceDisconnected; the receiver also uses
     * this null check to decide whether to rebind or to skip a replay.
     */
    private Messenger mService = null;
    /**
     * Assigned only by remoteControllerInit, which runs only on API 19 and 20, so it stays null on
     * other versions.
     */
    private RemoteController mRemoteController;
    /**
     * Both actions are broadcast with the host-manager permission, so only receivers holding it
     * get the music metadata and play-state intents.
     */
    private static final String ACTION_MUSICPROVIDER_METADATA_NOTI = "com.samsung.accessory.goproviders.samusic.metachanged";
    private static final String ACTION_MUSICPROVIDER_PLAYSTATE_NOTI = "com.samsung.accessory.goproviders.samusic.playstatechanged";

    @Override
    public void onCreate() {
        super.onCreate();
        // Binds with flags 0, so without BIND_AUTO_CREATE the connection only completes while the
        // main service is already running; the plugin-change branch of the receiver calls this
        // again to retry.
        bindToNSMain();
        SANotificationServiceLogger.i(TAG, "NotificationListener onCreate");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.android.plugin.ACTION_PLUGIN_CHANGE_NOTI");
        filter.addAction("com.sec.android.app.MGR_B_SETUPWIZARD_FINISHED_MESSAGAE_REQ");
        filter.addAction("com.samsung.accessory.goproviders.sanotificationservice.ACTION_NS_HOST_MANAGER_BINDED");
        // Only senders holding the host-manager permission can deliver these three actions;
        // onDestroy must unregister this same receiver.
        registerReceiver(broadcastReceiver, filter,
                "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);

        // Starts the companion listener service on API above 19 on devices that pass
        // isSamsungDevice; onDestroy stops it under the identical condition, so the two checks
        // must stay in step.
        if(Build.VERSION.SDK_INT > 19 && SANotificationServiceConfig.isSamsungDevice()){
            startService(new Intent(SANotificationServiceSystemNotificationListenerWithMusic.this, SANotificationServiceSystemNotificationListenerForKnox.class));
        }
        // RemoteController is set up only on API 19 and 20, and onDestroy tears it down under the
        // same check, so mRemoteController is never touched on other versions.
        if(Build.VERSION.SDK_INT == 19 || Build.VERSION.SDK_INT == 20) {
            remoteControllerInit();
        }

    }

    /**
     * Reuses the single mConnection instance, so repeated calls from the receiver all report to
     * the same callbacks.
     */
    private void bindToNSMain() {
        Intent intent = new Intent(this, SANotificationServiceMain.class);
        bindService(intent, mConnection, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SANotificationServiceLogger.i(TAG, "NotificationListener onDestroy");
        unregisterReceiver(broadcastReceiver);
        // Unbinds the shared mConnection; this runs even if the main service never connected.
        unbindService(mConnection);
        // Clears the global listener reference held in SANotificationServiceConfig, picking the
        // API-19-and-up slot or the older slot by the current SDK level.
        if (Build.VERSION.SDK_INT >= 19) {
            SANotificationServiceConfig.gSystemListener19 = null;
        } else {
            SANotificationServiceConfig.gSystemListener = null;
        }
        if(Build.VERSION.SDK_INT > 19 && SANotificationServiceConfig.isSamsungDevice()){
            Intent service = new Intent(SANotificationServiceSystemNotificationListenerWithMusic.this, SANotificationServiceSystemNotificationListenerForKnox.class);
            stopService(service);
        }
        if(Build.VERSION.SDK_INT == 19 ||  Build.VERSION.SDK_INT == 20) {
            remoteControllerDestory();
        }

    }

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            SANotificationServiceLogger.d(TAG,
                    "onServiceConnected, bSendPluginReceived == " + bSendPluginReceived);
            mService = new Messenger(service);
            // The first message has what 0 and arg1 1 and carries this listener as obj, so the
            // main service can call back into it, for example through clearNotificationFromPanel.
            Message msg = Message.obtain(null,
                    0, 1, 0,
                    SANotificationServiceSystemNotificationListenerWithMusic.this);

            try {
                mService.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            try {
                // Replays every active notification right after connecting, so the main service
                // starts from the panel's current state instead of only the changes that follow.
                StatusBarNotification[] notifications = getActiveNotifications();
                SharedPreferences mPref = SANotificationServiceSystemNotificationListenerWithMusic.this.getSharedPreferences(
                        SANotificationServiceSystemNotificationListenerWithMusic.PREF_FIRST_LISTENER_INSTALLED,
                        Context.MODE_PRIVATE);

                if (notifications != null) {
                    int S = notifications.length;
                    for (int i = 0; i < S; i++) {
                        StatusBarNotification n = notifications[i];
                        if (isSendableNoti(n)) {
                            SANotificationServiceLogger.i(TAG,
                                    "Initially getting SBN(" + n.getPackageName() + "), UserID : "
                                            + n.getUserId() + " tag : "
                                            + n.getTag());
                            // Before the preference is written, the default "No" leaves sound,
                            // vibrate and defaults untouched. After the first replay stores
                            // "ListenerInstalled", later replays strip those fields from the
                            // Notification objects so the receiver does not alert again. Example:
                            // on a fresh install the getString call returns "No", so nothing is
                            // stripped; on the next connection the flag is set and the fields are
                            // cleared.
                            if ("ListenerInstalled".equals(mPref.getString("listener_installed",
                                    "No"))) {
                                n.getNotification().sound = null;
                                n.getNotification().vibrate = null;
                                n.getNotification().defaults = 0;
                            }
                            // Builds a new Message for each notification because a Message that
                            // has already been sent cannot be reused.
                            msg = Message.obtain(null,
                                    1,
                                    0, 0, n);
                            try {
                                if (mService != null) {
                                    mService.send(msg);
                                }
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // The flag is written only when getActiveNotifications returned an array, and
                    // commit writes it synchronously before the callback returns.
                    SharedPreferences.Editor editor = mPref.edit();
                    editor.putString("listener_installed", "ListenerInstalled");
                    editor.commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Only clears the Messenger and does not rebind; a new binding happens only through
            // bindToNSMain from the receiver.
            mService = null;
        }
    };

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            SANotificationServiceLogger.d(TAG, "BR received in NLS :" + action);
            // If the "plugin" extra is missing it defaults to the empty string, which differs from
            // the excluded name, so a rebind still happens as long as mService is null.
            if (action.equals("com.samsung.android.plugin.ACTION_PLUGIN_CHANGE_NOTI")) {
                Bundle bundle = intent.getExtras();
                String connectedPluginString = bundle.getString("plugin", "");
                if (!connectedPluginString.equals("Gear1")
                        && mService == null) {
                    bSendPluginReceived = true;
                    bindToNSMain();
                }
            } else if (action
                    .equals("com.sec.android.app.MGR_B_SETUPWIZARD_FINISHED_MESSAGAE_REQ")
                    || action
                            .equals("com.samsung.accessory.goproviders.sanotificationservice.ACTION_NS_HOST_MANAGER_BINDED")) {
                // This replay path always strips sound, vibrate and defaults, unlike the connect
                // path, which strips them only after the installed flag is set.
                if (mService != null) {

                    StatusBarNotification[] notifications = null;
                    try {
                        notifications = getActiveNotifications();
                    } catch (SecurityException e) {
                        SANotificationServiceLogger
                                .d(TAG, "Security exception from getActiveNoti in BR");
                    }
                    if (notifications != null) {
                        int S = notifications.length;
                        for (int i = 0; i < S; i++) {
                            StatusBarNotification n = notifications[i];
                            if (isSendableNoti(n)) {
                                SANotificationServiceLogger.i(TAG,
                                        "Initially getting SBN(" + n.getPackageName() + "), UserID : "
                                                + n.getUserId() + " tag : "
                                                + n.getTag()+ ", Listener : "+ this.toString());
                                n.getNotification().sound = null;
                                n.getNotification().vibrate = null;
                                n.getNotification().defaults = 0;
                                Message msg = Message
                                        .obtain(null,
                                                1,
                                                0, 0, n);
                                try {
                                    if (mService != null) {
                                        mService.send(msg);
                                    }
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } else {
                    SANotificationServiceLogger.i(TAG, "main-NLS not bind, skip initial sending");
                }
            }

        }
    };

    /**
     * Compares pkg by exact equality against IgnorePackages entries at indices 0 to 2 and stops at
     * the first match; any entries beyond index 2 are never checked.
     */
    private boolean isIgnorePackage(String pkg) {
        boolean IsIgnorePackage = false;
        int ignorePackages = 3;
        for (int i = 0; i < ignorePackages; i++) {
            if (SANotificationServiceConstants.IgnorePackages.getPackageName(i).equals(pkg)) {
                IsIgnorePackage = true;
                SANotificationServiceLogger.i(TAG, "isIgnorePackage == true --> " + pkg);
                break;
            }
        }
        return IsIgnorePackage;
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (sbn == null) {
            SANotificationServiceLogger.e(TAG, "onNotificationPosted(NULL)");
        } else {
            // The music-controller path is a substring match on the package name and runs before
            // the sendability check, so its metadata broadcast happens whether or not the
            // notification is also forwarded.
            if(sbn.getPackageName().contains("com.sonyericsson.music")){
                sonyMusicController(sbn);
            }
            if (isSendableNoti(sbn)) {
                SANotificationServiceLogger.i(TAG, "onNotificationPosted("
                        + sbn.getPackageName() + "), UserID : " + sbn.getUserId()
                        + " tag : " + sbn.getTag());
                // Posts go out as what 1 with the StatusBarNotification as obj. Unlike the replay
                // paths, the alert fields are left intact here, so a new notification keeps its
                // sound and vibrate settings.
                Message msg = Message.obtain(null,
                        1, 0, 0,
                        sbn);
                try {
                    if (mService != null) {
                        mService.send(msg);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Removals are filtered only by the ignore list, not by isSendableNoti, so the main service
     * also receives removals for ongoing or media-style notifications that were never forwarded as
     * posts.
     */
    @SuppressWarnings("deprecation")
	@Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        if (sbn == null) {
            SANotificationServiceLogger.e(TAG, "onNotificationRemoved(NULL)");
        } else {
            SANotificationServiceLogger.i(TAG, "onNotificationRemoved(" + sbn.getPackageName()
                    + ")");

            String packageName = sbn.getPackageName();

            if (isIgnorePackage(packageName)) {
                SANotificationServiceLogger.i(TAG, "This is an ignored package : "
                        + sbn.getPackageName());
            } else {
                // The high-priority flag is true only for exactly PRIORITY_HIGH, so PRIORITY_MAX
                // and lower priorities both give false.
                SANotificationServiceNotificationUnit sNotification = new SANotificationServiceNotificationUnit(
                        sbn.getPackageName(), 0, sbn.getPostTime(), sbn.getId(),
                        sbn.getTag(),
                        sbn.getNotification().priority == Notification.PRIORITY_HIGH, null);

                if (sNotification.getTag() == null) {
                    // A null tag becomes the sentinel string, which clearNotificationFromPanel
                    // maps back to a null tag when cancelling on API below 21.
                    sNotification.setTag("#%_VALUE_NULL_%#");
                }
                // The window ID set here is what gExtenderManager.remove uses below, and on API 21
                // and up the unit overload of clearNotificationFromPanel passes it to
                // cancelNotification as the key.
                sNotification.setWindowID(sbn);

                SANotificationServiceLogger.d(TAG,
                        "eventType == NotificationType.NOTIFICATION_REMOVED");
                // Removals are sent as what 3 with the unit built above as obj, not the raw
                // StatusBarNotification.
                Message msg = Message.obtain(null, 3, 0, 0, sNotification);

                try {
                    if (mService != null) {
                        mService.send(msg);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                if (SANotificationServiceConfig.gExtenderManager != null) {
                    SANotificationServiceConfig.gExtenderManager.remove(sNotification.getWindowID());
                }
                // Also broadcasts the package name and notification ID to permission holders,
                // independent of whether the Messenger send succeeded.
                Intent intentNofiRemove = new Intent(
                        "com.samsung.accessory.goproviders.sanotificationservice.ACTION_REMOVED_NOTIFICATION");
                intentNofiRemove.putExtra("packageName", sbn.getPackageName());
                intentNofiRemove.putExtra("notificationId", sbn.getId());
                sendBroadcast(intentNofiRemove,
                        "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER");
            }
        }
    }

    @SuppressWarnings("deprecation")
    private boolean isSendableNoti(StatusBarNotification s) {
        boolean ret = true;
        if (s.isOngoing()) {
            ret = false;
            SANotificationServiceLogger.i(TAG, "On-Going,[" + s.getPackageName() + "]");
        } else if (SANotificationServiceConfig.isMediaStyle(s.getNotification())) {
            ret = false;
            SANotificationServiceLogger.i(TAG,
                    "This Notification is MediaStyle, let's skip it" + " [ " + s.getPackageName()+ "]");
        } else {
            String deviceID = SANotificationServiceNotificationServiceAPI.getConnectedDeviceID();
            SANotificationServiceLogger.i(TAG,"deviceID:"+deviceID);
            // A null or empty device ID takes the else branch, where only the plugin package is
            // rejected and every other package continues to the common checks.
            if(deviceID != null && !deviceID.isEmpty()){
                String deviceName = CommonUtils.getBTName(deviceID);
                SANotificationServiceLogger.i(TAG,"deviceName:"+deviceName);
                if (s.getPackageName().equals("com.samsung.android.gearoplugin")){
                    if(("Gear C".equals(deviceName)
                            || "Gear S3".equals(deviceName))
                            && s.getTag() != null
                            && s.getTag().equals("fotaprovider")) {
                        SANotificationServiceLogger.i(TAG, "This is FOTA noti" + s.getPackageName() + "] should be sent");
                        return true;
                    }else{
                        ret = false;
                        SANotificationServiceLogger.i(TAG,"This Notification is plugin noti, let's skip it" + " [ " + s.getPackageName()+ "]");
                        return ret;
                    }
                }
            }else if(s.getPackageName().equals("com.samsung.android.gearoplugin")){
                SANotificationServiceLogger.i(TAG,"deviceID == null && gearoplugin noti : reject");
                ret = false;
                return ret;
            }
            Bundle mExtras = NotificationCompat.getExtras(s.getNotification());
            if (mExtras == null) {
                SANotificationServiceLogger.d(TAG, "notification.extras is null");
            }
            if (isIgnorePackage(s.getPackageName())) {
                ret = false;
                SANotificationServiceLogger.i(TAG, "This is an ignored package : "
                        + s.getPackageName());
            } else {
                // The local-only flag matters only for the two messaging packages named here;
                // local-only notifications from any other app are still sent.
                boolean isLocalOnly = NotificationCompat
                        .getLocalOnly(s.getNotification());
                if (isLocalOnly
                        && (s.getPackageName().equals("org.telegram.messenger")
                                || s.getPackageName().equals("com.kakao.talk"))) {
                    ret = false;
                    SANotificationServiceLogger.i(TAG,
                            "This Notification is local only, let's skip it" + " [ "
                                    + s.getPackageName()
                                    + "]");
                } else if (s.getTag() != null
                        && s.getTag().equals("android_auto")
                        && s.getPackageName().equals("org.telegram.messenger")) {
                    ret = false;
                    SANotificationServiceLogger.i(TAG,
                            "This Notification is android_auto, let's skip it" + " [ "
                                    + s.getPackageName()
                                    + "]");
                }
            }
            return ret;
        }
        return ret;
    }

    @SuppressWarnings("deprecation")
    public void clearNotificationFromPanel(int notificationId, String pkg, String tag) {
        if (Build.VERSION.SDK_INT >= 21) {
            SANotificationServiceLogger.i(TAG, " Lollipop clearNotificationFromPanel"
                    + "(ID : " + notificationId
                    + ", PackageName : " + pkg
                    + ", Tag : " + (tag == null ? "(NULL)" : tag)
                    + ")");
            // getActiveNotifications can return null, in which case nothing is cancelled and only
            // a log line is written.
            StatusBarNotification[] sbn = getActiveNotifications();
            if (sbn != null) {
                for (StatusBarNotification mBarNotification : sbn) {
                    if (mBarNotification.getId() == notificationId
                            && mBarNotification.getPackageName().equals(pkg)
                            && (mBarNotification.getTag() == null || mBarNotification.getTag()
                                    .equals(tag))) {
                        cancelNotification(mBarNotification.getKey());
                        break;
                    }
                }
            } else {
                SANotificationServiceLogger.i(TAG, "sbn null");
            }
        } else {
            SANotificationServiceLogger.i(TAG, " clearNotificationFromPanel"
                    + "(ID : " + notificationId
                    + ", PackageName : " + pkg
                    + ", Tag : " + (tag == null ? "(NULL)" : tag)
                    + ")");
            if (tag == null || tag.equals("#%_VALUE_NULL_%#")) {
                cancelNotification(pkg, null, notificationId); // API < 21
            } else {
                cancelNotification(pkg, tag, notificationId); // API < 21
            }
        }
    }

    @SuppressWarnings("deprecation")
	public void clearNotificationFromPanel(int notificationId, @NonNull SANotificationServiceNotificationUnit notificationUnit) {
        if (notificationUnit == null) {
            SANotificationServiceLogger.i(TAG, "clearNotificationFromPanel(ID : " + notificationId + ") notificationUnit is null!");
        } else {
            SANotificationServiceLogger.i(TAG, "clearNotificationFromPanel(ID : " + notificationId + ", PackageName : " + notificationUnit.getPackage() + ", Tag : " + (notificationUnit.getTag() == null ? "(NULL)" : notificationUnit.getTag()) + ")");

            if (Build.VERSION.SDK_INT >= 21) {
                cancelNotification(notificationUnit.getWindowID());
            } else {
                if (notificationUnit.getTag() == null || notificationUnit.getTag().equals("#%_VALUE_NULL_%#")) {
                    cancelNotification(notificationUnit.getPackage(), null, notificationId); // API < 21
                } else {
                    cancelNotification(notificationUnit.getPackage(), notificationUnit.getTag(), notificationId); // API < 21
                }
            }
        }
    }

    /**
     * Cancels the given notification by key on API 21 and up, otherwise by package, tag and ID
     * with a null tag passed through unchanged; a null sbn is not handled.
     */
    public void clearNotificationFromPanel(StatusBarNotification sbn) {
        SANotificationServiceLogger.i(TAG, "clearNotificationFromPanel() sbn : " + sbn);

        if (Build.VERSION.SDK_INT >= 21) {
            cancelNotification(sbn.getKey());
        } else {
            cancelNotification(sbn.getPackageName(), sbn.getTag(), sbn.getId());
        }
    }


    /**
     * Builds music metadata from a notification's extras: EXTRA_TITLE becomes the title,
     * EXTRA_TEXT becomes the artist, and the large icon becomes album art through convertBitmap.
     * The album is always sent as null, and the media session token is only logged. The broadcast
     * has the same action and extras as onClientMetadataUpdate, so receivers handle both sources
     * the same way.
     */
    private void sonyMusicController(StatusBarNotification sbn){
        Notification mNotification = sbn.getNotification();
        Bundle extras = mNotification.extras;
        String mTitle = null;
        String mArtist = null;
        String mAlbum = null;
        String mAlbumart = null;

        String notificationTitle = extras.getString(Notification.EXTRA_TITLE);
        Bitmap notificationLargeIcon = (Bitmap)extras.getParcelable(Notification.EXTRA_LARGE_ICON);
        CharSequence notificationText = null;

        try {
            notificationText = extras.getCharSequence(Notification.EXTRA_TEXT);
        }catch(NullPointerException e) {
            Log.e(TAG,"[MCTest] notificationText is null");
        }

        MediaSession.Token mToken = extras.getParcelable(Notification.EXTRA_MEDIA_SESSION);

        mTitle = notificationTitle;

        if(notificationText!=null)
            mArtist = notificationText.toString();

        Log.i(TAG, "[MCTest] title : "+mTitle);
        Log.i(TAG, "[MCTest] artist : "+mArtist);
        Log.i(TAG, "[MCTest] mToken : "+mToken);

        // convertBitmap recycles the icon it is given, so after this call the bitmap held in the
        // notification's extras is no longer usable.
        if(notificationLargeIcon!=null){
            mAlbumart=convertBitmap(notificationLargeIcon);
        }else{
            Log.d(TAG,"[MCTest] onNotificationPosted() mAlbumartBitmap is null");
        }

        Intent mMetaChangedIntent = new Intent(ACTION_MUSICPROVIDER_METADATA_NOTI);
        mMetaChangedIntent.putExtra("title", mTitle);
        mMetaChangedIntent.putExtra("artist",mArtist);
        mMetaChangedIntent.putExtra("album",mAlbum);
        mMetaChangedIntent.putExtra("albumart",mAlbumart);
        sendBroadcast(mMetaChangedIntent,
                "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER");
    }
    private void remoteControllerInit() {
        // The 1024 by 1024 artwork configuration sets the bitmap size requested for
        // onClientMetadataUpdate, and convertBitmap then shrinks that artwork to 320 by 320.
        mRemoteController = new RemoteController(this.getApplicationContext(), this);
        mRemoteController.setArtworkConfiguration(1024, 1024);
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // RemoteController registration only takes effect while this service is an enabled
        // notification listener, which is why it is done here.
        mAudioManager.registerRemoteController(mRemoteController);
    }
    private void remoteControllerDestory() {
        // Uses the same mRemoteController instance that remoteControllerInit registered; this is
        // only reached under the same API 19-or-20 check.
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.unregisterRemoteController(mRemoteController);
    }
    /**
     * Scales to a fixed 320 by 320, ignoring aspect ratio, compresses to JPEG at quality 50 and
     * Base64-encodes with NO_WRAP, so the result has no line breaks. Example: an ARGB_8888 bitmap
     * at 320 by 320 logs 409,600 bytes before compression, and 15,000 compressed bytes encode to
     * 20,000 characters. It recycles both the input and the scaled bitmap, so callers must not use
     * the bitmap they passed in afterwards.
     */
    private String convertBitmap(Bitmap mAlbumartBitmap){
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        String mAlbumart = null;
        Bitmap mAlbumartScaledBitmap = Bitmap.createScaledBitmap(mAlbumartBitmap,320,320,true);

        if(mAlbumartScaledBitmap!=null){
            Log.d(TAG, "[MCTest] Bitmap mAlbumartBitmap size = "+mAlbumartScaledBitmap.getByteCount());
            mAlbumartScaledBitmap.compress(Bitmap.CompressFormat.JPEG,50,stream);
        }

        // toByteArray returns a fresh copy on each call, so the array is copied several times in
        // this block.
        if(stream.toByteArray()!=null){
            Log.d(TAG, "[MCTest] compressed stream size\t= " + stream.size());
            try {
                mAlbumart = Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
                Log.d(TAG, "[MCTest] mImage length = " + mAlbumart.length());
            }catch (NullPointerException e){
                Log.e(TAG,"[MCTest] mAudioInfo.mImage is null");
            }

            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if(mAlbumartBitmap!=null)
            mAlbumartBitmap.recycle();
        if(mAlbumartScaledBitmap!=null)
            mAlbumartScaledBitmap.recycle();

        return mAlbumart;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void onClientTransportControlUpdate(int transportControlFlags) {
        Log.d(TAG, "[MCTest] onClientSessionEvent transportControlFlags = " + transportControlFlags);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void onClientChange(boolean clearing) {
        Log.d(TAG, "[MCTest] onClientChange = " + clearing);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void onClientPlaybackStateUpdate(int state) {
        Log.d(TAG, "[MCTest] onClientPlaybackStateUpdate = " + state);
        Intent mPlayStateChangedIntent = new Intent(ACTION_MUSICPROVIDER_PLAYSTATE_NOTI);
        mPlayStateChangedIntent.putExtra("playstate", state);
        sendBroadcast(mPlayStateChangedIntent,
                "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER");
        Log.d(TAG, "[MCTest] onClientPlaybackStateUpdate() sendBroadcast");
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void onClientPlaybackStateUpdate(int state, long stateChangeTimeMs, long currentPosMs,
            float speed) {
        Log.d(TAG, "[MCTest] onClientPlaybackStateUpdate state = " + state);

        Intent mPlayStateChangedIntent = new Intent(ACTION_MUSICPROVIDER_PLAYSTATE_NOTI);
        mPlayStateChangedIntent.putExtra("playstate", state);
        sendBroadcast(mPlayStateChangedIntent,
                "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER");
        Log.d(TAG, "[MCTest] onClientPlaybackStateUpdate() sendBroadcast");
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void onClientMetadataUpdate(RemoteController.MetadataEditor metadataEditor) {
        Log.d(TAG,"[MCTest] onClientMetadataUpdate()");
        String mTitle = null;
        String mArtist = null;
        String mAlbum = null;
        String mAlbumart = null;
        Bitmap mAlbumartBitmap = null;


        try {
            mTitle = metadataEditor.getString(MediaMetadataRetriever.METADATA_KEY_TITLE,null);
        } catch (NullPointerException e) {
            Log.d(TAG,"onClientMetadataUpdate() mTitle is null");
            e.printStackTrace();
        }

        try {
            mArtist = metadataEditor.getString(MediaMetadataRetriever.METADATA_KEY_ARTIST,null);
        } catch (NullPointerException e) {
            Log.d(TAG,"onClientMetadataUpdate() mArtist is null");
            e.printStackTrace();
        }

        if(mArtist == null){
            try {
                mArtist = metadataEditor.getString(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST,null);
            } catch (NullPointerException e) {
                Log.d(TAG,"onClientMetadataUpdate() mArtist is null");
                e.printStackTrace();
            }
        }

        try {
            mAlbum = metadataEditor.getString(MediaMetadataRetriever.METADATA_KEY_ALBUM,null);
        } catch (NullPointerException e) {
            Log.d(TAG,"onClientMetadataUpdate() mAlbum is null");
            e.printStackTrace();
        }

        try {
            mAlbumartBitmap = metadataEditor.getBitmap(RemoteController.MetadataEditor.BITMAP_KEY_ARTWORK,null);
        } catch (NullPointerException e) {
            Log.d(TAG,"[MCTest] onClientMetadataUpdate() mAlbumart is null");
            e.printStackTrace();
        }

        Log.d(TAG,"[MCTest] onClientMetadataUpdate, mTitle = "+mTitle + ", mArtist = "+mArtist + ", mAlbum = "+mAlbum);

        if(mAlbumartBitmap ==null){
            Log.d(TAG,"[MCTest] onClientMetadataUpdate() mAlbumartBitmap is null");
        }else{
            mAlbumart = convertBitmap(mAlbumartBitmap);
        }

        // Same action and extra names as sonyMusicController, but here the album field can carry a
        // value.
        Intent mMetaChangedIntent = new Intent(ACTION_MUSICPROVIDER_METADATA_NOTI);
        mMetaChangedIntent.putExtra("title", mTitle);
        mMetaChangedIntent.putExtra("artist",mArtist);
        mMetaChangedIntent.putExtra("album",mAlbum);
        mMetaChangedIntent.putExtra("albumart",mAlbumart);
        sendBroadcast(mMetaChangedIntent,
                "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER");
        Log.d(TAG, "[MCTest] onClientMetadataUpdate() sendBroadcast");
    }
}
