package com.samsung.accessory.goproviders.samusictransfer.list.multiple;

/**
 * Reports how many checked tracks there are and how large they are in total.
 */
public interface CheckableList {

    // Return the number of checked items.
    int getCheckedItemTrackCount();

    // Return the total size of the checked items.
    long getCheckedItemTrackSize();
}
