package com.welveza.resume;

import com.welveza.XDMSecBroadcastReceiver;
import com.welveza.agent.XDMTask;
import com.welveza.interfaces.XUIEventInterface;
import com.welveza.noti.XNOTIAdapter;
import com.welveza.ui.XUIAdapter;
import com.samsung.android.fotaprovider.log.Log;

/**
 * Picks up a request that came in before the DM client was ready.
 */
public class XDMResumeStarter {
	private final XUIEventInterface.RESUME_EVENT mType;

	private XDMResumeStarter(XUIEventInterface.RESUME_EVENT type) {
		mType = type;
	}

	public static XDMResumeStarter forResumeType(XUIEventInterface.RESUME_EVENT type) {
		return new XDMResumeStarter(type);
	}

	/**
	 * Runs the saved request (1 push, 2 registration, 3 polling, 4 pull) once DM init is done, and
	 * clears it; before that, it stays saved.
	 */
	public void resumeExecute() {
		Log.I("type : " + mType);
		if (mType != XUIEventInterface.RESUME_EVENT.DMINIT_RESUME || !XDMTask.g_IsDMInitialized) {
			return;
		}
		int resumeCase = XDMTask.xdmAgentGetNotiResumeCase();
		XDMTask.xdmAgentSetNotiResumeCase(0);
		switch (resumeCase) {
		case 1:
			XNOTIAdapter.xnotiPushAdpResumeNotiAction();
			break;
		case 2:
			if (XDMSecBroadcastReceiver.xdmAccessoryGetRegistrationMode() != 0) {
				XUIAdapter.xuiAdpUserInitiate(XDMSecBroadcastReceiver.xdmAccessoryGetRegistrationMode());
			}
			break;
		case 3:
			XUIAdapter.xuiAdpUserInitiate(2);
			break;
		case 4:
			XUIAdapter.xuiAdpUserInitiate(1);
			break;
		default:
			break;
		}
	}
}
