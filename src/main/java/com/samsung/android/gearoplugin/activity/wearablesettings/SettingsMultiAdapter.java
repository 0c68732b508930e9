/*
 * Drives the expandable settings list of a watch face editor: each group row is one
 * SettingsItemInfo, and its view type comes from the item's title type and setting type. Types
 * that can expand build one child view: complication, background, dial, font, hand, sampler, color
 * table, layer icon or color-picking-background pickers. Click handlers write the choice into the
 * shared SettingsClockPreviewInfo from SettingsParser, note it in the static edit history and
 * changed flag, rewrite the result XML through makeResultXML, and redraw the preview. The
 * constructor runs init, then storeBitmap, then parses the device setting XML; destroyAdapter
 * releases the stream, grids and wallpaper adapter.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.clocks.ClockColorAdapter;
import com.samsung.android.gearoplugin.activity.clocks.ClockDetailSettingFragment;
import com.samsung.android.gearoplugin.activity.clocks.ClockDynamicFragmentAdapter;
import com.samsung.android.gearoplugin.activity.clocks.ClockPreviewGLRenderer;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.activity.clocks.ComplicationSet;
import com.samsung.android.gearoplugin.activity.clocks.DigitalClockView;
import com.samsung.android.gearoplugin.activity.clocks.DynamicSecImage;
import com.samsung.android.gearoplugin.activity.clocks.ExpandableGridView;
import com.samsung.android.gearoplugin.activity.clocks.WFLog;
import com.samsung.android.gearoplugin.activity.clocks.util.RecyclingImageView;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Background;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ClockExtraInfo;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ClockHand;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorItem;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorPickingBackgroundFixedPattern;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorPickingBackgroundImage;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorPickingBackgroundSelection;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorPickingBackgroundSelections;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorTables;
import com.samsung.android.hostmanager.wearablesettings.datamodels.Complication;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Dial;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Dials;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.DisplayContent;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Font;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Selection;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Selections;
import com.samsung.android.gearoplugin.activity.wearablesettings.homebackground.HMHomeBGWallpapersAdapter;
import com.samsung.android.gearoplugin.activity.wearablesettings.homebackground.HMHomeBackgroundXML;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.PermissionInterface;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.sec.android.crop.util.ClockSettingCommonRecyclerItemDecoration;
import com.sec.android.crop.util.ClockSettingHandsRecyclerItemDecoration;
import com.sec.android.crop.util.ColorCentricItemDecoration;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IllegalFormatException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Custom adapter drawing the dynamic watch face setting page.
 */

public class SettingsMultiAdapter extends BaseExpandableListAdapter {

    private static final String TAG = SettingsMultiAdapter.class.getSimpleName();

    // history
    private static final HashMap<Integer, String> mEditHistory = new HashMap<Integer, String>();
    /**
     * Checkbox and switch states are compared against this string, so any other value, including
     * "no" or null, reads as unchecked.
     */
    private static final String YES = "yes";

    // Common
    private static boolean isFinishedLoaded = false;
    /**
     * Static, so the flag is shared by every adapter instance and outlives any one of them; each
     * edit handler sets it to true, and only setIsSettingChanged can clear it.
     */
    private static boolean mIsSettingChanged = false;

    // Bitmap Storage
    private static SettingsClockBitmapStorage mBitmapList = null;
    /**
     * check if wallpaper changed
     */
    public static Boolean mIsModifiedGalleryBackground = false;
    /**
     * launchGallery pins its pick intent to this package only when the device check passes and the
     * package is installed; otherwise any image picker can answer.
     */
    public static final String GALLERY_PACKAGENAME = "com.sec.android.gallery3d";
    /**
     * Suffix of the temporary file that launchCameraActivity creates for the captured photo.
     */
    private static final String JPEG_FILE_SUFFIX = ".jpg";
    /**
     * Compared with the selected clock-hands group: when it matches, the "analog_luxury_dynamic"
     * complication is hidden from the luxury radio list, and setClickImage swaps that complication
     * for "analog_luxury_gc".
     */
    private static final String LUXURY_HANDS_BLUE = "luxury_hands_blue";
    /**
     * The image of wallpaper
     */
    private ArrayList<Bitmap> mWallpaperImage = null;
    /**
     * The path of taken photograph
     */
    private String mPhotoPath = null;
    /**
     * Set to a file Uri below API 24 or to a parsed path from API 24 on, then replaced by the Uri
     * that the media scanner reports before the camera is launched.
     */
    private Uri mPhotoUri = null;
    private Context mContext = null;
    /**
     * Result of ClockUtils.isWC1 on the context; in getGroupView it decides which group the
     * initial expansion opens and who clears the initial-expand flag.
     */
    private boolean mIsWC1 = false;
    /**
     * The activity of Setting Main.
     */
    private SettingsMain mParentActivity = null;
    /**
     * Supplies the context, the history background lists, the preview views and the host for
     * startActivityForResult; the constructor dereferences it at once, so it must be attached to
     * an activity.
     */
    private ClockDetailSettingFragment mClockDetailSettingFragment = null;
    private LayoutInflater mInflater = null;
    /**
     * The data information of SettingItem
     */
    private ArrayList<SettingsItemInfo> mSettingsItemInfoList = new ArrayList<SettingsItemInfo>();
    /**
     * Set by checkClockType when the background's gallery menu state is "yes"; it then makes
     * mButtonCount 2 and mButtonMoreImagesPos 0, putting two button cells ahead of the wallpapers.
     */
    private boolean mSupportGallery = false;
    /**
     * Number of leading button cells in the wallpaper grid, 0 or 2; setClickImage subtracts it
     * from a clicked position, and setSelectedBackgroundIndex adds it back, to move between grid
     * positions and list indexes.
     */
    private int mButtonCount = 0;
    /**
     * Grid position of the first button, or -1 without gallery support; a click at this position
     * opens the camera and a click at the next position opens the gallery.
     */
    private int mButtonMoreImagesPos = -1;
    /**
     * Package name passed to the constructor; deleteBackgroundImage and setSelectedBackgroundIndex
     * test it with isMyPhotoClock and isDigitalPhotoClock.
     */
    private String mPackageName = null;
    /**
     * Set after a camera or gallery button click and cleared two seconds later by a posted
     * Runnable, so repeated taps in that window launch nothing.
     */
    private boolean isClickButton = false;
    // Watchface Stylize
    private static final int WATCHFACE_STYLIZE_DIAL = 1;
    /**
     * The WATCHFACE_STYLIZE_* values are the keys of mEditHistory; each edit handler stores its
     * latest choice under one of them, replacing the previous value for that key.
     */
    private static final int WATCHFACE_STYLIZE_COLOR = 2;
    private static final int WATCHFACE_STYLIZE_COMPLICATION = 3;
    private static final int WATCHFACE_STYLIZE_DIALLED = 4;
    private static final int WATCHFACE_STYLIZE_BACKGROUND = 5;
    private static final int WATCHFACE_STYLIZE_FONT_TYPE = 6;
    private static final int WATCHFACE_STYLIZE_FONT_COLOR = 7;
    private static final int WATCHFACE_STYLIZE_SEC_COLOR_ITEM = 8;
    private static final int WATCHFACE_STYLIZE_HAND = 9;
    // Get Resolution
    public int mResolutionWidth;
    /**
     * Read with the width from the wearable's "screen.width" and "screen.height" features and
     * handed to the wallpaper adapter; each stays 0 when its feature is missing.
     */
    public int mResolutionHeight;
    /**
     * The image of gallery in phone
     */
    private ArrayList<Bitmap> mGalleryImage = null;
    /**
     * The name of gallery image in phone
     */
    private ArrayList<String> mGalleryImageName = null;
    /**
     * Upper limit on gallery images, from the "support.moreimages.num" feature; stays 0 when the
     * feature is missing, and setClickImage sets it to 0 when the chosen wallpaper bitmap is null.
     */
    private int mGalleryNum;
    // Color
    private ClockColorAdapter mColorAdapter = null;
    private int mColorColumnNum = -1;
    /**
     * The color-table grid built by the clock_table_color child; destroyAdapter removes its
     * listeners and clears the reference.
     */
    private GridView mColorGridView;
    // Dial
    private int mDialColumnNum = -1;
    // Complication
    private LinearLayout mComplicationStyleLayout = null;
    /**
     * Holds the complication grid of the most recently built complication child; each rebuild
     * replaces it, and destroyAdapter removes its listeners.
     */
    private ExpandableGridView mCompliGridView = null;
    private ScrollView mCompliScrollView = null;
    // Home Background
    private RecyclerView mBGGridView;
    /**
     * Created lazily by showBackgroundImage and reused afterwards; set to null after a camera or
     * gallery launch so the next showBackgroundImage builds a new one, and destroyed in
     * destroyAdapter.
     */
    private HMHomeBGWallpapersAdapter mWallpaperAdapter = null;
    /**
     * Built once by checkClockType over the clock gallery folder, and only when gallery support is
     * on.
     */
    private HMHomeBackgroundXML mHMHomeBackgroundXML = null;
    /**
     * Device id from HostManagerUtils; setWallpapersFeature uses it to look up the wearable's
     * screen size and gallery limit.
     */
    private String mWearableDeviceID = null;
    /**
     * The stream over the setting XML opened by the constructor; it stays open until
     * destroyAdapter closes it.
     */
    private InputStream mSettingsXML_IS = null;
    /**
     * Preview elements under the first Sampler element of the setting XML; stays null when the
     * file is missing, fails to parse or has no Sampler.
     */
    private NodeList mSamplerPreviewNL = null;
    /**
     * The dial and hands adapters are created on first use and reused on each child rebuild, so
     * their selection state survives collapsing; the complication adapter is rebuilt every time.
     */
    private SettingsClockDialAdapter mSettingsClockDialAdapter;
    private SettingsClockHandsAdapter mSettingsClockHandsAdapter;
    private SettingsComplicationsAdapter mSettingsComplicationsAdapter;
    /**
     * Index of the chosen sampler item, -1 until one is clicked; when the sampler child is
     * rebuilt, the item at this index gets its overlay shown again.
     */
    private int samplerSelectedPos = -1;

    /**
     * Display size from ClockUtils.getDisPlaySize; at 530 or more, the background, layer and
     * color-picking grids switch to fixed column counts.
     */
    private float mWidth;

    /**
     * The data list is copied into this adapter's own list, so later changes to the caller's list
     * do not change the group count, while the item objects themselves are shared. init must run
     * before storeBitmap, and both run before the setting XML is read.
     */
    public SettingsMultiAdapter(SettingsMain activity, ClockDetailSettingFragment clockDetailSettingFragment,
                                ArrayList<SettingsItemInfo> data, String packageName) throws ParserConfigurationException {
        WFLog.i(TAG, "SettingsMultiAdapter() constructor - START");

        mContext = clockDetailSettingFragment.getActivity();
        mIsWC1 = ClockUtils.isWC1(mContext);

        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mParentActivity = activity;
        mClockDetailSettingFragment = clockDetailSettingFragment;
        mSettingsItemInfoList.clear();
        if (data != null) {
            mSettingsItemInfoList.addAll(data);

        }
        mPackageName = packageName;

        // init needs the fragment and package fields set above, and it fills the wallpaper and
        // gallery state that showBackgroundImage uses later.
        init();
        storeBitmap();

        // The setting XML path is the device folder path joined directly to the idle clock setup's
        // setting file name, so the folder path must end with a separator.
        ClocksSetup clockSetup = ClockUtils.getIdleClockSetup(mContext);
        String gmDeviceFolder = ClockUtils.getGMDeviceFolderFullPath(mContext);
        String resultXMLName = clockSetup.getSettingFileName();
        String fileXMLPath = gmDeviceFolder + resultXMLName;
        File resultXMLFile = new File(fileXMLPath);

        try {
            // A parse failure only prints the stack trace, leaving mSamplerPreviewNL null; the
            // constructor still finishes and the adapter stays usable.
            DocumentBuilder documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            mSettingsXML_IS = new BufferedInputStream(new FileInputStream(resultXMLFile));
            Document settingsXML_Doc = documentBuilder.parse(mSettingsXML_IS, null);
            if (settingsXML_Doc != null) {
                Element settingsXML_Root = settingsXML_Doc.getDocumentElement();
                // item(0) returns null when the document has no Sampler element, so the null check
                // below covers clocks without a sampler.
                Element samplerElement = (Element) settingsXML_Root.getElementsByTagName("Sampler").item(0);
                if (samplerElement != null) {
                    mSamplerPreviewNL = samplerElement.getElementsByTagName("Preview");
                }
            } else {
                WFLog.e(TAG, "settingsXML_Doc is null!!!");
                WFLog.e(TAG, "Exit SettingsParser!!!");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Read once here; getChildView compares it with 530 when choosing column counts.
        mWidth = ClockUtils.getDisPlaySize(mContext);
        WFLog.i(TAG, "SettingsMultiAdapter() constructor - END");
    }

    /**
     * Returns the shared static map itself, not a copy: keys are WATCHFACE_STYLIZE_* values and
     * each value is the last name, path or "R G B 255" string picked for that key. Nothing in this
     * adapter clears it.
     */
    public static HashMap<Integer, String> getEditHistory() {
        return mEditHistory;
    }

    /**
     * When the list is empty, it is refilled from the parser's item list first, so an adapter
     * built with null data still shows the parser's items.
     */
    @Override
    public int getGroupCount() {
        if (mSettingsItemInfoList.isEmpty()) {
            ArrayList<SettingsItemInfo> list = SettingsParser.getInstance().getSettingsItemInfoList();
            if (list != null) {
                mSettingsItemInfoList.addAll(list);
            }
        }
        WFLog.d(TAG, "getGroupCount() : " + mSettingsItemInfoList.size());
        return mSettingsItemInfoList.size();
    }

    /**
     * Replaces the item list wholesale; gallery thumbnails are reloaded only after
     * showBackgroundImage has created the gallery lists, because loadGallery writes into them.
     */
    public void updateSettingInfo(ArrayList<SettingsItemInfo> data) {
        WFLog.i(TAG, "updateSettingInfo()");
        mSettingsItemInfoList.clear();
        if (data != null) {
            mSettingsItemInfoList.addAll(data);

        }
        if (mSupportGallery && mGalleryImageName != null) {
            loadGallery();
        }
    }

    /**
     * Exactly one child for each expandable type (8 and 10 to 20); every other type, including the
     * -1 of an empty list, has no children and cannot expand.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        int itemType = getItemViewType(groupPosition);
        WFLog.i(TAG, "getChildrenCount() - itemType : " + itemType);
        switch (itemType) {
            case 8:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
                return 1;
            default:
                return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mSettingsItemInfoList.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * A new row is inflated on every call and convertView is ignored, so listeners and the checked
     * state are bound fresh each time.
     */
    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        int itemType = getItemViewType(groupPosition);
        WFLog.i(TAG, "getGroupView() - position : " + groupPosition + " / isExpanded : " + isExpanded + " / itemType : " + itemType);

        int resId = R.layout.setting_item_singlelineswitch; // initial value
        // Checkbox types use the checkbox layout, category uses the category layout and type 17
        // uses the title-subtitle layout; switch types 4, 5 and 21 keep the switch layout set as
        // the initial value.
        switch (itemType) {
            case 2: // checkbox
            case 3: // checkbox (child)
                resId = R.layout.setting_item_singlelinecheckbox;
                break;
            case 4: // switch
            case 5: // switch (child)
            case 21: // layer_single_switch
                break;
            case 9: // category
                resId = R.layout.setting_item_category_textview;
                break;
            case 17: // layer_smallicon_text
                resId = R.layout.settings_item_title_subtitle;
                break;
            // Unknown types, including -1, fall through into the button-layout cases below.
            default:
                WFLog.d(TAG, "Apply default layout!!!");
                // falls through to the button layout
            case 0:
            case 1:
            case 6:
            case 7:
            case 8:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 18:
            case 19:
            case 20:
                resId = R.layout.setting_item_singleline_button;
                break;
        }

        // Checked only after the layout is chosen; an empty list yields a null row instead of an
        // inflated one.
        if (mSettingsItemInfoList.size() == 0) {
            WFLog.e(TAG, "groupSize is 0!!!, returning a default layout");
            return null;
        }

        View settingsItemsGroup = mInflater.inflate(resId, parent, false);
        TextView textView = (TextView) settingsItemsGroup.findViewById(R.id.text);

        final SettingsItemInfo settingsItemInfo = mSettingsItemInfoList.get(groupPosition);
        switch (itemType) {
            case 0:
            case 1:
            case 6:
            case 7:
            case 10:
            case 11:
            case 12:
            case 13:
            case 15:
            case 16:
            case 18:
            case 20:
                textView.setText(settingsItemInfo.getTitle());
                break;
            case 2:
            case 3: {
                textView.setText(settingsItemInfo.getTitle());
                CheckBox mCheckBox = (CheckBox) settingsItemsGroup.findViewById(R.id.checkbox);
                // The checkbox only shows the stored state; turning off focus and clicks below
                // leaves the row click to the list view.
                if (settingsItemInfo.getCheckBox().getChecked().equals(YES)) {
                    mCheckBox.setChecked(true);
                } else {
                    mCheckBox.setChecked(false);
                }
                mCheckBox.setFocusable(false);
                mCheckBox.setClickable(false);
                break;
            }
            case 4:
            case 5: {
                // The switch itself is made unclickable so that only the row listener flips it,
                // and that listener also writes "no" or "yes" back into the item.
                final SettingSingleTextWithSwitchItem itemView = (SettingSingleTextWithSwitchItem) settingsItemsGroup
                        .findViewById(R.id.switch_layout);
                itemView.setText(settingsItemInfo.getTitle());

                final CustomSwitch switchBtn = itemView.getSwitch();
                switchBtn.setClickable(false);
                switchBtn.setFocusable(false);
                switchBtn.setChecked(YES.equals(settingsItemInfo.getSwitchBtn().getSwitchChecked()));

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (switchBtn.isChecked()) {
                            switchBtn.setChecked(false);
                            settingsItemInfo.getSwitchBtn().setSwitchChecked("no");
                        } else {
                            switchBtn.setChecked(true);
                            settingsItemInfo.getSwitchBtn().setSwitchChecked(YES);
                        }
                        // Any toggle marks the settings changed before the preview is updated, so
                        // the flag is set even when the preview branch below is skipped.
                        mIsSettingChanged = true;

                        SettingsClockPreviewInfo settingsClockPreviewInfo = SettingsParser.getInstance().getSettingsClockPreviewInfo();
                        String selectedClockType = settingsClockPreviewInfo.getSelectedClockType();
                        if (settingsClockPreviewInfo != null) {
                            Background background = settingsClockPreviewInfo.getBGInfo();

                            // Date visibility is pushed to the preview only when the background
                            // allows a date button or the clock is the neo or digital-photo editor
                            // type; the digital-photo type updates its view directly, the others
                            // ask the GL renderer to keep drawing.
                            if (background.isChangeableDateButton() || "com.samsung.watch-face-editor-neo".equals(selectedClockType)
                                    || "com.samsung.watch-face-editor-digital-photo".equals(selectedClockType)) {
                                settingsClockPreviewInfo.setShownState_ShowDate(switchBtn.isChecked());
                                settingsClockPreviewInfo.getDateButtonImgInfo().setIsShown(switchBtn.isChecked());
                                settingsClockPreviewInfo.updateSelectionResult(mSettingsItemInfoList);
                                if ("com.samsung.watch-face-editor-digital-photo".equals(selectedClockType)) {
                                    DigitalClockView digitalClockView = mClockDetailSettingFragment.getDigitalClockView();
                                    if (digitalClockView != null) {
                                        digitalClockView.changeDateVisibility(switchBtn.isChecked());
                                    }
                                } else {
                                    ClockPreviewGLRenderer.setGLdrawingFlagContineously();
                                }
                            }
                        }

                        // The result XML is rewritten after every toggle; a failure is only
                        // printed and the switch keeps its new state.
                        try {
                            SettingsParser.getInstance().makeResultXML();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                });
                break;
            }
            // The title is used as a format string with the screen number, for example title
            // "Screen %d" with screen "2" gives "Screen 2". A non-numeric screen value makes
            // parseInt throw. A non-null screen name takes precedence over this text.
            case 8: {
                String headerTitle = String.format(settingsItemInfo.getTitle(),
                        Integer.parseInt(settingsItemInfo.getAppsClockListItem().getScreen()));
                settingsItemInfo.getAppsClockListItem().getDisplayName();
                String screenName = settingsItemInfo.getAppsClockListItem().getScreenName();
                if (screenName != null) {
                    textView.setText(screenName);
                    break;
                }
                // default
                textView.setText(headerTitle);
                break;
            }
            case 9:
                WFLog.i(TAG, "ITEM_LISTVIEW_CATEGORY");
                textView.setText(settingsItemInfo.getTitle());
                break;
            case 14:
                // The sampler header shows a fixed description string, not the item's title.
                textView.setText(R.string.clock_sampler_desc);
                break;
            case 17:
            case 19: {
                String title = settingsItemInfo.getTitle();
                // When a title number exists it fills the title's format slot, for example
                // "Complication %d" with 3 gives "Complication 3"; a title that does not fit the
                // number raises IllegalFormatException and is shown unformatted.
                try {
                    Integer titleNum = settingsItemInfo.getTitleNumber();
                    if (titleNum != null) {
                        title = String.format(title, titleNum);
                    }
                } catch (IllegalFormatException e) {
                    // pass - don't set the title number.
                }
                textView.setText(title);
                TextView subtitle = (TextView) settingsItemsGroup.findViewById(R.id.text1);
                subtitle.setText(settingsItemInfo.getSubTitle());
                break;
            }
            case 21: {
                final SettingSingleTextWithSwitchItem singleSwitchItem = (SettingSingleTextWithSwitchItem) settingsItemsGroup
                        .findViewById(R.id.switch_layout);
                singleSwitchItem.setText(settingsItemInfo.getTitle());
                final CustomSwitch singleSwitch = singleSwitchItem.getSwitch();

                // The switch starts checked only when the first selected selection has
                // SINGLE_SWITCH content equal to "on", ignoring case; with no selection or no such
                // content it keeps the layout's default.
                ArrayList<Selection> selections = settingsItemInfo.getSelections().getSelected();
                if (selections != null && selections.size() > 0) {
                    Selection selection = selections.get(0);
                    DisplayContent singleSwitchContent = selection.getDisplayContent(DisplayContent.Type.SINGLE_SWITCH);
                    if (singleSwitchContent != null) {
                        singleSwitch.setChecked("on".equalsIgnoreCase(singleSwitchContent.getContent()));
                    } else {
                        WFLog.e(TAG, "DisplayContent is null");
                    }
                } else {
                    WFLog.e(TAG, "No selected.");
                }
                // A row click only flips the switch; the checked-change listener below then does
                // the model update.
                singleSwitchItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        boolean isChecked = !(singleSwitch.isChecked());
                        singleSwitch.setChecked(isChecked);
                    }
                });

                // Every selection whose SINGLE_SWITCH content matches the new value, "on" or "off"
                // ignoring case, is passed to select in list order; selections without that
                // content are skipped. The result XML is not rewritten here.
                singleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        WFLog.d(TAG, "onCheckedChanged()");
                        Selections selections = settingsItemInfo.getSelections();
                        final String value = isChecked ? "on" : "off";
                        for (int i = 0; i < selections.size(); i++) {
                            DisplayContent switchContent = selections.get(i).getDisplayContent(DisplayContent.Type.SINGLE_SWITCH);
                            String content = switchContent != null ? switchContent.getContent() : null;
                            if (value.equalsIgnoreCase(content)) {
                                selections.select(i);
                            }
                        }
                        mIsSettingChanged = true;
                    }
                });
                break;
            }
            default:
                break;
        }

        // Only layouts that contain both indicator images get the animation and background
        // handling; rows without them skip this whole block.
        RecyclingImageView collapseIndicatorImageView = ((RecyclingImageView) settingsItemsGroup.findViewById(R.id.collapse_indicator));
        RecyclingImageView expandIndicatorImageView = ((RecyclingImageView) settingsItemsGroup.findViewById(R.id.expand_indicator));

        if (collapseIndicatorImageView != null && expandIndicatorImageView != null) {
            // Expand indicator animation
            RotateAnimation raExpand = new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            raExpand.setInterpolator(new LinearInterpolator());
            raExpand.setDuration(500);
            raExpand.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Resetting the clicked index when the animation ends stops later redraws of
                    // this group from playing it again.
                    ClockDetailSettingFragment.isClicked = -1;
                }
            });

            // Collapse indicator animation
            RotateAnimation raCollapse = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            raCollapse.setInterpolator(new LinearInterpolator());
            raCollapse.setDuration(500);
            raCollapse.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ClockDetailSettingFragment.isClicked = -1;
                }
            });

            // The arrow animates only for the group the fragment recorded as clicked; other
            // redraws only set the indicator visibility and backgrounds.
            if (isExpanded) {
                if (ClockDetailSettingFragment.isClicked == groupPosition) {
                    expandIndicatorImageView.startAnimation(raExpand);
                    WFLog.d(TAG, "Expand " + groupPosition + " group by click.");
                }
                // While the fragment is in its initial-expand mode, the initial-expand block at
                // the end of this method sets the indicators instead.
                if (!mClockDetailSettingFragment.mIsInitExpander) {
                    collapseIndicatorImageView.setVisibility(View.INVISIBLE);
                    expandIndicatorImageView.setVisibility(View.VISIBLE);
                    View headerView = settingsItemsGroup.findViewById(R.id.header_desciption);
                    if (headerView != null) {
                        headerView.setBackgroundResource(R.drawable.clock_grid_layout_top_corner_bg);
                    }
                    View divider = settingsItemsGroup.findViewById(R.id.divider);
                    if (divider != null) {
                        divider.setVisibility(View.VISIBLE);
                    }
                    WFLog.d(TAG, "Draw expanded " + groupPosition + " group.");
                }
            } else {
                if (ClockDetailSettingFragment.isClicked == groupPosition) {
                    collapseIndicatorImageView.startAnimation(raCollapse);
                    // A collapse by click on a non-WC1 device turns off initial-expand mode, so
                    // later redraws stop forcing groups open.
                    if (!mIsWC1) {
                        mClockDetailSettingFragment.mIsInitExpander = false;
                    }
                    WFLog.d(TAG, "Collapse " + groupPosition + " group by click.");
                }
                if (!mClockDetailSettingFragment.mIsInitExpander) {
                    expandIndicatorImageView.setVisibility(View.INVISIBLE);
                    collapseIndicatorImageView.setVisibility(View.VISIBLE);
                    View headerView = settingsItemsGroup.findViewById(R.id.header_desciption);
                    if (headerView != null) {
                        headerView.setBackgroundResource(R.drawable.clock_grid_layout_corner_bg);
                    }
                    View divider = settingsItemsGroup.findViewById(R.id.divider);
                    if (divider != null) {
                        divider.setVisibility(View.GONE);
                    }
                    WFLog.d(TAG, "Draw collapse " + groupPosition + " group.");
                }
            }

            // In initial-expand mode, a non-WC1 device expands each group as it is drawn; a WC1
            // device expands group 1 when a sampler exists, otherwise group 0, then turns the mode
            // off after that first drawing.
            if (mClockDetailSettingFragment.mIsInitExpander) {
                WFLog.d(TAG, "mClockDetailSettingFragment.mIsInitExpander");
                if (!mIsWC1) {
                    ((ExpandableListView) parent).expandGroup(groupPosition);
                } else {
                    if (SettingsParser.getInstance().isSupportSampler()) {
                        ((ExpandableListView) parent).expandGroup(1);
                    } else {
                        ((ExpandableListView) parent).expandGroup(0);
                    }
                }
                collapseIndicatorImageView.setVisibility(View.INVISIBLE);
                expandIndicatorImageView.setVisibility(View.VISIBLE);
                View headerView = settingsItemsGroup.findViewById(R.id.header_desciption);
                if (headerView != null) {
                    headerView.setBackgroundResource(R.drawable.clock_grid_layout_top_corner_bg);
                }
                View divider = settingsItemsGroup.findViewById(R.id.divider);
                if (divider != null) {
                    divider.setVisibility(View.VISIBLE);
                }
                if (mIsWC1) {
                    // Only the first drawing expands a group.
                    mClockDetailSettingFragment.mIsInitExpander = false;
                }

            }
        }

        return settingsItemsGroup;
    }

    /**
     * Children have no data object; getChildView builds each child view entirely from the item and
     * the parser state.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * A new child view is built on every call, except for types without a case, which hand back
     * convertView unchanged.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        int itemType = getItemViewType(groupPosition);
        WFLog.i(TAG, "getChildView() - groupPosition : " + groupPosition + ", childPosition : " + childPosition + ", itemType : " + itemType);
        View childView = null;
        switch (itemType) {
            case 8: { // listbox: complication
                final SettingsClockPreviewInfo settingsClockPreviewInfo = SettingsParser.getInstance().getSettingsClockPreviewInfo();
                final ArrayList<ClockExtraInfo> clockExtraInfoList = settingsClockPreviewInfo.getClockExtraInfoList();
                // The complication grid is used unless the clock type matches the named id, the
                // item's show type is "list", or the clock type contains "luxury"; any of those
                // leads to the radio-button list further down.
                if (!(settingsClockPreviewInfo.getSelectedClockType().contains("com.samsung.watchface-galileo-f2")
                        | "list".equals(mSettingsItemInfoList.get(groupPosition).getShowType()))
                        && !settingsClockPreviewInfo.getSelectedClockType().contains("luxury")) {
                    childView = mInflater.inflate(R.layout.fragment_clock_complication, null);
                    mCompliGridView = (ExpandableGridView) childView.findViewById(R.id.complication_gridview);
                    // The grid adapter gets the full extra-info list, the shared bitmap storage
                    // and the item's location.
                    mSettingsComplicationsAdapter = new SettingsComplicationsAdapter(mContext, clockExtraInfoList, mBitmapList);
                    // save location
                    String currentLocation = mSettingsItemInfoList.get(groupPosition).getAppsClockListItem().getLocation();
                    mSettingsComplicationsAdapter.setLocation(currentLocation);
                    mCompliGridView.setAdapter(mSettingsComplicationsAdapter);
                    mCompliGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            // Each click records this group as clicked, logs the display name to
                            // the edit history, rewrites the item's subtitle and app entry,
                            // rewrites the result XML, and then updates the preview path that the
                            // clock type needs.
                            ClockDetailSettingFragment.setClickedIndex(groupPosition);

                            final ClockExtraInfo clockExtraInfo = clockExtraInfoList.get(position);
                            WFLog.d(TAG, "mCompliGridView.OnItemClickListener - displayName : " + clockExtraInfo.getDisplayName() + " / groupPosition : " + groupPosition);
                            mEditHistory.put(WATCHFACE_STYLIZE_COMPLICATION, clockExtraInfo.getDisplayName());

                            mIsSettingChanged = true;

                            if (mSettingsItemInfoList != null) {
                                // The location is read back from the item, so the choice stays
                                // bound to the slot this group stands for.
                                String tempLocation = mSettingsItemInfoList.get(groupPosition).getAppsClockListItem().getLocation();
                                WFLog.i(TAG, "mCompliGridView.OnItemClickListener - location : " + tempLocation);
                                String tempID = clockExtraInfo.getID();

                                // set items name
                                SettingsItemInfo settingsItemInfo = mSettingsItemInfoList.get(groupPosition);
                                settingsItemInfo.setSubTitle(clockExtraInfo.getDisplayName());

                                SettingsItemAppsClockListItem itemAppsList = settingsItemInfo.getAppsClockListItem();
                                itemAppsList.setID(tempID);
                                itemAppsList.setLocation(tempLocation);
                                itemAppsList.setPackageName(clockExtraInfo.getPackageName());
                                itemAppsList.setDisplayName(clockExtraInfo.getDisplayName());
                                // The result XML is written before the preview info's complication
                                // list is updated on the next line.
                                try {
                                    SettingsParser.getInstance().makeResultXML();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                // update selected list in selected_clock_type
                                SettingsParser.getInstance().getSettingsClockPreviewInfo().updateComplication(tempLocation, tempID);

                                // The digital-photo types set the complication on the digital
                                // view; dynamic_digital and static previews get the whole preview
                                // info again; every other type goes through the GL renderer.
                                if (settingsClockPreviewInfo.getSelectedClockType().equals("com.samsung.watch-face-editor-digital-photo")
                                        || settingsClockPreviewInfo.getSelectedClockType().equals("com.samsung.watch-face-editor-digital-my-photo")) {
                                    mClockDetailSettingFragment.getDigitalClockView().setDigitalComplication(tempID);
                                } else if (settingsClockPreviewInfo.getClockPreviewType().equals("dynamic_digital")
                                        || "static".equals(settingsClockPreviewInfo.getClockPreviewType())) {
                                    // Set complication
                                    mClockDetailSettingFragment.getDynamicDigitalClockView().setSettingsClockPreviewInfo(settingsClockPreviewInfo);
                                } else {
                                    // The complication texture is reset before the new
                                    // complication is set, except for clock types containing the
                                    // simple-b id.
                                    if (!settingsClockPreviewInfo.getSelectedClockType().contains("com.samsung.watch-face-editor-simple-b")) {
                                        ClockPreviewGLRenderer.initCompliTexture();
                                    }

                                    ComplicationSet complicationSet = new ComplicationSet();
                                    complicationSet.setId(tempLocation, tempID);

                                    // Update BG
                                    if (settingsClockPreviewInfo.getBGInfo().isChangeableBGComplication()) {
                                        WFLog.d(TAG, "ComplicationGridView - BG is  changeable by complication!");
                                        // A complication changes the background only when it names
                                        // a target background and its target location equals the
                                        // clicked location.
                                        String targetBG = null;
                                        // check if this complication changes BG
                                        if (clockExtraInfo.getTargetBG() != null) {
                                            if (clockExtraInfo.getTargetLocation() != null && clockExtraInfo.getTargetLocation().equals(tempLocation)) {
                                                targetBG = clockExtraInfo.getTargetBG();
                                            }
                                        }
                                        if (targetBG != null) {
                                            WFLog.d(TAG, "ComplicationGridView - targetBG Found : " + targetBG);
                                            // get bg path => find which idx and get fileName of the bg
                                            ArrayList<String> idList = settingsClockPreviewInfo.getBGInfo().getIdList();
                                            // The target id's index in the id list picks the file
                                            // at the same index of the full background list; for
                                            // example id list [a, b, c] with target b selects
                                            // getAllBGList().get(1). An id not found leaves the
                                            // background unchanged.
                                            String targetBGpath = null;
                                            if (idList != null) {
                                                int length = idList.size();
                                                for (int i = 0; i < length; i++) {
                                                    if (idList.get(i).equals(targetBG)) {
                                                        targetBGpath = settingsClockPreviewInfo.getBGInfo().getAllBGList().get(i);
                                                        break;
                                                    }
                                                }
                                                if (targetBGpath != null) {
                                                    WFLog.d(TAG, "ComplicationGridView - Apply Target BG : " + targetBGpath);
                                                    ArrayList<String> selectedBG = new ArrayList<String>();
                                                    selectedBG.add(targetBGpath);
                                                    settingsClockPreviewInfo.getBGInfo().setSelectedBGList(selectedBG);
                                                    // After a background change the parser is asked to
                                                    // recheck the clock hand, since the hands may depend
                                                    // on the selected background.
                                                    SettingsParser.getInstance().checkChangeableClockHand();
                                                }
                                            }

                                        } else {
                                            WFLog.d(TAG, "ComplicationGridView - targetBG is null!");
                                        }
                                    }

                                    if (!"dynamic_digital".equals(settingsClockPreviewInfo.getClockPreviewType())) {
                                        ClockPreviewGLRenderer.setComplicationClock(complicationSet, false, false);
                                    }
                                }
                                ((SettingsComplicationsAdapter) parent.getAdapter()).notifyDataSetChanged();

                                // Choosing the shortcut complication also opens the shortcut app
                                // picker for this location with request code 2912, passing the
                                // current shortcut class and the display name as the bar title.
                                if ("com.samsung.shortcut".equals(clockExtraInfo.getPackageName())) {
                                    Complication com = settingsClockPreviewInfo.getCurrentComplication(tempLocation);

                                    Intent intent = new Intent(mContext, HMSecondFragmentActivity.class);
                                    intent.putExtra("class", SettingSelectShortcutApp.class.getName());
                                    intent.putExtra("currentShortcutAppClassName", com.getShortcutAppClassName());
                                    intent.putExtra("actionBarTitle", clockExtraInfo.getDisplayName());
                                    intent.putExtra("location", tempLocation);
                                    mClockDetailSettingFragment.startActivityForResult(intent, 2912);
                                }
                            }
                        }
                    });
                    // The world-clock type uses fixed column width and spacing; every other type
                    // instead gets an explicit height computed for four columns.
                    if (settingsClockPreviewInfo.getSelectedClockType().equals("com.samsung.w-watch-world")) {
                        mCompliGridView.setColumnWidth(mContext.getResources().getDimensionPixelSize(R.dimen.clocks_setting_gridview_item_size));
                        mCompliGridView.setVerticalSpacing(mContext.getResources().getDimensionPixelSize(R.dimen.clocks_setting_gridview_vertical_spacing));
                        mCompliGridView.setHorizontalSpacing(mContext.getResources().getDimensionPixelSize(R.dimen.clocks_setting_gridview_horizontal_spacing));
                    } else {
                        int noOfColumn = 4;
                        int compliBGWidth = mContext.getResources().getDimensionPixelSize(R.dimen.compli_bg_size);
                        int itemHeight = mContext.getResources().getDimensionPixelSize(R.dimen.clocks_complication_item_vertical_height);
                        // The height is the complication background size plus the item's label
                        // height per row, with rows = ceil(count / columns).
                        resetGridViewHeight(0, compliBGWidth + itemHeight, noOfColumn, clockExtraInfoList.size(), mCompliGridView);
                    }
                    break;
                }

                childView = mInflater.inflate(R.layout.fragment_clock_luxury_complication, null);
                mComplicationStyleLayout = (LinearLayout) childView.findViewById(R.id.clock_scrollview_linearlayout_compli);
                mComplicationStyleLayout.removeAllViews();

                // clone copies the list but shares the entries, so removing entries below changes
                // only this list and not the preview info's list.
                @SuppressWarnings("unchecked")
                ArrayList<ClockExtraInfo> luxuryClockExtraInfoList = ((ArrayList<ClockExtraInfo>) clockExtraInfoList.clone());

                // With luxury blue hands the skeleton complication is not offered.
                if (LUXURY_HANDS_BLUE.equals(settingsClockPreviewInfo.getClockHandsInfo().getSelectedGroup())) {
                    WFLog.i(TAG, "Idle watch face is luxury blue. "
                            + "So, Skeleton complication will be removed in clockExtraInfoList.");
                    // Only the first skeleton entry is removed; the break is needed because the
                    // removal happens inside a for-each loop over the same list.
                    for (ClockExtraInfo extraInfo : luxuryClockExtraInfoList) {
                        if (extraInfo.getID().equals("analog_luxury_dynamic")) {
                            luxuryClockExtraInfoList.remove(extraInfo);
                            break;
                        }
                    }
                }

                // remove complication which cannot be selected in the given location.
                String currentLocation = mSettingsItemInfoList.get(groupPosition).getAppsClockListItem().getLocation();
                // An entry whose hide locations contain the current location is removed. The count
                // and index both step back so the next entry, now shifted into slot i, is still
                // checked: [A, B, C] with B hidden gives [A, C], and i returns to 1 to test C.
                int cecInfoListCount = luxuryClockExtraInfoList.size();
                for (int i = 0; i < cecInfoListCount; i++) {
                    ArrayList<String> hideLocations = luxuryClockExtraInfoList.get(i).getHideLocations();
                    boolean isRemovable = true;
                    if (hideLocations != null) {
                        for (String hideLocation : hideLocations) {
                            if (hideLocation != null && hideLocation.equals(currentLocation)) {
                                isRemovable = false;
                                break;
                            }
                        }
                    }
                    if (isRemovable == false) {
                        // remove from the list
                        luxuryClockExtraInfoList.remove(i);
                        // update count
                        cecInfoListCount--;
                        i--;
                    }
                }

                final int clockExtraInfoListCount = luxuryClockExtraInfoList.size();
                WFLog.i(TAG, "clockExtraInfoListCount_Luxury : " + clockExtraInfoListCount);

                // A RadioGroup lets only one button be checked; the buttons are created here each
                // time the child is built.
                final RadioGroup panel = new RadioGroup(mContext);

                for (int i = 0; i < clockExtraInfoListCount; i++) {
                    final ClockExtraInfo clockExtraInfo = luxuryClockExtraInfoList.get(i);

                    final RadioButton panelBtn = new RadioButton(mContext);
                    // Each button is 56 dp tall with a 16 dp start padding, converted to pixels
                    // through the display metrics; ids run from 1 to the list size.
                    RadioGroup.LayoutParams panelBtnParam = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56.0f,
                                    mContext.getResources().getDisplayMetrics()));
                    panelBtn.setLayoutParams(panelBtnParam);
                    panelBtn.setText(clockExtraInfo.getDisplayName());
                    panelBtn.setId(i + 1);
                    panelBtn.setBackground(mContext.getResources().getDrawable(R.xml.xml_listitem_selector));
                    // Above API 19 a different radio drawable is used.
                    if (Build.VERSION.SDK_INT > 19) {
                        panelBtn.setButtonDrawable(ContextCompat.getDrawable(mContext, R.drawable.manager_radio_btn_los));
                    } else {
                        panelBtn.setButtonDrawable(ContextCompat.getDrawable(mContext, R.drawable.manager_radio_btn));
                    }
                    panelBtn.setTextColor(mContext.getResources().getColor(R.color.popup_title_text));
                    panelBtn.setGravity(android.view.Gravity.CENTER_VERTICAL);
                    panelBtn.setTextSize(18.0f);
                    panelBtn.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f,
                            mContext.getResources().getDisplayMetrics()), 0, 0, 0);

                    // The button is preselected when its id contains the item's current id, a
                    // substring test, so an id "x_2" is also checked for a current id "x".
                    if (clockExtraInfo.getID().contains(mSettingsItemInfoList.get(groupPosition).getAppsClockListItem().getID())) {
                        panelBtn.setChecked(true);
                    }

                    panel.addView(panelBtn);

                    panelBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // Like the grid handler, a click updates the item, the edit history
                            // and the result XML, then the preview; the result XML is written
                            // before the background file is swapped below.
                            ClockDetailSettingFragment.setClickedIndex(groupPosition);
                            WFLog.i(TAG, "panel.OnClickListener()" + " - displayName : " + clockExtraInfo.getDisplayName()
                                    + " / groupPosition : " + groupPosition);

                            mIsSettingChanged = true;

                            if (mSettingsItemInfoList != null) {
                                String tempID = clockExtraInfo.getID();
                                String tempLocation = mSettingsItemInfoList.get(groupPosition).getAppsClockListItem().getLocation();

                                // set items name
                                SettingsItemInfo settingsItemInfo = mSettingsItemInfoList.get(groupPosition);
                                settingsItemInfo.setSubTitle(clockExtraInfo.getDisplayName());
                                mEditHistory.put(WATCHFACE_STYLIZE_COMPLICATION, clockExtraInfo.getDisplayName());

                                SettingsItemAppsClockListItem itemAppsList = settingsItemInfo.getAppsClockListItem();
                                itemAppsList.setID(tempID);
                                itemAppsList.setLocation(tempLocation);
                                itemAppsList.setPackageName(clockExtraInfo.getPackageName());
                                itemAppsList.setDisplayName(clockExtraInfo.getDisplayName());
                                // set items values
                                settingsItemInfo.setAppsClockListItem(itemAppsList);

                                try {
                                    SettingsParser.getInstance().makeResultXML();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                // update selected list in selected_clock_type
                                settingsClockPreviewInfo.updateComplication(tempLocation, tempID);

                                // The set holds the location and the new id for the GL renderer.
                                ComplicationSet complicationSet = new ComplicationSet();
                                complicationSet.setId(tempLocation, tempID);

                                // Background file depends on whether a complication is shown
                                if (SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().isChangeableImageFileName()) {
                                    // Where the background file name varies with the complication,
                                    // the first selected background is replaced by its
                                    // "_com_off_vi_off" variant when the new id is "none" and by
                                    // its "_com_on_vi_off" variant otherwise.
                                    ArrayList<String> selectedBGList = SettingsParser.getInstance().getSettingsClockPreviewInfo()
                                            .getBGInfo().getSelectedBGList();
                                    if (selectedBGList != null && !selectedBGList.isEmpty()) {
                                        String backgroundName = selectedBGList.get(0);
                                        ArrayList<String> BGList = new ArrayList<String>();
                                        BGList.add(tempID.equals("none")
                                                ? ClockUtils.getBackgroundImageFileName(mContext, backgroundName, "_com_off_vi_off")
                                                : ClockUtils.getBackgroundImageFileName(mContext, backgroundName, "_com_on_vi_off"));
                                        SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().setSelectedBGList(BGList);
                                        SettingsParser.getInstance().checkChangeableClockHand();
                                    }
                                }

                                // A static preview gets the whole preview info; any other type
                                // resets the complication texture and passes the set to the GL
                                // renderer.
                                if (settingsClockPreviewInfo.getClockPreviewType().equals("static")) {
                                    mClockDetailSettingFragment.getDynamicDigitalClockView().setSettingsClockPreviewInfo(
                                            settingsClockPreviewInfo);
                                } else {
                                    ClockPreviewGLRenderer.initCompliTexture();
                                    ClockPreviewGLRenderer.setComplicationClock(complicationSet, false, false);
                                }
                            }
                        }
                    });
                }

                mComplicationStyleLayout.addView(panel);
                break;
            }
            // Column count: span is screen width in pixels divided by the element width, for
            // example 1080 / 300 = 3; a display size of 530 or more, or a span of 4 or more,
            // forces 3 columns.
            case 10: { // background
                childView = mInflater.inflate(R.layout.activity_hostmanager_wallpapers, null);
                mBGGridView = (RecyclerView) childView.findViewById(R.id.gridview);

                int span = calculateSpanCountWithPixel(mContext, mContext.getResources().getDimensionPixelSize(R.dimen.clocks_setting_myphoto_gallery_element_width));
                GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, mWidth >= 530.0f || span >= 4 ? 3 : span);
                mBGGridView.setLayoutManager(gridLayoutManager);
                ClockSettingCommonRecyclerItemDecoration commonRecyclerItemDecoration =
                        new ClockSettingCommonRecyclerItemDecoration(mContext,
                                mWidth >= 530.0f || span >= 4 ? 3 : span,
                                mContext.getResources().getDimensionPixelSize(R.dimen.clocks_setting_myphoto_gallery_element_width),
                                mContext.getResources().getDimensionPixelSize(R.dimen.customise_recycler_start_end_padding));
                mBGGridView.addItemDecoration(commonRecyclerItemDecoration);

                // mBGGridView must be assigned before this call, because showBackgroundImage sets
                // its adapter.
                showBackgroundImage(childView);
                break;
            }
            case 11: { // clock_dial
                // Three fixed columns; the dial adapter receives this adapter so that item clicks
                // come back through ClockDialItemClickListener.
                childView = mInflater.inflate(R.layout.fragment_clock_dial, null);
                RecyclerView dialRecyclerView = (RecyclerView) childView.findViewById(R.id.clock_dial_gridview);

                GridLayoutManager dialLayoutManager = new GridLayoutManager(mContext, 3);
                dialRecyclerView.setLayoutManager(dialLayoutManager);
                dialRecyclerView.addItemDecoration(new ClockSettingHandsRecyclerItemDecoration(mContext, 3, mContext.getResources().getDimensionPixelSize(R.dimen.clocks_setting_gridview_hands_dial_item_size), mContext.getResources().getDimensionPixelSize(R.dimen.clocks_setting_gridview_vertical_spacing)));
                ArrayList<Dial> clockDialList = SettingsParser.getInstance().getSettingsClockPreviewInfo().getDialsInfo().getDialList();
                if (mSettingsClockDialAdapter == null) {
                    mSettingsClockDialAdapter = new SettingsClockDialAdapter(mContext, clockDialList, mBitmapList, this);
                }
                dialRecyclerView.setAdapter(mSettingsClockDialAdapter);
                break;
            }
            case 12: { // clock_font
                childView = mInflater.inflate(R.layout.fragment_clock_font, null);
                ArrayList<SettingsItemDynamicFragment> settingsItemDynamicFragmentList = mSettingsItemInfoList.get(groupPosition)
                        .getDynamicFragmentItemList();

                if (settingsItemDynamicFragmentList != null) {
                    // Existing rows are cleared, then one list or grid view is added per dynamic
                    // fragment item in list order; items of other view types add nothing.
                    LinearLayout scrollViewLinearLayout = (LinearLayout) childView.findViewById(R.id.clock_scrollview_linearlayout);
                    if (scrollViewLinearLayout != null) {
                        scrollViewLinearLayout.removeAllViews();
                    }
                    for (SettingsItemDynamicFragment fragmentItem : settingsItemDynamicFragmentList) {
                        WFLog.i(TAG, "settingsItemDynamicFragment - getViewType() : "
                                + fragmentItem.getViewType() + ", getSelected() : " + fragmentItem.getSelected());

                        if ("listview".equals(fragmentItem.getViewType())) {
                            // listview
                            int selectedFontStyleNum = SettingsParser.getInstance().getSettingsClockPreviewInfo().getFontInfo()
                                    .getSelectedFontStyleNum();
                            ArrayList<String> fontStyleList = fragmentItem.getViewItem();
                            SettingsItemDynamicFragment dynamicFragment = new SettingsItemDynamicFragment(fragmentItem.getViewType(),
                                    selectedFontStyleNum, fontStyleList);
                            View fontTypeListView = mInflater.inflate(R.layout.fragment_clock_font_listview, null);
                            if (scrollViewLinearLayout != null) {
                                scrollViewLinearLayout.addView(fontTypeListView);
                            }
                            ClockDynamicFragmentAdapter clockDynamicFragmentAdapter = new ClockDynamicFragmentAdapter((mContext),
                                    dynamicFragment);
                            ListView listView = (ListView) fontTypeListView.findViewById(R.id.clock_font_listview);
                            listView.setAdapter(clockDynamicFragmentAdapter);
                            listView.setOnItemClickListener(mClockFontTypeItemClickListener);
                        } else if ("gridview".equals(fragmentItem.getViewType())) {
                            // gridview
                            View fontColorGridView = mInflater.inflate(R.layout.fragment_clock_font_gridview, null);
                            if (scrollViewLinearLayout != null) {
                                scrollViewLinearLayout.addView(fontColorGridView);
                            }
                            // The color adapter is created once and shared with the color-table
                            // child: when this case runs first it is built without a color table
                            // list, and the color-table case then reuses it as it is.
                            if (mColorAdapter == null) {
                                mColorAdapter = new ClockColorAdapter(mContext);
                            }
                            GridView colorView = (GridView) fontColorGridView.findViewById(R.id.clock_font_color_gridview);
                            colorView.setAdapter(mColorAdapter);
                            colorView.setOnItemClickListener(mClockFontColorItemClickListener);
                        }
                    }
                } else {
                    WFLog.e(TAG, "mSettingsItemDynamicFragmentList is null!!!");
                }
                break;
            }
            case 13: { // clock_hand
                childView = mInflater.inflate(R.layout.fragment_clock_hand, null);
                RecyclerView handRecyclerView = (RecyclerView) childView.findViewById(R.id.clock_hand_gridview);

                GridLayoutManager handsLayoutManager = new GridLayoutManager(mContext, 3);
                handRecyclerView.setLayoutManager(handsLayoutManager);
                // Same three-column layout as the dial grid; the hands adapter also reports clicks
                // back through this adapter's ClockHandItemClickListener.
                handRecyclerView.addItemDecoration(new ClockSettingHandsRecyclerItemDecoration(mContext, 3, mContext.getResources().getDimensionPixelSize(R.dimen.clocks_setting_gridview_hands_dial_item_size), mContext.getResources().getDimensionPixelSize(R.dimen.clocks_setting_gridview_vertical_spacing)));

                // Any exception while reading the hand list only leaves the grid without an
                // adapter.
                try {
                    ArrayList<ClockHand> clockHandsList = SettingsParser.getInstance().getSettingsClockPreviewInfo()
                            .getClockHandsInfo().getClockHandList();
                    if (mSettingsClockHandsAdapter == null) {
                        mSettingsClockHandsAdapter = new SettingsClockHandsAdapter(mContext, clockHandsList, mBitmapList, this);
                    }
                    handRecyclerView.setAdapter(mSettingsClockHandsAdapter);
                } catch (Exception e) {
                    WFLog.e(TAG, "getChildView() Exception ");
                    e.printStackTrace();
                }
                break;
            }
            case 14: { // sampler
                WFLog.i(TAG, "ITEM_CLOCK_SAMPLER" + " - START");
                childView = mInflater.inflate(R.layout.fragment_clock_sampler, null);
                LinearLayout samplerLayout = (LinearLayout) childView.findViewById(R.id.clock_sampler_items);

                final LayoutInflater samplerInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The count comes from the parser's sampler list, plus one when both the user
                // sampler image and its result XML exist, matching the extra bitmap that
                // storeBitmap appends last.
                int samplerItemCount = SettingsParser.getInstance().getSamplerLength();
                // Add user-define sampler feature
                ClocksSetup clockSetup = ClockUtils.getIdleClockSetup(mContext);
                String packageName = "";
                if (clockSetup != null) {
                    packageName = clockSetup.getPackageName();
                }
                String gmDeviceFolder = ClockUtils.getGMDeviceFolderFullPath(mContext);
                String userSamplerPath = gmDeviceFolder + packageName + "_sampler.png";
                String userSampleresultPathXML = gmDeviceFolder + packageName + "_result_user_sampler.xml";

                File userSamplerFile = new File(userSamplerPath);
                File userSampleresultFileXML = new File(userSampleresultPathXML);
                if (userSamplerFile.exists() && userSampleresultFileXML.exists()) {
                    samplerItemCount = samplerItemCount + 1;
                }

                // A one-element array gives every click listener the same mutable slot for the
                // item whose overlay is currently shown.
                final View[] previousView = new View[1];
                for (int index = 0; index < samplerItemCount; index++) {
                    View samplerItemView = samplerInflater.inflate(R.layout.item_clock_sampler, null);
                    final RecyclingImageView imageView = (RecyclingImageView) samplerItemView.findViewById(R.id.sampler_imageview);
                    final RecyclingImageView overlayView = (RecyclingImageView) samplerItemView
                            .findViewById(R.id.clock_sampler_item_imageview_overlay);
                    // Sampler bitmaps are indexed in the order storeBitmap added them, so index i
                    // here is the i-th sampler preview and the last index is the user sampler.
                    imageView.setImageBitmap(mBitmapList.getSamplerBitmap(index));
                    samplerLayout.addView(samplerItemView, samplerLayout.getChildCount());
                    WFLog.d(TAG, "Sampler samplerSelectedPos:" + samplerSelectedPos);
                    // The overlay of the remembered selection is restored on rebuild, and that
                    // view becomes the one the next click hides.
                    if (samplerSelectedPos == index) {
                        overlayView.setVisibility(View.VISIBLE);
                        previousView[0] = samplerItemView;
                    }
                    final int tempIndex = index;
                    samplerItemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The click hides the previous overlay, remembers this item and its
                            // index, applies the sampler, shows this overlay and refreshes every
                            // picker that may display the new values.
                            SettingsMultiAdapter.this.setIsSettingChanged(true);

                            if (previousView[0] != null) {
                                previousView[0].findViewById(R.id.clock_sampler_item_imageview_overlay).setVisibility(View.INVISIBLE);
                            }
                            previousView[0] = v;
                            samplerSelectedPos = tempIndex;

                            // NodeList.item returns null for an index past its length, so the
                            // appended user sampler takes the else branch.
                            Element previewNLdetail = (Element) SettingsParser.getInstance().samplerPreviewNL.item(tempIndex);
                            if (previewNLdetail != null) {
                                WFLog.d(TAG, "Static sampler");
                                SettingsParser.getInstance().PreviewTagParsing_ResultFile(previewNLdetail);
                                try {
                                    SettingsParser.getInstance().makeResultXML();
                                    ClockDetailSettingFragment.mPreviewFragment.drawClockPreview(
                                            ClockUtils.getIdleClockSetup(mContext), false);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            } else {
                                WFLog.d(TAG, "User Sampler");
                                // The user sampler copies its saved result XML over the clock's
                                // result XML, saves the sampler bitmap as the clock image and
                                // reparses the result, instead of applying a preview element.
                                ClocksSetup clockSetup = ClockUtils.getIdleClockSetup(mContext);
                                if (clockSetup != null) {
                                    String packageName = clockSetup.getPackageName();
                                    ClockUtils.copyUserSamplerResultFile(mContext, packageName + "_result_user_sampler.xml", packageName + "_result.xml");
                                    doSaveSampler(mBitmapList.getSamplerBitmap(tempIndex));
                                    SettingsParser.getInstance().parseUserSamplerResultXML();
                                    ClockDetailSettingFragment.mPreviewFragment.drawClockPreview(
                                            ClockUtils.getIdleClockSetup(mContext), false);
                                }
                            }

                            overlayView.setVisibility(View.VISIBLE);

                            // The wallpaper cursor moves to the first background equal to the
                            // first selected background; the rest of the pickers are then
                            // refreshed.
                            if (mWallpaperAdapter != null) {
                                // Move Home BG cursor
                                ArrayList<String> allBGList = SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo()
                                        .getAllBGList();
                                ArrayList<String> selectedBGList = SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo()
                                        .getSelectedBGList();
                                WFLog.d(TAG, "selectedBGList.get(0) : " + selectedBGList.get(0));
                                int wallpaperSize = allBGList.size();

                                for (int i = 0; i < wallpaperSize; i++) {
                                    String allBGSelected = allBGList.get(i);
                                    if (allBGSelected.equals(selectedBGList.get(0))) {
                                        mWallpaperAdapter.setSelectedItemPosition(i);
                                        break;
                                    }
                                }
                                mWallpaperAdapter.notifyDataSetChanged();
                            }

                            if (mSettingsComplicationsAdapter != null) {
                                mSettingsComplicationsAdapter.notifyDataSetChanged();
                            }

                            if (mSettingsClockHandsAdapter != null) {
                                mSettingsClockHandsAdapter.notifyDataSetChanged();
                            }

                            if (mSettingsClockDialAdapter != null) {
                                mSettingsClockDialAdapter.notifyDataSetChanged();
                            }

                            if (mColorAdapter != null) {
                                mColorAdapter.notifyDataSetChanged();
                            }
                            notifyDataSetChanged();
                        }
                    });
                }
                WFLog.i(TAG, "ITEM_CLOCK_SAMPLER" + " - END");
                break;
            }
            case 15: { // clock_table_color
                childView = mInflater.inflate(R.layout.fragment_clock_font, null);
                ArrayList<SettingsItemDynamicFragment> settingsItemDynamicFragmentList2 = mSettingsItemInfoList.get(groupPosition)
                        .getDynamicFragmentItemList();
                // Only gridview fragments add a grid here; the color table type "sec" or
                // "sec_extra" sends clicks to the second-hand color listener, any other type to
                // the color-table listener.
                if (settingsItemDynamicFragmentList2 != null) {
                    LinearLayout scrollViewLinearLayout2 = (LinearLayout) childView.findViewById(R.id.clock_scrollview_linearlayout);
                    if (scrollViewLinearLayout2 != null) {
                        scrollViewLinearLayout2.removeAllViews();
                    }
                    for (SettingsItemDynamicFragment fragmentItem : settingsItemDynamicFragmentList2) {
                        WFLog.i(TAG, "settingsItemDynamicFragment - getViewType() : "
                                + fragmentItem.getViewType() + "getSelected() : " + fragmentItem.getSelected());

                        if ("gridview".equals(fragmentItem.getViewType())) {
                            // gridview
                            View fontColorGridView = mInflater.inflate(R.layout.color_table_gridview, null);
                            if (scrollViewLinearLayout2 != null) {
                                scrollViewLinearLayout2.addView(fontColorGridView);
                            }
                            mColorGridView = (GridView) fontColorGridView.findViewById(R.id.clock_dial_color_gridview);
                            ArrayList clockColorTableList = SettingsParser.getInstance().getSettingsClockPreviewInfo()
                                    .getColorTable().getColorTableList();
                            if (mColorAdapter == null) {
                                mColorAdapter = new ClockColorAdapter(mContext, clockColorTableList);
                            }
                            mColorGridView.setAdapter(mColorAdapter);
                            String colorTableType = SettingsParser.getInstance().getSettingsClockPreviewInfo().getColorTable().getType();
                            WFLog.d(TAG, "Color table type : " + colorTableType + ", size : " + clockColorTableList.size());
                            if ("sec".equals(colorTableType) || "sec_extra".equals(colorTableType)) {
                                mColorGridView.setOnItemClickListener(mClockSecColorItemClickListener);
                            } else {
                                mColorGridView.setOnItemClickListener(mClockColorTableItemClickListener);
                            }
                        }
                    }
                } else {
                    WFLog.e(TAG, "mSettingsItemDynamicFragmentList is null!!!");
                }
                break;
            }
            case 16: { // layer_bigicon
                childView = mInflater.inflate(R.layout.fragment_clock_dial, null);
                // The span is screen width in dp divided by 94, for example 360 dp gives 3; a
                // display size of 530 or more forces 4 columns, and a span of 4 or more is capped
                // at 3.
                int spanCount = calculateSpanCount(mContext, 94);
                RecyclerView typesRecyclerView = (RecyclerView) childView.findViewById(R.id.clock_dial_gridview);
                typesRecyclerView.setLayoutManager(new GridLayoutManager(mContext, mWidth >= 530.0f ? 4 : spanCount >= 4 ? 3 : spanCount));
                typesRecyclerView.addItemDecoration(new ClockSettingHandsRecyclerItemDecoration(mContext,
                        mWidth >= 530.0f ? 4 : spanCount >= 4 ? 3 : spanCount,
                        mContext.getResources().getDimensionPixelSize(R.dimen.clocks_setting_gridview_hands_dial_item_size),
                        mContext.getResources().getDimensionPixelSize(R.dimen.clocks_setting_gridview_vertical_spacing)));
                SettingsItemInfo info = mSettingsItemInfoList.get(groupPosition);
                typesRecyclerView.setAdapter(new SettingsClockTypesAdapter(mContext, info, mBitmapList, mTypesOnClickListener));
                break;
            }
            case 17: { // layer_smallicon_text
                childView = mInflater.inflate(R.layout.fragment_clock_complication, null);
                ExpandableGridView layerGridView = (ExpandableGridView) childView.findViewById(R.id.complication_gridview);
                SettingsItemInfo info = mSettingsItemInfoList.get(groupPosition);
                // Four columns, with the grid height set the same way as the complication grid,
                // from the number of selections.
                SettingsClockIconAdapter layerIconAdapter = new SettingsClockIconAdapter(mContext, info, mBitmapList, mIconOnClickListener);

                layerGridView.setAdapter(layerIconAdapter);
                int noOfColumn = 4;
                int compliBGWidth = mContext.getResources().getDimensionPixelSize(R.dimen.compli_bg_size);
                int itemHeight = mContext.getResources().getDimensionPixelSize(R.dimen.clocks_complication_item_vertical_height);
                resetGridViewHeight(0, compliBGWidth + itemHeight, noOfColumn, info.getSelections().size(), layerGridView);
                break;
            }
            case 18: { // layer_coloricon
                childView = mInflater.inflate(R.layout.fragment_clock_font, null);
                View colorGridView = mInflater.inflate(R.layout.color_table_gridview, null);
                LinearLayout scrollViewLinearLayout = (LinearLayout) childView.findViewById(R.id.clock_scrollview_linearlayout);
                scrollViewLinearLayout.addView(colorGridView);
                GridView colorTableGridView = (GridView) colorGridView.findViewById(R.id.clock_dial_color_gridview);
                mContext.getResources().getDimensionPixelSize(R.dimen.clocks_font_gridview_paddingTop);
                mContext.getResources().getDimensionPixelSize(R.dimen.clock_color_table_item_size);
                mContext.getResources().getDimensionPixelSize(R.dimen.clock_color_table_gridview_vertical_spacing);
                // Without a color table the child is returned with an empty grid and no adapter.
                ColorTables colortable = SettingsParser.getInstance().getSettingsClockPreviewInfo().getColorTable();
                if (colortable == null) {
                    WFLog.e(TAG, "getChildView() - ITEM_LAYER_COLORICON : colorTable is null.");
                    break;
                }
                SettingsItemInfo colorTableInfo = mSettingsItemInfoList.get(groupPosition);
                SettingsClockIconAdapter colorAdapter = new SettingsClockIconAdapter(mContext, colorTableInfo, colortable, mIconOnClickListener);
                colorTableGridView.setAdapter(colorAdapter);
                break;
            }
            case 20: { // layer_colorpickingbackground
                childView = mInflater.inflate(R.layout.layout_color_picking_background_content, null);
                final SettingsItemInfo pickingInfo = mSettingsItemInfoList.get(groupPosition);
                // The same column rule as the layer icon grid, with 92 dp instead of 94 dp per
                // column.
                int spanCount = calculateSpanCount(mContext, 92);
                RecyclerView recyclerView = (RecyclerView) childView.findViewById(R.id.color_picking_background_gridview);
                GridLayoutManager layoutManager = new GridLayoutManager(mContext, mWidth >= 530.0f ? 4 : spanCount >= 4 ? 3 : spanCount);
                recyclerView.setLayoutManager(layoutManager);
                ColorCentricItemDecoration colorCentricItemDecoration =
                        new ColorCentricItemDecoration(mContext,
                                mWidth >= 530.0f ? 4 : spanCount >= 4 ? 3 : spanCount,
                                mContext.getResources().getDimensionPixelSize(R.dimen.clocks_setting_myphoto_gallery_element_width));
                recyclerView.addItemDecoration(colorCentricItemDecoration);

                // The adapter gets the click listener, this adapter for results, and the bitmaps
                // that storeBitmap decoded from the fixed patterns.
                recyclerView.setAdapter(new SettingsClockColorPickingBackgroundAdapter(mContext, pickingInfo, mColorPickingItemOnClickListener, this, mBitmapList.getColorcentricBitmapList()));
                break;
            }
            default:
                // Types without their own case hand back whatever view the list passed in, which
                // may be null.
                childView = convertView;
                break;
        }

        return childView;
    }

    /**
     * Returns -1 for an empty list. Title items map to 0, or by setting type to 2, 4, 6, 9, 10 to
     * 16, 18, 20 or 21; other items map to 1, or to 3, 5, 7, 8, 17 or 19. An unknown setting type
     * keeps the plain 0 or 1.
     */
    private int getItemViewType(int position) {
        WFLog.d(TAG, "getItemViewType() - position : " + position);
        int type = -1; // initial value

        if (mSettingsItemInfoList.size() == 0) {
            return type;
        }

        String settingType = mSettingsItemInfoList.get(position).getSettingType();

        if ("title".equals(mSettingsItemInfoList.get(position).getTitleType())) {
            // Header
            type = 0;
            if ("checkbox".equals(settingType)) {
                type = 2;
            } else if ("switch".equals(settingType)) {
                type = 4;
            } else if ("inputbox".equals(settingType)) {
                type = 6;
            } else if ("category".equals(settingType)) {
                type = 9;
            } else if ("clock_font".equals(settingType)) {
                type = 12;
            } else if ("clock_hand".equals(settingType)) {
                type = 13;
            } else if ("clock_dial".equals(settingType)) {
                type = 11;
            } else if ("background".equals(settingType)) {
                type = 10;
            } else if ("sampler".equals(settingType)) {
                type = 14;
            } else if ("clock_table_color".equals(settingType)) {
                type = 15;
            } else if ("layer_bigicon".equals(settingType)) {
                type = 16;
            } else if ("layer_coloricon".equals(settingType)) {
                type = 18;
            } else if ("layer_colorpickingbackground".equals(settingType)) {
                type = 20;
            } else if ("layer_single_switch".equals(settingType)) {
                type = 21;
            }
        } else {
            // child
            type = 1;
            if ("checkbox".equals(settingType)) {
                type = 3;
            } else if ("switch".equals(settingType)) {
                type = 5;
            } else if ("inputbox".equals(settingType)) {
                type = 7;
            } else if ("listbox".equals(settingType)) {
                type = 8;
            } else if ("layer_smallicon_text".equals(settingType)) {
                type = 17;
            } else if ("layer_textlist".equals(settingType)) {
                type = 19;
            }
        }

        return type;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Closes the setting XML stream, removes listeners from the grids that were built and releases
     * the wallpaper adapter's recycler view; the adapter must not build children afterwards.
     */
    public void destroyAdapter() {
        WFLog.i(TAG, "destroyAdapter()");

        if (mSettingsXML_IS != null) {
            try {
                mSettingsXML_IS.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (mBGGridView != null) {
            mBGGridView.setOnTouchListener(null);
            mBGGridView = null;
        }
        if (mColorGridView != null) {
            mColorGridView.setOnItemClickListener(null);
            mColorGridView.setOnTouchListener(null);
            mColorGridView = null;
        }
        if (mCompliGridView != null) {
            mCompliGridView.setOnItemClickListener(null);
            mCompliGridView.setOnTouchListener(null);
            mCompliGridView = null;
        }

        if (mWallpaperAdapter != null) {
            mWallpaperAdapter.onDestroyRecyclerView();
            mWallpaperAdapter.destroy();
            mWallpaperAdapter = null;
        }
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Order matters: the device id must exist before setWallpapersFeature, and checkClockType must
     * set the gallery flag before setButtonCount derives the button count from it.
     */
    private void init() {
        WFLog.i(TAG, "init() - START");
        isFinishedLoaded = false;

        mWearableDeviceID = HostManagerUtils.getCurrentDeviceID(mContext);
        WFLog.d(TAG, "mWearableBTAdr : " + mWearableDeviceID);
        setWallpapersFeature();

        if (mClockDetailSettingFragment.mSupportWallpaper) {
            loadWallpaper();
        }
        checkClockType();
        setButtonCount();
        mIsModifiedGalleryBackground = false;

        WFLog.i(TAG, "init() - END");
    }


    /**
     * Decodes every preview image once into a new static storage shared by the child adapters. A
     * missing file adds a 1x1 ARGB_4444 placeholder instead, so each list keeps its indexes
     * aligned with its source list.
     */
    private void storeBitmap() {
        WFLog.i(TAG, "storeBitmap()");
        // initialize bitmaplist
        mBitmapList = new SettingsClockBitmapStorage();

        // sampler
        ArrayList<String> samplerPreviewImagePath = SettingsParser.getInstance().getSamplerPreviewImagePath();
        if (samplerPreviewImagePath != null) {
            // Sampler images are decoded at the sampler item width, with country-specific file
            // paths resolved under the clock resource folder.
            int iconSquareLength = (int) mContext.getResources().getDimension(R.dimen.sampler_item_width);

            int samplerPreviewImagePathList_num = samplerPreviewImagePath.size();
            WFLog.d(TAG, "samplerPreviewImagePathList_num : " + samplerPreviewImagePathList_num);
            for (int i = 0; i < samplerPreviewImagePathList_num; i++) {
                String resourcePath = ClockUtils.getClockRscFolderFullPath(mContext);
                String imagePath = resourcePath + ClockUtils.getCountryImageFilepath(mContext, samplerPreviewImagePath.get(i));
                Bitmap bitmap = ClockUtils.decodeSampledBitmapFromFile(imagePath, iconSquareLength, iconSquareLength);
                if (bitmap != null) {
                    mBitmapList.addSamplerBitmap(bitmap);
                } else {
                    // empty
                    mBitmapList.addSamplerBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444));
                }
            }

            // Add user-define sampler feature
            ClocksSetup clockSetup = ClockUtils.getIdleClockSetup(mContext);
            String packageName = "";
            if (clockSetup != null) {
                packageName = clockSetup.getPackageName();
            }
            String gmDeviceFolder = ClockUtils.getGMDeviceFolderFullPath(mContext);
            String userSamplerPath = gmDeviceFolder + packageName + "_sampler.png";
            String userSampleresultPathXML = gmDeviceFolder + packageName + "_result_user_sampler.xml";

            File userSamplerFile = new File(userSamplerPath);
            File userSampleresultFileXML = new File(userSampleresultPathXML);

            // The user sampler bitmap is appended after the preset samplers, only when its image
            // and its result XML both exist, matching the extra item the sampler child adds.
            if (userSamplerFile.exists() && userSampleresultFileXML.exists()) {
                WFLog.d(TAG, "userSampler is Exists");
                Bitmap bitmap = ClockUtils.decodeSampledBitmapFromFile(userSamplerPath, iconSquareLength, iconSquareLength);
                if (bitmap != null) {
                    mBitmapList.addSamplerBitmap(bitmap);
                } else {
                    // empty
                    mBitmapList.addSamplerBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444));
                }
            }
        }
        // complication
        ArrayList<ClockExtraInfo> clockExtraInfoList = SettingsParser.getInstance().getSettingsClockPreviewInfo().getClockExtraInfoList();
        if (clockExtraInfoList != null) {
            // Complication icons are decoded at the complication background image size, in the
            // same order as the extra-info list.
            int iconSquareLength = (int) mContext.getResources().getDimension(R.dimen.compli_bg_image_size);

            int clockExtraInfoList_num = clockExtraInfoList.size();
            int length = clockExtraInfoList_num;
            WFLog.d(TAG, "clockExtraInfoList_num : " + clockExtraInfoList_num);

            for (int i = 0; i < length; i++) {
                String resourcePath = ClockUtils.getClockRscFolderFullPath(mContext);
                String imagePath = resourcePath + clockExtraInfoList.get(i).getImageFileName();
                Bitmap bitmap = ClockUtils.decodeSampledBitmapFromFile(imagePath, iconSquareLength, iconSquareLength);

                if (bitmap != null) {
                    mBitmapList.addComplicationBitmap(bitmap);
                } else {
                    // empty
                    mBitmapList.addComplicationBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444));
                }
            }
        }

        // dial
        ArrayList<Dial> clockDialList = SettingsParser.getInstance().getSettingsClockPreviewInfo().getDialsInfo().getDialList();
        if (clockDialList != null) {
            int iconSquareLength = (int) mContext.getResources().getDimension(R.dimen.clocks_setting_gridview_item_size);

            int clockDialList_num = clockDialList.size();
            int length = clockDialList_num;
            WFLog.d(TAG, "clockDialList_num : " + clockDialList_num);

            for (int i = 0; i < length; i++) {
                String resourcePath = ClockUtils.getClockRscFolderFullPath(mContext);
                String imagePath = resourcePath + clockDialList.get(i).getPreview();
                Bitmap bitmap = ClockUtils.decodeSampledBitmapFromFile(imagePath, iconSquareLength, iconSquareLength);

                if (bitmap != null) {
                    mBitmapList.addDialBitmap(bitmap);
                } else {
                    // empty
                    mBitmapList.addDialBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444));
                }
            }
        }

        // hands
        ArrayList<ClockHand> clockHandList = SettingsParser.getInstance().getSettingsClockPreviewInfo().getClockHandsInfo().getClockHandList();
        if (clockHandList != null) {
            int iconSquareLength = (int) mContext.getResources().getDimension(R.dimen.clocks_setting_gridview_item_size);

            int clockHandsList_num = clockHandList.size();
            int length = clockHandsList_num;
            WFLog.d(TAG, "clockHandList_num : " + clockHandsList_num);

            for (int i = 0; i < length; i++) {
                String resourcePath = ClockUtils.getClockRscFolderFullPath(mContext);
                String imagePath = resourcePath + clockHandList.get(i).getPreview();
                Bitmap bitmapTemp = ClockUtils.decodeSampledBitmapFromFile(imagePath, iconSquareLength, iconSquareLength);

                if (bitmapTemp != null) {

                    // Hand previews whose path contains "sec_04" get the white text "35" drawn at
                    // the top centre of a mutable copy; the baseline is height / 20 + 3, so a 100
                    // px preview puts it at 8 px.
                    if (imagePath.contains("sec_04")) {
                        Bitmap mutableBitmap = bitmapTemp.copy(Bitmap.Config.ARGB_8888, true);
                        Canvas canvas = new Canvas(mutableBitmap);
                        Paint textColor = new Paint();
                        textColor.setColor(Color.WHITE);
                        textColor.setTextSize(15f);
                        textColor.setStyle(Paint.Style.FILL);
                        textColor.setTextAlign(Paint.Align.CENTER);
                        canvas.drawText("35", (mutableBitmap.getWidth() / 2.0f), (mutableBitmap.getHeight() / 20.0f + 3.0f), textColor);
                        mBitmapList.addHandsBitmap(mutableBitmap);
                    } else {
                        mBitmapList.addHandsBitmap(bitmapTemp);
                    }
                } else {
                    // empty
                    mBitmapList.addHandsBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444));
                }
            }
        }

        // layer icons and color picking backgrounds
        ArrayList<SettingsItemInfo> settingsList = SettingsParser.getInstance().getSettingsItemInfoList();
        // Color-picking selections add one bitmap per fixed-pattern image, keyed by image name; of
        // the other items, only layer_bigicon and layer_smallicon_text decode icons, at their own
        // sizes, and every other type is skipped.
        if (settingsList != null) {
            Bitmap bitmap = null;
            int iconSquareLength = 0;
            String resourcePath = ClockUtils.getClockRscFolderFullPath(mContext);
            for (SettingsItemInfo item : settingsList) {
                Selections selections = item.getSelections();
                if (selections == null) {
                    continue;
                }

                if (selections instanceof ColorPickingBackgroundSelections) {
                    ArrayList<ColorPickingBackgroundFixedPattern> fixedPatternList =
                            ((ColorPickingBackgroundSelections) selections).getFixedPatterns();

                    String patternResourcePath = ClockUtils.getClockRscFolderFullPath(mContext);
                    for (int fixedPatternIndex = 0; fixedPatternIndex < fixedPatternList.size(); fixedPatternIndex++) {

                        for (int imageIndex = 0; imageIndex < fixedPatternList.get(fixedPatternIndex).getImages().size(); imageIndex++) {
                            iconSquareLength = (int) mContext.getResources().getDimension(R.dimen.clocks_setting_myphoto_gallery_image_layout_size);

                            ColorPickingBackgroundImage backgroundImage = fixedPatternList.get(fixedPatternIndex).getImages().get(imageIndex);
                            String imageName = backgroundImage.getImage();

                            String imagePath = patternResourcePath + imageName;
                            bitmap = ClockUtils.decodeSampledBitmapFromFile(imagePath, iconSquareLength, iconSquareLength);

                            if (bitmap != null) {
                                mBitmapList.addColorcentricBitmap(imageName, bitmap);
                            } else {
                                mBitmapList.addColorcentricBitmap(imageName, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444));
                            }
                        }
                    }
                } else {
                    String itemType = item.getSettingType();
                    if ("layer_bigicon".equalsIgnoreCase(itemType)) {
                        iconSquareLength = (int) mContext.getResources().getDimension(R.dimen.clocks_setting_gridview_item_size);
                    } else if ("layer_smallicon_text".equalsIgnoreCase(itemType)) {
                        iconSquareLength = (int) mContext.getResources().getDimension(R.dimen.compli_bg_image_size);
                    } else {
                        continue;
                    }

                    int size = selections.size();
                    for (int i = 0; i < size; i++) {
                        Selection selection = selections.get(i);
                        String countryPath = ClockUtils.getCountryImageFilepath(mContext, selection.getIconImage());
                        // A selection whose country path resolves to null gets no bitmap at all; a
                        // failed decode stores its placeholder under the country path rather than
                        // the icon image name.
                        if (countryPath != null) {
                            String imagePath = resourcePath + countryPath;
                            bitmap = ClockUtils.decodeSampledBitmapFromFile(imagePath, iconSquareLength, iconSquareLength);

                            if (bitmap != null) {
                                mBitmapList.addIconBitmap(selection.getIconImage(), bitmap);
                            } else {
                                WFLog.e(TAG, "storeBitmap() - couldn't get bitmap : " + resourcePath + countryPath);
                                mBitmapList.addIconBitmap(countryPath, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444));
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Integer.valueOf throws NumberFormatException when a feature value is not a number; a missing
     * feature leaves the field at its earlier value.
     */
    private void setWallpapersFeature() {
        WFLog.i(TAG, "setWallpapersFeature()");

        String width_Value = Utilities.getSupportFeatureWearable(mWearableDeviceID, "screen.width");
        if (width_Value != null) {
            mResolutionWidth = Integer.valueOf(width_Value);
        }
        String height_Value = Utilities.getSupportFeatureWearable(mWearableDeviceID, "screen.height");
        if (height_Value != null) {
            mResolutionHeight = Integer.valueOf(height_Value);
        }
        String galleryNum_Value = Utilities.getSupportFeatureWearable(mWearableDeviceID, "support.moreimages.num");
        if (galleryNum_Value != null) {
            mGalleryNum = Integer.valueOf(galleryNum_Value);
        }
        WFLog.d(TAG, "mResolutionWidth : " + mResolutionWidth + ", mResolutionHeight : "
                + mResolutionHeight + ", mGalleryNum : " + mGalleryNum + ", mPackageName : " + mPackageName
                + ", mHistoryBGClockName : " + mClockDetailSettingFragment.mHistoryBGClockName);
    }

    /**
     * Integer division of the screen width by the column width, for example 1080 / 300 = 3; a
     * column wider than the screen yields 0.
     */
    public static int calculateSpanCountWithPixel(Context context, int columnWidthPx) {
        int noOfColumns = context.getResources().getDisplayMetrics().widthPixels / columnWidthPx;
        WFLog.d(TAG, "calculateSpanCount : noOfColumns :" + noOfColumns);
        return noOfColumns;
    }

    /**
     * Converts the screen width to dp before dividing, for example 1080 px at density 3 is 360 dp,
     * and 360 / 94 gives 3 columns.
     */
    private int calculateSpanCount(Context context, int columnWidthDp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float screenWidthDp = displayMetrics.widthPixels / displayMetrics.density;
        int noOfColumns = (int) (screenWidthDp / columnWidthDp);
        WFLog.d(TAG, "calculateSpanCount : noOfColumns :" + noOfColumns);
        return noOfColumns;
    }

    private void checkClockType() {
        // The comparison is called on the returned state, so the background info must carry a
        // gallery menu state; only "yes" turns gallery support on.
        if (SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().getGalleryMenuState().equals("yes")) {
            mSupportGallery = true;
            mButtonMoreImagesPos = 0;
        }

        if (mSupportGallery) {
            if (mHMHomeBackgroundXML == null) {
                String gallerySubPath = ClockUtils.getClockGalleryFolderFullPath(mContext);
                mHMHomeBackgroundXML = new HMHomeBackgroundXML(gallerySubPath);
            }

        }
        WFLog.d(TAG, "checkClockType() - mSupportGallery : " + mSupportGallery);
    }

    private void setButtonCount() {
        // Get respective button count.
        mButtonCount = 0;
        // With gallery support the first two grid cells are the camera and gallery buttons.
        if (mSupportGallery) {
            mButtonCount = mButtonCount + 2;
        }
        WFLog.d(TAG, "setButtonCount() - mButtonCount : " + mButtonCount);
    }

    /**
     * False as soon as any selected complication has id "none"; an empty selection list yields
     * true.
     */
    private boolean isComplicationOn() {
        boolean isComplicationOn = true;
        ArrayList<Complication> selectedComplication = SettingsParser.getInstance().getSettingsClockPreviewInfo().getSelectedComplicationList();
        for (Complication complication : selectedComplication) {
            String complicationID = complication.getID();
            if (complicationID.equals("none")) {
                isComplicationOn = false;
                break;
            }
        }
        return isComplicationOn;
    }

    /**
     * Converts a grid position into a wallpaper or a gallery index: with 2 buttons and 5
     * wallpapers, position 4 gives wallpaper 2 and position 8 gives gallery image 1.
     */
    private void setClickImage(int clickPosition) {
        WFLog.d(TAG, "setClickImage(" + clickPosition + ")");

        int index = clickPosition - mButtonCount;
        int dataType = 0; // 1: wallpaper dial, 2: Gallery
        Background background = SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo();
        if (background == null) {
            WFLog.e(TAG, "background is null");
            return;
        }

        ArrayList<String> allBGList = background.getAllBGList();

        int bgSize = 0;
        // For the my-photo type or a photo-group background, bgSize stays 0, so every index is
        // treated as a gallery image.
        if (!SettingsParser.getInstance().getSettingsClockPreviewInfo().getSelectedClockType().equals("com.samsung.watch-face-editor-digital-my-photo") && !background.isPhotoGroup()
                && allBGList != null) {
            bgSize = allBGList.size();
        }

        if (index < bgSize) {
            // First specify data type.
            dataType = 1; // Wallpaper
        } else {
            index = index - bgSize;
            dataType = 2; // Gallery
        }

        switch (dataType) {
            case 1: // Wallpapers
                WFLog.d(TAG, "WALLPAPERS");
                // The wallpaper path replaces the selection with the chosen file, rechecks the
                // hands, then updates whichever preview the clock type uses.
                ArrayList<String> newBGList = new ArrayList<String>();
                if (allBGList != null && allBGList.size() != 0) {
                    newBGList.add(allBGList.get(index));
                }
                mEditHistory.put(WATCHFACE_STYLIZE_DIALLED, allBGList.get(index));
                WFLog.d(TAG, "DIAL wallpapers: " + allBGList.get(index));

                background.setSelectedBGList(newBGList);
                SettingsParser.getInstance().checkChangeableClockHand();

                if (SettingsParser.getInstance().getSettingsClockPreviewInfo().getSelectedClockType().equals("com.samsung.watch-face-editor-digital-photo")) {
                    // The digital-photo type draws the chosen file directly as the digital view's
                    // background.
                    BitmapDrawable background1 = new BitmapDrawable(ClockUtils.getBitmapFromFile(mContext, mClockDetailSettingFragment.getDigitalClockView(),
                            allBGList.get(index)));
                    mClockDetailSettingFragment.getDigitalClockView().setBackground(background1);
                } else if (SettingsParser.getInstance().getSettingsClockPreviewInfo().getClockPreviewType().equals("static")) {
                    // Set static wallpaper
                    Background backgroundInfo = SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo();
                    // For a static preview the chosen wallpaper is also inserted at the front of
                    // the current selected list before the preview info is pushed to the view.
                    ArrayList<String> settingsResultFileBG = backgroundInfo.getSelectedBGList();
                    settingsResultFileBG.add(0, allBGList.get(index));
                    backgroundInfo.setSelectedBGList(settingsResultFileBG);
                    mClockDetailSettingFragment.getDynamicDigitalClockView().setSettingsClockPreviewInfo(
                            SettingsParser.getInstance().getSettingsClockPreviewInfo());
                } else if (SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().isPhotoGroup()) {
                    mClockDetailSettingFragment.getDynamicDigitalClockView().setSettingsClockPreviewInfo(
                            SettingsParser.getInstance().getSettingsClockPreviewInfo());
                } else {
                    String backgroundName = allBGList.get(index);
                    // Where the file name depends on the complication, the wallpaper is replaced
                    // by its "_com_on_vi_off" or "_com_off_vi_off" variant according to
                    // isComplicationOn before it becomes the selection.
                    if (SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().isChangeableImageFileName()) {
                        if (isComplicationOn()) {
                            backgroundName = ClockUtils.getBackgroundImageFileName(mContext, backgroundName, "_com_on_vi_off");
                        } else {
                            backgroundName = ClockUtils.getBackgroundImageFileName(mContext, backgroundName, "_com_off_vi_off");
                        }
                        // Update result.xml
                        ArrayList<String> BGList = new ArrayList<String>();
                        BGList.add(backgroundName);
                        SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().setSelectedBGList(BGList);
                        SettingsParser.getInstance().checkChangeableClockHand();
                    }
                    ClockPreviewGLRenderer.setAsBGimage("filename", backgroundName);

                    // With luxury blue hands a skeleton complication is replaced by the GC complication.
                    ArrayList<Complication> complicationList = SettingsParser.getInstance().getSettingsClockPreviewInfo().getSelectedComplicationList();
                    if (complicationList == null) {
                        WFLog.e(TAG, "selectedComplicationList is null!!!");
                        return;
                    }

                    // get GC complication Info from clockExtraInfoList
                    ClockExtraInfo gcClockExtraInfo = null;
                    // The loop keeps the last "analog_luxury_gc" entry found in the extra-info
                    // list.
                    ArrayList<ClockExtraInfo> CEIlist = SettingsParser.getInstance().getSettingsClockPreviewInfo().getClockExtraInfoList();
                    if (CEIlist != null) {
                        for (ClockExtraInfo extraInfo : CEIlist) {
                            if (extraInfo.getID().equals("analog_luxury_gc")) {
                                gcClockExtraInfo = extraInfo;
                            }
                        }
                    }

                    // With blue luxury hands and a GC entry available, each selected skeleton
                    // complication is switched to the GC id and the first settings item that has
                    // an app entry is relabelled with GC values.
                    if (gcClockExtraInfo != null && LUXURY_HANDS_BLUE.equals(
                            SettingsParser.getInstance().getSettingsClockPreviewInfo().getClockHandsInfo().getSelectedGroup())) {
                        for (Complication complication : complicationList) {
                            if (complication.getID().equals("analog_luxury_dynamic")) {
                                // found skeleton complication
                                WFLog.i(TAG, "Idle watchface is luxury blue and complication is skeleton.");
                                WFLog.i(TAG, "Change skeleton to GC for complication.");

                                String tempLocation = complication.getLocation();
                                String tempID = complication.getID();

                                // change id
                                complication.setID(gcClockExtraInfo.getID());

                                // change GUI
                                for (SettingsItemInfo mSettingsItemInfo : mSettingsItemInfoList) {
                                    SettingsItemAppsClockListItem itemAppsList = mSettingsItemInfo.getAppsClockListItem();
                                    if (itemAppsList != null) {
                                        itemAppsList.setID(gcClockExtraInfo.getID());
                                        itemAppsList.setPackageName(gcClockExtraInfo.getPackageName());
                                        itemAppsList.setDisplayName(gcClockExtraInfo.getDisplayName());
                                        break;
                                    }
                                }

                                ComplicationSet complicationSet = new ComplicationSet();
                                // The set is built from the location and id captured before setID,
                                // so the renderer receives the id the slot held before the swap.
                                complicationSet.setId(tempLocation, tempID);
                                ClockPreviewGLRenderer.setComplicationClock(complicationSet, false, false);
                            }
                        }
                    }
                }
                // Runs for every wallpaper branch except the early return on a null complication
                // list.
                try {
                    SettingsParser.getInstance().makeResultXML();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A null bitmap at the chosen index only logs and resets the gallery limit to 0.
                if (mWallpaperImage.size() > index) {
                    if (mWallpaperImage.get(index) == null) {
                        WFLog.e(TAG, "mWallpaperImage[" + index + "] is null.");
                        mGalleryNum = 0;
                    }
                }
                break;

            case 2: // Gallery
                WFLog.d(TAG, "GALLERY");
                // A gallery index selects the history background file, records it in the edit
                // history and applies it through updateGalleryImage; a negative index only logs.
                if (index >= 0) {

                    if (mClockDetailSettingFragment.mScreenHistoryBGList.get(index) != null) {
                        mEditHistory.put(WATCHFACE_STYLIZE_BACKGROUND, mClockDetailSettingFragment.mScreenHistoryBGList.get(index));
                        WFLog.d(TAG, "Background Gallery: " + mClockDetailSettingFragment.mScreenHistoryBGList.get(index));
                        updateGalleryImage(mClockDetailSettingFragment.mScreenHistoryBGList.get(index));
                    } else {
                        WFLog.e(TAG, "data has null value.");
                    }
                } else {
                    WFLog.e(TAG, "index : " + index);
                }
                break;

            default:
                break;

        }
    }

    /**
     * Finds the grid position of the first selected background: first by exact name or by a name
     * containing it without its postfix, offset by the buttons when the gallery is shown; failing
     * that, among the history backgrounds.
     */
    private void setSelectedBackgroundIndex() {
        // Move Home BG cursor
        ArrayList<String> allBGList = SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().getAllBGList();
        ArrayList<String> selectedBGList = SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().getSelectedBGList();
        WFLog.d(TAG, "selectedBGList.get(0) : " + selectedBGList.get(0));

        int wallpaperSize = allBGList.size();
        boolean isSelectedFound = false;
        for (int i = 0; i < wallpaperSize; i++) {
            String allBGSelected = allBGList.get(i);
            if (allBGSelected.equals(selectedBGList.get(0))) {
                if (mSupportGallery) {
                    mWallpaperAdapter.setSelectedItemPosition(i + mButtonCount);
                } else {
                    mWallpaperAdapter.setSelectedItemPosition(i);
                }
                isSelectedFound = true;
                break;
            } else if (allBGList.get(i).contains(ClockUtils.removeBackgroundPostFix(selectedBGList.get(0)))) {
                if (mSupportGallery) {
                    mWallpaperAdapter.setSelectedItemPosition(i + mButtonCount);
                } else {
                    mWallpaperAdapter.setSelectedItemPosition(i);
                }
                isSelectedFound = true;
                break;
            }
        }

        if (!isSelectedFound) {
            int historyBGSize = mClockDetailSettingFragment.mScreenHistoryBGList != null ? mClockDetailSettingFragment.mScreenHistoryBGList.size() : 0;
            for (int hisIndex = 0; hisIndex < historyBGSize; hisIndex++) {
                String historyBGSelected = selectedBGList.get(0);
                if (historyBGSelected.contains(mClockDetailSettingFragment.mScreenHistoryBGList.get(hisIndex))) {
                    // History images follow the buttons directly for my-photo or photo-group
                    // clocks; for other clocks they follow the wallpapers, at wallpaperSize +
                    // hisIndex + mButtonCount.
                    if (ClockUtils.isMyPhotoClock(mPackageName) || SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().isPhotoGroup()) {
                        mWallpaperAdapter.setSelectedItemPosition(hisIndex + mButtonCount);
                    } else {
                        mWallpaperAdapter.setSelectedItemPosition(wallpaperSize + hisIndex + mButtonCount);
                    }
                    break;
                }
            }
        }
    }

    /**
     * The gallery lists are created on first use, and the thumbnails load only on that first call.
     * The wallpaper adapter is created once, or only given the current gallery lists when it
     * already exists.
     */
    public void showBackgroundImage(View parent) {
        WFLog.d(TAG, "showBackgroundImage()");
        if (mSupportGallery) {
            if (mGalleryImage == null) {
                WFLog.d(TAG, "initializing mGalleryImage");
                mGalleryImage = new ArrayList<Bitmap>();
            }
            if (mGalleryImageName == null) {
                WFLog.d(TAG, "initializing mGalleryImageName");
                mGalleryImageName = new ArrayList<String>();
                loadGallery();
            }
        }

        if (mWallpaperAdapter == null) {
            mWallpaperAdapter = new HMHomeBGWallpapersAdapter((Activity) mContext, mResolutionWidth,
                    mResolutionHeight, mWallpaperImage, mButtonCount, this);
            if (mSupportGallery) {
                mWallpaperAdapter.setSupportGallery(mSupportGallery, mButtonMoreImagesPos, mGalleryImage, mGalleryImageName);
            }
        } else {
            if (mSupportGallery) {
                mWallpaperAdapter.setGalleryImage(mGalleryImage, mGalleryImageName);
            }
        }

        // The selected position is set before the adapter is attached, so the first bind already
        // shows the cursor.
        setSelectedBackgroundIndex();
        mBGGridView.setAdapter(mWallpaperAdapter);
        mWallpaperAdapter.notifyDataSetChanged();
    }

    public void launchGallery() {
        launchGallery(2913);
    }

    /**
     * The request code comes back with the result to the fragment's onActivityResult; a failed
     * launch is only logged.
     */
    public void launchGallery(int requestCode) {
        WFLog.d(TAG, "launchGallery() - requestCode : " + requestCode);

        Intent galleryIntent = new Intent(Intent.ACTION_PICK);
        galleryIntent.setType("image/*");

        if (SharedCommonUtils.isSamsungDevice() && SharedCommonUtils.isExistPackage(mContext, GALLERY_PACKAGENAME)) {
            galleryIntent.setPackage(GALLERY_PACKAGENAME);
            galleryIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        }

        try {
            WFLog.d(TAG, "launchGallery() starting activity");
            mClockDetailSettingFragment.startActivityForResult(galleryIntent, requestCode);
        } catch (Exception e) {
            WFLog.d(TAG, "launchGallery() exception e:" + e);
        }

        // Cleared even when the launch failed, so the next showBackgroundImage builds a fresh
        // wallpaper adapter.
        mWallpaperAdapter = null;
    }

    /**
     * Copies the items' selections into the preview info, then hands it to the dynamic digital
     * view to redraw.
     */
    void updatePreview() {
        SettingsClockPreviewInfo clockInfo = SettingsParser.getInstance().getSettingsClockPreviewInfo();
        clockInfo.updateSelectionResult(mSettingsItemInfoList);
        mClockDetailSettingFragment.getDynamicDigitalClockView().setSettingsClockPreviewInfo(clockInfo);
    }

    /**
     * Expects a Bundle with an int array under "color" and an int under "pattern"; the new
     * background is inserted at the front of the selections and selected, then the preview and the
     * changed flag are updated. Items not in this adapter are rejected.
     */
    public void onColorPickingBackgroundAdded(SettingsItemInfo settingsItemInfo, Bundle data) {
        if (settingsItemInfo == null || mSettingsItemInfoList.contains(settingsItemInfo) == false) {
            WFLog.e(TAG, "onColorPickingBackgroundAdded() - wrong settingsItemInfo : " + settingsItemInfo);
            return;
        }
        WFLog.d(TAG, "onColorPickingBackgroundAdded() - settingsItemInfo : " + settingsItemInfo + ", data : " + data);
        int[] color = data.getIntArray("color");
        int pos = data.getInt("pattern");
        Selections selections = settingsItemInfo.getSelections();
        if (selections instanceof ColorPickingBackgroundSelections) {
            ColorPickingBackgroundFixedPattern fixedPattern = ((ColorPickingBackgroundSelections) selections).getFixedPattern(pos);
            ColorPickingBackgroundSelection selected = new ColorPickingBackgroundSelection(color, fixedPattern);
            selections.add(0, selected);
            selections.select(selected);
            updatePreview();
            setIsSettingChanged(true);
        }
    }

    private String getAlbumName() {
        return mContext.getString(R.string.samsung_gear);
    }

    /**
     * mkdirs returns false when the folder already exists, so only a folder that still does not
     * exist is a failure; with external storage not mounted the method returns null.
     */
    private File getAlbumDir() {
        File storageDir = null;

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getAlbumName());

            if (!storageDir.mkdirs()) {
                if (!storageDir.exists()) {
                    WFLog.d(TAG, "failed to create directory");
                    return null;
                }
            }
        } else {
            WFLog.e(TAG, "External storage is not mounted READ/WRITE.");
        }
        return storageDir;
    }

    private void launchCameraActivity() {
        launchCameraActivity(2915);
    }

    /**
     * The camera starts only once the permission is granted: a temporary JPEG is created in the
     * album folder, scanned into the media store, and the camera intent is launched from the scan
     * callback with the scanned Uri as output.
     */
    private void launchCameraActivity(final int requestCode) {
        WFLog.d(TAG, "launchCameraActivity() - requestCode : " + requestCode);

        mParentActivity.runAfterCheckPermission(new PermissionInterface() {
            @Override
            public void permissionGranted() {
                WFLog.d(TAG, "launchCameraActivity() - Camera permission is granted");
                try {
                    WFLog.d(TAG, "launchCameraActivity() starting activity");
                    File photoFile = File.createTempFile("extended_wallpaper_" + System.currentTimeMillis(),
                            JPEG_FILE_SUFFIX, getAlbumDir());
                    mPhotoPath = photoFile.getAbsoluteFile().getPath();

                    // Below API 24 a file Uri is used; from API 24 on the path is parsed as a Uri
                    // instead.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        mPhotoUri = Uri.fromFile(photoFile.getAbsoluteFile());
                    } else {
                        mPhotoUri = Uri.parse(photoFile.getAbsoluteFile().getPath());
                    }
                    MediaScannerConnection.scanFile(mContext, new String[]{mPhotoUri.getPath()}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                    WFLog.i(TAG, "launchCameraActivity:onScanCompleted() - uri : " + uri
                                            + ", path : " + mPhotoPath);
                                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    mPhotoUri = uri;
                                    // The fragment gets the photo path and scanned Uri so its
                                    // result handler can find the captured image.
                                    mClockDetailSettingFragment.setCameraPhotoUri(mPhotoPath, uri);
                                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
                                    mClockDetailSettingFragment.startActivityForResult(cameraIntent, requestCode);
                                }
                            });
                } catch (Exception e) {
                    WFLog.d(TAG, "launchCameraActivity() exception e:" + e);
                }

                // Set to null after the scan has been requested, before the callback may have run.
                mWallpaperAdapter = null;
            }

            @Override
            public void permissionDenied() {
                WFLog.d(TAG, "launchCameraActivity() - Camera permission is not granted.");
            }
        });
    }

    /**
     * Decodes every full background into mWallpaperImage in list order; backgrounds of the two
     * listed families are first merged with their date-off image and the merged file is loaded
     * instead. A file that does not exist is skipped, so positions can shift.
     */
    private void loadWallpaper() {
        WFLog.i(TAG, "loadWallpaper()");
        String preloadedImagePath = null;
        Background background = SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo();
        ArrayList<String> preloadImages = background.getAllBGList();
        String imagePathDateOff = null;
        // Counts merged backgrounds across the loop; the n-th match uses the date-off and merged
        // files ending in "_0" + n, for example "_02.png" for the second.
        int lux_be_num = 0; // index of the merged luxury / premium background

        if (preloadImages != null && !preloadImages.isEmpty()) {
            int preloadImagesSize = preloadImages.size();
            int length = preloadImagesSize;

            if (mWallpaperImage != null) {
                mWallpaperImage.clear();
            }
            mWallpaperImage = new ArrayList<Bitmap>(preloadImagesSize);

            // Background Resource Path
            String resourcePath = ClockUtils.getClockRscFolderFullPath(mContext);
            for (int i = 0; i < length; i++) {
                preloadedImagePath = resourcePath + preloadImages.get(i);
                // Merge the background image with its date-off image
                if (preloadedImagePath.contains("lux_be_clock_bg_") || preloadedImagePath.contains("premium_02_bg_")) {
                    FileOutputStream out = null;
                    lux_be_num++;
                    if (preloadedImagePath.contains("lux_be_clock_bg_")) {
                        imagePathDateOff = ClockUtils.getClockRscFolderFullPath(mContext)
                                + "Luxury/Luxury Analog 2/lux_be_clock_bg_date_off_0" + lux_be_num + ".png";
                    } else if (preloadedImagePath.contains("premium_02_bg_")) {
                        imagePathDateOff = ClockUtils.getClockRscFolderFullPath(mContext) + "Special/premium_02_unit_dateoff_0" + lux_be_num + ".png";
                    } else {
                        imagePathDateOff = null;
                    }

                    WFLog.d(TAG, "imagePathBG : " + preloadedImagePath + " / imagePathDateOff : " + imagePathDateOff);

                    // Both the background and its date-off image must exist; otherwise the
                    // original background path is used unchanged.
                    if (new File(preloadedImagePath).exists() && new File(imagePathDateOff).exists()) {
                        Bitmap bitmapImageBG = BitmapFactory.decodeFile(preloadedImagePath);
                        Bitmap bitmapImageBG2 = Bitmap.createBitmap(bitmapImageBG);
                        Bitmap mutableBitmapImageBG = bitmapImageBG2.copy(Bitmap.Config.ARGB_8888, true);
                        Bitmap bitmapImageDateOff = Bitmap.createBitmap(BitmapFactory.decodeFile(imagePathDateOff));
                        Bitmap mutableBitmapImageDateOff = bitmapImageDateOff.copy(Bitmap.Config.ARGB_8888, true);
                        Canvas compositedBitmapCanvas = new Canvas(mutableBitmapImageBG);
                        // The date-off image is drawn onto a mutable copy of the background at the
                        // fixed pixel offset (295, 148).
                        compositedBitmapCanvas.drawBitmap(mutableBitmapImageDateOff, 295, 148, null);

                        String mergedImagePath = null;
                        try {
                            if (preloadedImagePath.contains("lux_be_clock_bg_")) {
                                mergedImagePath = ClockUtils.getClockRscFolderFullPath(mContext) + "Luxury/Luxury Analog 2/lux_be_clock_bg_merged_0"
                                        + lux_be_num + ".png";
                            } else if (preloadedImagePath.contains("premium_02_bg_")) {
                                mergedImagePath = ClockUtils.getClockRscFolderFullPath(mContext) + "Special/premium_02_bg_merged_0" + lux_be_num + ".png";
                            }
                            out = new FileOutputStream(mergedImagePath);
                            // PNG is lossless, so the quality value 50 has no effect on the
                            // written file.
                            mutableBitmapImageBG.compress(Bitmap.CompressFormat.PNG, 50, out);
                            WFLog.d(TAG, "merged preloadedImagePath : " + mergedImagePath);
                            bitmapImageBG.recycle();
                            bitmapImageBG2.recycle();
                            mutableBitmapImageBG.recycle();
                            bitmapImageDateOff.recycle();
                            mutableBitmapImageDateOff.recycle();
                            bitmapImageDateOff.recycle();
                            // The merged path is used only when writing succeeded; after an
                            // IOException the original background is loaded.
                            preloadedImagePath = mergedImagePath;
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                if (out != null) {
                                    out.flush();
                                    out.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        WFLog.e(TAG, "imagePathBG or imagePathDateOff file is not exists.");
                    }
                }
                WFLog.d(TAG, "preloadedImagePath final : " + preloadedImagePath);

                if (new File(preloadedImagePath).exists()) {
                    Bitmap preloadedBitmap = BitmapFactory.decodeFile(preloadedImagePath);
                    mWallpaperImage.add(preloadedBitmap);
                } else {
                    WFLog.e(TAG, "preloadedImagePath file is not exists.");
                }
            }
        } else {
            WFLog.d(TAG, "wallpaper file is not existed.");
        }
    }

    /**
     * Rebuilds the gallery thumbnails and names from the fragment's history list, the names
     * prefixed with "Backgrounds/". An empty or null history only logs, leaving the previous lists
     * unchanged.
     */
    private void loadGallery() {
        WFLog.d(TAG, "loadGallery()");
        if (mClockDetailSettingFragment.mScreenHistoryBGList == null || mClockDetailSettingFragment.mScreenHistoryBGList.size() == 0) {
            WFLog.e(TAG, "historyBGList is null.");
            return;
        } else {
            int historyBGCount = mClockDetailSettingFragment.mScreenHistoryBGList.size();
            WFLog.d(TAG, "historyBGCount : " + historyBGCount);

            if (!mGalleryImage.isEmpty()) {
                mGalleryImage.clear();
            }

            if (!mGalleryImageName.isEmpty()) {
                mGalleryImageName.clear();
            }

            // Mask only for gif bitmap
            BitmapDrawable maskDrawable = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.gearmanager_clock_bg_mask);
            // Thumbnails are scaled to the mask bitmap's size, and GIF files are also masked with
            // DST_IN; without a mask the decoded bitmap is kept at full size.
            Bitmap maskBitmap = null;

            if (maskDrawable != null) {
                maskBitmap = maskDrawable.getBitmap();
            }

            for (int i = 0; i < historyBGCount; i++) {
                mGalleryImageName.add("Backgrounds/" + mClockDetailSettingFragment.mScreenHistoryBGList.get(i));
                String historyBGPath = mClockDetailSettingFragment.mGallerySubPath + mClockDetailSettingFragment.mScreenHistoryBGList.get(i);
                WFLog.d(TAG, "historyBGPath : " + historyBGPath);

                Bitmap bitmap = BitmapFactory.decodeFile(historyBGPath);
                // An unreadable file becomes a 1x1 placeholder so that names and images keep the
                // same indexes.
                if (bitmap == null) {
                    // empty
                    bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
                }
                Bitmap thumbnailBitmap = null;

                if (maskBitmap != null) {
                    thumbnailBitmap = Bitmap.createScaledBitmap(bitmap, maskBitmap.getWidth(), maskBitmap.getHeight(), true);

                    // For gif images
                    if (historyBGPath.endsWith(".gif")) {
                        thumbnailBitmap = ClockUtils.getMaskedBitmap(thumbnailBitmap, maskBitmap, PorterDuff.Mode.DST_IN);
                    }
                }

                if (thumbnailBitmap == null) {
                    WFLog.d(TAG, "thumbnailBitmap null");
                    mGalleryImage.add(bitmap);
                } else {
                    WFLog.d(TAG, "thumbnailBitmap not null");
                    mGalleryImage.add(thumbnailBitmap);
                    bitmap.recycle();
                }

                // When the thumbnails outnumber the gallery limit, for example a 6th image with a
                // limit of 5, a toast is shown and the activity finishes with RESULT_OK.
                if (mGalleryNum < mGalleryImage.size()) {
                    String toast = mContext.getResources().getQuantityString(R.plurals.home_bg_max_more_image_toast2_identifier,
                            mGalleryNum, mGalleryNum);

                    ClockUtils.showMessage(mClockDetailSettingFragment.getActivity(), toast);

                    mClockDetailSettingFragment.getActivity().setResult(Activity.RESULT_OK);
                    mClockDetailSettingFragment.getActivity().finish();
                    return;
                }
            }
        }
    }

    /**
     * Removes the thumbnail at the clicked position, then moves the selection off the deleted
     * image where needed, and finally refreshes the wallpaper grid.
     */
    public void deleteBackgroundImage(int clickedPosition, String deleteFileName) {
        WFLog.d(TAG, "deleteBackgroundImage() - position : " + clickedPosition + ", delete : " + deleteFileName);
        mGalleryImage.remove(clickedPosition);

        if (ClockUtils.isMyPhotoClock(mPackageName) || SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().isPhotoGroup()) {
            int imageCount = mClockDetailSettingFragment.mScreenHistoryBGList.size();
            WFLog.d(TAG, "deleteBackgroundImage() - imagecount : " + imageCount);

            // With the last photo gone, my-photo clocks fall back to their default wallpaper on
            // the digital view, and photo-group clocks to the background's default gallery path.
            if (imageCount == 0) {
                // return to the default image
                ArrayList<String> defaultBG = new ArrayList<String>();
                if (ClockUtils.isMyPhotoClock(mPackageName)) {
                    WFLog.d(TAG, "deleteBackgroundImage() - return to the default image - myphoto");
                    defaultBG.add("Digital/My photo/myphoto_wallpaper_default.png");
                    SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().setSelectedBGList(defaultBG);
                    SettingsParser.getInstance().checkChangeableClockHand();
                    BitmapDrawable background1 = new BitmapDrawable(ClockUtils.getBitmapFromFile(mContext, mClockDetailSettingFragment.getDigitalClockView(),
                            "Digital/My photo/myphoto_wallpaper_default.png"));
                    mClockDetailSettingFragment.getDigitalClockView().setBackground(background1);
                    try {
                        SettingsParser.getInstance().makeResultXML();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().isPhotoGroup()) {
                    WFLog.d(TAG, "deleteBackgroundImage() - return to the default image - photogroup");
                    defaultBG.add(SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().getDefaultGalleryPath());
                    SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().setSelectedBGList(defaultBG);
                    SettingsParser.getInstance().checkChangeableClockHand();
                    mClockDetailSettingFragment.getDynamicDigitalClockView().setSettingsClockPreviewInfo(
                            SettingsParser.getInstance().getSettingsClockPreviewInfo());
                    try {
                        SettingsParser.getInstance().makeResultXML();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                int select = 0;
                // Looks for the deleted name in the history ignoring case; when it is not there,
                // the first background is selected through setClickImage at the first cell after
                // the buttons.
                while (select < imageCount) {
                    if (mClockDetailSettingFragment.mScreenHistoryBGList.get(select).equalsIgnoreCase(deleteFileName)) {
                        break;
                    }
                    select++;
                }
                if (select == imageCount) {
                    setClickImage(mButtonCount);
                }
            }
        } else if (ClockUtils.isDigitalPhotoClock(mPackageName)) {
            int galleryImageSize = mClockDetailSettingFragment.mScreenHistoryBGList.size();
            try {
                Background background = SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo();
                int wallpaperImageSize = background.getAllBGList().size();
                WFLog.d(TAG, "deleteBackgroundImage() - size : " + galleryImageSize + ", wallpaperSize : "
                        + wallpaperImageSize + ", selected : " + background.getSelectedBGList());

                boolean isDeletedImageSelected = false;
                for (String selectedBG : background.getSelectedBGList()) {
                    // The deleted image counts as selected when any selected background path
                    // contains its file name.
                    if (selectedBG.contains(deleteFileName)) {
                        isDeletedImageSelected = true;
                        break;
                    }
                }

                if (isDeletedImageSelected) {
                    int targetPosition = mButtonCount;
                    if (galleryImageSize > 0) {
                        // With images left, the target is mButtonCount + clickedPosition +
                        // wallpaperImageSize - 1, for example 2 + 3 + 5 - 1 = 9; with none left,
                        // it is the first cell after the buttons.
                        targetPosition = mButtonCount + clickedPosition + wallpaperImageSize - 1;
                    }
                    WFLog.d(TAG, "deleteBackgroundImage() - selected image is deleted. set target : " + targetPosition);
                    setClickImage(targetPosition);
                    mWallpaperAdapter.setSelectedItemPosition(targetPosition);
                }
            } catch (NullPointerException e) {
                WFLog.e(TAG, "deleteBackgroundImage() - null exception : " + e);
            }
        }
        mWallpaperAdapter.notifyDataSetChanged();
    }

    /**
     * Returns an empty string for a position outside the history list instead of throwing.
     */
    public String getGalleryImagePath(int position) {
        WFLog.d(TAG, "getGalleryImagePath(" + position + ")");
        String galleryPath = "";
        if (position >= 0 && position < mClockDetailSettingFragment.mScreenHistoryBGList.size()) {
            galleryPath = mClockDetailSettingFragment.mScreenHistoryBGList.get(position);
        }
        WFLog.d(TAG, "getGalleryImagePath returning - " + galleryPath);
        return galleryPath;
    }

    /**
     * The name is removed from the fragment's history and queued in its delete list; the change
     * flag is set so the deletion is kept with the other edits.
     */
    public void addDeleteGalleryImage(String deleteFileName) {
        WFLog.d(TAG, "addDeleteGalleryImage() - deleteFileName : " + deleteFileName);
        mClockDetailSettingFragment.deleteScreenHistoryBG(deleteFileName);
        mClockDetailSettingFragment.mDeleteHistoryBGList.add(deleteFileName);
        setIsSettingChanged(true);
    }

    /**
     * Stores the XML-style path of the gallery file as the only selected background, then redraws
     * a photo group through the dynamic view, or other clocks by loading the local path into the
     * digital view.
     */
    public void updateGalleryImage(String fileName) {
        String selectedClockType = SettingsParser.getInstance().getSettingsClockPreviewInfo().getSelectedClockType();

        WFLog.d(TAG, "updateGalleryImage() - fileName : " + fileName + ", clockType : " + selectedClockType);
        // Create XML Image name
        String xmlFileName = ClockUtils.convertGalleryPath(fileName, selectedClockType, true);
        WFLog.d(TAG, "xmlFilePath : " + xmlFileName);

        ArrayList<String> BGList = new ArrayList<String>();
        BGList.add(xmlFileName);
        SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().setSelectedBGList(BGList);
        SettingsParser.getInstance().checkChangeableClockHand();
        if (SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().isPhotoGroup()) {
            mClockDetailSettingFragment.getDynamicDigitalClockView().setSettingsClockPreviewInfo(SettingsParser.getInstance().getSettingsClockPreviewInfo());
        } else {
            String path = ClockUtils.convertGalleryPath(fileName, selectedClockType, false);
            WFLog.d(TAG, "localFilePath : " + path);
            if (path != null) {
                BitmapDrawable background = new BitmapDrawable(ClockUtils.getBitmapFromFile(mContext, mClockDetailSettingFragment.getDigitalClockView(), path));
                mClockDetailSettingFragment.getDigitalClockView().setBackground(background);
            }
        }
        try {
            SettingsParser.getInstance().makeResultXML();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the bitmap as a full-quality PNG over the idle clock's image file in the device
     * folder; write errors are only printed.
     */
    private void doSaveSampler(Bitmap curbitmap) {
        WFLog.i(TAG, "doSaveSampler()");
        OutputStream stream = null;
        ClocksSetup clocksSetup = ClockUtils.getIdleClockSetup(mContext);
        String resourcePath = ClockUtils.getGMDeviceFolderFullPath(mContext);
        String filePath = resourcePath + clocksSetup.getClockImageName();

        try {
            stream = new FileOutputStream(filePath);
            curbitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        WFLog.i(TAG, "doSaveSampler() Ends");
    }

    /**
     * Sets the grid's layout height so every row fits: rows are ceil(count / columns), for example
     * 10 items in 4 columns gives 3 rows and a height of baseHeight + 3 * itemHeight. An auto-fit
     * grid uses the given column number.
     */
    private void resetGridViewHeight(int baseHeight, int itemHeight, int columnNum, int gridViewItemCount, GridView gridView) {
        WFLog.d(TAG, "resetGridViewHeight() - baseHeight : " + baseHeight + ", itemHeight : " + itemHeight + ", maxNumColumns : "
                + columnNum + ", size : " + gridViewItemCount);
        WFLog.d(TAG, "itemCount : " + gridViewItemCount);
        int noOfColumns = gridView.getNumColumns();
        if (noOfColumns == GridView.AUTO_FIT) {
            noOfColumns = columnNum;
        }
        WFLog.d(TAG, "numColumns : " + noOfColumns);
        // Calculation gridview height
        int gridViewHeight = itemHeight * (gridViewItemCount % noOfColumns == 0 ? gridViewItemCount / noOfColumns : gridViewItemCount / noOfColumns + 1);
        int height = baseHeight + gridViewHeight;
        WFLog.d(TAG, "listHeight : " + gridViewHeight + ", totalHeight : " + height);
        ViewGroup.LayoutParams gridViewParams = gridView.getLayoutParams();

        gridViewParams.height = height;
        gridView.setLayoutParams(gridViewParams);
    }

    /**
     * Reads the static flag, so it reports edits made through any instance.
     */
    public boolean isSettingChanged() {
        return mIsSettingChanged;
    }

    public void setIsSettingChanged(boolean isSettingChanged) {
        SettingsMultiAdapter.mIsSettingChanged = isSettingChanged;
    }

    public void setBGWallpaperOnClickListner(int position) {
        WFLog.d(TAG, "onItemClick() - position : " + position);
        // The two button cells open the camera or the gallery unless the gallery already holds the
        // limit; any other position selects that background, moves the cursor there and redraws
        // the list.
        if (mSupportGallery && (position == mButtonMoreImagesPos || position == (mButtonMoreImagesPos + 1))) {
            if (mGalleryImage.size() >= mGalleryNum) {
                WFLog.d(TAG, "Max allowed wallpaper reached");

                String toast = mContext.getResources().getQuantityString(R.plurals.home_bg_max_more_image_toast2_identifier,
                        mGalleryNum, mGalleryNum);

                ClockUtils.showMessage(mClockDetailSettingFragment.getActivity(), toast);

            } else {
                if (!isClickButton) {
                    if (position == mButtonMoreImagesPos) {
                        launchCameraActivity();
                    } else {
                        launchGallery();
                    }
                    isClickButton = true;

                    // Ignore further button clicks for two seconds.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            isClickButton = false;
                        }
                    }, 2000);
                }
            }
        } else {
            mIsSettingChanged = true;
            // The adapter is taken from the grid, so the cursor is moved on the adapter that is
            // actually shown.
            mWallpaperAdapter = (HMHomeBGWallpapersAdapter) mBGGridView.getAdapter();
            setClickImage(position);
            mWallpaperAdapter.setSelectedItemPosition(position);
            notifyDataSetChanged();
        }
    }

    /**
     * Applies the clicked font type.
     */
    private final AdapterView.OnItemClickListener mClockFontTypeItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only the rows currently laid out are unchecked, since getChildAt covers visible
            // children; the clicked row's radio button is then checked.
            int viewChildCount = parent.getChildCount();
            WFLog.d(TAG, "mClockFontTypeItemClickListener - parentChildCount : " + viewChildCount);

            mIsSettingChanged = true;

            for (int i = 0; i < viewChildCount; i++) {
                RadioButton rBtn = (RadioButton) parent.getChildAt(i).findViewById(R.id.single_select_item_radiobutton);
                rBtn.setChecked(false);
            }
            RadioButton rBtn = (RadioButton) view.findViewById(R.id.single_select_item_radiobutton);
            rBtn.setChecked(true);

            SettingsClockPreviewInfo clockInfo = SettingsParser.getInstance().getSettingsClockPreviewInfo();
            Font settingFontInfo = clockInfo.getFontInfo();
            // Font styles are numbered from 1, so list position 0 selects style 1.
            settingFontInfo.setSelectedFontStyleNum(position + 1);
            String fontStyle = settingFontInfo.getSelectedFontStyle();
            WFLog.d(TAG, "mClockFontTypeItemClickListener - FontStyle : " + fontStyle);

            mEditHistory.put(WATCHFACE_STYLIZE_FONT_TYPE, fontStyle);
            mClockDetailSettingFragment.getDigitalClockView().setFontType(fontStyle);

            try {
                SettingsParser.getInstance().makeResultXML();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Applies the clicked font color.
     */
    private final AdapterView.OnItemClickListener mClockFontColorItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
            WFLog.d(TAG, "mClockFontColorItemClickListener()");
            mIsSettingChanged = true;

            // The picked color goes to the digital view, then its RGB parts with alpha "255" are
            // written both to the current color table and to the font color.
            int color = mColorAdapter.getSelectedColor(position);
            mClockDetailSettingFragment.getDigitalClockView().setColor(color);
            WFLog.d(TAG, "mClockFontTypeItemClickListener - FontStyle : " + color);
            mEditHistory.put(WATCHFACE_STYLIZE_FONT_COLOR, Integer.toString(color));

            int RGB[] = ClockUtils.getRGB(color);
            SettingsParser.getInstance().getSettingsClockPreviewInfo().getColorTable().setCurColorTable(Integer.toString(RGB[0]), Integer.toString(RGB[1]),
                    Integer.toString(RGB[2]), "255");
            SettingsParser.getInstance().getSettingsClockPreviewInfo().getFontInfo().getColor().setColor(Integer.toString(RGB[0]), Integer.toString(RGB[1]),
                    Integer.toString(RGB[2]), "255");

            mColorAdapter.notifyDataSetChanged();

            try {
                SettingsParser.getInstance().makeResultXML();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Applies the clicked color table entry.
     */
    private final AdapterView.OnItemClickListener mClockColorTableItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
            WFLog.d(TAG, "mClockColorTableItemClickListener()");
            mIsSettingChanged = true;
            // The table id is read before and after the new color is set; an analog clock reloads
            // complication colors and hands only when the id changed.
            int oldType = SettingsParser.getInstance().getSettingsClockPreviewInfo().getColorTable().getSelectedColorTableId();
            int color = mColorAdapter.getSelectedColor(position);
            mClockDetailSettingFragment.getDigitalClockView().setColor(color);

            int RGB[] = ClockUtils.getRGB(color);
            mEditHistory.put(WATCHFACE_STYLIZE_COLOR, Integer.toString(RGB[0]) + " " + Integer.toString(RGB[1]) + " " + Integer.toString(RGB[2]) + " 255");
            WFLog.d(TAG, "mClockColorTableItemClickListener() - position :" + position + ", RGB Value = " + Integer.toString(RGB[0]) + " "
                    + Integer.toString(RGB[1]) + " " + Integer.toString(RGB[2]) + " 255");

            SettingsParser.getInstance().getSettingsClockPreviewInfo().getColorTable().setCurColorTable(Integer.toString(RGB[0]), Integer.toString(RGB[1]),
                    Integer.toString(RGB[2]), "255");
            int newType = SettingsParser.getInstance().getSettingsClockPreviewInfo().getColorTable().getSelectedColorTableId();

            SettingsClockPreviewInfo previewInfo = SettingsParser.getInstance().getSettingsClockPreviewInfo();
            if (previewInfo.getClockPreviewType().equals("dynamic_digital") || previewInfo.getClockPreviewType().equals("static")) {
                WFLog.d(TAG, "clock type - dynamic_digital,static");
                mClockDetailSettingFragment.getDynamicDigitalClockView().setSettingsClockPreviewInfo(previewInfo);
            } else if (previewInfo.getClockPreviewType().equals("analog") && oldType != newType) {
                ClockPreviewGLRenderer.setComplicationColor();

                // A color table that names a hands group also switches the hands to that group
                // before they are redrawn.
                String hands_type = previewInfo.getColorTable().getSelectedClockHands();
                if (hands_type != null && !hands_type.isEmpty()) {
                    previewInfo.getClockHandsInfo().setSelectedGroup(hands_type);
                    ClockPreviewGLRenderer.setClockHand();
                }
            }

            mColorAdapter.notifyDataSetChanged();

            try {
                SettingsParser.getInstance().makeResultXML();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Applies the clicked second hand color.
     */
    private final AdapterView.OnItemClickListener mClockSecColorItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
            WFLog.d(TAG, "mClockSecColorItemClickListener()");
            mIsSettingChanged = true;

            // The hands are redrawn after the new color is set; the "sec_extra" type also redraws
            // the complications with an empty set.
            int color = mColorAdapter.getSelectedColor(position);
            mClockDetailSettingFragment.getDigitalClockView().setColor(color);

            int RGB[] = ClockUtils.getRGB(color);
            mEditHistory.put(WATCHFACE_STYLIZE_SEC_COLOR_ITEM,
                    Integer.toString(RGB[0]) + " " + Integer.toString(RGB[1]) + " " + Integer.toString(RGB[2]) + " 255");

            WFLog.d(TAG, "mClockSecColorItemClickListener() ClockSecColorItem RGB: " + Integer.toString(RGB[0]) + " " + Integer.toString(RGB[1]) + " "
                    + Integer.toString(RGB[2]) + " 255");

            SettingsParser.getInstance().getSettingsClockPreviewInfo().getColorTable().setCurColorTable(Integer.toString(RGB[0]), Integer.toString(RGB[1]),
                    Integer.toString(RGB[2]), "255");
            // The id read here is written straight back as the selected id.
            int newType = SettingsParser.getInstance().getSettingsClockPreviewInfo().getColorTable().getSelectedColorTableId();
            SettingsParser.getInstance().getSettingsClockPreviewInfo().getColorTable().setSelectedColorTableId(newType);

            ClockPreviewGLRenderer.setClockHand();
            if ("sec_extra".equals(SettingsParser.getInstance().getSettingsClockPreviewInfo().getColorTable().getType())) {
                ComplicationSet complicationSet = new ComplicationSet();
                ClockPreviewGLRenderer.setComplicationClock(complicationSet, false, true);
            }

            mColorAdapter.notifyDataSetChanged();

            try {
                SettingsParser.getInstance().makeResultXML();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private final SettingsClockTypesAdapter.OnClickListener mTypesOnClickListener = new SettingsClockTypesAdapter.OnClickListener() {

        // Selecting a type rebuilds the preview from all items and redraws the whole list, because
        // the choice can change other groups.
        @Override
        public void onClick(SettingsClockTypesAdapter adapter, SettingsItemInfo info, int index) {
            WFLog.d(TAG, "mIconOnClickListener::OnClick() - selected index : " + index);
            info.select(index);
            updatePreview();
            mIsSettingChanged = true;
            notifyDataSetChanged();
        }
    };

    private final SettingsClockIconAdapter.OnClickListener mIconOnClickListener = new SettingsClockIconAdapter.OnClickListener() {

        // Unlike the types listener, the list is not redrawn after the preview update.
        @Override
        public void onClick(SettingsClockIconAdapter adapter, SettingsItemInfo info, int index) {
            WFLog.d(TAG, "mIconOnClickListener::OnClick() - selected index : " + index);
            info.select(index);
            updatePreview();
            mIsSettingChanged = true;
        }
    };

    /**
     * Type 0 opens the camera, type 1 the gallery, anything else selects a background.
     */
    private final SettingsClockColorPickingBackgroundAdapter.OnClickListener mColorPickingItemOnClickListener
            = new SettingsClockColorPickingBackgroundAdapter.OnClickListener() {

        // The type 0 and type 1 cells launch the camera (code 2917) or the gallery (code 2916) for
        // this item once the adapter holds fewer than 20 backgrounds; other cells select the
        // background at the index.
        @Override
        public void onClick(SettingsClockColorPickingBackgroundAdapter adapter, SettingsItemInfo info, int type, int index) {
            int pos = mSettingsItemInfoList.indexOf(info);
            WFLog.d(TAG, "mColorPickingItemOnClickListener::OnClick() - selected viewType : "
                    + type + "index : " + index + ", settings index : " + pos);
            if (type == 0) {
                if (adapter.getBackgroundCount() >= 20) {
                    String toast = mContext.getResources().getQuantityString(R.plurals.colorbackgound_max_toast_identifier,
                            20, 20);
                    Toast.makeText(mContext, toast, Toast.LENGTH_LONG).show();
                } else {
                    mClockDetailSettingFragment.setActivityResultTarget(info);
                    launchCameraActivity(2917);
                }
            } else if (type == 1) {
                if (adapter.getBackgroundCount() >= 20) {
                    String toast = mContext.getResources().getQuantityString(R.plurals.colorbackgound_max_toast_identifier,
                            20, 20);
                    Toast.makeText(mContext, toast, Toast.LENGTH_LONG).show();
                } else {
                    mClockDetailSettingFragment.setActivityResultTarget(info);
                    launchGallery(2916);
                }
            } else {
                ((ColorPickingBackgroundSelections) info.getSelections()).select(index);
                updatePreview();
                mIsSettingChanged = true;
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * A position past the dial list only logs. Otherwise the dial group is selected, the neo type
     * gets the dial color, the galileo-n1 type redraws complications, a static preview is
     * refreshed, and the result XML is rewritten.
     */
    public void ClockDialItemClickListener(int position) {
        Dials dials = SettingsParser.getInstance().getSettingsClockPreviewInfo().getDialsInfo();
        if (dials != null) {
            ArrayList<Dial> clockDialList = dials.getDialList();
            if (clockDialList != null && clockDialList.size() > position) {
                String dialGroup = clockDialList.get(position).getGroup();
                WFLog.d(TAG, "mClockDialItemClickListener - selectedGroup : " + dialGroup);
                mEditHistory.put(WATCHFACE_STYLIZE_DIAL, dialGroup);
                mIsSettingChanged = true;
                dials.setSelectedGroup(dialGroup);
                Dial dial = dials.getSelectedDial();
                if (dial != null) {
                    ColorItem color = dial.getColor();
                    if (color != null && SettingsParser.getInstance().getSettingsClockPreviewInfo().getSelectedClockType().contains("com.samsung.watch-face-editor-neo")) {
                        WFLog.d(TAG, "dial clicked - NEO");
                        ClockPreviewGLRenderer.setNEOcolor(ClockUtils.inttorgb(color.getR(), color.getG(), color.getB()));
                    }
                    if (SettingsParser.getInstance().getSettingsClockPreviewInfo().getSelectedClockType().contains("com.samsung.watchface-galileo-n1")) {
                        ComplicationSet complicationSet = new ComplicationSet();
                        ClockPreviewGLRenderer.setComplicationClock(complicationSet, false, true);
                    }

                    // Clock Dial change Image in static clock
                    SettingsClockPreviewInfo previewInfo = SettingsParser.getInstance().getSettingsClockPreviewInfo();
                    if (previewInfo.getClockPreviewType().equals("static")) {
                        mClockDetailSettingFragment.getDynamicDigitalClockView().setSettingsClockPreviewInfo(previewInfo);
                    }

                }

                mSettingsClockDialAdapter.notifyDataSetChanged();
                try {
                    SettingsParser.getInstance().makeResultXML();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                notifyDataSetChanged();
            } else {
                WFLog.e(TAG, "mClockDialItemClickListener - position is wrong :" + position);
            }
        }
    }

    /**
     * The position must be inside the hand list. The selected group is recorded and set; the two
     * digital-photo types set the second-hand image, every other type redraws hands through the GL
     * renderer, and then the result XML is rewritten.
     */
    public void ClockHandItemClickListener(int position) {
        ArrayList<ClockHand> clockHandList = SettingsParser.getInstance().getSettingsClockPreviewInfo().getClockHandsInfo().getClockHandList();
        String handGroup = clockHandList.get(position).getGroup();
        WFLog.d(TAG, "mClockHandItemClickListener - selectedGroup : " + handGroup);

        mEditHistory.put(WATCHFACE_STYLIZE_HAND, handGroup);
        mIsSettingChanged = true;
        SettingsParser.getInstance().getSettingsClockPreviewInfo().getClockHandsInfo().setSelectedGroup(handGroup);
        if (!SettingsParser.getInstance().getSettingsClockPreviewInfo().getSelectedClockType().equals("com.samsung.watch-face-editor-digital-photo")
                && !SettingsParser.getInstance().getSettingsClockPreviewInfo().getSelectedClockType().equals("com.samsung.watch-face-editor-digital-my-photo"))
            ClockPreviewGLRenderer.setClockHand();
        else DynamicSecImage.setSecImage(handGroup);
        mSettingsClockHandsAdapter.notifyDataSetChanged();

        try {
            SettingsParser.getInstance().makeResultXML();
        } catch (Exception e) {
            e.printStackTrace();
        }

        notifyDataSetChanged();
    }
}
