/*
 * Keeps SDK settings for one app in a private SharedPreferences file, exposed as a single shared
 * instance, plus three in-memory values: Android ID, device model and OS code. The preference
 * field is null until initialize runs, so any accessor called before it throws
 * NullPointerException. Each setter commits at once, and each getter returns a fixed default when
 * its key is absent. Some keys are built per banner, locale or npsn, and the login-type list is
 * read from two JSON keys with a fallback.
 */
package com.callalin.core.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import com.google.gson.reflect.TypeToken;
import com.callalin.core.log.NXLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToyApplicationInfoUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class NXToyCommonPreferenceController {
	/**
	 * Base file name; initialize appends the service ID so that each service gets its own
	 * preference file.
	 */
	private String NAME = "NPACommon";
	private SharedPreferences preference;
	private String androidID;
	private String deviceModel;
	private String os;
	
	/**
	 * The holder class is loaded on the first getInstance call, and JVM class initialization
	 * guarantees a single instance even when threads race.
	 */
	public static NXToyCommonPreferenceController getInstance() {
		return SingleTone.instance;
	}
	
	private static class SingleTone {
		private static final NXToyCommonPreferenceController instance = new NXToyCommonPreferenceController();
	}
	
	public void initialize(Context _context) {
		 // prefName뒤에 serviceID 를 붙여준다.
        NXToyApplicationInfoUtil appUtil = new NXToyApplicationInfoUtil();
        String serviceID = appUtil.getServiceID(_context);
        String prefName;
        // For example, service ID "123" yields the file "NPACommon.123", while a null ID falls
        // back to "NPACommon".
        if( serviceID != null )
            prefName = NAME + "." + serviceID;
        else
            prefName = NAME;
        
		preference = _context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		androidID = Settings.Secure.getString(_context.getContentResolver(), Settings.Secure.ANDROID_ID);
		
		
		//최초 실행시 혹은 UUID 값이 없을경우 각 값을 세팅한다.
		String uuid = preference.getString("uuid", "");
		// The UUID is generated only when the stored value is absent, so it stays the same across
		// launches until removeAll clears it.
		if ( NXStringUtil.isNotNull(uuid) == false )
			setUUID( UUID.randomUUID().toString() );
		
		// This logs the value read before generation, so on a first run it prints the empty
		// default rather than the new UUID.
		NXLog.debug("Set uuid : \n" + uuid);
		
		// Country and locale are filled from the device locale only when empty, so values saved
		// earlier through the setters survive restarts.
		if ( getCountry().equals("") )
			setCountry( Locale.getDefault().getCountry() );
		
		NXLog.debug("Set default country : \n" + getCountry());
		
		if ( getLocale().equals("") )
			setLocale( Locale.getDefault().toString() );
		
		NXLog.debug("Set default locale : \n" + getLocale());
		
		
		// Unlike uuid, uuid2 is overwritten with the current ANDROID_ID on every initialize.
		setUUID2(Settings.Secure.getString(_context.getContentResolver(), Settings.Secure.ANDROID_ID));
		deviceModel = Build.MODEL;
		// deviceModel and os are held only in memory and reset on each initialize, so
		// setDeviceModel and setOs last only until the next call.
		os = "A";


		String clientID = appUtil.getCliendID(_context);
		setClientID(clientID);
	
	}
	
	
	public String getAndroidID() {
		return androidID;
	}
	
	/**
	 * The class lock covers only the edit() call; the put and commit that callers chain onto the
	 * editor run after the lock is released.
	 */
	private SharedPreferences.Editor getEditor(){
		synchronized(NXToyCommonPreferenceController.class){
			return preference.edit();
		} 
	}
	public void removeAll(){
		// This removes every key, including uuid, so the next getUUID call creates and stores a
		// new identifier.
		getEditor().clear().commit();
	}
	public String getCustomerService (){
		return preference.getString("customerService", "");
	}
	public void setCustomerService(String _customerService){
		// commit writes synchronously and returns a success flag, which every setter here ignores.
		getEditor().putString("customerService", _customerService).commit();
	}
	public String getCountry(){
		return preference.getString("country", "");
	}
	public void setCountry (String _country){
		getEditor().putString("country", _country).commit();
	}
	public String getDeviceModel() {
		return deviceModel;
	}
	
	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}
	
	@Deprecated
	public String getLanguage(){
		return preference.getString("language", "");
	}
	
	@Deprecated
	public void setLanguage(String _language){
		getEditor().putString("language", _language).commit();
	}
	
	public String getLocale(){
		return preference.getString("locale", "");
	}
	
	public void setLocale(String _locale){
		getEditor().putString("locale", _locale).commit();
	}
	
	public String getClientID(){
		return preference.getString("client_id", "");
	}
	public void setClientID(String client_id){
		getEditor().putString("client_id", client_id).commit();
	}
	
	public boolean getIsTermsOfAgree (){
		return preference.getBoolean("isTermsOfAgree", false);
	}
	public void setIsTermsOfAgree(boolean _serverTermsOfAgree){
		getEditor().putBoolean("isTermsOfAgree", _serverTermsOfAgree).commit();
	}
	
	public String getSaveTerms (){
		return preference.getString("saveTerms", "");
	}
	public void setSaveTerms(String _saveTerms){
		
		//json 사용 중
		getEditor().putString("saveTerms", _saveTerms).commit();
	}
	
	/**
	 * Keys are built per banner serial, so sn 7 reads "banner_7"; a banner never marked returns
	 * "".
	 */
	public String getNotShowDateForBanner( int sn ){
		String key = "banner_" + sn;
		return preference.getString( key, "" );
	}
	public void setNotShowDateForBanner(int sn, String _yyyyMMdd ){
		/**
		 * 배너별 다시 보지 않기 yyyyMMdd를 preference에 저장함
		 */
		String key = "banner_" + sn;
		getEditor().putString(key, _yyyyMMdd).commit();
	}
	
	/**
	 * The check and the generation run under the class lock, so concurrent callers cannot store
	 * two different UUIDs. setUUID re-enters the same lock through getEditor, which works because
	 * Java monitors are reentrant.
	 */
	public String getUUID (){
		synchronized(NXToyCommonPreferenceController.class){
			String uuid = preference.getString("uuid", "");
			NXLog.debug("Get UUID : \n" + uuid);
			
			if ( NXStringUtil.isNotNull(uuid) == false  ){
				NXLog.debug("UUID not exist. get uuid from storage.");
				uuid = UUID.randomUUID().toString();
				NXLog.debug("MakeUUID : \n " + uuid);
				setUUID(uuid);
			}
				
			return uuid;
		}
	}
	
	public void setUUID(String _uuid){
		getEditor().putString("uuid", _uuid).commit();
	}
	
	public String getUUID2(){
		return preference.getString("uuid2", "");
	}
	
	public void setUUID2(String _uuid2){
		getEditor().putString("uuid2", _uuid2).commit();
	}
	public int getPushAgree(){
		return preference.getInt("pushAgree", 0);
	}

	public void setPushAgree(int _i){
		getEditor().putInt("pushAgree", _i).commit();
	}
	public String getServiceTitle(){
		return preference.getString("serviceTitle", "");
	}
	public void setServiceTitle(String _v){
		getEditor().putString("serviceTitle", _v).commit();
	}
	public String getLoginUIType(){
		return preference.getString("loginUIType", "");
	}
	public void setLoginUIType(String _v){
		getEditor().putString("loginUIType", _v).commit();
	}
	
	/**
	 * A value of -1 means nothing has been stored, or setNxkATL received an empty value.
	 */
	public int getNxkATL(){
		return preference.getInt("nxkATL", -1);
	}
	/**
	 * A string such as "3" is parsed and stored as 3. A null or empty value stores -1, and
	 * non-numeric text makes Integer.parseInt throw NumberFormatException before anything is
	 * written.
	 */
	public void setNxkATL(String _v){
		/*
		  -1 은 초기상태이다.
		 */
		if ( NXStringUtil.isNotNull(_v) )
			getEditor().putInt("nxkATL", Integer.parseInt(_v) ).commit();
		else
			getEditor().putInt("nxkATL", -1 ).commit();
		
	}
	public String getServiceClientId(){
		String clientId = preference.getString("serviceClientId", "");
		if( clientId == null )
			clientId = "";
		return clientId;
	}
	public void setServiceClientId(String _v){
		// A null argument is ignored, so the previously stored value is kept rather than cleared.
		if( _v != null )
			getEditor().putString("serviceClientId", _v).commit();
	}
	
	public void setUseMemberships(String useMemberships) {
		getEditor().putString("useMemberships", useMemberships).commit();
	}
	public String getUseMemberships() { 
		return preference.getString("useMemberships", "");
	}
	
	/**
	 * 게임 종료 배너 정보 저장
	 */
	public void setEndingBanner(String endingbanner) {
		getEditor().putString("endingBanner", endingbanner).commit();
	}
	
	public String getEndingBanner() { 
		return preference.getString("endingBanner", "");
	}
	
	public void setAdditionalTermsAgree(String additionalTermsAgree) {
		getEditor().putString("additionalTermsAgree", additionalTermsAgree).commit();
	}
	
	public String getAdditionalTermsAgree() {
		return preference.getString("additionalTermsAgree", "");
	}
	
	/**
	 * locale별 Base Plate 정보 보관
	 */
	public void setBasePlate(String locale, String basePlate) {
		// The key includes the locale, so "ko_KR" is stored under "basePlate_ko_KR", and each
		// locale keeps its own entry.
		getEditor().putString("basePlate_"+locale, basePlate).commit();
	}
	
	public String getBasePlate(String locale) {
		return preference.getString("basePlate_"+locale, "");
	}
	
	
	/**
	 * user country code 값 저장
	 */
	public String getInitCountryFlag() {
		// This uses the key "userCountry", which is separate from the "country" key that
		// initialize fills.
		return preference.getString("userCountry", "");
	}
	
	public void setInitCountryFlag(String country) {
		getEditor().putString("userCountry", country).commit();
	}
	
	public long getPhoneNumberSaveTime() {
		// Returns 0 when no save time has been recorded.
		return preference.getLong("phoneNumberSaveTime", 0);
	}
	
	public void setPhoneNumberSaveTime(long date) {
		getEditor().putLong("phoneNumberSaveTime", date).commit();
	}
	
	public String getAdvertisingId() {
		return preference.getString("advertisingId", "");
	}
	
	public void setAdvertisingId(String advertisingId) {
		getEditor().putString("advertisingId", advertisingId).commit();
	}
	
	public boolean getIsDebugMode(){
		return preference.getBoolean("isDebugMode", false);
	}
	
	public void setIsDebugMode(boolean isDebugMode){
		getEditor().putBoolean("isDebugMode", isDebugMode).commit();
	}
	/******************************************************
	 * gcid 사용 여부
	 */
	public boolean getUseGCID() {
		return preference.getBoolean("useGcid", false);
	}
	
	public void setUseGCID(boolean useGcid) {
		getEditor().putBoolean("useGcid", useGcid).commit();
	}
	
	/**
	 * login option 관련 세팅
	 */
	public String getOptionUseMemberships() {
		// The default "[]" parses to an empty list, which makes getDefaultLoginTypeList fall back
		// to useMemberships.
		return preference.getString("optionUseMemberships", "[]");
	}
	
	public void setOptionUseMemberships(String useMemberships) {
		getEditor().putString("optionUseMemberships", useMemberships).commit();
	}
	
	/**
	 * login option 관련 세팅	
	 */
	public int getGoogleSignInInsteadOfGcidLogin() {
		return preference.getInt("googleSignInInsteadOfGcidLogin", 0);
	}
	
	public void setGoogleSignInInsteadOfGcidLogin(int googleSignInInsteadOfGcidLogin) {
		getEditor().putInt("googleSignInInsteadOfGcidLogin", googleSignInInsteadOfGcidLogin).commit();
	}
	
	public int getUseNgsm() {
		return preference.getInt("useNgsm", 0);
	}
	
	public void setUseNgsm(int useNgsm) {
		getEditor().putInt("useNgsm", useNgsm).commit();
	}
	
	/**
	 * The login-type list is read from optionUseMemberships first. For example, "[]" there with
	 * "[1,2]" in useMemberships returns [1,2]. When both are empty, the first parse result is
	 * returned, and callers may receive an empty list or whatever NXJsonUtil returns for
	 * unparsable text.
	 */
	public List<Integer> getDefaultLoginTypeList() {
		String strUseMembership = getOptionUseMemberships();
		NXLog.debug("Option Membership : \n" + strUseMembership);

		// The anonymous TypeToken subclass keeps the generic ArrayList<Integer> type, which Gson
		// needs to build Integer elements.
		Type type = new TypeToken<ArrayList<Integer>>(){}.getType();
		List<Integer> useMembershipList = (List<Integer>) NXJsonUtil.fromObject(strUseMembership, type);
		NXLog.debug("Use Membership List : \n" + useMembershipList);
		
		//option 이 비거나 파싱되지 않으면 useMemberships에 값이 혹시 있다면 쓰도록
		if ( useMembershipList == null || useMembershipList.size() < 1 ) {
			strUseMembership = getUseMemberships();
			if (NXStringUtil.isNotNull(strUseMembership)) {
				useMembershipList = (List<Integer>) NXJsonUtil.fromObject(strUseMembership, type);
			}
		}
		return useMembershipList;
	}
	
	// push policy json 저장
	public String getPushPolicies() {
		return preference.getString("nxpPushPolicies", "");
	}
	
	public void setPushPolicies(String policyJsonStr) {
		getEditor().putString("nxpPushPolicies", policyJsonStr).commit();
	}
	
	public int getTermsApiVer() {
		// Both API version getters default to 1 when no version has been stored.
		return preference.getInt("termsApiVer", 1);
	}
	
	public void setTermsApiVer(int apiVer) {
		getEditor().putInt("termsApiVer", apiVer).commit();
	}
	
	public int getPolicyApiVer() {
		return preference.getInt("policyApiVer", 1);
	}
	
	public void setPolicyApiVer(int apiVer) {
		getEditor().putInt("policyApiVer", apiVer).commit();
	}
	
	public boolean getHasPhoneNumberFlag(long npsn) {
		// The npsn is appended without a separator, so npsn 42 reads "hasPhoneNumberFlag42"; an
		// absent key yields true.
		return preference.getBoolean("hasPhoneNumberFlag" + npsn, true);
	}
	
	public void setHasPhoneNumberFlag(long npsn, boolean hasPhoneNumberFlag) {
		getEditor().putBoolean("hasPhoneNumberFlag" + npsn, hasPhoneNumberFlag).commit();
	}
	
	public int getAppVersionCode() {
		// Returns -1 until a version code has been saved, which lets callers tell a first run
		// apart from a stored code.
		return preference.getInt("appVersionCode", -1);
	}
	
	public void setAppVersionCode(int appVersionCode) {
		getEditor().putInt("appVersionCode", appVersionCode).commit();
	}
	
	public String getAppId() {
		return preference.getString("appId", "");
	}
	
	public void setAppId(String appId) {
		getEditor().putString("appId", appId).commit();
	}
	
}
