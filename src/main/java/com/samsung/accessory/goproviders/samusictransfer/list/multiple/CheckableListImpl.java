/*
 * Reports the checked-track count and total size by adding together the values the picker manager
 * keeps under indexes 0 and 1.
 */
package com.samsung.accessory.goproviders.samusictransfer.list.multiple;

import android.content.Context;

public class CheckableListImpl implements CheckableList {
    private final Context mContext;
    private final MultipleItemPickerManager mMultipleItemPickerManager;

    public CheckableListImpl(final Context context,
            final MultipleItemPickerManager multipleItemPickerManager) {

        mContext = context;
        mMultipleItemPickerManager = multipleItemPickerManager;
    }

    @Override
    public int getCheckedItemTrackCount() {
        // Only the values under indexes 0 and 1 are summed; the size total below is built the same
        // way.
        return mMultipleItemPickerManager.getCount(0) +
                mMultipleItemPickerManager.getCount(1);
    }

    @Override
    public long getCheckedItemTrackSize() {
        return mMultipleItemPickerManager.getTotalSize(0) +
                mMultipleItemPickerManager.getTotalSize(1);
    }
}
