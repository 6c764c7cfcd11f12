/*
 * Keeps client-wide settings in one SharedPreferences file, named "NPACommon." plus the clientID,
 * or "NPACommon" alone when clientID is null. One instance is created by getInstance(Context,
 * String) with the application context; the no-argument getInstance returns null until then. The
 * preference file and a single editor are created lazily on first use and shared by every
 * accessor. Each setter writes one key and commits synchronously. Each getter returns a fixed
 * default when the key is missing: "", false, 0, -1, or "[]" for optionUseMemberships.
 */
package kr.co.callalin.npaccount.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import com.callalin.core.log.NXLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

public class NPCommonPrefCtl {
	
	private static NPCommonPrefCtl instance;
	
	private Context context;
	private String clientID;
	private String androidID;
	private SharedPreferences pref;
	/**
	 * File name prefix; getPref appends "." and the clientID when there is one.
	 */
	private String NAME = "NPACommon";
	private SharedPreferences.Editor editor;

	/**
	 * ANDROID_ID is read once here; getAndroidID returns this copy and does not read it again.
	 */
	public NPCommonPrefCtl(Context c, String clientID) {
		this.context = c;
		this.clientID = clientID;
		this.androidID = Settings.Secure.getString(c.getContentResolver(),Settings.Secure.ANDROID_ID);
	}
	
	/**
	 * Only the first call's context and clientID are used; later calls return the existing
	 * instance unchanged.
	 */
	public static NPCommonPrefCtl getInstance(Context c, String clientID){
		if(instance == null){
			synchronized (NPCommonPrefCtl.class) {
				if(instance == null)
					instance = new NPCommonPrefCtl(c.getApplicationContext(), clientID);
			}
		}

		return instance;
	}
	
	public String getAndroidID(){
		return this.androidID;
	}
	
	/**
	 * Returns null until the two-argument getInstance has created the instance.
	 */
	public static NPCommonPrefCtl getInstance(){
		if(instance == null)
			return null;
		
		return instance;
	}
	
	/**
	 * Example: clientID "abc" opens the file "NPACommon.abc"; the name is fixed at first use, and
	 * MODE_PRIVATE limits it to this app.
	 */
	private SharedPreferences getPref(){
		if(pref == null){
			synchronized (NPCommonPrefCtl.class) {
				if(clientID != null ){
					pref = context.getSharedPreferences(NAME + "." + clientID, Context.MODE_PRIVATE);	
				}else{
					pref = context.getSharedPreferences(NAME , Context.MODE_PRIVATE);
				}
			}
		}
		
		return pref;
	}
	
	/**
	 * One editor is reused for every write, and each setter commits right away, so no change waits
	 * for a later call.
	 */
	private SharedPreferences.Editor getEditor(){
		if(editor == null){
			synchronized (NPCommonPrefCtl.class) {
				editor = getPref().edit();	
			}
		}
		
		return editor;
	}
	
	/**
	 * Clears every key in this file, including cached customer-service data, base plates and
	 * banner dates.
	 */
	public void removeAll(){
		this.getEditor().clear().commit();
	}
	
	public String getServiceID(){
		return this.getPref().getString("serviceID", "");
	}
	
	public void  setServiceID(String serviceID){
		this.getEditor().putString("serviceID", serviceID).commit();
	}
	
	public String getCustomerService(){
		return this.getPref().getString("customerService", "");
	}
	
	public void setCustomerService(String customerService){
		this.getEditor().putString("customerService", customerService).commit();
	}
	
	public String getCountry(){
		return this.getPref().getString("country", "");
	}
	
	public void setCountry(String country){
		this.getEditor().putString("country", country).commit();
	}

	@Deprecated
	public String getLanguage(){
		return this.getPref().getString("language", "");
	}

	@Deprecated
	public void setLanguage(String language){
		this.getEditor().putString("language", language).commit();
	}

	public String getLocale(){
		return this.getPref().getString("locale", "");
	}

	public void setLocale(String locale){
		this.getEditor().putString("locale", locale).commit();
	}
	
	public String getClientID(){
		return this.getPref().getString("client_id", "");
	}
	
	public void setClientID(String client_id){
		this.getEditor().putString("client_id", client_id).commit();
	}
	
	public void setIsTermsOfAgree(boolean isTermsOfAgree){	
		this.getEditor().putBoolean("isTermsOfAgree", isTermsOfAgree).commit();
	}

	public boolean getIsTermsOfAgree(){
		return this.getPref().getBoolean("isTermsOfAgree", false);
	}
	
	public String getSaveTerms(){
		return this.getPref().getString("saveTerms", "");
	}
	
	public void setSaveTerms(String terms){
		this.getEditor().putString("saveTerms", terms).commit();		
	}
	
	/**
	 * One key per banner serial number: sn 7 reads "banner_7".
	 */
	public String getNotShowDateForBanner(int sn){
		return this.getPref().getString("banner_" + sn, "");
	}
	
	public void setNotShowDateForBanner(int sn, String endDate){
		this.getEditor().putString("banner_" + sn, endDate).commit();
	}
	
	public void setUUID(String uuid){
		this.getEditor().putString("uuid", uuid).commit();
	}
	
	public String getUUID(){
		return this.getPref().getString("uuid", "");
	}
	
	public int getPushAgree(){
		return this.getPref().getInt("pushAgree", 0);
	}
	
	public void setPushAgree(int isPushAgree){
		this.getEditor().putInt("pushAgree", isPushAgree).commit();
	}

	public void setServiceTitle(String serviceTitle){
		this.getEditor().putString("serviceTitle", serviceTitle).commit();
	}

	public String getServiceTitle(){
		return this.getPref().getString("serviceTitle", "");
	}
	 
	public void setLoginUIType(String loginUIType){
		this.getEditor().putString("loginUIType", loginUIType).commit();
	}

	public String getLoginUIType(){
		return this.getPref().getString("loginUIType", "");
	}

	/**
	 * A value that isNotNull accepts is parsed as an int, so non-numeric text throws
	 * NumberFormatException. Any other value stores -1, the same as the getter's default.
	 */
	public void setNxkATL(String nxkAtl){
		if (NXStringUtil.isNotNull(nxkAtl)) {
			this.getEditor().putInt("nxkATL", Integer.parseInt(nxkAtl)).commit();
		} else {
			this.getEditor().putInt("nxkATL", -1).commit();
		}
	}

	public int getNxkATL(){
		return this.getPref().getInt("nxkATL", -1);
	}
	 
	/**
	 * A null id is ignored and the stored value is kept.
	 */
	public void setServiceClientId(String serviceClientId) {
		if(serviceClientId != null){
			this.getEditor().putString("serviceClientId", serviceClientId).commit();
		}
	} 

	public String getServiceClientId() {
		String serviceClientId = this.getPref().getString("serviceClientId", "");
		return serviceClientId == null ? "" : serviceClientId;
	}

	public void setUseMemberships(String useMemberships){
		this.getEditor().putString("useMemberships", useMemberships).commit();
	}

	public String getUseMemberships(){
		return this.getPref().getString("useMemberships", "");
	}
	
	public String getEndingBanner(){
		return this.getPref().getString("endingBanner", "");
	}
	
	public void setEndingBanner(String endingbanner){
		this.getEditor().putString("endingBanner", endingbanner).commit();		
	}
	
	public void setAdditionalTermsAgree(String additionalTermsAgree){
		this.getEditor().putString("additionalTermsAgree", additionalTermsAgree).commit();
	}
	
	public String getAdditionalTermsAgree(){
		return this.getPref().getString("additionalTermsAgree", "");
	}
	
	/**
	 * NXPlateManager passes the locale code as country, so each locale gets its own "basePlate_"
	 * entry.
	 */
	public void setBasePlate(String country, String basePlate){
		this.getEditor().putString("basePlate_" + country, basePlate).commit();
	}
	
	public String getBasePlate(String country){
		return this.getPref().getString("basePlate_"+country, "");
	}
	
	public void setInitCountryFlag(String country){
		this.getEditor().putString("userCountry", country).commit();
	}

	public String getInitCountryFlag(){
		return this.getPref().getString("userCountry", "");
	}
	
	/**
	 * Stored as a long; the getter returns 0 when it was never set.
	 */
	public void setPhoneNumberSaveTime(long time){
		this.getEditor().putLong("phoneNumberSaveTime", time).commit();
	}
	
	public long getPhoneNumberSaveTime(){
		return this.getPref().getLong("phoneNumberSaveTime", 0);
	}

	public void setAdvertisingId(String advertisingId){
		this.getEditor().putString("advertisingId", advertisingId).commit();
	}
	
	public String getAdvertisingId(){
		return this.getPref().getString("advertisingId", "");
	}

	public boolean getIsDebugMode() {
		return this.getPref().getBoolean("isDebugMode", false);
	}

	public void setIsDebugMode(boolean isDebugMode) {
		this.getEditor().putBoolean("isDebugMode", isDebugMode).commit();
	}

	public void setUseGCID(boolean useGcid) {
		this.getEditor().putBoolean("useGcid", useGcid).commit();
	}

	public boolean getUseGCID() {
		return this.getPref().getBoolean("useGcid", false);
	}

	public void setOptionUseMemberships(String useMemberships){
		this.getEditor().putString("optionUseMemberships", useMemberships).commit();
	}

	public String getOptionUseMemberships(){
		// The "[]" default decodes to an empty list, which sends getDefaultLoginTypeList to its
		// fallback.
		return this.getPref().getString("optionUseMemberships", "[]");
	}

	public void setSkipPushAgree(int skipPushAgree){
		this.getEditor().putInt("skipPushAgree", skipPushAgree).commit();
	}

	public int getSkipPushAgree(){
		return this.getPref().getInt("skipPushAgree", 0);
	}


	/**
	 * Prefers optionUseMemberships and falls back to useMemberships when the first list is null or
	 * empty. Example: option "[]" and useMemberships "[1,2]" give [1,2]. When useMemberships is
	 * unset, the first decode's result is returned unchanged.
	 */
	public ArrayList<Integer> getDefaultLoginTypeList() {
		String optionStrUseMembership = getOptionUseMemberships();
		NXLog.debug("optionStrUseMembership:" + optionStrUseMembership);
		Type type = new TypeToken<ArrayList<Integer>>() {}.getType();
		ArrayList<Integer> useMembershipList = (ArrayList<Integer>) NXJsonUtil.fromObject(optionStrUseMembership, type);
		NXLog.debug("optionUseMembershipList:" + useMembershipList);
		if ( useMembershipList == null || useMembershipList.size() < 1 ) {
			String strUseMemberships = getUseMemberships();
			if ( NXStringUtil.isNotNull(strUseMemberships)) {
				useMembershipList = (ArrayList<Integer>) NXJsonUtil.fromObject(strUseMemberships, type);
			}
		}
		return useMembershipList;
	}
}
