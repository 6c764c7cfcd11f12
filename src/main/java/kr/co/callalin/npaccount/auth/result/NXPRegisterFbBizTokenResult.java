package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Reply of /sdk/registerFbBizToken.nx: only the error fields are read.
 */
public class NXPRegisterFbBizTokenResult extends NXToyResult {
}
