/*
 * Lists the Samsung keyboard's input languages and offers a button that opens HMLanguagesFragment.
 * initAdapter builds the adapter from the host manager's keyboard data, creating it once and
 * afterwards only refreshing its list. When the host manager is not ready in onStart, a queued
 * connection callback builds the adapter and attaches it to the list view. A main-looper handler
 * registered with HostManagerInterface reloads on message 9900 and shows the during-call toast on
 * 9902. onDestroy drops the adapter.
 */
package com.samsung.android.gearoplugin.activity.mirroring.general;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.SamsungKeyboard;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

public class HMLanguageAndType extends GeneralFragment {
    private static final String TAG = HMLanguageAndType.class.getSimpleName();
    private HMLanguageAndTypeAdapter mAdapter;
    private SamsungKeyboard mSamsungkeyboard;
    private ListView mListView;
    private Button mButton;
    private String mScreenId = "";

    @Override
	protected void updateSettingValue() {
		

	}
@Override
public void onStart() {
	super.onStart();
	BaseHostManagerInterface hostManager = BaseHostManagerInterface.getObject();
	// Same readiness check as onResume in the settings screen: a ready host manager builds the
	// adapter now, and a missing one defers it to the onConnected callback.
	if(hostManager != null && hostManager.IsAvailable()){
		initAdapter();
	}else{
		Log.d(TAG, "Hostmanager is null");
		connectHostManager();
	}
	 String actionBarText = getString(R.string.input_languages_header);
     mScreenId = "215";
     initActionBar(actionBarText);
     setUpButtonListener(getActivity().getIntent().getStringExtra("open"),mScreenId);
	 mListView = (ListView)getActivity().findViewById(R.id.setting_listview);
	 mButton = (Button)getActivity().findViewById(R.id.manage_languages);
	 mButton.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Navigator.startActivityFromResult(getActivity(),HMLanguagesFragment.class,null);
			
		}
	});
	// mAdapter is null when the host manager was not ready above; the list then gets its adapter
	// from the onConnected callback.
	if (mAdapter != null) {
		mListView.setAdapter(mAdapter);
	}
	mListView.setItemsCanFocus(true);
	addSettingHandler();
}

@Override
public void onStop() {
	super.onStop();

}

@Override
public void onDestroy() {
	super.onDestroy();
	mAdapter = null;
}
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.language_and_type,
				container, false);
		return rootView;
	}

    private void initAdapter(){
    	// The adapter is only built when the host manager has keyboard data. With none, mAdapter
    	// keeps its previous value, possibly null, which is why each use after this call checks
    	// it.
    	mSamsungkeyboard = HostManagerInterface.getInstance().getSamsungKeyboard();
    	if(mSamsungkeyboard != null){
    		if (mAdapter == null) {
    			// Built once per fragment life, with this fragment passed in. Later calls refresh
    			// it through setList, and onDestroy clears it.
    			mAdapter = new HMLanguageAndTypeAdapter(getActivity(),
    					R.layout.language_list_item,mSamsungkeyboard,mSamsungkeyboard.getInputLanguageList(), this);
    		}

    		mAdapter.setList(mSamsungkeyboard.getInputLanguageList());
    		updateUI();
    	}
    }
 
    private void addSettingHandler() {
		// Code 9900 reloads the language list when the host manager is available and reconnects
		// otherwise. Code 9902 shows the during-call toast.
		mSettingHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 9900:

					BaseHostManagerInterface hostManager = BaseHostManagerInterface.getObject();
					if (hostManager != null && hostManager.IsAvailable()) {
						if (getActivity() != null) {
							initAdapter();
							if(mAdapter != null)
								mAdapter.notifyDataSetChanged();
						}
					} else {
						Log.d(TAG, "Hostmanager is null");
						connectHostManager();
					}
					break;
				case 9902:
                	showDuringCallToast();
                	break;
				default:
					break;
				}
			}
		};
		HostManagerInterface.getInstance().setSettingHandler(mSettingHandler);
	}
    
    @Override
	protected void connectHostManager() {
		Log.d(TAG, "gearoplugin connectHostManager");
		HostManagerInterface.getInstance().addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {
			@Override
			public void onConnected() {
				Log.d(TAG, "gearoplugin onConnected!");
				if (getActivity() != null) {
					initAdapter();
					// The list view may still lack an adapter here, since onStart only attaches
					// one that existed at that time. The identity check avoids resetting an
					// adapter that is already attached.
					if(mAdapter != null && mListView != null && mListView.getAdapter() != mAdapter)
						mListView.setAdapter(mAdapter);
					if(mAdapter != null)
						mAdapter.notifyDataSetChanged();
				}
			}
		},0);
		HostManagerInterface.getInstance().init(getActivity());
	}
    @Override
    protected void updateUI() {
    	Log.d(TAG, "updateUI()");

    }
    
}
