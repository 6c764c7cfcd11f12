/*
 * Returns one phone-number string in result.phoneNumber alongside the inherited error fields;
 * phoneNumber stays null until a caller assigns it.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.requestpostman.result.NXClassInfo;

public class NXToyPhoneNumberResult extends NXToyResult {

	public class ResultSet extends NXClassInfo {
		public String phoneNumber;
	}

	public ResultSet result = new ResultSet();

	public NXToyPhoneNumberResult(){

	}

	/**
	 * With only a code and text, errorDetail is set to the same string as errorText.
	 */
	public NXToyPhoneNumberResult(int errorCode, String errorText) {
		super(errorCode, errorText);
	}

	public NXToyPhoneNumberResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}
}
