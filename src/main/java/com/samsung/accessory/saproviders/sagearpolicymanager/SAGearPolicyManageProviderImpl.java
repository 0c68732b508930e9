/*
 * Runs as an accessory-SDK service agent that keeps a connected wearable's copy of the device's
 * enterprise policy database in step with the phone. onStartCommand checks the enterprise SDK
 * version and the policy flag, registers a binder service and searches for peers; the peer and
 * connection callbacks then open a socket, after which JSON messages go out through sendMsg and
 * come back through onDataAvailableonChannel. A sync exports the policy database and its
 * write-ahead log as copies under the app's files directory through a reflected SecurityPolicy
 * method, sends the database copy, sends the log copy once that transfer completes, and sends the
 * returned key lists once the log transfer completes. The wearable answers with an error number,
 * and failures go through checkRetyLogic, which spends a shared budget before starting a new peer
 * search. The callbacks share mSocket, mPeerAgent, isFirst, the key lists and the retry counters.
 */
package com.samsung.accessory.saproviders.sagearpolicymanager;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.widget.Toast;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessoryfiletransfer.SAFileTransfer;
import com.samsung.android.sdk.accessoryfiletransfer.SAft;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the SDK agent that finds and connects to the wearable and as the listener for its
 * file transfers, so connection callbacks and transfer callbacks all act on the same fields.
 */
public class SAGearPolicyManageProviderImpl extends SAAgent implements SAFileTransfer.EventListener
{
    public static final String TAG = "SAGearPolicyManageProviderImpl";
    /**
     * Handled in onStartCommand: clears the wearable when the policy is off, otherwise sends an
     * update request.
     */
    public static final String ACTION_DEACTIVE_MDM =  "android.accessory.device.action.DEACTIVE_MDM";
    /**
     * Either this action or ACTION_DEVICE_ATTACHED starts registration or a new peer search,
     * depending on the policy flag and isRegistered.
     */
    public static final String ACTION_GEAR_POLICY = "com.samsung.edm.intent.action.GEARPOLICY_ENABLE_INTERNAL";
    public static final String ACTION_DEVICE_ATTACHED = "android.accessory.device.action.ATTACHED";

    /**
     * Returned by onBind, so local clients get this same service instance through
     * LocalBinder.getService.
     */
    private final IBinder mBinder = new LocalBinder();
    /**
     * Every message sendMsg writes goes out on this channel id.
     */
    private static final int GEARPOLICYAMANGER_CHANNEL_ID = 777;
    /**
     * Stored only in onServiceConnectionResponse, and only on success with the policy enabled;
     * while it is null, sendMsg starts a peer search instead of sending.
     */
    SAGearPolicyManageProviderConnection mSocket;
    /**
     * Used by sendFile as the transfer target and by GearCounting for accessory details; cleared
     * when an update or clear request arrives after the sync helper was dropped.
     */
    private SAPeerAgent mPeerAgent;
    /**
     * Created on the first successful sendFile call and reused after that.
     */
    private SAFileTransfer mSAFileTransfer = null;
    private int trId;

    private Context mContext;
    /**
     * Both paths are relative to sdCard; makeFile checks whether the target ends with "db.gz" to
     * decide which key list to fill, so this path fills keys_db and WAL_PATH fills keys_wal.
     */
    private String DB_PATH = "/temp/enterprise.db.gz";
    private String WAL_PATH = "/temp/enterprise.db-wal.gz";
    /**
     * Set in onCreate to the app's files directory; every temporary copy lives under its "temp"
     * subfolder.
     */
    private String sdCard = null;
    /**
     * Filled from the reflected call in makeFile; setKeyList needs a non-empty first entry here
     * and at least two entries in keys_wal before it will send.
     */
    List<String> keys_db = null;
    List<String> keys_wal = null;

    private SAGearPolicyManagerService mSAGearPolicyManagerService;
    /**
     * Created on the first connection response and set to null when the policy is disabled or the
     * admin is deactivated; the message handler treats null as a signal to drop the connection.
     */
    private SAGearPolicyManagerSync saGearPolicymManagerSync = null;
    /**
     * Counts consecutive "device not connected" results from the peer search; it is reset only
     * after the fifth one.
     */
    private int retryCount = 0;
    /**
     * Retry budget for a failed sync, spent by checkRetyLogic and reset to 3 on each successful
     * connection.
     */
    private int retryCountforFile = 3;
    private long lastPolicyRequestIdFromGear;
    private long lastPolicyRequestIdFromPhone;
    /**
     * True until the first successful connection, which requests device information and sends a
     * clear; later connections ask for the last sync id instead. It is set back to true when an
     * incoming request finds no sync helper.
     */
    private boolean isFirst = true;
    /**
     * Marks that the binder service was added and a peer search started, so a repeated enable
     * intent only searches for peers again.
     */
    private boolean isRegistered = false;

    /**
     * Socket type the SDK creates for each connection; it hands every received payload to the
     * outer class's message handler.
     */
    public class SAGearPolicyManageProviderConnection extends SASocket
    {
        private int mConnectionId;

        public SAGearPolicyManageProviderConnection()
        {
            super(SAGearPolicyManageProviderConnection.class.getName());
        }

        @Override
        public void onError(int channelId, String errorString, int error)
        {
            Log.d(TAG, "SAGearPolicyManageProviderConnection error : " + errorString + " error = " + error);
        }

        @Override
        public void onReceive(int channelId, byte[] data)
        {
            Log.d(TAG, "SAGearPolicyManageProviderConnection onReceive");
            // Decodes with the platform default charset, the same one sendMsg uses when it encodes
            // with getBytes.
            String jsonMsg = new String(data);
            // The connection id is passed on as a string, and the handler only logs it.
            onDataAvailableonChannel(String.valueOf(mConnectionId),channelId,jsonMsg);
        }

        @Override
        protected void onServiceConnectionLost(int errorCode)
        {
            Log.d(TAG, "SAGearPolicyManageProviderConnection onServiceConnectionLost " + errorCode);
        }
    }

    /**
     * Passing the socket class lets the SDK create SAGearPolicyManageProviderConnection instances
     * for new connections.
     */
    public SAGearPolicyManageProviderImpl() {
        super(TAG, SAGearPolicyManageProviderConnection.class);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public class LocalBinder extends Binder {
        public SAGearPolicyManageProviderImpl getService() {
            return SAGearPolicyManageProviderImpl.this;
        }
    }

    /**
     * Reads the enterprise SDK version from the first row of the provider's result. Returns -1
     * when the provider gives no cursor or reading the column throws; in the second case the
     * exception is logged, the cursor is closed in finally and the method falls through to -1.
     * onStartCommand rejects any value below 16.
     */
    private int mdmVersionChcker()
    {
        Log.d(TAG,  "mdmVersionChcker() ");
        Uri uri = Uri.parse("content://com.sec.knox.provider2/EnterpriseDeviceManager");
        Cursor c = mContext.getContentResolver().query(uri, null, "getEnterpriseSdkVer", null, null);
        if(c != null)
        {
            try
            {
                // The result of moveToFirst is ignored, so an empty cursor makes getInt throw, and
                // the catch below turns that into -1.
                c.moveToFirst();
                return c.getInt(c.getColumnIndex("getEnterpriseSdkVer"));
            }
            catch(Exception e)
            {
                Log.d(TAG,  "getEnterpriseSdkVer() exception : " + e);
            }
            finally
            {
                c.close();
            }
        }
        Log.d(TAG,  "cursor null- means not support! ");
        return -1;
    }

    /**
     * Returns true only when the first row's column is the exact string "true"; a null value
     * throws inside the try and gives false, as do a missing cursor or any other value. Each call
     * runs a new provider query, so repeated calls in one method can see different results.
     */
    private boolean isGearPolicyEnabled()
    {
        Uri uri = Uri.parse("content://com.sec.knox.provider/RestrictionPolicy4");
        Cursor cursor = mContext.getContentResolver().query(uri, null, "isGearPolicyEnabled", null, null);
        if(cursor != null)
        {
            try
            {
                cursor.moveToFirst();
                String strRet = cursor.getString(cursor.getColumnIndex("isGearPolicyEnabled"));
                if(strRet.equals("true"))
                {
                    return true;
                }
            }
            catch(Exception e)
            {
                Log.d(TAG,  "isGearPolicyEnabled() exception : " + e);
            }
            finally
            {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Sends the device information request; the reply, JSON_CMD_DEVICE_INFO_REQ, is handled by
     * GearCounting.
     */
    private void RequestGearInformation()
    {
        Log.d(TAG,  "RequestGearInformation");
        SAGearPolicyManagerActionModel.GearDeviceInformation gearDeviceInfo = new SAGearPolicyManagerActionModel.GearDeviceInformation();
        String jsonMsg = null;
        try
        {
            // If serialising fails, jsonMsg stays null, and sendMsg then takes its no-socket
            // branch and starts a peer search.
            jsonMsg = gearDeviceInfo.toJSON().toString();
        }catch(JSONException e)
        {
            e.printStackTrace();
        }
        sendMsg(jsonMsg);
    }

    /**
     * Broadcasts a notification carrying the wearable's product id as the model, plus the platform
     * and device id from its reply. Needs mPeerAgent to be set, which happens on a successful
     * connection before the device information request is sent.
     */
    private void GearCounting(String platforVersion, String serialNumber)
    {
        Intent i = new Intent();
        i.setAction("com.samsung.action.knox.B2B_NOTIFICATION");
        i.putExtra("type", "gear");
        i.putExtra("model", mPeerAgent.getAccessory().getProductId());
        i.putExtra("platform", platforVersion);
        i.putExtra("deviceid", serialNumber);
        mContext.sendBroadcast(i);

        // These log lines carry the peer-response prefix even though this method is called from
        // the message handler.
        Log.d(TAG, "onFindPeerAgentResponse() peerAgent.getAccessory().getName() = " + mPeerAgent.getAccessory().getName());
        Log.d(TAG, "onFindPeerAgentResponse() peerAgent.getAccessory().getProductId() = " + mPeerAgent.getAccessory().getProductId());
        Log.d(TAG, "onFindPeerAgentResponse() peerAgent.getAccessory().getVendorId() = " + mPeerAgent.getAccessory().getVendorId());
        Log.d(TAG, "onFindPeerAgentResponse() peerAgent.getAccessory().getId() = " + mPeerAgent.getAccessory().getId());

        Log.d(TAG, "onFindPeerAgentResponse() platforVersion = " + platforVersion);
        Log.d(TAG, "onFindPeerAgentResponse() serialNumber = " + serialNumber);
    }

    /**
     * Asks the wearable for its last request id; the JSON_CMD_CHECK_SYNC_ID_REQ reply decides
     * whether a sync runs.
     */
    private void RequestGearLastSyncId()
    {
        Log.d(TAG, "request lastRequestId to gear");
        SAGearPolicyManagerActionModel.GearLastRequestId  model = new SAGearPolicyManagerActionModel.GearLastRequestId ();
        String jsonMsg = null;
        try
        {
            jsonMsg = model.toJSON().toString();
        }catch(JSONException e)
        {
                e.printStackTrace();
        }
        sendMsg(jsonMsg);
    }

    /**
     * Connects only when a peer is found and the policy is enabled; a peer that is found while the
     * policy is off is ignored.
     */
    @Override
    protected void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result)
    {
        Log.d(TAG, "onFindPeerAgentResponse() result = " + result);
        if (result == SAAgent.PEER_AGENT_FOUND && isGearPolicyEnabled())
        {
            requestServiceConnection(peerAgent);
        }
        else if (result == SAAgent.FINDPEER_DEVICE_NOT_CONNECTED)
        {
            // Worked count: the first four consecutive "not connected" results raise retryCount to
            // 1 through 4 and each starts a new search; the fifth makes it 5, so no search runs
            // and it goes back to 0. A success does not reset it, so a later run of failures
            // continues from the old value.
            retryCount++;
            if(retryCount < 5)
            {
                Log.i(TAG, "Peer Agents are not found, retry = " + retryCount);
                try
                {
                    // Blocks the callback thread for three seconds before searching again.
                    Thread.sleep(3000);
                } catch(InterruptedException e)
                {
                    Log.d(TAG, "onFindPeerAgentResponse, InterruptedException : " + e );
                }
                findPeerAgents();
            }
            else
            {
                Log.i(TAG, "Peer Agents are not found, no accessory device connected.");
                retryCount = 0;
            }
        }
        else if (result == SAAgent.FINDPEER_SERVICE_NOT_FOUND)
        {
            Log.i(TAG, "No matching service on connected accessory.");
        }
    }

    /**
     * Accepts every incoming connection request with no checks on the peer.
     */
    @Override
    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        super.onServiceConnectionRequested(peerAgent);
        Log.d(TAG, "nServiceConnectionRequested PeerId = " + peerAgent.getPeerId());
        Log.d(TAG, "onServiceConnectionRequested peerAgent= "+peerAgent + " " +peerAgent.getAppName() + " "+
                                                                peerAgent.getAccessoryId() + " " +
                                                                peerAgent.getAccessory().getName()+" "+
                                                                peerAgent.getPeerId() + " "+
                                                                peerAgent.getProfileVersion());
        acceptServiceConnectionRequest(peerAgent);
    }

    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result)
    {
        Log.d(TAG, "onServiceConnectionResponse() result = " + result);
        // The sync helper is created on any connection response, including failures, and only when
        // it is currently null.
        if(saGearPolicymManagerSync == null)
        {
            saGearPolicymManagerSync  = new SAGearPolicyManagerSync(mContext, this);
        }

        // The socket is stored only when the policy is enabled; otherwise the connection is left
        // unused and sendMsg still sees no socket.
        if (result == SAAgent.CONNECTION_SUCCESS && isGearPolicyEnabled())
        {
            this.mSocket = (SAGearPolicyManageProviderConnection) socket;
            Log.d(TAG, "onServiceConnectionResponse() result = CONNECTION_SUCCESS");
            mPeerAgent = peerAgent;
            // A fresh connection restores the full file retry budget before any sync can fail.
            retryCountforFile = 3;
            if(isFirst)
            {
                Log.d(TAG, "onServiceConnectionResponse() result = RequestGearInformation");
                RequestGearInformation();
                // The handler for an incoming clear request runs a full sync.
                sendClear();
                retryCountforFile = 3;
                isFirst = false;
            }
            else
            {
                RequestGearLastSyncId();
            }

        }
        else if (result == SAAgent.CONNECTION_ALREADY_EXIST)
        {
            Log.e(TAG, "Service Connection already exist..!!"+result);
        }
        else
        {
            Log.e(TAG, "Service Connection establishment failed"+result);
        }
    }

    /**
     * mContext and sdCard must be set here before onStartCommand runs, because the provider
     * queries and every file path use them.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        sdCard = this.mContext.getFilesDir().getPath();
        Log.d(TAG,"<<onCreate()>>  : ");
    }

    /**
     * Through reflection, gets the "enterprise_policy" system service, calls its
     * getSecurityPolicy, opens the target file under sdCard with create and truncate, and passes
     * the source path and descriptor to readFileWithEncryptionAndCompression. The returned list
     * goes into keys_db or keys_wal. Any exception is printed and swallowed; the result is null
     * only if the failure happens before the File is built, otherwise the File is returned even if
     * nothing was written into it.
     */
    public File makeFile(String currentPath, String copyPath)
    {
        Object enterpriseService = null;
        Class enterpriseServiceClass = null;
        Method getSecurityPolicyMethod = null;
        Object securityPolicy =null;
        Class securityPolicyClass = null;
        Method readFileWithEncryptionAndCompressionMethod = null;

        Log.w(TAG, "makeFile "+currentPath);


        File file_db = null;

        try
        {
            enterpriseService = getSystemService("enterprise_policy");
            enterpriseServiceClass = enterpriseService.getClass();
            getSecurityPolicyMethod = enterpriseServiceClass.getMethod("getSecurityPolicy");
            securityPolicy = getSecurityPolicyMethod.invoke(enterpriseService);
            securityPolicyClass = Class.forName("android.app.enterprise.SecurityPolicy");
            readFileWithEncryptionAndCompressionMethod =
                    securityPolicyClass.getMethod("readFileWithEncryptionAndCompression", String.class, ParcelFileDescriptor.class);

            file_db = new File(sdCard, copyPath);

            ParcelFileDescriptor pFile = null;
            if(file_db == null)
            {
                Log.w(TAG, "makeFile file_db null");
                return  file_db;
            }
            try
            {
                // If opening fails, pFile stays null and is still passed to the reflected call.
                pFile = ParcelFileDescriptor.open(file_db, ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE);
            }catch (FileNotFoundException fnfe)
            {
                fnfe.printStackTrace();
            }

            // Worked example: "/temp/enterprise.db.gz" ends with "db.gz" and fills keys_db, while
            // "/temp/enterprise.db-wal.gz" ends with "wal.gz" and fills keys_wal.
            if(file_db.getAbsolutePath().endsWith("db.gz"))
            {
                keys_db = (ArrayList<String>)readFileWithEncryptionAndCompressionMethod.invoke(securityPolicy, currentPath, pFile);
                Log.w(TAG, "makeFile keys = db.gz ");
            }
            else
            {
                keys_wal = (ArrayList<String>)readFileWithEncryptionAndCompressionMethod.invoke(securityPolicy, currentPath, pFile);
                Log.w(TAG, "makeFile keys = db-wal.gz ");
            }

        } catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        } catch (InvocationTargetException e)
        {
            e.printStackTrace();
        } catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        } catch (IllegalAccessException e)
        {
            e.printStackTrace();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return file_db;
    }

    /**
     * Starts the transfer chain by exporting and sending the database copy; the log copy and the
     * keys follow from onTransferCompleted. It returns without waiting for the transfer to finish.
     */
    public void syncPolicy()
    {
        String FilePath = "/data/system/enterprise.db";
        int sendFileResult = -1;

        File FileDir = new File(sdCard + "/temp");
        // mkdirs returns false when the folder already exists, so that case empties it first and
        // no stale copy from an earlier sync can be sent.
        if(!FileDir.mkdirs())
        {
            Log.d(TAG, "syncPolicy :need to delete files");
            File[] childFileList = FileDir.listFiles();
            for(File childFile : childFileList)
            {
                if(childFile.exists())
                {
                    Log.d(TAG, "syncPolicy :need to delete files - file name : " + childFile.getAbsolutePath());
                    childFile.delete();
                }
            }
        }

        // A null result only means the reflection lookup failed before the copy's File was
        // created.
        File copyFile = makeFile(FilePath, DB_PATH);
        if(copyFile == null)
        {
            Log.d(TAG, "syncPolicy : file null");
            checkRetyLogic();
        }
        else
        {
            // An empty copy is treated like a missing one and spends a retry.
            if (copyFile.exists() && copyFile.length() != 0)
            {
                sendFileResult = sendFile(copyFile.getAbsolutePath());
                Log.d(TAG, "syncPolicy : end sendfileResult = " + sendFileResult);
            }
            else
            {
                Log.d(TAG, "syncPolicy : end sendfileResult = no file exist ");
                checkRetyLogic();
            }

            // Still -1 when nothing was sent or the transfer could not start, so the temporary
            // folder and its contents are removed; after a successful start the files stay until
            // the wearable acknowledges them.
            if(sendFileResult == -1)
            {
                if (FileDir.exists())
                {
                    File[] childFileList = FileDir.listFiles();
                    for (File childFile : childFileList)
                    {
                        if(childFile.exists())
                        {
                            Log.d(TAG, "syncPolicy end :delete files - file name : " + childFile.getAbsolutePath());
                            childFile.delete();
                        }
                    }
                    FileDir.delete();
                }
            }
        }
    }

    /**
     * Worked example from a budget of 3: the first failure leaves 2 and resends the update
     * request, the second leaves 1 and resends, and the third leaves 0, so the thread sleeps for
     * 30 seconds and then searches for peers again. The budget is restored only by a new
     * successful connection.
     */
    private void checkRetyLogic()
    {
        retryCountforFile--;
        if(retryCountforFile > 0)
        {
            Log.d(TAG, "checkRetyLogic :remain counting: " + retryCountforFile);
            sendUpdate();
        }
        else
        {
            // re finding device
            try {
                // Blocks whichever thread reported the failure, which can be the message or
                // transfer callback thread.
                Thread.sleep(30000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "checkRetyLogic : connection error");
            findPeerAgents();
        }
    }

    /**
     * Sends the two database keys and the two log keys in one JSON_CMD_DB_POLICY_REQ message.
     * Returns false, so the caller spends a retry, when either list is missing, the first database
     * key is empty, the log list has fewer than two entries, or serialising fails.
     */
    private boolean setKeyList()
    {
        try
        {
            if(keys_db == null || keys_db.get(0).length() ==0
                    || keys_wal == null || keys_wal.size() < 2)
            {
                return false;
            }

            SAGearPolicyManagerActionModel.GearPolicySetMultiTypeModel data = new  SAGearPolicyManagerActionModel.GearPolicySetMultiTypeModel("JSON_CMD_DB_POLICY_REQ");
            String s = data.toJSON_key(keys_db.get(0),
                                        keys_db.get(1),
                                        keys_wal.get(0),
                                        keys_wal.get(1)).toString();
            sendMsg(s);

            Log.d(TAG, "setKeyList() "+s);
        }catch(JSONException e)
        {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void onCancelAllCompleted(int error) {

        Log.e(TAG, "onCancelAllCompleted: Error Code " + error);
    }

    @Override
    public void onTransferRequested(int transId, String path)
    {
        Log.d(TAG, "onTransferRequested(), transId = " + transId + " path = " + path);
    }

    @Override
    public void onProgressChanged(int transId, int progress)
    {
        Log.d(TAG, "onProgressChanged(), transId = " + transId + " progress = " + progress);
    }

    /**
     * Advances the transfer chain: a finished database copy triggers the export and send of the
     * log copy, and a finished log copy triggers the key message. Any non-zero result sleeps for
     * 30 seconds and starts a new peer search instead of spending the retry budget.
     */
    @Override
    public void onTransferCompleted(int transId, String fileName, int transResult)
    {
        Log.d(TAG, "onTransferCompleted(), transId = " + transId + " fileName = " + fileName + " result = " + transResult);
        String FilePath = "/data/system/enterprise.db-wal";
        if (transResult == 0)
        {
            // The URI is only logged and is not used afterwards.
            Uri uri = Uri.parse("file://" + fileName);
            Log.d(TAG, "onTransferCompleted(), uri = " + uri);
            // The suffix tests work whether the SDK reports a bare name or a full path, because
            // "enterprise.db-wal.gz" does not end with "db.gz" and so falls through to the second
            // branch.
            if(fileName != null && fileName.endsWith("db.gz"))
            {
                File copyFile = makeFile(FilePath, WAL_PATH);
                if (copyFile != null && copyFile.exists())
                {
                    int sendFileResult = sendFile(copyFile.getAbsolutePath());
                    Log.d(TAG, "onTransferCompleted : end sendfile Result = " + sendFileResult);
                    if(sendFileResult == -1)
                    {
                        checkRetyLogic();
                    }
                }
                else
                {
                    checkRetyLogic();
                    Log.d(TAG, "onTransferCompleted : end sendfile Result = no file exist ");
                }
            }
            else if(fileName != null && fileName.endsWith("db-wal.gz"))
            {
                if(!setKeyList())
                {
                    checkRetyLogic();
                    Log.d(TAG, "onTransferCompleted : fail, Key is null ");
                }
            }
        }
        else
        {
            try {
                Thread.sleep(30000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            findPeerAgents();
        }
    }

    /**
     * Only payloads containing "msg_Id" are parsed; any parse or handling exception is printed and
     * the message is dropped.
     */
    public void onDataAvailableonChannel(String connectedPeerId, long channelId, String data)
    {
        Log.d(TAG, "onDataAvailableonChannel() : connectedPeerId = " + connectedPeerId + " channelId = " + channelId + " data = " + data);
        if (data.contains("msg_Id"))
        {
            try {
                JSONObject jsonObjRecv = new JSONObject(data);
                String strMsgID = jsonObjRecv.getString("msg_Id");
                switch (strMsgID) {
                    case "JSON_CMD_CHECK_SYNC_ID_REQ":
                        SAGearPolicyManagerActionModel.GearLastRequestId requestId =
                                new SAGearPolicyManagerActionModel.GearLastRequestId ();
                        requestId.fromJSON(data);
                        lastPolicyRequestIdFromGear = requestId.getLastRequestIdFromGear();
                        lastPolicyRequestIdFromPhone = requestId.getLastRequestIdFromPhone();
                        // Worked example: gear 0 and phone 0 still sync, because a zero id from
                        // the wearable never counts as a match; gear 12 and phone 12 skip the
                        // sync.
                        if(lastPolicyRequestIdFromGear != 0
                                && lastPolicyRequestIdFromPhone == lastPolicyRequestIdFromGear)
                        {
                            Log.d(TAG, "skip syncpolicy, lastPolicyRequestId phone: "+ lastPolicyRequestIdFromPhone
                                    +" Gear: "+lastPolicyRequestIdFromGear );
                        }
                        else
                        {
                            Log.d(TAG, "do syncpolicy, lastPolicyRequestId phone: "+ lastPolicyRequestIdFromPhone
                                    +" Gear: "+lastPolicyRequestIdFromGear );
                            // Only sends an update request here; the sync itself runs when
                            // JSON_CMD_UPDATE_POLICY_REQ arrives.
                            sendUpdate();
                        }
                        break;
                    case "JSON_CMD_DEVICE_INFO_REQ":
                        SAGearPolicyManagerActionModel.GearDeviceInformation gearDeviceInfo = new SAGearPolicyManagerActionModel.GearDeviceInformation();
                        gearDeviceInfo.fromJSON(data);
                        // The build number is passed on as the platform version.
                        GearCounting(gearDeviceInfo.getBuildNumber(), gearDeviceInfo.getSerialNumber());
                        break;
                    case "JSON_CMD_UPDATE_POLICY_REQ":
                        // A null helper means the disable or deactivate path in onStartCommand has
                        // run, so the connection is dropped instead of syncing.
                        if(saGearPolicymManagerSync != null)
                        {
                            Log.d(TAG, "syncpolicy by sendUpdate");
                            // The helper's SyncPolicy runs before the database export so both use
                            // the same moment in the sequence.
                            saGearPolicymManagerSync.SyncPolicy();
                            syncPolicy();
                        }
                        else
                        {
                            Log.d(TAG, "saGearPolicymManagerSync null, Means admin deactivated, Remove all. ");
                            if (mSocket != null)
                            {
                                mSocket.close();
                            }
                            // Clearing the peer and setting isFirst makes the next connection
                            // repeat the first-connection handshake.
                            mPeerAgent = null;
                            isFirst = true;
                        }
                        break;
                    case "JSON_CMD_CLEAR_POLICY_REQ":
                        if(saGearPolicymManagerSync != null)
                        {
                            Log.d(TAG, "syncpolicy by sendClear");
                            saGearPolicymManagerSync.SyncPolicy();
                            syncPolicy();
                        }
                        else
                        {
                            Log.d(TAG, "saGearPolicymManagerSync null, Means admin deactivated, Remove all. ");
                            if (mSocket != null)
                            {
                                mSocket.close();
                            }
                            mPeerAgent = null;
                            isFirst = true;
                        }
                        break;
                    // The wearable's acknowledgement of the key message: error 0 deletes both
                    // temporary copies, and any other value spends a retry.
                    case "JSON_CMD_DB_POLICY_REQ":
                        int errornum = jsonObjRecv.getInt("error_num");
                        Log.d(TAG, "saGearPolicymManagerSync(), mFileNamePath = " + errornum);
                        if(errornum == 0)
                        {
                            File file_db = new File(sdCard, DB_PATH);
                            File file_wal = new File(sdCard, WAL_PATH);
                            File dir = new File(sdCard, "/temp");
                            // Both copies must still exist before anything is deleted; dir.delete
                            // only succeeds once the folder is empty.
                            if (file_db != null && file_db.exists() &&
                                    file_wal != null && file_wal.exists())
                            {
                                Log.d(TAG, "saGearPolicymManagerSync(), mFileNamePath = " + file_db + " file exists");
                                Log.d(TAG, "saGearPolicymManagerSync(), mFileNamePath = " + file_wal + " file exists");
                                file_db.delete();
                                file_wal.delete();
                                dir.delete();
                            }
                        }
                        else
                        {
                            checkRetyLogic();
                        }
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when the socket send did not throw. A null message or a missing or
     * disconnected socket returns false and starts a peer search, so sending is also how a lost
     * connection gets restored.
     */
    public boolean sendMsg(final String sendToSend)
    {
        boolean sendResult = false;
        Log.d(TAG, "sendMsg() : " + sendToSend);
        if(mSocket != null && mSocket.isConnected() && sendToSend != null)
        {
            try
            {
                mSocket.send(GEARPOLICYAMANGER_CHANNEL_ID, sendToSend.getBytes());
                sendResult = true;
            }catch (Exception e)
            {
                Log.d(TAG, "Exception()" );
                e.printStackTrace();
            }
        }
        else
        {
            Log.d(TAG, "sendMsg() : socket null " );
            findPeerAgents();
        }
        return sendResult;
    }

    /**
     * Returns the SDK transfer id, or -1 when the file-transfer library cannot be initialised or
     * no peer is known. Callers treat -1 as failure and the transfer callbacks continue the chain
     * on success.
     */
    public int sendFile(String mSelectedFileName)
    {
        int transId = -1;
        if (mSAFileTransfer == null)
        {
            SAft SAftPkg = new SAft();
            try {
                // Initialisation failures show a short toast for each case and return -1 without
                // creating mSAFileTransfer, so the next call tries again.
                SAftPkg.initialize(this);
            } catch (SsdkUnsupportedException e) {
                if (e.getType() == SsdkUnsupportedException.DEVICE_NOT_SUPPORTED) {
                    Toast.makeText(getBaseContext(), "Cannot initialize, DEVICE_NOT_SUPPORTED",
                            Toast.LENGTH_SHORT).show();
                } else if (e.getType() == SsdkUnsupportedException.LIBRARY_NOT_INSTALLED) {
                    Toast.makeText(getBaseContext(), "Cannot initialize, LIBRARY_NOT_INSTALLED.",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getBaseContext(), "Cannot initialize, unknown.",
                            Toast.LENGTH_SHORT).show();
                }
                e.printStackTrace();
                return transId;
            } catch (Exception e1) {
                Toast.makeText(getBaseContext(), "Cannot initialize, SAFileTransfer.",
                        Toast.LENGTH_SHORT).show();
                e1.printStackTrace();
                return transId;
            }
            mSAFileTransfer = new SAFileTransfer(this, this);
        }

        // Without a connected peer, the user is asked to retry and a new peer search starts.
        if (mSAFileTransfer != null && mPeerAgent != null)
        {
            trId = mSAFileTransfer.send(mPeerAgent, mSelectedFileName);

            transId = trId;
        }
        else {
            Toast.makeText(getBaseContext(), "Peer could not be found. Try again.",
                    Toast.LENGTH_SHORT).show();
            findPeerAgents();
        }
        return transId;
    }

    /**
     * A null intent or an enterprise SDK version below 16 returns 0 without calling the
     * superclass, so the SDK agent is not started for them.
     */
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        int gearPolicyReturn = 0;
        if (null != intent)
        {
            String action = intent.getAction();
            Log.d(TAG, "onStartCommand : action = " + action);
            int mdmversion = mdmVersionChcker();
            Log.d(TAG,  "mdmVersionChcker() version " + mdmversion);
            if(mdmversion < 16)
            {
                Log.d(TAG,  "Not supported mdmVersion (under 16) version " + mdmversion);
            }
            else
            {
                if(action.equals(ACTION_GEAR_POLICY) || action.equals(ACTION_DEVICE_ATTACHED))
                {
                    // The three policy cases: enabled and already registered only searches for
                    // peers again; disabled clears the wearable and drops the helper and service;
                    // enabled and not yet registered goes to the branch below.
                    if(!isGearPolicyEnabled() || isRegistered)
                    {
                        if(isGearPolicyEnabled() && isRegistered)
                        {
                            Log.d(TAG, "onStartCommand GearPolicy Enabled and already established");
                            findPeerAgents();
                        }
                        else if(!isGearPolicyEnabled())
                        {
                            Log.d(TAG, "onStartCommand GearPolicy Disabled...");
                            // The clear is sent before the sync helper is dropped, while any
                            // socket is still in place.
                            sendClear();
                            try
                            {
                                if(isRegistered)
                                {
                                    isRegistered = false;
                                }
                                saGearPolicymManagerSync = null;
                                mSAGearPolicyManagerService = null;
                            }catch (Exception e)
                            {
                                Log.e(TAG, "onStartCommand GearPolicy Disabled: " +e);
                            }
                        }
                    }
                    else if(isGearPolicyEnabled() && !isRegistered)
                    {
                        Log.d(TAG,  "onStartCommand GearPolicy Enabled~~~");
                        IntentFilter filterBoolean = new IntentFilter();
                        filterBoolean.addAction("com.samsung.accessory.gearpolicymanager.action.SET_BOOLEANTYPE_POLICY");

                        if(!isRegistered)
                        {
                            isRegistered = true;
                        }
                        // Registers the binder service with the system service registry through
                        // reflection under the exact name passed; any failure is only logged and
                        // the peer search still runs.
                        mSAGearPolicyManagerService = new SAGearPolicyManagerService(this.mContext);

                        Class ServicemanagerClass = null;
                        Method AddMethod = null;
                        try{
                            ServicemanagerClass = Class.forName("android.os.ServiceManager");
                            AddMethod = ServicemanagerClass.getMethod("addService", new Class[]{String.class, IBinder.class});
                            AddMethod.invoke(null, "SAGearPolicyManaagerService", mSAGearPolicyManagerService);
                        }catch(SecurityException e)
                        {
                            Log.d(TAG, "addservice exception : " + e);
                        }catch(Throwable e)
                        {
                            Log.d(TAG, "addservice exception : " + e);
                            System.err.println(e);
                        }
                        findPeerAgents();
                    }
                }
                else if(action.equals(ACTION_DEACTIVE_MDM))
                {
                    // Deactivation clears the wearable if the policy is already off; otherwise it
                    // asks for an update so the wearable re-syncs.
                    if(!isGearPolicyEnabled())
                    {
                        sendClear();
                        try
                        {
                            if(isRegistered)
                            {
                                isRegistered = false;
                            }
                            saGearPolicymManagerSync = null;
                            mSAGearPolicyManagerService = null;
                        }catch (Exception e)
                        {
                            Log.e(TAG, "onStartCommand Admin Deactive: " +e);
                        }
                    }
                    else
                    {
                        sendUpdate();
                    }
                }
                // The superclass start command runs for every intent that passes the version
                // check, whichever branch was taken.
                gearPolicyReturn = super.onStartCommand(intent, flags, startId);
            }
        }
        return gearPolicyReturn;
    }

    /**
     * Its reply, an incoming update request, runs the full sync; if serialising fails, the null
     * message makes sendMsg start a peer search instead.
     */
    private void sendUpdate()
    {
        Log.d(TAG, "send Update command to gear");
        SAGearPolicyManagerActionModel.GearPolicySetIntTypeModel data = new  SAGearPolicyManagerActionModel.GearPolicySetIntTypeModel("JSON_CMD_UPDATE_POLICY_REQ");
        String s = null;
        try
        {
            s = data.toJSON().toString();
        }catch(JSONException e)
        {
            e.printStackTrace();
        }
        sendMsg(s);
    }
    /**
     * Builds the same model as sendUpdate but with the clear id; the message handler treats an
     * incoming clear exactly like an update.
     */
    private void sendClear()
    {
        Log.d(TAG, "send clear command to gear");
        SAGearPolicyManagerActionModel.GearPolicySetIntTypeModel data = new  SAGearPolicyManagerActionModel.GearPolicySetIntTypeModel("JSON_CMD_CLEAR_POLICY_REQ");
        String s = null;
        try
        {
            s = data.toJSON().toString();
        }catch(JSONException e)
        {
            e.printStackTrace();
        }
        sendMsg(s);
    }

    /**
     * Both strings are lower-cased, so the checks ignore case. The brand is checked first, so a
     * brand equal to the second string gives false even when the manufacturer matches; the
     * manufacturer decides only for any other brand.
     */
    public static boolean isSamsungMobile()
    {
        String mBrand = Build.BRAND.toLowerCase();
        String mManufacturer = Build.MANUFACTURER.toLowerCase();
        Log.d(TAG, "isSamsungMobile() : " +mBrand +" , " + mManufacturer);
        if(mBrand.equals("samsung"))
        {
            return true;
        }
        else if(mBrand.equals("google"))
        {
            return false;
        }
        else if(mManufacturer.equals("samsung"))
        {
            return true;
        }
        return false;
    }
};
