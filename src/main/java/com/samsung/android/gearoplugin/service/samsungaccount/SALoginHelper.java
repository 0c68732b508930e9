/*
 * Starts a Samsung account sign-in and reports its outcome through a one-shot broadcast receiver.
 * requestSALogin registers mReceiver on the given activity for actions chosen by device type and
 * SDK level, then opens either the account app's add-account screen (falling back to its sign-in
 * popup) or SAWebViewActivity. When a broadcast arrives, onReceive unregisters the receiver, maps
 * the action to success or failure and passes the result to the stored callback. The singleton
 * keeps one callback and one registered context, so a new request drops any earlier registration.
 * isSignedIn checks the account manager on Samsung devices and a stored access token elsewhere.
 */
package com.samsung.android.gearoplugin.service.samsungaccount;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.gearoplugin.activity.connection.SAWebViewActivity;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

public class SALoginHelper {

    public static final String TAG = "SA::" + SALoginHelper.class.getSimpleName();
    private static final String SA_ACTION_LOGIN_POPUP = "com.msc.action.samsungaccount.SIGNIN_POPUP";
    public static final String SAMSUNG_ACCOUNT_TYPE = "com.osp.app.signin";
    private static final String SA_ACTION_LOGIN = "com.osp.app.signin.action.ADD_SAMSUNG_ACCOUNT";

    /**
     * Callback from the latest requestSALogin call; each new request replaces it, and mReceiver
     * reports to whichever one is current.
     */
    private ISALoginResultCallback mCallback;
    /**
     * Activity that mReceiver is currently registered on, or null when it is not registered;
     * unregisterLoginReceiver relies on this to avoid unregistering twice.
     */
    private Context mRegisteredContext;

    /**
     * Broadcast actions registered on Samsung devices below Android O.
     */
    private static final String ACTION_SA_SIGNIN_COMPLETED = "android.intent.action.SAMSUNGACCOUNT_SIGNIN_COMPLETED";
    private static final String ACTION_SA_RESIGNIN_COMPLETED = "android.intent.action.SAMSUNGACCOUNT_RESIGNIN_COMPLETED";
    private static final String ACTION_SA_SIGNOUT_COMPLETED = "android.intent.action.SAMSUNGACCOUNT_SIGNOUT_COMPLETED";
    private static final String ACTION_SA_REGISTRATION_CANCELLED = "android.intent.action.REGISTRATION_CANCELED";

    /**
     * Same four outcomes under the action names registered on Android O and later.
     */
    private static final String ACTION_SA_SIGNIN_COMPLETED_FROM_OOS = "com.samsung.account.SAMSUNGACCOUNT_SIGNIN_COMPLETED";
    private static final String ACTION_SA_RESIGNIN_COMPLETED_FROM_OOS = "com.samsung.account.SAMSUNGACCOUNT_RESIGNIN_COMPLETED";
    private static final String ACTION_SA_SIGNOUT_COMPLETED_FROM_OOS = "com.samsung.account.SAMSUNGACCOUNT_SIGNOUT_COMPLETED";
    private static final String ACTION_SA_REGISTRATION_CANCELLED_FROM_OOS = "com.samsung.account.REGISTRATION_CANCELED";

    /**
     * The holder's class is initialised on the first getInstance call, so the single instance is
     * created then and only once.
     */
    private static class LazyHolder {
        private static final SALoginHelper INSTANCE = new SALoginHelper();
    }

    private SALoginHelper() {
    }

    public static SALoginHelper getInstance() {
        return LazyHolder.INSTANCE;
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String intentAction = intent.getAction();
            // Unregistering before handling makes each request deliver at most one result, e.g. a
            // later sign-out broadcast no longer reaches the callback after a sign-in.
            unregisterLoginReceiver();

            // Stays -1 for every action not matched below, which includes the sign-out and
            // cancellation actions registered on Samsung devices.
            int action = -1;

            switch (intentAction) {
                case ACTION_SA_SIGNIN_COMPLETED:
                    action = 0;
                    break;
                case ACTION_SA_SIGNIN_COMPLETED_FROM_OOS:
                    action = 1;
                    break;
                case ACTION_SA_RESIGNIN_COMPLETED:
                    action = 2;
                    break;
                case ACTION_SA_RESIGNIN_COMPLETED_FROM_OOS:
                    action = 3;
                    break;
                case "com.samsung.android.app.watchmanager.ACTION_SA_WEBVIEW_LOGIN_SUCCESS":
                    action = 4;
                    break;
                default:
                    break;
            }

            switch (action) {
                case 0:
                case 1:
                case 2:
                case 3:
                    mCallback.onSALoginResult(true, null);
                    break;
                case 4:
                    // Only the web-view success carries data; the bundle stored under
                    // "SA_WEBVIEW_LOGIN_RESULT" is passed on, while the other success actions
                    // report null.
                    Bundle data = intent.getBundleExtra("SA_WEBVIEW_LOGIN_RESULT");
                    mCallback.onSALoginResult(true, data);
                    break;
                default:
                    // sign-out, cancellation and anything else count as a failed login
                    mCallback.onSALoginResult(false, null);
                    break;
            }
        }
    };

    public interface ISALoginResultCallback {
        void onSALoginResult(boolean isSaLoginSuccess, Bundle data);
    }

    /**
     * Registers for the result broadcast first and only then opens the sign-in UI, so a result
     * cannot arrive before the receiver is listening.
     */
    public void requestSALogin(Activity activity, ISALoginResultCallback callback) {
        Log.d(TAG, "requestSALoginPopup() starts...");
        // Drops any registration left by an earlier request, so mReceiver is never registered on
        // two contexts at once.
        unregisterLoginReceiver();
        mCallback = callback;
        IntentFilter intentFilter = new IntentFilter();
        if (SharedCommonUtils.isSamsungDevice()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intentFilter.addAction(ACTION_SA_SIGNIN_COMPLETED_FROM_OOS);
                intentFilter.addAction(ACTION_SA_RESIGNIN_COMPLETED_FROM_OOS);
                intentFilter.addAction(ACTION_SA_SIGNOUT_COMPLETED_FROM_OOS);
                intentFilter.addAction(ACTION_SA_REGISTRATION_CANCELLED_FROM_OOS);
            } else {
                intentFilter.addAction(ACTION_SA_SIGNIN_COMPLETED);
                intentFilter.addAction(ACTION_SA_RESIGNIN_COMPLETED);
                intentFilter.addAction(ACTION_SA_SIGNOUT_COMPLETED);
                intentFilter.addAction(ACTION_SA_REGISTRATION_CANCELLED);
            }

            activity.registerReceiver(mReceiver, intentFilter);
            mRegisteredContext = activity;
            launchSALoginActivity(activity);
        } else {
            intentFilter.addAction("com.samsung.android.app.watchmanager.ACTION_SA_WEBVIEW_LOGIN_SUCCESS");
            // From Android 13 the receiver is registered as not exported; on earlier versions
            // senders must hold the named permission instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity.registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                activity.registerReceiver(mReceiver, intentFilter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
            }
            mRegisteredContext = activity;
            Intent saWebViewActivity = new Intent(activity, SAWebViewActivity.class);
            // Requests the same scope that SATokenHelper uses when it asks the account service for
            // a token.
            saWebViewActivity.putExtra("intent_data_scope_key", "galaxystore.openapi");
            try {
                activity.startActivity(saWebViewActivity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * IllegalArgumentException, thrown when the receiver is not registered on that context, is
     * caught; mRegisteredContext is cleared in either case.
     */
    private void unregisterLoginReceiver() {
        if (mRegisteredContext != null) {
            try {
                mRegisteredContext.unregisterReceiver(mReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            mRegisteredContext = null;
        }
    }

    private void launchSALoginActivity(Activity activity) {
        Log.d(TAG, "launchSALoginActivity() starts...");
        Intent i = new Intent(SA_ACTION_LOGIN);
        i.putExtra("client_id", "YOUR_SA_CLIENT_ID");
        // The client_secret extra is added only on Android M (API 23) and below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            i.putExtra("client_secret", "USING_CLIENT_PACKAGE_INFORMATION");
        }
        i.putExtra("mypackage", "com.samsung.android.gearoplugin");
        i.putExtra("OSP_VER", "OSP_02");
        i.putExtra("MODE", "ADD_ACCOUNT");

        try {
            // The activity gets the result in its own onActivityResult under request code 1000;
            // this class learns the outcome only from the broadcast.
            activity.startActivityForResult(i, 1000);
        } catch (Exception e) {
            e.printStackTrace();

            // fall back to the sign-in popup
            i.setAction(SA_ACTION_LOGIN_POPUP);
            // The popup retry reuses the same intent with a new action, without the MODE extra and
            // with a light theme.
            i.removeExtra("MODE");
            i.putExtra("theme", "light");
            try {
                activity.startActivityForResult(i, 1000);
            } catch (Exception e1) {
                e1.printStackTrace();
                Log.d(TAG, "launchSALoginActivity() unexpected problem...");
            }
        }
    }

    /**
     * Returns null when context or AccountManager is null, otherwise the array of accounts of that
     * type, which may be empty.
     */
    public static Account[] getAccountArray(Context context, String samsungAccountType) {
        Account[] accountArray = null;
        if (context != null) {
            AccountManager accountManager = AccountManager.get(context);
            if (accountManager != null) {
                accountArray = accountManager.getAccountsByType(samsungAccountType);
            }
        }
        return accountArray;
    }

    /**
     * On Samsung devices, signed in means at least one account of the SAMSUNG_ACCOUNT_TYPE type
     * exists; elsewhere it means a non-empty access_token in "SA_PREF_DATA", the value
     * SATokenHelper.tokenBundleToPref writes.
     */
    public static boolean isSignedIn(Context context) {
        boolean isSignedIn = false;
        if (SharedCommonUtils.isSamsungDevice()) {
            Account[] accountList = getAccountArray(context, "com.osp.app.signin");
            if (accountList != null && accountList.length > 0) {
                isSignedIn = true;
            }
        } else {
            final SharedPreferences prefs = context.getSharedPreferences("SA_PREF_DATA", Context.MODE_PRIVATE);
            String token = prefs.getString("access_token", "");
            isSignedIn = !TextUtils.isEmpty(token);
        }
        Log.d(TAG, "isSignedIn() " + isSignedIn);

        return isSignedIn;
    }
}
