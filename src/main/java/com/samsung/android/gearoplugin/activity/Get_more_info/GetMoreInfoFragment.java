/*
 * Shows a paged tour of watch features, where each page is a fragment that plays a video.
 * onViewCreated checks which features the connected watch supports, fixes the page count and maps
 * each feature to a page index. initViewPager then adds the pages in that same order and wires up
 * the arrows, the page counter and the page listener. The index fields and mCurrentPosition are
 * shared state: startVideoPlay compares them to choose which page's video runs, and it stops the
 * others. Pausing stops every video and resuming restarts the current one; moving on from the last
 * page or pressing up finishes the activity.
 */
package com.samsung.android.gearoplugin.activity.Get_more_info;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.activity.setting.HMTipsFragment;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.AutoScrollViewPager;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;
import com.samsung.android.uhm.framework.ui.base.GeneralActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders screen which shows Get more info from your watch
 */

public class GetMoreInfoFragment extends BaseFragment {

    private static final String TAG = GetMoreInfoFragment.class.getSimpleName();
    /**
     * Index of the selected page, set only in onPageSelected; the previous arrow and
     * startVideoPlay both read it.
     */
    private int mCurrentPosition = 0;
    private AutoScrollViewPager mViewPager;
    ImageButton mPrivious,mNext;
    TextView txtPageCount;
    LinearLayout mIndicatorFrame;
    /**
     * Page count chosen in onViewCreated. It is static, so every instance of this fragment shares
     * it. It must equal the number of holders added in initViewPager, or the counter and the
     * last-page check will not match the pager.
     */
    private static int NUM_OF_PAGES;
    private TutorialPagerAdapter mTutorialPagerAdapter;
    Boolean isSupportBixby, isgearG = false;
    Boolean isSupportTouchBezel = false;
    /**
     * One page fragment per feature, obtained once when this fragment is built; the adapter,
     * startVideoPlay and stopAllVideoPlay all reuse these same objects.
     */
    public GetMoreAboutTouchBezelFragment touchBezel =GetMoreAboutTouchBezelFragment.getInstance();;
    public GetMoreAboutBixbyFragment bixby = GetMoreAboutBixbyFragment.getInstance();
    public GetMoreAboutDistractionsFragment theaterMode = GetMoreAboutDistractionsFragment.getInstance();
    public GetMoreAboutWatchFaceFragment watchface = GetMoreAboutWatchFaceFragment.getInstance();
    public GetMoreAboutSleepFragment sleep = GetMoreAboutSleepFragment.getInstance();
    /**
     * Page index of each feature. A feature that is left out gets 10 or 11, which no page index
     * reaches because there are at most five pages, so startVideoPlay never selects it.
     */
    int FRAGMENT_ID_BIXBY;
    int FRAGMENT_ID_TOUCH_BEZEL;
    int FRAGMENT_ID_DISTRACTIONS;
    int FRAGMENT_ID_WATCH_FACE;
    int FRAGMENT_ID_TRACK_SLEEP;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paints the action bar, the expanded bar, the activity background and, on Lollipop and
        // later, the status and navigation bars with one theme color; the light flags ask for dark
        // system icons on top of it.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.get_more_info_theme_color)));
        ((GeneralActivity) getActivity()).getExtendedActionBar().setBackground(new ColorDrawable(getResources().getColor(R.color.get_more_info_theme_color)));
        ((GeneralActivity) getActivity()).setBackgroundColor(getResources().getColor(R.color.get_more_info_theme_color));
        ((GeneralActivity) getActivity()).getExtendedActionBar().setExpandedTitleColor(getResources().getColor(R.color.get_more_info_title_text_color));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();

            window.setNavigationBarColor(getResources().getColor(R.color.get_more_info_theme_color));

            window.setStatusBarColor(getResources().getColor(R.color.get_more_info_theme_color));

            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

        }
        Context wrapDevice = new ContextThemeWrapper(getActivity(), R.style.Light);
        inflater.cloneInContext(wrapDevice);
        // Inflates without attaching to the container, because the fragment framework attaches the
        // returned view itself.
        View rootView = inflater.inflate(R.layout.get_more_from_your_watch ,container,false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Log.i(TAG, "onViewCreated");
        mViewPager = view.findViewById(R.id.viewpager);
        initActionBar(getActivity().getApplicationContext().getString(R.string.popupmenu_get_more_info));
        mPrivious = view.findViewById(R.id.prev_arrow);
        mNext = view.findViewById(R.id.next_arrow);
        txtPageCount = view.findViewById(R.id.page_count);

        mTutorialPagerAdapter = new TutorialPagerAdapter(getFragmentManager());
        String deviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
        isSupportBixby = Utilities.isSupportFeatureWearable( deviceId, "support.bixby");

        AdvancedFeatures advancedFeatures = HostManagerInterface.getInstance().getAdvancedFeatures();
        // Touch bezel counts as supported only when the advanced features report a touch bezel
        // object. If that call throws, the error is logged and the flag keeps its previous value,
        // which is false at first.
        if(advancedFeatures != null){
            try {
                if (advancedFeatures.getTouchBezel() != null) {
                    isSupportTouchBezel = true;
                } else {
                    isSupportTouchBezel = false;
                }
            }catch (Exception e){
                Log.i(TAG, "error : "+e);
            }
        }
        Log.i(TAG, " isSupportBixby : " + isSupportBixby);
        Log.i(TAG, " isSupportTouchBezel : " + isSupportTouchBezel);

        String wearableDeviceId = HostManagerUtils.getCurrentDeviceID(getContext());
        if(wearableDeviceId!=null){
            isgearG = ClockUtils.isGalileo(getContext(), wearableDeviceId); /*checking if gear G is connected*/
        }
        Log.i(TAG,"isgearG : "+isgearG);
        // The four branches make the indices match the add order in initViewPager: touch bezel
        // first, then Bixby, then distractions, watch face and sleep. Example: with Bixby
        // supported and touch bezel off (or Gear G connected), there are 4 pages, with Bixby 0,
        // distractions 1, watch face 2, sleep 3 and touch bezel 10.
        if (!isSupportBixby) {
            if(!isgearG && isSupportTouchBezel) {
                NUM_OF_PAGES = 4;
                FRAGMENT_ID_BIXBY = 10;
                FRAGMENT_ID_TOUCH_BEZEL = 0;
                FRAGMENT_ID_DISTRACTIONS = 1;
                FRAGMENT_ID_WATCH_FACE = 2;
                FRAGMENT_ID_TRACK_SLEEP = 3;
            }else {
                NUM_OF_PAGES = 3;
                FRAGMENT_ID_BIXBY = 10;
                FRAGMENT_ID_TOUCH_BEZEL = 11;
                FRAGMENT_ID_DISTRACTIONS = 0;
                FRAGMENT_ID_WATCH_FACE = 1;
                FRAGMENT_ID_TRACK_SLEEP = 2;
            }

        } else {
            if(!isgearG && isSupportTouchBezel) {
                NUM_OF_PAGES = 5;
                FRAGMENT_ID_TOUCH_BEZEL = 0;
                FRAGMENT_ID_BIXBY = 1;
                FRAGMENT_ID_DISTRACTIONS = 2;
                FRAGMENT_ID_WATCH_FACE = 3;
                FRAGMENT_ID_TRACK_SLEEP = 4;
            }else{
                NUM_OF_PAGES = 4;
                FRAGMENT_ID_TOUCH_BEZEL = 10;
                FRAGMENT_ID_BIXBY = 0;
                FRAGMENT_ID_DISTRACTIONS = 1;
                FRAGMENT_ID_WATCH_FACE = 2;
                FRAGMENT_ID_TRACK_SLEEP = 3;
            }
        }

        initViewPager();

    }

    private void initViewPager() {

        // Must use the same conditions as onViewCreated so that each page lands at the index
        // recorded for it.
        if(!isgearG && isSupportTouchBezel) {
            mTutorialPagerAdapter.addFragment(new FragmentHolder(touchBezel, FRAGMENT_ID_TOUCH_BEZEL));
        }
        if(isSupportBixby)
            mTutorialPagerAdapter.addFragment(new FragmentHolder(bixby, FRAGMENT_ID_BIXBY));
        mTutorialPagerAdapter.addFragment(new FragmentHolder(theaterMode, FRAGMENT_ID_DISTRACTIONS));
        mTutorialPagerAdapter.addFragment(new FragmentHolder(watchface, FRAGMENT_ID_WATCH_FACE));
        mTutorialPagerAdapter.addFragment(new FragmentHolder(sleep, FRAGMENT_ID_TRACK_SLEEP));

        Configuration config = getResources().getConfiguration();

        // LAYOUT_DIRECTION_RTL is 1, so the next arrow gets scale -1 and is mirrored, while the
        // previous arrow keeps scale 1.
        if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            mNext.setScaleX(-1*config.getLayoutDirection());
            mPrivious.setScaleX(1*config.getLayoutDirection());
        }

        // The pager starts on the first page, so only the next arrow is shown.
        mPrivious.setVisibility(View.INVISIBLE);
        mNext.setVisibility(View.VISIBLE);

        mViewPager.setAdapter(mTutorialPagerAdapter);
        // Keeps one page on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setPagingEnabled(true);

        mViewPager.setCurrentItem(0);

        txtPageCount.setText("1" + " / " + NUM_OF_PAGES);

        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current =  mViewPager.getCurrentItem();
                // Reads the pager's own position rather than mCurrentPosition; on the last index
                // it closes the activity instead of paging.
                if(current != NUM_OF_PAGES-1) {
                    mViewPager.setCurrentItem(current+1);
                }else{
                    launchMainFragment();
                }
            }
        });

        mPrivious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing on the first page; otherwise it steps back one from the index
                // recorded by onPageSelected.
                if(mCurrentPosition != 0) {
                    mViewPager.setCurrentItem(mCurrentPosition - 1);
                }
            }
        });

        ViewPager.OnPageChangeListener lis;
        lis = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The modulo keeps the index below the page count. For example, with 4 pages,
                // position 2 gives the counter text 3 / 4 and shows both arrows.
                mCurrentPosition = position % NUM_OF_PAGES;
                txtPageCount.setText((mCurrentPosition + 1) + " / " + NUM_OF_PAGES);

                if (mCurrentPosition == 0) {
                    mPrivious.setVisibility(View.INVISIBLE);
                    mNext.setVisibility(View.VISIBLE);
                }else if(mCurrentPosition == NUM_OF_PAGES -1) {
                    mPrivious.setVisibility(View.VISIBLE);
                    mNext.setVisibility(View.INVISIBLE);
                } else {
                    mPrivious.setVisibility(View.VISIBLE);
                    mNext.setVisibility(View.VISIBLE);
                }

                // Every selection switches video playback to the newly selected page.
                startVideoPlay();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };

        mViewPager.addOnPageChangeListener(lis);

        mViewPager.addOnPageChangeListener(lis);
        mViewPager.setCurrentItem(0);
        // Runs the selection logic once after the pager has been laid out, so the counter, the
        // arrows and the first video are set even when no selection change is reported for page 0.
        mViewPager.post(() -> lis.onPageSelected(mViewPager.getCurrentItem()));
    }

    public class TutorialPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Holders kept in the order they were added; that order is the page order.
         */
        private final List<FragmentHolder> mFragmentList = new ArrayList<>();

        public TutorialPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions map straight onto list indices, so any position outside 0 to getCount() -
            // 1 throws.
            return mFragmentList.get(position).mFragment;
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        void addFragment(FragmentHolder holder) {
            mFragmentList.add(holder);
        }

        /**
         * Returns the holder together with its feature index, whereas getItem returns only the
         * fragment.
         */
        public FragmentHolder getHolder(int position) {
            return mFragmentList.get(position);
        }
    }

    /**
     * Pairs a page fragment with the feature index chosen for it in onViewCreated.
     */
    private static class FragmentHolder {
        Fragment mFragment;
        int mId;

        FragmentHolder(Fragment frag, int id) {
            mFragment = frag;
            mId = id;
        }
    }

    /**
     * Stops all five videos, including those of pages that were never added to the pager.
     */
    private void stopAllVideoPlay(){

        bixby.stopViedoPlay();
        theaterMode.stopViedoPlay();
        watchface.stopViedoPlay();
        sleep.stopViedoPlay();
        touchBezel.stopViedoPlay();

    }

    @Override
    public void onPause(){
        super.onPause();
        // Stops playback when the screen leaves the foreground; onResume starts the current page
        // again.
        stopAllVideoPlay();
    }
    private void startVideoPlay() {

        // Only one branch can match, because present features have distinct indices and absent
        // ones hold 10 or 11. Each branch stops the other four videos before starting the matching
        // page's video.
        if(mCurrentPosition == FRAGMENT_ID_TOUCH_BEZEL ) {
            bixby.stopViedoPlay();
            theaterMode.stopViedoPlay();
            watchface.stopViedoPlay();
            sleep.stopViedoPlay();
            touchBezel.setVideoView();
        }else if(mCurrentPosition == FRAGMENT_ID_BIXBY ) {
            touchBezel.stopViedoPlay();
            theaterMode.stopViedoPlay();
            watchface.stopViedoPlay();
            sleep.stopViedoPlay();
            bixby.setVideoView();
        }else if(mCurrentPosition == FRAGMENT_ID_DISTRACTIONS) {
            touchBezel.stopViedoPlay();
            bixby.stopViedoPlay();
            watchface.stopViedoPlay();
            sleep.stopViedoPlay();
            theaterMode.setVideoView();
        }else if(mCurrentPosition == FRAGMENT_ID_WATCH_FACE) {
            touchBezel.stopViedoPlay();
            bixby.stopViedoPlay();
            theaterMode.stopViedoPlay();
            sleep.stopViedoPlay();
            watchface.setVideoView();
        }else if (mCurrentPosition == FRAGMENT_ID_TRACK_SLEEP){
            touchBezel.stopViedoPlay();
            bixby.stopViedoPlay();
            theaterMode.stopViedoPlay();
            watchface.stopViedoPlay();
            sleep.setVideoView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the video of the page last recorded in mCurrentPosition, which is 0 before any
        // page has been selected.
        startVideoPlay();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the adapter reference along with the fragment.
        mTutorialPagerAdapter = null;
    }

    private void launchMainFragment() {
        // Finishing the activity ends the tour when the user moves on from the last page.
        getActivity().finish();
    }

    /**
     * Set up the listener for navigation button
     */
    @Override
    public void setUpButtonListener() {
        setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Up navigation finishes the activity. Then, if the launching intent carried the
                // open extra, it opens the tips screen; the extra is removed first so that a later
                // read of the same intent no longer sees it.
                mTutorialPagerAdapter = null;
                getActivity().finish();

                String intentCheck = getActivity().getIntent().getStringExtra("open");
                getActivity().getIntent().removeExtra("open");
                if (intentCheck != null) {

                    Navigator.startSecondLvlFragment(getActivity(), HMTipsFragment.class);
                }
            }
        });
    }

}
