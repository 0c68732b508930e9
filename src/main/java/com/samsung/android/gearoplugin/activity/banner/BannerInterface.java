/*
 * Declares the presenter and view contracts for a banner screen: the presenter copies and clears
 * stored preferences, and the view offers adapter setup, disabled and error states, and image
 * display.
 */
package com.samsung.android.gearoplugin.activity.banner;

import com.samsung.android.gearoplugin.BasePresenter;
import com.samsung.android.gearoplugin.BaseView;

public interface BannerInterface {
    interface Presenter extends BasePresenter {
        void copyBannerViewPref(int bannerLoadingInProgress, int bkpBannerViewPref);

        void clearSharedPref();
    }

    interface View extends BaseView<Presenter> {

        void showChinaErrorToast();

        void setAdapterWithoutSync();

        void setViewDisableCase();

        void setViewNetworkErrorCase();

        void setImageFromDevice(int cnt, String charSequence);
    }
}
