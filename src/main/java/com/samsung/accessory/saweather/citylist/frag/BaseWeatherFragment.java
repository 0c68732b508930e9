/*
 * Declares what a weather list fragment offers its host: refresh with new data, showing or hiding
 * current-location progress, back handling and a delete mode, plus storage of the FragmentListener
 * used to report events back. The ARG keys name values placed in a fragment's arguments bundle.
 */
package com.samsung.accessory.saweather.citylist.frag;

import android.app.Fragment;

import com.samsung.android.weather.common.info.WeatherInfo;

import java.util.List;

public abstract class BaseWeatherFragment<E> extends Fragment {
	public static final String ARG_TYPE = "type";
	public static final String ARG_LIST = "detail_list";
	public static final String ARG_INFO = "detail_info";
	public static final String ARG_INDEX = "detail_index";
	public static final String ARG_REGISTERED = "registered";
	
	public abstract void refresh(List<E> list);
	public boolean hasCurrentLocation() {
		return false;
	}

	public abstract void showCurrentLocationProgress();
	public abstract void hideCurrentLocationProgress();
	public abstract boolean onBackPressed();

	public WeatherInfo getDetailInfo() {
		return null;
	}
	
	/**
	 * Subclasses get null from getWeatherFragmentEventListener until the host sets this.
	 */
	private FragmentListener mListener;
	public void setWeatherFragmentEventListener(FragmentListener listener) {
		mListener = listener;
	}
	protected FragmentListener getWeatherFragmentEventListener() {
		return mListener;
	}
	
	protected abstract void setDeleteMode(boolean mode);
}
