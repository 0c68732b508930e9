/*
 * Saves the watch app list sent by the device, with its setting files and images, in that device's
 * data folder, reloads the device setup from it, and replies with a success or failure result.
 * execute writes the list under the file name carried in the payload and writes index-paired
 * setting and image files. It then judges success by whether wapplist.xml exists. On success it
 * also parses that file through saveNonPreloadAppInfo. Whatever the outcome, it ends by sending
 * message 5041 to HMSetupHandler and returns true.
 */
package com.samsung.android.hostmanager.jsoncontroller.commands.connectionexchange;

import android.os.Message;
import android.util.Base64;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.jsoncontroller.commands.JSONCommand;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.jsonmodel.connectionexchange.WappsList;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.service.HMSetupHandler;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.setup.SetupManager;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.log.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HandleWappList extends JSONCommand {
    private static final String TAG = HandleWappList.class.getSimpleName();
    private final JSONObject mData;
    private final String mDeviceId;

    public HandleWappList(String device, JSONObject data) {
        mDeviceId = device;
        mData = data;
    }

    @Override
    public boolean execute() {
        WappsList list = WappsList.fromJson(mData);
        Log.d(TAG, "handleWappList() wapplist = " + list.getWappListName() + " :: "
                + list.getClockList());

        list.printSettingList(TAG);
        list.printImageList(TAG);

        SetupManager mgr = ManagerUtils.getSetupMgr(mDeviceId);
        // The list is written only if its payload name passes isInDataFolder. The later existence
        // check looks for the fixed name wapplist.xml, so a list saved under any other name does
        // not count toward success.
        if (isInDataFolder(list.getWappListName())) {
            mgr.writeFileToDeviceDataFolder(list.getWappListName(), list.getClockList());
        } else {
            Log.d(TAG, "invalid wapplist file name");
        }

        // One index addresses a setting and an image together, so they are processed only when
        // both name arrays exist and match in length. The data arrays are read at that same index.
        if(list.getSettingNameStringArray() != null && list.getImageNameStringArray() != null) {
            if (list.getSettingNameStringArray().length ==
                list.getImageNameStringArray().length) {

                Log.d(TAG, "setting_name.length in");
                for (int i = 0, j = list.getSettingNameStringArray().length; i < j; i++) {
                    // A setting name of literal "null" marks a slot with no setting file. Image
                    // data is Base64 text, decoded to bytes before writing.
                    if (!list.getSettingNameStringArray()[i].equals("null")
                            && isInDataFolder(list.getSettingNameStringArray()[i])) {
                        Log.d(TAG, "wapps : have setting file");
                        mgr.writeFileToDeviceDataFolder(list.getSettingNameStringArray()[i], list.getSettingDataStringArray()[i]);
                    }
                    if (isInDataFolder(list.getImageNameStringArray()[i])) {
                        byte[] bytemapval = Base64.decode(list.getImageDataStringArray()[i], Base64.DEFAULT);
                        mgr.writeFileToDeviceDataFolder(list.getImageNameStringArray()[i], bytemapval);
                    }
                }
            } else {
                Log.d(TAG, "setting_name.length != image_name.length");
            }
        } else {
            Log.d(TAG, "setting_name == null or image_name == null");
        }

        // Check wapplist.xml downloaded
        boolean isWappsExists = mgr.isFileExists("wapplist.xml");

        boolean imageFilechecker = true;

        // Starting at -1 makes a null image array run the loop below zero times, as an empty array
        // does, and imageFilechecker stays true.
        int imageCount = -1;
        if(list.getImageNameStringArray() != null) {
            imageCount = list.getImageNameStringArray().length;
        }
        for (int i = 0; i < imageCount; i++) {
            // this is meaningless atm.
            if (!mgr.isFileExists("wapplist.xml")) {
                imageFilechecker = false;
                break;
            }
        }

        // The app setup list is read before and after setDeviceSetupFromXML only to log its size;
        // a null list is tolerated at both points.
        ArrayList<MyAppsSetup> tempAppslist = mgr.getMyAppsSetupList();
        if(tempAppslist != null) {
            int size = tempAppslist.size();
            Log.d(TAG, "HandleWappList - before size : " + size);
        }

        // The setup is reloaded from the XML whenever wapplist.xml exists, whether or not the
        // image check passed.
        if (isWappsExists) {
            mgr.setDeviceSetupFromXML(2);

            tempAppslist = mgr.getMyAppsSetupList();

            if(tempAppslist != null) {
                int size = tempAppslist.size();
                Log.d(TAG, "HandleWappList - after size : " + size);
            } else {
                Log.d(TAG, "HandleWappList tempAppslist is null!!");
            }
        }
        if ((isWappsExists && imageFilechecker)) {
            Log.d(TAG, "wapps data received successfully");
            Log.d(TAG, "HandleWappList() isInitialedGear = false");
            // The file to parse is located through StatusUtils for this device id, not through the
            // SetupManager used for writing.
            File wappfile = new File(StatusUtils.getDataFileDirAsType(HMApplication.getAppContext(), "wapplist.xml", mDeviceId));
            Log.d(TAG, "file :: wappfile = " + wappfile);
            saveNonPreloadAppInfo(wappfile);

            JSONObject object = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WAPPS_LIST_RES, mDeviceId,
                    "success", 0);
            JSONSender.getInstance().sendNotSecureMessage(object.toString());
        } else {
            Log.d(TAG, "fail to receive wapps data");
            JSONObject object = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WAPPS_LIST_RES, mDeviceId,
                    "failure", 0);
            JSONSender.getInstance().sendNotSecureMessage(object.toString());
        }

        Log.i(TAG, "requestWappsListXML...END");

        // Sent on both success and failure, after the reply to the device.
        Message msg = HMSetupHandler.getInstance().obtainMessage(5041);
        Log.d(TAG, "Message :: msg = " + msg);
        HMSetupHandler.getInstance().sendMessage(msg);
        return true;
    }

    /**
     * Same rule as the TTS handler: non-null, relative, and no ".." segment between / or \
     * separators. For example "a/b.png" passes and "a/../b" fails.
     */
    private static boolean isInDataFolder(String name) {
        if (name == null || new File(name).isAbsolute()) {
            return false;
        }
        for (String part : name.split("[/\\\\]")) {
            if ("..".equals(part)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Parses the list file with DOM, with entity reference expansion turned off. For each item
     * element it reads the text of the first PreLoad child; when that is "false" in any letter
     * case, it reads and logs the first PackageName child's text. Parse and lookup failures are
     * caught and logged, so execute always goes on to send its reply.
     */
    private void saveNonPreloadAppInfo(File wappfile) {
        Log.d(TAG, "saveNonPreloadAppInfo() ");
        InputStream fis = null;
        String packageName = "";

        try {
            fis = new BufferedInputStream(new FileInputStream(wappfile));
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setExpandEntityReferences(false);
            DocumentBuilder dbuilder = factory.newDocumentBuilder();
            Document doc = dbuilder.parse(fis);
            Log.d(TAG, "InputStream :: fis =  " + fis);
            Log.d(TAG, "Document :: doc =  " + doc);

            NodeList nodelist = doc.getElementsByTagName("item");
            int nodeListLength = nodelist.getLength();
            Log.d(TAG, "nodelist :: nodeListLength =  " + nodeListLength);

            for (int i = 0; i < nodeListLength; i++) {
                Element iteminfo = (Element)nodelist.item(i);
                android.util.Log.d(TAG, "Element :: iteminfo =  " + iteminfo);

                // An item lacking a PreLoad child, or a non-preload item lacking PackageName,
                // makes item(0) return null. The exception that follows is caught below, and the
                // remaining items are not visited.
                String preLoad = iteminfo.getElementsByTagName("PreLoad").item(0).getTextContent();
                android.util.Log.d(TAG, "String :: preLoad =  " + preLoad);
                if("false".equalsIgnoreCase(preLoad)) {
                    //non-preload app case
                    packageName = iteminfo.getElementsByTagName("PackageName").item(0).getTextContent();
                    android.util.Log.d(TAG, "non-preload app package name = " + packageName);
                }
            }
        } catch (ParserConfigurationException e) {
            Log.e(TAG, "ParserConfigurationException e = " + e);
        } catch (Exception e) {
            Log.e(TAG, "Exception e = " + e);
            e.printStackTrace();
        } finally {
            // The stream is closed here on every path, including after a parse failure; a failure
            // to close is only printed.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
