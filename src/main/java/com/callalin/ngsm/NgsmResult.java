package com.callalin.ngsm;

/**
 * The outcome handed to the init and run listeners: a code (0 when the native module reports
 * success) and a message.
 */
public class NgsmResult {
	/**
	 * Set once in the constructor and never changed.
	 */
	private final int m_nCode;
	private final String m_strMessage;
	
	public NgsmResult(int code, String message) {
		m_nCode = code;
		m_strMessage = message;
	}
	
	public int getCode() {
		return m_nCode;
	}
	
	public String getMessage() {
		return m_strMessage;
	}
}
