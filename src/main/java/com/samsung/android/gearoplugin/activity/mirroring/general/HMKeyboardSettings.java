/*
 * Keyboard settings screen: onStart binds ten setting rows from the activity's view and sends all
 * their clicks to onClick. Toggle rows flip their check state locally, then send the new value
 * through settingSync with code 81 or settingSyncWithAttribute with code 82. Code 82 also carries
 * a string built by getAttribute. The reset and clear-data rows open a confirmation dialog that
 * sends code 86 or 87 on OK. updateSettingValue fetches the host manager's SamsungKeyboard, and
 * updateUI copies its fields onto the rows. The fetch runs on resume, after a deferred connection
 * and whenever the dialog closes.
 */
package com.samsung.android.gearoplugin.activity.mirroring.general;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.InputLanguages;
import com.samsung.android.hostmanager.aidl.SamsungKeyboard;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class HMKeyboardSettings extends GeneralFragment implements View.OnClickListener{
	private static final String TAG = HMKeyboardSettings.class.getSimpleName();
	private SettingDoubleTextItem mLanguageType;
	private SettingDoubleTextWithSwitchItem mHandWriting;
	private SettingSingleTextWithSwitchItem mPredictiveText;
	private SettingSingleTextWithSwitchItem mAutoSpacing;
	private SettingSingleTextWithSwitchItem mAutoCapitalize;
	private SettingSingleTextWithSwitchItem mAutoPunctuate;
	private SettingSingleTextWithSwitchItem mSound;
	private SettingSingleTextWithSwitchItem mVibration;
	private SettingSingleTextItem mResetKeyboardSettings;
	private SettingSingleTextItem mClearPersonalizedData;
	private CommonDialog mCommonDialog;
	/**
	 * Holds the last keyboard state fetched by updateSettingValue. getAttribute and updateUI read
	 * it, so it can lag behind a row the user has just toggled.
	 */
	private SamsungKeyboard mSamsungKeyboard = null;
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.keyboard_settings, container, false);
        return rootView;
    }
	@Override
	public void onStart() {
		super.onStart();
		// Rows are looked up in the activity's view hierarchy. onStart runs before onResume, so
		// they are bound before updateSettingValue and updateUI write to them.
		mLanguageType = (SettingDoubleTextItem)getActivity().findViewById(R.id.language_type);
		mHandWriting = (SettingDoubleTextWithSwitchItem)getActivity().findViewById(R.id.handwriting);
		mPredictiveText = (SettingSingleTextWithSwitchItem)getActivity().findViewById(R.id.predictive_text);
		mAutoSpacing = (SettingSingleTextWithSwitchItem)getActivity().findViewById(R.id.auto_spacing);
		mAutoCapitalize = (SettingSingleTextWithSwitchItem)getActivity().findViewById(R.id.auto_capitalize);
		mAutoPunctuate = (SettingSingleTextWithSwitchItem)getActivity().findViewById(R.id.auto_punctuate);
		mSound = (SettingSingleTextWithSwitchItem)getActivity().findViewById(R.id.sound);
		mVibration = (SettingSingleTextWithSwitchItem)getActivity().findViewById(R.id.vibration);
		mResetKeyboardSettings = (SettingSingleTextItem)getActivity().findViewById(R.id.reset_keyboard_settings);
		mClearPersonalizedData = (SettingSingleTextItem)getActivity().findViewById(R.id.clear_personalized_data);
		
		mLanguageType.setOnClickListener(this);
		mHandWriting.setOnClickListener(this);
		mPredictiveText.setOnClickListener(this);
		mAutoSpacing.setOnClickListener(this);
		mAutoCapitalize.setOnClickListener(this);
		mAutoPunctuate.setOnClickListener(this);
		mSound.setOnClickListener(this);
		mVibration.setOnClickListener(this);
		mResetKeyboardSettings.setOnClickListener(this);
		mClearPersonalizedData.setOnClickListener(this);
		
		 String actionBarText = getString(R.string.samsung_keyboard_header);
	        initActionBar(actionBarText);
	        String screenId = "221";
	        setUpButtonListener(screenId);
	        addSettingHandler("display");
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
    @Override
	public void onDestroy() {
		super.onDestroy();
	}
    @Override
	public void onResume() {
		super.onResume();
		BaseHostManagerInterface hostManager = BaseHostManagerInterface.getObject();
        // With the host manager ready, the rows are refreshed now. Otherwise connectHostManager
        // defers the refresh to its onConnected callback.
        if(hostManager != null && hostManager.IsAvailable()){
        	updateSettingValue();
        }else{
        	Log.d(TAG, "Hostmanager is null");
        	connectHostManager();
        }
	}
	@Override
	public void onClick(View v) {
		// Each toggle row follows one pattern: flip the row's check state first, then send the new
		// state as the string "true" or "false".
		if (v.getId() == R.id.language_type) {
			Navigator.startActivityFromResult(getActivity(),HMLanguageAndType.class,null);
		} else if (v.getId() == R.id.handwriting) {
			// getAttribute reads the cached keyboard, so the handwriting JSON carries the last
			// fetched enabled flag and sub-label, not the check state just flipped here.
			mHandWriting.setChecked(!mHandWriting.isChecked());
			HostManagerInterface.getInstance().settingSyncWithAttribute(82
					, "handWriting", "samsungKeyboard",getAttribute("handWriting") ,String.valueOf(mHandWriting.isChecked()));
		} else if (v.getId() == R.id.predictive_text) {
			mPredictiveText.setChecked(!mPredictiveText.isChecked());
			//auto spacing is only available with predictive text
			mAutoSpacing.setEnabled(mPredictiveText.isChecked());
			HostManagerInterface.getInstance().settingSync(81
					,"predictiveText", "samsungKeyboard",String.valueOf(mPredictiveText.isChecked()));
		} else if (v.getId() == R.id.auto_spacing) {
			mAutoSpacing.setChecked(!mAutoSpacing.isChecked());
			HostManagerInterface.getInstance().settingSyncWithAttribute(82
					, "autoSpacing", "samsungKeyboard",getAttribute("autoSpacing") ,String.valueOf(mAutoSpacing.isChecked()));
		
		} else if (v.getId() == R.id.auto_capitalize) {
			mAutoCapitalize.setChecked(!mAutoCapitalize.isChecked());
			HostManagerInterface.getInstance().settingSync(81
					,"autoCapital", "samsungKeyboard",String.valueOf(mAutoCapitalize.isChecked()));
		} else if (v.getId() == R.id.auto_punctuate) {
			mAutoPunctuate.setChecked(!mAutoPunctuate.isChecked());
			HostManagerInterface.getInstance().settingSync(81
					,"autoPunctuate", "samsungKeyboard",String.valueOf(mAutoPunctuate.isChecked()));
		} else if (v.getId() == R.id.sound) { 
			mSound.setChecked(!mSound.isChecked());
			HostManagerInterface.getInstance().settingSyncWithAttribute(82
					, "keytapSound", "samsungKeyboard",getAttribute("keytapSound") ,String.valueOf(mSound.isChecked()));
		} else if (v.getId() == R.id.vibration) {
			mVibration.setChecked(!mVibration.isChecked());
			HostManagerInterface.getInstance().settingSync(81
					,"keytapVibration", "samsungKeyboard",String.valueOf(mVibration.isChecked()));
		} else if (v.getId() == R.id.reset_keyboard_settings) {
			//dialog display
			showDialog(86, "reset_keyboard_settings");
		} else if (v.getId() == R.id.clear_personalized_data) { 
			//dialog display
			showDialog(87, "clear_personalized_data");
		} 
	}
	/**
	 * Builds the attribute string sent with code 82. handWriting yields a JSON object with keys
	 * enabled and sub-label taken from the cached keyboard. autoSpacing yields enabled=true and
	 * keytapSound yields display=true. Any other name gives an empty string, and so does
	 * handWriting with no cached keyboard or handwriting data, or a JSONException.
	 */
	private String getAttribute(String attribute){
		StringBuilder sb = new StringBuilder();
		if(attribute.equals("handWriting") && mSamsungKeyboard != null && mSamsungKeyboard.getHandWriting() != null){
			JSONObject json = new JSONObject();
			try {
				json.put("enabled",mSamsungKeyboard.getHandWriting().isEnabled());
				json.put("sub-label",mSamsungKeyboard.getHandWriting().getSubLabel());
				sb.append(json.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(attribute.equals("autoSpacing")){
			sb.append("enabled");
			sb.append("=");
			sb.append("true");
		}else if(attribute.equals("keytapSound")){
			sb.append("display");
			sb.append("=");
			sb.append("true");
		}
		return sb.toString();
	}
	public void showDialog(final int actionId,final String value) {
		// A dialog that is already showing is reused, and only its message and listeners are
		// replaced. Otherwise a new CommonDialog is built.
		if (mCommonDialog == null || !mCommonDialog.isShowing()) {
			mCommonDialog = new CommonDialog(getActivity(),0,
					0,3);
			mCommonDialog.createDialog();
		}
		// actionId 86 selects the reset message, and any other value selects the
		// clear-personalized-data message.
		String message = getString((actionId == 86)? R.string.reset_keyboard_settings_dialog_message
				: R.string.clear_personalized_data_message);
		mCommonDialog.setMessage(message);
		mCommonDialog.setCanceledOnTouchOutside(false);
		mCommonDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

				// Back dismisses the dialog but returns false, so the key event is not marked as
				// consumed.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					mCommonDialog.dismiss();
				}
				return false;
			}
		});

		mCommonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			    // Every close, by OK, cancel or back, re-reads the keyboard so the rows reflect a
			    // reset. Clearing the field makes the next showDialog build a fresh dialog.
			    updateSettingValue();
		        mCommonDialog = null;
			}
		});
		mCommonDialog.setOkBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the action code with the row name as value and null for the other two
				// arguments. Dismissing afterwards triggers the refresh in the dismiss listener.
				HostManagerInterface.getInstance().settingSync(actionId, null, null,value);
					if (mCommonDialog != null) {
						mCommonDialog.dismiss();
					}
				
			}
		});

		mCommonDialog.setCancelBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCommonDialog != null) {
					mCommonDialog.dismiss();
				}
			}
		});
}
	@Override
    protected void updateSettingValue() {
        
		// Fresh keyboard state is fetched each time. With none available, a full sync is requested
		// with code 85 and the rows are left as they are. With state but no activity, nothing
		// happens, since updateUI needs the activity's views and resources.
		mSamsungKeyboard = HostManagerInterface.getInstance().getSamsungKeyboard();

        if (mSamsungKeyboard == null ||  getActivity() == null) {
            if (mSamsungKeyboard == null) {
                HostManagerInterface.getInstance().settingSync(85, null, null, "fullsync");
            }
        } else {
            setMenuVisibility();
            updateUI();
        }
    }
	@Override
    protected void updateUI() {
		 android.util.Log.d(TAG,"updateUI()");
		 if(mSamsungKeyboard != null){
			 // Joins the input language names with commas; for example, names A and B give "A,B".
			 // An empty list gives an empty sub-text and one language the secondary text color;
			 // two or more get the orange highlight.
			 StringBuilder sb = new StringBuilder();
			 if(mSamsungKeyboard.getInputLanguageList() !=null ){
				 for(int i =0 ;i< mSamsungKeyboard.getInputLanguageList().size(); i++){
					 if(i != 0){
						 sb.append(",");
					 }
					 sb.append(((InputLanguages) mSamsungKeyboard.getInputLanguageList().get(i)).getName());
				 }
				 mLanguageType.setSubText(sb.toString());
				 if(mSamsungKeyboard.getInputLanguageList().size() > 1){
					 mLanguageType.setSubTextColor(getResources().getColor(R.color.choosed_subtext_orange));
					 }else{
					 mLanguageType.setSubTextColor(getResources().getColor(R.color.secondline_text_color_list));
				 }
				 
			 }
			 if(mSamsungKeyboard.getHandWriting() !=null){
				 mHandWriting.setSubText(mSamsungKeyboard.getHandWriting().getSubLabel());
				 mHandWriting.setChecked(mSamsungKeyboard.getHandWriting().isChecked());
				 mHandWriting.setEnabled(mSamsungKeyboard.getHandWriting().isEnabled());
			 }
			
			 mPredictiveText.setChecked(mSamsungKeyboard.isPredictiveText());
			 mAutoSpacing.setChecked(mSamsungKeyboard.isAutoSpacing());
			 // Auto spacing's enabled state follows the predictive row set just above, matching
			 // what onClick does when predictive text is toggled.
			 mAutoSpacing.setEnabled(mPredictiveText.isChecked());
			 mAutoCapitalize.setChecked(mSamsungKeyboard.isAutoCapital());
			 mAutoPunctuate.setChecked(mSamsungKeyboard.isAutoPunctuate());
				 
			if( mSamsungKeyboard.getKeytapSound() != null){
				 mSound.setChecked(mSamsungKeyboard.getKeytapSound().isEnabled());
				 // When the keyboard reports that the sound menu is not shown, the sound row and
				 // its divider are hidden. The vibration row is then restyled through
				 // setBackgroundWithRoundedCorner(3).
				 if(!mSamsungKeyboard.getKeytapSound().isShowMenu()){
					 mSound.setVisibility(View.GONE);
					 getActivity().findViewById(R.id.sound_divider).setVisibility(View.GONE);
					 mVibration.setBackgroundWithRoundedCorner(3);
				 }
			}
			 mVibration.setChecked(mSamsungKeyboard.isKeytapVibration());
		 }
	}
    private void setMenuVisibility() {
    	android.util.Log.d(TAG,"setMenuVisibility()");
    }
    @Override
	protected void connectHostManager() {
		Log.d(TAG, "gearoplugin connectHostManager");
		// Queues a callback that reloads the settings once connected, then starts the connection
		// with init. The callback does not check getActivity() itself because updateSettingValue
		// already does.
		HostManagerInterface.getInstance().addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {
			@Override
			public void onConnected() {
				Log.d(TAG, "gearoplugin onConnected!");
				
				updateSettingValue();
			}
		},0);
		HostManagerInterface.getInstance().init(getActivity());
	}
}
