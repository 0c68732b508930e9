/*
 * Acts as a receive watchdog: constructing it starts a one-second fixed-rate Timer whose task
 * counts ticks, and once the limit passes without an end call, it tears down all three network
 * timers and closes the DM or DL transport through the global task. The state is static and
 * shared, and ending this timer also ends the send and connect timers.
 */
package com.welveza.tp;

import com.welveza.XDMService;
import com.welveza.interfaces.XDMInterface;
import com.welveza.interfaces.XTPInterface;
import com.samsung.android.fotaprovider.log.Log;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class XTPNetRecvTimer implements XTPInterface, XDMInterface {
    private final static int XTP_RECEIVE_TIMER = 70;

    private static Timer m_RecvTimer = null;
    private static XTPHttpRecvTimerTask m_TpRecvTimer = null;
    private static int m_nRecvCount = 0;
    private static int m_nAppId  = 0;

    public XTPNetRecvTimer(int appId)
    {
        m_TpRecvTimer = new XTPHttpRecvTimerTask();
        m_RecvTimer = new Timer("T:XTPNetRecvTimer");
        xtpNetRecvStartTimer();
        m_nAppId = appId;
    }

    private static void xtpNetRecvStartTimer() {
        // The first tick runs immediately and then every second, so with a limit of 70 the failure
        // fires on the 71st tick, about 70 seconds after start.
        m_RecvTimer.scheduleAtFixedRate(m_TpRecvTimer, new Date(), 1000);
    }

    public static void xtpNetRecvEndTimer() {
        try {
            m_nRecvCount = 0;
            m_nAppId = 0;
            if( m_RecvTimer != null && m_TpRecvTimer != null )
            {
                m_RecvTimer.cancel();
                m_TpRecvTimer.cancel();
                m_RecvTimer = null;
                // Nulling the fields before ending the send and connect timers means their calls
                // back into this method skip the guarded block and return.
                m_TpRecvTimer = null;

                XTPNetSendTimer.xtpEndTimer();
                XTPNetConnectTimer.xtpNetConnEndTimer();
            }
        } catch (Exception e) {
            Log.E(e.toString());
        }
    }

    private static class XTPHttpRecvTimerTask extends TimerTask {
        public void run() {
            if (m_nRecvCount >= XTP_RECEIVE_TIMER) {
                // ending the timer resets the app id, so keep it first
                int appId = m_nAppId;
                m_nRecvCount = 0;
                xtpNetRecvEndTimer();

                Log.I("===Receive Fail===");

                if( appId == 0 ) {
                    XDMService.g_Task.xdmAgentDmTpClose();
                }
                else {
                    XDMService.g_Task.xdmAgentDlTpClose();
                }
            } else {
                // Counts 0 to 2 are not logged, so only waits past the third tick show up in the
                // log.
                if( m_nRecvCount > 2)
                {
                    Log.I("== recv Timer["+m_nRecvCount+"]");
                }

                m_nRecvCount++;
            }
        }
    }
}
