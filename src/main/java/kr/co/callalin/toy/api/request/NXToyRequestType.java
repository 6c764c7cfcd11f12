/*
 * Catalogues the SDK's server requests and client-side events as enum constants, each carrying a
 * numeric code and a command string, and builds request URLs by joining a fixed https protocol, a
 * host and that command. A single static flag, isDevEnv, picks development or production hosts for
 * all four URL getters at once. A second numbering, the int login-type constants, identifies
 * sign-in providers. Static switch methods translate between login types, request codes and
 * constants, falling back to the guest login or to -1 when a value is unknown.
 */
package kr.co.callalin.toy.api.request;

/**
 * Codes fall into numeric bands: 0 to 56 general, 5000s account and identifier calls, 6000s NPSN
 * lookups, 7000s social links and sharing, 8000s game services, 9000s sign-in, 20000s billing.
 * Each code in the list appears only once, while many commands repeat, so callers must tell
 * requests apart by getCode rather than by URL.
 */
public enum NXToyRequestType {
	LoginWithNX(0, "/sdk/signIn.nx"),
	GetTerms(1, "/sdk/getTerms.nx"),
	AgreeTerms(2, "/sdk/agreeTerms.nx"),
	Logout(3, "/sdk/logoutSVC.nx"),
	UnregisterSVC(4, "/sdk/unregisterSVC.nx"),
	GetUserInfo(5, "/sdk/getUserInfo.nx"),
	CreateNPToken(6, "/sdk/createNPToken.nx"),
	EditUserInfo(7, "/sdk/editUserInfo.nx"),
	RegisterPush(8, "/sdk/registerPush.nx"),
	UnregisterPush(9, "/sdk/unregisterPush.nx"),
	GetSvcInfo(10, "/sdk/getSvcInfo.nx"),
	EncryptForJoinNXKWithGPlus(11, "/sdk/encryptForJoinNXKWithGPlus.nx"),
	EncryptForNXKRealNameAuthentication(12, "/sdk/encryptForNXKRealNameAuthentication.nx"),
	GetFriends(13, "/sdk/getFriendsOfExtraMembership.nx"),
	GetBannerList(14, "/sdk/getBannerList.nx"),
	GetNexonSN(15, "/sdk/getNexonSNByNXKLogin.nx"),
	GetInitData(16, "/sdk/getInitData.nx"),
	PutCouponPin(17, "/sdk/putCouponPin.nx"),
	IncrBannerClickCount(18, "/sdk/incrBannerClickCount.nx"),
	GetSvcInfoForCS(19, "/sdk/getSvcInfoForCS.nx"),
	RecoverUser(20, "/sdk/recoverUser.nx"),
	CheckEmailAccountRegistered(21, "/sdk/isRegisteredNPAA.nx"),
	EmailAccountSignUp(22, "/sdk/signUpNPAA.nx"),
	EmailAccountResetPassword(23, "/sdk/requestResetPasswordNPAA.nx"),
	GetClientID(24, "/sdk/getID.nx"),
	GetPlateInfo(25, "/sdk/getPlate.nx"),
	GetTermsList(26, "/sdk/getTermsList.nx"),
	GetGameInfo(27, "/sdk/getGameInfo.nx"),
	GetNPSNs(28, "/sdk/getNPSNs.nx"),
	GetTokenList(29, "/sdk/getTokenList.nx"),
	GameServiceScreen(30, "/sdk/gameServiceScreen.nx"),
	SaveTermsOfAgree(31, "/sdk/saveTermsOfAgree.nx"),
	GetCountry(32, "/sdk/getCountry.nx"),
	GetEmailUserInfo(33, "/auth/me.nx"),
	CreateMGToken(34, "/sdk/createMGToken.nx"),
	ValidateMGToken(35, "/sdk/validateMGToken.nx"),
	GetMigrationInfo(36, "/sdk/getMigrationInfo.nx"),
	Migration(37, "/sdk/migration.nx"),
	EnterToy(38, "/sdk/enterToy.nx"),
	OnPush(39, "/sdk/onPush.nx"),
	OffPush(40, "/sdk/offPush.nx"),
	GetPolicy(41, "/sdk/getPolicy.nx"),
	ValidatePolicy(42, "/sdk/validatePolicy.nx"),

	/**
	 * These constants have an empty command, so getURL and getAWSURL return only the protocol plus
	 * host for them, with no endpoint path.
	 */
	BannerClick(43, ""),
	BannerClosed(44, ""),
	EndingBannerClick(45, ""),
	EndingBannerExit(46, ""),
	EndingBannerClosed(47, ""),
	RequestPermissions(48, ""),

	GetPromotion(49, "/sdk/getPromotion.nx"),
	ShowPromotion(50, ""),
	RecvRemoteNotification(51, ""),
	ShowNotice(52, ""),
	GetAdId(53, ""),
	PromotionMeta(54, ""),
	PromotionPid(55, ""),
	WebShop(56, ""),

	ShowAccountMenu(5000, ""),

	// GCID
	IsNewGCID(5001, "/sdk/isNewGCID.nx"),
	LinkGCIDToNPSN(5002, "/sdk/linkGCID2NPSN.nx"),
	LoginWithGCID(5003, "/sdk/signInWithGCID.nx"),
	CreateMGTokenForGcid(5004, "/sdk/createMGTokenForGcid.nx"),
	/**
	 * Uses the same path as ValidateMGToken and differs from it only by code.
	 */
	ValidateMGTokenForGcid(5005, "/sdk/validateMGToken.nx"),
	MigrationForGcid(5006, "/sdk/migrationForGcid.nx"),
	RecoverUserWithGcid(5007, "/sdk/recoverUserWithGcid.nx"),

	/**
	 * Every GetNpsnWith variant shares one path with GetNPSN, so the code is the only thing
	 * distinguishing the provider.
	 */
	GetNPSN(6000, "/sdk/getNPSN.nx"),
	GetNpsnWithTwitter(6001, "/sdk/getNPSN.nx"),
	GetNpsnWithEmail(6002, "/sdk/getNPSN.nx"),
	GetNpsnWithDaumChannel(6003, "/sdk/getNPSN.nx"),
	GetNpsnWithNaverChannel(6004, "/sdk/getNPSN.nx"),
	GetNpsnWithGPlus(6005, "/sdk/getNPSN.nx"),
	GetNpsnWithFB(6006, "/sdk/getNPSN.nx"),
	GetNpsnWithGuest(6007, "/sdk/getNPSN.nx"),
	GetNpsnWithNX(6008, "/sdk/getNPSN.nx"),
	GetNpsnWithNXOneId(6009, "/sdk/getNPSN.nx"),
	GetNpsnWithNaver(6010, "/sdk/getNPSN.nx"),

	SNSConnect(7000, "/sdk/linkMemIDtoNPSN.nx"),
	/**
	 * The three provider variants share one path and differ only by code; the same holds for the
	 * disconnect and user-info groups below.
	 */
	SNSConnectWithFacebook(7001, "/sdk/snsConnect.nx"),
	SNSConnectWithTwitter(7002, "/sdk/snsConnect.nx"),
	SNSConnectWithGPlus(7003, "/sdk/snsConnect.nx"),

	SNSDisconnect(7050, "/sdk/unlinkMemIDtoNPSN.nx"),
	SNSDisconnectWithFacebook(7051, "/sdk/snsDisconnect.nx"),
	SNSDisconnectWithTwitter(7052, "/sdk/snsDisconnect.nx"),
	SNSDisconnectWithGPlus(7053, "/sdk/snsDisconnect.nx"),

	SNSGetUserInfoWithFacebook(7100, "/sdk/snsGetUserInfo.nx"),
	SNSGetUserInfoWithTwitter(7101, "/sdk/snsGetUserInfo.nx"),
	SNSGetUserInfoWithGPlus(7102, "/sdk/snsGetUserInfo.nx"),

	GetSnsConnectionStatus(7200, "/sdk/getSNSConnectionStatus.nx"),

	PostFacebook(7300, "/sdk/postFacebook.nx"),
	PostImageFacebook(7301, "/sdk/postImageFacebook.nx"),
	PostGooglePlus(7302, "/sdk/postGooglePlus.nx"),
	PostImageGooglePlus(7303, "/sdk/postImageGooglePlus.nx"),

	/**
	 * These commands are bare names with no leading slash, unlike the endpoint paths above.
	 */
	FetchDeferredAppLink(7400, "fetchDeferredAppLink"),
	AppInviteFacebook(7401, "AppInviteFacebook"),
	ShareFacebook(7402, "ShareFacebook"),

	DataBackup(7500, "/sdk/dataBackup.nx"),
	DataRestore(7501, "/sdk/dataRestore.nx"),

	PlateButtonClick(7600, "plateButtonClick"),

	// Google Games Service
	LinkPaidGoogleAccount(8000, "/sdk/linkPaidGoogleAccount.nx"),
	CheckPaidGoogleAccount(8001, "/sdk/checkPaidGoogleAccount.nx"),
	LoadAchievementData(8002, "/sdk/loadAchievementData.nx"),
	IncrementAchievementImmediate(8003, "/sdk/incrementAchievementImmediate.nx"),
	UnlockAchievementImmediate(8004, "/sdk/unlockAchievementImmediate.nx"),
	SetStepsAchievementImmediate(8005, "/sdk/setStepsAchievementImmediate.nx"),
	SubmitScoreImmediate(8006, "/sdk/submitScoreImmediate.nx"),
	LoadCurrentPlayerScore(8007, "/sdk/loadCurrentPlayerScore.nx"),

	// Game Platform
	ConnectGamePlatform(8008, ""),
	DisconnectGamePlatform(8009, ""),
	ScreenCapture(8010, ""),
	GetPlayerStats(8011, ""),
	LogoutGamePlatform(8012, ""),

	/**
	 * All sign-in variants except LoginWithGameCenter use the same path as LoginWithNX. The code,
	 * 9985 to 9999, identifies the provider, and LoginWithGameCenter has an empty command.
	 */
	Login(9000, "/sdk/signIn.nx"),
	LoginWithGameCenter(9985, ""),
	LoginWithLegoId(9986, "/sdk/signIn.nx"),
	LoginWithNXNet(9987, "/sdk/signIn.nx"),
	LoginWithPlayPark(9988, "/sdk/signIn.nx"),
	LoginWithMapleId(9989, "/sdk/signIn.nx"),
	LoginWithNXOneId(9990, "/sdk/signIn.nx"),
	LoginWithNaver(9991, "/sdk/signIn.nx"),
	LoginWithTwitter(9992, "/sdk/signIn.nx"),
	LoginWithEmail(9993, "/sdk/signIn.nx"),
	LoginWithDaumChannel(9994, "/sdk/signIn.nx"),
	LoginWithNaverChannel(9995, "/sdk/signIn.nx"),
	LoginWithKakao(9996, "/sdk/signIn.nx"),
	LoginWithGoogleSignIn(9997, "/sdk/signIn.nx"),
	LoginWithFB(9998, "/sdk/signIn.nx"),
	LoginWithGuest(9999, "/sdk/signIn.nx"),

	GetLoginType(10000, "/sdk/getLoginType.nx"),

	BillingPayment(20000, ""),
	BillingFinish(20001, ""),
	BillingRestore(20002, ""),
	BillingRequestProduct(20003, ""),
    ;

	/**
	 * Page and web-shop hosts are complete base URLs with the scheme included, unlike the API
	 * hosts below, which get PROTOCOL prepended.
	 */
	private static final String AWS_PAGE_DEV_SERVER = "https://mt-page.gamesdk.example";
	private static final String AWS_PAGE_SERVER = "https://m-page.gamesdk.example";
	private static final String WEBSHOP_DEV_SERVER = "https://dev-shop.mp.gamesdk.example";
	private static final String WEBSHOP_SERVER = "https://shop.mp.gamesdk.example";

	/**
	 * Static, so one value governs every constant; while false, every URL getter returns a
	 * production host.
	 */
	private static boolean isDevEnv = false;

	/**
	 * Hosts carry no scheme and no trailing slash, and path commands supply the leading slash, so
	 * PROTOCOL + host + command forms a well-formed URL.
	 */
	private String PROTOCOL = "https://";

	private String KOR_DEV_SERVER = "dev-npacapi.gamesdk.example";
	private String KOR_SERVER = "npacapi.gamesdk.example";
	private String AWS_DEV_SERVER = "mt-api.gamesdk.example";
	private String AWS_SERVER = "m-api.gamesdk.example";

	/**
	 * tag is the numeric request code exposed through getCode; command is the endpoint path or
	 * name appended to a host.
	 */
	private int tag;
	private String command;

	/**
	 * Login-type values form a separate number space from request codes. LoginTypeFaceBook is 101
	 * while LoginWithFB's code is 9998, and LoginTypeGameCenter (9998) equals LoginWithFB's code.
	 * A request code passed where a login type is expected is therefore misread.
	 */
	public static final int LoginTypeNotLogined = -1;

	public static final int LoginTypeDefault = 0;
	public static final int LoginTypeNXCom = 1;
	public static final int LoginTypeNaverChannel = 3;
	public static final int LoginTypeDaumChannel = 5;
	public static final int LoginTypeEmail = 4;
	public static final int LoginTypeNXOneId = 6;
	public static final int LoginTypeMapleId = 7;
	public static final int LoginTypeNXNet = 8;
	public static final int LoginTypeFaceBook = 101;
	public static final int LoginTypeTwitter = 102;
	public static final int LoginTypeGoogle = 103;
	public static final int LoginTypeNaver = 104;
	public static final int LoginTypeLegoId = 106;
	public static final int LoginTypeGuest = 9999;
	public static final int LoginTypeGameCenter = 9998;
	public static final int LoginTypeKakao = 9001;
	public static final int LoginTypePlayPark = 9002;

	NXToyRequestType(int type, String command) {
		this.tag = type;
		this.command = command;
	}

	public int getCode() {
		return tag;
	}

	public String getURL() {
		if(isDevEnv) {
			return PROTOCOL + KOR_DEV_SERVER + command;
		}
		else {
			return PROTOCOL + KOR_SERVER + command;
		}
	}

	public String getAWSURL() {
		if(isDevEnv) {
			return PROTOCOL + AWS_DEV_SERVER + command;
		}
		else {
			return PROTOCOL + AWS_SERVER + command;
		}
	}

	/**
	 * Returns only a base URL with nothing appended; callers add any path themselves.
	 */
	public static String getPageServerURL() {
		if(isDevEnv) {
			return AWS_PAGE_DEV_SERVER;
		}
		else {
			return AWS_PAGE_SERVER;
		}
	}

	public static String getWebShopPageServerURL() {
		if(isDevEnv) {
			return WEBSHOP_DEV_SERVER;
		}
		else {
			return WEBSHOP_SERVER;
		}
	}

	/**
	 * Maps a login type to the code of its LoginWith constant, with a case for each of the sixteen
	 * types accepted by isValidLoginType. Any other value, including LoginTypeDefault (0) and
	 * LoginTypeNotLogined (-1), falls through to the guest code 9999. For example, 101 (Facebook)
	 * gives 9998 and 1 (NXCom) gives 0.
	 */
	public static int getCodeFromLoginType(int type)
	{
		int resultCode = NXToyRequestType.LoginWithGuest.getCode();

		switch(type) {
			case NXToyRequestType.LoginTypeNXCom:
				resultCode = NXToyRequestType.LoginWithNX.getCode();
				break;
			case NXToyRequestType.LoginTypeFaceBook:
				resultCode = NXToyRequestType.LoginWithFB.getCode();
				break;
			case NXToyRequestType.LoginTypeTwitter:
				resultCode = NXToyRequestType.LoginWithTwitter.getCode();
				break;
			case NXToyRequestType.LoginTypeGoogle:
				resultCode = NXToyRequestType.LoginWithGoogleSignIn.getCode();
				break;
			case NXToyRequestType.LoginTypeGuest:
				resultCode = NXToyRequestType.LoginWithGuest.getCode();
				break;
			case NXToyRequestType.LoginTypeNaverChannel:
				resultCode = NXToyRequestType.LoginWithNaverChannel.getCode();
				break;
			case NXToyRequestType.LoginTypeDaumChannel:
				resultCode = NXToyRequestType.LoginWithDaumChannel.getCode();
				break;
			case NXToyRequestType.LoginTypeEmail:
				resultCode = NXToyRequestType.LoginWithEmail.getCode();
				break;
			case NXToyRequestType.LoginTypeNaver:
				resultCode = NXToyRequestType.LoginWithNaver.getCode();
				break;
			case NXToyRequestType.LoginTypeNXOneId:
				resultCode = NXToyRequestType.LoginWithNXOneId.getCode();
				break;
			case NXToyRequestType.LoginTypeMapleId:
				resultCode = NXToyRequestType.LoginWithMapleId.getCode();
				break;
			case NXToyRequestType.LoginTypeGameCenter:
				resultCode = NXToyRequestType.LoginWithGameCenter.getCode();
				break;
			case NXToyRequestType.LoginTypeKakao:
				resultCode = NXToyRequestType.LoginWithKakao.getCode();
				break;
			case NXToyRequestType.LoginTypePlayPark:
				resultCode = NXToyRequestType.LoginWithPlayPark.getCode();
				break;
			case NXToyRequestType.LoginTypeLegoId:
				resultCode = NXToyRequestType.LoginWithLegoId.getCode();
				break;
			case NXToyRequestType.LoginTypeNXNet:
				resultCode = NXToyRequestType.LoginWithNXNet.getCode();
				break;
		}

		return resultCode;
	}

	/**
	 * Only Facebook (101) and Twitter (102) are mapped, to 7001 and 7002; every other type returns
	 * -1, so callers must check for -1 before using the result as a code.
	 */
	public static int getSnsConnectCodeFromSnsType(int type) {
		int resultCode = -1;

		switch(type) {
			case NXToyRequestType.LoginTypeFaceBook:
				resultCode = NXToyRequestType.SNSConnectWithFacebook.getCode();
				break;
			case NXToyRequestType.LoginTypeTwitter:
				resultCode = NXToyRequestType.SNSConnectWithTwitter.getCode();
				break;
		}

		return resultCode;
	}

	/**
	 * Same two-case mapping as getSnsConnectCodeFromSnsType, giving 7051 or 7052 and -1 for any
	 * other type.
	 */
	public static int getSNSDisconnectCodeFromSnsType(int type) {
		int resultCode = -1;

		switch(type) {
			case NXToyRequestType.LoginTypeFaceBook:
				resultCode = NXToyRequestType.SNSDisconnectWithFacebook.getCode();
				break;
			case NXToyRequestType.LoginTypeTwitter:
				resultCode = NXToyRequestType.SNSDisconnectWithTwitter.getCode();
				break;
		}

		return resultCode;
	}

	/**
	 * Same two-case mapping again, giving 7100 or 7101 and -1 for any other type.
	 */
	public static int getSnsUserInfoCodeFromSnsType(int type) {
		int resultCode = -1;

		switch(type) {
			case NXToyRequestType.LoginTypeFaceBook:
				resultCode = NXToyRequestType.SNSGetUserInfoWithFacebook.getCode();
				break;
			case NXToyRequestType.LoginTypeTwitter:
				resultCode = NXToyRequestType.SNSGetUserInfoWithTwitter.getCode();
				break;
		}

		return resultCode;
	}

	/**
	 * Returns the constant itself rather than its code and mirrors getCodeFromLoginType case for
	 * case, so a new login type must be added to both. Unknown values give LoginWithGuest.
	 */
	public static NXToyRequestType getTypeFromLoginType(int type)
	{
		NXToyRequestType loginType = NXToyRequestType.LoginWithGuest;

		switch(type) {
			case NXToyRequestType.LoginTypeNXCom:
				loginType = NXToyRequestType.LoginWithNX;
				break;
			case NXToyRequestType.LoginTypeFaceBook:
				loginType = NXToyRequestType.LoginWithFB;
				break;
			case NXToyRequestType.LoginTypeTwitter:
				loginType = NXToyRequestType.LoginWithTwitter;
				break;
			case NXToyRequestType.LoginTypeGoogle:
				loginType = NXToyRequestType.LoginWithGoogleSignIn;
				break;
			case NXToyRequestType.LoginTypeGuest:
				loginType = NXToyRequestType.LoginWithGuest;
				break;
			case NXToyRequestType.LoginTypeNaverChannel:
				loginType = NXToyRequestType.LoginWithNaverChannel;
				break;
			case NXToyRequestType.LoginTypeDaumChannel:
				loginType = NXToyRequestType.LoginWithDaumChannel;
				break;
			case NXToyRequestType.LoginTypeEmail:
				loginType = NXToyRequestType.LoginWithEmail;
				break;
			case NXToyRequestType.LoginTypeNaver:
				loginType = NXToyRequestType.LoginWithNaver;
				break;
			case NXToyRequestType.LoginTypeNXOneId:
				loginType = NXToyRequestType.LoginWithNXOneId;
				break;
			case NXToyRequestType.LoginTypeMapleId:
				loginType = NXToyRequestType.LoginWithMapleId;
				break;
			case NXToyRequestType.LoginTypeGameCenter:
				loginType = NXToyRequestType.LoginWithGameCenter;
				break;
			case NXToyRequestType.LoginTypeKakao:
				loginType = NXToyRequestType.LoginWithKakao;
				break;
			case NXToyRequestType.LoginTypePlayPark:
				loginType = NXToyRequestType.LoginWithPlayPark;
				break;
			case NXToyRequestType.LoginTypeLegoId:
				loginType = NXToyRequestType.LoginWithLegoId;
				break;
			case NXToyRequestType.LoginTypeNXNet:
				loginType = NXToyRequestType.LoginWithNXNet;
				break;
		}

		return loginType;
	}

	/**
	 * Inverse of getTypeFromLoginType for the sixteen sign-in constants. Login (9000) and every
	 * non-login constant fall back to LoginTypeGuest (9999), and a null argument makes the enum
	 * switch throw NullPointerException.
	 */
	public static int getLoginTypeFromType(NXToyRequestType type)
	{
		int loginType = NXToyRequestType.LoginTypeGuest;

		switch(type) {
			case LoginWithNX:
				loginType = NXToyRequestType.LoginTypeNXCom;
				break;
			case LoginWithFB:
				loginType = NXToyRequestType.LoginTypeFaceBook;
				break;
			case LoginWithTwitter:
				loginType = NXToyRequestType.LoginTypeTwitter;
				break;
			case LoginWithGoogleSignIn:
				loginType = NXToyRequestType.LoginTypeGoogle;
				break;
			case LoginWithGuest:
				loginType = NXToyRequestType.LoginTypeGuest;
				break;
			case LoginWithNaverChannel:
				loginType = NXToyRequestType.LoginTypeNaverChannel;
				break;
			case LoginWithDaumChannel:
				loginType = NXToyRequestType.LoginTypeDaumChannel;
				break;
			case LoginWithEmail:
				loginType = NXToyRequestType.LoginTypeEmail;
				break;
			case LoginWithNaver:
				loginType = NXToyRequestType.LoginTypeNaver;
				break;
			case LoginWithNXOneId:
				loginType = NXToyRequestType.LoginTypeNXOneId;
				break;
			case LoginWithMapleId:
				loginType =NXToyRequestType.LoginTypeMapleId;
				break;
			case LoginWithGameCenter:
				loginType = NXToyRequestType.LoginTypeGameCenter;
				break;
			case LoginWithKakao:
				loginType = NXToyRequestType.LoginTypeKakao;
				break;
			case LoginWithPlayPark:
				loginType = NXToyRequestType.LoginTypePlayPark;
				break;
			case LoginWithLegoId:
				loginType = NXToyRequestType.LoginTypeLegoId;
				break;
			case LoginWithNXNet:
				loginType = NXToyRequestType.LoginTypeNXNet;
				break;
		}

		return loginType;
	}

	// Maps a request code (e.g. LoginWithFB.getCode()) to its login type
	public static int getLoginTypeFromTypeCode(int type) {
		// Unlike getLoginTypeFromType, an unknown code gives -1 rather than the guest type. The
		// cases use literal codes, so they must change together with the constructor arguments
		// above; for example, 9998 maps to 101 and 9000 (Login) maps to -1.
		int resultCode = -1;

		switch(type) {
			case 9998: // LoginWithFB
				resultCode = NXToyRequestType.LoginTypeFaceBook;
				break;
			case 9985: // LoginWithGameCenter
				resultCode = NXToyRequestType.LoginTypeGameCenter;
				break;
			case 9997: // LoginWithGoogleSignIn
				resultCode = NXToyRequestType.LoginTypeGoogle;
				break;
			case 9999: // LoginWithGuest
				resultCode = NXToyRequestType.LoginTypeGuest;
				break;
			case 9986: // LoginWithLegoId
				resultCode = NXToyRequestType.LoginTypeLegoId;
				break;
			case 9989: // LoginWithMapleId
				resultCode = NXToyRequestType.LoginTypeMapleId;
				break;
			case 9991: // LoginWithNaver
				resultCode = NXToyRequestType.LoginTypeNaver;
				break;
			case 9995: // LoginWithNaverChannel
				resultCode = NXToyRequestType.LoginTypeNaverChannel;
				break;
			case 9990: // LoginWithNXOneId
				resultCode = NXToyRequestType.LoginTypeNXOneId;
				break;
			case 9994: // LoginWithDaumChannel
				resultCode = NXToyRequestType.LoginTypeDaumChannel;
				break;
			case 9996: // LoginWithKakao
				resultCode = NXToyRequestType.LoginTypeKakao;
				break;
			case 9987: // LoginWithNXNet
				resultCode = NXToyRequestType.LoginTypeNXNet;
				break;
			case 9988: // LoginWithPlayPark
				resultCode = NXToyRequestType.LoginTypePlayPark;
				break;
			case 9993: // LoginWithEmail
				resultCode = NXToyRequestType.LoginTypeEmail;
				break;
			case 9992: // LoginWithTwitter
				resultCode = NXToyRequestType.LoginTypeTwitter;
				break;
			default:
				resultCode = -1;
				break;
		}

		return resultCode;
	}

	/**
	 * True for exactly the sixteen provider types handled by the mapping methods; LoginTypeDefault
	 * (0), LoginTypeNotLogined (-1) and any other value give false.
	 */
	public static boolean isValidLoginType(int type)
	{
		boolean isValid = false;

		switch(type) {
			case NXToyRequestType.LoginTypeNXCom:
			case NXToyRequestType.LoginTypeFaceBook:
			case NXToyRequestType.LoginTypeTwitter:
			case NXToyRequestType.LoginTypeGoogle:
			case NXToyRequestType.LoginTypeGuest:
			case NXToyRequestType.LoginTypeNaverChannel:
			case NXToyRequestType.LoginTypeDaumChannel:
			case NXToyRequestType.LoginTypeEmail:
			case NXToyRequestType.LoginTypeNaver:
			case NXToyRequestType.LoginTypeNXOneId:
			case NXToyRequestType.LoginTypeMapleId:
			case NXToyRequestType.LoginTypeGameCenter:
			case NXToyRequestType.LoginTypeKakao:
			case NXToyRequestType.LoginTypePlayPark:
			case NXToyRequestType.LoginTypeLegoId:
			case NXToyRequestType.LoginTypeNXNet:
			{
				isValid = true;
			}
			break;
			default:
				break;
		}

		return isValid;
	}
}
