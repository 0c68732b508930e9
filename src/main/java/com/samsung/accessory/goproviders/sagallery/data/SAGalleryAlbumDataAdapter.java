/*
 * Binds a list of local albums to checkable rows and tracks which album ids the user has picked
 * for auto sync. Picks start from the settings' enabled albums and live in mCheckedAlbumListIds
 * while rows are clicked. They reach the settings only through saveSelectedAlbums or selectAll.
 * mValidAlbumIds collects the ids of every album list given to the adapter, and selectAll and
 * saving walk over that set. Each row's enabled state comes from the static mIsAutoSyncEnabled
 * flag of SAGalleryTransferMainFragment, read again each time a row is bound.
 */
package com.samsung.accessory.goproviders.sagallery.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.sagallery.data.SAGalleryLocalAlbum.AlbumData;
import com.samsung.accessory.goproviders.sagallery.fragment.SAGalleryTransferMainFragment;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryAppFeatures;

import java.util.HashSet;
import java.util.List;

public class SAGalleryAlbumDataAdapter extends ArrayAdapter<SAGalleryLocalAlbum.AlbumData> {

    private static final String TAG = "SAGalleryAlbumDataAdapter";


    private int                 mLayout;
    private List<AlbumData>     mAlbumList;
    private LayoutInflater      mInflater;
    /**
     * Holds the ids from the constructor list and from every later updateAlbums call. Ids are only
     * ever added, so an album that drops out of a later list stays here.
     */
    private HashSet<String>     mValidAlbumIds;
    /**
     * In-memory picks that are drawn as row checks. Clicks change only this set until
     * saveSelectedAlbums writes it.
     */
    private HashSet<String>     mCheckedAlbumListIds;

    private Context             mContext;
    private Bitmap              mDefaultThumbnailImage;
    private final ItemClickListener mListener;
    private SAGallerySettings   mSettings;

    /**
     * Handles a click on a whole row. getView makes the checkbox itself unclickable, so toggling
     * happens here.
     */
    private class ItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            final View view = v.findViewById(R.id.checkbox_album_autosync_on_off);
            if (view != null && view instanceof CheckBox) {
                final CheckBox cb = (CheckBox) view;
                // getView stores the row's AlbumData under data_payload, and that is how a click
                // finds the album id.
                final AlbumData albumdata = (AlbumData) cb.getTag(R.id
                        .data_payload);
                // The new state is the reverse of what the box showed. For example, an unchecked
                // box becomes checked and its id is added to the set.
                boolean checked = !cb.isChecked();
                cb.setChecked(checked);
                // Without album data the box still flips but the set stays unchanged, and the
                // redraw that follows draws the check from the set again.
                if (albumdata != null) {
                    if (checked) {
                        mCheckedAlbumListIds.add(albumdata.id);
                    } else {
                        mCheckedAlbumListIds.remove(albumdata.id);
                    }
                    Log.i(TAG, albumdata.title + " is " + (checked ? ""
                            : "not") + " enabled");
                } else {
                    Log.i(TAG, "data is null - cann't save setting value");
                }
                // Redraws all rows so the checks follow mCheckedAlbumListIds.
                notifyDataSetChanged();
            } else {
                Log.i(TAG, "no checkbox found in settings row!");
            }
            v.setPressed(true);
        }

    }

    public SAGalleryAlbumDataAdapter(Context context, SharedPreferences settings, int layout,
            List<AlbumData> albumList) {
        super(context, layout, albumList);
        mContext = context;
        mSettings = SAGallerySettings.getAlbumSettings(settings);

        mLayout = layout;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Sized to the list; each album id from the list is added next.
        mValidAlbumIds = new HashSet<String>(albumList.size());

        for (AlbumData albumData : albumList) {
            mValidAlbumIds.add(albumData.id);
        }
        // Seeded from the stored enabled albums, so a new adapter starts with the last saved
        // picks.
        mCheckedAlbumListIds = new HashSet<String>();
        for (String s : mSettings.mEnabledAlbums) {
            mCheckedAlbumListIds.add(s);
        }
        mAlbumList = albumList;
        mListener = new ItemClickListener();
        // Placeholder bitmap that is passed to the thumbnail lookup for each row.
        mDefaultThumbnailImage = SAGalleryAppFeatures.drawableToBitmap(mContext.getResources().
                                    getDrawable(R.drawable.gallery_default_thumbnail));
    }

    /**
     * Swaps the shown list but does not call notifyDataSetChanged itself, and leaves the checked
     * set untouched.
     */
    public void updateAlbums(List<AlbumData> albumList) {
        mAlbumList = albumList;
        for (AlbumData albumData : albumList) {
            mValidAlbumIds.add(albumData.id);
        }
    }

    /**
     * This acts on the stored settings, not on the in-memory checked set used to draw the rows;
     * selectAll updates both.
     */
    public boolean areAllSelected() {
        return mSettings.areAllEnabled(mValidAlbumIds);
    }

    /**
     * Updates the stored settings and the in-memory set together, then redraws. Selecting uses
     * every id in mValidAlbumIds.
     */
    public void selectAll(boolean select) {
        if (select) {
            mSettings.enableAllAlbums(mValidAlbumIds);
            mCheckedAlbumListIds.addAll(mValidAlbumIds);
        } else {
            mSettings.disableAllAlbums();
            mCheckedAlbumListIds.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Writes one enabled flag per known id: true if the id is in the checked set, false otherwise.
     * Checked ids that are not in mValidAlbumIds, such as ones added through
     * setCheckedAlbumListIds, are not written.
     */
    public void saveSelectedAlbums() {
        for (String id : mValidAlbumIds) {
            if (mCheckedAlbumListIds.contains(id)) {
                mSettings.setAlbumEnabled(id, true);
            } else {
                mSettings.setAlbumEnabled(id, false);
            }
        }
    }

    /**
     * Counts through the settings object rather than mCheckedAlbumListIds, so clicks made since
     * the last save or selectAll may not show in it.
     */
    public int getSlectedAlbumCount() {
        return mSettings.getEnabledAlbumCount();
    }

    /**
     * Adds to the checked set without clearing it first and without redrawing.
     */
    public void setCheckedAlbumListIds(String[] paths) {
        for (String path : paths) {
            mCheckedAlbumListIds.add(path);
        }
    }

    /**
     * Returns the live set itself, so a caller's changes alter what the rows show.
     */
    public HashSet<String> getCheckedAlbumListIds() {
        return mCheckedAlbumListIds;
    }

    @Override
    public AlbumData getItem(int position) {
        return mAlbumList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id.
        return position;
    }

    @Override
    public int getCount() {
        return mAlbumList.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final AlbumData albumData = getItem(position);

        ViewHolder holder;
        // A new row is inflated and its child views are cached in a ViewHolder; a recycled row
        // reuses the holder from its tag.
        if (view == null) {
            view = mInflater.inflate(mLayout, parent, false);
            holder = new ViewHolder();
            holder.vCheckBox     = (CheckBox)  view.findViewById(R.id.checkbox_album_autosync_on_off);
            holder.vImageView    = (ImageView) view.findViewById(R.id.imageview_album_thumbnail);
            holder.vTextviewName = (TextView)  view.findViewById(R.id.textview_album_name);
            holder.vTextviewCount = (TextView) view.findViewById(R.id.textview_album_image_count);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Clears the list divider on every bind.
        if (parent != null && parent instanceof ListView) {
            ((ListView) parent).setDivider(null);
        }

        Bitmap bitmap = SAGalleryThumbnailTask.getThumbnailBitmap(mContext, holder.vImageView, albumData.thumbnailId,
                albumData.thumbnailUrl, mDefaultThumbnailImage);

        // When a bitmap comes back, it is shown as a rounded background and the image drawable is
        // cleared so only the background shows. With null, nothing here changes the image view.
        if (bitmap != null) {
            RoundedBitmapDrawable rounded = RoundedBitmapDrawableFactory.create(mContext.getResources(), bitmap);
            if(rounded != null) {
                //Rounded corner
                rounded.setCornerRadius(mContext.getResources().getDimension(R.dimen.transfer_album_item_radius));
                holder.vImageView.setBackground(rounded);
                holder.vImageView.setImageDrawable(null);
            }
        }

        // Read from a static field on each bind, so a change to it shows only when rows are bound
        // again.
        final boolean mIsAutoSyncEnabled = SAGalleryTransferMainFragment.mIsAutoSyncEnabled;

        // The box ignores touch and focus so a tap reaches the row and ItemClickListener.
        holder.vCheckBox.setClickable(false);
        holder.vCheckBox.setFocusable(false);
        holder.vCheckBox.setChecked(mCheckedAlbumListIds.contains(albumData.id));
        holder.vCheckBox.setTag(R.id.data_payload, albumData);
        holder.vCheckBox.setEnabled(mIsAutoSyncEnabled);

        // Album ids have the form "SAGalleryLocalAlbum:" plus a bucket id, and the camera bucket's
        // id gets the camera folder label.
        String cameraId = "SAGalleryLocalAlbum:" +  SAGalleryAppFeatures.
                getBucketId(SAGalleryAppFeatures.CAMERA_IMAGE_BUCKET_NAME);

        String sdCardPath;
        if (albumData.id.equals(cameraId)) {
            holder.vTextviewName.setText(mContext.getString(R.string.camera_folder_name));
        } else {
            if (SAGalleryAppFeatures.isSamsungDevice()) {
                sdCardPath = SAGalleryAppFeatures.getSdCardPath(mContext);
            } else {
                sdCardPath = "/NoSdCard/";
            }
            // Null titles, and titles equal to the last segment of the SD card path, get the SD
            // card label. For a path such as "/storage/1234-ABCD" the compared text is
            // "1234-ABCD".
            if (albumData.title != null && !albumData.title.equals
                    (sdCardPath.substring(sdCardPath.lastIndexOf("/") + 1, sdCardPath.length()))) {
                holder.vTextviewName.setText(albumData.title);
            } else {
                holder.vTextviewName.setText(mContext.getString(R.string.sd_card));
            }
        }

        holder.vTextviewName.setEnabled(mIsAutoSyncEnabled);
        // String.format uses the default locale, so the digits follow the device language.
        holder.vTextviewCount.setText(String.format("%d", albumData.count));
        holder.vTextviewCount.setEnabled(mIsAutoSyncEnabled);

        // Every row shares one listener. Rows disabled while auto sync is off take no clicks.
        view.setOnClickListener(mListener);
        view.setEnabled(mIsAutoSyncEnabled);
        view.setClickable(true);
        view.setFocusable(true);

        return view;
    }

    static class ViewHolder {
        public CheckBox  vCheckBox;
        public ImageView vImageView;
        public TextView  vTextviewName;
        public TextView  vTextviewCount;
    }
}
