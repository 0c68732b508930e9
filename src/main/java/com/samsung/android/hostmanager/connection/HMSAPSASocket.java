package com.samsung.android.hostmanager.connection;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.service.HMSAPProviderService;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessoryfiletransfer.SAFileTransfer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Socket handling the connection to the accessory (Gear), including fragmented data and file transfer.
 */
public class HMSAPSASocket extends SASocket {

    private static final String TAG = HMSAPSASocket.class.getSimpleName();

    /**
     * The listener interface for receiving sAPData events.
     */
    public interface SAPDataReader {
        /**
         * mData is the full payload as text, already reassembled if it arrived in fragments.
         * deviceName carries the Bluetooth address of the socket.
         */
        void onDataAvailable(int channelId, String mData, String deviceName);
    }

    /* This interface is used to notify file transfer status to listener */
    public interface FileTransfer {
        void onProgressChanged(int transactionId, int progress);
        void onTransferComplete(String type, int transactionId, String fileName, int result);
        void onFileRequested(int transactionId, String fileName);
        void onFileTransferFailed(int id, String fileName, String errorName);
    }

    public interface SAPSocketListener {
        void onConnectionLost(int reason, String deviceID);
    }

    public String mDeviceName;
    public String mDeviceSimpleName;

    public boolean isInitialedGear = false;
    public boolean isConnected = false;
    public boolean isConnecting = false;
    private boolean isSendingUserInfo = false;
    /**
     * This looper is read only when the send handler is first built, so setLooper has no effect on
     * sending until close() drops that handler.
     */
    private Looper mLooper;
    private int mConnectType = -1;
    private String mDeviceBTAddress = null;
    private SAPDataReader mDataReader;
    private int mRealState = 0;
    /**
     * Holds a message while its fragments arrive, and null means no assembly is in progress. The
     * single-chunk path in onReceive uses its own local stream.
     */
    ByteArrayOutputStream out = null;
    /**
     * Payload bytes per chunk, not counting the 2-byte header, so a chunk on the wire is at most
     * 65529 bytes.
     */
    private final int MAX_SAP_BUFFER_SIZE = 65527;
    //Largest payload that a fragmented transfer can carry: (2^14 - 1) fragments of MAX_SAP_BUFFER_SIZE bytes
    private final long MAX_FRAGMENTED_DATA_SIZE = (long) ((1 << 14) - 1) * MAX_SAP_BUFFER_SIZE;
    /**
     * Bytes received for the current fragmented message, headers included. Three fragments of
     * 65529, 65529 and 8948 bytes give 140006. It is only logged.
     */
    int mDataReceiveCount = 0;
    private List<FileTransfer> mFileTransfer = null;
    private Handler mHandlerByteThread = null;
    private int SEND_DATA = 100;
    private int SECURE_SEND_DATA = 200;
    private String KEY_CHANNEL = "channel";
    private String KEY_DATA = "data";
    /**
     * Retry count for send_data. It is reset on each send and secureSend call, so the retry budget
     * applies per message.
     */
    private int number_of_send = 0;
    private SAFileTransfer mSAFileTransfer = null;

    private SAPSocketListener mServiceConnection;
    /**
     * Constructor for HMSAPSASocket.
     */
    public HMSAPSASocket() {
        super(HMSAPSASocket.class.getSimpleName());
        Log.d(TAG, "initialize mByteSendThread");
    }

    public HMSAPSASocket(Looper looper) {
        this();
        Log.d(TAG, "initialize mByteSendThread with looper looper : " + looper);
        mLooper = looper;
    }

    public void setLooper(Looper looper) {
        mLooper = looper;
    }

    public int getConnectType() {
        Log.d(TAG, "getConnectType()::mConnectType = " + mConnectType);
        return mConnectType;
    }

    public void setConnectType(int mConnectType) {
        Log.d(TAG, "setConnectType()::mConnectType = " + mConnectType);
        this.mConnectType = mConnectType;
    }

    /**
     * Get Bluetooth Address of the device.
     *
     * @return address of bluetooth device
     */
    public String getDeviceBTAddress() {
        return mDeviceBTAddress;
    }

    /**
     * Set Bluetooth Address of device.
     */
    public void setDeviceBTAddress(String bdAddr) {
        Log.d(TAG, "setDeviceBTAddress()::mDeviceBTAddress = " + bdAddr);
        mDeviceBTAddress = bdAddr;
    }

    public boolean isSendingUserInfo() {
        Log.d(TAG, "isSendingUserInfo()::isSendingUserInfo = " + isSendingUserInfo);
        return isSendingUserInfo;
    }

    public void setSendingUserInfo(boolean isSendingUserInfo) {
        Log.d(TAG, "isSendingUserInfo()::isSendingUserInfo = " + isSendingUserInfo);
        this.isSendingUserInfo = isSendingUserInfo;
    }

    /**
     * Get Real state of connection for given socket.
     *
     * @return integer value representing current state of connection
     */
    public int getRealState() {
        Log.d(TAG, "getRealState()::RealState = " + mRealState);
        return mRealState;
    }

    public void setRealState(int state) {
        Log.d(TAG, "setRealState()::RealState = " + mRealState);
        mRealState = state;
    }

    public void setDataReader(SAPDataReader dataReader) {
        Log.v(TAG, "ConnectionEventListener");
        this.mDataReader = dataReader;
    }

    public void setServiceConnectionInd(SAPSocketListener obj) {
        this.mServiceConnection = obj;
        Log.v(TAG, "ServiceConnectionLost registered");
    }

    // Each data chunk starts with a 2 byte header (low byte first):
    // bit 0 = isFragment, bit 1 = isLast, bits 2-15 = fragment index.
    // A header of two zero bytes marks unfragmented data.

    /**
     * FragmentFlag class defines the header for the fragmented data.
     */
    public static class FragmentHeader {
        public static final int SIZE = 2;
        /**
         * These defaults describe an unfragmented message, which is also what parseFragmentHeader
         * leaves behind for a header with bit 0 clear.
         */
        public boolean isFragment = false;
        public boolean isLast = true;
        public int index = 0;

        public FragmentHeader() {
        }

        public FragmentHeader(boolean isFragment, boolean isLast, int index) {
            this.isFragment = isFragment;
            this.isLast = isLast;
            this.index = index;
        }

        /**
         * Packs index, isLast and isFragment into 16 bits, low byte first. For index 3 as the last
         * fragment, (3 << 2) | 2 | 1 = 15, which gives the bytes {0x0F, 0x00}. An index outside
         * 1..16383 returns null, because only 14 bits are left for it: 16383 << 2 | 3 = 65535.
         */
        public byte[] generateFragmentHeader() {
            byte[] fragment = new byte[SIZE];

            if (!isFragment) {
                fragment[0] = 0;
                fragment[1] = 0;
            }

            if (index <= 0) {
                Log.i(TAG, "Invalid Fragment Index (Fragment Index should be > 0)..." + index);
                return null;
            } else if (index > Math.pow(2, 14) - 1) {
                Log.i(TAG, "Max fragment reached. It can support Max: " + Math.pow(2, 15) + " fragments or (32768 * 64 * 1024) bytes");
                return null;
            }

            int flag = (index & 0xffff);

            flag = flag << 1 | (isLast ? 1 : 0);
            flag = flag << 1 | 1;

            //Store the flag low byte first
            fragment[0] = (byte) (flag & 0xFF);
            fragment[1] = (byte) ((flag >> 8) & 0xFF);

            return fragment;
        }

        /**
         * When bit 0 is clear, the defaults (not a fragment, last, index 0) stay in place, and
         * that is how a header of two zero bytes is read. The bytes {0x0F, 0x00} give index 3 with
         * isLast true.
         */
        public void parseFragmentHeader(byte[] buffer) {
            if ((buffer[0] & 0b00000001) == 0)
                return; //If LSB == 0, we can ignore and process normal data
            //Take the bytes one by one. First take the bytes as long and then typecast to avoid problems with byte vs int data types
            long flag = (long) (buffer[1] & 0xff) << 8 | (long) (buffer[0] & 0xff);
            //Right shift past the isLast and isFragment bits
            flag = flag >> 2;
            isLast = ((buffer[0] & 0b00000010) >> 1) == 1;
            isFragment = (buffer[0] & 0b00000001) == 1;
            index = (int) flag;
        }

        @Override
        public String toString() {
            return "FragmentFlag [isFragment=" + isFragment + ", isLast=" + isLast + ", index=" + index + "]";
        }
    }

    /**
     * Queues the message on the send handler and does not write it here. The SASocket write
     * happens later on mLooper, and failures there are only logged, not reported to the caller. A
     * null or empty message sends nothing.
     */
    private void send_data(int id, byte[] message, int what) {
        if (message == null || message.length == 0)
            return;

        int totalDataLen = message.length;
        int dataLen;

        Log.i(TAG, "SAP::channelId = " + id + ", Data size: " + totalDataLen + ", MAX Buffer Size: " + MAX_SAP_BUFFER_SIZE);
        try {
            //If Message size is <= Buffer size, send in a single chunk.
            if (totalDataLen <= MAX_SAP_BUFFER_SIZE) {
                Log.i(TAG, "Send in Single chunk...");
                //Prepend an empty header to mark a single chunk
                byte[] dataStream = new byte[totalDataLen + 2];
                dataStream[0] = 0;
                dataStream[1] = 0;
                System.arraycopy(message, 0, dataStream, 2, message.length);

                Message msg = Message.obtain(getHandlerByteThread(mLooper), what);
                Bundle bundle = new Bundle();
                bundle.putInt(KEY_CHANNEL, id);
                bundle.putByteArray(KEY_DATA, dataStream);
                msg.setData(bundle);
                msg.sendToTarget();
                return;
            }
            //If Message size > Buffer size, send in Multiple chunks.
            Log.i(TAG, "Send in Multiple chunks...");

            //Split the data into chunks of at most MAX_SAP_BUFFER_SIZE bytes, each with its own fragment header.
            FragmentHeader fragmentHeader;
            // Starts at 1 because generateFragmentHeader rejects index 0. A 140000-byte message
            // goes out as fragments 1, 2 and 3, carrying 65527, 65527 and 8946 bytes.
            int fragmentIndex = 1;
            int offset = 0;
            // One buffer is reused for every fragment, with room for the header plus a full
            // payload.
            byte[] data = new byte[MAX_SAP_BUFFER_SIZE + 2];
            do {
                //Header for the next fragment
                fragmentHeader = new FragmentHeader(true, false, fragmentIndex++);
                //If the data left is bigger than one chunk, set the Max Fragment Size as payload
                dataLen = totalDataLen - offset;
                Log.i(TAG, "remaining: " + dataLen);
                //If the data left is lesser than max fragment size, set the data left as the payload
                if (dataLen <= MAX_SAP_BUFFER_SIZE) {
                    Log.i(TAG, "Last Fragment...");
                    fragmentHeader.isLast = true; //mark it as last fragment
                } else {
                    dataLen = MAX_SAP_BUFFER_SIZE;	//Max Data stream size to be sent
                }

                //Construct the Fragment header
                byte fragmentFlag[] = fragmentHeader.generateFragmentHeader();
                // Past index 16383 the header comes back null and sending stops here. Fragments
                // already queued stay queued.
                if (fragmentFlag == null) {
                    Log.i(TAG, "Invalid Fragment Index or Max Fragment size, no more allowed.");
                    return;
                }
                data[0] = fragmentFlag[0];
                data[1] = fragmentFlag[1];
                //Copy the data stream
                System.arraycopy(message, offset, data, FragmentHeader.SIZE, dataLen);
                //Next packet starts with the remaining data..
                offset += dataLen;

                Log.i(TAG, "Send Fragment: " + fragmentHeader.index + " isLast: " + fragmentHeader.isLast + " Chunk Size: " + dataLen);
                Message msg = Message.obtain(getHandlerByteThread(mLooper), what);
                Bundle bundle = new Bundle();
                bundle.putInt(KEY_CHANNEL, id);
                // The copy is needed because data is overwritten by the next fragment before the
                // handler gets to run, and every queued message must keep its own bytes.
                bundle.putByteArray(KEY_DATA, Arrays.copyOf(data, dataLen + FragmentHeader.SIZE));
                msg.setData(bundle);
                msg.sendToTarget();
                Log.i(TAG, "Send Fragment - Complete");
                //Done with all chunks
            } while (!fragmentHeader.isLast);
        } catch (Exception ex) {
            com.samsung.android.hostmanager.log.Log.i(TAG, "Multi-Chunk data transfer Failed..." + ex.getMessage());
            //Retry the whole send a limited number of times
            if(number_of_send < 10) {
                number_of_send++;
                send_data(id, message, what);
            }
        }

        Log.i(TAG, "Multi-Chunk data transfer Success...");
    }

    @Override
    public synchronized void secureSend(int id, byte[] message) {
        Log.d(TAG, "secureSend()");
        number_of_send = 0;
        send_data(id, message, SECURE_SEND_DATA);
    }

    /**
     * Function used to send data to Accessory (Gear).
     *
     * @param id: ID of channel
     * @param message: data to send
     */
    @Override
    public void send(int id, byte[] message) {
        Log.d(TAG, "send()");
        number_of_send = 0;
        send_data(id, message, SEND_DATA);
    }

    /**
     * Error recevied from SAP while connection.
     *
     * @param channelId: ID of channel where error occurred.
     * @param errorString: string representing error.
     * @param errorCode: integer code for the error occurred.
     */
    @Override
    public void onError(int channelId, String errorString, int errorCode) {
        Log.i(TAG, "onError  Arg: channID = " + channelId + ", error = " + errorString + ", errorcode = " + errorCode);
    }

    /**
     * HMSAPSASocket receives data from onr of Gear channels.
     *
     * @param channelId: ID of channel where data received.
     * @param mData: Data receivd from Gear.
     */
    @Override
    public void onReceive(int channelId, byte[] mData) {
        Log.i(TAG, "SAP::onReceive  Arg: channID = " + channelId);
        // Anything shorter than the header cannot be framed and is dropped.
        if (mData == null || mData.length < FragmentHeader.SIZE) {
            Log.i(TAG, "Received data is shorter than the fragment header, ignoring...");
            return;
        }
        byte[] buffer = new byte[FragmentHeader.SIZE];
        buffer[0] = mData[0];
        buffer[1] = mData[1];

        //Check if this packet is fragment from previous chunk. To do that parse the fragment header
        FragmentHeader fragmentHeader = new FragmentHeader();
        fragmentHeader.parseFragmentHeader(buffer);
        // A whole message has its header stripped and is delivered at once, decoded with the
        // platform default charset.
        if (!fragmentHeader.isFragment) {
            Log.i(TAG, "Single Chunk. It is not fragmented...");
            if (mDataReader != null) {
                ByteArrayOutputStream out = null;
                try {
                    out = new ByteArrayOutputStream();
                    out.write(mData, FragmentHeader.SIZE, mData.length - FragmentHeader.SIZE);
                    // The device name passed to the reader is the Bluetooth address, not
                    // mDeviceName.
                    mDataReader.onDataAvailable(channelId, out.toString(), getDeviceBTAddress());
                    //Done writing data, close stream
                    out.close();
                    out = null;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Log.i(TAG, "No Data Listener defined...");
            }
            return;
        }

        //If this is fragment, re-organize the chunks
        if (out == null) {
            //Create initial buffer to hold the fragmented data
            System.out.println("Initialize the Buffer to hold Fragment Data...");
            out = new ByteArrayOutputStream();
            mDataReceiveCount = 0;
        }
        // Long arithmetic keeps this sum from wrapping. When the limit is passed, the partial
        // message is dropped and the next fragment begins a new one.
        if ((long) out.size() + (mData.length - FragmentHeader.SIZE) > MAX_FRAGMENTED_DATA_SIZE) {
            Log.i(TAG, "Fragmented data exceeds the maximum supported size, discarding...");
            out = null;
            mDataReceiveCount = 0;
            return;
        }
        mDataReceiveCount += mData.length;
        try {
            Log.i(TAG, "Fragmented Data...Index: " + fragmentHeader.index + " isLast: " + fragmentHeader.isLast + " Size: " + (mData.length - FragmentHeader.SIZE));
            //Write the data to the stream
            if (fragmentHeader.isLast) {
                Log.i(TAG, "This is Last Fragment");
                out.write(mData, FragmentHeader.SIZE, mData.length - FragmentHeader.SIZE);
                out.flush();
                if (mDataReader != null) {
                    mDataReader.onDataAvailable(channelId, out.toString(), getDeviceBTAddress());
                } else {
                    Log.i(TAG, "No Data Listener defined...");
                }
                //Done writing data, close stream
                out.close();
                out = null;
                Log.i(TAG, "This is Last Fragment");
                Log.i(TAG, "Total Data size: " + mDataReceiveCount);
            } else {
                out.write(mData, FragmentHeader.SIZE, mData.length - FragmentHeader.SIZE);
                out.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing a ByteArrayOutputStream has no effect, so a buffer that is still
                // mid-assembly keeps accepting the next fragment after this close.
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private SAPeerAgent mWifiPeerAgent = null;

    public void setWifiPeerAgent(SAPeerAgent mWifiPeerAgent) {
        this.mWifiPeerAgent = mWifiPeerAgent;
    }

    /**
     * Function to set File Transfer object for given connection.
     *
     * @param obj: File Transfer object to set
     */

    public void setFileTransfer(HMSAPProviderService context, FileTransfer obj) {
        // Each call adds another listener, even the same one twice, and replaces the
        // SAFileTransfer bound to mCallback.
        Log.d(TAG, "setFileTransfer() ###");
        if (mFileTransfer == null) {
            mFileTransfer = new ArrayList<FileTransfer>();
        }
        mFileTransfer.add(obj);
        mSAFileTransfer = new SAFileTransfer(context, mCallback);
    }

    /**
     * Callback for File Transfer status.
     */

    private SAFileTransfer.EventListener mCallback = new SAFileTransfer.EventListener() {
        // Passes each SAFileTransfer event on to every registered FileTransfer. When none are
        // registered, events are only logged.
        @Override
        public void onTransferRequested(int id, String fileName) {
            Log.d(TAG, "onTransferRequested() " + fileName);
            if (mFileTransfer != null) {
                for (FileTransfer cbObj : mFileTransfer) {
                    cbObj.onFileRequested(id, fileName);
                }
            }
        }

        @Override
        public void onProgressChanged(int id, int progress) {
            Log.d(TAG, "SAP::progress received : " + progress + " for transaction : " + id);
            if (mFileTransfer != null) {
                for (FileTransfer cbObj : mFileTransfer) {
                    cbObj.onProgressChanged(id, progress);
                }
            }
        }

        @Override
        public void onCancelAllCompleted(int id) {
            Log.d(TAG, "onCancelAllCompleted() " + id);
        }

        @Override
        public void onTransferCompleted(int id, String fileName, int errorCode) {
            Log.d(TAG, "SAP::onTransferComplete tr id : " + id + " file name : " + fileName + " error : " + errorCode);
            String errorName;
            switch (errorCode) {
                case 0:
                    errorName = "ERROR_NONE";
                    break;
                case 1:
                    errorName = "ERROR_CHANNEL_IO";
                    break;
                case 3:
                    errorName = "ERROR_COMMAND_DROPPED";
                    break;
                case 5:
                    errorName = "ERROR_CONNECTION_LOST";
                    break;
                case 2:
                    errorName = "ERROR_FILE_IO";
                    break;
                case 8:
                    errorName = "ERROR_PEER_AGENT_BUSY";
                    break;
                case 4:
                    errorName = "ERROR_PEER_AGENT_NO_RESPONSE";
                    break;
                case 9:
                    errorName = "ERROR_PEER_AGENT_REJECTED";
                    break;
                case -1:
                    errorName = "ERROR_REQUEST_NOT_QUEUED";
                    break;
                case 11:
                    errorName = "ERROR_SPACE_NOT_AVAILABLE";
                    break;
                default:
                    errorName = "ERROR_UNKNOWN";
            }
            if (mFileTransfer != null) {
                Log.d(TAG, "SAP::error = " + errorName);
                for (FileTransfer cbObj : mFileTransfer) {
                    // Code 0 counts as success. Any other code goes to onFileTransferFailed with
                    // its name, and codes not listed above are named ERROR_UNKNOWN.
                    if (errorCode == 0) {
                        cbObj.onTransferComplete("receive", id, fileName, errorCode);
                    } else {
                        cbObj.onFileTransferFailed(id, fileName, errorName);
                    }
                }
            } else {
                Log.d(TAG, "mFileTransfer is null");
            }
        }
    };

    /**
     * Sends file to accessory.
     *
     * @param accessoryPeerAgent: agent used to create the file transfer if none exists.
     * @param fileName: file to be transferred.
     * @return: integer representing status of transfer
     */
    public int sendFile(SAAgentV2 accessoryPeerAgent, String fileName) {
        // Sends to the connected peer of this socket and returns -1 when there is none, otherwise
        // whatever SAFileTransfer.send returns. When an SAFileTransfer already exists, it is
        // reused and accessoryPeerAgent is not used.
        Log.d(TAG, "sendFile()");
        if (mSAFileTransfer == null) {
            Log.d(TAG, "SAP:: sendfile :: mSAFileTransfer == null");
            mSAFileTransfer = new SAFileTransfer(accessoryPeerAgent, mCallback);
        }
        SAPeerAgent mPeerAgent = getConnectedPeerAgent();
        Log.d(TAG, "SAP:: sendfile :: SAAgent = " + accessoryPeerAgent);
        Log.d(TAG, "SAP:: sendfile :: mPeerAgent = " + mPeerAgent);
        Log.d(TAG, "SAP:: sendfile :: mSelectedFileName = " + fileName);
        if ((mSAFileTransfer != null) && (mPeerAgent != null)) {
            Log.d(TAG, "SAP:: mSAFileTransfer.send");
            return mSAFileTransfer.send(mPeerAgent, fileName);
        }
        return -1;
    }

    /**
     * Sends file to accessory.
     *
     * @param fileName: file to be transferred.
     * @return: integer representing status of transfer
     */
    public int sendFileViaWifi(HMSAPProviderService hmsapProviderService, String fileName) {
        // Works like sendFile but targets the peer set by setWifiPeerAgent, and returns -1 until
        // one is set.
        Log.d(TAG, "sendFileViaWifi()");
        if (mSAFileTransfer == null) {
            Log.d(TAG, "SAP:: sendFileViaWifi :: mSAFileTransfer == null");
            mSAFileTransfer = new SAFileTransfer(hmsapProviderService, mCallback);
        }
        Log.d(TAG, "SAP:: sendFileViaWifi :: SAAgent = " + hmsapProviderService);
        Log.d(TAG, "SAP:: sendFileViaWifi :: mPeerAgent = " + mWifiPeerAgent);
        Log.d(TAG, "SAP:: sendFileViaWifi :: mSelectedFileName = " + fileName);
        if ((mSAFileTransfer != null) && (mWifiPeerAgent != null)) {
            Log.d(TAG, "SAP:: mSAFileTransfer.send");
            return mSAFileTransfer.send(mWifiPeerAgent, fileName);
        }
        return -1;
    }

    /**
     * Connection lost to Accessory (Gear).
     *
     * @param errorCode: Code representing the reason of connection loss.
     */
    @Override
    protected void onServiceConnectionLost(int errorCode) {
        Log.i(TAG, "SAP::onServiceConnectionLost errorcode = " + errorCode + ", uniqueID = " + getConnectedPeerAgent().getAccessory().getAccessoryId());
        Intent gmIntent = new Intent("com.samsung.android.gearOPlugin.webviewuicontrol.GET_GM_STATE");
        gmIntent.putExtra("GMState", "-1002");
        BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), gmIntent);
        if (mServiceConnection != null) {
            mServiceConnection.onConnectionLost(errorCode, getDeviceBTAddress());
        }
        // Dropped so that the next file send or receive builds a new SAFileTransfer.
        if (mSAFileTransfer != null) mSAFileTransfer = null;
    }

    /**
     * Receive file from accessory.
     *
     * @param fileName: name of file to receive
     * @param channelId: ID of channel to receive file
     */
    public void receiveFile(HMSAPProviderService context, String fileName, int channelId) {
        Log.d(TAG, "receiveFile");
        if (mSAFileTransfer == null) {
            Log.d(TAG, "SAP:: receiveFile :: mSAFileTransfer == null");
            mSAFileTransfer = new SAFileTransfer(context, mCallback);
        }
        mSAFileTransfer.receive(channelId, fileName);
    }

    /**
     * The handler is built once and cached. The looper argument only matters on the first call
     * after construction or after close().
     */
    private Handler getHandlerByteThread(Looper looper) {
        Log.d(TAG, "SAP:: getHandlerByteThread. looper : " + looper);
        if (mHandlerByteThread == null) {
            Log.d(TAG, "SAP:: getHandlerByteThread. mHandlerByteThread is null.");
            mHandlerByteThread = new Handler(looper) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == SEND_DATA) {
                        Log.d(TAG, "handleMessage: msg=" + SEND_DATA);
                        Bundle bundle = msg.getData();
                        int channelId = bundle.getInt(KEY_CHANNEL);
                        byte[] data = bundle.getByteArray(KEY_DATA);
                        try {
                            // HMSAPSASocket.super reaches the SASocket write rather than the
                            // overrides in this class, so a chunk that already has its header is
                            // not split or framed a second time.
                            HMSAPSASocket.super.send(channelId, data);
                        } catch (Exception e) {
                            String exception = e.getMessage();
                            Log.e(TAG, "Exception " + exception);
                            e.printStackTrace();
                        }
                    } else if (msg.what == SECURE_SEND_DATA) {
                        Log.d(TAG, "handleMessage: msg=" + SECURE_SEND_DATA);
                        Bundle bundle = msg.getData();
                        int channelId = bundle.getInt(KEY_CHANNEL);
                        byte[] data = bundle.getByteArray(KEY_DATA);
                        try {
                            HMSAPSASocket.super.secureSend(channelId, data);
                        } catch (Exception e) {
                            String exception = e.getMessage();
                            Log.e(TAG, "Exception " + exception);
                            e.printStackTrace();
                        }
                    }
                }
            };
        }
        return mHandlerByteThread;
    }

    /**
     * Close the socket and free the resources.
     */
    @Override
    public void close() {
        Log.d(TAG, "close");
        // Listeners and the handler are cleared after the socket closes, so no callbacks reach
        // them afterwards. A later send builds a new handler on the current mLooper.
        super.close();
        isConnected = false;
        isConnecting = false;
        mDataReader = null;
        mServiceConnection = null;
        if (mFileTransfer != null) {
            mFileTransfer.clear();
            mFileTransfer = null;
        }
        mSAFileTransfer = null;
        mHandlerByteThread = null;
    }

    @Override
    public String toString() {
        return "[-- HMSAPSASocket --] " +
                "isConnected : " + isConnected +
                " isConnecting : " + isConnecting +
                " address : " + getDeviceBTAddress() +
                " DeviceName : " + mDeviceName +
                " connectType : " + getConnectType();
    }
}
