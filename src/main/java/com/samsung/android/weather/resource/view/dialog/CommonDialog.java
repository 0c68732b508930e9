/*
 * Builds the app's standard alert and progress dialogs from integer dialog ids and relays each
 * user action to a caller-supplied WeatherDialogInterface. The public showDialog overloads all
 * funnel into one private showDialog that switches on the id and assembles an AlertDialog.Builder
 * with a title, a message and buttons. It then hands the builder to show(), which creates the
 * dialog and posts its display to the main thread through the shared static handler. The loading
 * id instead returns a ProgressDialog that is not shown, and an unknown id or a null context
 * yields null. Two separate factory methods build a location-retry popup and a network-disconnect
 * popup and return them unshown, so the caller must show them itself.
 */
package com.samsung.android.weather.resource.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.samsung.accessory.saweather.R;
import com.samsung.android.weather.common.utils.DeviceUtil;
import com.samsung.android.weather.common.slog.SLog;

/**
 * Static-only holder for dialog ids and the factory methods that turn them into dialogs. Each id
 * constant is a case label in the private showDialog switch, so a new dialog needs both a constant
 * and a matching case.
 */
public class CommonDialog {
    public static final int LOADING_MESSAGE                 = 1007;
    public static final int CONFIRM_AUTO_REFRESH            = 1012;
    public static final int NOTICE_GPS_TURNED_OFF           = 1014;
    public static final int ERROR_LOCATION_MESSAGE          = 1015;
    public static final int CONFIRM_DELETE                  = 1018;
    public static final int CONFIRM_ALL_DELETE              = 1019;
    public static final int CURRENT_LOCATION_EMPTY          = 1020;
    public static final int NOTICE_GPS_ONLY                 = 1024;
    public static final int CONFIRM_TOUCH_WIDGET            = 1025;
    public static final int CONFIRM_GET_CURRENT_LOCATION    = 1026;
    public static final int NO_NEW_SOFTWARE                 = 1058;
    public static final int NEW_VERSION_SOFTWARE            = 1059;
    public static final int SOFTWARE_UPDATE_NOTI            = 1060;
    public static final int CONFIRM_GPS_LOCATING            = 1013;
    public static final int CONFIRM_DATA_POPUP              = 1301;
    public static final int CONFIRM_VOD_MESSAGE             = 1056;
    public static final int CONFIRM_PERMISSION_POPUP        = 1303;

    /**
     * Bound to the main looper, so a post from any thread runs on the UI thread. Creating it at
     * class load works from any thread because it does not depend on the loading thread's own
     * looper.
     */
    public static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Private so the class is never instantiated; every member is static.
     */
    private CommonDialog() { }

    /**
     * Posts dlg.show() to the main thread and returns the same dialog at once, so the caller holds
     * it before it is visible. When showed is false or dlg is null, nothing is posted and the
     * dialog comes back as it was. Any exception thrown by show() inside the runnable is caught
     * and dropped, such as a window-token error when the owning activity has gone. In that case
     * the dialog simply never appears, and the caller gets no signal.
     */
    private static AlertDialog show(final AlertDialog dlg, final boolean showed) {
        if (showed && dlg != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        dlg.show();
                    } catch (Exception e) { }
                }
            });
        }

        return dlg;
    }

    /**
     * Creates the dialog from the fully configured builder, then applies the same optional
     * asynchronous show. Callers must finish every builder setting before this call, because later
     * changes to the builder do not reach the dialog already created.
     */
    private static AlertDialog show(AlertDialog.Builder builder, final boolean showed) {
        AlertDialog dlg = builder.create();
        return show(dlg, showed);
    }

    /**
     * Starts a builder with its message taken from a string resource id. The caller still sets the
     * title and buttons.
     */
    private static AlertDialog.Builder makeBasicDialogBuilder(Context context, int resIdMsg, int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(resIdMsg);
        return builder;
    }

    /**
     * Same as the resource overload, but takes an already formatted message string. The
     * CONFIRM_DELETE and CONFIRM_VOD_MESSAGE cases use it for text built at run time.
     */
    private static AlertDialog.Builder makeBasicDialogBuilder(Context context, String msg, int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg);
        return builder;
    }

    /**
     * Starts a builder with no message. Cases that pick their message conditionally or build it
     * from several parts call this and then set the message themselves.
     */
    private static AlertDialog.Builder makeBasicDialogBuilder(Context context, int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        return builder;
    }

    /**
     * Shows the dialog for id with no callback, so button clicks just close it. Like the other
     * public overloads, it passes showed=true and extra=0.
     */
    public static Dialog showDialog(Context context, int id) {
        return showDialog(context, null, null, id, true, 0);
    }

    /**
     * Shows the dialog for id and forwards its events to interaction. The extra value defaults to
     * 0, which makes CONFIRM_TOUCH_WIDGET use index 0 and CONFIRM_DELETE use its single-city text.
     */
    public static Dialog showDialog(Context context, int id, final WeatherDialogInterface interaction) {
        return showDialog(context, interaction, null, id, true, 0);
    }

    /**
     * Variant that passes extra through. CONFIRM_TOUCH_WIDGET reads it as an index into its value
     * table, and CONFIRM_DELETE reads it as the number of cities being deleted.
     */
    public static Dialog showDialog(Context context, int id, final WeatherDialogInterface interaction, int extra) {
        return showDialog(context, interaction, null, id, true, extra);
    }

    /**
     * Central factory that switches on id, builds the matching dialog and returns it. Every button
     * listener forwards (dialog, which) to interaction.onClick, so one callback serves both
     * buttons. The caller tells them apart by which, using DialogInterface.BUTTON_POSITIVE or
     * BUTTON_NEGATIVE. Each listener checks interaction for null first, which lets callers pass
     * null when they only need the dialog to close. The method returns null for a null context or
     * an unrecognised id.
     */
    private static Dialog showDialog(Context context,
                                     final WeatherDialogInterface interaction,
                                     final WeatherDialogInterface retryInteraction,
                                     int id, boolean showed, int extra) {
        // Assigned only on the progress-dialog path; the alert cases return straight from show().
        Dialog dialog;
        // Bails out before any resource lookup, since every case reads strings through context.
        if (context == null) {
            SLog.e("", " context is NULL!!!!!!!!!");
            return null;
        }

        // Logs each request at error level with the dialog id and the current device language,
        // whatever the id turns out to be.
        SLog.e("", "dialog : id = " + id + ", lang = " + DeviceUtil.getLanguage(context));
        switch (id) {
            case LOADING_MESSAGE:
                // The progress dialog is returned without being shown
                dialog = new ProgressDialog(context);
                ((ProgressDialog) dialog).setIndeterminate(true);
                ((ProgressDialog) dialog).setMessage(context.getString(R.string.loading_message));
                // Cancelable, so the back key cancels the spinner and the listener below forwards
                // it. This cancel is the only event this dialog relays, because it has no buttons.
                dialog.setCancelable(true);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (interaction != null) {
                            interaction.onCancel(dialog);
                        }
                    }
                });
                return dialog;

            case CONFIRM_TOUCH_WIDGET:
                // The value shown in the message is picked by position: extra selects the element,
                // so extra=4 formats the number 12 into the text.
                int[] minutesOfTimerGroup = new int[]{0, 1, 3, 6, 12, 24};
                String message = "";

                // Out-of-range indexes fall back to 0 instead of throwing
                // ArrayIndexOutOfBoundsException. For example, extra=6 or extra=-1 is logged and
                // then shows the value 0.
                if (extra < 0 || extra >= minutesOfTimerGroup.length) {
                    SLog.e("", "auto-refresh index is invalid : " + extra);
                    extra = 0;
                }

                // Index 1 has its own dedicated string with no format argument. Every other index
                // goes through the formatted string: extra=2 formats in 3, and extra=0 formats in
                // 0.
                if (extra == 1) {
                    message = context.getString(R.string.notification_touch_widget_popup_content_for_one_hour_interval);
                } else {
                    message = context.getString(R.string.notification_touch_widget_popup_content, minutesOfTimerGroup[extra]);
                }
                AlertDialog.Builder builder = makeBasicDialogBuilder(context, id);
                builder.setTitle(R.string.dialog_title_charging);
                builder.setMessage(message);
                builder.setPositiveButton(R.string.dialog_ok_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (interaction != null) {
                            interaction.onClick(dialog, which);
                        }
                    }
                });
                // The dismiss listener fires however the dialog closes, whether by OK, back key or
                // outside touch, so the caller gets onDismiss even without a click.
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (interaction != null) {
                            interaction.onDismiss(dialog);
                        }
                    }
                });
                return show(builder, showed);

            // Data-connection notice with OK and Cancel. Both buttons forward to the same onClick,
            // and a back-key cancel is relayed separately through onCancel.
            case CONFIRM_AUTO_REFRESH:
                builder = makeBasicDialogBuilder(context, id);
                builder.setTitle(R.string.dialog_title_charging);
                builder.setMessage(context.getString(R.string.message_data_connection));
                builder.setPositiveButton(R.string.dialog_ok_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (interaction != null) {
                            interaction.onClick(dialog, which);
                        }
                    }
                });
                builder.setNegativeButton(R.string.dialog_cancel_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (interaction != null) {
                            interaction.onClick(dialog, which);
                        }
                    }
                });
                // AlertDialog.Builder dialogs are cancelable by default, so this listener is what
                // tells the caller about a back-key exit as opposed to a button press.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (interaction != null) {
                            interaction.onCancel(dialog);
                        }
                    }
                });
                return show(builder, showed);

            // Consent popup that shows a two-paragraph message above an inflated custom layout
            // holding a check box row. It relays clicks, cancel and dismiss to interaction.
            case CONFIRM_PERMISSION_POPUP:
                AlertDialog.Builder dialogBuilder = makeBasicDialogBuilder(context, id);
                dialogBuilder.setTitle(R.string.data_unified_dialog_title);
                // Inflated with no parent, so the layout params come from setView when the dialog
                // attaches it.
                View layout = View.inflate(context, R.layout.confirm_data, null);
                // Builds each paragraph with String.format, using the resource text as the format
                // pattern and one resource string as its argument. The two paragraphs are joined
                // by a single newline.
                dialogBuilder.setMessage(String.format(context.getResources().getString(R.string.data_unified_dialog_1),
                                context.getResources().getString(R.string.action_bar_title))
                                + "\n" +
                                String.format(context.getResources().getString(R.string.data_unified_dialog_2),
                                        context.getResources().getString(R.string.data_unified_dialog_2_your_location)));

                CheckBox imageCB = (CheckBox) layout.findViewById(R.id.dontshow);
                // This popup starts with the box ticked.
                imageCB.setChecked(true);
                LinearLayout TextCB = (LinearLayout) layout.findViewById(R.id.dontshowtext);
                // v.findViewById searches only the clicked row and its children, so this toggle
                // relies on the check box sitting inside the dontshowtext row. Tapping the text
                // therefore flips the box just as tapping the box does.
                TextCB.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        CheckBox cb = (CheckBox) v.findViewById(R.id.dontshow);
                        cb.setChecked(!cb.isChecked());
                    }
                });
                imageCB.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Nothing to do; the check box toggles itself
                    }
                });

                // Places the inflated layout in the dialog's content area below the message set
                // earlier.
                dialogBuilder.setView(layout);
                dialogBuilder.setPositiveButton(R.string.dialog_ok_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (interaction != null) {
                            interaction.onClick(dialog, which);
                        }
                    }
                });
                dialogBuilder.setNegativeButton(R.string.dialog_cancel_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (interaction != null) {
                            interaction.onClick(dialog, which);
                        }
                    }
                });
                // With both dismiss and cancel listeners set, a back-key exit reaches the caller
                // as onCancel followed by onDismiss, since a cancelled dialog is also dismissed.
                dialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (interaction != null) {
                            interaction.onDismiss(dialog);
                        }
                    }
                });
                dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (interaction != null) {
                            interaction.onCancel(dialog);
                        }
                    }
                });
                return show(dialogBuilder, showed);

            // Second consent popup sharing the confirm_data layout. It differs from
            // CONFIRM_PERMISSION_POPUP in its opening sentence and two extra paragraphs, and it
            // does not call setChecked, so the box keeps whatever state the layout inflates with.
            case CONFIRM_DATA_POPUP:
                dialogBuilder = makeBasicDialogBuilder(context, id);
                dialogBuilder.setTitle(R.string.data_unified_dialog_title);
                layout = View.inflate(context, R.layout.confirm_data, null);
                // The message has four parts: the formatted opening, the formatted location
                // paragraph after a single newline, and two plain string resources each preceded
                // by a blank line.
                dialogBuilder.setMessage(String.format(context.getResources().getString(R.string.allow_to_access_the_following_data),
                                context.getResources().getString(R.string.action_bar_title))
                                + "\n" +
                                String.format(context.getResources().getString(R.string.data_unified_dialog_2),
                                        context.getResources().getString(R.string.data_unified_dialog_2_your_location))
                                + "\n\n" + context.getString(R.string.data_will_be_transferred_int_the_back_ground)
                                + "\n\n" + context.getString(R.string.after_you_agree_to_all_of_the_above));

                // Fields declared in the previous case are reused here. Java switch cases share
                // one scope, so they are reassigned rather than redeclared.
                TextCB = (LinearLayout) layout.findViewById(R.id.dontshowtext);
                TextCB.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        CheckBox cb = (CheckBox) v.findViewById(R.id.dontshow);
                        cb.setChecked(!cb.isChecked());
                    }
                });
                imageCB = (CheckBox) layout.findViewById(R.id.dontshow);
                imageCB.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Nothing to do; the check box toggles itself
                    }
                });

                // Both popups pass a fresh inflated layout, so each dialog owns its own check box
                // instance.
                dialogBuilder.setView(layout);
                dialogBuilder.setPositiveButton(R.string.dialog_ok_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (interaction != null) {
                            interaction.onClick(dialog, which);
                        }
                    }
                });
                dialogBuilder.setNegativeButton(R.string.dialog_cancel_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (interaction != null) {
                            interaction.onClick(dialog, which);
                        }
                    }
                });
                dialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (interaction != null) {
                            interaction.onDismiss(dialog);
                        }
                    }
                });
                dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (interaction != null) {
                            interaction.onCancel(dialog);
                        }
                    }
                });
                return show(dialogBuilder, showed);

            // Prompt to enable current location. The message comes through the resource-id builder
            // and the title is set afterwards. Only button clicks are relayed; no cancel or
            // dismiss listener is set.
            case CONFIRM_GPS_LOCATING:
                builder = makeBasicDialogBuilder(context, R.string.inform_enable_current_location, id);
                builder.setTitle(R.string.enable_current_location_message);
                builder.setPositiveButton(R.string.dialog_enable_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (interaction != null) {
                            interaction.onClick(dialog, which);
                        }
                    }
                });
                builder.setNegativeButton(R.string.dialog_cancel_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (interaction != null) {
                            interaction.onClick(dialog, which);
                        }
                    }
                });
                return show(builder, showed);

            // Location-services-off notice whose positive button is labelled with the settings
            // title. Any action it triggers is up to the caller's onClick.
            case NOTICE_GPS_TURNED_OFF:
                builder = makeBasicDialogBuilder(context, R.string.error_gps_off_widget_message_no_path_abb, id);
                builder.setTitle(R.string.enable_location_services);
                builder.setPositiveButton(R.string.menu_settings_title, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (interaction != null) {
                            interaction.onClick(dialog, which);
                        }
                    }
                });
                builder.setNegativeButton(R.string.dialog_cancel_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (interaction != null) {
                            interaction.onClick(dialog, which);
                        }
                    }
                });
                return show(builder, showed);
            // Retry prompt with Retry as the positive button and Later as the negative.
            // createCurrentLocationRetryPopup builds the same text but also relays cancel and
            // dismiss.
            case ERROR_LOCATION_MESSAGE:
                builder = makeBasicDialogBuilder(context, R.string.tap_retry_to_try_to_find_your_location_again, id);
                builder.setTitle(R.string.couldnt_find_location);
                builder.setPositiveButton(R.string.dialog_retry_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (interaction != null) {
                            interaction.onClick(dialog, which);
                        }
                    }
                });
                builder.setNegativeButton(R.string.dialog_later_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (interaction != null) {
                            interaction.onClick(dialog, which);
                        }
                    }
                });
                return show(builder, showed);
            // Chooses the plural or single wording from extra, the count of cities being deleted.
            case CONFIRM_DELETE:
                // Only counts above one use the plural text. For example, extra=3 formats 3 into
                // dialog_cities_deleted under the plural title, while 0, 1 and negatives all fall
                // to the single-city message.
                if (extra > 1) {
                    builder = makeBasicDialogBuilder(context,
                            String.format(context.getString(R.string.dialog_cities_deleted), extra), id);
                    builder.setTitle(R.string.delete_cities_txt);
                } else {
                    builder = makeBasicDialogBuilder(context, context.getString(R.string.dialog_delete_message), id);
                    builder.setTitle(R.string.delete_city_txt);
                }
                builder.setPositiveButton(R.string.menu_delete_title, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (interaction != null) {
                            interaction.onClick(dialog, which);
                        }
                    }
                });
                builder.setNegativeButton(R.string.dialog_cancel_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (interaction != null) {
                            interaction.onClick(dialog, which);
                        }
                    }
                });
                return show(builder, showed);
            // Delete-everything confirmation with a dedicated delete-all button label. It needs no
            // count, so extra is ignored.
            case CONFIRM_ALL_DELETE:
                builder = makeBasicDialogBuilder(context, R.string.dialog_Entire_cities_deleted, id);
                builder.setTitle(R.string.delete_cities_txt);
                builder.setPositiveButton(R.string.dialog_deleteall_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (interaction != null) {
                            interaction.onClick(dialog, which);
                        }
                    }
                });
                builder.setNegativeButton(R.string.dialog_cancel_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (interaction != null) {
                            interaction.onClick(dialog, which);
                        }
                    }
                });
                return show(builder, showed);
            // Informational popup with a single OK button. The resource ids are held in locals
            // before being passed to the builder.
            case CURRENT_LOCATION_EMPTY:
                int msgId = R.string.use_current_location_off_alert_popup;
                int titleId = R.string.unable_to_receive_info_msg;
                int buttonId = R.string.dialog_ok_button;

                builder = makeBasicDialogBuilder(context, msgId, id);
                builder.setTitle(titleId);
                builder.setPositiveButton(buttonId, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (interaction != null) {
                            interaction.onClick(dialog, which);
                        }
                    }
                });
                return show(builder, showed);
            // Location-accuracy notice. Setter order does not affect layout, because AlertDialog
            // places buttons by role, not by call order.
            case NOTICE_GPS_ONLY:
                builder = makeBasicDialogBuilder(context, id);
                builder.setTitle(R.string.select_location);
                // Wi-Fi-only devices get a different message from devices with mobile data.
                if (!DeviceUtil.isWifiOnly(context)) {
                    builder.setMessage(R.string.notice_accurate_location_detection_msg_no_path);
                } else {
                    builder.setMessage(R.string.notice_accurate_location_detection_msg_wifi_no_path);
                }
                builder.setNegativeButton(R.string.dialog_later_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (interaction != null) {
                            interaction.onClick(dialog, which);
                        }
                    }
                });
                builder.setPositiveButton(R.string.menu_settings_title, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (interaction != null) {
                            interaction.onClick(dialog, which);
                        }
                    }
                });
                return show(builder, showed);
            // Consent to use current location, with agree and disagree buttons.
            case CONFIRM_GET_CURRENT_LOCATION:
                builder = makeBasicDialogBuilder(context, id);
                builder.setTitle(R.string.menu_current_city_show);
                // The alternate wording applies only when both the DeviceUtil carrier check and
                // the English-language check pass; any other combination uses the default text.
                if (DeviceUtil.isVerizon() && DeviceUtil.checkLanguage(context, "en")) {
                    builder.setMessage(R.string.use_current_location_agree_popup_vzw);
                } else {
                    builder.setMessage(R.string.use_current_location_agree_popup);
                }
                builder.setPositiveButton(R.string.agree_txt, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (interaction != null) {
                            interaction.onClick(dialog, which);
                        }
                    }
                });
                builder.setNegativeButton(R.string.disagree_txt, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (interaction != null) {
                            interaction.onClick(dialog, which);
                        }
                    }
                });
                return show(builder, showed);
            // Update offer. Both Update and Cancel forward to onClick for the caller to act on.
            case NEW_VERSION_SOFTWARE:
                builder = makeBasicDialogBuilder(context, R.string.a_new_version_is_available, id);
                builder.setTitle(R.string.weather);
                builder.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (interaction != null) {
                            interaction.onClick(dialog, which);
                        }
                    }
                });
                builder.setNegativeButton(R.string.dialog_cancel_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (interaction != null) {
                            interaction.onClick(dialog, which);
                        }
                    }
                });
                return show(builder, showed);
            // Single-button notice that no update exists.
            case NO_NEW_SOFTWARE:
                builder = makeBasicDialogBuilder(context, R.string.no_new_software_updates_available, id);
                builder.setTitle(R.string.weather);
                builder.setPositiveButton(R.string.dialog_ok_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (interaction != null) {
                            interaction.onClick(dialog, which);
                        }
                    }
                });
                return show(builder, showed);
            // Update notice with OK and Cancel.
            case SOFTWARE_UPDATE_NOTI:
                builder = makeBasicDialogBuilder(context, R.string.software_update_nitice, id);
                builder.setTitle(R.string.noti);
                builder.setPositiveButton(R.string.dialog_ok_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (interaction != null) {
                            interaction.onClick(dialog, which);
                        }
                    }
                });
                builder.setNegativeButton(R.string.dialog_cancel_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (interaction != null) {
                            interaction.onClick(dialog, which);
                        }
                    }
                });
                return show(builder, showed);
            // Two sentences joined by one space into a single message. Both buttons use yes/no
            // labels and forward to onClick.
            case CONFIRM_VOD_MESSAGE:
                builder = makeBasicDialogBuilder(context,
                        context.getString(R.string.connecting_via_mobile_network_incur_addtional_charges)
                                + " "
                                + context.getString(R.string.pop_continue), id);
                builder.setTitle(R.string.dialog_title_charging);

                builder.setPositiveButton(R.string.setting_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (interaction != null) {
                            interaction.onClick(dialog, which);
                        }
                    }
                });
                builder.setNegativeButton(R.string.setting_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (interaction != null) {
                            interaction.onClick(dialog, which);
                        }
                    }
                });
                return show(builder, showed);
            // Unrecognised ids produce null, so callers must null-check the result just as they do
            // for a null context.
            default:
                return null;
        }
    }

    /**
     * Builds the location-retry dialog and returns it unshown, so the caller decides when to call
     * show(). dialogInterface is called without a null check, so it must be non-null or any
     * button, cancel or dismiss event throws NullPointerException. A button press dismisses the
     * dialog, so the caller sees onClick followed by onDismiss.
     */
    public static AlertDialog createCurrentLocationRetryPopup(Activity activity, final WeatherDialogInterface dialogInterface) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.couldnt_find_location);
        builder.setMessage(R.string.tap_retry_to_try_to_find_your_location_again);
        builder.setNegativeButton(R.string.dialog_later_button,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogInterface.onClick(dialog, which);
                    }
                });
        builder.setPositiveButton(R.string.dialog_retry_button,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialogInterface.onClick(dialog, which);
                    }
                });

        AlertDialog dialog = builder.create();
        // Cancelable both by the back key and by touching outside. Either path calls onCancel and
        // then onDismiss.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialogInterface.onCancel(dialog);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogInterface.onDismiss(dialog);
            }
        });
        return dialog;
    }

    /**
     * Builds the network-disconnect dialog, which has a message but no title, with Later and
     * Connect buttons. Like the retry popup, it is returned unshown and requires a non-null
     * dialogInterface for every relayed event.
     */
    public static AlertDialog createNetworkDisconnectPopup(Activity activity, final WeatherDialogInterface dialogInterface) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.connect_to_network_to_view_local_weather_forecasts);
        builder.setNegativeButton(R.string.dialog_later_button,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogInterface.onClick(dialog, which);
                    }
                });
        builder.setPositiveButton(R.string.dialog_connect_button,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogInterface.onClick(dialog, which);
                    }
                });

        AlertDialog dialog = builder.create();
        // Outside touches and the back key both cancel, and each is reported to the caller as
        // onCancel before onDismiss.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialogInterface.onCancel(dialog);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogInterface.onDismiss(dialog);
            }
        });
        return dialog;
    }
}
