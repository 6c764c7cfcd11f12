package kr.co.callalin.android.sns;

import android.os.Bundle;

/**
 * Result of an SNS plugin call: the error code (0 on success), its detail text, and the values the
 * plugin read under the NPAuthPlugin KEY_* names.
 */
public interface NPAuthListener {
	/**
	 * Check errorCode before relying on the values in the bundle.
	 */
	void onResult(int errorCode, String errorDetail, Bundle bundle);
}
