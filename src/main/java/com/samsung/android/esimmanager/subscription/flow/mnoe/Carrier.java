/*
 * Maps MCC+MNC strings to carriers: each constant stores its codes in its own set, and the static
 * lookup scans the constants in declaration order for the first set that contains the code.
 */
package com.samsung.android.esimmanager.subscription.flow.mnoe;

import java.util.HashSet;

public enum Carrier {
    // Set MCC+MNC value of components here
    VERIZON("311480",
            "20404",
            "2044",
            "311270",
            "312770",
            "310004"),
    MOCK("999999"),
    ;

    private HashSet<String> mMccMncs = new HashSet<>(10);

    Carrier(String... mccMncs) {
        if (mccMncs != null) {
            for (String mccMnc : mccMncs) {
                mMccMncs.add(mccMnc);
            }
        }
    }

    /**
     * Returns null if no constant lists the code; a null argument also yields null here.
     */
    public static Carrier getCarrierFromMccMnc(String mccmnc) {
        Carrier carrier = null;
        for (Carrier c : Carrier.values()) {
            if (c.mMccMncs.contains(mccmnc)) {
                carrier = c;
                break;
            }
        }
        return carrier;
    }

}
