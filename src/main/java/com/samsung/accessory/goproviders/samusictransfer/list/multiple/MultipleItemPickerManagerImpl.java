package com.samsung.accessory.goproviders.samusictransfer.list.multiple;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.samsung.accessory.goproviders.samusictransfer.list.BaseListFragment.QueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.list.query.PlaylistTrackQueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Keeps the checked ids in the order they were checked, with the size of each: a track's file size,
 * or the sum of a playlist's track sizes, read from the media store when the item is checked.
 */
public class MultipleItemPickerManagerImpl implements MultipleItemPickerManager {
    private static final String TAG = "MultipleItemPickerManagerImpl";

    private final Context mContext;
    @SuppressWarnings("unchecked")
    private final LinkedHashMap<Long, Long>[] mChecked = new LinkedHashMap[]{new LinkedHashMap<Long, Long>(), new LinkedHashMap<Long, Long>()};
    private final OnUpdateCheckedItemsListener[] mListeners = new OnUpdateCheckedItemsListener[2];

    public MultipleItemPickerManagerImpl(Context context) {
        mContext = context;
    }

    @Override
    public long[] getCheckedItemIdsInArray(@ItemType int itemType) {
        final ArrayList<Long> ids = getCheckedItemIds(itemType);
        final long[] result = new long[ids.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ids.get(i);
        }
        return result;
    }

    @Override
    public ArrayList<Long> getCheckedItemIds(@ItemType int itemType) {
        return new ArrayList<>(mChecked[itemType].keySet());
    }

    @Override
    public void setItemChecked(long id, boolean value, @ItemType int itemType) {
        if (value) {
            if (!mChecked[itemType].containsKey(id)) {
                mChecked[itemType].put(id, readSize(id, itemType));
            }
        } else {
            mChecked[itemType].remove(id);
        }
    }

    @Override
    public boolean isItemChecked(long id, @ItemType int itemType) {
        return mChecked[itemType].containsKey(id);
    }

    @Override
    public int getCount(@ItemType int itemType) {
        return mChecked[itemType].size();
    }

    @Override
    public long getTotalSize(@ItemType int itemType) {
        long total = 0;
        for (long size : mChecked[itemType].values()) {
            total += size;
        }
        return total;
    }

    @Override
    public long getSize(long id, @ItemType int itemType) {
        final Long size = mChecked[itemType].get(id);
        return size == null ? 0 : size;
    }

    @Override
    public void updateCheckedItemIds(ArrayList<Long> removedIds, @ItemType int itemType) {
        for (Long id : removedIds) {
            mChecked[itemType].remove(id);
        }
        notifyUpdate(itemType);
    }

    @Override
    public void removeAllCheckedItemIds(@ItemType int itemType) {
        mChecked[itemType].clear();
        notifyUpdate(itemType);
    }

    @Override
    public void updateCheckedItems(long[] checkedIds, @ItemType int itemType) {
        mChecked[itemType].clear();
        for (long id : checkedIds) {
            mChecked[itemType].put(id, readSize(id, itemType));
        }
        notifyUpdate(itemType);
    }

    @Override
    public void setOnUpdateCheckedItemsListener(OnUpdateCheckedItemsListener listener, @ItemType int itemType) {
        mListeners[itemType] = listener;
    }

    private void notifyUpdate(int itemType) {
        if (mListeners[itemType] != null) {
            mListeners[itemType].onUpdateCheckedItems();
        }
    }

    private long readSize(long id, int itemType) {
        final QueryArgs args;
        if (itemType == 1) {
            args = new PlaylistTrackQueryArgs(mContext, id);
        } else {
            args = new QueryArgs();
            args.uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            args.selection = "_id = ?";
            args.selectionArgs = new String[]{String.valueOf(id)};
        }
        long size = 0;
        try (Cursor c = mContext.getContentResolver().query(args.uri, new String[]{"_size"}, args.selection,
                args.selectionArgs, null)) {
            while (c != null && c.moveToNext()) {
                size += c.getLong(0);
            }
        } catch (RuntimeException e) {
            iLog.e(TAG, "readSize - " + e);
        }
        return size;
    }
}
