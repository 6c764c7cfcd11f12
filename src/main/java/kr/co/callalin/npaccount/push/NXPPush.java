/*
 * Routes push events and settings calls to a versioned push implementation, all through static
 * methods and shared static state. initialize keeps the application context, registers a lifecycle
 * callback only once, and reads the push version from manifest meta-data; each public entry point
 * calls it lazily when the flag is still false. Every call builds a fresh factory from that
 * version: 2 selects the V2 classes, and any other value selects V1. The factory then supplies the
 * service, setting or menu that does the work. registerPush stores the push key that setPolicy
 * later sends, so setPolicy passes null until registerPush has run in this process.
 */
package kr.co.callalin.npaccount.push;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.callalin.core.util.NXStringUtil;

import kr.co.callalin.mdev.android.util.NXActivityUtil;
import kr.co.callalin.npaccount.NXPActivityLifecycleCallbackAdapter;
import kr.co.callalin.npaccount.NXPActivityLifecycleCallbackManager;
import kr.co.callalin.npaccount.gcm.NXPBaseFcmMessagingService;
import kr.co.callalin.npaccount.push.interfaces.NXPPushFactory;
import kr.co.callalin.npaccount.push.interfaces.NXPPushMenu;
import kr.co.callalin.npaccount.push.interfaces.NXPPushService;
import kr.co.callalin.npaccount.push.interfaces.NXPPushSetting;
import kr.co.callalin.npaccount.push.v1.NXPPushFactoryV1;
import kr.co.callalin.toy.listener.NPListener;

public class NXPPush
{
	/**
	 * 푸시 기능 버전 1
	 */
	public static final int VERSION1 = 1;
	/**
	 * 푸시 기능 버전 2
	 */
	public static final int VERSION2 = 2;


	/**
	 * Manifest meta-data key for the version; loadPushVersionFromManifest accepts a String or a
	 * Number value.
	 */
	private static final String PUSH_VERSION_PROPERTY = "com.callalin.platform.push.version";

	private NXPPush() {}

	private static Context context;
	private static Application.ActivityLifecycleCallbacks lifecycleCallback = null;
	/**
	 * Stays null until the manifest gives a value; getPushServiceVersion treats null as VERSION1.
	 */
	private static String pushVersion = null;
	private static boolean isInitialized = false;

	private static String pushKey;

	public static void initialize(@NonNull Context context)
	{
		// Only the application context is kept, so the static field never holds the Activity that
		// showPushSettingDialog may pass in.
		NXPPush.context = context.getApplicationContext();

		// This guard keeps repeated initialize calls from registering duplicate callbacks. The
		// manifest version is still reread on every call.
		if(lifecycleCallback == null)
		{
			lifecycleCallback = new NXPActivityLifecycleCallbackAdapter()
			{
				@Override
				public void onActivityStarted(Activity activity)
				{
					NXPPushLog.d("onActivityStarted activity:" + activity);

					//launcherActivity 에 대해서만 처리.
					String lucnherActivityName = NXActivityUtil.getLuancherActivityName(activity);
					String activityName = activity.getClass().getName();

					// Starts of any other activity are ignored, so only the launcher's intent can
					// carry a click event.
					if (activityName.equals(lucnherActivityName) == false)
					{
						NXPPushLog.d("activity Name:" + activityName  + "  launcherActivityName:" +lucnherActivityName);
						return;
					}

					Intent intent = activity.getIntent();
					// The launcher's intent is checked on every start, so a click is reported
					// again unless onNewIntent clears its extra.
					NXPPush.onNewIntent(intent);
				}
			};

			NXPActivityLifecycleCallbackManager.getInstance().addActivityLifecycleCallbacks(lifecycleCallback);
		}

		// An absent or unsupported meta-data value leaves pushVersion unchanged rather than
		// resetting it.
		loadPushVersionFromManifest();

		isInitialized = true;
	}

	public static boolean isIsInitialized()
	{
		return isInitialized;
	}

	/**
	 * 푸쉬 클릭 이벤트 처리
	 * @param intent
	 */
	public static void onNewIntent(Intent intent)
	{
		if (intent == null)
		{
			NXPPushLog.d("intent extra is null");
			return;
		}

		Bundle bundle = intent.getBundleExtra("toy_push_click_event_extra");
		// The extra is replaced with an empty Bundle after reading, so a later start with the same
		// intent stops at the empty check below and the click is handled once.
		intent.putExtra("toy_push_click_event_extra", new Bundle());

		NXPPushLog.d("intent extra :" + bundle + " , Context:" + context);

		if (bundle == null || bundle.isEmpty())
		{
			NXPPushLog.d("skipped the onActivityStarted event.");
			return;
		}

		// 자체 알림 그룹 생성 및 검증.
		NXPBaseFcmMessagingService.verifyNotificationGroup(context);

		NXPPushService pushService = createPushFactory().createService();

		NXPPushLog.d("push click event handled");
		pushService.handlePushClickEvent(context, bundle);
	}

	public static void onPushReceive(Context context, Bundle bundle, boolean isForeground)
	{
		// Lazy initialization means callers may skip initialize, but the first call then needs a
		// non-null context.
		if(!isInitialized)
			initialize(context);

		NXPPushFactory pushFactory = createPushFactory();
		NXPPushService pushService = pushFactory.createService();

		pushService.handlePushReceiveEvent(context, bundle, isForeground);
	}

	/**
	 * 푸시 등록.
	 * 서버에 디바이스의 토큰 등록을 진행한다.
	 * The listener gets the server's answer.
	 */
	public static void registerPush(Context context, String pushKey, NPListener listener)
	{
		if(!isInitialized)
			initialize(context);

		// Kept for setPolicy, which has no key parameter of its own.
		NXPPush.pushKey = pushKey;

		NXPPushService pushService = createPushFactory().createService();
		pushService.registerPush(context, pushKey, listener);
	}

	public static void getPolicy(Context context, NPListener listener)
	{
		if(!isInitialized)
			initialize(context);

		NXPPushSetting pushSetting = createPushFactory().createSetting();
		pushSetting.getPolicy(context, listener);
	}

	public static void setPolicy(Context context, NXPPushPolicies policies, NPListener listener)
	{
		if(!isInitialized)
			initialize(context);

		NXPPushSetting pushSetting = createPushFactory().createSetting();
		pushSetting.setPolicy(context, policies, pushKey, listener);
	}

	public static void showPushSettingDialog(@NonNull Activity activity, NXPPushMenuOption options, NPListener resultListener)
	{
		if(!isInitialized)
			initialize(activity);

		NXPPushFactory factory = createPushFactory();
		NXPPushSetting setting = factory.createSetting();
		NXPPushMenu menu = factory.createMenu();

		menu.showMenu(activity, setting, options, resultListener);
	}

	/**
	 * A manifest integer value such as 2 arrives as an Integer and is stored as "2". A float value
	 * of 2.0 is stored as "2.0", which later fails to parse. Other types are ignored.
	 */
	private static void loadPushVersionFromManifest()
	{
		ApplicationInfo appInfo;
		try
		{
			// Depends on context being set earlier in initialize.
			appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return;
		}

		if (appInfo == null || appInfo.metaData == null)
		{
			return;
		}

		Object o = appInfo.metaData.get(PUSH_VERSION_PROPERTY);
		if (o == null)
		{
			return;
		}

		if (o instanceof String)
		{
			pushVersion = (String) o;
		}
		else if (o instanceof Number)
		{
			pushVersion = ((Number) o).toString();
		}
	}

	private static NXPPushFactory createPushFactory()
	{
		int version = getPushServiceVersion();

		NXPPushFactory factory;
		// For example, "2" gives V2, while "1", "0" and "7" all give V1.
		switch (version)
		{
		case VERSION2:
			factory = new NXPPushFactoryV2();
			break;
		case VERSION1:
		default:
			factory = new NXPPushFactoryV1();
			break;
		}

		return factory;
	}

	public static int getPushServiceVersion()
	{
		NXPPushLog.d("In getPushServiceVersion, pushVersion:" + pushVersion);

		int version;
		// With no stored version, VERSION1 is used.
		if (NXStringUtil.isNull(pushVersion))
		{
			version = VERSION1;
		}
		else
		{
			try
			{
				// A value such as "abc" or "2.0" throws, and the error is rethrown as
				// IllegalArgumentException. Every entry point that builds a factory then fails
				// with it.
				version = Integer.parseInt(pushVersion);
			}
			catch (NumberFormatException e)
			{
				String message = "In AndroidManfest.xml, com.callalin.platform.push.version meta-data value is invalid. :" + e.toString();
				NXPPushLog.d(message);
				throw new IllegalArgumentException(message);
			}
		}

		return version;
	}
}
