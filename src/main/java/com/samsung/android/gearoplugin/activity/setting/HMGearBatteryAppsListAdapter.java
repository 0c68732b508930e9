/*
 * Backs a list of per-app battery usage, one row per app with icon, name, percentage and a
 * progress bar. Next to the item list it keeps a list of decoded icons that must stay
 * index-aligned with it. saveAppsIcons rebuilds that list whole, insertItem and removeItem change
 * both lists at the same index, and getView reads both by position. Icon bytes come from
 * HostManagerInterface for the current device; HostManagerUtils writes them to a file and they are
 * decoded into drawables. After destroyAdapter releases everything, the adapter must not be used
 * again.
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.WearableBatteryUsageAppInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class HMGearBatteryAppsListAdapter extends ArrayAdapter<WearableBatteryUsageAppInfo> {
    private static final String CLASS_NAME_CALENDAR = "com.samsung.w-calendar2";
    private static final String TAG = HMGearBatteryAppsListAdapter.class.getSimpleName();
    public static int mNotPreloadCount;
    private ImageView appUsedImage;
    private ImageView bgImage;
    /**
     * Holds the icon for each item at the same index. An entry is null where no image was
     * available.
     */
    private ArrayList<Drawable> mBatteryUsageAppIconsList = null;
    private ArrayList<WearableBatteryUsageAppInfo> mBatteryUsageAppItemsList = null;
    private LayoutInflater mInflater = null;
    /**
     * Holder of the most recently bound row, overwritten on each getView call; destroyAdapter
     * clears only this one.
     */
    private ViewHolder mView = null;
    protected ProgressBar mProgressBar = null;
    private Context mContext = null;

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    private static class ViewHolder {
        private ImageView appImage;
        private TextView appName;
        private TextView appRatio;
        private ImageView downloadAppImage;
        private LinearLayout wappsSettingLayout;

        private ViewHolder() {
        }
    }

    public HMGearBatteryAppsListAdapter(Context context, int textViewResourceId, ArrayList<WearableBatteryUsageAppInfo> batteryAppItemsList) {
        // The same list reference goes to ArrayAdapter, but getCount and getItem are overridden to
        // read mBatteryUsageAppItemsList.
        super(context, textViewResourceId, batteryAppItemsList);
        Log.i(TAG, "HMGearBatteryAppsListAdapter() - Constructor");
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mBatteryUsageAppItemsList = batteryAppItemsList;
        this.mBatteryUsageAppIconsList = new ArrayList();
        // Fetches and decodes every icon up front, on the calling thread.
        saveAppsIcons();
    }

    /**
     * Fetches each item's icon bytes again and inserts the decoded drawable at the item's index
     * with add(i, ...), shifting later entries right. Items with a null icon name or no data
     * insert nothing. Unlike saveAppsIcons, this adds to the existing icon list instead of
     * replacing it.
     */
    public void saveAppReorderIcons() {
        if (this.mBatteryUsageAppItemsList != null) {
            byte[] imgData;
            // getCount reads the item list, so the loop visits every item.
            int j = getCount();
            for (int i = 0; i < j; i++) {
                String imgName = ((WearableBatteryUsageAppInfo) this.mBatteryUsageAppItemsList.get(i)).getAppIcon();
                if (imgName == null) {
                    continue;
                }
                File appImgFile = this.mContext.getFileStreamPath(imgName);
                imgData = HostManagerInterface.getInstance().getImageByteArray(HostManagerUtils.getCurrentDeviceID(this.mContext.getApplicationContext()), imgName);
                Log.d(TAG, "Battery Apps image file = " + appImgFile);
                if (imgData != null) {
                    HostManagerUtils.copyAppImageFile(this.mContext.getApplicationContext(), imgName, imgData);
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(this.mContext.getApplicationContext().getResources(), BitmapFactory.decodeByteArray(imgData, 0, imgData.length));
                    this.mBatteryUsageAppIconsList.add(i, bitmapDrawable);
                }
            }
        }
    }

    /**
     * Inserts one decoded icon at position. If there is no image data, or decoding runs out of
     * memory, a null icon is inserted so the icon list stays in step with the item list.
     */
    public void addAppReorderIcons(int position, WearableBatteryUsageAppInfo item) {
        if (this.mBatteryUsageAppItemsList != null) {
            String imgName = item.getAppIcon();
            File appImgFile = this.mContext.getFileStreamPath(imgName);
            byte[] imgData = HostManagerInterface.getInstance().getImageByteArray(HostManagerUtils.getCurrentDeviceID(this.mContext.getApplicationContext()), imgName);
            Log.d(TAG, "addAppReorderIcons() : WatchApps image file = " + appImgFile);
            InputStream img = null;
            if (imgData != null) {
                try {
                    HostManagerUtils.copyAppImageFile(this.mContext.getApplicationContext(), imgName, imgData);
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(this.mContext.getApplicationContext().getResources(), BitmapFactory.decodeByteArray(imgData, 0, imgData.length));
                    this.mBatteryUsageAppIconsList.add(position, bitmapDrawable);
                    if (img != null) {
                        try {
                            img.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Returning here skips the null fallback below; the finally block still runs.
                    return;
                } catch (OutOfMemoryError e2) {
                    e2.printStackTrace();
                } finally {
                    if (img != null) {
                        try {
                            img.close();
                        } catch (IOException e22) {
                            e22.printStackTrace();
                        }
                    }
                }
            }
            this.mBatteryUsageAppIconsList.add(position, null);
        }
    }

    /**
     * Divides by densityDpi/160, the display's scale factor. For example, at 480 dpi the factor is
     * 3, so 300 becomes 100. The result is truncated to int, and any exception, such as from a
     * null context, yields 0.
     */
    public static int getPixelToDp(Context context, int dpValue) {
        float result = 0.0f;
        try {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            result = ((float) dpValue) / (((float) displayMetrics.densityDpi) / 160.0f);
        } catch (Exception e) {
        }
        return (int) result;
    }

    /**
     * Multiplies by the same densityDpi/160 factor and keeps the fraction. For example, 10 at 240
     * dpi gives 15.0. Any exception yields 0.
     */
    public static float getDpToPixel(Context context, int pixelValue) {
        float result = 0.0f;
        try {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            result = ((float) pixelValue) * (((float) displayMetrics.densityDpi) / 160.0f);
        } catch (Exception e) {
        }
        return result;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Log.i(TAG, "getView() - position : " + position);
        // A new row gets a fresh holder and an inflated layout; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            this.mView = new ViewHolder();
            convertView = this.mInflater.inflate(R.layout.item_batteryapplist, null);
            this.mView.appImage = (ImageView) convertView.findViewById(R.id.watchapp_icon);
            this.mView.downloadAppImage = (ImageView) convertView.findViewById(R.id.watchapp_icon_downloaded);
            this.mView.appName = (TextView) convertView.findViewById(R.id.watchapp_name);
            this.mView.appRatio = (TextView) convertView.findViewById(R.id.watchapp_ratio);
            this.mView.wappsSettingLayout = (LinearLayout) convertView.findViewById(R.id.settingLayout);
            // mProgressBar and bgImage are shared fields, so they point at the last row inflated.
            // The progress bar is looked up again below for the row being bound.
            this.mProgressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar_popup_progressbar);
            this.bgImage = (ImageView) convertView.findViewById(R.id.bg1);
            // App names align right in RTL locales.
            if (this.mContext.getApplicationContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                this.mView.appName.setGravity(Gravity.RIGHT);
            }
            convertView.setTag(this.mView);
        } else {
            this.mView = (ViewHolder) convertView.getTag();
        }
        // A row whose position is past the item list, or whose item is null, is returned unchanged
        // and keeps whatever a recycled view last showed.
        if (!(this.mBatteryUsageAppItemsList == null || this.mBatteryUsageAppItemsList.size() <= position || this.mBatteryUsageAppItemsList.get(position) == null)) {
            // The size check means a missing icon entry leaves the recycled image in place, while
            // a null entry clears it.
            if (!(this.mBatteryUsageAppIconsList == null || this.mBatteryUsageAppIconsList.size() <= position)) {
                this.mView.appImage.setImageDrawable((Drawable) this.mBatteryUsageAppIconsList.get(position));
            }
            this.mView.downloadAppImage.setVisibility(View.GONE);
            this.mView.appImage.setVisibility(View.VISIBLE);
            // This catch covers an icon list shorter than the item list.
            try {
                if (this.mBatteryUsageAppIconsList != null) {
                    this.mView.appImage.setImageDrawable((Drawable) this.mBatteryUsageAppIconsList.get(position));
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            this.mView.appName.setText(((WearableBatteryUsageAppInfo) this.mBatteryUsageAppItemsList.get(position)).getAppName());
            // Shows the ratio with a percent sign, so 12 becomes "12%". The same value is then
            // used as the bar's progress.
            this.mView.appRatio.setText(((WearableBatteryUsageAppInfo) this.mBatteryUsageAppItemsList.get(position)).getAppRatio() + "%");
            // Looked up from this row's view, so the progress goes to the bar of the row being
            // bound and not the last one inflated.
            this.mProgressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar_popup_progressbar);
            this.mProgressBar.setProgress(((WearableBatteryUsageAppInfo) this.mBatteryUsageAppItemsList.get(position)).getAppRatio());
        }
        return convertView;
    }

    /**
     * Throws NullPointerException after destroyAdapter, which nulls the list.
     */
    public int getCount() {
        return this.mBatteryUsageAppItemsList.size();
    }

    public WearableBatteryUsageAppInfo getItem(int position) {
        return (WearableBatteryUsageAppInfo) this.mBatteryUsageAppItemsList.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * Removes at the same index from both lists to keep them aligned. An index outside either list
     * throws IndexOutOfBoundsException.
     */
    public void removeItem(int index) {
        this.mBatteryUsageAppItemsList.remove(index);
        this.mBatteryUsageAppIconsList.remove(index);
    }

    /**
     * The item is inserted before its icon. If the icon cannot be loaded, a null icon keeps the
     * two lists in step.
     */
    public void insertItem(int index, WearableBatteryUsageAppInfo item) {
        this.mBatteryUsageAppItemsList.add(index, item);
        addAppReorderIcons(index, item);
    }

    /**
     * Clears the last bound row's icon and click listener, drops the context, inflater and both
     * lists, and asks for garbage collection. getCount, getView and the list methods must not be
     * called afterwards.
     */
    public void destroyAdapter() {
        Log.i(TAG, "destroyAdapter()");
        if (this.mView != null) {
            this.mView.appImage.setImageDrawable(null);
            this.mView.wappsSettingLayout.setOnClickListener(null);
            this.mView = null;
        }
        this.mContext = null;
        this.mBatteryUsageAppItemsList.clear();
        this.mBatteryUsageAppItemsList = null;
        this.mInflater = null;
        this.mBatteryUsageAppIconsList.clear();
        this.mBatteryUsageAppIconsList = null;
        System.gc();
    }

    /**
     * Replaces the item list and rebuilds all icons to match it. The list held by the ArrayAdapter
     * base is left as it was, while the overridden getCount and getItem read the new one.
     */
    public void setMyAppsList(ArrayList<WearableBatteryUsageAppInfo> newWearableBatteryUsageAppInfo) {
        this.mBatteryUsageAppItemsList = newWearableBatteryUsageAppInfo;
        saveAppsIcons();
    }

    /**
     * Rebuilds the icon list from empty. Items with a null icon name or no image data get a null
     * entry, so each icon stays at its item's index. Example: if item 0 has no data and item 1 has
     * data, item 1's icon lands at index 1.
     */
    public void saveAppsIcons() {
        Log.i(TAG, "saveAppsIcons()");
        if (this.mBatteryUsageAppIconsList != null) {
            // The old list is cleared and dropped before gc is requested, so its drawables can be
            // reclaimed before new ones are decoded.
            this.mBatteryUsageAppIconsList.clear();
            this.mBatteryUsageAppIconsList = null;
            System.gc();
        }
        this.mBatteryUsageAppIconsList = new ArrayList();
        if (this.mBatteryUsageAppItemsList != null) {
            int j = this.mBatteryUsageAppItemsList.size();
            Log.d(TAG, "saveAppsIcons() mBatteryUsageAppItemsList count = " + j);
            // Every branch below increments i once per item, so i always equals res and each add
            // appends at the end.
            int i = 0;
            for (int res = 0; res < j; res++) {
                String resImg = ((WearableBatteryUsageAppInfo) this.mBatteryUsageAppItemsList.get(res)).getAppIcon();
                Log.d(TAG, "saveAppsIcons() mBatteryUsageAppIconsList size = " + this.mBatteryUsageAppIconsList.size() + " :: imgFileName :: " + resImg);
                if (resImg != null) {
                    Log.d(TAG, "saveAppsIcons() count = " + j + " :: index = " + res);
                    // Looks up icons for the device that HostManagerUtils reports as current, read
                    // through mContext at call time.
                    byte[] imgData = HostManagerInterface.getInstance().getImageByteArray(HostManagerUtils.getCurrentDeviceID(this.mContext), resImg);
                    if (imgData != null) {
                        Log.d(TAG, "saveAppsIcons() imgData is not null i = " + res + " :: index = " + i);
                        HostManagerUtils.copyAppImageFile(this.mContext, resImg, imgData);
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(getContext().getResources(), BitmapFactory.decodeByteArray(imgData, 0, imgData.length));
                        this.mBatteryUsageAppIconsList.add(i, bitmapDrawable);
                        i++;
                    } else {
                        Log.d(TAG, "saveAppsIcons() imgData is null i = " + res + " :: index = " + i);
                        this.mBatteryUsageAppIconsList.add(i, null);
                        i++;
                    }
                } else {
                    this.mBatteryUsageAppIconsList.add(i, null);
                    i++;
                }
            }
        }
    }
}
