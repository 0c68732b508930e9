/*
 * Queues outgoing JSON messages and file transfers for the registered wearable and performs them
 * on a Handler bound to the socket thread's looper. add registers one device's service and socket,
 * held weakly, and keeps the socket as a fallback; the public send methods post typed Messages
 * carrying the JSON and, for files, a Bundle holding path and device id. handleMessage reads the
 * device id from the JSON or falls back to a connected device, resolves a socket through
 * getSocketByDeviceId, then sends plainly, securely, or as a file over Bluetooth or Wi-Fi. Secure
 * payloads are logged with phone numbers cut out, or as msgId alone when the build is not
 * debuggable.
 */
package com.samsung.android.hostmanager.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.connection.HMSAPSASocket;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.pm.core.PMFileTransListener;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.log.Log;

import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONSender {
	private static final String TAG = JSONSender.class.getSimpleName();
    private static JSONSender instance = null;
    /**
     * Keyed by device id; add clears it first, so it holds at most one entry from add plus any
     * placeholder sockets that getSocketByDeviceId creates.
     */
    private static final Map<String, JSONSenderInfo> JSONSENDERS_MAP = new HashMap<String, JSONSenderInfo>();
    /**
     * These codes are used as Message.what and choose the branch in handleMessage.
     */
    private static final int MESSAGE_SEND_JSON_DATA = 4096;
    private static final int MESSAGE_SEND_FILE_VIA_BT = 8192;
    private static final int MESSAGE_SEND_JSON_SECURE_DATA = 16384;
    private static final int MESSAGE_SEND_FILE_VIA_WIFI = 20480;

    public static final String DEVICE_ID = "deviceid";
    /**
     * Last socket passed to add, held strongly; getSocketByDeviceId falls back to it when the map
     * has no live socket for the id.
     */
    private HMSAPSASocket mHMSAPSASocket;

    /**
     * Weak references keep neither the service nor the socket alive; once either is collected,
     * lookups treat the entry as missing.
     */
    static class JSONSenderInfo {
        final WeakReference<HMSAPProviderService> mService;
        final WeakReference<HMSAPSASocket> mSocket;

        public JSONSenderInfo(HMSAPProviderService service, HMSAPSASocket socket) {
            mService = new WeakReference<HMSAPProviderService>(service);
            mSocket = new WeakReference<HMSAPSASocket>(socket);
        }
    }

    private JSONSender() {
    }

    public static JSONSender getInstance() {
        if (instance == null) {
            instance = new JSONSender();
        }

        return instance;
    }

    /**
     * Replaces all registered devices with the specified deviceId.
     */
    public void add(String deviceId, HMSAPProviderService service, HMSAPSASocket socket) {
        // Set before the map is cleared, so the fallback socket is always the newest one, even for
        // ids not in the map.
        this.mHMSAPSASocket = socket;

        Log.d(TAG, "add device [" + deviceId + "]. From now we can send JSON messages for this socket.");
        JSONSENDERS_MAP.clear();
        JSONSENDERS_MAP.put(deviceId, new JSONSenderInfo(service, socket));
    }

    /**
     * Only logs; the registered device is kept.
     */
    public void stopSending(String deviceId) {
        Log.e(TAG, "stopSending device [" + deviceId + "]. From now we can NOT send JSON messages for this socket.");
    }

    /**
     * Sockets already collected are skipped, so the set can be empty even after add.
     */
    public Set<HMSAPSASocket> getSockets() {
        Log.d(TAG, "getSockets starts");
        Set<HMSAPSASocket> sockets = new HashSet<HMSAPSASocket>();

        for (Map.Entry<String, JSONSenderInfo> next : JSONSENDERS_MAP.entrySet()) {
            HMSAPSASocket socket = next.getValue().mSocket.get();
            if (socket != null) {
                sockets.add(socket);
            }
        }

        return sockets;
    }

	/**
	 * Built when the singleton is constructed, so the connection manager's socket thread looper
	 * must exist by then; every send runs on that thread.
	 */
	private Handler jsonHandler = new Handler(
			HMApplication.getWearableConnectionMgr().getSocketThreadLooper()) {

		/*
		 * handleMessage() defines the operations to perform when the Handler
		 * receives a new message to process.
		 */
		@Override
        public void handleMessage(Message inputMessage) {
            Log.i(TAG, "handleMessage()");
			// Gets the json data from the incoming Message object.
			String json = (String) inputMessage.obj;
			if (json == null) {
				Log.d(JSONSender.TAG, "MessageHandler : json is null");
				return;
			}

			JSONObject jsonObj = null;
			String deviceId = null;
			String msgId = null;

			// getString throws when a key is missing, and deviceid is read first, so a missing
			// deviceid also leaves msgId null; that is why msgId is read again below.
			try {
				jsonObj = new JSONObject(json);
			    deviceId = jsonObj.getString(DEVICE_ID);
				msgId = jsonObj.getString("msgId");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// With no device id in the JSON, the id of the connected device of the given type is
			// used instead.
			if (deviceId == null) {
				Log.d(JSONSender.TAG, "CM::MessageHandler : deviceId is null)");
				deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
				Log.d(JSONSender.TAG, "deviceId : " + deviceId);

				if (jsonObj != null) {
					try {
						msgId = jsonObj.getString("msgId");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			HMSAPSASocket socket = getSocketByDeviceId(deviceId);
			if (socket == null) {
				com.samsung.android.hostmanager.log.Log.d(JSONSender.TAG, "MessageHandler : socket is null ("
						+ deviceId + ")");

				// msgId is appended to the toast text and may be null here.
				CommonUtils.showToast("No socket" + msgId);
				return;
			}

			int type = inputMessage.what;
			switch (type) {
			case MESSAGE_SEND_JSON_DATA:
				com.samsung.android.hostmanager.log.Log.d(JSONSender.TAG, "CM::JSON::Message_Send_Json_data: json="
						+ json + ", deviceId=" + deviceId);
				socket.send(103, json.getBytes(Charset.defaultCharset()));
				break;
			case MESSAGE_SEND_JSON_SECURE_DATA:
				// Only the logged text is stripped; secureSend below still sends the original
				// json.
				String temp = stripPhonenumber(json);

				if (SharedCommonUtils.DEBUGGABLE()) {
					com.samsung.android.hostmanager.log.Log.d(JSONSender.TAG,
							"CM::Message_Send_Json_data(Secure): json=" + temp
									+ ", deviceId=" + deviceId);
				} else {
					com.samsung.android.hostmanager.log.Log.d(JSONSender.TAG,
							"CM::Message_Send_Json_data(Secure): json= ["
									+ msgId + "] , deviceId=" + deviceId);
				}

				try {
					socket.secureSend(103,
							json.getBytes(Charset.defaultCharset()));
				} catch (Exception e) {
					com.samsung.android.hostmanager.log.Log.d(JSONSender.TAG, "CM::Send_Json_data(ERROR): error = "
							+ e.toString());
					e.printStackTrace();
				}
				break;
			case MESSAGE_SEND_FILE_VIA_BT:
			    Log.d(JSONSender.TAG, "Inside MESSAGE_SEND_FILE_VIA_BT case");
			    // deviceId is replaced by the Bundle's value for the service lookup, but the
			    // socket was already chosen from the JSON's id; the service may be null when no
			    // live service is registered for that id.
			    Bundle b = inputMessage.getData();
			    String filePath = b.getString("filePath");
			    deviceId = b.getString(JSONSender.DEVICE_ID);
			    HMSAPProviderService service = getSAPByDeviceId(deviceId);
			    PMFileTransListener.getInstance().setTransId(socket.sendFile(service, filePath));
			    break;

			case MESSAGE_SEND_FILE_VIA_WIFI:
			    Log.d(JSONSender.TAG, "Inside MESSAGE_SEND_FILE_VIA_WIFI case");
			    Bundle bA = inputMessage.getData();
                String filePathA = bA.getString("filePath");
                deviceId = bA.getString(JSONSender.DEVICE_ID);
                HMSAPProviderService sapWifi = getSAPByDeviceId(deviceId);
                PMFileTransListener.getInstance().setTransId(socket.sendFileViaWifi(sapWifi, filePathA));
                break;

			default:
				break;

			}
		}
	};

	// //////////////////////////////////
	//
	// Public functions

	public void sendNotSecureMessage(String json) {
	    // The JSON is parsed only to decide what to log; for "mgr_appControl_ind" the data is
	    // replaced by "Confidential" in the log.
	    try {
	        JSONObject jsonObject = new JSONObject(json);
	        String msgId = jsonObject.getString("msgId");
	        if(msgId != null && msgId.equals("mgr_appControl_ind")){
    	        String className = jsonObject.getString("className");
    	        Log.d(TAG, "sendNotSecureMessage [" + msgId + " = " + msgId + " className" +
    	                " = " + className + " data" + " = "+"Confidential " + "]");
	        } else {
    	        Log.d(TAG, "sendNotSecureMessage [" + json + "]");
	        }
	    } catch(JSONException e) {
	        Log.d(TAG, "sendNotSecureMessage [" + json + "]");
	    }

		// Posted whether or not parsing succeeded; an unparsable json is later resolved through
		// the fallback device id.
		jsonHandler.obtainMessage(MESSAGE_SEND_JSON_DATA, json).sendToTarget();
	}

	public void sendSecureMessage(String json) {
		Log.d(TAG, "sendSecureMessage");
		jsonHandler.obtainMessage(MESSAGE_SEND_JSON_SECURE_DATA, json)
				.sendToTarget();
	}

	public void sendFileViaWiFi(String json, String filePath, String deviceId){
        com.samsung.android.hostmanager.log.Log.d(TAG, "sendFileViaWiFi ["+json +
                "], filePath ["+filePath+
                "], deviceId ["+deviceId+
                "]");

        // json is the message's obj, which handleMessage needs to pick the socket; the Bundle
        // supplies the file path and device id.
        Message m = jsonHandler.obtainMessage(MESSAGE_SEND_FILE_VIA_WIFI, json);
        Bundle bundle = getBundleForFile(filePath, deviceId);
        m.setData(bundle);

        m.sendToTarget();
    }


	public void sendFileViaBT(String json, String filePath, String deviceId){
	    com.samsung.android.hostmanager.log.Log.d(TAG, "sendFileViaBT [" + json +
                "], filePath ["+filePath+
                "], deviceId ["+deviceId+
	            "]");

	    Message m = jsonHandler.obtainMessage(MESSAGE_SEND_FILE_VIA_BT, json);

	    Bundle bundle = getBundleForFile(filePath, deviceId);
	    m.setData(bundle);
	    m.sendToTarget();
	}

	private Bundle getBundleForFile(String filePath, String deviceId){
	    Bundle bundle = new Bundle();
	    bundle.putString("filePath", filePath);
	    bundle.putString(JSONSender.DEVICE_ID, deviceId);
	    return bundle;
	}

	public HMSAPSASocket getSocketByDeviceId(String deviceId) {
		JSONSenderInfo socketInfo = JSONSENDERS_MAP.get(deviceId);
		HMSAPSASocket socket = null;
		// With no entry or a collected socket, the fallback from add is used; that fallback is not
		// stored under this id.
		if (socketInfo == null || socketInfo.mSocket.get() == null) {
			socket = mHMSAPSASocket;
			if (socket == null) {
				// The placeholder is registered with a null service, so getSAPByDeviceId returns
				// null for this id afterwards.
				socket = new HMSAPSASocket(HMApplication.getWearableConnectionMgr().getSocketThreadLooper());
				JSONSENDERS_MAP.put(deviceId, new JSONSenderInfo(null, socket));
				com.samsung.android.hostmanager.log.Log.e(TAG, "getSocketByDeviceId() socket is null, create socket again ... ");
			}
		} else {
			socket = socketInfo.mSocket.get();
			// connect type not yet known: derive it from the connected type
			if (socket.getConnectType() == -1) {
				try {
					if (IUHostManager.getInstance().getConnectedType(deviceId) == 1) {
						socket.setConnectType(2);
					} else if (IUHostManager.getInstance().getConnectedType(deviceId) == 2) {
						socket.setConnectType(16);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}

		return socket;
	}

	public HMSAPProviderService getSAPByDeviceId(String deviceId) {
		Log.d(TAG, "getSAPByDeviceId [" + deviceId + "]");
		JSONSenderInfo socketInfo = JSONSENDERS_MAP.get(deviceId);
		HMSAPProviderService result = null;
		// Returns null both when the id has no entry and when its service was collected.
		if (socketInfo == null || socketInfo.mService.get() == null) {
			Log.e(TAG, "socket is null (" + deviceId + ")");
		} else {
			result = socketInfo.mService.get();
		}

		Log.d(TAG, "getSAPByDeviceId result [" + result + "]");
		return result;
	}

	// //////////////////////////////////
	//
	// Private utils functions

	/**
	 * strip phone number from json string before logging json string
	 */
	private String stripPhonenumber(String jsonString) {
		// The greedy .* spans from the first to the last "phonenumber" on a line, so a line such
		// as a phonenumber 123 phonenumber b becomes a REPLACED b; . does not match line breaks
		// here.
		String regex = "(phonenumber).*(phonenumber)";
		Pattern p = Pattern.compile(regex);
		// Create a matcher with an input string
		Matcher m = p.matcher(jsonString);
		return m.replaceAll("REPLACED");
	}
}
