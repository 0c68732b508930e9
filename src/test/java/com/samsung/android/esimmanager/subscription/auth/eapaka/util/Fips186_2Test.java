package com.samsung.android.esimmanager.subscription.auth.eapaka.util;

import static org.junit.Assert.assertEquals;

import com.samsung.android.esimmanager.subscription.util.StrUtils;

import org.junit.Test;

/**
 * The EAP-AKA key derivation PRF against the FIPS 186-2 change notice 1 example.
 */
public class Fips186_2Test {

    @Test
    public void prfGivesTheFipsExampleOutput() {
        byte[] out = new byte[40];
        Fips186_2.fips186_2_prf2(StrUtils.hexStringToBytes("bd029bbe7f51960bcf9edb2b61f06f0feb5a38b6"), out);
        assertEquals("2070B3223DBA372FDE1C0FFC7B2E3B498B2606143C6C18BACB0F6C55BABB13788E20D737A3275116",
                StrUtils.bytesToHexString(out));
    }
}
