/*
 * Builds the weather app's location-permission and EULA AlertDialogs for an Activity. Each factory
 * sets a message or custom view and buttons on a builder, creates the dialog, makes it cancelable
 * by back press and outside touch, and forwards every button click, cancel and dismiss to the
 * caller's WeatherDialogInterface. The dialogs are returned unshown, so the caller must call
 * show() itself. getEulaLayout supplies the EULA body and is reused inside createEULADialog;
 * nothing is shared between calls because every member is static.
 */
package com.samsung.android.weather.resource.eula;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.samsung.accessory.saweather.R;
import com.samsung.android.weather.common.utils.DeviceUtil;
import com.samsung.android.weather.common.base.utils.Util;
import com.samsung.android.weather.common.utils.ResourceUtil;
import com.samsung.android.weather.resource.view.dialog.WeatherDialogInterface;

public class EULAUtil {

    /**
     * Private so the class cannot be instantiated and is used only through its static factories.
     */
    private EULAUtil() {

    }

    /**
     * Single-button dialog; the click's which value is passed through unchanged, so the callback
     * sees DialogInterface.BUTTON_POSITIVE.
     */
    public static AlertDialog createLocationLearnMorePopup(Activity activity, final WeatherDialogInterface dialogInterface) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(ResourceUtil.getLocationEnableDescription(activity.getApplicationContext()));
        builder.setPositiveButton(R.string.dialog_ok_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogInterface.onClick(dialog, which);
            }
        });
        final AlertDialog dialog = builder.create();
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
     * Only the two listed reason codes add a message and buttons; any other value yields a dialog
     * with neither, which is still cancelable and still wired to the callback.
     */
    public static AlertDialog createLocationStatusChangePopup(Activity activity, int reason,
                                                        final WeatherDialogInterface dialogInterface) {
        final AlertDialog dialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // 3008: GPS only mode, 3003: location disabled
        if (reason == 3008) {
            builder.setMessage(ResourceUtil.getGPSOnlyDescription(activity.getApplicationContext()));
            // Both buttons use the same forwarding listener, so the callback must tell Later from
            // Enable by which (BUTTON_NEGATIVE versus BUTTON_POSITIVE).
            builder.setNegativeButton(R.string.dialog_later_button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialogInterface.onClick(dialog, which);
                }
            });
            builder.setPositiveButton(R.string.dialog_enable_button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialogInterface.onClick(dialog, which);
                }
            });
        } else if (reason == 3003) {
            builder.setMessage(ResourceUtil.getLocationEnableDescription(activity.getApplicationContext()));
            // Same two-button layout as the GPS-only branch, but the negative button reads Cancel
            // instead of Later.
            builder.setNegativeButton(R.string.dialog_cancel_button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialogInterface.onClick(dialog, which);
                }
            });
            builder.setPositiveButton(R.string.dialog_enable_button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialogInterface.onClick(dialog, which);
                }
            });
        }

        // Created after the branch so the cancel and dismiss wiring below is shared by every
        // reason.
        dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // A cancel also dismisses the dialog, so the callback receives onCancel followed by
        // onDismiss.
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
     * Inflated with a null root, so the view has no parent yet and can be added to the ScrollView
     * in createEULADialog. Both the China and default layouts must contain eula_description, or
     * the setText call fails with a NullPointerException.
     */
    public static View getEulaLayout(Context context) {
        View view = LayoutInflater.from(context).inflate(DeviceUtil.isCHN() ? R.layout.eula_layout_chn : R.layout.eula_layout, null);
        TextView eulaDescription = (TextView) view.findViewById(R.id.eula_description);
        eulaDescription.setText(ResourceUtil.getEULADescription(context));
        // Without LinkMovementMethod, link spans in the description would render but not respond
        // to taps.
        eulaDescription.setMovementMethod(LinkMovementMethod.getInstance());
        return view;
    }


    /**
     * positive and negative are string resource IDs; a value of zero or below omits that button,
     * e.g. passing 0 for negative gives a dialog with only a positive button.
     */
    public static AlertDialog createEULADialog(Activity activity, int positive, int negative, final WeatherDialogInterface dialogInterface) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.WeatherDialog);

        builder.setTitle(R.string.menu_current_city_show);
        // 12dp and 24dp converted to pixels for the current screen density.
        int padding1 = Util.convertPixelFromDP(activity, 12.0f);
        int padding2 = Util.convertPixelFromDP(activity, 24.0f);
        View view = getEulaLayout(activity);
        // The content gets 24dp side padding and 12dp top and bottom; the ScrollView adds another
        // 12dp vertically, so the text starts 24dp below the top of the scroll area.
        view.setPadding(padding2, padding1, padding2, padding1);
        // Wrapping the layout in a ScrollView lets a long EULA scroll inside the dialog instead of
        // being cut off.
        ScrollView sv = new ScrollView(activity);
        sv.setPadding(0, padding1, 0, padding1);
        sv.addView(view);

        builder.setView(sv);

        if (positive > 0) {
            builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialogInterface.onClick(dialog, which);
                }
            });
        }
        if (negative > 0) {
            builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialogInterface.onClick(dialog, which);
                }
            });
        }

        final AlertDialog dialog = builder.create();
        // Back press or an outside touch cancels the dialog, which reaches the callback as
        // onCancel and then onDismiss, never as a button click.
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
     * The message depends on the flags, and locationAgreed wins: true/any gives the location
     * confirmation, false/true gives the EULA confirmation, and false/false gives the combined
     * confirmation.
     */
    public static AlertDialog createSetupWizardConfirmPopup(Activity activity, boolean locationAgreed, boolean eulaAgreed, final WeatherDialogInterface dialogInterface) {
        final AlertDialog dialog;
        
        // Computed on every call, though the EULA-only message does not use it.
        String highAccuracy = ResourceUtil.getHighAccuracyText(activity);
        String confirm_message = null;
        if(locationAgreed || eulaAgreed) {
            // The location message is a format string whose placeholder is filled with the
            // high-accuracy text.
            confirm_message = locationAgreed ? String.format(activity.getString(R.string.setup_wizard_location_confirm), highAccuracy) : activity.getString(R.string.setup_wizard_eula_confirm);
        } else {
            confirm_message = String.format(activity.getString(R.string.setup_wizard_confirm), highAccuracy);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.weather);
        builder.setMessage(confirm_message);
        // Agree and Disagree both go to the same callback and are distinguished only by which.
        builder.setPositiveButton(R.string.agree_txt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogInterface.onClick(dialog, which);
            }
        });
        builder.setNegativeButton(R.string.disagree_txt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogInterface.onClick(dialog, which);
            }
        });

        // Same cancel and dismiss forwarding as the other factories, so closing without a button
        // press reports onCancel and then onDismiss.
        dialog = builder.create();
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
