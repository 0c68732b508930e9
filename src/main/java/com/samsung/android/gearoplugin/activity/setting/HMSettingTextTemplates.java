/*
 * Shows a settings screen with two entries that both open the quick message list screen: one for
 * text templates and one for call reject messages. The two entries differ only in the
 * "quickMessageType" extra they pass. onCreateView inflates the layout and sets the title, and
 * onStart then finds both entries in the activity and attaches click listeners. onResume stores
 * the activity and closes it when the host manager is unavailable, and onDestroy detaches the
 * listeners again.
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextItem;
import com.samsung.android.gearoplugin.activity.setting.textinput.SAQuickMessageListActivity;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public class HMSettingTextTemplates extends BaseFragment {
    private static String TAG = HMSettingTextTemplates.class.getSimpleName();

    /**
     * Set on the first onResume and used as the context for usage logging; onDestroy skips its
     * cleanup while this is still null.
     */
    private Activity mContext;
    private HostManagerInterface mHostManagerInterface;
    private SettingSingleTextItem mTextManagementLayout = null;
    private SettingSingleTextItem mCallRejectManagementLayout = null;

    public HMSettingTextTemplates() {

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_setting_text_templates, container, false);
        getActivity().setTitle(getActivity().getApplicationContext().getString(R.string.bnr_except_texttemplate));
        return view;
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume()");
        super.onResume();

        // Only the first resume stores the activity; later resumes keep the same reference.
        if (mContext == null) {
            mContext = getActivity();
        }
        mHostManagerInterface = HostManagerInterface.getInstance();
        // When the host manager is unavailable the hosting activity is finished, but the method
        // still returns normally without further checks.
        if (!mHostManagerInterface.IsAvailable()) {
            Log.i(TAG, "IUHostmanager is null");
            getActivity().finish();
        }

    }

    @Override
    public void onStart() {
        Log.i(TAG, "onStart()");
        super.onStart();

        // The entries are looked up through the activity rather than the fragment's own view, so
        // the layout from onCreateView must already be attached, which holds by the time onStart
        // runs.
        mTextManagementLayout = (SettingSingleTextItem) getActivity().findViewById(R.id.WatchSettingTextmanageLayout);
        mCallRejectManagementLayout = (SettingSingleTextItem) getActivity().findViewById(R.id.WatchSettingTextmanageLayout2);

        mTextManagementLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception from starting the next screen is logged and dropped, so a click
                // does not crash the fragment.
                try {
                    onTextManagement(view);
                } catch (Exception e) {
                    Log.e(TAG, "Exception e = " + e);
                }
            }
        });

        mCallRejectManagementLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    onCallRejectManagement(view);
                } catch (Exception e) {
                    Log.e(TAG, "Exception e = " + e);
                }
            }
        });

        mTextManagementLayout.setVisibility(View.VISIBLE);
        mCallRejectManagementLayout.setVisibility(View.VISIBLE);
    }

    public void onTextManagement(View view) {
        Log.d(TAG, "onClicked TextManagement");
        // A usage log entry is written before navigating; the call reject entry uses code S017
        // instead of S016.
        LoggerUtil.insertLog(mContext, "S016", "Start General message activity");
        Navigator.startSecondLvlFragment(getActivity(), SAQuickMessageListActivity.class, new Navigator.IntentHandler() {

            @Override
            public void addDataToIntent(Intent intent) {
                // This extra value is the only difference from the call reject entry, which opens
                // the same activity with call_reject.
                intent.putExtra("quickMessageType", "text_template");
            }
        });
    }

    public void onCallRejectManagement(View view) {
        Log.d(TAG, "onClicked onCallRejectManagement");
        LoggerUtil.insertLog(mContext, "S017", "Start Call reject activity");
        Navigator.startSecondLvlFragment(getActivity(), SAQuickMessageListActivity.class, new Navigator.IntentHandler() {
            @Override
            public void addDataToIntent(Intent intent) {
                intent.putExtra("quickMessageType", "call_reject");
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is only logged here, and the actual handling is left to the base class.
        if (item.getItemId() == android.R.id.home) {
            Log.d(TAG, "onOptionsItemSelected home");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // If onResume never stored the activity, cleanup is skipped and the listener references
        // stay in place.
        if (mContext == null) {
            return;
        }

        // Clearing the listeners drops the anonymous listener objects, which each hold a reference
        // to this fragment.
        if (mTextManagementLayout != null) {
            mTextManagementLayout.setOnClickListener(null);
            mTextManagementLayout = null;
        }

        if (mCallRejectManagementLayout != null) {
            mCallRejectManagementLayout.setOnClickListener(null);
            mCallRejectManagementLayout = null;
        }
    }
}
