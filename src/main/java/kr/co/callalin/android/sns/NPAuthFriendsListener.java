package kr.co.callalin.android.sns;

import java.util.List;

/**
 * Result of one page of an SNS friends request; hasNext tells whether another page can be asked for.
 */
public interface NPAuthFriendsListener {
	/**
	 * friends lists the users of this page only, not those of earlier pages.
	 */
	void onResult(int errorCode, String errorDetail, boolean hasNext, List<NPAuthUser> friends);
}
