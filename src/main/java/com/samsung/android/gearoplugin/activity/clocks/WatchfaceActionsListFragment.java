/*
 * Fragment that shows the user's removable watch faces in a three-column grid and either shares or
 * uninstalls one, depending on the "type" extra of the hosting activity's intent. onCreateView
 * builds a map of deletable faces keyed by package name and an ordered list of those faces; the
 * adapter holds both objects. Tapping an item's action button opens the share chooser or a
 * confirmation dialog. Confirming asks the host manager to uninstall and shows a blocking progress
 * dialog. The result arrives in onClockUninstallResultReceived, is posted to
 * ClocksUninstallHandler, and on success removes the entry, refreshes the preview if needed, and
 * finishes the activity when the list is empty.
 */
package com.samsung.android.gearoplugin.activity.clocks;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.homebackground.HMHomeBackgroundXML;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.ClockArrayList;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.ui.base.RetainBaseFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class WatchfaceActionsListFragment extends RetainBaseFragment implements HostManagerInterface.clockUninstallResultReceiver {
    private static final String TAG = WatchfaceActionsListFragment.class.getSimpleName();
    private Context mContext;
    private ClockArrayList<ClocksSetup> mClocksSetupList = null;
    private LinkedHashMap<String, Bitmap> mBitmapsMap = null;
    View rootView;
    int currentMode;
    /**
     * Static, so a single progress dialog is shared across instances; it is nulled on dismiss so
     * the next show builds one for the current context.
     */
    private static Dialog mUninstallProgressDialog = null;
    private String mDeviceId;
    /**
     * Keyed by package name in the iteration order of mClocksSetupList; the adapter gets this same
     * map instance.
     */
    private LinkedHashMap<String, ClocksSetup> mDeletableClocksSetupMap = null;
    private RecyclerView shownItemsGridView;
    ArrayList<ClocksOrderSetup> mClocksOrderSetupList;
    /**
     * Grid items in display order; an adapter position is an index into this list.
     */
    private ArrayList<ClocksOrderSetup> deletableclocksOrderSetupList;
    private ManageWatchfacesRecyclerAdapter shownItemsRecyclerAdapter;
    private HostManagerInterface mHostManagerInterface;
    /**
     * Set to the tapped position when the uninstall is confirmed, then used by
     * handleClockUninstallResult to remove that entry from the list.
     */
    int currentUnintallIndex;
    private CommonDialog mUninstallDialog;
    private ClockPreviewFragment mPreviewFragment;
    public static final int MODE_SHARE = 8;
    /**
     * Any other value of the "type" extra, including the -1 default when it is missing, is handled
     * as share mode.
     */
    public static final int MODE_UNINSTALL = 9;
    private ClocksUninstallHandler mHandler = null;
    /**
     * Selects which rule marks a face as deletable and whether the grid order comes from the order
     * list or from the setup list.
     */
    private boolean mIsWC1 = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WFLog.i(TAG, "onCreateView()");
        rootView = inflater.inflate(R.layout.fragment_watchfaces_actions, container, false);
        mDeviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
        mContext = getActivity();
        mIsWC1 = ClockUtils.isWC1(mContext, mDeviceId);
        mClocksSetupList = ClockUtils.getClockSetupList(mContext);
        mClocksOrderSetupList = ClockUtils.getClockOrderSetupList();

        if (mClocksSetupList != null) {
            mBitmapsMap = ClockUtils.fillDeletableWFBitmapsMap(new ClockArrayList<ClocksSetup>(mClocksSetupList), mContext);
        }
        fillDeletableClockListSetupMap();

        // On non-WC1 devices, the order comes from the order setup list, filtered to deletable
        // packages. On WC1, entries are built in setup-list order from package names.
        deletableclocksOrderSetupList = new ArrayList<ClocksOrderSetup>();
        if (!mIsWC1) {
            for (ClocksOrderSetup clocksOrderSetup : mClocksOrderSetupList) {
                if (mDeletableClocksSetupMap.get(clocksOrderSetup.getPackageName()) != null) {
                    deletableclocksOrderSetupList.add(clocksOrderSetup);
                }
            }
        } else {
            for (ClocksSetup clocksSetup : mClocksSetupList) {
                String packageName = clocksSetup.getPackageName();
                if (mDeletableClocksSetupMap.get(packageName) != null) {
                    deletableclocksOrderSetupList.add(new ClocksOrderSetup(packageName));
                }
            }
        }

        currentMode = getActivity().getIntent().getIntExtra("type", -1);
        if (currentMode == MODE_UNINSTALL) {
            initActionBar(mContext.getString(R.string.menu_actionbar_uninstall));
        } else {
            initActionBar(mContext.getString(R.string.clocks_title_share));
        }

        // "152" is the same first argument passed to every SALogUtil event in this class.
        setUpButtonListener("152");

        return rootView;
    }

    /**
     * Rebuilds the deletable map from mClocksSetupList. It clears the existing map instead of
     * replacing it, so the adapter, which holds a reference to the same map, sees the new
     * contents.
     */
    private void fillDeletableClockListSetupMap() {
        if (mDeletableClocksSetupMap == null) {
            mDeletableClocksSetupMap = new LinkedHashMap<String, ClocksSetup>();
        } else {
            mDeletableClocksSetupMap.clear();
        }
        if (!mIsWC1) {
            for (ClocksSetup clocksSetup : mClocksSetupList) {
                // Non-WC1 rule: every face that is not preloaded is deletable.
                if (!clocksSetup.getPreloadedState()) {
                    mDeletableClocksSetupMap.put(clocksSetup.getPackageName(), clocksSetup);
                }
            }
        } else {
            for (ClocksSetup clocksSetup : mClocksSetupList) {
                // WC1 rule: faces that are not currently shown are deletable, except the
                // "com.samsung.create-clock" entry.
                if (!clocksSetup.getPackageName().equals("com.samsung.create-clock") && !clocksSetup.getShownState()) {
                    mDeletableClocksSetupMap.put(clocksSetup.getPackageName(), clocksSetup);
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mHostManagerInterface = HostManagerInterface.getInstance();
        shownItemsGridView = rootView.findViewById(R.id.clock_list_gridview);
        GridLayoutManager shownItemsGridLayoutManger = new GridLayoutManager(mContext, 3);
        shownItemsGridView.setLayoutManager(shownItemsGridLayoutManger);

        int actionButtonDrawable = currentMode == MODE_UNINSTALL ? R.drawable.ic_watchface_remove : R.drawable.ic_watchface_share;
        // Passes the live list and map objects, so later in-place changes appear after
        // notifyDataSetChanged without building a new adapter.
        shownItemsRecyclerAdapter = new ManageWatchfacesRecyclerAdapter(mBitmapsMap, deletableclocksOrderSetupList, mDeletableClocksSetupMap, mContext.getDrawable(actionButtonDrawable));
        ManageWatchfacesFragment.AdapterActionButtonListener actionButtonListener = new ManageWatchfacesFragment.AdapterActionButtonListener() {
            @Override
            public void onActionButtonClick(int position) {
                if (currentMode == MODE_UNINSTALL) {
                    showUninstallDialog(position);
                } else {
                    shareWatchface(position);
                }
            }
        };
        shownItemsRecyclerAdapter.setActionButtonListener(actionButtonListener);

        shownItemsGridView.setAdapter(shownItemsRecyclerAdapter);

        mHandler = new ClocksUninstallHandler(this);
        // Registers the handler with the host manager singleton as the uninstall handler.
        mHostManagerInterface.setUninstallHandler(mHandler);

        // The preview fragment is a child of the fragment in general_layout; it is kept so the
        // preview can be redrawn when the uninstalled face was the shown one.
        mPreviewFragment = (ClockPreviewFragment)((FragmentActivity)mContext).getSupportFragmentManager().findFragmentById(R.id.general_layout).getChildFragmentManager().findFragmentById(R.id.clock_preview_fragment);
    }

    /**
     * Shares plain text: a store detail URL ending in the face's package name, sent through a
     * chooser. The share is then recorded as a G052 log and an analytics event.
     */
    private void shareWatchface(int index) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        String appIdUrl = "https://apps.samsung.com/gear/appDetail.as?appId=" + deletableclocksOrderSetupList.get(index).getPackageName();
        sendIntent.putExtra(Intent.EXTRA_TEXT, appIdUrl);
        mContext.startActivity(Intent.createChooser(sendIntent, mContext.getResources().getString(R.string.watchface_share_via)));
        LoggerUtil.insertLog(mContext, "G052", deletableclocksOrderSetupList.get(index).getPackageName());
        SALogUtil.insertSALog("152", 1517L,
                "Share watch faces", deletableclocksOrderSetupList.get(index).getPackageName());
    }

    protected void showUninstallDialog(final int index) {
        // Read before the dialog is built and captured by the OK listener to check whether the
        // face being removed is the active one.
        ClocksSetup activeClockSetup = ClockUtils.getIdleClockSetup(mContext);

        // Ignores a tap while a confirmation dialog is already showing, so repeated taps do not
        // stack dialogs.
        if (mUninstallDialog != null && mUninstallDialog.isShowing()) {
            return;
        }

        final String packageName = deletableclocksOrderSetupList.get(index).getPackageName(); // String - package name of the clock in the list
        final ClocksSetup selectedClocksSetup = mDeletableClocksSetupMap.get(packageName);
        final String clockType = selectedClocksSetup.getClockType(); // String - clock type of the clock in the list
        final String clockName = selectedClocksSetup.getClockName(); // String

        mUninstallDialog = new CommonDialog(mContext, 0, 0, 3);
        String displayName = mContext.getString(R.string.title_activity_clock_delete);
        mUninstallDialog.createDialog();
        mUninstallDialog.setTextToOkBtn(displayName);

        // Clocks of type "3rd" get "uninstall" wording; every other type gets "remove" wording
        // with the same clock name.
        if (selectedClocksSetup.getClockType().equals("3rd")) {
            mUninstallDialog.setTitle(displayName);
            mUninstallDialog.setMessage(String.format(mContext.getResources().getString(R.string.clocks_noti_uninstall_clock),
                    clockName));
        } else {
            mUninstallDialog.setTitle(mContext.getResources().getString(R.string.clocks_noti_remove));
            mUninstallDialog.setMessage(String.format(mContext.getResources().getString(R.string.clocks_noti_remove_clock),
                    clockName));
        }

        mUninstallDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SALogUtil.insertSALog("152", 1515L,
                        "Popup_uninstall", selectedClocksSetup.getClockName());
                if (mHostManagerInterface != null) {
                    currentUnintallIndex = index;
                    if (clockType.equals("2nd") || clockType.equals("3rd")) {  // Case of 2nd, 3rd
                        // If the face being uninstalled is the active one, setNextWatchface is
                        // called first, so the switch is requested before the uninstall.
                        if (activeClockSetup.getPackageName().equals(packageName)) {
                            WFLog.w(TAG, "change Idle watchface - packageName : " + packageName);
                            mHostManagerInterface.setNextWatchface(packageName, mDeviceId);
                        }
                        // "2nd" and "3rd" faces are removed as apps; any other type goes through
                        // uninstallWatchFace with its clock type.
                        mHostManagerInterface.uninstallApp(mDeviceId, packageName, 2);
                    } else {    // Other clock types
                        mHostManagerInterface.uninstallWatchFace(mDeviceId, packageName, selectedClocksSetup.getClockType());
                    }

                    if (SharedCommonUtils.DEBUGGABLE()) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.clocks_uninstalling), Toast.LENGTH_SHORT).show();
                    }

                    Message msg = new Message();
                    msg.obj = packageName;
                    // Calls handleMessage directly instead of sending the message, so the
                    // photo-background cleanup runs synchronously in this click and before any
                    // result arrives.
                    mDeleteBackgroundHandler.handleMessage(msg);
                } else {
                    WFLog.e(TAG, "Connection failed.");
                    clockConnectionLostToastPopup();
                }
                // Shown in both branches. It is closed by dismissUninstallProgressDialog when a
                // result is handled, or by the 45-second timeout.
                showUninstallProgressDialog();
                if (mUninstallDialog != null) {
                    mUninstallDialog.dismiss();
                }
            }
        });
        mUninstallDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SALogUtil.insertSALog("152", 1514L,
                        "Popup_cancel");
                mUninstallDialog.cancel();
            }
        });
    }

    private void clockConnectionLostToastPopup() {
        try {
            if (SharedCommonUtils.DEBUGGABLE()) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.uninstall_falied)
                        + mContext.getResources().getString(R.string.connect_lost), Toast.LENGTH_SHORT).show();
            }
            WFLog.w(TAG, "SAP connection lost");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showUninstallProgressDialog() {
        // Skips showing a window on an activity that is finishing.
        if (((Activity) mContext).isFinishing()) {
            return;
        }

        try {
            // The static dialog is reused if present, but its content, background and key handling
            // are set again on every call.
            if (mUninstallProgressDialog == null) {
                mUninstallProgressDialog = new Dialog(mContext, R.style.DataReceiveProgressDialog);
            }
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.progress_circle, null);
            mUninstallProgressDialog.setContentView(view);
            mUninstallProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mUninstallProgressDialog.setCancelable(false);
            mUninstallProgressDialog.setCanceledOnTouchOutside(false);
            mUninstallProgressDialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // swallow every key while the uninstall is in progress
                    return true;
                }
            });

            // Shows and starts the spinner only if the dialog is not already visible, so repeated
            // calls do not restart the animation.
            if (mUninstallProgressDialog != null && !mUninstallProgressDialog.isShowing()) {
                mUninstallProgressDialog.show();
                startCircleProgressAnimation();
            }

            // Fallback timeout of 45000 ms. It dismisses and clears the dialog only if the
            // fragment is still attached and not being removed, in case no result ever arrives.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (isAdded() && !isRemoving() && mUninstallProgressDialog != null && mUninstallProgressDialog.isShowing()) {
                        mUninstallProgressDialog.dismiss();
                        mUninstallProgressDialog = null;
                    }
                }
            }, 45000);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    private void startCircleProgressAnimation() {
        WFLog.i(TAG, "startCircleProgressAnimation()");

        ImageView progressImage = (ImageView) mUninstallProgressDialog.findViewById(R.id.loadingdatacheck);
        Animation rotate = AnimationUtils.loadAnimation(mUninstallProgressDialog.getContext(), R.anim.rotate);
        if (progressImage != null && rotate != null) {
            rotate.setFillAfter(true);
            rotate.setRepeatMode(Animation.RESTART);
            progressImage.startAnimation(rotate);
            rotate.setRepeatCount(Animation.INFINITE);
        }
    }

    /**
     * Applies an uninstall result. It always dismisses the progress dialog; on success it logs
     * P003, may show a debug toast, refreshes state, and updates the grid.
     */
    private void handleClockUninstallResult(String bPackageName, boolean bRequestResult) {
        WFLog.i(TAG, "handleClockUninstallResult() - bPackageName : " + bPackageName + ", uninstallComplete : " + bRequestResult);

        dismissUninstallProgressDialog();

        if (bRequestResult) {
            LoggerUtil.Builder builder = new LoggerUtil.Builder(getActivity().getApplicationContext(), "P003");
            builder.setExtra(bPackageName).buildAndSend();
        }
        try {
            if (bRequestResult && SharedCommonUtils.DEBUGGABLE()) {
                Toast.makeText(getActivity(),
                        getActivity().getResources().getString(R.string.clocks_uninstalled), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bRequestResult) {
            // Refresh preview if the uninstalled clock is shown.
            if (mDeletableClocksSetupMap.get(bPackageName).getShownState()) {
                ClockUtils.initClocksSetupList(mContext);
                mClocksSetupList = ClockUtils.getClockSetupList(mContext); // To refresh mClockSetupList
                fillDeletableClockListSetupMap();
                mPreviewFragment.configurationClockPreview();
            }
            // Removes by the saved position, not by package name, then notifies the adapter so the
            // grid drops the item.
            deletableclocksOrderSetupList.remove(currentUnintallIndex);
            shownItemsRecyclerAdapter.notifyDataSetChanged();
            // When the last removable face is gone, the activity is finished because the screen
            // would be empty.
            if (deletableclocksOrderSetupList.size() == 0) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    private void uninstallFailedToast() {
        try {
            if (SharedCommonUtils.DEBUGGABLE()) {
                Toast.makeText(getActivity().getBaseContext(),
                        getActivity().getResources().getString(R.string.clocks_uninstallation_failed),
                        Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Translates the host's result code into a handler message: 1 becomes 1990 and 3 becomes 1998,
     * both with the package and both treated as success. 2 becomes 1991 with no package and is
     * treated as failure. Any other code is ignored. Sending through mHandler moves the handling
     * onto the thread whose looper the handler was created on.
     */
    @Override
    public void onClockUninstallResultReceived(String packageName, int result) {
        WFLog.i(TAG, "onClockUninstallResultReceived() - bPackageName : " + packageName + " / reason : " + result);

        if (result == 1) {
            Message msg = Message.obtain();
            msg.what = 1990;
            msg.obj = packageName;
            mHandler.sendMessage(msg);
        } else if (result == 3) {
            Message msg = Message.obtain();
            msg.what = 1998;
            msg.obj = packageName;
            mHandler.sendMessage(msg);
        } else if (result == 2) {
            Message msg = Message.obtain();
            msg.what = 1991;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Created without a looper, so it binds to the thread that builds the fragment. The only use
     * shown calls handleMessage directly, which needs msg.obj to carry the package name.
     */
    private Handler mDeleteBackgroundHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            WFLog.i(TAG,"mDeleteBackgroundHandler() - FROM GM");
            String packageName = msg.obj.toString();
            // Only digital photo clocks have a gallery background entry to remove from the home
            // background XML.
            if (ClockUtils.isDigitalPhotoClock(packageName)) {
                new HMHomeBackgroundXML(ClockUtils.getClockGalleryFolderFullPath(mContext))
                        .removeBackground(packageName);
            }
        }
    };

    /**
     * The static field is nulled even when the fragment is not attached, so a dialog bound to an
     * old context is not reused.
     */
    public void dismissUninstallProgressDialog() {
        WFLog.i(TAG, "dismissUninstallProgressDialog()");

        if (isAdded()) {
            if (mUninstallProgressDialog != null && mUninstallProgressDialog.isShowing()) {
                mUninstallProgressDialog.dismiss();
            }
        }
        mUninstallProgressDialog = null;
    }

    @Override
    public void onDestroy() {
        WFLog.i(TAG, "onDestroy()");
        // Dismissing here keeps the static dialog from outliving this fragment's activity window.
        dismissUninstallProgressDialog();
        super.onDestroy();
    }

    /**
     * Holds the fragment through a WeakReference, so pending messages do not keep it alive; if it
     * has been collected, the message is dropped.
     */
    private static class ClocksUninstallHandler extends Handler {

        private WeakReference<WatchfaceActionsListFragment> mActivity;

        public ClocksUninstallHandler(WatchfaceActionsListFragment activity) {
            mActivity = new WeakReference<WatchfaceActionsListFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WatchfaceActionsListFragment actionsFragment= mActivity.get();
            if (actionsFragment == null) {
                WFLog.e(TAG, "ClocksUninstallHandler() - activity is null");
                return;
            }

            if (actionsFragment != null) {
                actionsFragment.dismissUninstallProgressDialog();
            }

            WFLog.w(TAG, "ClocksUninstallHandler() - msg.what : " + msg.what);

            // Codes 1990, 1501, 2001 and 1998 mean success and need the package in msg.obj. Codes
            // 2002 and 1991 show the failure toast. Any other code only dismisses the progress
            // dialog.
            switch(msg.what) {
                case 1990:
                case 1501:
                case 2001:
                case 1998:
                    String packageName = msg.obj.toString();
                    // Exceptions while applying a success result are printed and dropped, so a
                    // failed refresh does not end message handling.
                    try {
                        actionsFragment.handleClockUninstallResult(packageName, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2002:
                    actionsFragment.uninstallFailedToast();
                    break;
                case 1991:
                    actionsFragment.uninstallFailedToast();
                    break;
                default:
                    break;
            }
        }
    }
}
