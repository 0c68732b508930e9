/*
 * Backs a sectioned list of the apps on a connected wearable: shown apps, hidden apps, fonts and
 * input methods, each under its own header row, with an optional footer row after the shown apps.
 * The constructor keeps the caller's lists. calPreloadCount caches their sizes and non-empty
 * flags, and the save*Icons methods build icon lists aligned index-for-index with those lists.
 * getCount, getItemViewType and getView all map a flat row position to a section and an index from
 * those cached values, so calPreloadCount must run again after any list change. The add and remove
 * buttons move entries between the shown and hidden lists and queue HideAppsSetup records, which
 * sendDataToGear later pushes to the host manager and the device.
 */
package com.samsung.android.gearoplugin.activity.watchapps;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDividerTextItem;
import com.samsung.android.gearoplugin.activity.setting.textinput.SAQuickMessageListActivity;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsPreCheckSettingCondition;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsTypeDecision;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.FontsSetup;
import com.samsung.android.hostmanager.aidl.HideAppsSetup;
import com.samsung.android.hostmanager.aidl.IMESetup;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row binding is stateful: getView stores the current row's holder in mView, and
 * appsSetupInListItem and the section branches write through that field. Rows must therefore be
 * bound one at a time, in the order getView sets them up.
 */
public class HMAppsAdapter extends BaseAdapter {
    private static final String TAG = HMAppsAdapter.class.getSimpleName();
    /**
     * True when the hidden list is non-empty. Like the other size and presence fields, it is
     * written only by calPreloadCount, and it decides whether the hidden section gets a header row
     * in the position arithmetic.
     */
    private boolean isHideAppsPresent;
    /**
     * Cached hidden-app count. getCount and getView use this value, not the live list size, so it
     * lags until calPreloadCount runs.
     */
    private int mHideAppsSize = 0;
    /**
     * Set through setParams. When false, the remove button on shown apps is removed from the
     * layout and the icon moves to the wider left margin.
     */
    private boolean mIsGearSupportHideApps;
    private String mNextItemViewType;
    /**
     * Called after every move between the shown and hidden lists, once the cached counts have been
     * refreshed.
     */
    private OnAppChangeListener onAppChangeListener;
    /**
     * True when the shown list is non-empty. In the layout without a footer, it adds the apps
     * header row, which shifts every later section by one.
     */
    private boolean isAppItemsList;
    private boolean isFontPresent;
    private int mFontSize = 0;
    public HostManagerInterface mHostManagerInterface = null;
    private Context mContext = null;
    /**
     * Holder of the row currently being bound. destroyAdapter can only release the views of the
     * last row held here.
     */
    private ViewHolder mView = null;
    private LayoutInflater mInflater = null;
    /**
     * Captured once in the constructor. sendDataToGear and appsSetupInListItem read the device id
     * again instead.
     */
    private String mDeviceId = "";
    private ArrayList<MyAppsSetup> mWappItemsList = null;
    private ArrayList<MyAppsSetup> mHideappItemsList = null;
    private ArrayList<FontsSetup> mFontSetupList = null;
    private ArrayList<IMESetup> mIMESetupList = null;
    /**
     * Icon list kept parallel to mWappItemsList. Both move handlers remove and append by the same
     * index so that icon i always belongs to app i.
     */
    private ArrayList<Drawable> mAppIconsList = null;
    /**
     * Icon list parallel to mHideappItemsList, kept in step the same way as the shown-app icons.
     */
    private ArrayList<Drawable> mHideAppIconsList = null;
    private ArrayList<Drawable> mImeIconsList = null;
    private ArrayList<Drawable> mFontIconsList = null;
    private ArrayList<String> IconBadgeList = null;
    private boolean isIMEPresent;
    private int mIMESize = 0;
    /**
     * Number of shown apps that are not both preloaded and displayable, recomputed on every
     * calPreloadCount.
     */
    private int mNotPreloadCount = 0;
    /**
     * When true, the list uses the short layout: apps header at 0, apps at 1..N, footer at N + 1.
     */
    private boolean mHasFooter = false;
    /**
     * Pending hide (true) and unhide (false) changes, queued by the buttons and consumed by
     * sendDataToGear.
     */
    private ArrayList<HideAppsSetup> mHideAppsSetupList;

    /**
     * Class name whose settings button is offered only when some broadcast receiver handles the
     * calendar view action checked in appsSetupInListItem.
     */
    private static final String CLASS_NAME_CALENDAR = "com.samsung.w-calendar2";

    /**
     * View type ids. They must stay in 0..getViewTypeCount()-1, because the list keeps its
     * recycled rows per type.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    private static final int TYPE_FOOTER = 2;

    /**
     * Keeps the caller's list references without copying them. The add and remove buttons and
     * destroyAdapter's clear calls therefore change the caller's lists too.
     */
    public HMAppsAdapter(Context context, int selectTab, ArrayList<MyAppsSetup> appsList,
            ArrayList<MyAppsSetup> hideappsList, ArrayList<FontsSetup> fontlist, ArrayList<IMESetup> imelist) {
        Log.i(TAG, "HMAppsAdapter() - Constructor");

        mInflater = LayoutInflater.from(context);
        mContext = context;
        mWappItemsList = appsList;
        mHideappItemsList = hideappsList;
        mFontSetupList = fontlist;
        mIMESetupList = imelist;

        // The host manager singleton and the device id are fetched once here. The icon loaders and
        // sendDataToGear fetch the device id again on each call.
        mHostManagerInterface = HostManagerInterface.getInstance();
        mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        mHideAppsSetupList = new ArrayList();

        // Runs before the first getCount so that the section flags and sizes match the lists. Its
        // return value is only logged here.
        int preloadCnt = calPreloadCount();
        Log.d(TAG, "HMAppsAdapter() preloadCnt : " + preloadCnt);
        // Icons are built after mContext is set, because each loader reads resources and copies
        // image files through it.
        saveIcons();
    }

    /**
     * Both flags are read on every getCount, getItemViewType and getView. Changing them after the
     * list is shown takes effect only when the rows are laid out again.
     */
    public void setParams(boolean hasFooter, boolean isSupportHideApps) {
        mHasFooter = hasFooter;
        mIsGearSupportHideApps = isSupportHideApps;
    }

    /**
     * Must be set before any add or remove button is clicked, since both click handlers call the
     * listener directly.
     */
    public void setListener(final OnAppChangeListener listener) {
        this.onAppChangeListener = listener;
    }

    /**
     * Each loader replaces one icon list from its matching data list. They share no state, so
     * their order does not matter.
     */
    public void saveIcons() {
        saveAppsIcons();
        saveHideAppIcons();
        saveIMEIcons();
        saveFontIcons();
    }

    /**
     * Applies the queued hide and unhide changes, then sends the device the full resulting hide
     * state of every app, not just the changed ones.
     */
    public void sendDataToGear() throws JSONException {
        Log.d(TAG, "start sendDataToGear()");
        // Nothing is sent when no change is queued, or when an earlier call has already set the
        // queue to null.
        if (mHideAppsSetupList != null && mHideAppsSetupList.size() != 0) {
            for (int i = 0; i < mHideAppsSetupList.size(); i++) {
                Log.d(TAG,
                        "mHideAppsSetupList  ::" + mHideAppsSetupList.get(i).getName() + "   "
                                + mHideAppsSetupList.get(i).isChecked());
            }
            // The queued changes are stored first, so the getMyAppsSetup call below returns hide
            // states that already include them.
            mHostManagerInterface.setHideAppsInMyAppSetup(mDeviceId, mHideAppsSetupList);
            ArrayList<MyAppsSetup> mAppsList = mHostManagerInterface.getMyAppsSetup(mDeviceId);
            JSONArray dataArray = new JSONArray();
            // Each app becomes an object with its class name under "appid" and its hide state
            // under "hide". A JSONException from these puts leaves the method, while the message
            // fields below catch and print their own.
            for (MyAppsSetup data : mAppsList) {
                JSONObject newDataObject = new JSONObject();
                newDataObject.put("appid", data.getClassName());
                newDataObject.put("hide", data.getHideState());
                dataArray.put(newDataObject);
            }
            Log.d(TAG, "send using Id mgr_host_message_delivery_req");

            // The message carries the request id, the device id and the data array under "data",
            // and is sent as a string.
            JSONObject message = new JSONObject();
            try {
                message.put("msgId", "mgr_hide_apps_req");
                message.put("deviceId", mDeviceId);
                message.put("data", dataArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.d(TAG, "send using Id mgr_host_message_delivery_req  " + message);
            if (mHostManagerInterface != null) {
                // The device id is read again here rather than taken from mDeviceId, and is sent
                // with the fixed number as the target of sendJSONDataFromApp.
                mHostManagerInterface.sendJSONDataFromApp(HostManagerUtils.getCurrentDeviceID(mContext), 5055,
                        message.toString());
            } else {
                Log.d(TAG, "mHostManagerInterface is null");
            }

            // The queue is emptied and then set to null, so a repeated call only logs.
            if (mHideAppsSetupList != null) {
                mHideAppsSetupList.clear();
                mHideAppsSetupList = null;
            }
        } else {
            Log.d(TAG, "mHideAppsSetupList is null");
        }
    }

    /**
     * Returns the count from the most recent calPreloadCount, not a fresh count.
     */
    public int getNotPreloadCount() {
        Log.i(TAG, "getNotPreloadCount()");
        return mNotPreloadCount;
    }
    /**
     * Three types: item, separator and footer, matching the constants above.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }


    /**
     * Footer layout: the footer is at N + 1, where N is the number of shown apps, the header is at
     * 0, and everything else is an item. Otherwise, separators sit at 0 and after each earlier
     * section.
     */
    public int getItemViewType(int position) {
        if (mHasFooter) {
            if (position == (mWappItemsList.size() + 1)) {
                /*footer*/
                return TYPE_FOOTER;
            } else if (position == 0) {
                /*header*/
                return TYPE_SEPARATOR;
            } else {
                /*item*/
                return TYPE_ITEM;
            }
        } else {
            // Example: with 3 shown, 2 hidden, 1 font and 1 IME entry, the separators are at 0, 4,
            // 7 and 9. With no shown apps, the first two tests both give 0, and that row becomes
            // the hidden-apps header.
            if (position == 0 ||
                position == (mWappItemsList.size() + (isAppItemsList ? 1 : 0)) ||
                position == (mWappItemsList.size() + (isAppItemsList ? 1 : 0) + mHideAppsSize + (isHideAppsPresent ? 1 : 0)) ||
                position == (mWappItemsList.size() + (isAppItemsList ? 1 : 0) + mHideAppsSize + (isHideAppsPresent ? 1 : 0) + mFontSize + (isFontPresent ? 1 : 0))) {
               return TYPE_SEPARATOR; //for headers
            }
            return TYPE_ITEM;
        }
    }

    @Override
    public int getCount() {
        // Example: 3 shown + 1 font + 1 IME + 2 hidden = 7 entries, plus 4 headers for the
        // non-empty sections, gives 11 rows, or 12 with a footer.
        int listCount = mWappItemsList.size() + mFontSize + mIMESize + mHideAppsSize;
        Log.d(TAG, "mFontSize " + mFontSize + ", mIMESize " + mIMESize + ", mHideAppsSize " + mHideAppsSize);
        if (isAppItemsList) listCount = listCount + 1;
        if (isFontPresent) listCount = listCount + 1;
        if (isIMEPresent) listCount = listCount + 1;
        if (isHideAppsPresent) listCount = listCount + 1;
        if (mHasFooter) listCount = listCount + 1;

        Log.d(TAG, "getCount = " + listCount);
        return listCount;
    }

    @Override
    public String getItem(int position) {
        return "";
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        View view1 = convertView;
        // A holder is created only for a freshly inflated row. A recycled view already has the
        // right type, because the list recycles per view type.
        if (view1 == null) {
            mView = new ViewHolder();

            switch (type) {
                case TYPE_ITEM:
                    Log.d(TAG, "TYPE_ITEM position: " + position);
                    view1 = mInflater.inflate(R.layout.item_manager_apps, null);
                    view1.setBackgroundResource(R.xml.xml_listitem_selector);
                    mView.appImage = (ImageView) view1.findViewById(R.id.watchapp_icon);
                    mView.frameAppIcon = (FrameLayout) view1.findViewById(R.id.app_icon);
                    mView.btnaddAppImage = (ImageButton) view1.findViewById(R.id.add);
                    mView.downloadAppImage = (ImageView) view1.findViewById(R.id.watchapp_icon_downloaded);

                    mView.appName = (TextView) view1.findViewById(R.id.watchapp_name);
                    mView.wappsSettingLayout = (LinearLayout) view1.findViewById(R.id.settingLayout);
                    mView.applicationsSetting = (LinearLayout) view1.findViewById(R.id.application_setting);
                    mView.wappsSettingsLayout = (RelativeLayout) view1.findViewById(R.id.settingsLayout);
                    mView.updateBadge = (ImageView) view1.findViewById(R.id.txtCount);
                    mView.item_divider = (RelativeLayout) view1.findViewById(R.id.app_item_divider);

                    //Layout Direction for items
                    int orientation = mContext.getApplicationContext().getResources().getConfiguration().getLayoutDirection();
                    // In a right-to-left layout, item names are aligned to the right. This is set
                    // only once, at inflation.
                    if (orientation == View.LAYOUT_DIRECTION_RTL) {
                        mView.appName.setGravity(Gravity.RIGHT);
                    }
                    break;

                case TYPE_SEPARATOR:
                    Log.d(TAG, "TYPE_SEPARATOR position: " + position);
                    view1 = mInflater.inflate(R.layout.separator, parent, false);
                    mView.headerText = (SettingDividerTextItem) view1.findViewById(R.id.textSeparator);
                    break;

                case TYPE_FOOTER:
                    Log.d(TAG, "TYPE_FOOTER position: " + position);
                    view1 = mInflater.inflate(R.layout.item_type_footer, parent, false);
                    mView.idmanageapps = (TextView) view1.findViewById(R.id.id_manage_apps);
                    break;
            }
            view1.setTag(mView);

        } else {
            // A recycled row keeps the margins, visibility, listeners and backgrounds from its
            // last binding. This is why each branch below sets them again.
            mView = (ViewHolder) view1.getTag();

        }

        // The footer's click listener is reattached on every bind so a recycled footer row always
        // opens the manage (uninstall) screen, HMWatchAppsUninstallFragment.
        if (mHasFooter && position == (mWappItemsList.size() + 1)) {
            view1.findViewById(R.id.manage_app_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "Footer click: Start HMWatchAppsUninstallFragment");
                    Navigator.startSecondLvlFragment(mContext, HMWatchAppsUninstallFragment.class);
                }
            });
        }
        
       // Shown apps occupy positions 1..N and map to index position - 1. The first row gets a
       // top-rounded background and the last a bottom-rounded one; a single app gets fully rounded
       // corners.
       if (position > 0 && (position < (mWappItemsList.size() + 1))) {
            if(mWappItemsList.size() == 1) {
               view1.setBackgroundResource(R.drawable.rounded_corner_ripple_effect);
               mView.item_divider.setVisibility(View.VISIBLE);
            }else if (position == 1){
               view1.setBackgroundResource(R.drawable.top_round_corner_ripple_effect);
               mView.item_divider.setVisibility(View.VISIBLE);
            }else if (position == mWappItemsList.size()){
               // When a footer follows, the last app keeps the plain background, so the group
               // continues into the footer row.
               if(mHasFooter){
                    view1.setBackgroundResource(R.drawable.list_ripple_effect);
                    mView.item_divider.setVisibility(View.GONE);
               } else {
                    view1.setBackgroundResource(R.drawable.bottom_rounded_corner_ripple_effect);
                    mView.item_divider.setVisibility(View.GONE);
               }
            }
            else {
                view1.setBackgroundResource(R.drawable.list_ripple_effect);
                mView.item_divider.setVisibility(View.VISIBLE);
            }
           
            // Binds name, icon, buttons and badge through mView, so it must run after mView is set
            // above.
            appsSetupInListItem(position - 1);
            // For the two package names checked here, the settings entry is forced visible with
            // its setting listener, whatever appsSetupInListItem decided. The listener then routes
            // them to the quick message screens.
            if (mWappItemsList.get(position - 1).getPackageName().equalsIgnoreCase("com.samsung.message")) {
                mView.applicationsSetting.setVisibility(View.VISIBLE);
                Log.d(TAG, "setting com.samsung.message ");
                mView.applicationsSetting.setOnClickListener(new wappsSettingClickListener(mContext, position - 1));
                mView.applicationsSetting.setContentDescription(mWappItemsList.get(position - 1).getName() + " " + mContext.getResources().getString(R.string.settings)
                        + " " + mContext.getResources().getString(R.string.button_tts));
            }else if (mWappItemsList.get(position - 1).getPackageName().equalsIgnoreCase("com.samsung.w-logs2")) {
                mView.applicationsSetting.setVisibility(View.VISIBLE);
                Log.d(TAG, "setting com.samsung.w-logs2 ");
                mView.applicationsSetting.setOnClickListener(new wappsSettingClickListener(mContext, position - 1));
                mView.applicationsSetting.setContentDescription(mWappItemsList.get(position - 1).getName() + " " + mContext.getResources().getString(R.string.settings)
                        + " " + mContext.getResources().getString(R.string.button_tts));
            } 
             
        } else if (position > (mWappItemsList.size() + (isAppItemsList ? 1 : 0))
                && position < (mWappItemsList.size() + (isAppItemsList ? 1 : 0) + mHideAppsSize + 1)
                && isHideAppsPresent) {
            // Example: with 3 shown apps and 2 hidden ones, the hidden header is row 4 and hidden
            // apps are rows 5 and 6.
            Log.d(TAG, "hide item at position " + position);

            // The margins are reset to 10 dp and 115 dp because this row may be recycled from a
            // shown app that used 24 dp and 80 dp.
            LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) mView.frameAppIcon.getLayoutParams();
            layoutParams.setMarginStart(SharedCommonUtils.convertDpToPixel(10, mContext));
            mView.frameAppIcon.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mView.item_divider.getLayoutParams();
            params.setMarginStart(SharedCommonUtils.convertDpToPixel(115, mContext));
            mView.item_divider.setLayoutParams(params);

            // The first hidden row is at N + 2, right after the hidden header; the last is at N +
            // H + 1. In the example, these are 5 and 6.
            if(mHideappItemsList.size() == 1) {
               view1.setBackgroundResource(R.drawable.rounded_corner_ripple_effect);
               mView.item_divider.setVisibility(View.GONE);
            }else if(position == (mWappItemsList.size() + 2)){
               view1.setBackgroundResource(R.drawable.top_round_corner_ripple_effect);
               mView.item_divider.setVisibility(View.VISIBLE);
            }
            else if(position == (mWappItemsList.size() + mHideAppsSize + 1)){
               view1.setBackgroundResource(R.drawable.bottom_rounded_corner_ripple_effect);
               mView.item_divider.setVisibility(View.GONE);
            } else {
               view1.setBackgroundResource(R.drawable.list_ripple_effect);
               mView.item_divider.setVisibility(View.VISIBLE);
            }

            // A hidden app's index is position minus the rows before it: N apps, the apps header
            // when N > 0, and the hide header. In the example,
            // positions 5 and 6 map to indices 0 and 1.
            mView.appName.setText(mHideappItemsList.get(position - (mWappItemsList.size() + (isAppItemsList ? 1 : 0) + 1)).getName());
            // The add button is always enabled on hidden rows, whatever the hide-apps support flag
            // from setParams says.
            mView.btnaddAppImage.setAlpha(1.0f);
            mView.btnaddAppImage.setEnabled(true);
            mView.btnaddAppImage.setImageResource(R.drawable.manager_btn_add);
            mView.btnaddAppImage.setContentDescription(mContext.getResources().getString(R.string.add_btn_description));
            // Moves this hidden app back to the end of the shown list. The index comes from the
            // position captured when the row was bound, so it is right only if the row is rebound
            // after every list change.
            mView.btnaddAppImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "setOnClickListener()");

                    MyAppsSetup data = mHideappItemsList.get(position - (mWappItemsList.size() + (isAppItemsList ? 1 : 0) + 1));
                    Drawable icon = mHideAppIconsList.get(position - (mWappItemsList.size() + (isAppItemsList ? 1 : 0) + 1));
                    // Both removals use the same index, so the hidden names and icons stay
                    // aligned.
                    mHideappItemsList.remove(position - (mWappItemsList.size() + (isAppItemsList ? 1 : 0) + 1));
                    mHideAppIconsList.remove(position - (mWappItemsList.size() + (isAppItemsList ? 1 : 0) + 1));
                    mWappItemsList.add(data);
                    mAppIconsList.add(icon);
                    // false queues an unhide. The remove button on shown apps queues true.
                    mHideAppsSetupList.add(new HideAppsSetup(data.getName(), data.getPackageName(), data.getClassName(), data.getImageName(), false));
                    
                    // Sizes and flags are recounted before the listener runs, so any later
                    // getCount sees the moved entry.
                    calPreloadCount();
                    onAppChangeListener.onSetHidenApp();
                }
            });

            mView.appImage.setVisibility(View.VISIBLE);
            // The icon is set only when the hidden icon list is non-empty. Otherwise, a recycled
            // row keeps its earlier image.
            if (mHideAppIconsList != null && mHideAppIconsList.size() > 0) {
                Log.d(TAG, "setting hide image ");
                mView.appImage.setImageDrawable(mHideAppIconsList.get(position - (mWappItemsList.size() + (isAppItemsList ? 1 : 0) + 1)));
            }
            
            // Detail clicks receive the hidden-list index computed from this row's position.
            mView.wappsSettingLayout.setOnClickListener(new HideAppsDetailClickListener(mContext, position - (mWappItemsList.size() + (isAppItemsList ? 1 : 0) + 1)));
            // to disable setting button. 
            mView.applicationsSetting.setVisibility(View.GONE);
            // The badge and the settings entry apply only to shown apps, so a row recycled from
            // one must have both hidden.
            mView.updateBadge.setVisibility(View.GONE);

        } else if (position > (mWappItemsList.size() + (isAppItemsList ? 1 : 0) + mHideAppsSize + (isHideAppsPresent ? 1 : 0))
                && isFontPresent
                && position < (mWappItemsList.size() + (isAppItemsList ? 1 : 0) + mHideAppsSize + (isHideAppsPresent ? 1 : 0) + (mFontSize) + 1)) {
                // Example: with 3 shown and 2 hidden apps, the font header is row 7. The first
                // font at row 8 maps to index 8 - (3 + 2 + 1 + 1 + 1) = 0.
                Log.d(TAG, "font item at position " + position);

                LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) mView.frameAppIcon.getLayoutParams();
                layoutParams.setMarginStart(SharedCommonUtils.convertDpToPixel(10, mContext));
                mView.frameAppIcon.setLayoutParams(layoutParams);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mView.item_divider.getLayoutParams();
                params.setMarginStart(SharedCommonUtils.convertDpToPixel(115, mContext));
                mView.item_divider.setLayoutParams(params);

                // The first font row directly follows the font header. A single font gets fully
                // rounded corners, and the last font a bottom-rounded background.
                if(mFontSetupList.size() == 1) {
                   view1.setBackgroundResource(R.drawable.rounded_corner_ripple_effect);
                   mView.item_divider.setVisibility(View.GONE);
                }else if(position == (mWappItemsList.size() + (isAppItemsList ? 1 : 0) + mHideAppsSize + (isHideAppsPresent ? 1 : 0) + 1)){
                   view1.setBackgroundResource(R.drawable.top_round_corner_ripple_effect);
                   mView.item_divider.setVisibility(View.VISIBLE);
                }
                else if(position == (mWappItemsList.size() + (isAppItemsList ? 1 : 0) + mHideAppsSize + mFontSize + (isFontPresent ? 1 : 0))){
                   view1.setBackgroundResource(R.drawable.bottom_rounded_corner_ripple_effect);
                   mView.item_divider.setVisibility(View.GONE);
                } else {
                   view1.setBackgroundResource(R.drawable.list_ripple_effect);
                   mView.item_divider.setVisibility(View.VISIBLE);
                }

                mView.appImage.setVisibility(View.VISIBLE);
                mView.appName.setText(mFontSetupList.get(position
                        - (mWappItemsList.size() + (mHideAppsSize + (isAppItemsList ? 1 : 0))
                        + (isHideAppsPresent ? 1 : 0) + (isFontPresent ? 1 : 0))).getName());
                // Fonts cannot be moved between lists, so the add button is shown dimmed at 0.2
                // alpha and disabled.
                mView.btnaddAppImage.setAlpha(0.2f);
                mView.btnaddAppImage.setEnabled(false);
                mView.btnaddAppImage.setImageResource(R.drawable.manager_btn_add);
                if (mFontIconsList != null && mFontIconsList.size() > 0) {
                    Log.d(TAG, "setting font image ");
                    mView.appImage.setImageDrawable(mFontIconsList.get(position
                            - (mWappItemsList.size() + mHideAppsSize + (isAppItemsList ? 1 : 0) + (isHideAppsPresent ? 1 : 0)
                            + (isFontPresent ? 1 : 0))));
                }
                // The font detail listener gets the same index used for the name and the icon.
                mView.wappsSettingLayout.setOnClickListener(new fontDetailClickListener(mContext, position
                        - (mWappItemsList.size() + mHideAppsSize + (isAppItemsList ? 1 : 0) + (isHideAppsPresent ? 1 : 0)
                        + (isFontPresent ? 1 : 0))));
                // to disable setting button.
                mView.applicationsSetting.setVisibility(View.GONE);
                mView.updateBadge.setVisibility(View.GONE);

        } else if (position > (mWappItemsList.size() + (isAppItemsList ? 1 : 0) + mHideAppsSize + (isHideAppsPresent ? 1 : 0) + mFontSize + (isFontPresent ? 1 : 0))
                && isIMEPresent
                && position < (mWappItemsList.size() + (isAppItemsList ? 1 : 0) + mHideAppsSize + (isHideAppsPresent ? 1 : 0) + mFontSize
                    + (isFontPresent ? 1 : 0) + mIMESize + 1)) {
                // Example: with one font, the IME header is row 9, and the first IME at row 10
                // maps to index 10 - 10 = 0, since the offset sums all earlier rows including the
                // IME header.
                Log.d(TAG, "ime item at position " + position);

                LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) mView.frameAppIcon.getLayoutParams();
                layoutParams.setMarginStart(SharedCommonUtils.convertDpToPixel(10, mContext));
                mView.frameAppIcon.setLayoutParams(layoutParams);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mView.item_divider.getLayoutParams();
                params.setMarginStart(SharedCommonUtils.convertDpToPixel(115, mContext));
                mView.item_divider.setLayoutParams(params);

                // The background follows the same rule as the other sections: single, first, last
                // or middle of the IME group.
                if(mIMESetupList.size() == 1) {
                   view1.setBackgroundResource(R.drawable.rounded_corner_ripple_effect);
                   mView.item_divider.setVisibility(View.GONE);
                }else if(position == (mWappItemsList.size() + (isAppItemsList ? 1 : 0) + mHideAppsSize + (isHideAppsPresent ? 1 : 0) + mFontSize + (isFontPresent ? 1 : 0) + 1)){
                   view1.setBackgroundResource(R.drawable.top_round_corner_ripple_effect);
                   mView.item_divider.setVisibility(View.VISIBLE);
                }
                else if(position == (mWappItemsList.size() + (isAppItemsList ? 1 : 0) + mHideAppsSize + mFontSize + (isFontPresent ? 1 : 0) + mIMESize + (isIMEPresent ? 1 : 0))){
                   view1.setBackgroundResource(R.drawable.bottom_rounded_corner_ripple_effect);
                   mView.item_divider.setVisibility(View.GONE);
                } else {
                   view1.setBackgroundResource(R.drawable.list_ripple_effect);
                   mView.item_divider.setVisibility(View.VISIBLE);
                }

                mView.appName.setText(mIMESetupList.get(position
                        - (mWappItemsList.size() + (isAppItemsList ? 1 : 0) + mHideAppsSize + (isHideAppsPresent ? 1 : 0)
                        + mFontSize + (isFontPresent ? 1 : 0) + (isIMEPresent ? 1 : 0))).getName());

                mView.appImage.setVisibility(View.VISIBLE);
                // Input methods cannot be moved either, so the add button is dimmed and disabled.
                mView.btnaddAppImage.setAlpha(0.2f);
                mView.btnaddAppImage.setEnabled(false);
                mView.btnaddAppImage.setImageResource(R.drawable.manager_btn_add);
                if (mImeIconsList != null && mImeIconsList.size() > 0) {
                    Log.d(TAG, "setting ime image ");
                    mView.appImage.setImageDrawable(mImeIconsList.get(position - (mWappItemsList.size()
                            + (isAppItemsList ? 1 : 0) + mHideAppsSize + (isHideAppsPresent ? 1 : 0) + mFontSize
                            + (isFontPresent ? 1 : 0) + (isIMEPresent ? 1 : 0))));
                }
                // to disable setting button.
                mView.applicationsSetting.setVisibility(View.GONE);
                mView.updateBadge.setVisibility(View.GONE);
                // The detail listener gets the IME index computed by the same offset as the name.
                mView.wappsSettingLayout.setOnClickListener(new IMEDetailClickListener(mContext, position
                        - (mWappItemsList.size() + (isAppItemsList ? 1 : 0) + mHideAppsSize + (isHideAppsPresent ? 1 : 0)
                        + mFontSize + (isFontPresent ? 1 : 0) + (isIMEPresent ? 1 : 0))));
        }else if (position == (mWappItemsList.size() + (isAppItemsList ? 1 : 0)) && isHideAppsPresent) {
            // The hidden header sits at N plus the apps header. When N is 0, that is row 0, so
            // this branch must be checked before the apps-header case.
            Log.d(TAG, "Hide Apps HEADER :" + position);
            mView.headerText.setText(R.string.hide_apps_header);
        } else if (position == (mWappItemsList.size() + (isAppItemsList ? 1 : 0) + mHideAppsSize + (isHideAppsPresent ? 1 : 0))
                && isFontPresent) {
            // The font header follows the hidden section: row 7 in the 3-shown, 2-hidden example.
            Log.d(TAG, "FONT HEADER :" + position);
            mView.headerText.setText(R.string.font_heading);
        } else if (position == (mWappItemsList.size() + (isAppItemsList ? 1 : 0) + mHideAppsSize + (isHideAppsPresent ? 1 : 0) + mFontSize
                + (isFontPresent ? 1 : 0)) && isIMEPresent) {
            // The IME header follows the font section: row 9 in the same example.
            Log.d(TAG, "IME HEADER :" + position);
            mView.headerText.setText(R.string.setting_textinput_keyboard);
        } else if (position == 0) {
            // Apps header. In the footer layout, the row is shrunk to 1 pixel in height and set to
            // GONE, so no header shows.
            Log.d(TAG, "APP HEADER :" + position);
            if (!mHasFooter) {
                mView.headerText.setVisibility(View.VISIBLE);
                mView.headerText.setText(R.string.header_apps_shown_watch);
            } else {
                view1.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                view1.setVisibility(View.GONE);
            }

        }
        return view1;
    }


    /**
     * Fills the current row for shown-app index position. If that index is not in the list, only
     * the final release check runs.
     */
    public void appsSetupInListItem(int position) {
        if (mWappItemsList != null && mWappItemsList.size() > position && mWappItemsList.get(position) != null) {
            mView.downloadAppImage.setVisibility(View.GONE);
            mView.appImage.setVisibility(View.VISIBLE);

            // An icon list shorter than the app list throws here; the exception is caught, and the
            // row keeps whatever image it had before.
            try {
                if (mAppIconsList != null) {
                    mView.appImage.setImageDrawable(mAppIconsList.get(position));
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }

            mView.appName.setText(mWappItemsList.get(position).getName());
            mView.btnaddAppImage.setImageResource(R.drawable.gm_settings_ic_remove);
            mView.btnaddAppImage.setContentDescription(mContext.getResources().getString(R.string.remove_btn_description));
            // Moves this app to the end of the hidden list together with its icon, using the index
            // captured at bind time.
            mView.btnaddAppImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "onClick()");

                    MyAppsSetup data = mWappItemsList.get(position);
                    
                    Drawable icon = mAppIconsList.get(position);
                    mWappItemsList.remove(position);
                    mAppIconsList.remove(position);
                    mHideappItemsList.add(data);
                    mHideAppIconsList.add(icon);
                    // true queues a hide for sendDataToGear.
                    mHideAppsSetupList.add(new HideAppsSetup(data.getName(), data.getPackageName(), data.getClassName(), data.getImageName(), true));
                    
                    // Recounts before notifying, so the next layout pass has the new section
                    // sizes.
                    calPreloadCount();
                    onAppChangeListener.onSetHidenApp();
                }
            });

            // For the entry whose package and class both equal this value, the remove button is
            // always disabled and dimmed. It stays in the layout only when hiding is supported.
            if(mWappItemsList.get(position).getPackageName().equals("com.samsung.clocksetting") && mWappItemsList.get(position).getClassName().equals("com.samsung.clocksetting")) {
                Log.d("TAG", "check com.samsung.clocksetting:true");
                Log.d("TAG", "mIsGearSupportHideApps:"+mIsGearSupportHideApps);

                // With no hide support, the button is removed from the layout, so the icon takes
                // the 24 dp margin and the divider the 80 dp one.
                if (!mIsGearSupportHideApps) {
                    mView.btnaddAppImage.setEnabled(false);
                    mView.btnaddAppImage.setAlpha(0.2f);
                    mView.btnaddAppImage.setVisibility(View.GONE);
                    LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) mView.frameAppIcon.getLayoutParams();
                    layoutParams.setMarginStart(SharedCommonUtils.convertDpToPixel(24, mContext));
                    mView.frameAppIcon.setLayoutParams(layoutParams);

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mView.item_divider.getLayoutParams();
                    params.setMarginStart(SharedCommonUtils.convertDpToPixel(80, mContext));
                    mView.item_divider.setLayoutParams(params);
                } else {
                    mView.btnaddAppImage.setEnabled(false);
                    mView.btnaddAppImage.setAlpha(0.2f);
                    mView.btnaddAppImage.setVisibility(View.VISIBLE);

                    LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) mView.frameAppIcon.getLayoutParams();
                    layoutParams.setMarginStart(SharedCommonUtils.convertDpToPixel(10, mContext));
                    mView.frameAppIcon.setLayoutParams(layoutParams);

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mView.item_divider.getLayoutParams();
                    params.setMarginStart(SharedCommonUtils.convertDpToPixel(115, mContext));
                    mView.item_divider.setLayoutParams(params);
                }
            } else {
                Log.d("TAG", "check com.samsung.clocksetting:false");
                Log.d("TAG", "mIsGearSupportHideApps:"+mIsGearSupportHideApps);

                // Every other app gets a working remove button when hiding is supported; otherwise
                // the button is removed and the wide margins apply.
                if (!mIsGearSupportHideApps) {
                    mView.btnaddAppImage.setEnabled(false);
                    mView.btnaddAppImage.setAlpha(0.2f);
                    mView.btnaddAppImage.setVisibility(View.GONE);

                    LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) mView.frameAppIcon.getLayoutParams();
                    layoutParams.setMarginStart(SharedCommonUtils.convertDpToPixel(24, mContext));
                    mView.frameAppIcon.setLayoutParams(layoutParams);

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mView.item_divider.getLayoutParams();
                    params.setMarginStart(SharedCommonUtils.convertDpToPixel(80, mContext));
                    mView.item_divider.setLayoutParams(params);
                } else {
                    // These values are set explicitly because a recycled row may come from the
                    // disabled case above.
                    mView.btnaddAppImage.setAlpha(1.0f);
                    mView.btnaddAppImage.setEnabled(true);
                    mView.btnaddAppImage.setVisibility(View.VISIBLE);

                    LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) mView.frameAppIcon.getLayoutParams();
                    layoutParams.setMarginStart(SharedCommonUtils.convertDpToPixel(10, mContext));
                    mView.frameAppIcon.setLayoutParams(layoutParams);

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mView.item_divider.getLayoutParams();
                    params.setMarginStart(SharedCommonUtils.convertDpToPixel(115, mContext));
                    mView.item_divider.setLayoutParams(params);

                }
            }

            // Settings start as supported. An app that asks for a precheck is evaluated against
            // its setting file under "AppSetting", and two fixed class names are then always
            // excluded.
            boolean bSupported = true;
            if (mWappItemsList.get(position).getPreCheckSettingCondition()) {
                SettingsPreCheckSettingCondition mSettingsPreCheckSettingCondition = new SettingsPreCheckSettingCondition(
                        mContext);
                bSupported = mSettingsPreCheckSettingCondition.getResultParsingMotherConditionOfSetting(
                        mWappItemsList.get(position).getSettingFileName(), "AppSetting");
            }
            // To disable settings button for music player app
            if (mWappItemsList.get(position).getClassName().equals("com.samsung.w-music-player")) {
                bSupported = false;
            }
            if (mWappItemsList.get(position).getClassName().equals("com.samsung.w-gallery")) {
                bSupported = false;
            }

            // Only the calendar class can turn this off: it stays true when at least one broadcast
            // receiver resolves the intent.
            boolean isSettingsEnabled = true;

            // The receiver query runs on every bind of that row.
            if (mWappItemsList.get(position).getClassName().equals(CLASS_NAME_CALENDAR)) {
                Intent wCalIntent = new Intent("com.sec.android.app.view.calendars");
                List<ResolveInfo> broadcastReceivers = mContext.getPackageManager().queryBroadcastReceivers(wCalIntent, PackageManager.GET_RESOLVED_FILTER);
                if (broadcastReceivers == null || broadcastReceivers.isEmpty()) {
                    isSettingsEnabled = false;
                }
            }

            // The settings entry appears only when all five conditions hold. A setting file name
            // equal to the literal string "null" counts as having no settings.
            if (!"null".equals(mWappItemsList.get(position).getSettingFileName()) && bSupported && isSettingsEnabled &&
                    !"FONT".equals(mWappItemsList.get(position).getAppCategory()) && !mWappItemsList.get(position).isNotDisplayable()) {
                Log.d(TAG, "enter applications menu :: onClick");
                mView.applicationsSetting.setVisibility(View.VISIBLE);
                mView.applicationsSetting.setContentDescription(mWappItemsList.get(position).getName() + " " + mContext
                        .getResources().getString(R.string.settings) + " " + mContext.getResources().getString(R.string.button_tts));
                mView.applicationsSetting.setOnClickListener(new wappsSettingClickListener(mContext, position));
            } else {
                mView.applicationsSetting.setVisibility(View.GONE);
            }

            // This local variable shadows the field; the device id is read again for each row.
            String mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
            if (HostManagerInterface.getInstance() != null) {
                // The update badge shows when the "updateAppList_tempfile" preferences hold any
                // value for this package name.
                if (HostManagerInterface.getInstance().getPreferenceWithFilename(mDeviceId,
                        "updateAppList_tempfile", mWappItemsList.get(position).getPackageName()) != null) {
                    mView.updateBadge.setVisibility(View.VISIBLE);
                } else {
                    mView.updateBadge.setVisibility(View.GONE);
                }
            }
            // Tapping the row body opens the app detail for this index.
            mView.wappsSettingLayout.setOnClickListener(new wappsDetailClickListener(mContext, position));
        }

        // Unless the device's release.version feature equals the fixed value (case ignored), both
        // settings layouts become non-clickable and lose their background. This runs even when the
        // index check above failed.
        if (!HostManagerUtils.getSupportFeatureWearable(HostManagerUtils.getCurrentDeviceID(mContext), "release.version").
                equalsIgnoreCase("solis")) {
            mView.wappsSettingLayout.setClickable(false);
            mView.wappsSettingLayout.setBackground(null);
            mView.wappsSettingsLayout.setClickable(false);
            mView.wappsSettingsLayout.setBackground(null);
        }
    }

    /**
     * Recomputes the cached section sizes and flags that getCount and getView depend on. Example:
     * with 4 shown apps, of which 3 are preloaded and displayable, it returns 3 and sets
     * mNotPreloadCount to 1.
     */
    public int calPreloadCount() {
        Log.i(TAG, "calPreloadCount()");
        int preloadCnt = 0;
        mNotPreloadCount = 0;

        // A null list leaves that section's flag and size at their previous values. The font, IME
        // and hidden blocks below work the same way.
        if (mWappItemsList != null) {
            if (mWappItemsList.size() > 0) isAppItemsList = true;
            else isAppItemsList = false;

            for (int i = 0; i < mWappItemsList.size(); i++) {
                // An app counts as preloaded only if it is also displayable; all others go into
                // mNotPreloadCount.
                if (mWappItemsList.get(i).getPreloadState() && !mWappItemsList.get(i).isNotDisplayable()) {
                    preloadCnt = preloadCnt + 1;
                } else {
                    mNotPreloadCount = mNotPreloadCount + 1;
                }
            }
        }

        if (mFontSetupList != null) {
            mFontSize = mFontSetupList.size();
            if (mFontSize > 0) isFontPresent = true;
            else isFontPresent = false;
        }
        if (mIMESetupList != null) {
            mIMESize = mIMESetupList.size();
            if (mIMESize > 0) isIMEPresent = true;
            else isIMEPresent = false;
        }
        if (mHideappItemsList != null) {
            mHideAppsSize = mHideappItemsList.size();
            if (mHideAppsSize > 0) isHideAppsPresent = true;
            else isHideAppsPresent = false;
        }
        Log.i(TAG, "mFontSize= " + mFontSize + ", mIMESize " + mIMESize + ", mHideAppsSize " + mHideAppsSize);

        return preloadCnt;
    }

    /**
     * Releases views, context and lists. After this call, mContext and most lists are null, so the
     * adapter must not bind or load icons again.
     */
    public void destroyAdapter() {
        Log.i(TAG, "destroyAdapter()");
        // Only the holder of the most recently bound row is reachable here.
        if (mView != null) {
            if (mView.appImage != null) {
                mView.appImage.setImageDrawable(null);
            }
            if (mView.wappsSettingLayout != null) {
                mView.wappsSettingLayout.setOnClickListener(null);
            }
            mView = null;
        }

        mContext = null;
        // clear() empties the caller's own lists, because the adapter shares them. The hidden-app
        // lists are left as they are.
        mWappItemsList.clear();
        mWappItemsList = null;
        mInflater = null;
        mAppIconsList.clear();
        mAppIconsList = null;
        mFontSetupList.clear();
        mFontSetupList = null;
        mIMESetupList.clear();
        mIMESetupList = null;
        mFontIconsList.clear();
        mFontIconsList = null;
        mImeIconsList.clear();
        mImeIconsList = null;
        // Requests a collection; the runtime may ignore it.
        System.gc();
    }

    /**
     * Replaces the shown list and rebuilds its icons, but does not recount. isAppItemsList changes
     * only after calPreloadCount.
     */
    public void setMyAppsList(ArrayList<MyAppsSetup> appsList) {
        mWappItemsList = appsList;
        saveAppsIcons();
    }

    /**
     * Only the fields for its row type are filled: item rows get the app views, separators get
     * headerText, and footers get idmanageapps.
     */
    private static class ViewHolder {

        private LinearLayout applicationsSetting;
        private LinearLayout wappsSettingLayout;
        private RelativeLayout wappsSettingsLayout;
        private ImageView appImage;
        private TextView appName;
        private ImageButton btnaddAppImage;
        private ImageView downloadAppImage;
        private ImageView updateBadge;
        private SettingDividerTextItem headerText;
        private TextView idmanageapps;
        private FrameLayout frameAppIcon;
        private RelativeLayout item_divider;
    }

    /**
     * Rebuilds the shown-app icon list from scratch, so icon i matches app i of the current list.
     */
    public void saveAppsIcons() {
        Log.i(TAG, "saveClockIcons() mWappItemsList");

        if (mAppIconsList != null) {
            mAppIconsList.clear();
            mAppIconsList = null;
            System.gc();
        }

        mAppIconsList  = new ArrayList<>();

        if (mWappItemsList != null) {
            int count = mWappItemsList.size();
            Log.d(TAG, " count = " + count);
            for (int i = 0; i < count; i++) {
                String imageFileName = mWappItemsList.get(i).getImageName();
                Log.d(TAG, "count = " + i + " ::App imgFileName :: " + imageFileName);

                // The image bytes are fetched from the host manager by image name for the current
                // device, one call per app.
                byte[] imgData = HostManagerInterface.getInstance().getImageByteArray(HostManagerUtils.getCurrentDeviceID(mContext), imageFileName);
                if (imgData != null) {
                    // The bytes are also copied to a local app image file before decoding.
                    HostManagerUtils.copyAppImageFile(mContext, imageFileName, imgData);

                    // decodeByteArray returns null for bytes it cannot decode, which gives a
                    // drawable with no bitmap rather than the fallback icon.
                    Bitmap bmp = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
                    Drawable drawable = new BitmapDrawable(mContext.getApplicationContext().getResources(), bmp);

                    try {
                        // At this point the list holds exactly i items, so add(i, ...) appends and
                        // keeps the index alignment.
                        mAppIconsList.add(i, drawable);
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d(TAG, "imgData is null, Adding dummy drawable icon");
                    // Missing data still adds an entry, the default drawable, so that later icons
                    // do not shift.
                    mAppIconsList.add(i, mContext.getApplicationContext().getResources().getDrawable(R.drawable.galaxy_wearable));
                }
            }
        } else {
            Log.d(TAG, "saveAppsIcons() mWappItemsList is null");
        }
    }
    /**
     * Same procedure for the hidden list. The move handlers keep the two hidden lists aligned
     * afterwards.
     */
    public void saveHideAppIcons() {
       Log.i(TAG, "saveHideAppIcons() mWappItemsList");

       if (mHideAppIconsList != null) {
           mHideAppIconsList.clear();
           mHideAppIconsList = null;
           System.gc();
       }

       mHideAppIconsList = new ArrayList<>();

       if (mHideappItemsList != null) {
           int count = mHideappItemsList.size();
           Log.d(TAG, " count = " + count);
           for (int i = 0; i < count; i++) {
               String imageFileName = mHideappItemsList.get(i).getImageName();
               Log.d(TAG, "count = " + i + " ::App imgFileName :: " + imageFileName);

               byte[] imgData = HostManagerInterface.getInstance().getImageByteArray(HostManagerUtils.getCurrentDeviceID(mContext), imageFileName);
               if (imgData != null) {
                   HostManagerUtils.copyAppImageFile(mContext, imageFileName, imgData);

                   Bitmap bmp = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
                   Drawable drawable = new BitmapDrawable(mContext.getApplicationContext().getResources(), bmp);

                   try {
                       mHideAppIconsList.add(i, drawable);
                   } catch (IndexOutOfBoundsException e) {
                       e.printStackTrace();
                   }
               } else {
                   Log.d(TAG, "imgData is null, Adding dummy drawable icon");
                   mHideAppIconsList.add(i, mContext.getApplicationContext().getResources().getDrawable(R.drawable.galaxy_wearable));
               }
           }
       } else {
           Log.d(TAG, "saveHideAppIcons() mWappItemsList is null");
       }
    }
    /**
     * Same procedure for input methods, which take their image name from getImageFileName.
     */
    public void saveIMEIcons() {
        Log.i(TAG, "saveIMEIcons() mWappItemsList");

        if (mImeIconsList != null) {
            mImeIconsList.clear();
            mImeIconsList = null;
            System.gc();
        }

        mImeIconsList = new ArrayList<>();

        if (mIMESetupList != null) {
            int count = mIMESetupList.size();
            Log.d(TAG, " count = " + count);
            for (int i = 0; i < count; i++) {
                String imageFileName = mIMESetupList.get(i).getImageFileName();
                Log.d(TAG, "count = " + i + " :: Font imgFileName :: " + imageFileName);

                byte[] imgData = HostManagerInterface.getInstance().getImageByteArray(HostManagerUtils.getCurrentDeviceID(mContext), imageFileName);
                if (imgData != null) {
                    HostManagerUtils.copyAppImageFile(mContext, imageFileName, imgData);

                    Bitmap bmp = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
                    Drawable drawable = new BitmapDrawable(mContext.getApplicationContext().getResources(), bmp);

                    try {
                        mImeIconsList.add(i, drawable);
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d(TAG, "imgData is null, Adding dummy drawable icon");
                    mImeIconsList.add(i, mContext.getApplicationContext().getResources().getDrawable(R.drawable.galaxy_wearable));
                }
            }
        } else {
            Log.d(TAG, "saveAppsIcons() mIMESetupList is null");
        }
    }

    /**
     * Same procedure for fonts, using each font's image name.
     */
    public void saveFontIcons() {
        Log.i(TAG, "saveFontIcons() mFontsItemsList");

        if (mFontIconsList != null) {
            mFontIconsList.clear();
            mFontIconsList = null;
            System.gc();
        }

        mFontIconsList = new ArrayList<>();

        if (mFontSetupList != null) {
            int count = mFontSetupList.size();
            Log.d(TAG, " count = " + count);
            for (int i = 0; i < count; i++) {
                String imageFileName = mFontSetupList.get(i).getImageName();
                Log.d(TAG, "count = " + i + " :: Font imgFileName :: " + imageFileName);

                byte[] imgData = HostManagerInterface.getInstance().getImageByteArray(HostManagerUtils.getCurrentDeviceID(mContext), imageFileName);
                if (imgData != null) {
                    HostManagerUtils.copyAppImageFile(mContext, imageFileName, imgData);

                    Bitmap bmp = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
                    Drawable drawable = new BitmapDrawable(mContext.getApplicationContext().getResources(), bmp);

                    try {
                        mFontIconsList.add(i, drawable);
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d(TAG, "imgData is null, Adding dummy drawable icon");
                    mFontIconsList.add(i, mContext.getApplicationContext().getResources().getDrawable(R.drawable.galaxy_wearable));
                }
            }
        } else {
            Log.d(TAG, "saveAppsIcons() mFontSetupList is null");
        }
    }

    /**
     * Opens the detail fragment for an IME. The index was captured at bind time and is read from
     * mIMESetupList when clicked.
     */
    private class IMEDetailClickListener implements View.OnClickListener {
        private int mPosition;
        private Context mContext;

        public IMEDetailClickListener(Context context, int position) {
            mContext = context;
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            Log.i(TAG, "IMEDetailClickListener - mPosition: " + mPosition);
            // The analytics event is logged before navigation and uses the same index, so it also
            // needs a valid index.
            SALogUtil.insertSALog("202", 2052L, "App detail", mIMESetupList.get(mPosition).getPackageName());

            Navigator.startSecondLvlFragment(mContext, HMGearAppInfo.class, new Navigator.IntentHandler() {
                @Override
                public void addDataToIntent(Intent intent) {
                    // The null checks cover the list and its element, but get still requires the
                    // index to be in range.
                    if (mIMESetupList != null && mIMESetupList.get(mPosition) != null) {
                        intent.putExtra("packagename", mIMESetupList.get(mPosition).getPackageName());
                        new LoggerUtil.Builder(mContext,"G001").setExtra(mIMESetupList.get(mPosition).getPackageName()).buildAndSend();
                    }
                }
            });
        }
    }

    /**
     * Opens the detail fragment for a font, in the same way as the IME listener.
     */
    private class fontDetailClickListener implements View.OnClickListener {
        private int mPosition;
        private Context mContext;

        public fontDetailClickListener(Context context, int position) {
            mContext = context;
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            Log.i(TAG, "fontDetailClickListener - mPosition: " + mPosition);
            SALogUtil.insertSALog("202", 2052L, "App detail", mFontSetupList.get(mPosition).getPackageName());
            Navigator.startSecondLvlFragment(mContext, HMGearAppInfo.class, new Navigator.IntentHandler() {
                @Override
                public void addDataToIntent(Intent intent) {
                    if (mFontSetupList != null && mFontSetupList.get(mPosition) != null) {
                        intent.putExtra("packagename", mFontSetupList.get(mPosition).getPackageName());
                        new LoggerUtil.Builder(mContext,"G001").setExtra(mFontSetupList.get(mPosition).getPackageName()).buildAndSend();
                    }
                }
            });
        }
    }

    /**
     * Opens the detail fragment for a hidden app. Unlike the other detail listeners, it logs no
     * SALog event before navigating.
     */
    private class HideAppsDetailClickListener implements View.OnClickListener {
        private int mPosition;
        private Context mContext;

        public HideAppsDetailClickListener(Context context, int position) {
            mContext = context;
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            Log.i(TAG, "HideAppsDetailClickListener - mPosition: " + mPosition);

            Navigator.startSecondLvlFragment(mContext, HMGearAppInfo.class, new Navigator.IntentHandler() {
                @Override
                public void addDataToIntent(Intent intent) {
                    if (mHideappItemsList != null && mHideappItemsList.get(mPosition) != null) {
                        intent.putExtra("packagename", mHideappItemsList.get(mPosition).getPackageName());
                        new LoggerUtil.Builder(mContext,"G001").setExtra(mHideappItemsList.get(mPosition).getPackageName()).buildAndSend();
                    }
                }
            });
        }
    }

    /**
     * Opens the detail fragment for a shown app. canClick is true while clicks are blocked, not
     * while they are allowed.
     */
    private class wappsDetailClickListener implements View.OnClickListener {
        private int mPosition;
        private Context mContext;

        boolean canClick = false;
        public wappsDetailClickListener(Context context, int position) {
            mContext = context;
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            // A second tap within 1500 ms of the first is ignored. Each bind creates a new
            // listener, which starts unblocked.
            if (canClick) return;
            canClick = true;
            // Handler() binds to the calling thread's looper; click callbacks run on the main
            // thread, so the reset runs there too.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    canClick = false;
                }
            }, 1500);
            Log.i(TAG, "wappsDetailClickListener - mPosition: " + mPosition);
            SALogUtil.insertSALog("202", 2052L, "App detail", mWappItemsList.get(mPosition).getPackageName());
            Navigator.startSecondLvlFragment(mContext, HMGearAppInfo.class, new Navigator.IntentHandler() {
                @Override
                public void addDataToIntent(Intent intent) {
                    // The index is checked here because the list may have changed between the
                    // click and this callback.
                    if (mWappItemsList != null && mWappItemsList.size() > mPosition && mWappItemsList.get(mPosition) != null) {
                        intent.putExtra("packagename", mWappItemsList.get(mPosition).getPackageName());
                        new LoggerUtil.Builder(mContext,"G001").setExtra(mWappItemsList.get(mPosition).getPackageName()).buildAndSend();
                    }
                }
            });
        }
    }

    /**
     * Opens the settings for a shown app. Two package names go to the quick message screens, and
     * every other app goes through SettingsTypeDecision.
     */
    private class wappsSettingClickListener implements View.OnClickListener {
        private int mPosition;
        private Context mContext;

        public wappsSettingClickListener(Context context, int position) {
            mContext = context;
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            Log.i(TAG, "wappsSettingClickListener - mPosition: " + mPosition);
            SALogUtil.insertSALog("202", 2053L, "App setting", mWappItemsList.get(mPosition).getPackageName());
            if (mWappItemsList.get(mPosition).getPackageName().equalsIgnoreCase("com.samsung.message")) {
                Log.i(TAG, "wappsSettingClickListener - Message: " + mPosition);
                // Failures while opening the quick message screens are logged and not rethrown, so
                // the click never fails.
                try {
                    onTextManagement();
                } catch (Exception e) {
                    Log.e(TAG, "Exception e = " + e);
                }
            } else if (mWappItemsList.get(mPosition).getPackageName().equalsIgnoreCase("com.samsung.w-logs2")) {
                Log.i(TAG, "wappsSettingClickListener - Phone: " + mPosition);
                try {
                    onCallRejectManagement();
                } catch (Exception e) {
                    Log.e(TAG, "Exception e = " + e);
                }
            } else {
                String miniImageFileName = mWappItemsList.get(mPosition).getImageName();
                String settingFileName = mWappItemsList.get(mPosition).getSettingFileName();
                String appName = mWappItemsList.get(mPosition).getName();

                LoggerUtil.insertLog(mContext, "G016", null, appName);
                // The setting file is copied for the current device before the paths below are
                // built, since those paths point to the copied location.
                HostManagerUtils.copyAppSettingFile(mContext, HostManagerUtils.getCurrentDeviceID(mContext), settingFileName);

                // Both paths are the app files directory, then the address path, then the file
                // name.
                String originImg = mContext.getFilesDir() + File.separator + HostManagerUtils.getAddressPath(mContext, true) + miniImageFileName;
                String settingFile = mContext.getFilesDir() + File.separator + HostManagerUtils.getAddressPath(mContext, true) + settingFileName;

                // Besides the name, package, both paths and the context, the preload state is the
                // only per-app value passed; the three boolean flags are fixed.
                SettingsTypeDecision settingsType = new SettingsTypeDecision(mWappItemsList.get(mPosition).getName(), mWappItemsList
                        .get(mPosition).getPackageName(), settingFile, originImg, false,
                        mWappItemsList.get(mPosition).getPreloadState(), false, mContext);
                settingsType.startSetting();
            }
        }
    }

    /**
     * Opens the quick message list in text-template mode.
     */
    public void onTextManagement() {
        Log.d(TAG, "onClicked TextManagement");
        LoggerUtil.insertLog(mContext, "S016", "Start General message activity");

        Navigator.startSecondLvlFragment(mContext, SAQuickMessageListActivity.class, new Navigator.IntentHandler() {
            @Override
            public void addDataToIntent(Intent intent) {
                intent.putExtra("quickMessageType", "text_template");
            }
        });
    }

    /**
     * Opens the same quick message list in call-reject mode.
     */
    public void onCallRejectManagement() {
        Log.d(TAG, "onClicked onCallRejectManagement");
        LoggerUtil.insertLog(mContext, "S017", "Start Call reject activity");

        Navigator.startSecondLvlFragment(mContext, SAQuickMessageListActivity.class, new Navigator.IntentHandler() {
            @Override
            public void addDataToIntent(Intent intent) {
                intent.putExtra("quickMessageType", "call_reject");
            }
        });
    }

}
