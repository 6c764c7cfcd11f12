package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;
import java.util.List;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.session.model.NXToyUserInfo;

/**
 * hasNext is an int, 0 until filled, so a reader cannot tell an unset value from a zero.
 */
public class NXToyFriendsResult extends NXToyResult {

    public class ResultSet extends NXClassInfo {
        public List<NXToyUserInfo> friends;
        public List<NXToyUserInfo> invites;
        public int hasNext;
    }

    public ResultSet result = new ResultSet();

    public NXToyFriendsResult(){}

    public NXToyFriendsResult(int status, String message) {
        super(status, message);
    }

    public NXToyFriendsResult(int status, String message, String responseString) {
        super(status, message,responseString);
    }
}
