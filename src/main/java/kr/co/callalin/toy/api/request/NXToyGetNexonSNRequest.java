/*
 * Builds the serial number lookup from an ID and password. It checks that both were set, hashes
 * the password for IDs containing "@", and sends them with the device UUID. A missing value is
 * reported to the listener as error 10005, and the request is not sent.
 */
package kr.co.callalin.toy.api.request;

import com.callalin.core.util.NXCrypto.NXCrypto;
import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.toy.api.result.NXToyNexonSNResult;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToySession;

public class NXToyGetNexonSNRequest extends NXToyRequest{
	
	/**
	 * Public key names; onPreExec writes the same strings as literals instead of using these
	 * constants.
	 */
	public static final String kUserID = "userID";
	public static final String kPasswd = "passwd";
	public static final String kUUID = "uuid";
	
	private String id = null;
	private String pw = null;
	private String uuid = null;
	
	public NXToyGetNexonSNRequest(NXToySession toySession, NXToyRequestType requestType, NXToyRequestTools tools) {
		super(toySession, requestType, tools);
		// The UUID is captured once, at construction, from the platform info in the tools.
		uuid = tools.getPlatformInfo().getUuid();
	}

	public void set(String id, String pw){
		this.id = id;
		this.pw = pw;
	}	
	
	@Override
	public boolean onPreExec()
	{		
		
		
		// When either value is missing, an NXToyNexonSNResult carrying error 10005 is handed to
		// the listener directly, if one is set. Returning false then reports that preparation
		// failed.
		if(id == null || pw == null) {
			if(listener != null) {
				NXToyResult res = tools.getResultMaker().makeBaseResult(getResultClass());
				res.errorCode = 10005;
				res.errorDetail = "ID or password error";
				listener.onComplete(res);
			}
			return false;
		}
		
		// Only IDs containing "@" get the password replaced by its HMAC-SHA256 hex string under a
		// fixed key. Any other ID sends the password as given.
		if(id.contains("@")) {
			try {
				pw = NXCrypto.encodeHmacSha256ToHexString("NexonUser", pw);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		addParam("userID", id);
		addParam("passwd", pw);
		addParam("uuid", uuid);
		return true;
	}
	
	/**
	 * Adds nothing to the base behaviour; it only delegates.
	 */
	@Override
	public void onPostExec(NXToyResult result) {
		super.onPostExec(result);
	}

	@Override
	protected Class getResultClass() {
		return NXToyNexonSNResult.class;
	}
}
