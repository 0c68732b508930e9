/*
 * Host callbacks for the city list: report selection, deletion or reordering, request the current
 * location, and look up settings or a city by id.
 */
package com.samsung.accessory.saweather.citylist.frag;

import com.samsung.android.weather.common.info.SettingInfo;
import com.samsung.android.weather.common.info.WeatherInfo;

import java.util.List;

public interface FragmentListener {
	void onSelectCity(WeatherInfo info);
	WeatherInfo getCity(String id);
	void onFindCurrentLocation();
	SettingInfo getSettingInfo();
	void onRefresh();
	void onChangeOrder(List<WeatherInfo> list);
	void onDeleteCities(List<WeatherInfo> list);
}
