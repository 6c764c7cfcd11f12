/*
 * Builds the terms list call: the string from setTermsMethod is sent under the key "method" when
 * the request runs, and the reply is read as NXToyTermsListResult.
 */
package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.npaccount.auth.result.NXToyTermsListResult;
import com.callalin.core.session.model.NXToySession;

public class NXToyGetTermsListRequest extends NXToyRequest
{

	private String termsMethod;

	public NXToyGetTermsListRequest(NXToySession toySession, NXToyRequestType requestType, NXToyRequestTools tools)
	{
		super(toySession, requestType, tools);
	}

	/**
	 * The wire key is "method", not the field name. A value never set is passed as null.
	 */
	@Override
	public boolean onPreExec()
	{
		addParam("method", termsMethod);
		return true;
	}

	@Override
	protected Class getResultClass()
	{
		return NXToyTermsListResult.class;
	}

	public void setTermsMethod(String termsMethod)
	{
		this.termsMethod = termsMethod;
	}

}
