package com.samsung.accessory.goproviders.savoicerecorder;

import android.Manifest;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.samsung.accessory.goproviders.GoProviderApplication;
import com.samsung.accessory.goproviders.R;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;

import java.util.ArrayList;

/**
 * Hosts SAVoiceRecorderSettingFragment. Storage read permission is checked on every resume, and
 * the screen closes if the permission request is refused.
 */
public class SAVoiceRecorderSettingActivity extends Activity {
	private static final String TAG = SAVoiceRecorderSettingActivity.class.getSimpleName();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.v(TAG, "onActivityResult");

        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        Log.v(TAG, "onBackPressed");

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v(TAG, "onCreate");
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);

        LayoutInflater inflater = LayoutInflater.from(this);
        SAVoiceRecorderVRUtils.brandGlowEffect(this, Color.argb(0xff, 0xff, 0xee, 0xc2));
        View view = inflater.inflate(R.layout.activity_voice_recorder_setting, null);

        // Before super.onCreate, every activity in the application list finishes its task. Each
        // failure is swallowed so one failure does not stop the rest of the loop.
        ArrayList<Activity> list = GoProviderApplication.getActivityList();
		if(list != null){
			int size = list.size();
			if(size > 0){
				// finish all activities in the application's activity list
				for(int i=0; i<size; i++){
					try{list.get(i).finishAffinity();}
					catch(Exception e){}
				}
			}
		}
        
        super.onCreate(savedInstanceState);
        setContentView(view);

        // On recreation the fragment manager restores the existing fragment. Replacing it here
        // would discard that restored instance's state.
        if (savedInstanceState != null) {
            return;
        }

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.setting_view_fragment, new SAVoiceRecorderSettingFragment(), null);
        ft.commit();
    }

    @Override
    public void finish() {
        super.finish();

        // This runs after super.finish so the fade applies to every close path, including the back
        // icon and the Bluetooth-off receiver in the fragment.
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

	/**
	 * The kill action goes to the data receiver, which forwards it to the provider agent. This
	 * also fires when the activity is destroyed for a configuration change.
	 */
	@Override
	protected void onDestroy() {
		// Kill recorder process if the voice recorder setting activity is destroyed.
		BroadcastHelper.sendBroadcast(this, new Intent("android.intent.action.KILL_PROCCESS_ACTION"));
		
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		Log.d(TAG, "onResume");
		// The check runs on each resume, so returning from the permission dialog or from system
		// settings repeats it.
		if(this.checkStoragePermission(this) == false){
			Log.d(TAG, "Storage permission is not granted!!");
		}
		super.onResume();
	}
	
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult");
        
        // 1 is the request code passed in checkStoragePermission.
        if (requestCode == 1) {
            // An empty result means the request was cancelled.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED){
                Log.d(TAG, "Storage permission is not granted - finish activity");
                // Permission is not granted. finish activity.
                this.finish();
            }
        }
    }
	 
    private void runApplicationSettings() {
        Log.d(TAG, "runApplicationSettings");
        
        SAVoiceRecorderPermissionDialogFragment.setArguments(Manifest.permission.READ_EXTERNAL_STORAGE).show(this.getFragmentManager(), "FRAGMENT_DIALOG");
    }
 
    /**
     * Returns true only when the permission is already granted.
     * shouldShowRequestPermissionRationale is false both before the first request and after a
     * permanent denial, so the settings dialog is shown instead of the system prompt only once
     * the permission was requested before.
     */
    public boolean checkStoragePermission(Activity activity){
        if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            // Should we show an explanation?
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                    && SAVoiceRecorderSettings.getSettings("voicerecorder_storage_permission_requested", 0) == 1) {
                // Show a dialog that leads to the application settings.
                this.runApplicationSettings();
            } else {
                // Request the permission.
                Log.d(TAG, "Request Storage Permissions");
                SAVoiceRecorderSettings.setSettings("voicerecorder_storage_permission_requested", true);
                ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            }
            return false;
        }
        return true;
    }
}
