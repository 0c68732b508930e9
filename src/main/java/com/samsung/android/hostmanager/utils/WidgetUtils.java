/*
 * Turns a list of widget setup entries into an XML document and stores widget images for a device.
 * writeWidgetsListToXML builds a DOM with a "widget" root and one "item" per entry, then writes it
 * over an existing file. saveWdgetsImage decodes a base64 image and passes the bytes to the
 * device's setup manager.
 */
package com.samsung.android.hostmanager.utils;

import com.samsung.android.hostmanager.log.Log;
import android.util.Base64;

import com.samsung.android.hostmanager.aidl.MyWidgetsSetup;
import com.samsung.android.hostmanager.manager.ManagerUtils;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WidgetUtils
{
    private static final String TAG = WidgetUtils.class.getSimpleName();

    /*
     * Write widget list to xml format
     */
    public static void writeWidgetsListToXML(String strEntireFilePath, ArrayList<MyWidgetsSetup> myWidgetsSetup) throws ParserConfigurationException,
                        TransformerFactoryConfigurationError, TransformerException
    {
        Log.d(TAG, "writeWidgetsListToXML filePath: " + strEntireFilePath);
        File file = new File(strEntireFilePath);
        // Writes only into a file that already exists; if it is absent the method logs and returns
        // without creating it.
        if (!file.exists()) {
            android.util.Log.e(TAG, "failed to create widgetlist.xml!!!");
            return;
        }
        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
        // root elements
        Document doc = docBuilder.newDocument();
        Element rootElement = doc.createElement("widget");
        doc.appendChild(rootElement);
        // Items follow list order, so two entries give two "item" children; an empty list gives a
        // root element with no children.
        for (MyWidgetsSetup widgetitem : myWidgetsSetup) {
            // item elements
            Element item = doc.createElement("item");
            rootElement.appendChild(item);
            // WidgetName elements
            Element WidgetName = doc.createElement("WidgetName");
            WidgetName.setTextContent(widgetitem.getmWidgetName());
            item.appendChild(WidgetName);
            // AppName elements
            Element AppName = doc.createElement("AppName");
            AppName.setTextContent(widgetitem.getmAppName());
            item.appendChild(AppName);
            // PackageName elements
            Element PackageName = doc.createElement("PackageName");
            PackageName.setTextContent(widgetitem.getmPackageName());
            item.appendChild(PackageName);
            // ClassName elements
            Element ClassName = doc.createElement("ClassName");
            ClassName.setTextContent(widgetitem.getmClassName());
            item.appendChild(ClassName);
            // ImageFileName elements
            Element ImageFileName = doc.createElement("ImageFileName");
            ImageFileName.setTextContent(widgetitem.getmImageFileName());
            item.appendChild(ImageFileName);
            // MaxCount elements
            Element MaxCount = doc.createElement("MaxCount");
            // The max count is written as decimal text, for example 3 becomes "3".
            MaxCount.setTextContent(String.valueOf(widgetitem.getmMaxCount()));
            item.appendChild(MaxCount);
        }
        // write the content into xml file
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = transformerFactory.newTransformer();
        DOMSource source = new DOMSource(doc);
        StreamResult result = new StreamResult(file);
        // Replaces the file's content; parser and transformer errors are thrown to the caller
        // instead of being caught here.
        transformer.transform(source, result);
    }

    public static void saveWdgetsImage(String deviceId, String imageName, String imgBase64String) {
        Log.d(TAG, "save widgets image imageName: " + imageName);
        // Base64.DEFAULT decoding throws IllegalArgumentException on malformed input, and that
        // exception reaches the caller.
        ManagerUtils.getSetupMgr(deviceId).writeFileToDeviceDataFolder(imageName, Base64.decode(imgBase64String, Base64.DEFAULT));
    }

    public static void deleteWidgetImage(String deviceId, String imageName) {
    }
}
