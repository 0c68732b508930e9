/*
 * A drag-and-drop screen for reordering app icons laid out on the circular pages of a ViewPager;
 * the new order is written back through HostManagerInterface. The pager's touch listener passes
 * every event to handleOnTouch. Holding a finger for LONG_PRESS_TIME starts drag mode with a
 * floating clone icon. Later moves swap items, or they change page when the finger rests on
 * move-left/right items or near the pager's side edges. The touch path, the page-change listener
 * and the delayed runnables on swipeHandler all share step, saveSwipeOffset, isNewPageLoaded and
 * several timestamps. On save, the order is rebuilt from the host's setups, following
 * ReorderManager's order with the task manager entry first.
 */
package com.samsung.android.gearoplugin.activity.reorder;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.AppsOrderSetup;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ReorderActivity extends BaseFragment {
    private static final String TAG = "Reorder:" + ReorderActivity.class.getSimpleName();
    private TextView tvEditMode;
    private TextView tvReorderGuide;
    private ReorderViewPager viewPager;
    private ReorderViewPagerAdapter adapter;
    private View clone;
    /**
     * Text of the last order list that was stored, kept only so it can be written to the log after
     * a save.
     */
    private String orderedListToSAlog= "";
    private DotView rippleBorder;
    private ViewGroup rootView;
    /**
     * Resolved once, when the fragment object is constructed, and reused for every host call
     * except the 5042 message in the save runnable.
     */
    private String deviceId = HostManagerUtils.getCurrentDeviceID(getContext());
    private HostManagerInterface hostManagerInterface = HostManagerInterface.getInstance();
    /**
     * True while the pager's scroll state is not idle; it blocks a long press from starting a drag
     * and defers 4007 reloads.
     */
    private boolean isSwiping = false;
    /**
     * Time of the last successful save; 4007 messages that arrive within 5000 ms after it are
     * ignored.
     */
    private long lastTimeSaveOrder = 0;
    /**
     * Cleared before updateAppsOrderList(true) runs and set by it only when the list is actually
     * stored, so the save runnable can tell whether to continue.
     */
    private boolean orderStored = false;
    private boolean enabledDragDrop = false;
    /**
     * Current preview offset of the pager toward a neighbouring page: -1, 0 or 1. prepareSwipePage
     * sets it, and swipeRunnable and setDragDropMode read it.
     */
    private int step = 0;
    private Handler swipeHandler = new Handler();
    /**
     * Posted 1000 ms after a nonzero preview step. It copies step into saveSwipeOffset so that
     * holdSwipeBtnRunnable keeps paging while the finger stays, and then turns the page.
     */
    private Runnable swipeRunnable = new Runnable() {
        @Override
        public void run() {
            saveSwipeOffset = step;
            viewPager.setCurrentItem(viewPager.getCurrentItem() + step);
            pageSelectedTime = System.currentTimeMillis();
        }
    };

    /**
     * Item index under the finger on the previous drag move, or -1 for none; a dwell on an item is
     * timed only while this index stays the same.
     */
    private int lastSwitchItemIndex = -1;
    /**
     * False from onPageSelected until the scroll settles to idle; drag moves ignore item and edge
     * logic during that time.
     */
    private boolean isNewPageLoaded = false;
    /**
     * Time of the last page change; move-left/right items only turn the page once more than 1000
     * ms have passed since it.
     */
    private long pageSelectedTime;
    /**
     * Time the finger started resting on the current item; after 250 ms the item acts. It is set
     * to Long.MAX_VALUE after a swap, so the elapsed time goes negative and the same item cannot
     * swap again until the finger leaves it.
     */
    private long switchItemOccupyTime;
    /**
     * Re-posted 1000 ms after each page selection. moveTab triggers onPageSelected, which posts
     * this again, so a held swipe keeps turning one page per cycle until saveSwipeOffset is reset
     * to 0.
     */
    private Runnable holdSwipeBtnRunnable =  new Runnable() {
        @Override
        public void run() {
            if (saveSwipeOffset != 0) {
                Log.d(TAG, "Still hold touch, moveTab(" + saveSwipeOffset + ")");
                moveTab(saveSwipeOffset);
            }
        }
    };
    /**
     * Direction of continued paging while the finger is held (-1 or 1); 0 stops the repeat.
     */
    private int saveSwipeOffset;
    /**
     * currentX/currentY give the clone's top-left corner in rootView coordinates, which centres
     * the clone on the finger; downX/downY are the raw screen coordinates of the initial touch.
     */
    private float currentY;
    private float currentX;
    private float downY, downX;
    private final Handler _handler = new Handler();
    /**
     * Posted on ACTION_DOWN and removed on any action other than down or move, so a move alone
     * does not cancel it. If an item lies under the down point and no swipe is running, it shows
     * the clone with that item's icon, marks the item as dragged, enters drag mode and locks pager
     * scrolling. Any exception is only logged.
     */
    private Runnable _longPressed = new Runnable() {
        public void run() {
            Log.i(TAG, "LongPress");
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CircleListFragment curFragment = null;
                    try {
                        curFragment = getCurrentFragment();
                        if (curFragment == null) {
                            return;
                        }
                        CircleViewGroup circleViewGroup = curFragment.getCircleViewGroup();
                        int curItemIndex = circleViewGroup.getCurrentItemOnTouch(ReorderActivity.this.downX, ReorderActivity.this.downY);
                        if (curItemIndex >= 0 && !ReorderActivity.this.isSwiping) {
                            clone.setX(currentX);
                            clone.setY(currentY);
                            ImageView imageView = (ImageView) clone.findViewById(R.id.iconApp);
                            Drawable drawable = ReorderManager.getInstance(getContext()).getDrawableApp(getContext(), curFragment.getPageNumber(), curItemIndex);
                            imageView.setImageDrawable(drawable);

                            rootView.addView(clone);
                            circleViewGroup.dragItem(curItemIndex);
                            setDragDropMode(true);
                            viewPager.enableScroll(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(TAG, e.getMessage());
                    }
                }
            });
        }
    };

    /**
     * Delay in milliseconds between ACTION_DOWN and the start of a drag.
     */
    public static int LONG_PRESS_TIME = 500;

    /**
     * Set when a 4007 message arrives during a swipe; onPageScrollStateChanged consumes it at the
     * next idle state and reloads then.
     */
    private boolean needLoadDataAfterSwipePage = false;
    private MyAppsSetupListenner myAppsSetupListenner = new MyAppsSetupListenner();


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_reorder_apps, null);
        initActionBar(getString(R.string.title_reorder));
        // The listener is cleared again in onStop.
        hostManagerInterface.setMyAppsSetupListener(myAppsSetupListenner);

        viewPager = view.findViewById(R.id.viewPager);
        rootView = view.findViewById(R.id.rootView);

        rippleBorder = view.findViewById(R.id.rippleBorder);

        tvEditMode = view.findViewById(R.id.tvEditMode);
        tvReorderGuide = view.findViewById(R.id.tvReorderGuide);
        tvReorderGuide.setMovementMethod(new ScrollingMovementMethod());


        // The adapter starts without data; loadData in onResume supplies the items.
        adapter = new ReorderViewPagerAdapter(this, getChildFragmentManager(), null);
        viewPager.setAdapter(adapter);
        // Returning false lets the pager still handle the event for its own scrolling;
        // handleOnTouch only observes it.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                handleOnTouch(event);
                return false;
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {



            @Override

            public void onPageScrolled(int position,
                                       float positionOffset,
                                       int positionOffsetPixels) {

                Log.d(TAG, "onPageScrolled " + position + " " + positionOffset + " " + positionOffsetPixels);

                // Fades the edit-mode text near the middle of a swipe. An offset of 0 or 1 gives
                // alpha 1, and anything from 0.3 to 0.7 gives 0. For example, 0.15 gives
                // |0.3-0.15|/0.3 = 0.5, and 0.85 gives 0.15/0.3 = 0.5.
                float alpha;
                if (positionOffset <= 0.3) {
                    alpha = Math.abs(0.3f - positionOffset);
                    alpha = alpha / 0.3f;
                } else if (positionOffset >= 0.7) {
                    alpha = Math.abs(positionOffset - 0.7f);
                    alpha = alpha / 0.3f;
                } else {
                    alpha = 0;
                }

                tvEditMode.setAlpha(alpha);
                solidPages(position, positionOffset);

            }



            @Override
            public void onPageSelected(int position) {
                Log.d(TAG, "onPageSelected");
                // Resetting pageSelectedTime here holds off move-left/right item paging for the
                // next 1000 ms.
                rippleBorder.updateView(viewPager.getCurrentItem(), enabledDragDrop);
                pageSelectedTime = System.currentTimeMillis();

                isNewPageLoaded = false;

                // Restarts the continued-paging check 1 s after each page arrives, with any older
                // pending check dropped first.
                swipeHandler.removeCallbacks(holdSwipeBtnRunnable);
                swipeHandler.postDelayed(holdSwipeBtnRunnable, 1000);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                isSwiping = state != ReorderViewPager.SCROLL_STATE_IDLE;

                // Runs the reload that a 4007 message deferred during the swipe, now that the
                // pager is idle.
                if (!isSwiping && needLoadDataAfterSwipePage) {
                    needLoadDataAfterSwipePage = false;
                    loadData(true);
                }

                // The first idle state after a page selection marks the page as ready and clears
                // the preview step, so the old offset is not animated back.
                if (!isSwiping && !isNewPageLoaded) {
                    isNewPageLoaded = true;
                    step = 0;
                }

                Log.d(TAG, "onPageScrollStateChanged " + state);
            }
        });

        // Inflated once and reused for every drag: added to rootView on a long press and removed
        // when the drag ends. It has a fixed square size.
        clone = LayoutInflater.from(getActivity()).inflate(R.layout.item_circle_list, null);
        int cloneSize = getResources().getDimensionPixelSize(R.dimen.reorder_icon_app_clone_size);
        clone.setLayoutParams(new LinearLayout.LayoutParams(cloneSize, cloneSize));

        setBottomButton(0);
        // Closes the screen without storing anything.
        getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               getActivity().finish();
            }
        });

        getSaveButton().setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
              saveAppOrderSettup();
           }
        });
        setUpperText();

        // Lets drag moves be handled before any page has been selected.
        isNewPageLoaded = true;
        return view;
    }

    /**
     * Shows the cancel and save button texts in capitals.
     */
    private void setUpperText() {
        getCancelButton().setAllCaps(true);
        getSaveButton().setAllCaps(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the list on every resume but leaves the pages' views as they are (isUpdateItems
        // is false).
        loadData(false);
    }


    @Override
    public void onStop() {
        super.onStop();
        // Detaches the listener, then sends message type 4048 carrying the
        // MGR_SETTING_APPS_ORDER_TYPE_REQ JSON with false.
        HostManagerInterface.getInstance().setMyAppsSetupListener(null);
        JSONObject obj =JSONUtil.toJSON(JSONUtil.HMMessage.MGR_SETTING_APPS_ORDER_TYPE_REQ,false);

        hostManagerInterface.sendJSONDataFromApp(deviceId, 4048, obj.toString());
    }

    /**
     * Reinitialises ReorderManager's list, hands its items to the adapter and resizes the dot
     * indicator. With isUpdateItems set, it also refreshes the CircleViewGroup of every page
     * fragment that already exists.
     */
    private void loadData(boolean isUpdateItems) {
        ReorderManager.getInstance(getContext()).initAppListData();
        adapter.setData(ReorderManager.getInstance(getContext()).getmDataItems());
        rippleBorder.setPageCount(adapter.getCount());
        if (isUpdateItems) {
            updateView();
        }
    }

    /**
     * Finds the page fragment by the tag "android:switcher:<pager id>:<position>". It returns null
     * when no fragment carries that tag, and callers here bail out in that case.
     */
    private CircleListFragment getCurrentFragment() {
        return (CircleListFragment) getChildFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + viewPager.getCurrentItem());
    }

    void handleOnTouch(MotionEvent event) {

       CircleListFragment curFragment = getCurrentFragment();
       if (curFragment == null) {
           return;
       }
       CircleViewGroup view = curFragment.getCircleViewGroup();
       if (view == null) {
           return;
       }

        // The pager is centred inside rootView, so half the size difference converts pager-local
        // coordinates to rootView coordinates. For example, a root width of 400 and a pager width
        // of 360 give offsetX = 20.
        int offsetX = (rootView.getWidth() - viewPager.getWidth()) / 2;
        int offsetY = (rootView.getHeight() - viewPager.getHeight()) / 2;

       int cloneSize = getResources().getDimensionPixelSize(R.dimen.reorder_icon_app_clone_size);
       int action = event.getAction();
       switch (action) {
           case MotionEvent.ACTION_DOWN:
               Log.d(TAG, event.getX() + " " + event.getY() + " " + event.getRawY() + " " + event.getRawY());
               ReorderActivity.this.downX = event.getRawX();
               ReorderActivity.this.downY = event.getRawY();
               // Centres the clone on the finger: with x = 100 and a clone size of 60, the left
               // edge is 70 + offsetX.
               currentX = event.getX() - cloneSize / 2f + offsetX;
               currentY = event.getY() - cloneSize / 2f + offsetY;
               _handler.postDelayed(_longPressed, LONG_PRESS_TIME);
               break;
           case MotionEvent.ACTION_MOVE:
               currentX = event.getX() - cloneSize / 2f + offsetX;
               currentY = event.getY() - cloneSize / 2f + offsetY;
               // Before a drag starts, moves only track the position that the long press will use.
               if (!enabledDragDrop) {
                   break;
               }
               clone.setX(currentX);
               clone.setY(currentY);

               // Besides returning the edge direction, checkSwipePage also animates the preview
               // offset toward that page.
               int swipeStep = checkSwipePage(event);

               if (!isNewPageLoaded) {
                   Log.d(TAG, "handleOnTouch(), ignore caused page is loading");
               } else if (swipeStep == 0) {
                   boolean isValidSwipeTime =  System.currentTimeMillis() - pageSelectedTime > 1000;
                   int curItemIndex = view.getCurrentItemOnTouch(event.getRawX(), event.getRawY());
                   Log.d(TAG, "handleOnTouch(), step=" + swipeStep + " - curItemIndex=" + curItemIndex + ", lastSwitchItemIndex=" + lastSwitchItemIndex + ", i isValidSwipeTime=" + isValidSwipeTime);
                   if (curItemIndex == -1) {
                       saveSwipeOffset = 0;
                       swipeHandler.removeCallbacks(holdSwipeBtnRunnable);
                   } else if (curItemIndex != lastSwitchItemIndex) {
                       switchItemOccupyTime = System.currentTimeMillis();
                       saveSwipeOffset = 0;
                       swipeHandler.removeCallbacks(holdSwipeBtnRunnable);
                   } else if (lastSwitchItemIndex == -1) {
                       switchItemOccupyTime = System.currentTimeMillis();
                   } else if (curItemIndex == lastSwitchItemIndex && System.currentTimeMillis() - switchItemOccupyTime > 250) {
                       ReorderDataItem reorderDataItem = ReorderManager.getInstance(getContext()).getReorderItemAt(getCurrentFragment().getPageNumber(), curItemIndex);
                       if (reorderDataItem.getType() == ReorderDataItem.ReorderDataType.MOVE_LEFT && isValidSwipeTime) {
                           moveTab(-1);
                           saveSwipeOffset = -1;
                       } else if (reorderDataItem.getType() == ReorderDataItem.ReorderDataType.MOVE_RIGHT && isValidSwipeTime) {
                           moveTab(1);
                           saveSwipeOffset = 1;
                       } else if (reorderDataItem.getType() == ReorderDataItem.ReorderDataType.LINKED) {
                           view.switchItems(event.getRawX(), event.getRawY());
                           switchItemOccupyTime = Long.MAX_VALUE;
                       }
                   }
                   lastSwitchItemIndex = curItemIndex;
               } else {
                   saveSwipeOffset = 0;
                   swipeHandler.removeCallbacks(holdSwipeBtnRunnable);
                   lastSwitchItemIndex = -1;
               }

               // Dims the current page while the finger is at least 140.4 dp from the pager's
               // centre.
               double distance = Math.hypot(viewPager.getWidth() / 2d - event.getX(), viewPager.getHeight() / 2d - event.getY());
               double range = SharedCommonUtils.convertDpToPixel(140.4f, getContext());
               dimView(distance >= range);
               break;
           default:
               // Up, cancel and any other action cancel a pending long press and continued paging;
               // if a drag was active, they also remove the clone, leave drag mode, unlock
               // scrolling and undim.
               _handler.removeCallbacks(_longPressed);
               saveSwipeOffset = 0;
               swipeHandler.removeCallbacks(holdSwipeBtnRunnable);
               if (!enabledDragDrop) {
                   break;
               }
               rootView.removeView(clone);
               setDragDropMode(false);

               viewPager.enableScroll(true);
               view.cancelDrag();

               dimView(false);
               break;
       }
    }

    /**
     * Only the current page can be dimmed; every other page fragment is always undimmed.
     */
    private void dimView(boolean enabled) {
        List<Fragment> fragments =  getChildFragmentManager().getFragments();
        for (Fragment f : fragments) {
            if (f instanceof CircleListFragment) {
                if (enabled && getCurrentFragment().equals(f)) {
                    ((CircleListFragment)f).dimView(true);
                } else {
                    ((CircleListFragment)f).dimView(false);
                }
            }
        }
    }


    /**
     * Returns 1 or -1 when the finger, in rootView coordinates, is within smallIconAppSize of the
     * root's vertical centre and reaches the right or left part of the centred circle of diameter
     * iconAppSize. It returns 0 otherwise, or when no page exists in that direction. swipeRange
     * moves the threshold inward. For example, iconAppSize 300, smallCircleSize 20 and
     * smallIconAppSize 40 give swipeRange = 150 - 40 = 110. With a root width of 400, step 1 needs
     * x + 110 >= 350, that is x >= 240.
     */
    private int checkSwipePage(MotionEvent ev) {

        Log.d(TAG, "checkSwipePage motionEvent " + ev.getX() + " " + ev.getY());
        Log.d(TAG, "checkSwipePage viewPager.getX() " + (rootView.getHeight() / 2));
        Log.d(TAG, "checkSwipePage viewPager.getY() " + viewPager.getY());

        float iconAppSize = getResources().getDimensionPixelSize(R.dimen.reorder_cicle_app_size);
        float smallIconAppSize = getResources().getDimensionPixelSize(R.dimen.reorder_icon_app_size_edit_mode);
        float smallCircleSize = getResources().getDimensionPixelSize(R.dimen.reorder_radius_edit_mode);
        float swipeRange = iconAppSize / 2f - (smallCircleSize + smallIconAppSize / 2f);

        float x = ev.getX() + viewPager.getX();
        float y = ev.getY() + viewPager.getY();

        Log.d(TAG, "checkSwipePage coordinates In Root View " + x + " " + y);

        float diffY = (float)(Math.abs(rootView.getHeight() / 2 - y));
        int step = 0;
        if ( diffY <= smallIconAppSize) {
            Log.d(TAG, "pass y, check x");
            if ((x + swipeRange >= rootView.getWidth() / 2  +  iconAppSize / 2f) && viewPager.getCurrentItem() < viewPager.getAdapter().getCount() - 1) {
                    step = 1;
            } else if ((x - swipeRange <= rootView.getWidth() / 2 - iconAppSize / 2f) && viewPager.getCurrentItem() > 0) {
                    step = -1;
            }
        }

        prepareSwipePage(step);
        return step;
    }

    /**
     * Refreshes the CircleViewGroup of every page fragment that already exists; an exception stops
     * the loop and is only printed.
     */
    public void updateView() {
        Log.i(TAG, "updateView() " + getChildFragmentManager().getFragments().size());
        try {
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            for (Fragment f : fragments) {
                if (! (f instanceof CircleListFragment)) {
                    continue;
                }

                CircleViewGroup cv = ((CircleListFragment)f).getCircleViewGroup();
                cv.updateView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * If nothing changed, the screen just closes. Otherwise, after 300 ms it stores the list, and
     * only if that succeeded it sends message 5042 with an empty body, clears the recents
     * preference, records the save time that suppresses 4007 reloads, marks the order as saved and
     * closes.
     */
    private void saveAppOrderSettup() {
        ReorderManager reorderManager = ReorderManager.getInstance(getContext());
        if (!reorderManager.isOrderChanged()) {
            getActivity().finish();
            return;
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new LoggerUtil.Builder(getActivity().getApplicationContext(), "A304").setExtra("Recent to Custom").buildAndSend();
                orderStored = false;
                updateAppsOrderList(true);
                if (!orderStored) {
                    return;
                }
                SALogUtil.insertSALog("651", 6503L, "Done", "Custom " + orderedListToSAlog);
                com.samsung.android.gearoplugin.util.Log.d(TAG, "Save button Clicked " + orderedListToSAlog);

                hostManagerInterface.sendJSONDataFromApp (HostManagerUtils.getCurrentDeviceID(getActivity()), 5042, "");
                hostManagerInterface.setPreferenceBooleanWithFilename(deviceId,"isRecentsOptionSelected","isRecentsOptionSelected_key",false);
                lastTimeSaveOrder = System.currentTimeMillis();
                reorderManager.orderChangeSaved();
                getActivity().finish();
            }
        }, 300);
    }

    /**
     * Builds the list to store: the task manager entry first, then, in ReorderManager's order, the
     * first host setup whose package and class both match. Host setups without a match are
     * dropped. For example, manager [B, A] and host [A, B, C] give [taskmgr, B, A]. If either
     * source list is null, it returns early without storing, leaving orderStored false.
     */
    public void updateAppsOrderList(boolean saveData) {
       Log.d(TAG, "updateAppsOrderList()");

       ArrayList<AppsOrderSetup> orderSetupList = new ArrayList<>();
       ArrayList<AppsOrderSetup> mAppsOrderSetupList = hostManagerInterface.getAppsOrderSetup(deviceId);
            if (mAppsOrderSetupList == null) {
                Log.d(TAG, "updateAppsOrderList mAppsOrderSetupList is null!");
                return;
            }

            AppsOrderSetup taskMgr = new AppsOrderSetup("com.samsung.w-taskmanager","com.samsung.w-taskmanager");
            orderSetupList.add(taskMgr);


            List<MyAppsSetup> mMyAppsSetupList = ReorderManager.getInstance(getContext()).getMyAppSetups();
            if (mMyAppsSetupList == null) {
                Log.d(TAG, "updateAppsOrderList mMyAppsSetupList is null!");
                return;
            }

            for (int m=0;m<mMyAppsSetupList.size();m++) {
                String packageName = mMyAppsSetupList.get(m).getPackageName();
                String className = mMyAppsSetupList.get(m).getClassName();

                for(AppsOrderSetup a : mAppsOrderSetupList) {
                    String a_packageName = a.getPackageName();
                    String a_className = a.getClassName();
                    Log.d(TAG, "updateAppsOrderList orderMyAppsSetupData() packageName : " + a_packageName + ", className : " + a_className);

                    if (packageName.equals(a_packageName) && className.equals(a_className)) {
                        orderSetupList.add(a);

                        break;
                    }
                }
            }

       if (saveData) {
           hostManagerInterface.setAppsOrderSetup(deviceId, orderSetupList);
           orderedListToSAlog = orderSetupList.toString();
           orderStored = true;
       }

    }
    /**
     * Reacts only to message 4007. It ignores the message within 5 s of a save, and while the
     * pager is swiping it defers the reload to the next idle state.
     */
    private class MyAppsSetupListenner extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "handleMessage " + msg.what);
            if (msg.what == 4007) {
                if (System.currentTimeMillis() - lastTimeSaveOrder < 5000) {
                    return;
                }
                
                if (!isSwiping) {
                    loadData(true);
                } else {
                    needLoadDataAfterSwipePage = true;
                }
            }
        }
    }

    /**
     * Cancels any pending page turn. When leaving drag mode, it animates the pager from its
     * preview offset back to the current page's rest position, currentItem * (width - 2 *
     * padding). For example, width 360, padding 30, item 2, step 1 and step size 40 animate from
     * 640 to 600. It then switches every page fragment's mode.
     */
    public void setDragDropMode(boolean enable) {
        swipeHandler.removeCallbacks(swipeRunnable);
        enabledDragDrop = enable;
        rippleBorder.updateView(viewPager.getCurrentItem(), enabledDragDrop);
        int padding = getResources().getDimensionPixelOffset(R.dimen.view_pager_padding);

        if (!enabledDragDrop) {
            int swipePageStepSize = getResources().getDimensionPixelOffset(R.dimen.view_pager_prepare_swipe_size);
            int startPosition = (int)(viewPager.getCurrentItem() * (viewPager.getWidth() - 2 * padding) + step * swipePageStepSize);
            int endPosition = (int)(viewPager.getCurrentItem() * (viewPager.getWidth() - 2 * padding));
            if (startPosition != endPosition) {
                scrollWithAnimation(startPosition, endPosition);
                Animation zoomIn = AnimationUtils.loadAnimation(getContext(), R.anim.reorder_zoom_in);
                tvEditMode.startAnimation(zoomIn);
                step = 0;
            }
        }

        for (Fragment f : getChildFragmentManager().getFragments()) {
            if (f instanceof CircleListFragment) {
                CircleViewGroup cv = ((CircleListFragment)f).getCircleViewGroup();
                cv.updateMode(enabledDragDrop);
            }
        }

    }

    /**
     * Acts only in drag mode and only when the step changes. It animates from the old preview
     * offset to the new one. A nonzero step zooms the label out and schedules the real page turn 1
     * s later; step 0 zooms the label back in. The parameter shadows the field, which is updated
     * here.
     */
    private void prepareSwipePage(int step) {
        Log.d(TAG, "prepareSwipePage " + step);
        if (!enabledDragDrop) {
            return;
        }

        int swipePageStepSize = getResources().getDimensionPixelOffset(R.dimen.view_pager_prepare_swipe_size);
        int padding = getResources().getDimensionPixelOffset(R.dimen.view_pager_padding);
        if (this.step != step) {
            int startPosition = (int)(viewPager.getCurrentItem() * (viewPager.getWidth() - 2 * padding) + this.step * swipePageStepSize);
            int endPosition = (int)(viewPager.getCurrentItem() * (viewPager.getWidth() - 2 * padding) + step * swipePageStepSize);
            scrollWithAnimation(startPosition, endPosition);
            this.step = step;
            if (step != 0) {
                Animation zoomOut = AnimationUtils.loadAnimation(getContext(), R.anim.reorder_zoom_out);
                tvEditMode.startAnimation(zoomOut);
                swipeHandler.removeCallbacks(swipeRunnable);
                swipeHandler.postDelayed(swipeRunnable, 1000);
            } else {
                Animation zoomIn = AnimationUtils.loadAnimation(getContext(), R.anim.reorder_zoom_in);
                tvEditMode.startAnimation(zoomIn);
            }
        }
    }

    /**
     * Scrolls the pager over 200 ms, adding the delta times the animated fraction to the start
     * position. For example, start 600, end 640 and fraction 0.5 scroll to 620.
     */
    private void scrollWithAnimation(int startPosition, int endPosition) {
        ValueAnimator va = ValueAnimator.ofFloat(0f, 1f);
        int mDuration = 200; //in millis
        final int deltaPosition = endPosition - startPosition;
        va.setDuration(mDuration);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                int deltaPositionNow = (int) (deltaPosition * value);
                viewPager.scrollTo(startPosition + deltaPositionNow, 0);
            }
        });
        va.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ReorderManager.onDestroyActivity();
    }

    /**
     * Cancels a pending preview page turn and restarts the 1000 ms guard before moving the pager
     * by step pages.
     */
    public void moveTab(int step) {
        Log.d(TAG, "moveTab " + step);
        swipeHandler.removeCallbacks(swipeRunnable);
        pageSelectedTime = System.currentTimeMillis();
        viewPager.setCurrentItem(viewPager.getCurrentItem() + step);
    }

    /**
     * The page at position gets a mask value equal to positionOffset and every other page gets 1 -
     * positionOffset. For example, an offset of 0.2 gives the current page 0.2 and the others 0.8.
     */
    private void solidPages(int position, float positionOffset) {
        List<Fragment> fragments =  getChildFragmentManager().getFragments();
        for (Fragment f : fragments) {
            if (f instanceof CircleListFragment) {
                CircleListFragment circleListFragment = (CircleListFragment)f;
                if (circleListFragment.getPageNumber() == position) {
                    circleListFragment.showMaskSolid(positionOffset);
                } else {
                    circleListFragment.showMaskSolid(1 - positionOffset);
                }
            }
        }
    }
}
