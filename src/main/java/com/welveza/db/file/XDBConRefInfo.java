package com.welveza.db.file;

import java.io.Serializable;

/**
 * The connection reference of the network table: access point (NAP), proxy (PX) and whether the
 * proxy is used.
 */
public class XDBConRefInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public static class XDBConRefAuth implements Serializable {
		private static final long serialVersionUID = 1L;
		public String PAP_ID = "";
		public String PAP_Secret = "";
	}

	public static class XDBConRefNAP implements Serializable {
		private static final long serialVersionUID = 1L;
		public String NetworkProfileName = "";
		public String Addr = "";
		public XDBConRefAuth Auth = new XDBConRefAuth();
	}

	public static class XDBConRefPX implements Serializable {
		private static final long serialVersionUID = 1L;
		public String Addr = "";
		public int nPortNbr;
	}

	public XDBConRefNAP NAP = new XDBConRefNAP();
	public XDBConRefPX PX = new XDBConRefPX();
	public boolean bProxyUse;
}
