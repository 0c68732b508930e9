package com.samsung.android.hostmanager.pm.appinfopromotion;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.samsung.android.hostmanager.HMApplication;

/**
 * The one Volley request queue (and image loader with a small memory cache) of the store
 * recommendations.
 */
public class VolleyController {
    private static final int IMAGE_CACHE_SIZE = 20;

    private static VolleyController sInstance;

    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    private VolleyController() {
    }

    public static synchronized VolleyController getInstance() {
        if (sInstance == null) {
            sInstance = new VolleyController();
        }
        return sInstance;
    }

    public synchronized RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(HMApplication.getAppContext());
        }
        return mRequestQueue;
    }

    public synchronized ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(IMAGE_CACHE_SIZE);

                @Override
                public Bitmap getBitmap(String url) {
                    return mCache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    mCache.put(url, bitmap);
                }
            });
        }
        return mImageLoader;
    }
}
