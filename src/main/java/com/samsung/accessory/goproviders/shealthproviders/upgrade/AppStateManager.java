/*
 * Holds one lazily created instance that owns a single `UpgradeManager` and exposes its Upgrade
 * and Install flags. On creation it builds the manager from the application context and registers
 * a listener on it. When that listener reports true, it calls the manager's `doAction` with the
 * reported source. Flag reads and writes made through this class all reach that one manager.
 */
package com.samsung.accessory.goproviders.shealthproviders.upgrade;

import android.content.Context;

import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;
import com.samsung.accessory.goproviders.shealthproviders.view.ShealthProvidersApplication;

public class AppStateManager {

	public enum StateType
	{
		Upgrade,
		Install
	}
	
	public interface StateManager {
	    public abstract void setState(StateType type, boolean state);
	    public abstract boolean getState(StateType type);
	    public abstract void doAction(Context appContext, int source);
	}
	
	private static final String TAG = "SHealth_Provider - " + AppStateManager.class.getSimpleName();

	private static AppStateManager sInstance = null;
	Context mContext = null;

	private UpgradeManager mUpgradeManager;
	/**
	 * Reacts to the manager's result callback. It runs `doAction`, which may show the reminder
	 * notification, only when `hasGalaxyApps` is true.
	 */
	private UpgradeManager.OnAppUpdateListener mUpdateListener = new UpgradeManager.OnAppUpdateListener() {
		@Override
		public void onResult(boolean hasGalaxyApps, int source) {
			WLOG.i(TAG, "check install: " + hasGalaxyApps);
			if (hasGalaxyApps) {
				mUpgradeManager.doAction(mContext, source);
			}
		}
    };

	/**
	 * The first call builds the instance through `createInstance`. Later calls return the stored
	 * one without locking.
	 */
	public static AppStateManager getInstance() {
		if (sInstance == null)
			return createInstance();
		return sInstance;
	}

	private static synchronized AppStateManager createInstance() {
		sInstance = new AppStateManager();
		sInstance.initialize();
		return sInstance;
	}

	/**
	 * Needs the application context to be available already, since the manager keeps it for
	 * preferences and package lookups.
	 */
	private void initialize() {
		mContext = ShealthProvidersApplication.getAppContext();
		mUpgradeManager = new UpgradeManager(mContext);
		mUpgradeManager.registerAppUpdateListener(mUpdateListener);
	}

	/**
	 * Detaches the listener from the manager when this object is finalized.
	 */
	@Override
	protected void finalize() throws Throwable {
		mUpgradeManager.unregisterAppUpdateListener();
		super.finalize();
	}

	/**
	 * `state` is unboxed for the manager call, so a null value throws NullPointerException.
	 */
	public void setState(StateType type, Boolean state) {
		WLOG.i(TAG, "setState() state = " + state);
		WLOG.i(TAG, "StateType  = " + type);
		mUpgradeManager.setState(type, state);
	}

	public boolean getState(StateType type) {
		WLOG.i(TAG, "getState()");
		return mUpgradeManager.getState(type);
	}
	
	/**
	 * Only logs an error; no state is read or changed.
	 */
	public void doActionByState() {
		WLOG.e(TAG, "doActionByState(). Removed. Do noting. User's GearS2 should be upgrade");
	}
}
