package com.samsung.accessory.goproviders.sacontact.sdk;

import com.samsung.accessory.contactsdk.constants.DataTableEntries;
import com.samsung.accessory.contactsdk.constants.ProfileData;

import java.util.ArrayList;

/**
 * Reads the user's own profile for the watch: its contact-data rows and its display name.
 */
public interface BaseProfileLoader {
    ArrayList<DataTableEntries> getProfileData();

    ProfileData getProfileRepresentData();
}
