package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Reply of /sdk/linkMemIDtoNPSN.nx: only the error fields are read.
 */
public class NXToyLinkMemIDtoNPSNResult extends NXToyResult {
}
