package com.samsung.android.gearoplugin.esim.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The eSIM activation code read from the carrier's QR code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CaptureActivityTest {
    private static final String CODE = "LPA:1$smdp.example.com$MATCHING-ID-1";

    @Test
    public void qrCodeInACameraFrameIsRead() throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(CODE, BarcodeFormat.QR_CODE, 200, 200);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // an NV21 frame: luminance plane, then half as much chroma
        byte[] frame = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                frame[y * width + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        assertEquals(CODE, CaptureActivity.decode(frame, width, height));
    }

    @Test
    public void frameWithoutCodeGivesNothing() {
        assertNull(CaptureActivity.decode(new byte[100 * 100 * 3 / 2], 100, 100));
    }

    @Test
    public void onlyCodesWithAnAddressAreValid() {
        assertTrue(CaptureActivity.isValidQRcode(CODE));
        assertFalse(CaptureActivity.isValidQRcode("LPA:1"));
        assertFalse(CaptureActivity.isValidQRcode("LPA:1$not an address$x"));
    }
}
