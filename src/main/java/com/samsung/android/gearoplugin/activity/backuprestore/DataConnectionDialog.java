/*
 * Decides, from the phone's connectivity state and from flags kept in a private preferences file,
 * whether backup and restore screens need a network prompt, and builds that prompt with
 * CommonDialog. Static checks read ConnectivityManager and the stored flags. Instance methods pick
 * a dialog type from mobile connectivity, roaming, airplane mode and the mobile-data setting, and
 * displayDialog then builds the matching title, message and buttons. Button handlers write the
 * "can use" and "do not ask" flags back, call the caller's listener and then dismiss. After
 * dismiss the context is null, so each prompt needs a new instance.
 */
package com.samsung.android.gearoplugin.activity.backuprestore;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.Log;

public class DataConnectionDialog {
    public static final String TAG = DataConnectionDialog.class.getSimpleName();
    /**
     * Preference keys, all stored in the file named by BACKUP_SCLOUD_SETTINGS: a mobile pair and a
     * roaming pair, each holding the user's "can use" answer and a "do not ask again" flag.
     */
    private static final String CAN_USE_MOBILE_NETWORKS = "canUseMobileNetworks";
    private static final String DO_NOT_ASK_MOBILE_NETWORKS = "doNotAskMobileNetworksDialog";
    private static final String CAN_USE_ROAMING_NETWORKS = "canUseRoamingNetworks";
    private static final String DO_NOT_ASK_ROAMING_NETWORKS = "doNotAskRoamingDialog";
    private static final String BACKUP_SCLOUD_SETTINGS = "backupSCloudSettings";
    /**
     * Dialog built by the last show call. It is null before any show and after dismiss, and
     * isDialogShowing and setBNRNetworkDialogMessage read it.
     */
    private CommonDialog mDialog = null;
    /**
     * Only assigned for the MOBILE_DATA type, where it comes from the inflated body layout rather
     * than from CommonDialog's own checkbox.
     */
    private CheckBox mDoNotAskCB = null;
    private Context mContext;
    /**
     * Set by the two through-gear show methods and by setBNRNetworkDialogMessage, then formatted
     * into the expected-usage message. For backup, a value of 0 or less selects the "calculating"
     * text instead.
     */
    private long size_of_backup = 0;
    private String unitofSize;

    /**
     * Caller callbacks, always invoked with a null view. OK and cancel fire on accept or decline
     * in the prompt types, and retry fires only from the NO_SIGNAL OK button.
     */
    private View.OnClickListener mOnOkListener = null;
    private View.OnClickListener mOnCancelListener = null;
    private View.OnClickListener mOnRetryListener = null;

    /**
     * Public API for checking if data connection dialog to be displayed
     */
    public static boolean needToDisplayDataConnectionDialog(final Context context) {
        // A WiFi link that is connected or connecting skips the whole check and leaves this false.
        boolean needToDisplayDialog = false;

        if (!isWiFiConnected(context)) {
            final boolean isMobileConnected = isMobileConnected(context);
            final boolean isMobileRoaming = isMobileRoaming(context);
            // Because getDoNotAskMobileNetworks returns false, this is true whenever WiFi is
            // absent. For example, with mobile connected and not roaming, !false makes the result
            // true.
            needToDisplayDialog = isMobileRoaming || !isMobileConnected ||
                    !getDoNotAskMobileNetworks(context);
            // A stored roaming "do not ask" overrides the result above, but only while mobile is
            // both connected and roaming. For example, no WiFi, roaming, connected and the flag
            // true gives true first, then false here.
            if (isMobileRoaming && isMobileConnected
                    && getDoNotAskRoamingNetworks(context)) {
                needToDisplayDialog = false;
            }
        }

        Log.i(TAG, "needToDisplayDataConnectionDialog " + needToDisplayDialog);

        return needToDisplayDialog;
    }

    public static boolean canDisplayBNRActivity(final Context context) {
        // Stays true whenever WiFi is connected or connecting, so only the no-WiFi path can block
        // the activity.
        boolean canDisplayBNRActivity = true;

        if (!isWiFiConnected(context)) {
            final boolean isMobileConnected = isMobileConnected(context);
            final boolean isMobileRoaming = isMobileRoaming(context);
            // With getDoNotAskMobileNetworks returning false this conjunction is always false, so
            // without WiFi only the roaming branch below can allow the activity.
            canDisplayBNRActivity = !isMobileRoaming && isMobileConnected
                    && getDoNotAskMobileNetworks(context) && getCanUseMobileNetworks(context);
            // Allowed only when roaming, connected, and the user both ticked "do not ask" and
            // accepted in the roaming prompt; both flags default to false.
            if (isMobileRoaming && isMobileConnected
                    && getDoNotAskRoamingNetworks(context) && getCanUseRoamingNetworks(context)) {
                canDisplayBNRActivity = true;
            }
        }

        Log.i(TAG, "canDisplayBNRActivity " + canDisplayBNRActivity);

        return canDisplayBNRActivity;
    }

    public static boolean needToDisplayDataConnectionDialogWhileOpeningBNRPages(final Context context) {
        // Unlike the checks above, this accepts any active network, WiFi or mobile, and does not
        // look at the stored answers.
        boolean needToDisplayDialog = !isNetworkConnected(context);
        Log.i(TAG, "needToDisplayDataConnectionDialogWhileOpeningPages :  " + needToDisplayDialog);
        return needToDisplayDialog;
    }

    private static void setDoNotAskMobileNetworks(final Context context, final boolean doNotAskMobileNetworks) {
        Log.i(TAG, "Do not ask mobile networks " + doNotAskMobileNetworks);
        // apply writes to disk asynchronously, but the in-memory preferences update at once, so a
        // read right after sees the new value.
        final SharedPreferences.Editor editor = context.getSharedPreferences(BACKUP_SCLOUD_SETTINGS,
                Context.MODE_PRIVATE).edit();
        editor.putBoolean(DO_NOT_ASK_MOBILE_NETWORKS, doNotAskMobileNetworks);
        editor.apply();
    }

    private static boolean getDoNotAskMobileNetworks(final Context context) {
        // Returns false without reading DO_NOT_ASK_MOBILE_NETWORKS, so the static checks never see
        // the value that setDoNotAskMobileNetworks stores.
        return false;
    }

    private static boolean getDoNotAskRoamingNetworks(final Context context) {
        // Defaults to false when the key was never written, so the roaming prompt is suppressed
        // only after an explicit tick and tap.
        return context.getSharedPreferences(BACKUP_SCLOUD_SETTINGS,
                Context.MODE_PRIVATE).getBoolean(DO_NOT_ASK_ROAMING_NETWORKS, false);
    }

    private static void setDoNotAskRoamingNetworks(final Context context, final boolean doNotAskRoamingNetworks) {
        final SharedPreferences.Editor editor = context.getSharedPreferences(BACKUP_SCLOUD_SETTINGS,
                Context.MODE_PRIVATE).edit();
        editor.putBoolean(DO_NOT_ASK_ROAMING_NETWORKS, doNotAskRoamingNetworks);
        editor.apply();
    }

    /**
     * Returns whether the user allowed using mobile networks.
     */
    private static boolean getCanUseMobileNetworks(final Context context) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences(BACKUP_SCLOUD_SETTINGS, Context.MODE_PRIVATE);
        Log.i(TAG, "Get can use mobile networks " + sharedPreferences.getBoolean(CAN_USE_MOBILE_NETWORKS, false));
        // Defaults to false when the user has never answered the mobile prompt.
        return sharedPreferences.getBoolean(CAN_USE_MOBILE_NETWORKS, false);
    }

    /**
     * Returns whether any network is connected; checked while opening BNR pages.
     */
    private static boolean isNetworkConnected(final Context context) {
        // getActiveNetworkInfo returns null when there is no default network, which is handled
        // below as "not connected".
        final NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Stores whether the user allowed using mobile networks.
     */
    private static void setCanUseMobileNetworks(final Context context, final boolean canUseMobileNetworkData) {
        Log.i(TAG, "Can use mobile networks " + canUseMobileNetworkData);
        // Written true on OK and false on cancel by the mobile prompts, so the latest answer
        // replaces the earlier one.
        final SharedPreferences.Editor editor = context.getSharedPreferences(BACKUP_SCLOUD_SETTINGS, Context.MODE_PRIVATE).edit();
        editor.putBoolean(CAN_USE_MOBILE_NETWORKS, canUseMobileNetworkData);
        editor.apply();
    }

    private static boolean getCanUseRoamingNetworks(final Context context) {
        // Read only by the roaming branch of canDisplayBNRActivity and defaults to false.
        return context.getSharedPreferences(BACKUP_SCLOUD_SETTINGS,
                Context.MODE_PRIVATE).getBoolean(CAN_USE_ROAMING_NETWORKS, false);
    }

    private static void setCanUseRoamingNetworks(final Context context, final boolean canUseRoamingNetworks) {
        final SharedPreferences.Editor editor = context.getSharedPreferences(BACKUP_SCLOUD_SETTINGS,
                Context.MODE_PRIVATE).edit();
        editor.putBoolean(CAN_USE_ROAMING_NETWORKS, canUseRoamingNetworks);
        editor.apply();
    }

    private static boolean isWiFiConnected(final Context context) {
        final NetworkInfo networkInfo = ((ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // isConnectedOrConnecting counts a WiFi link that is still being set up, so it suppresses
        // the prompt just as a live link does.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    private static boolean isMobileConnected(final Context context) {
        final NetworkInfo networkInfo = ((ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // A connecting mobile link also counts, so a link still coming up is treated as connected
        // for dialog selection.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    private static boolean isMobileRoaming(final Context context) {
        final NetworkInfo networkInfo = ((ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Roaming is read whether or not the link is up, which is why every caller pairs it with
        // isMobileConnected.
        return networkInfo != null && networkInfo.isRoaming();
    }

    public DataConnectionDialog(final Context context) {
        mContext = context;
    }

    /**
     * Selection order: mobile not connected gives NO_SIGNAL, refined to AIRPLANE when airplane
     * mode is on and otherwise to MOBILEDATA_OFF when the data setting is off. Connected and
     * roaming gives ROAMING, and anything else keeps MOBILE_DATA. For example, airplane mode on
     * with mobile data off gives AIRPLANE, because airplane mode is tested first.
     */
    public void showDataConnectionDialog() {
        final boolean isMobileConnected = isMobileConnected(mContext);
        final boolean isMobileRoaming = isMobileRoaming(mContext);
        int dialogType = DIALOG.MOBILE_DATA;

        if (!isMobileConnected) {
            dialogType = DIALOG.NO_SIGNAL;
            if (isAirplaneMode()) {
                dialogType = DIALOG.AIRPLANE;
            } else {
                if (!isMobileDataOn()) {
                    dialogType = DIALOG.MOBILEDATA_OFF;
                }
            }
        } else if (isMobileConnected && isMobileRoaming) {
            dialogType = DIALOG.ROAMING;
        } else if (!isMobileConnected || isMobileRoaming) {
            dialogType = DIALOG.NONE;
        }

        displayDialog(dialogType);
    }

    /**
     * Stores size and unit before displayDialog, which formats them into the message when the type
     * is MOBILE_DATA_FOR_RESTORE_THROUGH_GEAR.
     */
    public void showDataConnectionDialogOnClickRestoreThroughGear(final long size_of_backup, final String unitofSize) {
        this.size_of_backup = size_of_backup;
        this.unitofSize = unitofSize;

        final boolean isMobileConnected = isMobileConnected(mContext);
        final boolean isMobileRoaming = isMobileRoaming(mContext);
        int dialogType = DIALOG.MOBILE_DATA_FOR_RESTORE_THROUGH_GEAR;

        // Same selection as showDataConnectionDialog, except that a connected, non-roaming mobile
        // link keeps the restore-specific type.
        if (!isMobileConnected) {
            dialogType = DIALOG.NO_SIGNAL;
            if (isAirplaneMode()) {
                dialogType = DIALOG.AIRPLANE;
            } else {
                if (!isMobileDataOn()) {
                    dialogType = DIALOG.MOBILEDATA_OFF;
                }
            }
        } else if (isMobileConnected && isMobileRoaming) {
            dialogType = DIALOG.ROAMING;
        } else if (isMobileConnected && !isMobileRoaming) {
            dialogType = DIALOG.MOBILE_DATA_FOR_RESTORE_THROUGH_GEAR;
        } else {
            dialogType = DIALOG.NONE;
        }

        displayDialog(dialogType);
    }

    /**
     * Backup counterpart of the restore method. A size of 0 shows the "calculating" message, and
     * setBNRNetworkDialogMessage can fill in the real size later.
     */
    public void showDataConnectionDialogOnClickBackupThroughGear(final long size_of_backup, final String unitofSize) {
        this.size_of_backup = size_of_backup;
        this.unitofSize = unitofSize;

        final boolean isMobileConnected = isMobileConnected(mContext);
        final boolean isMobileRoaming = isMobileRoaming(mContext);
        int dialogType = DIALOG.MOBILE_DATA_FOR_BACKUP_THROUGH_GEAR;

        // Same failure ordering as the other show methods: airplane mode outranks the mobile-data
        // setting, and both refine NO_SIGNAL.
        if (!isMobileConnected) {
            dialogType = DIALOG.NO_SIGNAL;
            if (isAirplaneMode()) {
                dialogType = DIALOG.AIRPLANE;
            } else {
                if (!isMobileDataOn()) {
                    dialogType = DIALOG.MOBILEDATA_OFF;
                }
            }
        } else if (isMobileConnected && isMobileRoaming) {
            dialogType = DIALOG.ROAMING;
        } else if (isMobileConnected && !isMobileRoaming) {
            dialogType = DIALOG.MOBILE_DATA_FOR_BACKUP_THROUGH_GEAR;
        } else {
            dialogType = DIALOG.NONE;
        }

        displayDialog(dialogType);
    }


    /**
     * Button handlers call this last, after their preference writes and listener calls that still
     * need mContext. Clearing the listeners also drops the caller's references once the prompt
     * ends.
     */
    public void dismiss() {
        mContext = null;

        if (mDialog != null) {
            mDialog.dismiss();
        }

        mDialog = null;
        mOnOkListener = null;
        mOnCancelListener = null;
        mOnRetryListener = null;
    }

    /**
     * The handlers read these fields when tapped, not when the dialog is built, so a listener set
     * after showing is still used.
     */
    public void setOnOkClickListener(final View.OnClickListener listener) {
        mOnOkListener = listener;
    }

    public void setOnCancelClickListener(final View.OnClickListener listener) {
        mOnCancelListener = listener;
    }

    public void setOnRetryClickListener(final View.OnClickListener listener) {
        mOnRetryListener = listener;
    }

    /**
     * display dialog based on dialogType
     */
    private void displayDialog(final int dialogType) {
        Log.i(TAG, "displayDialog " + dialogType);
        // Each case builds a new CommonDialog and replaces mDialog. NONE builds nothing, so
        // mDialog keeps its previous value.
        switch (dialogType) {
            case DIALOG.NONE:
                //do nothing
                break;
            case DIALOG.MOBILE_DATA:
                // Mobile prompt with a custom body: the inflated layout replaces the children of
                // popup_scroll_message_layout, and the body is not added if that container is not
                // found.
                mDialog = new CommonDialog(mContext, 1, 9, 3);
                mDialog.createDialog();

                mDialog.setTitle(mContext.getString(R.string.connect_via_mobile_networks_header));

                final ScrollView bnr_mobile_network_body = (ScrollView) ((LayoutInflater)mContext.getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.bnr_mobile_network_body, null);
                // The handlers below read this inflated checkbox, so the "do not ask" state comes
                // from the custom body.
                mDoNotAskCB = (CheckBox) bnr_mobile_network_body.findViewById(R.id.do_not_show_again_checkbox);

                final LinearLayout layout = (LinearLayout) mDialog.getLayout(R.id.popup_scroll_message_layout);
                if(layout != null) {
                    layout.removeAllViews();
                    layout.addView(bnr_mobile_network_body);
                }

                mDialog.setOkBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // A tick only ever sets the flag to true; nothing in this handler clears
                        // it. Accepting then stores can-use true before the caller's OK listener
                        // runs.
                        if (mDoNotAskCB.isChecked()) {
                            setDoNotAskMobileNetworks(mContext, true);
                        }

                        setCanUseMobileNetworks(mContext, true);

                        if (mOnOkListener != null) {
                            mOnOkListener.onClick(null);
                        }

                        dismiss();
                    }
                });

                mDialog.setCancelBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        if (mDoNotAskCB.isChecked()) {
                            setDoNotAskMobileNetworks(mContext, true);
                        }

                        // Declining stores can-use false, which keeps canDisplayBNRActivity from
                        // allowing the activity on mobile data.
                        setCanUseMobileNetworks(mContext, false);

                        if (mOnCancelListener != null) {
                            mOnCancelListener.onClick(null);
                        }
                        dismiss();
                    }
                });

                break;
            case DIALOG.AIRPLANE:
                // The OK button is relabelled to open airplane-mode settings. Neither button calls
                // the caller's listeners; both only close the prompt.
                mDialog = new CommonDialog(mContext, 1, 0, 3);
                final String message = mContext.getString(R.string.unable_to_connec_flight_mode);
                mDialog.createDialog();
                mDialog.setTitle(mContext.getString(R.string.ss_no_network_connection));
                mDialog.setMessage(message);
                mDialog.setTextToOkBtn(mContext.getString(R.string.settings));

                mDialog.setOkBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        displayAirplainOnOffSetting();
                        dismiss();
                    }
                });

                mDialog.setCancelBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        dismiss();
                    }
                });

                break;

            case DIALOG.ROAMING:
                // Roaming prompt using CommonDialog's own checkbox rather than an inflated body.
                mDialog = new CommonDialog(mContext, 1, 1, 3);
                mDialog.createDialog();
                mDialog.setTitle(mContext.getString(R.string.connect_via_roaming_networks_header));
                mDialog.setMessage(mContext.getString(R.string.connect_via_roaming_networks));
                mDialog.setTextToCheckBox(mContext
                        .getString(R.string.do_not_ask_again));

                if (mDialog.isCheckedCB()) {
                    mDialog.setCheckCB();
                }

                mDialog.setOkBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // Both writes feed the roaming checks. For example, ticked plus OK stores
                        // do-not-ask and can-use as true, so a later roaming connection without
                        // WiFi makes canDisplayBNRActivity true and
                        // needToDisplayDataConnectionDialog false.
                        if (mDialog.isCheckedCB()) {
                            setDoNotAskRoamingNetworks(mContext, true);
                        }
                        setCanUseRoamingNetworks(mContext, true);

                        if (mOnOkListener != null) {
                            mOnOkListener.onClick(null);
                        }
                        dismiss();
                    }
                });

                mDialog.setCancelBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        if (mDialog.isCheckedCB()) {
                            setDoNotAskRoamingNetworks(mContext, true);
                        }
                        // Declining while ticked stores do-not-ask true and can-use false. The
                        // prompt is then suppressed while canDisplayBNRActivity stays false when
                        // roaming.
                        setCanUseRoamingNetworks(mContext, false);

                        if (mOnCancelListener != null) {
                            mOnCancelListener.onClick(null);
                        }
                        dismiss();
                    }
                });

                // Every tap on the checkbox is forwarded to setCheckCB.
                mDialog.setCheckBoxListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        mDialog.setCheckCB();
                    }
                });
                break;

            case DIALOG.MOBILEDATA_OFF:
                // Shown when mobile is down, airplane mode is off and the mobile-data setting is
                // 0. OK opens the data usage settings screen.
                mDialog = new CommonDialog(mContext, 1, 0, 3);

                mDialog.createDialog();
                mDialog.setTitle(mContext.getString(R.string.turn_on_mobile_data_popup_title));
                mDialog.setMessage(mContext.getString(R.string.turn_on_mobile_data_popup_description));
                mDialog.setTextToOkBtn(mContext.getString(R.string.turn_on_button));

                mDialog.setOkBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        displayMobileDataSetting();
                        dismiss();
                    }
                });

                mDialog.setCancelBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        dismiss();
                    }
                });
                break;

            case DIALOG.ROAMINGDATA_OFF:
                // Message-only prompt with an OK button that just closes it; none of the show
                // methods shown select this type.
                mDialog = new CommonDialog(mContext, 1, 0, 1);
                final String rDisable = mContext.getString(R.string.roaming_data_disabled_enable);
                mDialog.createDialog();
                mDialog.setTitle(mContext.getString(R.string.ss_no_network_connection));
                mDialog.setMessage(rDisable);

                mDialog.setOkBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        dismiss();
                    }
                });

                break;

            case DIALOG.NO_SIGNAL:
                // No-signal prompt: OK triggers the caller's retry listener, while cancel closes
                // the prompt without calling the cancel listener.
                mDialog = new CommonDialog(mContext, 1, 0, 3);
                mDialog.createDialog();
                mDialog.setTitle(mContext.getString(R.string.ss_no_network_connection));
                mDialog.setMessage(mContext.getString(R.string.no_signal_for_networks));

                mDialog.setTextToOkBtn(mContext.getString(R.string.settings));
                mDialog.setTextToOkBtn(mContext.getString(R.string.button_retry));
                mDialog.setTextToCancelBtn(mContext.getString(R.string.button_later));

                mDialog.setOkBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        if (mOnRetryListener != null) {
                            mOnRetryListener.onClick(null);
                        }
                        dismiss();
                    }
                });

                mDialog.setCancelBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        dismiss();
                    }
                });

                break;

            case DIALOG.MOBILE_DATA_FOR_RESTORE_THROUGH_GEAR:
                mDialog = new CommonDialog(mContext, 1, 0, 3);
                mDialog.createDialog();
                mDialog.setTitle(mContext.getString(R.string.use_mobile_data));

                // The size goes through Long.toString, so the format string receives two string
                // arguments in order. For example, 120 and "MB" are passed as "120" and "MB".
                mDialog.setMessage(String.format((mContext.getString(R.string.expected_data_usage_size)),
                        Long.toString(size_of_backup), unitofSize));

                mDialog.setOkBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // Uses CommonDialog's checkbox but writes the same mobile flags as the
                        // MOBILE_DATA prompt, so both prompts share one stored answer.
                        if (mDialog.isCheckedCB()) {
                            setDoNotAskMobileNetworks(mContext, true);
                        }

                        setCanUseMobileNetworks(mContext, true);

                        if (mOnOkListener != null) {
                            mOnOkListener.onClick(null);
                        }
                        dismiss();
                    }
                });

                mDialog.setCancelBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        if (mDialog.isCheckedCB()) {
                            setDoNotAskMobileNetworks(mContext, true);
                        }

                        setCanUseMobileNetworks(mContext, false);

                        if (mOnCancelListener != null) {
                            mOnCancelListener.onClick(null);
                        }
                        dismiss();
                    }
                });

                break;

            case DIALOG.MOBILE_DATA_FOR_BACKUP_THROUGH_GEAR:
                mDialog = new CommonDialog(mContext, 1, 0, 3);
                mDialog.createDialog();
                mDialog.setTitle(mContext.getString(R.string.use_mobile_data_title));

                // Zero, or a negative size, means the size is not yet known. The "calculating"
                // text is shown until setBNRNetworkDialogMessage supplies a figure.
                if (size_of_backup > 0) {
                    mDialog.setMessage(String.format((mContext.getString(R.string.expected_data_usage_size)),
                            Long.toString(size_of_backup), unitofSize));
                } else {
                    mDialog.setMessage(mContext.getString(R.string.expected_data_usage_calculating));
                }

                mDialog.setOkBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        if (mDialog.isCheckedCB()) {
                            setDoNotAskMobileNetworks(mContext, true);
                        }

                        setCanUseMobileNetworks(mContext, true);

                        if (mOnOkListener != null) {
                            mOnOkListener.onClick(null);
                        }
                        dismiss();
                    }
                });

                mDialog.setCancelBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        if (mDialog.isCheckedCB()) {
                            setDoNotAskMobileNetworks(mContext, true);
                        }

                        // Same decline handling as the restore prompt: can-use false is stored
                        // before the caller's cancel listener runs.
                        setCanUseMobileNetworks(mContext, false);

                        if (mOnCancelListener != null) {
                            mOnCancelListener.onClick(null);
                        }
                        dismiss();
                    }
                });
                break;

            default:
                break;
        }
    }

    /**
     * Dialog type codes. They are only compared in the displayDialog switch and logged, so their
     * numeric values matter only in the log output.
     */
    private static class DIALOG {
        public static final int NONE = 0;
        public static final int MOBILE_DATA = 1;
        public static final int AIRPLANE = 2;
        public static final int ROAMING = 3;
        public static final int ROAMINGDATA_OFF = 5;
        public static final int MOBILEDATA_OFF = 4;
        public static final int NO_SIGNAL = 6;
        public static final int MOBILE_DATA_FOR_RESTORE_THROUGH_GEAR = 7;
        public static final int MOBILE_DATA_FOR_BACKUP_THROUGH_GEAR = 8;
    }

    private void displayAirplainOnOffSetting() {
        try {
            final Intent intent = new Intent(
                    Settings.ACTION_AIRPLANE_MODE_SETTINGS);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity. A
            // missing settings screen is caught, and the calling handler still dismisses.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (final ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private boolean isAirplaneMode() {
        // A missing AIRPLANE_MODE_ON setting defaults to 0 and is treated as off.
        return (Settings.Global.getInt(
                mContext.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) != 0);
    }

    private void displayMobileDataSetting() {
        try {
            final Intent intent = new Intent();
            // Targets the system settings app's data usage screen by explicit component. If the
            // device lacks it, ActivityNotFoundException is caught below.
            intent.setComponent(new ComponentName(
                    "com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (final ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private boolean isMobileDataOn() {
        // Below API 17 the value is read from Settings.Secure, and from Settings.Global
        // afterwards. The default 1 treats a missing setting as on, so MOBILEDATA_OFF appears only
        // for a stored value other than 1.
        if (Build.VERSION.SDK_INT < 17) {
            return Settings.Secure.getInt(mContext.getContentResolver(),
                    "mobile_data", 1) == 1;
        }
        return Settings.Global.getInt(mContext.getContentResolver(),
                "mobile_data", 1) == 1;
    }

    private boolean isRoamingDataOn() {
        // getInt without a default throws SettingNotFoundException when the value is absent; it is
        // caught and the result stays false.
        boolean dataRoaming = false;
        try {
            if (Build.VERSION.SDK_INT >= 17) {
                dataRoaming = Settings.Global.getInt(mContext.getContentResolver(), "data_roaming") == 1;
            } else {
                dataRoaming = Settings.Secure.getInt(mContext.getContentResolver(), "data_roaming") == 1;
            }
        } catch (final Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return dataRoaming;
    }

    /**
     * Replaces the message of the dialog already built, such as a backup prompt showing
     * "calculating", once the size is known. For example, 45 and "MB" become the two format
     * arguments.
     */
    public void setBNRNetworkDialogMessage(final long size_of_backup, final String unitofSize) {
        this.size_of_backup = size_of_backup;
        this.unitofSize = unitofSize;
        // Needs a dialog from an earlier show call, since mDialog and mContext are dereferenced
        // directly.
        mDialog.setMessage(String.format((mContext.getString(R.string.expected_data_usage_size)),
                Long.toString(this.size_of_backup), this.unitofSize));
    }

    public boolean isDialogShowing() {
        // False when no dialog was built or after dismiss, because both leave mDialog null.
        boolean bShowing = false;
        if (mDialog != null) {
            bShowing = mDialog.isShowing();
        }
        return bShowing;
    }

}
