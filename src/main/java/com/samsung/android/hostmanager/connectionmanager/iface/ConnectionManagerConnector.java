/*
 * Client-side connector that starts and binds the connection manager service inside the caller's
 * own package, keeps the resulting IConnectionManager binder, and forwards requests and event
 * subscriptions to it as CVMessages tagged with the package name. Service connect and disconnect
 * are reported to an optional Handler.Callback as a Message whose obj is a ConnectorState value.
 * Each subscription is also recorded locally, so that disconnect can unsubscribe every one of them
 * before unbinding. Requests and subscriptions need onServiceConnected to have run after connect;
 * until then they return INVALID_REQUEST_ID, an empty message or false.
 */
package com.samsung.android.hostmanager.connectionmanager.iface;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.samsung.android.hostmanager.connectionmanager.util.DLog;
import com.samsung.android.hostmanager.service.ServiceHelper;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Objects;

final class ConnectionManagerConnector implements IConnector {
	private static String TAG = "ConnectionManagerConnector";
	
	/**
	 * Returned by requestAsync whenever the request could not be sent or the service rejected it.
	 */
	public static final long INVALID_REQUEST_ID = -1;
	/**
	 * Held weakly so the connector does not keep the context alive; start and bind return false
	 * once it has been collected.
	 */
	private WeakReference<Context> mContextRef = null;
	/**
	 * The package name, sent as the client ID with every call to the service.
	 */
	private String mID = null;
    private Handler.Callback mConnectionCallback = null;
    /**
     * Local record of active subscriptions, used by unsubscribeAll during disconnect.
     */
    private HashSet<EventHandlerData> mEventHandlerSet = null;
    
	private ComponentName mComponentName = null;
	private IConnectionManager mIConnectionManager = null;
	private ServiceConnection mServiceConnection = new ServiceConnection() {
		
		public void onServiceConnected(ComponentName name, IBinder service) {
		    mComponentName = name;
            // asInterface returns the service object itself when it lives in the same process, or
            // a Proxy otherwise.
            mIConnectionManager = IConnectionManager.Stub.asInterface(service);
            DLog.d(TAG, "onServiceConnected : " + mComponentName);
            onConnected();
		}
		public void onServiceDisconnected(ComponentName name) {
		    mComponentName = name;
            mIConnectionManager = null;
            DLog.d(TAG, "onServiceDisconnected : " + mComponentName);
            onDisconnected();
		}
	};
	/**
	 * Key for one subscription: equal when event ID, bundle and handler are all equal, matching
	 * the hashCode below.
	 */
	private static class EventHandlerData {
	    Bundle mBundle = null;
	    EventHandler mHanlder = null;
	    private int mEventId = -1;
	    public EventHandlerData(int eventId, Bundle bundle, EventHandler handler) {
	        mEventId = eventId;
	        mBundle = bundle;
	        mHanlder = handler;
	    }
	    public boolean equals(Object o) {
	        EventHandlerData data = (EventHandlerData) o;
	        if (o == null) {
	            return false;
	        } 
	        boolean result = o == this;
	        if (result) {
	            return result;
	        }
	        result = o instanceof EventHandlerData;
	        if (result == false) {
	            return result;
	        }

            result = (data.mEventId == mEventId && data.mBundle.equals(mBundle) && data.mHanlder.equals(mHanlder));
	        return result;
	    }
	    // Consistent with equals so that entries can be removed from the set
	    public int hashCode() {
	        return Objects.hash(mEventId, mBundle, mHanlder);
	    }
	    
	}

	/**
	 * The context must not be null, since its package name is read here and becomes the client ID.
	 */
	public ConnectionManagerConnector(Context context) {
	    mContextRef = new WeakReference<Context>(context);
		mID = context.getApplicationInfo().packageName;
        mEventHandlerSet = new HashSet<EventHandlerData>();
	}

	public void setCallback(Handler.Callback callback) {
	    mConnectionCallback = callback;
	}
	/**
	 * Uses the same action as the bind intent; setPackage makes the intent explicit and limits it
	 * to this app's own package.
	 */
	private boolean startConnectionManagerService() {
        Context context = mContextRef.get();
        if (context == null)
            return false;
        
        Intent serviceIntent = new Intent("com.samsung.android.hostmanager.connectionmanager.ConnectionManager.START_SERVICE");
        serviceIntent.setPackage(context.getPackageName());

        ServiceHelper.startService(context, serviceIntent);
		
		return true;
	}

    private boolean bindConnectionManagerService() {
        Context context = mContextRef.get();
        if (context == null)
            return false;

        Intent bindIntent = new Intent("com.samsung.android.hostmanager.connectionmanager.ConnectionManager.START_SERVICE");
        bindIntent.setPackage(context.getPackageName());

        // Flags 0 means no BIND_AUTO_CREATE, so the binding only connects to a service that is
        // already running, which is why connect starts the service before binding.
        return context.bindService(bindIntent, mServiceConnection, 0);
    }
    
    /**
     * unbindService does not deliver onServiceDisconnected, so it is invoked here by hand while
     * the binder is still alive, clearing the interface and notifying the callback; exceptions
     * from unbinding are ignored and true is returned.
     */
    private boolean unbindConnectionManagerService() {
        if (mServiceConnection == null) {
            return false;
        }
        try {
            Context context = mContextRef.get();
            if (context != null) {
                context.unbindService(mServiceConnection);
                if (isServiceConnected()) {
                    mServiceConnection.onServiceDisconnected(mComponentName);
                }
            }
        } catch (Exception e) {
        }
        return true;
    }
    private void onConnected() {
        if (mConnectionCallback != null) {
        Message notifyMsg = new Message();
        // The receiver tells connect from disconnect by the ConnectorState in obj; what and arg
        // fields are left unset.
        notifyMsg.obj = ScmConnector.ConnectorState.SERVICE_CONNECTED;
        mConnectionCallback.handleMessage(notifyMsg);
        }
    }
    
    private void onDisconnected() {
        if (mConnectionCallback != null) { 
        Message notifyMsg = new Message();
        notifyMsg.obj = ScmConnector.ConnectorState.SERVICE_DISCONNECTED;
        mConnectionCallback.handleMessage(notifyMsg);
        }
    }

    private void addHandlerToHashSet(int eventId, Bundle bundle, EventHandler handler) {
        EventHandlerData data = new EventHandlerData(eventId, bundle, handler);
        mEventHandlerSet.add(data);
    }

    private void removeHandlerFromHashSet(int eventId, Bundle bundle, EventHandler handler) {
        EventHandlerData data = new EventHandlerData(eventId, bundle, handler);
        mEventHandlerSet.remove(data);
    }

    /**
     * Sends one unsubscribe per recorded subscription, each with a new Messenger around the same
     * handler; a RemoteException for one entry does not stop the others, and the set is cleared
     * even when calls failed.
     */
    private void unsubscribeAll() {
        if (mIConnectionManager == null) {
            return;
        }
        
            for (EventHandlerData data : mEventHandlerSet) {
                try {
                    CVMessage reqMsg = new CVMessage(CVMessage.CVM_MESSAGE_TYPE_EVENT, data.mEventId, data.mBundle);
                    reqMsg.setMessenger(new Messenger(data.mHanlder));
                    mIConnectionManager.unsubscribeEvent(mID, reqMsg);
                } catch (RemoteException e) {

                }
            }
         mEventHandlerSet.clear();
    }

    /**
     * Returns at once if already connected; otherwise the connection completes later, when
     * onServiceConnected runs and the callback receives SERVICE_CONNECTED.
     */
    public void connect() {
		if (isServiceConnected()) {
			return;
		}
		
		if (startConnectionManagerService()) {
			bindConnectionManagerService();		    
		}
	}

	public void disconnect() {
	    if (isServiceConnected() == false) {
	        return;
	    }
		// Unsubscribing must come before unbinding, because unsubscribeAll needs the binder that
		// unbinding clears.
		unsubscribeAll();
		unbindConnectionManagerService();
	}

	/**
	 * Marks the message as a request, stamps it with a nanoTime ID and wraps the handler in a
	 * Messenger; for example, a nanoTime of 987654321 becomes the message ID and the return value,
	 * while a RemoteException or a false reply gives -1.
	 */
	public long requestAsync(CVMessage request, ResponseHandler handler) {
		if (mIConnectionManager == null || handler == null) {
			return INVALID_REQUEST_ID;
		}
		if (request.getBundle() == null)
		    request.setBundle(new Bundle());
		long requestID = System.nanoTime();
		request.setMsgID(requestID);
		request.setMsgType(CVMessage.CVM_MESSAGE_TYPE_REQUEST);
		request.setMessenger(new Messenger(handler));
		
		boolean result;
		try {
			result = mIConnectionManager.requestAsync(mID, request);
		} catch (RemoteException e) {
			return INVALID_REQUEST_ID;
		}
		
		if (result == false) {
			return INVALID_REQUEST_ID;
		}
		
		return requestID;
	}

	/**
	 * With no binder or no request, and when the call throws RemoteException or
	 * NullPointerException, it returns an empty UNDEF message; a null returned by the service is
	 * passed through unchanged.
	 */
	public CVMessage requestSync(CVMessage request) {
		if (mIConnectionManager == null || request == null) {
			return new CVMessage(); 
		}

		CVMessage response = null;
        if (request.getBundle() == null)
            request.setBundle(new Bundle());
		request.setMsgType(CVMessage.CVM_MESSAGE_TYPE_REQUEST);
		
		try {
			response = mIConnectionManager.requestSync(mID, request);
		} catch (RemoteException e) {
			response = new CVMessage();
		} catch (NullPointerException e) {
		    response = new CVMessage();
		}
		
		return response;
	}

    /**
     * A null bundle is replaced by an empty one before both the message and the local record are
     * built.
     */
    public boolean subscribeEvent(int eventID, Bundle bundle, EventHandler handler) {
        if (mIConnectionManager == null)
            return false;
        
        if ( bundle == null)
            bundle = new Bundle();
        
        CVMessage reqMsg = new CVMessage(CVMessage.CVM_MESSAGE_TYPE_EVENT, eventID, bundle);
        reqMsg.setMessenger(new Messenger(handler));
        
        // The subscription is recorded before the remote call, so it stays in the set even when
        // the call throws or returns false, and disconnect will still send an unsubscribe for it.
        addHandlerToHashSet(eventID, bundle, handler);

        boolean result = false;
        try {
            result = mIConnectionManager.subscribeEvent(mID, reqMsg);
        } catch (RemoteException e) {
        }

        return result;
    }

    public void unsubscribeEvent(int eventID, Bundle bundle, EventHandler handler) {
        if (mIConnectionManager == null)
            return;
        
        if ( bundle == null)
            bundle = new Bundle();
        
        CVMessage reqMsg = new CVMessage(CVMessage.CVM_MESSAGE_TYPE_EVENT, eventID, bundle);
        reqMsg.setMessenger(new Messenger(handler));
        // The local entry is removed before the remote call and regardless of its outcome.
        removeHandlerFromHashSet(eventID, bundle, handler);
        try {
            mIConnectionManager.unsubscribeEvent(mID, reqMsg);
        } catch (RemoteException e) {
        }
    }

    /**
     * Checks that the binder is still alive, so a service process that has died reads as
     * disconnected even before onServiceDisconnected arrives.
     */
    public boolean isServiceConnected() {
        if ( mIConnectionManager == null)
            return false;
        else 
            return mIConnectionManager.asBinder().isBinderAlive();
        
    }

    public void destroyInstance() {
    }

}
