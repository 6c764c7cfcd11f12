/*
 * Defines the integer login-type values and converts between them and request tags. An int becomes
 * a constant through a linear scan of values(). Request tags, or their bare numeric codes, are
 * mapped to a login-type int, and a whitelist switch decides which ints count as valid.
 * NXToyRequestTag calls convertIntLoginTypeToEnumLoginType for its reverse mappings, so both enums
 * change together when a login method is added.
 */
package com.callalin.core.requestpostman.constants;

public enum NXToyLoginType
{
	LoginTypeNotLogined(-1),		// 로그인하지 않음
	LoginTypeDefault(0),			// 기본 로그인
	LoginTypeNXCom(1),			// NX.com 로그인
	LoginTypeNaverChannel(3),		// Naver Channel
	LoginTypeEmail(4),				// 이메일로 로그인
	LoginTypeDaumChannel (5),	  	// Daum Channel
	LoginTypeNXOneId(6),	  	// NxOne ID
	LoginTypeMapleId(7),	  	// Maple ID
	LoginTypeNXNet(8),				// NX.net
	LoginTypeFaceBook(101),		// 페이스북 로그인
	LoginTypeTwitter(102),		// 트위터 로그인
	LoginTypeGoogle(103),			// 구글 로그인
	LoginTypeNaver(104),			// 네이버 로그인
	LoginTypeKakao(9001),			// 카카오톡 로그인
	LoginTypePlayPark(9002),		// PlayPark 로그인
	LoginTypeVKontakte(9004),		// VK 로그인
	LoginTypeGameCenter(9998),		// 애플 게임센터 로그인
	LoginTypeGuest(9999);			// 게스트 로그인

	/**
	 * The numeric code that callers pass around. Every constant has a distinct value, so the
	 * lookup by value finds at most one match.
	 */
	private int value = 0;

	private NXToyLoginType( final int value )
	{
		this.value = value;
	}

	public int getValue()
	{
		return this.value;
	}

	// Type 에 따른 Login Type을 넣어준다. LoginWithTwitter => LoginTypeTwitter
	public static int getLoginTypeFromType( NXToyRequestTag type )
	{
		int retLoginType;
		// Any tag that is not one of the listed LoginWith* tags, such as GetTerms, falls to
		// default and yields 9999 (guest), not -1. A null tag throws NullPointerException at this
		// switch.
		switch ( type ) {
		case LoginWithFB:				retLoginType = LoginTypeFaceBook.getValue();			break;
		case LoginWithGoogleSignIn:		retLoginType = LoginTypeGoogle.getValue();				break;
		case LoginWithGuest:			retLoginType = LoginTypeGuest.getValue();				break;
		case LoginWithNX:				retLoginType = LoginTypeNXCom.getValue();				break;
		case LoginWithKakao:			retLoginType = LoginTypeKakao.getValue();				break;
		case LoginWithEmail:			retLoginType = LoginTypeEmail.getValue();				break;
		case LoginWithTwitter:			retLoginType = LoginTypeTwitter.getValue();				break;
		case LoginWithNaverChannel:		retLoginType = LoginTypeNaverChannel.getValue();		break;
		case LoginWithNaver:			retLoginType = LoginTypeNaver.getValue();				break;
		case LoginWithNXOneId:		retLoginType = LoginTypeNXOneId.getValue();			break;
		case LoginWithMapleId:		retLoginType = LoginTypeMapleId.getValue();			break;
		case LoginWithPlayPark:			retLoginType = LoginTypePlayPark.getValue();			break;
		case LoginWithNXNet:			retLoginType = LoginTypeNXNet.getValue();				break;
		case LoginWithDaumChannel:		retLoginType = LoginTypeDaumChannel.getValue();			break;
		case LoginWithGameCenter:		retLoginType = LoginTypeGameCenter.getValue();			break;
		case LoginWithVKontakte:		retLoginType = LoginTypeVKontakte.getValue();           break;
		default:						retLoginType = LoginTypeGuest.getValue();				break;
		}
		return retLoginType;
	}


	// Request Tag 코드(9984 ~ 9999)에 따른 Login Type을 넣어준다.
	public static int getLoginTypeFromTypeCode( int type )
	{
		int retLoginType;
		// The keys are LoginWith* request-tag numbers, not login values. For example, 9998 yields
		// 101 (Facebook) even though 9998 is also the value of LoginTypeGameCenter, so the caller
		// must know which kind of int it holds. Unlisted codes, including 0 (the value of
		// LoginWithNX) and 9986, give -1.
		switch ( type ) {
		case 9984:	retLoginType = LoginTypeVKontakte.getValue();		break;
		case 9985:	retLoginType = LoginTypeGameCenter.getValue();	break;
		case 9987:	retLoginType = LoginTypeNXNet.getValue();			break;
		case 9988:	retLoginType = LoginTypePlayPark.getValue();		break;
		case 9989:	retLoginType = LoginTypeMapleId.getValue();		break;
		case 9990:	retLoginType = LoginTypeNXOneId.getValue();			break;
		case 9991:	retLoginType = LoginTypeNaver.getValue();			break;
		case 9992:	retLoginType = LoginTypeTwitter.getValue();		break;
		case 9993:	retLoginType = LoginTypeEmail.getValue();			break;
		case 9994:	retLoginType = LoginTypeDaumChannel.getValue(); 	break;
		case 9995:	retLoginType = LoginTypeNaverChannel.getValue(); 	break;
		case 9996:	retLoginType = LoginTypeKakao.getValue();			break;
		case 9997:	retLoginType = LoginTypeGoogle.getValue();			break;
		case 9998:	retLoginType = LoginTypeFaceBook.getValue();		break;
		case 9999:	retLoginType = LoginTypeGuest.getValue();			break;
		default:	retLoginType = LoginTypeNotLogined.getValue();		break;
		}
		return retLoginType;
	}

	// 유효한 LoginType 인지 검사한다
	public static boolean isValidLoginType( int LoginTypeInt )
	{
		boolean res = false;
		// An unknown int comes back as LoginTypeNotLogined, which lands in default, so for example
		// 42 gives false.
		NXToyLoginType LoginType = convertIntLoginTypeToEnumLoginType( LoginTypeInt );
		switch ( LoginType )
		{
		case LoginTypeNXCom:
		case LoginTypeNaverChannel:
		case LoginTypeEmail:
		case LoginTypeDaumChannel:
		case LoginTypeNXOneId:
		case LoginTypeMapleId:
		case LoginTypeNXNet:
		case LoginTypeFaceBook:
		case LoginTypeTwitter:
		case LoginTypeGoogle:
		case LoginTypeNaver:
		case LoginTypeKakao:
		case LoginTypePlayPark:
		case LoginTypeGameCenter:
		case LoginTypeGuest:
		case LoginTypeVKontakte:
			res = true;
			break;
		// LoginTypeNotLogined (-1) and LoginTypeDefault (0) are the only constants treated as
		// invalid.
		default:
			res = false;
			break;
		}
		return res;
	}

	public boolean Compare( int compareValue )
	{
		return ( this.value == compareValue );
	}

	public static NXToyLoginType convertIntLoginTypeToEnumLoginType( int loginIntValue )
	{
		NXToyLoginType[] LoginTypes = NXToyLoginType.values();
		// The first constant whose value equals the argument is returned. With no match, for
		// example 2 or 100, the result is LoginTypeNotLogined rather than null, so callers that
		// switch on the result never meet null.
		for ( int i = 0; i < LoginTypes.length; i++ )
		{
			if ( LoginTypes[ i ].Compare( loginIntValue ) )
			{
				return LoginTypes[ i ];
			}
		}
		return LoginTypeNotLogined;
	}
}
