/*
 * Fetches the profile name with a GET request that carries the session's access token as a bearer
 * Authorization header, and parses the JSON reply into a profile-name result.
 */
package kr.co.callalin.android.sns.nxnet.api.request;

import android.content.Context;

import com.google.gson.Gson;

import kr.co.callalin.android.sns.nxnet.api.result.NPNXNetGetProfileNameResult;
import kr.co.callalin.android.sns.nxnet.api.result.NPNXNetResult;
import kr.co.callalin.android.sns.nxnet.session.NPNXNetSession;

public class NPNXNetGetProfileNameRequest extends NPNXNetRequest {

    public NPNXNetGetProfileNameRequest(Context context, NPNXNetSession nxNetSession) {
        super(context, NPNXNetRequestType.getProfilename, nxNetSession);
    }

    @Override
    public boolean onPreExec() {
        setHttpMethod(HttpMethod.GET);
        // The token is read from the session on each exec, so a retry after a network error sends
        // whatever token the session holds at that moment.
        addHeader("Authorization", "bearer " + nxNetSession.getAccessToken());
        return true;
    }

    @Override
    public NPNXNetResult makeResult(String jsonString) {
        Gson gson = new Gson();
        NPNXNetGetProfileNameResult result = gson.fromJson(jsonString, NPNXNetGetProfileNameResult.class);
        return result;
    }

}
