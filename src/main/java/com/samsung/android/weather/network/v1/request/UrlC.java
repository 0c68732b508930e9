/*
 * An immutable URL built through Builder from a protocol, host, port, slash-separated path
 * segments and two groups of query parameters. build() joins the path, "?" and the parameters.
 * When the PROPERTY_BASE_URL system property is set, it takes the protocol, host and port from
 * that property instead.
 */
package com.samsung.android.weather.network.v1.request;

import com.samsung.android.weather.common.slog.SLog;

import java.net.MalformedURLException;
import java.net.URL;

public class UrlC {
	/**
	 * When set (e.g. "http://127.0.0.1:8080"), every URL goes to this server instead of the
	 * provider's host, with the same path and parameters; runs and tests point it at this machine.
	 */
	public static final String PROPERTY_BASE_URL = "weather.base.url";

	private final URL mUrl;

	private UrlC(URL url) {
		mUrl = url;
	}

	public String getUrl() {
		return mUrl.toString();
	}

	public final static class Builder {
		private String mProtocol;
		private String mHost;
		/**
		 * -1 makes java.net.URL use the protocol's default port.
		 */
		private int mPort = -1;

		private StringBuilder mMethod = new StringBuilder();
		private StringBuilder mUrlParam = new StringBuilder();
		/**
		 * Parameters added with appendParamAtLast always come after those from appendParam,
		 * whatever order the calls were made in.
		 */
		private StringBuilder mUrlLastParam = new StringBuilder();

		public Builder(String protocol) {
			mProtocol = protocol;
		}

		public void setProtocol(String protocol) {
			mProtocol = protocol;
		}

		public void setHost(String host) {
			mHost = host;
		}

		public void setPort(int port) {
			mPort = port;
		}

		public Builder appendMethod(String method) {
			// Each segment gets a leading "/". For example, appendMethod("data/") adds "/data/".
			mMethod.append("/").append(method);
			return this;
		}

		public Builder appendSubMethod(String method) {
			// A sub-method is joined with ";" and gets no slash.
			mMethod.append(";").append(method);
			return this;
		}

		/**
		 * Values are appended as given, without encoding, and null becomes empty. appendParam("a",
		 * "1") followed by appendParam("b", null) gives "a=1&b=".
		 */
		public Builder appendParam(final String field, final String value) {

			if (mUrlParam.length() == 0) {
				mUrlParam.append(field).append("=")
						.append(value == null ? "" : value);
			} else {
				mUrlParam.append("&").append(field).append("=")
						.append(value == null ? "" : value);
			}
			return this;
		}

		public Builder appendParamAtLast(final String field, final String value) {

			if (mUrlLastParam.length() == 0) {
				mUrlLastParam.append(field).append("=")
						.append(value == null ? "" : value);
			} else {
				mUrlLastParam.append("&").append(field).append("=")
						.append(value == null ? "" : value);
			}
			return this;
		}

		public UrlC build() {
			// "?" is always added, even with no parameters, which gives a path such as "/data/?".
			String method = mMethod.toString() + "?";

			// "&" is inserted only when both groups are non-empty. Path "/x", params "a=1" and
			// last "z=9" give "/x?a=1&z=9".
			if (mUrlParam.length() == 0) {
				method += mUrlLastParam.toString();
			} else if (mUrlLastParam.length() == 0) {
				method += mUrlParam.toString();
			} else {
				method += mUrlParam.toString() + "&"
						+ mUrlLastParam.toString();
			}

			try {
				String protocol = mProtocol;
				String host = mHost;
				int port = mPort;
				String base = System.getProperty(PROPERTY_BASE_URL);
				// A base URL with no port gives -1 from getPort, which means the default port for
				// its protocol.
				if (base != null && !base.isEmpty()) {
					URL baseUrl = new URL(base);
					protocol = baseUrl.getProtocol();
					host = baseUrl.getHost();
					port = baseUrl.getPort();
				}
				URL url = new URL(protocol, host, port, method);
				return new UrlC(url);
			} catch (MalformedURLException e) {
				SLog.e("", e.getLocalizedMessage() + "");
				return null;
			}
		}
	}
}
