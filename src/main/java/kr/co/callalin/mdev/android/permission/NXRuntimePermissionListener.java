package kr.co.callalin.mdev.android.permission;

/**
 * Result of a runtime permission request, as Activity.onRequestPermissionsResult gives it.
 */
public interface NXRuntimePermissionListener {
    /**
     * grantResults lines up with permissions by index and may be empty when the request was
     * interrupted.
     */
    void onResult(int requestCode, String[] permissions, int[] grantResults);
}
