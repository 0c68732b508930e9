/*
 * Connects to a Samsung Accessory peer and relays its events to listeners. findPeer asks the
 * framework for peer agents, and onFindPeerAgentsResponse either passes a found agent to the
 * ISAPEventListener or schedules delayed retries on mHandler. makeServiceConnection asks for a
 * connection, and onServiceConnectionResponse stores the resulting HostConnection and reports the
 * outcome. Each HostConnection passes received data and connection loss to its own
 * IPeerEventListener. Both listeners must be set before callbacks arrive, since events that arrive
 * while a listener is null are dropped.
 */
package com.samsung.android.hostmanager.connectionmanager.sap;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.samsung.android.hostmanager.connectionmanager.util.DLog;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SA;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAccessory;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

public class SAAgentServiceV2 extends SAAgentV2 {
	public static final String TAG = "SAAgentService";
	/**
	 * A no-argument Handler uses the Looper of the constructing thread, so delayed findPeer
	 * retries run on that thread.
	 */
	private Handler mHandler = null;
	/**
	 * Passed to the superclass as the socket type; onServiceConnectionResponse casts the socket it
	 * receives to this class.
	 */
	private static final Class<HostConnection> SASOCKET_CLASS = HostConnection.class;
	/**
	 * Holds 0 when no retry is pending, then 1 or 2 as delayed retries are scheduled; it is reset
	 * to 0 on success or when retries give up.
	 */
	private int retryFindPeerCount = 0;
	private static final String FIT2PLUGIN = "gearfit2plugin";
	private static final String GEAROPLUGIN = "gearoplugin";
	
	public SAAgentServiceV2(Context context) {
		super(TAG, context, SASOCKET_CLASS);
		mHandler = new Handler();

		// A failed initialization is only logged and the constructor ends either way, so no
		// exception reaches the caller.
		SA mAccessory = new SA();		
		try {
			mAccessory.initialize(context);
		} catch (SsdkUnsupportedException e) {
			if (processUnsupportedException(e) == true) return;
		} catch (Exception e1) {
			e1.printStackTrace();
			return;
		}
	}
	
	/**
	 * Returns false when no connection is stored. Because the field is cleared, a second call also
	 * returns false.
	 */
	public boolean closeConnection() {
		if(mConnectionHandler != null) {
			mConnectionHandler.close();
			mConnectionHandler = null;
			return true;
		}
		return false;
	}
	
	/**
	 * Returns false only for LIBRARY_UPDATE_IS_RECOMMENDED. Vendor or device unsupported, library
	 * missing, update required and any unlisted type all return true.
	 */
	private boolean processUnsupportedException(SsdkUnsupportedException e) {
		e.printStackTrace();
		int errType = e.getType();
		if (errType == SsdkUnsupportedException.VENDOR_NOT_SUPPORTED
				|| errType == SsdkUnsupportedException.DEVICE_NOT_SUPPORTED) {
			return true;
		} else if (errType == SsdkUnsupportedException.LIBRARY_NOT_INSTALLED) {
			android.util.Log.e(TAG,
					"You need to install Samsung Accessory SDK to use this application.");
		} else if (errType == SsdkUnsupportedException.LIBRARY_UPDATE_IS_REQUIRED) {
			android.util.Log.e(TAG,
					"You need to update Samsung Accessory SDK to use this application.");
		} else if (errType == SsdkUnsupportedException.LIBRARY_UPDATE_IS_RECOMMENDED) {
			android.util.Log.e(TAG, "We recommend that you update your Samsung Accessory SDK before using this application.");
			return false;
		}
		return true;
	}
	
	/**
	 * Receives agent-level events. While it is null, found peers are not reported and most
	 * connection results are only logged.
	 */
	private ISAPEventListener mEventListener = null;

	public void setEventListener(ISAPEventListener listener) {
		mEventListener = listener;
	}

	/**
	 * Asynchronous: the answer arrives in onFindPeerAgentsResponse. mFindPeerTask also calls this
	 * method for retries.
	 */
	public void findPeer() {
		DLog.d(TAG, "[SAP] findPeer Request");
		findPeerAgents();
	}

	/**
	 * The outcome arrives asynchronously in onServiceConnectionResponse.
	 */
	public void makeServiceConnection(SAPeerAgent peerAgent) {
		DLog.d(TAG, "[SAP] makeServiceConnection : requestServiceConnection");
		requestServiceConnection(peerAgent);
	}

	/**
	 * Only notifies the listener; it neither closes the stored connection nor cancels pending
	 * retries.
	 */
	public void onDestroy() {
		if (mEventListener != null) {
			mEventListener.onDestroy();
		}
	}

	@Override
	protected void onError(SAPeerAgent peerAgent, String errorMessage, int errorCode) {
		super.onError(peerAgent, errorMessage, errorCode);
		DLog.w(TAG, "[SAP] onError, errorMessage: " + errorMessage + ", errorCode: " + errorCode);
		
		// The listener is keyed by accessory address, so an error without a peer or accessory is
		// logged but not forwarded.
		if (peerAgent == null || peerAgent.getAccessory() == null) {
			return;
		}
		
		if (mEventListener != null)
			mEventListener.onError(peerAgent.getAccessory().getAddress(), errorMessage, errorCode);
	}

	/**
	 * One shared instance, so removeCallbacks(mFindPeerTask) can cancel whichever retry is
	 * pending.
	 */
	private Runnable mFindPeerTask = new Runnable() {
		@Override
		public void run() {
		DLog.d(TAG, "retry to call findPeer()");
		SAAgentServiceV2.this.findPeer();
		}
	};

	@Override
	protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {
		// With no agents, only FINDPEER_SERVICE_NOT_FOUND leads to a retry. Other results end
		// here.
		if (peerAgents == null) {
			DLog.w(TAG, "[SAP] onFindPeerAgentResponse - SAPeerAgent is null");
			if (result == FINDPEER_SERVICE_NOT_FOUND) {
				retryFindPeer();
			}
			return;
		}
		
		// The result code is the same for every element, so each agent takes the same branch. A
		// null accessory, a null product id or a missing listener returns from the whole callback
		// and skips the remaining agents.
		for (SAPeerAgent peerAgent : peerAgents) {
			SAPeerAccessory acc = peerAgent.getAccessory();
			if (acc == null) {
				DLog.w(TAG, "[SAP] onFindPeerAgentResponse - SAPeerAgent.getAccessory() is null");
				return;
			}
			
			if (acc.getProductId() == null) {
				DLog.w(TAG, "[SAP] onFindPeerAgentResponse - getProductId is null");
				return;
			}
			
			if (mEventListener == null) {
				DLog.w(TAG, "[SAP] onFindPeerAgentResponse - mEventListener is null");
				return;
			}
			
			if (result == PEER_AGENT_FOUND) {
				DLog.d(TAG, "[SAP] onFindPeerAgentResponse : PEER_AGENT_FOUND");
				// Cancels any pending retry so that a scheduled findPeer does not fire after a
				// peer has been found.
				if (retryFindPeerCount != 0) {
					retryFindPeerCount = 0;
					mHandler.removeCallbacks(mFindPeerTask);
				}
				mEventListener.onPeerAgentFound(peerAgent, result);
				
			} else if (result == FINDPEER_SERVICE_NOT_FOUND) {
				DLog.d(TAG, "[SAP] onFindPeerAgentResponse : FINDPEER_SERVICE_NOT_FOUND");
				retryFindPeer();
			} else if (result == FINDPEER_DUPLICATE_REQUEST) {
				DLog.d(TAG, "[SAP] onFindPeerAgentResponse : FINDPEER_DUPLICATE_REQUEST");
				// Reported with a null address because no particular accessory is involved.
				if (mEventListener != null)
					mEventListener.onError(null, "FINDPEER_DUPLICATE_REQUEST", FINDPEER_DUPLICATE_REQUEST);
			} else {
				DLog.w(TAG, "[SAP] onFindPeerAgentResponse errorCode: " + result);
			}
		}
	}

	/**
	 * Trace: the first call moves the count from 0 to 1 and posts after 1000 ms; the second moves
	 * it from 1 to 2 and posts after 2000 ms; the third resets it to 0 and cancels. At most two
	 * delayed retries run per sequence.
	 */
	private void retryFindPeer() {
		if (retryFindPeerCount == 0) {
			++retryFindPeerCount;
			mHandler.postDelayed(mFindPeerTask, 1000);
		} else if (retryFindPeerCount == 1) {
			++retryFindPeerCount;
			mHandler.postDelayed(mFindPeerTask, 2000);
		} else {
			DLog.w(TAG, "fail to call findPeer() with 3 retry");
			retryFindPeerCount = 0;
			mHandler.removeCallbacks(mFindPeerTask);
		}
	}
	
	/**
	 * Set only on CONNECTION_SUCCESS and cleared by closeConnection.
	 */
	private HostConnection mConnectionHandler = null;

	@Override
	protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result) {
		Log.d(TAG, this.getClass().getSimpleName() + " - onServiceConnectionResponse result = " + result);
		// The cast happens before the result is checked, and the same reference reaches the
		// listener even on failure.
		HostConnection connection = (HostConnection) socket;
		
		if (result == CONNECTION_SUCCESS) {
			DLog.d(TAG, "[SAP] onServiceConnectionResponse : CONNECTION_SUCCESS");
			mConnectionHandler = connection;
			if (mEventListener != null) {
				DLog.d(TAG, "[SAP] onServiceConnectionResponse : onConnected");
				mEventListener.onConnected(peerAgent, connection, AgentErrorType.SUCCESS);
			}
				
		} else if (result == CONNECTION_ALREADY_EXIST) {
			DLog.d(TAG, "[SAP] onServiceConnectionResponse : CONNECTION_ALREADY_EXIST");
			if (mEventListener != null) {
				DLog.d(TAG, "[SAP] onServiceConnectionResponse : onConnected");
				mEventListener.onConnected(peerAgent, connection, AgentErrorType.SUCCESS);
			}
		} else if (result == CONNECTION_FAILURE_PEERAGENT_NO_RESPONSE) {
			// This failure and the next two hand the retry decision to the listener; the agent
			// does not request the connection again itself.
			DLog.w(TAG, "[SAP] onServiceConnectionResponse : CONNECTION_FAILURE_PEERAGENT_NO_RESPONSE");
			if (mEventListener != null) {
				DLog.v(SAAgentServiceV2.TAG, "onRetryRequestServiceConnection"); 
				mEventListener.onRetryRequestServiceConnection(peerAgent);
			}
		} else if (result == CONNECTION_FAILURE_NETWORK) {
			DLog.w(TAG, "[SAP] onServiceConnectionResponse : CONNECTION_FAILURE_NETWORK");
			if (mEventListener != null) {
				DLog.v(SAAgentServiceV2.TAG, "onRetryRequestServiceConnection"); 
				mEventListener.onRetryRequestServiceConnection(peerAgent);
			}
		} else if (result == CONNECTION_FAILURE_SERVICE_LIMIT_REACHED) {
			DLog.w(TAG, "[SAP] onServiceConnectionResponse : CONNECTION_FAILURE_SERVICE_LIMIT_REACHED");
			if (mEventListener != null) {
				DLog.v(SAAgentServiceV2.TAG, "onRetryRequestServiceConnection"); 
				mEventListener.onRetryRequestServiceConnection(peerAgent);
			}
		} else if (result == CONNECTION_FAILURE_DEVICE_UNREACHABLE) {
			// Reported through onError with the accessory address. Nothing is sent when the
			// listener, peer or accessory is missing.
			if (mEventListener != null) {
				DLog.w(TAG, "[SAP] onError : CONNECTION_FAILURE_DEVICE_UNREACHABLE");
				if (peerAgent == null || peerAgent.getAccessory() == null) {
					DLog.w(TAG, "[SAP] onServiceConnectionResponse : peerAgent/Accessory  is null");
					return;
				}
				mEventListener.onError(peerAgent.getAccessory().getAddress(), "CONNECTION_FAILURE_DEVICE_UNREACHABLE", result);
			}
		} else {
			// Any unrecognised result is reported as onConnected with FAIL.
			DLog.w(TAG, "[SAP] onServiceConnectionResponse erorCode: " + result);
			if (mEventListener != null)
				mEventListener.onConnected(peerAgent, connection, AgentErrorType.FAIL);
		}
	}

	/**
	 * An inner class, so each instance belongs to an enclosing SAAgentServiceV2. Events go to
	 * mSocketListener and are dropped while it is null.
	 */
	public class HostConnection extends SASocket {

		public final static String TAG = "HostConnection";
		IPeerEventListener mSocketListener = null;

		public HostConnection() {
			super(HostConnection.class.getName());
			DLog.v(TAG, "HostConnection constructor!!");
		}
		
		public void setPeerEventListener(IPeerEventListener listener) {
			mSocketListener = listener;
		}

		@Override
		public void onError(int channelId, String errorMessage, int errorCode) {
			DLog.w(TAG, "HostConnection onError!!");
		}

		@Override
		public void onReceive(int channelId, byte[] data) {
			DLog.d(TAG, "onReceive, address : " + this.getConnectedPeerAgent().getAccessory().getAddress());
			if (mSocketListener != null)
				mSocketListener.onReceivedData(data, AgentErrorType.SUCCESS);
		}

		@Override
		protected void onServiceConnectionLost(int reason) {
			DLog.d(TAG, "[SAP] HostConnection onServiceConnectionLost : " + reason);
			if (mSocketListener != null)
				mSocketListener.onServiceConnectionLost(getReason(reason));
		}

		/**
		 * Only the unknown-reason, peer-disconnected and device-detached codes have their own
		 * mapping. Any other reason code becomes UNKNOWN_REASON.
		 */
		private ConnectionLostReason getReason(int reason) {
			switch (reason) {
			case CONNECTION_LOST_UNKNOWN_REASON:
				return ConnectionLostReason.UNKNOWN_REASON;
			case CONNECTION_LOST_PEER_DISCONNECTED:
				return ConnectionLostReason.PEER_DISCONNECTED;
			case CONNECTION_LOST_DEVICE_DETACHED:
				return ConnectionLostReason.DEVICE_DETACHED;
			default:
				return ConnectionLostReason.UNKNOWN_REASON;
			}
		}

	}

	/**
	 * Agent-level callbacks. The first argument of onError receives an accessory address, or null
	 * for a duplicate find request.
	 */
	public interface ISAPEventListener {
		public void onPeerAgentFound(SAPeerAgent peerAgent, int result);

		public void onConnected(SAPeerAgent peerAgent, HostConnection socket,
				AgentErrorType result);

		public void onError(String agentSocketID, String errorMessage,
				int errorCode);

		public void onRetryRequestServiceConnection(SAPeerAgent agent);

		public void onDestroy();
	}

	/**
	 * Per-connection callbacks, attached through HostConnection.setPeerEventListener.
	 */
	public interface IPeerEventListener {
		public void onServiceConnectionLost(ConnectionLostReason reason);

		public void onReceivedData(byte[] data, AgentErrorType result);
	}

	/**
	 * SUCCESS covers both a new connection and one that already existed, and received data is
	 * always tagged SUCCESS. FAIL marks an unrecognised connection result.
	 */
	public enum AgentErrorType {
		FAIL, SUCCESS
	}

	/**
	 * Values come from getReason, which maps any unmatched code to UNKNOWN_REASON.
	 */
	public enum ConnectionLostReason {
		DEVICE_DETACHED, 
		PEER_DISCONNECTED, 
		UNKNOWN_REASON
	}
}
