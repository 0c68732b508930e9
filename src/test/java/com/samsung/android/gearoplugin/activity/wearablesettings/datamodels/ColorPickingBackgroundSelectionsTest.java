package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import javax.xml.parsers.DocumentBuilderFactory;

/** Colour backgrounds the user made are written to the result file, the selected one first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ColorPickingBackgroundSelectionsTest {
    @Test
    public void resultXmlListsSelectedBackgroundFirstWithItsColours() throws Exception {
        ColorPickingBackgroundSelections selections = new ColorPickingBackgroundSelections("bg");
        selections.addColorName("c1");
        selections.addColorName("c2");
        ColorPickingBackgroundFixedPattern pattern = new ColorPickingBackgroundFixedPattern("p1");
        selections.addFixedPattern(pattern);
        ColorPickingBackgroundSelection older = new ColorPickingBackgroundSelection(new int[] {0xFFFF0000, 0xFF00FF00}, null);
        older.setId("old");
        ColorPickingBackgroundSelection newer = new ColorPickingBackgroundSelection(new int[] {0xFF0000FF, 0xFFFFFFFF}, pattern);
        newer.setId("new");
        selections.add(older);
        selections.add(newer);

        // nothing chosen: the first (newest) counts as selected
        assertSame(older, selections.getSelected().get(0));
        selections.select(newer);

        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element result = document.createElement("Item");
        selections.writeResultXml(document, result);

        Element written = (Element) result.getElementsByTagName("ColorPickingBackgroundSelections").item(0);
        assertEquals("bg", written.getAttribute("id"));
        Element first = (Element) written.getElementsByTagName("ColorPickingBackgroundSelection").item(0);
        assertEquals("new", first.getAttribute("id"));
        Element colour = (Element) first.getElementsByTagName("Color").item(0);
        assertEquals("c1", colour.getAttribute("color_name"));
        assertEquals("255", colour.getAttribute("b"));
        assertEquals("p1", ((Element) first.getElementsByTagName("ColorPickingBackgroundFixedPattern").item(0)).getAttribute("id"));
        assertEquals(2, written.getElementsByTagName("ColorPickingBackgroundSelection").getLength());
    }
}
