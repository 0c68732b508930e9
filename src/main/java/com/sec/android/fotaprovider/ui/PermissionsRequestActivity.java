/*
 * Asks the user for whichever required permissions are still disabled and, once all of them are
 * granted, broadcasts again an intent whose action is the string from the "previousIntent" extra,
 * then finishes. Static state carries that intent and a request-in-progress flag from onResume to
 * the permission callback.
 */
package com.sec.android.fotaprovider.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.samsung.android.fotaprovider.log.Log;
import com.sec.android.fotaprovider.common.PermissionsUtil;

import java.util.ArrayList;

public class PermissionsRequestActivity extends Activity {
    /**
     * Built in onCreate from the extra string, used as the intent action; being static, it is
     * shared by every instance of this activity.
     */
    private static Intent mPreviousIntent = null;
    /**
     * Set when a request goes out and cleared in the result callback, so onResume, which runs
     * again when the permission dialog closes, does not ask twice.
     */
    private static boolean mIsThisStarted = false;

    private ArrayList<String> mRequestPermissionsList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPreviousIntent = new Intent(getIntent().getStringExtra("previousIntent"));
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mIsThisStarted == false) {
            mRequestPermissionsList = PermissionsUtil.getDisabledPermissionList(this, PermissionsUtil.REQUIRED_PERMISSION);
            // Runtime requests exist only from API 23; below that, or when nothing is disabled,
            // the activity stays open without asking.
            if (mRequestPermissionsList.size() > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mIsThisStarted = true;
                requestPermissions(mRequestPermissionsList.toArray(new String[mRequestPermissionsList.size()]), 101);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String permissions[], int[] grantResults) {
        Log.I("");

        switch (requestCode) {
            case 101: {
                int cntGrantedPermissions = 0;
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        cntGrantedPermissions++;
                    }
                }

                // Compares the grant count with the number of permissions sent: for example, two
                // requested and two granted triggers the broadcast, while one of two does not.
                if (cntGrantedPermissions == mRequestPermissionsList.size() &&
                        mPreviousIntent != null) {
                    Log.D("send intent " + mPreviousIntent + " again after all permission granted");
                    sendBroadcast(mPreviousIntent);
                } else {
                    Log.D("do not send intent " + mPreviousIntent + " because some permissions are not granted");
                }

                mIsThisStarted = false;
                finish();
                break;
            }
        }
    }
}
