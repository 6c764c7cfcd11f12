/*
 * Builds the getNPSNs POST asking for the NPSN of each ID in a list for one member type,
 * NPSN-encrypted both ways and parsed as NXToyNPSNsResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.List;

import kr.co.callalin.npaccount.auth.result.NXToyNPSNsResult;

public class NXToyGetNPSNsRequest extends NXToyBoltRequest {

    public NXToyGetNPSNsRequest(int memType, List<String> ids) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getNPSNs.nx");

        this.encryptType = NXToyCryptoType.NPSN;
        this.decryptType = NXToyCryptoType.NPSN;

        super.setRequestHeader();

        HashMap<String, Object> bodyArguments = new HashMap<>();
        // The session's service ID string is parsed to an int here, so a non-numeric value throws
        // NumberFormatException while building the request. A null session throws
        // NullPointerException.
        bodyArguments.put("svcID", Integer.parseInt(NXToySessionManager.getInstance().getSession().getServiceId()));
        bodyArguments.put("memType", memType);
        // The list is put into the body as given; an empty list sends an empty memIDs array.
        bodyArguments.put("memIDs", ids);

        super.setMessageBody(bodyArguments);
        super.setResultClass(NXToyNPSNsResult.class);
    }
}
