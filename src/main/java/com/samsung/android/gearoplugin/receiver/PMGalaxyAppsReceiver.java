/*
 * Forwards a broadcast request to the feedback screen reached through the voc URI. When the action
 * matches, onReceive reads the watch's model, OS version and build number from the
 * "bnr_deviceinfo" preference file through HostManagerInterface. It takes the feedback type from
 * the intent and starts an ACTION_VIEW intent carrying those values plus this app's package name.
 */
package com.samsung.android.gearoplugin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.util.Log;

public class PMGalaxyAppsReceiver extends BroadcastReceiver{
    private final static String TAG = PMGlobalReceiver.class.getSimpleName();

    public PMGalaxyAppsReceiver() {
        super();
    }

	@Override
	public void onReceive(Context context, Intent intent) {
	  if(intent!=null){
		  if(intent.getAction().equals("com.samsung.android.gearmanager.startsamsungmembers")){
			  Log.d(TAG, "Receive SamsungMembers Call in from GalaxyApps, start Memebers Activity");
			  String tuhmPackagename = HostManagerApplication.getTuhmPackageName();

			  String feedbackType = intent.getStringExtra("feedbackType");
			  // Each of these three values is passed to the feedback intent exactly as read, with
			  // no default applied, unlike feedbackType below.
			  String accessoryModelName = HostManagerInterface.getInstance().getPreferenceWithFilename(null,"bnr_deviceinfo","MODEL");
			  String accessoryOsVersion = HostManagerInterface.getInstance().getPreferenceWithFilename(null,"bnr_deviceinfo","ANDROID_VERSION");
			  String accessoryBuildNumber = HostManagerInterface.getInstance().getPreferenceWithFilename(null,"bnr_deviceinfo","SOFTWARE_VERSION");
			  String defaultFeedbackType = "error";

			  // A missing or empty feedbackType extra becomes "error", so the feedback intent
			  // always carries a type.
			  if (feedbackType == null || feedbackType.equals("")) {
				  feedbackType = defaultFeedbackType;
			  }

			  Intent samsungMemberIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("voc://view/contactUs?actionType=sendFeedback"));
			  samsungMemberIntent.putExtra("feedbackType", feedbackType);
			  samsungMemberIntent.putExtra("packageName",tuhmPackagename);
			  samsungMemberIntent.putExtra("appId","YOUR_VOC_APP_ID");
			  samsungMemberIntent.putExtra("appName","Samsung Gear");
			  samsungMemberIntent.putExtra("logAttachDialogVisibility", true);
			  samsungMemberIntent.putExtra("accessoryModelName",accessoryModelName);
			  samsungMemberIntent.putExtra("accessoryOsVersion", accessoryOsVersion);
			  samsungMemberIntent.putExtra("accessoryBuildNumber", accessoryBuildNumber);
			  // NEW_TASK lets the activity start from a receiver's context, which is not an
			  // activity.
			  samsungMemberIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			  context.startActivity(samsungMemberIntent); 		  
		  }
	 }
  }
}
