package com.samsung.accessory.goproviders.sagallery;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.sagallery.data.SAGalleryAlbumDataAdapter;
import com.samsung.accessory.goproviders.sagallery.data.SAGalleryLocalAlbum;
import com.samsung.accessory.goproviders.sagallery.data.SAGalleryLocalAlbum.AlbumData;
import com.samsung.accessory.goproviders.sagallery.data.SAGallerySettings;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryAppFeatures;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Chooses the albums whose images auto sync sends to the watch. The choice is saved when the screen
 * closes, and a running auto sync starts again with it.
 */
public class SAGalleryAlbumListActivity extends Activity {
    private static final String TAG = "SAGalleryAlbumListActivity";

    private SharedPreferences mSettings;
    private SAGalleryAlbumDataAdapter mAdapter;
    private HashSet<String> mEnabledBefore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate()");
        mSettings = getApplicationContext().getSharedPreferences(SAGalleryAppFeatures.PREFS_NAME, Context.MODE_PRIVATE);
        mEnabledBefore = new HashSet<String>(SAGallerySettings.getAlbumSettings(mSettings).mEnabledAlbums);
        ListView list = new ListView(this);
        mAdapter = new SAGalleryAlbumDataAdapter(this, mSettings, R.layout.gallery_album_list_item,
                new ArrayList<AlbumData>(new SAGalleryLocalAlbum(this).findAlbums()));
        list.setAdapter(mAdapter);
        setContentView(list);
    }

    @Override
    protected void onPause() {
        mAdapter.saveSelectedAlbums();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (!mEnabledBefore.equals(SAGallerySettings.getAlbumSettings(mSettings).mEnabledAlbums)) {
            SAGalleryAppFeatures.stoptAutoSync(getApplicationContext(), true);
            SAGalleryAppFeatures.startAutoSync(getApplicationContext(), false);
        }
        super.onDestroy();
    }
}
