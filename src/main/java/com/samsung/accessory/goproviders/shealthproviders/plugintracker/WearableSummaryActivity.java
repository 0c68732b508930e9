package com.samsung.accessory.goproviders.shealthproviders.plugintracker;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TextView;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.ActionMessage;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;

/**
 * The screen the watch's tile on the health app's dashboard opens (NewGearFitTracker): it shows
 * the watch and the result of the watch's last tile sync. It opens only with the validation key
 * the tracker stored; any other start finishes at once. ActionMessageConnector reports each tile
 * sync through getInstance(), also while the screen is not shown.
 */
public class WearableSummaryActivity extends Activity {
    private static final String TAG = "SHealth_Provider - " + WearableSummaryActivity.class.getSimpleName();
    private static WearableSummaryActivity sInstance = null;
    private static ActionMessage sLastSync = null;
    private static boolean sLastSyncSucceeded = false;
    private TextView mSyncView = null;

    public static synchronized WearableSummaryActivity getInstance() {
        if (sInstance == null) {
            sInstance = new WearableSummaryActivity();
        }
        return sInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences pref = getSharedPreferences("tile_content", 0);
        String key = getIntent().getStringExtra("validation_key");
        if (key == null || !key.equals(pref.getString("validation_key", ""))) {
            WLOG.e(TAG, "onCreate() : not started from the tile");
            finish();
            return;
        }
        setTitle(R.string.wearable_viewer_new_gear_fit_display_name);
        mSyncView = new TextView(this);
        setContentView(mSyncView);
        synchronized (WearableSummaryActivity.class) {
            sInstance = this;
        }
        showSyncResult();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        synchronized (WearableSummaryActivity.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }

    /** The watch's tile sync: whether it brought data; the screen shows it if it is open. */
    public void setVoltSyncResult(ActionMessage message, boolean succeeded, boolean fromUser) {
        WLOG.i(TAG, "setVoltSyncResult() : succeeded = " + succeeded + ", fromUser = " + fromUser);
        sLastSync = message;
        sLastSyncSucceeded = succeeded;
        showSyncResult();
    }

    private void showSyncResult() {
        if (mSyncView == null) {
            return;
        }
        if (sLastSync == null) {
            mSyncView.setText(R.string.wearable_summary_not_synced);
        } else {
            mSyncView.setText(getString(sLastSyncSucceeded ? R.string.wearable_summary_synced : R.string.wearable_summary_sync_failed,
                    DateFormat.getTimeFormat(this).format(sLastSync.getTimeStamp())));
        }
    }
}
