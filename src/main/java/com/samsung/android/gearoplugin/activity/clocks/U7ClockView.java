/*
 * Builds a static preview of a digital watch face in which every digit, separator and AM/PM marker
 * is an image rather than text. Once preview settings are supplied, setSettingsClockPreviewInfo
 * picks the background and complication images, loads and caches ten scaled digit bitmaps for each
 * of three sets (hour/minute, second, date) plus the separator and AM/PM images, and tints
 * everything with the chosen colour. drawTime then copies cached bitmaps into the child
 * ImageViews: the time is always shown as 10:08:32, while the AM/PM marker and the date come from
 * the device clock. Every draw step does nothing until the settings object has been set, and the
 * digit lookups return null until the caches are filled.
 */
package com.samsung.android.gearoplugin.activity.clocks;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.samsung.android.hostmanager.wearablesettings.datamodels.Complication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * A FrameLayout whose children are a full-size complication image and the inflated clock layout;
 * the digit slots are looked up once in the constructor and reused.
 */
public class U7ClockView extends FrameLayout {
    private static final String TAG = U7ClockView.class.getSimpleName();
    /**
     * Only read by the log line in drawTime.
     */
    private boolean mIscaptureReq = false;
    Context mContext = null;
    View mU7ClockView;
    SettingsClockPreviewInfo mSettingsClockPreviewInfo;

    /**
     * Type codes that pick the digit set; setNumberImageBitmap passes the same numbers as the
     * strings "1", "2" and "3" when fetching image names.
     */
    private static final int HOUR_MIN_TYPE = 1;
    private static final int SEC_TYPE = 2;
    private static final int DATE_TYPE = 3;

    ImageView mCompliImage, mWeatehrCompliImg;
    ImageView mHrDigit1, mHrDigit2, mMinDigit1, mMinDigit2, mSecDigit1, mSecDigit2;
    ImageView mColon1, mColon2, mAmPmEng;
    ImageView mYrDigit1, mYrDigit2, mYrDigit3, mYrDigit4, mMonDigit1, mMonDigit2, mDayDigit1, mDayDigit2, mHyphen1, mHyphen2;

    /**
     * Bitmap caches filled lazily by setNumberImageBitmap. Each array holds one scaled image per
     * digit, indexed 0 to 9.
     */
    Bitmap mHrMinColonBitmap, mMinSecColonBitmap, mDateHyphenBitmap;
    Bitmap mAmImgBitmap, mPmImgBitmap;
    Bitmap[] mHrMinImgBitmaps;
    Bitmap[] mSecImgBitmaps;
    Bitmap[] mDateImgBitmaps;

    public U7ClockView(final Context context) {
        super(context);
        WFLog.i(TAG, "U7ClockView constructor starts...");

        mContext = context;

        LayoutParams lParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(lParams);
        // Added before the layout is inflated, so this image is the first child and is drawn
        // beneath every inflated view.
        mCompliImage = new ImageView(mContext);
        addView(mCompliImage);

        // With attachToRoot true, inflate adds the layout's views to this FrameLayout and returns
        // the root, so mU7ClockView refers to this view itself.
        mU7ClockView = LayoutInflater.from(mContext).inflate(R.layout.activity_dynamic_u7_digital_clock, this, true);

        mWeatehrCompliImg = (ImageView)mU7ClockView.findViewById(R.id.weather_compli);
        mHrDigit1 = (ImageView)mU7ClockView.findViewById(R.id.hr_digit1);
        mHrDigit2 = (ImageView)mU7ClockView.findViewById(R.id.hr_digit2);
        mMinDigit1 = (ImageView)mU7ClockView.findViewById(R.id.min_digit1);
        mMinDigit2 = (ImageView)mU7ClockView.findViewById(R.id.min_digit2);
        mSecDigit1 = (ImageView)mU7ClockView.findViewById(R.id.sec_digit1);
        mSecDigit2 = (ImageView)mU7ClockView.findViewById(R.id.sec_digit2);
        mColon1 = (ImageView)mU7ClockView.findViewById(R.id.hr_min_colon);
        mColon2 = (ImageView)mU7ClockView.findViewById(R.id.min_sec_colon);
        mAmPmEng = (ImageView)mU7ClockView.findViewById(R.id.am_pm_eng);

        mYrDigit1 = (ImageView)mU7ClockView.findViewById(R.id.year_digit1);
        mYrDigit2 = (ImageView)mU7ClockView.findViewById(R.id.year_digit2);
        mYrDigit3 = (ImageView)mU7ClockView.findViewById(R.id.year_digit3);
        mYrDigit4 = (ImageView)mU7ClockView.findViewById(R.id.year_digit4);
        mMonDigit1 = (ImageView)mU7ClockView.findViewById(R.id.mon_digit1);
        mMonDigit2 = (ImageView)mU7ClockView.findViewById(R.id.mon_digit2);
        mDayDigit1 = (ImageView)mU7ClockView.findViewById(R.id.day_digit1);
        mDayDigit2 = (ImageView)mU7ClockView.findViewById(R.id.day_digit2);
        mHyphen1 = (ImageView)mU7ClockView.findViewById(R.id.yr_mon_hyphen);
        mHyphen2 = (ImageView)mU7ClockView.findViewById(R.id.mon_day_hyphen);

        mHrMinImgBitmaps = new Bitmap[10];
        mSecImgBitmaps = new Bitmap[10];
        mDateImgBitmaps = new Bitmap[10];

        // Declares that the view does no drawing of its own; all visible content comes from images
        // set on the child views.
        setWillNotDraw(true);

    }

    /**
     * Stores the settings, then sets up background, complication, weather icon, separators and
     * tint; passing null stores null and changes nothing on screen.
     */
    public void setSettingsClockPreviewInfo(SettingsClockPreviewInfo settingsClockPreviewInfo) {
        WFLog.i(TAG, "setSettingsClockPreviewInfo");
        mSettingsClockPreviewInfo = settingsClockPreviewInfo;

        if (mSettingsClockPreviewInfo != null) {
            // This runs before setNumberImageBitmap, so on the first call the digit arrays still
            // hold null and the digit slots receive null images. The AM/PM image is likewise still
            // null in 12-hour mode. Real digits appear only on a later drawTime call.
            drawTime();

            ArrayList<String> bgImagesList = mSettingsClockPreviewInfo.getBGInfo().getSelectedBGList();
            // An empty or missing list falls back to the bundled default background.
            if (bgImagesList == null || bgImagesList.size() == 0) {
                setBackground(ClockUtils.getDrawableFromFile(mContext, "U07/u07_bg.png"));
            } else {
                String imageName = bgImagesList.get(0);
                WFLog.d(TAG, "setSettingsClockPreviewInfo() - Background imageName: " + imageName);
                setBackground(ClockUtils.getDrawableFromFile(mContext, imageName));
            }

            // Stays empty when no complication is selected, and that empty id is still passed to
            // getAllComplicationImage.
            String id = "";
            if (mSettingsClockPreviewInfo.getSelectedComplicationList() != null
                    && mSettingsClockPreviewInfo.getSelectedComplicationList().size() != 0) {
                Complication complication = (Complication) mSettingsClockPreviewInfo.getSelectedComplicationList().get(0);
                id = complication.getID();
                WFLog.e(TAG, "complication id: " + id);
            }

            ArrayList<String> complicationImage = mSettingsClockPreviewInfo.getComplicationImages().getAllComplicationImage(id);
            if (complicationImage == null || complicationImage.size() == 0) {
                mCompliImage.setImageDrawable(ClockUtils.getDrawableFromFile(mContext, "U07/u07_complication.png"));
            } else {
                mCompliImage.setImageDrawable(ClockUtils.getDrawableFromFile(mContext, complicationImage.get(0)));
            }

            // The weather slot always shows the same bundled rain icon, whatever the settings say.
            mWeatehrCompliImg.setImageBitmap(getScaledBitmap(ClockUtils.getDrawableFromFile(mContext, "U07/preview_weather_rain_icon.png")));

            // The separators are assigned from the cache right after it is filled. The same hyphen
            // bitmap is shared by both date separators.
            setNumberImageBitmap();
            mColon1.setImageBitmap(mHrMinColonBitmap);
            mColon2.setImageBitmap(mMinSecColonBitmap);
            mHyphen1.setImageBitmap(mDateHyphenBitmap);
            mHyphen2.setImageBitmap(mDateHyphenBitmap);

            setColor();
        }
    }

    /**
     * Redraws the digit images, and any exception is printed instead of being thrown out of the
     * draw pass.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        try {
            drawTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one ARGB colour from the current colour item and applies it as a tint to all 21 image
     * slots. Does nothing if the settings, colour table or current colour is missing.
     */
    public void setColor() {
        WFLog.d(TAG, "setColor()");
        if (mSettingsClockPreviewInfo != null) {
            WFLog.d(TAG, "mSettingsClockPreviewInfo != null");

            if (mSettingsClockPreviewInfo.getColorTable() != null) {
                final ColorItem colorItem = mSettingsClockPreviewInfo.getColorTable().getCurColor();
                if (colorItem != null) {
                    WFLog.d(TAG, "getCurColor() != null");
                    final String cr = colorItem.getR();
                    final String cg = colorItem.getG();
                    final String cb = colorItem.getB();
                    final String ca = colorItem.getA();
                    // A missing component stays 0, so an item without an alpha value yields a
                    // fully transparent tint. A non-numeric string makes parseInt throw
                    // NumberFormatException.
                    int r = 0, g = 0, b = 0, a = 0;
                    if (cr != null)
                        r = Integer.parseInt(cr);
                    if (cg != null)
                        g = Integer.parseInt(cg);
                    if (cb != null)
                        b = Integer.parseInt(cb);
                    if (ca != null)
                        a = Integer.parseInt(ca);

                    // Example: R "255", G "128", B "0", A "255" gives 0xFFFF8000, an opaque
                    // orange.
                    final int color = Color.argb(a, r, g, b);

                    // setColorFilter(int) uses SRC_ATOP, so each image's shape is kept and its
                    // pixels take the tint colour.
                    mCompliImage.setColorFilter(color);
                    mWeatehrCompliImg.setColorFilter(color);
                    mHrDigit1.setColorFilter(color);
                    mHrDigit2.setColorFilter(color);
                    mMinDigit1.setColorFilter(color);
                    mMinDigit2.setColorFilter(color);
                    mSecDigit1.setColorFilter(color);
                    mSecDigit2.setColorFilter(color);
                    mColon1.setColorFilter(color);
                    mColon2.setColorFilter(color);
                    mAmPmEng.setColorFilter(color);
                    mYrDigit1.setColorFilter(color);
                    mYrDigit2.setColorFilter(color);
                    mYrDigit3.setColorFilter(color);
                    mYrDigit4.setColorFilter(color);
                    mMonDigit1.setColorFilter(color);
                    mMonDigit2.setColorFilter(color);
                    mDayDigit1.setColorFilter(color);
                    mDayDigit2.setColorFilter(color);
                    mHyphen1.setColorFilter(color);
                    mHyphen2.setColorFilter(color);
                }
            }
        }
    }

    /**
     * Requires mSettingsClockPreviewInfo to be non-null, since every branch dereferences it. Each
     * slot is loaded only while it is null, so images loaded for one settings object stay in place
     * after later calls with different settings.
     */
    public void setNumberImageBitmap() {
        for (int i = 0; i < 10; i++) {
            if (mHrMinImgBitmaps[i] == null) {
                // The digit is passed as a string, for example "7", together with the set code,
                // which selects the file name for that glyph.
                mHrMinImgBitmaps[i] = getScaledBitmap(ClockUtils.getDrawableFromFile(mContext,
                        mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getNumberImage("" + i, "1")));
            }
            if (mSecImgBitmaps[i] == null) {
                mSecImgBitmaps[i] = getScaledBitmap(ClockUtils.getDrawableFromFile(mContext,
                        mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getNumberImage("" + i, "2")));
            }
            if (mDateImgBitmaps[i] == null) {
                mDateImgBitmaps[i] = getScaledBitmap(ClockUtils.getDrawableFromFile(mContext,
                        mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getNumberImage("" + i, "3")));
            }
        }

        if (mHrMinColonBitmap == null) {
            mHrMinColonBitmap = getScaledBitmap(ClockUtils.getDrawableFromFile(mContext,
                    mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getTimeMark().getImageFile("1")));
        }
        if (mMinSecColonBitmap == null) {
            mMinSecColonBitmap = getScaledBitmap(ClockUtils.getDrawableFromFile(mContext,
                    mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getTimeMark().getImageFile("2")));
        }
        if (mDateHyphenBitmap == null) {
            mDateHyphenBitmap = getScaledBitmap(ClockUtils.getDrawableFromFile(mContext,
                    mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getTimeMark().getImageFile("3")));
        }

        // The AM and PM file names are passed through getCountryImageFilepath before loading.
        if (mAmImgBitmap == null) {
            mAmImgBitmap = getScaledBitmap(ClockUtils.getDrawableFromFile(mContext,
                    ClockUtils.getCountryImageFilepath(mContext,
                            mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getTimeNotation().getFileImageName(mContext, "AM"))));
        }
        if (mPmImgBitmap == null) {
            mPmImgBitmap = getScaledBitmap(ClockUtils.getDrawableFromFile(mContext,
                    ClockUtils.getCountryImageFilepath(mContext,
                            mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getTimeNotation().getFileImageName(mContext, "PM"))));
        }
    }

    /**
     * number must be 0 to 9, otherwise the array access throws ArrayIndexOutOfBoundsException. Any
     * type other than the three codes returns null, as does a slot not yet loaded.
     */
    public Bitmap getNumberImageBitmap(int number, int type) {
        if (type == HOUR_MIN_TYPE) {
            return mHrMinImgBitmaps[number];
        } else if (type == SEC_TYPE) {
            return mSecImgBitmaps[number];
        } else if (type == DATE_TYPE) {
            return mDateImgBitmaps[number];
        }
        return null;
    }

    /**
     * Hides the AM/PM marker first so that it stays hidden in 24-hour mode. In 12-hour mode it is
     * shown only when settings exist, using the current Calendar.AM_PM field.
     */
    public void drawTime() {

        WFLog.i(TAG, "drawTime() - mIscaptureReq: " + mIscaptureReq );
        mAmPmEng.setVisibility(GONE);
        if (DateFormat.is24HourFormat(mContext)) {
            // Both branches draw the fixed hour 10 and show the leading hour digit.
            drawHr(10);
            mHrDigit1.setVisibility(VISIBLE);
        } else {
            if (mSettingsClockPreviewInfo != null) {
                Calendar cal = Calendar.getInstance();

                int amPm = cal.get(Calendar.AM_PM);
                mAmPmEng.setVisibility(VISIBLE);
                if (amPm == Calendar.AM) {
                    mAmPmEng.setImageBitmap(mAmImgBitmap);
                } else {
                    mAmPmEng.setImageBitmap(mPmImgBitmap);
                }
            }

            mHrDigit1.setVisibility(VISIBLE);

            drawHr(10);
        }

        // Minutes and seconds are fixed at 08 and 32; 8 splits into the digits 0 and 8.
        drawMin(8);
        drawSec(32);
        drawDate();
    }

    /**
     * Splits the hour into tens and units: 10 gives h10 = 1 and h1 = 0.
     */
    void drawHr(final int hourvalue) {
        //hr
        WFLog.i(TAG, "drawHour");
        int h10 = hourvalue / 10;
        int h1 = hourvalue % 10;
        if (mSettingsClockPreviewInfo != null) {
            // In 12-hour mode a zero tens digit is not drawn, and the slot keeps its previous
            // image. The hour 10 always has tens digit 1, so the slot is set here.
            if (DateFormat.is24HourFormat(mContext) || h10 != 0) {
                mHrDigit1.setImageBitmap(getNumberImageBitmap(h10, HOUR_MIN_TYPE));
            }
            mHrDigit2.setImageBitmap(getNumberImageBitmap(h1, HOUR_MIN_TYPE));
        }
    }

    /**
     * Splits the minute into tens and units and draws both from the hour/minute digit set.
     */
    void drawMin(final int minvalue) {

        //min
        WFLog.i(TAG, "drawMin");

        int m10 = minvalue / 10;
        int m1 = minvalue % 10;
        if (mSettingsClockPreviewInfo != null) {
            mMinDigit1.setImageBitmap(getNumberImageBitmap(m10, HOUR_MIN_TYPE));
            mMinDigit2.setImageBitmap(getNumberImageBitmap(m1, HOUR_MIN_TYPE));
        }
    }

    /**
     * Same tens/units split as drawMin, but uses the separate second digit set; 32 gives 3 and 2.
     */
    void drawSec(final int secvalue) {

        //sec
        WFLog.i(TAG, "drawSec");

        int s10 = secvalue / 10;
        int s1 = secvalue % 10;

        if (mSettingsClockPreviewInfo != null) {
            mSecDigit1.setImageBitmap(getNumberImageBitmap(s10, SEC_TYPE));
            mSecDigit2.setImageBitmap(getNumberImageBitmap(s1, SEC_TYPE));
        }
    }

    /**
     * Formats today's date as yyyy-MM-dd in the default locale, splits it on the hyphens and maps
     * each character to its digit value.
     */
    void drawDate() {
        WFLog.i(TAG, "drawDate");
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = dateFormat.format(cal.getTime());
        WFLog.e(TAG, "formatted date string: " + currentDate);

        String[] datetime = currentDate.split("\\-");
        String year_d = datetime[0];
        String month_d = datetime[1];
        String day_d = datetime[2];

        // This assumes a four-character year and two-character month and day; charAt throws
        // StringIndexOutOfBoundsException on anything shorter. A month such as 7 is formatted "07"
        // and gives the digits 0 and 7.
        int yearVal_d1 = Character.getNumericValue(year_d.charAt(0));
        int yearVal_d2 = Character.getNumericValue(year_d.charAt(1));
        int yearVal_d3 = Character.getNumericValue(year_d.charAt(2));
        int yearVal_d4 = Character.getNumericValue(year_d.charAt(3));
        int monVal_d1 = Character.getNumericValue(month_d.charAt(0));
        int monVal_d2 = Character.getNumericValue(month_d.charAt(1));
        int dayVal_d1 = Character.getNumericValue(day_d.charAt(0));
        int dayVal_d2 = Character.getNumericValue(day_d.charAt(1));

        if (mSettingsClockPreviewInfo != null) {
            mYrDigit1.setImageBitmap(getNumberImageBitmap(yearVal_d1, DATE_TYPE));
            mYrDigit2.setImageBitmap(getNumberImageBitmap(yearVal_d2, DATE_TYPE));
            mYrDigit3.setImageBitmap(getNumberImageBitmap(yearVal_d3, DATE_TYPE));
            mYrDigit4.setImageBitmap(getNumberImageBitmap(yearVal_d4, DATE_TYPE));

            mMonDigit1.setImageBitmap(getNumberImageBitmap(monVal_d1, DATE_TYPE));
            mMonDigit2.setImageBitmap(getNumberImageBitmap(monVal_d2, DATE_TYPE));

            mDayDigit1.setImageBitmap(getNumberImageBitmap(dayVal_d1, DATE_TYPE));
            mDayDigit2.setImageBitmap(getNumberImageBitmap(dayVal_d2, DATE_TYPE));
        }
    }

    /**
     * Halves the source bitmap's size, then multiplies by screen density, so a 200x100 image at
     * density 3.0 becomes 300x150. A null drawable returns null.
     */
    Bitmap getScaledBitmap(BitmapDrawable drawable) {
        WFLog.d(TAG, "getScaledBitmap()");
        float scaledWidth = mContext.getResources().getDisplayMetrics().density;
        WFLog.d(TAG, "scaledWidth: " + scaledWidth);
        Bitmap scaledBitmap = null;
        if (drawable != null) {
            float w = (float) drawable.getBitmap().getWidth() / 2;
            float h = (float) drawable.getBitmap().getHeight() / 2;
            // The float products are truncated by the int casts, and true requests filtered
            // scaling.
            scaledBitmap = Bitmap.createScaledBitmap(drawable.getBitmap(), (int) (w * scaledWidth), (int) (h * scaledWidth), true);
        }
        return scaledBitmap;
    }

}
