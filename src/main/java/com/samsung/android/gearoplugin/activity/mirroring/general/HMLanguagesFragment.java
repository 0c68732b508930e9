/*
 * Screen for managing downloaded keyboard languages. It lists them through HMLanguagesAdapter and
 * has a button that asks the host manager to download more. initAdapter builds the adapter from
 * the host manager's SamsungKeyboard. That happens immediately in onStart when the host manager is
 * available, or later from a connection callback or from a 9900 message on the setting handler.
 * Both later paths rerun initAdapter and then notify the adapter so the list redraws. The adapter
 * is released in onDestroy.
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
import android.widget.Toast;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.SamsungKeyboard;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

public class HMLanguagesFragment extends GeneralFragment {
    private static final String TAG = HMLanguagesFragment.class.getSimpleName();
    private HMLanguagesAdapter mAdapter;
    private Button mButton;
    private ListView mListView;
    private SamsungKeyboard mSamsungkeyboard;
    private String mScreenId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.languages, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        BaseHostManagerInterface baseObj = BaseHostManagerInterface.getObject();
        // When the host manager is ready, the adapter is built now. Otherwise mAdapter stays null
        // here, and the onConnected callback fills it in later.
        if (baseObj != null && baseObj.IsAvailable()) {
            initAdapter();
        } else {
            Log.d(TAG, "Hostmanager is null");
            // the adapter is set up once the host manager connects
            connectHostManager();
        }
        String title = getString(R.string.manage_languages_header);
        mScreenId = "215";
        initActionBar(title);

        setUpButtonListener(getActivity().getIntent().getStringExtra("open"), mScreenId);
        // These views are looked up through the activity, which by onStart contains the layout
        // inflated in onCreateView.
        mListView = (ListView) getActivity().findViewById(R.id.setting_listview);
        mButton = (Button) getActivity().findViewById(R.id.download_more_languages);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                Toast.makeText(getActivity(), getString(R.string.check_your_gear), Toast.LENGTH_LONG).show();
                // The toast tells the user to check the device while the download request is
                // synced through the host manager.
                HostManagerInterface.getInstance().settingSync(88, null, null, "download_more_languages");
            }
        });
        // mAdapter can still be null here if the host manager has not connected yet. In that case
        // initAdapter attaches the adapter to mListView itself once the adapter exists.
        mListView.setAdapter(mAdapter);
        mListView.setItemsCanFocus(true);
        // Registered with the host manager on each onStart so that setting messages reach this
        // screen.
        addSettingHandler();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the adapter lets a later initAdapter build a new one, because initAdapter only
        // constructs an adapter while mAdapter is null.
        mAdapter = null;
    }

    private void initAdapter() {
        mSamsungkeyboard = HostManagerInterface.getInstance().getSamsungKeyboard();
        // The adapter is constructed only while none exists; later calls just install the latest
        // downloaded-language list.
        if(mAdapter == null && mSamsungkeyboard != null) {
            mAdapter = new HMLanguagesAdapter(getActivity(),
                    R.layout.language_download_item, HostManagerInterface.getInstance().getSamsungKeyboard(),
                    mSamsungkeyboard.getDownloadedLanguageList(), this);
            if (mListView != null) {
                mListView.setAdapter(mAdapter);
            }
        }
        if(mSamsungkeyboard != null) {
            // setList does not notify. The handler and connection paths call notifyDataSetChanged
            // afterwards, while in the onStart path the adapter is attached to the list after this
            // runs.
            mAdapter.setList(mSamsungkeyboard.getDownloadedLanguageList());
        }
        updateUI();
    }

    @Override
    protected void updateUI() {
        Log.d(TAG, "updateUI()");
    }

    private void addSettingHandler(){
        // Runs on the main looper so that adapter updates and toasts happen on the UI thread.
        mSettingHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Rereads the keyboard settings and redraws the list. If the host manager is
                    // no longer available, it reconnects instead.
                    case 9900:
                        BaseHostManagerInterface baseObj = BaseHostManagerInterface.getObject();
                        if (baseObj != null && baseObj.IsAvailable()) {
                            if(getActivity() != null) {
                                initAdapter();
                                if (mAdapter != null) {
                                    mAdapter.notifyDataSetChanged();
                                }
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
        // Queues a callback for when the host manager connects, then starts the connection with
        // this activity. The callback checks getActivity because the fragment may have been
        // detached by the time it runs.
        HostManagerInterface.getInstance().addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {
            @Override
            public void onConnected() {
                Log.d(TAG, "gearoplugin onConnected!");
                if(getActivity() != null) {
                    initAdapter();
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }, 0);
        HostManagerInterface.getInstance().init(getActivity());
    }

    @Override
    protected void updateSettingValue() {
    }
}
