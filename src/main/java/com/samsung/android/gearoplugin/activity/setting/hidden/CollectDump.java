/*
 * A hidden settings screen that collects log dumps and opens other test screens. One button asks
 * the connected device for a log dump through HostManagerInterface and shows a spinner until the
 * broadcast receiver registered in onStart reports success or failure. Another collects the
 * phone's own log, either by launching a system dump activity or by copying logcat output to a
 * file on a background thread. The remaining buttons open the SA token, connection database,
 * auto-switch database and self-check fragments through Navigator. mContext is set in onStart and
 * used by the toasts, the dialog and the receiver, and onDestroy dismisses the dialog and
 * unregisters the receiver.
 */
package com.samsung.android.gearoplugin.activity.setting.hidden;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.setting.SATokenTestFragment;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.log.FileDeleteLog;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;

public class CollectDump extends BaseFragment implements View.OnClickListener {

    View rootView;
    Context mContext;
    /**
     * The single dialog shared by both dump paths; the receiver dismisses it for the remote dump
     * and a runnable posted after the logcat copy dismisses it for the phone dump.
     */
    ProgressDialog ringProgressDialog;
    private static String TAG = "CollectDump";
    String mDeviceId = "";
    /**
     * Time in milliseconds at which the system dump activity was launched.
     */
    long phoneDumpStartTime;

    /**
     * The spinner is dismissed before anything else so it does not stay up after a reply; the
     * result toast is shown only while mContext is set.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            Log.d(TAG, "com.samsung.android.gearlog_sm_response:" + intent.getData());

            if (ringProgressDialog != null && ringProgressDialog.isShowing()) {
                ringProgressDialog.dismiss();
            }

            if (mContext != null) {
                // Only a "success" extra equal to "1" counts as success; any other value, or a
                // missing extra, shows the failure toast.
                if ("1".equals(intent.getStringExtra("success"))) {
                    // The path in this message is built from the external storage directory, not
                    // read from the broadcast.
                    Toast.makeText(mContext, "Gear Logs successfully collected at " + Environment.getExternalStorageDirectory() + "/log/GearLog/SM_Log/gear_dump.zip",
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mContext, "Gear Log Dump failed", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = inflater.inflate(R.layout.gear_dump, container, false);

        return rootView;
    }

    private void openSATokenTestScreen() {
        Log.d(TAG, "openSATokenTestScreen() starts...");
        Navigator.startSecondLvlFragment(getActivity(), SATokenTestFragment.class);
    }

    private void openConnectionDbTestScreen() {
        Log.d(TAG, "openConnectionDbTestScreen() starts...");
        Navigator.startSecondLvlFragment(getActivity(), ConnectionDbTestFragment.class);
    }

    private void openAutoSwitchDbTestScreen() {
        Log.d(TAG, "openAutoSwitchDbTestScreen() starts...");
        Navigator.startSecondLvlFragment(getActivity(), AutoSwitchDbTestFragment.class);
    }

    private void openConnectionSelfCheckScreen() {
        Log.d(TAG, "openConnectionSelfCheckScreen() starts...");
        Navigator.startSecondLvlFragment(getActivity(), SelfCheckFragment.class);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        View b2 = rootView.findViewById(R.id.button2);
        View b1 = rootView.findViewById(R.id.button3);
        View btnSATokenTestStart = rootView.findViewById(R.id.btn_sa_token);
        View btnConnectionDbTestStart = rootView.findViewById(R.id.btn_connection_db_test);
        View btnAutoSwitchDbTestStart = rootView.findViewById(R.id.btn_auto_switch_db_test);
        View btnConnectionSelfCheckStart = rootView.findViewById(R.id.btn_connection_self_check);
        b2.setOnClickListener(this);
        b1.setOnClickListener(this);
        btnSATokenTestStart.setOnClickListener(this);
        btnConnectionDbTestStart.setOnClickListener(this);
        btnAutoSwitchDbTestStart.setOnClickListener(this);
        btnConnectionSelfCheckStart.setOnClickListener(this);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // button2 starts the remote dump and button3 the phone dump; the other ids open the test
        // screens.
        if (v.getId() == R.id.button2) {
            // Without a live connection only a toast is shown, and neither the spinner nor the
            // request is started, so no dialog is left waiting for a reply.
            if (!ConnectionManager.getInstance().getConnectionStatus()) {
                Toast.makeText(mContext, "Gear is disconnected", Toast.LENGTH_SHORT).show();
                return;
            }

            sendGeardumpRequest();
        } else if (v.getId() == R.id.button3) {
            getPhoneDump();
        }
        else if (v.getId() == R.id.btn_sa_token) {
            openSATokenTestScreen();
        } else if (v.getId() == R.id.btn_connection_db_test) {
            openConnectionDbTestScreen();
        } else if (v.getId() == R.id.btn_auto_switch_db_test) {
            openAutoSwitchDbTestScreen();
        }
        else if (v.getId() == R.id.btn_connection_self_check) {
            openConnectionSelfCheckScreen();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // mContext is assigned here, so the click handlers and the receiver depend on onStart
        // having run.
        mContext = getActivity();
        mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        // Registering the receiver here lets a response that arrives while the screen is shown
        // dismiss the spinner and report the result.
        mContext.registerReceiver(broadcastReceiver, new IntentFilter("com.samsung.android.gearlog_sm_response"));
        initActionBar("Get Dump");
    }

    public void sendGeardumpRequest() {
        Toast.makeText(mContext, "Gear Log Dump started", Toast.LENGTH_SHORT).show();
        // The spinner cannot be cancelled by the user, so on this path it stays until the response
        // broadcast is received.
        showProgressDialog("Collecting Gear Dump...");

        HostManagerInterface.getInstance().requestGearLog();
    }

    public void getPhoneDump() {

        // When SharedCommonUtils.isSamsungDevice() is true, the dump is left to the system dump
        // activity and no spinner is shown; otherwise the logcat copy runs on a new thread because
        // reading the process output blocks.
        if (SharedCommonUtils.isSamsungDevice()) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.MAIN");
            intent.setComponent(new ComponentName("com.sec.android.app.servicemodeapp", "com.sec.android.app.servicemodeapp.SysDump"));
            startActivity(intent);

            phoneDumpStartTime = Calendar.getInstance().getTimeInMillis();
        } else {
            showProgressDialog("Collecting Phone Dump...");
            new Thread(new Runnable() {

                @Override
                public void run() {
                    extractLogToFile();
                }
            }).start();
        }
    }

    public void extractLogToFile() {
        // The name comes from the current time in milliseconds, so a time of 123456 gives
        // log_123456.txt.
        String filename = "log_" + System.currentTimeMillis() + ".txt";
        File outputFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/log/GearLog/", filename);
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/log/GearLog/");
        // The Downloads/log/GearLog folder is created when it is missing, so that the FileWriter
        // below can create the file inside it.
        if (dir.exists() == false) {
            dir.mkdirs();
        }
        if (outputFile.exists()) {
            outputFile.delete();
            FileDeleteLog.d(TAG, "deleting existing log file: " + Environment.getExternalStorageDirectory() + "/log/" + filename);
        }

        String cmd;
        // -d makes logcat print the current buffer and exit, so the read loop below ends; -v
        // threadtime prefixes each line with date, time, pid and tid, and *:* selects every tag at
        // every level.
        cmd = String.format("logcat -d -v threadtime *:*");

        try {
            Process process = Runtime.getRuntime().exec(cmd);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            StringBuilder log = new StringBuilder();
            String line;
            // The whole output is kept in memory and written in one call; an IOException skips the
            // rest of this block silently, and the method still clears the log and dismisses the
            // spinner.
            while ((line = bufferedReader.readLine()) != null) {
                if (line != null) {
                    log.append(line).append("\n");
                }
            }

            FileWriter writer = new FileWriter(outputFile);
            writer.write(log.toString());
            writer.close();

        } catch (IOException e) {
        }

        try {
            // logcat -c clears the log buffer after the copy, so the next dump starts from newer
            // lines.
            Runtime.getRuntime().exec("logcat -c");
        } catch (IOException e2) {
        }
        // This code runs on the background thread, so the dialog and toast work is posted to the
        // main looper; getActivity() is checked because the fragment may have been detached in the
        // meantime.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {

            public void run() {
                if (ringProgressDialog != null && ringProgressDialog.isShowing()) {
                    ringProgressDialog.dismiss();
                }
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "completed get log dump.", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void showProgressDialog(String msg) {
        // Each call replaces the field with a new dialog, and an earlier dialog is no longer
        // reachable through the field.
        ringProgressDialog = null;
        ringProgressDialog = new ProgressDialog(mContext);
        ringProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        ringProgressDialog.setCancelable(false);
        ringProgressDialog.setMessage(msg);
        ringProgressDialog.show();
    }

    public void showToast(final String filepath) {

        // The toast is posted through getActivity(), so this needs the fragment to be attached
        // when it is called.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(mContext, "phone log dump finished:" + filepath, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a showing dialog from outliving the screen; the unregister is
        // guarded by mContext because onStart sets it when it registers the receiver.
        if (ringProgressDialog != null)
            ringProgressDialog.dismiss();
        if (mContext != null)
            mContext.unregisterReceiver(broadcastReceiver);
    }
}
