/*
 * Holds permission names, their grant results and a request code, without any of NXToyResult's
 * error fields.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;

public class NXToyRuntimePermissionResult extends NXClassInfo {
    public int[] grantResults;
    public int requestCode;
    public String[] permissions;
}
