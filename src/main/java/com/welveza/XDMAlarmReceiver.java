/*
 * Handles the FOTA provider's postpone alarm broadcast. Once DM is initialized, it reads the
 * stored postpone record. While the postpone end time is still ahead, it calls
 * xuiUpdateReStartTimer. Once the end time has passed, it stops alarm 1, clears the postpone
 * status and then acts on the status value it read before clearing. Other actions reach no branch
 * and have no effect.
 */
package com.welveza;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.welveza.adapter.XDMDevinfAdapter;
import com.welveza.agent.XDMAgent;
import com.welveza.agent.XDMTask;
import com.welveza.db.file.XDBFumoAdp;
import com.welveza.db.file.XDBPostPoneAdp;
import com.welveza.db.file.XDBPostPoneInfo;
import com.welveza.eng.core.XDMEvent;
import com.welveza.eng.core.XDMMsg;
import com.welveza.interfaces.XCommonInterface;
import com.welveza.interfaces.XDMInterface;
import com.welveza.interfaces.XEventInterface;
import com.welveza.interfaces.XFOTAInterface;
import com.welveza.interfaces.XUIInterface;
import com.welveza.ui.XUIInstallConfirmActivity;
import com.welveza.ui.XUINotificationManager;
import com.samsung.android.fotaprovider.log.Log;

public class XDMAlarmReceiver extends  BroadcastReceiver
implements XCommonInterface, XUIInterface, XDMInterface, XFOTAInterface, XEventInterface {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.I(" ");
        if (context == null) {
            Log.E("context is null");
            return;
        }
        if (intent == null) {
            Log.E("intent is null");
            return;
        }
        String action = intent.getAction();
        if(TextUtils.isEmpty(action)) {
            Log.E("intent.getAction() is null!!");
            return;
        }
        // Alarms that arrive before XDMTask.g_IsDMInitialized is true are dropped here, and
        // nothing about them is stored.
        if(XDMTask.g_IsDMInitialized == false) {
            Log.E("DM Not Initialized!!");
            return;
        }

		/* FOTAProvider Action */
        String ACTION_POSTPONED = "com.sec.android.fotaprovider.POSTPONED";

        if (ACTION_POSTPONED.equals(action)) { // FotaPostpone timer
            Log.I("FotaPostpone callback received");
			XDBPostPoneInfo pPostUpdate = XDBPostPoneAdp.xdbGetPostPoneInfo();

            if( pPostUpdate != null )
            {
                // tEndTime is compared with System.currentTimeMillis(), so both are epoch
                // milliseconds. For example, an end time 60000 ms after now takes the
                // restart-timer branch, while one equal to now counts as expired.
                long t_time = pPostUpdate.tEndTime;
                long l_time = System.currentTimeMillis();

                if(t_time > l_time)//if the remaining post-pone time is bigger than 0.
                {
                    XUIInstallConfirmActivity.xuiUpdateReStartTimer(context);
                }
                else
                {
                    // The status is read before it is reset to 0 below, because the branches that
                    // follow depend on the value stored when the postpone ran out.
                    int nPostpone = XDBPostPoneAdp.xdbGetDownloadPostponeStatus();

                    XDMService.xdmStopAlarm(1);
                    XUINotificationManager.xuiSetIndicator(15);
                    XDBPostPoneAdp.xdbSetDownloadPostponeStatus(0);

                    if(nPostpone == 3)
					{
                        XDMEvent.XDMSetEvent(null, 213);
					}
                    else if(nPostpone == 6)
                    {
                        int nStatus = XDBFumoAdp.xdbGetFUMOStatus();

                        // When the size check returns false, a status-6 postpone ends here with
                        // only the clearing above applied.
                        if(XDMDevinfAdapter.xdmWifiDownloadSizeCheck() == true)
                        {
                            // Below 8 the user may be prompted again through event 230. At 8 or
                            // more, the count is reset to 0 and message 53 is sent instead. Both
                            // paths act only for FUMO status 200 or 30.
                            if(XDBPostPoneAdp.xdbGetPostponeWifiCount() < 8)
                            {
                                if(nStatus == 200 || nStatus == 30)
                                {
                                    // The prompt event is raised only when xdmAgentGetSyncMode
                                    // returns 0. Otherwise the alarm is consumed with no prompt.
                                    if(XDMAgent.xdmAgentGetSyncMode() == 0) {
                                        XDMEvent.XDMSetEvent(null, 230);
                                    } else {
                                        Log.I("client is running, no show popup");
                                    }
                                }
                                else
                                {
                                    Log.I("not delta download, no show popup");
                                }
                            }
                            else
                            {
                                if(nStatus == 200 || nStatus == 30)
                                {
                                    XUINotificationManager.xuiSetIndicator(15);
                                    XDBPostPoneAdp.xdbSetPostponeWifiCount(0);
                                    XDMMsg.xdmSendMessage(53, null, null);
                                    XDMService.m_bWaitWifiConnectMode = 0;
                                }
                                else
                                {
                                    Log.I("not delta download");
                                }
                            }
                        }
                    }
                    else
                    {
                        // Any status other than 3 and 6, including 0, sets indicator 4 after
                        // indicator 15 was already set above.
                        Log.I("nPostpone is none");
                        XUINotificationManager.xuiSetIndicator(4);
                    }
                }
            }
            else
            {
                // A missing postpone record is handled like an unexpired one and goes to the same
                // restart-timer call.
                XUIInstallConfirmActivity.xuiUpdateReStartTimer(context);
            }
        }
    }
}
