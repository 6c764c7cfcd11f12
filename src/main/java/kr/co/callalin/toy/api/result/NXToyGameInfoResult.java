/*
 * Game info result: the nested ResultSet holds title, tel, company, companyNo, an int grbRating
 * and a list of grbField strings.
 */
package kr.co.callalin.toy.api.result;

import com.callalin.core.requestpostman.result.NXToyResult;
import java.util.List;

import com.callalin.core.requestpostman.result.NXClassInfo;

public class NXToyGameInfoResult extends NXToyResult
{
    public class ResultSet extends NXClassInfo {
        public String title;
        public String tel;
        public String company;
        public String companyNo;
        /**
         * Int, so 0 when never set.
         */
        public int grbRating;
        /**
         * Null until assigned, not an empty list.
         */
        public List<String> grbField;
    }

    public ResultSet result = new ResultSet();

    public NXToyGameInfoResult(){}

    public NXToyGameInfoResult(int status, String message) {
        super(status, message);
    }

    public NXToyGameInfoResult(int status, String message, String responseString) {
        super(status, message,responseString);
    }
}
