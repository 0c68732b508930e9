/*
 * Routes broadcast actions to pages of the host app. Most cases build an explicit intent for
 * HMRootActivity with a marker extra that tells it which page to show, then start it from the
 * receiver's context. The sub-menu and remote-page cases first load the named fragment class with
 * Class.forName and skip the launch if that fails. The quick-response case goes through Navigator
 * instead. The TTS case picks its marker from the "dest" extra and hands eSIM activation to
 * ActivityLauncher.
 */
package com.samsung.android.gearoplugin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.gearoplugin.activity.HMRootActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.setting.textinput.SAQuickMessageListActivity;
import com.samsung.android.gearoplugin.esim.android.ActivityLauncher;
import com.samsung.android.gearoplugin.util.Log;

public class SettingLauncherReceiver extends BroadcastReceiver {
    private static final String TAG = SettingLauncherReceiver.class.getSimpleName();
    /**
     * Fully qualified fragment class name for the remote-page action: it is loaded with
     * Class.forName and also passed as the showFragmentInSetting extra.
     */
    private static final String REMOTE_CONNECTION_CLASS_NAME = "com.samsung.android.gearoplugin.activity.setting.HMAccountAndBackupRemoteFragment";
    /**
     * Being a compile-time constant, this string can serve as a case label in the switch below.
     */
    private static final String LAUNCH_REMOTE_PAGE_ACTION_FROM_CMC = "com.samsung.android.mdecservice.EXT_GALAXY_WEARABLE";

    @Override
    public void onReceive(Context context, Intent intent) {
        // When the action is null only the logging runs and nothing is launched.
        String action = intent.getAction();
        Log.d(TAG, "in SettingsLaunchReceiver intent= " + intent + " " + intent.getExtras());
        // Logging only; the backup case below forwards this extra by copying all extras.
        if (intent.hasExtra("isBackupOrRestore")) {
            Log.d(TAG, "Launch backup settings intent.getExtras() : " + intent.getStringExtra("isBackupOrRestore"));
        }

        if (action != null) {
            Log.d(TAG, "SettingLauncherReceiver.onReceive() starts... " + action);
            // A String switch matches with equals, so actions must match exactly; any unlisted
            // action reaches default and does nothing.
            switch (action) {
                case "com.samsung.android.hostmanager.ACTION_LAUNCH_SYNC_DND":
                    try {
                        Intent dndIntent = new Intent(context.getApplicationContext(), HMRootActivity.class);
                        dndIntent.putExtra("fromWhere", "from_sync_dnd_noti");
                        // NEW_TASK is needed to start an activity from a receiver context, which
                        // has no activity task. SINGLE_TOP reuses an HMRootActivity already on top
                        // instead of stacking a new one.
                        dndIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(dndIntent);
                    } catch (ExceptionInInitializerError ex) {
                        ex.printStackTrace();
                    }
                    break;

                case "com.samsung.android.gearoplugin.ACTION_LAUNCH_SETTINGS_SUB_MENU":
                    String hostClzName = intent.getStringExtra("host_class_name");
                    try {
                        // Loading the class checks that the name resolves before HMRootActivity is
                        // asked to show it; ClassNotFoundException skips the launch.
                        Class<?> clz = Class.forName(hostClzName);
                        if (clz != null) {
                            Intent settingsIntent = new Intent(context.getApplicationContext(), HMRootActivity.class);
                            settingsIntent.putExtra("showFragmentInSetting", hostClzName);
                            settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            context.startActivity(settingsIntent);
                        }
                    } catch (ExceptionInInitializerError ex) {
                        ex.printStackTrace();
                    } catch (LinkageError | ClassNotFoundException ex) {
                        ex.printStackTrace();
                    }
                    break;

                case LAUNCH_REMOTE_PAGE_ACTION_FROM_CMC:
                    try {
                        // Same load check as the sub-menu case, but for the fixed remote fragment
                        // name.
                        Class<?> clz = Class.forName(REMOTE_CONNECTION_CLASS_NAME);
                        if (clz != null) {
                            Intent settingsIntent = new Intent(context.getApplicationContext(), HMRootActivity.class);
                            settingsIntent.putExtra("showFragmentInSetting", REMOTE_CONNECTION_CLASS_NAME);
                            // Unlike the sub-menu case, only NEW_TASK is set here, so an existing
                            // top instance is not reused through SINGLE_TOP.
                            settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(settingsIntent);
                        }
                    } catch (ExceptionInInitializerError ex) {
                        ex.printStackTrace();
                    } catch (LinkageError | ClassNotFoundException ex) {
                        ex.printStackTrace();
                    }
                    break;

                case "com.samsung.android.hostmanager.OPEN_BACKUP_RESTORE_PAGE_THROUGH_NOTI":
                    Intent backupIntent = new Intent(context.getApplicationContext(), HMRootActivity.class);
                    Log.d(TAG, "Launch backup settings intent.getExtras() : " + intent.getStringExtra("isBackupOrRestore"));
                    // All incoming extras are copied, including isBackupOrRestore, so the activity
                    // sees whatever the notification supplied.
                    backupIntent.putExtras(intent.getExtras());
                    String hmDeviceId = intent.getStringExtra("deviceid");
                    backupIntent.putExtra("deviceid", hmDeviceId);
                    backupIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(backupIntent);

                    break;

                case "com.samsung.android.gearoplugin.ACTION_LAUNCH_QUICK_RESPONSE":
                    // Navigator hands its intent to the callback, where NEW_TASK and the
                    // quickMessageType extra are added.
                    Navigator.startSecondLvlFragment(context, SAQuickMessageListActivity.class, new Navigator.IntentHandler() {
                        @Override
                        public void addDataToIntent(Intent intent) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("quickMessageType", "text_template");
                        }
                    });
                    break;

                case "com.samsung.android.gearoplugin.ACTION_LAUNCH_NOTIFICATION":
                    Log.d(TAG, "ACTION_LAUNCH_NOTIFICATION");
                    Intent intentLaunch = new Intent(context.getApplicationContext(), HMRootActivity.class);
                    // The marker is the string "true", not a boolean extra.
                    intentLaunch.putExtra("fromNotificationListLauncherReceiver", "true");
                    String notificationDeviceId = intent.getStringExtra("deviceid");
                    intentLaunch.putExtra("deviceid", notificationDeviceId);
                    intentLaunch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    context.startActivity(intentLaunch);

                    break;

                case "com.samsung.android.gearoplugin.ACTION_LAUNCH_TTS":
                    Bundle args = intent.getExtras();
                    String destString = args.getString("dest");
                    Log.d(TAG, "android.intent.action.ACTION_LAUNCH_TTS dest = " + destString);
                    Intent ttsIntent = new Intent(context.getApplicationContext(), HMRootActivity.class);
                    // Tracks whether a known dest matched. Because each test calls
                    // equalsIgnoreCase on the literal, a null dest fails every test and falls
                    // through to the plain TTS marker.
                    boolean intentHandled = false;

                    // Matching ignores case, so a dest of "CallRejection" still sets
                    // fromCallrejectionLauncherReceiver.
                    if ("texttempate".equalsIgnoreCase(destString)) {
                        Log.d(TAG, "Launch texttempate ");
                        ttsIntent.putExtra("fromTextTemplateLauncherReceiver", "true");
                        intentHandled = true;
                    } else if ("callrejection".equalsIgnoreCase(destString)) {
                        Log.d(TAG, "Launch callrejection ");
                        ttsIntent.putExtra("fromCallrejectionLauncherReceiver", "true");
                        intentHandled = true;
                    } else if ("updategm".equalsIgnoreCase(destString)) {
                        Log.d(TAG, "Launch update ger manager ");
                        ttsIntent.putExtra("fromUpdateGMLauncherReceiver", "true");
                        intentHandled = true;
                    } else if ("findmygear".equalsIgnoreCase(destString)) {
                        Log.d(TAG, "Launch find my gear ");
                        ttsIntent.putExtra("fromFindmygearLauncherReceiver", "true");
                        intentHandled = true;
                    } else if ("esim_activation".equalsIgnoreCase(destString)) {
                        Log.d(TAG, "Launch eSim Activation");
                        ActivityLauncher.launchESIMFirstActivity(context, intent.getStringExtra("deviceid"), "showondevice");
                        // Returning here leaves ttsIntent unstarted, because ActivityLauncher has
                        // already handled the eSIM launch.
                        return;
                    }

                    // Example: dest "weather" matches none of the branches, so intentHandled stays
                    // false and fromTTSLauncherReceiver is added.
                    if (!intentHandled) {
                        Log.d(TAG, "Launch TTS ");
                        ttsIntent.putExtra("fromTTSLauncherReceiver", "true");
                    }

                    // deviceid is forwarded for every dest except esim_activation, which returned
                    // earlier.
                    ttsIntent.putExtra("deviceid", intent.getStringExtra("deviceid"));
                    ttsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(ttsIntent);
                    break;

                default:
                    break;
            }
        }
    }
}
