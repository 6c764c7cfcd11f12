package kr.co.callalin.npaccount.gcm;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXStringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kr.co.callalin.mdev.android.util.NXApplicationUtil;
import kr.co.callalin.npaccount.NXPActivityLifecycleCallbackManager;
import kr.co.callalin.npaccount.push.NXPPush;
import kr.co.callalin.npaccount.push.NXPPushLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This {@code NXBaseGcmIntentService} service runs in background and receives gcm.<br>
* 백그라운드에서 서비스를 유지하며 gcm푸시를 수신합니다.
* <br>[ 공통 ]<br>
* 1.	 수신 메시지 형식은 GCM 가이드에 따라 결정됩니다.<br>
 */

@SuppressWarnings("deprecation")
public class NXBaseGcmIntentService extends JobIntentService {
	private static String serviceId = null;
	public final static String NOTIFICATION_CHANNEL_ID_POSTFIX = "_general_default";

	static final int JOB_ID = 1000;

	/**
	 * String Key with Bundle information containing the push message.<br>
	 * 푸시 메시지를 포함한 번들 정보의 문자열 키입니다.
	 */
	public final static String KEY_MESSAGE = "message";
	/**
	 * String Key with push sender information.<br>
	 * 푸시 메시지를 보낸 사람 정보의 문자열 키입니다.
	 */
	public final static String KEY_SENDER = "senderNPSN";
	/**
	 * String Key with Meta information contained in a push message.<br>
	 * 푸시 메시지에 포함되어있는 매타정보의 문자열 키입니다.
	 */
	public final static String KEY_META = "meta";
	/**
	 * String Key containing the subject of a push message.<br>
	 * 푸시 메시지의 제목을 포함하고 있는 문자열 키입니다.
	 */
	public final static String KEY_SUBJECT = "subject";
	/**
	 * String Key with Type information containing the push message.<br>
	 * 푸시 메시지를 포함한 타입 정보의 문자열 키입니다.
	 */
	public final static String KEY_TYPE = "msgType";
	/** String Key of the message body in a version 2 push. */
	public final static String KEY_V2_MESSAGE = "body";
	/** String Key of the title in a version 2 push. */
	public final static String KEY_V2_SUBJECT = "title";
	/**
	 * String Key with the application icon information contained in a push message.<br>
	 * 푸시 메시지에 포함되어있는 어플리케이션 아이콘 정보의 문자열 키입니다.
	 */
	public final static String KEY_NOTI_ICON = "com.callalin.nxgcmnoti.icon";
	/**
	 * String Key with the message color information to be expressed when receiving a push message.<br>
	 * 푸시 메시지를 수신할때 기기의 표시 칼라정보의 문자열 키입니다.
	 */
	public final static String KEY_NOTI_COLOR = "com.callalin.nxgcmnoti.color";
	/**
	 * String Key containing the group ID information of the game.<br>
	 * 게임의 그룹아이디 정보를 포함하고 있는 문자열 키입니다.
	 */
	public final static String KEY_NOTI_GROUP = "com.callalin.nxgcmnoti.group";
	/**
	 * String Key with a forced update and stop application information contained in a push message.<br>
	 * 푸시 메시지에 포함되어있는 강제업데이트 및 어플리케이션 중지 정보의 문자열 키입니다.
	 */
	public final static String KEY_FORCE = "force";
	/**
	 * String Key with a continue redirection to the store screen information contained in a push message.<br>
	 * 푸시 메시지에 포함되어있는 계속하기 재구매 정보의 문자열 키입니다.
	 */
	public final static String KEY_OPEN_STORE = "openStore";
	/**
	 * String Key with the URL information of the store screen.<br>
	 * 스토어 화면의 URL 정보의 문자열 키입니다.
	 */
	public final static String KEY_STORE_URL = "com.callalin.nxgcmnoti.store.url";

	public static int NOTIFICATION_ID = 2;	// tray 당 중첩되지 않는 id값
	public final static int NOTIFICATION_GROUP_SUMMARY_ID = 1;	// summary를 위한 id값
	
	public final static String KEY_NOTIFICATION_SUMMARY_CONTENT = "com.callalin.nxgcmnoti.summary";

	public final static String Version = "1.2.1";

	/** Bundle argument of the click event of the remote push. */
	public final static String TOY_PUSH_CLICK_EVENT_EXTRA = "toy_push_click_event_extra";

	private static final int AID_APP = 10000;
	private static final int AID_USER = 100000;

	/**
	 * If the receiving context is Native platform such as Engine, it should be initialized after being loaded.<br>
	 * 수신 컨텍스트가 엔진이 같은 네이티브 플랫폼일 경우 로드된 후 초기화 해야됩니다.
	 */
	private boolean isEngine;

	/**
	 * The NXBaseGcmIntentService component, part of Application android native core platform, processes the received gcm push message and the backgrounds.<br>
	 *
	 */
	public NXBaseGcmIntentService() {
		isEngine = false;
		NXPPushLog.d("NXGcmNoti : NXBaseGcmIntentService");
	}
	/**
	 * Constructor of NXBaseGcmIntentService.<br>
	 * If the receiving context is Native platform such as Engine, it should be initialized after being loaded.
	 * @param name Name of gcm Service.<br>NXBaseGcmIntentService의 이름입니다.
	 * @param isEngine If the Engine communicates with the platform module, the Engine is saved to a search.<br>Engine이 아닌 네이티브 플랫폼유무
	 */
	public NXBaseGcmIntentService(String name, boolean isEngine) {
		this.isEngine = isEngine;
		NXPPushLog.d("NXGcmNoti : " + name + " / isEngine : " + isEngine);
	}
	/**
	 * Process an incoming intent. For services that are not already running,
	 * a worker thread will be started.
	 *
	 * @param context The application context.
	 * @param intent  The intent to be delivered to the service.
	 */
	public static void enqueueWork(Context context, ComponentName component, Intent intent) {
		enqueueWork(context, component, JOB_ID, intent);
	}

	/**
	 * The core function that runs the gcm receiving.<br>
	 * 내부적으로 쓰레드를 사용하여 gcm 수신을 시작하고 종료됩니다.<br>
	 * 실질적으로 gcm을 처리하는 내부함수입니다.
	 * @param intent 수신된 intent입니다.
	 */
	@Override
	protected void onHandleWork(@NonNull Intent intent) {
		Bundle extras = intent.getExtras();
		// The push, request, session and preference singletons are set up here because the service
		// can start in a process where no activity has run yet.
		if(!NXPPush.isIsInitialized()){
			NXPPush.initialize(this);
			NXToyRequestPostman.getInstance().initialize(this);
			NXToySessionManager.getInstance().initialize(this);
			NXToyCommonPreferenceController.getInstance().initialize(this);
			NXPActivityLifecycleCallbackManager.getInstance().registerToApplication(getApplication());
		}
		NXPPushLog.d("NXGcmNoti : Native onHandleWork extras:" + extras);
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);

		// isEmpty() forces the Bundle to unparcel, so the extras are readable before the message
		// type check and the NXNotification constructor.
		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
				NXNotification msg = new NXNotification(this, extras);
				// A type of zero or less is shown without filtering; a positive type is shown only
				// when it equals the group ID from the manifest, which defaults to 2.
				if (msg.type <= 0 || getNotiGroup(this) == msg.type) {
					boolean isRunningForeground = isRunningForeground(this);
					if (isRunningForeground) {
						NXPPushLog.d("NXGcmNoti : Running Foreground");

						// 포그라운드인 경우 엔진에서 subscribe가 있는경우엔 엔진에서 처리하도록 함.
						if (isEngine) {
							NXPPushLog.d("NXGcmNoti : Engine sendNotification / isEngine : " + isEngine + " extras:" + extras );
							// In the foreground with isEngine set, nothing is posted to the tray;
							// the message goes to notify(), which subclasses override.
							notify(msg, extras);
						} else { // 강제업데이트만 처리
							NXPPushLog.d("NXGcmNoti : Native App");
							// A native app in the foreground gets a tray notification only for a
							// forced-update push; other messages reach it only through
							// onPushReceive.
							if (msg.isForce) {
								sendNotification(this, msg, extras, true);
							}
						}
					} else {
						NXPPushLog.d("NXGcmNoti : Background extras: length" + extras.keySet().size() + "  extras:" + extras );
						sendNotification(this, msg, extras, true);
					}

					// Runs for every message that passes the type filter, whether or not a tray
					// notification was posted.
					NXPPush.onPushReceive(this, extras, isRunningForeground);
				}
			}
		}
	}

	protected void notify(NXNotification msg, Bundle extra) {
		NXPPushLog.d("NXGcmNoti : Call Engine sendNotification");
	}

	/**
	 * {@link Intent} broadcast from this application.
	 *
	 * @param context Application context.
	 * @param bundle  Bundle of the {@link Intent}.
	 */
	static public void onLocalPush(Context context, Bundle bundle) {
		NXNotification msg = new NXNotification(context, bundle);
		if (isRunningForeground(context)) {
			sendNotification(context, msg, bundle, false);
		} else {
			sendNotification(context, msg, bundle, false);
		}
	}

	@SuppressLint("NewApi")	// setColor of NotificationBuilder
	protected static void sendNotification(Context ctx, NXNotification nxNotification, Bundle bundle, boolean isRemotePush) {
		NXPPushLog.d("Context :" + ctx + ", sendNotification notification:" + nxNotification + ",  bundle:" + bundle + ", isRemotePush:" + isRemotePush);

		NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		// Each notification gets its own tray slot and its own PendingIntent request code, kept
		// across process restarts by the same counter as the FCM service's.
		int curNotiID = NXPBaseFcmMessagingService.nextNotificationId(ctx);

		Intent intent = null;
		try {
			if (nxNotification.doOpenStore) {
				Uri uri = getStoreUri(ctx);
				if (uri != null) {
					intent = new Intent(Intent.ACTION_VIEW, uri);
				}else{
					// Without a store URL in the manifest, an open-store push falls back to
					// opening the launcher activity.
					intent = new Intent(ctx, Class.forName(getMainActivity(ctx)));
				}
			}else {
				intent = new Intent(ctx, Class.forName(getMainActivity(ctx)));
			}
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
			return;
		}

		// Only remote pushes carry the original bundle, so the opened activity can tell a remote
		// push click apart from a local push.
		if (isRemotePush) {
			intent.putExtra(TOY_PUSH_CLICK_EVENT_EXTRA, bundle);
		}

		// The request code is the per-notification ID, so two notifications with different click
		// extras produce distinct PendingIntents instead of one overwriting the other's extras.
		PendingIntent contentIntent = PendingIntent.getActivity(ctx, curNotiID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Bitmap icon = BitmapFactory.decodeResource(ctx.getResources(), ctx.getApplicationInfo().icon);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ctx, null)
				.setSmallIcon(nxNotification.iconResource)
				.setLargeIcon(icon)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(nxNotification.message))
				.setAutoCancel(true)
				.setLights(nxNotification.color, 1000, 1000)
				.setContentIntent(contentIntent)
				.setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
				.setContentTitle(nxNotification.subject)
				.setPriority(NotificationCompat.PRIORITY_HIGH)
				.setContentText(nxNotification.message);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
			mBuilder.setGroup(ctx.getPackageName());
		}

		// setColor is wrapped because an older support library can lack it; the NoSuchMethodError
		// is logged and the notification is still built without the color.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {		// 안드로이드 V4 라이브러리에 해당 함수가 없는 경우 에러 발생하여 try-catch로 묶어줬다.
			try {
				mBuilder.setCategory(NotificationCompat.CATEGORY_RECOMMENDATION)
						.setColor(nxNotification.color);
			} catch (NoSuchMethodError e) {
				NXPPushLog.d("NXGcmNoti : current android-support-v4.jar is not included setColor Methods. upgrade v4 jar file.");
			}
		}

		// On O and above, a notification without a channel is not shown, so the channel must be
		// set before build().
		setChanneldIfNeed(mNotificationManager, mBuilder, ctx);

		Notification noti = mBuilder.build();
		mNotificationManager.notify(curNotiID, noti);

		// The summary is updated only after the new notification is posted, so the active count
		// read there already includes it.
		try {		// 안드로이드 SDK에 해당 함수가 없는 경우 에러 발생하여 try-catch로 묶어줬다.
			updateNotificationSummary(mNotificationManager, nxNotification, ctx);
		} catch (Exception e) {
			NXPPushLog.d("NXGcmNoti : Current android SDK version is not included setGroupSummary Methods.");
		}
	}

	/**
	 * Runs only on N and above; with two or more non-summary notifications active, the summary is
	 * posted or refreshed, otherwise it is cancelled.
	 */
	protected static void updateNotificationSummary(NotificationManager mNotificationManager, NXNotification nxnoti, Context ctx)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

			// The count leaves out the summary itself; for example, 3 active entries including the
			// summary give 2, which keeps the summary.
			int validNotificationCount = validNotificationCount(mNotificationManager, NOTIFICATION_GROUP_SUMMARY_ID);
			// 요약을 제외한 푸시가 2건 이상이면 summary를 갱신하고, 아니면 summary를 취소한다.
			if(validNotificationCount > 1){
				String notificationContent = getNotificationSummaryContent(ctx);
				NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, null)
						.setSmallIcon(nxnoti.iconResource)
						.setStyle(new NotificationCompat.BigTextStyle().setSummaryText(notificationContent))
						.setGroup(ctx.getPackageName())
						.setGroupSummary(true);

				setChanneldIfNeed(mNotificationManager, builder, ctx);

				Notification notification = builder.build();
				mNotificationManager.notify(NOTIFICATION_GROUP_SUMMARY_ID, notification);
			} else {
				mNotificationManager.cancel(NOTIFICATION_GROUP_SUMMARY_ID);
			}
		}
	}

	/**
	 * On O and above, the channel ID is the service ID plus "_general_default"; for a service ID
	 * of 2003 it is "2003_general_default". The channel is created once, and later calls only look
	 * it up.
	 */
	private static void setChanneldIfNeed(NotificationManager notificationManager, NotificationCompat.Builder builder, Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// The service ID is cached in a static field, so the manifest is read once per
			// process.
			if (NXStringUtil.isNull(serviceId)) {
				serviceId = loadServiceId(context);
			}

			String notificationChannelId = serviceId + NOTIFICATION_CHANNEL_ID_POSTFIX;
			boolean isExistGeneralNotificationsChannel = false;

			for (NotificationChannel channel : notificationManager.getNotificationChannels()) {
				if (channel.getId().equals(notificationChannelId)) {
					isExistGeneralNotificationsChannel = true;
					break;
				}
			}

			if (!isExistGeneralNotificationsChannel) {
				CharSequence channelName = "General Notifications";
				int importance = NotificationManager.IMPORTANCE_HIGH;

				NotificationChannel notificationChannel = new NotificationChannel(notificationChannelId, channelName, importance);

				notificationChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
				notificationChannel.enableLights(true);
				notificationChannel.enableVibration(true);

				notificationManager.createNotificationChannel(notificationChannel);
			}

			builder.setChannelId(notificationChannelId);
		}
	}

	/**
	 * Returns the number of active notifications not counting the one with the given ID, or -1 on
	 * M and below, or when the list is null. A result of -1 never matches the zero check in
	 * verifyNotificationGroup and never passes the greater-than-one check.
	 */
	private static int validNotificationCount(NotificationManager notificationManager, int groupId) {
		int numberOfNotifications = -1;

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
			StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();

			if (activeNotifications != null) {
				numberOfNotifications = activeNotifications.length;

				for (StatusBarNotification notification : activeNotifications) {
					if (notification.getId() == groupId) {
						--numberOfNotifications;
						break;
					}
				}
			}
		}

		return numberOfNotifications;
	}

	/**
	 * ServiceKey takes precedence; its first dot-separated field is the service ID, for example
	 * 2003 from "2003.NDg1MaY5dDUz.toy". If it is absent, NPAServiceID with "NPA_" removed is
	 * used. If both are missing or malformed, an IllegalArgumentException is thrown, which
	 * propagates out of sendNotification.
	 */
	private static String loadServiceId(Context context) {
		String serviceId = null;
		String serverKey = NXApplicationUtil.getAppMetaDataTypeString(context, "com.callalin.platform.ServiceKey");
		String oldServiceId = NXApplicationUtil.getAppMetaDataTypeString(context, "NPAServiceID");

		if (NXStringUtil.isNotNull(serverKey)) {
			String[] keyList = serverKey.split("\\.");

			// The key must have at least three dot-separated parts, but only the first part is
			// used.
			if (keyList.length < 3) {
				throw new IllegalArgumentException("Check the 'com.callalin.platform.ServiceKey' meta-data in AndroidManifest.xml. format ex) 2003.NDg1MaY5dDUz.toy");
			}

			serviceId = keyList[0];

			if (NXStringUtil.isNull(serviceId)) {
				throw new IllegalArgumentException("Check the 'com.callalin.platform.ServiceKey' meta-data in AndroidManifest.xml. format ex) 2003.NDg1MaY5dDUz.toy");
			}
		} else  {
			if (NXStringUtil.isNotNull(oldServiceId)) {
				serviceId = oldServiceId.replace("NPA_", "");

				if (NXStringUtil.isNull(serviceId)) {
					throw new IllegalArgumentException("Check the 'NPAServiceID' meta-data in AndroidManifest.xml. format ex) NPA_2003 ");
				}
			} else {
				throw new IllegalArgumentException("Check the 'com.callalin.platform.ServiceKey' meta-data in AndroidManifest.xml. format ex) 2003.NDg1MaY5dDUz.toy");
			}
		}

		return serviceId;
	}

	/**
	 * If no notification is displayed in notification tray, cancels the notification group.<br>
	 * 노티피케이션 트레이에 노티피케이션이 하나도 표시되지 않는 경우 노티피케이션 그룹을 취소합니다.
	 *
	 * @param context Application context.
	 */
	public static void verifyNotificationGroup(Context context) {

		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels the summary only when the count is exactly 0; the -1 returned on older platforms
		// leaves it alone.
		int validNotificationCount = validNotificationCount(notificationManager, NOTIFICATION_GROUP_SUMMARY_ID);

		if (validNotificationCount == 0) {
			notificationManager.cancel(NOTIFICATION_GROUP_SUMMARY_ID);
		}
	}

	/**
	 * Provides a new notification ID for display in the notification tray.<br>
	 * 노티피케이션 트레이에 표시하기 위한 new notification ID 를 제공합니다.
	 *
	 * @return New notification ID number.<br>새로운 notification ID 숫자입니다.
	 */
	private int getNewNotificationId() {
		int ret = NOTIFICATION_ID++;
		if (ret == NOTIFICATION_GROUP_SUMMARY_ID) {
			ret = NOTIFICATION_ID++;
		}
		return ret;
	}

	/**
	 * Class for delivering push message in NXPPush platform.<br>
	 *
	 */
	protected static class NXNotification {
		/** 푸시에서 정의한 그룹 id */
		public int type = 0;
		/** 표시나는 색깔 */
		public int color = 0;
		/** 푸시메시지 */
		public Spanned message = null;
		/** 푸시 타이틀 */
		public Spanned subject = null;
		/** 강제업데이트  */
		public boolean isForce = false;
		/** 메타 정보 저장 */
		public String metaString = "";
		/** sender판별 */
		public long sender = 0;

		/** 노티피케이션 아이콘 */
		public int iconResource = 0;
		public HashMap<String, Object> metaMap = null;

		/** 재구매 이동 체크 */
		public boolean doOpenStore = false;


		/**
		 * Meta JSON is parsed before the version-specific initializers because V1 reads force,
		 * openStore and subject from metaMap. Malformed JSON leaves metaMap empty rather than
		 * failing.
		 */
		public NXNotification(Context ctx, Bundle bundle) {
			metaString = bundle.getString(KEY_META);
			sender = getLongFormMetaObj(bundle.get(KEY_SENDER));

			metaMap = new HashMap<String, Object>();

			if (NXStringUtil.isNotNull(metaString)) {
				try {
					JSONObject metaJs = new JSONObject(metaString);
					for (Iterator<?> iter = metaJs.keys(); iter.hasNext(); ) {
						String key = (String) iter.next();
						try {
							Object value = metaJs.get(key);
							metaMap.put(key, value);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

			color = getNotiColor(ctx);
			iconResource = getNotiIconResource(ctx);

			// A local push is always read in the V1 layout, regardless of the server push version.
			boolean isLocalPush = Boolean.parseBoolean(bundle.getString("isLocalPush"));

			if (isLocalPush) {
				selectiveInitializeV1(ctx, bundle);
			}
			else {
				int pushVersion = NXPPush.getPushServiceVersion();
				NXPPushLog.d("push version:" + pushVersion);

				// Version 2 reads "body" and "title" directly from the bundle and leaves type,
				// isForce and doOpenStore at their defaults, so a V2 message is never filtered by
				// group and never forces an update.
				if (pushVersion == 2) {
					selectiveInitializeV2(ctx, bundle);
				}
				else {
					selectiveInitializeV1(ctx, bundle);
				}
			}
		}

		@SuppressWarnings("deprecation")
		private Spanned fromHtml(String message) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				return Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY);
			}
			else {
				return Html.fromHtml(message);
			}
		}

		private void selectiveInitializeV1(Context ctx, Bundle bundle) {
			String msg = bundle.getString(KEY_MESSAGE);

			if(msg == null) {
				msg = "";
			}

			this.message = fromHtml(msg);

			this.type = getIntFromMetaObj(bundle.get(KEY_TYPE));
			// The casts throw ClassCastException if the meta JSON holds a non-boolean value for
			// these keys.
			Boolean isForceObj = (Boolean) metaMap.get(KEY_FORCE);
			this.isForce = (isForceObj != null) ? isForceObj : false;
			Boolean doOpenStoreObj = (Boolean) metaMap.get(KEY_OPEN_STORE);
			this.doOpenStore = (doOpenStoreObj != null) ? doOpenStoreObj : false;

			if (metaMap.containsKey(KEY_SUBJECT)) {
				this.subject = fromHtml((String) metaMap.get(KEY_SUBJECT));
			} else {
				// Without a subject in the meta, the application label is used as the title.
				this.subject = new SpannableString(ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()));
			}
		}

		private void selectiveInitializeV2(Context ctx, Bundle bundle) {
			String msg = bundle.getString(KEY_V2_MESSAGE);

			if(msg == null) {
				msg = "";
			}

			this.message = fromHtml(msg);

			if (bundle.containsKey(KEY_V2_SUBJECT)) {
				this.subject = fromHtml(bundle.getString(KEY_V2_SUBJECT));
			}
			else {
				this.subject = new SpannableString(ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()));
			}
		}

		/** 응용프로그램에 등록된 noti color 정보를 가져오기위함 */
		private int getNotiColor(Context ctx) {
			// This default applies only when the application meta-data bundle itself is null; when
			// the key is missing, the same color is parsed from its string form.
			int ret = 0xff0aa0d2;
			Bundle metaData = getApplicationMeta(ctx);
			if (metaData != null) {
				Object obj = metaData.get(KEY_NOTI_COLOR);
				if (obj != null) {
					ret = (Integer) obj;
				} else {
					NXPPushLog.d("NXGcmNoti : Missing " + KEY_NOTI_COLOR + " value in AndroidManifest.xml");
					ret = Color.parseColor("#ff0aa0d2");
				}
			}
			return ret;
		}

		/** 응용프로그램에 등록된 noti icon resource 가져오기 */
		private int getNotiIconResource(Context ctx) {
			int ret = ctx.getApplicationInfo().icon;
			Bundle metaData = getApplicationMeta(ctx);
			if (metaData != null) {
				Object obj = metaData.get(KEY_NOTI_ICON);
				if (obj != null) {
					ret = (Integer) obj;
				} else {
					NXPPushLog.d("NXGcmNoti : Missing " + KEY_NOTI_ICON + " value in AndroidManifest.xml");
					ret = ctx.getApplicationInfo().icon;
				}
			}
			return ret;
		}

		/**
		 * A String is parsed as a number, and a NumberFormatException propagates on bad input; an
		 * Integer is unwrapped; any other type yields 0.
		 */
		private int getIntFromMetaObj(Object meta) {
			int intMeta = 0;
			if (meta != null) {
				if (meta.getClass().equals(String.class)) {
					intMeta = Integer.parseInt((String) meta);
				} else if (meta.getClass().equals(Integer.class)) {
					intMeta = ((Integer) meta).intValue();
				}
			}
			return intMeta;
		}

		/**
		 * Any non-String value is cast to Long, so an Integer sender value throws
		 * ClassCastException; null yields 0.
		 */
		private long getLongFormMetaObj(Object meta) {
			long longMeta = 0;
			if (meta != null) {
				if (meta.getClass().equals(String.class)) {
					longMeta = Long.parseLong((String) meta);
				} else {
					longMeta = ((Long) meta).longValue();
				}
			}
			return longMeta;
		}
	}

	private static String getMainActivity(Context ctx)
	{
		String pName = ctx.getPackageName();
		Intent launchIntent = ctx.getPackageManager().getLaunchIntentForPackage(pName);
		// Throws NullPointerException if the package has no launcher activity.
		String className = launchIntent.getComponent().getClassName();
		return className;
	}

	/** 응용프로그램에 등록된 noti group 정보를 가져오기위함 */
	protected static int getNotiGroup(Context ctx) {
		// Default group ID, used when the manifest lacks KEY_NOTI_GROUP.
		int ret = 2;
		Bundle metaData = getApplicationMeta(ctx);
		if (metaData != null) {
			Object obj = (Object)metaData.get(KEY_NOTI_GROUP);
			if (obj != null) {
				ret = (Integer) obj;
			} else {
				NXPPushLog.d("NXGcmNoti : Missing " + KEY_NOTI_GROUP + " value in AndroidManifest.xml");
			}
		}
		return ret;
	}

	private static String getNotificationSummaryContent(Context ctx) {
		// Uses ApplicationInfo.name, the Application class name, which can be null, not the
		// visible label.
		String ret = ctx.getApplicationInfo().name;

		Bundle metaData = getApplicationMeta(ctx);

		if (metaData != null) {
			Object obj = metaData.get(KEY_NOTIFICATION_SUMMARY_CONTENT);

			if (obj != null) {
				ret = (String) obj;
			}
			else {
				NXPPushLog.d("NXGcmNoti : Missing " + KEY_NOTIFICATION_SUMMARY_CONTENT + " value in AndroidManifest.xml");
			}
		}

		return ret;
	}

	/** 응용프로그램에 등록된 url정보를 가져오기위함 */
	private static Uri getStoreUri(Context ctx) {
		Uri ret = null;
		Bundle metaData = getApplicationMeta(ctx);
		if (metaData != null) {
			Object obj = (Object)metaData.get(KEY_STORE_URL);
			if (obj != null) {
				ret = Uri.parse((String)obj);
			} else {
				NXPPushLog.d("NXGcmNoti : Missing " + KEY_STORE_URL + " value in AndroidManifest.xml");
			}
		}
		return ret;
	}
	/** 응용프로그램에 등록된 매타정보를 가져오기위함 */
	private static Bundle getApplicationMeta(Context ctx)
	{
		Bundle bundle = null;
		try {
			bundle = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return bundle;
	}


	/**
	 *  you must request the GET_TASKS permission for this call to return data.
	 *  getRunningTasks는 구글에서 사용을 금지하였으나 오픈마켓에서는 사용하여도 된다고 회신왔음
	 *  불가한경우 resolveactivity를 사용할 예정
	 * @param context Application context.<br>어플리케이션 컨텍스트
	 * @return Whether this application is in the foreground.<br>현재 포그라운드 실행 여부.
	 */
	@SuppressWarnings("deprecation")
	protected static boolean isRunningForeground(Context context) {
		NXPPushLog.d("build version:" + Build.VERSION.SDK_INT);
		//PowerManager 의 isScreenOn 을 통하여 화면의 온오프 여부를 파악
		boolean isScreenOn = isScreenOn(context);
		// A screen that is off or not interactive always counts as background.
		if (isScreenOn == false) {
			// 화면이 꺼져 있는 경우 -> 포그라운드 상태가 아니다.
			return false;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			//롤리팝 이상 버전에서는 아래 getRunningTasks 방식 사용 불가
			return isRunningForegroundOverLolipop(context);
		} else {
			// Below Lollipop, the app is foreground when the top task's activity class equals the
			// launcher activity class, so any other activity of the same app counts as background.
			String packageName = getMainActivity(context);
			return packageName.equals(getTopActivity(context));

		}
	}

	@SuppressLint("NewApi")
	public static boolean isScreenOn(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
			return pm.isInteractive();
		} else {
			return pm.isScreenOn();
			// deprecated
		}
	}

	/**
	 * Used on Lollipop and above.
	 * it's designed for debugging,
	 * so the app's user interface should never depend on it.
	 */
	@SuppressWarnings("deprecation")
	public static boolean isRunningForegroundOverLolipop(Context context) {
		boolean isRunningForeground = false;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> taskInfo = am.getRunningAppProcesses();
		// A process counts only at IMPORTANCE_FOREGROUND and only when its package list contains
		// this package; a null process list would throw here.
		for (ActivityManager.RunningAppProcessInfo processInfo : taskInfo) {
			if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				for (String activePackageName : processInfo.pkgList) {
					if (activePackageName.equals(context.getPackageName())) {
						isRunningForeground = true;
					}
				}
			}
		}
		return isRunningForeground;
	}

	/**
	 * Returns topMost view class name.<br>
	 * 현재 최상위 액티비티 클래스 정보를 얻어옵니다.<br>
	 * @param ctx Application context.
	 * @return Class name of the top activity, or an empty string.
	 */
	public static String getTopActivity( Context ctx ) {
		ActivityManager am = (ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = null;
		String className = "";
		ComponentName topActivity = null;
		try{
			tasks = am.getRunningTasks(1);
			if ( tasks != null && tasks.size()>0 ) {
				topActivity = tasks.get(0).topActivity;
				className = topActivity.getClassName();
			}
		}catch( SecurityException e ){
			e.printStackTrace();
		}

		return className;
	}

	/**
	 * Scans /proc for app processes not in a background cgroup and picks the one with the lowest
	 * oom_score, which it treats as the foreground app. It returns that process's cmdline, or null
	 * if none is found.
	 */
	private static String getForegroundApp() {
		String topApp = null;

		File[] files = new File("/proc").listFiles();
		int lowestOomScore = Integer.MAX_VALUE;
		for (File file : files) {
			if (file.isDirectory()) {
				int pid;
				try {
					pid = Integer.parseInt(file.getName());
				} catch (NumberFormatException e) {
					continue;
				}

				try {
					String cGroup = read(String.format("/proc/%d/cgroup", pid));
					String[] lines = cGroup.split("\n");

					// Only processes whose cgroup file has exactly two lines (cpu and cpuacct) are
					// considered; any other layout is skipped.
					if (lines.length != 2) {
						continue;
					}

					String cpuSubsystem = lines[0];
					String cpuaccctSubsystem = lines[1];

					if (!cpuaccctSubsystem.endsWith(Integer.toString(pid))) {
						continue;
					}

					if (cpuSubsystem.endsWith("bg_non_interactive")) {
						continue;
					}

					String cmdline = read(String.format("/proc/%d/cmdline", pid));
					if (cmdline.contains("com.android.systemui")) {
						continue;
					}

					// Reads the uid from a cpuacct line shaped like
					// "1:cpuacct:/uid_10123/pid_456".
					int uid = Integer.parseInt(cpuaccctSubsystem.split(":")[2].split("/")[1].replace("uid_", ""));
					if (uid >= 1000 && uid <= 1038) {
						continue;
					}

					// Splits the uid into app ID and user ID, for example 1110123 becomes user 11,
					// app 123. Uids below 10000 give a negative app ID and are skipped.
					int appId = uid - AID_APP;
					int userId = 0;
					// loop until we get the correct user id.
					// 100000 is the offset for each user.
					while (appId > AID_USER) {
						appId -= AID_USER;
						userId++;
					}

					if (appId < 0) {
						continue;
					}

					File oomScoreAdj = new File(String.format("/proc/%d/oom_score_adj", pid));
					if (oomScoreAdj.canRead()) {
						int oomAdj = Integer.parseInt(read(oomScoreAdj.getAbsolutePath()));
						// Only processes with an oom_score_adj of 0 remain candidates, when the
						// file is readable.
						if (oomAdj != 0) {
							continue;
						}
					}

					int oomscore = Integer.parseInt(read(String.format("/proc/%d/oom_score", pid)));
					if (oomscore < lowestOomScore) {
						lowestOomScore = oomscore;
						topApp = cmdline;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return topApp;
	}

	private static String read(String path) throws IOException {
		StringBuilder output = new StringBuilder();
		BufferedReader reader = new BufferedReader(new FileReader(path));
		// The first line is appended without a leading newline, so the lines join back as in the
		// file; an empty file gives the text "null".
		output.append(reader.readLine());
		for(String line = reader.readLine(); line != null; line = reader.readLine()) {
			output.append('\n').append(line);
		}
		reader.close();
		return output.toString();
	}

	private static boolean isMyProcessInTheForeground() {
		try {
			int pid = android.os.Process.myPid();

			String cGroup = read(String.format(Locale.getDefault(), "/proc/%d/cgroup", pid));
			NXPPushLog.d("cGroup:" + cGroup);

			String[] lines = cGroup.split("\n");

			// Any cgroup line that ends in bg_non_interactive means background; read errors count
			// as foreground.
			for(String s : lines) {
				if(s.endsWith("bg_non_interactive")) {
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
}
