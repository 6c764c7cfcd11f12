/*
 * Builds the npsn lookup. It checks the ID, password and login type, shapes the parameters by
 * login type, and sends both device UUIDs. On success it stores the credentials in the session
 * against the returned npsn, then passes the result on.
 */
package kr.co.callalin.toy.api.request;

import java.util.HashMap;

import com.callalin.core.util.NXCrypto.NXCrypto;
import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.npaccount.auth.result.NXToyNpsnResult;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToySession;

public class NXToyGetNpsnRequest extends NXToyRequest{
	public static final String kUserID = "userID";
	public static final String kPasswd = "passwd";
	public static final String kUUID = "uuid";
	public static final String kUUID2 = "uuid2";
	public static final String kMemType = "memType";
	
	private String id = null;
	private String pw = null;
	private String uuid = null;
	/**
	 * -1 marks "not set". The check in onPreExec rejects any negative type.
	 */
	private int loginType = -1;
	
	public NXToyGetNpsnRequest(NXToySession toySession, NXToyRequestType requestType, NXToyRequestTools tools) {
		super(toySession, requestType, tools);
		uuid = tools.getPlatformInfo().getUuid();
	}

	public void set(String id, String pw, int loginType){
		this.id = id;
		this.pw = pw;
		this.loginType = loginType;
	}	
	
	@Override
	public boolean onPreExec()
	{		
		// Any missing value, or a negative type, makes an NXToyNpsnResult with error 10005 that is
		// handed to the listener directly if one is set. Returning false then reports that
		// preparation failed.
		if(id == null || pw == null || loginType < 0) {
			if(listener != null) {
				NXToyResult res = tools.getResultMaker().makeBaseResult(getResultClass());
				res.errorCode = 10005;
				res.errorDetail = "ID or password error";
				listener.onComplete(res);
			}
			return false;
		}
		
		// Login type 9999 sends no userID at all. Every other type sends it.
		if(loginType != 9999) {
			addParam(kUserID, id);
		}
		
		// A local copy is hashed so that the pw field keeps the value given to set; onPostExec
		// stores that unhashed value.
		String tmpPW = pw;
		if(loginType == 1 && id.contains("@")) {
			try {
				tmpPW = NXCrypto.encodeHmacSha256ToHexString("NexonUser", tmpPW);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		addParam(kPasswd, tmpPW);			
		addParam(kUUID, uuid);
		addParam(kMemType, loginType);
		// uuid2 is read from the platform info at execution time, unlike uuid, which was fixed in
		// the constructor.
		addParam(kUUID2, tools.getPlatformInfo().getUuid2());		
		return true;
	}

	@Override
	protected Class getResultClass() {
		return NXToyNpsnResult.class;
	}

	/**
	 * Runs the session update only when errorCode is 0, and always before the base handling. The
	 * cast relies on getResultClass producing an NXToyNpsnResult.
	 */
	@Override
	public void onPostExec(NXToyResult result) {
		if (result.errorCode == 0){
			NXToyNpsnResult npsnResult = (NXToyNpsnResult) result;
			
			HashMap<String, Object> lastParams = new HashMap<String, Object>();
			lastParams.put("id", id);
			lastParams.put("pw", pw);
			lastParams.put("loginType", loginType);			
			
			// The stored map holds the ID, the raw password as set, and the login type, keyed in
			// the session by the returned npsn.
			toySession.setTempUserLoginInfoForNpsn(npsnResult.result.npsn, lastParams);
		}
		
		super.onPostExec(result);		
	}	
}
