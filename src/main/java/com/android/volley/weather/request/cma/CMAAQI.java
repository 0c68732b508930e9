/*
 * Builds the air-quality request for one WeatherInfo or for a list of them, then chains to a
 * CMAPastWeather request of the same shape. getUrl fills mRequestList through getAQILocations, and
 * parseGSon passes that list to the parser, so getUrl has to run before the response is parsed.
 * The result is the whole list or only its first entry, depending on which constructor was used.
 */
package com.android.volley.weather.request.cma;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.weather.common.info.WeatherInfo;
import com.android.volley.weather.request.IRequestHelper;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.android.volley.weather.response.CMAParser;
import com.samsung.android.weather.networkv1.response.JsonParser;
import com.android.volley.weather.response.gson.cmaweather.CMACommonLocalGSon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CMAAQI<T> extends AbsCMARequestHelper<T> {

	/**
	 * Set only by the constructor. It decides whether the result is the list or its first entry,
	 * and which CMAPastWeather type follows.
	 */
	private final boolean mIsMultiRequest;
	private final List<WeatherInfo> mInfoList = new ArrayList<>();
	/**
	 * The subset of mInfoList that passes the country filter. It is rebuilt on every
	 * getAQILocations call.
	 */
	private final List<WeatherInfo> mRequestList = new ArrayList<>();
	private final String mLocation;

	public CMAAQI(Context context, WeatherInfo weatherInfo, String location) {
		super(context);
		mInfoList.add(weatherInfo);
		mLocation = location;
		mIsMultiRequest = false;
	}

	public CMAAQI(Context context, List<WeatherInfo> weatherInfos, String location) {
		super(context);
		mInfoList.addAll(weatherInfos);
		mLocation = location;
		mIsMultiRequest = true;
	}

	/**
	 * Joins the location IDs of matching entries with %7C, which is the percent-encoded '|'. For
	 * example, entries (match, "101"), null, (match, "102") give "101%7C102". If nothing matches,
	 * it returns mLocation and mRequestList stays empty.
	 */
	private String getAQILocations() {

		String location = null;
		mRequestList.clear();

		for (WeatherInfo info : mInfoList) {
			if (info == null || !"中国".equals(info.getCountry())) {
				continue;
			}
			if (TextUtils.isEmpty(location)) {
				location = info.getLocation();
			} else {
				location = location + "%7C" + info.getLocation();
			}

			mRequestList.add(info);
		}

		return TextUtils.isEmpty(location) ? mLocation : location;
	}


	@Override
	public String getUrl(UrlC.Builder builder) {
		builder.setHost("webapi." + "weather.com" + ".cn");
		builder.appendMethod("data/");
		builder.appendParam("areaid", getAQILocations());
		builder.appendParam("type", "air");
		return builder.build().getUrl();
	}

	@Override
	protected void parseGSon(final int statusCode, final Map<String, String> headers, final String strResult) {

		// Wraps the body in square brackets so JsonParser reads it as an array. Every run of
		// closing braces followed by a comma is rewritten to the fixed text "}},{" before parsing.
		final String strJason = ("[" + strResult + "]").replaceAll("\\}+,", "}},{");

		List<CMACommonLocalGSon> airList = (List) new JsonParser<ArrayList<CMACommonLocalGSon>>() {}.fromJson(strJason);
		// Only the filtered entries are handed to the parser, not all of mInfoList.
		CMAParser.getAQI(mRequestList, airList);

		setStatusCode(statusCode);
		setHeader(headers);
		// In single mode with an empty mInfoList, no result is set.
		if (mIsMultiRequest) {
			setResult(mInfoList);
		} else if (!mInfoList.isEmpty()) {
			setResult(mInfoList.get(0));
		}
	}

	@Override
	public IRequestHelper getNextRequest() {
		if (mIsMultiRequest) {
			return new CMAPastWeather<List<WeatherInfo>>(getAppContext(), (List<WeatherInfo>) getResult(), mLocation);
		}
		return new CMAPastWeather<WeatherInfo>(getAppContext(), (WeatherInfo) getResult(), mLocation);
	}

	@Override
	public String getTag() {
		return "LOCALWEATHER";
	}
}
