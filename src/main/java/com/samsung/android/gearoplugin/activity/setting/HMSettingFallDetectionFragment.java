/*
 * Drives a fall-detection settings screen: one on/off switch, a three-page ViewPager of
 * information pages and a row of page-indicator dots. onCreateView inflates the layout, onStart
 * asks the host for SOS solution info and registers mSafetyHandler, then initializeView wires the
 * switch and pager and hands over to loadSetting. loadSetting pushes the saved on/off state to the
 * settings provider and the wearable, then chooses which safety-solution dialog to offer. The
 * switch's on/off state is mirrored into the "pref_fall_detection_enable" host preference, and the
 * first switch-on must pass a one-time confirmation dialog. Static fields hold the safety-solution
 * flags, which initializeView re-reads from preferences each time it runs.
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.setting.sos.HMSettingSafetyNSContact;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.cards.CustomViewPagerSafety;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;

/**
 * Listens to its own switch through onCheckedChanged, so any checked change made while it is
 * attached goes on to setFallDetectionData.
 */
public class HMSettingFallDetectionFragment extends BaseFragment implements
    CompoundButton.OnCheckedChangeListener{

  private static String TAG = HMSettingFallDetectionFragment.class.getSimpleName();

  private static final String PREF_SETTING = "PrefSettings";
  private static final int PAGE_INDEX_1 = 0;
  private static final int PAGE_INDEX_2 = 1;
  private static final int PAGE_INDEX_3 = 2;
  /**
   * Sets the adapter's page count, so PAGE_INDEX_1..PAGE_INDEX_3 (0, 1, 2) cover every page the
   * pager can show.
   */
  private static final int NUM_PAGES = 3;
  private static final String PREF_EMERGENCY_CALL_NAME = "send_help_emergency_contact_name_pref";
  private static final String PREF_EMERGENCY_CALL_NUMBER = "send_help_emergency_contact_number_pref";
  private static final String SHOW_POPUP_SOS_WILL_NOT_BE_SENT = "show_popup_sos_will_not_be_sent";
  private static final String SEND_VOCREC = "send_vocrec";
  public static ArrayList<String> sContactName = new ArrayList<String>();
  public static ArrayList<String> sContactNumber = new ArrayList<String>();
  /**
   * Reset to false on every initializeView pass.
   */
  public boolean isPopupDialog = false;

  // SIM carriers
  private static final String SK_CARRIER = "SKT";
  private static final String KT_CARRIER = "KT";
  private static final String LG_CARRIER = "LGT";
  private String mBTAddress;
  private String mDeviceName;
  /**
   * Copy of the "pref_fall_detection_enable" preference, 1 meaning on and anything else off, read
   * in onStart and again in initializeView before loadSetting acts on it.
   */
  private int mFallDetectionEnable;
  /**
   * 1 until the first-switch-on dialog is confirmed; while it is 1, switching on opens that dialog
   * instead of enabling the feature.
   */
  private int mFirstAccessFallDetection;
  /**
   * Index of the indicator dot last highlighted, already mirrored for right-to-left languages.
   */
  private int mPrevPosition = PAGE_INDEX_1;
  private LinearLayout mPageMark;
  private static final String SEND_DUAL_CAPTURED_IMAGE = "send_dual_captured_image";
  private Activity mContext = null;
  private HostManagerInterface mHostManagerInterface = null;
  private CustomViewPagerSafety mPager = null;
  private PagerAdapter mPagerAdapter = null;
  private CustomSwitch mSettingSwitch = null;
  private String mS1status = null;
  private String mS1service = null;
  private String deviceId = null;
  private TextView mSwitchText;
  private CommonDialog  mSOS_SOLUTION_Dialog 	 = null;
  /**
   * These four statics are shared by all instances and refilled from preferences in
   * initializeView; loadSetting can lower safety_solution_install to 0 for the current pass.
   */
  private static String selected_safety_mode		 = "";
  private static String safety_install_app 			 = "";
  private static int safety_solution_available 	 = 0;
  private static int safety_solution_install 		 = 0;
  private RelativeLayout mSendFallDetectSwitchLayout;
  private static final String PACKAGE_NAME_S1_SOLUTION  = "kr.co.s1.safeservice.gearmobile.alarm";
  /**
   * Only ever logged here; nothing in this class assigns it.
   */
  private boolean mSwitchOnFlag = false;

  /**
   * Returns true for exactly the four listed sales codes; a null or any other code gives false,
   * because equals is called on the literals.
   */
  public static boolean isJapanRegionGearSVoiceSamsung(String salesCode) {

    Log.d(TAG, "Sales code = " + salesCode);
    if ("XJP".equals(salesCode)) return true;
    if ("DCM".equals(salesCode)) return true;
    if ("KDI".equals(salesCode)) return true;
    if ("SBM".equals(salesCode)) return true;
    return false;
  }


  /**
   * Returns true only when the peer has the number-sync feature, the host SIM carrier matches one
   * of the three carrier constants and the wearable reports a non-null status; every other case
   * falls through to false.
   */
  public static boolean isKoreanSim(String peerdevice) {
    // The three carrier blocks below are identical apart from the constant compared; the
    // wearable's carrier is looked up and logged, but it does not change the result.
    if (CallforwardingUtil.hasNumberSyncFeature(peerdevice)) {
      String host_MCC = getMCC();
      String host_MNC = getMNC();
      String host_carrier = HostManagerInterface.getInstance().getSIMCarrier(peerdevice, host_MCC, host_MNC);
      Log.d(TAG, "host_MCC : " + host_MCC + ", host_MNC : " + host_MNC + ", host_carrier : " + host_carrier);
      if (SK_CARRIER.equals(host_carrier)) {
        Log.d(TAG, "isSupportNumberSync() - host device supports numbersync.");
        DeviceInfo wearableStatus = HostManagerInterface.getInstance().getWearableStatus(peerdevice);
        if (wearableStatus != null) {
          String w_MCC = wearableStatus.getMCC();
          String w_MNC = wearableStatus.getMNC();
          String w_carrier = HostManagerInterface.getInstance().getSIMCarrier(peerdevice, w_MCC, w_MNC);
          Log.d(TAG, "wearable_MCC : " + w_MCC + ", wearable_MNC : " + w_MNC + ", wearable_carrier : " + w_carrier);
          return true;
        }
      }
      if (KT_CARRIER.equals(host_carrier)) {
        Log.d(TAG, "isSupportNumberSync() - host device supports numbersync.");
        DeviceInfo wearableStatus = HostManagerInterface.getInstance().getWearableStatus(peerdevice);
        if (wearableStatus != null) {
          String w_MCC = wearableStatus.getMCC();
          String w_MNC = wearableStatus.getMNC();
          String w_carrier = HostManagerInterface.getInstance().getSIMCarrier(peerdevice, w_MCC, w_MNC);
          Log.d(TAG, "wearable_MCC : " + w_MCC + ", wearable_MNC : " + w_MNC + ", wearable_carrier : " + w_carrier);
          return true;
        }
      }
      if (LG_CARRIER.equals(host_carrier)) {
        Log.d(TAG, "isSupportNumberSync() - host device supports numbersync.");
        DeviceInfo wearableStatus = HostManagerInterface.getInstance().getWearableStatus(peerdevice);
        if (wearableStatus != null) {
          String w_MCC = wearableStatus.getMCC();
          String w_MNC = wearableStatus.getMNC();
          String w_carrier = HostManagerInterface.getInstance().getSIMCarrier(peerdevice, w_MCC, w_MNC);
          Log.d(TAG, "wearable_MCC : " + w_MCC + ", wearable_MNC : " + w_MNC + ", wearable_carrier : " + w_carrier);
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Starts from the host status MCC (null if the host status is null); on debuggable builds a
   * non-null value from getValueFromFile(0) replaces it.
   */
  public static String getMCC() {
    Log.d(TAG, "getMCC()");
    DeviceInfo deviceInfo = HostManagerInterface.getInstance().getHostStatus();
    String mcc = null;
    if (deviceInfo != null) mcc = deviceInfo.getMCC();
    if (SharedCommonUtils.DEBUGGABLE()) {
      String testMCC = getValueFromFile(0);
      if (testMCC != null) {
        mcc = testMCC;
        Log.d(TAG, "testMCC = " + testMCC);
      } else Log.d(TAG, "testMCC is null");
    }
    return mcc;
  }

  /**
   * Same as getMCC but for the MNC, taking the override from getValueFromFile(1).
   */
  public static String getMNC() {
    Log.d(TAG, "getMNC()");
    DeviceInfo deviceInfo = HostManagerInterface.getInstance().getHostStatus();
    String mnc = null;
    if (deviceInfo != null) mnc = deviceInfo.getMNC();
    if (SharedCommonUtils.DEBUGGABLE()) {
      String testMNC = getValueFromFile(1);
      if (testMNC != null) {
        mnc = testMNC;
        Log.d(TAG, "testMNC = " + testMNC);
      } else Log.d(TAG, "testMNC is null");
    }
    return mnc;
  }

  private static CallforwardingUtil.ReadValues mReadValues = null;
  /**
   * Creates the shared ReadValues reader lazily on the first call and reuses it; type 0 returns
   * its MCC, 1 its MNC, and any other type returns null.
   */
  private static String getValueFromFile(int type) {
    if (mReadValues == null) mReadValues = new CallforwardingUtil.ReadValues();
    switch (type) {
      case 0:  // mcc
        return mReadValues.getMCC();
      case 1:  // mnc
        return mReadValues.getMNC();
      default: return null;
    }
  }

  /**
   * Sound recorder
   */
  private static Boolean mGetVoiceRecording = false;

  /**
   * Inflates the layout and makes a tap anywhere on the switch row toggle the switch through
   * onClickSendHelp.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Log.i(TAG, "onCreateView()");
    mContext = getActivity();
    initActionBar(getString(R.string.setting_fall_detection));
    setUpButtonListener("300");
    mBTAddress = HostManagerUtils.getCurrentDeviceID(mContext);
    mDeviceName = SharedCommonUtils.getBTName(mBTAddress);
    Log.d(TAG, "mDeviceName : " + mDeviceName);
    View v = inflater.inflate(R.layout.activity_setting_fall_detection_message_gear, container, false);
    Intent intent = mContext.getIntent();
    intent.getExtras();
    Log.d(TAG, "getActivity().getIntent() : " + intent);
    Log.d(TAG, "switchOnFlag : " + mSwitchOnFlag);
    mSendFallDetectSwitchLayout = ((RelativeLayout) v.findViewById(R.id.switch_container));
    mSendFallDetectSwitchLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onClickSendHelp();
      }
    });
    // The device ID is fetched again in onStart, initializeView and loadSetting, so each of those
    // uses the current device.
    deviceId = HostManagerUtils.getCurrentDeviceID(mContext);
    return v;
  }

  /**
   * Reads the "S1status" extra, asks the host for SOS info and registers mSafetyHandler to receive
   * the answer, then reloads the enable flags and builds the view.
   */
  @Override
  public void onStart() {
    Log.i(TAG, "onStart()");
    super.onStart();
    Intent intent = getActivity().getIntent();
    Bundle bundle = intent.getExtras();
    Log.d(TAG, "getActivity().getIntent() : " + intent);
    Log.d(TAG, "switchOnFlag : " + mSwitchOnFlag);
    // Expects the hosting activity's intent to carry extras; a missing "S1status" key yields "",
    // so mS1status is non-null by the time loadSetting compares it.
    mS1status = bundle.getString("S1status", "");
    Log.d(TAG, "mS1Available " + mS1status);  
    mHostManagerInterface = HostManagerInterface.getInstance();
    deviceId = HostManagerUtils.getCurrentDeviceID(mContext);
    if (mHostManagerInterface != null) {
      try {
        // The request goes out before the handler is registered; the reply arrives later as
        // message 7051 in mSafetyHandler, which re-runs initializeView.
        mHostManagerInterface.getSOSInfo(deviceId, "adt");
        mHostManagerInterface.setADTCheckListenerListener(mSafetyHandler);
      } catch (NullPointerException e) {
        e.printStackTrace();
      }
    }

    // Missing preferences default to 1 for the first-access flag and 0 for enable, so a fresh
    // install starts switched off with the confirmation dialog still pending.
    mFirstAccessFallDetection = HostManagerUtils.getDBInt(mContext,
        "pref_show_firt_access_fall_detection_dialog_popup", 1);
    mFallDetectionEnable = HostManagerUtils.getDBInt(mContext, "pref_fall_detection_enable", 0);
    initializeView();
  }

  /**
   * Rebuilds all view wiring from the activity's views and current preferences; it runs from
   * onStart and again each time mSafetyHandler receives message 7051, so every step must be safe
   * to repeat.
   */
  private void initializeView() {
    Log.i(TAG, "initializeView()");
    isPopupDialog = false;
    mHostManagerInterface = HostManagerInterface.getInstance();
    deviceId = HostManagerUtils.getCurrentDeviceID(mContext);
    mSwitchText = null;
    mSwitchText = (TextView) getActivity().findViewById(R.id.switch_text);
    // The watcher only logs the switch label; it does not change any state.
    mSwitchText.addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (mSwitchText.getText().toString().equals(getResources().getString(R.string.on_text))) {
          Log.d(TAG + "TEST", " mSwitch text value = " + mSwitchText.getText().toString());
        } else
          Log.d(TAG + "TEST", " mSwitch text value = " + mSwitchText.getText().toString());
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    });
    // The switch starts labelled "on" with the enabled style; the branches further down set the
    // real label and style from the switch state.
    mSettingSwitch = (CustomSwitch) getActivity().findViewById(R.id.switch_btn);
    mSettingSwitch.setContentDescription("");
    mSwitchText.setText(R.string.on_text);
    setStyle(true);
    // This listener only updates the label and style; the branches below replace it with the
    // fragment itself before the method returns.
    mSettingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        onChangeSendHelpSwitch();
      }
    });

    mFirstAccessFallDetection = HostManagerUtils.getDBInt(mContext,
        "pref_show_firt_access_fall_detection_dialog_popup", 1);
    mFallDetectionEnable = HostManagerUtils.getDBInt(mContext, "pref_fall_detection_enable", 0);
    boolean isSupportedSendHelpMessage;
    isSupportedSendHelpMessage = (mFallDetectionEnable == 1);
    Log.d(TAG, "isSupportedSendHelpMessage : " + isSupportedSendHelpMessage);
    mPager = (CustomViewPagerSafety) getActivity().findViewById(R.id.pager);
    mPageMark = (LinearLayout) getActivity().findViewById(R.id.indicatorlayout);
    String prefLangCode = mContext.getResources().getConfiguration().locale.getLanguage();

    //Handle IndicatorLayout here
    if (!Utilities.isSupportFeatureWearable(HostManagerUtils.getCurrentDeviceID(mContext),
        "support.hfp")) {
      // Applies only when the wearable lacks "support.hfp": right-to-left languages (iw, ar, ur)
      // hide the first dot, others hide the last, since right-to-left layouts mirror the dot
      // order.
      if (prefLangCode.equalsIgnoreCase("iw") || prefLangCode.equalsIgnoreCase("ar") ||
          prefLangCode.equalsIgnoreCase("ur"))
        mPageMark.getChildAt(PAGE_INDEX_1).setVisibility(View.GONE);
      else mPageMark.getChildAt(mPageMark.getChildCount() - 1).setVisibility(View.GONE);
    }


    // Install and available default to 0 and both mode strings to "samsung" when the preferences
    // are missing.
    safety_solution_install = HostManagerUtils.getDBInt(mContext, "send_help_sos_install_pref", 0);
    safety_solution_available = HostManagerUtils.getDBInt(mContext, "send_help_sos_available_pref", 0);
    selected_safety_mode = HostManagerUtils.getDBString(mContext, "pref_emergency_user_select", "samsung");
    safety_install_app = HostManagerUtils.getDBString(mContext, "pref_emergency_install_app", "samsung");
    Log.d(TAG, "selected_safety_mode : " + selected_safety_mode);
    // With a non-"samsung" mode and both flags at 1, the whole indicator row is hidden.
    if (selected_safety_mode != null) {
      if (!selected_safety_mode.equalsIgnoreCase("samsung")) {
        if ((safety_solution_available == 1) && (safety_solution_install == 1)) {
          mPageMark.setVisibility(View.GONE);
        }
      }
    }

    // Adapter creation failures are only logged, and mPager keeps its previous adapter or none.
    try {
      mPagerAdapter = new HMSettingFallDetectionMessageAdapter(getActivity());
      mPager.setAdapter(mPagerAdapter);
    } catch (Exception e) {
      Log.e(TAG, "Exception e = " + e);
    }
    mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      // Highlights the dot for the selected page; for right-to-left languages the index is
      // mirrored first, e.g. with 3 dots page 0 maps to dot 2 and page 2 to dot 0.
      @Override
      public void onPageSelected(int selected_page) {
        Log.d(TAG, "mPrevPosition : " + mPrevPosition);
        Log.d(TAG, "selected_page : " + selected_page);
        String prefLangCode = mContext.getResources().
                getConfiguration().locale.getLanguage();
        if (prefLangCode.equalsIgnoreCase("iw") ||
            prefLangCode.equalsIgnoreCase("ar") ||
            prefLangCode.equalsIgnoreCase("ur")) {
          int indexCount = mPageMark.getChildCount() - 1;
          selected_page = indexCount - selected_page;
        }
        // Loops over the adapter's 3 pages rather than the dot count, and only when at least 3
        // dots exist, so getChildAt stays in range; any other exception is logged.
        int pageCount = mPagerAdapter.getCount();
        try {
          if (mPageMark.getChildCount() >= 3) {
            for (int i = PAGE_INDEX_1; i < pageCount; i++) {
              if (i == selected_page)
                mPageMark.getChildAt(i)
                        .setBackgroundResource(R.drawable.gm_page_indicator_on);
              else
                mPageMark.getChildAt(i)
                        .setBackgroundResource(R.drawable.gm_page_indicator_off);
            }
            mPrevPosition = selected_page;
          }
        } catch (Exception e) {
          Log.d(TAG, "Exception : " + e);
        }
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });
    // Both branches end with the fragment as the listener; detaching first avoids a duplicate
    // registration when fall detection is already enabled.
    if (isSupportedSendHelpMessage) {
      mSettingSwitch.setOnCheckedChangeListener(null);
      mSettingSwitch.setOnCheckedChangeListener(this);
    } else {
      // While fall detection is disabled and the first-access dialog is still pending, the switch
      // is forced off.
      if (mFirstAccessFallDetection == 1)
        mSettingSwitch.setChecked(false);
      mSettingSwitch.setOnCheckedChangeListener(this);
      // A stored 1 for the "SOS will not be sent" popup flag is only reset to 0 here.
      int mSOSToast = HostManagerUtils.getDBInt(mContext, SHOW_POPUP_SOS_WILL_NOT_BE_SENT, 0);
      Log.d(TAG, "mSOSToast :: " + mSOSToast);
      if (mSOSToast == 1) {
        HostManagerUtils.putDBInt(mContext, SHOW_POPUP_SOS_WILL_NOT_BE_SENT, 0);
      }
    }
    // In "samsung" mode a checked switch is turned off and the enable preference cleared, and
    // loadSetting is skipped; every other case keeps the switch, syncs label and style, and runs
    // loadSetting.
    if (selected_safety_mode != null && mSettingSwitch.isChecked()
            && selected_safety_mode.equalsIgnoreCase("samsung")) {
      Log.d(TAG, "Primary contact is Empty. move to Primary page");
      mSettingSwitch.setChecked(false);
      HostManagerUtils.putDBInt(mContext, "pref_fall_detection_enable", 0);
    } else {
      Log.d(TAG, "Primary contact is Exist. move to Send Fall Detection Page");
      if (mSettingSwitch.isChecked()) {
        mSwitchText.setText(R.string.on_text);
        setStyle(true);
      } else {
        mSwitchText.setText(R.string.off_text);
        setStyle(false);
      }
      loadSetting();
    }
  }

  /**
   * Rebuilds the indicator row and writes the current switch state back to the enable preference.
   */
  @Override
  public void onResume() {
    Log.i(TAG, "onResume()");
    super.onResume();
    try {
      // Hides every dot and then shows only the first getCount() (3) dots, so this needs at least
      // as many dots as pages.
      if (mPageMark.getChildCount() >= 3) {
        String prefLangCode = mContext.getResources().
                getConfiguration().locale.getLanguage();
        int pageCount = mPagerAdapter.getCount();
        int indexCount = mPageMark.getChildCount();
        for (int i = PAGE_INDEX_1; i < indexCount; i++)
          mPageMark.getChildAt(i).setVisibility(View.GONE);
        for (int i = PAGE_INDEX_1; i < pageCount; i++)
          mPageMark.getChildAt(i).setVisibility(View.VISIBLE);
        // Right-to-left languages highlight the last dot (index pageCount - 1) because their first
        // page sits on the right; others highlight dot 0.
        if (prefLangCode.equalsIgnoreCase("iw") ||
            prefLangCode.equalsIgnoreCase("ar") ||
            prefLangCode.equalsIgnoreCase("ur")) {
          mPrevPosition  = indexCount - 1;
          for (int i = PAGE_INDEX_1; i < pageCount; i++) {
            if (i == pageCount - 1)
              mPageMark.getChildAt(i).setBackgroundResource(R.drawable.gm_page_indicator_on);
            else mPageMark.getChildAt(i).setBackgroundResource(R.drawable.gm_page_indicator_off);
          }
        } else {
          mPrevPosition  = PAGE_INDEX_1;
          for (int i = PAGE_INDEX_1; i < pageCount; i++) {
            if (i == 0)
              mPageMark.getChildAt(i).setBackgroundResource(R.drawable.gm_page_indicator_on);
            else mPageMark.getChildAt(i).setBackgroundResource(R.drawable.gm_page_indicator_off);
          }
        }
      }
    } catch (Exception e) {
      Log.d(TAG, "Exception : " + e);
    }
    // Persists whatever the switch shows, so the preference matches the visible state after
    // initializeView or a dialog changed it.
    if (mSettingSwitch.isChecked()) {
      HostManagerUtils.putDBInt(mContext, "pref_fall_detection_enable", 1);
    } else {
      HostManagerUtils.putDBInt(mContext, "pref_fall_detection_enable", 0);
    }
  }

  /**
   * Detaching the listener keeps switch changes made while paused from reaching
   * setFallDetectionData; initializeView or loadSetting attaches it again.
   */
  @Override
  public void onPause() {
    Log.i(TAG, "onPause()");
    super.onPause();
    mSettingSwitch.setOnCheckedChangeListener(null);
  }

  /**
   * Unchecks the switch before the fragment goes; the fragment is detached from it in onPause, so
   * setFallDetectionData is not called here.
   */
  @Override
  public void onDestroy() {
    Log.i(TAG, "onDestroy()");
    mContext = null;
    if (mSettingSwitch != null)
      mSettingSwitch.setChecked(false);
    mContext = null;
    // Only drops this field; the reference passed to setADTCheckListenerListener in onStart is
    // left as it is.
    mSafetyHandler = null;
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      Log.d(TAG, "onOptionsItemSelected home");
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Every checked change heard while the fragment is the listener is forwarded, so the enable
   * preference and the wearable follow the switch.
   */
  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean setEnable) {
    setFallDetectionData(setEnable);
  }

  /**
   * Matches label and style to the current switch state without touching preferences or the
   * wearable.
   */
  public void onChangeSendHelpSwitch() {
    Log.d(TAG, "onChangeSendHelpSwitch:isChecked=" + mSettingSwitch.isChecked());
    if (mSettingSwitch.isChecked()) {
      Log.d(TAG, "senhelpmessage switch off -> on");
      mSwitchText.setText(R.string.on_text);
      setStyle(true);
    } else {
      Log.d(TAG, "senhelpmessage switch on -> off");
      mSwitchText.setText(R.string.off_text);
      setStyle(false);
    }
  }

  /**
   * Applies the saved settings to the switch and the wearable, then chooses between the
   * safety-solution sign-up, notice and S1 flows; every path ends by sending message 5011 with an
   * empty payload to the current device.
   */
  private void loadSetting() {
    Log.i(TAG, "loadSetting()");
    // The listener stays detached while the switch is set from preferences, so those setChecked
    // calls don't reach setFallDetectionData; it is reattached after the on/off block.
    mSettingSwitch.setOnCheckedChangeListener(null);
    deviceId = HostManagerUtils.getCurrentDeviceID(mContext);
    Log.d(TAG, "SendFallDetectionActivity_message sharedprefer on/off : " + mFallDetectionEnable);
    // Voice recording counts as on only when "send_vocrec" is exactly 1; the check below can still
    // force it off.
    int getVoiceRecording = HostManagerUtils.getDBInt(mContext, "send_vocrec", 0);
    Log.d(TAG, "loadsetting getVoiceRecording : " + getVoiceRecording);
    mGetVoiceRecording = (getVoiceRecording == 1);

    checkSupportVoiceRecording();

    // Pushes the stored state even when unchanged, so the settings provider and wearable match the
    // preference; the off branch also rewrites 0 to cover values other than 0 or 1.
    if (mFallDetectionEnable == 1) {
      mSettingSwitch.setChecked(true);
      mSwitchText.setText(R.string.on_text);
      setStyle(true);
      sendFallDetectionOnOff(true, mGetVoiceRecording);
    } else {
      mSettingSwitch.setChecked(false);
      mSwitchText.setText(R.string.off_text);
      setStyle(false);
      HostManagerUtils.putDBInt(mContext, "pref_fall_detection_enable", 0);
      sendFallDetectionOnOff(false, mGetVoiceRecording);
    }
    mSettingSwitch.setOnCheckedChangeListener(this);
    // If PACKAGE_NAME_S1_SOLUTION is installed and isKoreanSim holds, this pass treats the safety
    // solution as not installed and moves to the S1 branches.
    if (checkInstalledPackage(PACKAGE_NAME_S1_SOLUTION) && (safety_solution_install == 1)) {
      if (isKoreanSim(HostManagerUtils.getCurrentDeviceID(mContext)))
        safety_solution_install = 0;
    }
    // Installed but unavailable: store a tips key ("show_adt" for "adt", "show_ser" for "Other app
    // name", otherwise "") and offer sign-up once; installed and available: run
    // setVisibilityGearSOSStatus and turn the tips off.
    if (safety_solution_install == 1) {
      Log.d(TAG, "safety_solution_install : " + "1");
      if (safety_solution_available == 0) {
        Log.d(TAG, "safety_solution_available : " + "0");
        String show_safety_solution_tips = "";

        if ("adt".equalsIgnoreCase(safety_install_app))
          show_safety_solution_tips = "show_adt";
        else if ("Other app name".equalsIgnoreCase(safety_install_app))
          show_safety_solution_tips = "show_ser";

        HostManagerUtils.putDBString(mContext, "bnr_hm_shared_preference", "show_sos_solution_tips_pref",
                    show_safety_solution_tips);
 
        int show_adt_popup_sign_up = HostManagerUtils.getDBInt(mContext, "pref_show_sos_popup_sign_up", 0);
        Log.d(TAG,"show_adt_popup_sign_up : "+ ""+show_adt_popup_sign_up);
        // The popup flag is set to 1 before the dialog is built, so the sign-up offer appears at
        // most once even if this method runs again.
        if (show_adt_popup_sign_up == 0) {
          HostManagerUtils.putDBInt(mContext, "pref_show_sos_popup_sign_up", 1);
          // A new dialog is built only when none exists or the existing one is not showing, which
          // keeps handler-driven reruns from stacking dialogs.
          if (mSOS_SOLUTION_Dialog == null || !mSOS_SOLUTION_Dialog.isShowing()) {
            mSOS_SOLUTION_Dialog = new CommonDialog(mContext, 0, 0, 3);
            mSOS_SOLUTION_Dialog.createDialog();
            mSOS_SOLUTION_Dialog.setCancelable(false);

            String signup = "";

            if ("adt".equalsIgnoreCase(safety_install_app))
              signup = String.format(mContext.getString(
                                    R.string.setting_safety_solution_signup),
                                    mContext.getString(R.string.setting_tt_adt),
                                    mContext.getString(R.string.setting_tt_adt));
            else if ("Other app name".equalsIgnoreCase(safety_install_app))
              signup = String.format(mContext.getString(
                                    R.string.setting_safety_solution_signup),
                                    "SER",
                                    "SER");
            mSOS_SOLUTION_Dialog.setMessage(signup);
            mSOS_SOLUTION_Dialog.setTextToOkBtn(mContext.getString(R.string.tt_sign_up));
            // OK opens a web page in a new task via ACTION_VIEW; a missing handler is caught and
            // logged, and the dialog is dismissed either way.
            mSOS_SOLUTION_Dialog.setOkBtnListener(new View.OnClickListener() {
              public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://watch.adtcanopyportal.com"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                  startActivity(intent);
                } catch (Exception ex) {
                  Log.d(TAG, "exception : " + ex);
                }
                mSOS_SOLUTION_Dialog.dismiss();
              }
            });
          }
        }
      } else {
        Log.d(TAG, "safety_solution_available : " + "1");
        setVisibilityGearSOSStatus();
        HostManagerUtils.putDBString(mContext, "bnr_hm_shared_preference",
            "show_sos_solution_tips_pref", "off");
      }
      mHostManagerInterface.sendJSONDataFromApp(deviceId, 5011, "");
    } else if (mS1status.equalsIgnoreCase("service_start")
            || mS1status.equalsIgnoreCase("install_available")) {
      // Status "service_start" or "install_available" needs no dialog, only the trailing message.
      mHostManagerInterface.sendJSONDataFromApp(deviceId, 5011, "");
    } else if (mS1status.equalsIgnoreCase("service_stop")) {
      // Clearing mS1status stops later reruns of initializeView from reaching this branch and
      // building the expiry notice again.
      mS1status = "";
      final CommonDialog dialog = new CommonDialog(mContext, 1, 0, 1);
      dialog.createDialog();
      dialog.setCancelable(false);
      dialog.setTitle(String.format(mContext.getString(R.string.samsung_apps_notice)));
      dialog.setMessage(String.format(mContext.getString(R.string.setting_safety_s1_expired)));
      // Back dismisses the notice and stores "none" as the silent-call choice both on the wearable
      // and locally, and marks the S1 service as unavailable with "0".
      dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
          if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.d(TAG, "cancelling dialog");
            dialog.dismiss();
            HostManagerInterface.getInstance().setPreferenceWithFilename(
                    HostManagerUtils.getCurrentDeviceID(mContext),
                    "bnr_hm_shared_preference",
                    "send_help_silent_call_pref", "none");
            HostManagerUtils.putDBString(mContext, "bnr_hm_shared_preference",
                    "sos_s1_service_available", "0");
            HostManagerUtils.putDBString(mContext, "bnr_hm_shared_preference",
                    "send_help_silent_call_pref", "none");
            return true;
          }
          return false;
        }
      });
      mHostManagerInterface.sendJSONDataFromApp(deviceId, 5011, "");
    } else {
      // With no status and PACKAGE_NAME_S1_SOLUTION installed, a service value other than "1" or
      // "3" (a null read counts as "0") leads to the one-time S1 sign-up dialog.
      if (checkInstalledPackage(PACKAGE_NAME_S1_SOLUTION)) {
        mS1service =  HostManagerUtils.getDBString(mContext, "sos_s1_service_available", "0");
        if(mS1service == null)
          mS1service = "0";
        if (!mS1service.equalsIgnoreCase("1") && !mS1service.equalsIgnoreCase("3")) {
          int show_s1_popup_sign_up = HostManagerUtils.getDBInt(mContext, "pref_show_s1_popup_sign_up", 0);
          // As with the other sign-up dialogs, the flag is stored before the dialog is built, so
          // it is offered only once.
          if(show_s1_popup_sign_up == 0) {
            HostManagerUtils.putDBInt(mContext, "pref_show_s1_popup_sign_up", 1);
            final CommonDialog signupDialog = new CommonDialog(mContext, 0, 0, 3);
            signupDialog.createDialog();
            signupDialog.setCancelable(false);
            signupDialog.setMessage(String.format(mContext.getString(R.string.setting_safety_solution_signup),
                    mContext.getString(R.string.setting_tt_s1), mContext.getString(R.string.setting_tt_s1)));
            signupDialog.setTextToOkBtn(mContext.getString(R.string.tt_sign_up));
            // OK launches the S1 package's SplashActivity as a launcher main activity in a new
            // task; Back and Cancel only dismiss.
            signupDialog.setOkBtnListener(new View.OnClickListener() {
              public void onClick(View v) {
                signupDialog.dismiss();
                ComponentName cn = new ComponentName (PACKAGE_NAME_S1_SOLUTION,
                        PACKAGE_NAME_S1_SOLUTION + ".act.SplashActivity");
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setComponent(cn);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
              }
            });
            signupDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
              @Override
              public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                  Log.d(TAG, "cancelling dialog");
                  signupDialog.dismiss();
                  return true;
                }
                return false;
              }
            });
            signupDialog.setCancelBtnListener(
                new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    signupDialog.dismiss();
                  }
                }
            );
          }
        }
      }
      mHostManagerInterface.sendJSONDataFromApp(deviceId, 5011, "");
    }
  }


  //Stop or Start Message
  public void sendFallDetectionOnOff(Boolean on, Boolean voicerecding) {
    // Writes "true" or "false" under "fall_detection" in the host provider on API 23 and above, or
    // in the platform system settings below that, then sends message 5010 with the voice flag; any
    // exception is printed and swallowed.
    Log.d(TAG, "sendFallDetectionOnOff in : " + on);

    String vrec = voicerecding ? "0" : "1";
    try {
      String value = on ? "true" : "false";
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        com.samsung.android.hostmanager.provider.Settings.System.putString(mContext,
            "fall_detection", value);
      } else {
        android.provider.Settings.System.putString(mContext.getContentResolver(),
            "fall_detection", value);
      }
      mHostManagerInterface.sendJSONDataFromApp(deviceId, 5010, vrec);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Turns voice recording off for this session and in the "send_vocrec" preference.
   */
  private void notSupportSendSoundRecording() {
    mGetVoiceRecording = false;
    HostManagerUtils.putDBInt(mContext, "send_vocrec", 0);
  }

  /**
   * Reads the peer's "SALES_CODE" from its "bnr_deviceinfo" preferences and forces voice recording
   * off when isJapanRegionGearSVoiceSamsung accepts it.
   */
  private void checkSupportVoiceRecording() {
    //sound recorder
    String salesCode2 = null;
    String peerId = HostManagerUtils.getCurrentDeviceID(mContext);
    salesCode2 = HostManagerInterface.getInstance().getPreferenceWithFilename(peerId,
        "bnr_deviceinfo",
        "SALES_CODE");
    Log.d(TAG, "Sales code = " + salesCode2);
    if (isJapanRegionGearSVoiceSamsung(salesCode2)) {
      notSupportSendSoundRecording();
    }

  }

  /**
   * Flips the switch for a tap on its row; the label and style are set directly, and the
   * setChecked call goes on to the checked listener.
   */
  public void onClickSendHelp() {
    Log.d(TAG, "onClickSendHelp:isChecked=" + mSettingSwitch.isChecked());
    if (mSettingSwitch.isChecked()) {
      mSettingSwitch.setChecked(false);
      mSwitchText.setText(R.string.off_text);
      setStyle(false);
      Log.d(TAG, " onClickSendHelp setVisibilityMenu(false) ");
    } else {
      setStyle(true);
      Log.d(TAG, " onClickSendHelp ELSE-part ");
      mSwitchText.setText(R.string.on_text);
      mSettingSwitch.setChecked(true);
    }

  }

  /**
   * Request code 127: a granted first permission opens the HMSettingSafetyNSContact screen; denial
   * or an empty result shows a toast.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    if (requestCode == 127) {
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        Log.d(TAG, "onRequestPermissionsResult() STATUS_REQUEST_PERMISSION_WRITE_CONTACTS: granded");
        Navigator.startSecondLvlFragment(mContext, HMSettingSafetyNSContact.class);
      } else {
        Toast.makeText(mContext, "Permission denied", Toast.LENGTH_LONG).show();
        Log.d(TAG, "onRequestPermissionsResult() STATUS_REQUEST_PERMISSION_WRITE_CONTACTS: denied");
      }
    }
  }

  /**
   * Applies a switch change: switching off always records that the user interacted, pushes off and
   * stores 0; switching on either starts the first-access dialog or pushes on and stores 1.
   */
  public void setFallDetectionData(boolean on) {
    Log.d(TAG, "setFallDetectionData :" + on);
    // Falls back to the current activity when onDestroy has cleared mContext.
    if (mContext == null) {
      Log.d(TAG, "mContext == null");
      mContext = getActivity();
    }
    if (on) {
      mFirstAccessFallDetection = HostManagerUtils.getDBInt(mContext,
          "pref_show_firt_access_fall_detection_dialog_popup", 1);
      // While the first-access flag is 1 the switch is held off and only the confirmation dialog
      // is shown; enabling waits for its OK button.
      if(mFirstAccessFallDetection == 1){  
        mSettingSwitch.setChecked(false);
        mSwitchText.setText(R.string.off_text);
        setStyle(false);
        Log.d(TAG, "Show Fall Detection Dialog in first time");
        showUnknownSourceDialog();
      } else {
        mSettingSwitch.setChecked(on);
        mSwitchText.setText(R.string.on_text);
        setStyle(true);
        sendFallDetectionOnOff(on, mGetVoiceRecording);
        HostManagerUtils.putDBInt(mContext, "pref_fall_detection_enable", 1);
      }
    } else {
      Log.d(TAG, "setFallDetectionData user interact disable FD");
      // Set only on the off path, marking that fall detection was switched off through this
      // screen.
      HostManagerUtils.putDBInt(mContext, "pref_fall_detection_interacted", 1);
      mSettingSwitch.setChecked(on);
      mSwitchText.setText(R.string.off_text);
      setStyle(false);
      sendFallDetectionOnOff(on, mGetVoiceRecording);
      HostManagerUtils.putDBInt(mContext, "pref_fall_detection_enable", 0);
    }
  }

  /**
   * First-time confirmation: OK clears the first-access flag, pushes on and checks the switch;
   * Cancel leaves everything off.
   */
  private void showUnknownSourceDialog() {
    final CommonDialog commonDialog =
        new CommonDialog(mContext, 0, 0, 8);
    commonDialog.createDialog();
    commonDialog.setMessage(getString(R.string.setting_fall_detection_confirm_first_access_notice));
    // Returning false passes every key through, so Back keeps the dialog's default handling.
    commonDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
      @Override
      public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
        return false;
      }
    });
    commonDialog.setFocusToButtons();
    commonDialog.setCanceledOnTouchOutside(true);
    commonDialog.setOkBtnListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        // The flag is cleared before setChecked(true), so if that change reaches
        // setFallDetectionData it takes the direct enable path instead of reopening this dialog.
        HostManagerUtils.putDBInt(mContext,
            "pref_show_firt_access_fall_detection_dialog_popup", 0);
        commonDialog.dismiss();
        sendFallDetectionOnOff(true, mGetVoiceRecording);
        mSettingSwitch.setChecked(true);
        mSwitchText.setText(R.string.on_text);
        setStyle(true);
      }
    });
    // Cancel leaves the first-access flag at 1, so the next switch-on shows this dialog again.
    commonDialog.setCancelBtnListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {

        mSwitchText.setText(R.string.off_text);
        setStyle(false);
        mSettingSwitch.setChecked(false);
        commonDialog.cancel();
      }
    });
  }

  /**
   * Returns true when the package manager knows the package and false when getApplicationInfo
   * throws NameNotFoundException.
   */
  private boolean checkInstalledPackage(String packageName) {
    try {
      mContext.getPackageManager().getApplicationInfo(packageName,
          PackageManager.GET_META_DATA);
    } catch (PackageManager.NameNotFoundException e) {
      Log.d(TAG, "Cannot find a package name " + packageName);
      return false;
    }
    return true;
  }

  /**
   * Created with the no-argument Handler constructor, so it posts to the Looper of the thread that
   * builds the fragment.
   */
  private Handler mSafetyHandler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      Log.d(TAG, "mSafetyHandler StartHandler");
      // Message 7051 carries the solution name, app ID and install/available flags (missing ints
      // read as 0); they are stored in preferences and initializeView reloads the screen from
      // them.
      if (msg.what == 7051) {
        Bundle bd = new Bundle();
        bd = msg.getData();
        String solution_name = bd.getString("Solution_name");
        String solutioninfo_app_id = bd.getString("Solution_app_id");
        int solutioninfo_install = bd.getInt("Solution_info_install", 0);
        int solutioninfo_available = bd.getInt("Solution_info_available", 0);
        Log.d(TAG, "SOS_Solution :: " + solution_name + " SOS_App_ID :: " + solutioninfo_app_id + " Solutioninfo_install :: " + solutioninfo_install + "" +
            " Solutioninfo_available" + solutioninfo_available);
        // A detached fragment has no context, so the reply is dropped before any preference is
        // written or view touched.
        if (getContext() == null || getContext().getContentResolver() == null)
          return;
        HostManagerUtils.putDBString(mContext, "bnr_hm_shared_preference", "pref_emergency_install_app",
                    solution_name);
        HostManagerUtils.putDBString(mContext, "bnr_hm_shared_preference", "pref_emergency_app_id",
                    solutioninfo_app_id);
        HostManagerUtils.putDBInt(mContext, "send_help_sos_available_pref", solutioninfo_available);
        HostManagerUtils.putDBInt(mContext, "send_help_sos_install_pref", solutioninfo_install);
        initializeView();
      }
      super.handleMessage(msg);
    }
  };

  /**
   * Maps the selected safety mode to the silent-call preference: "adt" or "Other app name" is
   * written to the wearable and locally, while "samsung" may show a one-time notice about the
   * installed solution.
   */
  private void setVisibilityGearSOSStatus() {
    Log.d(TAG, "setVisibilityGearSOSStatus");
    if (selected_safety_mode != null && selected_safety_mode.equalsIgnoreCase("adt")) {
      HostManagerInterface.getInstance().setPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(mContext),
                  "bnr_hm_shared_preference", "send_help_silent_call_pref", "adt");
      HostManagerUtils.putDBString(mContext, "bnr_hm_shared_preference", "send_help_silent_call_pref",
                  "adt");
      HostManagerUtils.putDBString(mContext, "bnr_hm_shared_preference", "pref_emergency_user_select",
                  "adt");
    } else if (selected_safety_mode != null && selected_safety_mode.equalsIgnoreCase("Other app name")) {
      HostManagerInterface.getInstance().setPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(mContext),
                  "bnr_hm_shared_preference", "send_help_silent_call_pref",
                  "Other app name");
      HostManagerUtils.putDBString(mContext, "bnr_hm_shared_preference", "send_help_silent_call_pref",
                  "Other app name");
      HostManagerUtils.putDBString(mContext, "bnr_hm_shared_preference", "pref_emergency_user_select",
                  "Other app name");
    } else if (selected_safety_mode != null && selected_safety_mode.equalsIgnoreCase("samsung")) {
        Utilities.isSupportFeatureWearable(HostManagerUtils.getCurrentDeviceID(mContext),
                "support.hfp");
        boolean show_ADT_popup = (HostManagerUtils.getDBInt(mContext, "pref_show_adt_popup_select_adt", 0) == 1);
        boolean show_OtherApp_popup = (HostManagerUtils.getDBInt(mContext, "pref_show_adt_popup_select_ser", 0) == 1);
      // The notice is chosen by the installed app, "adt" or "Other app name"; each has its own
      // once-only flag, set to 1 before the dialog is built.
      if (safety_install_app.equalsIgnoreCase("adt")) {
        if(show_ADT_popup == false){
          HostManagerUtils.putDBInt(mContext, "pref_show_adt_popup_select_adt", 1);
          // Same guard as in loadSetting, so an open notice is not replaced by a second one.
          if (mSOS_SOLUTION_Dialog == null || !mSOS_SOLUTION_Dialog.isShowing()) {
                        mSOS_SOLUTION_Dialog = new CommonDialog(mContext, 1, 0, 1);
            mSOS_SOLUTION_Dialog.createDialog();
            mSOS_SOLUTION_Dialog.setCancelable(false);
            String title = String.format(mContext.getString(R.string.samsung_apps_notice));
            mSOS_SOLUTION_Dialog.setTitle(title);
            String message = "";
            message = String.format(mContext.getString(R.string.setting_safety_solution_use_adt));
            mSOS_SOLUTION_Dialog.setMessage(message);
            // Back and OK do the same thing: store "adt" as the silent-call choice on the wearable
            // and locally, then call this method again.
            mSOS_SOLUTION_Dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
              @Override
              public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                  Log.d(TAG, "cancelling dialog");
                  mSOS_SOLUTION_Dialog.dismiss();
                  HostManagerInterface.getInstance().
                          setPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(mContext),
                          "bnr_hm_shared_preference",
                          "send_help_silent_call_pref",
                          "adt");

                  HostManagerUtils.putDBString(mContext, "bnr_hm_shared_preference",
                          "send_help_silent_call_pref",
                          "adt");

                  HostManagerUtils.putDBString(mContext, "bnr_hm_shared_preference",
                          "pref_emergency_user_select",
                          "adt");

                  // The popup flag is already 1, so this re-entry cannot open the notice again.
                  setVisibilityGearSOSStatus();
                  return true;
                }
                return false;
              }
            });
            mSOS_SOLUTION_Dialog.setOkBtnListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                mSOS_SOLUTION_Dialog.dismiss();
                HostManagerInterface.getInstance().setPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(mContext),
                        "bnr_hm_shared_preference",
                        "send_help_silent_call_pref",
                        "adt");

                HostManagerUtils.putDBString(mContext, "bnr_hm_shared_preference",
                        "send_help_silent_call_pref",
                        "adt");

                HostManagerUtils.putDBString(mContext, "bnr_hm_shared_preference",
                        "pref_emergency_user_select","adt");

                setVisibilityGearSOSStatus();
              }
            });
          }
        }
      } else if (safety_install_app.equalsIgnoreCase("Other app name")) {
        // Mirrors the "adt" branch for "Other app name", with its own flag and message.
        if(show_OtherApp_popup == false){
          HostManagerUtils.putDBInt(mContext, "pref_show_adt_popup_select_ser", 1);
          if (mSOS_SOLUTION_Dialog == null || !mSOS_SOLUTION_Dialog.isShowing()) {
            mSOS_SOLUTION_Dialog = new CommonDialog(mContext, 1, 0, 1);
            mSOS_SOLUTION_Dialog.createDialog();
            mSOS_SOLUTION_Dialog.setCancelable(false);
            String title = String.format(mContext.getString(R.string.samsung_apps_notice));
            mSOS_SOLUTION_Dialog.setTitle(title);
            String message = "";
            message = String.format("SOS requests will be sent via SER by default. Press the Home key quickly 3 times to send an SOS request.");
            mSOS_SOLUTION_Dialog.setMessage(message);
            mSOS_SOLUTION_Dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
              @Override
              public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                  Log.d(TAG, "cancelling dialog");
                  mSOS_SOLUTION_Dialog.dismiss();
                  HostManagerInterface.getInstance().setPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(mContext),
                          "bnr_hm_shared_preference",
                          "send_help_silent_call_pref",
                          "Other app name");

                  HostManagerUtils.putDBString(mContext, "bnr_hm_shared_preference",
                          "send_help_silent_call_pref",
                          "Other app name");

                  HostManagerUtils.putDBString(mContext, "bnr_hm_shared_preference",
                          "pref_emergency_user_select",
                          "Other app name");

                  setVisibilityGearSOSStatus();
                  return true;
                }
                return false;
              }
            });
            mSOS_SOLUTION_Dialog.setOkBtnListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                mSOS_SOLUTION_Dialog.dismiss();
                HostManagerInterface.getInstance().setPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(mContext),
                        "bnr_hm_shared_preference",
                        "send_help_silent_call_pref",
                        "Other app name");

                HostManagerUtils.putDBString(mContext, "bnr_hm_shared_preference",
                        "send_help_silent_call_pref",
                        "Other app name");

                HostManagerUtils.putDBString(mContext, "bnr_hm_shared_preference",
                        "pref_emergency_user_select",
                        "Other app name");

                setVisibilityGearSOSStatus();
              }
            });
          }
        }
      }
    }
  }


  /**
   * Swaps the row background between the enabled and plain ripple drawables; does nothing before
   * onCreateView has found the row.
   */
  public void setStyle(boolean on) {
    if (mSendFallDetectSwitchLayout != null) {
      mSendFallDetectSwitchLayout.setBackground(on ? getResources().getDrawable(R.drawable.rounded_corner_ripple_effect_enabled) :
          getResources().getDrawable(R.drawable.rounded_corner_ripple_effect));
    }
  }

  /**
   * Refreshes selected_safety_mode from preferences, then shows pager2 and hides the manual SOS
   * view in both branches; exceptions such as missing views are printed and ignored.
   */
  private void updatescreen() {
    try{
      Log.i(TAG, "updatescreen()");
      selected_safety_mode = HostManagerUtils.getDBString(mContext, "pref_emergency_user_select", "samsung");
      LinearLayout pager2 = (LinearLayout) getActivity().findViewById(R.id.pager2);
      LinearLayout samsung_sos = (LinearLayout) getActivity().findViewById(R.id.ns_sos_munual);
      if (selected_safety_mode != null && selected_safety_mode.equalsIgnoreCase("samsung")) {
        pager2.setVisibility(View.VISIBLE);
        samsung_sos.setVisibility(View.GONE);
      } else {
        pager2.setVisibility(View.VISIBLE);
        samsung_sos.setVisibility(View.GONE);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Supplies the three information pages; each page's view also serves as its key object, matched
   * by reference in isViewFromObject.
   */
  private class HMSettingFallDetectionMessageAdapter extends PagerAdapter {
    private final LayoutInflater mInflater;

    /**
     * Takes its inflater from the given context, the hosting activity in initializeView.
     */
    public HMSettingFallDetectionMessageAdapter(Context context) {
      this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Inflates a fallback layout first and replaces it for positions 0..2, so a position outside
     * that range still gets a view; new views are added at index 0 of the pager.
     */
    @Override
    public Object instantiateItem(View collection, int position) {

      Log.i(TAG, "instantiateItem()");
      Log.d(TAG, "position : " + position);
      View layout = mInflater.inflate(R.layout.activity_settings_send_help_message_viewpager_gear3, null);
      switch (position) {
        case PAGE_INDEX_1:
          layout = mInflater.inflate(R.layout.setting_fall_detection_page1, null);
          break;
        case PAGE_INDEX_2:
          layout = mInflater.inflate(R.layout.setting_fall_detection_page2, null);
          break;
        case PAGE_INDEX_3:
          layout = mInflater.inflate(R.layout.setting_fall_detection_page3, null);
          break;
      }

      ((ViewPager) collection).addView(layout, 0);

      // Returning the view itself lets destroyItem remove it and isViewFromObject match it by
      // identity.
      return layout;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
      Log.i(TAG, "isViewFromObject()");
      return arg0 == arg1;
    }


    @Override
    public void startUpdate(View container) {
      Log.i(TAG, "startUpdate()");
    }

    /**
     * Runs updatescreen after each pager update pass, which also rewrites the static
     * selected_safety_mode.
     */
    @Override
    public void finishUpdate(View container) {
      Log.i(TAG, "finishUpdate()");
      updatescreen();
    }

    @Override
    public int getItemPosition(Object object) {
      return super.getItemPosition(object);
    }

    /**
     * Removes the view that instantiateItem returned for this position.
     */
    @Override
    public void destroyItem(View collection, int position, Object o) {
      View view = (View) o;
      ((ViewPager) collection).removeView(view);
    }

    /**
     * Always 3, matching the indicator dots that onResume shows.
     */
    @Override
    public int getCount() {
      return NUM_PAGES;
    }

    /**
     * With no saved state, pages are rebuilt from scratch after recreation.
     */
    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {
    }

    @Override
    public Parcelable saveState() {
      return null;
    }

  }
}
