/*
 * Turns a list of SAGalleryLocalImage items into list rows, each showing a rounded thumbnail, the
 * image title and a text for its send state. The constructor keeps the list and builds one default
 * thumbnail bitmap, which every later thumbnail lookup reuses. getCount and getItem read the
 * adapter's own list field, so a list handed to updateImages takes effect through them. getView
 * reuses rows through a ViewHolder stored as the row's tag and loads the picture with
 * SAGalleryThumbnailTask.getThumbnailBitmap.
 */
package com.samsung.accessory.goproviders.sagallery.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryAppFeatures;

import java.util.List;

public class SAGalleryTransferringImageDataAdapter extends ArrayAdapter<SAGalleryLocalImage> {

    private Context mContext;
    private LayoutInflater mInflater;
    private int mLayout;
    List<SAGalleryLocalImage> mImageList;
    /**
     * Built once in the constructor from a drawable resource and passed to every thumbnail lookup,
     * so rows share one default bitmap.
     */
    private Bitmap mDefaultThumbnailImage;

    /**
     * Holds the three child views of a row, so findViewById runs only when a row is first
     * inflated.
     */
    static class ViewHolder {
        public ImageView vImageView;
        public TextView vTextviewName;
        public TextView vTextviewStatus;
    }

    public SAGalleryTransferringImageDataAdapter(Context context, int resource, List<SAGalleryLocalImage> objects) {
        super(context, resource, objects);

        this.mContext = context;
        this.mLayout = resource;
        this.mInflater = (LayoutInflater) this.mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );

        this.mImageList = objects;
        mDefaultThumbnailImage = SAGalleryAppFeatures.drawableToBitmap(this.mContext.getResources().getDrawable(R.drawable.gallery_default_thumbnail));
    }

    /**
     * Swaps only this field; getCount and getItem read it, but the list given to the ArrayAdapter
     * superclass stays as it was, and this method itself does not call notifyDataSetChanged.
     */
    public void updateImages(List<SAGalleryLocalImage> objects) {
        this.mImageList = objects;
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so ids follow position rather than the image.
        return position;
    }

    @Override
    public SAGalleryLocalImage getItem(int position) {
        // A position at or past the end returns null rather than throwing; with 3 images, position
        // 3 gives null.
        if (mImageList != null && mImageList.size() > position) {
            return mImageList.get(position);
        }

        return null;
    }

    @Override
    public int getCount() {
        // A null list shows as zero rows.
        if (mImageList != null) {
            return mImageList.size();
        }
        else {
            return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SAGalleryLocalImage item = getItem(position);
        // When getItem finds no element, no row view is built and null is returned.
        if (item == null) {
            return null;
        }

        ViewHolder itemViewHolder = null;
        // A new row is inflated with attachToRoot false, because the list attaches the row itself;
        // reused rows get their holder back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(mLayout, parent, false);
            itemViewHolder = new ViewHolder();
            itemViewHolder.vImageView = (ImageView) convertView.findViewById(R.id.imageview_imgae_thumbnail);
            itemViewHolder.vTextviewName = (TextView) convertView.findViewById(R.id.textview_imgae_name);
            itemViewHolder.vTextviewStatus = (TextView) convertView.findViewById(R.id.textview_image_status);
            convertView.setTag(itemViewHolder);
        }
        else {
            itemViewHolder = (ViewHolder) convertView.getTag();
        }

        // Clears the divider on the hosting ListView each time any row is bound.
        if (parent != null && parent instanceof ListView) {
            // parent is ListView
            ((ListView)parent).setDivider(null);
        }

        Bitmap bm = SAGalleryThumbnailTask.getThumbnailBitmap(mContext, itemViewHolder.vImageView, item.id, item.path, mDefaultThumbnailImage);
        // A returned bitmap is wrapped in a rounded drawable and set as background, and the
        // foreground image is cleared so only the rounded version shows.
        if(bm != null) {
            RoundedBitmapDrawable circularBitmapDrawable =
                    RoundedBitmapDrawableFactory.create(mContext.getResources(), bm);
            if(circularBitmapDrawable != null) {
                circularBitmapDrawable.setCornerRadius(mContext.getResources().getDimension(R.dimen.transfer_album_item_radius));
                itemViewHolder.vImageView.setBackground(circularBitmapDrawable);
                itemViewHolder.vImageView.setImageDrawable(null);
            }
        }

        // Stores the bound item on the name view under the data_payload key, so code holding only
        // the view can get the item back.
        itemViewHolder.vTextviewName.setTag(R.id.data_payload, item);
        itemViewHolder.vTextviewName.setText(item.title);
        // send state: 0 waiting, 1 sending, 2 sent
        switch (item.sendState) {
            case 0:
                itemViewHolder.vTextviewStatus.setText(mContext.getString(
                        R.string.music_transfer_waiting));
                break;
            case 1:
                itemViewHolder.vTextviewStatus.setText(mContext.getString(R.string.sagallery_image_sending_status));
                break;
            case 2:
                itemViewHolder.vTextviewStatus.setText(mContext.getString(R.string.sagallery_image_sent_status));
                break;
            // Any other state, such as 3 or -1, blanks the status text, so a reused row shows no
            // stale status.
            default:
                itemViewHolder.vTextviewStatus.setText("");
        }

        return convertView;
    }
}
