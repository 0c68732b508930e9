package com.samsung.android.hostmanager.setup;
import com.samsung.android.hostmanager.aidl.AppsOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.hostmanager.aidl.FontsSetup;
import com.samsung.android.hostmanager.aidl.HideAppsSetup;
import com.samsung.android.hostmanager.aidl.IMESetup;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.aidl.TTSSetup;
import com.samsung.android.hostmanager.aidl.WidgetOrderList;
import com.samsung.android.hostmanager.jsoncontroller.AppsDataJSONReceiver;
import com.samsung.android.hostmanager.log.FileDeleteLog;
import com.samsung.android.hostmanager.manager.ISetupManager;
import com.samsung.android.hostmanager.utils.Log;
import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Abstract base for the per-device setup managers. Each save method below deletes one XML file
 * under mDataFullPath and rebuilds it from the DeviceSetup returned by getDeviceSetup().
 */
public abstract class SetupManager implements ISetupManager {

    private static final String TAG = SetupManager.class.getSimpleName();

    /**
     * Used as a plain string prefix, e.g. mDataFullPath + "fontlist.xml", so it must end with a
     * path separator. While it is still null, the file name becomes "null" followed by the XML
     * name.
     */
    private String mDataFullPath = null;

    /**
     * Used in log messages and as the device key passed to myAppsSaveChangedToFile.
     */
    private String mDeviceId;

    /**
     * Copies each checked state onto the matching MyAppsSetup entry, then saves the app list.
     * Always returns true; failures surface as exceptions. Package and class names in
     * hideAppsSetups must be non-null, because equals is called on them.
     */
    public boolean setHideAppsInMyAppSetupAndXML(ArrayList<HideAppsSetup> hideAppsSetups) throws Exception{
        Log.e(TAG, "setHideAppsInMyAppSetupAndXML()");

        ArrayList<MyAppsSetup> myAppsSetupList = getMyAppsSetupList();
        for (HideAppsSetup hideAppsSetup : hideAppsSetups) {
            String packageName = hideAppsSetup.getPackageName();
            String className = hideAppsSetup.getClassName();
            // Linear search for every requested entry, so n requests against m apps cost up to n*m
            // comparisons.
            for(int i=0; i < myAppsSetupList.size();i++) {
                String packageNamef = myAppsSetupList.get(i).getPackageName();
                String classNamef = myAppsSetupList.get(i).getClassName();
                if (packageName.equals(packageNamef) && className.equals(classNamef)) {
                    // Entries whose getAppType() is true keep their hide state. saveMyAppsXML
                    // writes this same flag as IsAppWidget.
                    if(!myAppsSetupList.get(i).getAppType())
                    myAppsSetupList.get(i).setHideState(hideAppsSetup.isChecked());
                    // Only the first entry matching both package and class is updated. A later
                    // duplicate keeps its old hide state.
                    break;//since found
                }
            }
        }

        // getMyAppsSetupList() is called again here rather than reusing myAppsSetupList.
        AppsDataJSONReceiver.getInstance().myAppsSaveChangedToFile(getMyAppsSetupList(),mDeviceId);
        return true;

    }

    /**
     * Rebuilds the apps order from the current app list, keeping list order and dropping entries
     * that are not displayable or are hidden. Always returns true unless an exception propagates.
     */
    public boolean setHideAppsInMyAppOrderSetupAndXML() throws Exception {
        Log.e(TAG, "setHideAppsInMyAppOrderSetupAndXML()");

        ArrayList<AppsOrderSetup> appsOrderSetupList_hideobj_Changed = new ArrayList<AppsOrderSetup>();

        ArrayList<MyAppsSetup> myAppsSetups2 = getMyAppsSetupList();
        for (int i=0 ;i<myAppsSetups2.size() ; i++){
            Log.e(TAG, "before App order changes   " + myAppsSetups2.get(i).getPackageName() +" class : "+myAppsSetups2.get(i).getClassName() );
        }

        for (MyAppsSetup myAppsSetup : myAppsSetups2) {
            String packageName = myAppsSetup.getPackageName();
            String className = myAppsSetup.getClassName();

            // Not-displayable entries are skipped before the hide state is checked, so their hide
            // state never matters here.
            if(!(myAppsSetup.isNotDisplayable())) {

                if (!myAppsSetup.getHideState()) {
                    appsOrderSetupList_hideobj_Changed.add(new AppsOrderSetup(packageName, className));
                }else{Log.e(TAG,packageName + "  is Hidden");}

            }else{Log.e(TAG,packageName + "  is not displayable");}
        }

        for (int i=0 ;i<appsOrderSetupList_hideobj_Changed.size() ; i++){
            Log.e(TAG, "After App order changes done  " + appsOrderSetupList_hideobj_Changed.get(i).getPackageName() +" class : "+appsOrderSetupList_hideobj_Changed.get(i).getClassName() );
        }
        // The filtered list is handed over first and saveAppsOrderXML is called after it.
        setChangedAppsOrderSetup(appsOrderSetupList_hideobj_Changed);
        saveAppsOrderXML();
        return true ;
    }

    /**
     * Writes widgetlist_order.xml with a "data" root that holds loadedWidgets and unloadedWidgets
     * groups of item elements. Returns whether the file exists after the write.
     */
    public boolean saveWidgetsOrderXML() throws Exception
    {
        File widgetListOrder = new File(mDataFullPath +"widgetlist_order.xml");
        // The old file is removed before the null check below. A false return therefore leaves no
        // file at this path.
        if (widgetListOrder.exists()) {
        	boolean ret = widgetListOrder.delete();
        	FileDeleteLog.d(TAG, "file deleted 2:"+widgetListOrder.getAbsolutePath()+" delcheck:"+ret);
        }

        DeviceSetup deviceSetup = getDeviceSetup();
        ArrayList<WidgetOrderList> widgetOrderList;

        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
        Document doc = dBuilder.newDocument();
        Element rootElement = doc.createElement("data");
        doc.appendChild(rootElement);

        Element lWidgets = doc.createElement("loadedWidgets");
        rootElement.appendChild(lWidgets);
        Element uWidgets = doc.createElement("unloadedWidgets");
        rootElement.appendChild(uWidgets);

        // The root and the two empty groups are built before this check but are discarded when it
        // fails.
        if(deviceSetup == null) {
            Log.e(TAG, "saveClocksOrderXML() cannot clocklist_order.xml.. deviceSetup for mDeviceId("+ mDeviceId+ ") is null...");
            Log.e(TAG, "saveWidgetsOrderXML() cannot save apps_order.xml.. deviceSetup for mDeviceId(" + mDeviceId + ") is null...");
            return false;
        }
        widgetOrderList = deviceSetup.getWidgetOrderList();
        // The order counter is incremented before use, so numbering starts at 1. It runs across
        // both groups: loaded, unloaded, loaded widgets get 1, 2, 3.
        int i = 0;
        for(WidgetOrderList widgetList : widgetOrderList)
        {
            i++;
            Element widget = doc.createElement("item");
            // Only the value 1 counts as loaded. Any other value places the item under
            // unloadedWidgets.
            if(widgetList.getIsLoaded()==1){
            	lWidgets.appendChild(widget);
            }else{
            	uWidgets.appendChild(widget);
            }

            Element packageName = doc.createElement("packageName");
            packageName.setTextContent(widgetList.getPackageName());
            widget.appendChild(packageName);

            Element widgetId = doc.createElement("widgetID");
            widgetId.setTextContent(widgetList.getWidgetID());
            widget.appendChild(widgetId);

            Element uid = doc.createElement("uid");
            uid.setTextContent(widgetList.getUID());
            widget.appendChild(uid);

            Element order = doc.createElement("order");
            order.setTextContent(Integer.toString(i));
            widget.appendChild(order);
        }
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = transformerFactory.newTransformer();
        DOMSource source = new DOMSource(doc);
        StreamResult result = new StreamResult(widgetListOrder);
        transformer.transform(source, result);

        // transform throws on a write failure, so this is only reached after a completed write.
        return widgetListOrder.exists();
    }

    /**
     * Writes clocklist_order.xml with an "Order" root holding TotalCount, then Items for the shown
     * clocks and HiddenItems for the hidden ones. Each item is only a PackageName, and document
     * order is the clock order.
     */
    public boolean saveClocksOrderXML() throws Exception {
        Log.i(TAG, "saveClocksOrderXML()");

        File clockListOrder = new File(mDataFullPath +"clocklist_order.xml");
        // Deleted before the null check, so a missing DeviceSetup leaves no clock order file.
        if (clockListOrder.exists()) {
        	boolean ret = clockListOrder.delete();
        	FileDeleteLog.d(TAG, "file deleted 3:"+clockListOrder.getAbsolutePath()+" delcheck:"+ret);
        }

        DeviceSetup deviceSetup = getDeviceSetup();
        if (deviceSetup == null) {
            Log.e(TAG, "saveClocksOrderXML() cannot clocklist_order.xml.. deviceSetup for mDeviceId("
                    + mDeviceId + ") is null...");
            return false;
        }

        // Both clock lists must be non-null; size() is called on them directly.
        ArrayList<ClocksOrderSetup> clocksOrderSetupList = deviceSetup.getClocksOrderList();
        int clocksOrderSetupList_size = clocksOrderSetupList.size();
        Log.d(TAG, "saveClocksOrderXML(): clocksOrderSetupList:" + clocksOrderSetupList);

        ArrayList<ClocksOrderSetup> hiddenclocksOrderSetupList = deviceSetup.getHiddenClocksOrderList();
        int hiddenclocksOrderSetupList_size = hiddenclocksOrderSetupList.size();

        Log.d(TAG, "clocksOrderSetupList_size : " + clocksOrderSetupList_size + "hiddenclocksOrderSetupList_size: " + hiddenclocksOrderSetupList_size);

        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
        Document doc = dBuilder.newDocument();
        Element rootElement = doc.createElement("Order");
        doc.appendChild(rootElement);

        Element totalCount = doc.createElement("TotalCount"); //Total Count = no of items shown in clock order + no of items hidden.
        // For example, 4 shown and 2 hidden clocks give "6".
        totalCount.appendChild(doc.createTextNode(Integer.toString(clocksOrderSetupList_size + hiddenclocksOrderSetupList_size)));
        rootElement.appendChild(totalCount);

        Element clockList = doc.createElement("Items");
        rootElement.appendChild(clockList);

        for (ClocksOrderSetup clockListSetup : clocksOrderSetupList) {
            Element clockPackageName = doc.createElement("PackageName");
            clockPackageName.setTextContent(clockListSetup.getPackageName());
            clockList.appendChild(clockPackageName);
            Log.d(TAG, "packageName : " + clockListSetup.getPackageName());
        }

        Element hiddenClockList = doc.createElement("HiddenItems");
        rootElement.appendChild(hiddenClockList);
        for (ClocksOrderSetup hiddenclocksOrderSetup_obj : hiddenclocksOrderSetupList) {
            Element hiddenclockPackageName = doc.createElement("PackageName");
            hiddenclockPackageName.setTextContent(hiddenclocksOrderSetup_obj.getPackageName());
            hiddenClockList.appendChild(hiddenclockPackageName);
            Log.d(TAG, "packageName : " + hiddenclocksOrderSetup_obj.getPackageName());
        }

        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = transformerFactory.newTransformer();
        DOMSource source = new DOMSource(doc);
        StreamResult result = new StreamResult(clockListOrder);
        transformer.transform(source, result);

        return clockListOrder.exists();
    }

    /**
     * Writes wapplist.xml with a "Wapp" root and one item per MyAppsSetup, in list order. An empty
     * list produces a root with no items.
     */
    public boolean saveMyAppsXML() throws Exception
    {
        File myAppsXML =new File(mDataFullPath +"wapplist.xml");
    	// Deleted before the null check, so a false return leaves no wapplist.xml.
    	if (myAppsXML.exists()) {
    		boolean ret = myAppsXML.delete();
            FileDeleteLog.d(TAG, "file deleted 4:"+myAppsXML.getAbsolutePath()+" delcheck:"+ret);
        }

        DeviceSetup deviceSetup = getDeviceSetup();
        ArrayList<MyAppsSetup> myAppsSetupList;
        Element myAppsSetup = null;
        DocumentBuilder docBuilder;
        Document doc;
        docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        doc = docBuilder.newDocument();
        Element wAppList = doc.createElement("Wapp");
        doc.appendChild(wAppList);

        if(deviceSetup == null) {
            Log.e(TAG, "saveMyAppsXML() cannot save wapplist.xml.. deviceSetup for mDeviceId("+ mDeviceId + ") is null...");
            return false;
        }
        myAppsSetupList = deviceSetup.getMyAppsList();
        for(MyAppsSetup myAppsSetupObj : myAppsSetupList)
        {
            myAppsSetup = doc.createElement("item");
            wAppList.appendChild(myAppsSetup);
            Element AppName = doc.createElement("AppName");
            AppName.setTextContent(myAppsSetupObj.getName());
            myAppsSetup.appendChild(AppName);
            Element PackageName = doc.createElement("PackageName");
            PackageName.setTextContent(myAppsSetupObj.getPackageName());
            myAppsSetup.appendChild(PackageName);
            Element ClassName = doc.createElement("ClassName");
            ClassName.setTextContent(myAppsSetupObj.getClassName());
            myAppsSetup.appendChild(ClassName);
            Element ImageFileName = doc.createElement("ImageFileName");
            ImageFileName.setTextContent(myAppsSetupObj.getImageName());
            myAppsSetup.appendChild(ImageFileName);
            Element SettingFileName = doc.createElement("SettingFileName");
            SettingFileName.setTextContent(myAppsSetupObj.getSettingFileName());
            myAppsSetup.appendChild(SettingFileName);
            Element IsAppWidget = doc.createElement("IsAppWidget");
            // Booleans are written as the literal text "true" or "false".
            IsAppWidget.setTextContent(myAppsSetupObj.getAppType() ? "true" : "false");
            myAppsSetup.appendChild(IsAppWidget);
            Element PreLoad = doc.createElement("PreLoad");
            PreLoad.setTextContent(myAppsSetupObj.getPreloadState() ? "true" : "false");
            myAppsSetup.appendChild(PreLoad);
            Element Version = doc.createElement("Version");
            Version.setTextContent(myAppsSetupObj.getVersion());
            myAppsSetup.appendChild(Version);
            Element AppCategory = doc.createElement("AppCategory");
            AppCategory.setTextContent(myAppsSetupObj.getAppCategory());
            myAppsSetup.appendChild(AppCategory);
            Element IsRemovable = doc.createElement("IsRemovable");
            IsRemovable.setTextContent(myAppsSetupObj.isRemovable() ? "true" : "false");
            myAppsSetup.appendChild(IsRemovable);
            Element PushPrivilege = doc.createElement("PushPrivilege");
            PushPrivilege.setTextContent((myAppsSetupObj.getPushPrivilege()) ? "true" : "false");
            myAppsSetup.appendChild(PushPrivilege);
        }

        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = transformerFactory.newTransformer();
        DOMSource source = new DOMSource(doc);
        StreamResult result = new StreamResult(myAppsXML);
        transformer.transform(source, result);

        return myAppsXML.exists();
    }

/**
 * Writes fontlist.xml with a "Font" root and one item per FontsSetup, in list order. Returns
 * whether the file exists after the write.
 */
public boolean saveFontXML() throws Exception
{

    File fontXML =new File(mDataFullPath +"fontlist.xml");
	// Deleted before the null check, so a false return leaves no fontlist.xml.
	if (fontXML.exists()) {
		boolean ret = fontXML.delete();
        FileDeleteLog.d(TAG, "file deleted 5:"+fontXML.getAbsolutePath()+" delcheck:"+ret);
    }

    DeviceSetup deviceSetup = getDeviceSetup();
    ArrayList<FontsSetup> fontsSetupList;
    Element fontsSetup = null;
    DocumentBuilder docFontBuilder;
    Document doc;
    docFontBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
    doc = docFontBuilder.newDocument();
    Element mFontList = doc.createElement("Font");
    doc.appendChild(mFontList);

    if(deviceSetup == null) {
        Log.e(TAG, "saveFontXML() cannot save fontlist.xml.. deviceSetup for mDeviceId("+ mDeviceId + ") is null...");
        return false;
    }
    fontsSetupList = deviceSetup.getFontsList();
    // getFontsList() must not return null, since the for-each would throw.
    for(FontsSetup fontsSetupObj : fontsSetupList)
    {
        fontsSetup = doc.createElement("item");
        mFontList.appendChild(fontsSetup);

        Element AppName = doc.createElement("AppName");
        AppName.setTextContent(fontsSetupObj.getName());
        fontsSetup.appendChild(AppName);

        Element PackageName = doc.createElement("PackageName");
        PackageName.setTextContent(fontsSetupObj.getPackageName());
        fontsSetup.appendChild(PackageName);

        Element ClassName = doc.createElement("ClassName");
        ClassName.setTextContent(fontsSetupObj.getClassName());
        fontsSetup.appendChild(ClassName);

        Element ImageFileName = doc.createElement("ImageFileName");
        ImageFileName.setTextContent(fontsSetupObj.getImageName());
        fontsSetup.appendChild(ImageFileName);

        Element SettingFileName = doc.createElement("SettingFileName");
        SettingFileName.setTextContent(fontsSetupObj.getSettingFileName());
        fontsSetup.appendChild(SettingFileName);

        Element PreLoad = doc.createElement("PreLoad");
        PreLoad.setTextContent(fontsSetupObj.getPreloadState() ? "true" : "false");
        fontsSetup.appendChild(PreLoad);

        Element Version = doc.createElement("Version");
        Version.setTextContent(fontsSetupObj.getVersion());
        fontsSetup.appendChild(Version);

        Element IsShown = doc.createElement("IsShown");
        IsShown.setTextContent(fontsSetupObj.getShownState() ? "true" : "false");
        fontsSetup.appendChild(IsShown);

        Element FamilyName = doc.createElement("FamilyName");
        FamilyName.setTextContent(fontsSetupObj.getFamilyName());
        fontsSetup.appendChild(FamilyName);

        Element AppCategory = doc.createElement("AppCategory");
        AppCategory.setTextContent(fontsSetupObj.getAppCategory());
        fontsSetup.appendChild(AppCategory);
    }

    TransformerFactory transformerFactory = TransformerFactory.newInstance();
    Transformer transformer = transformerFactory.newTransformer();
    DOMSource source = new DOMSource(doc);
    StreamResult result = new StreamResult(fontXML);
    transformer.transform(source, result);

    return fontXML.exists();
}

/**
 * Writes ttslist.xml with a "TTS" root and one item per TTSSetup, in list order.
 */
public boolean saveTTSXML() throws Exception
{
    File ttsXML =new File(mDataFullPath +"ttslist.xml");
    // Deleted before the null check, so a false return leaves no ttslist.xml.
    if (ttsXML.exists()) {
    	boolean ret = ttsXML.delete();
        FileDeleteLog.d(TAG, "file deleted 6:"+ttsXML.getAbsolutePath()+" delcheck:"+ret);
    }

    ArrayList<TTSSetup> ttsSetupList;
    DocumentBuilder docTTSBuilder;
    Document doc;
    Element ttsSetup = null;

    docTTSBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
    doc = docTTSBuilder.newDocument();
    Element mTTSList = doc.createElement("TTS");
    doc.appendChild(mTTSList);

    DeviceSetup deviceSetup = getDeviceSetup();
    if(deviceSetup == null) {
        Log.e(TAG, "saveTTSXML() cannot save ttslist.xml.. deviceSetup for mDeviceId("+ mDeviceId + ") is null...");
        return false;
    }
    ttsSetupList = deviceSetup.getTTSList();
    // getTTSList() must not return null. An empty list yields a root with no items.
    for (TTSSetup ttsSetupObj : ttsSetupList) {
        ttsSetup = doc.createElement("item");
        mTTSList.appendChild(ttsSetup);

        Element AppName = doc.createElement("AppName");
        AppName.setTextContent(ttsSetupObj.getName());
        ttsSetup.appendChild(AppName);

        Element PackageName = doc.createElement("PackageName");
        PackageName.setTextContent(ttsSetupObj.getPackageName());
        ttsSetup.appendChild(PackageName);

        Element ClassName = doc.createElement("ClassName");
        ClassName.setTextContent(ttsSetupObj.getClassName());
        ttsSetup.appendChild(ClassName);

        Element Version = doc.createElement("Version");
        Version.setTextContent(ttsSetupObj.getVersion());
        ttsSetup.appendChild(Version);

        Element ImageFileName = doc.createElement("ImageFileName");
        ImageFileName.setTextContent(ttsSetupObj.getImageFileName());
        ttsSetup.appendChild(ImageFileName);

        Element SettingFileName = doc.createElement("SettingFileName");
        SettingFileName.setTextContent(ttsSetupObj.getSettingFileName());
        ttsSetup.appendChild(SettingFileName);

        Element IsInstalled = doc.createElement("IsInstalled");
        IsInstalled.setTextContent(ttsSetupObj.getInstalledState() ? "true" : "false");
        ttsSetup.appendChild(IsInstalled);

        Element PreLoad = doc.createElement("PreLoad");
        PreLoad.setTextContent(ttsSetupObj.getPreloadState() ? "true" : "false");
        ttsSetup.appendChild(PreLoad);

        Element VoiceType = doc.createElement("VoiceType");
        VoiceType.setTextContent(ttsSetupObj.getVoiceType());
        ttsSetup.appendChild(VoiceType);

        Element AppCategory = doc.createElement("AppCategory");
        AppCategory.setTextContent(ttsSetupObj.getAppCategory());
        ttsSetup.appendChild(AppCategory);
    }

    TransformerFactory transformerFactory = TransformerFactory.newInstance();
    Transformer transformer = transformerFactory.newTransformer();
    DOMSource source = new DOMSource(doc);
    StreamResult result = new StreamResult(ttsXML);
    transformer.transform(source, result);

    return ttsXML.exists();
}

/**
 * Writes imelist.xml with an "IME" root and one item per IMESetup, in list order.
 */
public boolean saveIMEXML() throws Exception
{
    File imeXML =new File(mDataFullPath +"imelist.xml");
	// Deleted before the null check, so a false return leaves no imelist.xml.
	if (imeXML.exists()) {
		boolean ret = imeXML.delete();
        FileDeleteLog.d(TAG, "file deleted 7:"+imeXML.getAbsolutePath()+" delcheck:"+ret);
    }

    ArrayList<IMESetup> imeSetupList;
    DocumentBuilder docIMEBuilder;
    Document doc;
    Element ImeSetup = null;

    docIMEBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
    doc = docIMEBuilder.newDocument();
    Element mIMEList = doc.createElement("IME");
    doc.appendChild(mIMEList);
    DeviceSetup deviceSetup = getDeviceSetup();
    if(deviceSetup != null)
        imeSetupList = deviceSetup.getIMEList();
    else {
        Log.e(TAG, "saveIMEXML() cannot save imelist.xml.. deviceSetup for mDeviceId("+ mDeviceId + ") is null...");
        return false;
    }

    // getIMEList() must not return null, since the for-each would throw.
    for(IMESetup imeSetupObj : imeSetupList)
    {
        ImeSetup = doc.createElement("item");
        mIMEList.appendChild(ImeSetup);

        Element AppName = doc.createElement("AppName");
        AppName.setTextContent(imeSetupObj.getName());
        ImeSetup.appendChild(AppName);

        Element PackageName = doc.createElement("PackageName");
        PackageName.setTextContent(imeSetupObj.getPackageName());
        ImeSetup.appendChild(PackageName);

        Element ClassName = doc.createElement("ClassName");
        ClassName.setTextContent(imeSetupObj.getClassName());
        ImeSetup.appendChild(ClassName);

        Element Version = doc.createElement("Version");
        Version.setTextContent(imeSetupObj.getVersion());
        ImeSetup.appendChild(Version);

        Element ImageFileName = doc.createElement("ImageFileName");
        ImageFileName.setTextContent(imeSetupObj.getImageFileName());
        ImeSetup.appendChild(ImageFileName);

        Element SettingFileName = doc.createElement("SettingFileName");
        SettingFileName.setTextContent(imeSetupObj.getSettingFileName());
        ImeSetup.appendChild(SettingFileName);

        // IsShown and PreLoad below are both filled from getPreloadState(), so they always carry
        // the same value.
        Element IsShown = doc.createElement("IsShown");
        IsShown.setTextContent((imeSetupObj.getPreloadState())?  "true":"false");
        ImeSetup.appendChild(IsShown);

        Element AppCategory = doc.createElement("AppCategory");
        AppCategory.setTextContent(imeSetupObj.getAppCategory());
        ImeSetup.appendChild(AppCategory);

        Element PreLoad = doc.createElement("PreLoad");
        PreLoad.setTextContent((imeSetupObj.getPreloadState())? "true" : "false");
        ImeSetup.appendChild(PreLoad);
    }

    TransformerFactory transformerFactory = TransformerFactory.newInstance();
    Transformer transformer = transformerFactory.newTransformer();
    DOMSource source = new DOMSource(doc);
    StreamResult result = new StreamResult(imeXML);
    transformer.transform(source, result);

    return imeXML.exists();
}
}
