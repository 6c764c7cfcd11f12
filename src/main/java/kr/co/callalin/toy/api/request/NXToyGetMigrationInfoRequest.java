/*
 * Builds the migration info call: set stores a numeric current account plus a stored account and
 * its type, onPreExec sends them, and the reply is read as NXToyMigrationInfoResult.
 */
package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.npaccount.auth.result.NXToyMigrationInfoResult;
import com.callalin.core.session.model.NXToySession;

public class NXToyGetMigrationInfoRequest extends NXToyRequest{

	private long currentAccount;
	private String storedAccount;
	private String storedType;
	
	
	public NXToyGetMigrationInfoRequest(NXToySession toySession, NXToyRequestType requestType, NXToyRequestTools tools) {
		super(toySession, requestType, tools);
	}

	/**
	 * The keys on the wire are "current" and "stored", not the field names. If set was never
	 * called, current goes out as 0 and the two strings as null.
	 */
	@Override
	public boolean onPreExec()
	{
		addParam("current", currentAccount);
		addParam("stored", storedAccount);
		addParam("storedType", storedType);
		return true;
	}
	
	@Override
	protected Class getResultClass() {
		return NXToyMigrationInfoResult.class;
	}

	public void set(long currentAccount,String storedAccount, String storedType){
		this.currentAccount = currentAccount;
		this.storedAccount = storedAccount;
		this.storedType = storedType;
	}
}
