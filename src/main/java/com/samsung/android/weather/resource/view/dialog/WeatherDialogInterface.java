package com.samsung.android.weather.resource.view.dialog;

import android.content.DialogInterface;

/**
 * The answers of a CommonDialog. A caller overrides only the callbacks it needs; the others do
 * nothing.
 */
public abstract class WeatherDialogInterface implements DialogInterface.OnClickListener,
        DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
