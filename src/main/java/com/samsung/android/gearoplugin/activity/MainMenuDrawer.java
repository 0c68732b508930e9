/*
 * Drives the app's navigation drawer, which has three parts: a list of registered wearables with
 * the current one on top and an add-device entry last, a list of option items that depends on
 * connection state and device settings, and an account icon at the top. The owning activity builds
 * it with its views and the current device id. The constructor fills the option list, wires both
 * click listeners and subscribes to connection events, so destroy() must be called later to
 * unsubscribe. Connection callbacks swap only the connect/disconnect entry at the head of the
 * option list, while updateDeviceDrawerMenu() rebuilds the device list from registry data. Item
 * clicks launch screens, start a device switch or show dialogs, then close the drawer, often after
 * a one-second delay.
 */
package com.samsung.android.gearoplugin.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.samsung.accessory.goproviders.sanotificationservice.eventhandler.NotificationListener;
import com.samsung.android.app.watchmanager.plugin.libfactory.settings.SystemSettingsFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.backuprestore.HMBackupRestoreCloudFragment;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.activity.connection.AutoSwitchSettingActivity;
import com.samsung.android.gearoplugin.activity.connection.SAWebViewActivity;
import com.samsung.android.gearoplugin.activity.notification.NotificationChannelSettingActivity;
import com.samsung.android.gearoplugin.activity.setting.HMAboutSamsungGear;
import com.samsung.android.gearoplugin.activity.setting.HMConnectSwitchManager;
import com.samsung.android.gearoplugin.activity.tips.setting.TipsSetting;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.CustomDialog;
import com.samsung.android.gearoplugin.commonui.DrawerAdapter;
import com.samsung.android.gearoplugin.constant.GlobalConst;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.util.SamsungMemberAppUtil;
import com.samsung.android.gearoplugin.util.tUHMUtilities;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountData;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.sdk.mobileservice.SeMobileServiceSession;
import com.samsung.android.sdk.mobileservice.SeMobileServiceSessionFactory;
import com.samsung.android.sdk.mobileservice.common.exception.NotAuthorizedException;
import com.samsung.android.sdk.mobileservice.common.exception.NotConnectedException;
import com.samsung.android.sdk.mobileservice.common.exception.NotSupportedApiException;
import com.samsung.android.sdk.mobileservice.common.result.CommonResultStatus;
import com.samsung.android.sdk.mobileservice.profile.Profile;
import com.samsung.android.sdk.mobileservice.profile.ProfileApi;
import com.samsung.android.sdk.mobileservice.profile.result.ProfileResult;
import com.samsung.android.uhm.framework.appregistry.RegistryAppsDBManager;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.SettingsDBProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class MainMenuDrawer {
    /**
     * Created on each icon load in loadSAProfileIconImage() and used later by the callback's
     * setImage(), which disconnects it when done; a new load replaces the reference.
     */
    private SeMobileServiceSession mSession = null;
    public static final String TAG = MainMenuDrawer.class.getSimpleName();
    /**
     * Item ids carried in DrawerItem.mId and matched in mOptItemClickListener; CONNECT and
     * DISCONNECT share the first slot of the option list and are swapped by
     * updateOptionDrawerMenu().
     */
    public static final int MENU_OPTION_CONNECT = 0;
    public static final int MENU_OPTION_DISCONNECT = 1;
    public static final int MENU_OPTION_AUTOSWITCH = 2;
    public static final int MENU_OPTION_HELP = 3;
    public static final int MENU_OPTION_MANUAL = 4;
    public static final int MENU_OPTION_CONTACTUS = 5;
    public static final int MENU_OPTION_NOTIFICATION_SETTING = 6;
    public static final int MENU_OPTION_ABOUT_GALAXY_WEARABLE = 7;
    public static final int MENU_OPTION_MANAGE_DEVICES = 8;
    /**
     * Id of the wearable this drawer serves, used for preference lookups, connection checks and as
     * the previous device when switching; setDeviceId() replaces it without rebuilding either
     * list.
     */
    private String mDeviceId;
    private DrawerLayout mDrawerLayout;
    private ImageView mSAIconImage;
    /**
     * Refreshed only in updateOptionDrawerMenu(); the backup check and the new-device and
     * manage-device launches read this cached value, so it stays false until the first connection
     * update.
     */
    private boolean mIsConnected = false;

    /**
     * Backs mDeviceAdapter; updateDeviceDrawerMenu() clears and refills this same instance, so the
     * adapter never needs to be recreated.
     */
    private ArrayList<DrawerAdapter.DrawerItem> mDeviceItems = new ArrayList<DrawerAdapter.DrawerItem>();

    private ListView mDeviceListView = null;
    private DrawerAdapter mDeviceAdapter = null;

    private ListView mOptionListView = null;
    private DrawerAdapter mOptionAdapter = null;
    /**
     * Backs mOptionAdapter; index 0 always holds the connect/disconnect entry, which
     * updateOptionDrawerMenu() relies on when it replaces that slot.
     */
    private ArrayList<DrawerAdapter.DrawerItem> optionItems = new ArrayList<DrawerAdapter.DrawerItem>();

    private LinearLayout mSAIconImageLayout;

    private Activity mContext;

    /**
     * Key in the settings provider for the auto-switch mode; a missing value is read back as the
     * sentinel "empty".
     */
    private static final String MENU_TITLE_AUTO_SWITCH = "auto_switch";
    /**
     * 86,400,000 ms; a last backup older than this, or none at all, makes a connected device show
     * the backup recommendation before adding a new device.
     */
    private static final long TWENTY_FOUR_HOURS = 24 * 60 * 60 * 1000; // miliseconds

    private static final String NOTIFICATION_LISTENER_CLASS_NAME = NotificationListener.class.getName();
    /**
     * Flattened package/class form of the listener component, searched for as a substring of the
     * enabled-listeners secure setting on releases below API 27.
     */
    private static final String NOTIFICATION_LISTENER_NAME = "com.samsung.android.gearoplugin" + "/"
            + NOTIFICATION_LISTENER_CLASS_NAME;
    /**
     * Preference file and key from which hasNLSBind() reads whether the notification listener is
     * bound.
     */
    private static final String NOTIFICATION_SERVICE_NAME = "notification_service";
    private static final String NOTIFICATION_LISTENER_STATE = "nls_state";

    /**
     * Bound to the main looper so that view updates can be posted from the secondary thread that
     * loads the account icon.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Must be called when the owning activity goes away, because the constructor subscribes
     * mConnectionEvents and only this method unsubscribes it.
     */
    public void destroy() {
        ConnectionManager.getInstance().unsubscribe(mConnectionEvents);
    }

    /**
     * Builds the option list with its adapter, an empty device adapter and the icon click handler;
     * device entries appear only after updateDeviceDrawerMenu() is called.
     */
    public MainMenuDrawer(Activity activity, String deviceId, DrawerLayout drawerlayout, ListView devListView, ListView optListView) {
        this.mContext = activity;
        this.mDrawerLayout = drawerlayout;
        this.mDeviceListView = devListView;
        this.mOptionListView = optListView;
        // Both views are looked up inside the drawer layout, so that layout must contain
        // sa_icon_image and sa_icon_image_layout.
        this.mSAIconImage = (ImageView)drawerlayout.findViewById(R.id.sa_icon_image);
        this.mSAIconImageLayout = (LinearLayout)drawerlayout.findViewById(R.id.sa_icon_image_layout);
        mDeviceId = deviceId;
        ConnectionManager.getInstance().subscribe(mConnectionEvents);
        initOptionDrawerMenu();
        initDeviceDrawerMenu();
        initSAIconImage();
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    /**
     * Installs the click handler on the icon's layout, not on the image itself. When
     * isSamsungDevice() is true, the click goes straight to the account settings or sign-in
     * screen. Otherwise a stored access token decides between a web sign-in and a manage dialog,
     * and a toast is shown when there is no data network. Every path ends by closing the drawer at
     * once.
     */
    public void initSAIconImage() {
        Log.i(TAG, "mSAIconImage.onClick() starts... ver : " + SamsungAccountUtils.getSamsungAccountVersion(mContext));

        mSAIconImageLayout.setOnClickListener(v -> {
            boolean isSamsungDevice = SharedCommonUtils.isSamsungDevice();
            Log.i(TAG, "mSAIconImage.onClick() isSamsungDevice : " + isSamsungDevice);

            SALogUtil.insertSALog("250", 1112L, "SamsungAccountFromDrawer");
            if (isSamsungDevice) {
                Intent samsungAccountIntent;

                // A signed-in user gets the account settings screen; otherwise a sign-in intent is
                // built for this package.
                if(SamsungAccountUtils.isSignedIn(mContext))
                    samsungAccountIntent = SamsungAccountUtils.getSamsungAccountSettingIntent(mContext);
                else
                    samsungAccountIntent = SamsungAccountUtils.getSamsungAccountIntent("com.samsung.android.gearoplugin");
                samsungAccountIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(samsungAccountIntent);
                mContext.overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
            } else {
                boolean isDataNetworkAvailable = SharedCommonUtils.isDataNetworkAvailable(mContext);
                Log.i(TAG, "mSAIconImage.onClick() isDataNetworkAvailable : " + isDataNetworkAvailable);

                if(isDataNetworkAvailable) {
                    // Check token value in preference to check whether the user is logged in first time. If not login, show log-in SA pop-up
                    HostManagerInterface hmInterface = HostManagerInterface.getInstance();
                    // The token is read from the current device's "scs_pref_HM" preferences; an
                    // empty or missing value starts the web sign-in flow.
                    String token = hmInterface.getPreferenceWithFilename(mDeviceId, "scs_pref_HM", SamsungAccountData.PrefKeyList.ACCESS_TOKEN.toString());
                    if(TextUtils.isEmpty(token)) {
                        Intent intent = new Intent(mContext, SAWebViewActivity.class);
                        intent.putExtra("requestMode", SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Request code 1998 lets the owning activity pick out the web sign-in
                        // result in its onActivityResult().
                        mContext.startActivityForResult(intent, 1998);
                        mContext.overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
                    } else {
                        // Three-button dialog: Cancel only dismisses, the middle button clears the
                        // stored account data, and OK opens the account web page in a browser.
                        final CommonDialog dialog = new CommonDialog(mContext, 1, 0, 6);
                        dialog.createDialog();
                        dialog.setTitle(mContext.getResources().getString(R.string.samsung_account));
                        String loginID = hmInterface.getPreferenceWithFilename(mDeviceId, "scs_pref_HM", SamsungAccountData.PrefKeyList.LOGINID.toString());
                        // The message is filled with the stored login id and the device's
                        // Bluetooth name, in that order of format arguments.
                        dialog.setMessage(String.format(mContext.getResources().getString(R.string.manage_samsung_account_text), loginID, HostManagerUtils.getBTNameOnDisconnectedCase(mContext, mDeviceId)));
                        dialog.setTextToCancelBtn(mContext.getResources().getString(R.string.cancel_dialog_button));
                        dialog.setTextToMidBtn(mContext.getResources().getString(R.string.mobile_networks_remove_profile_btn_text));
                        dialog.setTextToOkBtn(mContext.getResources().getString(R.string.manage_button));

                        dialog.setCancelBtnListener(v1 -> dialog.dismiss());

                        dialog.setMidBtnListener(v12 -> {
                            // Calls clearSAPrefData() before dismissing; the next click reads the
                            // token again, and an empty token leads to the web sign-in.
                            HostManagerInterface.getInstance().clearSAPrefData();
                            dialog.dismiss();
                        });

                        dialog.setOkBtnListener(v13 -> {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://account.samsung.com"));
                            mContext.startActivity(intent);
                            dialog.dismiss();
                        });

                        dialog.show();
                    }
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.sa_network_error_text), Toast.LENGTH_LONG).show();
                }
            }

            // Runs right after the screen is started or the dialog is shown, so the drawer closes
            // beneath it without delay.
            closeDrawer(false);
        });

    }

    /**
     * Creates the device adapter over mDeviceItems; updateDeviceDrawerMenu() fills that same list
     * later.
     */
    public void initDeviceDrawerMenu() {
        mDeviceAdapter = new DrawerAdapter(DrawerAdapter.Type.ITEM_DEVICE, mDeviceItems);
        mDeviceListView.setAdapter(mDeviceAdapter);
        mDeviceListView.setOnItemClickListener(mDevItemClickListener);
    }

    /**
     * Returns at once; loadSAProfileIconImage() runs on the secondary thread, and its outcomes end
     * in a main-thread post that sets either the profile photo or the default icon.
     */
    public void updateSaIconImage() {
        Log.i(TAG, "updateSaIconImage() starts...");

        HostManagerApplication.runOnSecThread(this::loadSAProfileIconImage);
    }

    /**
     * Receives the result of mSession.connect(). A failure shows the default icon, and a success
     * fetches the profile on the secondary thread.
     */
    private SeMobileServiceSession.ConnectionResultCallback SESCallback = new SeMobileServiceSession.ConnectionResultCallback() {
        @Override
        public void onFailure(int errorCode) {
            if (errorCode == SeMobileServiceSession.ConnectionResultCallback.CAUSE_AGENT_NOT_INSTALLED) {
                Log.i(TAG, "Agent is not installed properly.");
            }

            loadSADefaultIcon();
        }

        @Override
        public void onSuccess(HashMap<String, Integer> errorCodes,
                              boolean failedService) {
            Log.i(TAG, "onSuccess() all service connected:" + failedService);
            HostManagerApplication.runOnSecThread(() -> setImage());
        }

        // Reads the profile through the connected mSession. A status code of 1 is the only case
        // that uses the photo; any other code, or one of the caught exceptions such as a missing
        // photo instance, falls back to the default icon. The session is then disconnected on
        // every path that reaches the end of the method.
        private void setImage() {
            try {
                ProfileResult result = new ProfileApi(mSession).getProfile();

                CommonResultStatus status = result.getStatus();
                Log.i(TAG, "setImage() resultState : " + status.getCode());

                if(status.getCode() == 1) {
                    Profile profile = result.getResult();
                    byte[] iconData;
                    iconData = profile.getPhotoInstance().getPhoto();
                    Log.i(TAG, "setImage() profile : " + profile + "iconData : " + Arrays.toString(iconData));

                    // Decoding and view changes run on the main thread. The oval background
                    // together with clipToOutline makes the view clip the bitmap to a circle, and
                    // a decoding or view error falls back to the default icon.
                    uiHandler.post(() -> {
                        try {
                            Bitmap iconBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(iconData));
                            mSAIconImage.setBackground(new ShapeDrawable(new OvalShape()));
                            mSAIconImage.setClipToOutline(true);
                            mSAIconImage.setImageBitmap(iconBitmap);
                        } catch (Exception e) {
                            Log.i(TAG, "setImage: Error while setting image, ", e);
                            loadSADefaultIcon();
                        }
                    });
                } else {
                    loadSADefaultIcon();
                }
            } catch (NotConnectedException | NotAuthorizedException | NotSupportedApiException | NullPointerException e) {
                Log.i(TAG, "setImage: Exception, ", e);
                loadSADefaultIcon();
            }

            mSession.disconnect();
        }
    };

    /**
     * Opens a session with the auth and profile services only when isSamsungDevice() is true and
     * the user is signed in; the result then arrives in SESCallback. Every other case shows the
     * default icon.
     */
    private void loadSAProfileIconImage() {
        Log.i(TAG, "loadSAProfileIconImage() starts...");
        boolean isSamsungDevice = SharedCommonUtils.isSamsungDevice();
        if(isSamsungDevice) {
            if (SamsungAccountUtils.isSignedIn(mContext)) {
                mSession = new SeMobileServiceSessionFactory(HostManagerApplication.getAppContext(), SESCallback)
                        .addService("AuthService")
                        .addService("ProfileService")
                        .setAppId("SA_APP_ID_PLACEHOLDER")
                        .build();
                mSession.connect();
            } else {
                loadSADefaultIcon();
            }
        } else {
            loadSADefaultIcon();
        }
    }

    /**
     * Posts to the main thread, so it can be called from the callback or from the secondary
     * thread. It clears the background and clipping that setImage() may have set, so the default
     * drawable is not cropped to a circle.
     */
    private void loadSADefaultIcon() {
        Log.i(TAG, "loadSADefaultIcon() starts...");
        uiHandler.post(() -> {
            mSAIconImage.setBackground(null);
            mSAIconImage.setClipToOutline(false);
            mSAIconImage.setImageDrawable(mContext.getDrawable(R.drawable.gw_common_ic_samsungaccount));
        });
    }

    /**
     * Rebuilds the device list. It finds devId in deviceCursor, moves that entry to the top (which
     * changes the caller's list), converts each entry to a drawer item, and appends the add-device
     * entry last. An empty or unknown devId gives index 0, which keeps the given order.
     */
    public void updateDeviceDrawerMenu(ArrayList<DeviceRegistryData> deviceCursor, String devId) {
        Log.d(TAG, "updateDeviceDrawerMenu() called");
        mDeviceItems.clear();

        int index = 0;
        index = findDeviceRegDataByDeviceId(deviceCursor, devId);
        arrangeDeviceItems(deviceCursor, mDeviceItems, index);
        Log.d(TAG, "updateDeviceDrawerMenu(), mDeviceItems : " + mDeviceItems.size());

        // Must stay the last item, because mDevItemClickListener treats a click on the last
        // position as add-device, whatever its text.
        mDeviceItems.add(new DrawerAdapter.DeviceDrawerItem(R.drawable.oobe_drawer_ic_add, mContext.getString(R.string.popupmenu_connect_new_gear), null));

        mDeviceAdapter.notifyDataSetChanged();
        mDeviceListView.invalidateViews();
        mDeviceListView.refreshDrawableState();
    }

    /**
     * The count includes the trailing add-device entry, so after any update it is at least 1.
     */
    public int getDeviceDrawerItemCount() {
        if (mDeviceItems != null)
            return mDeviceItems.size();
        else
            return -1;
    }

    /**
     * Re-reads the connection state and swaps the first option entry between Disconnect and
     * Connect. It assumes initOptionDrawerMenu() has already run, because it removes index 0
     * unconditionally and then notifies mOptionAdapter.
     */
    public void updateOptionDrawerMenu() {
        mIsConnected = HostManagerInterface.getInstance().isConnected(mDeviceId);
        Log.d(TAG, "updateOptionDrawerMenu() mIsConnected : " + mIsConnected);
        optionItems.remove(0);

        if (mIsConnected) {
            optionItems.add(0, new DrawerAdapter.DrawerItem(-1, mContext.getString(R.string.popupmenu_disconnect), MENU_OPTION_DISCONNECT));
        } else {
            optionItems.add(0, new DrawerAdapter.DrawerItem(-1, mContext.getString(R.string.popupmenu_connect), MENU_OPTION_CONNECT));
        }

        // Notifying the adapter and invalidating the views makes the list redraw the replaced
        // first row.
        mOptionAdapter.notifyDataSetChanged();
        mOptionListView.invalidateViews();
        mOptionListView.refreshDrawableState();
    }

    /**
     * Builds the option list from scratch and creates a new adapter for it. The order is: the
     * connection entry (Disconnect until updateOptionDrawerMenu() corrects it), auto switch and
     * manage devices when allowed, notification settings, then either help or contact-us, and
     * about last, badged when canShowUpdateBadge() returns true.
     */
    public void initOptionDrawerMenu() {
        optionItems.clear();

        optionItems.add(new DrawerAdapter.DrawerItem(-1, mContext.getString(R.string.popupmenu_disconnect), MENU_OPTION_DISCONNECT));

        // decideAutoSwitchVisibility() can also write the auto-switch setting and enable auto
        // switch the first time, so this call has side effects.
        if (decideAutoSwitchVisibility()) {
            optionItems.add(new DrawerAdapter.DrawerItem(-1, mContext.getString(R.string.auto_switch_title), MENU_OPTION_AUTOSWITCH));
        }

        if (decideManageDevicesVisibility()) {
            optionItems.add(new DrawerAdapter.DrawerItem(-1, mContext.getString(R.string.drawer_manage_device_title), MENU_OPTION_MANAGE_DEVICES));
        }
        optionItems.add(new DrawerAdapter.DrawerItem(-1, mContext.getString(R.string.popupmenu_notification_setting), MENU_OPTION_NOTIFICATION_SETTING));

        // Help and contact-us exclude each other: help is added only when contact-us is hidden.
        boolean contactUsMenuVisible = decideContacUsVisibility();
        if (!contactUsMenuVisible) {
            optionItems.add(new DrawerAdapter.DrawerItem(-1, mContext.getString(R.string.menu_help), MENU_OPTION_HELP));
        }

        if (contactUsMenuVisible) {
            // isSamsungDevice() picks the title; other devices get the FAQ title for the same item
            // id.
            String contactUsTitle = SharedCommonUtils.isSamsungDevice() ? mContext.getString(R.string.muse_contact_us) :
                    mContext.getString(R.string.menu_faq);
            optionItems.add(new DrawerAdapter.DrawerItem(-1, contactUsTitle, MENU_OPTION_CONTACTUS));
        }

        // canShowUpdateBadge() rewrites the stored previous count, so two calls in a row can
        // return different results.
        if (canShowUpdateBadge()) {
            optionItems.add(new DrawerAdapter.DrawerItem(-1, mContext.getString(R.string.settings_about_galaxy_wearable), MENU_OPTION_ABOUT_GALAXY_WEARABLE, true));
        } else {
            optionItems.add(new DrawerAdapter.DrawerItem(-1, mContext.getString(R.string.settings_about_galaxy_wearable), MENU_OPTION_ABOUT_GALAXY_WEARABLE));
        }

        mOptionAdapter = new DrawerAdapter(DrawerAdapter.Type.ITEM_OPTION, optionItems);
        mOptionListView.setAdapter(mOptionAdapter);
        mOptionListView.setOnItemClickListener(mOptItemClickListener);
    }

    /**
     * Offers three choices before a new device is added. OK continues to the new-device flow,
     * Cancel only dismisses, and the middle button opens cloud backup with launch_flag
     * "backup_data". When getUPSMode() is true, the middle button only shows a toast and leaves
     * the dialog open.
     */
    private void showBackupRecommendationDialog() {
        final CommonDialog dialog = new CommonDialog(mContext, 1, 0, 6);
        dialog.createDialog();
        dialog.setTitle(mContext.getString(R.string.drawer_backup_recommendation_title));
        dialog.setMessage(mContext.getString(R.string.drawer_backup_recommendation_desc));
        dialog.setTextToOkBtn(mContext.getString(R.string.bnr_add));
        dialog.setTextToCancelBtn(mContext.getString(R.string.bnr_cancel));
        dialog.setTextToMidBtn(mContext.getString(R.string.drawer_backup_recommendation_mid_btn_text));
        dialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callNewDeviceActivity();
                dialog.dismiss();
            }
        });

        dialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setMidBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HostManagerUtils.getUPSMode(mContext)) {
                    String toastStr = mContext.getString(R.string.drawer_backup_recommendation_ups_toast);
                    Toast.makeText(mContext, toastStr, Toast.LENGTH_LONG).show();
                } else {
                    Navigator.startSecondLvlFragment(mContext, HMBackupRestoreCloudFragment.class,
                            new Navigator.IntentHandler() {
                                @Override
                                public void addDataToIntent(Intent intent) {
                                    intent.putExtra("launch_flag", "backup_data");
                                }
                            });
                    closeDrawer(true);
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
    }

    /**
     * Chooses between the backup recommendation and going straight to the new-device flow. A
     * missing backup time counts as 24 hours plus 1 ms, so it always exceeds the limit. For
     * example, a backup made 30 hours ago gives 108,000,000 ms, which is above 86,400,000, so a
     * connected device sees the dialog. A disconnected device always skips it.
     */
    private void checkBackupRecommendation() {
        Log.d(TAG, "checkBackupRecommendation()::mIsConnected = " + mIsConnected);

        HostManagerInterface hostManager = HostManagerInterface.getInstance();
        String lastBackupTimeStr = hostManager.getPreference(mDeviceId, "last_watch_backup_time");
        long difference = 0;
        if (TextUtils.isEmpty(lastBackupTimeStr)) {
            difference = TWENTY_FOUR_HOURS + 1;
        } else {
            // The stored value is parsed as a decimal long and compared with the current
            // wall-clock time in milliseconds.
            long lastBackupTimeInLong = Long.valueOf(lastBackupTimeStr);
            long currentTimeInMillis = Calendar.getInstance().getTimeInMillis();

            difference = currentTimeInMillis - lastBackupTimeInLong;
            Log.d(TAG, "last_backup_time = " + lastBackupTimeInLong + ", currentTimeInMillis = " + currentTimeInMillis
                    + ", difference = " + difference);
        }

        if ((mIsConnected) && (TWENTY_FOUR_HOURS < difference)) {
            showBackupRecommendationDialog();
        } else {
            callNewDeviceActivity();
        }
    }

    /**
     * Logs the analytics event and passes the cached connection state to the new-device screen.
     */
    private void callNewDeviceActivity() {
        SALogUtil.insertSALog("250", 1026L, "Connect new Gear");
        tUHMUtilities.startNewDeviceActivity(mContext, mIsConnected);
        if (mContext instanceof Activity) {
            mContext.overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
        }
    }

    /**
     * Starts the manage-devices screen first, then finishes every activity tracked by
     * ActivityStackManager and clears this package's task history.
     */
    private void callManageDevicesActivity() {
        tUHMUtilities.startManageDevicesActivity(mContext, mIsConnected);
        if (mContext instanceof Activity) {
            mContext.overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
        }
        ActivityStackManager.getInstance().finishAllActivity();
        ActivityStackManager.getInstance().removeTaskHistory(mContext, mContext.getPackageName());
    }

    /**
     * Returns true only on API levels above 28 when isXiaomiDevice() matches and the notification
     * listener has access but is not bound. In that case the contact-us click shows the setup
     * guide instead of the FAQ page.
     */
    private boolean contactUsCheckForXiaomi(Context context) {
        boolean needXiaomiContactUs = false;

        if (Build.VERSION.SDK_INT > 28) {
            if (isXiaomiDevice()) {
                boolean hasNLSAccessPermission = hasNLSAccessPermission(context);
                boolean hasNLSBind = hasNLSBind(context);
                Log.i(TAG, "contactUsCheckForXiaomi() " + "run on " + Build.VERSION.SDK_INT + " OS, "
                        + Build.MANUFACTURER + " device, hasNLSAccess=" + hasNLSAccessPermission
                        + ", hasNLSBind=" + hasNLSBind);

                if (hasNLSAccessPermission && !hasNLSBind) {
                    needXiaomiContactUs = true;
                }
            }
        }
        return needXiaomiContactUs;
    }

    /**
     * Case-insensitive comparison of Build.MANUFACTURER with a single fixed name.
     */
    private boolean isXiaomiDevice() {
        String manufacturer = Build.MANUFACTURER;
        Log.i(TAG, "isXiaomiDevice() manufacturer: " + manufacturer);

        return manufacturer.equalsIgnoreCase("Xiaomi");
    }

    /**
     * Builds the guide text: a heading, three dash-prefixed lines for the notification, autostart
     * and battery steps, a blank line, and then the link sentence. LINK_BEGIN and LINK_END are
     * passed into the link string's format placeholders.
     */
    private String getXiaomiGuide(Context context) {
        String appName = context.getString(R.string.appmanager_plugin_name);
        String notiName = context.getString(R.string.application_name_noti);
        String sapName = context.getString(R.string.sap_app_name);
        String bodyNotification = context.getString(R.string.contact_us_step_guide_notification);
        String bodyAppAutostart = context.getString(R.string.contact_us_step_guide_app_autostart);
        String bodyBatter = context.getString(R.string.contact_us_step_guide_battery);
        String guideUrl = String.format(context.getString(R.string.contact_us_step_guide_guide_link)
                , "LINK_BEGIN", "LINK_END");

        String totalGuide = context.getString(R.string.contact_us_step_guide) + "\n"
                + "- " + String.format(bodyNotification, appName) + "\n"
                + "- " + String.format(bodyAppAutostart, notiName, sapName, appName) + "\n"
                + "- " + bodyBatter + "\n\n"
                + guideUrl;

        return totalGuide;
    }

    /**
     * Both handlers use the no-argument constructor, so they are bound to the calling thread's
     * looper, which is the UI thread when this is called from a click. The link handler opens the
     * contact-us activity, dismisses the dialog and closes the drawer after a delay; the OK
     * handler only dismisses.
     */
    private void showXiaomiContactUsGuide(Context context) {
        final CustomDialog dialog = new CustomDialog(context, 31);

        Handler linkHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Log.i(TAG, "showXiaomiContactUsGuide linkHandler handleMessage");
                startTuhmContactUs();
                dialog.dismiss();
                closeDrawer(true);
            }
        };

        Handler okHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Log.i(TAG, "showXiaomiContactUsGuide okHandler handleMessage");
                dialog.dismiss();
            }
        };

        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setOkHandler(okHandler);
        dialog.setLinkHandler(linkHandler);
        dialog.setMessageText(getXiaomiGuide(context));
        // Outside touches are ignored, so tapping past the dialog does not close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * From API 27 it asks NotificationManager whether this package's listener component is
     * granted. On earlier releases it reads the enabled-listeners secure setting and looks for
     * NOTIFICATION_LISTENER_NAME as a substring. A null context, a null setting string or any
     * other exception yields false.
     */
    private static boolean hasNLSAccessPermission(Context context) {
        if (context == null) {
            Log.i(TAG, "hasNLSAccessPermission, return false cause context is null");
            return false;
        }

        boolean hasPermission = false;
        try {
            if (Build.VERSION.SDK_INT >= 27) {
                // use API in NotificationManager
                NotificationManager manager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                ComponentName componentName = new ComponentName("com.samsung.android.gearoplugin",
                        NOTIFICATION_LISTENER_CLASS_NAME);
                hasPermission = manager.isNotificationListenerAccessGranted(componentName);
                Log.w(TAG, "hasNLSAccessPermission NotificationManager - " + hasPermission);
            } else {
                // get it from db and compare
                String stringSecure = Settings.Secure
                        .getString(context.getContentResolver(), SystemSettingsFactory.get().ENABLED_NOTIFICATION_LISTENERS());
                if (stringSecure.contains(NOTIFICATION_LISTENER_NAME)) {
                    Log.w(TAG, "hasNLSAccessPermission contains in ENABLED_NOTIFICATION_LISTENERS");
                    hasPermission = true;
                }
            }
        }
        catch(Exception e) {
            Log.e(TAG, "hasNLSAccessPermission" + e.toString());
        }
        Log.w(TAG, "hasNLSAccessPermission NotificationManager - " + hasPermission);
        return hasPermission;
    }

    /**
     * Reads nls_state from the notification_service preferences of the context returned by
     * FileEncryptionUtils.getEncryptionContext(). A missing key or any exception yields true, so
     * contactUsCheckForXiaomi() can pass only when the stored value is explicitly false.
     */
    private static boolean hasNLSBind(Context context) {
        try {
            SharedPreferences nsPref = FileEncryptionUtils.getEncryptionContext(context)
                    .getSharedPreferences(NOTIFICATION_SERVICE_NAME, Context.MODE_MULTI_PROCESS);
            boolean mIsNLateBind;

            mIsNLateBind = nsPref.getBoolean(NOTIFICATION_LISTENER_STATE, true);
            Log.i(TAG, "hasNLState nls_state : " + mIsNLateBind);

            return mIsNLateBind;
        }
        catch(Exception e) {
            Log.d(TAG, "hasNLSBind" + e.toString());
            return true;
        }
    }

    /**
     * The last position is the add-device entry appended by updateDeviceDrawerMenu(), and it goes
     * through the backup check. Any other position selects that device by its description and id.
     */
    AdapterView.OnItemClickListener mDevItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
            Log.d(TAG, "mSpinnerItemSelectedListener.onItemSelected() spinnerItem is clicked = " + pos);
            if (pos == (mDeviceAdapter.getCount() - 1)) {
                Log.d(TAG, "onClicked popupmenu add new device");
                checkBackupRecommendation();
            } else {
                DrawerAdapter.DeviceDrawerItem spinnerItem = (DrawerAdapter.DeviceDrawerItem) (mDeviceAdapter.getItem(pos));
                if (spinnerItem != null) {
                    Log.d(TAG, "mSpinnerItemSelectedListener.onItemSelected() spinnerItem name : " + spinnerItem.mDesc);
                    selectDeviceDrawerItem(spinnerItem.mDesc, spinnerItem.mDeviceId);
                }
            }
        }
    };

    /**
     * Dispatches on the clicked item's mId rather than on its position, since the contents of the
     * option list vary. The badge flag is cleared on the item object itself, which is what
     * checkBadgeInOptionItemList() reads afterwards.
     */
    AdapterView.OnItemClickListener mOptItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
            DrawerAdapter.DrawerItem item = (DrawerAdapter.DrawerItem) (mOptionAdapter.getItem(pos));
            Log.d(TAG, "onItemClick() position : " + pos + " item : " + item);

            if (item.mShowBadge) {
                item.mShowBadge = false;
            }

            Intent intent;
            switch (item.mId) {
                case MENU_OPTION_CONNECT:
                    HMConnectSwitchManager cm = new HMConnectSwitchManager(mContext, mDeviceId);
                    // Disables the clicked row's view right after the connection starts, so it
                    // cannot be tapped again while the drawer closes.
                    cm.onClickConnection(0, false);
                    arg1.setEnabled(false);
                    closeDrawer(false);
                    break;
                case MENU_OPTION_DISCONNECT:
                    SALogUtil.insertSALog("250", 1025L, "Disconnect");
                    HMConnectSwitchManager dcm = new HMConnectSwitchManager(mContext, mDeviceId);
                    // The same manager call with true selects the disconnect path here; the drawer
                    // closes without delay.
                    dcm.onClickConnection(0, true);
                    closeDrawer(false);
                    break;
                case MENU_OPTION_AUTOSWITCH:
                    Log.d(TAG, "onClicked popupmenu auto switch");
                    SALogUtil.insertSALog("250", 1031L, "Auto switch");
                    // HMSecondFragmentActivity is told which screen to host through the class name
                    // in the "class" extra.
                    intent = new Intent(mContext, HMSecondFragmentActivity.class);
                    intent.putExtra("class", AutoSwitchSettingActivity.class.getName());
                    startActivityWithSwipe(intent);
                    closeDrawer(true);
                    break;
                case MENU_OPTION_HELP:
                    Log.d(TAG, "onClicked popupmenu user help");
                    SALogUtil.insertSALog("250", 1028L, "Help");
                    intent = Navigator.getSecondLvlIntent(mContext, MuseHelpFragmentActivity.class, null);
                    startActivityWithSwipe(intent);
                    closeDrawer(true);
                    break;
                case MENU_OPTION_MANUAL:
                    Log.d(TAG, "onClicked popupmenu user manual");
                    SALogUtil.insertSALog("250", 1027L, "User manual");
                    startUserManual();
                    closeDrawer(true);
                    break;
                case MENU_OPTION_CONTACTUS:
                    Log.d(TAG, "onClicked popupmenu contact_us");
                    SALogUtil.insertSALog("250", 1030L, "Contact us");
                    // Three contact-us routes: isSamsungDevice() opens the support app, the
                    // listener-state case shows the guide dialog, and everything else opens the
                    // FAQ page in a browser, with a toast when no browser can handle it.
                    if (SharedCommonUtils.isSamsungDevice()) {
                        startSamsungMembers();
                    } else if (contactUsCheckForXiaomi(mContext)) {
                        // the guide dialog closes the drawer itself when its link is used
                        showXiaomiContactUsGuide(mContext);
                        break;
                    } else {
                        MuseHelpFragmentActivity.getInstance();
                        String faqUrl = MuseHelpFragmentActivity.makeMUSEUri("/faq/searchFaq.do");
                        Intent faqIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(faqUrl));
                        try {
                            mContext.startActivity(faqIntent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.no_browser_apps), Toast.LENGTH_SHORT).show();
                        }
                    }
                    closeDrawer(true);
                    break;
                case MENU_OPTION_NOTIFICATION_SETTING:
                    SALogUtil.insertSALog("250", 1110L, "App Notification");
                    // Below Android O the in-app notification screen is hosted in
                    // HMSecondFragmentActivity. From O on, the system per-app notification
                    // settings open, with the older app_package and app_uid extras and
                    // EXTRA_APP_PACKAGE all set.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        intent = new Intent(mContext, HMSecondFragmentActivity.class);
                        intent.putExtra("class", NotificationChannelSettingActivity.class.getName());
                    } else {
                        intent = new Intent();
                        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                        intent.putExtra("app_package", mContext.getPackageName());
                        intent.putExtra("app_uid", mContext.getApplicationInfo().uid);
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, mContext.getPackageName());
                    }
                    startActivityWithSwipe(intent);
                    closeDrawer(true);
                    break;
                case MENU_OPTION_ABOUT_GALAXY_WEARABLE:
                    intent = Navigator.getSecondLvlIntent(mContext, HMAboutSamsungGear.class, null);
                    startActivityWithSwipe(intent);
                    closeDrawer(true);
                    break;

                // No closeDrawer here, since callManageDevicesActivity() finishes the tracked
                // activities right after launching.
                case MENU_OPTION_MANAGE_DEVICES:
                    Log.d(TAG, "onClicked popupmenu manage devices");
                    callManageDevicesActivity();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Both connection changes refresh the connect/disconnect entry and redraw the device rows;
     * received intents are ignored.
     */
    private ConnectionManager.IEvents mConnectionEvents = new ConnectionManager.IEvents() {
        @Override
        public void onDisconnected() {
            updateOptionDrawerMenu();
            mDeviceListView.invalidateViews();
        }

        @Override
        public void onConnected() {
            updateOptionDrawerMenu();
            mDeviceListView.invalidateViews();
        }

        @Override
        public void onReceived(Intent result) {

        }
    };

    /**
     * Choosing the current device just closes the drawer at once. Choosing another device first
     * writes connection state 2 to the registry for the current device when it is connected over
     * Bluetooth. It then launches the switch and closes the drawer after a delay.
     */
    private void selectDeviceDrawerItem(String deviceModelName, String deviceId) {

        if (!TextUtils.equals(mDeviceId, deviceId)) {
            HostManagerInterface.getInstance().logging(TAG, "CM::currentDeviceId = " + mDeviceId + ", deviceId = " + deviceId);

            if(HostManagerInterface.getInstance().isConnectedWithBT(mDeviceId)) {
                RegistryDbManagerWithProvider.updateDeviceRegistryConnectionState(mContext, mDeviceId, 2);
            }
            startOtherDevicePlugin(deviceModelName, deviceId);
            SALogUtil.insertSALog("250", 1033L, "Change Device");

            closeDrawer(true);
        } else {
            SALogUtil.insertSALog("250", 1032L, "Current Device");
            closeDrawer(false);
        }
    }

    /**
     * Converts registry entries into drawer items in two passes. The first pass collects fixed
     * names, falling back to the original Bluetooth name, and counts how many entries share each
     * simple name. The second pass picks each label. For example, two devices with the same simple
     * name give a count of 2, so each keeps its alias and the entries stay distinguishable.
     */
    private void arrangeDeviceItems(ArrayList<DeviceRegistryData> deviceCursor, ArrayList<DrawerAdapter.DrawerItem> items, int deviceMode) {
        Log.d(TAG, "refactorSpinnerItemList()");
        if(deviceCursor == null || deviceCursor.isEmpty())
            return;

        // Moves the current device to the top by inserting a copy at 0 and removing the old slot,
        // which has shifted up by one. For example, [A, B, C] with deviceMode 2 becomes [C, A, B,
        // C] and then [C, A, B]; with 0 the list is unchanged.
        if (deviceMode >= 0) {
            //move and replace current device's position to top
            deviceCursor.add(0, deviceCursor.get(deviceMode));
            deviceCursor.remove(deviceMode + 1);
        }
        ArrayList<String> fixedNameItemList = new ArrayList<String>();
        ArrayList<String> simpleNameItemList = new ArrayList<String>();
        HashMap<String, Integer> simpleNameItemCountMap = new HashMap<String, Integer>();

        for (DeviceRegistryData deviceRegistryData : deviceCursor) {
            String deviceID = deviceRegistryData.deviceBtID;
            String fixedName = deviceRegistryData.deviceFixedName;
            if (TextUtils.isEmpty(fixedName)) {
                fixedName = SharedCommonUtils.getOriginalBTName(deviceID);
            }

            String simpleName = SharedCommonUtils.getSimpleBTName(fixedName);
            simpleNameItemList.add(simpleName == null ? "" : simpleName);
            fixedNameItemList.add(fixedName == null ? "" : fixedName);

            // These per-simple-name counts later decide whether the short name identifies a device
            // unambiguously.
            Integer simpleNameCount = simpleNameItemCountMap.get(simpleName);
            if (simpleNameCount == null) {
                simpleNameItemCountMap.put(simpleName, 1);
            } else {
                simpleNameItemCountMap.put(simpleName, Integer.valueOf(simpleNameCount + 1));
            }
        }

        int itemCount = deviceCursor.size();

        for (int index = 0; index < itemCount; index++) {
            String aliasName = SharedCommonUtils.getAliasName(deviceCursor.get(index).deviceBtID);
            String fixedName = fixedNameItemList.get(index);

            // if the alias name can't be read from the BT list, use db data
            if(TextUtils.isEmpty(aliasName)) {
                Log.d(TAG, "refactorSpinnerItemList() can't get the alias name from BT list, use db data");
                aliasName = deviceCursor.get(index).deviceName;
            }

            boolean isAliasMissing = TextUtils.isEmpty(aliasName);
            boolean isFixedNameMissing = TextUtils.isEmpty(fixedName);
            Log.d(TAG,"refactorSpinnerItemList() Is aliasName empty? " + isAliasMissing +" Is fixedName empty? "+ isFixedNameMissing);

            if(!isAliasMissing && !isFixedNameMissing) {
                //if aliasName is not equal with fixed name, consider that user renamed device name in BT Setting
                String lowerAlias = aliasName.toLowerCase().trim().replaceAll("\\p{C}", ""); // \p{C}: unicode control char
                String lowerFixedName = fixedName.toLowerCase().trim();

                // With equal names and a simple name used by just one entry, the simple name
                // replaces the label; otherwise the alias stays.
                if (TextUtils.equals(lowerAlias, lowerFixedName)) {
                    String simpleName = simpleNameItemList.get(index);

                    int nameItemCount = simpleNameItemCountMap.get(simpleName).intValue();
                    if (nameItemCount == 1) {
                        aliasName = simpleName;
                        Log.d(TAG,"refactorSpinnerItemList()::mSpinnerItemList(" + index + "), apply simpleName");
                    }
                } else {
                    Log.d(TAG,"refactorSpinnerItemList()::mSpinnerItemList(" + index + "), " +
                            "apply aliasName because it is different aliasName and fixedName");
                }
            }

            int resId;
            // The icon is chosen from the fixed name, not from the displayed label, so a renamed
            // device keeps its icon.
            resId = getDeviceDrawerIcon(fixedName);

            String deviceId = deviceCursor.get(index).deviceBtID;
            items.add(new DrawerAdapter.DeviceDrawerItem(resId, aliasName, deviceId));
        }
    }

    /**
     * Shows auto switch only when more than one supporting device counts as paired: with Bluetooth
     * on, by asking ConnectionUtil; with it off, by a non-zero isConnected value in the registry.
     * The first time it is shown with no stored mode, it stores "true" and enables auto switch
     * through the host manager.
     */
    private boolean decideAutoSwitchVisibility() {
        List<DeviceRegistryData> supportAutoSwitchDeviceList = HostManagerUtils.getSupportAutoSwitchDevice(mContext);
        if (supportAutoSwitchDeviceList == null) {
            return false;
        }

        int pairedDevicesSize = 0;

        if(ConnectionUtil.isBTEnabled()) {
            for (int index = 0; index < supportAutoSwitchDeviceList.size(); index++) {
                boolean isDevicePaired = ConnectionUtil.isPaired(supportAutoSwitchDeviceList.get(index).deviceBtID);

                if (isDevicePaired)
                    pairedDevicesSize++;
            }
        } else {
            for (int index = 0; index < supportAutoSwitchDeviceList.size(); index++) {
                DeviceRegistryData device = supportAutoSwitchDeviceList.get(index);
                int deviceState = device.isConnected;
                if (deviceState != 0) {
                    pairedDevicesSize++;
                }
            }
        }
        if (pairedDevicesSize > 1) {
            boolean isInit = false;
            String autoSwitchMode;
            autoSwitchMode = SettingsDBProvider.Helper.getString(mContext.getContentResolver(), MENU_TITLE_AUTO_SWITCH, "empty");
            if ("empty".equals(autoSwitchMode)) {
                SettingsDBProvider.Helper.putString(mContext.getContentResolver(), MENU_TITLE_AUTO_SWITCH, String.valueOf(true));
                isInit = true;
            }

            if (isInit)
                HostManagerInterface.getInstance().setAutoSwitchOffOn(null, true);

            return true;
        }
        return false;
    }

    /**
     * True when the registry holds more than one device; a null result counts as none.
     */
    private boolean decideManageDevicesVisibility() {
        RegistryDbManagerWithProvider dbManager = new RegistryDbManagerWithProvider();
        List<DeviceRegistryData> deviceRegistryList = dbManager.queryAllDeviceRegistryData(mContext);

        int deviceCount = (deviceRegistryList != null) ? deviceRegistryList.size() : 0;

        return (deviceCount > 1) ? true : false;
    }

    /**
     * For the two clock types checked, the manual is hidden on US models or with a US sales code;
     * every other model shows it.
     */
    private boolean decideUserManualVisibility() {
        if (ClockUtils.isWC1(mContext) || ClockUtils.isSolis(mContext)) {
            return !(Utilities.isUSModel() || TipsSetting.isUSAGearSalesCode(mContext));
        } else
            return true;
    }

    /**
     * Defaults to visible; when isSamsungDevice() is true or the model is a US model, it requires
     * the support app to be installed at a supported version.
     */
    private boolean decideContacUsVisibility() {
        boolean ContactUsAppAvailable = true;
        boolean canInstallApp = SamsungMemberAppUtil.isInstalled(mContext);
        boolean isSupportedVersion = SamsungMemberAppUtil.isSupportedVersion(mContext);

        if (SharedCommonUtils.isSamsungDevice() || Utilities.isUSModel()) {
            ContactUsAppAvailable = canInstallApp && isSupportedVersion;
        }

        return ContactUsAppAvailable;
    }

    /**
     * Opens the support app's contact-us screen with this app's package, the FAQ address, and the
     * accessory's model, OS version and build number read from the current device's
     * "bnr_deviceinfo" preferences.
     */
    private void startSamsungMembers() {
        String pckName = HostManagerApplication.getTuhmPackageName();
        String deviceModelId = "MEMBERS_APP_ID_PLACEHOLDER";
        MuseHelpFragmentActivity.getInstance();
        String faqUrl = MuseHelpFragmentActivity.makeMUSEUri("/faq/searchFaq.do");

        HostManagerInterface hostManager = HostManagerInterface.getInstance();
        String accModel = hostManager.getPreferenceWithFilename(mDeviceId, "bnr_deviceinfo", "MODEL");
        String accOsVer = hostManager.getPreferenceWithFilename(mDeviceId, "bnr_deviceinfo", "ANDROID_VERSION");
        String accBuildVer = hostManager.getPreferenceWithFilename(mDeviceId, "bnr_deviceinfo", "SOFTWARE_VERSION");

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("voc://view/contactUs"));
        intent.putExtra("packageName", pckName);
        intent.putExtra("appId", deviceModelId);
        intent.putExtra("appName", "Samsung Gear");
        intent.putExtra("faqUrl", faqUrl);

        intent.putExtra("accessoryModelName", accModel);
        intent.putExtra("accessoryOsVersion", accOsVer);
        intent.putExtra("accessoryBuildNumber", accBuildVer);

        startActivityWithSwipe(intent);
    }

    /**
     * Targets the contact-us activity inside the tuhm package by explicit component;
     * startActivityWithSwipe() returns false when it cannot be started, which leads to the logged
     * error branch.
     */
    private void startTuhmContactUs() {
        Intent intent = new Intent("com.samsung.uhm.action.CONTACT_US");
        intent.setComponent(new ComponentName(HostManagerApplication.getTuhmPackageName(),
                HostManagerApplication.getTuhmPackageName() + ".setupwizard.contactus.ContactUsActivity"));
        intent.setPackage(HostManagerApplication.getTuhmPackageName());
        intent.putExtra("pluginName", "Gear S Plugin");
        intent.putExtra("isFromPlugin", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (startActivityWithSwipe(intent) == false) {
            Log.e(TAG, "can not find activity, ContactUsActivity in tuhm");
            MuseHelpFragmentActivity.makeUri("/ticket/createQuestionTicket.do");
        }
    }

    /**
     * Builds the online manual address from a region path (US, Canada or default) plus the model
     * number, then appends the major and minor platform version. For example, platform "3.0.0"
     * becomes "/tizen3.0". Without connectivity it shows the no-network dialog; without wearable
     * status it returns without doing anything.
     */
    public void startUserManual() {
        Log.i(TAG, "startUserManual");
        DeviceInfo deviceInfo = HostManagerInterface.getInstance().getWearableStatus(mDeviceId);
        if (deviceInfo == null) {
            return;
        }

        String modelNumber = deviceInfo.getModelNumber();
        String platformVersion = deviceInfo.getDevicePlatformVersion();
        Log.d(TAG, "device model number :: " + modelNumber + " platform :: " + platformVersion);

        String url = null;

        if(HostManagerUtils.getConnectivityStatus(mContext) ) {
            if (Utilities.isUSModel()) {
                //For US Models
                url = "http://www.samsung.com/m-manual/modus/" + modelNumber;
            } else if (Utilities.isCanadaModel()) {
                //For Canada Models
                url = "http://www.samsung.com/m-manual/modca/" + modelNumber;
            } else {
                url = "http://www.samsung.com/m-manual/mod/" + modelNumber;
            }

            // A null platform version leaves only the region and model path.
            if (platformVersion != null) {
                String[] tizenVersions = platformVersion.split("\\.");
                platformVersion = "/tizen" + tizenVersions[0] + "." + tizenVersions[1];
                url = url + platformVersion;
            }

            Log.d(TAG, "Online Manual Access Success");
            startActivityWithSwipe(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else {
            showNoNetworkDialog();
        }
    }

    /**
     * Clears the "smart_manager_card_pref" file with a synchronous commit, launches the tuhm
     * package with the new and previous device ids and switching extras, then finishes the root
     * activity and clears task history. The cast means a switch works only when the drawer belongs
     * to an HMRootActivity.
     */
    private void startOtherDevicePlugin(String devName, String devId) {
        Log.d(TAG, "startOtherDevicePlugin() starts...");
        SharedPreferences sharedPref = mContext.getSharedPreferences("smart_manager_card_pref", Context.MODE_PRIVATE);
        sharedPref.edit().clear().commit();

        Intent intent;
        intent = new Intent();
        intent.setPackage(HostManagerApplication.getTuhmPackageName());
        intent.putExtra("isFromPlugin", true);
        intent.putExtra("deviceid", devId);
        intent.putExtra("bt_addr", devId);
        intent.putExtra("prev_deviceid", mDeviceId);
        intent.putExtra("DEVICE_MODEL", devName);
        intent.putExtra("switching", true);
        intent.putExtra("is_auto_switch", "false");
        intent.putExtra("launch_mode", 1006);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivityWithSwipe(intent);
        ((HMRootActivity)mContext).finishActivityByUser();
        ActivityStackManager.getInstance().removeTaskHistory(mContext, mContext.getPackageName());
    }

    /**
     * Returns the index of the entry whose Bluetooth id equals devId; an empty devId or no match
     * returns 0, so the first entry is treated as current.
     */
    private int findDeviceRegDataByDeviceId(ArrayList<DeviceRegistryData> deviceCursor, String devId) {
        int index = 0;
        int count = deviceCursor.size();
        if (!TextUtils.isEmpty(devId)) {
            for (index = 0; index < count; index++) {
                if (TextUtils.equals(deviceCursor.get(index).deviceBtID, devId)) {
                    return index;
                }
            }
        }
        return 0;
    }

    /**
     * Returns true only when startActivity() did not throw ActivityNotFoundException or
     * NullPointerException; the slide transition is applied only after a successful start.
     */
    public boolean startActivityWithSwipe(Intent intent) {
        boolean isSuccess = false;
        try {
            mContext.startActivity(intent);
            if (mContext instanceof Activity) {
                mContext.overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
            }
            isSuccess = true;
        } catch (android.content.ActivityNotFoundException | NullPointerException e) {
            e.printStackTrace();
        }

        return isSuccess;
    }

    /**
     * With a delay, the close is posted 1000 ms later on a Handler bound to the calling thread's
     * looper and is skipped if mDrawerLayout is null by then; without a delay the drawer closes at
     * once.
     */
    public void closeDrawer(boolean closeWithDelay) {
        Log.d(TAG, "closeDrawer() start ... delayed : " + closeWithDelay);
        if(closeWithDelay) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "closeDrawer() delayed drawer close started...");
                    if (mDrawerLayout != null) {
                        mDrawerLayout.closeDrawer(Gravity.START);
                    }
                }
            }, 1000);
        } else {
            mDrawerLayout.closeDrawer(Gravity.START);
        }
    }

    /**
     * The checks are ordered: a name containing both "Buds" and "Live" must be tested before the
     * plain "Buds" case, or it would get the bud icon. Names that match nothing, and empty names,
     * get the watch icon.
     */
    private int getDeviceDrawerIcon(String fixedName) {
        if (!TextUtils.isEmpty(fixedName)) {
            if (fixedName.contains("Fit2")) {
                return R.drawable.oobe_drawer_ic_band;
            } else if (fixedName.contains("Buds") && fixedName.contains("Live")) {
                return R.drawable.oobe_drawer_ic_bean;
            } else if (fixedName.contains("IconX") || fixedName.contains("Buds")) {
                return R.drawable.oobe_drawer_ic_bud;
            } else if (HostManagerUtils.isModen(fixedName)) {
                return R.drawable.oobe_drawer_ic_band;
            } else if (HostManagerUtils.isModenLite(fixedName)) {
               return R.drawable.oobe_drawer_ic_band;
            }
        }
        return R.drawable.oobe_drawer_ic_watch;
    }

    /**
     * The message differs for China models; OK both dismisses and cancels the dialog.
     */
    private void showNoNetworkDialog() {
        final CommonDialog no_network_connect = new CommonDialog(mContext, 1, 7, 1);
        no_network_connect.createDialog();
        no_network_connect.setTitle(mContext.getString(R.string.ss_no_network_connection));

        if(Utilities.isChinaModel())
            no_network_connect.setMessage(mContext.getString(R.string.ss_mobile_data_is_disabled));
        else
            no_network_connect.setMessage(mContext.getString(R.string.ss_mobile_data_is_disabled2));

        no_network_connect.setOkBtnListener(new View.OnClickListener() {
            public void onClick(View v) {
                no_network_connect.dismiss();
                no_network_connect.cancel();
            }
        });
        no_network_connect.show();
    }

    /**
     * Compares the update-cancel count from the app registry with the value stored at the last
     * call, then stores the new count. A badge is needed only when the count grew, and a count of
     * 0 clears the update-needed flag. For example, previous 2 and current 3 gives true and stores
     * 3; the next call with 3 again gives false. Counts at or above Short.MAX_VALUE skip all of
     * this and return false.
     */
    private boolean canShowUpdateBadge() {
        final RegistryAppsDBManager dbManager = new RegistryAppsDBManager();
        final String pluginPackageName = "com.samsung.android.gearoplugin";

        int currentCount = dbManager.queryAppUpdateCancelCount(pluginPackageName, mContext);
        HostManagerInterface.getInstance().logging(TAG, "canShowUpdateBadge() starts ... currentCount : " + currentCount);

        boolean needBadge = false;
        if (currentCount < Short.MAX_VALUE) {
            SharedPreferences prefs = mContext.getSharedPreferences(GlobalConst.APP_UPDATE_PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            int prevCount = prefs.getInt(GlobalConst.KEY_PREV_UPDATE_CANCEL_COUNT, 0);
            HostManagerInterface.getInstance().logging(TAG, "canShowUpdateBadge() starts... prevCount : " + prevCount);

            if (currentCount == 0) {
                editor.putBoolean(GlobalConst.KEY_UPDATE_NEEDED, false).apply();
            } else if (prevCount < currentCount) {
                editor.putBoolean(GlobalConst.KEY_UPDATE_NEEDED, true).apply();
                needBadge = true;
            }
            editor.putInt(GlobalConst.KEY_PREV_UPDATE_CANCEL_COUNT, currentCount).apply();
        }
        HostManagerInterface.getInstance().logging(TAG, "canShowUpdateBadge() result : " + needBadge);
        return needBadge;
    }

    /**
     * Reports whether any option item still carries its badge; clicking an item clears its flag,
     * so this turns false once every badged item has been opened.
     */
    public boolean checkBadgeInOptionItemList() {

        int optionMenuCount = mOptionAdapter.getCount();
        for (int index = 0; index < optionMenuCount; index++) {
            DrawerAdapter.DrawerItem item = (DrawerAdapter.DrawerItem) (mOptionAdapter.getItem(index));
            if (item != null) {
                if (item.mShowBadge) {
                    return true;
                }
            }
        }
        return false;
    }
}
