// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInOptions
// (play-services-auth, Google Maven only): what a sign-in asks for.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    /**
     * This default requests neither id nor profile, unlike the library's DEFAULT_SIGN_IN, which
     * requests both.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, false, false, null);

    final boolean email;
    final boolean id;
    final boolean profile;
    final String serverClientId;

    GoogleSignInOptions(boolean email, boolean id, boolean profile, String serverClientId) {
        this.email = email;
        this.id = id;
        this.profile = profile;
        this.serverClientId = serverClientId;
    }

    public static final class Builder {
        private boolean email;
        private boolean id;
        private boolean profile;
        private String serverClientId;

        public Builder(GoogleSignInOptions options) {
            email = options.email;
            id = options.id;
            profile = options.profile;
            serverClientId = options.serverClientId;
        }

        public Builder requestEmail() {
            email = true;
            return this;
        }

        public Builder requestId() {
            id = true;
            return this;
        }

        public Builder requestProfile() {
            profile = true;
            return this;
        }

        /**
         * This stub accepts any serverClientId, even null or empty, where the library checks that
         * it is not empty.
         */
        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(email, id, profile, serverClientId);
        }
    }
}
