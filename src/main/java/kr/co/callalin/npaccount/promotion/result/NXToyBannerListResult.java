/*
 * Result of a banner list request: the nested ResultSet holds a list of NXToyBanner models.
 */
package kr.co.callalin.npaccount.promotion.result;

import com.callalin.core.requestpostman.result.NXToyResult;
import java.util.List;

import com.callalin.core.requestpostman.result.NXClassInfo;
import kr.co.callalin.npaccount.auth.result.model.NXToyBanner;

public class NXToyBannerListResult extends NXToyResult {

    public class ResultSet extends NXClassInfo
    {
        /**
         * Null until assigned, not an empty list.
         */
        public List<NXToyBanner> bannerList;
    }

    public ResultSet result = new ResultSet();

    public NXToyBannerListResult(){}

    /**
     * The parameter is named state here, but it is forwarded as the status argument, just as in
     * the other constructors.
     */
    public NXToyBannerListResult(int state, String message){
        super(state, message);
    }

    public NXToyBannerListResult(int status, String message, String responseString) {
        super(status, message,responseString);
    }
}
