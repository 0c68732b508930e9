/*
 * Wraps a WebViewData in a Response so the answer can carry view data alongside the result, result
 * code and error code. The builder gathers those four values and passes them to the full
 * constructor. The one-argument constructor leaves the inherited fields at null, 0 and null until
 * the Response setters are used.
 */
package com.samsung.android.esimmanager.subscription.uimediator.message;

import com.samsung.android.esimmanager.subscription.uimediator.message.data.EsErrorCode;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.OperationResult;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.WebViewData;

public class RefreshPushTokenResponse extends Response {
	private WebViewData webViewData;

	public RefreshPushTokenResponse(WebViewData webViewData) {
		this.webViewData = webViewData;
	}

	/**
	 * Stores the view data argument as given, which may be null.
	 */
	public RefreshPushTokenResponse(OperationResult result, int resultCode, WebViewData viewDate,
									EsErrorCode esErrorCode) {
		super(result, resultCode, esErrorCode);
		webViewData = viewDate;
	}

	public WebViewData getWebViewData() {
		return webViewData;
	}

	public static RefreshPushTokenResponseBuilder builder() {
		return new RefreshPushTokenResponseBuilder();
	}

	public static class RefreshPushTokenResponseBuilder {
		private EsErrorCode esErrorCode;
		private OperationResult result;
		private int resultCode;
		private WebViewData webViewData;

		RefreshPushTokenResponseBuilder() {
		}

		/**
		 * Any value not set on the builder reaches the constructor as null or 0; nothing is
		 * checked here.
		 */
		public RefreshPushTokenResponse build() {
			return new RefreshPushTokenResponse(result, resultCode, webViewData, esErrorCode);
		}

		public RefreshPushTokenResponseBuilder esErrorCode(EsErrorCode esErrorCode) {
			this.esErrorCode = esErrorCode;
			return this;
		}

		public RefreshPushTokenResponseBuilder result(OperationResult result) {
			this.result = result;
			return this;
		}

		public RefreshPushTokenResponseBuilder resultCode(int resultCode) {
			this.resultCode = resultCode;
			return this;
		}

		public RefreshPushTokenResponseBuilder webViewData(WebViewData webViewData) {
			this.webViewData = webViewData;
			return this;
		}

		@Override
		public String toString() {
			return "RefreshPushTokenResponse.RefreshPushTokenResponseBuilder(result=" + result + ", resultCode="
					+ resultCode + ", webViewData=" + webViewData + ", esErrorCode=" + esErrorCode + ")";
		}
	}
}
