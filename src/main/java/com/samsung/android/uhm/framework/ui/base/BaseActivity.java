package com.samsung.android.uhm.framework.ui.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.tabs.TabLayout;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.constant.GlobalConst;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;

import java.util.ArrayList;

/**
 * Base of the app's root activity: the main screen's layout (tabs over the pager, and the drawer
 * with the device and option lists), the current device and the registered devices read from the
 * device registry. It also records whether the user ended the activity, which decides whether the
 * plug-in's other screens close with it.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private static final String TAG = BaseActivity.class.getSimpleName();

    protected boolean isFinishedByUser = false;
    protected String mDeviceId;
    protected DrawerLayout mDrawerLayout;
    protected View mContent;
    protected TabLayout mTabLayout;
    protected ListView mDeviceListView;
    protected ListView mOptionListView;
    private final DataCacheManager mDataCacheManager = new DataCacheManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mContent = findViewById(R.id.base_content);
        mTabLayout = findViewById(R.id.tab_layout);
        mDeviceListView = findViewById(R.id.device_list_view);
        mOptionListView = findViewById(R.id.option_list_view);
    }

    /** The app's icon for the selected state. */
    protected abstract Drawable getSelectedAppIcon();

    /** The app's icon for the normal state. */
    protected abstract Drawable getNormalAppIcon();

    /** The connection state of the current device. */
    public abstract int getDeviceStatus();

    /** Ends the connection to the current device; connectionFinish hears when it is done. */
    protected abstract void disconnect(Handler connectionFinish);

    /**
     * Starts the launcher activity of packageName (the plug-in's main screen) for deviceId, opening
     * targetPage when it is not null.
     */
    public static void startPluginActivity(Context context, String packageName, String deviceId, boolean pairedByTUHM,
            String targetPage, int launchMode) {
        Log.d(TAG, "startPluginActivity() " + packageName + ", targetPage = " + targetPage + ", launchMode = " + launchMode);
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            Log.e(TAG, "startPluginActivity() no launcher activity in " + packageName);
            return;
        }
        intent.putExtra("deviceid", deviceId);
        intent.putExtra(GlobalConst.EXTRA_LAUNCH_DATA_DEVICE_ADDRESS, deviceId);
        intent.putExtra(GlobalConst.EXTRA_LAUNCH_DATA_PAIRED_BY_TUHM, pairedByTUHM);
        intent.putExtra(GlobalConst.EXTRA_LAUNCH_DATA_LAUNCH_MODE, launchMode);
        if (targetPage != null) {
            intent.putExtra(GlobalConst.EXTRA_LAUNCH_DATA_TARGET_PAGE, targetPage);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public void setDeviceId(String deviceId) {
        Log.d(TAG, "setDeviceId() " + deviceId);
        mDeviceId = deviceId;
    }

    protected boolean getFinishByUser() {
        return isFinishedByUser;
    }

    /**
     * The plug-in's screens close when the user ended this activity.
     */
    protected boolean canDestroyPlugin() {
        return getFinishByUser();
    }

    /**
     * Reads the registered devices again from the device registry.
     */
    protected void updateDeviceDB() {
        mDataCacheManager.resetCachedAllDeviceData(this);
        mDataCacheManager.resetCachedDeviceDataByDeviceId();
        mDataCacheManager.resetCachedDeviceDataByPackageName();
    }

    /**
     * Every registered device; empty when there is none.
     */
    protected ArrayList<DeviceRegistryData> getCachedAllDeviceData() {
        ArrayList<DeviceRegistryData> list = mDataCacheManager.getCachedAllDeviceData(this);
        return list != null ? list : new ArrayList<DeviceRegistryData>();
    }

    protected int getNumOfRegisteredDevices() {
        return getCachedAllDeviceData().size();
    }

    private DeviceRegistryData getCurrentDeviceData() {
        if (mDeviceId == null) {
            return null;
        }
        for (DeviceRegistryData data : getCachedAllDeviceData()) {
            if (mDeviceId.equals(data.deviceBtID)) {
                return data;
            }
        }
        return null;
    }

    /**
     * The name the user gave the current device, shown as the title.
     */
    public String getDeviceNameForActionbarTitle() {
        DeviceRegistryData data = getCurrentDeviceData();
        return data != null ? data.deviceName : null;
    }

    /**
     * The current device's original (fixed) name, which tells its model's logo.
     */
    public String getDeviceNameForActionbarLogo() {
        DeviceRegistryData data = getCurrentDeviceData();
        return data != null ? data.deviceFixedName : null;
    }

    /**
     * True while the current device still carries its original name.
     */
    public boolean isFixedName() {
        DeviceRegistryData data = getCurrentDeviceData();
        return data != null && !TextUtils.isEmpty(data.deviceFixedName)
                && data.deviceFixedName.equals(data.deviceName);
    }
}
