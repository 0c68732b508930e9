/*
 * Drives the watch software update screen. onStart binds three rows and registers two receivers,
 * and only broadcasters holding a fixed permission can reach them. It then fills the row texts
 * through updateInfo and wires click handlers that send update broadcasts. It also loads the
 * auto-update switch state from Settings.System. One receiver stores newly reported check and
 * update timestamps and then refreshes the rows. The other closes activities when an update
 * begins. onStop unregisters both receivers, so every onStop must follow an onStart that
 * registered them on the same context.
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.app.watchmanager.plugin.libfactory.systemproperty.SystemPropertyFactory;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ActivityStackManager;
import com.samsung.android.gearoplugin.activity.HMRootActivity;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithBadgeItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class HMWearableSoftwareUpgradeActivity extends BaseFragment {
    private static final String TAG = HMWearableSoftwareUpgradeActivity.class.getSimpleName();
    /**
     * Permission a sender must hold for either receiver registered in onStart to get its
     * broadcast.
     */
    private static final String ACCESS_UNIFIED_HOST_MANAGER_PERM = "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER";
    /**
     * Settings.System keys that share state between the receivers, updateInfo and the auto-update
     * switch. The polling key holds 1 for on and 0 for off.
     */
    public static final String FOTA_PROVIDER_LAST_UPDATE_CHECK = "FOTAPROVIDER_LAST_UPDATE_CHECK";
    public static final String FOTA_PROVIDER_LAST_UPDATE_TIME = "FOTA_PROVIDER_LAST_UPDATE";
    public static final String FOTA_PROVIDER_POLLING_SETTINGS_STATE = "FOTAPROVIDER_UPDATE_AUTO_UPDATE";
    public static final String FOTA_PROVIDER_CURRENT_GEAR_VERSION = "FOTAPROVIDER_CURRENT_GEAR_VERSION";

    private String mDeviceId;

    /**
     * On the in-progress action, passes HMRootActivity's simple name to finishAllActivity so the
     * settings screens close. A null action is only logged.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            Log.d(TAG, "action = " + intent.getAction());
            String action = intent.getAction();
            if (action != null) {
                if (action.equals("com.samsung.android.hostmanager.FOTA_UPDATE_IN_PROGRESS")) {
                    com.samsung.android.gearoplugin.util.Log.d(TAG, "FOTA is started. Finish setting activity.");
                    ActivityStackManager.getInstance().finishAllActivity(HMRootActivity.class.getSimpleName());
                }
            } else {
                com.samsung.android.gearoplugin.util.Log.d(TAG, "Invalid action.");
            }
        }
    };

    private SettingDoubleTextWithBadgeItem layoutUpdate = null;
    private SettingDoubleTextWithSwitchItem layoutAutoUpdate = null;
    private Context mContext = null;

    private String mUpdateNow_sub = null;
    private SettingDoubleTextItem mLastUpdateLayout = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_wearable_software_update, container, false);
    }

    @Override
    public void onStart() {
        com.samsung.android.gearoplugin.util.Log.d(TAG, "onStart");
        super.onStart();

        // mContext is reassigned on every start. onStop unregisters through it, so it must be the
        // same context the receivers were registered on.
        mContext = getActivity();

        layoutUpdate = (SettingDoubleTextWithBadgeItem) getActivity().findViewById(R.id.watch_info_software_layout_update);
        layoutAutoUpdate = (SettingDoubleTextWithSwitchItem) getActivity().findViewById(R.id.watch_info_software_layout_auto_update);

        layoutUpdate.setSubTextColor(getResources().getColor(R.color.settings_card_subtext_color));
        layoutAutoUpdate.setSubTextColor(getResources().getColor(R.color.settings_card_subtext_color));

        mLastUpdateLayout = (SettingDoubleTextItem) getActivity().findViewById(R.id.watch_info_last_update);
        mLastUpdateLayout.setSubTextColor(getResources().getColor(R.color.settings_card_subtext_color));

        final IntentFilter fotaUpdateSubScribe = new IntentFilter();
        fotaUpdateSubScribe.addAction("com.sec.android.fotaprovider.FOTA_CHECKED_DATE_UPDATE");
        fotaUpdateSubScribe.addAction("com.sec.android.fotaprovider.LAST_UPDATE_INFO");
        mContext.registerReceiver(fotaUpdateReceiver, fotaUpdateSubScribe, ACCESS_UNIFIED_HOST_MANAGER_PERM, null);

        final IntentFilter inProgressIntentFilter = new IntentFilter();
        inProgressIntentFilter.addAction("com.samsung.android.hostmanager.FOTA_UPDATE_IN_PROGRESS");
        mContext.registerReceiver(mReceiver, inProgressIntentFilter, ACCESS_UNIFIED_HOST_MANAGER_PERM, null);

        // updateInfo needs the three row fields and mContext set above, so it must run after them.
        updateInfo();

        // "Update now" logs analytics, then sends the software-update broadcast limited to this
        // app's package. FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach a stopped package
        // too. It also sets the current device's recommendation-tip preference to false.
        layoutUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new LoggerUtil.Builder(getActivity().getApplicationContext(), "ING").buildAndSend();
                SALogUtil.insertSALog("702", 7000L, "Update now");
                Intent in = new Intent();
                in.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                in.setAction("sec.fotaprovider.action.SOFTWARE_UPDATE");
                in.setPackage(getActivity().getPackageName());
                BroadcastHelper.sendBroadcast(mContext, in);
                HostManagerUtils.setPref(HostManagerUtils.getCurrentDeviceID(mContext),
                           "gear_fota_recommendation_tip_show", false);
                com.samsung.android.gearoplugin.util.Log.d(TAG, "sendBroadcast : sec.fotaprovider.action.SOFTWARE_UPDATE");
            }
        });

        // Asks for last-update details with a broadcast limited to this package. updateInfo
        // enables the row only when a last-update time exists for the current device.
        mLastUpdateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent();
                in.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                in.setAction("com.sec.android.fotaprovider.LAST_UPDATE");
                in.setPackage(getActivity().getPackageName());
                BroadcastHelper.sendBroadcast(mContext, in);
                com.samsung.android.gearoplugin.util.Log.d(TAG, "sendBroadcast: com.sec.android.fotaprovider.LAST_UPDATE");
            }
        });

        // A missing setting defaults to 1, so the switch starts checked until the user turns it
        // off.
        int autoupdate = Settings.System.getInt(mContext, FOTA_PROVIDER_POLLING_SETTINGS_STATE, 1);
        layoutAutoUpdate.setChecked(autoupdate == 1);
        //check for China mode
        if(isChinaModel()) {    
            layoutAutoUpdate.setSubText(mContext.getString(R.string.auto_update_summary_chn));
        } else {
            layoutAutoUpdate.setSubText(mContext.getString(R.string.download_sw_update_automatically));
        }
        if(getActivity() != null && layoutAutoUpdate!= null)
            SALogUtil.registerPrefDetailSALog(getActivity(), "7002",
                    layoutAutoUpdate.isChecked() ? "1" : "0");

        // The click toggles the switch itself and then derives the stored value from the new
        // state. For example, a checked switch becomes unchecked, so 0 is written to
        // Settings.System and sent as "changed_data" in the auto-update broadcast.
        layoutAutoUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                com.samsung.android.gearoplugin.util.Log.d(TAG,"onCheckedChanged : auto update");
                SALogUtil.insertSALog("702", 7001L, "Auto update");
                layoutAutoUpdate.setChecked(!layoutAutoUpdate.isChecked());
                int changedVal = layoutAutoUpdate.isChecked() ?  1 : 0;
                Settings.System.putInt(mContext, FOTA_PROVIDER_POLLING_SETTINGS_STATE, changedVal);
                SALogUtil.insertSALog("702", 7002L, "Auto update_Status", layoutAutoUpdate.isChecked() ? "1" : "0");


                Intent it4zGear = new Intent();
                it4zGear.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                it4zGear.putExtra("changed_data", changedVal);
                it4zGear.setAction("sec.fotaprovider.intent.AUTOUPDATE");
                BroadcastHelper.sendBroadcast(mContext, it4zGear);
            }
        });

        // Shows the badge on the update row when isAvailableFOTA reports an update for mContext.
        layoutUpdate.showbadge(HostManagerUtils.isAvailableFOTA(mContext));
        initActionBar(getString(R.string.info_watch_software_update));
        setUpButtonListener("702");
    }

    /**
     * Actions match without regard to case. The "time" extra is saved under the check key or the
     * last-update key, then the rows are refreshed. Bundle.getLong returns 0 when "time" is
     * absent, so updateInfo then shows the fallback text for that row.
     */
    private BroadcastReceiver fotaUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Bundle extras = intent.getExtras();

            if ("com.sec.android.fotaprovider.FOTA_CHECKED_DATE_UPDATE".equalsIgnoreCase(action)) {
                Settings.System.putLong(context, FOTA_PROVIDER_LAST_UPDATE_CHECK, extras.getLong("time"));
            } else if ("com.sec.android.fotaprovider.LAST_UPDATE_INFO".equalsIgnoreCase(action)) {
                Settings.System.putLong(context, FOTA_PROVIDER_LAST_UPDATE_TIME, extras.getLong("time"));
            }
            updateInfo();
        }
    };

    /**
     * Each stored timestamp is shown only when it is nonzero and the stored FOTA device id matches
     * the current device id, ignoring case. Otherwise the row falls back to a fixed summary
     * string. This keeps one watch's dates from appearing for another watch.
     */
    private void updateInfo() {
        mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        com.samsung.android.gearoplugin.util.Log.d(TAG, "updateInfo deviceId " + mDeviceId);
        long lastCheckedOnDate = Settings.System.getLong(mContext, FOTA_PROVIDER_LAST_UPDATE_CHECK, 0L);
        String deviceID = Settings.System.getString(mContext, "FOTA_PROVIDER_DEVICE_ID", "");
        Long lastUpdate = Settings.System.getLong(mContext, FOTA_PROVIDER_LAST_UPDATE_TIME, 0L);
        com.samsung.android.gearoplugin.util.Log.d(TAG, "Last checked date: " + lastCheckedOnDate + " Last update time: " + lastUpdate + " DeviceID: " + deviceID);

        Format dateFormat = DateFormat.getLongDateFormat(mContext);
        Format timeFormat = DateFormat.getTimeFormat(mContext);
        // With no configured locale, US is used, so the language check below always has a locale
        // to test.
        Locale currentLocale = getCurrentLocale(mContext);
        if (currentLocale == null) {
            currentLocale = Locale.US;
        }

        // For example, lastCheckedOnDate 0 means no check has been recorded, so the row shows
        // update_summary instead of a date.
        if (lastCheckedOnDate != 0 && deviceID.equalsIgnoreCase(mDeviceId)) {
            Calendar lastCheck = Calendar.getInstance();
            lastCheck.setTimeInMillis(lastCheckedOnDate);
            // Any formatting failure is only printed, and the row keeps whatever sub text it had
            // before.
            try {
                String date = dateFormat.format(lastCheck.getTime());
                layoutUpdate.setSubText(mContext.getString(R.string.last_update_check) + " " + date);
                com.samsung.android.gearoplugin.util.Log.d(TAG,"Locale lastcheckedondate "+date);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            layoutUpdate.setSubText(mContext.getString(R.string.update_summary));
        }

        if (lastUpdate != 0 && deviceID.equalsIgnoreCase(mDeviceId)) {
            Calendar lastUpdateCal = Calendar.getInstance();
            lastUpdateCal.setTimeInMillis(lastUpdate);
            try {
                String date = dateFormat.format(lastUpdateCal.getTime());
                String time;

                // Comparing display-language names makes any German-language locale match,
                // whatever its country, so all of them get "HH:mm". An update at 2:05 PM then
                // reads "14:05" instead of the device's own time format.
                if (currentLocale != null && currentLocale.getDisplayLanguage().equals(Locale.GERMANY.getDisplayLanguage())) {
                    // German locale always uses a 24-hour clock
                    SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                    time = formatter.format(lastUpdateCal.getTime());
                } else {
                    time = timeFormat.format(lastUpdateCal.getTime());
                }
                com.samsung.android.gearoplugin.util.Log.d(TAG, "Time check update  " + time);
                // The format string takes the date first and then the time. The time is
                // upper-cased, so "2:05 pm" becomes "2:05 PM".
                String lastUpdatedInfo = String.format(
                                             mContext.getResources().getString(R.string.last_update_info_exist), date, time.toUpperCase()
                                         );
                com.samsung.android.gearoplugin.util.Log.d(TAG,lastUpdatedInfo);
                mLastUpdateLayout.setSubText(lastUpdatedInfo);
                mLastUpdateLayout.setEnabled(true);
                mLastUpdateLayout.setClickable(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With no last update recorded for this device, the row is disabled and made
            // unclickable.
            mLastUpdateLayout.setSubText(mContext.getString(R.string.last_update_info_not_exist));
            mLastUpdateLayout.setEnabled(false);
            mLastUpdateLayout.setClickable(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Both receivers are unregistered here, mirroring the registrations made in onStart.
        mContext.unregisterReceiver(mReceiver);
        mContext.unregisterReceiver(fotaUpdateReceiver);
    }

    /**
     * When the shared device check passes, the "ro.csc.sales_code" property must equal one of six
     * listed codes, and a null property gives false. Otherwise the MCC from SharedCommonUtils must
     * equal "460".
     */
    public boolean isChinaModel() {
        boolean isChinaModel = false;
        if (SharedCommonUtils.isSamsungDevice()) {
            String csc = SystemPropertyFactory.getAndroidSystemProperty().get("ro.csc.sales_code");

            if (csc != null && ("CHZ".equals(csc)
                                || "CHN".equals(csc)
                                || "CHM".equals(csc)
                                || "CHU".equals(csc)
                                || "CTC".equals(csc)
                                || "CHC".equals(csc)))
                isChinaModel = true;
        } else {
            String mcc = SharedCommonUtils.getMCC(mContext);
            if ("460".equals(mcc)) {
                isChinaModel = true;
            }
        }
        return isChinaModel;
    }

    /**
     * On API 24 and later, the first entry of the configuration's locale list is used. Older
     * versions read the single locale field, which may be null, and updateInfo handles that case.
     */
    private Locale getCurrentLocale(Context context) {
        Locale locale = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }
        return locale;
    }
}
