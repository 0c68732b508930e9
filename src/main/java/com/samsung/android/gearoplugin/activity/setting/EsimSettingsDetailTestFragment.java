/*
 * Shows a detail page for an eSIM test setting. The title and body text come from the hosting
 * activity's intent extras, under the keys that EsimSettingsTestFragment defines. The body fills
 * the details text view and the title goes to the action bar.
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public class EsimSettingsDetailTestFragment extends BaseFragment {

    private static final String TAG = EsimSettingsDetailTestFragment.class.getSimpleName();

    private View mRootView;
    private String mTitle;
    private String mDetails;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.esim_settings_detail_test, container, false);
        Intent activityIntent = getActivity().getIntent();
        Bundle extras = activityIntent.getExtras();
        Log.d(TAG, "getActivity().getIntent() : " +  activityIntent);
        // Each value falls back to an empty string when its key is absent from the extras.
        mTitle = extras.getString(EsimSettingsTestFragment.TITLE_NAME, "");
        mDetails = extras.getString(EsimSettingsTestFragment.DATA, "");
        TextView tv = (TextView) mRootView.findViewById(R.id.tv_details);
        tv.setText(mDetails);
        initActionBar(mTitle);

        return mRootView;
    }
}
