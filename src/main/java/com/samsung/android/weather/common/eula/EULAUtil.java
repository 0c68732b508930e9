/*
 * Builds the AlertDialogs used by the location consent chain, returned unshown. Each factory sets
 * text from resources, adds buttons whose clicks go unchanged to the caller's
 * WeatherDialogInterface, and makes the dialog cancelable by back press or outside touch. Cancel
 * and dismiss are routed to the same interface, and since onDismiss follows both button clicks and
 * cancels, callers can clear their dialog reference there.
 */
package com.samsung.android.weather.common.eula;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.samsung.android.weather.common.R;
import com.samsung.android.weather.resource.view.dialog.WeatherDialogInterface;
import com.samsung.android.weather.common.utils.ResourceUtil;

public class EULAUtil {

    /**
     * Only static factories exist; the private constructor prevents instances.
     */
    private EULAUtil() {
    }


    /**
     * The single OK button reaches the interface as BUTTON_POSITIVE; back press or an outside
     * touch reaches it as onCancel instead.
     */
    public static AlertDialog createLocationLearnMorePopup(Activity context,
            final WeatherDialogInterface dialogInterface) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        String message = ResourceUtil.getLocationEnableDescription(context.getApplicationContext
                ());
        alertDialogBuilder.setMessage(message);

        alertDialogBuilder.setPositiveButton(R.string.dialog_ok_button,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialogInterface.onClick(dialog, whichButton);
                    }
                });

        AlertDialog dialog = alertDialogBuilder.create();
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
     * Reading 3008 gives a later/enable pair with the GPS-only text, 3003 a cancel/enable pair
     * with the location-enable text. Both negatives report BUTTON_NEGATIVE, so the caller tells
     * them apart by locationSetting. Any other reading yields a dialog with no message or buttons
     * that can only be cancelled.
     */
    public static AlertDialog createLocationStatusChangePopup(Activity context,
            final int locationSetting, final WeatherDialogInterface dialogInterface) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        if (locationSetting == 3008) {
            String message = ResourceUtil.getGPSOnlyDescription(context.getApplicationContext());
            alertDialogBuilder.setMessage(message);
            alertDialogBuilder.setNegativeButton(R.string.dialog_later_button,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialogInterface.onClick(dialog, whichButton);
                        }
                    });
            alertDialogBuilder.setPositiveButton(R.string.dialog_enable_button,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialogInterface.onClick(dialog, whichButton);
                        }
                    });
        } else if (locationSetting == 3003) {
            String message = ResourceUtil.getLocationEnableDescription(context
                    .getApplicationContext());
            alertDialogBuilder.setMessage(message);

            alertDialogBuilder.setNegativeButton(R.string.dialog_cancel_button,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialogInterface.onClick(dialog, whichButton);
                        }
                    });
            alertDialogBuilder.setPositiveButton(R.string.dialog_enable_button,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialogInterface.onClick(dialog, whichButton);
                        }
                    });
        }

        AlertDialog dialog = alertDialogBuilder.create();
        dialog.setCancelable(true);
        // Back press and outside touch both report onCancel, followed by onDismiss.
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
     * Button texts are resource ids; a value of 0 or less leaves that button out, and with neither
     * button the dialog can only be cancelled.
     */
    public static AlertDialog createEULADialog(Activity activity, final int positive_txt, final
    int negative_txt, final WeatherDialogInterface dialogInterface) {
        activity.getResources().getConfiguration().locale.getLanguage();

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        alertDialogBuilder.setTitle(R.string.menu_current_city_show);

        String eula = ResourceUtil.getEULADescription(activity.getApplicationContext());
        alertDialogBuilder.setMessage(eula);

        // EULAManager passes agree and disagree ids, so both buttons appear there and map to
        // BUTTON_POSITIVE and BUTTON_NEGATIVE.
        if (positive_txt > 0) {
            alertDialogBuilder.setPositiveButton(positive_txt,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialogInterface.onClick(dialog, whichButton);
                        }
                    });
        }
        if (negative_txt > 0) {
            alertDialogBuilder.setNegativeButton(negative_txt,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialogInterface.onClick(dialog, whichButton);
                        }
                    });
        }

        AlertDialog dialog = alertDialogBuilder.create();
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
     * Neither consent nor location uses setup_wizard_confirm; location enabled without consent
     * uses setup_wizard_eula_confirm; consent given uses setup_wizard_location_confirm whatever
     * the location flag. The two formatted strings receive the high-accuracy text: isEulaAgreed
     * false with isLocationEnable true picks the unformatted eula text.
     */
    public static AlertDialog createSetupWizardConfirmPopup(Activity context, boolean isEulaAgreed,
                                                             boolean isLocationEnable, final WeatherDialogInterface dialogInterface) {

        String text = ResourceUtil.getHighAccuracyText(context);
        String message;
        if (isEulaAgreed || isLocationEnable) {
            if (!isEulaAgreed) {
                message = context.getString(R.string.setup_wizard_eula_confirm);
            } else {
                message = String.format(context.getString(R.string.setup_wizard_location_confirm), text);
            }
        } else {
            message = String.format(context.getString(R.string.setup_wizard_confirm), text);
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder.setTitle(R.string.weather);

        alertDialogBuilder.setMessage(message);

        // Agree reaches the interface as BUTTON_POSITIVE and disagree as BUTTON_NEGATIVE, and
        // cancelling reports onCancel, leaving the decision to the caller.
        alertDialogBuilder.setPositiveButton(R.string.agree_txt,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialogInterface.onClick(dialog, whichButton);
                    }
                });
        alertDialogBuilder.setNegativeButton(R.string.disagree_txt,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialogInterface.onClick(dialog, whichButton);
                    }
                });

        AlertDialog dialog = alertDialogBuilder.create();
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
