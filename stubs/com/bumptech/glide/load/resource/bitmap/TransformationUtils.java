/* Stand-in for Glide's TransformationUtils (com.bumptech.glide.load.resource.bitmap), written for this app: the Canvas
 * drawing behind CenterCrop, FitCenter, CircleCrop and RoundedCorners. */
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public final class TransformationUtils {
    private static final int PAINT_FLAGS = Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG;

    private TransformationUtils() {
    }

    /** Scales so the image fills width x height and crops the overflow, keeping the centre. */
    public static Bitmap centerCrop(Bitmap inBitmap, int width, int height) {
        if (inBitmap.getWidth() == width && inBitmap.getHeight() == height) return inBitmap;
        float scale;
        float dx = 0, dy = 0;
        if (inBitmap.getWidth() * height > width * inBitmap.getHeight()) {
            scale = (float) height / (float) inBitmap.getHeight();
            dx = (width - inBitmap.getWidth() * scale) * 0.5f;
        } else {
            scale = (float) width / (float) inBitmap.getWidth();
            dy = (height - inBitmap.getHeight() * scale) * 0.5f;
        }
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        m.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
        // Glide takes this bitmap from its BitmapPool and copies the source's hasAlpha onto it.
        // This stub allocates a new bitmap each time and leaves hasAlpha as created.
        Bitmap result = Bitmap.createBitmap(width, height, BitmapTransformation.configOf(inBitmap));
        new Canvas(result).drawBitmap(inBitmap, m, new Paint(PAINT_FLAGS));
        return result;
    }

    /** Scales so the whole image fits inside width x height, keeping its aspect ratio. */
    public static Bitmap fitCenter(Bitmap inBitmap, int width, int height) {
        if (inBitmap.getWidth() == width && inBitmap.getHeight() == height) return inBitmap;
        float scale = Math.min((float) width / inBitmap.getWidth(), (float) height / inBitmap.getHeight());
        int w = Math.max(1, Math.round(inBitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(inBitmap.getHeight() * scale));
        if (w == inBitmap.getWidth() && h == inBitmap.getHeight()) return inBitmap;
        Bitmap result = Bitmap.createBitmap(w, h, BitmapTransformation.configOf(inBitmap));
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        new Canvas(result).drawBitmap(inBitmap, m, new Paint(PAINT_FLAGS));
        return result;
    }

    /** Centre-crops to a square of the smaller of width/height and masks it with a circle. */
    public static Bitmap circleCrop(Bitmap inBitmap, int width, int height) {
        int size = Math.min(width, height);
        Bitmap square = centerCrop(inBitmap, size, size);
        // Glide keeps an RGBA_F16 source in RGBA_F16 here, while this stub always produces
        // ARGB_8888.
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(PAINT_FLAGS);
        paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float r = size / 2f;
        new Canvas(result).drawCircle(r, r, r, paint);
        return result;
    }

    /** Draws the image with its corners rounded by roundingRadius pixels. */
    public static Bitmap roundedCorners(Bitmap inBitmap, int roundingRadius) {
        Bitmap result = Bitmap.createBitmap(inBitmap.getWidth(), inBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(PAINT_FLAGS);
        paint.setShader(new BitmapShader(inBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        RectF rect = new RectF(0, 0, result.getWidth(), result.getHeight());
        new Canvas(result).drawRoundRect(rect, roundingRadius, roundingRadius, paint);
        return result;
    }
}
