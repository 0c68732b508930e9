package com.samsung.accessory.goproviders.samusictransfer.list.multiple;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

/**
 * The items checked in the picker, kept apart by type (0 tracks, 1 playlists), with their sizes in bytes.
 */
public interface MultipleItemPickerManager {

    @IntDef({0, 1})
    @Retention(RetentionPolicy.SOURCE)
    @interface ItemType {
    }

    interface OnUpdateCheckedItemsListener {
        void onUpdateCheckedItems();
    }

    long[] getCheckedItemIdsInArray(@ItemType int itemType);

    ArrayList<Long> getCheckedItemIds(@ItemType int itemType);

    void setItemChecked(long id, boolean value, @ItemType int itemType);

    boolean isItemChecked(long id, @ItemType int itemType);

    int getCount(@ItemType int itemType);

    long getTotalSize(@ItemType int itemType);

    long getSize(long id, @ItemType int itemType);

    /**
     * Unchecks the given ids (items gone from the media store).
     */
    void updateCheckedItemIds(ArrayList<Long> removedIds, @ItemType int itemType);

    void removeAllCheckedItemIds(@ItemType int itemType);

    /**
     * Checks exactly the given ids, with their sizes read again.
     */
    void updateCheckedItems(long[] checkedIds, @ItemType int itemType);

    void setOnUpdateCheckedItemsListener(OnUpdateCheckedItemsListener listener, @ItemType int itemType);
}
