/*
 * Shows a preview of the watch face currently set on the connected watch. It uses a frame that
 * stacks four renderers (an OpenGL surface, a static image, a digital clock view and a dynamic
 * digital view), and only one of them is visible at a time. On resume, on handler message 1309 and
 * on tab connection events, it re-checks whether the watch-face tab may be enabled, parses the
 * idle clock's settings XML and picks a renderer from the clock type and preview type. It also
 * draws a bezel image behind the preview, using the watch's Bluetooth name and stored preferences,
 * and owns an edit button that opens the settings screen for the current face. curView tracks the
 * visible renderer and must stay in step with the visibility flags that setPreviewIndexTo sets.
 */
package com.samsung.android.gearoplugin.activity.clocks.watchfacecategory;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.HMTabsSubscriber;
import com.samsung.android.gearoplugin.activity.ITabs;
import com.samsung.android.gearoplugin.activity.clocks.ClockPreviewGLSurfaceView;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.activity.clocks.DigitalClockView;
import com.samsung.android.gearoplugin.activity.clocks.DynamicDigitalClockView;
import com.samsung.android.gearoplugin.activity.clocks.WFLog;
import com.samsung.android.gearoplugin.activity.clocks.util.RecyclingImageView;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsClockPreviewInfo;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsMain;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsParser;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsTypeDecision;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.hostmanager.wearablesettings.datamodels.Complication;
import com.samsung.android.gearoplugin.constant.GlobalConst;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class WatchFaceCategoryPreviewFragment extends BaseFragment {
    private static final String TAG = WatchFaceCategoryPreviewFragment.class.getSimpleName();

    /**
     * The four renderers are all children of mPreviewRoot. They are created once in onCreateView
     * and are switched by visibility, not added or removed.
     */
    private ClockPreviewGLSurfaceView mGLView;
    private DigitalClockView mDigitalClock;
    private DynamicDigitalClockView mDynamicDigitalClock;
    private RecyclingImageView mThirdPartyImageView;
	
    /**
     * Holds the result of the last settings XML parse in configurationClockPreview. False makes
     * drawClockPreview fall back to the static thumbnail.
     */
    private boolean isParsed;
    private Context mContext = null;
    private FrameLayout mPreviewRoot = null;
    /**
     * The renderer currently shown. drawClockPreview and setPreviewIndexTo compare against it with
     * equals to skip switches that would change nothing.
     */
    private View curView;
    private View mPreviewLayout;
    private View mThirdPartyInflateView;
    /**
     * Looked up in onResume, so it stays null until the first resume. Every use checks for null
     * except the visibility switch in onResume itself.
     */
    private TextView mEditTabButton = null;
    private String mDeviceID;

    /**
     * Mirrors the last value passed to enableClockPreviewFragement. It is separate from the static
     * flag of the same name on MyWatchFaceListFragment, which the tab listener writes.
     */
    public boolean isWFTabEnabled = true;
    /**
     * Set through blockInput. While it is true, the edit button's click handler returns without
     * acting.
     */
    public boolean mInputBlocked = false;
    /**
     * These are the indices at which the renderers are inserted into mPreviewRoot in onCreateView.
     * setPreviewIndexTo also takes them as selectors for which renderer to show.
     */
    private static final int GL_INDEX = 0;
    private static final int TP_INDEX = 1;
    private static final int DC_INDEX = 2;
    private static final int DD_INDEX = 3;

    /**
     * HMTabsSubscriber calls this on connection events. It refreshes the shared tab-enabled flag
     * and redraws the preview with it. It is subscribed in onCreateView and unsubscribed in
     * onDestroy.
     */
    private final ITabs.IConnectTabListener mConnectedTabListener = new ITabs.IConnectTabListener() {
        @Override
        public void action(int type) {
	    MyWatchFaceListFragment.isWFTabEnabled = ClockUtils.canWFTabBeEnabled(getContext());
	    enableClockPreviewFragement(MyWatchFaceListFragment.isWFTabEnabled);
        }
    };

    /**
     * Applies the enabled state to the layout and the edit button, redraws the preview through
     * configurationClockPreview, then dims the layout to half opacity when disabled.
     * mPreviewLayout is dereferenced without a check, so this must only run after onCreateView.
     */
    public void enableClockPreviewFragement(boolean enable) {
        WFLog.d(TAG, "layout :: " + mPreviewLayout + "   enable :: " + enable);
        mPreviewLayout.setEnabled(enable);
        isWFTabEnabled = enable;
        if (!enable) {
            if(mEditTabButton != null)
	        mEditTabButton.setEnabled(false);
        } else {
            if(mEditTabButton != null)
	        mEditTabButton.setEnabled(true);
        }
	// The redraw runs even when disabling, so the dimmed preview still reflects the current face.
	configurationClockPreview();
	WFLog.d(TAG, "enableClockPreviewFragement > configurationClockPreview");
        mPreviewLayout.setAlpha(enable?1.0f:0.5f);
    }

    /**
     * Registered with HostManagerInterface in onCreateView as the clock preview update listener.
     */
    private ClockPreviewUpdateHandler mClockPreviewUpdateHandler = new ClockPreviewUpdateHandler(this);
    private static class ClockPreviewUpdateHandler extends Handler {
        /**
         * Held weakly so that the handler kept by the host manager does not keep the fragment
         * reachable after it is gone.
         */
        private final WeakReference<WatchFaceCategoryPreviewFragment> mActivity;

        public ClockPreviewUpdateHandler(WatchFaceCategoryPreviewFragment activity) {
            mActivity = new WeakReference<WatchFaceCategoryPreviewFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WatchFaceCategoryPreviewFragment activity = mActivity.get();

            // Messages that arrive after the fragment has been collected or detached are dropped,
            // because onResumeContents needs an attached activity.
            if (activity == null || !activity.isAdded()) {
                WFLog.e(TAG, "ClockPreviewUpdateHandler handleMessage() activity is finishing...");
                return;
            }

            WFLog.i(TAG, "ClockPreviewUpdateHandler() - msg.what : " + msg.what);
            switch (msg.what) {
            // Code 1309 reruns the full resume refresh, which redraws both the preview and the
            // bezel. Any other code is only logged.
            case 1309:
		WFLog.d(TAG, "update Watchface Bezel");
		activity.onResumeContents();
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WFLog.i(TAG, "onCreateView()");

	// mContext is the host activity. Later code casts it to FragmentActivity and to Activity.
	mContext = getActivity();
	mDeviceID = HostManagerUtils.getCurrentDeviceID(mContext);

	// Inflated with attachToRoot false, because the fragment framework attaches the returned view
	// itself.
	mPreviewLayout = inflater.inflate(R.layout.fragment_clock_preview, container, false);
	mPreviewRoot = (FrameLayout) mPreviewLayout.findViewById(R.id.clock_preview_frame);

	mGLView = new ClockPreviewGLSurfaceView(mContext);
	mGLView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	// The renderers are stacked in one FrameLayout in index order, so a later one would draw over
	// an earlier one if more than one were visible.
	mPreviewRoot.addView(mGLView, GL_INDEX);

	mThirdPartyInflateView = inflater.inflate(R.layout.activity_3rdparty_clock, container, false);
	mThirdPartyImageView = (RecyclingImageView) mThirdPartyInflateView.findViewById(R.id.thirdparty_clock);
	mThirdPartyInflateView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	mPreviewRoot.addView(mThirdPartyInflateView, TP_INDEX);

	mDigitalClock = new DigitalClockView(mContext);
	mDigitalClock.getView().setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	mPreviewRoot.addView(mDigitalClock.getView(), DC_INDEX);

	mDynamicDigitalClock = new DynamicDigitalClockView(mContext);
	mDynamicDigitalClock.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	mPreviewRoot.addView(mDynamicDigitalClock, DD_INDEX);

	// The GL surface starts as the visible renderer, and curView must match the one view left
	// VISIBLE below.
	curView = mGLView;

	mGLView.setVisibility(View.VISIBLE);
	mThirdPartyInflateView.setVisibility(View.GONE);
	mDigitalClock.getView().setVisibility(View.GONE);
	mDynamicDigitalClock.setVisibility(View.GONE);

	// Only the tab subscription is undone in onDestroy. The preview update listener stays
	// registered with the host manager.
	HostManagerInterface.getInstance().setClockPreviewUpdateListener(mClockPreviewUpdateHandler);
	HMTabsSubscriber.getInstance().subscribe(mConnectedTabListener);

	return mPreviewLayout;
    }

    /**
     * Maps a Bluetooth device name to a bundled bezel drawable name by exact match, with one
     * catch-all name for any other value including null, then resolves it by name. getIdentifier
     * returns 0 when no drawable of that name is packaged, and the caller checks for that.
     */
    private int getOldModelBezelResource(String btName) {
	String resourceName;
	if("Gear S3".equals(btName)) {
	    resourceName = "gearmanager_preview_watch_s3_frontier";
	} else if("Gear C".equals(btName)) {
	    resourceName = "gearmanager_preview_watch_s3_classic";
	} else if("Gear Sport".equals(btName)) {
	    resourceName = "gearmanager_preview_watch_sport";
	} else if("Gear S2".equals(btName)) {
	    resourceName = "gearmanager_preview_watch_s2";
	} else {
	    resourceName = "gearmanager_preview_watch_s2_sport";
	}
	int resId = getResources().getIdentifier(resourceName,"drawable",getContext().getPackageName());

	return resId;
    }

    /**
     * Chooses the bezel image behind the preview in order. It first takes a bezel file name from
     * the watch-face preference file when the feature is supported and ClockUtils.isGearSport is
     * false, or else the fixed bezel name. It then tries a packaged drawable with that base name
     * for jpg names, then a bitmap loaded by ClockUtils, and finally a drawable picked from the
     * Bluetooth name.
     */
    private void setBackgroundBasedWatchConnected(View v) {
	ImageView backgroundImage = (ImageView) v.findViewById(R.id.watchImageBackground);
	String btName = HostManagerUtils.getBTName(mContext);
	// While the watch is disconnected the live name is null, so the name stored for mDeviceID is
	// used instead.
	if(btName == null) {
	    btName = HostManagerUtils.getBTNameOnDisconnectedCase(mContext, mDeviceID);
	}
	WFLog.d(TAG, "btName="+btName);

	String imageFile = null;
	if(Utilities.isSupportFeatureWearable(mDeviceID, "support.bezel.image") && (!ClockUtils.isGearSport(mContext, mDeviceID))) {
	    String mPreferenceFileName = ClockUtils.getWatchfacePrefFileName(mDeviceID);
	    imageFile = HostManagerInterface.getInstance().getPreferenceWithFilename(mDeviceID, mPreferenceFileName, GlobalConst.PREF_KEY_BEZEL_IMAGE_FILE_NAME);
	    WFLog.d(TAG, "setBackgroundBasedWatchConnected() - Feature available imageFile : "+imageFile);
	}

	// Also reached when the feature is supported but the preference holds no value.
	if(imageFile == null) {
	    imageFile = ClockUtils.getFixedBezelImageName(mContext);
	    WFLog.d(TAG, "setBackgroundBasedWatchConnected() - getFixed imageFile : "+imageFile);
	}

	if(imageFile != null && imageFile.endsWith("jpg")) {
            try {
                // Drops the last four characters, so bezel_a.jpg becomes bezel_a. A packaged
                // drawable of that name is then preferred over decoding the file.
                String removedExtensionString = imageFile.substring(0, imageFile.length() - 4);
                WFLog.d(TAG, "setBackgroundBasedWatchConnected - find resource name : " + removedExtensionString);
                int resId = getResources().getIdentifier(removedExtensionString, "drawable",getContext().getPackageName());
                // A result of 0 means no such drawable, and control falls through to the bitmap
                // path with the original file name.
                if (resId != 0) {
                    WFLog.d(TAG, "setBackgroundBasedWatchConnected() - replace file found. forece apply resouce : "+resId);
                    backgroundImage.setImageResource(resId);
                    return;
                }
            } catch (Exception e) {
                WFLog.e(TAG, "setBackgroundBasedWatchConnected() - error from identifier : "+e);
            }
        }

	Bitmap image = ClockUtils.getBezelImageForWatch(getContext(), imageFile);
	if(image != null) {
	    WFLog.d(TAG, "setBackgroundBasedWatchConnected() - update bitmap image");
	    backgroundImage.setImageBitmap(image);
	} else {
	    // This is the last resort when no bezel bitmap could be produced. If no drawable matches
	    // either, the image view keeps whatever it showed before.
	    int resId = getOldModelBezelResource(btName);
	    if(resId != 0) {
	        WFLog.d(TAG, "setBackgroundBasedWatchConnected() - Couldn't decode or decoded image is null");
                backgroundImage.setImageResource(resId);
	    } else {
	        WFLog.d(TAG, "setBackgroundBasedWatchConnected() - Can't find bezel resource");
	    }
	}
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        WFLog.i(TAG, "onStart()");
	// mGLView is normally created in onCreateView. It is recreated here only if it is null, so
	// that onResume below has a target.
	if(mGLView == null) {
            WFLog.i(TAG, "onStart() mGLView is null");
	    mGLView = new ClockPreviewGLSurfaceView(mContext);
	} 
        // Resumes GL rendering. This is paired with mGLView.onPause in onStop.
        mGLView.onResume();

	// Re-adds the GL surface to the frame when the current renderer has no parent.
	if (curView.getParent() == null) {
            WFLog.i(TAG, "onStart() mGLView is de-attached");
	    mPreviewRoot.addView(mGLView);
	}

	Fragment parentFragment = getParentFragment();
        WFLog.d(TAG, "onStart() Parent fragment:" + parentFragment);
        WFLog.i(TAG, "onActivityCreated() mContext: " + mContext);
        // On phones the fragment is marked as second depth when it sits under SettingsMain or is
        // hosted by HMSecondFragmentActivity. Tablets skip this.
        if (!Utilities.isTablet()) {
            if (parentFragment instanceof SettingsMain) {
                setSecondDepth(true);
            } else if(mContext != null && (mContext instanceof HMSecondFragmentActivity)) {
                setSecondDepth(true);
            }
        }
        super.onStart();
    }

    @Override
    public void onResume() {
        WFLog.i(TAG, "onResume()");
        super.onResume();
	// The digital clock view is resumed against the host activity, so mContext must be an Activity
	// here.
	if(mDigitalClock != null) {
	    WFLog.d(TAG, "resume digital view");
	    mDigitalClock.resumeView((Activity) mContext);
	}

        // The edit button is looked up on every resume. It is hidden when SettingsMain fills
        // general_layout and shown otherwise, and updateStylizeState may change that again during
        // the refresh below.
        mEditTabButton = (TextView) mPreviewLayout.findViewById(R.id.clock_edit_textview_tab);
	FragmentManager fragmentManager = ((FragmentActivity) mContext).getSupportFragmentManager();
	Fragment fragment = fragmentManager.findFragmentById(R.id.general_layout);
	if(fragment instanceof SettingsMain) {
	    mEditTabButton.setVisibility(View.GONE);
	} else {
	    mEditTabButton.setVisibility(View.VISIBLE);
	}
	
	// Contents are refreshed here only when the host manager reports it is available. Otherwise
	// the refresh waits for message 1309 on the update handler or for a tab connection event.
	if(HostManagerInterface.getInstance().IsAvailable()) {
	    onResumeContents();
	}
    }

    /**
     * Performs the full preview refresh. It recomputes the enabled state, which reparses and
     * redraws the face, rebinds the edit button's click handler and redraws the bezel. It is
     * called from onResume and from the update handler.
     */
    public void onResumeContents() {
	WFLog.i(TAG, "onResumeContents()");

	if(mContext == null) {
	    mContext = getActivity();
	}

	FragmentManager fragmentManager = ((FragmentActivity) mContext).getSupportFragmentManager();
	Fragment fragment = fragmentManager.findFragmentById(R.id.general_layout);

        enableClockPreviewFragement(ClockUtils.canWFTabBeEnabled(getContext()));
	
	if(mEditTabButton != null) {
	    // A new listener replaces the previous one on every refresh. Clicks are ignored while
	    // mInputBlocked is set.
	    mEditTabButton.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View view) {
		    if(mInputBlocked) {
			WFLog.d(TAG, "EditButton::onClick() - input is blocked");
			return;
		    }
		    WFLog.i(TAG, "EditTabButton::onClick()");
	            editClickEvent();
	        }
	    });
	}

	setBackgroundBasedWatchConnected(mPreviewLayout);
    }

    /**
     * Opens the settings screen for the face currently set on the watch. The watch-face list is
     * disabled, and the edit button and list item clicks are blocked. A handler unblocks them one
     * second after startSetting returns, so repeated taps within that second do nothing.
     */
    public void editClickEvent() {
        ClocksSetup selectedClocksSetup = ClockUtils.getIdleClockSetup(mContext);

        // Disables the list while settings launch. If the list fragment or its RecyclerView is
        // missing, this is only logged.
        if(MyWatchFaceListFragment.mMyWatchFaceListFragment != null && MyWatchFaceListFragment.mMyWatchFaceListFragment.mRecyclerView != null) {
	    MyWatchFaceListFragment.mMyWatchFaceListFragment.mRecyclerView.setEnabled(false);
        } else {
	    WFLog.e(TAG, "MyWatchFaceListFragment.mMyWatchFaceListFragment is null or "
				+ "MyWatchFaceListFragment.mMyWatchFaceListFragment.mClockGridView is null!!!");
        }
        if (selectedClocksSetup != null) {
	    enableEditButton(false);
	    MyWatchFaceListFragment.mMyWatchFaceListFragment.setBlockItemClick(true);

            LoggerUtil.insertLog(mContext, "G050", selectedClocksSetup.getPackageName());
            SALogUtil.insertSALog("150", 1505L, "Customizewatch face",
                    selectedClocksSetup.getClockName());
            String selectedClockSettingFileName = selectedClocksSetup.getSettingFileName();
            String selectedClockImageName = selectedClocksSetup.getClockImageName();

            // The setting XML and the preview image are both resolved against the device folder
            // path from ClockUtils.
            String selectedClockSettingFileFullPath = ClockUtils.getGMDeviceFolderFullPath(mContext) + selectedClockSettingFileName;
            String consideredSelectedClockImagePath = ClockUtils.getGMDeviceFolderFullPath(mContext) + selectedClockImageName;
            SettingsTypeDecision settings = new SettingsTypeDecision(selectedClocksSetup.getClockName(),
                selectedClocksSetup.getPackageName(), selectedClockSettingFileFullPath, consideredSelectedClockImagePath,
                selectedClocksSetup.getShownState(), selectedClocksSetup.getPreloadedState(), true, mContext);
            settings.startSetting();
            Handler delayHandler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
		    enableEditButton(true);
		    MyWatchFaceListFragment.mMyWatchFaceListFragment.setBlockItemClick(false);
                }
            };
            // After 1000 ms the edit button and list item clicks are unblocked. onStop does the
            // same unblocking if the fragment stops first.
            delayHandler.postDelayed(runnable, 1000L);
        }
        // Notifies the host manager for the current device even when no idle clock setup was
        // found.
        HostManagerInterface.getInstance().notifyWatchFaceSetting(HostManagerUtils.getCurrentDeviceID(mContext));
    }

    @Override
    public void onPause() {
        WFLog.i(TAG, "onPause()");
        super.onPause();
    }

    @Override
    public void onStop() {
        WFLog.i(TAG, "onStop()");
        super.onStop();
	if (mGLView != null) {
            mGLView.onPause();
	}
	enableEditButton(true);
	if(MyWatchFaceListFragment.mMyWatchFaceListFragment != null) {
	    MyWatchFaceListFragment.mMyWatchFaceListFragment.setBlockItemClick(false);
	}
    }

    @Override
    public void onDestroy() {
        WFLog.i(TAG, "onDestroy()");
	// The digital clock is destroyed only while mContext is still set. mContext is cleared only if
	// destroy completes without an IllegalArgumentException.
	if (mContext != null) {
	    try {
		mDigitalClock.destroy();
	        mContext = null;
	    } catch (IllegalArgumentException e) {
	        e.printStackTrace();
	    }
	}
	// Undoes the subscription from onCreateView, so the tab listener no longer calls into this
	// fragment.
	HMTabsSubscriber.getInstance().unsubscribe(mConnectedTabListener);
        super.onDestroy();
    }

    /**
     * Returns the visible renderer, as last set by onCreateView or setPreviewIndexTo.
     */
    public View getCurrentView() {
        WFLog.i(TAG, "getCurrentView()");
        return curView;
    }

    public DigitalClockView getDigitalClock(){
	return mDigitalClock;
    }

    public DynamicDigitalClockView getDynamicDigitalClock() {
        return mDynamicDigitalClock;
    }

    /**
     * Decodes a background image as ARGB_8888. Names containing Analog, Digital, Luxury or
     * Background are read from the clock resource folder, and any other name from the device
     * folder. Names containing wallpaper are cropped by ClockUtils. An empty name returns null. A
     * failed decode clears the digital clock background and returns null, which callers still wrap
     * in a BitmapDrawable.
     */
    private Bitmap getBitmapFromFile(String imageFileName) {
        if (!imageFileName.isEmpty()) {
            String imageFileFullPath;
            if (imageFileName.contains("Analog") || imageFileName.contains("Digital")
                    || imageFileName.contains("Luxury") || imageFileName.contains("Background")) {
                imageFileFullPath = ClockUtils.getClockRscFolderFullPath(mContext) + imageFileName;
            } else {
                imageFileFullPath = ClockUtils.getGMDeviceFolderFullPath(mContext) + imageFileName;
            }
            WFLog.i(TAG, "getBitmapFromFile : " + imageFileFullPath);
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bmp = BitmapFactory.decodeFile(imageFileFullPath, bitmapOptions);
            if (bmp != null) {
                if (imageFileName.contains("wallpaper")) {
                    bmp = ClockUtils.getCroppedBitmap(bmp);
                }
            } else {
                if (mDigitalClock != null) {
		    mDigitalClock.setBackground("", "", "");
                    WFLog.e(TAG, "background file DOES NOT EXIST - " + imageFileName);
                }
            }
            return bmp;
        }
        return null;
    }

    /**
     * Loads a clock thumbnail from the device folder. If that decode fails, it clears the digital
     * clock background and retries the same name in the clock resource cache folder. It returns
     * null when the name is empty or neither decode works.
     */
    private Bitmap getBitmapFromFile_create(String imageFileName) {
        if (!imageFileName.isEmpty()) {
            String imageFileFullPath = ClockUtils.getGMDeviceFolderFullPath(mContext) + imageFileName;
            WFLog.i(TAG, "getBitmapFromFile_create : " + imageFileFullPath);
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bmp = BitmapFactory.decodeFile(imageFileFullPath, bitmapOptions);
            if (bmp == null) {
                if (mDigitalClock != null) {
		    mDigitalClock.setBackground("", "", "");
                    WFLog.e(TAG, "background file DOES NOT EXIST - " + imageFileName);
                }
		WFLog.e(TAG, "file DOES NOT EXIST - Try to use backup" + imageFileName);
		bmp = BitmapFactory.decodeFile(ClockUtils.getClockRscCacheFolderFullPath(mContext)
							+ imageFileName, bitmapOptions);
            }
            return bmp;
        }
        return null;
    }

    /**
     * Returns a background name that exists on disk. Names containing extended_wallpaper_ are
     * first converted for the selected clock type and looked up in the device folder; other names
     * are looked up in the clock resource folder. If the file is missing, the first entry of the
     * full background list becomes the only selected background, the clock hand check and the
     * result XML are redone, and that first name is returned without checking it exists.
     */
    private String checkExistedImage(String imageFileName) {
        WFLog.i(TAG, "checkExistedImage() - fileName : " + imageFileName);
	String imageFileFullPath;
        if (imageFileName.contains("extended_wallpaper_")) {
            String clockType = SettingsParser.getInstance().getSettingsClockPreviewInfo().getSelectedClockType();
            String convertedImageFileName = ClockUtils.convertGalleryPath(imageFileName, clockType, false);
	    WFLog.d(TAG, "clockType : " + clockType + ", fileName : " + convertedImageFileName);
	    imageFileFullPath = ClockUtils.getGMDeviceFolderFullPath(mContext) + convertedImageFileName;
	    imageFileName = convertedImageFileName;
        } else {
	    imageFileFullPath = ClockUtils.getClockRscFolderFullPath(mContext) + imageFileName;
        }

	if (ClockUtils.isExistedFile(imageFileFullPath)) {
	    return imageFileName;
	} else {
	    // The full background list must have at least one entry, because element 0 is read without
	    // a check.
	    ArrayList<String> arrayImageNames = SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().getAllBGList();
	    ArrayList<String> arrayImageNames2 = new ArrayList<String>();
	    arrayImageNames2.add(arrayImageNames.get(0));
	    SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().setSelectedBGList(arrayImageNames2);
	    WFLog.d(TAG, "checkExistedImage() - arrayImageNames.get(0) : " + arrayImageNames.get(0));
	    SettingsParser.getInstance().checkChangeableClockHand();
	    try {
	        // A failure to write the result XML is printed and ignored, and the fallback name is
	        // still returned.
	        SettingsParser.getInstance().makeResultXML();
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    return arrayImageNames.get(0);
	}
    }

    /**
     * Entry point for redrawing. It parses the settings XML of the idle clock, updates the edit
     * button's visibility, then draws. It returns early when no activity is available and does
     * nothing when ClockUtils finds no idle clock setup.
     */
    public void configurationClockPreview() {
	if (mContext == null) {
            mContext = getActivity();
	}
	if (mContext == null) {
            return;
	}
        FragmentManager fragmentManager = ((FragmentActivity) mContext).getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.general_layout);

        ClocksSetup selectedClocksSetup = ClockUtils.getIdleClockSetup(mContext);
        if (selectedClocksSetup != null) {
            // When isParsed is false, drawClockPreview takes the static thumbnail path.
            isParsed = SettingsParser.getInstance().parseXML(mContext, selectedClocksSetup);
            updateStylizeState(isParsed);
            drawClockPreview(selectedClocksSetup, !isParsed);
        }
    }

    /**
     * Picks one renderer for the face. The static thumbnail is used when showDefaultImage is set,
     * when the setting file name is "null", or when the clock type is 2nd or 3rd. MyPhoto, digital
     * photo and large clock types use the digital clock view. Preview types dynamic_digital,
     * static and static2 use the dynamic digital view. Otherwise it uses the GL view under
     * HMSecondFragmentActivity, or the thumbnail anywhere else.
     */
    public void drawClockPreview(ClocksSetup selectedClocksSetup, boolean showDefaultImage) {
        WFLog.i(TAG, "drawClockPreview()");

        SALogUtil.insertSALog("150", 1509L, "Current watch faces_Status",
                selectedClocksSetup.getClockName());
        // The preview info comes from the SettingsParser singleton, which parseXML fills in
        // configurationClockPreview. When it is null the method returns before touching the edit
        // button.
        SettingsClockPreviewInfo settingsClockPreviewInfo = SettingsParser.getInstance().getSettingsClockPreviewInfo();
	if(settingsClockPreviewInfo == null) {
            WFLog.e(TAG, "settingsClockPreviewInfo is null!!!");
	    return;
        }
        String clockType = settingsClockPreviewInfo.getSelectedClockType();
        WFLog.d(TAG, "drawClockPreview() - showDefaultImage : " + showDefaultImage + " / selectedClockType : " + clockType + " previewtype:" + settingsClockPreviewInfo.getClockPreviewType());
	// The setting file name is compared to the literal text null, not to a null reference.
	if(showDefaultImage || (selectedClocksSetup != null && (selectedClocksSetup.getSettingFileName().equals("null") || selectedClocksSetup.getClockType().equals("2nd") || selectedClocksSetup.getClockType().equals("3rd") ))) {
            WFLog.e(TAG, "Show default clock image, mClocksSetupList.get(position).getClockImageName() : " + selectedClocksSetup.getClockImageName());
            loadClockStaticImage(selectedClocksSetup);
        } else if (ClockUtils.isMyPhotoClock(clockType)) {
            mDigitalClock.setNormalLargeDigital("MyPhoto");
            // Only the first selected background and the first selected complication are used, so
            // both lists must be non-empty for this type.
            String imagePath = settingsClockPreviewInfo.getBGInfo().getSelectedBGList().get(0);
            imagePath = checkExistedImage(imagePath);
	    mDigitalClock.setBackground(new BitmapDrawable(getBitmapFromFile(imagePath)));
            mDigitalClock.setDigitalComplication(((Complication) settingsClockPreviewInfo.getSelectedComplicationList().get(0)).getID());
            if (!curView.equals(mDigitalClock.getView())) {
                setPreviewIndexTo(DC_INDEX);
            }
        } else if (ClockUtils.isDigitalPhotoClock(clockType)) {
            mDigitalClock.setNormalLargeDigital("Normal");
            mDigitalClock.changeDateVisibility(settingsClockPreviewInfo.getShownState_ShowDate());
            // The font colour is built by ClockUtils.rgbtoint from the parsed red, green and blue
            // components.
            int fontColor = ClockUtils.rgbtoint(settingsClockPreviewInfo.getFontInfo().getColor().getR(),
                        settingsClockPreviewInfo.getFontInfo().getColor().getG(), settingsClockPreviewInfo.getFontInfo().getColor().getB());
            mDigitalClock.setColor(fontColor);
            mDigitalClock.setFontType(settingsClockPreviewInfo.getFontInfo().getSelectedFontStyle());
            mDigitalClock.setDigitalComplication(((Complication) settingsClockPreviewInfo.getSelectedComplicationList().get(0)).getID());
            ArrayList<String> digitalBGList = settingsClockPreviewInfo.getBGInfo().getSelectedBGList();
            WFLog.d(TAG, "digital bg list : " + digitalBGList.get(0) + " / list size : " + digitalBGList.size());
            String imagePath = digitalBGList.get(0);
            imagePath = checkExistedImage(imagePath);
            WFLog.d(TAG, "imageName : " + imagePath);
	    mDigitalClock.setBackground(new BitmapDrawable(getBitmapFromFile(imagePath)));

            if (!curView.equals(mDigitalClock.getView())) {
                setPreviewIndexTo(DC_INDEX);
            }
        } else if (ClockUtils.isLargeClock(clockType)) {
            mDigitalClock.setNormalLargeDigital("Large");
            int fontColor = ClockUtils.rgbtoint(settingsClockPreviewInfo.getFontInfo().getColor().getR(),
                                        settingsClockPreviewInfo.getFontInfo().getColor().getG(), settingsClockPreviewInfo.getFontInfo().getColor().getB());
            mDigitalClock.setColor(fontColor);
            mDigitalClock.setFontType(settingsClockPreviewInfo.getFontInfo().getSelectedFontStyle());

            if (!curView.equals(mDigitalClock.getView())) {
                setPreviewIndexTo(DC_INDEX);
            }
        } else {
	    // getClockPreviewType may return null, and in that case the GL or thumbnail path below is
	    // taken.
	    if(settingsClockPreviewInfo.getClockPreviewType()!=null && (settingsClockPreviewInfo.getClockPreviewType().equals("dynamic_digital")
			|| settingsClockPreviewInfo.getClockPreviewType().equals("static")
			|| settingsClockPreviewInfo.getClockPreviewType().equals("static2"))) {
		// The dynamic view is always switched through setPreviewIndexTo. When it is already
		// current, that only hides the other renderers again.
		mDynamicDigitalClock.setSettingsClockPreviewInfo(SettingsParser.getInstance().getSettingsClockPreviewInfo());
                setPreviewIndexTo(DD_INDEX);
	    } else {
	        WFLog.d(TAG, "GLView");
		// The GL renderer is used only inside HMSecondFragmentActivity. Other hosts get the static
		// thumbnail for these clock types.
		if(getActivity() instanceof HMSecondFragmentActivity) {
		    mGLView.setClockType(clockType);
                    if (!curView.equals(mGLView)) {
                        setPreviewIndexTo(GL_INDEX);
		    }
		} else {
		    loadClockStaticImage(selectedClocksSetup);
		}
	    }
        }

        // The edit button's enabled state is reapplied from canWFTabBeEnabled after every draw
        // that passes the preview info check.
        if (mEditTabButton != null) {
	    mEditTabButton.setEnabled(ClockUtils.canWFTabBeEnabled(mContext));
	}
    }

    /**
     * Enables or disables the edit button when it exists. Any exception from setEnabled is logged
     * and swallowed.
     */
    public void enableEditButton(boolean enable) {
        if (mEditTabButton != null) {
            try {
	        WFLog.d(TAG, "enableEditButton() - enable : "+enable);
                mEditTabButton.setEnabled(enable);
            } catch (Exception e) {
	        WFLog.e(TAG, "enableEditButton() - error occured from edit button enabling");
	        e.printStackTrace();
            }
        } else {
            WFLog.d(TAG, "enableEditButton() - editTabButton is null");
        }
    }

    /**
     * Decides whether the edit button is visible. When ClockUtils reports TalkBack enabled, the
     * button is made invisible and nothing else runs. Otherwise, when an idle clock setup exists,
     * a first check uses the parse result, setting file name and clock type. A second check on
     * SettingsParser.isStyleable then sets visibility again, so the final visibility follows
     * isStyleable alone.
     */
    public void updateStylizeState(boolean isParsed) {
        WFLog.i(TAG, "updateStylizeState()- isParsed : " + isParsed + "mContext=" + mContext);
	if (mContext == null) {
	    return;
        }
	if(ClockUtils.isTalkbackEnabled(mContext)) {
	    WFLog.i(TAG, "updateStylizeState() - accessibility is enabled");
		if(mEditTabButton != null) {
	        mEditTabButton.setVisibility(View.INVISIBLE);
		}
		return;
	}
        ClocksSetup mCurrentClocksSetup = ClockUtils.getIdleClockSetup(mContext);
        if (mCurrentClocksSetup != null) {
	    WFLog.d(TAG, "updateStylizeState() - getClockType : "+mCurrentClocksSetup.getClockType());
            if(isParsed && !(mCurrentClocksSetup.getSettingFileName().equals("null")) && !mCurrentClocksSetup.getClockType().equals("2nd") && !mCurrentClocksSetup.getClockType().equals("3rd")) {
                if(mEditTabButton != null) {
	            mEditTabButton.setVisibility(View.VISIBLE);
		}
	    } else {
                if(mEditTabButton != null) {
	            mEditTabButton.setVisibility(View.INVISIBLE);
		}
	    }
	    boolean isStyleable = SettingsParser.getInstance().isStyleable();
            WFLog.i(TAG, "decisionDetailSetting() - isStyleable : "+isStyleable);
	    if(isStyleable) {
                if(mEditTabButton != null) {
	            mEditTabButton.setVisibility(View.VISIBLE);
		}
	    } else {
                if(mEditTabButton != null) {
	            mEditTabButton.setVisibility(View.INVISIBLE);
		}
	    }
        }
    }

    /**
     * Shows the renderer chosen by index, sets the other three to GONE and records the shown one
     * in curView. The target is made VISIBLE only when it is not already current, which relies on
     * the previous switch having left curView visible. An unknown index is logged and changes
     * nothing.
     */
    private void setPreviewIndexTo(int index) {
	WFLog.i(TAG, "setPreviewIndexTo : " + index);
	switch(index) {
	case GL_INDEX : {
			WFLog.d(TAG, "Setting to GL_INDEX");
                        if (!curView.equals(mGLView)) {
			    mGLView.setVisibility(View.VISIBLE);
			}
			mDigitalClock.getView().setVisibility(View.GONE);
			mThirdPartyInflateView.setVisibility(View.GONE);
			mDynamicDigitalClock.setVisibility(View.GONE);
			curView = mGLView;
			break;
		}
	case TP_INDEX : {
			WFLog.d(TAG, "Setting to TP_INDEX");
                        if (!curView.equals(mThirdPartyInflateView)) {
			    mThirdPartyInflateView.setVisibility(View.VISIBLE);
			}
			mGLView.setVisibility(View.GONE);
			mDigitalClock.getView().setVisibility(View.GONE);
			mDynamicDigitalClock.setVisibility(View.GONE);
			curView = mThirdPartyInflateView;
			break;
		}
	case DC_INDEX : {
			WFLog.d(TAG, "Setting to DC_INDEX");
                        if (!curView.equals(mDigitalClock.getView())) {
			    mDigitalClock.getView().setVisibility(View.VISIBLE);
			}
			mGLView.setVisibility(View.GONE);
			mThirdPartyInflateView.setVisibility(View.GONE);
			mDynamicDigitalClock.setVisibility(View.GONE);
			curView = mDigitalClock.getView();
			break;
		}
	case DD_INDEX : {
			WFLog.d(TAG, "Setting to DD_INDEX");
                        if (!curView.equals(mDynamicDigitalClock)) {
			    mDynamicDigitalClock.setVisibility(View.VISIBLE);
			}
			mGLView.setVisibility(View.GONE);
			mDigitalClock.getView().setVisibility(View.GONE);
			mThirdPartyInflateView.setVisibility(View.GONE);
			curView = mDynamicDigitalClock;
			break;
		}
	default : {
			WFLog.e(TAG, "Setting to Wrong Index!");
		}
	}
    }

    /**
     * Shows the clock's thumbnail in the third-party image view. Preloaded faces use the bitmap as
     * decoded, and others are cropped to a circle by ClockUtils. It then switches to that view
     * unless it is already current.
     */
    private void loadClockStaticImage(ClocksSetup currentClocksSetup) {
        BitmapDrawable thumbnailImage;
	if(currentClocksSetup.getPreloadedState()) {
	    thumbnailImage = new BitmapDrawable(getBitmapFromFile_create(currentClocksSetup.getClockImageName()));
	} else {
	    thumbnailImage = new BitmapDrawable(ClockUtils.getCircularCroppedBitmap(getBitmapFromFile_create(currentClocksSetup.getClockImageName())));
	}
        mThirdPartyImageView.setImageDrawable(thumbnailImage);
        if (!curView.equals(mThirdPartyInflateView)) {
	    setPreviewIndexTo(TP_INDEX);
	}
    }

    /**
     * Applies to the whole inflated layout. Before onCreateView has run, the call is ignored.
     */
    public void setVisibility(int visibility) {
	WFLog.d(TAG, "setVisibility() - visibility : "+visibility);
	if(mPreviewLayout != null) {
	    mPreviewLayout.setVisibility(visibility);
	}
    }

    /**
     * Sets mInputBlocked, which the edit button's click handler reads.
     */
    public void blockInput(boolean block) {
	mInputBlocked = block;
    }
}
