/*
 * Network variant that overrides only getURL, returning requestType.getURL() from the inherited
 * requestType field.
 */
package kr.co.callalin.toy.api.request.tools.net;

import kr.co.callalin.toy.api.request.NXToyRequestType;

public class NXToyKorHttpNetwork extends NXToyHttpNetwork {

    public NXToyKorHttpNetwork(NXToyRequestType requestType) {
        super(requestType);
    }

    @Override
    protected String getURL() {
        return requestType.getURL();
    }
}
