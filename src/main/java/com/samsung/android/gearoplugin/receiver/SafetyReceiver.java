/*
 * Bridges this app and an external safety service: it reacts to that service's package being
 * installed, to requests to show the SOS or S1 screens, to broadcasts that turn the S1
 * availability flag on or off, and to requests for the SOS contact list and SOS settings. Settings
 * go through the imported hostmanager Settings helper on API 23 and later and through the platform
 * system settings on older releases, under the same keys. Replies are sent with BroadcastHelper.
 * Screens open either as HMRootActivity with a "fromSafetyReceiver" extra or as this app's
 * launcher activity.
 */
package com.samsung.android.gearoplugin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.activity.HMRootActivity;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.hostmanager.utils.SOSUtil;

import java.util.ArrayList;

public class SafetyReceiver extends BroadcastReceiver {
    private static final String TAG = SafetyReceiver.class.getSimpleName();
    private static final String PREF_EMERGENCY_CALL_NUMBER = "send_help_emergency_contact_number_pref";
    /**
     * Public static lists filled by the contact-info request; entry i of each list describes the
     * same SOS contact, because all three are cleared together and appended together.
     */
    public static ArrayList<String> sContactName = new ArrayList<String>();
    public static ArrayList<String> sContactNumber = new ArrayList<String>();
    public static ArrayList<String> sContactId = new ArrayList<String>();

    private HostManagerInterface mHostManagerInterface = null;

    @Override
    public void onReceive(Context context, Intent intent) {



        Log.d(TAG, "onReceive()");
      String action = intent.getAction();
      Bundle extras = intent.getExtras();
      Log.d(TAG, "action : " + action);
      Log.d(TAG, "extras : " + extras);

    // This check stands apart from the else-if chain below. A package-added broadcast calls
    // openGearManager only when the added package, taken from the scheme-specific part of the
    // package: URI, matches the safety service package case-insensitively.
    if(action.equalsIgnoreCase(Intent.ACTION_PACKAGE_ADDED)){
        Uri data = intent.getData();
        if(data != null) {
            String packageName = data.getSchemeSpecificPart();
            Log.d(TAG, "ACTION_PACKAGE_ADDED = " + packageName);
            if (packageName.equalsIgnoreCase("kr.co.s1.safeservice.gearmobile.alarm")) {
                openGearManager(context);
            }
        }
    }

    // The start, stop and open-page actions differ only in the "fromSafetyReceiver" value handed
    // to HMRootActivity; each also pairs CLEAR_TOP and MULTIPLE_TASK with NEW_TASK.
    if(action.equalsIgnoreCase("UHM.ACTION_SHOW_S1_SERVICE_START")){
        Log.d(TAG, "s1 is abailable");
        Intent settingIntent = new Intent(context.getApplicationContext(), HMRootActivity.class);
        settingIntent.putExtra("fromSafetyReceiver", "start");
        settingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(settingIntent);
    }
    else if(action.equalsIgnoreCase("UHM.ACTION_SHOW_S1_SERVICE_STOP")){
            Log.d(TAG,"s1 is not abailable");
            Intent settingIntent = new Intent(context.getApplicationContext(), HMRootActivity.class);
            settingIntent.putExtra("fromSafetyReceiver", "stop");
            settingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(settingIntent);
    }
    else if(action.equalsIgnoreCase("UHM.ACTION_ENABLE_S1_SERVICE_START")){
        // The enable and disable actions only store "1" or "0" under sos_s1_service_available;
        // openGearManager later reads this key to pick its screen.
        if (Build.VERSION.SDK_INT >= 23)
            Settings.System.putString(context,"sos_s1_service_available","1");
        else
            android.provider.Settings.System.putString(context.getContentResolver(), "sos_s1_service_available", "1");
    }
    else if(action.equalsIgnoreCase("UHM.ACTION_ENABLE_S1_SERVICE_STOP")){
        if (Build.VERSION.SDK_INT >= 23)
            Settings.System.putString(context,"sos_s1_service_available","0");
        else
            android.provider.Settings.System.putString(context.getContentResolver(), "sos_s1_service_available", "0");
    }
    else if (action.equalsIgnoreCase("UHM.ACTION_SHOW_S1_INSTALL_NOTIFICATION")) {
        openGearManager(context);
    }
    else if(action.equalsIgnoreCase("UHM.ACTION_SEND_S1_CONTACT_INFO")){
        Log.d(TAG, "request contact info from S1");
        // The lists are emptied first, so each request rebuilds them from the current SOS contact
        // IDs rather than appending to the previous result.
        sContactNumber.clear();
        sContactName.clear();
        sContactId.clear();

        java.util.List<String> SOS_ids = SOSUtil.getSOSContact_Ids(context);
        for (String id : SOS_ids) {
            SOSUtil.SoSRawContact temp = new SOSUtil.SoSRawContact();
            // there is contact in phone with this id
            boolean result = SOSUtil.getUpdatedDataFromContact(id, context, temp);
            // Only IDs that resolve add a name, number and ID, which keeps the three lists
            // index-aligned and keeps unreadable contacts out of the reply.
            if (result) {
                Log.d(TAG, "Contact exists, add to SOS list : " + id + " , " + temp._name + ", " + temp._number);
                sContactName.add(temp._name);
                sContactNumber.add(temp._number);
                sContactId.add(id);
            }
            else {
                //also delete this contact from the SOS contact list
                SOSUtil.removeSOSContact(context, id);
            }
        }

        Intent sendIntent = new Intent("com.android.samsung.gearmanager.safety.sendto");
        // The intent goes out with this response action, which replaces the one given to the
        // constructor; only numbers and names are sent, not the IDs.
        sendIntent.setAction("kr.co.s1.safeservice.sos.contactlist.response");
        sendIntent.putStringArrayListExtra("contactlist_num", sContactNumber);
        sendIntent.putStringArrayListExtra("contactlist_name", sContactName);
        BroadcastHelper.sendBroadcast(context, sendIntent);
    }
    else if(action.equalsIgnoreCase("UHM.ACTION_SEND_S1_SETTING_INFO")) {
        Log.d(TAG, "request setting info from S1");
        Intent sendIntent = new Intent("com.android.samsung.gearmanager.safety.sendto");
        sendIntent.setAction("kr.co.s1.safeservice.sos.settinginfo.response");
        int isSOSDtected = 0;
        String s1Setting = "none";
        // On API 23 and later, a missing safety_enable reads as 0 and a missing silent-call
        // preference as "none". On older releases the preference read has no default, so the
        // isEnableS1 extra can be null there.
        if (Build.VERSION.SDK_INT >= 23) {
            isSOSDtected = Settings.System.getInt(context,"safety_enable", 0);
            s1Setting = Settings.System.getString(context,"send_help_silent_call_pref", "none");
        }
        else {
            isSOSDtected = android.provider.Settings.System.getInt(context.getContentResolver(), "safety_enable", 0);
            s1Setting = android.provider.Settings.System.getString(context.getContentResolver(), "send_help_silent_call_pref");
        }
        sendIntent.putExtra("isEnableSOS", isSOSDtected);
        sendIntent.putExtra("isEnableS1", s1Setting);
        BroadcastHelper.sendBroadcast(context, sendIntent);
    }
    else if (action.equalsIgnoreCase("UHM.ACTION_SHOW_SOS_PAGE")){
        Log.d(TAG,"request open sos page from S1");
        Intent settingIntent = new Intent(context.getApplicationContext(), HMRootActivity.class);
        settingIntent.putExtra("fromSafetyReceiver", "open");
        settingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(settingIntent);
    }
    else if(action.equalsIgnoreCase("UHM.ACTION_SHOW_ADT_INSTALL_NOTIFICATION")){
        String adt_mode;

        // On older releases the ADT availability read has no default and may return null, which
        // the check below turns into "0".
        if (Build.VERSION.SDK_INT >= 23)
            adt_mode = Settings.System.getString(context,"sos_adt_service_available","0");
        else
            adt_mode = android.provider.Settings.System.getString(context.getContentResolver(), "sos_adt_service_available");

        // Both ADT pop-up preferences are reset to 0 before the mode decides anything, so this
        // happens whether or not an activity is launched.
        if(Build.VERSION.SDK_INT >= 23) {
            Settings.System.putInt(context, "pref_show_sos_popup_sign_up", 0);
        }
        else {
            android.provider.Settings.System.putInt(context.getContentResolver(), "pref_show_sos_popup_sign_up", 0);
        }

        if(Build.VERSION.SDK_INT >= 23)
            Settings.System.putInt(context,"pref_show_adt_popup_select_adt",0);
        else
            android.provider.Settings.System.putInt(context.getContentResolver(), "pref_show_adt_popup_select_adt",0);

        if (adt_mode == null) {
            adt_mode = "0";
        }

        Log.d(TAG, "safety_adt_mode :: " + adt_mode);

        // Only mode "0" launches anything: the tips preference is set to show_adt, then this app's
        // launcher activity is started in a new task. Any other value leaves the pop-up resets as
        // the only effect.
        if (adt_mode.equalsIgnoreCase("0")) {
            Log.d(TAG, "adt is not abailable");
            PackageManager localPackageManager = context.getPackageManager();
            // getLaunchIntentForPackage looks up the launcher activity of the package named by
            // getTuhmPackageName, and only its component is copied into a fresh intent with new
            // flags.
            Intent installIntent = localPackageManager.getLaunchIntentForPackage(HostManagerApplication.getTuhmPackageName());
            Intent launchIntent = new Intent();
            launchIntent.setComponent(installIntent.getComponent());
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            Log.d(TAG, "SHOW_ADT_TIPS_PREF");
            if (Build.VERSION.SDK_INT >= 23)
                Settings.System.putString(context,"show_sos_solution_tips_pref","show_adt");
            else
                android.provider.Settings.System.putString(context.getContentResolver(), "show_sos_solution_tips_pref", "show_adt");

            context.startActivity(launchIntent);
        }
    }
  }

  /**
   * Chooses a screen from the stored S1 availability mode after resetting the two S1 pop-up
   * preferences to 0, then broadcasts this app's package name to the safety service in every case.
   * Modes "0" and "2" mark the tips preference as show_s1 and open the launcher activity. Modes
   * "1" and "3" open HMRootActivity with "install". Any other value opens nothing but still sends
   * the broadcast.
   */
  private void openGearManager(Context context){
      String s1_mode;

      if (Build.VERSION.SDK_INT >= 23)
          s1_mode = Settings.System.getString(context,"sos_s1_service_available","0");
      else
          s1_mode = android.provider.Settings.System.getString(context.getContentResolver(), "sos_s1_service_available");

      if(Build.VERSION.SDK_INT >= 23)
          Settings.System.putInt(context, "pref_show_s1_popup_sign_up", 0);
      else
          android.provider.Settings.System.putInt(context.getContentResolver(), "pref_show_s1_popup_sign_up", 0);


      if(Build.VERSION.SDK_INT >= 23)
          Settings.System.putInt(context,"pref_show_s1_popup_select_s1",0);
      else
          android.provider.Settings.System.putInt(context.getContentResolver(), "pref_show_s1_popup_select_s1",0);


      // Example: on an older release where the key was never written, the read returns null, this
      // becomes "0", and the tips path below runs.
      if (s1_mode == null) {
          s1_mode = "0";
      }

      Log.d(TAG, "safety_s1_mode :: " + s1_mode);

      if((s1_mode.equalsIgnoreCase("0")) || (s1_mode.equalsIgnoreCase("2"))){
          Log.d(TAG,"s1 is not abailable");
          if(Build.VERSION.SDK_INT >= 23)
              Settings.System.putString(context,"show_sos_solution_tips_pref","show_s1");
          else
              android.provider.Settings.System.putString(context.getContentResolver(), "show_sos_solution_tips_pref", "show_s1");
          PackageManager localPackageManager = context.getPackageManager();
          Intent installIntent = localPackageManager.getLaunchIntentForPackage(HostManagerApplication.getTuhmPackageName());
          Intent intent = new Intent();
          intent.setComponent(installIntent.getComponent());
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                          | Intent.FLAG_ACTIVITY_CLEAR_TOP);
          Log.d(TAG,"SHOW_S1_TIPS_PREF");
          context.startActivity(intent);
      }
      else if((s1_mode.equalsIgnoreCase("1")) || (s1_mode.equalsIgnoreCase("3"))){
          Log.d(TAG,"s1 is abailable");
          Intent settingIntent = new Intent(context.getApplicationContext(), HMRootActivity.class);
          settingIntent.putExtra("fromSafetyReceiver", "install");
          settingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
          context.startActivity(settingIntent);
      }

      // Sent after whichever branch ran, including when no screen opened. As above, the
      // contact-list response action set next replaces the constructor's action, and the only
      // extra is this app's package name.
      String samsungGearPkgName = context.getPackageName().toString();
      Intent PackageIntent = new Intent("com.android.samsung.gearmanager.safety.sendto");
      PackageIntent.setAction("kr.co.s1.safeservice.sos.contactlist.response");
      PackageIntent.putExtra("plugin_packagename", samsungGearPkgName);
      BroadcastHelper.sendBroadcast(context, PackageIntent);
  }

}
