package com.samsung.accessory.goproviders.sacontact.sdk.datamodel;

import java.util.ArrayList;

/**
 * The profile owner's data gathered from the profile provider: name, work, status, photo and the
 * multi-value lists.
 */
public class SAProfileData {
    private ProfileName name;
    private String company;
    private String department;
    private String profileTitle;
    private String statusMessage;
    private byte[] photoBlob;
    private final ArrayList<MultiItem> messengerList = new ArrayList<>();
    private final ArrayList<MultiItem> phoneNumberList = new ArrayList<>();
    private final ArrayList<MultiItem> emailAddressList = new ArrayList<>();
    private final ArrayList<MultiItem> webAddressList = new ArrayList<>();
    private final ArrayList<MultiItem> eventList = new ArrayList<>();

    public ProfileName getName() {
        return name;
    }

    public void setName(ProfileName name) {
        this.name = name;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getProfileTitle() {
        return profileTitle;
    }

    public void setProfileTitle(String profileTitle) {
        this.profileTitle = profileTitle;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public byte[] getPhotoBlob() {
        return photoBlob;
    }

    public void setPhotoBlob(byte[] photoBlob) {
        this.photoBlob = photoBlob;
    }

    public ArrayList<MultiItem> getMessengerList() {
        return messengerList;
    }

    public ArrayList<MultiItem> getPhoneNumberList() {
        return phoneNumberList;
    }

    public ArrayList<MultiItem> getEmailAddressList() {
        return emailAddressList;
    }

    public ArrayList<MultiItem> getWebAddressList() {
        return webAddressList;
    }

    public ArrayList<MultiItem> getEventList() {
        return eventList;
    }
}
