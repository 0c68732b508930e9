/*
 * Builds a small analog clock preview by inflating a layout, loading a background plus hour,
 * minute and second hand images from the clock resource folder, and turning each hand to a fixed
 * angle. All of this happens in the constructor; getView then hands the inflated view to the
 * caller to attach. The hand angles are constants, so the preview does not follow the current
 * time. pauseView stops the second-hand image object only when one has been set.
 */
package com.samsung.android.gearoplugin.activity.clocks;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.HostManagerUtils;

import java.io.File;
import java.util.Calendar;

public class SmallAnalogClock {
    private static String TAG = SmallAnalogClock.class.getSimpleName();
    private Context mContext = null;
    private DynamicSecImage mIV = null;
    private View digitalInflateView;
    private String mDeviceId = null;
    private ImageView largeSecAnalog = null;
    private ImageView largeMinAnalog = null;
    private ImageView largeHrAnalog = null;
    private ImageView analogClock_bg = null;
    private volatile Calendar dt = null;
    private Object mLock = new Object();

    public SmallAnalogClock(Context context) {
        WFLog.i(TAG, "SmallDigitalClock constructor starts");
        mContext = context;
        LayoutInflater digitalInflate = LayoutInflater.from(mContext);
        if (mDeviceId == null)
            mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);

        // Inflated without a parent, so the root's layout parameters are not applied here; the
        // caller sets them when attaching the view.
        digitalInflateView = digitalInflate.inflate(R.layout.activity_small_analog_clock, null, false);

        analogClock_bg = digitalInflateView.findViewById(R.id.analog_imageview_bg);

        largeSecAnalog = digitalInflateView.findViewById(R.id.largeSecAnalog);
        largeMinAnalog = digitalInflateView.findViewById(R.id.largeMinAnalog);
        largeHrAnalog = digitalInflateView.findViewById(R.id.largeHrAnalog);

        // Each image is read from the resource folder under Digital/My photo and applied only if
        // the file exists; a missing file leaves whatever the layout set on that view.
        String bg_path = ClockUtils.getClockRscFolderFullPath(mContext) +
                "Digital/My photo/gallery_analog_clock_bg.png";
        File bg_file = new File(bg_path);
        if (bg_file.exists()) {
            analogClock_bg.setImageURI(Uri.fromFile(bg_file));
        }

        String sec_path = ClockUtils.getClockRscFolderFullPath(mContext) +
                "Digital/My photo/hands_gallery_sec.png";
        File sec_file = new File(sec_path);
        if (sec_file.exists()) {
            largeSecAnalog.setImageURI(Uri.fromFile(sec_file));
        }

        String min_path = ClockUtils.getClockRscFolderFullPath(mContext) +
                "Digital/My photo/hands_gallery_min.png";
        File min_file = new File(min_path);
        if (min_file.exists()) {
            largeMinAnalog.setImageURI(Uri.fromFile(min_file));
        }

        String hr_path = ClockUtils.getClockRscFolderFullPath(mContext) +
                "Digital/My photo/hands_gallery_hr.png";
        File hr_file = new File(hr_path);
        if (hr_file.exists()) {
            largeHrAnalog.setImageURI(Uri.fromFile(hr_file));
        }

        // All three hands are turned only once, here, so the picture stays fixed after
        // construction.
        doRotateSec();
        doRotateMin();
        doRotateHr();

        WFLog.i(TAG, "SmallDigitalClock constructor ends");
    }

    public View getView() {
        return digitalInflateView;
    }

    public void pauseView() {
        WFLog.d(TAG, "pauseView");
        if (mIV != null) {
            mIV.stop();
        }
    }

    /**
     * Rotate second analog.
     */
    private void doRotateSec() {
        // setRotation turns the hand clockwise by this many degrees around the view's pivot, which
        // is the centre by default.
        float degree = 192;

        WFLog.d(TAG, "second degree in doRotateSec: " + degree);
        largeSecAnalog.setRotation(degree);
    }

    /**
     * Rotate minute analog.
     */
    private void doRotateMin() {
        // Like the second hand, this angle is a constant rather than one derived from the time.
        float degree = 60;
        WFLog.d(TAG, "minute degree in doRotateMin: " + degree);
        largeMinAnalog.setRotation(degree);
    }

    /**
     * Rotate hour analog.
     */
    private void doRotateHr() {
        // The hour hand is set the same way, to its own fixed angle.
        float degree = 300;

        WFLog.d(TAG, "hour degree in doRotateHr: " + degree);
        largeHrAnalog.setRotation(degree);
    }

}
