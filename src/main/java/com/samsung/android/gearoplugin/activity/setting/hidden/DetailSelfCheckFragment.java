/*
 * Walks the user through a short troubleshooting sequence for the watch connection, starting with
 * only the intro row visible. Tapping the intro reveals a watch-guide row, which opens a web page,
 * and a phone-reset row, which restarts Bluetooth by turning the adapter off and then on again. A
 * broadcast receiver is registered in init and unregistered in onDestroy, and it follows adapter
 * state changes. bluetoothResetFlag tells it whether a change belongs to a reset started here.
 * When such a reset reaches STATE_ON, the progress dialog closes, the phone-reset row is disabled
 * and the watch-reset row appears; that row shows a final message dialog.
 */
package com.samsung.android.gearoplugin.activity.setting.hidden;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.samsung.android.app.watchmanager.plugin.libfactory.bluetooth.BluetoothAdapterFactory;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/**
 * The fragment is the single click listener for all four rows, and onClick dispatches on the
 * tapped view's id.
 */
public class DetailSelfCheckFragment extends BaseFragment implements View.OnClickListener{
    public static final String TAG = DetailSelfCheckFragment.class.getSimpleName();


    private View mRootView;
    private Context mContext;

    private LinearLayout mIntroLayout;
    private LinearLayout mWatchGuideLayout;
    private LinearLayout mWatchResetGuideLayout;
    private LinearLayout mPhoneGuideLayout;

    private TextView mPhoneGuideTextView;

    /**
     * Opened by the watch-guide row through an ACTION_VIEW intent, so startActivity throws
     * ActivityNotFoundException if no installed app handles it.
     */
    private static final String URL_WATCH_GUIDE = "https://help.content.example/csweb/faq/searchFaq.do";
    /**
     * True only while a reset started by this screen is in progress; it is set in
     * actionBluetoothReset and cleared either when shutdown fails or when STATE_ON is handled.
     */
    private boolean bluetoothResetFlag = false;

    private ProgressDialog mProgressDialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRootView = inflater.inflate(R.layout.fragment_detail_self_check, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated()");

        // The host activity is kept as mContext because init registers the receiver with it and
        // onDestroy must unregister with the same context.
        mContext = getActivity();
        // init runs here, after onCreateView has inflated mRootView, because it looks up every row
        // in that view.
        init();
    }

    private void init() {
        Log.d(TAG, "init()");

        // intro
        mIntroLayout = (LinearLayout) mRootView.findViewById(R.id.detail_intro_layout);
        mIntroLayout.setVisibility(View.VISIBLE);
        mIntroLayout.setOnClickListener(this);
        mIntroLayout.setClickable(true);

        // Watch guide
        mWatchGuideLayout = (LinearLayout) mRootView.findViewById(R.id.detail_watch_guide_layout);
        mWatchGuideLayout.setVisibility(View.GONE);
        mWatchGuideLayout.setOnClickListener(this);
        mWatchGuideLayout.setClickable(true);

        // Phone reset guide
        mPhoneGuideLayout = (LinearLayout) mRootView.findViewById(R.id.detail_phone_reset_guide_layout);
        mPhoneGuideLayout.setVisibility(View.GONE);
        mPhoneGuideLayout.setOnClickListener(this);
        mPhoneGuideLayout.setClickable(true);

        mPhoneGuideTextView = (TextView) mRootView.findViewById(R.id.detail_phone_reset_guide_text);

        // Watch reset guide
        mWatchResetGuideLayout = (LinearLayout) mRootView.findViewById(R.id.detail_watch_reset_guide_layout);
        mWatchResetGuideLayout.setVisibility(View.GONE);
        mWatchResetGuideLayout.setOnClickListener(this);
        mWatchResetGuideLayout.setClickable(true);

        // The filter carries only ACTION_STATE_CHANGED, so the receiver hears about adapter on/off
        // transitions and nothing else.
        IntentFilter intentFilter = getIntentFilter();
        mContext.registerReceiver(mBluetoothEventBroadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");

        // The field is set to null after unregistering, so the null check stops the same receiver
        // from being unregistered twice.
        if (mBluetoothEventBroadcastReceiver != null) {
            mContext.unregisterReceiver(mBluetoothEventBroadcastReceiver);
            mBluetoothEventBroadcastReceiver = null;
        }

        if (mProgressDialog != null) {
            mProgressDialog = null;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.detail_intro_layout) {
            showNextStep();

        } else if (view.getId() == R.id.detail_watch_guide_layout) {
            actionWatchGuide();

        } else if (view.getId() == R.id.detail_phone_reset_guide_layout) {
            actionBluetoothReset();

        } else if (view.getId() == R.id.detail_watch_reset_guide_layout) {
            actionWatchReset();
        }
    }


    private void showNextStep() {
        Log.d(TAG, "showNextStep()");

        // The intro stops responding after the first tap, so the two rows are revealed only once.
        mIntroLayout.setClickable(false);

        mWatchGuideLayout.setVisibility(View.VISIBLE);
        mPhoneGuideLayout.setVisibility(View.VISIBLE);
    }

    private void actionWatchGuide() {
        Log.d(TAG, "actionWatchGuide()");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(URL_WATCH_GUIDE));
        startActivity(intent);
    }

    /**
     * If the adapter is on, shutdown turns it off, and the receiver's STATE_OFF branch turns it
     * back on; if it is already off, enable goes straight toward STATE_ON. Either way, the reset
     * is finished by the receiver's STATE_ON branch.
     */
    private void actionBluetoothReset() {
        Log.d(TAG, "actionBluetoothReset()");
        // Set before any adapter call so that the state broadcasts this reset causes are
        // recognised as its own.
        this.bluetoothResetFlag = true;
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage("블루투스 리셋이 진행 중입니다...");
        // The dialog cannot be cancelled; the STATE_ON handling in the receiver dismisses it, or a
        // failed shutdown below.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();

        if (btAdapter.isEnabled()) {
            try {
                // If NoSuchMethodException is thrown, no state change will follow, so the dialog
                // is closed and the flag cleared here instead of in the receiver.
                BluetoothAdapterFactory.get().shutdown(btAdapter);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                mProgressDialog.dismiss();
                this.bluetoothResetFlag = false;
            }
        } else {
            // The adapter is already off, so only the turn-on half of the reset is needed.
            btAdapter.enable();
        }
    }

    /**
     * The OK listener is empty, so tapping it just lets the dialog close; setCancelable(false)
     * blocks closing it with back or an outside touch.
     */
    private void actionWatchReset() {
        Log.d(TAG, "actionWatchReset()");
        AlertDialog.Builder b =  new AlertDialog.Builder(mContext);
        b.setCancelable(false);
        b.setMessage("모든 가이드가 끝났습니다.\n계속해서 불편을 느끼시면 삼성멤버스를 통해 문제를 등록해주세요.\n감사합니다.");

        b.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {}});
        AlertDialog d = b.create();
        d.show();
    }

    private BroadcastReceiver mBluetoothEventBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is logged and ignored rather than dereferenced for its action.
            if (intent == null) {
                Log.d(TAG, "onReceive - intent is null");
                return;
            }

            String action = intent.getAction();
            Log.d(TAG, "onReceive, intent msg : " + action);

            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                bluetoothAdapterActionStateChanged(intent);
            }
        }
    };

    private void bluetoothAdapterActionStateChanged(Intent intent) {
        // A state change with no reset in progress closes any dialog that is still showing and
        // otherwise has no effect.
        if (this.bluetoothResetFlag == false) {
            Log.d(TAG, "It is not ours logic.");
            if (this.mProgressDialog != null && this.mProgressDialog.isShowing()) {
                this.mProgressDialog.dismiss();
            }
            this.bluetoothResetFlag = false;
            return;
        } else {
            // A missing extra defaults to ERROR, which matches neither branch, so the event is
            // ignored; TURNING_ON and TURNING_OFF are ignored in the same way.
            int btState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (btState == BluetoothAdapter.STATE_OFF) {
                Log.d(TAG, "bluetoothAdapterActionStateChanged() - BluetoothAdapter.STATE_OFF");
                BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
                // This is the midpoint of the reset: once the adapter is off it is turned back on,
                // and the STATE_ON broadcast that follows finishes the step.
                btAdapter.enable();
            } else if (btState == BluetoothAdapter.STATE_ON) {
                Log.d(TAG, "bluetoothAdapterActionStateChanged() - BluetoothAdapter.STATE_ON");
                // Completion runs only while the dialog is showing; if the dialog has already
                // gone, the flag stays set.
                if (this.mProgressDialog != null && this.mProgressDialog.isShowing()) {
                    this.mProgressDialog.dismiss();

                    // A disabled view receives no clicks, so the reset cannot be started again,
                    // and the grey text colour shows that the step is done.
                    mPhoneGuideLayout.setEnabled(false);
                    mPhoneGuideTextView.setTextColor(mContext.getResources().getColor(R.color.list_text_disabled));
                    mWatchResetGuideLayout.setVisibility(View.VISIBLE);
                    this.bluetoothResetFlag = false;
                }
            }
        }
    }

    /**
     * Builds the filter that init uses when it registers the receiver.
     */
    public IntentFilter getIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        return intentFilter;
    }
}
