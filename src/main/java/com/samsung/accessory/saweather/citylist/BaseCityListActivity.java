/*
 * Serves as the shared base for city-list screens. It wraps city storage calls on mCP, drives
 * refreshes and current-location requests through mFP, and puts them behind a user-agreement check
 * in EULAManager. onCreate must run first, because it builds mEULAManager and registers
 * mProviderCallback, which onDestroy unregisters before super.onDestroy. Service replies arrive on
 * IWeatherCallback stubs, which move to the UI thread with runOnUiThread and then call the
 * subclass hooks dismissProgress and onRefresh. Subclasses supply progress display, list redraw
 * and the refreshCityList entry point.
 */
package com.samsung.accessory.saweather.citylist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.Toast;

import com.samsung.accessory.saweather.R;
import com.samsung.accessory.saweather.common.Utils;
import com.samsung.android.app.watchmanager.plugin.libfactory.activitymanager.ActivityManagerFactory;
import com.samsung.android.weather.common.Constants;
import com.samsung.android.weather.common.activity.WeatherFragmentActivity;
import com.samsung.android.weather.resource.view.dialog.CommonDialog;
import com.samsung.android.weather.resource.view.dialog.WeatherDialogInterface;
import com.samsung.android.weather.common.eula.EULAManager;
import com.samsung.android.weather.common.info.SettingInfo;
import com.samsung.android.weather.common.info.WeatherInfo;
import com.samsung.android.weather.common.preferences.WeatherSharedPreferences;
import com.samsung.android.weather.common.service.IWeatherCallback;
import com.samsung.android.weather.common.service.WeatherDataServiceConstant;
import com.samsung.android.weather.common.slog.SLog;
import com.samsung.android.weather.common.utils.DeviceUtil;
import com.samsung.android.weather.common.utils.Util;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCityListActivity extends WeatherFragmentActivity {
    private static final String LOG_TAG = BaseCityListActivity.class.getSimpleName();
    
    /**
     * Created in onCreate and released in onDestroy. It is nulled there, so the null checks in
     * findCurrentLocation and onActivityResult skip it once the activity is destroyed.
     */
    private EULAManager mEULAManager = null;
    /**
     * Non-null while the retry popup is open, and reset by the dialog's onDismiss, so at most one
     * retry popup exists at a time.
     */
    private AlertDialog mRetryDialog = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mEULAManager = new EULAManager(this.getApplicationContext());
        // Registered for the activity's whole lifetime, so REFRESH and CURRENTLOC replies reach
        // this activity until onDestroy unregisters it.
        mFP.registerCallback(mProviderCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // Keeps EULAManager in step with the activity lifecycle, together with the
        // onActivityResult forwarding and destroy in onDestroy.
        mEULAManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The update broadcast is sent only when the activity is really closing, not on every
        // pause.
        if (this.isFinishing()) {
            Intent intent = new Intent("com.sec.android.widgetapp.ap.hero.accuweather.widget.action.APPWIDGET_UPDATE");
            sendBroadcast(intent);
        }
    }
    
    @Override
    protected void onDestroy() {
        SLog.d("", "onDestroy]");
        
        // The provider callback is detached, and mFP cleaned, before super.onDestroy tears the
        // activity down.
        if (mFP != null) {
            mFP.unregisterCallback(mProviderCallback);
            mFP.clean();
        }
        
        super.onDestroy();
        
        if (mEULAManager != null) {
            mEULAManager.destroy();
            mEULAManager = null;
        }
    }
    
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        SLog.d("", "Press hk");
        // Sends the same update broadcast as onPause, here whenever the user leaves through a user
        // action such as Home, even though the activity stays alive.
        Intent intent = new Intent("com.sec.android.widgetapp.ap.hero.accuweather.widget.action.APPWIDGET_UPDATE");
        sendBroadcast(intent);
    }
    
    /**
     * A null or empty key returns null without asking mCP. Any other key is looked up with the
     * flag true, the same flag getInfo() passes to getCities.
     */
    protected WeatherInfo getInfo(String key) {
        return key == null || key.isEmpty() ? null : mCP.getCity(key, true);
    }
    
    protected SettingInfo getSettingInfo() {
        return mCP.getSettingInfo();
    }
    
    /**
     * A null info is ignored, so the stored last selection is left as it was. Otherwise only the
     * city's key is stored.
     */
    protected void setLastSelectedInfo(WeatherInfo info) {
        if (null != info) {
            mCP.setLastSelectLocation(info.getKey());
        }
    }
    
    protected WeatherInfo getLastSelectedInfo() {
        return mCP.getLastSelectLocation();
    }
    
    /**
     * Both a count of zero and a negative count are treated as empty.
     */
    protected boolean isEmpty() {
        return mCP.getCityCount() <= 0;
    }
    
    protected boolean isFull() {
        return mCP.isFull();
    }
    
    /**
     * Returns an empty list when mFP is null, or in mode 4001 when the current-location city is
     * not found. Otherwise it returns whatever mCP.getCities(true) yields, cast to ArrayList.
     */
    protected List<WeatherInfo> getInfo() {
        List<WeatherInfo> cities = new ArrayList<WeatherInfo>();
        if (mFP != null) {
            int widgetType = WeatherSharedPreferences.getWIdgetMode(this);
            // Widget mode 4001 shows only the current location.
            if(widgetType == 4001){
                WeatherInfo currentInfo = mCP.getCity("cityId:current", true);
                if(currentInfo != null){
                    cities.add(currentInfo);
                }
            } else {
                cities = (ArrayList<WeatherInfo>) mCP.getCities(true);
            }
        }
        
        return cities;
    }
    
    protected void updateOrder(List<WeatherInfo> list) {
        // A result of -1 is only logged, and the caller is not told that the reorder failed.
        int result = mCP.updateChangeOrder(list);
        
        if (-1 == result) {
            SLog.d("", "doChangeOrder DB_FULL_EXCEPTION_ERR");
        }
    }
    
    /**
     * Branches on the result of mCP.addCity. A result of -90 shows the max-items toast formatted
     * with 10, a result of 1 runs the post-insert steps, and any other value does nothing.
     */
    protected void insertInfo(WeatherInfo info) {
        int result = mCP.addCity(info);
        
        if (-90 == result) {
            // show saved max city.
            Utils.toast(this, String.format(getResources().getString(R.string.max_item_saved_message),
                10));
        } else if (1 == result) {
            SettingInfo settingInfo = mCP.getSettingInfo();
            // need to check current city setting.
            if (info.isCurrentLocation() && settingInfo.getCheckCurrentCityLocation() == 0) {
                // For a current-location city, the flag is changed from 0 to 1 on the SettingInfo
                // object. That object is not passed back to mCP here.
                settingInfo.setCheckCurrentCityLocation(1);
            }
            
            // Save last selected city.
            setLastSelectedInfo(info);
            
            int count = mCP.getCityCount();
            SLog.d("", "insertInfo] saved City count=" + count);
            // After a successful add that leaves the list full, the same max-items toast warns the
            // user at once.
            if (mCP.isFull()) {
                Utils.toast(this, String.format(getResources().getString(R.string.max_item_saved_message),
                    10));
            }
        }
    }
    
    /**
     * mRemoveCallBack is registered for each delete and unregisters itself when a REMOVE reply or
     * error arrives. The return value is the result of mCP.removeCities, passed through unchanged.
     */
    protected int deleteInfo(List<WeatherInfo> list) {
        mFP.registerCallback(mRemoveCallBack);
        return mCP.removeCities(list);
    }
    
    /**
     * In auto-capture mode this returns false and does nothing. Otherwise the cancelRequest hook
     * runs first. With checkCurLoc true the refresh waits for the agreement and
     * mEULARefreshListener decides what runs, and with false it refreshes at once.
     */
    protected boolean refreshCityList(boolean checkCurLoc) {
        if (Constants.isAutoCaptureToolSupportMode) {
            return false;
        }
        
        cancelRequest();
        return checkCurLoc ? mEULAManager.getUserAgreement(this, mEULARefreshListener) : doRefresh();
    }
    
    /**
     * Returns true only when the network is connected and mFP exists, after starting the refresh
     * and calling showProgress(true). With no network it shows a toast and returns false.
     */
    protected boolean doRefresh() {
        if (!DeviceUtil.checkNetworkConnected(this.getApplicationContext())) {
            Utils.toast(this.getApplicationContext(), R.string.message_network_unavailable);
            return false;
        }
        
        if (mFP != null) {
            mFP.refresh();
            showProgress(true);
            return true;
        }
        return false;
    }
    
    /**
     * The agreement result lands in mEULAListener, which starts a current-location request when
     * the user agrees.
     */
    protected void findCurrentLocation() {
        if (mEULAManager != null) {
            mEULAManager.getUserAgreement(this, mEULAListener);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is handed to EULAManager before the request codes below are checked.
        if (mEULAManager != null) {
            mEULAManager.onActivityResult(this, requestCode, resultCode, data);
        }
        
        switch (requestCode) {
            // When request 1203 returns with a location-service state of 3006, the
            // current-location lookup is retried through the agreement check. Other states do
            // nothing.
            case 1203:
                int svcMgr = DeviceUtil.getLocationservice(this);
                if (3006 == svcMgr) {
                    SLog.d("", "[oAR] try to find CL");
                    if (mEULAManager != null) {
                        mEULAManager.getUserAgreement(this, mEULAListener);
                    }
                }
                break;
            // Both codes share one path. On RESULT_OK a refresh runs, but only if a last-selected
            // city exists, and the refresh result is not used.
            case 30999:
            case 52100:
                if (Activity.RESULT_OK == resultCode) {
                    WeatherInfo curLoc = getLastSelectedInfo();
                    if (curLoc != null) {
                        doRefresh();
                    } else {
                        SLog.e("", "Weather information of last selected city is null!");
                    }
                }
                break;
            default:
                break;
        }
    }
    
    private boolean showRetryCurrentLocationPopup() {
        // The popup is shown only while the activity is resumed and no retry popup is open. The
        // return value tells whether it was shown.
        if (ActivityManagerFactory.get().isActivityResumed(this) && mRetryDialog == null) {
            mRetryDialog = CommonDialog.createCurrentLocationRetryPopup(this, new WeatherDialogInterface() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The positive button retries the current-location lookup, and any other
                    // button just closes the popup.
                    if (DialogInterface.BUTTON_POSITIVE == which) {
                        findCurrentLocation();
                    }
                }
                
                @Override
                public void onCancel(DialogInterface dialog) {
                }
                
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mRetryDialog = null;
                }
            });
            
            mRetryDialog.show();
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Handles replies to refresh and current-location requests. These stub methods are called
     * through Binder, so all view work is posted with runOnUiThread.
     */
    private IWeatherCallback.Stub mProviderCallback = new IWeatherCallback.Stub() {
        @Override
        public void onErrorResponse(final String errormsg, Bundle data) {
            // Errors are ignored unless the app is in the foreground and the activity is neither
            // destroyed nor finishing.
            if (Util.isAppOnForeground(getApplicationContext()) && !isDestroyed() && !isFinishing()) {
                int type = data.getInt("request_type");
                if (type == WeatherDataServiceConstant.TYPE.REFRESH.ordinal()) {
                    BaseCityListActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        @SuppressWarnings("synthetic-access")
                        public void run() {
                            // Error code 3001 adds the network-unavailable toast, and the progress
                            // is dismissed for every refresh error.
                            if (3001 == Integer.parseInt(errormsg)) {
                                Toast
                                    .makeText(getApplicationContext(),
                                        R.string.message_network_unavailable,
                                        Toast.LENGTH_SHORT)
                                    .show();
                            }
                            dismissProgress();
                        }
                    });
                } else {
                    // Any error on a request other than REFRESH hides the progress and offers the
                    // retry popup. The pending request is also cancelled on mFP with argument 0.
                    BaseCityListActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        @SuppressWarnings("synthetic-access")
                        public void run() {
                            dismissProgress();
                            showRetryCurrentLocationPopup();
                        }
                    });
                    mFP.cancleRequest(0);
                }
            } else {
                SLog.d("", "activity has been destoryed");
            }
        }
        
        @Override
        public void onResponse(Bundle data) {
        
            // Unlike onErrorResponse, replies are still handled while the app is in the
            // background, as long as the activity is alive.
            if (isDestroyed() || isFinishing()) {
                SLog.d("", "activity has been destoryed");
                return;
            }
            int type = data.getInt("request_type");
            if (type == WeatherDataServiceConstant.TYPE.REFRESH.ordinal()) {
                data.getInt("request_type");
                
                BaseCityListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    @SuppressWarnings("synthetic-access")
                    public void run() {
                        dismissProgress();
                        onRefresh();
                    }
                });
            } else if (type == WeatherDataServiceConstant.TYPE.CURRENTLOC.ordinal()) {
                // The class loader must be set before getParcelable so the Bundle can unmarshal
                // the WeatherInfo under "info".
                data.setClassLoader(WeatherInfo.class.getClassLoader());
                Parcelable parc = data.getParcelable("info");
                final WeatherInfo currentInfo = WeatherInfo.class.cast(parc);
                BaseCityListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    @SuppressWarnings("synthetic-access")
                    public void run() {
                        // insertInfo stores the last selection only when addCity returns 1. The
                        // next call stores it for any other result as well, and onRefresh then
                        // redraws with the new city.
                        insertInfo(currentInfo);
                        setLastSelectedInfo(currentInfo);
                        dismissProgress();
                        onRefresh();
                    }
                });

            }
        }
    };
    
    /**
     * Registered by deleteInfo for a single removal. It ignores other request types and
     * unregisters itself on a REMOVE reply or error.
     */
    private IWeatherCallback.Stub mRemoveCallBack = new IWeatherCallback.Stub() {
        @Override
        public void onErrorResponse(String errormsg, Bundle data) {
            int type = data.getInt("request_type");
            
            if (type == WeatherDataServiceConstant.TYPE.REMOVE.ordinal()) {
                mFP.unregisterCallback(this);
                BaseCityListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    @SuppressWarnings("synthetic-access")
                    public void run() {
                        dismissProgress();
                    }
                });
            }
        }
        
        @Override
        public void onResponse(Bundle data) {
            data.setClassLoader(WeatherInfo.class.getClassLoader());
            int type = data.getInt("request_type");
            if (type == WeatherDataServiceConstant.TYPE.REMOVE.ordinal()) {
                BaseCityListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    @SuppressWarnings("synthetic-access")
                    public void run() {
                        dismissProgress();
                        onRefresh();
                    }
                });
                mFP.unregisterCallback(this);
            }
        }
    };
    
    /**
     * Used for current-location lookups. Agreement shows progress with the flag false and asks mFP
     * for the current location, while refusal with any error code only hides the progress.
     */
    private EULAManager.EULAListener mEULAListener = new EULAManager.EULAListener() {
        @Override
        public Activity getUIContext() {
            return BaseCityListActivity.this;
        }
        
        @Override
        public void onUserRefusal(int error) {
            BaseCityListActivity.this.runOnUiThread(new Runnable() {
                @Override
                @SuppressWarnings("synthetic-access")
                public void run() {
                    dismissProgress();
                }
            });
        }
        
        @Override
        public void onUserAgrrement() {
            BaseCityListActivity.this.runOnUiThread(new Runnable() {
                @Override
                @SuppressWarnings("synthetic-access")
                public void run() {
                    if (mFP != null) {
                        showProgress(false);
                        mFP.getCurrentLocation();
                    }
                }
            });
        }
    };
    
    /**
     * Used by refreshCityList(true). Refusal with error 3 only hides progress, while any other
     * refusal still runs doRefresh on the UI thread.
     */
    private EULAManager.EULAListener mEULARefreshListener = new EULAManager.EULAListener() {
        @Override
        public Activity getUIContext() {
            return BaseCityListActivity.this;
        }
        
        @Override
        public void onUserRefusal(int error) {
            if (3 == error) {
                BaseCityListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    @SuppressWarnings("synthetic-access")
                    public void run() {
                        dismissProgress();
                    }
                });
            } else {
                BaseCityListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    @SuppressWarnings("synthetic-access")
                    public void run() {
                        doRefresh();
                    }
                });
                if (mFP != null) {
                }
            }
        }
        
        @Override
        public void onUserAgrrement() {
            BaseCityListActivity.this.runOnUiThread(new Runnable() {
                @Override
                @SuppressWarnings("synthetic-access")
                public void run() {
                    showProgress(false);
                }
            });
            // Unlike the refusal path, doRefresh is called directly on the listener's calling
            // thread rather than posted with runOnUiThread.
            doRefresh();
        }
    };
    
    /**
     * Subclass entry point for a refresh. CityListActivity decides there whether the agreement
     * check is needed.
     */
    protected abstract void refreshCityList();
    
    protected abstract void onRefresh();
    
    /**
     * Called by refreshCityList before each refresh, and does nothing unless a subclass overrides
     * it.
     */
    protected void cancelRequest() {
    }
    
    /**
     * bg is true when doRefresh starts a refresh, and false while waiting on an agreement-driven
     * refresh or a current-location request.
     */
    protected abstract void showProgress(boolean bg);
    
    protected abstract void dismissProgress();
}
