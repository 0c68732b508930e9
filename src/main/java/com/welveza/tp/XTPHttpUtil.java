package com.welveza.tp;

import android.net.Uri;
import android.text.TextUtils;

import com.welveza.db.file.XDBUrlInfo;

/**
 * Url helpers of the transport.
 */
public class XTPHttpUtil {

	/**
	 * Takes a server url apart; without a port, the protocol's (80 http, 443 https).
	 */
	public static XDBUrlInfo xtpURLParser(String szUrl) {
		XDBUrlInfo urlInfo = new XDBUrlInfo();
		if (TextUtils.isEmpty(szUrl)) {
			return urlInfo;
		}
		Uri uri = Uri.parse(szUrl);
		urlInfo.pURL = szUrl;
		urlInfo.pProtocol = uri.getScheme() == null ? "" : uri.getScheme();
		urlInfo.pAddress = uri.getHost() == null ? "" : uri.getHost();
		int port = uri.getPort();
		if (port < 0) {
			port = "http".equalsIgnoreCase(urlInfo.pProtocol) ? 80 : 443;
		}
		urlInfo.nPort = port;
		return urlInfo;
	}
}
