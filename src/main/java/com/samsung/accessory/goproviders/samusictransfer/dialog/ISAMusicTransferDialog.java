/*
 * Declares an integer type tag that a dialog stores and reports back.
 */
package com.samsung.accessory.goproviders.samusictransfer.dialog;

public interface ISAMusicTransferDialog {
	public int getType();
	public void setType(int type);
}
