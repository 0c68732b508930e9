/*
 * Keeps an ordered list of reject messages, filled by add or replaced by setList and read by index
 * or count; a null list reads as empty.
 */
package com.samsung.accessory.goproviders.sacallhandler;

import java.util.ArrayList;

public class SACallHandlerRejectMessageList {
	public ArrayList<String> mMessageList = null;

	public SACallHandlerRejectMessageList() {
		mMessageList = new ArrayList<String>();
	}

	public int getCount() {
		return (mMessageList != null) ? mMessageList.size() : 0;
	}

	public String getMessage(final int position) {
		if (mMessageList == null) {
			return null;
		}
		// An index of -1 or of the count itself returns null, not an exception.
		if (position < 0 || position >= getCount()) {
			return null;

		} else {
			return mMessageList.get(position);
		}
	}

	public ArrayList<String> getList() {
		return mMessageList;
	}

	public void setList(final ArrayList<String> list) {
		mMessageList = null;
		this.mMessageList = list;
	}

	public void add(final String message) {
		if (mMessageList != null) {
			mMessageList.add(message);
		}
	}
}
