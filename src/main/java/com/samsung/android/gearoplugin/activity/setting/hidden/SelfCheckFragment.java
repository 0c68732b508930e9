/*
 * Diagnoses why the phone and wearable are not connected, using a connection history database and
 * the current Bluetooth state. On start, getLastStatusFromDb scans the history backward for the
 * newest CONNECTED or DISCONNECTED row, then shows its state and time. It offers the "cannot
 * connect" intro row only when that row is not CONNECTED. Tapping the intro replaces it with two
 * rows. The Bluetooth row shows the adapter state and the last BT_OFF time and opens the system
 * Bluetooth history screen. The auto-connection row summarises reconnect status from the history
 * and saved wearable addresses, and opens DetailSelfCheckFragment. Each database helper creates
 * its own BasicConnectionDbManager and stores it in mDbManager, which onDestroy closes.
 */
package com.samsung.android.gearoplugin.activity.setting.hidden;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.hostmanager.connectionmanager.eventhandler.Event;
import com.samsung.android.hostmanager.sharedlib.database.BasicConnectionDbManager;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.HashSet;
import java.util.Set;

public class SelfCheckFragment extends BaseFragment implements View.OnClickListener{
    public static final String TAG = SelfCheckFragment.class.getSimpleName();

    /**
     * This preferences file and key hold a set of connected wearable addresses, and only the size
     * of that set is used here.
     */
    private static final String PREF_NAME_CONNECTED_WEARABLE = "PREF_NAME_CONNECTED_WEARABLE";
    private static final String PREF_KEY_CONNECTED_WEARABLE = "PREF_KEY_CONNECTED_WEARABLE";

    private static final String DOT = "\u2022";

    private View mRootView;
    private Context mContext;


    private LinearLayout mSelfCheckIntroLayout;
    private LinearLayout mSelfCheckBluetoothLayout;
    private LinearLayout mSelfCheckAutoConnectionLayout;

    /**
     * These two strings are label prefixes set in init, and makeDescriptionBtStatus appends the
     * current values to them.
     */
    private String mBtLastBtOff;
    private String mBtStatus;
    private TextView mBluetoothStatusDescription;
    private TextView mAutoConnectionStatusDescription;
    private TextView mCurrentStateTextView;
    private TextView mLastTimeTextView;

    private String mDeviceId;
    /**
     * These are filled only when getLastStatusFromDb finds a matching row; otherwise they stay
     * null, and the concatenation in onActivityCreated shows them as the text "null".
     */
    private String mLastState;
    private String mLastTime;

    private BasicConnectionDbManager mDbManager;

    /**
     * This is computed once in onActivityCreated, and showBtHistory launches the history screen
     * only when it is true.
     */
    private boolean mIsExistActivity;

    /**
     * The settings history screen is addressed by action string, and this one Intent object is
     * used both for the existence check and for the launch.
     */
    private Intent BLUETOOTH_CONTROL_HISTORY_ACTIVITY = new Intent("com.samsung.settings.BluetoothControlHistory");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRootView = inflater.inflate(R.layout.fragment_connection_self_check, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated()");

        mContext = getActivity();
        mIsExistActivity = SharedCommonUtils.isExistActivity(mContext, BLUETOOTH_CONTROL_HISTORY_ACTIVITY);

        init();

        // init must run before this line because the branch below uses mSelfCheckIntroLayout; this
        // call also fills mLastState and mLastTime, which are read just below.
        boolean isConnected = getLastStatusFromDb();
        // For example, if the newest matching row is DISCONNECTED, isConnected is false and the
        // intro row is shown for the user to tap.
        if (isConnected) {
            Log.d(TAG, "CONNECTED status");
            mSelfCheckIntroLayout.setVisibility(View.GONE);
        } else {
            Log.d(TAG, "DISCONNECTED status");
            mSelfCheckIntroLayout.setVisibility(View.VISIBLE);
            mSelfCheckIntroLayout.setClickable(true);
        }

        String lastStateMsg = DOT + " 연결상태 : " + mLastState;
        mCurrentStateTextView.setText(lastStateMsg);

        String lastTimeMsg = DOT + " 시간정보 : " + mLastTime;
        mLastTimeTextView.setText(lastTimeMsg);
    }

    private void init() {
        Log.d(TAG, "init()");

        mCurrentStateTextView = (TextView) mRootView.findViewById(R.id.info_last_service_state);
        mLastTimeTextView = (TextView) mRootView.findViewById(R.id.info_last_time);


        // intro
        mSelfCheckIntroLayout = (LinearLayout) mRootView.findViewById(R.id.self_check_intro_layout);
        mSelfCheckIntroLayout.setOnClickListener(this);

        // bluetooth
        mSelfCheckBluetoothLayout = (LinearLayout) mRootView.findViewById(R.id.self_check_bluetooth_layout);
        mSelfCheckBluetoothLayout.setOnClickListener(this);
        mSelfCheckBluetoothLayout.setClickable(true);
        mBluetoothStatusDescription = (TextView) mRootView.findViewById(R.id.self_check_bluetooth);

        // auto connection
        mSelfCheckAutoConnectionLayout = (LinearLayout) mRootView.findViewById(R.id.self_check_auto_connection_layout);
        mSelfCheckAutoConnectionLayout.setOnClickListener(this);
        mSelfCheckAutoConnectionLayout.setClickable(true);
        mAutoConnectionStatusDescription = (TextView) mRootView.findViewById(R.id.self_check_auto_connection);

        // Only the labels are set here; their values are appended later, when the intro is tapped.
        mBtStatus = DOT + "블루투스 현재상태 : ";
        mBtLastBtOff = DOT + "마지막으로 꺼진 시간 : ";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");

        if (mDbManager != null) {
            mDbManager.close();
            mDbManager = null;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.self_check_intro_layout) {
            actionCanNotConnect();

        } else if (view.getId() == R.id.self_check_bluetooth_layout) {
            showBtHistory();

        } else if (view.getId() == R.id.self_check_auto_connection_layout) {
            showAutoConnectionDetailPage();
        }
    }

    private void actionCanNotConnect() {
        Log.d(TAG, "actionCanNotConnect()");

        // The status rows are built at tap time, so they show the adapter state and history as
        // they are at that moment, not as they were when the screen opened.
        mSelfCheckIntroLayout.setVisibility(View.GONE);

        makeDescriptionBtStatus();
        mSelfCheckBluetoothLayout.setVisibility(View.VISIBLE);

        makeDescriptionAutoConnectStatus();
        mSelfCheckAutoConnectionLayout.setVisibility(View.VISIBLE);
    }

    private void showAutoConnectionDetailPage() {
        Navigator.startSecondLvlFragment(getActivity(), DetailSelfCheckFragment.class);
    }

    private void makeDescriptionBtStatus() {
        Log.d(TAG, "makeDescriptionBtStatus()");

        // Any adapter state other than STATE_ON counts as off, including the turning-on and
        // turning-off states.
        String btCurrentStateString = "꺼짐";
        boolean btCurrentState = getCurrentBluetoothState();
        if (btCurrentState == true) {
            btCurrentStateString = "켜짐";
        }
        mBtStatus += btCurrentStateString;

        // If no BT_OFF row exists, the English default text from getLastBtOffTimeFromDb is
        // appended instead.
        String lastBtOffString = getLastBtOffTimeFromDb();
        mBtLastBtOff += lastBtOffString;

        String msg = mBtStatus + "\n" + mBtLastBtOff + "\n" + "블루투스 실행기록을 보시려면 클릭하세요.";
        mBluetoothStatusDescription.setText(msg);
    }

    private void makeDescriptionAutoConnectStatus() {
        Log.d(TAG, "makeDescriptionAutoConnectStatus()");

        String currentAutoConnectionState = "연결이 해제되어 자동으로 재연결되도록 기다리는 중입니다.";
        // The result is true only if a DISCONNECTED row exists and at least one wearable address
        // is saved; then the message says a reconnect is awaited.
        boolean reconnectingState = getCurrentAutoConnectionState();
        if (reconnectingState == false) {
            currentAutoConnectionState = "수동으로 연결이 해제되는 등 자동으로 재연결하지 않습니다.";
        }

        String msg = "현재 웨어러블 디바이스와 " + currentAutoConnectionState
                + "\n"
                + "연결을 위해 상세한 가이드를 보시려면 클릭하세요.";
        mAutoConnectionStatusDescription.setText(msg);
    }

    private void showBtHistory() {
        Log.d(TAG, "showBtHistory()");

        Intent intent = BLUETOOTH_CONTROL_HISTORY_ACTIVITY;

        // The history screen opens only if it exists on the device and the device runs Android N
        // or later; otherwise the tap does nothing.
        if (mIsExistActivity == true && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    private String getLastBtOffTimeFromDb() {
        // Each call creates a new manager and replaces mDbManager, so onDestroy closes only the
        // most recent one.
        mDbManager = new BasicConnectionDbManager(mContext);
        mDbManager.open();

        String lastBtOffTime = "Bluetooth have been never off.";

        Cursor cursor =  mDbManager.fetch();
        if (cursor != null && cursor.moveToLast()) {

            // walk back from the newest entry to the latest BT_OFF event
            do {
                String reasonStr = cursor.getString(cursor.getColumnIndex("reason"));
                String timeStr = cursor.getString(cursor.getColumnIndex("time"));

                // The reason column is compared with the enum's name; because the scan runs from
                // the last row backward, the first match is the latest BT_OFF.
                if (Event.ReasonType.BT_OFF.name().equals(reasonStr)) {
                    lastBtOffTime = timeStr;
                    break;
                }
            } while (cursor.moveToPrevious());
        }

        mDbManager.close();
        return lastBtOffTime;
    }

    private boolean getLastStatusFromDb() {
        boolean isConnected = false;

        mDbManager = new BasicConnectionDbManager(mContext);
        mDbManager.open();

        Cursor cursor =  mDbManager.fetch();
        // For example, with rows CONNECTED at t1, another state at t2 and DISCONNECTED at t3, the
        // scan starts at t3, matches and breaks. That gives false, with mLastState DISCONNECTED
        // and mLastTime t3; rows with other states are skipped.
        if (cursor != null && cursor.moveToLast()) {

            do {
                String stateStr = cursor.getString(cursor.getColumnIndex("state"));
                if (Event.ServiceState.CONNECTED.name().equals(stateStr)) {
                    isConnected = true;
                    break;

                } else if (Event.ServiceState.DISCONNECTED.name().equals(stateStr)) {
                    isConnected = false;
                    break;
                }
            } while (cursor.moveToPrevious());

            // Read after the loop, from the row the cursor stopped on, if it stopped on one.
            if (!cursor.isBeforeFirst()) {
                mLastState = cursor.getString(cursor.getColumnIndex("state"));
                mLastTime = cursor.getString(cursor.getColumnIndex("time"));
            }
        }
        mDbManager.close();

        return isConnected;
    }

    private boolean getCurrentBluetoothState() {
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        if (btAdapter.getState() == BluetoothAdapter.STATE_ON) {
            return true;
        } else if (btAdapter.getState() == BluetoothAdapter.STATE_OFF) {
            return false;
        } else {
            return false;
        }
    }

    private boolean getCurrentAutoConnectionState() {
        SharedPreferences prefs = mContext.getSharedPreferences(PREF_NAME_CONNECTED_WEARABLE,
                Context.MODE_PRIVATE);
        // If the key is missing, an empty set is returned, so its size is 0.
        Set<String> addresses = prefs.getStringSet(PREF_KEY_CONNECTED_WEARABLE, new HashSet<String>());


        mDbManager = new BasicConnectionDbManager(mContext);
        mDbManager.open();

        Cursor cursor =  mDbManager.fetch();
        // Newer CONNECTED rows do not stop the scan; only the newest DISCONNECTED row anywhere in
        // the history decides the result.
        if (cursor != null && cursor.moveToLast()) {

            do {
                String stateStr = cursor.getString(cursor.getColumnIndex("state"));
                if (Event.ServiceState.DISCONNECTED.name().equals(stateStr)) {
                    // For example, a DISCONNECTED row with two saved addresses returns true, and
                    // the same row with no saved addresses returns false.
                    if (addresses.size() != 0) {
                        return true;
                    } else {
                        return false;
                    }
                }
            } while (cursor.moveToPrevious());
        }
        mDbManager.close();

        // This point is reached when the cursor is null or empty, or when no DISCONNECTED row
        // exists.
        return false;
    }
}
