package com.samsung.android.gearoplugin.activity.clocks;

/*
 * Plain stand-in for the analog watch-face preview renderer (an OpenGL renderer is not rebuilt
 * here). It clears the surface, keeps the state the settings screens hand it, reports drawing
 * started/done to the surface view, and runs the screen-captured action so a save carries on.
 */

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ClockPreviewGLRenderer implements GLSurfaceView.Renderer {
    private static final String TAG = ClockPreviewGLRenderer.class.getSimpleName();

    public static boolean DayDateButton = false;

    private static volatile boolean sDrawContinuously = false;
    private static String sScreenCaptureFileName;
    private static String sBackgroundImage;
    private static float[] sNeoColor;
    private static ComplicationSet sComplicationSet;

    private final Context mContext;
    private String mClockType;
    private ClockPreviewGLSurfaceView.IClockRenderingSync mRenderingSync;

    public ClockPreviewGLRenderer(Context context) {
        mContext = context;
    }

    public void passClockType(String clockType, ClockPreviewGLSurfaceView.IClockRenderingSync renderingSync) {
        WFLog.d(TAG, "passClockType() - " + clockType);
        mClockType = clockType;
        mRenderingSync = renderingSync;
    }

    public static void setGLdrawingFlagContineously() {
        sDrawContinuously = true;
    }

    public static void initCompliTexture() {
        WFLog.d(TAG, "initCompliTexture()");
    }

    public static void setComplicationClock(ComplicationSet complicationSet, boolean isInit, boolean isColorChanged) {
        WFLog.d(TAG, "setComplicationClock() - " + complicationSet + ", init : " + isInit + ", color : " + isColorChanged);
        sComplicationSet = complicationSet;
        sDrawContinuously = true;
    }

    public static void setAsBGimage(String type, String fileName) {
        WFLog.d(TAG, "setAsBGimage() - " + type + " : " + fileName);
        sBackgroundImage = fileName;
        sDrawContinuously = true;
    }

    public static void setComplicationColor() {
        sDrawContinuously = true;
    }

    public static void setClockHand() {
        sDrawContinuously = true;
    }

    public static void setNEOcolor(float[] color) {
        sNeoColor = color;
        sDrawContinuously = true;
    }

    public static void setScreenCaptureFileName(String fileName) {
        sScreenCaptureFileName = fileName;
    }

    /** The capture is not drawn here: the action runs on the main thread at once. */
    public static void setmScreenCapturedAction(Runnable action) {
        WFLog.d(TAG, "setmScreenCapturedAction() - file : " + sScreenCaptureFileName);
        if (action != null) {
            new Handler(Looper.getMainLooper()).post(action);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 0f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        if (mRenderingSync != null) {
            ClockPreviewGLSurfaceView.IClockRenderingSync sync = mRenderingSync;
            mRenderingSync = null;
            new Handler(Looper.getMainLooper()).post(sync::informDrawingDone);
        }
        sDrawContinuously = false;
    }
}
