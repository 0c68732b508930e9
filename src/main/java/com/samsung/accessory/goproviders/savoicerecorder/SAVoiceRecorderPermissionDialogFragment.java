/*
 * A dialog tells the user that the voice recorder lacks a permission, naming the permission's
 * group label. Its positive button opens this app's system settings page. Its negative button
 * closes the dialog, and for the storage permission it also closes the host activity. The
 * permission comes from the static factory and is kept in a static field, not in the arguments
 * bundle, so every instance shows the most recently given one.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.samsung.accessory.goproviders.R;

public class SAVoiceRecorderPermissionDialogFragment extends DialogFragment {

	private static final String TAG = SAVoiceRecorderPermissionDialogFragment.class.getSimpleName();
	/**
	 * Shared by all instances; set only by the factory below.
	 */
	private static String mPermission;

	public static SAVoiceRecorderPermissionDialogFragment setArguments(String permission){
		
		SAVoiceRecorderPermissionDialogFragment permissionDialog = new SAVoiceRecorderPermissionDialogFragment();
		Bundle permsArg = new Bundle();
		// The bundle stays empty; the permission travels through the static field instead.
		permissionDialog.setArguments(permsArg);
		
		mPermission = permission;
		
		return permissionDialog;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Activity context = getActivity();

    	// Falls back to the raw permission name when no group label can be found.
    	String groupName = getPermissionGroupName(context, mPermission);
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// The message is the formatted app sentence, then a new line and " - " followed by the
		// group label.
		builder.setMessage( context.getString(R.string.permission_popup_app, context.getString(R.string.voicerecorder_setting_app_name)) + 
				"\n" + " - " + groupName);
		// Both buttons share one listener that branches on which button was pressed.
		builder.setPositiveButton(R.string.action_settings, newListener()); 
		builder.setNegativeButton(R.string.cancel, newListener());
		return builder.create();
	}

	private DialogInterface.OnClickListener newListener() {
		return new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				if (which == DialogInterface.BUTTON_POSITIVE) {
					Log.d(TAG , "onClick ok - Go settings");
					dismiss();
					
					try {
						// Opens this app's details page in system settings, where permissions can
						// be granted.
						Intent appSettingIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						appSettingIntent.addCategory(Intent.CATEGORY_DEFAULT);
						appSettingIntent.setData(Uri.parse("package:"
								+ getActivity().getPackageName()));
						// The settings page opens in its own task.
						appSettingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(appSettingIntent);
					} catch (ActivityNotFoundException e) {
						Log.e(TAG, "ActivityNotFoundException !" , e);
					}
				} else if (which == DialogInterface.BUTTON_NEGATIVE) {
					Log.d(TAG , "onClick cancel");
					dismiss();
					// Only refusing the storage permission closes the host activity; other
					// permissions leave it open.
					if(Manifest.permission.READ_EXTERNAL_STORAGE.equals(mPermission)){
						Log.d(TAG , "Storage permission canceled ~~!!");
						getActivity().finish();
					}
				}
			}
		};
	}
	
	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		super.onDestroy();
	}

	@Override
	public void onResume() {
		Log.d(TAG, "onResume");
		super.onResume();
	}
	
	/**
	 * Maps the permission to its group's display label through the package manager. If the
	 * permission is not found, the lookup error is printed and the permission string itself is
	 * returned.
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
