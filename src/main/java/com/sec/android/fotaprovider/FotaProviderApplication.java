/*
 * Holds static, process-wide state: the application context, a database-ready flag and a backend
 * agent that arrives asynchronously. init stores the context, picks the log tag, sets up logging
 * and registers a user-unlock receiver. It runs appInitialize at once only if the user is already
 * unlocked. appInitialize initializes the database first, and only on success requests the agent,
 * may start the init service and unregisters the receivers. The database helpers depend on
 * mContext, so they only work after init has run.
 */
package com.sec.android.fotaprovider;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.welveza.XDMDmUtils;
import com.welveza.XDMServiceManager;
import com.welveza.agent.XDMTask;
import com.welveza.db.file.XDB;
import com.welveza.db.sql.XDMDbHelper;
import com.welveza.db.sql.XDMDbSqlQuery;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.sec.accessory.fotaprovider.backend.FotaSAAgent;
import com.sec.android.fotaprovider.actionlogging.SALogUtil;
import com.samsung.android.fotaprovider.log.Log;
import com.sec.android.fotaprovider.receiver.BroadcastRegister;
import com.sec.android.fotaprovider.util.FileEncryptionUtilsWrapper;
import com.sec.android.fotaprovider.util.FotaProviderUtil;

public class FotaProviderApplication {
	private static Context mContext = null;
	/**
	 * Set true once XDMTask.xdmAgentTaskDBInit succeeds; after that, later initializeDatabase
	 * calls skip XDB.xdbInit and the task DB init.
	 */
	private static boolean mDBInit = false;

	/**
	 * Set only by onAgentAvailable; it is null before that, after onError and after terminate.
	 */
	private static FotaSAAgent mBackendAgent = null;

	public static String TAG_NAME = "FOTA_PROVIDER";

	public static void init(Application application) {
		mContext = application;

		setLogTagNameByPackageName();
		SALogUtil.initSALogging(application);
		BroadcastRegister.getInstance().registerSystemEventReceiverForUserUnlockedFilter(mContext);

		// While the user is still locked, appInitialize is not run here; the receiver registered
		// above listens for the user-unlocked event.
		if(FileEncryptionUtilsWrapper.isUserUnlocked(mContext)) {
			appInitialize();
		}
	}

	public static void terminate(Application application) {
		releaseFotaSAAgent();
	}

	public static void appInitialize() {
		FotaProviderUtil.copyLogToSdcard(FotaProviderApplication.class.getSimpleName());
		// If database init fails, the receivers stay registered and mDBInit stays false, so a
		// later appInitialize call tries the init again.
		if(initializeDatabase()) {
			initializeFotaSAAgent();
			startXdmServiceIfNeeded();
			BroadcastRegister.getInstance().unregisterSystemEventReceiverWithAllFilters(mContext);
		}
	}

	private static void setLogTagNameByPackageName() {
		// The first match wins; a package name that matches none keeps FOTA_PROVIDER.
		if (mContext.getPackageName().contains("gearoplugin")) {
			TAG_NAME = "FOTA_PROVIDER_GEARO";
		} else if (mContext.getPackageName().contains("geargplugin")) {
			TAG_NAME = "FOTA_PROVIDER_GEARG";
		} else if (mContext.getPackageName().contains("gearpplugin")){
			TAG_NAME = "FOTA_PROVIDER_GEARP";
		} else if (mContext.getPackageName().contains("gearfit2plugin")){
			TAG_NAME = "FOTA_PROVIDER_GEARFIT2";
	    }
	}

	private static void startXdmServiceIfNeeded() {
		// The three stored values are checked in order, and the first nonzero one starts the init
		// service, so it starts at most once per call; if all are zero, nothing starts.
		if(XDMDbSqlQuery.xdmDbsqlGetFUMOStatus() != 0) {
			Log.I("Service Start ! - Fumo State");
			XDMServiceManager.getInstance().xdmDoStartInitService();

		}
		else if(XDMDbSqlQuery.xdmdbsqlGetFumoInitType() != 0) {
			Log.I("Service Start ! - InitType");
			XDMServiceManager.getInstance().xdmDoStartInitService();

        } else if (XDMDbSqlQuery.xdmdbsqlGetNotiSaveState() != 0) {
			Log.I("Service Start ! - Noti");
			XDMServiceManager.getInstance().xdmDoStartInitService();

		}
	}

	private static boolean initializeDatabase() {
		XDMDmUtils xdmDmUtils = null;

		new XDMDbHelper(mContext);
		xdmDmUtils = XDMDmUtils.getInstance();
		// xdmTaskInit runs on every call, even when the database is already initialized.
		xdmDmUtils.xdmTaskInit();

		if(!mDBInit) {
			XDB.xdbInit();
			mDBInit = XDMTask.xdmAgentTaskDBInit();
			if(mDBInit == false) {
				Log.W("DB Init false");
				return false;
			}
		}

		return true;
	}

	public static SQLiteDatabase xdmDbGetReadableDatabase()
	{
		SQLiteDatabase db = null;
		try {
			// Each call builds a new helper; any exception is logged and null is returned, so
			// callers must check for null.
			XDMDbHelper mDatabaseHelper = new XDMDbHelper(mContext);
			db = mDatabaseHelper.getReadableDatabase();
		} catch (Exception e) {
			Log.E(e.toString());
		}
		return db;
	}

	public static SQLiteDatabase xdmDbGetWritableDatabase()
	{
		SQLiteDatabase db = null;
		try {
			XDMDbHelper mDatabaseHelper = new XDMDbHelper(mContext);
			db = mDatabaseHelper.getWritableDatabase();
		} catch (Exception e) {
			Log.E(e.toString());
		}
		return db;
	}

	/**
	 * Accepts null; close errors are logged, not thrown.
	 */
	public static void xdmDbCloseSQLiteDatabase(SQLiteDatabase db)
	{
		try {
			if( db != null ) {
				db.close();
			}
		} catch (Exception e) {
			Log.E(e.toString());
		}
	}

	/************************ SAAgentV2 Check ********************************/

	private static SAAgentV2.RequestAgentCallback mCallback = new SAAgentV2.RequestAgentCallback() {
		@Override
		public void onAgentAvailable(SAAgentV2 agent) {
			Log.I("FotaSAAgent is initialized");
			// The cast relies on initializeFotaSAAgent having requested the agent by FotaSAAgent's
			// class name.
			mBackendAgent = (FotaSAAgent) agent;
		}

		@Override
		public void onError(int errorCode, String message) {
			Log.E("FotaSAAgent initialization error: " + errorCode + ", " + message);
			// Schedules only a log copy after 5000 ms, with no socket close, before the agent
			// reference is cleared.
			FotaCloseJobIntentService.callKiller(getContext(), FotaSAAgent.class.getName() + "[Not init Accessory]", 5000);
			mBackendAgent = null;
		}
	};

	public static Context getContext() {
		return mContext;
	}

	/**
	 * May return null until the asynchronous request succeeds.
	 */
	public static FotaSAAgent getBackendAgent() {
		Log.D("mBackendAgent = " + mBackendAgent);
		return mBackendAgent;
	}

	private static void initializeFotaSAAgent() {
		Log.D("");
		// The result arrives later through mCallback, not from this call.
		SAAgentV2.requestAgent(getContext(), FotaSAAgent.class.getName(), mCallback);
	}

	private static void releaseFotaSAAgent() {
		Log.D("");
		// The agent may never have been obtained (user still locked or request failed)
		if (mBackendAgent != null) {
			mBackendAgent.releaseAgent();
		}
		mBackendAgent = null;
	}
}
