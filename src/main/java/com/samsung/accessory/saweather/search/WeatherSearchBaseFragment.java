/*
 * Base list screen for city search. The host sets a data controller, flags, provider type and
 * device flag through setters, and the activity it attaches to must implement ListenerToActivity.
 * After the activity is created, initView binds the header, notice, progress and list views from
 * the search_fragment layout. Subclasses then switch between the progress layout and the list with
 * showLoadingProgress and hideLoadingProgress. onDestroy drops every view, callback and controller
 * reference.
 */
package com.samsung.accessory.saweather.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.accessory.saweather.R;
import com.samsung.android.weather.common.info.WeatherInfo;
import com.samsung.android.weather.common.slog.SLog;

public class WeatherSearchBaseFragment extends ListFragment {

    protected static final String LOG_TAG = "SEARCH";

    protected WeatherSearchDataController mSearchController;
    protected int mFlags = 0;
    protected String mCpType;
    protected boolean isSamsungDevice = true;

    protected ViewGroup mSearchListHeaderLayout;
    protected TextView mNoticeMsg;
    protected ViewGroup mNoticeLayout;
    protected ViewGroup mProgressLayout;
    protected ListView mListView;

    protected WeatherSearchBaseFragment.ListenerToActivity mCallback;

    // Listener to Activity.
    public interface ListenerToActivity {
        boolean getActivityVisibleStatus();
        void setOptions();
        void saveSearchInfo(WeatherInfo weatherInfo);
        void onActionBarUpdate(int flags);
    }

    public void setSearchController(WeatherSearchDataController controller) {
        mSearchController = controller;
    }

    public void setFlags(int flags) {
        mFlags = flags;
    }

    public void setCpType(String cpType) {
        mCpType = cpType;
    }

    public void setIsSamsungDevice(boolean isSamsungDevice) {
        this.isSamsungDevice = isSamsungDevice;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the hosting activity implements
        // ListenerToActivity, so every host must implement it.
        mCallback = (WeatherSearchBaseFragment.ListenerToActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_fragment, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initView(getView());
    }

    protected void initView(View view) {
        // With no controller injected yet, the host is called back through setOptions before any
        // view is bound.
        if (mSearchController == null) {
            SLog.d(LOG_TAG, "initView] reSet Options");
            mCallback.setOptions();
        }

        // Because onCreateView inflates a custom layout, getListView needs that layout to contain
        // a ListView with the id android.R.id.list.
        mListView = getListView();
        // The footer is a blank view, and the false isSelectable argument keeps it from being
        // clicked or selected.
        mListView.addFooterView(new View(getContext()), null, false);

        mSearchListHeaderLayout = (ViewGroup) view.findViewById(R.id.search_list_header_search_layout);
        mNoticeMsg = (TextView) view.findViewById(R.id.search_notice_msg);
        mNoticeMsg.setVisibility(View.VISIBLE);

        String searchNoticeMsg = "";
        // Only the ACC provider type gets a notice string. Any other type, including a null one,
        // leaves the notice visible but empty.
        if ("ACC".equals(mCpType)) {
            searchNoticeMsg = getString(R.string.alter_popup_search_menu);
        }
        mNoticeMsg.setText(searchNoticeMsg);

        mProgressLayout = (ViewGroup) view.findViewById(R.id.search_notice_progress_layout);
        mNoticeLayout = (ViewGroup) view.findViewById(R.id.search_notice_layout);
    }

    /**
     * It has no null checks, so it may only run between initView and onDestroy. It hides both the
     * notice and the list behind the progress layout.
     */
    protected void showLoadingProgress() {
        mNoticeMsg.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        mProgressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Each view is null-checked, so a call after onDestroy has cleared the fields skips them
     * instead of throwing. The notice always comes back, but the list is shown again only when
     * isFinish is true, so an unfinished load leaves the list hidden.
     */
    protected void hideLoadingProgress(boolean isFinish) {
        if (mNoticeMsg != null) {
            mNoticeMsg.setVisibility(View.VISIBLE);
        }
        if (mProgressLayout != null) {
            mProgressLayout.setVisibility(View.GONE);
        }
        SLog.d(LOG_TAG, "hideLoadingProgress] finish=" + isFinish);
        if (isFinish) {
            if (mListView != null) {
                mListView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mCallback = null;
        if (mListView != null) {
            // The adapter is detached from the list before the list reference itself is dropped.
            mListView.setAdapter(null);
            mListView = null;
        }

        mSearchController = null;
        mSearchListHeaderLayout = null;
        mNoticeLayout = null;
        mNoticeMsg = null;
        mProgressLayout = null;
    }
}
