/*
 * Shows an editable form of manual eSIM test settings, fills it from a stored preference group,
 * and writes the form back to that group when Save is pressed. When the view is created, init
 * binds every widget, hides most rows unless full mode is on, and calls restoreValues, which reads
 * the group through fetchTestOperatorInfo. Save runs saveValues, which builds an
 * EsimSGCManualSettingTestModel from the widgets and hands it to updateTestOperatorInfo. That
 * method clears the group and writes only the model fields that are set. Address lists are stored
 * as one string joined with ", ", and flags are stored as "true" or "false".
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * The fragment is its own click listener, so a single onClick sorts every clear, save and reset
 * button by view id.
 */
public class EsimSGCManualSettingTestFragment extends BaseFragment implements
        View.OnClickListener {
    private static final String TAG = EsimSGCManualSettingTestFragment.class.getSimpleName();

    /**
     * Inflated layout; every widget lookup, including the checked radio button in saveValues, goes
     * through this view, so it must be set before init runs.
     */
    private View mRootView;

    /**
     * The SM-DP and entitlement URL fields may hold several entries, which are split into a list
     * on save; operator name and the gm feature field hold one string each.
     */
    private EditText smdpUrlEditText;
    private EditText entitlementUrlEditText;
    private EditText operatorNameEditText;
    private EditText gmFeatureEditText;
    /**
     * Each radio group maps to a tri-state Boolean: no selection leaves the model value null and
     * the key unwritten, a checked button labelled "true" (any case) gives true, and any other
     * label gives false.
     */
    private RadioGroup esSupportRadioGroup;
    private RadioGroup callForkingRadioGroup;
    private RadioGroup extendedAuthSupportRadioGroup;
    private RadioGroup oneNumberQueryAllowedRadioGroup;
    private RadioGroup manageSubsSupportRadioGroup;
    private RadioGroup unSubscribeSupportRadioGroup;
    private RadioGroup disableVersionControlRadioGroup;
    /**
     * The three activation-method boxes are saved as one unit: either all three flags are written
     * or none is (see saveValues).
     */
    private CheckBox onlineCheckBox;
    private CheckBox offlineCheckBox;
    private CheckBox qrCodeCheckBox;
    /**
     * Set in onActivityCreated, after onCreateView, so it is still null while init and
     * restoreValues run; here it is used only for the toast after a save.
     */
    private Context mContext;
    private String mTitle;
    private String mDeviceId;
    /**
     * Read from the "full_mode" extra with a default of false; when false, init hides every row it
     * handles except the two URL rows.
     */
    private boolean mIsFullMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode shifts the window when the keyboard opens instead of resizing it, so the field
        // being edited stays in view on this long form.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                      @Nullable Bundle savedInstanceState) {
        // The extras come from the hosting activity's intent, not from fragment arguments; the
        // title key is shared with EsimSettingsTestFragment and falls back to an empty string.
        mRootView = inflater.inflate(R.layout.esim_sgc_manual_setting_test, container, false);
        Intent intent = getActivity().getIntent();
        Bundle bundle = intent.getExtras();
        Log.d(TAG, "getActivity().getIntent() : " + intent);
        mTitle = bundle.getString(EsimSettingsTestFragment.TITLE_NAME, "");
        initActionBar(mTitle);

        // This must be read before init, because init decides from it which rows to hide.
        mIsFullMode = bundle.getBoolean("full_mode", false);
        init();

        return mRootView;
    }

    /**
     * Binds the widgets, registers the click listener on each button, hides rows when not in full
     * mode, and restores stored values last, since restoring writes into the widgets bound here.
     */
    private void init() {
        smdpUrlEditText = mRootView.findViewById(R.id.editText_smdpurl);
        entitlementUrlEditText = mRootView.findViewById(R.id.editText_entitlementUrl);
        operatorNameEditText = mRootView.findViewById(R.id.editText_operatorName);
        gmFeatureEditText = mRootView.findViewById(R.id.editText_gmFeature);
        esSupportRadioGroup = mRootView.findViewById(R.id.radiogroup_entitlementSupported);
        callForkingRadioGroup = mRootView.findViewById(R.id.radiogroup_oneNumberSupported);
        extendedAuthSupportRadioGroup = mRootView.findViewById(R.id.radiogroup_extendedAuthSupport);
        oneNumberQueryAllowedRadioGroup = mRootView.findViewById(R.id.radiogroup_oneNumberQueryAllowed);
        manageSubsSupportRadioGroup = mRootView.findViewById(R.id.radiogroup_manageSubscriptionSupport);
        unSubscribeSupportRadioGroup = mRootView.findViewById(R.id.radiogroup_unSubscribeSupport);
        disableVersionControlRadioGroup = mRootView.findViewById(R.id.radiogroup_disableVersionControl);

        onlineCheckBox = mRootView.findViewById(R.id.checkbox_online);
        offlineCheckBox = mRootView.findViewById(R.id.checkbox_offline);
        qrCodeCheckBox = mRootView.findViewById(R.id.checkbox_qrcode);
        mRootView.findViewById(R.id.btn_smdpUrl_clear).setOnClickListener(this);
        mRootView.findViewById(R.id.btn_entitlementUrl_clear).setOnClickListener(this);
        mRootView.findViewById(R.id.btn_operatorName_clear).setOnClickListener(this);
        mRootView.findViewById(R.id.btn_gmFeature_clear).setOnClickListener(this);
        mRootView.findViewById(R.id.btn_entitlementSupported_clear).setOnClickListener(this);
        mRootView.findViewById(R.id.btn_oneNumberSupported_clear).setOnClickListener(this);
        mRootView.findViewById(R.id.btn_supportedActivationMethod_clear).setOnClickListener(this);
        mRootView.findViewById(R.id.btn_extendedAuthSupport_clear).setOnClickListener(this);
        mRootView.findViewById(R.id.btn_oneNumberQueryAllowed_clear).setOnClickListener(this);
        mRootView.findViewById(R.id.btn_manageSubscriptionSupport_clear).setOnClickListener(this);
        mRootView.findViewById(R.id.btn_unSubscribeSupport_clear).setOnClickListener(this);
        mRootView.findViewById(R.id.btn_disableVersionControl_clear).setOnClickListener(this);

        mRootView.findViewById(R.id.btn_save_setting).setOnClickListener(this);
        mRootView.findViewById(R.id.btn_reset_setting).setOnClickListener(this);

        // Hidden rows stay bound and still receive restored values, and saveValues reads them
        // whatever their visibility, so values stored earlier for hidden rows are written back on
        // each save.
        if (!mIsFullMode) {
            mRootView.findViewById(R.id.layout_entitlementSupported).setVisibility(View.GONE);
            mRootView.findViewById(R.id.layout_oneNumberSupported).setVisibility(View.GONE);
            mRootView.findViewById(R.id.layout_supportedActivationMethod).setVisibility(View.GONE);

            mRootView.findViewById(R.id.layout_extendedAuthSupport).setVisibility(View.GONE);
            mRootView.findViewById(R.id.layout_oneNumberQueryAllowed).setVisibility(View.GONE);
            mRootView.findViewById(R.id.layout_manageSubscriptionSupport).setVisibility(View.GONE);
            mRootView.findViewById(R.id.layout_unSubscribeSupport).setVisibility(View.GONE);
            mRootView.findViewById(R.id.layout_disableVersionControl).setVisibility(View.GONE);
            mRootView.findViewById(R.id.layout_operatorName).setVisibility(View.GONE);
            mRootView.findViewById(R.id.layout_gmFeature).setVisibility(View.GONE);
        }

        // This must come after every findViewById above, or restoreValues would write into null
        // fields.
        restoreValues();
    }

    /**
     * Runs after onCreateView, so mContext and mDeviceId become available only once the form is
     * already built and filled.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        android.util.Log.d(TAG, "onActivityCreated()");
        mContext = getActivity();
        mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
    }

    /**
     * Clear buttons change only the widgets; nothing reaches the preference group until Save runs
     * saveValues.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_smdpUrl_clear) {
            smdpUrlEditText.getText().clear();
        } else if (v.getId() == R.id.btn_entitlementUrl_clear) {
            entitlementUrlEditText.getText().clear();
        } else if (v.getId() == R.id.btn_operatorName_clear) {
            operatorNameEditText.getText().clear();
        } else if (v.getId() == R.id.btn_gmFeature_clear) {
            gmFeatureEditText.getText().clear();
        } else if (v.getId() == R.id.btn_entitlementSupported_clear) {
            esSupportRadioGroup.clearCheck();
        } else if (v.getId() == R.id.btn_oneNumberSupported_clear) {
            callForkingRadioGroup.clearCheck();
        } else if (v.getId() == R.id.btn_extendedAuthSupport_clear) {
            extendedAuthSupportRadioGroup.clearCheck();
        } else if (v.getId() == R.id.btn_oneNumberQueryAllowed_clear) {
            oneNumberQueryAllowedRadioGroup.clearCheck();
        } else if (v.getId() == R.id.btn_manageSubscriptionSupport_clear) {
            manageSubsSupportRadioGroup.clearCheck();
        } else if (v.getId() == R.id.btn_unSubscribeSupport_clear) {
            unSubscribeSupportRadioGroup.clearCheck();
        } else if (v.getId() == R.id.btn_disableVersionControl_clear) {
            disableVersionControlRadioGroup.clearCheck();
        } else if (v.getId() == R.id.btn_supportedActivationMethod_clear) {
            onlineCheckBox.setChecked(false);
            offlineCheckBox.setChecked(false);
            qrCodeCheckBox.setChecked(false);
        } else if (v.getId() == R.id.btn_save_setting) {
            saveValues();
        } else if (v.getId() == R.id.btn_reset_setting) {
            // Reset empties the widgets only; the stored values stay until Save. Saving right
            // after a reset clears the group and writes no keys.
            clearAllFields();
        }
    }

    /**
     * Copies each widget into a fresh model, where unset fields stay null, then resets operator
     * info through eSIMUtil and persists the model, which replaces everything stored before.
     */
    private void saveValues() {
        android.util.Log.d(TAG, "saveValues");
        EsimSGCManualSettingTestModel esimSGCManualSettingTestModel = new EsimSGCManualSettingTestModel();

        String smdpUrlFieldValue = smdpUrlEditText.getText().toString();
        android.util.Log.d(TAG,"smdpUrlFieldValue: " + smdpUrlFieldValue);
        // Blank text or the literal word "null" in any case leaves the field null, so the key is
        // dropped on save; for example "  " or "NULL" removes a stored SM-DP list.
        if (smdpUrlFieldValue != null && !smdpUrlFieldValue.trim().isEmpty() && !smdpUrlFieldValue.equalsIgnoreCase("null")) {
            // The text is split into a list here; for example "a.com, b.com" is stored as the list
            // [a.com, b.com].
            esimSGCManualSettingTestModel.setSmdpAddress(convertToStringList(smdpUrlFieldValue));
        }

        String entitlementUrlFieldValue = entitlementUrlEditText.getText().toString();
        android.util.Log.d(TAG,"entitlementUrlFieldValue: " + entitlementUrlFieldValue);
        if (entitlementUrlFieldValue != null && !entitlementUrlFieldValue.trim().isEmpty() && !entitlementUrlFieldValue.equalsIgnoreCase("null")) {
            esimSGCManualSettingTestModel.setEsAddress(convertToStringList(entitlementUrlFieldValue));
        }

        String operatorNameFieldValue = operatorNameEditText.getText().toString();
        android.util.Log.d(TAG,"operatorNameFieldValue: " + operatorNameFieldValue);
        if (operatorNameFieldValue != null && !operatorNameFieldValue.trim().isEmpty() && !operatorNameFieldValue.equalsIgnoreCase("null")) {
            // The blank check uses trim, but the name itself is stored untrimmed, exactly as
            // typed.
            esimSGCManualSettingTestModel.setOperatorName(operatorNameFieldValue);
        }

        String gmFeatureFieldValue = gmFeatureEditText.getText().toString();
        android.util.Log.d(TAG,"gmFeatureFieldValue: " + gmFeatureFieldValue);
        if (gmFeatureFieldValue != null && !gmFeatureFieldValue.trim().isEmpty() && !gmFeatureFieldValue.equalsIgnoreCase("null")) {
            esimSGCManualSettingTestModel.setGmFeature(gmFeatureFieldValue);
        }

        int radioGroupId;
        RadioButton radioBtn;
        String radioButtonText;

        // A value of -1 is RadioGroup's "nothing checked", and in that case the model field stays
        // null.
        if (esSupportRadioGroup.getCheckedRadioButtonId() != -1) {
            radioGroupId = esSupportRadioGroup.getCheckedRadioButtonId();
            // The checked id is resolved through the root view, and the button's label decides the
            // value: "True" gives true, while "false" or any other label gives false.
            radioBtn = mRootView.findViewById(radioGroupId);
            radioButtonText = radioBtn.getText().toString();
            android.util.Log.d(TAG, "esSupportRadioGroup radioButtonText: " + radioButtonText);
            if (radioButtonText.equalsIgnoreCase("true")) {
                esimSGCManualSettingTestModel.setEsSupport(true);
            } else {
                esimSGCManualSettingTestModel.setEsSupport(false);
            }
        }
        if (callForkingRadioGroup.getCheckedRadioButtonId() != -1) {
            radioGroupId = callForkingRadioGroup.getCheckedRadioButtonId();
            radioBtn = mRootView.findViewById(radioGroupId);
            radioButtonText = radioBtn.getText().toString();
            android.util.Log.d(TAG, "callForkingRadioGroup radioButtonText: " + radioButtonText);
            if (radioButtonText.equalsIgnoreCase("true")) {
                esimSGCManualSettingTestModel.setCallforking(true);
            } else {
                esimSGCManualSettingTestModel.setCallforking(false);
            }

        }
        if (extendedAuthSupportRadioGroup.getCheckedRadioButtonId() != -1) {
            radioGroupId = extendedAuthSupportRadioGroup.getCheckedRadioButtonId();
            radioBtn = mRootView.findViewById(radioGroupId);
            radioButtonText = radioBtn.getText().toString();
            android.util.Log.d(TAG, "extendedAuthSupportRadioGroup radioButtonText: " + radioButtonText);
            if (radioButtonText.equalsIgnoreCase("true")) {
                esimSGCManualSettingTestModel.setExtendedAuthSupport(true);
            } else {
                esimSGCManualSettingTestModel.setExtendedAuthSupport(false);
            }
        }
        if (oneNumberQueryAllowedRadioGroup.getCheckedRadioButtonId() != -1) {
            radioGroupId = oneNumberQueryAllowedRadioGroup.getCheckedRadioButtonId();
            radioBtn = mRootView.findViewById(radioGroupId);
            radioButtonText = radioBtn.getText().toString();
            android.util.Log.d(TAG, "oneNumberQueryAllowedRadioGroup radioButtonText: " + radioButtonText);
            if (radioButtonText.equalsIgnoreCase("true")) {
                esimSGCManualSettingTestModel.setOneNumberQueryAllowed(true);
            } else {
                esimSGCManualSettingTestModel.setOneNumberQueryAllowed(false);
            }
        }
        if (manageSubsSupportRadioGroup.getCheckedRadioButtonId() != -1) {
            radioGroupId = manageSubsSupportRadioGroup.getCheckedRadioButtonId();
            radioBtn = mRootView.findViewById(radioGroupId);
            radioButtonText = radioBtn.getText().toString();
            android.util.Log.d(TAG, "manageSubsSupportRadioGroup radioButtonText: " + radioButtonText);
            if (radioButtonText.equalsIgnoreCase("true")) {
                esimSGCManualSettingTestModel.setManageSubscriptionSupport(true);
            } else {
                esimSGCManualSettingTestModel.setManageSubscriptionSupport(false);
            }
        }
        if (unSubscribeSupportRadioGroup.getCheckedRadioButtonId() != -1) {
            radioGroupId = unSubscribeSupportRadioGroup.getCheckedRadioButtonId();
            radioBtn = mRootView.findViewById(radioGroupId);
            radioButtonText = radioBtn.getText().toString();
            android.util.Log.d(TAG, "unSubscribeSupportRadioGroup radioButtonText: " + radioButtonText);
            if (radioButtonText.equalsIgnoreCase("true")) {
                esimSGCManualSettingTestModel.setUnSubscribeSupport(true);
            } else {
                esimSGCManualSettingTestModel.setUnSubscribeSupport(false);
            }
        }
        if (disableVersionControlRadioGroup.getCheckedRadioButtonId() != -1) {
            radioGroupId = disableVersionControlRadioGroup.getCheckedRadioButtonId();
            radioBtn = mRootView.findViewById(radioGroupId);
            radioButtonText = radioBtn.getText().toString();
            android.util.Log.d(TAG, "disableVersionControlRadioGroup radioButtonText: " + radioButtonText);
            if (radioButtonText.equalsIgnoreCase("true")) {
                esimSGCManualSettingTestModel.setDisableVersionControl(true);
            } else {
                esimSGCManualSettingTestModel.setDisableVersionControl(false);
            }
        }
        // If any box is checked, all three flags are set explicitly; for example, only QR checked
        // gives offline false, online false and qr true. If none is checked, all three stay null
        // and no key is written.
        if (onlineCheckBox.isChecked() || offlineCheckBox.isChecked() || qrCodeCheckBox.isChecked()) {
            if (offlineCheckBox.isChecked()) {
                esimSGCManualSettingTestModel.setOfflineSupport(true);
            } else {
                esimSGCManualSettingTestModel.setOfflineSupport(false);
            }
            if (onlineCheckBox.isChecked()) {
                esimSGCManualSettingTestModel.setOnlineSupport(true);
            } else {
                esimSGCManualSettingTestModel.setOnlineSupport(false);
            }
            if (qrCodeCheckBox.isChecked()) {
                esimSGCManualSettingTestModel.setQrSupport(true);
            } else {
                esimSGCManualSettingTestModel.setQrSupport(false);
            }
        } else {
            // With these keys left unwritten, the next restore leaves all three boxes in their
            // inflated state instead of unchecking them.
            esimSGCManualSettingTestModel.setOfflineSupport(null);
            esimSGCManualSettingTestModel.setOnlineSupport(null);
            esimSGCManualSettingTestModel.setQrSupport(null);
        }

        // The eSIMUtil reset is called before the new values are written, and the toast is shown
        // only after both steps.
        eSIMUtil.resetOperatorInfo();
        updateTestOperatorInfo(esimSGCManualSettingTestModel);
        // The toast uses mContext, which onActivityCreated has set by the time a button can be
        // clicked.
        Toast.makeText(mContext, "Settings saved successfully. It will override server response " +
                "value when TESTMODE is ON", Toast.LENGTH_SHORT).show();
    }

    // Splits on spaces, commas or line breaks and drops empty tokens
    private List<String> convertToStringList(String str) {
        // A null or empty input gives an empty list, never null. Separators are a space, a comma,
        // or a line break with an optional CR, so "a, b" splits into "a", "" and "b", and the
        // empty token is dropped to give [a, b]; tabs are not separators.
        List<String> list = new ArrayList<>();
        if (str != null && !str.isEmpty()) {
            String[] arrOfStr = str.split(" |\\,|\\r?\\n");
            for (String tmp : arrOfStr) {
                if (!tmp.isEmpty()) {
                    list.add(tmp);
                }
            }
        }
        return list;
    }
    /**
     * Returns null for a null or empty list so that the caller skips the key. The ", " join is
     * undone by convertToStringList, so [a, b] is stored as "a, b" and read back as [a, b]; an
     * entry that itself contains a space or comma comes back as several entries.
     */
    private String convertToString(List<String> stringList) {
        if (stringList == null || stringList.isEmpty()) {
            return null;
        }
        return StringUtils.join(stringList, ", ");
    }
    /**
     * Fills a widget only where the stored model holds a value; for an absent key the widget keeps
     * its inflated state, since nothing is cleared first.
     */
    private void restoreValues() {
        android.util.Log.d(TAG, "restoreValues");
        EsimSGCManualSettingTestModel esimSGCManualSettingTestModel = fetchTestOperatorInfo();
        List<String> stringList;
        String value = null;

        stringList = esimSGCManualSettingTestModel.getSmdpAddress();
        if (stringList != null && !stringList.isEmpty()) {
            // Joined the same way as in convertToString, so the field shows the stored list as
            // comma-separated text.
            value = StringUtils.join(stringList, ", ");
            android.util.Log.d(TAG, "smdpUrlFieldValue: " + value);
            smdpUrlEditText.setText(value);
        }
        stringList = esimSGCManualSettingTestModel.getEsAddress();
        if (stringList != null && !stringList.isEmpty()) {
            value = StringUtils.join(stringList, ", ");
            android.util.Log.d(TAG, "entitlementUrlEditText: " + value);
            entitlementUrlEditText.setText(value);
        }
        value = esimSGCManualSettingTestModel.getOperatorName();
        if (value != null && !value.isEmpty()) {
            android.util.Log.d(TAG, "operatorNameEditText: " + value);
            operatorNameEditText.setText(value);
        }
        value = esimSGCManualSettingTestModel.getGmFeature();
        if (value != null && !value.isEmpty()) {
            android.util.Log.d(TAG, "gmFeatureEditText: " + value);
            gmFeatureEditText.setText(value);
        }
        if (esimSGCManualSettingTestModel.isEsSupport() != null){
            // The Boolean is unboxed by the comparison only after the null check above, which
            // prevents a NullPointerException for a missing key.
            if (esimSGCManualSettingTestModel.isEsSupport() == true) {
                esSupportRadioGroup.check(R.id.entitlementSupported_true);
            } else {
                esSupportRadioGroup.check(R.id.entitlementSupported_false);
            }
        }

        if (esimSGCManualSettingTestModel.isCallforking() != null) {
            if (esimSGCManualSettingTestModel.isCallforking() == true) {
                callForkingRadioGroup.check(R.id.oneNumberSupported_true);
            } else {
                callForkingRadioGroup.check(R.id.oneNumberSupported_false);
            }
        }
        if (esimSGCManualSettingTestModel.isExtendedAuthSupport() != null) {
            if (esimSGCManualSettingTestModel.isExtendedAuthSupport() == true) {
                extendedAuthSupportRadioGroup.check(R.id.extendedAuthSupport_true);
            } else {
                extendedAuthSupportRadioGroup.check(R.id.extendedAuthSupport_false);
            }
        }
        if (esimSGCManualSettingTestModel.isOneNumberQueryAllowed() != null) {
            if (esimSGCManualSettingTestModel.isOneNumberQueryAllowed() == true) {
                oneNumberQueryAllowedRadioGroup.check(R.id.oneNumberQueryAllowed_true);
            } else {
                oneNumberQueryAllowedRadioGroup.check(R.id.oneNumberQueryAllowed_false);
            }
        }
        if (esimSGCManualSettingTestModel.isManageSubscriptionSupport() != null) {
            if (esimSGCManualSettingTestModel.isManageSubscriptionSupport() == true) {
                manageSubsSupportRadioGroup.check(R.id.manageSubscriptionSupport_true);
            } else {
                manageSubsSupportRadioGroup.check(R.id.manageSubscriptionSupport_false);
            }
        }
        if (esimSGCManualSettingTestModel.isUnSubscribeSupport() != null) {
            if (esimSGCManualSettingTestModel.isUnSubscribeSupport() == true) {
                unSubscribeSupportRadioGroup.check(R.id.unSubscribeSupport_true);
            } else {
                unSubscribeSupportRadioGroup.check(R.id.unSubscribeSupport_false);
            }
        }
        if (esimSGCManualSettingTestModel.isDisableVersionControl() != null) {
            if (esimSGCManualSettingTestModel.isDisableVersionControl() == true) {
                disableVersionControlRadioGroup.check(R.id.disableVersionControl_true);
            } else {
                disableVersionControlRadioGroup.check(R.id.disableVersionControl_false);
            }
        }
        // The three boxes are restored one by one, so a stored value for one box does not affect
        // the other two.
        if (esimSGCManualSettingTestModel.isOfflineSupport() != null) {
            if (esimSGCManualSettingTestModel.isOfflineSupport() == true) {
                offlineCheckBox.setChecked(true);
            } else {
                offlineCheckBox.setChecked(false);
            }
        }
        if (esimSGCManualSettingTestModel.isOnlineSupport() != null) {
            if (esimSGCManualSettingTestModel.isOnlineSupport() == true) {
                onlineCheckBox.setChecked(true);
            } else {
                onlineCheckBox.setChecked(false);
            }
        }
        if (esimSGCManualSettingTestModel.isQrSupport() != null) {
            if (esimSGCManualSettingTestModel.isQrSupport() == true) {
                qrCodeCheckBox.setChecked(true);
            } else {
                qrCodeCheckBox.setChecked(false);
            }
        }
    }

    /**
     * Mirrors the clear buttons for every field at once; like them, it does not touch stored
     * preferences.
     */
    private void clearAllFields() {
        android.util.Log.d(TAG, "clearAllFields");
        smdpUrlEditText.getText().clear();
        entitlementUrlEditText.getText().clear();
        operatorNameEditText.getText().clear();
        gmFeatureEditText.getText().clear();
        esSupportRadioGroup.clearCheck();
        callForkingRadioGroup.clearCheck();
        extendedAuthSupportRadioGroup.clearCheck();
        oneNumberQueryAllowedRadioGroup.clearCheck();
        manageSubsSupportRadioGroup.clearCheck();
        unSubscribeSupportRadioGroup.clearCheck();
        disableVersionControlRadioGroup.clearCheck();

        onlineCheckBox.setChecked(false);
        offlineCheckBox.setChecked(false);
        qrCodeCheckBox.setChecked(false);
    }

    /**
     * Builds a model from the "esim_test_manual_lookup_setting" group; a missing or empty key
     * leaves the matching field null. Flags are parsed with Boolean.valueOf, which gives true only
     * for "true" in any case and false for any other non-empty string.
     */
    private EsimSGCManualSettingTestModel fetchTestOperatorInfo() {
        EsimSGCManualSettingTestModel esimSGCManualSettingTestModel = new EsimSGCManualSettingTestModel();
        android.util.Log.d(TAG, "fetchTestOperatorInfo()");
        String convertedValue;
        List<String> convertedToList;
        String value;

        convertedValue = HostManagerInterface.getInstance().getPreferenceStringFromCe(
                "esim_test_manual_lookup_setting", "test_smdp_addresses");
        // A null preference becomes an empty list here, so the check below leaves the address list
        // null instead of setting it to an empty list.
        convertedToList = convertToStringList(convertedValue);
        if (convertedToList != null && !convertedToList.isEmpty()) {
            esimSGCManualSettingTestModel.setSmdpAddress(convertedToList);
        }

        convertedValue = HostManagerInterface.getInstance().getPreferenceStringFromCe(
                "esim_test_manual_lookup_setting", "test_es_addresses");
        convertedToList = convertToStringList(convertedValue);
        if (convertedToList != null && !convertedToList.isEmpty()) {
            esimSGCManualSettingTestModel.setEsAddress(convertedToList);
        }

        value = HostManagerInterface.getInstance().getPreferenceStringFromCe(
                "esim_test_manual_lookup_setting", "test_es_support");
        if (value != null && !value.isEmpty()) {
            // A stored "TRUE" restores as true, and a value such as "yes" restores as false rather
            // than being skipped.
            esimSGCManualSettingTestModel.setEsSupport(Boolean.valueOf(value));
        }

        value = HostManagerInterface.getInstance().getPreferenceStringFromCe(
                "esim_test_manual_lookup_setting", "test_callforking_support");
        if (value != null && !value.isEmpty()) {
            esimSGCManualSettingTestModel.setCallforking(Boolean.valueOf(value));
        }
        value = HostManagerInterface.getInstance().getPreferenceStringFromCe(
                "esim_test_manual_lookup_setting", "test_online_support");
        if (value != null && !value.isEmpty()) {
            esimSGCManualSettingTestModel.setOnlineSupport(Boolean.valueOf(value));
        }
        value = HostManagerInterface.getInstance().getPreferenceStringFromCe(
                "esim_test_manual_lookup_setting", "test_offline_support");
        if (value != null && !value.isEmpty()) {
            esimSGCManualSettingTestModel.setOfflineSupport(Boolean.valueOf(value));
        }
        value = HostManagerInterface.getInstance().getPreferenceStringFromCe(
                "esim_test_manual_lookup_setting", "test_qr_support");
        if (value != null && !value.isEmpty()) {
            esimSGCManualSettingTestModel.setQrSupport(Boolean.valueOf(value));
        }

        value = HostManagerInterface.getInstance().getPreferenceStringFromCe(
                "esim_test_manual_lookup_setting", "test_extended_auth_support");
        if (value != null && !value.isEmpty()) {
            esimSGCManualSettingTestModel.setExtendedAuthSupport(Boolean.valueOf(value));
        }

        value = HostManagerInterface.getInstance().getPreferenceStringFromCe(
                "esim_test_manual_lookup_setting", "test_one_number_query_allowed");
        if (value != null && !value.isEmpty()) {
            esimSGCManualSettingTestModel.setOneNumberQueryAllowed(Boolean.valueOf(value));
        }

        value = HostManagerInterface.getInstance().getPreferenceStringFromCe(
                "esim_test_manual_lookup_setting", "test_manage_subscription_support");
        if (value != null && !value.isEmpty()) {
            esimSGCManualSettingTestModel.setManageSubscriptionSupport(Boolean.valueOf(value));
        }

        value = HostManagerInterface.getInstance().getPreferenceStringFromCe(
                "esim_test_manual_lookup_setting", "test_unsubscribe_support");
        if (value != null && !value.isEmpty()) {
            esimSGCManualSettingTestModel.setUnSubscribeSupport(Boolean.valueOf(value));
        }

        value = HostManagerInterface.getInstance().getPreferenceStringFromCe(
                "esim_test_manual_lookup_setting", "test_disable_version_control");
        if (value != null && !value.isEmpty()) {
            esimSGCManualSettingTestModel.setDisableVersionControl(Boolean.valueOf(value));
        }

        value = HostManagerInterface.getInstance().getPreferenceStringFromCe(
                "esim_test_manual_lookup_setting", "test_operator_name");
        // Empty strings are skipped here, and saveValues never writes blank names, so the operator
        // name field is filled only from real text.
        if (value != null && !value.isEmpty()) {
            esimSGCManualSettingTestModel.setOperatorName(value);
        }
        value = HostManagerInterface.getInstance().getPreferenceStringFromCe(
                "esim_test_manual_lookup_setting", "test_gm_feature");
        if (value != null && !value.isEmpty()) {
            esimSGCManualSettingTestModel.setGmFeature(value);
        }
        return esimSGCManualSettingTestModel;
    }

    /**
     * Clears the whole preference group first, so any model field left null removes the value
     * stored earlier instead of keeping it. Each set field is then written as a string under its
     * own key, with flags written as "true" or "false".
     */
    private void updateTestOperatorInfo(EsimSGCManualSettingTestModel model) {
        android.util.Log.d(TAG, "updateOperatorInfo()");
        HostManagerInterface.getInstance().clearPreferenceFromCe("esim_test_manual_lookup_setting");
        String convertedValue;
        // A null or empty list converts to null and is skipped, so an empty address key is never
        // written.
        convertedValue = convertToString(model.getSmdpAddress());
        if (convertedValue != null) {
            HostManagerInterface.getInstance().setPreferenceStringToCe(
                    "esim_test_manual_lookup_setting", "test_smdp_addresses", convertedValue);
        }
        convertedValue = convertToString(model.getEsAddress());
        if (convertedValue != null) {
            HostManagerInterface.getInstance().setPreferenceStringToCe(
                    "esim_test_manual_lookup_setting", "test_es_addresses", convertedValue);
        }

        // Boolean.toString yields "true" or "false", the exact strings that Boolean.valueOf in
        // fetchTestOperatorInfo parses back.
        if (model.isEsSupport() != null) {
            HostManagerInterface.getInstance().setPreferenceStringToCe(
                    "esim_test_manual_lookup_setting", "test_es_support", model.isEsSupport().toString());
        }
        if (model.isCallforking() != null) {
            HostManagerInterface.getInstance().setPreferenceStringToCe(
                    "esim_test_manual_lookup_setting", "test_callforking_support", model.isCallforking().toString());
        }
        if (model.isOnlineSupport() != null) {
            HostManagerInterface.getInstance().setPreferenceStringToCe(
                    "esim_test_manual_lookup_setting", "test_online_support", model.isOnlineSupport().toString());
        }
        if (model.isOfflineSupport() != null) {
            HostManagerInterface.getInstance().setPreferenceStringToCe(
                    "esim_test_manual_lookup_setting", "test_offline_support", model.isOfflineSupport().toString());
        }
        if (model.isQrSupport() != null) {
            HostManagerInterface.getInstance().setPreferenceStringToCe(
                    "esim_test_manual_lookup_setting", "test_qr_support", model.isQrSupport().toString());
        }

        if (model.isExtendedAuthSupport() != null) {
            HostManagerInterface.getInstance().setPreferenceStringToCe(
                    "esim_test_manual_lookup_setting", "test_extended_auth_support", model.isExtendedAuthSupport().toString());
        }
        if (model.isOneNumberQueryAllowed() != null) {
            HostManagerInterface.getInstance().setPreferenceStringToCe(
                    "esim_test_manual_lookup_setting", "test_one_number_query_allowed", model.isOneNumberQueryAllowed().toString());
        }
        if (model.isManageSubscriptionSupport() != null) {
            HostManagerInterface.getInstance().setPreferenceStringToCe(
                    "esim_test_manual_lookup_setting", "test_manage_subscription_support", model.isManageSubscriptionSupport().toString());
        }
        if (model.isUnSubscribeSupport() != null) {
            HostManagerInterface.getInstance().setPreferenceStringToCe(
                    "esim_test_manual_lookup_setting", "test_unsubscribe_support", model.isUnSubscribeSupport().toString());
        }
        if (model.isDisableVersionControl() != null) {
            HostManagerInterface.getInstance().setPreferenceStringToCe(
                    "esim_test_manual_lookup_setting", "test_disable_version_control", model.isDisableVersionControl().toString());
        }
        // Operator name and gm feature are written as plain strings; saveValues leaves them null
        // when blank, so empty values never reach the group.
        if (model.getOperatorName() != null) {
            HostManagerInterface.getInstance().setPreferenceStringToCe(
                    "esim_test_manual_lookup_setting", "test_operator_name", model.getOperatorName());
        }
        if (model.getGmFeature() != null) {
            HostManagerInterface.getInstance().setPreferenceStringToCe(
                    "esim_test_manual_lookup_setting", "test_gm_feature", model.getGmFeature());
        }
    }
}
