package com.samsung.accessory.goproviders.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Find my watch shows positions in China on GCJ-02 maps. */
public class LocationCoordinateUtilsTest {
    @Test
    public void onlyChinaIsShifted() {
        assertTrue(LocationCoordinateUtils.isCNCode("cn"));
        assertFalse(LocationCoordinateUtils.isCNCode("KR"));
        assertFalse(LocationCoordinateUtils.isCNCode(null));
    }

    @Test
    public void positionInBeijingMovesByTheGcjOffset() {
        double[] gcj = LocationCoordinateUtils.convertWGSToGCJ(39.9087, 116.3975);
        // the GCJ-02 offset around Beijing is about +0.0013 latitude, +0.0062 longitude
        assertEquals(39.9087 + 0.0013, gcj[0], 0.0005);
        assertEquals(116.3975 + 0.0062, gcj[1], 0.0005);
    }

    @Test
    public void positionOutsideChinaStays() {
        double[] gcj = LocationCoordinateUtils.convertWGSToGCJ(37.5665, 126.9780 + 20);
        assertEquals(37.5665, gcj[0], 0);
        assertEquals(146.9780, gcj[1], 0);
    }
}
