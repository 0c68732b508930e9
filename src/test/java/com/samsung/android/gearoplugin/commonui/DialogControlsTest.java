package com.samsung.android.gearoplugin.commonui;

import static com.samsung.android.gearoplugin.activity.mirroring.WatchSettings.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ConnectDialog;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.mirroring.WatchSettings;
import com.samsung.android.gearoplugin.activity.setting.HMAccountAndBackupFragment;
import com.samsung.android.gearoplugin.activity.setting.HMSettingLegalInformation;
import com.samsung.android.gearoplugin.activity.setupwizard.SetupWizardConst;
import com.samsung.android.gearoplugin.activity.setupwizard.tnc.chinadelta.ChinaTncDetailsDialogFragment;
import com.samsung.android.sdk.accessory.WatchLink;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The app's dialogs: their buttons and check rows show what the user taps, and a tap does what it says. */
@RunWith(RobolectricTestRunner.class)
public class DialogControlsTest {

    private AppCompatActivity host;

    @Before
    public void setUp() {
        WatchLink.reset();
        WatchSettings.bindHostManager();
        RuntimeEnvironment.getApplication().getSharedPreferences("temp_eula_value", Context.MODE_PRIVATE).edit().clear().commit();
        host = WatchSettings.open(HMSettingLegalInformation.class);
    }

    @Test
    public void saveDialogSavesOrDiscards() {
        List<String> pressed = new ArrayList<>();
        CustomDialog dialog = new CustomDialog(host, CustomDialog.SAVE);
        dialog.setOkHandler(new Handler(Looper.getMainLooper(), m -> pressed.add("save")));
        dialog.setDiscardHandler(new Handler(Looper.getMainLooper(), m -> pressed.add("discard")));
        dialog.show();

        tap(dialog.findViewById(R.id.btn_discard));
        tap(dialog.findViewById(R.id.btn_save));
        assertEquals("[discard, save]", pressed.toString());
    }

    /** The legal screen's report-diagnostic consent: the dialog's check row allows OK. */
    @Test
    public void checkRowOfTheLinkDialogAllowsOk() {
        tap(host.findViewById(R.id.reportDiagnosticInfo));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(dialog.findViewById(R.id.ok_btn).isEnabled());

        tap(dialog.findViewById(R.id.checkbox_text_layout));
        assertTrue(((CheckBox) dialog.findViewById(R.id.item_checkbox)).isChecked());
        tap(dialog.findViewById(R.id.ok_btn));
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("temp_eula_value", Context.MODE_PRIVATE)
                .getBoolean("ErrorLog", false));
    }

    /** A dialog with a check box, as the reset screens build it: a tap on the row flips the box. */
    @Test
    public void checkRowOfTheCommonDialogFlipsTheBox() {
        CommonDialog dialog = new CommonDialog(host, 0, 1, 7);
        dialog.createDialog();
        dialog.setTextToCheckBox(host.getString(R.string.reactivation_lock_is_on_check_box_text));
        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();

        tap(shown.findViewById(R.id.checkbox_textview_layout));
        assertTrue(dialog.isCheckedCB());
        tap(shown.findViewById(R.id.checkbox_textview_layout));
        assertFalse(dialog.isCheckedCB());
    }

    /** The remote-connection agreement: both boxes check "agree to all" and allow Agree; "agree to all" clears both. */
    @Test
    public void agreementBoxesAndAgreeToAll() {
        ChinaSCSAgreementDialog agreement = new ChinaSCSAgreementDialog(host.getSupportFragmentManager(),
                new ChinaSCSAgreementDialog.IDialogButtonListener() {
                    @Override
                    public void onPositiveButtonPressed() {
                    }

                    @Override
                    public void onNegativeButtonPressed() {
                    }
                });
        agreement.show(host.getSupportFragmentManager(), "");
        WatchSettings.idle();
        AlertDialog dialog = (AlertDialog) agreement.getDialog();
        CheckBox all = dialog.findViewById(R.id.agree_to_all_checkbox);

        tap(dialog.findViewById(R.id.collection_checkbox));
        assertFalse(all.isChecked());
        tap(dialog.findViewById(R.id.cross_border_checkbox));
        assertTrue(all.isChecked());
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());

        tap(all);
        assertFalse(((CheckBox) dialog.findViewById(R.id.collection_checkbox)).isChecked());
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
    }

    /** The remote-connection agreement open when the screen turns: the screen comes back, the agreement is closed. */
    @Test
    public void agreementClosesWhenTheScreenTurns() {
        ActivityController<HMSecondFragmentActivity> c = Robolectric.buildActivity(HMSecondFragmentActivity.class,
                WatchSettings.screen(HMAccountAndBackupFragment.class)).setup();
        new ChinaSCSAgreementDialog(c.get().getSupportFragmentManager(), new ChinaSCSAgreementDialog.IDialogButtonListener() {
            @Override
            public void onPositiveButtonPressed() {
            }

            @Override
            public void onNegativeButtonPressed() {
            }
        }).show(c.get().getSupportFragmentManager(), "agreement");
        WatchSettings.idle();
        c.recreate();
        WatchSettings.idle();
        assertNull(c.get().getSupportFragmentManager().findFragmentByTag("agreement"));
    }

    /** The connecting popup shows the watch and turns its spinner. */
    @Test
    public void connectDialogShowsTheWatchAndTurnsItsSpinner() {
        new ConnectDialog(host, "Gear S3", "Gear S3 (1A2B)", "AA:BB:CC:DD:EE:FF", null).createDialog();
        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(shown.findViewById(R.id.imageView_gear).getBackground());
        assertNotNull(shown.findViewById(R.id.imageView_progressbar).getAnimation());
    }

    /** A terms detail shown when the screen turns comes back with the same text. */
    @Test
    public void termsDetailComesBackWhenTheScreenTurns() {
        ActivityController<HMSecondFragmentActivity> c = Robolectric.buildActivity(HMSecondFragmentActivity.class,
                WatchSettings.screen(HMSettingLegalInformation.class)).setup();
        new ChinaTncDetailsDialogFragment(SetupWizardConst.ChinaSecondaryFunctionType.SOS_SHARING_PERSONAL_INFORMATION)
                .show(c.get().getSupportFragmentManager(), "details");
        WatchSettings.idle();
        c.recreate();
        WatchSettings.idle();
        ChinaTncDetailsDialogFragment shown = (ChinaTncDetailsDialogFragment) c.get().getSupportFragmentManager().findFragmentByTag("details");
        TextView text = shown.requireDialog().findViewById(R.id.message_text);
        assertEquals(c.get().getString(R.string.setupwizard_china_tnc_sos_sharing_details), text.getText().toString());
    }
}
