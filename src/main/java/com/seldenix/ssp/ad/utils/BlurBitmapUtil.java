/*
 * Blurs a bitmap in Java on an int pixel array. It scales the source, to a quarter per side when
 * scaleDown is set, then runs three rounds of a horizontal box blur followed by a vertical one.
 * The vertical pass transposes the pixels, blurs rows and transposes them back. The result is a
 * new mutable ARGB_8888 bitmap, and the source is not changed.
 */
package com.seldenix.ssp.ad.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A box blur (three passes, close to a Gaussian) of a bitmap; scaleDown blurs a quarter-size copy, which is faster
 * and blurs more.
 */
public class BlurBitmapUtil {
    public static Bitmap blurBitmap(Context context, Bitmap source, int radius, boolean scaleDown) {
        int scale = scaleDown ? 4 : 1;
        int width = Math.max(1, source.getWidth() / scale);
        int height = Math.max(1, source.getHeight() / scale);
        // copy with true returns a mutable bitmap, which setPixels needs.
        Bitmap bitmap = Bitmap.createScaledBitmap(source, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The radius shrinks by the same scale: 20 with scaleDown becomes 5, a window of 11; 2
        // becomes max(1, 0) = 1.
        int r = Math.max(1, radius / scale);
        for (int pass = 0; pass < 3; pass++) {
            pixels = blur(pixels, width, height, r);
            // Transposing swaps the dimensions, so the row blur runs with height as its width and
            // blurs what were columns.
            pixels = transpose(blur(transpose(pixels, width, height), height, width, r), height, width);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /** Averages each row over a window of 2r+1 pixels, channel by channel. */
    private static int[] blur(int[] in, int width, int height, int r) {
        int[] out = new int[in.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int a = 0, red = 0, green = 0, blue = 0, count = 0;
                // The window is clipped at the edges, so with r = 5 the pixel at x = 0 averages
                // only the 6 pixels at 0 through 5.
                for (int k = Math.max(0, x - r); k <= Math.min(width - 1, x + r); k++) {
                    int c = in[y * width + k];
                    // The unsigned shift keeps alpha in 0–255 instead of carrying the sign bit.
                    a += c >>> 24;
                    red += (c >> 16) & 0xFF;
                    green += (c >> 8) & 0xFF;
                    blue += c & 0xFF;
                    count++;
                }
                out[y * width + x] = (a / count) << 24 | (red / count) << 16 | (green / count) << 8 | blue / count;
            }
        }
        return out;
    }

    private static int[] transpose(int[] in, int width, int height) {
        int[] out = new int[in.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                out[x * height + y] = in[y * width + x];
            }
        }
        return out;
    }
}
