/*
 * Declares a single getter that reports free space as an int.
 */
package com.samsung.accessory.goproviders.samusictransfer.list;

public interface FreeSpaceManager {

    public int getFreeSpace();
}
