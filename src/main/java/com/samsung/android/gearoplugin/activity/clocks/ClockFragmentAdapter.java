/*
 * Supplies the cells of the clock grid: each cell shows a clock thumbnail and name, a highlight
 * for the current clock, or a special "create" cell. It works in two modes. When mIsWC1 is true,
 * grid positions index mClocksSetupList directly. Otherwise mClocksOrderSetupList sets the count
 * and the order, and each position is mapped by package name, through mClocksSetupMap, to an index
 * in mClocksSetupList. mBitmapList is read with the same index as mClocksSetupList. The two static
 * fields are shared by every adapter instance.
 */
package com.samsung.android.gearoplugin.activity.clocks;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.util.RecyclingImageView;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksSetup;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 *
 * adapter for clockFragment GridView
 *
 */
public class ClockFragmentAdapter extends BaseAdapter {
    private static final String TAG = ClockFragmentAdapter.class.getSimpleName();
    /**
     * Static, so one value is shared by all adapters; setCurrentActionMenuType changes it for
     * every instance at once.
     */
    private static ActionMenuTYPE currentActionMenuType = ActionMenuTYPE.DEFAULT;
    /**
     * Static and loaded by each constructor when not in WC1 mode, so the most recently built
     * adapter decides the shared value.
     */
    private static boolean mIsWatchAODHelpPopupShown = false;
    private Context mContext = null;
    private String mDeviceId = null;
    /**
     * Mode switch used by getCount, getView and the long-click hookup: true means grid position
     * equals mClocksSetupList index.
     */
    private boolean mIsWC1 = false;
    private ArrayList<ClocksSetup> mClocksSetupList = null;
    /**
     * Must be index-aligned with mClocksSetupList; getView skips binding when the two sizes
     * differ.
     */
    private ArrayList<Bitmap> mBitmapList = null;
    /**
     * In non-WC1 mode this list drives both the count and the display order. The second
     * constructor leaves it null, so getCount returns 0 until setClocksOrderSetupList is called.
     */
    private ArrayList<ClocksOrderSetup> mClocksOrderSetupList = null;
    private boolean mIsCreateMenu = false;
    private LayoutInflater mLayoutInflater = null;
    private ClockListFragment mClockListFragment = null;
    private boolean isSortbySupported = false;
    /**
     * Keyed by package name and filled in mClocksSetupList order, so a key's position equals its
     * list index. This holds only while package names are unique: list [A,B,A,C] gives keys
     * [A,B,C], and C's key index is 2 but its list index is 3.
     */
    private LinkedHashMap<String, ClocksSetup> mClocksSetupMap = null;
    /**
     * When non-null, this replaces the idle clock as the one getView highlights.
     */
    private ClocksSetup mSelectedClock = null;
    private int counter;

    public enum ActionMenuTYPE {SORT_BY, DEFAULT}

    /**
     * Adapter constructor for reorderable clocks
     * @param context context of caller
     * @param clocksSetupList clock setup list
     * @param clockBitmaps bitmap list of clocks
     * @param clocksOrderSetupList clock order setup list
     * @param isCreateMenu create menu included or not
     * @param listFragment clock list fragment instance
     */
    public ClockFragmentAdapter(Context context, ArrayList<ClocksSetup> clocksSetupList,
                                ArrayList<Bitmap> clockBitmaps, ArrayList<ClocksOrderSetup> clocksOrderSetupList,
                                boolean isCreateMenu, ClockListFragment listFragment) {
        WFLog.i(TAG, "ClockFragmentAdapter() - Constructor, support clock reorder.");
        mContext = context;
        mDeviceId = HostManagerUtils.getCurrentDeviceID(context);
        mIsWC1 = ClockUtils.isWC1(mContext);
        isSortbySupported = ClockUtils.isSortbyRecentFeatureSupported(context, mDeviceId);
        // The map must exist before setClocksSetupList runs, because that method fills it only
        // when it is non-null.
        mClocksSetupMap = new LinkedHashMap<>();
        // clockBitmaps must be non-null, since setClocksBitmaps calls size() on it for its log
        // line.
        setClocksSetupList(clocksSetupList);
        setClocksBitmaps(clockBitmaps);
        // Kept by reference, so setClockFirstPosition reorders the caller's own list in place.
        mClocksOrderSetupList = clocksOrderSetupList;
        mIsCreateMenu = isCreateMenu;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mClockListFragment = listFragment;
        if (!mIsWC1) {
            mIsWatchAODHelpPopupShown = ClockUtils.getAODPopUpShownValue(mContext);
        }
    }

    /**
     * Adapter constructor for non-reorderable clocks
     * @param context context of caller
     * @param clocksSetupList clock setup list
     * @param clockBitmaps bitmap list of clocks
     * @param isCreateMenu create menu included or not
     */
    public ClockFragmentAdapter(Context context, ArrayList<ClocksSetup> clocksSetupList,
                                ArrayList<Bitmap> clockBitmaps, boolean isCreateMenu) {
        WFLog.i(TAG, "ClockFragmentAdapter() - Constructor, no support clock reorder.");
        // This constructor leaves mClocksOrderSetupList and mClockListFragment null. As a result,
        // getView skips the layout hook, the content descriptions and the drag listeners that
        // depend on the fragment.
        counter = 0;
        mContext = context;
        mDeviceId = HostManagerUtils.getCurrentDeviceID(context);
        mIsWC1 = ClockUtils.isWC1(mContext);
        isSortbySupported = ClockUtils.isSortbyRecentFeatureSupported(context, mDeviceId);
        mClocksSetupMap = new LinkedHashMap<>();
        setClocksSetupList(clocksSetupList);
        setClocksBitmaps(clockBitmaps);
        mIsCreateMenu = isCreateMenu;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (!mIsWC1) {
            mIsWatchAODHelpPopupShown = ClockUtils.getAODPopUpShownValue(mContext);
        }
    }

    @Override
    public int getCount() {
        // The count comes from the setup list in WC1 mode and from the order list otherwise. A
        // null list counts as 0. Every call also sends the size to SALogUtil.
        int length = 0;
        if (mIsWC1) {
            SALogUtil.insertSALog("150", 1510L, "Watchface name_Status",
                    mClocksSetupList != null ? mClocksSetupList.size() + "" : "0");
            length = mClocksSetupList != null ? mClocksSetupList.size() : 0;
        } else {
            SALogUtil.insertSALog("150", 1510L, "Watchface name_Status",
                    mClocksOrderSetupList != null ? mClocksOrderSetupList.size() + "" : "0");
            length = mClocksOrderSetupList != null ? mClocksOrderSetupList.size() : 0;
        }
        WFLog.i(TAG, "getCount:" + length);
        return length;

    }

    @Override
    public ClocksSetup getItem(int i) {
        // Reads the raw index without the order-to-setup mapping that getView applies; an
        // out-of-range i throws IndexOutOfBoundsException.
        WFLog.i(TAG, "getItem(" + i + ") : " + mClocksSetupList.get(i));
        return mClocksSetupList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every item reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        ClocksSetup clocksSetup;
        Bitmap clockBitmap;
        clocksSetup = null;
        clockBitmap = null;
        // Standard recycling: a new view is inflated and its children are cached in a ViewHolder
        // tag. A recycled view reuses that tag instead of calling findViewById again.
        if (convertView == null) {

            WFLog.i(TAG, "getView() - convertView is null position :" + position);

            convertView = mLayoutInflater.inflate(R.layout.item_clock_gridview, parent, false);

            holder = new ViewHolder();
            holder.mClockItemBG = (FrameLayout) convertView.findViewById(R.id.clock_grid_item_frame_layout);
            holder.mClockItemSelected = (ImageView) convertView.findViewById(R.id.clock_grid_item_imageview_overlay);
            holder.mClockItemImage = (ImageView) convertView.findViewById(R.id.clock_grid_item_imageview);
            holder.mClockItemName = (TextView) convertView.findViewById(R.id.clock_grid_item_textview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // If the sizes differ, for example 5 bitmaps for 6 clocks, the view is returned without
        // any rebinding. A recycled view then keeps the content and listeners from its previous
        // position.
        if (mBitmapList != null && mClocksSetupList != null && mBitmapList.size() != mClocksSetupList.size()) {
            WFLog.e(TAG, "ERROR : Bitmap size : " + mBitmapList.size()
                    + " Clock setup list size : " + mClocksSetupList.size());
            return convertView;
        }

        // The final position is captured in the listener, so each bind replaces the listener. The
        // parent must be a ClockGridView or the cast throws; the click is forwarded to its
        // performItemClick.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WFLog.i(TAG, "onItemClickListener executed ");
                ClockListFragment.isLongClickOnItem = false;
                ClockListFragment.isClickOnItem = true;
                ((ClockGridView) view.getParent()).performItemClick(view, position,
                        view.getId());
            }
        });
        // Long click is wired only in non-WC1 mode. Returning false leaves the long click
        // unconsumed.
        if (!mIsWC1) {
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    WFLog.i(TAG, "OnLongClickListener executed ");
                    ClockListFragment.isLongClickOnItem = true;
                    ((ClockGridView) view.getParent()).performItemClick(view, position,
                            view.getId());
                    return false;
                }
            });
        }

        // Resolves this cell's clock. In WC1 mode the position is used directly; otherwise it is
        // mapped through the order list. A result of -1 leaves clocksSetup null, so the cell gets
        // only the reset steps below.
        if (mClocksSetupList != null && !mClocksSetupList.isEmpty()) {
            if (mIsWC1) {
                clocksSetup = mClocksSetupList.get(position);
                clockBitmap = mBitmapList.get(position);
            } else {
                // Example: order list [B,A] with setup list [A,B] maps position 0 to package B,
                // which is key index 1, so setup and bitmap index 1 are used.
                int index = getClockSetupListPosition(position);
                if (index != -1) {
                    clocksSetup = mClocksSetupList.get(index);
                    clockBitmap = mBitmapList.get(index);
                }
            }
        }

        if (clocksSetup != null) {
            WFLog.i(TAG, "getView() - position :" + position
                    + ", Clock info:" + clocksSetup.getPackageName() + ", Bitmap : " + clockBitmap);
        } else {
            WFLog.w(TAG, "getView() - position :" + position
                    + ", null clocksSetup, Bitmap : " + clockBitmap);
        }

        // These values are reset on every bind because a recycled view may still show the
        // highlight colour or overlay from another clock.
        holder.mClockItemImage.setVisibility(View.VISIBLE);
        holder.mClockItemName.setVisibility(View.VISIBLE);
        holder.mClockItemSelected.setVisibility(View.INVISIBLE);
        holder.mClockItemName.setTextColor(ContextCompat.getColor(mContext,
                R.color.clock_grid_item_textview_color));

        if (clocksSetup != null) {
            // In create-menu mode, only the name and thumbnail are bound (the else branch below);
            // selection, accessibility and drag handling are skipped.
            if (!mIsCreateMenu) {
                // This class-name marker identifies the "create watchface" cell, which gets fixed
                // art instead of a clock bitmap.
                if (!clocksSetup.getClassName().equals("com.samsung.create-clock")) {
                    holder.mClockItemName.setText(clocksSetup.getClockName());
                    holder.mClockItemName.setSelected(false);
                    holder.mClockItemImage.setImageBitmap(clockBitmap);
                    holder.mClockItemBG.setBackground(ContextCompat.getDrawable(mContext,
                            R.drawable.xml_clock_listitem_selector));
                    // Runs for the last index of mClocksSetupList, not of the order list, and only
                    // while the watch-face tab is disabled. It needs the fragment, so it never
                    // runs for adapters built by the second constructor.
                    if (mClocksSetupList != null && !mClocksSetupList.isEmpty()
                            && mClockListFragment != null
                            && position == (mClocksSetupList.size() - 1)
                            && !ClockListFragment.isWFTabEnabled) {

                        WFLog.i(TAG, "getView() - enable layouts position : " + position
                                + ", mClockListFragment.isWFTabEnabled: "
                                + ClockListFragment.isWFTabEnabled);

                        final ImageView imageView = holder.mClockItemImage;
                        // Waits for the next layout pass so the grid's child views exist before
                        // disableClockGridViewChildren walks them.
                        imageView.getViewTreeObserver().addOnGlobalLayoutListener(
                                new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        WFLog.i(TAG, "enable layouts onGlobalLayout() - mClockListFragment: "
                                                + mClockListFragment);

                                        // Removes itself first so it runs once per registration,
                                        // even though layout passes repeat.
                                        imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                        if (mClockListFragment != null) {
                                            mClockListFragment
                                                    .disableClockGridViewChildren(
                                                    ClockListFragment.isWFTabEnabled);
                                        }
                                    }
                                });
                    }

                    clocksSetup.isSupportAOD();

                    // The highlight is matched by package name only; the explicit selection takes
                    // priority over the idle clock read through ClockUtils.
                    ClocksSetup setupClocker = mSelectedClock != null
                            ? mSelectedClock : ClockUtils.getIdleClockSetup(mContext);
                    if (setupClocker != null
                            && setupClocker.getPackageName().equals(
                            clocksSetup.getPackageName())) {
                        holder.mClockItemSelected.setVisibility(View.VISIBLE);
                        holder.mClockItemName.setTextColor(ContextCompat.getColor(mContext,
                                R.color.dialog_cursor_color));
                        holder.mClockItemName.setSelected(true);
                        if (mClockListFragment != null) {
                            // With a click while sorting by recent, the accessibility text is
                            // formatted with 0 and the order-list size; mClocksOrderSetupList must
                            // be non-null on this path.
                            if (mClockListFragment.mIsClockItemClicked && mClockListFragment.isSortbyRecent()) {
                                holder.mClockItemName.setContentDescription(String.format(mContext.getString(R.string.selected_wf_tb_string), 0, mClocksOrderSetupList.size()));
                            } else {
                                holder.mClockItemName.setContentDescription(mContext.getString(R.string.selcted_idle_wf_string));
                            }
                        }
                    } else {
                        // Cells that are not highlighted announce just the clock name, which
                        // overwrites any "selected" description left on a recycled view.
                        holder.mClockItemName.setContentDescription(clocksSetup.getClockName());
                    }

                    if (isSortbySupported) {
                        if (mClockListFragment != null) {
                            holder.mClockItemBG.setOnDragListener(mClockListFragment.mOnGridItemDragListener);
                        }
                    } else {
                        if (mClockListFragment != null) {
                            holder.mClockItemBG.setOnDragListener(mClockListFragment.mOnGridItemDragListener);
                        }
                    }
                } else {
                    /**  "Create watchface" item   **/

                    holder.mClockItemName.setText(R.string.menu_create_screen);
                    // The create cell gets its own text colour and drawable; it has no selection
                    // overlay, content description or drag listener.
                    holder.mClockItemName.setTextColor(ContextCompat.getColor(mContext,
                            R.color.clock_grid_item_create_textview_color));
                    holder.mClockItemImage.setImageDrawable(ContextCompat.getDrawable(mContext,
                            R.drawable.gearmanager_watch_create));
                    holder.mClockItemBG.setBackground(ContextCompat.getDrawable(mContext,
                            R.drawable.xml_clock_listitem_selector));
                }
            } else {
                // Create-menu mode: clocksSetup here also covers any create-marker entry, which is
                // shown with its own name and bitmap.
                holder.mClockItemName.setText(clocksSetup.getClockName());
                holder.mClockItemImage.setImageBitmap(clockBitmap);
            }
        }

        return convertView;
    }

    /**
     * this function matches selected clocksetuplist position to
     * the corresponding clocksetuporderlist position
     *
     * @param index clocks setup list index
     * @return clocks order setup list index
     */
    public int getClocksOrderSetupListPosition(int index) {
        // Reverse of getClockSetupListPosition. It takes the package at index in the setup list
        // and linearly scans the order list, ignoring case, returning the first match. It returns
        // -1 for null lists, an index at or past the size, a null package, or no match.
        WFLog.i(TAG, "getClocksOrderSetupListPosition() - index : " + index);
        String clockPkgNameToBeCompared = null;
        if (mClocksOrderSetupList != null && mClocksSetupList != null
                && mClocksSetupList.size() > index) {
            clockPkgNameToBeCompared = mClocksSetupList.get(index).getPackageName();
            if (clockPkgNameToBeCompared == null) {
                WFLog.e(TAG, "getClocksOrderSetupListPosition() - "
                        + "target package name is null");
                return -1;
            }

            String pkgName;
            for (int i = 0; i < mClocksOrderSetupList.size(); i++) {
                pkgName = mClocksOrderSetupList.get(i).getPackageName();
                if (clockPkgNameToBeCompared.equalsIgnoreCase(pkgName)) {
                    return i;
                }
            }
            WFLog.w(TAG, "getClocksOrderSetupListPosition() - cannot found packagename : "
                    + clockPkgNameToBeCompared);
            return -1;
        }
        WFLog.e(TAG, "getClocksOrderSetupListPosition() - wrong variable : "
                + mClocksOrderSetupList + " / " + mClocksSetupList);
        return -1;
    }

    /**
     * this function matcher index from the clocksOrderSetupList to the corresponding
     * clockSetupList Position
     *
     * @param index index of clocksOrderSetupList
     * @return clocksetuplist index
     */
    public int getClockSetupListPosition(int index) {
        // A negative index returns -1 at once; otherwise the order entry's package is looked up in
        // mClocksSetupMap, and its key position is the setup-list index.
        WFLog.w(TAG, "getClockSetupListPosition() - position : " + index);

        if (index < 0) {
            return -1;
        }

        String orderListPackage = null;

        if (mClocksOrderSetupList != null && !mClocksOrderSetupList.isEmpty()) {
            try {
                // An out-of-range index is caught and the whole order list is logged.
                // orderListPackage stays null, so the result is -1 unless the map holds a null
                // key.
                orderListPackage = mClocksOrderSetupList.get(index).getPackageName();

            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                for (int i = 0; i < mClocksOrderSetupList.size(); i++) {
                    WFLog.e(TAG, "mClocksOrderSetupList.get(" + i + ").getPackageName() : "
                            + mClocksOrderSetupList.get(i).getPackageName());
                }
            }

            if (mClocksSetupList != null && mClocksSetupMap != null
                    && mClocksSetupMap.containsKey(orderListPackage)) {

                // Copies the key set on every call, so each lookup costs O(n). The result equals
                // the setup-list index only while package names are unique.
                index = new ArrayList<>(mClocksSetupMap.keySet()).indexOf(orderListPackage);

            } else {
                index = -1;
            }

        } else {
            WFLog.e(TAG, "getClockSetupListPosition() - mClocksOrderSetupList is null or empty");
            index = -1;
        }

        WFLog.i(TAG, "getClockSetupListPosition() - index : " + index);
        return index;
    }

    /**
     * reset clock setup list for refreshing contents
     *
     * @param clocksSetupList clcoksetuplist to be set
     */
    public void setClocksSetupList(ArrayList<ClocksSetup> clocksSetupList) {
        // A null argument is ignored, and the previous list and map are kept.
        if (clocksSetupList == null) {
            WFLog.w(TAG, "setClocksSetupList() clocksSetupList is null");
            return;
        }
        WFLog.i(TAG, "setClocksSetupList() -> size() : " + clocksSetupList.size());
        mClocksSetupList = clocksSetupList;

        // The map is rebuilt so that position lookups follow the new list. Entries with the same
        // package name collapse into one key.
        if (mClocksSetupMap != null) {
            mClocksSetupMap.clear();
            for (ClocksSetup clockSetup : mClocksSetupList) {
                mClocksSetupMap.put(clockSetup.getPackageName(), clockSetup);
            }
        }
    }

    /**
     * set latest thumbnail clock bitmaps
     *
     * @param clocksBitmaps clock bitmap
     */
    public void setClocksBitmaps(ArrayList<Bitmap> clocksBitmaps) {
        // Kept by reference; the list must match the setup list in size and order, or getView
        // refuses to bind.
        mBitmapList = clocksBitmaps;
        WFLog.i(TAG, "setClocksBitmaps() -> Size : " + mBitmapList.size());
    }

    /**
     * @param clocksSetup selected clock object
     */
    public void setSelectedClock(ClocksSetup clocksSetup) {
        // Passing null restores highlighting of the idle clock.
        mSelectedClock = clocksSetup;
    }

    /**
     * Move the clock with the given package name to the first position of the clock grid

     * @param packageName is the selected clock package name
     */
    public void setClockFirstPosition(String packageName) {
        WFLog.i(TAG, "setClockFirstPosition() - pkgName : " + packageName);
        ClocksOrderSetup mClocksOrderSetup;
        // Moves the first entry whose package equals packageName to index 0 and shifts the earlier
        // entries down by one; [A,B,C] with "C" becomes [C,A,B]. The loop breaks right after the
        // change, and nothing changes if there is no match. A null packageName or order list
        // throws.
        for (int i = 0; i < mClocksOrderSetupList.size(); i++) {
            mClocksOrderSetup = mClocksOrderSetupList.get(i);
            if (packageName.equals(mClocksOrderSetup.getPackageName())) {
                mClocksOrderSetupList.remove(i);
                mClocksOrderSetupList.add(0, mClocksOrderSetup);
                break;
            }
        }
    }

    /**
     * @param clocksOrderSetupList clockOrderSetupList to set
     */
    public void setClocksOrderSetupList(ArrayList<ClocksOrderSetup> clocksOrderSetupList) {
        WFLog.i(TAG, "setClocksOrderSetupList()");
        // Only the reference is replaced; mClocksSetupMap depends on the setup list alone, so it
        // needs no rebuild.
        mClocksOrderSetupList = clocksOrderSetupList;
    }

    /**
     * @return current action menu type
     */
    private ActionMenuTYPE getCurrentActionMenuType() {
        return currentActionMenuType;
    }

    /**
     * @param currentActionMenu type of action menu
     */
    public static void setCurrentActionMenuType(ActionMenuTYPE currentActionMenu) {
        // Static, so the change applies to every adapter instance.
        currentActionMenuType = currentActionMenu;
    }

    /**
     *
     * ui views
     */
    private static class ViewHolder {
        /**
         * These fields are filled once per inflated view and reused on later binds of the same
         * view.
         */
        private FrameLayout mClockItemBG;
        private ImageView mClockItemSelected;
        private ImageView mClockItemImage;
        private TextView mClockItemName;
        private RecyclingImageView mClockAODStatusButton;
    }

}
