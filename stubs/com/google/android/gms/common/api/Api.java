// Stand-in for Google Play services' com.google.android.gms.common.api.Api (play-services-base,
// Google Maven only): names one API that a GoogleApiClient connects to.
package com.google.android.gms.common.api;

public final class Api<O> {
    final String name;
    /** Whether connecting needs a signed-in Google account (as the games API does). */
    final boolean needsSignIn;

    public Api(String name, boolean needsSignIn) {
        this.name = name;
        this.needsSignIn = needsSignIn;
    }

    @Override
    public String toString() {
        return name;
    }
}
