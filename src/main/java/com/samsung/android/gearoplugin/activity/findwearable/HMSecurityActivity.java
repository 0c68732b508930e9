/*
 * Shows the watch security menu with remote-lock, reset and reactivation-lock rows. A tap on a row
 * logs an analytics event and opens the matching second-level screen through Navigator. The row
 * listeners are attached in onStart, after the view has been inflated.
 */
package com.samsung.android.gearoplugin.activity.findwearable;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public class HMSecurityActivity extends BaseFragment  implements View.OnClickListener{
    private static String TAG = HMSecurityActivity.class.getSimpleName();
    private Activity mContext = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_fmg_security, container, false);
        getActivity().setTitle(R.string.FMG_security_title);
        return rootView;
    }

    @Override
    public void onStart(){
        super.onStart();
        Log.d(TAG, "onStart()");
        // mContext is taken from the activity on the first start and kept afterwards.
        if(mContext == null)
            mContext = getActivity();

        // Each row uses this fragment as its click listener, so onClick tells the rows apart by
        // view id.
        RelativeLayout remoteLock = (RelativeLayout)getActivity().findViewById(R.id.remote_lock);
        remoteLock.setOnClickListener(this);
        RelativeLayout resetGear = (RelativeLayout)getActivity().findViewById(R.id.reset_gear);
        resetGear.setOnClickListener(this);
        RelativeLayout reActiviationLock = (RelativeLayout)getActivity().findViewById(R.id.reactivation_lock);
        reActiviationLock.setOnClickListener(this);

        initActionBar(getString(R.string.FMG_security_title));
    }

    @Override
    public void onResume(){
        super.onResume();
        Log.d(TAG, "onResume()");
    }

    /**
     * Each branch logs event 302 with its own code (3013, 3014 or 3015) before navigating. A view
     * with any other id does nothing.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.remote_lock){
            Log.d(TAG, "onClick remote lock");
            SALogUtil.insertSALog("302", 3013L, "Remote Lock");

            Navigator.startSecondLvlFragment(getActivity(), HMLockGearFromFMG.class);
        }else if(v.getId() == R.id.reset_gear){
            Log.d(TAG, "onClick reset gear");
            SALogUtil.insertSALog("302", 3014L, "Reset Watch");

            Navigator.startSecondLvlFragment(getActivity(), HMResetGearFromFMG.class);
        }else if(v.getId() == R.id.reactivation_lock){
            Log.d(TAG, "onClick reactivation lock");
            SALogUtil.insertSALog("302", 3015L, "Reactivation lock");

            Navigator.startSecondLvlFragment(getActivity(), HMReactivationLockActivity.class);
        }
    }


    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        // Logs the up-button event when the fragment is destroyed, the same way the reset screen
        // does.
        SALogUtil.insertSALog("302", 1000L, "Up button");
        super.onDestroy();
    }
}
