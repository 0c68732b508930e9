/*
 * Implements ContentProvider by forwarding each call to a ConvertContentResolver, always passing
 * the stored Context. It has the same structure as ExternalNewContentProvider, but the resolver
 * uses its own method names for the count and the last-selected entry. Both add methods call
 * update, and reads are optionally sieved in place through ParserUtil.
 */
package com.samsung.android.weather.common.provider.content;

import android.content.Context;

import com.android.volley.weather.response.ParserUtil;
import com.samsung.android.weather.common.convert.ConvertContentResolver;
import com.samsung.android.weather.common.info.SettingInfo;
import com.samsung.android.weather.common.info.WeatherInfo;

import java.util.List;

public class ExternalOldContentProvider extends ContentProvider {

    /**
     * This resolver is created once per provider instance in the constructor.
     */
    ConvertContentResolver mCR= null;

    public ExternalOldContentProvider(Context context) {
        super(context);
        mCR = new ConvertContentResolver();
    }

    @Override
    public int getCityCount() {
        return mCR.getCityCount(mContext);
    }

    @Override
    public boolean isFull() {
        return mCR.isFull(mContext);
    }

    @Override
    public int addCity(WeatherInfo info) {
        // This calls update with no prior existence check, whether or not the key is already
        // stored.
        return mCR.update(mContext, info);
    }

    @Override
    public int addCities(List<WeatherInfo> list) {
        return mCR.update(mContext, list);
    }

    @Override
    public int removeCity(String key) {
        return mCR.delete(mContext, key);
    }

    @Override
    public int removeCities(List<WeatherInfo> list) {
        return mCR.delete(mContext, list);
    }

    @Override
    public int removeAllCities() {
        return mCR.delete(mContext);
    }

    @Override
    public WeatherInfo getCity(String key, boolean sieve) {
        WeatherInfo info = mCR.getWeatherInfo(mContext, key);
        // Only non-null results are sieved, and the same object is modified and then returned.
        if(sieve && info != null)
            ParserUtil.sievedWeatherInfo(info);
        return info;
    }

    @Override
    public List<WeatherInfo> getCities(boolean sieve) {
        List<WeatherInfo> list = mCR.getWeatherInfo(mContext);
        // The entries are sieved in place one by one, and a null list is passed back without
        // change.
        if(sieve && list != null) {
            for(WeatherInfo info : list) {
                ParserUtil.sievedWeatherInfo(info);
            }
        }
        return list;
    }

    @Override
    public WeatherInfo getLastSelectLocation() {
        return mCR.getLastSelectWeatherInfo(mContext);
    }

    @Override
    public void setLastSelectLocation(String key) {
        // This reads the full settings, replaces only the last-selected location and writes all of
        // it back, which keeps the other fields; the read must not return null.
        SettingInfo si = mCR.getSettingInfo(mContext);
        si.setLastSelLocation(key);
        mCR.setSettingInfo(mContext, si);
    }

    @Override
    public boolean isExistCity(String key) {
        // There is no dedicated lookup, so this fetches the entry and compares it against null.
        return mCR.getWeatherInfo(mContext, key) != null;
    }

    @Override
    public SettingInfo getSettingInfo() {
        return mCR.getSettingInfo(mContext);
    }

    @Override
    public int setSettingInfo(SettingInfo values) {
        return mCR.setSettingInfo(mContext, values);
    }

    @Override
    public int updateChangeOrder(List<WeatherInfo> list) {
        return mCR.updateOrder(mContext, list);
    }
}
