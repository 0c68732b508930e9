/*
 * Builds the watch-face promotion card, in the same shape as the apps-for-you card, but fed with
 * WatchFacePromotion items through MyappsAdapter and a MyAppsPresenter. onCreateView inflates the
 * layout, runs init to find views and attach listeners, wraps the view in one GearCard and
 * constructs the presenter with this view. The presenter then switches the card between the
 * loading spinner, the retry container and the filled grid through updateProgress,
 * updateErrorProgress, setData and clear. mMyappsPresenter comes only from setPresenter, and both
 * retry taps and onDestroy depend on it.
 */
package com.samsung.android.gearoplugin.cards;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.MyAppsPresenter;
import com.samsung.android.gearoplugin.activity.MyappsInterface;
import com.samsung.android.gearoplugin.commonui.UIUtils;
import com.samsung.android.gearoplugin.pm.PMRenewalAppStore;
import com.samsung.android.gearoplugin.pm.webstore.MobileWebStoreUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.hostmanager.aidl.WatchFacePromotion;
import com.samsung.gear_cards_sdk.model.GearCard;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCardCollection;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MyAppsCard extends GearCardCollection implements MyappsInterface.View {
    private static final String TAG = MyAppsCard.class.getSimpleName();
    private Context mContext;
    private View myappsView;
    private GridView mListView = null;
    private MyappsAdapter mAdapter = null;
    private MyappsInterface.Presenter mMyappsPresenter;
    private RelativeLayout mprogressLoadingHolder;
    private RelativeLayout mappLoadingHolder;
    private ProgressBar mProgressBar;
    private RelativeLayout mOuterRelativeLayout;
    private TextView mSamsungApps = null;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate()");
    }

    @Override
    public Set<GearCard> onCreateView(Context context) {
        Log.d(TAG, "onCreateView()");
        mContext = context;
        // Inflated with no parent, so the root element's layout params are not applied here.
        myappsView = LayoutInflater.from(context).inflate(R.layout.volt_myapps_card, null);
        // init must run after the inflation because every view lookup reads myappsView.
        init();
        GearCard card1 = new GearCard("My Apps Card", 1000);
        card1.cardView = myappsView;
        // The constructed presenter is not stored by this line; mMyappsPresenter is filled only
        // through setPresenter.
        new MyAppsPresenter(this,mContext);
        Log.d(TAG, "onCreateView()");
        // An anonymous HashSet subclass whose instance initializer adds the single card.
        return new HashSet<GearCard>() {
            {
                add(card1);
            }
        };

    }
    public void init() {
        Log.d(TAG, "init()");
        mListView = (GridView) myappsView.findViewById(R.id.listview);
        mOuterRelativeLayout=(RelativeLayout)myappsView.findViewById(R.id.outer_relative_layout);
        mProgressBar = (ProgressBar) myappsView.findViewById(R.id.progress_app_loading);
        mSamsungApps = (TextView) myappsView.findViewById(R.id.button_samsung_apps);
        mSamsungApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoggerUtil.insertLog(mContext, "M110");
                    // The destination depends on the device. When
                    // HostManagerUtils.isSamsungDevice() is true, the store's category page opens
                    // through PMRenewalAppStore. Otherwise the same category ID is stored in
                    // MobileWebStoreUtils and then the web store opens.
                    if (HostManagerUtils.isSamsungDevice()) {
                        PMRenewalAppStore.openDetailPage(mContext, 13, "samsungapps://categorylist/0000004252" + File.separator, null, null, "watchface");
                    } else {
                        Log.d(TAG, "is NON - Samsung device so opening Web Store");
                        MobileWebStoreUtils.setCategoryIDforWebStore("0000004252");
                        MobileWebStoreUtils.openWebStoreForNonSamsung(mContext, null);
                    }
            }


        });
        mappLoadingHolder = (RelativeLayout) myappsView.findViewById(R.id.app_loading_container);
        mprogressLoadingHolder = (RelativeLayout)myappsView.findViewById(R.id.progress_loading_container);
        mappLoadingHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry tap asks the presenter to reload the data.
                mMyappsPresenter.retry();
            }
        });
        // Tints the spinner's indeterminate drawable with a colour resource.
        UIUtils.setColorFilter(mContext.getResources().getColor(R.color.battery_card_time_remaing), mProgressBar.getIndeterminateDrawable());
        Log.d(TAG, "exit init()");
    }
    @Override
    public void updateProgress() {
        Log.d(TAG, "setVisibility()");
        mappLoadingHolder.setVisibility(View.GONE);
        mprogressLoadingHolder.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateErrorProgress() {
        Log.d(TAG, "setProgress");
        mprogressLoadingHolder.setVisibility(View.GONE);
        mappLoadingHolder.setVisibility(View.VISIBLE);

    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        // Presenter teardown comes after the superclass's onDestroy. The view and context are
        // cleared last, so the card keeps neither after this.
        super.onDestroy();
        mMyappsPresenter.onDestroy();
        myappsView = null;
        mContext = null;

    }

    @Override
    public void setPresenter(MyappsInterface.Presenter presenter) {
        Log.d(TAG, "inside setPresenter() +" + presenter);
        mMyappsPresenter =presenter;

    }

    @Override
    public void setData(List<WatchFacePromotion> watchFacePromotion) {
        Log.d(TAG, "setData");
        // With fewer than three items, the column count becomes the item count; for example, 1
        // item gives 1 column. With three or more items, the grid keeps its current count.
        if(watchFacePromotion.size()<3)
        {
           mListView.setNumColumns(watchFacePromotion.size());
        }
        if (null != mListView) {
            visibleGrid(true);
            // Each call builds a new adapter over the list it was given, replacing the previous
            // one.
            mAdapter = new MyappsAdapter(watchFacePromotion, mMyappsPresenter,mContext);

            mListView.setAdapter(mAdapter);
        } else {
            Log.d(TAG, "mRecyclerView is null");
        }
    }

    @Override
    public void appInstalled() {

    }

    @Override
    public void clear() {
        Log.d(TAG, "clear");
        visibleGrid(false);
    }
    /**
     * Shows either the grid or the retry container and always hides the spinner, then moves
     * down-focus to whichever of the two is visible. The store button's top margin is 0 pixels
     * beside the grid and 100 pixels when the grid is hidden.
     */
    private void visibleGrid(boolean visible) {
        Log.d(TAG, "visibleGrid");

        mOuterRelativeLayout.setNextFocusDownId( visible ? R.id.listview : R.id.app_loading_container);
        mListView.setVisibility(visible ? View.VISIBLE : View.GONE);
        mprogressLoadingHolder.setVisibility(View.GONE);
        mappLoadingHolder.setVisibility(visible ? View.GONE :View.VISIBLE);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSamsungApps.getLayoutParams();
        params.setMargins(0, visible ? 0 : 100, 0, 0);
        mSamsungApps.setLayoutParams(params);
    }
}
