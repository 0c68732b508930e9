/*
 * Acts as a send watchdog: constructing it starts a one-second fixed-rate Timer whose task counts
 * ticks, and if the count hits 70 before the timer is ended, it stops all three network timers and
 * closes the DM or DL transport depending on the app id. All state is static and shared, and
 * ending this timer also ends the connect and receive timers.
 */
package com.welveza.tp;

import com.welveza.XDMService;
import com.welveza.interfaces.XDMInterface;
import com.welveza.interfaces.XTPInterface;
import com.samsung.android.fotaprovider.log.Log;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class XTPNetSendTimer implements XTPInterface, XDMInterface{

    private final static int XTP_SEND_TIMER = 70;
    private static Timer m_SendTimer = null;
    private static XTPHttpSendTimerTask m_TpSendTimer = null;
    private static int m_nSendCount = 0;
    private static int m_nAppId  = 0;

    public XTPNetSendTimer(int appId)
    {
        m_TpSendTimer = new XTPHttpSendTimerTask();
        m_SendTimer = new Timer("T:XTPNetSendTimer");
        xtpStartTimer();
        m_nAppId = appId;
    }

    private static void xtpStartTimer() {
        // Scheduling begins now at a 1000 ms fixed rate; ticks one to seventy raise the count from
        // 0 to 70, and the seventy-first tick takes the failure branch.
        m_SendTimer.scheduleAtFixedRate(m_TpSendTimer, new Date(), 1000);
    }

    public static void xtpEndTimer() {
        try {
            m_nSendCount = 0;
            m_nAppId = 0;
            if( m_SendTimer != null && m_TpSendTimer != null )
            {
                Log.I("== endTimer(send)");
                m_SendTimer.cancel();
                m_TpSendTimer.cancel();
                m_SendTimer = null;
                // Clearing these first makes the chained end calls below return early when they
                // call back into this method.
                m_TpSendTimer = null;

                XTPNetConnectTimer.xtpNetConnEndTimer();
                XTPNetRecvTimer.xtpNetRecvEndTimer();
            }
        } catch (Exception e) {
            Log.E(e.toString());
        }
    }

    private static class XTPHttpSendTimerTask extends TimerTask {
        public void run() {
            if (m_nSendCount >= XTP_SEND_TIMER) {
                // ending the timer resets the app id, so keep it first
                int appId = m_nAppId;
                m_nSendCount = 0;
                xtpEndTimer();

                Log.I("===Send Fail===");

                // An app id of 0 closes the DM transport; any other value closes the DL transport.
                if( appId == 0 ) {
                    XDMService.g_Task.xdmAgentDmTpClose();
                }
                else {
                    XDMService.g_Task.xdmAgentDlTpClose();
                }
            } else {
                // The first three ticks, counts 0 to 2, stay silent in the log.
                if( m_nSendCount > 2)
                {
                    Log.I("== send Timer["+m_nSendCount+"]");
                }

                m_nSendCount++;
            }
        }
    }
}
