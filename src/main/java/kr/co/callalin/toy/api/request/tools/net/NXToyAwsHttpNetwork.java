/*
 * Network variant whose only override, getURL, takes its address from requestType.getAWSURL().
 */
package kr.co.callalin.toy.api.request.tools.net;

import kr.co.callalin.toy.api.request.NXToyRequestType;

public class NXToyAwsHttpNetwork extends NXToyHttpNetwork {

    public NXToyAwsHttpNetwork(NXToyRequestType requestType) {
        super(requestType);
    }

    @Override
    protected String getURL() {
        return requestType.getAWSURL();
    }
}
