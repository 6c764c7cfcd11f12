/*
 * Builds the promotion call for one placement. The ID from setPlacementId is sent as "placementId"
 * when the request runs, and the reply is read as NXToyPromotionResult.
 */
package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.npaccount.promotion.result.NXToyPromotionResult;
import com.callalin.core.session.model.NXToySession;

public class NXToyGetPromotionRequest extends NXToyRequest {
	private String placementId;

	public NXToyGetPromotionRequest(NXToySession toySession, NXToyRequestType requestType, NXToyRequestTools tools) {
		super(toySession, requestType, tools);
	}

	/**
	 * The placement ID is added only here, so setPlacementId must come before execution. A
	 * placement never set is passed as null.
	 */
	@Override
	public boolean onPreExec()
	{
		addParam("placementId", placementId);
		return true;
	}

	@Override
	protected Class getResultClass() {
		return NXToyPromotionResult.class;
	}

	public String getPlacementId() {
		return placementId;
	}

	public void setPlacementId(String placementId) {
		this.placementId = placementId;
	}
}
