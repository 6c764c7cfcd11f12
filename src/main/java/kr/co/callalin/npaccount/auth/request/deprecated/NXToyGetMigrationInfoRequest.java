/*
 * Builds a POST request for /sdk/getMigrationInfo.nx, using the COMMON crypto type both ways
 * rather than NPSN. Its body pairs a current account number with a stored account and its type,
 * and the reply is bound to NXToyMigrationInfoResult.
 */
package kr.co.callalin.npaccount.auth.request.deprecated;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyMigrationInfoResult;

public class NXToyGetMigrationInfoRequest extends NXToyBoltRequest{
    public NXToyGetMigrationInfoRequest(long currentAccount, String storedAccount, String storedType) {
        super();
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getMigrationInfo.nx");
        encryptType = NXToyCryptoType.COMMON;
        decryptType = NXToyCryptoType.COMMON;
        super.setRequestHeader();
        HashMap<String, Object> bodyArguments = new HashMap<String, Object>();
        // The map keys are "current" and "stored", not the parameter names, and the current
        // account goes in as a Long while the stored one is a String.
        bodyArguments.put("current", currentAccount);
        bodyArguments.put("stored", storedAccount);
        bodyArguments.put("storedType", storedType);
        super.setMessageBody(bodyArguments);
        super.setResultClass(NXToyMigrationInfoResult.class);
    }
}
