package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The watch face's colour table: choosing the current colour and recolouring by name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ColorTablesTest {
    private ColorTables table() {
        ColorTables tables = new ColorTables();
        tables.addColor(1, "red_value", "main", "255", "0", "0", "255", "hands_a");
        tables.addColor(2, "blue_value", "sub", "0", "0", "255", "255", "");
        return tables;
    }

    @Test
    public void currentColourFollowsRgbaOfTheWatchFile() {
        ColorTables tables = table();
        tables.setCurColorTable("0", "0", "255", "255");
        assertEquals(2, tables.getSelectedColorTableId());
        assertEquals("blue_value", tables.getCurColorValue());
        // no entry matches: the selection stays
        tables.setCurColorTable("1", "2", "3", "4");
        assertEquals(2, tables.getSelectedColorTableId());
    }

    @Test
    public void updateColorSetsChannelsOfTheNamedColour() {
        ColorTables tables = table();
        tables.updateColor("main", 0xFF102030);
        ColorItem main = tables.getColor("main");
        assertEquals("16", main.getR());
        assertEquals("32", main.getG());
        assertEquals("48", main.getB());
        assertEquals(0xFF102030, main.getValue());
        assertNull(tables.getColor("none"));
    }
}
