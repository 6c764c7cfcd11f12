/*
 * Checks both lookups of each enum, by code number and by code string, plus the fallback for an
 * unknown number and one fixed entry of the locale table.
 */
package com.callalin.core.locale;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The engine sends locales and countries as code numbers; the tables must turn each back. */
@RunWith(RobolectricTestRunner.class)
public class NXLocaleTest {

    @Test
    public void everyLocaleAndCountryRoundTrips() {
        for (NXLocale.LOCALE locale : NXLocale.LOCALE.values()) {
            // ETC is the fallback for unknown input, so it is skipped rather than required to map
            // back to itself.
            if (locale == NXLocale.LOCALE.ETC) continue;
            assertEquals(locale, NXLocale.getLocaleFromCodeNumber(locale.getLocaleCodeNumber()));
            assertEquals(locale, NXLocale.getLocaleCode(locale.getLocaleCode()));
        }
        for (NXLocale.COUNTRY country : NXLocale.COUNTRY.values()) {
            if (country == NXLocale.COUNTRY.ETC) continue;
            assertEquals(country, NXLocale.getCountryFromCodeNumber(country.getCountryCodeNumber()));
            assertEquals(country, NXLocale.getCountryCode(country.getCountryCode()));
        }
    }

    @Test
    public void unknownNumbersFallBackToEtc() {
        // -1 is used here as a code number that no entry has.
        assertEquals(NXLocale.LOCALE.ETC, NXLocale.getLocaleFromCodeNumber(-1));
        assertEquals(NXLocale.COUNTRY.ETC, NXLocale.getCountryFromCodeNumber(-1));
        // Pins one entry: code number 9 must give the locale whose code is ko_KR.
        assertEquals("ko_KR", NXLocale.getLocaleFromCodeNumber(9).getLocaleCode());
    }
}
