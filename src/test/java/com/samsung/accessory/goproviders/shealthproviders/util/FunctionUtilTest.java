package com.samsung.accessory.goproviders.shealthproviders.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FunctionUtilTest {

    @Test
    public void thePluginIsKnownToSamsungHealthByItsTableEntry() {
        assertEquals("Gear O Plugin", FunctionUtil.getCurrentApplicationName());
        assertEquals(50004, FunctionUtil.getCurrentApplicationType());
    }
}
