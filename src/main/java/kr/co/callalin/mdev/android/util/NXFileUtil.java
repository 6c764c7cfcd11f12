/*
 * Turns a picked Uri into a File, and a File into one line of Base64 text. Both methods give a
 * fallback on a miss rather than throwing: uriToFile falls back to the Uri's own path, and
 * fileToString gives "" when the file can't be read.
 */
package kr.co.callalin.mdev.android.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class NXFileUtil {

    /**
     * The file a picked content or file Uri stands for.
     */
    public static File uriToFile(Context context, Uri uri) {
        // A file Uri already carries a file system path, so it is used directly with no query.
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        // For other Uris the DATA column is asked for. try-with-resources closes the cursor
        // afterwards and accepts a null cursor, which the check below skips.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null) {
                    return new File(path);
                }
            }
        }
        // With no cursor, no row or a null DATA value, the Uri's own path is used. For a content
        // Uri that path may not name a real file.
        return new File(uri.getPath());
    }

    /**
     * The file's bytes as Base64 text, or "" when it cannot be read.
     */
    public static String fileToString(File file) {
        // The array is sized from the file's length. A missing file gives length 0 here, and then
        // FileNotFoundException (an IOException) below, so the method returns "".
        byte[] bytes = new byte[(int) file.length()];
        try (InputStream inputStream = new FileInputStream(file)) {
            int read = 0;
            // A single read may return fewer bytes than asked for, so the loop keeps reading until
            // the array is full or the stream ends (-1).
            while (read < bytes.length) {
                int count = inputStream.read(bytes, read, bytes.length - read);
                if (count < 0) {
                    break;
                }
                read += count;
            }
        } catch (IOException e) {
            return "";
        }
        // NO_WRAP keeps the Base64 text on one line, with no line breaks every 76 characters.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
