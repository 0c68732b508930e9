package com.samsung.android.gearoplugin.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;

/**
 * The device-status screens show storage (bytes) and RAM (kilobytes) in the largest unit that is
 * at least 1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmartManagerPresenterTest {

    @Test
    public void storageIsShownInTheLargestUnit() {
        Locale.setDefault(Locale.US);
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("1.5", SmartManagerPresenter.getStorageValue(1536L * 1024 * 1024));
        assertEquals("GB", SmartManagerPresenter.getStorageUnit(context, 1536L * 1024 * 1024));
        assertEquals("512.0", SmartManagerPresenter.getStorageValue(512L * 1024 * 1024));
        assertEquals("MB", SmartManagerPresenter.getStorageUnit(context, 512L * 1024 * 1024));
        assertEquals("KB", SmartManagerPresenter.getStorageUnit(context, 100L));
    }

    @Test
    public void ramIsCountedInKilobytes() {
        Locale.setDefault(Locale.US);
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("768.0", SmartManagerPresenter.getRamValue(768L * 1024));
        assertEquals("MB", SmartManagerPresenter.getRamUnit(context, 768L * 1024));
        assertEquals("2.0", SmartManagerPresenter.getRamValue(2L * 1024 * 1024));
        assertEquals("GB", SmartManagerPresenter.getRamUnit(context, 2L * 1024 * 1024));
    }
}
