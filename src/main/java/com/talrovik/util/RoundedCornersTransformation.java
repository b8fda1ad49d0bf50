/*
 * Glide calls transform to build the rounded copy. It uses updateDiskCacheKey, equals and hashCode
 * to tell transformations apart, and all three depend on both radius and margin. Two instances
 * with the same values therefore share cached results.
 */
package com.talrovik.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that rounds a picture's corners with the given radius, drawn margin pixels
 * inside its edges; a radius of half the smaller side or more makes it round (the avatars).
 */
public class RoundedCornersTransformation extends BitmapTransformation {
    private static final String ID = "com.talrovik.util.RoundedCornersTransformation";
    private final int radius;
    private final int margin;

    public RoundedCornersTransformation(int radius, int margin) {
        this.radius = radius;
        this.margin = margin;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The output keeps the source size and ignores outWidth and outHeight; setHasAlpha keeps
        // the corners and the margin strip transparent.
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader keeps its identity matrix, so the source is drawn pixel for pixel; the margin
        // crops the edges rather than shrinking the picture.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The radius is capped at half the inset rectangle's shorter side. Example: 100×80 with
        // margin 5 and radius 50 gives (80 − 10) / 2 = 35, so the 90×70 rectangle gets fully
        // rounded ends.
        float r = Math.min(radius, (Math.min(width, height) - 2f * margin) / 2f);
        new Canvas(bitmap).drawRoundRect(new RectF(margin, margin, width - margin, height - margin), r, r, paint);
        return bitmap;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radius + "/" + margin).getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransformation
                && ((RoundedCornersTransformation) o).radius == radius
                && ((RoundedCornersTransformation) o).margin == margin;
    }

    @Override
    public int hashCode() {
        // Matches equals, since equal radius and margin always give the same hash.
        return ID.hashCode() + radius * 1000 + margin;
    }
}
