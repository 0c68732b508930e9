/*
 * Shows a list of music rows from a MediaStore query and swaps between a progress area and the
 * list while the query loads. Subclasses provide the list type, keyword column, adapter,
 * empty-state texts and query arguments. initView builds the list wrapper and adapter, then starts
 * a loader whose id is the list type; onLoadFinished hands the cursor to the adapter and shows the
 * list or an empty view. On devices where the Sem API is supported, a drag gesture or Ctrl key
 * state toggles check marks over a range of rows through the hosting activity's
 * MultipleItemPickerManager.
 */
package com.samsung.accessory.goproviders.samusictransfer.list;

import android.Manifest;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Loader;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.SAMusicTransferBaseActivity;
import com.samsung.accessory.goproviders.samusictransfer.contents.MusicCursorLoader;
import com.samsung.accessory.goproviders.samusictransfer.list.adapter.BaseListAdapter;
import com.samsung.accessory.goproviders.samusictransfer.list.multiple.MultipleItemPickerManager;
import com.samsung.accessory.goproviders.samusictransfer.service.SAMusicTransferService;
import com.samsung.accessory.goproviders.samusictransfer.utils.AppFeatures;
import com.samsung.accessory.goproviders.samusictransfer.utils.PermissionCheckUtil;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;
import com.samsung.accessory.goproviders.samusictransfer.widget.HeaderView;
import com.samsung.accessory.goproviders.samusictransfer.widget.ListViewImpl;
import com.samsung.accessory.goproviders.samusictransfer.widget.MultiListView;

import java.util.ArrayList;

/**
 * T is the adapter type that onCreateAdapter returns; mAdapter holds it once initView has run.
 */
public abstract class BaseListFragment<T extends BaseListAdapter> extends BaseFragment
        implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener,
                AdapterView.OnItemLongClickListener {

    /**
     * Plain holder whose five fields are passed, in this order, to the MusicCursorLoader
     * constructor in onCreateLoader.
     */
    public static class QueryArgs {
        /**
         * Matches rows whose title is not empty and whose IS_MUSIC column equals 1.
         */
        public static final String DEFAULT_SELECTION = "title != '' " + "AND " +
                MediaStore.Audio.AudioColumns.IS_MUSIC + "=1";

        public Uri uri;
        public String[] projection;
        public String selection;
        public String[] selectionArgs;
        public String orderBy;
    }

    private static final String TAG = BaseListFragment.class.getSimpleName();

    private static final boolean DEBUG = true;

    /**
     * Used as the loader update throttle in milliseconds, so a new result is delivered at most
     * once every two seconds.
     */
    private static final int BASE_THROTTLE_TIME = 2000;

    /**
     * Wraps the list widget found in the layout; it is null after releaseAbsListView, and every
     * method that reads it without a null check depends on initView having run.
     */
    protected MultiListView<?> mMultiListView;
    private View mListContainer;
    private View mProgressContainer;
    private View mListSpacingTop;

    /**
     * Tracks which container setListShown last made visible, so repeated calls with the same value
     * do nothing.
     */
    private boolean mListShown;

    /**
     * Stays at -1 until onCreate asks the subclass for it; it also serves as the loader id, so
     * onLoadFinished handles only results from the loader with this id.
     */
    protected int mListType = -1;

    /**
     * Column name that getKeyWord(int) reads from the row cursor; when it is null, that method
     * returns an empty string.
     */
    protected String mKeyWord = null;

    T mAdapter;

    protected Context mContext;

    /**
     * Records each added header once; addHeaderView removes an existing entry before adding it
     * again.
     */
    private final ArrayList<HeaderView> mHeaderViews = new ArrayList<HeaderView>();

    protected abstract int onSetListType();

    protected abstract String onSetKeyWord();

    protected abstract T onCreateAdapter();

    protected abstract int onSetNoItemTextResId();

    protected abstract int onSetNoItemSubTextResId();

    protected abstract QueryArgs onCreateQueryArgs();

    /**
     * Row positions where a multi-selection drag started and ended;
     * setItemCheckedOnMultiSelectionListener reads them as an inclusive range.
     */
    private int mSelectionStartPosition = 0;
    private int mSelectionEndPosition = 0;

    /**
     * Forwards Ctrl state to the list for Ctrl-click multi-selection. A key is consumed only while
     * Ctrl is held, or when Ctrl itself is released, and the list exists.
     */
    private final SAMusicTransferBaseActivity.MusicTransferOnKeyListener mOnKeyListener =
            new SAMusicTransferBaseActivity.MusicTransferOnKeyListener() {

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            iLog.d(TAG, "onKeyDown keyCode: " + keyCode + " event: " + event);
            boolean consumed = false;
            if (event.isCtrlPressed() && mMultiListView != null) {
                mMultiListView.semSetCtrlKeyPressed(true);
                consumed = true;
            }
            return consumed;
        }

        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {
            iLog.d(TAG, "onKeyUp keyCode: " + keyCode + " event: " + event);
            boolean consumed = false;
            if ((event.isCtrlPressed() || keyCode == KeyEvent.KEYCODE_CTRL_LEFT
                    || keyCode == KeyEvent.KEYCODE_CTRL_RIGHT) && mMultiListView != null) {
                mMultiListView.semSetCtrlKeyPressed(false);
                consumed = true;
            }
            return consumed;
        }
    };

    public BaseListFragment() {
        mBaseTag = BaseListFragment.class.getSimpleName();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The application context is kept rather than the activity, so it stays valid when the
        // activity is recreated.
        mContext = activity.getApplicationContext();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without read permission on external storage the host activity is finished, but the steps
        // below still run in this call.
        if (!PermissionCheckUtil.hasPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            iLog.e(mBaseTag, "onCreate no permission ");
            if (this.getActivity() != null) {
                this.getActivity().finish();
            }
        }

        // List type and keyword are read once here, before the view exists, because initView and
        // the loader callbacks depend on them.
        mListType = onSetListType();
        mKeyWord = onSetKeyWord();
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        iLog.d(mBaseTag, this + " onCreateView()");

        View v = inflater.inflate(R.layout.music_transfer_list_contents_common, container, false);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onDestroyView() {
        // The list and both containers are released only when the service exists and reports a
        // transfer in progress; otherwise the references are kept after the view is destroyed.
        SAMusicTransferService mService = getService();
        if (mService != null
                && mService.getTransferInfo().isTransferWorking()) {
            releaseAbsListView();
            mListContainer = null;
            mProgressContainer = null;
        }
        super.onDestroyView();
    }

    protected void initLoader(int loaderType) {
        // initLoader reuses an existing loader with this id and its last result, while
        // reInitLoader discards it and runs the query again.
        final Loader<Cursor> l = getLoaderManager().initLoader(loaderType, null, this);

        iLog.d(mBaseTag, this + " initLoader() - loader : " + l + " l.isReset() : "
                + (l == null ? " Loader is null" : l.isReset()));
    }

    protected void reInitLoader(int loaderType) {
        iLog.d(mBaseTag, this + " reInitLoader() - id: " + loaderType);

        getLoaderManager().restartLoader(loaderType, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // A null QueryArgs from the subclass makes this return a null loader; when QueryArgs is
        // not null its uri must be set, because the log line calls toString on it.
        QueryArgs queryArgs = onCreateQueryArgs();
        if (queryArgs != null) {
            iLog.d(mBaseTag, this + " onCreateLoader() - id: " + id + " uri: "
                    + queryArgs.uri.toString() + " selection: " + queryArgs.selection
                    + " orderBy: " + queryArgs.orderBy);
        }

        AsyncTaskLoader<Cursor> loader = null;
        if (queryArgs != null) {
            loader = new MusicCursorLoader(mContext, queryArgs.uri,
                    queryArgs.projection, queryArgs.selection, queryArgs.selectionArgs,
                    queryArgs.orderBy);
            loader.setUpdateThrottle(BASE_THROTTLE_TIME);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        iLog.d(mBaseTag, this + " onLoadFinished() - data size: "
                + (data == null ? "Cursor is null" : data.getCount()) + " id: " + loader.getId()
                + " mListType: " + mListType);

        // Results from loaders whose id differs from mListType are ignored here.
        if (loader.getId() == mListType) {
            onSwapCursor(data);

            // A null cursor counts as zero rows, so the empty view is set up whether the query
            // returned nothing or failed to produce a cursor.
            int count = (data == null) ? 0 : data.getCount();

            if (count == 0) {
                setEmptyView(onSetNoItemTextResId(), onSetNoItemSubTextResId());
            }

            setListShown(true);
        }
    }

    protected void onSwapCursor(Cursor c) {
        iLog.d(mBaseTag, this + " onSwapCursor() - c: " + c);
        mAdapter.swapCursor(c);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        iLog.d(mBaseTag, this + " onLoaderReset()");
        // Clears the cursor from the adapter so that it no longer holds a cursor the loader is
        // resetting.
        mAdapter.swapCursor(null);
    }

    protected void setEmptyView(int resNoItemId, int resNoSubItemId) {
        Resources res = getActivity().getResources();
        setEmptyView(res.getText(resNoItemId), res.getText(resNoSubItemId));
    }

    protected void setEmptyView(CharSequence noItemText, CharSequence noItemSubText) {
        iLog.d(mBaseTag, this + " setEmptyView() - noItemText: " + noItemText);

        ViewGroup parent = (ViewGroup) getView();
        // The stub is inflated only on the first call; later calls find an empty view already set
        // and only update the two texts.
        if (mMultiListView.getEmptyView() == null) {

            View empty = parent.findViewById(R.id.empty_view_stub);
            if (empty instanceof ViewStub) {
                ((ViewStub) empty).inflate();
            }

            mMultiListView.setEmptyView(empty);
        }

        TextView textView = (TextView) parent.findViewById(R.id.no_item_text);
        setEmptyViewText(textView, noItemText);

        textView = (TextView) parent.findViewById(R.id.no_item_sub_text);
        setEmptyViewText(textView, noItemSubText);

    }

    public int getListType() {
        iLog.d(mBaseTag, this + " getListType() - ListType: " + mListType);
        return mListType;
    }

    public String getKeyWord() {
        iLog.d(mBaseTag, this + " getKeyWord() - keyWord: " + mKeyWord);
        return mKeyWord;
    }

    public String getKeyWord(int position) {
        String keyWord = "";
        // Reads the keyword column from the cursor row at this position; with no row or no column
        // name the result is an empty string.
        Cursor c = (Cursor) mAdapter.getValidItem(position);
        if (c != null && mKeyWord != null) {
            keyWord = c.getString(c.getColumnIndex(mKeyWord));
        }

        iLog.d(mBaseTag, this + " getKeyword() - position: " + position + " keyWord: " + keyWord
                + " KeyWordColName: " + mKeyWord);

        return keyWord;
    }

    public String getTitle(int position) {
        return mAdapter.getTitle(position);
    }

    public final T getAdapter() {
        return mAdapter;
    }

    protected void initView(View rootView) {
        initView(rootView, false);
    }

    protected void initView(View rootView, boolean reInitLoader) {
        mProgressContainer = rootView.findViewById(R.id.progressContainer);
        mListContainer = rootView.findViewById(R.id.listContainer);

        mMultiListView = onCreateMultiListView(rootView);
        mMultiListView.setOnItemClickListener(this);

        // The adapter must exist before addHeaderView runs below, because that method passes the
        // header count to it.
        mAdapter = onCreateAdapter();

        if (isListSpacingTopEnabled()) {
            // The spacing header is inflated once and reused each time the view is rebuilt; its
            // top padding is taken from getListSpacingTop.
            if (mListSpacingTop == null) {
                mListSpacingTop = LayoutInflater.from(mContext).inflate(
                        R.layout.music_transfer_list_spacing_top, new HeaderView(mContext));
                mListSpacingTop.setPadding(0, getListSpacingTop(), 0, 0);
            }
            addHeaderView((HeaderView) mListSpacingTop, null, false);
        }

        // Drag multi-selection, go-to-top and the Ctrl key listener are set up only when the Sem
        // API is supported; the host activity must then be a SAMusicTransferBaseActivity.
        if (AppFeatures.checkSupportSemAPI(this.getActivity().getApplicationContext()) == true) {
            mMultiListView.semSetMultiSelectionListener(new MultiListView.SemMultiSelectionListener() {

                @Override
                public void onMultiSelectionStarted(int startX, int startY) {
                    // If the drag starts on a spot with no row, such as a gap or divider, the
                    // nearest row position is used instead.
                    mSelectionStartPosition = mMultiListView.pointToPosition(startX, startY);
                    if (mSelectionStartPosition == ListView.INVALID_POSITION) {
                        mSelectionStartPosition = mMultiListView.semPointToNearPosition(startX,
                                startY);
                    }
                }

                @Override
                public void onMultiSelectionEnded(int endX, int endY) {

                    mSelectionEndPosition = mMultiListView.pointToPosition(endX, endY);
                    if (mSelectionEndPosition == ListView.INVALID_POSITION) {
                        mSelectionEndPosition = mMultiListView
                                .semPointToNearPosition(endX, endY);
                    }
                    // The range is applied only once the drag has ended, using both stored
                    // positions.
                    setItemCheckedOnMultiSelectionListener();
                }
            });
            mMultiListView.semSetGoToTopEnabled(true);

            SAMusicTransferBaseActivity activity = (SAMusicTransferBaseActivity) this.getActivity();
            activity.setOnKeyListener(mOnKeyListener);
        }
        mMultiListView.setAdapter(mAdapter);

        initListDivider();

        // mListShown starts false, so the list is first marked shown; otherwise the guard in
        // setListShown would skip the next call. The following call then shows the progress area
        // and hides the list until onLoadFinished runs; animation is used only when the view is
        // attached to a window.
        setListShown(true, getView().getWindowToken() != null);
        setListShown(false);

        // Rebuilding the view with reInitLoader true reruns the query; the default path reuses the
        // loader that may already exist.
        if (reInitLoader) {
            reInitLoader(mListType);
        } else {
            initLoader(mListType);
        }

        iLog.d(mBaseTag, this + " initView()");
    }

    protected int getListSpacingTop() {
        // Converts the dimension to whole pixels by rounding, for example 7.5 pixels becomes 8.
        return Math.round(getResources().getDimension(R.dimen.list_spacing_top));
    }

    protected boolean isListSpacingTopEnabled() {
        return true;
    }

    protected final <T extends HeaderView> void addHeaderView(T view, Object data,
            boolean isSelectable) {
        // Removing before adding keeps each header in the list once and moves it to the end, so
        // calling this twice with the same view adds no duplicate.
        mHeaderViews.remove(view);
        mHeaderViews.add(view);
        mMultiListView.removeHeaderView(view);
        mMultiListView.addHeaderView(view, data, isSelectable);
        int headerViewCount = mMultiListView.getHeaderViewsCount();
        // The adapter is told the header count after every change, since list positions include
        // the headers.
        mAdapter.setHeaderCount(headerViewCount);
        // disable focus in touch mode
        mMultiListView.setFocusableInTouchMode(false);
    }

    /**
     * @param view
     * @return the MultiListView which attach to this fragment. Default using ListViewImpl.
     *         can override by extended class.
     */
    protected MultiListView<?> onCreateMultiListView(View view) {
        // Subclasses may return another wrapper; by default the view with id list is wrapped in a
        // ListViewImpl.
        AbsListView absListView = (AbsListView) view.findViewById(R.id.list);
        MultiListView<?> List = new ListViewImpl(absListView);
        return List;
    }

    protected void setEmptyViewText(TextView view, CharSequence text) {
        view.setText(text);
    }

    /**
     * release reference to the MultiListView
     */
    protected void releaseAbsListView() {
        iLog.d(mBaseTag, this + " releaseAbsListView()");

        if (mMultiListView != null) {
            // The adapter is detached from the list before the reference is dropped.
            mMultiListView.setAdapter(null);
        }
        mMultiListView = null;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks that arrive while the fragment is not resumed are dropped.
        if (isResumed()) {
            onListItemClick(parent, view, position, id);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // By default the long click is not consumed, since onListItemLongClick returns false.
        return onListItemLongClick(parent, view, position, id);
    }

    protected void onListItemClick(Object l, View v, int position, long id) {
        iLog.d(mBaseTag, this + " onListItemClick() - position: " + position + " id: " + id);
    }

    protected boolean onListItemLongClick(Object l, View v, int position, long id) {
        iLog.d(mBaseTag, this + " onListItemLongClick() - position: " + position + " id: " + id);
        return false;
    }

    public final MultiListView<?> getMultiListView() {
        return mMultiListView;
    }

    protected final void invalidateViews() {
        if (mMultiListView != null) {
            mMultiListView.invalidateViews();
        }
    }

    public void setListShown(boolean shown) {
        setListShown(shown, isListShownAnimationEnabled());
    }

    void setListShown(boolean shown, boolean animate) {
        iLog.d(mBaseTag, this + " setListShown() - shown: " + shown + " animate: " + animate
                + " mListShown: " + mListShown);

        // Both containers come from the layout in initView, so calling this before initView or
        // after they are released throws.
        if (mProgressContainer == null) {
            throw new IllegalStateException("Can't be used with a custom content view");
        }

        // Returns early when the state is unchanged, which also skips the progress-area check at
        // the end.
        if (mListShown == shown) {
            return;
        }

        mListShown = shown;

        if (shown) {
            if (animate) {
                mProgressContainer.startAnimation(AnimationUtils.loadAnimation(mContext,
                        android.R.anim.fade_out));
                mListContainer.startAnimation(AnimationUtils.loadAnimation(mContext,
                        android.R.anim.fade_in));
            } else {
                mProgressContainer.clearAnimation();
                mListContainer.clearAnimation();
            }
            mProgressContainer.setVisibility(View.GONE);
            mListContainer.setVisibility(View.VISIBLE);
        } else {
            if (animate) {
                mProgressContainer.startAnimation(AnimationUtils.loadAnimation(mContext,
                        android.R.anim.fade_in));
                mListContainer.startAnimation(AnimationUtils.loadAnimation(mContext,
                        android.R.anim.fade_out));
            } else {
                mProgressContainer.clearAnimation();
                mListContainer.clearAnimation();
            }
            mProgressContainer.setVisibility(View.VISIBLE);
            mListContainer.setVisibility(View.GONE);
        }

        // With the default false, the progress area stays hidden even during loading, so only the
        // list is toggled.
        if (!isLoadingProgressEnabled()) {
            mProgressContainer.setVisibility(View.GONE);
        }
    }

    protected boolean isLoadingProgressEnabled() {
        return false;
    }

    protected boolean isListShownAnimationEnabled() {
        return false;
    }

    /**
     * Counts list positions whose adapter id is above zero; for example, ids 0, 5 and 9 give a
     * count of 2.
     */
    public int getValidItemCount() {
        int count = 0;
        if (mMultiListView != null) {
            int listCount = mMultiListView.getCount();
            for (int index = 0; index < listCount; index++) {
                if (mAdapter.getValidItemId(index) > 0) {
                    count++;
                }
            }
        }
        return count;
    }

    protected void initListDivider() {
    }

    // inset divider - album art
    protected void setAlbumArtListDivider() {
        mMultiListView.setDivider(mContext.getResources().getDrawable(
                R.drawable.music_transfer_divider_albumart_inset));
    }

    // inset divider - check box, album art
    protected void setCheckboxAlbumArtListDivider() {
        mMultiListView.setDivider(mContext.getResources().getDrawable(
                R.drawable.music_transfer_divider_checkbox_albumart_inset));
    }

    private void setItemCheckedOnMultiSelectionListener() {

        iLog.d(TAG, "startPosition : " + mSelectionStartPosition + ", endPosition : "
                + mSelectionEndPosition);

        MultipleItemPickerManager manager = (MultipleItemPickerManager) getActivity();
        // List type 65540 maps to page 1 and any other type to page 0 in the manager calls below.
        int pageNo = (this.getListType() == 65540) ? 1 : 0;
        // The range is toggled only while the list is in multiple choice mode; in other modes the
        // drag changes nothing.
        if (mMultiListView.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
            // Each position from start to end, both included, flips its state in the manager and
            // in the list; for example, start 2 and end 4 toggles rows 2, 3 and 4. If the drag
            // ended above where it started, start is greater than end and nothing is toggled,
            // though the options menu is still refreshed.
            for (int index = this.mSelectionStartPosition; index <= mSelectionEndPosition; index++) {
                boolean checked = manager.isItemChecked(mAdapter.getValidItemId(index),
                        pageNo);
                manager.setItemChecked(mAdapter.getValidItemId(index), !checked, pageNo);
                mMultiListView.setItemChecked(index, !checked);
            }
            getActivity().invalidateOptionsMenu();
        }
    }
}
