/*
 * Data model for one connection status entry in the status list result.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

public class NXAuthConnectionStatus extends NXClassInfo {
    /**
     * Held as an int, not a boolean.
     */
    public int isConnect;
    public String name;
    public int type;
}
