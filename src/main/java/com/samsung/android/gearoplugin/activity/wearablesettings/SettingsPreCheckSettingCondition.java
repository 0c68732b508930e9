/*
 * Decides from a settings XML file whether a required companion ("mother") package condition
 * allows the setting to be offered. The file is parsed into a DOM, and the `MotherCondition`
 * element is taken from inside the named settings block, or from anywhere in the document if that
 * block is absent. Only a condition of type `RequiredMother` is evaluated: it compares the
 * installed version of the named package with `minVersionCode`, and it consults the `onFalse`
 * branch when the package is missing or too old.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import com.samsung.android.gearoplugin.activity.clocks.WFLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SettingsPreCheckSettingCondition {
    public final static String APP_SETTING = "AppSetting";
    private Context mContext;
    private static final String TAG = SettingsPreCheckSettingCondition.class.getSimpleName();

    public SettingsPreCheckSettingCondition(Context context) {
        mContext = context;
    }

    /**
     * Returns false only when a `RequiredMother` condition fails and the first `Item` under
     * `onFalse` has `setting_type` `noitem`. Every other outcome returns true, including parse
     * errors and missing elements or attributes, because the catch blocks leave `returnValue` at
     * its initial true.
     */
    public boolean getResultParsingMotherConditionOfSetting(String settingFile, String fromSettings) {
        InputStream xmlResourceIn = null;
        boolean returnValue = true;
        WFLog.d(TAG, "settingFile : " + settingFile + ", fromSetting : " + fromSettings);
        File xmlFile = new File(settingFile);
        try {
            xmlResourceIn = new BufferedInputStream(new FileInputStream(xmlFile));
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            Document document = docBuilder.parse(xmlResourceIn, null);
            // `fromSettings` is a tag name such as `APP_SETTING`. Only the first matching block is
            // used, and `getElementsByTagName` searches all descendants, so nesting depth does not
            // matter.
            NodeList AppSettingNode = document.getElementsByTagName(fromSettings);
            Element rootElement;
            if (AppSettingNode.getLength() > 0) {
                rootElement = (Element) AppSettingNode.item(0);
                rootElement = (Element) rootElement.getElementsByTagName("MotherCondition").item(0);
            } else {
                rootElement = (Element) document.getElementsByTagName("MotherCondition").item(0);
            }

            // DOM `getAttribute` returns an empty string for an absent attribute, so a condition
            // with no `type` skips the check and yields true.
            String condition_type = rootElement.getAttribute("type");
            String condition_packageName = rootElement.getAttribute("packageName");
            String condition_minVersionCode = rootElement.getAttribute("minVersionCode");
            WFLog.d(TAG,"condition_type : " + condition_type + ", condition_packageName : " + condition_packageName + ", condition_minVersionCode : " + condition_minVersionCode);
            if (condition_type.equals("RequiredMother")) {
                boolean isInstalled = false;
                double installedVersionCode = -1;
                // An empty or non-numeric `minVersionCode` throws `NumberFormatException` here;
                // the `RuntimeException` handler catches it and the result stays true.
                double requiredVersionCode = Double.valueOf(condition_minVersionCode);
                try {
                    // The existence lookup uses the lower-cased name, while the version lookup
                    // uses the name as written; a `NameNotFoundException` from either leaves
                    // `isInstalled` false.
                    mContext.getPackageManager().getApplicationInfo(condition_packageName.toLowerCase(Locale.US), PackageManager.GET_META_DATA);
                    installedVersionCode = mContext.getPackageManager().getPackageInfo(condition_packageName, PackageManager.GET_META_DATA).versionCode;
                    isInstalled = true;
                } catch (NameNotFoundException ignored) {
                    WFLog.d(TAG, "RequiredMother >> NameNotFoundException not installed the requiredPackage");
                }
                // With minVersionCode "300" and installed versionCode 250, 300 > 250 selects the
                // `onFalse` branch. A missing package also selects it, since
                // `installedVersionCode` stays -1.
                if (isInstalled == false || requiredVersionCode > installedVersionCode) {
                    Element onFalseElement = (Element) rootElement.getElementsByTagName("onFalse").item(0);
                    AppSettingNode = onFalseElement.getElementsByTagName("Item");
                    Element item = (Element) AppSettingNode.item(0);
                    String setting_type = item.getAttribute("setting_type");
                    if (setting_type.equals("noitem")) {
                        returnValue = false;
                    }
                }  // if Mother Application is not installed or version is old
            }  // if condition_type is RequiredMother
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (xmlResourceIn != null) {
                try {
                    xmlResourceIn.close();
                } catch (IOException e) {
                    WFLog.d(TAG, "XML file Close FAIL!!!");
                }
            }
        }
        WFLog.d(TAG, "==> returnValue:" + returnValue);
        return returnValue;
    }
}
