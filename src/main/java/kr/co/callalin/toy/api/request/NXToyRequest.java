/*
 * Builds, encrypts and sends one request to the server, then turns the encrypted reply into a
 * result object for a listener. A subclass fills the body fields and extra headers and may choose
 * a result class. exec then runs onPreExec, sets fixed and subclass headers, sends the encrypted
 * JSON body and passes itself to the network as the callback. The network answers through
 * onComplete or onError, which build a result and hand it to onPostExec, which localizes the error
 * text and calls the listener. Network-type errors re-run exec up to three times, counted in the
 * shared reTryConnectionCount field.
 */
package kr.co.callalin.toy.api.request;

import com.callalin.platform.store.billing.Constants;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.callalin.core.log.NXLog;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import kr.co.callalin.toy.api.request.error.NXToyErrorText;
import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.toy.api.request.tools.crypt.NXToyCrypt;
import kr.co.callalin.toy.api.request.tools.net.NXToyNetwork;
import kr.co.callalin.toy.api.request.tools.net.NXToyNetworkListener;
import kr.co.callalin.toy.api.request.tools.platforminfo.NXToyPlatformInfo;
import kr.co.callalin.toy.api.request.tools.result.NXToyResultMaker;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToySession;

/**
 * NXToyRequest class. 요청을 생성하고 서버에 네트워크 요청을 하는 클래스
 *
 */
public abstract class NXToyRequest implements NXToyNetworkListener {

	/**
	 * Zero is success; every other constant is an errorCode value that callers compare against,
	 * and some are set by this class itself.
	 */
	public static final int CODE_SUCCESS 							= 0;
	
	/**
	 * Only the parse codes 10001 to 10003 and 10016 are set here, in onComplete, one per failure
	 * stage: empty bytes, a null reply string, a parse exception, a null parsed result.
	 */
	public static final int CODE_PARSE_ERR1 						= 10001;
	public static final int CODE_PARSE_ERR2 						= 10002;
	public static final int CODE_PARSE_ERR3 						= 10003;
	/**
	 * Together with 10007 to 10010, these are the codes onError treats as retryable network
	 * failures.
	 */
	public static final int CODE_INVALID_NETWORK 					= 10004;
	public static final int CODE_INVALID_ARGS	 					= 10005;
	public static final int CODE_LOGIN_USER_CANCELED     		    = 10006;
	public static final int CODE_NETWORK_CANCELED            	    = 10007;	
	public static final int CODE_NETWORK_TIMEOUT 					= 10008;
	public static final int CODE_NETWORK_UNAVAILABLE 				= 10009;
	public static final int CODE_NETWORK_CONNECTION_LOST 			= 10010;
	public static final int CODE_ALREADY_LOGIN                      = 10011;
	public static final int CODE_RECOVERY_USER_WRONG_ID_PW_ERROR    = 10012;
	public static final int CODE_RECOVERY_USER_CANCELED          	= 10013;	
	public static final int CODE_PUT_COUPON_USER_CANCELED  		    = 10101;
	public static final int CODE_SETTLEMENT_FUND_USER_CANCELED      = 10102;
	public static final int CODE_SETTLEMENT_FUND_DISAGREE           = 10103;
	
	public static final int CODE_MEMBERSHIP_INFO_NOT_FOUND          = 10104;
	public static final int CODE_PARSE_ERR4 	                 	= 10016;
	
	public static final int CODE_NPSN_NOT_FOUND 					= 1203;
	public static final int CODE_EMAIL_LOGIN_PASSWORD_INVAILD       = 1405;
	
	//user center
	//임시회원
	public static final int CODE_USING_NPSN_USER                    = 1201;
	public static final int CODE_USING_NPSN_USER_NEED_RESOLVE       = 1202;
	public static final int CODE_WITHDRAWAL_PROCESSING_BY_THE_USER  = 1301;
	
	

	public static final int CODE_USER_CANCEL 					    = 99999;
	
	//web기반 인증
	public static final int CODE_NEED_AUTH                          = 2012; // need token resolve
	public static final int CODE_NEED_CHANNELING_AGREE              = 2091;
	public final static int CODE_UNSUPPORTED 						= 92002;
    public final static int CODE_PERMISSION_DENIED 					= 92000;
    
	
	public static final int CODE_HAVENT_SHOW_BANNER		            = 90002;	
	
	/**
	 *  배너 광고 오류
	 */
	public static final int CODE_NOT_REGISTERED_BANNER 				= 90001;
    public static final int CODE_FAILED_FIND_POLICY 				= 93000;    
    
	public static final int CODE_FAILED_GET_GOOGLE_ACCOUNT          = 90010;
	public static final int CODE_USER_CANCEL_LINK_GOOGLE_ACCOUNT    = 90011;
	public static final int CODE_NOT_LOGINED_NEXON_COM              = 90012;
	public static final int CODE_GOOGLE_PLAY_SERVICE_UNAVAILABLE    = 90013;
	public static final int CODE_UNAUTHORIZED_LOGIN_TYPE            = 90014;
	public static final int CODE_NOT_FOUND_LOGIN_INFO               = 90015;
	public static final int CODE_TEMP_SNS_NOT_CONNECTED             = 90016;
	public static final int CODE_NEED_TO_GET_USER_INFO              = 90017;
	public static final int CODE_FAILED_GET_PHONE_NUMBER            = 93001;
	public static final int CODE_NOT_GOLBAL_OR_NOT_KOREA            = 93002;

	/**
	 * 백업,복원 관련 오류
	 */
	public static final int CODE_BACKUP_NOT_GUEST_USER 			    = 90101;
	public static final int CODE_RESTORE_NOT_SIGNUP 				= 90102;
	public static final int CODE_RESTORE_CODE_INVALID 				= 90103;
	public static final int CODE_BACKUP_CANCEL 						= 90104;
	public static final int CODE_RESTORE_CANCEL 					= 90105;
	public static final int CODE_RESTORE_FAIL_EMAIL_MIGRATION 	    = 90106;
	public static final int CODE_BACKUP_FAIL_EMAIL_USING            = 90107;
	public static final int CODE_ALREADY_USING_EMAIL 			    = 90100;
	
	public static final int CODE_GET_ADVERTISING_FAILED             = 90618;
	
	
	/**
	 * Billing codes take their values from the billing error enum at class load, so they follow
	 * whatever numbers that enum defines.
	 */
	public static final int CODE_BILLING_UNKNOWN_ERR 					     = Constants.ErrorCode.UnknownError.getValue();
	public static final int CODE_BILLING_NETWORK_ERR 						 = Constants.ErrorCode.NetworkError.getValue();
	public static final int CODE_BILLING_INTERNAL_PARSE_ERR 				 = Constants.ErrorCode.InternalParseError.getValue();
	public static final int CODE_PARAMETER_INVALID_ERR 					     = Constants.ErrorCode.ParameterInvalidError.getValue();
	
	public static final int CODE_BILLING_STORE_INITIALIZE_FAIL 			     = Constants.ErrorCode.StoreInitializeFailError.getValue();
	public static final int CODE_BILLING_STORE_USER_SETTING_ERR 			 = Constants.ErrorCode.StoreUserSettingError.getValue();
	public static final int CODE_BILLING_INVALID_TRANSACTION_STATE_ERR 	     = Constants.ErrorCode.BillingInvalidTransactionStateError.getValue();
	public static final int CODE_BILLING_PARAMETER_INVALID_ERR 	         	 = Constants.ErrorCode.BillingParameterInvalidError.getValue();
	public static final int CODE_BILLING_VENDOR_PURCHASE_USER_CANCEL 		 = Constants.ErrorCode.BillingVendorPurchaseUserCancel.getValue();
	public static final int CODE_BILLING_ITEM_NOT_VENDOR_CONSUMED_ERR 	     = Constants.ErrorCode.BillingItemNotVendorConsumedError.getValue();
	public static final int CODE_BILLING_VENDOR_ERR 						 = Constants.ErrorCode.BillingVendorError.getValue();
	public static final int CODE_BILLING_VENDOR_SERVICE_UNAVAILABLE_ERR 	 = Constants.ErrorCode.BillingVendorServiceUnavailableError.getValue();
	public static final int CODE_BILLING_VENDOR_UNAVAILABLE_ERR 	     	 = Constants.ErrorCode.BillingVendorUnavailableError.getValue();
	
	public static final int CODE_BILLING_VENDOR_ITEM_UNAVAILABLE_ERR 	     = Constants.ErrorCode.BillingVendorItemUnavailableError.getValue();
	public static final int CODE_BILLING_VENDOR_DEVELOPER_ERR 			     = Constants.ErrorCode.BillingVendorDeveloperError.getValue();
	public static final int CODE_BILLING_VENDOR_ITEM_NOT_OWNED 		         = Constants.ErrorCode.BillingVendorItemNotOwned.getValue();
	public static final int CODE_BILLING_VENDOR_ACCOUNT_INVALID_ERR 	     = Constants.ErrorCode.BillingVendorAccountInvalidError.getValue();
	public static final int CODE_BILLING_IAB_NOT_INITIALIZED_ERR 	     	 = Constants.ErrorCode.BillingIabNotInitializedError.getValue();
	
	public static final int CODE_BILLING_IAB_IN_PROGRESS_ERR 	             = Constants.ErrorCode.BillingIabInProgressError.getValue();
	public static final int CODE_BILLING_VENDOR_ERR_UNKNOWN 			     = Constants.ErrorCode.BillingVendorErrorUnknown.getValue();
	public static final int CODE_BILLING_VENDOR_ERR_CLIENT_INVALID 	         = Constants.ErrorCode.BillingVendorErrorClientInvalid.getValue();
	public static final int CODE_BILLING_VENDOR_ERR_PAYMENT_INVALID 		 = Constants.ErrorCode.BillingVendorErrorPaymentInvalid.getValue();
	public static final int CODE_BILLING_VENDOR_ERR_PAYMENT_NOT_ALLOWED 	 = Constants.ErrorCode.BillingVendorErrorPaymentNotAllowed.getValue();
	
	public static final int CODE_BILLING_VENDOR_ERR_PRODUCT_NOT_AVAILABLE 	 = Constants.ErrorCode.BillingVendorErrorProductNotAvailable.getValue();
	public static final int CODE_BILLING_VENDOR_ERR_INVALID_TRANSACTION_STATE= Constants.ErrorCode.BillingVendorErrorInvalidTransactionState.getValue();
	public static final int CODE_BILLING_VENDOR_NOT_FOUND_VENDOR_TRANSACTION = Constants.ErrorCode.BillingVendorNotFoundVendorTransaction.getValue();
	public static final int CODE_BILLING_VENDOR_TRANSACTION_FINISH_FAILED 	 = Constants.ErrorCode.BillingVendorTransactionFinishFailed.getValue();
	public static final int CODE_BILLING_VENDOR_FAILED_REFRESH_RECEIPT 		 = Constants.ErrorCode.BillingVendorFailedRefreshReceipt.getValue();
	
	public static final int CODE_BILLING_VENDOR_FAILED_VALIDATE_PRODUCT_ERR  = Constants.ErrorCode.BillingVendorFailedValidateProductError.getValue();
	public static final int CODE_BILLING_LOCAL_INVENTORY_SAVE_FAILED         = Constants.ErrorCode.BillingLocalInventorySaveFailed.getValue();
	public static final int CODE_BILLING_LOCAL_INVENTORY_FETCH_FAILED        = Constants.ErrorCode.BillingLocalInventoryFetchFailed.getValue();
	public static final int CODE_BILLING_LOCAL_INVENTORY_NOT_FOUND_TRANSACTION = Constants.ErrorCode.BillingLocalInventoryNotFoundTransaction.getValue();
	public static final int CODE_BILLING_LOCAL_INVENTORY_DELETE_FAILED         = Constants.ErrorCode.BillingLocalInventoryDeleteFailed.getValue();
	
	public static final int CODE_BILLING_NEED_TO_RESTORE_ERR 	             = Constants.ErrorCode.NeedToRestoreError.getValue();
	public static final int CODE_BILLING_ALREADY_CONSUMED_RECEIPT            = Constants.ErrorCode.AlreadyConsumedReceipt.getValue();
	public static final int CODE_BILLING_PURCHASE_CANCELED 		             = Constants.ErrorCode.PurchaseCanceled.getValue();
	
	
   
    public final static int CODE_SNS_NOT_CONNECTED                  = 91002;
   	public final static int CODE_SNS_POST_FAILED                    = 90909090;
   	public final static int CODE_SNS_ALREADY_LOGIN                  = 91003;
   	public final static int CODE_SNS_DONT_DISCONNECT_LOGINED_SNS    = 91004;
   	public final static int CODE_SNS_DONT_CONNECT_WITH_GUEST        = 91005;
   	public final static int CODE_SNS_GET_USERINFO_FAILED            = 91006;
   	
	public final static int CODE_SNS_INVITE_FAILED                  = 91007;
	
	public final static int CODE_GGAME_LOAD_ACHEIVE_FAIL            = 90801;
	public final static int CODE_DAUM_INVALID_AUTH_REQUEST          = 90701;
   	public final static int CODE_DAUM_TOKEN_EXPIRED                 = 90702;
	public final static int CODE_DAUM_GET_TOKEN_FAILED              = 90703;
	public final static int CODE_DAUM_NOT_CONNECTED                 = 90704;
	public final static int CODE_DAUM_UNAUTH_CLIENT                 = 90705;
	public final static int CODE_DAUM_ACCESS_DENIED                 = 90706;
	public final static int CODE_DAUM_UNSUPPORTED_RESPONSE_TYPE     = 90707;   
	public final static int CODE_DAUM_INVALID_SCOPE                 = 90708;   
	public final static int CODE_DAUM_UNKNOWN                       = 90709;
	
   	public static final int CODE_TWITTER_ALREADY_AUTH_FAIL         = 90802;
   	public static final int CODE_TWITTER_NOT_ENABLED                = 90803;
   	public static final int CODE_TWITTER_GET_REQUEST_TOKEN_FAIL     = 90804;
   	public static final int CODE_TWITTER_SHOW_USER_FAILED           = 90805;
   	public static final int CODE_TWITTER_AUTH_FAIL                  = 90801;
   	public static final int CODE_NEED_CHECK_TWITTER_SETTING        = 90806;
   	public static final int CODE_TWITTER_TOKEN_SETUP_FAIL           = 90807;
   	public static final int CODE_TWITTER_GET_TOKEN_FAIL             = 90808;
   	public static final int CODE_TWITTER_GET_FRIENDS_FAIL           = 90809;
   	
   	public final static int CODE_GET_SERVICE_INFO_FAIL              = 92001;
	
   	public final static int CODE_GET_FRIENDS_FAILED                 = 91001;

	//naver oauth login
	public final static int CODE_NAVERCHN_LOGIN_READ_CLIENT_INFO_ERR= 32001;
	public final static int CODE_NAVERCHN_NOT_EXIST_CLIENT_INFO_ERR = 32002;
	public final static int CODE_NAVERCHN_LOGIN_FAILED              = 32003;
	public final static int CODE_NAVERCHN_REFRESH_TOKEN_FAILED      = 32004;

	//promotion
	public final static int CODE_PROMOTION_DATA_EMPTY               = 95001;
	public final static int CODE_PROMOTION_IMAGE_LOAD_FAIL          = 95002;
	
	public final static int CODE_SAVE_TERMS_OF_AGREE_FAIL           = 99001;

   	/**
   	 * Optional; onPostExec skips the callback when it is null.
   	 */
   	protected NXToyRequestListener listener;
	/**
	 * Body fields from addParam; exec turns the whole map into one JSON object and encrypts it.
	 */
	protected HashMap<String, Object> arguments = new HashMap<String, Object>();
	/**
	 * Extra headers from putHeader, applied in exec after the fixed headers.
	 */
	protected HashMap<String, String> headers = new HashMap<String, String>();	
	protected NXToyRequestType requestType;
	protected NXToyRequestTools tools;	
	protected NXToySession toySession;
	
	/**
	 * Counts retries after network-type errors; onError retries while it is below 3 and resets it
	 * to 0 when it reports a result.
	 */
	public int reTryConnectionCount = 0;
	
	/**
	 * Keeps the session and tools that exec reads for the service id, token, npsn, platform info,
	 * network, crypt and result maker.
	 */
	public NXToyRequest(NXToySession toySession, NXToyRequestType requestType, NXToyRequestTools tools) {		
		this.requestType = requestType;
		this.tools = tools;
		this.toySession = toySession;
	}
	
	/**
	 * 
	 * return result class가 있는 경우 원하는 결과 클래스로 리턴
	 * 
	 */
	protected Class getResultClass(){
		// Every result built here, including each error result, uses this class, so a subclass
		// that overrides it gets its own result type on the error paths too.
		return NXToyResult.class;
	}

	public void setListener(NXToyRequestListener listener) {
		this.listener = listener;
	}
	
	public NXToyRequestListener getListener(){
		return listener;
	}
	
	/**
	 * Any value is accepted; a repeated key replaces the earlier value, because the store is a
	 * HashMap.
	 */
	protected void addParam(String key, Object value) {
		arguments.put(key, value);
	}
	
	protected void putHeader(String key, String value) {
		headers.put(key, value);
	}	
	
	/**
	 * A subclass returns false to skip the request; exec then sends nothing and no listener is
	 * called.
	 */
	protected boolean onPreExec() {
		return true;
	}
	
	/**
	 * The error text is localized before the listener sees the result, using the same locale code
	 * that exec puts in the language header.
	 */
	protected void onPostExec(NXToyResult result) {
		NXToyErrorText.convertLocalizedText(tools.getPlatformInfo().getLocale().getLocaleCode(), result);
        
        if (listener != null) {
        	listener.onComplete(result);
		}
	}
	
	/**
	 * Each call starts a new thread that runs exec, so the exception paths inside exec reach the
	 * listener on that thread, not on the caller's.
	 */
	public void execAsync() {
		NXLog.debug("execAsync");
		// async thread start
		new Thread(new Runnable() {
			@Override
			public void run() {
				exec();
			}
		}).start();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void exec() {
		NXLog.debug("exec");
		// The network object keeps the headers set below and is reused on retries, because onError
		// calls exec again on the same request.
		NXToyNetwork network = tools.getNetwork();
		NXToyCrypt crypt = tools.getCrypt();
		NXToyPlatformInfo platformInfo = tools.getPlatformInfo();
		
		if (onPreExec()) {
			// These session and platform values go in one encrypted header, not in the body.
			HashMap<String, Object> npparams = new HashMap<String, Object>();
			npparams.put("sdkVer", "1.3.35");
			npparams.put("os", tools.getPlatformInfo().getOS());
			npparams.put("svcID", toySession.getServiceId());
			npparams.put("npToken", toySession.getNptoken());
			
			String npparamsJson = NXJsonUtil.toJsonString(npparams);
			
			try {
				// The JSON is encrypted and hex-encoded into the npparams header. On failure the
				// request stops before sending and reports CODE_INVALID_ARGS with the exception
				// text.
				network.setHeader("npparams", NXByteUtil.bytesToHexString(tools.getCrypt().encrypt(npparamsJson.getBytes())));
			} catch (Exception e) {
				e.printStackTrace();
				NXLog.error(e.toString());
				NXToyResult npresult = tools.getResultMaker().makeBaseResult(getResultClass());
				npresult.errorCode = CODE_INVALID_ARGS;
				npresult.errorDetail = e.toString();
				onPostExec(npresult);
				return;
			}
			
			// A global session sends the full locale code. Otherwise only the language part is
			// sent, except for Chinese.
			if(toySession.isGlobal()){
				network.setHeader("acceptLanguage", platformInfo.getLocale().getLocaleCode());
			}else{
				String locale = platformInfo.getLocale().getLocaleCode();
				// For example "ko_KR" splits into ["ko", "KR"] and the header gets "ko", while
				// "zh_TW" has first part "zh" and stays "zh_TW". A code with no underscore stays
				// whole.
				String[] localeList = locale.split("_");

				if (!localeList[0].equals("zh")) {
					locale = localeList[0];
				}
				
				network.setHeader("acceptLanguage", locale);
			}
			// The npsn is turned into a string by concatenating it with the empty literal.
			network.setHeader("acceptCountry", platformInfo.getCountry().getCountryCode());
			network.setHeader("uuid", platformInfo.getUuid());
			network.setHeader("npsn", toySession.getNpsn()+"");
			
			// add headers
			for (Iterator i = headers.entrySet().iterator(); i.hasNext();) {
				// The casts hold because the headers map only holds String keys and values.
				Map.Entry entry = (Map.Entry) i.next();
				network.setHeader((String) entry.getKey(), (String) entry.getValue());
			}
			
			// make argument string
			String argumentsJson = NXJsonUtil.toJsonString(arguments);
			
			NXLog.debug("arugments : " + argumentsJson);
			// If encryption or sending throws, the error is only logged and read still runs, so
			// the result comes through the network callbacks.
			try {
				network.send(crypt.encrypt(argumentsJson.getBytes()));
			} catch (Exception e) {
				e.printStackTrace();
				NXLog.error(e.toString());
			}
			// This request is the callback: the network calls onComplete with the reply bytes or
			// onError with a code.
			network.read(this);
		}
	}

	/**
	 * Decrypts the reply, parses it into the result class and passes exactly one result to
	 * onPostExec on every path.
	 */
	@Override
	public void onComplete(byte[] bytes) {
		NXToyResult npresult;
		NXToyResultMaker resultMaker = tools.getResultMaker();
		// A null or zero-length reply skips decryption and goes to the else branch, which reports
		// CODE_PARSE_ERR1.
		if (bytes != null && bytes.length != 0) {
			String resultString;
			try {
				resultString = new String(tools.getCrypt().decrypt(bytes));
			} catch (Exception e) {
				NXLog.error(e.toString());
				// If decryption fails, the raw bytes are read as the reply text, so a plain reply
				// can still parse.
				resultString = new String(bytes);
			}
			
			NXLog.debug("resultString: " + resultString);
			
			// A reply string judged null reports CODE_PARSE_ERR2 without trying to parse.
			if (NXStringUtil.isNull(resultString)) {
				npresult = resultMaker.makeBaseResult(getResultClass());
				npresult.errorCode = CODE_PARSE_ERR2;
				npresult.errorDetail = "result string is null";
				
				onPostExec(npresult);
			}else{
				// A parse exception reports CODE_PARSE_ERR3 with the exception text and returns,
				// so onPostExec is not called twice.
				try {
					npresult = resultMaker.toResult(resultString, getResultClass());
				} catch (Exception ex) {
					npresult = resultMaker.makeBaseResult(getResultClass());
					npresult.errorCode = CODE_PARSE_ERR3;
					npresult.errorDetail = ex.toString();
					
					onPostExec(npresult);
					return;
				}
				
				// The result maker can return null without throwing, and that case reports
				// CODE_PARSE_ERR4.
				if(npresult == null){
					npresult = resultMaker.makeBaseResult(getResultClass());
					npresult.errorCode = CODE_PARSE_ERR4;
					npresult.errorDetail = "NXToyResult is null";
					
					onPostExec(npresult);
					return;
				}
				onPostExec(npresult);
			}
		} else {
			NXLog.error("response data empty "+bytes);
			npresult = resultMaker.makeBaseResult(getResultClass());
			npresult.errorCode = CODE_PARSE_ERR1;
			npresult.errorDetail = "response data empty";
			
			onPostExec(npresult);
			return;
		}
	}

	@Override
	public void onError(int code, String message) {
		NXToyResult npresult = null;
		
		// The five network codes fall through to default on purpose once the retry limit is
		// reached.
		switch (code) {
			case NXToyRequest.CODE_NETWORK_CONNECTION_LOST:
			case NXToyRequest.CODE_NETWORK_CANCELED:
			case NXToyRequest.CODE_NETWORK_TIMEOUT: 
			case NXToyRequest.CODE_NETWORK_UNAVAILABLE:
			case NXToyRequest.CODE_INVALID_NETWORK:
			{
				// Trace: the first failure moves the count from 0 to 1 and calls exec again.
				// Failures two and three move it to 2 and 3. A fourth network failure finds 3,
				// skips the retry and falls into default. So there are up to four attempts before
				// the listener sees the error. The retry runs on the thread that delivered the
				// error.
				if (reTryConnectionCount < 3) {
					reTryConnectionCount++;
					exec();
					
					break;
				}
			}
			// Any other code, or a network code after three retries, resets the counter and
			// reports the code and message unchanged as the result's error.
			default: {
				reTryConnectionCount = 0;
				npresult = tools.getResultMaker().makeBaseResult(getResultClass());
				npresult.errorCode = code;
				npresult.errorDetail = message;
				
				onPostExec(npresult);
			}
		}
	}
}
