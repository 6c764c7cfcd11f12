package kr.co.callalin.android.sns.email;

import android.os.Bundle;

/**
 * Result of one e-mail login screen: its code, message and the result bundle (may be null).
 */
public interface NPEmailListener {
	/**
	 * Check extra for null before reading values from it.
	 */
	void onComplete(int code, String message, Bundle extra);
}
