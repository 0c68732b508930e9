/*
 * Plain holder for a profile's display name and two related ids, all kept as strings with setters
 * that do no validation.
 */
package com.samsung.accessory.contactsdk.constants;

public class ProfileData {
	
	String displayName;
	/**
	 * Null until set; nothing here fills these fields from a provider.
	 */
	String displayName_id;
	String displayPhoto_id;
	
	public String getDisplayName() {
		return displayName;
	}
	
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	
	public String getDisplayName_id() {
		return displayName_id;
	}
	
	public void setDisplayName_id(String displayName_id) {
		this.displayName_id = displayName_id;
	}
	
	public String getDisplayPhoto_id() {
		return displayPhoto_id;
	}
	
	public void setDisplayPhoto_id(String displayPhoto_id) {
		this.displayPhoto_id = displayPhoto_id;
	}
}
