/*
 * Defines the storage that a bitmap pool hands its bitmaps to. put files a bitmap, get returns a
 * match for a width, height and config or null, removeLast gives one up without a request, and the
 * remaining methods describe a bitmap.
 */
package app.bitmap;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

/**
 * How a bitmap pool files its bitmaps away and finds one again for a request.
 */
interface BitmapPoolStrategy {

    void put(Bitmap bitmap);

    @Nullable
    Bitmap get(int width, int height, Bitmap.Config config);

    @Nullable
    Bitmap removeLast();

    String logBitmap(Bitmap bitmap);

    String logBitmap(int width, int height, Bitmap.Config config);

    int getSize(Bitmap bitmap);
}
