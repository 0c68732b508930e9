/*
 * Shows battery-use details for one app on the connected watch, with a button that leads either to
 * the watch-face screen or to notification settings, depending on the package name in the host
 * activity's intent extras. onCreate reads the extras and onCreateView binds the views; onStart
 * then registers a progress handler and a broadcast receiver before initialize fills in the views,
 * and onStop removes both. On the watch-face path, startWFLoading checks a stored preference and,
 * if nothing is recorded as loaded, sends a request to the watch and shows a progress dialog that
 * the handler advances. Broadcasts later set isFileLoaded and call closeWFProgressDialog, which
 * opens the clock screen when the clock list and images exist, and otherwise shows a waiting
 * dialog that ends on an icon broadcast or after 20 seconds.
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.backuprestore.RestoreCommonDialog;
import com.samsung.android.gearoplugin.activity.clocks.ClockFragment;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.activity.notification.NotificationMainFragment;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public class HMUseDetailsActivity extends BaseFragment {

    private static final String TAG = HMUseDetailsActivity.class.getSimpleName();
    /**
     * Values held in isFileLoaded; isWFLoaded treats only the success value as loaded.
     */
    private static final String STATE_FT_SUCCESS = "success";
    private static final String STATE_FT_FAILED = "failure";

    public static final String CLASS_NAME_WATCH_FACE = "com.samsung.watchface";
    public static final String CLASS_NAME_NOTIFICATIONS = "com.samsung.wnotification2";

    private int mBatteryRatio;
    private String mAppname;
    private String mAppIconName;
    private String mAppPackageName;

    private ImageView mAppiconCircle;
    private TextView mAppNameText;

    private SettingDoubleTextItem mBatteryLayout;
    private SettingDoubleTextItem mPowerUseLayout;

    private Button mUseDetailsButton;

    /**
     * Static, so every instance of this fragment shares it; startWaitingProgress sets it, and both
     * the delayed runnable and closeWaitingProgress read it.
     */
    private static CommonDialog mWaitingProgressDialog = null;
    /**
     * Set to true by the first progress update and never reset, so any dialog prepared later in
     * this fragment's life starts with the loading message instead of the please-wait one.
     */
    private boolean mIndeterminateProgessState = false;

    private RestoreCommonDialog mWatchfaceCommonDialog;

    /**
     * Null until startWFLoading or a clock-preview broadcast assigns one of the two state strings.
     */
    private String isFileLoaded;

    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");

        // The values come from the hosting activity's intent, not from fragment arguments;
        // Bundle.getInt gives 0 when battery_ratio is absent.
        Intent intent = getActivity().getIntent();
        Bundle extras = intent.getExtras();

        mBatteryRatio = extras.getInt("battery_ratio");
        mAppname = extras.getString("app_name");
        mAppIconName = extras.getString("app_icon");
        mAppPackageName = extras.getString("app_package_name");

        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()");
        View view = inflater.inflate(R.layout.activity_use_details_smartmanager, container, false);

        initActionBar(getString(R.string.battery_use));

        // onStart registers the receiver and initialize resolves drawables through this context,
        // so both depend on onCreateView having run first.
        mContext = getActivity();

        mAppiconCircle = (ImageView) view.findViewById(R.id.appicon_circle);
        mAppNameText = (TextView) view.findViewById(R.id.appname_text);

        mBatteryLayout = (SettingDoubleTextItem) view.findViewById(R.id.battery_layout);
        mPowerUseLayout = (SettingDoubleTextItem) view.findViewById(R.id.power_use_layout);

        mUseDetailsButton = (Button) view.findViewById(R.id.button_use_details_smart_manager);

        mBatteryLayout.setSubTextColor(getResources().getColor(R.color.settings_card_subtext_color));
        mPowerUseLayout.setSubTextColor(getResources().getColor(R.color.settings_card_subtext_color));

        return view;
    }

    @Override
    public void onStart() {
        Log.i(TAG, "onStart()");
        super.onStart();
        // onStop clears both, so they are set again on every start.
        HostManagerInterface.getInstance().setMainActivitySetupListener(mMainActivityHandler);

        IntentFilter bReceiver = new IntentFilter();
        bReceiver.addAction("JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE");
        bReceiver.addAction("JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE_FAILED");
        bReceiver.addAction("MGR_APPS_ICON_RES");
        // With a permission given, only senders holding it can deliver these broadcasts; the null
        // scheduler means onReceive runs on the main thread.
        mContext.registerReceiver(mWatchFaceBroadcastReceiver, bReceiver,
                "com.samsung.accessory.permission.ACCESSORY_FRAMEWORK", null);

        // Runs on every start, so texts, icon and click listeners are rebuilt each time the
        // fragment comes back.
        initialize();
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume()");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause()");
        super.onPause();
        // Dismissing here also clears the dialog reference, so a broadcast arriving while paused
        // finds no showing dialog and closeWFProgressDialog(false) does nothing.
        closeWFDialog();
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop()");

        super.onStop();
        HostManagerInterface.getInstance().setMainActivitySetupListener(null);

        // unregisterReceiver throws if the receiver is not registered; any such exception is
        // ignored here.
        try {
            if (mWatchFaceBroadcastReceiver != null) {
                mContext.unregisterReceiver(mWatchFaceBroadcastReceiver);
            }
        } catch (Exception e) {

        }
    }

    void initialize() {

        mAppNameText.setText(mAppname);

        // The battery ratio is formatted into the string resource as its argument.
        mBatteryLayout.setSubText(getString(R.string.last_used_text_battery, mBatteryRatio));

        // A package matching neither constant leaves the icon, power-use text and button at their
        // layout defaults, with no click listener.
        if (mAppPackageName.equals(CLASS_NAME_WATCH_FACE)) {
            Drawable appIconDrawable = null;
            // Context.getDrawable exists from API 21; older devices fall back to
            // Resources.getDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                appIconDrawable = mContext.getDrawable(R.drawable.gear_manager_watchface);
            } else {
                appIconDrawable = mContext.getResources().getDrawable(R.drawable.gear_manager_watchface);
            }

            if (appIconDrawable != null) {
                mAppiconCircle.setImageDrawable(appIconDrawable);
            }

            mPowerUseLayout.setSubText(getString(R.string.second_subtext_watchface_battery_tip2));
            mUseDetailsButton.setText(getString(R.string.menu_watch_face));
            mUseDetailsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SALogUtil.insertSALog("309", 3027L, "Action button"
                            ,getString(R.string.menu_watch_face));
                    startWFLoading();
                }
            });

        } else if (mAppPackageName.equals(CLASS_NAME_NOTIFICATIONS)) {
            // May be null when the watch has no image for this icon name, in which case the
            // layout's default image stays.
            BitmapDrawable appIconBitmapDrawable = getIconDrawable(mAppIconName);
            if (appIconBitmapDrawable != null) {
                mAppiconCircle.setImageDrawable(appIconBitmapDrawable);
            }

            mPowerUseLayout.setSubText(getString(R.string.second_subtext_notifications_battery_tip));
            mUseDetailsButton.setText(getString(R.string.manage_notifications));
            mUseDetailsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SALogUtil.insertSALog("309", 3027L, "Action button"
                            ,getString(R.string.manage_notifications));
                    // The lambda adjusts the intent Navigator builds, adding
                    // FLAG_ACTIVITY_NEW_TASK.
                    Navigator.startSecondLvlFragment(mContext, NotificationMainFragment.class,
                            it -> it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            });
        }

    }

    /**
     * Returns null for a null name or when the host returns no bytes; otherwise it saves the bytes
     * to an app image file and decodes them into a drawable.
     */
    BitmapDrawable getIconDrawable(String appIcon) {
        BitmapDrawable sourceDrawable = null;
        if (appIcon == null) {
            Log.e(TAG, "getIconDrawable appIconName is null.");
            return sourceDrawable;
        }
        byte[] appImage = HostManagerInterface.getInstance()
                .getImageByteArray(
                        HostManagerUtils.getCurrentDeviceID(mContext),
                        appIcon);
        if (appImage != null) {
            HostManagerUtils.copyAppImageFile(mContext, appIcon, appImage);
            Bitmap appIconBitmap = BitmapFactory.decodeByteArray(
                    appImage, 0, appImage.length);
            sourceDrawable = new BitmapDrawable(mContext.getResources(),
                    appIconBitmap);
        }
        return sourceDrawable;
    }

    private void startWFLoading() {
        // The preference key includes the device id when there is one: for example, type wearable
        // and id 1234 give wearable_1234_isFileLoaded, while an empty or null id gives just
        // wearable_isFileLoaded.
        String deviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        String deviceType = HostManagerUtils.getDeviceType(deviceId);
        String versionCode = null;
        if (deviceId != null && !deviceId.isEmpty()) {

            versionCode = HostManagerInterface.getInstance().
                    getPreferenceWithFilename(deviceId, "FileLoadedStatus", deviceType + "_" + deviceId + "_isFileLoaded");

        } else {
            Log.w(TAG, "deviceId is null");
            versionCode = HostManagerInterface.getInstance().
                    getPreferenceWithFilename(deviceId, "FileLoadedStatus", deviceType + "_isFileLoaded");
        }

        // Any non-empty stored value counts as loaded; the value itself is used only for logging.
        if (versionCode == null || versionCode.isEmpty())
            isFileLoaded = STATE_FT_FAILED;
        else
            isFileLoaded = STATE_FT_SUCCESS;

        Log.d(TAG, "isFileLoaded " + isFileLoaded + " loadedFileVersion " + versionCode);
        if (STATE_FT_FAILED.equalsIgnoreCase(isFileLoaded) || TextUtils.isEmpty(isFileLoaded)) {
            Log.d(TAG, "isFileLoaded " + isFileLoaded + "Sending watch req to gear");
            // Sends request 5038 with no payload and waits: progress arrives through
            // mMainActivityHandler, and the result arrives as one of the clock-preview broadcasts.
            HostManagerInterface.getInstance().sendJSONDataFromApp(deviceId, 5038, null);
            showWFProgressDialog();
        } else {
            // No dialog is showing on this path, so closeWFDialog returns false; forcing is what
            // lets it go on to open the clock screen.
            closeWFProgressDialog(true);
        }
    }

    private void showWFProgressDialog() {
        Log.d(TAG, "showWFProgressDialog");
        mWatchfaceCommonDialog = prepareWFDialog();
        if (!mWatchfaceCommonDialog.isShowing())
            mWatchfaceCommonDialog.show();
    }

    /**
     * fileName is not read. The first update switches the dialog to determinate and the loading
     * message, only once per fragment because of the flag.
     */
    private void onWFProgressUpdate(int downloadedData, String fileName) {
        Log.d(TAG, "onWFProgressUpdate [" + downloadedData + "]");
        if (mWatchfaceCommonDialog != null) {
            if (!mIndeterminateProgessState) {
                Log.d(TAG, "Removing the IndeterminateProgessState");
                if (mWatchfaceCommonDialog != null) {
                    mWatchfaceCommonDialog.setIndeterminate(false);
                    mWatchfaceCommonDialog.setMessage(mContext.getString(R.string.popup_loading_watchface));
                }
                mIndeterminateProgessState = true;
            }
            // Progress only moves forward: with the bar at 40, an update of 35 or 40 is ignored
            // while 55 is applied.
            if (mWatchfaceCommonDialog.getProgress() < downloadedData) {
                mWatchfaceCommonDialog.updateProgressOnProgressBar(downloadedData);
                mWatchfaceCommonDialog.updateProgressOnTextView(downloadedData);
            }
        }
    }

    private void closeWFProgressDialog(boolean bForced) {
        Log.d(TAG, "closeWFProgressDialog");
        // Continues only if a showing dialog was just dismissed or the call is forced; broadcasts
        // pass false, so they have no effect once the user has backed out of the dialog.
        if (closeWFDialog() || bForced) {
            // After a failure broadcast this is false, so the dialog closes and nothing opens.
            if (isWFLoaded()) {
                if (mContext != null) {
                    boolean isExistedClockList = HostManagerUtils.isExistedFile(ClockUtils.getClockListFilePath(mContext));
                    boolean isExistedAllClockImages = ClockUtils.verifyClocksData(mContext);
                    // Both the clock list file and every clock image must be present before the
                    // clock screen opens.
                    if (isExistedClockList && isExistedAllClockImages) {
                        Navigator.startSecondLvlFragment(mContext, ClockFragment.class);
                    } else {
                        if (SharedCommonUtils.DEBUGGABLE()) {
                            if (!isExistedClockList) {
                                Toast.makeText(mContext, "No clocklist.xml!!!", Toast.LENGTH_LONG).show();
                            }
                            if (!isExistedAllClockImages) {
                                Toast.makeText(mContext, "No all image files!!!", Toast.LENGTH_LONG).show();
                            }
                        }

                        Log.e(TAG, "Failed to enter watchface menu!!!");

                        startWaitingProgress();
                    }

                }
            }
        }
    }

    private boolean isWFLoaded() {
        return STATE_FT_SUCCESS.equals(isFileLoaded);
    }

    /**
     * Built once and reused until something dismisses it and clears the field; the opening message
     * depends on whether progress has already arrived.
     */
    private RestoreCommonDialog prepareWFDialog() {

        if (mWatchfaceCommonDialog == null) {
            mWatchfaceCommonDialog = new RestoreCommonDialog(mContext);
            mWatchfaceCommonDialog.createDialog();
            if (!mIndeterminateProgessState) {
                mWatchfaceCommonDialog.setIndeterminate(true);
                mWatchfaceCommonDialog.setMessage(mContext.getString(R.string.progressdialog_please_wait));
            } else {
                mWatchfaceCommonDialog.setMessage(mContext.getString(R.string.popup_loading_watchface));
            }

            mWatchfaceCommonDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back closes the dialog without telling the watch, and clearing the field
                    // makes later broadcasts find no showing dialog, so the clock screen is not
                    // opened.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        Log.d(TAG, "cancelling dialog");
                        //Do not send watch req.
                        mWatchfaceCommonDialog.dismiss();
                        mWatchfaceCommonDialog = null;
                        return true;
                    }
                    return false;
                }
            });

            mWatchfaceCommonDialog.setTitle(mContext.getString(R.string.menu_home_screen));
        }

        return mWatchfaceCommonDialog;
    }

    private boolean closeWFDialog() {
        // True only when a dialog was showing and has now been dismissed; closeWFProgressDialog
        // uses this to decide whether to continue.
        boolean bIsShowing = mWatchfaceCommonDialog != null && mWatchfaceCommonDialog.isShowing();
        Log.d(TAG, "dismissing dialog [" + bIsShowing + "]");
        if (bIsShowing) {
            mWatchfaceCommonDialog.dismiss();
            mWatchfaceCommonDialog = null;
        }
        return bIsShowing;
    }


    /**
     * Registered as the main activity setup listener in onStart and cleared in onStop. Only
     * message 4044 is handled, and its progress_value feeds the dialog.
     */
    private final Handler mMainActivityHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "mMainActivityHandler ..");
            switch (msg.what) {
                case 4044:

                    int progress_value = msg.getData().getInt("progress_value");
                    Log.d(TAG, "JSON_MESSAGE_WATCH_FACE_PROGESS_UPDATE_FROM_WEARABLE - " + "progress_value: " + progress_value);
                    onWFProgressUpdate(progress_value, null);

                    break;

            }
            // Called for every message, including ones the switch ignores.
            super.handleMessage(msg);
        }
    };

    /**
     * Turns the watch's clock-preview result into isFileLoaded before closing the progress dialog,
     * and ends the waiting dialog when an icon response arrives.
     */
    private BroadcastReceiver mWatchFaceBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Actions are compared ignoring case.
            if (action.equalsIgnoreCase("JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE")) {
                Log.i(TAG, "broadcastMessage : JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE");
                isFileLoaded = STATE_FT_SUCCESS;
                closeWFProgressDialog(false);
            } else if (action.equalsIgnoreCase("JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE_FAILED")) {
                Log.i(TAG, "broadcastMessage : JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE_FAILED");
                isFileLoaded = STATE_FT_FAILED;
                closeWFProgressDialog(false);
            } else if (action.equalsIgnoreCase("MGR_APPS_ICON_RES")) {
                Log.i(TAG, "broadcastMessage : MGR_APPS_ICON_RES intent");
                if (SharedCommonUtils.DEBUGGABLE()) {
                    Toast.makeText(mContext, "broadcastMessage : MGR_APPS_ICON_RES intent", Toast.LENGTH_LONG).show();
                }
                // An icon response ends the wait early and opens the clock screen.
                closeWaitingProgress();
            }
        }
    };

    // Fallback when the clock data is incomplete: waits, then opens the clock screen anyway.
    private void startWaitingProgress() {
        Log.i(TAG, "startWaitingProgress()");

        if (mContext != null) {
            mWaitingProgressDialog = new CommonDialog(mContext, 0, 4, 0);
            mWaitingProgressDialog.createDialog();
            mWaitingProgressDialog.setMessage(getString(R.string.progressdialog_please_wait));
        } else {
            Log.e(TAG, "context is null!!!");
        }

        // The handler uses the current thread's looper; the runnable is never cancelled, so it
        // always fires 20000 ms (20 seconds) later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // closeWaitingProgress dismisses without clearing the field; isShowing then being
                // false is what stops this runnable opening the clock screen a second time.
                if (mWaitingProgressDialog != null && mWaitingProgressDialog.isShowing()) {
                    mWaitingProgressDialog.dismiss();
                    mWaitingProgressDialog = null;

                    if (mContext != null) {
                        Navigator.startSecondLvlFragment(mContext, ClockFragment.class);
                    } else {
                        Log.e(TAG, "context is null!!!");
                    }
                }
            }
        }, 20000L);

    }

    /**
     * Dismisses the waiting dialog and opens the clock screen, but only if the dialog is still
     * showing; otherwise it just logs.
     */
    private void closeWaitingProgress() {
        Log.i(TAG, "closeWaitingProgress()");

        if (mWaitingProgressDialog != null) {
            if (mWaitingProgressDialog.isShowing()) {
                mWaitingProgressDialog.dismiss();

                if (mContext != null) {
                    Navigator.startSecondLvlFragment(mContext, ClockFragment.class);
                } else {
                    Log.e(TAG, "context is null!!!");
                }
            } else {
                Log.e(TAG, "closeWaitingProgress() - mWaitingProgressDialog is not showing!!!");
            }
        } else {
            Log.e(TAG, "closeWaitingProgress() - mWaitingProgressDialog is null!!!");
        }
    }

    /**
     * The level argument is ignored; the up button records an analytics event and finishes the
     * whole host activity.
     */
    @Override
    public void setUpButtonListener(String level) {
        setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SALogUtil.insertSALog("309", 1000L, "Up button");
                getActivity().finish();
            }
        });
    }
}
