/*
 * Opens Da3Activity, then computes an MD5 over the bytes of every META-INF entry of the installed
 * package, in the archive's own entry order, and compares its hex form with what GetMetaInfHash
 * returns.
 */
package com.callalin.da3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The game's activity on the package as installed, which the build signs as an Android build does.
 */
@RunWith(RobolectricTestRunner.class)
public class Da3ActivityTest {

    @Test
    public void metaInfHashIsOfThePackagesSignatureEntries() throws Exception {
        // The activity is set up before the archive is read and the hash is asked for.
        Robolectric.buildActivity(Da3Activity.class).setup();
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        try (ZipFile archive = new ZipFile(RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir)) {
            // Fails early if the archive has no META-INF/CERT.RSA entry.
            assertNotNull(archive.getEntry("META-INF/CERT.RSA"));
            // Entries are fed to the digest in the order ZipFile.entries returns them, so the
            // expected hash depends on that order.
            for (ZipEntry entry : Collections.list(archive.entries())) {
                if (entry.getName().startsWith("META-INF/")) {
                    md5.update(archive.getInputStream(entry).readAllBytes());
                }
            }
        }
        // BigInteger with signum 1 keeps the digest positive, and %032x pads it to 32 hex digits,
        // so a digest starting with zero bytes still has full length.
        assertEquals(String.format("%032x", new BigInteger(1, md5.digest())), Da3Activity.GetMetaInfHash());
    }
}
