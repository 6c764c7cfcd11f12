/*
 * Fetches the user id with a GET request that carries the session's access token as a bearer
 * Authorization header, then parses the JSON reply into a user-id result.
 */
package kr.co.callalin.android.sns.nxnet.api.request;

import android.content.Context;

import com.google.gson.Gson;

import kr.co.callalin.android.sns.nxnet.api.result.NPNXNetGetUserIdResult;
import kr.co.callalin.android.sns.nxnet.api.result.NPNXNetResult;
import kr.co.callalin.android.sns.nxnet.session.NPNXNetSession;

public class NPNXNetGetUserIdRequest extends NPNXNetRequest {

    public NPNXNetGetUserIdRequest(Context context, NPNXNetSession nxNetSession) {
        super(context, NPNXNetRequestType.getUserId, nxNetSession);
    }

    @Override
    public boolean onPreExec() {
        setHttpMethod(HttpMethod.GET);
        addHeader("Authorization", "bearer " + nxNetSession.getAccessToken());
        return true;
    }

    @Override
    public void onPostExec(NPNXNetResult result) {
        super.onPostExec(result);
    }

    @Override
    public NPNXNetResult makeResult(String jsonString) {
        Gson gson = new Gson();
        NPNXNetGetUserIdResult result = gson.fromJson(jsonString, NPNXNetGetUserIdResult.class);
        return result;
    }

}
