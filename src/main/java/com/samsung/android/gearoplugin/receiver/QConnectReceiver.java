/*
 * Launches HMRootActivity in response to a plugin launch-activity broadcast, marking which
 * settings screen to open. The "dest" extra is compared case-insensitively against four names, and
 * each match sets its own "from...LauncherReceiver" extra to "true". The device ID extra is passed
 * through unchanged.
 */
package com.samsung.android.gearoplugin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.gearoplugin.activity.HMRootActivity;
import com.samsung.android.gearoplugin.util.Log;

public class QConnectReceiver extends BroadcastReceiver{
	private static final String TAG = QConnectReceiver.class.getSimpleName();
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// Other actions, or a null action, are ignored.
		if(action != null && action.equals("com.samsung.android.plugin.launchactivity")) {
			String dest = intent.getExtras().getString("dest");
			Log.d(TAG,"com.samsung.android.plugin.launchactivity dest = "+dest+" deviceid = "+intent.getStringExtra("deviceid"));
			Intent settingIntent = new Intent(context.getApplicationContext(), HMRootActivity.class);
			if("texttempate".equalsIgnoreCase(dest)){
				Log.d(TAG,"Launch texttempate " );
				settingIntent.putExtra("fromTextTemplateLauncherReceiver", "true");
			}
			else if("callrejection".equalsIgnoreCase(dest)){
				Log.d(TAG,"Launch callrejection " );
				settingIntent.putExtra("fromCallrejectionLauncherReceiver", "true");
			}
			else if("updategm".equalsIgnoreCase(dest)){
				Log.d(TAG,"Launch update ger manager " );
				settingIntent.putExtra("fromUpdateGMLauncherReceiver", "true");
			}
			else if("findmygear".equalsIgnoreCase(dest)){
				Log.d(TAG,"Launch find my gear " );
				settingIntent.putExtra("fromFindmygearLauncherReceiver", "true");
			}
			else {
				Log.d(TAG,"Launch TTS "  );
				settingIntent.putExtra("fromTTSLauncherReceiver", "true");
			}
			settingIntent.putExtra("deviceid", intent.getStringExtra("deviceid"));
			// NEW_TASK lets the activity start from a receiver context.
			settingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(settingIntent);
		}
	}
}
