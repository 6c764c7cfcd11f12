/*
 * Result type tagged with the GetGameInfo request tag; its ResultSet holds title, grbRating,
 * company, companyNo, tel and a grbField string list.
 */
package kr.co.callalin.npaccount.plate.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.List;

public class NXToyGameInfoResult extends NXToyResult {
    public ResultSet result;

    /**
     * The shorter constructors default the code to 0 and the text and detail to empty strings;
     * every constructor creates a fresh ResultSet, so result is non-null right after construction.
     */
    public NXToyGameInfoResult() {
        this(0, "", "");
    }

    public NXToyGameInfoResult(int nCode, String strText) {
        this(nCode, strText, "");
    }

    public NXToyGameInfoResult(int nCode, String strText, String strDetail) {
        super(nCode, strText, strDetail, NXToyRequestTag.GetGameInfo.getValue());

        result = new ResultSet();
    }

    /**
     * Non-static inner class, so each ResultSet is bound to an enclosing NXToyGameInfoResult.
     */
    public class ResultSet extends NXClassInfo {
        public String title;
        public int grbRating;
        public String company;
        public String companyNo;
        public String tel;
        public List<String> grbField;
    }
}
