/*
 * Declares a store of per-location weather records plus one settings record: lookups by location,
 * count, capacity and existence checks, and insert, update, delete and reorder calls that each
 * return an int whose meaning the implementation decides.
 */
package com.samsung.android.weather.common.weatherdb.cache;

import com.samsung.android.weather.common.info.SettingInfo;
import com.samsung.android.weather.common.info.WeatherInfo;

import java.util.List;

public interface IWeatherCache {
	public WeatherInfo getInfo(String location);
	public List<WeatherInfo> getInfo();
	public WeatherInfo getLastSelectInfo();
	public int getCount();
	public boolean isFull();
	public boolean isExistCity(String location);
	public SettingInfo getSettingInfo();
	public int setSettingInfo(SettingInfo info);

	public int insertInfo(WeatherInfo info);
	public int updateInfo(WeatherInfo info);
	public int updateInfo(List<WeatherInfo> list);
	public int deleteInfo(String location);
	public int deleteInfo();
	public int deleteInfo(List<WeatherInfo> list);
	public int updateOrder(List<WeatherInfo> list);
}
