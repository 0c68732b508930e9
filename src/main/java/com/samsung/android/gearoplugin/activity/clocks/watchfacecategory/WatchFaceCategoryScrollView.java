/*
 * Shows watch-face categories as a strip of name labels above a vertical RecyclerView of category
 * cards, and keeps both current as watch faces change. setFragmentManager runs setup: createList
 * reads the category XML from the device folder into mCategoryCardList, with one update badge per
 * entry and an optional featured "c9" card built from promotion data; labels and the adapter are
 * then built from that list. mClockListHandler receives messages through HandlerManager and
 * updates categoryCardItems, the XML file and the cards. The scroll listener and the label click
 * listener share mCurSelectedTag, mPrevSelectedTag and isNavigationClick so that the highlighted
 * label follows the card list.
 */
package com.samsung.android.gearoplugin.activity.clocks.watchfacecategory;

import com.samsung.android.app.watchmanager.plugin.selibrary.ReflectUtil;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.activity.clocks.WFLog;
import com.samsung.android.gearoplugin.activity.tips.setting.TipsSetting;
import com.samsung.android.gearoplugin.pm.appupdatecheck.UpdateCheckListener;
import com.samsung.android.gearoplugin.util.ClockArrayList;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.accessory.goproviders.sanotificationservice.util.SecurityUtils;
import com.samsung.android.hostmanager.aidl.CategoryList;
import com.samsung.android.hostmanager.aidl.CategoryLists;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.WatchFacePromotion;
import com.samsung.android.hostmanager.utils.CommonUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

/**
 * Card index i in mCategoryCardList, label child i in mCategoryListContainer and adapter position
 * i are treated as the same category throughout the selection and refresh code.
 */
public class WatchFaceCategoryScrollView extends LinearLayout {
    public static final String TAG = WatchFaceCategoryScrollView.class.getSimpleName();
    /**
     * Static, so it is shared by every instance; only the most recently registered listener stays
     * attached to TipsSetting.
     */
    private static UpdateCheckListener listener;
    /**
     * True from a label click until the RecyclerView goes idle or the user drags, so onScrolled
     * does not change the selection while the click's smooth scroll is running.
     */
    private boolean isNavigationClick = false;
    private static final String CATEGORY_LIST_FILE_NAME = "CategoryLists.xml";
    private static final String CATEGORY_LIST_FILE_NAME_S3_OS_BELOW_4 = "CategoryLists_TizenOSBelow4.xml";
    private static final String CATEGORY_OTHERS_FILE_NAME = "CategoryOthers.xml";
    private static final String FEATURED_CARD_FOLDER_NAME = "featured_card";
    private static final String WATCH_FACE_FOLDER_NAME = "watch_face";
    private Context context;
    CategoryCardItem mCategoryCardItem;
    /**
     * The same list instance is given to CategoryCardAdapter, so set() calls on it change what the
     * adapter shows once notifyDataSetChanged runs.
     */
    ArrayList<CategoryCardItem> mCategoryCardList = new ArrayList();
    private CategoryCardAdapter mRecyclerViewAdapter;
    public RecyclerView mCategoryRecyclerView;
    private LinearLayout mCategoryListContainer;
    private HorizontalScrollView mCategoryListScrollView;
    public LinearLayoutManagerWithSmoothScroller mLayoutManager;
    /**
     * Full display size in pixels; scroll() uses half of x as the horizontal centre that labels
     * are scrolled to.
     */
    private Point displayProps;
    /**
     * -1 means nothing recorded yet; label 0 is marked selected when it is created, and scroll()
     * has a separate branch for that starting state.
     */
    private int mPrevSelectedTag = -1;
    private int mCurSelectedTag = -1;
    /**
     * Categories parsed from the XML file; install, uninstall and compare messages replace it and
     * write it back to the same file.
     */
    private ArrayList<CategoryLists> categoryCardItems;
    private ArrayList<CategoryList> categoryLists;
    private String mIdleClockPackageName;
    private ArrayList<WatchFacePromotion> appInfoPromotion;
    public HashSet<String> mIconFileNames = new HashSet();
    private boolean isFeaturedGearAppsForYouAvailable = false;

    /**
     * Only this constructor stores the context, measures the display and inflates category_view;
     * Android uses this (Context, AttributeSet) form when the view is inflated from XML.
     */
    public WatchFaceCategoryScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);

        // Must come after the context is stored, because getDisPlaySize reads this.context.
        displayProps = getDisPlaySize();
        LayoutInflater.from(context).inflate(R.layout.category_view, this, true);

        mCategoryListScrollView = (HorizontalScrollView)findViewById(R.id.category_list_scroll_view);

    }

    public WatchFaceCategoryScrollView(Context context) {
        super(context);
    }

    public WatchFaceCategoryScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * API level 13 and later fill the Point through getSize; older levels read the separate
     * getWidth and getHeight values instead.
     */
    private Point getDisPlaySize() {
        Display display = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        Point size = new Point();
        if (Build.VERSION.SDK_INT >= 13) {
            display.getSize(size);
        } else {
            size.set(display.getWidth(), display.getHeight());
        }

        return size;
    }


    /**
     * The order matters: createList fills mCategoryCardList before initCategoryCardName adds one
     * label per entry and initCategoryCardView gives the list to the adapter.
     * enableCategoryFragement runs last because its null checks would skip the container and the
     * adapter if they were not yet set. Returns this so calls can be chained.
     */
    public WatchFaceCategoryScrollView setFragmentManager(FragmentManager fm) {
        createList();
        initCategoryCardName();
        initCategoryCardView();
        initUpdateCheckListner();
        // Lets HandlerManager deliver messages to mClockListHandler; removeHandler undoes this.
        HandlerManager.getInstance().addHandler(mClockListHandler);
        boolean isWFTabEnable = ClockUtils.canWFTabBeEnabled(getContext());
        enableCategoryFragement(isWFTabEnable);
        return this;
    }

    /**
     * A previously registered static listener is removed before a new anonymous one is created and
     * registered.
     */
    private void initUpdateCheckListner() {
        // listener is static, so any listener left by an earlier instance is removed first and
        // this instance registers its own.
        if (listener != null) {
            TipsSetting.removeUpdateListener(listener);
            listener = null;
        }
        if (listener == null) {
            listener = new UpdateCheckListener() {
                // A false dataChanged is ignored. A true value only recomputes the badge lists;
                // the adapter is refreshed later, by whichever call next runs
                // notifyDataSetChanged.
                public void onDataChanged(boolean dataChanged) {
                    if (WatchFaceCategoryScrollView.this.context == null) {
                        return;
                    }
                    if (!dataChanged) {
                        return;
                    }

                    WFLog.d(TAG, "onDataChanged()");
                    notifyupdatingWatchfaceChanged();
                }
            };
            TipsSetting.setUpdateCheckListener(listener);
        }
    }

    /**
     * Clears the container before adding labels, so repeated calls do not duplicate them.
     * setPadding takes pixels, so the 65 px side inset is not scaled for screen density.
     */
    public void initCategoryCardName() {
        mCategoryListContainer = (LinearLayout)findViewById(R.id.category_list_container);
        mCategoryListContainer.removeAllViews();

        WFLog.d(TAG, "mCategoryListContainer size: " + mCategoryListContainer.getChildCount() + " mCategoryCardList size: " + mCategoryCardList.size());
        mCategoryListContainer.setPadding(65,0,65,0);

        for(int i = 0; i < mCategoryCardList.size(); i++) {
            addCategoryNameTextView(i);
        }
    }

    /**
     * seslSetGoToTopEnabled is invoked by name through ReflectUtil and is not part of the androidx
     * RecyclerView API. The scroll listener added at the end drives label selection from card
     * scrolling.
     */
    public void initCategoryCardView() {
        mRecyclerViewAdapter = new CategoryCardAdapter(context, mCategoryCardList);
        mCategoryRecyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        mCategoryRecyclerView.setHasFixedSize(true);
        mCategoryRecyclerView.setAdapter(mRecyclerViewAdapter);
        ReflectUtil.callMethod(mCategoryRecyclerView, "seslSetGoToTopEnabled", true);
        mLayoutManager = new LinearLayoutManagerWithSmoothScroller(context);
        mLayoutManager.setAutoMeasureEnabled(true);
        
        mCategoryRecyclerView.setLayoutManager(mLayoutManager);
        mCategoryRecyclerView.addOnScrollListener(categoryScrollListener);
    }

    public CategoryCardAdapter getCategoryCardAdapter() {
        return mRecyclerViewAdapter;
    }

    /**
     * If parsing fails, the exception is printed and categoryCardItems keeps its previous value,
     * which is null on the first call, so only the featured card can be added.
     */
    private synchronized void createList() {
        HostManagerUtils.getCurrentDeviceID(context);

        String path = ClockUtils.getGMDeviceFolderFullPath(this.context);
        WFLog.d(TAG, "createList : paths " + path);

        // Read first so that every CategoryCardItem built below carries the current idle clock
        // package.
        getIdleClockName(context);

        String filePath = path + getCategoryListFileName();
        try {
            categoryCardItems = com.samsung.android.hostmanager.utils.ClockUtils.readCategoryListXML(filePath);
        } catch (Exception e){
            e.printStackTrace();
        }

        categoryLists = new ArrayList();
        if (categoryCardItems != null && !categoryCardItems.isEmpty()) {
            WFLog.d(TAG, "categoryCardItems size : " + categoryCardItems.size() + " mCategoryCardList: " + mCategoryCardList.size());

            for(int i = 0; i < categoryCardItems.size(); i++) {
                String categoryName = categoryCardItems.get(i).mCategoryName;
                WFLog.d(TAG, "Category name: " + categoryName);
                // Categories whose name is already in mCategoryCardList are skipped, so a repeated
                // call does not add a second card for the same name.
                if(!hasCategoryExist(categoryName)) {
                    // The badge list lines up by index with the category's content list.
                    List<Boolean> testBadge = getBadgefromCategoryList(categoryCardItems.get(i).mCategoryContentList);
                    mCategoryCardList.add(new CategoryCardItem(categoryCardItems.get(i).mCategoryName, categoryCardItems.get(i).mCategoryContentList, null, mIdleClockPackageName, testBadge));
                }
            }
        } else {
            WFLog.d(TAG, "categoryCardItems is null");
        }

        // The promotion list may append the featured card after the XML categories; the result
        // only sets the flag and a log line here.
        appInfoPromotion = com.samsung.android.gearoplugin.HostManagerInterface.getInstance().getWatchFaceParseInfo(null);
        isFeaturedGearAppsForYouAvailable = fetchGearAppsForYou(appInfoPromotion);
        if(isFeaturedGearAppsForYouAvailable) {
            WFLog.d(TAG, "Category name: c9 (Featured)");
        }
    }

    /**
     * Does nothing before initCategoryCardView has run. The left, top and right padding are reset
     * to 0.
     */
    public void setCategoryRecyclerBottomPadding(int bottomPadding) {
        if (mCategoryRecyclerView != null) {
            mCategoryRecyclerView.setPadding(0, 0, 0, bottomPadding);
        }
    }

    /**
     * An OS version below 4.0, e.g. 3.0, selects the CATEGORY_LIST_FILE_NAME_S3_OS_BELOW_4 value;
     * 4.0 and above select CategoryLists.xml.
     */
    private String getCategoryListFileName() {
        return ClockUtils.getOSVersion(getContext()) < 4.0f ? "CategoryLists_TizenOSBelow4.xml" : "CategoryLists.xml";
    }

    /**
     * A case-sensitive linear search over card names that returns at the first match.
     */
    private boolean hasCategoryExist(String categoryName) {
        boolean isExist = false;

        for(CategoryCardItem item: mCategoryCardList) {
           if(item.getCategoryName().equals(categoryName)) {
               return true;
           }
        }

        return isExist;
    }

    /**
     * Builds one Boolean per content entry: true when the updateAppList_tempfile preferences hold
     * a non-null value for that app id. Example: entries [a, b, c] with only b stored give [false,
     * true, false]. When HostManagerInterface.getInstance() is null the entry is skipped, so the
     * list can be shorter than the content list.
     */
    List<Boolean> getBadgefromCategoryList(ArrayList<CategoryList> categoryList) {
        List<Boolean> testBadge = new ArrayList();

        WFLog.d(TAG, "getBadgefromCategoryList : " +  categoryList.size());

        String deviceId = HostManagerUtils.getCurrentDeviceID(context);
        for(int i = 0; i < categoryList.size(); i++) {
            if (HostManagerInterface.getInstance() != null) {
                String tempResult = HostManagerInterface.getInstance()
                        .getPreferenceWithFilename(deviceId, "updateAppList_tempfile", categoryList.get(i).getAppId());
                if (tempResult != null) {
                    WFLog.d(TAG, "testBadge true : " + categoryList.get(i).getAppId());
                    testBadge.add(Boolean.valueOf(true));
                } else {
                    testBadge.add(Boolean.valueOf(false));
                }
            }
        }

        return testBadge;
    }

    /**
     * Only stores the item; notifyupdatingWatchfaceChanged overwrites the same field.
     */
    public void setCategoryCardItemList(CategoryCardItem item) {
        mCategoryCardItem = item;
    }


    /**
     * The tag is the card index, and the click listener parses it back into a position. Index 0
     * starts selected. For an index above 8 a view is created, but nothing is added to the
     * container.
     */
    public void addCategoryNameTextView(int index) {
        CardNameView cardNameView = new CardNameView(context);
        cardNameView.setTag(index);
        cardNameView.setListener(categoryNameOnClickListener);

        switch(index) {
            case 0:
                cardNameView.setText(R.string.category_name_classic);
                cardNameView.onSelected(true);
                mCategoryListContainer.addView(cardNameView);
                break;

            case 1:
                cardNameView.setText(R.string.category_name_minimalist);
                mCategoryListContainer.addView(cardNameView);
                break;

            case 2:
                cardNameView.setText(R.string.category_name_trendy);
                mCategoryListContainer.addView(cardNameView);
                break;

            case 3:
                cardNameView.setText(R.string.category_name_informativie);
                mCategoryListContainer.addView(cardNameView);
                break;

            case 4:
                cardNameView.setText(R.string.category_name_health);
                mCategoryListContainer.addView(cardNameView);
                break;

            case 5:
                cardNameView.setText(R.string.category_name_time_focused);
                mCategoryListContainer.addView(cardNameView);
                break;

            case 6:
                cardNameView.setText(R.string.category_name_wallpaper);
                mCategoryListContainer.addView(cardNameView);
                break;

            case 7:
                cardNameView.setText(R.string.category_name_rings);
                mCategoryListContainer.addView(cardNameView);
                break;

           // Label 8 is the featured title; the c9 card from isFetchGearWatchFaceFromCache is
           // appended after the XML categories.
           case 8:
                cardNameView.setText(R.string.category_name_featured);
                mCategoryListContainer.addView(cardNameView);
                break;

        }
    }

    /**
     * Scrolls the strip so that the label's centre lands on the screen's horizontal centre, then
     * moves the highlight. Example: width 1080 gives centre 540; a label at x 700 with width 200
     * has centre 800, so smoothScrollBy(260) moves it left to 540. The positions are screen
     * coordinates, so the label is centred on the display rather than within the scroll view's own
     * bounds. Any exception, such as a null view for a position without a label, ends the method
     * silently.
     */
    private void scroll(View view) {
        try {
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                int viewcenterX = location[0] + view.getWidth()/2;
                int scrollcenterX = displayProps.x/2;
                mCategoryListScrollView.smoothScrollBy(-(scrollcenterX - viewcenterX), 0);

            // In the starting state label 0 is highlighted from creation, so that is the label
            // cleared. When the current tag is 0 nothing changes and mPrevSelectedTag stays -1.
            if (mPrevSelectedTag == -1 && mCurSelectedTag > 0) {
                ((CardNameView)mCategoryListContainer.getChildAt(0)).onSelected(false);
                ((CardNameView)mCategoryListContainer.getChildAt(mCurSelectedTag)).onSelected(true);
                mPrevSelectedTag = mCurSelectedTag;
            } else if (mPrevSelectedTag > -1 && mCurSelectedTag > -1) {
                ((CardNameView)mCategoryListContainer.getChildAt(mPrevSelectedTag)).onSelected(false);
                ((CardNameView)mCategoryListContainer.getChildAt(mCurSelectedTag)).onSelected(true);
                mPrevSelectedTag = mCurSelectedTag;
            }
        } catch (Exception e) {

        }
    }

    /**
     * If the first visible card is past position 1, e.g. 6, the list first jumps to 1, so the
     * smooth scroll to 0 only animates a short distance. Does nothing when the list has no
     * children.
     */
    public void goToTop() {
        if(mCategoryRecyclerView != null && mCategoryRecyclerView.getChildCount() != 0) {
            if(mLayoutManager.findFirstVisibleItemPosition() > 1) {
                mCategoryRecyclerView.scrollToPosition(1);
            }

            mCategoryRecyclerView.smoothScrollToPosition(0);
        }

    }

    /**
     * Any exception from the cache check yields false.
     */
    private boolean fetchGearAppsForYou(ArrayList<WatchFacePromotion> appInfoPromotion) {
        WFLog.i(TAG, "fetchGearAppsForYou()");
        boolean isFeatureGearOnCache = false;
        try {
            WFLog.d(TAG, "fetchGearAppsForYou(): Check cache!");
            isFeatureGearOnCache = isFetchGearWatchFaceFromCache(appInfoPromotion);
        } catch (Exception e) {
            e.printStackTrace();
        }

        WFLog.d(TAG, "cache found::fake log " + isFeatureGearOnCache);
        return isFeatureGearOnCache;
    }

    /**
     * Keeps promotions whose host app is not installed and has no local WGT version, stopping
     * after 6. Example: 10 entries with the 3rd and 7th installed give the first six of the
     * remaining eight. A null or empty input, or no survivors, returns false and adds no card.
     */
    private boolean isFetchGearWatchFaceFromCache(ArrayList<WatchFacePromotion> appInfoPromotion) {
        WFLog.i(TAG, "isFetchGearWatchFaceFromCache()");

        if(appInfoPromotion == null || appInfoPromotion.isEmpty()) {
            return false;
        }

        List<WatchFacePromotion> notInstallAppFilteredResult = new ArrayList<WatchFacePromotion>();

        for(WatchFacePromotion info : appInfoPromotion) {
            if(notInstallAppFilteredResult.size() == 6) {
                break;
            }

			String version = CommonUtils.getWGTOnlyVersion(info.getHostAppID(), this.context);
			boolean isappInstalled = com.samsung.android.gearoplugin.HostManagerInterface.getInstance().isAppInstalled(info.getHostAppID());
			WFLog.d(TAG, "isFetchGearWatchFaceFromCache() - version : " + version + " / isappInstalled : " + isappInstalled +" / gethostAppID :" +info.getHostAppID());
			if (!isappInstalled) {
                WFLog.d(TAG, "Package Not installed on device");

				if(version == null) {
                    WFLog.d(TAG, "gethostAppID : " + info.getHostAppID());
					notInstallAppFilteredResult.add(info);
				}
			}
        }

        if(notInstallAppFilteredResult.isEmpty()) {
            return false;
        } else {
            WFLog.d(TAG, "isFetchGearWatchFaceFromCache(): Fill Data");
            ArrayList<CategoryList> categoryContentList = new ArrayList();
            final List<WatchFacePromotion> culledResult;
            // Because the loop stops at 6, this branch only sees exactly 6 items, so subList(0, 6)
            // is the whole list.
            if (notInstallAppFilteredResult.size() > 5) {
                culledResult = notInstallAppFilteredResult.subList(0, 6);
            } else {
                culledResult = notInstallAppFilteredResult;
            }

            for (WatchFacePromotion info : culledResult) {
                info.getProductID();
                String productIconURL = info.getProductIconURL();
                String productName = info.getProductName();
                String hostAppID = info.getHostAppID();
                // The icon URL is rewritten to HTTPS before parsing; entries that still fail to
                // parse are left out, so the content list can be shorter than culledResult.
                String productIconURLRevised = SecurityUtils.urlReplaceToHTTPS(productIconURL);
                URL url = null;
                try {
                    url = new URL(productIconURLRevised);
                    categoryContentList.add(new CategoryList(productName, hostAppID, url.toString(), true));
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }

            // The c9 card is added only once. Later calls with new promotion data still return
            // true but leave the existing card unchanged.
            if (!hasCategoryExist("c9")) {
                mCategoryCardList.add(new CategoryCardItem("c9", categoryContentList, null, mIdleClockPackageName, getBadgefromCategoryList(categoryContentList)));
            }
            return true;
        }
    }

    /**
     * The counterpart of the addHandler call in setFragmentManager.
     */
    public void removeHandler() {
        if (mClockListHandler != null) {
            HandlerManager.getInstance().removeHandler(mClockListHandler);
        }
    }

    /**
     * Adds the package to, or removes it from, the category lists, then writes the result to the
     * same file that createList reads. A write failure is only printed, and the in-memory result
     * is still returned.
     */
    private ArrayList<CategoryLists> updateCategoryInfo(String packageName, ArrayList<CategoryLists> categoryCardItems, boolean isInstall) {
        ArrayList<CategoryLists> result = new ArrayList();

        String path = ClockUtils.getGMDeviceFolderFullPath(this.context);

        if (isInstall) {
            result = com.samsung.android.hostmanager.utils.ClockUtils.InstallPackageNameAtCategoryList(packageName, categoryCardItems);
        } else {
            result = com.samsung.android.hostmanager.utils.ClockUtils.UninstallPackageNameAtCategoryList(packageName, categoryCardItems);
        }
        try {
            com.samsung.android.hostmanager.utils.ClockUtils.writeCategoryListXML(path + getCategoryListFileName(), result);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * The break only leaves the inner loop, so the result is the last category containing the
     * package (case-insensitive), or -1. Example: a package in categories 1 and 3 gives 3.
     */
    private int getIndexOfPackageNameFromCategofyList(String packageName) {
        int result = -1;

        WFLog.i(TAG, "Clock Package Names: " + packageName);

        if (categoryCardItems != null) {
            for (int i = 0; i < categoryCardItems.size(); i++) {
                for (int j = 0; j < categoryCardItems.get(i).mCategoryContentList.size(); j++) {
                    if (categoryCardItems.get(i).mCategoryContentList.get(j).getAppId().equalsIgnoreCase(packageName)) {
                        result = i;
                        break;
                    }
                }
            }
        }

        WFLog.i(TAG, "Clock Package Names: index " + result);

        return result;
    }

    /**
     * The lists are updated and saved first, so the card rebuilt next reflects the install or
     * uninstall.
     */
    private void handleInstallUpdateCategoryItem(String packageName, boolean isInstall) {
        categoryCardItems = updateCategoryInfo(packageName, categoryCardItems, isInstall);
        handleUpdateCategoryItem(packageName);
    }

    /**
     * Rebuilds the card at the first category whose content contains the package
     * (case-insensitive), refreshes the adapter and returns. It writes into mCategoryCardList at
     * index i of categoryCardItems, so both lists must share indexes. If the package is not found,
     * nothing changes.
     */
    private void handleUpdateCategoryItem(String packageName) {
        getIdleClockName(context);

        if (categoryCardItems != null) {
            for (int i = 0; i < categoryCardItems.size(); i++) {
                for (int j = 0; j < categoryCardItems.get(i).mCategoryContentList.size(); j++) {
                    if (categoryCardItems.get(i).mCategoryContentList.get(j).getAppId().equalsIgnoreCase(packageName)) {
                        List<Boolean> testBadge = getBadgefromCategoryList(categoryCardItems.get(i).mCategoryContentList);
                        mCategoryCardList.set(i, new CategoryCardItem(categoryCardItems.get(i).mCategoryName, categoryCardItems.get(i).mCategoryContentList, null, mIdleClockPackageName, testBadge));
                        mRecyclerViewAdapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        } else {
            WFLog.d(TAG, "categoryCardItems is null");
        }
    }

    /**
     * The clock setup list is re-initialised before the idle clock is read. Every card gets the
     * new idle package, but badges are recomputed only for indices below 8. The final
     * setBlockItemClick(false) re-enables card clicks and also performs the adapter refresh.
     */
    private void notifySetIdleClockChanged() {
        WFLog.d(TAG, "notifySetIdleClockChanged()");
        ClockUtils.initClocksSetupList(context);
        getIdleClockName(context);

        if(!mCategoryCardList.isEmpty()) {
            for(int i = 0; i < mCategoryCardList.size(); i++) {
                CategoryCardItem item = mCategoryCardList.get(i);
                item.setIdleClockPackageName(mIdleClockPackageName);
                if (i < 8) {
                    List<Boolean> testBadge = getBadgefromCategoryList(mCategoryCardList.get(i).mCategoryContentList);
                    item.setUpdateBadge(testBadge);
                }
                mCategoryCardList.set(i,item);
            }
        }

        setBlockItemClick(false);
    }

    /**
     * The parameter shadows the field, and the field is replaced by the merged result. A null or
     * empty clock setup list returns early, changing nothing and leaving clicks as they were.
     */
    private void notifyCategoryInfoChanged(ArrayList<CategoryLists> categoryCardItems) {
        WFLog.d(TAG, "notifyCategoryInfoChanged()");
        getIdleClockName(context);
        String path = ClockUtils.getGMDeviceFolderFullPath(this.context);
        ClockArrayList<ClocksSetup> clocksSetupList = ClockUtils.getClockSetupList(context);

        if(clocksSetupList == null || clocksSetupList.isEmpty()) {
            return;
        }

        ArrayList<CategoryLists> result = com.samsung.android.hostmanager.utils.ClockUtils.CompareCategoryList(clocksSetupList, categoryCardItems);
        this.categoryCardItems = result;

        WFLog.d(TAG, "result size on initialization - " + result.size());

        try {
            com.samsung.android.hostmanager.utils.ClockUtils.writeCategoryListXML(path + getCategoryListFileName(), result);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }

        WFLog.d(TAG, "mCategoryCardList size - " + mCategoryCardList.size());
        if(!mCategoryCardList.isEmpty()) {
            for(int i = 0; i < mCategoryCardList.size(); i++) {
                CategoryCardItem item = mCategoryCardList.get(i);
                item.setIdleClockPackageName(mIdleClockPackageName);
                // Content and badges are copied only while both limits hold. Example: a result of
                // 6 lists with 9 cards leaves cards 6 to 8 with their old content but the new idle
                // package.
                if (i < 8 && i < result.size()) {
                    WFLog.d(TAG, "i : " + i + " result size : " + result.size() + " CATEGORY_OTHERS_POSITION 8");
                    item.setCategoryContent(result.get(i).getCategoryContentList());
                    List<Boolean> testBadge = getBadgefromCategoryList(result.get(i).mCategoryContentList);
                    item.setUpdateBadge(testBadge);
                } else {
                    WFLog.d(TAG, "Index Out OF Bounds - i : " + i + " result size : " + result.size() + " CATEGORY_OTHERS_POSITION 8");
                }
                mCategoryCardList.set(i,item);
            }
        }

        setBlockItemClick(false);
    }

    /**
     * Recomputes the badges of every card, the featured one included, and leaves mCategoryCardItem
     * pointing at the last card. No adapter notification happens here.
     */
    private void notifyupdatingWatchfaceChanged() {
        WFLog.d(TAG, "notifyupdatingWatchfaceChanged()");

        if(!mCategoryCardList.isEmpty()) {
            for(int i = 0; i < mCategoryCardList.size(); i++) {
                mCategoryCardItem = mCategoryCardList.get(i);
                List<Boolean> testBadge = getBadgefromCategoryList(mCategoryCardItem.mCategoryContentList);
                mCategoryCardItem.setUpdateBadge(testBadge);
                mCategoryCardList.set(i,mCategoryCardItem);
            }
        }
    }


    /**
     * The no-argument Handler constructor binds to the looper of the thread that constructs this
     * view. packageName keeps the last package received between messages.
     */
    private  final Handler mClockListHandler = new Handler() {
        private String packageName = null;
        private int position = -1;

        public void handleMessage(Message msg) {
            WFLog.d(WatchFaceCategoryScrollView.TAG, "msg.what : " + msg.what);
            switch (msg.what) {
                case 100: {
                    // obj must be a Boolean; unboxing a null obj throws.
                    boolean isAutomaticUpdate = (boolean) msg.obj;
                    if (isAutomaticUpdate) {
                        isFetchFeaturedWatchFaceData();
                    }
                }
                    break;
                case 1002:
                    packageName = (String) msg.obj;
                    handleUpdateCategoryItem(packageName);
                    break;
                case 1004:
                    mRecyclerViewAdapter.notifyDataSetChanged();
                    break;
                // Codes 1005, 1006 and 1007 are handled identically.
                case 1005:
                    notifySetIdleClockChanged();
                    break;
                case 1006:
                    notifySetIdleClockChanged();
                    break;
                case 1007:
                    notifySetIdleClockChanged();
                    break;
                // 1501 removes the package from the category lists, and 10112 below adds it; both
                // carry the package name in obj.
                case 1501:
                    packageName = (String) msg.obj;
                    handleInstallUpdateCategoryItem(packageName, false);
                    break;
                case 10112:
                    packageName = (String) msg.obj;
                    handleInstallUpdateCategoryItem(packageName, true);
                    break;
                case 10114:
                    notifyCategoryInfoChanged(categoryCardItems);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Re-reads the promotion data and may add the c9 card. It does not update
     * isFeaturedGearAppsForYouAvailable or notify the adapter.
     */
    public void isFetchFeaturedWatchFaceData() {
        appInfoPromotion = com.samsung.android.gearoplugin.HostManagerInterface.getInstance().getWatchFaceParseInfo(null);
        fetchGearAppsForYou(appInfoPromotion);
    }

    /**
     * When disabled, the label strip is dimmed to half alpha and card clicks are blocked; label
     * clicks are still handled.
     */
    public void enableCategoryFragement(boolean isEnableCategoryTab) {
        WFLog.d(WatchFaceCategoryScrollView.TAG, "enableCategoryFragement  enable :: " + isEnableCategoryTab);
        if (mCategoryListContainer != null) {
            mCategoryListContainer.setAlpha((isEnableCategoryTab) ? 1.0F : 0.5F);
        }
        setBlockItemClick(!isEnableCategoryTab);
    }

    /**
     * Every call also triggers a full adapter refresh, which the notify methods above rely on to
     * show their changes.
     */
    public void setBlockItemClick(boolean block) {
        if(mRecyclerViewAdapter != null) {
            mRecyclerViewAdapter.setClickable(!block);
            mRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A null idle clock leaves the previously stored package name in place.
     */
    private void getIdleClockName(Context context) {
        ClocksSetup idleClock = ClockUtils.getIdleClockSetup(context);

        if(idleClock != null) {
            mIdleClockPackageName = idleClock.getPackageName();
        }
    }

    /**
     * Calls onScrollChanged on each visible card's title_background ParallaxImageView. A missing
     * view or child throws, and the catch stops the loop at that position. Returns before
     * initCategoryCardView has created the layout manager.
     */
    public void updateBackground() {
        if(mLayoutManager == null) {
            return;
        }
         try {
             int getFirstVisibleItemIndex = mLayoutManager.findFirstVisibleItemPosition();
             int getLastVisibleItemIndex = mLayoutManager.findLastVisibleItemPosition();

              for(int i = getFirstVisibleItemIndex; i <= getLastVisibleItemIndex; ++i) {
                  View view = mLayoutManager.findViewByPosition(i);
                  ParallaxImageView parallaxImageView = (ParallaxImageView)view.findViewById(R.id.title_background);
                  parallaxImageView.onScrollChanged();
              }
         } catch (Exception e) {
             e.printStackTrace();
         }

    }
    private final RecyclerView.OnScrollListener categoryScrollListener = new RecyclerView.OnScrollListener() {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Idle means the click-driven scroll has ended, and dragging means the user has taken
            // over; either way scrolling drives the selection again.
            if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                isNavigationClick = false;
            }
        }


        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (!isNavigationClick) {
                    // Example: first visible 7 and first fully visible 8 gives tag 8. Without this
                    // case, label 8 would only be chosen once card 8 became the first visible
                    // item.
                    if(mLayoutManager.findFirstVisibleItemPosition() == 7 && mLayoutManager.findFirstCompletelyVisibleItemPosition() == 8) {
                        mCurSelectedTag = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                    } else {
                        mCurSelectedTag = mLayoutManager.findFirstVisibleItemPosition();
                    }

                    // The strip only moves when the position changes, not on every scroll frame.
                    if (mCurSelectedTag != mPrevSelectedTag) {
                        scroll(mCategoryListContainer.getChildAt(mCurSelectedTag));
                    }
            }
        }
    };

    private final OnClickListener categoryNameOnClickListener = new OnClickListener() {
        public void onClick(View v) {
            // Set before the smooth scroll starts, so the onScrolled calls it causes do not
            // override the clicked selection.
            isNavigationClick = true;
            mCurSelectedTag = Integer.parseInt(v.getTag().toString());
            WFLog.d(WatchFaceCategoryScrollView.TAG, "mPrevSelectedTag::" + mPrevSelectedTag);
            WFLog.d(WatchFaceCategoryScrollView.TAG, "mCurrSelectedTag::" + mCurSelectedTag);
            ((CardNameView)mCategoryListContainer.getChildAt(mCurSelectedTag)).startWhiteFillAnimation();
            scroll(v);

            int des = Integer.parseInt(v.getTag().toString());
            WFLog.d(WatchFaceCategoryScrollView.TAG, "des::" + des);
            if (mCategoryRecyclerView != null) {
                // The same parsed tag is used as the adapter position, relying on labels and cards
                // sharing indexes.
                mCategoryRecyclerView.smoothScrollToPosition(des);
            }
        }
    };

    /**
     * listener is cleared after removal, so a later initUpdateCheckListner call registers a new
     * one.
     */
    public void unregisterUpdateCheckListner() {
        if (listener != null) {
            TipsSetting.removeUpdateListener(listener);
            listener = null;
        }
    }
}
