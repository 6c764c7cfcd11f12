/*
 * Opens the support screens for the current session: customer service, a grouped plate menu, a
 * terms list, account info and game info. Each show method either builds a dialog fragment from
 * JSON cached in NPCommonPrefCtl, or starts an async request made by NXToyRequestUtil and shows a
 * dialog from the Gson-serialized result on the activity's fragment manager. When a request fails,
 * it logs the result and shows an alert titled with its errorText. Global sessions route customer
 * service to plate group 0. The no-argument NPCommonPrefCtl.getInstance must already return an
 * instance when this manager is built.
 */
package kr.co.callalin.npaccount.plate;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.callalin.npaccount.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.callalin.core.log.NXLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.listener.NPPlateListener;
import kr.co.callalin.npaccount.pref.NPCommonPrefCtl;
import kr.co.callalin.npaccount.request.NXToyRequestUtil;
import kr.co.callalin.npaccount.session.NXToySessionManager;
import kr.co.callalin.toy.android.ui.baseplate.NPCustomerServiceDialog;
import kr.co.callalin.toy.android.ui.baseplate.NPGameInfoDialog;
import kr.co.callalin.toy.android.ui.baseplate.NPPlateDialog;
import kr.co.callalin.toy.android.ui.baseplate.NPTermsListDialog;
import kr.co.callalin.toy.android.ui.baseplate.NPUserInfoDialog;
import kr.co.callalin.toy.api.request.NXToyGetCustomerServiceInfoRequest;
import kr.co.callalin.toy.api.request.NXToyGetGameInfoRequest;
import kr.co.callalin.toy.api.request.NXToyGetPlateInfoRequest;
import kr.co.callalin.toy.api.request.NXToyGetTermsListRequest;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import kr.co.callalin.toy.api.request.NXToyRequestType;
import kr.co.callalin.toy.api.result.NXToyCustomerServiceInfoResult;
import kr.co.callalin.toy.api.result.NXToyGameInfoResult;
import kr.co.callalin.npaccount.plate.result.NXToyPlateInfoResult;
import com.callalin.core.requestpostman.result.NXToyResult;
import kr.co.callalin.npaccount.auth.result.NXToyTermsListResult;
import kr.co.callalin.npaccount.auth.result.model.NXToyBasePlate;

public class NXPlateManager {
	/**
	 * Shared instance created by getInstance; it is public, so any code can read or replace it.
	 */
	public static NXPlateManager instance;
	private NPCommonPrefCtl commonPrefCtl;
	/**
	 * Overwritten by every showPlate call with that call's listener, including null.
	 */
	private NPPlateListener plateListener;

    private NXToySessionManager sessionManager;
    private NXToyLocaleManager localeManager;

    /**
     * Loading dialog for the customer-service request, kept in a field so the request callback can
     * dismiss it.
     */
    private ProgressDialog csLoadDialog;

	/**
	 * Only the context from the first call is used; later calls return the existing instance and
	 * ignore their argument.
	 */
	public static NXPlateManager getInstance(Context context) {
		if(instance == null) {
			synchronized (NXPlateManager.class) {
				if(instance == null) {
					instance = new NXPlateManager(context);
				}
			}
		}
		return instance;
	}
	
	public NXPlateManager(Context context) {
		sessionManager = NXToySessionManager.getInstance(context);
		localeManager = NXToyLocaleManager.getInstance();
		// The no-argument getInstance returns null until NPCommonPrefCtl.getInstance(Context,
		// String) has run, so this field would be null and later preference calls would throw
		// NullPointerException.
		commonPrefCtl = NPCommonPrefCtl.getInstance();
	}

	public void showCustomerService(final Activity activity){
		showCustomerService(activity, null);
	}
	
	public void showCustomerService(final Activity activity , Map<String, Object> params){
		showCustomerService(activity, params, null);
	}
	
	public void showCustomerService(final Activity activity , final Map<String, Object> params, final NPPlateListener btnListener){
		String strParams = null;

		if (params != null && params.size() > 0) {
			try {
				strParams = new Gson().toJson(params);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		// strParams is only logged: with null or empty params it stays null and the log reads
		// "null".
		NXLog.debug(strParams+"");

		// Global sessions skip the request and open plate group 0 with the same params and
		// listener.
		if (sessionManager.getSession().isGlobal()) {
			showPlate(activity, 0, params, btnListener);
		} else {
			// The show is posted before the request starts, so the callback's dismiss is queued
			// after it on the UI thread.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					csLoadDialog = new ProgressDialog(activity);
					csLoadDialog.setOwnerActivity(activity);
					csLoadDialog.setCancelable(false);
					csLoadDialog.setMessage("Loading...");
					csLoadDialog.show();
				}
			});

			NXToyGetCustomerServiceInfoRequest getCustomerServiceRequest = (NXToyGetCustomerServiceInfoRequest) NXToyRequestUtil.create(NXToyRequestType.GetSvcInfoForCS, sessionManager);
			getCustomerServiceRequest.setListener(new NXToyRequestListener() {
				@Override
				public void onComplete(NXToyResult result) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (csLoadDialog != null && csLoadDialog.isShowing()) {
								csLoadDialog.dismiss();
							}
							// On success the cached customer-service JSON is replaced; on failure
							// the earlier cache, if any, is left as is.
							if (result.errorCode == 0) {
								NXToyCustomerServiceInfoResult.ResultSet customerServiceInfo = ((NXToyCustomerServiceInfoResult)result).result;
								commonPrefCtl.setCustomerService(new Gson().toJson(customerServiceInfo, NXToyCustomerServiceInfoResult.ResultSet.class));
							} else {
								NXLog.error(result.toString());
							}

							// The alert appears only when nothing was ever cached. A failed
							// request with an earlier cache goes to the else branch and shows
							// the cached value.
							if (commonPrefCtl.getCustomerService().equals("")) {
								new AlertDialog.Builder(activity)
										.setTitle(result.errorText)
										.setNegativeButton(localeManager.getString(R.string.confirm), null)
										.create()
										.show();
							} else {
								String customerServiceInfoString = commonPrefCtl.getCustomerService();
								// Gson turns null params into the string "null", which the dialog
								// receives as is.
								String paramsString = new Gson().toJson(params);
								NPCustomerServiceDialog customerServiceDialog = NPCustomerServiceDialog.newInstance(paramsString, customerServiceInfoString);
								customerServiceDialog.show(activity.getFragmentManager(), "NPCustomerServiceDialog");
							}
						}
					});
				}
			});

			getCustomerServiceRequest.execAsync();
		}
	}

	/**
	 * Uses group 0 and no listener.
	 */
	public void showPlate(Activity activity, Map<String, Object> params) {
		showPlate(activity, 0, params, null);
	}
	
	public void showPlate(Activity activity, int group, Map<String, Object> params) {
		showPlate(activity, group, params, null);
	}

	/**
	 * Checks the base plate cached for the current locale first and sends a request only when that
	 * cache is empty.
	 */
	public void showPlate(final Activity activity, final int group, final Map<String, Object> params, final NPPlateListener listener){
		plateListener = listener;
		String strParams = null;
		
		if (params != null && params.size() > 0) {
			try {
				strParams = new Gson().toJson(params);
			}catch (Exception e){
				
			}
		} else {
			// Empty or null params are logged as "{}"; a Gson failure leaves strParams null.
			strParams = "{}";
		}
		NXLog.debug(strParams+"");

		// Key is "basePlate_" plus the locale code, so each locale has its own cache.
		String basePlate = commonPrefCtl.getBasePlate(localeManager.getLocale().getLocaleCode());

		if (NXStringUtil.isNotNull(basePlate) ) {
			Type type = new TypeToken<ArrayList<NXToyBasePlate>>() {}.getType();
			List<NXToyBasePlate> basePlateList = (List<NXToyBasePlate>) NXJsonUtil.fromObject(basePlate, type);
			// The first entry whose group matches wins; if none matches, the method ends without a
			// dialog, an alert or a request.
			for ( int count = 0; count < basePlateList.size(); count++ ) {
				NXToyBasePlate nxToyBasePlate = basePlateList.get(count);
				if ( nxToyBasePlate.group == group ) {
					String plateInfoString = new Gson().toJson(nxToyBasePlate);
					// Serialized from params, not from strParams, so null params become "null"
					// here rather than "{}".
					String paramsString = new Gson().toJson(params);
					NPPlateDialog plateDialog = NPPlateDialog.newInstance(plateInfoString, paramsString);
					plateDialog.setPlateListener(listener);
					plateDialog.show(activity.getFragmentManager(), "NPPlateDialog");

					return;
				}
			}
		} else {

            // The fetched plate is only shown, never written to the base-plate cache.
            NXToyGetPlateInfoRequest plateInfoRequest = (NXToyGetPlateInfoRequest)NXToyRequestUtil.create(NXToyRequestType.GetPlateInfo, sessionManager);
            plateInfoRequest.setListener(new NXToyRequestListener() {
                @Override
                public void onComplete(NXToyResult result) {
                    // On success the dialog is shown directly in the callback; only the error
                    // alert goes through runOnUiThread.
                    if (result.errorCode == 0) {
                        NXToyPlateInfoResult.ResultSet plateInfo = ((NXToyPlateInfoResult)result).result;
						// Wraps title and items in an NXToyBasePlate carrying the requested group,
						// giving the dialog the same JSON shape as the cached path.
						NXToyBasePlate basePlateInfo = new NXToyBasePlate();
						basePlateInfo.group = group;
						basePlateInfo.items = plateInfo.items;
						basePlateInfo.title = plateInfo.title;

                        String plateInfoString = new Gson().toJson(basePlateInfo);
                        String parmasString = new Gson().toJson(params);
                        NPPlateDialog plateDialog = NPPlateDialog.newInstance(plateInfoString, parmasString);
                        plateDialog.setPlateListener(listener);
                        plateDialog.show(activity.getFragmentManager(), "NPPlateDialog");
                    } else {
                        NXLog.error(result.toString());
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new AlertDialog.Builder(activity)
                                        .setTitle(result.errorText)
                                        .setPositiveButton(localeManager.getString(R.string.confirm), null)
                                        .create()
                                        .show();
                            }
                        });
                    }
                }
            });
			// Group and listener must be set before execAsync sends the request.
			plateInfoRequest.setGroup(group);
            plateInfoRequest.execAsync();
		}
	}

	/**
	 * The title goes to the dialog only; the request itself is built from the session.
	 */
	public void showTermsList(final Activity activity, final String title) {
        NXToyGetTermsListRequest termsListRequest = (NXToyGetTermsListRequest) NXToyRequestUtil.create(NXToyRequestType.GetTermsList, sessionManager);
        termsListRequest.setListener(new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                if (result.errorCode == 0) {
                    NXToyTermsListResult.ResultSet termsList = ((NXToyTermsListResult)result).result;
                    NPTermsListDialog termsListDialog = NPTermsListDialog.newInstance(title);
                    termsListDialog.setTermsList(termsList.terms);
                    termsListDialog.show(activity.getFragmentManager(), "NPTermsListDialog");
                } else {
                    NXLog.error(result.toString());
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new AlertDialog.Builder(activity)
                                    .setTitle(result.errorText)
                                    .setPositiveButton(localeManager.getString(R.string.confirm), null)
                                    .create()
                                    .show();
                        }
                    });
                }
            }
        });

        // Terms method is set before execAsync so the request carries it.
        termsListRequest.setTermsMethod("baseplate");
        termsListRequest.execAsync();
    }

	/**
	 * A session type of -1 shows nothing at all, not even an alert.
	 */
	public void showMyAccount(Activity activity, String title){
		if ( sessionManager.getSession().getType() != -1 ) {
			NPUserInfoDialog userInfoDialog = NPUserInfoDialog.newInstance(title, sessionManager.getSession().getType());
			userInfoDialog.show(activity.getFragmentManager(), "NPUserInfoDialog");
		}
	}

	/**
	 * The game info result is passed to the dialog as a JSON string.
	 */
	public void showGameInfo(final Activity activity) {
        NXToyGetGameInfoRequest gameInfoRequest;
		gameInfoRequest = (NXToyGetGameInfoRequest) NXToyRequestUtil.create(NXToyRequestType.GetGameInfo, sessionManager);

		gameInfoRequest.setListener(new NXToyRequestListener() {
			@Override
			public void onComplete(NXToyResult result) {
				if (result.errorCode == 0) {
					NXToyGameInfoResult.ResultSet gameInfo = ((NXToyGameInfoResult)result).result;
					String gameInfoString = new Gson().toJson(gameInfo);
					NPGameInfoDialog gameInfoDialog = NPGameInfoDialog.newInstance(gameInfoString);
					gameInfoDialog.show(activity.getFragmentManager(), "NPGameInfoDialog");
				} else {
					NXLog.error(result.toString());
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							new AlertDialog.Builder(activity)
									.setTitle(result.errorText)
									.setPositiveButton(localeManager.getString(R.string.confirm), null)
									.create()
									.show();
						}
					});
				}
			}
		});

		gameInfoRequest.execAsync();
	}
}
