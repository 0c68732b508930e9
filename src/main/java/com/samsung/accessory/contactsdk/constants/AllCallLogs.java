package com.samsung.accessory.contactsdk.constants;

/**
 * One call log row as sent to the watch.
 */
public class AllCallLogs implements Cloneable {
    private String id;
    private String date;
    private String type;
    private String number;
    private String cachedName;
    private String duration;
    private String presentation;
    private String logtype;
    private String contactId;
    private String rawContactId;
    private String lookupUri;
    private String cnapName;
    private String fName;
    private String lName;
    private String bName;
    private String simId;
    private String simNum;
    private String lineStatus;

    public void setId(String id) {
        this.id = id;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setCachedName(String cachedName) {
        this.cachedName = cachedName;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setPresentation(String presentation) {
        this.presentation = presentation;
    }

    public void setLogtype(String logtype) {
        this.logtype = logtype;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public void setRawContactId(String rawContactId) {
        this.rawContactId = rawContactId;
    }

    public void setLookupUri(String lookupUri) {
        this.lookupUri = lookupUri;
    }

    public void setCnapName(String cnapName) {
        this.cnapName = cnapName;
    }

    public void setfName(String fName) {
        this.fName = fName;
    }

    public void setlName(String lName) {
        this.lName = lName;
    }

    public void setbName(String bName) {
        this.bName = bName;
    }

    public void setSimId(String simId) {
        this.simId = simId;
    }

    public void setSimNum(String simNum) {
        this.simNum = simNum;
    }

    public void setLineStatus(String lineStatus) {
        this.lineStatus = lineStatus;
    }

    @Override
    public AllCallLogs clone() {
        try {
            return (AllCallLogs) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
