package com.samsung.android.gearoplugin.activity.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/**
 * Details of "report diagnostic info", opened from the link of its consent dialog on the legal
 * information screen: what is sent when the user agrees.
 */
public class HMReportDiagnosticFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_report_diagnostic, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initActionBar(getString(R.string.report_diagnostic_info_title));
        setUpButtonListener();
        ((TextView) view.findViewById(R.id.report_diagnostic_detail)).setText(R.string.report_diagnostic_info_detail);
    }
}
