package com.samsung.accessory.goproviders.samusictransfer.list.selectmode;

/**
 * A select-all header of the picker: made once, then told how many items are checked.
 */
public interface ISelectAll {
    SelectAllViewHolder onCreateSelectAllViewHolder();

    void updateSelectAllView(SelectAllViewHolder holder, int checkedItemCount, boolean checkSelectAll);
}
