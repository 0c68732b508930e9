package com.samsung.android.gearoplugin.activity.wearablesettings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorPickingBackgroundSelection;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorPickingBackgroundSelections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/** The watch's setting XML is read, and the user's choices go out and come back through the result file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsParser2Test {
    private static Element parse(String xml) throws Exception {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        return document.getDocumentElement();
    }

    private static SettingsItemInfo item(SettingsParser2 parser, String xml) throws Exception {
        SettingsItemInfo info = new SettingsItemInfo();
        info.setName("item1");
        parser.parseSettingsItem(info, parse(xml));
        return info;
    }

    @Test
    public void chosenSelectionSurvivesTheResultFile() throws Exception {
        SettingsParser2 parser = new SettingsParser2(null);
        String xml = "<Item name=\"item1\" setting_type=\"layer_bigicon\">"
                + "<Selection id=\"a\" default=\"true\"><Target attribute=\"hands_a\"/></Selection>"
                + "<Selection id=\"b\"><DisplayContent type=\"single_switch\">on</DisplayContent></Selection></Item>";
        SettingsItemInfo info = item(parser, xml);
        assertEquals("a", info.getSelections().getSelected().get(0).getId());
        info.getSelections().select(1);

        Document out = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = out.createElement("Settings");
        out.appendChild(root);
        ArrayList<SettingsItemInfo> items = new ArrayList<>();
        items.add(info);
        parser.makeResultFile(items, out, root);

        SettingsItemInfo fresh = item(parser, xml);
        ArrayList<SettingsItemInfo> freshItems = new ArrayList<>();
        freshItems.add(fresh);
        parser.parseResultFile(freshItems, (Element) root.getElementsByTagName("Result").item(0));
        assertEquals("b", fresh.getSelections().getSelected().get(0).getId());
    }

    @Test
    public void colourBackgroundsSurviveTheResultFile() throws Exception {
        SettingsParser2 parser = new SettingsParser2(null);
        String xml = "<Item name=\"item1\" setting_type=\"color_picking\">"
                + "<ColorPickingBackgroundSelections id=\"cpb\">"
                + "<ColorPickingBackgroundColor color_name=\"c1\"/><ColorPickingBackgroundColor color_name=\"c2\"/>"
                + "<ColorPickingBackgroundFixedPattern id=\"p1\"><Target attribute=\"bg_p1\"/></ColorPickingBackgroundFixedPattern>"
                + "</ColorPickingBackgroundSelections></Item>";
        SettingsItemInfo info = item(parser, xml);
        ColorPickingBackgroundSelections selections = (ColorPickingBackgroundSelections) info.getSelections();
        ColorPickingBackgroundSelection made = new ColorPickingBackgroundSelection(new int[] {0xFFFF0000, 0xFF0000FF}, selections.getFixedPattern(0));
        selections.add(0, made);
        selections.select(made);

        Document out = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = out.createElement("Settings");
        out.appendChild(root);
        ArrayList<SettingsItemInfo> items = new ArrayList<>();
        items.add(info);
        parser.makeResultFile(items, out, root);

        SettingsItemInfo fresh = item(parser, xml);
        ArrayList<SettingsItemInfo> freshItems = new ArrayList<>();
        freshItems.add(fresh);
        parser.parseResultFile(freshItems, (Element) root.getElementsByTagName("Result").item(0));
        ColorPickingBackgroundSelection back = (ColorPickingBackgroundSelection) fresh.getSelections().getSelected().get(0);
        assertArrayEquals(new int[] {0xFFFF0000, 0xFF0000FF}, back.getColors());
        assertEquals("bg_p1", back.getTargets().get(0).getAttribute());
    }
}
