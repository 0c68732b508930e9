/*
 * Builds a layered static preview of a digital watch face from image files described by a
 * SettingsClockPreviewInfo. Three full-size ImageViews (hand texture, ring and BPM image) sit
 * beneath an inflated layout that holds digit, AM/PM, day and date views.
 * setSettingsClockPreviewInfo must be called first: it sets the background, ring and BPM images,
 * loads the digit images and draws the time. Each draw pass then repeats the time, reloads and
 * tints the hand texture with the current color, and fills in the day and date from today's date,
 * while the hour and minute digits always read 10:08.
 */
package com.samsung.android.gearoplugin.activity.clocks;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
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
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ClockHand;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class B3ClockView extends FrameLayout {
    private static final String TAG = B3ClockView.class.getSimpleName();
    BitmapDrawable[] mTimeImgBitmaps;
    BitmapDrawable[] mDayImgBitmap;
    BitmapDrawable[] mDateImgBitmap;
    BitmapDrawable mAmImgBitmap;
    BitmapDrawable mPmImgBitmap;
    private View mTimeVIew;
    private ImageView hrDigit1;
    private ImageView hrDigit2;
    private ImageView minDigit1;
    private ImageView minDigit2;
    private ImageView mAmPmKor;
    private ImageView mAmPmEng;
    private ImageView mMaskImage;
    private ImageView mRingImage;
    private ImageView mBPMImage;
    private Context mContext;
    private SettingsClockPreviewInfo mSettingsClockPreviewInfo;
    private ImageView mDayText;
    private ImageView mDateDigit1;
    private ImageView mDateDigit2;

    public B3ClockView(Context context) {
        super(context);
        mContext = context;

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);

        // The three layers are added in this order before inflation, so the hand texture is drawn
        // beneath the ring, the ring beneath the BPM image, and all three beneath the inflated
        // views.
        mMaskImage = new ImageView(mContext);
        addView(mMaskImage);
        mMaskImage.setLayoutParams(layoutParams);

        mRingImage = new ImageView(mContext);
        addView(mRingImage);
        mRingImage.setLayoutParams(layoutParams);

        mBPMImage = new ImageView(mContext);
        addView(mBPMImage);
        mBPMImage.setLayoutParams(layoutParams);

        // With attachToRoot true, inflate returns this view itself, so the lookups below search
        // the children it has just added.
        mTimeVIew = LayoutInflater.from(mContext).inflate(R.layout.activity_dynamic_b3_digital_clock, this, true);
        hrDigit1 = (ImageView) mTimeVIew.findViewById(R.id.hrdigit1);
        hrDigit2 = (ImageView) mTimeVIew.findViewById(R.id.hrdigit2);
        minDigit1 = (ImageView) mTimeVIew.findViewById(R.id.mindigit1);
        minDigit2 = (ImageView) mTimeVIew.findViewById(R.id.mindigit2);
        mAmPmKor = (ImageView) mTimeVIew.findViewById(R.id.am_pm_kor);
        mAmPmEng = (ImageView) mTimeVIew.findViewById(R.id.am_pm_eng);
        mDayText = (ImageView) mTimeVIew.findViewById(R.id.day_text);
        mDateDigit1 = (ImageView) mTimeVIew.findViewById(R.id.date_digit1);
        mDateDigit2 = (ImageView) mTimeVIew.findViewById(R.id.date_digit2);

        setWillNotDraw(true);
        // Ten digit slots each for time and date, indexed by the digit they show.
        mTimeImgBitmaps = new BitmapDrawable[10];
        mDayImgBitmap = new BitmapDrawable[7];
        mDateImgBitmap = new BitmapDrawable[10];
    }

    /**
     * The info must be non-null, and get(0) needs a non-empty list of selected backgrounds; a null
     * first entry selects the default background asset.
     */
    public void setSettingsClockPreviewInfo(SettingsClockPreviewInfo settingsClockPreviewInfo) {
        WFLog.i(TAG, "setSettingsClockPreviewInfo");
        this.mSettingsClockPreviewInfo = settingsClockPreviewInfo;

        String bgFileName = mSettingsClockPreviewInfo.getBGInfo().getSelectedBGList().get(0);
        WFLog.d(TAG, "setSettingsClockPreviewInfo() - Background imageName: " + bgFileName);
        if (bgFileName != null) {
            BitmapDrawable bg = ClockUtils.getDrawableFromFile(mContext, bgFileName);
            setBackground(bg);
        } else {
            BitmapDrawable bg = ClockUtils.getDrawableFromFile(mContext, "B03/b03_preview_bg.png");
            setBackground(bg);
        }

        // Complication images are looked up under "noComplication", with index "1" for the ring
        // and "2" for the BPM image, and a null result falls back to a default asset. Only the BPM
        // name goes through getCountryImageFilepath before it is loaded.
        String ringColorImageFileName = mSettingsClockPreviewInfo.getComplicationImages().getComplicationImage("noComplication", "1");
        WFLog.d(TAG, "setSettingsClockPreviewInfo() - ringColorImageFileName: " + ringColorImageFileName);
        if (ringColorImageFileName == null) {
            ringColorImageFileName = "B03/b03_com_ring_color.png";
        }
        BitmapDrawable ringColorBitmapDrawable = ClockUtils.getDrawableFromFile(mContext, ringColorImageFileName);
        mRingImage.setImageDrawable(ringColorBitmapDrawable);

        String bpmImageFileName = mSettingsClockPreviewInfo.getComplicationImages().getComplicationImage("noComplication", "2");
        WFLog.d(TAG, "setSettingsClockPreviewInfo() - bpmImageFileName: " + bpmImageFileName);
        if (bpmImageFileName == null) {
            bpmImageFileName = "B03/b03_preview_hr.png";
        }
        String bpmImgFilePath = ClockUtils.getCountryImageFilepath(mContext, bpmImageFileName);
        BitmapDrawable bpmBitmapDrawable = ClockUtils.getDrawableFromFile(mContext, bpmImgFilePath);
        mBPMImage.setImageDrawable(bpmBitmapDrawable);

        // Images are loaded before drawTime, which reads them.
        setNumberImageBitmap();

        drawTime();
    }

    /**
     * Takes the seconds texture of the first clock hand (or a default asset if that is null) and
     * shows it rotated 192 degrees about the view centre. This runs from every drawTime, so the
     * file is read again on each pass. Before layout the width and height are 0, so the pivot is
     * the top-left corner; once laid out, a 360x360 view pivots at (180,180), and integer division
     * rounds odd sizes down.
     */
    private void drawSec() {
        String secFileName = ((ClockHand) mSettingsClockPreviewInfo.getClockHandsInfo().getClockHandList().get(0)).getSecTexture().getMainTexture();
        WFLog.d(TAG, "secFileName: " + secFileName);
        if (secFileName == null) {
            secFileName = "B03/b03_preview_hands.png";
        }
        BitmapDrawable secBitmapDrawable = ClockUtils.getDrawableFromFile(mContext, secFileName);
        if (secBitmapDrawable != null) {
            mMaskImage.setImageDrawable(secBitmapDrawable);
            mMaskImage.setPivotX(mMaskImage.getWidth() / 2);
            mMaskImage.setPivotY(mMaskImage.getHeight() / 2);
            mMaskImage.setRotation(192);
            // Tinting happens only when the texture loaded; setColor also tints the ring.
            setColor();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        WFLog.i(TAG, "onDraw..");
        drawTime();
        drawDate();
    }

    /**
     * Only slots that are still null get filled, so each image loads once and later info does not
     * replace it. One loop serves both arrays because each has ten slots: time digits come from
     * the digital preview info and date digits from the date button info.
     */
    public void setNumberImageBitmap() {
        for (int i = 0; i < mTimeImgBitmaps.length; i++) {
            if (mTimeImgBitmaps[i] == null) {
                mTimeImgBitmaps[i] = ClockUtils.getDrawableFromFile(mContext, mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getNumberImage(i + "", "1"));
            }
            if (mDateImgBitmap[i] == null) {
                mDateImgBitmap[i] = ClockUtils.getDrawableFromFile(mContext, mSettingsClockPreviewInfo.getDateButtonImgInfo().getNumberImage(i + "", "1"));
            }
        }

        if (mAmImgBitmap == null) {
            String amImgFilePath = ClockUtils.getCountryImageFilepath(mContext, mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getTimeNotation().getFileImageName(mContext, "AM"));
            mAmImgBitmap = ClockUtils.getDrawableFromFile(mContext, amImgFilePath);
        }

        if (mPmImgBitmap == null) {
            String pmImgFilePath = ClockUtils.getCountryImageFilepath(mContext, mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getTimeNotation().getFileImageName(mContext, "PM"));
            mPmImgBitmap = ClockUtils.getDrawableFromFile(mContext, pmImgFilePath);
        }
    }

    /**
     * Shows hours, an AM/PM marker in 12-hour mode only, then minutes, and ends by reloading and
     * tinting the hand texture.
     */
    private void drawTime() {
        if (DateFormat.is24HourFormat(mContext)) {
            drawHr();
        } else {
            drawHr();
            if (mSettingsClockPreviewInfo != null && mSettingsClockPreviewInfo.getDigitalClockPreviewInfo() != null) {
                // Calendar.AM_PM is 0 before noon and 1 from noon on, so at 09:00 the AM image is
                // shown.
                int format = Calendar.getInstance().get(Calendar.AM_PM);
                Resources res = mContext.getResources();
                Configuration configuration = res.getConfiguration();
                Locale locale = configuration.locale;
                // Korean and Chinese UI languages use the am_pm_kor view and all others am_pm_eng;
                // the unused view becomes INVISIBLE and keeps its space.
                if (locale.getLanguage().equals("ko") || locale.getLanguage().equals("zh")) {
                    mAmPmKor.setVisibility(VISIBLE);
                    mAmPmEng.setVisibility(INVISIBLE);
                    if (format == 0) {
                        mAmPmKor.setImageDrawable(mAmImgBitmap);
                    } else {
                        mAmPmKor.setImageDrawable(mPmImgBitmap);
                    }
                } else {
                    mAmPmKor.setVisibility(INVISIBLE);
                    mAmPmEng.setVisibility(VISIBLE);
                    if (format == 0) {
                        mAmPmEng.setImageDrawable(mAmImgBitmap);
                    } else {
                        mAmPmEng.setImageDrawable(mPmImgBitmap);
                    }
                }
            }

        }
        drawMin();
        drawSec();
    }

    /**
     * Fixed digits 1 and 0, which with drawMin's 0 and 8 read 10:08; nothing is set until the
     * preview info exists.
     */
    void drawHr() {
        if (mSettingsClockPreviewInfo != null) {
            hrDigit1.setImageDrawable(mTimeImgBitmaps[1]);
            hrDigit2.setImageDrawable(mTimeImgBitmaps[0]);
        }
    }

    void drawMin() {
        if (mSettingsClockPreviewInfo != null) {
            minDigit1.setImageDrawable(mTimeImgBitmaps[0]);
            minDigit2.setImageDrawable(mTimeImgBitmaps[8]);
        }
    }

    /**
     * Locale.ENGLISH keeps the weekday abbreviation in English whatever the device locale. On
     * Tuesday the 5th the text is "Tue 05", which splits into "Tue" and "05" and shows date digits
     * 0 and 5.
     */
    public void drawDate() {

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("EEE dd", Locale.ENGLISH);
        String formattedDate = sdf.format(calendar.getTime());
        WFLog.e(TAG, "formatted date string: " + formattedDate);

        String[] array = formattedDate.split(" ");
        String dayString = array[0];
        String dateString = array[1];

        // dd always gives two characters, so charAt(1) exists. getNumericValue returns -1 for a
        // character that is not a digit; such a digit is skipped below, and its view keeps its
        // previous image.
        int digitOne = Character.getNumericValue(dateString.charAt(0));
        int digitTwo = Character.getNumericValue(dateString.charAt(1));

        // The weekday image file is read again on every call, looked up by the English
        // abbreviation and "1".
        mDayText.setImageDrawable(ClockUtils.getDrawableFromFile(mContext, mSettingsClockPreviewInfo.getDateButtonImgInfo().getDayImage(dayString, "1")));

        if (mDateImgBitmap != null && mDateImgBitmap.length != 0) {
            if (digitOne != -1) {
                mDateDigit1.setImageDrawable(mDateImgBitmap[digitOne]);
            }

            if (digitTwo != -1) {
                mDateDigit2.setImageDrawable(mDateImgBitmap[digitTwo]);
            }
        }

    }

    /**
     * Tints the ring and hand images with the color table's current color. Each channel string is
     * parsed as a decimal int and a missing one counts as 0, so R "255", G "0", B "0", A "255"
     * gives opaque red, while a missing alpha gives alpha 0. A non-numeric string throws
     * NumberFormatException. Nothing changes if the info, the table or the current color is null.
     */
    private void setColor() {
        WFLog.d(TAG, "setColor()");
        if (mSettingsClockPreviewInfo != null) {
            WFLog.d(TAG, "mSettingsClockPreviewInfo != null");
            if (mSettingsClockPreviewInfo.getColorTable() != null) {
                ColorItem mainColor = mSettingsClockPreviewInfo.getColorTable().getCurColor();
                if (mainColor != null) {
                    WFLog.d(TAG, "getCurColor() != null");
                    String mainColorR = mainColor.getR();
                    String mainColorB = mainColor.getB();
                    String mainColorG = mainColor.getG();
                    String colorA = mainColor.getA();

                    int r = 0;
                    int g = 0;
                    int b = 0;
                    int a = 0;
                    if (mainColorR != null) {
                        r = Integer.parseInt(mainColorR);
                    }
                    if (mainColorG != null) {
                        g = Integer.parseInt(mainColorG);
                    }
                    if (mainColorB != null) {
                        b = Integer.parseInt(mainColorB);
                    }
                    if (colorA != null) {
                        a = Integer.parseInt(colorA);
                    }
                    int color = Color.argb(a, r, g, b);
                    // setColorFilter(int) uses PorterDuff SRC_ATOP, so only the non-transparent
                    // pixels of the images take the color.
                    mRingImage.setColorFilter(color);
                    mMaskImage.setColorFilter(color);
                }

            }
        }
    }

}
