/*
 * Handles input-method messages exchanged with a connected wearable and relays learned-word files
 * that a separate provider app exposes through a content provider. onDataAvailable routes the four
 * registered message ids: an IME list request stores the list XML, setting, image and result files
 * in the device data folder and answers with success or failure; a set request changes the idle
 * IME and notifies the setup handler; a swift files request asks the provider app, by broadcast or
 * service start, to prepare its files. When the provider broadcasts that copying is done, the
 * receiver registered in onCreate copies dynamic.lm and learned.json into a per-device folder and
 * sends a file request to the wearable. When the wearable acknowledges, a success response
 * follows, so onCreate must run before that broadcast can be handled, and onDestroy undoes the
 * registration.
 */
package com.samsung.android.hostmanager.jsoncontroller;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.util.Base64;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.service.HMSetupHandler;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.service.ServiceHelper;
import com.samsung.android.hostmanager.setup.SetupManager;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.log.Log;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.SAXException;

public class IMEJSONReceiver extends JSONReceiver2 {

    /**
     * Held as the base type and cast back in getInstance; volatile makes a newly assigned instance
     * visible to other threads.
     */
    private static volatile JSONReceiver2 instance = null;
    private static final String TAG = IMEJSONReceiver.class.getSimpleName();

    /**
     * Both content URIs read in mReceiver are built from this authority, so it must match the
     * provider app's declared authority.
     */
    private static final String AUTHORITY_WORDSPROVIDER = "com.samsung.android.app.wordstransfer";
    /**
     * Sent either as a broadcast or as a service-start intent, depending on whether the provider's
     * service is already running.
     */
    private final String ACTION_EVT_WORDS_TRANSFER_REQUEST = "com.samsung.android.hostmanager.action.EVT_WORDS_TRANSFER_REQUEST";
    /**
     * The provider app answers with this action, carrying the two boolean extras that mReceiver
     * reads.
     */
    private final String ACTION_WORDS_COPY_DONE = "com.samsung.android.hostmanager.action.WORDS_COPY_DONE";

    /**
     * Creates the instance lazily on the first call and returns that same object on every later
     * call.
     */
    public static IMEJSONReceiver getInstance() {
        if (instance == null) {
            instance = new IMEJSONReceiver();
        }
        return (IMEJSONReceiver) instance;
    }

    private IMEJSONReceiver() {
        super();
    }

    /**
     * Reacts only to ACTION_WORDS_COPY_DONE, the only action added to the filter in onCreate; any
     * other action is just logged.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "action = " + intent.getAction());
            String action = intent.getAction();
            if(null != action){
                Log.d(TAG, "G1G2switch:: HMSAPProviderService receive action = " + action);    
                    if(action.equals(ACTION_WORDS_COPY_DONE)){

                        // Check Swift Dynamic.lm and learned.json files exist.
                        boolean isSIPLmFileExsts = intent.getBooleanExtra("isSIPLmFileExsts", true);
                        // Both extras default to true, so a broadcast without them is treated as
                        // if both files exist; only an explicit false stops the copy.
                        boolean isSIPJsonFileExists = intent.getBooleanExtra("isSIPJsonFileExists", true);
                        Log.i(TAG, "WordsTransfer::onReceive() com.samsung.android.hostmanager.action.WORDS_COPY_DONE. , isSIPLmFileExsts=" + isSIPLmFileExsts+", isSIPJsonFileExists="+isSIPJsonFileExists);
                        // If the provider reports either file missing, a failure response with
                        // error code 1 goes to the connected "Gear" device and nothing is copied.
                        if (!(isSIPLmFileExsts && isSIPJsonFileExists)) {
                            String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
                            sendSwiftFilesRes(deviceID, "failure",1);
                            return;
                        }
                        // The device type becomes part of the target path, so files for different
                        // device types land in separate folders.
                        String deviceType = StatusUtils.getDeviceType(WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear"));

                        // No separator is added between the address path and the device type, so
                        // any separator there has to come from the string getAddressPath returns.
                        String swiftFolderPath =
                                FileEncryptionUtils.getEncryptionContext(context).getFilesDir().getAbsolutePath() + "/" +
                                        CommonUtils.getAddressPath(HMApplication.getAppContext(),true) +
                                        deviceType+ "/app_SwiftKey" ;

                        ContentResolver contentResolver = context.getContentResolver();
                        File swiftFolderDir = new File(swiftFolderPath);
                        // mkdir creates only the last directory level; if a parent is missing it
                        // returns false, which is only logged, and the copy below then fails
                        // inside copyFile.
                        if( !swiftFolderDir.exists()){
                            boolean mk = swiftFolderDir.mkdir();
                            Log.d(TAG, "WordsTransfer::onReceive() "+swiftFolderDir.getAbsolutePath()+" directory creation "+ (mk?"Success" : "Failed"));
                        }
                        Uri lmUri = Uri.parse("content://"+AUTHORITY_WORDSPROVIDER+"/swift/dynamic.lm");
                        ParcelFileDescriptor lmPdf = null;
                        try {
                            // Opened read-only; a FileNotFoundException leaves lmPdf null, which
                            // is logged below, and the method still goes on to learned.json.
                            lmPdf = contentResolver.openFileDescriptor(lmUri, "r");
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        if(lmPdf != null){
                            FileDescriptor lmFd = lmPdf.getFileDescriptor();
                            // The boolean from copyFile is not checked; the descriptor is closed
                            // afterwards whatever the copy did.
                            copyFile(lmFd, swiftFolderPath+"/dynamic.lm");
                            try {
                                lmPdf.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            Log.i(TAG, "WordsTransfer::onReceive() dynamic.lm copy done To HM. "+ swiftFolderPath+"/dynamic.lm" + " ========================");
                        }else{
                            Log.e(TAG, "WordsTransfer::onReceive() lmPdf is Null =====================");
                        }

                        // The directory check is repeated before the second copy, so learned.json
                        // gets the same chance at a target folder as dynamic.lm.
                        if(!swiftFolderDir.exists()){
                            boolean mk = swiftFolderDir.mkdir();
                            Log.d(TAG, "WordsTransfer::onReceive() "+swiftFolderDir.getAbsolutePath()+" directory creation "+ (mk?"Success" : "Failed"));
                        }

                        Uri jsonUri = Uri.parse("content://"+AUTHORITY_WORDSPROVIDER+"/swift/learned.json");
                        ParcelFileDescriptor jsonPdf = null;
                        try {
                            // Same handling as for dynamic.lm: a missing provider file leaves
                            // jsonPdf null and only an error is logged.
                            jsonPdf = contentResolver.openFileDescriptor(jsonUri, "r");
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        if(jsonPdf != null){
                            FileDescriptor jsonFd = jsonPdf.getFileDescriptor();
                            copyFile(jsonFd, swiftFolderPath+"/learned.json");
                            try {
                                jsonPdf.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            Log.i(TAG, "WordsTransfer::onReceive() learned.json copy done in " + swiftFolderPath+"/learned.json" + " ========================");
                        }else {
                            Log.e(TAG, "WordsTransfer::onReceive() jsonPdf is Null  ========================");
                        }

                        // Always passes the dynamic.lm path, so the request names "dynamic.lm"; it
                        // is sent only if that file exists on disk, which can include a copy left
                        // from an earlier run.
                        String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
                        sendIMEFileReqMessage(swiftFolderPath+"/dynamic.lm", deviceID);
                }else{
                    Log.d(TAG, "onReceive() Unknown action: "+ action);
                }
            }else {
                Log.d(TAG, "onReceive() Invalid action.");
            }
        }
    };


    @Override
    public void onCreate() {
        // The receiver is registered on the application context, and onDestroy unregisters it from
        // the same context.
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_WORDS_COPY_DONE);
        HMApplication.getAppContext().registerReceiver(mReceiver, filter);
    }

    /**
     * No per-connection state is kept, so connect and disconnect need no handling.
     */
    @Override
    public void onWearableConnected(String deviceId) {

    }

    @Override
    public void onWearableDisconnected(String deviceId, int reason) {

    }

    @Override
    public ConcurrentHashMap<String, JSONController.WorkType> initMessageMap() {
        // All four ids use CURRENT_THREAD; these are exactly the ids that onDataAvailable
        // dispatches on.
        JSONController.WorkType workType = JSONController.WorkType.CURRENT_THREAD;
        mMessageMap.put(JSONUtil.HMMessage.MGR_IME_LIST_REQ.getMsgId(), workType);
        mMessageMap.put(JSONUtil.HMMessage.MGR_IME_SWIFT_FILES_REQ.getMsgId(), workType);
        mMessageMap.put(JSONUtil.HMMessage.MGR_IME_JSON_FILE_RES.getMsgId(), workType);
        mMessageMap.put(JSONUtil.HMMessage.MGR_IME_SET_REQ.getMsgId(), workType);


        return mMessageMap;
    }

    @Override
    public void onDataAvailable(String deviceId, String msgId, String msgIdx, JSONObject data) {
        Log.d(TAG, "onDataAvailable() starts... msgId : " + msgId);

        // Dispatches on msgId; a registered id with no branch here would only produce the two log
        // lines.
        if (msgId.equals(JSONUtil.HMMessage.MGR_IME_LIST_REQ.getMsgId())) {
            HandleIMEList(data, deviceId);
        } else if (msgId.equals(JSONUtil.HMMessage.MGR_IME_SWIFT_FILES_REQ.getMsgId())) {
            // No reply is sent here; the answer comes later, a failure from mReceiver or a file
            // request once the provider's files are copied.
            sendWordsRequestIntent();
        } else if (msgId.equals(JSONUtil.HMMessage.MGR_IME_JSON_FILE_RES.getMsgId())) {
            // The wearable's acknowledgement of the file request closes the exchange with a
            // success response and error code 0.
            sendSwiftFilesRes(deviceId,"success",0);
        } else if (msgId.equals(JSONUtil.HMMessage.MGR_IME_SET_REQ.getMsgId())) {
            // Parser, I/O and transformer failures are only printed, and no response is sent to
            // the wearable in that case.
            try {
                HandleIMESetRequest(data, deviceId);
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (TransformerFactoryConfigurationError e) {
                e.printStackTrace();
            } catch (TransformerException e) {
                e.printStackTrace();
            }
        }
        Log.d(TAG, "onDataAvailable() end... msgId : " + msgId);
    }

    @Override
    public void onDestroy() {
        HMApplication.getAppContext().unregisterReceiver(mReceiver);
    }
    /**
     * Writes every received file through the device's SetupManager, then decides success only from
     * what exists on disk afterwards.
     */
    public void HandleIMEList(JSONObject data, String deviceId) {
        Log.d(TAG, "HandleIMEList data.length= " + (data != null  ? data.length() : "Null"));

        // A null payload returns without sending any response.
        if (data == null) {
            return;
        }

        String IMElist = (String) JSONUtil.fromJSON(data, "imelist");


        Log.d(TAG, "HandleIMEList() IMElist = " + IMElist);

        JSONArray temp;
        // The key spellings must match what the wearable sends; each array is turned into a String
        // array for index-wise pairing with its data array.
        temp = (JSONArray) JSONUtil.fromJSON(data, "settinganmearray");//setting_name
        String[] setting_name = JSONUtil.getStringArray(temp);
        temp = (JSONArray) JSONUtil.fromJSON(data, "settingdataarray");//setting data
        String[] setting_data = JSONUtil.getStringArray(temp);
        temp = (JSONArray) JSONUtil.fromJSON(data, "imagenamearray");  //image_name
        String[] image_name = JSONUtil.getStringArray(temp);
        temp = (JSONArray) JSONUtil.fromJSON(data, "imagedataarray");  //image data
        String[] image_data = JSONUtil.getStringArray(temp);
        temp = (JSONArray) JSONUtil.fromJSON(data, "resultnamearray");  //result_name
        String[] result_name = JSONUtil.getStringArray(temp);
        temp = (JSONArray) JSONUtil.fromJSON(data, "resultdataarray");  //result data
        String[] result_data = JSONUtil.getStringArray(temp);

        // These three loops only log; they write nothing.
        if (setting_name != null && setting_data != null) {
            for (int i = 0; i < setting_name.length; i++) {
                Log.d(TAG, "HandleIMEList() setting_name[" + i + "] = " + setting_name[i] + " :: setting_data = " + setting_data[i]);
            }
        }
        if (image_name != null && image_data != null) {
            for (int i = 0; i < image_name.length; i++) {
                Log.d(TAG, "HandleIMEList() image_name[" + i + "] = " + image_name[i] + " :: image_data.length() = " + (image_data[i] != null ? image_data[i].length() : "Null"));
            }
        }
        if (result_name != null && result_data != null) {
            for (int i = 0; i < result_name.length; i++) {
                Log.d(TAG, "HandleIMEList() result_name[" + i + "] = " + result_name[i] + " :: result_data = " + result_data[i]);
            }
        }

        SetupManager mgr = ManagerUtils.getSetupMgr(deviceId);
        // imelist.xml is written first because its existence is one of the two success conditions
        // checked at the end.
        mgr.writeFileToDeviceDataFolder("imelist.xml", IMElist);
        //==============================setting==============================
        byte[] imgByteArr;
        int settingSize = 0;
        // Settings and images are written only when the name arrays have equal length; otherwise
        // none are written here and the final image check fails unless the files already exist.
        if (setting_name != null && image_name != null && setting_name.length == image_name.length) {
            Log.d(TAG, "setting_name.length = " + setting_name.length);
            settingSize = setting_name.length;
            for (int i = 0; i < settingSize; i++) {
                // A name rejected here is skipped, and the same test in the final check then makes
                // the whole result a failure.
                if (!isRelativeFileName(image_name[i])) {
                    Log.e(TAG, "IME : invalid image file name, index " + i);
                    continue;
                }
                // The literal text "null" marks an entry that has an image but no setting file.
                if (setting_name[i].equals("null")) {
                    Log.d(TAG, "IME : no setting file");
                    imgByteArr = Base64.decode(image_data[i], Base64.DEFAULT);
                    mgr.writeFileToDeviceDataFolder(image_name[i], imgByteArr);
                } else {
                    Log.d(TAG, "IME : have setting file");
                    imgByteArr = Base64.decode(image_data[i], Base64.DEFAULT);
                    // The setting file is written only when its data is present and its name
                    // passes the path check, while the image is written in either case.
                    if (setting_data != null && setting_data[i] != null && isRelativeFileName(setting_name[i])) {
                        mgr.writeFileToDeviceDataFolder(setting_name[i], setting_data[i]);
                    }
                    mgr.writeFileToDeviceDataFolder(image_name[i], imgByteArr);
                }
            }
        }

        //==============================result==============================
        if (result_name != null && result_data != null) {
            Log.d(TAG, "result_name.length = " + result_name.length + ", result_data.length = " + result_data.length);
            // Result files are written only when both arrays are non-empty and the same length;
            // entries with null or rejected names are skipped, and results never affect success.
            if (result_name.length > 0 && result_data.length > 0 && result_name.length == result_data.length) {
                int i = 0;
                for (i = 0; i < result_name.length; i++) {
                    if (result_name[i] != null && isRelativeFileName(result_name[i])) {
                        Log.d(TAG, "result_name[" + i + "] = " + result_name[i]);
                        mgr.writeFileToDeviceDataFolder(result_name[i], result_data[i]);
                    }
                }
            }
        } else {
            Log.d(TAG, "result_name is NULL");
        }

        // Success needs imelist.xml plus every named image present, e.g. names ["a.png",
        // "../b.png"] fail on the second; a null or empty image array leaves imageFilechecker
        // true.
        boolean isIMEExists = mgr.isFileExists("imelist.xml");
        // Check image file exists
        boolean imageFilechecker = true;
        int imageSz = (image_name == null) ? 0 : image_name.length;
        for (int i = 0; i < imageSz; i++) {
            if (!isRelativeFileName(image_name[i]) || !mgr.isFileExists(image_name[i])) {
                imageFilechecker = false;
                break;
            }
        }
        Log.d(TAG, "isIMEExists-" + isIMEExists + ", imageFilechecker-" + imageFilechecker);
        // Both outcomes send MGR_IME_LIST_RES with error code 0; only the result string differs.
        if (isIMEExists && imageFilechecker || isIMEExists && imageFilechecker) {
            Log.d(TAG, "IME data received successfully");
            Log.d(TAG, "COPYING setting files to SD card..");

            JSONObject json = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_IME_LIST_RES, deviceId,"success",0);
            JSONSender.getInstance().sendNotSecureMessage(json.toString());
        } else {
            Log.d(TAG, "fail to receive IME data");

            JSONObject json = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_IME_LIST_RES, deviceId,"failure",0);
            JSONSender.getInstance().sendNotSecureMessage(json.toString());
        }

        Log.i(TAG, "requestIMEListXML...END");
    }


    /**
     * Rejects null, empty and absolute names and any name with a ".." segment, splitting on both /
     * and \, e.g. "img/a.png" passes while "img/../x" and "/x" fail.
     */
    private static boolean isRelativeFileName(String name) {
        if (name == null || name.isEmpty() || new File(name).isAbsolute()) {
            return false;
        }
        for (String part : name.split("[/\\\\]")) {
            if ("..".equals(part)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Uses a broadcast when the provider's service is running and otherwise starts the service
     * with the same intent, so the request reaches the provider either way.
     */
    void sendWordsRequestIntent(){
        Log.d(TAG, "WordsTransfer::sendWordsRequestIntent()");
        Intent intent = new Intent();
        intent.setAction(ACTION_EVT_WORDS_TRANSFER_REQUEST);
        boolean isRunning = CommonUtils.isServiceRunning(HMApplication.getAppContext(), "com.samsung.android.app.wordstransfer.WordsTransferService" );
        Log.d(TAG, "WordsTransfer::sendWordsRequestIntent() isRunning = "+isRunning);
        if(isRunning){
            BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent);
        }else {
            ServiceHelper.startService(HMApplication.getAppContext(), intent);
        }
    }

    /**
     * Sends only a file name, not file content, and only after confirming that the file exists
     * locally.
     */
    public void sendIMEFileReqMessage(String filePath, String deviceID) {
        Log.d(TAG, "WordsTransfer::sendIMEFileReqMessage(" + filePath + ","+deviceID+")");
        if(null == filePath) {
            Log.e(TAG, "WordsTransfer::sendIMEFileReqMessage() filePath is Null !!");
            return;
        }
        File f = new File(filePath);
        if(!f.exists()){
            Log.e(TAG, "WordsTransfer::sendIMEFileReqMessage() " + filePath +" file not exits !!");
            return;
        }

        String fileName;
        // A path containing "dynamic.lm" yields that name; any other existing path is reported as
        // "learned.json".
        if(!filePath.contains("dynamic.lm") ){
            fileName = "learned.json";
        }else {
            fileName = "dynamic.lm";
        }

        JSONObject json = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_IME_LM_FILE_REQ, deviceID, fileName);
        JSONSender.getInstance().sendNotSecureMessage(json.toString());

    }

    /**
     * Error code 1 is used when the provider lacks files, and 0 when the wearable acknowledges the
     * file request.
     */
    public void sendSwiftFilesRes(String deviceID, String result, int errorCode) {

        JSONObject json = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_IME_SWIFT_FILES_RES, deviceID, result, errorCode);
        JSONSender.getInstance().sendNotSecureMessage(json.toString());
    }

    /**
     * The idle IME is changed before the setup info is updated and before message 4024 is posted
     * to HMSetupHandler, so the handler sees the new state.
     */
    private void HandleIMESetRequest(JSONObject data, String deviceId) throws ParserConfigurationException, SAXException, IOException, TransformerFactoryConfigurationError, TransformerException {
        String className = (String) JSONUtil.fromJSON(data, "className");
        Log.d(TAG, "message.fromJSON OK");
        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceId);
        setupMgr.changeIdleIME(className);
        setupMgr.manageSetupInfo(9);
        Message msg = HMSetupHandler.getInstance().obtainMessage(4024);
        HMSetupHandler.getInstance().sendMessage(msg);
    }

    public void sendIMESet(String className, String deviceID) {
        // While isSCSConnection is true for the device, nothing is sent.
        if(ICHostManager.getInstance().isSCSConnection(deviceID)){
            Log.d(TAG, "SCS::sendFontSet::SAP:: now, SCS connected. transPortType = TRANSPORT_SCS");
            return ;
        }

        JSONObject json = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_IME_SET_REQ, deviceID, className);
        JSONSender.getInstance().sendNotSecureMessage(json.toString());
    }

    /**
     * Streams from the provider's descriptor into destFile in 1024-byte chunks until read returns
     * -1; the result is only logged by its callers.
     */
    private boolean copyFile(FileDescriptor targetFileDescriptor, String destFile){
    Log.i(TAG, "WordsTransfer::copyFile() targetFileDescriptor = "+ targetFileDescriptor +", destFile = "+destFile);
    boolean ret = false;
    if(null != targetFileDescriptor) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(targetFileDescriptor);
            fos = new FileOutputStream(destFile);
            byte [] buffer=new byte [1024];
            int len=0;
            while((len= fis.read(buffer,0,buffer.length))!= -1){
                fos.write(buffer, 0, len);
            }
            // Closing here and again in finally is harmless, because closing an already closed
            // file stream has no effect.
            fos.close();
            fis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block releases both streams when an exception skipped the closes inside
            // the try.
            if(fis != null){
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(fos != null){
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        ret =true;
    }

    Log.i(TAG, "WordsTransfer::copyFile() result = "+ ret) ;
    return ret;
}

}
