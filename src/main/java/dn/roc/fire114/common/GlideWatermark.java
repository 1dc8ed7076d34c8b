/*
 * A Glide BitmapTransformation that copies the decoded bitmap into a pooled bitmap of the same
 * size and draws a fixed text in the bottom-right corner. equals, hashCode and updateDiskCacheKey
 * all derive from the one constant ID. As a result, Glide treats every instance as the same
 * transformation and can reuse cached results.
 */
package dn.roc.fire114.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Stamps the app's name, half transparent, in the bottom right corner of an image.
 */
public class GlideWatermark extends BitmapTransformation {
    private static final String ID = "dn.roc.fire114.common.GlideWatermark";
    private static final String TEXT = "消防114";

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // A bitmap may report a null config, and ARGB_8888 is the fallback so the pool call always
        // gets one.
        Bitmap.Config config = toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;
        // The size comes from the source rather than from outWidth and outHeight, so the image
        // keeps its dimensions and only gains the stamp.
        Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), config);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(toTransform, 0, 0, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // An alpha of 160 out of 255 is about 63% opacity.
        paint.setAlpha(160);
        // The text is a twelfth of the image width, e.g. 20 px on a 250 px thumbnail.
        paint.setTextSize(Math.max(12f, toTransform.getWidth() / 12f));
        // With right alignment, x marks where the text ends, so the stamp sits against the right
        // edge whatever its width.
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setShadowLayer(2f, 1f, 1f, Color.GRAY);
        // The margin is half the text size, so 20 px text ends 10 px in from the right with its
        // baseline 10 px above the bottom. The text size never falls below 12 px: a 100 px wide
        // image gives 8.3, which is raised to 12.
        float margin = paint.getTextSize() / 2;
        canvas.drawText(TEXT, result.getWidth() - margin, result.getHeight() - margin, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideWatermark;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(Charset.forName("UTF-8")));
    }
}
