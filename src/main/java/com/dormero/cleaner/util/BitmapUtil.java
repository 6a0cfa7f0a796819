/*
 * Converts a Drawable into a Bitmap, either at the drawable's own size or scaled to a requested
 * size. toBitmap hands back the drawable's existing bitmap when it has one, so the result may be
 * shared with the drawable. toBitmapScaled always allocates a new ARGB_4444 bitmap and returns
 * null rather than throwing when allocation or drawing fails.
 */
package com.dormero.cleaner.util;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

public class BitmapUtil {
    
    public static Bitmap toBitmap(Drawable drawable) {
        // The backing bitmap is returned as is, so a caller that draws on it also changes what the
        // drawable shows.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap;
        // A drawable with no intrinsic size gets a 1x1 bitmap, so createBitmap is never asked for
        // a zero or negative size.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        // Bounds are set to the canvas size so the drawable fills the whole bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap toBitmapScaled(Drawable drawable, int width, int height) {
        try {
            // fall back to the drawable's own size when no valid target size is given
            if (width <= 0 || height <= 0) {
                width = drawable.getIntrinsicWidth();
                height = drawable.getIntrinsicHeight();
            }
            // ARGB_4444 takes 2 bytes per pixel, half of ARGB_8888, at the cost of colour depth.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap);
            // a drawable with no intrinsic size (a color fill reports -1) is drawn at the target size
            int drawWidth = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
            int drawHeight = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
            drawable.setBounds(0, 0, drawWidth, drawHeight);
            // Example: a 48x48 drawable with a 96x64 target scales by 2.0 and about 1.333,
            // stretching it to fill. If the target and intrinsic sizes are both non-positive,
            // createBitmap throws and the catch below returns null.
            canvas.scale(((float) width) / ((float) drawWidth), ((float) height) / ((float) drawHeight));
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError ex) {
            Log.w("BitmapUtil", "drawableToBitmap", ex);
            return null;
        } catch (Exception ex) {
            Log.w("BitmapUtil", "drawableToBitmap", ex);
            return null;
        }
    }
}
