package com.samsung.android.gearoplugin.activity.setting.sos;

import java.util.Comparator;

/**
 * One SOS contact as the contact list keeps it: name, number, contact id and raw contact id.
 * ALPHABETICAL_ORDER sorts by name, ignoring case.
 */
public class SOSContact {
    public static final Comparator<SOSContact> ALPHABETICAL_ORDER = new Comparator<SOSContact>() {
        @Override
        public int compare(SOSContact a, SOSContact b) {
            String nameA = a.mContactName == null ? "" : a.mContactName;
            String nameB = b.mContactName == null ? "" : b.mContactName;
            return nameA.compareToIgnoreCase(nameB);
        }
    };

    private final String mContactName;
    private final String mContactNumber;
    private final String mContactID;
    private final String mRAWcontactID;

    public SOSContact(String contactName, String contactNumber, String contactID, String rawContactID) {
        mContactName = contactName;
        mContactNumber = contactNumber;
        mContactID = contactID;
        mRAWcontactID = rawContactID;
    }

    public String getContactName() {
        return mContactName;
    }

    public String getContactNumber() {
        return mContactNumber;
    }

    public String getContactID() {
        return mContactID;
    }

    public String getRAWcontactID() {
        return mRAWcontactID;
    }
}
