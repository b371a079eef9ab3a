/*
 * A Glide bitmap transformation that first centre-crops the source to the requested output size
 * and then redraws it with rounded corners. The rounded copy goes into a bitmap of the same size,
 * taken from Glide's bitmap pool when one is available and otherwise newly created.
 */
package com.zalvolio.college.module.discover.adapter.adv;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

public class RoundedCornersTransformation extends BitmapTransformation {

    /**
     * Corner radius in pixels of the cropped bitmap; for example, 6 gives corners of 6px.
     */
    private float radius = 0f;


    public RoundedCornersTransformation(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap bitmap = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return roundBitmap(pool, bitmap);
    }

    private Bitmap roundBitmap(BitmapPool pool, Bitmap bitmap) {
        // A null crop result is passed straight through as null.
        if (bitmap == null) {
            return null;
        }

        Bitmap result = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);  // ARGB_4444 占用内存只有 ARGB_8888 的一半
        if (result == null) {
            result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The CLAMP shader maps the bitmap once at its own size. Drawing a round rect over the
        // full bounds therefore copies every pixel except the trimmed corners, and anti-aliasing
        // smooths the curved edges.
        paint.setShader(new BitmapShader(bitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    public String getId() {
        // An identifier combining the class name and the rounded radius; for example, radius 6
        // gives the class name followed by "6".
        return RoundedCornersTransformation.class.getName() + Math.round(radius);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }
}
