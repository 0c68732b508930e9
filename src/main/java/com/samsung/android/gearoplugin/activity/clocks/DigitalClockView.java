package com.samsung.android.gearoplugin.activity.clocks;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Preview of the photo and digital watch faces: a background picture with the time, the date
 * and the chosen complication written over it. Normal and MyPhoto layouts show the date; Large
 * shows a bigger time. The view can be captured to the clock's preview image file.
 */
public class DigitalClockView {
    private static final String TAG = DigitalClockView.class.getSimpleName();

    private final Context mContext;
    private final FrameLayout mRoot;
    private final ImageView mBackground;
    private final TextView mTime;
    private final TextView mDate;
    private final TextView mComplication;
    private String mMode = "Normal";
    private boolean mShowDate = true;
    private Runnable mCapturedAction;

    public DigitalClockView(Context context) {
        mContext = context;
        mRoot = new FrameLayout(context);
        mBackground = new ImageView(context);
        mBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mRoot.addView(mBackground, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER);
        mTime = new TextView(context);
        mDate = new TextView(context);
        mComplication = new TextView(context);
        for (TextView view : new TextView[] {mTime, mDate, mComplication}) {
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Color.WHITE);
            texts.addView(view);
        }
        mRoot.addView(texts, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setNormalLargeDigital("Normal");
        updateTime();
    }

    public View getView() {
        return mRoot;
    }

    /** "Normal", "Large" or "MyPhoto". */
    public void setNormalLargeDigital(String mode) {
        mMode = mode;
        mTime.setTextSize("Large".equals(mode) ? 56 : 36);
        mDate.setVisibility(!"Large".equals(mode) && mShowDate ? View.VISIBLE : View.GONE);
    }

    public void changeDateVisibility(boolean show) {
        mShowDate = show;
        mDate.setVisibility(!"Large".equals(mMode) && show ? View.VISIBLE : View.GONE);
    }

    public void setBackground(Drawable drawable) {
        mBackground.setImageDrawable(drawable);
    }

    /** Clears the background (the file named is missing). */
    public void setBackground(String path, String fileName, String type) {
        WFLog.d(TAG, "setBackground() - " + path + fileName + " / " + type);
        mBackground.setImageDrawable(null);
    }

    public void setColor(int color) {
        mTime.setTextColor(color);
        mDate.setTextColor(color);
    }

    /** The font family name of the selected style; an unknown one leaves the default font. */
    public void setFontType(String fontType) {
        mTime.setTypeface(fontType == null ? Typeface.DEFAULT : Typeface.create(fontType, Typeface.NORMAL));
    }

    public void setDigitalComplication(String complicationId) {
        mComplication.setText(complicationId == null || "none".equalsIgnoreCase(complicationId) ? "" : complicationId);
    }

    public void resumeView(Activity activity) {
        updateTime();
    }

    public void destroy() {
        mBackground.setImageDrawable(null);
        mCapturedAction = null;
    }

    public void setCapturedAction(Runnable action) {
        mCapturedAction = action;
    }

    /** Draws the view into the clock's preview image file, then runs the captured action. */
    public void captureDigitalClockToFile(String fileName) {
        captureViewToFile(mContext, mRoot, fileName);
        if (mCapturedAction != null) {
            mCapturedAction.run();
        }
    }

    private void updateTime() {
        Date now = new Date();
        mTime.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(now));
        mDate.setText(new SimpleDateFormat("EEE d MMM", Locale.getDefault()).format(now));
    }

    /** Saves the view as a PNG under the clock preview folder; a view not laid out is skipped. */
    static void captureViewToFile(Context context, View view, String fileName) {
        String folder = ClockUtils.getClockRscFolderFullPath(context);
        if (folder == null || fileName == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            WFLog.e(TAG, "captureViewToFile() - nothing to capture : " + folder + " / " + fileName);
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(folder, fileName);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            WFLog.e(TAG, "captureViewToFile() - " + e);
        }
    }
}
