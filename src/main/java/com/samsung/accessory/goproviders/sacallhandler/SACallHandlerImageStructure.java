/*
 * Holds one caller image result: the phone number, width, height, image data string and whether an
 * image exists. The constructor sets every value once, and the getters only read them back, since
 * no setters exist.
 */
package com.samsung.accessory.goproviders.sacallhandler;

public class SACallHandlerImageStructure {
	private String mPhoneNumber = null;
	private int mWidth = 0;
	private int mHeight = 0;
	private String mData = null;
	private boolean mCallerImageExists = true;

	public String getPhoneNumber() {
		return mPhoneNumber;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	public String getData() {
		return mData;
	}

	public boolean getCallerImageExists() {
		return mCallerImageExists;
	}

	public SACallHandlerImageStructure(final String phoneNumber,
			final int width, final int height, final String data, final boolean callerImageExists) {
		this.mPhoneNumber = phoneNumber;
		this.mWidth = width;
		this.mHeight = height;
		this.mData = data;
		this.mCallerImageExists = callerImageExists;
	}
}
