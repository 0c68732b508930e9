/*
 * Shows and toggles an automatic eSIM test mode. On creation the view asks HostManagerInterface
 * for the current test-mode status and, if it is on, fills the mode, operator and subscription
 * labels. The configuration button opens a dialog whose spinner and radio group store the chosen
 * operator and subscription in HostManagerInterface as the user picks them. Its Turn on button
 * then sends message 0 and records "on" in the preference file. The turn-off button, the error
 * path and a missing subscription each end in setupMainDescription with the disable type, which
 * sends message 1, records "off" and clears the labels.
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public class EsimAutomaticTestFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = EsimAutomaticTestFragment.class.getSimpleName();

    private View mRootView;
    private Button mBtnConfiguration;
    private Button mBtnTurnOff;

    private TextView mTxtTestMode;
    private TextView mTxtOperator;
    private TextView mTxtSubscrption;

    private Context mContext;

    /**
     * Set in onActivityCreated, which the fragment lifecycle runs after onCreateView and so after
     * initPage.
     */
    private String mDeviceId;
    private String mSharedPreferenceFile;

    /**
     * Cached label values: refreshed from HostManagerInterface on enable and reset to empty on
     * disable.
     */
    private String operatorName = "";
    private String subscriptionName = "";
    /**
     * Type keys for setupMainDescription; the chosen key is also the text shown in the test-mode
     * label.
     */
    private String DESCRIPTION_TYPE_ENABLE = "Enable";
    private String DESCRIPTION_TYPE_DISABLE = "Disable";


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mRootView = inflater.inflate(R.layout.activity_esim_automatic_test_fragment, container, false);

        mBtnConfiguration = (Button) mRootView.findViewById(R.id.btn_automatic_config);
        mBtnTurnOff = (Button) mRootView.findViewById(R.id.btn_automatic_turnoff);

        mTxtTestMode = (TextView) mRootView.findViewById(R.id.txt_testmode);
        mTxtOperator = (TextView) mRootView.findViewById(R.id.txt_operator);
        mTxtSubscrption = (TextView) mRootView.findViewById(R.id.txt_subscription);

        initPage();

        return mRootView;
    }

    /**
     * Wires both buttons to onClick, then shows the enabled labels only when test mode is reported
     * on; when it is off the labels keep their layout defaults and no message is sent.
     */
    private void initPage(){

        mBtnConfiguration.setOnClickListener(this);
        mBtnTurnOff.setOnClickListener(this);

        boolean testModeStatus = HostManagerInterface.getInstance().getEsimTestModeStatus();
        Log.d(TAG, "initPage () > " + testModeStatus);

        if(testModeStatus) {
            setupMainDescription(DESCRIPTION_TYPE_ENABLE);
            // No operator configured: fall back to the disabled state
            if (operatorName == null) {
                setupMainDescription(DESCRIPTION_TYPE_DISABLE);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getContext();

        mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        // Read by the turn-on path and by the disable branch of setupMainDescription to store the
        // automatic_test_mode flag.
        mSharedPreferenceFile = eSIMUtil.getSharedPreferenceFileName(mDeviceId, "esim_activation");
    }

    @Override
    public void onClick(View v) {

        switch(v.getId()) {
            case R.id.btn_automatic_config: {
                AlertDialog dialog = makeConfigurationDialog();
                // Window features must be requested before the dialog's content is set, so this
                // comes before show().
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Outside touches do not close the dialog, so a tap next to it cannot skip the
                // choice.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
            break;

            case R.id.btn_automatic_turnoff:{
                // The disable branch also stores "off" and sends the off message, so no separate
                // call is needed here.
                setupMainDescription(DESCRIPTION_TYPE_DISABLE);
            }
            break;
        }
    }

    /**
     * Shows the disabled state, then overwrites the subscription label with a hint in the error
     * colour; the order matters because setupMainDescription clears that label to empty.
     */
    private void setErrorPage(){
        setupMainDescription(DESCRIPTION_TYPE_DISABLE);
        mTxtSubscrption.setText("please check Automatic configuration");
        mTxtSubscrption.setTextColor(getResources().getColor(R.color.dialog_error_message_color));
    }

    /**
     * Builds the dialog but does not show it. The spinner and radio listeners store each choice in
     * HostManagerInterface at once, so choices made before Cancel stay stored even though no
     * message is sent.
     */
    private AlertDialog makeConfigurationDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_esim_automatic_test_configuration, null);

        Spinner mSpiner = (Spinner) dialogView.findViewById(R.id.spinner_operator);

        ArrayAdapter adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, getResources().getStringArray(R.array.esim_test_operator));
        mSpiner.setAdapter(adapter);
        mSpiner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                HostManagerInterface.getInstance().setOperatorName_esimTest((String)parent.getItemAtPosition(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With nothing selected, the first operator in the array is stored as the default.
                HostManagerInterface.getInstance().setOperatorName_esimTest((String)parent.getItemAtPosition(0));
            }
        });

        final RadioGroup rGroup = (RadioGroup) dialogView.findViewById(R.id.dialog_rg);
        rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = (RadioButton) group.findViewById(checkedId);
                // The visible label of the checked button is what gets stored as the subscription
                // type.
                HostManagerInterface.getInstance().setSubscriptionType_esimTest(rb.getText().toString());
            }
        });

        AlertDialog.Builder buider = new AlertDialog.Builder(getContext());

        buider.setTitle("Test Configuration");
        buider.setView(dialogView);
        buider.setPositiveButton("Turn on", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // getCheckedRadioButtonId returns -1 when no button in the group is checked, so
                // turning on requires a subscription choice.
                if(rGroup.getCheckedRadioButtonId() != -1) {
                    HostManagerInterface.getInstance().sendEsimTestMsgFromApp(0);
                    // The load-error flag is read after message 0 is sent; on error the page shows
                    // the disabled state with a hint, and "on" is not written.
                    if(HostManagerInterface.getInstance().isXmlLoadError()){
                        setErrorPage();
                    }else {
                        HostManagerInterface.getInstance().setPreferenceStringToCe(mSharedPreferenceFile, "automatic_test_mode", "on");
                        setupMainDescription(DESCRIPTION_TYPE_ENABLE);
                    }
                    dialog.dismiss();
                }else{
                    Toast.makeText(getContext(),"please select to subscription", Toast.LENGTH_LONG).show();
                    // Without a subscription the mode is forced off too, which sends message 1 and
                    // stores "off".
                    setupMainDescription(DESCRIPTION_TYPE_DISABLE);

                }

            }
        });
        buider.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        return buider.create();
    }

    /**
     * Enable reads operator and subscription back from HostManagerInterface and enables the
     * turn-off button. Disable stores "off", sends message 1, dims the button and clears both
     * names. Any other type leaves the mode text empty and the colour 0, and the labels keep the
     * previous names.
     */
    private void setupMainDescription(String type){
        int textColor = 0;
        String testmode = "";

        if(type.equals(DESCRIPTION_TYPE_ENABLE)){
            mBtnTurnOff.setEnabled(true);
            mBtnTurnOff.setTextColor(getResources().getColor(R.color.actionbar_item_text_color_normal));
            testmode = type;
            operatorName = HostManagerInterface.getInstance().getOperatorName_esimTest();
            subscriptionName = HostManagerInterface.getInstance().getSubscriptionType_esimTest();
            textColor = getResources().getColor(R.color.actionbar_item_text_color_normal);

        }else if(type.equals(DESCRIPTION_TYPE_DISABLE)){
            HostManagerInterface.getInstance().setPreferenceStringToCe(mSharedPreferenceFile, "automatic_test_mode", "off");
            HostManagerInterface.getInstance().sendEsimTestMsgFromApp(1);
            mBtnTurnOff.setEnabled(false);
            mBtnTurnOff.setTextColor(getResources().getColor(R.color.progress_dim_color));
            testmode = type;
            operatorName = subscriptionName = "";
            textColor = getResources().getColor(R.color.progress_dim_color);
        }
        Log.d(TAG, "setupMainDescription (" + type +  ") > operatorName : " + operatorName + ", subscriptionName : " + subscriptionName);

        mTxtTestMode.setText(testmode);
        mTxtTestMode.setTextColor(textColor);
        mTxtOperator.setText(operatorName);
        mTxtOperator.setTextColor(textColor);
        mTxtSubscrption.setText(subscriptionName);
        mTxtSubscrption.setTextColor(textColor);
    }


}
