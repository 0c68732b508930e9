package com.samsung.accessory.goproviders.samusictransfer.list.search;

import android.widget.SearchView;

/**
 * The search box of the track search screen: its text and who hears it change.
 */
public interface ISearchView {
    String getQueryText();

    void setQueryText(String text);

    void addOnQueryTextListener(SearchView.OnQueryTextListener listener);

    void removeOnQueryTextListener(SearchView.OnQueryTextListener listener);
}
