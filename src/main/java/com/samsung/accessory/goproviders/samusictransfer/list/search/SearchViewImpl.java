package com.samsung.accessory.goproviders.samusictransfer.list.search;

import android.app.ActionBar;
import android.app.Activity;
import android.widget.SearchView;

import java.util.ArrayList;

/**
 * The search box in the action bar of the search screen. Every listener hears each text change
 * and submit.
 */
public class SearchViewImpl implements ISearchView {
    private final SearchView mSearchView;
    private final ArrayList<SearchView.OnQueryTextListener> mListeners = new ArrayList<SearchView.OnQueryTextListener>();

    public SearchViewImpl(Activity activity) {
        mSearchView = new SearchView(activity);
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                boolean handled = false;
                for (SearchView.OnQueryTextListener l : new ArrayList<SearchView.OnQueryTextListener>(mListeners)) {
                    handled |= l.onQueryTextSubmit(query);
                }
                return handled;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                boolean handled = false;
                for (SearchView.OnQueryTextListener l : new ArrayList<SearchView.OnQueryTextListener>(mListeners)) {
                    handled |= l.onQueryTextChange(newText);
                }
                return handled;
            }
        });
        final ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(mSearchView);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    public String getQueryText() {
        return mSearchView.getQuery().toString();
    }

    @Override
    public void setQueryText(String text) {
        mSearchView.setQuery(text == null ? "" : text, false);
    }

    @Override
    public void addOnQueryTextListener(SearchView.OnQueryTextListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    @Override
    public void removeOnQueryTextListener(SearchView.OnQueryTextListener listener) {
        mListeners.remove(listener);
    }
}
