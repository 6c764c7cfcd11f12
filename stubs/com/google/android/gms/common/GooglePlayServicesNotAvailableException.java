// Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesNotAvailableException
// (play-services-basement, Google Maven only).
package com.google.android.gms.common;

/**
 * No error code, unlike the library's.
 */
public class GooglePlayServicesNotAvailableException extends Exception {
}
