/*
 * Renders a static watch-face preview as layered images: a steps layer, a battery-progress layer
 * and an inflated layout of digit, separator, AM/PM and day-of-week images, all stacked in this
 * frame. Nothing is shown until setSettingsClockPreviewInfo is called. That call sizes the day
 * image by locale, sets the background and both layers, loads the glyph images into cached arrays,
 * tints them and fills the time. The time is always the sample 10:08:32, while onDraw fills both
 * the time and the current date from the cached glyphs, each array indexed by the digit or weekday
 * it depicts.
 */
package com.samsung.android.gearoplugin.activity.clocks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsClockPreviewInfo;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class F2ClockView extends FrameLayout {
    private static final String TAG =  F2ClockView.class.getSimpleName();
    private Context mContext;
    /**
     * Separator and AM/PM glyphs stay null until setNumberImageBitmap loads them. A null colon or
     * hyphen glyph makes setSettingsClockPreviewInfo fall back to a fixed F02 asset.
     */
    private BitmapDrawable mAmImgBitmap, mPmImgBitmap, mHrMinColonBitmap, mMinSecColonBitmap, mDateHyphenBitmap;
    /**
     * Glyph caches indexed by value: digits 0-9 for hour and minute, for seconds and for the date,
     * and weekdays 0-6 in mDays order.
     */
    private BitmapDrawable[] mHrMinImgBitmaps, mSecImgBitmaps, mMonthBitmaps, mDayOfWeekBitmaps, mDateMonthYearImgBitmaps;
    /**
     * Weekday keys in Calendar.DAY_OF_WEEK order starting from Sunday, so DAY_OF_WEEK minus one
     * picks both the key here and the matching cached image.
     */
    private String mDays[] = {"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};

    private View mTimeVIew;
    private ImageView mStepsCaloriesImage, mBatteryColorProgress;
    private ImageView mHrDigit1, mHrDigit2;
    private ImageView mMinDigit1, mMinDigit2;
    private ImageView mAmPmEng;
    //Global variable for digital clock
    private ImageView mSecDigit1, mSecDigit2, mColon1, mColon2;
    private ImageView mYrDigit1, mYrDigit2, mYrDigit3, mYrDigit4, mMonDigit1, mMonDigit2, mDateDigit1, mDateDigit2,
                      mHyphen1, mHyphen2, mDayText;

    private Calendar calendar;
    private SettingsClockPreviewInfo mSettingsClockPreviewInfo;

    public F2ClockView(Context context) {
        super(context);
        WFLog.i(TAG, "U1ClockView constructor starts...");
        mContext = context;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.setLayoutParams(lp);

        // The two full-size layers are added before the layout is inflated, so the steps image is
        // drawn lowest, the battery image above it and the clock digits on top.
        mStepsCaloriesImage = new ImageView(context);
        this.addView(mStepsCaloriesImage);
        mStepsCaloriesImage.setLayoutParams(lp);

        mBatteryColorProgress = new ImageView(context);
        this.addView(mBatteryColorProgress);
        mBatteryColorProgress.setLayoutParams(lp);

        // With attachToRoot true, inflate adds the layout's views to this frame and returns this
        // frame itself, so the lookups below search the whole view tree.
        mTimeVIew = LayoutInflater.from(mContext).inflate(R.layout.activity_dynamic_activity_racer_digital_clock,this,true);

        mHrDigit1 = (ImageView) mTimeVIew.findViewById(R.id.hr_digit1);
        mHrDigit2 = (ImageView) mTimeVIew.findViewById(R.id.hr_digit2);

        mMinDigit1 = (ImageView) mTimeVIew.findViewById(R.id.min_digit1);
        mMinDigit2 = (ImageView) mTimeVIew.findViewById(R.id.min_digit2);

        mAmPmEng = (ImageView) mTimeVIew.findViewById(R.id.am_pm_eng);

        mSecDigit1 = (ImageView) mTimeVIew.findViewById(R.id.sec_digit1);
        mSecDigit2 = (ImageView) mTimeVIew.findViewById(R.id.sec_digit2);

        mColon1 = (ImageView) mTimeVIew.findViewById(R.id.hr_min_colon);
        mColon2 = (ImageView) mTimeVIew.findViewById(R.id.min_sec_colon);

        mYrDigit1 = (ImageView) mTimeVIew.findViewById(R.id.year_digit1);
        mYrDigit2 = (ImageView) mTimeVIew.findViewById(R.id.year_digit2);
        mYrDigit3 = (ImageView) mTimeVIew.findViewById(R.id.year_digit3);
        mYrDigit4 = (ImageView) mTimeVIew.findViewById(R.id.year_digit4);
        mMonDigit1 = (ImageView) mTimeVIew.findViewById(R.id.mon_digit1);
        mMonDigit2 = (ImageView) mTimeVIew.findViewById(R.id.mon_digit2);
        mDateDigit1 = (ImageView) mTimeVIew.findViewById(R.id.date_digit1);
        mDateDigit2 = (ImageView) mTimeVIew.findViewById(R.id.date_digit2);
        mHyphen1 = (ImageView) mTimeVIew.findViewById(R.id.yr_mon_hyphen);
        mHyphen2 = (ImageView) mTimeVIew.findViewById(R.id.mon_day_hyphen);
        mDayText = (ImageView) mTimeVIew.findViewById(R.id.day_of_week);

        this.setWillNotDraw(true);

        // Every slot starts null; setNumberImageBitmap fills only slots that are still null.
        mHrMinImgBitmaps = new BitmapDrawable[10];
        mSecImgBitmaps = new BitmapDrawable[10];
        mMonthBitmaps = new BitmapDrawable[12];
        mDayOfWeekBitmaps = new BitmapDrawable[7];
        mDateMonthYearImgBitmaps = new BitmapDrawable[10];
    }

    private boolean mIscaptureReq = false;
    /**
     * Language code of the configuration locale, read again on every setSettingsClockPreviewInfo
     * call.
     */
    String mCurrentLocaleLanguane;

    /**
     * Must run before any drawing, because the draw methods index the caches this fills and
     * setNumberImageBitmap reads the stored info without a null check. A second call with
     * different info updates the background, layers and tint but keeps the glyphs already cached.
     */
    public void setSettingsClockPreviewInfo(SettingsClockPreviewInfo mSettingsClockPreviewInfoPrev) {
        WFLog.i(TAG, "setSettingsClockPreviewInfo");
        mSettingsClockPreviewInfo=mSettingsClockPreviewInfoPrev;
        mCurrentLocaleLanguane = mContext.getResources().getConfiguration().locale.getLanguage();
        // Korean and Japanese day images get a near-square 10.5 x 10 dp box; every other language
        // gets 21 x 9 dp.
        if(mCurrentLocaleLanguane.equals("ko") || mCurrentLocaleLanguane.equals("ja")){
            mDayText.setLayoutParams(new LinearLayout.LayoutParams((dpToPixel(10.5)), (dpToPixel(10))));
        }
        else {
            mDayText.setLayoutParams(new LinearLayout.LayoutParams(dpToPixel(21), dpToPixel(9)));
        }

        // Only the first selected background is used, so the list must hold at least one entry or
        // get(0) throws. A null name falls back to the bundled rising_hours_bg image.
        String imageName = mSettingsClockPreviewInfo.getBGInfo().getSelectedBGList().get(0);
        WFLog.d(TAG, "setSettingsClockPreviewInfo() - Background imageName: " + imageName);

        if (imageName != null) {
            setBackground(ClockUtils.getDrawableFromFile(mContext, imageName));
        } else {
            setBackground(ClockUtils.getDrawableFromFile(mContext, "F02/rising_hours_bg.png"));
        }
        
        // Complication slot 1 supplies the battery-progress layer and slot 2 the steps layer. Only
        // the steps file name is passed through getCountryImageFilepath before loading.
        String batteryColorImageFileName = mSettingsClockPreviewInfo.getComplicationImages().getComplicationImage("noComplication", "1");
        WFLog.d(TAG, "setSettingsClockPreviewInfo() - batteryColorImageFileName: " + batteryColorImageFileName);
        if(batteryColorImageFileName == null){
            batteryColorImageFileName = "F02/stepwatch_color_progress.png";
        }
        mBatteryColorProgress.setImageDrawable(ClockUtils.getDrawableFromFile(mContext, batteryColorImageFileName));

        String stepsCalorieImageFileName = mSettingsClockPreviewInfo.getComplicationImages().getComplicationImage("noComplication", "2");
        WFLog.d(TAG, "setSettingsClockPreviewInfo() - stepsCalorieImageFileName: " + stepsCalorieImageFileName);
        if(stepsCalorieImageFileName == null){
            stepsCalorieImageFileName = "F02/stepwatch_steps.png";
        }
        mStepsCaloriesImage.setImageDrawable(ClockUtils.getDrawableFromFile(mContext, ClockUtils.getCountryImageFilepath(mContext, stepsCalorieImageFileName)));

        // Glyphs are loaded first so the colon and hyphen checks below see the loaded images.
        setNumberImageBitmap();
        if(mHrMinColonBitmap != null) {
            mColon1.setImageDrawable(mHrMinColonBitmap);
        } else {
            mColon1.setImageDrawable(ClockUtils.getDrawableFromFile(mContext, "F02/stepwatch_time_colon.png"));
        }
        if(mMinSecColonBitmap != null) {
            mColon2.setImageDrawable(mMinSecColonBitmap);
        } else {
            mColon2.setImageDrawable(ClockUtils.getDrawableFromFile(mContext, "F02/stepwatch_sec_colon.png"));
        }
        if(mDateHyphenBitmap != null) {
            // One hyphen drawable is shared by both date separators.
            mHyphen1.setImageDrawable(mDateHyphenBitmap);
            mHyphen2.setImageDrawable(mDateHyphenBitmap);
        } else {
            mHyphen1.setImageDrawable(ClockUtils.getDrawableFromFile(mContext, "F02/stepwatch_number_hyphen.png"));
            mHyphen2.setImageDrawable(ClockUtils.getDrawableFromFile(mContext, "F02/stepwatch_number_hyphen.png"));
        }
        // Tinting comes after every view has its image. drawTime then fills the sample time, while
        // the date waits for onDraw.
        setColor();
        drawTime();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each draw pass redraws the fixed time and reads the current date again.
        drawTime();
        drawDate();
    }

    /**
     * Digit n is requested from image group 1 (hour and minute), 2 (seconds) or 3 (date). Weekday
     * images are looked up by mDays key and, like AM/PM, passed through getCountryImageFilepath.
     * Time marks 1, 2 and 3 become the hour-minute colon, the minute-second colon and the date
     * hyphen.
     */
    public void setNumberImageBitmap() {
        // The hour/minute and seconds arrays share one loop, which relies on both holding ten
        // slots.
        for (int cnt = 0; cnt < mHrMinImgBitmaps.length; cnt++) {
            if (mHrMinImgBitmaps[cnt] == null) {
                mHrMinImgBitmaps[cnt] = ClockUtils.getDrawableFromFile(mContext, mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getNumberImage(cnt+"", "1" ));
            }
            if (mSecImgBitmaps[cnt] == null) {
                mSecImgBitmaps[cnt] = ClockUtils.getDrawableFromFile(mContext, mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getNumberImage(cnt+"", "2" ));
            }
        }
        for (int cnt = 0; cnt < mDateMonthYearImgBitmaps.length; cnt++) {
            if (mDateMonthYearImgBitmaps[cnt] == null) {
                mDateMonthYearImgBitmaps[cnt] = ClockUtils.getDrawableFromFile(mContext, mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getNumberImage(cnt+"", "3"));
            }
        }
        for (int cnt = 0; cnt < mDayOfWeekBitmaps.length; cnt++) {
            if (mDayOfWeekBitmaps[cnt] == null) {
                mDayOfWeekBitmaps[cnt] = ClockUtils.getDrawableFromFile(mContext, ClockUtils.getCountryImageFilepath(mContext, mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getDayImage(mDays[cnt], "1")));
            }
        }
        if (mAmImgBitmap == null) {
            mAmImgBitmap = ClockUtils.getDrawableFromFile(mContext, ClockUtils.getCountryImageFilepath(mContext,
                           mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getTimeNotation().getFileImageName(mContext, "AM")));
        }
        if (mPmImgBitmap == null) {
            mPmImgBitmap = ClockUtils.getDrawableFromFile(mContext, ClockUtils.getCountryImageFilepath(mContext,
                           mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getTimeNotation().getFileImageName(mContext, "PM")));
        }
        if(mHrMinColonBitmap == null) {
            mHrMinColonBitmap = ClockUtils.getDrawableFromFile(mContext, mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getTimeMark().getImageFile("1"));
        }
        if(mMinSecColonBitmap == null) {
            mMinSecColonBitmap = ClockUtils.getDrawableFromFile(mContext, mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getTimeMark().getImageFile("2"));
        }
        if(mDateHyphenBitmap == null) {
            mDateHyphenBitmap = ClockUtils.getDrawableFromFile(mContext, mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getTimeMark().getImageFile("3"));
        }
    }

    /**
     * In 24-hour mode the AM/PM image is made INVISIBLE rather than GONE, so it keeps its layout
     * space and the digits do not shift. In 12-hour mode it always shows the AM image, matching
     * the sample hour 10.
     */
    private void drawTime() {
        Calendar.getInstance();
        if (android.text.format.DateFormat.is24HourFormat(mContext) == true) {
            mAmPmEng.setVisibility(View.INVISIBLE);
            drawHr();
        } else {
            mAmPmEng.setVisibility(View.VISIBLE);
            mAmPmEng.setImageDrawable(mAmImgBitmap);
            drawHr();
        }
        drawMin();
        drawSec();
    }

    // The preview always shows the fixed sample time 10:08:32.
    void drawHr() {
        // The tens digit picks the first image and the units digit the second: 10/10 = 1 and 10%10
        // = 0. Values must stay within 0-99 to index the ten-slot array.
        int hour = 10;
        mHrDigit1.setImageDrawable(mHrMinImgBitmaps[hour/10]);
        mHrDigit2.setImageDrawable(mHrMinImgBitmaps[hour%10]);
    }

    void drawMin() {
        // 8/10 = 0 and 8%10 = 8, so the leading zero is drawn with the 0 glyph and the view shows
        // 08.
        int min = 8;
        mMinDigit1.setImageDrawable(mHrMinImgBitmaps[min/10]);
        mMinDigit2.setImageDrawable(mHrMinImgBitmaps[min%10]);
    }

    void drawSec() {
        // 32 splits into 3 and 2, drawn from the separate seconds glyph set.
        int sec = 32;
        mSecDigit1.setImageDrawable(mSecImgBitmaps[sec/10]);
        mSecDigit2.setImageDrawable(mSecImgBitmaps[sec%10]);
    }

    /**
     * Taking the fields from a formatted string keeps their zero padding. Splitting yyyy-MM-dd-EEE
     * on hyphens gives year, month, day and weekday parts, and each digit character becomes an
     * index into the date glyphs; a month of 3 formats as 03, giving month1 = 0 and month2 = 3.
     */
    void drawDate() {

        Calendar calendar = Calendar.getInstance();

        SimpleDateFormat sdfOutput = new SimpleDateFormat("yyyy-MM-dd-EEE");
        String formattedDateStr = sdfOutput.format(calendar.getTime());

        WFLog.e(TAG, "formatted date string: " + formattedDateStr);

        String[] parts = formattedDateStr.split("\\-");

        // charAt(3) assumes the year part has at least four digits.
        int year1 = Character.getNumericValue(parts[0].charAt(0));
        int year2 = Character.getNumericValue(parts[0].charAt(1));
        int year3 = Character.getNumericValue(parts[0].charAt(2));
        int year4 = Character.getNumericValue(parts[0].charAt(3));
        int month1 = Character.getNumericValue(parts[1].charAt(0));
        int month2 = Character.getNumericValue(parts[1].charAt(1));
        int day1 = Character.getNumericValue(parts[2].charAt(0));
        int day2 = Character.getNumericValue(parts[2].charAt(1));

        mYrDigit1.setImageDrawable(mDateMonthYearImgBitmaps[year1]);
        mYrDigit2.setImageDrawable(mDateMonthYearImgBitmaps[year2]);
        mYrDigit3.setImageDrawable(mDateMonthYearImgBitmaps[year3]);
        mYrDigit4.setImageDrawable(mDateMonthYearImgBitmaps[year4]);

        mMonDigit1.setImageDrawable(mDateMonthYearImgBitmaps[month1]);
        mMonDigit2.setImageDrawable(mDateMonthYearImgBitmaps[month2]);

        mDateDigit1.setImageDrawable(mDateMonthYearImgBitmaps[day1]);
        mDateDigit2.setImageDrawable(mDateMonthYearImgBitmaps[day2]);

        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). Subtracting one gives 0-6, the order
        // in which the weekday images were loaded from mDays.
        int dayOfWeekIndex = calendar.get(Calendar.DAY_OF_WEEK);
        mDayText.setImageDrawable(mDayOfWeekBitmaps[dayOfWeekIndex-1]);
    }

    /**
     * This function will set the color on Digital clockfaces number, colon, Am/pm text, day
     * of week.
     */
    public void setColor() {
        WFLog.d(TAG, "setColor()");
        int iconColor = 0;
        int r_iconColor =0;
        int g_iconColor = 0;
        int b_iconColor = 0;
        int a_iconColor = 0;

        // Tint is applied only when the preview info, its color table and the current color are
        // all present; otherwise every view keeps its previous filter.
        if(mSettingsClockPreviewInfo != null) {
            WFLog.d(TAG,"mSettingsClockPreviewInfo != null");
            if(mSettingsClockPreviewInfo.getColorTable() != null) {
                ColorItem colorTable = mSettingsClockPreviewInfo.getColorTable().getCurColor();
                if(colorTable != null) {
                    WFLog.d(TAG,"getCurColor() != null");
                    String getR = colorTable.getR();
                    String getG = colorTable.getG();
                    String getB = colorTable.getB();
                    String getA = colorTable.getA();
                    // Each channel is parsed as a decimal integer; a null channel counts as 0, and
                    // a non-numeric one throws NumberFormatException. For example A 255, R 255, G
                    // 0, B 0 gives opaque red, 0xFFFF0000, while a null A gives alpha 0.
                    r_iconColor = (getR != null) ? Integer.parseInt(getR) : 0;
                    g_iconColor = (getG != null) ? Integer.parseInt(getG) : 0;
                    b_iconColor = (getB != null) ? Integer.parseInt(getB) : 0;
                    a_iconColor = (getA != null) ? Integer.parseInt(getA) : 0;
                    iconColor = Color.argb(a_iconColor, r_iconColor, g_iconColor, b_iconColor);
                    mAmPmEng.setColorFilter(iconColor);
                    mHrDigit1.setColorFilter(iconColor);
                    mHrDigit2.setColorFilter(iconColor);
                    mColon1.setColorFilter(iconColor);
                    mMinDigit1.setColorFilter(iconColor);
                    mMinDigit2.setColorFilter(iconColor);
                    mColon2.setColorFilter(iconColor);
                    mSecDigit1.setColorFilter(iconColor);
                    mSecDigit2.setColorFilter(iconColor);
                    mYrDigit1.setColorFilter(iconColor);
                    mYrDigit2.setColorFilter(iconColor);
                    mYrDigit3.setColorFilter(iconColor);
                    mYrDigit4.setColorFilter(iconColor);
                    mHyphen1.setColorFilter(iconColor);
                    mMonDigit1.setColorFilter(iconColor);
                    mMonDigit2.setColorFilter(iconColor);
                    mHyphen2.setColorFilter(iconColor);
                    mDateDigit1.setColorFilter(iconColor);
                    mDateDigit2.setColorFilter(iconColor);
                    mDayText.setColorFilter(iconColor);
                    // The battery layer is tinted with the glyphs, while the steps layer and the
                    // background keep their own colors.
                    mBatteryColorProgress.setColorFilter(iconColor);
                }
            }
        }
    }

    /**
     * Converts dp to pixels by display density and rounds half up through the +0.5 before
     * truncation. For example, 10.5 dp at density 1.5 is 15.75, plus 0.5 gives 16.25, so the
     * result is 16 px.
     */
    private int dpToPixel(double dp) {
        return (int) ((dp * mContext.getResources().getDisplayMetrics().density) + 0.5);
    }
}
