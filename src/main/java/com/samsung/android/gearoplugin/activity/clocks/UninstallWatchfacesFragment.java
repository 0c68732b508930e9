/*
 * Lets the user select installed, non-preloaded watch faces, shown in two grids (shown and
 * hidden), and uninstall them on the current device. onCreateView builds the deletable-setup map,
 * the checked-state map and the per-grid package lists from ClockUtils. onViewCreated sizes both
 * grids, connects adapters whose callbacks keep mCheckedCount, the title and the uninstall button
 * in step, and registers a handler with HostManagerInterface. Confirming the dialog gathers the
 * checked packages into checkedWatchfacesList and requests their uninstall. Each result reaches
 * onClockUninstallResultReceived and is posted to ClocksUninstallHandler; once results match the
 * request count, the activity finishes with RESULT_OK and a toast or failure dialog reports the
 * outcome.
 */
package com.samsung.android.gearoplugin.activity.clocks;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.LargeSizeTextView;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.ClockArrayList;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;
import com.samsung.android.uhm.framework.ui.base.GeneralActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class UninstallWatchfacesFragment extends BaseFragment implements HostManagerInterface.clockUninstallResultReceiver {
    private static final String TAG = UninstallWatchfacesFragment.class.getSimpleName();
    /**
     * Static, so it outlives any single fragment instance; showUninstallProgressDialog reuses it
     * when non-null, and dismissUninstallProgressDialog nulls it only if it was showing.
     */
    private static Dialog mUninstallProgressDialog = null;

    private HostManagerInterface mHostManagerInterface;
    private String mDeviceId;
    private CommonDialog mUninstallDialog;
    private ClockArrayList<ClocksSetup> mClocksSetupList = null;
    private LinkedHashMap<String, Bitmap> mBitmapsMap = null;
    /**
     * Keyed by package name and holding only setups whose preloaded state is false; LinkedHashMap
     * keeps the order of the clock setup list.
     */
    private LinkedHashMap<String, ClocksSetup> mDeletableClocksSetupMap = null;
    /**
     * Same keys as mDeletableClocksSetupMap, all starting false; both adapters receive this same
     * map, so it is the shared record of which items are checked.
     */
    private LinkedHashMap<String, Boolean> mCheckedSatusMap = null;
    /**
     * Filled only when the user confirms; its size is the count ClocksUninstallHandler waits for
     * before closing the progress dialog.
     */
    private ArrayList<String> checkedWatchfacesList = null;
    private RecyclerView shownItemsGridView;
    private RecyclerView hiddenItemsGridview;
    private TextView deleteButton;
    private ClocksUninstallHandler mHandler = null;
    /**
     * processedCount and successfullyUninstalledCount are reset on each uninstall-button click and
     * advanced once per result message.
     */
    private int processedCount = 0;
    private int successfullyUninstalledCount = 0;
    private ManageWatchfacesRecyclerAdapter shownItemsRecyclerAdapter;
    private ManageWatchfacesRecyclerAdapter hiddenItemsRecyclerAdapter;
    private View hiddenItemsLayout = null;
    View rootView;
    private Context mContext;
    /**
     * Kept equal to the number of true values in mCheckedSatusMap by the grid listeners and
     * changeAllCheckedStatus.
     */
    int mCheckedCount;
    /**
     * Counts only deletable packages that appear in one of the two order lists, and is the
     * denominator of the "checked/total" title.
     */
    int mTotalItemCount;
    private CheckBox mSelectAllCheckBox;
    private LargeSizeTextView mSelectedCountView;
    /**
     * Recomputed by isCurrentWatchfaceChecked; when true at confirmation, setNextIdleWatchface is
     * called before the uninstall request.
     */
    boolean currentWatchfaceSelected = false;
    ArrayList<ClocksOrderSetup> hiddenclocksOrderSetupList;
    ArrayList<ClocksOrderSetup> shownclocksOrderSetupList;
    /**
     * Package names in display order; adapter positions index into these lists, and
     * handleClockUninstallResult removes entries as uninstalls succeed.
     */
    private ArrayList<String> deletableShownclocksOrderSetupList;
    private ArrayList<String> deletableHiddenclocksOrderSetupList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WFLog.i(TAG, "onCreateView()");
        mContext = getActivity();
        rootView = inflater.inflate(R.layout.fragment_uninstall_watchfaces, container, false);
        // With no setup list the bare layout is returned, and onViewCreated tests the same field
        // and skips all wiring.
        mClocksSetupList = ClockUtils.getClockSetupList(mContext);
        if (mClocksSetupList == null) {
            WFLog.i(TAG, "mClocksSetupList null");
            return rootView;
        }
        shownclocksOrderSetupList = ClockUtils.getClockOrderSetupList();
        hiddenclocksOrderSetupList = ClockUtils.getHiddenClockOrderSetupList();
        if (mClocksSetupList != null) {
            // The bitmap map is built from a copy of the setup list, then shared by both adapters.
            mBitmapsMap = ClockUtils.fillDeletableWFBitmapsMap(new ClockArrayList<ClocksSetup>(mClocksSetupList), mContext);
        }
        mDeletableClocksSetupMap = new LinkedHashMap<String, ClocksSetup>();
        mCheckedSatusMap = new LinkedHashMap<String, Boolean>();
        // Preloaded faces are left out here, so they never reach either grid, the checked map or
        // the total.
        for (ClocksSetup clocksSetup : mClocksSetupList)
            if (!clocksSetup.getPreloadedState()) {
                mDeletableClocksSetupMap.put(clocksSetup.getPackageName(), clocksSetup);
                mCheckedSatusMap.put(clocksSetup.getPackageName(), false);
            }
        deletableShownclocksOrderSetupList = new ArrayList<>();
        if (shownclocksOrderSetupList != null) {
            // Walks the shown order so the grid keeps that order, keeping only packages that are
            // deletable.
            for (ClocksOrderSetup clockOrderSetup : shownclocksOrderSetupList) {
                if (mDeletableClocksSetupMap.get(clockOrderSetup.getPackageName()) != null) {
                    deletableShownclocksOrderSetupList.add(clockOrderSetup.getPackageName());
                }
            }
        }
        deletableHiddenclocksOrderSetupList = new ArrayList<>();
        for (ClocksOrderSetup clockOrderSetup : hiddenclocksOrderSetupList)
            if (mDeletableClocksSetupMap.get(clockOrderSetup.getPackageName()) != null) {
                deletableHiddenclocksOrderSetupList.add(clockOrderSetup.getPackageName());
            }
        // For example 3 deletable shown faces and 2 deletable hidden ones give a total of 5.
        mTotalItemCount = deletableHiddenclocksOrderSetupList.size() + deletableShownclocksOrderSetupList.size();
        checkedWatchfacesList = new ArrayList<String>();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mClocksSetupList == null) {
            WFLog.i(TAG, "mClocksSetupList null");
            return;
        }
        mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        hiddenItemsLayout = rootView.findViewById(R.id.hidden_watchfaces_layout);
        mHostManagerInterface = HostManagerInterface.getInstance();
        shownItemsGridView = rootView.findViewById(R.id.shown_clock_gridview);
        shownItemsGridView.setNestedScrollingEnabled(false);
        // An empty shown list hides the shown grid; otherwise the hidden section is hidden when
        // its list is empty.
        if (deletableShownclocksOrderSetupList.size() == 0) {
            shownItemsGridView.setVisibility(View.GONE);
        } else if (deletableHiddenclocksOrderSetupList.size() == 0) {
            hiddenItemsLayout.setVisibility(View.GONE);
        }
        // Column count is the usable width (screen width minus padding on both sides) divided by
        // the cell size.
        DisplayMetrics displaymetrics = mContext.getResources().getDisplayMetrics();
        int cellSize = mContext.getResources().getDimensionPixelSize(R.dimen.clocks_layout_grid_overlay_size);
        int padding_extra_space = mContext.getResources().getDimensionPixelSize(R.dimen.clocks_grid_padding) * 2;
        int availableSpace = displaymetrics.widthPixels - padding_extra_space;
        int columns = availableSpace / cellSize;
        int MaXNoOfColumns = 4;
        // Wide screens are capped at 4 columns; the leftover width then grows and is handed to the
        // spacing below.
        if (columns > MaXNoOfColumns) {
            columns = MaXNoOfColumns;
        }
        // Example: width 1080, padding 24 each side gives 1032 available; cell 300 gives 3
        // columns, extraSpace 1032 - 900 = 132, and padding 132 / 2 = 66 per gap.
        int extraSpace = availableSpace - (columns * cellSize);
        int padding;
        SpacesItemDecoration gridItemWatchDecoration;
        // With several columns the spare width is split across the gaps between columns; with one
        // column it is split over both sides (columns + 1 = 2).
        if (columns > 1) {
            padding = extraSpace / (columns - 1);
            gridItemWatchDecoration = new SpacesItemDecoration(padding, columns, false);
        } else {
            padding = (extraSpace / (columns + 1));
            gridItemWatchDecoration = new SpacesItemDecoration(padding, columns, true);
        }
        // Both grids use the same column count and decoration, so shown and hidden items line up.
        GridLayoutManager mWatchGridlayoutManager = new GridLayoutManager(mContext, columns);
        shownItemsGridView.setLayoutManager(mWatchGridlayoutManager);
        shownItemsGridView.addItemDecoration(gridItemWatchDecoration);
        shownItemsRecyclerAdapter = new ManageWatchfacesRecyclerAdapter(mContext, mBitmapsMap,
                deletableShownclocksOrderSetupList, mDeletableClocksSetupMap, mCheckedSatusMap);
        hiddenItemsRecyclerAdapter = new ManageWatchfacesRecyclerAdapter(mContext, mBitmapsMap,
                deletableHiddenclocksOrderSetupList, mDeletableClocksSetupMap, mCheckedSatusMap);
        // The adapter has already updated mCheckedSatusMap for this item when it calls back, so
        // true here means the item has just become checked. currentWatchfaceSelected is true while
        // any checked item is the current watch face.
        ManageWatchfacesFragment.AdapterActionButtonListener shownButtonListener = new ManageWatchfacesFragment.AdapterActionButtonListener() {
            @Override
            public void onActionButtonClick(int position) {
                // The position indexes the shown list, the same list this grid's adapter was built
                // from.
                String packageName = deletableShownclocksOrderSetupList.get(position);
                if (mCheckedSatusMap.get(packageName)) {
                    mCheckedCount++;
                    currentWatchfaceSelected = isCurrentWatchfaceChecked();
                } else {
                    currentWatchfaceSelected = isCurrentWatchfaceChecked();
                    mCheckedCount--;
                }
                // Title and button both read mCheckedCount, so the count must be updated before
                // these calls.
                changeActionBarTitle();
                updateUninstallButtonState();
            }
        };
        shownItemsRecyclerAdapter.setActionButtonListener(shownButtonListener);
        shownItemsGridView.setAdapter(shownItemsRecyclerAdapter);
        hiddenItemsGridview = rootView.findViewById(R.id.hidden_clock_gridview);
        hiddenItemsGridview.setNestedScrollingEnabled(false);
        GridLayoutManager hiddenGridlayoutManager = new GridLayoutManager(mContext, columns);
        hiddenItemsGridview.setLayoutManager(hiddenGridlayoutManager);
        hiddenItemsGridview.addItemDecoration(gridItemWatchDecoration);
        ManageWatchfacesFragment.AdapterActionButtonListener hiddenButtonListener = new ManageWatchfacesFragment.AdapterActionButtonListener() {
            @Override
            public void onActionButtonClick(int position) {
                // Same counting as the shown grid, but the position indexes the hidden list.
                String packageName = deletableHiddenclocksOrderSetupList.get(position);
                if (mCheckedSatusMap.get(packageName))
                    mCheckedCount++;
                else
                    mCheckedCount--;
                changeActionBarTitle();
                updateUninstallButtonState();
            }
        };
        hiddenItemsRecyclerAdapter.setActionButtonListener(hiddenButtonListener);
        hiddenItemsGridview.setAdapter(hiddenItemsRecyclerAdapter);
        deleteButton = rootView.findViewById(R.id.uninstall_button);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counters are reset before the zero check so every confirmation starts counting
                // results from zero.
                processedCount = 0;
                successfullyUninstalledCount = 0;
                // With nothing checked no dialog opens; updateUninstallButtonState also disables
                // the button in that case.
                if (mCheckedCount == 0)
                    return;
                showUninstallConfirmationPopUp();
            }
        });
        // mCheckedCount is still 0 here, so the button starts disabled at half opacity.
        updateUninstallButtonState();
        // Created on the thread running onViewCreated, whose Looper then runs handleMessage for
        // every posted result.
        mHandler = new ClocksUninstallHandler(this);
        mHostManagerInterface.setUninstallHandler(mHandler);
        // Runs after both adapters exist, since the select-all checkbox it wires calls
        // changeAllCheckedStatus, which notifies them.
        initActionBar();
    }

    /**
     * Returns true when any checked package maps to a deletable setup whose shown state is true;
     * unchecked entries and missing setups are skipped.
     */
    private boolean isCurrentWatchfaceChecked() {
        for (Map.Entry<String, Boolean> entry : mCheckedSatusMap.entrySet()) {
            ClocksSetup setup = mDeletableClocksSetupMap.get(entry.getKey());
            if (entry.getValue() && setup != null && setup.getShownState()) {
                return true;
            }
        }
        return false;
    }

    private void updateUninstallButtonState() {
        if (deleteButton != null) {
            // Disabled at alpha 0.5 when nothing is checked, enabled at full alpha otherwise.
            if (mCheckedCount == 0) {
                deleteButton.setEnabled(false);
                deleteButton.setAlpha(0.5F);
            } else {
                deleteButton.setEnabled(true);
                deleteButton.setAlpha(1.0F);
            }
        }
    }

    /**
     * Example: 2 checked of 5 gives "2/5"; with none checked the select_item string is used. The
     * select-all box is ticked only when the two counts are equal, which includes 0 of 0.
     */
    private void changeActionBarTitle() {
        String title = mContext.getString(R.string.select_item);
        if (mCheckedCount != 0) {
            title = mCheckedCount + "/" + mTotalItemCount;
        }
        // mSelectedCountView and mSelectAllCheckBox are assigned in initActionBar, so this method
        // can only run after that.
        mSelectedCountView.setText(title);
        mSelectAllCheckBox.setChecked(mTotalItemCount == mCheckedCount);
        ((GeneralActivity) getActivity()).getExtendedActionBar().setTitle(title);
    }

    public void initActionBar() {
        // Replaces the standard title with a custom view holding the select-all checkbox and the
        // count text.
        final ActionBar actionbar = getSupportActionBar();
        actionbar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.daynight_dark_theme_background)));
        actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionbar.setDisplayShowCustomEnabled(true);
        actionbar.setDisplayShowHomeEnabled(false);
        actionbar.setDisplayShowTitleEnabled(false);
        actionbar.setTitle(R.string.settings_select_messages);
        getSupportActionBar().setCustomView(R.layout.actionbar_checkbox_view);
        View v = getSupportActionBar().getCustomView();
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        ((GeneralActivity) getActivity()).getAppBar().addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                mSelectedCountView.setAlpha((float) Math.abs(verticalOffset) / (float) appBarLayout.getTotalScrollRange());
            }
        });
        mSelectAllCheckBox = v.findViewById(R.id.select_all_checkbox);
        mSelectedCountView = v.findViewById(R.id.select_all_textview);
        mSelectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean toCheck = false;
                // If some or none are checked, a tap checks everything; only when all are checked
                // does it clear everything.
                if (mTotalItemCount > mCheckedCount) {
                    toCheck = true;
                }
                changeAllCheckedStatus(toCheck);
            }
        });
        changeActionBarTitle();
    }

    /**
     * Writing a value for an existing key during entrySet iteration is not a structural change, so
     * it does not throw ConcurrentModificationException.
     */
    public void changeAllCheckedStatus(boolean selectAll) {
        for (Map.Entry<String, Boolean> entry : mCheckedSatusMap.entrySet())
            mCheckedSatusMap.put(entry.getKey(), selectAll);
        shownItemsRecyclerAdapter.notifyDataSetChanged();
        hiddenItemsRecyclerAdapter.notifyDataSetChanged();
        // The count is set directly from the total rather than recounted, matching the map now
        // that every entry holds the same value.
        if (selectAll)
            mCheckedCount = mTotalItemCount;
        else
            mCheckedCount = 0;
        currentWatchfaceSelected = isCurrentWatchfaceChecked();
        changeActionBarTitle();
        updateUninstallButtonState();
    }

    private void showUninstallConfirmationPopUp() {
        // A dialog that is already showing blocks a second one from stacking on repeated taps.
        if (mUninstallDialog != null) {
            if (mUninstallDialog.isShowing()) {
                return;
            }
        }
        mUninstallDialog = new CommonDialog(mContext, 0, 0, 4);
        mUninstallDialog.createDialog();
        // The plural form and the number in the text both come from mCheckedCount.
        String message = mContext.getResources().getQuantityString(R.plurals.uninstall_dialog_text, mCheckedCount, mCheckedCount);
        mUninstallDialog.setMessage(message);
        mUninstallDialog.setTextToOkBtn(mContext.getString(R.string.menu_actionbar_uninstall));
        mUninstallDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHostManagerInterface != null) {
                    // Checked packages are collected in the map's order, which is the order of the
                    // clock setup list.
                    for (Map.Entry<String, Boolean> entry : mCheckedSatusMap.entrySet()) {
                        String packageName = entry.getKey();
                        if (entry.getValue()) {
                            checkedWatchfacesList.add(packageName);
                        }
                    }
                    // Called only when a checked item is the current face, with the same package
                    // list, before uninstallApps is sent.
                    if (currentWatchfaceSelected) {
                        WFLog.w(TAG, "currentWatchfaceSelected setNextIdleWatchface");
                        mHostManagerInterface.setNextIdleWatchface(checkedWatchfacesList, mDeviceId);
                    }
                    mHostManagerInterface.uninstallApps(mDeviceId, checkedWatchfacesList, 2);
                }
                // The progress dialog cannot be cancelled and blocks keys, so it stays up until
                // the handler has counted every result.
                showUninstallProgressDialog();
                if (mUninstallDialog != null) {
                    mUninstallDialog.dismiss();
                }
            }
        });
        mUninstallDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUninstallDialog.cancel();
            }
        });
    }

    @Override
    public void onClockUninstallResultReceived(String bPackageName, int reason) {
        String str = "onClockUninstallResultReceived() - bPackageName : " + bPackageName +
                " / reason : " + reason;
        WFLog.i(TAG, str);
        if (reason == 1) {
            Message msg = Message.obtain();
            msg.what = 1990;
            msg.obj = bPackageName;
            // Posting hands the result to the handler's thread, where the counters and views are
            // touched.
            mHandler.sendMessage(msg);
        } else if (reason == 3) {
            Message msg = Message.obtain();
            msg.what = 1998;
            msg.obj = bPackageName;
            mHandler.sendMessage(msg);
        } else if (reason == 2) {
            Message msg = Message.obtain();
            msg.what = 1991;
            msg.obj = bPackageName;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Equal counts mean every result succeeded, giving a toast with the success count. Otherwise
     * the failure count is processed minus successful; for example 3 processed with 2 successes
     * gives 1.
     */
    private void showUninstallCompletedMessage() {
        WFLog.w(TAG, "processedCount:" + processedCount + "  successfullyUninstalledCount:" + successfullyUninstalledCount);
        String message;
        CommonDialog err_dialog;
        if (processedCount == successfullyUninstalledCount) {
            message = mContext.getResources().getQuantityString(R.plurals.uninstall_toast_text, successfullyUninstalledCount, successfullyUninstalledCount);
            Toast toast = Toast.makeText(getActivity().getBaseContext(), message, Toast.LENGTH_LONG);
            toast.show();
        } else {
            int failCount = (processedCount - successfullyUninstalledCount);
            err_dialog = new CommonDialog(mContext, 0, 0, 1);
            err_dialog.createDialog();
            message = mContext.getResources().getQuantityString(R.plurals.uninstall_multiple_watchfaces_failed, failCount, failCount);
            err_dialog.setMessage(message);
        }
    }

    /**
     * Reaches the fragment through a WeakReference; if it has been cleared, the message is logged
     * and dropped after being counted.
     */
    private class ClocksUninstallHandler extends Handler {
        private WeakReference<UninstallWatchfacesFragment> mActivity;

        public ClocksUninstallHandler(UninstallWatchfacesFragment activity) {
            mActivity = new WeakReference<UninstallWatchfacesFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Counted before the null check and before the switch, so every message, including
            // unknown codes, moves toward completion.
            processedCount++;
            String bPackageName;
            UninstallWatchfacesFragment activity = mActivity.get();
            if (activity == null) {
                WFLog.e(TAG, "ClocksUninstallHandler() - activity is null");
                return;
            }
            WFLog.w(TAG, "ClocksUninstallHandler() - msg.what : " + msg.what);
            switch (msg.what) {
                // 1501 and 2001 are also treated as success, although this file only posts 1990,
                // 1991 and 1998.
                case 1501:
                case 1990:
                case 2001:
                    successfullyUninstalledCount++;
                    // Success removes the package from the grids; exceptions from that update are
                    // printed so counting still reaches the completion check.
                    bPackageName = msg.obj.toString();
                    try {
                        activity.handleClockUninstallResult(bPackageName, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1998:
                // Failures are only logged; the package stays in the lists and is counted as
                // processed but not as successful.
                case 1991:
                case 2002:
                    bPackageName = msg.obj.toString();
                    WFLog.w(TAG, "uninstall Failed:" + bPackageName);
                    break;
                default:
                    break;
            }
            // Example: with 3 packages requested, the third message closes the dialog, finishes
            // the activity and shows the summary.
            if (processedCount == checkedWatchfacesList.size()) {
                dismissUninstallProgressDialog();
                showUninstallCompletedMessage();
            }
        }
    }

    /**
     * The spinner view and the animation are looked up from the progress dialog, and the animation
     * starts only when both are found; it must be called after setContentView.
     */
    private void startCircleProgressAnimation() {
        WFLog.i(TAG, "startCircleProgressAnimation()");
        Animation rot_animation = null;
        ImageView progressImageView;
        progressImageView = (ImageView) mUninstallProgressDialog.findViewById(R.id.loadingdatacheck);
        rot_animation = AnimationUtils.loadAnimation(mUninstallProgressDialog.getContext(), R.anim.rotate);
        if (progressImageView != null && rot_animation != null) {
            rot_animation.setFillAfter(true);
            rot_animation.setRepeatMode(Animation.RESTART);
            progressImageView.startAnimation(rot_animation);
            rot_animation.setRepeatCount(Animation.INFINITE);
        }
    }

    private void showUninstallProgressDialog() {
        // No dialog is created when the host activity is already finishing.
        if (((Activity) mContext).isFinishing()) {
            return;
        }
        try {
            // The static dialog is reused if present, but its content view is inflated again on
            // every call.
            if (mUninstallProgressDialog == null) {
                int theme = R.style.DataReceiveProgressDialog;
                mUninstallProgressDialog = new Dialog(mContext, theme);
            }
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View root = inflater.inflate(R.layout.progress_circle, null);
            mUninstallProgressDialog.setContentView(root);
            View layout = root.findViewById(R.id.text_message);
            layout.setVisibility(View.VISIBLE);
            mUninstallProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            mUninstallProgressDialog.setCancelable(false);
            mUninstallProgressDialog.setCanceledOnTouchOutside(false);
            // Consumes every key, including Back, so with setCancelable(false) only
            // dismissUninstallProgressDialog closes the dialog.
            mUninstallProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return true;
                }
            });
            // Showing and animating only when not already visible avoids restarting the spinner.
            if (mUninstallProgressDialog != null && !mUninstallProgressDialog.isShowing()) {
                mUninstallProgressDialog.show();
                startCircleProgressAnimation();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    /**
     * Whenever the fragment is attached, sets RESULT_OK and finishes the activity, whether or not
     * any uninstall failed.
     */
    public void dismissUninstallProgressDialog() {

        WFLog.i(TAG, "dismissUninstallProgressDialog()");
        if (mUninstallProgressDialog != null) {
            if (mUninstallProgressDialog.isShowing()) {
                mUninstallProgressDialog.dismiss();
                mUninstallProgressDialog = null;
            }
        }

        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }

    }

    /**
     * On success the package is removed from the deletable map and both order lists, and both
     * grids redraw; mCheckedSatusMap and the counts are left as they were.
     */
    private void handleClockUninstallResult(String bPackageName, boolean isUninstalled) {
        String str = "handleClockUninstallResult() - bPackageName : " + bPackageName +
                ", uninstallComplete : " + isUninstalled;
        WFLog.i(TAG, str);
        if (isUninstalled) {
            mDeletableClocksSetupMap.remove(bPackageName);
            deletableShownclocksOrderSetupList.remove(bPackageName);
            deletableHiddenclocksOrderSetupList.remove(bPackageName);
            shownItemsRecyclerAdapter.notifyDataSetChanged();
            hiddenItemsRecyclerAdapter.notifyDataSetChanged();
            // Same visibility rule as in onViewCreated, applied to the shrunken lists.
            if (deletableShownclocksOrderSetupList.size() == 0) {
                shownItemsGridView.setVisibility(View.GONE);
            } else if (deletableHiddenclocksOrderSetupList.size() == 0) {
                hiddenItemsLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Clears the handler registered in onViewCreated before the fragment is destroyed.
        if (mHostManagerInterface != null) {
            mHostManagerInterface.setUninstallHandler(null);
        }
        super.onDestroy();
    }
}
