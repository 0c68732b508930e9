/*
 * Shows numbered dialogs inside one activity: onCreate reads a dialog id from the intent action,
 * and onResume hands it to xuiDlgShow. xuiDlgShow dismisses stale fragments by tag, then either
 * shows a MainDialog for that id or, for a few ids, only cleans up. MainDialog.onCreateDialog
 * builds each dialog. Its button handlers, onCancel and the XUICloseTimerTask timeouts set
 * indicators, raise events or messages, and finish the activity. UIC requests held in g_UicOption
 * pass through xuiDlgUICRequest and xuiDlgPopup, collect the answer in the shared m_UicResult, and
 * are reported as message 21 by the xuiDlgUic*Result helpers. All state is static and shared by
 * the activity, the fragments and the timer threads.
 */
package com.welveza.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welveza.XDMAlarmReceiver;
import com.welveza.XDMSecBroadcastReceiver;
import com.welveza.XDMService;
import com.welveza.adapter.XDMDevinfAdapter;
import com.welveza.adapter.XDMFeature;
import com.welveza.agent.fota.XFOTADl;
import com.welveza.agent.fota.XFOTADlAgentHandler;
import com.welveza.db.file.XDB;
import com.welveza.db.file.XDBAdapter;
import com.welveza.db.file.XDBFumoAdp;
import com.welveza.db.file.XDBPostPoneAdp;
import com.welveza.db.file.XDBPostPoneInfo;
import com.welveza.eng.core.XDMEvent;
import com.welveza.eng.core.XDMList;
import com.welveza.eng.core.XDMMsg;
import com.welveza.eng.core.XDMUic;
import com.welveza.eng.core.XDMUicOption;
import com.welveza.eng.core.XDMUicResult;
import com.welveza.interfaces.XDMDefInterface;
import com.welveza.interfaces.XDMInterface;
import com.welveza.interfaces.XEventInterface;
import com.welveza.interfaces.XFOTAInterface;
import com.welveza.interfaces.XNOTIInterface;
import com.welveza.interfaces.XUICInterface;
import com.welveza.interfaces.XUIInterface;
import com.welveza.noti.XNOTIAdapter;
import com.welveza.tp.XTPFileTransferAdapter;
import com.samsung.android.fotaprovider.util.NetworkUtil;
import com.sec.android.fota.feature.FotaFeature;
import com.sec.android.fotaprovider.FotaCloseService;
import com.samsung.android.fotaprovider.FotaProviderApplication;
import com.sec.android.fotaprovider.R;
import com.samsung.android.fotaprovider.log.Log;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Every field is static, so each new instance overwrites the references left by the previous one.
 * The helpers, timer tasks and button handlers therefore always act on the most recently created
 * activity and track only one dialog flow at a time.
 */
public class XUIDialogActivity extends Activity implements XDMDefInterface, XDMInterface, XEventInterface, XUIInterface, XUICInterface, XNOTIInterface, XFOTAInterface {

    /**
     * Most recent MainDialog created by xuiDlgShow or xuiDlgPopup; each new show overwrites it.
     */
    private static MainDialog dialogFragment;
    /**
     * Current activity instance, set in onCreate. The static helpers, timer tasks and button
     * handlers call finish() and startActivity() on it, so they assume onCreate has already run at
     * least once.
     */
    private static Activity m_DialogActivity;
    /**
     * Progress dialog built for id 109. xuiDlgUICRequest writes progress into it when a type-6
     * request arrives with a progrType other than 0 or 2, so dialog 109 has to exist before such
     * an update comes in.
     */
    private static ProgressDialog m_UicPrgDialog;

    /**
     * Auto-close timer for the UIC popups. xuiDlgPopup schedules one only while this is null, and
     * xuiDlgCPopupKillTimer cancels it and clears it. All access happens while holding
     * UicTimerObject.
     */
    private static Timer m_UicTimer = null;
    /**
     * Lock shared by m_UicTimer and m_ScanTimer. Timer tasks run on the Timer's own thread while
     * button handlers run on the UI thread, so both sides take this lock before they cancel or
     * replace a timer.
     */
    private static final Object UicTimerObject = new Object();
    /**
     * The scan wait timeout of the id 319 dialog. It is cancelled when that dialog is dismissed.
     */
    private static Timer m_ScanTimer = null;
    /**
     * Pending XDMUicResult for the request on screen. xuiDlgUICRequest creates it for UIC types 1
     * to 5, and the dialog widgets fill it. One of the xuiDlgUic*Result helpers then sends a copy
     * and sets it back to null.
     */
    private static Object m_UicResult;
    /**
     * Current XDMUicOption, held as Object. It must hold the request before dialog 103 is
     * processed, because xuiDlgPopup and onCreateDialog cast and dereference it without a null
     * check. The input and choice result helpers free it and reset it to null.
     */
    public static Object g_UicOption;

    /**
     * Text typed in the type-3 input dialog. It is set from the default response when the dialog
     * is built, then updated on every edit by the TextWatcher. It is appended to the result only
     * when it is non-empty.
     */
    private static String m_szResponseText;
    /**
     * Default response text, copied from the request in xuiDlgPopup and used to prefill the input
     * field.
     */
    private static String m_szDefaultResponseText;

    /**
     * Menu labels for the choice dialogs, copied from the request. Empty entries are normalised to
     * empty strings, so every widget gets a non-null label.
     */
    private static String[] m_szUicMenuList;
    /**
     * Zero-based index of the preselected single-choice item, or -1 when the request's default is
     * empty or "0".
     */
    private static int m_nDRSingleSelected;
    /**
     * Preselection flags for the multi-choice dialog, one per menu item; null when the request
     * carries no default.
     */
    private static boolean[] m_bDRMultiSelected;

    /**
     * Dialog id parsed from the intent action in onCreate. onResume shows it while it is above 0.
     * xuiDlgRemove and onUserLeaveHint reset it to 0, so a later resume shows nothing and the
     * check methods stop matching.
     */
    private static int m_DialogId = 0;
    /**
     * Full-width, wrap-height layout parameters for the radio buttons and check boxes added to the
     * choice dialogs; created in onCreate.
     */
    private static ViewGroup.LayoutParams mLayourFillWrap = null;
    /**
     * Activity context used by MainDialog to inflate layouts and build dialogs; MainDialog reads
     * it statically instead of from its own host.
     */
    private static Context m_Context = null;

    /**
     * Prepares state for a UIC request and, when bDisplay is true, shows the popup that matches
     * its UICType. Types 1 to 5 get a fresh XDMUicResult tagged with the request's appId and type.
     * Type 6 is a progress request and gets no result object. A null option only logs.
     */
    private void xuiDlgUICRequest(Object uicOption, boolean bDisplay) {
        XDMUicOption pUicOption;
        XDMUicResult pUicResult = null;
        if (uicOption != null) {
            pUicOption = (XDMUicOption) uicOption;
            Log.I("");

            // Only the interactive types need a result object; the result helpers read it from
            // m_UicResult when the popup closes.
            if ((pUicOption.UICType >= 1) && (pUicOption.UICType <= 5)) {
                pUicResult = XDMUic.xdmUicCreateResult();
                pUicResult.appId = pUicOption.appId;
                pUicResult.UICType = pUicOption.UICType;
                m_UicResult = pUicResult;
            }

            // With bDisplay false, only the result object is prepared and nothing is shown.
            if (bDisplay) {
                switch (pUicOption.UICType) {
                    case 1:
                        xuiDlgPopup(1);
                        break;

                    case 2:
                        xuiDlgPopup(2);
                        break;

                    case 3:
                        // Reads maxLen from g_UicOption rather than from uicOption. With a maxLen
                        // of 0 or less no input dialog is shown, and the result stays pending in
                        // m_UicResult.
                        if (((XDMUicOption) g_UicOption).maxLen > 0)
                            xuiDlgPopup(3);
                        break;

                    case 4:
                        // Single choice: the array length comes from uicMenuNumbers, so
                        // uicMenuList must have at least that many entries or the copy throws
                        // ArrayIndexOutOfBoundsException.
                        m_szUicMenuList = new String[pUicOption.uicMenuNumbers];
                        for (int i = 0; i < pUicOption.uicMenuNumbers; i++) {
                            m_szUicMenuList[i] = pUicOption.uicMenuList[i];
                            if (TextUtils.isEmpty(m_szUicMenuList[i])) {
                                m_szUicMenuList[i] = "";
                            }
                        }

                        // A default of "0", or an empty one, means no preselection. Any other text
                        // is parsed as a 1-based item number, so "3" gives index 2. Non-numeric
                        // text makes Integer.valueOf throw NumberFormatException, which onResume
                        // catches and logs before the popup is shown.
                        if (pUicOption.defaultResponse.len != 0 && "0".compareTo(pUicOption.defaultResponse.text) != 0) {
                            m_nDRSingleSelected = Integer.valueOf(pUicOption.defaultResponse.text) - 1;
                        } else {
                            m_nDRSingleSelected = -1;
                        }

                        xuiDlgPopup(4);
                        break;

                    case 5: {
                        int i;
                        // Multi choice: labels are copied as for single choice, and one flag is
                        // allocated per item, all false at first.
                        m_szUicMenuList = new String[pUicOption.uicMenuNumbers];
                        m_bDRMultiSelected = new boolean[pUicOption.uicMenuNumbers];

                        for (i = 0; i < pUicOption.uicMenuNumbers; i++) {
                            m_szUicMenuList[i] = pUicOption.uicMenuList[i];
                            if (TextUtils.isEmpty(m_szUicMenuList[i])) {
                                m_szUicMenuList[i] = "";
                            }
                        }

                        if (pUicResult == null) {
                            Log.E("pUicResult is null");
                            break;
                        }

                        // Each 1-based item number is looked up as a substring of the default
                        // text. For example, with default "13" and three items, the strings "1"
                        // and "3" are found, so indexes 0 and 2 are flagged and index 1 stays
                        // false.
                        for (i = 1; i <= pUicOption.uicMenuNumbers; i++) {
                            String DefaultSet = String.valueOf(i);
                            if (pUicOption.defaultResponse.len != 0 && "0".compareTo(pUicOption.defaultResponse.text) != 0) {
                                if (pUicOption.defaultResponse.text.contains(DefaultSet)) {
                                    if (m_bDRMultiSelected != null)
                                        m_bDRMultiSelected[i - 1] = true;
                                }
                            } else {
                                // An empty or "0" default drops the flag array, so dialog 108
                                // starts with nothing preselected in the result.
                                m_bDRMultiSelected = null;
                            }
                        }

                        xuiDlgPopup(5);

                    }
                    break;

                    case 6:
                        // Progress requests: progrType 0 opens the progress dialog (id 109), and 2
                        // frees the request. Any other value updates the bar, for example 512 of
                        // 2048 gives 512 * 100 / 2048 = 25 percent. Multiplying by 100L first does
                        // the product in long arithmetic.
                        if (pUicOption.progrType == 0) {
                            xuiDlgPopup(6);
                        } else if (pUicOption.progrType == 2) {
                            xuiDlgUicProgressResult(g_UicOption);
                        } else {
                            m_UicPrgDialog.setProgress((int) ((((XDMUicOption) g_UicOption).progrCurSize * 100L) / ((XDMUicOption) g_UicOption).progrMaxSize));
                        }
                        break;

                    default:
                        break;
                }
            }

        } else {
            Log.I("uicOption is null");
        }
    }

    // UIC dialog ids are the UIC type offset by 103
    private void xuiDlgPopup(int type) {
        // Arms an optional auto-close timer, then shows the UIC popup for the given type. Display
        // times arrive in seconds. When both are set, maxDT wins over minDT, so minDT 10 and maxDT
        // 30 give 30000 ms. When both are 0 or less, no timer is armed.
        int displayTime = 0;
        XDMUicOption pUicOption = (XDMUicOption) g_UicOption;

        Log.I("xuiUICPopup type" + type);

        if (pUicOption.minDT > 0) {
            displayTime = pUicOption.minDT * 1000;
        }

        if (pUicOption.maxDT > 0) {
            displayTime = pUicOption.maxDT * 1000;
        }
        // Only one auto-close timer exists at a time. While an earlier one is still armed, the new
        // popup gets none, and the old task keeps the id it was created with.
        synchronized (UicTimerObject) {
            if (m_UicTimer == null) {
                if (displayTime > 0) {
                    Log.I("--> display time is :" + displayTime);
                    // The task receives the popup's dialog id, so type 2 gives 105, and its run()
                    // closes the fragment with the matching tag.
                    XUICloseTimerTask mytime = new XUICloseTimerTask(103 + type);
                    // Daemon thread, so a pending timeout does not keep the JVM alive on its own.
                    m_UicTimer = new Timer("T:XUIDialog3", true);
                    m_UicTimer.schedule(mytime, displayTime);
                }
            } else {
                Log.I("mUicTimer is running or already started!!");
            }
        }

        // Stored before the fragment is created, because onCreateDialog for the input dialog reads
        // it to prefill the field.
        m_szDefaultResponseText = pUicOption.defaultResponse.text;
        dialogFragment = MainDialog.newInstance(103 + type);
        // The tag gets the type appended, for example "XUI_DM_UIC_REQUEST3". The button handlers,
        // onCancel and the close task look the fragment up by this exact string.
        dialogFragment.show(getFragmentManager(), "XUI_DM_UIC_REQUEST" + type);

    }

    /**
     * Cancels the UIC auto-close timer if one is armed and clears the reference, so the next
     * xuiDlgPopup can arm a new one. With no timer armed, the field is simply left null.
     */
    private static void xuiDlgCPopupKillTimer() {
        synchronized (UicTimerObject) {
            if (m_UicTimer != null) {
                m_UicTimer.cancel();
            }
            m_UicTimer = null;
        }
    }

    /**
     * Same as xuiDlgCPopupKillTimer, but for the scan timeout of dialog 319. The 319 builder calls
     * it before arming a new timeout, and MainDialog.onDismiss calls it when that dialog goes
     * away.
     */
    private static void xuiDlgKillScanTimer() {
        synchronized (UicTimerObject) {
            if (m_ScanTimer != null) {
                m_ScanTimer.cancel();
            }
            m_ScanTimer = null;
        }
    }

    /**
     * Reports a plain display as acknowledged. The result code is forced to 1, a result filled by
     * xdmUicCopyResult is sent as message 21, and then the pending one is freed and cleared. It
     * does nothing when no result is pending, so a second call after the timer or OK has already
     * reported is a no-op.
     */
    private static void xuiDlgUicDisplayResult() {
        XDMUicResult pUicResult;

        XDMUicResult uicResult = (XDMUicResult) m_UicResult;

        if (uicResult != null) {
            uicResult.result = 1;
            pUicResult = XDMUic.xdmUicCopyResult(XDMUic.xdmUicCreateResult(), uicResult);
            XDMMsg.xdmSendMessage(21, pUicResult, null);
            XDMUic.xdmUicFreeResult(uicResult);
            m_UicResult = null;
        }
    }

    /**
     * Closes a confirm request with the given state code: 1 from OK, 2 from No or BACK, 16 from
     * the auto-close timer. The copy is filled before the pending result and the option are freed,
     * and that copy is what gets sent. It does nothing when no result is pending.
     */
    private static void xuiDlgUicConfirmResult(Object pThis, int StateCode) {
        XDMUicResult pUicResult;
        XDMUicOption pUicOption = (XDMUicOption) pThis;
        XDMUicResult uicResult = (XDMUicResult) m_UicResult;

        if (uicResult != null) {
            uicResult.result = StateCode;
            pUicResult = XDMUic.xdmUicCopyResult(XDMUic.xdmUicCreateResult(), uicResult);
            XDMUic.xdmUicFreeResult(uicResult);
            XDMUic.xdmUicFreeUicOption(pUicOption);
            m_UicResult = null;

            XDMMsg.xdmSendMessage(21, pUicResult, null);
        }
    }

    /**
     * Closes an input request. Unlike the display and confirm helpers, it does not test for a
     * pending result, so m_UicResult must be non-null when it runs.
     */
    private static void xuiDlgUicInputResult(Object pThis, int StateCode) {

        XDMUicResult pUicResult;
        XDMUicOption pUicOption = (XDMUicOption) pThis;
        XDMUicResult uicResult = (XDMUicResult) m_UicResult;

        Log.I("StateCode :" + StateCode);

        // State 0 (OK) attaches the typed text. States 2 and 16 pass through unchanged, and any
        // other code is reported as 16.
        switch (StateCode) {
            case 0:

                uicResult.result = 0;

                // Empty text is not appended, so OK on an empty field sends result 0 with no text.
                if (!TextUtils.isEmpty(m_szResponseText)) {
                    uicResult.text = XDMList.xdmListAppendStrText(uicResult.text, m_szResponseText);
                }

                break;
            case 2:
                uicResult.result = 2;
                break;
            case 16:
                uicResult.result = 16;
                break;
            default:
                uicResult.result = 16;
                break;
        }

        // The copy is sent first. The pending result and the option are then freed and both shared
        // references cleared, so a later close path finds nothing pending.
        pUicResult = XDMUic.xdmUicCopyResult(XDMUic.xdmUicCreateResult(), uicResult);
        XDMMsg.xdmSendMessage(21, pUicResult, null);
        XDMUic.xdmUicFreeResult(uicResult);

        m_UicResult = null;

        XDMUic.xdmUicFreeUicOption(pUicOption);
        g_UicOption = null;
    }

    /**
     * Closes a single or multi choice. The selection was already written into m_UicResult by the
     * dialog widgets, so this only sets the result code and the menu count, then sends a copy as
     * message 21. m_UicResult must be non-null here.
     */
    private static void xuiDlgUicChoiceResult(Object pThis, int StateCode) {
        XDMUicResult pUicResult;
        XDMUicOption pUicOption = (XDMUicOption) pThis;
        XDMUicResult uicResult = (XDMUicResult) m_UicResult;

        switch (StateCode) {
            // On OK, the result code is the UIC type itself, 4 or 5; for any other type the code
            // keeps whatever value it had.
            case 0:
                if (pUicOption.UICType == 4) {
                    uicResult.result = 4;
                } else if (pUicOption.UICType == 5) {
                    uicResult.result = 5;
                }
                break;
            case 2:
                uicResult.result = 2;
                break;
            case 16:
                uicResult.result = 16;
                break;
            default:
                uicResult.result = 16;
                break;
        }

        // The menu count is stored in the result so it carries how many items the SingleSelected
        // or MultiSelected values refer to.
        uicResult.MenuNumbers = pUicOption.uicMenuNumbers;
        pUicResult = XDMUic.xdmUicCopyResult(XDMUic.xdmUicCreateResult(), uicResult);
        XDMMsg.xdmSendMessage(21, pUicResult, null);
        XDMUic.xdmUicFreeResult(uicResult);

        XDMUic.xdmUicFreeUicOption(pUicOption);
        g_UicOption = null;
        m_UicResult = null;
    }

    /**
     * Type-6 request with progrType 2: the option is freed and no result is sent.
     */
    private void xuiDlgUicProgressResult(Object pThis) {
        XDMUicOption pUicOption = (XDMUicOption) pThis;
        XDMUic.xdmUicFreeUicOption(pUicOption);
    }

    /**
     * true sets indicator 6. false sets indicator 1 and reinitialises the download progress
     * screen.
     */
    public static void xuiDlgResetUpdateDownloadProgressBar(boolean bStart) {
        if (bStart) {
            XUINotificationManager.xuiSetIndicator(6);
        } else {
            XUINotificationManager.xuiSetIndicator(1);
            XUIDownloadProgressActivity.xuiDownloadProgressInit();
        }
    }

    /**
     * Copy counterpart: true sets indicator 12, and false sets indicator 15 and reinitialises the
     * copy progress screen.
     */
    public static void xuiDlgResetUpdateCopyProgressBar(boolean bStart) {
        if (bStart) {
            XUINotificationManager.xuiSetIndicator(12);
        } else {
            XUINotificationManager.xuiSetIndicator(15);
            XUICopyProgressActivity.xuiCopyProgressInit();
        }
    }

    /**
     * Publishes this instance through the static fields and reads which dialog to show. Showing is
     * left to onResume, so it also happens when the activity comes back to the front.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The choice dialogs read these parameters when they add their radio buttons and check
        // boxes.
        mLayourFillWrap = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        m_DialogActivity = this;
        m_Context = this;

        // The action string is the dialog id in decimal, for example "117". A null or non-numeric
        // action makes Integer.valueOf throw NumberFormatException, and onCreate has no catch
        // around it.
        String sid = getIntent().getAction();
        m_DialogId = Integer.valueOf(sid);
    }

    @Override
    protected void onPause() {
        Log.I("");
        super.onPause();
    }

    /**
     * Shows the stored dialog on every resume while m_DialogId is above 0. Any exception from
     * building the dialog is logged and swallowed, and super.onResume still runs afterwards.
     */
    @Override
    protected void onResume() {
        Log.I("");
        try {
            if (m_DialogId > 0) {
                xuiDlgShow(m_DialogId);
            }
        } catch (Exception e) {
            Log.E(e.toString());
        }
        super.onResume();
    }

    /**
     * Maps a dialog id to a MainDialog shown under a fixed tag. Several cases first dismiss a
     * fragment with the same or a related tag, so copies do not stack, and some close the progress
     * screens before showing a failure. Ids 142, 203, 213 and 214 show nothing and only clean up.
     * Unknown ids do nothing, and the method returns true in every case.
     */
    private boolean xuiDlgShow(int id) {
        Log.I("id " + id);
        Fragment prev;

        switch (id) {

            // 134 and 141 both clear an open "XUI_DM_FINISH" dialog first, so only one
            // end-of-session message is on screen.
            case 134:
                prev = getFragmentManager().findFragmentByTag("XUI_DM_FINISH");
                if (prev != null) {
                    DialogFragment df = (DialogFragment) prev;
                    df.dismiss();
                }
                dialogFragment = MainDialog.newInstance(134);
                dialogFragment.show(getFragmentManager(), "XUI_DM_SERVER_PARTIALLY_OPEN");
                break;

            case 141:
                prev = getFragmentManager().findFragmentByTag("XUI_DM_FINISH");
                if (prev != null) {
                    DialogFragment df = (DialogFragment) prev;
                    df.dismiss();
                }
                dialogFragment = MainDialog.newInstance(141);
                dialogFragment.show(getFragmentManager(), "XUI_DM_FINISH");
                break;

            case 132:
                dialogFragment = MainDialog.newInstance(132);
                dialogFragment.show(getFragmentManager(), "XUI_DM_START_CONFIRM");
                break;

            case 133:
                dialogFragment = MainDialog.newInstance(133);
                dialogFragment.show(getFragmentManager(), "XUI_DM_WIFI_DISCONNECTED");
                break;

            // UIC request: clears an older fragment under the base tag, builds and shows the popup
            // for g_UicOption, then sets the notification event to 0.
            case 103:
                prev = getFragmentManager().findFragmentByTag("XUI_DM_UIC_REQUEST");
                if (prev != null) {
                    DialogFragment df = (DialogFragment) prev;
                    df.dismiss();
                }

                xuiDlgUICRequest(g_UicOption, true);
                XDB.xdbSetNotiEvent(0);
                break;

            case 111:
                prev = getFragmentManager().findFragmentByTag("XUI_DM_CONNECT_FAIL");
                if (prev != null) {
                    DialogFragment df = (DialogFragment) prev;
                    df.dismiss();
                }
                dialogFragment = MainDialog.newInstance(111);
                dialogFragment.show(getFragmentManager(), "XUI_DM_CONNECT_FAIL");
                break;

            // A retry prompt replaces both an earlier retry prompt and a network-disconnected
            // notice, and it closes the download progress screen behind it.
            case 117:
                prev = getFragmentManager().findFragmentByTag("XUI_DM_DOWNLOAD_FAIL_RETRY_CONFIRM");
                if (prev != null) {
                    DialogFragment df = (DialogFragment) prev;
                    df.dismiss();
                }
                prev = getFragmentManager().findFragmentByTag("XUI_DM_DOWNLOAD_FAILED_NETWORK_DISCONNECTED");
                if (prev != null) {
                    DialogFragment df = (DialogFragment) prev;
                    df.dismiss();
                }
                XUIDownloadProgressActivity.xuiDownloadProgressActivityFinish();
                dialogFragment = MainDialog.newInstance(117);
                dialogFragment.show(getFragmentManager(), "XUI_DM_DOWNLOAD_FAIL_RETRY_CONFIRM");
                break;

            // 118 and 119 each replace an earlier copy of themselves and close the download
            // progress screen before showing.
            case 118:
                prev = getFragmentManager().findFragmentByTag("XUI_DM_DOWNLOAD_FAILED_WIFI_DISCONNECTED");
                if (prev != null) {
                    DialogFragment df = (DialogFragment) prev;
                    df.dismiss();
                }
                XUIDownloadProgressActivity.xuiDownloadProgressActivityFinish();
                dialogFragment = MainDialog.newInstance(118);
                dialogFragment.show(getFragmentManager(), "XUI_DM_DOWNLOAD_FAILED_WIFI_DISCONNECTED");
                break;

            case 119:
                prev = getFragmentManager().findFragmentByTag("XUI_DM_DOWNLOAD_FAILED_NETWORK_DISCONNECTED");
                if (prev != null) {
                    DialogFragment df = (DialogFragment) prev;
                    df.dismiss();
                }
                XUIDownloadProgressActivity.xuiDownloadProgressActivityFinish();
                dialogFragment = MainDialog.newInstance(119);
                dialogFragment.show(getFragmentManager(), "XUI_DM_DOWNLOAD_FAILED_NETWORK_DISCONNECTED");
                break;

            // No dialog for 142: it closes the finish dialog, all four accessory spinners and the
            // download progress screen, then finishes this activity.
            case 142:
                prev = getFragmentManager().findFragmentByTag("XUI_DM_DIALOG_FINISH");
                if (prev != null) {
                    DialogFragment df = (DialogFragment) prev;
                    df.dismiss();
                }
                prev = getFragmentManager().findFragmentByTag("XUI_DM_ACCESSORY_CONNECTING_CHECK_DEVICE");
                if (prev != null) {
                    DialogFragment df = (DialogFragment) prev;
                    df.dismiss();
                }
                prev = getFragmentManager().findFragmentByTag("XUI_DM_ACCESSORY_CONNECTING_CHECK_DOWNLOAD");
                if (prev != null) {
                    DialogFragment df = (DialogFragment) prev;
                    df.dismiss();
                }
                prev = getFragmentManager().findFragmentByTag("XUI_DM_ACCESSORY_CONNECTING_CHECK_COPY");
                if (prev != null) {
                    DialogFragment df = (DialogFragment) prev;
                    df.dismiss();
                }
                prev = getFragmentManager().findFragmentByTag("XUI_DM_ACCESSORY_CONNECTING_CHECK_INSTALL");
                if (prev != null) {
                    DialogFragment df = (DialogFragment) prev;
                    df.dismiss();
                }
                XUIDownloadProgressActivity.xuiDownloadProgressActivityFinish();
                finish();
                break;

            // No dialog for 203: it closes the download-incomplete dialog and the progress screen,
            // and resets the download progress state with false.
            case 203:
                prev = getFragmentManager().findFragmentByTag("XUI_DL_DOWNLOAD_IN_COMPLETE");
                if (prev != null) {
                    DialogFragment df = (DialogFragment) prev;
                    df.dismiss();
                }
                XUIDownloadProgressActivity.xuiDownloadProgressActivityFinish();
                xuiDlgResetUpdateDownloadProgressBar(false);
                break;

            case 205:
                dialogFragment = MainDialog.newInstance(205);
                dialogFragment.show(getFragmentManager(), "XUI_DL_DOWNLOAD_RESERVATION_CONFIRM");
                break;

            case 206:
                dialogFragment = MainDialog.newInstance(206);
                dialogFragment.show(getFragmentManager(), "XUI_DL_DOWNLOAD_CURRENT_RESERVATION");
                break;

            case 207:
                dialogFragment = MainDialog.newInstance(207);
                dialogFragment.show(getFragmentManager(), "XUI_DL_DOWNLOAD_WIFISETTING_COMFIRM");
                break;

            case 209:
                // 209 closes the download progress screen before it reports the failure.
                XUIDownloadProgressActivity.xuiDownloadProgressActivityFinish();
                dialogFragment = MainDialog.newInstance(209);
                dialogFragment.show(getFragmentManager(), "XUI_DL_DOWNLOAD_FAILED");
                break;

            // Neither id shows a dialog. Both close the update-start dialog and the download
            // progress screen, and reset both the download and the copy progress state.
            case 213:
            case 214:
                prev = getFragmentManager().findFragmentByTag("XUI_DL_UPDATE_START");
                if (prev != null) {
                    DialogFragment df = (DialogFragment) prev;
                    df.dismiss();
                }
                XUIDownloadProgressActivity.xuiDownloadProgressActivityFinish();
                xuiDlgResetUpdateDownloadProgressBar(false);
                xuiDlgResetUpdateCopyProgressBar(false);
                break;

            case 215:
                dialogFragment = MainDialog.newInstance(215);
                dialogFragment.show(getFragmentManager(), "XUI_DL_UPDATE_PLEASE_WAIT");
                break;

            case 216:
                dialogFragment = MainDialog.newInstance(216);
                dialogFragment.show(getFragmentManager(), "XUI_DL_UPDATE_REPORT");
                break;

            case 219:
                dialogFragment = MainDialog.newInstance(219);
                dialogFragment.show(getFragmentManager(), "XUI_DL_POSTPONE_POPUP");
                break;

            // An existing memory-full dialog is replaced rather than stacked.
            case 222:
                prev = getFragmentManager().findFragmentByTag("XUI_DL_MEMORY_FULL");
                if (prev != null) {
                    DialogFragment df = (DialogFragment) prev;
                    df.dismiss();
                }
                dialogFragment = MainDialog.newInstance(222);
                dialogFragment.show(getFragmentManager(), "XUI_DL_MEMORY_FULL");
                break;

            case 225:
                dialogFragment = MainDialog.newInstance(225);
                dialogFragment.show(getFragmentManager(), "XUI_DL_DM_WIFI_DISCONNECTED_CONFIRM");
                break;
            // 229 and 230 are shown without first dismissing earlier copies.
            case 229:
                dialogFragment = MainDialog.newInstance(229);
                dialogFragment.show(getFragmentManager(), "XUI_DL_DELTACHECK_FAIL");
                break;
            case 230:
                dialogFragment = MainDialog.newInstance(230);
                dialogFragment.show(getFragmentManager(), "XUI_DL_DELTA_OVER_SIZE_WIFI_DOWNLOAD");
                break;

            // A connection failure replaces whichever accessory spinner (303, 305, 306 or 307) is
            // still open.
            case 301:
                if ((prev = getFragmentManager().findFragmentByTag("XUI_DM_ACCESSORY_CONNECTING_CHECK_DEVICE")) != null) {
                    DialogFragment df = (DialogFragment) prev;
                    df.dismiss();
                }
                if ((prev = getFragmentManager().findFragmentByTag("XUI_DM_ACCESSORY_CONNECTING_CHECK_DOWNLOAD")) != null) {
                    DialogFragment df = (DialogFragment) prev;
                    df.dismiss();
                }
                if ((prev = getFragmentManager().findFragmentByTag("XUI_DM_ACCESSORY_CONNECTING_CHECK_COPY")) != null) {
                    DialogFragment df = (DialogFragment) prev;
                    df.dismiss();
                }
                if ((prev = getFragmentManager().findFragmentByTag("XUI_DM_ACCESSORY_CONNECTING_CHECK_INSTALL")) != null) {
                    DialogFragment df = (DialogFragment) prev;
                    df.dismiss();
                }
                dialogFragment = MainDialog.newInstance(301);
                dialogFragment.show(getFragmentManager(), "XUI_DM_ACCESSORY_CONNECT_FAIL");
                break;
            case 302:
                dialogFragment = MainDialog.newInstance(302);
                dialogFragment.show(getFragmentManager(), "XUI_DM_ACCESSORY_UNABLE_NETWORK");
                break;
            case 303:
                dialogFragment = MainDialog.newInstance(303);
                dialogFragment.show(getFragmentManager(), "XUI_DM_ACCESSORY_CONNECTING_CHECK_DEVICE");
                break;
            case 305:
                dialogFragment = MainDialog.newInstance(305);
                dialogFragment.show(getFragmentManager(), "XUI_DM_ACCESSORY_CONNECTING_CHECK_DOWNLOAD");
                break;
            case 306:
                dialogFragment = MainDialog.newInstance(306);
                dialogFragment.show(getFragmentManager(), "XUI_DM_ACCESSORY_CONNECTING_CHECK_COPY");
                break;
            case 307:
                dialogFragment = MainDialog.newInstance(307);
                dialogFragment.show(getFragmentManager(), "XUI_DM_ACCESSORY_CONNECTING_CHECK_INSTALL");
                break;
            // 308 and 310 close the copy progress screen before they report the copy failure.
            case 308:
                XUICopyProgressActivity.xuiCopyProgressActivityFinish();
                dialogFragment = MainDialog.newInstance(308);
                dialogFragment.show(getFragmentManager(), "XUI_DM_ACCESSORY_COPY_FAIL_TRY_LATER");
                break;
            case 309:
                dialogFragment = MainDialog.newInstance(309);
                dialogFragment.show(getFragmentManager(), "XUI_DM_ACCESSORY_COPY_TRY_AGAIN");
                break;
            case 310:
                XUICopyProgressActivity.xuiCopyProgressActivityFinish();
                dialogFragment = MainDialog.newInstance(310);
                dialogFragment.show(getFragmentManager(), "XUI_DM_ACCESSORY_COPY_FAIL");
                break;

            // The accessory install, memory and battery notices from 313 to 318 are shown
            // directly, without clearing earlier fragments.
            case 313:
                dialogFragment = MainDialog.newInstance(313);
                dialogFragment.show(getFragmentManager(), "XUI_DM_ACCESSORY_INSTALL_FAILED");
                break;
            case 314:
                dialogFragment = MainDialog.newInstance(314);
                dialogFragment.show(getFragmentManager(), "XUI_DM_ACCESSORY_LOW_MEMORY_DOWNLOAD_WATCH");
                break;
            case 315:
                dialogFragment = MainDialog.newInstance(315);
                dialogFragment.show(getFragmentManager(), "XUI_DM_ACCESSORY_LOW_MEMORY_COPY_WATCH");
                break;
            case 316:
                dialogFragment = MainDialog.newInstance(316);
                dialogFragment.show(getFragmentManager(), "XUI_DM_ACCESSORY_LOW_MEMORY_INSTALL_WATCH");
                break;
            case 317:
                dialogFragment = MainDialog.newInstance(317);
                dialogFragment.show(getFragmentManager(), "XUI_DM_ACCESSORY_LOW_BATTERY_COPY_WATCH");
                break;
            case 318:
                dialogFragment = MainDialog.newInstance(318);
                dialogFragment.show(getFragmentManager(), "XUI_DM_ACCESSORY_LOW_BATTERY_INSTALL_WATCH");
                break;
            // Scanning dialog; its 20-second timeout is armed in onCreateDialog, not here.
            case 319:
                dialogFragment = MainDialog.newInstance(319);
                dialogFragment.show(getFragmentManager(), "XUI_DM_ACCESSORY_SYSCOPE_SCANNING");
                break;
            // 320 replaces the scanning dialog. Dismissing that dialog triggers
            // MainDialog.onDismiss, which cancels the scan timeout.
            case 320:
                prev = getFragmentManager().findFragmentByTag("XUI_DM_ACCESSORY_SYSCOPE_SCANNING");
                if (prev != null) {
                    DialogFragment df = (DialogFragment) prev;
                    df.dismiss();
                }
                dialogFragment = MainDialog.newInstance(320);
                dialogFragment.show(getFragmentManager(), "XUI_DM_ACCESSORY_SYSCOPE_MODIFIED");
                break;
            // Device check failure; unlike 320, it does not dismiss the scanning dialog here.
            case 321:
                dialogFragment = MainDialog.newInstance(321);
                dialogFragment.show(getFragmentManager(), "XUI_DM_ACCESSORY_SYSCOPE_FAILED");
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Lets other components close the dialog activity. Clearing m_DialogId first means a later
     * onResume on the same instance shows nothing, and the check methods report no dialog. Any
     * exception from finish() is logged.
     */
    public static void xuiDlgRemove() {
        try {
            if (m_DialogActivity != null) {
                m_DialogId = 0;
                Log.I("DialogActvity Remove and reset mDialogId");
                m_DialogActivity.finish();
            }
        } catch (Exception e) {
            Log.E(e.toString());
        }
    }

    /**
     * True only while the stored id is 202 and the top activity's name contains
     * "XUIDialogActivity". The id is not cleared by finish() alone, so the name check adds the
     * condition that this activity is in front.
     */
    public static boolean xuicheckDlgProgress() {
        boolean result = false;
        if (m_DialogActivity != null && m_DialogId == 202) {
            if (XDMService.xdmGetTopActivityName().contains("XUIDialogActivity")) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Same test as xuicheckDlgProgress, for id 226.
     */
    public static boolean xuicheckDlgCopyProgress() {
        boolean result = false;
        if (m_DialogActivity != null && m_DialogId == 226) {
            if (XDMService.xdmGetTopActivityName().contains("XUIDialogActivity")) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Compares only the stored id and does not check whether the activity is visible. The id stays
     * set after finish() unless xuiDlgRemove or onUserLeaveHint resets it.
     */
    public static boolean xuiCheckDlg(int id) {
        boolean ret = false;
        if (m_DialogActivity != null && m_DialogId == id) {
            Log.I("XUIDialogActivity show dialog : " + id);
            ret = true;
        }
        return ret;
    }

    /**
     * Opens the system Wi-Fi settings from the current activity. setFlags replaces any flags
     * already on the intent with FLAG_ACTIVITY_CLEAR_TOP. m_DialogActivity is dereferenced without
     * a check, so it must be set.
     */
    private static void xuiDlgShowWiFiSetting() {
        Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        m_DialogActivity.startActivity(intent);
    }

    /**
     * Runs when the user leaves, for example with Home. The dialog is abandoned by resetting the
     * id and finishing, and xdmBroadcastSetIsDMSession(false) is called as well. It is the only
     * lifecycle callback here that changes that flag.
     */
    @Override
    protected void onUserLeaveHint() {
        try {
            if (m_DialogActivity != null) {
                m_DialogId = 0;
                Log.I("DialogActvity Remove and reset mDialogId");
                m_DialogActivity.finish();
            }
        } catch (Exception e) {
            Log.E(e.toString());
        }
        XDMSecBroadcastReceiver.xdmBroadcastSetIsDMSession(false);
        super.onUserLeaveHint();
    }

    /**
     * Postpones by 24 hours: 86400000 ms is 24 * 60 * 60 * 1000. For example, a call at 10:00 sets
     * the alarm for 10:00 the next day.
     */
    public static void xuiDlgPostpone() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(calendar.getTimeInMillis() + 86400000L);
        xuiWifiSettingPostpone(calendar.getTimeInMillis());
    }

    /**
     * Records the postpone and then arms the alarm. The Wi-Fi postpone count is read, incremented
     * and written back, so each call adds one. The record is saved before the alarm is set.
     */
    private static void xuiWifiSettingPostpone(long alarmtime) {
        Log.I("");
        XDBPostPoneInfo pPostUpdate = XDBPostPoneAdp.xdbGetPostPoneInfo();
        // The new count is taken from the dedicated getter, not from the loaded record. It is
        // stored twice: in its own slot, and in the record saved below.
        pPostUpdate.nWifiPostPoneCount = XDBPostPoneAdp.xdbGetPostponeWifiCount() + 1;
        XDBPostPoneAdp.xdbSetPostponeWifiCount(pPostUpdate.nWifiPostPoneCount);
        Log.I("nWifiPostPoneCount : " + pPostUpdate.nWifiPostPoneCount);
        Calendar curtime = Calendar.getInstance();
        pPostUpdate.tCurrentTime = curtime.getTimeInMillis();
        // For this kind of postpone, nPostPoneTime is 0 and nPostPoneDownload is 6; tEndTime is
        // the alarm time.
        pPostUpdate.nPostPoneTime = 0;
        pPostUpdate.tEndTime = alarmtime;
        pPostUpdate.nPostPoneDownload = 6;
        // The current firmware version is saved with the record.
        pPostUpdate.CurrentVersion = XDMDevinfAdapter.xdmDevAdpGetFirmwareVersion();

        Calendar PostPoneTime = Calendar.getInstance();
        PostPoneTime.setTimeInMillis(pPostUpdate.tEndTime);
        // Logs the end time as a readable date.
        Log.H("PostPoneTime :" + PostPoneTime.getTime().toString());
        XDBPostPoneAdp.xdbSetPostPoneInfo(pPostUpdate);
        xuiPostponeStartTimer(FotaProviderApplication.getContext(), alarmtime);
    }

    /**
     * Arms a one-shot alarm that broadcasts the POSTPONED action to XDMAlarmReceiver at alarmtime,
     * in wall-clock milliseconds. With no context given it falls back to the application context,
     * and if that is also null it logs and returns without setting anything.
     */
    public static void xuiPostponeStartTimer(Context context, long alarmtime) {
        Log.I("");
        if (context == null) {
            context = FotaProviderApplication.getContext();
            if (context == null) {
                Log.E("context is null");
                return;
            }
        }

        Intent intent = new Intent(context, XDMAlarmReceiver.class);
        intent.setAction("com.sec.android.fotaprovider.POSTPONED");
        // Request code 0, flags 0 and the same action give the same PendingIntent on every call.
        // AlarmManager.set replaces any alarm already set for it, so only the latest postpone time
        // stays armed.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        // The AlarmManager is fetched through XDMService rather than from the passed context. A
        // null result is only logged, and no alarm is set.
        AlarmManager am = (AlarmManager) XDMService.xdmGetServiceManager(Context.ALARM_SERVICE);
        if (am == null) {
            Log.E("AlarmManager is null!!");
        } else {
            // RTC_WAKEUP wakes the device at that wall-clock time.
            am.set(AlarmManager.RTC_WAKEUP, alarmtime, sender);
        }
    }

    /**
     * TimerTask that closes a dialog when its timeout expires. It runs on the Timer's background
     * thread and uses m_DialogActivity's fragment manager, so the activity reference must still be
     * set when it fires.
     */
    private static class XUICloseTimerTask extends TimerTask {

        /**
         * Dialog id to close: 103 plus the UIC type for popups, or 319 for the scan timeout.
         */
        private int SelectDialog = 0;

        private XUICloseTimerTask(int type) {
            SelectDialog = type;
        }

        /**
         * For the UIC ids the timeout results apply: 104 reports display result 1, 105 to 108
         * report 16, and 109 sends nothing. For the other ids it only dismisses and finishes.
         */
        @Override
        public void run() {
            Fragment prev;

            switch (SelectDialog) {
                case 134:
                    prev = m_DialogActivity.getFragmentManager().findFragmentByTag("XUI_DM_SERVER_PARTIALLY_OPEN");
                    if (prev != null) {
                        DialogFragment df = (DialogFragment) prev;
                        df.dismiss();
                    }
                    // Closing 134 or 141 this way also sets indicator 1.
                    XUINotificationManager.xuiSetIndicator(1);
                    m_DialogActivity.finish();
                    break;
                case 141:
                    prev = m_DialogActivity.getFragmentManager().findFragmentByTag("XUI_DM_FINISH");
                    if (prev != null) {
                        DialogFragment df = (DialogFragment) prev;
                        df.dismiss();
                    }
                    XUINotificationManager.xuiSetIndicator(1);
                    m_DialogActivity.finish();
                    break;
                // The timer reference is cleared first, so a later popup can arm a new one.
                case 104:
                    xuiDlgCPopupKillTimer();
                    prev = m_DialogActivity.getFragmentManager().findFragmentByTag("XUI_DM_UIC_REQUEST1");
                    if (prev != null) {
                        DialogFragment df = (DialogFragment) prev;
                        df.dismiss();
                    }
                    xuiDlgUicDisplayResult();
                    m_DialogActivity.finish();
                    break;

                case 105:
                    xuiDlgCPopupKillTimer();
                    prev = m_DialogActivity.getFragmentManager().findFragmentByTag("XUI_DM_UIC_REQUEST2");
                    if (prev != null) {
                        DialogFragment df = (DialogFragment) prev;
                        df.dismiss();
                    }
                    // A timeout reports 16, which is different from both OK (1) and No (2).
                    xuiDlgUicConfirmResult(g_UicOption, 16);
                    m_DialogActivity.finish();
                    break;

                case 106:
                    xuiDlgCPopupKillTimer();
                    prev = m_DialogActivity.getFragmentManager().findFragmentByTag("XUI_DM_UIC_REQUEST3");
                    if (prev != null) {
                        DialogFragment df = (DialogFragment) prev;
                        df.dismiss();
                    }
                    xuiDlgUicInputResult(g_UicOption, 16);
                    m_DialogActivity.finish();
                    break;

                case 107:
                    xuiDlgCPopupKillTimer();
                    prev = m_DialogActivity.getFragmentManager().findFragmentByTag("XUI_DM_UIC_REQUEST4");
                    if (prev != null) {
                        DialogFragment df = (DialogFragment) prev;
                        df.dismiss();
                    }
                    xuiDlgUicChoiceResult(g_UicOption, 16);
                    m_DialogActivity.finish();
                    break;

                case 108:
                    prev = m_DialogActivity.getFragmentManager().findFragmentByTag("XUI_DM_UIC_REQUEST5");
                    if (prev != null) {
                        DialogFragment df = (DialogFragment) prev;
                        df.dismiss();
                    }
                    xuiDlgUicChoiceResult(g_UicOption, 16);
                    m_DialogActivity.finish();
                    break;

                // 109: the progress popup is closed without sending any result.
                case 109:
                    xuiDlgCPopupKillTimer();
                    prev = m_DialogActivity.getFragmentManager().findFragmentByTag("XUI_DM_UIC_REQUEST6");
                    if (prev != null) {
                        DialogFragment df = (DialogFragment) prev;
                        df.dismiss();
                    }
                    m_DialogActivity.finish();
                    break;

                // 216: dismissed and finished, with no other state change.
                case 216:
                    prev = m_DialogActivity.getFragmentManager().findFragmentByTag("XUI_DL_UPDATE_REPORT");
                    if (prev != null) {
                        DialogFragment df = (DialogFragment) prev;
                        df.dismiss();
                    }
                    m_DialogActivity.finish();
                    break;

                // Event 321 is raised before the scanning dialog is dismissed. That dialog's own
                // onDismiss then clears m_ScanTimer.
                case 319:
                    XDMEvent.XDMSetEvent(null, 321);
                    prev = m_DialogActivity.getFragmentManager().findFragmentByTag("XUI_DM_ACCESSORY_SYSCOPE_SCANNING");
                    if (prev != null) {
                        DialogFragment df = (DialogFragment) prev;
                        df.dismiss();
                    }
                    m_DialogActivity.finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * DialogFragment keyed by an int id kept in its arguments, so the id survives re-creation of
     * the fragment. onCreateDialog, onDismiss and onCancel all switch on that id.
     */
    public static class MainDialog extends DialogFragment {

        /**
         * Factory used by every show path; the id is stored in the Bundle under "id".
         */
        public static MainDialog newInstance(int id) {
            MainDialog dialogFragment = new MainDialog();

            Bundle bundle = new Bundle();
            bundle.putInt("id", id);

            dialogFragment.setArguments(bundle);
            return dialogFragment;
        }

        /**
         * Builds the dialog for the stored id. Most ids use the custom title view plus a single
         * text view. The UIC, spinner and start-confirm ids inflate or build their own views. Ids
         * with no case leave mDialog null.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            LayoutInflater alertDlg = LayoutInflater.from(m_Context);
            View viewTitle = alertDlg.inflate(R.layout.alertdialogtitle, null);
            TextView tvTitle = (TextView) viewTitle
                    .findViewById(R.id.tv_alertdialog_title);
            View view = alertDlg.inflate(R.layout.alertdialog, null);
            TextView tv = (TextView) view.findViewById(R.id.tv_alertdialog_text);

            int id = getArguments().getInt("id");
            // Shared builder for the plain message dialogs; 132 and 207 create their own builder
            // instead.
            AlertDialog.Builder mDialogBulilder = new AlertDialog.Builder(
                    m_Context, R.style.welveza_Theme_Dialog);
            AlertDialog mDialog = null;

            // Required free space in MiB, used by 314, 315, 316 and 222.
            double dAccessoryRequiredFreeSize;
            // Spinner dialog used by ids 303, 305 to 307, 319 and 215.
            ProgressDialog dialog;

            switch (id) {

                // Plain display: the request's text with a single OK. OK stops the timer, reports
                // the acknowledgement and finishes.
                case 104:
                    tvTitle.setText(R.string.WSS_RSR_STR_DM_UIC_Title);
                    tv.setText(((XDMUicOption) g_UicOption).text.text);
                    mDialogBulilder
                            .setCustomTitle(viewTitle)
                            .setView(view)
                            .setPositiveButton(R.string.WSS_RSR_STR_COMMON_OK,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                            // The timer is cancelled before reporting, so the
                                            // close task does not also run for this popup.
                                            xuiDlgCPopupKillTimer();
                                            // getFragmentManager() returns null once the fragment
                                            // is detached; the lookup is skipped in that case.
                                            if (getFragmentManager() != null) {
                                                Fragment prev = getFragmentManager().findFragmentByTag("XUI_DM_UIC_REQUEST1");
                                                if (prev != null) {
                                                    DialogFragment df = (DialogFragment) prev;
                                                    df.dismiss();
                                                }
                                            }
                                            xuiDlgUicDisplayResult();
                                            m_DialogActivity.finish();
                                        }
                                    })
                            .setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                                     KeyEvent event) {
                                    // MENU is consumed in every dialog here. Returning false lets
                                    // BACK through, so BACK cancels the dialog and reaches
                                    // onCancel.
                                    if (keyCode == KeyEvent.KEYCODE_MENU) {
                                        return true;
                                    }
                                    return false;
                                }
                            });
                    // Creation is wrapped, so a failure is logged and the method returns a null
                    // dialog.
                    try {
                        mDialog = mDialogBulilder.create();
                        // Touching outside does not cancel; only the buttons, BACK or the timer
                        // close the popup.
                        mDialog.setCanceledOnTouchOutside(false);
                    } catch (Exception e) {
                        Log.E(e.toString());
                    }
                    break;

                // Confirm: OK reports 1 and No reports 2. Both stop the auto-close timer before
                // reporting.
                case 105:
                    tvTitle.setText(R.string.WSS_RSR_STR_DM_UIC_Title);
                    tv.setText(((XDMUicOption) g_UicOption).text.text);
                    mDialogBulilder
                            .setCustomTitle(viewTitle)
                            .setView(view)
                            .setPositiveButton(R.string.WSS_RSR_STR_COMMON_OK,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                            xuiDlgCPopupKillTimer();
                                            if (getFragmentManager() != null) {
                                                Fragment prev = getFragmentManager().findFragmentByTag("XUI_DM_UIC_REQUEST2");
                                                if (prev != null) {
                                                    DialogFragment df = (DialogFragment) prev;
                                                    df.dismiss();
                                                }
                                            }
                                            xuiDlgUicConfirmResult(g_UicOption, 1);
                                            m_DialogActivity.finish();
                                        }
                                    })
                            .setNegativeButton(R.string.WSS_RSR_STR_COMMON_No,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                            xuiDlgCPopupKillTimer();
                                            if (getFragmentManager() != null) {
                                                Fragment prev = getFragmentManager().findFragmentByTag("XUI_DM_UIC_REQUEST2");
                                                if (prev != null) {
                                                    DialogFragment df = (DialogFragment) prev;
                                                    df.dismiss();
                                                }
                                            }
                                            // State 2 is the same code onCancel uses when BACK
                                            // closes this popup.
                                            xuiDlgUicConfirmResult(g_UicOption, 2);
                                            m_DialogActivity.finish();
                                        }
                                    })
                            .setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                                     KeyEvent event) {
                                    if (keyCode == KeyEvent.KEYCODE_MENU) {
                                        return true;
                                    }
                                    return false;
                                }
                            });

                    try {
                        mDialog = mDialogBulilder.create();
                        mDialog.setCanceledOnTouchOutside(false);
                    } catch (Exception e) {
                        Log.E(e.toString());
                    }
                    break;

                // Input: an edit field prefilled with the default response. Every edit updates
                // m_szResponseText, and OK sends it with state 0.
                case 106:
                    tvTitle.setText(R.string.WSS_RSR_STR_DM_UIC_Title);
                    LayoutInflater uicInput = LayoutInflater.from(m_Context);
                    View textEntryView = uicInput.inflate(
                            R.layout.xdmui_uic_alert_dialog, null);
                    TextView msg = (TextView) textEntryView
                            .findViewById(R.id.wssdmUicInput_message);
                    EditText text = (EditText) textEntryView
                            .findViewById(R.id.wssdmUicInput_edit);

                    msg.setText(((XDMUicOption) g_UicOption).text.text);
                    // The cursor is placed after the prefilled text; for example, the default
                    // "abc" gives selection 3.
                    if (!TextUtils.isEmpty(m_szDefaultResponseText)) {
                        m_szResponseText = m_szDefaultResponseText;
                        text.setText(m_szDefaultResponseText);
                        text.setSelection(m_szDefaultResponseText.length());
                    }

                    // Only afterTextChanged does anything; the other two callbacks are required by
                    // the TextWatcher interface.
                    text.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void afterTextChanged(Editable s) {
                            m_szResponseText = s.toString();
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s,
                                                      int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start,
                                                  int before, int count) {

                        }
                    });

                    mDialogBulilder
                            .setCustomTitle(viewTitle)
                            .setView(textEntryView)
                            .setPositiveButton(R.string.WSS_RSR_STR_COMMON_OK,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                            xuiDlgCPopupKillTimer();
                                            if (getFragmentManager() != null) {
                                                Fragment prev = getFragmentManager().findFragmentByTag("XUI_DM_UIC_REQUEST3");
                                                if (prev != null) {
                                                    DialogFragment df = (DialogFragment) prev;
                                                    df.dismiss();
                                                }
                                            }
                                            // State 0 makes xuiDlgUicInputResult append
                                            // m_szResponseText to the result.
                                            xuiDlgUicInputResult(g_UicOption, 0);
                                            m_DialogActivity.finish();
                                        }
                                    })
                            .setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                                     KeyEvent event) {
                                    if (keyCode == KeyEvent.KEYCODE_MENU) {
                                        return true;
                                    }
                                    return false;
                                }
                            });

                    try {
                        mDialog = mDialogBulilder.create();
                        mDialog.setCanceledOnTouchOutside(false);
                    } catch (Exception e) {
                        Log.E(e.toString());
                    }
                    break;

                // Single choice: one RadioButton per label, with each view id set to the item's
                // index, so the checked id maps straight back to the item.
                case 107:
                    tvTitle.setText(R.string.WSS_RSR_STR_DM_UIC_Title);
                    LayoutInflater uicSingle = LayoutInflater.from(m_Context);
                    View SingleEntryView = uicSingle.inflate(
                            R.layout.xdmui_uic_choice, null);
                    TextView uicSingleMsg = (TextView) SingleEntryView
                            .findViewById(R.id.wssdmUicChoice_message);
                    RadioGroup SinglerGroup = (RadioGroup) SingleEntryView
                            .findViewById(R.id.wssdmUicChice_list);

                    // Preloads the default into the result as a 1-based number, so OK without
                    // touching the list still returns the default. For example,
                    // m_nDRSingleSelected 1 stores 2.
                    if (m_nDRSingleSelected != -1)
                        ((XDMUicResult) m_UicResult).SingleSelected = m_nDRSingleSelected + 1;

                    uicSingleMsg
                            .setText(((XDMUicOption) g_UicOption).text.text);
                    for (int i = 0; i < m_szUicMenuList.length; i++) {
                        RadioButton chkBox = new RadioButton(m_Context);
                        chkBox.setId(i);
                        chkBox.setText(m_szUicMenuList[i]);

                        if (mLayourFillWrap != null)
                            SinglerGroup.addView(chkBox, mLayourFillWrap);
                    }

                    // RadioGroup.check(-1) clears the selection, so with no default nothing is
                    // checked.
                    SinglerGroup.check(m_nDRSingleSelected);
                    // Stores checkedId + 1. Ids are indexes, so picking the third item stores 3.
                    SinglerGroup
                            .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(RadioGroup group,
                                                             int checkedId) {
                                    ((XDMUicResult) m_UicResult).SingleSelected = checkedId + 1;
                                }
                            });
                    // There is no negative button. The user leaves by OK (state 0), BACK
                    // (onCancel, state 2) or the timeout (16).
                    mDialogBulilder
                            .setCustomTitle(viewTitle)
                            .setView(SingleEntryView)
                            .setPositiveButton(R.string.WSS_RSR_STR_COMMON_OK,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                            xuiDlgCPopupKillTimer();
                                            if (getFragmentManager() != null) {
                                                Fragment prev = getFragmentManager().findFragmentByTag("XUI_DM_UIC_REQUEST4");
                                                if (prev != null) {
                                                    DialogFragment df = (DialogFragment) prev;
                                                    df.dismiss();
                                                }
                                            }
                                            // State 0 makes the result code the UIC type, which is
                                            // 4 here.
                                            xuiDlgUicChoiceResult(g_UicOption, 0);
                                            m_DialogActivity.finish();
                                        }
                                    }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                             KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_MENU) {
                                return true;
                            }
                            return false;
                        }
                    });

                    try {
                        mDialog = mDialogBulilder.create();
                        mDialog.setCanceledOnTouchOutside(false);
                    } catch (Exception e) {
                        Log.E(e.toString());
                    }
                    break;

                // Multi choice: CheckBoxes placed inside the same RadioGroup layout. RadioGroup
                // only makes RadioButtons exclusive, so several boxes can be checked at once.
                case 108:
                    tvTitle.setText(R.string.WSS_RSR_STR_DM_UIC_Title);
                    LayoutInflater uicMulti = LayoutInflater.from(m_Context);
                    View MultiEntryView = uicMulti.inflate(
                            R.layout.xdmui_uic_choice, null);
                    TextView uicMultiMsg = (TextView) MultiEntryView
                            .findViewById(R.id.wssdmUicChoice_message);
                    RadioGroup multiGroup = (RadioGroup) MultiEntryView
                            .findViewById(R.id.wssdmUicChice_list);

                    // Default flags are copied into the result's MultiSelected array as 1s.
                    if (m_bDRMultiSelected != null) {
                        for (int i = 0; i < m_bDRMultiSelected.length; i++) {
                            if (m_bDRMultiSelected[i])
                                ((XDMUicResult) m_UicResult).MultiSelected[i] = 1;
                        }
                    }
                    uicMultiMsg.setText(((XDMUicOption) g_UicOption).text.text);

                    for (int i = 0; i < m_szUicMenuList.length; i++) {

                        CheckBox chkBox = new CheckBox(m_Context);
                        chkBox.setId(i);
                        chkBox.setText(m_szUicMenuList[i]);
                        // Each click writes 1 or 0 at the box's id, which equals its item index.
                        chkBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CheckBox chkBox = (CheckBox) v;
                                if (chkBox.isChecked()) {
                                    ((XDMUicResult) m_UicResult).MultiSelected[chkBox.getId()] = 1;
                                } else {
                                    ((XDMUicResult) m_UicResult).MultiSelected[chkBox.getId()] = 0;
                                }
                            }
                        });

                        multiGroup.addView(chkBox, mLayourFillWrap);
                    }

                    mDialogBulilder
                            .setCustomTitle(viewTitle)
                            .setView(MultiEntryView)
                            .setPositiveButton(R.string.WSS_RSR_STR_COMMON_OK,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                            xuiDlgCPopupKillTimer();
                                            if (getFragmentManager() != null) {
                                                Fragment prev = getFragmentManager().findFragmentByTag("XUI_DM_UIC_REQUEST5");
                                                if (prev != null) {
                                                    DialogFragment df = (DialogFragment) prev;
                                                    df.dismiss();
                                                }
                                            }
                                            // State 0 gives result code 5 here.
                                            xuiDlgUicChoiceResult(g_UicOption, 0);
                                            m_DialogActivity.finish();
                                        }
                                    }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                             KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_MENU) {
                                return true;
                            }
                            return false;
                        }
                    });
                    try {
                        mDialog = mDialogBulilder.create();
                        mDialog.setCanceledOnTouchOutside(false);
                    } catch (Exception e) {
                        Log.E(e.toString());
                    }
                    break;

                // UIC progress: a bar with maximum 100 and a fixed message. It is kept in
                // m_UicPrgDialog, so later type-6 updates can reach it.
                case 109:
                    m_UicPrgDialog = new ProgressDialog(m_Context, R.style.welveza_Theme_ProgressDialog);
                    m_UicPrgDialog.setTitle(R.string.WSS_RSR_STR_DM_UIC_Title);
                    m_UicPrgDialog.setMessage("Please wait while Downloading...");
                    m_UicPrgDialog.setMax(100);
                    m_UicPrgDialog.setProgress(0);
                    m_UicPrgDialog.setIndeterminate(true);
                    m_UicPrgDialog.setCancelable(true);
                    m_UicPrgDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                             KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_MENU) {
                                return true;
                            }
                            return false;
                        }
                    });
                    mDialog = m_UicPrgDialog;
                    break;

                // Start confirmation. Indicator 15 is always set, and indicator 7 as well when the
                // download postpone status is 0. The dialog is built only when the initiated type
                // is 1 or 3; otherwise the case breaks and onCreateDialog returns null.
                case 132:
                    XUINotificationManager.xuiSetIndicator(15);

                    if (XDBPostPoneAdp.xdbGetDownloadPostponeStatus() == 0) {
                        XUINotificationManager.xuiSetIndicator(7);
                    }

                    if (XDBFumoAdp.xdbGetFUMOInitiatedType() != 1
                            && XDBFumoAdp.xdbGetFUMOInitiatedType() != 3)
                        break;

                    tvTitle.setText(R.string.WSS_RSR_STR_ACCESSORY_SWUpdate_Title);
                    LayoutInflater startConfirm = LayoutInflater.from(m_Context);
                    View startView = startConfirm.inflate(R.layout.xfotaui_accessory_start_confirm_detail, null);
                    TextView startText = (TextView) startView.findViewById(R.id.tv_download);
                    // The text variant is chosen by FotaFeature.isChina, as for most texts below.
                    startText.setText(FotaFeature.isChina ? R.string.WSS_RSR_STR_ACCESSORY_StartConfirm_Detail_CHN : R.string.WSS_RSR_STR_ACCESSORY_StartConfirm_Detail);

                    // xdmBroadcastSetIsDMSession(false) is called as soon as the dialog is built,
                    // before any button is pressed.
                    XDMSecBroadcastReceiver.xdmBroadcastSetIsDMSession(false);
                    AlertDialog ad = new AlertDialog.Builder(m_Context, R.style.welveza_Theme_Dialog)
                            .setCustomTitle(viewTitle)
                            .setView(startView)
                            .setPositiveButton(R.string.WSS_RSR_STR_COMMON_OK,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            if (getFragmentManager() != null) {
                                                Fragment prev = getFragmentManager().findFragmentByTag("XUI_DM_START_CONFIRM");
                                                if (prev != null) {
                                                    DialogFragment df = (DialogFragment) prev;
                                                    df.dismiss();
                                                }
                                            }

                                            // OK decides how to proceed from the network state.
                                            // With no Wi-Fi and no mobile data, it raises event
                                            // 302. On a model without either Wi-Fi-only flag, or
                                            // on any model with Wi-Fi up, it starts a session. On
                                            // a Wi-Fi-only model on mobile data, it raises event
                                            // 133. The activity finishes in every branch.
                                            boolean bWificonnected = false;
                                            XUINotificationManager.xuiSetIndicator(15);
                                            bWificonnected = NetworkUtil.isWiFiNetworkConnected(XDMService.xdmGetContext());

                                            if (!bWificonnected && !NetworkUtil.isMobileNetworkConnected(XDMService.xdmGetContext())) {
                                                Log.E("network is not ready");
                                                XDMEvent.XDMSetEvent(null, 302);
                                            } else if ((!XDMFeature.XDM_FEATURE_WIFI_ONLY_MODEL && !XDMFeature.XDM_FEATURE_WIFI_ONLY_BLOCK_3G_MODEL) || bWificonnected) {
                                                // UI mode 1 and DM handler message 303 follow only
                                                // when xuiAdpStartSession returns true.
                                                if (XUIAdapter.xuiAdpStartSession()) {
                                                    XUIAdapter.xuiAdpSetUiMode(1);
                                                    XDMService.xdmSendMessageDmHandler(303);
                                                }
                                            } else {
                                                XDMEvent.XDMSetEvent(null, 133);
                                            }
                                            m_DialogActivity.finish();

                                        }
                                    })
                            .setNeutralButton(FotaFeature.isChina ? R.string.WSS_RSR_STR_DM_Wifi_Setting_CHN : R.string.WSS_RSR_STR_DM_Wifi_Setting,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            if (getFragmentManager() != null) {
                                                Fragment prev = getFragmentManager().findFragmentByTag("XUI_DM_START_CONFIRM");
                                                if (prev != null) {
                                                    DialogFragment df = (DialogFragment) prev;
                                                    df.dismiss();
                                                }
                                            }
                                            // The Wi-Fi settings button opens settings and
                                            // finishes; the initiated type is left as it is.
                                            xuiDlgShowWiFiSetting();
                                            m_DialogActivity.finish();
                                        }
                                    })
                            .setNegativeButton(R.string.WSS_RSR_STR_COMMON_Cancel,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int whichButton) {

                                            // Cancel sets the initiated type to 0. When the FUMO
                                            // status is 0, it also resets the saved notification
                                            // session state and handles the queued notifications.
                                            // onCancel repeats these steps for BACK.
                                            XDBFumoAdp.xdbSetFUMOInitiatedType(0);

                                            if (XDBFumoAdp.xdbGetFUMOStatus() == 0) {
                                                XNOTIAdapter.xnotiPushAdpResetSessionSaveState();
                                                XNOTIAdapter.xnotiPushAdpHandleNotiQueue();
                                            }

                                            if (getFragmentManager() != null) {
                                                Fragment prev = getFragmentManager().findFragmentByTag("XUI_DM_START_CONFIRM");
                                                if (prev != null) {
                                                    DialogFragment df = (DialogFragment) prev;
                                                    df.dismiss();
                                                }
                                            }
                                            XUINotificationManager.xuiSetIndicator(15);

                                            m_DialogActivity.finish();
                                        }
                                    }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                                    if (keyCode == KeyEvent.KEYCODE_MENU) {
                                        return true;
                                    }
                                    return false;
                                }
                            }).create();
                    ad.setCanceledOnTouchOutside(false);
                    // Adjusts the line spacing of the neutral button's label after the dialog is
                    // shown, since AlertDialog creates its buttons during show.
                    ad.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            ad.getButton(DialogInterface.BUTTON_NEUTRAL).setLineSpacing(0.0f, 0.9f);
                        }
                    });
                    mDialog = ad;
                    break;

                // Wi-Fi disconnected notice: OK only dismisses and finishes.
                case 133:
                    tvTitle.setText(R.string.WSS_RSR_STR_ACCESSORY_SWUpdate_Title);
                    tv.setText(FotaFeature.isChina ? R.string.WSS_RSR_STR_DM_WifiDisconnected_WIFIDEVICE_CHN
                            : R.string.WSS_RSR_STR_DM_WifiDisconnected_WIFIDEVICE);
                    mDialogBulilder
                            .setCustomTitle(viewTitle)
                            .setView(view)
                            .setPositiveButton(R.string.WSS_RSR_STR_COMMON_OK, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    if (getFragmentManager() != null) {
                                        Fragment prev = getFragmentManager().findFragmentByTag("XUI_DM_WIFI_DISCONNECTED");
                                        if (prev != null) {
                                            DialogFragment df = (DialogFragment) prev;
                                            df.dismiss();
                                        }
                                    }
                                    m_DialogActivity.finish();
                                }
                            })
                            .setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                                     KeyEvent event) {
                                    if (keyCode == KeyEvent.KEYCODE_MENU) {
                                        return true;
                                    }
                                    return false;
                                }
                            });
                    try {
                        mDialog = mDialogBulilder.create();
                        mDialog.setCanceledOnTouchOutside(false);
                    } catch (Exception e) {
                        Log.E(e.toString());
                    }
                    break;

                // Connection failure: OK also calls xdmBroadcastSetIsDMSession(false), while BACK
                // instead calls FotaCloseService.callKiller (see onCancel).
                case 111:
                    tvTitle.setText(R.string.WSS_RSR_STR_ACCESSORY_SWUpdate_Title);
                    tv.setText(R.string.WSS_RSR_STR_DM_ConnectFail);

                    mDialogBulilder
                            .setCustomTitle(viewTitle)
                            .setView(view)
                            .setPositiveButton(R.string.WSS_RSR_STR_COMMON_OK,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                            if (getFragmentManager() != null) {
                                                Fragment prev = getFragmentManager().findFragmentByTag("XUI_DM_CONNECT_FAIL");
                                                if (prev != null) {
                                                    DialogFragment df = (DialogFragment) prev;
                                                    df.dismiss();
                                                }
                                            }
                                            XDMSecBroadcastReceiver.xdmBroadcastSetIsDMSession(false);
                                            m_DialogActivity.finish();
                                        }
                                    })
                            .setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                                     KeyEvent event) {
                                    if (keyCode == KeyEvent.KEYCODE_MENU) {
                                        return true;
                                    }
                                    return false;
                                }
                            });
                    try {
                        mDialog = mDialogBulilder.create();
                        mDialog.setCanceledOnTouchOutside(false);
                    } catch (Exception e) {
                        Log.E(e.toString());
                    }
                    break;

                // Download retry prompt. While the dialog is being built, drawing percentage is
                // set off for both download and copy, xdmBroadcastSetIsDMSession(false) is called,
                // indicators 15 and then 5 are set, and the download confirm screen is closed.
                case 117:
                    XFOTADl.xfotaDownloadSetDrawingPercentage(false);
                    XFOTADl.xfotaCopySetDrawingPercentage(false);
                    XDMSecBroadcastReceiver.xdmBroadcastSetIsDMSession(false);
                    XUINotificationManager.xuiSetIndicator(15);
                    XUINotificationManager.xuiSetIndicator(5);
                    XUIDownloadConfirmActivity.xuiDownloadConfirmActivityFinish();

                    tvTitle.setText(R.string.WSS_RSR_STR_ACCESSORY_SWUpdate_Title);

                    // A Wi-Fi-only download gets the Wi-Fi-disconnected text; any other download
                    // gets the retry text.
                    if (XDBFumoAdp.xdbGetFUMOWifiOnlyDownload() == true) {
                        tv.setText(FotaFeature.isChina ? R.string.WSS_RSR_STR_FOTA_DownloadFail_WifiDisconnected_Wifionly_Firmware_CHN : R.string.WSS_RSR_STR_FOTA_DownloadFail_WifiDisconnected_Wifionly_Firmware);
                    } else {
                        tv.setText(FotaFeature.isChina ? R.string.WSS_RSR_STR_FOTA_DownloadFail_RetryConfirm_OSP_CHN : R.string.WSS_RSR_STR_FOTA_DownloadFail_RetryConfirm_OSP);
                    }

                    mDialogBulilder
                            .setCustomTitle(viewTitle)
                            .setView(view)
                            .setPositiveButton(R.string.WSS_RSR_STR_COMMON_OK,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                            // Retry: with FUMO status 200 it runs
                                            // xfotaDownloadMemoryCheck(1); with any other status
                                            // it sets UI mode 1 and sends message 40. The
                                            // wait-Wi-Fi mode is reset to 0 either way.
                                            XUINotificationManager.xuiSetIndicator(15);
                                            XUIDownloadProgressActivity.xuiDownloadProgressInit();
                                            XDMService.m_bWaitWifiConnectMode = 0;

                                            if (XDBFumoAdp.xdbGetFUMOStatus() == 200) {
                                                XFOTADl.xfotaDownloadMemoryCheck(1);
                                            } else {
                                                XUIAdapter.xuiAdpSetUiMode(1);
                                                XDMMsg.xdmSendMessage(40, null, null);
                                            }
                                            if (getFragmentManager() != null) {
                                                Fragment prev = getFragmentManager().findFragmentByTag("XUI_DM_DOWNLOAD_FAIL_RETRY_CONFIRM");
                                                if (prev != null) {
                                                    DialogFragment df = (DialogFragment) prev;
                                                    df.dismiss();
                                                }
                                            }
                                            m_DialogActivity.finish();
                                        }
                                    })
                            .setNeutralButton(FotaFeature.isChina ? R.string.WSS_RSR_STR_DM_Wifi_Setting_CHN : R.string.WSS_RSR_STR_DM_Wifi_Setting,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int whichButton) {
                                            if (getFragmentManager() != null) {
                                                Fragment prev = getFragmentManager().findFragmentByTag("XUI_DM_DOWNLOAD_FAIL_RETRY_CONFIRM");
                                                if (prev != null) {
                                                    DialogFragment df = (DialogFragment) prev;
                                                    df.dismiss();
                                                }
                                            }
                                            xuiDlgShowWiFiSetting();
                                            m_DialogActivity.finish();
                                        }
                                    })
                            .setNegativeButton(R.string.WSS_RSR_STR_COMMON_Cancel,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                            XUINotificationManager.xuiSetIndicator(15);
                                            if (getFragmentManager() != null) {
                                                Fragment prev = getFragmentManager().findFragmentByTag("XUI_DM_DOWNLOAD_FAIL_RETRY_CONFIRM");
                                                if (prev != null) {
                                                    DialogFragment df = (DialogFragment) prev;
                                                    df.dismiss();
                                                }
                                            }
                                            // Cancel calls xfotaDlAgentHdlrStartOMADLAgent(53) and
                                            // resets the wait-Wi-Fi mode, the download postpone
                                            // status and the initiated type. onCancel does the
                                            // same and also clears the DM session flag.
                                            XFOTADlAgentHandler.xfotaDlAgentHdlrStartOMADLAgent(53);
                                            XDMService.m_bWaitWifiConnectMode = 0;
                                            XDBPostPoneAdp.xdbSetDownloadPostponeStatus(0);
                                            XDBFumoAdp.xdbSetFUMOInitiatedType(0);

                                            m_DialogActivity.finish();
                                        }
                                    })
                            .setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialogInterface,
                                                     int keyCode, KeyEvent event) {
                                    if (keyCode == KeyEvent.KEYCODE_MENU) {
                                        return true;
                                    }
                                    return false;
                                }
                            });

                    try {
                        mDialog = mDialogBulilder.create();
                        mDialog.setCanceledOnTouchOutside(false);
                    } catch (Exception e) {
                        Log.E(e.toString());
                    }
                    break;

                // Wi-Fi disconnected during download: indicator 11 is set, then one of three texts
                // is chosen.
                case 118:
                    XFOTADl.xfotaDownloadSetDrawingPercentage(false);
                    XFOTADl.xfotaCopySetDrawingPercentage(false);
                    XUINotificationManager.xuiSetIndicator(11);

                    tvTitle.setText(R.string.WSS_RSR_STR_ACCESSORY_SWUpdate_Title);
                    if (XDBFumoAdp.xdbGetFUMOWifiOnlyDownload() == true) {
                        tv.setText(FotaFeature.isChina ? R.string.WSS_RSR_STR_FOTA_DownloadFail_WifiDisconnected_Wifionly_Firmware_CHN : R.string.WSS_RSR_STR_FOTA_DownloadFail_WifiDisconnected_Wifionly_Firmware);
                    } else if (!(XDMFeature.XDM_FEATURE_WIFI_ONLY_MODEL || XDMFeature.XDM_FEATURE_WIFI_ONLY_BLOCK_3G_MODEL) && XDBFumoAdp.xdbGetFUMOCurrentDownloadMode() != 1) {
                        tv.setText(FotaFeature.isChina ? R.string.WSS_RSR_STR_FOTA_DownloadFail_WifiDisconnected_OSP_CHN : R.string.WSS_RSR_STR_FOTA_DownloadFail_WifiDisconnected_OSP);
                    } else {
                        tv.setText(FotaFeature.isChina ? R.string.WSS_RSR_STR_FOTA_DownloadFail_WifiDisconnected_CHN : R.string.WSS_RSR_STR_FOTA_DownloadFail_WifiDisconnected);
                    }
                    mDialogBulilder
                            .setCustomTitle(viewTitle)
                            .setView(view)
                            .setPositiveButton(R.string.WSS_RSR_STR_COMMON_OK,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                            XUINotificationManager.xuiSetIndicator(15);
                                            if (getFragmentManager() != null) {
                                                Fragment prev = getFragmentManager().findFragmentByTag("XUI_DM_DOWNLOAD_FAILED_WIFI_DISCONNECTED");
                                                if (prev != null) {
                                                    DialogFragment df = (DialogFragment) prev;
                                                    df.dismiss();
                                                }
                                            }
                                            m_DialogActivity.finish();
                                        }
                                    })
                            .setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                                     KeyEvent event) {
                                    if (keyCode == KeyEvent.KEYCODE_MENU) {
                                        return true;
                                    }
                                    return false;
                                }
                            });

                    try {
                        mDialog = mDialogBulilder.create();
                        mDialog.setCanceledOnTouchOutside(false);
                    } catch (Exception e) {
                        Log.E(e.toString());
                    }
                    break;

                // Network disconnected: the same drawing-percentage reset as 117, then indicators
                // 15 and 10, and a single OK.
                case 119:
                    XFOTADl.xfotaDownloadSetDrawingPercentage(false);
                    XFOTADl.xfotaCopySetDrawingPercentage(false);
                    XDMSecBroadcastReceiver.xdmBroadcastSetIsDMSession(false);
                    XUINotificationManager.xuiSetIndicator(15);
                    XUINotificationManager.xuiSetIndicator(10);
                    tvTitle.setText(R.string.WSS_RSR_STR_ACCESSORY_SWUpdate_Title);
                    tv.setText(R.string.WSS_RSR_STR_FOTA_DownloadFail_NetworkDisconnected);

                    mDialogBulilder
                            .setCustomTitle(viewTitle)
                            .setView(view)
                            .setPositiveButton(R.string.WSS_RSR_STR_COMMON_OK,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                            XUINotificationManager.xuiSetIndicator(15);
                                            if (getFragmentManager() != null) {
                                                Fragment prev = getFragmentManager().findFragmentByTag("XUI_DM_DOWNLOAD_FAILED_NETWORK_DISCONNECTED");
                                                if (prev != null) {
                                                    DialogFragment df = (DialogFragment) prev;
                                                    df.dismiss();
                                                }
                                            }
                                            m_DialogActivity.finish();
                                        }
                                    })
                            .setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                                     KeyEvent event) {
                                    if (keyCode == KeyEvent.KEYCODE_MENU) {
                                        return true;
                                    }
                                    return false;
                                }
                            });

                    try {
                        mDialog = mDialogBulilder.create();
                        mDialog.setCanceledOnTouchOutside(false);
                    } catch (Exception e) {
                        Log.E(e.toString());
                    }
                    break;

                // Accessory connection error: a single OK that dismisses and finishes.
                case 301:
                    tvTitle.setText(R.string.WSS_RSR_STR_ACCESSORY_Connection_Error);
                    tv.setText(R.string.WSS_RSR_STR_ACCESSORY_Communication_Fail);

                    mDialogBulilder
                            .setCustomTitle(viewTitle)
                            .setView(view)
                            .setPositiveButton(R.string.WSS_RSR_STR_COMMON_OK,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                            if (getFragmentManager() != null) {
                                                Fragment prev = getFragmentManager().findFragmentByTag("XUI_DM_ACCESSORY_CONNECT_FAIL");
                                                if (prev != null) {
                                                    DialogFragment df = (DialogFragment) prev;
                                                    df.dismiss();
                                                }
                                            }
                                            m_DialogActivity.finish();
                                        }
                                    })
                            .setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                                    if (keyCode == KeyEvent.KEYCODE_MENU) {
                                        return true;
                                    }
                                    return false;
                                }
                            });
                    try {
                        mDialog = mDialogBulilder.create();
                        mDialog.setCanceledOnTouchOutside(false);
                    } catch (Exception e) {
                        Log.E(e.toString());
                    }
                    break;

                // No network: this is the dialog for event 302, which the 132 OK handler raises
                // when neither Wi-Fi nor mobile data is up.
                case 302:
                    tvTitle.setText(R.string.WSS_RSR_STR_ACCESSORY_SWUpdate_Title);
                    tv.setText(R.string.WSS_RSR_STR_DM_UnableNetwork);
                    mDialogBulilder
                            .setCustomTitle(viewTitle)
                            .setView(view)
                            .setPositiveButton(R.string.WSS_RSR_STR_COMMON_OK,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                            if (getFragmentManager() != null) {
                                                Fragment prev = getFragmentManager().findFragmentByTag("XUI_DM_ACCESSORY_UNABLE_NETWORK");
                                                if (prev != null) {
                                                    DialogFragment df = (DialogFragment) prev;
                                                    df.dismiss();
                                                }
                                            }
                                            m_DialogActivity.finish();
                                        }
                                    })
                            .setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                                    if (keyCode == KeyEvent.KEYCODE_MENU) {
                                        return true;
                                    }
                                    return false;
                                }
                            });

                    try {
                        mDialog = mDialogBulilder.create();
                        mDialog.setCanceledOnTouchOutside(false);
                    } catch (Exception e) {
                        Log.E(e.toString());
                    }
                    break;

                // Checking-for-update spinner with no buttons. Its key listener consumes BACK as
                // well as MENU, and touches outside are ignored. It stays until xuiDlgShow
                // dismisses it for 142 or 301, or the activity ends.
                case 303:
                    dialog = new ProgressDialog(m_Context, R.style.welveza_Theme_ProgressDialog);
                    mDialog = dialog;
                    dialog.setMessage(getString(R.string.WSS_RSR_STR_DM_CHECKING_UPDATE));
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_MENU) {
                                return true;
                            }
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                return true;
                            }
                            return false;
                        }
                    });
                    break;

                // One connecting spinner shared by three ids. Each id is shown under its own tag,
                // so 142 and 301 can dismiss whichever one is open.
                case 305:
                case 306:
                case 307:
                    dialog = new ProgressDialog(m_Context, R.style.welveza_Theme_ProgressDialog);
                    mDialog = dialog;
                    dialog.setMessage(getString(R.string.WSS_RSR_STR_ACCESSORY_Connecting_Watch));
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_MENU) {
                                return true;
                            }
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                return true;
                            }
                            return false;
                        }
                    });
                    break;

                // Copy failed, try later: OK also calls xdmBroadcastSetIsDMSession(false).
                case 308:
                    tvTitle.setText(R.string.WSS_RSR_STR_ACCESSORY_SWUpdate_Title);
                    tv.setText(getString(R.string.WSS_RSR_STR_ACCESSORY_Copy_Fail_Try_Later));
                    mDialogBulilder
                            .setCustomTitle(viewTitle)
                            .setView(view)
                            .setPositiveButton(R.string.WSS_RSR_STR_COMMON_OK,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            if (getFragmentManager() != null) {
                                                Fragment prev = getFragmentManager().findFragmentByTag("XUI_DM_ACCESSORY_COPY_FAIL_TRY_LATER");
                                                if (prev != null) {
                                                    DialogFragment df = (DialogFragment) prev;
                                                    df.dismiss();
                                                }
                                            }
                                            XDMSecBroadcastReceiver.xdmBroadcastSetIsDMSession(false);
                                            m_DialogActivity.finish();
                                        }
                                    })
                            .setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                                    if (keyCode == KeyEvent.KEYCODE_MENU) {
                                        return true;
                                    }
                                    return false;
                                }
                            });
                    try {
                        mDialog = mDialogBulilder.create();
                        mDialog.setCanceledOnTouchOutside(false);
                    } catch (Exception e) {
                        Log.E(e.toString());
                    }
                    break;

                // Copy try-again prompt; xdmBroadcastSetIsDMSession(false) is called while
                // building it. OK sets UI mode 1 and calls FileTransferCheckDeviceInfo(306),
                // without finishing the activity. Cancel only finishes.
                case 309:
                    XDMSecBroadcastReceiver.xdmBroadcastSetIsDMSession(false);
                    tvTitle.setText(R.string.WSS_RSR_STR_ACCESSORY_SWUpdate_Title);
                    tv.setText(R.string.WSS_RSR_STR_ACCESSORY_Copy_Try_Again);
                    mDialogBulilder
                            .setCustomTitle(viewTitle)
                            .setView(view)
                            .setPositiveButton(R.string.WSS_RSR_STR_COMMON_OK,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            if (getFragmentManager() != null) {
                                                Fragment prev = getFragmentManager().findFragmentByTag("XUI_DM_ACCESSORY_COPY_TRY_AGAIN");
                                                if (prev != null) {
                                                    DialogFragment df = (DialogFragment) prev;
                                                    df.dismiss();
                                                }
                                            }
                                            Log.I("XUI_DM_ACCESSORY_CONNECTING_CHECK_COPY");
                                            XUIAdapter.xuiAdpSetUiMode(1);
                                            XTPFileTransferAdapter.FileTransferCheckDeviceInfo(306);
                                        }
                                    })
                            .setNegativeButton(R.string.WSS_RSR_STR_COMMON_Cancel,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            if (getFragmentManager() != null) {
                                                Fragment prev = getFragmentManager().findFragmentByTag("XUI_DM_ACCESSORY_COPY_TRY_AGAIN");
                                                if (prev != null) {
                                                    DialogFragment df = (DialogFragment) prev;
                                                    df.dismiss();
                                                }
                                            }
                                            m_DialogActivity.finish();
                                        }
                                    })
                            .setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                                    if (keyCode == KeyEvent.KEYCODE_MENU) {
                                        return true;
                                    }
                                    return false;
                                }
                            });
                    try {
                        mDialog = mDialogBulilder.create();
                        mDialog.setCanceledOnTouchOutside(false);
                    } catch (Exception e) {
                        Log.E(e.toString());
                    }
                    break;

                case 310:
                    tvTitle.setText(R.string.WSS_RSR_STR_ACCESSORY_SWUpdate_Title);
                    tv.setText(getString(R.string.WSS_RSR_STR_ACCESSORY_Copy_Fail));
                    mDialogBulilder
                            .setCustomTitle(viewTitle)
                            .setView(view)
                            .setPositiveButton(R.string.WSS_RSR_STR_COMMON_OK,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                            if (getFragmentManager() != null) {
                                                Fragment prev = getFragmentManager().findFragmentByTag("XUI_DM_ACCESSORY_COPY_FAIL");
                                                if (prev != null) {
                                                    DialogFragment df = (DialogFragment) prev;
                                                    df.dismiss();
                                                }
                                            }
                                            m_DialogActivity.finish();
                                        }
                                    })
                            .setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                                    if (keyCode == KeyEvent.KEYCODE_MENU) {
                                        return true;
                                    }
                                    return false;
                                }
                            });
                    try {
                        mDialog = mDialogBulilder.create();
                        mDialog.setCanceledOnTouchOutside(false);
                    } catch (Exception e) {
                        Log.E(e.toString());
                    }
                    break;

                // Install failure: result codes "414" and "415" select the watch-specific text,
                // and any other code gets the generic update-failure text.
                case 313:
                    String szInstallFailMsg = XDBFumoAdp.xdbGetFUMOResultCode();
                    tvTitle.setText(R.string.WSS_RSR_STR_ACCESSORY_SWUpdate_Title);
                    // For "414", the first compareTo returns 0, so the condition is false and the
                    // else branch runs.
                    if ("414".compareTo(szInstallFailMsg) != 0 && "415".compareTo(szInstallFailMsg) != 0) {
                        tv.setText(R.string.WSS_RSR_STR_FOTA_UpdateFail_OSP);
                    } else {
                        tv.setText(R.string.WSS_RSR_STR_ACCESSORY_InstallFail_Watch);
                    }
                    mDialogBulilder
                            .setCustomTitle(viewTitle)
                            .setView(view)
                            .setPositiveButton(R.string.WSS_RSR_STR_COMMON_OK,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                            if (getFragmentManager() != null) {
                                                Fragment prev = getFragmentManager().findFragmentByTag("XUI_DM_ACCESSORY_INSTALL_FAILED");
                                                if (prev != null) {
                                                    DialogFragment df = (DialogFragment) prev;
                                                    df.dismiss();
                                                }
                                            }
                                            m_DialogActivity.finish();
                                        }
                                    })
                            .setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                                    if (keyCode == KeyEvent.KEYCODE_MENU) {
                                        return true;
                                    }
                                    return false;
                                }
                            });
                    try {
                        mDialog = mDialogBulilder.create();
                        mDialog.setCanceledOnTouchOutside(false);
                    } catch (Exception e) {
                        Log.E(e.toString());
                    }
                    break;

                // Low watch memory before download: the required space is twice the FUMO object
                // size in MiB. For example, 10000000 bytes / 1048576 * 2 = 19.07.
                case 314:
                    dAccessoryRequiredFreeSize = XDBFumoAdp.xdbGetObjectSizeFUMO() / 1048576.0 * 2;
                    tvTitle.setText(R.string.WSS_RSR_STR_ACCESSORY_LowMemory_Title_Watch);
                    // The size is formatted to text with two decimals first, so the resource's
                    // placeholder receives a string such as "19.07".
                    tv.setText(String.format(getString(R.string.WSS_RSR_STR_ACCESSORY_LowMemory_Download_Watch), String.format("%.2f", dAccessoryRequiredFreeSize)));
                    mDialogBulilder
                            .setCustomTitle(viewTitle)
                            .setView(view)
                            .setPositiveButton(R.string.WSS_RSR_STR_COMMON_OK,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                            if (getFragmentManager() != null) {
                                                Fragment prev = getFragmentManager().findFragmentByTag("XUI_DM_ACCESSORY_LOW_MEMORY_DOWNLOAD_WATCH");
                                                if (prev != null) {
                                                    DialogFragment df = (DialogFragment) prev;
                                                    df.dismiss();
                                                }
                                            }
                                            m_DialogActivity.finish();
                                        }
                                    })
                            .setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                                    if (keyCode == KeyEvent.KEYCODE_MENU) {
                                        return true;
                                    }
                                    return false;
                                }
                            });
                    try {
                        mDialog = mDialogBulilder.create();
                        mDialog.setCanceledOnTouchOutside(false);
                    } catch (Exception e) {
                        Log.E(e.toString());
                    }
                    break;

                case 315:
                    // Same size formula as 314, but the resource receives it cast to int, so 19.07
                    // is shown as 19.
                    dAccessoryRequiredFreeSize = XDBFumoAdp.xdbGetObjectSizeFUMO() / 1048576.0 * 2;
                    tvTitle.setText(R.string.WSS_RSR_STR_ACCESSORY_LowMemory_Title_Watch);
                    tv.setText(String.format(getString(R.string.WSS_RSR_STR_ACCESSORY_LowMemory_Copy_Watch), (int) dAccessoryRequiredFreeSize));
                    mDialogBulilder
                            .setCustomTitle(viewTitle)
                            .setView(view)
                            .setPositiveButton(R.string.WSS_RSR_STR_COMMON_OK,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                            if (getFragmentManager() != null) {
                                                Fragment prev = getFragmentManager().findFragmentByTag("XUI_DM_ACCESSORY_LOW_MEMORY_COPY_WATCH");
                                                if (prev != null) {
                                                    DialogFragment df = (DialogFragment) prev;
                                                    df.dismiss();
                                                }
                                            }
                                            m_DialogActivity.finish();
                                        }
                                    })
                            .setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                                    if (keyCode == KeyEvent.KEYCODE_MENU) {
                                        return true;
                                    }
                                    return false;
                                }
                            });
                    try {
                        mDialog = mDialogBulilder.create();
                        mDialog.setCanceledOnTouchOutside(false);
                    } catch (Exception e) {
                        Log.E(e.toString());
                    }
                    break;

                case 316:
                    // Install variant with the same truncated size; its OK also calls
                    // xdmBroadcastSetIsDMSession(false).
                    dAccessoryRequiredFreeSize = XDBFumoAdp.xdbGetObjectSizeFUMO() / 1048576.0 * 2;
                    tvTitle.setText(R.string.WSS_RSR_STR_ACCESSORY_LowMemory_Title_Watch);
                    tv.setText(String.format(getString(R.string.WSS_RSR_STR_ACCESSORY_LowMemory_Install_Watch), (int) dAccessoryRequiredFreeSize));
                    mDialogBulilder
                            .setCustomTitle(viewTitle)
                            .setView(view)
                            .setPositiveButton(R.string.WSS_RSR_STR_COMMON_OK,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                            if (getFragmentManager() != null) {
                                                Fragment prev = getFragmentManager().findFragmentByTag("XUI_DM_ACCESSORY_LOW_MEMORY_INSTALL_WATCH");
                                                if (prev != null) {
                                                    DialogFragment df = (DialogFragment) prev;
                                                    df.dismiss();
                                                }
                                            }
                                            XDMSecBroadcastReceiver.xdmBroadcastSetIsDMSession(false);
                                            m_DialogActivity.finish();
                                        }
                                    })
                            .setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                                    if (keyCode == KeyEvent.KEYCODE_MENU) {
                                        return true;
                                    }
                                    return false;
                                }
                            });
                    try {
                        mDialog = mDialogBulilder.create();
                        mDialog.setCanceledOnTouchOutside(false);
                    } catch (Exception e) {
                        Log.E(e.toString());
                    }
                    break;

                // Low watch battery before copy; the message is formatted with the int 15.
                case 317:
                    tvTitle.setText(R.string.WSS_RSR_STR_COMMON_LowBattery_Title_Watch);
                    tv.setText(String.format(getString(R.string.WSS_RSR_STR_ACCESSORY_LowBattery_Copy_Watch), 15));
                    mDialogBulilder
                            .setCustomTitle(viewTitle)
                            .setView(view)
                            .setPositiveButton(R.string.WSS_RSR_STR_COMMON_OK,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                            if (getFragmentManager() != null) {
                                                Fragment prev = getFragmentManager().findFragmentByTag("XUI_DM_ACCESSORY_LOW_BATTERY_COPY_WATCH");
                                                if (prev != null) {
                                                    DialogFragment df = (DialogFragment) prev;
                                                    df.dismiss();
                                                }
                                            }
                                            XDMSecBroadcastReceiver.xdmBroadcastSetIsDMSession(false);
                                            m_DialogActivity.finish();
                                        }
                                    })
                            .setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                                    if (keyCode == KeyEvent.KEYCODE_MENU) {
                                        return true;
                                    }
                                    return false;
                                }
                            });
                    try {
                        mDialog = mDialogBulilder.create();
                        mDialog.setCanceledOnTouchOutside(false);
                    } catch (Exception e) {
                        Log.E(e.toString());
                    }
                    break;

                // Install variant with the same value 15; unlike 317, its OK leaves the DM session
                // flag alone.
                case 318:
                    tvTitle.setText(R.string.WSS_RSR_STR_COMMON_LowBattery_Title_Watch);
                    tv.setText(String.format(getString(R.string.WSS_RSR_STR_ACCESSORY_LowBattery_Install_Watch), 15));
                    mDialogBulilder
                            .setCustomTitle(viewTitle)
                            .setView(view)
                            .setPositiveButton(R.string.WSS_RSR_STR_COMMON_OK,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                            if (getFragmentManager() != null) {
                                                Fragment prev = getFragmentManager().findFragmentByTag("XUI_DM_ACCESSORY_LOW_BATTERY_INSTALL_WATCH");
                                                if (prev != null) {
                                                    DialogFragment df = (DialogFragment) prev;
                                                    df.dismiss();
                                                }
                                            }
                                            m_DialogActivity.finish();
                                        }
                                    })
                            .setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                                    if (keyCode == KeyEvent.KEYCODE_MENU) {
                                        return true;
                                    }
                                    return false;
                                }
                            });
                    try {
                        mDialog = mDialogBulilder.create();
                        mDialog.setCanceledOnTouchOutside(false);
                    } catch (Exception e) {
                        Log.E(e.toString());
                    }
                    break;

                case 319:
                    // This 20-second timeout raises event 321 and closes the activity through
                    // XUICloseTimerTask. The timer is kept in m_ScanTimer, not in m_UicTimer, so
                    // xuiDlgCPopupKillTimer never cancels it; dismissing the dialog does. Each
                    // time the 319 dialog is built, a new one is scheduled.
                    xuiDlgKillScanTimer();
                    XUICloseTimerTask mytime = new XUICloseTimerTask(319);
                    Timer t = new Timer("T:XUIDialog", true);
                    t.schedule(mytime, 20000L);
                    m_ScanTimer = t;
                    // Spinner shown during the scan. BACK still cancels it. onCancel then only
                    // finishes the activity, while onDismiss cancels the timeout.
                    dialog = new ProgressDialog(m_Context, R.style.welveza_Theme_ProgressDialog);
                    mDialog = dialog;
                    dialog.setTitle(R.string.WSS_RSR_STR_ACCESSORY_SWUpdate_Title);
                    dialog.setMessage(getString(R.string.WSS_RSR_STR_ACCESSORY_Device_Check));
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_MENU) {
                                return true;
                            }
                            return false;
                        }
                    });
                    break;

                // Device modified: OK calls xdmBroadcastSetIsDMSession(false) and finishes.
                case 320:
                    tvTitle.setText(R.string.WSS_RSR_STR_ACCESSORY_SWUpdate_Title);
                    tv.setText(R.string.WSS_RSR_STR_ACCESSORY_Device_Modified);
                    mDialogBulilder
                            .setCustomTitle(viewTitle)
                            .setView(view)
                            .setPositiveButton(R.string.WSS_RSR_STR_COMMON_OK,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            if (getFragmentManager() != null) {
                                                Fragment prev = getFragmentManager().findFragmentByTag("XUI_DM_ACCESSORY_SYSCOPE_MODIFIED");
                                                if (prev != null) {
                                                    DialogFragment df = (DialogFragment) prev;
                                                    df.dismiss();
                                                }
                                            }
                                            XDMSecBroadcastReceiver.xdmBroadcastSetIsDMSession(false);
                                            m_DialogActivity.finish();
                                        }
                                    })
                            .setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                                    if (keyCode == KeyEvent.KEYCODE_MENU) {
                                        return true;
                                    }
                                    return false;
                                }
                            });
                    try {
                        mDialog = mDialogBulilder.create();
                        mDialog.setCanceledOnTouchOutside(false);
                    } catch (Exception e) {
                        Log.E(e.toString());
                    }
                    break;

                // Device check failed: a single OK that dismisses and finishes.
                case 321:
                    tvTitle.setText(R.string.WSS_RSR_STR_ACCESSORY_SWUpdate_Title);
                    tv.setText(R.string.WSS_RSR_STR_ACCESSORY_Device_Check_Fail);
                    mDialogBulilder
                            .setCustomTitle(viewTitle)
                            .setView(view)
                            .setPositiveButton(R.string.WSS_RSR_STR_COMMON_OK,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                            if (getFragmentManager() != null) {
                                                Fragment prev = getFragmentManager().findFragmentByTag("XUI_DM_ACCESSORY_SYSCOPE_FAILED");
                                                if (prev != null) {
                                                    DialogFragment df = (DialogFragment) prev;
                                                    df.dismiss();
                                                }
                                            }
                                            m_DialogActivity.finish();
                                        }
                                    })
                            .setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                                     KeyEvent event) {
                                    if (keyCode == KeyEvent.KEYCODE_MENU) {
                                        return true;
                                    }
                                    return false;
                                }
                            });
                    try {
                        mDialog = mDialogBulilder.create();
                        mDialog.setCanceledOnTouchOutside(false);
                    } catch (Exception e) {
                        Log.E(e.toString());
                    }
                    break;

                // Server partially open: the message is formatted with the WSS_RSR_STR_SS_URL
                // string resource.
                case 134:
                    tvTitle.setText(R.string.WSS_RSR_STR_ACCESSORY_SWUpdate_Title);
                    tv.setText(String.format(getString(R.string.WSS_RSR_STR_FOTA_PartiallyOpen), getString(R.string.WSS_RSR_STR_SS_URL)));

                    mDialogBulilder
                            .setCustomTitle(viewTitle)
                            .setView(view)
                            .setPositiveButton(R.string.WSS_RSR_STR_COMMON_OK,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                            if (getFragmentManager() != null) {
                                                Fragment prev = getFragmentManager().findFragmentByTag("XUI_DM_SERVER_PARTIALLY_OPEN");
                                                if (prev != null) {
                                                    DialogFragment df = (DialogFragment) prev;
                                                    df.dismiss();
                                                }
                                            }
                                            m_DialogActivity.finish();
                                        }
                                    })
                            .setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialogInterface,
                                                     int keyCode, KeyEvent event) {
                                    if (keyCode == KeyEvent.KEYCODE_MENU) {
                                        return true;
                                    }
                                    return false;
                                }
                            });
                    try {
                        mDialog = mDialogBulilder.create();
                        mDialog.setCanceledOnTouchOutside(false);
                    } catch (Exception e) {
                        Log.E(e.toString());
                    }
                    break;

                // No-update notice. OK finishes, then calls FotaCloseService.callKiller with 5000L
                // and true. BACK uses the three-argument form with 5000L instead.
                case 141:
                    tvTitle.setText(R.string.WSS_RSR_STR_ACCESSORY_SWUpdate_Title);
                    tv.setText(R.string.WSS_RSR_STR_FOTA_NoUpdate3);

                    mDialogBulilder
                            .setCustomTitle(viewTitle)
                            .setView(view)
                            .setPositiveButton(R.string.WSS_RSR_STR_COMMON_OK,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                            if (getFragmentManager() != null) {
                                                Fragment prev = getFragmentManager().findFragmentByTag("XUI_DM_FINISH");
                                                if (prev != null) {
                                                    DialogFragment df = (DialogFragment) prev;
                                                    df.dismiss();
                                                }
                                            }
                                            m_DialogActivity.finish();
                                            FotaCloseService.callKiller(FotaProviderApplication.getContext(), XUIDialogActivity.class.getName(), 5000L, true);
                                        }
                                    })
                            .setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialogInterface,
                                                     int keyCode, KeyEvent event) {
                                    if (keyCode == KeyEvent.KEYCODE_MENU) {
                                        return true;
                                    }
                                    return false;
                                }
                            });
                    try {
                        mDialog = mDialogBulilder.create();
                        mDialog.setCanceledOnTouchOutside(false);
                    } catch (Exception e) {
                        Log.E(e.toString());
                    }
                    break;

                // Wi-Fi download confirmation with OK only. OK raises event 204 when the FUMO
                // status is 200 and event 117 otherwise; BACK always raises 204.
                case 207:
                    tvTitle.setText(R.string.WSS_RSR_STR_ACCESSORY_SWUpdate_Title);
                    tv.setText(R.string.WSS_RSR_STR_FOTA_DownloadConfirm_Wifi_DCM);

                    AlertDialog WifiSettingDownloadAD = new AlertDialog.Builder(m_Context, R.style.welveza_Theme_Dialog)
                            .setCustomTitle(viewTitle)
                            .setView(view)
                            .setPositiveButton(getString(R.string.WSS_RSR_STR_COMMON_OK),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            if (XDBFumoAdp.xdbGetFUMOStatus() == 200) {
                                                XDMEvent.XDMSetEvent(null, 204);
                                            } else {
                                                XDMEvent.XDMSetEvent(null, 117);
                                            }

                                            if (getFragmentManager() != null) {
                                                Fragment prev = getFragmentManager().findFragmentByTag("XUI_DL_DOWNLOAD_WIFISETTING_COMFIRM");
                                                if (prev != null) {
                                                    DialogFragment df = (DialogFragment) prev;
                                                    df.dismiss();
                                                }
                                            }
                                            m_DialogActivity.finish();
                                        }
                                    }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                                    if (keyCode == KeyEvent.KEYCODE_MENU) {
                                        return true;
                                    }
                                    return false;
                                }
                            }).create();
                    WifiSettingDownloadAD.setCanceledOnTouchOutside(false);
                    WifiSettingDownloadAD.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            WifiSettingDownloadAD.getButton(DialogInterface.BUTTON_NEUTRAL).setLineSpacing(0.0f, 0.9f);
                        }
                    });
                    mDialog = WifiSettingDownloadAD;
                    break;

                // Download failed: a single OK. xuiDlgShow has already closed the download
                // progress screen.
                case 209:
                    tvTitle.setText(R.string.WSS_RSR_STR_ACCESSORY_SWUpdate_Title);
                    tv.setText(R.string.WSS_RSR_STR_FOTA_DownloadFail);
                    mDialogBulilder
                            .setCustomTitle(viewTitle)
                            .setView(view)
                            .setPositiveButton(R.string.WSS_RSR_STR_COMMON_OK,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                            if (getFragmentManager() != null) {
                                                Fragment prev = getFragmentManager().findFragmentByTag("XUI_DL_DOWNLOAD_FAILED");
                                                if (prev != null) {
                                                    DialogFragment df = (DialogFragment) prev;
                                                    df.dismiss();
                                                }
                                            }
                                            m_DialogActivity.finish();
                                        }
                                    }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_MENU) {
                                return true;
                            }
                            return false;
                        }
                    });
                    try {
                        mDialog = mDialogBulilder.create();
                        mDialog.setCanceledOnTouchOutside(false);
                    } catch (Exception e) {
                        Log.E(e.toString());
                    }
                    break;

                // Please-wait spinner. It is not cancelable, so BACK does nothing and onCancel is
                // not reached for 215.
                case 215:
                    dialog = new ProgressDialog(m_Context, R.style.welveza_Theme_ProgressDialog);
                    mDialog = dialog;
                    dialog.setMessage(getString(R.string.WSS_RSR_STR_COMMON_PlzWait));
                    dialog.setIndeterminate(true);
                    dialog.setCancelable(false);
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_MENU) {
                                return true;
                            }
                            return false;
                        }
                    });
                    break;

                // Update report: the success text when the adapter flag is 200, the failure text
                // otherwise.
                case 216:
                    tvTitle.setText(R.string.WSS_RSR_STR_ACCESSORY_SWUpdate_Title);
                    if (XDBAdapter.xdbAdpGetFlag() == 200) {
                        tv.setText(R.string.WSS_RSR_STR_FOTA_UpdateSuccess_OSP);
                    } else {
                        tv.setText(R.string.WSS_RSR_STR_FOTA_UpdateFail_OSP);
                    }

                    mDialogBulilder
                            .setCustomTitle(viewTitle)
                            .setView(view)
                            .setPositiveButton(R.string.WSS_RSR_STR_COMMON_OK,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            if (getFragmentManager() != null) {
                                                Fragment prev = getFragmentManager().findFragmentByTag("XUI_DL_UPDATE_REPORT");
                                                if (prev != null) {
                                                    DialogFragment df = (DialogFragment) prev;
                                                    df.dismiss();
                                                }
                                            }
                                            m_DialogActivity.finish();
                                        }
                                    }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_MENU) {
                                return true;
                            }
                            return false;
                        }
                    });

                    try {
                        mDialog = mDialogBulilder.create();
                        mDialog.setCanceledOnTouchOutside(false);
                    } catch (Exception e) {
                        Log.E(e.toString());
                    }
                    break;

                // Low device memory: twice the object size plus 31457280 bytes, in MiB. For
                // example, 52428800 bytes gives (104857600 + 31457280) / 1048576 = 130.00.
                case 222:
                    XUINotificationManager.xuiSetIndicator(15);
                    dAccessoryRequiredFreeSize = ((XDBFumoAdp.xdbGetObjectSizeFUMO() * 2.0) + 31457280.0) / (1024.0 * 1024.0);
                    tvTitle.setText(R.string.WSS_RSR_STR_ACCESSORY_LowMemory_Title_Device);
                    tv.setText(String.format(getString(R.string.WSS_RSR_STR_ACCESSORY_LowMemory_Download_Device), String.format("%.2f", dAccessoryRequiredFreeSize)));
                    mDialogBulilder
                            .setCustomTitle(viewTitle)
                            .setView(view)
                            .setPositiveButton(R.string.WSS_RSR_STR_COMMON_OK, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    if (getFragmentManager() != null) {
                                        Fragment prev = getFragmentManager().findFragmentByTag("XUI_DL_MEMORY_FULL");
                                        if (prev != null) {
                                            DialogFragment df = (DialogFragment) prev;
                                            df.dismiss();
                                        }
                                    }
                                    m_DialogActivity.finish();
                                }
                            })
                            .setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                                    if (keyCode == KeyEvent.KEYCODE_MENU) {
                                        return true;
                                    }
                                    return false;
                                }
                            });
                    try {
                        mDialog = mDialogBulilder.create();
                        mDialog.setCanceledOnTouchOutside(false);
                    } catch (Exception e) {
                        Log.E(e.toString());
                    }
                    break;

                // Wi-Fi disconnected confirm: indicator 15 and xdmBroadcastSetIsDMSession(false)
                // are applied while building.
                case 225:
                    XUINotificationManager.xuiSetIndicator(15);
                    XDMSecBroadcastReceiver.xdmBroadcastSetIsDMSession(false);

                    tvTitle.setText(R.string.WSS_RSR_STR_ACCESSORY_SWUpdate_Title);
                    tv.setText(FotaFeature.isChina ? R.string.WSS_RSR_STR_DM_WifiDisconnected_WIFIDEVICE_CHN
                            : R.string.WSS_RSR_STR_DM_WifiDisconnected_WIFIDEVICE);
                    // The positive button is labelled Wi-Fi settings; there is no OK button.
                    mDialogBulilder
                            .setCustomTitle(viewTitle)
                            .setView(view)
                            .setPositiveButton(FotaFeature.isChina ? R.string.WSS_RSR_STR_DM_Wifi_Setting_CHN : R.string.WSS_RSR_STR_DM_Wifi_Setting, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    if (getFragmentManager() != null) {
                                        Fragment prev = getFragmentManager().findFragmentByTag("XUI_DL_DM_WIFI_DISCONNECTED_CONFIRM");
                                        if (prev != null) {
                                            DialogFragment df = (DialogFragment) prev;
                                            df.dismiss();
                                        }
                                    }
                                    xuiDlgShowWiFiSetting();
                                    m_DialogActivity.finish();
                                }
                            })
                            .setNegativeButton(R.string.WSS_RSR_STR_COMMON_Cancel,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            if (getFragmentManager() != null) {
                                                Fragment prev = getFragmentManager().findFragmentByTag("XUI_DL_DM_WIFI_DISCONNECTED_CONFIRM");
                                                if (prev != null) {
                                                    DialogFragment df = (DialogFragment) prev;
                                                    df.dismiss();
                                                }
                                            }
                                            // Cancel: on a model with neither Wi-Fi-only flag and
                                            // a FUMO status of 30 or 200, it sends message 53 and
                                            // sets the initiated type to 0. In other cases it only
                                            // finishes. onCancel runs the same check.
                                            int nStatus = XDBFumoAdp.xdbGetFUMOStatus();
                                            if ((!XDMFeature.XDM_FEATURE_WIFI_ONLY_MODEL && !XDMFeature.XDM_FEATURE_WIFI_ONLY_BLOCK_3G_MODEL)
                                                    && (nStatus == 30 || nStatus == 200)) {
                                                XDMMsg.xdmSendMessage(53, null, null);
                                                XDBFumoAdp.xdbSetFUMOInitiatedType(0);
                                            }
                                            m_DialogActivity.finish();
                                        }
                                    })
                            .setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                                     KeyEvent event) {
                                    if (keyCode == KeyEvent.KEYCODE_MENU) {
                                        return true;
                                    }
                                    return false;
                                }
                            });
                    try {
                        mDialog = mDialogBulilder.create();
                        mDialog.setCanceledOnTouchOutside(false);
                    } catch (Exception e) {
                        Log.E(e.toString());
                    }
                    break;

                case 229:
                    tvTitle.setText(R.string.WSS_RSR_STR_Update_Fail_Title);
                    tv.setText(R.string.WSS_RSR_STR_FOTA_ValidationFail_NO_KIES);

                    mDialogBulilder
                            .setCustomTitle(viewTitle)
                            .setView(view)
                            .setPositiveButton(R.string.WSS_RSR_STR_COMMON_OK,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                            if (getFragmentManager() != null) {
                                                Fragment prev = getFragmentManager().findFragmentByTag("XUI_DL_DELTACHECK_FAIL");
                                                if (prev != null) {
                                                    DialogFragment df = (DialogFragment) prev;
                                                    df.dismiss();
                                                }
                                            }
                                            m_DialogActivity.finish();
                                        }
                                    }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_MENU) {
                                return true;
                            }
                            return false;
                        }
                    });
                    try {
                        mDialog = mDialogBulilder.create();
                        mDialog.setCanceledOnTouchOutside(false);
                    } catch (Exception e) {
                        Log.E(e.toString());
                    }
                    break;

                // Delta over the mobile size limit: xdmBroadcastSetIsDMSession(false), indicators
                // 15 then 14, and wait-Wi-Fi mode 2 if Wi-Fi is down. Every exit postpones by 24
                // hours: the settings button, the negative button labelled OK, and BACK through
                // onCancel.
                case 230:
                    XDMSecBroadcastReceiver.xdmBroadcastSetIsDMSession(false);
                    XUINotificationManager.xuiSetIndicator(15);
                    XUINotificationManager.xuiSetIndicator(14);
                    // The wait-Wi-Fi mode is set only while Wi-Fi is down and is left unchanged
                    // otherwise.
                    if (!NetworkUtil.isWiFiNetworkConnected(XDMService.xdmGetContext())) /*Wi-Fi off */
                    {
                        XDMService.m_bWaitWifiConnectMode = 2;
                    }
                    tvTitle.setText(R.string.WSS_RSR_STR_ACCESSORY_SWUpdate_Title);
                    tv.setText(FotaFeature.isChina ? R.string.WSS_RSR_STR_FOTA_EXCEEDED_MOBILE_NETWORK_FILE_SIZE_CHN
                            : R.string.WSS_RSR_STR_FOTA_EXCEEDED_MOBILE_NETWORK_FILE_SIZE);

                    mDialogBulilder
                            .setCustomTitle(viewTitle)
                            .setView(view)
                            .setPositiveButton(R.string.WSS_RSR_STR_DM_Wifi_Setting, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    if (getFragmentManager() != null) {
                                        Fragment prev = getFragmentManager().findFragmentByTag("XUI_DL_DELTA_OVER_SIZE_WIFI_DOWNLOAD");
                                        if (prev != null) {
                                            DialogFragment df = (DialogFragment) prev;
                                            df.dismiss();
                                        }
                                    }
                                    XUINotificationManager.xuiSetIndicator(15);
                                    // The postpone is recorded before Wi-Fi settings is started.
                                    xuiDlgPostpone();
                                    xuiDlgShowWiFiSetting();
                                    m_DialogActivity.finish();
                                }
                            })
                            .setNegativeButton(R.string.WSS_RSR_STR_COMMON_OK, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // The negative button, labelled OK, only postpones.
                                    xuiDlgPostpone();
                                    m_DialogActivity.finish();
                                }
                            })
                            .setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                                    if (keyCode == KeyEvent.KEYCODE_MENU) {
                                        return true;
                                    }
                                    return false;
                                }
                            });
                    try {
                        mDialog = mDialogBulilder.create();
                        mDialog.setCanceledOnTouchOutside(false);
                    } catch (Exception e) {
                        Log.E(e.toString());
                    }
                    break;

                default:

                    break;

            }
            // Null for ids with no case, for 132 with another initiated type, or when builder
            // creation threw.
            return mDialog;

        }

        /**
         * Cancels the scan timeout whenever the 319 dialog goes away, whether by dismiss(), by
         * BACK, or by 320 replacing it.
         */
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (getArguments().getInt("id") == 319) {
                xuiDlgKillScanTimer();
            }
            super.onDismiss(dialog);
        }

        /**
         * Handles BACK and other cancels by id. Most cases dismiss the fragment by tag and finish.
         * The UIC popups 105 to 108 report state 2, and 104 reports the display result. Ids
         * without a case go straight to super.onCancel.
         */
        @Override
        public void onCancel(DialogInterface dialog) {
            Fragment prev;
            int id = getArguments().getInt("id");
            switch (id) {
                case 134:
                    prev = getFragmentManager().findFragmentByTag("XUI_DM_SERVER_PARTIALLY_OPEN");
                    if (prev != null) {
                        DialogFragment df = (DialogFragment) prev;
                        df.dismiss();
                    }
                    m_DialogActivity.finish();
                    break;
                case 141:
                    prev = getFragmentManager().findFragmentByTag("XUI_DM_FINISH");
                    if (prev != null) {
                        DialogFragment df = (DialogFragment) prev;
                        df.dismiss();
                    }
                    m_DialogActivity.finish();
                    // The three-argument callKiller form here, against the four-argument form used
                    // by the OK handler.
                    FotaCloseService.callKiller(FotaProviderApplication.getContext(), XUIDialogActivity.class.getName(), 5000L);
                    break;
                // 104 reports the acknowledgement just as OK does; no fragment lookup is made
                // here.
                case 104:
                    xuiDlgCPopupKillTimer();
                    xuiDlgUicDisplayResult();
                    m_DialogActivity.finish();
                    break;

                // A cancel reports 2, the same code as the No button.
                case 105:
                    xuiDlgCPopupKillTimer();
                    prev = getFragmentManager().findFragmentByTag("XUI_DM_UIC_REQUEST2");
                    if (prev != null) {
                        DialogFragment df = (DialogFragment) prev;
                        df.dismiss();
                    }
                    xuiDlgUicConfirmResult(g_UicOption, 2);
                    m_DialogActivity.finish();
                    break;

                case 106:
                    xuiDlgCPopupKillTimer();
                    prev = getFragmentManager().findFragmentByTag("XUI_DM_UIC_REQUEST3");
                    if (prev != null) {
                        DialogFragment df = (DialogFragment) prev;
                        df.dismiss();
                    }
                    xuiDlgUicInputResult(g_UicOption, 2);
                    m_DialogActivity.finish();
                    break;

                case 107:
                    xuiDlgCPopupKillTimer();
                    prev = getFragmentManager().findFragmentByTag("XUI_DM_UIC_REQUEST4");
                    if (prev != null) {
                        DialogFragment df = (DialogFragment) prev;
                        df.dismiss();
                    }
                    xuiDlgUicChoiceResult(g_UicOption, 2);
                    m_DialogActivity.finish();
                    break;

                case 108:
                    xuiDlgCPopupKillTimer();
                    prev = getFragmentManager().findFragmentByTag("XUI_DM_UIC_REQUEST5");
                    if (prev != null) {
                        DialogFragment df = (DialogFragment) prev;
                        df.dismiss();
                    }
                    xuiDlgUicChoiceResult(g_UicOption, 2);
                    m_DialogActivity.finish();
                    break;

                case 111:
                    prev = getFragmentManager().findFragmentByTag("XUI_DM_CONNECT_FAIL");
                    if (prev != null) {
                        DialogFragment df = (DialogFragment) prev;
                        df.dismiss();
                    }
                    m_DialogActivity.finish();
                    FotaCloseService.callKiller(FotaProviderApplication.getContext(), XUIDialogActivity.class.getName(), 5000L);
                    break;

                // The same reset as the Cancel button of 132, plus
                // xdmBroadcastSetIsDMSession(false).
                case 132:
                    XDBFumoAdp.xdbSetFUMOInitiatedType(0);
                    if (XDBFumoAdp.xdbGetFUMOStatus() == 0) {
                        XNOTIAdapter.xnotiPushAdpResetSessionSaveState();
                        XNOTIAdapter.xnotiPushAdpHandleNotiQueue();
                    }
                    prev = getFragmentManager().findFragmentByTag("XUI_DM_START_CONFIRM");
                    if (prev != null) {
                        DialogFragment df = (DialogFragment) prev;
                        df.dismiss();
                    }
                    XUINotificationManager.xuiSetIndicator(15);
                    XDMSecBroadcastReceiver.xdmBroadcastSetIsDMSession(false);
                    m_DialogActivity.finish();
                    break;

                case 133:
                    prev = getFragmentManager().findFragmentByTag("XUI_DM_WIFI_DISCONNECTED");
                    if (prev != null) {
                        DialogFragment df = (DialogFragment) prev;
                        df.dismiss();
                    }
                    m_DialogActivity.finish();
                    break;

                case 301:
                    prev = getFragmentManager().findFragmentByTag("XUI_DM_ACCESSORY_CONNECT_FAIL");
                    if (prev != null) {
                        DialogFragment df = (DialogFragment) prev;
                        df.dismiss();
                    }
                    m_DialogActivity.finish();
                    break;

                // These spinners consume BACK in their key listener, so these cases run only when
                // they are cancelled some other way. They call xdmBroadcastSetIsDMSession(false)
                // and finish.
                case 303:
                case 305:
                case 306:
                case 307:
                    XDMSecBroadcastReceiver.xdmBroadcastSetIsDMSession(false);
                    m_DialogActivity.finish();
                    break;

                case 308:
                    prev = getFragmentManager().findFragmentByTag("XUI_DM_ACCESSORY_COPY_FAIL_TRY_LATER");
                    if (prev != null) {
                        DialogFragment df = (DialogFragment) prev;
                        df.dismiss();
                    }
                    XDMSecBroadcastReceiver.xdmBroadcastSetIsDMSession(false);
                    m_DialogActivity.finish();
                    break;

                case 309:
                    prev = getFragmentManager().findFragmentByTag("XUI_DM_ACCESSORY_COPY_TRY_AGAIN");
                    if (prev != null) {
                        DialogFragment df = (DialogFragment) prev;
                        df.dismiss();
                    }
                    XDMSecBroadcastReceiver.xdmBroadcastSetIsDMSession(false);
                    m_DialogActivity.finish();
                    break;

                case 310:
                    prev = getFragmentManager().findFragmentByTag("XUI_DM_ACCESSORY_COPY_FAIL");
                    if (prev != null) {
                        DialogFragment df = (DialogFragment) prev;
                        df.dismiss();
                    }
                    m_DialogActivity.finish();
                    break;

                // 313 dismisses its fragment but does not finish the activity.
                case 313:
                    prev = getFragmentManager().findFragmentByTag("XUI_DM_ACCESSORY_INSTALL_FAILED");
                    if (prev != null) {
                        DialogFragment df = (DialogFragment) prev;
                        df.dismiss();
                    }
                    break;

                case 314:
                    prev = getFragmentManager().findFragmentByTag("XUI_DM_ACCESSORY_LOW_MEMORY_DOWNLOAD_WATCH");
                    if (prev != null) {
                        DialogFragment df = (DialogFragment) prev;
                        df.dismiss();
                    }
                    m_DialogActivity.finish();
                    break;

                case 315:
                    prev = getFragmentManager().findFragmentByTag("XUI_DM_ACCESSORY_LOW_MEMORY_COPY_WATCH");
                    if (prev != null) {
                        DialogFragment df = (DialogFragment) prev;
                        df.dismiss();
                    }
                    m_DialogActivity.finish();
                    break;

                case 316:
                    prev = getFragmentManager().findFragmentByTag("XUI_DM_ACCESSORY_LOW_MEMORY_INSTALL_WATCH");
                    if (prev != null) {
                        DialogFragment df = (DialogFragment) prev;
                        df.dismiss();
                    }
                    m_DialogActivity.finish();
                    break;

                case 317:
                    prev = getFragmentManager().findFragmentByTag("XUI_DM_ACCESSORY_LOW_BATTERY_COPY_WATCH");
                    if (prev != null) {
                        DialogFragment df = (DialogFragment) prev;
                        df.dismiss();
                    }
                    XDMSecBroadcastReceiver.xdmBroadcastSetIsDMSession(false);
                    m_DialogActivity.finish();
                    break;

                case 318:
                    prev = getFragmentManager().findFragmentByTag("XUI_DM_ACCESSORY_LOW_BATTERY_INSTALL_WATCH");
                    if (prev != null) {
                        DialogFragment df = (DialogFragment) prev;
                        df.dismiss();
                    }
                    m_DialogActivity.finish();
                    break;

                // Only finishes; onDismiss cancels the scan timeout.
                case 319:
                    m_DialogActivity.finish();
                    break;

                case 320:
                    prev = getFragmentManager().findFragmentByTag("XUI_DM_ACCESSORY_SYSCOPE_MODIFIED");
                    if (prev != null) {
                        DialogFragment df = (DialogFragment) prev;
                        df.dismiss();
                    }
                    m_DialogActivity.finish();
                    break;

                case 321:
                    prev = getFragmentManager().findFragmentByTag("XUI_DM_ACCESSORY_SYSCOPE_FAILED");
                    if (prev != null) {
                        DialogFragment df = (DialogFragment) prev;
                        df.dismiss();
                    }
                    m_DialogActivity.finish();
                    break;

                case 209:
                    prev = getFragmentManager().findFragmentByTag("XUI_DL_DOWNLOAD_FAILED");
                    if (prev != null) {
                        DialogFragment df = (DialogFragment) prev;
                        df.dismiss();
                    }
                    m_DialogActivity.finish();
                    break;

                case 222:
                    prev = getFragmentManager().findFragmentByTag("XUI_DL_MEMORY_FULL");
                    if (prev != null) {
                        DialogFragment df = (DialogFragment) prev;
                        df.dismiss();
                    }
                    m_DialogActivity.finish();
                    break;

                // The same status check as the Cancel button of 225, followed by
                // xdmBroadcastSetIsDMSession(false).
                case 225:
                    prev = getFragmentManager().findFragmentByTag("XUI_DL_DM_WIFI_DISCONNECTED_CONFIRM");
                    if (prev != null) {
                        DialogFragment df = (DialogFragment) prev;
                        df.dismiss();
                    }
                    int nStatus = XDBFumoAdp.xdbGetFUMOStatus();
                    if ((!XDMFeature.XDM_FEATURE_WIFI_ONLY_MODEL && !XDMFeature.XDM_FEATURE_WIFI_ONLY_BLOCK_3G_MODEL)
                            && (nStatus == 30 || nStatus == 200)) {
                        XDMMsg.xdmSendMessage(53, null, null);
                        XDBFumoAdp.xdbSetFUMOInitiatedType(0);
                    }
                    XDMSecBroadcastReceiver.xdmBroadcastSetIsDMSession(false);
                    m_DialogActivity.finish();
                    break;

                case 229:
                    prev = getFragmentManager().findFragmentByTag("XUI_DL_DELTACHECK_FAIL");
                    if (prev != null) {
                        DialogFragment df = (DialogFragment) prev;
                        df.dismiss();
                    }
                    m_DialogActivity.finish();
                    break;

                // BACK postpones, just like both buttons do.
                case 230:
                    prev = getFragmentManager().findFragmentByTag("XUI_DL_DELTA_OVER_SIZE_WIFI_DOWNLOAD");
                    if (prev != null) {
                        DialogFragment df = (DialogFragment) prev;
                        df.dismiss();
                    }
                    xuiDlgPostpone();
                    m_DialogActivity.finish();
                    break;

                case 216:
                    prev = getFragmentManager().findFragmentByTag("XUI_DL_UPDATE_REPORT");
                    if (prev != null) {
                        DialogFragment df = (DialogFragment) prev;
                        df.dismiss();
                    }
                    m_DialogActivity.finish();
                    break;

                // BACK always raises 204, whatever the FUMO status.
                case 207:
                    XDMEvent.XDMSetEvent(null, 204);
                    prev = getFragmentManager().findFragmentByTag("XUI_DL_DOWNLOAD_WIFISETTING_COMFIRM");
                    if (prev != null) {
                        DialogFragment df = (DialogFragment) prev;
                        df.dismiss();
                    }
                    m_DialogActivity.finish();
                    break;

                // Ids 202 and 226, the ones tested by xuicheckDlgProgress and
                // xuicheckDlgCopyProgress, call xdmBroadcastSetIsDMSession(false) and finish on
                // BACK.
                case 202:
                    Log.I("Back button clicked...");
                    XDMSecBroadcastReceiver.xdmBroadcastSetIsDMSession(false);
                    m_DialogActivity.finish();
                    break;

                case 226:
                    Log.I("Back button clicked...");
                    XDMSecBroadcastReceiver.xdmBroadcastSetIsDMSession(false);
                    m_DialogActivity.finish();
                    break;

                case 118:
                    XUINotificationManager.xuiSetIndicator(15);
                    prev = getFragmentManager().findFragmentByTag("XUI_DM_DOWNLOAD_FAILED_WIFI_DISCONNECTED");
                    if (prev != null) {
                        DialogFragment df = (DialogFragment) prev;
                        df.dismiss();
                    }
                    m_DialogActivity.finish();
                    break;

                case 119:
                    XUINotificationManager.xuiSetIndicator(15);
                    prev = getFragmentManager().findFragmentByTag("XUI_DM_DOWNLOAD_FAILED_NETWORK_DISCONNECTED");
                    if (prev != null) {
                        DialogFragment df = (DialogFragment) prev;
                        df.dismiss();
                    }
                    XDMSecBroadcastReceiver.xdmBroadcastSetIsDMSession(false);
                    // Also closes the download progress screen, which the BACK handler for 118
                    // does not.
                    XUIDownloadProgressActivity.xuiDownloadProgressActivityFinish();
                    m_DialogActivity.finish();
                    break;

                // The same give-up steps as the Cancel button of 117, plus
                // xdmBroadcastSetIsDMSession(false).
                case 117:
                    XUINotificationManager.xuiSetIndicator(15);
                    Fragment mainDialog = getFragmentManager().findFragmentByTag("XUI_DM_DOWNLOAD_FAIL_RETRY_CONFIRM");
                    if (mainDialog != null) {
                        DialogFragment df = (DialogFragment) mainDialog;
                        df.dismiss();
                    }

                    XFOTADlAgentHandler.xfotaDlAgentHdlrStartOMADLAgent(53);
                    XDMService.m_bWaitWifiConnectMode = 0;
                    XDBPostPoneAdp.xdbSetDownloadPostponeStatus(0);
                    XDBFumoAdp.xdbSetFUMOInitiatedType(0);
                    XDMSecBroadcastReceiver.xdmBroadcastSetIsDMSession(false);
                    m_DialogActivity.finish();
                    break;

                case 302: {
                    prev = getFragmentManager().findFragmentByTag("XUI_DM_ACCESSORY_UNABLE_NETWORK");
                    if (prev != null) {
                        DialogFragment df = (DialogFragment) prev;
                        df.dismiss();
                    }
                    m_DialogActivity.finish();
                }
                break;
                default:
                    break;
            }
            // Called last, so the DialogFragment's own cancel handling runs after the per-id
            // cleanup.
            super.onCancel(dialog);
        }
    }
}
