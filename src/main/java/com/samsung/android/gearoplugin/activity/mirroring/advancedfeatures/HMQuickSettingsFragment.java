package com.samsung.android.gearoplugin.activity.mirroring.advancedfeatures;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.QuickSettingItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Edits the watch's quick settings panel: the items in the panel in their order (drag to reorder,
 * minus to remove), then the items that can be added (plus). Every change sends the panel's
 * items, in order, to the watch.
 */
public class HMQuickSettingsFragment extends AdvancedFragment {
    private static final String TAG = HMQuickSettingsFragment.class.getSimpleName();

    private final ArrayList<String> mReOrderList = new ArrayList<>();
    private final ArrayList<String> mAddList = new ArrayList<>();
    private final ArrayList<String> mAllList = new ArrayList<>();
    private List<QuickSettingItem> mQuickSetting;
    private HMQuickSettingAdapter mAdapter;
    private ItemTouchHelper mItemTouchHelper;
    private ArrayList<String> mSentList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.quick_settings, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        String deviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
        RecyclerView list = (RecyclerView) getActivity().findViewById(R.id.quick_settings_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new HMQuickSettingAdapter(getActivity(), this,
                Utilities.isSupportFeatureWearable(deviceId, "support.quicksetting.2x3"),
                Utilities.isSupportFeatureWearable(deviceId, "support.setting.resource.ft"));
        list.setAdapter(mAdapter);
        mItemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(
                ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                // Only the panel's items (the first rows) can be reordered.
                if (to.getAdapterPosition() >= mReOrderList.size()) {
                    return false;
                }
                return mAdapter.onItemMove(from.getAdapterPosition(), to.getAdapterPosition());
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                mAdapter.drop(viewHolder.getAdapterPosition());
            }
        });
        mItemTouchHelper.attachToRecyclerView(list);
        initActionBar(getString(R.string.quick_settings_title));
        setUpButtonListener("226");
        addSettingHandler("advancedfeatures");
    }

    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    public ArrayList<String> getReOrderList() {
        return mReOrderList;
    }

    public ArrayList<String> getAddList() {
        return mAddList;
    }

    public ArrayList<String> getAllList() {
        return mAllList;
    }

    public List<QuickSettingItem> getQuickSetting() {
        return mQuickSetting;
    }

    /**
     * Rebuilds the rows from the panel list and the add list, and sends the panel to the watch
     * when it changed.
     */
    public void refresh() {
        mAllList.clear();
        mAllList.addAll(mReOrderList);
        mAllList.addAll(mAddList);
        if (!mReOrderList.equals(mSentList)) {
            Log.d(TAG, "send quick settings " + mReOrderList);
            mSentList = new ArrayList<>(mReOrderList);
            if (FROM_WHERE == 0) {
                HostManagerInterface.getInstance().settingSync(65, null, null, mSentList);
            }
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void updateSettingValue() {
        mQuickSetting = HostManagerInterface.getInstance().getQuickSetting();
        if (mQuickSetting != null && getActivity() != null) {
            updateUI();
        } else if (mQuickSetting == null) {
            HostManagerInterface.getInstance().settingSync(71, null, null, "fullsync");
        }
    }

    @Override
    protected void updateUI() {
        mReOrderList.clear();
        mAddList.clear();
        for (QuickSettingItem item : mQuickSetting) {
            if (item.isEnabled()) {
                mReOrderList.add(item.getName());
            } else {
                mAddList.add(item.getName());
            }
        }
        Collections.sort(mAddList);
        mSentList = new ArrayList<>(mReOrderList);
        refresh();
    }
}
