/*
 * Shows apps running on the connected wearable as a checkable list, with each app's icon, name,
 * RAM use and CPU ratio, and reports to a listener how many rows are checked. The adapter keeps
 * its own list reference, mAppList, and overrides getCount and getItem to read from it, so
 * swapping that reference in updateList changes what the list shows. Icons are kept in
 * mAppIconList at the same indexes as mAppList. saveAppsIcons builds that list, and
 * saveAppReorderIcons then replaces entries in place, so the two must run in that order.
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.WearableRamUsageAppInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows are checked by default, and a row's state lives on its WearableRamUsageAppInfo through
 * setChecked and isChecked.
 */
public class HMSmartManagerRAMListAdapter extends ArrayAdapter<WearableRamUsageAppInfo> {
    private static final String TAG = HMSmartManagerRAMListAdapter.class.getSimpleName();
    private Context mContext;
    private ArrayList<WearableRamUsageAppInfo> mAppList;
    private ArrayList<Drawable> mAppIconList = null;
    private onListViewCheckedNumberChangedListener mOnListViewCheckedNumberChangedListener;
    private LayoutInflater inflater;
    /**
     * Holder of the row bound most recently in getView; destroyAdapter uses it to clear that row's
     * icon.
     */
    private ViewHolder mView = null;

    /**
     * Told the checked-row count after updateList and after every row tap.
     */
    public interface onListViewCheckedNumberChangedListener {
        void onNumberChanged(int number);
    }

    /**
     * Caches a row's child views on the row through setTag, so a recycled row skips findViewById.
     */
    private static class ViewHolder {
        public View mItemLayout;
        private TextView mMaintextView;
        private TextView mSubtextViewRAMLTR;
        private TextView mSubtextViewCPULTR;
        private TextView mSubtextViewRAMRTL;
        private TextView mSubtextViewCPURTL;
        private ImageView mIconImage;
        private CheckBox mCheckBox;
        private View mRamDivider;
    }

    public HMSmartManagerRAMListAdapter(Context context, int textViewResourceId, ArrayList<WearableRamUsageAppInfo> appList, onListViewCheckedNumberChangedListener onListViewCheckedNumberChangedListener) {
        super(context, textViewResourceId, appList);
        mContext = context;
        mAppList = appList;
        mAppIconList = new ArrayList<>();
        inflater = LayoutInflater.from(mContext);
        // Icons are loaded here, in the constructor, so they are ready before the first getView.
        saveAppsIcons();
        saveAppReorderIcons();
        mOnListViewCheckedNumberChangedListener = onListViewCheckedNumberChangedListener;
    }

    /**
     * Every app in the new list starts checked, except apps whose class name was unchecked in the
     * current list. For example, if the current list has A unchecked and the new list is [A, B],
     * then A is unchecked, B is checked and the listener gets 1.
     */
    public void updateList(ArrayList<WearableRamUsageAppInfo> appList) {
        int className_count = 0;
        // Must be read before mAppList is replaced, because it holds the unchecked class names of
        // the current list.
        List<String> mappList = getCheckedAppList(false);
        for (int i = 0; i < appList.size(); i++) {
            appList.get(i).setChecked(true);
            className_count++;
            Log.i(TAG, "updateList() " + i + " className = " + appList.get(i).getClassName() + " , " + appList.get(i).isChecked());
            for (int j = 0; j < mappList.size(); j++) {
                Log.i(TAG, "updateList() checkedAppList " + j + "target className = " + mappList.get(j));
                if (appList.get(i).getClassName() != null && appList.get(i).getClassName().equals(mappList.get(j))) {
                    Log.i(TAG, "updateList() checkedAppList matched");
                    appList.get(i).setChecked(false);
                    // A name is removed once it matches, so it unchecks only one entry; a second
                    // new entry with the same class name stays checked.
                    mappList.remove(j);
                    className_count--;
                    break;
                }
            }
        }
        // The count is reported before the lists are swapped, and it counts only the rows that
        // stayed checked.
        if (mOnListViewCheckedNumberChangedListener != null) {
            mOnListViewCheckedNumberChangedListener.onNumberChanged(className_count);
        }
        // Empties the previous list object before the field points at the new list.
        mAppList.clear();
        mAppList = appList;
        mAppIconList.clear();
        // Icons are rebuilt for the new list, in the same order as in the constructor.
        saveAppsIcons();
        saveAppReorderIcons();
    }

    /**
     * Returns class names of entries whose state equals the argument, so false gives the unchecked
     * ones. Returns null if the adapter has been destroyed.
     */
    public List<String> getCheckedAppList(boolean checked) {
        Log.i(TAG, "getCheckedAppList() checked = " + checked);
        List<String> checkedList = null;
        if (mAppList != null) {
            checkedList = new ArrayList<>();

            for (int i = 0; i < mAppList.size(); i++) {
                Log.i(TAG, "getCheckedAppList() " + i + " className = " + mAppList.get(i).getClassName() + " , " + mAppList.get(i).isChecked());
                if (mAppList.get(i).isChecked() == checked) {
                    checkedList.add(mAppList.get(i).getClassName());
                }
            }
        }
        return checkedList;
    }

    /**
     * Counts checked entries by scanning the whole list, so each tap costs one full pass.
     */
    public int getCheckedAppNumber() {
        int number = 0;
        if (mAppList != null) {
            for (int i = 0; i < mAppList.size(); i++) {
                if (mAppList.get(i).isChecked()) {
                    number++;
                }
            }
        }
        Log.i(TAG, "getCheckedAppNumber = " + number);
        return number;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.d(TAG, "get View position: " + position);

        View item = convertView;
        if (item == null) {
            // A new row is inflated only when there is no recycled view; otherwise the holder
            // comes from the view's tag.
            item = inflater.inflate(R.layout.item_ramapplist, null);
            mView = new ViewHolder();
            mView.mMaintextView = (TextView) item.findViewById(R.id.maintext_RAM);
            mView.mSubtextViewRAMLTR = (TextView) item.findViewById(R.id.subtext_RAM_LTR);
            mView.mSubtextViewCPULTR = (TextView) item.findViewById(R.id.subtext_CPU_LTR);
            mView.mSubtextViewRAMRTL = (TextView) item.findViewById(R.id.subtext_RAM_RTL);
            mView.mSubtextViewCPURTL = (TextView) item.findViewById(R.id.subtext_CPU_RTL);
            mView.mCheckBox = (CheckBox) item.findViewById(R.id.checkBox);
            mView.mIconImage = (ImageView) item.findViewById(R.id.icon_RAM);
            mView.mItemLayout = item;
            mView.mRamDivider = item.findViewById(R.id.ram_usage_divider);
            item.setTag(mView);
        } else {
            mView = (ViewHolder) item.getTag();
        }
        if (mAppList.get(position).isChecked()) {
            mView.mCheckBox.setChecked(true);
        } else {
            mView.mCheckBox.setChecked(false);
        }
        // A new listener is set on every bind, so the captured position always matches the row's
        // current data.
        mView.mItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "onClick() view = " + v + " position = " + position);
                if (v != null) {
                    ViewHolder mView = (ViewHolder) v.getTag();
                    if (mView != null) {
                        // The model is set from the checkbox state before the checkbox flips, so
                        // the entry and the box end up with the same new value.
                        mAppList.get(position).setChecked(!mView.mCheckBox.isChecked());
                        mView.mCheckBox.setChecked(!mView.mCheckBox.isChecked());
                    }
                    // The count is taken fresh after the change, so the listener sees the total
                    // across all rows and not only this one.
                    if (mOnListViewCheckedNumberChangedListener != null) {
                        int checkedNumber = getCheckedAppNumber();
                        mOnListViewCheckedNumberChangedListener.onNumberChanged(checkedNumber);
                    }
                }
            }
        });

        // Returns the row without setting texts or icon if the position is outside the list or its
        // entry is null.
        if (mAppList.size() <= position || mAppList.get(position) == null) {
            return item;
        }

        if (mAppIconList != null && mAppIconList.size() > position) {
            mView.mIconImage.setImageDrawable(mAppIconList.get(position));
            mView.mIconImage.setContentDescription(mAppList.get(position).getAppName());
        }

        mView.mMaintextView.setText(mAppList.get(position).getAppName());
        // RAM is divided by 1024 and cut to an int, shown with the MB string, so 52480 becomes 51.
        // The text ends with the CPU label, and the ratio goes in a separate view.
        String ramText = String.format(mContext.getString(R.string.ram_text) + " : %d%s", (int) (mAppList.get(position).getRamUsed() / (1024)), mContext.getString(R.string.common_body_mb) + ", " + mContext.getString(R.string.cpu_text) + " ");
        // The CPU ratio is cut to an int and a percent sign is added, so 12.7 shows as "12%".
        String cpuRatio = String.format("%d%s", (int) (mAppList.get(position).getCpuUsageRatio()), "%");

        // The divider is hidden only under the last row.
        if (position + 1 == mAppList.size()) {
            mView.mRamDivider.setVisibility(View.INVISIBLE);
        } else {
            mView.mRamDivider.setVisibility(View.VISIBLE);
        }

        // The layout has separate subtext views for left-to-right and right-to-left. Only the pair
        // for the current direction is shown and filled, and the other pair is set to GONE.
        if (mContext.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_LTR) {
            mView.mSubtextViewCPURTL.setVisibility(View.GONE);
            mView.mSubtextViewRAMRTL.setVisibility(View.GONE);

            mView.mSubtextViewCPULTR.setVisibility(View.VISIBLE);
            mView.mSubtextViewRAMLTR.setVisibility(View.VISIBLE);
            mView.mSubtextViewRAMLTR.setText(ramText);
            mView.mSubtextViewCPULTR.setText(cpuRatio);
        } else {
            mView.mSubtextViewCPULTR.setVisibility(View.GONE);
            mView.mSubtextViewRAMLTR.setVisibility(View.GONE);

            mView.mSubtextViewCPURTL.setVisibility(View.VISIBLE);
            mView.mSubtextViewRAMRTL.setVisibility(View.VISIBLE);
            mView.mSubtextViewRAMRTL.setText(ramText);
            mView.mSubtextViewCPURTL.setText(cpuRatio);
        }
        return item;
    }

    @Override
    public void remove(WearableRamUsageAppInfo object) {
        mAppList.remove(object);
        notifyDataSetChanged();
    }

    public void add(int position, WearableRamUsageAppInfo object) {
        mAppList.add(position, object);
        notifyDataSetChanged();
    }

    /**
     * Swaps the entry at position with the new object, so the list size stays the same.
     */
    public void replace(int position, WearableRamUsageAppInfo object) {
        mAppList.remove(position);
        // add(int, ...) above inserts into mAppList at the same position.
        this.add(position, object);
    }

    @Override
    public int getCount() {
        return this.mAppList.size();
    }

    @Override
    public WearableRamUsageAppInfo getItem(int position) {
        return this.mAppList.get(position);
    }

    /**
     * Releases the lists and the context. After this call, getCount, getView and the icon methods
     * can't be used, because mAppList is null.
     */
    public void destroyAdapter() {
        Log.i(TAG, "destroyAdapter()");

        if (mView != null) {
            mView.mIconImage.setImageDrawable(null);
            mView = null;
        }
        mContext = null;

        mAppList.clear();
        mAppList = null;

        mAppIconList.clear();
        mAppIconList = null;
        System.gc();
    }

    /**
     * Fetches each named icon again and replaces the drawable at the same index. It uses set, so
     * saveAppsIcons must already have filled mAppIconList to mAppList's size. Entries with no icon
     * name or no image bytes keep the drawable they already have.
     */
    public void saveAppReorderIcons() {
        if (mAppList != null) {
            String iconFileName = null;
            byte[] imgData = null;
            int imgSize = getCount();
            for (int i = 0; i < imgSize; i++) {
                iconFileName = mAppList.get(i).getAppIcon();
                if (iconFileName == null) {
                    continue;
                }
                // The file path is only logged; the bytes come from the host manager.
                File imgFile = mContext.getFileStreamPath(iconFileName);

                imgData = HostManagerInterface.getInstance().getImageByteArray(HostManagerUtils.getCurrentDeviceID(mContext.getApplicationContext()), iconFileName);
                Log.d(TAG, "Apps image file = " + imgFile);
                if (imgData != null) {
                    HostManagerUtils.copyAppImageFile(mContext.getApplicationContext(), iconFileName, imgData);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
                    BitmapDrawable bd = new BitmapDrawable(mContext.getApplicationContext().getResources(), bitmap);
                    mAppIconList.set(i, bd);
                }
            }
        }
    }

    /**
     * Rebuilds mAppIconList from scratch with exactly one drawable per app, inserted at index i.
     * The mainmenu drawable is used when an app has no icon name or the host manager returns no
     * bytes.
     */
    public void saveAppsIcons() {
        Log.i(TAG, "saveAppsIcons()");
        if (mAppIconList != null) {
            mAppIconList.clear();
            mAppIconList = null;
            System.gc();
        }
        mAppIconList = new ArrayList<>();
        if (mAppList != null) {
            String iconFileName = null;
            byte[] imgData = null;
            int j = 0;
            int count = mAppList.size();
            Log.d(TAG, "saveAppsIcons() mAppList count = " + count);
            for (int i = 0; i < count; i++) {
                iconFileName = mAppList.get(i).getAppIcon();
                Log.d(TAG, "saveAppsIcons() mAppIconList size = " + mAppIconList.size() + " :: imgFileName :: " + iconFileName);
                if (iconFileName == null) {
                    Log.e(TAG, mAppList.get(i).getAppName() + " icon file name is null");
                    mAppIconList.add(i, ContextCompat.getDrawable(mContext, R.drawable.mainmenu));
                    continue;
                }
                Log.d(TAG, "saveAppsIcons() count = " + count + " :: index = " + i);

                imgData = HostManagerInterface.getInstance().getImageByteArray(HostManagerUtils.getCurrentDeviceID(mContext), iconFileName);
                if (imgData != null) {
                    Log.d(TAG, "saveAppsIcons() imgData is not null" + " i = " + i + " :: index = " + j);
                    // The fetched bytes are also written to an app image file through
                    // HostManagerUtils before they are decoded.
                    HostManagerUtils.copyAppImageFile(mContext, iconFileName, imgData);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
                    BitmapDrawable bd = new BitmapDrawable(getContext().getResources(), bitmap);
                    mAppIconList.add(i, bd);
                    // j counts the icons that loaded and is only used in log output.
                    j++;
                } else {
                    Log.d(TAG, "saveAppsIcons() imgData is null" + " i = " + i + " :: index = " + j);
                    mAppIconList.add(i, ContextCompat.getDrawable(mContext, R.drawable.mainmenu));
                }
            }
        }
    }
}
