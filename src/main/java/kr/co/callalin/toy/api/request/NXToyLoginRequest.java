/*
 * Sends an ID and password login to the server and loads the returned session data. Callers fill
 * id, pw and loginType through set(), and may add an email through setEmail(). onPreExec()
 * validates these values and builds the parameters; if a value is missing, it reports error 10005
 * to the listener and returns false. onPostExec() writes npsn, token, UM key and type into the
 * shared toySession on success, and saves the credentials as temporary login info on errors 1301
 * or 1202. It then hands the result to the base class.
 */
package kr.co.callalin.toy.api.request;

import java.util.HashMap;

import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXStringUtil;
import kr.co.callalin.npaccount.stats.NPMapWrapper;
import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.toy.api.result.NXToyLoginResult;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToySession;

/**
 * <pre>
 * 토이서버에 로그인을 요청하는 클래스 입니다.
 * 회원 타입별 로구인 정보를 관리합니다.
 * 로그인 결과 데이터를 저장합니다.
 * onPreExec()에서 입력된 id, pw를 이용하여 토이서버에 로그인 요청합니다.
 * onPostExec()에서 토이서버에서 받은 시퀀스번호와 토큰을 담습니다.
 *
 */
@SuppressWarnings("rawtypes")
public class NXToyLoginRequest extends NXToyRequest
{	
	public static final String kUUID 		= "uuid";
	public static final String kUUID2 		= "uuid2";
	public static final String kUserID 		= "userID";
	public static final String kMemType 	= "memType";
	public static final String kPasswd 		= "passwd";
	
	public static final String kDevice 		= "device";
	public static final String kDeviceName 	= "name";
	public static final String kEmail 		= "email";
	
	public static final String kOptional 	= "optional";
	
	private String id = null;
	private String pw = null;
	private String uuid = null;
	private int loginType = -1;
	private String email = null;
	
	public NXToyLoginRequest(NXToySession toySession, NXToyRequestType requestType, NXToyRequestTools tools){
		super(toySession, requestType, tools);
		// The UUID is read once at construction, and onPreExec checks this cached value, not a
		// fresh one.
		uuid = tools.getPlatformInfo().getUuid();
	}
	
	public void set(String id, String pw, int loginType ) {
		this.id = id;
		this.pw = pw;
		this.loginType = loginType;
	}
	
	public void setEmail(String email){
		this.email = email;
	}
	
	@Override
	public boolean onPreExec() {
		// The npsn header is forced to "0" unless the current session type is 9999.
		if( toySession.getType() != 9999){
			putHeader("npsn", "0" );
		}
		
		boolean result = false;
		//아이디가 없거나 비밀번호가 없거나 로그인타입이 세팅 되지않은 경우
		if( this.id == null || this.pw == null || loginType < 0 ){
			if( listener != null ){
				NXToyResult result2 = tools.getResultMaker().makeBaseResult( getResultClass() );
				result2.errorCode = 10005;
				result2.errorDetail = "ID or password error";
				listener.onComplete( result2 );
			}
		}else if( NXStringUtil.isNull( uuid ) ){	
			if( listener != null ){
				NXToyResult result2 = tools.getResultMaker().makeBaseResult( getResultClass() );
				result2.errorCode = 10005;
				result2.errorDetail = "UUID is null";
				listener.onComplete( result2 );
			}
		}
		else {
			// For login type 9999 the user ID is not sent, only the password, UUIDs, type and
			// optional data.
			if( loginType != 9999 ){
				addParam(kUserID, id );
			}
			
			// The hash goes into tmpPW, so pw keeps the value given to set() and is what
			// onPostExec saves on 1301 or 1202. If hashing throws, tmpPW keeps the plain pw.
			String tmpPW = pw;
			//로그인 타입이 1이며 id에 @가 포함되어있는경우 비밀번호를 해시한다
			if( loginType == 1 
					&& id.contains("@") ){
				try {
					tmpPW = NXCrypto.encodeHmacSha256ToHexString("YOUR_HMAC_KEY", tmpPW );
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			addParam( kPasswd, tmpPW );
			addParam( kUUID, uuid );
			addParam( kMemType, loginType);
			addParam( kUUID2, tools.getPlatformInfo().getUuid2() );
		
			// The device model, an empty device name and the email (null unless setEmail was
			// called) go in a nested map under "optional".
			HashMap<String, String> optionalParams = new HashMap<String, String>();
			optionalParams.put( kDevice, tools.getPlatformInfo().getModel() );
			optionalParams.put( kDeviceName, "" );
			optionalParams.put( kEmail, email);
			addParam( kOptional, optionalParams );
			
			result = true;
		}
		return result;
	}

	@Override
	public void onPostExec(NXToyResult result) 
	{
		
		if( result.errorCode == 0 ){
			// The cast depends on getResultClass() returning NXToyLoginResult, so that the result
			// maker builds that type.
			NXToyLoginResult loginResult = (NXToyLoginResult)result;
			NXToyLoginResult.ResultSet rs = loginResult.result;
			toySession.setNpsn(rs.npSN);
			// The npsn is also copied, as a string, into NPMapWrapper alongside the session.
			NPMapWrapper.setNpsn(String.valueOf(rs.npSN));
			toySession.setNPToken( rs.npToken );
			toySession.setUMKey( rs.umKey );
			toySession.setType( loginType );
			
			// Only types 1, 4 and 6 record the ID as the session's account ID.
			switch( loginType ){
			case 1:
			case 4:
			case 6:
				toySession.setAccountId(id);
				break;
			}
		}
		// This check runs whether or not the success branch ran. On 1301 or 1202 the raw id, the
		// unhashed pw and the type are kept in the session as temporary login info.
		switch (result.errorCode){
		case 1301:
		case 1202:
		{
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("id", id);
			params.put("pw", pw);
			params.put("loginType", loginType);
			
			toySession.setTempUserLoginInfo(params);
			
			break;
		}
		}
		
		// Called last, so the session changes above are in place before the base class handles the
		// result.
		super.onPostExec(result);
	}

	@Override
	protected Class getResultClass() {
		return NXToyLoginResult.class;
	}
	
}
