package com.welveza.db.file;

import java.io.Serializable;

/**
 * The network profile the session connects through, and which one is active.
 */
public class XDBNetworkProfileList implements Serializable {
	private static final long serialVersionUID = 1L;
	public XDBConRefInfo ConRef = new XDBConRefInfo();
	public int ActivateID;
}
