/*
 * Builds analytics events as JSON and posts them over HTTP. Each public send method fills a map
 * with device, app and time fields, merges any caller-set extra fields, adds a section for the
 * event type, serializes the map with Gson and splices the caller's raw JSON text into that
 * section by text replacement. Service ids are read from the app's manifest metadata and cached in
 * static fields once they parse. An event is sent only after an analytics id has been cached, and
 * funnel events are sent at most once per name, tracked in a private SharedPreferences file.
 */
package kr.co.callalin.npaccount.stats;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.callalin.core.preference.NXToyCommonPreferenceController;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToyApplicationInfoUtil;

/**
 * The one lazily created instance holds no state of its own; every value lives in static fields
 * shared by the whole process.
 */
public class NexonLog {

	private static long npsn;
	private static String toyServiceId = null;
	private static String analyticsServiceId = null;
	private static NexonLog instance = null;
	private static Map<String, Object> toyAdditionalFields = null;
	
	public static NexonLog getInstance(){
		
		if( instance == null ){
			instance = new NexonLog();
		}
		return instance;
	}
	
	private NexonLog(){
		
	}
	
	/**
	 * The map is merged into each later event after the mandatory fields, so a key such as
	 * createDate replaces the computed value; type is set afterwards, so this map cannot override
	 * it.
	 */
	public void setToyAdditionalFields( Map<String, Object> additionalFields ){
		toyAdditionalFields = additionalFields;
	}
	
	public void sendFunnel( Context context, String funnelName ){
		sendFunnel( context, funnelName, null );
	}
	
	/**
	 * funnelInfo must already be JSON text, such as {"step":2}, because it is inserted verbatim
	 * into the body.
	 */
	public void sendFunnel( Context context, String funnelName, String funnelInfo ){
		
		// The name is recorded on its first check, before any send is tried, so later calls with
		// that name return here whether or not the first event reached the server.
		if( isSentFunnelName( context, funnelName ) ){
			Log.d("NexonLog", "already been sent same funnelname.");
			return;
		}
		
		Gson gson = new GsonBuilder().serializeNulls().create();
		
		Map<String, Object> root = new HashMap<String, Object>();
		Map<String, Object> funnel = new HashMap<String, Object>();
		
		fillMandatoryFields( context, root );
		fillToyAdditionalFields( context, root );
		
		root.put( "type", "Mobile_Funnel" );
		root.put( "Mobile_Funnel", funnel );
		
		funnel.put( "funnelStageName", funnelName );
		// Because serializeNulls is on, a null funnelInfo is written as "funnelInfo":null, so no
		// placeholder exists and the replace below changes nothing.
		if( funnelInfo == null ){
			funnel.put("funnelInfo", null);
		} else {
			funnel.put("funnelInfo", new HashMap<String, Object>());
		}
		
		// the empty placeholder object is replaced by the raw JSON text of funnelInfo
		String json = gson.toJson(root);
		json = json.replace("\"funnelInfo\":{}", "\"funnelInfo\":" + funnelInfo );
		
		// analyticsServiceId is assigned only inside getAnalyticsServiceId, which
		// fillMandatoryFields reaches above; if the key has no usable fourth part, the event is
		// dropped without a log line.
		if( analyticsServiceId != null )
			sendToServer(context, json);
	}
	
	private boolean isSentFunnelName( Context context, String funnelName ){
		SharedPreferences pref = context.getSharedPreferences("NexonLog", Context.MODE_PRIVATE);
		boolean ret = pref.getBoolean(funnelName, false);
		if( ret == false ){
			pref.edit().putBoolean(funnelName, true).commit();
		}
		return ret;
	}
	
	/**
	 * This follows the same flow as sendFunnel but has no once-only check, and type is both the
	 * event kind and its section key. For example, type login with logData {"a":1} puts
	 * "login":{"a":1} in the body.
	 */
	public void sendNXLog( Context context, String type, String logData ){
		
		Gson gson = new GsonBuilder().serializeNulls().create();
		Map<String, Object> root = new HashMap<String, Object>();
		fillMandatoryFields( context, root );
		fillToyAdditionalFields( context, root );
		root.put( "type", type );
		root.put( type, new HashMap<String, Object>() );

		// the empty placeholder object is replaced by the raw JSON text of logData
		String json = gson.toJson(root);
		json = json.replace("\""+type+"\":{}", "\""+type+"\":" + logData );
		
		if( analyticsServiceId != null )
			sendToServer(context, json);
	}
	
	private void fillToyAdditionalFields( Context context, Map<String, Object> root ){
		
		if( toyAdditionalFields != null ){
			root.putAll( toyAdditionalFields );
		}
	}
	
	private void fillMandatoryFields( Context context, Map<String, Object> root){
		
		SimpleDateFormat nowDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		nowDate.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date currentTime = Calendar.getInstance().getTime();
		String dateAsString = nowDate.format(currentTime);

		String osName = "Android " + Build.VERSION.RELEASE;
		String locale = NXToyCommonPreferenceController.getInstance().getLocale();
		
		PackageInfo pInfo;
		String versionName = "";
		int versionCode = 0;
		// If the package lookup fails, the version fields stay as an empty name and code 0.
		try {
			pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = pInfo.versionName;
			versionCode = pInfo.versionCode;
			
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		String country = NXToyCommonPreferenceController.getInstance().getCountry();
		
		root.put("createDate", dateAsString);
		root.put("toyServiceId", getToyServiceId(context));
		root.put("serviceId", getAnalyticsServiceId(context));
		root.put("os_name", osName);
		root.put("os_platform", "android");
		root.put("device_name", Build.MODEL );
		root.put("app_locale", locale );
		root.put("app_version", versionName);
		root.put("app_version_code", versionCode);
		root.put("country_name", country);
	}
	
	/**
	 * A result is cached only on success, and each failure returns an empty string, so the
	 * metadata is read again for the next event.
	 */
	private String getAnalyticsServiceId( Context context )
	{		
		if( analyticsServiceId != null ){
			return analyticsServiceId;
		}
		
		String metaDataValue;

		try {
            final ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            metaDataValue = appInfo.metaData == null ? null : appInfo.metaData.getString("com.callalin.platform.ServiceKey");
		} catch (NameNotFoundException e) {	
			e.printStackTrace();
			return "";
		} catch (ClassCastException e){
			e.printStackTrace();
			return "";
		}
		
		if (NXStringUtil.isNull(metaDataValue))
			return "";
		
		// the analytics service id is the fourth dot-separated part of the service key
		String[] keyList = metaDataValue.split("\\.");
		
		// For example, a.b.c.d yields d, while a.b.c has only three parts and yields no id.
		if (keyList.length < 4 || NXStringUtil.isNull(keyList[3]) )
		{
			Log.d("NexonLog", "Analytics key not included");
			return "";
		}

		analyticsServiceId = keyList[3];
		
		return analyticsServiceId;
	}

	/**
	 * The first dot-separated part of the service key is preferred, so a.b.c.d gives a; otherwise
	 * NPAServiceID with NPA_ removed is used, so NPA_42 gives 42. The fallback 1000 is returned
	 * without being cached.
	 */
	private String getToyServiceId( Context context ){
		
		if( toyServiceId != null )
			return toyServiceId;
		
		String serviceKey;
		String npaServiceId;
		
		try {
			final ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			serviceKey = appInfo.metaData == null ? null : appInfo.metaData.getString("com.callalin.platform.ServiceKey");
			npaServiceId = appInfo.metaData == null ? null : appInfo.metaData.getString("NPAServiceID");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return "1000";
		} catch (ClassCastException e){
			e.printStackTrace();
			return "1000";
		}
		
		if( NXStringUtil.isNotNull(serviceKey) ){
			String[] keyList = serviceKey.split("\\.");
			if( keyList.length > 0 ){
				toyServiceId = keyList[0];
			}
		}
		
		if( NXStringUtil.isNull(toyServiceId) ){
			String replacedText;
			try{
				// A missing NPAServiceID makes this throw a NullPointerException, which the catch
				// turns into the 1000 default.
				replacedText = npaServiceId.replace("NPA_", "");
				toyServiceId = replacedText;
			} catch(Exception e){
				e.printStackTrace();
				return "1000";
			}
		}
		
		return toyServiceId;
	}
	
	
	/**
	 * Each call starts its own thread, so posts can run at the same time in any order; failures
	 * are only printed.
	 */
	private void sendToServer( Context context, final String json ){

		// The body is form-style text with the JSON in the json field, written as bytes in the
		// platform's default charset.
		final String data = "json=" + json;
		// The manifest's LocalServer setting points the log at a server on this machine.
		final String localServer = new NXToyApplicationInfoUtil().getLocalServer(context);
		Log.d("NexonLog", data);
		Thread thread = new Thread( new Runnable() {
			@Override
			public void run() {
				try {
					URL url;
					url = new URL(localServer != null ? localServer + "/client.all" : "https://livelog.example/client.all");

					HttpURLConnection httpsURLConnection = (HttpURLConnection) url.openConnection();
					httpsURLConnection.setRequestMethod("POST");
					httpsURLConnection.setDoOutput(true);
					httpsURLConnection.setConnectTimeout(10000);
					httpsURLConnection.setReadTimeout(10000);
					httpsURLConnection.connect();
					BufferedOutputStream bos = new BufferedOutputStream(httpsURLConnection.getOutputStream());
					bos.write(data.getBytes());
					bos.flush();
					Log.d("NexonLog", "responseCode :" + httpsURLConnection.getResponseCode() );
					bos.close();

					BufferedInputStream bis = new BufferedInputStream(httpsURLConnection.getInputStream());
					// One read call fills at most this buffer, so only the first chunk of the
					// response gets logged.
					byte[] b = new byte[65535];
					int readLength = bis.read(b);
					if(readLength > 0) {
						Log.d("NexonLog", new String(b, 0, readLength) );
					}
					httpsURLConnection.disconnect();

				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		});
		thread.start();

	}

}
