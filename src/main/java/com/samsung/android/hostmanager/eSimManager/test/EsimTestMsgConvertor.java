/*
 * Loads canned eSIM responses from an XML file, converts them to JSON and indexes them by msgId.
 * The constructor starts a background task and waits on mLock for up to 500 ms, until
 * onPostExecute notifies it. The task reads "esimTest_<operator>.xml" from the external storage
 * folder "callforward" if it exists, otherwise from the app assets. It then takes the element
 * named by the subscription type and stores each entry of its "Msg" array in msgList. getJsonMsg
 * serves lookups from that map, and isError reports a missing file or a bad structure.
 */
package com.samsung.android.hostmanager.eSimManager.test;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.samsung.android.hostmanager.HMApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import net.sf.json.JSON;
import net.sf.json.xml.XMLSerializer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EsimTestMsgConvertor {
    public static final String TAG = "EsimTestMsgConvertor";
    private Context mContext;
    private Object mLock = new Object();
    /**
     * Filled by the background task, keyed by each entry's msgId as a string. If two entries share
     * a msgId, the later one replaces the earlier one.
     */
    private HashMap<String, JSONObject> msgList;
    private boolean checkError;
    private String mOperator;
    private String mSubscription;

    public EsimTestMsgConvertor(Context context) {
        mContext = context;
        Log.d(TAG,"EsimTestMsgConvertor");
        mOperator = EsimTestInfo.getInstance().getOperatorName();
        mSubscription =  EsimTestInfo.getInstance().getSubscriptionType();
        Log.d(TAG,"mOperator : "+mOperator+", mSubscription : "+mSubscription);
        msgList = new HashMap<String, JSONObject>();

        // Holding mLock while starting the task means onPostExecute must wait to enter the same
        // monitor, which wait releases. The wait ends on notification or after 500 ms, whichever
        // comes first.
        synchronized (mLock) {
            XmlToJsonConvertor xmlTojsonTest = new XmlToJsonConvertor("callforward");
            xmlTojsonTest.execute(mOperator, mSubscription);
            try {
                mLock.wait(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isError(){
        synchronized (mLock) {
            Log.d(TAG, "isError() : " + checkError);
        }
        return checkError;
    }

    public JSONObject getJsonMsg(String id) {
        JSONObject value = null;

        if(msgList != null) {
            value = msgList.get(id);
        } else {
            Log.e(TAG, "msgList == null");

            Toast.makeText(HMApplication.getAppContext(),"please check Automatic configuration", Toast.LENGTH_LONG).show();
        }

        // An ID with no entry returns null after logging it.
        if(value ==null)
        {
            Log.e(TAG,"getJsonMsg() > msgId : "+id+" : is null");
        }

        return value;
    }

    private class XmlToJsonConvertor extends AsyncTask<String, Void, Void> {
        private final String ROOT_FOLDER_NAME;
        private String operator;
        private String subscription;
        private String storageText;

        private XmlToJsonConvertor(String rootname) {
            ROOT_FOLDER_NAME = rootname;
        }

        @Override
        protected Void doInBackground(String... params) {
            // Parameters arrive in the order given to execute: operator first, then subscription.
            operator = params[0];
            subscription = params[1];
            checkError = false;

            // Example: operator "abc" gives "esimTest_abc.xml". A null operator gives
            // "esimTest_null.xml".
            String fileName = "esimTest_" + operator + ".xml";
            Log.d(TAG,"Start to convert : fileName> "+fileName);
            String xml = "";

            try {
                String storageXmlFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ROOT_FOLDER_NAME + "/" + fileName;
                File xmlFile = new File(storageXmlFile);
                BufferedReader in;
                StringBuffer buffer;

                // An external file with this name takes precedence over the bundled asset of the
                // same name.
                if(xmlFile.exists()) {
                    in = new BufferedReader(new InputStreamReader(new FileInputStream(xmlFile), StandardCharsets.UTF_8));
                    storageText = "external storage";
                    Log.d(TAG,"load xmlfile from external storage");
                } else {
                    InputStream input = null;
                    AssetManager am = mContext.getAssets();
                    input = am.open(fileName);
                    in = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));
                    storageText = "asset";
                    Log.d(TAG,"load xmlfile from asset");
                }

                int c;
                buffer = new StringBuffer();

                // Reads the file one decoded UTF-8 character at a time until read returns -1.
                while ((c = in.read()) > -1) {
                    buffer.append((char) c);
                }

                in.close();
                xml = buffer.toString();

            } catch (FileNotFoundException e) {
                // This catch covers a file missing both externally and in assets, since opening a
                // missing asset throws FileNotFoundException. It sets the error flag and skips
                // parsing. Other IO errors leave xml as it stood and fall through to parsing.
                e.printStackTrace();
                checkError = true;
                return null;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // json-lib turns the XML into JSON, which is then re-parsed with org.json to navigate
            // it.
            XMLSerializer xmlSerializer = new XMLSerializer();
            JSON xmlToJson = xmlSerializer.read(xml);

            try {
                JSONObject rootjson = new JSONObject(xmlToJson.toString());
                // getJSONObject and getJSONArray throw JSONException instead of returning null
                // when a key is absent or has the wrong type. A missing subscription section or
                // "Msg" array therefore lands in the catch and sets checkError.
                JSONObject subsJson = rootjson.getJSONObject(subscription);

                if (subsJson != null) {
                    JSONArray msgJson = subsJson.getJSONArray("Msg");

                    Log.d(TAG, "subsJson Data : > " + subsJson.toString());

                    for (int i = 0; i < msgJson.length(); i++) {
                        JSONObject msgJsonObject = msgJson.getJSONObject(i);
                        String msgId = msgJsonObject.get("msgId").toString();
                        msgList.put(msgId, msgJsonObject);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // Entries stored before the exception remain in msgList.
                checkError = true;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.d(TAG, "onPostExecute() checkError > " + checkError);

            // Runs on the main thread after parsing and shows a toast for either the error or the
            // file source.
            if(checkError) {
                Log.e(TAG, "please check subscription in config");
                Toast.makeText(mContext, "please check subscription in config", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(mContext, "load xmlfile from "+storageText, Toast.LENGTH_LONG).show();
            }
            // Wakes the constructor if it is still inside its 500 ms wait.
            synchronized (mLock) {
                mLock.notifyAll();
            }
        }
    }

}
