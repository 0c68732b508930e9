/*
 * Settings screen for the pedometer clock's text colour and date display, both read from and
 * written to SharedPreferencesHelper. onCreate picks a tablet or phone layout, shows the stored
 * values, wires the two rows to setTextColor and setCheckShow_date, and registers mClickBroadCast
 * for the click-data action; onDestroy unregisters it. Leaving through back or any action-bar item
 * first sends that same action through FunctionUtil.sendDataToInternal. The stored colour index
 * and the list position are swapped (0 and 1), both when showing and when saving.
 */
package com.samsung.accessory.goproviders.shealthproviders.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.shealthproviders.util.FunctionUtil;
import com.samsung.accessory.goproviders.shealthproviders.util.SharedPreferencesHelper;
import com.samsung.accessory.goproviders.shealthproviders.util.SystemPropertiesProxy;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;

public class GMShealthProvidersClockActivity extends BaseActivity {
    public static final String TAG = "SHealth_Provider - "
            + GMShealthProvidersSettingActivity.class.getSimpleName();
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only receives while the activity
     * exists.
     */
    private SettingClickBroadCast mClickBroadCast = new SettingClickBroadCast();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String buildCharcter = SystemPropertiesProxy.get(getApplicationContext(),
                "ro.build.characteristics");
        // A null property, or one without "tablet", falls back to the phone layout.
        if ((buildCharcter != null) && buildCharcter.contains("tablet")) {
            setContentView(R.layout.activity_gmpedo_clock_tablet);
        } else {
            setContentView(R.layout.activity_gmpedo_clock);
        }
        this.getActionBar().setTitle(R.string.pedoclock);
        this.getActionBar().setDisplayHomeAsUpEnabled(true);
        this.getActionBar().setDisplayShowTitleEnabled(true);
        this.getActionBar().setIcon(R.drawable.b_wmanager_actionbar_clock);

        setTextSubColor();
        // Stays false if reading the preference throws, so the box then shows unchecked.
        boolean showFlag = false;
        try {
            showFlag = SharedPreferencesHelper.getSharedHelper().getShowDate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((CheckBox) findViewById(R.id.show_checkbox)).setChecked(showFlag);
        ((LinearLayout) findViewById(R.id.pedoShowlayout))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        setCheckShow_date();
                    }
                });
        ((LinearLayout) findViewById(R.id.pedoClockTextLayout))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        setTextColor();
                    }
                });

        IntentFilter filter = new IntentFilter();
        filter.addAction("sec.intent.action.RECEIVER_ACTION_CLICK_DATA");
        LocalBroadcastManager.getInstance(this).registerReceiver(
                mClickBroadCast, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        WLOG.i(TAG, "GMClocksetting onPause()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        WLOG.i(TAG, "GMClocksetting onResume()");
    }

    @Override
    public void onBackPressed() {
        // Sent before super.onBackPressed finishes the activity.
        FunctionUtil.sendDataToInternal("sec.intent.action.RECEIVER_ACTION_CLICK_DATA");
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                mClickBroadCast);
        WLOG.i(TAG, "GMClocksetting onDestory()");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        // Every menu item, not only the home arrow, sends the action and finishes the screen.
        FunctionUtil.sendDataToInternal("sec.intent.action.RECEIVER_ACTION_CLICK_DATA");
        finish();
        return super.onOptionsItemSelected(item);
    }

    public void setTextColor() {
        String[] mList = this.getResources().getStringArray(
                R.array.Text_colour_arry);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(this.getString(R.string.text_color));
        int mSelect = 0;
        try {
            mSelect = SharedPreferencesHelper.getSharedHelper()
                    .getTextColour();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The checked entry mirrors the stored value: a stored 0 checks item 1, and any other
        // stored value checks item 0. If reading throws, item 1 is checked, because mSelect
        // defaults to 0.
        builder.setSingleChoiceItems(mList, mSelect == 0 ? 1 : 0,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Maps the tapped position back to the stored form: tapping item 0 saves
                        // 1, and tapping item 1 saves 0.
                        int index = (int) which == 0 ? 1 : 0;
                        try {
                            SharedPreferencesHelper.getSharedHelper()
                                    .SetTextColour(index);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Refreshes the subtitle from the saved value before the dialog closes.
                        setTextSubColor();
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    public void setTextSubColor() {
        int mSelect = 0;
        try {
            mSelect = SharedPreferencesHelper.getSharedHelper()
                    .getTextColour();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Same swap as the dialog, so a stored 1 shows mList[0] and a stored 0 shows mList[1]. The
        // array therefore needs at least two entries.
        mSelect = mSelect == 0 ? 1 : 0;
        String[] mList = this.getResources().getStringArray(
                R.array.Text_colour_arry);
        TextView tv = (TextView) findViewById(R.id.sub_title_text);
        // Guards layouts that lack the subtitle view.
        if (tv != null) {
            tv.setText(mList[mSelect]);
        }
    }

    public void setCheckShow_date() {
        CheckBox checkBox = (CheckBox) findViewById(R.id.show_checkbox);
        // The new value is the inverse of what the box shows, and the same value goes to the UI
        // and to preferences. A failed save is only printed, and the box has already been flipped.
        boolean isChecked = checkBox.isChecked();
        checkBox.setChecked(!isChecked);
        try {
            SharedPreferencesHelper.getSharedHelper().SetShowDate(
                    !isChecked);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
