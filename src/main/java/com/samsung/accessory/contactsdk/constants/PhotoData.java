/*
 * Holds a photo's raw contact id, MIME type, image bytes and data version. Only mDataVersion is
 * not transient, so Java serialization keeps just the version, and after deserialization the other
 * three fields are null.
 */
package com.samsung.accessory.contactsdk.constants;

import java.io.Serializable;

public class PhotoData implements Serializable{

	transient String rawContactId;
	transient String mimetype;
	transient byte[] data15;
	int mDataVersion;
	
	public String getMimetype() {
		return mimetype;
	}
	public void setMimetype(String mimetype) {
		this.mimetype = mimetype;
	}
	public String getRawContactId() {
		return rawContactId;
	}
	public void setRawContactId(String rawContactId) {
		this.rawContactId = rawContactId;
	}
	public byte[] getData15() {
		return data15;
	}
	public void setData15(byte[] data15) {
		this.data15 = data15;
	}
	public int getDataVersion() {
		return mDataVersion;
	}
	public void setDataVersion(int mDataVersion) {
		this.mDataVersion = mDataVersion;
	}

	@Override
	public PhotoData clone() {
		
		PhotoData photodata = new PhotoData();
		
		photodata.rawContactId = this.rawContactId;
		photodata.mimetype = this.mimetype;
		// The byte array is shared with the copy, not duplicated.
		photodata.data15 = this.data15;
		photodata.mDataVersion = this.mDataVersion;
		
		return photodata;
		
	}
}
