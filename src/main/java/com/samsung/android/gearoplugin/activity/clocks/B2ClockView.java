/*
 * Renders a static preview of a digital watch face from image files described by a
 * SettingsClockPreviewInfo. A background, chosen through the current time-zone entry, is drawn
 * rotated into an off-screen bitmap and shown behind the inflated digit layout, whose ImageViews
 * receive digit and AM/PM images. setSettingsClockPreviewInfo must come first: it stores the info,
 * loads the images, builds the background and fills the digits, and each later draw pass repeats
 * the background and digit steps. The digits always read 10:08, not the current time.
 */
package com.samsung.android.gearoplugin.activity.clocks;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsClockPreviewInfo;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.TimeZone;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.TimeZoneInfo;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.TimeZoneSet;

import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

public class B2ClockView extends FrameLayout {
    private static final String TAG = B2ClockView.class.getSimpleName();
    /**
     * The source background as loaded; it is redrawn rotated into mCanvasBitmap through mCanvas,
     * and mCanvasBitmapDrawable wraps that bitmap for display in mMaskImage.
     */
    Bitmap mBGBitmap;
    Paint mPaint;
    Canvas mCanvas;
    Bitmap mCanvasBitmap;
    BitmapDrawable mCanvasBitmapDrawable;
    /**
     * Digit images indexed by the digit they show, 0 to 9.
     */
    BitmapDrawable[] mTimeImgBitmaps;
    BitmapDrawable mAmImgBitmap;
    BitmapDrawable mPmImgBitmap;
    private View mTimeVIew;
    private ImageView hrDigit1;
    private ImageView hrDigit2;
    private ImageView minDigit1;
    private ImageView minDigit2;
    private ImageView ampmKor;
    private ImageView ampmEng;
    private ImageView mMaskImage;
    private Context mContext;
    private SettingsClockPreviewInfo mSettingsClockPreviewInfo;

    public B2ClockView(Context context) {
        super(context);
        WFLog.i(TAG, "B2ClockView constructor starts...");
        mContext = context;

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);

        // Added before the layout is inflated, so the background layer is drawn beneath the digit
        // views.
        mMaskImage = new ImageView(mContext);
        addView(mMaskImage);
        mMaskImage.setLayoutParams(layoutParams);

        // With attachToRoot true, inflate adds the layout's views to this view and returns this
        // view itself, so the lookups below search its new children.
        mTimeVIew = LayoutInflater.from(mContext).inflate(R.layout.activity_dynamic_b2_digital_clock, this, true);

        ampmKor = (ImageView) mTimeVIew.findViewById(R.id.am_pm_kor);
        hrDigit1 = (ImageView) mTimeVIew.findViewById(R.id.hrdigit1);
        hrDigit2 = (ImageView) mTimeVIew.findViewById(R.id.hrdigit2);
        minDigit1 = (ImageView) mTimeVIew.findViewById(R.id.mindigit1);
        minDigit2 = (ImageView) mTimeVIew.findViewById(R.id.mindigit2);
        ampmEng = (ImageView) mTimeVIew.findViewById(R.id.am_pm_eng);

        setWillNotDraw(true);
        mTimeImgBitmaps = new BitmapDrawable[10];
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Images are loaded before the background and digits are drawn, because drawTime only hands
     * out drawables that setNumberImageBitmap has already filled in.
     */
    public void setSettingsClockPreviewInfo(SettingsClockPreviewInfo settingsClockPreviewInfo) {
        WFLog.i(TAG, "setSettingsClockPreviewInfo");
        this.mSettingsClockPreviewInfo = settingsClockPreviewInfo;
        setNumberImageBitmap();
        setBgBitmap(true);
        drawTime();
    }

    /**
     * Background images are keyed by a string id: with isResumed true the id is "1"; otherwise it
     * is 1 plus nextInt(4), so 1 to 4, and a nextInt result of 2 looks up "3".
     * mSettingsClockPreviewInfo and its digital preview info must be non-null here.
     */
    private void setBgBitmap(boolean isResumed) {
        WFLog.d(TAG, "setBgBitmap() - isResumed : " + isResumed);
        BitmapDrawable bg;
        int randomId = 1;
        if (!isResumed) {
            Random r = new Random();
            int random = r.nextInt(4);
            randomId += random;
        }
        WFLog.d(TAG, "randomId: " + randomId);

        String imageFileName = null;
        // A null set, current id, zone or info anywhere in this chain leaves imageFileName null,
        // and the default asset below is used instead.
        TimeZoneSet timeZoneSet = mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getTimeZoneSet();
        if (timeZoneSet != null) {
            String timezoneId = timeZoneSet.getCurTimeZoneId();
            WFLog.d(TAG, "timezoneId: " + timezoneId);
            if (timezoneId != null) {
                TimeZoneInfo timeZoneInfo = null;
                TimeZone timeZone = timeZoneSet.getTimeZone(timezoneId);
                if (timeZone != null) {
                    timeZoneInfo = timeZone.getTimeZoneInfo(randomId + "");
                }
                if (timeZoneInfo != null) {
                    imageFileName = timeZoneInfo.getImageFileName();
                    WFLog.d(TAG, "imageFileName: " + imageFileName);
                }
            }
        }


        if (imageFileName != null) {
            bg = ClockUtils.getDrawableFromFile(mContext, imageFileName);
        } else {
            bg = ClockUtils.getDrawableFromFile(mContext, "B02/b02_timezone1_01.png");
        }

        // If loading fails, the previous bitmap, canvas and drawable are kept and the old
        // background is drawn again; on a first call nothing is drawn.
        if (bg != null) {
            mBGBitmap = bg.getBitmap();
            mCanvasBitmap = Bitmap.createBitmap(mBGBitmap.getWidth(), mBGBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mCanvasBitmap);
            mCanvasBitmapDrawable = new BitmapDrawable(getResources(), mCanvasBitmap);
        }

        if (mBGBitmap != null && mCanvas != null) {

            // Clearing to transparent first stops the new image blending with the last one, and
            // corners left uncovered by the rotation stay transparent. save and restore keep the
            // 192-degree rotation, taken about the bitmap centre ((200,200) for a 400x400 image),
            // from affecting later draws.
            mCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            mCanvas.save();
            mCanvas.rotate(192, (mBGBitmap.getWidth() / 2.0F), (mBGBitmap.getHeight() / 2.0F));
            mCanvas.drawBitmap(mBGBitmap, 0, 0, mPaint);
            mCanvas.restore();
            mMaskImage.setBackground(mCanvasBitmapDrawable);
        }
    }

    /**
     * Rebuilds the rotated background and digits on every pass; the trailing invalidate() requests
     * another pass, so the redraw repeats for as long as the view is drawn.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBGBitmap != null && mCanvas != null) {
            mCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            mCanvas.save();
            mCanvas.rotate(192, (mBGBitmap.getWidth() / 2.0F), (mBGBitmap.getHeight() / 2.0F));
            mCanvas.drawBitmap(mBGBitmap, 0, 0, mPaint);
            mCanvas.restore();
            mMaskImage.setBackground(mCanvasBitmapDrawable);
        }
        drawTime();
        invalidate();
    }

    /**
     * All ten digit images are reloaded on every call, each looked up by its digit as a string and
     * "1". The AM and PM images load only while still null, so later calls keep the first ones.
     */
    public void setNumberImageBitmap() {
        for (int i = 0; i < mTimeImgBitmaps.length; i++) {
            mTimeImgBitmaps[i] = ClockUtils.getDrawableFromFile(mContext, mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getNumberImage(i + "", "1"));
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
     * Hours are drawn in both modes; only 12-hour mode also sets an AM/PM marker, so in 24-hour
     * mode the AM/PM views are left as they were.
     */
    private void drawTime() {
        if (DateFormat.is24HourFormat(mContext)) {
            drawHr();
        } else {
            drawHr();
            if (mSettingsClockPreviewInfo != null && mSettingsClockPreviewInfo.getDigitalClockPreviewInfo() != null) {
                // Calendar.AM_PM is 0 before noon and 1 from noon on, so 0 selects the AM image;
                // at 15:00 the PM image is shown.
                int format = Calendar.getInstance().get(Calendar.AM_PM);
                Resources res = mContext.getResources();
                Configuration configuration = res.getConfiguration();
                Locale locale = configuration.locale;
                // Korean and Chinese UI languages use the am_pm_kor view and all others use
                // am_pm_eng; the unused view is made INVISIBLE, so it keeps its layout space.
                if (locale.getLanguage().equals("ko") || locale.getLanguage().equals("zh")) {
                    ampmKor.setVisibility(VISIBLE);
                    ampmEng.setVisibility(INVISIBLE);
                    if (format == 0) {
                        ampmKor.setImageDrawable(mAmImgBitmap);
                    } else {
                        ampmKor.setImageDrawable(mPmImgBitmap);
                    }
                } else {
                    ampmKor.setVisibility(INVISIBLE);
                    ampmEng.setVisibility(VISIBLE);
                    if (format == 0) {
                        ampmEng.setImageDrawable(mAmImgBitmap);
                    } else {
                        ampmEng.setImageDrawable(mPmImgBitmap);
                    }
                }
            }

        }
        drawMin();
    }

    /**
     * Fixed digits 1 and 0; together with drawMin's 0 and 8 the preview reads 10:08. The null
     * check skips this until preview info is set.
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


}
