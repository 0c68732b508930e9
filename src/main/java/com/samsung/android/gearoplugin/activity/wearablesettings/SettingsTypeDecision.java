/*
 * Opens a wearable app's or clock's settings, as described by a settings XML file. `startSetting`
 * parses the file and picks the `AppSetting` block, the `ClockSetting` block or the whole
 * document, depending on `mIsFromClocks`. It then hands that element to `verifySettingTag`. If the
 * element names a mother package, `goLinkActivity` first checks that the email or pay target
 * exists, showing a not-installed popup if it does not, and then starts an external activity by
 * component or by intent action. Otherwise the in-app `SettingsMain` fragment is opened with all
 * constructor values as extras. After the parse attempt, whether it succeeds or fails, the shared
 * clock grid view is re-enabled.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.clocks.ClockListFragment;
import com.samsung.android.gearoplugin.activity.clocks.WFLog;
import com.samsung.android.gearoplugin.service.Util.GearPayStringProvider;
import com.samsung.android.gearoplugin.util.LoggerUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SettingsTypeDecision {

    private static final String TAG = SettingsTypeDecision.class.getSimpleName();
    /**
     * These values are set only by the full constructor; `startSettingsMainFragment` forwards all
     * of them as intent extras.
     */
    private String mAppName;
    private String mPackageName;
    private String mSettingFileName;
    private String mImageFileName;
    private boolean mShowStatus;
    private boolean mPreloadStatus;
    private boolean mIsFromClocks;

    private Context mContext;

    public SettingsTypeDecision(String appName, String packageName, String settingFile, String imageFile, boolean showStatus, boolean preloadStatus, boolean isFromClocks, Context context) {
        this.mAppName = appName;
        this.mPackageName = packageName;
        this.mSettingFileName = settingFile;
        this.mImageFileName = imageFile;
        this.mShowStatus = showStatus;
        this.mPreloadStatus = preloadStatus;
        this.mIsFromClocks = isFromClocks;
        this.mContext = context;
    }

    /**
     * With this constructor `mSettingFileName` stays null, so `startSetting` logs and returns
     * without doing anything else.
     */
    public SettingsTypeDecision(Context context) {
        this.mContext = context;
    }

    public void startSetting() {
        WFLog.i(TAG,
                "startSetting() - mAppName : " + this.mAppName + " / mSettingFileName : " + this.mSettingFileName
                        + " / mImageFileName : " + this.mImageFileName + " / mShowStatus : " + this.mShowStatus + " / mPreloadStatus : "
                        + this.mPreloadStatus + " / mIsFromClocks : " + this.mIsFromClocks);
        LoggerUtil.insertLog(this.mContext, "S006", "App Pkgname", this.mAppName);

        if (this.mSettingFileName == null) {
            WFLog.e(TAG, "mSettingFileName is null!!!");
            return;
        }

        InputStream input = null;
        File file = new File(this.mSettingFileName);

        if (file.exists()) {

            try {
                input = new BufferedInputStream(new FileInputStream(file));
                DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
                Document document = docBuilder.parse(input, null);

                // The tag is looked up by the same `AppSetting` name that
                // `SettingsPreCheckSettingCondition` uses. A document may hold both an app block
                // and a clock block.
                NodeList appSetting = document.getElementsByTagName(SettingsPreCheckSettingCondition.APP_SETTING);
                NodeList clockSetting = document.getElementsByTagName("ClockSetting");
                WFLog.d(TAG, "appSetting : " + appSetting.getLength() + ", clockSetting : " + clockSetting.getLength());

                // Each block is used only for its matching origin. For example, a clock launch
                // with only an `AppSetting` block falls to the root element. Because
                // `getElementsByTagName` searches every descendant, that fallback still sees tags
                // nested inside either block.
                if (appSetting.getLength() > 0 && !mIsFromClocks) {
                    WFLog.d(TAG, "____ Enter " + SettingsPreCheckSettingCondition.APP_SETTING + " Tag ___");
                    verifySettingTag((Element) appSetting.item(0));
                } else if (clockSetting.getLength() > 0 && mIsFromClocks) {
                    WFLog.d(TAG, "____ Enter ClockSetting Tag ___");
                    verifySettingTag((Element) clockSetting.item(0));
                } else {
                    WFLog.d(TAG,
                            "____ Enter Normal Tag - There's no <" + SettingsPreCheckSettingCondition.APP_SETTING + "> or <ClockSetting> Tag ___");
                    Element rootElement = document.getDocumentElement();
                    verifySettingTag(rootElement);

                }
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
            } catch (SAXException ex) {
                WFLog.d(TAG, "Settings file is not valid \n" + ex);
            } catch (NullPointerException ex) {
                Log.wtf(TAG, "Required element(s) is missing in " + file.getName(), ex);
            } catch (ParserConfigurationException ex) {
                ex.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The clock grid is re-enabled on success and on every caught failure. It lives in
                // a static fragment reference, so both the fragment and the view may be null.
                WFLog.e(TAG, "inside finally block enabling the gridview");
                if (ClockListFragment.mClockListFragment == null || ClockListFragment.mClockListFragment.mClockGridView == null) {
                    WFLog.e(TAG,
                            "ClockListFragment.mClockListFragment OR ClockListFragment.mClockListFragment is NULL in finally block");
                } else {
                    ClockListFragment.mClockListFragment.mClockGridView.setEnabled(true);
                }
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        Log.wtf(TAG, "I/O exception while trying to close XML file", e);
                    }
                }
            }
        } else {
            WFLog.e(TAG, "Settings file does not exist..  mSettingFileName = " + this.mSettingFileName);
            // A missing settings file still re-enables the grid, exactly as the `finally` block
            // does after a parse.
            if (ClockListFragment.mClockListFragment == null || ClockListFragment.mClockListFragment.mClockGridView == null) {
                WFLog.e(TAG,
                        "ClockListFragment.mClockListFragment OR ClockListFragment.mClockListFragment is NULL in else block");
            } else {
                ClockListFragment.mClockListFragment.mClockGridView.setEnabled(true);
            }
        }
    }

    /**
     * Start Settings Main Fragment
     * Default case when the setting XML has no LINK to another package
     */
    private void startSettingsMainFragment() {
        WFLog.i(TAG, "startSettingsMainFragment()");

        // The callback fills the launch intent, so the field values are read when `Navigator`
        // invokes it, not when this method is called.
        Navigator.startSecondLvlFragment(mContext, SettingsMain.class, new Navigator.IntentHandler() {

            @Override
            public void addDataToIntent(Intent intent) {
                intent.putExtra("AppName", mAppName);
                intent.putExtra("PackageName", mPackageName);
                intent.putExtra("SettingFile", mSettingFileName);
                intent.putExtra("ImageFileName", mImageFileName);
                intent.putExtra("ShowStatus", mShowStatus);
                intent.putExtra("PreloadStatus", mPreloadStatus);
                intent.putExtra("IsFromClocks", mIsFromClocks);

                // The photo list is handed over once and then cleared on the static fragment, so a
                // later launch does not carry a stale list.
                if (ClockListFragment.mClockListFragment != null) {
                    if (ClockListFragment.mClockListFragment.photoList != null) {
                        intent.putExtra("photoList", ClockListFragment.mClockListFragment.photoList);
                        ClockListFragment.mClockListFragment.photoList = null;
                    }
                }
            }
        });
    }

    /**
     * The presence of `MotherPackageName` selects an external link. When both
     * `MotherPackageIntentAction` and `MotherActivity` exist, the action takes precedence. When
     * neither exists, nothing is started.
     */
    private void verifySettingTag(Element settingElement) {
        WFLog.i(TAG, "verifySettingTag()");
        NodeList MotherPackageName = settingElement.getElementsByTagName("MotherPackageName");

        if (MotherPackageName.getLength() > 0) {// LINK Case
            WFLog.d(TAG, "____ LINK Method  ___");
            Element node_MotherPackageName = (Element) MotherPackageName.item(0);
            String motherPackageName = node_MotherPackageName.getTextContent();
            NodeList MotherActivity = settingElement.getElementsByTagName("MotherActivity");
            NodeList MotherPackageIntentAction = settingElement.getElementsByTagName("MotherPackageIntentAction");
            if (MotherPackageIntentAction.getLength() > 0) {// LINK of setting Activity WITH textExtra
                // (Action)
                WFLog.d(TAG, "____ LINK Method: MotherPackageIntentAction Method ___");
                Element node_MotherPackageIntentAction = (Element) MotherPackageIntentAction.item(0);
                String packageIntentAction = node_MotherPackageIntentAction.getTextContent();
                // Both link forms require a `MotherExtra` element with `Key` and `Value` children;
                // their text becomes the single extra passed to the target.
                Element node_MotherExtra = (Element) settingElement.getElementsByTagName("MotherExtra").item(0);
                Element node_Key = (Element) node_MotherExtra.getElementsByTagName("Key").item(0);
                Element node_Value = (Element) node_MotherExtra.getElementsByTagName("Value").item(0);
                goLinkActivity(LINK_SETTING_OF_INTENTACTION_METHOD, motherPackageName, packageIntentAction,
                        node_Key.getTextContent(), node_Value.getTextContent());
            } else if (MotherActivity.getLength() > 0) {// LINK of setting Activity WITH textExtra (Activity)
                WFLog.d(TAG, "____ LINK Method: MotherActivity Method ___");
                Element node_MotherActivity = (Element) MotherActivity.item(0);
                String motherActivity = node_MotherActivity.getTextContent();
                Element node_MotherExtra = (Element) settingElement.getElementsByTagName("MotherExtra").item(0);
                Element node_Key = (Element) node_MotherExtra.getElementsByTagName("Key").item(0);
                Element node_Value = (Element) node_MotherExtra.getElementsByTagName("Value").item(0);
                goLinkActivity(LINK_SETTING_OF_COMPONENT_METHOD, motherPackageName, motherActivity,
                        node_Key.getTextContent(), node_Value.getTextContent());
            }

        } else {// Same Setting Case/Clock Setting Case
            WFLog.d(TAG, "____ XML Method  ___");
            startSettingsMainFragment();
        }
    }

    // LINK METHOD Condition
    private final int LINK_SETTING_OF_COMPONENT_METHOD = 0; // LINK Setting activity with setting value
    private final int LINK_SETTING_OF_INTENTACTION_METHOD = 1; // LINK by intent action with setting value

    /**
     * For `LINK_SETTING_OF_COMPONENT_METHOD`, `activity_or_action` is a class name inside
     * `motherPackageName`. For `LINK_SETTING_OF_INTENTACTION_METHOD`, it is an action string, and
     * the package name is not used to target the intent.
     */
    private void goLinkActivity(int sendMethod, String motherPackageName, String activity_or_action, String key,
            String value) {
        WFLog.i(TAG,
                "goLinkActivity >> sendMethod : " + sendMethod + ", motherPackageName : " + motherPackageName + ", actionOrActivity : "
                        + activity_or_action + ", key : " + key + " value : " + value);

        PackageManager packageManager = mContext.getPackageManager();

        // A target containing `saemail` passes if either of the two email packages is installed.
        // If both lookups fail, a popup is shown and nothing is launched. When the package manager
        // is null, the check is skipped.
        if (activity_or_action != null && activity_or_action.contains("saemail")) {
            if (packageManager != null) {
                try {
                    packageManager.getPackageInfo("com.android.email", PackageManager.GET_META_DATA);
                } catch (NameNotFoundException e) {
                    try {
                        packageManager.getPackageInfo("com.samsung.android.email.provider", PackageManager.GET_META_DATA);
                    } catch (NameNotFoundException e1) {
                        showPackageNotInstalledPopUp(mContext.getString(R.string.sa_email));
                        return;
                    }
                }
            }
        } else if (activity_or_action != null && activity_or_action.contains("spay")) {
            if (packageManager != null) {
                // Activities and services that resolve the action are both counted. `addAll`
                // appends the services to the list returned for activities, so the empty
                // `ArrayList` created first is discarded.
                List<ResolveInfo> resolveInfos = new ArrayList<ResolveInfo>();
                resolveInfos = packageManager.queryIntentActivities(new Intent(activity_or_action), PackageManager.GET_META_DATA);
                resolveInfos.addAll(packageManager.queryIntentServices(new Intent(activity_or_action), PackageManager.GET_META_DATA));
                WFLog.d(TAG, "resolveInfos size   :" + resolveInfos.size());
                // No resolver at all means the pay app is absent; the popup names it through
                // `GearPayStringProvider` and the launch is abandoned.
                if (resolveInfos.isEmpty()) {
                    showPackageNotInstalledPopUp(GearPayStringProvider.getAppNameString(mContext));
                    return;
                }
            }
        }

        if (sendMethod == LINK_SETTING_OF_COMPONENT_METHOD) {
            WFLog.d(TAG, "LINK_SETTING_OF_COMPONENT_METHOD");
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(motherPackageName, activity_or_action));
            // Both launch forms add the XML key/value pair plus `FROM_CLOCKS`, so the target can
            // tell a clock launch from an app launch. A missing activity is only logged.
            intent.putExtra(key, value);

            intent.putExtra("FROM_CLOCKS", mIsFromClocks);
            try {
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                WFLog.e(TAG, e.getMessage());
            }
        } else if (sendMethod == LINK_SETTING_OF_INTENTACTION_METHOD) {
            WFLog.d(TAG, "LINK_SETTING_OF_INTENTACTION_METHOD");
            Intent intent = new Intent(activity_or_action);
            intent.putExtra(key, value);

            intent.putExtra("FROM_CLOCKS", mIsFromClocks);
            try {
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                WFLog.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * The argument is shown as an app display name and fills both placeholders of the message. The
     * OK listener is empty, so pressing OK or cancelling only dismisses the dialog.
     */
    private void showPackageNotInstalledPopUp(String packageName) {
        WFLog.d(TAG, "showPackageNotInstalledPopUp");
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        dialog.setTitle(R.string.attention_popup_title)
                .setMessage(mContext.getString(R.string.attention_popup_body_app_is_not_installed, packageName, packageName))
                .setPositiveButton(R.string.disable_email_account_sync_off_dlg_button_ok,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setCancelable(true).create().show();
    }
}
