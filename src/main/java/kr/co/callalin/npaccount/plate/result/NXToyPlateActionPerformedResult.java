package kr.co.callalin.npaccount.plate.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * What a plate item hands back to the game: its meta data as a JSON string.
 */
public class NXToyPlateActionPerformedResult extends NXToyResult {

    /**
     * A String rather than a ResultSet, and it is null until set.
     */
    public String result;

    public NXToyPlateActionPerformedResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }
}
