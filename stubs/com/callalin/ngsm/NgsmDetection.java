// Stand-in for what the anti-cheat's native library (libngsm.so) detects: the stand-in library
// (stubs/native/ngsm.c) reports abuse to the Ngsm given at init when a test or the start asks.
package com.callalin.ngsm;

public final class NgsmDetection {
    static {
        System.loadLibrary("ngsm");
    }

    /**
     * Reports abuse as the library does: Ngsm.onAbuseDetect gets the code and message, and whether
     * the game must end. False before Ngsm.ngsmInit.
     */
    public static native boolean report(int code, String message, boolean terminate);
}
