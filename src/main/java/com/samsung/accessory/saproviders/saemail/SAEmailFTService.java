/*
 * Stages email attachments as files in external storage and sends them to a connected accessory
 * through the accessory file-transfer library, first bringing up Wi-Fi Direct for large non-image
 * files. addFilestoSend copies each attachment, resizing large images, through redirection, queues
 * its path in mPaths, then either calls sendFilesToPeer with the Bluetooth peer or asks the inner
 * Wi-Fi Direct manager to connect. That manager binds a host manager service, requests the link
 * and hands the result to a worker handler, which either calls the peer-agent request listener or
 * falls back to sending over Bluetooth. mSendId maps each transfer id to its path and is also the
 * lock for mPaths. The transfer-completed callback deletes the staged files, drops their entries
 * and disconnects Wi-Fi Direct once no transfer is left in flight.
 */
package com.samsung.accessory.saproviders.saemail;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.samsung.accessory.saproviders.saemail.backend.SAEmailNotiLogs;
import com.samsung.accessory.saproviders.saemail.backend.SAEmailProviderImpl;
import com.samsung.android.hostmanager.aidl.ConnectListener;
import com.samsung.android.hostmanager.aidl.IUHostManagerInterface;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessoryfiletransfer.SAFileTransfer;
import com.samsung.android.sdk.accessoryfiletransfer.SAft;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;

public class SAEmailFTService {
    private static String TAG = "SAEmailFTService";
    /**
     * Staged file paths that are waiting to be sent or are in flight; read and changed only while
     * holding the mSendId lock.
     */
    private ArrayList<String> mPaths = new ArrayList<String>();
    private final SAAgentV2 mSAAgent;
    private Context mContext;
    /**
     * Last non-null peer passed to addFilestoSend; it is kept across calls, so a null argument
     * reuses the previous peer.
     */
    private SAPeerAgent mBTPeerAgent;
    private SAPeerAgent mWifiPeerAgent;
    /**
     * The process states are compared in the Wi-Fi Direct handler; the command types record which
     * action to run once the service binding completes; the result codes are used as handler
     * message what values.
     */
    private static final int PROCESS_STATE_IDLE = 1;
    private static final int PROCESS_STATE_CANCELING = 2;
    private static final int PROCESS_STATE_RETRY = 3;
    private static final int WIFI_COMMAND_TYPE_DEFAULT = 1;
    private static final int WIFI_COMMAND_TYPE_CONNECT = 2;
    private static final int WIFI_COMMAND_TYPE_DISCONNECT = 3;
    private static final int WIFI_CONNECTION_RESULT_SUCCESS = 1;
    private static final int WIFI_CONNECTION_RESULT_FAILURE = 2;
    private SAFileTransfer.EventListener mCallback;
    private SAEmailWifiDirectManager mWifiDirectManager;
    private final SAEmailProviderImpl.RequestFindPeerAgentsListener mRequestFindPeerAgentListener;

    /**
     * Created lazily by createFileTransfer and set back to null after a transfer completes with
     * code 0 or on release, so the next send builds a fresh instance.
     */
    private SAFileTransfer mSAEmailFileTransfer = null;

    /**
     * Transfer id returned by send, mapped to the staged path it carries; the completion callback
     * uses it to find which files to delete.
     */
    HashMap<Integer, String> mSendId = new HashMap<Integer, String>();

    /**
     * The Wi-Fi Direct manager's disconnect sets this back to null.
     */
    public void setWifiPeerAgent(SAPeerAgent peerAgent) {
        mWifiPeerAgent = peerAgent;
    }

    /**
     * The listener is kept so the Wi-Fi Direct manager can call it after a link comes up.
     */
    public SAEmailFTService(SAAgentV2 agent, SAEmailProviderImpl.RequestFindPeerAgentsListener requestFindPeerAgentListener) {
        SAEmailNotiLogs.LogD(TAG, "SAEmailFTService is created");
        mSAAgent = agent;
        mContext = mSAAgent.getApplicationContext();
        mRequestFindPeerAgentListener = requestFindPeerAgentListener;
    }

    /**
     * Does nothing when an instance already exists; if the SDK fails to initialize, the method
     * returns early and leaves the field null, so sendFilesToPeer skips sending and the paths stay
     * queued.
     */
    private void createFileTransfer() {
        Log.d(TAG, "createFileTransfer");

        if (mSAEmailFileTransfer == null) {
            SAft mSaftPkg = new SAft();
            try {
                mSaftPkg.initialize( mContext);
            } catch (SsdkUnsupportedException e) {
                if ( e.getType() == SsdkUnsupportedException.DEVICE_NOT_SUPPORTED) {
                  Log.e(TAG, "SsdkUnsupportedException DEVICE_NOT_SUPPORTED");
                } else if ( e.getType() == SsdkUnsupportedException.LIBRARY_NOT_INSTALLED) {
                  Log.e(TAG, "SsdkUnsupportedException LIBRARY_NOT_INSTALLED");
                } else {
                  Log.e(TAG, "SsdkUnsupportedException e.getType() : " + e.getType());
                }
                e.printStackTrace();
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            mCallback = new SAFileTransfer.EventListener() {
                @Override
                public void onTransferRequested(int id, String fileName) {
                }
                @Override
                public void onProgressChanged(int id, int progress) {
                    Log.d(TAG, "progress received : " + progress + " for transaction : " + id);
                }
                @Override
                public void onTransferCompleted(int id, String filePath, int errCode) {
                    Log.d(TAG, "transfer completed for transaction id : " + id);
                    Log.d(TAG, "error code : " + errCode);

                    // Only code 0 clears the transfer object; the other codes are only logged, and
                    // the cleanup below runs for every code.
                    switch (errCode) {
                    case 0:
                        mSAEmailFileTransfer = null;
                        break;
                    case 4:
                        SAEmailNotiLogs.LogE(TAG, "ERROR_PEER_AGENT_NO_RESPONSE : " + errCode);
                        break;
                    case 9:
                        SAEmailNotiLogs.LogE(TAG, "ERROR_PEER_AGENT_REJECTED");
                        break;
                    case 11:
                        SAEmailNotiLogs.LogE(TAG, "ERROR_SPACE_NOT_AVAILABLE");
                        break;
                    default:
                        SAEmailNotiLogs.LogE(TAG, "onTransferCompleted ErrorCode : " + errCode);
                        break;
                    }

                    // Example: id 7 mapped to ".../5/12_a.jpg" deletes that file and
                    // ".../5/12_a.jpg_TEMP", removes the path from mPaths and id 7 from the map;
                    // if that was the last in-flight id, Wi-Fi Direct is disconnected.
                    synchronized (mSendId) {
                        String fileName = mSendId.get(id);
                        removeFile(fileName);
                        removeFile(fileName + "_TEMP");
                        mPaths.remove(fileName);
                        mSendId.remove(id);

                        if (mSendId.size() <= 0) {
                            disConnectWifiDirect();
                        }
                    }
                }
                @Override
                public void onCancelAllCompleted(int errCode) {
                    SAEmailNotiLogs.LogE(TAG, "onCancelAllCompleted: Error Code " + errCode);
                }
            };

            if (mSAAgent != null) {
                Log.d(TAG, "SAEmailProviderImpl.getInstance().getSAAgent() is" + mSAAgent);
                mSAEmailFileTransfer = new SAFileTransfer(mSAAgent, mCallback);
            }

        }
    }

    //TODO::BT채널에서는 파일 Transfer가 되도록 하고 추가적으로 WiFi채널로 파일을 전송 여부를 판단한다.
    public void addFilestoSend(SAPeerAgent peerAgent,  String derivedUri, String attName, long folderId, long attId, String contentType, long size) {
        Log.d(TAG, "addFilestoSend(), attName : " + attName);
        // Slashes are stripped so the name cannot add a subdirectory under the staging folder,
        // e.g. "a/b.jpg" becomes "ab.jpg".
        if (attName != null && attName.contains("/")) {
            attName = attName.replace("/", "");
            Log.d(TAG, "addFilestoSend(), new attName : " + attName);
        }
        if (peerAgent != null) {
            Log.d(TAG, "addFilestoSend : " + peerAgent);
            mBTPeerAgent = peerAgent;
        }
        Log.d(TAG, "addFilestoSend");
        // Images are always sent over Bluetooth, whatever their size.
        if (contentType.contains("image")) {
            try {
                Uri uri = Uri.parse(derivedUri);
                SAEmailImageUri sImageUri =  new SAEmailImageUri(mContext, uri);
                byte[] resizedData = sImageUri.getOriginalImageData(mContext);

                // Either dimension over 720 triggers resizing: e.g. 1440x1080 is resized, 720x720
                // is sent as the original data. The original is first saved as a "_TEMP" copy so
                // getDegree can read its rotation from a local file, and the resize applies that
                // angle.
                if ((sImageUri.mWidth > 720) || (sImageUri.mHeight > 720)) {
                    Log.d(TAG, "resizing image.");
                    // this is original image uri. just redirection original image.
                    String uriPath = redirection(uri, resizedData, attName + "_TEMP", folderId, attId);
                    // original image path in local storage
                    int angle = sImageUri.getDegree(uriPath);
                    // resize about original image by 720 and angle is original image degree.
                    resizedData = sImageUri.getResizedImageData(720, mContext, angle);
                }

                // The resized or original bytes are written to the staged file; if anything above
                // throws, this attachment is not queued, but sendFilesToPeer below still sends
                // whatever was queued earlier.
                sendFiles(derivedUri, attName, folderId, attId, resizedData);
                Log.d(TAG, "send original image.");
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "****resizing failed****");
            }
            sendFilesToPeer(mBTPeerAgent);

        } else {
            // Non-image attachments are copied straight from the content URI.
            sendFiles(derivedUri, attName, folderId, attId, null);

            // The threshold is 1,048,576 bytes: a 2,000,000-byte file waits in mPaths until the
            // Wi-Fi Direct result arrives, while a 500,000-byte file is sent over Bluetooth at
            // once.
            if (size > 1024 * 1024) {
                if (mWifiDirectManager == null) {
                    Log.d(TAG, "mWifiDirectManager is NULL");
                    mWifiDirectManager = new SAEmailWifiDirectManager(mContext);
                }
                // The Bluetooth peer supplies the accessory address for Wi-Fi Direct and is also
                // the fallback target if the connection fails.
                mWifiDirectManager.connect(mBTPeerAgent);
            } else {
                sendFilesToPeer(mBTPeerAgent);
            }            

        }
    }

    /**
     * Only stages and queues the file, then reports the staged path to the provider singleton; the
     * actual transfer starts in sendFilesToPeer.
     */
    public void sendFiles(String derivedUri, String attName, long folderId, long attId, byte[] imageData) {        String path = redirection(Uri.parse(derivedUri), imageData, attName, folderId, attId);
        Log.d(TAG, "add file path = " + path);
        synchronized (mSendId) {
            mPaths.add(path);
        }
        SAEmailProviderImpl implService  = SAEmailProviderImpl.getInstance();
        if (implService != null) {
            implService.sendAttachmentRes(attId,  folderId,  path, true);
        }
    }

    /**
     * Null or empty paths are ignored.
     */
    private void removeFile(String filePath) {
        if ((filePath != null) && (filePath.length() != 0)) {
            File fileToDelete = new File(filePath);
            fileToDelete.delete();

            // If the image is the only file in the directory, then delete the directory.
            int idx = filePath.lastIndexOf(File.separatorChar);
            // idx is the position of the last separator; dirPath keeps that separator.
            if (idx != -1) {
                Log.d(TAG, "filePath - " + filePath + " / idx - " + idx);
                String dirPath = filePath.substring(0, idx+1);
                File dir = new File(dirPath);
                if (dir != null) {
                    File[] list = dir.listFiles();
                    // After the target is deleted, a directory holding exactly one remaining
                    // entry, such as the .nomedia marker made by redirection, has that entry and
                    // then itself deleted; directories with more files are kept.
                    if (list != null && list.length == 1) {
                        list[0].delete();
                        dir.delete();
                    }
                }
            }
        }
    }

    public void sendFilesToPeer(SAPeerAgent peerAgent) {
        Log.d(TAG, "sendFilesToPeer");
        // The whole pass runs under the mSendId lock so the completion callback cannot change the
        // map while it is being checked and filled.
        synchronized (mSendId) {
            if (mPaths != null && mPaths.size() > 0) {
                SAEmailNotiLogs.LogD(TAG, "mPaths are : " + mPaths.toString());
                createFileTransfer();
                SAEmailNotiLogs.LogD(TAG, "mSAEmailFileTransfer : " + mSAEmailFileTransfer + ", mPeerAgent : " + peerAgent);
                // With no transfer object or no peer, nothing is sent and the paths stay queued
                // for a later call.
                if (mSAEmailFileTransfer != null && peerAgent != null) {
                    for (String path : mPaths) {
                        try {
                            // A path already in mSendId was handed over earlier and is skipped, so
                            // later paths in mPaths are still sent in this call.
                            if (mSendId.containsValue(path)) {
                                Log.d(TAG, "already sending");
                                continue;
                            } else {
                                Log.d(TAG, "final sending");
                                // The id returned by send is recorded so onTransferCompleted can
                                // find and delete this path.
                                int id = mSAEmailFileTransfer.send(peerAgent, path);
                                Log.d(TAG, "send id : " + id );
                                mSendId.put(id, path);
                            }
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the source into a per-folder staging directory and returns the staged path, or null
     * on failure. Example: folderId 5, attId 12, attName "a.pdf" gives "<external
     * storage>/SAEmailProviders/FileTransfer/5/12_a.pdf".
     */
    public String redirection(Uri uri, byte[] imageData, String attName, long folderId, long attId) {
        String path = null;
        File dir = null;
        String commonPath;
        String specificPath;
        commonPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SAEmailProviders";
        Log.d(TAG, "commonDir = " + commonPath);

        specificPath = commonPath + File.separatorChar + "FileTransfer";
        // When folderId is not -1 the path ends with a separator, which is why file names are
        // appended to it directly below.
        if (folderId != -1) {
            specificPath = specificPath + File.separatorChar + folderId + File.separatorChar;
        }
        Log.d(TAG, "specificDir = " + specificPath);
        dir = new File(specificPath);

        // Add .nomedia file. To avoid populating images in Gallery.
        if (dir.mkdirs()) {
            File file = new File(specificPath+".nomedia");
            try {
                file.createNewFile();
                Log.d(TAG, "makeDirectoryToCopyImage, created .nomedia file");
            } catch (IOException e) {
                Log.d(TAG, "makeDirectoryToCopyImage, cannot create .nomedia file");
                e.printStackTrace();
            }
        }

        // Redirection image directory.
        File newfile;
        // If the directory could not be created, path stays null and null is returned.
        if (dir.exists()) {
            String fileName = String.valueOf(attId) + "_" + attName;
            Log.d(TAG, "fileName = " + fileName);
            newfile = new File(specificPath+fileName);
            // An existing staged file with the same attId and name is reused as is rather than
            // rewritten.
            if (!newfile.exists()) {
                try {
                    if (imageData != null) {
                        copyFilefromByte(imageData, newfile.getPath());
                        Log.d(TAG, "file backup from resized image to " + newfile.toString());
                    } else {
                        Log.d(TAG, "file backup from " + uri.toString() + " to " + newfile.toString());
                        copyFilefromUri(uri, newfile.getPath());
                    }
                } catch (OutOfMemoryError e) {
                    Log.e(TAG, "OutOfMemoryError occured!");
                    return null;
                }
            } else {
                Log.d(TAG, "same file already exits, send without saving");
            }

            path = newfile.toString();
            Log.d(TAG, "redirection file path = " + path);
        }

        return path;
    }

    /**
     * Streams the content in 1024-byte chunks; on any exception the partly written target is
     * deleted, and both streams are closed in finally. A null URI writes nothing.
     */
    private void copyFilefromUri(Uri from, String to) {
        FileOutputStream OS = null;
        InputStream IS = null;

        try {
            if (from != null) {
                IS = mContext.getContentResolver().openInputStream(from);

                OS = new FileOutputStream(to);
                byte[] buffer = new byte[1024];
                int readLen = 0;
                while ((readLen = IS.read(buffer, 0, 1024)) != -1) {
                    OS.write(buffer, 0, readLen);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            new File(to).delete();
        } finally {
            if (OS != null) {
                try {
                    OS.close();
                } catch (IOException e) {
                    Log.e(TAG, "IOException occured!");
                }
            }
            if (IS != null) {
                try {
                    IS.close();
                } catch (IOException e) {
                    Log.e(TAG, "IOException occured!");
                }
            }
        }
    }

    /**
     * Writes the whole array in one call; a null array writes nothing, and a failure is only
     * logged.
     */
    private void copyFilefromByte(byte[] byteArray, String to) {
        FileOutputStream OS = null;
        try {
            if (byteArray != null) {
                OS = new FileOutputStream(to);
                OS.write(byteArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (OS != null) {
                try {
                    OS.close();
                } catch (IOException e) {
                    Log.e(TAG, "IOException occured!");
                }
            }
        }
    }

    /**
     * Does nothing when the Wi-Fi Direct manager was never created, e.g. when only images or small
     * files were sent.
     */
    public void disConnectWifiDirect() {
        if(mWifiDirectManager != null) {
            mWifiDirectManager.disconnect();
        }
    }

    /**
     * Drops the transfer object, and disconnects and discards the Wi-Fi Direct manager so a later
     * large file creates a new one.
     */
    public void release() {
        mSAEmailFileTransfer = null;
        if(mWifiDirectManager != null) {
            mWifiDirectManager.release();
            mWifiDirectManager = null;
        }
    }

    /**
     * Keeps the Wi-Fi Direct link state: mIsConnected after a successful link, mIsRequestConnect
     * while a request is pending, and mCommandType for the action to resume once the service
     * binding arrives.
     */
    private class SAEmailWifiDirectManager {
        private static final String TAG = "SAEmailWifiDirectManager";
        private IUHostManagerInterface mIUHostManager;
        private final Context mContext;
        private int mProcessState = PROCESS_STATE_IDLE;
        private int mCommandType = WIFI_COMMAND_TYPE_DEFAULT;
        private boolean mIsConnected = false; 
        private boolean mIsRequestConnect = false;
        private String mAddress;
        private SAPeerAgent mBTpeerAgent;
        private Handler mWifiConnectHandler;


        /**
         * Both binder callbacks only post a result message, so the result is handled on the worker
         * thread.
         */
        private final ConnectListener.Stub mConnectListener = new ConnectListener.Stub() {
            @Override
            public void onSuccess() throws RemoteException {
                SAEmailNotiLogs.LogD(TAG, "connectWifiDirect(onSuccess) - wifiDirectManager:");

                if (mWifiConnectHandler != null) {
                    mWifiConnectHandler.sendEmptyMessage(WIFI_CONNECTION_RESULT_SUCCESS);
                }
            }

            @Override
            public void onFailure(int result) throws RemoteException {
                // Codes 8, 7 and 6 only change the log message; every failure posts the same
                // result.
                if (result == 8) {
                    SAEmailNotiLogs.LogE(TAG, "Wifi P2P Connection is not available");
                } else if (result == 7) {
                    SAEmailNotiLogs.LogE(TAG, "Wifi P2P Connection timeout.");
                } else if (result == 6){
                    SAEmailNotiLogs.LogE(TAG, "Wifi P2P Connection error");
                }
                SAEmailNotiLogs.LogE(TAG, "connectWifiDirect(onFailure) - wifiDirectManager:");

                if (mWifiConnectHandler != null) {
                    mWifiConnectHandler.sendEmptyMessage(WIFI_CONNECTION_RESULT_FAILURE);
                }
            }
        };

        /**
         * When the binding completes, the pending command recorded by connectWifiDirect or
         * disconnect is run again, now with the binder available.
         */
        private final ServiceConnection mHMServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                SAEmailNotiLogs.LogD(TAG, "mHMService connected - mIsConnected :" + mIsConnected + ",mCommandType:" + mCommandType);
                mIUHostManager = IUHostManagerInterface.Stub.asInterface(service);
                switch (mCommandType) {
                case WIFI_COMMAND_TYPE_CONNECT:
                    if (!mIsConnected) {
                        connectWifiDirect();
                    }
                    break;
                case WIFI_COMMAND_TYPE_DISCONNECT:
                   if (mIsConnected) {
                        disconnect();
                    }
                   break;
                }

            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                SAEmailNotiLogs.LogD(TAG, "mHMService disconnected");
            }
        };

        public SAEmailWifiDirectManager(Context context) {
            SAEmailNotiLogs.LogD(TAG, "create WifiDirectManager");
            mContext = context;
            // The handler must exist before any connection result is posted, so it is built in the
            // constructor.
            initializeHandler();
        }

        private void initializeHandler() {
            final HandlerThread worker = new HandlerThread("THR:SAEmailWifiDirectConnectWorker");
            // On a crash, the trace is logged and a new worker thread and handler replace
            // mWifiConnectHandler.
            worker.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    SAEmailNotiLogs.LogE(TAG, "Unfortunately [WifiDirectConnectWorker] Sub-thread has crashed.");
                    StringWriter errors = new StringWriter();
                    PrintWriter pw = new PrintWriter(errors);
                    e.printStackTrace(pw);
                    String trace = errors.toString();
                    pw.close();
                    SAEmailNotiLogs.LogE(TAG, trace);
                    initializeHandler();
                }
            });
            worker.start();

            mWifiConnectHandler = new Handler(worker.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    SAEmailNotiLogs.LogD(TAG, "mWifiConnectHanlder : handlerMessage - message:" + (msg.what == WIFI_CONNECTION_RESULT_SUCCESS ? "SUCCESS" : "FAILURE, this :" + this));
                    // Drops any queued duplicates of the same result so one burst of callbacks is
                    // handled once.
                    removeMessages(msg.what);
                    if (msg.what == WIFI_CONNECTION_RESULT_SUCCESS) {
                        mIsConnected = true;
                    }
                    // Clearing the request flag lets a later connectWifiDirect issue a new
                    // request.
                    mIsRequestConnect = false;
                    // CANCELING disconnects and returns without notifying anyone; RETRY falls
                    // through to IDLE, and both reset the state to IDLE.
                    switch (mProcessState) {
                    case PROCESS_STATE_CANCELING:
                        SAEmailNotiLogs.LogE(TAG, "connectWifiDirect(onSuccess) - canceling");
                        mProcessState = PROCESS_STATE_IDLE;
                        disconnect();
                        return;
                    case PROCESS_STATE_RETRY:
                        SAEmailNotiLogs.LogE(TAG, "connectWifiDirect(onSuccess) - retry");
                    case PROCESS_STATE_IDLE:
                    default:
                        mProcessState = PROCESS_STATE_IDLE;
                    }

                    // A successful link calls the request listener with 1; a failed one sends
                    // every queued path over Bluetooth through the stored peer instead.
                    if (msg.what == WIFI_CONNECTION_RESULT_SUCCESS) {
                        if (mRequestFindPeerAgentListener != null) {
                            mRequestFindPeerAgentListener.onRequest(1);
                        } else {
                            SAEmailNotiLogs.LogE(TAG, "mRequestFindPeerAgentListener is null");
                        }
                    } else if (msg.what == WIFI_CONNECTION_RESULT_FAILURE) {
                        if (mBTpeerAgent == null) {
                            SAEmailNotiLogs.LogE(TAG, "mWifiConnectHanlder - mBTpeerAgent is null");
                        } else {
                            SAEmailNotiLogs.LogE(TAG, "mWifiConnectHanlder - send via BT instead of wifi direct");
                            sendFilesToPeer(mBTpeerAgent);
                        }
                    }
                }
            };
        }
		
        /**
         * The intent is limited to this app's package; flag 1 is Context.BIND_AUTO_CREATE. The 100
         * ms sleep pauses the calling thread after the bind request.
         */
        private void bindHMService() {
            SAEmailNotiLogs.LogD(TAG, "IU::bindHMService()");
            Intent intent = new Intent("com.samsung.android.hostmanager.service.IUHostManager");
            intent.setPackage(mContext.getPackageName());
            mContext.bindService(intent, mHMServiceConn, 1);

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                SAEmailNotiLogs.LogD(TAG, "bindHMService sleep error");
            }
        }

        /**
         * Stores the peer for the address lookup and the Bluetooth fallback; when already
         * connected, it skips straight to the listener.
         */
        public void connect(SAPeerAgent peerAgent) {
            SAEmailNotiLogs.LogD(TAG, "connect - peerAgent : " + peerAgent + " isConnected : " + mIsConnected);
            mBTpeerAgent = peerAgent;

            if (mIsConnected) {
                if (mRequestFindPeerAgentListener != null) {
                    mRequestFindPeerAgentListener.onRequest(1);
                } else {
                    SAEmailNotiLogs.LogE(TAG, "mRequestFindPeerAgentListener is null");
                }
            } else {
                connectWifiDirect();
            }
        }

        /**
         * Three guards: with no binder it records CONNECT and binds, and onServiceConnected calls
         * back here; with a request pending it returns; with no peer it returns.
         */
        private void connectWifiDirect() {
            if (mIUHostManager == null) {
                SAEmailNotiLogs.LogE(TAG, "mIUHostManager IS NULL");
                mCommandType = WIFI_COMMAND_TYPE_CONNECT;
                bindHMService();
                return;
            }

            if (mIsRequestConnect) {
                SAEmailNotiLogs.LogE(TAG, "connectWifiDirect - aleady request wifi connect");
                return;
            }

            if (mBTpeerAgent == null) {
                SAEmailNotiLogs.LogE(TAG, "connectWifiDirect - mBTpeerAgent is null");
                return;
            }

            try {
                // The address of the peer's accessory identifies the Wi-Fi Direct target and is
                // kept in mAddress for disconnect.
                mAddress = mBTpeerAgent.getAccessory().getAddress();
                SAEmailNotiLogs.LogD(TAG, "connectWifiDirect - bluetooth address : " + mAddress);
                mIsRequestConnect = true;
                mIUHostManager.connectWifiDirect(mAddress, mConnectListener);
            } catch (RemoteException e) {
                SAEmailNotiLogs.LogE(TAG, "RemoteException");
            }
        }

        /**
         * Does nothing unless a link is up; with no binder it records DISCONNECT and binds, and
         * onServiceConnected calls back here.
         */
        public void disconnect() {
            SAEmailNotiLogs.LogD(TAG, "disConnect - mIsConnected : " + mIsConnected);

            if(!mIsConnected) return;

            if (mIUHostManager == null) {
                SAEmailNotiLogs.LogE(TAG, "mIUHostManager IS NULL");
                mCommandType = WIFI_COMMAND_TYPE_DISCONNECT;
                bindHMService();
                return;
            }

            try {
                SAEmailNotiLogs.LogD(TAG, "disConnect - disconnectWifidirect(mAddress)");
                mIUHostManager.disconnectWifiDirect(mAddress);
                mIsConnected = false;
                // Unbinding and clearing the binder means the next connect has to bind the service
                // again.
                if(mIUHostManager != null) mContext.unbindService(mHMServiceConn);
                mWifiPeerAgent = null;
                mIUHostManager = null;
                SAEmailNotiLogs.LogD(TAG, "unbindService");
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        /**
         * Disconnects, then clears queued messages and drops the handler.
         */
        public void release() {
            disconnect();
            if (mWifiConnectHandler != null) {
                mWifiConnectHandler.removeCallbacksAndMessages(null);
                mWifiConnectHandler = null;
            }      
        }
   }
}
