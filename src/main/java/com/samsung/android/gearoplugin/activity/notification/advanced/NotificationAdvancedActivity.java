package com.samsung.android.gearoplugin.activity.notification.advanced;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.NotificationSettings;
import com.samsung.android.hostmanager.service.NSHostManager;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/**
 * The advanced notification settings of the connected watch: turn on the screen, show details
 * automatically, the notification indicator and smart relay. Each switch is written to the watch
 * through NSHostManager as it is tapped.
 */
public class NotificationAdvancedActivity extends BaseFragment {
    private static final String TAG = NotificationAdvancedActivity.class.getSimpleName();

    private String mDeviceId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        mDeviceId = HostManagerUtils.getCurrentDeviceID(context);
        return inflater.inflate(R.layout.notification_advanced_activity, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NSHostManager nsHostManager = NSHostManager.getInstance();
        NotificationSettings settings = nsHostManager.getNotificationSettings(mDeviceId);
        Log.d(TAG, "onViewCreated() - settings : " + settings);

        bind(view, R.id.advanced_turn_on_screen, R.string.notification_advanced_turn_on_screen, settings != null && settings.getTurnOnScreen(),
                isChecked -> nsHostManager.setTurnOnScreen(mDeviceId, isChecked));
        bind(view, R.id.advanced_auto_show_details, R.string.notification_advanced_auto_show_details, settings != null && settings.getAutoShowDetails(),
                isChecked -> nsHostManager.setAutoShowDetails(mDeviceId, isChecked));
        bind(view, R.id.advanced_notification_indicator, R.string.notification_advanced_indicator, settings != null && settings.getNotificationIndicator(),
                isChecked -> nsHostManager.setNotificationIndicator(mDeviceId, isChecked));
        bind(view, R.id.advanced_smart_relay, R.string.notification_advanced_smart_relay, settings != null && settings.getSmartRelay(),
                isChecked -> nsHostManager.setSmartRelay(mDeviceId, isChecked));

        initActionBar(getString(R.string.notification_advanced_features));
    }

    private interface SwitchAction {
        void apply(boolean isChecked);
    }

    private void bind(View root, int id, int textRes, boolean checked, SwitchAction action) {
        SettingSingleTextWithSwitchItem item = root.findViewById(id);
        item.setText(textRes);
        item.setChecked(checked);
        item.setOnClickListener(v -> {
            boolean isChecked = !item.isChecked();
            item.setChecked(isChecked);
            action.apply(isChecked);
        });
    }
}
