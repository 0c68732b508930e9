/*
 * Contract between the promoted watch-face screen and its presenter: the view takes lists, clears,
 * and progress and error updates; the presenter handles retry, connectivity checks, image
 * downloads and opening the store; finished downloads come back through a single callback.
 */
package com.samsung.android.gearoplugin.activity;

import android.content.Context;
import android.graphics.Bitmap;

import com.samsung.android.gearoplugin.BasePresenter;
import com.samsung.android.gearoplugin.BaseView;
import com.samsung.android.hostmanager.aidl.WatchFacePromotion;

import java.util.List;

public interface MyappsInterface {
    interface View extends BaseView<Presenter> {

        /**
         * The presenter passes at most four uninstalled watch faces here.
         */
        void setData(List<WatchFacePromotion> watchfaceList);
        void clear();
        void appInstalled();
        void updateErrorProgress();
        void updateProgress();
    }

    interface Presenter extends BasePresenter {

        void retry();
        boolean getConnectivityStatus(Context context);
        void onDestroy();
        void downloadImage(String productId, String productURL, ImageListener listener);
        void openSamsungApps();
    }

    interface ImageListener {

        /**
         * result is null when the download or decode failed.
         */
        void onFinished(Bitmap result);
    }
}
