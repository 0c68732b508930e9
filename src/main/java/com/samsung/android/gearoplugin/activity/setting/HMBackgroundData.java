/*
 * Shows a settings screen that lists watch apps and watch faces that report push privilege, each
 * with an on/off switch, plus a master switch for the app list. onStart loads and filters both
 * lists, registers a Handler for app-list updates, restores the master switch and fills the
 * ListViews. Package names whose switch is on are kept in mOptimizedApps and mOptimizedWatchFaces.
 * Those sets are saved to default SharedPreferences and sent to the watch as a JSON array through
 * HostManagerInterface. onStop unregisters the Handler, and onDestroy drops the interface, so
 * sends need onStart to have run first.
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HMBackgroundData extends BaseFragment {
    /**
     * Keys in the default SharedPreferences: two string sets of chosen package names and the
     * master switch boolean.
     */
    private static final String DISABLED_APPS_SETTING = "disabledApps";
    private static final String DISABLED_WATCHFACE_SETTING = "disabledWatchFace";
    private static final String MASTER_SWITCH_SETTING = "backgroundPushData";
    /**
     * Package whose battery-optimization exemption checkOptimizeBatteryIgnored checks; that method
     * repeats the same literal instead of reading this field.
     */
    public static final String SPP_CLIENT_PACKAGE = "com.sec.spp.push";
    private static final String TAG = "[PUSH]" + HMBackgroundData.class.getSimpleName();
    private String mDeviceId;
    private LinearLayout mLayoutListAvailable;
    private LinearLayout mLayoutListWatchFace;
    private LinearLayout mLayoutNoItems;
    private CustomSwitch mMasterSwitch;
    private SettingSingleTextWithSwitchItem mMasterSwitchItem;
    /**
     * Both lists hold only push-privileged entries after processAppList or processListWatchFace;
     * null means the source returned null, and every user checks for that.
     */
    private ArrayList<MyAppsSetup> mWappItemsList = null;
    private ArrayList<ClocksSetup> mWatchFaceItemsList = null;
    private Context mContext = null;
    private HostManagerInterface mHostManagerInterface = null;
    /**
     * Last value reported by the master switch listener; processSyncAppListSwitches copies it onto
     * every visible app row.
     */
    private boolean mMasterSwitchValue = false;
    private ListView mListView = null;
    private ListView mWatchFaceListView = null;
    private FrameLayout mBackgroundDataMasterSw = null;
    private TextView mNoAvailable = null;
    /**
     * Package names of apps whose row switch is on; persisted under DISABLED_APPS_SETTING and sent
     * by sendPushDisabledData. processMasterSwitchClick may replace the instance, so never hold a
     * separate reference to it.
     */
    private HashSet<String> mOptimizedApps = new HashSet();
    /**
     * Package names of the current filtered app list, rebuilt by inflateList; only its size is
     * used, compared against mOptimizedApps.
     */
    private HashSet<String> mAllApps = new HashSet();
    /**
     * Watch-face counterpart of mOptimizedApps, saved under DISABLED_WATCHFACE_SETTING and not
     * linked to the master switch.
     */
    private HashSet<String> mOptimizedWatchFaces = new HashSet();
    /**
     * Reset in onCreateView and set in onStart, so the battery popup appears at most once per
     * created view, not on every restart.
     */
    private boolean checkOptimizeBattery = false;
    private boolean sppServiceType = false;

    /**
     * Caches a row's subviews in the row tag, so a recycled row skips the findViewById lookups.
     */
    static class ViewHolder {
        public View dataSwitch;
        public View divide;
        public View itemTitle;
        public View layout;
        public View watchAppIcon;

        ViewHolder() {
        }
    }

    /**
     * Only looks up views and works out sppServiceType; data loading and listeners wait until
     * onStart, when mContext is set.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()");
        View rootView = inflater.inflate(R.layout.fragment_background_data, container, false);
        this.mLayoutNoItems = (LinearLayout) rootView.findViewById(R.id.background_data_noitem);
        this.mLayoutListAvailable = (LinearLayout) rootView.findViewById(R.id.background_data_list);
        this.mLayoutListWatchFace = (LinearLayout) rootView.findViewById(R.id.watchface_data_list);
        this.mListView = (ListView) rootView.findViewById(R.id.listview_single_select);
        this.mWatchFaceListView = (ListView) rootView.findViewById(R.id.listview_watchface_select);
        this.mBackgroundDataMasterSw = (FrameLayout) rootView.findViewById(R.id.switch_container);
        this.mMasterSwitchItem = (SettingSingleTextWithSwitchItem) rootView.findViewById(R.id.background_data_master_switch);
        // The raw switch inside the item; initMasterSwitch attaches the change listener to it, not
        // to the item.
        this.mMasterSwitch = this.mMasterSwitchItem.getSwitch();
        this.mNoAvailable = (TextView) rootView.findViewById(R.id.NoAvailableItemsDescription);
        this.checkOptimizeBattery = false;
        this.sppServiceType = isGCMServiceSupported(getActivity());
        return rootView;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Runs on the UI thread, and the steps depend on their order: the lists must be loaded and
     * filtered before inflateList builds adapters from them. The Handler registered here stays
     * active until onStop clears it.
     */
    public void onStart() {
        Log.i(TAG, "onStart()");
        this.mContext = getActivity();
        this.mDeviceId = HostManagerUtils.getCurrentDeviceID(this.mContext);
        this.mHostManagerInterface = HostManagerInterface.getInstance();
        // Printed in both size logs when a list is null; it changes to the watch-face count only
        // after the app log has already been written.
        Object sizeText = "NULL";
        if (this.mHostManagerInterface != null) {
            this.mWappItemsList = this.mHostManagerInterface.getMyAppsSetup(this.mDeviceId);
            // Replaces the raw list with a filtered, sorted copy; row positions in the click
            // listener index this copy.
            this.mWappItemsList = processAppList(this.mWappItemsList);
            this.mHostManagerInterface.setMyAppsSetupListener(this.mBackgroundDataHandler);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("mWappItemsList.size() : ");
            stringBuilder.append(this.mWappItemsList == null ? sizeText : Integer.valueOf(this.mWappItemsList.size()));
            Log.d(TAG, stringBuilder.toString());
        }
        // Watch faces come from ClockUtils and not from the interface, so they load even when
        // getInstance returns null.
        this.mWatchFaceItemsList = ClockUtils.getClockSetupList(this.mContext);
        this.mWatchFaceItemsList = processListWatchFace(this.mWatchFaceItemsList);
        StringBuilder watchFaceBuilder = new StringBuilder();
        watchFaceBuilder.append("mWatchFaceItemsList.size() : ");
        if (this.mWatchFaceItemsList != null) {
            sizeText = Integer.valueOf(this.mWatchFaceItemsList.size());
        }
        watchFaceBuilder.append(sizeText);
        Log.d(TAG, watchFaceBuilder.toString());
        // Tapping anywhere in the container flips the master item; the switch itself is made
        // non-clickable in initMasterSwitch, so this is the touch path.
        this.mBackgroundDataMasterSw.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                HMBackgroundData.this.mMasterSwitchItem.setChecked(!HMBackgroundData.this.mMasterSwitchItem.isChecked());
            }
        });
        // Restores the master switch before inflateList sets adapters, so its row sync touches
        // whatever rows the list already has.
        initMasterSwitch();
        inflateList();
        // Flips the tapped row's switch, then updates the set from the switch's new state. The set
        // is saved and the master item is kept in step with it. If the position does not exist in
        // the list, pkgName stays "" and that empty name is added or removed.
        this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int ChoiceNumber, long id) {
                String pkgName = "";
                if (HMBackgroundData.this.mWappItemsList == null) {
                    Log.d(HMBackgroundData.TAG, "mWappItemsList is NULL");
                    return;
                }
                CustomSwitch dataSwitch = (CustomSwitch) view.findViewById(R.id.multy_select_item_switch);
                // The switch is toggled before reading its state, so isChecked below is the value
                // the user just chose.
                dataSwitch.setChecked(!dataSwitch.isChecked());
                try {
                    pkgName = HMBackgroundData.this.mWappItemsList.get(ChoiceNumber).getPackageName();
                } catch (IndexOutOfBoundsException e) {
                    Log.e(HMBackgroundData.TAG, "IndexOutOfBoundsException", e);
                }
                Log.d(HMBackgroundData.TAG, "ChoiceNumber :: " + ChoiceNumber + " " + pkgName);
                // Uses a set, so tapping the same row twice adds and then removes one name, and
                // duplicates cannot build up.
                if (dataSwitch.isChecked()) {
                    HMBackgroundData.this.mOptimizedApps.add(pkgName);
                } else {
                    HMBackgroundData.this.mOptimizedApps.remove(pkgName);
                }
                // apply() writes asynchronously; the set itself stays the live source for later
                // taps and for getView.
                PreferenceManager.getDefaultSharedPreferences(HMBackgroundData.this.mContext).edit().putStringSet(HMBackgroundData.DISABLED_APPS_SETTING, HMBackgroundData.this.mOptimizedApps).apply();
                // Example: with none chosen, turning one row on makes the size 1 and the master
                // turns on; turning the last one off makes the size 0 and the master turns off.
                // Sizes between these leave the master alone.
                if (dataSwitch.isChecked() && HMBackgroundData.this.mOptimizedApps.size() == 1) {
                    HMBackgroundData.this.mMasterSwitchItem.setChecked(true);
                } else if (HMBackgroundData.this.mOptimizedApps.size() == 0) {
                    HMBackgroundData.this.mMasterSwitchItem.setChecked(false);
                }
                // Example: with 3 apps, choosing the third makes both sizes 3, so this listener
                // sends nothing for that tap; any other count is sent right away.
                if (HMBackgroundData.this.mAllApps.size() != HMBackgroundData.this.mOptimizedApps.size()) {
                    HMBackgroundData.this.sendPushDisabledData(HMBackgroundData.this.mOptimizedApps);
                }
            }
        });
        // Same toggle-and-save flow as the app list, without the master switch logic; every tap
        // sends the watch-face set.
        this.mWatchFaceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int ChoiceNumber, long id) {
                String pkgName = "";
                if (HMBackgroundData.this.mWatchFaceItemsList == null) {
                    Log.d(HMBackgroundData.TAG, "mWatchFaceItemsList is NULL");
                    return;
                }
                CustomSwitch dataSwitch = (CustomSwitch) view.findViewById(R.id.multy_select_item_switch);
                dataSwitch.setChecked(!dataSwitch.isChecked());
                try {
                    pkgName = HMBackgroundData.this.mWatchFaceItemsList.get(ChoiceNumber).getPackageName();
                } catch (IndexOutOfBoundsException e) {
                    Log.e(HMBackgroundData.TAG, "IndexOutOfBoundsException", e);
                }
                Log.d(HMBackgroundData.TAG, "ChoiceNumber :: " + ChoiceNumber + " " + pkgName);
                if (dataSwitch.isChecked()) {
                    HMBackgroundData.this.mOptimizedWatchFaces.add(pkgName);
                } else {
                    HMBackgroundData.this.mOptimizedWatchFaces.remove(pkgName);
                }
                PreferenceManager.getDefaultSharedPreferences(HMBackgroundData.this.mContext).edit().putStringSet(HMBackgroundData.DISABLED_WATCHFACE_SETTING, HMBackgroundData.this.mOptimizedWatchFaces).apply();
                // Sends only the watch-face names, through the same call as the app set, so each
                // message carries just one of the two sets.
                HMBackgroundData.this.sendPushDisabledData(HMBackgroundData.this.mOptimizedWatchFaces);
            }
        });
        // The battery check runs only when isGCMServiceSupported returned true in onCreateView.
        if (this.sppServiceType) {
            HostManagerInterface.getInstance().logging(TAG, "onStart() supports SPP Push Service Type");
            if (!this.checkOptimizeBattery) {
                HostManagerInterface.getInstance().logging(TAG, "onStart() checkOptimizeBattery, popup shows one time after create");
                this.checkOptimizeBattery = true;
                checkOptimizeBatteryIgnored();
            }
        }
        super.onStart();
        initActionBar(getString(R.string.menu_actionbar_optimize_battery));
    }

    /**
     * Clearing the listener stops app-list updates from reaching the Handler while the fragment is
     * not started.
     */
    public void onStop() {
        Log.i(TAG, "onStop()");
        if (this.mHostManagerInterface != null) {
            this.mHostManagerInterface.setMyAppsSetupListener(null);
        }
        super.onStop();
    }

    /**
     * After this, sendPushDisabledData has no interface to call, so no send may happen once the
     * fragment is destroyed.
     */
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        this.mHostManagerInterface = null;
        super.onDestroy();
    }

    /**
     * Does nothing when mWappItemsList is null, which also skips the watch-face list. Otherwise it
     * rebuilds mAllApps, merges saved choices into both sets, toggles the empty layout and sets
     * new adapters. The Handler calls it again when the app list changes.
     */
    private void inflateList() {
        if (this.mWappItemsList != null && this.mAllApps != null) {
            this.mAllApps.clear();
            Iterator it = this.mWappItemsList.iterator();
            while (it.hasNext()) {
                this.mAllApps.add(((MyAppsSetup) it.next()).getPackageName());
            }
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.mContext);
            // The current set is passed as the default, so with nothing stored the set merges with
            // itself unchanged; stored names are added, and names already held are never removed
            // here.
            this.mOptimizedApps.addAll(pref.getStringSet(DISABLED_APPS_SETTING, this.mOptimizedApps));
            this.mOptimizedWatchFaces.addAll(pref.getStringSet(DISABLED_WATCHFACE_SETTING, this.mOptimizedWatchFaces));
            // An empty but non-null list shows the no-items layout; the watch-face section below
            // is still set up.
            if (this.mWappItemsList.size() == 0) {
                this.mLayoutNoItems.setVisibility(View.VISIBLE);
                this.mLayoutListAvailable.setVisibility(View.INVISIBLE);
            } else {
                this.mLayoutNoItems.setVisibility(View.INVISIBLE);
                this.mLayoutListAvailable.setVisibility(View.VISIBLE);
            }
            // Each row's title, icon, background and switch are set from mWappItemsList by
            // position, and the switch state is read from mOptimizedApps. Rows scrolled into view
            // therefore show current choices even when processSyncAppListSwitches missed them.
            this.mListView.setAdapter(new ArrayAdapter<MyAppsSetup>(this.mContext, R.layout.item_image_multy_switch, R.id.single_select_item_title, this.mWappItemsList) {
                public View getView(int position, View convertView, ViewGroup parent) {
                    Log.d(HMBackgroundData.TAG, "Size :" + HMBackgroundData.this.mWappItemsList.size() + "-position :" + position);
                    View row = null;
                    ViewHolder viewHolder;
                    // New rows are inflated through ArrayAdapter, which puts the item's text into
                    // the title view; recycled rows reuse the holder stored in the tag.
                    if (convertView == null) {
                        row = super.getView(position, null, parent);
                        viewHolder = new ViewHolder();
                        viewHolder.layout = row;
                        viewHolder.watchAppIcon = row.findViewById(R.id.WatchApp_icon);
                        viewHolder.itemTitle = row.findViewById(R.id.single_select_item_title);
                        viewHolder.dataSwitch = row.findViewById(R.id.multy_select_item_switch);
                        viewHolder.divide = row.findViewById(R.id.SafetyDivider);
                        row.setTag(viewHolder);
                    } else {
                        viewHolder = (ViewHolder) convertView.getTag();
                        row = viewHolder.layout;
                    }
                    if (HMBackgroundData.this.mWappItemsList != null) {
                        // The background depends on position; with 3 rows, row 0 gets top corners
                        // and a divider, row 1 the plain ripple and a divider, and row 2 bottom
                        // corners without one. A single row gets all corners and no divider.
                        if (HMBackgroundData.this.mWappItemsList.size() == 1) {
                            viewHolder.layout.setBackground(HMBackgroundData.this.mContext.getDrawable(R.drawable.rounded_corner_ripple_effect));
                            viewHolder.divide.setVisibility(View.GONE);
                        } else if (position == 0) {
                            viewHolder.layout.setBackground(HMBackgroundData.this.mContext.getDrawable(R.drawable.top_round_corner_ripple_effect));
                            viewHolder.divide.setVisibility(View.VISIBLE);
                        } else if (position == HMBackgroundData.this.mWappItemsList.size() - 1) {
                            viewHolder.layout.setBackground(HMBackgroundData.this.mContext.getDrawable(R.drawable.bottom_rounded_corner_ripple_effect));
                            viewHolder.divide.setVisibility(View.GONE);
                        } else {
                            viewHolder.layout.setBackground(HMBackgroundData.this.mContext.getDrawable(R.drawable.list_ripple_effect));
                            viewHolder.divide.setVisibility(View.VISIBLE);
                        }
                        String imageName = HMBackgroundData.this.mWappItemsList.get(position).getImageName();
                        Drawable drawable = null;
                        // The icon is fetched for each bind using the current device ID; with no
                        // bytes or no drawable, the icon view is not changed.
                        byte[] imageArr = HostManagerInterface.getInstance().getImageByteArray(HostManagerUtils.getCurrentDeviceID(HMBackgroundData.this.mContext), imageName);
                        if (imageArr != null) {
                            drawable = HostManagerUtils.getDrawableFromByteArray(HMBackgroundData.this.mContext, imageArr);
                        }
                        // Visibility is only ever set to VISIBLE here, never hidden.
                        if (drawable != null) {
                            viewHolder.watchAppIcon.setVisibility(View.VISIBLE);
                            ((ImageView) viewHolder.watchAppIcon).setImageDrawable(drawable);
                        }
                        ((TextView) viewHolder.itemTitle).setText(HMBackgroundData.this.mWappItemsList.get(position).getName());
                        ((CustomSwitch) viewHolder.dataSwitch).setChecked(HMBackgroundData.this.mOptimizedApps.contains(HMBackgroundData.this.mWappItemsList.get(position).getPackageName()));
                        String language = HMBackgroundData.this.mContext.getResources().getConfiguration().locale.getLanguage();
                        // For Hebrew, Arabic and Persian the title is right-aligned. It is only set
                        // here, never reset on a recycled row.
                        if (language.equalsIgnoreCase("iw") || language.equalsIgnoreCase("ar") || language.equalsIgnoreCase("fa")) {
                            ((TextView) viewHolder.itemTitle).setGravity(Gravity.RIGHT);
                        }
                    }
                    return row;
                }
            });
            // Both lists share mNoAvailable as their empty view.
            this.mListView.setEmptyView(this.mNoAvailable);
            this.mListView.setSelectionFromTop(0, 0);
            this.mListView.setChoiceMode(1);
            // With no watch faces the section is hidden and the method returns, so no watch-face
            // adapter is set.
            if (this.mWatchFaceItemsList == null || this.mWatchFaceItemsList.size() == 0) {
                Log.d(TAG, "mWatchFaceItemsList is NULL");
                this.mLayoutListWatchFace.setVisibility(View.GONE);
                return;
            }
            this.mLayoutListWatchFace.setVisibility(View.VISIBLE);
            // Mirrors the app adapter but reads clock name, clock image and mOptimizedWatchFaces
            // from mWatchFaceItemsList.
            this.mWatchFaceListView.setAdapter(new ArrayAdapter<ClocksSetup>(this.mContext, R.layout.item_image_multy_switch, R.id.single_select_item_title, this.mWatchFaceItemsList) {
                public View getView(int position, View convertView, ViewGroup parent) {
                    Log.d(HMBackgroundData.TAG, "Size :" + HMBackgroundData.this.mWatchFaceItemsList.size() + "-position :" + position);
                    View row = null;
                    ViewHolder viewHolder;
                    if (convertView == null) {
                        row = super.getView(position, null, parent);
                        viewHolder = new ViewHolder();
                        viewHolder.layout = row;
                        viewHolder.watchAppIcon = row.findViewById(R.id.WatchApp_icon);
                        viewHolder.itemTitle = row.findViewById(R.id.single_select_item_title);
                        viewHolder.dataSwitch = row.findViewById(R.id.multy_select_item_switch);
                        viewHolder.divide = row.findViewById(R.id.SafetyDivider);
                        row.setTag(viewHolder);
                    } else {
                        viewHolder = (ViewHolder) convertView.getTag();
                        row = viewHolder.layout;
                    }
                    if (HMBackgroundData.this.mWatchFaceItemsList != null) {
                        if (HMBackgroundData.this.mWatchFaceItemsList.size() == 1) {
                            viewHolder.layout.setBackground(HMBackgroundData.this.mContext.getDrawable(R.drawable.rounded_corner_ripple_effect));
                            viewHolder.divide.setVisibility(View.GONE);
                        } else if (position == 0) {
                            viewHolder.layout.setBackground(HMBackgroundData.this.mContext.getDrawable(R.drawable.top_round_corner_ripple_effect));
                            viewHolder.divide.setVisibility(View.VISIBLE);
                        } else if (position == HMBackgroundData.this.mWatchFaceItemsList.size() - 1) {
                            viewHolder.layout.setBackground(HMBackgroundData.this.mContext.getDrawable(R.drawable.bottom_rounded_corner_ripple_effect));
                            viewHolder.divide.setVisibility(View.GONE);
                        } else {
                            viewHolder.layout.setBackground(HMBackgroundData.this.mContext.getDrawable(R.drawable.list_ripple_effect));
                            viewHolder.divide.setVisibility(View.VISIBLE);
                        }
                        String imageName = HMBackgroundData.this.mWatchFaceItemsList.get(position).getClockImageName();
                        Drawable drawable = null;
                        byte[] imageArr = HostManagerInterface.getInstance().getImageByteArray(HostManagerUtils.getCurrentDeviceID(HMBackgroundData.this.mContext), imageName);
                        if (imageArr != null) {
                            drawable = HostManagerUtils.getDrawableFromByteArray(HMBackgroundData.this.mContext, imageArr);
                        }
                        if (drawable != null) {
                            viewHolder.watchAppIcon.setVisibility(View.VISIBLE);
                            ((ImageView) viewHolder.watchAppIcon).setImageDrawable(drawable);
                        }
                        ((TextView) viewHolder.itemTitle).setText(HMBackgroundData.this.mWatchFaceItemsList.get(position).getClockName());
                        ((CustomSwitch) viewHolder.dataSwitch).setChecked(HMBackgroundData.this.mOptimizedWatchFaces.contains(HMBackgroundData.this.mWatchFaceItemsList.get(position).getPackageName()));
                        String language = HMBackgroundData.this.mContext.getResources().getConfiguration().locale.getLanguage();
                        if (language.equalsIgnoreCase("iw") || language.equalsIgnoreCase("ar") || language.equalsIgnoreCase("fa")) {
                            ((TextView) viewHolder.itemTitle).setGravity(Gravity.RIGHT);
                        }
                    }
                    return row;
                }
            });
            this.mWatchFaceListView.setEmptyView(this.mNoAvailable);
            this.mWatchFaceListView.setSelectionFromTop(0, 0);
            this.mWatchFaceListView.setChoiceMode(1);
        }
    }

    /**
     * Keeps only items whose getPushPrivilege is true and returns a new list, or null for null
     * input. Names starting with something other than an ASCII letter or digit come first.
     * Example: "Zoo", "!Go", "Abc" give "!Go", then "Abc" and "Zoo" in the order set by
     * HostManagerUtils' comparator.
     */
    public ArrayList<MyAppsSetup> processAppList(ArrayList<MyAppsSetup> tmpList) {
        if (tmpList == null) {
            return null;
        }
        ArrayList<MyAppsSetup> listAlph = new ArrayList();
        ArrayList<MyAppsSetup> listSpecial = new ArrayList();
        for (MyAppsSetup item : tmpList) {
            Log.d(TAG, "item :" + item.getClassName());
            // Entries without push privilege never reach the screen, mAllApps or the sent data.
            if (item.getPushPrivilege()) {
                if (isNameStartsWithAlphabetOrNumber(item.getName())) {
                    listAlph.add(item);
                } else {
                    listSpecial.add(item);
                }
            }
        }
        Collections.sort(listAlph, HostManagerUtils.sortMyAppsSetupListIntoAlphabetComparator);
        Collections.sort(listSpecial, HostManagerUtils.sortMyAppsSetupListIntoAlphabetComparator);
        // Appending the alphanumeric group after the special group sets the final order; both
        // groups are sorted separately first.
        listSpecial.addAll(listAlph);
        return listSpecial;
    }

    /**
     * Keeps push-privileged watch faces in their source order, unsorted; null input returns null.
     */
    public ArrayList<ClocksSetup> processListWatchFace(ArrayList<ClocksSetup> tmpList) {
        if (tmpList == null) {
            return null;
        }
        Log.i(TAG, "ListWatchFaceDisplay()");
        ArrayList<ClocksSetup> listWatchfaceDisplay = new ArrayList();
        for (ClocksSetup item : tmpList) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(" ListWatchFaceDisplay item :");
            stringBuilder.append(item.getClassName());
            stringBuilder.append("isPushPrivilege():");
            stringBuilder.append(item.getPushPrivilege());
            Log.d(TAG, stringBuilder.toString());
            if (item.getPushPrivilege()) {
                listWatchfaceDisplay.add(item);
            }
        }
        return listWatchfaceDisplay;
    }

    // True when the first character is an ASCII digit or letter
    private boolean isNameStartsWithAlphabetOrNumber(String appName) {
        // Example: "Zoo" gives true and "_x" gives false; an empty name throws
        // StringIndexOutOfBoundsException and a null name throws NullPointerException, and
        // processAppList catches neither.
        char first = appName.charAt(0);
        return (Integer.valueOf(first).intValue() > 47 && Integer.valueOf(first).intValue() < 58)
                || (Integer.valueOf(first).intValue() > 64 && Integer.valueOf(first).intValue() < 91)
                || (Integer.valueOf(first).intValue() > 96 && Integer.valueOf(first).intValue() < 123);
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that constructs the fragment; onStart registers it and onStop clears it.
     */
    private Handler mBackgroundDataHandler = new Handler() {
        public void handleMessage(Message msg) {
            // On message 4007 it reloads and refilters the app list, rebuilds the adapters and
            // sends the app set again; other messages are ignored.
            if (msg.what == 4007) {
                Log.d(HMBackgroundData.TAG, "mBackgroundDataHandler JSON_MESSAGE_CHANGE_MY_APPS_REORDER_FROM_WEARABLE");
                if (HMBackgroundData.this.mHostManagerInterface != null) {
                    HMBackgroundData.this.mWappItemsList = HMBackgroundData.this.mHostManagerInterface.getMyAppsSetup(HMBackgroundData.this.mDeviceId);
                    HMBackgroundData.this.mWappItemsList = HMBackgroundData.this.processAppList(HMBackgroundData.this.mWappItemsList);
                    HMBackgroundData.this.inflateList();
                    HMBackgroundData.this.sendPushDisabledData(HMBackgroundData.this.mOptimizedApps);
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Builds a JSON array with one {"pkgID": name} object per entry; an empty set sends "[]". Set
     * iteration order is unspecified, so the array order can vary.
     */
    public void sendPushDisabledData(HashSet<String> list) {
        JSONArray disabledApps = new JSONArray();
        try {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                String pkgName = (String) it.next();
                JSONObject disbadedObject = new JSONObject();
                disbadedObject.put("pkgID", pkgName);
                disabledApps.put(disbadedObject);
            }
        } catch (JSONException e) {
            Log.e(TAG, "JSONException ", e);
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("disabledApps.toString()");
        stringBuilder.append(disabledApps.toString());
        Log.i(TAG, stringBuilder.toString());
        // Needs mHostManagerInterface, which is assigned in onStart and set to null in onDestroy.
        this.mHostManagerInterface.logging(TAG, "sendPushDisabledData() send push disabled apps");
        this.mHostManagerInterface.sendJSONDataFromApp(this.mDeviceId, 7008, disabledApps.toString());
    }

    /**
     * Restores the saved master state, default false, and sets the on/off label before attaching
     * the change listener, so the restore itself does not save or send anything.
     */
    private void initMasterSwitch() {
        TextView title = (TextView) getActivity().findViewById(R.id.switch_text);
        boolean isEnabled = PreferenceManager.getDefaultSharedPreferences(this.mContext).getBoolean(MASTER_SWITCH_SETTING, false);
        // With the raw switch not clickable, taps reach the container listener from onStart, which
        // toggles the item.
        this.mMasterSwitch.setClickable(false);
        this.mMasterSwitchItem.setChecked(isEnabled);
        title.setText(isEnabled ? R.string.on_text : R.string.off_text);
        processSyncAppListSwitches();
        // Each change saves the state, updates mOptimizedApps and sends it. Visible rows are then
        // synced when the switch turns off, or when it turns on and every app is already chosen.
        this.mMasterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("[PUSH]onCheckedChanged() master switch is changed : ");
                stringBuilder.append(isChecked);
                Log.d(HMBackgroundData.TAG, stringBuilder.toString());
                HMBackgroundData.this.mMasterSwitchValue = isChecked;
                HMBackgroundData.this.processMasterSwitchClick(isChecked);
                // Example: with 2 apps and 1 chosen, turning on keeps that 1, the sizes differ,
                // and the rows are left as they are.
                if (isChecked && HMBackgroundData.this.mOptimizedApps.size() == HMBackgroundData.this.mAllApps.size()) {
                    HMBackgroundData.this.processSyncAppListSwitches();
                } else if (!isChecked) {
                    HMBackgroundData.this.processSyncAppListSwitches();
                }
            }
        });
        this.mListView.invalidateViews();
    }

    /**
     * Turning on with no apps chosen fills the set with a copy of mAllApps; turning off clears it.
     * Turning on with some already chosen keeps them. The result is saved and sent either way.
     */
    private void processMasterSwitchClick(boolean isChecked) {
        ((TextView) getActivity().findViewById(R.id.switch_text)).setText(isChecked ? R.string.on_text : R.string.off_text);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.mContext);
        pref.edit().putBoolean(MASTER_SWITCH_SETTING, isChecked).apply();
        // Example: 3 apps and none chosen, switch on, so all 3 names are chosen; switch off from
        // any state empties the set.
        if (!isChecked || this.mOptimizedApps.size() != 0) {
            if (!isChecked) {
                this.mOptimizedApps.clear();
            }
        } else {
            this.mOptimizedApps = (HashSet) this.mAllApps.clone();
        }
        // A new HashSet instance may be stored here after the clone, so listeners and getView read
        // mOptimizedApps at use time rather than holding it.
        pref.edit().putStringSet(DISABLED_APPS_SETTING, this.mOptimizedApps).apply();
        sendPushDisabledData(this.mOptimizedApps);
    }

    /**
     * Posted with runOnUiThread, which runs at once when already on the UI thread, as it is in
     * onStart and the switch listener.
     */
    private void processSyncAppListSwitches() {
        Log.d(TAG, "[PUSH]processSyncAppListSwitches() starts");
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                Log.d(HMBackgroundData.TAG, "[PUSH]processSyncAppListSwitches().runOnUiThread check all ");
                int listCount = HMBackgroundData.this.mListView.getCount();
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("listCount: ");
                stringBuilder.append(listCount);
                Log.d(HMBackgroundData.TAG, stringBuilder.toString());
                // getCount counts all items, but getChildAt only returns rows on screen; with 20
                // apps and 8 visible rows, 8 switches change, and the rest get their state from
                // getView.
                for (int i = 0; i < listCount; i++) {
                    View view = HMBackgroundData.this.mListView.getChildAt(i);
                    if (view != null) {
                        ((CustomSwitch) view.findViewById(R.id.multy_select_item_switch)).setChecked(HMBackgroundData.this.mMasterSwitchValue);
                    }
                }
            }
        });
    }

    /**
     * Decides whether the battery prompt applies: when the SharedCommonUtils device check passes,
     * the answer is the negation of isChinaModel; otherwise it is the negation of the other
     * HostManagerUtils check.
     */
    private boolean isGCMServiceSupported(Context context) {
        if (SharedCommonUtils.isSamsungDevice()) {
            return !HostManagerUtils.isChinaModel(context);
        }
        return !HostManagerUtils.isNonSamsungChinaPhone();
    }

    /**
     * Asks for the push package to be exempt from battery optimization, first with the direct
     * request dialog, then with the general settings screen if that launch throws. If the second
     * launch also fails, it is only logged.
     */
    private void checkOptimizeBatteryIgnored() {
        HostManagerInterface.getInstance().logging(TAG, "checkOptimizeBatteryIgnored() starts");
        PowerManager pm = (PowerManager) getActivity().getSystemService("power");
        // isIgnoringBatteryOptimizations and both settings actions exist only from API 23, so
        // older releases skip the check entirely.
        if (Build.VERSION.SDK_INT >= 23) {
            boolean ignored = pm.isIgnoringBatteryOptimizations("com.sec.spp.push");
            HostManagerInterface instance = HostManagerInterface.getInstance();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("checkOptimizeBatteryIgnored() isIgnored(com.sec.spp.push) = ");
            stringBuilder.append(ignored);
            instance.logging(TAG, stringBuilder.toString());
            // Already exempt means no screen is shown.
            if (!ignored) {
                try {
                    Intent intent = new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
                    intent.setData(Uri.parse("package:com.sec.spp.push"));
                    getActivity().startActivity(intent);
                } catch (Exception e) {
                    HostManagerInterface.getInstance().logging(TAG, "checkOptimizeBatteryIgnored() Ignore Battery Opmization popup throws exception");
                    e.printStackTrace();
                    // Reached only when the request intent fails to start; the settings screen
                    // lists apps rather than targeting the package.
                    Intent settingsIntent = new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS");
                    try {
                        getActivity().startActivity(settingsIntent);
                    } catch (Exception e2) {
                        HostManagerInterface.getInstance().logging(TAG, "checkOptimizeBatteryIgnored() show Ignore Battery Opmization Setting screen throws excetion too");
                        e2.printStackTrace();
                    }
                }
            }
        }
    }
}
