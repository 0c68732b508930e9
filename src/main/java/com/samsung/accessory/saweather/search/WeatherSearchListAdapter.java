/*
 * Backs the search result list. Each row shows a city name and a secondary line taken from a
 * SearchInfo, and inflated rows are reused through a ViewHolder tag. Which fields fill a row
 * depends on the provider type, read from the CSC feature config at construction, and on whether
 * the current search key looks like English text. The key is also highlighted inside the name. The
 * list passed to the constructor is held, not copied, so clear, addAll and release change the
 * caller's list too.
 */
package com.samsung.accessory.saweather.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.samsung.accessory.saweather.R;
import com.samsung.android.weather.common.features.WeatherCscFeature;
import com.samsung.android.weather.common.info.SearchInfo;
import com.samsung.android.weather.common.slog.SLog;
import com.samsung.android.weather.common.utils.Util;

import java.util.ArrayList;

public class WeatherSearchListAdapter extends BaseAdapter {

    private static final String LOG_TAG = "SEARCH";

    private Context mContext;
    private ArrayList<SearchInfo> mSearchList;
    private String mCpType;
    private String mLanguage;
    private String mSearchKey;

    public WeatherSearchListAdapter(Context context, int resource, ArrayList<SearchInfo> objects) {
        this.mContext = context;
        // The language is captured once, so a locale change after construction does not affect
        // highlighting.
        this.mLanguage = context.getResources().getConfiguration().locale.getLanguage();
        this.mSearchList = objects;

        mCpType = WeatherCscFeature.getConfigCpType();
        SLog.d(LOG_TAG, "WeatherSearchListAdapter] cpType=" + mCpType);
    }

    public void setSearchKey(String key) {
        SLog.d(LOG_TAG, "setSearchKey] " + key);
        mSearchKey = key;
    }

    @Override
    public SearchInfo getItem(int position) {
        return (SearchInfo) mSearchList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return mSearchList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        SearchInfo searchInfo = getItem(position);

        ViewHolder holder;
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.search_list_item_city, null);
            holder = new ViewHolder();
            holder.locationTextView = (TextView) view.findViewById(R.id.search_list_item_city_name);
            holder.stateTextView = (TextView) view.findViewById(R.id.search_list_item_city_state);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        String location = searchInfo.getName();
        String state = searchInfo.getState();
        // This is true only for a non-empty key made entirely of ASCII letters, digits,
        // apostrophes, periods, commas, spaces and hyphens. For example, "St. John's" is true and
        // "Zürich" is false.
        boolean isEnglishText = !TextUtils.isEmpty(mSearchKey) && (mSearchKey.matches("^[a-zA-Z0-9'., -]+$"));
        // For KOR, a theme city (one with a non-empty theme code) shows country and state joined
        // by " / ". An English key also switches the name, country and state to their English
        // fields.
        if ("KOR".equals(mCpType)) {
            boolean isThemeCity = !TextUtils.isEmpty(searchInfo.getThemeCode());
            if (isEnglishText) {
                location = searchInfo.getNameEng();
                if (isThemeCity) {
                    state = searchInfo.getCountryEng() + " / " + searchInfo.getStateEng();
                } else {
                    state = searchInfo.getStateEng();
                }
            } else {
                if (isThemeCity) {
                    state = searchInfo.getCountry() + " / " + searchInfo.getState();
                }
            }
        } else if ("CMA".equals(mCpType)) {
            if (isEnglishText) {
                location = searchInfo.getNameEng();
                if (TextUtils.isEmpty(state)) {
                    state = searchInfo.getCountryEng();
                } else {
                    state = searchInfo.getStateEng() ;
                }
            }

            if (TextUtils.isEmpty(state)) {
                state = searchInfo.getCountry();
            }
        } else if ("JPN".equals(mCpType)) {
            if (isEnglishText) {
                location = searchInfo.getNameEng();
            }
        }

        CharSequence spannable = null;
        // With no key there is no highlighting. If insertHighlight returns null, the plain name is
        // shown instead.
        if (!TextUtils.isEmpty(mSearchKey)) {
            spannable = Util.insertHighlight(mSearchKey, location, mLanguage, 224, 151, 33);
        }
        if (spannable != null) {
            holder.locationTextView.setText(spannable);
        } else {
            holder.locationTextView.setText(location);
        }
        holder.stateTextView.setText(state);
        SLog.d(LOG_TAG, "getView] " + location + " / " + state);

        return view;
    }

    public void clear() {
        if (mSearchList != null) {
            mSearchList.clear();
        }
    }

    public void addAll(ArrayList<SearchInfo> list) {
        mSearchList.addAll(list);
    }

    private class ViewHolder {
        TextView locationTextView;
        TextView stateTextView;
    }

    /**
     * After release, getCount, getView and addAll would dereference a null list, so the adapter
     * must already be detached from any ListView.
     */
    public void release() {
        if (mSearchList != null) {
            mSearchList.clear();
            mSearchList = null;
        }
        mContext = null;
    }
}
