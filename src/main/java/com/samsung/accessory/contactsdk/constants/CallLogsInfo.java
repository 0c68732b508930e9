package com.samsung.accessory.contactsdk.constants;

/**
 * The id, date and name of one call log row.
 */
public class CallLogsInfo implements Cloneable {
    private String id;
    private long date;
    private String cachedName;

    public void setId(String id) {
        this.id = id;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setCachedName(String cachedName) {
        this.cachedName = cachedName;
    }

    @Override
    public CallLogsInfo clone() {
        try {
            return (CallLogsInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
