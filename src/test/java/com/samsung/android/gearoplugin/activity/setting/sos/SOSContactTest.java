package com.samsung.android.gearoplugin.activity.setting.sos;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

/**
 * The SOS contact list is sorted by name, ignoring case, with the numbers and ids kept with their
 * names.
 */
public class SOSContactTest {

    @Test
    public void contactsSortByNameKeepingTheirNumbers() {
        SOSContact[] contacts = {
                new SOSContact("bob", "222", "2", "20"),
                new SOSContact("Alice", "111", "1", "10"),
                new SOSContact(null, "000", "0", "0")};
        Arrays.sort(contacts, SOSContact.ALPHABETICAL_ORDER);
        assertEquals("000", contacts[0].getContactNumber());
        assertEquals("Alice", contacts[1].getContactName());
        assertEquals("10", contacts[1].getRAWcontactID());
        assertEquals("222", contacts[2].getContactNumber());
    }
}
