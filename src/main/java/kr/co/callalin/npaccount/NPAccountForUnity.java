/*
 * Lets a Unity game drive a single NPAccount. Unity passes a method name, a JSON argument string
 * and a call id to ExecuteMethod. Most names are handled in their own branch, and any other name
 * is looked up by reflection on NPAccount's public methods. Results come back asynchronously
 * through UnityPlayer.UnitySendMessage to one fixed game object. Each payload is the result JSON
 * followed by "$" and the call id, so Unity can match each answer to its call. Activity lifecycle
 * callbacks have to be forwarded through the matching methods here, and the getters at the end
 * return their values directly.
 */
package kr.co.callalin.npaccount;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.callalin.core.locale.NXLocale;
import com.callalin.core.log.NXLog;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXJsonUtil;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kr.co.callalin.mdev.android.push.local.NPNotificationData;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.auth.result.NXToyLoginTypeResult;
import kr.co.callalin.npaccount.auth.result.NXToyRuntimePermissionResult;
import kr.co.callalin.npaccount.billing.NXPPaymentInfo;
import kr.co.callalin.npaccount.listener.NPBannerListener;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.npaccount.listener.NPEndingBannerListener;
import kr.co.callalin.npaccount.listener.NPGCMListener;
import kr.co.callalin.npaccount.listener.NPPlateListener;
import kr.co.callalin.npaccount.listener.NPRuntimePermissionListener;
import kr.co.callalin.npaccount.push.NXPPushPolicies;
import kr.co.callalin.npaccount.setting.NPOptions;
import kr.co.callalin.toy.listener.NPListener;

public class NPAccountForUnity {
	

	/**
	 * Set once by the constructor that creates this bridge. Every branch of ExecuteMethod and
	 * every forwarding method delegates to it.
	 */
	private NPAccount account = null;
	/**
	 * Assigned inside the constructors rather than in getInstance, so the object a constructor
	 * returns is the same one later getInstance calls will return.
	 */
	public static NPAccountForUnity instance = null;
	/**
	 * Every UnitySendMessage call here targets this name, so the Unity scene needs a GameObject
	 * with exactly this name to receive any result.
	 */
	private static String NXP_UNITY_GAME_OBJECT = "NPAccount";

	  /**
     * Returns the Unity bridge instance, creating it for the given service ID.<br>
     *
     * @param activity The activity used to create the account.
     * @param serviceID The service ID.
     * 
     * @see NPAccount
     */
    public static final NPAccountForUnity getInstance(Activity activity, String serviceID) {
		// The new object is returned straight from the constructor, which has already stored
		// itself in instance. The serviceID only takes effect on this first creation and is
		// ignored once an instance exists.
		if (NPAccountForUnity.instance == null) {
			synchronized (NPAccountForUnity.class) {
				if (NPAccountForUnity.instance == null) {
					return new NPAccountForUnity(activity, serviceID);
				}
			}
		}
		return instance;
    }
    /**
     * Returns the Unity bridge instance, creating it if needed.<br>
     *
     * @param activity The activity used to create the account.
     * 
     * @see NPAccount
     */
    public static final NPAccountForUnity getInstance(Activity activity) {
		// Same lazy creation as the overload above, except that NPAccount is obtained without a
		// service ID.
		if (NPAccountForUnity.instance == null) {
			synchronized (NPAccountForUnity.class) {
				if (NPAccountForUnity.instance == null) {
					return new NPAccountForUnity(activity);
				}
			}
		}
		return instance;
    }
    

    
	/**
	 * Publishes this bridge through instance before the account is fetched, so instance is already
	 * non-null while NPAccount.getInstance runs.
	 */
	private NPAccountForUnity(Activity activity, String serviceID) {
		NPAccountForUnity.instance = this;
		account = NPAccount.getInstance(activity, serviceID);
	}

	/**
	 * Uses the NPAccount.getInstance overload that takes no service ID.
	 */
	private NPAccountForUnity(Activity activity) {
		NPAccountForUnity.instance = this;
		account = NPAccount.getInstance(activity);
	}

	/**
	 * Replaces loginListener on every call, so only the most recent call id is kept.
	 * onActivityResult hands that stored listener to the account, so a login result arriving there
	 * is reported under the latest login call's id.
	 */
	public NPListener makeLoginListener(final String callId) {
		loginListener = new NPListener() {
			@Override
			public void onResult(NXToyResult result){
				UnityPlayer.UnitySendMessage(NXP_UNITY_GAME_OBJECT, 
						"OnResult", new Gson().toJson(result)+"$"+callId);
			}
		};
		return loginListener;
	}
	
	private NPListener nexonSNListener;
	/**
	 * Holds the listener built by makeLoginListener; it stays null until a login method has gone
	 * through the reflection path.
	 */
	private NPListener loginListener;
	private NPListener enterToyListener;
	private NPListener settlementFundListener;
	 
	/**
	 * jsonArgs is normally a JSON array whose elements are the call's arguments, and the empty
	 * string means no arguments. A few branches instead read it as a single JSON object. The named
	 * branches compare names case-insensitively, while the reflection fallback needs an exact,
	 * case-sensitive match.
	 */
	public void ExecuteMethod(final Activity activity, String methodName,
			String jsonArgs, final String callId) {
		// Class.getMethods returns every public method, inherited ones included, in no particular
		// order. The list is only used by the final fallback branch.
		Method methods[] = NPAccount.class.getMethods();
		List<Object> args = null;
		try {
			// Gson parses an untyped List so that JSON numbers become Double, strings become
			// String and nested arrays become ArrayList, which is why the branches below test for
			// Double. If parsing throws, the error is only logged and args stays null.
			if(jsonArgs.equals("")){
				args = new ArrayList<Object>();
			}else{
				args = new Gson().fromJson(jsonArgs, List.class);
				
			}
		} catch (Exception e) {
			NXLog.debug(e.toString());
		}
		
		// Builds the result here instead of using a listener. Setting requestTag lets Unity tell
		// this answer apart from other OnResult messages that arrive at the same callback.
		if(methodName.equalsIgnoreCase("getLoginType")){
			NXToyLoginTypeResult getLoginTypeResult = new NXToyLoginTypeResult();
			getLoginTypeResult.requestTag= NXToyRequestTag.GetLoginType.getValue();
			getLoginTypeResult.result.loginType = account.getLoginType();
			UnityPlayer.UnitySendMessage(NXP_UNITY_GAME_OBJECT,
					"OnResult", new Gson().toJson(getLoginTypeResult)+"$"+callId);

			
			
		}else if(methodName.equalsIgnoreCase("initAccount")){
			// The Unity-side name initAccount maps to account.clear() and sends nothing back.
			account.clear();
			 
		}else if(methodName.equalsIgnoreCase("registerPush")){
			account.registerPush(new NPListener() {
				
				@Override
				public void onResult(NXToyResult result) {
					UnityPlayer.UnitySendMessage(NXP_UNITY_GAME_OBJECT,
							"OnResult", new Gson().toJson(result)+"$"+callId);
					
				}
			});
			
			
		}else if(methodName.equalsIgnoreCase("unregisterPush")){
			account.unregisterPush(new NPListener() {
				@Override
				public void onResult(NXToyResult result) {
					UnityPlayer.UnitySendMessage(NXP_UNITY_GAME_OBJECT,
							"OnResult", new Gson().toJson(result)+"$"+callId);
					
				}
			});
			
		}else if(methodName.equalsIgnoreCase("showCustomerService")){
			// Reads jsonArgs as one JSON object, not an array. An empty string passes null params,
			// and a parse failure is printed and also leaves params null.
			if("".equals(jsonArgs)){
				account.showCustomerService(activity, null);
				
			}else{
				
				Map params = null;
				try {
					params = new Gson().fromJson(jsonArgs, Map.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				account.showCustomerService(activity,params);
				
			}
			
		}else if(methodName.equalsIgnoreCase("setCountry")){
			// The country code may arrive as a JSON number (a Double after parsing), a numeric
			// string or an Integer, and each is reduced to an int. For example, 3.0 becomes 3 and
			// "3" also becomes 3.
			NXLocale.COUNTRY targetCountry;
			Object arg0 = args.get(0);
			if(arg0.getClass().getName().contains("double") ||
					arg0.getClass().getName().contains("Double")){
				
				Double d = (Double)arg0;
				
				targetCountry = NXLocale.getCountryFromCodeNumber(d.intValue());
				
				
			}else if(arg0.getClass().getName().contains("String")){
				String str = (String)arg0;
				targetCountry = NXLocale.getCountryFromCodeNumber(Integer.parseInt(str));
			}else{
				targetCountry = NXLocale.getCountryFromCodeNumber((Integer)arg0);
			}
		
			account.setCountry(targetCountry);
			
		}else if(methodName.equalsIgnoreCase("setLocale")){
			// Same three-way conversion as setCountry, but the code is turned into a LOCALE.
			NXLocale.LOCALE targetLocale;
			Object arg0 = args.get(0);
			if(arg0.getClass().getName().contains("double") ||
					arg0.getClass().getName().contains("Double")){
				
				Double d = (Double)arg0;
				
				targetLocale = NXLocale.getLocaleFromCodeNumber(d.intValue());
				
				
			}else if(arg0.getClass().getName().contains("String")){
				String str = (String)arg0;
				targetLocale = NXLocale.getLocaleFromCodeNumber(Integer.parseInt(str));
			}else{
				targetLocale = NXLocale.getLocaleFromCodeNumber((Integer)arg0);
			}
			
			account.setLocale(targetLocale);

		}else if(methodName.equalsIgnoreCase("dispatchLocalPush")){
			// The whole jsonArgs is parsed as one NPNotificationData object. An empty string does
			// nothing and sends no reply.
			if (!jsonArgs.equals(""))
			{
				NPNotificationData notiData = new Gson().fromJson(jsonArgs,
						NPNotificationData.class);

				account.dispatchLocalPush(activity, notiData);
			}
			
		}
		
		else if(methodName.equalsIgnoreCase("showNotice")){
			
			// The contents of jsonArgs are never read. Any non-empty string just selects the
			// overload that reports closing through OnClose.
			if(jsonArgs.equals("")){
				account.showNotice(activity);
			}else{
						
			account.showNotice(activity, new NPCloseListener() {
				@Override
				public void onClose(NXToyCloseResult nxToyCloseResult) {
					UnityPlayer.UnitySendMessage(NXP_UNITY_GAME_OBJECT, 
							"OnClose", new Gson().toJson(nxToyCloseResult)+"$"+callId);
				}
			});
			}
			
		}else if(methodName.equalsIgnoreCase("showPlate")){
			// Expects a two-element array: a game id as a number or numeric string, and a string
			// that itself holds a JSON object. For example, [7, "{\"k\":\"v\"}"] gives gameId 7
			// and params {k=v}.
			int gameId = 0;
			Map params = null;
			
			Object arg0 = args.get(0);
			
			if(arg0.getClass().getName().contains("double") ||
					arg0.getClass().getName().contains("Double")){
				
				Double d = (Double)arg0;
				
				gameId = d.intValue();
				
			}else if(arg0.getClass().getName().contains("String")){
				String str = (String)arg0;
				gameId = Integer.parseInt(str);
			}else{
				gameId = (Integer)arg0;
			}

			// If the second element cannot be parsed, the error is printed and showPlate receives
			// null params.
			try {
				params = new Gson().fromJson((String)args.get(1), Map.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			account.showPlate(activity, gameId, params, new NPPlateListener() {
				@Override
				public void onActionPerformedResult(NXToyResult nxToyResult) {
					UnityPlayer.UnitySendMessage(NXP_UNITY_GAME_OBJECT,
							"OnActionPerformedResult", 
							new Gson().toJson(nxToyResult)+"$"+callId);
				}
			});
			
			
		}else if(methodName.equalsIgnoreCase("showHelpCenter")){
			// A non-empty array passes its first element as a String. A JSON object in jsonArgs
			// fails the List parse earlier, leaves args null, and is handled by the else branch as
			// a parameter map.
			if(args != null && args.size() > 0){
				account.showHelpCenter(activity, (String)args.get(0));	
			}else{
				Map params = null;
				try {
					params = new Gson().fromJson(jsonArgs, Map.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				account.showHelpCenter(activity, params);
			}
			
		}else if(methodName.equalsIgnoreCase("fbLogPurchase")){
				// Both required values must be strings, and the first is parsed with
				// Double.valueOf, so ["9.99","USD"] passes 9.99. A third string is optional and
				// stays null if absent.
				String param1 = (String)args.get(0);
				String param2 = (String)args.get(1);
				String param3 = null;
				if(args.size() > 2) param3 = (String)args.get(2);
				
				NXLog.debug(param1+" "+param2+" "+param3);
				account.fbLogPurchase(Double.valueOf(param1), param2, param3);
			
		}else if(methodName.equalsIgnoreCase("fbLogEvent")){
				String param1 = (String)args.get(0);
				String param2 = null;
				String param3 = null;
				if(args.size() > 1) param2 = (String)args.get(1);
				if(args.size() == 3) param3 = (String)args.get(2);
				
				// Chooses the overload by argument count. With two arguments, the second is tried
				// as a number first, so ["e","1.5"] logs 1.5 as a double while ["e","abc"] falls
				// back to the string overload. With three, the second must be numeric.
				if(args.size() == 1){
					NXLog.debug(param1);
					account.fbLogEvent(param1);
				}else if(args.size() == 2){
					try{
						NXLog.debug(param1+" "+param2);
						account.fbLogEvent(param1, Double.valueOf(param2).doubleValue());
					}catch(NumberFormatException e){
						NXLog.debug(param1+" "+param2);
						account.fbLogEvent(param1, param2);
					}
				}else if(args.size() == 3){
					NXLog.debug(param1+" "+param2+" "+param3);
					account.fbLogEvent(param1, Double.valueOf(param2).doubleValue(), param3);
				}
			
		}else if(methodName.equalsIgnoreCase("fbActivateApp")){
			account.fbActivateApp();
		}else if(methodName.equalsIgnoreCase("fbDeactivateApp")){
			account.fbDeactivateApp();
		}else if(methodName.equalsIgnoreCase("fbFetchDeferredAppLink")){
			account.fbFetchDeferredAppLink(activity, new NPListener() {
				
				@Override
				public void onResult(NXToyResult result) {
					UnityPlayer.UnitySendMessage(NXP_UNITY_GAME_OBJECT, 
							"OnResult", new Gson().toJson(result)+"$"+callId);					
				}
			});
		}else if(methodName.equalsIgnoreCase("fbAddPermission")){
			
			// The first element must be a JSON array, which Gson produces as an ArrayList. The
			// second is a numeric string, such as "1", parsed into the type.
			@SuppressWarnings("unchecked")
			ArrayList<String> perms = (ArrayList<String>)args.get(0);
			int type = Integer.valueOf((String) args.get(1));
			account.fbAddPermission(activity, perms, type, new NPListener() {
				
				@Override
				public void onResult(NXToyResult result) {
					UnityPlayer.UnitySendMessage(NXP_UNITY_GAME_OBJECT, 
							"OnResult", new Gson().toJson(result)+"$"+callId);
					
				}
			});
		}else if(methodName.equalsIgnoreCase("requestPermissions")){
			// Takes a list of permission names, a request code as number, string or Integer, and a
			// rationale string. The asynchronous grant result is repacked and sent under
			// OnRequestPermissionsResult.
			@SuppressWarnings("unchecked")
			List<String> permissions = (List<String>)args.get(0);
			
			Object requestcodeObject = args.get(1);
			String rationaleMsg = (String) args.get(2);
			
			int requestcode = 0;

			if(requestcodeObject.getClass().getName().contains("double") ||
					requestcodeObject.getClass().getName().contains("Double")){
				
				Double d = (Double)requestcodeObject;
				
				requestcode = d.intValue();
				
			}else if(requestcodeObject.getClass().getName().contains("String")){
				String str = (String)requestcodeObject;
				requestcode = Integer.parseInt(str);
			}else{
				requestcode = (Integer) requestcodeObject;
			}
			
			
			
			account.requestPermissions(activity, (String[])permissions.toArray(new String[permissions.size()]), requestcode, 
					rationaleMsg, new NPRuntimePermissionListener() {
				
				@Override
				public void onResult(int requestCode, String[] permissions,
						int[] grantResults) {
					// Copies the listener's three values into one object so Gson can serialize
					// them as a single JSON payload.
					NXToyRuntimePermissionResult permissionResult =  new NXToyRuntimePermissionResult();
					permissionResult.requestCode = requestCode;
					permissionResult.permissions = permissions;
					permissionResult.grantResults = grantResults;
					
					
					UnityPlayer.UnitySendMessage(NXP_UNITY_GAME_OBJECT, 
							"OnRequestPermissionsResult", 
							new Gson().toJson(permissionResult)+"$"+callId);
				}
			});
		}else if(methodName.equalsIgnoreCase("billingPayment")){
			
			// Captured by the Runnable below, so it must stay effectively final. The payment runs
			// on the UI thread of UnityPlayer.currentActivity rather than the activity passed in.
			String paymentInfoStr = (String)args.get(0);
			NXLog.debug("paymentInfoStr:"+paymentInfoStr);
			
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					NXPPaymentInfo paymentInfo = null;
					try{
						// A parse failure is only logged, so billingPayment then receives a null
						// paymentInfo.
						paymentInfo = NXJsonUtil.fromObject(paymentInfoStr, NXPPaymentInfo.class);
					}catch(Exception e){
						NXLog.error("billingPayment parameter casting exception. :"+e.toString());
					}
					
					account.billingPayment(paymentInfo, UnityPlayer.currentActivity,new NPListener() {
						@Override
						public void onResult(NXToyResult billingResult) {
							
							UnityPlayer.UnitySendMessage(NXP_UNITY_GAME_OBJECT, 
									"OnResult", new Gson().toJson(billingResult)+"$"+callId);
							
						}
					});
					
				}
			});
		  
		}else if(methodName.equalsIgnoreCase("billingRequestProducts")){
			
			List<String> productIds = null;
			try{
				// Only the cast to List is checked here, because of generic erasure. If the first
				// element is not a list, the exception is printed and a null list is requested.
				productIds = (List<String>)args.get(0);
			}catch(Exception e){
				e.printStackTrace();
			}
			
			// A final copy is needed so the anonymous Runnable can capture the possibly reassigned
			// local.
			final List<String> productIdList = productIds;
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					account.billingRequestProducts(productIdList, new NPListener() {
						
						@Override
						public void onResult(NXToyResult productsResult) {
							UnityPlayer.UnitySendMessage(NXP_UNITY_GAME_OBJECT, 
									"OnResult", new Gson().toJson(productsResult)+"$"+callId);
						}
					});
				}
			});
			
			
		}else if(methodName.equalsIgnoreCase("setOptions")){
			try{
				String optionStr = (String)args.get(0);
	
				// The first argument is a string containing NPOptions JSON. A null parse result is
				// skipped silently, and any exception, including a missing argument, is only
				// logged.
				NPOptions options  = new Gson().fromJson(optionStr, NPOptions.class);
				NXLog.debug("NPOptions:"+options);
				if(options != null){
					account.setOptions(options);
				}
			}catch(Exception e){
				e.printStackTrace();
				NXLog.debug("jsonstring to NPOption exception:"+e.toString());
			}
			
		}else if(methodName.equalsIgnoreCase("setPushPolicy")){
			
			try{
				
				String policiesStr = (String)args.get(0);
				
				NXLog.debug("unityBridge, policiesStr:"+policiesStr);
				
				// Unlike the other branches, both the input policies and the reply below go
				// through NXJsonUtil instead of Gson.
				NXPPushPolicies policies = NXJsonUtil.fromObject(policiesStr, NXPPushPolicies.class);
				
				
						
				NXLog.debug("unityBridge, NXPPushPolicies :"+policies);
				
				if(policies != null){
					account.setPushPolicy(policies, new NPListener() {
						
						@Override
						public void onResult(NXToyResult nxToyResult) {
							UnityPlayer.UnitySendMessage(NXP_UNITY_GAME_OBJECT,
									"OnResult", NXJsonUtil.toJsonString(nxToyResult)+"$"+callId);
							
						}
					});
				}
			}catch(Exception e){
				e.printStackTrace();
				NXLog.debug("setPushPolicy exception:"+e.toString());
			}
		}else if(methodName.equalsIgnoreCase("sendFunnel")){
			try{
				// The funnel name is required and the info string is optional. Any failure, such
				// as a missing argument or a non-string value, is printed and nothing is sent.
				String funnelName = (String)args.get(0);
				String funnelInfo = null;
				if(args.size() > 1){
					funnelInfo = (String)args.get(1);
				}
				
				account.sendFunnel(UnityPlayer.currentActivity, funnelName, funnelInfo);
				
			}catch(Exception e){
				e.printStackTrace();
			}
			
			
			
		}else if(methodName.equalsIgnoreCase("sendNXLog")){
			// Both the log type and the log data must be present as strings.
			String type = (String)args.get(0);
			String logData = (String)args.get(1);
			
			account.sendNXLog(UnityPlayer.currentActivity, type, logData);
		}
		
		else {

			// Fallback path: NPAccount methods are matched by exact name, and overloads with the
			// same name are told apart only by how many parameters they have.
			for (Method m : methods) {

				if (m.getName().equals(methodName)) {

					Class[] paramTypes = m.getParameterTypes();

					ArrayList<Object> arrObjs = new ArrayList<Object>();

					// Count parameters supplied here instead of from the JSON args
					int tmp = 0;
					// Counts the parameters that the bridge fills in itself: anything whose type
					// name contains Activity or one of the four listener names. None of these are
					// taken from the JSON arguments.
					for (int i = 0; i < paramTypes.length; i++) {
						Class<?> p = paramTypes[i];
						if (p.getName().contains("Activity")
								|| p.getName()
										.contains("NPListener")
								|| p.getName()
										.contains("NPBannerListener")
								|| p.getName()
										.contains("NPCloseListener")
								|| p.getName()
										.contains("NPGCMListener")) {
							tmp++;

						}
					}

					// An overload is chosen only when the JSON arguments plus the injected ones
					// fill every parameter. For example, (Activity, String, NPListener) needs
					// exactly one JSON argument, because 1 + 2 = 3.
					if ((args.size() + tmp) != paramTypes.length)
						continue;

					NXLog.debug("ORG ARGS " + jsonArgs);
					NXLog.debug("ARGS " + args.toString());
					
					// Number of parameters so far that took no JSON arg
					int flag0 = 0;

					// flag0 counts the injected parameters seen so far, so i - flag0 indexes the
					// JSON arguments. For (Activity, int, NPListener): at i=0 flag0 becomes 1, and
					// at i=1 args.get(0) supplies the int.
					for (int i = 0; i < paramTypes.length; i++) {
						
						Class<?> p = paramTypes[i];

						if (p.getName().contains("Activity")) {
							arrObjs.add(activity);
							flag0++;
						} else if (p.getName().contains(
								"NPListener")) {
							
							// These three login names get the stored login listener, so results
							// delivered later through onActivityResult still carry their call id.
							if (methodName.equalsIgnoreCase("login") || 
									methodName.equalsIgnoreCase("loginForKakao") || 
									methodName.equalsIgnoreCase("nxLogin")
									) {
								arrObjs.add(makeLoginListener(callId));
							} else {
								arrObjs.add(new NPListener() {
									@Override
									public void onResult(NXToyResult result) {
										UnityPlayer.UnitySendMessage(
														NXP_UNITY_GAME_OBJECT,
														"OnResult",
														new Gson()
																.toJson(result) + "$"
																+ callId);
									}
								});
							}
							flag0++;
							
						}else if(p.getName().contains("NPBannerListener")){
							arrObjs.add(new NPBannerListener() {
								@Override
								public void onFailed(NXToyResult result) {
									UnityPlayer.UnitySendMessage(NXP_UNITY_GAME_OBJECT, "OnBannerFailed", 
											new Gson().toJson(result)+"$"+callId);
									NXLog.debug(result.toString());
								}
								
								@Override
								public void onDismissBanner() {
									// Sends an empty payload before the separator, so Unity
									// receives only "$" followed by the call id.
									UnityPlayer.UnitySendMessage(NXP_UNITY_GAME_OBJECT, "OnBannerDismiss", "$"+callId);
								}
								
								@Override
								public void onBannerClick(Activity mBannerActivity, String landInfo) {
									UnityPlayer.UnitySendMessage(NXP_UNITY_GAME_OBJECT, "OnBannerClick", landInfo+"$"+callId);
									NXLog.debug("onbannerclick " + landInfo);
									
								}
							});
							flag0++;
						}else if(p.getName().contains("NPCloseListener")){
							arrObjs.add(new NPCloseListener() {
								@Override
								public void onClose(NXToyCloseResult nxToyCloseResult) {
									UnityPlayer.UnitySendMessage(NXP_UNITY_GAME_OBJECT, 
											"OnClose", new Gson().toJson(nxToyCloseResult)+"$"+callId);
								}
							});
							flag0++;
						}else if(p.getName().contains("NPGCMListener")){
							// This listener sends only the numeric result code, with no "$" and no
							// call id.
							arrObjs.add(new NPGCMListener() {
								
								@Override
								public void onResult(int resultCode) {
									UnityPlayer.UnitySendMessage(NXP_UNITY_GAME_OBJECT, 
											"OnGCMResult", String.valueOf(resultCode));
								}
							});			
							flag0++;
						}

						else {
							
							// The primitive int parameter is matched here. A Double is truncated
							// toward zero, so 2.9 becomes 2, and a numeric string is parsed with
							// parseInt.
							if(p.getName().contains("int")){

								Object arg0 = args.get(i-flag0);
								
								NXLog.debug("inarg name = " + arg0.getClass());
								
								if(arg0.getClass().getName().contains("double") ||
										arg0.getClass().getName().contains("Double")){
									Double d = (Double)arg0;
									arrObjs.add(Integer.valueOf(d.intValue()));
									
								}else if(arg0.getClass().getName().contains("String")){
									String str = (String)arg0;
									arrObjs.add(Integer.valueOf(Integer.parseInt(str)));
								}else{
									arrObjs.add(arg0);
								}
							}else if(p.getName().contains("long") || p.getName().contains("Long")){
								
								// A Double is truncated with longValue, so 12.0 becomes 12L, while
								// a string goes through parseLong.
								Object arg0 = args.get(i-flag0);
								
								NXLog.debug("inarg name = " + arg0.getClass());
								
								if(arg0.getClass().getName().contains("double") ||
										arg0.getClass().getName().contains("Double")){
									Double d = (Double)arg0;
									arrObjs.add(Long.valueOf(d.longValue()));
									
								}else if(arg0.getClass().getName().contains("String")){
									String str = (String)arg0;
									arrObjs.add(Long.valueOf(Long.parseLong(str)));
								}else{
									arrObjs.add(arg0);
								}
							}else if(p.getName().contains("double") ||
									p.getName().contains("Double")){
								
								// A Double passes through unchanged and a numeric string is
								// parsed, so "1.5" becomes 1.5.
								Object arg0 = args.get(i-flag0);
								
								NXLog.debug("inarg name = " + arg0.getClass());
								
								if(arg0.getClass().getName().contains("double") ||
										arg0.getClass().getName().contains("Double")){
									Double d = (Double)arg0;
									arrObjs.add(d);
								}else if(arg0.getClass().getName().contains("String")){
									String str = (String)arg0;
									arrObjs.add(Double.parseDouble(str));
								}else{
									arrObjs.add(arg0);
								}	
								
								
							}else if(p.getName().contains("boolean") ||
									p.getName().contains("Boolean")){
								
								
								Object arg0 = args.get(i-flag0);

								NXLog.debug("inarg name = " + arg0.getClass());
								
								
								// Gson already gives a Boolean for JSON true or false. Only
								// strings need parsing, and parseBoolean turns any value other
								// than "true" (ignoring case) into false.
								if(arg0.getClass().getName().contains("String")){
									
									String str = (String)arg0;
									
									arrObjs.add(Boolean.parseBoolean(str));
									
								}else{
									arrObjs.add(arg0);
								}
								
							}
							else {
								// Any other type receives the parsed element as is, such as a
								// String for a JSON string or an ArrayList for a nested array.
								Object arg0 = args.get(i-flag0);
								arrObjs.add(arg0);
								continue;
							}

						}
						
					}

					final Method method0 = m;
					
					// The call is made on the UI thread of the activity passed in. If invoke
					// fails, the stack trace is printed and no message is sent to Unity.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								method0.invoke(account,arrObjs.toArray());
								
								
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							} catch (InvocationTargetException e) {
								e.printStackTrace();
							}
						}
					});


					// Only the first overload whose arity matches is invoked. If no method
					// matches, the call ends without any callback.
					break;
				}
			}

		}
	}
	
	/**
	 * Lifecycle calls are passed on unchanged. The host activity has to forward them for the
	 * account to see them.
	 */
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		account.onActivityCreated(activity, savedInstanceState);
		
	}
	
	/**
	 * Forwards a new intent to the account.
	 */
	public void onNewIntent(Intent intent) {
		account.onNewIntent(intent);
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode,Intent data) {
		// Passes the listener from the latest makeLoginListener call. It is null if no login has
		// been requested through the reflection path yet.
		account.onActivityResult(activity, requestCode, resultCode, data, loginListener);
	}
	
	public void onRequestPermissionsResult (Activity activity, int requestCode, 
			String[] permissions, int[] grantResults) {
		
		account.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
		
	}
    /**
     * A separate entry point from ExecuteMethod. Its four callbacks map to four distinct Unity
     * message names, each suffixed with "$" and the call id.
     */
    public void showEndingBanner(Activity activity, final String callId) {
    	
    	account.showEndingBanner(activity, new NPEndingBannerListener() {
			
			@Override
			public void onBannerClick(Activity bannerActivity, String landInfo) {
				UnityPlayer.UnitySendMessage(NXP_UNITY_GAME_OBJECT, "OnEndingBannerClick", landInfo+"$"+callId);
				NXLog.debug("onbannerclick " + landInfo);
			}
			
			@Override
			public void onFailed(NXToyResult result) {
				UnityPlayer.UnitySendMessage(NXP_UNITY_GAME_OBJECT, "OnEndingBannerFailed", 
						new Gson().toJson(result)+"$"+callId);
				NXLog.debug(result.toString());
			}
			
			@Override
			public void onDismissBanner() {
				UnityPlayer.UnitySendMessage(NXP_UNITY_GAME_OBJECT, "OnEndingBannerDismiss", "$"+callId);
							NXLog.debug("onDismissBanner");
			}
			
			@Override
			public void onExit(Activity bannerActivity) {
				
				UnityPlayer.UnitySendMessage(NXP_UNITY_GAME_OBJECT, "OnEndingBannerExit", "$"+callId);
				NXLog.debug("OnExit");
				
			}
		});
	}
    

    /**
     * These getters return their values synchronously to the Java caller rather than through
     * UnitySendMessage.
     */
    public NXLocale.LOCALE getLocale() {
    	return account.getLocale();
    }

    public NXLocale.COUNTRY getCountry(){
    	return account.getCountry();
    }

    public int getLoginType() {
    	return account.getLoginType();
    }

    public String getUUID() {
    	return account.getUUID();
    }
    
 
    
    public boolean isEnableGamePlatform(){
    	return account.isEnableGamePlatform();
    }
    
    public String getNpOptionJsonStr(){
    	// The current options are serialized with Gson, the same serializer used to parse them in
    	// setOptions.
    	return new Gson().toJson(account.getOptions());
    }
    
    public String getCountryLetterCode(){
    	return account.getCountryLetterCode();
    }

}
