/*
 * Animates a seconds-hand image that turns 6 degrees each second around its own center. A
 * background thread posts one rotation per second to the UI thread. start() records the activity
 * and launches that thread, and stop() interrupts it. setSecImage() is static and only records a
 * texture file name and a change flag in static fields; the next tick decodes that file into the
 * shared static hand drawable and clears the flag. onAttachedToWindow() shows the current second
 * at once with the current hand, and while the loaded path names digital_sec_04, every tick
 * redraws the two-digit second onto a fresh copy of the image.
 */
package com.samsung.android.gearoplugin.activity.clocks;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsParser;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ClockHand;

import java.util.Calendar;

public class DynamicSecImage extends ImageView {
    private static final String TAG = DynamicSecImage.class.getSimpleName();
    /**
     * Shared by every instance: the last hand drawable, replaced by each constructor and by
     * doRotate() on the UI thread.
     */
    private static Drawable hand = null;
    /**
     * Set by setSecImage() and cleared by the first doRotate() tick on any instance that reloads
     * the file, so a change is picked up once for all instances.
     */
    private static boolean mHandchangeflag = false;
    private static String mFileName = null;
    /**
     * True when the last loaded path contains digital_sec_04; it keeps its value until the next
     * image change and turns on the per-second text drawing in doRotate().
     */
    private static boolean isDateSec = false;
    private Context mContext = null;
    private volatile Calendar dt = null;
    private Thread myThread = null;
    private Activity mActivity = null;
    /**
     * Guards onAttachedToWindow() against the worker posting a tick; doRotate() only posts, so the
     * work on the UI thread itself runs outside the lock.
     */
    private Object mLock = new Object();
    /**
     * Offsets of the seconds text inside the bitmap; they stay 0 in this class.
     */
    private int mPosX = 0;
    private int mPosY = 0;

    public DynamicSecImage(Context context, AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
        init(context);
    }

    public DynamicSecImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DynamicSecImage(Context context) {
        super(context);
        init(context);
    }

    /**
     * Only records the texture name; nothing is decoded here, so the change appears at the next
     * worker tick. An empty texture name still sets the flag, leaving the path as just the
     * resource folder; decodeFile then returns null and doRotate() falls back to zzz_null. If no
     * clock hand is selected, nothing changes.
     */
    public static void setSecImage(String typeName) {
        WFLog.i(TAG, "setSecImage type name - " + typeName);
        ClockHand selectedClockHand = SettingsParser.getInstance().getSettingsClockPreviewInfo().getClockHandsInfo().getSelectedClockHand();
        if (selectedClockHand != null) {
            String digitalSecImage = selectedClockHand.getSecTexture().getMainTexture();
            if (!digitalSecImage.isEmpty()) {
                WFLog.w(TAG, "digitalSecImage - " + digitalSecImage);
                mFileName = digitalSecImage;
                mHandchangeflag = true;
            } else {
                WFLog.e(TAG, "digitalSecImage is NULL!");
                mFileName = "";
                mHandchangeflag = true;
            }
        } else {
            WFLog.e(TAG, "SettingsParser.getSettingsClockPreviewInfo().getClockHandsInfo().getSelectedClockHandInfo is NULL!");
        }
    }

    private void init(Context context) {
        // Every constructor resets the static hand to the default resource, replacing a hand
        // loaded earlier for any instance.
        hand = ContextCompat.getDrawable(context, R.drawable.digital_sec_01);
        mContext = context;
    }

    public void start(Activity activity) {
        WFLog.i(TAG, "start");
        mActivity = activity;
        // mActivity is set before the thread starts because every tick posts through
        // mActivity.runOnUiThread(). Each call starts a new thread and keeps only the latest one
        // in myThread.
        Runnable r = new CountDownRunner();
        myThread = new Thread(r, "THR:DynamicSecImage");
        myThread.start();
    }

    public void stop() {
        WFLog.i(TAG, "stop");
        if (myThread != null) {
            // Interrupting makes the sleep throw, and CountDownRunner restores the flag so its
            // loop ends; a tick already posted may still run.
            myThread.interrupt();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        WFLog.d(TAG, "onAttachedToWindow()");
        synchronized (mLock) {
            try {
                dt = Calendar.getInstance();
                int secticks = dt.get(Calendar.SECOND);
                // 6 degrees per second (360 / 60): at second 15 the hand turns from 90 to 96
                // degrees about the view's center over 1000 ms, and setFillAfter keeps it at 96
                // until the next tick.
                RotateAnimation anim = new RotateAnimation(6 * secticks, 6 * (secticks + 1), Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                hand.setColorFilter(ClockUtils.rgbtoint("255", "255", "255"), PorterDuff.Mode.MULTIPLY);
                setBackground(hand);
                anim.setInterpolator(new LinearInterpolator());
                anim.setDuration(1000);
                anim.setFillAfter(true);
                startAnimation(anim);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void doRotate() {
        // Runs on the UI thread because it replaces the background and starts an animation; the
        // worker thread only posts this runnable.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    dt = Calendar.getInstance();
                    int secticks = dt.get(Calendar.SECOND);
                    RotateAnimation anim = new RotateAnimation(6 * secticks, 6 * (secticks + 1), Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    // The new file is decoded once per change; ARGB_8888 keeps the alpha channel
                    // of the hand image.
                    if (mHandchangeflag) {
                        String secImagePath = ClockUtils.getClockRscFolderFullPath(mActivity) + mFileName;
                        isDateSec = secImagePath.contains("digital_sec_04");
                        BitmapFactory.Options opt = new BitmapFactory.Options();
                        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        Bitmap bm = BitmapFactory.decodeFile(secImagePath, opt);
                        if (null != bm) {
                            hand = new BitmapDrawable(bm);
                        } else {
                            WFLog.e(TAG, "bitmap does not exist");
                            // A missing or unreadable file falls back to the zzz_null resource
                            // instead of keeping the old hand.
                            bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.zzz_null);
                            hand = new BitmapDrawable(bm);
                        }
                        mHandchangeflag = false;
                    }
                    // For the date-style hand, the file is decoded again every second so the
                    // number is drawn on a fresh image, not over the previous second's text.
                    if (isDateSec) {
                        String secImagePath = ClockUtils.getClockRscFolderFullPath(mActivity) + mFileName;
                        BitmapFactory.Options opt = new BitmapFactory.Options();
                        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        Bitmap decoded = BitmapFactory.decodeFile(secImagePath, opt);
                        // decodeFile gives an immutable bitmap and a Canvas needs a mutable one,
                        // hence the copy; a failed decode leaves hand unchanged.
                        Bitmap bitmap = decoded != null ? decoded.copy(Bitmap.Config.ARGB_8888, true) : null;
                        if (bitmap != null) {
                            Canvas canvas = new Canvas(bitmap);
                            Paint paint = new Paint(Paint.LINEAR_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                            paint.setColor(Color.WHITE);
                            paint.setTextSize(16);
                            paint.setStyle(Paint.Style.FILL);
                            paint.setTextAlign(Paint.Align.CENTER);
                            // The canvas turns by minus the angle the view animation applies, so
                            // the text stays upright: at second 7 the view rotates by 42 degrees,
                            // the text by -42, and it reads 07.
                            canvas.rotate(-6 * secticks, mPosX + bitmap.getWidth() / 2, mPosY + 15);
                            canvas.drawText(String.format("%1$02d", secticks), mPosX + bitmap.getWidth() / 2, mPosY + 20, paint);
                            hand = new BitmapDrawable(bitmap);
                        }
                    }
                    setBackground(hand);
                    anim.setInterpolator(new LinearInterpolator());
                    anim.setDuration(1000);
                    anim.setFillAfter(true);
                    startAnimation(anim);
                } catch (Exception e) {
                    WFLog.e(TAG, "doRotate() Error is " + e.toString());
                }
            }
        });
    }

    class CountDownRunner implements Runnable {
        @Override
        public void run() {
            // Each pass posts one rotation and then sleeps about 1000 ms; each tick reads the
            // current second itself.
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    synchronized (mLock) {
                        doRotate();
                    }
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // Sleep clears the interrupt flag when it throws, so it is set again here to
                    // end the loop at the next check.
                    Thread.currentThread().interrupt();
                } catch (Exception e) {
                    // Any other failure is logged and the loop keeps running.
                    WFLog.e(TAG, "run() Error is " + e.toString());
                }
            }
        }
    }
}
