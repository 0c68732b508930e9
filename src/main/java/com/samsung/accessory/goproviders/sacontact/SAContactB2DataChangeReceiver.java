/*
 * Receives broadcasts for the contact feature and forwards each one as a service start to
 * SAContactB2ContactProviderImpl, reusing the received intent with its action and extras. Nothing
 * is forwarded unless SAContactB2PermissionsNoti.startNotificationForPermissionCheck returns true.
 * The intent is then dispatched in a fixed order: first on a "URI" extra, matched by substring
 * against the call log, emergency contacts, raw contacts and message log URIs, then on a
 * "buddy_data" extra, then on the START_MOVE_CONTACTS action. Raw contact changes are forwarded
 * only after CheckNeedToSync, run on a worker thread against stored sync timestamps, says a sync
 * is needed. A SecurityException from startService is logged and the broadcast dropped.
 */
package com.samsung.accessory.goproviders.sacontact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.samsung.accessory.goproviders.sacontact.utils.SAContactB1SecLog;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2Constants;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2PermissionsNoti;

/**
 * B2  전용 object입니다.
 */

public class SAContactB2DataChangeReceiver extends BroadcastReceiver {
    private static final String TAG = "SAContactDataChange";

    @Override
    public void onReceive(Context context, Intent intent) {
        SAContactB1SecLog.i(TAG, "----onReceive----");
        if (intent != null) {
            if (SAContactB2PermissionsNoti.startNotificationForPermissionCheck(context)) {
                // This is the received intent itself, not a copy; setClass retargets it to the
                // service while keeping its action and extras, and final lets the worker thread
                // below capture it.
                final Intent dataIntent = intent;
                dataIntent.setClass(context, SAContactB2ContactProviderImpl.class);

                if (intent.hasExtra("URI")) {
                    Uri uri = intent.getParcelableExtra("URI");
                    if (uri != null) {
                        SAContactB1SecLog.d(TAG, "----onReceive----" + uri.toString());

                        // Branches are tested in order with contains, so a URI string matching
                        // several constants takes the first matching branch, and one matching none
                        // is ignored without a log line.
                        if (uri.toString().contains(SAContactB2Constants.LOGS_URI.toString())) {
                            SAContactB1SecLog.i(TAG, "----onReceive----" + SAContactB2Constants.LOGS_URI);
                            try {
                                context.startService(dataIntent);
                            } catch (SecurityException se) {
                                // On failure the change is not retried; the next broadcast is the
                                // only further chance to reach the service.
                                SAContactB1SecLog.d(TAG, "Security Exception can be occured while update GearManager.");
                            }
                        } else if (uri.toString().contains(SAContactB2Constants.URI_EMERGENCY_CONTACTS.toString())) {
                            SAContactB1SecLog.i(TAG, "----onReceive----" + SAContactB2Constants.URI_EMERGENCY_CONTACTS);
                            try {
                                context.startService(dataIntent);
                            } catch (SecurityException se) {
                                SAContactB1SecLog.d(TAG, "Security Exception can be occured while update GearManager.");
                            }
                        } else if (uri.toString().contains(SAContactB2Constants.URI_RAW_CONTACTS.toString())) {
                            // Contact Sync 파일 불러오기
                            SharedPreferences prefs = context.getSharedPreferences("skipped_contacts_preference", Context.MODE_PRIVATE);

                            // Both timestamps default to 0 when no sync has been recorded yet.
                            final long gearSyncTimeStamp = prefs.getLong("lastUpdatedTime", 0);
                            final long gearSyncTimeStampProfile = prefs.getLong("lastUpdatedTime_profile", 0);

                            // Called with a context on the receiver's thread before the worker
                            // starts; the worker then uses only the accessors that take no
                            // context.
                            CheckNeedToSync.getInstance(context);
                            // The sync decision runs on a new thread so onReceive can return
                            // without waiting for it, and the service start happens from that
                            // thread.
                            Thread th = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (CheckNeedToSync.getInstanceWithNoContext().startServiceIfNeeded(gearSyncTimeStamp, gearSyncTimeStampProfile)) {
                                        SAContactB1SecLog.i(TAG, "Start Contacts Sync");
                                        try {
                                            CheckNeedToSync.getContext().startService(dataIntent);
                                        } catch (SecurityException se) {
                                            SAContactB1SecLog.d(TAG, "Security Exception can be occured while update GearManager.");
                                        }
                                    } else {
                                        SAContactB1SecLog.i(TAG, "Do Not Contacts Sync");
                                    }
                                }
                            });
                            th.start();
                        } else if (uri.toString().contains(SAContactB2Constants.SHOW_MESSAGE_LOGS_URI.toString())) {
                            SAContactB1SecLog.i(TAG, "----onReceive----" + SAContactB2Constants.SHOW_MESSAGE_LOGS_URI);
                            try {
                                context.startService(dataIntent);
                            } catch (SecurityException se) {
                                SAContactB1SecLog.d(TAG, "Security Exception can be occured while update GearManager.");
                            }
                        }

                    } else {
                        SAContactB1SecLog.e(TAG, "----uri is null----");
                    }
                } else if (intent.hasExtra("buddy_data")) {
                    String strBuddyListData = intent.getStringExtra("buddy_data");

                    SAContactB1SecLog.d(TAG, "----onReceive buddy data---- " + strBuddyListData);

                    try {
                        context.startService(dataIntent);
                    } catch (SecurityException se) {
                        SAContactB1SecLog.d(TAG, "Security Exception can be occured while update GearManager.");
                    }
                } else if ("com.samsung.accessory.goproviders.action.START_MOVE_CONTACTS".equals(intent.getAction())) {
                    String accountName = intent.getStringExtra("account_name");
                    String accountType = intent.getStringExtra("account_type");
                    SAContactB1SecLog.d(TAG, "----onReceive ACTION_START_MOVE_CONTACTS ---- "
                            + "AccountName=" + accountName
                            + ", AccountType=" + accountType);
                    // Passes the account name and type to the service under the same extra keys
                    // they arrived with.
                    dataIntent.putExtra("account_name", accountName);
                    dataIntent.putExtra("account_type", accountType);
                    try {
                        context.startService(dataIntent);
                    } catch (SecurityException se) {
                        SAContactB1SecLog.d(TAG, "Security Exception can be occured while update GearManager.");
                    }
                } else {
                    // No known extra or action: nothing is started.
                    SAContactB1SecLog.d(TAG, "----no extra found----");
                }
            }
        }
    }
}
