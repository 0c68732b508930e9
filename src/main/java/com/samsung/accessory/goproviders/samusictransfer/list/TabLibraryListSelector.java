/*
 * Shows the music library lists as a row of tabs in a TabHost, one tab per library item id, and
 * reports each tab change to an OnLibraryListSelectedListener. A Builder collects the activity and
 * resource ids, and init then creates a TabController on the activity's tab host, builds the tabs
 * and selects the tab for the requested list type. A tab change flows from
 * TabController.onTabChanged to the private listener near the end of the outer class, which
 * forwards the id and stores it as mListType. Rebuilding the tabs relies on writing TabHost's
 * private current-tab field, so that the next selection is seen as a change.
 */
package com.samsung.accessory.goproviders.samusictransfer.list;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.SAMusicTransferBaseActivity;
import com.samsung.accessory.goproviders.samusictransfer.SAMusicTransferPickerManualActivity;
import com.samsung.accessory.goproviders.samusictransfer.utils.AppFeatures;
import com.samsung.accessory.goproviders.samusictransfer.utils.ListUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.MusicContents;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Holds the selected list type, keyword and title. mListType is -1 until init, a reset,
 * setSelectedListInfo or a reported tab change assigns it.
 */
public class TabLibraryListSelector implements ILibraryListSelector {
    private final Activity mActivity;
    private final int mActivityLayoutResId;
    private final int mTabBackgroundResId;
    private final int mTabViewBackgroundResId;
    private final int mTabViewTextColorResId;
    /**
     * Null until init runs, and resetLibraryList, setSelectedListInfo, setEnabled and setFocusable
     * all dereference it, so init must be called first.
     */
    private TabController mTabController;

    private OnLibraryListSelectedListener mOnLibraryListSelectedListener;
    private int mListType = -1;

    private String mKeyword;
    private String mTitle;

    private TabLibraryListSelector(Builder builder) {
        mActivity = builder.mActivity;
        mActivityLayoutResId = builder.mActivityLayoutResId;
        mTabBackgroundResId = builder.mTabBackgroundResId;
        mTabViewBackgroundResId = builder.mTabViewBackgroundResId;
        mTabViewTextColorResId = builder.mTabViewTextColorResId;
    }

    /**
     * The three tab resource ids default to -1, which the tab code treats as "not set" and skips
     * styling for. The layout id defaults to 0.
     */
    public static class Builder {
        private final Activity mActivity;
        private int mActivityLayoutResId;
        private int mTabBackgroundResId = -1;
        private int mTabViewBackgroundResId = -1;
        private int mTabViewTextColorResId = -1;
        private boolean mPickerModeEnabled = false;

        public Builder(Activity activity) {
            this.mActivity = activity;
        }

        public Builder setActivityLayoutResId(int layoutResId) {
            this.mActivityLayoutResId = layoutResId;
            return this;
        }

        public Builder setTabBackgroundResId(int resId) {
            this.mTabBackgroundResId = resId;
            return this;
        }

        public Builder setTabViewBackgroundResId(int resId) {
            this.mTabViewBackgroundResId = resId;
            return this;
        }

        public Builder setTabViewTextColorResId(int resId) {
            this.mTabViewTextColorResId = resId;
            return this;
        }

        public Builder setPickerModeEnabled(boolean enabled) {
            this.mPickerModeEnabled = enabled;
            return this;
        }

        public TabLibraryListSelector build() {
            return new TabLibraryListSelector(this);
        }
    }

    /**
     * Owns the TabHost found in the activity layout. mTabIds keeps the tab ids in the same order
     * as the tab widget's children, so findPosition turns an id into a widget index.
     */
    public static class TabController implements TabHost.OnTabChangeListener {
        static final String TAG = TabController.class.getSimpleName();

        private final Activity mActivity;
        private final TabHost mTabHost;
        private ArrayList<Integer> mTabIds = new ArrayList<Integer>();
        private final int mTabBackgroundResId;
        private final int mTabViewBackgroundResId;
        private final int mTabViewTextColorResId;
        private final int mTabViewTextColor;

        private final SparseArray<Fragment> mListFragments = new SparseArray<Fragment>();
        private OnTabSelectedItemChangedListener mOnTabSelectedItemListener;
        /**
         * Updated only in onTabChanged, so it stays 0 until a tab change passes the resumed check.
         */
        private int mCurrentTabId;

        /**
         * Candidate tab ids in display order. buildTabIds may swap or drop entries before tabs are
         * created.
         */
        private static final int[] LIBRARY_ITEM_IDS = new int[]{
                65540,
                1114113,
                65538,
                65539,
                65543
        };

        private interface OnTabSelectedItemChangedListener {
            void onTabSelectedItemChanged(int libraryItemId);
        }

        public TabController(Activity activity, int tabBackgroundResId, int tabViewBackgroundResId,
                             int tabViewTextColorResId) {
            mActivity = activity;
            mTabBackgroundResId = tabBackgroundResId;
            mTabViewBackgroundResId = tabViewBackgroundResId;
            mTabViewTextColorResId = tabViewTextColorResId;
            // The color is resolved immediately when a color resource id is set.
            // The -1 builder default leaves the color at 0.
            mTabViewTextColor = mTabViewTextColorResId != -1
                    ? ResourcesCompat.getColor(mActivity.getResources(),
                    mTabViewTextColorResId, null) : 0;
            // The activity's content view must already contain a TabHost with the framework
            // tabhost id. setup() has to run before any tab is added when the host is not inside a
            // TabActivity.
            mTabHost = (TabHost) mActivity.findViewById(android.R.id.tabhost);
            mTabHost.setup();
            mTabHost.setOnTabChangedListener(this);
            mTabHost.getTabWidget().setFocusable(false);
        }

        public void setOnTabSelectedItemChangedListener(OnTabSelectedItemChangedListener listener) {
            mOnTabSelectedItemListener = listener;
        }

        /**
         * The order matters: clearing empties the widget and the id list, and mTabIds is replaced
         * by the full list before any tab is added, because addTabInternal looks up each tab's
         * widget index through mTabIds.
         */
        private void initTabs() {
            removeAllTabs();
            prepareTabs();
            mTabIds = buildTabIds();
            for (int tabId : mTabIds) {
                addTabInternal(tabId);
            }
        }

        private void prepareTabs() {
            // Move the current tab index out of range before the tabs are rebuilt.
            resetCurrentTab(Integer.MAX_VALUE);
            if (mTabBackgroundResId != -1) {
                mTabHost.getTabWidget().setBackgroundResource(mTabBackgroundResId);
            }
        }

        /**
         * The id is appended first so that findPosition inside addTabInternal can locate the new
         * child.
         */
        private void addTab(int libraryItemId) {
            mTabIds.add(libraryItemId);
            addTabInternal(libraryItemId);
        }

        private void addTabInternal(int tabId) {
            TabHost.TabSpec tabSpec;
            int tabIdResId = ListUtils.getListTypeTextResId(tabId);
            // Below API 21 the indicator is an inflated custom view that always gets its text
            // color from mTabViewTextColorResId. From API 21 a plain upper-cased label is used,
            // and the framework indicator is styled after it is added.
            if (Build.VERSION.SDK_INT < 21) {
                View view = mActivity.getLayoutInflater().inflate(
                        R.layout.music_transfer_picker_tab_widget_for_kk
                        , null);

                TextView tabTextView = (TextView) view.findViewById(R.id.tab_widget_text);
                tabTextView.setText(tabIdResId);
                tabTextView.setTextAppearance(mActivity, R.style.MusicTransferText_Roboto);
                tabTextView.setTextColor(mActivity.getResources().getColorStateList(mTabViewTextColorResId));

                // The tab tag is the id in decimal, and onTabChanged parses it back with
                // Integer.parseInt.
                tabSpec = mTabHost.newTabSpec(Integer.toString(tabId)).setIndicator(view);
            } else {
                String label = mActivity.getResources().getString(tabIdResId).toUpperCase();
                tabSpec = mTabHost.newTabSpec(Integer.toString(tabId)).setIndicator(label);
            }
            // Each tab's content is an empty View, so a tab only marks a selection and hosts no
            // list itself.
            tabSpec.setContent(new DummyTabFactory(mActivity));
            mTabHost.addTab(tabSpec);

            // The index is valid because the id was recorded in mTabIds before this call and tabs
            // are added in that same order.
            View childTabView = mTabHost.getTabWidget().getChildAt(findPosition(tabId));
            childTabView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                }
            });
            childTabView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent event) {
                    return false;
                }
            });
            if (Build.VERSION.SDK_INT >= 21) {
                if (mTabViewBackgroundResId != -1) {
                    childTabView.setBackgroundResource(mTabViewBackgroundResId);
                }
                if (mTabViewTextColorResId != -1) {
                    // android.R.id.title is the TextView inside the framework's default tab
                    // indicator.
                    TextView tabTextView = (TextView) childTabView.findViewById(android.R.id.title);
                    tabTextView.setTextAppearance(mActivity, R.style.MusicTransferText_Roboto);
                    tabTextView.setTextColor(mActivity.getResources().getColorStateList(mTabViewTextColorResId));
                }
            }
        }

        /**
         * Removes by index, not by tab id. With an int argument, ArrayList.remove(int) drops the
         * element at that index rather than a matching Integer.
         */
        public void removeTab(int position) {
            mTabHost.getTabWidget().removeViewAt(position);
            mTabIds.remove(position);
            mListFragments.remove(position);
        }

        private void removeAllTabs() {
            mTabHost.clearAllTabs();
            mTabIds.clear();
            mListFragments.clear();
        }

        /**
         * Returns -1 when the id is not among the current tabs.
         */
        private int findPosition(int tabId) {
            return mTabIds.indexOf(tabId);
        }

        private static class DummyTabFactory implements TabHost.TabContentFactory {
            private final Context mContext;

            public DummyTabFactory(Context context) {
                mContext = context;
            }

            @Override
            public View createTabContent(String tag) {
                View v = new View(mContext);
                v.setMinimumWidth(0);
                v.setMinimumHeight(0);
                return v;
            }
        }

        /**
         * Walks LIBRARY_ITEM_IDS in order. 65540 becomes 1048580 when MusicContents reports no
         * native player. 65543 is left out when AppFeatures.isSamsungDevice() returns false. Other
         * ids pass through unchanged. For example, with both checks failing, the result is
         * 1048580, 1114113, 65538, 65539.
         */
        private ArrayList<Integer> buildTabIds() {
            ArrayList<Integer> list = new ArrayList<Integer>();
            for (int id : LIBRARY_ITEM_IDS) {
                switch (id) {
                    case 65540:
                        if (!MusicContents.isNativeMusicPlayerExist(
                                mActivity.getApplicationContext())) {
                            id = 1048580;
                        }
                        break;
                    case 65543:
                        if (!AppFeatures.isSamsungDevice()) {
                            // continue skips list.add, so this id gets no tab.
                            continue;
                        }
                        break;
                    default:
                        break;
                }

                list.add(id);
            }
            return list;
        }

        public final int getCurrentTabId() {
            return mCurrentTabId;
        }

        /**
         * An id with no tab, such as a list type saved before the tab ids changed, falls back to
         * the first tab.
         */
        public final void setTabSelected(int tabId) {
            int position = findPosition(tabId);
            if (position < 0) {
                position = 0;
            }
            setTabSelectedInternal(position);
        }

        private void setTabSelectedInternal(int position) {
            // After the tabs were rebuilt the current tab index is MAX_VALUE; set it to -1 so
            // that setCurrentTab always sees a change of tab.
            if (mTabHost.getCurrentTab() == Integer.MAX_VALUE) {
                resetCurrentTab(-1);
            }
            // TabHost calls onTabChanged only when the position differs from its current tab,
            // which is why the parked MAX_VALUE is swapped for -1 first.
            mTabHost.setCurrentTab(position);
        }

        @Override
        public void onTabChanged(String tabIdString) {
            // Changes are ignored while the activity is destroyed or not resumed. In that case
            // mCurrentTabId is not updated and no listener is called. The cast requires the
            // activity to be a SAMusicTransferBaseActivity.
            if (mActivity.isDestroyed()
                    || !((SAMusicTransferBaseActivity) mActivity).isResumedState()) {
                return;
            }
            // Tab children lose focusability here and regain it in the delayed task, after focus
            // has moved to the content view.
            changeFocus(false);

            mCurrentTabId = Integer.parseInt(tabIdString);
            if (mOnTabSelectedItemListener != null) {
                mOnTabSelectedItemListener.onTabSelectedItemChanged(mCurrentTabId);
            }
            // Posting lets the scroll run after the TabHost has laid out the newly selected tab.
            mTabHost.post(new Runnable() {
                @Override
                public void run() {
                    scrollSelector();
                }
            });

            // new Handler() binds to the calling thread's looper, so the task runs on that thread
            // after 300 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mTabHost.getTabContentView().requestFocus(View.FOCUS_FORWARD);
                    changeFocus(true);
                }
            }, 300);
        }

        private void changeFocus(boolean gainFocus) {
            for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
                mTabHost.getTabWidget().getChildAt(i).setFocusable(gainFocus);
            }
        }

        /**
         * Centers the selected tab in the scroll bar. For example, with a bar 720 wide and a tab
         * at left 900 with width 200, scrollX = 900 - (720 - 200) / 2 = 640.
         */
        private void scrollSelector() {
            HorizontalScrollView tabBar = (HorizontalScrollView)
                    mActivity.findViewById(R.id.horizontal_tab_scroll);
            // Layouts without the horizontal scroll container skip scrolling.
            if (tabBar == null) {
                return;
            }

            final int width = tabBar.getWidth();
            final View currentTabView = mTabHost.getCurrentTabView();
            if (currentTabView == null) {
                return;
            }
            // Center the current tab in the scroll view.
            final int scrollX = currentTabView.getLeft() - (width - currentTabView.getWidth()) / 2;
            tabBar.smoothScrollTo(scrollX, tabBar.getScrollY());
        }

        public final int getTabCount() {
            return mTabIds.size();
        }

        /**
         * When the current tab id is 65538, the whole scroll container is shown or hidden. For any
         * other tab only the tab widget is hidden, and the container's focusability follows
         * visible. Both views must exist in the layout.
         */
        public void setVisible(boolean visible) {
            if (mCurrentTabId == 65538) {
                mActivity.findViewById(R.id.horizontal_tab_scroll)
                        .setVisibility(visible ? View.VISIBLE : View.GONE);
            } else {
                mActivity.findViewById(R.id.horizontal_tab_scroll).setFocusable(visible);
                mActivity.findViewById(android.R.id.tabs)
                        .setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * When focus is enabled in SAMusicTransferPickerManualActivity, focus is first moved into
         * the tab content, and then each tab child's focusability is set.
         */
        public void setFocusable(boolean focusable) {
            if (focusable && mActivity instanceof SAMusicTransferPickerManualActivity) {
                mTabHost.getTabContentView().requestFocus(View.FOCUS_FORWARD);
            }
            int count = mTabHost.getTabWidget().getTabCount();
            for (int i = 0; i < count; i++) {
                mTabHost.getTabWidget().getChildAt(i).setFocusable(focusable);
            }
        }

        // Sets TabHost's private mCurrentTab field through reflection.
        private void resetCurrentTab(int value) {
            // getDeclaredField searches only the runtime class's own fields. If it is not found,
            // or the write fails, the error is only logged and the tab index is left unchanged.
            try {
                Field field = mTabHost.getClass().getDeclaredField("mCurrentTab");
                field.setAccessible(true);
                field.setInt(mTabHost, value);
            } catch (NoSuchFieldException e) {
                Log.e(TAG, "resetCurrentTab() - NoSuchFieldException");
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "resetCurrentTab() - IllegalArgumentException");
            } catch (IllegalAccessException e) {
                Log.e(TAG, "resetCurrentTab() - IllegalAccessException");
            }
        }
    }

    /**
     * The lifecycle hooks of ILibraryListSelector need no work here, because all setup happens in
     * init.
     */
    @Override
    public void onCreateCalled(Bundle savedInstanceState) {
    }

    @Override
    public void onStartCalled() {
    }

    @Override
    public void onResumeCalled() {
    }

    @Override
    public void onPauseCalled() {
    }

    @Override
    public void onStopCalled() {
    }

    @Override
    public void onDestroyCalled() {
    }

    @Override
    public void onWindowFocusChangedCalled(boolean hasFocus) {
    }

    /**
     * Must run after the activity's content view holds the tab host. Each call creates a new
     * TabController. The up arrow is hidden here, and setEnabled shows it again when the tabs are
     * hidden.
     */
    @Override
    public void init(int listType, String keyword, String title, boolean isDownloadedListShown) {
        ActionBar actionBar = mActivity.getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        if (actionBar.getTitle() != null) {
            actionBar.setDisplayShowTitleEnabled(true);
        }
        mListType = listType;
        mTabController = new TabController(mActivity, mTabBackgroundResId,
                mTabViewBackgroundResId, mTabViewTextColorResId);
        mTabController.setOnTabSelectedItemChangedListener(mOnTabSelectedItemChangedListener);
        mTabController.initTabs();
        // If the activity is resumed, the selection triggers onTabChanged, which reports the tab
        // back through mOnTabSelectedItemChangedListener.
        mTabController.setTabSelected(listType);
    }

    /**
     * Rebuilds the tabs from scratch and reselects the stored type. If the stored id no longer has
     * a tab, for example after the native player check flips 65540 to 1048580, the first tab is
     * selected instead.
     */
    @Override
    public void resetLibraryList() {
        mTabController.initTabs();
        mTabController.setTabSelected(mListType);
    }

    @Override
    public void resetLibraryList(int listType) {
        mListType = listType;
        mTabController.initTabs();
        mTabController.setTabSelected(mListType);
    }

    @Override
    public void setOnLibraryListSelectedListener(OnLibraryListSelectedListener listener) {
        mOnLibraryListSelectedListener = listener;
    }

    @Override
    public int getActivityLayoutResId() {
        return mActivityLayoutResId;
    }

    /**
     * Stores the keyword and title that the getters return, and moves the tab selection to
     * listType.
     */
    @Override
    public void setSelectedListInfo(int listType, String keyword, String title) {
        mListType = listType;
        mKeyword = keyword;
        mTitle = title;
        mTabController.setTabSelected(mListType);
    }

    @Override
    public int getSelectedListType() {
        return mListType;
    }

    @Override
    public String getSelectedListKeyword() {
        return mKeyword;
    }

    @Override
    public String getSelectedListTitle() {
        return mTitle;
    }

    @Override
    public void show() {
    }

    @Override
    public boolean isShowing() {
        return false;
    }

    /**
     * The parameter is passed to setVisible, and the up arrow is shown exactly when the tabs are
     * hidden.
     */
    @Override
    public void setEnabled(boolean visible) {
        mActivity.getActionBar().setDisplayHomeAsUpEnabled(!visible);
        mTabController.setVisible(visible);
    }

    @Override
    public void setFocusable(boolean focusable) {
        mTabController.setFocusable(focusable);
    }

    /**
     * Keyword and title are reported as null. mListType follows the selected tab only when an
     * outer listener is registered.
     */
    private final TabController.OnTabSelectedItemChangedListener mOnTabSelectedItemChangedListener =
            new TabController.OnTabSelectedItemChangedListener() {
                @Override
                public void onTabSelectedItemChanged(int libraryItemId) {
                    if (mOnLibraryListSelectedListener != null) {
                        mOnLibraryListSelectedListener.onLibraryListCreated(libraryItemId,
                                null, null);
                        mListType = libraryItemId;
                    }
                }
            };

}
