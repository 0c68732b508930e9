/*
 * Shows the keyboards listed in the host manager's Samsung keyboard object in a list view. In
 * onStart, the adapter is built at once when the host manager is available. Otherwise a connection
 * callback is queued, and that callback builds the adapter and attaches it. A main-looper handler
 * registered with HostManagerInterface reloads the list on message 9900 and shows the during-call
 * toast on 9902. The adapter is created once, refreshed through setList and dropped in onDestroy.
 */
package com.samsung.android.gearoplugin.activity.mirroring.general;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.mirroring.common.HMRadioButtonListFragment;
import com.samsung.android.gearoplugin.activity.mirroring.common.SettingFragment;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.Keyboard;
import com.samsung.android.hostmanager.aidl.SamsungKeyboard;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

import java.util.ArrayList;

public class HMKeyboardListFragment  extends SettingFragment {
    /**
     * The log tag is the simple name of HMRadioButtonListFragment, so this screen's log lines
     * appear under that name.
     */
    private static final String TAG = HMRadioButtonListFragment.class.getSimpleName();
    /**
     * initAdapter replaces this with the keyboard list from the host manager, and the adapter
     * receives the same reference through setList.
     */
    private ArrayList<Keyboard> list = new ArrayList<Keyboard>();
    private ListView mListView;
    private HMKeyboardListAdapter mAdapter;
    private String mScreenId = "";
    SamsungKeyboard mSamsungKeyboard;

    @Override
    protected void updateSettingValue() {
    
    }
@Override
public void onStart() {
	super.onStart();
	BaseHostManagerInterface hostManager = BaseHostManagerInterface.getObject();
	// When the host manager is not ready, mAdapter stays null, so the list view below is given a
	// null adapter until the onConnected callback sets the real one.
	if(hostManager != null && hostManager.IsAvailable()){
    initAdapter();
	}else{
		Log.d(TAG, "Hostmanager is null");
		connectHostManager();
	}
    mListView = (ListView)getActivity().findViewById(R.id.setting_listview);
    mListView.setAdapter(mAdapter);
    mListView.setItemsCanFocus(true);
    String actionBarText = getString(R.string.default_keyboard);
    mScreenId = "227";
    mListView.setSelection(0);
    initActionBar(actionBarText);
    setUpButtonListener(getActivity().getIntent().getStringExtra("open"),mScreenId);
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
        View rootView = inflater.inflate(R.layout.radiobutton_list,container, false);

        return rootView;
    }
    private void initAdapter(){
      
        mSamsungKeyboard = HostManagerInterface.getInstance().getSamsungKeyboard();
        
        list = mSamsungKeyboard.getKeyboardList().getKeyboard();
        
        // The adapter is created only once per fragment life, and later calls just swap its list.
        // onDestroy nulls it, so the next creation starts from the current activity.
        if(mAdapter == null){
            mAdapter = new HMKeyboardListAdapter(getActivity(),
                    R.layout.setting_radiobutton_itemlist,HostManagerInterface.getInstance().getSamsungKeyboard(),list);
        }
        mAdapter.setList(list);
        updateUI();
    }

    private void addSettingHandler() {
        // The handler runs on the main looper, so list reloads triggered by messages happen on the
        // UI thread. Registering it with HostManagerInterface is what routes codes 9900 and 9902
        // here.
        mSettingHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 9900:
                    BaseHostManagerInterface hostManager = BaseHostManagerInterface.getObject();
                    if(hostManager != null && hostManager.IsAvailable()){

                        // A message can arrive after the fragment has left its activity. A null
                        // activity then skips the reload, because the adapter is built with the
                        // activity.
                        if (getActivity() != null) {
                            initAdapter();
                            mAdapter.notifyDataSetChanged();
                        }
                    }else{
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
    	// The callback is queued and runs once init connects. It may run before onStart has looked
    	// up the list view, hence the null check. The adapter is set again because the list view
    	// may still hold the null one set in onStart.
    	HostManagerInterface.getInstance().addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {
    		@Override
    		public void onConnected() {
    			Log.d(TAG, "gearoplugin onConnected!");
    			if(getActivity() != null){
    				initAdapter();
    				if (mListView != null) {
    					mListView.setAdapter(mAdapter);
    				}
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
