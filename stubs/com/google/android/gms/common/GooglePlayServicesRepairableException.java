// Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesRepairableException
// (play-services-basement, Google Maven only).
package com.google.android.gms.common;

/**
 * No status code or intent, unlike the library's.
 */
public class GooglePlayServicesRepairableException extends Exception {
}
