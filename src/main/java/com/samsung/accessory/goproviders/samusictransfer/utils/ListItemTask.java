/*
 * Base class for background tasks that fill one list row. doInBackground runs the subclass query
 * for an id, hands the cursor to processTask and then closes it. onPostExecute passes the result
 * to handleTaskResult on the UI thread. The context and row view are fixed at construction and
 * shared with subclasses through getters.
 */
package com.samsung.accessory.goproviders.samusictransfer.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

public abstract class ListItemTask<T extends ListItemTask.TaskResult> extends
        AsyncTask<Object, Void, T> {

    protected static class TaskResult {
        public Bitmap mBitmap = null;
        /**
         * -1 means no album has been found.
         */
        public long mAlbumId = -1;

        public TaskResult() {
        }
    }

    /**
     * A playlist row: its track count, total duration in seconds and total size in MB.
     */
    protected static class PlaylistTaskResult extends TaskResult {
        public int mTrackCount;
        public long mDuration;
        public long mTrackSize;
    }

    private final Context mContext;
    private final View mItemView;

    public ListItemTask(Context context, View view) {
        mContext = context;
        mItemView = view;
    }

    protected Context getContext() {
        return mContext;
    }

    protected View getItemView() {
        return mItemView;
    }

    protected abstract Cursor onSetQueryCursor(long id);

    protected abstract T processTask(Cursor c);

    @Override
    protected final T doInBackground(Object... params) {
        Thread.currentThread().setName("AST:Music-ListItemTask");
        // execute must be given a Long id as its first argument; any other type fails this cast.
        long id = (Long) params[0];
        Cursor c = onSetQueryCursor(id);
        T ret = null;
        try {
            ret = processTask(c);
        } finally {
            // Closing in finally releases the cursor even when processTask throws.
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return ret;
    }

    @Override
    protected void onPostExecute(T result) {
        super.onPostExecute(result);
        // Subclasses are not called when there is no row view or no result.
        if (mItemView != null && result != null) {
            handleTaskResult(result);
        }
    }

    protected abstract void handleTaskResult(T result);

}
