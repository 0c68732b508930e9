/*
 * Drives the screen that edits one watch face's settings: it loads the idle clock's settings
 * through SettingsParser, shows them in an expandable list backed by SettingsMultiAdapter, and
 * turns row taps, dialogs and activity results into updated item state followed by a rewrite of
 * the result XML. Background photos from the gallery or camera go through URI conversion, optional
 * EXIF rotation and a crop activity, then are pushed to the connected device and tracked in three
 * history lists of file names. Saving captures the preview to an image, sends the install or
 * modify result and the clock setup list, and finishes the activity; cancelling, back navigation,
 * some system broadcasts and host-manager messages instead delete temporary files and the images
 * added in the session. Several fields are static, so the clicked row, the create-clock flag and
 * the preview fragment are shared by every instance.
 */
package com.samsung.android.gearoplugin.activity.clocks;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsItemAppsClockListItem;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsItemInfo;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsMain;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsMultiAdapter;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsParser;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.hostmanager.wearablesettings.datamodels.Complication;
import com.samsung.android.gearoplugin.activity.wearablesettings.homebackground.HMHomeBackgroundXML;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.CustomDialog;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;
import com.samsung.android.gearoplugin.util.ClockArrayList;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.log.FileDeleteLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

import javax.xml.parsers.ParserConfigurationException;

public class ClockDetailSettingFragment extends ClockBaseFragment {
   private static final String TAG = ClockDetailSettingFragment.class.getSimpleName();
   /**
    * Receives host-manager callbacks; onStart registers it for both clock-setup and settings-main
    * events, and it acts only while the fragment is attached and the activity is not finishing.
    */
   private final ClockDetailSettingFragment.ClockDetailSettingHandler mClockDetailSettingHandler = new ClockDetailSettingFragment.ClockDetailSettingHandler();
   /**
    * Group position of the last tapped row whose type records a position (single or double line,
    * single-line input box, listbox, and background, dial, font, hand, sampler or table color
    * rows); stays -1 until such a row is tapped. Static, so it is shared across instances.
    */
   public static int isClicked = -1;
   public static final String ATTRIBUTE_NAME_LOCATION = "location";
   public static final String TITLE_TYPE_ATTRIBUTE_TITLE = "title";
   /**
    * View-type codes that onGroupClick derives from each row's title type and setting type; the
    * same numbers are matched in its action switch, and 8 is also the result code onActivityResult
    * expects from the complication picker.
    */
   public static final int ITEM_SINGLE_LINE = 0;
   public static final int ITEM_DOUBLE_LINE = 1;
   public static final int ITEM_SINGLE_LINE_CHECKBOX = 2;
   public static final int ITEM_DOUBLE_LINE_CHECKBOX = 3;
   public static final int ITEM_SINGLE_LINE_SWITCH = 4;
   public static final int ITEM_DOUBLE_LINE_SWITCH = 5;
   public static final int ITEM_SINGLE_LINE_INPUTBOX = 6;
   public static final int ITEM_DOUBLE_LINE_INPUTBOX = 7;
   public static final int ITEM_DOUBLE_LINE_LISTBOX = 8;
   public static final int ITEM_LISTVIEW_CATEGORY = 9;
   public static final int ITEM_BACKGROUND = 10;
   public static final int ITEM_CLOCK_DIAL = 11;
   public static final int ITEM_CLOCK_FONT = 12;
   public static final int ITEM_CLOCK_HAND = 13;
   public static final int ITEM_CLOCK_SAMPLER = 14;
   public static final int ITEM_CLOCK_TABLE_COLOR = 15;
   public static final int ITEM_LAYER_BIGICON = 16;
   public static final int ITEM_LAYER_SMALLICON_TEXT = 17;
   public static final int ITEM_LAYER_COLORICON = 18;
   public static final int ITEM_LAYER_TEXTLIST = 19;
   public static final int ITEM_LAYER_COLOR_PICKING_BACKGROUND = 20;
   public static final int ITEM_LAYER_SINGLE_SWITCH = 21;
   /**
    * Request codes passed to startActivityForResult and dispatched in onActivityResult; gallery
    * and camera results lead to the plain crop code, while the color-centric gallery and camera
    * codes lead to the color-centric crop code.
    */
   public static final int REQUEST_CODE_CHANGE_COMPLICATION = 2911;
   public static final int REQUEST_CODE_CHANGE_SHORTCUT_APP = 2912;
   public static final int REQUEST_CODE_GALLERY = 2913;
   public static final int REQUEST_CODE_CROP = 2914;
   public static final int REQUEST_CODE_CAMERA = 2915;
   public static final int REQUEST_CODE_COLOR_CENTRIC_GALLERY = 2916;
   public static final int REQUEST_CODE_COLOR_CENTRIC_CAMERA = 2917;
   public static final int REQUEST_CODE_COLOR_CENTRIC_CROP = 2918;
   /**
    * Last group position reported through setClickedIndex; onActivityResult reads it to decide
    * which list item receives the complication picked in the external activity, so the tap must
    * come before the result. Reset to 0 in onCreateView.
    */
   private static int mMainListIndex = 0;
   /**
    * Polled by SavingScreenCaptureTask together with the capture file's existence; the task resets
    * it to false when it completes.
    */
   private static boolean mIsCapturedScreen = false;
   /**
    * True when the original settings XML is empty or absent at creation; only then does
    * deleteResultXML remove the result XML on cancel.
    */
   private static boolean mIsInitSetting = false;
   /**
    * Read from the intent extra; when set, the sampler row is not inserted and the captured action
    * sends install rather than modify info.
    */
   private static boolean mIsFromCreateClock = false;
   /**
    * Static preview fragment found in onViewCreated; doSave compares its current view with the
    * digital and dynamic digital views to pick the capture path.
    */
   public static ClockPreviewFragment mPreviewFragment;
   private SettingsMain mSettingsMainFragment;
   private DigitalClockView mDigitalClockView;
   private DynamicDigitalClockView mDynamicDigitalClockView;
   private SavingScreenCaptureTask mSaveScreenCaptureTask;
   private Runnable mRunnable;
   public TextView mDescriptionTextView;
   public ScrollView scrollview;
   public ExpandableListView mSettingsListView;
   public boolean mIsInitExpander = true;
   /**
    * Folder name derived from the selected clock type in initBackground; used as the gallery
    * sub-folder on the device when adding and deleting images. While it is null the three history
    * lists are not created.
    */
   public String mHistoryBGClockName = null;
   /**
    * Images added during this session; cancel and onDestroy send these names for deletion on the
    * device, and doSave sets the list to null so saved images survive onDestroy.
    */
   public ArrayList<String> mCreateHistoryBGList = null;
   /**
    * Names queued for deletion; they are sent to the device only when saving.
    */
   public ArrayList<String> mDeleteHistoryBGList = null;
   /**
    * File names currently shown as history backgrounds, kept sorted newest first with myComparator
    * and rewritten with converted paths on save.
    */
   public ArrayList<String> mScreenHistoryBGList = null;
   public String mGallerySubPath = null;
   public boolean mSupportWallpaper = true;
   private boolean mIsWC1 = false;
   private int mScreenOrientation;
   private HMHomeBackgroundXML mHMHomeBackgroundXML;
   private String mImageFileName = null;
   private Context mContext = null;
   private HostManagerInterface mHostManagerInterface = null;
   private String mDeviceId = null;
   private View mInflaterView = null;
   private SettingsMultiAdapter mSettingsMultiAdapter = null;
   private ArrayList<SettingsItemInfo> mSettingsItemInfoList = null;
   /**
    * Base name and full cache path of the file the crop activity writes; set before each crop
    * launch and read again when the crop result arrives, so a new crop launch overwrites them.
    */
   private String mPhotoFile = null;
   private String mPhotoPath = null;
   /**
    * Content Uri and file path of the photo the camera should write, supplied through
    * setCameraPhotoUri before the camera starts; rotation and the media scan use the path, and a
    * cancelled camera result deletes the Uri.
    */
   private Uri mCameraPhoto = null;
   private String mCameraPhotoPath = null;
   /**
    * Converted source Uri from the last gallery pick; after a crop result it is deleted through
    * the content resolver only when updateUri set the flag below, then both are reset.
    */
   private Uri mediaUri = null;
   private boolean isGooglePhoto = false;
   /**
    * Row that started a color-centric pick; launchCropActivity reads its selections and the 2918
    * result hands it to the adapter, after which it is cleared.
    */
   private SettingsItemInfo mActivityResultTarget;
   /**
    * Runs after the preview capture finishes: it writes the result XML, sends install or modify
    * info for the idle clock, copies the sampler image and finishes the activity. If the idle
    * clock setup is missing, only the XML is written and the activity stays open.
    */
   private Runnable mClockCapturedAction = new Runnable() {
      @Override
      public void run() {
         WFLog.d(ClockDetailSettingFragment.TAG, "ClockCapturedAction:: save and send resultxml");

         // Exceptions are only printed, so the install or modify message below is still sent.
         try {
            SettingsParser.getInstance().makeResultXML();
         } catch (Exception e) {
            e.printStackTrace();
         }

         ClocksSetup idleClockSetup = ClockUtils.getIdleClockSetup(ClockDetailSettingFragment.this.mContext);
         if (idleClockSetup != null) {
            if (ClockDetailSettingFragment.mIsFromCreateClock) {
               SettingsParser.getInstance().sendSettingResultInfoForInstall(idleClockSetup.getClockType());
            } else {
               SettingsParser.getInstance().sendSettingResultInfoForModify(idleClockSetup.getClockType());
            }

            ClockDetailSettingFragment.this.saveUserSamplerIamge();
            // mContext is set to null in onDestroy, so this check keeps a destroyed fragment from
            // casting and finishing through a null context.
            if (ClockDetailSettingFragment.this.mContext != null && !((Activity)ClockDetailSettingFragment.this.mContext).isFinishing()) {
               ((Activity)ClockDetailSettingFragment.this.mContext).finish();
               WFLog.d(ClockDetailSettingFragment.TAG, "ClockCapturedAction:: finish activity");
            }

         } else {
            WFLog.e(ClockDetailSettingFragment.TAG, "idleClockSetup is null, Setting result info not sent for install/modify");
         }
      }
   };
   private ClocksSetup mIdleClockSetup = null;
   /**
    * Handles a row tap by classifying the row into an ITEM_* type and then toggling a checkbox or
    * switch in place, opening the rename dialog, or recording the position in isClicked. Every
    * path returns false, which leaves the tap unconsumed so ExpandableListView applies its default
    * group handling.
    */
   private OnGroupClickListener mOnGroupClickListener = new OnGroupClickListener() {
      @Override
      public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
         WFLog.d(ClockDetailSettingFragment.TAG, "onItemClick() - position :  " + groupPosition);
         // Stored for every tap, including rows that open external pickers, because
         // onActivityResult later reads it through getClickedIndex.
         ClockDetailSettingFragment.setClickedIndex(groupPosition);
         if (ClockDetailSettingFragment.this.mSettingsItemInfoList != null && ClockDetailSettingFragment.this.mSettingsItemInfoList.size() != 0) {
            String title_type = ClockDetailSettingFragment.this.mSettingsItemInfoList.get(groupPosition).getTitleType();
            String setting_type = ClockDetailSettingFragment.this.mSettingsItemInfoList.get(groupPosition).getSettingType();
            byte titleIndex = -1;
            // The hash test plus equals gives titleIndex 0 only for the title type "title"; any
            // other title type keeps -1 and takes the double-line mapping below.
            switch(title_type.hashCode()) {
            case 110371416:
               if (title_type.equals("title")) {
                  titleIndex = 0;
               }
            default:
            }

            // Map the title and setting type to one of the ITEM_* view types
            int result_type = 3;
            // With title type "title" the setting type picks a single-line or special code, e.g.
            // "switch" gives 4 and an unknown type gives 0; any other title type only
            // distinguishes checkbox, switch, inputbox and listbox, so "switch" gives 5 and an
            // unknown type gives 1.
            switch(titleIndex) {
            case 0:
               if (setting_type.equals("checkbox")) {
                  result_type = 2;
               } else if (setting_type.equals("switch")) {
                  result_type = 4;
               } else if (setting_type.equals("inputbox")) {
                  result_type = 6;
               } else if (setting_type.equals("category")) {
                  result_type = 9;
               } else if (setting_type.equals("background")) {
                  result_type = 10;
               } else if (setting_type.equals("clock_dial")) {
                  result_type = 11;
               } else if (setting_type.equals("clock_font")) {
                  result_type = 12;
               } else if (setting_type.equals("clock_hand")) {
                  result_type = 13;
               } else if (setting_type.equals("sampler")) {
                  result_type = 14;
               } else if (setting_type.equals("clock_table_color")) {
                  result_type = 15;
               } else if (setting_type.equals("layer_single_switch")) {
                  result_type = 21;
               } else {
                  result_type = 0;
               }
               break;
            default:
               byte settingIndex = -1;
               // listbox exists only in the double-line mapping; with title type "title" a listbox
               // row falls to 0.
               switch(setting_type) {
               case "checkbox":
                  settingIndex = 0;
                  break;
               case "switch":
                  settingIndex = 1;
                  break;
               case "inputbox":
                  settingIndex = 2;
                  break;
               case "listbox":
                  settingIndex = 3;
                  break;
               default:
                  break;
               }

               switch(settingIndex) {
               case 0:
                  result_type = 3;
                  break;
               case 1:
                  result_type = 5;
                  break;
               case 2:
                  result_type = 7;
                  break;
               case 3:
                  result_type = 8;
                  break;
               default:
                  result_type = 1;
               }
            }

            WFLog.d(ClockDetailSettingFragment.TAG, "onItemClick() - setting_type = " + result_type);
            // Types 0, 1, 6, 8 and 10 to 15 only record the position in isClicked; checkbox and
            // switch rows are toggled here; 7 opens the Base64 rename dialog; 21 flips only the
            // visible switch; 9 and unknown types do nothing.
            switch(result_type) {
            case 0:
            case 1:
            case 6:
            case 8:
               WFLog.d(ClockDetailSettingFragment.TAG, "isClicked type - " + result_type);
               ClockDetailSettingFragment.isClicked = groupPosition;
               break;
            case 2:
            case 3:
               // The view's checkbox is flipped first and its new state is then copied into the
               // item as "yes" or "no", so the model follows the widget; the digital preview's
               // date visibility follows the same state.
               CheckBox check = (CheckBox)view.findViewById(R.id.checkbox);
               if (check.isChecked()) {
                  check.setChecked(false);
               } else {
                  check.setChecked(true);
               }

               if (check.isChecked()) {
                  ClockDetailSettingFragment.this.mSettingsItemInfoList.get(groupPosition).getCheckBox().setChecked("yes");
                  ClockDetailSettingFragment.this.mDigitalClockView.changeDateVisibility(true);
               } else {
                  ClockDetailSettingFragment.this.mSettingsItemInfoList.get(groupPosition).getCheckBox().setChecked("no");
                  ClockDetailSettingFragment.this.mDigitalClockView.changeDateVisibility(false);
               }

               try {
                  SettingsParser.getInstance().makeResultXML();
               } catch (Exception e) {
                  e.printStackTrace();
               }

               ClockDetailSettingFragment.this.mSettingsMultiAdapter.notifyDataSetChanged();
               return false;
            case 4:
            case 5:
               // Marks unsaved changes, so back navigation offers the save dialog afterwards.
               ClockDetailSettingFragment.this.mSettingsMultiAdapter.setIsSettingChanged(true);
               CustomSwitch switch_btn = (CustomSwitch)view.findViewById(R.id.switch_btn);
               if (switch_btn.isChecked()) {
                  switch_btn.setChecked(false);
               } else {
                  switch_btn.setChecked(true);
               }

               if (switch_btn.isChecked()) {
                  ClockDetailSettingFragment.this.mSettingsItemInfoList.get(groupPosition).getSwitchBtn().setSwitchChecked("yes");
                  // The show-date flag in the preview info feeds both the result XML and the
                  // preview refresh below.
                  SettingsParser.getInstance().getSettingsClockPreviewInfo().setShownState_ShowDate(true);
               } else {
                  ClockDetailSettingFragment.this.mSettingsItemInfoList.get(groupPosition).getSwitchBtn().setSwitchChecked("no");
                  SettingsParser.getInstance().getSettingsClockPreviewInfo().setShownState_ShowDate(false);
               }

               try {
                  SettingsParser.getInstance().makeResultXML();
               } catch (Exception e) {
                  e.printStackTrace();
               }

               String selectedClockType = SettingsParser.getInstance().getSettingsClockPreviewInfo().getSelectedClockType();
               WFLog.d(ClockDetailSettingFragment.TAG, "selectedClockType : " + selectedClockType);
               // The digital photo clock face uses the DigitalClockView; any other face uses the
               // GL renderer's day/date flag followed by a forced redraw.
               if (SettingsParser.getInstance().getSettingsClockPreviewInfo().getShownState_ShowDate()) {
                  if ("com.samsung.watch-face-editor-digital-photo".equals(selectedClockType)) {
                     ClockDetailSettingFragment.this.mDigitalClockView.changeDateVisibility(true);
                  } else {
                     ClockPreviewGLRenderer.DayDateButton = true;
                     ClockPreviewGLRenderer.setGLdrawingFlagContineously();
                  }
               } else if ("com.samsung.watch-face-editor-digital-photo".equals(selectedClockType)) {
                  ClockDetailSettingFragment.this.mDigitalClockView.changeDateVisibility(false);
               } else {
                  ClockPreviewGLRenderer.DayDateButton = false;
                  ClockPreviewGLRenderer.setGLdrawingFlagContineously();
               }

               ClockDetailSettingFragment.this.mSettingsMultiAdapter.notifyDataSetChanged();
               return false;
            case 7:
               // Double-line input boxes edit their subtitle in a dialog instead of toggling.
               ClockDetailSettingFragment.this.showInputDialog(groupPosition);
               return false;
            case 21:
               CustomSwitch layerSwitch = (CustomSwitch)view.findViewById(R.id.switch_btn);
               layerSwitch.setChecked(!layerSwitch.isChecked());
               break;
            case 9:
            default:
               return false;
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
               WFLog.d(ClockDetailSettingFragment.TAG, "isClicked type - " + result_type);
               ClockDetailSettingFragment.isClicked = groupPosition;
            }

            return false;
         } else {
            WFLog.e(ClockDetailSettingFragment.TAG, "mSettingsItemInfoList is null!!!");
            return false;
         }
      }
   };
   /**
    * Cancelled and released in onDestroy.
    */
   private CountDownTimer mThumbnailSetTimer = null;
   /**
    * Created in the constructor on the constructing thread's looper; SavingScreenCaptureTask posts
    * its timeout to it.
    */
   private Handler mHandler;
   /**
    * Registered in onResume and unregistered in onPause. An orientation change only updates
    * mScreenOrientation; a configuration change with unchanged orientation, a locale change or the
    * shutdown action discards temporary files and the result XML and finishes the activity without
    * saving.
    */
   private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
         String action = intent.getAction();
         WFLog.i(ClockDetailSettingFragment.TAG, "mBroadcastReceiver() - action : " + action);
         // mScreenOrientation starts at 1 in onCreateView, so the first differing orientation
         // reading is treated as a rotation and kept.
         if (action.equals("android.intent.action.CONFIGURATION_CHANGED")) {
            int currentOrientation = ClockUtils.getScreenOrientation(ClockDetailSettingFragment.this.mContext);
            if (ClockDetailSettingFragment.this.mScreenOrientation != currentOrientation) {
               WFLog.d(ClockDetailSettingFragment.TAG, "changed screen orientation");
               ClockDetailSettingFragment.this.mScreenOrientation = currentOrientation;
               return;
            }
         }

         // Reached for a configuration change that kept the orientation as well as for the other
         // two actions.
         if (!action.equals("com.samsung.uhm.action.STEALTH_SHUTDOWN") && !action.equals("android.intent.action.LOCALE_CHANGED") && !action.equals("android.intent.action.CONFIGURATION_CHANGED")) {
            return;
         } else {
            ClockDetailSettingFragment.this.deleteTempFiles();
            ClockDetailSettingFragment.this.deleteResultXML();
            ClockDetailSettingFragment.this.getActivity().finish();
         }
      }
   };
   /**
    * File names passed in the launching intent; onStart registers each as a new gallery image and
    * then clears the field, so a later onStart does not add them again.
    */
   private static ArrayList<String> photoList;
   // Orders gallery wallpaper files newest first by the timestamp in their names
   private static final Comparator<String> myComparator = new Comparator<String>() {
      // Used only when the two names are not both gallery wallpapers.
      private final Collator collator;

      {
         this.collator = Collator.getInstance();
      }

      @Override
      public int compare(String fileName1, String fileName2) {
         // For two names that start with "extended_wallpaper_", the 19-character prefix and
         // 4-character extension are cut off and the remaining numbers compared in reverse, e.g.
         // "extended_wallpaper_12.png" sorts before "extended_wallpaper_5.png" because 12 > 5
         // returns -1. Non-numeric text in that range makes Long.valueOf throw
         // NumberFormatException.
         if (fileName1.contains("extended_wallpaper_") && fileName2.contains("extended_wallpaper_")) {
            int lastIndex1 = fileName1.length();
            int lastIndex2 = fileName2.length();
            long index1 = Long.valueOf(fileName1.substring(19, lastIndex1 - 4));
            long index2 = Long.valueOf(fileName2.substring(19, lastIndex2 - 4));
            if (index1 < index2) {
               return 1;
            } else if (index1 > index2) {
               return -1;
            } else {
               WFLog.d(ClockDetailSettingFragment.TAG, "Comparator() same index - lhs : " + fileName1 + ", rhs : " + fileName2);
               return 0;
            }
         } else {
            return this.collator.compare(fileName1, fileName2);
         }
      }
   };
   private static final String ID_SAMPLER = "Sampler";

   /**
    * Reflects the last intent read by getIntentExtra in any instance, since the flag is static.
    */
   public static boolean isFromCreateClock() {
      WFLog.i(TAG, "isFromCreateClock() : " + mIsFromCreateClock);
      return mIsFromCreateClock;
   }

   /**
    * Must run after doSave, which reads the edit history to build its log entry; the history is
    * held by SettingsMultiAdapter and shared through its static accessor.
    */
   public static void clearEditHistory() {
      if (SettingsMultiAdapter.getEditHistory().size() > 0) {
         WFLog.i(TAG, "mEditHistory Preference history is cleared");
         SettingsMultiAdapter.getEditHistory().clear();
      }

   }

   /**
    * The handler is bound to the looper of the thread that constructs the fragment.
    */
   public ClockDetailSettingFragment() {
      this.mHandler = new Handler();
   }

   /**
    * Reads the intent extras before doInit so the package name and create flag are set, then
    * decides mIsInitSetting from the size of the original XML file. The list itself is built later
    * in onViewCreated, once the preview fragment is available.
    */
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      WFLog.i(TAG, "onCreateView()");
      this.mContext = this.getActivity();
      this.mHostManagerInterface = HostManagerInterface.getInstance();
      this.mDeviceId = HostManagerUtils.getCurrentDeviceID(this.mContext);
      this.mIsWC1 = ClockUtils.isWC1(this.mContext);
      this.getIntentExtra();
      this.doInit(this.mPackageName, mIsFromCreateClock);
      // File.length returns 0 for a missing file, so both an empty and an absent original XML
      // count as a first-time setting.
      File dir = new File(this.mOriginalXMLPath);
      long dirSize = dir.length();
      mIsInitSetting = dirSize <= 0L;
      mMainListIndex = 0;
      this.mInflaterView = inflater.inflate(R.layout.fragment_clock_detail_setting, container, false);
      this.mDescriptionTextView = (TextView)this.mInflaterView.findViewById(R.id.clock_preview_description_content_text);
      this.mScreenOrientation = 1;
      // Picked up and consumed in onStart.
      photoList = this.getActivity().getIntent().getStringArrayListExtra("photoList");
      return this.mInflaterView;
   }

   /**
    * Drops the old list listeners and adapter and builds a fresh SettingsMultiAdapter over the
    * same item list, so the rows are recreated for the new configuration; groups are expanded
    * again unless mIsWC1 is set.
    */
   @Override
   public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      WFLog.d(TAG, "onConfigurationChanged()");
      if (this.mSettingsListView != null) {
         this.mSettingsListView.setOnGroupClickListener(null);
         this.mSettingsListView.setOnKeyListener(null);
         this.mSettingsListView.setAdapter((ExpandableListAdapter)null);
         this.mSettingsListView = null;
      }

      if (this.mSettingsMultiAdapter != null) {
         this.mSettingsMultiAdapter.destroyAdapter();
         this.mSettingsMultiAdapter = null;
      }

      try {
         this.mSettingsMultiAdapter = new SettingsMultiAdapter(this.mSettingsMainFragment, this, this.mSettingsItemInfoList, this.mPackageName);
      } catch (ParserConfigurationException e) {
         e.printStackTrace();
      }

      this.mSettingsListView = (ExpandableListView)this.mInflaterView.findViewById(R.id.list);
      this.mSettingsListView.setAdapter(this.mSettingsMultiAdapter);
      this.mSettingsListView.setGroupIndicator(null);
      this.mSettingsListView.setOnGroupClickListener(this.mOnGroupClickListener);
      this.mSettingsListView.setItemsCanFocus(true);
      if (!this.mIsWC1) {
         for(int i = 0; i < this.mSettingsMultiAdapter.getGroupCount(); ++i) {
            this.mSettingsListView.expandGroup(i);
         }
      }

   }

   /**
    * Finds the settings main fragment and its child preview fragment, parses the idle clock's
    * settings and builds the list. Without an idle clock setup the activity is finished and the
    * list is not built.
    */
   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      WFLog.i(TAG, "onViewCreated()");
      // mPreviewFragment is only refreshed when the container holds a SettingsMain; otherwise the
      // previous static value is used on the next lines.
      Fragment fragmentMain = this.getActivity().getSupportFragmentManager().findFragmentById(R.id.general_layout);
      if (fragmentMain instanceof SettingsMain) {
         this.mSettingsMainFragment = (SettingsMain)fragmentMain;
         mPreviewFragment = (ClockPreviewFragment)fragmentMain.getChildFragmentManager().findFragmentById(R.id.detail_setting_clock_preview_fragment);
      }

      this.mDigitalClockView = mPreviewFragment.getDigitalClock();
      this.mDynamicDigitalClockView = mPreviewFragment.getDynamicDigitalClock();
      ClocksSetup idleClockSetup = ClockUtils.getIdleClockSetup(this.mContext);
      // Kept so message 1005 can detect that the idle clock changed while this screen is open.
      this.mIdleClockSetup = idleClockSetup;
      if (idleClockSetup != null) {
         SettingsParser.getInstance().parseXML(this.mContext, idleClockSetup);
         SettingsParser.getInstance().getSettingsAppInfo().setPackageName(idleClockSetup.getPackageName());
         SettingsParser.getInstance().getSettingsAppInfo().setDisplayName(idleClockSetup.getClockName());
         this.mSettingsItemInfoList = SettingsParser.getInstance().getSettingsItemInfoList();
         // The sampler row is added only for existing clocks, not while creating a clock.
         if (SettingsParser.getInstance().isSupportSampler() && !mIsFromCreateClock) {
            this.addSamplerElement();
         }

         this.initBackground();
         String description = SettingsParser.getInstance().getSettingsClockPreviewInfo().getDescription();
         if (description != null) {
            // The description row is hidden when the clock has no description.
            this.mDescriptionTextView.setVisibility(View.VISIBLE);
            this.mDescriptionTextView.setText(description);
         } else {
            this.mDescriptionTextView.setVisibility(View.GONE);
         }

         try {
            this.mSettingsMultiAdapter = new SettingsMultiAdapter(this.mSettingsMainFragment, this, this.mSettingsItemInfoList, this.mPackageName);
         } catch (ParserConfigurationException e) {
            e.printStackTrace();
         }

         this.mSettingsListView = (ExpandableListView)this.mInflaterView.findViewById(R.id.list);
         this.mSettingsListView.setAdapter(this.mSettingsMultiAdapter);
         this.mSettingsListView.setGroupIndicator(null);
         this.mSettingsListView.setOnGroupClickListener(this.mOnGroupClickListener);
         this.mSettingsListView.setItemsCanFocus(true);
         // Rows start expanded unless mIsWC1 is set.
         if (!this.mIsWC1) {
            for(int i = 0; i < this.mSettingsMultiAdapter.getGroupCount(); ++i) {
               this.mSettingsListView.expandGroup(i);
            }
         }

         this.initActionBar(idleClockSetup.getClockName());
      } else {
         WFLog.e(TAG, "onViewCreated() idleClockSetup is null - watchface is exit.");
         this.getActivity().finish();
      }

   }

   /**
    * The navigation arrow follows the same rule as onBackPressed: unsaved changes show the save
    * dialog, otherwise the session is cancelled and the activity finished.
    */
   @Override
   public void setUpButtonListener() {
      this.setNavigationListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            WFLog.i(ClockDetailSettingFragment.TAG, "onBackPressed()");
            if (ClockDetailSettingFragment.this.mSettingsMultiAdapter.isSettingChanged()) {
               ClockDetailSettingFragment.this.showSaveDialog();
            } else {
               ClockDetailSettingFragment.this.cancelSetting();
               ClockDetailSettingFragment.this.getActivity().finish();
            }

         }
      });
   }

   /**
    * Saves, clears the edit history that doSave has just logged, and finishes the activity 100 ms
    * later on the main thread if the fragment is still attached. The captured action started by
    * doSave may also finish the activity.
    */
   public void onSaveButtonClick(View view) {
      this.doSave();
      clearEditHistory();
      (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
         @Override
         public void run() {
            if (ClockDetailSettingFragment.this.getActivity() != null) {
               ClockDetailSettingFragment.this.getActivity().finish();
            }

         }
      }, 100L);
   }

   /**
    * Runs the base class cancel first and then this class's doCancel, which discards changes and
    * finishes the activity.
    */
   public void onCancelButtonClick(View view) {
      super.doCancel();
      this.doCancel();
      clearEditHistory();
   }

   /**
    * Called from both onViewCreated and onStart, so the first row is checked to avoid inserting
    * the sampler twice; the list must hold at least one item, since get(0) on an empty list
    * throws.
    */
   private void addSamplerElement() {
      if (this.mSettingsItemInfoList.get(0).getID().equals("Sampler")) {
         WFLog.d(TAG, "Sampler is already added.");
      } else {
         SettingsItemInfo sampler = new SettingsItemInfo();
         sampler.setID("Sampler");
         sampler.setTitle("Sampler");
         sampler.setSettingType("sampler");
         sampler.setTitleType("title");
         this.mSettingsItemInfoList.add(0, sampler);
         WFLog.d(TAG, "Add Sampler to mSettingsItemInfoList.");
      }

   }

   /**
    * Unless on a tablet the screen is marked as second depth before the base start runs. It
    * reloads the parser's item list, adds queued intent photos to the histories, refreshes the
    * adapter and registers mClockDetailSettingHandler with the host manager. Photo processing uses
    * the adapter and history lists, so it relies on onViewCreated having built them.
    */
   @Override
   public void onStart() {
      if (!Utilities.isTablet()) {
         this.setSecondDepth(true);
      }

      super.onStart();
      WFLog.i(TAG, "onStart()");
      this.getIntentExtra();
      this.mSettingsItemInfoList = SettingsParser.getInstance().getSettingsItemInfoList();
      if (this.mSettingsItemInfoList != null) {
         WFLog.d(TAG, "onStart() - mSettingsItemInfoList size : " + this.mSettingsItemInfoList.size());
      }

      if (SettingsParser.getInstance().isSupportSampler() && !mIsFromCreateClock) {
         this.addSamplerElement();
      }

      if (photoList != null) {
         Iterator<String> photoIterator = photoList.iterator();

         while(photoIterator.hasNext()) {
            String filename = photoIterator.next();
            // Each queued name gets a ".png" suffix for the device side, while the local source
            // path keeps the bare name in the external cache directory.
            String galleryFileName = filename + ".png";
            String galleryFilePath = this.getActivity().getExternalCacheDir() + "/" + filename;
            this.mHostManagerInterface.setAddGalleryImage(this.mDeviceId, this.mHistoryBGClockName, galleryFileName, galleryFilePath);
            this.mScreenHistoryBGList.add(galleryFileName);
            // Re-sorted after each insertion so the newest image stays first.
            Collections.sort(this.mScreenHistoryBGList, myComparator);
            this.mCreateHistoryBGList.add(galleryFileName);
            this.mSettingsMultiAdapter.updateGalleryImage(galleryFileName);
            this.mSettingsMultiAdapter.setIsSettingChanged(true);
            SettingsMultiAdapter.mIsModifiedGalleryBackground = true;
         }

         photoList = null;
      }

      if (this.mSettingsMultiAdapter != null) {
         this.mSettingsMultiAdapter.updateSettingInfo(this.mSettingsItemInfoList);
         this.mSettingsMultiAdapter.notifyDataSetChanged();
      }

      if (this.mHostManagerInterface != null) {
         this.mHostManagerInterface.setClockSetupListener(this.mClockDetailSettingHandler);
         this.mHostManagerInterface.setClockSettingsMainListener(this.mClockDetailSettingHandler);
      }

      this.mDescriptionTextView.requestFocus();
      this.mDescriptionTextView.setSelected(true);
      this.scrollview = (ScrollView)this.mInflaterView.findViewById(R.id.clock_detail_setting_scrollview);
      this.scrollview.scrollTo(0, 0);
   }

   @Override
   public void onResume() {
      super.onResume();
      WFLog.i(TAG, "onResume()");
      ClockUtils.setIsStylizeEnteredPref(this.mContext, true);
      // Registered here and unregistered in onPause, so these broadcasts are handled only while
      // the screen is resumed.
      IntentFilter filter = new IntentFilter();
      filter.addAction("com.samsung.uhm.action.STEALTH_SHUTDOWN");
      filter.addAction("android.intent.action.LOCALE_CHANGED");
      filter.addAction("android.intent.action.CONFIGURATION_CHANGED");
      this.mContext.registerReceiver(this.mBroadcastReceiver, filter);
   }

   @Override
   public void onPause() {
      super.onPause();
      WFLog.i(TAG, "onPause()");
      // Clears the flag set in onResume.
      ClockUtils.setIsStylizeEnteredPref(this.mContext, false);
      if (this.mContext != null) {
         this.mContext.unregisterReceiver(this.mBroadcastReceiver);
      }

   }

   @Override
   public void onStop() {
      super.onStop();
      WFLog.i(TAG, "onStop()");
   }

   /**
    * Unsaved images from this session are deleted on the device first; doSave sets the create list
    * to null, so a saved session keeps them. The rest detaches the list, destroys the adapter and
    * each item, and drops the context so later callbacks see null.
    */
   @Override
   public void onDestroy() {
      WFLog.i(TAG, "onDestroy()");
      this.cancelCreateHistoryBGList();
      if (this.mSaveScreenCaptureTask != null) {
         this.mSaveScreenCaptureTask.cancel(true);
      }

      if (this.mSettingsListView != null) {
         this.mSettingsListView.setOnGroupClickListener(null);
         this.mSettingsListView.setOnKeyListener(null);
         this.mSettingsListView.setAdapter((ExpandableListAdapter)null);
         this.mSettingsListView = null;
      }

      if (this.mOnGroupClickListener != null) {
         this.mOnGroupClickListener = null;
      }

      if (this.mSettingsMultiAdapter != null) {
         this.mSettingsMultiAdapter.destroyAdapter();
         this.mSettingsMultiAdapter = null;
      }

      if (this.mSettingsItemInfoList != null) {
         Iterator<SettingsItemInfo> itemIterator = this.mSettingsItemInfoList.iterator();

         while(itemIterator.hasNext()) {
            SettingsItemInfo item = itemIterator.next();
            if (item != null) {
               item.destroy();
            }
         }

         this.mSettingsItemInfoList.clear();
         this.mSettingsItemInfoList = null;
      }

      if (this.mThumbnailSetTimer != null) {
         this.mThumbnailSetTimer.cancel();
         this.mThumbnailSetTimer = null;
      }

      this.mContext = null;
      super.onDestroy();
   }

   /**
    * Returns the static position set by setClickedIndex, which onActivityResult uses as the target
    * row.
    */
   private int getClickedIndex() {
      WFLog.i(TAG, "getClickedIndex()");
      return mMainListIndex;
   }

   public static void setClickedIndex(int index) {
      WFLog.i(TAG, "setClickedIndex() - position : " + index);
      mMainListIndex = index;
   }

   private Uri updateUri(Uri dataUri) {
      WFLog.d(TAG, "dataUri : " + dataUri);
      Uri newUri = dataUri;
      String strUri = dataUri.toString();
      if (strUri.contains("%3A") || strUri.contains("%2F")) {
         WFLog.d(TAG, "It needs to make URI");
         if (strUri.contains("com.google.android.apps.photos.contentprovider")) {
            WFLog.d(TAG, "google photo");
            this.isGooglePhoto = true;
            return ClockUtils.getImageUrlWithAuthority(this.mContext, dataUri);
         }

         if (strUri.contains("com.miui.gallery.open")) {
            WFLog.d(TAG, "MI photo");
         } else {
            WFLog.d(TAG, "other photo application");
         }

         String path = getPathFromUri(dataUri, this.getActivity());
         newUri = ClockUtils.makeImageNewUri(path, this.getActivity());
         // Success means a non-null Uri with a non-empty string; otherwise a media-authority Uri
         // is built from the "external/" part of the raw path.
         if (newUri != null && (newUri.toString() == null || !newUri.toString().equals(""))) {
            WFLog.d(TAG, "newUri : " + newUri);
         } else {
            WFLog.d(TAG, "newUri is null or empty");
            String unusablePath = dataUri.getPath();
            WFLog.d(TAG, "unusablePath : " + unusablePath);
            // If "external/" is absent startIndex is -1, and if getURIEndIndex finds no slash it
            // returns -1; either way substring throws, and the caller handleGalleryResult catches
            // and logs it without starting a crop.
            int startIndex = unusablePath.indexOf("external/");
            int endIndex = getURIEndIndex(unusablePath, startIndex);
            WFLog.d(TAG, "startIndex : " + startIndex + ", endIndex : " + endIndex);
            String embeddedPath = unusablePath.substring(startIndex, endIndex);
            WFLog.d(TAG, "embeddedPath : " + embeddedPath);
            android.net.Uri.Builder b = dataUri.buildUpon();
            b.path(embeddedPath);
            b.authority("media");
            newUri = b.build();
            WFLog.d(TAG, "newUri : " + newUri);
         }
      } else if (strUri.contains("file:///")) {
         newUri = ClockUtils.makeImageNewUri(Uri.parse(strUri).getPath(), this.getActivity());
         WFLog.d(TAG, "newUri : " + newUri);
      }

      return newUri;
   }

   // Applies the EXIF orientation of the camera photo and rewrites the file in place
   private void rotateImage(Uri cameraPhoto) {
      FileOutputStream fos = null;
      if (!TextUtils.isEmpty(this.mCameraPhotoPath)) {
         try {
            File file = new File(this.mCameraPhotoPath);
            ExifInterface exif = new ExifInterface(file.getPath());
            // The standard EXIF values 6, 3 and 8 map to 90, 180 and 270 degrees; any other value,
            // including the default 1, means no rotation.
            int orientation = exif.getAttributeInt("Orientation", 1);
            int rotate = 0;
            if (orientation == 6) {
               rotate = 90;
            } else if (orientation == 3) {
               rotate = 180;
            } else if (orientation == 8) {
               rotate = 270;
            }

            Matrix matrix = new Matrix();
            matrix.postRotate((float)rotate);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decoding at inSampleSize 2 halves both sides, so a 4000x3000 photo becomes 2000x1500
            // before it is rotated and written back as JPEG at quality 95.
            options.inSampleSize = 2;
            FileInputStream in = new FileInputStream(file);
            Bitmap srcBitmap = BitmapFactory.decodeStream(in, null, options);
            // A file that cannot be decoded is left untouched.
            if (srcBitmap == null) {
               return;
            }

            Bitmap destBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);

            try {
               fos = new FileOutputStream(file.getPath());
               destBitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos);
            } catch (Exception e) {
               e.printStackTrace();
            } finally {
               if (fos != null) {
                  fos.close();
               }

            }
         } catch (IOException e) {
            e.printStackTrace();
            WFLog.e(TAG, "-- Error in setting image");
         } catch (OutOfMemoryError e) {
            WFLog.e(TAG, "-- OOM Error in setting image");
         }

      }
   }

   /**
    * Dispatches on the request code. Picker results update the tapped row or complication and
    * rewrite the result XML; gallery and camera results lead to a crop launch, and crop results
    * register the new image or hand it to the adapter.
    */
   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      WFLog.i(TAG, "onActivityResult() requestCode : " + requestCode + " resultCode : " + resultCode);
      switch(requestCode) {
      case 2911:
         WFLog.i(TAG, "onActivityResult() - REQUEST_CODE_CHANGE_COMPLICATION");
         // The picker reports success with result code 8; any other code leaves the row unchanged.
         if (resultCode == 8) {
            WFLog.i(TAG, "onActivityResult() - ITEM_DOUBLE_LINE_LISTBOX");
            String strID = data.getStringExtra("id");
            String strLocation = data.getStringExtra("location");
            String strPkgName = data.getStringExtra("packageName");
            String strDisName = data.getStringExtra("displayName");
            WFLog.d(TAG, "onActivityResult() - id : " + strID + " / location : " + strLocation + " / packageName : " + strPkgName + " / displayName : " + strDisName);
            // The literal string "null" as id means no complication was applied, so the row and
            // XML are left alone.
            if (strID.equals("null")) {
               WFLog.e(TAG, "id is null!!!, New watch setting applied via Example Wear application.");
               break;
            }

            if (this.mSettingsItemInfoList != null) {
               WFLog.d(TAG, "onActivityResult() - mSettingsItemInfoList size: " + this.mSettingsItemInfoList.size());
               // The row comes from the last tapped position, so the picker must have been opened
               // from that row.
               SettingsItemInfo itemInfo = (SettingsItemInfo)this.mSettingsItemInfoList.get(this.getClickedIndex());
               itemInfo.setSubTitle(strDisName);
               SettingsItemAppsClockListItem appsClockListItem = itemInfo.getAppsClockListItem();
               appsClockListItem.setID(strID);
               appsClockListItem.setLocation(strLocation);
               appsClockListItem.setPackageName(strPkgName);
               appsClockListItem.setDisplayName(strDisName);
               this.mSettingsMultiAdapter.notifyDataSetChanged();
            }

            // Choosing the shortcut package also sets a fixed default class name on the
            // complication at that location.
            if ("com.samsung.shortcut".equals(strPkgName)) {
               SettingsParser.getInstance().getSettingsClockPreviewInfo().getCurrentComplication(strLocation).setShortcutAppClassName("com.samsung.shealth");
            }

            try {
               SettingsParser.getInstance().makeResultXML();
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
         break;
      case 2912:
         WFLog.i(TAG, "onActivityResult() - REQUEST_CODE_CHANGE_SHORTCUT_APP");
         if (data != null) {
            String strChosenApp = data.getStringExtra("chosenApp");
            String strClassName = data.getStringExtra("className");
            String location = data.getStringExtra("location");
            WFLog.d(TAG, "chosenApp : " + strChosenApp + " / className : " + strClassName + " / location : " + location);
            Complication complication = SettingsParser.getInstance().getSettingsClockPreviewInfo().getCurrentComplication(location);
            if (complication != null) {
               complication.setShortcutAppClassName(strClassName);
            }

            try {
               SettingsParser.getInstance().makeResultXML();
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
         break;
      case 2913:
         // -1 is Activity.RESULT_OK; a picked image is cropped with the plain crop code, while a
         // cancelled pick only clears the background preview.
         if (resultCode == -1) {
            this.handleGalleryResult(2914, data.getData());
         } else {
            this.mSettingsMultiAdapter.showBackgroundImage(null);
         }
         break;
      case 2914:
         if (resultCode == -1) {
            WFLog.d(TAG, "REQUEST_CROP: default crop");
            // The device receives the cropped image as "<name>.png" while the local file at
            // mPhotoPath has no extension; the name is added to both the shown and the created
            // histories so a cancel can delete it again.
            String croppedFileName = this.mPhotoFile + ".png";
            this.mHostManagerInterface.setAddGalleryImage(this.mDeviceId, this.mHistoryBGClockName, croppedFileName, this.mPhotoPath);
            this.mScreenHistoryBGList.add(croppedFileName);
            Collections.sort(this.mScreenHistoryBGList, myComparator);
            this.mCreateHistoryBGList.add(croppedFileName);
            this.mSettingsMultiAdapter.updateGalleryImage(croppedFileName);
            this.mSettingsMultiAdapter.showBackgroundImage(null);
            this.mSettingsMultiAdapter.setIsSettingChanged(true);
            SettingsMultiAdapter.mIsModifiedGalleryBackground = true;
         } else {
            // Cancelling the crop returns the user to the gallery.
            this.mSettingsMultiAdapter.launchGallery();
         }

         // The temporary Uri made for the flagged photos provider is deleted whether or not the
         // crop succeeded.
         if (this.isGooglePhoto) {
            if (this.mediaUri != null) {
               this.mContext.getContentResolver().delete(this.mediaUri, null, null);
            }

            this.isGooglePhoto = false;
            this.mediaUri = null;
         }
         break;
      case 2915:
         if (resultCode == -1) {
            this.handleCameraResult(2914);
         } else {
            WFLog.d(TAG, "mCameraPhoto : " + this.mCameraPhoto + ", mCameraPhotoPath : " + this.mCameraPhotoPath);
            // The camera was given a pre-created content entry; when the capture is cancelled that
            // entry is removed.
            this.mContext.getContentResolver().delete(this.mCameraPhoto, null, null);
            this.mSettingsMultiAdapter.showBackgroundImage(null);
         }
         break;
      case 2916:
         // Color-centric picks are cropped with the color-centric crop code; a cancelled pick does
         // nothing.
         if (resultCode == -1) {
            this.handleGalleryResult(2918, data.getData());
         }
         break;
      case 2917:
         if (resultCode == -1) {
            this.handleCameraResult(2918);
         }
         break;
      case 2918:
         if (resultCode == -1) {
            // The crop's extras go to the row stored by setActivityResultTarget; the target is
            // cleared afterwards whatever the result.
            this.mSettingsMultiAdapter.onColorPickingBackgroundAdded(this.mActivityResultTarget, data.getExtras());
         }

         if (this.isGooglePhoto) {
            if (this.mediaUri != null) {
               this.mContext.getContentResolver().delete(this.mediaUri, null, null);
            }

            this.isGooglePhoto = false;
            this.mediaUri = null;
         }

         this.mActivityResultTarget = null;
      }

   }

   /**
    * Must be called before launching a color-centric pick, because launchCropActivity and the 2918
    * result both read this row.
    */
   public void setActivityResultTarget(SettingsItemInfo item) {
      this.mActivityResultTarget = item;
   }

   /**
    * Names the crop output by the current time in the external cache directory, converts the
    * picked Uri and launches the crop with the given request code. Any failure, including a Uri
    * conversion that throws, is logged and no crop is started.
    */
   void handleGalleryResult(int requestCode, Uri dataUri) {
      try {
         this.mPhotoFile = this.getNewGalleryFileName();
         this.mPhotoPath = this.getActivity().getExternalCacheDir() + "/" + this.mPhotoFile;
         WFLog.d(TAG, "handleGalleryResult() - dataUri : " + dataUri + "mPhotoFile : " + this.mPhotoFile + ", mPhotoPath : " + this.mPhotoPath + ", cropRequestCode : " + requestCode);
         File photoFile = new File(this.mPhotoPath);
         final Uri output = Uri.fromFile(photoFile);
         mediaUri = this.updateUri(dataUri);
         this.launchCropActivity(mediaUri, output, requestCode);
      } catch (Exception e) {
         WFLog.e(TAG, "handleGalleryResult() - exception occured : " + e);
         e.printStackTrace();
      }

   }

   /**
    * Rotates the camera file according to EXIF, then has the media scanner index it and launches
    * the crop from the scan callback with the Uri the scanner returns, after a 100 ms sleep. The
    * output path is fixed before the scan starts, so the later crop result finds it in mPhotoPath.
    */
   void handleCameraResult(int requestCode) {
      try {
         this.rotateImage(this.mCameraPhoto);
         this.mPhotoFile = this.getNewGalleryFileName();
         this.mPhotoPath = this.getActivity().getExternalCacheDir() + "/" + this.mPhotoFile;
         WFLog.d(TAG, "handleCameraResult() - mPhotoFile : " + this.mPhotoFile + ", mPhotoPath : " + this.mPhotoPath + ", cameraPhoto : " + this.mCameraPhoto + ", cropRequestCode : " + requestCode);
         File photo = new File(this.mPhotoPath);
         final Uri output = Uri.fromFile(photo);
         final int cropRequestCode = requestCode;
         MediaScannerConnection.scanFile(this.mContext, new String[]{this.mCameraPhotoPath}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
               WFLog.i(ClockDetailSettingFragment.TAG, "onScanCompleted() " + uri.getPath());
               SystemClock.sleep(100L);
               ClockDetailSettingFragment.this.launchCropActivity(uri, output, cropRequestCode);
            }
         });
      } catch (Exception e) {
         WFLog.e(TAG, e.getMessage());
         e.printStackTrace();
      }

   }

   /**
    * Called before the camera is started; both values are needed later by rotation, the media scan
    * and the cancel path.
    */
   public void setCameraPhotoUri(String path, Uri uri) {
      this.mCameraPhotoPath = path;
      this.mCameraPhoto = uri;
   }

   /**
    * Color-centric crops use their own action and carry the target row's selections; both kinds
    * ask for an output of exactly the adapter's resolution, and passing the same numbers as aspect
    * keeps the crop frame at that ratio, e.g. 360x360 gives a square frame. The result returns to
    * onActivityResult with the same request code.
    */
   void launchCropActivity(Uri sourceUri, Uri output, int requestCode) {
      Intent intent;
      if (requestCode == 2918) {
         intent = new Intent("com.android.gearmanager.action.COLORCENTRICCROP");
         intent.putExtra("selections", this.mActivityResultTarget.getSelections());
      } else {
         intent = new Intent("com.android.gearmanager.action.CROP");
      }

      WFLog.d(TAG, "launchCropActivity() - requestCode : " + requestCode);
      intent.setDataAndType(sourceUri, "image/*");
      intent.putExtra("outputX", this.mSettingsMultiAdapter.mResolutionWidth);
      intent.putExtra("outputY", this.mSettingsMultiAdapter.mResolutionHeight);
      intent.putExtra("aspectX", this.mSettingsMultiAdapter.mResolutionWidth);
      intent.putExtra("aspectY", this.mSettingsMultiAdapter.mResolutionHeight);
      intent.putExtra("scale", true);
      intent.putExtra("output", output);
      this.startActivityForResult(intent, requestCode);
   }

   /**
    * Returns the index of the first '/' at or after startIndex + 22, or -1 if there is none. With
    * startIndex 3 the scan starts at 25, and if the next slash is at 27 the result is 27, so
    * substring(3, 27) keeps the text up to that slash.
    */
   public static int getURIEndIndex(String strURI, int startIndex) {
      int nLastIndex = startIndex + 22;
      int strLength = strURI.length();
      WFLog.d(TAG, "getURIEndIndex() - lastIndex : " + nLastIndex + ", strLength : " + strLength);

      for(int i = nLastIndex; i < strLength; ++i) {
         char temp = strURI.charAt(i);
         if ("/".contains(temp + "")) {
            return i;
         }
      }

      return -1;
   }

   /**
    * Reads the _data column of the first row the content resolver returns for the Uri; the result
    * is null when no cursor comes back or reading the row fails. Any cursor that was returned is
    * closed.
    */
   public static String getPathFromUri(Uri contentUri, Context context) {
      Cursor cursor = null;
      String res = null;

      try {
         cursor = context.getContentResolver().query(contentUri, null, null, null, null);
         if (cursor != null) {
            cursor.moveToNext();
            int idx = cursor.getColumnIndex("_data");
            res = cursor.getString(idx);
            WFLog.d(TAG, "path : " + res);
         }
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         if (cursor != null) {
            cursor.close();
         } else {
            WFLog.e(TAG, " cursor is null.");
         }

      }

      return res;
   }

   /**
    * Shows the row's subtitle, stored as Base64, in decoded form for editing. An empty entry is
    * refused with a toast and changes nothing; otherwise the text is Base64-encoded with the
    * DEFAULT flag and written back, and the result XML is regenerated.
    */
   private void showInputDialog(final int position) {
      WFLog.i(TAG, "showInputDialog()");
      final CustomDialog renameDialog = new CustomDialog(this.getActivity(), 4);
      renameDialog.setTitleText(this.mSettingsItemInfoList.get(position).getTitle());
      // Decoding and encoding use the platform default charset, which is UTF-8 on Android, so
      // non-ASCII names survive the round trip.
      String subTitleStr = new String(Base64.decode(this.mSettingsItemInfoList.get(position).getSubTitle(), 0));
      WFLog.d(TAG, "decodedSubTitle : " + subTitleStr);
      renameDialog.setMessageText(subTitleStr);
      renameDialog.setCanceledOnTouchOutside(false);
      renameDialog.setOkHandler(new Handler() {
         @Override
         public void handleMessage(Message msg) {
            renameDialog.dismiss();
            String inputText = renameDialog.getMessageText();
            if (inputText.isEmpty()) {
               Toast.makeText(ClockDetailSettingFragment.this.mContext, "Invalid clock name", Toast.LENGTH_SHORT).show();
            } else {
               String base64InputText = Base64.encodeToString(inputText.getBytes(), 0);
               ClockDetailSettingFragment.this.mSettingsItemInfoList.get(position).setSubTitle(base64InputText);
               ClockDetailSettingFragment.this.mSettingsMultiAdapter.notifyDataSetChanged();

               try {
                  SettingsParser.getInstance().makeResultXML();
               } catch (Exception e) {
                  e.printStackTrace();
               }

            }
         }
      });
      renameDialog.setCancelHandler(new Handler() {
         @Override
         public void handleMessage(Message msg) {
            renameDialog.dismiss();
         }
      });
      renameDialog.show();
   }

   /**
    * Called from onCreateView and again from onStart, so the package name, image file name and
    * static create flag follow the current activity intent whenever it has extras; without extras
    * the previous values stay.
    */
   private void getIntentExtra() {
      WFLog.i(TAG, "getIntentExtra()");
      Intent intent = this.getActivity().getIntent();
      if (intent.getExtras() != null) {
         this.mPackageName = intent.getStringExtra("PackageName");
         this.mImageFileName = intent.getStringExtra("ImageFileName");
         mIsFromCreateClock = intent.getBooleanExtra("IsFromCreateClock", false);
         WFLog.d(TAG, "getIntentExtra() - mPackageName : " + this.mPackageName + " / mImageFileName : " + this.mImageFileName + " / mIsFromCreateClock : " + mIsFromCreateClock);
      } else {
         WFLog.e(TAG, "intent.getExtras() is not Exist!!!");
      }

   }

   private void printFileNames(ArrayList<String> fileNames) {
      int count = fileNames.size();
      WFLog.d(TAG, "printFileNames() - count : " + count);

      for(int i = 0; i < count; ++i) {
         WFLog.d(TAG, "fileName[" + i + "] = " + fileNames.get(i));
      }

   }

   private void printHistoryBGList() {
      WFLog.d(TAG, "printHistoryBGList()");
      int i;
      int size;
      if (this.mCreateHistoryBGList != null) {
         for(size = this.mCreateHistoryBGList.size(), i = 0; i < size; ++i) {
            WFLog.d(TAG, "mCreateHistoryBGList[" + i + "] = " + this.mCreateHistoryBGList.get(i));
         }
      }

      if (this.mDeleteHistoryBGList != null) {
         for(size = this.mDeleteHistoryBGList.size(), i = 0; i < size; ++i) {
            WFLog.d(TAG, "mDeleteHistoryBGList[" + i + "] = " + this.mDeleteHistoryBGList.get(i));
         }
      }

      if (this.mScreenHistoryBGList != null) {
         for(size = this.mScreenHistoryBGList.size(), i = 0; i < size; ++i) {
            WFLog.d(TAG, "mScreenHistoryBGList[" + i + "] = " + this.mScreenHistoryBGList.get(i));
         }
      }

   }

   /**
    * Only when the sampler is supported and the device folder exists, copies the saved preview
    * image "<package>.png" to "<package>_sampler.png" and the result XML to its user-sampler copy.
    * Runs from the captured action, after the preview image has been written.
    */
   private void saveUserSamplerIamge() {
      WFLog.d(TAG, "saveUserSamplerIamge");
      if (SettingsParser.getInstance().isSupportSampler()) {
         WFLog.d(TAG, "saveUserSamplerIamge Samper is supported");
         String frameworkPath = ClockUtils.getGMDeviceFolderFullPath(this.mContext);
         File frameworkFile = new File(frameworkPath);
         if (frameworkFile.exists()) {
            String userSamplerImage = frameworkPath + this.mPackageName + "_sampler.png";
            String imageToCopy = ClockUtils.getGMDeviceFolderFullPath(this.mContext) + this.mPackageName + ".png";
            this.copyUserSamplerImage(imageToCopy, userSamplerImage);
            ClockUtils.copyUserSamplerResultFile(this.mContext, this.mPackageName + "_result.xml", this.mPackageName + "_result_user_sampler.xml");
         }
      } else {
         WFLog.e(TAG, "saveUserSamplerIamge() Sampler is not supported");
      }

   }

   /**
    * Logs the edited keys, clears the unsaved flag, starts the preview capture whose completion
    * runs mClockCapturedAction, updates gallery background lists, deletes the temporary XML and
    * pushes the clock setup list and pending deletions. Setting mCreateHistoryBGList to null at
    * the end keeps onDestroy from deleting the images just saved.
    */
   public void doSave() {
      WFLog.i(TAG, "doSave()");
      SALogUtil.insertSALog("151", 1512L, "Save");
      int finalIndex = 0;
      StringBuilder stringToPass = new StringBuilder("");
      if (SettingsMultiAdapter.getEditHistory().size() > 0) {
         int count = SettingsMultiAdapter.getEditHistory().size();
         finalIndex = 1;

         // Builds key,value pairs joined by commas with no trailing comma: finalIndex counts
         // entries from 1, and a separator follows each entry except the one at count. Two entries
         // a=1 and b=2 give "a,1,b,2".
         for(Iterator entryIterator = SettingsMultiAdapter.getEditHistory().entrySet().iterator(); entryIterator.hasNext(); finalIndex++) {
            Map.Entry pair = (Map.Entry)entryIterator.next();
            WFLog.i(TAG, "key = " + pair.getKey() + " value = " + (String)pair.getValue());
            stringToPass.append(pair.getKey()).append(",").append((String)pair.getValue());
            if (finalIndex != count) {
               stringToPass.append(",");
            }
         }
      }

      ClocksSetup idleClockSetup = ClockUtils.getIdleClockSetup(this.mContext);
      String packagnename = idleClockSetup != null ? idleClockSetup.getPackageName() : "";
      // The timestamp uses the default locale and time zone, and the zone is logged with its short
      // standard-time name followed by its ID.
      String dateTime = (new SimpleDateFormat("dd/MM/yyyy HH:mm:ss")).format(Calendar.getInstance().getTime());
      TimeZone tz = TimeZone.getDefault();
      WFLog.i(TAG, "string getting logged = " + stringToPass.toString());
      LoggerUtil.insertLog(this.mContext, "G047", "Stylize Watch face on manager," + packagnename + "," + stringToPass.toString() + "," + tz.getDisplayName(false, 0) + " " + tz.getID() + "," + dateTime);
      this.mSettingsMultiAdapter.setIsSettingChanged(false);
      // Digital and dynamic digital previews capture their own view to mImageFileName; any other
      // preview is an analog GL face, captured by the renderer on its next forced draw.
      if (mPreviewFragment.getCurrentView() == this.mDigitalClockView.getView() || mPreviewFragment.getCurrentView() == this.mDynamicDigitalClockView) {
         WFLog.d(TAG, "doSave() - Digital / Dynamic Digital save");
         if (mPreviewFragment.getCurrentView() == this.mDigitalClockView.getView()) {
            this.mDigitalClockView.setCapturedAction(this.mClockCapturedAction);
            this.mDigitalClockView.captureDigitalClockToFile(this.mImageFileName);
         } else {
            this.mDynamicDigitalClockView.setCapturedAction(this.mClockCapturedAction);
            this.mDynamicDigitalClockView.captureDynamicDigitalClockToFile(this.mImageFileName);
         }

         // For gallery backgrounds the shown names are converted for the selected clock type and
         // stored as the cropped list in the preview info.
         if (SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().isGalleryMenu()) {
            WFLog.d(TAG, "update HistoryBG - croppedImage");
            int size = this.mScreenHistoryBGList.size();
            String clockType = SettingsParser.getInstance().getSettingsClockPreviewInfo().getSelectedClockType();

            for(int i = 0; i < size; ++i) {
               String convertedFileName = ClockUtils.convertGalleryPath(this.mScreenHistoryBGList.get(i), clockType, true);
               WFLog.d(TAG, "mScreenHistoryBGList[" + i + "] : " + convertedFileName);
               this.mScreenHistoryBGList.set(i, convertedFileName);
            }

            SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().setCroppedBGList(this.mScreenHistoryBGList);
            if (SettingsMultiAdapter.mIsModifiedGalleryBackground) {
               LoggerUtil.insertLog(this.mContext, "G048", "Photo edit");
            }

            if (ClockUtils.isDigitalPhotoClock(clockType)) {
               ArrayList<String> arr = SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().getSelectedBGList();
               // A digital photo clock keeps its home background entry only when the first
               // selected entry is a gallery wallpaper; otherwise the entry for this package is
               // removed.
               if (arr != null && !arr.isEmpty() && arr.get(0).contains("extended_wallpaper_")) {
                  this.printFileNames(arr);
                  this.mHMHomeBackgroundXML.updateBackground(this.mPackageName, arr);
               } else {
                  this.mHMHomeBackgroundXML.removeBackground(this.mPackageName);
               }
            }
         }
      } else {
         WFLog.d(TAG, "doSave() - Analog save");
         ClockPreviewGLRenderer.setScreenCaptureFileName(this.mImageFileName);
         ClockPreviewGLRenderer.setGLdrawingFlagContineously();
         ClockPreviewGLRenderer.setmScreenCapturedAction(this.mClockCapturedAction);
      }

      // The temp XML is deleted once the result is being sent; the outcome is only logged.
      File fileTempTarget = new File(this.mTempXMLPath);
      boolean resultTempDeleted = fileTempTarget.delete();
      FileDeleteLog.d(TAG, "temp xml file delete is " + this.mTempXMLPath + " deleted:" + resultTempDeleted);
      ClockArrayList<ClocksSetup> clocksSetUpList = ClockUtils.getClockSetupList(this.mContext);
      // The create-clock template entry is taken out before the list is sent.
      ClockUtils.removeCreateClockTemplateToList(clocksSetUpList);
      this.mHostManagerInterface.setClocksSetup(this.mDeviceId, clocksSetUpList, this.mPackageName, true);
      if (this.mDeleteHistoryBGList != null && !this.mDeleteHistoryBGList.isEmpty()) {
         WFLog.d(TAG, "save - send delete image list to WMS");
         this.mHostManagerInterface.setDeleteGalleryImage(this.mDeviceId, this.mHistoryBGClockName, this.mDeleteHistoryBGList);
      }

      this.mCreateHistoryBGList = null;
      this.printHistoryBGList();
   }

   /**
    * Creates the destination if needed and copies the source into it with a channel transfer; a
    * missing source or I/O error is only printed, and each channel that was opened is closed.
    */
   private void copyUserSamplerImage(String imageToCopy, String userSamplerImage) {
      WFLog.d(TAG, "copyUserSamplerImage : imageToCopy:" + imageToCopy + "userSamplerImage:" + userSamplerImage);
      File source = new File(imageToCopy);
      File destination = new File(userSamplerImage);
      if (!destination.exists()) {
         try {
            destination.createNewFile();
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      FileChannel src = null;
      FileChannel dst = null;

      try {
         src = (new FileInputStream(source)).getChannel();
         dst = (new FileOutputStream(destination)).getChannel();
         dst.transferFrom(src, 0L, src.size());
      } catch (FileNotFoundException e) {
         e.printStackTrace();
      } catch (IOException e) {
         e.printStackTrace();
      } finally {
         if (src != null) {
            try {
               src.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }

         if (dst != null) {
            try {
               dst.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }

      }

   }

   /**
    * Records the cancel event, discards changes and finishes the activity; returns true.
    */
   @Override
   public boolean doCancel() {
      WFLog.i(TAG, "doCancel()");
      SALogUtil.insertSALog("151", 1511L, "Cancel");
      this.cancelSetting();
      this.getActivity().finish();
      return true;
   }

   /**
    * With unsaved changes shows the save dialog and returns false; otherwise discards the session
    * and returns true.
    */
   @Override
   public boolean onBackPressed() {
      WFLog.i(TAG, "onBackPressed()");
      if (this.mSettingsMultiAdapter.isSettingChanged()) {
         this.showSaveDialog();
         return false;
      } else {
         this.cancelSetting();
         return true;
      }
   }

   /**
    * Asks the device to delete every image added in this session and forgets them, so a repeated
    * call sends nothing.
    */
   private void cancelCreateHistoryBGList() {
      if (this.mCreateHistoryBGList != null && !this.mCreateHistoryBGList.isEmpty()) {
         WFLog.d(TAG, "cancel - send delete image list to WMS");
         this.mHostManagerInterface.setDeleteGalleryImage(this.mDeviceId, this.mHistoryBGClockName, this.mCreateHistoryBGList);
         this.mCreateHistoryBGList = null;
      }

   }

   /**
    * Discards the session: temp files, the result XML of a first-time setting, the unsaved flag
    * and images added in this session.
    */
   private void cancelSetting() {
      WFLog.i(TAG, "cancelSetting()");
      this.deleteTempFiles();
      this.deleteResultXML();
      this.mSettingsMultiAdapter.setIsSettingChanged(false);
      this.cancelCreateHistoryBGList();
      this.printHistoryBGList();
   }

   /**
    * For a first-time setting the result XML is deleted, the settings are parsed again for the
    * idle clock and modify info is sent; for an existing setting the result XML is kept.
    */
   private void deleteResultXML() {
      WFLog.i(TAG, "deleteResultXML()");
      if (mIsInitSetting) {
         WFLog.i(TAG, "deleteResultXML() - mIsInitSetting is true!!!");
         String strFilePath = ClockUtils.getGMDeviceFolderFullPath(this.mContext) + this.mPackageName + "_result.xml";
         File file = new File(strFilePath);
         boolean deleted = file.delete();
         FileDeleteLog.d(TAG, "delete result XML: " + strFilePath + " delete [" + deleted + "]");
         SettingsParser.getInstance().parseXML(this.mContext, ClockUtils.getIdleClockSetup(this.mContext));
         SettingsParser.getInstance().sendSettingResultInfoForModify(ClockUtils.getIdleClockSetup(this.mContext).getClockType());
      }

   }

   /**
    * The dialog offers three choices: save then finish after 100 ms, discard then finish at once,
    * or dismiss and stay. Both finishing choices clear the edit history.
    */
   public void showSaveDialog() {
      WFLog.i(TAG, "showSaveDialog()");
      final CommonDialog commonDialog = new CommonDialog(this.mContext, 0, 0, 6);
      commonDialog.createDialog();
      commonDialog.setTitle(this.mContext.getResources().getString(R.string.popup_save_title));
      commonDialog.setMessage(this.mContext.getResources().getString(R.string.popup_save_body));
      commonDialog.setTextToOkBtn(this.mContext.getResources().getString(R.string.save));
      commonDialog.setTextToCancelBtn(this.mContext.getResources().getString(R.string.bnr_cancel));
      commonDialog.setOkBtnListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            commonDialog.dismiss();
            ClockDetailSettingFragment.this.doSave();
            ClockDetailSettingFragment.clearEditHistory();
            (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
               @Override
               public void run() {
                  if (ClockDetailSettingFragment.this.getActivity() != null) {
                     ClockDetailSettingFragment.this.getActivity().finish();
                  }

               }
            }, 100L);
         }
      });
      commonDialog.setMidBtnListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            commonDialog.dismiss();
            ClockDetailSettingFragment.this.cancelSetting();
            ClockDetailSettingFragment.clearEditHistory();
            ClockDetailSettingFragment.this.getActivity().finish();
         }
      });
      commonDialog.setCancelBtnListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            commonDialog.dismiss();
         }
      });
   }

   /**
    * Derives the history folder name from the selected clock type and, when one exists, creates
    * the three history lists, decides mSupportWallpaper and fills the shown list. The stored
    * cropped list is used when non-empty, with names normalized and sorted; otherwise names are
    * listed from the device's gallery folder. Names whose file is missing under mGallerySubPath
    * are then dropped.
    */
   private void initBackground() {
      String clockType = SettingsParser.getInstance().getSettingsClockPreviewInfo().getSelectedClockType();
      String wallpaperFolderPath = ClockUtils.getClockRscFolderFullPath(this.mContext);
      String galleryFolderPath = ClockUtils.getClockGalleryFolderFullPath(this.mContext);
      this.mHistoryBGClockName = ClockUtils.getClockName(clockType);
      WFLog.d(TAG, "initBackground() - clockType : " + clockType + ", wallpaperFolderPath : " + wallpaperFolderPath + ", galleryFolderPath : " + galleryFolderPath + ", mHistoryBGClockName : " + this.mHistoryBGClockName);
      if (this.mHistoryBGClockName != null) {
         this.mHMHomeBackgroundXML = new HMHomeBackgroundXML(galleryFolderPath);
         this.mCreateHistoryBGList = new ArrayList();
         this.mDeleteHistoryBGList = new ArrayList();
         this.mScreenHistoryBGList = new ArrayList();
         // My-photo clocks and photo-group backgrounds turn off wallpaper support for this screen.
         if (ClockUtils.isMyPhotoClock(this.mPackageName) || SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().isPhotoGroup()) {
            this.mSupportWallpaper = false;
         }

         this.mGallerySubPath = galleryFolderPath + this.mHistoryBGClockName + File.separator;
         WFLog.d(TAG, "mSupportWallpaper : " + this.mSupportWallpaper + ", mGallerySubPath : " + this.mGallerySubPath);
         this.mScreenHistoryBGList = SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().getCroppedBGList();
         int size;
         if (this.mScreenHistoryBGList == null) {
            this.loadHistoryBG(this.mHostManagerInterface.getHomeBGImageNames(this.mDeviceId, ClockUtils.GALLERY_FOLDER + this.mHistoryBGClockName + File.separator));
         } else {
            size = this.mScreenHistoryBGList.size();
            if (size == 0 && (this.mScreenHistoryBGList == null || this.mScreenHistoryBGList.size() == 0)) {
               this.loadHistoryBG(this.mHostManagerInterface.getHomeBGImageNames(this.mDeviceId, ClockUtils.GALLERY_FOLDER + this.mHistoryBGClockName + File.separator));
            } else {
               String[] historyBGList = new String[size];

               for(int index = 0; index < size; ++index) {
                  historyBGList[index] = ClockUtils.getGalleryFileName(this.mScreenHistoryBGList.get(index));
                  this.mScreenHistoryBGList.set(index, historyBGList[index]);
               }

               Collections.sort(this.mScreenHistoryBGList, myComparator);
            }
         }

         // A null listing from loadHistoryBG is replaced by an empty list so the pruning loop and
         // later additions have a list to work on.
         if (this.mScreenHistoryBGList == null) {
            this.mScreenHistoryBGList = new ArrayList();
         }

         WFLog.d(TAG, "initBackground : " + this.mScreenHistoryBGList.size());
         Iterator it = this.mScreenHistoryBGList.iterator();

         while(it.hasNext()) {
            String fileName = (String)it.next();
            String strGalleryFile = this.mGallerySubPath + fileName;
            File file = new File(strGalleryFile);
            if (!file.exists()) {
               WFLog.e(TAG, "initBackground : " + strGalleryFile + " file not found. Remove from the list");
               it.remove();
            }
         }
      }

   }

   /**
    * Removes only the first entry equal to the name; a name not in the list changes nothing.
    */
   public void deleteScreenHistoryBG(String fileName) {
      WFLog.i(TAG, "deleteScreenHistoryBG() - deletedFileName : " + fileName);
      if (this.mScreenHistoryBGList != null) {
         int size = this.mScreenHistoryBGList.size();

         for(int i = 0; i < size; ++i) {
            if (this.mScreenHistoryBGList.get(i).equals(fileName)) {
               WFLog.d(TAG, "success - " + fileName + "is deleted in mScreenHistoryBGList");
               this.mScreenHistoryBGList.remove(i);
               break;
            }
         }
      } else {
         WFLog.e(TAG, "mScreenHistoryBGList is null");
      }

   }

   /**
    * A null listing leaves mScreenHistoryBGList as it is; otherwise only names containing the
    * wallpaper prefix are kept and sorted newest first.
    */
   private void loadHistoryBG(String[] historyBGList) {
      WFLog.i(TAG, "loadHistoryBG()");
      if (historyBGList == null) {
         WFLog.e(TAG, "historyBGList is null.");
      } else {
         this.mScreenHistoryBGList = HostManagerUtils.getFileList(historyBGList, "extended_wallpaper_");
         if (this.mScreenHistoryBGList != null && this.mScreenHistoryBGList.size() != 0) {
            Collections.sort(this.mScreenHistoryBGList, myComparator);
         } else {
            WFLog.d(TAG, "No HistoryBG File.");
         }

      }
   }

   /**
    * The millisecond timestamp is the number myComparator sorts by, so newer images come first;
    * callers add ".png" when registering with the device.
    */
   private String getNewGalleryFileName() {
      long newIndex = System.currentTimeMillis();
      WFLog.i(TAG, "getNewGalleryFileName() - newIndex : " + newIndex);
      return "extended_wallpaper_" + newIndex;
   }

   public DigitalClockView getDigitalClockView() {
      return this.mDigitalClockView;
   }

   public DynamicDigitalClockView getDynamicDigitalClockView() {
      return this.mDynamicDigitalClockView;
   }

   /**
    * Waits in the background until the capture flag is set and the file exists, then finishes the
    * activity. A 600 ms timeout posted in onPreExecute cancels the task and finishes the activity
    * if the capture takes longer; onPostExecute removes that timeout.
    */
   private class SavingScreenCaptureTask extends AsyncTask<Void, Void, Boolean> {
      String mFileName;

      public SavingScreenCaptureTask(String imageName) {
         this.mFileName = "";
         WFLog.i(ClockDetailSettingFragment.TAG, "SavingScreenCaptureTask() - imageName : " + imageName);
         this.mFileName = imageName;
      }

      @Override
      protected void onPreExecute() {
         ClockDetailSettingFragment.this.mRunnable = new Runnable() {
            @Override
            public void run() {
               if (ClockDetailSettingFragment.this.mSaveScreenCaptureTask != null) {
                  ClockDetailSettingFragment.this.mSaveScreenCaptureTask.cancel(true);
                  if (ClockDetailSettingFragment.this.mSaveScreenCaptureTask.isCancelled()) {
                     WFLog.d(ClockDetailSettingFragment.TAG, "mSaveScreenCaptureTask is cancelled.");
                     if (ClockDetailSettingFragment.this.getActivity() != null) {
                        ClockDetailSettingFragment.this.getActivity().finish();
                     }
                  }
               }

            }
         };
         ClockDetailSettingFragment.this.mHandler.postDelayed(ClockDetailSettingFragment.this.mRunnable, 600L);
         super.onPreExecute();
      }

      @Override
      protected Boolean doInBackground(Void... params) {
         // The thread name is set for the duration of the wait and reset afterwards.
         Thread.currentThread().setName("AST:PLG:SavingScreenCaptureTask");
         WFLog.d(ClockDetailSettingFragment.TAG, "doInBackground...");

         // Wait until the screen capture has been written to the file
         while(!ClockDetailSettingFragment.mIsCapturedScreen || !(new File(this.mFileName)).exists()) {
         }

         WFLog.d(ClockDetailSettingFragment.TAG, "file is exists.");
         Thread.currentThread().setName("AST:PLG");
         return true;
      }

      @Override
      protected void onPostExecute(Boolean result) {
         WFLog.i(ClockDetailSettingFragment.TAG, "onPostExecute() : " + result);
         if (ClockDetailSettingFragment.this.mHandler != null) {
            ClockDetailSettingFragment.this.mHandler.removeCallbacks(ClockDetailSettingFragment.this.mRunnable);
            WFLog.d(ClockDetailSettingFragment.TAG, "mHandler.removeCallbacks()");
         }

         // Reset so the next capture waits for a fresh signal.
         ClockDetailSettingFragment.mIsCapturedScreen = false;
         ClockDetailSettingFragment.this.getActivity().finish();
         super.onPostExecute(result);
      }
   }

   /**
    * Message 1002 refreshes the list from the current items, 1003 discards the session, reloads
    * the clock setup list and finishes, 1005 reloads and finishes only if the idle clock package
    * differs from the one loaded in onViewCreated, and 4007 reconfigures the preview and finishes.
    */
   private class ClockDetailSettingHandler extends Handler {
      private ClockDetailSettingHandler() {
      }

      @Override
      public void handleMessage(Message msg) {
         WFLog.i(ClockDetailSettingFragment.TAG, "ClockDetailSettingHandler() - msg.what : " + msg.what);
         // Messages arriving while the activity is missing or finishing, or the fragment is
         // detached, are only logged.
         if (ClockDetailSettingFragment.this.getActivity() != null && (ClockDetailSettingFragment.this.getActivity() == null || !ClockDetailSettingFragment.this.getActivity().isFinishing()) && ClockDetailSettingFragment.this.isAdded()) {
            switch(msg.what) {
            case 1002:
               if (ClockDetailSettingFragment.this.mSettingsMultiAdapter != null) {
                  ClockDetailSettingFragment.this.mSettingsMultiAdapter.updateSettingInfo(ClockDetailSettingFragment.this.mSettingsItemInfoList);
                  ClockDetailSettingFragment.this.mSettingsMultiAdapter.notifyDataSetChanged();
               }
               break;
            case 1003:
               ClockDetailSettingFragment.this.cancelSetting();
               ClockUtils.initClocksSetupList(ClockDetailSettingFragment.this.mContext);
               ClockDetailSettingFragment.this.getActivity().finish();
               break;
            case 1005:
               ClockUtils.initClocksSetupList(ClockDetailSettingFragment.this.mContext);
               // mIdleClockSetup was captured at view creation; comparing packages detects that
               // another watch face became idle.
               String pkgName = ClockUtils.getIdleClockSetup(ClockDetailSettingFragment.this.mContext).getPackageName();
               if (!pkgName.equals(ClockDetailSettingFragment.this.mIdleClockSetup.getPackageName())) {
                  WFLog.d(ClockDetailSettingFragment.TAG, "ClockDetailSettingHandler() - mag.what : " + msg.what + "Idle clock is changed. Finishing the activity");
                  ClockDetailSettingFragment.this.cancelSetting();
                  ClockDetailSettingFragment.this.getActivity().finish();
               }
               break;
            case 4007:
               ClockDetailSettingFragment.mPreviewFragment.configurationClockPreview();
               ClockDetailSettingFragment.this.getActivity().finish();
            }

            super.handleMessage(msg);
         } else {
            WFLog.e(ClockDetailSettingFragment.TAG, "ClockDetailSettingHandler handleMessage() Activity or fragment is finishing...");
         }
      }
   }
}
