/*
 * Setup-wizard screen that asks whether to register the phone number with a number-sync service,
 * then moves on to the next setup step. OK sends an accepted setup request for the device and
 * opens a web page; Skip sends a declined request and goes either to the auto call-forwarding
 * screen or to the notification step. The registration result comes back later through
 * CallForwardHandler, which only sets flags and brings this app's task to the front; onResume then
 * reads those flags to choose what happens next. A disconnect broadcast at any time deletes this
 * package's registry data and hands over to another package's welcome screen.
 */
package com.samsung.android.gearoplugin.activity.setupwizard;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.CallforwardingUtil;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.ui.base.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.List;

public class SetupWizardNumberSync extends Activity {

    static final String TAG = SetupWizardNumberSync.class.getSimpleName();
    /**
     * Always this activity once onCreate has run; the click listeners and CallForwardHandler use
     * it as the context, and the handler uses it for the package name.
     */
    private Activity mContext = null;

    private TextView mTitle = null;
    private TextView mDescription = null;

    private Button mSkipBtn = null;
    private Button mOkBtn = null;

    /**
     * Created at field initialisation on the main thread, so handleMessage runs on the same thread
     * as onResume and the flags below need no locking. The handler holds only a weak reference to
     * this activity, and onDestroy also clears the listener slot it is placed in.
     */
    private CallForwardHandler mCallForwardHandler = new CallForwardHandler(this);

    private static String ACTION_GEAR_DISCONNECTED = "com.samsung.android.app.watchmanager.widget.SAPDISCONNECT";

    /**
     * isSelectedOK is set by the OK button and the other three by CallForwardHandler; onResume
     * reads all four each time the screen comes back.
     */
    private boolean isSelectedOK = false;
    private boolean isSuccessedRegister = false;
    private boolean isFailedRegister = false;
    private boolean isCanceledRegister = false;
    /**
     * Values of the "reason" int in the result bundle when state is "false"; any other value sets
     * no flag.
     */
    public static final int NUMBERSYNC_REGISTER_CANCEL = 0;
    public static final int NUMBERSYNC_REGISTER_FAILED = 1;

    private HostManagerInterface mHostManagerInterface;
    private String mDeviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        mContext = this;
        // The device id keys every request and preference below and is passed on to the next
        // wizard screen.
        mDeviceId = getIntent().getStringExtra("deviceId");

        mHostManagerInterface = HostManagerInterface.getInstance();
        // Registered before any button can be pressed so that a registration result always has a
        // handler; onDestroy sets it back to null.
        mHostManagerInterface.setCallForwardingListener(mCallForwardHandler);

        setContentView(R.layout.activity_number_sync);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        mTitle = (TextView) findViewById(R.id.title_textView);
        mDescription = (TextView) findViewById(R.id.msg_textview1);
        mSkipBtn = (Button) findViewById(R.id.button_skip);
        mOkBtn = (Button) findViewById(R.id.button_ok);

        String mNumberSync = getResources().getString(R.string.number_sync);
        // The title goes through Html.fromHtml so that the "sm" mark is drawn as superscript
        // inside the formatted string.
        mTitle.setText(Html.fromHtml(getString(R.string.number_sync_title, mNumberSync + "<sup>sm</sup>")));
        mDescription.setText(getString(R.string.number_sync_desc1)+"\n\n"+getString(R.string.number_sync_desc2));

        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG,"click ok button");
                // Recorded before leaving for the browser so that, on return, onResume can tell
                // that a failure belongs to an OK attempt and show the error popup.
                isSelectedOK = true;
                CallforwardingUtil.sendNumberSyncSetupReq(mDeviceId,true);
                CallforwardingUtil.openNumberSyncBrowser(mContext, "http://m.att.com/myatt/#/passthrough/manageNumberSync");
            }
        });

        mSkipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG,"click no button");
                CallforwardingUtil.sendNumberSyncSetupReq(mDeviceId,false);
                // Chooses between the auto call-forwarding screen and the notification step for
                // this device.
                if(CallforwardingUtil.isNextAutoCallforwarding(mContext,mDeviceId)){
                    Log.d(TAG,"launch activity - SetupWizardAutoCallforwarding");
                    finish();

                    // Reuses this activity's own launch intent, so its other extras carry over;
                    // only the target class, device id and flags change. NEW_TASK with CLEAR_TASK
                    // starts the next screen in a fresh task, so this screen is not left behind
                    // it.
                    Intent intent = getIntent();
                    intent.putExtra("deviceId", mDeviceId);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.setClass(mContext, SetupWizardAutoCallforwarding.class);
                    startActivity(intent);
                }else{
                    launchNotificationActivity();
                }
            }
        });

        Configuration config = getResources().getConfiguration();
        // In right-to-left layouts the bottom arrow uses the "prev" drawable so that it still
        // points in the reading direction.
        if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            ((ImageView) findViewById(R.id.Restoreimage)).setImageResource(R.drawable.setupwizard_bottom_arrow_prev);
        } else {
            ((ImageView) findViewById(R.id.Restoreimage)).setImageResource(R.drawable.setupwizard_bottom_arrow_next);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_GEAR_DISCONNECTED);
        // Only senders holding the named permission can deliver this broadcast; with a null
        // scheduler onReceive runs on the main thread. onDestroy unregisters it.
        registerReceiver(mReceiver, filter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);

        // Stores the string "true" under prefNumbersyncDoNotAgain as soon as the screen is
        // created, whichever button is pressed later.
        HostManagerInterface.getInstance().setPreferenceWithFilename(mDeviceId,"PrefSettings","prefNumbersyncDoNotAgain",String.valueOf(true));
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume()");
        super.onResume();

        Log.d(TAG,"isSelectedOK : "+isSelectedOK+", isCanceledRegister : "+isCanceledRegister+", isSuccessedRegister : "+isSuccessedRegister+", isFailedRegister : "+isFailedRegister);

        // Cancel and success both go on to the notification step, and success wins over a failure
        // flag. A failure shows the popup only when OK was chosen; for example, isFailedRegister
        // true with isSelectedOK false does nothing and leaves the screen as it is.
        if(isCanceledRegister || isSuccessedRegister){
            launchNotificationActivity();
        }else if(isSelectedOK && isFailedRegister){
            showErrorPopup();
        }
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy()");
        super.onDestroy();
        // Stops results from being routed to this handler once the activity is gone.
        mHostManagerInterface.setCallForwardingListener(null);

        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    /**
     * Receives registration results for the setup request, turns the state and reason into the
     * activity's flags, and brings this app's task back to the front so onResume runs and acts on
     * them.
     */
    private static class CallForwardHandler extends Handler {
        private final WeakReference<SetupWizardNumberSync> mActivity;

        public CallForwardHandler(SetupWizardNumberSync activity) {
            mActivity = new WeakReference<SetupWizardNumberSync>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG,"CallForwardHandler");
            // Null once the activity has been collected; the message is then only logged.
            SetupWizardNumberSync activity = mActivity.get();

            switch(msg.what){
                // JSON_MESSAGE_RESPONSE_NUMBERSYNC_REGISTER_FROM_WEARABLE
                case 6011:
                    Log.i(TAG, "JSON_MESSAGE_RESPONSE_NUMBERSYNC_REGISTER_FROM_WEARABLE");
                    Bundle bundle = msg.getData();
                    String state = bundle.getString("state");
                    // A missing reason defaults to 0, which is the cancel code.
                    int reason = bundle.getInt("reason",0);

                    Log.d(TAG, "state : "+state+", reason : "+reason+", activity : "+activity);

                    if (activity != null) {
                        // The state is compared as text, ignoring case; a null or any other value
                        // sets no flag.
                        if("true".equalsIgnoreCase(state)){
                            activity.isSuccessedRegister=true;
                        }else if("false".equalsIgnoreCase(state)){

                            if(reason == NUMBERSYNC_REGISTER_FAILED){
                                activity.isFailedRegister=true;
                            }else if(reason == NUMBERSYNC_REGISTER_CANCEL){
                                activity.isCanceledRegister=true;
                            }
                        }
                    }

                    if(activity!=null){
                        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                        // Scans recent tasks in order and takes the first whose base intent
                        // belongs to this package, so the wizard comes back in front of the
                        // browser once a result arrives.
                        List<ActivityManager.RecentTaskInfo> recentTasks = activityManager.getRecentTasks(Integer.MAX_VALUE, ActivityManager.RECENT_IGNORE_UNAVAILABLE);

                        if(recentTasks!=null){
                            ActivityManager.RecentTaskInfo mRecentTaskInfo = null;
                            int recentTasksCount = recentTasks.size();
                            Log.d(TAG, "recentTasksCount : " + recentTasksCount);

                            for (int i = 0; i < recentTasksCount; i++) {
                                String packageName = recentTasks.get(i).baseIntent.getComponent().getPackageName();
                                if (packageName.equals(activity.mContext.getPackageName())) {
                                    Log.d(TAG, "find the package");
                                    mRecentTaskInfo = recentTasks.get(i);
                                    break;
                                }
                            }

                            // RecentTaskInfo.id is -1 when the task is not currently running, so
                            // only a live task is moved; MOVE_TASK_WITH_HOME places the home
                            // screen behind it.
                            if (mRecentTaskInfo != null && mRecentTaskInfo.id > -1) {
                                Log.d(TAG,"move task to front");
                                activityManager.moveTaskToFront(mRecentTaskInfo.persistentId, ActivityManager.MOVE_TASK_WITH_HOME);
                            }
                        }else{
                            Log.e(TAG,"recentTasks is null");
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Shows the number-sync error message in a dialog that ignores outside touches; both buttons
     * only dismiss it, leaving the user on this screen to choose again.
     */
    private void showErrorPopup(){
        Log.d(TAG,"showErrorPopup()");
        final CommonDialog mErrorDialog = new CommonDialog(mContext, 0, 0, 1);
        mErrorDialog.createDialog();
        mErrorDialog.setMessage(getString(R.string.number_sync_error_msg));
        mErrorDialog.setCanceledOnTouchOutside(false);

        mErrorDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "mErrorDialog::onClick()");
                mErrorDialog.dismiss();
            }
        });

        mErrorDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mErrorDialog.dismiss();
            }
        });

    }

    /**
     * Watches for the disconnect action registered in onCreate; any other action is ignored.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "oReceive() - action : " + action);
            if (action != null && action.equals(ACTION_GEAR_DISCONNECTED)) {
                startNewWelcomeActivity();
            }
        }
    };

    /**
     * Starts the plugin's next activity for this device. className stays null only when the
     * "backup_was_done" preference is exactly "true"; when it is absent or has any other value,
     * "SimpleFragmentActivity" is passed.
     */
    private void launchNotificationActivity(){
        Log.d(TAG,"launchNotificationActivity()");

        String className = null;
        String connectedBackupAgent = mHostManagerInterface.getPreference(mDeviceId, "backup_was_done");
        if(!"true".equals(connectedBackupAgent)) {
            className = "SimpleFragmentActivity";
        }

        BaseActivity.startPluginActivity(this.getApplicationContext(), HostManagerApplication.getAppContext().getPackageName() , mDeviceId, false, className, 1000);
    }

    /**
     * Called on disconnect. It removes this package's device registry data, then launches the
     * welcome setup screen of another package, naming the target class in an extra.
     */
    public void startNewWelcomeActivity() {
        com.samsung.android.hostmanager.log.Log.i(TAG, "startNewWelcomeActivity()");

        HostManagerInterface.getInstance().logging(TAG, "CM::deleteDeviceRegistryData..."+getPackageName());
        new RegistryDbManagerWithProvider().deleteDeviceRegistryData(getPackageName(), this);

        Intent intent = new Intent();
        intent.putExtra("isFromPlugin",  true);
        intent.putExtra("classname","com.samsung.android.app.watchmanager.setupwizard.SetupWizardWelcomeActivity");
        // Only the package, extras and flags are set, so the receiving package decides what to
        // open; if nothing resolves, the error is logged and this activity still finishes.
        intent.setPackage("com.samsung.android.app.watchmanager");
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);


        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "can not find activity, intent[" + intent + "]");
        }

        finish();
    }
}
