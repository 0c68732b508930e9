/*
 * Acts as a connection watchdog: constructing it starts a one-second fixed-rate Timer whose task
 * counts ticks, and if nothing ends it first, the task stops every network timer and asks the
 * global task to close the transport. The timer, task, counter and app id are static and shared by
 * all instances, and ending this timer also ends the receive and send timers.
 */
package com.welveza.tp;

import com.welveza.XDMService;
import com.welveza.interfaces.XDMInterface;
import com.welveza.interfaces.XTPInterface;
import com.samsung.android.fotaprovider.log.Log;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class XTPNetConnectTimer implements XTPInterface, XDMInterface{
    private final static int XTP_CONNECT_TIMER = 70;
    private static Timer m_ConnectTimer = null;
    private static XTPHttpConnectTimerTask m_TpConnectTimer = null;
    private static int m_nConnectCount = 0;
    private static int m_nAppId  = 0;
    public XTPNetConnectTimer(int appId)
    {
        m_TpConnectTimer = new XTPHttpConnectTimerTask();
        m_ConnectTimer = new Timer("T:XTPNetConnectTimer");
        xtpNetConnStartTimer();
        m_nAppId = appId;
    }

    private static void xtpNetConnStartTimer() {
        // Ticks start at once and repeat every 1000 ms; the count reaches 70 on the 70th tick, so
        // the failure branch runs on the 71st tick, about 70 seconds after start.
        m_ConnectTimer.scheduleAtFixedRate(m_TpConnectTimer, new Date(), 1000);
    }

    public static void xtpNetConnEndTimer() {
        try {
            m_nConnectCount = 0;
            m_nAppId = 0;
            if( m_ConnectTimer != null && m_TpConnectTimer != null )
            {
                Log.I("== endTimer(connect)");
                m_ConnectTimer.cancel();
                m_TpConnectTimer.cancel();
                // The fields are cleared before the other timers are ended, so when their end
                // methods call back here the null check stops the recursion.
                m_ConnectTimer = null;
                m_TpConnectTimer = null;

                XTPNetRecvTimer.xtpNetRecvEndTimer();
                XTPNetSendTimer.xtpEndTimer();
            }
        } catch (Exception e) {
            Log.E(e.toString());
        }
    }

    private static class XTPHttpConnectTimerTask extends TimerTask {
        public void run() {
            if (m_nConnectCount >= XTP_CONNECT_TIMER) {
                // ending the timer resets the app id, so keep it first
                int appId = m_nAppId;
                m_nConnectCount = 0;
                xtpNetConnEndTimer();

                Log.I("===Connect Fail===");

                // An app id of 0 selects the DM transport close; any other value selects the DL
                // close.
                if( appId == 0 ) {
                    XDMService.g_Task.xdmAgentDmTpClose();
                }
                else {
                    XDMService.g_Task.xdmAgentDlTpClose();
                }
            } else {
                Log.I("== Connect Timer["+m_nConnectCount+"]");
                m_nConnectCount++;
            }
        }
    }
}
