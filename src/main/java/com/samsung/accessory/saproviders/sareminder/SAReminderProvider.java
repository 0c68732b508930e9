/*
 * Receives reminder data from a connected wearable through ContentProvider.call and passes it to
 * the SAReminderProviderImpl agent. The CRUD methods and onCreate return fixed values and do no
 * work. call copies selected extras into an Intent, and startProviderImpl turns that Intent's
 * extras into a Bundle. startProviderImpl then requests the agent, which receives the bundle
 * later, once SAAgentV2 supplies it. A static helper reads the reminder app's interface version
 * from its manifest meta-data.
 */
package com.samsung.accessory.saproviders.sareminder;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.accessory.saproviders.sareminder.utils.SAJsonUtils;
import com.samsung.accessory.saproviders.sareminder.utils.SALog;
import com.samsung.android.sdk.accessory.SAAgentV2;

public class SAReminderProvider extends ContentProvider {
	private static final String TAG = "SAReminderProvider";

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle result = new Bundle();

		SALog.d(TAG, "call! " + method + " " + arg);


		// Both the method and the arg must match; any other pair skips forwarding entirely.
		if ("gear-method-command".equals(method)
				&& "gear-message".equals(arg)) {

			Intent intent = new Intent(getContext(), SAReminderProviderImpl.class);
			intent.setAction("com.samsung.android.app.reminder.DEVICE_DATA_RECEIVED");

			String msgIdStr = extras.getString("msgId");
			if (!TextUtils.isEmpty(msgIdStr)) {
				intent.putExtra("msgId", msgIdStr);
			}

			// Bundle.getInt returns 0 for a missing key, so an absent sequence number still passes
			// this check and is forwarded as 0.
			int sequenceNumber = extras.getInt("sequence_number");
			if (sequenceNumber > -1) {
				intent.putExtra("sequence_number", sequenceNumber);
			}

			final String jsonFileUri = extras.getString("json_file_uri");
			if (!TextUtils.isEmpty(jsonFileUri)) {
				intent.putExtra("json_file_uri", jsonFileUri);
			}

			startProviderImpl(intent);
		}

		return null;
	}

	/**
	 * Builds the payload the agent expects: action, msgId, either the sender's JSON file URI or
	 * the path of a cache file holding the rep_data bytes, and the sequence number.
	 */
	private Bundle startProviderImpl(Intent intent) {
		Bundle result = new Bundle();

		final Bundle data = intent.getExtras();
		if (data == null) {
			SALog.e(TAG,"onStartCommand() extras : " + intent.getExtras());
			return null;
		}

		result.putString("action", intent.getAction());
		result.putString("msgId", data.getString("msgId"));

		final String jsonFileUri = intent.getStringExtra("json_file_uri");

		//clear old cache before save new data
		SAJsonUtils.deleteOldCacheFile(getContext());
		// The old cache is cleared before both branches, so a previous rep_data file is removed
		// even when a file URI is supplied.
		if(!TextUtils.isEmpty(jsonFileUri)) {
			result.putString("json_file_uri", jsonFileUri);
		}else {
			final byte[] repeatData = data.getByteArray("rep_data");
			// The cache path comes from SAJsonUtils.writeRepDataToCache, using whatever rep_data
			// bytes the intent extras hold.
			result.putString("rep_data_path", SAJsonUtils.writeRepDataToCache(getContext(), repeatData));
		}

		result.putInt("sequence_number", data.getInt("sequence_number"));
		{
			// requestAgent is asynchronous, so the agent's onStartCommand runs inside the callback
			// and uses the result bundle captured from this method.
			SAAgentV2.requestAgent(getContext(), SAReminderProviderImpl.class.getName(), new SAAgentV2.RequestAgentCallback() {
				@Override
				public void onAgentAvailable(SAAgentV2 agent) {
					SAReminderProviderImpl localAgent = (SAReminderProviderImpl)agent;
					// The listener is set before onStartCommand so that a finish reported during
					// processing is logged.
					localAgent.setOnListener(new SAReminderProviderImpl.Listener() {
						@Override
						public void onFinish() {
							SALog.d(TAG, "onFinish");
						}
					});
					localAgent.onStartCommand(result);
					SALog.d(TAG, "onAgentAvailable");
				}
				@Override
				public void onError(int errorCode, String message) {
					// On failure only a log line is written and the prepared bundle is dropped.
					SALog.d(TAG, "ERROR _____");
				}
			});
		}


		return null;
	}



	/**
	 * Returns 0 when the reminder package is not installed, has no meta-data, or lacks the version
	 * key, since each case leaves result at its default.
	 */
	public static int getReminderInterfaceVersion(Context context) {
		int result = 0;
		try {
			ApplicationInfo app = context.getPackageManager().getApplicationInfo("com.samsung.android.app.reminder", PackageManager.GET_META_DATA);
			Bundle metaData = app.metaData;
			if (metaData != null) {
				result = metaData.getInt("com.samsung.android.app.reminder.gearSupportInterfaceVersion");
			}
		} catch (Exception e) {
			SALog.d(TAG, "Caught non-fatal exception while retrieving apiKey: "+ e);
		}

		return result;
	}
}
