package com.dormero.cleaner.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * The blurred background of BlurDialogFragment: a downscaled, blurred snapshot of a window's
 * region, and the fade of the view that shows it.
 */
public class BlurUtils {

    /**
     * Draws the region (left, top)-(right, bottom) of view into a bitmap downsampleFactor times
     * smaller, then blurs it with a box of blurRadius pixels (of the small bitmap) on each side.
     */
    public static Bitmap blur(View view, int right, int bottom, int left, int top, int blurRadius,
                              int downsampleFactor) {
        int width = Math.max(1, (right - left) / downsampleFactor);
        int height = Math.max(1, (bottom - top) / downsampleFactor);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1f / downsampleFactor, 1f / downsampleFactor);
        canvas.translate(-left, -top);
        view.draw(canvas);

        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // a horizontal pass, then a vertical one: together a square box
        pixels = boxBlur(pixels, width, height, blurRadius, 1, width);
        pixels = boxBlur(pixels, height, width, blurRadius, width, 1);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Averages each pixel with its neighbours along one direction: a line is `length` pixels `step`
     * apart, and the lines start `lineStep` apart.
     */
    private static int[] boxBlur(int[] in, int length, int lines, int radius, int step, int lineStep) {
        int[] out = new int[in.length];
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                for (int j = Math.max(0, i - radius); j <= Math.min(length - 1, i + radius); j++) {
                    int pixel = in[start + j * step];
                    a += pixel >>> 24;
                    r += (pixel >> 16) & 0xFF;
                    g += (pixel >> 8) & 0xFF;
                    b += pixel & 0xFF;
                    count++;
                }
                out[start + i * step] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
            }
        }
        return out;
    }

    /** Fades view from one alpha to another; endAction, when given, runs once the fade ends. */
    public static void animateAlpha(View view, float from, float to, int durationMs, Runnable endAction) {
        view.setAlpha(from);
        view.animate().alpha(to).setDuration(durationMs).withEndAction(endAction);
    }
}
