/*
 * Signs up an email account. set stores the ID and password, and onPreExec checks they are present
 * and adds them with the platform uuid and uuid2. On success, onPostExec fills the session with
 * the returned keys and marks it as type 4.
 */
package kr.co.callalin.toy.api.request;

import java.util.HashMap;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.toy.api.result.NXToyLoginResult;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToySession;

public class NXToyEmailAccountSignUpRequest extends NXToyRequest {
    public static final String kUserID = "userID";
    public static final String kPasswd = "passwd";
    public static final String kMemType = "memType";
    public static final String kUUID = "uuid";
    public static final String kUUID2 = "uuid2";

    private String userID = null;
    private String passwd = null;
    private String uuid = null;

    public NXToyEmailAccountSignUpRequest(NXToySession session, NXToyRequestType type, NXToyRequestTools tools) {
        super(session, type, tools);

        // The uuid is captured once at construction, but uuid2 is read from the platform info each
        // time onPreExec runs.
        this.uuid = tools.getPlatformInfo().getUuid();
    }

    public void set(String userID, String passwd) {
        this.userID = userID;
        this.passwd = passwd;
    }

    @Override
    protected Class getResultClass() {
        return NXToyLoginResult.class;
    }

    @Override
    public boolean onPreExec() {
        boolean ret = false;

        // Both values are required, but an empty string passes this check. If either is null,
        // nothing is sent and listener receives a result built with error code 10005 and a detail
        // message.
        if (userID != null && passwd != null) {
            this.addParam(kUserID, userID);
            this.addParam(kPasswd, passwd);
            this.addParam(kUUID, this.uuid);
            this.addParam(kUUID2, tools.getPlatformInfo().getUuid2());

            ret = true;
        } else {
            if (listener != null) {
                NXToyResult callbackResult = tools.getResultMaker().makeBaseResult(getResultClass());
                callbackResult.errorCode = 10005;
                callbackResult.errorText = "";
                callbackResult.errorDetail = "ID or password error";

                this.listener.onComplete(callbackResult);
            }
        }

        // Returns false on missing credentials. If no listener is set, that failure is not
        // reported anywhere else.
        return ret;
    }

    @Override
    public void onPostExec(NXToyResult result) {
        if (result.errorCode == 0) {
            NXToyLoginResult loginResult = (NXToyLoginResult) result;
            NXToyLoginResult.ResultSet resultSet = loginResult.result;

            this.toySession.setNpsn(resultSet.npSN);
            this.toySession.setNPToken(resultSet.npToken);
            this.toySession.setUMKey(resultSet.umKey);
            // The session type and the loginType stored below are both 4.
            this.toySession.setType(4);
            this.toySession.setAccountId(this.userID);
        }

        // For codes 1202 and 1301, the ID, password and loginType 4 are kept as temporary login
        // info in the session. Other codes store nothing here.
        switch(result.errorCode) {
            case 1202:
            case 1301:
                HashMap<String, Object> lastParams = new HashMap<String, Object>();
                lastParams.put("id", this.userID);
                lastParams.put("pw", this.passwd);
                lastParams.put("loginType", 4);

                this.toySession.setTempUserLoginInfo(lastParams);
                break;
        }

        super.onPostExec(result);
    }
}
