package com.samsung.accessory.goproviders.samusictransfer.utils;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Album art of the music lists, kept in a small cache. Art not yet loaded is read on a worker
 * thread and then shown in the view that asked for it; until then the view shows the default.
 */
public class ArtWorkTask {
    private static final String TAG = "ArtWorkTask";
    private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

    private static final LruCache<Long, Bitmap> sCache = new LruCache<Long, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(Long key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * The cached art of the album, or null while it loads (the view gets the default meanwhile).
     */
    public static Bitmap getAlbumArtBitmap(final Context context, final ImageView view, final long albumId,
                                           final Bitmap defaultBitmap) {
        view.setTag(albumId);
        final Bitmap cached = sCache.get(albumId);
        if (cached != null) {
            return cached;
        }
        view.setImageBitmap(defaultBitmap);
        if (albumId < 0) {
            return null;
        }
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(context, albumId);
                if (bitmap == null) {
                    return;
                }
                sCache.put(albumId, bitmap);
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (Long.valueOf(albumId).equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
        return null;
    }

    private static Bitmap load(Context context, long albumId) {
        try (InputStream in = context.getContentResolver().openInputStream(ContentUris.withAppendedId(ALBUM_ART_URI, albumId))) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            iLog.d(TAG, "load " + albumId + " : " + e);
            return null;
        }
    }
}
