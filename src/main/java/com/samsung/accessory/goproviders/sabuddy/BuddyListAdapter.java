/*
 * Backs a list of buddies in which each row is inflated from buddy_item, shows the contact's photo
 * and display name from the Contacts provider, and switches between a normal mode and an edit mode
 * with checkboxes. Selection lives in BuddyListActivity.sCurrentSelectedMap, and photos and names
 * are kept in BuddyListActivity.sImageCache and sNameCache. All three are static maps keyed by the
 * contact id string and shared with the activity. setEditMode and setData both end in
 * notifyDataSetChanged, so every row is rebuilt through getView.
 */
package com.samsung.accessory.goproviders.sabuddy;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.accessory.goproviders.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class BuddyListAdapter extends ArrayAdapter<BuddyInfo> {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<BuddyInfo> mBuddyInfos = null;
    public Listener mListener = null;

    private boolean mEditMode = false;

    /**
     * Columns requested from the contact's data rows; setAvatar reads only photo_thumb_uri and
     * display_name from them.
     */
    final String[] DETAIL_DATA_PROJECTION = {"_id", "contact_id",
            "contact_id", "display_name", "mimetype", "account_type", "photo_id",
            "photo_file_id", "photo_thumb_uri"};

    public interface Listener {
        void onDeleted(int position);

        void onItemClicked();

        void onLongItemClicked();
    }

    public static class BuddyItemViewCache {
        public View container;
        public View holder;
        public ImageView photo;
        public TextView name;
        public CheckBox chkbox;
    }

    public BuddyListAdapter(Context context, int textViewResourceId, List<BuddyInfo> data, Listener listener) {
        super(context, textViewResourceId, data);
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mBuddyInfos = data;
        mListener = listener;
    }

    public View newView(ViewGroup parent) {
        return mLayoutInflater.inflate(R.layout.buddy_item, parent, false);
    }

    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        final BuddyInfo data = getItem(position);
        View buddy_item = newView(parent);

        final BuddyItemViewCache cache = new BuddyItemViewCache();
        cache.container = buddy_item.findViewById(R.id.buddy_container);
        cache.chkbox = (CheckBox) buddy_item.findViewById(R.id.checkbox);
        cache.photo = (ImageView) buddy_item.findViewById(R.id.icon);
        cache.name = (TextView) buddy_item.findViewById(R.id.name);
        cache.holder = buddy_item.findViewById(R.id.holder);

        final String contactId = data.id;
        setAvatar(cache.photo, cache.name, Long.parseLong(contactId));

        // In edit mode the checkbox mirrors the row's presence in the shared selection map, a tap
        // toggles both together, and long presses are switched off.
        if (mEditMode) {
            cache.holder.setVisibility(View.VISIBLE);
            cache.holder.bringToFront();
            cache.chkbox.setVisibility(View.VISIBLE);
            if (BuddyListActivity.sCurrentSelectedMap.containsKey(contactId)) {
                cache.chkbox.setChecked(true);
            } else {
                cache.chkbox.setChecked(false);
            }
            cache.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // v is the container the listener was set on, so the row's own checkbox is
                    // found inside it; the map stores the id as both key and value.
                    CheckBox chkbox = (CheckBox) v.findViewById(R.id.checkbox);
                    if (chkbox.isChecked()) {
                        BuddyListActivity.sCurrentSelectedMap.remove(contactId);
                        chkbox.setChecked(false);
                    } else {
                        BuddyListActivity.sCurrentSelectedMap.put(contactId, contactId);
                        chkbox.setChecked(true);
                    }
                    mListener.onItemClicked();
                }
            });
            cache.container.setOnLongClickListener(null);
            // With exactly one buddy the holder stays hidden even in edit mode; with two or more
            // it is shown and brought above the row.
            if (mBuddyInfos != null && mBuddyInfos.size() == 1) {
                cache.holder.setVisibility(View.GONE);
            }
        } else {
            // Normal mode hides the selection controls and drops tap handling. A long press puts
            // this contact into the selection map before telling the listener, and returning true
            // stops a click from following.
            cache.holder.setVisibility(View.GONE);
            cache.chkbox.setVisibility(View.GONE);
            cache.container.setOnClickListener(null);
            cache.container.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    BuddyListActivity.sCurrentSelectedMap.put(contactId, contactId);
                    mListener.onLongItemClicked();
                    return true;
                }
            });
        }
        return buddy_item;
    }

    /**
     * Only records the flag; the new mode takes effect when notifyDataSetChanged makes the list
     * call getView again.
     */
    public void setEditMode(boolean editmode) {
        this.mEditMode = editmode;
        notifyDataSetChanged();
    }

    /**
     * A hit in sImageCache sets the cached drawable and name and skips the provider. On a miss it
     * queries the contact's data rows and reads photo_thumb_uri and display_name from the first
     * row only. It decodes the thumbnail if there is one, and falls back to a circular letter tile
     * when there is no thumbnail or decoding gives null. The drawable is cached every time, the
     * name only when it is non-empty.
     */
    public void setAvatar(ImageView view, TextView nameView, long id) {
        if (BuddyListActivity.sImageCache.containsKey(String.valueOf(id))) {
            view.setImageDrawable(BuddyListActivity.sImageCache.get(String.valueOf(id)));
            nameView.setText(BuddyListActivity.sNameCache.get(String.valueOf(id)));
            return;
        }
        ContentResolver cr = mContext.getContentResolver();
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
        Uri entityUri = Uri.withAppendedPath(uri, "data");
        // A URI of the form contacts/<id>/data, which lists every data row of that contact.
        Cursor cur = cr.query(entityUri, DETAIL_DATA_PROJECTION, null, null, null);
        Bitmap newbitmap = null;
        String name = "";
        try {
            if (cur != null && cur.moveToFirst()) {
                String thumb_uri = cur.getString(cur
                        .getColumnIndex("photo_thumb_uri"));
                name = cur.getString(cur.getColumnIndex("display_name"));

                if (thumb_uri != null) { // if there is no avatar, a letter tile
                    // will be used.
                    AssetFileDescriptor fd = null;
                    InputStream is = null;
                    try {
                        fd = mContext.getContentResolver().openAssetFileDescriptor(
                                Uri.parse(thumb_uri), "r");
                        if (fd != null) {
                            is = fd.createInputStream();
                            newbitmap = BitmapFactory.decodeStream(is);
                            fd.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } finally {
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
        }
        if (!TextUtils.isEmpty(name)) {
            nameView.setText(name);
            BuddyListActivity.sNameCache.put(String.valueOf(id), name);
        }
        if (newbitmap == null) {
            LetterTileDrawable letterTileDrawable = new LetterTileDrawable(mContext.getResources());
            letterTileDrawable.setContactDetails(name);
            letterTileDrawable.setIsCircular(true);
            letterTileDrawable.setContactId(id);
            view.setImageDrawable(letterTileDrawable);
            BuddyListActivity.sImageCache.put(String.valueOf(id), letterTileDrawable);
        } else {
            Drawable drawable = new BitmapDrawable(mContext.getResources(),
                    getRoundedBitmap(newbitmap));
            view.setImageDrawable(drawable);
            BuddyListActivity.sImageCache.put(String.valueOf(id), drawable);
        }
    }

    /**
     * Masks the bitmap to an oval inscribed in its bounds. The oval is painted opaque on a
     * transparent ARGB_8888 canvas, then SRC_IN keeps source pixels only inside it. A 96x96
     * thumbnail gives a circle of radius 48, and a 120x80 one gives an ellipse.
     */
    public Bitmap getRoundedBitmap(Bitmap bmp) {
        Bitmap output = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
        final RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawOval(rectF, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bmp, rect, rect, paint);
        return output;
    }

    /**
     * Maps the photo_id_masking_value resource to a radius: values 0, 1 and any unknown value give
     * width/2, 2 gives 0, and 3 gives width/8. The division is on ints before widening, so width
     * 100 with value 3 gives 12.0, and width 101 with value 0 gives 50.0.
     */
    public static float getCornerRadius(Resources resource, int width) {
        float radius;
        final int photoIdMaskShape = resource.getInteger(R.integer.photo_id_masking_value);
        switch (photoIdMaskShape) {
            case 0:
                radius = (width / 2);
                break;
            case 1:
                radius = (width / 2);
                break;
            case 2:
                radius = 0;
                break;
            case 3:
                radius = (width / 8);
                break;
            default:
                radius = (width / 2);
                break;
        }
        return radius;
    }

    public void setData(List<BuddyInfo> buddyInfos) {
        // mBuddyInfos is the list the ArrayAdapter reads, so the new buddies are copied into it.
        if (buddyInfos != mBuddyInfos) {
            mBuddyInfos.clear();
            mBuddyInfos.addAll(buddyInfos);
        }
        // Runs even when the same list is passed, so in-place edits to it still refresh the rows.
        notifyDataSetChanged();
    }
}
