package com.samsung.android.hostmanager.jsoncontroller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.constant.PMConstant;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.manager.IPackageManager;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.message.MsgUtil;
import com.samsung.android.hostmanager.message.modules.Watchfaces;
import com.samsung.android.hostmanager.pm.core.PMResultSender;
import com.samsung.android.hostmanager.service.HMSetupHandler;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.setup.SetupManager;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.ClockUtils;
import com.samsung.android.hostmanager.utils.PMUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;
import com.samsung.android.hostmanager.wallpaper.WallpaperManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ClockSettingsJSONReceiver extends JSONReceiver2 {
    private final static String TAG = ClockSettingsJSONReceiver.class.getSimpleName();
    private WatchFaceModifyResultReceiver mWatchFaceModifyResultReceiver;
    private ArrayList<String> samplerList;

    private void handleWatchFaceModifyReq(JSONObject data, String deviceId) {
        String packageName;
        String clockType;
        String imagePath;
        String label;
        String xmlData;

        packageName = (String) JSONUtil.fromJSON(data, "PackageName");
        label = (String) JSONUtil.fromJSON(data, "label");
        xmlData = (String) JSONUtil.fromJSON(data, "data");
        Log.i(TAG, "handleWatchFaceModifyReq() - PackageName : " + packageName + " / label : " + label + " / settingsXmlData : " + xmlData);

        if (!isFileNameComponent(packageName)) {
            Log.e(TAG, "handleWatchFaceModifyReq() - invalid PackageName : " + packageName);
            return;
        }

        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceId);
        if(setupMgr != null) {
            boolean isStylizedClock = PrefUtils.getPreBooleanWithFilename(HMApplication.getAppContext()
                    , deviceId, ClockUtils.getWatchfacePrefFileName(deviceId)
                    , "isWatchfaceEnteredStylize");

            setupMgr.writeFileToDeviceDataFolder(packageName + (isStylizedClock ? "_result_gear_temp.xml" : "_result.xml"), xmlData);
            if (ClockUtils.isGalileo(deviceId) && samplerList.contains(packageName)){
                setupMgr.writeFileToDeviceDataFolder(packageName +  "_result_user_sampler.xml", xmlData);
            }
            ArrayList<ClocksSetup> clocksSetupList = setupMgr.getClockSetupList();
            if (clocksSetupList == null || clocksSetupList.isEmpty()) {
                Log.e(TAG, "clocksSetupList is null or empty!!!");
            } else {
                boolean hasEqualPkg = false;
                for (ClocksSetup clocksSetup : clocksSetupList) {
                    if (packageName.equals(clocksSetup.getPackageName())) {
                        hasEqualPkg = true;
                        break;
                    }
                }

                if (!hasEqualPkg) {
                    Log.d(TAG, "handleWatchFaceModifyReq() - hasEqualPkg is false. create new clock!!!");
                    String targetPath = setupMgr.getDataFullPath();
                    String resultXmlFilePath = targetPath + packageName + "_result.xml";
                    File resultXML_file = new File(resultXmlFilePath);
                    InputStream is = null;
                    DocumentBuilder docBuilder;
                    try {
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        docBuilder = dbf.newDocumentBuilder();
                        is = new BufferedInputStream(new FileInputStream(resultXML_file));
                        Document resultXML_Doc = docBuilder.parse(is, null);
                        if (resultXML_Doc != null) {
                            Element docE = resultXML_Doc.getDocumentElement();
                            NodeList nl_clocktype = docE.getElementsByTagName("ClockType");
                            clockType = nl_clocktype.item(0).getTextContent();

                            //copy from create_clock_settings_xml
                            String sourcePath = "create_clock_settings_xml" + File.separator + clockType + "_settings.xml";
                            String targetSettingPath = packageName + "_settings.xml";
                            ClockUtils.copyFileFromXML(deviceId, sourcePath, targetSettingPath);

                            // hide all existing clocks before adding the new one
                            for (ClocksSetup clocksSetup : clocksSetupList) {
                                clocksSetup.setShownState(false);
                            }

                            String settingFileName = packageName + "_settings.xml";
                            imagePath = packageName + ".png";
                            clocksSetupList.add(
                                    new ClocksSetup(
                                            label,	//clock name
                                            packageName,//pkg name
                                            packageName,//class name
                                            imagePath,//image file name
                                            settingFileName,
                                            false,
                                            "dummy",
                                            true,
                                            "WATCH_CLOCK",
                                            clockType,
                                            false,
                                            false
                                    )
                            );

                            //update list array contents for display
                            ClockUtils.writeClocksListXML(targetPath + "clocklist.xml"
                                    , clocksSetupList);
                        } else {
                            Log.e(TAG, "resultXML_Doc is null!!!");
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if(is != null)
                            try {
                                is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                    }
                } else {
                    Log.d(TAG, "handleWatchFaceModifyReq() - hasEqualPkg is true. just update result.xml!!!");
                }
            }
        } else {
            Log.e(TAG, "setupMgr is null!!!");
        }

        //write image data
        handleWatchFaceIconUpdateReq(data, deviceId, false);

        Bundle bdl = new Bundle();
        bdl.putString("pkgName", packageName);
        bdl.putString("deviceId", deviceId);
        Message message = HMSetupHandler.getInstance().obtainMessage(1002);
        message.setData(bdl);
        HMSetupHandler.getInstance().sendMessage(message);

        // send modify result
        JSONObject jsonobj = MsgUtil.toJSON(Watchfaces.MGR_WATCHFACE_MODIFY_RES, deviceId, packageName, "1");
        JSONSender.getInstance().sendSecureMessage(jsonobj.toString());

        WallpaperManager.getInstance().updateHomeBackgroundXML(deviceId, packageName);

    }

    private void handleWatchFaceModifyRes(JSONObject data) {

        String packageName = (String)JSONUtil.fromJSON(data, "result");
        Log.i(TAG, "handleWatchFaceModifyRes() - packageName : " + packageName);

        if(mWatchFaceModifyResultReceiver != null) {
            ClocksSetup cs_new = new ClocksSetup
                    (
                            "dummy",//clock name
                            "dummy",//pkg name
                            "dummy",//class name
                            "dummy",//image file name
                            "dummy",
                            false,
                            "dummy",
                            false,
                            "dummy",
                            "dummy",
                            false,
                            false
                    );

            mWatchFaceModifyResultReceiver.onWatchFaceModifyResultReceived(cs_new);
        }
    }

    private void handleUninstallWatchFaceReq(JSONObject data, String deviceId) {

        String packageName = (String)JSONUtil.fromJSON(data, "PackageName");
        Log.i(TAG, "handleUninstallWatchFaceReq() - PackageName : " + packageName);
        removeClocksSetupFromList(packageName, deviceId);
        WallpaperManager.getInstance().removeHomeBackgroundXML(deviceId, packageName);

        Bundle bdl = new Bundle();
        bdl.putString("deviceId", deviceId);
        bdl.putString("PackageName", packageName);
        Message msg = HMSetupHandler.getInstance().obtainMessage(1501);
        msg.setData(bdl);
        msg.sendToTarget();
    }

    private void handleUninstallWatchFaceRes(JSONObject data, String deviceId) {

        int reason = (Integer)JSONUtil.fromJSON(data, "reason");
        String packageName = (String)JSONUtil.fromJSON(data, "result");
        Log.i(TAG, "handleUninstallWatchFaceRes() - reason : " + reason + " / packageName : " + packageName);
        if(reason == 1) {
            removeClocksSetupFromList(packageName, deviceId);
            WallpaperManager.getInstance().removeHomeBackgroundXML(deviceId, packageName);
        }

        Bundle bdl = new Bundle();
        bdl.putString("deviceId", deviceId);
        bdl.putString("PackageName", packageName);
        bdl.putInt("reason", reason);
        Message msg = HMSetupHandler.getInstance().obtainMessage(1501);
        msg.setData(bdl);
        msg.sendToTarget();


    }

    private void handleUniqueClockAddReq(JSONObject data, String deviceId) {

        String packageName = (String)JSONUtil.fromJSON(data, "packageName");
        Log.i(TAG, "handleUniqueClockAddReq() - packageName : " + packageName);

        if (!isFileNameComponent(packageName)) {
            Log.e(TAG, "handleUniqueClockAddReq() - invalid packageName : " + packageName);
            return;
        }

        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceId);
        if(setupMgr != null) {
            ArrayList<ClocksSetup> clocksSetupList = setupMgr.getClockSetupList();
            if (clocksSetupList == null || clocksSetupList.isEmpty()) {
                Log.e(TAG, "clocksSetupList is null or empty!!!");
            } else {
                for (ClocksSetup clocksSetup : clocksSetupList) {
                    if (clocksSetup.getPackageName().equals(packageName) && clocksSetup.getClockType().equals("pre-unique")) {
                        Log.e(TAG, packageName + " is pre-unique type and it was already added!!!");
                        return;
                    }
                }
                String targetPath = setupMgr.getDataFullPath();
                try {
                    String title = null;
                    String className = null;
                    String imagePath = null;
                    String settingsPath = null;
                    boolean isAODSupported = false;
                    String sourcePath = null;
                    String clockType = null;

                    String uniqueClockListXMLPath = targetPath + "create_clocklist.xml";
                    ArrayList<ClocksSetup> createClocksSetupList = ClockUtils.readClockListXML(uniqueClockListXMLPath);
                    if (createClocksSetupList != null) {
                        for (ClocksSetup clocksSetup : createClocksSetupList) {
                            if (clocksSetup.getPackageName().equals(packageName)) {
                                className = clocksSetup.getClassName();
                                title = clocksSetup.getClockName();
                                settingsPath = clocksSetup.getSettingFileName();
                                clockType = clocksSetup.getClockType();
                                isAODSupported = clocksSetup.isSupportAOD();
                            }
                        }
                    } else {
                        Log.e(TAG, "createClocksSetupList is null!!!");
                    }

                    //copy from create_clock_settings_xml
                    sourcePath = "create_clock_settings_xml" + File.separator + packageName + "_settings.xml";
                    String targetSettingPath = packageName + "_settings.xml";
                    ClockUtils.copyFileFromXML(deviceId, sourcePath, targetSettingPath);

                    //copy png file from clock_preview
                    String sourcePngPath = targetPath + "clock_preview" + File.separator + "Layout" + File.separator
                            + "watchlist" + File.separator + packageName + ".png";
                    String targetPngPath = targetPath + packageName + ".png";
                    ClockUtils.copyToTargetPath(sourcePngPath, targetPngPath);

                    //image path
                    imagePath = className + ".png";
                    ClocksSetup cs_new = new ClocksSetup(
                            title,//clock name
                            packageName,//pkg name
                            className,//class name
                            imagePath,//image file name
                            settingsPath,
                            false,
                            "dummy",
                            false,
                            "WATCH_CLOCK",
                            clockType,
                            false,
                            isAODSupported
                    );
                    clocksSetupList.add(cs_new);
                    //update list array contents for display
                    ClockUtils.writeClocksListXML(targetPath + "clocklist.xml", clocksSetupList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            Log.e(TAG, "setupMgr is null!!!");
        }

        Bundle bdl = new Bundle();
        bdl.putString("pkgName", packageName);
        bdl.putString("deviceId", deviceId);
        Message msg = HMSetupHandler.getInstance().obtainMessage(1002);
        msg.setData(bdl);
        HMSetupHandler.getInstance().sendMessage(msg);
    }

    private void handleUniqueClockDelReq(JSONObject data, String deviceId) {

        String packageName = (String)JSONUtil.fromJSON(data, "packageName");
        Log.i(TAG, "handleUniqueClockDelReq() - packageName : " + packageName);

        removeClocksSetupFromList(packageName, deviceId);
        WallpaperManager.getInstance().removeHomeBackgroundXML(deviceId, packageName);

        Bundle bdl = new Bundle();
        bdl.putString("deviceId", deviceId);
        bdl.putString("PackageName", packageName);
        Message msg = HMSetupHandler.getInstance().obtainMessage(1501);
        msg.setData(bdl);
        msg.sendToTarget();
    }

    private void handleUniqueClockSettingReq(JSONObject data, String deviceId) {

        String packageName = (String)JSONUtil.fromJSON(data, "PackageName");
        String xmlData = (String)JSONUtil.fromJSON(data, "xml_data");
        Log.i(TAG, "handleUniqueClockSettingReq() - PackageName : " + packageName + " / xml_data : " + xmlData);
        if (!isFileNameComponent(packageName)) {
            Log.e(TAG, "handleUniqueClockSettingReq() - invalid PackageName : " + packageName);
            return;
        }
        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceId);
        setupMgr.writeFileToDeviceDataFolder(packageName + "_result.xml", xmlData);


        //write image data
        handleWatchFaceIconUpdateReq(data, deviceId, false);

        Bundle bdl = new Bundle();
        bdl.putString("pkgName", packageName);
        bdl.putString("deviceId", deviceId);
        Message msg = HMSetupHandler.getInstance().obtainMessage(1002);
        msg.setData(bdl);
        HMSetupHandler.getInstance().sendMessage(msg);
    }

    private void handleWatchFaceIconUpdateReq(JSONObject data, String deviceId, boolean bWallpaperUpdate) {
        String packageName;
        String imageData;

        packageName = (String) JSONUtil.fromJSON(data, "PackageName");
        imageData = (String) JSONUtil.fromJSON(data, "imagedata");

        Log.i(TAG, "handleWatchFaceIconUpdateReq() - PackageName : " + packageName);
        if(packageName != null && imageData != null && isFileNameComponent(packageName)) {
            Log.d(TAG, "handleWatchFaceIconUpdateReq()  message.fromJSON OK... PackageName = " + packageName + ", imagedata.length = " + imageData.length());
            FileOutputStream fos = null;
            byte[] imgbyte = Base64.decode(imageData, Base64.DEFAULT);
            if (imgbyte == null) {
                return;
            } else {
                String dirPath = StatusUtils.getDataFileDirAsType(HMApplication.getAppContext(), packageName + ".png", deviceId);
                if(!TextUtils.isEmpty(dirPath)) {
                    File file = new File(dirPath);
                    try {
                        file.createNewFile();
                        if (file.exists()) {
                            try {
                                fos = new FileOutputStream(file);
                                fos.write(imgbyte);
                                fos.flush();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                try {
                                    if (fos != null)
                                        fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            Log.e(TAG, "file is null!!!");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (ClockUtils.isGalileo(deviceId)) {
                        if (samplerList.contains(packageName)) {
                            String sample_clock_filename = ClockUtils.getGMDeviceFolderFullPath(HMApplication.getAppContext(), deviceId) + packageName + "_sampler.png";
                            Log.d(TAG, "handleWatchFaceIconUpdateReq() - PackageName : Path:" + sample_clock_filename);
                            File file_sampler = new File(sample_clock_filename);
                            try {
                                file_sampler.createNewFile();
                                if (file_sampler.exists()) {
                                    try {
                                        fos = new FileOutputStream(file_sampler);
                                        fos.write(imgbyte);
                                        fos.flush();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        try {
                                            if (fos != null)
                                                fos.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    Log.e(TAG, "file is null!!!");
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }


                    if (bWallpaperUpdate) {
                        Bundle bdl = new Bundle();
                        bdl.putString("deviceId", deviceId);
                        Message msg = HMSetupHandler.getInstance().obtainMessage(1004);
                        msg.setData(bdl);
                        HMSetupHandler.getInstance().sendMessage(msg);
                    }
                } else {
                    Log.d(TAG,"dirPath is empty or null, can't update normally");
                }
            }
        } else {
            Log.e(TAG, "handleWatchFaceIconUpdateReq() - fromJSON() returnName parameter is wrong!!!");
        }
    }

    private static boolean isFileNameComponent(String name) {
        return name == null || (name.indexOf('/') < 0 && name.indexOf('\\') < 0
                && name.indexOf(File.separatorChar) < 0 && name.indexOf('\0') < 0);
    }

    private void handleClockListForRecover(JSONObject data, String deviceId) {

        Log.i(TAG, "handleClockListForRecover()");

        if(data == null) {
            Log.e(TAG, "data is null!!!");
            return;
        }

        String clocklist = (String) JSONUtil.fromJSON(data, "clocklist");
        Log.i(TAG, "handleClockListForRecover() - data.length : " + data.length() + " / clocklist : " + clocklist);

        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceId);
        if (setupMgr != null) {
            setupMgr.writeFileToDeviceDataFolder("clocklist.xml", clocklist);

            String clocksSetupPath = setupMgr.getDataFullPath() + "clocklist.xml";
            File clocksSetupFile = new File(clocksSetupPath);
            if (clocksSetupFile.exists() && clocksSetupFile.length() > 0) {
                Log.d(TAG, "handleClockListForRecover() - file.exists() && file.length() > 0");
                setupMgr.getDeviceSetup().setSetupDataFromFile("clocklist.xml");
            } else {
                Log.e(TAG, "handleClockListForRecover() - !file.exists() || file.length() == 0");
            }
        }
        PMUtils.synchronizeWithSetupManagerFile(deviceId, PMConstant.TYPE.CLOCK);

        IPackageManager iPackageManager = PMUtils.getPMInstance(deviceId);
        if(iPackageManager != null) {
            String pkgName = iPackageManager.getInstallingPackageName();
            if (SharedCommonUtils.isSamsungDevice()) {
                PMResultSender.getInstance(iPackageManager).
                        sendCallbackMessageToGalaxyStore(pkgName, null, null, -1, 1, 1982);
                PMResultSender.getInstance(iPackageManager).
                        sendCallbackMessageToGalaxyStore(pkgName, null, null, -1, 1, 1981);
            } else {
                if(pkgName !=null) {
                    Intent intent1 = new Intent("com.samsung.android.gearOPlugin.webviewuicontrol.SET_INSTALLED");
                    intent1.putExtra("appID", iPackageManager.getInstallingPackageName());
                    BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent1);
                }
            }
            iPackageManager.setInstallingPackageName(null);
        }
    }
}
