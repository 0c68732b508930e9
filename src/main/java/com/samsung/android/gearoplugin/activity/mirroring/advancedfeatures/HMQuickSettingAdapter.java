/*
 * Drives the quick settings editor list: one RecyclerView whose rows come from the fragment's
 * all-list. The first positions, as many as the reorder list holds, are chosen, draggable settings
 * with a minus button; the rest are addable settings with a plus button. Minus and plus move an
 * entry between the fragment's reorder and add lists, call the fragment's refresh and rebind every
 * row. Dragging swaps entries in the reorder list and the all-list together, and drop rebinds once
 * the drag ends.
 */
package com.samsung.android.gearoplugin.activity.mirroring.advancedfeatures;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.watchapps.RecyclerView.HMItemTouchHelperInterface;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;

import java.io.File;
import java.util.Collections;

public class HMQuickSettingAdapter extends RecyclerView.Adapter<HMQuickSettingViewHolder> implements HMItemTouchHelperInterface {
    private static final String TAG = HMQuickSettingAdapter.class.getSimpleName();

    private Context mContext;
    private HMQuickSettingsFragment mHMQuickSettingsFragment;
    /**
     * True selects the smaller layout, with a minimum of 3 chosen settings and cards of 6 rows;
     * false gives a minimum of 4 and cards of 8.
     */
    private boolean mIsSupport2X3Type;
    /**
     * True loads row icons as bitmaps from files under the app's files directory; false maps the
     * icon name to a bundled drawable.
     */
    private boolean mIsSupportResourceFT;


    public HMQuickSettingAdapter(Context context, HMQuickSettingsFragment hmQuickSettingsFragment, boolean isSupport2X3Type,
                                 boolean isSupportResourceFT) {
        mContext = context;
        mHMQuickSettingsFragment = hmQuickSettingsFragment;
        mIsSupport2X3Type = isSupport2X3Type;
        mIsSupportResourceFT = isSupportResourceFT;
    }

    @Override
    public HMQuickSettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Reorder rows and add rows use different layouts, and the view holder binds a different
        // set of child views for each type.
        if (viewType == HMQuickSettingViewHolder.TYPE_REORDER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quick_settings_item, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_quick_settings_list_item, parent, false);
        }
        return new HMQuickSettingViewHolder(view, mHMQuickSettingsFragment, viewType);
    }

    /**
     * This function is to fill the list items with proper values
     *
     * @Param  holder  ViewHolder ,position  position of the item to fill
     */
    @Override
    public void onBindViewHolder(final HMQuickSettingViewHolder holder, final int position) {
        // Positions below the reorder list size are chosen settings. The name still comes from the
        // all-list at the same index, which relies on the chosen settings sitting at the front of
        // the all-list in the same order.
        if (mHMQuickSettingsFragment.getReOrderList() != null && position < mHMQuickSettingsFragment.getReOrderList().size()) {
            if ((mHMQuickSettingsFragment.getAllList() != null) && (mHMQuickSettingsFragment.getAllList().get(position) != null)) {
                holder.name.setText(mHMQuickSettingsFragment.getAllList().get(position));
                if (mIsSupportResourceFT) {
                    holder.listIconImage.setImageBitmap(BitmapFactory.decodeFile(getImageFilePath(getListIconFileName(mHMQuickSettingsFragment.getAllList().get(position)))));
                } else {
                    holder.listIconImage.setImageDrawable(getListIconDrawable(mHMQuickSettingsFragment.getAllList().get(position)));
                }
                // The minus button is hidden once only the minimum count remains, for example 3
                // chosen settings with the 2x3 layout, so this button cannot shrink the list below
                // that.
                if (mIsSupport2X3Type) {
                    if (mHMQuickSettingsFragment.getReOrderList().size() <= 3) {
                        holder.button.setVisibility(View.INVISIBLE);
                    } else {
                        holder.button.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (mHMQuickSettingsFragment.getReOrderList().size() <= 4) {
                        holder.button.setVisibility(View.INVISIBLE);
                    } else {
                        holder.button.setVisibility(View.VISIBLE);
                    }
                }
                // position is captured at bind time. It stays correct because every change below
                // ends in notifyDataSetChanged, which rebinds each row with its new position.
                holder.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "Minus Button : " + position);
                        SALogUtil.insertSALog("800",
                                8001L,
                                "Remove");
                        // The removed entry goes back into the add list, which is re-sorted so the
                        // addable settings stay in natural order whatever order they were removed
                        // in.
                        mHMQuickSettingsFragment.getAddList().add(mHMQuickSettingsFragment.getReOrderList().get(position));
                        Collections.sort(mHMQuickSettingsFragment.getAddList());
                        mHMQuickSettingsFragment.getReOrderList().remove(position);

                        mHMQuickSettingsFragment.refresh();
                        int minItemCount;
                        if (mIsSupport2X3Type) {
                            minItemCount = 3;
                        } else {
                            minItemCount = 4;
                        }
                        // With 2x3 support, going from 4 items to 3 shows the "pick at least"
                        // message formatted with 3; after the rebind the minus buttons are hidden.
                        if (mHMQuickSettingsFragment.getReOrderList().size() <= minItemCount) {
                            Toast.makeText(mContext, String.format(mContext
                                            .getString(R.string.pick_at_least_settings),
                                    minItemCount), Toast.LENGTH_LONG).show();
                        }
                        notifyDataSetChanged();

                    }
                });

                // Chosen rows are drawn as cards of COLUMN_SIZE rows: the first row of each card
                // has rounded top corners and the last row has rounded bottom corners.
                int COLUMN_SIZE;

                if (mIsSupport2X3Type) {
                    COLUMN_SIZE = 6;
                } else {
                    COLUMN_SIZE = 8;
                }

                // Example with COLUMN_SIZE 6 and 8 chosen settings: position 0 is top-rounded, 1
                // to 4 get the flat colour, 5 is bottom-rounded with no divider, 6 is top-rounded,
                // and 7, the last chosen row, is bottom-rounded.
                int columnIndex = position % COLUMN_SIZE;
                if (columnIndex == 0) {
                    int lastPosition = position;
                    // A card start that is also the last chosen row is the only row in its card,
                    // so it gets all four corners rounded.
                    if (lastPosition == (mHMQuickSettingsFragment.getReOrderList().size() - 1)) {
                        holder.layout.setBackground(mContext.getDrawable(R.drawable.rounded_corner_shape));
                    } else {
                        holder.layout.setBackground(mContext.getDrawable(R.drawable.top_rounded_corner));
                    }
                    holder.divider.setVisibility(View.VISIBLE);
                } else if (columnIndex == COLUMN_SIZE - 1) {
                    holder.layout.setBackground(mContext.getDrawable(R.drawable.bottom_rounded_corner));
                    holder.divider.setVisibility(View.GONE);
                } else {
                    if (position == (mHMQuickSettingsFragment.getReOrderList().size() - 1)) {
                        holder.layout.setBackground(mContext.getDrawable(R.drawable.bottom_rounded_corner));
                        holder.divider.setVisibility(View.GONE);
                    } else {
                        holder.layout.setBackgroundColor(mContext.getResources().getColor(R.color.daynight_dark_theme_list_item_color));
                        holder.divider.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            if ((mHMQuickSettingsFragment.getAllList() != null) && (mHMQuickSettingsFragment.getAllList().get(position) != null)) {
                holder.name.setText(mHMQuickSettingsFragment.getAllList().get(position));
                if (mIsSupportResourceFT) {
                    holder.listIconImage.setImageBitmap(BitmapFactory.decodeFile(getImageFilePath(getListIconFileName(mHMQuickSettingsFragment.getAllList().get(position)))));
                } else {
                    holder.listIconImage.setImageDrawable(getListIconDrawable(mHMQuickSettingsFragment.getAllList().get(position)));
                }
                holder.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "Plus Button : " + position);
                        SALogUtil.insertSALog("800",
                                8003L,
                                "Add");
                        // Add rows follow the chosen rows, so the add-list index is the position
                        // minus the chosen count. For example, with 5 chosen settings, position 7
                        // takes add-list entry 2 and appends it to the end of the chosen list.
                        int addItemPos = position - mHMQuickSettingsFragment.getReOrderList().size();
                        mHMQuickSettingsFragment.getReOrderList().add(mHMQuickSettingsFragment.getAddList().get(addItemPos));
                        mHMQuickSettingsFragment.getAddList().remove(addItemPos);
                        mHMQuickSettingsFragment.refresh();
                        notifyDataSetChanged();
                    }
                });
                // The first add row is top-rounded, or fully rounded when it is the only addable
                // setting; the last row of the whole list is bottom-rounded.
                if (position == mHMQuickSettingsFragment.getReOrderList().size()) {
                    if (mHMQuickSettingsFragment.getAddList().size() == 1) {
                        holder.container.setBackground(mContext.getDrawable(R.drawable.rounded_corner_shape));
                    } else {
                        holder.container.setBackground(mContext.getDrawable(R.drawable.top_rounded_corner));
                    }
                    holder.divider.setVisibility(View.VISIBLE);
                } else if (position == mHMQuickSettingsFragment.getAllList().size() - 1) {
                    holder.container.setBackground(mContext.getDrawable(R.drawable.bottom_rounded_corner));
                    holder.divider.setVisibility(View.GONE);
                } else {
                    holder.container.setBackgroundColor(mContext.getResources().getColor(R.color.daynight_dark_theme_list_item_color));
                    holder.divider.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    /**
     * This function is to check the type of list
     * @Param Position of item
     * @Return int value
     */
    @Override
    public int getItemViewType(int position) {
        // The split point is the reorder list size: with 5 chosen settings, positions 0 to 4 are
        // TYPE_REORDER and 5 onward are TYPE_ADD.
        if (position < mHMQuickSettingsFragment.getReOrderList().size()) {
            return HMQuickSettingViewHolder.TYPE_REORDER;
        } else if (position >= mHMQuickSettingsFragment.getReOrderList().size()) {
            return HMQuickSettingViewHolder.TYPE_ADD;
        }

        return HMQuickSettingViewHolder.TYPE_ITEM;
    }

    /**
     * This function is to get total count of items list
     * @Return itempcount in list
     */
    @Override
    public int getItemCount() {
        // The row count is the all-list size, so the all-list must hold both the chosen and the
        // addable settings for every position to bind.
        return mHMQuickSettingsFragment.getAllList().size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // The item moves by swapping with its neighbour one step at a time, so every item in
        // between shifts by one. Moving from 1 to 3 swaps 1 with 2, then 2 with 3. Both lists are
        // swapped at the same indices to keep their order matched.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mHMQuickSettingsFragment.getReOrderList(), i, i + 1);
                Collections.swap(mHMQuickSettingsFragment.getAllList(), i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mHMQuickSettingsFragment.getReOrderList(), i, i - 1);
                Collections.swap(mHMQuickSettingsFragment.getAllList(), i, i - 1);
            }
        }
        // Only the move is reported here; rows keep their old bind-time positions and backgrounds
        // until drop rebinds them.
        notifyItemMoved(fromPosition, toPosition);

        return true;
    }

    /**
     * This function is to refresh list when item is droped in list
     *
     * @Param  position  of the drop item
     */
    public void drop(int position) {
        // Called after a drag ends. The fragment refresh followed by a full rebind updates the
        // positions captured in the click listeners and the card backgrounds, which
        // notifyItemMoved left as they were.
        mHMQuickSettingsFragment.refresh();
        Log.d(TAG, "notifyDataSetChanged");
        notifyDataSetChanged();
    }

    /**
     * Finds the setting by exact name and keeps the list-icon file name up to the first dot, so
     * "wifi.png" becomes "wifi". Returns null if the quick setting list is null or no entry
     * matches.
     */
    public Drawable getListIconDrawable(String name) {
        if (mHMQuickSettingsFragment.getQuickSetting() != null) {
            for (int x = 0; x < mHMQuickSettingsFragment.getQuickSetting().size(); x++) {
                if (name.equals(mHMQuickSettingsFragment.getQuickSetting().get(x).getName())) {
                    String[] list_icon = mHMQuickSettingsFragment.getQuickSetting().get(x).getListICon().split("\\.");
                    // getIdentifier returns 0 when no resource has the name. The lookup therefore
                    // tries a "listicon_" drawable, then a "quicksettingicon_" one, then falls
                    // back to a fixed indicator drawable.
                    int resId = mContext.getResources().getIdentifier("listicon_" + list_icon[0],
                            "drawable", mContext.getPackageName());
                    if (resId == 0) {
                        resId = mContext.getResources().getIdentifier("quicksettingicon_" + list_icon[0],
                                "drawable", mContext.getPackageName());
                    }
                    if (resId == 0) {
                        // 0 means Identifier is not found
                        resId = R.drawable.wear_indicator;
                    }
                    Drawable drawable = mContext.getDrawable(resId);
                    return drawable;
                }
            }
        }
        return null;
    }

    public String getImageFilePath(String fileName) {
        String deviceType = HostManagerUtils.getDeviceType(HostManagerUtils.getCurrentDeviceID(mContext));
        // The path is the files directory, then the address path directly followed by the device
        // type, then settings, listIcon and the file name. No separator is inserted between the
        // address path and the device type.
        String path = FileEncryptionUtils.getEncryptionContext(mContext).getFilesDir().getAbsolutePath() + File.separator +
                HostManagerUtils.getAddressPath(mContext, true) + deviceType
                + File.separator + "settings" + File.separator + "listIcon";
        // A null file name, returned when getListIconFileName finds no match, is appended as the
        // text "null". decodeFile returns null when it cannot read or decode a file.
        path = path + File.separator + fileName;
        return path;
    }

    /**
     * Returns the raw list-icon file name, extension included, of the first setting whose name
     * matches exactly, or null if none does.
     */
    public String getListIconFileName(String name) {
        if (mHMQuickSettingsFragment.getQuickSetting() != null) {
            for (int x = 0; x < mHMQuickSettingsFragment.getQuickSetting().size(); x++) {
                if (name.equals(mHMQuickSettingsFragment.getQuickSetting().get(x).getName())) {
                    return mHMQuickSettingsFragment.getQuickSetting().get(x).getListICon();
                }
            }
        }
        return null;
    }

}
