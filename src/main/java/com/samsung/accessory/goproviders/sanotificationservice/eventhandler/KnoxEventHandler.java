/*
 * Tracks whether Knox personas allow notifications, and asks for Knox setting values at startup.
 * Construction reads the NotificationData singleton and immediately broadcasts a plugin-change
 * request for Knox profiles. Later policy-change intents are reduced to a per-persona flag stored
 * through putKnoxHash. An enabling policy also queues request code 28 for that persona on the
 * ForwardScheduler singleton.
 */
package com.samsung.accessory.goproviders.sanotificationservice.eventhandler;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.os.UserHandle;
import android.os.UserManager;

import com.samsung.accessory.goproviders.sanotificationservice.data.NotificationData;
import com.samsung.accessory.goproviders.sanotificationservice.sap.ForwardScheduler;
import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;
import com.samsung.android.app.watchmanager.plugin.libfactory.knox.PersonaManagerFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.userhandle.UserHandleFactory;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;

import java.util.List;

public class KnoxEventHandler implements EventCallback {
    private static final String TAG = "KnoxEventHandler";
    private NotificationData mNotiData = null;
    private final String STR_NOTIFICATIONS_STR = "Notifications";
    private final String STR_SANITIZE_POLICY = "knox-sanitize-data";
    private final String STR_PERSONAL_ID = "personaId";
    private final String STR_POLICY = "policy";
    private final String STR_POLICY_BUNDLE = "policyChangedBundle";
    private final String STR_POLICY_NAME = "policyName";
    private final String STR_POLICY_VALUE = "policyValue";
    private final String STR_SYNCER_LIST = "syncerList";

    public KnoxEventHandler() {
        this.mNotiData = null;
        this.mNotiData = NotificationData.getInstance();
        // Runs inside the constructor, so the singleton must already hold a context when this
        // handler is created.
        sendNotiforKnoxContainer(this.mNotiData.getContext());
    }

    @Override // com.samsung.accessory.goproviders.sanotificationservice.eventhandler.EventCallback
    public void onReceivedEvent(Message msgFromAgent) {
        Intent intent = (Intent) msgFromAgent.obj;
        if ("samsung.knox.intent.action.NOTIFICATION_POLICY_CHANGED".equals(intent.getAction())) {
            processNotiPolicyChanged(intent);
        } else {
            NSLog.d(TAG, "must not enter here. Itent api is not defined");
        }
    }

    private void processNotiPolicyChanged(Intent intent) {
        NSLog.d(TAG, "[Intent] processNotiPolicyChanged");
        String policy = intent.getStringExtra("policy");
        int uid = intent.getIntExtra("personaId", -1);
        // An intent without personaId is ignored. A present id with a null policy is logged, but
        // nothing is stored.
        if (uid == -1) {
            return;
        }
        NSLog.d(TAG, "uid : " + uid + " policy : " + policy);
        if (policy != null) {
            checkpolicyAndPushFwdScheduler(policy, uid);
        }
    }

    private void checkpolicyAndPushFwdScheduler(String policy, int uid) {
        // Only the exact, case-sensitive string "true" enables; "TRUE" or "false" stores false and
        // queues nothing.
        if (policy.equals("true")) {
            this.mNotiData.putKnoxHash(uid, true);
            // The persona id travels as the last argument, boxed as an Integer.
            ForwardScheduler.getInstance().pushScheduler(28, null, null, null, -1, -1, Integer.valueOf(uid));
            return;
        }
        this.mNotiData.putKnoxHash(uid, false);
    }

    private void sendNotiforKnoxContainer(Context context) {
        NSLog.d(TAG, "[Intent] sendNotiforKnoxContainer");
        // On API 21 and above, one broadcast is sent per Knox profile, so two Knox profiles give
        // two identical broadcasts. API 19 sends one unconditionally, and API 20 or anything below
        // 19 sends none.
        if (Build.VERSION.SDK_INT >= 21) {
            // "user" is the UserManager service name.
            UserManager um = (UserManager) context.getSystemService("user");
            List<UserHandle> users = um.getUserProfiles();
            if (users != null) {
                for (UserHandle userHandle : users) {
                    int uid = UserHandleFactory.get().getIdentifier(userHandle);
                    if (PersonaManagerFactory.get().isKnoxUser(uid)) {
                        BroadcastHelper.sendBroadcast(context, new Intent("com.samsung.android.plugin.ACTION_PLUGIN_CHANGE_NOTI"));
                        NSLog.i(TAG, "request Knox setting values : " + uid);
                    }
                }
            }
        } else if (Build.VERSION.SDK_INT == 19) {
            BroadcastHelper.sendBroadcast(context, new Intent("com.samsung.android.plugin.ACTION_PLUGIN_CHANGE_NOTI"));
            NSLog.i(TAG, "KK - request Knox setting values");
        }
    }
}
