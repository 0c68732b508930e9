package com.samsung.accessory.goproviders.sagallery.fragment;

import android.app.ListFragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.sagallery.SAGalleryTransferSendActivity;
import com.samsung.accessory.goproviders.sagallery.data.SAGalleryLocalImage;
import com.samsung.accessory.goproviders.sagallery.data.SAGalleryTransferringImageDataAdapter;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryTransferDailogUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the list of images that are being sent.
 * Takes the image list from the transfer service and gives it to the list adapter.
 */
public class SAGalleryTransferringListFragment extends ListFragment {
    private static final String TAG = "SAGalleryTransferringListFragment";
    private List<SAGalleryLocalImage> mImages;
    private Context mContext;
    private SAGalleryTransferringImageDataAdapter mImageDataAdapter;
    /**
     * Initializes variables
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG,"onCreate");
        mContext= getActivity();
        // Starts as an empty list so the adapter has a list when there is no saved state and the
        // service is not available.
        mImages=new ArrayList<SAGalleryLocalImage>();
        if(savedInstanceState!=null) {
            Log.i(TAG,"onCreate savedinstancestate");
            // After recreation the saved list is used rather than the service list.
            mImages=savedInstanceState.getParcelableArrayList("sending_images_list");
        } else if (getActivity() != null) {
            if (((SAGalleryTransferSendActivity)getActivity()).getFTServie() != null) {
                mImages=((SAGalleryTransferSendActivity)getActivity()).getFTServie().getImagesList();
            }
        }
        mImageDataAdapter = new SAGalleryTransferringImageDataAdapter(mContext, R.layout.gallery_transfer_image_list_item, mImages);
        setListAdapter(mImageDataAdapter);
    }

    /*
    * Saves the current image list into the bundle
    *
    */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Bundle only takes an ArrayList, so mImages must be one here or the cast throws.
        outState.putParcelableArrayList("sending_images_list",(ArrayList<SAGalleryLocalImage>)mImages);
    }
    /*
    * Updates the image list from the service and gives it to the adapter.
    *
    */
    public  void onUpdatedImageList() {
        // If the activity is detached or the service is not bound, the previous list is kept and
        // the adapter is still refreshed.
        if (getActivity() != null && ((SAGalleryTransferSendActivity)getActivity()).getFTServie() != null) {
            mImages = ((SAGalleryTransferSendActivity) getActivity()).getFTServie().getImagesList();
        }
        mImageDataAdapter.updateImages(mImages);
        mImageDataAdapter.notifyDataSetChanged();
    }

    /**
     * Sets the item click listener and shows the file list title
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i(TAG,"onActivityCreated");
        getListView().setOnItemClickListener(mItemClickListener);
        ((SAGalleryTransferSendActivity)getActivity()).showFileListTitle();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG,"onResume");
        // Refreshes on every resume to pick up changes made while paused.
        onUpdatedImageList();
    }
    /**
     * Called when this fragment is destroyed
     */
    @Override
    public void onDestroy() {
        Log.i(TAG,"onDestroy");
        super.onDestroy();
    }

    /**
     * Helps to show the image details when a list item is clicked
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {

            SAGalleryLocalImage item = (SAGalleryLocalImage) parent.getAdapter().getItem(pos);
            if(item!=null) {
                // Text after the last '.', e.g. "IMG_01.jpg" gives "jpg", shown as "JPG". With no
                // dot, lastIndexOf returns -1 and the whole title is used.
                String format = item.title.substring(item.title.lastIndexOf(".") + 1, item.title.length());
                SAGalleryTransferDailogUtility.getInstance().showImageInfoDialog(getActivity(), item.title, format.toUpperCase(),item.size);
            }
        }
    };
}
