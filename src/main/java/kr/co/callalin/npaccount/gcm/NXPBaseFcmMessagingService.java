/*
 * Receives Firebase Cloud Messaging data messages and turns them into Android notifications, and
 * also posts local pushes through the static onLocalPush. onMessageReceived copies the message
 * data into a Bundle and initializes the push and session singletons if needed. It then wraps the
 * data in an NXNotification, whose fields come from the data and from manifest meta-data. After
 * filtering by sender, service version and message group, it either posts a notification with
 * sendNotification or hands the message to the overridable notify hook when the app is in the
 * foreground. sendNotification allocates an id that is persisted in SharedPreferences, attaches a
 * channel on Android O and later, and keeps a group summary at the fixed id 1 in step with the
 * number of visible notifications. The static NOTIFICATION_ID counter and the cached serviceId are
 * shared by every instance and every static caller in the process.
 */
package kr.co.callalin.npaccount.gcm;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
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
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXStringUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kr.co.callalin.mdev.android.util.NXApplicationUtil;
import kr.co.callalin.npaccount.NXPActivityLifecycleCallbackManager;
import kr.co.callalin.npaccount.push.NXPPush;
import kr.co.callalin.npaccount.push.NXPPushLog;

import org.json.JSONException;
import org.json.JSONObject;

public class NXPBaseFcmMessagingService extends FirebaseMessagingService {

    /**
     * The no-argument constructor leaves isEngine false, so in the foreground only forced messages
     * are shown.
     */
    public NXPBaseFcmMessagingService() {
        NXPPushLog.d("NXFcmNoti : NXPBaseFcmMessagingService");
    }

    /**
     * Subclasses pass isEngine true so that foreground messages go to their notify override
     * instead of being dropped or shown directly.
     */
    public NXPBaseFcmMessagingService(String name, boolean isEngine) {
        this.isEngine = isEngine;
        NXPPushLog.d("NXFcmNoti : " + name + " / isEngine : " + isEngine);
    }

    public static final String KEY_LOCAL_MESSAGE = "message";
    public static final String KEY_MESSAGE = "body";
    public static final String KEY_TYPE = "msgType";
    public static final String KEY_SUBJECT = "title";
    public static final String KEY_SENDER = "senderNPSN";
    public static final String KEY_META = "meta";
    public static final String KEY_FORCE = "force";
    public static final String KEY_OPEN_STORE = "openStore";
    /**
     * Reserved for the group summary notification; regular notifications never receive this id.
     */
    public final static int NOTIFICATION_GROUP_SUMMARY_ID = 1;
    /**
     * Next candidate id for a regular notification, starting just above the summary id;
     * nextNotificationId advances it past every id it hands out.
     */
    public static int NOTIFICATION_ID = NOTIFICATION_GROUP_SUMMARY_ID + 1;

    public final static String NOTIFICATION_CHANNEL_ID_POSTFIX = "_general_default";
    /**
     * Cached after the first loadServiceId call, so the manifest is read only once per process and
     * a malformed key fails on first use.
     */
    private static String serviceId;


    // Intent parameter fields
    public static final String TOY_PUSH_CLICK_EVENT_EXTRA = "toy_push_click_event_extra";

    /*
        com.callalin.nxgcmnoti.group
        msgType 이 지정된 PUSH 는 이 고유번호와 같을 때만 노티피케이션을 띄운다.
        <meta-data android:name="com.callalin.nxgcmnoti.group" android:value="2" />
        //기본값은 2
     */
    protected static int getNotiGroup(Context context) {
        // The meta-data value must be declared as an integer, because it is cast to Integer;
        // without meta-data, or without this key, the group defaults to 2.
        Bundle bundle = getApplicationMeta(context);
        if (bundle != null) {
            Object group = bundle.get("com.callalin.nxgcmnoti.group");
            if (group != null) {
                return (Integer) group;
            } else {
                NXPPushLog.d("NXFcmNoti : Missing com.callalin.nxgcmnoti.group value in AndroidManifest.xml");
            }
        }
        return 2;
    }

    public static final String KEY_NOTI_GROUP = "com.callalin.nxgcmnoti.group";
    public static final String KEY_NOTI_ICON = "com.callalin.nxgcmnoti.icon";
    public static final String KEY_NOTI_COLOR = "com.callalin.nxgcmnoti.color";
    public static final String KEY_NOTIFICATION_SUMMARY_CONTENT = "com.callalin.nxgcmnoti.summary";
    public static final String KEY_STORE_URL = "com.callalin.nxgcmnoti.store.url";


    /**
     * Holds one push's fields, parsed once per message from the data Bundle plus manifest
     * meta-data, and passed to sendNotification or notify.
     */
    protected static class NXNotification {

        public int type = 0;
        public int color = 0;
        public Spanned message = null;
        public Spanned subject = null;
        public boolean isForce = false;
        public String metaString = "";
        public long sender = 0;
        public int iconResource = 0;
        public Map<String, Object> metaMap = null;
        public boolean doOpenStore = false;

        @SuppressWarnings("deprecation")
        public NXNotification(Context context, Bundle messageData) {
            // The meta value is expected to be a JSON object string; if it does not parse, metaMap
            // stays empty and both flags below come out false.
            this.metaString = messageData.getString(KEY_META);
            this.sender = getLongFromString(messageData.getString(KEY_SENDER));

            metaMap = new HashMap<String, Object>();

            if (NXStringUtil.isNotNull(this.metaString)) {
                try {
                    JSONObject js = new JSONObject(this.metaString);

                    Iterator<?> keys = js.keys();
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        try {
                            Object value = js.get(key);
                            metaMap.put(key, value);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            this.color = this.getNotiColor(context);

            this.iconResource = this.getNotiIconResource(context);

            // A msgType that is missing or not numeric becomes 0, which onMessageReceived treats
            // as "no group" and never filters out.
            this.type = getIntFromString(messageData.getString(KEY_TYPE));

            // force and openStore are read from the meta JSON rather than from the top-level data;
            // a missing key gives false.
            Boolean isForce = (Boolean) metaMap.get(KEY_FORCE);
            this.isForce = isForce != null && isForce;

            Boolean doOpenStore = (Boolean) metaMap.get(KEY_OPEN_STORE);
            this.doOpenStore = doOpenStore != null && doOpenStore;

            String title = messageData.getString(KEY_SUBJECT);
            if (NXStringUtil.isNotNull(title)) {
                subject = fromHtml(title);
            } else {
                // Without a title, the app's label from the package manager is used as the
                // subject.
                subject = new SpannableString(context.getApplicationInfo().loadLabel(context.getPackageManager()));
            }

            String msg = "";
            // Only the string "true" (in any case) counts as a local push, which reads its text
            // from "message"; remote pushes read "body", and a missing key gives empty text.
            boolean isLocalPush = Boolean.parseBoolean(messageData.getString("isLocalPush"));
            if (isLocalPush) {
                msg = messageData.getString(KEY_LOCAL_MESSAGE, "");
            } else {
                msg = messageData.getString(KEY_MESSAGE, "");
            }

            message = fromHtml(msg);
        }

        @SuppressWarnings("deprecation")
        private Spanned fromHtml(String message) {
            // On Android N and later the legacy mode is passed explicitly; both branches turn tags
            // such as <b> into spans for the title and body.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY);
            } else {
                return Html.fromHtml(message);
            }
        }

        /*
        AndroidManifest.xml 으로 사용할 노티피케이션 컬러값을 지정할 수 있다. (없으면 기본값 #ff0aa0d2)
        지정 방법: <meta-data android:name="com.callalin.nxgcmnoti.color" android:value="SET VALUE"/>
         */
        private int getNotiColor(Context ctx) {
            Bundle bundle = getApplicationMeta(ctx);
            if (bundle != null) {
                Object color = bundle.get(KEY_NOTI_COLOR);
                if (color != null) {
                    return (Integer) color;
                } else {
                    NXPPushLog.d("NXFcmNoti : Missing " + KEY_NOTI_COLOR + " value in AndroidManifest.xml");
                }
            }
            // Fallback color when the manifest sets none; it is used both for the LED and for the
            // accent color.
            return Color.parseColor("#ff0aa0d2");
        }

        /*
        AndroidManifest.xml 으로 사용할 노티피케이션 아이콘 값을 지정할 수 있다.
        아이콘 리소스로만 가능, 넣을 값은 리소스 번호
        R.drawable.icon에 대한 예:

        지정 방법: <meta-data android:name="com.callalin.nxgcmnoti.icon" android:value="@drawable/icon"/>

        ICON이 NULL 일 경우 애플리케이션의 아이콘을 그대로 이용한다.
         */
        private int getNotiIconResource(Context ctx) {
            Bundle bundle = getApplicationMeta(ctx);
            if (bundle != null) {
                Object iconResource = bundle.get(KEY_NOTI_ICON);
                if (iconResource != null) {
                    return (Integer) iconResource;
                } else {
                    NXPPushLog.d("NXFcmNoti : Missing " + KEY_NOTI_ICON + " value in AndroidManifest.xml");
                }
            }
            // Falls back to the application's own icon resource when no icon meta-data is set.
            return ctx.getApplicationInfo().icon;
        }

        /**
         * Returns 0 for null or non-numeric input, because Integer.parseInt throws and the
         * exception is only printed; for example, "12" gives 12 and "abc" gives 0.
         */
        private int getIntFromString(String number) {
            int val = 0;
            try {
                val = Integer.parseInt(number);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return val;
        }

        /**
         * Same rule as getIntFromString for the sender number: a missing or malformed senderNPSN
         * gives 0.
         */
        private long getLongFromString(String number) {
            long val = 0L;
            try {
                val = Long.parseLong(number);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return val;
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Bundle messageData = getBundleFromRemoteMessage(remoteMessage);

        // The service can start without the app having set up these singletons, so they are
        // initialized here once, before any message handling uses them.
        if (!NXPPush.isIsInitialized()) {
            NXPPush.initialize(this);
            NXToyRequestPostman.getInstance().initialize(this);
            NXToySessionManager.getInstance().initialize(this);
            NXToyCommonPreferenceController.getInstance().initialize(this);
            NXPActivityLifecycleCallbackManager.getInstance().registerToApplication(getApplication());
        }

        // Messages without senderNPSN are ignored completely: no notification is posted and
        // onPushReceive is not called.
        if (!messageData.isEmpty() && messageData.containsKey(KEY_SENDER)) {
            // When the push service version is 1, the message is skipped entirely.
            if (NXPPush.getPushServiceVersion() != 1) {

                NXNotification nx = new NXNotification(this, messageData);
                int requiredCategory = getNotiGroup(this);
                // A typed message passes only when its msgType equals the manifest group. For
                // example, msgType "3" with the default group 2 returns here, before onPushReceive
                // is called, so nothing records the message.
                if(nx.type > 0 && requiredCategory != nx.type) {
                    return;
                }
                boolean isRunningForeground = isRunningForeground(this);
                if (isRunningForeground) {

                    NXPPushLog.d("NXFcmNoti : Running Foreground");

                    // In the foreground an engine subclass decides itself whether to show the
                    // message, through notify.
                    if (isEngine) {

                        NXPPushLog.d("NXFcmNoti : Engine sendNotification / isEngine : " + isEngine + " messageData:" + messageData);
                        this.notify(nx, messageData);

                    } else {

                        NXPPushLog.d("NXFcmNoti : Native App");

                        // A plain native app in the foreground shows only forced messages; the
                        // others reach the app through onPushReceive alone.
                        if (nx.isForce) {
                            sendNotification(this, nx, messageData, true);
                        }
                    }
                } else {
                    NXPPushLog.d("NXFcmNoti : Background messageData: length" + messageData.keySet().size() + "  messageData:" + messageData);
                    // In the background every message that passed the filters is shown as a
                    // notification.
                    sendNotification(this, nx, messageData, true);
                }

                // Reached for every message that passed the filters, whether or not a notification
                // was shown, along with the foreground flag.
                NXPPush.onPushReceive(this, messageData, isRunningForeground);
            }
        }
    }

    /**
     * Every data value is copied in as a string, and the message id is added under
     * "google.message_id" when present, so the same Bundle can travel as the click extra.
     */
    private Bundle getBundleFromRemoteMessage(RemoteMessage message) {
        Bundle bundle = new Bundle();
        Map<String, String> map = message.getData();

        for (Map.Entry<String, String> entry : map.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }

        String messageId = message.getMessageId();
        if (NXStringUtil.isNotNull(messageId)) {
            bundle.putString("google.message_id", message.getMessageId());
        }

        return bundle;
    }

    @SuppressLint("NewApi")
    protected static void sendNotification(Context ctx, NXNotification notification, Bundle bundle, boolean isRemotePush) {
        NXPPushLog.d("Context :" + ctx + ", sendNotification notification:" + notification + ",  bundle:" + bundle + ", isRemotePush:" + isRemotePush);

        NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id is allocated first because it serves both as the notify id and as the
        // PendingIntent request code.
        int curNotiID = nextNotificationId(ctx);

        Intent notificationIntent = null;

        try {
            // An openStore message opens the configured store URI with ACTION_VIEW; without that
            // meta-data, or without openStore, the launcher activity is opened.
            if (notification.doOpenStore) {
                Uri uri = getStoreUri(ctx);

                if (uri != null) {
                    notificationIntent = new Intent(Intent.ACTION_VIEW, uri);
                } else {
                    Class<?> cls = Class.forName(getMainActivity(ctx));
                    notificationIntent = new Intent(ctx, cls);
                }
            } else {
                Class<?> cls = Class.forName(getMainActivity(ctx));
                notificationIntent = new Intent(ctx, cls);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            // If the launcher activity class cannot be loaded, nothing is posted and the summary
            // is not updated.
            return;
        }

        // Only remote pushes carry the original Bundle as a click extra; local pushes open the
        // target without it.
        if (isRemotePush) {
            notificationIntent.putExtra(TOY_PUSH_CLICK_EVENT_EXTRA, bundle);
        }

        // Using the unique notification id as the request code keeps each PendingIntent distinct,
        // so FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier notification's intent
        // with the latest bundle.
        PendingIntent contentIntent = PendingIntent.getActivity(ctx, curNotiID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The large icon is always the application icon, independent of the configured small icon.
        Bitmap icon = BitmapFactory.decodeResource(ctx.getResources(), ctx.getApplicationInfo().icon);

        // The channel is left null here; setChanneldIfNeed fills it in on Android O and later.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(ctx, null)
                        .setSmallIcon(notification.iconResource)
                        .setLargeIcon(icon)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(notification.message))
                        .setAutoCancel(true)
                        .setLights(notification.color, 1000, 1000)
                        .setContentIntent(contentIntent)
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setContentTitle(notification.subject)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setContentText(notification.message);
        // The group key is the package name, the same key the summary uses in
        // updateNotificationSummary, so the system bundles them together.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            mBuilder.setGroup(ctx.getPackageName());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                mBuilder.setCategory(Notification.CATEGORY_RECOMMENDATION)
                        .setColor(notification.color);
            } catch (java.lang.NoSuchMethodError exception) {
                // Older support libraries lack setColor; the error is only logged and the
                // notification is still posted, without color or category.
                NXPPushLog.d("NXFcmNoti : current android-support-v4.jar is not included " +
                        "setColor Methods. upgrade v4 jar file.");
            }
        }

        // Must run before build(), because the channel id is fixed into the built Notification.
        setChanneldIfNeed(mNotificationManager, mBuilder, ctx);

        Notification noti = mBuilder.build();
        mNotificationManager.notify(curNotiID, noti);

        // The summary is updated after the new notification is posted, so the active count already
        // includes it; any failure is only logged.
        try {
            updateNotificationSummary(mNotificationManager, notification, ctx);
        } catch (Exception exception) {
            NXPPushLog.d("NXFcmNoti : Current android SDK version is not included " +
                    "setGroupSummary Methods.");
        }
    }

    /**
     * Base hook for engine subclasses: it only logs, so with isEngine true and no override a
     * foreground message is not shown.
     */
    protected void notify(NXNotification nx, Bundle bundle) {
        NXPPushLog.d("NXFcmNoti : Call Engine sendNotification");
    }

    /**
     * Set only by the two-argument constructor; it decides which foreground path onMessageReceived
     * takes.
     */
    private boolean isEngine = false;

    /**
     * Posts a notification whether or not the app is in the foreground, with isRemotePush false,
     * so the click intent carries no push extra.
     */
    public static void onLocalPush(Context context, Bundle bundle) {
        NXNotification nx = new NXNotification(context, bundle);

        boolean isRunningForeground = isRunningForeground(context);
        if (isRunningForeground) {
            sendNotification(context, nx, bundle, false);
        } else {
            sendNotification(context, nx, bundle, false);
        }
    }




    protected static void updateNotificationSummary(NotificationManager mNotificationManager,
                                                    NXNotification nxnoti, Context ctx) {
        // The group summary is maintained only on Android N and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int validCnt = validNotificationCount(mNotificationManager, NOTIFICATION_GROUP_SUMMARY_ID);
            // validCnt excludes the summary itself. For example, two visible pushes give 2, and
            // the summary is posted or refreshed; one push gives 1, and the summary is cancelled.
            if (validCnt > 1) { // Except Summary
                String summaryMessage = getNotificationSummaryContent(ctx);

                NotificationCompat.Builder mbuilder =
                        new NotificationCompat.Builder(ctx, null)
                                .setSmallIcon(nxnoti.iconResource)
                                .setStyle(new NotificationCompat.BigTextStyle().setSummaryText(summaryMessage))
                                .setGroup(ctx.getPackageName())
                                .setGroupSummary(true);

                setChanneldIfNeed(mNotificationManager, mbuilder, ctx);
                Notification summary = mbuilder.build();
                mNotificationManager.notify(NOTIFICATION_GROUP_SUMMARY_ID, summary);
            } else {
                mNotificationManager.cancel(NOTIFICATION_GROUP_SUMMARY_ID);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private static void setChanneldIfNeed(NotificationManager notificationManager, NotificationCompat.Builder builder, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Loaded lazily; loadServiceId throws IllegalArgumentException on a missing or
            // malformed key, and here that exception escapes to the caller.
            if (NXStringUtil.isNull(serviceId)) {
                serviceId = loadServiceId(context);
            }

            // For example, a service id "abc" gives the channel id "abc_general_default", so every
            // notification of the app shares one channel.
            String notificationChannelId = serviceId + NOTIFICATION_CHANNEL_ID_POSTFIX;
            boolean isExistGeneralNotificationsChannel = false;

            // The channel is created only if no existing channel has this id, so creation happens
            // once per install.
            List<NotificationChannel> notificationChannels = notificationManager.getNotificationChannels();
            for (NotificationChannel channel : notificationChannels) {
                if (channel.getId().equals(notificationChannelId)) {
                    isExistGeneralNotificationsChannel = true;
                    break;
                }
            }

            if (!isExistGeneralNotificationsChannel) {
                CharSequence channelName = "General Notifications";
                int importance = NotificationManager.IMPORTANCE_HIGH;

                NotificationChannel notificationChannel = new NotificationChannel(notificationChannelId, channelName, importance);
                notificationChannel.setImportance(importance);
                notificationChannel.enableLights(true);
                notificationChannel.enableVibration(true);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            // The builder is pointed at the channel whether it was just created or already
            // existed.
            builder.setChannelId(notificationChannelId);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static int validNotificationCount(NotificationManager mNotificationManager,
                                              int remoteNotiID) {// except this id.
        // -1 means the count is unavailable (API 23 or lower, or no array);
        // verifyNotificationGroup then leaves the summary alone.
        int count = -1;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            StatusBarNotification[] barNotification = mNotificationManager.getActiveNotifications();
            if (barNotification != null) {
                count = barNotification.length;
                for (StatusBarNotification statusBarNotification : barNotification) {
                    // The excluded id is subtracted at most once. For example, three active
                    // notifications including the summary give 2.
                    if (statusBarNotification.getId() == remoteNotiID) {
                        count--;
                        break;
                    }
                }
            }
        }

        return count;
    }

    /**
     * The service id is the first dot-separated segment of the ServiceKey meta-data, or else the
     * older NPAServiceID value with "NPA_" removed; if neither is present, the method throws.
     */
    private static String loadServiceId(Context context) {
        String metaData = "com.callalin.platform.ServiceKey";
        String serviceKey = NXApplicationUtil.getAppMetaDataTypeString(context, metaData);
        String oldServiceKey = NXApplicationUtil.getAppMetaDataTypeString(context, "NPAServiceID");
        String serviceID;

        if (NXStringUtil.isNotNull(serviceKey)) {
            String[] keyList = serviceKey.split("\\.");

            // The key must have at least three segments; for example, "x.y.z" yields "x", while
            // "x.y" throws.
            if (keyList.length < 3) {
                throw new IllegalArgumentException("Check the 'com.callalin.platform.ServiceKey' meta-data in AndroidManifest.xml. format ex) 2003.NDg1MaY5dDUz.toy");
            }

            serviceID = keyList[0];

            if (NXStringUtil.isNull(serviceID)) {
                throw new IllegalArgumentException("Check the 'com.callalin.platform.ServiceKey' meta-data in AndroidManifest.xml. format ex) 2003.NDg1MaY5dDUz.toy");
            }

        } else if (NXStringUtil.isNotNull(oldServiceKey)) {
            // For example, an older value "NPA_42" yields "42"; a value of just "NPA_" becomes
            // empty and throws below.
            oldServiceKey = oldServiceKey.replace("NPA_", "");
            serviceID = oldServiceKey;

            if (NXStringUtil.isNull(serviceID)) {
                throw new IllegalArgumentException("Check the 'NPAServiceID' meta-data in AndroidManifest.xml. format ex) NPA_2003 ");
            }
        } else {
            throw new IllegalArgumentException("Check the 'com.callalin.platform.ServiceKey' meta-data in AndroidManifest.xml. format ex) 2003.NDg1MaY5dDUz.toy");
        }

        return serviceID;
    }

    /**
     * Cancels the summary once no other notification of the app remains visible, so a summary is
     * not left on its own.
     */
    public static void verifyNotificationGroup(Context context) {
        NotificationManager mNotificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        int validCnt = validNotificationCount(mNotificationManager, NOTIFICATION_GROUP_SUMMARY_ID);
        if (validCnt == 0) {
            mNotificationManager.cancel(NOTIFICATION_GROUP_SUMMARY_ID);
        }
    }

    private int getNewNotificationId() {
        int id = NOTIFICATION_ID++;
        if (id == NOTIFICATION_GROUP_SUMMARY_ID)
            id = NOTIFICATION_ID++;
        return id;
    }

    /**
     * Synchronized on the class so that concurrent callers never receive the same id. The id is
     * the larger of the in-memory counter and the stored last id plus one: with the counter at 2
     * and 7 stored, it returns 8 and leaves the counter at 9; on a fresh install it returns 2.
     */
    static synchronized int nextNotificationId(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("nxfcmnoti_ids", Context.MODE_PRIVATE);
        int id = Math.max(NOTIFICATION_ID, prefs.getInt("last_notification_id", NOTIFICATION_GROUP_SUMMARY_ID) + 1);
        NOTIFICATION_ID = id + 1;
        // The id is persisted so that ids keep rising across process restarts, where
        // NOTIFICATION_ID starts again at 2.
        prefs.edit().putInt("last_notification_id", id).apply();
        return id;
    }

    private static String getNotificationSummaryContent(Context ctx) {
        Bundle bundle = getApplicationMeta(ctx);
        if (bundle != null) {
            Object content = bundle.get(KEY_NOTIFICATION_SUMMARY_CONTENT);
            if (content != null) {
                return (String) content;
            } else {
                NXPPushLog.d("NXFcmNoti : Missing " + KEY_NOTIFICATION_SUMMARY_CONTENT + " value in AndroidManifest.xml");
            }
        }
        // Without summary meta-data, ApplicationInfo.name is used, which is the Application class
        // name from the manifest rather than the label.
        return ctx.getApplicationInfo().name;
    }

    /*
    AndroidManifest.xml 으로 노티피케이션을 탭했을 때 이동할 스토어 URI값을 지정할 수 있다.
    지정 방법: <meta-data android:name="com.callalin.nxgcmnoti.store.url" android:value="market://details?id={패키지 ID}"/>
     */
    private static Uri getStoreUri(Context ctx) {
        Bundle bundle = getApplicationMeta(ctx);
        if (bundle != null) {
            Object uri = bundle.get(KEY_STORE_URL);
            if (uri != null) {
                return Uri.parse((String) uri);
            } else {
                NXPPushLog.d("NXFcmNoti : Missing " + KEY_STORE_URL + " value in AndroidManifest.xml");
            }
        }
        // null makes sendNotification open the launcher activity instead of a store page.
        return null;
    }

    /**
     * The screen must be on for the app to count as foreground. Android L and later check the
     * running processes; older versions compare the top task's activity with the launcher
     * activity.
     */
    protected static boolean isRunningForeground(Context ctx) {
        NXPPushLog.d("build version:" + Build.VERSION.SDK_INT);
        boolean isScreenOn = isScreenOn(ctx);
        if (!isScreenOn) {
            return false;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return isRunningForegroundOverLolipop(ctx);
        } else {
            // getTopActivity returns "" when task info is denied, so this comparison is then false
            // and the app counts as background.
            return getMainActivity(ctx).equals(getTopActivity(ctx));
        }
    }

    @SuppressLint("NewApi")
    public static boolean isScreenOn(Context ctx) {
        PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
            return pm.isInteractive();
        else
            return pm.isScreenOn();
    }

    private static final int AID_APP = 10000;
    private static final int AID_USER = 100000;

    /**
     * True only if a process at IMPORTANCE_FOREGROUND lists this package; a null or empty process
     * list gives false.
     */
    public static boolean isRunningForegroundOverLolipop(Context ctx) {
        boolean ret = false;

        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        if (list == null)
            return ret;

        if (list.size() > 0) {
            for (ActivityManager.RunningAppProcessInfo process : list) {
                if (process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    continue;
                }

                for (String appName : process.pkgList) {
                    if (appName.equals(ctx.getPackageName())) {
                        ret = true;
                        break;
                    }
                }
                if (ret) {
                    break;
                }
            }
        }
        return ret;
    }

    public static String getTopActivity(Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        String strTopActivity = "";
        try {
            // Only the top task is requested; on a SecurityException the result stays an empty
            // string.
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            if (taskInfo != null) {
                if (taskInfo.size() > 0) {
                    ComponentName name = taskInfo.get(0).topActivity;
                    strTopActivity = name.getClassName();
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        return strTopActivity;
    }

    /**
     * The class name of the launcher intent's component; it is both the default click target and
     * the reference for the older foreground check.
     */
    private static String getMainActivity(Context ctx) {
        String pName = ctx.getPackageName();
        Intent launchIntent = ctx.getPackageManager().getLaunchIntentForPackage(pName);
        String className = launchIntent.getComponent().getClassName();
        return className;
    }

    /**
     * Returns null when the package lookup fails or no meta-data is declared; every manifest
     * reader in this class then falls back to its own default.
     */
    private static Bundle getApplicationMeta(Context ctx) {
        Bundle bundle = null;
        try {
            ApplicationInfo multiInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            bundle = multiInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return bundle;
    }

    private static String read(String filename) throws IOException {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = new BufferedReader(new FileReader(filename));

        String line = "";
        builder.append(reader.readLine());
        while ((line = reader.readLine()) != null) {
            builder.append('\n').append(line);
        }

        reader.close();
        return builder.toString();
    }
}
