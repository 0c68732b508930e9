/*
 * Shows a full-screen, non-cancelable dialog for the error code passed in the ERROR_CODE extra.
 * The text is chosen per code, and the stored Bluetooth alias is inserted for the unlinked case.
 * Pressing OK restarts onboarding through ErrorMessageViewModel only for the unlinked code, then
 * brings BixbyMainActivity to the top.
 */
package com.samsung.android.bixbywatch;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.samsung.android.bixbywatch.util.PLog;
import com.samsung.android.bixbywatch.util.preference.BTAliasNameStore;

public class ErrorMessageActivity extends BaseActivity {
    private static final String TAG = ErrorMessageActivity.class.getSimpleName();

    /**
     * Codes are matched by exact string equality both in getDialogDescription and in the OK
     * handler.
     */
    static class ErrorType {
        public static String DEACTIVATING = "API.BXB_1015.403";
        public static String UNLINKED = "API.BXB_1016.403";
        public static String WITHDRAWN = "API.BXB_1014.403";
    }

    /**
     * Holds the activity as a Context so the anonymous click listener can create the intent and
     * start the activity with it.
     */
    final Context context = this;
    private ErrorMessageViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PLog.i(TAG, "onCreate", ">> Enter");
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            String errorCode = intent.getStringExtra("ERROR_CODE");
            // With a missing or empty code no dialog is shown, and the activity never sets any
            // content of its own.
            if (errorCode != null && !errorCode.isEmpty()) {
                showErrorDialog(errorCode);
            }
        }
    }

    private void showErrorDialog(final String errorCode) {
        final Dialog dialog = new Dialog(context, R.style.Theme_Design_NoActionBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches cannot close the dialog; the OK button is the only way
        // out.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_custom_dialogue_box);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final TextView text = dialog.findViewById(R.id.text_dialog);
        text.setText(getDialogDescription(errorCode));

        Button dialogButton = dialog.findViewById(R.id.button_dialog);
        // if button is clicked, close the custom dialog
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PLog.i(TAG, "onClick Ok button alertDialog box, exiting bixby", ">> Enter");
                //reinitialize onboard process only when the device is UNLINKED. Other error cases
                //do not reinitialize onboard process
                if (errorCode.equals(ErrorType.UNLINKED)) {
                    getViewModel().startOnboarding(errorCode);
                }
                Intent intent = new Intent(context, BixbyMainActivity.class);
                //clears activities above the main activity and brings it to top
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                // Only the dialog is dismissed; this activity does not call finish() itself.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private String getDialogDescription(String errorCode) {
        // A code other than the three yields this empty string, so the dialog shows no text.
        String dialogDescription = "";
        PLog.d(TAG, "getDialogDescription", "Error Code: " + errorCode);

        // Read for every code, though only the unlinked message uses it, as the format argument of
        // its string resource.
        String mDeviceName = BTAliasNameStore.getBTAliasName(getApplicationContext());

        if (errorCode.equals(ErrorType.WITHDRAWN)) {
            // Bixby account deactivation is complete.
            dialogDescription = getString(R.string.bixby_common_account_deactivated_complete_dialogbox_text);
        } else if (errorCode.equals(ErrorType.DEACTIVATING)) {
            // Bixby account is being deactivated.
            dialogDescription = getString(R.string.bixby_common_account_deactivated_dialogbox_text);
        } else if (errorCode.equals(ErrorType.UNLINKED)) {
            // Device is not linked.
            dialogDescription = getString(R.string.bixby_common_device_unlinked_dialogbox_text, mDeviceName);
        }
        return dialogDescription;
    }

    private ErrorMessageViewModel getViewModel() {
        // Created lazily, on the first OK press for the unlinked code. ViewModelProviders scopes
        // it to this activity and returns the same instance on later calls.
        if (viewModel == null) {
            this.viewModel = ViewModelProviders.of(this).get(ErrorMessageViewModel.class);
        }
        return viewModel;
    }
}
