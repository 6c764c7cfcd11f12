/*
 * Builds version 2 push requests and posts them through the shared NXToyRequestPostman. Token
 * registration sends the push key along with country and locale codes taken from
 * NXToyLocaleManager, or from the device default Locale when no manager instance exists. Receive
 * and click reports each send the pushId and google.message_id values read from the push bundle.
 */
package kr.co.callalin.npaccount.push;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.callalin.core.locale.NXLocale;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.Locale;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.push.interfaces.NXPPushService;
import kr.co.callalin.npaccount.push.request.v2.NXToyAckRequest;
import kr.co.callalin.npaccount.push.request.v2.NXToyClickRequest;
import kr.co.callalin.npaccount.push.request.v2.NXToyTokenRequest;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Version 2 push service; the token registration's answer goes to the caller, the receive and
 * click events are reported with a fire-and-forget request whose result is only logged.
 */
public class NXPPushServiceImplV2 implements NXPPushService
{
	private static final String PUSH_ID = "pushId";
	/**
	 * Bundle key for the message id that both event reports send.
	 */
	private static final String MESSAGE_ID = "google.message_id";

	/**
	 * 서버에 디바이스의 토큰을 등록한다.
	 *
	 * @param context
	 * @param pushKey 푸시 구분 키
	 */
	@Override
	public void registerPush(@NonNull Context context, String pushKey, final NPListener listener)
	{
		String localeCode, countryCode;
		NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();
		// Without a locale manager, both codes come from Locale.getDefault(), converted through
		// NXLocale.
		if(localeManager == null)
		{
			NXPPushLog.d("LocaleManager is null.");
			localeCode = NXLocale.getLocaleCode(Locale.getDefault().toString()).getLocaleCode();
			countryCode = NXLocale.getCountryCode(Locale.getDefault().getCountry()).getCountryCode();
		}
		else
		{
			localeCode = localeManager.getLocale().getLocaleCode();
			countryCode = localeManager.getCountry().getCountryCode();
		}

		// The constructor takes the push key, then the country code, then the locale code.
		final NXToyTokenRequest tokenRequest = new NXToyTokenRequest(pushKey, countryCode, localeCode);

		// The request is not retried on failure.
		NXToyRequestPostman.getInstance().postRequest(tokenRequest, new NXToyRequestListener()
		{
			@Override
			public void onComplete(NXToyResult response)
			{
				if(response.errorCode != NXToyErrorCode.SUCCESS.getCode())
					NXPPushLog.d("registerPush failed  errorCode:" + response.errorCode + " , errorMessage:" + response.errorText);
				else
					NXPPushLog.d("registerPush request was successful. response:" + response);
				// The listener gets the response on success and on failure; only the log line
				// differs.
				listener.onResult(response);
			}
		});
	}

	@Override
	public void handlePushClickEvent(Context context, Bundle extra)
	{
		String pushId = parsePushId(extra);
		String messageId = parseMessageId(extra);

		// Click reports use NXToyClickRequest, while receive reports below use NXToyAckRequest,
		// with the same two ids.
		NXToyClickRequest ackRequest = new NXToyClickRequest(pushId, messageId);
		NXToyRequestPostman.getInstance().postRequest(ackRequest, new NXToyRequestListener()
		{
			@Override
			public void onComplete(NXToyResult response)
			{
				if(response.errorCode != NXToyErrorCode.SUCCESS.getCode())
				{
					NXPPushLog.d("handlePushClickEvent error:" + response.errorCode + " , message:" + response.errorText);
				}
				else
					NXPPushLog.d("handlePushClickEvent request was successful. response:" + response);
			}
		});
	}

	@Override
	public void handlePushReceiveEvent(Context context, Bundle extra, boolean isForeground)
	{
		String pushId = parsePushId(extra);
		String messageId = parseMessageId(extra);

		NXToyAckRequest ackRequest = new NXToyAckRequest(pushId, messageId);

		NXToyRequestPostman.getInstance().postRequest(ackRequest, new NXToyRequestListener()
		{
			@Override
			public void onComplete(NXToyResult response)
			{
				if(response.errorCode != NXToyErrorCode.SUCCESS.getCode())
				{
					NXPPushLog.d("handlePushReceiveEventEvent error:" + response.errorCode + " , message:" + response.errorText);
				}
				else
					NXPPushLog.d("handlePushReceiveEvent request was successful. response:" + response);
			}
		});
	}

	private String parsePushId(Bundle extra)
	{
		// A null bundle or a missing key yields "", so requests never get a null id; for example,
		// a bundle without pushId sends "".
		return extra == null ? "" : extra.getString(PUSH_ID, "");
	}

	private String parseMessageId(Bundle extra)
	{
		return extra == null ? "" : extra.getString(MESSAGE_ID, "");
	}
}
