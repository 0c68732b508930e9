package com.samsung.android.gearoplugin.activity.clocks;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsClockPreviewInfo;

/**
 * Holds the preview of the image-built faces: "static" and "static2" preview types use
 * StaticClockView and StaticClockView2, and digital faces the view of their model (b2, b3, f1,
 * f2, u7 in the clock type). The shown view can be captured to the preview image file.
 */
public class DynamicDigitalClockView extends FrameLayout {
    private static final String TAG = DynamicDigitalClockView.class.getSimpleName();

    private View mClockView;
    private Runnable mCapturedAction;

    public DynamicDigitalClockView(Context context) {
        super(context);
    }

    public void setSettingsClockPreviewInfo(SettingsClockPreviewInfo info) {
        if (info == null) {
            WFLog.e(TAG, "setSettingsClockPreviewInfo() - info is null");
            return;
        }
        String previewType = info.getClockPreviewType();
        String clockType = "static".equals(previewType) || info.getSelectedClockType() == null ? "" : info.getSelectedClockType().toLowerCase();
        WFLog.d(TAG, "setSettingsClockPreviewInfo() - previewType : " + previewType + ", clockType : " + clockType);
        removeAllViews();
        if ("static2".equals(previewType)) {
            StaticClockView2 view = new StaticClockView2(getContext());
            addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            view.setSettingsClockPreviewInfo(info);
            mClockView = view;
        } else if (clockType.contains("b2")) {
            B2ClockView view = new B2ClockView(getContext());
            addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            view.setSettingsClockPreviewInfo(info);
            mClockView = view;
        } else if (clockType.contains("b3")) {
            B3ClockView view = new B3ClockView(getContext());
            addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            view.setSettingsClockPreviewInfo(info);
            mClockView = view;
        } else if (clockType.contains("f1")) {
            F1ClockView view = new F1ClockView(getContext());
            addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            view.setSettingsClockPreviewInfo(info);
            mClockView = view;
        } else if (clockType.contains("f2")) {
            F2ClockView view = new F2ClockView(getContext());
            addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            view.setSettingsClockPreviewInfo(info);
            mClockView = view;
        } else if (clockType.contains("u7")) {
            U7ClockView view = new U7ClockView(getContext());
            addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            view.setSettingsClockPreviewInfo(info);
            mClockView = view;
        } else {
            StaticClockView view = new StaticClockView(getContext());
            addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            view.setSettingsClockPreviewInfo(info, info.getSelectedClockType());
            mClockView = view;
        }
    }

    public View getClockView() {
        return mClockView;
    }

    public void setCapturedAction(Runnable action) {
        mCapturedAction = action;
    }

    /** Draws this view into the clock's preview image file, then runs the captured action. */
    public void captureDynamicDigitalClockToFile(String fileName) {
        DigitalClockView.captureViewToFile(getContext(), this, fileName);
        if (mCapturedAction != null) {
            mCapturedAction.run();
        }
    }
}
