package com.alnolin.android.sdk.core;

import android.content.Context;
import android.net.http.HttpResponseCache;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Utility class used to setup HttpResponseCache.
 */
public class CacheUtil {

    /**
     * Creates the http cache folder and installs HttpResponseCache
     * on a preset location with 10MB as max size.
     *
     * @param ctx   ApplicationContext
     */
    public void setupCache(Context ctx) {
        // An IOException from install is only logged, so callers carry on without a response
        // cache.
        try {
            // Sets the cache folder name to "http".
            File httpCacheDir = new File(ctx.getCacheDir(), "http");

            // Sets max cachesize to 10MB.
            long httpCacheSize = 10 * 1024 * 1024;

            // Checks available memory on phone (in MB).
            long freeSpace;
            // StatFs offers the long-returning getters only from API 18, so older devices use the
            // int-based ones.
            if (Build.VERSION.SDK_INT < 18) {
                freeSpace = getInternalFreeSpaceDeprecated();
            } else {
                freeSpace = getInternalFreeSpace();
            }

            // If enough memory available the cache will be installed.
            if(freeSpace >= httpCacheSize / 1048576L) {
                // Both sides are whole MB: 10 * 1024 * 1024 / 1048576 = 10, so at least 10 MB must
                // be free.
                HttpResponseCache.install(httpCacheDir, httpCacheSize);
            } else {
                Log.d("LegoHTTPPostHandler", "Not enough internal memory to honor Time-To-Live (max age)");
            }
        } catch (IOException e) {
            Log.d("LegoHTTPGetHandler", "HTTP response cache installation failed:" + e);
        }
    }

    /**
     * Deprecated internal free space method.
     *
     * @return deprecated free space
     */
    private static long getInternalFreeSpaceDeprecated() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getAbsolutePath());

        // Reached only below API 18 from setupCache; on newer levels it reports 0 MB, which would
        // block installation.
        if (Build.VERSION.SDK_INT < 18) {
            // Block size is widened before multiplying: 4096-byte blocks * 1,000,000 =
            // 4,096,000,000 bytes / 1048576 = 3906 MB.
            return ((long) stat.getBlockSize() * (long) stat.getAvailableBlocks()) / 1048576L;
        } else {
            return 0;
        }
    }

    /**
     * Internal free space method.
     *
     * @return free space
     */
    private static long getInternalFreeSpace() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getAbsolutePath());

        if (Build.VERSION.SDK_INT >= 18) {
            long availableBlocks = stat.getFreeBlocksLong();
            long blockSize = stat.getBlockSizeLong();
            // Result is truncated to whole MB to match the threshold in setupCache.
            return (availableBlocks * blockSize) / 1048576;
        } else {
            return 0;
        }
    }
}
