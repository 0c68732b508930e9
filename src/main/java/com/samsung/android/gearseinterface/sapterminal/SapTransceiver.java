/*
 * Gives callers a blocking request/response exchange over SapConsumerService. connectSap binds the
 * service or, if already bound, starts the peer search, and the outcome returns through
 * CallBack.sapConnected; transmit then sends bytes and waits up to 30 seconds for the reply that
 * onReceive delivers through a CountDownLatch. While connecting, a broadcast receiver relays
 * adapter state changes as ACTION_SAP_STATE_CHANGED until disconnectSap removes it. Most methods
 * lock the instance, but onReceive takes no lock so it can release a transmit that is waiting
 * while holding that lock.
 */
package com.samsung.android.gearseinterface.sapterminal;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.samsung.accessory.saproviders.sagearseinterface.common.internal.Util;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/*
 * Exchanges data with the peer through the SAP consumer service.
 */
public class SapTransceiver implements ISapConsumerCallback {

	public static final String TAG = "GearSEIF_SapTransceiver";
	private static final String ACTION_SAP_STATE_CHANGED = "com.samsung.android.gearseinterface.action.SAP_STATE_CHANGED";
	
	private static final int SAP_TRANSMIT_TIMEOUT = 30000; // msec
	
	private SapConsumerServiceConnection mSapConsumerServiceConnection;

	private boolean mIsSapConsumerBound = false;
	private SapConsumerService mSapConsumerService = null;
	
	private final Object mLock = new Object();
	/**
	 * Reply slot written by onReceive and read by transmit once the latch opens.
	 */
	byte[] mReceivedData = null;

	/**
	 * Single-use latch; transmit replaces it after it has been counted down.
	 */
	private CountDownLatch mReceivedDoneSignal = new CountDownLatch(1);

	private Context mContext;
	private CallBack mCallerCallback;

	public interface CallBack
	{
		void sapConnected(boolean isSuccess);
	}

	public SapTransceiver(Context context, CallBack sapCallback)
	{
		mContext = context;
		mCallerCallback = sapCallback;
	}

	/**
	 * If unbound, binding is started and the peer search begins later in onServiceConnected; if
	 * bound with a live service, the search starts directly; if bound with no service yet, nothing
	 * happens.
	 */
	public synchronized void connectSap()
	{
		if (isSapConnected())
		{
			mCallerCallback.sapConnected(true);
		}
		else
		{
			registerAdapterStateChangedEvent();
			
			mSapConsumerServiceConnection = new SapConsumerServiceConnection();
			if (!mIsSapConsumerBound)
			{
				Intent intent = new Intent();
				intent.setClass(mContext, SapConsumerService.class);
				mIsSapConsumerBound = mContext.bindService(intent, mSapConsumerServiceConnection, Context.BIND_AUTO_CREATE);
				if (mIsSapConsumerBound) {
					Util.Log.i(TAG, "bindSapConsumerService() bindService success!");
				} else {
					Util.Log.e(TAG, "bindSapConsumerService() bindService failed!");
				}
			}
			else if (mSapConsumerService != null)
			{
				startSapConnection();
			}
		}
	}
 
	private synchronized void startSapConnection() {

		Util.Log.i(TAG, "startConnection()");
		
       	// Without a bound service the caller is told of failure at once instead of waiting for a
       	// callback.
       	if (mSapConsumerService != null && mIsSapConsumerBound) {
       		mSapConsumerService.findPeers();
        } else {
        	mCallerCallback.sapConnected(false);
        }
	}

	@Override
	public synchronized void onStartSapConnection(boolean isSuccessful)
	{
		mCallerCallback.sapConnected(isSuccessful);
	}

	/**
	 * Clears the old reply, sends, then waits; e.g. a reply after 2 s is returned, while no reply
	 * within 30000 ms or a failed send throws IOException.
	 */
	public synchronized byte[] transmit(byte[] cmd) throws IOException, InterruptedException
	{
		Util.Log.d(TAG, "> " + new String(cmd, Charset.defaultCharset()));

		mReceivedData = null;
		// A latch already at zero would make await return at once with no reply, so a new one is
		// made.
		if (mReceivedDoneSignal.getCount() == 0)
		{
			mReceivedDoneSignal =  new CountDownLatch(1);
		}
		
    	boolean isPosted = mSapConsumerService.sendData(cmd);
		if (isPosted == false)
		{
			throw new IOException("exchange APDU failed");
		}

		boolean isTimeIn = mReceivedDoneSignal.await(SAP_TRANSMIT_TIMEOUT, TimeUnit.MILLISECONDS);
		if (isTimeIn == false)
		{
			Util.Log.e(TAG, "sendData() : SAP_TRANSMIT_TIMEOUT");
			throw new IOException("exchange APDU failed");
		}
	
    	return mReceivedData;
	}

	/**
	 * Runs without the instance lock, because transmit holds that lock while it waits for this
	 * call.
	 */
	@Override
	public void onReceive(byte[] data)
	{
		Util.Log.d(TAG, "< " + new String(data, Charset.defaultCharset()));

		mReceivedData = data;
		mReceivedDoneSignal.countDown();
	}
	
	public synchronized void disconnectSap()
	{
		unregisterAdapterStateChangedEvent();
		closeSapConnection();
	}

	private synchronized void closeSapConnection()
	{
		Util.Log.i(TAG, "closeSapConnection()");

		// Closes the socket only while the service reports a connection.
		if (isSapConnected()) {
        	mSapConsumerService.closeConnection();
        }
	}
	
	/**
	 * Connected requires a bound service, a live reference to it and its own connected flag.
	 */
	public synchronized boolean isSapConnected() {
		boolean isConnected = false;
		
		if (mIsSapConsumerBound && mSapConsumerService != null) {
		    isConnected = mSapConsumerService.isSapConnected();
		}
		
		return isConnected;
	}
	
	private final class SapConsumerServiceConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {

			Util.Log.i(TAG, "SapConsumerService onServiceConnected");
            // The cast holds because SapConsumerService.onBind returns its LocalBinder within the
            // same process.
            mSapConsumerService = ((SapConsumerService.LocalBinder) service).getService();
            // Registers before starting the search so the connection result and later replies
            // reach this object.
            mSapConsumerService.registerCallback(SapTransceiver.this);
            startSapConnection();
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {

			Util.Log.i(TAG, "SapConsumerService onServiceDisonnected");
			if (mSapConsumerService != null) {
				mSapConsumerService.unregisterCallback(SapTransceiver.this);
			}
			mSapConsumerService = null;
			
			// Locked because the synchronized methods read the bound flag.
			synchronized(SapTransceiver.this) {
				mIsSapConsumerBound = false;	
			}			
		}
	}
	
	/*
	 * Relays SAP adapter state changes as an application broadcast
	 */
	private BroadcastReceiver mSapReceiver;
	/**
	 * Each matching broadcast is relayed as a new ACTION_SAP_STATE_CHANGED broadcast with no
	 * extras.
	 */
	private void registerAdapterStateChangedEvent()
	{
		Util.Log.v(TAG, "register SAP ADAPTER_STATE_CHANGED event");

		IntentFilter intentFilter = new IntentFilter("SAP ADAPTER_STATE_CHANGED INTENT");
		mSapReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if ("SAP ADAPTER_STATE_CHANGED INTENT".equals(intent.getAction())) {
					Util.Log.i(TAG, "SAP connection status is changed. Checking access rules for updates.");
					Intent sapIntent = new Intent(ACTION_SAP_STATE_CHANGED);
					mContext.sendBroadcast(sapIntent);
				}
			}
		};

		mContext.registerReceiver(mSapReceiver, intentFilter);
	}

	/**
	 * The null check lets disconnectSap run even when no receiver was registered.
	 */
	private void unregisterAdapterStateChangedEvent()
	{
		if (mSapReceiver != null)
		{
			Util.Log.v(TAG, "unregister ADAPTER_STATE_CHANGED event");
			mContext.unregisterReceiver(mSapReceiver);
			mSapReceiver = null;
		}
	}
}
