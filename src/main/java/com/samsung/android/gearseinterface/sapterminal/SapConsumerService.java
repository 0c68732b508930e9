/*
 * Runs as a bound Android service that opens and uses one accessory-SDK connection to a peer
 * agent. A connection attempt flows findPeers → onFindPeerAgentResponse or onPeerAgentUpdated →
 * onPeerFound → establishConnection → authenticatePeerAgent → onAuthenticationResponse, which
 * compares the peer's key with a built-in key before requestServiceConnection →
 * onServiceConnectionResponse. Every outcome that reaches callbackConnection is reported to the
 * single registered ISapConsumerCallback, which also receives incoming data from the socket.
 * mIsNowSapConnecting marks a pending attempt so late errors or connection losses report failure
 * only once, while mIsSapConnected and mConnectionHandler track the open socket used by sendData.
 */
package com.samsung.android.gearseinterface.sapterminal;

import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.samsung.accessory.saproviders.sagearseinterface.common.internal.ByteArrayConverter;
import com.samsung.accessory.saproviders.sagearseinterface.common.internal.Util;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SA;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAAuthenticationToken;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.PrintWriter;

public class SapConsumerService extends SAAgent {
	public static final String TAG = "GearSEIF_SapConsumer";

    /**
     * Channel on which sendData sends every payload; the receiving side ignores the channel id.
     */
    public static final int SAPTERMINAL_CHANNEL_ID = 0x79;

    /**
     * Hex-encoded expected peer key, used when Util.DEBUG is false and compared byte by byte in
     * onAuthenticationResponse.
     */
    private static final String COUNTERPART_KEY_USER = "30820122300d06092a864886f70d01010105000382010f003082010a0282010100ace278975b30c31bd95b195c0fcd07fee9e7160de7a2be48b259d9b1a31db19cf28fefaa7ef5f1b51ebda83277eaa15017434b1bb0b10f96987c8dba253838bd639836b2270d5e54113ef15d853314740621e85ec96998cffa907d73b592d959be575b263a74f49ae93486fefdb4848f10cdfab79d2e8d7131ac08c30aabcd27243fea61bdf7e20038f8f5a5802aeed1bc3c98d1b373ef04535e76d4d3de1f80a6d458c9427bfae309d69641ecb36f7d41003a5f01af6497112687bc12fabeb031919dc2ba075943032ec9538f43bbd828fe7ac233695846105cf926ae56d485a203716ec4f4cf78ee639dbfd595017665b31ecf4eb4377cfdb6acaec323fa610203010001";

    /**
     * Hex-encoded expected peer key used instead of the one above when Util.DEBUG is true.
     */
    private static final String COUNTERPART_KEY_ENG = "30819f300d06092a864886f70d010101050003818d0030818902818100b2c8beb5938098148b8b2f094ce93b817ae436583c26af8efb8c9dd786b8d3b0536e6a7daf8a9f36550a2e96112f44f253ce17516acb1c75def5a3b61b6db7bff0d4cf77f5f365b92562b41ef1edd2f61c07270e0645c2739cb6e9fba7abbaa11200bd7b534dc48735985603d2326244d260c48442c37dc26bff2a7463d8d4af0203010001";

    /**
     * Set only on CONNECTION_SUCCESS and cleared by closeConnection; sendData fails while it is
     * null.
     */
    private SASocket mConnectionHandler;

    Handler mHandler = new Handler();

	private final IBinder mBinder = new LocalBinder();
	
    /**
     * True from findPeers until callbackConnection reports a result; onError and
     * onServiceConnectionLost report failure only while it is set.
     */
    private boolean mIsNowSapConnecting = false;
    private boolean mIsSapConnected = false;
    
    /**
     * Returned by onBind so an in-process client can call this service instance directly.
     */
    public class LocalBinder extends Binder {
    	public SapConsumerService getService() {
            return SapConsumerService.this;
        }
	}
    
    /**
     * Registers SapConsumerConnection as the socket class the agent uses for its connections.
     */
    public SapConsumerService() {
        super("SapConsumerService", SapConsumerConnection.class);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        
        Util.Log.i(TAG, "onCreate()");
        
        // Initializes the accessory SDK when the service is created, before any peer search.
        accessoryInit();
    }
    
    /**
     * One callback slot: registering replaces any earlier callback, and unregistering clears the
     * slot whatever callback is passed.
     */
    ISapConsumerCallback mSapConsumerCallback = null;
    public void registerCallback(ISapConsumerCallback callback) {
    	mSapConsumerCallback = callback;
    }
    public void unregisterCallback(ISapConsumerCallback callback) {
    	mSapConsumerCallback = null;
    }
    
    /**
     * Marks an attempt as pending; the search result arrives asynchronously in
     * onFindPeerAgentResponse.
     */
    public void findPeers() {
    	mIsNowSapConnecting = true;

    	Util.Log.i(TAG, "findPeerAgents()");
    	findPeerAgents();
    }

    @Override
    protected void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result) {
    	Util.Log.i(TAG, "onFindPeerAgentResponse()");

    	// Every other result is logged and reported as a failed connection.
    	if (result == PEER_AGENT_FOUND) {
			onPeerFound(peerAgent);
		} else {
			if (result == FINDPEER_DEVICE_NOT_CONNECTED) {
				Util.Log.e(TAG, "onFindPeerAgentResponse() : FINDPEER_DEVICE_NOT_CONNECTED");
			} else if (result == FINDPEER_SERVICE_NOT_FOUND) {
				Util.Log.e(TAG, "onFindPeerAgentResponse() : FINDPEER_SERVICE_NOT_FOUND");
			} else if (result == SAAgentV2.FINDPEER_DUPLICATE_REQUEST) {
				Util.Log.e(TAG, "onFindPeerAgentResponse() : FINDPEER_DUPLICATE_REQUEST");
			} else {
				Util.Log.e(TAG, "onFindPeerAgentResponse() : FINDPEER_FAILED");
			}
			callbackConnection(false, "PEER_AGENT_FOUND_FAIL");
    	}
    }
    
    @Override
    protected void onPeerAgentUpdated(SAPeerAgent peerAgent, int result) {
    	Util.Log.i(TAG, "onPeerAgentUpdated()");
    	
    	super.onPeerAgentUpdated(peerAgent, result);

    	// Result 1, logged as available, restarts the connection path; result 2 reports failure;
    	// other values only reach the superclass.
    	if (result == 1) {
            Util.Log.i(TAG, "onPeerAgentUpdated() - PEER_AGENT_AVAILABLE");
            onPeerFound(peerAgent);
            
		} else if (result == 2) {
			callbackConnection(false, "onPeerAgentUpdated() - PEER_AGENT_UNAVAILABLE");
    	}
    }
    
    public void onPeerFound(SAPeerAgent remoteAgent) {
    	Util.Log.i(TAG, "onPeerFound()");
    	
    	if (remoteAgent != null) {
			establishConnection(remoteAgent);
		} else {
			callbackConnection(false, "remoteAgent null");
		}
    }
    
    /**
     * Starts authentication; its answer arrives in onAuthenticationResponse.
     */
    public void establishConnection(SAPeerAgent peerAgent) {
    	Util.Log.i(TAG, "establishConnection()");

		if (peerAgent != null) {
			Util.Log.i(TAG, "authenticatePeerAgent()");
			authenticatePeerAgent(peerAgent);
		} else {
			callbackConnection(false, "Peer is null");
		}		
    }

	@Override
	protected void onAuthenticationResponse(SAPeerAgent peerAgent, SAAuthenticationToken authToken,
			int error) {
		
		super.onAuthenticationResponse(peerAgent, authToken, error);

		Util.Log.i(TAG, "onAuthenticationResponse()");

	    // Expected key is picked by build mode, so the peer must present the key matching
	    // Util.DEBUG.
	    byte[] W_SECURE_ELEMENT_KEY;
	    if (Util.DEBUG) {
			W_SECURE_ELEMENT_KEY =  ByteArrayConverter.hexStringToByteArray(COUNTERPART_KEY_ENG);			
		} else {
			W_SECURE_ELEMENT_KEY =  ByteArrayConverter.hexStringToByteArray(COUNTERPART_KEY_USER);			
		}
		
		// Passes only if lengths match and every byte is equal; e.g. a token {1,2,3} against
		// {1,2,4} fails at index 2 and stops the loop.
		boolean bAuthenticationOk = true;
		byte[] key = authToken.getKey();
		Util.Log.d(TAG, "Counterpart's key : " + ByteArrayConverter.byteArrayToHexString(key));

		if (key.length == W_SECURE_ELEMENT_KEY.length) {
			for (int i = 0; i < key.length; i++) {
				if (key[i] != W_SECURE_ELEMENT_KEY[i]) {
					bAuthenticationOk = false;
					break;
				}
			}
		} else {
			bAuthenticationOk = false;
		}

		// A match requests the service connection, answered in onServiceConnectionResponse; a
		// mismatch rejects the peer.
		if (bAuthenticationOk) {
			Util.Log.i(TAG, "requestServiceConnection()");
			requestServiceConnection(peerAgent);
		} else {
			Util.Log.d(TAG, "Authentication key is not matched!");
	        rejectServiceConnectionRequest(peerAgent);
		}
	}
    
    @Override
	protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket thisConnection, int connResult) {
		Util.Log.i(TAG, "onServiceConnectionResponse()");

		// Only CONNECTION_SUCCESS stores the socket and sets the connected flag;
		// CONNECTION_ALREADY_EXIST reports success but leaves both as they were.
		if (connResult == CONNECTION_SUCCESS) {
			mConnectionHandler = thisConnection;
			mIsSapConnected = true;
			callbackConnection(true, "connResult == CONNECTION_SUCCESS");

		} else if (connResult == CONNECTION_ALREADY_EXIST) {
			callbackConnection(true, "connResult == CONNECTION_IS_ALREADY_EXIST");
		} else {
    		callbackConnection(false, "connResult == Error " + connResult);
		}
	}
    
    /**
     * Clears the pending flag before notifying, so the callback sees no attempt in progress and
     * later losses or errors do not report again.
     */
    private void callbackConnection(boolean isSuccessful, String logMessage) {
    	if (logMessage != null) {
			Util.Log.i(TAG, "callbackConnection : " + logMessage);
		}
    	
    	mIsNowSapConnecting = false;

    	if (mSapConsumerCallback != null) {
        	mSapConsumerCallback.onStartSapConnection(isSuccessful);
		}
    }
    
	/**
	 * Every incoming request is rejected, so connections are only opened from this side.
	 */
	@Override
	protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
		Util.Log.i(TAG, "onServiceConnectionRequested()");

		rejectServiceConnectionRequest(peerAgent);		
	}
	
	/**
	 * Returns true once the socket accepted the payload without an IOException; it does not wait
	 * for any reply.
	 */
	public boolean sendData(byte[] command) {
		Util.Log.i(TAG, "sendData");
		
    	boolean retvalue = false;
		if (mConnectionHandler != null) {
			try {	
				mConnectionHandler.secureSend(SAPTERMINAL_CHANNEL_ID, command);
				
				retvalue = true;
			} catch (IOException e) {
				Util.Log.w(TAG, "sendData() - mConnectionHandler exception : " + e.toString());
			}
		} else {
			Util.Log.e(TAG, "sendData() - mConnectionhanlder is null");
		}
		
		return retvalue;
	}
	
	/**
	 * With no socket open, only the connected flag is cleared, so repeated calls do nothing more.
	 */
	public void closeConnection() {
		Util.Log.i(TAG, "closeConnection()");

		// Close your local SAP socket object.
		if (mConnectionHandler != null) {
			mConnectionHandler.close();
			mConnectionHandler = null;
		}
		
		mIsSapConnected = false;
	}
	
	public boolean isSapConnected() {
		
		return mIsSapConnected;
	}

	/**
	 * Socket created per connection; it forwards received bytes to the registered callback.
	 */
	private class SapConsumerConnection extends SASocket {
		public SapConsumerConnection() {
			super(SapConsumerConnection.class.getName());
		}
		
		@Override
		public void onError(int channelId, String errorMessage, int errorCode) {
			Util.Log.e(TAG, "onError() :channelId" + channelId + " / errorMessage : " + errorMessage + " / errorCode : " + errorCode);
		}
		
		@Override
		public void onReceive(int channelId, byte[] data) {
			Util.Log.i(TAG, "onReceive");

			if (mSapConsumerCallback != null) {
				mSapConsumerCallback.onReceive(data);
			}
		}
		
		@Override
		protected void onServiceConnectionLost(int reason) {
			switch (reason) {
				case CONNECTION_LOST_DEVICE_DETACHED: {
					Util.Log.w(TAG, "onServiceConnectionLost() - reason : CONNECTION_LOST_DEVICE_DETACHED");
					break;
				}
				case CONNECTION_LOST_PEER_DISCONNECTED: {
					Util.Log.w(TAG, "onServiceConnectionLost() - reason : CONNECTION_LOST_PEER_DISCONNECTED");
					break;
				}
				case CONNECTION_LOST_RETRANSMISSION_FAILED: {
					Util.Log.w(TAG, "onServiceConnectionLost() - reason : CONNECTION_LOST_RETRANSMISSION_FAILED");
					break;
				}
				case CONNECTION_LOST_UNKNOWN_REASON: {
					Util.Log.w(TAG, "onServiceConnectionLost() - reason : CONNECTION_LOST_UNKNOWN_REASON");
					break;
				}						
				case ERROR_FATAL: {
					Util.Log.w(TAG, "onServiceConnectionLost() - reason : ERROR_FATAL");
					break;
				}
				default: {
					Util.Log.w(TAG, "onServiceConnectionLost() - reason : " + reason);
					break;
				}
			}
			
			// Reports failure only if the loss interrupted a pending attempt, then drops the
			// socket.
			if (mIsNowSapConnecting) {
				callbackConnection(false, "onServiceConnectionLost()");
			}
			mIsSapConnected = false; 
			closeConnection();
		}
	}

	@Override
	protected void onError(SAPeerAgent peerAgent, String errorMessage, int errorCode) {
		super.onError(peerAgent, errorMessage,errorCode);
		
		Util.Log.e(TAG, "SAAgent.onError()");
		
		// Codes are only logged, except the one logged as SDK not initialized, which
		// re-initializes the SDK.
		switch (errorCode) {
			case 1025: {
				Util.Log.e(TAG, "SAAgent.onError() - ERROR_CONNECTION_INVALID_PARAM");
				break;
			}
			case 2048: {
				Util.Log.e(TAG, "SAAgent.onError() - ERROR_FATAL");
				break;
			}
			case 2304: {
				Util.Log.e(TAG, "SAAgent.onError() - ERROR_PERMISSION_DENIED");
				break;
			}
			case 2305: {
				Util.Log.e(TAG, "SAAgent.onError() - ERROR_PERMISSION_FAILED");
				break;
			}
			case 2049: {
				Util.Log.e(TAG, "SAAgent.onError() - ERROR_SDK_NOT_INITIALIZED");
				SA accessory = new SA();
				try {
					accessory.initialize(this);
				} catch (SsdkUnsupportedException e) {
					Util.Log.e(TAG, "SAAgent.onError() SsdkUnsupportedException - " + e.getMessage());
				}
				
				break;
			}
		}
		
		// Reports the error as a failed attempt only while one is pending.
		if (mIsNowSapConnecting) {
	    	callbackConnection(false, "onError()");
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		Util.Log.i(TAG, "onBind()");

		return mBinder;
	}

	// SA Setup
	void accessoryInit() {
        SA mAccessory = new SA();
        try {
        	mAccessory.initialize(this);
        } catch (SsdkUnsupportedException e) {
        	Util.Log.w(TAG, "accessoryInit() - SA.initialize SsdkUnsupportedException: " + e.getMessage());
        } catch (Exception exception) {
        	Util.Log.e(TAG, "accessoryInit() - SA.initialize Exception: " + exception.getMessage());
            stopSelf();
        }
	}
	
	@Override
	public void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
		
	}
}
