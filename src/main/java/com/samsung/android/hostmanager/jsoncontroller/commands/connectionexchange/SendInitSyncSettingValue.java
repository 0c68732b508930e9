/*
 * Builds one init-sync settings message for the wearable named by the device id and sends it to
 * that device shortly after execute returns. execute reads the phone's clock, date and locale
 * settings, the help and safety settings, call-forwarding state, notification options and several
 * stored preferences. Before SDK 23 these come from the platform Settings, and from 23 on from the
 * app's own provider Settings. It also copies some send-help preferences back into settings.
 * JSONUtil.toJSON packs the values into a JSON object kept in a volatile field. A runnable on the
 * main looper sends it 300 ms later and clears the field.
 */
package com.samsung.android.hostmanager.jsoncontroller.commands.connectionexchange;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.CallForwardSetup;
import com.samsung.android.hostmanager.aidl.NotificationSettings;
import com.samsung.android.hostmanager.callforward.CallForwardParser;
import com.samsung.android.hostmanager.callforward.CallforwardingUtil;
import com.samsung.android.hostmanager.callforward.MultiSimCallForwardManager;
import com.samsung.android.hostmanager.jsoncontroller.CFJSONReceiver;
import com.samsung.android.hostmanager.jsoncontroller.commands.JSONCommand;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.utils.PrefUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONObject;

public class SendInitSyncSettingValue extends JSONCommand {	
		
    private static final String TAG = SendInitSyncSettingValue.class.getSimpleName();  
    /**
     * Package whose installed versionCode is reported to the wearable through
     * getSafetyAssurancehVersionCode.
     */
    private static final String PACKAGE_NAME_SAFETY_ASSURANCE =
  			"com.sec.android.app.safetyassurance";
    /**
     * Passed unchanged into the message as the flag that follows autodateTime.
     */
    private final boolean mFrom; 
	private final String mDeviceId;
	/**
	 * Holds the built message between execute and the delayed runnable. It is written on the
	 * calling thread and read and cleared on the main thread, hence volatile. Null means nothing
	 * is waiting to be sent.
	 */
	volatile private JSONObject initSyncJson= null;
	private static final String SEND_VOCREC = "send_vocrec";
	
    /**
     * Only stores its arguments; nothing is read or sent until execute runs.
     */
    public SendInitSyncSettingValue(String dev, boolean from) {
    	this.mDeviceId = dev;   	        
        mFrom= from;        
    }
       
	@Override
	public boolean execute() {
		String timezone= "UTC";
		String date_format= null;
        String date1224= null;
        String date_time= null;
        String date_time_epoch= null;
        String safety_str= null;
        String safety_cam_str= null;
        String safety_voice_str= null;
        String safety_declared_str= null;
        String incomingcall_value= null;
        // Defaults that are sent when a feature branch below is skipped: cfType stays "SS" without
        // a SIM1 setup, and the CF states stay -1 when the host lacks call-forward support.
        String cfType= "SS";
        String defaultPhoneTypeSim1 = null;
        String defaultPhoneTypeSim2 = null;
        String PhoneNumberSim1 = null;
        String PhoneNumberSim2 = null;
        int CFStateSim1 = -1;
        int CFStateSim2 = -1;
        String supportAutoCallforward = "false";
        boolean callForwardAgree = false;
        Boolean multiSim = false;
        int turnOnScreen = 0;
        int showDetailsWhenLock = 0;
        boolean showOnlyWhileWearing = true;
        String securityInfoPhoneNumber1 = null;
        String securityInfoPhoneNumber2 = null;
        boolean phoneRoamingState = false;
        String mHomeCityTimeZone = "";
        String checkedCallForward = "false";

        // The same TimeZone supplies the ID here and the raw offset further down.
        TimeZone tz = TimeZone.getDefault();
        timezone = tz.getID();
        date_format = CommonUtils.getCurrentDATEFORMAT(HMApplication.getAppContext());
        // Only three patterns are passed through as they are. Null or any other pattern, such as
        // "yyyy/MM/dd", is replaced with "dd-MM-yyyy".
        if(date_format == null){
        	 Log.d(TAG, "Settings.System.DATE_FORMAT is null.");
        	 date_format = "dd-MM-yyyy";
        } else if (date_format.equals("MM-dd-yyyy") || date_format.equals("dd-MM-yyyy") || date_format.equals("yyyy-MM-dd")){
	    } else {
        	 Log.e(TAG, "jsonSendInitSyncSettingValue()   strange mDateFormat!!! " + date_format);
        	 date_format = "dd-MM-yyyy";
        }
        if(DateFormat.is24HourFormat(HMApplication.getAppContext().getApplicationContext())) {
                date1224 = "24";
        } else {
                date1224 = "12";
        }
        Calendar time  = Calendar.getInstance();
        // Local wall-clock time as space-separated year, month, day, 24-hour hour, minute and
        // second. The epoch string below is the same instant in milliseconds.
        SimpleDateFormat timeformat = new SimpleDateFormat("yyyy MM dd HH mm ss");
        date_time =timeformat.format(time.getTime());
        date_time_epoch = Long.toString(time.getTimeInMillis());
        // The platform's automatic-time flag; 0 is used when the setting is absent.
        int autodateTime = Settings.System.getInt(HMApplication.getAppContext().getApplicationContext().getContentResolver(), Settings.System.AUTO_TIME, 0);
        // The locale is first passed through handleUnsupportableLocaleUpdate, so the string sent
        // can differ from the phone's own configured locale.
        String mLocale= SharedCommonUtils.handleUnsupportableLocaleUpdate(HMApplication.getAppContext().getResources().getConfiguration().locale).toString();
        
        com.samsung.android.hostmanager.log.Log.d(TAG, "gw:: InitSyncSettingValue() Finally!  mTimezone = "+ timezone + " DateFormat = " + date_format
        		+ " mDate1224 = " + date1224 + " mDateTime = " + date_time
        		+ " autodateTime = " + autodateTime + " mLocale = " + mLocale + " mDateTimeEpoch = " + date_time_epoch);

                Boolean cameraSupport = true;
                  // On either SDK branch, cameraSupport comes from the wearable's "camera"
                  // feature.
                  Boolean isAndroidMWormore = Build.VERSION.SDK_INT >= 23 ? true : false ;
                  if(isAndroidMWormore){
                  	cameraSupport = StatusUtils.isSupportFeatureWearable(mDeviceId, "camera");

                  }
                  else{
                  cameraSupport = StatusUtils.isSupportFeatureWearable(mDeviceId, "camera");
                  }

            // For a gear that is already initialed, the send-help, incoming-call, unknown-sources
            // and share-location preferences are reset to off, and safety and incoming call are
            // reported as "false". Otherwise both values are read from the stored settings.
            if(ICHostManager.getInstance().isGearInitialed(mDeviceId)) {

            	Log.d(TAG,"sendHelpMessage initialed gear initial value  sendhelp_value : false");

            	SharedPreferences.Editor editr = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("bnr_hm_shared_preference", Context.MODE_PRIVATE).edit();

            	editr.putString("send_help_pref", "0");    //key value map for sendhelp

            	Log.d(TAG,"initialed gear initial value  unknownsource, incoming call value to false");
            	editr.putString("INCOMING_CALL_PREF", "false");    //key value map for incoming call
            	editr.putString("unknown_sources", "false");
            	editr.putString("share_location_pref", "false");
            	// apply writes in the background. The values sent below are the local strings and
            	// are not read back from the preferences.
            	editr.apply();
                  safety_str = "false";
                  incomingcall_value = "false";
        }
        else {
                 int cSafty_enable = 0;

                 Boolean isAndroidVersionGreaterThanEqualTo23 = Build.VERSION.SDK_INT >= 23 ? true : false ;
                 if(isAndroidVersionGreaterThanEqualTo23){
					// From SDK 23 the app's own provider Settings is read, and before that the
					// platform Settings; the same split repeats for every settings access below.
					cSafty_enable = com.samsung.android.hostmanager.provider.Settings.System.getInt(HMApplication.getAppContext(), "safety_enable", 0);    	
                 }else{
                	 cSafty_enable = Settings.System.getInt(HMApplication.getAppContext().getContentResolver(), "safety_enable", 0);
                 }

                 SharedPreferences  shrpref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("bnr_hm_shared_preference", Context.MODE_PRIVATE);
                  // Only a stored value of exactly 1 counts as enabled; anything else, including
                  // the default 0, gives "false".
                  if(cSafty_enable == 1)
                 {
                 	safety_str = "true";
                 }
                 else
                 {
                 	safety_str = "false";
                 }
                 Log.d(TAG,"sendHelpMessage initial shrpref_onoff - safety_str : " + safety_str );

                 // "false" is used when the preference has never been written.
                 incomingcall_value = shrpref.getString("INCOMING_CALL_PREF", "false");
                 Log.d(TAG,"incomingCall initial shrpref - incomingcall_value : " + incomingcall_value );

        }
        Log.d(TAG,"sendHelpMessage initial onoff - safety_str : " + safety_str );
        Log.d(TAG,"incomingCall Send initial - incomingcall_value : " + incomingcall_value );


// To get Safety Enable status for Android M or above
Boolean isAndroidMOrAbove = Build.VERSION.SDK_INT >= 23 ? true : false ;
// The safety value sent is taken from safety_enable at this point on both paths of the branch
// above, so for an initialed gear the "false" set there is replaced by the stored setting.
if(isAndroidMOrAbove){
	if( com.samsung.android.hostmanager.provider.Settings.System.getInt(HMApplication.getAppContext(), "safety_enable", 0) == 1 )
	{
		safety_str = "true";
	}
	else
	{
		safety_str = "false";
	}
}
else{
	if( Settings.System.getInt(HMApplication.getAppContext().getContentResolver(), "safety_enable", 0) == 1 )
	{
		safety_str = "true";
	}
	else
	{
		safety_str = "false";
	}
}

// To get Safety Cam status for Android M or above
String cameraDisable = "1";
// The stored cam-disable integer is sent as a string, defaulting to "0". A wearable without a
// camera always gets "1".
if(cameraSupport){
	if(isAndroidMOrAbove){
		cameraDisable = Integer.toString(com.samsung.android.hostmanager.provider.Settings.System.getInt(HMApplication.getAppContext(), "safety_cam_disable", 0) );
	}else{
		cameraDisable = Integer.toString(Settings.System.getInt(HMApplication.getAppContext().getContentResolver(), "safety_cam_disable", 0) );
	}
}else{
	cameraDisable = "1";
}
safety_cam_str = cameraDisable;
Log.d(TAG, "sendHelpMessage initial getDB - safety_cam_str : "+safety_cam_str);

int nSafety_voice;
if(isAndroidMOrAbove){
	nSafety_voice = com.samsung.android.hostmanager.provider.Settings.System.getInt(HMApplication.getAppContext().getApplicationContext(), SEND_VOCREC, 0);
}else{
	nSafety_voice = Settings.System.getInt(HMApplication.getAppContext().getApplicationContext().getContentResolver(), SEND_VOCREC, 0);
}
Boolean isSupportVoiceRecorder = StatusUtils.isSupportAppPackageWearable(mDeviceId, "com.samsung.voicememo-c1");
Log.d(TAG, "sendHelpMessage initial getDB - nSafety_voice : "+nSafety_voice);
Log.d(TAG, "isSupportVoiceRecorder : " + isSupportVoiceRecorder);

// The flag is inverted: "0" only when the voice setting is 1 and the wearable has the voicememo
// package. For example, a setting of 1 without the package still gives "1".
if ((nSafety_voice == 1) && (isSupportVoiceRecorder == true))
{
   safety_voice_str =  "0";
}
else
{
   safety_voice_str =  "1";
}

Log.d(TAG, "sendHelpMessage initial onoff - safety_voice_str : "+safety_voice_str);


// To get Safety Declared status
int nSafetyDeclared = Settings.System.getInt(HMApplication.getAppContext().getApplicationContext().getContentResolver(),
  "block_emergency_message", 0);
safety_declared_str = Integer.toString(nSafetyDeclared);
Log.d(TAG,"sendHelpMessage initial onoff - nSafetyDeclared : "+nSafetyDeclared);

//To get Safety Assurance app version
int mSAVersion = getSafetyAssurancehVersionCode();

//To get cfType for callforward
if(StatusUtils.isSupportFeatureWearable(mDeviceId, "voicecall"))
{
    CallForwardParser mCallForwardParser = CallForwardParser.getInstance();
    CallForwardSetup callForwardSetupSim1 = mCallForwardParser.getCallForwardSetupSim1();
    if(callForwardSetupSim1!=null)
    {
    	cfType = callForwardSetupSim1.getCfType();
    }
    else{
    	Log.d(TAG, "callForwardSetup is null. default set");
    }
}
else{
	Log.d(TAG, "cfWearableFeature is false");
}

// Standard offset in milliseconds, without daylight saving. For example, UTC+9 gives "32400000".
long mOffset = tz.getRawOffset();
String cfRawOffset = Long.toString(mOffset);

// Every call-forward field is filled only when the host supports call forwarding. Otherwise the
// defaults are sent: nulls, -1 states and "false" strings.
boolean cfhostfeature = StatusUtils.isSupportFeatureHost(mDeviceId, "support.callforward");
if (cfhostfeature) {
    multiSim = MultiSimCallForwardManager.isDualModel();
    defaultPhoneTypeSim1 = MultiSimCallForwardManager.getPhoneTypeSim1();
    defaultPhoneTypeSim2 = MultiSimCallForwardManager.getPhoneTypeSim2();
     PhoneNumberSim1 = MultiSimCallForwardManager.getPhoneNumberSim1();
     PhoneNumberSim2 = MultiSimCallForwardManager.getPhoneNumberSim2();
    CFStateSim1 = StatusUtils.getCallForwardingStateSim1(HMApplication.getAppContext(), mDeviceId);
    CFStateSim2 = StatusUtils.getCallForwardingStateSim2(HMApplication.getAppContext(), mDeviceId);
    supportAutoCallforward = StatusUtils.getSupportAutoCallforward(HMApplication.getAppContext(), mDeviceId);
    checkedCallForward = CallforwardingUtil.getCheckedAutoCallForward(HMApplication.getAppContext(), mDeviceId);
    callForwardAgree = StatusUtils.isCallForwardAgree(HMApplication.getAppContext(), mDeviceId);
    securityInfoPhoneNumber1 = StatusUtils.getPhoneNumberSim1Pref(mDeviceId);
    securityInfoPhoneNumber2 = StatusUtils.getPhoneNumberSim2Pref(mDeviceId);
    // A missing stored security number falls back to the current SIM number and is written back,
    // so later runs find it in the preference.
    if(securityInfoPhoneNumber1 == null){
        securityInfoPhoneNumber1 = MultiSimCallForwardManager.getPhoneNumberSim1();
        StatusUtils.updatePhoneNumberSim1Pref(mDeviceId, securityInfoPhoneNumber1);
    }
    if(securityInfoPhoneNumber2 == null){
        securityInfoPhoneNumber2 = MultiSimCallForwardManager.getPhoneNumberSim2();
        StatusUtils.updatePhoneNumberSim2Pref(mDeviceId, securityInfoPhoneNumber2);
    }
}

phoneRoamingState = CFJSONReceiver.getInstance().getPhoneRoamingState(HMApplication.getAppContext(), mDeviceId);

// Any failure in reading notification settings is only logged. The defaults of 0, 0 and true are
// then sent.
try {
    NotificationSettings notiConfig = ManagerUtils.getNotificationManager(mDeviceId).getNotificationSettings();
    if(notiConfig != null) {
        turnOnScreen = notiConfig.getTurnOnScreen() ? 1 : 0;
        showDetailsWhenLock = notiConfig.getAutoShowDetails() ? 1 : 0;
        showOnlyWhileWearing = notiConfig.getShowOnlyWhileWearing();
    }
} catch (Exception e) {
    e.printStackTrace();
}

// An empty or missing per-device preference is sent as "true".
String erasepalmswipepref = PrefUtils.getPreference(HMApplication.getAppContext(),mDeviceId,
        "setting_smart_reply_pref");
if(TextUtils.isEmpty(erasepalmswipepref)) {
    erasepalmswipepref = "true";
}

SharedPreferences  shrpref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("bnr_hm_shared_preference", Context.MODE_PRIVATE);
String sendHelpDelayPref = "0";
    int sendhelpserverpref = 0;

       // A stored "1" is copied into settings as 1 and sent as 1. Any other value sends 0 and
       // writes nothing to settings.
       sendHelpDelayPref = shrpref.getString("send_help_delay_timer_pref", "0");
        if(sendHelpDelayPref.equals("1")){
                Log.d(TAG,"SafetyDelayOnOff"+sendHelpDelayPref);
                Boolean isAndroidVersionGreaterThanEqualTo23 = Build.VERSION.SDK_INT >= 23 ? true : false ;
                if(isAndroidVersionGreaterThanEqualTo23){
                        com.samsung.android.hostmanager.provider.Settings.System.putInt(HMApplication.getAppContext(), "send_help_delay_timer_pref", 1 );
                }
                else{
                        Settings.System.putInt(HMApplication.getAppContext().getContentResolver(), "send_help_delay_timer_pref", 1 );
                }
            sendhelpserverpref = 1;
        }
        else{
            sendhelpserverpref = 0;
        }

        // The silent-call preference, default "0", is copied into settings on every run, whatever
        // its value.
        String sendHelpSilentPref = shrpref.getString("send_help_silent_call_pref", "0");
        Log.d(TAG,"SafetySilentOnOff"+sendHelpDelayPref);
         Boolean isAndroidVersionGreaterThanEqualTo23 = Build.VERSION.SDK_INT >= 23 ? true : false ;
         if(isAndroidVersionGreaterThanEqualTo23){
                 com.samsung.android.hostmanager.provider.Settings.System.putString(HMApplication.getAppContext(), "send_help_silent_call_pref", sendHelpSilentPref );
         }
         else{
                 Settings.System.putString(HMApplication.getAppContext().getContentResolver(), "send_help_silent_call_pref", sendHelpSilentPref );
         }
        String sendHelpNamePref = shrpref.getString("send_help_emergency_contact_name_pref", "0");
        String sendHelpNumberPref = shrpref.getString("send_help_emergency_contact_number_pref", "0");

        // The contact name and number are copied into settings only when the silent preference
        // equals "silent", ignoring case. They are put in the message either way, with "0" as the
        // default.
        if(sendHelpSilentPref.equalsIgnoreCase("silent")){
                Boolean isAndroidVersionGreaterThanEqualTo231 = Build.VERSION.SDK_INT >= 23 ? true : false ;
                if(isAndroidVersionGreaterThanEqualTo231){
                        com.samsung.android.hostmanager.provider.Settings.System.putString(HMApplication.getAppContext(), "send_help_emergency_contact_name_pref", sendHelpNamePref);
                }
                else{
                        Settings.System.putString(HMApplication.getAppContext().getContentResolver(), "send_help_emergency_contact_name_pref", sendHelpNamePref);
                }

                Boolean isAndroidVersionGreaterThanEqualTo232 = Build.VERSION.SDK_INT >= 23 ? true : false ;
                if(isAndroidVersionGreaterThanEqualTo232){
                        com.samsung.android.hostmanager.provider.Settings.System.putString(HMApplication.getAppContext(), "send_help_emergency_contact_number_pref", sendHelpNumberPref);
                }
                else{
                        Settings.System.putString(HMApplication.getAppContext().getContentResolver(), "send_help_emergency_contact_number_pref", sendHelpNumberPref);
                }
        }

    // Otherwise the home-city zone stays an empty string.
    if (SharedCommonUtils.isSamsungDevice()){
        mHomeCityTimeZone = Settings.System.getString(HMApplication.getAppContext().getContentResolver(),"homecity_timezone");
    }

		// The argument order must match JSONUtil.toJSON's parameters for
		// MGR_SYNC_INIT_SETTING_REQ. The literal "true" and "false" are fixed values placed in
		// those positions.
		initSyncJson = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_SYNC_INIT_SETTING_REQ, mDeviceId,
				timezone, date_format, date1224, date_time,
				autodateTime, mFrom, mLocale, "true", date_time_epoch,
				safety_str, safety_cam_str, safety_voice_str, safety_declared_str, incomingcall_value,
				"false", mSAVersion, multiSim, defaultPhoneTypeSim1, defaultPhoneTypeSim2, PhoneNumberSim1, PhoneNumberSim2,
				CFStateSim1, CFStateSim2, cfType, supportAutoCallforward, checkedCallForward, callForwardAgree, cfRawOffset, securityInfoPhoneNumber1, securityInfoPhoneNumber2,
				turnOnScreen, showDetailsWhenLock, erasepalmswipepref, phoneRoamingState, showOnlyWhileWearing, sendhelpserverpref, sendHelpSilentPref, sendHelpNamePref, sendHelpNumberPref, mHomeCityTimeZone);
		
		// Sends only if a message is pending, then clears the field so the same message cannot be
		// sent twice.
		Runnable sendJsonTask = new Runnable() {
            @Override
            public void run() {
                if(initSyncJson != null) {
                    Log.d(TAG, "CM::jsonSendInitSyncSettingValue()::send after 300ms...");
                    JSONSender.getInstance().sendSecureMessage(
                            initSyncJson.toString());
                    initSyncJson = null;
                }
            }
        };
        // Posting to the main looper moves the send off the calling thread and delays it by 300
        // ms.
        Handler delayedHandler = new Handler(Looper.getMainLooper());
        delayedHandler.postDelayed(sendJsonTask, 300);

		return true;
	}

	/**
	 * Returns the installed versionCode of the package, or 0 when the package is not found or
	 * package info throws NullPointerException.
	 */
	private int getSafetyAssurancehVersionCode() {
		Context hma = HMApplication.getAppContext();
		PackageManager packageManager = hma.getPackageManager();
		try {
			PackageInfo safetyAssurancePackageInfo =
					packageManager.getPackageInfo(PACKAGE_NAME_SAFETY_ASSURANCE, 0);
			Log.i(TAG, "SafetyAssurance application versionCode : " +
					String.valueOf(safetyAssurancePackageInfo.versionCode) +
					" versionName : " + safetyAssurancePackageInfo.versionName);
			return safetyAssurancePackageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return 0;
	}

}
