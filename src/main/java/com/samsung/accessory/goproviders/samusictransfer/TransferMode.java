/*
 * Transfer-mode constants, manual or automatic, plus a getter for the current mode.
 */
package com.samsung.accessory.goproviders.samusictransfer;

public interface TransferMode {
    int MANUAL = 0;

    int AUTO = 1;

    // Get current mode
    int getTransferMode();
}
