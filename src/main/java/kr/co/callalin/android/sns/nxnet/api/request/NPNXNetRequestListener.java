package kr.co.callalin.android.sns.nxnet.api.request;

import kr.co.callalin.android.sns.nxnet.api.result.NPNXNetResult;

/**
 * Gets the result of one Nexon.net API request, on the request's thread.
 */
public interface NPNXNetRequestListener {
    /**
     * Failures arrive here too. Only error_code 0 means success.
     */
    void onComplete(NPNXNetResult result);
}
