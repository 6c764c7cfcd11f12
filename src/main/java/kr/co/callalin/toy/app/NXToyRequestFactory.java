/*
 * Builds the request object for each API request type. createRequest first assembles a tool set
 * through makeTool: a cipher, an HTTP network, platform info and a JSON result maker. It then maps
 * the type to a concrete request class and passes it the session, the type and those tools.
 * makeCrypt picks the body cipher per type: AES with the common key, AES with a key derived from
 * the session's npsn, a pass-through cipher, or none. The network class depends on
 * session.isGlobal(). Many type values share one request class, and the type itself is always
 * handed to the constructor.
 */
package kr.co.callalin.toy.app;

import java.util.Locale;

import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.log.NXLog;
import com.callalin.core.util.NXByteUtil;
import kr.co.callalin.toy.api.request.NXToyAgreeTermsRequest;
import kr.co.callalin.toy.api.request.NXToyCheckEmailAccountRegisteredRequest;
import kr.co.callalin.toy.api.request.NXToyCheckPaidGoogleAccountRequest;
import kr.co.callalin.toy.api.request.NXToyCreateMGTokenForGcidRequest;
import kr.co.callalin.toy.api.request.NXToyCreateMGTokenRequest;
import kr.co.callalin.toy.api.request.NXToyCreateTokenRequest;
import kr.co.callalin.toy.api.request.NXToyEmailAccountResetPasswordRequest;
import kr.co.callalin.toy.api.request.NXToyEmailAccountSignUpRequest;
import kr.co.callalin.toy.api.request.NXToyEncryptForJoinNXKWithGPlus;
import kr.co.callalin.toy.api.request.NXToyEncryptForNXKRealNameAuthentication;
import kr.co.callalin.toy.api.request.NXToyEnterRequest;
import kr.co.callalin.toy.api.request.NXToyGetBannerListRequest;
import kr.co.callalin.toy.api.request.NXToyGetClientIDRequest;
import kr.co.callalin.toy.api.request.NXToyGetCountryRequest;
import kr.co.callalin.toy.api.request.NXToyGetCustomerServiceInfoRequest;
import kr.co.callalin.toy.api.request.NXToyGetEmailUserInfoRequest;
import kr.co.callalin.toy.api.request.NXToyGetGameInfoRequest;
import kr.co.callalin.toy.api.request.NXToyGetInitDataRequest;
import kr.co.callalin.toy.api.request.NXToyGetMigrationInfoRequest;
import kr.co.callalin.toy.api.request.NXToyGetNPSNsRequest;
import kr.co.callalin.toy.api.request.NXToyGetNexonSNRequest;
import kr.co.callalin.toy.api.request.NXToyGetNpsnRequest;
import kr.co.callalin.toy.api.request.NXToyGetPlateInfoRequest;
import kr.co.callalin.toy.api.request.NXToyGetPolicyRequest;
import kr.co.callalin.toy.api.request.NXToyGetPromotionRequest;
import kr.co.callalin.toy.api.request.NXToyGetSvcInfoRequest;
import kr.co.callalin.toy.api.request.NXToyGetTermsListRequest;
import kr.co.callalin.toy.api.request.NXToyGetTermsRequest;
import kr.co.callalin.toy.api.request.NXToyGetUserInfoRequest;
import kr.co.callalin.toy.api.request.NXToyIncrBannerClickCountRequest;
import kr.co.callalin.toy.api.request.NXToyIsNewGCIDRequest;
import kr.co.callalin.toy.api.request.NXToyLinkGCIDToNPSNRequest;
import kr.co.callalin.toy.api.request.NXToyLinkMemIDToNPSNRequest;
import kr.co.callalin.toy.api.request.NXToyLinkPaidGoogleAccount;
import kr.co.callalin.toy.api.request.NXToyLoginRequest;
import kr.co.callalin.toy.api.request.NXToyLoginWithGCIDRequest;
import kr.co.callalin.toy.api.request.NXToyLogoutRequest;
import kr.co.callalin.toy.api.request.NXToyMigrationForGcidRequest;
import kr.co.callalin.toy.api.request.NXToyMigrationRequest;
import kr.co.callalin.toy.api.request.NXToyOffPushRequest;
import kr.co.callalin.toy.api.request.NXToyOnPushRequest;
import kr.co.callalin.toy.api.request.NXToyPutCouponRequest;
import kr.co.callalin.toy.api.request.NXToyRecoverUserRequest;
import kr.co.callalin.toy.api.request.NXToyRecoverUserWithGcidRequest;
import kr.co.callalin.toy.api.request.NXToyRegisterPushRequest;
import kr.co.callalin.toy.api.request.NXToyRequest;
import kr.co.callalin.toy.api.request.NXToyRequestType;
import kr.co.callalin.toy.api.request.NXToyUnlinkMemIDToNPSNRequest;
import kr.co.callalin.toy.api.request.NXToyUnregisterPushRequest;
import kr.co.callalin.toy.api.request.NXToyUnregisterRequest;
import kr.co.callalin.toy.api.request.NXToyValidateMGTokenRequest;
import kr.co.callalin.toy.api.request.NXToyValidatePolicyRequest;
import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.toy.api.request.tools.crypt.NXToyAesCrypt;
import kr.co.callalin.toy.api.request.tools.crypt.NXToyCrypt;
import kr.co.callalin.toy.api.request.tools.net.NXToyAwsHttpNetwork;
import kr.co.callalin.toy.api.request.tools.net.NXToyHttpNetwork;
import kr.co.callalin.toy.api.request.tools.net.NXToyKorHttpNetwork;
import kr.co.callalin.toy.api.request.tools.net.logger.NXToyNetworkLogger;
import kr.co.callalin.toy.api.request.tools.platforminfo.NXToyPlatformInfo;
import kr.co.callalin.toy.api.request.tools.result.NXToyJsonResultMaker;
import com.callalin.core.session.model.NXToySession;

/**
 * All members are static and the class holds no instance state; the only shared value is the
 * common key constant.
 */
public class NXToyRequestFactory {
    /**
     * Turned into bytes by NXByteUtil.HexStringToBytes each time a common-key cipher is built. It
     * is used both by the encrypt-only variant and by the plain common-key cases in makeCrypt.
     */
    private static final String commonAESKey = "COMMON_AES_KEY_HEX_PLACEHOLDER";
    
    public static NXToyRequest createRequest(NXToyRequestType reqType) {
        return null;
    }
    /**
     * Same as the three-argument overload with a null network logger, which makeTool hands to
     * setNetworkLogger.
     */
    public static NXToyRequest createRequest(NXToyRequestType reqType, NXToySession session) {
    	return createRequest(reqType, session, null);
    }
    
    /**
     * Returns null when makeTool throws. Otherwise a request is always produced, because types
     * without their own case fall back to a generic anonymous subclass.
     */
    public static NXToyRequest createRequest(NXToyRequestType reqType, NXToySession session, NXToyNetworkLogger networkLogger) {
        NXToyRequest request = null;
        
        NXToyRequestTools tool;
        // The tools are built before the switch because every constructor takes them. Any
        // exception here is printed and becomes a null result instead of propagating, for example
        // a null session reaching session.isGlobal().
        try {
        	tool = makeTool(reqType, session, networkLogger);
        } catch(Exception e) {
        	e.printStackTrace();
        	return null;
        }
        
        // A null reqType never reaches this switch: makeCrypt's switch inside makeTool throws
        // first, so createRequest has already returned null.
        switch(reqType) {
	        case GetTerms:
	        	request = new NXToyGetTermsRequest(session, reqType, tool);
	        	break;
	        case AgreeTerms:
	        	request = new NXToyAgreeTermsRequest(session, reqType, tool);
	        	break;
	        case Logout:
	        	request = new NXToyLogoutRequest(session, reqType, tool);
	        	break;
	        case UnregisterSVC:
	        	request = new NXToyUnregisterRequest(session, reqType, tool);
	        	break;
	        case GetUserInfo:
	        	request = new NXToyGetUserInfoRequest(session, reqType, tool);
	        	break;
	        case CreateNPToken:
	        	request = new NXToyCreateTokenRequest(session, reqType, tool);
	        	break;
	        case RegisterPush:
	        	request = new NXToyRegisterPushRequest(session, reqType, tool);
	        	break;
	        case UnregisterPush:
	        	request = new NXToyUnregisterPushRequest(session, reqType, tool);
	        	break;
			
	        case GetSvcInfo:
	        	request = new NXToyGetSvcInfoRequest(session, reqType, tool);
	        	break;
	        
	        case EncryptForJoinNXKWithGPlus:
	        	request = new NXToyEncryptForJoinNXKWithGPlus(session, reqType, tool);
	        	break;
	        case EncryptForNXKRealNameAuthentication:
	        	request = new NXToyEncryptForNXKRealNameAuthentication(session, reqType, tool);
	        	break;
	        case GetBannerList:
	        	request = new NXToyGetBannerListRequest(session, reqType, tool);
	        	break;
	        case GetNexonSN:
	        	request = new NXToyGetNexonSNRequest(session, reqType, tool);
	        	break;
	        	
	        case GetInitData:
	        	request = new NXToyGetInitDataRequest(session, reqType, tool);
	        	break;
	        	
	        case PutCouponPin:
	        	request = new NXToyPutCouponRequest(session, reqType, tool);
	        	break;
	        	
	        case IncrBannerClickCount:
	        	request = new NXToyIncrBannerClickCountRequest(session, reqType, tool);
	        	break;
	        	
	        case GetSvcInfoForCS:
	        	request = new NXToyGetCustomerServiceInfoRequest(session, reqType, tool);
	        	break;
	        case RecoverUser:
	        	request = new NXToyRecoverUserRequest(session, reqType, tool);
	        	break;
	        case RecoverUserWithGcid:
	        	request = new NXToyRecoverUserWithGcidRequest(session, reqType, tool);
	        	break;
	        case CheckEmailAccountRegistered:
	        	request = new NXToyCheckEmailAccountRegisteredRequest(session, reqType, tool);
	        	break;
	        case EmailAccountSignUp:
	        	request = new NXToyEmailAccountSignUpRequest(session, reqType, tool);
	        	break;
	        case EmailAccountResetPassword:
	        	request = new NXToyEmailAccountResetPasswordRequest(session, reqType, tool);
	        	break;
	        case GetClientID:
	        	request = new NXToyGetClientIDRequest(session, reqType, tool);
	        	break;
	        case GetPlateInfo:
	        	request = new NXToyGetPlateInfoRequest(session, reqType, tool);
	        	break;
	        case GetTermsList:
	        	request = new NXToyGetTermsListRequest(session, reqType, tool);
	        	break;
	        case GetGameInfo:
	        	request = new NXToyGetGameInfoRequest(session, reqType, tool);
	        	break;
	        case GetNPSNs:
	        	request = new NXToyGetNPSNsRequest(session, reqType, tool);
	        	break;
	        case GetCountry:
	        	request = new NXToyGetCountryRequest(session, reqType, tool);
	        	break;
	        case GetEmailUserInfo:
	        	request = new NXToyGetEmailUserInfoRequest(session, reqType, tool);
	        	break;
	        case CreateMGToken:
	        	request = new NXToyCreateMGTokenRequest(session, reqType, tool);
	        	break;
	        case CreateMGTokenForGcid:
	        	request = new NXToyCreateMGTokenForGcidRequest(session, reqType, tool);
	        	break;
	        // Both token-validation types share one request class; only the reqType passed in
	        // tells them apart here.
	        case ValidateMGToken:
	        case ValidateMGTokenForGcid:
	        	request = new NXToyValidateMGTokenRequest(session, reqType, tool);
	        	break;
	        case GetMigrationInfo:
	        	request = new NXToyGetMigrationInfoRequest(session, reqType, tool);
	        	break;
	        case Migration:
	        	request = new NXToyMigrationRequest(session, reqType, tool);
	        	break;
	        case MigrationForGcid:
	        	request = new NXToyMigrationForGcidRequest(session, reqType, tool);
	        	break;
	        case EnterToy:
	        	request = new NXToyEnterRequest(session, reqType, tool);
	        	break;
        	// Every provider-specific npsn lookup maps to the same class, and in makeCrypt all of
        	// them fall through to the common AES key.
        	case GetNPSN:
		    case GetNpsnWithTwitter:
		    case GetNpsnWithEmail:
		    case GetNpsnWithDaumChannel:
		    case GetNpsnWithNaverChannel:
		    case GetNpsnWithNaver:
		    case GetNpsnWithGPlus:
		    case GetNpsnWithFB:
		    case GetNpsnWithGuest:
		    case GetNpsnWithNX:
		    case GetNpsnWithNXOneId:
		    	request = new NXToyGetNpsnRequest(session, reqType, tool);
		    	break;
		    // All connect variants share the link request, and makeCrypt gives them the
		    // npsn-derived key, so their cipher depends on session.getNpsn().
		    case SNSConnect:
		    case SNSConnectWithFacebook:
		    case SNSConnectWithTwitter:
		    case SNSConnectWithGPlus:
		    	request = new NXToyLinkMemIDToNPSNRequest(session, reqType, tool);
		    	break;
		    // The disconnect variants mirror the connect group: one class and the same
		    // npsn-derived key.
		    case SNSDisconnect:
		    case SNSDisconnectWithFacebook:
		    case SNSDisconnectWithTwitter:
		    case SNSDisconnectWithGPlus:
		    	request = new NXToyUnlinkMemIDToNPSNRequest(session, reqType, tool);
		    	break;
		    case LinkPaidGoogleAccount:
		    	request = new NXToyLinkPaidGoogleAccount(session, reqType, tool);
		    	break;
		    case CheckPaidGoogleAccount:
		    	request = new NXToyCheckPaidGoogleAccountRequest(session, reqType, tool);
		    	break;
		    // All of these share NXToyLoginRequest and the common AES key. LoginWithGCID has its
		    // own class below but gets the same cipher.
		    case Login:
		    case LoginWithTwitter:
		    case LoginWithEmail:
		    case LoginWithDaumChannel:
		    case LoginWithNaverChannel:
		    case LoginWithNaver:
		    case LoginWithKakao:
		    case LoginWithGoogleSignIn:
		    case LoginWithFB:
		    case LoginWithGuest:
		    case LoginWithNX:
		    case LoginWithNXOneId:
		    case LoginWithMapleId:
		    case LoginWithPlayPark:
		    case LoginWithNXNet:
		    case LoginWithLegoId:
		    	request = new NXToyLoginRequest(session, reqType, tool);
		    	break;
		    case LoginWithGCID:
		    	request = new NXToyLoginWithGCIDRequest(session, reqType, tool);
		    	break;
		    case OnPush:
		    	request = new NXToyOnPushRequest(session, reqType, tool);
		    	break;
		    case OffPush:
		    	request = new NXToyOffPushRequest(session, reqType, tool);
		    	break;
		    case GetPolicy:
		    	request = new NXToyGetPolicyRequest(session, reqType, tool);
		    	break;
		    case ValidatePolicy:
		    	request = new NXToyValidatePolicyRequest(session, reqType, tool);
		    	break;
		    case GetPromotion:
		    	request = new NXToyGetPromotionRequest(session, reqType, tool);
		    	break;
		    case IsNewGCID:
		    	request = new NXToyIsNewGCIDRequest(session, reqType, tool);
		    	break;
		    case LinkGCIDToNPSN:
		    	request = new NXToyLinkGCIDToNPSNRequest(session, reqType, tool);
		    	break;
	        // Types without a case leave request null here and receive the generic fallback below.
	        default:
	        	break;
	    }
        // The fallback is an anonymous subclass of NXToyRequest built with the same session, type
        // and tools. Once the tools exist, callers get a non-null request for any type.
        if (request == null) {
        	request = new NXToyRequest(session, reqType, tool) {
        	};
        }
        
        return request;
    }
   
	/**
	 * Fills NXToyRequestTools.Builder step by step. The cipher from makeCrypt can be null, either
	 * for types in its default branch or when npsn key derivation fails, and it is set on the
	 * builder as is.
	 */
	private static NXToyRequestTools makeTool(NXToyRequestType reqType, NXToySession session, NXToyNetworkLogger networkLogger) throws Exception
    {
    	NXToyRequestTools.Builder builder = new NXToyRequestTools.Builder();
        builder.setCrypt(makeCrypt(reqType, session));
        NXToyHttpNetwork httpNetwork;
        // Global sessions use the AWS network class and all others the Korean one; each is
        // constructed with the request type.
        if(session.isGlobal())
        	 httpNetwork = new NXToyAwsHttpNetwork(reqType);
        else
        	httpNetwork = new NXToyKorHttpNetwork(reqType);
        
        // The logger is attached after the network class is chosen, so either kind gets it,
        // including null from the two-argument createRequest.
        httpNetwork.setNetworkLogger(networkLogger);
        builder.setNetwork(httpNetwork);
        // Platform info is the shared default and does not vary with the type or the session.
        builder.setPlatformInfo(NXToyPlatformInfo.getDefaultPlatformInfo());
        // The result maker is bound to the request type, so a fresh tool set is built for every
        // createRequest call rather than reused across types.
        builder.setResultMaker(new NXToyJsonResultMaker(reqType));
    	return builder.build();
    }
    
    /**
     * Picks the body cipher for the given request type.
     * @param reqType
     * @param session
     * @return the cipher, or null if none applies
     */
    protected static NXToyCrypt makeCrypt(NXToyRequestType reqType, NXToySession session) {
    	// Stays null for types reaching default, and for the npsn group when key derivation
    	// throws; the caller receives that null unchanged.
    	NXToyCrypt crypt = null;
        switch(reqType) {
	    	// These four encrypt outgoing bodies with the common key, but the overriding decrypt
	    	// hands responses back untouched.
	    	case GetTerms:
	    	case GetInitData:
	    	case IncrBannerClickCount:
	    	case EnterToy:
	    		crypt = new NXToyAesCrypt(NXByteUtil.HexStringToBytes(commonAESKey)) {
	    			// request is encrypted, response body is returned as is
	    			@Override
	    			public byte[] decrypt(byte[] crypt) throws Exception {
	    				// Concatenating a byte array into a string logs the array reference, not
	    				// its contents.
	    				NXLog.debug("not decrypt response body " + crypt);
	    				return crypt;
	    			}
	    		};
	    		break;
	    	// Session-key group: these requests use a key derived from the session's npsn instead
	    	// of the common key.
	    	case AgreeTerms:
	    	case Logout:
	    	case UnregisterSVC:
	    	case GetUserInfo:
	    	case CreateNPToken:
	    	case EncryptForNXKRealNameAuthentication:
	    	case PutCouponPin:
	    	case GetNPSNs:
	    	case CreateMGToken:
	    	case CreateMGTokenForGcid:
	    	case SNSConnect:
	    	case SNSConnectWithFacebook:
	    	case SNSConnectWithTwitter:
	    	case SNSConnectWithGPlus:
	    	case SNSDisconnect:
	    	case SNSDisconnectWithFacebook:
	    	case SNSDisconnectWithTwitter:
	    	case SNSDisconnectWithGPlus:
	    	case LinkPaidGoogleAccount:
	    	case CheckPaidGoogleAccount:
	    	case OnPush:
	    	case OffPush:
	    	case GetPolicy:
	    	case ValidatePolicy:
	    	case LinkGCIDToNPSN:
	    		// session key: AES-128 of the zero-padded npsn, keyed by another slice of it
	    		long npsn = session.getNpsn(); 
	    		
	    		// %019d left-pads the npsn with zeros to 19 characters, since any non-negative
	    		// long has at most 19 digits. substring(4) then keeps the last 15 characters and
	    		// substring(3) the last 16. For npsn 123 the padded text is 0000000000000000123,
	    		// tmpkey is 000000000000123, and the other argument is 0000000000000123.
	    		String tmpkey = String.format(Locale.ENGLISH,"%019d", npsn).substring(4);
	    		byte[] key = null;
				// If the encryption throws, the trace is printed and break leaves the switch with
				// crypt still null, so this request gets no cipher.
				try {
					key = NXCrypto.encryptWithAES128(String.format(Locale.ENGLISH,"%019d", npsn).substring(3), tmpkey.getBytes());
				} catch (Exception e) {
					e.printStackTrace();
					break;
				} 
	    		// The derived bytes become the key of a plain NXToyAesCrypt, without the decrypt
	    		// override used by the first group.
	    		crypt = new NXToyAesCrypt(key);
	    		break;
	    	
	    	// Every case from here through IsNewGCID falls through empty labels to the single
	    	// common-key assignment. A type added anywhere in this run gets that cipher.
	    	case RegisterPush:
	    	case UnregisterPush:
	    	case GetSvcInfo:
	    	case EncryptForJoinNXKWithGPlus:
	    	case GetBannerList:
	    	case GetNexonSN:
	    	case GetSvcInfoForCS:
	    	case RecoverUser:
	    	case RecoverUserWithGcid:
	    	case CheckEmailAccountRegistered:
	    	case EmailAccountSignUp:
	    	case EmailAccountResetPassword:
	    	case GetClientID:
	    	case GetPlateInfo:
	    	case GetTermsList:
	    	case GetGameInfo:
	    	case GetCountry:
	   
	    	case ValidateMGToken:
	    	case ValidateMGTokenForGcid:
		    	
	    	case GetMigrationInfo:
	    	case Migration:
	    	case MigrationForGcid:
		    	
	    	case GetNPSN:
		    case GetNpsnWithTwitter:
		    case GetNpsnWithEmail:
		    case GetNpsnWithDaumChannel:
		    case GetNpsnWithNaverChannel:
		    case GetNpsnWithNaver:
		    case GetNpsnWithGPlus:
		    case GetNpsnWithFB:
		    case GetNpsnWithGuest:
		    case GetNpsnWithNX:
		    case GetNpsnWithNXOneId:
		    	
			    
		    case Login:
		    case LoginWithTwitter:
		    case LoginWithEmail:
		    case LoginWithDaumChannel:
		    case LoginWithNaverChannel:
		    case LoginWithNaver:
		    case LoginWithKakao:
		    case LoginWithGoogleSignIn:
		    case LoginWithFB:
		    case LoginWithGuest:
		    case LoginWithNX:
		    case LoginWithNXOneId:
		    case LoginWithMapleId:
		    case LoginWithPlayPark:
		    case LoginWithNXNet:
		    case LoginWithLegoId:
		    case LoginWithGCID:
	    		
	    	case GetPromotion:
	    	case IsNewGCID:
	    		crypt = new NXToyAesCrypt(NXByteUtil.HexStringToBytes(commonAESKey));
	    		break;
	    	case GetEmailUserInfo:
	    		// bodies pass through unencrypted
	    		crypt = new NXToyCrypt() {
	    			@Override
	    			public byte[] encrypt(byte[] plain) throws Exception {
	    					// Returns the very array it was given, not a copy; decrypt below does
	    					// the same.
	    					return plain;
	    			}
	    			
	    			@Override
	    			public byte[] decrypt(byte[] crypt) throws Exception {
	    					return crypt;
	    			}
	    		};
	    		break;
	    	// Any type not listed gets a null cipher, which makeTool passes to the builder
	    	// unchanged.
	    	default:
	    		break;
        }
        
        return  crypt;
    	
    }
}
