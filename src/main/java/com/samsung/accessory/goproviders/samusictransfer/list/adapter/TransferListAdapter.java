/*
 * Shows the tracks queued for sending, one row per track with album art, title and a status line.
 * A caller hands over the list with setSelectedTracks, then reports progress per row with
 * setTransferStatus, which replaces the entry at that index and redraws the list. getView and
 * getCount read that same list, so a null or empty list gives no rows. release empties and drops
 * the list before the parent's release runs. Instances come only from the nested Builder, since
 * the constructor is private.
 */
package com.samsung.accessory.goproviders.samusictransfer.list.adapter;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.utils.AppConstants;
import com.samsung.accessory.goproviders.samusictransfer.utils.ArtWorkTask;
import com.samsung.accessory.goproviders.samusictransfer.utils.UiUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;

import java.util.ArrayList;

public class TransferListAdapter extends TrackListAdapter {
    private static final String TAG = TransferListAdapter.class.getSimpleName();

    /**
     * Decoded once here and passed to the art lookup of every row as its fallback image.
     */
    private final Bitmap mDefaultAlbumArtImage;

    /**
     * Shared by every method; null until setSelectedTracks and again after release. It is the
     * caller's own list object, so release empties the caller's list as well.
     */
    private ArrayList<AppConstants.SendTrack> mSendTracks;

    private TransferListAdapter(AbsBuilder<?> builder) {
        super(builder);
        // mContext is set by the parent constructor, so this decode has to come after
        // super(builder).
        mDefaultAlbumArtImage = BitmapFactory.decodeResource(
                mContext.getResources(), R.drawable.manager_music_ic_album);
    }

    @Override
    public void release() {
        if (mSendTracks != null) {
            iLog.e(TAG, "release mSendTracks " + mSendTracks.size());
            mSendTracks.clear();
            mSendTracks = null;
        }
        super.release();
    }

    /**
     * A null list is replaced by an empty one. A mismatch between totalCount and the list size, or
     * an empty list, is only logged and the list is kept as given: 3 tracks with totalCount 4 log
     * an error yet still show 3 rows.
     */
    public void setSelectedTracks(ArrayList<AppConstants.SendTrack> tracks, int totalCount) {
        mSendTracks = tracks;

        if (mSendTracks == null) {
            mSendTracks = new ArrayList<AppConstants.SendTrack>();
        }

        iLog.v(TAG, "setSelectedTracks  tracks size  " + mSendTracks.size());

        if ((mSendTracks.size() == 0) || (totalCount != mSendTracks.size())) {
            iLog.e(TAG, "setSelectedTracks error different  totalCount  " + totalCount +
                    "  tracks size  " + mSendTracks.size());
        }
    }

    public void setTransferStatus(int position, String status) {

        // Positions at or past the end of the list are ignored, as is any call made before a list
        // is set.
        if ((mSendTracks == null) || (mSendTracks.size() == 0) || (position >= mSendTracks.size())) {
            return ;
        }

        // add transfer status
        AppConstants.SendTrack sorce = mSendTracks.get(position);
        // The entry is replaced by a new SendTrack that keeps the title and album id and carries
        // the new status.
        AppConstants.SendTrack copy =
                new AppConstants.SendTrack(sorce.mTrackTitle, sorce.mAlbumId, status);
        mSendTracks.set(position, copy);

        // Redraws the visible rows so that the new status appears.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // getCount returns 0 in this same case, so the list view has no rows to request.
        if ((mSendTracks == null) || (mSendTracks.size() == 0)) {
            return null;
        }

        AppConstants.SendTrack sendTrack = mSendTracks.get(position);
        // A fresh holder is built on every call, and the child views are looked up again even when
        // the view is recycled. The tag set on inflation is not read back.
        ViewHolder holder = new ViewHolder();
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(mLayout, parent, false);
            holder.thumbnail = (ImageView) view.findViewById(R.id.albumart);
            holder.text1 = (TextView) view.findViewById(R.id.text1);
            holder.text2 = (TextView) view.findViewById(R.id.text2);
            view.setTag(holder);
        } else {
            holder.thumbnail = (ImageView) view.findViewById(R.id.albumart);
            holder.text1 = (TextView) view.findViewById(R.id.text1);
            holder.text2 = (TextView) view.findViewById(R.id.text2);
        }

        // The default bitmap is passed along as the fallback; only a non-null result is set on the
        // image view.
        Bitmap bmp = ArtWorkTask.getAlbumArtBitmap(
                mContext, holder.thumbnail, sendTrack.mAlbumId, mDefaultAlbumArtImage);
        if (bmp != null) {
            holder.thumbnail.setImageBitmap(bmp);
        }

        holder.text1.setText(UiUtils.transUnknownString(mContext, sendTrack.mTrackTitle));

        // A track that has no status yet shows the waiting string.
        final String text2;
        if (sendTrack.mTransferStatus != null) {
            text2 = sendTrack.mTransferStatus;
        } else {
            text2 = mContext.getString(R.string.music_transfer_waiting);
        }
        holder.text2.setText(UiUtils.transUnknownString(mContext, text2));

        return view;
    }

    @Override
    public int getCount() {
        if ((mSendTracks == null) || (mSendTracks.size() == 0)) {
            return 0;
        }

        return mSendTracks.size();
    }

    /**
     * The only way to create the adapter; build passes this builder to the private constructor.
     */
    public static class Builder extends AbsBuilder<Builder> {

        /**
         * constructor.
         *
         * @param fragment the fragment.
         */
        public Builder(final Fragment fragment) {
            super(fragment);
        }

        @Override
        protected Builder self() {
            return this;
        }

        @Override
        public TransferListAdapter build() {
            return new TransferListAdapter(this);
        }
    }
}
