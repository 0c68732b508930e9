/*
 * Shows a connected wearable's storage usage, based on a storage report that arrives as a handler
 * message, and lets the user start a cache clean and refresh the report. onStart binds the views,
 * starts the circle ripple and registers mSettingsHandler with HostManagerInterface; onResume and
 * the refresh icon then request the report. Each report is converted from byte strings into MB or
 * GB labels, a usage score with an optional warning, and a new clean state. The clean button, the
 * handler and updateCleanStorageUI share mCleanState, isCleanRequested and the cache sizes to move
 * between idle, cleaning and cleared.
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMKillableActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.setting.circle.CircleContainer;
import com.samsung.android.gearoplugin.pm.apprating.AppRatingSettings;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.WearableStatusInfo;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.Locale;

public class HMSmartManagerStorage extends BaseFragment implements CircleContainer.CircleListener {
    /**
     * Score states passed to CircleContainer.setScore; they are separate from the clean states
     * below even where the numbers match.
     */
    public static final int STATE_BAD = 3;
    public static final int STATE_GOOD = 1;
    /**
     * Clean states held in mCleanState and driven by updateCleanStorageUI; the value 1 overlaps
     * STATE_GOOD but the two sets are never compared with each other.
     */
    private static final int STATE_CLEANING = 1;
    private static final int STATE_CLEARED = 2;
    private static final int STATE_IDLE = 0;
    private static final String TAG = HMSmartManagerStorage.class.getSimpleName();
    /**
     * Static, so every instance shares it; onCreateView replaces it with the configuration's
     * primary locale, and all String.format calls use it for decimal separators.
     */
    private static Locale locale = Locale.getDefault();
    private Context mContext;
    private HostManagerInterface mHostManagerInterface;
    private CircleContainer mCircleContainer;
    /**
     * True from onStart until the first storage report arrives; while it is true, onRoundEnd keeps
     * restarting the ripple animation.
     */
    private boolean mIsFirstScanning;
    private TextView storageUsedTextView;
    private TextView storageUsedCapacityTextView;
    private TextView storageTotalTextView;
    private TextView storageSystemAndAppsTextView;
    private TextView storageUnnecessaryTextView;
    private TextView storageRemainTextView;
    private TextView storageImageTextView;
    private TextView storageAudioTextView;
    private TextView storageAppTextView;
    private TextView storageCleanDescTv;
    /**
     * Cache byte counts from the latest and the previous report; mPrevCacheSize becomes the
     * "freed" amount once a clean has finished.
     */
    private long mCurCacheSize = 0;
    private long mPrevCacheSize = 0;
    private Button mCleanNowBtn;
    /**
     * Set when a clean is sent and cleared by the next report; onRoundEnd keeps the ripple running
     * while it is set.
     */
    private boolean isCleanRequested = false;
    /**
     * The three category rows that updateCleanStorageUI hides after a successful clean and shows
     * again otherwise.
     */
    private LinearLayout[] mStorageItemLayout = new LinearLayout[3];
    private int mCleanState = STATE_IDLE;
    private MenuItem mMenuItem;
    private String mBTAddress;

    /**
     * Receives the storage report once it is registered through setSettingsSetupListener in
     * onStart. Only message code 5035 with a non-null WearableStorageInfo parcelable updates the
     * screen, and only while the fragment is resumed. Reports that arrive while it is paused are
     * logged and dropped.
     */
    private Handler mSettingsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "mSettingsHandler = " + isResumed());
            // Guards every view update below, because the views are looked up from the activity
            // and may not be on screen.
            if (!isResumed()) {
                Log.e(TAG, "not be shown on screen");
            } else if (msg.what == 5035) {
                Bundle bundle = new Bundle();
                WearableStatusInfo storageInfo = (WearableStatusInfo) msg.getData()
                        .getParcelable("WearableStorageInfo");
                // A message without the parcelable leaves all views unchanged and returns before
                // the super call.
                if (storageInfo == null) {
                    return;
                }
                String appSize = storageInfo.getAppSize();
                String audioSize = storageInfo.getAudioSize();
                String systemSize = storageInfo.getSystemSize();
                String imageSize = storageInfo.getImageSize();
                String memoryRemain = storageInfo.getMemoryRemain();
                String memoryTotal = storageInfo.getMemoryTotal();
                String memoryUsed = storageInfo.getMemoryUsed();
                String otherSize = storageInfo.getOtherSize();
                String cacheSize = storageInfo.getCacheSize();

                Log.d(TAG, "AppSize = " + appSize);
                Log.d(TAG, "AudioSize = " + audioSize);
                Log.d(TAG, "SystemSize = " + systemSize);
                Log.d(TAG, "ExternalMemoryRemain = " + storageInfo.getExternalMemoryRemain());
                Log.d(TAG, "ExternalMemoryTotal = " + storageInfo.getExternalMemoryTotal());
                Log.d(TAG, "ImageSize = " + imageSize);
                Log.d(TAG, "MemoryRemain = " + memoryRemain);
                Log.d(TAG, "MemoryTotal = " + memoryTotal);
                Log.d(TAG, "OtherSize = " + otherSize);
                Log.d(TAG, "MemoryUsed = " + memoryUsed);
                Log.d(TAG, "CacheSize = " + cacheSize);

                // Any report, whether it follows the first scan or a clean, ends the ripple loop
                // in onRoundEnd by clearing both flags.
                if (mIsFirstScanning) {
                    mIsFirstScanning = false;
                }
                if (isCleanRequested) {
                    Log.i(TAG,
                            "it is first response after clean now was sent.it has app info to be requested");
                    isCleanRequested = false;
                }

                String storageLevelSign;
                // Each size arrives as a decimal byte string, and null counts as 0. Dividing by
                // 1048576 gives MB, and values above 1023 MB are shown in GB. For example,
                // "3221225472" gives 3072 MB, which is shown as "3.0" with the GB label.
                double longStorageSize = memoryUsed == null ? 0 : Long.valueOf(memoryUsed);
                double storageSize = longStorageSize / 1048576;
                String sizeStr;
                if (storageSize > 1023) {
                    storageLevelSign = mContext.getResources().getString(R.string.common_body_gb);
                    sizeStr = String.format(locale, "%.1f", storageSize / 1024);
                } else {
                    storageLevelSign = mContext.getResources().getString(R.string.common_body_mb);
                    sizeStr = String.format(locale, "%.1f", storageSize);
                }
                storageUsedTextView.setText(sizeStr);
                storageUsedCapacityTextView.setText(storageLevelSign);

                // The total uses "%.0f", so 2048 MB shows as "/2GB", with the unit label appended
                // directly after the number.
                longStorageSize = memoryTotal == null ? 0 : Long.valueOf(memoryTotal);
                storageSize = longStorageSize / 1048576;
                if (storageSize > 1023) {
                    storageLevelSign = mContext.getResources().getString(R.string.common_body_gb);
                    sizeStr = String.format(locale, "%.0f", storageSize / 1024);
                } else {
                    storageLevelSign = mContext.getResources().getString(R.string.common_body_mb);
                    sizeStr = String.format(locale, "%.0f", storageSize);
                }
                String storageUsedCapacityStrForTotal = "/" + sizeStr + storageLevelSign;
                storageTotalTextView.setText(storageUsedCapacityStrForTotal);

                // The system size alone is formatted but only feeds systemFinalString; the label
                // on screen uses the combined system and apps figure computed further down.
                longStorageSize = systemSize == null ? 0 : Long.valueOf(systemSize);
                storageSize = longStorageSize / 1048576;
                if (storageSize > 1023) {
                    storageSize = storageSize / 1024;
                    storageLevelSign = mContext.getResources().getString(R.string.common_body_gb);
                    sizeStr = getSizeFormatString(storageSize);
                } else {
                    storageLevelSign = mContext.getResources().getString(R.string.common_body_mb);
                    sizeStr = getSizeFormatString(storageSize);
                }
                String systemFinalString = sizeStr + storageLevelSign;

                // The app size goes to its own category row, formatted with getSizeFormatString,
                // so 0 shows as "0" and anything else gets one decimal.
                longStorageSize = appSize == null ? 0 : Long.valueOf(appSize);
                storageSize = longStorageSize / 1048576;
                if (storageSize > 1023) {
                    storageSize = storageSize / 1024;
                    storageLevelSign = mContext.getResources().getString(R.string.common_body_gb);
                    sizeStr = getSizeFormatString(storageSize);
                } else {
                    storageLevelSign = mContext.getResources().getString(R.string.common_body_mb);
                    sizeStr = getSizeFormatString(storageSize);
                }
                String appsFinalString = sizeStr + storageLevelSign;
                storageAppTextView.setText(appsFinalString);

                // The two byte counts are added as longs before the double conversion, so the
                // combined label rounds once rather than adding two rounded values.
                double longSystemAppStorageSize =
                        (systemSize == null ? 0 : Long.valueOf(systemSize)) + (appSize == null ? 0 : Long.valueOf(appSize));
                storageSize = longSystemAppStorageSize / 1048576;
                if (storageSize > 1023) {
                    storageSize = storageSize / 1024;
                    storageLevelSign = mContext.getResources().getString(R.string.common_body_gb);
                    sizeStr = getSizeFormatString(storageSize);
                } else {
                    storageLevelSign = mContext.getResources().getString(R.string.common_body_mb);
                    sizeStr = getSizeFormatString(storageSize);
                }
                String systemAndAppsFinalString = mContext.getResources().
                        getString(R.string.system_and_apps, sizeStr, storageLevelSign);

                storageSystemAndAppsTextView.setText(systemAndAppsFinalString);

                // Shifting the old value into mPrevCacheSize must happen before mCurCacheSize is
                // overwritten, because after a clean the previous cache is what gets reported as
                // freed.
                mPrevCacheSize = mCurCacheSize;
                double longCacheSize = 0;
                if (cacheSize == null) {
                    mCurCacheSize = 0;
                } else {
                    longCacheSize = Long.valueOf(cacheSize);
                    mCurCacheSize = Long.valueOf(cacheSize);
                }
                double cacheStorage = longCacheSize / 1048576;
                String unnecessarySizeStr;
                double cacheStorageSize = 0;
                boolean shouldShowWarning = false;
                // The cache share of the total is computed in MB and truncated to an int. For
                // example, 100 MB of cache on a 2048 MB total gives 4, which is above 3 and turns
                // on the warning.
                int percentCacheStorage = (int) (cacheStorage * 100
                        / ((memoryTotal == null ? 0 : Long.valueOf(memoryTotal)) / 1048576.0));
                if (percentCacheStorage > 3) {
                    shouldShowWarning = true;
                }
                // The same MB/GB split applies to the cache shown in the unnecessary-data text.
                if (cacheStorage > 1023) {
                    cacheStorageSize = cacheStorage / 1024;
                    unnecessarySizeStr = getSizeFormatString(cacheStorageSize);
                    storageLevelSign = mContext.getResources().getString(R.string.common_body_gb);
                } else {
                    cacheStorageSize = cacheStorage;
                    unnecessarySizeStr = getSizeFormatString(cacheStorageSize);
                    storageLevelSign = mContext.getResources().getString(R.string.common_body_mb);
                }
                String unnecessaryFinalStr = mContext.getResources()
                        .getString(R.string.storage_unnecessary_data, unnecessarySizeStr,
                                storageLevelSign);
                storageUnnecessaryTextView.setText(unnecessaryFinalStr);

                // The remaining space fills the available_space string with the number and the
                // unit label as separate arguments.
                storageSize = memoryRemain == null ? 0 : Long.valueOf(memoryRemain);
                storageSize = storageSize / 1048576;
                if (storageSize > 1023) {
                    storageSize = storageSize / 1024;
                    storageLevelSign = mContext.getResources().getString(R.string.common_body_gb);
                    sizeStr = getSizeFormatString(storageSize);
                } else {
                    storageLevelSign = mContext.getResources().getString(R.string.common_body_mb);
                    sizeStr = getSizeFormatString(storageSize);
                }
                String availableSpaceStr = mContext.getResources()
                        .getString(R.string.available_space, sizeStr, storageLevelSign);
                storageRemainTextView.setText(availableSpaceStr);

                // The image and audio rows always use two decimals, unlike the getSizeFormatString
                // rows.
                storageSize = imageSize == null ? 0 : Long.valueOf(imageSize);
                storageSize = storageSize / 1048576;
                if (storageSize > 1023) {
                    storageSize = storageSize / 1024;
                    storageLevelSign = mContext.getResources().getString(R.string.common_body_gb);
                    sizeStr = String.format(locale, "%.2f", storageSize);
                } else {
                    storageLevelSign = mContext.getResources().getString(R.string.common_body_mb);
                    sizeStr = String.format(locale, "%.2f", storageSize);
                }
                String imageFinalString = sizeStr + storageLevelSign;
                storageImageTextView.setText(imageFinalString);

                storageSize = audioSize == null ? 0 : Long.valueOf(audioSize);
                storageSize = storageSize / 1048576;
                if (storageSize > 1023) {
                    storageSize = storageSize / 1024;
                    sizeStr = String.format(locale, "%.2f", storageSize);
                    storageLevelSign = mContext.getResources().getString(R.string.common_body_gb);
                } else {
                    sizeStr = String.format(locale, "%.2f", storageSize);
                    storageLevelSign = mContext.getResources().getString(R.string.common_body_mb);
                }
                String audioFinalStr = sizeStr + storageLevelSign;
                storageAudioTextView.setText(audioFinalStr);

                String mbStr = mContext.getResources().getString(R.string.common_body_mb);

                storageSize = otherSize == null ? 0 : Long.valueOf(otherSize);
                storageSize = storageSize / 1048576;
                if (storageSize > 1023) {
                    storageSize = storageSize / 1024;
                    storageLevelSign = mContext.getResources().getString(R.string.common_body_gb);
                    sizeStr = String.format(locale, "%.2f", storageSize);
                } else {
                    sizeStr = String.format(locale, "%.2f", storageSize);
                }

                // The warning also fires when used space is above 95 percent of the total. For
                // example, 1950 of 2000 units gives 97. If either value is 0, the score is 0, no
                // warning is shown, and the cache-based warning is dropped as well.
                double longTotalStorageSize = memoryUsed == null ? 0 : Long.valueOf(memoryUsed);
                double longFreeTotalStorageSize =
                        memoryTotal == null ? 0 : Long.valueOf(memoryTotal);
                if (longTotalStorageSize == 0 || longFreeTotalStorageSize == 0) {
                    setStorageValue(0, false);
                } else {
                    // The percentage is truncated by the int cast, so 95.9 counts as 95 and does
                    // not trigger the warning.
                    int totalStorage =
                            (int) (longTotalStorageSize * 100 / longFreeTotalStorageSize);
                    if (totalStorage > 95) {
                        shouldShowWarning = true;
                    }
                    Log.d(TAG, "Need warning? " + shouldShowWarning);
                    setStorageValue(totalStorage, shouldShowWarning);
                }

                // A report received while cleaning is treated as the result of the clean and shows
                // the cache size from before it as freed. Any other report returns the screen to
                // idle.
                if (mCleanState == STATE_CLEANING) {
                    updateCleanStorageUI(STATE_CLEARED, mPrevCacheSize);
                } else {
                    updateCleanStorageUI(STATE_IDLE, 0);
                }
                // When the screen was opened from the info tab, each processed report adds one to
                // the app-rating counter.
                if(HostManagerUtils.isOpenedFromInfoTab(getActivity()))
                    AppRatingSettings.addCount(mContext, 1, false);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Converts dp to pixels as dp * densityDpi / 160. For example, 110 dp at 480 dpi gives 330 px.
     * Any exception while reading the metrics leaves the result at 0.
     */
    public static float getDpToPixel(Context context, int dp) {
        float px = 0;
        try {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            px = dp * (metrics.densityDpi / 160f);
        } catch (Exception e) {
        }
        Log.d(TAG, "pixel = " + px);
        return px;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()");
        // The activity is kept as the context and later cast to Activity in the touch listener.
        mContext = getActivity();
        View view = inflater.inflate(R.layout.activity_gear_storage_smartmanager, container, false);
        // getLocales is only available from API level N, so older devices read the single
        // deprecated locale field instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = mContext.getResources().getConfiguration().getLocales().get(0);
            HorizontalScrollView mScrollView = view.findViewById(R.id.storage_scrollview);
            // Returning true consumes the touch, which stops the horizontal strip from scrolling.
            // It can only scroll while the activity is in multi-window mode.
            mScrollView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Log.d(TAG, "((Activity)mContext).isInMultiWindowMode()" + ((Activity) mContext).isInMultiWindowMode());
                    return !((Activity) mContext).isInMultiWindowMode();
                }
            });
        } else {
            locale = mContext.getResources().getConfiguration().locale;
        }
        Log.d(TAG, "BTaddress1: " + mBTAddress);
        // Attaches the activity's key handling to the storage usage scroll view.
        HMKillableActivity.setKeyListener(view, R.id.storage_usage_scrollview, getActivity());

        // Needed so that onCreateOptionsMenu is called and the refresh icon appears.
        setHasOptionsMenu(true);
        return view;
    }

    /**
     * Registers mSettingsHandler as the receiver for storage reports. It runs at the end of
     * onStart, before onResume sends the first request.
     */
    private void initHostManagerInterface() {
        Log.i(TAG, "initHostManagerInterface");
        mHostManagerInterface = HostManagerInterface.getInstance();
        try {
            mHostManagerInterface.setSettingsSetupListener(mSettingsHandler);
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }

    }

    /**
     * Asks the wearable for a new report. The answer comes back asynchronously through
     * mSettingsHandler; nothing is returned here, and nothing is sent before the interface has
     * been set.
     */
    private void requestStorageInfo() {
        Log.i(TAG, "requestStorageInfo");
        if (mHostManagerInterface != null) {
            try {
                mHostManagerInterface.getWearableInfo();
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            }
        }
    }

    /**
     * Replaces the first item of menu_refresh with a custom action view whose icon click goes to
     * actionBarButtonListener rather than to onOptionsItemSelected.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Log.d(TAG, "onCreateOptionsMenu");
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_refresh, menu);
        mMenuItem = menu.getItem(0);
        mMenuItem.setActionView(R.layout.refresh_actionbar);
        RelativeLayout actionButtonView = (RelativeLayout) mMenuItem.getActionView();
        ImageView refreshIcon = actionButtonView.findViewById(R.id.refresh_icon);
        refreshIcon.setImageDrawable(getActivity().getResources().
                getDrawable(R.drawable.gm_settings_ab_refresh));
        refreshIcon.setOnClickListener(actionBarButtonListener);
    }

    /**
     * Views are looked up through getActivity() rather than the inflated fragment view, so they
     * must already be part of the activity hierarchy by onStart.
     */
    @Override
    public void onStart() {
        Log.i(TAG, "onStart()");
        super.onStart();

        initActionBar(getString(R.string.storage_text));
        mCircleContainer = getActivity().findViewById(R.id.circle_container_storage);
        // Clearing the container before setCircle keeps repeated onStart calls from stacking
        // circles. The radius passed is half of the 110 dp size.
        mCircleContainer.removeAllViews();
        mCircleContainer.setCircle((int) getDpToPixel(mContext, 110),
                (int) getDpToPixel(mContext, 110) / 2);
        // Marks the first scan as pending so that the ripple started on the next line keeps
        // repeating until a report arrives.
        mIsFirstScanning = true;
        mCircleContainer.setCircleListener(this);
        mCircleContainer.doRippleAnimation(1, true, true);

        // The rows are taken from layouts 1, 2 and 4, matching the image, audio and app labels
        // bound just below.
        mStorageItemLayout[0] = getActivity().findViewById(R.id.focusLayout1);
        mStorageItemLayout[1] = getActivity().findViewById(R.id.focusLayout2);
        mStorageItemLayout[2] = getActivity().findViewById(R.id.focusLayout4);


        storageUsedTextView = getActivity().findViewById(R.id.storage_used_tv);
        storageUsedCapacityTextView = getActivity().findViewById(R.id.storage_capacity_tv);
        storageTotalTextView = getActivity().findViewById(R.id.storage_total_tv);
        storageSystemAndAppsTextView = getActivity().findViewById(R.id.storage_system_and_apps_tv);
        storageUnnecessaryTextView = getActivity().findViewById(R.id.storage_unnecessary_tv);
        storageRemainTextView = getActivity().findViewById(R.id.storage_available_tv);
        storageImageTextView = getActivity().findViewById(R.id.drag_handle1);
        storageAudioTextView = getActivity().findViewById(R.id.drag_handle2);
        storageAppTextView = getActivity().findViewById(R.id.drag_handle4);
        storageCleanDescTv = getActivity().findViewById(R.id.storage_clean_desc);

        mCleanNowBtn = getActivity().findViewById(R.id.clean_now_button);
        // Sends the clean request, then moves the UI to the cleaning state and restarts the
        // ripple. Nothing happens while the host interface is null.
        mCleanNowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "clean now button onClick cache Sz = " + mCurCacheSize);
                LoggerUtil.insertLog(mContext, "GS01");
                SALogUtil.insertSALog("306", 3021L, "Clean now");

                if (mHostManagerInterface != null) {
                    try {
                        mHostManagerInterface.sendWearableStorageCleanNow();
                        // Set only after the send returns without throwing, so a failed send
                        // neither keeps the ripple running nor switches the UI to cleaning.
                        isCleanRequested = true;
                        // update clean request start
                        updateCleanStorageUI(STATE_CLEANING, 0);
                        // Restarts the ripple; onRoundEnd keeps repeating it while
                        // isCleanRequested is true.
                        mCircleContainer.doRippleAnimation(1, true, true);
                    } catch (NullPointerException npe) {
                        npe.printStackTrace();
                    }
                }
            }
        });
        // Puts the rows, text and button into the idle state before any report exists. At this
        // point mCurCacheSize is 0 on first start, so the button starts disabled.
        updateCleanStorageUI(STATE_IDLE, 0);

        initHostManagerInterface();
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume()");
        // The request is sent before the superclass onResume. The report is still handled, because
        // the handler only checks isResumed when the message is delivered later.
        requestStorageInfo();
        super.onResume();
        mCircleContainer.doRippleAnimation(1, true, true);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");

        // Clears the RAM-usage listener on the interface and drops the references to the interface
        // and handler. After this, the refresh icon returns early because the interface is null.
        if (mHostManagerInterface != null) {
            try {
                mHostManagerInterface.setRamUsageSetupListener(null);
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            }
            mHostManagerInterface = null;
        }

        mSettingsHandler = null;
        mIsFirstScanning = false;
        super.onDestroy();
    }

    /**
     * Called by CircleContainer when an animation round ends. It starts another round only while
     * the first scan or a clean is still waiting for its report.
     */
    @Override
    public void onRoundEnd() {
        Log.d(TAG, "mIsFirstScanning " + mIsFirstScanning + " isCleanRequested "
                + isCleanRequested);
        if (mIsFirstScanning) {
            mCircleContainer.doRippleAnimation(1, true, true);
        } else if (isCleanRequested) {
            mCircleContainer.doRippleAnimation(1, true, true);
        } else {
            Log.d(TAG, "OnRound else");
        }
    }

    /**
     * Without a warning, the normal button background is used and the score is drawn in the good
     * state with a 1000 animation value.
     */
    private void setStorageValue(int score, boolean showWarning) {
        Log.d(TAG, "setStorageValue " + score);
        if (showWarning) {
            createWarning(score);
        } else {
            mCleanNowBtn.setBackgroundResource(R.drawable.button_clean_now_selector);
            mCircleContainer.setScore(score, STATE_GOOD, true, 1000);
        }
    }

    /**
     * Turns the used-size texts to the bad colour and draws the score in the bad state. No path
     * here sets the colour back.
     */
    private void createWarning(int score) {
        storageUsedTextView.setTextColor(ContextCompat.getColor(mContext, R.color.score_state_bad_color));
        storageUsedCapacityTextView.setTextColor(ContextCompat.getColor(mContext, R.color.score_state_bad_color));
        mCleanNowBtn.setBackgroundResource(R.drawable.button_clean_now_selector_warning);
        mCircleContainer.setScore(score, STATE_BAD, true, 1000);
    }

    /**
     * An exact zero is formatted with no decimals, so "0" is shown instead of "0.0". Every other
     * value is shown with one decimal.
     */
    private String getSizeFormatString(double size) {
        if (size == 0)
            return String.format(locale, "%.0f", size);
        else
            return String.format(locale, "%.1f", size);
    }

    private void setButtonDisable() {
        mCleanNowBtn.setAlpha(0.4f);
    }

    /**
     * Acts as a small state machine. IDLE can always be entered, CLEANING only takes effect from
     * IDLE, and CLEARED only from CLEANING. mCleanState is set to the requested state at the end
     * even when nothing changed. cleanedCacheSize is only read for CLEARED.
     */
    private void updateCleanStorageUI(int cleanState, long cleanedCacheSize) {
        Log.i(TAG, "updateCleanStorageUI() mCleanState = " + mCleanState + " state = " + cleanState
                + " bytes = " + cleanedCacheSize);
        if (cleanState == STATE_IDLE) {
            for (int i = 0; i < mStorageItemLayout.length; i++) {
                mStorageItemLayout[i].setVisibility(View.VISIBLE);
            }
            storageCleanDescTv.setText(R.string.clean_more_storage_space);
            // The button is enabled only when the latest report contains some cache to clean.
            if (mCurCacheSize > 0) {
                setButtonEnabled(true, STATE_IDLE);
            } else {
                setButtonEnabled(false, STATE_IDLE);
            }
        } else if (cleanState == STATE_CLEANING) {
            // A second CLEANING request while already cleaning changes nothing visible.
            if (mCleanState == STATE_IDLE) {
                setButtonEnabled(false, STATE_CLEANING);
                storageCleanDescTv.setText(R.string.cleaning_storage_space);
            }
        } else if (cleanState == STATE_CLEARED) {
            if (mCleanState == STATE_CLEANING) {
                // When the freed amount is positive, it is shown with the rows hidden. When it is
                // zero, the idle look is restored but the button stays enabled.
                if (cleanedCacheSize > 0) {
                    // Divides bytes by 1024 first, so the GB test below works on KB divided by
                    // 1048576.
                    double longStorageSize = cleanedCacheSize * 1.0 / 1024.0;
                    double storageSize = longStorageSize / 1048576;
                    double newStorageSize = 0;
                    String sizeStrForStorage = null;
                    String storageLevelSign = null;
                    // Picks the unit by truncation. For example, 5242880 bytes gives 5120 KB,
                    // which is 0 in the GB branch, so that branch is skipped. The MB branch then
                    // gives 5120 / 1024 = 5, which is shown as "5.0" with the MB label.
                    int resize = (int) storageSize;
                    Log.i(TAG, "updateCleanStorageUI() resize[1] =" + resize);
                    if (resize > 0) {
                        newStorageSize = storageSize;
                        sizeStrForStorage = String.format(locale, "%.1f", newStorageSize);
                        Log.i(TAG, "updateCleanStorageUI() sizeStr[1] =" + sizeStrForStorage);
                        storageLevelSign = mContext.getResources().getString(R.string.common_body_gb);
                    } else {
                        // For sizes under one GB, the remainder of the KB value is converted to
                        // MB.
                        double kbReSize = longStorageSize % 1048576;
                        kbReSize = kbReSize / 1024;
                        resize = (int) kbReSize;
                        Log.i(TAG, "updateCleanStorageUI() resize[2] =" + resize);
                        if (resize > 0) {
                            sizeStrForStorage = String.format(locale, "%.1f", kbReSize);
                            Log.i(TAG, "updateCleanStorageUI() sizeStr[2] =" + sizeStrForStorage);
                            storageLevelSign = mContext.getResources().getString(R.string.common_body_mb);
                        } else {
                            // Below one MB, the remaining KB are shown. For example, 524288 bytes
                            // gives 512 KB, the MB step gives 0.5, which truncates to 0, and the
                            // label becomes "512.0" with the KB label.
                            kbReSize = longStorageSize % 1048576 % 1024;
                            sizeStrForStorage = String.format(locale, "%.1f", kbReSize);
                            Log.i(TAG, "updateCleanStorageUI() sizeStr[3] =" + sizeStrForStorage);
                            storageLevelSign = mContext.getResources().getString(R.string.common_body_kb);
                        }
                    }
                    String unnecessaryFinalStr = mContext.getResources()
                            .getString(R.string.storage_space_freed_up, sizeStrForStorage, storageLevelSign);
                    storageCleanDescTv.setText(unnecessaryFinalStr);

                    // The rows are hidden so that only the freed-space text is shown until a later
                    // idle update shows them again.
                    for (int i = 0; i < mStorageItemLayout.length; i++) {
                        mStorageItemLayout[i].setVisibility(View.GONE);
                    }
                    // The button reflects the cache in the report that ended the clean, so it
                    // stays enabled if that report still shows some cache.
                    if (mCurCacheSize > 0) {
                        setButtonEnabled(true, STATE_CLEARED);
                    } else {
                        setButtonEnabled(false, STATE_CLEARED);
                    }
                } else {
                    setButtonEnabled(true, STATE_CLEARED);
                    for (int i = 0; i < mStorageItemLayout.length; i++) {
                        mStorageItemLayout[i].setVisibility(View.VISIBLE);
                    }
                    storageCleanDescTv.setText(R.string.clean_more_storage_space);
                }
            }
        }
        // Always recorded, so the handler's next check of STATE_CLEANING sees the new state.
        mCleanState = cleanState;
    }

    /**
     * When enabled, the button is fully opaque and shows the clean-now text. When disabled, it is
     * dimmed to 0.4. The disabled label changes to the cleaned text unless the state is CLEANING,
     * in which case the current label is kept.
     */
    private void setButtonEnabled(boolean enabled, int buttonState) {
        mCleanNowBtn.setEnabled(enabled);
        if (enabled) {
            mCleanNowBtn.setAlpha(1.0f);
            mCleanNowBtn.setText(R.string.clean_now_button_text);
        } else {
            mCleanNowBtn.setAlpha(0.4f);
            if (buttonState != STATE_CLEANING) {
                mCleanNowBtn.setText(R.string.cleaned_button_text);
            }
        }
    }

    /**
     * When the screen was opened from the info tab, the up button first opens the about-device
     * screen and then finishes this activity in every case.
     */
    @Override
    public void setUpButtonListener() {
        Log.d(TAG, "setUpButtonListener");
        setNavigationListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(HostManagerUtils.isOpenedFromInfoTab(getActivity()))
                    Navigator.startSecondLvlFragment(getContext(), HMAboutDeviceActivity.class);
                SALogUtil.insertSALog("306", 1000L, "Up button");
                getActivity().finish();
            }
        });
    }

    /*
     * Listener for actionbar refresh icon
     */
    View.OnClickListener actionBarButtonListener = new View.OnClickListener() {

        // Restarts the ripple and requests a new report. The ripple runs one round, because
        // onRoundEnd does not repeat it unless a scan or clean is pending.
        @Override
        public void onClick(View v) {
            // The interface is only null before onStart registers it or after onDestroy clears it,
            // and in those cases nothing is sent.
            if (mHostManagerInterface == null) {
                Log.e(TAG, "customizeActionBar() mHostManagerInterface is Null");
                return;
            }
            mCircleContainer.doRippleAnimation(1, true, true);

            requestStorageInfo();
            LoggerUtil.insertLog(mContext, "GS02");
            SALogUtil.insertSALog("306", 3020L, "Refresh");
        }
    };
}
