package com.samsung.accessory.saproviders.saemail.setting.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.saemail.backend.SAEmailNotiLogs;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_DeviceToGear.AccountInfo;
import com.samsung.accessory.saproviders.saemail.setting.SAEmailAccountInfoXml;

/**
 * The email accounts whose mail goes to the gear, one check box each. A change is written to the
 * account info xml at once.
 */
public class SAEmailSettingFragment extends Fragment {
    private static final String TAG = "SAEmailSettingFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(getActivity());
        list.setOrientation(LinearLayout.VERTICAL);
        final SAEmailAccountInfoXml accInfoXml = SAEmailAccountInfoXml.getAccountInfoXml(getActivity());
        if (accInfoXml == null || accInfoXml.getAccountInfoList().isEmpty()) {
            TextView empty = new TextView(getActivity());
            empty.setText(R.string.saemail_no_account);
            list.addView(empty);
        } else {
            for (AccountInfo account : accInfoXml.getAccountInfoList()) {
                final int accountId = account.getAccountId();
                CheckBox box = new CheckBox(getActivity());
                box.setText(account.getDisplayName());
                box.setChecked(accInfoXml.getCheck(accountId));
                box.setOnCheckedChangeListener((button, isChecked) -> {
                    SAEmailNotiLogs.LogD(TAG, "account " + accountId + " checked : " + isChecked);
                    accInfoXml.setCheck(accountId, isChecked);
                });
                list.addView(box);
            }
        }
        ScrollView scroll = new ScrollView(getActivity());
        scroll.addView(list);
        return scroll;
    }
}
