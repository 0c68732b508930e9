/*
 * Wraps one java.net connection to the server URL that XDB returns for index 1, building an HTTP
 * wrapper when the protocol type is 2 and an HTTPS wrapper otherwise. Each inner wrapper opens its
 * connection at once, through the outer Proxy when XTPAdapter reports a proxy, and sets a 60
 * second read timeout. The wrappers then pass calls straight through to the underlying connection.
 * setMakeHeader must run before connect, because it sets the request method and request
 * properties, and HttpURLConnection rejects both once connected. setMakeHeader also builds a text
 * copy of the request head for the log, with the URI, host and cookie masked.
 */
package com.welveza.tp;

import android.text.TextUtils;

import com.welveza.db.file.XDB;
import com.welveza.interfaces.XDMInterface;
import com.welveza.interfaces.XFOTAInterface;
import com.welveza.interfaces.XTPInterface;
import com.samsung.android.fotaprovider.log.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class XTPUrlConnection implements XTPInterface , XDMInterface , XFOTAInterface{

	/**
	 * Protocol selector given to the constructor; 2 picks the HTTP wrapper, and every other value
	 * picks the HTTPS one.
	 */
	private int m_nType = 0;
	/**
	 * Read by both inner constructors when XTPAdapter.xtpAdpGetIsProxy() is true, so it must
	 * already hold its value when setUrlConnection runs.
	 */
	private Proxy m_Proxy = null;
	/**
	 * At most one of these two is set during construction, chosen by m_nType; callers must check
	 * getProtocolType() to know which one is non-null.
	 */
	public XTPHttpUrlConnection 	m_HttpUrlConnection = null;
	public XTPHttpsUrlConnection 	m_HttpsUrlConnection = null;



/*****************************************************************************************
 /*
 * Construnction
 *
 *****************************************************************************************/
	XTPUrlConnection(int nType, Proxy proxy) {
		m_nType = nType;
		// Assigned before setUrlConnection, because the inner constructors read m_Proxy through
		// the outer instance.
		m_Proxy = proxy;
		setUrlConnection();
	}

	public int getProtocolType() {
		return m_nType;
	}


/*****************************************************************************************
 /*
 * private Method
 *
 *****************************************************************************************/
	private void setUrlConnection(){
		// Any exception here, such as one from reading the URL out of XDB, is printed and
		// swallowed, which leaves both wrapper fields null.
		try {
			if(getProtocolType() == 2){
				m_HttpUrlConnection = new XTPHttpUrlConnection(XDB.xdbGetServerUrl(1));
			}
			else{
				m_HttpsUrlConnection = new XTPHttpsUrlConnection(XDB.xdbGetServerUrl(1));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * HTTPS wrapper holding the connection, the URL it was opened for and the TLS socket factory
	 * set on it.
	 */
	public class XTPHttpsUrlConnection {
		/**
		 * Only stored and returned by the setter and getter below; nothing in this class reads it.
		 */
		private boolean 	 	  bHttpsMakeHeader = false;
		private HttpsURLConnection m_HttpsUrlconn = null;
		private URL				  m_HttpsResponseUrl = null;
		private SSLSocketFactory  m_SSLFactory = null;

/*****************************************************************************************
 /*
 * Construnction
 *
 *****************************************************************************************/
		XTPHttpsUrlConnection(String ResponseUrl){
			try {
				Log.I("XTPHttpsUrlConnection Set Https Mode");
				// A malformed URL throws here and lands in the outer catch, leaving m_HttpsUrlconn
				// null, so later pass-through calls throw NullPointerException.
				m_HttpsResponseUrl  = new URL(ResponseUrl);
				if(XTPAdapter.xtpAdpGetIsProxy()){
					// The cast fails for a non-https URL; the assignment then never happens, and
					// the connection stays null.
					m_HttpsUrlconn 	= (HttpsURLConnection) m_HttpsResponseUrl.openConnection(m_Proxy);
				}
				else{
					m_HttpsUrlconn 	= (HttpsURLConnection) m_HttpsResponseUrl.openConnection();
				}
                // A TLS context with the default key and trust managers, since both manager
                // arguments to init are null.
                SSLContext context = null;
				try {
                    context = SSLContext.getInstance("TLS");
                    if(context != null){
                        try {
                            context.init(null, null, new SecureRandom());
                            // SSLSessionContext takes this timeout in seconds.
                            context.getServerSessionContext().setSessionTimeout(60000);
                            m_SSLFactory = context.getSocketFactory();
                        } catch (KeyManagementException e) {
                            e.printStackTrace();
                        }
                    }
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
				// If either TLS step failed, m_SSLFactory is still null; HttpsURLConnection
				// rejects a null factory with IllegalArgumentException, the outer catch handles
				// it, and the read timeout below is then skipped.
				m_HttpsUrlconn.setSSLSocketFactory(m_SSLFactory);
				// Read timeout of 60 000 ms; a value of 0 would make reads wait forever.
				m_HttpsUrlconn.setReadTimeout(60000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}



/*****************************************************************************************
 /*
 * public Method
 *
 *****************************************************************************************/
		public HttpURLConnection getConnection(){
			return m_HttpsUrlconn;
		}

		/**
		 * Returns null instead of throwing on IOException, so callers must null-check; the call
		 * also connects implicitly if that has not happened yet.
		 */
		public InputStream getInputStream(){
			InputStream stream = null;
			try {
				stream = m_HttpsUrlconn.getInputStream();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return stream;
		}

		/**
		 * Swaps the wrapped connection only; m_HttpsResponseUrl keeps the constructor's URL, so
		 * getCheckRedirection still compares against that host.
		 */
		public void setConnnection(HttpsURLConnection httpConn){
			m_HttpsUrlconn = httpConn;
		}
		public void disconnect(){
			m_HttpsUrlconn.disconnect();
		}

		public void connect() throws IOException{
			m_HttpsUrlconn.connect();
		}

		public void setRequsetProperty(String filed, String value){
			m_HttpsUrlconn.setRequestProperty(filed, value);
		}

		public void setRequestMethod(String Method){
			try {
				m_HttpsUrlconn.setRequestMethod(Method);
			} catch (ProtocolException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Once a response has been read, getURL gives the final URL after any followed redirects.
		 * Only the hosts are compared, so a redirect to another path on the same host still
		 * returns true.
		 */
		public boolean getCheckRedirection(){
			boolean bResult = false;
			if(m_HttpsResponseUrl.getHost().equals(m_HttpsUrlconn.getURL().getHost())){
				bResult = true;
			}
			return bResult; // if FALSE return, it means request was redirected
		}

		public void setConnectTimeout(int timeoutMillis){
			m_HttpsUrlconn.setConnectTimeout(timeoutMillis);
		}



		/**
		 * Returns 0 on success. It returns -3 when the open mode is empty, or when the connection
		 * throws IllegalStateException (already connected) or NullPointerException (never opened).
		 * For example, mode POST, URI /dm and version HTTP/1.1 give a first line of "POST /dm
		 * HTTP/1.1".
		 */
		public int setMakeHeader(XTPHttpObj g_HttpObj, int conLength, int appId) {
			int nRet = -3;
			String szTemp;
			String szLog = "";
			Log.I("");

			szTemp = g_HttpObj.m_szHttpOpenMode;
			if (!TextUtils.isEmpty(szTemp))	{
				try {
					String m_szHttpHeaderData = szTemp;
					// ProtocolException is swallowed inside setRequestMethod, so a rejected method
					// still lets the header building go on.
					setRequestMethod(szTemp);
					if (!TextUtils.isEmpty(g_HttpObj.m_szRequestUri)) {
						m_szHttpHeaderData = m_szHttpHeaderData.concat(" ");
					    m_szHttpHeaderData = m_szHttpHeaderData.concat(g_HttpObj.m_szRequestUri);
					} else {
					    Log.I("PATH is NULL. Checking the pHttpObj->pRequestUri");
					}

					// With an empty URI this gives "POST HTTP/1.1": the space before the URI is
					// skipped, and this one separates the version.
					m_szHttpHeaderData = m_szHttpHeaderData.concat(" ");

					if (!TextUtils.isEmpty(g_HttpObj.m_szHttpVersion)) {
						m_szHttpHeaderData = m_szHttpHeaderData.concat(g_HttpObj.m_szHttpVersion);
					}

					m_szHttpHeaderData = m_szHttpHeaderData.concat("\r\n");
					szTemp = "Cache-Control";
					// Each header is both set on the connection and appended to the log text, so
					// the two stay in step; a set after connecting throws IllegalStateException,
					// which is caught below.
					m_HttpsUrlconn.setRequestProperty(szTemp, "no-store, private");
					m_szHttpHeaderData = m_szHttpHeaderData.concat(szTemp).concat(": ").concat("no-store, private").concat("\r\n");

				    if (!TextUtils.isEmpty(g_HttpObj.m_szHttpConnection)) {
						szTemp = "Connection";
						m_HttpsUrlconn.setRequestProperty(szTemp, g_HttpObj.m_szHttpConnection);
						m_szHttpHeaderData = m_szHttpHeaderData.concat(szTemp).concat(": ").concat(g_HttpObj.m_szHttpConnection).concat("\r\n" );
					}

					if (!TextUtils.isEmpty(g_HttpObj.m_szHttpUserAgent)) {
						szTemp = "User-Agent";
						m_HttpsUrlconn.setRequestProperty(szTemp, g_HttpObj.m_szHttpUserAgent);
						m_szHttpHeaderData = m_szHttpHeaderData.concat(szTemp).concat(": ").concat(g_HttpObj.m_szHttpUserAgent).concat("\r\n");
					}

					if (!TextUtils.isEmpty(g_HttpObj.m_szHttpAccept)) {
						szTemp = "Accept";
						m_HttpsUrlconn.setRequestProperty(szTemp, g_HttpObj.m_szHttpAccept);
						m_szHttpHeaderData = m_szHttpHeaderData.concat(szTemp).concat(": ").concat(g_HttpObj.m_szHttpAccept).concat("\r\n");
					}

					szTemp = "Accept-Language";
					m_HttpsUrlconn.setRequestProperty(szTemp, "en");
					m_szHttpHeaderData = m_szHttpHeaderData.concat(szTemp).concat(": ").concat("en").concat("\r\n");

					szTemp = "Accept-Charset";
					m_HttpsUrlconn.setRequestProperty(szTemp, "utf-8");
					m_szHttpHeaderData = m_szHttpHeaderData.concat(szTemp).concat(": ").concat("utf-8").concat("\r\n");

					if (!TextUtils.isEmpty(g_HttpObj.m_szServerAddr)) {
					    // For example, address a.b with nServerPort 443 gives "a.b:443"; the port
					    // is always added, even when it is the default port.
					    szTemp = String.format("%s:%s", g_HttpObj.m_szServerAddr, String.valueOf(g_HttpObj.nServerPort));
						m_HttpsUrlconn.setRequestProperty("Host", szTemp);
						m_szHttpHeaderData = m_szHttpHeaderData.concat("Host").concat(": ").concat(szTemp).concat("\r\n");
					}

					if (!TextUtils.isEmpty(g_HttpObj.m_szHttpMimeType)) {
						szTemp = "Content-Type";
						m_HttpsUrlconn.setRequestProperty(szTemp, g_HttpObj.m_szHttpMimeType);
						m_szHttpHeaderData = m_szHttpHeaderData.concat(szTemp).concat(": ").concat(g_HttpObj.m_szHttpMimeType).concat("\r\n");
					}

					if (!TextUtils.isEmpty(g_HttpObj.m_szHttpcookie)) {
						szTemp = "Cookie";
						m_HttpsUrlconn.setRequestProperty(szTemp, g_HttpObj.m_szHttpcookie);
						m_szHttpHeaderData = m_szHttpHeaderData.concat(szTemp).concat(": ").concat(g_HttpObj.m_szHttpcookie).concat("\r\n");
					}
					if (!TextUtils.isEmpty(g_HttpObj.m_szContentRange)) {
					    szTemp = "Range";
						// A range value of 1024 gives "bytes=1024-", which asks for everything
						// from byte 1024 to the end.
						m_HttpsUrlconn.setRequestProperty(szTemp, String.format("bytes=%s-", g_HttpObj.m_szContentRange));
						m_szHttpHeaderData = m_szHttpHeaderData.concat(szTemp).concat(": ").concat(String.format("bytes=%s-", g_HttpObj.m_szContentRange)).concat("\r\n");
					}

					// Content-Length goes into the log text only; no request property is set for
					// it here.
					m_szHttpHeaderData = m_szHttpHeaderData.concat("Content-Length: ");
					m_szHttpHeaderData = m_szHttpHeaderData.concat(String.valueOf(conLength)).concat("\r\n");


					// Sent as a header decoded with the platform default charset, and left out of
					// the log text. It is then nulled so the same data is not sent with the next
					// request.
					if (g_HttpObj.pHmacData != null && g_HttpObj.pHmacData.length != 0) {
						szTemp = "x-syncml-hmac";
						m_HttpsUrlconn.setRequestProperty(szTemp, new String(g_HttpObj.pHmacData,Charset.defaultCharset()));
						g_HttpObj.pHmacData = null ;
					}

					// The blank line that ends the request head.
					m_szHttpHeaderData = m_szHttpHeaderData.concat("\r\n");
					szLog = m_szHttpHeaderData ;
					// Replaces every occurrence, in this order: URI, then server address, then
					// cookie. A value that also appears inside the URI is therefore already masked
					// by the time its own turn comes.
					if (!TextUtils.isEmpty(g_HttpObj.m_szRequestUri)) {
					    szLog =  szLog.replace(g_HttpObj.m_szRequestUri, "####Hidden#####");
					}
					if (!TextUtils.isEmpty(g_HttpObj.m_szServerAddr)) {
					    szLog =  szLog.replace(g_HttpObj.m_szServerAddr, "####Hidden#####");
					}
					if (!TextUtils.isEmpty(g_HttpObj.m_szHttpcookie)) {
					    szLog =  szLog.replace(g_HttpObj.m_szHttpcookie, "####Hidden#####");
					}

					Log.H("\r\n [_____Make Header_____]\r\n" + szLog);
					// Set only after every step has completed without an exception.
					nRet = 0;
				} catch (IllegalStateException e1) {
					Log.E(e1.toString());
				} catch (NullPointerException e2) {
					Log.E(e2.toString());
				}
			}

			return nRet;
		}

        public void setHttpsMakeHeaderCheck(boolean bHttpsHeader){
            bHttpsMakeHeader = bHttpsHeader;
        }
		/**
		 * Returns whatever the setter last stored; false by default.
		 */
		public boolean getHttpsMakeHeaderCheck(){
			return bHttpsMakeHeader;
		}

	}



	/**
	 * Plain-HTTP counterpart of the HTTPS wrapper, without the TLS socket factory.
	 */
	public class XTPHttpUrlConnection {
		private boolean 			bHttpMakeHeader  = false;
		private HttpURLConnection	m_HttpUrlconn = null;
		private URL					m_HttpResponseUrl = null;

/*****************************************************************************************
 /*
 * Construnction
 *
 *****************************************************************************************/
		XTPHttpUrlConnection(String ResponseUrl){
			try {
				m_HttpResponseUrl = new URL(ResponseUrl);
				if(XTPAdapter.xtpAdpGetIsProxy()){
					// HttpsURLConnection extends HttpURLConnection, so this cast also succeeds for
					// an https URL.
					m_HttpUrlconn 	= (HttpURLConnection) m_HttpResponseUrl.openConnection(m_Proxy);
				}
				else{
					m_HttpUrlconn 	= (HttpURLConnection) m_HttpResponseUrl.openConnection();
				}
				// Without this, a stalled server would block reads with no time limit.
				m_HttpUrlconn.setReadTimeout(60000); // 60000 = 60 sec
			} catch (Exception e) {
				e.printStackTrace();
			}
		}



/*****************************************************************************************
 /*
 * public Method
 *
 *****************************************************************************************/
		public HttpURLConnection getConnection(){
			return m_HttpUrlconn;
		}

		public InputStream getInputStream(){
			InputStream stream = null;
			try {
				stream = m_HttpUrlconn.getInputStream();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return stream;
		}

		/**
		 * Like the HTTPS version, this does not update m_HttpResponseUrl.
		 */
		public void setConnnection(HttpURLConnection httpConn){
			m_HttpUrlconn = httpConn;
		}
		public void disconnect(){
			m_HttpUrlconn.disconnect();
		}

		public void connect() throws IOException{
			m_HttpUrlconn.connect();
		}

		public void setRequsetProperty(String filed, String value){
			m_HttpUrlconn.setRequestProperty(filed, value);
		}

		public void setRequestMethod(String Method){
			try {
				m_HttpUrlconn.setRequestMethod(Method);
			} catch (ProtocolException e) {
				e.printStackTrace();
			}
		}

		public void setConnectTimeout(int timeoutMillis){
			m_HttpUrlconn.setConnectTimeout(timeoutMillis);
		}

		public boolean getCheckRedirection(){
            Log.I("");
			boolean bResult = false;
			// The hosts are equal when no redirect to another host was followed; a
			// NullPointerException follows if the connection was never opened.
			if(m_HttpResponseUrl.getHost().equals(m_HttpUrlconn.getURL().getHost())){
				bResult = true;
			}
            Log.I("getCheckRedirection = " + bResult);
			return bResult; // if FALSE return, it means request was redirected
		}

		/**
		 * Returns 0 when IOException is thrown; HttpURLConnection itself returns -1 when the
		 * response is not valid HTTP, so neither value is a real status code.
		 */
		public int getgetResponseCode(){
			int nResponseValue = 0;
			try {
				nResponseValue = m_HttpUrlconn.getResponseCode();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return nResponseValue;
		}

		/**
		 * Same procedure and return codes as the HTTPS setMakeHeader; the only difference is the
		 * wrapped HttpURLConnection.
		 */
		public int setMakeHeader(XTPHttpObj g_HttpObj, int conLength, int appId) {
			String szTemp;
			int nRet = -3;
			String szLog = "";
			Log.I("");

			szTemp = g_HttpObj.m_szHttpOpenMode;
			if (!TextUtils.isEmpty(szTemp)) {
				try {
					String m_szHttpHeaderData = szTemp;
					setRequestMethod(szTemp);
					if (!TextUtils.isEmpty(g_HttpObj.m_szRequestUri)) {
                        m_szHttpHeaderData = m_szHttpHeaderData.concat(" ");
						m_szHttpHeaderData = m_szHttpHeaderData.concat(g_HttpObj.m_szRequestUri);
					} else {
						Log.I("PATH is NULL. Checking the pHttpObj->pRequestUri");
					}

					m_szHttpHeaderData = m_szHttpHeaderData.concat(" ");

					if (!TextUtils.isEmpty(g_HttpObj.m_szHttpVersion)) {
						m_szHttpHeaderData = m_szHttpHeaderData.concat(g_HttpObj.m_szHttpVersion);
                    }
					m_szHttpHeaderData = m_szHttpHeaderData.concat("\r\n");
					szTemp = "Cache-Control";
					m_HttpUrlconn.setRequestProperty(szTemp, "no-store, private");
					m_szHttpHeaderData = m_szHttpHeaderData.concat(szTemp).concat(": ").concat("no-store, private").concat("\r\n");
					// Optional headers are added only when their source field is non-empty, so a
					// null or "" value leaves that header out of both the request and the log.
					if (!TextUtils.isEmpty(g_HttpObj.m_szHttpConnection)) {
						szTemp = "Connection";
						m_HttpUrlconn.setRequestProperty(szTemp, g_HttpObj.m_szHttpConnection);
						m_szHttpHeaderData = m_szHttpHeaderData.concat(szTemp).concat(": ").concat(g_HttpObj.m_szHttpConnection).concat("\r\n" );
					}

					if (!TextUtils.isEmpty(g_HttpObj.m_szHttpUserAgent)) {
						szTemp = "User-Agent";
						m_HttpUrlconn.setRequestProperty(szTemp, g_HttpObj.m_szHttpUserAgent);
						m_szHttpHeaderData = m_szHttpHeaderData.concat(szTemp).concat(": ").concat(g_HttpObj.m_szHttpUserAgent).concat("\r\n");
					}


					if (!TextUtils.isEmpty(g_HttpObj.m_szHttpAccept)) {
						szTemp = "Accept";
						m_HttpUrlconn.setRequestProperty(szTemp, g_HttpObj.m_szHttpAccept);
						m_szHttpHeaderData = m_szHttpHeaderData.concat(szTemp).concat(": ").concat(g_HttpObj.m_szHttpAccept).concat("\r\n");
					}

					szTemp = "Accept-Language";
					m_HttpUrlconn.setRequestProperty(szTemp, "en");
					m_szHttpHeaderData = m_szHttpHeaderData.concat(szTemp).concat(": ").concat("en").concat("\r\n");

					szTemp = "Accept-Charset";
					m_HttpUrlconn.setRequestProperty(szTemp, "utf-8");
					m_szHttpHeaderData = m_szHttpHeaderData.concat(szTemp).concat(": ").concat("utf-8").concat("\r\n");

					if (!TextUtils.isEmpty(g_HttpObj.m_szServerAddr)) {
					    szTemp = String.format("%s:%s", g_HttpObj.m_szServerAddr, String.valueOf(g_HttpObj.nServerPort));
						m_HttpUrlconn.setRequestProperty("Host", szTemp);
						m_szHttpHeaderData = m_szHttpHeaderData.concat("Host").concat(": ").concat(szTemp).concat("\r\n");
					}

					if (!TextUtils.isEmpty(g_HttpObj.m_szHttpMimeType)) {
						szTemp = "Content-Type";
						m_HttpUrlconn.setRequestProperty(szTemp, g_HttpObj.m_szHttpMimeType);
						m_szHttpHeaderData = m_szHttpHeaderData.concat(szTemp).concat(": ").concat(g_HttpObj.m_szHttpMimeType).concat("\r\n");
					}
					if (!TextUtils.isEmpty(g_HttpObj.m_szHttpcookie)) {
						szTemp = "Cookie";
						m_HttpUrlconn.setRequestProperty(szTemp, g_HttpObj.m_szHttpcookie);
						m_szHttpHeaderData = m_szHttpHeaderData.concat(szTemp).concat(": ").concat(g_HttpObj.m_szHttpcookie).concat("\r\n");
					}
					if (!TextUtils.isEmpty(g_HttpObj.m_szContentRange)) {
					    szTemp = "Range";
						m_HttpUrlconn.setRequestProperty(szTemp, String.format("bytes=%s-", g_HttpObj.m_szContentRange));
						m_szHttpHeaderData = m_szHttpHeaderData.concat(szTemp).concat(": ").concat(String.format("bytes=%s-", g_HttpObj.m_szContentRange)).concat("\r\n");
					}

					m_szHttpHeaderData = m_szHttpHeaderData.concat("Content-Length: ");
					m_szHttpHeaderData = m_szHttpHeaderData.concat(String.valueOf(conLength)).concat("\r\n");


					// Cleared after use so the HMAC is attached to one request only.
					if (g_HttpObj.pHmacData != null && g_HttpObj.pHmacData.length != 0) {
						szTemp = "x-syncml-hmac";
						m_HttpUrlconn.setRequestProperty(szTemp, new String(g_HttpObj.pHmacData,Charset.defaultCharset()));
						g_HttpObj.pHmacData = null ;
					}

					m_szHttpHeaderData = m_szHttpHeaderData.concat("\r\n");
					szLog = m_szHttpHeaderData ;
					if (!TextUtils.isEmpty(g_HttpObj.m_szRequestUri)) {
					    szLog =  szLog.replace(g_HttpObj.m_szRequestUri, "####Hidden#####");
					}
					if (!TextUtils.isEmpty(g_HttpObj.m_szServerAddr)) {
					    szLog =  szLog.replace(g_HttpObj.m_szServerAddr, "####Hidden#####");
					}
					if (!TextUtils.isEmpty(g_HttpObj.m_szHttpcookie)) {
					    szLog =  szLog.replace(g_HttpObj.m_szHttpcookie, "####Hidden#####");
					}

					Log.H("\r\n [_____Make Header_____]\r\n" + szLog);
					nRet = 0;
				} catch (IllegalStateException e1) {
					Log.E(e1.toString());
				} catch (NullPointerException e2) {
					Log.E(e2.toString());
				}
			}

			return nRet;
		}

        public void setHttpMakeHeaderCheck(boolean bHttpHeader){
            bHttpMakeHeader = bHttpHeader;
        }

        /**
         * Logs the flag value, then returns it.
         */
        public boolean getHttpMakeHeaderCheck(){
            Log.I("setMakeHeader Check : " + bHttpMakeHeader);
            return bHttpMakeHeader;
        }

	}

}
