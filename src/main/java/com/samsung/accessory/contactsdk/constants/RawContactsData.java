package com.samsung.accessory.contactsdk.constants;

/**
 * A raw contact row read for the contacts sync.
 */
public class RawContactsData implements Cloneable {
    private String rawContactId;
    private String contactId;
    private String displayName;
    private long creation_time;

    public void setRawContactId(String rawContactId) {
        this.rawContactId = rawContactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setCreation_time(long creation_time) {
        this.creation_time = creation_time;
    }

    @Override
    public RawContactsData clone() {
        try {
            return (RawContactsData) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
