/*
 * Builds and posts Android notifications for webstore installs and downloads and for automatic
 * updates on a connected wearable. setInstalledAppNames collects app names into static lists
 * chosen by fromWhere (1 for webstore, 6 for auto update, split by result), and
 * showFinalUpdateNotification and showUpdateFailNotification later join those lists into one
 * summary each. All posting goes through the private notify overloads, which check a host setting
 * from ICHostManager and need mContext, filled lazily by updateContext. Per-app webstore
 * notifications are tagged by app name under WEBSTORE_NOTI_ID, auto-update progress uses
 * AUTO_UPDATE_NOTI_ID untagged, and the update summary and the update badge share
 * AUTO_UPDATE_FINAL_NOTI_ID.
 */
package com.samsung.android.hostmanager.pm.autoupdate;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.R;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.pm.log.Log;
import com.samsung.android.hostmanager.pm.model.IWearableApplication;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;

import java.io.File;
import java.util.ArrayList;

public class AutoUpdateNotificationUtil {

	private static final String TAG = "PM:" + AutoUpdateNotificationUtil.class.getSimpleName();
	/**
	 * Untagged id for the ongoing auto-update progress notification, so
	 * cancelAutoUpdateInstallNotication can remove it by id alone.
	 */
	public static final int AUTO_UPDATE_NOTI_ID = 858432;
	/**
	 * Shared by the update summary and the update badge, so posting either replaces the other and
	 * cancelUpdateBadgeNotification removes whichever is shown.
	 */
	public static final int AUTO_UPDATE_FINAL_NOTI_ID = 858433;
	public static final int AUTO_UPDATE_FAIL_NOTI_ID = 858434;

	/**
	 * Used with the app name as tag, so each app gets its own slot and later posts for the same
	 * name replace the earlier one.
	 */
	public static final int WEBSTORE_NOTI_ID = 5568;

	/**
	 * Filled once by updateContext; each public method that reads it calls updateContext first.
	 */
	private static Context mContext = null;
	/**
	 * Created on first use; appended by setInstalledAppNames and emptied by
	 * clearWebStoreInstalledAppNames.
	 */
	private static ArrayList<String> appNameForWebstore = null;
	/**
	 * Successful auto-update names joined by showFinalUpdateNotification; set back to null only
	 * when that method gets false.
	 */
	private static ArrayList<String> appNameForAutoUpdate = null;
	/**
	 * Failed auto-update names joined by showUpdateFailNotification; set back to null only when
	 * resetFailInfo is true.
	 */
	private static ArrayList<String> appNameUpdateFail = null;

	/**
	 * Posts the per-app result of a webstore install: a result of 3 posts nothing, 1 reads as
	 * completed and any other value as failed. Tapping it broadcasts to the webstore receiver with
	 * the connected device id and the app id.
	 */
	public static void showInstallCompleteNotifiction(IWearableApplication app, int installResult) {
		Log.i(TAG, "WEBSTORE::showInstallCompleteNotifiction resilt:" + installResult);

		if (app == null) {
			Log.e(TAG, "showInstallCompleteNotifiction, app instance is null");
			return;
		}

		updateContext();

		StringBuffer contentText = new StringBuffer();

		if (installResult != 3) {
			String appName = app.getName();

			if (installResult == 1) {
				contentText.append(mContext.getResources().getString(R.string.Install_Completed));
			} else {
				contentText.append(mContext.getResources().getString(R.string.Install_Failed));
			}

			// Id of the connected wearable of type Gear, passed on as the mBTAddress extra.
			String connectedPeerId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
			Intent launchWebstoreRequest = new Intent("com.samsung.android.gearplugin.launch.WEB_STORE");
			launchWebstoreRequest.setComponent(new ComponentName(mContext.getPackageName(),
					"com.samsung.android.gearoplugin.pm.webstore.receiver.MobileWebStoreReceiver"));
			launchWebstoreRequest.putExtra("mBTAddress", connectedPeerId);
			launchWebstoreRequest.putExtra("isFromNotification", true);
			launchWebstoreRequest.putExtra("appID", app.getappID());
			launchWebstoreRequest.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// The low 28 bits keep the value positive after the int cast, and a time-based request
			// code gives calls made in different milliseconds distinct PendingIntents, so their
			// appID extras are not merged. E.g. a time of 0x18F2A3B4C5D keeps 0xA3B4C5D.
			long id = System.currentTimeMillis() & 0x0FFFFFFFL;
			Log.i(TAG, "showInstallCompleteNotifiction app ID :" + app.getappID() + ", uniqueID:" + id);
			// FLAG_ONE_SHOT lets this tap action fire only once.
			PendingIntent pendingLaunchWebstoreRequest = PendingIntent.getBroadcast(HMApplication.getAppContext(), (int) id,
					launchWebstoreRequest,
					PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);


			File iconFile = null;
			if (app.getImagePath() != null) {
				iconFile = new File(app.getImagePath());
			}
			Notification.Builder mBuilder = new Notification.Builder(mContext);
			mBuilder.setContentTitle(appName)
					.setContentIntent(pendingLaunchWebstoreRequest)
					.setContentText(contentText.toString())
					.setSmallIcon(R.drawable.stat_sys_download_anim0)
					.setOngoing(false)
					.setAutoCancel(true)
					.setShowWhen(true)
					.setWhen(System.currentTimeMillis());

            // Channel ids exist only from Android O, so older releases skip this.
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                mBuilder.setChannelId("c.CONTENT_TRANSFERRED_CHANNEL_ID");
            }

			// Uses the downloaded app image when the file exists; otherwise setLargeIcon may fall
			// back to the status drawable.
			if (iconFile != null && iconFile.exists()) {
				Log.i(TAG, "Notification: Downloaeded Image file is existed.");
				mBuilder.setLargeIcon(CommonUtils.decodeFile(iconFile));
			} else {
				setLargeIcon(mBuilder);
			}

			// Tagged by app name, so it replaces that app's installing notification.
			notify("key_content_transferred", app.getName(), WEBSTORE_NOTI_ID, mBuilder.build());
		}
	}

	/**
	 * Picks a list by fromWhere: 1 goes to the webstore list whatever the result, 6 goes to the
	 * success list when installResult is 1 and to the failure list otherwise. Other sources and
	 * null names are ignored, and duplicates are kept, so one app can appear twice in a summary.
	 */
	public static void setInstalledAppNames(IWearableApplication app, int installResult) {
		Log.i(TAG, "WEBSTORE::setInstalledAppNames result" + installResult);

		if (app == null || app.getName() == null) {
			Log.i(TAG, "setInstalledAppNames App is null or app name is null");
			return;
		}

		Log.i(TAG, "WEBSTORE::setInstalledAppNames appName:" + app.getName() + " ,fromWhere:" + app.getFromWhere());

		int fromWhere = app.getFromWhere();
		String appName = app.getName();
		if (fromWhere == 1) {
            if (appNameForWebstore == null) {
                appNameForWebstore = new ArrayList<String>();
            }
            appNameForWebstore.add(appName);
		} else if (fromWhere == 6) {
			if (installResult == 1) {
                if (appNameForAutoUpdate == null) {
                    appNameForAutoUpdate = new ArrayList<String>();
                }
                appNameForAutoUpdate.add(appName);
            }
            else {
                if (appNameUpdateFail == null) {
                    appNameUpdateFail = new ArrayList<String>();
                }
                appNameUpdateFail.add(appName);
            }
		}
	}

	/**
	 * Empties the list but keeps the object; a list never created stays null.
	 */
	public static void clearWebStoreInstalledAppNames() {
		Log.i(TAG, "clearWebStoreInstalledAppNames");
		if (appNameForWebstore != null) {
			appNameForWebstore.clear();
		}
	}

	/**
	 * Acts only below Lollipop, and only when the status drawable is at least the platform's
	 * large-icon size; otherwise no large icon is set.
	 */
	private static void setLargeIcon(Notification.Builder mBuilder) {
		if (mBuilder != null && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			if (isImageLargerThanNotiIconSize(R.drawable.stat_sys_download_anim0)) {
				mBuilder.setLargeIcon(CommonUtils.decodeFile(R.drawable.stat_sys_download_anim0));
			}
		}
	}

	/**
	 * True only for fromWhere 1 when SharedCommonUtils.isSamsungDevice() is false.
	 */
	public static boolean isInstallFromWebStore(int fromWhere) {
		Log.i(TAG, "isWebStoreInstall");

		return ((!SharedCommonUtils.isSamsungDevice())
                && fromWhere == 1);
	}

	/**
	 * Posts an ongoing, indeterminate progress notification while an app installs or updates.
	 * fromWhere 6 uses the untagged auto-update id with update text; anything else uses
	 * WEBSTORE_NOTI_ID tagged by app name, a slot later replaced by the complete or fail
	 * notification. app must not be null.
	 */
	public static void showInstallOrUpdateNotication(IWearableApplication app) {
		Log.i(TAG, "WEBSTORE::showInstallNotication appName:" + app.getName());
		
		// Length limit passed to CommonUtils.getAppNameToShow for the title: 23, or 16 from API
		// 24.
		int maxLen = 23;
		if (android.os.Build.VERSION.SDK_INT >= 24) {
			maxLen = 16;
		}
		File iconFile = null;
		if (app.getImagePath() != null) {
			iconFile = new File(app.getImagePath());
		}

		updateContext();

		String contentText = null;
		int id = WEBSTORE_NOTI_ID;
		if (app.getFromWhere() == 6) {
			contentText = mContext.getString(R.string.Updating_App);
			id = AUTO_UPDATE_NOTI_ID;
		} else {
			contentText = mContext.getString(R.string.installing_app);
		}
		Notification.Builder mBuilder = new Notification.Builder(mContext);
		// setProgress(100, 0, true) shows an indeterminate bar; setOnlyAlertOnce keeps reposts
		// under the same slot from alerting again.
		mBuilder.setContentTitle(CommonUtils.getAppNameToShow(app.getName(), maxLen))
				.setContentText(contentText)
				.setSmallIcon(R.drawable.stat_sys_download_anim0)
				.setOngoing(true)
				.setShowWhen(true)
				.setWhen(System.currentTimeMillis())
				.setProgress(100, 0, true)
				.setOnlyAlertOnce(true);

        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                mBuilder.setChannelId("c.CONTENT_TRANSFERRED_CHANNEL_ID");
        }

		if (iconFile != null && iconFile.exists()) {
			Log.i(TAG, "Dowmload success: Downloaeded Image file is existed.");
			mBuilder.setLargeIcon(CommonUtils.decodeFile(iconFile));
		} else {
			setLargeIcon(mBuilder);
		}

		// Posted untagged because cancelAutoUpdateInstallNotication cancels by id only, which
		// matches only an untagged post.
		if (app.getFromWhere() == 6) {
			notify("key_content_transferred", id, mBuilder.build());
		} else {
			notify("key_content_transferred", app.getName(), id, mBuilder.build());
		}
	}

    /**
     * With true, replaces the progress notification with a summary of appNameForAutoUpdate; if
     * that list was never created, nothing is posted. With false, drops the collected names and
     * only cancels the progress notification.
     */
    public static void showFinalUpdateNotification(boolean result) {
		Log.i(TAG, "showFinalUpdateNotification, count [" + result + "]");

		updateContext();

		// Default title, which also seeds the text; both stay this phrase when the list exists but
		// is empty.
		String contentTitle = mContext.getString(R.string.Install_Completed);
		if (result) {
			cancelAutoUpdateInstallNotication();

            StringBuffer contentText = new StringBuffer(contentTitle);
			Log.i(TAG, "showFinalUpdateNotification, appNameForAutoUpdate [" + appNameForAutoUpdate + "]");
            if (appNameForAutoUpdate != null) {
                String gearName = CommonUtils.getBTName(WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear"));
                Log.i(TAG, "showFinalUpdateNotification, gearName [" + gearName + "]");
                int appNum = appNameForAutoUpdate.size();

                if (appNum != 0) {
                    // One name uses a format with only the device name; several use the count,
                    // then the device name. E.g. three apps give Apps_Updated filled with 3 and
                    // the name, with text "A,B,C".
                    if (appNum == 1) {
                        contentTitle = String.format(mContext.getResources().getString(R.string.App_Updated), gearName);
                    }
                    else {
                        contentTitle = String.format(mContext.getResources().getString(R.string.Apps_Updated), appNum, gearName);
                    }
                    // Drops the default phrase before the names are joined.
                    contentText.setLength(0);
                    contentText.append(appNameForAutoUpdate.get(0));
                    for (int i = 1; i < appNum; i++) {
                        contentText.append(",").append(appNameForAutoUpdate.get(i));
                    }
                }

                // PendingIntent that starts the update page service
                PendingIntent pendingLaunchUpdatePage = createPendingIntent(false);

                Notification.Builder mBuilder = new Notification.Builder(mContext)
                        .setSmallIcon(R.drawable.stat_sys_download_anim0)
                        .setContentTitle(contentTitle)
                        .setContentText(contentText.toString())
                        .setOngoing(false)
                        .setAutoCancel(true)
                        .setContentIntent(pendingLaunchUpdatePage)
                        .setShowWhen(true)
                        .setWhen(System.currentTimeMillis());

                if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    mBuilder.setChannelId("c.CONTENT_TRANSFERRED_CHANNEL_ID");
                }

                // Above API 19 the full content shows on the lock screen, at minimum priority.
                if (android.os.Build.VERSION.SDK_INT > 19) {
                    mBuilder.setVisibility(Notification.VISIBILITY_PUBLIC).setPriority(Notification.PRIORITY_MIN);
                }
                setLargeIcon(mBuilder);

                // Shares its id with the update badge, so it replaces any badge being shown.
                notify("key_content_transferred", AUTO_UPDATE_FINAL_NOTI_ID, mBuilder.build());
            }
		} else {
            appNameForAutoUpdate = null;
            cancelAutoUpdateInstallNotication();
		}
	}

    /**
     * Builds the tap action that starts the update-page service. The new-task flag and the
     * openUpdatePage extra are added only when isSamsungDevice() is false. Request code 0 with
     * FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for this service, so only the newest
     * notification carries a live tap action with its own extra.
     */
    private static PendingIntent createPendingIntent(boolean finaltNoti) {
        Log.i(TAG, "createPendingIntent : openUpdatePage" + finaltNoti);

        Intent launchUpdatePageRequest = new Intent("com.samsung.android.gearplugin.pm.launch.UPDATE_PAGE_SERVICE");
        launchUpdatePageRequest.setComponent(new ComponentName(mContext.getPackageName(),
                "com.samsung.android.gearoplugin.activity.pm.service.OpenUpdatePageService"));
        if(!SharedCommonUtils.isSamsungDevice()) {
            launchUpdatePageRequest.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launchUpdatePageRequest.putExtra("openUpdatePage", finaltNoti);
        }

        return PendingIntent.getService(HMApplication.getAppContext(), 0,
                launchUpdatePageRequest, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

	/**
	 * Cancels only the untagged progress post; tagged webstore posts under other ids are left.
	 */
	public static void cancelAutoUpdateInstallNotication() {
		Log.i(TAG, "cancelAutoUpdateInstallNotication");
		updateContext();
		if (mContext != null) {
			NotificationManager manager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.cancel(AUTO_UPDATE_NOTI_ID);
		} else {
			Log.i(TAG, "cancelAutoUpdateInstallNotication Context is null");
		}
	}

	/**
	 * Cancels the progress notification first. Then, when result is true and failures were
	 * collected, posts one summary of them. resetFailInfo drops the list afterwards even if
	 * nothing was posted, so the next batch starts empty.
	 */
	public static void showUpdateFailNotification(boolean result, boolean resetFailInfo) {
		Log.i(TAG, "showUpdateFailNotification");

		updateContext();

		cancelAutoUpdateInstallNotication();

		if (result && (appNameUpdateFail != null) && (appNameUpdateFail.size() != 0)) {
			Log.i(TAG, "showUpdateFailNotification, appNameUpdateFail [" + appNameUpdateFail + "]");

			String contentTitle = mContext.getResources().getString(R.string.App_Update_Failed);
			StringBuffer contentText = new StringBuffer();

			// Comma-joined with no spaces, e.g. ["A", "B"] becomes "A,B".
			contentText.append(appNameUpdateFail.get(0));
			for (int i = 1; i < appNameUpdateFail.size(); i++) {
				contentText.append(",").append(appNameUpdateFail.get(i));
			}

			// PendingIntent that starts the update page service
			PendingIntent pendingLaunchUpdatePage = createPendingIntent(true);

			Notification.Builder mBuilder = new Notification.Builder(mContext)
					.setSmallIcon(R.drawable.stat_sys_download_anim0)
					.setContentTitle(contentTitle)
					.setContentText(contentText.toString())
					.setOngoing(false)
					.setAutoCancel(true)
					.setShowWhen(true)
					.setWhen(System.currentTimeMillis())
					.setContentIntent(pendingLaunchUpdatePage);

            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                mBuilder.setChannelId("c.CONTENT_TRANSFERRED_CHANNEL_ID");
            }

			if (android.os.Build.VERSION.SDK_INT > 19) {
				mBuilder.setVisibility(Notification.VISIBILITY_PUBLIC).setPriority(Notification.PRIORITY_MIN);
			}
			setLargeIcon(mBuilder);

			notify("key_content_transferred", AUTO_UPDATE_FAIL_NOTI_ID, mBuilder.build());
		}

        if (resetFailInfo) {
            appNameUpdateFail = null;
        }
	}

	/**
	 * app must not be null. This is posted tagged by app name under WEBSTORE_NOTI_ID, so it
	 * replaces the tagged "installing" notification for the app.
	 */
	public static void showDownloadFailNotification(IWearableApplication app) {
		Log.i(TAG, "WEBSTORE::showDownloadFailNotification appName:" + app.getName());

		updateContext();

		String connectedPeerId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
		Intent launchWebstoreRequest = new Intent("com.samsung.android.gearplugin.launch.WEB_STORE");
		launchWebstoreRequest.setComponent(new ComponentName(mContext.getPackageName(),
				"com.samsung.android.gearoplugin.pm.webstore.receiver.MobileWebStoreReceiver"));
		launchWebstoreRequest.putExtra("mBTAddress", connectedPeerId);
		launchWebstoreRequest.putExtra("isFromNotification", true);
		launchWebstoreRequest.putExtra("appID", app.getappID());
		launchWebstoreRequest.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		long id = System.currentTimeMillis() & 0x0FFFFFFFL;
		Log.i(TAG, "showDownloadFailNotification app ID :" + app.getappID() + ", uniqueID:" + id);
		PendingIntent pendingLaunchWebstoreRequest = PendingIntent.getBroadcast(HMApplication.getAppContext(), (int) id,
				launchWebstoreRequest,
				PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

		String appName = app.getName();

		String contentText = mContext.getString(R.string.Install_Failed);
		File iconFile = null;
		if (app.getImagePath() != null) {
			iconFile = new File(app.getImagePath());
		}

		Notification.Builder mBuilder = new Notification.Builder(mContext);
		Log.i(TAG, "Download Fail: mBuilder=" + mBuilder);
		// Unlike the install-complete post, this one stays after a tap (no auto-cancel).
		// setProgress(0, 0, false) removes the bar left by the installing notification it
		// replaces.
		mBuilder.setContentTitle(appName)
				.setContentText(contentText)
				.setContentIntent(pendingLaunchWebstoreRequest)
				.setSmallIcon(R.drawable.stat_sys_download_anim0)
				.setOngoing(false)
				.setAutoCancel(false)
				.setShowWhen(true)
				.setWhen(System.currentTimeMillis())
				.setProgress(0, 0, false)
				.setOnlyAlertOnce(true);

        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            mBuilder.setChannelId("c.CONTENT_TRANSFERRED_CHANNEL_ID");
        }

		if (iconFile != null && iconFile.exists()) {
			mBuilder.setLargeIcon(CommonUtils.decodeFile(iconFile));
		} else {
			setLargeIcon(mBuilder);
		}
		notify("key_content_transferred", app.getName(), WEBSTORE_NOTI_ID, mBuilder.build());

	}

	/**
	 * Fills mContext only while it is null; later calls keep the first value.
	 */
	private static void updateContext() {
		if (mContext == null) {
			mContext = HMApplication.getAppContext();
		}
	}

	/**
	 * A count above 0 posts an update-available notice under the summary id, replacing any update
	 * summary; 0 or less cancels that id. E.g. a count of 1 uses App_Exist with the device name,
	 * and 4 uses Apps_Exist with 4 and the name.
	 */
	public static void showUpdateBadgeNotification(int count) {
		Log.i(TAG, "showUpdateBadgeNotification, count [" + count + "]");

		updateContext();

        String gearName = CommonUtils.getBTName(WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear"));
		Log.i(TAG, "showUpdateBadgeNotification, gearName [" + gearName + "]");

        if (count > 0) {
            String contentTitle = null;
            if (count == 1) {
                contentTitle = String.format(mContext.getResources().getString(R.string.App_Exist), gearName);
            }
            else {
                contentTitle = String.format(mContext.getResources().getString(R.string.Apps_Exist), count, gearName);
            }

            // PendingIntent that starts the update page service
            PendingIntent pendingLaunchUpdatePage = createPendingIntent(true);

            Notification.Builder mBuilder = new Notification.Builder(mContext)
                    .setSmallIcon(R.drawable.stat_sys_download_anim0)
                    .setContentTitle(contentTitle)
                    .setOngoing(false)
                    .setAutoCancel(true)
                    .setShowWhen(true)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pendingLaunchUpdatePage);

            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                mBuilder.setChannelId("c.CONTENT_TRANSFERRED_CHANNEL_ID");
            }

            if (android.os.Build.VERSION.SDK_INT > 19) {
                mBuilder.setVisibility(Notification.VISIBILITY_PUBLIC).setPriority(Notification.PRIORITY_MIN);
            }
            setLargeIcon(mBuilder);

            notify("key_content_transferred", AUTO_UPDATE_FINAL_NOTI_ID, mBuilder.build());
        }
        else {
            cancelUpdateBadgeNotification();
        }
	}

    /**
     * Cancels the shared final id, which also removes an update summary if one is shown.
     */
    public static void cancelUpdateBadgeNotification() {
        Log.i(TAG, "cancelUpdateBadgeNotification");
        updateContext();
        if (mContext != null) {
            NotificationManager manager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(AUTO_UPDATE_FINAL_NOTI_ID);
        } else {
            Log.i(TAG, "cancelUpdateBadgeNotification Context is null");
        }
    }

	/**
	 * Decodes the drawable only to read its size and recycles it at once. Halving both sides
	 * before comparing drops odd remainders: a width of 127 against a dimension of 128 gives 63 vs
	 * 64 and fails, while 128 against 129 gives 64 vs 64 and passes.
	 */
	public static boolean isImageLargerThanNotiIconSize(int imageID) {
		Bitmap bitmap = BitmapFactory.decodeResource(HMApplication.getAppContext().getResources(), imageID);

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		bitmap.recycle();
		// getDimension returns pixels as a float, truncated here.
		int dimensionX = (int) HMApplication.getAppContext().getResources().getDimension(android.R.dimen.notification_large_icon_width);
		int dimensionY = (int) HMApplication.getAppContext().getResources().getDimension(android.R.dimen.notification_large_icon_height);
		return ((width / 2 >= dimensionX / 2) && (height / 2 >= dimensionY / 2));
	}

	/**
	 * Posts only when ICHostManager reports the given setting key enabled and a context exists;
	 * otherwise the notification is dropped without a log. The key is a host setting, not the
	 * builder's channel id.
	 */
	private static void notify(String channelId, int id, Notification notification) {

	   if(ICHostManager.getInstance().getNotificationChannelSetting(channelId)) {
			if(mContext != null){
				NotificationManager notificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);

				notificationManager.notify(id, notification);
			    }
	   }
	}

	/**
	 * Tagged variant, where tag and id together identify the slot, so posts with the same app name
	 * replace each other.
	 */
	private static void notify(String channelId, String tag, int id, Notification
	notification){
		if(ICHostManager.getInstance().getNotificationChannelSetting(channelId)) {
			if(mContext != null){
				NotificationManager notificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);

				notificationManager.notify(tag, id, notification);
			}
		}
	}
}
