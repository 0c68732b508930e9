/*
 * Builds the query for the folder list from the versioned folders URI, asking for the converted
 * display-name column and sorting by bucket_display_name.
 */
package com.samsung.accessory.goproviders.samusictransfer.list.query;

import android.content.res.Resources;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.list.BaseListFragment;
import com.samsung.accessory.goproviders.samusictransfer.utils.MusicContents;

public class FolderQueryArgs extends BaseListFragment.QueryArgs {
    private static final String[] FOLDER_PROJECTION = {"_id", "_data", "bucket_id",
            MusicContents.Audio.Folders.CONVERTED_BUCKET_DISPLAY_NAME, "album_id"};
    
    public FolderQueryArgs(Resources resources, int version) {
        uri = MusicContents.Audio.Folders.getContentUri(version);
        projection = FOLDER_PROJECTION;
        selection = null;
        // Selection stays null, yet one argument is passed: the localized device-storage label
        // read from resources.
        selectionArgs = new String[] { resources.getString(R.string.device_storage) };
        orderBy = "bucket_display_name COLLATE LOCALIZED ASC";
    }
}
