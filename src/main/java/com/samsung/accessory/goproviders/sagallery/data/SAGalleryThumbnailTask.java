package com.samsung.accessory.goproviders.sagallery.data;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.util.LruCache;
import android.util.Size;
import android.widget.ImageView;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Thumbnails of gallery images, kept in a small cache. A thumbnail not yet loaded is read on a
 * worker thread and then shown in the view that asked for it.
 */
public class SAGalleryThumbnailTask {
    private static final String TAG = "SAGalleryThumbnailTask";
    private static final int THUMBNAIL_SIZE = 96;

    private static final LruCache<Long, Bitmap> sCache = new LruCache<Long, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(Long key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * The cached thumbnail, or null while it loads; the view shows the default until then.
     */
    public static Bitmap getThumbnailBitmap(final Context context, final ImageView view, final long id,
                                            final String path, final Bitmap defaultBitmap) {
        final Bitmap cached = sCache.get(id);
        if (cached != null) {
            view.setTag(id);
            return cached;
        }
        view.setImageBitmap(defaultBitmap);
        view.setTag(id);
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(context, id, path);
                if (bitmap == null) {
                    return;
                }
                sCache.put(id, bitmap);
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (Long.valueOf(id).equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
        return null;
    }

    public static void clean() {
        sCache.evictAll();
    }

    private static Bitmap load(Context context, long id, String path) {
        try {
            return context.getContentResolver().loadThumbnail(
                    ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id),
                    new Size(THUMBNAIL_SIZE, THUMBNAIL_SIZE), null);
        } catch (IOException | RuntimeException e) {
            Log.i(TAG, "load " + id + " : " + e);
        }
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 8;
        return BitmapFactory.decodeFile(path, options);
    }
}
