package kr.co.callalin.npaccount.listener;

/**
 * Result of a runtime permission request, as Activity.onRequestPermissionsResult gives it.
 */
public interface NPRuntimePermissionListener {
    /**
     * These arguments match the fields of NXToyRuntimePermissionResult.
     */
    void onResult(int requestCode, String[] permissions, int[] grantResults);
}
