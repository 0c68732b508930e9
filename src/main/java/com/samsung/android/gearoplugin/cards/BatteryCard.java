/*
 * Builds the battery info card and keeps it in step with the watch's battery state through a
 * BatteryStatus presenter. onCreateView decides whether the card is made at all, inflates the
 * layout, binds the views in init and starts the presenter. The presenter then calls back through
 * the BatteryStatus.View methods to switch between the connected, disconnected, loading and level
 * layouts. Tab listeners and connection callbacks go through refreshBatteryStatus, which shows a
 * loading state and asks the presenter for fresh data that later arrives in setBatteryIconImage. A
 * tap opens a battery or about-device screen based on the features the watch supports.
 */
package com.samsung.android.gearoplugin.cards;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.BatteryStatus;
import com.samsung.android.gearoplugin.activity.BatteryStatusPresenter;
import com.samsung.android.gearoplugin.activity.HMTabsSubscriber;
import com.samsung.android.gearoplugin.activity.ITabs;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.gear_cards_sdk.model.GearCard;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCardCollection;
import com.samsung.android.gearoplugin.activity.setting.HMAboutDeviceActivity;
import com.samsung.android.gearoplugin.activity.setting.HMSmartManagerBattery;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.UIUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;

import java.text.NumberFormat;
import java.util.HashSet;
import java.util.Set;

public class BatteryCard extends GearCardCollection implements BatteryStatus.View, View.OnClickListener {
    private static final String CLASS_TAG = BatteryCard.class.getSimpleName();
    private static final String TAG_CARD = "::GearCard";
    private static final String TAG = CLASS_TAG + TAG_CARD;
    private FrameLayout clickableLayout;
    private View batteryView;
    private boolean mUPSMode = false;
    private LinearLayout batteryPercentageLayout;
    private LinearLayout batteryLoadingLayout;
    private ImageView batteryImage, batteryChargingImage, batteryLowImage, batteryFillImage, batteryFillImagetop;
    private TextView batteryHeading, batteryTextview, batteryTextview_sub, batteryDescription;
    private RelativeLayout disconnectArea, headingLayout, batteryImageLayout;
    /**
     * Last level received from the presenter; -1 until the first setBatteryIconImage call.
     */
    private int level = -1;
    /**
     * Last charging flag received from the presenter; -1 until the first update, and any nonzero
     * value later counts as charging.
     */
    private int isCharging = -1;
    private Context mContext;
    private String mBTAddress;
    /**
     * Only assigned through setPresenter; the presenter built in onCreateView is not kept here, so
     * every call on this field relies on setPresenter having run first.
     */
    private BatteryStatus.Presenter mBatteryPresenter;
    private ProgressBar mProgressBar;

    /**
     * Refreshes the card only when the tab at position 1 reports a connect event; other positions
     * are ignored.
     */
    private final ITabs.IConnectTabListener mConnectedTabListener = new ITabs.IConnectTabListener() {
        @Override
        public void action(int tabPosition) {
            Log.d(TAG, "mConnectedTabListener :: action tabId [" + tabPosition + "]");
            if (tabPosition == 1) {
                refreshBatteryStatus();
            }
        }
    };

    /**
     * Same rule as the connect listener: a select event on tab position 1 triggers a fresh battery
     * request.
     */
    private final ITabs.ISelectTabListener mSelectedTabListener = new ITabs.ISelectTabListener() {
        @Override
        public void action(int tabPosition) {
            Log.d(TAG, "mSelectedTabListener :: action tabId [" + tabPosition + "]");
            if (tabPosition == 1) {
                refreshBatteryStatus();
            }
        }
    };

    /**
     * Returns a set with one battery GearCard, or an empty set when no card should be shown. A
     * card is made only when the backend is available, the smc_created flag is false and the watch
     * lacks support.battery.cardinfo. Views must be inflated and bound before the presenter
     * starts, because its callbacks touch the bound views.
     */
    @Override
    public Set<GearCard> onCreateView(Context context) {
        Log.d(TAG, "onCreateView() starts");
        mContext = context;
        mBTAddress = HostManagerUtils.getCurrentDeviceID(mContext);
        // The smc_created flag defaults to false when it was never written, which on its own lets
        // the card be built.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("smart_manager_card_pref", Context.MODE_PRIVATE);
        boolean isSMCCreated = sharedPreferences.getBoolean("smc_created", false);
        if (HostManagerInterface.getInstance().IsAvailable()) {
            if (!isSMCCreated) {
                // A watch that reports support.battery.cardinfo gets no card from this class.
                if (Utilities.isSupportFeatureWearable(mBTAddress, "support.battery.cardinfo")) {
                    com.samsung.android.hostmanager.log.Log.d(TAG, "not going to make Battery Card");
                    return new HashSet<>();
                } else {
                    com.samsung.android.hostmanager.log.Log.d(TAG, "going to make Battery Card");

                    // The presenter is expected to hand itself back through setPresenter; the
                    // instance is not stored here.
                    new BatteryStatusPresenter(this, mContext);

                    // Both listeners are removed again in onDestroy; without that they would keep
                    // calling refreshBatteryStatus on a destroyed card.
                    HMTabsSubscriber.getInstance().subscribe(mSelectedTabListener);
                    HMTabsSubscriber.getInstance().subscribe(mConnectedTabListener);

                    LayoutInflater layoutInflater = LayoutInflater.from(context);
                    batteryView = layoutInflater.inflate(R.layout.card_battery, null);

                    init();

                    String t1 = mContext.getResources().getString(R.string.about_watch_battery1);
                    String t2 = mContext.getResources().getString(R.string.about_gear_bettery2);
                    String t3 = mContext.getResources().getString(R.string.about_gear_bettery3);
                    String t4 = mContext.getResources().getString(R.string.about_gear_bettery4);

                    // The four resource strings fill the placeholders of the description format in
                    // order t1 to t4.
                    String descString = String.format(mContext.getResources().getString(R.string.old_gear_battery_card_time_desc), t1, t2, t3, t4);

                    com.samsung.android.gearoplugin.util.Log.d(TAG, "inside setOldBatteryRemainTime() descString " + descString);
                    batteryDescription.setText(descString);
                    // The battery image stays hidden until the first level arrives in
                    // setBatteryIconImage.
                    batteryImageLayout.setVisibility(View.GONE);
                    GearCard gearCard1 = new GearCard("Battery Card", CardsPriority.BATTERY_CARD);
                    gearCard1.cardView = batteryView;
                    if (HostManagerInterface.getInstance().IsAvailable()) {
                        mBatteryPresenter.start();
                    } else {
                        HostManagerInterface.getInstance().addConnCallbackToQ(() -> mBatteryPresenter.start(), 0);
                    }
                    com.samsung.android.gearoplugin.util.Log.d(TAG, "onCreateView() ends");
                    // Double-brace initialisation creates an anonymous HashSet subclass holding
                    // the single card.
                    return new HashSet<GearCard>() {{
                        add(gearCard1);
                    }};
                }
            } else {
                com.samsung.android.hostmanager.log.Log.d(TAG, "smcCreated is true");
                return new HashSet<>();
            }
        } else {
            if (!isSMCCreated) {
                com.samsung.android.hostmanager.log.Log.d(TAG, "not going to make Battery Card");
                return new HashSet<>();
            } else {
                com.samsung.android.hostmanager.log.Log.d(TAG, "smcCreated is true");
                return new HashSet<>();
            }
        }

    }

    /**
     * Binds every view the other methods use; it must run after batteryView is inflated, or each
     * findViewById call throws a NullPointerException.
     */
    private void init() {
        com.samsung.android.gearoplugin.util.Log.d(TAG, " inside init()");
        batteryPercentageLayout = (LinearLayout) batteryView.findViewById(R.id.ll_battery_percentage_layout);
        batteryLoadingLayout = (LinearLayout) batteryView.findViewById(R.id.ll_battery_loading_layout);
        batteryTextview = (TextView) batteryView.findViewById(R.id.tv_battery);
        batteryTextview_sub = (TextView) batteryView.findViewById(R.id.tv_sub_battery);
        batteryHeading = (TextView) batteryView.findViewById(R.id.tv_battery_heading);
        batteryFillImagetop = (ImageView) batteryView.findViewById(R.id.bg2);
        batteryFillImage = (ImageView) batteryView.findViewById(R.id.bg1);
        batteryChargingImage = (ImageView) batteryView.findViewById(R.id.bolt);
        batteryImage = (ImageView) batteryView.findViewById(R.id.name);
        batteryImageLayout = (RelativeLayout) batteryView.findViewById(R.id.rl_battery_image_layout);
        batteryDescription = (TextView) batteryView.findViewById(R.id.tv_time_remaining);
        headingLayout = (RelativeLayout) batteryView.findViewById(R.id.rl_top_heading_layout);
        batteryLowImage = (ImageView) batteryView.findViewById(R.id.low_battery_image);
        mProgressBar = (ProgressBar) batteryView.findViewById(R.id.battery_status_loading);
        clickableLayout = (FrameLayout) batteryView.findViewById(R.id.clickable_area);
        clickableLayout.setOnClickListener(this);
        // Raising the clickable area above its siblings lets it receive taps that overlapping
        // views would otherwise take.
        clickableLayout.bringToFront();
        disconnectArea = (RelativeLayout) batteryView.findViewById(R.id.disconnect_area);

        // Tints the loading spinner with the card's time-remaining colour.
        int color = mContext.getResources().getColor(R.color.battery_card_time_remaing);
        UIUtils.setColorFilter(color, mProgressBar.getIndeterminateDrawable());
    }

    /**
     * Stops the presenter, blocks further taps and drops both tab listeners so no refresh runs
     * after teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        com.samsung.android.gearoplugin.util.Log.d(TAG, "onDestroy()");
        if (mBatteryPresenter != null) {
            mBatteryPresenter.onDestroy();
        }
        if (batteryView != null) {
            clickableLayout.setEnabled(false);
        }
        HMTabsSubscriber.getInstance().unsubscribe(mSelectedTabListener);
        HMTabsSubscriber.getInstance().unsubscribe(mConnectedTabListener);

    }

    @Override
    public void setPresenter(BatteryStatus.Presenter presenter) {
        com.samsung.android.gearoplugin.util.Log.d(TAG, "inside setPresenter() +" + presenter);
        mBatteryPresenter = presenter;
    }

    /**
     * Restores the connected layout and then asks for a fresh level, so the card shows the loading
     * state until data returns.
     */
    @Override
    public void deviceConnected() {
        Log.d(TAG, "deviceConnected");
        changeUI(true);
        refreshBatteryStatus();
    }

    /**
     * Taps stay disabled until a new level arrives and setBatteryIconImage enables them again.
     */
    @Override
    public void deviceDisconnected() {
        Log.d(TAG, "deviceDisconnected");
        if (batteryView != null) {
            clickableLayout.setEnabled(false);
            changeUI(false);
        }
    }

    /**
     * Switches between the tappable area and the disconnect notice; a heading alpha of 0.4 shows
     * it as dimmed, 1.0 as normal.
     */
    private void changeUI(boolean isConnected) {
        Log.d(TAG, " inside Change UI isCOnnected: " + isConnected);
        if (isConnected) {
            clickableLayout.setVisibility(View.VISIBLE);
            disconnectArea.setVisibility(View.GONE);
            headingLayout.setAlpha(1.0f);
        } else {
            clickableLayout.setVisibility(View.GONE);
            disconnectArea.setVisibility(View.VISIBLE);
            headingLayout.setAlpha(0.4f);
        }
        batteryHeading.setEnabled(isConnected);
    }

    /**
     * Draws the received level and charging state and re-enables taps that refreshBatteryStatus
     * disabled. Any exception is logged and leaves the views as far as they were updated.
     */
    @Override
    public void setBatteryIconImage(int batteryLevel, int batteryIsCharging) {
        com.samsung.android.gearoplugin.util.Log.d(TAG, "inside setBatteryIconImage");
        this.level = batteryLevel;
        this.isCharging = batteryIsCharging;
        clickableLayout.setEnabled(true);
        try {
            // Formats the level with the current locale's digits, so 75 prints in that locale's
            // numerals.
            String levelString = NumberFormat.getNumberInstance(mContext.getResources().getConfiguration().locale)
                    .format(batteryLevel);
            batteryTextview.setText(levelString);
            batteryImageLayout.setVisibility(View.VISIBLE);
            headingLayout.setAlpha(1.0f);
            batteryLoadingLayout.setVisibility(View.GONE);
            batteryPercentageLayout.setVisibility(View.VISIBLE);
            batteryTextview.setVisibility(View.VISIBLE);
            batteryTextview_sub.setVisibility(View.VISIBLE);

            float scale = mContext.getResources().getDisplayMetrics().density;
            // The fill height is one third of the level in dips, truncated, then converted to
            // pixels: level 80 gives 26 dip, which is 52 px at density 2.0; level 100 gives 33
            // dip.
            int px = (int) (batteryLevel * 0.33);
            int dimensionInDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px, mContext.getResources().getDisplayMetrics());
            com.samsung.android.gearoplugin.util.Log.d(TAG, "height" + dimensionInDp + "scale" + scale + " isCharging " + batteryIsCharging);

            ViewGroup.LayoutParams layoutParams = batteryFillImage.getLayoutParams();
            layoutParams.height = dimensionInDp;
            batteryFillImage.setLayoutParams(layoutParams);
            batteryFillImage.setVisibility(View.VISIBLE);

            // Any nonzero charging value shows the bolt icon.
            if (batteryIsCharging != 0) {
                batteryChargingImage.setVisibility(View.VISIBLE);
            } else {
                batteryChargingImage.setVisibility(View.INVISIBLE);
            }

            // Power-saving mode is read from the presenter on each update, not cached across
            // calls.
            mUPSMode = mBatteryPresenter.getUPSMode();
            Log.d(TAG, " mUPSMode value: " + mUPSMode);

            // A level of 15 or below while not charging swaps the fill for the low-battery image
            // and a lighter top band; at 16, or while charging, the normal fill shows.
            if (batteryLevel <= 15 && batteryIsCharging == 0) {

                batteryLowImage.setVisibility(View.VISIBLE);
                batteryFillImage.setVisibility(View.INVISIBLE);
                batteryImage.setImageDrawable(mContext.getResources().getDrawable(
                        R.drawable.gm_settings_gear_battery_bg));
                batteryFillImagetop.setVisibility(View.VISIBLE);
                batteryFillImagetop.setBackgroundColor(Color.parseColor("#eec1a9"));
            } else {
                batteryLowImage.setVisibility(View.INVISIBLE);
                batteryFillImage.setVisibility(View.VISIBLE);
                batteryFillImagetop.setVisibility(View.VISIBLE);
                batteryFillImagetop.setBackgroundColor(Color.parseColor("#CCCCCC"));
                batteryImage.setImageDrawable(mContext.getResources().getDrawable(
                        R.drawable.gm_settings_gear_battery_bg));
            }

            // This block runs after the low-level branch so power-saving mode overrides it, hiding
            // the fill, bolt and low image and showing the power-saving drawable.
            if (mUPSMode) {
                batteryFillImagetop.setVisibility(View.INVISIBLE);
                batteryFillImage.setVisibility(View.INVISIBLE);
                batteryChargingImage.setVisibility(View.INVISIBLE);
                batteryImage.setImageDrawable(mContext.getResources().getDrawable(
                        R.drawable.gm_settings_gear_battery_powersaving));
                batteryLowImage.setVisibility(View.INVISIBLE);
            }

        } catch (Exception e) {
            com.samsung.android.gearoplugin.util.Log.e(TAG, "Exception e = " + e);
        }
    }

    /**
     * Disables taps and, when the watch is connected over Bluetooth, swaps in the loading layout
     * and asks the presenter for new data; otherwise it shows the disconnect notice with a dimmed
     * heading.
     */
    @Override
    public void refreshBatteryStatus() {
        com.samsung.android.gearoplugin.util.Log.d(TAG, " inside refreshBatteryStatus()");
        if (batteryView != null) {
            clickableLayout.setEnabled(false);
        }

        if (HostManagerInterface.getInstance().isConnectedWithBT(mBTAddress)) {
            com.samsung.android.gearoplugin.util.Log.d(TAG, " is connected with BT ");
            clickableLayout.setVisibility(View.VISIBLE);
            disconnectArea.setVisibility(View.GONE);
            batteryImageLayout.setVisibility(View.GONE);
            batteryLoadingLayout.setVisibility(View.VISIBLE);
            batteryPercentageLayout.setVisibility(View.GONE);
            // The answer comes back asynchronously through setBatteryIconImage, which hides the
            // loading layout again.
            mBatteryPresenter.getBatteryStatus();
        } else {
            com.samsung.android.gearoplugin.util.Log.d(TAG, " is not connected with BT ");
            clickableLayout.setVisibility(View.GONE);
            disconnectArea.setVisibility(View.VISIBLE);
            headingLayout.setAlpha(0.4f);
        }
    }

    /**
     * A power-saving status change is handled by a full refresh, so the drawable is chosen again
     * in setBatteryIconImage.
     */
    @Override
    public void showConnectedUPSStatus() {
        Log.d(TAG, " showConnectedUPSStatus() ");
        refreshBatteryStatus();
    }

    /**
     * Logs the tap, then chooses a screen from two watch features: with neither
     * support.smartmanager nor support.battery.usage the about-device screen opens.
     */
    @Override
    public void onClick(View v) {
        com.samsung.android.gearoplugin.util.Log.d(TAG, "onclick() ");
        LoggerUtil.insertLog(mContext, "M101");
        SALogUtil.insertSALog("102", 1006L, "INFO_Battery");
        int connectedType = HostManagerUtils.getConnectedType(mBTAddress);
        Log.d(TAG, " connectedType while on clicking on the battery card: " + connectedType);
        boolean isSmartManager = Utilities.isSupportFeatureWearable(mBTAddress, "support.smartmanager");
        boolean isBatteryUsage = Utilities.isSupportFeatureWearable(mBTAddress, "support.battery.usage");
        Log.d(TAG, "isSmartManager: " + isSmartManager + " isBatteryUsage: " + isBatteryUsage);

        if ((isSmartManager == false) && (isBatteryUsage == false)) {
                Log.d(TAG, " opening HMAboutDeviceActivity class normal");
                Navigator.startSecondLvlFragment(mContext, HMAboutDeviceActivity.class);
        } else if (isSmartManager) {
            Log.d(TAG, " opening HMSmartManagerBattery");
            Navigator.startSecondLvlFragment(mContext, HMSmartManagerBattery.class, new Navigator.IntentHandler() {
                @Override
                public void addDataToIntent(Intent intent) {
                    intent.putExtra("isFromBatteryCard", true);
                }
            });
        } else {
            Log.d(TAG, " opening HMGearBatteryUsage");
            Navigator.startSecondLvlFragment(mContext, HMSmartManagerBattery.class, new Navigator.IntentHandler() {
                @Override
                public void addDataToIntent(Intent intent) {
                    intent.putExtra("isFromBatteryCard", true);
                }
            });
        }
    }
}
