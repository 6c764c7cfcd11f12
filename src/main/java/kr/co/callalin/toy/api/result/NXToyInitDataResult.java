/*
 * Init data result whose ResultSet extends NXToyServiceInfo instead of NXClassInfo, so it carries
 * every service-info field plus an endBannerInfo banner.
 */
package kr.co.callalin.toy.api.result;

import com.callalin.core.requestpostman.result.NXToyResult;
import kr.co.callalin.npaccount.auth.result.model.NXToyBanner;
import kr.co.callalin.toy.api.result.model.NXToyServiceInfo;

public class NXToyInitDataResult extends NXToyResult {

    public class ResultSet extends NXToyServiceInfo {
        public NXToyBanner endBannerInfo;
    }

    /**
     * Built per instance, so result is never null after construction unless reassigned.
     */
    public ResultSet result = new ResultSet();


    public NXToyInitDataResult(){}

    public NXToyInitDataResult(int status, String message) {
        super(status, message);
    }

    public NXToyInitDataResult(int status, String message, String responseString) {
        super(status, message,responseString);
    }
}
