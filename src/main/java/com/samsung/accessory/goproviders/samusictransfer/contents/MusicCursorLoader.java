package com.samsung.accessory.goproviders.samusictransfer.contents;

import android.content.Context;
import android.content.CursorLoader;
import android.net.Uri;

import com.samsung.accessory.goproviders.samusictransfer.list.BaseListFragment.QueryArgs;

/**
 * Loads a music list's cursor; its query can be replaced before the next load (the search screen
 * does so as the text changes).
 */
public class MusicCursorLoader extends CursorLoader {

    public MusicCursorLoader(Context context, Uri uri, String[] projection, String selection,
                             String[] selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
    }

    public void setQueryArgs(QueryArgs args) {
        setUri(args.uri);
        setProjection(args.projection);
        setSelection(args.selection);
        setSelectionArgs(args.selectionArgs);
        setSortOrder(args.orderBy);
    }
}
