/*
 * Shows the stored firmware-update result as a preference screen, or a dialog when there is
 * nothing to show. The record given to xuiSetFotaResultData is kept in a static field. onCreate
 * stores this activity in static fields and installs PrefsFragment, which reads that record and
 * fills in each preference summary. If the record is null or its server URL is shorter than eight
 * characters, the fragment opens MainDialog, and its OK button or a cancel finishes the activity.
 * Because the state is static, the record must be set before the activity starts, and it outlives
 * any one instance.
 */
package com.welveza.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.text.TextUtils;

import com.welveza.db.file.XDBFumoInfo;
import com.welveza.interfaces.XDMInterface;
import com.welveza.interfaces.XFOTAInterface;
import com.sec.android.fotaprovider.R;
import com.samsung.android.fotaprovider.log.Log;

public class XUIResultActivity extends PreferenceActivity implements XDMInterface, XFOTAInterface {
    private static final String KEY_SERVER_URL = "serverurl";
    private static final String KEY_SERVER_IP = "serverip";
    private static final String KEY_AUTH_TYPE = "authtype";
    private static final String KEY_OBJECTSIZE = "objectsize";
    private static final String KEY_CORRELATOR = "correlator";
    private static final String KEY_RESULT = "result";

    /**
     * Set in onCreate and read by MainDialog when it builds its dialog and handles OK, so the
     * activity must have been created before the dialog is shown.
     */
    private static Activity m_Activity;
    private static Context m_Context;
    private static final int DIALOG_NO_DATA_RECEIVED = 1;

    private static XDBFumoInfo m_Presultdata = null;

    /**
     * Indexed directly by XDBFumoInfo.AuthType, so that value must be between 0 and 4.
     */
    private static final String[] m_szAuthType = new String[] {"NONE", "BASIC", "MD5", "HMAC", "MD5 Not BASE64"};

    private static MainDialog dialogFragment;
    public static class MainDialog extends DialogFragment {

        public static MainDialog newInstance(int id) {
            MainDialog dialogFragment = new MainDialog();

            //Supply message input parameter as an argument
            Bundle args = new Bundle();
            args.putInt("id", id);
            dialogFragment.setArguments(args);
            return dialogFragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            int id = getArguments().getInt("id");
            Dialog dialog = null;
            Log.I("id : " + id);
            // Only DIALOG_NO_DATA_RECEIVED builds a dialog; any other id returns null.
            switch (id) {
                case DIALOG_NO_DATA_RECEIVED:
                    //When data not received show message
                    dialog = new AlertDialog.Builder(m_Context)
                            .setTitle(R.string.WSS_RSR_STR_COMMON_Result)
                            .setMessage(R.string.WSS_RSR_STR_FOTA_NoUpdate3)
                            .setPositiveButton(R.string.WSS_RSR_STR_COMMON_OK,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            m_Activity.finish();
                                        }
                                    }).create();
                    break;
            }
            return dialog;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            getActivity().finish();
            super.onCancel(dialog);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_Context = this;
        m_Activity = this;

        // The fragment fills in its summaries in its own onCreate, so the result record must
        // already be set when this transaction runs.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new PrefsFragment()).commit();
        XUIAdapter.xuiAdpSetUiMode(0);
        Log.I("UI MODE SESSION RESET");
    }


    /**
     * Maps each result position to a three-digit result code string and a label. nindex must equal
     * the declaration order, since it is used as an array index. GENERIC_MAX (19) only marks the
     * end and serves as the count.
     */
    private enum eResult {
        GENERIC_SUCCESSFUL(0, "200", "Successful"),
        GENERIC_SUCCESSFUL_VENDOR_SPECIFIED(1, "250",""),
        GENERIC_CLIENT_ERROR(2, "400",""),
        GENERIC_USER_CANCELED_DOWNLOAD(3, "401",""),
        GENERIC_CORRUPTED_FW_UP(4, "402",""),
        GENERIC_PACKAGE_MISMATCH(5, "403",""),
        GENERIC_FAILED_FW_UP_VALIDATION(6, "404",""),
        GENERIC_NOT_ACCEPTABLE(7, "405",""),
        GENERIC_AUTHENTICATION_FAILURE(8, "406",""),
        GENERIC_REQUEST_TIME_OUT(9, "407",""),
        GENERIC_NOT_IMPLEMENTED(10, "408",""),
        GENERIC_UNDEFINED_ERROR(11, "409",""),
        GENERIC_UPDATE_FAILED(12, "410",""),
        GENERIC_BAD_URL(13, "411",""),
        GENERIC_SERVER_UNAVAILABLE(14, "412",""),
        GENERIC_SERVER_ERROR(15, "500",""),
        GENERIC_DOWNLOAD_FAILED_OUT_MEMORY(16, "501",""),
        GENERIC_UPDATE_FAILED_OUT_MEMORY(17, "502",""),
        GENERIC_DOWNLOAD_FAILED_NETWORK(18, "503",""),
        GENERIC_MAX(19, "","");

        private final int nindex;
        private final String szidx;
        private final String szbuf;

        eResult(int _idx, String _szidx, String _szbuf) {
            nindex = _idx;
            szidx = _szidx;
            szbuf = _szbuf;
        }

        int index() {
            return nindex;
        }

        String szIndex() {
            return szidx;
        }

        String szBuf() {
            return szbuf;
        }
    }

    public static XDBFumoInfo xuiGetFotaResultData() {
        return m_Presultdata;
    }

    /**
     * Only the reference is stored, and the record is shared by every later PrefsFragment.
     */
    public static void xuiSetFotaResultData(XDBFumoInfo info) {
        if (m_Presultdata == null) {
            m_Presultdata = new XDBFumoInfo();
        }
        m_Presultdata = info;
    }

    public static class PrefsFragment extends PreferenceFragment {
        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            addPreferencesFromResource(R.xml.wsdmuiresultpref);
            XDBFumoInfo resultdata = xuiGetFotaResultData();

            Preference prefServerUrl = findPreference(KEY_SERVER_URL);
            prefServerUrl.setTitle(R.string.WSS_RSR_STR_MENU_ServerAddr);
            Preference prefServerIP = findPreference(KEY_SERVER_IP);
            prefServerIP.setTitle(R.string.WSS_RSR_STR_MENU_ServerIP);
            Preference prefAuthType = findPreference(KEY_AUTH_TYPE);
            prefAuthType.setTitle(R.string.WSS_RSR_STR_MENU_AuthType);
            Preference prefObjectSize = findPreference(KEY_OBJECTSIZE);
            prefObjectSize.setTitle(R.string.WSS_RSR_STR_MENU_FirmwareSize);
            Preference prefCorrelator = findPreference(KEY_CORRELATOR);
            prefCorrelator.setTitle(R.string.WSS_RSR_STR_MENU_Correlator);
            Preference prefResult = findPreference(KEY_RESULT);
            prefResult.setTitle(R.string.WSS_RSR_STR_COMMON_Result);

            // Set when there is no usable result record; it decides whether the no-data dialog is
            // shown.
            boolean bYetFota = false ;
            // A null record throws NullPointerException at the first field read. The catch below
            // turns that into the no-data dialog. Null String fields among ServerUrl, ServerIP or
            // the summaries reach the same catch.
            try {
                if (resultdata.ServerUrl.equals("http://") || resultdata.ServerUrl.length() < 8) {
                    bYetFota = true;
                    prefServerUrl.setSummary(R.string.WSS_RSR_STR_COMMON_None);
                    prefServerIP.setSummary(R.string.WSS_RSR_STR_COMMON_None);
                    prefAuthType.setSummary(m_szAuthType[0]);
                    prefObjectSize.setSummary("0");
                } else {
                    prefServerUrl.setSummary(resultdata.ServerUrl);
                    prefServerIP.setSummary(resultdata.ServerIP);
                    prefAuthType.setSummary(m_szAuthType[resultdata.AuthType]);
                    prefObjectSize.setSummary(String.valueOf(resultdata.nObjectSize));
                }

                if (TextUtils.isEmpty(resultdata.Correlator)) {
                    prefCorrelator.setSummary(R.string.WSS_RSR_STR_COMMON_None);
                } else {
                    prefCorrelator.setSummary(resultdata.Correlator);
                }

                // When bYetFota is already set, the result shows as none even if a result code is
                // stored.
                if (TextUtils.isEmpty(resultdata.ResultCode) || bYetFota) {
                    prefResult.setSummary(R.string.WSS_RSR_STR_COMMON_None);
                } else {
                    eResult[] Files = eResult.values();
                    // Sized by GENERIC_MAX's index, 19, one slot per real result entry. The loop
                    // stops at GENERIC_MAX so that index never goes past the end.
                    String[] XDMFileParam = new String[eResult.GENERIC_MAX.index()];
                    for (eResult File : Files) {
                        if (File.index() == eResult.GENERIC_MAX.index())
                            break;
                        XDMFileParam[File.index()] = File.szIndex();
                        if (File.szIndex().equals(resultdata.ResultCode)) {
                            prefResult.setSummary(File.szBuf());
                        }
                    }
                    prefResult.setSummary(resultdata.ResultCode);
                }
            } catch (NullPointerException e) {
                bYetFota = true;
                Log.E(e.toString());
            }
            // Reached both from the short-URL branch and from the NullPointerException catch. The
            // dialog's OK button then finishes the activity.
            if (bYetFota) {
                //if data is not retrieved, show DIALOG_NO_DATA_RECEIVED
                dialogFragment = MainDialog.newInstance(DIALOG_NO_DATA_RECEIVED);
                dialogFragment.show(getFragmentManager(), "DIALOG_NO_DATA_RECEIVED");
            }
        }
    }
}
