package com.welveza.db.file;

/**
 * One row of the register table: terms agreed, device registered, push registered, consumer
 * registered.
 */
public class XDBRegisterInfo {
	public int m_terms;
	public int m_register;
	public int m_push;
	public int m_consumer;
}
