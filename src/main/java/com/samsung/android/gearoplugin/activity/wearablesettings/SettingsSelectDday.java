/*
 * Dialog for editing a countdown complication. The user edits a name, which the watcher tries to
 * keep to 20 characters, and picks a date. onCreate wires the views. The date text view is what
 * Save reads, while mYear/mMonth/mDay mirror it for the date picker and are kept in step by
 * updateDatePicker and onDateSet. Save checks isOverLimit, stores the Base64 name and the date as
 * UTC-midnight millis in the current complication for mLocation, and rebuilds the settings XML
 * through SettingsParser. It then refreshes either the GL analog preview or the digital view.
 * Every button path ends by dismissing the dialog.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Time;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.ClockPreviewGLRenderer;
import com.samsung.android.gearoplugin.activity.clocks.ComplicationSet;
import com.samsung.android.gearoplugin.activity.clocks.DigitalClockView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class SettingsSelectDday extends ProgressDialog {

    private static final String TAG = SettingsSelectDday.class.getSimpleName();
    /**
     * Key of the complication slot. It is passed both to getCurrentComplication and to
     * ComplicationSet.setId.
     */
    private String mLocation = null;
    private String mDdayname = null;
    /**
     * Date text in the yyyy-MM-dd form parsed by mDateFormat. It may be null, in which case the
     * picker starts on today.
     */
    private String mDdate = null;

    private TextView mCancel;
    private TextView mReset;
    private TextView mSave;
    private DigitalClockView mDigitalClockView;
    /**
     * Fields that seed the DatePickerDialog. mMonth is zero-based, as Calendar and the picker use.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private SimpleDateFormat mDateFormat;
    private Context mContext;
    /**
     * Allowed range for the signed day count between the chosen date and today, checked by
     * isOverLimit.
     */
    private static final int MAX_D_DAY = 99999;
    private static final int MIN_D_DAY = -99999;

    /**
     * Only stores its arguments. The views do not exist until onCreate runs.
     */
    public SettingsSelectDday(Context context, String aLocation, String aDday_name, String aD_day_date, DigitalClockView digitalView) {
        super(context);

        Log.i(TAG, "CustomDialog() - Constructor");

        mContext = context;
        mLocation = aLocation;
        mDdayname = aDday_name;
        mDdate = aD_day_date;
        mDigitalClockView = digitalView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i(TAG, "onCreate()");
        setContentView(R.layout.settings_dday_popup);


        mCancel = (TextView) findViewById(R.id.cancel_btn);
        mReset = (TextView) findViewById(R.id.reset_btn);
        mSave = (TextView) findViewById(R.id.ok_btn);
        // Must be created before updateDatePicker, which parses mDdate with this format.
        mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        updateDatePicker();

        Log.d(TAG, "onCreate() -  mLocation : " + mLocation);
        Log.d(TAG, "onCreate() -  mDdayname : " + mDdayname);
        Log.d(TAG, "onCreate() -  mDdate : " + mDdate);

        final EditText editname = (EditText)findViewById(R.id.editText_ddayname);
        final TextView txt_dday = (TextView)findViewById(R.id.textView_date);

        txt_dday.setText(mDdate);

        editname.setText(mDdayname);
        // Selecting the whole name lets the first keystroke replace it.
        editname.selectAll();

        editname.addTextChangedListener(new TextWatcher() {

            // Snapshot of the name, taken only when it is 19 or 20 characters long just before an
            // edit. afterTextChanged restores it when an edit pushes the length past 20.
            String beforeText = null;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // A blank or whitespace-only name disables Save and dims it to half opacity.
                if (editname.getText().toString().trim().length() == 0) {
                    mSave.setEnabled(false);
                    mSave.setAlpha(0.5f);
                } else {
                    mSave.setEnabled(true);
                    mSave.setAlpha(1.0f);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
                if (editname.getText().toString().length() == 20 || editname.getText().toString().length() == 19) {
                    beforeText = editname.getText().toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Restoring the snapshot calls the watcher again, but the restored text is at most
                // 20 characters, so this branch does not repeat. The warning toast shows whether
                // or not a snapshot existed.
                if (editname.getText().toString().length() >= 21) {
                    if (beforeText != null) {
                        editname.setText(beforeText);
                        editname.setSelection(beforeText.length());
                    }
                    Toast.makeText(mContext, R.string.maximum_size_warning, Toast.LENGTH_SHORT).show();
                }
            }
        });


        txt_dday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens on the date held in mYear/mMonth/mDay, which onDateSet and
                // updateDatePicker keep current.
                new DatePickerDialog(mContext, mOnDateSetListener, mYear, mMonth, mDay).show();
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closefragment();
            }
        });

        mReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((EditText)findViewById(R.id.editText_ddayname)).getText().clear();
                // Reset sets the date to today in the format's current zone and hides the Reset
                // button. It then re-syncs the picker fields from the new mDdate.
                Date d = Calendar.getInstance().getTime();
                mDdayname = "";
                mDdate = mDateFormat.format(d);
                ((TextView)findViewById(R.id.textView_date)).setText(mDdate);
                mReset.setVisibility(View.GONE);
                updateDatePicker();
            }
        });

        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the values back from the views rather than the fields, so a date chosen in
                // the picker is picked up here.
                mDdayname = ((EditText)findViewById(R.id.editText_ddayname)).getText().toString();
                mDdate = ((TextView)findViewById(R.id.textView_date)).getText().toString();
                // From here on the shared format parses in UTC, so a date becomes midnight UTC of
                // that day. isOverLimit, called next, parses with this same zone.
                mDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                // Over the limit, nothing is saved, but the dialog still closes below.
                if (!isOverLimit()) {
                    try {
                        Date date = mDateFormat.parse(mDdate);
                        Calendar dCalendar = Calendar.getInstance();
                        dCalendar.setTime(date);
                        long dday = dCalendar.getTimeInMillis();
                        // Time.set fills the wall-clock fields in UTC, then normalize reads those
                        // same fields as UTC. A date parsed to 00:00 UTC is stored as 00:00 UTC of
                        // that day in every device zone.
                        Time time = new Time();
                        time.timezone = "UTC";
                        time.set(dday);
                        time.timezone = "UTC";
                        long utc = time.normalize(true);
                        Log.i(TAG, "Hint text : "+mDdayname+", UTC time : "+utc);
                        // The name is stored Base64-encoded. With Base64.DEFAULT the encoded text
                        // ends with a line break.
                        final String encodedDdayname = Base64.encodeToString(mDdayname.getBytes(), Base64.DEFAULT);
                        SettingsParser.getInstance().getSettingsClockPreviewInfo().getCurrentComplication(mLocation).setHintText_D_day(encodedDdayname);
                        SettingsParser.getInstance().getSettingsClockPreviewInfo().getCurrentComplication(mLocation).setUTC_D_day(Long.toString(utc));
                        try {
                            // Serializes the values just set on the complication. A failure here
                            // is only printed, and the preview is still updated.
                            SettingsParser.getInstance().makeResultXML();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Picks the preview path. A selected clock type containing this id goes to
                        // the GL renderer as an analog d-day complication. Any other type goes to
                        // the digital view.
                        if (SettingsParser.getInstance().getSettingsClockPreviewInfo().getSelectedClockType().contains("com.samsung.watch-face-editor-simple-b")) {

                            ComplicationSet complicationSet = new ComplicationSet();
                            complicationSet.setId(mLocation, "analog_simple_d-day");
                            ClockPreviewGLRenderer.setComplicationClock(complicationSet, false, false);
                        } else {

                            mDigitalClockView.setDigitalComplication("d-day");
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                closefragment();
            }
        });


        // Clearing these flags lets the dialog window take focus and use the input method, so the
        // name field can show the keyboard on open.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Turns both instants into whole day numbers by dividing epoch milliseconds by 86400000, then
     * takes the difference. For example, 20010 for the date and 20000 for today gives day 10,
     * which is within ±99999, so it returns false. A parse failure also returns false.
     */
    private boolean isOverLimit(){

        boolean overLimit = false;

        Calendar tCalendar = Calendar.getInstance();

        try {
            Date date = mDateFormat.parse(mDdate);
            Calendar dCalendar = Calendar.getInstance();
            dCalendar.setTime(date);
            long dday = dCalendar.getTimeInMillis()/86400000;
            long today = tCalendar.getTimeInMillis()/86400000;
            int day = (int)(dday - today);
            Log.d(TAG, "D-day : "+day);
            if (day > MAX_D_DAY || day < MIN_D_DAY) {
                overLimit = true;
                Toast.makeText(mContext, R.string.clock_d_day_warning, Toast.LENGTH_SHORT).show();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return overLimit;

    }

    /**
     * Stores the picked fields and writes the date text that Save will parse. The month is shifted
     * from zero-based to one-based. The trailing space does no harm, because
     * SimpleDateFormat.parse(String) stops once the pattern is matched.
     */
    private android.app.DatePickerDialog.OnDateSetListener mOnDateSetListener = new android.app.DatePickerDialog.OnDateSetListener() {


        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;

            TextView dateView = (TextView)findViewById(R.id.textView_date);
            String text = new StringBuilder().append(year).append("-").append(pad(monthOfYear + 1)).append("-")
                    .append(pad(dayOfMonth)).append(" ").toString();
            dateView.setText(text);

        }
        // Left-pads to two digits: 7 becomes "07" and 12 stays "12".
        private String pad(int c) { return c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c); }

    };


    /**
     * Resets the picker fields from mDdate. When mDdate is null or fails to parse, the calendar
     * stays at the current time, so the picker opens on today.
     */
    private void updateDatePicker() {
        Calendar calendar = Calendar.getInstance();
        if (mDdate != null) {
            Date date = null;
            try {
                date = mDateFormat.parse(mDdate);
                calendar = Calendar.getInstance();
                calendar.setTime(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

            // Calendar.MONTH is zero-based, which matches what DatePickerDialog expects, so no
            // shift is needed here.
            mYear = calendar.get(Calendar.YEAR);
            mMonth = calendar.get(Calendar.MONTH );
            mDay = calendar.get(Calendar.DAY_OF_MONTH);

    }

    /**
     * Closes the dialog.
     */
    private void closefragment() {
        // Every button handler finishes here.
        dismiss();
    }

}
