/*
 * Cycles a digital clock preview's background through cropped gallery images, one every two
 * seconds. start() reads the selected clock type and cropped background paths from the settings
 * parser, decodes them into drawables, resets the index and launches a worker thread if none is
 * running. The worker posts doTransition() to the UI thread and then sleeps, and stop() interrupts
 * it. The drawable list, index and clock type are shared between start() and the UI-thread
 * runnable, and only the two photo watch-face types change the view's background.
 */
package com.samsung.android.gearoplugin.activity.clocks;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsParser;

import java.util.ArrayList;

public class BGTransition {
	private static final String TAG = BGTransition.class.getSimpleName();
	private Activity mActivity = null;
	private DigitalClockView mDigitalClockView = null;
	private Runnable mRunnable = null;
	private Thread mBGTransThread = null;
	
	private String mClockType = null;
	private ArrayList<String> mBGList = null;
	private ArrayList<Drawable> mBGDrawableList = null;
	
	private int index_for_bg_transition = 0;
	
	public BGTransition(Activity activity, DigitalClockView digitalClockView) {
		Log.i(TAG, "BGTransition constructor");
		mActivity = activity;
		mDigitalClockView = digitalClockView;
		mRunnable = new BGTransitionThread();
		// This thread is created but not started here; start() finds it not alive and starts a
		// fresh one, since a Thread cannot be started twice.
		mBGTransThread = new Thread(mRunnable, "THR:BGTransition");
	}
	
	public void start(Activity activity) {
		Log.i(TAG,"start()");
		mActivity = activity;
		mClockType = SettingsParser.getInstance().getSettingsClockPreviewInfo().getSelectedClockType();
		mBGList = SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().getCroppedBGList();
		try {
			if (mBGList == null || mBGList.isEmpty()) {
				Log.e(TAG, "SettingsParser.getSettingsClockPreviewInfo().getBGInfo().getCroppedBGList() is NULL");
			}else {
				Log.d(TAG, "mBGList size : " + mBGList.size());
				mBGDrawableList = loadGalleryImgFile(mBGList);
				// Restarts the cycle at the first image, because the new drawable list may be
				// shorter than the old one.
				index_for_bg_transition = 0;
				// Starting a worker only when none is alive keeps transitions from being posted at
				// twice the rate.
				if (!mBGTransThread.isAlive()) {
					Log.e(TAG, "bgtransthread is dead right now so start new thread");
					mBGTransThread = new Thread(mRunnable, "THR:BHTransition2");
					mBGTransThread.start();
				}else {
					Log.e(TAG, "bgtransthread is still alive right now");
					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
	public void stop() {
		Log.i(TAG,"stop()");
		if (mBGTransThread != null) {
			// The interrupt wakes the worker from its sleep so that its loop can end.
			mBGTransThread.interrupt();
		}
	}

	// Switches to the next background every two seconds until interrupted.
	class BGTransitionThread implements Runnable{
		@Override
		public void run() {
			while (!Thread.currentThread().isInterrupted()) {
				try {
					doTransition();
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					// Sleep clears the interrupt flag when it throws, so setting it again lets the
					// while condition end the loop.
					Thread.currentThread().interrupt();
					}catch (Exception e) {
						e.printStackTrace();
				}
			}
		}
	}
	
	
	public void doTransition() {
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					if (!mBGDrawableList.isEmpty() 
							&& !mBGList.isEmpty() 
							&& !mClockType.isEmpty()) {
						if (mClockType.equals("com.samsung.watch-face-editor-digital-photo") ||
							mClockType.equals("com.samsung.watch-face-editor-digital-my-photo")) {
							mDigitalClockView.setBackground(mBGDrawableList.get(index_for_bg_transition));
						}
					// The index advances even for non-photo clock types; with 3 drawables it goes
					// 0, 1, 2 and then wraps to 0 below.
					index_for_bg_transition++;
						
					if (index_for_bg_transition == mBGDrawableList.size()) {
						index_for_bg_transition = 0;
					}
				}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
	}
	
	private ArrayList<Drawable> loadGalleryImgFile(ArrayList<String> bgArray) {
    	String clockType = SettingsParser.getInstance().getSettingsClockPreviewInfo().getSelectedClockType();
    	ArrayList<Drawable> returnArray = new ArrayList<Drawable>();
    	
		for (int i = 0; i < bgArray.size(); i++) {
			
			String localFilePath = ClockUtils.convertGalleryPath(bgArray.get(i), clockType, false);
			
			Bitmap bitmap = ClockUtils.getBitmapFromFile(mActivity, mDigitalClockView, localFilePath);
			// Files that fail to decode are skipped, so this list can be shorter than the path
			// list, and the index wraps on this list's size.
			if (bitmap != null) {
				returnArray.add(new BitmapDrawable(bitmap));
			}else {
				Log.e(TAG, "loadGalleryImgFile() - file does not exist!!! " + bgArray.get(i));
			}
		}
		
		return returnArray;
	}
}
