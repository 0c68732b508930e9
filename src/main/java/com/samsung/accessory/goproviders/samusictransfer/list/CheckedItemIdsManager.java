/*
 * Declares how checked item ids are set, queried, read out as a list or array, replaced and
 * cleared, together with the enabled state and visibility of the select-all and sending views and
 * a select-all click listener. One setItemChecked overload also takes a page number.
 */
package com.samsung.accessory.goproviders.samusictransfer.list;

import android.view.View;

import java.util.ArrayList;

public interface CheckedItemIdsManager {

    public void setItemChecked(long itemId, boolean isChecked, int pageNo);

    public void setItemChecked(long itemId, boolean isChecked);

    public boolean isItemChecked(long itemId);

    public ArrayList<Long> getCheckedItemIds();

    public void removeAllCheckedItemIds();

    public long[] getCheckedItemIdsInArray();

    public void updateCheckedItemIds(ArrayList<Long> checkedIds);

    public void initSelectAllView();

    public void updateCheckedRelatedView(boolean selectAllMode);

    public void setSelecAllViewVisible(int visibility);

    public void setSelectAllViewEnabled(boolean enabled);

    public void setOnSelectAllClickListener(View.OnClickListener clickListener);

    public void setSendingListViewVisible(int visibility);

    public void setSendingListViewEnabled(boolean enabled);

    public int getCheckedItemTotalSize();

    public int getCount();
}
