package com.welveza.dmstarter;

import android.content.Context;
import android.content.Intent;

import com.welveza.XDMService;
import com.welveza.agent.XDMTask;
import com.welveza.eng.core.XDMMsg;
import com.samsung.android.fotaprovider.FotaProviderApplication;
import com.samsung.android.fotaprovider.log.Log;

/**
 * Starts the DM service and, once its task is ready, the DM init (message 1).
 */
public class XDMInitExecutor {
	private static final XDMInitExecutor instance = new XDMInitExecutor();

	public static XDMInitExecutor getInstance() {
		return instance;
	}

	private XDMInitExecutor() {
	}

	public boolean isDmInitializedSuccessfully() {
		return XDMTask.g_IsDMInitialized;
	}

	public void executeInitializeService() {
		Context context = FotaProviderApplication.getContext();
		if (!XDMService.m_ServiceStarted) {
			Log.I("DM SERVICE START");
			context.startService(new Intent(context, XDMService.class));
		}
		if (XDMTask.g_IsSyncTaskInit && !XDMTask.g_IsDMInitialized && !XDMService.g_bIsInitializing) {
			XDMService.g_bIsInitializing = true;
			XDMMsg.xdmSendMessage(XDMTask.XDM_TASK_DM_INIT, null, null);
		}
	}
}
