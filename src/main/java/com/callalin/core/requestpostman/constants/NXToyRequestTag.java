/*
 * Lists every request tag with its numeric code and maps login-type ints to login tags and to SNS
 * connect, disconnect and user-info tags. Each mapping first turns the int into an NXToyLoginType
 * through NXToyLoginType.convertIntLoginTypeToEnumLoginType, then switches on that constant. The
 * login mappings fall back to LoginWithGuest (9999) and the SNS mappings fall back to -1.
 * convertIntRequestTagToEnumRequestTag goes the other way, from an int to a tag by linear scan,
 * with UNKNOWN_RequestTag as the fallback. The LoginWith* numbers are also the keys of
 * NXToyLoginType.getLoginTypeFromTypeCode, so the two enums must agree on them.
 */
package com.callalin.core.requestpostman.constants;

public enum NXToyRequestTag
{
    /**
     * The codes sit in numeric bands: 0–80, then the 5000s, 6000s, 7000s, 8000s, the 9984–9999
     * LoginWith* block, 10000 and the 20000s. LoginWithNX is the one login tag at 0, outside the
     * 9984–9999 block.
     */
    LoginWithNX(0),
    GetTerms(1),
    AgreeTerms(2),
    Logout(3),
    UnregisterSVC(4),
    GetUserInfo(5),
    CreateNPToken(6),
    EditUserInfo(7),
    RegisterPush(8),
    UnregisterPush(9),
    GetSvcInfo(10),
    EncryptForJoinNXKWithGPlus(11),
    EncryptForNXKRealNameAuthentication(12),
    GetFriends(13),
    GetBannerList(14),
    GetNexonSN(15),
    GetInitData(16),
    PutCouponPin(17),
    IncrBannerClickCount(18),
    GetSvcInfoForCS(19),
    RecoverUser(20),
    CheckEmailAccountRegistered(21),
    EmailAccountSignUp(22),
    EmailAccountResetPassword(23),
    GetClientID(24),
    GetPlateInfo(25),
    GetTermsList(26),
    GetGameInfo(27),
    GetNPSNs(28),
    GetTokenList(29),
    GameServiceScreen(30),
    SaveTermsOfAgree(31),
    GetCountry(32),
    GetEmailUserInfo(33),
    CreateMGToken(34),
    ValidateMGToken(35),
    GetMigrationInfo(36),
    Migration(37),
    EnterToy(38),
    OnPush(39),
    OffPush(40),
    GetPolicy(41),
    ValidatePolicy(42),
    BannerClick(43),
    BannerClosed(44),
    EndingBannerClick(45),
    EndingBannerExit(46),
    EndingBannerClosed(47),
    RequestPermissions(48),
    GetPromotion(49),
    ShowPromotion(50),
    RecvRemoteNotification(51),
    ShowNotice(52),
    GetAdId(53),
    PromotionMeta(54),
    PromotionPid(55),
    WebShop(56),
    GetPushPolicy(57),
    SetPushPolicy(58),
    ShowPushMenu(59),
    ShowPushNSMSSetting(60),
    GetSmsEnabled(61),
    GetPolicyList(62),
    PutPhoneNumberPolicy(63),
    GetPhoneNumberPolicy(64),
    DeletePhoneNumberPolicy(65),
    PutEmailPolicy(66),
    GetEmailPolicy(67),
    DeleteEmailPolicy(68),
    PutFundsSettlementPolicy(69),
    GetFundsSettlementPolicy(70),
    RegisterFbBizToken(71),
    AgreeTermsWithoutUpdateToyToken(72),
    SetupSecondPassword(73),
    VerifySecondPassword(74),
    GetSecondPasswordInfo(75),
    RegisterSecondPassword(76),
    UnregisterSecondPassword(77),
    ResetSecondPassword(78),
    SetSecondPassword(79),
    SendSecondPasswordRegisteredEmail(80),

    /**
     * Returned by convertIntRequestTagToEnumRequestTag whenever no constant matches, so 1004 must
     * not be given to another tag or unknown ints would become indistinguishable from it.
     */
    UNKNOWN_RequestTag(1004),

    ShowAccountMenu(5000),
    IsNewGCID(5001),
    LinkGCIDToNPSN(5002),
    LoginWithGCID(5003),
    CreateMGTokenForGcid(5004),
    ValidateMGTokenForGcid(5005),
    MigrationForGcid(5006),
    RecoverUserWithGcid(5007),

    GetNPSN(6000),
    GetNpsnWithTwitter(6001),
    GetNpsnWithEmail(6002),
    GetNpsnWithDaumChannel(6003),
    GetNpsnWithNaverChannel(6004),
    GetNpsnWithGPlus(6005),
    GetNpsnWithFB(6006),
    GetNpsnWithGuest(6007),
    GetNpsnWithNX(6008),
    GetNpsnWithNXOneId(6009),
    GetNpsnWithNaver(6010),
    GetNexonSNByNaverChannel(6104),

    SNSConnect(7000),
    SNSConnectWithFacebook(7001),
    SNSConnectWithTwitter(7002),
    SNSConnectWithGPlus(7003),

    SNSDisconnect(7050),
    SNSDisconnectWithFacebook(7051),
    SNSDisconnectWithTwitter(7052),
    SNSDisconnectWithGPlus(7053),

    SNSGetUserInfoWithFacebook(7100),
    SNSGetUserInfoWithTwitter(7101),
    SNSGetUserInfoWithGPlus(7102),

    GetSnsConnectionStatus(7200),

    PostFacebook(7300),
    PostImageFacebook(7301),
    PostGooglePlus(7302),

    PostImageGooglePlus(7303),

    FetchDeferredAppLink(7400),
    AppInviteFacebook(7401),

    ShareFacebook(7402),
    ShareImageFacebook(7403),

    DataBackup(7500),
    DataRestore(7501),

    PlateButtonClick (7600),

    LinkPaidGoogleAccount(8000),
    CheckPaidGoogleAccount(8001),
    LoadAchievementData(8002),
    IncrementAchievementImmediate(8003),
    UnlockAchievementImmediate(8004),
    SetStepsAchievementImmediate(8005),
    SubmitScoreImmediate(8006),
    LoadCurrentPlayerScore(8007),
    ConnectGamePlatform(8008),
    DisconnectGamePlatform(8009),

    ScreenCapture(8010),
    GetPlayerStats(8011),
    LogoutGamePlatform(8012),

    Login(9000),

    	/**
    	 * Renumbering any of these also changes what getLoginTypeFromTypeCode accepts and what the
    	 * code-returning mappings below produce. 9986 is not assigned.
    	 */
    	LoginWithVKontakte(9984),
    	LoginWithGameCenter(9985),
    	LoginWithNXNet(9987),
    	LoginWithPlayPark(9988),
    	LoginWithMapleId(9989),
    	LoginWithNXOneId(9990),
    	LoginWithNaver(9991),
    	LoginWithTwitter(9992),
    	LoginWithEmail(9993),
    	LoginWithDaumChannel(9994),
    	LoginWithNaverChannel(9995),
    	LoginWithKakao(9996),
    	LoginWithGoogleSignIn(9997),
    	LoginWithFB(9998),
    	LoginWithGuest(9999),

    GetLoginType(10000),

    // **** BILLING REQUEST GROUP ****
    BillingPayment(20000),
    BillingFinish(20001),
    BillingRestore(20002),
    BillingRequestProduct(20003);


    /**
     * Each constant's code is distinct, which convertIntRequestTagToEnumRequestTag relies on to
     * return a single match.
     */
    private int value = 0;

    private NXToyRequestTag( final int value )
    {
        this.value = value;
    }

    public int getValue()
    {
        return this.value;
    }

    // LoginType 에 따른 Code를 넣어준다. LoginTypeTwitter => 9992
    public static int getCodeFromLoginType( int loginType )
    {
        // An unknown int becomes LoginTypeNotLogined. Like LoginTypeDefault (0), that falls to
        // default and yields 9999. Example: 102 becomes LoginTypeTwitter and then 9992, while 0
        // and -1 both become 9999.
        NXToyLoginType type = NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType);
        int retCodeType;
        switch ( type ) {
        case LoginTypeFaceBook:			retCodeType = NXToyRequestTag.LoginWithFB.getValue();				break;
        case LoginTypeGoogle:			retCodeType = NXToyRequestTag.LoginWithGoogleSignIn.getValue();	break;
        case LoginTypeGuest:			retCodeType = NXToyRequestTag.LoginWithGuest.getValue();			break;
        case LoginTypeNXCom:			retCodeType = NXToyRequestTag.LoginWithNX.getValue();				break;
        case LoginTypeKakao:			retCodeType = NXToyRequestTag.LoginWithKakao.getValue();			break;
        case LoginTypeEmail:			retCodeType = NXToyRequestTag.LoginWithEmail.getValue();			break;
        case LoginTypeTwitter:			retCodeType = NXToyRequestTag.LoginWithTwitter.getValue();			break;
        case LoginTypeNaverChannel:		retCodeType = NXToyRequestTag.LoginWithNaverChannel.getValue();	break;
        case LoginTypeNaver:			retCodeType = NXToyRequestTag.LoginWithNaver.getValue();			break;
        case LoginTypeNXOneId:			retCodeType = NXToyRequestTag.LoginWithNXOneId.getValue();			break;
        case LoginTypeMapleId:			retCodeType = NXToyRequestTag.LoginWithMapleId.getValue();			break;
        case LoginTypePlayPark:			retCodeType = NXToyRequestTag.LoginWithPlayPark.getValue();		break;
        case LoginTypeNXNet:			retCodeType = NXToyRequestTag.LoginWithNXNet.getValue();			break;
        case LoginTypeDaumChannel:		retCodeType = NXToyRequestTag.LoginWithDaumChannel.getValue();   	break;
        case LoginTypeGameCenter:		retCodeType = NXToyRequestTag.LoginWithGameCenter.getValue(); 		break;
        case LoginTypeVKontakte:		retCodeType = NXToyRequestTag.LoginWithVKontakte.getValue();		break;
        default:						retCodeType = NXToyRequestTag.LoginWithGuest.getValue(); 			break;
        }
        return retCodeType;
    }

    // 토이로그인 타입(101, 102, ..) -> RequestTag 값
    public static int convertLoginTypeToRequestTag( int loginType )
    {
        // Uses the same table and the same guest fallback as getCodeFromLoginType, so the two
        // return equal results for every input. Example: 1 becomes LoginTypeNXCom and then 0
        // (LoginWithNX).
        NXToyLoginType type = NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType);
        int retCodeType;
        switch ( type )
        {
        case LoginTypeFaceBook:			retCodeType = NXToyRequestTag.LoginWithFB.getValue();				break;
        case LoginTypeGoogle:			retCodeType = NXToyRequestTag.LoginWithGoogleSignIn.getValue();	break;
        case LoginTypeGuest:			retCodeType = NXToyRequestTag.LoginWithGuest.getValue();			break;
        case LoginTypeNXCom:			retCodeType = NXToyRequestTag.LoginWithNX.getValue();				break;
        case LoginTypeKakao:			retCodeType = NXToyRequestTag.LoginWithKakao.getValue();			break;
        case LoginTypeEmail:			retCodeType = NXToyRequestTag.LoginWithEmail.getValue();			break;
        case LoginTypeTwitter:			retCodeType = NXToyRequestTag.LoginWithTwitter.getValue();			break;
        case LoginTypeNaverChannel:		retCodeType = NXToyRequestTag.LoginWithNaverChannel.getValue();	break;
        case LoginTypeNaver:			retCodeType = NXToyRequestTag.LoginWithNaver.getValue();			break;
        case LoginTypeNXOneId:			retCodeType = NXToyRequestTag.LoginWithNXOneId.getValue();			break;
        case LoginTypeMapleId:			retCodeType = NXToyRequestTag.LoginWithMapleId.getValue();			break;
        case LoginTypePlayPark:			retCodeType = NXToyRequestTag.LoginWithPlayPark.getValue();		break;
        case LoginTypeNXNet:			retCodeType = NXToyRequestTag.LoginWithNXNet.getValue();			break;
        case LoginTypeDaumChannel:		retCodeType = NXToyRequestTag.LoginWithDaumChannel.getValue();   	break;
        case LoginTypeGameCenter:		retCodeType = NXToyRequestTag.LoginWithGameCenter.getValue(); 		break;
        case LoginTypeVKontakte:		retCodeType = NXToyRequestTag.LoginWithVKontakte.getValue();		break;
        default:						retCodeType = NXToyRequestTag.LoginWithGuest.getValue(); 			break;
        }
        return retCodeType;
    }

    // Sns Type 에 따른 연동 Request Code를 넣어준다.
    public static int getSnsConnectCodeFromSnsType(int snsType)
    {
        // -1 marks a type with no connect tag. Only 101 (Facebook, giving 7001) and 102 (Twitter,
        // giving 7002) are mapped. Google (103), other types and unknown ints skip the switch,
        // which has no default, and keep -1, even though SNSConnectWithGPlus exists.
        int SNSConnectTag = -1;

        NXToyLoginType loginType = NXToyLoginType.convertIntLoginTypeToEnumLoginType(snsType);
        switch(loginType)
        {
        case LoginTypeFaceBook:
            SNSConnectTag = SNSConnectWithFacebook.getValue();
            break;

        case LoginTypeTwitter:
            SNSConnectTag = SNSConnectWithTwitter.getValue();
            break;
        }

        return SNSConnectTag;
    }

    // Sns Type 에 따른 연동 해제 Request Code를 넣어준다.
    public static int getSNSDisconnectCodeFromSnsType(int snsType)
    {
        // Follows the same pattern as the connect lookup: 101 gives 7051, 102 gives 7052, and
        // every other int leaves -1.
        int SNSDisconnectTag = -1;

        NXToyLoginType loginType = NXToyLoginType.convertIntLoginTypeToEnumLoginType(snsType);
        switch(loginType)
        {
        case LoginTypeFaceBook:
            SNSDisconnectTag = NXToyRequestTag.SNSDisconnectWithFacebook.getValue();
            break;

        case LoginTypeTwitter:
            SNSDisconnectTag = NXToyRequestTag.SNSDisconnectWithTwitter.getValue();
            break;
        }

        return SNSDisconnectTag;
    }

    // Sns Type 에 따른 SNS UserInfo Code를 넣어준다.
    public static int getSnsUserInfoCodeFromSnsType(int snsType)
    {
        // 101 gives 7100 and 102 gives 7101. Every other int, including 103, returns -1.
        int SnsUserInfoTag = -1;

        NXToyLoginType loginType = NXToyLoginType.convertIntLoginTypeToEnumLoginType(snsType);
        switch(loginType)
        {
        case LoginTypeFaceBook:
            SnsUserInfoTag = NXToyRequestTag.SNSGetUserInfoWithFacebook.getValue();
            break;

        case LoginTypeTwitter:
            SnsUserInfoTag = NXToyRequestTag.SNSGetUserInfoWithTwitter.getValue();
            break;
        }

        return SnsUserInfoTag;
    }

    // LoginType 에 따른 Request Tag를 넣어준다.
    public static NXToyRequestTag getTypeFromLoginType( int loginType )
    {
        // Returns the constant instead of its int, with the same table and guest fallback as
        // getCodeFromLoginType, so getTypeFromLoginType(x).getValue() equals
        // getCodeFromLoginType(x) for every x. Passing the result to
        // NXToyLoginType.getLoginTypeFromType gives 104 back for 104, but 9999 for 0 or -1.
        NXToyLoginType type = NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType);
        NXToyRequestTag retRequestTagType;
        switch ( type ) {
        case LoginTypeFaceBook:			retRequestTagType = NXToyRequestTag.LoginWithFB;			break;
        case LoginTypeGoogle:			retRequestTagType = NXToyRequestTag.LoginWithGoogleSignIn;	break;
        case LoginTypeGuest:			retRequestTagType = NXToyRequestTag.LoginWithGuest;			break;
        case LoginTypeNXCom:			retRequestTagType = NXToyRequestTag.LoginWithNX;			break;
        case LoginTypeKakao:			retRequestTagType = NXToyRequestTag.LoginWithKakao;			break;
        case LoginTypeEmail:			retRequestTagType = NXToyRequestTag.LoginWithEmail;			break;
        case LoginTypeTwitter:			retRequestTagType = NXToyRequestTag.LoginWithTwitter;		break;
        case LoginTypeNaverChannel:		retRequestTagType = NXToyRequestTag.LoginWithNaverChannel;	break;
        case LoginTypeNaver:			retRequestTagType = NXToyRequestTag.LoginWithNaver;			break;
        case LoginTypeNXOneId:			retRequestTagType = NXToyRequestTag.LoginWithNXOneId;			break;
        case LoginTypeMapleId:			retRequestTagType = NXToyRequestTag.LoginWithMapleId;			break;
        case LoginTypePlayPark:			retRequestTagType = NXToyRequestTag.LoginWithPlayPark;		break;
        case LoginTypeNXNet:			retRequestTagType = NXToyRequestTag.LoginWithNXNet;			break;
        case LoginTypeDaumChannel:		retRequestTagType = NXToyRequestTag.LoginWithDaumChannel;   break;
        case LoginTypeGameCenter:		retRequestTagType = NXToyRequestTag.LoginWithGameCenter;	break;
        case LoginTypeVKontakte:		retRequestTagType = NXToyRequestTag.LoginWithVKontakte;		break;
        default:						retRequestTagType = NXToyRequestTag.LoginWithGuest; 		break;
        }
        return retRequestTagType;
    }

    /**
     * Exact int equality, used by the linear lookup below.
     */
    public boolean Compare( int compareValue )
    {
        return ( this.value == compareValue );
    }


    public static NXToyRequestTag convertIntRequestTagToEnumRequestTag( int RequestTagIntValue )
    {
        // values() builds a fresh array on every call, and the loop may compare against every
        // constant, so each lookup costs one pass over the whole enum. The first equal value is
        // returned.
        NXToyRequestTag[] requestTag = NXToyRequestTag.values();
        for ( int i = 0; i < requestTag.length; i++ )
        {
            if ( requestTag[ i ].Compare( RequestTagIntValue ) )
            {
                return requestTag[ i ];
            }
        }
        // An unknown int, for example 81 or 9986, maps to UNKNOWN_RequestTag rather than null.
        return UNKNOWN_RequestTag;
    }
}
