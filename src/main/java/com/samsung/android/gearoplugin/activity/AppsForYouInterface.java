/*
 * Declares the view/presenter contract for the apps-for-you screen. The presenter loads promoted
 * apps, checks connectivity, downloads images, retries fetches and opens the store. The view
 * receives the data list, clear and progress calls, and is handed its presenter through BaseView.
 * ImageListener returns a downloaded bitmap to the caller when an image download ends.
 */
package com.samsung.android.gearoplugin.activity;

import android.content.Context;
import android.graphics.Bitmap;

import com.samsung.android.gearoplugin.BasePresenter;
import com.samsung.android.gearoplugin.BaseView;
import com.samsung.android.hostmanager.aidl.AppInfoPromotion;

import java.util.List;

public interface AppsForYouInterface {
    interface View extends BaseView<Presenter> {
        void appInstalled();

        void setData(List<AppInfoPromotion> featuredAppInfo);

        void clear();

        void updateProgress();

        void updateErrorProgress();
    }

    interface Presenter extends BasePresenter {

        void onDestroy();

        void retry();

        boolean getConnectivityStatus(Context context);

        /**
         * In the shown presenter the listener always gets called back, receiving null when no
         * image could be decoded.
         */
        void downloadImage(String packageName, String imageURL, ImageListener finishListener);

        void openSamsungApps();
    }

    /**
     * It is executed at completion of downloading image.
     */
    interface ImageListener {
        // bmp = downloaded image
        void onFinished(Bitmap bmp);
    }
}
