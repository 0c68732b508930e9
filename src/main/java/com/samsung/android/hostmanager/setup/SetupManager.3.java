package com.samsung.android.hostmanager.setup;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.AppsOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.hostmanager.aidl.FontsSetup;
import com.samsung.android.hostmanager.aidl.IMESetup;
import com.samsung.android.hostmanager.aidl.TTSSetup;
import com.samsung.android.hostmanager.aidl.WidgetOrderList;
import com.samsung.android.hostmanager.manager.ISetupManager;
import com.samsung.android.hostmanager.utils.ClockUtils;
import com.samsung.android.hostmanager.utils.Log;
import com.samsung.android.hostmanager.utils.PrefUtils;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class SetupManager implements ISetupManager {

    private static final String TAG = SetupManager.class.getSimpleName();
    private String mDeviceId;

    private void parseFontsInfo(ArrayList<FontsSetup> fontsList, InputStream inputStream) {
        /** If fontsList is null. initiate fontsList. */
        if (fontsList == null) {
            Log.d(TAG, "parseFontsInfo() fontsList is null...");
            fontsList = new ArrayList<FontsSetup>();
        }
        fontsList.clear();
        try {
            DocumentBuilder docBuild = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = docBuild.parse(inputStream);
            NodeList nodelist = doc.getElementsByTagName("item");
            Log.d(TAG, "nodelist size = " + nodelist.getLength());
            int count = nodelist.getLength();
            Element item = null;
            for (int index = 0; index < count; index++) {
                item = (Element) nodelist.item(index);
                String appName = item.getElementsByTagName("AppName").item(0).getTextContent();
                String className = item.getElementsByTagName("ClassName").item(0).getTextContent();
                String packageName = item.getElementsByTagName("PackageName").item(0).getTextContent();
                String imageFileName = item.getElementsByTagName("ImageFileName").item(0).getTextContent();
                String settingFileName = item.getElementsByTagName("SettingFileName").item(0).getTextContent();
                boolean preLoad = item.getElementsByTagName("PreLoad").item(0).getTextContent()
                        .equalsIgnoreCase("true");
                String version = "0.0.1";
                NodeList listVersion = item.getElementsByTagName("Version");
                if (listVersion != null) {
                    Node itemVersion = listVersion.item(0);
                    if (itemVersion != null) {
                        version = itemVersion.getTextContent();
                    }
                }
                NodeList listIsShown = item.getElementsByTagName("IsShown");
                boolean isShown = false;
                if (listIsShown != null) {
                    Node itemIsShown = listIsShown.item(0);
                    if (itemIsShown != null) {
                        String strIsShown = itemIsShown.getTextContent();
                        if (strIsShown != null) {
                            isShown = strIsShown.equalsIgnoreCase("true");
                        }
                    }
                }
                String familyName = "none";
                NodeList listFamilyName = item.getElementsByTagName("FamilyName");
                if (listFamilyName != null) {
                    Node itemFamilyName = listFamilyName.item(0);
                    if (itemFamilyName != null) {
                        familyName = itemFamilyName.getTextContent();
                        Log.d(TAG, "parseFontsInfo() familyName : " + familyName);
                    }
                }

                String appCategory = "FONT"; // default value : FONT
                NodeList listOfAppCategory = item.getElementsByTagName("AppCategory");
                if (listOfAppCategory != null && listOfAppCategory.getLength() > 0 && listOfAppCategory.item(0) != null) {
                    appCategory = item.getElementsByTagName("AppCategory").item(0).getTextContent();
                }

                if(!"FONT".equals(appCategory)) {
                    Log.e(TAG, "parseFontsInfo() appname = "+appName+". AppCategory is wrong : "+appCategory);
                }

                FontsSetup fontsSetup = new FontsSetup(appName, packageName, className, imageFileName, settingFileName, preLoad, version, isShown, familyName, appCategory);
                if(!checkNegativeSync(mDeviceId, packageName)) {
                    fontsList.add(fontsSetup);
                }
            }
        } catch (ParserConfigurationException pce) {
            Log.e(TAG, "ParserConfigurationException e = " + pce);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "parseFontsInfo() IOException in closing InputStream.");
            }
        }
        Log.d(TAG, "parseFontsInfo() fontsList size = " + fontsList.size());
    }

    private void parseTTSInfo(ArrayList<TTSSetup> ttsList, InputStream inputStream) {
        /** If ttsList is null. initiate ttsList. */
        if (ttsList == null) {
            Log.d(TAG, "parseTTSInfo() ttsList is null...");
            ttsList = new ArrayList<TTSSetup>();
        }
        ttsList.clear();
        try {
            DocumentBuilder docBuild = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = docBuild.parse(inputStream);
            NodeList nodelist = doc.getElementsByTagName("item");
            Log.d(TAG, "nodelist size = " + nodelist.getLength());
            int count = nodelist.getLength();
            Element item = null;
            for (int index = 0; index < count; index++) {
                item = (Element) nodelist.item(index);
                String appName = item.getElementsByTagName("AppName").item(0).getTextContent();
                String packageName = item.getElementsByTagName("PackageName").item(0).getTextContent();
                String className = item.getElementsByTagName("ClassName").item(0).getTextContent();
                String imageFileName = item.getElementsByTagName("ImageFileName").item(0)
                        .getTextContent();
                String settingFileName = item.getElementsByTagName("SettingFileName").item(0)
                        .getTextContent();
                String version = "0.0.1";
                NodeList listVersion = item.getElementsByTagName("Version");
                if (listVersion != null) {
                    Node itemVersion = listVersion.item(0);
                    if (itemVersion != null) {
                        version = itemVersion.getTextContent();
                    }
                }
                boolean isInstalled = item.getElementsByTagName("IsInstalled").item(0)
                        .getTextContent().equalsIgnoreCase("true");
                boolean preLoad = item.getElementsByTagName("PreLoad").item(0).getTextContent()
                        .equalsIgnoreCase("true");

                String voiceType = "male";// set default value
                NodeList listVoiceType = item.getElementsByTagName("VoiceType");
                if (listVoiceType != null) {
                    Node itemVoiceType = listVoiceType.item(0);
                    if (itemVoiceType != null) {
                        voiceType = itemVoiceType.getTextContent();
                        Log.d(TAG, "voiceType: " + voiceType);
                    }
                }

                String appCategory = "TTS";
                NodeList listOfAppCategory = item.getElementsByTagName("AppCategory");
                if (listOfAppCategory != null && listOfAppCategory.getLength() > 0 && listOfAppCategory.item(0) != null) {
                    appCategory = item.getElementsByTagName("AppCategory").item(0).getTextContent();
                }

                if(!"TTS".equals(appCategory)) {
                    Log.e(TAG, "parseTTSInfo() appName = "+appName+". AppCategory is wrong : "+appCategory);
                }

                TTSSetup ttsSetup = new TTSSetup(appName, packageName, className, version, imageFileName,
                        settingFileName, isInstalled, preLoad, voiceType, appCategory);
                if(!checkNegativeSync(mDeviceId, packageName)) {
                    ttsList.add(ttsSetup);
                }
            }
        } catch (ParserConfigurationException pce) {
            Log.e(TAG, "ParserConfigurationException e = " + pce);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "parseTTSInfo() IOException in closing InputStream.");
            }
        }
        Log.d(TAG, "parseTTSInfo() ttsList size = " + ttsList.size());
    }

    private void parseIMEInfo(ArrayList<IMESetup> imeList, InputStream inputStream) {
        /** If imeList is null. initiate imeList. */
        if (imeList == null) {
            Log.d(TAG, "parseIMEInfo() imeList is null...");
            imeList = new ArrayList<IMESetup>();
        }
        imeList.clear();
        try {
            DocumentBuilder docBuild = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = docBuild.parse(inputStream);
            NodeList nodelist = doc.getElementsByTagName("item");
            Log.d(TAG, "nodelist size = " + nodelist.getLength());
            int count = nodelist.getLength();
            Element item = null;

            for (int index = 0; index < count; index++) {
                item = (Element) nodelist.item(index);
                String appName = item.getElementsByTagName("AppName").item(0).getTextContent();
                String packageName = item.getElementsByTagName("PackageName").item(0).getTextContent();
                String className = item.getElementsByTagName("ClassName").item(0).getTextContent();
                String imageFileName = item.getElementsByTagName("ImageFileName").item(0).getTextContent();
                String settingFileName = item.getElementsByTagName("SettingFileName").item(0).getTextContent();
                String version = "0.0.1";
                NodeList listVersion = item.getElementsByTagName("Version");
                if (listVersion != null) {
                    Node itemVersion = listVersion.item(0);
                    if (itemVersion != null) {
                        version = itemVersion.getTextContent();
                    }
                }
                String appCategory = "WATCH_IME";
                NodeList listAppCategory = item.getElementsByTagName("AppCategory");
                if (listAppCategory != null) {
                    Node itemVersion = listAppCategory.item(0);
                    if (itemVersion != null) {
                        appCategory = itemVersion.getTextContent();
                        Log.d(TAG, "appCategory: " + appCategory);
                    }
                }

                boolean preLoad = item.getElementsByTagName("PreLoad").item(0).getTextContent()
                        .equalsIgnoreCase("true");

                IMESetup imeSetup = new IMESetup(appName, packageName, className, version, imageFileName,
                        settingFileName,  true, appCategory, preLoad);
                if(!checkNegativeSync(mDeviceId, packageName)) {
                    imeList.add(imeSetup);
                }
            }
        } catch (ParserConfigurationException pce) {
            Log.e(TAG, "ParserConfigurationException e = " + pce);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "parseIMEInfo() IOException in closing InputStream.");
            }
        }
        Log.d(TAG, "parseIMEInfo() imeList size = " + imeList.size());
    }

    private void parseWidgetsOrderInfo(ArrayList<WidgetOrderList> widgetsOrderList,
                                       InputStream inputStream) {
        /** If widgetsOrderList is null. initiate widgetsOrderList. */
        if (widgetsOrderList == null) {
            Log.d(TAG, "parseWidgetsOrderInfo() widgetsOrderList is null...");
            widgetsOrderList = new ArrayList<WidgetOrderList>();
        }
        widgetsOrderList.clear();
        try {
            DocumentBuilder docBuild = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = docBuild.parse(inputStream);
            /** Get loaded widgets order */
            NodeList nodelistLoaded = doc.getElementsByTagName("loadedWidgets");
            if (nodelistLoaded != null) {
                Element itemLoaded = (Element) nodelistLoaded.item(0);
                NodeList nodelist = itemLoaded.getElementsByTagName("item");
                Log.d(TAG, "nodelist size = " + nodelist.getLength() + " nodelistLoaded size: "
                        + nodelistLoaded.getLength());
                int count = nodelist.getLength();
                Element item = null;
                for (int index = 0; index < count; index++) {
                    item = (Element) nodelist.item(index);
                    String packageName = item.getElementsByTagName("packageName").item(0)
                            .getTextContent();
                    String widgetID = item.getElementsByTagName("widgetID").item(0)
                            .getTextContent();
                    String uid = item.getElementsByTagName("uid").item(0).getTextContent();
                    int order = Integer.parseInt(item.getElementsByTagName("order").item(0)
                            .getTextContent());
                    WidgetOrderList widgetOrderList = new WidgetOrderList(packageName, widgetID,
                            uid, order, 1);
                    widgetsOrderList.add(widgetOrderList);
                }
            } else
                Log.d(TAG, "nodelistLoaded is null!!");
        } catch (ParserConfigurationException pce) {
            Log.e(TAG, "ParserConfigurationException e = " + pce);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "parseAppsOrderInfo() IOException in closing InputStream.");
            }
        }
    }

    private void parseAppsOrderInfo(ArrayList<AppsOrderSetup> appsOrderList,
                                    InputStream inputStream) {
        /** If appsOrderList is null. initiate appsOrderList. */
        if (appsOrderList == null) {
            Log.d(TAG, "parseAppOrderInfo() appsOrderList is null...");
            appsOrderList = new ArrayList<AppsOrderSetup>();
        }
        appsOrderList.clear();
        try {
            DocumentBuilder docBuild = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = docBuild.parse(inputStream);

            // get number of items per page
            Node itemperPage = doc.getElementsByTagName("itemperPage").item(0);
            if (itemperPage != null) {
                String numOfItems = itemperPage.getTextContent();
                Log.d(TAG, "itemsPerPage = " + numOfItems);

                Context encContext = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext());
                SharedPreferences appPrefs = encContext.getSharedPreferences("bnr_hm_shared_preference", Context.MODE_PRIVATE);
                SharedPreferences.Editor prefsPrivateEditor = appPrefs.edit();
                prefsPrivateEditor.putString("itemsPerPage", numOfItems);
                prefsPrivateEditor.apply();
            } else {
                Log.d(TAG, "itemperPage is not exist");
            }

            NodeList nodelist = doc.getElementsByTagName("item");
            Log.d(TAG, "nodelist size = " + nodelist.getLength());
            int count = nodelist.getLength();
            Element item = null;
            for (int index = 0; index < count; index++) {
                item = (Element) nodelist.item(index);
                String packageName = item.getElementsByTagName("packageName").item(0)
                        .getTextContent();
                String className = item.getElementsByTagName("className").item(0)
                        .getTextContent();
                AppsOrderSetup appsOrderSetup = new AppsOrderSetup(packageName, className);
                appsOrderList.add(appsOrderSetup);
            }
        } catch (ParserConfigurationException pce) {
            Log.e(TAG, "ParserConfigurationException e = " + pce);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "parseAppsOrderInfo() IOException in closing InputStream.");
            }
        }
    }

    private void parseClocksOrderInfo(ArrayList<ClocksOrderSetup> clocksOrderList, ArrayList<ClocksOrderSetup> hiddenClocksOrderList,
                                      InputStream inputStream) {

        if (clocksOrderList == null) {
            Log.d(TAG, "parseClocksOrderInfo() clocksOrderList is null...");
            clocksOrderList = new ArrayList<ClocksOrderSetup>();
        }
        clocksOrderList.clear();

        try{
            DocumentBuilder docBuild = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = docBuild.parse(inputStream);
            NodeList itemsNodeList = doc.getElementsByTagName("Items");
            Element itemElement = (Element) itemsNodeList.item(0);
            NodeList nodeList = itemElement.getElementsByTagName("PackageName");
            Log.d(TAG, "parseClocksOrderInfo() - nodeList length : " + nodeList.getLength());
            int nodeLength = nodeList.getLength();
            for(int i = 0; i < nodeLength; i++) {
                String packageName = nodeList.item(i).getTextContent();
                ClocksOrderSetup clockOrderSetup = new ClocksOrderSetup(packageName);
                clocksOrderList.add(clockOrderSetup);
                Log.d(TAG, "parseHiddenClocksOrderInfo() - packageName : " + packageName);
            }

            NodeList hiddenItemsNodeList = doc.getElementsByTagName("HiddenItems");
            if (hiddenItemsNodeList != null){
                Log.d(TAG, "parseClocksOrderInfo() hiddenItemsnodeList not null");
                String side = ClockUtils.getWatchfacePrefFileName(mDeviceId);
                PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), mDeviceId, side, "is_manage_wf_supported", true);

                if(hiddenClocksOrderList == null) {
                    Log.d(TAG, "parseClocksOrderInfo() hiddenclocksOrderList is null...");
                    hiddenClocksOrderList = new ArrayList<ClocksOrderSetup>();
                }
                hiddenClocksOrderList.clear();

                if (hiddenItemsNodeList.getLength() > 0) {
                    NodeList hiddenPackagesNodeList = ((Element) hiddenItemsNodeList.item(0)).getElementsByTagName("PackageName");
                    Log.d(TAG, "parseClocksOrderInfo() - nodeList length : " + hiddenPackagesNodeList.getLength());
                    int hiddennodeLength = hiddenPackagesNodeList.getLength();
                    for (int i = 0; i < hiddennodeLength; i++) {
                        String packageName = hiddenPackagesNodeList.item(i).getTextContent();
                        ClocksOrderSetup hiddenClockOrderSetup = new ClocksOrderSetup(packageName);
                        hiddenClocksOrderList.add(hiddenClockOrderSetup);
                        Log.d(TAG, "parseClocksOrderInfo() - packageName : " + packageName);
                    }
                }
            }
        }catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            try {
                if(inputStream != null) {
                    inputStream.close();
                }
            } catch(IOException e) {
                e.printStackTrace();
            }
        }
    }


}
