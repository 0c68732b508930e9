package com.samsung.android.gearoplugin.pm.peppermint;

/** Told by PepperMintManager that marketing contents arrived: the list name and the item id. */
public interface PpmtListener {
    void messageReceived(String name, String itemId);
}
