package com.samsung.android.hostmanager.setup;
import android.os.Build;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.R;
import com.samsung.android.hostmanager.aidl.AppInfo;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.aidl.MyWidgetsSetup;
import com.samsung.android.hostmanager.exception.DeviceNotSupportedException;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.manager.ISetupManager;
import com.samsung.android.hostmanager.manager.IStatusManager;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.utils.Log;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base setup manager that loads the wearable's setup lists from XML files under mDataFullPath.
 */
public abstract class SetupManager implements ISetupManager {

    private static final String TAG = SetupManager.class.getSimpleName();

    private DeviceSetup mDeviceSetup = null;
    private String mDataFullPath = null;

    private String mDeviceId;


	@Override
    public DeviceSetup getDeviceSetup() {
        Log.i(TAG, "getDeviceSetup() - mDeviceId : " + mDeviceId + " / mDeviceSetup : " + mDeviceSetup);

        String msg = "null";

        // Built only once; later calls return the cached instance even if the XML files change
        // afterwards.
        if (mDeviceSetup == null) {

            // Each file fills its own part of the same DeviceSetup, and msg is reused by each
            // block for its log line.
            mDeviceSetup = new DeviceSetup();
            mDeviceSetup.setSetupDataFromFile("clocklist.xml");
            if (mDeviceSetup != null) {
                if (mDeviceSetup.getClocksSetupList() != null) {
                    msg = String.valueOf(mDeviceSetup.getClocksSetupList().size());
                }else{
                    msg = "Zero...";
                }
                Log.i(TAG, "getDeviceSetup() new DeviceSetup is created. mDeviceSetup.getClocksSetupList().size() = " + msg);
            }

            //Loading the MyApps data
            mDeviceSetup.setSetupDataFromFile("wapplist.xml");
            if (mDeviceSetup != null) {
                if (mDeviceSetup.getMyAppsList() != null) {
                    msg = String.valueOf(mDeviceSetup.getMyAppsList().size());
                }else{
                    msg = "Zero...";
                }
                Log.i(TAG, "getDeviceSetup() new DeviceSetup is created. mDeviceSetup.getMyAppsList().size() = " + msg);
            }

            //Loading the Fonts data
            mDeviceSetup.setSetupDataFromFile("fontlist.xml");
            if (mDeviceSetup != null) {
                if (mDeviceSetup.getFontsList() != null) {
                    msg = String.valueOf(mDeviceSetup.getFontsList().size());
                }else{
                    msg = "Zero...";
                }

                Log.i(TAG, "getDeviceSetup() new DeviceSetup is created. mDeviceSetup.getFontsList.size() = " + msg);
            }

            //Loading the TTS data
            mDeviceSetup.setSetupDataFromFile("ttslist.xml");
            if (mDeviceSetup != null) {
                if (mDeviceSetup.getTTSList() != null) {
                    msg = String.valueOf(mDeviceSetup.getTTSList().size());
                }else{
                    msg = "Zero...";
                }
                Log.i(TAG, "getDeviceSetup() new DeviceSetup is created. mDeviceSetup.getTTSList.size() = " + msg);
            }

            //IME list
            mDeviceSetup.setSetupDataFromFile("imelist.xml");
            if (mDeviceSetup != null) {
                if (mDeviceSetup.getIMEList() != null) {
                    msg = String.valueOf(mDeviceSetup.getIMEList().size());
                }else{
                    msg = "Zero...";
                }
                Log.i(TAG, "getDeviceSetup() new DeviceSetup is created. mDeviceSetup.getIMEList.size() = " + msg);
            }

            //General Settings
            mDeviceSetup.setSetupDataFromFile("settings_result.xml");
            if (mDeviceSetup != null) {
                Log.i(TAG, "getDeviceSetup() new DeviceSetup is created. mDeviceSetup.getSettings() = " + mDeviceSetup.getSettings());
            }

            //CallForwarding
            mDeviceSetup.setSetupDataFromFile("callfwdlist.xml");

            //Widgets
            mDeviceSetup.setSetupDataFromFile("widgetlist.xml");
            if (mDeviceSetup != null) {
                Log.i(TAG, "getDeviceSetup() new DeviceSetup is created. mDeviceSetup.getSettings() = " + mDeviceSetup.getWidgetSetupList());
            }

        }
        return mDeviceSetup;
    }

    /**
     * Returns true only when the wearable lists packageName with its Enabled feature set to
     * "false". Null arguments, an unsupported device or missing status data all return false.
     */
    private boolean checkNegativeSync(String deviceID, String packageName) {

        if (deviceID == null) {
            Log.e(TAG,"ST::deviceID is null!!! I can't do Negative Sync.");
            return false;
        }

        if (packageName == null) {
            Log.e(TAG,"ST::packageName is null!!! I can't do Negative Sync.");
            return false;
        }

        boolean serverData = false;

        IStatusManager simpleStatusManager = null;
        try {
            simpleStatusManager = ManagerUtils.getStatusManager(deviceID);
        } catch (DeviceNotSupportedException e) {
            e.printStackTrace();
        }

        if (simpleStatusManager!=null) {
            DeviceInfo deviceInfo = simpleStatusManager.getWearableStatus();
            if (deviceInfo!=null) {
                ArrayList<AppInfo> appInfoArr = deviceInfo.getAppInfoList();
                if (appInfoArr != null) {
                    for (AppInfo ai : appInfoArr) {
                        // The package name of every non-null entry is dereferenced, so each listed
                        // app must carry one.
                        if(ai != null && ai.getPackageName().equals(packageName)){
                            if (ai.getFeatures().get("Enabled") != null) {
                                // The "Enabled" feature is itself a map whose own "Enabled" key
                                // holds the string value.
                                String s = (String) ((HashMap) ai.getFeatures().get("Enabled")).get("Enabled");
                                Log.d(TAG,"ST::checkNegativeSync package="+packageName+" enabled="+s);
                                // Only a case-insensitive "false" marks the app as disabled; a
                                // missing or other value keeps it.
                                if ("false".equalsIgnoreCase(s)) {
                                    serverData = true;
                                    break;
                                }
                            }
                        }
                    }
                }
                else {
                    Log.e(TAG, "ST::getAppInfoList() is null!!! I can't do Negative Sync.");
                }
            }
            else {
                Log.e(TAG,"ST::deviceInfo is null!!! I can't do Negative Sync.");
            }
        }
        else {
            Log.e(TAG,"ST::StatusManager is null!!! I can't do Negative Sync.");
        }
        return serverData;
    }

    @Override
    public boolean isFileExists(String fileName) {
    	// The path is plain concatenation, so mDataFullPath must end with a separator; for example
    	// "/data/files/" + "clocklist.xml".
    	File file = new File(mDataFullPath + fileName);
        boolean exists = file.exists();
    	Log.d(TAG, "isFileExists() fileName = " + fileName
    			+ ", mDataFullPath = " + mDataFullPath
    			+ ", file = " + file
    			+ ", exists = " + exists);
    	
    	return exists;
	}

    /**
     * Replaces the contents of myAppsList with the items of a wapplist XML stream, leaving out
     * apps disabled on the wearable.
     */
    private void parseMyAppsInfo(ArrayList<MyAppsSetup> myAppsList, InputStream is){

        final String ITEM = "item";
        final String APP_Name = "AppName";
        final String CLASS_Name = "ClassName";
        final String PACKAGE_Name = "PackageName";
        final String IMAGE_File_Name = "ImageFileName";
        final String SETTING_File_Name = "SettingFileName";
        final String PRE_LOAD = "PreLoad";
        final String IS_APP_WIDGET = "IsAppWidget";
        final String APP_CATEGORY = "AppCategory";
        final String IS_REMOVABLE = "IsRemovable"; //true if removable, false if not removable
        final String VERSION = "Version";
        final String PushPrivilege = "PushPrivilege";
        final String NotiPrivilege = "NotiPrivilege";
        final String NoDisplay = "NoDisplay";
        final String IS_HIDDEN = "IsHidden";
        final String PRECHECK_CONDITION = "PreCheckSettingsCondition";
        String appNameString = "null";
        String classNameString = "null";
        String packageNameString = "null";
        String imageFileNameString = "null";
        String settingFileNameString = "null";

        boolean isAppWidgetBool = false;
        boolean isRemovableBool = false;
        boolean isPushPrivilegeBool = false;
        boolean isNotiPrivilegeBool = false;
        boolean isHiddenBool = false;
        
        boolean preLoadBool = false;
        boolean preCheckCondition = false;

        boolean noDisplay = false;

        String version = "0.0.1";
        String appCategory = "WATCH_APP";

        // Items are collected here first and copied into myAppsList only after every item parsed,
        // so a parse failure leaves the caller's list as it was.
        ArrayList<MyAppsSetup> tmpMyAppsList = new ArrayList<MyAppsSetup>();

        try {

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Do not resolve external entities where the parser supports turning them off
            try {
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
            }
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(is);
            NodeList nl = doc.getElementsByTagName(ITEM);

            Log.d(TAG, "parseMyAppsInfo nodeList size = " + nl.getLength());
            int nodelistLength = nl.getLength();

            // An empty item list asks the wearable for its app list and returns without touching
            // myAppsList; the finally block still closes the stream.
            if (nodelistLength == 0){
                JSONObject jsonStatus;
                jsonStatus = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WAPPSLIST_REQ, mDeviceId);
                JSONSender.getInstance().sendNotSecureMessage(jsonStatus.toString());
                return;
            }

            for (int i = 0; i < nodelistLength; i++) {

                Element e = (Element) nl.item(i);

                // AppName, ClassName, PackageName, ImageFileName, SettingFileName and PreLoad are
                // required; a missing one throws, the generic catch swallows it and no item from
                // this file is applied.
                appNameString = e.getElementsByTagName(APP_Name).item(0).getTextContent();
                classNameString = e.getElementsByTagName(CLASS_Name).item(0).getTextContent();
                
                packageNameString = e.getElementsByTagName(PACKAGE_Name).item(0).getTextContent();

                imageFileNameString = e.getElementsByTagName(IMAGE_File_Name).item(0).getTextContent();
                settingFileNameString = e.getElementsByTagName(SETTING_File_Name).item(0).getTextContent();
                preLoadBool = e.getElementsByTagName(PRE_LOAD).item(0).getTextContent().equalsIgnoreCase("true") ? true : false;

                // Optional flags are reassigned for every item so a value from the previous item
                // never carries over; an absent tag means false.
                NodeList isAppWidgetList = e.getElementsByTagName(IS_APP_WIDGET);
                if(isAppWidgetList != null && isAppWidgetList.getLength() > 0){
                    String isAppWidget = isAppWidgetList.item(0).getTextContent();
                    isAppWidgetBool = isAppWidget != null && isAppWidget.equalsIgnoreCase("true");
                } else {
                    isAppWidgetBool = false;
                }
                
                NodeList preCheckConditionList = e.getElementsByTagName(PRECHECK_CONDITION);
                if(preCheckConditionList != null && preCheckConditionList.getLength() > 0){
                	String preCheckCondStr = preCheckConditionList.item(0).getTextContent();
                	preCheckCondition = "true".equalsIgnoreCase(preCheckCondStr);
                } else {
                    preCheckCondition = false;
                }

                // A missing Version tag falls back to "0.0.1".
                NodeList versionList = e.getElementsByTagName(VERSION);
                Node vNode;
                if(versionList != null && (vNode = versionList.item(0)) != null){
                    version = vNode.getTextContent();
                } else {
                    version = "0.0.1";
                }

                // A missing AppCategory falls back to "WATCH_APP"; any other category is only
                // logged and the app is still kept.
                NodeList appCategoryList = e.getElementsByTagName(APP_CATEGORY);
                if(appCategoryList!=null && appCategoryList.getLength()>0 && appCategoryList.item(0)!=null){
                    appCategory = e.getElementsByTagName(APP_CATEGORY).item(0).getTextContent();
                } else {
                    appCategory = "WATCH_APP";
                }
                if(!"WATCH_APP".equals(appCategory)){
                    Log.e(TAG,"parseMyAppsInfo() appName = " + appNameString + ". AppCategory is wrong : " + appCategory);
                }

                NodeList isRemovableList = e.getElementsByTagName(IS_REMOVABLE);
                if(isRemovableList != null && isRemovableList.getLength() > 0){
                    String isRemovable = isRemovableList.item(0).getTextContent();
                    isRemovableBool = isRemovable != null && isRemovable.equalsIgnoreCase("true");
                } else {
                    isRemovableBool = false;
                }

                NodeList pushPrivilegeList = e.getElementsByTagName(PushPrivilege);
                if(pushPrivilegeList != null && pushPrivilegeList.getLength() > 0){
                    String pushPrivilegeStr = pushPrivilegeList.item(0).getTextContent();
                    isPushPrivilegeBool = pushPrivilegeStr != null && pushPrivilegeStr.equalsIgnoreCase("true");
                } else {
                    isPushPrivilegeBool = false;
                }

                NodeList notiPrivilegeList = e.getElementsByTagName(NotiPrivilege);
                if(notiPrivilegeList != null && notiPrivilegeList.getLength() > 0){
                    String notiPrivilegeStr = notiPrivilegeList.item(0).getTextContent();
                    isNotiPrivilegeBool = notiPrivilegeStr != null && notiPrivilegeStr.equalsIgnoreCase("true");
                } else {
                    isNotiPrivilegeBool = false;
                }

                NodeList noDisplayList = e.getElementsByTagName(NoDisplay);
                if(noDisplayList != null && noDisplayList.getLength() > 0){
                    String noDisplayStr = noDisplayList.item(0).getTextContent();
                    noDisplay = noDisplayStr != null && noDisplayStr.equalsIgnoreCase("true");
                } else {
                    noDisplay = false;
                }

                NodeList isHiddenList = e.getElementsByTagName(IS_HIDDEN);
                if(isHiddenList != null && isHiddenList.getLength() > 0){
                    String isHiddenStr = isHiddenList.item(0).getTextContent();
                    isHiddenBool = isHiddenStr != null && isHiddenStr.equalsIgnoreCase("true");
                } else {
                    isHiddenBool = false;
                }

                // Below API level 19 this messaging entry loses its settings file.
                if(classNameString.equalsIgnoreCase("com.samsung.message") && Build.VERSION.SDK_INT < 19) {
                	settingFileNameString = "null";
                }
                MyAppsSetup myapp = new MyAppsSetup(appNameString, packageNameString,
                		                            classNameString, imageFileNameString,
                                                    settingFileNameString, isAppWidgetBool, preLoadBool, preCheckCondition, version, appCategory,
                                                    isRemovableBool, isPushPrivilegeBool, isNotiPrivilegeBool, noDisplay, isHiddenBool);

                // Apps disabled on the wearable are left out
                if(!checkNegativeSync(mDeviceId, packageNameString)) {
                    Log.d(TAG, "parseMyAppsInfo()  NOT Supporting Widget Only");
                    tmpMyAppsList.add(myapp);
                }
            }
            
            if(myAppsList == null)
            {
            	Log.d(TAG, "parseMyAppsInfo() myAppsList is null...");
            	myAppsList = new ArrayList<MyAppsSetup>();
            }
            
            myAppsList.clear();
            myAppsList.addAll(tmpMyAppsList);
            
            Log.d(TAG, "parseMyAppsInfo() after myAppsList Size" + myAppsList.size());
            
        } catch (ParserConfigurationException e) {
            Log.e(TAG, "ParserConfigurationException e = " + e);
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            // This method closes the stream on every path, including the early return, so callers
            // must not reuse it.
            try {
                if(is != null){
                    is.close();
                    is = null;
                }
            } catch (IOException e) {
                Log.e(TAG, "parseMyAppsInfo() IOException in closing InputStream.");
            }
        }

        if(myAppsList != null){
            Log.d(TAG, "parseMyAppsInfo() myAppsList size = " + myAppsList.size());
        }
    }


    /**
     * Replaces the contents of widgetList with the items of a widget XML stream and records
     * whether the stress card is among them.
     */
    private void parseMyWidgetInfo(ArrayList<MyWidgetsSetup> widgetList, InputStream is){

		final String INSTANCE = "item";
        final String WIDGET_NAME = "WidgetName";
        final String APP_NAME = "AppName";
        final String PACKAGE_NAME = "PackageName";
        final String CLASS_NAME = "ClassName";
        final String IMAGE_FILE_NAME = "ImageFileName";
        final String MAX_COUNT = "MaxCount";

        String widgetNameString = "null";
        String appNameString = "null";
        String packageNameString = "null";
        String classNameString = "null";
        String imageFileNameString = "null";
        int maxCount = -1;
        String maxCountString = "null";
        boolean isStressFound = false;

		if(widgetList == null)
		{
			Log.d(TAG, "parseMyWidgetInfo() widgetList is null...");
			widgetList = new ArrayList<MyWidgetsSetup>();
		}
		// Unlike the apps parser, the list is cleared before parsing, so a failure partway leaves
		// only the widgets read so far.
		widgetList.clear();
		
        try {

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Do not resolve external entities where the parser supports turning them off
            try {
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
            }
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(is);
            NodeList nl = doc.getElementsByTagName(INSTANCE);

            Log.d(TAG, "nodelist size = " + nl.getLength());

            int nodelistLength = nl.getLength();
            for (int i = 0; i < nodelistLength; i++) {
                Element e = (Element) nl.item(i);

                // WidgetName, AppName, PackageName, ClassName, ImageFileName and MaxCount are all
                // required; a missing tag throws and ends the loop early.
                widgetNameString = e.getElementsByTagName(WIDGET_NAME).item(0).getTextContent();
                appNameString = e.getElementsByTagName(APP_NAME).item(0).getTextContent();
                packageNameString = e.getElementsByTagName(PACKAGE_NAME).item(0).getTextContent();
                classNameString = e.getElementsByTagName(CLASS_NAME).item(0).getTextContent();
                imageFileNameString = e.getElementsByTagName(IMAGE_FILE_NAME).item(0).getTextContent();
                maxCountString = e.getElementsByTagName(MAX_COUNT).item(0).getTextContent();

                Log.d(TAG,"widget name: "+widgetNameString+" appName: "+appNameString + " maxCountString: "+maxCountString);

                // Matched case-insensitively against the localized stress card name, so the check
                // follows the device's current language.
                if (widgetNameString.equalsIgnoreCase(HMApplication.getAppContext().getResources().getString(R.string.shealth_card_stress))) {
                    isStressFound = true;
                }

                // The literal text "null" means no limit and gives -1; non-numeric text throws
                // NumberFormatException, which skips the remaining widgets and the stress update
                // below.
                if(maxCountString != null && !maxCountString.equals("null")){
                    maxCount = Integer.parseInt(maxCountString);
                }else{
                    maxCount = -1;
                }
                MyWidgetsSetup widget = new MyWidgetsSetup(widgetNameString, appNameString,
                        packageNameString, classNameString, imageFileNameString, maxCount);
                widgetList.add(widget);

            }
            
            // Written only after all items parsed, so a failed parse leaves the earlier stress
            // value in place.
            if(isStressFound) {
                Log.d(TAG,"Stress is present in the widgets list. Going to set the preference in GearGPlugin");
                IUHostManager.getInstance().setWidgetStressValue("true");
            } else  {
                IUHostManager.getInstance().setWidgetStressValue("false");
            }

        } catch (ParserConfigurationException e) {
            Log.e(TAG, "ParserConfigurationException e = " + e);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This method closes the stream on every path, so callers must not reuse it.
            try {
                if(is != null){
                    is.close();
                    is = null;
                }
            } catch (IOException e) {
                Log.e(TAG, "parsewidgetInfo() IOException in closing InputStream.");
            }
        }

        if( widgetList != null){
            Log.d(TAG, "parsewidgetInfo() widgetInfo size = " + widgetList.size());
        }
    }
}
