/*
 * Lets the user pick watch apps, fonts and input methods and uninstall them from the device whose
 * id HostManagerUtils reports as current. onResume gathers removable watch apps, downloaded fonts
 * and IME entries, gives them to one list adapter and wires the uninstall button to that adapter.
 * Per-item results come back through the three result-receiver callbacks. These turn each result
 * into a Message for a weak-reference handler, which removes the entry from the adapter and
 * recounts what is left. Batch results arrive on a separate main-looper handler that closes the
 * progress dialog and shows a count toast. Handlers are attached in onResume and passed as null in
 * onDestroy, which also unregisters the broadcast receiver added in onCreateView.
 */
package com.samsung.android.gearoplugin.activity.watchapps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.LargeSizeTextView;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.hostmanager.aidl.FontsSetup;
import com.samsung.android.hostmanager.aidl.IMESetup;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Fragment that hosts the uninstall list and receives watch app, font and IME uninstall results
 * from HostManagerInterface.
 */
public class HMWatchAppsUninstallFragment extends BaseFragment
        implements HostManagerInterface.wappsUninstallResultReceiver, HostManagerInterface.FontUninstallResultReceiver, HostManagerInterface.IMEUnistallResultReceiver {

    private static final String TAG = HMWatchAppsUninstallFragment.class.getSimpleName();

    /**
     * Looked up again in each onResume; set to null in onDestroy once the handlers have been
     * cleared.
     */
    private HostManagerInterface mHostManagerInterface;
    private Context mContext;
    /**
     * Built once by initAdapter. It holds the list references that exist at that moment, and later
     * rebuilds reach it only through setList.
     */
    private HMWatchAppsUninstallFragmentAdapter mAdapter;
    private ListView mUninstallappList;
    /**
     * These three handlers are created with the fragment and use the looper of the thread that
     * constructs it, because no Looper is given.
     */
    private final WatchAppsUninstallHandler mWatchAppHandler = new WatchAppsUninstallHandler(this);
    private final FontUninstallHandler mFontHandler = new FontUninstallHandler(this);
    private final IMEUninstallHandler mImeHandler = new IMEUninstallHandler(this);
    private ArrayList<MyAppsSetup> mMyAppsSetupList;
    /**
     * Holds only the removable entries of mMyAppsSetupList. While it is null, the next
     * setRemovableAppsList call rebuilds it.
     */
    private ArrayList<MyAppsSetup> mWatchAppList;
    private ArrayList<FontsSetup> mFontsSetupList;
    private ArrayList<FontsSetup> mFontsDownloadedSetupList = null;
    private ArrayList<IMESetup> mIMESetupList = null;
    private String mDeviceId = null;
    /**
     * Read from the intent extra "appListNum" and only logged in this class.
     */
    private int mListPosition;
    private CheckBox mSelectAllCheckBox;
    private TextView mUninstall_app;
    private TextView mTextAll;
    /**
     * Cached count of checked rows. It feeds the "selected" label in the custom action bar.
     */
    private int mcountCheck = 0;
    private Handler mMultipleHandler;
    /**
     * Progress dialog shown while a batch uninstall runs. It is set to null after cancelling so
     * that the next showloadingIcon call builds a fresh one.
     */
    private CommonDialog mDataCheckDialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout and registers the install broadcast receiver here; onDestroy
        // unregisters it through mContext.
        View v = inflater.inflate(R.layout.activity_watchapp_uninstall_fragment, container, false);
        mContext = getActivity();
        getActivity().setTitle(R.string.uninstall_app);
        IntentFilter wappInstalledIntentFilter = new IntentFilter();
        wappInstalledIntentFilter.addAction("com.samsung.android.gearoplugin.ACTION_WAPP_IS_INSTALLED");
        mContext.registerReceiver(mWappInstalledBroadcastReceiver,wappInstalledIntentFilter);
        LoggerUtil.insertLog(getActivity(), "S015", "Delete App");
        // getSaveButton must run before startActionMode, because startActionMode makes
        // mUninstall_app visible.
        mUninstall_app = getSaveButton();
        startActionMode();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mHostManagerInterface = HostManagerInterface.getInstance();
        // Without the host manager singleton nothing on this screen can load, so the activity is
        // finished.
        if(mHostManagerInterface == null) {
            getActivity().finish();
            return;
        }
        if(Utilities.isMyAppsInSettingSupport()) {
            initActionBar(getString(R.string.uninstall_app));
        } else {
            initActionBar(getString(R.string.menu_actionbar_uninstall));
        }
        // Each resume re-attaches the three result handlers, so results keep flowing after the
        // screen comes back to the front.
        setUpButtonListener("650");
        mHostManagerInterface.setUninstallHandler(mWatchAppHandler);
        mHostManagerInterface.setUninstallFontHandler(mFontHandler);
        mHostManagerInterface.setUninstallIMEHandler(mImeHandler);
        mDeviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
        setBottomButton(1);
        Intent getintent = getActivity().getIntent();
        mFontsDownloadedSetupList = getintent.getParcelableArrayListExtra("font_app_uninstall_list");
        if(Utilities.isMyAppsInSettingSupport()) {
            Log.i(TAG, "isMyAppsInSettingSupport() is true!!!");
            setRemovableAppsList();
            mFontsDownloadedSetupList = mHostManagerInterface.getFontsSetup(mDeviceId);
            if(mFontsDownloadedSetupList != null) {
                Log.d(TAG, " mFontsDownloadedSetupList.size() :  " + mFontsDownloadedSetupList.size());
            }
            // mIMESetupList is only filled in this branch; otherwise it stays null and counts as
            // zero in checkAllCountOfAppliaction.
            mIMESetupList = mHostManagerInterface.getIMESetup(mDeviceId);
            if(mIMESetupList != null) {
                Log.d(TAG, " mIMESetupList.size() :  " + mIMESetupList.size());
            }
        }

        mUninstallappList = (ListView) getActivity().findViewById(R.id.watchapps_uninstall_list);
        mUninstall_app.setText(R.string.uninstall);

        // initAdapter must run before the button handler, setAdapter and the count calls below,
        // because all of them read mAdapter.
        initAdapter();
        if (mUninstall_app !=null) {
            mUninstall_app.setEnabled(false);
            mUninstall_app.setAlpha(0.5f);
        }
        mUninstall_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapter.uninstallApp();
            }
        });
        if (mUninstallappList != null) {
            mUninstallappList.setAdapter(mAdapter);
            mUninstallappList.setItemsCanFocus(true);
        }
        // Switches to the blank layout when all three lists are empty. This is checked after the
        // adapter exists, because changeActionBar calls initAdapter.
        checkAllCountOfAppliaction();
        mListPosition = getintent.getIntExtra("appListNum", 0);
        Log.d(TAG, "onCreate mListPosition : " + mListPosition);
        // mSelectAllCheckBox comes from the action bar view built in startActionMode during
        // onCreateView. A checked box pushes its state to every row; otherwise the rows are only
        // redrawn.
        if(mSelectAllCheckBox.isChecked()) {
            mAdapter.setCheck(mSelectAllCheckBox.isChecked());
        } else {
            mAdapter.notifyDataSetChanged();
        }

        // Order matters: refresh the cached count, then set the button and select-all state from
        // the adapter, then write the label, which can disable the button again.
        mcountCheck = mAdapter.countCheckmAppList();
        checkmUninstall_app();
        updateCountCheck();
        addHandler();
    }

    /**
     * Recounts the checked rows and rewrites the label. It can only disable the uninstall button,
     * at zero or fewer checked rows, and never enables it.
     */
    public void updateCountCheck() {
        if (mAdapter != null) {
            mcountCheck = mAdapter.countCheckmAppList();
        }
        mTextAll.setText(String.format(getString(R.string.list_selected), mcountCheck));
        if (mcountCheck <= 0) {
            mUninstall_app.setEnabled(false);
            mUninstall_app.setAlpha(0.5f);
        }
    }

    /**
     * Sets the uninstall button as enabled, at full alpha, exactly when the adapter's
     * isHideUninstall() returns true. It also mirrors the adapter's isCheckBoxAll() result onto
     * the select-all box.
     */
    public void checkmUninstall_app() {
        if (mAdapter.isHideUninstall()) {
            mUninstall_app.setEnabled(true);
            mUninstall_app.setAlpha(1.0f);
        } else {
            mUninstall_app.setEnabled(false);
            mUninstall_app.setAlpha(0.5f);
        }
        if (mAdapter.isCheckBoxAll()) {
            mSelectAllCheckBox.setChecked(true);
        } else {
            mSelectAllCheckBox.setChecked(false);
        }
    }


    /**
     * Fetches every MyAppsSetup for mDeviceId and keeps only the entries whose isRemovable() is
     * true. For example, three setups where only the second is removable give a one-element
     * mWatchAppList.
     */
    private void setRemovableAppsList() {
        if (mHostManagerInterface != null) {
            mMyAppsSetupList = mHostManagerInterface.getMyAppsSetup(mDeviceId);
        }
        // The filtered list is built only while mWatchAppList is null. The install broadcast
        // clears it first so that the list is rebuilt; other later calls only re-read
        // mMyAppsSetupList.
        if (mWatchAppList == null) {
            mWatchAppList = new ArrayList<MyAppsSetup>();
            if (mMyAppsSetupList != null) {
                int setupListSize = mMyAppsSetupList.size();
                for(int i = 0; i < setupListSize; i++) {
                    if(mMyAppsSetupList.get(i).isRemovable()) {
                        Log.d(TAG, "setRemovableAppsList : name :  " + mMyAppsSetupList.get(i).getName());
                        mWatchAppList.add(mMyAppsSetupList.get(i));
                    }
                }
                // During the first onResume mAdapter is still null, so the list reaches the
                // adapter through its constructor; after that, setList hands over the rebuilt
                // list.
                if (mAdapter != null) {
                    mAdapter.setList(mWatchAppList);
                }
            }
        }
    }

    /**
     * Sums the sizes of the watch app, font and IME lists, treating null as 0. For example, 2
     * apps, no font list and 1 IME give 3 and the list stays. A total of 0 shows the blank layout,
     * but only when the settings-support flag is on.
     */
    private void checkAllCountOfAppliaction() {
        int allcount = mWatchAppList != null ? mWatchAppList.size() : 0;
        if(mFontsDownloadedSetupList != null) {
            allcount += mFontsDownloadedSetupList.size();
        }
        if(mIMESetupList != null) {
            allcount += mIMESetupList.size();
        }
        if(Utilities.isMyAppsInSettingSupport()) {
            Log.d(TAG, "allcount : " + allcount);
            if (allcount == 0) {
                getActivity().findViewById(R.id.watchapps_uninstall_blank_layout).setVisibility(View.VISIBLE);
                getActivity().findViewById(R.id.listview_container).setVisibility(View.GONE);
                // Gives back the normal title and home button and hides the uninstall button,
                // since there is nothing left to select.
                changeActionBar();
            }
        }
    }

    /**
     * When a watch app is installed while this screen is open, rebuilds the removable list and
     * shows the list again in place of the blank layout.
     */
    private BroadcastReceiver mWappInstalledBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equalsIgnoreCase("com.samsung.android.gearoplugin.ACTION_WAPP_IS_INSTALLED")){
                Log.d(TAG, "UIUpdatecheck : received message ACTION_WATCH_IS_INSTALLED ");
                intent.getStringExtra("packageName");
                // The rebuild only runs after onResume has created the adapter.
                if (mAdapter != null) {
                    // Clearing the reference forces setRemovableAppsList to rebuild the filtered
                    // list instead of keeping the old one.
                    mWatchAppList = null;
                    setRemovableAppsList();
                    getActivity().findViewById(R.id.listview_container).setVisibility(View.VISIBLE);
                    getActivity().findViewById(R.id.watchapps_uninstall_blank_layout).setVisibility(View.GONE);
                    // Rebuilds the custom action bar, which changeActionBar may have removed when
                    // the list was empty.
                    startActionMode();
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Does nothing if an adapter already exists, so repeated calls keep the same adapter and its
     * check state.
     */
    private void initAdapter(){
        if (mAdapter == null) {
            mAdapter = new HMWatchAppsUninstallFragmentAdapter(this, getActivity(),
                    R.layout.item_watchappuninstalllist_fragment,
                    mWatchAppList, mIMESetupList, mFontsDownloadedSetupList);
        } else {
            Log.d(TAG, "mAdapter is not null.");
        }
    }

    /**
     * Replaces the action bar title with a custom view that holds a select-all checkbox and a
     * "selected" count. Each call inflates new views and rebinds mSelectAllCheckBox and mTextAll
     * to them.
     */
    public void startActionMode() {
        View actionBarView = LayoutInflater.from(mContext).inflate(R.layout.actionbar_checkbox_view, null);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mSelectAllCheckBox = (CheckBox)actionBarView.findViewById(R.id.select_all_checkbox);
        mTextAll = (LargeSizeTextView)actionBarView.findViewById(R.id.select_all_textview);
        // A tap on select-all applies the box's new state to every row, redraws the rows, recounts
        // and then updates the button state.
        mSelectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapter.setCheck(mSelectAllCheckBox.isChecked());
                mAdapter.notifyDataSetChanged();
                mcountCheck = mAdapter.countCheckmAppList();
                mTextAll.setText(String.format(getString(R.string.list_selected), mcountCheck));
                checkmUninstall_app();
            }
        });
        getSupportActionBar().setCustomView(actionBarView);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        mUninstall_app.setVisibility(View.VISIBLE);
        mTextAll.setText(String.format(getString(R.string.list_selected), mcountCheck));
    }

    /**
     * Brings back the standard action bar with title and up button for the empty state. It also
     * hides the uninstall button.
     */
    public void changeActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(false);
        initAdapter();
        mUninstall_app.setVisibility(View.GONE);
    }

    /**
     * Only swaps the fragment's reference; the adapter is not given the new list here.
     */
    public void updateButton(ArrayList<MyAppsSetup> mAppList) {
        mWatchAppList = mAppList;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
        // Passes null to each handler setter on the shared interface, including the two that
        // addHandler and other screens use.
        if (mHostManagerInterface != null) {
            mHostManagerInterface.setUninstallHandler(null);
            mHostManagerInterface.setUninstallFontHandler(null);
            mHostManagerInterface.setUninstallIMEHandler(null);
            mHostManagerInterface.setUninstallWappHandler(null);
            mHostManagerInterface.setMultipleUninstallHandler(null);
            mHostManagerInterface = null;
        }
        if (mUninstallappList != null) {
            mUninstallappList.setAdapter(null);
            mUninstallappList.setOnKeyListener(null);
            mUninstallappList = null;
        }
        if (mAdapter != null) {
            mAdapter = null;
        }
        // Clearing the list before dropping it also empties it for any holder that still shares
        // the same list object.
        if (mWatchAppList != null) {
            mWatchAppList.clear();
            mWatchAppList = null;
        }
        if (mWappInstalledBroadcastReceiver != null && mContext != null) {
            mContext.unregisterReceiver(mWappInstalledBroadcastReceiver);
        }
        // Cancels a progress dialog that is still showing, so it does not outlive the fragment.
        hideDataCheckDialog();
        mDataCheckDialog = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The up button in the empty-state action bar acts like the system back key.
            case android.R.id.home:
                getActivity().onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Registers this fragment as the watch app result receiver on the shared host manager, so that
     * onWappsUninstallResultReceived gets called.
     */
    public void toRegisterWappsUninstallResultReceiver() {
        HostManagerInterface.getInstance().registerWappsUninstallResultReceiver(this);
    }
    public void toRegisterFontUninstallResultReceiver() {
        HostManagerInterface.getInstance().registerFontUninstallResultReceiver(this);
    }

    public void toRegisterIMEUninstallResultReceiver() {
        HostManagerInterface.getInstance().registerIMEUninstallResultReceiver(this);
    }

    @Override
    public void onWappsUninstallResultReceived(String bPackageName, int reason) {
        Log.i(TAG, "onWappsUninstallResultReceived, reason: " + reason);
        if (reason == 1) {
            Message msg = Message.obtain();
            msg.what = 1992;
            msg.obj = bPackageName;
            // Sending through the handler runs the UI update on that handler's looper instead of
            // in the callback itself.
            mWatchAppHandler.sendMessage(msg);
        } else if (reason == 3) {
            Message msg = Message.obtain();
            msg.what = 1998;
            msg.obj = bPackageName;
            mWatchAppHandler.sendMessage(msg);
        } else if(reason == 2) {
            Message msg = Message.obtain();
            msg.what = 1993;
            mWatchAppHandler.sendMessage(msg);
        }
    }

    @Override
    public void onFontUninstallResultReceived(String bPackageName, int reason) {
        Log.d(TAG, "onFontUninstallResultReceived() bPackageName:"+bPackageName+"reason"+reason);
        if (reason == 1) {
            Message msg = Message.obtain();
            msg.what = 1994;
            msg.obj = bPackageName;
            mFontHandler.sendMessage(msg);
        } else if (reason == 3) {
            Message msg = Message.obtain();
            // Code 1998 is shared by all three callbacks. There is no clash, because each one
            // sends to its own handler.
            msg.what = 1998;
            msg.obj = bPackageName;
            mFontHandler.sendMessage(msg);
        } else if(reason ==2){
            Message msg = Message.obtain();
            msg.what = 1995;
            mFontHandler.sendMessage(msg);
        }
    }

    @Override
    public void onIMEUninstallResultReceived(String bPackageName, int reason) {
        Log.d(TAG, "onIMEUninstallResultReceived() bPackageName:"+bPackageName+"reason"+reason);
        if (reason == 1) {
            Message msg = Message.obtain();
            msg.what = 1999;
            msg.obj = bPackageName;
            mImeHandler.sendMessage(msg);
        } else if (reason == 3) {
            Message msg = Message.obtain();
            msg.what = 1998;
            msg.obj = bPackageName;
            mImeHandler.sendMessage(msg);
        } else if(reason ==2){
            Message msg = Message.obtain();
            msg.what = 2000;
            mImeHandler.sendMessage(msg);
        }
    }

    /**
     * Holds the fragment only weakly, so messages still queued do not keep a destroyed fragment
     * alive. Once the fragment has been collected, messages are dropped.
     */
    private static class WatchAppsUninstallHandler extends Handler {
        private final WeakReference<HMWatchAppsUninstallFragment> mActivity;

        public WatchAppsUninstallHandler(HMWatchAppsUninstallFragment activity) {
            mActivity = new WeakReference<HMWatchAppsUninstallFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "handleMessage: " + msg.what);
            HMWatchAppsUninstallFragment activity = mActivity.get();

            if (activity != null) {
                // Code 1992 counts as a success and 1998 as not succeeded. Both remove the package
                // from the list; only 1993 shows the failure toast.
                if (msg.what == 1992) {
                    String packageName = msg.obj.toString();
                    Log.i(TAG, "wapp uninstall succeeded, update UI");
                    // Any exception from the result update is caught and printed, so it does not
                    // escape handleMessage.
                    try {
                        activity.handleWappsUninstallResult(packageName, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.what == 1993) {
                    Log.d(TAG, "wapp uninstall failed");
                    activity.uninstallFailedToast();
                } else if(msg.what == 1998) {
                    String packageName = msg.obj.toString();
                    try {
                        activity.handleWappsUninstallResult(packageName, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    /**
     * The font counterpart of WatchAppsUninstallHandler. Codes 1994 and 1998 update the list, and
     * 1995 shows the failure toast.
     */
    private static class FontUninstallHandler extends Handler {
        private WeakReference<HMWatchAppsUninstallFragment> mFragment;

        public FontUninstallHandler(HMWatchAppsUninstallFragment fragment) {
            mFragment = new WeakReference<HMWatchAppsUninstallFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            HMWatchAppsUninstallFragment fragment = mFragment.get();
            Log.d(TAG, "handleMessage: " + msg.what);

            if (fragment != null) {

                if (msg.what == 1994) {
                    Log.i(TAG, "Font uninstall succeeded, update UI");
                    String packageName = msg.obj.toString();
                    try {
                        fragment.handleFontUninstallResult(packageName, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.what == 1995) {
                    Log.d(TAG, "Font uninstall failed");

                    fragment.uninstallFailedToast();
                } else if(msg.what == 1998) {
                    String packageName = msg.obj.toString();
                    try {
                        fragment.handleFontUninstallResult(packageName, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * The IME counterpart. Codes 1999 and 1998 update the list, and 2000 shows the failure toast.
     */
    private static class IMEUninstallHandler extends Handler {
        private WeakReference<HMWatchAppsUninstallFragment> mFragment;

        public IMEUninstallHandler(HMWatchAppsUninstallFragment fragment) {
            mFragment = new WeakReference<HMWatchAppsUninstallFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            HMWatchAppsUninstallFragment fragment = mFragment.get();
            Log.d(TAG, "handleMessage: " + msg.what);

            if (fragment != null) {

                if (msg.what == 1999) {
                    Log.i(TAG, "IME uninstall succeeded, update UI");
                    String packageName = msg.obj.toString();
                    try {
                        fragment.handleIMEUninstallResult(packageName, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.what == 2000) {
                    Log.d(TAG, "Font uninstall failed");

                    fragment.uninstallFailedToast();
                } else if(msg.what == 1998) {
                    String packageName = msg.obj.toString();
                    try {
                        fragment.handleIMEUninstallResult(packageName, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * On success it first undoes any empty state: it makes sure an adapter exists, shows the list
     * container and restores the custom action bar. In both cases it then removes the package from
     * the adapter and recounts.
     */
    private void handleWappsUninstallResult(String packageName, boolean isUninstallSucceeded)
            throws Exception {
        Log.d(TAG, "handleWappsUninstallResult() Remove PackageName = " + packageName);
        if (isUninstallSucceeded) {
            if(mAdapter == null) {
                initAdapter();
            }
            if (mAdapter != null) {
                Log.d(TAG, "handleWappsUninstallResult() notifyDataSetChanged");
                getActivity().findViewById(R.id.listview_container).setVisibility(View.VISIBLE);
                getActivity().findViewById(R.id.watchapps_uninstall_blank_layout).setVisibility(View.GONE);
                startActionMode();
            } else {
                Log.d(TAG, "mAdapter is null.");
            }
        }
        // Removal runs for the not-succeeded code 1998 as well, so that package leaves the list
        // either way.
        if (mAdapter != null) {
            mAdapter.removeUninstalledWapp(packageName);
            mAdapter.notifyDataSetChanged();
            Log.d(TAG, "handleWappsUninstallResult() notifyDataSetChanged");
        }
        uninstallActivityFinishCheck();
    }

    /**
     * Removes the font package from the adapter whatever the flag says, then recounts the lists.
     */
    public void handleFontUninstallResult(String packageName, boolean isUninstallSucceeded) {
        Log.d(TAG, "handleFontUninstallResult() Remove PackageName = " + packageName);
        if (mAdapter != null) {
            mAdapter.removeUninstalledFont(packageName);
        }
        uninstallActivityFinishCheck();
    }

    /**
     * Removes the IME package from the adapter whatever the flag says, then recounts the lists.
     */
    public void handleIMEUninstallResult(String packageName, boolean isUninstallSucceeded) {
        Log.d(TAG, "handleIMEUninstallResult() Remove PackageName = " + packageName);
        if (mAdapter != null) {
            mAdapter.removeUninstalledIME(packageName);
        }
        uninstallActivityFinishCheck();
    }

    /**
     * Recounts the three lists, which may switch the screen to the blank layout.
     */
    private void uninstallActivityFinishCheck() {
        Log.d(TAG, "uninstallActivityFinishCheck()");
        checkAllCountOfAppliaction();
    }

    /**
     * The "Failed" toast appears only in debuggable builds. Any exception while showing it is
     * swallowed.
     */
    private void uninstallFailedToast() {
        try {
            if (SharedCommonUtils.DEBUGGABLE()) {
                Toast.makeText(getActivity(), "Failed", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Each call makes a new main-looper handler for batch results and registers it on the shared
     * interface. onResume calls it every time, so only the newest handler stays registered.
     */
    protected void addHandler() {
        mMultipleHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                Bundle bundle = msg.getData();
                String[] successList = bundle.getStringArray("successList");
                bundle.getStringArray("failureList");
                // The dialog is closed before the counts are reset, so the progress indicator goes
                // away even if the later steps throw.
                hideDataCheckDialog();
                if (mAdapter != null) {
                    mAdapter.clearCount();
                }
                updateCountCheck();
                // The toast count is the number of names under "successList", or 0 when that array
                // is missing. For example, three successes give a toast built for 3.
                int len = 0;
                if(successList != null) {
                    len = successList.length;
                }
                showUninstalledToast(len);
            }
        };
        HostManagerInterface.getInstance().setMultipleUninstallHandler(mMultipleHandler);
    }

    public void hideDataCheckDialog() {
        Log.d(TAG, "hideDataCheckDialog()");
        try {
            // Cancels only a dialog that is showing. A dialog that exists but is not showing keeps
            // its reference and is reused by showloadingIcon.
            if (mDataCheckDialog != null && mDataCheckDialog.isShowing()) {
                mDataCheckDialog.cancel();
                mDataCheckDialog = null;
            } else {
                Log.d(TAG, "mDataCheckdialog is null.");
            }
        } catch(Exception e) {
            Log.e(TAG, "Exception at hideDataCheckDialog");
        }
    }

    public void showUninstalledToast(int len) {
        // Picks the plural form for len and also formats len into it. For len 1 and len 3 this
        // gives different strings from the same resource.
        String text = getResources().getQuantityString(R.plurals.uninstall_toast_text, len, len);
        Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows the uninstall progress dialog, reusing an existing instance. The batch result handler
     * is what closes it.
     */
    public void showloadingIcon() {
        Log.d(TAG, "showloadingIcon()");
        if (null == mDataCheckDialog) {
            mDataCheckDialog = new CommonDialog(getActivity(), 0, 4, 0);
        }
        if (null != mDataCheckDialog) {
            mDataCheckDialog.createDialog();
            mDataCheckDialog.setMessage(getResources().getString(R.string.clocks_uninstalling));
            mDataCheckDialog.setCanceledOnTouchOutside(false);
            // Returning true consumes every key, including back, and touches outside the dialog
            // are ignored too. This way the user cannot dismiss the dialog while the uninstall
            // runs.
            mDataCheckDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return true;
                }
            });
        }
    }

}
