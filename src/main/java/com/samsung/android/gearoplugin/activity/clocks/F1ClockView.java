/*
 * Builds a preview of a digital watch face: a frame with full-size battery and health overlay
 * images plus an inflated layout of digit and separator image views. setSettingsClockPreviewInfo()
 * stores the settings, sets the background and overlays, loads and caches digit, AM/PM and
 * date-separator images through setNumberImageBitmap(), applies the current color, and sets the
 * time digits. Until it runs, the image caches are empty. The time shown is fixed at 10:08, while
 * drawDate() fills the year, month and day digits from the current date on each onDraw().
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

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsClockPreviewInfo;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class F1ClockView extends FrameLayout {
    private static final String TAG = F1ClockView.class.getSimpleName();
    private static Locale mLocale;
    private BitmapDrawable mDateHyphenBitmap;
    /**
     * Cached digit images indexed by digit value 0 to 9, one array per number set; entries are
     * loaded only while null, so they persist across later settings changes.
     */
    private BitmapDrawable[] mHrImgBitmaps;
    private BitmapDrawable[] mMinImgBitmaps;
    private BitmapDrawable[] mDateImgBitmaps;
    private BitmapDrawable mAmImgBitmap;
    private BitmapDrawable mPmImgBitmap;
    private SettingsClockPreviewInfo mSettingsClockPreviewInfo;
    private String mDays[] = {"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};
    private Context mContext;
    private ImageView mBatteryImage;
    private ImageView mHealthPreview;
    private View mTimeVIew;
    private ImageView mHrDigit1;
    private ImageView mHrDigit2;
    private ImageView mMinDigit1;
    private ImageView mMinDigit2;
    private ImageView mAmPmEng;
    private ImageView mYrDigit1;
    private ImageView mYrDigit2;
    private ImageView mYrDigit3;
    private ImageView mYrDigit4;
    private ImageView mMonDigit1;
    private ImageView mMonDigit2;
    private ImageView mDateDigit1;
    private ImageView mDateDigit2;
    private ImageView mHyphen1;
    private ImageView mHyphen2;

    public F1ClockView (Context context) {
        super(context);
        WFLog.i(TAG, "F1ClockView constructor starts...");
        this.mContext = context;
        // The same MATCH_PARENT params are shared by the frame and both overlay images, so the
        // battery and health images cover the whole face.
        FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(fp);
        mBatteryImage = new ImageView(this.mContext);
        addView(mBatteryImage);
        mBatteryImage.setLayoutParams(fp);
        mHealthPreview = new ImageView(this.mContext);
        addView(mHealthPreview);
        mHealthPreview.setLayoutParams(fp);
        // Inflated with attachToRoot true, so the layout's views join this frame above the two
        // overlay images and the returned view is this frame; the findViewById calls below search
        // it.
        mTimeVIew = LayoutInflater.from(mContext).inflate(R.layout.activity_dynamic_f1_digital_clock, this, true);
        mHrDigit1 = (ImageView) mTimeVIew.findViewById(R.id.hr_digit1);
        mHrDigit2 = (ImageView) mTimeVIew.findViewById(R.id.hr_digit2);
        mMinDigit1 = (ImageView) mTimeVIew.findViewById(R.id.min_digit1);
        mMinDigit2 = (ImageView) mTimeVIew.findViewById(R.id.min_digit2);
        mAmPmEng = (ImageView) mTimeVIew.findViewById(R.id.am_pm_eng);
        mYrDigit1 = (ImageView) mTimeVIew.findViewById(R.id.year_digit1);
        mYrDigit2 = (ImageView) mTimeVIew.findViewById(R.id.year_digit2);
        mYrDigit3 = (ImageView) mTimeVIew.findViewById(R.id.year_digit3);
        mYrDigit4 = (ImageView) mTimeVIew.findViewById(R.id.year_digit4);
        mMonDigit1 = (ImageView) mTimeVIew.findViewById(R.id.mon_digit1);
        mMonDigit2 = (ImageView) mTimeVIew.findViewById(R.id.mon_digit2);
        mDateDigit1 = (ImageView) mTimeVIew.findViewById(R.id.date_digit1);
        mDateDigit2 =(ImageView) mTimeVIew.findViewById(R.id.date_digit2);
        mHyphen1 = (ImageView) mTimeVIew.findViewById(R.id.yr_mon_hyphen);
        mHyphen2 = (ImageView) mTimeVIew.findViewById(R.id.mon_day_hyphen);
        setWillNotDraw(true);
        // Ten slots each, one per digit 0 to 9.
        mHrImgBitmaps = new BitmapDrawable[10];
        mMinImgBitmaps = new BitmapDrawable[10];
        mDateImgBitmaps = new BitmapDrawable[10];
        mLocale = mContext.getResources().getConfiguration().locale;
    }

    /**
     * Needs a selected background list with at least one entry, since get(0) is read before any
     * null check; a null entry falls back to the bundled background file.
     */
    public void setSettingsClockPreviewInfo(SettingsClockPreviewInfo settingsClockPreviewInfo) {
        WFLog.i(TAG, "setSettingsClockPreviewInfo");
        mSettingsClockPreviewInfo = settingsClockPreviewInfo;
        String bgFileName = settingsClockPreviewInfo.getBGInfo().getSelectedBGList().get(0);
        String batteryImageFileName = null;
        String healthImageFileName = null;
        WFLog.d(TAG, "setSettingsClockPreviewInfo() - Background imageName: " + bgFileName);
        if (bgFileName != null) {
            setBackground(ClockUtils.getDrawableFromFile(mContext, bgFileName));
        } else {
            setBackground(ClockUtils.getDrawableFromFile(mContext, "F01/hourglass_bg.png"));
        }

        batteryImageFileName = mSettingsClockPreviewInfo.getComplicationImages().getComplicationImage("noComplication", "1");
        WFLog.d(TAG, "setSettingsClockPreviewInfo() - batteryImageFileName: " + batteryImageFileName);
        if (batteryImageFileName == null) {
            batteryImageFileName = "F01/hourglass_preview_battery_hr.png";
        } else {
            // Only the part after the last slash is lower-cased, so "F01/Battery_HR.png" becomes
            // "F01/battery_hr.png"; a name without a slash makes substring(0, -1) throw
            // StringIndexOutOfBoundsException.
            batteryImageFileName = batteryImageFileName.substring(0, batteryImageFileName.lastIndexOf("/"))
                    + batteryImageFileName.substring(batteryImageFileName.lastIndexOf("/")).toLowerCase();
            WFLog.d(TAG, "Lower case converted batteryImageFileName:" + batteryImageFileName);
        }
        mBatteryImage.setImageDrawable(ClockUtils.getDrawableFromFile(mContext, ClockUtils.getCountryImageFilepath(mContext, batteryImageFileName)));


        healthImageFileName = mSettingsClockPreviewInfo.getComplicationImages().getComplicationImage("noComplication", "2");
        WFLog.d(TAG, "setSettingsClockPreviewInfo() - healthImageFielName: " + healthImageFileName);
        if (healthImageFileName == null) {
            healthImageFileName = "F01/hourglass_preview_health.png";
        }
        mHealthPreview.setImageDrawable(ClockUtils.getDrawableFromFile(mContext, ClockUtils.getCountryImageFilepath(mContext, healthImageFileName)));

        // On the first call mDateHyphenBitmap is still null because setNumberImageBitmap() runs
        // below, so the bundled colon image is used; later calls use the separator loaded from the
        // settings.
        if(mDateHyphenBitmap != null) {
            mHyphen1.setImageDrawable(mDateHyphenBitmap);
            mHyphen2.setImageDrawable(mDateHyphenBitmap);
        }

        else {
            mHyphen1.setImageDrawable(ClockUtils.getDrawableFromFile(mContext, "F01/hourglass_info_date_colon.png"));
            mHyphen2.setImageDrawable(ClockUtils.getDrawableFromFile(mContext, "F01/hourglass_info_date_colon.png"));
        }

        // The digit and AM/PM images are loaded before drawTime() reads them; setColor() only sets
        // filters on the views, which stay when their drawables change.
        setNumberImageBitmap();
        setColor();
        drawTime();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both calls only set drawables on the child image views; drawDate() is invoked only from
        // here.
        drawTime();
        drawDate();
    }

    public void setNumberImageBitmap() {
        // Loads number sets "2" (hours), "3" (minutes) and "4" (date) for digits 0 to 9; only null
        // slots are filled, so a later call with different settings keeps the earlier images.
        for (int i = 0; i < mHrImgBitmaps.length; i++) {
            if (null == mHrImgBitmaps[i]) {
                mHrImgBitmaps[i] = ClockUtils.getDrawableFromFile(mContext, mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getNumberImage("" + i, "2"));
            }
            if (null == mMinImgBitmaps[i]) {
                mMinImgBitmaps[i] = ClockUtils.getDrawableFromFile(mContext, mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getNumberImage("" + i, "3"));
            }
            if (null == mDateImgBitmaps[i]) {
                mDateImgBitmaps[i] = ClockUtils.getDrawableFromFile(mContext, mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getNumberImage("" + i, "4"));
            }
        }

        if (null == mDateHyphenBitmap) {
            mDateHyphenBitmap = ClockUtils.getDrawableFromFile(mContext,mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getTimeMark().getImageFile("1"));
        }

        // Both AM and PM images are cached, but drawTime() only ever shows the AM one.
        if (null == mAmImgBitmap) {
            mAmImgBitmap = ClockUtils.getDrawableFromFile(mContext,
                    ClockUtils.getCountryImageFilepath(mContext,
                            mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getTimeNotation().getFileImageName(mContext, "AM")));
        }
        if (null == mPmImgBitmap) {
            mPmImgBitmap = ClockUtils.getDrawableFromFile(mContext,
                    ClockUtils.getCountryImageFilepath(mContext,
                            mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getTimeNotation().getFileImageName(mContext, "PM")));
        }
    }

    private void drawTime() {
        //Draw Hr Min
        Calendar.getInstance();

        // In 24-hour format the AM/PM view is hidden; otherwise it gets the AM image, matching the
        // fixed 10:08 preview time. Either way the same hour digits are drawn.
        if (DateFormat.is24HourFormat(mContext)) {
            mAmPmEng.setVisibility(INVISIBLE);
            drawHr();
        } else {
            mAmPmEng.setImageDrawable(mAmImgBitmap);
            drawHr();
        }
        drawMin();
    }

    void drawHr() {
        // Shows a fixed hour of 10 from the cached digit images, whatever the current time.
        mHrDigit1.setImageDrawable(mHrImgBitmaps[1]);
        mHrDigit2.setImageDrawable(mHrImgBitmaps[0]);
    }

    void drawMin() {
        // Shows fixed minutes of 08.
        mMinDigit1.setImageDrawable(mMinImgBitmaps[0]);
        mMinDigit2.setImageDrawable(mMinImgBitmaps[8]);
    }

    void drawDate() {
        //Draw Date
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = formatter.format(Calendar.getInstance().getTime());
        WFLog.e(TAG, "formatted date string: " + formattedDate);
        String[] splittedDateStr = formattedDate.split("\\-");
        String year = splittedDateStr[0];
        String month = splittedDateStr[1];
        String day = splittedDateStr[2];

        // Character.getNumericValue turns each digit character into 0 to 9, which indexes
        // mDateImgBitmaps directly; a slot never loaded sets a null drawable and leaves that view
        // empty.
        int yr1 = Character.getNumericValue(year.charAt(0));
        int yr2 = Character.getNumericValue(year.charAt(1));
        int yr3 = Character.getNumericValue(year.charAt(2));
        int yr4 = Character.getNumericValue(year.charAt(3));
        int mon1 = Character.getNumericValue(month.charAt(0));
        int mon2 = Character.getNumericValue(month.charAt(1));
        int date1 = Character.getNumericValue(day.charAt(0));
        int date2 = Character.getNumericValue(day.charAt(1));
        mYrDigit1.setImageDrawable(mDateImgBitmaps[yr1]);
        mYrDigit2.setImageDrawable(mDateImgBitmaps[yr2]);
        mYrDigit3.setImageDrawable(mDateImgBitmaps[yr3]);
        mYrDigit4.setImageDrawable(mDateImgBitmaps[yr4]);
        mMonDigit1.setImageDrawable(mDateImgBitmaps[mon1]);
        mMonDigit2.setImageDrawable(mDateImgBitmaps[mon2]);
        mDateDigit1.setImageDrawable(mDateImgBitmaps[date1]);
        mDateDigit2.setImageDrawable(mDateImgBitmaps[date2]);
    }

    private void setColor() {
        WFLog.d(TAG, "setColor()");
        // Nothing is tinted until settings with a current color are stored.
        if (mSettingsClockPreviewInfo != null) {
            WFLog.d(TAG, "mSettingsClockPreviewInfo != null");
            if (mSettingsClockPreviewInfo.getColorTable() != null) {
                ColorItem colorItem = mSettingsClockPreviewInfo.getColorTable().getCurColor();
                if(colorItem != null) {
                    WFLog.d(TAG, "getCurColor() != null");
                    String colorR = colorItem.getR();
                    String colorG = colorItem.getG();
                    String colorB = colorItem.getB();
                    String colorA = colorItem.getA();
                    int red = 0;
                    int green = 0;
                    int blue = 0;
                    int alpha = 0;
                    // Missing components stay 0, including alpha; a non-numeric string makes
                    // parseInt throw NumberFormatException.
                    if (colorR != null) {
                        red = Integer.parseInt(colorR);
                    }
                    if (colorG != null) {
                        green = Integer.parseInt(colorG);
                    }
                    if (colorB != null) {
                        blue = Integer.parseInt(colorB);
                    }
                    if (colorA != null) {
                        alpha = Integer.parseInt(colorA);
                    }
                    // Components are expected in 0 to 255; R 255, G 128, B 0 and A 255 give
                    // 0xFFFF8000.
                    int color = Color.argb(alpha, red, green, blue);
                    // Only the time digits, the AM/PM mark and the battery image are tinted; the
                    // date digits, separators and health image keep their own colors.
                    mHrDigit1.setColorFilter(color);
                    mHrDigit2.setColorFilter(color);
                    mMinDigit1.setColorFilter(color);
                    mMinDigit2.setColorFilter(color);
                    mAmPmEng.setColorFilter(color);
                    mBatteryImage.setColorFilter(color);
                }
            }
        }
    }
}
