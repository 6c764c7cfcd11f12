package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;

/**
 * Reply of /sdk/getNexonSNByNaverCh.nx: the Nexon SN fields, tagged GetNexonSNByNaverChannel.
 */
public class NXToyGetNexonSNByNaverChannelResult extends NXToyNexonSNResult {
    public NXToyGetNexonSNByNaverChannelResult() {
        // Starts at code 0 with empty messages until the reply fills them. The tag marks the
        // request.
        super(0, "", "", NXToyRequestTag.GetNexonSNByNaverChannel.getValue());
    }
}
