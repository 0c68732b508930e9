/*
 * Shows two lists of text-to-speech voices, installed and downloadable, taken from the host
 * manager's TTSSettings, and tracks each voice's download state. A voice's status is stored in the
 * "tts_setting_mirroring" preference under a key of the form code_gender_status. onStart builds
 * the lists right away if the host manager is available, and otherwise builds them once the
 * connection callback fires. Messages on mSettingHandler pass download progress into
 * onProgressUpdate, or trigger a reload or a full refresh. The two adapters read the cached status
 * lists and the percent map back from this fragment while they draw rows.
 */
package com.samsung.android.gearoplugin.activity.mirroring.general;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.TTSSettings;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

import java.util.ArrayList;
import java.util.HashMap;

public class HMTTSLanguages extends GeneralFragment {
    private static final String TAG = HMTTSLanguages.class.getSimpleName();

    private ListView mAvailableListView;
    private ListView mDownloadableListView;

    private TTSAvailableListAdapter mTTSAvailableListAdapter;
    private TTSDownloadableListAdapter mTTSDownloadableListAdapter;

    private TTSSettings mTTSSettings;

    /**
     * Status strings in the same order as the available TTS list, so index i describes the voice
     * drawn at row i; null means they must be rebuilt from preferences.
     */
    private ArrayList<String> mAvailableList = null;
    private ArrayList<String> mDownloadableList = null;
    /**
     * Maps a status key to the last percent used for drawing; 0 means no progress has been shown
     * for that voice yet.
     */
    private HashMap<String, Integer> mDownloadingList;

    /**
     * Closes the hosting activity when the system locale changes, instead of keeping the screen
     * open under the old locale.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "locale changed");
            if (getActivity() != null) {
                getActivity().finish();
            }

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tts_languages, container, false);

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        BaseHostManagerInterface temp = BaseHostManagerInterface.getObject();
        if (temp != null && temp.IsAvailable()) {
            initAdapter();

        } else {
            Log.d(TAG, "Hostmanager is null");
            connectHostManager();
        }
        initActionBar(getString(R.string.languages_title_text));

        // The "open" extra and an empty content string are passed on to setUpButtonListener in the
        // base fragment.
        String state = getActivity().getIntent().getStringExtra("open");
        String content = "";
        setUpButtonListener(state, content);

        IntentFilter mFilterLocaleChanged = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
        getActivity().registerReceiver(broadcastReceiver, mFilterLocaleChanged);
        // The handler is registered on every start, so progress and reload messages reach this
        // fragment whenever it is visible.
        addSettingHandler();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(broadcastReceiver);
        mAvailableListView = null;
        mDownloadableListView = null;
    }

    /**
     * Requires a connected host manager, because mTTSSettings is dereferenced right away. The
     * adapters are created only on the first call and reused afterwards. The percent map is
     * replaced with an empty one before the status lists are read.
     */
    private void initAdapter() {
        Log.d(TAG, "initAdapter");
        mTTSSettings = HostManagerInterface.getInstance().getTTSSettings();
        mDownloadingList = new HashMap<String, Integer>();
        if (mTTSAvailableListAdapter == null) {
            mTTSAvailableListAdapter = new TTSAvailableListAdapter(getActivity(),
                    R.layout.tts_available_list_item, mTTSSettings,
                    mTTSSettings.getAvailableTTSList(), this);
        }
        if(mTTSDownloadableListAdapter == null) {
            mTTSDownloadableListAdapter = new TTSDownloadableListAdapter(getActivity(),
                    R.layout.tts_downloadable_list_item, mTTSSettings,
                    mTTSSettings.getDownloadableTTSList(),this);

        }

        mAvailableListView = (ListView)getActivity().findViewById(R.id.available_listview);
        mAvailableListView.setAdapter(mTTSAvailableListAdapter);
        mAvailableListView.setItemsCanFocus(true);

        mDownloadableListView = (ListView) getActivity().findViewById(R.id.downloadable_listview);
        mDownloadableListView.setAdapter(this.mTTSDownloadableListAdapter);
        mDownloadableListView.setItemsCanFocus(true);

        // These calls fill the caches and seed the percent map with 0 for every key, but only
        // while the caches are still null.
        getAvailableStatusList();
        getDownloadableStatusList();
        mTTSAvailableListAdapter.setTTSSettings(mTTSSettings);
        mTTSAvailableListAdapter.setList(mTTSSettings.getAvailableTTSList());

        updateUI();
    }

    /**
     * Builds the cache on first use: one preference lookup per voice. For example, code "en_US"
     * with gender 1 gives the key "en_US_male_status", and any gender other than 1 maps to
     * "female". The cached list is returned unchanged until refresh sets it back to null.
     */
    public ArrayList<String> getAvailableStatusList() {
        if (mAvailableList == null) {
            mAvailableList = new ArrayList<String>();
            for (int i = 0; i < mTTSSettings.getAvailableTTSList().size(); i++) {
                String key = mTTSSettings.getAvailableTTSList().get(i).getCode() + "_" + (mTTSSettings.getAvailableTTSList().get(i).getGender() == 1 ? "male" : "female") + "_status";
                String value = getStringToHMPref("tts_setting_mirroring", key);

                mAvailableList.add(value);
                getDownloadingList().put(key, 0);
            }
        }
        return mAvailableList;
    }

    /**
     * Same as getAvailableStatusList, but for the downloadable voices. Both lists seed the same
     * shared percent map.
     */
    public ArrayList<String> getDownloadableStatusList(){
        if (mDownloadableList == null) {
            mDownloadableList = new ArrayList<String>();
            for (int i = 0; i < mTTSSettings.getDownloadableTTSList().size(); i++) {
                String key = mTTSSettings.getDownloadableTTSList().get(i).getCode() + "_" + (mTTSSettings.getDownloadableTTSList().get(i).getGender() == 1 ? "male" : "female") + "_status";
                String value = getStringToHMPref("tts_setting_mirroring", key);

                mDownloadableList.add(value);
                getDownloadingList().put(key, 0);
            }
        }
        return mDownloadableList;
    }

    private void addSettingHandler() {
        // The handler is bound to the main looper, so adapter redraws triggered by messages run on
        // the UI thread.
        mSettingHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // download progress of a TTS language
                    case 9907:
                        Bundle b1 = msg.getData();
                        String value2 = b1.getString("result");
                        onProgressUpdate(value2);
                        break;
                    // reload the lists once the host manager is available
                    case 9900:
                        BaseHostManagerInterface temp = BaseHostManagerInterface.getObject();
                        if (temp != null && temp.IsAvailable()) {
                            if (getActivity() != null) {
                                initAdapter();
                                mTTSAvailableListAdapter.notifyDataSetChanged();
                                mTTSDownloadableListAdapter.notifyDataSetChanged();
                            }
                        } else {
                            Log.d(TAG, "Hostmanager is null");
                            connectHostManager();
                        }
                        break;
                    case 9902:
                        showDuringCallToast();
                        break;
                    // TTS status list changed: drop stored states and rebuild
                    case 9906:
                        HostManagerInterface.getInstance().clearPreference("tts_setting_mirroring");
                        refresh();
                        break;
                }
            }
        };
        HostManagerInterface.getInstance().setSettingHandler(mSettingHandler);
    }

    /**
     * Clearing all three caches forces the next adapter draw to rebuild statuses from preferences,
     * which message 9906 has just wiped. If the host manager returns no settings, the old adapters
     * and settings are kept and only rebound.
     */
    public void refresh() {
        TTSSettings newSettings = HostManagerInterface.getInstance().getTTSSettings();
        mAvailableList = null;
        mDownloadableList= null;
        mDownloadingList= null;
        if (newSettings != null) {
            mTTSSettings = newSettings;
            mTTSAvailableListAdapter = new TTSAvailableListAdapter(getActivity(),R.layout.tts_available_list_item, mTTSSettings,
                    mTTSSettings.getAvailableTTSList(), this);
            mTTSDownloadableListAdapter = new TTSDownloadableListAdapter(getActivity(),R.layout.tts_downloadable_list_item,mTTSSettings,
                    mTTSSettings.getDownloadableTTSList(),this);
        }

        mAvailableListView = (ListView)getActivity().findViewById(R.id.available_listview);
        if(mTTSAvailableListAdapter != null) {
            mAvailableListView.setAdapter(mTTSAvailableListAdapter);
        }
        mAvailableListView.setItemsCanFocus(true);
        mDownloadableListView = (ListView) getActivity().findViewById(R.id.downloadable_listview);
        if(mTTSDownloadableListAdapter !=null) {
            mDownloadableListView.setAdapter(this.mTTSDownloadableListAdapter);
        }
        mDownloadableListView.setItemsCanFocus(true);
        // updateUI dereferences mTTSSettings, so it is skipped until settings have been loaded at
        // least once.
        if (mTTSSettings != null) {
            updateUI();
        }
        if (mTTSAvailableListAdapter != null) {
            mTTSAvailableListAdapter.notifyDataSetChanged();
        }
        if (mTTSDownloadableListAdapter !=null ) {
            mTTSDownloadableListAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void updateSettingValue() {
    }

    @Override
    protected void connectHostManager() {
        Log.d(TAG, "gearoplugin connectHostManager");
        // The callback repeats the work of the available branch in onStart, once the host manager
        // reports that it is connected.
        HostManagerInterface.getInstance().addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {
            @Override
            public void onConnected() {
                Log.d(TAG, "gearoplugin onConnected!");
                if (getActivity() != null) {
                    initAdapter();
                    mTTSAvailableListAdapter.notifyDataSetChanged();
                    mTTSDownloadableListAdapter.notifyDataSetChanged();
                }
            }
        }, 0);
        HostManagerInterface.getInstance().init(getActivity());
    }

    /**
     * Reads code, gender and percent from the JSON result. If a field fails to parse, its starting
     * value is kept: "", "1" or "0".
     */
    public void onProgressUpdate(String result) {
        Log.d(TAG, "onProgressUpdate : " + result);
        String code = "";
        try {
            code = (String) JSONUtil.fromJSON(result, "code");
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        String type = "1";
        try {
            type = (String) JSONUtil.fromJSON(result, "gender");
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        int gender = Integer.parseInt(type);
        String genderString = gender == 1 ? "male" : "female";

        String percent = "0";
        try {
            percent = (String) JSONUtil.fromJSON(result, "percent");
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        int result_percent = Integer.parseInt(percent);

        int prePercent = 0;
        String key = code + "_" + genderString + "_status";
        // A voice with a stored status but no entry in the map (for example after refresh cleared
        // it) takes the incoming percent directly, so its row shows progress at once.
        if (!TextUtils.isEmpty(getStringToHMPref("tts_setting_mirroring", key))
                && !getDownloadingList().containsKey(key)) {
                getDownloadingList().put(key, result_percent);
            mTTSAvailableListAdapter.notifyDataSetChanged();
            mTTSDownloadableListAdapter.notifyDataSetChanged();
        }

        if (getDownloadingList().containsKey(key)) {
            prePercent = getDownloadingList().get(key);
        }
        Log.d(TAG, "prePercent : " + prePercent + "// result : " + result_percent);

        // Redraws are throttled. With prePercent 10, a result of 15 is a rise of 5, which is not
        // above 5, so nothing is redrawn. A result of 16 is stored and redrawn, and 100 is always
        // stored so the adapter can finish the download.
        if (result_percent - prePercent > 5 || result_percent == 100) {
            getDownloadingList().put(key, result_percent);
            mTTSAvailableListAdapter.notifyDataSetChanged();
            mTTSDownloadableListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Created lazily because refresh sets the map to null, while adapters may call this before it
     * is rebuilt.
     */
    public HashMap<String, Integer> getDownloadingList() {
        if (mDownloadingList == null) {
            mDownloadingList = new HashMap<String, Integer>();
        }
        return mDownloadingList;
    }

    /**
     * When there is nothing to download, both the downloadable list and the available_subheader
     * view are hidden. Otherwise the adapter receives the current downloadable list.
     */
    @Override
    protected void updateUI() {
        Log.d(TAG, "updateUI()");
        mDownloadableListView = (ListView) getActivity().findViewById(R.id.downloadable_listview);
        if (mTTSSettings.getDownloadableTTSList() == null || mTTSSettings.getDownloadableTTSList().size() == 0) {
            mDownloadableListView.setVisibility(View.GONE);
            getActivity().findViewById(R.id.available_subheader).setVisibility(View.GONE);
        } else {
            mDownloadableListView.setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.available_subheader).setVisibility(View.VISIBLE);
            if (mTTSDownloadableListAdapter !=null ) {
                mTTSDownloadableListAdapter.setList(mTTSSettings.getDownloadableTTSList());
            }
        }
    }
}
