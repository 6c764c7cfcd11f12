/*
 * Returns a list of NXToyBillingProduct in result.products with the inherited error fields and an
 * optional request tag.
 */
package kr.co.callalin.toy.api.result;

import com.callalin.core.requestpostman.result.NXToyResult;
import java.util.List;

import com.callalin.core.requestpostman.result.NXClassInfo;
import kr.co.callalin.toy.api.result.model.NXToyBillingProduct;

public class NXToyRequestProductsResult extends NXToyResult {
	
	/**
	 * The base four-argument constructor stores the tag in requestTag.
	 */
	public NXToyRequestProductsResult(int errorCode, String errorText, String errorDetail, int requestTag) {
		super(errorCode, errorText, errorDetail, requestTag);
	}

	public NXToyRequestProductsResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}

	public NXToyRequestProductsResult(int errorCode, String errorText) {
		super(errorCode, errorText);
	}

	public NXToyRequestProductsResult() {
		super();
	}
	
	public class ResultSet extends NXClassInfo {	
		public List<NXToyBillingProduct> products;
	}
	
	/**
	 * Although it is declared after the constructors, field initializers still run before each
	 * constructor body, so every constructor leaves result set.
	 */
	public ResultSet result = new ResultSet();
}
