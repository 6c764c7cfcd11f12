/*
 * Clears the stored registration ID whenever Firebase reports a refreshed instance token.
 */
package kr.co.callalin.npaccount.gcm;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class NXPFcmInstanceIDService extends FirebaseInstanceIdService {

	@Override
	public void onTokenRefresh() {
		NPGcmUtil.clearRegistrationId(this);
	}
}
