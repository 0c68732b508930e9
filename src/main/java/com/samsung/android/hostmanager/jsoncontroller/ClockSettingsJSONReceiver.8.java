package com.samsung.android.hostmanager.jsoncontroller;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.wearablesettings.SettingsAppInfo;
import com.samsung.android.hostmanager.wearablesettings.SettingsClockPreviewInfo;
import com.samsung.android.hostmanager.wearablesettings.SettingsItemAppsClockListItem;
import com.samsung.android.hostmanager.wearablesettings.SettingsItemCheckBox;
import com.samsung.android.hostmanager.wearablesettings.SettingsItemDynamicFragment;
import com.samsung.android.hostmanager.wearablesettings.SettingsItemInfo;
import com.samsung.android.hostmanager.wearablesettings.SettingsItemSwitchBtn;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ClockSettingsJSONReceiver extends JSONReceiver2 {
    private static final String TAG = ClockSettingsJSONReceiver.class.getSimpleName();

    /**
     * Reads <clockFilesPrefix>_settings.xml for the given clock type. It fills appInfo and
     * previewInfo and appends one or more entries per Item to settingsItems. When a RequiredMother
     * condition is present, only the Items of the branch matching the installed package version
     * are read.
     */
    private void SettingsTagParsing_SettingsFile(ArrayList<SettingsItemInfo> settingsItems, SettingsClockPreviewInfo previewInfo, String clockType, String clockFilesPrefix, SettingsAppInfo appInfo) {
        Log.i(TAG,"SettingsTagParsing_SettingsFile() - START");

        BufferedInputStream settingsStream = null;
        File settingsFile = new File(getDataFileDir(clockType, clockFilesPrefix + "_settings.xml"));
        try {
            settingsStream = new BufferedInputStream(new FileInputStream(settingsFile));
            Document doc;
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Keep external entities out where the parser supports these features
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            doc = builder.parse(settingsStream, null);

            NodeList head = doc.getElementsByTagName("Application");
            Element head_ele = (Element) head.item(0);
            String attr_type = head_ele.getAttribute("type");

            // item(0) is the first match anywhere in document order. These top-level elements must
            // therefore come before the PackageName and DisplayName nested inside list entries.
            String settingFile_PackageName = doc.getElementsByTagName("PackageName").item(0).getTextContent();
            String settingFile_DisplayName = doc.getElementsByTagName("DisplayName").item(0).getTextContent();
            String settingFile_ClockType = doc.getElementsByTagName("ClockType").item(0).getTextContent();

            Log.d(TAG,"settingFile_PackageName : "+settingFile_PackageName);
            Log.d(TAG,"settingFile_DisplayName : "+settingFile_DisplayName);
            Log.d(TAG,"settingFile_ClockType : "+settingFile_ClockType);

            appInfo.setType(attr_type);
            appInfo.setPackageName(settingFile_PackageName);
            appInfo.setDisplayName(settingFile_DisplayName);
            // An empty ClockType leaves the previously selected clock type unchanged.
            if(settingFile_ClockType != null && !settingFile_ClockType.isEmpty()) {
                previewInfo.setSelectedClockType(settingFile_ClockType);
                Log.d(TAG, "settingFile_ClockType : " + settingFile_ClockType);
            }

            // Stays the Application node list when a MotherCondition of another type is present
            NodeList InformationNode = head;


            try {
                Element e = (Element) doc.getElementsByTagName("MotherCondition").item(0);
                String condition_type = e.getAttribute("type");
                String condition_packageName = e.getAttribute("PackageName");
                String requiredVersion = e.getAttribute("minVersionCode");

                Log.d(TAG, "condition_type: "+condition_type+", condition_packageName: "+condition_packageName+", condition_minVersionCode: "+requiredVersion);

                if(condition_type.equals("RequiredMother")) {
                    boolean isInstalled = false;
                    double installedVersionCode = -1.0;
                    double requiredVersionCode = Double.valueOf(requiredVersion);

                    try
                    {
                        PackageInfo pInfo = null;
                        // This call only checks that the package exists and throws
                        // NameNotFoundException if it does not; its result is discarded. Locale.US
                        // keeps the lowercasing independent of the device language.
                        HMApplication.getAppContext().getPackageManager().getApplicationInfo(condition_packageName.toLowerCase(Locale.US), PackageManager.GET_META_DATA);
                        pInfo = HMApplication.getAppContext().getPackageManager().getPackageInfo(condition_packageName, PackageManager.GET_META_DATA);
                        isInstalled = true;
                        installedVersionCode = pInfo.versionCode;
                    } catch(PackageManager.NameNotFoundException e1) {
                        Log.d(TAG, "RequiredMother >> NameNotFoundException not installed the requiredPackage");
                        isInstalled = false;
                    }
                    // Version codes are compared as doubles. With minVersionCode "120", an
                    // installed versionCode of 120 or more takes onTrue. The isInstalled check
                    // keeps the -1 default from ever being compared.
                    if (isInstalled && requiredVersionCode <= installedVersionCode) {
                        Log.d(TAG,"__ onTrue __");
                        NodeList onTrueNode = e.getElementsByTagName("onTrue");
                        InformationNode = ((Element) onTrueNode.item(0)).getElementsByTagName("Item");
                    } else {
                        Log.d(TAG,"__ onFalse __");
                        NodeList onFalseNode = e.getElementsByTagName("onFalse");
                        InformationNode = ((Element) onFalseNode.item(0)).getElementsByTagName("Item");
                    }
                }
            } catch(Exception e) {
                Log.d(TAG, "Not exist MotherCondition !!");
                InformationNode = doc.getElementsByTagName("Item");
            }

            // Complications are rebuilt from this file, so any left from an earlier parse are
            // dropped first.
            previewInfo.clearComplicationList();

            if (InformationNode != null) {

                final int InformationNode_count = InformationNode.getLength();
                Log.d(TAG,"InformationNode_count : "+InformationNode_count);
                for (int i = 0; i < InformationNode_count ; ++i) {
                    Element e = (Element) InformationNode.item(i);
                    String id = e.getAttribute("id");
                    String settingType = e.getAttribute("setting_type");
                    String showType = e.getAttribute("show_type");
                    String titleType = e.getAttribute("title_type");
                    String title = e.getElementsByTagName("Title").item(0).getTextContent();

                    SettingsItemInfo settingsItem = new SettingsItemInfo();
                    settingsItem.setID(id);
                    settingsItem.setTitleType(titleType);
                    settingsItem.setSettingType(settingType);
                    settingsItem.setTitle(title);
                    settingsItem.setShowType(showType);

                    if(titleType.equals("title")) {

                        switch (settingType) {
                            case "clock_dial":
                            case "clock_font":
                            case "clock_hand":
                            case "clock_table_color": {
                                // Only the first Fragment is read. Every View under it becomes one
                                // dynamic fragment entry, in document order.
                                NodeList node = ((Element) e.getElementsByTagName("Fragment").item(0)).getElementsByTagName("View");
                                int node_count = node.getLength();
                                ArrayList<SettingsItemDynamicFragment> fragment_item = new ArrayList<>();

                                for (int j = 0; j < node_count; ++j) {
                                    Element element = (Element) node.item(j);
                                    String viewType = element.getAttribute("view_type");
                                    // A missing or non-numeric "selected" attribute throws and
                                    // ends parsing of the whole file without a toast.
                                    int selected = Integer.valueOf(element.getAttribute("selected"));
                                    ArrayList<String> viewItem = new ArrayList<>();
                                    NodeList vitem = element.getElementsByTagName("ViewItem");
                                    if (vitem != null) {
                                        int count = vitem.getLength();
                                        for (int ii = 0; ii < count; ii++) {
                                            viewItem.add(vitem.item(ii).getTextContent());
                                        }
                                    }
                                    SettingsItemDynamicFragment items = new SettingsItemDynamicFragment(viewType, selected, viewItem);
                                    fragment_item.add(items);
                                }
                                settingsItem.setDynamicFragmentItemList(fragment_item);
                            }
                            break;
                            case "checkbox": {
                                SettingsItemCheckBox checkBoxItem = new SettingsItemCheckBox();
                                Element node = (Element) e.getElementsByTagName("CheckBox").item(0);
                                String checked = node.getAttribute("checked");

                                checkBoxItem.setChecked(checked);
                                settingsItem.setCheckBox(checkBoxItem);

                            }
                            break;
                            case "switch": {
                                Log.i(TAG,"WatchfacesConstant.SETTINGS_TYPE_ATTRIBUTE_SWITCH");
                                SettingsItemSwitchBtn switchItem = new SettingsItemSwitchBtn();
                                Element node = (Element) e.getElementsByTagName("SwitchButton").item(0);
                                String switchChecked = node.getAttribute("switch_checked");
                                switchItem.setSwitchChecked(switchChecked);
                                settingsItem.setSwitchBtn(switchItem);
                            }
                            break;
                            case "inputbox": {
                                String subtitle = e.getElementsByTagName("SubTitle").item(0).getTextContent();
                                settingsItem.setSubTitle(subtitle);
                            }
                            break;
                            default:
                                break;
                        }
                    }
                    else {
                        // Items whose title_type is not "title" must carry a SubTitle element,
                        // whatever their setting type.
                        String subtitle = e.getElementsByTagName("SubTitle").item(0).getTextContent();

                        NodeList _allList = null;
                        NodeList _selectedList = null;
                        switch(settingType) {
                            case "checkbox": {
                                SettingsItemCheckBox checkBoxItem = new SettingsItemCheckBox ();

                                Element element = (Element) e.getElementsByTagName("CheckBox").item(0);
                                String checkbox_id = element.getAttribute("id");
                                String checkbox_checked = element.getAttribute("checked");
                                // getAttribute returns an empty string for an absent attribute, so
                                // the id is set only when one is given.
                                if(!checkbox_id.isEmpty()) {
                                    checkBoxItem.setId(checkbox_id);
                                }
                                checkBoxItem.setChecked(checkbox_checked);
                                // CheckBoxItem elements are collected from the whole Item, not
                                // just from inside CheckBox.
                                NodeList node = e.getElementsByTagName("CheckBoxItem");
                                int subNode_count = node.getLength();
                                String[] strings = new String[subNode_count];

                                for (int j = 0; j < subNode_count; j++) {
                                    strings[j] = ((Element) node.item(j)).getTextContent();
                                }
                                checkBoxItem.setItem(strings);
                                settingsItem.setCheckBox(checkBoxItem);
                            }
                            break;
                            case "switch": {
                                SettingsItemSwitchBtn switchItem = new SettingsItemSwitchBtn ();
                                Element element = (Element) e.getElementsByTagName("SwitchButton").item(0);
                                String switch_id = element.getAttribute("id");
                                String switch_checked = element.getAttribute("switch_checked");
                                if(!switch_id.isEmpty()) {
                                    switchItem.setId(switch_id);
                                }
                                switchItem.setSwitchChecked(switch_checked);
                                // As with checkboxes, SwitchItem elements are collected from
                                // anywhere inside the Item.
                                NodeList node = e.getElementsByTagName("SwitchItem");
                                int subNode_count = node.getLength();
                                String[] strings = new String[subNode_count];

                                for (int j = 0; j < subNode_count; j++) {
                                    strings[j] = ((Element) node.item(j)).getTextContent();
                                }
                                switchItem.setItem(strings);
                                settingsItem.setSwitchBtn(switchItem);
                            }
                            break;
                            case "listbox": {
                                // 1. get ALL_LIST
                                Element e_all = (Element) e.getElementsByTagName("AllList").item(0);
                                String attr_all = e_all.getAttribute("list_type");
                                // list_type names the tag of the entries to collect under AllList,
                                // rather than a fixed tag.
                                _allList = e_all.getElementsByTagName(attr_all);
                                int node_count = _allList.getLength();

                                // The extra info list is reset per listbox, so a later listbox
                                // replaces the entries of an earlier one.
                                previewInfo.clearClockExtraInfoList();
                                String settingFile_Screen = null;
                                // settingFile_Screen is declared outside the loop. An entry
                                // without ImageFileName therefore reuses the previous entry's
                                // image, or null for the first entry.
                                for (int j = 0; j < node_count; j++) {
                                    Element ele2 = (Element) _allList.item(j);
                                    String attr_id = ele2.getAttribute("id");
                                    String settingFile_allList_PackageName = ele2.getElementsByTagName("PackageName").item(0).getTextContent();
                                    String settingFile_allList_DisplayName = ele2.getElementsByTagName("DisplayName").item(0).getTextContent();
                                    String attr_d_param = ((Element) ele2.getElementsByTagName("DisplayName").item(0)).getAttribute("d_param");
                                    if(attr_d_param != null && !attr_d_param.isEmpty()) {
                                        Log.d(TAG, "attr_d_param : "+attr_d_param);
                                        // DisplayName is used as a format string with d_param as
                                        // its integer argument. For example, "Slot %d" with
                                        // d_param "2" gives "Slot 2". A non-numeric d_param throws
                                        // and stops parsing of the whole file.
                                        settingFile_allList_DisplayName = String.format(settingFile_allList_DisplayName,Integer.parseInt(attr_d_param));
                                    }
                                    if (ele2.getElementsByTagName("ImageFileName") != null && ele2.getElementsByTagName("ImageFileName").getLength() > 0) {
                                        settingFile_Screen = ele2.getElementsByTagName("ImageFileName").item(0).getTextContent();
                                    }
                                    previewInfo.addClockExtraInfo(attr_id, settingFile_allList_PackageName, settingFile_allList_DisplayName, settingFile_Screen);
                                }

                                // 2. get SELECTED_LIST
                                Element e_selected = (Element) e.getElementsByTagName("SelectedList").item(0);
                                String attr_selected = e_selected.getAttribute("list_type");
                                _selectedList = e_selected.getElementsByTagName(attr_selected);
                                int node_selectedCount = _selectedList.getLength();

                                // The complication list is cleared again for each listbox, so only
                                // the last listbox's selected entries remain in previewInfo.
                                previewInfo.clearComplicationList();
                                SettingsItemAppsClockListItem[] _selectedItems = new SettingsItemAppsClockListItem[node_selectedCount];
                                for (int j = 0; j < node_selectedCount; j++) {
                                    Element ele2 = (Element) _selectedList.item(j);
                                    String attr_id = ele2.getAttribute("id");
                                    String attr_location = ele2.getAttribute("location");
                                    String settingFile_allList_PackageName = ele2.getElementsByTagName("PackageName").item(0).getTextContent();
                                    String settingFile_allList_DisplayName = ele2.getElementsByTagName("DisplayName").item(0).getTextContent();
                                    String attr_d_param = ((Element) ele2.getElementsByTagName("DisplayName").item(0)).getAttribute("d_param");
                                    if(attr_d_param != null && !attr_d_param.isEmpty()) {
                                        Log.d(TAG, "attr_d_param : "+attr_d_param);
                                        settingFile_allList_DisplayName = String.format(settingFile_allList_DisplayName,Integer.parseInt(attr_d_param));
                                    }
                                    // Unlike AllList entries, each selected entry must have a
                                    // Screen element.
                                    settingFile_Screen = ele2.getElementsByTagName("Screen").item(0).getTextContent();

                                    _selectedItems[j] = new SettingsItemAppsClockListItem(
                                                                attr_id,
                                                                attr_location,
                                                                settingFile_allList_PackageName,
                                                                settingFile_allList_DisplayName,
                                                                settingFile_Screen);

                                    // The complication is registered by its location together with
                                    // the entry id.
                                    previewInfo.addComplication(attr_location, attr_id);
                                }


                                // Each selected entry except the last gets its own copy of this
                                // item, and the copy is added here, before the original. The
                                // original is added after the switch and keeps the last entry, so
                                // the list follows document order. For 3 selected entries, copies
                                // hold entries 0 and 1, and the original holds entry 2.
                                SettingsItemInfo[] settingsItemInfo = new SettingsItemInfo[node_selectedCount-1];
                                for(int kk=0;kk<(node_selectedCount-1);kk++) {
                                    settingsItemInfo[kk] = new SettingsItemInfo(settingsItem);
                                    settingsItemInfo[kk].setAppsClockListItem(_selectedItems[kk]);
                                    settingsItemInfo[kk].setSubTitle(subtitle);
                                    settingsItems.add(settingsItemInfo[kk]);
                                }
                                settingsItem.setAppsClockListItem(_selectedItems[node_selectedCount-1]); // the last selected item stays on the original entry

                            }
                            break;
                            default:
                                break;
                        }
                        settingsItem.setSubTitle(subtitle);
                    }

                    // For a listbox, this adds the original entry after its copies.
                    settingsItems.add(settingsItem);

                }
            }   else {
                Log.e(TAG,"InformationNode is null!!!");
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            CommonUtils.showToast("Error while parsing " + clockFilesPrefix + "_settings.xml");

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            // The stream is closed on every path, including after a parse failure.
            if (settingsStream != null) {
                try {
                    settingsStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
