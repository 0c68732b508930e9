/*
 * Lets the user pick one of a clock's fixed color background patterns and previews it live.
 * onCreate reads the colors, selections and current pattern from the launching intent. initPreview
 * then draws the watch bezel and the clock preview and creates mSelection, and initRecyclerView
 * lists the patterns. That order matters because the list's click handler updates mSelection and
 * the preview. Done returns the pattern and colors with RESULT_OK, Cancel returns RESULT_CANCELED,
 * and back or up return RESULT_FIRST_USER.
 */
package com.sec.android.crop.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.activity.clocks.StaticClockView2;
import com.samsung.android.gearoplugin.activity.clocks.WFLog;
import com.samsung.android.gearoplugin.activity.setting.items.LargeSizeTextView;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsClockPreviewInfo;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsParser;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorPickingBackgroundFixedPattern;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorPickingBackgroundSelection;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorPickingBackgroundSelections;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Target;
import com.samsung.android.gearoplugin.constant.GlobalConst;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.sec.android.crop.util.ColorCentricItemDecoration;

import java.util.ArrayList;

public class ColorCentricSelectActivity extends Activity {
    private static final String TAG = ColorCentricSelectActivity.class.getSimpleName();

    private String mDeviceID;
    private Context mContext;

    private RecyclerView mRecyclerView = null;
    private ColorCentricListAdapter mColorCentricListAdapter = null;
    private LargeSizeTextView cancelBtn;
    private LargeSizeTextView doneBtn;

    ColorPickingBackgroundSelections mSelections;
    ColorPickingBackgroundSelection mSelection;

    private SettingsClockPreviewInfo mPreviewInfo;
    private StaticClockView2 mStaticClockView2;

    /**
     * Colors from the caller, indexed by the selections' color indexes; returned unchanged on
     * Done.
     */
    private int[] selectColors;
    /**
     * Pattern position from the intent, or -1 if absent; updated on each list tap and returned on
     * Done.
     */
    private int mSelectedPattern;
    private ClocksSetup clockExtraInfo = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        WFLog.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // These extras must be read before initPreview and initRecyclerView, which depend on all
        // three.
        selectColors = getIntent().getIntArrayExtra("selectColors");
        mSelections = (ColorPickingBackgroundSelections)(getIntent().getSerializableExtra("selections"));
        mSelectedPattern = getIntent().getIntExtra("pattern", -1);
        WFLog.w(TAG, "colors : " + selectColors + ", selections : " + mSelections + ", pattern : " + mSelectedPattern);
        setContentView(R.layout.activity_color_centric_select);
        setActionBar();
        mContext = getApplicationContext();
        mDeviceID = HostManagerUtils.getCurrentDeviceID(getApplicationContext());

        initPreview();
        initRecyclerView();

        cancelBtn = (LargeSizeTextView) findViewById(R.id.cancel_btn);
        doneBtn = (LargeSizeTextView) findViewById(R.id.done_btn);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WFLog.i(TAG, "cancel BTN");
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WFLog.i(TAG, "Done BTN");
                Intent doneIntent = new Intent();
                doneIntent.putExtra("pattern", mSelectedPattern);
                doneIntent.putExtra("color", selectColors);
                setResult(Activity.RESULT_OK, doneIntent);
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        WFLog.i(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onPause() {
        WFLog.i(TAG, "onPause");
        super.onPause();
        // Zero for both resources turns off the window transition animation.
        overridePendingTransition(0, 0);
    }

    private void setActionBar() {
        getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.daynight_dark_theme_background)));
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // The title comes from the idle clock's setup; without one the default title stays.
        clockExtraInfo = ClockUtils.getIdleClockSetup(getApplicationContext());
        if(clockExtraInfo != null) {
            getActionBar().setTitle(clockExtraInfo.getClockName());
        }
    }

    @Override
    public void onBackPressed() {
        // RESULT_FIRST_USER tells the caller the screen was left by back or up rather than by
        // Cancel.
        setResult(Activity.RESULT_FIRST_USER);
        super.onBackPressed();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        setResult(Activity.RESULT_FIRST_USER);
        finish();
        return true;
    }

    /**
     * Chooses the bezel image in this order: a file name from the watch-face preferences if the
     * feature flag and model check allow, otherwise a fixed name. It then tries a bundled drawable
     * with that name, then a decoded bitmap of the file, then a drawable chosen by device name,
     * and finally a default drawable.
     */
    private void setBackgroundBasedWatchConnected(View view) {
        ImageView watchImageView = view.findViewById(R.id.watchImageBackground);

        // Falls back to the name stored for the disconnected case; the name only feeds the
        // device-name fallback.
        String btName = HostManagerUtils.getBTName(getApplicationContext());
        if (null == btName) {
            btName = HostManagerUtils.getBTNameOnDisconnectedCase(getApplicationContext(), mDeviceID);
        }
        WFLog.i(TAG, "btName=" + btName);

        String imageFile = null;
        if (Utilities.isSupportFeatureWearable(mDeviceID, "support.bezel.image") && !ClockUtils.isGearSport(getApplicationContext(), mDeviceID)) {
            final String WATCHFACE_PREF_FILE_NAME = ClockUtils.getWatchfacePrefFileName(mDeviceID);
            imageFile = HostManagerInterface.getInstance().getPreferenceWithFilename(mDeviceID, WATCHFACE_PREF_FILE_NAME, GlobalConst.PREF_KEY_BEZEL_IMAGE_FILE_NAME);
            WFLog.w(TAG, "setBackgroundBasedWatchConnected() - Feature available imageFile : "+imageFile);
        }

        if (null == imageFile) {
            imageFile = ClockUtils.getFixedBezelImageName(getApplicationContext());
            WFLog.w(TAG, "setBackgroundBasedWatchConnected() - getFixed imageFile : "+imageFile);
        }

        if (null != imageFile && imageFile.endsWith("jpg")) {
            try {
                // Drops the last four characters, so a name like frame.jpg looks up the drawable
                // frame.
                String bezelImageName = imageFile.substring(0, imageFile.length() - 4);
                WFLog.w(TAG, "setBackgroundBasedWatchConnected - find resource name : " + bezelImageName);

                int resId = getResources().getIdentifier(bezelImageName, "drawable", getApplicationContext().getPackageName());
                // getIdentifier returns 0 when no such drawable exists, and the bitmap path below
                // then runs.
                if (resId != 0) {
                    WFLog.w(TAG, "setBackgroundBasedWatchConnected() - replace file found. forece apply resouce : "+resId);
                    watchImageView.setImageResource(resId);
                    return;
                }
            }catch (Exception e){
                WFLog.e(TAG, "setBackgroundBasedWatchConnected() - error from identifier : "+e);
            }
        }

        Bitmap foregroundBitmap = ClockUtils.getBezelImageForWatch(getApplicationContext(), imageFile);
        if (null != foregroundBitmap) {
            WFLog.i(TAG, "setBackgroundBasedWatchConnected() - update bitmap image");
            watchImageView.setImageBitmap(foregroundBitmap);
        } else { // fall back to a bundled bezel chosen by device name
            int bezelImageResource = getOldModelBezelResource(btName);
            if (0 != bezelImageResource) {
                WFLog.e(TAG, "setBackgroundBasedWatchConnected() - Couldn't decode or decoded image is null");
                watchImageView.setImageResource(bezelImageResource);
            } else {
                WFLog.e(TAG, "setBackgroundBasedWatchConnected() - Can't find bezel resource");
                watchImageView.setImageResource(R.drawable.gearmanager_preview_watch_s2_sport);
            }
        }
    }

    private int getOldModelBezelResource(final String btName) {
        // Known device names map to bundled preview drawables; any other name, including null,
        // gets the default name.
        final String resName = "Gear S3".equals(btName) ? "gearmanager_preview_watch_s3_frontier"
                : "Gear C".equals(btName) ? "gearmanager_preview_watch_s3_classic"
                : "Gear Sport".equals(btName) ? "gearmanager_preview_watch_sport"
                : "Gear S2".equals(btName) ? "gearmanager_preview_watch_s2" : "gearmanager_preview_watch_s2_sport";
        // Returns 0 if no drawable has that name, which the caller treats as not found.
        return getResources().getIdentifier(resName, "drawable", getApplicationContext().getPackageName());
    }

    private void initPreview() {
        FrameLayout root = findViewById(R.id.color_centric_clock_preview_fragment);
        setBackgroundBasedWatchConnected(root);

        FrameLayout wrapper = (FrameLayout) findViewById(R.id.clock_preview_frame);

        mStaticClockView2 = new StaticClockView2(this);
        mPreviewInfo = SettingsParser.getInstance().getSettingsClockPreviewInfo();

        // Writes each selected color into the preview's color table by name; selectColors must
        // cover every color index.
        for (String color : mSelections.getColorNames()) {
            mPreviewInfo.getColorTable().updateColor(color, selectColors[mSelections.getColorIndex(color)]);
        }

        ColorPickingBackgroundFixedPattern pattern = mSelections.getFixedPattern(mSelectedPattern);
        // The new selection starts with the incoming pattern and joins mSelections before the
        // preview attributes are computed.
        mSelection = new ColorPickingBackgroundSelection(selectColors, pattern);
        mSelections.add(mSelection);
        // mStaticClockView2 must exist before this call, which pushes the attribute list into it.
        updateVirtualAttributes();

        wrapper.addView(mStaticClockView2);
    }

    private void updateVirtualAttributes() {
        // Works on a copy so the preview info's own list is unchanged. It removes every attribute
        // that any fixed pattern targets, then adds back the current pattern's targets, leaving
        // only that pattern active. Example: [base, p1, p2], with patterns targeting p1 and p2 and
        // the selection targeting p2, gives [base, p2]. Each remove drops one occurrence.
        ArrayList<String> attrs = (ArrayList<String>) mPreviewInfo.getSelectedAttributes().clone();
        for (ColorPickingBackgroundFixedPattern patterns : mSelections.getFixedPatterns()) {
            for (Target target : patterns.getTargets()) {
                String attr = target.getAttribute();
                attrs.remove(attr);
            }
        }
        for (Target target : mSelection.getTargets()) {
            String attr = target.getAttribute();
            attrs.add(attr);
        }
        mStaticClockView2.setSettingsClockPreviewInfo(mPreviewInfo, attrs);
    }

    private void initRecyclerView() {
        WFLog.i(TAG, "initClocksRecyclerView() mRecyclerView="+mRecyclerView);
        mRecyclerView = (RecyclerView) findViewById(R.id.color_centric_list_view_select);
        // mContext is the application context, which onCreate sets before this method runs.
        mRecyclerView.addItemDecoration(new ColorCentricItemDecoration(mContext, 3, mContext.getResources().getDimensionPixelSize(R.dimen.clocks_setting_myphoto_gallery_element_width)));
        mColorCentricListAdapter = new ColorCentricListAdapter(mContext, new ColorCentricListAdapter.ItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                // A tap stores the new pattern and rebinds every row so the mark moves. It then
                // points mSelection at that pattern and rebuilds the preview attributes.
                mSelectedPattern = position;
                mColorCentricListAdapter.setSelectPattern(mSelectedPattern);
                mColorCentricListAdapter.notifyDataSetChanged();
                ColorPickingBackgroundFixedPattern pattern = mSelections.getFixedPattern(mSelectedPattern);
                mSelection.setPattern(pattern);
                updateVirtualAttributes();
            }
        }, mSelections);
        // The adapter tints its rows with the same array the activity returns on Done.
        mColorCentricListAdapter.updateColors(selectColors);
        mColorCentricListAdapter.setSelectPattern(mSelectedPattern);
        // Rows are bound without the fade-out on this screen.
        mColorCentricListAdapter.setAnimationEnable(false);
        mRecyclerView.setAdapter(mColorCentricListAdapter);
        mRecyclerView.setEnabled(true);
        // Scrolls the initially selected pattern into view.
        mRecyclerView.smoothScrollToPosition(mSelectedPattern);
    }
}
