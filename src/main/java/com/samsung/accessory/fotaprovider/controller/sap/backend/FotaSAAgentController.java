/*
 * Keeps the single FotaSAAgent for the app, which it gets asynchronously through
 * SAAgentV2.requestAgent. Two callbacks store the agent on success and null on error; the one used
 * by initializeFotaSAAgentWithStartingXdmService also starts or resumes the XDM service when
 * stored state calls for it. Because the request is asynchronous, getBackendAgent can return null
 * right away while it triggers a request whose result only later calls see.
 */
package com.samsung.accessory.fotaprovider.controller.sap.backend;

import com.welveza.db.sql.XDMDbSqlQuery;
import com.welveza.dmstarter.XDMInitExecutor;
import com.welveza.interfaces.XUIEventInterface;
import com.welveza.resume.XDMResumeStarter;
import com.samsung.android.fotaprovider.FotaProviderApplication;
import com.samsung.android.fotaprovider.log.Log;
import com.samsung.android.sdk.accessory.SAAgentV2;

public final class FotaSAAgentController {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final FotaSAAgentController instance = new FotaSAAgentController();
    private FotaSAAgent mBackendAgent = null;

    public static FotaSAAgentController getInstance() {
        return instance;
    }

    public boolean isBackendAgentAvailable() {
        return (mBackendAgent != null);
    }

    /**
     * A null agent starts a new request but is still returned now; callers must handle null.
     */
    public FotaSAAgent getBackendAgent() {
        Log.D("mBackendAgent = " + mBackendAgent);
        if (mBackendAgent == null) {            
            Log.D("mBackendAgent is null, retry to initialize for next time");
            initializeFotaSAAgentOnly();
         }
        return mBackendAgent;
    }

    /**
     * True only when there is an agent with a socket that reports it is connected.
     */
    public boolean isSocketAvailable() {
        return ((mBackendAgent != null) && (mBackendAgent.getSocket() != null) && mBackendAgent.getSocket().isConnected());
    }

    public void initializeFotaSAAgentWithStartingXdmService() {
        Log.D("");
        SAAgentV2.requestAgent(FotaProviderApplication.getContext(), FotaSAAgent.class.getName(), mSaAgentCallbackWithStartingXdmService);
        }

    public void initializeFotaSAAgentOnly() {
        Log.D("");
        SAAgentV2.requestAgent(FotaProviderApplication.getContext(), FotaSAAgent.class.getName(), mSaAgentCallbackOnly);
    }

    public void releaseFotaSAAgent() {
        Log.D("");
        if (mBackendAgent != null) {
            // The agent is released and the field nulled, so the next getBackendAgent requests a
            // new one.
            mBackendAgent.releaseAgent();
            mBackendAgent = null;
        }
    }
    
    public void closeSocketConnection() {
        Log.D("");
        if (mBackendAgent != null) {
            mBackendAgent.closeConnection();
        }
    }

    private void startXdmServiceIfNeeded() {
        // Acts only when either stored status is nonzero. It initializes the DM service if that
        // has not yet succeeded, then always resumes with DMINIT_RESUME.
        if ((XDMDbSqlQuery.xdmDbsqlGetFUMOStatus() != 0) || (XDMDbSqlQuery.xdmdbsqlGetNotiSaveState() != 0)) {
            if (!XDMInitExecutor.getInstance().isDmInitializedSuccessfully()) {
                Log.I("Service Start ! - startServiceIfNeeded");
                XDMInitExecutor.getInstance().executeInitializeService();
            }
            XDMResumeStarter.forResumeType(XUIEventInterface.RESUME_EVENT.DMINIT_RESUME).resumeExecute();
        }    
    }

    /**
     * Used by initializeFotaSAAgentWithStartingXdmService; the XDM check runs only after the agent
     * is stored.
     */
    private final SAAgentV2.RequestAgentCallback mSaAgentCallbackWithStartingXdmService = new SAAgentV2.RequestAgentCallback() {
        @Override
        public void onAgentAvailable(SAAgentV2 agent) {
            Log.I("FotaSAAgent is initialized. XDMService will start.");
            mBackendAgent = (FotaSAAgent) agent;
            startXdmServiceIfNeeded();
        }
        @Override
        public void onError(int errorCode, String message) {
            Log.E("FotaSAAgent initialization error: " + errorCode + ", " + message);
            mBackendAgent = null;
        }
    };

    /**
     * Stores the agent without touching the XDM service; getBackendAgent retries through this one.
     */
    private final SAAgentV2.RequestAgentCallback mSaAgentCallbackOnly = new SAAgentV2.RequestAgentCallback() {
        @Override
        public void onAgentAvailable(SAAgentV2 agent) {
            Log.I("FotaSAAgent is initialized");
            mBackendAgent = (FotaSAAgent) agent;
           }
        @Override
        public void onError(int errorCode, String message) {
            Log.E("FotaSAAgent initialization error: " + errorCode + ", " + message);
            mBackendAgent = null;
        }
    };

}
