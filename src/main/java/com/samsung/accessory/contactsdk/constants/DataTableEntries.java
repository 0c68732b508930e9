/*
 * Mutable holder for one contact data entry. It keeps contact and raw contact ids, a MIME type,
 * starred and primary flags, a photo id, nine string values, one byte-array value, and the raw
 * contact ids tied to the display name and the image. Each field has a plain getter and setter
 * with no validation, and clone copies every field into a new instance.
 */
package com.samsung.accessory.contactsdk.constants;

public class DataTableEntries {

	/**
	 * Ids are kept as strings, while starred, primary, super-primary and photo id are ints that
	 * stay 0 until set.
	 */
	String mContactId;
	String mRawContactId;
	String mMIMEtype;
	int mStarred;
	int mIsPrimary;
	int mIsSuperPrimary;
	int mPhotoId;
	/**
	 * mdata1 to mdata9 hold string values; there is no mdata10 to mdata14, and the binary value is
	 * kept separately in mdata15.
	 */
	String mdata1;
	String mdata2;
	String mdata3;
	String mdata4;
	String mdata5;
	String mdata6;
	String mdata7;
	String mdata8;
	String mdata9;
	/**
	 * Held by reference: the setter stores the caller's array and the getter returns it, so
	 * changes to that array are seen through this object.
	 */
	byte[] mdata15;
	/**
	 * Filled only through setDisplayRawContactId and setImageRawContactId, whose names differ from
	 * the field names.
	 */
	String mDisplayRawContactId;
	String mImageRawContactId;
	
	public String getmMIMEtype() {
		return mMIMEtype;
	}
	public void setmMIMEtype(String mMIMEtype) {
		this.mMIMEtype = mMIMEtype;
	}
	public String getmContactId() {
		return mContactId;
	}
	public void setmContactId(String mContactId) {
		this.mContactId = mContactId;
	}
	public String getmRawContactId() {
		return mRawContactId;
	}
	public void setmRawContactId(String mRawContactId) {
		this.mRawContactId = mRawContactId;
	}
	public int getmStarred() {
		return mStarred;
	}
	public void setmStarred(int mStarred) {
		this.mStarred = mStarred;
	}
	public int getmIsPrimary() {
		return mIsPrimary;
	}
	public void setmIsPrimary(int mIsPrimary) {
		this.mIsPrimary = mIsPrimary;
	}
	public int getmIsSuperPrimary() {
		return mIsSuperPrimary;
	}
	public void setmIsSuperPrimary(int mIsSuperPrimary) {
		this.mIsSuperPrimary = mIsSuperPrimary;
	}
	public String getMdata1() {
		return mdata1;
	}
	public void setMdata1(String mdata1) {
		this.mdata1 = mdata1;
	}
	public String getMdata2() {
		return mdata2;
	}
	public void setMdata2(String mdata2) {
		this.mdata2 = mdata2;
	}
	public String getMdata3() {
		return mdata3;
	}
	public void setMdata3(String mdata3) {
		this.mdata3 = mdata3;
	}
	public String getMdata4() {
		return mdata4;
	}
	public void setMdata4(String mdata4) {
		this.mdata4 = mdata4;
	}
	public String getMdata5() {
		return mdata5;
	}
	public void setMdata5(String mdata5) {
		this.mdata5 = mdata5;
	}
	public String getMdata6() {
		return mdata6;
	}
	public void setMdata6(String mdata6) {
		this.mdata6 = mdata6;
	}
	public String getMdata7() {
		return mdata7;
	}
	public void setMdata7(String mdata7) {
		this.mdata7 = mdata7;
	}
	public String getMdata8() {
		return mdata8;
	}
	public void setMdata8(String mdata8) {
		this.mdata8 = mdata8;
	}
	public String getMdata9() {
		return mdata9;
	}
	public void setMdata9(String mdata9) {
		this.mdata9 = mdata9;
	}
	public int getmPhotoId() {
		return mPhotoId;
	}
	public byte[] getMdata15() {
		return mdata15;
	}
	public void setMdata15(byte[] mdata15) {
		this.mdata15 = mdata15;
	}

	public void setmPhotoId(int mPhotoId) {
		this.mPhotoId = mPhotoId;
	}

	public String getDisplayRawContactId() {
		return mDisplayRawContactId;
	}
	public void setDisplayRawContactId(String display_name_raw_contact_id) {
		this.mDisplayRawContactId = display_name_raw_contact_id;
	}
	public String getImageRawContactId() {
		return mImageRawContactId;
	}
	public void setImageRawContactId(String image_raw_contact_id) {
		this.mImageRawContactId = image_raw_contact_id;
	}
	@Override
	public DataTableEntries clone() {

		DataTableEntries dataValues = new DataTableEntries();
		
		/** CLONE DATA FIELDS */
		
		
		dataValues.mContactId = this.mContactId;
		dataValues.mdata1 = this.mdata1;
		dataValues.mdata2 = this.mdata2;
		dataValues.mdata3=this.mdata3;
		dataValues.mdata4 =this.mdata4;
		dataValues.mdata5=this.mdata5;
		dataValues.mdata6=this.mdata6;
		dataValues.mdata7=this.mdata7;
		dataValues.mdata8=this.mdata8;
		dataValues.mdata9 = this.mdata9;
		dataValues.mdata15 = this.mdata15;
		dataValues.mIsPrimary = this.mIsPrimary;
		dataValues.mIsSuperPrimary = this.mIsSuperPrimary;
		dataValues.mMIMEtype = this.mMIMEtype;
		dataValues.mPhotoId = this.mPhotoId;
		dataValues.mRawContactId = this.mRawContactId;
		dataValues.mStarred = this.mStarred;
		dataValues.mDisplayRawContactId = this.mDisplayRawContactId;
		dataValues.mImageRawContactId = this.mImageRawContactId;
		
		
		
		return dataValues;
	}
	
	
	
	
}
