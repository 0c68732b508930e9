/*
 * Plain holder pairing a contact id string with a long update timestamp; clone copies both into a
 * new instance.
 */
package com.samsung.accessory.contactsdk.constants;

public class ContactsDataTimeStamp {
	
	/**
	 * Starts as the empty string rather than null, so getContactId returns "" until it is set.
	 */
	String contactId = "";
	long updatedTimeStamp;
	
	public String getContactId() {
		return contactId;
	}
	
	public void setContactId(String contactId) {
		this.contactId = contactId;
	}
	
	
	public long getUpdatedTimeStamp() {
		return updatedTimeStamp;
	}
	
	public void setUpdatedTimeStamp(long updatedTimeStamp) {
		this.updatedTimeStamp = updatedTimeStamp;
	}

	@Override
	public ContactsDataTimeStamp clone() {

		
		ContactsDataTimeStamp contactsData = new ContactsDataTimeStamp();
		
		contactsData.contactId= this.contactId;
		contactsData.updatedTimeStamp = this.updatedTimeStamp;
	
		
		
		return contactsData;
	}
}
