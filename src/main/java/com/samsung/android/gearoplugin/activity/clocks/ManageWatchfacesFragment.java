/*
 * Lets the user sort installed watch faces into a shown grid and a hidden grid, then pushes the
 * result to the host manager. onCreateView loads the setup list, both order lists and the preview
 * bitmaps through ClockUtils, then builds the action bar. onViewCreated sizes the grids and wires
 * two adapters whose click listeners move entries between the shared shown and hidden lists and
 * set orderChanged. changeClockOrderSetups runs on back, on up and before the uninstall screen
 * opens, and sends both lists only when something moved. onActivityResult reloads everything when
 * the uninstall screen returns.
 */
package com.samsung.android.gearoplugin.activity.clocks;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.IBackPressListener;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.util.ClockArrayList;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;
import com.samsung.android.uhm.framework.ui.base.GeneralActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ManageWatchfacesFragment extends BaseFragment implements IBackPressListener {

    private static final String TAG = ManageWatchfacesFragment.class.getSimpleName();
    private View rootView;
    private Context mContext;
    private HostManagerInterface mHostManagerInterface;
    /**
     * Null after initAllLists means loading failed; onViewCreated then skips building the grids
     * entirely.
     */
    private ClockArrayList<ClocksSetup> mClocksSetupList = null;
    private LinkedHashMap<String, Bitmap> mBitmapsMap = null;
    /**
     * Maps package name to setup and is shared by reference with both adapters, which use it to
     * find each cell's title and shown state.
     */
    private LinkedHashMap<String, ClocksSetup> mClocksSetupMap = null;
    TextView UninstallActionBarButton;
    /**
     * Set by either move listener and cleared after each changeClockOrderSetups, so the host is
     * only written when the user actually moved something.
     */
    private boolean orderChanged = false;
    private RecyclerView shownItemsGridView;
    private RecyclerView hiddenItemsGridview;
    private View hiddenItemsLayout = null;
    /**
     * Both adapters hold these same list objects, so the move listeners edit them in place and
     * then call notifyDataSetChanged instead of handing new lists over.
     */
    private ArrayList<ClocksOrderSetup> shownclocksOrderSetupList;
    private ArrayList<ClocksOrderSetup> hiddenclocksOrderSetupList;
    private ManageWatchfacesRecyclerAdapter shownItemsRecyclerAdapter;
    private ManageWatchfacesRecyclerAdapter hiddenItemsRecyclerAdapter;
    private String mDeviceId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstance) {
        WFLog.i(TAG, "onCreateView()");
        mContext = getActivity();
        mHostManagerInterface = HostManagerInterface.getInstance();
        rootView = inflater.inflate(R.layout.fragment_manage_watchfaces, container, false);
        mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);

        // Must run before initActionBar, because showUninstallMenu reads mClocksSetupList to
        // decide whether the uninstall button appears.
        initAllLists();


        initActionBar();
        return rootView;
    }

    /**
     * Reloads the setups, the shown and hidden order lists and the bitmaps from ClockUtils; on a
     * null setup list it returns early and leaves the other fields as they were.
     */
    private void initAllLists() {
        mClocksSetupList = ClockUtils.getClockSetupList(mContext);
        if (mClocksSetupList == null) {
            WFLog.e(TAG, "mClocksSetupList null");
            return;
        }

        shownclocksOrderSetupList = ClockUtils.getClockOrderSetupList();
        hiddenclocksOrderSetupList = ClockUtils.getHiddenClockOrderSetupList();
        if (mClocksSetupList != null) {
            ClockArrayList<ClocksSetup> mClocksSetups = new ClockArrayList<>(mClocksSetupList);
            mBitmapsMap = ClockUtils.fillBitmapsMap(mBitmapsMap, mClocksSetups, mContext);
        }

        // The map is cleared and refilled rather than replaced, so the adapters, which keep this
        // same map object, see the reloaded entries after onActivityResult; a repeated package
        // name keeps its last entry.
        if(mClocksSetupMap == null) {
            mClocksSetupMap = new LinkedHashMap<>();
        } else {
            mClocksSetupMap.clear();
        }

        for(ClocksSetup item : mClocksSetupList) {
            mClocksSetupMap.put(item.getPackageName(), item);
        }
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setCustomView(R.layout.action_bar_custom_manager_watchfaces);

        View view = actionBar.getCustomView();
        TextView title = view.findViewById(R.id.title_action_bar);

        ((GeneralActivity) getActivity()).getAppBar().addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Alpha is the collapsed fraction of the app bar: an offset of -100 with a scroll
                // range of 200 gives 0.5, so the title fades in as the bar collapses.
                title.setAlpha(Math.abs(verticalOffset) / (float) appBarLayout.getTotalScrollRange());
            }
        });
        title.setFocusable(true);
        title.setSelected(true); //To make the title text move horizontally.

        UninstallActionBarButton = view.findViewById(R.id.uninstall_button); //uninstall button
        // Made visible only when at least one face is not preloaded; otherwise the button keeps
        // the visibility it was inflated with.
        if(showUninstallMenu())
            UninstallActionBarButton.setVisibility(View.VISIBLE);
        UninstallActionBarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pending moves are saved first so the uninstall screen works on the current
                // order; its result comes back through onActivityResult.
                changeClockOrderSetups();
                Navigator.startActivityFromResult(mContext,UninstallWatchfacesFragment.class,null);
            }
        });

        ((GeneralActivity) getActivity()).getExtendedActionBar().setTitle(mContext.getString(R.string.manage_watchfaces_title));
    }

    /**
     * Returns true at the first entry whose preloaded state is false, and false for a null or
     * empty list.
     */
    private boolean showUninstallMenu() {
        if(mClocksSetupList != null) {
            for (ClocksSetup item : mClocksSetupList) {
                if (!item.getPreloadedState()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (mClocksSetupList == null) {
            WFLog.i(TAG, "mClocksSetupList null");
            return;
        }
        WFLog.i(TAG, "onViewCreated");


        hiddenItemsLayout = rootView.findViewById(R.id.hidden_watchfaces_layout);
        // The hidden section is collapsed when nothing is hidden; the move listeners show and
        // collapse it again as items move.
        if (hiddenclocksOrderSetupList.size() == 0) {
            hiddenItemsLayout.setVisibility(View.GONE);
        }


        SpacesItemDecoration shownItemsDecoration;
        int horizontalGap, checkSize, gridPadding, screenWidth, verticalGap;
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;

        // checkSize is the width of one grid cell, and gridPadding is the padding of both sides
        // added together.
        checkSize = mContext.getResources().getDimensionPixelSize(R.dimen.clocks_layout_grid_overlay_size);

        gridPadding = mContext.getResources().getDimensionPixelSize(R.dimen.clocks_grid_padding) * 2;

        screenWidth = width - gridPadding;

        // Columns are as many whole cells as fit, capped at four. Example: width 1080 with 24 px
        // padding per side gives screenWidth 1032; with checkSize 240 that is 4 columns and a gap
        // of (1032 - 960) / 3 = 24 px between them.
        int maxWidth = (int) (screenWidth / checkSize);
        int span = maxWidth;
        if (span > 4) {
            span = 4;
        }

        if (span > 1) {
            horizontalGap = (screenWidth - (checkSize * span)) / (span - 1);
            shownItemsDecoration = new SpacesItemDecoration(horizontalGap, span, false);
        } else {
            // With one column the leftover width is split over span + 1 gaps and the decoration
            // gets true; screenWidth 400 and checkSize 240 give a gap of (400 - 240) / 2 = 80 px.
            horizontalGap = (screenWidth - (checkSize * span)) / (span + 1);
            shownItemsDecoration = new SpacesItemDecoration(horizontalGap, span, true);
        }

        shownItemsGridView = rootView.findViewById(R.id.shown_clock_gridview);
        shownItemsGridView.setNestedScrollingEnabled(false);

        RecyclerView.LayoutManager shownGridLayoutManager = new GridLayoutManager(mContext, span);
        shownItemsGridView.setLayoutManager(shownGridLayoutManager);
        shownItemsGridView.addItemDecoration(shownItemsDecoration);

        // Both adapters share the bitmap and setup maps and differ only in their order list and
        // action icon.
        shownItemsRecyclerAdapter = new ManageWatchfacesRecyclerAdapter(mBitmapsMap, shownclocksOrderSetupList, mClocksSetupMap, mContext.getDrawable(R.drawable.ic_watchface_remove));
        hiddenItemsRecyclerAdapter = new ManageWatchfacesRecyclerAdapter(mBitmapsMap, hiddenclocksOrderSetupList, mClocksSetupMap, mContext.getDrawable(R.drawable.ic_watchface_add));

        AdapterActionButtonListener removeButtonListener = new  AdapterActionButtonListener() {
            @Override
            public void onActionButtonClick(int position) {
                // position is the adapter position captured when the cell was bound, used as an
                // index into shownclocksOrderSetupList.
                String packageName = shownclocksOrderSetupList.get(position).getPackageName();
                ClocksSetup item = mClocksSetupMap.get(packageName);
                // A face whose shown state is true, which the adapter draws with the selection
                // overlay, is never moved to the hidden grid.
                if (item.getShownState()) {
                    return;
                }
                orderChanged = true;
                hiddenItemsLayout.setVisibility(View.VISIBLE);
                // The item is appended to the end of the hidden list, and both adapters are
                // refreshed because both lists changed.
                ClocksOrderSetup itemToBeRemoved = shownclocksOrderSetupList.remove(position);
                hiddenclocksOrderSetupList.add(itemToBeRemoved);
                shownItemsRecyclerAdapter.notifyDataSetChanged();
                hiddenItemsRecyclerAdapter.notifyDataSetChanged();
            }
        };

        shownItemsRecyclerAdapter.setActionButtonListener(removeButtonListener);
        shownItemsGridView.setAdapter(shownItemsRecyclerAdapter);

        RecyclerView.LayoutManager hiddenGridLayoutManager = new GridLayoutManager(mContext, span);
        hiddenItemsGridview = rootView.findViewById(R.id.hidden_clock_gridview);
        hiddenItemsGridview.setNestedScrollingEnabled(false);
        hiddenItemsGridview.setLayoutManager(hiddenGridLayoutManager);
        // The hidden grid reuses the same span and the same decoration instance as the shown grid.
        hiddenItemsGridview.addItemDecoration(shownItemsDecoration);
        AdapterActionButtonListener addButtonListener = new  AdapterActionButtonListener() {
            @Override
            public void onActionButtonClick(int position) {
                orderChanged = true;
                ClocksOrderSetup itemToBeAdded = hiddenclocksOrderSetupList.remove(position);
                // A re-added face goes to the end of the shown order, and the hidden section
                // collapses once its list is empty.
                shownclocksOrderSetupList.add(itemToBeAdded);
                shownItemsRecyclerAdapter.notifyDataSetChanged();
                hiddenItemsRecyclerAdapter.notifyDataSetChanged();
                if (hiddenclocksOrderSetupList.size() == 0) {
                    hiddenItemsLayout.setVisibility(View.GONE);
                }
            }
        };
        hiddenItemsRecyclerAdapter.setActionButtonListener(addButtonListener);
        hiddenItemsGridview.setAdapter(hiddenItemsRecyclerAdapter);
    }

    @Override
    public void setUpButtonListener() {
        // Up saves any moves before finishing the activity.
        setNavigationListener(view -> {
            changeClockOrderSetups();
            getActivity().finish();
        });
    }

    @Override
    public boolean onBackPressed() {
        // Back saves any moves and always reports true.
        changeClockOrderSetups();
        return true;
    }

    /**
     * Writes both order lists through setClocksOrderSetup and then calls sendJSONDataFromApp with
     * code 1305 and no payload, but only when orderChanged is set. The flag is cleared either way,
     * so a second call, such as back after the uninstall button, sends nothing new.
     */
    public void changeClockOrderSetups() {
        WFLog.i(TAG, "changeClockOrderSetups()");
        if (mHostManagerInterface == null) {
            mHostManagerInterface = HostManagerInterface.getInstance();
        }
        if (orderChanged) {
            mHostManagerInterface.setClocksOrderSetup(mDeviceId,shownclocksOrderSetupList, hiddenclocksOrderSetupList);
            mHostManagerInterface.sendJSONDataFromApp(mDeviceId, 1305,
                    null);

        }
        orderChanged = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        WFLog.i(TAG, "onActivityResult  resultCode:" + resultCode);


        // Re-reads the setup list inside ClockUtils first, so initAllLists picks up faces removed
        // on the uninstall screen.
        ClockUtils.initClocksSetupList(mContext);
        initAllLists();

        // initAllLists creates new order list objects, so the adapters must be pointed at them;
        // the setup map needs no hand-off because it was refilled in place.
        shownItemsRecyclerAdapter.setClockOrderList(shownclocksOrderSetupList);
        hiddenItemsRecyclerAdapter.setClockOrderList(hiddenclocksOrderSetupList);

        shownItemsRecyclerAdapter.notifyDataSetChanged();
        hiddenItemsRecyclerAdapter.notifyDataSetChanged();
        if (hiddenclocksOrderSetupList.size() == 0) {
            hiddenItemsLayout.setVisibility(View.GONE);
        }

        // Unlike initActionBar, this also hides the button again when every remaining face is
        // preloaded.
        if(showUninstallMenu())
            UninstallActionBarButton.setVisibility(View.VISIBLE);
        else
            UninstallActionBarButton.setVisibility(View.GONE);

    }

    /**
     * Callback the adapter fires with the clicked cell's position; the default onActionButtonClick
     * does nothing.
     */
    public static abstract class AdapterActionButtonListener {
        public void onActionButtonClick(int position) {
        }
    }
}
