/*
 * Lets the user pick which watch app the power key double press opens, from a single-select list
 * of the apps the host manager reports for the current device. onStart fetches the app list and
 * drops entries whose getAppType() or isNotDisplayable() is true. It then prepends fixed "none",
 * optional "last app" and "recent" rows, sorts the remaining apps and reads the current setting to
 * find which row to check. A click copies the chosen row's name, package and class into static
 * fields, sends the class name through HostManagerInterface and finishes the activity. A Handler
 * registered as the settings listener rebuilds the list when message 4008 arrives.
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.aidl.SettingsSetup;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The list rows, num, appList and the parallel arrays all index into mWappItemsList, so any change
 * to that list's order must be followed by rebuilding the arrays and resetting the adapter.
 */
public class HMDoublePressKey extends BaseFragment {

    private static final String TAG = HMDoublePressKey.class.getSimpleName();
    /**
     * Static, so the chosen name, package and class are shared by every instance and outlive the
     * activity. getPowerKeyDoublePressingValue, getWappListIndex and getWappListString all
     * overwrite them, and sendPowerKeyDoubleData sends whatever mClassName holds at call time.
     */
    private static String mAppName = null;
    private static String mPackageName = null;
    private static String mClassName = null;
    private static final int ICON_HEIGHT = 120;
    private String mDeviceId;
    /**
     * Rows in display order; after onStart it begins with the fixed entries, so row positions and
     * num refer to this list.
     */
    private ArrayList<MyAppsSetup> mWappItemsList = null;
    private Context mContext = null;
    private HostManagerInterface mHostManagerInterface = null;

    /**
     * Parallel to mWappItemsList: entry i holds i, and entry i of mPowerKeyDoublePressingItems
     * holds row i's name; rebuilt by makeWappListString and getWappListIndex.
     */
    private int[] mPowerKeyDoublePressing_no = null;
    private SettingsSetup mSettingsSetup = null;
    private String[] mPowerKeyDoublePressingItems = null;
    private int mItemIndex = 0;
    private int mCheckSVoice = 0;
    /**
     * Never assigned in this class, so the getWappListIndex fallback is 0, which is the "none" row
     * once onStart has prepended it.
     */
    private int mApps = 0;
    private int mListvewLayout;
    private ListView mListView = null;
    /**
     * Position of the checked row; every getView compares its position against it, so it must be
     * current before the adapter redraws.
     */
    private int num = 0;
    /**
     * Same list object as mWappItemsList, read by the adapters' getView; it is reassigned each
     * time an adapter is set so rows and name lookups use one list.
     */
    ArrayList<MyAppsSetup> appList = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()");
        // Only the ListView is kept here; the adapter is attached in onStart because building the
        // rows needs the host manager and the current device id.
        View v = inflater.inflate(R.layout.dialog_single_select3, container, false);
        mListView = (ListView) v.findViewById(R.id.listview_single_select);
        return v;
    }

    @Override
    public void onStart() {
        Log.i(TAG, "onStart()");

        mContext = getActivity();
        mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        mHostManagerInterface = HostManagerInterface.getInstance();
        if (mHostManagerInterface != null) {
            try {
                mWappItemsList = (ArrayList<MyAppsSetup>) mHostManagerInterface.getMyAppsSetup(mDeviceId);
                // Routes settings-change messages to mDoublekeyHandler, which rebuilds the list on
                // message 4008.
                mHostManagerInterface.setSettingsSetupListener(mDoublekeyHandler);
                mSettingsSetup = mHostManagerInterface.getSettingsSetup(mDeviceId);
                if (mWappItemsList != null) {
                    // Filtering runs before the fixed entries are added, so the
                    // getAppType/isNotDisplayable test never removes them.
                    removeWidgetFromDoublePressingList();
                    // Each add(0, …) pushes earlier ones down, so the final prefix is none, last
                    // app (only when both wearable and host support it), recent; sortPDAppList
                    // relies on exactly this prefix. Example: with support, three apps become six
                    // rows with the apps at positions 3 to 5.
                    mWappItemsList.add(0, new MyAppsSetup(mContext.getString(R.string.common_recent_apps), "", "recent", "", "",
                            false, false, false, "0.0.1", "WATCH_APP", false, false, false, false));

                   if (Utilities.isSupportFeatureWearable(mDeviceId, "support.doublepressing.lastapp") &&
                            Utilities.isSupportFeatureHost("support.doublepressing.lastapp")) {
                        mWappItemsList.add(0, new MyAppsSetup(mContext.getString(R.string.common_last_app), "", "lastapp", "", "",
                                false, false, false, "0.0.1", "WATCH_APP", false, false, false, false));
                    }
                    mWappItemsList.add(0, new MyAppsSetup(mContext.getString(R.string.common_none2), "", "none", "", "", false, false, false,
                            "0.0.1", "WATCH_APP", false, false, false, false));
                    Log.d(TAG, "mWappItemsList.size() : " + mWappItemsList.size());
                    // Must run after the fixed entries are in place, since it reads them from the
                    // first positions; makeWappListString then rebuilds the parallel arrays in the
                    // sorted order.
                    mWappItemsList = sortPDAppList(mWappItemsList);
                    makeWappListString();
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        try {
            // Runs after the list is built so the index refers to the sorted rows with the fixed
            // prefix; getPowerKeyDoublePressingValue swallows its own failures and returns 0,
            // which checks the first row.
            num = getPowerKeyDoublePressingValue();
            Log.d(TAG, "getPowerKeyDoublePressingValue() :: return ::" + num);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // API 21 and later use the _los row layout; both layouts must contain every id that
        // getView looks up.
        if (Build.VERSION.SDK_INT >= 21) {
            mListvewLayout = R.layout.item_image_single_select_los;
        } else {
            mListvewLayout = R.layout.item_image_single_select;
        }

        // appList is set before the adapter so getView reads the same list the adapter counts.
        appList = mWappItemsList;
        mListView.setAdapter(new ArrayAdapter<MyAppsSetup>(mContext, mListvewLayout, R.id.single_select_item_title,
                (ArrayList<MyAppsSetup>) mWappItemsList) {
            // Fresh rows are inflated by ArrayAdapter and their child views cached in a ViewHolder
            // tag; recycled rows reuse that holder. Real apps take their icon from the image bytes
            // the host manager holds for the device, the recent row gets a built-in drawable, and
            // none and last app hide the icon frame.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = null;
                ViewHolder viewHolder;

                if (convertView == null) {
                    // super.getView also fills the title from the item's toString(); that text is
                    // replaced below with getName().
                    view = super.getView(position, convertView, parent);
                    viewHolder = new ViewHolder();

                    viewHolder.layout = view;
                    viewHolder.watchAppIcon = view.findViewById(R.id.WatchApp_icon);
                    viewHolder.appIcon = view.findViewById(R.id.App_icon);
                    viewHolder.watchAppIconDownloaded = view.findViewById(R.id.WatchApp_icon_downloaded);
                    viewHolder.single_select_item_title = view.findViewById(R.id.single_select_item_title);
                    view.setTag(viewHolder);
                    Log.d(TAG, "convertView is null");
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                    view = viewHolder.layout;
                    Log.d(TAG, "convertView is NOT null");
                }

                if (appList != null) {
                    Log.d(TAG, "position : " + position + "   name : " + appList.get(position).getName());
                    FrameLayout iconFrame = (FrameLayout) viewHolder.appIcon;

                    String recentName = mContext.getString(R.string.common_recent_apps);
                    String lastName = mContext.getString(R.string.common_last_app);
                    String appName = mContext.getString(R.string.common_none2);

                    // Fixed rows are recognized by comparing the displayed name with the localized
                    // labels, so an app whose name equals one of those labels is drawn like that
                    // fixed row.
                    if (!recentName.equals(appList.get(position).getName()) && !lastName.equals(appList.get(position).getName())
                            && !appName.equals(appList.get(position).getName())) {
                        Drawable drawable = null;
                        String imgFileName = appList.get(position).getImageName();
                        // Fetched synchronously on every bind; with a null byte array or a failed
                        // decode the icon view keeps whatever it last showed, and the frame is
                        // still made visible.
                        byte[] imgData = HostManagerInterface.getInstance().getImageByteArray(HostManagerUtils
                                .getCurrentDeviceID(mContext), imgFileName);
                        if (imgData != null) {
                            drawable = HostManagerUtils.getDrawableFromByteArray(mContext, imgData);
                        }

                        Log.d(TAG, "inside of else");
                        if (drawable != null) {
                            viewHolder.watchAppIcon.setVisibility(View.VISIBLE);
                            // Both branches hide the downloaded marker, so the preload state only
                            // changes what is logged.
                            if (appList.get(position).getPreloadState()) {
                                viewHolder.watchAppIconDownloaded.setVisibility(View.GONE);

                                android.view.ViewGroup.LayoutParams lp = viewHolder.watchAppIcon.getLayoutParams();
                                Log.d(TAG, "watchAppIcon height ::" + lp.height);
                            } else {
                                Log.d(TAG, "getPreloadState() :: false || position ::" + position + " | num :: " + num);
                                viewHolder.watchAppIconDownloaded.setVisibility(View.GONE);

                                android.view.ViewGroup.LayoutParams lp = viewHolder.watchAppIcon.getLayoutParams();
                                Log.d(TAG, "watchAppIconDownloaded height ::" + lp.height);
                            }
                            ((ImageView) viewHolder.watchAppIcon).setImageDrawable(drawable);
                        }
                        iconFrame.setVisibility(View.VISIBLE);
                    } else {
                        if (recentName.equals(appList.get(position).getName())) {
                            Drawable drawable = getResources().getDrawable(R.drawable.b_home_screen_recents);
                            ((ImageView) viewHolder.watchAppIcon).setImageDrawable(drawable);
                            android.view.ViewGroup.LayoutParams lp = viewHolder.watchAppIcon.getLayoutParams();
                            Log.d(TAG, "lp.height ::" + lp.height);
                            // The recent icon is forced to the list image-area size in both
                            // dimensions; other rows keep their layout's size.
                            lp.height = getResources().getDimensionPixelSize(R.dimen.myapps_list_image_area_size);
                            lp.width = getResources().getDimensionPixelSize(R.dimen.myapps_list_image_area_size);
                            viewHolder.watchAppIcon.setLayoutParams(lp);
                            Log.d(TAG, "inside of recent");
                        } else {
                            // None and last app rows show no icon at all.
                            iconFrame.setVisibility(View.GONE);
                        }
                        Log.d(TAG, "inside of recent or lastapp or appName");
                    }
                    ((TextView) viewHolder.single_select_item_title)
                            .setText(appList.get(position).getName());

                    String phoneLng = mContext.getResources().getConfiguration().locale.getLanguage();
                    Log.d(TAG, "phoneLng :: "+phoneLng);
                    // Hebrew (Java's legacy code iw), Arabic and Persian titles are right-aligned;
                    // other languages keep the layout's gravity.
                    if(phoneLng.equalsIgnoreCase("iw") || phoneLng.equalsIgnoreCase("ar") || phoneLng.equalsIgnoreCase("fa")) {
                        ((TextView) viewHolder.single_select_item_title).setGravity(Gravity.RIGHT);
                    }
                }

                // Set on every bind because recycled rows carry the previous row's checked state;
                // num decides the one checked row.
                if (position == num) {
                    ((RadioButton) view.findViewById(R.id.single_select_item_radiobutton)).setChecked(true);
                } else {
                    ((RadioButton) view.findViewById(R.id.single_select_item_radiobutton)).setChecked(false);
                }

                return view;
            }
        });

        // Scrolls so the checked row sits at the top of the list.
        mListView.setSelectionFromTop(num, 0);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Order matters: getWappListString must fill the static name, package and class before
            // changePowerKeyDoublePressingNameSubText copies the name and sendPowerKeyDoubleData
            // sends the class.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try {
                    // A failure here is only logged, and the click goes on with whatever the
                    // static fields held before.
                    getWappListString(position);
                } catch (Exception e) {
                    Log.e(TAG, "Exception e = " + e);
                }

                // A ListView holds children only for visible rows, so only those are unchecked
                // here; off-screen rows take their state from num in getView.
                int parentChildCount = parent.getChildCount();

                Log.d(TAG, "parentChildCount :: " + parentChildCount + "position :: " + position);
                for (int i = 0; i < parentChildCount; i++) {
                    ((RadioButton) parent.getChildAt(i).findViewById(R.id.single_select_item_radiobutton)).setChecked(false);
                }

                ((RadioButton) view.findViewById(R.id.single_select_item_radiobutton)).setChecked(true);
                changePowerKeyDoublePressingNameSubText();
                // Updated after the radio buttons so later binds check the same row the user
                // clicked.
                num = position;
                Log.d(TAG, "ChoiceNumber :: " + num);
                sendPowerKeyDoubleData();

                // Ends the screen right after sending; HMSettingActivity.mAppName already holds
                // the new name.
                getActivity().finish();
            }
        });

        super.onStart();
    }

    /**
     * Caches a row's child views in the row's tag so recycled rows skip the lookups; layout is the
     * row root itself.
     */
    class ViewHolder {
        public View layout;
        public View watchAppIcon;
        public View appIcon;
        public View watchAppIconDownloaded;
        public View single_select_item_title;
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume()");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause()");
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.i(TAG, "onStop()");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "CM::HMPairedWearableActivity onDestory");
        mHostManagerInterface = null;
        super.onDestroy();
    }

    /**
     * Copies the name, class and package of row number into the static fields. The first log reads
     * mPowerKeyDoublePressing_no[number] outside the try, so a null array or an index past its end
     * throws to the caller before any field changes; inside the try, failures are logged and leave
     * earlier assignments in place.
     */
    private void getWappListString(int number) throws Exception {

        Log.d(TAG, "getWappListString getWappListString index = [" + number + "], mPowerKeyDoublePressing_no[" + number + "] = ["
                + mPowerKeyDoublePressing_no[number] + "]");

        try {
            if (mWappItemsList != null) {
                Log.d(TAG, "getWappListString : mWappItemsList is not null");
                mAppName = mWappItemsList.get(number).getName();
                mClassName = mWappItemsList.get(number).getClassName();
                mPackageName = mWappItemsList.get(number).getPackageName();
            } else {
                Log.d(TAG, "getWappListString : mWappItemsList null");
            }
            Log.d(TAG, "getWappListString mPowerKeyDoublePressing_no[" + number + "] = " + mPowerKeyDoublePressing_no[number]);
            Log.d(TAG, "getWappListString mAppName[" + mAppName + "],\n mClassName[" + mClassName + "]\n mPackageName[" + mPackageName + "]");
        } catch (Exception e) {
            Log.e(TAG, "Exception e = " + e);
        }

    }

    // Rebuilds the list when the double-press app is changed on the wearable
    private Handler mDoublekeyHandler = new Handler() {
        // Built with the no-argument Handler constructor, so messages are handled on the looper of
        // the thread that constructed the fragment.
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "Motion StartHandler");
            switch (msg.what) {
                // Only 4008 is handled; the AppName extra is only logged, and the checked row is
                // re-read from the host's current setting instead.
                case 4008: {
                    String displayAppName = msg.getData().getString("AppName");
                    Log.d(TAG, "mSettingsHandler case GlobalConst.JSON_MESSAGE_CHANGE_SETTING_PDPRESSING_FROM_WEARABLE: displayAppName = " + displayAppName);
                    try {
                        // Also refreshes mContext, mDeviceId, mHostManagerInterface and
                        // mSettingsSetup as a side effect.
                        num = getPowerKeyDoublePressingValue();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.d(TAG, "getPowerKeyDoublePressingValue() :: return ::" + num);
                    appList = mWappItemsList;
                    // A fresh adapter over the same list makes every row rebind with the new num;
                    // its getView duplicates the one set in onStart, so a change to row drawing
                    // has to be made in both.
                    mListView.setAdapter(new ArrayAdapter<MyAppsSetup>(mContext, mListvewLayout, R.id.single_select_item_title,
                            (ArrayList<MyAppsSetup>) mWappItemsList) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View view = null;
                            ViewHolder viewHolder;

                            if (convertView == null) {
                                view = super.getView(position, convertView, parent);
                                viewHolder = new ViewHolder();

                                viewHolder.layout = view;
                                viewHolder.watchAppIcon = view.findViewById(R.id.WatchApp_icon);
                                viewHolder.appIcon = view.findViewById(R.id.App_icon);
                                viewHolder.watchAppIconDownloaded = view.findViewById(R.id.WatchApp_icon_downloaded);
                                viewHolder.single_select_item_title = view.findViewById(R.id.single_select_item_title);
                                view.setTag(viewHolder);
                                Log.d(TAG, "convertView is null");
                            } else {
                                viewHolder = (ViewHolder) convertView.getTag();
                                view = viewHolder.layout;
                                Log.d(TAG, "convertView is NOT null");
                            }

                            if (appList != null) {
                                Log.d(TAG, "position : " + position + "   name : " + appList.get(position).getName());
                                FrameLayout iconFrame = (FrameLayout) viewHolder.appIcon;
                                String recentName = mContext.getString(R.string.common_recent_apps);
                                String lastName = mContext.getString(R.string.common_last_app);
                                String appName = mContext.getString(R.string.common_none2);

                                if (!recentName.equals(appList.get(position).getName()) && !lastName.equals(appList.get(position).getName())
                                        && !appName.equals(appList.get(position).getName())) {
                                    Drawable drawable = null;
                                    String imgFileName = appList.get(position).getImageName();
                                    byte[] imgData = HostManagerInterface.getInstance().getImageByteArray(HostManagerUtils.getCurrentDeviceID(mContext), imgFileName);
                                    if (imgData != null) {
                                        drawable = HostManagerUtils.getDrawableFromByteArray(mContext, imgData);
                                    }
                                    Log.d(TAG, "inside of else");

                                    if (drawable != null) {
                                        viewHolder.watchAppIcon.setVisibility(View.VISIBLE);
                                        if (appList.get(position).getPreloadState()) {
                                            viewHolder.watchAppIconDownloaded.setVisibility(View.GONE);
                                            ViewGroup.LayoutParams lp = viewHolder.watchAppIcon.getLayoutParams();
                                            Log.d(TAG, "watchAppIcon height ::" + lp.height);
                                        } else {
                                            Log.d(TAG, "getPreloadState() :: false || position ::" + position + " | num :: " + num);
                                            viewHolder.watchAppIconDownloaded.setVisibility(View.GONE);

                                            ViewGroup.LayoutParams lp = viewHolder.watchAppIcon.getLayoutParams();
                                            Log.d(TAG, "watchAppIconDownloaded height ::" + lp.height);
                                        }
                                        ((ImageView) viewHolder.watchAppIcon).setImageDrawable(drawable);

                                    }
                                    iconFrame.setVisibility(View.VISIBLE);
                                } else {
                                    if (recentName.equals(appList.get(position).getName())) {
                                        Drawable drawable = getResources().getDrawable(R.drawable.b_home_screen_recents);
                                        ((ImageView) viewHolder.watchAppIcon).setImageDrawable(drawable);
                                        ViewGroup.LayoutParams lp = viewHolder.watchAppIcon.getLayoutParams();
                                        Log.d(TAG, "lp.height ::" + lp.height);
                                        lp.height = getResources().getDimensionPixelSize(R.dimen.myapps_list_image_area_size);
                                        lp.width = getResources().getDimensionPixelSize(R.dimen.myapps_list_image_area_size);
                                        viewHolder.watchAppIcon.setLayoutParams(lp);
                                        Log.d(TAG, "inside of recent");
                                    } else {
                                        iconFrame.setVisibility(View.GONE);
                                    }
                                    Log.d(TAG, "inside of recent or lastapp or appName");
                                }

                                ((TextView) viewHolder.single_select_item_title)
                                        .setText(appList.get(position).getName());

                                String phoneLng = mContext.getResources().getConfiguration().locale.getLanguage();
                                Log.d(TAG, "phoneLng :: "+phoneLng);
                                if(phoneLng.equalsIgnoreCase("iw") || phoneLng.equalsIgnoreCase("ar") || phoneLng.equalsIgnoreCase("fa")) {
                                    ((TextView) viewHolder.single_select_item_title).setGravity(Gravity.RIGHT);
                                }
                            }

                            if (position == num) {
                                ((RadioButton) view.findViewById(R.id.single_select_item_radiobutton)).setChecked(true);
                            } else {
                                ((RadioButton) view.findViewById(R.id.single_select_item_radiobutton)).setChecked(false);
                            }

                            return view;
                        }
                    });

                    // Brings the newly checked row to the top, as onStart does.
                    mListView.setSelectionFromTop(num, 0);
                    mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                    break;
                }
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Walks backwards so removing index i does not shift entries still to be tested. Example: size
     * 4 with entries 1 and 3 flagged removes 3, then 1, leaving the original entries 0 and 2.
     */
    private void removeWidgetFromDoublePressingList() {
        if (mWappItemsList != null) {
            int size = mWappItemsList.size();
            Log.d(TAG, String.valueOf(mWappItemsList));
            for (int i = size - 1; i >= 0; i--) {
                boolean appType = mWappItemsList.get(i).getAppType();
                boolean noDisplay = mWappItemsList.get(i).isNotDisplayable();
                if (appType || noDisplay) {
                    Log.d(TAG, "removeWidgetFromDoublePressingList : " + mWappItemsList.get(i).getName());
                    mWappItemsList.remove(i);
                }
            }
        }
    }

    /**
     * Keeps the fixed prefix and reorders the rest into two groups, names starting with an ASCII
     * letter or digit and all others, each sorted with
     * HostManagerUtils.sortMyAppsSetupListIntoAlphabetComparator, with the other group first.
     * Example with last-app support: none, last app, recent, Zed, Éco becomes none, last app,
     * recent, Éco, Zed. Returns a new list; a list shorter than the prefix throws
     * IndexOutOfBoundsException.
     */
    public ArrayList<MyAppsSetup> sortPDAppList(ArrayList<MyAppsSetup> wholeList) {
        ArrayList<MyAppsSetup> sortedList = new ArrayList<>();
        ArrayList<MyAppsSetup> alphaOrNumberList = new ArrayList<>();
        ArrayList<MyAppsSetup> noneAlphaOrNumberList = new ArrayList<>();
        MyAppsSetup noneItem = wholeList.get(0);
        MyAppsSetup lastItem = null;
        MyAppsSetup recentItem = null;
        // Index of the first real app after the fixed "none"/"last app"/"recent" entries
        int firstAppIndex;
        // Must give the same answer as the check in onStart, or recent and last app would be read
        // from the wrong positions.
        if(Utilities.isSupportFeatureWearable(mDeviceId, "support.doublepressing.lastapp") &&
                Utilities.isSupportFeatureHost("support.doublepressing.lastapp")) {
            lastItem = wholeList.get(1);
            recentItem = wholeList.get(2);
            firstAppIndex = 3;
        } else {
            recentItem = wholeList.get(1);
            firstAppIndex = 2;
        }
        int wholeSize = wholeList.size();
        int alphaOrNumberListSize;
        int noneAlphaOrNumberListSize;
        int sortedListSize;

        for(int i = firstAppIndex; i < wholeSize; i++) {
            if(isNameStartsWithAlphabetOrNumber(wholeList.get(i).getName())) {
                ((ArrayList<MyAppsSetup>) alphaOrNumberList).add(wholeList.get(i));
            } else {
                ((ArrayList<MyAppsSetup>) noneAlphaOrNumberList).add(wholeList.get(i));
            }
        }

        Collections.sort(alphaOrNumberList, HostManagerUtils.sortMyAppsSetupListIntoAlphabetComparator);
        Collections.sort(noneAlphaOrNumberList, HostManagerUtils.sortMyAppsSetupListIntoAlphabetComparator);

        alphaOrNumberListSize = alphaOrNumberList.size();
        noneAlphaOrNumberListSize = noneAlphaOrNumberList.size();

        // The prefix is written back in its original order ahead of both groups.
        sortedList.add(noneItem);
        if(Utilities.isSupportFeatureWearable(mDeviceId, "support.doublepressing.lastapp") &&
                Utilities.isSupportFeatureHost("support.doublepressing.lastapp")) {
            sortedList.add(lastItem);
        }
        sortedList.add(recentItem);

        for(MyAppsSetup noneAlphaOrNumberItem : noneAlphaOrNumberList) {
            sortedList.add(noneAlphaOrNumberItem);
        }

        for(MyAppsSetup alphaOrNumberItem : alphaOrNumberList) {
            sortedList.add(alphaOrNumberItem);
        }

        sortedListSize = sortedList.size();

        Log.d(TAG,"sortWappListItem() wholeList size = " + wholeSize + ", alphaOrNumberListSize size = " +
                alphaOrNumberListSize + ", noneAlphaOrNumberListSize size = " + noneAlphaOrNumberListSize +
                ", sortedList size = " + sortedListSize);

        return sortedList;
    }

    /**
     * Tests ASCII only: codes 48 to 57 are '0' to '9', 65 to 90 'A' to 'Z', 97 to 122 'a' to 'z'.
     * 'M' (77) gives true; '_' (95) and accented or non-Latin letters give false. An empty name
     * throws StringIndexOutOfBoundsException from charAt(0), which sortPDAppList does not catch.
     */
    private boolean isNameStartsWithAlphabetOrNumber(String name) {
        boolean isAlphaOrNumber = false;
        char firstChar = name.charAt(0);

        if((Integer.valueOf(firstChar) > 47 && Integer.valueOf(firstChar) < 58) ||
                  (Integer.valueOf(firstChar) > 64 && Integer.valueOf(firstChar) < 91) ||
                  (Integer.valueOf(firstChar) > 96 && Integer.valueOf(firstChar) < 123)) {
            isAlphaOrNumber = true;
        }

        return isAlphaOrNumber;
    }

    /**
     * Rebuilds the parallel arrays from the current list; it must run after sorting so entry i
     * matches row i.
     */
    private void makeWappListString() {
        int i = 0;
        Log.i(TAG, "mWappItemsList_SIZE : " + mWappItemsList.size());
        mPowerKeyDoublePressing_no = new int[mWappItemsList.size()];
        mPowerKeyDoublePressingItems = new String[mWappItemsList.size()];
        mItemIndex = 0;
        for (MyAppsSetup item : mWappItemsList) {
            mPowerKeyDoublePressing_no[i] = i;
            mPowerKeyDoublePressingItems[i] = item.getName();
            i++;
        }
    }

    /**
     * Sends only mClassName as the "powerkeydoublepressing" value for the current device and
     * mirrors it into the cached SettingsSetup. The package/class string is used only for logging
     * and the LoggerUtil entry. Example: package com.example with class com.example.Main logs
     * "com.example/com.example.Main" while "com.example.Main" is sent.
     */
    public void sendPowerKeyDoubleData() {
        String Double_click_app = null;

        Double_click_app = mPackageName + File.separator + mClassName;
        Log.d(TAG, "Double_click_app = " + Double_click_app);
        if (mSettingsSetup != null) {
            mSettingsSetup.setPDPressing(mClassName);
        }
        mHostManagerInterface.setSettingsSetup(mDeviceId, "powerkeydoublepressing", mClassName);
        Log.d(TAG, "sendPowerKeyDoubleData = " + Double_click_app + " sent");
        LoggerUtil.insertLog(mContext, "S001", "Double home key Choice", Double_click_app);

    }

    /**
     * Passes the chosen name to HMSettingActivity through its static mAppName field.
     */
    private void changePowerKeyDoublePressingNameSubText() {
        HMSettingActivity.mAppName = mAppName;
    }

    /**
     * Clears inherited action bar buttons and titles the screen with the home-key double-press
     * string.
     */
    @Override
    protected void customizeActionBar() {
        mActionBarHelper.removeAllActionBarButtons();
        mActionBarHelper.setActionBarTitle(R.string.setting_home_key_double_pressing);
    }

    /**
     * Maps the device's current setting to a row index: it refreshes context, device id, interface
     * and SettingsSetup, asks the host to turn getPDPressing() into a package/class string, splits
     * it on File.separator and looks the class up with getWappListIndex. Every exception is
     * caught, so the result is 0 on any failure or when no value comes back.
     */
    private int getPowerKeyDoublePressingValue() throws Exception {
        int ret = 0;

        try {
            String Current_DPKEY_Value = null;
            try {
                mContext = getActivity();
                mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
                mHostManagerInterface = HostManagerInterface.getInstance();
                mSettingsSetup = mHostManagerInterface.getSettingsSetup(mDeviceId);
                if (mSettingsSetup != null) {
                    Current_DPKEY_Value = mHostManagerInterface.getWappListPackageName(mDeviceId, mSettingsSetup.getPDPressing());
                    Log.d(TAG, "getWappListPackageName return : " + Current_DPKEY_Value);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            if (Current_DPKEY_Value != null) {

                // Example: "com.example/com.example.Main" gives package com.example and class
                // com.example.Main; a value with no separator, such as "recent" or the localized
                // recent label, maps to the fixed class "recent". Parts after the second are
                // ignored, and an unrecognized single value leaves mClassName as it was.
                String[] splitedTemp = Current_DPKEY_Value.split(File.separator);
                mPackageName = splitedTemp[0];
                if (splitedTemp.length > 1) {
                    mClassName = splitedTemp[1];
                } else if (mContext.getString(R.string.common_none2).equals(mPackageName) || "none".equals(mPackageName)) {
                    mClassName = "none";
                } else if (mContext.getString(R.string.common_recent_apps).equals(mPackageName) || "recent".equals(mPackageName)) {
                    mClassName = "recent";
                } else if (mContext.getString(R.string.common_last_app).equals(mPackageName) || "lastapp".equals(mPackageName)) {
                    mClassName = "lastapp";
                }
                Log.d(TAG, "Current DPKEY Value : " + Current_DPKEY_Value + "mPackageName : "
                        + mPackageName + "mClassName : " + mClassName);
                // getWappListIndex overwrites mClassName while scanning, so afterwards it holds
                // the matched row's class name, or the last row's when nothing matched.
                ret = getWappListIndex(mClassName);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns the first position whose class name equals classname ignoring case, rebuilding the
     * parallel arrays along the way. A null list is fetched unmodified from the host, without
     * fixed rows or sorting; if still null it returns 0, and when nothing matches it returns
     * mApps. Example: rows none, recent, A, B with classname matching B return 3, filling array
     * entries 0 to 3 only.
     */
    private int getWappListIndex(String classname) throws Exception {

        int size = 0;
        Log.d(TAG, "getWappListIndex classname = [" + classname + "]");
        try {
            if (mWappItemsList == null) {
                mWappItemsList = (ArrayList<MyAppsSetup>) mHostManagerInterface.getMyAppsSetup(mDeviceId);
            }
            if (mWappItemsList != null) {
                mPowerKeyDoublePressingItems = new String[mWappItemsList.size()];
                mPowerKeyDoublePressing_no = new int[mWappItemsList.size()];
                mItemIndex = 0;
                for (MyAppsSetup item : mWappItemsList) {
                    // Reuses the static mClassName as the loop variable; the comparison uses the
                    // parameter, which keeps the value passed in even when the caller passed
                    // mClassName.
                    mClassName = item.getClassName();

                    mPowerKeyDoublePressing_no[size] = size;
                    mPowerKeyDoublePressingItems[size] = item.getName();

                    if (mClassName.equals("com.samsung.bvoice.BVoiceActivity")) {
                        mCheckSVoice = mItemIndex;
                    }

                    if (mClassName.equalsIgnoreCase(classname)) {
                        Log.d(TAG, "getWappListIndex return " + size);
                        return size;
                    }
                    size++;
                }
            } else {
                return 0;
            }

        } catch (NullPointerException e) {
            Log.e(TAG, "NullPointerException e = " + e);
        }
        Log.d(TAG, "getWappListIndex Cannot find index return Apps " + mApps);
        return mApps;
    }
}
