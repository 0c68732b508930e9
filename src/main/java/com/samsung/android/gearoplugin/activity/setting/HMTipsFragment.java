package com.samsung.android.gearoplugin.activity.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Get_more_info.GetMoreInfoFragment;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/**
 * The tips screen, which the get-more-info pages return to when they were opened from another
 * screen: its row opens those pages again.
 */
public class HMTipsFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.settings_tips, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initActionBar(getString(R.string.tips_title));
        setUpButtonListener();
        view.findViewById(R.id.get_more_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.startSecondLvlFragment(getActivity(), GetMoreInfoFragment.class);
            }
        });
    }
}
