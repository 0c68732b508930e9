package com.samsung.android.hostmanager.jsoncontroller;

import android.util.Log;
import com.samsung.android.hostmanager.wearablesettings.SettingsAppInfo;
import com.samsung.android.hostmanager.wearablesettings.SettingsItemInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ClockSettingsJSONReceiver extends JSONReceiver2 {

    private static final String TAG = ClockSettingsJSONReceiver.class.getSimpleName();

    /** Applies the values stored in the watch's settings XML to the matching items of the given list. */
    private void setSettingsItemInfoValue(ArrayList<SettingsItemInfo> settingsItemInfo, String packageName, String typeName, SettingsAppInfo settingsAppInfo) {
        File settingsXmlFile;
        settingsXmlFile = new File(getDataFileDir(packageName, typeName + "_settings.xml"));
        Log.d(TAG, "createResultFromSettingsXml settingsXmlFile = " + settingsXmlFile);

        InputStream inputStream = null;
        BufferedInputStream bufferedInputStream = null;

        try {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            inputStream = new FileInputStream(settingsXmlFile);
            if (settingsXmlFile.exists()) {
                bufferedInputStream = new BufferedInputStream(inputStream);
                try {
                    Document document = documentBuilder.parse(bufferedInputStream);
                    Element applicationNode = (Element) document.getElementsByTagName("Application").item(0);
                    String type = applicationNode.getAttribute("type");
                    settingsAppInfo.setType(type);

                    NodeList informationNode = document.getElementsByTagName("Item");
                    Log.d(TAG, "informationNode.getLength():" + informationNode.getLength());

                    // index of the last matched list entry; kept when an item has no match
                    int j = 0;
                    int i = 0;
                    for (i = 0; i < informationNode.getLength(); i++) {
                        Element element = (Element) informationNode.item(i);
                        String id = element.getAttribute("id");
                        for (int k = 0; k < settingsItemInfo.size(); k++) {
                             if(settingsItemInfo.get(k).getID().compareTo(id) == 0) {
                                 Log.d(TAG,"i:"+i);
                                 j = k;
                                 break;
                             }
                         }
                        String titleType = element.getAttribute("title_type");
                        String settingType = element.getAttribute("setting_type");

                        if (titleType.compareTo("title") == 0) {
                            if (settingType.compareTo("checkbox") == 0) {
                                Element checkboxElement = (Element) element.getElementsByTagName("CheckBox").item(0);
                                String value = checkboxElement.getAttribute("checked");
                                settingsItemInfo.get(j).getCheckBox().setChecked(value);
                            } else if (settingType.compareTo("switch") == 0) {
                                Element switchBtnElement = (Element) element.getElementsByTagName("SwitchButton").item(0);
                                String value = switchBtnElement.getAttribute("switch_checked");
                                settingsItemInfo.get(j).getSwitchBtn().setSwitchChecked(value);
                            }
                        } else {
                            if (settingType.compareTo("checkbox") == 0) {
                                Element checkboxElement = (Element) element.getElementsByTagName("CheckBox").item(0);
                                String checked = checkboxElement.getAttribute("checked");

                                if(settingsItemInfo.get(j).getCheckBox(). getChecked().compareTo(checked)  != 0) {
                                    settingsItemInfo.get(j).getCheckBox(). setChecked(checked);
                                    String[] txt = settingsItemInfo.get(j).getCheckBox().getItem();
                                    String stxt = settingsItemInfo.get(j).getSubTitle();
                                    if(txt.length > 0) {
                                        if(txt[0].compareTo(stxt) == 0) {
                                            settingsItemInfo.get(j).setSubTitle(txt[1]);
                                        } else {
                                            settingsItemInfo.get(j).setSubTitle(txt[0]);
                                        }
                                    }
                                }
                            } else if (settingType.compareTo("dual_clock") == 0) {
                                String subTitle = element.getElementsByTagName("SubTitle").item(0).getTextContent();
                                settingsItemInfo.get(j).setSubTitle(subTitle);
                            } else if (settingType.compareTo("switch") == 0) {
                                Element switchElement = (Element) element.getElementsByTagName("SwitchButton").item(0);
                                String switchChecked = switchElement.getAttribute("switch_checked");
                                if(settingsItemInfo.get(j).getSwitchBtn().getSwitchChecked().compareTo(switchChecked) != 0) {
                                    settingsItemInfo.get(j).getSwitchBtn().setSwitchChecked(switchChecked);
                                    String[] txt = settingsItemInfo.get(j).getSwitchBtn().getItem();
                                    String stxt = settingsItemInfo.get(j).getSubTitle();

                                    if(txt.length > 0) {
                                        if(txt[0].compareTo(stxt) == 0) {
                                            settingsItemInfo.get(j).setSubTitle(txt[1]);
                                        } else {
                                            settingsItemInfo.get(j).setSubTitle(txt[0]);
                                        }
                                    }
                                }
                            } else if (settingType.compareTo("inputbox") == 0) {
                                Element subTitletElement = (Element) element.getElementsByTagName("SubTitle").item(0);
                                String subTitle = subTitletElement.getTextContent();
                                settingsItemInfo.get(j).setSubTitle(subTitle);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
