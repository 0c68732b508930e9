/*
 * Draws a clock preview with OpenGL ES 2 on a translucent surface that sits on top of other views.
 * Normally it redraws only on request. setClockType switches to continuous rendering and hands the
 * clock type plus a callback to the renderer. When the renderer reports it is done, the mode
 * returns to on-request rendering 200 ms later.
 */
package com.samsung.android.gearoplugin.activity.clocks;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.View;

public class ClockPreviewGLSurfaceView extends GLSurfaceView {

    private static final String TAG = ClockPreviewGLSurfaceView.class.getSimpleName();
    ClockPreviewGLSurfaceView mClockPreviewGLSurfaceView = null;
    private ClockPreviewGLRenderer mRenderer = null;

    public ClockPreviewGLSurfaceView(Context context) {
        super(context);

        // Requests an ES 2 context with an 8-bit RGBA config and a 16-bit depth buffer; the
        // TRANSLUCENT format lets transparent pixels show what lies behind.
        setEGLContextClientVersion(2);
        setZOrderOnTop(true);
        setEGLConfigChooser(8, 8, 8, 8,
                16, 0);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);

        mRenderer = new ClockPreviewGLRenderer(context);
        setRenderer(mRenderer);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        // The anonymous callback below reaches this view through this field.
        mClockPreviewGLSurfaceView = this;
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        WFLog.d(TAG, "ClockPreviewGLSurfaceView, setLayerType to LAYER_TYPE_SOFTWARE");
    }

    private final IClockRenderingSync mRenderSyncIface = new IClockRenderingSync() {
        @Override
        public void informDrawingStarted(final String clockType) {
            WFLog.e(TAG, "informDrawingStarted from Renderer  ");
            // A start report calls setClockType again, which switches back to continuous mode and
            // passes the type to the renderer once more.
            mClockPreviewGLSurfaceView.setClockType(clockType);
        }

        @Override
        public void informDrawingDone() {
            WFLog.e(TAG, "informDrawingDone from Renderer  ");
            // The 200 ms delay keeps continuous rendering going briefly after the renderer reports
            // it is done, before returning to on-request rendering.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mClockPreviewGLSurfaceView.setRenderMode(RENDERMODE_WHEN_DIRTY);
                }
            }, 200);
        }
    };

    public void setClockType(String clockType) {
        WFLog.e(TAG, "setClockType :: " + clockType);
        // Continuous rendering stays on until informDrawingDone restores on-request mode.
        setRenderMode(RENDERMODE_CONTINUOUSLY);
        mRenderer.passClockType(clockType, mRenderSyncIface);
    }

    public interface IClockRenderingSync {
        void informDrawingStarted(String clockType);

        void informDrawingDone();
    }


}
