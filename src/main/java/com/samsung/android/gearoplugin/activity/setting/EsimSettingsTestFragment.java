/*
 * Builds an eSIM test screen for the currently connected device, where each button either flips a
 * stored test flag or opens another test screen. onCreateView inflates the layout and wires every
 * button to this fragment's onClick. onActivityCreated then resolves the device ID and the
 * per-device preference file name, which the later clicks and onResume depend on. The two toggles
 * read and write the "test_mode" and "qr_test_mode" strings through HostManagerInterface, and
 * updateContents then relabels their buttons. The info buttons format profile, operator or
 * last-error data into plain text and pass it to a detail fragment under the TITLE_NAME and DATA
 * extras.
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.esim.android.model.ProfileInfo;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.GetOperatorInfoResponse;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Serves as the click listener for all seven buttons, so onClick dispatches on the clicked view's
 * ID.
 */
public class EsimSettingsTestFragment extends BaseFragment implements View.OnClickListener{

    private static final String TAG = EsimSettingsTestFragment.class.getSimpleName();
    private View mRootView;
    private Context mContext;
    /**
     * Set in onActivityCreated and null before it; every preference read and write below uses the
     * file name derived from this ID.
     */
    private String mDeviceId;
    private String mSharedPreferenceFile;

    private Button mBtnSGCManualSetting;
    /**
     * Intent extra keys used by every navigation launched from here: the screen title goes under
     * TITLE_NAME and the preformatted text under DATA.
     */
    public static String TITLE_NAME = "title_name";
    public static String DATA = "data";
    private Button mBtnTestMode;
    private Button mBtnQRTestMode;
    private Button mBtnProfileInfo;
    private Button mBtnSMDPAddress;
    private Button mBtnOtherError;
    private Button mBtnAutomaticTestMode;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.esim_settings_test, container, false);
        // Buttons are looked up right after inflation, so they exist before onResume calls
        // updateContents.
        init();
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated()");
        mContext = getActivity();
        mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        // Each device gets its own "esim_activation" preference file, so both test flags and the
        // last download error are kept per device.
        mSharedPreferenceFile =
                eSIMUtil.getSharedPreferenceFileName(mDeviceId, "esim_activation");
    }

    private void init() {
        mBtnSGCManualSetting = mRootView.findViewById(R.id.btn_esim_sgc_manual_setting);
        mBtnSGCManualSetting.setOnClickListener(this);
        mBtnProfileInfo = mRootView.findViewById(R.id.btn_esim_profile_info);
        mBtnProfileInfo.setOnClickListener(this);
        mBtnSMDPAddress = mRootView.findViewById(R.id.btn_esim_smdp_add);
        mBtnSMDPAddress.setOnClickListener(this);
        mBtnOtherError = mRootView.findViewById(R.id.btn_esim_other_error);
        mBtnOtherError.setOnClickListener(this);
        mBtnTestMode = mRootView.findViewById(R.id.btn_change_testmode);
        mBtnTestMode.setOnClickListener(this);
        mBtnQRTestMode = mRootView.findViewById(R.id.btn_qr_testmode);
        mBtnQRTestMode.setOnClickListener(this);
        mBtnAutomaticTestMode = mRootView.findViewById(R.id.btn_automatic);
        mBtnAutomaticTestMode.setOnClickListener(this);
        initActionBar("ESim Test Interface");
    }

    /**
     * Streak length and last tap time for the hidden five-tap gesture on the navigation button;
     * both live only as long as this fragment instance.
     */
    int clickCount = 0;
    long prevClickTime = 0;

    @Override
    public void setUpButtonListener(String screenId) {
        setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Five quick taps on the navigation button open the full-mode manual setting
                long clickTime = Calendar.getInstance().getTimeInMillis();
                // A tap counts toward the streak only if it comes within 500 ms of the previous
                // one. Since prevClickTime starts at 0, the first tap always sets the count to 1.
                // Example: taps at 0, 400, 800, 1200 and 1600 ms give counts 1 through 5 and open
                // full mode on the last one, while a 600 ms pause restarts the count at 1.
                if(clickTime - prevClickTime <= 500) {
                    clickCount++;
                    if( clickCount == 5) {
                        // Reset before navigating, so a sixth quick tap starts a new streak
                        // instead of counting past 5.
                        clickCount = 0;
                        Log.d(TAG, "Lookup server manual setting (full mode)");
                        Navigator.startSecondLvlFragment(mContext, EsimSGCManualSettingTestFragment.class, new Navigator.IntentHandler() {
                            @Override
                            public void addDataToIntent(Intent intent) {
                                intent.putExtra(TITLE_NAME, "Lookup server manual setting");
                                intent.putExtra("full_mode", true);
                            }
                        });
                    }
                } else {
                    clickCount = 1;
                }
                // Updated on every tap, so the 500 ms window is measured from the previous tap
                // rather than from the start of the streak.
                prevClickTime = clickTime;
                // The host activity is finished after the counter update on each tap, whether or
                // not the fifth tap was reached.
                EsimSettingsTestFragment.this.getActivity().finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_esim_sgc_manual_setting) {
            Log.d(TAG, "Lookup server manual setting Button clicked");
            // Opens the same screen as the hidden gesture, but with full_mode false.
            Navigator.startSecondLvlFragment(mContext, EsimSGCManualSettingTestFragment.class, new Navigator.IntentHandler() {
                @Override
                public void addDataToIntent(Intent intent) {
                    intent.putExtra(TITLE_NAME, "Lookup server manual setting");
                    intent.putExtra("full_mode", false);
                }
            });
        } else if(v.getId() == R.id.btn_esim_profile_info) {
            Log.d(TAG, "Profile Info Button clicked");
            // A null list makes showProfileInfoData show a toast instead of navigating.
            ArrayList<ProfileInfo> profileInfos = eSIMUtil.getEsimProfileList(mDeviceId);
            showProfileInfoData(profileInfos);
        } else if(v.getId() == R.id.btn_esim_smdp_add) {
            Log.d(TAG, "SMDP Address Button clicked");
            // Operator info is fetched synchronously from the ICHostManager singleton; a null
            // result is handled in showSMDPAddress with a toast.
            GetOperatorInfoResponse infoResponse  = ICHostManager.getInstance().eSimTestGetOperatorInfo();
            Log.d(TAG, "SMDP address Info values: " + infoResponse);
            showSMDPAddress(infoResponse);
        } else if(v.getId() == R.id.btn_esim_other_error) {
            Log.d(TAG, "eSIM Other Error Button clicked");

            // The last download error is stored as a JSON string, which
            // showProfileDownloadErrorData parses.
            String prevErrorData = HostManagerInterface.getInstance().getPreferenceStringFromCe(
                    mSharedPreferenceFile, "last_download_error");
            Log.d(TAG, "Download error data: " + prevErrorData);
            showProfileDownloadErrorData(prevErrorData);
        }  else if (v.getId() == R.id.btn_change_testmode) {
            Log.d(TAG, "change TestMode Clicked");
            String testmode = HostManagerInterface.getInstance().getPreferenceStringFromCe(
                    mSharedPreferenceFile, "test_mode");
            // Only the exact value "on" turns the flag off; null or any other value sets it to
            // "on".
            if ("on".equals(testmode)) {
                HostManagerInterface.getInstance().setPreferenceStringToCe(
                        mSharedPreferenceFile, "test_mode", "off");
            } else {
                HostManagerInterface.getInstance().setPreferenceStringToCe(
                            mSharedPreferenceFile, "test_mode", "on");
            }
            // The label is refreshed from the newly stored value. resetOperatorInfo is called only
            // for this toggle, not for the QR toggle.
            updateContents();
            eSIMUtil.resetOperatorInfo();
        } else if (v.getId() == R.id.btn_qr_testmode) {
            Log.d(TAG, "QR TestMode Clicked");
            String qr_testmode = HostManagerInterface.getInstance().getPreferenceStringFromCe(
                    mSharedPreferenceFile, "qr_test_mode");
            if ("on".equals(qr_testmode)) {
                HostManagerInterface.getInstance().setPreferenceStringToCe(
                        mSharedPreferenceFile, "qr_test_mode", "off");
            } else {
                HostManagerInterface.getInstance().setPreferenceStringToCe(
                        mSharedPreferenceFile, "qr_test_mode", "on");
            }
            updateContents();
        } else if (v.getId() == R.id.btn_automatic) {
            Log.d(TAG, "eSIM automatic TestMode Clicked");
            Navigator.startSecondLvlFragment(getActivity(), EsimAutomaticTestFragment.class);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both labels are rebuilt from the stored preferences each time the screen resumes.
        updateContents();
    }

    private void updateContents() {
        String testmode;
        // Each button is checked for null before its preference is read, so a missing view skips
        // only its own label.
        if (mBtnTestMode != null) {
            testmode = HostManagerInterface.getInstance().getPreferenceStringFromCe(
                    mSharedPreferenceFile, "test_mode");
            if ("on".equals(testmode)) {
                mBtnTestMode.setText("Current TestMode : on");
            } else {
                // A missing value is written back as "off" so that the stored state matches the
                // label. Any other value that is not "on" is shown as off but left unchanged in
                // storage.
                if (testmode == null) {
                    HostManagerInterface.getInstance().setPreferenceStringToCe(
                            mSharedPreferenceFile, "test_mode", "off");
                }
                mBtnTestMode.setText("Current TestMode : off");
            }
        }
        if (mBtnQRTestMode != null) {
            testmode = HostManagerInterface.getInstance().getPreferenceStringFromCe(
                    mSharedPreferenceFile, "qr_test_mode");
            if ("on".equals(testmode)) {
                mBtnQRTestMode.setText("Current QR TestMode : on");
            } else {
                if (testmode == null) {
                    HostManagerInterface.getInstance().setPreferenceStringToCe(
                            mSharedPreferenceFile, "qr_test_mode", "off");
                }
                mBtnQRTestMode.setText("Current QR TestMode : off");
            }
        }
    }

    /**
     * Builds a report of the four support flags, then each SMDP address on its own line, the call
     * forking value, and each ES address. Blank lines separate the sections. The result opens in
     * the detail fragment titled SMDP Details; a null response only shows a toast.
     */
    private void showSMDPAddress( GetOperatorInfoResponse infoResponse ) {
        if( infoResponse == null ) {
            Toast.makeText( mContext, "SMDP Info response is not present", Toast.LENGTH_SHORT ).show();
            return;
        }
        StringBuffer profileText = new StringBuffer();
        profileText.append("\n");
        profileText.append("Es Support : ").append(infoResponse.getEsSupport());
        profileText.append("\n");
        profileText.append("\n");
        profileText.append("Online Support : ").append(infoResponse.getOnlineSupport());
        profileText.append("\n");
        profileText.append("\n");
        profileText.append("Qr Support : ").append(infoResponse.getQrSupport());
        profileText.append("\n");
        profileText.append("\n");
        profileText.append("Offline Support : ").append(infoResponse.getOfflineSupport());
        profileText.append("\n");
        profileText.append("\n");
        profileText.append("SmdpAddress : ");
        ArrayList<String>  smdpAddressList = infoResponse.getSmdpAddress();
        // Example: with addresses a and b, the section reads "SmdpAddress : " followed by a and
        // then b, each on a new line.
        for (String item : smdpAddressList) {
            profileText.append("\n");
            profileText.append(item);
        }
        profileText.append("\n");
        profileText.append("\n");
        profileText.append("Call forking : ").append(infoResponse.getCallforking());
        profileText.append("\n");
        profileText.append("\n");
        profileText.append("ES Address : ");
        ArrayList <String> esAddressList = infoResponse.getESAddress();
        for (String item : esAddressList) {
            profileText.append("\n");
            profileText.append(item);
        }

        // Held in an effectively final local so the anonymous IntentHandler can capture it.
        String data = profileText.toString();
        Log.d(TAG, " profile text: " + data);
        Navigator.startSecondLvlFragment(mContext, EsimSettingsDetailTestFragment.class, new Navigator.IntentHandler() {
            @Override
            public void addDataToIntent(Intent intent) {
                intent.putExtra(TITLE_NAME, "SMDP Details");
                intent.putExtra(DATA, data);
            }
        });
    }

    /**
     * Turns each ProfileInfo into a numbered block of six labelled fields and opens the result
     * under the title Profile Info. An empty but non-null list still navigates, with empty text.
     */
    private void showProfileInfoData(ArrayList<ProfileInfo> profileInfos) {
        if( profileInfos == null ) {
            Toast.makeText( mContext, "Profile info are not present!!", Toast.LENGTH_SHORT ).show();
            return;
        }
        int counter = 1;
        StringBuffer profileText = new StringBuffer();
        for (ProfileInfo profile : profileInfos) {
            // Headers are numbered from 1 in list order; for example, a two-item list yields
            // "Profile 1" and "Profile 2".
            String profileCounter = new StringBuilder("Profile ").append(counter).toString();
            profileText.append(profileCounter);
            profileText.append("\n");
            profileText.append("\n");
            profileText.append("PROFILE ID : ").append(profile.getProfileId());
            profileText.append("\n");
            profileText.append("\n");
            profileText.append("PROFILE NAME : ").append(profile.getProfileName());
            profileText.append("\n");
            profileText.append("\n");
            profileText.append("CARRIER NAME : ").append(profile.getCarrierName());
            profileText.append("\n");
            profileText.append("\n");
            profileText.append("MCC : ").append(profile.getMcc());
            profileText.append("\n");
            profileText.append("\n");
            profileText.append("MNC : ").append(profile.getMnc());
            profileText.append("\n");
            profileText.append("\n");
            profileText.append("PROFILE INFO ENABLED : ").append(profile.getEnabled());
            profileText.append("\n");
            profileText.append("\n");
            // The third newline leaves extra space between one profile block and the next header.
            profileText.append("\n");
            counter = counter + 1;
        }
        Log.d(TAG, "showProfileInfoData data: " + profileText.toString());
        String data = profileText.toString();
        Navigator.startSecondLvlFragment(mContext, EsimSettingsDetailTestFragment.class, new Navigator.IntentHandler() {
            @Override
            public void addDataToIntent(Intent intent) {
                intent.putExtra(TITLE_NAME, "Profile Info");
                intent.putExtra(DATA, data);
            }
        });
    }

    /**
     * TextUtils.isEmpty treats both null and "" as no recorded error, which shows a toast instead
     * of the detail screen.
     */
    void showProfileDownloadErrorData(String prevErrorData ) {
        if(TextUtils.isEmpty(prevErrorData) ) {
            Toast.makeText(mContext, "There is no past error!!", Toast.LENGTH_SHORT).show();
            return;
        }
        // Each field is read by key through JSONUtil with the profile download response message
        // type. The casts expect result and profileId to be String and reason to be Integer.
        String result = (String)
                JSONUtil.fromJSON(JSONUtil.HMMessage.MGR_ESIM2_PROFILE_DOWNLOAD_RES, prevErrorData, "result");
        String profileId = (String)
                JSONUtil.fromJSON(JSONUtil.HMMessage.MGR_ESIM2_PROFILE_DOWNLOAD_RES, prevErrorData, "profileId");
        Integer reason = (Integer)
                JSONUtil.fromJSON(JSONUtil.HMMessage.MGR_ESIM2_PROFILE_DOWNLOAD_RES, prevErrorData, "reason");


        Log.d(TAG, "Download Error data  : " + result + " " + profileId + " " + reason);
        StringBuffer downloadInfo = new StringBuffer();

        // A null field is appended as the text "null", so missing keys still produce a line in the
        // report.
        downloadInfo.append("Result : ").append(result);
        downloadInfo.append("\n");
        downloadInfo.append("\n");
        downloadInfo.append("Profile Id : ").append(profileId);
        downloadInfo.append("\n");
        downloadInfo.append("\n");
        downloadInfo.append("Reason : ").append(reason);
        downloadInfo.append("\n");
        downloadInfo.append("\n");
        String errorData = downloadInfo.toString();
        // Opens the parsed error in the detail fragment under the title Last Download Error, using
        // the same extras as the other info screens.
        Navigator.startSecondLvlFragment(mContext, EsimSettingsDetailTestFragment.class, new Navigator.IntentHandler() {
            @Override
            public void addDataToIntent(Intent intent) {
                intent.putExtra(TITLE_NAME, "Last Download Error");
                intent.putExtra(DATA, errorData);
            }
        });
    }


}
