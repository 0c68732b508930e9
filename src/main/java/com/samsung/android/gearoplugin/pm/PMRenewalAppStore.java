/*
 * Routes a request for a store page either to a Samsung store app, through a deep-link intent, or
 * to a web store through MobileWebStoreUtils, depending on the device type. openDetailPage first
 * saves the request in static fields. On a Samsung phone it then registers samsungstoreListener,
 * and if the stored "appsyncompleted" flag is still false it shows a loading dialog and returns.
 * The dialog closes when the listener receives message 101 or when the 20-second timeout message
 * fires. Either event replays the saved request through openSamsungApps and startSamsungApps back
 * into openDetailPage. All state is static and shared, so a new request overwrites any pending
 * one, and finished paths reset the saved values with deleteDetailPageValue.
 */
package com.samsung.android.gearoplugin.pm;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.pm.activity.DisabledSamsungAppsActivity;
import com.samsung.android.gearoplugin.pm.webstore.MobileWebStoreUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.StubCommon;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.utils.CommonUtils;

/**
 * Opens a page of the app store.
 * If device is samsung device then it opens Samsung app store else
 * it launches web store.
 */
public class PMRenewalAppStore {
    public static final String SAMSUNG_OLDER_OPEN_MAIN_TAB = "samsungapps://MainCategoryList/";//used for opening the main tab of samasung apps
    public static final String SAMSUNG_RENEWAL_OPEN_MYAPPS_TAB = "samsungapps://GearMyApps/";//used for opening the myApps tab of samasung apps
    public static final String SAMSUNG_RENEWAL_OPEN_FEATUERED_TAB = "samsungapps://GearMain/0";//used for opening Featured tab of samsung apps in renewal samsung apps
    public static final String SAMSUNG_RENEWAL_OPEN_TOP_FREE_TAB = "samsungapps://GearMain/1";//used for opening Top free tab of samsung apps in renewal samsung apps
    public static final String SAMSUNG_RENEWAL_OPEN_TOP_PAID_TAB = "samsungapps://GearMain/2";//used for opening Top paid tab of samsung apps in renewal samsung apps
    public static final String SAMSUNG_RENEWAL_OPEN_ESSENTIAL_TAB_FOR_ONLY_VOLT = "samsungapps://GearMain/4";//used for opening Essentials tab of samsung
    public static final String SAMSUNG_RENEWAL_OPEN_WATCHFACE_TAB_FOR_ONLY_VOLT = "samsungapps://GearMain/3";//used for opening watchface tab of samsung
    public static final String SAMSUNG_RENEWAL_OPEN_TOP_TAB_FOR_ONLY_VOLT = "samsungapps://GearMain/5";//used for opening Top tab of samsung in renewal samsung apps
    public static final String SAMSUNG_RENEWAL_OPEN_MYUPDATE_TAB = "samsungapps://GearMyUpdates/";//used for opening My Update tab of samsung apps in renewal samsung apps

    /**
     * Unlike the Samsung URIs above, these are plain paths handed to
     * MobileWebStoreUtils.setTargetforWebStore, not parsed as URIs.
     */
    public static final String NONSAMSUNG_RENEWAL_OPEN_MYAPPS_TAB = "myApps";//used for opening the myApps tab of non Samsung device in renewal samsung apps
    public static final String NONSAMSUNG_RENEWAL_OPEN_CATEGORY_TAB = "main/category";//used for opening the category tab of non Samsung device in renewal samsung apps
    public static final String NONSAMSUNG_RENEWAL_OPEN_BESTPCIK_TAB = "main/Bestpcik";//used for opening the bestpick tab of non Samsung device in renewal samsung apps
    public static final String NONSAMSUNG_RENEWAL_OPEN_TOP_TAB = "main/top";//used for opening the top tab of non Samsung device in renewal samsung apps
    public static final String NONSAMSUNG_RENEWAL_OPEN_TOP_TAB_FOR_ONLY_VOLT = "main/volt_top";//used for opening the top tab of non Samsung device in renewal samsung apps only for volt
    public static final String NONSAMSUNG_RENEWAL_OPEN_WATCHFACE_TAB_FOR_ONLY_VOLT = "main/volt_watchface";//used for opening the watchface tab of non Samsung device in renewal samsung apps only for volt
    public static final String NONSAMSUNG_RENEWAL_OPEN_ESSENTIAL_TAB_FOR_ONLY_VOLT = "main/volt_essential";//used for opening the essential tab of non Samsung device in renewal samsung apps only for volt

    /**
     * Request codes accepted as the page argument of openDetailPage; 1 is also the value
     * deleteDetailPageValue restores as the default.
     */
    public static final int REQUEST_OPEN_MYAPPS_TAB = 1;// used for opening myApps tab
    public static final int REQUEST_OPEN_CATEGORY_TAB = 2;// used for opening category tab
    public static final int REQUEST_OPEN_BESTPCIK_TAB = 3;// used for opening bestpcik tab
    public static final int REQUEST_OPEN_TOP_TAB = 4;// used for opening top tab
    public static final int REQUEST_OPEN_FEATURED_TAB = 5;// used for opening featured tab
    public static final int REQUEST_OPEN_TOP_FREE_TAB = 6;// used for opening top free tab
    public static final int REQUEST_OPEN_TOP_PAID_TAB = 7;// used for opening top paid tab
    public static final int REQUEST_OPEN_MYUPDATE_TAB = 8;// used for opening myupdate tab of samsung apps
    public static final int REQUEST_OPEN_WATCHFACE_TAB_FOR_ONLY_VOLT = 9;// used for opening watchface tab of samsung apps only for volt
    public static final int REQUEST_OPEN_ESSENTIAL_TAB_FOR_ONLY_VOLT = 10;// used for opening essential tab of samsung apps only for volt
    public static final int REQUEST_OPEN_TOP_TAB_FOR_ONLY_VOLT = 11;// used for opening top tab of samsung apps only for volt
    public static final int REQUEST_OPEN_SAMSUNGAPPS_FOR_OLDER_VERSION = 12;// used for opening samsungapps for older version of samsung apps
    public static final int REQUEST_OPEN_DETAIL_PAGE_USTING_APPID = 13;// used for opening detail page using appID

    /**
     * 20 * 1000 = 20000 milliseconds, the delay setPageLoadingDialog uses before
     * MSG_DISMISS_DIALOG forces the pending request to replay.
     */
    static final int TIME_OUT = 20 * 1000;
    static final int MSG_DISMISS_DIALOG = 0;

    /**
     * Filled once by fakeModelSet and never cleared, so later calls reuse the first device ID
     * fetched.
     */
    private static String mBTAddress = null;
    private static final String TAG = PMRenewalAppStore.class.getSimpleName();
    private static HostManagerInterface mHostManagerInterface = null;
    /**
     * Overwritten on every openDetailPage call; the handlers, preferences and dialog all use
     * whichever context was stored last.
     */
    private static Context mContext = null;
    /**
     * mPage through mReferId hold the pending request, so the handlers can replay it after the
     * loading dialog closes.
     */
    private static int mPage = 1;
    private static String mDeepLink = null;
    private static String mAppId = null;
    private static String mProductId = null;
    private static String mReferId = null;
    private static Dialog mPageLoadingDialog;
    /**
     * True only while the timeout replay runs, so openDetailPage skips the sync check instead of
     * showing the dialog again.
     */
    private static boolean mLoadingTimedOut = false;
    /**
     * Built without a Looper argument, so it binds to the looper of the thread that first loads
     * this class.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DISMISS_DIALOG:

                    if (mPageLoadingDialog != null) {
                        // Acts only while the dialog is still showing; if samsungstoreListener
                        // already dismissed it, the late timeout does nothing.
                        if (mPageLoadingDialog.isShowing()) {
                            mPageLoadingDialog.dismiss();
                            Log.d(TAG, "handleMessage Dialog Timeout = ");
                            // Set before the replay so openDetailPage gets past the sync check
                            // even though the stored flag is still false.
                            mLoadingTimedOut = true;
                            try {
                                openSamsungApps();
                            } finally {
                                // Reset in finally so the flag cannot stay true when the replay
                                // throws.
                                mLoadingTimedOut = false;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Passed to HostManagerInterface.syncAppsyncCompleted in syncAppsyncCompleted; it always
     * returns true, marking each message handled.
     */
    private static Handler samsungstoreListener = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            Log.d(TAG, " samsungstoreListener handleMessage() msg:" + msg.what);
            switch (msg.what) {
                case 101: // app sync completed
                    try {
                        // The openwebstore value is only logged; the flow below does not depend on
                        // it, and a wrong object type is caught below.
                        boolean openwebstore = (boolean) msg.obj;
                        // Stores the flag first, so the replayed openDetailPage call reads true in
                        // getIsAppSyncd and goes straight to the switch.
                        setIsAppSynced();
                        Log.d(TAG, " samsungstoreListener handleMessage() openwebstore:" + openwebstore);

                        // A showing dialog means a request is pending; only then is it dismissed
                        // and replayed.
                        if (mPageLoadingDialog != null) {
                            if (mPageLoadingDialog.isShowing()) {
                                mPageLoadingDialog.dismiss();
                                openSamsungApps();
                            }
                        }
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }

            return true;
        }
    });

    /**
     * Handles three outcomes of isDisabledSamsungApps: 0 starts DisabledSamsungAppsActivity, 2
     * sends a broadcast, and any other value launches the store with page as the intent data.
     */
    private static void openDetailPageInSamsungDevice(Context mContext, String page) {


        if (HostManagerUtils.isDisabledSamsungApps(mContext) == 0) {
            Intent launchIntent = new Intent(mContext, DisabledSamsungAppsActivity.class);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(launchIntent);
        } else if (HostManagerUtils.isDisabledSamsungApps(mContext) == 2) {
            Intent nomarketAppExistIntent = new Intent("com.samsung.android.gearOplugin.nomarketapp_exists");
            mContext.sendBroadcast(nomarketAppExistIntent);
        } else {
            //code for opening Samsung apps or galaxy apps
            android.util.Log.d(TAG, "openDetailPageInSamsungDevice ::  page " + page);
            Intent intent = new Intent();
            intent.setData(Uri.parse(page));
            // Adds the fakeModel and GOSVERSION extras that the log lines below read back.
            fakeModelSet(mContext, intent);
            // Boolean.valueOf("false") yields false, so the store always receives voltModel false
            // here.
            intent.putExtra("voltModel", Boolean.valueOf("false"));
            // For the renewed store the flags reuse an existing top instance and clear activities
            // above it; otherwise each launch gets a new task.
            if (CommonUtils.isRenewalGalaxyApps(mContext))
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            else intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            android.util.Log.d(TAG, "openDetailPageInSamsungDevice ::  intent " + intent);
            // getExtras is not null here, because fakeModelSet and the voltModel line have already
            // put extras.
            android.util.Log.d(TAG, "openDetailPageInSamsungDevice ::  volt : " + intent.getExtras().getBoolean("voltModel"));
            android.util.Log.d(TAG, "openDetailPageInSamsungDevice ::  fakemodel " + intent.getExtras().getString("fakeModel"));
            android.util.Log.d(TAG, "openDetailPageInSamsungDevice ::  GOSVERSION " + intent.getExtras().getString("GOSVERSION"));
            try {
                mContext.startActivity(intent);
                // Cleared only after startActivity returns; if it throws, the saved request stays
                // in the static fields.
                deleteDetailPageValue();
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Stores the page as the web store target inside MobileWebStoreUtils, opens the store for the
     * current device ID, then clears the saved request.
     */
    private static void openDetailPageInNonSamsungDevice(Context mContext, String page) {
        //code for opening web Store


        android.util.Log.d(TAG, "openDetailPageInNonSamsungDevice ::  page " + page);
        String deviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        MobileWebStoreUtils.setTargetforWebStore(page);
        MobileWebStoreUtils.openWebStoreForNonSamsung(mContext, deviceId);
        deleteDetailPageValue();


    }

    /**
     * Entry point: saves the request, waits for app sync on Samsung phones, then maps the request
     * code to a page string and dispatches by device type.
     */
    public static void openDetailPage(Context context, int page, String deepLink, String appId, String productId, String referId) {
        android.util.Log.d(TAG, "openDetailPage ::  page " + page);
        // The final dispatch uses this CommonUtils check, while the sync gate below uses
        // HostManagerUtils.isSamsungDevice.
        boolean isSasmungDevice = CommonUtils.isSamsungDevice();
        String detailPage = null;
        mContext = context;
        mHostManagerInterface = HostManagerInterface.getInstance();
        // Saved before the sync gate, so a call that returns early can still be replayed later by
        // either handler.
        saveDetailPageValue(page, deepLink, appId, productId, referId);


        if (HostManagerUtils.isSamsungDevice()) {
            // Registers the listener on every call, including replayed calls.
            syncAppsyncCompleted(samsungstoreListener);

            // Example: the first call with the flag false shows the dialog and returns; message
            // 101 then sets the flag and replays, and the second call reads true and reaches the
            // switch.
            if (getIsAppSyncd() == false && !mLoadingTimedOut) {
                Log.d(TAG, "show loading");
                // Each call creates a fresh dialog and posts another 20-second timeout message.
                setPageLoadingDialog();
                if (mPageLoadingDialog != null && !mPageLoadingDialog.isShowing()) {
                    mPageLoadingDialog.show();
                }
                return;
            } else {
                Log.d(TAG, "isSamsungDevice so opening Samsung store");
            }
        }
        // Maps the request code to a page string; it stays null where this device type has no
        // matching page, for example category on a Samsung phone.
        switch (page) {
            case REQUEST_OPEN_MYAPPS_TAB: // my app
                detailPage = isSasmungDevice ? SAMSUNG_RENEWAL_OPEN_MYAPPS_TAB : NONSAMSUNG_RENEWAL_OPEN_MYAPPS_TAB;
                break;
            case REQUEST_OPEN_CATEGORY_TAB:
                detailPage = isSasmungDevice ? null : NONSAMSUNG_RENEWAL_OPEN_CATEGORY_TAB;
                break;
            case REQUEST_OPEN_BESTPCIK_TAB:
                detailPage = isSasmungDevice ? null : NONSAMSUNG_RENEWAL_OPEN_BESTPCIK_TAB;
                break;
            case REQUEST_OPEN_TOP_TAB:
                detailPage = isSasmungDevice ? null : NONSAMSUNG_RENEWAL_OPEN_TOP_TAB;
                break;
            case REQUEST_OPEN_FEATURED_TAB:
                if (isSasmungDevice) {
                    detailPage = CommonUtils.isRenewalGalaxyApps(context) ? SAMSUNG_RENEWAL_OPEN_FEATUERED_TAB : SAMSUNG_OLDER_OPEN_MAIN_TAB;   //If Samsung apps is renewed launch new Galaxy apps. else launch old samsung app store

                } else detailPage = null;
                break;
            case REQUEST_OPEN_TOP_FREE_TAB:
                detailPage = isSasmungDevice ? SAMSUNG_RENEWAL_OPEN_TOP_FREE_TAB : null;
                break;
            case REQUEST_OPEN_TOP_PAID_TAB:
                detailPage = isSasmungDevice ? SAMSUNG_RENEWAL_OPEN_TOP_PAID_TAB : null;
                break;
            case REQUEST_OPEN_MYUPDATE_TAB:
                // Non-Samsung devices have no updates page, so this falls back to the myApps path.
                detailPage = isSasmungDevice ? SAMSUNG_RENEWAL_OPEN_MYUPDATE_TAB : NONSAMSUNG_RENEWAL_OPEN_MYAPPS_TAB;
                break;
            case REQUEST_OPEN_WATCHFACE_TAB_FOR_ONLY_VOLT:
                detailPage = isSasmungDevice ? SAMSUNG_RENEWAL_OPEN_WATCHFACE_TAB_FOR_ONLY_VOLT : NONSAMSUNG_RENEWAL_OPEN_WATCHFACE_TAB_FOR_ONLY_VOLT;
                break;
            case REQUEST_OPEN_ESSENTIAL_TAB_FOR_ONLY_VOLT:
                detailPage = isSasmungDevice ? SAMSUNG_RENEWAL_OPEN_ESSENTIAL_TAB_FOR_ONLY_VOLT : NONSAMSUNG_RENEWAL_OPEN_ESSENTIAL_TAB_FOR_ONLY_VOLT;
                break;
            case REQUEST_OPEN_TOP_TAB_FOR_ONLY_VOLT:
                detailPage = isSasmungDevice ? SAMSUNG_RENEWAL_OPEN_TOP_TAB_FOR_ONLY_VOLT : NONSAMSUNG_RENEWAL_OPEN_TOP_TAB_FOR_ONLY_VOLT;
                break;
            // Gives the same older-store URI regardless of the device type.
            case REQUEST_OPEN_SAMSUNGAPPS_FOR_OLDER_VERSION:
                detailPage = SAMSUNG_OLDER_OPEN_MAIN_TAB;
                break;
            // Uses its own launcher, which clears the saved values itself, so the common dispatch
            // below is skipped.
            case REQUEST_OPEN_DETAIL_PAGE_USTING_APPID:
                openDetailPageUsingAppID(context, deepLink, appId, productId, referId);
                return;
            // Unknown codes leave detailPage null and still reach the dispatch.
            default:

                break;
        }
        android.util.Log.d(TAG, "openDetailPage :" + detailPage);
        if (isSasmungDevice) {
            openDetailPageInSamsungDevice(mContext, detailPage);
        } else {
            openDetailPageInNonSamsungDevice(mContext, detailPage);
        }
    }

    /**
     * Builds fakeModel as the phone model, "_", and the watch model; for models "A" and "B" it
     * gives "A_B", and if either is empty it stays "". Both extras are always put, even when
     * empty.
     */
    private static void fakeModelSet(Context mContext, Intent intent) {
        if (null == mBTAddress) {
            mBTAddress = HostManagerUtils.getCurrentDeviceID(mContext);
        }
        String fakeModel = "";

        String gearPlatformVersion = HostManagerUtils.getGearOSVersion(mBTAddress);
        android.util.Log.d(TAG, "Device Platform Version: " + gearPlatformVersion);

        String gearModelName = HostManagerUtils.getGearModelName(mBTAddress);
        String model = StubCommon.getModelName();

        if (!model.isEmpty() && null != gearModelName && !gearModelName.isEmpty()) {
            fakeModel = model + "_" + gearModelName;
        }
        android.util.Log.d(TAG, "Fake model name: " + fakeModel);
        intent.putExtra("fakeModel", fakeModel);
        intent.putExtra("GOSVERSION", gearPlatformVersion);

        if ("".equals(fakeModel) || "".equals(gearPlatformVersion)) {
            return;
        }

    }

    /**
     * Samsung path: after the same disabled-store checks, it reads the fake model from
     * HostManagerUtils and launches deepLink, sending mReferID as the "type" extra. Other devices
     * pass the three IDs to MobileWebStoreUtils and open the web store with a null device ID.
     */
    private static void openDetailPageUsingAppID(Context context, String deepLink, String mAppID, String mProductID, String mReferID) {
        if (HostManagerUtils.isSamsungDevice()) {
            if (HostManagerUtils.isDisabledSamsungApps(context) == 0) {
                Intent launchIntent = new Intent(context, DisabledSamsungAppsActivity.class);
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launchIntent);
            } else if (HostManagerUtils.isDisabledSamsungApps(context) == 2) {
                Intent nomarketAppExistIntent = new Intent("com.samsung.android.gearOplugin.nomarketapp_exists");
                context.sendBroadcast(nomarketAppExistIntent);
            } else {
                String gearPlatformVersion = HostManagerUtils.getGearOSVersion(HostManagerUtils.getCurrentDeviceID(context));
                android.util.Log.d(TAG, "Device Platform Version: " + gearPlatformVersion);

                String fakeModel = HostManagerUtils.getGearFakeModel(HostManagerUtils.getCurrentDeviceID(context));
                android.util.Log.d(TAG, "Fake model name: " + fakeModel);

                // Without both values the store is not launched; the saved request is cleared and
                // the method returns before the final clear.
                if ("".equals(fakeModel) || "".equals(gearPlatformVersion)) {
                    android.util.Log.d(TAG, "Essential Information is missing. Don't start Samsung Apps Store.");
                    deleteDetailPageValue();
                    return;
                }
                android.util.Log.d(TAG, deepLink);
                Intent intent = new Intent();
                intent.setData(Uri.parse(deepLink));
                intent.putExtra("fakeModel", fakeModel);
                intent.putExtra("GOSVERSION", gearPlatformVersion);
                intent.putExtra("type", mReferID);
                if (CommonUtils.isRenewalGalaxyApps(context))
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                else
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                // Launch errors are only logged; the saved values are still cleared at the end.
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    android.util.Log.d(TAG, "menu_samsungapps ActivityNotFoundException");
                } catch (Exception e) {
                    e.printStackTrace();
                    android.util.Log.d(TAG, "menu_samsungapps Exception");
                }
            }
        } else if (!HostManagerUtils.isSamsungDevice()) {
            MobileWebStoreUtils.setappIDforWebStore(mAppID);
            MobileWebStoreUtils.setproductIDforWebStore(mProductID);
            MobileWebStoreUtils.setreferIDforWebStore(mReferID);
            MobileWebStoreUtils.openWebStoreForNonSamsung(context, null);
        }
        // Reached on every path except the early return above, which clears the values itself.
        deleteDetailPageValue();
    }

    /**
     * Reads "appsyncompleted" from the private "PrefSettings" file and returns false when the key
     * is missing or mContext is null.
     */
    private static boolean getIsAppSyncd() {
        boolean res = false;
        if (mContext != null) {
            SharedPreferences settingPref = mContext.getSharedPreferences("PrefSettings",
                    Context.MODE_PRIVATE);
            res = settingPref.getBoolean("appsyncompleted", res);

        } else {
            Log.e(TAG, "could not do getIsAppSyncd");
        }
        return res;
    }

    /**
     * commit writes synchronously, so the replay that follows in samsungstoreListener already
     * reads true.
     */
    private static void setIsAppSynced() {
        if (mContext != null) {
            SharedPreferences settingPref = mContext.getSharedPreferences("PrefSettings",
                    Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = settingPref.edit();
            editor.putBoolean("appsyncompleted", true);
            editor.commit();
        } else {
            Log.e(TAG, "could not do setIsAppSynced");
        }
    }

    /**
     * Called by both handlers; only Samsung phones replay the request, and other devices get a
     * toast instead.
     */
    private static void openSamsungApps() {
        Log.d(TAG, "openSamsungApps()");
        if (HostManagerUtils.isSamsungDevice()) {
            startSamsungApps();
        } else {
            Log.d(TAG, "Samsung Apps is not supported to non-Samung Device.");
            Toast.makeText(mContext, "Samsung Apps is not supported.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Needs mContext already set by openDetailPage; it builds the dialog from
     * dialog_webview_loading and schedules the timeout, but does not show the dialog.
     */
    private static void setPageLoadingDialog() {
        final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.dialog_webview_loading, null);
        mPageLoadingDialog = new AlertDialog.Builder(mContext).setView(layout).create();
        mPageLoadingDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, TIME_OUT);
    }

    /**
     * Opens the web store for the current device ID without setting any target page first.
     */
    private static void openWebStore() {
        Log.d(TAG, "openWebSore");
        MobileWebStoreUtils.openWebStoreForNonSamsung(mContext, HostManagerUtils.getCurrentDeviceID(mContext));
    }

    /**
     * Replays the saved request with the stored context and values.
     */
    private static void startSamsungApps() {
        Log.d(TAG, "Samsung app store is Renewed");
        openDetailPage(mContext, mPage, mDeepLink, mAppId, mProductId, mReferId);
    }

    /**
     * Gets the HostManagerInterface instance only if it is not yet set, then hands it the
     * listener.
     */
    private static void syncAppsyncCompleted(Handler syncAppsyncCompletedListener) {
        if (mHostManagerInterface == null) {
            mHostManagerInterface = HostManagerInterface.getInstance();
        }

        mHostManagerInterface.syncAppsyncCompleted(syncAppsyncCompletedListener);
    }

    /**
     * Stores the request so a replay after the sync wait can rebuild the same call.
     */
    private static void saveDetailPageValue(int page, String deepLink, String AppId, String productId, String referId) {
        mPage = page;
        mDeepLink = deepLink;
        mAppId = AppId;
        mProductId = productId;
        mReferId = referId;

    }

    /**
     * Restores the defaults: page 1 and null strings.
     */
    private static void deleteDetailPageValue() {
        mPage = 1;
        mDeepLink = null;
        mAppId = null;
        mProductId = null;
        mReferId = null;
    }
}
