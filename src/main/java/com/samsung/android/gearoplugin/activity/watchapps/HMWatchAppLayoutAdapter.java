/*
 * Shows a list of watch apps (MyAppsSetup items), each row with an icon and a name. Icons are not
 * bundled: for every item the adapter asks HostManagerInterface for the image bytes of the current
 * device, copies them to an app image file, decodes them into a BitmapDrawable and keeps it in
 * mAppIconsList. The constructor counts preloaded apps, then builds icons with saveAppsIcons
 * followed by saveAppReorderIcons. removeItem and insertItem change the app and icon lists
 * together, and getView reads both by position. destroyAdapter drops every reference, so the
 * adapter must not be used after it.
 */
package com.samsung.android.gearoplugin.activity.watchapps;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsPreCheckSettingCondition;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class HMWatchAppLayoutAdapter extends ArrayAdapter<MyAppsSetup> {

    private static final String TAG = HMWatchAppLayoutAdapter.class.getSimpleName();

    private Context mContext = null;

    private ViewHolder mView = null;

    private LayoutInflater mInflater = null;

    private ArrayList<MyAppsSetup> mWappItemsList = null;

    // Icon of each watch app, at the same index as the app in mWappItemsList.
    private ArrayList<Drawable> mAppIconsList = null;

    private static final String CLASS_NAME_CALENDAR = "com.samsung.w-calendar2";

    /**
     * Static, so every instance shares it; calPreloadCount resets it to zero and recounts the
     * items whose preload state is false.
     */
    public static int mNotPreloadCount = 0;

    public HMWatchAppLayoutAdapter(Context context, int resource, ArrayList<MyAppsSetup> items) {

        super(context, resource, items);

        Log.i(TAG, "HMWatchAppsListAdapter() - Constructor");

        // Context and inflater are set before the icon methods run, because those methods read
        // mContext.
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;

        // Stored by reference, so later removeItem, insertItem and destroyAdapter change the
        // caller's list object itself.
        this.mWappItemsList = items;

        // The returned count is only logged; the call matters for setting mNotPreloadCount.
        int preloadCnt = calPreloadCount();
        Log.d(TAG, "HMWatchAppsListAdapter() preloadCnt : " + preloadCnt);

        saveAppsIcons();

        // save the icons
        saveAppReorderIcons();
    }

    /**
     * For each index i with image bytes, it copies the bytes to a file, decodes them and inserts
     * the drawable at index i of mAppIconsList. Inserting moves any entry already at i and after
     * it one place to the right. Items with no bytes add nothing. It needs mAppIconsList to be
     * non-null, which saveAppsIcons ensures in the constructor.
     */
    public void saveAppReorderIcons() {
        if (null != mWappItemsList) {
            byte[] iconByteArray = null;
            String imgName = null;
            int count = getCount();
            for (int i = 0; i < count; i++) {
                imgName = mWappItemsList.get(i).getImageName();
                // The File is built only for the log line; the copy goes through
                // HostManagerUtils.copyAppImageFile.
                File file = mContext.getFileStreamPath(imgName);
                iconByteArray = HostManagerInterface.getInstance().getImageByteArray(HostManagerUtils.getCurrentDeviceID(mContext.getApplicationContext()),imgName);
                Log.d(TAG,"WatchApps image file = " + file);
                if (null != iconByteArray) {
                    HostManagerUtils.copyAppImageFile(mContext.getApplicationContext(), imgName, iconByteArray);
                    Bitmap bm = BitmapFactory.decodeByteArray(iconByteArray, 0, iconByteArray.length);
                    BitmapDrawable bmd = new BitmapDrawable(mContext.getApplicationContext().getResources(), bm);
                    mAppIconsList.add(i, bmd);
                }
            }
        }
    }

    /**
     * insertItem calls this. It inserts a drawable at index i only when bytes come back for the
     * item's image. An OutOfMemoryError while decoding is printed and the item gets no icon. Index
     * i must be between 0 and the icon list size, or add throws IndexOutOfBoundsException.
     */
    public void addAppReorderIcons(int i, MyAppsSetup item) {
        if (null != mWappItemsList) {
            byte[] iconByteArray = null;
            String imgName = null;
            imgName = item.getImageName();
            File file = mContext.getFileStreamPath(imgName);
            iconByteArray = HostManagerInterface.getInstance().getImageByteArray(HostManagerUtils.getCurrentDeviceID(mContext.getApplicationContext()),imgName);
            Log.d(TAG,"addAppReorderIcons() : WatchApps image file = " + file);
            InputStream inputstream = null;
            try {
                if (null != iconByteArray) {
                    HostManagerUtils.copyAppImageFile(mContext.getApplicationContext(), imgName, iconByteArray);
                    Bitmap bm = BitmapFactory.decodeByteArray(iconByteArray, 0, iconByteArray.length);
                    BitmapDrawable bmd = new BitmapDrawable(mContext.getApplicationContext().getResources(), bm);
                    mAppIconsList.add(i, bmd);
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } finally {
                if (null != inputstream) {
                    try {
                        inputstream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Log.i(TAG, "getView() - position : " + position);

        // A null convertView means a new row must be inflated; otherwise the recycled row's
        // ViewHolder comes from its tag. mView always holds the holder of the last row bound.
        if (null == convertView) {

            mView = new ViewHolder();

            // Inflated with no parent, so the root layout parameters of item_watchapplist_layout
            // are not applied against the list.
            convertView = mInflater.inflate(R.layout.item_watchapplist_layout, null);

            mView.appImage = (ImageView) convertView.findViewById(R.id.watchapp_icon);
            mView.downloadAppImage = (ImageView) convertView.findViewById(R.id.watchapp_icon_downloaded);
            mView.appName = (TextView) convertView.findViewById(R.id.watchapp_name);
            mView.wappsSettingLayout = (LinearLayout) convertView.findViewById(R.id.settingLayout);
            mView.wappsFocusLayout = (LinearLayout) convertView.findViewById(R.id.focusLayout);
            Configuration config = mContext.getApplicationContext().getResources().getConfiguration();
            // In right-to-left locales the name is aligned right to match the reading direction.
            if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                mView.appName.setGravity(Gravity.RIGHT);
            }

            // Versions below Marshmallow use the selector background
            if (Build.VERSION.SDK_INT < 23) {
                mView.wappsFocusLayout.setBackgroundResource(R.xml.xml_listitem_selector);
            }
            // Keeping the holder as the tag lets recycled rows skip the findViewById lookups.
            convertView.setTag(mView);

        } else {

            mView = (ViewHolder) convertView.getTag();
        }

        if (null != mWappItemsList) {
            String settingFileName = mWappItemsList.get(position).getSettingFileName();
            Log.d(TAG, "settingFileName = " + settingFileName);
            if (null != mWappItemsList && mWappItemsList.size() > position && null != mWappItemsList.get(position)) {

                // This size check keeps the first icon lookup within the icon list when it is
                // shorter than the item list.
                if (null != mAppIconsList && mAppIconsList.size() > position) {
                    mView.appImage.setImageDrawable(mAppIconsList.get(
                            position));
                }
                // Every bound row hides the downloaded-app image and shows the normal icon,
                // because recycled rows may carry either state.
                mView.downloadAppImage.setVisibility(View.GONE);
                mView.appImage.setVisibility(View.VISIBLE);

                // Here the index is not checked first, so a position past the end of the icon list
                // throws. The exception is caught and printed, and the name and remaining fields
                // are still set.
                try {
                    if (null != mAppIconsList) {
                        mView.appImage.setImageDrawable(mAppIconsList.get(
                                position));
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }

                mView.appName.setText(mWappItemsList.get(position).getName());
                // Only items flagged for a pre-check pass their setting file name and "AppSetting"
                // to the condition parser each time their row is bound.
                if (mWappItemsList.get(position).getPreCheckSettingCondition()) {
                    // This function is used to call the parsing function.
                    SettingsPreCheckSettingCondition mSettingsPrecheckSettingCondition = new SettingsPreCheckSettingCondition(mContext);
                    mSettingsPrecheckSettingCondition.getResultParsingMotherConditionOfSetting(mWappItemsList.get(position).getSettingFileName(), "AppSetting");
                }

                String className = mWappItemsList.get(position).getClassName();

                if (className.equals("com.samsung.w-music-player")) {

                } else if (className.equals("com.samsung.w-gallery")) {

                } else if (className.equals(CLASS_NAME_CALENDAR)) {

                    // For the calendar app, the code looks for broadcast receivers that match the
                    // "com.sec.android.app.view.calendars" action.
                    PackageManager pm = mContext.getPackageManager();
                    Intent intent = new Intent("com.sec.android.app.view.calendars");
                    List<ResolveInfo> ri;
                    ri = pm.queryBroadcastReceivers(intent, 64);
                    if (null != ri) {
                        if (ri.isEmpty()) {

                        }
                    }
                }
            }
        }

        return convertView;
    }

    @Override
    public int getCount() {

        // Reads mWappItemsList directly, so it throws NullPointerException once destroyAdapter has
        // set the list to null.
        return mWappItemsList.size();
    }

    @Override
    public MyAppsSetup getItem(int position) {

        return mWappItemsList.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The id is just the position, so an item's id changes when it is moved by removeItem and
        // insertItem.
        return position;
    }

    /**
     * Removes the same index from both lists; i must be valid in each, or remove throws
     * IndexOutOfBoundsException.
     */
    public void removeItem(int i) {

        mWappItemsList.remove(i);
        mAppIconsList.remove(i);
    }

    /**
     * The item always goes in at index to, but its icon is inserted there only when image bytes
     * are found.
     */
    public void insertItem(final int to, MyAppsSetup item) {
        mWappItemsList.add(to, item);
        addAppReorderIcons(to, item);
    }

    /**
     * Counts preloaded items and, in the same pass, non-preloaded ones into mNotPreloadCount.
     * Example: five items with preload states true, false, true, false, false return 2 and leave
     * mNotPreloadCount at 3. A null list returns 0 with the counter reset.
     */
    public int calPreloadCount() {

        Log.i(TAG, "calPreloadCount()");

        int preloadCnt = 0;
        mNotPreloadCount = 0;

        if (null != mWappItemsList) {

            for (int i = 0; i < getCount(); i++) {

                if (mWappItemsList.get(i).getPreloadState() == false) {

                    mNotPreloadCount++;

                } else {

                    preloadCnt++;
                }
            }

        }

        return preloadCnt;
    }

    /**
     * Releases only the holder of the last bound row, then the context, inflater and both lists.
     * System.gc is a request to the runtime, not a guaranteed collection.
     */
    public void destroyAdapter() {

        Log.i(TAG, "destroyAdapter()");

        if (null != mView) {

            mView.appImage.setImageDrawable(null);
            mView.wappsSettingLayout.setOnClickListener(null);
            mView = null;
        }

        mContext = null;
        // Because the list was kept by reference, clear empties the caller's list too.
        mWappItemsList.clear();
        mWappItemsList = null;
        mInflater = null;

        mAppIconsList.clear();
        mAppIconsList = null;

        System.gc();
    }

    /**
     * Swaps in a new list and rebuilds every icon from it; the icon list is discarded rather than
     * adjusted.
     */
    public void setMyAppsList(ArrayList<MyAppsSetup> newMyAppsSetup) {
        this.mWappItemsList = newMyAppsSetup;
        saveAppsIcons();
    }

    /**
     * Drops any previous icon list and builds a new one. Items with a null image name or no image
     * bytes get a null entry, so the icons stay at the same index as their items.
     */
    public void saveAppsIcons() {

        Log.i(TAG, "saveClockIcons()");

        if (null != mAppIconsList) {

            mAppIconsList.clear();
            mAppIconsList = null;
            System.gc();
        }

        // Always a fresh list, so getView and the reorder methods see a non-null icon list even
        // when mWappItemsList is null.
        mAppIconsList = new ArrayList<Drawable>();

        if(null != mWappItemsList) {

            int count = mWappItemsList.size();
            Log.d(TAG, "saveAppsIcons() mWappItemsList count = " + count);
            String imgFileName = null;
            byte[] iconByteData = null;

            for(int i = 0; i<count; i++) {

                imgFileName = mWappItemsList.get(i).getImageName();
                BitmapDrawable bmd = null;

                if(null != imgFileName) {

                    iconByteData = HostManagerInterface.getInstance().getImageByteArray(HostManagerUtils.getCurrentDeviceID(mContext), imgFileName);

                    if(null != iconByteData) {

                        HostManagerUtils.copyAppImageFile(mContext, imgFileName, iconByteData);
                        Bitmap bm = BitmapFactory.decodeByteArray(iconByteData, 0, iconByteData.length);
                        bmd = new BitmapDrawable(getContext().getResources(), bm);
                    }
                }
                // Adding at i while i counts up from zero on an empty list is the same as
                // appending, so null and decoded entries keep the item order.
                mAppIconsList.add(i, bmd);
            }
        }
    }


    /**
     * Caches the child views of one row so getView can bind them without looking them up again;
     * wappsSettingLayout is otherwise only touched in destroyAdapter.
     */
    private static class ViewHolder {
        private ImageView appImage;
        private ImageView downloadAppImage;
        private TextView appName;
        private LinearLayout wappsSettingLayout;
        private LinearLayout wappsFocusLayout;
    }
}
