package com.samsung.android.hostmanager.jsoncontroller;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.log.FileDeleteLog;
import com.samsung.android.hostmanager.message.MsgUtil;
import com.samsung.android.hostmanager.message.modules.Watchfaces;
import com.samsung.android.hostmanager.service.HMSetupHandler;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.ClockUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;
import com.samsung.android.hostmanager.wallpaper.WallpaperManager;
import com.samsung.android.hostmanager.wearablesettings.SettingsAppInfo;
import com.samsung.android.hostmanager.wearablesettings.SettingsClockPreviewInfo;
import com.samsung.android.hostmanager.wearablesettings.SettingsItemCheckBox;
import com.samsung.android.hostmanager.wearablesettings.SettingsItemInfo;
import com.samsung.android.hostmanager.wearablesettings.SettingsItemSwitchBtn;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ClockSettingsJSONReceiver extends JSONReceiver2{
    private static final String TAG = ClockSettingsJSONReceiver.class.getSimpleName();


    private boolean isAppStoreReq = false;




    private static boolean mbWaitingClockSetIdleRes = false;

    private static boolean getTimeSting = false;





    public void sendClockOrderXml(String deviceId) {
        Log.i(TAG, "sendClockOrderXml() - deviceID : " + deviceId);

        StringBuilder content = null;
        InputStream bIn = null;
        InputStream in = null;

        try {

            File file = new File((StatusUtils.getDataFileDirAsType(HMApplication.getAppContext(), "clocklist_order.xml", deviceId)));

            if (file.exists()) {

                in = new FileInputStream(file);
                bIn = new BufferedInputStream(in);


                String s = null;

                int isSize = 0;

                isSize = bIn.available();
                if (isSize > 10000000)
                {
                    Log.e(TAG, "sendClockOrderXml() InputStream too large !!!!!! Failed to send sendSettingResultXML_Install... isSize = " + isSize);
                    bIn.close();
                    in.close();
                    return;
                } else {
                    byte[] xmlByte = new byte[isSize];

                    content = new StringBuilder();
                    while (bIn.read(xmlByte) > 0) {
                        s = new String(xmlByte, "UTF-8");
                        content.append(s);
                    }
                }
            }


        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            try {
                if (bIn != null)
                    bIn.close();
                if (in != null)
                    in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        JSONObject jsonObject;

        if (content != null) {
            jsonObject = MsgUtil.toJSON(Watchfaces.MGR_CLOCKS_ORDER_RES, deviceId, content.toString());
            JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
        }
    }

    public void reqSetIdleClock(String resourceId, String deviceId) {
        Log.i(TAG, "reqSetIdleClock()");

        if (ICHostManager.getInstance().isSCSConnection(deviceId)) {
            Log.d(TAG, "SCS::reqSetIdleClock::SAP:: now, SCS connected. transPortType = TRANSPORT_SCS");
            return;
        }

        JSONObject respObj;
        respObj = MsgUtil.toJSON(Watchfaces.MGR_CLOCK_SET_IDLE_REQ, deviceId, resourceId);
        JSONSender.getInstance().sendNotSecureMessage(respObj.toString());

        if(isAppStoreReq){
            mbWaitingClockSetIdleRes = true;
        }
        isAppStoreReq = false;
    }

    public void isAppStoreReq(boolean req){
        Log.d(TAG, "isAppStoreReq : appStoreReq: " + req);
        isAppStoreReq = req;
    }


    public void reqClocksOrderInfo(String deviceId) {
        Log.i(TAG, "reqClocksOrderInfo()");

        if (ICHostManager.getInstance().isSCSConnection(deviceId)) {
            Log.d(TAG, "SCS::reqSetIdleClock::SAP:: now, SCS connected. transPortType = TRANSPORT_SCS");
            return;
        }

        JSONObject jsonObject = MsgUtil.toJSON(Watchfaces.MGR_CLOCKS_ORDER_REQ, deviceId);
        JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
    }

    public void reqClocksOrderTypeInfo(String deviceId) {
        Log.i(TAG, "reqClocksOrderTypeInfo()");

        if (ICHostManager.getInstance().isSCSConnection(deviceId)) {
            Log.d(TAG, "SCS::reqSetIdleClock::SAP:: now, SCS connected. transPortType = TRANSPORT_SCS");
            return;
        }
        String prefName = ClockUtils.getWatchfacePrefFileName(deviceId);
        boolean isRecentReorder = PrefUtils.getPreBooleanWithFilename(HMApplication.getAppContext(), deviceId, prefName, "isWatchSortByRecentsEnabled");
        Log.i(TAG,"reqClocksOrderTypeInfo() isRecentReorder: " + isRecentReorder);

        JSONObject jsonObject = MsgUtil.toJSON(Watchfaces.MGR_CLOCKS_ORDER_TYPE_REQ, deviceId, isRecentReorder);
        JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
    }

    public void sendClockDateStringReq(String deviceId) {
        Log.i(TAG, "sendClockDateStringReq()");

        if (ICHostManager.getInstance().isSCSConnection(deviceId)) {
            Log.d(TAG, "SCS::sendClockDateString::SAP:: now, SCS connected. transPortType = TRANSPORT_SCS");
            return;
        }

        String sTime;
        JSONObject jsonObject;

        if (!getTimeSting) {
            sTime = "EEE, MMMM d";
            jsonObject = MsgUtil.toJSON(Watchfaces.MGR_CLOCKS_GET_DATESTRING_REQ, deviceId,
                    sTime, "true", String.valueOf(System.currentTimeMillis()));
            JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
        } else {
            sTime = "a";
            jsonObject = MsgUtil.toJSON(Watchfaces.MGR_CLOCKS_GET_DATESTRING_REQ, deviceId,
                    sTime, "true", String.valueOf(System.currentTimeMillis()));
            JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
        }

    }

    private void deleteFile(String path) {
        Log.i(TAG, "deleteFile() - filePath : " + path);

        File file = new File(path);
        if (file.exists()) {
            boolean deleted = file.delete();
            FileDeleteLog.d(TAG,"deleting file: "+path+" deleted ["+deleted+"]");

        } else {
            Log.e(TAG, "file does not exists!!!");
        }
    }

    public boolean uninstallWatchFace(String deviceId, String packageName, String clockType) {
        Log.i(TAG, "uninstallWatchFace() - packageName : " + packageName + " / clockType : " + clockType);

        if (clockType.equals("pre-unique")) {
            JSONObject jsonObject = MsgUtil.toJSON(Watchfaces.MGR_UNIQUE_CLOCK_DEL_REQ, deviceId, packageName);
            JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());

            removeClocksSetupFromList(packageName, deviceId);

            WallpaperManager wm = WallpaperManager.getInstance();
            wm.removeHomeBackgroundXML(deviceId, packageName);

            final Bundle oBundle = new Bundle();
            oBundle.putString("deviceId", deviceId);
            oBundle.putString("PackageName", packageName);
            oBundle.putInt("reason", 1);

            final Message oMsg = HMSetupHandler.getInstance().obtainMessage(1501);
            oMsg.setData(oBundle);
            oMsg.sendToTarget();

        } else if (clockType.equals("pre-watchface")
                || clockType.equals("pre-watchface-single"))
        {
            JSONObject jsonObject = MsgUtil.toJSON(Watchfaces.MGR_WATCHFACE_UNINSTALL_REQ, deviceId, packageName);
            JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());

        } else {

            Log.e(TAG, "Ignore 3rd party watchface restore.");

        }
        return true;
    }


    public void createResultFromSettingsXml(String _fileName, String _deviceId) {
        Log.i(TAG, "createResultFromSettingsXml()");

        String deviceType = StatusUtils.getDeviceType(_deviceId);

        SettingsAppInfo settingsAppInfo = new SettingsAppInfo();
        ArrayList<SettingsItemInfo> settingsItemInfoList = new ArrayList<SettingsItemInfo>();

        SettingUIParsing(settingsItemInfoList, deviceType, _fileName);

        setSettingsItemInfoValue(settingsItemInfoList, deviceType, _fileName, settingsAppInfo);

        SettingResultMakeXML(settingsItemInfoList, _fileName, _deviceId);

        Log.i(TAG, "createResultFromSettingsXml() " + _fileName + "_result.xml" + " creation done!!!!");
    }



    public void createClockResultFromSettingsXml(String _fileName, String _deviceId) {

        Log.i(TAG, "createClockResultFromSettingsXml()");

        String deviceType = StatusUtils.getDeviceType(_deviceId);

        SettingsAppInfo settingsAppInfo = new SettingsAppInfo();
        ArrayList<SettingsItemInfo> settingsItemInfoList = new ArrayList<SettingsItemInfo>();
        SettingsClockPreviewInfo settingsClockPreviewInfo = new SettingsClockPreviewInfo();

        SettingsTagParsing_SettingsFile(settingsItemInfoList, settingsClockPreviewInfo, deviceType, _fileName, settingsAppInfo);

        PreviewTagParsing_SettingsFile(settingsClockPreviewInfo, deviceType, _fileName, _deviceId);

        ResultTagParsing_ResultFile(settingsItemInfoList, settingsClockPreviewInfo, deviceType, _fileName);
        PreviewTagParsing_ResultFile(settingsItemInfoList, settingsClockPreviewInfo, deviceType, _fileName, _deviceId);

        makeResultXML(settingsItemInfoList, settingsClockPreviewInfo, _fileName, settingsAppInfo, _deviceId);

        Log.i(TAG, "createClockResultFromSettingsXml() " + _fileName + "_result.xml" + " creation done!!!!");
    }



    private void SettingUIParsing(ArrayList<SettingsItemInfo> _topLevelItemList, String _deviceType, String _fileName) {
        File settingsFile = new File(getDataFileDir(_deviceType, _fileName + "_settings.xml"));
        BufferedInputStream in = null;

        try {
            in = new BufferedInputStream(new FileInputStream(settingsFile));
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(in, null);
            NodeList nodeList = doc.getElementsByTagName("Application");
            Log.e(TAG, "__ Normal __");

            try {
                Element motherConditionElList = (Element) doc.getElementsByTagName("MotherCondition").item(0);
                NodeList motherconditionOnTrue = null;

                NodeList motherconditionOnFalse = null;
                String condition_type = motherConditionElList.getAttribute("type");
                String condition_packageName = motherConditionElList.getAttribute("packageName");
                String condition_minVersionCode = motherConditionElList.getAttribute("minVersionCode");

                boolean nameNotFound = false;
                double maxVersionCode = -1;
                Log.d(TAG, "condition_type:" + condition_type + "    , condition_packageName:" + condition_packageName + "   , condition_minVersionCode:" + condition_minVersionCode);
                if (condition_type.equals("RequiredMother")) {
                    double motherVer = Double.valueOf(condition_minVersionCode);
                    try {
                        HMApplication.getAppContext().getPackageManager().getApplicationInfo(condition_packageName.toLowerCase(Locale.US), PackageManager.GET_META_DATA);
                        maxVersionCode = HMApplication.getAppContext().getPackageManager().getPackageInfo(condition_packageName, PackageManager.GET_META_DATA).versionCode;

                        nameNotFound = true;

                    } catch (PackageManager.NameNotFoundException e) {
                        Log.d(TAG, "RequiredMother >> NameNotFoundException not installed the requiredPackage");
                        nameNotFound = false;
                    }

                    if (nameNotFound && motherVer <= maxVersionCode) {
                        Log.d(TAG, "__ onTrue __");
                        Element onTrueMotherCondition = (Element) motherConditionElList.getElementsByTagName("onTrue").item(0);
                        motherconditionOnTrue = onTrueMotherCondition.getElementsByTagName("Item");
                        nodeList = motherconditionOnTrue;
                    } else {
                        Log.d(TAG, "__ onFalse __");
                        Element onFalseMotherCondition = (Element) motherConditionElList.getElementsByTagName("onFalse").item(0);
                        motherconditionOnFalse = onFalseMotherCondition.getElementsByTagName("Item");
                        nodeList = motherconditionOnFalse;
                    }
                }
            } catch (NullPointerException e) {
                Log.d(TAG, "Not exist MotherCondition !!");
                nodeList = doc.getElementsByTagName("Item");
            }


            int InfomationNode_count = nodeList.getLength();


            Log.d(TAG, "InfomationNode_count : " + InfomationNode_count);

            for (int i = 0; i < InfomationNode_count; i++) {
                Element itemElList = (Element) nodeList.item(i);

                String id = itemElList.getAttribute("id");

                String title_type = itemElList.getAttribute("title_type");

                String setting_type = itemElList.getAttribute("setting_type");

                String title = itemElList.getElementsByTagName("Title").item(0).getTextContent();

                SettingsItemInfo infoItem = new SettingsItemInfo();
                infoItem.setID(id);
                infoItem.setTitleType(title_type);
                infoItem.setSettingType(setting_type);
                infoItem.setTitle(title);

                if (title_type.compareTo("title") == 0) {
                    if (setting_type.compareTo("checkbox") == 0) {
                        SettingsItemCheckBox titleCheckBox = new SettingsItemCheckBox();
                        Element CheckBoxElList = (Element) itemElList.getElementsByTagName("CheckBox").item(0);
                        String checked = CheckBoxElList.getAttribute("checked");

                        titleCheckBox.setChecked(checked);

                        infoItem.setCheckBox(titleCheckBox);
                    } else if (setting_type.compareTo("switch") == 0) {

                        SettingsItemSwitchBtn titleSwitchBtn = new SettingsItemSwitchBtn();
                        Element SwitchBtnElList = (Element) itemElList.getElementsByTagName("SwitchButton").item(0);
                        String switch_checked = SwitchBtnElList.getAttribute("switch_checked");

                        titleSwitchBtn.setSwitchChecked(switch_checked);

                        infoItem.setSwitchBtn(titleSwitchBtn);
                    } else if (setting_type.compareTo("inputbox") == 0) {
                        String subTitle = itemElList.getElementsByTagName("SubTitle").item(0).getTextContent();
                        infoItem.setSubTitle(subTitle);
                    }
                } else {
                    String subTitle = itemElList.getElementsByTagName("SubTitle").item(0).getTextContent();

                    if (setting_type.compareTo("checkbox") == 0) {
                        SettingsItemCheckBox titleCheckBox = new SettingsItemCheckBox();
                        Element CheckBoxElList = (Element) itemElList.getElementsByTagName("CheckBox").item(0);
                        String id2 = CheckBoxElList.getAttribute("id");
                        String checked = CheckBoxElList.getAttribute("checked");

                        if (id2.compareTo("") != 0) {
                            titleCheckBox.setId(id2);
                        }
                        titleCheckBox.setChecked(checked);

                        NodeList CheckBoxItemElList = itemElList.getElementsByTagName("CheckBoxItem");
                        int CheckBoxItemcount = CheckBoxItemElList.getLength();

                        String[] checkitem = new String[CheckBoxItemcount];

                        for (int k = 0; k < CheckBoxItemcount; k++) {
                            checkitem[k] = ((Element) CheckBoxItemElList.item(k)).getTextContent();
                        }
                        titleCheckBox.setItem(checkitem);

                        infoItem.setCheckBox(titleCheckBox);
                    } else if (setting_type.compareTo("switch") == 0) {

                        SettingsItemSwitchBtn titleSwitchBtn = new SettingsItemSwitchBtn();
                        Element SwitchBtnElList = (Element) itemElList.getElementsByTagName("SwitchButton").item(0);
                        String id2 = SwitchBtnElList.getAttribute("id");
                        String switch_checked = SwitchBtnElList.getAttribute("switch_checked");

                        if (id2.compareTo("") != 0) {
                            titleSwitchBtn.setId(id2);
                        }
                        titleSwitchBtn.setSwitchChecked(switch_checked);

                        NodeList SwitchBtnElElList = itemElList.getElementsByTagName("SwitchItem");
                        int SwitchBtnElList_count = SwitchBtnElElList.getLength();

                        String[] switchitem = new String[SwitchBtnElList_count];

                        for (int k = 0; k < SwitchBtnElList_count; k++) {
                            switchitem[k] = ((Element) SwitchBtnElElList.item(k)).getTextContent();
                        }
                        titleSwitchBtn.setItem(switchitem);

                        infoItem.setSwitchBtn(titleSwitchBtn);
                    }
                    infoItem.setSubTitle(subTitle);
                }
                _topLevelItemList.add(infoItem);


            }

        } catch (NullPointerException e) {
            e.printStackTrace();
            CommonUtils.showToast("Error while parsing " + _fileName + "_settings.xml");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null)
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

    }
}
