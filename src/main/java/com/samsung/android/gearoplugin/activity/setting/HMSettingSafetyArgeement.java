/*
 * Shows a safety and location-sharing agreement screen whose Next button is enabled only when the
 * required checkboxes are ticked: checkbox 1 alone on most models, or checkboxes 1, 2 and 3 on
 * China models. onStart looks up the views and restores the boxes from the mChecked flags, and
 * clicks or check changes route through updateFinishButton to refresh the button. Next stores the
 * agreement in system settings and a host preference, then either asks the user to add an
 * emergency contact or opens the send-help page. Cancel clears the agreement preference and opens
 * the send-help page again, choosing between two page classes based on the device's release
 * version.
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.activity.setting.sos.HMSettingSafetyNSContact;
import com.samsung.android.gearoplugin.activity.setting.sos.HMSettingSendHelpMessage_Solis;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public class HMSettingSafetyArgeement extends BaseFragment implements CompoundButton.OnCheckedChangeListener {
    private static String TAG = HMSettingSafetyArgeement.class.getSimpleName();
    private static final String SEND_B_EMERGENCY_MESSAGE = "send_b_emergency_message";
    private static final String USER_AGREE_TO_USE_LOCATION_SERVICE = "user_agree_to_use_location_service";
    private Activity mContext = null;
    private static final String PREF_SETTING = "PrefSettings";
    private static final String PREF_ITEM_SAFETY_AGREEMENT_DIALOG_DO_NOT_AGAIN = "PrefSafetyAgreementsDoNotAgain";
    private HostManagerInterface mHostManagerInterface = null;
    private CheckBox mCheckBox1 = null;
    /**
     * Mirrors checkBox1, kept up to date by onCheckedChanged; because the fragment instance keeps
     * it, the box state is restored each time init runs again.
     */
    private boolean mChecked1 = false;
    private CheckBox mCheckBox2 = null;
    private static final String PREF_SOS_AGREE = "PrefSOSAgree";
    /**
     * Mirrors checkBox2 on China models; only OnClickCheckBox changes it, because checkBox2 has no
     * change listener.
     */
    private boolean mChecked2 = false;
    private CheckBox mCheckBox3 = null;
    /**
     * Mirrors checkBox3 on China models; only OnClickCheckBox changes it, for the same reason as
     * mChecked2.
     */
    private boolean mChecked3 = false;
    private Button mOkBtn = null;
    private Button mCancelBtn = null;
    private TextView mTextscroll2 = null;
    private TextView mTextPrimary = null;
    private RelativeLayout mLocationAgree = null;
    private RelativeLayout mLocationAgree2 = null;
    private RelativeLayout mLocationAgree3 = null;
    private RelativeLayout mNextLayout = null;
    private String mDeviceId = null;
    /**
     * Bluetooth name of the current device, read only by the cancel fallback that picks a page by
     * device name.
     */
    private String mDeviceName =null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()");

        // On China models this first inflation is thrown away and the view is replaced by the
        // China layout, which holds the extra checkboxes and text views that init looks up.
        View v = inflater.inflate(R.layout.activity_safety_agreement, container, false);
        if (Utilities.isChinaModel()) {
            v = inflater.inflate(R.layout.activity_safety_agreement_chn, container, false);
        }

        return v;
    }

    @Override
    public void onStart() {
        Log.i(TAG, "onStart()");

        super.onStart();
        mContext = getActivity();
        mHostManagerInterface = HostManagerInterface.getInstance();
        // init runs on every onStart, so listeners are set again and the checkbox states are
        // reapplied from the mChecked flags each time the fragment becomes visible.
        init();
    }

    private void init() {
        Log.i(TAG, "init()");

        // Views are looked up from the host activity rather than the inflated view, so they must
        // already be attached when onStart runs.
        mOkBtn = (Button) getActivity().findViewById(R.id.buttonright);
        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onBtnNext");
                OnClickButtonNext(v);
            }
        });

        mCancelBtn = (Button) getActivity().findViewById(R.id.buttonleft);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onBtnCancel");
                OnClickCancelBtn(v);
            }
        });

        // On the first call the checkbox fields are still null, so this block does nothing; on
        // later onStart calls it reads the boxes found during the previous init.
        if (Utilities.isChinaModel()) {
            if (mCheckBox1 != null && mCheckBox2 != null && mCheckBox3 != null) {
                if (mCheckBox1.isChecked() && mCheckBox2.isChecked() && mCheckBox3.isChecked()) {
                    mOkBtn.setEnabled(true);
                    mOkBtn.setAlpha(1.00f);
                } else {
                    mOkBtn.setEnabled(false);
                    mOkBtn.setAlpha(0.50f);
                }
            }
        } else {
            if (mCheckBox1 != null) {
                if (mCheckBox1.isChecked()) {
                    mOkBtn.setEnabled(true);
                    mOkBtn.setAlpha(1.00f);
                } else {
                    mOkBtn.setEnabled(false);
                    mOkBtn.setAlpha(0.50f);
                }
            }
        }

        mCheckBox1 = (CheckBox) getActivity().findViewById(R.id.checkBox1);
        // The listener is attached before setChecked, so restoring a checked state fires
        // onCheckedChanged, which then updates the Next button; setChecked calls the listener only
        // when the state actually changes.
        mCheckBox1.setOnCheckedChangeListener(this);
        Log.d(TAG, "INIT!!! mChecked1 : " + mChecked1);
        mCheckBox1.setChecked(mChecked1);

        // Tapping anywhere in the row toggles checkBox1 through OnClickCheckBox, so the whole row
        // acts as the hit target.
        mLocationAgree = (RelativeLayout) getActivity().findViewById(R.id.relative_checkbox1);
        mLocationAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClickScreenOnPressing");
                OnClickCheckBox(v, 1);
            }
        });

        mNextLayout = (RelativeLayout) getActivity().findViewById(R.id.buttonRightRelative);
        mNextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onBtnNext");
                OnClickButtonNext(v);
            }
        });

        mTextscroll2 = (TextView) getActivity().findViewById(R.id.textView1);
        // While a finger is down on the disclaimer text, the parent is told not to intercept
        // touches so the text can scroll. Interception is allowed again on ACTION_UP, and
        // returning false lets the TextView still handle the event.
        mTextscroll2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.textView1) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);

                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });


        if (Utilities.isChinaModel()) {
            mLocationAgree2 = (RelativeLayout) getActivity().findViewById(R.id.relative_checkbox2);
            mLocationAgree2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "onClickScreenOnPressing");
                    OnClickCheckBox(v, 2);
                }
            });

            mLocationAgree3 = (RelativeLayout) getActivity().findViewById(R.id.relative_checkbox3);
            mLocationAgree3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "onClickScreenOnPressing");
                    OnClickCheckBox(v, 3);
                }
            });

            // checkBox2 and checkBox3 get no change listener, so only row clicks through
            // OnClickCheckBox keep mChecked2 and mChecked3 and the Next button in sync.
            mCheckBox2 = (CheckBox) getActivity().findViewById(R.id.checkBox2);
            Log.d(TAG, "INIT!!! mChecked2 : " + mChecked2);
            mCheckBox2.setChecked(mChecked2);
            mCheckBox3 = (CheckBox) getActivity().findViewById(R.id.checkBox3);
            Log.d(TAG, "INIT!!! mChecked3 : " + mChecked3);
            mCheckBox3.setChecked(mChecked3);
            mTextscroll2.setText(getResources().getString(R.string.shm_new_disclaimer_msg_01_chn));
            mTextPrimary = (TextView) getActivity().findViewById(R.id.textView9);
            // Fills the location checkbox label by formatting the template with the
            // send-help-message and primary labels as its two arguments.
            String mlocationAgreement = String.format(mContext.getResources().getString(R.string.shm_share_my_location_checkbox_text),mContext.getResources().getString(R.string.setting_send_help_message),mContext.getResources().getString(R.string.primary));
            mTextPrimary.setText(mlocationAgreement);
        }
    }

    /**
     * Agreeing writes both system flags and the do-not-show-again preference before branching, so
     * they stay set even when the empty-contact dialog is then cancelled.
     */
    public void OnClickButtonNext(View v) {
        Log.i(TAG, "OnClickButtonNext()");

        // From API 23 the writes go through the host manager's Settings provider; older versions
        // write straight to android.provider.Settings.System.
        if (Build.VERSION.SDK_INT >= 23) {
            Settings.System.putInt(mContext.getContentResolver(), USER_AGREE_TO_USE_LOCATION_SERVICE, 1);
            Settings.System.putInt(getActivity().getContentResolver(), SEND_B_EMERGENCY_MESSAGE, 1);
        } else {
            android.provider.Settings.System.putInt(mContext.getContentResolver(), USER_AGREE_TO_USE_LOCATION_SERVICE, 1);
            android.provider.Settings.System.putInt(getActivity().getContentResolver(), SEND_B_EMERGENCY_MESSAGE, 1);
        }
        mHostManagerInterface.setPreferenceBooleanWithFilename(HostManagerUtils.getCurrentDeviceID(mContext),
                PREF_SETTING, PREF_ITEM_SAFETY_AGREEMENT_DIALOG_DO_NOT_AGAIN, true);


        // With zero emergency contacts, the user is first sent to add one through the dialog;
        // otherwise send-help is switched on and the send-help page opens at once.
        if(HMSettingSafetyAssistance.queryEmergencyContactSize(mContext) == 0){
            onClickSendhelpMessageWhenContactEmpty();
        }
        else {
            HostManagerInterface.getInstance().updatePreference(HostManagerUtils.getCurrentDeviceID(mContext), "send_help_pref", String.valueOf(1));
            mDeviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
            mDeviceName = HostManagerUtils.getBTName(mDeviceId);
            getActivity().finish();
            // A release.version of "solis", in any letter case, selects the Solis send-help page;
            // any other value selects the regular one. Both receive SafetyAgree set to "yes".
            if (HostManagerUtils.getSupportFeatureWearable(mDeviceId, "release.version").equalsIgnoreCase("solis")) {
                Navigator.startSecondLvlFragment(getContext(), HMSettingSendHelpMessage_Solis.class, new Navigator.IntentHandler() {
                    @Override
                    public void addDataToIntent(Intent intent) {
                        intent.putExtra("SafetyAgree", "yes");
                    }
                });
            } else {
                Navigator.startSecondLvlFragment(getContext(), HMSettingSendHelpMessage.class, new Navigator.IntentHandler() {
                    @Override
                    public void addDataToIntent(Intent intent) {
                        intent.putExtra("SafetyAgree", "yes");
                    }
                });
            }
        }
    }

    /**
     * Toggles the box that matches i (1 to 3); any other value is ignored. For box 1 the flag and
     * button are updated by onCheckedChanged; boxes 2 and 3 have no listener, so their flags and
     * the button are set here directly.
     */
    public void OnClickCheckBox(View v, int i) {
        Log.i(TAG, "OnClickCheckBox()");

        switch (i) {
            case 1:
                if (mCheckBox1.isChecked()) {
                    mCheckBox1.setChecked(false);
                    Log.d(TAG, "OnClickCheckBox CHECK1 : " + mCheckBox1.isChecked());
                } else {
                    mCheckBox1.setChecked(true);
                }
                break;
            case 2:

                if (mCheckBox2.isChecked()) {
                    mCheckBox2.setChecked(false);
                    mChecked2 = false;
                    Log.d(TAG, "OnClickCheckBox CHECK2 : " + mCheckBox2.isChecked());
                } else {
                    mCheckBox2.setChecked(true);
                    mChecked2 = true;
                }
                updateFinishButton();
                break;
            case 3:
                if (mCheckBox3.isChecked()) {
                    mCheckBox3.setChecked(false);
                    mChecked3 = false;
                    Log.d(TAG, "OnClickCheckBox CHECK3 : " + mCheckBox3.isChecked());

                } else {
                    mCheckBox3.setChecked(true);
                    mChecked3 = true;
                }
                updateFinishButton();
                break;
        }
    }


    /**
     * Turns send-help off ("0") and clears the do-not-show-again preference, then reopens the
     * send-help page with FLAG_ACTIVITY_CLEAR_TOP. This activity is not finished here.
     */
    public void OnClickCancelBtn(View v) {
        Log.i(TAG, "OnClickCancelBtn()");
        mHostManagerInterface.updatePreference(HostManagerUtils.getCurrentDeviceID(mContext), "send_help_pref", String.valueOf(0));
        mHostManagerInterface.setPreferenceBooleanWithFilename(HostManagerUtils.getCurrentDeviceID(mContext), PREF_SETTING, PREF_ITEM_SAFETY_AGREEMENT_DIALOG_DO_NOT_AGAIN, false);
        mDeviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
        mDeviceName = HostManagerUtils.getBTName(mDeviceId);
        try {
            // If the feature lookup returns null, calling equalsIgnoreCase on it throws a
            // NullPointerException, and the catch below then chooses the page by device name
            // instead.
            if (HostManagerUtils.getSupportFeatureWearable(mDeviceId, "release.version").equalsIgnoreCase("solis")) {
                Navigator.startSecondLvlFragment(getActivity(), HMSettingSendHelpMessage_Solis.class, new Navigator.IntentHandler() {
                    @Override
                    public void addDataToIntent(Intent intent) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                });
            } else {
                Navigator.startSecondLvlFragment(getActivity(), HMSettingSendHelpMessage.class, new Navigator.IntentHandler() {
                    @Override
                    public void addDataToIntent(Intent intent) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                });
            }
        } catch (Exception e) {
            // In the fallback, a Bluetooth name of "Gear S3" (any letter case) picks the Solis
            // page, and any other or null name picks the regular page.
            if (mDeviceName != null && mDeviceName.equalsIgnoreCase("Gear S3")) {
                Navigator.startSecondLvlFragment(getActivity(), HMSettingSendHelpMessage_Solis.class, new Navigator.IntentHandler() {
                    @Override
                    public void addDataToIntent(Intent intent) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                });
            } else {
                Navigator.startSecondLvlFragment(getActivity(), HMSettingSendHelpMessage.class, new Navigator.IntentHandler() {
                    @Override
                    public void addDataToIntent(Intent intent) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                });
            }
        }


    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy()");
        super.onDestroy();
    }

    @Override
    protected void customizeActionBar() {
        Log.i(TAG, "customizeActionBar()");
        // Clears any buttons left on the action bar by other screens and shows only the safety
        // title.
        mActionBarHelper.removeAllActionBarButtons();
        mActionBarHelper.setActionBarTitle(R.string.setting_safety_list);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Log.i(TAG, "onCheckedChanged() : " + isChecked);

        if (isChecked) {
            if (buttonView.getId() == R.id.checkBox1) {
                mChecked1 = true;
                Log.d(TAG, "Onchecked!!! true mChecked : " + mChecked1);

            }
        } else {
            if (buttonView.getId() == R.id.checkBox1) {
                mChecked1 = false;
                Log.d(TAG, "Onchecked!!! false mChecked : " + mChecked1);

            }
        }
        updateFinishButton();

    }

    /**
     * Enables Next at full opacity when the required flags are all true, and otherwise disables it
     * at half opacity. For example, on a China model with flags true, true, false the button stays
     * disabled at 0.5. Nothing changes while the needed checkbox fields are still null.
     */
    private void updateFinishButton() {
        Log.i(TAG, "updateFinishButton()");

        // Decides from the mChecked flags, not from the CheckBox widgets, so the flags must be
        // kept in step with the boxes.
        if (Utilities.isChinaModel()) {
            if (mCheckBox1 != null && mCheckBox2 != null && mCheckBox3 != null) {
                if (mChecked1 && mChecked2 && mChecked3) {
                    mOkBtn.setEnabled(true);
                    mOkBtn.setAlpha(1.00f);
                } else {
                    mOkBtn.setEnabled(false);
                    mOkBtn.setAlpha(0.50f);
                }
            }
        } else {
            if (mCheckBox1 != null) {
                if (mChecked1) {
                    mOkBtn.setEnabled(true);
                    mOkBtn.setAlpha(1.00f);
                } else {
                    mOkBtn.setEnabled(false);
                    mOkBtn.setAlpha(0.50f);
                }
            }
        }
    }

    /**
     * Shows a dialog asking for an emergency contact. OK leads to contact setup and turns on
     * send-help and safety; cancel only closes the dialog and the activity, leaving the agreement
     * written in OnClickButtonNext in place.
     */
    public void onClickSendhelpMessageWhenContactEmpty(){
        Log.i(TAG, "onClickSendhelpMessageWhenContactEmpty()");

        final CommonDialog commonDialog = new CommonDialog(mContext, 1, 0, 3);
        commonDialog.createDialog();
        commonDialog.setTitle(getString(R.string.settings_emergency_contact));
        String tt_send_help = getResources().getString(R.string.tt_send_help_message);

        // Returning false leaves every key, Back included, to the dialog's default handling.
        commonDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return false;
            }
        });
        commonDialog.setFocusToButtons();
        String noPrimaryContactDsc = getResources().getString(R.string.settings_emergency_contact_empty, tt_send_help);
        commonDialog.setMessage(noPrimaryContactDsc);
        commonDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the host supports primary contacts, the contacts app's emergency-message
                // action opens; otherwise the in-app contact page opens.
                if(Utilities.isSupportFeatureHost("support.primarycontact")) {
                    Intent intent = new Intent("com.sec.android.app.contacts.action.INTERACTION_EMERGENCY_MESSAGE");
                    startActivity(intent);
                }else{
                    Navigator.startSecondLvlFragment(mContext, HMSettingSafetyNSContact.class);
                }
                // Send-help and safety_enable are set to 1 before the activity finishes, so they
                // are on even if the user leaves contact setup without adding anyone.
                HostManagerInterface.getInstance().updatePreference(HostManagerUtils.getCurrentDeviceID(mContext), "send_help_pref", String.valueOf(1));
                if (Build.VERSION.SDK_INT >= 23) {
                    Settings.System.putInt(mContext.getContentResolver(), "safety_enable", 1);
                } else {
                    android.provider.Settings.System.putInt(mContext.getContentResolver(), "safety_enable", 1);
                }
                commonDialog.dismiss();
                getActivity().finish();
            }
        });
        commonDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling writes no preferences; the activity still closes.
                commonDialog.cancel();
                getActivity().finish();
            }
        });
    }
}
