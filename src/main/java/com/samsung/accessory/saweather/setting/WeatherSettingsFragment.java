/*
 * A preference screen for weather settings: temperature unit, auto-refresh interval, use of the
 * current location, and a link to the city list. onCreate inflates the XML. init then reads the
 * launching intent, binds the widgets in setView and fills them in setValues from the SettingInfo
 * supplied by mCP. Selection callbacks edit mSettingsInfo and persist it with setSettingInfo; a
 * result of -1 finishes the activity with that code. Location lookups go out through
 * mFP.getCurrentLocation. Their outcomes come back as getLocDataHandler messages or through
 * receiveSuccessResponse, and each message ends by running init again.
 */
package com.samsung.accessory.saweather.setting;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.WindowManager;

import com.samsung.accessory.saweather.R;
import com.samsung.accessory.saweather.citylist.CityListActivity;
import com.samsung.accessory.saweather.citylistlib.service.BManager;
import com.samsung.accessory.saweather.common.Utils;
import com.samsung.accessory.saweather.preference.WGPDropDownPreference;
import com.samsung.accessory.saweather.preference.WGPPreference;
import com.samsung.android.app.watchmanager.plugin.libfactory.preference.PreferenceFactory;
import com.samsung.android.weather.common.IActivityVisibleState;
import com.samsung.android.weather.resource.view.dialog.CommonDialog;
import com.samsung.android.weather.resource.view.dialog.WeatherDialogInterface;
import com.samsung.android.weather.common.features.WeatherCscFeature;
import com.samsung.android.weather.common.info.SettingInfo;
import com.samsung.android.weather.common.info.WeatherInfo;
import com.samsung.android.weather.common.provider.content.ContentProvider;
import com.samsung.android.weather.common.provider.forecast.ForecastProvider;
import com.samsung.android.weather.common.service.WeatherDataServiceConstant;
import com.samsung.android.weather.common.slog.SLog;
import com.samsung.android.weather.common.utils.DeviceUtil;
import com.samsung.android.weather.common.utils.IntentUtil;

import java.text.DateFormat;
import java.util.Date;

public class WeatherSettingsFragment extends PreferenceFragment implements IActivityVisibleState, Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener{

	private final static String LOG_TAG = "SETTING";
	/**
	 * Public and static, so code outside this fragment can reach it; each setView call reassigns
	 * it, and on Gear Fit devices it is removed from the screen.
	 */
	public static PreferenceScreen useCityList_preferences;
	static int notiRequest = 1;
    private WGPDropDownPreference unit_preferences ,autorefresh_preferences;
    private WGPPreference useCurrentCity_preferences;
	boolean mIsVisible;
	private ForecastProvider mFP;
    private ContentProvider mCP;
    private static final String KEY_UNIT = "unit";
    private static final String KEY_AUTOREFRESH = "autorefresh";
    private static final String KEY_SET_CURRENT_CITY = "setcurrentcity";
    public static final String KEY_SHOW_CITY_LIST = "showcitylistscreen";
    SettingInfo mSettingsInfo;
    /**
     * Current-location flag as read by setValues; onPause compares it with ch_location to decide
     * whether to report a change.
     */
    int location ;
    int mHour;
    int mMinute = 0;
    TimePickerDialog timePickerDialog;
    String settingvalue = null;
    String settingMode = null;
    boolean globalSetting = false;
    boolean isCreating = false;
    /**
     * The value 99 means no change was recorded; onPause sets a result only when this differs from
     * both 99 and location.
     */
    int ch_location=99;
    /**
     * Last dialog button code stored by setButtenTypeCheck from the auto-refresh confirmation
     * dialog.
     */
    private int CheckType = 0;
    /**
     * mCP backs every settings read, settings write and city query here, and mFP sends location
     * and geo-position requests; with both null, setValues leaves the widgets untouched.
     */
    public  void  setWeatherDataService(ForecastProvider fp, ContentProvider cp) {
        mFP = fp;
        mCP = cp;
    }

    /**
     * Kept so hideAllDialog can dismiss them; cleanResource only drops the references without
     * dismissing anything.
     */
    public Dialog mLoadingDialog = null;
    public Dialog mPopupDialog = null;
    public Dialog mNetworkErrorDialog = null;

    private Handler getDataHandler = new Handler();
    private Handler mMoveHandler = new Handler();


	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.menusettings_actionbar);
		// Set before init so the auto-refresh callback ignores selections made while the widgets
		// are first filled, and so the first onResume skips a second setValues.
		isCreating = true;
		setActivityVisibleState(true);
		init();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
        cleanResource();
    }

	@Override
	public void onResume() {
	    SLog.d(LOG_TAG, "onResume] " + isCreating);
		super.onResume();
		// On the first resume after onCreate, init has just run setValues; later resumes refresh
		// the widgets in case settings changed in a child screen.
		if (!isCreating) {
			setValues();
		}
		isCreating = false;
		setActivityVisibleState(true);
	}

    /**
     * Each handler has its pending callbacks and messages removed before it is dropped, so queued
     * location results are not handled after destroy; the preference fields are nulled as well.
     */
    public void cleanResource() {
        SLog.d(LOG_TAG, "cleanResource is called");
        unit_preferences = null;
        autorefresh_preferences = null;
        useCurrentCity_preferences = null;

        if (getDataHandler != null) {
            getDataHandler.removeCallbacksAndMessages(null);
            getDataHandler = null;
        }

        if (getLocDataHandler != null) {
            getLocDataHandler.removeCallbacksAndMessages(null);
            getLocDataHandler = null;
        }

        if (mMoveHandler != null) {
            mMoveHandler.removeCallbacksAndMessages(null);
            mMoveHandler = null;
        }

        mLoadingDialog = null;
        mPopupDialog = null;
        mNetworkErrorDialog = null;
    }
	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
  
	@Override
	public boolean isActivityVisible() {
		return mIsVisible;
	}

	@Override
	public void setActivityVisibleState(boolean onoff) {
		mIsVisible = onoff;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
		
		// A child screen that ends with RESULT_OK closes this screen too and passes the same code
		// up.
		if (resultCode == Activity.RESULT_OK) {
			getActivity().setResult(resultCode);
			getActivity().finish();
		}
		
		// Request 0 rebuilds the preferences and reloads values on return.
		if (requestCode ==0 ) 
			init();

		// Request 1203 starts a location lookup only if the device location check does not return
		// 3003 and the stored current-location flag is still 0.
		if (1203 == requestCode) {
			int chCurlocation = DeviceUtil.getLocationCheck(getActivity());
			if (chCurlocation != 3003 && mSettingsInfo.getCheckCurrentCityLocation() == 0) {
				getCurrentLocation();
			}
		} 

	}
	

	@Override
	public void onPause() {
		super.onPause();
		// Reports the change through result code 19200 with the new value in the "flags" extra.
		if(ch_location != 99) {
			if(location!=ch_location) {
			    SLog.i(LOG_TAG, "onPause] location setting changed in menusettings");
				Intent intent=new Intent();
				intent.putExtra("flags", ch_location);
				int CURRENT_LOCATION_SETTING_CHANGED = 19200;
				getActivity().setResult(CURRENT_LOCATION_SETTING_CHANGED,intent);
			}
		}
		setActivityVisibleState(false);
	}

	
	/**
	 * setView has to run before setValues, because setValues writes into the preference objects
	 * that setView looks up.
	 */
	public void init() {
	        	settingMode = getActivity().getIntent().getStringExtra("SETTING_MODE");
        		settingvalue = getActivity().getIntent().getStringExtra("PACKAGE");
        		globalSetting = getActivity().getIntent().getBooleanExtra("from_settings",false);
        		setView();
        		setValues();
	}
	
	private void setView() {
		try {
			// Unit items use value 0 for centigrade and 1 for Fahrenheit; the callback turns these
			// into the stored scale.
			unit_preferences = (WGPDropDownPreference)findPreference(KEY_UNIT);
			if (unit_preferences != null) {
				unit_preferences.clearItems();
				unit_preferences.addItem(getString(R.string.centigrade), 0);
				unit_preferences.addItem(getString(R.string.farenheit),1);
				unit_preferences.setCallback(mUnitCallBack);
			}
			
			// Item positions 0 to 5 carry the same values 0 to 5, so a position and its stored
			// refresh value are interchangeable.
			autorefresh_preferences = (WGPDropDownPreference)findPreference(KEY_AUTOREFRESH);
			if (autorefresh_preferences != null) {
				autorefresh_preferences.clearItems();
				autorefresh_preferences.addItem(getString(R.string.refresh_time_none) ,0);
				autorefresh_preferences.addItem(getString(R.string.refresh_time_hour), 1);
				autorefresh_preferences.addItem(getString(R.string.refresh_time_3h), 2);
				autorefresh_preferences.addItem(getString(R.string.refresh_time_6h), 3);
				autorefresh_preferences.addItem(getString(R.string.refresh_time_12h),4);
				autorefresh_preferences.addItem(getString(R.string.refresh_time_24h),5);
				autorefresh_preferences.setCallback(mAutorefreshCallBack);
	            setSummaryColor(autorefresh_preferences, true);
			}
			
			useCurrentCity_preferences = (WGPPreference)findPreference(KEY_SET_CURRENT_CITY);
			if(useCurrentCity_preferences != null) {
				useCurrentCity_preferences.setOnPreferenceClickListener(this);
	            setSummaryColor(useCurrentCity_preferences, true);
			}

            useCityList_preferences = (PreferenceScreen) findPreference(KEY_SHOW_CITY_LIST);
            if (useCityList_preferences != null) {
                if (DeviceUtil.isGearFit(getActivity().getApplicationContext())) {
                    // On Gear Fit the city-list entry is removed instead of given a click
                    // listener.
                    getPreferenceScreen().removePreference(useCityList_preferences);
                } else {
                    useCityList_preferences.setOnPreferenceClickListener(this);
                }
            }
		} catch (final NullPointerException e) {
			e.printStackTrace();
		    SLog.e(LOG_TAG, "setView : preference is null");
		}
	}

    /**
     * The summary colour changes only on Samsung devices; a NoSuchMethodError from a factory
     * library that lacks this call is swallowed, leaving the default colour.
     */
    private void setSummaryColor(Preference preference, boolean color) {
        if (DeviceUtil.isSamsungDevice(getActivity().getApplicationContext())) {
            try {
                PreferenceFactory.get().setSummaryColorToColorPrimaryDark(preference, color);
            } catch (NoSuchMethodError e) {
            }
        }
    }
	
	public void setValues() {
	    SLog.i(LOG_TAG, "setValues");

        // Both branches make the same call, so settings are re-read from mCP whenever either
        // provider is set.
        if (mFP != null) {
            mSettingsInfo = getSettingInfo();
        }
        if (mCP != null) {
            mSettingsInfo = getSettingInfo();
        }

        // With no settings, the widgets keep whatever they showed before.
        if (null == mSettingsInfo) {
            SLog.e(LOG_TAG, "setValues] settingInfo is null");
            return;
        }
		
		location = mSettingsInfo.getCheckCurrentCityLocation();
		
		int unit = mSettingsInfo.getTempScale();
		int autorefresh = mSettingsInfo.getAutoRefreshTime();
		
		// unit list: position 0 is centigrade, stored scale 1
		if (unit_preferences != null) {
			// Any stored scale other than 1 selects position 1; for example, a stored 0 shows
			// Fahrenheit.
			unit_preferences.setSelectedPos(unit == 1 ? 0 : 1);
		}
		
		if(autorefresh_preferences != null) {
			// The stored refresh value is used directly as the list position, so it must lie
			// within the 0 to 5 range built in setView.
			autorefresh_preferences.setSelectedPos(autorefresh);
			
			
		}	
		if (useCurrentCity_preferences != null) {
			
			// The summary reads off only when both the popup flag and the current-location flag
			// differ from 1; either one equal to 1 shows on.
			if((mSettingsInfo.getShowUseLocationPopup() != 1) && ( mSettingsInfo.getCheckCurrentCityLocation() != 1)) {
				useCurrentCity_preferences.setSummary(R.string.off_text);
			}else {
				useCurrentCity_preferences.setSummary(R.string.on_text);
			}
		}
	}

	/**
	 * Inverts the item value into the stored scale, persists it, then either finishes with -1 or
	 * marks the item selected and clears pending changes; it returns false in every path.
	 */
	WGPDropDownPreference.Callback mUnitCallBack = new WGPDropDownPreference.Callback() {

		@Override
		public boolean onItemSelected(int pos, final Object value) {
			if(mSettingsInfo == null) {
			    SLog.d(LOG_TAG, "onItemSelected] SettingInfo is null");
			} else {
				int result;
				int fromScale = mSettingsInfo.getTempScale();
				// Example: Fahrenheit has value 1, so toScale becomes 0; centigrade has value 0,
				// so toScale becomes 1, which matches the mapping used by setValues.
				int toScale = (Integer.parseInt(value.toString()) == 0) ? 1 : 0;
				mSettingsInfo.setTempScale(toScale);
				result = setSettingInfo();
				SLog.d(LOG_TAG, "onItemSelected] from=" + fromScale + " > to=" + toScale + ", Update Result=" + result);
				if(result == -1){
					
					getActivity().setResult(result);
					getActivity().finish();
				} else {
					unit_preferences.setSelectedItem(pos, false);
					mSettingsInfo.clearChanges();
				}
				return false;
			}
			
			return false;
		}
	};
	
	
	/**
	 * Ignores selections during onCreate and when no settings are loaded; otherwise it either asks
	 * for confirmation or persists the new interval at once.
	 */
	WGPDropDownPreference.Callback mAutorefreshCallBack = new WGPDropDownPreference.Callback() {
		public boolean onItemSelected(final int pos, final Object value) {
            int result;
			if(isCreating || mSettingsInfo == null) {
                SLog.d(LOG_TAG, "mAutorefreshCallBack] " + isCreating + " || SettingInfo is null");
				return false;
			}

            // For example, choosing the 3-hour item gives value 2, so refreshTime is 2.
            int refreshTime = Integer.parseInt(value.toString());
			// ask for confirmation before enabling auto refresh where data charges may apply
			if ((isLocalAreaCPType() || DeviceUtil.isUSVender()) && DeviceUtil.isSimEnabled(getActivity()) && Integer.parseInt(value.toString()) != 0 &&
					mSettingsInfo.getAutoRefreshTime() == 0) {
				CommonDialog.showDialog(getActivity(), 1012, new WeatherDialogInterface() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

                        SLog.d(LOG_TAG, "mAutorefreshCallBack] " + which);
						// Stores the button code so getButtenTypeCheck can report how the dialog
						// was answered.
						setButtenTypeCheck(which);
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE :{
								mSettingsInfo.setAutoRefreshTime(refreshTime);
								// The new next-refresh time is stored together with the interval,
								// so both are written in one setSettingInfo call.
								long nextTime = Utils.getNextTime(getActivity(), true, false);
								mSettingsInfo.setAutoRefNextTime(nextTime);
								int result = setSettingInfo();
								SLog.d(LOG_TAG, "mAutorefreshCallBack] #1 RefreshTime=" + refreshTime + ", Result=" + result);
								if (result == -1) {

									getActivity().setResult(result);
									getActivity().finish();
								} else {
									autorefresh_preferences.setSelectedItem(pos, false);
									mSettingsInfo.clearChanges();

								}
								break;
							}
							// Declining puts the list back on position 0, the none item, because
							// the stored interval is still 0.
							case DialogInterface.BUTTON_NEGATIVE :{
								if(autorefresh_preferences != null){
									 autorefresh_preferences.setSelectedPos(0);

								}
								break;
							}
							case DialogInterface.BUTTON_NEUTRAL :{
								if(autorefresh_preferences != null){
									 autorefresh_preferences.setSelectedPos(0);

								}
							}
						}
					}

					@Override
					public void onDismiss(DialogInterface dialog) {
						// Dismissing or cancelling the dialog also puts the list back on position
						// 0.
						if(autorefresh_preferences != null){
							 autorefresh_preferences.setSelectedPos(0);

						}
					}

					@Override
					public void onCancel(DialogInterface dialog) {
						if(autorefresh_preferences != null){
							 autorefresh_preferences.setSelectedPos(0);

						}
					}
					
				});
				
				
					
			} else {
				// No confirmation is needed here: either the interval is being turned off, or the
				// conditions for the dialog do not hold.
				if(refreshTime == 0){
					mSettingsInfo.setAutoRefreshTime(refreshTime);
					long nextTime = Utils.getNextTime(getActivity(), true, false);
					mSettingsInfo.setAutoRefNextTime(nextTime);
					result = setSettingInfo();
					SLog.d(LOG_TAG, "mAutorefreshCallBack] #2 RefreshTime=" + refreshTime + ", Result=" + result);
					if (result == -1) {

						getActivity().setResult(result);
						getActivity().finish();
					} else {
						autorefresh_preferences.setSelectedItem(pos, false);
						mSettingsInfo.clearChanges();

					}
				} else{ 
					// Same persistence as the confirmed path, without clearing pending changes
					// afterwards.
					mSettingsInfo.setAutoRefreshTime(refreshTime);
					long nextTime = Utils.getNextTime(getActivity(), true, false);
					mSettingsInfo.setAutoRefNextTime(nextTime);
					result = setSettingInfo();
					SLog.d(LOG_TAG, "mAutorefreshCallBack] #3 RefreshTime=" + refreshTime + ", Result=" + result);
					if (result == -1) {

						getActivity().setResult(result);
						getActivity().finish();
					} else {
						autorefresh_preferences.setSelectedItem(pos, false);

					}
				
				}
				
				
				
				
			}

			return false;
		}
	};
	
	 /**
	  * Dispatches location results by msg.what. 1011 opens the detail screen for the last selected
	  * location and finishes; 1010 shows a network toast if the screen is visible. 202 offers a
	  * retry dialog, 200 stores the located city, and 999 finishes with code 999.
	  */
	 Handler getLocDataHandler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	        	// The loading dialog is closed before mCP is queried for the last selected
	        	// location.
	        	if (msg.what == 1011) {
	        		hideLoadingDialog();
	        		SettingInfo setting = mCP.getSettingInfo();
	        		if(setting != null){
	        			Intent intent = IntentUtil.makeAppDetailIntent(getActivity().getApplicationContext(), setting.getLastSelLocation());
	        			startActivity(intent);
	        			getActivity().finish();
	        		}else{
	        		    SLog.e(LOG_TAG, "Setting information is null!");
	        		}
	        	}else if (msg.what == 1010) {
	        		// The toast and dialog cleanup happen only while the fragment is between
	        		// onResume and onPause.
	        		if (isActivityVisible()) { 
	        			hideAllDialog();
	        			Utils.toast(getActivity(),R.string.message_network_connnection_failed);
	        		}
	        	} else if (msg.what == 202) {              
	                hideLoadingDialog();
	                if (isActivityVisible()) {
	                    // The popup is kept in mPopupDialog so hideAllDialog can close it; its
	                    // positive button retries the lookup through getLocationInfo.
	                    mPopupDialog = CommonDialog.showDialog(getActivity(), 1015, new WeatherDialogInterface() {
				
	                                @Override
	                                        public void onClick(DialogInterface dialog, int which) {
	                                                switch (which) {
	                                                    case DialogInterface.BUTTON_POSITIVE: {
	                                                        getLocationInfo();
                                                        break;
	                                                    }
	                                                    case DialogInterface.BUTTON_NEGATIVE: {
	                                                        hideAllDialog();
                                                            break;
	                                                    }
	                                                }
	                                        }
				
	                                @Override
	                                        public void onDismiss(DialogInterface dialog) {
		
	                                        }
				
	                                @Override
	                                        public void onCancel(DialogInterface dialog) {
	                                        }
	                    });		
	                }             
	            } else if (msg.what == 200) {
	        		SLog.i(LOG_TAG, "GET_CURRENT_LOCATION_OK");
	        		WeatherInfo detailInfo = (WeatherInfo)msg.obj;
	        				
	        		final int CityListCount = getCityCount();

		            SLog.d(LOG_TAG, "MS@CityListCount : " + CityListCount);
	        					
	        		// This key is the same one receiveSuccessResponse looks up with mCP.getCity,
	        		// so the located city replaces the single current-location entry.
	        		detailInfo.setKey("cityId:current");
	        		saveData(detailInfo);
		            hideAllDialog();
		            // Setting the flag to 1 makes the next setValues show the current-city summary
		            // as on.
		            mSettingsInfo.setCheckCurrentCityLocation(1);
		            setSettingInfo();
		            mSettingsInfo.clearChanges();
	
	        	}else if (msg.what == 999) {
	        		hideAllDialog();
	          		getActivity().setResult(999, null);
	        		getActivity().finish();
	        	}
	        		
	        	// Runs after every message, including the ones that finish the activity, so the
	        	// widgets are rebuilt from freshly read settings.
	        	init();
	        }
	    };
	    
	    /**
	     * Without a network connection only a toast is shown and no request is made.
	     */
	    private void getCurrentLocation() {
	        if (!DeviceUtil.checkNetworkConnected(getActivity())) {
	            Utils.toast(getActivity(),R.string.message_network_unavailable);
	        } else  {
	            getLocationInfo();
	        }
	        
	}
	    
	/**
	 * The locating dialog appears only when the GPS or network provider is enabled, but
	 * mFP.getCurrentLocation is called either way.
	 */
	private void getLocationInfo() {
		hideAllDialog();
		LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
		if (locationManager
			    .isProviderEnabled(LocationManager.GPS_PROVIDER)
			    || locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			  showLocatingDialog();
		} 
	   	
    		
		mFP.getCurrentLocation();
	}	    
	
	/**
	 * The screen is kept on while the dialog is up; the dismiss listener clears that flag and the
	 * reference, so a later call builds a new dialog.
	 */
	public void showLocatingDialog() {
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (mLoadingDialog == null) {
            // The arguments make it indeterminate and cancelable, and
            // setCanceledOnTouchOutside(false) below means only Back cancels it.
            mLoadingDialog = ProgressDialog.show(getActivity(), null, getString(R.string.dialog_gps_progressing), true, true);
            mLoadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    mLoadingDialog = null;
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }

            });
        }
        mLoadingDialog.setCanceledOnTouchOutside(false);

        
        mLoadingDialog.show();
    }
	
	/**
	 * The reference is cleared even when dismiss throws, so showLocatingDialog can create a new
	 * dialog next time.
	 */
	private void hideLoadingDialog() {
        if (mLoadingDialog != null) {
            try {
                mLoadingDialog.dismiss();
            } catch (Exception ex) {
                Utils.debug("AddCityActivity.hideLoadingDialog() " + ex.getLocalizedMessage());
                ex.printStackTrace();
            }

            mLoadingDialog = null;
        }
    }
	/**
	 * Unlike the loading dialog, the network-error and popup dialogs keep their references after
	 * being dismissed.
	 */
	private void hideAllDialog() {
        hideLoadingDialog();
        if (mNetworkErrorDialog != null) {
            try {
                mNetworkErrorDialog.dismiss();
            } catch (Exception e) {
            }
        }

        if (mPopupDialog != null) {
            try {
                mPopupDialog.dismiss();
            } catch (Exception e) {
            }
        }
	}
	
	private void saveData(WeatherInfo detailInfo) {
        // An insert result of -90 ends the screen with result code 999; any other result lets the
        // caller continue.
        if (-90 == Utils.insertInfo(getActivity(),mCP, detailInfo)) {
            getActivity().setResult(999, null);
            getActivity().finish();
		}
	}
	
	private int checkResultCode(int resultCode) {
		int result = 0;		
		if (Activity.RESULT_OK == resultCode) {
			result = 999;
		}else if (resultCode == Activity.RESULT_CANCELED) {
			result = 999;
		} 
		return result;
	}
	
	   /**
	    * Returns true only when the configured CP type is exactly "KOR", "CMA" or "JPN"; a null
	    * type gives false. The auto-refresh callback uses this to decide on confirmation.
	    */
	   public boolean isLocalAreaCPType() {
	        boolean isCMA = false;
	        final String cptype = WeatherCscFeature.getConfigCpType();
	        if (cptype != null && (cptype.equals("KOR") || cptype.equals("CMA") || cptype.equals("JPN"))) {
                SLog.d(LOG_TAG, "Local cp type");
	            isCMA = true;
	        }
	        return isCMA;
	    }

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
        SLog.i(LOG_TAG, "onPreferenceChange");
		// Returns false, so no standard preference change is stored; settings are written only
		// through the drop-down callbacks.
		return false;
	}
	@Override
	public boolean onPreferenceClick(Preference preference) {
	    SLog.d(LOG_TAG, "onPreferenceClick : " + preference.getKey());
	     if (preference.getKey().equals("setcurrentcity")) {
	    	 final Intent intent = new Intent(getActivity(), WeatherSettingsUseCurrentLocation.class);
	    	 // PACKAGE and from_settings are passed on only when this screen received a package
	    	 // name or was opened from settings.
	    	 if(settingvalue != null || globalSetting) {
	    		 intent.putExtra("PACKAGE", settingvalue);
	    		 intent.putExtra("from_settings",globalSetting);
	    		 
	    	 }
	 		Handler handler = new Handler();
	 		handler.postDelayed(new Runnable(){
	 			@Override
	 			public void run() {
	                startActivity(intent);
	 			}
	 		}, 250);
	 			
	 			
	 		} else if (preference.getKey().equals(KEY_SHOW_CITY_LIST)) {
	            Handler handler = new Handler();
	            handler.postDelayed(new Runnable(){
	                @Override
	                public void run() {
	                    Intent intent = new Intent(getActivity(), CityListActivity.class);
	                    startActivity(intent);
	                }
	            }, 250);

	        }
	        return false;
	}

	  public void setButtenTypeCheck(int Check){
	    	CheckType = Check;
	    }
	   
	   public int getButtenTypeCheck(){
		   return CheckType;
	   }
	   
	 // Check Date Format
		public String checkDateFormat(long setTime) { 
			DateFormat timeformat = android.text.format.DateFormat.getTimeFormat(getActivity());
			Date date = new Date(setTime);
			String timeTempStr = timeformat.format(date);
			return timeTempStr;
		}

    /**
     * The request_type value is compared with enum ordinals, so the sender must use the same
     * WeatherDataServiceConstant.TYPE order.
     */
    public void receiveSuccessResponse(Bundle bundle) {
        bundle.setClassLoader(SettingInfo.class.getClassLoader());
        int type = bundle.getInt("request_type");
        SLog.d(LOG_TAG, "receiveSuccessResponse] type=" + type);
        if (type == WeatherDataServiceConstant.TYPE.SETTING.ordinal()) {
            SettingInfo tmpInfo = bundle.getParcelable("info");
            if (tmpInfo != null) {
                SLog.d(LOG_TAG, "receiveSuccessResponse] SettingInfo is not null, " + isCreating);
                // setValues reads settings from mCP again when a provider is set, so this
                // parcelled copy is replaced by the stored one before the widgets are filled.
                this.mSettingsInfo = tmpInfo;
                setValues();
                BManager.sendBroadCastToProvider(getActivity().getApplicationContext(), "WeatherSettingsFragment");
            }
        } else if (type == WeatherDataServiceConstant.TYPE.CURRENTLOC.ordinal()) { // if the current input type is current location type
            // The class loader is switched before reading, because this branch unparcels a
            // WeatherInfo instead of a SettingInfo.
            bundle.setClassLoader(WeatherInfo.class.getClassLoader());
            WeatherInfo info = bundle.getParcelable("info");
            WeatherInfo current = mCP.getCity("cityId:current", true);
            // The location is inserted only if there is no current-location entry yet or the
            // location string differs, which avoids writing the same place twice.
            if (current != null && current.getLocation().equals(info.getLocation())) {
                SLog.d(LOG_TAG, "receiveSuccessResponse] exist current location");
            } else {
                SLog.d(LOG_TAG, "receiveSuccessResponse] save current location, " +
                        (current != null ? current.getLocation() + ", " + current.getName() : "null"));
                Utils.insertInfo(getActivity().getApplicationContext(), mCP, info);
            }
        } else if (type == WeatherDataServiceConstant.TYPE.LOCAL.ordinal()) {
            SLog.d(LOG_TAG, "receiveSuccessResponse] type=WeatherDataServiceConstant.TYPE.LOCAL");
        }
    }

    /**
     * getSettingInfo, setSettingInfo and getCityCount pass straight through to mCP, so they need
     * setWeatherDataService to have been called first.
     */
    public SettingInfo getSettingInfo() {
        SLog.d(LOG_TAG, "getSettingInfo]");
        return mCP.getSettingInfo();
    }

    public int setSettingInfo() {
        SLog.d(LOG_TAG, "setSettingInfo]");
        // The whole mSettingsInfo object is written; callers treat a return value of -1 as failure
        // and finish the activity.
        return mCP.setSettingInfo(mSettingsInfo);
    }

    public int getCityCount() {
        SLog.d(LOG_TAG, "getCityCount]");
        return mCP.getCityCount();
    }

    /**
     * Passes the coordinates and language straight to mFP; the answer arrives asynchronously, not
     * as a return value.
     */
    public void getGeoPosition(String latitude, String longitude, String language) {
        SLog.d(LOG_TAG, "getGeoPosition]");
        mFP.getGeoPosition(latitude, longitude, language);
    }
}
