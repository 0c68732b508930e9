/*
 * Asks the store server, on a background thread, whether a download is available for one
 * application. On success, it writes the download URL and size from the reply onto that
 * application. doConnection posts a query built by POSTContentBuilder for the connected "Gear"
 * device through PostClient, and parseResponce reads the XML reply. It collects the fields of each
 * appInfo element and passes them to addToResult when the element closes. A true result means only
 * that the reply was read and parsed; whether a download was granted shows in whether the URL and
 * size were set.
 */
package com.samsung.android.hostmanager.pm.autoupdate;

import android.os.AsyncTask;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.pm.log.Log;
import com.samsung.android.hostmanager.pm.model.IWearableApplication;
import com.samsung.android.hostmanager.utils.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class DownloadCheckURLTask extends AsyncTask<IWearableApplication, Void, Boolean> {

    private static final String TAG = "PM:" + DownloadCheckURLTask.class.getSimpleName();
    private DownloadCheckListener mListener;
    private IWearableApplication application;

    /**
     * Receives the check result together with the same application object that was passed to
     * execute, now possibly carrying a download URL and size.
     */
    interface DownloadCheckListener {
        void onDownloadChecked(boolean res, IWearableApplication application);
    }

    public void setListener(DownloadCheckListener listener) {
        mListener = listener;
    }

    @Override
    protected Boolean doInBackground(IWearableApplication... params) {
        Log.i(TAG, "doInBackground starts");
        Thread.currentThread().setName("AST:DownloadCheckTask");
        // Only the first argument is used; it is kept in a field so the parser and onPostExecute
        // can reach it.
        application = params[0];
        Log.i(TAG, "" + application);
        boolean res = doConnection();
        Log.i(TAG, "doInBackground ends, res [" + res + "]");
        Thread.currentThread().setName("AST:PM");
        return res;
    }

    @Override
    protected void onPostExecute(Boolean res) {
        Log.i(TAG, "onPostExecute [" + res + "]");

        super.onPostExecute(res);
        if (mListener != null) {
            mListener.onDownloadChecked(res, application);
            // Cleared after use so the result is delivered only once.
            mListener = null;
        } else {
            Log.i(TAG, "listener is null, can not notify parent");
        }
    }

    private boolean doConnection() {
        Log.i(TAG, "doConnection starts");
        // The device id is read before the request is built and is captured by the content
        // callback below.
        final String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        // PostClient supplies the country and MCC codes to getContent, which turns them, the
        // device id and the application into an encoded form query.
        PostClient client = new PostClient("https://vas.samsungapps.com/stub/gearAppDownload.as", new PostClient.IContent() {
            @Override
            public String getContent(String countryCode, String mccCode) {
                final String content = new POSTContentBuilder(HMApplication.getAppContext())
                        .getContentApplicationDownloadCheckPOST(deviceId, application, countryCode, mccCode)
                        .build()
                        .getEncodedQuery();
                return content;
            }

            @Override
            public String getResponseFilename() {
                // The reply file lives in the encryption-context files directory, with a name
                // prefixed by the address path from CommonUtils.
                return FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getFilesDir() + File.separator +
                        CommonUtils.getAddressPath(HMApplication.getAppContext(), true) + "AutoDownloadTempResponse.xml";
            }
        });
        InputStream responce = client.connect();
        // A null stream from connect makes parseResponce return false at once.
        boolean res = parseResponce(responce);
        client.close();
        Log.i(TAG, "doConnection ends [" + res + "]");
        return res;
    }

    /**
     * Returns false for a null stream or for an XML or I/O error, and true otherwise, even when
     * every appInfo carried an error code.
     */
    private boolean parseResponce(InputStream input) {
        if (input == null) {
            return false;
        }

        boolean res = true;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xpp = factory.newPullParser();
            // A null encoding lets the parser detect the charset from the XML itself.
            xpp.setInput(input, null);

            int event = xpp.getEventType();

            // These hold the fields of the appInfo element being read and are reset when it
            // closes, so values never leak from one element into the next.
            long downloadedSize = 0;
            String appId = "";
            String productName = "";
            String downloadURL = "";
            String resultCode = "";
            String versionName = "";
            String versionCode = "";

            while (event != XmlPullParser.END_DOCUMENT) {
                String name = null;
                switch (event) {
                    case XmlPullParser.START_TAG:
                        name = xpp.getName();

                        // Each value is read by advancing one event; if the element is empty, the
                        // next event is not TEXT and the previous value is kept.
                        if ("appId".equalsIgnoreCase(name)) {
                            if (xpp.next() == XmlPullParser.TEXT) {
                                appId = xpp.getText();
                            }
                        }

                        if ("productName".equalsIgnoreCase(name)) {
                            if (xpp.next() == XmlPullParser.TEXT) {
                                productName = xpp.getText();
                            }
                        }

                        if ("downloadURI".equalsIgnoreCase(name)) {
                            if (xpp.next() == XmlPullParser.TEXT) {
                                downloadURL = xpp.getText();
                            }
                        }

                        if ("resultCode".equalsIgnoreCase(name)) {
                            if (xpp.next() == XmlPullParser.TEXT) {
                                resultCode = xpp.getText();
                            }
                        }

                        if ("versionName".equalsIgnoreCase(name)) {
                            if (xpp.next() == XmlPullParser.TEXT) {
                                versionName = xpp.getText();
                            }
                        }

                        if ("versionCode".equalsIgnoreCase(name)) {
                            if (xpp.next() == XmlPullParser.TEXT) {
                                versionCode = xpp.getText();
                            }
                        }

                        if ("contentSize".equalsIgnoreCase(name)) {
                            if (xpp.next() == XmlPullParser.TEXT) {
                                // The content size is stored as a byte count and later becomes the
                                // application's size, which drives the download percentage.
                                downloadedSize = Long.parseLong(xpp.getText());
                            }
                        }

                        // the result message text is skipped
                        if ("resultMsg".equalsIgnoreCase(name)) {
                            xpp.next();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        name = xpp.getName();
                        // When an appInfo element closes, its fields are applied. A resultCode
                        // such as " 1 " is trimmed and parsed to 1, while a missing or non-numeric
                        // code becomes -1 and is treated as a failure.
                        if ("appInfo".equalsIgnoreCase(name)) {
                            int resultInt = -1;
                            try {
                                resultInt = Integer.parseInt(resultCode.trim());
                            } catch (NumberFormatException e) {
                                Log.i(TAG, "invalid resultCode [" + resultCode + "]");
                            }
                            // If several appInfo elements succeed, each call overwrites the URL
                            // and size, so the last one wins.
                            addToResult(appId, productName.trim(), resultInt,
                                    versionName.trim(), versionCode, downloadURL, downloadedSize);
                            downloadedSize = 0;
                            appId = "";
                            productName = "";
                            downloadURL = "";
                            resultCode = "";
                            versionName = "";
                            versionCode = "";
                        }
                        break;
                }
                event = xpp.next();
            }
        } catch (XmlPullParserException XPPExp) {
            Log.i(TAG, "xml parsing error.");
            res = false;
            XPPExp.printStackTrace();
        } catch (IOException IOExp) {
            Log.i(TAG, "IOException xml parsing error.");
            res = false;
            IOExp.printStackTrace();
        }
        Log.i(TAG, "parseResponce res [" + res + "]");
        return res;
    }

    /**
     * Only result code 1 updates the application; every other code, including -1, is only logged
     * with a short description and the package is skipped.
     */
    private void addToResult(String appId, String productName, int resultCode, String version, String versionCode, String downloadURL, long downloadedSize) {
        if (resultCode == 1) {
            Log.i(TAG, "addToResult package [" + appId + "], appName [" + productName +
                    "], resultCode [" + resultCode + "], version [" + version + "], versionCode [" + versionCode +
                    "], size [" + downloadedSize + "]");
            application.setDownloadURL(downloadURL);
            application.setSize(downloadedSize);
        } else {
            StringBuilder result = new StringBuilder();
            result.append(Integer.toString(resultCode));
            switch (resultCode) {
                case 1000: result.append(" : Process Error, Plz check Parameter in Url");
                    break;
                case 1001: result.append(" : Request Parsing Error, Plz check Parameter in Url");
                    break;
                case 1102: result.append(" : Invalid Hash Error, Plz check Parameter in Url");
                    break;
                case 2000: result.append(" : Server Error, need to Request Server team with URL and Log");
                    break;
                default: result.append(": Unknown errocode");
            }
            Log.i(TAG, "Download Requestfailed : Resultcode :  [" + result + "]");
            Log.i(TAG, "URL for Failed Request is  : [" + downloadURL + "]");
            Log.i(TAG, "ignoring package [" + appId + "]");
        }
    }
}
