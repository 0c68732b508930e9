/*
 * Asks a remote server which wearable apps have updates and collects the ones that do. The caller
 * passes two app collections (pre-load and post-load) to execute. On a background thread,
 * doConnection posts both through a PostClient, and parseResponce walks the XML reply. For each
 * appInfo entry whose result code is 2, addToResult keeps a WGTApplication in mAppsCollection.
 * onPostExecute then hands the parse outcome and that collection to the listener once, so the
 * listener must be set before the task finishes or the result is only logged.
 */
package com.samsung.android.hostmanager.pm.autoupdate;

import android.os.AsyncTask;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.manager.IPackageManager;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.pm.log.Log;
import com.samsung.android.hostmanager.pm.model.IWearableAppsCollection;
import com.samsung.android.hostmanager.pm.model.WGTApplication;
import com.samsung.android.hostmanager.pm.model.WearableAppsCollection;
import com.samsung.android.hostmanager.utils.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class UpdateCheckTask extends AsyncTask<IWearableAppsCollection, Void, Boolean> {

    private static final String TAG = "PM:" + UpdateCheckTask.class.getSimpleName();

    /**
     * Receives the single result callback and is cleared after use.
     */
    private CheckUpdateListener mListener;

    /**
     * Stays null until the first entry with result code 2 is added, so the listener receives null
     * when no app qualifies.
     */
    private IWearableAppsCollection mAppsCollection;

    public interface CheckUpdateListener {
        void onUpdateChecked(boolean res, IWearableAppsCollection apps);
    }

    public void setListener(CheckUpdateListener listener) {
        this.mListener = listener;
    }

    @Override
    protected Boolean doInBackground(IWearableAppsCollection... params) {
        Log.i(TAG, "doInBackground starts");
        Thread.currentThread().setName("AST:UpdateCheckTask");


        IWearableAppsCollection preLoadApps = params[0];
        Log.i(TAG, "preLoadWearableApplications, size [" + preLoadApps.size() + "]");
        IWearableAppsCollection postLoadApps = params[1];
        Log.i(TAG, "postLoadWearableApplications, size [" + postLoadApps.size() + "]");

        boolean res = doConnection(preLoadApps, postLoadApps);

        Log.i(TAG, "doInBackground ends, res [" + res + "]");
        Thread.currentThread().setName("AST:PM");
        return res;
    }

    @Override
    protected void onPostExecute(Boolean res) {
        Log.i(TAG, "onPostExecute [" + res + "]");
        super.onPostExecute(res);
        if (mListener != null) {
            mListener.onUpdateChecked(res, mAppsCollection);
            // Releases the listener so the task keeps no reference to it after notifying.
            mListener = null;
        } else {
            Log.i(TAG, "listener is null, can not notify parent");
        }
    }

    /**
     * The anonymous IContent captures both collections and the connected Gear device id.
     * PostClient calls it back to build the encoded request body for a given key and value, and to
     * name the file under the encrypted files directory where the response is kept.
     */
    private boolean doConnection(final IWearableAppsCollection preLoadapplications,
            final IWearableAppsCollection postLoadapplications) {
        Log.i(TAG, "doConnection starts");
        boolean result = false;
        final String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType(
                "Gear");
        PostClient pClient = new PostClient("https://updates.example/stub/gearAppUpdateCheck.as",
                new PostClient.IContent() {

            @Override
            public String getContent(String key, String value) {
                return new POSTContentBuilder(
                        HMApplication.getAppContext()).getContentApplicationUpdateCheckPOST(
                                deviceId, preLoadapplications,
                                postLoadapplications, key, value).build().getEncodedQuery();
            }

            @Override
            public String getResponseFilename() {
                return FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext())
                        .getFilesDir()
                        + File.separator + CommonUtils.getAddressPath(
                                HMApplication.getAppContext(), true)
                        + "AutoUpdateTempResponse.xml";
            }
        });
        InputStream responseStream = pClient.connect();

        result = parseResponce(responseStream);

        // Runs only after parsing has finished, because the parsed stream comes from this client.
        pClient.close();

        Log.i(TAG, "doConnection ends [" + result + "]");
        return result;
    }

    /**
     * A null stream returns false without parsing. Otherwise the pull parser gathers field text
     * while walking the document and emits one entry per closing appInfo tag. It returns true only
     * when END_DOCUMENT is reached without an XML or I/O exception, and entries added before such
     * an exception stay in mAppsCollection.
     */
    private boolean parseResponce(InputStream responseStream) {
        boolean res = false;
        if (responseStream == null) {
            return res;
        }

        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();

            // A null encoding lets the parser detect it from the document itself.
            parser.setInput(responseStream, null);

            int event = parser.getEventType();

            // These hold the current appInfo's values. Tag names match ignoring case, and a tag
            // whose next event is not text, such as an empty element, leaves the value unchanged.
            String appId = "";
            String resultCode = "";
            String versionName = "";
            String versionCode = "";

            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String name = parser.getName();

                    if ("appId".equalsIgnoreCase(name)) {
                        // next() consumes the text event here, so the next() at the bottom of the
                        // loop moves past it.
                        if (parser.next() == XmlPullParser.TEXT) {
                            appId = parser.getText();
                        }
                    }
                    if ("resultCode".equalsIgnoreCase(name)) {
                        if (parser.next() == XmlPullParser.TEXT) {
                            resultCode = parser.getText();
                        }
                    }
                    if ("versionName".equalsIgnoreCase(name)) {
                        if (parser.next() == XmlPullParser.TEXT) {
                            versionName = parser.getText();
                        }
                    }
                    if ("versionCode".equalsIgnoreCase(name)) {
                        if (parser.next() == XmlPullParser.TEXT) {
                            versionCode = parser.getText();
                        }
                    }
                    if ("resultMsg".equalsIgnoreCase(name)) {
                        // message text is skipped
                        parser.next();
                    }
                }
                if (event == XmlPullParser.END_TAG) {
                    String endTag = parser.getName();
                    if ("appInfo".equalsIgnoreCase(endTag)) {

                        // resultCode must be present with numeric text. Empty or non-numeric text
                        // leaves the code at -1, so the entry is ignored.
                        int resultInt = -1;
                        try {
                            resultInt = Integer.parseInt(resultCode.trim());
                        } catch (NumberFormatException e) {
                            Log.i(TAG, "invalid resultCode [" + resultCode + "]");
                        }
                        // Only versionName is trimmed; appId and versionCode pass as read.
                        // Example: resultCode text " 2 " trims to 2 and the entry is kept, while
                        // "ok" gives -1 and addToResult ignores it.
                        addToResult(appId, resultInt, versionName.trim(), versionCode);
                        // Reset so a field missing from the next appInfo is not carried over from
                        // this one.
                        appId = "";
                        resultCode = "";
                        versionName = "";
                        versionCode = "";
                    }

                }
                event = parser.next();
            }
            res = true;
        } catch (XmlPullParserException e) {
            Log.i(TAG, "xml parsing error.");
            e.printStackTrace();
        } catch (IOException e) {
            Log.i(TAG, "IOException xml parsing error.");
            e.printStackTrace();
        }

        Log.i(TAG, "parseResponce res [" + res + "]");
        return res;
    }

    /**
     * Only resultCode 2 produces a WGTApplication; every other code, including -1 from unparsable
     * text, is just logged.
     */
    private void addToResult(String packageName, int resultCode, String versionName,
            String versionCode) {

        if (resultCode == 2) {
            Log.i(TAG, "addToResult package [" + packageName + "]" + ", resultCode [" + resultCode
                    + "]" + ", version [" + versionName + "]" + ", versionCode [" + versionCode
                    + "]");
            if (mAppsCollection == null) {
                mAppsCollection = new WearableAppsCollection();
            }
            // The name comes from the connected Gear device's package manager and is null when
            // that manager cannot be obtained.
            String appName = getAppNameFromPackageName(packageName);
            Log.i(TAG, "addToResult appName:" + appName);

            WGTApplication app = new WGTApplication(appName, packageName, versionName, versionCode);
            mAppsCollection.add(app);
        } else {
            Log.i(TAG, "ignoring package [" + packageName + "]");
        }
    }

    private String getAppNameFromPackageName(String packageName) {
        Log.i(TAG, "getAppNameFromPackageName packageName :" + packageName);
        String appName = null;
        IPackageManager pm = CommonUtils.getPackageManager(WearableDeviceFactory.getInstance()
                .getConnectedDeviceIdByType("Gear"));
        if (pm != null) {
            appName = pm.getAppNameFromPackageName(packageName);
            Log.i(TAG, "getAppNameFromPcakgeName appName:" + appName);
        } else {
            Log.e(TAG, "sendDisconnectedResponseToAppStore, pm instance is null");
        }
        return appName;
    }
}
