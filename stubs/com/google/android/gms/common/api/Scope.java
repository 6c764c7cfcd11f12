// Stand-in for Google Play services' com.google.android.gms.common.api.Scope (play-services-basement,
// Google Maven only): one OAuth scope a client asks for.
package com.google.android.gms.common.api;

public final class Scope {
    private final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        return uri;
    }
}
