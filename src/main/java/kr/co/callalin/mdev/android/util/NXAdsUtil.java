/*
 * Reads the Google advertising ID on a new background thread and delivers an NXToyAdIdResult to
 * the listener on the main thread. Each failure is turned into the failure code plus a message.
 * getAdvertisingIdAfterCaching wraps the listener so that, on success, the ID is stored in the
 * common preferences before the caller's listener runs.
 */
package kr.co.callalin.mdev.android.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.callalin.core.log.NXLog;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.io.IOException;

import kr.co.callalin.npaccount.auth.result.NXToyAdIdResult;
import kr.co.callalin.toy.listener.NPListener;

public class NXAdsUtil {
    public static void getAdvertisingId(final Context context, final NPListener listener) {
        // Bound to the main looper, so the listener runs on the main thread whichever thread
        // called this method.
        final Handler handler = new Handler(Looper.getMainLooper());

        Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
						// The defaults are a failure code and an empty message. They change only
						// when adInfo is non-null, so a null adInfo reports failure with no
						// message and a null ID.
						String advertinsingId = null;
						int errorCode = NXToyErrorCode.GOOGLE_GET_ADVERTISING_FAILED.getCode();
						String errorMessage = "";
						try {
							AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
							if (adInfo != null) {
								advertinsingId = adInfo.getId();
								// A code of 0 and the text "success" mark a successful read.
								errorCode = 0;
								errorMessage = "success";
							}

						} catch (IOException e) {
							// Unrecoverable error connecting to Google Play services (e.g.,
							// the old version of the service doesn't support getting AdvertisingId).
							NXLog.debug("getAdvertisingId IOException:" + e.getMessage());
							errorMessage = "getAdvertisingId IOException :" + e.getMessage();
						} catch (GooglePlayServicesNotAvailableException e) {
							// Google Play services is not available entirely.
							NXLog.debug("google play service not available!!");
							errorMessage = "google play service not available!!";
						} catch(GooglePlayServicesRepairableException e) {
							NXLog.debug("Google Play Services is not installed, up-to-date, or enabled");
							errorMessage = "Google Play Services is not installed, up-to-date, or enabled";
						} catch (Exception e) {
							// etc Exception
							NXLog.debug("getAdvertisingId Exception :" + e.getMessage());
							errorMessage = "getAdvertisingId Exception :" + e.getMessage();
						}

						// With a null listener the ID is still fetched but the result is
						// discarded.
						if (listener != null) {
							final NXToyAdIdResult adIdResult = new NXToyAdIdResult();
							adIdResult.requestTag = NXToyRequestTag.GetAdId.getValue();
							adIdResult.errorCode = errorCode;
							adIdResult.errorText = errorMessage;
							// The same message fills both errorText and errorDetail.
							adIdResult.errorDetail = errorMessage;
							adIdResult.result.adId = advertinsingId;

							// postAtFrontOfQueue runs the callback ahead of messages already
							// waiting on the main thread.
							handler.postAtFrontOfQueue(new Runnable() {
								@Override
								public void run() {
									listener.onResult(adIdResult);
								}
							});
						}
                }
            }
        );

        // Priority Max
        thread.setPriority(Thread.MAX_PRIORITY);
        // The method returns at once; the result arrives later through the listener.
        thread.start();
    }

	/**
	 * Caches only on success, then forwards every result, failures included, still on the main
	 * thread.
	 */
	public static void getAdvertisingIdAfterCaching(final Context context, final NPListener listener) {
		getAdvertisingId(context, new NPListener() {
			@Override
			public void onResult(NXToyResult result) {
				if(result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
					// The cast holds because the result always comes from getAdvertisingId, which
					// builds an NXToyAdIdResult.
					NXToyAdIdResult nxToyAdIdResult = (NXToyAdIdResult)result;
					NXToyCommonPreferenceController.getInstance().setAdvertisingId(nxToyAdIdResult.result.adId);
				}
				if (listener != null) {
					listener.onResult(result);
				}
			}
		});
	}
}
