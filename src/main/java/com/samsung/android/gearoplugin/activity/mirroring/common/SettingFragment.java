package com.samsung.android.gearoplugin.activity.mirroring.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/**
 * Base of the watch setting screens that mirror a value of the watch. On resume the screen reads
 * the watch's value (updateSettingValue, then updateUI), connecting to the host manager first if
 * needed; a change goes to the watch through HostManagerInterface.settingSync. The handler set by
 * addSettingHandler takes the host manager's messages: 9900 the watch changed a setting (reread
 * with FROM_WHERE 1, so the switch listeners don't send it back), 9903 close the screens of a
 * category ("all" or this screen's), 9902 a call is going on.
 */
public class SettingFragment extends BaseFragment {
    private static final String TAG = SettingFragment.class.getSimpleName();

    public static final int MSG_SETTING_CHANGED = 9900;
    public static final int MSG_DURING_CALL = 9902;
    public static final int MSG_FINISH_SCREEN = 9903;
    public static final int MSG_RESOURCE_READY = 9909;

    private static final int WAITING_TIMEOUT_MS = 10000;

    /** 0 while the user changes a value on the phone, 1 while a change of the watch is shown. */
    protected int FROM_WHERE = 0;
    protected String mCategory;
    protected Handler mSettingHandler;
    protected Context mContext;
    protected String mDeviceId;
    protected Handler mTimeoutHandler;
    protected Runnable mRunnable;
    private ProgressDialog mWaitingProgress;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mDeviceId = HostManagerUtils.getCurrentDeviceID(context);
    }

    /**
     * Shows the watch's value now when the host manager is there, else once it has connected.
     */
    @Override
    public void onResume() {
        super.onResume();
        BaseHostManagerInterface hostManager = BaseHostManagerInterface.getObject();
        if (hostManager != null && hostManager.IsAvailable()) {
            updateSettingValue();
        } else {
            connectHostManager();
        }
    }

    @Override
    public void onDestroy() {
        closeWaitingProgress();
        if (mTimeoutHandler != null && mRunnable != null) {
            mTimeoutHandler.removeCallbacks(mRunnable);
        }
        super.onDestroy();
    }

    /**
     * Reads the value once the host manager is connected.
     */
    protected void connectHostManager() {
        Log.d(TAG, "connectHostManager");
        HostManagerInterface.getInstance().addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {
            @Override
            public void onConnected() {
                if (getActivity() != null) {
                    updateSettingValue();
                }
            }
        }, 0);
        HostManagerInterface.getInstance().init(getActivity());
    }

    /**
     * Reads the screen's value from HostManagerInterface and shows it.
     */
    protected void updateSettingValue() {
    }

    protected void updateUI() {
    }

    protected void addSettingHandler(final String requestFrom) {
        mSettingHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_SETTING_CHANGED:
                        FROM_WHERE = 1;
                        updateSettingValue();
                        FROM_WHERE = 0;
                        break;
                    case MSG_FINISH_SCREEN:
                        mCategory = msg.getData().getString("result");
                        if (mCategory != null && (mCategory.equals("all") || mCategory.equals(requestFrom))) {
                            closeScreen();
                        }
                        break;
                    case MSG_DURING_CALL:
                        showDuringCallToast();
                        break;
                    default:
                        break;
                }
            }
        };
        HostManagerInterface.getInstance().setSettingHandler(mSettingHandler);
    }

    /**
     * Closes the screen (finish message of its category).
     */
    public void closeScreen() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    protected void showDuringCallToast() {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), R.string.unable_to_change_settings_during_call, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Up closes the screen. A screen opened on one of its rows ("open") is closed the same way.
     */
    public void setUpButtonListener(String open, String screenId) {
        Log.d(TAG, "setUpButtonListener open " + open);
        setUpButtonListener(screenId);
    }

    /**
     * A row that opens another screen is made unclickable when tapped, until the screen resumes.
     */
    protected void setClickable(View view, boolean clickable) {
        if (view != null) {
            view.setClickable(clickable);
        }
    }

    protected void startWaitingProgress() {
        if (getActivity() == null) {
            return;
        }
        if (mWaitingProgress == null) {
            mWaitingProgress = new ProgressDialog(getActivity());
            mWaitingProgress.setMessage(getString(R.string.loading));
            mWaitingProgress.setCancelable(false);
        }
        mWaitingProgress.show();
    }

    protected void closeWaitingProgress() {
        if (mWaitingProgress != null && mWaitingProgress.isShowing()) {
            mWaitingProgress.dismiss();
        }
    }

    /**
     * Closes the waiting progress if the watch does not answer in time.
     */
    protected void startTimeoutHandler() {
        if (mTimeoutHandler == null) {
            mTimeoutHandler = new Handler(Looper.getMainLooper());
        }
        if (mRunnable == null) {
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "no answer from the watch");
                    closeWaitingProgress();
                }
            };
        }
        mTimeoutHandler.removeCallbacks(mRunnable);
        mTimeoutHandler.postDelayed(mRunnable, WAITING_TIMEOUT_MS);
    }

    /**
     * Whether the screen is still there to open the next one.
     */
    protected boolean isResourceExisted() {
        return getActivity() != null && isAdded() && !getActivity().isFinishing();
    }
}
