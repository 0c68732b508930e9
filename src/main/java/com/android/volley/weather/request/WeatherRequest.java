/*
 * Performs one HTTP request for an IRequestHelper: the URL comes from the helper, headers come
 * from RequestHeader, and the body is handed back to the helper to parse. The parsed helper itself
 * becomes the Volley response and is passed to the INetworkCallback. That callback also receives
 * Volley errors.
 */
package com.android.volley.weather.request;

import android.os.Build;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.samsung.android.weather.common.slog.SLog;

import java.util.Map;

public class WeatherRequest<T> extends Request<IRequestHelper> {
	private final IRequestHelper mRequestHelper;
	private final INetworkCallback<T> mListener;

	public interface INetworkCallback<T> extends Response.ErrorListener {
		void onResponse(IRequestHelper<T> response);
	}

	public WeatherRequest (int method, IRequestHelper requestHelper,
						   INetworkCallback<T> callback) {
		super(method, requestHelper.getUrl(), callback);
		SLog.d("", "===== Request URL =====");
		SLog.d("", getUrl());
		mListener = callback;
		mRequestHelper = requestHelper;
	}

	@Override
	protected void deliverResponse(IRequestHelper response) {
		mListener.onResponse(response);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> header = RequestHeader.getSessionHeader();
		return header;
	}

	/**
	 * Gzip bodies are decompressed. Other bodies are decoded with the platform default charset,
	 * since new String(byte[]) is used.
	 */
	@Override
	protected Response<IRequestHelper> parseNetworkResponse(NetworkResponse response) {

		String reponseData = null;

		GzipHelper gZC = new GzipHelper();
		if (gZC.isGZipStream(response)) {
			// Gzip Stream
			reponseData = gZC.getInputString(response);
		} else {
			reponseData = new String(response.data);
		}
		SLog.d("", "===== Response =====");
		SLog.d("", getUrl());
		// The full body is logged only on "eng" builds.
		if (Build.TYPE.equals("eng")) {
			SLog.d("", reponseData);
			SLog.d("", "=========================");
		}
		// The helper keeps the parsed status, headers and result. The same helper object is
		// returned with a null cache entry.
		mRequestHelper.parseResponse(response.statusCode, response.headers, reponseData);

		return Response.success(mRequestHelper, null);
	}
}
