/*
 * Holds the shared state of the app reorder screen: the list of apps loaded for the connected
 * watch and a paged grid of ReorderDataItem slots built from it. initAppListData loads and filters
 * the apps, puts a Recent app entry first, then fixes the page size and builds the slots. The
 * other methods map between page/index positions and positions in the whole slot list, track the
 * dragged slot, swap apps during a drag, and rebuild the app list in the new order. Each app slot
 * refers to its app by index into mMyAppsSetups, and page-button slots are skipped when apps move.
 */
package com.samsung.android.gearoplugin.activity.reorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;

import java.util.ArrayList;
import java.util.List;

public class ReorderManager {
    private static final String TAG = "Reorder:" + ReorderManager.class.getSimpleName();
    /**
     * Single shared instance; onDestroyActivity drops it so the next getInstance starts with fresh
     * state, including a re-read page size.
     */
    private static ReorderManager mDraggableManager;
    /**
     * Static and replaced on every getInstance call, even when the existing instance is returned;
     * used for the device ID, resources and image copying.
     */
    private static Context mContext;

    /**
     * Set by any swap and cleared by orderChangeSaved; decides whether getMyAppSetups rebuilds the
     * list from mDataItems.
     */
    private boolean orderChanged = false;

    // 페이지 이동 버튼(moveLeft/moveRight)을 추가할지 여부
    private boolean isAddMoreButtonMode = false;
    /**
     * -1 means not loaded yet; getItemsPerPage fills and caches it. Counts slots per page,
     * including the two page-button slots in button mode.
     */
    private int itemsPerPage = -1;
    private int numOfPages = 1;
    private ArrayList<ReorderDataItem> mDataItems = new ArrayList<>();

    private ArrayList<MyAppsSetup> mMyAppsSetups;

    /**
     * Index of the dragged slot in the whole mDataItems list; -1 is the initial value, and
     * switchInMyAppSetups does nothing when passed -1.
     */
    private int mCurrentDragIndexAll = -1;

    private ReorderManager() {}

    public int getCurrentDragIndexAll() {
        return mCurrentDragIndexAll;
    }

    public void setCurrentDragIndexAll(int currentDragIndexAll) {
        mCurrentDragIndexAll = currentDragIndexAll;
    }

    public void setCurrentDragIndexAllWithPageIndex(int pageNum,int index) {
        mCurrentDragIndexAll = getIndexInAllFromPage(pageNum,index);
    }

    /**
     * ReorderManager 정보 삭제
     */
    public static synchronized void onDestroyActivity() {
        mDraggableManager = null;
    }

    /**
     * ReorderManager 객체 생성
     */
    public static synchronized ReorderManager getInstance(Context c) {
        mContext = c;
        Log.d(TAG, "mContext " + mContext);
        if (mDraggableManager == null) {
            mDraggableManager = new ReorderManager();
        }
        return mDraggableManager;
    }

    /**
     * 페이지에서의 인덱스를 전체에서의 인덱스로 전환
     */
    public int getIndexInAllFromPage(int pageNum,int index) {
        // Example with 10 slots per page: page 2, index 3 gives 3 + 10 * 2 = 23. Valid only after
        // itemsPerPage is loaded.
        return index + itemsPerPage * pageNum;
    }

    /**
     * Accessibility로 읽는 텍스트
     */
    public String getContentDescription(int pageNum,int index) {
        int indexInAll = getIndexInAllFromPage(pageNum,index);
        String name ="";
        // Any failure, such as an index outside mDataItems or apps not loaded, yields an empty
        // description; page-button slots also get an empty string.
        try {
            ReorderDataItem item = mDataItems.get(indexInAll);
            if (item.getType() == ReorderDataItem.ReorderDataType.LINKED) {
                name =  mMyAppsSetups.get(item.getLinkId()).getName();
            }
        } catch (Throwable e) {
            return "";
        }
        return name;
    }

    /**
     * 전체 인덱스를 해당 페이지의 인덱스로 전환
     */
    public int getIndexInPageFromAll(int indexInAll) {
        // Inverse of getIndexInAllFromPage: with 10 per page, 23 % 10 = 3.
        return indexInAll % getItemsPerPage();
    }

    /**
     * ReorderManager에 저장된 drag된 아이템의 인덱스를 해당 페이지의 인덱스로 전환
     */
    public int getCurrentIndexInPage()  {
        return getCurrentDragIndexAll() % getItemsPerPage();
    }

    /**
     * drag 하는 아이템이 현재 페이지에 있는지 확인
     */
    public boolean isCurrentDragInPage(int pageNumber) {
        int indexInAll = getCurrentDragIndexAll();
        // Integer division gives the page: 23 / 10 = 2.
        int page = indexInAll / getItemsPerPage();
        Log.d(TAG, "indexInAll " + indexInAll + " page " + page + " pageNumber " + pageNumber);
        if (page == pageNumber) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * drag하는 아이템과 해당 위치의 아이템이 동일하지 확인
     */
    public boolean isSameItem(int pageNum,int index) {
        return getCurrentDragIndexAll() == getIndexInAllFromPage(pageNum,index);
    }

    /**
     * 리오더링으로 순서가 변경 되었는지 확인
     */
    public boolean isOrderChanged() {
            return orderChanged;
    }

    /**
     * 리오더링 작업이 저장 되었다고 표시
     */
    public void orderChangeSaved() {
        orderChanged = false;
    }


    /**
     * Drag하는 아이템과 해당 위치의 아이템을 바꿈
     * 해당 위치 인덱스가 실제 리스트의 아이템 위치가 아니면 다음/이전 아이템으로 이동
     */
    public synchronized void switchInMyAppSetups(int indexInAll, int to) {
        // Moves the app at indexInAll one step at a time toward to, swapping it each time with the
        // next app slot and jumping over page-button slots, so buttons keep their places. Example:
        // [A, B, Right, Left, C] moving 1 to 4 checks 2 and 3, stops at 4, swaps B and C and gives
        // [A, C, Right, Left, B]. to must be a valid index; the flag is set even when indexInAll
        // equals to.
        Log.d(TAG, "switch to " + to);
        if (mMyAppsSetups == null || mMyAppsSetups.isEmpty() || indexInAll == -1)
            return;
        orderChanged = true;
        int step = indexInAll > to ? -1 : 1;
        while (indexInAll != to) {
            int nextId = indexInAll + step;
            ReorderDataItem nextItem = mDataItems.get(nextId);
            ReorderDataItem currentItem = mDataItems.get(indexInAll);
            // A non-app slot at the current position is not moved; the loop only advances past it.
            if (currentItem.getType() == ReorderDataItem.ReorderDataType.LINKED) {
                while (nextId != to && nextItem.getType() != ReorderDataItem.ReorderDataType.LINKED) {
                    nextId += step;
                    nextItem = mDataItems.get(nextId);
                }
                mDataItems.set(indexInAll, nextItem);
                mDataItems.set(nextId, currentItem);
            }
            indexInAll = nextId;
        }
    }


    /**
     * 앱 리스트 중 표시 할 것들을 추림
     * hide 된 app, 또는 widget만 지원하는 앱을 삭제한 리스트를 리턴
     */
    private ArrayList<MyAppsSetup> getDisplayAppList(ArrayList<MyAppsSetup> appList, boolean applyFeature) {
        // With the hide-apps feature, hidden apps are dropped as well; both paths drop entries
        // whose getAppType() is true and those that are not displayable.
        if (applyFeature) {
            return getUnHiddenMyAppList(appList);
        } else {
            return getWidgetOnlySupportMyAppList(appList);
        }
    }

    /**
     * 앱 리스트 중 hide 된 app을 삭제한 리스트를 리턴
     */
    private ArrayList<MyAppsSetup> getUnHiddenMyAppList(ArrayList<MyAppsSetup> appList) {
        Log.i(TAG, "getUnHiddenMyAppList()");
        ArrayList<MyAppsSetup> widgetOnlyList = getWidgetOnlySupportMyAppList(appList);
        ArrayList<MyAppsSetup> retList = new ArrayList<>();
        for (MyAppsSetup setup : widgetOnlyList) {
            if (setup != null) {
                if (setup.getHideState()) {
                    Log.i(TAG, setup.getName() + " is Hidden");
                } else if (!setup.isNotDisplayable())
                    retList.add(setup);
            }
        }
        return retList;
    }

    /**
     * 해당 위치(페이지,인덱스)의 ReorderDataItem 리턴
     */
    public ReorderDataItem getReorderItemAt(int pageNum,int index) {
        return getReorderItemAt(getIndexInAllFromPage(pageNum, index));
    }

    /**
     * 해당 위치(전체의 인덱스)의 ReorderDataItem 리턴
     */
    public ReorderDataItem getReorderItemAt(int indexInAll) {
        // Out-of-range positions, such as the empty tail of the last page, return null rather than
        // throwing.
        if (indexInAll < 0 || indexInAll >= mDataItems.size()) {
            return null;
        }
        return mDataItems.get(indexInAll);
    }

    /**
     * drag 하는 아이템의 페이지 넘버 리턴
     */
    public int getDragPageNum() {
        // Integer division and remainder split the dragged slot index into page and position;
        // itemsPerPage must be loaded first.
        return mCurrentDragIndexAll / itemsPerPage;
    }

    /**
     * drag 하는 아이템의 페이지 상에서의 인덱스 리턴
     */
    public int getDragPageIndex() {
        return mCurrentDragIndexAll % itemsPerPage;
    }

    /**
     * 앱 리스트 중 widget만 지원하는 앱을 삭제한 리스트를 리턴
     */
    private ArrayList<MyAppsSetup> getWidgetOnlySupportMyAppList(ArrayList<MyAppsSetup> appList) {
        Log.i(TAG, "getWidgetOnlySupportMyAppList()");
        ArrayList<MyAppsSetup> retList = new ArrayList<>();

        // Only entries with getAppType() false that are displayable end up in the result; null
        // entries are skipped.
        for (MyAppsSetup setup : appList) {
            if (setup != null) {
                if (setup.getAppType()) {
                    String packageName = setup.getPackageName();
                    for (MyAppsSetup setup2 : appList) {
                        if (setup2 != null && !setup2.getAppType())
                            if (setup2.getPackageName() != null && setup2.getPackageName().equals(packageName)) {
                                break;
                            }
                    }
                } else if (!setup.isNotDisplayable())
                    retList.add(setup);
            }
        }
        return retList;
    }

    /**
     * 해당 위치(페이지,인덱스)의 아이템의 Drawable 을 리턴
     */
    public synchronized Drawable getDrawableApp(Context context,int pageNum,int index) {
        int indexInAll = 0;
        Log.d(TAG, "getCurrentPage() " + pageNum);
        // Unlike getReorderItemAt, there is no range check here: a position past the end of
        // mDataItems throws.
        indexInAll += index + itemsPerPage * pageNum;

        return mDataItems.get(indexInAll).getDrawable(context);
    }

    // 자신의 객체의 정보를 초기화 함
    // myAppSetups 불러오고
    // 본인의 데이터를 정리함
    public void initAppListData()
    {
        String connectedId = HostManagerUtils.getCurrentDeviceID(mContext);

        // Whether the connected watch supports hiding apps chooses the filter used below.
        boolean applyFeature = Utilities.isSupportFeatureWearable(connectedId, "support.hide.apps");

        mMyAppsSetups = HostManagerInterface.getInstance().getMyAppsSetup(connectedId);
        mMyAppsSetups = getDisplayAppList(mMyAppsSetups, applyFeature);


        // Cleared before the empty check so an empty or missing app list leaves no stale slots.
        mDataItems.clear();
        if (mMyAppsSetups == null || mMyAppsSetups.isEmpty()) {
            Log.d(TAG, "mMyAppsSetups isEmpty");
            return;
        }

        // The Recent app pseudo-entry goes first so it is linked as index 0 and takes the first
        // slot; initReorderDataItems matches its name to give it the recent icon.
        MyAppsSetup setup = new MyAppsSetup();
        setup.setName("Recent app");
        setup.setPackageName("recent_app");
        setup.setClassName("recent_app");
        mMyAppsSetups.add(0, setup);

        Log.d(TAG, "size " + mMyAppsSetups.size());

        // Order matters: getItemsPerPage sets itemsPerPage and the button mode that
        // initReorderDataItems uses for slot layout, and getNumOfPages needs the built slots.
        getItemsPerPage();
        initReorderDataItems();
        getNumOfPages();
    }

    /**
     * 본인의 myAppSetup을 리턴
     */

    public List<MyAppsSetup> getMyAppSetups() {
        // Unchanged order returns the held list itself. Swaps reorder only mDataItems, so after
        // orderChangeSaved clears the flag this branch returns mMyAppsSetups in its loaded order.
        if (!orderChanged) {
            if(mMyAppsSetups == null)
            {
                return new ArrayList<MyAppsSetup>();
            }
            return mMyAppsSetups;
        } else {
            List<MyAppsSetup> newSetups = new ArrayList<>();
            // Walks slots in display order and keeps only app slots, mapping each back through its
            // link index; the Recent app entry is included.
            for (ReorderDataItem item : mDataItems) {
                if (item.getType() == ReorderDataItem.ReorderDataType.LINKED) {
                    newSetups.add(mMyAppsSetups.get(item.getLinkId()));
                }
            }
            return newSetups;
        }
    }


    /**
     * 본인의 mDataItems을 리턴
     */
    public ArrayList<ReorderDataItem> getmDataItems() {
        // Returns the live list, so changes made by the caller change the manager's slots.
        return mDataItems;
    }


    /**
     * mDataItems의 사이즈 리턴
     */
    public int getSize() {
        return mDataItems.size();
    }

    /**
     * 한 페이지에 들어가는 아이템의 개수를 HostManager로 부터 가져옴
     */



    public int getItemsPerPage() {
        // Cached after the first read until the instance is dropped.
        if (itemsPerPage != -1) {
            return itemsPerPage;
        }
        String savedItemsPerPage = HostManagerInterface.getInstance().getPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(mContext),
                "bnr_hm_shared_preference", "itemsPerPage");
        Log.d(TAG, "itemsPerPage  = " + savedItemsPerPage);


        try {
            // A missing or non-numeric preference, including null, throws NumberFormatException
            // and falls back to 8.
            itemsPerPage = Integer.parseInt(savedItemsPerPage);
        } catch(NumberFormatException nfe) {
            System.out.println("NumberFormatException: " + nfe.getMessage());
            itemsPerPage = 8;
        }


        Log.d(TAG, "itemsPerPage  = " + itemsPerPage);
        
        // Below 10, two slots are added for the page buttons: a stored 8 becomes 10 slots with
        // buttons, while 12 stays 12 with no buttons.
        if(itemsPerPage < 10)
        {
            itemsPerPage += 2;
            isAddMoreButtonMode = true;
        }else
        {
            isAddMoreButtonMode = false;
        }


        return itemsPerPage;
    }

    /**
     * 페이지 개수를 계산해서 리턴
     */
    public int getNumOfPages() {
        // Ceiling division: 21 slots at 10 per page give 20 / 10 + 1 = 3; an empty list gives 0 +
        // 1 = 1 page, as -1 / 10 truncates to 0.
        numOfPages = (mDataItems.size() - 1) / itemsPerPage + 1;
        return numOfPages;
    }



    /**
     * myAppSetup, itemPerPage에서 데이터를 가져와서 mDataItems에 설정
     */
    public void initReorderDataItems() {
        mDataItems.clear();
        // The same two button objects are added on every page.
        ReorderDataItem moveLeft = ReorderDataItem.getMoveLeft();
        ReorderDataItem moveRight = ReorderDataItem.getMoveRight();
        for (int i = 0; i < mMyAppsSetups.size(); i++) {
            // Before each app that would start a new full page, except the first app, a left
            // button takes the first slot.
            if (isAddMoreButtonMode && mDataItems.size() % itemsPerPage == 0 && i > 0) {
                mDataItems.add(moveLeft);
            }
            ReorderDataItem item = ReorderDataItem.getLinkedWith(i);

            Log.d(TAG, "myAppsSetup " + mMyAppsSetups.get(i).getName());
            String imageName = mMyAppsSetups.get(i).getImageName();
            byte[] imageBytes = HostManagerInterface.getInstance().getImageByteArray(HostManagerUtils.getCurrentDeviceID(mContext), imageName);
            Drawable drawable;
            // Icon choice: the Recent app entry gets the built-in recent icon, an app with image
            // bytes from the host gets a decoded bitmap (the bytes are also saved as a file), and
            // the rest get the default icon.
            if ("Recent app".equals(mMyAppsSetups.get(i).getName())) {
                drawable = mContext.getResources().getDrawable(R.drawable.recent);
            } else if (imageBytes != null) {
                HostManagerUtils.copyAppImageFile(mContext, imageName, imageBytes);
                Bitmap bm = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                drawable = new BitmapDrawable(mContext.getResources(), bm);
            } else {
                drawable = mContext.getResources().getDrawable(R.drawable.galaxy_wearable);
            }
            item.setDrawable(drawable);

            mDataItems.add(item);
            // A right button takes the last slot when the next slot would be the last on the page.
            // Example with 10 per page: after nine apps the size is 9, so slot 9 is a right
            // button; later pages hold left button, eight apps, right button. It is skipped after
            // the second-to-last app, so the last app fills that final slot instead of sitting
            // alone on a new page.
            if (isAddMoreButtonMode && (mDataItems.size() + 1) % itemsPerPage == 0 && i != mMyAppsSetups.size() - 2) {
                mDataItems.add(moveRight);
            }
        }
    }

}
