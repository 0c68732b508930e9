package com.samsung.accessory.goproviders.shealthproviders.util;

import com.samsung.accessory.goproviders.shealthproviders.datainfo.gear1data.Gear1MessageResult;

import java.util.Comparator;

/**
 * Orders Gear1 sync results oldest first, by the time each was made.
 */
public class CommunicationComparator implements Comparator<Gear1MessageResult> {
    @Override
    public int compare(Gear1MessageResult first, Gear1MessageResult second) {
        return Long.compare(first.getTimeCreated(), second.getTimeCreated());
    }
}
