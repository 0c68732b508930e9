/*
 * Posts a high-priority notification saying that a permission is needed, naming the permission's
 * group label. Its single "settings" action opens this app's system settings page. It builds the
 * notification directly with the platform builder and wraps it in a big-text style so the whole
 * multi-line message can be read.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.samsung.accessory.goproviders.R;

public class SAVoiceRecorderPermissionsNoti {

	/**
	 * Logs from this class appear under the dialog fragment's class name.
	 */
	private static final String TAG = SAVoiceRecorderPermissionDialogFragment.class.getSimpleName();
	/**
	 * A fixed id, so a repeated call replaces the notification already shown.
	 */
	private static final int VRPROVIDER_NOTIFICATION = 1015;	
	/**
	 * The same text is used as the collapsed content text and as the expanded big text.
	 */
	private static String msgText;

	public static void isShowNotification(Context context, String permission) {

		Intent notificationIntent;
		notificationIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		notificationIntent.setData(Uri.parse("package:"+ context.getPackageName()));
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent slot; FLAG_IMMUTABLE
		// keeps the sender from changing it.
		PendingIntent appIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		String groupName = getPermissionGroupName(context, permission);
		
		android.app.Notification.Builder mBuilder = new android.app.Notification.Builder(context);
		mBuilder.setSmallIcon(R.drawable.indicator_gear2);
		mBuilder.setContentTitle(context.getString(R.string.permission_noti_title , context.getString(R.string.auto_transfer)));
		msgText = context.getString(R.string.permission_noti_body , context.getString(R.string.auto_transfer)) + 
				"\n" + " - " + groupName;
		mBuilder.setContentText(msgText);
		// An icon id of 0 gives the action no icon of its own.
		mBuilder.addAction(0, context.getString(R.string.action_settings), appIntent);
		mBuilder.setAutoCancel(true);
		
		// PRIORITY_MAX shows the notice prominently on releases before channels.
		mBuilder.setPriority(Notification.PRIORITY_MAX);
		// Android 8.0 and later need a channel id for the notification to be shown.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mBuilder.setChannelId("a.GENERAL_NOTIFICATION_CHANNEL_ID");
		}
		
		// The big-text style shows the full message when expanded, since the collapsed content
		// text is shown on one line.
		Notification noti = new android.app.Notification.BigTextStyle(mBuilder).bigText(msgText).build();
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(VRPROVIDER_NOTIFICATION, noti);
	}
	
	/**
	 * Maps the permission to its group's display label. If the permission is not found, the lookup
	 * error is printed and the permission string itself is returned.
	 */
	private static String getPermissionGroupName(Context context, String permission) {
        String permissionGrp = permission;
        
        PackageManager pm = context.getPackageManager();
        try {
        	PermissionInfo pInfo = pm.getPermissionInfo(permission, 0);
			if (pInfo != null) {
				PermissionGroupInfo pGInfo = pm.getPermissionGroupInfo(pInfo.group, 0);
				permissionGrp = pGInfo.loadLabel(pm).toString();
				Log.i(TAG, "getPermissionGroupName " + permissionGrp);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        
        return permissionGrp;
	}
}
