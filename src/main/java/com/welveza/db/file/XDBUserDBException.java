package com.welveza.db.file;

/**
 * Thrown by the database queries when the database can't be opened or read.
 */
public class XDBUserDBException extends Exception {
	private static final long serialVersionUID = 1L;

	public XDBUserDBException(String message) {
		super(message);
	}

	/**
	 * A database that can't be read is rebuilt with its default rows.
	 */
	public void failHandling() {
		XDB.xdbReadFailAbort();
	}
}
