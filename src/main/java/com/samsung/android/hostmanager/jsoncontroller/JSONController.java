/*
 * Routes incoming JSON messages from a connected wearable to a fixed set of receiver singletons,
 * by message ID. onCreate asks each receiver for its message-to-WorkType map and builds mMsgMap
 * from the keys, so one ID can fan out to several receivers. onDataAvailable parses the text,
 * unwraps general messages to their inner ID and payload, and hands each receiver a Request on the
 * main looper, on a thread pool, or inline. Connect and disconnect events go to every receiver in
 * array order, and the pool lives from connect to disconnect. onCreate must run before any
 * delivery, since it creates the map entries and the main-thread Handler.
 */
package com.samsung.android.hostmanager.jsoncontroller;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.pm.core.PMLogFileManager;
import com.samsung.android.hostmanager.log.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONController  {

	private static final String TAG = JSONController.class.getSimpleName();
	private static final String EXECUTOR_THREAD_NAME = "JSONReceiverThread";
    private ExecutorService mExecutor;

	/**
	 * Array order is the order of the onCreate, registration, connect, disconnect and destroy
	 * callbacks, and so also the order receivers appear in each mMsgMap list.
	 */
	private JSONReceiver2[] mReceiver2 = {
			ConnectionExchangeJSONReceiver.getInstance(),
			GearSTPluginJSONReceiver.getInstance(),
			SAJSONReceiver.getInstance(),
			ClockSettingsJSONReceiver.getInstance(),
			PMJSONReceiver.getInstance(),
			WatchFaceJSONReceiver.getInstance(),
			SettingsJSONReceiver.getInstance(),
			AppsDataJSONReceiver.getInstance(),
			HomeScreenJSONReceiver.getInstance(),
			IMEJSONReceiver.getInstance(),
			BnRJSONReceiver.getInstance(),
			ControlMyDeviceJSONReceiver.getInstance(),
			SendLogConnectionSetting.getInstance(),
			TimeJSONReceiver.getInstance(),
			CircleJSONReceiver.getInstance(),
			PMLogFileManager.getInstance(),
			PushJSONReceiver.getInstance(),
            BatteryStateJSONReceiver.getInstance(),
            CFJSONReceiver.getInstance(),
            ESimJSONReceiver.getInstance(),
	};

    /*
     * ArrayList of Receivers by Message ID
     */
    private HashMap<String, ArrayList<JSONReceiver2>> mMsgMap = new HashMap<String, ArrayList<JSONReceiver2>>();

    /**
     * Where a receiver wants a message run: posted to the main looper, queued on mExecutor, or
     * called inline on the thread running onDataAvailable, which holds the controller's lock
     * during that call.
     */
    public static enum WorkType {
        MAIN_THREAD,
        SUB_THREAD,
        CURRENT_THREAD,
    }

    private volatile static JSONController instance = null;

    private JSONController() {

    }

    /**
     * A cached pool reuses idle threads and creates new ones on demand, all with the same name, so
     * several SUB_THREAD requests can run at once and in no fixed order.
     */
    private void initializeExecutor() {
        ThreadFactory threadFactory = new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, EXECUTOR_THREAD_NAME);
            }
        };
        mExecutor = Executors.newCachedThreadPool(threadFactory);
    }
    public static JSONController getInstance() {
        if (instance == null) {
            instance = new JSONController();
        }

        return instance;
    }

    /**
     * Guards against a second onCreate, which would call each receiver's onCreate again and add
     * every receiver to its mMsgMap lists a second time; onDestroy resets it.
     */
    private boolean created = false;

    public void onCreate() {

        Log.d(TAG, "onCreate");

        if (created) {
            Log.e(TAG, "Already created");
            return;
        }

        // onDestroy() releases the map, so rebuild it when created again
        if (mMsgMap == null) {
            mMsgMap = new HashMap<String, ArrayList<JSONReceiver2>>();
        }

        // Each receiver's onCreate resets its own mMessageMap, recreating it after an earlier
        // onDestroy, before initMessageMap is asked for the IDs to register.
        for (JSONReceiver2 receiver2 : mReceiver2) {
            receiver2.onCreate();
            registerReceiverWithMessage(receiver2, receiver2.initMessageMap());
        }
        created = true;

        // Create Handler for main thread
        mMainThreadHandler = new Handler(Looper.getMainLooper());
    }

    private Handler mMainThreadHandler;

    /**
     * Appends the receiver to the list for each key of map. The WorkType values are ignored here
     * and read later through getWorkType. A null map registers nothing, and registering the same
     * receiver twice makes it get each message twice.
     */
    public void registerReceiverWithMessage(JSONReceiver2 receiver, ConcurrentHashMap<String, WorkType> map) {

        if (map != null) {
            Set<String> msgIdsSet = map.keySet();
            for (String msgId : msgIdsSet) {
                ArrayList<JSONReceiver2> receivers = mMsgMap.get(msgId);
                if (receivers == null) {
                    receivers = new ArrayList<JSONReceiver2>();
                }
                receivers.add(receiver);
                mMsgMap.put(msgId, receivers);
            }
        }
    }

	/**
	 * Receivers are notified synchronously on the caller's thread, in array order.
	 */
	public void onWearableConnected(String deviceID) {
		com.samsung.android.hostmanager.log.Log.d(TAG, "onWearableConnected");
		for (JSONReceiver2 receiver : mReceiver2) {
			receiver.onWearableConnected(deviceID);
		}
        // The pool is built after the receivers are notified. SUB_THREAD delivery builds one
        // itself when none is running.
        initializeExecutor();
	}

	/**
	 * The disconnect broadcast, carrying the device address as btAddress, goes out before any
	 * receiver hears of the disconnection.
	 */
	public void onWearableDisconnected(String deviceID, int errCode) {
		com.samsung.android.hostmanager.log.Log.d(TAG, "onWearableDisconnected");
		Intent intent = new Intent();
		intent.setAction("com.samsung.android.app.watchmanager.widget.SAPDISCONNECT");
		intent.putExtra("btAddress", deviceID);
		BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent);

		for (JSONReceiver2 receiver : mReceiver2) {
			receiver.onWearableDisconnected(deviceID, errCode);
		}

        if (mExecutor != null) {
            // shutdown lets queued SUB_THREAD work finish but makes the pool refuse new tasks;
            // the next SUB_THREAD delivery or connection builds a new one.
            mExecutor.shutdown();
        }
	}

    /**
     * Carries one delivery to one receiver so it can be posted to the Handler or the pool; every
     * Request made for one incoming message shares the same JSONObject instance.
     */
    public static class Request implements Runnable {

        private String mDeviceId;
        private String mMsgId;
        private String mMsgFrom;
        private JSONObject mData;
        private JSONReceiver2 mReceiver;

        Request(String deviceId, String msgId, String msgFrom, JSONObject data, JSONReceiver2 receiver) {
            mDeviceId = deviceId;
            mMsgId = msgId;
            mMsgFrom = msgFrom;
            mData = data;
            mReceiver = receiver;
        }

        @Override
        public void run() {
            // Payload delivery in Thread
            mReceiver.onDataAvailable(mDeviceId, mMsgId, mMsgFrom, mData);
        }
    }

    /**
     * Parses the delivered data and dispatches it to the receivers registered
     * for its message ID, on the thread each receiver asks for.
     * General messages are unwrapped to their inner message first.
     *
     * @param deviceID the device the data came from
     * @param data the JSON payload
     * @return always false
     */
    synchronized public boolean onDataAvailable(String deviceID, String data) {
		String msgId = null;
        String msgFrom = null;
        String msgIdActual = null;
        JSONObject jsonObj = null;

        if (TextUtils.isEmpty(data)) {
            Log.d(TAG, "onDataAvailable() delivered data is empty");
            return false;
        }

        try {
            jsonObj = new JSONObject(data);
            // A missing msgId key throws JSONException, caught below, leaving msgId null so the
            // next check returns false.
            msgId = (String) jsonObj.get("msgId");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Both a parse failure and a missing or empty msgId end here with false.
        if (jsonObj == null || TextUtils.isEmpty(msgId)) {
            Log.d(TAG, "onDataAvailable() delivered data can't be parsed to JSONObject");
            return false;
        }

        Log.d(TAG, "onDataAvailable() msgId : " + msgId + " data size : " + data.length());

		msgIdActual = msgId;

		// For a general message, the envelope's from and data fields are read, and data is itself
		// JSON text holding the real message, which replaces jsonObj. Example: an envelope with
		// from X and data holding the text {"msgId":"A"} is dispatched as message A with msgFrom
		// X.
		if (JSONUtil.isGeneralMessage(msgId)) {
			msgFrom = (String) JSONUtil.fromJSON(jsonObj, "from");
			String strData = (String) JSONUtil.fromJSON(jsonObj, "data");

       JSONObject newJsonObject = null;
            try {
                newJsonObject = new JSONObject(strData);
                msgIdActual = (String)JSONUtil.fromJSON(newJsonObject, "msgId");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // When data is a JSON array, it is wrapped as the json_array_data field of a new
            // object and the ID comes from the first element, so [{"msgId":"A"},...] goes to
            // receivers of A. If that element has no msgId, msgIdActual keeps the outer ID. If
            // both parses fail, jsonObj becomes null and the check below returns false.
            if (newJsonObject == null) {
                try {
                    JSONArray jsonArray = new JSONArray(strData);
                    newJsonObject = new JSONObject();
                    newJsonObject.put("json_array_data", jsonArray);
                    msgIdActual = jsonArray.getJSONObject(0).getString("msgId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
			jsonObj =  newJsonObject;
		}

		Log.d(TAG, "onDataAvailable2() change it to the actual msgId : " + msgIdActual);

        if (TextUtils.isEmpty(msgIdActual) || jsonObj == null) {
            return false;
        }

        // Deliver the payload to receivers
        ArrayList<JSONReceiver2> receivers = mMsgMap.get(msgIdActual);
        // An ID with no registered receiver is dropped silently. Each receiver is asked for its
        // own WorkType, so one message can run on the main thread for one receiver and on the pool
        // for another.
        if (receivers != null && !receivers.isEmpty()) {
            for (JSONReceiver2 receiver : receivers) {
                WorkType type = receiver.getWorkType(msgIdActual);
                Log.d(TAG, "onDataAvailable2() msgId : " + msgIdActual + " will be delivered to " + receiver + " worker type : " + type.toString());
                switch (type) {
                    case MAIN_THREAD: {
                        // mMainThreadHandler is set in onCreate and cleared by onDestroy, so this
                        // path needs the controller to be created.
                        mMainThreadHandler.post(new Request(deviceID, msgIdActual, msgFrom, jsonObj, receiver));
                        break;
                    }

                    case CURRENT_THREAD: {
                        // Runs inline while this synchronized method holds the controller lock, so
                        // a slow receiver here delays every other incoming message.
                        receiver.onDataAvailable(deviceID, msgIdActual, msgFrom, jsonObj);
                        break;
                    }

                    case SUB_THREAD: {
                        // Builds a pool when none exists yet or the last one was shut down by
                        // onWearableDisconnected.
                        if (mExecutor == null || mExecutor.isShutdown()) {
                            initializeExecutor();
                        }
                        mExecutor.execute(new Request(deviceID, msgIdActual, msgFrom, jsonObj, receiver));
                        break;
                    }
                }
            }
        }

		return false;
	}

	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		// Clearing created lets a later onCreate rebuild mMsgMap, the receivers' maps and the
		// Handler.
		created = false;

		for (JSONReceiver2 receiver2 : mReceiver2) {
			receiver2.onDestroy();
		}

        mMsgMap.clear();
        mMsgMap = null;

        // Remove all pending callbacks
        if (mMainThreadHandler != null) {
            // A null token removes every posted Runnable, so queued MAIN_THREAD Requests and
            // internal messages are dropped undelivered.
            mMainThreadHandler.removeCallbacksAndMessages(null);
            mMainThreadHandler = null;
        }
    }

    /**
     * Feeds locally built JSON text through the same dispatch as wearable data, posted so it runs
     * after work already queued on the main looper. Before onCreate or after onDestroy the Handler
     * is null and the message is dropped without notice.
     */
    public void callMessageInternally(final String deviceId, final String data) {

        Log.d(TAG, "callMessageInternally() starts...");

        if (mMainThreadHandler != null) {
            mMainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "callMessageInternally() call onDataAvailable()...");
                    onDataAvailable(deviceId, data);
                }
            });
        }
    }
}
