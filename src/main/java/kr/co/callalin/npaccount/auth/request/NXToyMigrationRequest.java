/*
 * Builds a POST request for migration that carries only a migration token, with COMMON crypto both
 * ways, and parses the reply into its own migration result class.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyMigrationResult;

public class NXToyMigrationRequest extends NXToyBoltRequest
{
    public NXToyMigrationRequest(String mgToken)
    {
        super();

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/migration.nx");
        this.encryptType = NXToyCryptoType.COMMON;
        this.decryptType = NXToyCryptoType.COMMON;
        super.setRequestHeader();

        HashMap<String, Object> messageBody = new HashMap<>();

        // Same mgToken key as the gcId migration request, which adds gcId beside it.
        messageBody.put("mgToken", mgToken);

        super.setMessageBody(messageBody);

        super.setResultClass(NXToyMigrationResult.class);
    }
}
