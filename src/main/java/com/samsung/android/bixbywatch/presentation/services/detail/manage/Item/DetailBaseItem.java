package com.samsung.android.bixbywatch.presentation.services.detail.manage.Item;

/**
 * One row of a service's manage list; its type picks the view holder.
 */
public class DetailBaseItem {
    public enum DetailItemType {
        AccessUserData
    }

    private final DetailItemType itemType;

    public DetailBaseItem(DetailItemType itemType) {
        this.itemType = itemType;
    }

    public DetailItemType getItemType() {
        return itemType;
    }
}
