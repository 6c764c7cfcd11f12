/*
 * Summarises an account with npsn, name, last-access text and device. The package-private
 * constructor limits creation to this package or to reflection.
 */
package kr.co.callalin.toy.api.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

public class NXToyMigrationDataInfo extends NXClassInfo
{
    public long npsn;
    public String name;
    public String lastAccessedAt;
    public String device;

    NXToyMigrationDataInfo() {}
}
