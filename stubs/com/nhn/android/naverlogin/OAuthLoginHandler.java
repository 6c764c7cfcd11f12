// Stand-in for the Naver login SDK's com.nhn.android.naverlogin.OAuthLoginHandler (see OAuthLogin):
// told on the main thread whether the login succeeded.
package com.nhn.android.naverlogin;

public abstract class OAuthLoginHandler {
    public abstract void run(boolean success);
}
