/*
 * Runs a settings screen with one switch that turns use of the current location on or off, kept in
 * step with the stored SettingInfo read through mCP. Turning it on saves the choice and asks
 * EULAManager for agreement; on agreement a progress dialog opens and mFP.getCurrentLocation() is
 * called. The answer arrives through the IWeatherCallback stub, is moved to the UI thread, and
 * either stores the located city or opens a retry popup. Turning it off, sometimes after a confirm
 * dialog, clears the flag, removes "cityId:current", cancels the location request and may pick a
 * new default city. Dialog changes are gated on mIsVisible, which onResume and onPause toggle.
 */
package com.samsung.accessory.saweather.setting;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.accessory.saweather.R;
import com.samsung.accessory.saweather.common.Utils;
import com.samsung.android.app.watchmanager.plugin.libfactory.activitymanager.ActivityManagerFactory;
import com.samsung.android.weather.common.IActivityVisibleState;
import com.samsung.android.weather.common.activity.WeatherActivity;
import com.samsung.android.weather.resource.view.dialog.CommonDialog;
import com.samsung.android.weather.resource.view.dialog.WeatherDialogInterface;
import com.samsung.android.weather.common.eula.EULAManager;
import com.samsung.android.weather.common.info.SettingInfo;
import com.samsung.android.weather.common.info.WeatherInfo;
import com.samsung.android.weather.common.service.IWeatherCallback;
import com.samsung.android.weather.common.service.WeatherDataServiceConstant;
import com.samsung.android.weather.common.slog.SLog;
import com.samsung.android.weather.common.utils.ResourceUtil;
import com.samsung.android.weather.common.utils.ToastUtil;
import com.samsung.android.weather.common.utils.Util;

import java.util.List;

/**
 * Implements IActivityVisibleState so the listeners and callbacks below can check whether the
 * screen is in the foreground before they show or hide dialogs.
 */
public class WeatherSettingsUseCurrentLocation extends WeatherActivity implements IActivityVisibleState{
    private static final String LOG_TAG = "SETTING";
    private ActionBar actionbar;
    private Context mContext = null;
    /**
     * Set true in onCreate and onResume and false in onPause; read through isActivityVisible.
     */
    private boolean mIsVisible = false;
    private RelativeLayout mSwitchLayout = null;
    private TextView mOnOffText = null;
    private Switch mSwitchView = null;
    private TextView mUseCurrentTextBody = null;
    private ScrollView mUseCurrentTextBodyScroll = null;
    /**
     * The one progress dialog; it is null whenever none is showing, reset by its dismiss listener
     * and by hideAllDialog, so showLocatingDialog never stacks a second one.
     */
    private Dialog mLoadingDialog = null;
    /**
     * Starting size of the on/off label in dp, captured once in initViews so setOnOffTextStatus
     * rescales from a fixed base instead of compounding; for example 42 px at density 3.0 gives 14
     * dp.
     */
    private float defaultTextSize;
    /**
     * Read from the "PACKAGE" extra; with globaletting it decides whether orientation may be
     * locked in onCreate.
     */
    private String settingvalue = null;
    /**
     * Read from the "from_settings" extra; when true, setupActionbar switches fullscreen on or off
     * by orientation.
     */
    private boolean globaletting = false;
    private EULAManager mEULAManager = null;
    /**
     * Non-null only while the retry popup is up; its dismiss handler nulls it, so a second error
     * while it shows opens no duplicate.
     */
    private AlertDialog mRetryDialog = null;
    
    

    /**** EULA handler *****/
    private EULAManager.EULAListener mEULAListener = new EULAManager.EULAListener() {
        @Override
        public void onUserRefusal(int type) {
            // The work touches dialogs, so it is posted to the UI thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    SLog.d(LOG_TAG,"mEULAListener_onUserRefusal]");
                    // On refusal only the progress dialog is closed; the switch and the stored
                    // flags are left as they are.
                    if(isActivityVisible()) {
                        hideAllDialog();
                    }
                }
            });
        }

        @Override
        public void onUserAgrrement() {
            runOnUiThread(new Runnable() {
                public void run() {
                    SLog.d(LOG_TAG,"mEULAListener_onUserAgrrement]");
                    if(isActivityVisible()) {
                        showLocatingDialog();
                    }
                    // The location request is made even when the screen is not visible; only the
                    // progress dialog depends on visibility.
                    mFP.getCurrentLocation();
                }
            });
        }

        // Hands this activity to EULAManager as the host for its UI.
        public Activity getUIContext() {
            return WeatherSettingsUseCurrentLocation.this;
        }
    };
    /**** EULA Handler end****/
    
    /***********************Get Retry to get Current Location**************************/
    
    private boolean showRetryCurrentLocationPopup(int errorCode) {
        // Show the retry popup only while the activity is resumed.
        boolean isActivityResumed = ActivityManagerFactory.get().isActivityResumed(this);
        // Returned to the caller as true only when a popup was actually opened, that is, when the
        // activity is resumed and no retry popup already exists.
        boolean ret = false;
        if(isActivityResumed && mRetryDialog == null) {
            // The positive button restarts the whole flow: the progress dialog, then the agreement
            // check, whose agreement callback requests the location again.
            mRetryDialog = CommonDialog.createCurrentLocationRetryPopup(this, new WeatherDialogInterface() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clearing the field here lets the next error open a fresh popup.
                    mRetryDialog = null;
                }

                @Override
                public void onCancel(DialogInterface dialog) {
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(DialogInterface.BUTTON_POSITIVE == which) {
                        showLocatingDialog();
                        mEULAManager.getUserAgreement(WeatherSettingsUseCurrentLocation.this, mEULAListener);
                    }
                }
            });
            mRetryDialog.show();
            ret = true;
        }
        return ret;
    }
    
    /*************************** Request Handler ***********************************/
    IWeatherCallback.Stub     mCallback = new IWeatherCallback.Stub() {
        @Override
        public void onErrorResponse(final String errorCode, final Bundle bundle) throws RemoteException {
            // Binder callbacks run on a binder thread, so each response is forwarded to the UI
            // thread before any view or dialog is touched.
            runOnUiThread(new Runnable() {
                public void run() {
                    receiveErrorResponse(errorCode, bundle);
                }
            });
        }

        @Override
        public void onResponse(final Bundle bundle) throws RemoteException {
            runOnUiThread(new Runnable() {
                public void run() {
                    receiveSuccessResponse(bundle);
                }
            });
        }
    };

    private void receiveSuccessResponse(Bundle bundle) {
        // The bundle crossed a process boundary, so the app's class loader is set before
        // getParcelable rebuilds the info objects.
        bundle.setClassLoader(SettingInfo.class.getClassLoader());
        // request_type holds the ordinal of a WeatherDataServiceConstant.TYPE value, so it is
        // compared against ordinal() below.
        int type = bundle.getInt("request_type");
        SLog.d(LOG_TAG,"receiveSuccessResponse] type="+type);

        if (type == WeatherDataServiceConstant.TYPE.SETTING.ordinal()) {
            SettingInfo tmpInfo = bundle.getParcelable("info");
            // Not used for Werable
        } else if(type == WeatherDataServiceConstant.TYPE.CURRENTLOC.ordinal()) {
            // Results that arrive after the screen started finishing or was destroyed are dropped.
            if(!isFinishing() && !isDestroyed()) {	
                WeatherInfo info = bundle.getParcelable("info");
                SLog.d(LOG_TAG,"receiveSuccessResponse] CURRENT LOC: ");
                // hide a progress popup
                if(isActivityVisible()) {
                    hideAllDialog();
                }
                // register current location what service provided
                WeatherInfo currentCity = mCP.getCity("cityId:current", true);
                // If it is null or it has different location, insert service data to db
                if(currentCity == null || !currentCity.getLocation().equals(info.getLocation())) {
                	// Because the stored location is compared with equals, a repeated answer for
                	// the same place does not insert the city again.
                	Utils.insertInfo(getApplicationContext(), mCP, info);
                }
            }
        }
    }
    
   private void receiveErrorResponse(String errorCode, Bundle bundle) {
       // errorCode arrives as a numeric string; only CURRENTLOC errors are acted on below.
       int type = bundle.getInt("request_type");
       SLog.d(LOG_TAG,"receiveErrorResponse] type="+type+", "+errorCode);
        if(!isFinishing() && !isDestroyed()) {
            if(type == WeatherDataServiceConstant.TYPE.CURRENTLOC.ordinal()) {
                // hide a progress popup
                if(isActivityVisible())
                    hideAllDialog();

                // The parsed code becomes the activity result, so a caller that started this
                // screen for a result sees it; for example "3" gives result code 3.
                setResult(Integer.parseInt(errorCode), null);
                showRetryCurrentLocationPopup(Integer.parseInt(errorCode));
            }
        }
    }

    @Override
   protected void onServiceConnected(boolean isRebind) {
       SLog.d(LOG_TAG, "onServiceConnected");
       // Registered on every connection, rebinds included; clearResource unregisters it.
       mFP.registerCallback(mCallback);
   }
    
    /*********************************************************************************/
    
    /*************************** Activity Life Cycle ************************************/

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SLog.d(LOG_TAG, "onServiceConnected");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menusettings_use_current_loc);
        
        // Visibility is set before the views are built, so callbacks arriving early may touch
        // dialogs.
        setActivityVisibleState(true);
        mContext = this;
        
        Intent curactivity = getIntent();
        settingvalue = curactivity.getStringExtra("PACKAGE");
        globaletting = curactivity.getBooleanExtra("from_settings", false);
        SLog.d(LOG_TAG,"settingvalue:"+settingvalue+", globaletting:"+globaletting);
        // Portrait is forced only when the screen was opened with no "PACKAGE" extra, not from
        // settings, and the support_rotation resource is false.
        if(settingvalue == null && !globaletting) {
            // Rotation support is decided by resource
            boolean supportRotation = getResources().getBoolean (R.bool.support_rotation);

            if(!supportRotation) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        // Built with the current orientation so the fullscreen flag is right from the start.
        setupActionbar(getResources().getConfiguration().orientation);

        // initViews must come first because the later calls use its views; setUpGetCurrentLocation
        // creates mEULAManager, which the listener and onResume need; setSwitchStatus runs before
        // setEventListener so the initial setChecked fires no listener.
        initViews();
        setUpGetCurrentLocation();
        setSwitchStatus();
        setEventListener();
    
    }
    
    @Override
    public void setActivityVisibleState(boolean onoff) {
        mIsVisible = onoff;
    }

    @Override
    public boolean isActivityVisible() {
        return mIsVisible;
    }
    
    
   /********************************Action Bar **********************************/
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setupActionbar(int orientation) {

        // The action bar is fetched once and reused on configuration changes.
        if(actionbar == null)
            actionbar = getActionBar();

        LayoutInflater inflater = getLayoutInflater();
        // A new custom view is inflated on each call and replaces the previous one.
        LinearLayout actionbarView = (LinearLayout)inflater.inflate(R.layout.actionbar_weather, null);

        TextView actionbarTitle = (TextView)actionbarView.findViewById(R.id.actionbar_title);
        LinearLayout actionbarUpBtn = (LinearLayout)actionbarView.findViewById(R.id.actionbar_up_layout);
        actionbarTitle.setText(R.string.menu_current_city_show);
        actionbarTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        actionbarTitle.setSelected(true);

        // In right-to-left layouts the up button is turned 180 degrees so its arrow points the
        // other way.
        if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL)
           {
                   actionbarUpBtn.setRotation(180);
           }
        if(actionbar != null) {
            actionbar.setDisplayShowHomeEnabled(false);
            actionbar.setDisplayShowTitleEnabled(false);
            actionbar.setDisplayHomeAsUpEnabled(false);
            actionbar.setDisplayShowCustomEnabled(true);
            // Passing only DISPLAY_SHOW_CUSTOM clears every other display option, leaving just the
            // custom view.
            actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT);
            actionbar.setCustomView(actionbarView, layout);
        }

        // The custom up button finishes the activity, like the home item in onOptionsItemSelected.
        actionbarUpBtn.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                finish();
            }
        });
        // Fullscreen applies only when opened from settings: on in landscape, off in portrait.
        if(globaletting){
            if(orientation == Configuration.ORIENTATION_PORTRAIT){
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }else if(orientation == Configuration.ORIENTATION_LANDSCAPE){
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /*************************End of Action bar*************************************/
    
    
    private void setUpGetCurrentLocation() {
        /**** EULA (toast msg + agreement activity) handling ****/
        mEULAManager = new EULAManager(this.getApplicationContext());

    }

    private void initViews() {
        mSwitchLayout = (RelativeLayout) findViewById(R.id.switchLayout);
        mOnOffText = (TextView) findViewById(R.id.onoffText);
        // Dividing pixels by density turns the label's size into dp, matching the COMPLEX_UNIT_DIP
        // unit used in setOnOffTextStatus.
        defaultTextSize = mOnOffText.getTextSize()/getApplicationContext().getResources().getDisplayMetrics().density;
        mSwitchView = (Switch) findViewById(R.id.switchView);
        mUseCurrentTextBody = (TextView) findViewById(R.id.use_current_text);
        mUseCurrentTextBodyScroll = (ScrollView) findViewById(R.id.use_current_text_scroll);
        String description = ResourceUtil.getEULADescription(this.getApplicationContext());
        mUseCurrentTextBody.setText(description);
    }

    private void setEventListener() {
        if (mSwitchLayout != null) {
            mSwitchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping anywhere on the row toggles the switch, which then runs the change
                    // listener below.
                    mSwitchView.toggle();
                }
            });
        }
        mSwitchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The setting info is read fresh on every change; with none stored the change is
                // ignored.
                SettingInfo info = mCP.getSettingInfo();
                if (info == null) {
                    SLog.e(LOG_TAG, "Setting information is null!");
                    return;
                }

                if (isChecked) {
                    // The on choice is saved and the switch redrawn before agreement is asked;
                    // agreement is requested only while getCheckCurrentCityLocation is 0.
                    info.setShowUseLocationPopup(1);
                    mCP.setSettingInfo(info);
                    setSwitchStatus();
                    if(info == null || info.getCheckCurrentCityLocation() == 0){
                       mEULAManager.getUserAgreement(WeatherSettingsUseCurrentLocation.this, mEULAListener);
                    }
                } else {
                    // When getCheckCurrentCityLocation is 1, a resource flag chooses between a
                    // confirm dialog and a toast that switches off at once; otherwise the switch
                    // goes off directly after any progress dialog is closed.
                    if(info == null || info.getCheckCurrentCityLocation() == 1){
                        boolean showUseLocationAlertPopup = mContext.getResources().getBoolean(R.bool.use_current_location_alert_popup);
                        if(showUseLocationAlertPopup){
                            // If you uncheck the use location switch, this dialog will be shown.
                            CommonDialog.showDialog(mContext, 1020, new WeatherDialogInterface() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // Runs on every dismissal, confirmed or not, so the switch is
                                    // redrawn from whatever the stored flags now say.
                                    Util.isAgreeUseLocation(mContext);
                                    setSwitchStatus();
                                }

                                @Override
                                public void onCancel(DialogInterface dialog) {
                                }

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (DialogInterface.BUTTON_POSITIVE == which) {
                                        // set an off state.
                                        setSwitchOff();
                                    }
                                }
                            });
                        }else {
                            // Without the confirm dialog the user gets a toast and the switch goes
                            // off with no further question.
                            ToastUtil.toast(mContext, R.string.use_current_location_off_alert_popup);
                            //set an off state.
                            setSwitchOff();
                           }
                   }else{
                       // hide a progress popup
                       if(isActivityVisible()){
                           // Any progress dialog left from switching on is closed before the state
                           // is cleared.
                           hideAllDialog();
                       }
                       setSwitchOff();
                   }
               }
               
           }
        });
    }
    
    private void setSwitchOff(){
        SLog.d(LOG_TAG, "setSwitchOff");
        SettingInfo info = mCP.getSettingInfo();
        if (info == null) {
            SLog.e(LOG_TAG, "Setting information is null!");
            return;
        }
        // Read before anything changes, to learn whether the current-location city was the
        // selected one.
        String lastSelLocation = info.getLastSelLocation();

        //call cancle request here
         info.setShowUseLocationPopup(0);
         // Order: save the cleared flag, remove the current city, cancel any pending CURRENTLOC
         // request, then redraw the switch.
         mCP.setSettingInfo(info);
         mCP.removeCity("cityId:current");
         mFP.cancleRequest(WeatherDataServiceConstant.TYPE.CURRENTLOC.ordinal());
         setSwitchStatus();

         // If the removed city was the selected one, the first city from getCities(true) becomes
         // the default; with an empty or null list no default is set.
         if(lastSelLocation != null && lastSelLocation.equals("cityId:current")) {
             List<WeatherInfo> listKeys = mCP.getCities(true);
             if(listKeys != null && listKeys.size() > 0) {
                 Utils.setDefaultCity(getApplicationContext(), mCP, listKeys.get(0).getKey());
             }
         }
        
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resources are cleared after the framework's own teardown.
        clearResource();
    }

    @Override 
    protected void onPause() {
        super.onPause();
        // Clearing visibility here makes callbacks that arrive while paused skip dialog changes.
        setActivityVisibleState(false);
    }

    @Override 
    protected void onResume() {
        super.onResume();
        setActivityVisibleState(true);
        // Forwarded so EULAManager can react when the screen returns.
        mEULAManager.onResume();
    }
    
    @Override
    public void onConfigurationChanged(final Configuration newConfig){
        super.onConfigurationChanged(newConfig);

        // Orientations other than landscape and portrait leave the action bar as it is.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setupActionbar(Configuration.ORIENTATION_LANDSCAPE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setupActionbar(Configuration.ORIENTATION_PORTRAIT);
        }
        // The description is scrolled back to the top after each configuration change.
        mUseCurrentTextBodyScroll.setScrollY(0);
    }
    /**
     * Set switch current status
     */
    public void setSwitchStatus() {
        if (mSwitchView != null) {
            SettingInfo info = mCP.getSettingInfo();
            if (info == null) {
                SLog.e(LOG_TAG, "Setting information is null!");
                return;
            }
            // The switch shows on if either flag is 1; for example ShowUseLocationPopup 0 with
            // CheckCurrentCityLocation 1 gives on.
            boolean isUseLocationPopup = ((1 == info.getShowUseLocationPopup() || (1 == info.getCheckCurrentCityLocation())) ? true: false);
            /* set text position */
            setOnOffTextStatus(isUseLocationPopup);
            // Once the listener is attached, setChecked fires it only when the checked state
            // actually changes.
            mSwitchView.setChecked(isUseLocationPopup);
        }
    }

    private void setOnOffTextStatus(boolean status) {
        if (mOnOffText == null) {
            SLog.d(LOG_TAG, "setOnOffTextStatus] OnOffText is null");
            return;
        } else {
            // Set ON OFF text size, capped at the maximum font scale
            final float MAX_FONT_SCALE = 1.2f;
            float fontScale = getApplicationContext().getResources().getConfiguration().fontScale;
            // Larger system scales are capped; for example a scale of 1.5 becomes 1.2, so a 14 dp
            // base shows at 16.8 dp.
            if(fontScale > MAX_FONT_SCALE){
                fontScale = MAX_FONT_SCALE;
            }

            // Sizes in dp are not scaled by the system font scale, so only the capped scale
            // computed above applies.
            mOnOffText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, defaultTextSize * fontScale);
            if (status) {
                mOnOffText.setText(getResources().getString(R.string.on_text));
            } else {
                mOnOffText.setText(getResources().getString(R.string.off_text));
            }
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so EULAManager can handle the result of its agreement screen.
        mEULAManager.onActivityResult(this, requestCode, resultCode, data);

        // Request code 0 refreshes the switch from the stored setting.
        if(requestCode == 0 ){
            setSwitchStatus();
        }
    }
    
    private void hideAllDialog(){
        if (mLoadingDialog != null) {
            // dismiss can throw when the dialog's window is already gone; the field is cleared
            // either way.
            try{
                mLoadingDialog.dismiss();
            }catch(Exception e){
                Utils.debug("AddCityActivity.hideLoadingDialog() " + e.getLocalizedMessage());
            }
            mLoadingDialog = null;
        }
    }
    
    private void showLocatingDialog() {
        // keep screen on
        Window window = getWindow();
        // Added on every call but cleared only by the dismiss listener below.
        window.addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );    

        if (mLoadingDialog == null) {
            // Indeterminate and cancelable, so the back key dismisses it and the listener clears
            // the field.
            mLoadingDialog = ProgressDialog.show(this, null, getString(R.string.dialog_gps_progressing), true, true);
            mLoadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mLoadingDialog = null;
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            });
        }

        // Touches outside the dialog do not close it, though the back key still does.
        mLoadingDialog.setCanceledOnTouchOutside(false);
        // An existing dialog is shown again rather than replaced.
        mLoadingDialog.show();
        
    }

    /***********************************************************************************/
    
    /*******************************Clear Releases and Instance*********************************/
    
    private void clearResource() {
        mContext = null; 
        actionbar = null ;
        mSwitchLayout = null;
        mOnOffText = null;
        mUseCurrentTextBody = null;
        mSwitchView = null;
        // Only the reference is dropped here; the dialog is not dismissed.
        mLoadingDialog = null;
        if(mEULAManager != null) {
            mEULAManager.destroy();
            mEULAManager = null;
        }
        if(mFP != null) {
            // The callback is unregistered before clean() runs and the field is nulled.
            mFP.unregisterCallback(mCallback);
            mFP.clean();
            mFP = null;
        }
    }
    /*******************************************************************************************/
    
    
     
}
