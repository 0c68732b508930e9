package com.samsung.android.gearoplugin.activity.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.setting.circle.CircleContainer;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.WearableBatteryUsageAppInfo;
import com.samsung.android.hostmanager.aidl.WearableBatteryUsageInfo;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;

/**
 * Battery of the watch (device care): the level in the circle (bad colour at 15 % or less), the
 * charging state, the usage time and the apps' shares of the battery. It asks the watch with
 * getWearableBatteryUsageInfo and shows its 5049 reply. Opened from the battery card
 * ("isFromBatteryCard"), up goes to the about-device screen.
 */
public class HMSmartManagerBattery extends BaseFragment implements CircleContainer.CircleListener {
    private static final String TAG = HMSmartManagerBattery.class.getSimpleName();

    private static final int MSG_BATTERY_USAGE_INFO = 5049;
    private static final int STATE_GOOD = 1;
    private static final int STATE_BAD = 3;
    private static final int LOW_BATTERY_LEVEL = 15;

    private CircleContainer mCircleContainer;
    private TextView mBatteryLevelTv;
    private TextView mChargingTv;
    private TextView mUsageTimeTv;
    private ListView mAppsListView;
    private boolean mWaiting;
    private boolean mFromBatteryCard;

    private final Handler mBatteryUsageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != MSG_BATTERY_USAGE_INFO || getActivity() == null) {
                return;
            }
            WearableBatteryUsageInfo info = msg.getData().getParcelable("WearableBatteryUsageInfo");
            if (info != null) {
                showBatteryInfo(info);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_gear_battery_smartmanager, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mFromBatteryCard = getActivity().getIntent().getBooleanExtra("isFromBatteryCard", false);
        initActionBar(getString(R.string.battery_text));
        setUpButtonListener();
        mCircleContainer = (CircleContainer) view.findViewById(R.id.circle_container_battery);
        mBatteryLevelTv = (TextView) view.findViewById(R.id.battery_level_tv);
        mChargingTv = (TextView) view.findViewById(R.id.battery_charging_tv);
        mUsageTimeTv = (TextView) view.findViewById(R.id.battery_usage_time_tv);
        mAppsListView = (ListView) view.findViewById(R.id.battery_app_listview);
        float density = getResources().getDisplayMetrics().density;
        mCircleContainer.setCircle((int) (101 * density), (int) (101 * density) / 2);
        mCircleContainer.setCircleListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        HostManagerInterface.getInstance().setBatteryUsageSetupListener(mBatteryUsageHandler);
        mWaiting = true;
        mCircleContainer.doRippleAnimation(STATE_GOOD, true, true);
        HostManagerInterface.getInstance().getWearableBatteryUsageInfo();
    }

    @Override
    public void onPause() {
        HostManagerInterface.getInstance().setBatteryUsageSetupListener(null);
        mWaiting = false;
        super.onPause();
    }

    @Override
    public void onRoundEnd() {
        if (mWaiting) {
            mCircleContainer.doRippleAnimation(STATE_GOOD, true, true);
        }
    }

    @Override
    public void setUpButtonListener() {
        setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFromBatteryCard || HostManagerUtils.isOpenedFromInfoTab(getActivity())) {
                    Navigator.startSecondLvlFragment(getContext(), HMAboutDeviceActivity.class);
                }
                getActivity().finish();
            }
        });
    }

    private void showBatteryInfo(WearableBatteryUsageInfo info) {
        mWaiting = false;
        int level = parse(info.getBatteryLevel());
        boolean charging = parse(info.getChargingMode()) > 0;
        Log.d(TAG, "showBatteryInfo level " + level + " charging " + charging);
        mBatteryLevelTv.setText(level + "%");
        mChargingTv.setText(charging ? R.string.battery_charing_text : R.string.battery_not_charging_text);
        int minutes = info.getUsageTime();
        mUsageTimeTv.setText(getString(R.string.battery_usage_time_text, minutes / 60, minutes % 60));
        mCircleContainer.setScore(level, level <= LOW_BATTERY_LEVEL && !charging ? STATE_BAD : STATE_GOOD, true, 1000);

        ArrayList<WearableBatteryUsageAppInfo> apps = info.getAppInfo();
        if (apps == null) {
            apps = new ArrayList<>();
        }
        mAppsListView.setAdapter(new HMSmartManagerBatteryListAdapter(getActivity(),
                R.layout.item_batteryapplist, apps, false));
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
