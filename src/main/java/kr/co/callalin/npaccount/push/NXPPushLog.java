/*
 * Sends push-module debug messages to NXLog.debug; the tagged form joins its arguments, so "A" and
 * "b" become "A, b".
 */
package kr.co.callalin.npaccount.push;

import com.callalin.core.log.NXLog;

public class NXPPushLog
{

	public static final String TAG = NXPPushLog.class.getSimpleName();

	/**
	 * debug log입니다.
	 *
	 * @param message log message
	 */
	public static void d(String message)
	{
		NXLog.debug(message);
	}

	public static void d(String tag, String message)
	{
		d(tag + ", " + message);
	}
}
