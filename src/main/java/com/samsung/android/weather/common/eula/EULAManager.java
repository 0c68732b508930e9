/*
 * Walks the user through a chain of checks before location-based weather is allowed: stored
 * consent, network reachability, device location mode and the fine-location permission. Each step
 * runs as a message on a main-looper handler. dispatchEvent stores the message code in mState and
 * calls the matching step, which posts the next code, shows a dialog whose buttons post it, or
 * ends the chain. The chain ends in onUserAgrrement or onUserRefusal, which notify the
 * EULAListener, drop the location receiver and reset mState. getUserAgreement starts the chain;
 * onResume, onActivityResult, location broadcasts and the service callback re-enter it, and
 * destroy must come last.
 */
package com.samsung.android.weather.common.eula;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.samsung.android.weather.common.R;
import com.samsung.android.weather.resource.view.dialog.WeatherDialogInterface;
import com.samsung.android.weather.common.info.WeatherInfo;
import com.samsung.android.weather.common.provider.forecast.ForecastProvider;
import com.samsung.android.weather.common.provider.forecast.ForecastProviderFactory;
import com.samsung.android.weather.common.service.IWeatherCallback;
import com.samsung.android.weather.common.service.IWeatherDataService;
import com.samsung.android.weather.common.service.IWeatherServiceConnection;
import com.samsung.android.weather.common.service.WeatherDataServiceConstant;
import com.samsung.android.weather.common.slog.SLog;
import com.samsung.android.weather.common.utils.DeviceUtil;
import com.samsung.android.weather.common.utils.IntentUtil;
import com.samsung.android.weather.common.utils.ToastUtil;
import com.samsung.android.weather.common.utils.Util;

import java.util.Timer;
import java.util.TimerTask;

public class EULAManager {

    private static final String LOG_TAG = EULAManager.class.getSimpleName();

    /**
     * Values for mType: EULA_TYPE_NONE shows a toast when the network check fails and asks through
     * a popup when the location mode must change, while EULA_TYPE_SETUP_WIZARD shows no toast and
     * switches the location mode itself.
     */
    public static final int EULA_TYPE_NONE          = 0;
    public static final int EULA_TYPE_SETUP_WIZARD  = 1;

    /**
     * Step codes double as eventHandler message codes: a step is scheduled by sending its code,
     * and mState holds the code of the step last dispatched, or EULA_STATE_NONE once the chain has
     * ended.
     */
    public static final int EULA_STATE_NONE         = 0;
    public static final int EULA_STATE_PERMISSION   = 2;
    public static final int EULA_STATE_NETWORK      = 3;
    public static final int EULA_STATE_EULA         = 4;
    public static final int EULA_STATE_PROVIDER     = 5;
    public static final int EULA_STATE_APP_STANDBY  = 6;

    private Context mContext;
    private EULAListener mListener;
    private int mState;
    /**
     * Flag from the last getUserAgreement call, passed again on every internal restart so
     * re-entries keep the same setting.
     */
    private boolean mNeedCheckEULA;
    /**
     * Bound to mConn in init, used for permission checks and requests, and cleaned in destroy.
     */
    private ForecastProvider mFP;
    /**
     * Non-null while the location popup is showing; the null check keeps a re-dispatched provider
     * step from stacking a second popup, and the popup's onDismiss clears it.
     */
    private Dialog mLocationDialog;
    private Dialog mEULADialog;
    /**
     * Set while a location mode change is awaited; cleared by agreement, refusal and destroy.
     */
    private BroadcastReceiver mReceiver;
    /**
     * Holds the mode-change deadline; startLocationModeExpireTimer replaces it and
     * stopLocationModeExpireTimer cancels and clears it.
     */
    private Timer mModeChangeTimer;
    private int mType;

    /**
     * Field initializers, including mConn, mCallBack and both handlers, run before this body, so
     * mConn already exists when init binds it.
     */
    public EULAManager(Context context) {
        super();
        mState = EULA_STATE_NONE;
        mNeedCheckEULA = true;
        mFP = null;
        mLocationDialog = null;
        mEULADialog = null;
        mReceiver = null;
        mModeChangeTimer = null;

        init(context);
        mType = EULA_TYPE_NONE;
    }

    public EULAManager(Context context, int type) {
        super();
        mState = EULA_STATE_NONE;
        mNeedCheckEULA = true;
        mFP = null;
        mLocationDialog = null;
        mEULADialog = null;
        mReceiver = null;
        mModeChangeTimer = null;

        init(context);
        mType = type;
    }

    /**
     * Every step and getUserAgreement call into mFP, so this must complete before any of them
     * runs.
     */
    private void init(Context context) {
        mContext = context;

        mFP = ForecastProviderFactory.getProvider(context);
        mFP.bind(mConn);

        mModeChangeTimer = new Timer();
    }

    /**
     * The listener receives mState before it is reset, so it learns which step refused: a failed
     * network check reports EULA_STATE_NETWORK (3). Location service is set to 0 only for refusals
     * in the permission, network and provider steps; declining the consent dialog leaves it
     * unchanged.
     */
    private void onUserRefusal() {
        switch (mState) {
            case EULA_STATE_PERMISSION:
            case EULA_STATE_NETWORK:
            case EULA_STATE_PROVIDER:   Util.updateLocationService(mContext, 0);
                                        break;
            case EULA_STATE_NONE:
            case EULA_STATE_EULA:
            case EULA_STATE_APP_STANDBY:
            default:                    break;
        }

        if (mListener != null) {
            mListener.onUserRefusal(mState);
        }

        // Dropping the receiver and resetting mState keeps a late location broadcast from
        // restarting a finished chain, since mLocationModeHandler restarts only in
        // EULA_STATE_PROVIDER.
        unregisterLocationManagerReceiver();
        mState = EULA_STATE_NONE;
    }

    private void onUserAgrrement() {
        // Location service is switched to 1 before the listener hears of the agreement.
        Util.updateLocationService(mContext, 1);
        if (mListener != null) {
            mListener.onUserAgrrement();
        }

        unregisterLocationManagerReceiver();
        mState = EULA_STATE_NONE;
    }

    private void dispatchEvent(Context context, int event) {
        // mState is set before the step runs, so a step that ends the chain at once reports its
        // own code. The steps' boolean results are discarded.
        mState = event;
        switch (event) {
            case EULA_STATE_APP_STANDBY: getLowPowerMode();
                break;
            case EULA_STATE_PERMISSION: getLocationPermission();
                break;
            case EULA_STATE_NETWORK: getNetworkStatus(context);
                break;
            case EULA_STATE_PROVIDER: getLocationProviderStatus(context);
                break;
            case EULA_STATE_EULA: getEULA(context);
                break;
            case EULA_STATE_NONE: break;
            default: break;
        }
    }

    private boolean getLocationPermission() {
        // The callback is registered before the request so a later answer reaches onResponse. Only
        // an immediate PERMISSION_GRANTED ends the chain here; otherwise it waits in
        // EULA_STATE_PERMISSION for the callback, onResume or onActivityResult.
        mFP.registerCallback(mCallBack);
        if (PackageManager.PERMISSION_GRANTED == mFP.requestPermission(
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION})) {
            SLog.d(LOG_TAG, "getLocationPermission req : PackageManager.PERMISSION_GRANTED");
            mFP.unregisterCallback(mCallBack);
            onUserAgrrement();
        }
        return true;
    }

    private boolean getNetworkStatus(Context context) {
        boolean result = true;
        // A reading of 3001 ends the chain as a refusal; any other reading moves on to the
        // provider step.
        if (3001 == DeviceUtil.getLocationCheck(context)) {
            if (EULA_TYPE_NONE == mType) {
                ToastUtil.toast(context, R.string.message_network_unavailable);
            }
            onUserRefusal();
            result = false;
        } else {
            eventHandler.sendEmptyMessage(EULA_STATE_PROVIDER);
        }

        return  result;
    }

    private boolean getLowPowerMode() {
        boolean result = false;
        // Continues to the network step only when requestIgnoreLowPowerMode returns true;
        // otherwise the chain stays in EULA_STATE_APP_STANDBY, from which onResume restarts it.
        if (Util.requestIgnoreLowPowerMode(mContext, "com.sec.android.daemonapp")) {
            eventHandler.sendEmptyMessage(EULA_STATE_NETWORK);
            result = true;
        }

        return result;
    }

    private AlertDialog createEULADialog(Activity activity) {
        // Agree stores consent and continues to the network check; disagree or cancel ends as
        // refusal. onDismiss follows each of these, so mEULADialog is always cleared and the next
        // getEULA can show a new dialog.
        AlertDialog dialog = EULAUtil.createEULADialog(activity, R.string.agree_txt, R.string
                .disagree_txt,
                new WeatherDialogInterface() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case Dialog.BUTTON_POSITIVE:
                                Util.setAgreeUseLocation(mContext, true);
                                eventHandler.sendEmptyMessage(
                                        EULAManager.EULA_STATE_NETWORK);
                                break;
                            case Dialog.BUTTON_NEGATIVE:
                                onUserRefusal();
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        onUserRefusal();
                    }

                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        mEULADialog = null;
                    }
                });
        return dialog;
    }

    private boolean getEULA(Context context) {
        boolean result = false;
        // Without stored consent the dialog is shown and the next step is left to its buttons; if
        // no live Activity is available nothing is shown and the chain waits in EULA_STATE_EULA.
        // With consent the dialog is skipped.
        if (!Util.isAgreeUseLocation(context)) {
            if (mEULADialog == null && mListener != null) {
                Activity activity = mListener.getUIContext();
                if (activity != null &&
                        !activity.isFinishing() && !activity.isDestroyed()) {
                    mEULADialog = createEULADialog(activity);
                    mEULADialog.show();
                }
            }
        } else {
            eventHandler.sendEmptyMessage(EULA_STATE_NETWORK);
            result = true;
        }

        return  result;
    }

    @TargetApi(19)
    private void registerLocationManagerReceiver() {
        // The deadline starts only when the receiver is first created, so repeated calls neither
        // register twice nor push the deadline back.
        if (mReceiver == null) {
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    try {
                        if (intent != null && intent.getAction() != null) {
                            // Any location broadcast cancels the refusal deadline; the mode is
                            // re-read 300 ms later, and removing the pending message first
                            // collapses a burst of broadcasts into one check.
                            stopLocationModeExpireTimer();

                            String action = intent.getAction();
                            SLog.d(LOG_TAG, "action : " + action);

                            mLocationModeHandler.removeMessages(0);
                            mLocationModeHandler.sendEmptyMessageDelayed(0, 300);
                        } else {
                            SLog.d(LOG_TAG, "action : intent = null");
                        }
                    } catch (Exception e) {
                        SLog.e(LOG_TAG, "Error detected ! ");
                        e.printStackTrace();
                    }
                }
            };

            IntentFilter filter = new IntentFilter();
            filter.addAction(LocationManager.MODE_CHANGED_ACTION);
            filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
            if (mContext != null) {
                mContext.registerReceiver(mReceiver, filter);
            }
            startLocationModeExpireTimer();
        }
    }

    private void unregisterLocationManagerReceiver() {
        // Does nothing when no receiver is held, so both endings and destroy can call it
        // unconditionally.
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * Positive registers the receiver and asks for location mode 3, then waits for a broadcast; if
     * setLocationMode throws, the wait and deadline are dropped and the location settings activity
     * is started instead. Negative continues to the permission step for 3008 and refuses for any
     * other reading.
     */
    @TargetApi(19)
    private AlertDialog createLocationStatusChangePopup(Activity context, final int
            locationSetting) {
        AlertDialog dialog = EULAUtil.createLocationStatusChangePopup(context, locationSetting,
                new WeatherDialogInterface() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case Dialog.BUTTON_POSITIVE:
                                registerLocationManagerReceiver();
                                try {
                                    DeviceUtil.setLocationMode(mContext, 3);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    unregisterLocationManagerReceiver();
                                    stopLocationModeExpireTimer();
                                    IntentUtil.startLocationSettingActivity(mContext);
                                }
                                break;
                            case Dialog.BUTTON_NEGATIVE:
                                if (locationSetting == 3008) {
                                    eventHandler.sendEmptyMessage(EULA_STATE_PERMISSION);
                                } else {
                                    onUserRefusal();
                                }
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        onUserRefusal();
                    }

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mLocationDialog = null;
                    }
                });
        return dialog;
    }

    @TargetApi(19)
    private boolean getLocationProviderStatus(Context context) {
        boolean result = true;
        int locationSetting = DeviceUtil.getLocationCheck(context);

        // Readings 3003 and 3008 need a mode change: setup-wizard type switches mode itself, the
        // other type shows the popup, and the step waits for the receiver, a button or onResume.
        // Any other reading continues to the permission step.
        if (locationSetting == 3003 ||
                locationSetting == 3008) {
            if (EULA_TYPE_SETUP_WIZARD == mType) {
                registerLocationManagerReceiver();
                DeviceUtil.setLocationMode(mContext, 3);
            } else if (mLocationDialog == null && mListener != null) {
                Activity activity = mListener.getUIContext();
                if (activity != null &&
                        !activity.isFinishing() && !activity.isDestroyed()) {
                    mLocationDialog = createLocationStatusChangePopup(activity,
                            locationSetting);
                    mLocationDialog.show();
                }
            }
            result = false;
        } else {
            eventHandler.sendEmptyMessage(EULA_STATE_PERMISSION);
        }

        return result;
    }

    private IWeatherServiceConnection mConn = new IWeatherServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IWeatherDataService service) {
        }
    };

    /**
     * A PERMISSION answer ends the chain, -1 as agreement and any other value as refusal, then
     * unregisters. An OEMGRANT answer restarts getUserAgreement with the stored flag. Other
     * request types change nothing and keep the callback registered.
     */
    private IWeatherCallback.Stub mCallBack = new IWeatherCallback.Stub() {

        @Override
        public void onResponse(Bundle responseBundle) throws android.os.RemoteException {

            // The class loader is set before getParcelable so the nested "info" bundle and any
            // weather classes inside it can be unparcelled.
            responseBundle.setClassLoader(WeatherInfo.class.getClassLoader());

            int response_type = responseBundle.getInt("request_type");
            if (response_type == WeatherDataServiceConstant.TYPE.PERMISSION.ordinal()) {
                Bundle infoBundle = (Bundle) responseBundle.getParcelable("info");

                int permission = infoBundle.getInt("permission");
                SLog.d(LOG_TAG, "onResponse :: " + response_type + " permission :: " + permission);

                if (-1 == permission) {
                    onUserAgrrement();
                } else {
                    onUserRefusal();
                }
                mFP.unregisterCallback(mCallBack);
            } else if (response_type ==  WeatherDataServiceConstant
                    .TYPE.OEMGRANT.ordinal()) {
                getUserAgreement(mContext, mNeedCheckEULA, mListener);
                mFP.unregisterCallback(mCallBack);
            }
        }

        @Override
        public void onErrorResponse(String error, Bundle responseBundle) throws RemoteException {
            int response_type = responseBundle.getInt("request_type");
            // An error on a PERMISSION request drops the callback without ending the chain, so
            // mState stays at EULA_STATE_PERMISSION until onResume restarts it.
            if (response_type == WeatherDataServiceConstant.TYPE.PERMISSION.ordinal()) {
                // unregist call back
                mFP.unregisterCallback(mCallBack);
            }
        }
    };

    /**
     * Bound to the main looper, so each step, dialog and listener call it dispatches runs there
     * whatever thread sent the message, including the deadline timer.
     */
    private Handler eventHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Events still queued after destroy has cleared the context or provider are ignored.
            if (mContext != null && mFP != null) {
                dispatchEvent(mContext, msg.what);
            }
        }
    };

    /**
     * Uses the looper of the thread that built this object. Restarts only when the reading is now
     * 3000 and the chain still waits in the provider step; a broadcast after a refusal finds
     * EULA_STATE_NONE and does nothing.
     */
    private Handler mLocationModeHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (mContext != null) {
                int locationSetting = DeviceUtil.getLocationCheck(mContext);
                SLog.d(LOG_TAG, "locationSetting : " + locationSetting);
                if (3000 == locationSetting &&
                        EULA_STATE_PROVIDER == mState) {
                    getUserAgreement(mContext, mNeedCheckEULA, mListener);
                }
            }
        }
    };

    /**
     * getUIContext supplies the Activity that hosts dialogs; null, or a finishing or destroyed
     * Activity, suppresses them and leaves the chain waiting.
     */
    public interface EULAListener {
        void onUserAgrrement();

        void onUserRefusal(int type);

        Activity getUIContext();
    }

    /**
     * Always checks consent and always returns true; the outcome arrives later through the
     * listener.
     */
    public boolean getUserAgreement(Context context, EULAListener listener) {
        return getUserAgreement(context, true, listener);
    }

    /**
     * Stores listener and flag for restarts. Stored consent plus a 3000 reading ends at once in
     * agreement. A denied fine-location permission replaces the reading with 3010, blocking that
     * shortcut: consent given, reading 3000, permission denied runs the consent step (skipped),
     * network, provider and then the permission request.
     */
    private boolean getUserAgreement(Context context, boolean needCheckEULA, EULAListener listener) {
        SLog.d("", "getUserAgreement checkEULA : " + needCheckEULA + " listener : " + listener);
        mListener = listener;
        mNeedCheckEULA = needCheckEULA;
        int locationSetting = DeviceUtil.getLocationCheck(context);

        if (PackageManager.PERMISSION_DENIED == mFP.checkSelfPermission(
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION})) {
            SLog.d(LOG_TAG, "Widget Location Permission Denied");
            locationSetting = 3010;
        }

        if (Util.isAgreeUseLocation(context) &&
                (3000 == locationSetting)) {
            onUserAgrrement();
        } else {
            eventHandler.sendEmptyMessage(EULA_STATE_EULA);
        }
        return true;
    }

    /**
     * After 6000 ms without a location broadcast the flow ends as a refusal. The task runs on the
     * Timer's own thread and hands the refusal to the main looper, where every other step runs.
     */
    private void startLocationModeExpireTimer() {
        mModeChangeTimer = new Timer();
        mModeChangeTimer.schedule(new TimerTask() {
                public void run() {
                    SLog.e(LOG_TAG, "Location can not turn on!");
                    eventHandler.post(new Runnable() {
                        public void run() {
                            onUserRefusal();
                        }
                    });
                }
            }, 6000L);
    }

    private void stopLocationModeExpireTimer() {
        if (mModeChangeTimer != null) {
            mModeChangeTimer.cancel();
            mModeChangeTimer = null;
        }
    }

    public int getState() {
        return mState;
    }

    /**
     * Restarts from the top only when paused in the provider, permission or standby step; in the
     * consent step an open dialog is left alone, and with no chain running nothing happens.
     */
    public void onResume() {
        if (EULA_STATE_PROVIDER == mState || EULA_STATE_PERMISSION == mState ||
                EULA_STATE_APP_STANDBY == mState) {
            getUserAgreement(mContext, mNeedCheckEULA, mListener);
        }
    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        SLog.d(LOG_TAG, "onActivityResult req :" + requestCode + ", rc" + resultCode);
        // Request 1203: a reading of 3000 or 3008 sets location service to 1 and restarts the
        // chain, any other reading refuses. Request 27002: RESULT_OK does the same restart, any
        // other result refuses. Other request codes are ignored.
        if (requestCode == 1203) {
            int locationSetting = DeviceUtil.getLocationCheck(context);
            if (locationSetting == 3000 ||
                    locationSetting == 3008) {
                Util.updateLocationService(context, 1);
                getUserAgreement(context, mNeedCheckEULA, mListener);
            } else {
                onUserRefusal();
            }
        } else if (requestCode == 27002) {
            if (resultCode == Activity.RESULT_OK) {
                Util.updateLocationService(context, 1);
                getUserAgreement(context, mNeedCheckEULA, mListener);
            } else {
                onUserRefusal();
            }
        }
    }

    /**
     * Releases receiver, pending messages, provider binding and timer. Handlers and mFP are
     * nulled, so no step may be started on this instance afterwards.
     */
    public void destroy() {
        unregisterLocationManagerReceiver();
        if (mLocationModeHandler != null) {
            mLocationModeHandler.removeMessages(0);
            mLocationModeHandler = null;
        }

        if (eventHandler != null) {
            eventHandler.removeCallbacksAndMessages(null);
            eventHandler = null;
        }

        if (mFP != null) {
            mFP.clean();
            mFP = null;
        }

        stopLocationModeExpireTimer();

        mContext = null;
        mListener = null;
    }
}
