/*
 * Builds a detail screen by inflating a layout, setting the action bar title and navigation
 * button, then filling a text view with text from SetupWizardUtils.getEulaDetailText.
 */
package com.samsung.android.gearoplugin.maininfo;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setupwizard.util.SetupWizardUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public class EulaDetailFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.eula_detail_fragment, container, false);

        initActionBar(getString(R.string.privacypolicy_eula_title));
        setNavigationButtonVisibility(true);

        // The lookup searches only the freshly inflated view, so detail_text must exist in
        // eula_detail_fragment.
        TextView textView = view.findViewById(R.id.detail_text);
        Context context = getContext();
        CharSequence charSequence = SetupWizardUtils.INSTANCE.getEulaDetailText(context);
        textView.setText(charSequence);
        return view;
    }
}
