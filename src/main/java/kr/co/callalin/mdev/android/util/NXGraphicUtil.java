package kr.co.callalin.mdev.android.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

public class NXGraphicUtil {

    public static int dipToPix(Context context, double dip) {
        // Adding 0.5 rounds to nearest: 3 dip at density 1.5 is 4.5, giving 5.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5);
    }

    /**
     * An image from the app's assets, or null when there is no such file.
     */
    public static Drawable getImageByFile(Context context, String assetPath) {
        try (InputStream inputStream = context.getAssets().open(assetPath)) {
            // createFromStream gives null when the file cannot be decoded as an image.
            return Drawable.createFromStream(inputStream, assetPath);
        } catch (IOException e) {
            return null;
        }
    }
}
