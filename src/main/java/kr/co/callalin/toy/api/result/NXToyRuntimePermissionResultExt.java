/*
 * Wraps permission names, grant results and a request code in result, so they travel with the
 * inherited error fields and request tag, unlike NXToyRuntimePermissionResult.
 */
package kr.co.callalin.toy.api.result;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.requestpostman.result.NXClassInfo;

public class NXToyRuntimePermissionResultExt extends NXToyResult {
    public class ResultSet extends NXClassInfo {
        public int[] grantResults;
        public int requestCode;
        public String[] permissions;
    }

    public ResultSet result = new ResultSet();

    public NXToyRuntimePermissionResultExt() {
    }

    public NXToyRuntimePermissionResultExt(int code, String text) {
        super(code, text);
    }

    public NXToyRuntimePermissionResultExt(int code, String text, String detail) {
        super(code, text, detail);
    }

    /**
     * Sets requestTag after the three-argument super call; with the other constructors the tag
     * stays at its default of 0.
     */
    public NXToyRuntimePermissionResultExt(int errorCode, String errorText, String errorDetailText, int requestTag) {
        super(errorCode, errorText, errorDetailText);
        this.requestTag = requestTag;
    }
}
