package com.callalin.core.requestpostman.constants;

/**
 * Codes are not unique. GOOGLE_LOGIN_USER_CANCEL and GOOGLE_GET_ADVERTISING_FAILED share 90618,
 * GOOGLE_GET_PERSON_FAILED and GOOGLE_GAME_LOAD_ACHIEVE_FAIL share 90601, and
 * NXNET_INVALID_ENDPOINT and NXNET_INVALID_ACCESS share 94003. Converting an int always yields the
 * constant declared first, so reordering declarations changes which constant comes back.
 */
public enum NXToyErrorCode {
	  //common
	SUCCESS( 0 ),
	
	TOYSERVER_AUTH_NOT_VALID(5001),
    TOYSERVER_TOKEN_EXPIRED(5002),//nxk token expired.
    TOYSERVER_EXTERNAL_TOKEN_EXPIRED(5003),//external token expired.
    
    PARSE_ERR1( 10001), // jsonparsing error, 클라이언트에서 서버의 응답을 파싱하다가 꺠졌을때.
    PARSE_ERR2( 10002), // string encoding error??
    PARSE_ERR3( 10003), // id 만들기 실패
    INVALID_NETWORK( 10004), // network 에러로 요청을 보내시 못했을때. 예를 들어서 비행기모드라던지 
    INVALID_ARGS( 10005), // url argument 가 부족할때 서버로 요청을 보내기 전에 검증.
    LOGIN_USER_CANCELED( 10006), // 사용자가 login 중에 login 화면에서 backkey 누르거나 없어졌을때 오는 에러.
    NETWORK_CANCELED( 10007), // 사용자가 login 중에 navercafe 등과 같은 명시적으로 cancel 할수 있는 네트워크 수행중일때 사용자에 의해서만 cancel 이 가능하다.
    NETWORK_TIMEOUT( 10008), // http request.
    NETWORK_UNAVAILABLE( 10009), // 요청을 보내기도 전에 네트워크가 죽어있는 경우.
    NETWORK_CONNECTION_LOST( 10010), //  mobile 3g waiting 등의 이유로 네트워크 꺠질때.
    
    TOYSERVER_INTERNAL_SERVER_ERROR(10019),
    NEED_ADDITIONAL_ACTION(10024), // 디바이스 다른 아이디로 가입시, user_policy 업데이트용,
    
    PARSE_ERR4( 10016), // string 파싱 실패
    PARSE_ERR5( 10017), // bitmap 파싱 실패
    
    ALREADY_LOGIN(10011), //기존 로그인된 상태로, 다시 로그인요청을 한경우
    
    RECOVERY_USER_WRONG_ID_PW_ERROR(10012), // recovery 입력한 아이디 패스워드 보냈을때 fail.
    RECOVERY_USER_CANCELED(10013), // recovery test 시도하다가 idpw 을까먹어서 취소했을때.
    
    PUT_COUPON_USER_CANCELED(10101),		//쿠폰 입력창 닫힘. 쿠폰입력을 하지 않은 경우 
    SETTLEMENT_FUND_USER_CANCELED(10102),	//이용약관 반대 
    SETTLEMENT_FUND_DISAGREE(10103),		//이용약관 반대 동의. w/ WCC.
    MEMBERSHIP_INFO_NOT_FOUND(10104),		//로그인 타입들의 정보를 찾을 수 없음.
    
    USING_NPSN_USER(1201), // user stop
    USING_NPSN_USER_NEED_RESOLVE(1202), //user stop and need resolve
    NPSN_NOT_FOUND(1203), 
    
    WITHDRAWAL_PROCESSING_BY_THE_USER(1301),
    WITHDRAWAL_PROCESSING_FAILED(1302),
    
    EMAIL_LOGIN_PASSWORD_INVALID(1405),
    
    
    NEED_AUTH(2012), //nxnet auth 안된상황임.
    NEED_CHANNELING_AGREE(2091), //유저 5세, 유저 동의 부재 이므로 유저 동의가 필요하다.
    
    BILLING_NEED_TO_RESTORE_ERR(24001),
    
	//naverChannel errcode.
	NAVERCHN_LOGIN_READ_CLIENT_INFO_ERR( 32001), //첫로그인시 clientinfo txt 읽지 못했을 경우
	NAVERCHN_NOT_EXIST_CLIENT_INFO_ERR( 32002), //서버로부터 naverchannel 클라이언트 정보 조회하지 못했을 경우
	NAVERCHN_LOGIN_FAILED( 32003), //첫로그인 실패 (비정상'000' , 정상'100'리턴하지 않은 경우)
	NAVERCHN_REFRESH_TOKEN_FAILED ( 32004), //네이버 refresh 토큰 확보 실패.
	NAVERCHN_LOGIN_USER_CANCELED ( 32005),    //네이버계정 로그인 취소.
	 
	NAVERCHN_TOKEN_EXPIRED ( 32006), // 당시 naverchannel 런처토큰 stale 상태라서.
	
	NAVERCHN_GET_TOKEN_FAILED ( 32007),   //네이버 token 확보 실패 (AT activity 띄우거나, android sdk 에서 네이버 계정 함수 호출했을때, 사용자가 네이버 3rd party authenticate class 에서 token 확보못하고 cancel(back키 등) 왔을경우)
	
	NAVERCHN_NOT_CONNECTED ( 32008 ), // 네이버채널 auth 가 로그인 처리되지 않은 상태
	 
	//banner_err
	NOT_REGISTERED_BANNER( 90001),  	// 등록된 배너가 없을 경우.(banner info 진입시, noti 띄우기)
	HAVENT_SHOW_BANNER( 90002),		// show delegate 없이 show 했을경우.(duration 조절시 사용)
	
	//google err
	FAILED_GET_GOOGLE_ACCOUNT( 90010), // 구글계정 gpgs 로그인 코드 성공후 이메일 받아오지 못한 경우
	USER_CANCEL_LINK_GOOGLE_ACCOUNT( 90011), // 사용자 구글계정 링크 취소시 
	NOT_LOGINED_NEXON_COM( 90012), // nexon.com 에 유저로그인 되지 않은 상태. 
	GOOGLE_PLAY_SERVICE_UNAVAILABLE( 90013), //Check whether Google Play services is available
	UNAUTHORIZED_LOGIN_TYPE( 90014),
	NOT_FOUND_LOGIN_INFO( 90015),
	TEMP_SNS_NOT_CONNECTED( 90016),// 임시로그인  
	NEED_TO_GET_USER_INFO( 90017), // 2단계 로그인 여부 확인 필요
	//backup err
	ALREADY_USING_EMAIL(90100),
	BACKUP_NOT_GUEST_USER(90101),
	RESTORE_NOT_SIGNUP(90102),
	RESTORE_CODE_INVALID(90103),
	BACKUP_CANCEL(90104),
	RESTORE_CANCEL(90105),
	RESTORE_FAIL_EMAIL_MIGRATION(90106),
	BACKUP_FAIL_EMAIL_USING(90107),
	//facebook err
	FACEBOOK_LOGIN_FAIL( 90501), //고객이 권한ok를 누르지 않은 경우 
	FACEBOOK_GRAPHAPI_FAIL( 90502),
	FACEBOOK_INVALID_APPID_OR_HASHKEY( 90503), //<error><message>Sessions cannot be used with hybrid or desktop apps.</message><type>OAuthAccessTokenException</type><code>2500</code></error>
	FACEBOOK_UNKNOWN_ERR( 90504), //알수없는 에러 발생시.
	FACEBOOK_ME_FAILED( 90505), //  페이스북 me 조회 실패 
	FACEBOOK_LOAD_FBSESSION_FAILED_IN_ON_ACT_RESULT( 90506), // 페이스북 로그인 중 activity restore 되었을때, prefers ustil 에서 읽은 서션이 닫혀있거나, 세션을 읽지 못한 경우 
	FACEBOOK_GET_WRITE_PERM_FAILED( 90507),  // 페이스북 write 권한 확보 실패.
	FACEBOOK_SESSION_CLOSED_DURING_FEED( 90508),
	FACEBOOK_NOT_CONNECT( 90509),
	FACEBOOK_GET_ACCESSTOKEN_FAILED( 90510), // 사용자가 auth 과정에서 백키 등 액티비티 백해서 돌아왔음.
	FACEBOOK_LOGIN_USER_CANCELED(90511),
	FACEBOOK_WITHDRAWAL_USER(90512),
	FACEBOOK_PERM_CHECK_ERROR(90513),
	FACEBOOK_PERM_NOT_GRANTED(90514),
	FACEBOOK_PERM_REGISTER_ERROR(90515),
	FACEBOOK_PERM_REGISTER_CANCEL(90516),
	FACEBOOK_FETCH_DEFERRED_APPLINKDATA_ERROR(90517),
	FACEBOOK_APP_INVITE_ERROR(90518), // 초대 실패
	FACEBOOK_SHARE_ERROR(90519), // showShareDialog 실패
	FACEBOOK_SHARE_IMAGE_ERROR(90520), // 페이스북 이미지 업로드 실패
	FACEBOOK_NOT_ASSOCIATED_BUSINESS( 90521), // 귀속 미확인 비즈니스 유저 
	
	// google feed err
	GOOGLE_GET_PERSON_FAILED( 90601),
	GOOGLE_GET_TOKEN_FAILED( 90602),
	GOOGLE_GET_USERINFO_CONNECT_FAILED( 90603),

	GOOGLE_GET_FRIENDS_CONNECT_FAILED( 90604), 
	GOOGLE_GAME_LOAD_ACHEIVE_FAIL( 90605), // 구글 업적 조회 실패
	GOOGLE_GET_FRIENDS_LOAD_DATA_FAILED( 90606),
	GOOGLE_EXPIRE_TOKEN( 90607), // 구글 토큰 만료
	GOOGLE_LOGIN_GET_USERINFO_FAIL(90608),  
	GOOGLE_GET_USERINFO_FAIL(90609),
	
	GOOGLE_LOGIN_FAIL( 90610),
	GOOGLE_NOT_CONNECTED( 90611),
	GOOGLE_RECOVERABLE_ERROR( 90612),
	GOOGLE_NOT_SUPPORT_DEVICE( 90613),
	GOOGLE_LOAD_CURRENT_PLAYER_SCORE_FAIL( 90614), // OCA - 점수 저장에 실패하였습니다. (local best 점수 표시 실패)
	GOOGLE_CAPTURE_STATE_ALREADY_START( 90615), // 경기녹화 - 인코더 실행 에러(Video encoder already been started, Audio encoder already been started)			                                          
	GOOGLE_PLAYER_STATS_FAIL( 90616), // 서버점수
	GOOGLE_PLAYER_STATS_NULL( 90617), // 서버점수  
	GOOGLE_LOGIN_USER_CANCEL( 90618),
	/**
	 * Shares 90618 with GOOGLE_LOGIN_USER_CANCEL, which is declared first, so converting 90618
	 * always returns GOOGLE_LOGIN_USER_CANCEL.
	 */
	GOOGLE_GET_ADVERTISING_FAILED( 90618), // OCA - 광고 아이디 받아오는데 실패하였습니다.
	/**
	 * Shares 90601 with GOOGLE_GET_PERSON_FAILED, which is declared first, so converting 90601
	 * never returns this constant.
	 */
	GOOGLE_GAME_LOAD_ACHIEVE_FAIL( 90601),
	
	//daum err
	DAUM_INVALID_AUTH_REQUEST( 90701),
	DAUM_TOKEN_EXPIRED( 90702),
	DAUM_GET_TOKEN_FAILED( 90703),
	DAUM_NOT_CONNECTED( 90704),
	DAUM_UNAUTH_CLIENT( 90705),
	DAUM_ACCESS_DENIED( 90706),
	DAUM_UNSUPPORTED_RESPONSE_TYPE( 90707),
	DAUM_INVALID_SCOPE( 90708),
	DAUM_UNKNOWN( 90709),
	
	// twitter err
	TWITTER_AUTH_FAIL( 90801),
	TWITTER_ALREADY_AUTH_FAIL( 90802),
	TWITTER_NOT_ENABLED( 90803),
	TWITTER_GET_REQUEST_TOKEN_FAIL( 90804),
	TWITTER_SHOW_USER_FAILED( 90805),
	TWITTER_NEED_CHECK_TWITTER_SETTING( 90806),
	TWITTER_TOKEN_SETUP_FAIL( 90807),
	TWITTER_GET_TOKEN_FAIL( 90808),
	TWITTER_GET_FRIENDS_FAIL( 90809),
	TWITTER_USER_CANCELED( 90810),
	TWITTER_LOGIN_USER_CANCELED( 90811),
	TWITTER_POST_FAILED( 90812),
	TWITTER_INVALID_TOKEN( 90813),
	
	// 친구초대 err
	GET_FRIENDS_FAILED( 91001),
	SNS_NOT_CONNECTED( 91002),
	SNS_ALREADY_LOGIN( 91003),
	SNS_DONT_DISCONNECT_LOGINED_SNS( 91004),
	SNS_DONT_CONNECT_WITH_GUEST( 91005),
	SNS_GET_USERINFO_FAILED( 91006),
	SNS_INVITE_FAILED( 91007),
	
	//sso err
	PERMISSION_DENIED(92000),
	GET_SERVICE_INFO_FAIL(92001),
	UNSUPPORTED(92002),
	
	FACEBOOK_NOT_SUPPORT(90200), 
	FACEBOOK_USER_CANCEL(90201),
	FACEBOOK_UNKNOWN_ERROR(90202),
	FACEBOOK_INVITE_FAIL(90203),
	
	FAILED_FIND_POLICY( 93000), // BM에 Policy 정보를 구글에서 가져오지 못하고 서버에서 조회 실패했을때의 에러 코드
	FAILED_GET_PHONE_NUMBER( 93001), //OCA 영웅에서 휴대폰번호 못 가져올 경우
	NOT_GLOBAL_OR_NOT_KOREA( 93002), //OCA 영웅에서 해외/한국 계정대체 대상 아닌 경우
	
	NXNET_AUTH_FAIL(94001), //Authentication failed. 인증 실패
	NXNET_INVALID_METHOD(94002), //Invalid method. API 메소드 명이 잘못 되었을 경우  
	NXNET_INVALID_ENDPOINT(94003), //Invalid endpoint. 정의되지 않은 endpoint 를 호출 했을 경우
	/**
	 * Shares 94003 with NXNET_INVALID_ENDPOINT, which is declared first, so
	 * convertIntErrorCodeToEnumErrorCode never returns this constant.
	 */
	NXNET_INVALID_ACCESS(94003), //API 호출이 허용되지 않음 (94003 과 같으나 명으로만 들어옴)
	NXNET_INVALID_JSON_FORMAT(94004), //Invalid JSON format JSON 포맷이 잘못 되었을 경우  
	NXNET_INVALID_OR_MISSING_PARAMETER(94005), //Invalid or missing parameter. failboard 참고 누락 된 parameter 또는 값이 바르지 않은 parameter 가 있을 경우  
	NXNET_INVALID_ACCESS_IP(94006), //Invalid access IP API 를 호출한 IP 가 whitelist 에 등록 되지 않았을 경우
	NXNET_INVALID_USER_ID(94007), //Invalid User ID. User guid 가 존재하지 않거나 nexonid (NXID) 와 다름
	NXNET_INVALID_CLIENTID_OR_SECRET_KEY(94008), //Invalid client_id or Secret key. Client id 와 secret key 값이 잘못 되었을 경우  
	NXNET_INVALID_REQUEST_HEADER(94009), //Invalid request header. 요청 헤더에 필요한 pair 가 부족할 경우  
	NXNET_TOKEN_REQUIRED(94010), //Token required. 토큰 값이 없음
	NXNET_INVALID_ACCESS_TOKEN(94011), //Invalid access token. 잘못 된 access token
	NXNET_SCOPE_RESTRICTION(94012), //Scope restriction. 호출 된 scope 를 system scope group list 에서 찾을 수 없거나, 해당 scope 가 access token 의 scope group 과 매핑 되어 있지 않을 경우  
	NXNET_ACCESS_LEVEL_RESTRICTION(94013), //Access level restriction. 해당 API 를 호출할 수 있는 accessible userlevel 미만일 경우  
	NXNET_INVALID_TICKET(94014), //Invalid ticket. Deluxe API 호출 시 사용되는 ticket 이 잘못 되었을 경우  
	NXNET_SERVER_OR_SYSTEM_ERROR(94015), //Server or system error. failboard 참고  
	NXNET_EMAIL_VERIFICATION_REQUIRED(94016), //Email verification required. SSO 인증 API 호출 후 응답으로 전달 된 "NeedVerification" 값이 true 인 경우 발생, Email 정보 갱신 필요  
	NXNET_EXPIRE_ACCESS_TOKEN(94017), //Expire Access token. Access token 이 만료 되었을 경우  
	NXNET_ALREADY_LOGGED_IN_DIFFERENT_IP(94018), //Already logged in (different IP). 이미 다른 아이피에서 로그인 된 상태인 경우  
 	NXNET_UNKNOWN(94019), //해당 엔드포인트 및 메소드가 허용하지 않지만 객억화하기 위해정의
 	NXNET_INVALID_REFRESH_TOKEN(94020),
	NXNET_NOT_CONNECT(94021), //닉네임 sing out 이후 token 으로 service login 요청한 경우
	NXNET_USER_CANCELED(94022), //nxnet email 중복 가입시도 후 기존 계정 복구시 유저가 취소한 경우
	
	//Promotion 
	PROMOTION_DATA_EMPTY(95001),
	PROMOTION_IMAGE_LOAD_FAIL(95002),
	
	//vk connect err
	VKONTAKTE_NOT_CONNECT(90301),
	VKONTAKTE_USER_CANCEL(90302), // 사용자가 앱인증 중 화면에서 백키로 중단or 계정생성/로그인 창 x 로 닫았을때
	VKONTAKTE_GET_ACCESSTOKEN_FAILED(90303), // 사용자가 앱인증 중 web dialog 도중 privacychanged 해서 intercepted 됐을때.
	VKONTAKTE_UNKNOWN_ERR(90304), // 그외 이유
	VKONTAKTE_WITHDRAWAL_OR_BANNED_USER(90305), // 단 server code 1 때만 유효한 정책 
	VKONTAKTE_TOO_MANY_REQUEST_PER_SECOND(90306), // 초당 3회 이상 요청시 vk block 
	
	SAVE_TERMS_OF_AGREE_FAIL(99001),
	USER_CANCEL(99999),
	/**
	 * This is the only code above 99999. The number ranges are not ordered by declaration
	 * position, so the lookup relies on a linear scan, not on any sorting.
	 */
	SNS_POST_FAILED(90909090),
	/**
	 * Also the fallback result for any int that matches no constant. A caller therefore cannot
	 * tell an actual 1004 apart from an unknown code.
	 */
	UNKNOWN_ERROR( 1004),
	
	SECOND_PASSWORD_NOT_RELEASED(96000), // 2차 비밀번호 설정 불가 상태 - 웹, 모바일 2차비번 인증 창 닫힘
	SECOND_PASSWORD_USER_NOT_FOUND(96001), // 2차 비밀번호 설정하지 않은 상태 - 웹
	SECOND_PASSWORD_VERIFY_CANCELLED(96002), // 2차 비밀번호 인증위해 비번 확인 창 닫힘
	SECOND_PASSWORD_VERIFY_REGISTER_CANCELLLED(96003), // 비번 설정 창 닫힘 
	SECOND_PASSWORD_VERIFY_PROCESSING_CANCELLED(96004), // 비번 등록, 재설정 저장 중에 닫힘 
	SECOND_PASSWORD_VERIFY_RESET_CANCELLED(96005), // 비번 재설정 창 닫힘 
	SECOND_PASSWORD_VERIFY_SET_CANCELLED(96006), // 비번 재설정 시 verify-set 창 닫힘 
	SECOND_PASSWORD_VERIFY_LOCKED_CANCELLED(96007), // 비번 입력 확인 창 닫힌 경우(계정 잠김) 맨 처음 인증 창으로 돌아가기 
	
	SECOND_PASSWORD_SERVER_ERROR_EMAIL_NOT_FOUDN(70000),  // 2차비번계정 조회 시 계정 없음
	SECOND_PASSWORD_SERVER_ERROR_PASSWORD_NOT_FOUDN(70001),  // 2차비번계정 조회 시 인증토큰이 없어서 비밀번호 없음
	SECOND_PASSWORD_SERVER_ERROR_INVLIAD_EMAIL(70002),  // 2byte 코드 등 안됨
	SECOND_PASSWORD_SERVER_ERROR_TOKEN_EXPIRED(70003),  // 2차비번조회를 위한 인증토큰 만료 (10분)
	SECOND_PASSWORD_SERVER_ERROR_INFO_NOT_FOUND(70004),  // 2차비번조회를 위한 인증토큰 없음 -> nxowner 로 생기는 데이터
	SECOND_PASSWORD_SERVER_ERROR_INVALID_PASSWORD(70005),  // 등록 시, 새비밀번호(raw)와 비밀번호 확인이 불일치
	/**
	 * The lock count and duration come from the server's description. The client only maps the
	 * code and does not enforce either.
	 */
	SECOND_PASSWORD_SERVER_ERROR_LOCKED(70006),  // 인증실패 5회이상 발생으로 계정 locking (12시간 이후 자동 rollback)
	SECOND_PASSWORD_SERVER_ERROR_CAN_NOT_REGISTER(70007),  // 이미 set 된 상태이므로 register 방식으로는 처리 불가 -> /pass/password/service/set-by-email/ 호출 필요
	;
	
	//fields
	private int code;
    
    private NXToyErrorCode(int code){
        this.code = code;
    }
    
	public int getCode() {
		return code;
	}
	
	/**
	 * Equality test on the raw code; used by the lookup below.
	 */
	public boolean Compare(int i){
		if(code == i)
			return true;
		return false;
	}
	
	/**
	 * Linear scan in declaration order; the first match wins, so for duplicate codes the earlier
	 * constant is returned. values() clones the array on each call, which is three times per
	 * iteration here. A code with no match returns UNKNOWN_ERROR (1004).
	 */
	public static NXToyErrorCode convertIntErrorCodeToEnumErrorCode(int errorIntValue)
	{
        NXToyErrorCode result = NXToyErrorCode.UNKNOWN_ERROR;       //default return value
        for(int i=0; i<NXToyErrorCode.values().length; i++)
        {
        	if( NXToyErrorCode.values()[i].Compare(errorIntValue))
            {
                result = NXToyErrorCode.values()[i];
                break;
            }
        }
        return result;
	}
	
}
