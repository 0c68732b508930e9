/*
 * Shows the install confirmation screen for a downloaded update package, filling in its size,
 * target version and description from the stored FUMO object and offering Install plus a Later or
 * Cancel button. In force-install mode the Later button is hidden and a Handler counts down from
 * 30 seconds, once per second, then requests the install itself. The install button, the timer
 * expiry and the cancel path each close the screen after their requests. The postpone paths
 * (Later, Up, Back, leaving the app) all go through xuiPostponeDefault, which updates the postpone
 * record and arms an AlarmManager alarm at its end time. The last created instance and the
 * countdown value are static, so they are shared by every instance and by the static helpers.
 */
package com.welveza.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welveza.XDMAlarmReceiver;
import com.welveza.XDMService;
import com.welveza.adapter.XDMDevinfAdapter;
import com.welveza.adapter.XDMInitAdapter;
import com.welveza.agent.XDMAccessoryAgent;
import com.welveza.db.file.XDBFumoAdp;
import com.welveza.db.file.XDBFumoInfo;
import com.welveza.db.file.XDBPostPoneAdp;
import com.welveza.db.file.XDBPostPoneInfo;
import com.welveza.interfaces.XCommonInterface;
import com.welveza.interfaces.XDMInterface;
import com.welveza.interfaces.XFOTAInterface;
import com.welveza.interfaces.XUIInterface;
import com.welveza.tp.XTPFileTransferAdapter;
import com.samsung.android.fotaprovider.FotaProviderApplication;
import com.sec.android.fotaprovider.R;
import com.sec.android.fotaprovider.actionlogging.ActionLogging;
import com.samsung.android.fotaprovider.log.Log;

import java.util.Calendar;
import java.util.Locale;

public class XUIInstallConfirmActivity extends Activity implements XDMInterface, XUIInterface, XFOTAInterface, XCommonInterface {

    private static final int INSTALL_TIMER_START = 0;
    private static final int INSTALL_TIMER_STOP = 1;
    private static final int INSTALL_TIMER = 30;

    private TextView download_complete = null;
    /**
     * Set to the newest instance in onCreate and not reset in onDestroy, so the static helpers act
     * on that instance and the null check in onUserLeaveHint passes after the first creation.
     */
    private static Activity m_InstallActivity;

    /**
     * Each flag starts true and turns false on its button's first click, so a second tap before
     * the screen closes is only logged.
     */
    private boolean activation_bt_later = true;
    private boolean activation_bt_cancel = true;
    private boolean activation_bt_install = true;

    private static Handler m_InstallTimerHandler = null;
    /**
     * Static, so the remaining seconds outlive a single instance; the start check at the end of
     * onCreate depends on that.
     */
    private static int m_nInstallTimer = INSTALL_TIMER;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean bPostponeDisable = false;
        m_InstallActivity = this;

        // finish() only marks the activity to close, so the rest of onCreate still runs after
        // this.
        if (XDBFumoAdp.xdbGetObjectSizeFUMO() == 0) {
            XUINotificationManager.xuiSetIndicator(15);
            m_InstallActivity.finish();
        }

        int nCount = XDBPostPoneAdp.xdbGetPostponeCount();
        XDBFumoInfo fumoinfo = XDBFumoAdp.xdbGetObjectFUMO();
        // object size in MB
        double dObjSize = XDBFumoAdp.xdbGetObjectSizeFUMO()/(1024.*1024.);
        XDMService.xdmStopAlarm(1);
        Log.I("Postpone Count : " + nCount);

        // From the third postpone on, the Later button becomes Cancel (see the button branches
        // below).
        if (nCount >= 3)
            bPostponeDisable = true;

        setContentView(R.layout.xfotaui_accessory_install_confirm_detail);

        download_complete = (TextView)findViewById(R.id.tv_download_complete);

        download_complete.setText(R.string.WSS_RSR_STR_ACCESSORY_Install_CompleteDL);

        if(!TextUtils.isEmpty(fumoinfo.szUpdateFWVer)) {
            TextView tvVersion = (TextView)findViewById(R.id.tv_install_confirm_version);
            String szDetails = String.format(getString(R.string.WSS_RSR_STR_UPDATE_VERSION), fumoinfo.szUpdateFWVer);
            tvVersion.setText(szDetails);
        }
        else {
            ((TextView)findViewById(R.id.tv_install_confirm_version)).setVisibility(View.GONE);
        }


        XUINotificationManager.xuiSetIndicator(15);

        if (XDBPostPoneAdp.xdbGetDownloadPostponeStatus() == 0)
            XUINotificationManager.xuiSetIndicator(4);

        // In force mode the text embeds the remaining seconds; each timer tick rewrites it with
        // the new value.
        if(xuiCheckForceInstall())
            download_complete.setText(String.format(getString(R.string.WSS_RSR_STR_ACCESSORY_Install_CompleteDL_force), m_nInstallTimer));

        // Built in onCreate, so it runs on the main thread's looper. START lowers the counter and
        // posts itself again one second later; STOP resets the counter and drops any pending
        // START.
        m_InstallTimerHandler = new Handler(new Handler.Callback() {		//callback function
            @Override public boolean handleMessage(Message msg) {
                switch(msg.what)
                {
                    case INSTALL_TIMER_START:
                    {
                        // Trace: the counter starts at 30 and the first tick after 1 s gives 29;
                        // the 30th tick gives 0, so the automatic install fires about 30 s after
                        // the start.
                        m_nInstallTimer--;

                        if(xuiCheckForceInstall())
                        {
                            download_complete.setText(String.format(getString(R.string.WSS_RSR_STR_ACCESSORY_Install_CompleteDL_force), m_nInstallTimer));
                        }

                        Log.I("install Timer : " + m_nInstallTimer);

                        if(m_nInstallTimer <= 0)
                        {
                            Log.I("Install Timer end!!");
                            Log.I("XUI_DM_ACCESSORY_CONNECTING_CHECK_INSTALL");
                            // STOP is queued, not run at once; when it runs it puts the counter
                            // back to 30 for the next screen, and it releases the wake lock a
                            // second time.
                            m_InstallTimerHandler.sendEmptyMessage(INSTALL_TIMER_STOP);
                            XTPFileTransferAdapter.FileTransferCheckDeviceInfo(307);
                            XDMService.xdmWakeLockRelease();
                            finish();
                        }
                        else
                        {
                            m_InstallTimerHandler.sendEmptyMessageDelayed(INSTALL_TIMER_START, 1000);
                        }
                        break;
                    }
                    case INSTALL_TIMER_STOP:
                    {
                        m_nInstallTimer = INSTALL_TIMER;
                        // Removing the pending START ends the countdown even if a tick was already
                        // posted.
                        m_InstallTimerHandler.removeMessages(INSTALL_TIMER_START);
                        XDMService.xdmWakeLockRelease();

                        Log.I("INSTALL_TIMER_STOP");

                        break;
                    }
                }
                return true;
            }
        });

        // Two decimals in the default locale, so the decimal separator follows the device
        // language.
        String sWebviewMsg = String.format(getString(R.string.WSS_RSR_STR_FOTA_UpdateSizeMB), String.format(Locale.getDefault(), "%.2f", dObjSize));
        ((TextView)findViewById(R.id.tv_install_confirm_size)).setText(sWebviewMsg);

        if(!TextUtils.isEmpty(fumoinfo.szDescription))
        {
            TextView descriptionTextLink = (TextView)findViewById(R.id.tv_install_confirm_description);
            descriptionTextLink.setText(fumoinfo.szDescription);
        }

        TextView installText = (TextView)findViewById(R.id.tv_install_confirm_caution);

        String szMessage;
        if(xuiCheckForceInstall()) {
            szMessage = getString(R.string.WSS_RSR_STR_ACCESSORY_Install_Detail_force);
        }
        else {
            szMessage = getString(R.string.WSS_RSR_STR_ACCESSORY_Install_Detail);
        }

        installText.setText(szMessage);

        final Button bt_later = (Button) findViewById(R.id.bt_install_confirm_later);
        // The first button has three forms: hidden in force mode, Later while fewer than three
        // postpones are stored, and Cancel from the third on.
        if(xuiCheckForceInstall())	//checking force install
        {
            bt_later.setVisibility(View.GONE);	//remove later button
        }
        else if(!bPostponeDisable)
        {
            bt_later.setText(R.string.WSS_RSR_STR_COMMON_Later);
            bt_later.setOnClickListener(new Button.OnClickListener()
            {
                @Override public void onClick(View v)
                {
                    if(!activation_bt_later)
                        Log.I("already clicked LATER, not allowed duplication");
                    else
                    {
                        Log.I("clicked LATER");
                        activation_bt_later = false;
                        bt_later.setEnabled(activation_bt_later);
                        ActionLogging.loggingLaterButton();
                        // Closes the screen, then records the postpone; xuiPostponeDefault(1) adds
                        // one to the count and arms an alarm one day ahead.
                        xuiInstallConfirmActivityFinish();
                        xuiPostponeDefault(1);
                    }
                }
            });
        }
        else
        {
            bt_later.setText(R.string.WSS_RSR_STR_COMMON_Cancel);
            bt_later.setOnClickListener(new Button.OnClickListener()
            {
                @Override public void onClick(View v)
                {
                    if(!activation_bt_cancel)
                        Log.I("already clicked CANCEL, not allowed duplication");
                    else
                    {
                        Log.I("clicked CANCEL");
                        activation_bt_cancel = false;
                        bt_later.setEnabled(activation_bt_cancel);
                        xuiInstallConfirmActivityFinish();
                        // Runs after finish has been requested and resets the postpone counters
                        // before reporting the cancel result.
                        xuiUpdateCancel();
                    }
                }
            });
        }

        final Button bt_install = (Button) findViewById(R.id.bt_install_confirm_install);	//find INSTALL button
        bt_install.setText(R.string.WSS_RSR_STR_COMMON_Install);
        bt_install.setOnClickListener(new Button.OnClickListener()	//INSTALL button pressed listener
        {
            @Override public void onClick(View v)
            {
                if(!activation_bt_install)
                    Log.I("already clicked INSTALL, not allowed duplication");
                else
                {
                    Log.I("clicked INSTALL");
                    activation_bt_install = false;
                    bt_install.setEnabled(activation_bt_install);
                    Log.I("XUI_DM_ACCESSORY_CONNECTING_CHECK_INSTALL");
                    ActionLogging.loggingInstallButton();
                    // Stops the countdown first, so a pending tick cannot send a second install
                    // request after this one.
                    m_InstallTimerHandler.sendEmptyMessage(INSTALL_TIMER_STOP);

                    XTPFileTransferAdapter.FileTransferCheckDeviceInfo(307);
                    finish();
                }
            }
        });

        // A counter below 30 means a countdown from an earlier creation is still under way, so no
        // second chain of ticks is started.
        if((m_nInstallTimer == INSTALL_TIMER) && xuiCheckForceInstall())	//timer start
        {
            // Keeps the device awake during the countdown; released when the counter reaches zero
            // and again by STOP.
            XDMService.xdmWakeLockAcquire("FotaProvider_Install");
            m_InstallTimerHandler.sendEmptyMessageDelayed(INSTALL_TIMER_START, 1000);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean ret;

        switch (item.getItemId())
        {
            // The Up button counts as a one-day postpone, like Later.
            case android.R.id.home:
                xuiInstallConfirmActivityFinish();
                onBackPressed();
                xuiPostponeDefault(1);
                break;

            default:
                ret = super.onOptionsItemSelected(item);
                return ret;
        }
        return true;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        Log.I("");
        // Back also counts as a one-day postpone; the key event still goes to the superclass
        // afterwards.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            xuiPostponeDefault(1);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onUserLeaveHint() {
        // Leaving through Home or a switch to another app also records a postpone.
        try
        {
            if(m_InstallActivity != null)
                xuiPostponeDefault(1);
        }catch (Exception e)
        {
            Log.E(e.toString());
        }
        super.onUserLeaveHint();
    }

    @Override
    protected void onDestroy()
    {
        Log.I("");
        super.onDestroy();
    }

    /**
     * Returns true only when the force flag is 1 and either no max count is stored or the postpone
     * count has reached it. Example: force 1, max 3, count 2 gives false; count 3 gives true.
     * When it returns true, the call also writes max count 0, so this check is not read-only, and
     * onCreate and every timer tick call it.
     */
    public static boolean xuiCheckForceInstall()
    {
        int nForce = 0;
        boolean bForceInstall = false;
        int nCount = 0;
        int nMaxCount = 0;

        nCount = XDBPostPoneAdp.xdbGetPostponeCount();
        nMaxCount  = XDBPostPoneAdp.xdbGetPostponeMaxCount();
        nForce = XDBPostPoneAdp.xdbGetPostponeForce();

        if(nForce == 1)
        {
            if(nMaxCount == 0)
                bForceInstall = true;
            else if((nMaxCount > 0) && (nCount >= nMaxCount))
                bForceInstall = true;
            // Once this returns true the max count becomes 0, so while the force flag stays 1
            // every later call returns true through the first branch, whatever the count.
            if(bForceInstall)
                XDBPostPoneAdp.xdbSetPostponeMaxCount(0);
        }
        Log.I("Check Force Install : " + bForceInstall);
        return bForceInstall;
    }

    public static void xuiInstallConfirmActivityFinish() {
        try {
            if (m_InstallActivity != null) {
                Log.I("Install Activity finish!!");
                m_InstallActivity.finish();
            }
        } catch (Exception e) {
            Log.E(e.toString());
        }
    }

    /**
     * Clears the download postpone status and the postpone and Wi-Fi counts, switches the UI mode,
     * reports result "473", then resets the device through the accessory agent, in that order.
     */
    private void xuiUpdateCancel()
    {
        XUINotificationManager.xuiSetIndicator(15);
        XDBPostPoneAdp.xdbSetDownloadPostponeStatus(0);
        XDBPostPoneAdp.xdbSetPostponeCount(0);
        XDBPostPoneAdp.xdbSetPostponeWifiCount(0);
        XUIAdapter.xuiAdpSetUiMode(2);

        XDBFumoAdp.xdbSetFUMOInitiatedType(0);
        XDMInitAdapter.xdmAccessoryUpdateResultSetAndReport("473");

        XUIAdapter.xuiAdpSetUpdateReport(true);
        XDMAccessoryAgent.xdmAccessoryResetDevice();
    }

    public static void xuiPostponeDefault(int nMode)
    {
        Log.I("");

        int nStatus = 0;
        XDBPostPoneInfo pPostUpdate = null;
        nStatus = XDBFumoAdp.xdbGetFUMOStatus();
        pPostUpdate = XDBPostPoneAdp.xdbGetPostPoneInfo();

        // Stops the running alarm before the record is rewritten, so only the new end time stays
        // armed.
        XDMService.xdmStopAlarm(1);

        Calendar curtime = Calendar.getInstance();
        pPostUpdate.tCurrentTime = curtime.getTimeInMillis();
        // Other modes keep the stored nPostPoneTime. Example: mode 1 at now = 1,000,000 ms gives
        // tEndTime 87,400,000 ms.
        if(nMode == 1)
        {
            // postpone for one day
            pPostUpdate.nPostPoneTime = 86400000L;
        }
        pPostUpdate.tEndTime = curtime.getTimeInMillis() + pPostUpdate.nPostPoneTime;
        pPostUpdate.nPostPoneCount++;
        pPostUpdate.CurrentVersion = XDMDevinfAdapter.xdmDevAdpGetFirmwareVersion();

        Calendar PostPoneTime = Calendar.getInstance();
        PostPoneTime.setTimeInMillis(pPostUpdate.tEndTime);
        Log.H("PostPoneTime :" + PostPoneTime.getTime().toString());
        XDBPostPoneAdp.xdbSetPostPoneInfo(pPostUpdate);

        // Statuses 220, 50 and 251 set the download postpone status to 3, raise indicators and
        // move the FUMO status to 220; any other status sets the postpone status to 0.
        if (nStatus != 220 && nStatus != 50 && nStatus != 251)
            XDBPostPoneAdp.xdbSetDownloadPostponeStatus(0);
        else
        {
            XDBPostPoneAdp.xdbSetDownloadPostponeStatus(3);
            XUINotificationManager.xuiSetIndicator(15);
            XUINotificationManager.xuiSetIndicator(3);
            XDBFumoAdp.xdbSetFUMOStatus(220);
        }

        // Uses the application context because this static method has no instance to take one
        // from.
        xuiPostponeStartTimer(FotaProviderApplication.getContext(), pPostUpdate.tEndTime);
    }

    public static void xuiPostponeStartTimer(Context context, long alarmtime)
    {
        Log.I("");

        // A null argument falls back to the application context; if that is null too, no alarm is
        // set.
        if(context == null) {
            context = FotaProviderApplication.getContext();
            if(context == null) {
                Log.E("context is null");
                return;
            }
        }

        Intent intent = new Intent(context, XDMAlarmReceiver.class);
        intent.setAction("com.sec.android.fotaprovider.POSTPONED");
        // Receiver, action and request code 0 are the same on every call, so the PendingIntent
        // matches and am.set replaces the earlier alarm instead of adding one.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);

        AlarmManager am = (AlarmManager)XDMService.xdmGetServiceManager(Context.ALARM_SERVICE);

        if(am == null)
            Log.E("AlarmManager is null!!");
        else
            am.set(AlarmManager.RTC_WAKEUP , alarmtime, sender);
    }


    /**
     * Rearms the postpone alarm from the stored record without raising the postpone count, and
     * sets indicators to match the stored postpone state.
     */
    public static void xuiUpdateReStartTimer(Context context)
    {
        Log.I("");

        int nStatus = 0;
        long nCurtime = 0L;
        XDBPostPoneInfo pPostUpdate = null;
        nStatus = XDBFumoAdp.xdbGetFUMOStatus();
        pPostUpdate = XDBPostPoneAdp.xdbGetPostPoneInfo();

        if (pPostUpdate == null)
        {
            Log.E("postpone data from database is null. return without any action");
            return;
        }

        nCurtime  = System.currentTimeMillis();

        // Both zero means no postpone is stored, so a one-day postpone is started from now. An end
        // time that has already passed is kept as is, and AlarmManager fires an alarm set in the
        // past right away.
        if (pPostUpdate.nPostPoneTime == 0 && pPostUpdate.tEndTime == 0)
        {
            Log.I("pPostUpdate not set or postpone time is passed by");
            pPostUpdate.tCurrentTime = nCurtime;
            pPostUpdate.nPostPoneTime = 86400000L;
            pPostUpdate.tEndTime = System.currentTimeMillis() + pPostUpdate.nPostPoneTime;
            XDBPostPoneAdp.xdbSetPostPoneInfo(pPostUpdate);

            if((nStatus == 220) || (nStatus == 50) || (nStatus == 251))
            {
                XDBFumoAdp.xdbSetFUMOStatus(220);
                Log.I("xdbSetFUMOStatus  to XDL_STATE_POSTPONE_TO_UPDATE");
            }
        }

        Calendar PostPoneTime = Calendar.getInstance();
        PostPoneTime.setTimeInMillis(pPostUpdate.tEndTime);
        Log.H("PostPoneTime :" + PostPoneTime.getTime().toString());

        // A nonzero download postpone rearms the alarm, and value 3 also sets indicators 1 and 3;
        // zero only sets indicator 15.
        if (pPostUpdate.nPostPoneDownload != 0)
        {
            xuiPostponeStartTimer(context, pPostUpdate.tEndTime);

            if (pPostUpdate.nPostPoneDownload == 3)
            {
                XUINotificationManager.xuiSetIndicator(1);
                XUINotificationManager.xuiSetIndicator(3);
            }
        }
        else
        {
            Log.I("nPostPone Status is none");
            XUINotificationManager.xuiSetIndicator(15);
        }
    }

}
