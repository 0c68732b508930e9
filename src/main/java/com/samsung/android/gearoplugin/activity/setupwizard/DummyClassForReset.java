/*
 * Asks the user to reset the wearable identified by the "deviceId" extra, then closes. onCreate
 * reads that id, initialises the HostManagerInterface singleton and queues a message on mHandler;
 * the handler then shows the reset dialog. Pressing OK in the dialog sends a command to the device
 * when an id is known, dismisses the dialog and finishes the activity.
 */
package com.samsung.android.gearoplugin.activity.setupwizard;

import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;

public class DummyClassForReset extends Activity {

    private static String TAG = DummyClassForReset.class.getSimpleName();
    /**
     * Filled from the "deviceId" extra in onCreate; stays null when the extra is missing, and then
     * OK only closes the screen without sending anything.
     */
    private String mBTAddress = null;
    public HostManagerInterface mHostManagerInterface;
    private static final int HANDLER_RESET_GEAR = 1;

    @Override
    protected void onCreate(final Bundle arg0) {
        super.onCreate(arg0);
        Log.d(TAG, "CM::onCreate");
        setTheme(R.style.WManagerSetupWizardTheme);
        // Portrait is forced only on phones; tablets keep their default orientation.
        if (!SharedCommonUtils.isTablet()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        String deviceId = null;
        Intent intent = getIntent();
        // Both hasExtra and the null check on the bundle must pass before the id is read.
        if (intent.hasExtra("deviceId")) {
            Bundle b = intent.getExtras();
            if (b != null) {
                deviceId = b.getString("deviceId");
                mBTAddress = deviceId;
            }
        }
        Log.d(TAG, "CM::onCreate mBTAddress = " + mBTAddress);

        setContentView(R.layout.activity_setupwizard_connect);
        mHostManagerInterface = HostManagerInterface.getInstance();
        // The singleton is initialised with this activity before the OK handler can use it.
        mHostManagerInterface.init(this);
        // Posting a message instead of calling showGearResetPopup directly defers the dialog until
        // onCreate has returned and the content view is in place.
        Message msg = mHandler.obtainMessage(HANDLER_RESET_GEAR);
        mHandler.sendMessage(msg);
    }

    /**
     * Created while the activity is constructed on the main thread, so its messages run on the UI
     * thread, where showing a dialog is allowed.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "CM::mHandler() : " + msg.what);
            switch (msg.what) {
                case HANDLER_RESET_GEAR:
                    Log.i(TAG, "CM::mResetGearHandler() : " + msg.what);
                    showGearResetPopup();
                    break;
            }
        }
    };

    /**
     * Has the View-parameter signature used by layout onClick handlers; it closes the screen
     * without sending any command.
     */
    public void OnClickCancelButton(View view) {
        Log.d(TAG, "OnClickCancelButton");
        finish();
    }

    private void showGearResetPopup() {
        Log.i(TAG, "showGearResetPopup()");
        final CommonDialog dialog = new CommonDialog(this, 0, 0, 1);
        dialog.createDialog();
        dialog.setMessage(getString(R.string.bnr_reset_your_gear));
        // Because the dialog cannot be cancelled, back and outside taps do nothing, and OK is the
        // only way out.
        dialog.setCancelable(false);
        dialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBTAddress != null) {
                    // Fetches the singleton again if the field was cleared, so the send call does
                    // not dereference null.
                    if (mHostManagerInterface == null) {
                        mHostManagerInterface = HostManagerInterface.getInstance();
                    }
                    // 5016: reset command sent to the gear
                    mHostManagerInterface.sendJSONDataFromUHM(mBTAddress, 5016, null);
                }

                // The dialog is dismissed before the activity finishes, so its window is not left
                // attached to a finished activity.
                dialog.dismiss();
                finish();
            }
        });
    }
}
