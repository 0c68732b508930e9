/*
 * A changed flag that components set and query through their host.
 */
package com.samsung.accessory.goproviders.samusictransfer;

public interface ChangedItemManager {
    void setChanged(boolean changed);

    boolean isChanged();
}
