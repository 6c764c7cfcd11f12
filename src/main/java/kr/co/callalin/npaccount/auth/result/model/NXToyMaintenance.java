/*
 * Carries a maintenance notice as an integer type, a message text and an integer pass value.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

public class NXToyMaintenance extends NXClassInfo
{
    public int emrType;
    public String emrMessage;
    public int emrPass;
}
