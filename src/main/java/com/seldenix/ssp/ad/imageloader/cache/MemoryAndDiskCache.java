/*
 * Caches bitmaps by URL in two tiers: an LruCache budgeted in kilobytes and one PNG file per URL,
 * named by the URL's MD5. getBitmap tries memory first, then decodes the file and copies the
 * result back into memory; putBitmap always writes to both tiers.
 */
package com.seldenix.ssp.ad.imageloader.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.seldenix.ssp.ad.utils.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmaps in an LRU memory cache (an eighth of the heap) backed by PNG files in the cache folder nmssp_images.
 */
public class MemoryAndDiskCache implements ImageCache {
    private final LruCache<String, Bitmap> memory;
    private final File dir;

    public MemoryAndDiskCache(Context context) {
        // The budget is in KB: with a 256 MB heap, 268435456 / 1024 = 262144 KB, and an eighth of
        // that is 32768 KB.
        memory = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Counts in KB to match the budget: a 100×100 ARGB_8888 bitmap is 40000 bytes, so
                // it counts as 39; the floor of 1 makes bitmaps under 1 KB still count against the
                // limit.
                return Math.max(1, value.getByteCount() / 1024);
            }
        };
        dir = new File(context.getCacheDir(), "nmssp_images");
    }

    private File file(String url) {
        return new File(dir, MD5Util.getMD5(url) + ".png");
    }

    @Override
    public Bitmap getBitmap(String url) {
        Bitmap bitmap = memory.get(url);
        if (bitmap == null && file(url).exists()) {
            bitmap = BitmapFactory.decodeFile(file(url).getPath());
            if (bitmap != null) {
                memory.put(url, bitmap);
            }
        }
        return bitmap;
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        memory.put(url, bitmap);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file(url))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // A failed write deletes the file so that a truncated PNG is never decoded later; the
            // copy in memory stays.
            file(url).delete();
        }
    }
}
