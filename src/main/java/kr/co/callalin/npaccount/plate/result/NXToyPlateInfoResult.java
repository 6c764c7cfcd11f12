/*
 * Returns a title string and a list of NXToyPlateInfo items in result, together with the inherited
 * error code, text and detail.
 */
package kr.co.callalin.npaccount.plate.result;

import com.callalin.core.requestpostman.result.NXToyResult;
import java.util.List;

import com.callalin.core.requestpostman.result.NXClassInfo;
import kr.co.callalin.npaccount.auth.result.model.NXToyPlateInfo;

public class NXToyPlateInfoResult extends NXToyResult {

    public class ResultSet extends NXClassInfo{
        public String title;
        public List<NXToyPlateInfo> items;
    }

    /**
     * Created eagerly, so result is non-null right after construction, while title and items start
     * null.
     */
    public ResultSet result = new ResultSet();

    public NXToyPlateInfoResult(){

    }

    public NXToyPlateInfoResult(int errorCode, String errorText) {
        super(errorCode, errorText);
    }

    public NXToyPlateInfoResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }

}
