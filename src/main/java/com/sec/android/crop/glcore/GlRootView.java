/*
 * Hosts two OpenGL ES 1.1 render paths in one GLSurfaceView and picks one at the start of each
 * frame: a GLView content pane drawn through a GLES11Canvas, or a GlLayer root whose GlObject tree
 * is drawn directly with GL11 calls. Any thread can post GlCmd entries into a fixed ring buffer,
 * and the render thread drains it in onDrawFrame before drawing, handling system commands itself
 * and passing the rest to their GlHandler owner. One ReentrantLock is held by the render thread
 * for a whole frame and by the UI thread during touch and key dispatch, so both sides see the same
 * layer, object tree and motion target. Touches go to the content pane when there is one;
 * otherwise they go to the object or layer that accepted the gesture's start. OnGLIdleListener
 * callbacks run on the render thread between frames.
 */
package com.sec.android.crop.glcore;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Process;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.View;

import com.samsung.android.gearoplugin.util.Log;
import com.sec.android.crop.common.ApiHelper;
import com.sec.android.crop.common.Utils;
import com.sec.android.crop.glrenderer.BasicTexture;
import com.sec.android.crop.glrenderer.GLCanvas;
import com.sec.android.crop.glrenderer.GLES11Canvas;
import com.sec.android.crop.ui.GLRoot;
import com.sec.android.crop.ui.GLView;
import com.sec.android.crop.util.Future;
import com.sec.android.crop.util.FutureListener;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.WeakHashMap;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class GlRootView extends GLSurfaceView
		implements GLSurfaceView.Renderer, GLRoot, FutureListener<GlObject> {

	private static final String TAG = GlRootView.class.getSimpleName();

	/**
	 * Custom action codes that dispatchTouchEvent compares against getAction() to route hover-like
	 * and fling events through the same capture logic as ACTION_DOWN.
	 */
	public static final int ACTION_GENERIC_ENTER = 1000;
	public static final int ACTION_GENERIC_EXIT = 1001;
	public static final int ACTION_GENERIC_MOVE = 1002;
	public static final int ACTION_ACCESSIBILITY_FLING = 1003;

	/**
	 * Render mode chosen per frame in onDrawFrameLocked: NONE only clears, GED draws mContentView
	 * through mCanvas, SEC draws mRootLayer's GlObject tree.
	 */
	private static final int RENDER_LOGIC_NONE = 0;
	private static final int RENDER_LOGIC_GED = 1;
	private static final int RENDER_LOGIC_SEC = 2;

	/**
	 * Ring buffer capacity; because WR == RD means empty, at most 1023 commands can be pending at
	 * once.
	 */
	private static final int MAX_CMD_QUEUE_SIZE = 1024;

	private static final boolean DEBUG_PROFILE = false;
	private static final boolean DEBUG_INVALIDATE = false;
	private static final boolean DEBUG_DRAWING_STAT = false;
	private static final boolean DEBUG_FPS = false;

	// system command.
	private final static int CMD_SYS_SURFACECHG = 1;
	private final static int CMD_SYS_RESET = 2;

	/**
	 * Values stored in mMotionTargetType to decide whether mMotionTarget is cast to GlLayer or
	 * GlObject.
	 */
	private final static int CMD_TARGET_LAYER = 1;
	private final static int CMD_TARGET_OBJ = 3;

	private GlRootView mRootView;

	private int mFrameCount = 0;
	private long mFrameCountingStart = 0;

	private int mInvalidateColor = 0;

	/**
	 * Rotation in degrees applied around the view centre; mCompensationMatrix is rebuilt only when
	 * the value changes in layoutContentPane.
	 */
	private int mCompensation;
	private Matrix mCompensationMatrix = new Matrix();

	// The mWidth and mHeight are measured in pixels
	private int mWidth;
	private int mHeight;

	private GL11 mGL;

	private GLView mContentView;

	private GLCanvas mCanvas;

	private GlConfig mGlConfig;

	private static final int FLAG_INITIALIZED = 1;

	private static final int FLAG_NEED_LAYOUT = 2;

	private ScaleGestureDetector mScaleDetector;

	/**
	 * Starts with FLAG_NEED_LAYOUT set, so the first GED frame lays out the content pane without a
	 * separate request.
	 */
	private int mFlags = FLAG_NEED_LAYOUT;

	/**
	 * Written on the UI thread by requestRender and cleared on the render thread, hence volatile;
	 * while true, repeated requestRender calls are dropped.
	 */
	volatile boolean mRenderRequested = false;

	private final ArrayDeque<OnGLIdleListener> mIdleListeners = new ArrayDeque<OnGLIdleListener>();

	private final IdleRunner mIdleRunner = new IdleRunner();

	/**
	 * Held by the render thread for a whole frame and by the UI thread for input dispatch;
	 * lockRenderThread and unlockRenderThread expose it to callers that must stall drawing.
	 */
	private final ReentrantLock mRenderLock = new ReentrantLock();

	private final Condition mFreezeCondition = mRenderLock.newCondition();
	private boolean mFreeze;

	/**
	 * Set when the content pane accepted an ACTION_DOWN, so setContentPane knows it must send that
	 * pane an ACTION_CANCEL before detaching it.
	 */
	private boolean mInDownState = false;

	// True once the GL resources of this view have been initialized.
	private boolean mGlActive = false;

	private Rect mClipRect = new Rect();
	/**
	 * After a surface change the scissor box is forced to the full surface for this many frames
	 * (set to 2), in SEC and NONE modes.
	 */
	private int mClipRetryCount = 0;

	private int mRenderLogic = RENDER_LOGIC_NONE;
	private boolean mUsePostOnAnimation = true;

	private GlLayer mRootLayer = null;
	/**
	 * onDrawFrameLocked compares this with mRootLayer each frame and calls replaceLayer when they
	 * differ, so layer swaps always happen on the render thread under the render lock.
	 */
	private GlLayer mRootLayerNew = null;
	/**
	 * Whatever accepted the current gesture's start; mMotionTargetType says how to cast it, and
	 * mMotionEventType is 1 when it was captured by ACTION_DOWN and 2 otherwise.
	 */
	private Object mMotionTarget = null;
	private int mMotionTargetType = 0;
	private int mMotionEventType = 1;

	private GlBackground mBackground = null;

	// Add this to support removing command by command id and this object.
	private GlCmd[] mCmdQueue = new GlCmd[MAX_CMD_QUEUE_SIZE];
	private int mCmdQueueWR = 0;
	private int mCmdQueueRD = 0;

	private GlState mGlState = new GlState();

	private WeakHashMap<BasicTexture, Object> mAllTextures = new WeakHashMap<BasicTexture, Object>();

	private TUtils mGLUtil = new TUtils();

	/**
	 * Created in surfaceCreated when absent and released in surfaceDestroyed.
	 */
	Object mUploadBmCache = null;

	/**
	 * Invisible root of the GlObject tree; it holds every object added with addObject.
	 */
	GlObject mRootObject;

	/**
	 * Clear colour used by glClearColor in initializeGL and resetGL; defaults to opaque black.
	 */
	private float mBgColorRed = 0;
	private float mBgColorGreen = 0;
	private float mBgColorBlue = 0;
	private float mBgColorAlpha = 1;

	// Used for post requestRender by new super.requestRender() call.
	private Runnable mRequestRenderOnAnimationFrame = new Runnable() {
		public void run() {
			superRequestRender();
		}
	};

	public static final float WHITE_THEME_CLEARCOLOR_RED = 0.98f;
	public static final float WHITE_THEME_CLEARCOLOR_GREEN = 0.98f;
	public static final float WHITE_THEME_CLEARCOLOR_BLUE = 0.98f;

	public GlRootView(Context context) {
		this(context, null);
	}

	/**
	 * The EGL calls must come before setRenderer, which GLSurfaceView requires; the chooser asks
	 * for RGB 888 or 565 with no alpha, an 8-bit depth buffer and no stencil, and the holder
	 * format is set to match. The root object is created before setRenderer so it exists when the
	 * render thread starts.
	 */
	public GlRootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFlags |= FLAG_INITIALIZED;
		setBackground(null);
		setEGLContextClientVersion(1);
		if (ApiHelper.USE_888_PIXEL_FORMAT) {
			setEGLConfigChooser(8, 8, 8, 0, 8, 0);
		} else {
			setEGLConfigChooser(5, 6, 5, 0, 8, 0);
		}

		mRootView = this;
		mGlConfig = new GlConfig();
		createRootObject();

		setRenderer(this);

		if (ApiHelper.USE_888_PIXEL_FORMAT) {
			getHolder().setFormat(PixelFormat.RGB_888);
		} else {
			getHolder().setFormat(PixelFormat.RGB_565);
		}

		mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
	}

	/**
	 * The idle runner is started here only in GED mode; in the other modes onDrawFrame drains the
	 * listeners through isRenderRequired after each frame.
	 */
	public void addOnGLIdleListener(OnGLIdleListener listener) {
		synchronized (mIdleListeners) {
			mIdleListeners.addLast(listener);
			if (mRenderLogic == RENDER_LOGIC_GED) {
				mIdleRunner.enable();
			}
		}
	}

	/**
	 * Detaching the old pane first cancels any gesture it accepted, then yields its textures and
	 * drops all idle listeners. Clearing mRootLayerNew for a new pane makes the next frame call
	 * replaceLayer(null), which tears down any active layer.
	 */
	public void setContentPane(GLView content) {
		if (mContentView == content) {
			return;
		}

		if (mContentView != null) {
			if (mInDownState) {
				long now = SystemClock.uptimeMillis();
				MotionEvent cancelEvent = MotionEvent.obtain(now, now,
						MotionEvent.ACTION_CANCEL, 0, 0, 0);
				mContentView.dispatchTouchEvent(cancelEvent);
				cancelEvent.recycle();
				mInDownState = false;
			}

			mContentView.detachFromRoot();
			if (mCanvas != null) {
				mCanvas.yieldAllTextures();
			}
			mAllTextures.clear();
			synchronized (mIdleListeners) {
				mIdleListeners.clear();
			}
		}

		mContentView = content;

		if (content != null) {
			mRootLayerNew = null;
			content.attachToRoot(this);
			requestLayoutContentPane();
		}

	}

	/**
	 * Only the first call after a frame does anything, because mRenderRequested stays true until
	 * onDrawFrameLocked clears it.
	 */
	public void requestRender() {
		if (mRenderRequested) {
			return;
		}

		mRenderRequested = true;

		if (ApiHelper.HAS_POST_ON_ANIMATION && mUsePostOnAnimation) {
			postOnAnimation(mRequestRenderOnAnimationFrame);
		} else {
			super.requestRender();
		}

	}

	private void superRequestRender() {
		super.requestRender();
	}

	/**
	 * Returns without rendering when there is no content, a layout is already pending, or the view
	 * was never initialized; otherwise it marks the layout and schedules a frame, under the render
	 * lock so the flag cannot change mid-frame.
	 */
	public void requestLayoutContentPane() {
		mRenderLock.lock();

		try {
			if (mContentView == null
					|| (mFlags & FLAG_NEED_LAYOUT) != 0
					|| (mFlags & FLAG_INITIALIZED) == 0) {
				return;
			}

			mFlags |= FLAG_NEED_LAYOUT;
			requestRender();
		} finally {
			mRenderLock.unlock();
		}

	}

	/**
	 * Runs on the render thread from onDrawFrameLocked. For a quarter-turn compensation the matrix
	 * rotates about the centre and moves the origin, and width and height are swapped, so a
	 * 1080x1920 view would lay content out at 1920x1080. A zero width or height skips layout but
	 * still clears the flag.
	 */
	private void layoutContentPane() {
		mFlags &= ~FLAG_NEED_LAYOUT;

		int w = getWidth();
		int h = getHeight();
		int compensation = 0;

		if (mCompensation != compensation) {
			mCompensation = compensation;
			if (mCompensation % 180 != 0) {
				mCompensationMatrix.setRotate(mCompensation);
				mCompensationMatrix.preTranslate(-w / 2, -h / 2);
				mCompensationMatrix.postTranslate(h / 2, w / 2);
			} else {
				mCompensationMatrix.setRotate(mCompensation, w / 2, h / 2);
			}
		}

		if (mCompensation % 180 != 0) {
			int tmp = w;
			w = h;
			h = tmp;
		}

		if (mContentView != null && w != 0 && h != 0) {
			mContentView.layout(0, 0, w, h);
		}

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		if (changed) {
			requestLayoutContentPane();
		}

	}

	/**
	 * Called again if the GL context is lost; the new GL handle and canvas are installed under the
	 * render lock, and initializeGL(true) forces re-initialization even though mGlActive may
	 * already be true.
	 */
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		Log.i(TAG, "onSurfaceCreated = " + gl);
		GL11 gl11 = (GL11)gl;
		if (mGL != null) {
			Log.i(TAG, "GLObject has changed from " + mGL + " to " + gl11);
		}
		// Handle the situation that the GL context is lost. The onSurfaceCreated()
		// will be called the second time. We need to notify all the textures
		// and deleted textures that their IDs are no longer valid.
		mRenderLock.lock();
		try {
			mGL = gl11;
			mCanvas = new GLES11Canvas(gl11, this);
			mCanvas.invalidateAllTextures();
		} finally {
			mRenderLock.unlock();
		}

		initializeGL(true);

		// From here on, frames are drawn only when requestRender is called.
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	/**
	 * The viewport change is queued as a command so it is applied inside the next frame's
	 * onCommand, while the canvas size and the scissor retry take effect immediately.
	 */
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		Log.i(TAG, "onSurfaceChanged: " + width + "x"
				+ height + ", gl10: " + gl.toString());

		mUsePostOnAnimation = true;
		initializeGL(false);

		sendCommand(CMD_SYS_SURFACECHG, width, height, 0, null);

		mWidth = width;
		mHeight = height;

		// Raises the render thread to display priority on every surface change.
		Process.setThreadPriority(Process.THREAD_PRIORITY_DISPLAY);
		Thread.currentThread();

		Utils.assertTrue(mGL == (GL11) gl);
		if (mCanvas != null) {
			mCanvas.setSize(width, height);
		}
		mClipRect.set(0, 0, width, height);
		mClipRetryCount = 2;
	}

	/**
	 * Counts frames and logs the rate roughly once a second; for example 60 frames in 1.0e9 ns
	 * logs 60.0, after which the window and count restart.
	 */
	private void outputFps() {
		long now = System.nanoTime();
		if (mFrameCountingStart == 0) {
			mFrameCountingStart = now;
		} else if ((now - mFrameCountingStart) > 1000000000) {
			Log.d(TAG, "fps: " + (double) mFrameCount
					* 1e9 / (now - mFrameCountingStart));
			mFrameCountingStart = now;
			mFrameCount = 0;
		}
		++mFrameCount;
	}

	/**
	 * Blocks without interruption while mFreeze is set, then draws under the lock. After releasing
	 * the lock, non-GED modes ask isRenderRequired whether another frame is needed: a pending
	 * request, a live command, or an idle listener that wants to stay queued.
	 */
	public void onDrawFrame(GL10 gl) {
		mRenderLock.lock();
		try {
			while (mFreeze) {
				mFreezeCondition.awaitUninterruptibly();
			}

			onDrawFrameLocked(gl);
		} finally {
			mRenderLock.unlock();
		}

		if (mRenderLogic != RENDER_LOGIC_GED) {
			if (isRenderRequired()) {
				requestRender();
			}
		}
	}

	/**
	 * Order matters: swap in a new layer, pick the render mode, reset state on a mode change, run
	 * queued commands, then draw. Entering SEC reinitializes the projection and fixed-function
	 * state; entering GED drops the canvas so it is rebuilt below with the current size.
	 */
	private void onDrawFrameLocked(GL10 gl) {
		GlLayer rootLayerNew = mRootLayerNew;
		if (rootLayerNew != mRootLayer) {
			replaceLayer(rootLayerNew);
		}

		int renderLogic = RENDER_LOGIC_NONE;
		if (mContentView != null) {
			renderLogic = RENDER_LOGIC_GED;
		} else if (mRootLayer != null) {
			renderLogic = RENDER_LOGIC_SEC;
		}

		if (renderLogic != mRenderLogic) {
			Log.i(TAG, "renderLogic is changed : " + mRenderLogic + " -> " + renderLogic);
			mRenderLogic = renderLogic;
			if (renderLogic == RENDER_LOGIC_SEC) {
				resetGL();
				reset();
			} else if (renderLogic == RENDER_LOGIC_GED) {
				mCanvas = null;
			}
		}

		onCommand();

		// Cleared after commands run, so requestRender calls made while the frame is drawn
		// schedule another frame instead of being dropped.
		mRenderRequested = false;

		GL11 gl11 = mGL;
		if (renderLogic == RENDER_LOGIC_GED) {
			if (mCanvas == null) {
				mCanvas = new GLES11Canvas(gl11, this);
				mCanvas.setSize(mWidth, mHeight);
			}

			gl11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);

			// Frees textures released since the last frame and resets the per-frame texture upload
			// budget before anything is drawn.
			mCanvas.deleteRecycledResources();
			mCanvas.resetUploadLimit();
			mRenderRequested = false;

			if ((mFlags & FLAG_NEED_LAYOUT) != 0) {
				layoutContentPane();
			}

			mCanvas.save(-1);
			rotateCanvas(-mCompensation);

			if (mContentView != null) {
				mContentView.render(mCanvas);
			}

			mCanvas.restore();
			// If the upload budget ran out during render, another frame is requested so the
			// remaining textures upload next time.
			if (mCanvas.uploadLimitReached()) {
				requestRender();
			}

			// Idle listeners get a turn after each GED frame through the runner queued on the
			// render thread.
			synchronized (mIdleListeners) {
				if (!mIdleListeners.isEmpty()) {
					mIdleRunner.enable();
				}
			}
			if (mCanvas.uploadLimitReached()) {
				requestRender();
			}
		} else if (renderLogic == RENDER_LOGIC_SEC) {
			mRenderRequested = false;
			// GlState forgets the previous frame's blend, vertex and clip settings so the first
			// object of this frame sets them again.
			mGlState.reset(gl11);
			if (mClipRetryCount > 0) {
				--mClipRetryCount;
				gl.glScissor(mClipRect.left, mClipRect.top,
						mClipRect.width(), mClipRect.height());
			}

			if (mBackground != null) {
				mBackground.draw();
			}

			// The projection saved by resetGL is reloaded each frame, and the mode is left at
			// MODELVIEW for the object draws in onPosition.
			gl11.glMatrixMode(GL10.GL_PROJECTION);
			gl11.glLoadMatrixf(mGlConfig.getProspectMatrix(), 0);
			gl11.glMatrixMode(GL10.GL_MODELVIEW);
			onPosition();
		} else {
			// With nothing to draw, the frame is only cleared, after the same scissor retry as SEC
			// mode.
			if (mClipRetryCount > 0) {
				--mClipRetryCount;
				gl11.glScissor(mClipRect.left, mClipRect.top,
						mClipRect.width(), mClipRect.height());
			}

			gl11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
		}
	}

	/**
	 * Rotates the canvas about the view centre. For quarter turns the final translate uses swapped
	 * half sizes, so with 1080x1920 and -90 degrees it translates by (540, 960), rotates, then
	 * translates by (-960, -540).
	 */
	private void rotateCanvas(int degrees) {
		if (degrees == 0) {
			return;
		}
		int w = getWidth();
		int h = getHeight();
		int cx = w / 2;
		int cy = h / 2;
		mCanvas.translate(cx, cy);
		mCanvas.rotate(degrees, 0, 0, 1);
		if ((degrees % 180) != 0) {
			mCanvas.translate(-cy, -cx);
		} else {
			mCanvas.translate(-cx, -cy);
		}

	}

	/**
	 * Every event goes to the scale detector first. A content pane receives all events. Otherwise,
	 * non-start events go to the captured target, and UP or CANCEL also releases it. A new start
	 * event (DOWN, GENERIC_ENTER, GENERIC_MOVE or ACCESSIBILITY_FLING) is searched for first among
	 * the GlObjects, topmost first, and then in the root layer.
	 */
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}

		int action = event.getAction();
		mRenderLock.lock();

		try {
			mScaleDetector.onTouchEvent(event);

			if (mContentView != null) {
				boolean result = mContentView.dispatchTouchEvent(event);
				if ((action == MotionEvent.ACTION_DOWN) && result) {
					mInDownState = true;
				}
				return result;
			}

			if (mMotionTarget != null) {
				Object motionTarget = mMotionTarget;
				if (action != MotionEvent.ACTION_DOWN
						&& action != ACTION_GENERIC_ENTER
						&& action != ACTION_GENERIC_MOVE
						&& action != ACTION_ACCESSIBILITY_FLING) {
					if (action == MotionEvent.ACTION_CANCEL
							|| action == MotionEvent.ACTION_UP
							|| action == ACTION_GENERIC_ENTER
							|| action == ACTION_ACCESSIBILITY_FLING) {
						mInDownState = false;
						mMotionTarget = null;
					}

					if (mMotionTargetType == CMD_TARGET_OBJ) {
						((GlObject)motionTarget).dispatchTouchEvent(event);
					} else {
						((GlLayer)motionTarget).dispatchTouchEvent(event);
					}

					return true;
				}

				mMotionTarget = null;
				// The copy keeps the new action only when mMotionEventType is 2, which equals
				// ACTION_MOVE and marks a target captured by a non-DOWN event; a target captured
				// by ACTION_DOWN gets ACTION_CANCEL.
				MotionEvent motionEvent = MotionEvent.obtain(event);
				if (mMotionEventType == MotionEvent.ACTION_MOVE) {
					motionEvent.setAction(action);
				} else {
					motionEvent.setAction(MotionEvent.ACTION_CANCEL);
				}

				if (action == ACTION_GENERIC_ENTER
						|| action == ACTION_GENERIC_MOVE
						|| action == ACTION_ACCESSIBILITY_FLING) {
					if (mMotionTargetType == CMD_TARGET_OBJ) {
						int x = (int)motionEvent.getX();
						int y = (int)motionEvent.getY();

						// For GENERIC_MOVE, the old object is told only when the pointer has left
						// it, checked with checkPosIn on the truncated coordinates.
						if ((action != ACTION_GENERIC_MOVE)
								|| !((GlObject)motionTarget).checkPosIn(x, y)) {
							((GlObject)motionTarget).dispatchTouchEvent(motionEvent);
						}
					} else {
						((GlLayer)motionTarget).onTouch(motionEvent);
					}

				} else {
					motionEvent.setAction(MotionEvent.ACTION_DOWN);
				}

				motionEvent.recycle();
			}

			if (action == MotionEvent.ACTION_DOWN
					|| action == ACTION_GENERIC_ENTER
					|| action == ACTION_GENERIC_MOVE
					|| action == ACTION_ACCESSIBILITY_FLING) {
				// Objects are searched before the layer, so an object under the pointer takes the
				// gesture even if the layer would also accept it.
				if (mRootObject.mChildCount > 0) {
					if (dispatchTouchEventInter(mRootObject, event)) {
						return true;
					}
				}

				if ((mRootLayer != null) && (mRootLayer.isActive())) {
					if (mRootLayer.dispatchTouchEvent(event)) {
						mMotionTarget = mRootLayer;
						mMotionTargetType = CMD_TARGET_LAYER;
						mMotionEventType = MotionEvent.ACTION_DOWN == action ? 1 : 2;
						return true;
					}
				}

			}

		} finally {
			mRenderLock.unlock();
		}

		return false;
	}

	public void lockRenderThread() {
		mRenderLock.lock();
	}

	public void unlockRenderThread() {
		mRenderLock.unlock();
	}

	public void onResume() {
		super.onResume();

		Log.d(TAG, "onResume mGlActive = " + mGlActive);
	}

	/**
	 * Unfreezing first lets a render thread waiting in onDrawFrame return before the base class
	 * waits for it to pause.
	 */
	public void onPause() {
		unfreeze();

		super.onPause();
		Log.d(TAG, "onPause mGlActive = " + mGlActive);
		if (!mGlActive) {
			// There is no texture to clear.
			return;
		}

	}

	/**
	 * Clears the freeze under the render lock and wakes every thread waiting in onDrawFrame.
	 */
	public void unfreeze() {
		try {
			mRenderLock.lock();
			mFreeze = false;
			mFreezeCondition.signalAll();
		} finally {
			mRenderLock.unlock();
		}
	}

	/**
	 * Each surface callback unfreezes first so a waiting render thread can process the surface
	 * change.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		unfreeze();
		super.surfaceChanged(holder, format, w, h);
		Log.i(TAG, "surfaceChanged");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		unfreeze();
		super.surfaceCreated(holder);
		Log.i(TAG, "surfaceCreated");

		if (mUploadBmCache == null) {
			mUploadBmCache = GlCanvas.createUploadBitmapCache();
		}
	}

	/**
	 * Teardown happens only if GL was initialized. The order is: root layer, movement detector,
	 * upload cache, content pane, remaining GL resources and objects, then every queued command.
	 * mGlActive is cleared last so the next initializeGL runs in full.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		unfreeze();
		super.surfaceDestroyed(holder);
		Log.i(TAG, "surfaceDestroyed");
		if (!mGlActive) {
			return;
		}

		replaceLayer(null);

		GlMovementDetector.releaseInstance();

		GlCanvas.destroyUploadBitmapCache(mUploadBmCache);

		setContentPane(null);

		finalizeGL();

		clearCommandQueue();

		mUploadBmCache = null;

		mGlActive = false;
	}

	@Override
	protected void onDetachedFromWindow() {
		unfreeze();
		super.onDetachedFromWindow();
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			unfreeze();
		} finally {
			super.finalize();
		}

	}

	public WeakHashMap<BasicTexture, Object> getAllTextures() {
		return mAllTextures;
	}

	/**
	 * Scroll events go to the active root layer or else the content pane, and their result is
	 * returned; any other action is passed through dispatchTouchEvent and false is always
	 * returned.
	 */
	public boolean dispatchGenericMotionEvent(MotionEvent event) {

		int action = event.getAction();


		super.dispatchGenericMotionEvent(event);

		if (action == MotionEvent.ACTION_SCROLL) {
			if ((mRootLayer != null) && (mRootLayer.isActive())) {
				return mRootLayer.dispatchTouchEvent(event);
			} else if (mContentView != null) {
				return mContentView.dispatchTouchEvent(event);
			}
		} else {
			dispatchTouchEvent(event);
			return false;
		}

		return false;
	}

	/**
	 * Walks the pending range and returns true only if a non-null, valid command remains. Delayed
	 * commands count, so frames keep being requested until they run.
	 */
	private boolean isCmdQueueNotEmpty() {
		boolean result = false;
		synchronized (mCmdQueue) {
			int index = mCmdQueueRD;
			while (index != mCmdQueueWR) {
				GlCmd cmd = mCmdQueue[index];
				if (cmd == null || !cmd.mValid) {
					if (++index >= MAX_CMD_QUEUE_SIZE) {
						index = 0;
					}
					continue;
				}

				result = true;
				break;
			}
		}

		return result;
	}

	/**
	 * Takes at most one idle listener per call from the head of the queue, runs it under the
	 * render lock, and re-appends it at the tail if it returns true, so listeners take turns
	 * across frames.
	 */
	private boolean isRenderRequired() {
		if (mRenderRequested || isCmdQueueNotEmpty()) {
			return true;
		}

		OnGLIdleListener listener;
		synchronized (mIdleListeners) {
			if (mIdleListeners.isEmpty()) {
				return false;
			} else {
				listener = mIdleListeners.removeFirst();
			}
		}

		mRenderLock.lock();
		boolean keepInQueue;
		try {
			keepInQueue = listener.onGLIdle(mCanvas, mRenderRequested);
		} finally {
			mRenderLock.unlock();
		}

		if (!keepInQueue) {
			return false;
		}

		synchronized (mIdleListeners) {
			mIdleListeners.addLast(listener);
			return true;
		}
	}

	/**
	 * The root starts with mPosChanged set so the first onPosition computes child positions before
	 * drawing.
	 */
	private void createRootObject() {
		mRootObject = new GlObject(null, 0, 0);
		mRootObject.mGlRoot = this;
		mRootObject.mParent = null;
		mRootObject.mPosChanged = true;
	}


	/**
	 * The render lock is skipped for zoom keys in GED mode; see needLockForKeyEvent. Only the
	 * handler for the current mode is asked, and the base class handles keys nobody consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (needLockForKeyEvent(keyCode)) {
			mRenderLock.lock();
		}

		boolean result = false;
		try {
			if ((mContentView != null) && (mRenderLogic == RENDER_LOGIC_GED)) {
				result = mContentView.onKeyDown(keyCode, event);
			}
			if ((mRootLayer != null) && (mRenderLogic == RENDER_LOGIC_SEC)) {
				result = mRootLayer.dispatchKeyDown(keyCode, event);
			}
			return result ? result : super.onKeyDown(keyCode, event);
		} finally {
			if (needLockForKeyEvent(keyCode)) {
				mRenderLock.unlock();
			}
		}
	}


	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		mRenderLock.lock();

		try {
			boolean result = false;
			if ((mContentView != null) && (mRenderLogic == RENDER_LOGIC_GED)) {
				result = mContentView.onKeyUp(keyCode, event);
			}
			if ((mRootLayer != null) && (mRenderLogic == RENDER_LOGIC_SEC)) {
				result = mRootLayer.dispatchKeyUp(keyCode, event);
			}
			return result ? result : super.onKeyUp(keyCode, event);
		} finally {
			mRenderLock.unlock();
		}

	}


	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		mRenderLock.lock();

		try {
			boolean result = false;
			if ((mContentView != null) && (mRenderLogic == RENDER_LOGIC_GED)) {
				result = mContentView.onKeyLongPress(keyCode, event);
			}
			if ((mRootLayer != null) && (mRenderLogic == RENDER_LOGIC_SEC)) {
				result = mRootLayer.dispatchKeyLongPress(keyCode, event);
			}
			return result ? result : super.onKeyLongPress(keyCode, event);
		} finally {
			mRenderLock.unlock();
		}
	}


	/**
	 * Only the content pane sees pre-IME keys; without one, false is returned and the base class
	 * is not consulted.
	 */
	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		return (mContentView != null) && mContentView.dispatchKeyEventPreIme(event);
	}

	/**
	 * Created once per GL session; with the arguments used here blending is off and the background
	 * clears by colour.
	 */
	private void initBackground(boolean whiteBg, boolean alphaTexture) {
		if (mBackground == null) {
			mBackground = new GlBackground(mGL, mRootView);
			mBackground.enableBlending(alphaTexture);
			mBackground.setClearByColor(!whiteBg);
		}
	}

	private void resetGL() {
		resetGL(true);
	}

	/**
	 * Sizes the viewport from the view's current size and builds a 30-degree perspective with near
	 * 1 and far 2000, stored in GlConfig for each SEC frame to reload. For example, 1080x1920
	 * gives an aspect of 0.5625. It leaves blending, vertex and texture-coordinate arrays and 2D
	 * texturing enabled, texture unit 0 active, and MODELVIEW selected.
	 */
	private void resetGL(boolean needClearAll) {
		float[] prspectMat = new float[16];
		GL11 gl11 = mGL;

		mWidth = getWidth();
		mHeight = getHeight();
		gl11.glViewport(0, 0, mWidth, mHeight);


		gl11.glMatrixMode(GL10.GL_PROJECTION);
		gl11.glLoadIdentity();

		int w = mWidth;
		int h = mHeight;

		mGlConfig.setSize(w, h);

		android.opengl.Matrix.setIdentityM(prspectMat, 0);
		TUtils.glhPerspectivef2(prspectMat, 30, (float) w / (float) h, 1,
				2000.0f);
		mGlConfig.setProspectMatrix(prspectMat);
		gl11.glLoadMatrixf(prspectMat, 0);

		if (needClearAll) {
			gl11.glClearColor(mBgColorRed, mBgColorGreen, mBgColorBlue, mBgColorAlpha);
		}

		gl11.glClearDepthf(1.0f);

		gl11.glEnable(GL10.GL_BLEND);
		gl11.glHint(GL11.GL_PERSPECTIVE_CORRECTION_HINT, GL11.GL_NICEST);

		gl11.glEnableClientState(GL10.GL_VERTEX_ARRAY);

		gl11.glEnable(GL10.GL_TEXTURE_2D);
		gl11.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		gl11.glActiveTexture(GL10.GL_TEXTURE0);
		gl11.glMatrixMode(GL10.GL_MODELVIEW);
	}

	/**
	 * Runs on the render thread and needs mGL already set by onSurfaceCreated. Forced after
	 * context creation; otherwise it runs only the first time. It prepares object vertices when
	 * there is no content pane, or a fresh canvas when there is one.
	 */
	private void initializeGL(boolean force) {
		Log.d(TAG, "initializeGL = " + mGlActive + ", force = " + force);
		if (!mGlActive || force) {
			mGlActive = true;
			GL10 gl10 = mGL;
			gl10.glClearColor(mBgColorRed, mBgColorGreen, mBgColorBlue, mBgColorAlpha);
			mGLUtil.initTexture((GL11) gl10);
			if (mContentView == null) {
				mGLUtil.setObjectVertex();
			} else {
				mCanvas = new GLES11Canvas((GL11) gl10, this);
			}

			initBackground(false, false);
		}

	}

	void removeOnGLIdleListener(OnGLIdleListener listener) {
		synchronized (mIdleListeners) {
			mIdleListeners.remove(listener);
		}
	}

	/**
	 * Children share this view's GlState, so their blend and clip changes go through the per-frame
	 * cache.
	 */
	void addObject(GlObject child) {
		child.mGlRoot = this;
		child.mGlState = mGlState;
		mRootObject.addChild(child);
		if (!mRenderRequested) {
			requestRender();
		}
	}

	/**
	 * Acts only on an object in state 1, the live state every tree walk here checks. It marks the
	 * object destroying, cancels its gesture if it holds one, calls onDestroy, drops every queued
	 * command it owns, marks it destroyed, unlinks it, and requests a frame. An exception while
	 * cancelling is printed and removal continues.
	 */
	private void removeObject(GlObject obj) {
		if ((obj != null) && (obj.mState == 1)) {
			obj.mState = GlObject.STATE_DESTROYING;
			try {
				if ((mMotionTarget != null) && (mMotionTarget == obj)) {
					long now = SystemClock.uptimeMillis();
					MotionEvent cancelEvent = MotionEvent.obtain(now, now,
							MotionEvent.ACTION_CANCEL, 0, 0, 0);
					((GlObject) mMotionTarget).dispatchTouchEvent(cancelEvent);
					cancelEvent.recycle();
					mMotionTarget = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			obj.onDestroy();
			removeCommand(obj);

			obj.mState = GlObject.STATE_DESTROYED;

			mRootObject.removeChildFromRootObject(obj);

			if (!mRenderRequested) {
				requestRender();
			}
		}
	}

	// Perform removeObject() for each objects from last one.
	private void removeAllObject() {
		removeAllObjectInter(mRootObject);
		if (mRootObject.mChildCount == 0) {
			mGLUtil.clearTexture();
		}
	}

	/**
	 * Walks from the last child backwards and removes each subtree's children before their parent,
	 * so indices still to be visited are not shifted by the removal.
	 */
	private void removeAllObjectInter(GlObject root) {
		GlObject[] child = root.mChild;
		for (int n = root.mChildCount - 1; n >= 0; --n) {
			GlObject obj = child[n];
			if (obj != null) {
				if (obj.mChildCount > 0) {
					removeAllObjectInter(obj);
				}

				removeObject(obj);
			}

		}
	}

	/**
	 * Safe to call from any thread because the ring is guarded by its own monitor. When the write
	 * reaches the read index the oldest pending command is dropped: with RD at 5 and WR at 4, the
	 * write lands in slot 4, WR becomes 5, and RD moves to 6, skipping slot 5.
	 */
	public void setCommand(GlCmd cmd) {
		synchronized (mCmdQueue) {
			mCmdQueue[mCmdQueueWR++] = cmd;
			if (mCmdQueueWR == MAX_CMD_QUEUE_SIZE) {
				mCmdQueueWR = 0;
			}
			if (mCmdQueueWR == mCmdQueueRD) {
				if ((++mCmdQueueRD) == MAX_CMD_QUEUE_SIZE) {
					mCmdQueueRD = 0;
				}
			}
		}

		if (!mRenderRequested) {
			requestRender();
		}
	}

	/**
	 * System commands are owned by this view, so procCommand handles them instead of a GlHandler.
	 */
	private void sendCommand(int cmd, int param0, int param1, int param2,
			Object obj) {
		GlCmd cmdTmp = new GlCmd(cmd, param0, param1, param2, obj);
		cmdTmp.mCmdType = GlCmd.CMD_TYPE_SYS;
		cmdTmp.mThis = this;
		setCommand(cmdTmp);
	}

	/**
	 * Invalidates and nulls every pending slot but leaves the indices alone; onCommand then steps
	 * over the empty range.
	 */
	private void removeAllCommand() {
		synchronized (mCmdQueue) {
			int index = mCmdQueueRD;
			while (index != mCmdQueueWR) {
				GlCmd cmd = mCmdQueue[index];
				if (cmd != null) {
					cmd.mValid = false;
					mCmdQueue[index] = null;
				}

				if ((++index) >= MAX_CMD_QUEUE_SIZE) {
					index = 0;
				}
			}
		}
	}

	/**
	 * Matches by owner and command id rather than by instance, so every queued command with that
	 * id for that owner is removed.
	 */
	void removeCommand(GlCmd cmd) {
		synchronized (mCmdQueue) {
			int index = mCmdQueueRD;
			while (index != mCmdQueueWR) {
				GlCmd t = mCmdQueue[index];
				if (t != null) {
					if ((cmd.mThis == t.mThis) && (cmd.mCmd == t.mCmd)) {
						mCmdQueue[index] = null;
						t.mValid = false;
					}
				}

				if ((++index) >= MAX_CMD_QUEUE_SIZE) {
					index = 0;
				}
			}
		}
	}

	private void removeCommand(Object obj) {
		synchronized (mCmdQueue) {
			int index = mCmdQueueRD;
			while (index != mCmdQueueWR) {
				GlCmd cmd = mCmdQueue[index];
				if ((cmd != null) && (obj == cmd.mThis)) {
					mCmdQueue[index] = null;
					cmd.mValid = false;
				}

				if ((++index) >= MAX_CMD_QUEUE_SIZE) {
					index = 0;
				}
			}
		}
	}

	/**
	 * Applies a queued size change to the viewport and GlConfig and marks the content pane for
	 * layout; it is skipped when no GL context exists yet.
	 */
	private void procSurfaceChanged(int w, int h) {
		if (mGL == null) {
			Log.w(TAG, "mGL is null. Do not procSurfaceChanged");
			return;
		}
		Log.i(TAG, "procSurfaceChanged = " + w + ", height = " + h);
		mWidth = w;
		mHeight = h;
		GL11 gl11 = mGL;

		gl11.glViewport(0, 0, w, h);
		mGlConfig.setSize(w, h);

		if (mContentView != null) {
			mFlags |= FLAG_NEED_LAYOUT;
		}

	}


	private void procCommand(int cmd, int param0, int param1) {
		switch (cmd) {
			case CMD_SYS_SURFACECHG:
				procSurfaceChanged(param0, param1);
				break;

			case CMD_SYS_RESET:
				reset();
				break;
		}
	}

	/**
	 * Drains only up to the write index captured at entry, so commands queued by handlers or other
	 * threads wait for the next frame. A command whose expiry time is set and not yet reached is
	 * held in reuseCmd and written back at the tail before the next read. For example, with now at
	 * 1000, a command expiring at 1200 is put back, while one with 0 runs. Handlers run while both
	 * the render lock and the queue monitor are held. Java monitors are reentrant, so a handler
	 * may call setCommand on this thread, but other threads calling setCommand wait until the
	 * drain ends.
	 */
	private void onCommand() {
		long now = SystemClock.uptimeMillis();

		GlCmd reuseCmd = null;

		synchronized (mCmdQueue) {
			int endCmdQueueWR = mCmdQueueWR;
			while (mCmdQueueRD != endCmdQueueWR) {
				if (reuseCmd != null) {
					mCmdQueue[mCmdQueueWR++] = reuseCmd;
					if (mCmdQueueWR == MAX_CMD_QUEUE_SIZE) {
						mCmdQueueWR = 0;
					}
					if (mCmdQueueWR == mCmdQueueRD) {
						if ((++mCmdQueueRD) == MAX_CMD_QUEUE_SIZE) {
							mCmdQueueRD = 0;
						}
					}
					reuseCmd = null;
				}

				GlCmd cmd = mCmdQueue[mCmdQueueRD];
				mCmdQueue[mCmdQueueRD] = null;
				if ((++mCmdQueueRD) == MAX_CMD_QUEUE_SIZE) {
					mCmdQueueRD = 0;
				}

				if ((cmd == null) || !cmd.mValid) {
					// current command data broken.
					continue;
				}

				if ((cmd.mExpTime != 0L) && (cmd.mExpTime >= now)) {
					// No active state. put back to the queue.
					reuseCmd = cmd;
					continue;
				}

				if (cmd.mCmdType == GlCmd.CMD_TYPE_SYS) {
					procCommand(cmd.mCmd, cmd.mParm1, cmd.mParm2);
					continue;
				}

				if ((cmd.mCmdType == GlCmd.CMD_TYPE_OBJ)
						|| (cmd.mCmdType == GlCmd.CMD_TYPE_LAYER)) {
					GlHandler thiz = (GlHandler) cmd.mThis;
					thiz.onMessage(cmd.mCmd, cmd.mParmObj, cmd.mParm1, cmd.mParm2,
							cmd.mParm3);
				}
			}
		}

		// The last held-back command is re-queued after the loop; if that fills the ring, an
		// IllegalStateException is thrown.
		if (reuseCmd != null) {
			synchronized (mCmdQueue) {
				mCmdQueue[mCmdQueueWR++] = reuseCmd;
				if (mCmdQueueWR == MAX_CMD_QUEUE_SIZE) {
					mCmdQueueWR = 0;
				}
				if (mCmdQueueWR == mCmdQueueRD) {
					throw new IllegalStateException(
							"onCommand Too many pending cmd - !! ");
				}
			}
		}
	}

	/**
	 * Draws the root with the flag pair (true, false), then its children; positions are recomputed
	 * only when marked changed.
	 */
	private void onPosition() {
		GlObject obj = mRootObject;
		if (obj.mChildCount > 0) {
			if (obj.mPosChanged) {
				obj.setPositionsInter();
				obj.mPosChanged = false;
			}

			obj.draw(mGL, true, false);
			onPositionInter(obj);
		}

	}

	/**
	 * Skips null, hidden or non-live children. A clipping child pushes its rectangle for its whole
	 * subtree and pops it afterwards. A child with mPostDraw draws twice, with (true, false)
	 * before its children and (false, true) after them; any other child draws once with (true,
	 * true) and its children draw over it.
	 */
	private void onPositionInter(GlObject root) {
		GlObject[] child = root.mChild;
		int cnt = root.mChildCount;
		GL11 gl = mGL;

		for (int n = 0; n < cnt; n++) {
			GlObject obj = child[n];
			if ((obj == null) || !obj.mVisible
					|| obj.mState != 1) {
				continue;
			}

			if (obj.mPosChanged) {
				obj.setPositionsInter();
				obj.mPosChanged = false;
			}

			boolean useClipping = obj.mUseClipping;
			if(useClipping) {
				mGlState.setClipRect(obj.mClipRect);
			}

			if (obj.mPostDraw) {
				obj.draw(gl, true, false);
				if (obj.mChildCount > 0) {
					onPositionInter(obj);
				}
				obj.draw(gl, false, true);
			} else {
				obj.draw(gl, true, true);
				if (obj.mChildCount > 0) {
					onPositionInter(obj);
				}
			}

			if(useClipping) {
				mGlState.resetClipRect();
			}
		}

	}

	/**
	 * Unlike removeAllCommand, this does not clear mValid on the commands; it just empties every
	 * slot and rewinds both indices to zero.
	 */
	private void clearCommandQueue() {
		synchronized (mCmdQueue) {
			Arrays.fill(mCmdQueue, null);
			mCmdQueueWR = 0;
			mCmdQueueRD = 0;
		}
	}

	/**
	 * Unbinds any array buffer, resets the texture and modelview matrices, turns blending on with
	 * MODULATE texture mode, and rebuilds object vertices. Used on entering SEC mode, when
	 * replaceLayer drops the GED canvas, and for CMD_SYS_RESET.
	 */
	private void reset() {
		GL11 gl11 = mGL;

		gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
		gl11.glMatrixMode(GL11.GL_TEXTURE);
		gl11.glLoadIdentity();
		gl11.glMatrixMode(GL11.GL_MODELVIEW);
		gl11.glLoadIdentity();
		gl11.glEnable(GL11.GL_BLEND);
		gl11.glTexEnvf(GL11.GL_TEXTURE_ENV, GL11.GL_TEXTURE_ENV_MODE,
				GL10.GL_MODULATE);

		mGLUtil.setObjectVertex();

	}

	/**
	 * Releases the background, idle listeners, every object and the root layer, then the texture
	 * data held by TUtils for this context.
	 */
	private void finalizeGL() {
		Log.i(TAG, "finalizeView layer = " + mRootLayer
				+ ", content = " + mContentView + ", GlAvala");
		if (mBackground != null) {
			mBackground.destroy();
			mBackground = null;
		}
		synchronized (mIdleListeners) {
			mIdleListeners.clear();
		}
		removeAllObject();
		if (mRootLayer != null) {
			mRootLayer.destroy();
			mRootLayer = null;
		}

		mRootLayerNew = null;
		mGLUtil.finalizeTexture(mGL);
	}

	/**
	 * Runs on the render thread. The old layer gets any gesture cancelled, is paused and
	 * destroyed, and its objects and every queued command are removed. A new layer makes the GED
	 * canvas give up its textures and GL state reset, detaches the content pane, and is then
	 * created and resumed. The old layer's root view link is cleared only at the end.
	 */
	private void replaceLayer(GlLayer newRootLayer) {
		Log.i(TAG, "enter replaceLayer = " + mRootLayer + ", new = " + newRootLayer);
		GlLayer oldLayer = mRootLayer;
		if (oldLayer != null) {
			mRootLayer = null;
			if (mMotionTarget == oldLayer) {
				mMotionTarget = null;
				long now = SystemClock.uptimeMillis();
				MotionEvent cancelEvent = MotionEvent.obtain(now, now,
						MotionEvent.ACTION_CANCEL, 0, 0, 0);
				oldLayer.onTouch(cancelEvent);
				cancelEvent.recycle();
			}
			oldLayer.pause();
			oldLayer.destroy();
			removeAllObject();
			removeAllCommand();
		}

		mRootLayer = newRootLayer;
		if (newRootLayer != null) {
			if (mCanvas != null) {
				mCanvas.yieldAllTextures();
				mCanvas.deleteRecycledResources();
				mCanvas = null;
				mAllTextures.clear();
				reset();
			}
			if (mContentView != null) {
				mContentView.detachFromRoot();
				mContentView = null;
			}

			newRootLayer.create();
			newRootLayer.resume();
		}

		if (oldLayer != null) {
			oldLayer.setRootView(null);
		}

		Log.i(TAG, "exit replaceLayer");
	}

	/**
	 * Per-frame cache of GL state shared by all objects: blend type, vertex rotation (-1 means not
	 * yet set this frame), and a stack of at most five nested clip rectangles.
	 */
	class GlState {
		private GL11 mGL;
		int mBlendType;
		int mVertexRotation;
		private int mClipUsedCount;
		private Rect mClipRect[] = new Rect[5];

		private void reset(GL11 gl) {
			mGL = gl;
			mClipUsedCount = 0;
			mBlendType = -1;
			mVertexRotation = -1;
		}

		/**
		 * Scissor testing is enabled only by the first push, so nested clips reuse the enabled
		 * test.
		 */
		public void setClipRect(Rect r) {
			if (mClipUsedCount == 0) {
				mGL.glEnable(GL11.GL_SCISSOR_TEST);
			}

			mClipRect[mClipUsedCount++] = r;
			mGL.glScissor(r.left, r.top, r.right, r.bottom);
		}

		/**
		 * Pops the innermost clip; the enclosing rectangle is reapplied, or scissor testing is
		 * turned off when the stack becomes empty.
		 */
		private void resetClipRect() {
			--mClipUsedCount;
			mClipRect[mClipUsedCount] = null;

			if (mClipUsedCount == 0) {
				mGL.glDisable(GL11.GL_SCISSOR_TEST);
			} else {
				Rect r = mClipRect[mClipUsedCount - 1];
				mGL.glScissor(r.left, r.top, r.right, r.bottom);
			}
		}

		/**
		 * Type 1 blends with source alpha; any other type uses GL_ONE, the usual choice for
		 * premultiplied-alpha textures.
		 */
		public void setBlendType(int type) {
			mBlendType = type;
			if (type == 1) {
				mGL.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			} else {
				mGL.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
			}
		}

		/**
		 * Selects one of the TUtils vertex buffers of three floats per vertex for 90, 180 or 270
		 * degrees; any other value uses the unrotated buffer.
		 */
		public void setVertexRotation(int vertexRoation) {
			mVertexRotation = vertexRoation;
			if (vertexRoation == 270) {
				mGL.glVertexPointer(3, GL10.GL_FLOAT, 0, mGLUtil.mVertexBuffer270);
			} else if (vertexRoation == 180) {
				mGL.glVertexPointer(3, GL10.GL_FLOAT, 0, mGLUtil.mVertexBuffer180);
			} else if (vertexRoation == 90) {
				mGL.glVertexPointer(3, GL10.GL_FLOAT, 0, mGLUtil.mVertexBuffer90);
			} else {
				mGL.glVertexPointer(3, GL10.GL_FLOAT, 0, mGLUtil.mVertexBuffer);
			}

		}

	}

	public TUtils getGLUtilInstance() {
		return mGLUtil;
	}

	public GlConfig getGlConfig() {
		return mGlConfig;
	}

	/**
	 * Runs queued idle listeners on the render thread through queueEvent, one per run. mActive is
	 * read and written under the mIdleListeners monitor, so at most one run is pending. A listener
	 * is dropped when no canvas exists, and the runner re-queues itself while listeners remain and
	 * no frame is pending.
	 */
	private class IdleRunner implements Runnable {
		// true if the runner is active for running OnGLIdleListener(s).
		private boolean mActive = false;

		public void run() {
			OnGLIdleListener listener;
			synchronized (mIdleListeners) {
				mActive = false;
				if (mIdleListeners.isEmpty()) {
					return;
				}
				listener = mIdleListeners.removeFirst();
			}

			mRenderLock.lock();
			boolean keepInQueue;
			try {
				if (mCanvas != null) { 
					keepInQueue = listener.onGLIdle(mCanvas, mRenderRequested);
				} else {
					Log.d(TAG, "Invalid case : canvas is null");
					keepInQueue = false;
				}
			} finally {
				mRenderLock.unlock();
			}

			synchronized (mIdleListeners) {
				if (keepInQueue) {
					mIdleListeners.addLast(listener);
				}

				// Run again while listeners remain and no render is pending.
				if (!mRenderRequested && !mIdleListeners.isEmpty()) {
					enable();
				}
			}

		}

		public void enable() {
			// Don't queue this runner again while it is already pending.
			if (mActive) {
				return;
			}

			mActive = true;
			queueEvent(this);
		}
	}

	/**
	 * Returns true for every key except zoom in and zoom out while in GED mode.
	 */
	private boolean needLockForKeyEvent(int keyCode) {
		if (mRenderLogic != RENDER_LOGIC_GED) {
			return true;
		}

		if ((keyCode == KeyEvent.KEYCODE_ZOOM_IN)
				|| (keyCode == KeyEvent.KEYCODE_ZOOM_OUT)) {
			return false;
		}

		return true;
	}

	/**
	 * Children are tried from last to first, the ones drawn on top, and each child's subtree is
	 * tried before the child itself. A GENERIC_MOVE still inside the current target is consumed
	 * without being redelivered. The first object to accept becomes the motion target.
	 */
	private boolean dispatchTouchEventInter(GlObject root, MotionEvent event) {
		GlObject [] children = root.mChild;
		Object motionTarget = mMotionTarget;
		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
		for (int n = root.mChildCount - 1; n >= 0; --n) {
			GlObject obj = children[n];
			if ((obj == null) || !obj.mVisible || (obj.mState != 1)) {
				continue;
			}

			if ((action == ACTION_GENERIC_MOVE) && (motionTarget == obj)
					&& obj.checkPosIn(x, y)) {
				return true;
			} else {
				if (obj.mChildCount > 0) {
					if (dispatchTouchEventInter(obj, event)) {
						return true;
					}
				}

				if (obj.dispatchTouchEvent(event)) {
					mMotionTarget = obj;
					mMotionTargetType = CMD_TARGET_OBJ;
					mMotionEventType = MotionEvent.ACTION_DOWN == action ? 1 : 2;
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Only an object whose canvas is in async state 1 is moved to state 2 and gets a frame
	 * scheduled; other states and a null result are ignored.
	 */
	public void onFutureDone(Future<GlObject> future) {

		GlObject obj = future.get();
		if (obj == null) {
			Log.e("GlCanvas", "onFutureDone null~~~~~");
			return;
		}
		GlCanvas itier = obj.mGlCanvas;
		if (itier.mASyncRenderState != 1) {
			return;
		}
		itier.mASyncRenderState = 2;

		if (!mRenderRequested) {
			requestRender();
		}
	}

	private class ScaleListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {

		/**
		 * Scale steps are consumed without any action here; only begin and end reach the root
		 * layer.
		 */
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			Log.d(TAG, "onScaleBegin");
			// Returning false when no layer accepts tells the detector not to continue this scale
			// gesture.
			if ((mRootLayer != null) && mRootLayer.dispatchScaleBegin(detector)) {
				return true;
			}

			return false;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			Log.d(TAG, "onScaleEnd");
			if (mRootLayer != null) {
				mRootLayer.dispatchScaleEnd(detector);
			}

		}
	}

	// The view is not hidden while GLView content is being rendered.
	@Override
	public void setVisibility(int visibility) {
		if ((visibility == View.VISIBLE) || (mRenderLogic != RENDER_LOGIC_GED)) {
			super.setVisibility(visibility);
		}
	}

	/**
	 * Only stores the colour; it takes effect the next time initializeGL or resetGL calls
	 * glClearColor.
	 */
	public void setGlBackgroundColor(float bgColorR, float bgColorG,
			float bgColorB, float bgColorA) {
		mBgColorAlpha = bgColorA;
		mBgColorRed = bgColorR;
		mBgColorGreen = bgColorG;
		mBgColorBlue = bgColorB;
	}

}
