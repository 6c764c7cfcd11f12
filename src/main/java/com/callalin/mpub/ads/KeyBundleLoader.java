package com.callalin.mpub.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class KeyBundleLoader {
	private static KeyBundleLoader defaultInstance;
	private static JSONObject jsonObj = null;
	
	
	private KeyBundleLoader(Activity act) {
		if (!loadKeyBundle(act)) {
			NXLog.e("Fail to Load KEy Bundle File!! Please Add key bundle file in Assets DIr" +
					"// or Please Use right Keybundle file.");
		}
	}
	
	static synchronized KeyBundleLoader getDefaultInstance(Activity act) {
		if (defaultInstance == null) {
			defaultInstance = new KeyBundleLoader(act);
		}
		return defaultInstance;
	}
	
	
	private String loadJsonAsset(Activity act) {
		String json = null;
		String KeyBundleName = "AndroidKeyBundle";
		
		try {
			InputStream is = act.getAssets().open(KeyBundleName);
			
			int size = is.available();
			byte[] buffer = new byte[size];
			
			is.read(buffer);
			
			json = new String(buffer, "UTF-8");
			is.close();
		} catch (IOException e) {
			NXLog.e(String.format("(%s) file is not found.", KeyBundleName));
		}
		return json;
	}
	
	private boolean loadKeyBundle(Activity act) {
		boolean isSuccess = false;
		
		try {
			jsonObj = new JSONObject(loadJsonAsset(act));
			if (jsonObj != null) {
				String NAME = getEventIdForTrackEvent("INFO", "NAME");
				String VERSION = getEventIdForTrackEvent("INFO", "VERSION");
				String DATE = getEventIdForTrackEvent("INFO", "DATE");
				
				Log.i("NXAds", String.format("NXAds SDK Version : %s\nNXAds KeyBundle Information - Name: %s, version: %s, date: %s", "27", NAME, VERSION, DATE));
				NXLog.d(jsonObj.toString(2));
				
				isSuccess = true;
			}
		} catch (Exception e) {
			NXLog.e(String.format("Error when keyBundle file loading. (%s)", "loadKeyBundle"));
		}
		
		return isSuccess;
	}
	
	boolean isSDKUse(String SDK) {
		return Boolean.valueOf(getEventIdForTrackEvent("USEFLAG", SDK));
	}
	
	boolean isUseAdjust() {
		return Boolean.valueOf(getEventIdForTrackEvent("USEFLAG", "USEADJUST"));
	}
	
	boolean isUseTnk() {
		return Boolean.valueOf(getEventIdForTrackEvent("USEFLAG", "USETNK"));
	}
	
	boolean isUseFacebook() {
		return Boolean.valueOf(getEventIdForTrackEvent("USEFLAG", "USEFACEBOOK"));
	}
	
	boolean isUseAdwords() {
		return Boolean.valueOf(getEventIdForTrackEvent("USEFLAG", "USEADWORDS"));
	}
	
	boolean checkEventRunable(Context ctx, String eventName, String AD) {
		boolean isRunable = true;
		
		boolean isRepeat = Boolean.valueOf(getEventIdForTrackEvent("REPEAT", eventName));
		
		if (!isRepeat) {
			if (!checkDuplication(ctx, String.format("%s(%s)", AD, eventName))) {
				writeDuplication(ctx, String.format("%s(%s)", AD, eventName));
			} else {
				NXLog.w(String.format("%s event is not allowed duplication.", String.format("%s(%s)", AD, eventName)));
				isRunable = false;
			}
		}
		
		return isRunable;
	}
	
	private boolean checkDuplication(Context ctx, String eventName) {
		SharedPreferences pref = ctx.getSharedPreferences("NXADS", 0);
		
		return pref.getBoolean(eventName, false);
	}
	
	private void writeDuplication(Context ctx, String eventName) {
		SharedPreferences pref = ctx.getSharedPreferences("NXADS", 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(eventName, true);
		editor.commit();
	}
	
	String getEventIdForTrackEvent(String sdk, String eventName) {
		String eventID = null;
		
		try {
			if (jsonObj != null) {
				if (jsonObj.has(sdk)) {
					JSONObject tmpJson = jsonObj.getJSONObject(sdk);
					
					if (sdk.equals("REPEAT")) {
						eventID = tmpJson.has(eventName) ? tmpJson.getString(eventName) : "false";
					} else {
						if (tmpJson.has(eventName)) {
							eventID = tmpJson.getString(eventName);
						} else {
							NXLog.e(String.format("Error when getting (%s) from (%s) jsonObject.", eventName, sdk));
						}
					}
				} else {
					NXLog.e(String.format("Error when loading (%s) jsonObject.", sdk));
				}
			} else {
				NXLog.e("Error because keyBundle jsonObject is null.");
			}
		} catch (Exception e) {
			NXLog.e(Log.getStackTraceString(e));
		}
		return eventID;
	}
	
	String getCIDForTrackEvent() {
		String CID = null;
		
		try {
			if (jsonObj != null) {
				if (jsonObj.has("ADWORDS")) {
					JSONObject tmpJson = jsonObj.getJSONObject("ADWORDS");
					
					if (tmpJson.has("CID")) {
						CID = tmpJson.getString("CID");
					} else {
						NXLog.e(String.format("Error when getting (%s) from (%s) jsonObject.", "CID", "ADWORDS"));
					}
				} else {
					NXLog.e(String.format("Error when loading (%s) jsonObject.", "ADWORDS"));
				}
			} else {
				NXLog.e("Error because keyBundle jsonObject is null.");
			}
		} catch (Exception e) {
			NXLog.e(Log.getStackTraceString(e));
		}
		
		return CID;
	}
	
	
	Map getJsonKeyMap() {
		if (jsonObj != null) {
			try {
				return toMap(jsonObj);
			} catch (JSONException e) {
				NXLog.e("JSONException");
			}
		}
		
		return null;
	}
	
	private static Map<String, Object> toMap(JSONObject object) throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>();
		
		Iterator<String> keysItr = object.keys();
		while (keysItr.hasNext()) {
			String key = keysItr.next();
			Object value = object.get(key);
			map.put(key, fromJson(value));
		}
		return map;
	}
	
	private static Object fromJson(Object json) throws JSONException {
		if (json == JSONObject.NULL) {
			return null;
		} else if (json instanceof JSONObject) {
			return toMap((JSONObject) json);
		} else {
			return json;
		}
	}
	
	List<Long> getAppInfo() {
		List<Long> list = null;
		try {
			if (jsonObj != null) {
				if (jsonObj.has("ADJUST")) {
					list = new ArrayList<Long>();
					JSONObject tmpJson = jsonObj.getJSONObject("ADJUST");

					// Decrypt values.
					BigInteger dKey = new BigInteger(getRivestKey(getDecodedKey(""), getDecodedKey("")));
					BigInteger nKey = new BigInteger(getRivestKey(getDecodedKey(""), getDecodedKey("")));

					String data;
					BigInteger decrypted;
					if (tmpJson.has("APPS_0")) {
						data = tmpJson.getString("APPS_0");
						list.add(Long.parseLong(data));

						if (tmpJson.has("APPS_1")) {
							decrypted = decrypt(new BigInteger(tmpJson.getString("APPS_1")), dKey, nKey);
							data = new String(decrypted.toByteArray());
							list.add(Long.parseLong(data));
							if (tmpJson.has("APPS_2")) {
								decrypted = decrypt(new BigInteger(tmpJson.getString("APPS_2")), dKey, nKey);
								data = new String(decrypted.toByteArray());
								list.add(Long.parseLong(data));
								if (tmpJson.has("APPS_3")) {
									decrypted = decrypt(new BigInteger(tmpJson.getString("APPS_3")), dKey, nKey);
									data = new String(decrypted.toByteArray());
									list.add(Long.parseLong(data));
									if (tmpJson.has("APPS_4")) {
										decrypted = decrypt(new BigInteger(tmpJson.getString("APPS_4")), dKey, nKey);
										data = new String(decrypted.toByteArray());
										list.add(Long.parseLong(data));
									} else {
										list = null;
									}
								} else {
									list = null;
								}
							} else {
								list = null;
							}
						} else {
							list = null;
						}
					} else {
						list = null;
					}
				}
			}
		} catch (Exception e) {
			NXLog.e(Log.getStackTraceString(e));
			list = null;
		}

		return list;
	}

	private BigInteger decrypt(BigInteger message, BigInteger dKey, BigInteger nKey) {
		return message.modPow(dKey, nKey);
	}

	private String getRivestKey(String c, String e) {
		StringBuilder tmpSb = new StringBuilder();
		for (int i = 0; i < c.length() && i < e.length(); i++) {
			tmpSb.append((char)((int)c.charAt(i) ^ (int)e.charAt(i)));
		}

		return tmpSb.toString();
	}

	private String getDecodedKey(String value) {
		// Base64 decoding.
		String tmp = new String(Base64.decode(value, Base64.DEFAULT));

		// Xor operation with 0x55(0b01010101).
		byte[] byteBuffer = tmp.getBytes();
		for (int i = 0; i < byteBuffer.length; i++) {
			byteBuffer[i] = (byte)((byteBuffer[i] & 0xFF) ^ 0x55);
		}
		String tmpRet = new String(byteBuffer);

		// Base64 decoding.
		return new String(Base64.decode(tmpRet, Base64.DEFAULT));
	}
	
}
