/*
 * Shows the RAM usage of a connected wearable and lets the user free RAM by closing the apps
 * checked in a list. On resume, CustomHandler posts a message that calls requestRamUseageInfo
 * through HostManagerInterface. Replies arrive on mSettingsHandler: 5051 carries usage and drives
 * the circle score, the size texts (updateRamState) and the app list (setListView), while 5053
 * carries the cleaned size. mCleanState moves from STATE_IDLE to STATE_CLEANING on a Clean now
 * click and to STATE_CLEARED on a cleaned reply, and updateCleanRamUI changes the UI only for
 * those expected transitions. onStart must run before onResume, because initLayout looks up the
 * views that onResume and both handlers use.
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.setting.circle.CircleContainer;
import com.samsung.android.gearoplugin.pm.apprating.AppRatingSettings;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.WearableRamCleanedInfo;
import com.samsung.android.hostmanager.aidl.WearableRamUsageAppInfo;
import com.samsung.android.hostmanager.aidl.WearableRamUsageInfo;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements CircleListener so that CircleContainer calls onRoundEnd when a ripple round ends,
 * which lets the fragment restart the ripple while it is still waiting for a reply.
 */
public class HMSmartManagerRAM extends BaseFragment implements CircleContainer.CircleListener {
    private static final String TAG = HMSmartManagerRAM.class.getSimpleName();

    /**
     * Values held by mCleanState and passed to updateCleanRamUI and setButtonEnabled.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_CLEANING = 1;
    private static final int STATE_CLEARED = 2;

    /**
     * Score states passed to CircleContainer; setRamValue uses STATE_BAD only when usage is above
     * 95 percent.
     */
    public static final int STATE_GOOD = 1;
    public static final int STATE_BAD = 3;

    /**
     * Triggers usage requests through a weak reference, so a queued message does not keep the
     * fragment alive.
     */
    private final CustomHandler mHandler = new CustomHandler(this);
    /**
     * Static, so it is shared by every instance; onCreateView replaces it with the configuration
     * locale, and all size strings are formatted with it, so the decimal separator follows the
     * user's locale.
     */
    private static Locale locale = Locale.getDefault();

    private HostManagerInterface mHostManagerInterface;

    private HMSmartManagerRAMListAdapter mRAMListAdapter = null;
    private ListView mListView = null;
    private MenuItem mMenuItem;

    private View ramUsageDivider = null;
    private Context mContext = null;

    /**
     * Set after a clean command is sent and cleared by the next 5053 reply; while it is set,
     * onRoundEnd keeps the ripple running.
     */
    private boolean isCleanRequested = false;
    private View rootView;

    private TextView mRamUsedTv;
    private TextView mRamCapacityTv;
    private TextView mRamTotalTv;
    private TextView mRamSystemAndAppsTv;
    private TextView mRamAvaiableTv;
    private TextView mRamReservedTv;
    private TextView mRamCleanDescTv;
    /**
     * True from initLayout until the first usage reply; while it is true, onRoundEnd restarts the
     * ripple as a scanning indicator.
     */
    private boolean mIsFirstScanning;
    private CircleContainer mCircleContainer;
    private Button mCleanNowBtn;

    private int mCleanState = STATE_IDLE;

    /**
     * Registered in initHostManagerInterface for both usage and cleaned replies; while the
     * fragment is not resumed, messages are only passed on to super and the UI is left alone.
     */
    private Handler mSettingsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "mSettingsHandler - " + isResumed());
            if (isResumed()) {
                switch (msg.what) {
                    // RAM usage info received
                    case 5051:
                        int total = 0;
                        int used = 0;
                        int remain = 0;
                        int reserved = 0;
                        Bundle bundle = new Bundle();
                        bundle = msg.getData();
                        WearableRamUsageInfo ramUsageInfo = bundle.getParcelable("WearableRamUsageInfo");
                        // A reply without the parcelable returns here, before any UI change and
                        // without reaching super.handleMessage.
                        if (ramUsageInfo == null) {
                            return;
                        }
                        total = ramUsageInfo.getRamTotal();
                        used = ramUsageInfo.getRamUsed();
                        remain = ramUsageInfo.getRamRemain();
                        reserved = ramUsageInfo.getRamReserved();
                        Log.i(TAG, "Total Ram Size " + total);
                        Log.i(TAG, "Used Ram Size " + used);
                        Log.i(TAG, "Remain Ram Size " + remain);
                        Log.i(TAG, "Reserved Ram Size " + reserved);

                        //check graphview
                        if (mIsFirstScanning) {
                            mIsFirstScanning = false;
                        }

                        try {
                            // Integer percentage, multiplied before dividing: used 1500000 of
                            // total 3000000 gives 50, and 2 of 3 gives 66. A total of zero throws
                            // ArithmeticException, which is logged here, so the score is skipped
                            // but the texts and list below still update.
                            setRamValue((used * 100) / total);
                        } catch (Exception e) {
                            Log.e(TAG, "Exception e = " + e);
                        }
                        updateRamState(total, used, remain, reserved);
                        // When the app list is non-null, setListView resets mCleanState to
                        // STATE_IDLE, so the idle refresh just below then runs.
                        setListView(getActivity().getApplicationContext(), ramUsageInfo.getAppInfo());
                        if (HostManagerUtils.isOpenedFromInfoTab(getActivity())) {
                            // A usage reply counts towards the app rating prompt only when the
                            // screen was opened from the info tab.
                            AppRatingSettings.addCount(mContext, 1, false);
                        }
                        if (mCleanState == STATE_IDLE) {
                            updateCleanRamUI(STATE_IDLE, 0);
                        }
                        break;
                    // RAM cleaned info received
                    case 5053:
                        if (isCleanRequested) {
                            Log.i(TAG, "it is first response after clean now was sent.it has app info to be requested");
                            // Clearing the flag stops onRoundEnd from restarting the ripple.
                            isCleanRequested = false;
                        }
                        bundle = new Bundle();
                        bundle = msg.getData();
                        WearableRamCleanedInfo ramCleanedInfo = bundle.getParcelable("WearableRamCleanedInfo");
                        if (ramCleanedInfo == null) {
                            return;
                        }
                        int resize = ramCleanedInfo.getRamCleanedSize();
                        Log.i(TAG, "Cleaned Ram Size " + resize);
                        // A cleaned size is shown only if a clean is in progress; a reply at any
                        // other time just returns the UI to idle.
                        if (mCleanState == STATE_CLEANING) {
                            updateCleanRamUI(STATE_CLEARED, resize);
                        } else {
                            updateCleanRamUI(STATE_IDLE, 0);
                        }
                        break;
                    default:
                        break;
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Each handled message asks the fragment for fresh usage. When repeatable is set, the handler
     * posts the message again after DELAY ms, giving a once-per-second poll until removeMessage is
     * called.
     */
    private static class CustomHandler extends Handler {
        private HMSmartManagerRAM activity = null;
        private final WeakReference<HMSmartManagerRAM> myHMSmartManagerRAMWeakReference;

        public CustomHandler(HMSmartManagerRAM activity) {
            myHMSmartManagerRAMWeakReference = new WeakReference<HMSmartManagerRAM>(activity);
        }

        final int MSG_ID = 0;
        final int DELAY = 1000;

        /**
         * Written by the latest sendMessage or sendMessageDelay call and read each time a message
         * is handled.
         */
        boolean repeatable = false;

        @Override
        public void handleMessage(Message msg) {
            HMSmartManagerRAM tempActivity = myHMSmartManagerRAMWeakReference.get();
            // The reference is empty once the fragment has been collected; no request is sent
            // then, but a repeat is still scheduled if repeatable is set.
            if (tempActivity != null) {
                tempActivity.requestRamUseageInfo();
            }
            if (repeatable) {
                sendEmptyMessageDelayed(MSG_ID, DELAY);
            }
        }

        /**
         * Like sendMessage, except the first request goes out after DELAY ms instead of right
         * away.
         */
        public void sendMessageDelay(boolean repeatable) {
            this.repeatable = repeatable;
            sendEmptyMessageDelayed(MSG_ID, DELAY);
        }

        public void sendMessage(boolean repeatable) {
            this.repeatable = repeatable;
            sendEmptyMessage(MSG_ID);
        }

        /**
         * Drops queued requests only; the repeatable flag keeps its value.
         */
        public void removeMessage() {
            this.removeMessages(MSG_ID);
        }
    }

    /**
     * Converts dp to pixels as dp * densityDpi / 160; for example, 101 dp at densityDpi 480 gives
     * 303.0. Any exception, such as a null context, leaves the result at 0.
     */
    public static float getDpToPixel(Context context, int pTextSize) {

        float nTextPixel = 0;
        try {
            nTextPixel = (pTextSize * (context.getResources().getDisplayMetrics().densityDpi / 160f));
        } catch (Exception e) {
        }
        Log.d(TAG, "pixel = " + nTextPixel);
        return nTextPixel;
    }


    /**
     * Gives view the focus and handles key events whose action is not ACTION_DOWN (that is,
     * releases). End and Home jump to the last or first row, and Page Down and Page Up move by
     * about one screen. These four keys are consumed by returning true; any other key returns
     * false.
     */
    public static void setKeyListener(final ListView gridViews, View view) {
        Log.d(TAG, "setKeyListener");
        if (view == null || gridViews == null) {
            return;
        }
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                switch (event.getAction()) {
                    case KeyEvent.ACTION_DOWN:
                        break;
                    default:

                        if (event.getKeyCode() == KeyEvent.KEYCODE_MOVE_END) {
                            Log.d(TAG, "gearfit2plugin KEYCODE_MOVE_END");
                            gridViews.setSelection(gridViews.getCount() - 1);
                            return true;
                        } else if (event.getKeyCode() == KeyEvent.KEYCODE_MOVE_HOME) {
                            Log.d(TAG, "gearfit2plugin KEYCODE_MOVE_Home");
                            gridViews.setSelection(0);

                            return true;
                        } else if (event.getKeyCode() == KeyEvent.KEYCODE_PAGE_DOWN) {
                            // scrollListBy needs API 19, so it scrolls by one list height there;
                            // older releases select the last visible row instead.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                gridViews.scrollListBy(gridViews.getHeight());
                            } else {
                                gridViews.setSelection(gridViews.getLastVisiblePosition());
                            }
                            return true;

                        } else if (event.getKeyCode() == KeyEvent.KEYCODE_PAGE_UP) {
                            // Steps back by the number of visible rows, first - (last - first) +
                            // 1: first 10 and last 15 give 6, while first 0 and last 5 give -4,
                            // which is clamped to 0.
                            int position = gridViews.getFirstVisiblePosition() * 2 - gridViews.getLastVisiblePosition() + 1;
                            // when moving scroll bar in touch area and applying page up
                            if (position < 0) {
                                position = 0;
                            }
                            gridViews.setSelection(position);
                            return true;

                        }
                        break;
                }
                return false;
            }
        });
        // When view loses focus, focus moves to the list so key navigation keeps working.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus && gridViews != null) {
                    gridViews.setFocusableInTouchMode(true);
                    gridViews.requestFocus();
                }
            }
        });
    }

    /**
     * Registers mSettingsHandler on the shared interface instance for both the usage reply (5051)
     * and the cleaned reply (5053); a NullPointerException from the calls is printed and
     * registration is skipped.
     */
    private void initHostManagerInterface() {
        Log.i(TAG, "initHostManagerInterface()");
        mHostManagerInterface = HostManagerInterface.getInstance();
        if (mHostManagerInterface != null) {
            try {
                mHostManagerInterface.setRamUsageSetupListener(mSettingsHandler);
                mHostManagerInterface.setRamCleanedListener(mSettingsHandler);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    // ask the wearable for RAM usage information
    private void requestRamUseageInfo() {
        // The reply comes back asynchronously to mSettingsHandler as message 5051; nothing is sent
        // while the interface is null.
        Log.i(TAG, "requestRamUseageInfo");
        if (mHostManagerInterface != null) {
            try {
                mHostManagerInterface.getWearableRamUsageInfo();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Zero is printed as "0", and every other value with one decimal, for example 512.0 gives
     * "512.0", using the shared locale.
     */
    private String getSizeFormatString(double size) {
        return String.format(locale, ((size == 0) ? "%.0f" : "%.1f"), size);
    }

    /**
     * Each figure goes through the same unit choice: GB when value / 1048576 > 0, otherwise MB
     * when the value is at least 1024, otherwise the value itself in KB, so the inputs are treated
     * as KB. Example: used 600000 plus reserved 100000 gives 700000, which is under 1048576, and
     * 700000 / 1024 = 683.59 is shown as "683.6" MB.
     */
    private void updateRamState(int total, int used, int remain, int reserved) {

        //Change RAM status here.
        String totalSize = null;
        String totalSizeType = null;
        Log.i(TAG, "updateRamState() total = " + total + " used = " + used + " remain = " + remain + " reserved = " + reserved);

        // The large used figure includes reserved RAM, while the system-and-apps line below shows
        // used alone, since it subtracts reserved again.
        int used_reserved = used + reserved;

        double resize = 0;
        //used_reserved ram size
        if (used_reserved / 1048576 > 0) {
            resize = (used_reserved) / 1048576f;
            totalSize = String.format(locale, "%.1f", resize);
            totalSizeType = mContext.getResources().getString(R.string.common_body_gb);
        } else if (((used_reserved) % 1048576) / 1024 > 0) {
            resize = ((used_reserved) % 1048576) / 1024f;
            totalSize = String.format(locale, "%.1f", resize);
            totalSizeType = mContext.getResources().getString(R.string.common_body_mb);
        } else {
            resize = ((used_reserved) % 1048576) % 1024f;
            totalSize = String.format(locale, "%.1f", resize);
            totalSizeType = mContext.getResources().getString(R.string.common_body_kb);
        }
        mRamUsedTv.setText(totalSize);
        mRamCapacityTv.setText(totalSizeType);


        // get total ram size
        if (total / 1048576 > 0) {
            resize = total / 1048576f;
            totalSize = String.format(locale, "%.1f", resize);
            totalSizeType = mContext.getResources().getString(R.string.common_body_gb);
        } else if ((total % 1048576) / 1024 > 0) {
            resize = (total % 1048576) / 1024f;
            // The total uses one decimal in GB but none in MB or KB: 1536000 gives 1.46 and is
            // shown as "1.5" GB, while 524288 gives "512" MB.
            totalSize = String.format(locale, "%.0f", resize);
            totalSizeType = mContext.getResources().getString(R.string.common_body_mb);
        } else {
            resize = (total % 1048576) % 1024f;
            totalSize = String.format(locale, "%.0f", resize);
            totalSizeType = mContext.getResources().getString(R.string.common_body_kb);
        }
        mRamTotalTv.setText("/" + totalSize + totalSizeType);

        //system and apps ram size
        int system_and_apps_size = used_reserved - reserved;
        if (system_and_apps_size / 1048576 > 0) {
            resize = system_and_apps_size / 1048576f;
            totalSize = getSizeFormatString(resize);
            totalSizeType = mContext.getResources().getString(R.string.common_body_gb);
        } else if ((system_and_apps_size % 1048576) / 1024 > 0) {
            resize = (system_and_apps_size % 1048576) / 1024f;
            totalSize = getSizeFormatString(resize);
            totalSizeType = mContext.getResources().getString(R.string.common_body_mb);
        } else {
            resize = (system_and_apps_size % 1048576) % 1024f;
            totalSize = getSizeFormatString(resize);
            totalSizeType = mContext.getResources().getString(R.string.common_body_kb);
        }
        // The string resource receives the number and the unit as two format arguments; the
        // available and reserved lines below follow the same pattern.
        mRamSystemAndAppsTv.setText(mContext.getResources().getString(R.string.system_and_apps, totalSize, totalSizeType));

        //available ram size
        if (remain / 1048576 > 0) {
            resize = remain / 1048576f;
            totalSize = getSizeFormatString(resize);
            totalSizeType = mContext.getResources().getString(R.string.common_body_gb);
        } else if ((remain % 1048576) / 1024 > 0) {
            resize = (remain % 1048576) / 1024f;
            totalSize = getSizeFormatString(resize);
            totalSizeType = mContext.getResources().getString(R.string.common_body_mb);
        } else {
            resize = (remain % 1048576) % 1024f;
            totalSize = getSizeFormatString(resize);
            totalSizeType = mContext.getResources().getString(R.string.common_body_kb);
        }
        mRamAvaiableTv.setText(mContext.getResources().getString(R.string.available_space, totalSize, totalSizeType));

        //reserved ram size
        if (reserved / 1048576 > 0) {
            resize = reserved / 1048576f;
            totalSize = getSizeFormatString(resize);
            totalSizeType = mContext.getResources().getString(R.string.common_body_gb);
        } else if ((reserved % 1048576) / 1024 > 0) {
            resize = (reserved % 1048576) / 1024f;
            totalSize = getSizeFormatString(resize);
            totalSizeType = mContext.getResources().getString(R.string.common_body_mb);
        } else {
            resize = (reserved % 1048576) % 1024f;
            totalSize = getSizeFormatString(resize);
            totalSizeType = mContext.getResources().getString(R.string.common_body_kb);
        }
        mRamReservedTv.setText(mContext.getResources().getString(R.string.reserved_ram_size, totalSize, totalSizeType));
    }

    /**
     * Changes the UI only for expected transitions: STATE_CLEANING only from STATE_IDLE, and
     * STATE_CLEARED only from STATE_CLEANING. In any other case the UI is left alone, but
     * mCleanState is still set to the requested state at the end.
     */
    private void updateCleanRamUI(int state, int kbytes) {

        Log.i(TAG, "updateCleanRamUI() mCleanState = " + mCleanState + " state = " + state + " kbytes = " + kbytes);

        String sizeStr = null;
        String sizeType = null;
        int GBsize = 0;
        int MBsize = 0;

        switch (state) {

            case STATE_IDLE:
                mRamCleanDescTv.setText(R.string.clean_more_ram_space3);

                // The button is enabled only when the list has rows and at least one app is
                // checked.
                if (mRAMListAdapter != null && mRAMListAdapter.getCount() > 0 && mRAMListAdapter.getCheckedAppNumber() > 0) {
                    setButtonEnabled(true, STATE_IDLE);
                } else {
                    setButtonEnabled(false, STATE_IDLE);
                }
                enableListView(true);
                break;

            case STATE_CLEANING:
                if (mCleanState == STATE_IDLE) {
                    setButtonEnabled(false, STATE_CLEANING);
                    enableListView(false);
                    mRamCleanDescTv.setText(R.string.cleaning_ram_space);
                }
                break;

            case STATE_CLEARED:
                if (mCleanState == STATE_CLEANING) {
                    // When something was freed, its size is shown and both the button and the list
                    // are disabled. Example: kbytes 3072 gives GBsize 0 and MBsize 3, so the text
                    // shows "3.0" MB.
                    if (kbytes > 0) {
                        GBsize = (int) ((kbytes * 1.0) / 1048576f);
                        Log.i(TAG, "updateCleanRamUI() resize[1] =" + GBsize);
                        if (GBsize > 0) {
                            double resize = (kbytes * 1.0) / 1048576f;
                            sizeStr = String.format(locale, "%.1f", resize);
                            Log.i(TAG, "updateCleanRamUI() sizeStr[1] =" + sizeStr);
                            sizeType = mContext.getResources().getString(R.string.common_body_gb);
                        } else {
                            MBsize = (int) (((kbytes * 1.0) % 1048576) / 1024f);
                            Log.i(TAG, "updateCleanRamUI() resize[2] =" + MBsize);
                            if (MBsize > 0) {
                                double resize = ((kbytes * 1.0) % 1048576) / 1024f;
                                sizeStr = String.format(locale, "%.1f", resize);
                                Log.i(TAG, "updateCleanRamUI() sizeStr[2] =" + sizeStr);
                                sizeType = mContext.getResources().getString(R.string.common_body_mb);
                            } else {
                                double resize = ((kbytes * 1.0) % 1048576) % 1024f;
                                sizeStr = String.format(locale, "%.1f", resize);
                                Log.i(TAG, "updateCleanRamUI() sizeStr[3] =" + sizeStr);
                                sizeType = mContext.getResources().getString(R.string.common_body_kb);
                            }
                        }

                        mRamCleanDescTv.setText(mContext.getResources().getString(R.string.ram_extra_memory_ready_to_use, sizeStr, sizeType));
                        setButtonEnabled(false, STATE_CLEARED);
                        enableListView(false);
                    } else {
                        setButtonEnabled(true, STATE_CLEARED);
                        enableListView(true);
                        mRamCleanDescTv.setText(R.string.clean_more_ram_space3);
                    }
                }
                break;

            default:
                break;
        }
        // This runs for every state, including those whose guard above skipped the UI update.
        mCleanState = state;
    }

    /**
     * Calls semSetGoToTopEnabled on the ListView through reflection; where that method does not
     * exist, the exception is printed and nothing else happens.
     */
    public void twSetGoToTopEnabled(boolean enabled, ListView listView) {

        Log.d(TAG, "twSetGoToTopEnabled() = " + enabled);
        try {
            Class.forName("android.widget.ListView").getMethod("semSetGoToTopEnabled", Boolean.TYPE).invoke(listView, enabled);
            Log.d(TAG, "twSetGoToTopEnabled() = " + enabled);

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Runs on every onStart. Views are looked up through the activity rather than rootView, so the
     * fragment view must already be attached. The circle is set to 101 dp with half that as the
     * second argument, and the ripple starts as a scanning indicator until the first usage reply.
     */
    private void initLayout(Activity activity) {
        Log.i(TAG, "initLayout()");
        mCircleContainer = (CircleContainer) activity.findViewById(R.id.circle_container_ram);
        mCircleContainer.removeAllViews();
        mCircleContainer.setCircle((int) getDpToPixel(mContext, 101), (int) getDpToPixel(mContext, 101) / 2);
        mIsFirstScanning = true;
        mCircleContainer.setCircleListener(this);
        mCircleContainer.doRippleAnimation(STATE_GOOD, true, true);

        mListView = (ListView) activity.findViewById(R.id.ram_listview);
        ramUsageDivider = activity.findViewById(R.id.ram_usage_divider);

        // The reflective go-to-top call is tried only when SharedCommonUtils.isSamsungDevice()
        // returns true.
        if (SharedCommonUtils.isSamsungDevice()) {
            twSetGoToTopEnabled(true, mListView);
        }
        // rootView comes from onCreateView, which runs before onStart.
        setKeyListener(mListView, rootView);
        mRamUsedTv = (TextView) activity.findViewById(R.id.ram_used_tv);
        mRamCapacityTv = (TextView) activity.findViewById(R.id.ram_capacity_tv);
        mRamTotalTv = (TextView) activity.findViewById(R.id.ram_total_tv);
        mRamSystemAndAppsTv = (TextView) activity.findViewById(R.id.ram_system_and_apps_tv);
        mRamAvaiableTv = (TextView) activity.findViewById(R.id.ram_available_tv);
        mRamReservedTv = (TextView) activity.findViewById(R.id.ram_reserved_tv);
        mCleanNowBtn = (Button) activity.findViewById(R.id.clean_now_button);
        mRamCleanDescTv = (TextView) activity.findViewById(R.id.ram_clean_desc);
        // Must follow the lookups above, because it touches the description text, the button and
        // the list.
        updateCleanRamUI(STATE_IDLE, 0);
        mCleanNowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "clean now button onClick");
                // Cancels any pending poll so that no usage request is interleaved with the clean
                // command.
                mHandler.removeMessage();
                LoggerUtil.insertLog(mContext, "GR01");
                SALogUtil.insertSALog("307", 3023L, "Clean now");
                if (mHostManagerInterface == null) {
                    initHostManagerInterface();
                }
                if (mHostManagerInterface != null) {
                    try {
                        // If no usage reply with apps has arrived yet, the adapter is null; the
                        // resulting NullPointerException is caught below and no clean command is
                        // sent.
                        List<String> targetStr = mRAMListAdapter.getCheckedAppList(true);
                        Log.i(TAG, "clean now - target Str = " + targetStr);
                        if (targetStr != null) {
                            mCircleContainer.doRippleAnimation(STATE_GOOD, true, true);
                            mHostManagerInterface.sendWearableRamCleanNow(targetStr);
                            // Set after sending, then cleared by the first 5053 reply, which
                            // mSettingsHandler logs.
                            isCleanRequested = true;
                            updateCleanRamUI(STATE_CLEANING, 0);
                        } else {
                            Log.e(TAG, "no app list to clear ram");
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
                // Runs whether or not the clean command was actually sent.
                sendMsgToCloseFMD();
            }
        });
    }

    /**
     * Broadcasts the intent after a 1500 ms delay, using a Handler bound to the calling thread's
     * looper, here the main thread of the click handler.
     */
    private void sendMsgToCloseFMD() {
        Log.d(TAG, "sendMsgToCloseFMD");
        Handler handler = new Handler();
        Runnable r = new Runnable() {

            public void run() {
                Log.d(TAG, "sendMsgToCloseFMD run method");
                Intent intent = new Intent("com.samsung.cleanram.founddeviceFMD");
                BroadcastHelper.sendBroadcast(mContext, intent);
            }
        };
        handler.postDelayed(r, 1500);

    }

    /**
     * A null list returns without touching the UI or mCleanState. Otherwise mCleanState is reset
     * to STATE_IDLE. The first non-empty list creates the adapter with every app pre-checked, and
     * later lists are passed to updateList. An empty first list creates no adapter, so Clean now
     * has no target list yet.
     */
    private void setListView(Context pContext, ArrayList<WearableRamUsageAppInfo> ramUsageAppList) {

        if (ramUsageAppList == null) {
            Log.d(TAG, "list object is a null in setListView()");
            return;
        }
        mCleanState = STATE_IDLE;
        Log.i(TAG, "setListView() - " + ramUsageAppList.toString());
        if (mRAMListAdapter == null) {
            Log.i(TAG, "setListView() [1] list size = " + ramUsageAppList.size());
            if (ramUsageAppList.size() > 0) {
                for (int i = 0; i < ramUsageAppList.size(); i++) {
                    // Pre-checking means the first Clean now targets every listed app unless the
                    // user unchecks some.
                    ramUsageAppList.get(i).setChecked(true);
                }
                mRAMListAdapter = new HMSmartManagerRAMListAdapter(pContext,
                        R.layout.item_ramapplist,
                        ramUsageAppList, new HMSmartManagerRAMListAdapter.onListViewCheckedNumberChangedListener() {
                    @Override
                    public void onNumberChanged(int checkedNumber) {
                        Log.i(TAG, "onNumberChanged = " + checkedNumber);
                        // Keeps the button in step with the checked count: zero checked disables
                        // it and shows the cleaned label.
                        if (checkedNumber == 0) {
                            setButtonEnabled(false, STATE_IDLE);
                        } else {
                            setButtonEnabled(true, STATE_IDLE);
                        }
                    }
                }
                );
                if (mListView != null) {
                    mListView.setAdapter(mRAMListAdapter);
                    mListView.setItemsCanFocus(true);
                    enableListView(true);
                }
            }

        } else {
            Log.i(TAG, "setListView() [2]");
            mRAMListAdapter.updateList(ramUsageAppList);
            mRAMListAdapter.notifyDataSetChanged();
            enableListView(true);
        }

        // The divider is shown only when there is at least one app row.
        if (ramUsageAppList != null && ramUsageAppList.size() > 0) {
            ramUsageDivider.setVisibility(View.VISIBLE);
        } else {
            ramUsageDivider.setVisibility(View.GONE);
        }
    }


    /**
     * Stores the hosting activity as mContext, which later methods use for resources and
     * broadcasts. On API 24 and later the locale is taken from the first configured locale, and
     * the horizontal scroll view consumes touches, blocking its scrolling, unless the activity is
     * in multi-window mode; isInMultiWindowMode also needs API 24.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.i(TAG, "onCreateView()");
        mContext = getActivity();
        rootView = inflater.inflate(R.layout.activity_gear_ram_smartmanager, container, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = mContext.getResources().getConfiguration().getLocales().get(0);
            HorizontalScrollView scrollview = rootView.findViewById(R.id.ram_scrollview);
            scrollview.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        Log.d(TAG, "((Activity)mContext).isInMultiWindowMode()" + ((Activity)mContext).isInMultiWindowMode());
                        return !((Activity) mContext).isInMultiWindowMode();
                    }
            });
        } else {
            locale = mContext.getResources().getConfiguration().locale;
        }
        // Required so that onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Log.d(TAG, "onCreateOptionsMenu");
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_refresh, menu);
        mMenuItem = menu.getItem(0);
        mMenuItem.setActionView(R.layout.refresh_actionbar);
        RelativeLayout ir = (RelativeLayout) mMenuItem.getActionView();
        ImageView iconImageView = (ImageView) ir.findViewById(R.id.refresh_icon);
        iconImageView.setImageDrawable(getActivity().getResources().getDrawable(
                R.drawable.gm_settings_ab_refresh));
        iconImageView.setOnClickListener(actionBarButtonListener);
    }

    @Override
    public void onStart() {
        Log.i(TAG, "onStart()");
        super.onStart();
        if (mHostManagerInterface == null) {
            initHostManagerInterface();
        }
        initLayout(getActivity());
        initActionBar(getString(R.string.ram_text));
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume()");
        // Send Message Immedately
        mHandler.sendMessage(false);
        mCircleContainer.doRippleAnimation(STATE_GOOD, true, true);
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        if (mHostManagerInterface != null) {
            try {
                mHostManagerInterface.setRamUsageSetupListener(null);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            mHostManagerInterface = null;
        }
        mSettingsHandler = null;
        if (mRAMListAdapter != null) {
            mRAMListAdapter.destroyAdapter();
        }
        if (mHandler != null) {
            mHandler.removeMessage();
        }
        mIsFirstScanning = false;
        super.onDestroy();
    }

    @Override
    public void onRoundEnd() {
        Log.d(TAG, "mIsFirstScanning " + mIsFirstScanning + " isCleanRequested " + isCleanRequested);
        //check Graphview
        if (mIsFirstScanning) {
            mCircleContainer.doRippleAnimation(STATE_GOOD, true, true);

        } else if (isCleanRequested) {
            mCircleContainer.doRippleAnimation(STATE_GOOD, true, true);
        } else {
            Log.d(TAG, "OnRound else");
        }
    }

    /**
     * Register the up button click listener.
     */
    @Override
    public void setUpButtonListener() {
        Log.d(TAG, "setUpButtonListener");
        setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From the info tab, the about-device screen is opened before this activity
                // finishes; otherwise the activity only finishes.
                if (HostManagerUtils.isOpenedFromInfoTab(getActivity())) {
                    //move second level fragment from uhm main page.
                    Navigator.startSecondLvlFragment(getContext(), HMAboutDeviceActivity.class);
                }
                SALogUtil.insertSALog("307", 1000L, "Up button");
                getActivity().finish();

            }
        });
    }

    // set RAM usage score and warning colours
    private void setRamValue(int val) {

        Log.i(TAG, "setRamValue = " + val);
        if (val > 95) {
            mRamUsedTv.setTextColor(ContextCompat.getColor(mContext, R.color.score_state_bad_color));
            mRamCapacityTv.setTextColor(ContextCompat.getColor(mContext, R.color.score_state_bad_color));
            mCleanNowBtn.setBackgroundResource(R.drawable.button_clean_now_selector_warning);
            mCircleContainer.setScore(val, STATE_BAD, true, 1000);
        } else {
            mCleanNowBtn.setBackgroundResource(R.drawable.button_clean_now_selector);
            mCircleContainer.setScore(val, STATE_GOOD, true, 1000);
        }
    }

    /**
     * Does nothing without an interface. A STATE_CLEARED screen is returned to idle before the
     * request, so the next usage reply redraws the idle state.
     */
    View.OnClickListener actionBarButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.i(TAG, "actionBarButtonListener - onClick()");
            if (mHostManagerInterface == null) {
                Log.e(TAG, "customizeActionBar() mHostManagerInterface is Null");
                return;
            }

            mCircleContainer.doRippleAnimation(STATE_GOOD, true, true);
            if (mCleanState == STATE_CLEARED) {
                updateCleanRamUI(STATE_IDLE, 0);
            }
            requestRamUseageInfo();

            LoggerUtil.insertLog(mContext, "GR02");
            SALogUtil.insertSALog("307", 3022L, "Refresh");
        }
    };

    /**
     * Enabled gives full opacity and the clean-now label. Disabled gives 0.4 opacity and the
     * cleaned label, except during cleaning, where the current label is kept.
     */
    private void setButtonEnabled(boolean set, int state) {
        mCleanNowBtn.setEnabled(set);

        if (set) {
            mCleanNowBtn.setAlpha(1.0f);
            mCleanNowBtn.setText(R.string.clean_now_button_text);
        } else {
            mCleanNowBtn.setAlpha(0.4f);
            if (state != STATE_CLEANING) {
                mCleanNowBtn.setText(R.string.cleaned_button_text);
            }
        }
    }

    /**
     * Returns true when the child found at the index given by getLastVisiblePosition extends past
     * the list's bottom edge; false when there is no such child or no list.
     */
    private boolean willListScroll() {
        if (mListView != null) {
            int lastIndex = mListView.getLastVisiblePosition();
            Log.i(TAG, "willListScroll = " + lastIndex);

            if (mListView.getChildAt(lastIndex) != null &&
                    mListView.getChildAt(lastIndex).getBottom() > mListView.getHeight()) {
                return true;
            } else {
                return false;
            }
        } else {
            Log.i(TAG, "willListScroll mListView null");
            return false;
        }
    }

    /**
     * Affects only the row views currently attached to the list; mListView must already be set by
     * initLayout, since it is not checked for null here.
     */
    private void enableListView(boolean enable) {
        int count = mListView.getChildCount();
        Log.d(TAG, "childcount:" + count + " enable:" + enable);
        for (int i = 0; i < count; i++) {
            mListView.getChildAt(i).setEnabled(enable);
        }
    }

}
