/*
 * Builds a POST request for migration with a migration token plus a gcId, using COMMON crypto both
 * ways. It differs from the plain migration request only by the extra gcId field, its path and its
 * result class.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyMigrationForGcidResult;

public class NXToyMigrationForGcidRequest extends NXToyBoltRequest
{
    public NXToyMigrationForGcidRequest(String mgToken, String strGcId)
    {
        super();

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/migrationForGcid.nx");
        this.encryptType = NXToyCryptoType.COMMON;
        this.decryptType = NXToyCryptoType.COMMON;
        super.setRequestHeader();

        HashMap<String, Object> messageBody = new HashMap<>();

        // Both fields are put unchecked; null values are stored as null entries.
        messageBody.put("mgToken", mgToken);
        messageBody.put("gcId", strGcId);

        super.setMessageBody(messageBody);

        super.setResultClass(NXToyMigrationForGcidResult.class);
    }
}
