/*
 * Base activity for the music transfer screens. It closes itself when a connection-update
 * broadcast reports connected while no model name is available. It tracks whether it is between
 * onResume and onPause, applies the fade transition both on content setup and on finish, and
 * forwards key events to an optional listener. The receiver lives from onCreate to onDestroy, so
 * subclasses must call both super methods.
 */
package com.samsung.accessory.goproviders.samusictransfer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.utils.AppFeatures;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;

public abstract class SAMusicTransferBaseActivity extends Activity {
    private static final String TAG = SAMusicTransferBaseActivity.class.getSimpleName();
    /**
     * True only between onResume and onPause; subclasses read it through isResumedState.
     */
    private boolean mResumed;
    private MusicTransferOnKeyListener mOnKeyListener;
    private final BroadcastReceiver mConnectionUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.samsung.android.uhm.db.CONNECTION_UPDATED".equals(action)) {
                // The extra key is read exactly as spelled; a missing extra defaults to 0 and is
                // ignored.
                int connected = intent.getIntExtra("conntected", 0);
                iLog.d(TAG, "mConnectionUpdateReceiver - action:" + action + ", connected : " + connected);
                if (connected == 1) {
                    String name = AppFeatures.getModelName(context);
                    // When connected is 1 and the model name is null or empty, the screen closes;
                    // any other value of connected leaves it open.
                    if (name == null || name.equals("")) {
                        finish();
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iLog.d(TAG, "onCreate");
        // Paired with the unregister in onDestroy; unregistering a receiver that was never
        // registered throws, so the two calls must stay in step.
        registerReceiver(mConnectionUpdateReceiver, new IntentFilter("com.samsung.android.uhm.db.CONNECTION_UPDATED"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mResumed = true;
        iLog.d(TAG, "onResume");
    }

    public final boolean isResumedState() {
        return mResumed;
    }

    @Override
    protected void onPause() {
        iLog.d(TAG, "onPause");
        mResumed = false;
        super.onPause();
    }

    @Override
    protected void onStop() {
        iLog.d(TAG, "onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        iLog.d(TAG, "onDestroy");
        unregisterReceiver(mConnectionUpdateReceiver);
        super.onDestroy();
    }

    @Override
    public void finish() {
        // The transition is overridden right after finish so the fade replaces the default exit
        // animation.
        super.finish();
        setExitActivityAnimation();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every setContentView call in a subclass also applies the fade-in transition.
        super.setContentView(layoutResID);
        setEnterActivityAnimation();
    }

    private void setEnterActivityAnimation() {
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    private void setExitActivityAnimation() {
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The listener's boolean result is ignored; the event always goes on to default handling,
        // and that result is returned.
        if (mOnKeyListener != null) {
            mOnKeyListener.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mOnKeyListener != null) {
            mOnKeyListener.onKeyUp(keyCode, event);
        }
        return super.onKeyUp(keyCode, event);
    }

    public void setOnKeyListener(MusicTransferOnKeyListener onKeyListener) {
        mOnKeyListener = onKeyListener;
    }

    public interface MusicTransferOnKeyListener {
        boolean onKeyDown(int keyCode, KeyEvent event);

        boolean onKeyUp(int keyCode, KeyEvent event);
    }
}
