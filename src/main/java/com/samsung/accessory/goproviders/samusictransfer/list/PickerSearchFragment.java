/*
 * Shows track search results that the user can check for transfer, driven by the query text of a
 * host activity that implements ISearchView. Text changes are debounced for 100 ms through
 * QueryTextChangeHandler, which rebuilds the loader's query arguments from the current search
 * text, forces a reload and hands the keyword to the adapter. A ContentObserver on the media URI
 * debounces change notifications for 500 ms into ContentsChangeHandler. That handler reloads at
 * once if the fragment is started, or sets a flag that onStart acts on. The query listener is
 * added in onStart and removed in onStop, and the observer and pending messages are cleared in
 * onDestroy.
 */
package com.samsung.accessory.goproviders.samusictransfer.list;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Loader;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Audio;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.SearchView;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.contents.MusicCursorLoader;
import com.samsung.accessory.goproviders.samusictransfer.list.adapter.SearchableAdapter;
import com.samsung.accessory.goproviders.samusictransfer.list.multiple.CheckableList;
import com.samsung.accessory.goproviders.samusictransfer.list.query.SearchTrackQueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.list.search.ISearchView;
import com.samsung.accessory.goproviders.samusictransfer.utils.MusicContents;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.FeatureLogger;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;

public class PickerSearchFragment extends PickerTrackListFragment
        implements SearchView.OnQueryTextListener {
    private static final String TAG = PickerSearchFragment.class
            .getSimpleName();

    /**
     * Null when the host activity does not implement ISearchView; queries then use an empty string
     * and no text listener is added.
     */
    private ISearchView mSearchView;
    private ContentChangeObserver mObserver;
    private QueryTextChangeHandler mQueryTextChangeHandler;
    /**
     * True from onStart until onStop; decides whether a media change reloads now or is deferred.
     */
    private boolean mOnStart;
    /**
     * Records a media change seen while stopped; reInitLoader clears it.
     */
    private boolean mIsContentChanged;

    public static Fragment newInstance() {
        return new PickerSearchFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof ISearchView) {
            mSearchView = (ISearchView) activity;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Activity activity = getActivity();

        // Both handlers use the no-argument Handler constructor, so their messages run on the
        // thread calling this method.
        mObserver = new ContentChangeObserver(new ContentsChangeHandler());
        mQueryTextChangeHandler = new QueryTextChangeHandler();

        ContentResolver cr = activity.getContentResolver();
        Uri uri = MusicContents.getMediaContentUri();
        // With notifyForDescendants false, only notifications for this exact URI reach the
        // observer.
        cr.registerContentObserver(uri, false, mObserver);

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        mOnStart = true;
        // Applies a media change that arrived while the fragment was stopped.
        if (mIsContentChanged) {
            reInitLoader(mListType);
        }

        if (mSearchView != null) {
            mSearchView.addOnQueryTextListener(this);
        }
    }

    @Override
    public void onStop() {
        mOnStart = false;

        if (mSearchView != null) {
            mSearchView.removeOnQueryTextListener(this);
        }

        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (mObserver != null) {
            // Pending debounced change messages are dropped before unregistering, so none reloads
            // after destroy.
            mObserver.cancel();
            getActivity().getContentResolver().unregisterContentObserver(
                    mObserver);
        }

        if (mQueryTextChangeHandler != null) {
            // Drops any pending debounced query reload.
            mQueryTextChangeHandler.removeCallbacksAndMessages(null);
            mQueryTextChangeHandler = null;
        }

        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        mMenu = 5;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem done = menu.findItem(R.id.menu_transfer);
        // The cast assumes the host implements CheckableList; the transfer item is visible only
        // while at least one track is checked.
        CheckableList activity = (CheckableList) getActivity();
        int checkedCount = activity.getCheckedItemTrackCount();
        done.setVisible(checkedCount > 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                getActivity().finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected QueryArgs onCreateQueryArgs() {
        // Built from the search view's text at call time, so a delayed reload uses whatever text
        // is current then.
        return new SearchTrackQueryArgs(getSearchText());
    }

    /**
     * Falls back to an empty string when there is no search view.
     */
    private String getSearchText() {
        String queryText = "";
        if (mSearchView != null) {
            queryText = mSearchView.getQueryText();
        } else {
            iLog.d(TAG, "There is not mSearchView");
        }

        return queryText;
    }

    @Override
    protected SearchableAdapter onCreateAdapter() {
        // The casts keep the chain typed as SearchableAdapter.Builder so that build() returns a
        // SearchableAdapter.
        return ((SearchableAdapter.Builder) ((SearchableAdapter.Builder) ((SearchableAdapter.Builder) new SearchableAdapter.Builder(this)
                .setText1Col(Audio.AudioColumns.TITLE)
                .setText2Col(Audio.AudioColumns.ARTIST)
                .setAlbumIdCol(Audio.AudioColumns.ALBUM_ID)
                .setAudioIdCol(Audio.AudioColumns._ID)
                .setSizeCol(Audio.AudioColumns.SIZE))
                .setCheckBoxVisible(true))
                .setLayout(R.layout.music_transfer_list_item_check))
                .build();
    }

    @Override
    protected int onSetListType() {
        // Becomes mListType, which also serves as the loader id looked up in
        // QueryTextChangeHandler.
        return 1048585;
    }

    @Override
    protected int onSetNoItemTextResId() {
        return R.string.no_search_results;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (isAdded()) {
            // Debounce: the obtained message has what 0, so each keystroke removes the pending one
            // and schedules a new one 100 ms out. Typing "a" then "ab" within 100 ms triggers one
            // reload. Returning false leaves default handling to the search view.
            Message msg = mQueryTextChangeHandler.obtainMessage();
            msg.obj = newText;
            mQueryTextChangeHandler.removeMessages(0);
            mQueryTextChangeHandler.sendMessageDelayed(msg, 100);
        }

        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String newText) {
        boolean success = false;
        if (isAdded()) {
            // Only when attached: logs the event, hides the keyboard and reports the submit as
            // handled.
            FeatureLogger.insertLog(getActivity().getApplicationContext(),
                    "G053");
            hideKeyboardAndCursor();
            success = true;
        }

        return success;
    }

    private void hideKeyboardAndCursor() {
        // Uses the fragment's root view for the window token, and focusing it moves focus out of
        // the search field.
        View currentFocus = getView();
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        currentFocus.requestFocus();
    }

    @Override
    protected void reInitLoader(int listType) {
        super.reInitLoader(listType);

        // Cleared after any reload so the next onStart does not reload again.
        mIsContentChanged = false;
    }

    private class QueryTextChangeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // The adapter gets the message keyword, while the loader's arguments come from
            // onCreateQueryArgs, which reads the search view's current text. The cast assumes the
            // loader with id mListType is a MusicCursorLoader.
            String keyword = msg.obj.toString();
            Loader<Cursor> loader = getLoaderManager().getLoader(mListType);
            ((MusicCursorLoader) loader).setQueryArgs(onCreateQueryArgs());
            loader.forceLoad();

            SearchableAdapter adapter = (SearchableAdapter) getAdapter();
            if (adapter != null) {
                adapter.setQueryText(keyword);
            }
        }
    }

    private class ContentsChangeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (mOnStart) {
                reInitLoader(getListType());
            } else {
                mIsContentChanged = true;
            }
        }
    }

    /**
     * Runs onChange on the given handler's thread and keeps that handler so cancel can drop its
     * pending messages.
     */
    public static class ContentChangeObserver extends ContentObserver {
        private final Handler mContentsHandler;

        public ContentChangeObserver(Handler handler) {
            super(handler);
            mContentsHandler = handler;
        }

        public void cancel() {
            mContentsHandler.removeCallbacksAndMessages(null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            iLog.d(TAG, this + "onChange selfChange : " + selfChange
                    + " Uri " + uri);
            // A burst of notifications collapses into one: each removes the pending message and
            // reschedules it, so the handler runs 500 ms after the last one.
            mContentsHandler.removeMessages(0);
            mContentsHandler.sendEmptyMessageDelayed(0, 500);
        }

        @Override
        public void onChange(boolean selfChange) {
            // Routes the single-argument callback through the two-argument version with a null
            // URI.
            onChange(selfChange, null);
        }
    }
}
