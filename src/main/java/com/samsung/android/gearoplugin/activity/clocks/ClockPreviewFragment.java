/*
 * Shows a preview of the watch's current idle clock inside a frame that stacks four preview views,
 * and keeps exactly one of them visible at a time. onCreateView builds the stack and registers for
 * updates. On resume, onResumeContents decides from the fragment hosted in general_layout whether
 * to reparse the clock's settings (configurationClockPreview) or draw straight away
 * (drawClockPreview). drawClockPreview picks a view from the parsed clock type and switches to it
 * through setPreviewIndexTo, which updates curView. The edit tab button, the bezel background
 * image and the input-block flag are shared state that the lifecycle methods, the tab listener and
 * the update handler all touch.
 */
package com.samsung.android.gearoplugin.activity.clocks;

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

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.HMTabsSubscriber;
import com.samsung.android.gearoplugin.activity.ITabs;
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

/**
 * Clock Preview fragment controller. This control startup of digital, dynamic, static and complicated clock preview.
 */

public class ClockPreviewFragment extends BaseFragment {
    private static final String TAG = ClockPreviewFragment.class.getSimpleName();
    /**
     * Child positions inside mPreviewRoot; onCreateView adds each view at its matching index, and
     * setPreviewIndexTo switches on these values.
     */
    private static final int GL_INDEX = 0;
    private static final int TP_INDEX = 1;
    private static final int DC_INDEX = 2;
    private static final int DD_INDEX = 3;
    private View mPreviewLayout;
    /**
     * The preview view that is currently shown; setPreviewIndexTo keeps it in step with
     * visibility, and the draw paths compare against it so they skip switching when the right view
     * is already showing.
     */
    private View curView;
    private View mThirdPartyInflateView;
    private FrameLayout mPreviewRoot = null;
    private DigitalClockView mDigitalClock;
    private DynamicDigitalClockView mDynamicDigitalClock;
    private ClockPreviewGLSurfaceView mGLView;
    private Context mContext = null;
    private RecyclingImageView mThirdPartyImageView;
    /**
     * Result of the last SettingsParser.parseXML call; false makes configurationClockPreview draw
     * the static image and hide the edit button.
     */
    private boolean isParsed;
    private TextView mEditTabButton = null;
    /**
     * Per-fragment copy of the tab state, written only by enableClockPreviewFragement; the
     * listener below reads the static ClockListFragment flag, not this one.
     */
    public boolean isWFTabEnabled = true;
    private String mDeviceID;
    /**
     * Set through blockInput; while true, clicks on the edit tab button are ignored before
     * editClickEvent runs.
     */
    public boolean mInputBlocked = false;

    /**
     * Runs on every tab connect event. It recomputes whether the watch face tab may be enabled,
     * stores that in the static ClockListFragment flag and applies it to this preview, which
     * redraws it when enabled.
     */
    private final ITabs.IConnectTabListener mConnectedTabListener = new ITabs.IConnectTabListener() {
        @Override
        public void action(int position) {
            ClockListFragment.isWFTabEnabled = ClockUtils.canWFTabBeEnabled(getContext());
            enableClockPreviewFragement(ClockListFragment.isWFTabEnabled);
        }
    };

    /**
     * Requires onCreateView to have run, since mPreviewLayout is dereferenced unguarded. The edit
     * button follows the same enabled state, a disabled preview is dimmed to half alpha, and
     * enabling also re-runs configurationClockPreview so the preview reflects the current clock.
     */
    public void enableClockPreviewFragement(boolean enable) {
        WFLog.w(TAG, "layout :: " + this.mPreviewLayout + "   enable :: " + enable);
        this.mPreviewLayout.setEnabled(enable);
        this.isWFTabEnabled = enable;

        if (!enable) {
            if (this.mEditTabButton != null) {
                this.mEditTabButton.setEnabled(false);
            }
        } else {
            if (this.mEditTabButton != null) {
                this.mEditTabButton.setEnabled(true);
            }
        }
        if (enable) {
            configurationClockPreview();
        }
        this.mPreviewLayout.setAlpha(enable ? 1.0f : 0.5f);
    }

    /**
     * Created with the fragment and handed to HostManagerInterface in onCreateView, so preview
     * update messages arrive here.
     */
    private ClockPreviewUpdateHandler mClockPreviewUpdateHandler = new ClockPreviewUpdateHandler(this);

    /**
     * Holds the fragment through a WeakReference so that queued messages do not keep a destroyed
     * fragment in memory. Messages that arrive after the fragment is gone or detached are dropped.
     */
    private static class ClockPreviewUpdateHandler extends Handler {
        private final WeakReference<ClockPreviewFragment> mActivity;

        public ClockPreviewUpdateHandler(ClockPreviewFragment activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            ClockPreviewFragment fragmentActivity = mActivity.get();
            if (fragmentActivity == null || !fragmentActivity.isAdded()) {
                WFLog.e(TAG, "ClockPreviewUpdateHandler handleMessage() activity is finishing...");
                return;
            }

            WFLog.i(TAG, "ClockPreviewUpdateHandler() - msg.what : " + msg.what);

            switch (msg.what) {
                // watch face bezel update
                case 1309:
                    WFLog.w(TAG, "update Watchface Bezel");
                    // Message 1309 triggers a full content refresh, which redraws the preview and
                    // reloads the bezel background.
                    fragmentActivity.onResumeContents();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WFLog.i(TAG, "onCreateView()");
        mContext = getActivity();
        mDeviceID = HostManagerUtils.getCurrentDeviceID(mContext);

        mPreviewLayout = inflater.inflate(R.layout.fragment_clock_preview, container, false);

        mPreviewRoot = (FrameLayout) mPreviewLayout.findViewById(R.id.clock_preview_frame);

        mGLView = new ClockPreviewGLSurfaceView(mContext);
        mGLView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        mPreviewRoot.addView(mGLView, GL_INDEX);

        mThirdPartyInflateView = inflater.inflate(R.layout.activity_3rdparty_clock, container, false);
        mThirdPartyImageView = (RecyclingImageView) mThirdPartyInflateView.findViewById(R.id.thirdparty_clock);
        mThirdPartyInflateView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        mPreviewRoot.addView(mThirdPartyInflateView, TP_INDEX);

        mDigitalClock = new DigitalClockView(mContext);
        mDigitalClock.getView().setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        mPreviewRoot.addView(mDigitalClock.getView(), DC_INDEX);

        mDynamicDigitalClock = new DynamicDigitalClockView(mContext);

        mDynamicDigitalClock.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mPreviewRoot.addView(mDynamicDigitalClock, DD_INDEX);

        // set default : GL
        curView = mGLView;
        curView.setVisibility(View.VISIBLE);
        mThirdPartyInflateView.setVisibility(View.GONE);
        mDigitalClock.getView().setVisibility(View.GONE);
        mDynamicDigitalClock.setVisibility(View.GONE);

        HostManagerInterface.getInstance().setClockPreviewUpdateListener(mClockPreviewUpdateHandler);

        HMTabsSubscriber.getInstance().subscribe(mConnectedTabListener);

        return mPreviewLayout;
    }

    /**
     * Maps four known Bluetooth names to their bezel drawable names and uses a default name for
     * any other value, including null. It returns the id from getIdentifier, which is 0 when no
     * drawable of that name exists, so the caller can fall back further.
     */
    private int getOldModelBezelResource(String btName) {

        String imageName = "gearmanager_preview_watch_s2_sport";

        if ("Gear S3".equals(btName)) {
            imageName = "gearmanager_preview_watch_s3_frontier";
        } else if ("Gear C".equals(btName)) {
            imageName = "gearmanager_preview_watch_s3_classic";
        } else if ("Gear Sport".equals(btName)) {
            imageName = "gearmanager_preview_watch_sport";
        } else if ("Gear S2".equals(btName)) {
            imageName = "gearmanager_preview_watch_s2";
        }

        Context mContext = getContext();

        int resId = getResources().getIdentifier(imageName, "drawable", mContext.getPackageName());

        return resId;
    }

    /**
     * Picks the bezel image behind the preview through a chain of fallbacks. It tries the bezel
     * file name stored in the watch face preference file (only when the watch supports bezel
     * images and the sport check is false), then a fixed bezel name. A matching drawable resource
     * is used first, then a decoded bitmap, then a drawable chosen by Bluetooth name, and finally
     * the default drawable.
     */
    private void setBackgroundBasedWatchConnected(View currentView) {

        ImageView imageView = (ImageView) currentView.findViewById(R.id.watchImageBackground);

        // To get bezel image, compare with BT name
        String btName = HostManagerUtils.getBTName(mContext);
        // When the live Bluetooth name is unavailable, it falls back to the name recorded for this
        // device id.
        if (btName == null) {
            btName = HostManagerUtils.getBTNameOnDisconnectedCase(mContext, mDeviceID);
        }
        WFLog.i(TAG, "btName=" + btName);

        String imageFile = null;
        if (Utilities.isSupportFeatureWearable(mDeviceID, "support.bezel.image")
                && !ClockUtils.isGearSport(mContext, mDeviceID)) {
            String fileName = ClockUtils.getWatchfacePrefFileName(mDeviceID);
            imageFile = HostManagerInterface.getInstance().getPreferenceWithFilename(mDeviceID, fileName,
                    GlobalConst.PREF_KEY_BEZEL_IMAGE_FILE_NAME);
            WFLog.i(TAG, "setBackgroundBasedWatchConnected() - Feature available imageFile : " + imageFile);
        }

        if (imageFile == null) {
            imageFile = ClockUtils.getFixedBezelImageName(mContext);
            WFLog.i(TAG, "setBackgroundBasedWatchConnected() - getFixed imageFile : " + imageFile);
        }

        // try force apply bezel image resource to view
        if (imageFile != null && imageFile.endsWith("jpg")) {
            try {
                // Drops the last four characters to get a resource name, e.g. "bezel_x.jpg"
                // becomes "bezel_x". A drawable with that name takes priority over decoding the
                // file and ends the method.
                String resName = imageFile.substring(0, imageFile.length() - 4);

                WFLog.w(TAG, "setBackgroundBasedWatchConnected - find resource name : " + resName);
                int resId = getResources().getIdentifier(resName, "drawable", getContext().getPackageName());
                if (resId != 0) {
                    WFLog.w(TAG, "setBackgroundBasedWatchConnected() - replace file found. forece apply resouce : "
                            + resId);
                    imageView.setImageResource(resId);
                    return;
                }
            } catch (Exception ex) {
                WFLog.e(TAG, "setBackgroundBasedWatchConnected() - error from identifier : " + ex);
            }
        }

        // load image
        Bitmap decodedImage = ClockUtils.getBezelImageForWatch(getContext(), imageFile);
        if (decodedImage != null) { // update bitmap to view case
            WFLog.w(TAG, "setBackgroundBasedWatchConnected() - update bitmap image");
            imageView.setImageBitmap(decodedImage);
        } else {
            // Reached when the bitmap could not be decoded. A resource id of 0 from the name
            // lookup sends it to the default drawable below.
            int resId = getOldModelBezelResource(btName);
            if (resId != 0) {
                WFLog.e(TAG, "setBackgroundBasedWatchConnected() - Couldn't decode or decoded image is null");
                imageView.setImageResource(resId);
            } else {
                WFLog.e(TAG, "setBackgroundBasedWatchConnected() - Can't find bezel resource");
                imageView.setImageResource(R.drawable.gearmanager_preview_watch_s2_sport);
            }
        }
    }

    @Override
    public void onStart() {
        WFLog.i(TAG, "onStart()");
        if (mGLView == null) {
            WFLog.i(TAG, "onStart() mGLView is null");
            mGLView = new ClockPreviewGLSurfaceView(mContext);
        }
        mGLView.onResume();

        // Re-attaches the GL view when the current view has lost its parent.
        if (curView.getParent() == null) {
            WFLog.i(TAG, "onStart() mGLView is de-attached");
            mPreviewRoot.addView(mGLView);
        }

        Fragment parentFragment = getParentFragment();
        WFLog.i(TAG, "onStart() Parent fragment:" + parentFragment);
        WFLog.i(TAG, "onActivityCreated() mContext: " + mContext);

        if (!Utilities.isTablet()) {
            if (parentFragment instanceof ClockFragment) {
                if (mContext != null && (mContext instanceof HMSecondFragmentActivity)) {
                    setSecondDepth(true);
                }
            } else {
                setSecondDepth(true);
            }
        }

        super.onStart();
    }

    @Override
    public void onResume() {
        WFLog.i(TAG, "onResume()");
        super.onResume();
        if (mDigitalClock != null) {
            WFLog.i(TAG, "resume digital view");
            mDigitalClock.resumeView(((Activity) mContext));
        }
        mEditTabButton = (TextView) mPreviewLayout.findViewById(R.id.clock_edit_textview_tab);

        FragmentActivity activity = (FragmentActivity) mContext;
        Fragment frg = activity.getSupportFragmentManager().findFragmentById(R.id.general_layout);
        if (!(frg instanceof ClockFragment)) {
            mEditTabButton.setVisibility(View.GONE);
        } else {
            mEditTabButton.setVisibility(View.VISIBLE);
        }
        if (HostManagerInterface.getInstance().IsAvailable()) {
            onResumeContents();
        }
    }

    /**
     * The refresh path depends on the fragment in general_layout. Under SettingsMain it draws the
     * idle clock with the already parsed settings. Under WatchfaceActionsListFragment it forces
     * the static image. Otherwise it calls configurationClockPreview, which reparses. In all three
     * cases the edit button listener is then reattached and the bezel background reloaded.
     */
    public void onResumeContents() {
        WFLog.i(TAG, "onResumeContents()");
        if (mContext == null) {
            mContext = getActivity();
        }
        Fragment settingsMainFragment = ((FragmentActivity) mContext).getSupportFragmentManager()
                .findFragmentById(R.id.general_layout);
        if (settingsMainFragment instanceof SettingsMain) {
            WFLog.w(TAG, "inside SettingsMain Fragment");
            if (mEditTabButton != null) {
                mEditTabButton.setVisibility(View.GONE);
            }
            ClocksSetup lastIdleSetup = ClockUtils.getIdleClockSetup(mContext);
            drawClockPreview(lastIdleSetup, false);
        } else if (settingsMainFragment instanceof WatchfaceActionsListFragment) {
            WFLog.i(TAG, "inside WatchfaceActionsListFragment");
            if (mEditTabButton != null) {
                mEditTabButton.setVisibility(View.GONE);
            }
            ClocksSetup lastIdleSetup = ClockUtils.getIdleClockSetup(mContext);
            drawClockPreview(lastIdleSetup, true);
        } else {
            configurationClockPreview();
        }

        if (mEditTabButton != null) {
            // Replaced on each refresh, so only one listener is ever set. It checks mInputBlocked
            // at click time rather than when it is attached.
            mEditTabButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mInputBlocked) {
                        WFLog.w(TAG, "EditButton::onClick() - input is blocked");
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
     * Opens the settings screen for the current idle clock. The clock grid and edit button are
     * disabled and list item clicks are blocked for about 1000 ms so repeated taps cannot start a
     * second settings screen. onStop also undoes the button and item-click blocks if the fragment
     * stops before the delay ends. The watch face setting notification is sent even when no idle
     * clock setup exists.
     */
    public void editClickEvent() {
        boolean isClockListFragmentReallySet = false;
        ClocksSetup lastIdleSetup = ClockUtils.getIdleClockSetup(mContext);
        if (ClockListFragment.mClockListFragment != null && ClockListFragment.mClockListFragment.mClockGridView != null) {
            ClockListFragment.mClockListFragment.mClockGridView.setEnabled(false);
        } else {
            WFLog.e(TAG,
                    "ClockListFragment.mClockListFragment is null or ClockListFragment.mClockListFragment.mClockGridView is null!!!");
        }

        if (lastIdleSetup != null) {
            enableEditButton(false);
            if (ClockListFragment.mClockListFragment != null) {
                isClockListFragmentReallySet = true;
                ClockListFragment.mClockListFragment.setBlockItemClick(true);
            }

            LoggerUtil.insertLog(mContext, "G050", lastIdleSetup.getPackageName());
            SALogUtil.insertSALog("150", 1505L,
                    "Customizewatch face", lastIdleSetup.getClockName());

            String settingFileName = lastIdleSetup.getSettingFileName();
            String clockImageName = lastIdleSetup.getClockImageName();

            // The setting file and the clock image are both resolved inside the device folder,
            // e.g. folder + "settings.xml".
            String settingFileFullPath = ClockUtils.getGMDeviceFolderFullPath(mContext) + settingFileName;
            String clockImageFullPath = ClockUtils.getGMDeviceFolderFullPath(mContext) + clockImageName;

            SettingsTypeDecision settingsTypeDecision = new SettingsTypeDecision(lastIdleSetup.getClockName(),
                    lastIdleSetup.getPackageName(), settingFileFullPath, clockImageFullPath,
                    lastIdleSetup.getShownState(), lastIdleSetup.getPreloadedState(), true, mContext);

            settingsTypeDecision.startSetting();
            // Captured into a final local because the delayed Runnable can only read effectively
            // final locals. It records whether item clicks were actually blocked, so they are
            // unblocked only in that case.
            final boolean blockItem = isClockListFragmentReallySet;
            // A Handler created without arguments posts to the current thread's Looper, so the
            // re-enable runs on this thread after 1000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    enableEditButton(true);
                    if (blockItem) {
                        ClockListFragment.mClockListFragment.setBlockItemClick(false);
                    }
                }
            }, 1000);
        }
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
        if (ClockListFragment.mClockListFragment != null) {
            ClockListFragment.mClockListFragment.setBlockItemClick(false);
        }
    }

    @Override
    public void onDestroy() {
        WFLog.i(TAG, "onDestroy()");
        if (mContext != null) {
            try {
                mDigitalClock.destroy();
                mContext = null;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        HMTabsSubscriber.getInstance().unsubscribe(mConnectedTabListener);
        super.onDestroy();
    }

    public View getCurrentView() {
        WFLog.i(TAG, "getCurrentView()");
        return curView;
    }

    public DigitalClockView getDigitalClock() {
        return mDigitalClock;
    }

    public DynamicDigitalClockView getDynamicDigitalClock() {
        return mDynamicDigitalClock;
    }

    /**
     * Decodes a background as ARGB_8888. Names containing "Analog", "Digital", "Luxury" or
     * "Background" are read from the clock resource folder and all others from the device folder;
     * for example "Digital_bg.png" comes from the resource folder. Wallpaper images are cropped
     * after decoding. An empty name returns null, and a null name throws on isEmpty.
     */
    private Bitmap getBitmapFromFile(String filename) {

        if (!filename.isEmpty()) {
            String fullPath;
            if (filename.contains("Analog") || filename.contains("Digital") || filename.contains("Luxury")
                    || filename.contains("Background")) {

                fullPath = ClockUtils.getClockRscFolderFullPath(mContext) + filename;
            } else {
                fullPath = ClockUtils.getGMDeviceFolderFullPath(mContext) + filename;
            }

            WFLog.i(TAG, "getBitmapFromFile : " + fullPath);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            Bitmap backgroundBitmap = BitmapFactory.decodeFile(fullPath, options);
            if (backgroundBitmap != null) {
                if (filename.contains("wallpaper")) {
                    backgroundBitmap = ClockUtils.getCroppedBitmap(backgroundBitmap);
                }

            } else {
                // A failed decode clears the digital clock's background before returning null, so
                // a stale background is not left showing.
                if (mDigitalClock != null) {
                    mDigitalClock.setBackground("", "", "");
                    WFLog.e(TAG, "background file DOES NOT EXIST - " + filename);
                }
            }
            return backgroundBitmap;
        }

        return null;
    }

    /**
     * Reads only from the device folder. If decoding fails it clears the digital clock background
     * and retries the same name in the clock resource cache folder, so the result can still be
     * null when both reads fail.
     */
    private Bitmap getBitmapFromFile_create(String filename) {

        if (!filename.isEmpty()) {
            String fullPath = ClockUtils.getGMDeviceFolderFullPath(mContext) + filename;

            WFLog.i(TAG, "getBitmapFromFile_create : " + fullPath);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            Bitmap backgroundBitmap = BitmapFactory.decodeFile(fullPath, options);

            if (backgroundBitmap == null) {
                if (mDigitalClock != null) {
                    mDigitalClock.setBackground("", "", "");
                    WFLog.e(TAG, "background file DOES NOT EXIST - " + filename);
                }
                WFLog.e(TAG, "file DOES NOT EXIST - Try to use backup" + filename);
                String backUpFullPath = ClockUtils.getClockRscCacheFolderFullPath(mContext) + filename;
                backgroundBitmap = BitmapFactory.decodeFile(backUpFullPath, options);
            }
            return backgroundBitmap;
        }

        return null;
    }

    /**
     * Returns a background name that exists on disk. Names containing "extended_wallpaper_" are
     * first converted for the selected clock type and checked in the device folder, and other
     * names in the clock resource folder. The returned name may therefore differ from the argument
     * even when the file exists.
     */
    private String checkExistedImage(String imageName) {

        WFLog.i(TAG, "checkExistedImage() - fileName : " + imageName);
        String fullPath;

        if (imageName.contains("extended_wallpaper_")) {
            String clockType = SettingsParser.getInstance().getSettingsClockPreviewInfo().getSelectedClockType();
            imageName = ClockUtils.convertGalleryPath(imageName, clockType, false);
            WFLog.w(TAG, "clockType : " + clockType + ", fileName : " + imageName);
            fullPath = ClockUtils.getGMDeviceFolderFullPath(mContext) + imageName;
        } else {
            fullPath = ClockUtils.getClockRscFolderFullPath(mContext) + imageName;
        }

        if (ClockUtils.isExistedFile(fullPath)) {
            return imageName;
        }

        // Fallback when the file is missing: the selection is reset to the first background of the
        // full list (which must be non-empty, or get(0) throws), clock hands are rechecked, and
        // the result XML is rewritten. Later loads then see the same choice; a failed XML write is
        // only printed, and the fallback name is still returned.
        ArrayList<String> arrayImageNames = SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo()
                .getAllBGList();

        // fall back to the first background
        ArrayList<String> tmp = new ArrayList<String>();
        tmp.add(arrayImageNames.get(0));
        SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().setSelectedBGList(tmp);
        WFLog.w(TAG, "checkExistedImage() - arrayImageNames.get(0) : " + arrayImageNames.get(0));
        SettingsParser.getInstance().checkChangeableClockHand();

        // update xml
        try {
            SettingsParser.getInstance().makeResultXML();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return arrayImageNames.get(0);
    }

    /**
     * Gets the current idle clock setup, reparses its settings XML, updates the edit button from
     * the parse result and draws the preview. An unparsed clock is drawn as its static image. It
     * does nothing when no activity context or idle setup is available.
     */
    public void configurationClockPreview() {
        if (mContext == null) {
            mContext = getActivity();
        }
        WFLog.i(TAG, "configurationClockPreview() Context=" + mContext);
        if (mContext == null) {
            return;
        }
        FragmentActivity activity = (FragmentActivity) mContext;
        Fragment frg = activity.getSupportFragmentManager().findFragmentById(R.id.general_layout);

        ClocksSetup lastIdleSetup = ClockUtils.getIdleClockSetup(mContext);

        if (lastIdleSetup != null) {
            isParsed = SettingsParser.getInstance().parseXML(mContext, lastIdleSetup);
            updateStylizeState(isParsed);
            drawClockPreview(lastIdleSetup, !isParsed);
        }
    }

    /**
     * Chooses the preview view from the parsed clock data, checking the cases in order. First the
     * static image, for forced requests, a setting file named "null" or clock types "2nd" and
     * "3rd". Then the photo, digital and large kinds of digital clock, then the dynamic preview
     * for preview types "dynamic_digital", "static" and "static2", and last the GL view. It
     * returns early when no parsed preview info exists. Every path that reaches the end sets the
     * edit button's enabled state.
     */
    public void drawClockPreview(ClocksSetup lastIdleSetup, boolean showDefaultImage) {
        WFLog.i(TAG, "drawClockPreview()");
        SALogUtil.insertSALog("150", 1509L,
                "Current watch faces_Status", lastIdleSetup.getClockName());

        SettingsClockPreviewInfo settingsClockPreviewInfo = SettingsParser.getInstance().getSettingsClockPreviewInfo();

        if (settingsClockPreviewInfo == null) {
            WFLog.e(TAG, "settingsClockPreviewInfo is null!!!");
            return;
        }

        String mMyPhotoType = settingsClockPreviewInfo.getSelectedClockType();

        WFLog.w(TAG, "drawClockPreview() - showDefaultImage : " + showDefaultImage + " / selectedClockType : "
                + mMyPhotoType + " previewtype:" + settingsClockPreviewInfo.getClockPreviewType());

        // complicated ("2nd") and third party ("3rd") clocks show the static image
        if (showDefaultImage || lastIdleSetup != null && (lastIdleSetup.getSettingFileName().equals("null")
                || lastIdleSetup.getClockType().equals("2nd") || lastIdleSetup.getClockType().equals("3rd"))) {
            WFLog.e(TAG, "Show default clock image, mClocksSetupList.get(position).getClockImageName() : "
                    + lastIdleSetup.getClockImageName());
            loadClockStaticImage(lastIdleSetup);
        }

        else if (ClockUtils.isMyPhotoClock(mMyPhotoType)) {
            mDigitalClock.setNormalLargeDigital("MyPhoto");
            String imageName = settingsClockPreviewInfo.getBGInfo().getSelectedBGList().get(0);
            imageName = checkExistedImage(imageName);
            mDigitalClock.setBackground(new BitmapDrawable(getBitmapFromFile(imageName)));
            mDigitalClock.setDigitalComplication(settingsClockPreviewInfo.getSelectedComplicationList().get(0).getID());
            if (!curView.equals(mDigitalClock.getView())) {
                setPreviewIndexTo(DC_INDEX);
            }
        } else if (ClockUtils.isDigitalPhotoClock(mMyPhotoType)) {
            mDigitalClock.setNormalLargeDigital("Normal");
            mDigitalClock.changeDateVisibility(settingsClockPreviewInfo.getShownState_ShowDate());
            // The font colour is packed from its R, G and B parts by ClockUtils.rgbtoint before it
            // is applied.
            int color = ClockUtils.rgbtoint(settingsClockPreviewInfo.getFontInfo().getColor().getR(),
                    settingsClockPreviewInfo.getFontInfo().getColor().getG(),
                    settingsClockPreviewInfo.getFontInfo().getColor().getB());
            mDigitalClock.setColor(color);
            mDigitalClock.setFontType(settingsClockPreviewInfo.getFontInfo().getSelectedFontStyle());
            mDigitalClock.setDigitalComplication(settingsClockPreviewInfo.getSelectedComplicationList().get(0).getID());
            ArrayList<String> bgList = settingsClockPreviewInfo.getBGInfo().getSelectedBGList();
            WFLog.i(TAG, "digital bg list : " + bgList.get(0) + " / list size : " + bgList.size());

            String imageName = checkExistedImage(bgList.get(0));
            WFLog.w(TAG, "imageName : " + imageName);
            mDigitalClock.setBackground(new BitmapDrawable(getBitmapFromFile(imageName)));
            if (!curView.equals(mDigitalClock.getView())) {
                setPreviewIndexTo(DC_INDEX);
            }
        } else if (ClockUtils.isLargeClock(mMyPhotoType)) {
            mDigitalClock.setNormalLargeDigital("Large");
            int number = ClockUtils.rgbtoint(settingsClockPreviewInfo.getFontInfo().getColor().getR(), settingsClockPreviewInfo
                    .getFontInfo().getColor().getG(), settingsClockPreviewInfo.getFontInfo().getColor().getB());
            mDigitalClock.setColor(number);
            mDigitalClock.setFontType(settingsClockPreviewInfo.getFontInfo().getSelectedFontStyle());
            if (!curView.equals(mDigitalClock.getView())) {
                setPreviewIndexTo(DC_INDEX);
            }
        } else if (settingsClockPreviewInfo.getClockPreviewType() != null
                && (settingsClockPreviewInfo.getClockPreviewType().equals("dynamic_digital")
                || settingsClockPreviewInfo.getClockPreviewType().equals("static")
                || settingsClockPreviewInfo.getClockPreviewType().equals("static2"))) {
            // The dynamic view takes the parser's preview info directly, and it is switched to
            // without the curView check the other branches use.
            mDynamicDigitalClock.setSettingsClockPreviewInfo(SettingsParser.getInstance().getSettingsClockPreviewInfo());
            setPreviewIndexTo(DD_INDEX);
        } else { // GL case
            WFLog.w(TAG, "GLView");
            Activity mActivity = getActivity();
            // The GL view is used only inside HMSecondFragmentActivity; under any other host the
            // static image is shown instead.
            if (mActivity instanceof HMSecondFragmentActivity) {
                mGLView.setClockType(mMyPhotoType);
                if (!curView.equals(mGLView)) {
                    setPreviewIndexTo(GL_INDEX);
                }
            } else {
                loadClockStaticImage(lastIdleSetup);
            }
        }
        if (mEditTabButton != null) {
            mEditTabButton.setEnabled(ClockUtils.canWFTabBeEnabled(mContext));
        }
    }

    /**
     * Safe to call before the button has been looked up: a null button is only logged, and
     * exceptions from setEnabled are caught and logged.
     */
    public void enableEditButton(boolean enable) {
        if (mEditTabButton != null) {
            try {
                WFLog.w(TAG, "enableEditButton() - enable : " + enable);
                mEditTabButton.setEnabled(enable);
            } catch (Exception e) {
                WFLog.e(TAG, "enableEditButton() - error occured from edit button enabling");
                e.printStackTrace();
            }
        } else {
            WFLog.w(TAG, "enableEditButton() - editTabButton is null");
        }
    }

    /**
     * Decides whether the edit button can be seen; INVISIBLE keeps its space in the layout. With
     * TalkBack on, the button is always hidden. Otherwise it is set from the parse result and
     * clock type, and then set again from isStyleable. Because the isStyleable step runs last, its
     * result decides the final visibility whenever an idle setup exists.
     */
    public void updateStylizeState(boolean isParsed) {
        WFLog.i(TAG, "updateStylizeState()- isParsed : " + isParsed + "mContext=" + mContext);
        if (mContext == null) {
            return;
        }
        if (ClockUtils.isTalkbackEnabled(mContext)) {
            WFLog.i(TAG, "updateStylizeState() - accessibility is enabled");
            if (mEditTabButton != null) {
                mEditTabButton.setVisibility(View.INVISIBLE);
            }
            return;
        }
        ClocksSetup lastIdleSetup = ClockUtils.getIdleClockSetup(mContext);

        if (lastIdleSetup != null) {
            WFLog.w(TAG, "updateStylizeState() - getClockType : " + lastIdleSetup.getClockType());
            if (!isParsed || lastIdleSetup.getSettingFileName().equals("null")
                    || lastIdleSetup.getClockType().equals("2nd")
                    || lastIdleSetup.getClockType().equals("3rd")) {
                if (mEditTabButton != null) {
                    mEditTabButton.setVisibility(View.INVISIBLE);
                }
            } else {
                if (mEditTabButton != null) {
                    mEditTabButton.setVisibility(View.VISIBLE);
                }
            }
            boolean isStyleable = SettingsParser.getInstance().isStyleable();
            WFLog.i(TAG, "decisionDetailSetting() - isStyleable : " + isStyleable);

            if (isStyleable) {
                if (mEditTabButton != null) {
                    mEditTabButton.setVisibility(View.VISIBLE);
                }
            } else {
                if (mEditTabButton != null) {
                    mEditTabButton.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Makes the view at the given index visible only if it is not already curView, hides the other
     * three and records the new curView. For example, DC_INDEX while the GL view is current shows
     * the digital view and hides the GL, third-party and dynamic views. Any other index is logged
     * and changes nothing.
     */
    private void setPreviewIndexTo(int index) {
        WFLog.w(TAG, "setPreviewIndexTo : " + index);
        switch (index) {
            case GL_INDEX:
                WFLog.i(TAG, "Setting to GL_INDEX");
                if (!curView.equals(mGLView)) {
                    mGLView.setVisibility(View.VISIBLE);
                }
                mDigitalClock.getView().setVisibility(View.GONE);
                mThirdPartyInflateView.setVisibility(View.GONE);
                mDynamicDigitalClock.setVisibility(View.GONE);
                curView = mGLView;
                break;

            case TP_INDEX:
                WFLog.i(TAG, "Setting to TP_INDEX");
                if (!curView.equals(mThirdPartyInflateView)) {
                    mThirdPartyInflateView.setVisibility(View.VISIBLE);
                }
                mGLView.setVisibility(View.GONE);
                mDigitalClock.getView().setVisibility(View.GONE);
                mDynamicDigitalClock.setVisibility(View.GONE);
                curView = mThirdPartyInflateView;
                break;

            case DC_INDEX:
                WFLog.i(TAG, "Setting to DC_INDEX");
                if (!curView.equals(mDigitalClock.getView())) {
                    mDigitalClock.getView().setVisibility(View.VISIBLE);
                }
                mGLView.setVisibility(View.GONE);
                mThirdPartyInflateView.setVisibility(View.GONE);
                mDynamicDigitalClock.setVisibility(View.GONE);
                curView = mDigitalClock.getView();
                break;
            case DD_INDEX:
                WFLog.i(TAG, "Setting to DD_INDEX");
                if (!curView.equals(mDynamicDigitalClock)) {
                    mDynamicDigitalClock.setVisibility(View.VISIBLE);
                }
                mGLView.setVisibility(View.GONE);
                mDigitalClock.getView().setVisibility(View.GONE);
                mThirdPartyInflateView.setVisibility(View.GONE);
                curView = mDynamicDigitalClock;
                break;
            default:
                WFLog.e(TAG, "Setting to Wrong Index!");
                break;
        }
    }

    /**
     * Preloaded clocks show the full image; other clocks show it cropped to a circle. The image
     * comes from getBitmapFromFile_create, so it falls back to the cache folder. After switching
     * to the image view, it is invalidated so the new drawable is redrawn.
     */
    private void loadClockStaticImage(ClocksSetup lastIdleSetup) {
        BitmapDrawable image;
        if (lastIdleSetup.getPreloadedState()) { // preloaded package case = display full image
            image = new BitmapDrawable(getBitmapFromFile_create(lastIdleSetup.getClockImageName()));
        } else {
            image = new BitmapDrawable(ClockUtils.getCircularCroppedBitmap(getBitmapFromFile_create(lastIdleSetup
                    .getClockImageName())));
        }
        mThirdPartyImageView.setImageDrawable(image);
        if (!curView.equals(mThirdPartyInflateView)) {
            setPreviewIndexTo(TP_INDEX);
        }
        mThirdPartyImageView.invalidate();
    }

    /**
     * A no-op before onCreateView has inflated the layout.
     */
    public void setVisibility(int visibility) {
        WFLog.i(TAG, "setVisibility() - visibility : " + visibility);
        if (mPreviewLayout != null) {
            mPreviewLayout.setVisibility(visibility);
        }
    }

    /**
     * Sets only the flag; the change applies to the next tap on the edit button.
     */
    public void blockInput(boolean block) {
        this.mInputBlocked = block;
    }
}
