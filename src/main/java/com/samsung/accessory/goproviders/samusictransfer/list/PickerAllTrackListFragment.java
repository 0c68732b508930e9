/*
 * Shows every audio track as a checkable list for picking. It pairs a TrackQueryArgs query with a
 * TrackListAdapter that binds the title, artist, album id, audio id and size columns. While the
 * fragment is resumed it registers a BackPressedListener with the host activity, but only if that
 * activity implements BackPressInterceptable, and it unregisters the listener on pause.
 */
package com.samsung.accessory.goproviders.samusictransfer.list;

import android.app.Activity;
import android.provider.MediaStore.Audio;
import android.view.View;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.BackPressInterceptable;
import com.samsung.accessory.goproviders.samusictransfer.list.adapter.TrackListAdapter;
import com.samsung.accessory.goproviders.samusictransfer.list.query.TrackQueryArgs;

public class PickerAllTrackListFragment extends PickerTrackListFragment {
    /**
     * Stays null when the host activity does not implement BackPressInterceptable, and every
     * back-press registration step is then skipped.
     */
    private BackPressInterceptable mBackPressInterceptable;
    private BackPressedListener mBackPressedListener;

    @Override
    protected void initView(View root) {
        super.initView(root);

        Activity activity = getActivity();
        // The instanceof check is also false for a null activity, so the field stays null in that
        // case too.
        if (activity instanceof BackPressInterceptable) {
            mBackPressInterceptable = (BackPressInterceptable) activity;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mBackPressInterceptable != null) {
            // A new listener is built on every resume from the current fragment manager and
            // mExecuteListener; onPause removes this same instance, so the add and remove calls
            // must stay paired.
            mBackPressedListener = new BackPressedListener(getFragmentManager(), mExecuteListener);
            mBackPressInterceptable.addOnBackPressedListener(mBackPressedListener);
        }
    }

    @Override
    public void onPause() {
        if (mBackPressInterceptable != null) {
            // Removed before super.onPause, so the activity stops forwarding back presses as soon
            // as this fragment starts pausing.
            mBackPressInterceptable.removeOnBackPressedListener(mBackPressedListener);
        }

        super.onPause();
    }

    @Override
    protected QueryArgs onCreateQueryArgs() {
        QueryArgs queryArgs = new TrackQueryArgs();
        return queryArgs;
    }

    @Override
    protected TrackListAdapter onCreateAdapter() {
        // The checkbox layout together with setCheckBoxVisible(true) makes each track row
        // selectable, unlike the artist and folder lists.
        TrackListAdapter adapter = new TrackListAdapter.Builder(this)
                        .setText1Col(Audio.Media.TITLE)
                        .setText2Col(Audio.Media.ARTIST)
                        .setAlbumIdCol(Audio.Media.ALBUM_ID)
                        .setAudioIdCol(Audio.Media._ID)
                        .setCheckBoxVisible(true)
                        .setSizeCol(Audio.Media.SIZE)
                        .setLayout(R.layout.music_transfer_list_item_check)
                        .build();
        return adapter;
    }

    @Override
    protected int onSetListType() {
        return 1114113;
    }
}
