package com.samsung.android.esimmanager.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Entitlement versions order number by number, which picks the flow version.
 */
public class DefaultArtifactVersionTest {

    @Test
    public void versionsCompareNumberByNumber() {
        assertTrue(new DefaultArtifactVersion("1.9").compareTo(new DefaultArtifactVersion("1.13")) < 0);
        assertTrue(new DefaultArtifactVersion("1.14").compareTo(new DefaultArtifactVersion("1.13")) > 0);
        assertEquals(new DefaultArtifactVersion("1.13"), new DefaultArtifactVersion("1.13.0"));
        assertEquals(new DefaultArtifactVersion("1.13").hashCode(), new DefaultArtifactVersion("1.13.0").hashCode());
    }
}
