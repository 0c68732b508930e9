/*
 * Backs a list of watch apps and their share of battery use, pairing the item list with a separate
 * icon list that must stay index-aligned with it. Icons arrive as byte arrays from the host
 * manager for the current device, are copied to an app file and decoded into bitmap drawables; the
 * watch face package instead gets a bundled drawable. The constructor and setMyAppsList build the
 * icon list with saveAppsIcons, and removeItem and insertItem change both lists at the same
 * position. getView fills recycled rows through a ViewHolder and shows each ratio as a locale
 * percentage. destroyAdapter empties and releases both lists, after which the adapter cannot be
 * used.
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.WearableBatteryUsageAppInfo;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class HMSmartManagerBatteryListAdapter extends ArrayAdapter<WearableBatteryUsageAppInfo> {
    private static final String TAG = HMSmartManagerBatteryListAdapter.class.getSimpleName();
    private final static String CLASS_NAME_CALENDAR = "com.samsung.w-calendar2";
    private Context mContext = null;
    /**
     * Holds the holder of the row most recently bound in getView, which destroyAdapter later
     * clears.
     */
    private ViewHolder mView = null;
    private LayoutInflater mInflater = null;
    private boolean isUPSMode = false;
    private ImageView appUsedImage;
    private ImageView bgImage;
    /**
     * The same list object the caller passed in, so changes made here are visible to the caller
     * and vice versa.
     */
    private ArrayList<WearableBatteryUsageAppInfo> mBatteryUsageAppItemsList = null;
    /**
     * Entry i is the icon for item i; null entries mark items without an icon.
     */
    private ArrayList<Drawable> mBatteryUsageAppIconsList = null;
    public static int mNotPreloadCount = 0;

    /**
     * saveAppsIcons builds a fresh icon list first, and saveAppReorderIcons then replaces entries in
     * that same list.
     */
    public HMSmartManagerBatteryListAdapter(Context context, int resourceId, ArrayList<WearableBatteryUsageAppInfo> batteryUsageAppItemsList, boolean isUPSModeParam) {

        // The list is also handed to ArrayAdapter, but getCount and getItem are overridden to read
        // the field instead.
        super(context, resourceId, batteryUsageAppItemsList);
        Log.i(TAG, "HMSmartManagerBatteryListAdapter() - Constructor");
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mBatteryUsageAppItemsList = batteryUsageAppItemsList;
        isUPSMode = isUPSModeParam;
        mBatteryUsageAppIconsList = new ArrayList<Drawable>();
        saveAppsIcons();
        saveAppReorderIcons();
    }

    /**
     * Divides by densityDpi/160; at 480 dpi the factor is 3, so 301 px gives 100.33 and is
     * truncated to 100. Returns 0 if reading the display metrics throws.
     */
    public static int getPixelToDp(Context context, int pixel) {
        float result = 0;
        try {
            result = (float) (pixel / (context.getResources().getDisplayMetrics().densityDpi / 160f));
        } catch (Exception e) {

        }
        return (int) result;
    }

    /**
     * Multiplies by densityDpi/160; at 480 dpi, 10 dp gives 30.0 px. Returns 0 if reading the
     * display metrics throws.
     */
    public static float getDpToPixel(Context context, int dp) {
        float result = 0;
        try {
            result = (float) ((dp) * (context.getResources().getDisplayMetrics().densityDpi / 160f));
        } catch (Exception e) {

        }
        return result;
    }

    public void saveAppReorderIcons() {
        if (mBatteryUsageAppItemsList != null) {
            String appIcon = "";
            int i;
            int count = getCount();
            // The bound comes from getCount, which is the item list size, so each item is visited
            // once.
            for (i = 0; i < count; i++) {
                String appPackageName = mBatteryUsageAppItemsList.get(i).getPackageName();
                Log.d(TAG, "appPackageName : " + appPackageName);
                // The watch face package always gets the bundled drawable, whatever icon name it
                // carries.
                if ((appPackageName != null) && ("com.samsung.watchface".equals(appPackageName))) {
                    Drawable appImage;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        appImage = mContext.getDrawable(R.drawable.gear_manager_watchface);

                    } else {
                        appImage = mContext.getResources().getDrawable(R.drawable.gear_manager_watchface);
                    }
                    // The entry at i is replaced, or added when the list is still shorter.
                    setIcon(i, appImage);
                } else {
                    appIcon = mBatteryUsageAppItemsList.get(i).getAppIcon();
                    // Items without an icon name keep whatever entry saveAppsIcons left at this
                    // position.
                    if (appIcon == null) {
                        continue;
                    }
                    File imageFile = mContext.getFileStreamPath(appIcon);
                    // Icon bytes are fetched from the host manager for the current device; when
                    // none come back, the existing entry at i is left unchanged.
                    byte[] imgData = HostManagerInterface.getInstance().getImageByteArray(HostManagerUtils.getCurrentDeviceID(mContext.getApplicationContext()), appIcon);
                    Log.d(TAG, "Battery Apps image file = " + imageFile);
                    if (imgData != null) {
                        // The bytes are also written to an app file under the icon name before
                        // being decoded for display.
                        HostManagerUtils.copyAppImageFile(mContext.getApplicationContext(), appIcon, imgData);
                        Bitmap appImageBitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
                        BitmapDrawable BitmapDrawable = new BitmapDrawable(mContext.getApplicationContext().getResources(), appImageBitmap);
                        setIcon(i, BitmapDrawable);
                    }
                }
            }
        }
    }

    public void addAppReorderIcons(int position, WearableBatteryUsageAppInfo item) {
        if (mBatteryUsageAppItemsList != null) {
            // Unlike saveAppReorderIcons, this does not special-case the watch face package and
            // does not skip a null icon name.
            String appIcon = item.getAppIcon();
            File imageFile = mContext.getFileStreamPath(appIcon);
            byte[] imgData = HostManagerInterface.getInstance().getImageByteArray(HostManagerUtils.getCurrentDeviceID(mContext.getApplicationContext()), appIcon);
            Log.d(TAG, "addAppReorderIcons() : WatchApps image file = " + imageFile);
            Drawable icon = null;
            if (imgData != null) {
                // If decoding runs out of memory, the error is printed and an empty icon entry is
                // added, so insertItem keeps both lists aligned.
                try {
                    HostManagerUtils.copyAppImageFile(mContext.getApplicationContext(), appIcon, imgData);
                    Bitmap appImageBitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
                    BitmapDrawable BitmapDrawable = new BitmapDrawable(mContext.getApplicationContext().getResources(), appImageBitmap);
                    icon = BitmapDrawable;
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
            // Called even when icon is null, so an entry is always added and the icon list grows
            // by one along with the item list.
            insertIcon(position, icon);
        }
    }

    /**
     * Pads with nulls so that add(position) does not throw; with size 2 and position 4, two nulls
     * are added, then the icon goes in at 4, giving size 5.
     */
    private void insertIcon(int position, Drawable icon) {
        while (mBatteryUsageAppIconsList.size() < position) {
            mBatteryUsageAppIconsList.add(null);
        }
        mBatteryUsageAppIconsList.add(position, icon);
    }

    /**
     * Replaces the entry in place when it exists, so the list length is unchanged; otherwise it
     * pads and appends through insertIcon.
     */
    private void setIcon(int position, Drawable icon) {
        if (position < mBatteryUsageAppIconsList.size()) {
            mBatteryUsageAppIconsList.set(position, icon);
        } else {
            insertIcon(position, icon);
        }
    }


    public View getView(final int index, View convertView, ViewGroup parentView) {

        Log.i(TAG, "getView() - position : " + index);
        // New rows are inflated once and their child views cached in a ViewHolder stored as the
        // tag; recycled rows reuse that holder.
        if (convertView == null) {
            Log.d(TAG, "convertView == null");

            mView = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_batteryapplist, null);
            mView.appImage = (ImageView) convertView.findViewById(R.id.watchapp_icon);
            mView.downloadAppImage = (ImageView) convertView.findViewById(R.id.watchapp_icon_downloaded);
            mView.appName = (TextView) convertView.findViewById(R.id.watchapp_name);
            mView.appRatio = (TextView) convertView.findViewById(R.id.watchapp_ratio);
            mView.appProgressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar_popup_progressbar);
            mView.wappsSettingLayout = (LinearLayout) convertView.findViewById(R.id.settingLayout);
            mView.divider = (RelativeLayout) convertView.findViewById(R.id.divider_item_battery);
            bgImage = (ImageView) convertView.findViewById(R.id.bg1);
            // In right-to-left layouts the app name is right-aligned.
            if (mContext.getApplicationContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                mView.appName.setGravity(Gravity.RIGHT);
            }
            convertView.setTag(mView);

        } else {
            mView = (ViewHolder) convertView.getTag();
        }

        // Rows whose index is past the item list, or whose item is null, are returned without
        // rebinding their contents.
        if (mBatteryUsageAppItemsList != null && mBatteryUsageAppItemsList.size() > index && mBatteryUsageAppItemsList.get(index) != null) {

            NumberFormat percentFormat = NumberFormat.getPercentInstance(Locale.getDefault());
            int percentage = mBatteryUsageAppItemsList.get(index).getAppRatio();
            // The ratio is an integer percentage; 25 becomes 0.25f and is formatted by the default
            // locale, for example as 25%.
            String percent = percentFormat.format(percentage / 100.0f);
            if (mBatteryUsageAppIconsList != null && mBatteryUsageAppIconsList.size() > index) {
                mView.appImage.setImageDrawable(mBatteryUsageAppIconsList.get(index));
            }

            mView.downloadAppImage.setVisibility(View.GONE);
            mView.appImage.setVisibility(View.VISIBLE);

            // If the icon list is shorter than index, the lookup throws, the exception is printed,
            // and the row keeps the image it already had.
            try {
                if (mBatteryUsageAppIconsList != null) {
                    mView.appImage.setImageDrawable(mBatteryUsageAppIconsList.get(index));
                }
            } catch (IndexOutOfBoundsException ex) {
                ex.printStackTrace();
            }
            mView.appName.setText(mBatteryUsageAppItemsList.get(index).getAppName());
            mView.appProgressBar.setProgress(0);
            mView.appRatio.setText(percent);
            int resPwrUsedPercent = mBatteryUsageAppItemsList.get(index).getAppRatio();
            // The progress bar receives the raw ratio value, not the formatted text.
            mView.appProgressBar.setProgress(resPwrUsedPercent);

            // Only the last row hides its divider; the other rows show it again because recycled
            // views may carry a hidden one.
            if (index == getCount() - 1) {
                Log.d(TAG, "Set gone divider");
                mView.divider.setVisibility(View.GONE);
            } else {
                mView.divider.setVisibility(View.VISIBLE);
            }

        }

        return convertView;
    }

    @Override
    public int getCount() {

        return mBatteryUsageAppItemsList.size();
    }

    @Override
    public WearableBatteryUsageAppInfo getItem(int position) {

        return mBatteryUsageAppItemsList.get(position);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public boolean isEnabled(int position) {
        // In UPS mode no row can be selected or clicked.
        if (isUPSMode)
            return false;
        return true;
    }

    /**
     * Removing at the same index in both lists keeps icons aligned with items; the icon list must
     * already hold an entry at position.
     */
    public void removeItem(int position) {
        mBatteryUsageAppItemsList.remove(position);
        mBatteryUsageAppIconsList.remove(position);
    }

    /**
     * The item goes in first, then an icon entry is inserted at the same index, so both lists grow
     * together.
     */
    public void insertItem(int position, WearableBatteryUsageAppInfo removedItem) {
        mBatteryUsageAppItemsList.add(position, removedItem);
        addAppReorderIcons(position, removedItem);
    }

    public void clearData() {
        // Only items are cleared; old icon entries stay until saveAppsIcons rebuilds the list.
        mBatteryUsageAppItemsList.clear();
    }

    public void destroyAdapter() {
        Log.i(TAG, "destroyAdapter()");
        if (mView != null) {
            mView.appImage.setImageDrawable(null);
            mView.wappsSettingLayout.setOnClickListener(null);
            mView = null;
        }

        mContext = null;
        // Clearing empties the caller's list as well, since it is the same object; afterwards both
        // lists are null and getCount would throw.
        mBatteryUsageAppItemsList.clear();
        mBatteryUsageAppItemsList = null;
        mInflater = null;
        mBatteryUsageAppIconsList.clear();
        mBatteryUsageAppIconsList = null;
        System.gc();
    }

    /**
     * Only the field is replaced and the icons rebuilt; the list given to ArrayAdapter in the
     * constructor is not changed.
     */
    public void setMyAppsList(ArrayList<WearableBatteryUsageAppInfo> batteryUsageAppItemsList) {
        mBatteryUsageAppItemsList = batteryUsageAppItemsList;
        saveAppsIcons();
    }

    /**
     * Rebuilds the icon list from scratch. Items with a null icon name or no image data add an
     * empty entry, so each icon stays at its item's position.
     */
    public void saveAppsIcons() {
        Log.i(TAG, "saveAppsIcons()");
        if (mBatteryUsageAppIconsList != null) {
            mBatteryUsageAppIconsList.clear();
            mBatteryUsageAppIconsList = null;
            System.gc();
        }

        mBatteryUsageAppIconsList = new ArrayList<Drawable>();

        if (mBatteryUsageAppItemsList != null) {
            String imgFileName = "";
            // j counts the entries added so far
            int j = 0;
            int count = mBatteryUsageAppItemsList.size();
            Log.d(TAG, "saveAppsIcons() mBatteryUsageAppItemsList count = " + count);
            // At the start of each pass j equals i, so each pass adds exactly one entry. For items
            // a (icon loaded), b (null name) and c (no data), the result is [icon, null, null].
            for (int i = 0; i < count; i++) {
                imgFileName = mBatteryUsageAppItemsList.get(i).getAppIcon();
                Log.d(TAG, "saveAppsIcons() mBatteryUsageAppIconsList size = " + mBatteryUsageAppIconsList.size() + " :: imgFileName :: " + imgFileName);
                if (imgFileName != null) {
                    Log.d(TAG, "saveAppsIcons() count = " + count + " :: index = " + i);
                    byte[] imgData = HostManagerInterface.getInstance().getImageByteArray(HostManagerUtils.getCurrentDeviceID(mContext), imgFileName);
                    if (imgData != null) {
                        Log.d(TAG, "saveAppsIcons() imgData is not null i = " + i + " :: index = " + j);
                        HostManagerUtils.copyAppImageFile(mContext, imgFileName, imgData);
                        Bitmap imageBitmapData = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
                        BitmapDrawable BitmapDrawableData = new BitmapDrawable(getContext().getResources(), imageBitmapData);
                        mBatteryUsageAppIconsList.add(j, BitmapDrawableData);
                        j++;
                    } else {
                        Log.d(TAG, "saveAppsIcons() imgData is null i = " + i + " :: index = " + j);
                    }
                }
                // Reached with j equal to i only when no icon was added in this pass, so a null
                // keeps the alignment.
                if (j == i) {
                    mBatteryUsageAppIconsList.add(j, null);
                    j++;
                }
            }
        }
    }

    /**
     * Caches one row's child views so a recycled row needs no repeated findViewById lookups.
     */
    private static class ViewHolder {
        private ImageView appImage;
        private ImageView downloadAppImage;
        private ProgressBar appProgressBar;
        private TextView appName;
        private TextView appRatio;
        private LinearLayout wappsSettingLayout;
        private RelativeLayout divider;
    }

}
