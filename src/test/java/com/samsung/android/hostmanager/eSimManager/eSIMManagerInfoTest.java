package com.samsung.android.hostmanager.eSimManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class eSIMManagerInfoTest {

    @Test
    public void operatorInfoWithoutFlagsReadsFalseAndFirstEsAddress() {
        eSIMManagerInfo info = eSIMManagerInfo.getInstance();
        info.clear();
        info.setOperatorInfo("SUCCESS", 0, true, null, null, null, null, null, null,
                new ArrayList<String>(Arrays.asList("es1.example.com", "es2.example.com")), null, "Carrier", null, null, null, null, null);

        assertTrue(info.getESSupport());
        assertFalse(info.getOnlineSupport());
        assertFalse(info.getOneNumberQueryAllowed());
        assertEquals(0, info.getSMDPAdr().size());
        assertEquals("es1.example.com", info.getEsAddress());

        info.setDataForPolling("CHECK_ONE_NUMBER", null, null, null, "es2.example.com", null);
        assertEquals("es2.example.com", info.getEsAddress());
        info.clear();
    }
}
