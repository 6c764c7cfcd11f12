/*
 * Builds a POST request for the /sdk/getFriendsOfExtraMembership.nx path and sets the NPSN crypto
 * type for both encrypting and decrypting. The body carries the four constructor arguments under
 * keys of the same names, and the reply is bound to NXToyFriendsResult.
 */
package kr.co.callalin.npaccount.auth.request.deprecated;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyFriendsResult;

public class NXToyGetFriendsOfExtraMembershipRequest extends NXToyBoltRequest{
    public NXToyGetFriendsOfExtraMembershipRequest(String memToken, String memID, int memType, String filter) {
        super();
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getFriendsOfExtraMembership.nx");
        // Both crypto types, like the method and path, are set before setRequestHeader and
        // setMessageBody run, the same order the other request classes here follow.
        encryptType = NXToyCryptoType.NPSN;
        decryptType = NXToyCryptoType.NPSN;
        super.setRequestHeader();
        HashMap<String, Object> bodyArguments = new HashMap<String, Object>();
        bodyArguments.put("memToken", memToken);
        bodyArguments.put("memID", memID);
        // memType is autoboxed, so the map holds an Integer for it, while the other three values
        // are Strings.
        bodyArguments.put("memType",  memType);
        bodyArguments.put("filter", filter);
        super.setMessageBody(bodyArguments);
        super.setResultClass(NXToyFriendsResult.class);
    }
}
