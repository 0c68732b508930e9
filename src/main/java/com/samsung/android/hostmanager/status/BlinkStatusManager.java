/*
 * A StatusManager for one peer that only passes the peer id up to its parent.
 */
package com.samsung.android.hostmanager.status;

public class BlinkStatusManager extends StatusManager {
    public BlinkStatusManager(String peerId) {
		super(peerId);
	}
}
